package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.dorvador.ofdreader.R;

/**
 * Shows one policy page (privacy policy, permission list, sharing list, collected information)
 * from the web: the extra "type" is the page title and "url" its address. A loading image shows
 * until the page has loaded.
 */
public class PrivacyStatementActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.headingTitle)
    TextView headingTitle;
    @BindView(R.id.load_layout)
    LinearLayout loadLayout;
    @BindView(R.id.loadImg)
    ImageView loadImg;

    private String title;
    private String url;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_privacy_statement;
    }

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        title = intent.getStringExtra("type");
        url = intent.getStringExtra("url");
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        headingTitle.setText(title);
        Glide.with(this).asGif().load(R.drawable.load).into(loadImg);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A late callback may arrive after the views were unbound.
                if (loadLayout != null) {
                    loadLayout.setVisibility(View.GONE);
                }
            }
        });
        // With no url extra (an unknown page) nothing is loaded and the loading image stays.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }
}
