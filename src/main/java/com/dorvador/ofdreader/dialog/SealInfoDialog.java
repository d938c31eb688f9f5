/*
 * Shows the details of one OFD signature in a dialog: the seal image and name, a validity verdict
 * from the document's verification, the signing and validity times, and certificate names. The
 * caller passes the context, the document, a signature index and the signature. initView fills the
 * bound views from these and calls the document's verification directly. When a valid result
 * carries a message, the message is kept in warningMessage and the warning icon is shown. Tapping
 * the icon passes the message to showToast, which shows it in a bottom popup for two seconds.
 */
package com.dorvador.ofdreader.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.commonlibs.base.BaseApplication;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.ImageLoader;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.ThemeHelper;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.VerifyInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import callback.BitmapCallback2;

/**
 * 描述：OFD印章信息的弹窗
 */
public class SealInfoDialog extends BaseDialogFragment {

    @BindView(R.id.sealTitle)
    TextView mSealTitle;

    @BindView(R.id.seal_image)
    ImageView mSealImage;

    @BindView(R.id.validity)
    TextView mValidity;

    @BindView(R.id.hint)
    TextView mHint;

    @BindView(R.id.seal_time)
    TextView mSealTime;

    @BindView(R.id.signerName)
    TextView mSignerName;

    @BindView(R.id.strat_time)
    TextView mStratTime;

    @BindView(R.id.end_time)
    TextView mEndTime;

    @BindView(R.id.cert_info)
    TextView mCertInfo;

    @BindView(R.id.accredit)
    TextView mAccredit;

    @BindView(R.id.signature)
    TextView signature;

    @BindView(R.id.seal_tv)
    TextView seal_tv;

    @BindView(R.id.status_bar_bg)
    View statusBg;

    @BindView(R.id.sealWarning)
    ImageView sealWarning;

    /**
     * Signature to describe. When it is null, initView sets only the status bar, the font and the
     * analytics event, and leaves every seal field as the layout defines it.
     */
    private OFDSignature ofdSignature;

    /**
     * Message of the first verification result. It is set only when that result counts as valid
     * and its message is non-empty, which is also the only branch that makes the warning icon
     * visible.
     */
    private String warningMessage;

    /**
     * Passed as the second argument to document.signatureVerify; only the first result returned is
     * used.
     */
    private int signatureIndex;

    private Document document;

    /**
     * Context used for analytics, the font asset and the toast layout. It is null after the
     * no-argument constructor and is then replaced by the hosting activity in initView.
     */
    private Context context;


    /**
     * Leaves every field null, so a dialog built this way shows no seal details.
     */
    public SealInfoDialog() {
    }

    /**
     * @param ofdSignature 当前signature信息
     */
    public SealInfoDialog(Context context, Document document, int signatureIndex, OFDSignature ofdSignature) {
        // The values are only stored here; nothing is read from them until initView.
        this.ofdSignature = ofdSignature;
        this.signatureIndex = signatureIndex;
        this.document = document;
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_seal_info;
    }

    @Override
    protected void initView() {

        // Falls back to the hosting activity so the analytics call, asset access and toast
        // inflation have a context.
        if (context == null) {
            context = getActivity();
        }
        MobclickAgent.onEvent(context, "ofd_seal_show");
        // Sizes the placeholder view to the status bar height and gives it the theme's app bar
        // background.
        statusBg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DeviceUtils.getStatusBarHeight(getActivity())));
        ThemeHelper.getInstance(this.getContext()).applyBackground(statusBg, R.attr.appBarBackground);

        // Typeface.createFromAsset throws if the font asset cannot be loaded.
        seal_tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "simkai.ttf"));

        if (ofdSignature != null) {
            // Placeholder image that stays until the loader's callback delivers the seal bitmap.
            mSealImage.setImageResource(R.drawable.invoice_type_bg);
            ImageLoader.getInstance(this.getContext())
                    .loadSignatureImage(document, ofdSignature, new BitmapCallback2() {
                @Override
                public void onBitmapLoaded(Bitmap imgBitmap) {
                    mSealImage.setImageBitmap(imgBitmap);
                }
            });

            mSealTitle.setText(ofdSignature.getSealName());

            // 章验证
            List<VerifyInfo> verifyInfos = document.signatureVerify(0, signatureIndex);
            // With a null or empty result list no verdict is set, and the hint and validity texts
            // keep their layout values.
            if (verifyInfos != null && verifyInfos.size() > 0) {
                // Only the first result decides the verdict. Status 0 or 1 shows valid with a
                // fixed text, 2 shows unknown with the result message, and any other value shows
                // invalid with the message. For example, a first result with status 1 and an empty
                // message is shown as valid and hides the warning icon.
                if (verifyInfos.get(0).isSuccess() == 0 || 1 == verifyInfos.get(0).isSuccess()) {
                    mHint.setText("有效！");
                    Drawable drawable = getResources().getDrawable(R.drawable.validsign_succeed);
                    // Compound drawables need explicit bounds; the minimum width and height draw
                    // the icon at its own size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    mHint.setCompoundDrawables(drawable, null, null,null);
                    mValidity.setText("受该签章保护的文档内容未被修改。");

                    // On a valid result, a non-empty message is kept for the warning icon; an
                    // empty one hides the icon.
                    if(TextUtils.isEmpty(verifyInfos.get(0).getMessage())){
                        sealWarning.setVisibility(View.GONE);
                    }else {
                        warningMessage = verifyInfos.get(0).getMessage();
                        sealWarning.setVisibility(View.VISIBLE);
                    }
                } else if(2 == verifyInfos.get(0).isSuccess()){
                    Drawable drawable = getResources().getDrawable(R.drawable.validsign_unknow);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    mHint.setText("未知！");
                    mHint.setCompoundDrawables(drawable, null, null,null);
                    mValidity.setText(verifyInfos.get(0).getMessage());
                }else{
                    Drawable drawable = getResources().getDrawable(R.drawable.validsign_wrong);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    mHint.setText("无效！");
                    mHint.setCompoundDrawables(drawable, null, null,null);
                    mValidity.setText(verifyInfos.get(0).getMessage());
                }
            }
            // Applies whether or not a verdict icon was set above.
            mHint.setCompoundDrawablePadding(10);

            // 补充签章信息
            mSealTime.setText(OfdUtils.formatDateString(ofdSignature.getSignTime()));
            mSignerName.setText(ofdSignature.getSealName());
            mStratTime.setText(OfdUtils.formatDateString(ofdSignature.getSealValidStart()));
            mEndTime.setText(OfdUtils.formatDateString(ofdSignature.getSealValidEnd()));

            // The signing certificate's subject common name fills the signature field. The seal
            // certificate's subject and issuer common names fill mAccredit and mCertInfo. A null
            // certificate leaves its fields unchanged.
            OFDSignature.Cert cert = ofdSignature.getSignCert();
            if (null != cert) {
                signature.setText(cert.SubjectInfo.CommonName);
            }
            cert = ofdSignature.getSealCert();
            if (null != cert) {
                mAccredit.setText(cert.SubjectInfo.CommonName);
                mCertInfo.setText(cert.IssuerInfo.CommonName);
            }



        }


    }

    /**
     * 在底部显示提示，2秒后消失
     *
     * @param msg 提示信息
     */
    public void showToast(String msg) {
        // Inflates the toast layout and shows it in a transparent, non-focusable popup. The popup
        // is anchored to the window of sealWarning, centred horizontally at the bottom, and
        // dismissed 2000 ms later.
        View contentView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        final PopupWindow popupWindow = new PopupWindow(contentView);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        // With clipping off, the popup's position is not forced to stay within the screen bounds.
        popupWindow.setClippingEnabled(false);

        // 透明背景
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(false);
        // 80 dp converted to pixels by DeviceUtils, used as the distance from the bottom edge.
        int offsetY = DeviceUtils.dip2Px(BaseApplication.getAppContext(), 80);
        popupWindow.showAtLocation(sealWarning, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offsetY);
        TextView text = contentView.findViewById(R.id.msg);
        text.setText(msg);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // Each call creates its own popup and its own timer, so every popup closes two seconds
        // after it was shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 2000);
    }

    @OnClick({R.id.back, R.id.sealWarning})
    public void onClick(View v) {
        // Clicks arrive through the binding class's debounced listeners on the back and warning
        // views.
        switch (v.getId()) {
            case R.id.back:
                dismiss();
                break;

            case R.id.sealWarning:// 印章警告
                showToast(warningMessage);
                break;

            default:
        }
    }
}
