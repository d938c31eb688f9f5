/*
 * Builds the rows of a signature panel for an OFD document. Each row is a time stamp, a digital
 * signature or, for any other type, an electronic seal, and shows the verification outcome,
 * certificate names and times for that entry. signatures and verifyInfos are parallel lists read
 * by the same position. Seal images are loaded asynchronously through ImageLoader and kept in an
 * LRU cache keyed by position, and the image view's tag keeps a late load from landing on a
 * recycled row. A time-stamp warning hands its message to ToastUtil, while a seal warning opens a
 * short-lived popup.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvador.commonlibs.base.BaseApplication;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.ImageLoader;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.VerifyInfo;

import callback.BitmapCallback2;

import java.util.List;

public class SignatureListAdapter extends BaseAdapter {

    private Context context;

    // 签章，时间戳，签名的列表
    private List<OFDSignature> signatures;
    /**
     * Holds the verification result for the signature at the same index.
     */
    private List<VerifyInfo> verifyInfos;
    private Document document;
    private LayoutInflater inflater;
    private Drawable succeedIcon;
    private Drawable wrongIcon;
    private Drawable unknownIcon;
    /**
     * Seal bitmaps by list position, limited by total bitmap bytes rather than by entry count.
     */
    private LruCache<Integer, Bitmap> bitmapCache;

    public SignatureListAdapter(Context context, Document document, List<VerifyInfo> verifyInfos, List<OFDSignature> signatures) {
        this.context = context;
        this.document = document;
        this.signatures = signatures;
        this.verifyInfos = verifyInfos;
        initBitmapCache();
        inflater = LayoutInflater.from(context);
        // setCompoundDrawables uses each drawable's current bounds, so the bounds are fixed here
        // once from the minimum size. Without them the status icons would draw at zero size.
        wrongIcon = context.getResources().getDrawable(R.drawable.validsign_wrong);
        succeedIcon = context.getResources().getDrawable(R.drawable.validsign_succeed);
        unknownIcon = context.getResources().getDrawable(R.drawable.validsign_unknow);
        wrongIcon.setBounds(0, 0, wrongIcon.getMinimumWidth(), wrongIcon.getMinimumHeight());
        succeedIcon.setBounds(0, 0, succeedIcon.getMinimumWidth(), succeedIcon.getMinimumHeight());
        unknownIcon.setBounds(0, 0, unknownIcon.getMinimumWidth(), unknownIcon.getMinimumHeight());
    }

    public void initBitmapCache() {
        // The cache takes one eighth of the heap limit, counted in bytes because sizeOf returns
        // each bitmap's byte count. With a 256 MB limit the cache holds up to 32 MB of bitmaps
        // before evicting the least recently used ones.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        bitmapCache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public int getCount() {
        return signatures != null ? signatures.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return signatures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        SignatureViewHolder holder;
        // verifyInfos must hold at least as many entries as signatures, since each row reads both
        // lists by the same position.
        final OFDSignature signature = signatures.get(position);
        final VerifyInfo verifyInfo = verifyInfos.get(position);
        if (convertView == null) {
            holder = new SignatureViewHolder();
            convertView = inflater.inflate(R.layout.item_seal, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.seal_image);
            holder.titleView = (TextView) convertView.findViewById(R.id.sealTitle);

            holder.contentView = (TextView) convertView.findViewById(R.id.sealContent);
            holder.providerView = (TextView) convertView.findViewById(R.id.ServiceProvider);
            holder.timestampTimeView = (TextView) convertView.findViewById(R.id.SignatureTime);
            holder.validStartView = (TextView) convertView.findViewById(R.id.startingTime);
            holder.validEndView = (TextView) convertView.findViewById(R.id.endTime);
            holder.issuerView = (TextView) convertView.findViewById(R.id.IssuedBy);
            holder.userView = (TextView) convertView.findViewById(R.id.user);
            holder.signatureView = (TextView) convertView.findViewById(R.id.signature);
            holder.sealNameView = (TextView) convertView.findViewById(R.id.sealName);
            holder.timestampLayout = (RelativeLayout) convertView.findViewById(R.id.timestampRelative);
            holder.sealWarningView = (ImageView) convertView.findViewById(R.id.sealWarning);
            holder.timestampWarningView = (ImageView) convertView.findViewById(R.id.timestampWarning);
            holder.sealLayout = (RelativeLayout) convertView.findViewById(R.id.sealRelative);
            holder.signLayout = (RelativeLayout) convertView.findViewById(R.id.signRelative);
            holder.signProviderView = (TextView) convertView.findViewById(R.id.signProvider);
            holder.signTimeView = (TextView) convertView.findViewById(R.id.signTime);
            holder.hintView = (TextView) convertView.findViewById(R.id.hint);
            holder.signingTimeView = (TextView) convertView.findViewById(R.id.strat_time);
            holder.sealTypeView = (TextView) convertView.findViewById(R.id.seal_tv);
            convertView.setTag(holder);
        } else {
            holder = (SignatureViewHolder) convertView.getTag();
        }
        // Rows are recycled across entry types, so the seal-type label is hidden first and only
        // the seal branch shows it again.
        holder.sealTypeView.setVisibility(View.GONE);
        // The image view records the position it is bound to, so a late seal image load can tell
        // whether the row still shows that position.
        holder.imageView.setTag(position);
        // 时间戳
        if ("TimeStamp".equals(signature.getType())) {
            // Time-stamp row: only the time-stamp block is shown, with a fixed image. A verify
            // status of 0 or 1 counts as valid, 2 as unknown and anything else as invalid, and the
            // other two branches use the same mapping. For unknown and invalid results the
            // verifier's message replaces the fixed text.
            holder.timestampLayout.setVisibility(View.VISIBLE);
            holder.signLayout.setVisibility(View.GONE);
            holder.sealLayout.setVisibility(View.GONE);
            holder.titleView.setText("时间戳");
            holder.imageView.setImageResource(R.drawable.timestamp);
            if (verifyInfo.isSuccess() == 0
                    || 1 == verifyInfo.isSuccess()) {
                holder.hintView.setText("有效！");
                holder.hintView.setCompoundDrawables(succeedIcon, null, null, null);
                holder.contentView.setText("受该时间戳保护的文档内容未被修改。");
                // On a valid result a warning icon still appears when the verifier returned a
                // message; tapping it passes that message to ToastUtil.customShow.
                if (TextUtils.isEmpty(verifyInfo.getMessage())) {
                    holder.timestampWarningView.setVisibility(View.GONE);
                } else {
                    holder.timestampWarningView.setVisibility(View.VISIBLE);
                }
            } else if (2 == verifyInfo.isSuccess()) {
                holder.hintView.setText("未知！");
                holder.hintView.setCompoundDrawables(unknownIcon, null, null, null);
                holder.contentView.setText(verifyInfo.getMessage());
            } else {
                holder.hintView.setText("无效！");
                holder.hintView.setCompoundDrawables(wrongIcon, null, null, null);
                holder.contentView.setText(verifyInfo.getMessage());
            }
            holder.hintView.setCompoundDrawablePadding(10);

            // For a time stamp, the provider shown is the issuer name of the signing certificate.
            // Without a certificate both fields are cleared, so a recycled row shows no values
            // left over from another entry.
            if (signature.getSignCert() != null) {
                OFDSignature.Cert timestampCert = signature.getSignCert();
                holder.providerView.setText(timestampCert.IssuerInfo.CommonName);
                holder.timestampTimeView.setText(OfdUtils.formatDateString(signature.getSignTime()));
            } else {
                holder.providerView.setText("");
                holder.timestampTimeView.setText("");
            }
            holder.timestampWarningView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.customShow(verifyInfo.getMessage());
                }
            });
        }
        // 数字签名
        else if ("Sign".equals(signature.getType())) {
            // Digital-signature row: the certificate's subject name is shown as the provider, with
            // the signing time beside it, and both are cleared when there is no certificate.
            holder.timestampLayout.setVisibility(View.GONE);
            holder.signLayout.setVisibility(View.VISIBLE);
            holder.sealLayout.setVisibility(View.GONE);
            holder.titleView.setText("数字签名");
            holder.imageView.setImageResource(R.drawable.sign);
            if (verifyInfo.isSuccess() == 0 ||
                    1 == verifyInfo.isSuccess()) {
                holder.hintView.setText("有效！");
                holder.hintView.setCompoundDrawables(succeedIcon, null, null, null);
                holder.contentView.setText("受该签名保护的文档内容未被修改。");
            } else if (2 == verifyInfo.isSuccess()) {
                holder.hintView.setText("未知！");
                holder.hintView.setCompoundDrawables(unknownIcon, null, null, null);
                holder.contentView.setText(verifyInfo.getMessage());
            } else {
                holder.hintView.setText("无效！");
                holder.hintView.setCompoundDrawables(wrongIcon, null, null, null);
                holder.contentView.setText(verifyInfo.getMessage());
            }

            if (signature.getSignCert() != null) {
                OFDSignature.Cert cert = signature.getSignCert();
                holder.signProviderView.setText(cert.SubjectInfo.CommonName);
                holder.signTimeView.setText(OfdUtils.formatDateString(signature.getSignTime()));
            } else {
                holder.signProviderView.setText("");
                holder.signTimeView.setText("");
            }
        }
        // 电子印章
        else {
            // Seal row: the seal-type label uses a font loaded from assets on each bind. The image
            // view shows a placeholder until the seal bitmap is set.
            holder.sealTypeView.setVisibility(View.VISIBLE);
            holder.sealTypeView.setTypeface(Typeface.createFromAsset(context.getAssets(), "simkai.ttf"));
            holder.timestampLayout.setVisibility(View.GONE);
            holder.signLayout.setVisibility(View.GONE);
            holder.sealLayout.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.invoice_type_bg);
            final SignatureViewHolder holderRef = holder;
            // On a cache miss the seal image is requested from ImageLoader. When it arrives it is
            // set only if the image view's tag still equals this position, but it is cached either
            // way, so the next bind of this position is served from memory.
            if (bitmapCache.get(position) == null) {
                ImageLoader.getInstance(context).loadSignatureImage(document, signature, new BitmapCallback2() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (Integer.valueOf(position).equals(holderRef.imageView.getTag())) {
                            holderRef.imageView.setImageBitmap(bitmap);
                        }
                        bitmapCache.put(position, bitmap);
                    }
                });
            } else {
                // Cache hit: the bitmap replaces the placeholder at once, with no load.
                holder.imageView.setImageBitmap(bitmapCache.get(position));
            }
            holder.titleView.setText(signature.getSealName());
            if (verifyInfo.isSuccess() == 0
                    || 1 == verifyInfo.isSuccess()) {
                holder.hintView.setText("有效！");
                holder.hintView.setCompoundDrawables(succeedIcon, null, null, null);
                holder.contentView.setText("受该签章保护的文档内容未被修改。");
                if (TextUtils.isEmpty(verifyInfo.getMessage())) {
                    holder.sealWarningView.setVisibility(View.GONE);
                } else {
                    holder.sealWarningView.setVisibility(View.VISIBLE);
                }
            } else if (2 == verifyInfo.isSuccess()) {
                holder.hintView.setText("未知！");
                holder.hintView.setCompoundDrawables(unknownIcon, null, null, null);
                holder.contentView.setText(verifyInfo.getMessage());
            } else {
                holder.hintView.setText("无效！");
                holder.hintView.setCompoundDrawables(wrongIcon, null, null, null);
                holder.contentView.setText(verifyInfo.getMessage());
            }
            holder.hintView.setCompoundDrawablePadding(10);

            // The signing certificate's subject fills the signer field, while the seal
            // certificate's subject and issuer fill the user and issuer fields. A missing
            // certificate clears its fields.
            final OFDSignature.Cert signCert = signature.getSignCert();
            if (signCert != null) {
                holder.signatureView.setText(signCert.SubjectInfo.CommonName);
            } else {
                holder.signatureView.setText("");
            }
            OFDSignature.Cert sealCert = signature.getSealCert();
            if (sealCert != null) {
                holder.userView.setText(sealCert.SubjectInfo.CommonName);
                holder.issuerView.setText(sealCert.IssuerInfo.CommonName);
            } else {
                holder.userView.setText("");
                holder.issuerView.setText("");
            }
            holder.sealNameView.setText(signature.getSealName());
            holder.signingTimeView.setText(OfdUtils.formatDateString(signature.getSignTime()));
            holder.validStartView.setText(OfdUtils.formatDateString(signature.getSealValidStart()));
            holder.validEndView.setText(OfdUtils.formatDateString(signature.getSealValidEnd()));
            // Unlike the time-stamp warning, the seal warning shows its message in this row
            // holder's popup.
            holder.sealWarningView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holderRef.showPopupToast(verifyInfo.getMessage());
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the looked-up views of one row. It is an inner class so that showPopupToast can reach
     * the adapter's context.
     */
    public class SignatureViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView contentView;
        TextView providerView;
        TextView timestampTimeView;
        TextView validStartView;
        TextView validEndView;
        TextView issuerView;
        TextView userView;
        TextView signatureView;
        TextView sealNameView;
        RelativeLayout timestampLayout;
        ImageView sealWarningView;
        ImageView timestampWarningView;
        RelativeLayout sealLayout;
        RelativeLayout signLayout;
        TextView signProviderView;
        TextView signTimeView;
        TextView hintView;
        TextView signingTimeView;

        // 印章类型
        TextView sealTypeView;

        /**
         * Shows the message in a transparent popup at the bottom centre of the window holding
         * sealNameView, raised by 80 dp. It dismisses the popup after two seconds through a
         * Handler bound to the calling thread's looper, so it must be called on a thread that has
         * a looper, such as the UI thread.
         */
        public void showPopupToast(String message) {
            View layoutPopupView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            final PopupWindow popupWindow = new PopupWindow(layoutPopupView);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Being neither focusable nor outside-touchable, the popup leaves input with the list
            // while it is shown.
            popupWindow.setFocusable(false);
            popupWindow.setClippingEnabled(false);
            // 背景透明
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(false);
            // 80 dp is converted to pixels for the device density before it is used as the
            // vertical offset.
            int yOff = DeviceUtils.dip2Px(BaseApplication.getAppContext(), 80);
            popupWindow.showAtLocation(sealNameView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOff);
            TextView msgView = (TextView) layoutPopupView.findViewById(R.id.msg);
            msgView.setText(message);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            }, 2 * 1000);
        }

    }
}
