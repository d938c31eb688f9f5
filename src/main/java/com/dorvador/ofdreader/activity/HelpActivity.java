/*
 * Shows one fixed help text picked by how the page was started: parseArgumentsFromIntent records
 * in howToUse whether the "howToUse" extra exists, and initView, which reads that flag, fills the
 * content view with TITLE_HELP or READER_HELP and makes the back view close the page.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvador.ofdreader.R;

/**
 * The help page of the home and invoice-clip menus. Started with the extra "howToUse" (from the
 * invoice title form) it explains invoice titles; otherwise it explains the reader.
 */
public class HelpActivity extends BaseActivity {

    /**
     * Paragraphs are split by blank lines (\n\n), which the TextView shows as written.
     */
    private static final String READER_HELP = "打开文档：在首页点击最近阅读或星标文件，或通过右下角“+”导入手机中的OFD/PDF文件。\n\n"
            + "阅读：左右或上下滑动翻页，双指缩放；点击页面显示菜单，可搜索、添加书签、查看目录和缩略图。\n\n"
            + "批注与签章：在阅读页打开批注工具，可手写、高亮、添加文字、图片、签名和印章，退出时选择保存。\n\n"
            + "发票夹：长按文件选择“移入发票夹”，或在发票夹中扫码、拍照识别发票。";
    private static final String TITLE_HELP = "发票抬头用于开具发票时快速填写购买方信息。\n\n"
            + "单位抬头需填写名称和税号，可选填地址、电话、开户银行和银行账号；个人抬头只需填写名称。\n\n"
            + "保存后可在发票夹首页查看和切换当前抬头。";

    private boolean howToUse;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_help;
    }

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        // Only presence counts: any non-null value gives the title help, and a missing extra gives
        // the reader help.
        howToUse = intent.getStringExtra("howToUse") != null;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        TextView content = findViewById(R.id.content);
        content.setText(howToUse ? TITLE_HELP : READER_HELP);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
