/*
 * Shows one OFD file, received through the launching intent, in a zoomable, vertically scrolling
 * OFDView, with back and share actions. parseArgumentsFromIntent stores the file, initView opens
 * it only when it is set, and the bound click handler dispatches by view id.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.ShareHelper;
import com.dorvador.ofdview.OFDView;

import java.io.File;

public class AttachmentVistaPreviaActivity extends BaseActivity {
    /**
     * Null when the intent carried no "OFD_FILE" extra; initView then leaves the title and view
     * untouched.
     */
    private File ofdFile;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ofdView)
    OFDView mOfdView;

    @Override
    protected int getLayoutResId() {
        return R.layout.attachment_vista_previa_activity;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if(ofdFile!=null){
            title.setText(ofdFile.getName());
            // Skips loading when the view already holds a document, so a repeated initView call
            // does not reopen the file.
            if (null == mOfdView.getDocument()) {
                mOfdView.setZoomEnabled(true);
                // Opens at page 0, with 5.0f padding around the content box and vertical swiping.
                mOfdView.newLoaderForFile(ofdFile, null)
                        .setDefaultPage2(0)
                        .setContentBoxPadding(false, 5.0f)
                        .setSwipeVertical2(true)
                        .open();
            }
        }
    }

    @Override
    protected void onInitPresenters() {

    }


    @OnClick({R.id.back, R.id.share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.share:
                // Shares the same File object that the view is showing.
                ShareHelper.shareFile(this,ofdFile);
                break;
        }
    }

    @Override
    protected void parseArgumentsFromIntent(Intent arguments) {
        super.parseArgumentsFromIntent(arguments);
        ofdFile = (File) arguments.getSerializableExtra("OFD_FILE");
    }
    @Override
    public void refreshView() {

    }
}
