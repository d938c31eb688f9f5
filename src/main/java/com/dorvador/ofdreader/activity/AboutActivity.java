/*
 * Shows the about page. initView writes two lines into the content view: the app name, then "版本 "
 * followed by OfdUtils.getVersionName. The back button finishes the activity.
 */
package com.dorvador.ofdreader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.OfdUtils;

/**
 * The "about" page of the home and invoice-clip menus: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        TextView content = findViewById(R.id.content);
        content.setText(getString(R.string.app_name) + "\n版本 " + OfdUtils.getVersionName(this));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so a caller that started this page for a result gets
                // RESULT_CANCELED.
                finish();
            }
        });
    }
}
