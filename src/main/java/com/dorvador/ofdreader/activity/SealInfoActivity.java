/*
 * Shows the details of one signature: its seal image, a validity verdict from verifying it against
 * the Document, its signing and validity times, and the issuer and subject names of its first
 * certificate. initView reads the signature, its index and the Document, which
 * parseArgumentsFromIntent takes from Intent extras. The image loads asynchronously through
 * ImageLoader, so it may appear after the text fields are filled.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.ImageLoader;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.VerifyInfo;

import java.util.List;

import callback.BitmapCallback2;

public class SealInfoActivity extends BaseActivity {

    private static final String TAG = "SealInfoActivity";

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


    private OFDSignature ofdSignature;
    private int index;
    private Document document;

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        ofdSignature = (OFDSignature) intent.getExtras().get("ofdSignature");
        // The index extra must be present as an Integer; if it is missing, the unboxing cast
        // throws.
        index = (int) intent.getExtras().get("index");
        document = (Document) intent.getExtras().get("document");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (ofdSignature != null) {
            // A placeholder drawable shows until the callback below replaces it with the loaded
            // seal bitmap.
            mSealImage.setImageResource(R.drawable.invoice_type_bg);
            ImageLoader.getInstance(this).loadSignatureImage(document, ofdSignature, new BitmapCallback2() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    mSealImage.setImageBitmap(bitmap);
                }
            });
            mSealTitle.setText(ofdSignature.getSealName());
            // document must be non-null here, although only ofdSignature is checked.
            List<VerifyInfo> verifyInfoList = document.signatureVerify(0, index);
            if (verifyInfoList != null && verifyInfoList.size() > 0) {
                // Only the first result counts. It is valid when its status code is 0 or 1, and any
                // other code shows its message. With a null or empty list, the
                // hint and validity keep their layout text.
                if (verifyInfoList.get(0).isSuccess() == 0 || 1 == verifyInfoList.get(0).isSuccess()) {
                    mHint.setText("有效！");
                    Drawable drawable = getResources().getDrawable(R.drawable.validsign_succeed);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first; a new drawable has empty bounds and would not
                    // show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mHint.setCompoundDrawables(drawable, null, null, null);
                    mValidity.setText("受该签章保护的文档内容未被修改。");
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.validsign_wrong);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mHint.setText("无效！");
                    mHint.setCompoundDrawables(drawable, null, null, null);
                    mValidity.setText(verifyInfoList.get(0).getMessage());
                }
            }
            // Padding between the icon and the hint text is applied whether or not a verdict was
            // set.
            mHint.setCompoundDrawablePadding(10);
            mSealTime.setText( ofdSignature.getSignTime());
            // The signer-name view receives the seal name, the same value as the title.
            mSignerName.setText( ofdSignature.getSealName());
            mStratTime.setText( ofdSignature.getSealValidStart());
            mEndTime.setText( ofdSignature.getSealValidEnd());
            // Only the first certificate is shown. If the list is null or empty, or its first
            // entry is null, the three certificate views keep their layout text.
            if (ofdSignature.getSignCertList() != null && !ofdSignature.getSignCertList().isEmpty()
                    && ofdSignature.getSignCertList().get(0) != null) {
                OFDSignature.Cert cert = ofdSignature.getSignCertList().get(0);
                mCertInfo.setText(cert.IssuerInfo.CommonName);
                // The subject common name fills both mAccredit and signature.
                mAccredit.setText(cert.SubjectInfo.CommonName);
                signature.setText(cert.SubjectInfo.CommonName);
            }
        }

    }

    @OnClick({R.id.back})
    public void onClick() {
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.seal_info_activity;
    }

    @Override
    public void initListener() {

    }
}
