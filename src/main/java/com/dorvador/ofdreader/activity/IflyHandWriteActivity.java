package com.dorvador.ofdreader.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.widgets.iflytex.IflytekPenView;

/**
 * Handwritten signature on the iFlytek pen view. save stores the written picture in the signature
 * folder and returns its path under "picPath" with RESULT_OK; clean wipes the pen view; menu_up
 * shows or hides the bottom tools; back returns RESULT_CANCELED.
 */
public class IflyHandWriteActivity extends BaseActivity {

    @BindView(R.id.handWriteView)
    IflytekPenView mHandWriteView;
    @BindView(R.id.save)
    ImageView mSave;
    @BindView(R.id.clean)
    ImageView mClean;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ifly_hand_write;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @OnClick({R.id.save, R.id.clean, R.id.back, R.id.menu_up})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                Bitmap bitmap = mHandWriteView.getPureWriteBitmap();
                // The pen view gives no picture while nothing is written.
                if (bitmap == null) {
                    ToastUtil.customShow("无效签名！");
                    return;
                }
                HandWriteActivity.returnSignature(this, bitmap);
                break;
            case R.id.clean:
                mHandWriteView.clearContent(null, true, false);
                break;
            case R.id.back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.menu_up:
                mBottomLayout.setVisibility(mBottomLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
