package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.widgets.iflytex.IflytekPenView;

/**
 * Writes a new signature with the iFlytek pen: save stores the written strokes as a signature
 * picture and returns its path under SignManagerActivity.EXTRA_PIC_PATH, clean wipes the page,
 * menu_up shows or hides the bottom bar.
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

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clean:
                mHandWriteView.clearContent(null, true, false);
                break;
            case R.id.save:
                Bitmap bitmap = mHandWriteView.getPureWriteBitmap();
                if (bitmap == null) {
                    ToastUtil.customShow("请先书写签名");
                    return;
                }
                Intent data = new Intent();
                data.putExtra(SignManagerActivity.EXTRA_PIC_PATH, OfdUtils.saveSignaturePicture(this, bitmap));
                setResult(RESULT_OK, data);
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
