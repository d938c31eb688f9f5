/*
 * Builds a small HTML page from the LIBRARIES table in initView, with one paragraph per row
 * holding the name in bold and the licence below it, and shows it in the web view; onClick closes
 * the page when the back view is its target.
 */
package com.dorvador.ofdreader.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;

import com.dorvador.ofdreader.R;

/**
 * Lists the open-source libraries the app is built with and their licences.
 */
public class OpenSourceActivity extends BaseActivity {

    /**
     * Each row is {library names, licence}; initView reads only indexes 0 and 1.
     */
    private static final String[][] LIBRARIES = {
            {"AndroidX (AppCompat, Fragment, RecyclerView, ViewPager, ViewPager2, DocumentFile)", "Apache License 2.0"},
            {"Material Components for Android", "Apache License 2.0"},
            {"Butter Knife", "Apache License 2.0"},
            {"Glide", "BSD, part MIT and Apache License 2.0"},
            {"RxJava, RxAndroid", "Apache License 2.0"},
            {"OkHttp, Okio, Retrofit", "Apache License 2.0"},
            {"Gson", "Apache License 2.0"},
            {"ZXing", "Apache License 2.0"},
            {"EventBus", "Apache License 2.0"},
            {"ImmersionBar", "Apache License 2.0"},
    };

    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_open_source;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StringBuilder html = new StringBuilder("<html><body>");
        for (String[] library : LIBRARIES) {
            html.append("<p><b>").append(library[0]).append("</b><br/>").append(library[1]).append("</p>");
        }
        html.append("</body></html>");
        // Loaded as UTF-8 HTML with no base or history URL; nothing on the page refers to other
        // resources.
        webView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
    }

    public void onClick(View view) {
        // Clicks on any other view are ignored.
        if (view.getId() == R.id.back) {
            finish();
        }
    }
}
