package com.dorvador.ofdreader.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.PrivacyStatementActivity;

/**
 * A link in the agreement text, e.g. 《用户协议》 or 《隐私政策》: a tap opens the page in
 * PrivacyStatementActivity, titled with the link's text. The privacy policy is the page the
 * settings screen opens; the user agreement sits beside it.
 */
public class PolicyLinkSpan extends ClickableSpan {

    private final Activity activity;
    private final String label;

    public PolicyLinkSpan(Activity activity, String label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, PrivacyStatementActivity.class);
        intent.putExtra("type", label);
        intent.putExtra("url", label.contains("隐私")
                ? "https://policies.example/privacy/reader"
                : "https://policies.example/agreement/reader");
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        ds.setUnderlineText(false);
    }
}
