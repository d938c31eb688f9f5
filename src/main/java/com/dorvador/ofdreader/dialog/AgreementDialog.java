/*
 * A full-screen dialog that shows the consent text for the user agreement and privacy policy, and
 * passes the user's choice to an AgreementListener. The two policy titles are appended as
 * PolicyLinkSpan spans inside the text. Confirm and refuse clicks reach onClick through the
 * ButterKnife binding and are forwarded to the listener. onStart lays the window out under the
 * status bar and turns off cancelling, so back presses and outside touches do not close it.
 */
package com.dorvador.ofdreader.dialog;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.ThemeHelper;
import com.dorvador.ofdreader.widget.PolicyLinkSpan;

@SuppressLint("ValidFragment")
public class AgreementDialog extends BaseDialogFragment {
	@BindView(R.id.tv_content)
	TextView tvContent;
	@BindView(R.id.confirm)
	TextView confirm;
	@BindView(R.id.refuse)
	TextView refuse;
	@BindView(R.id.status_bar_bg)
	View statusBg;

	public interface AgreementListener {
		void onRefuse();

		void onConfirm();
	}

	private AgreementListener listener;

	@Override
	protected void initView() {
		// The spacer takes the status bar's height, because onStart lets the layout extend under
		// the status bar and the spacer keeps content below it.
		statusBg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DeviceUtils.getStatusBarHeight(getActivity())));
		ThemeHelper.getInstance(getContext()).setBackgroundColor(statusBg, R.color.white);

		String fw = "《用户协议》";
		SpannableString fw1 = new SpannableString(fw);
		PolicyLinkSpan span = new PolicyLinkSpan(getActivity(), fw);
		// The span covers the whole title, brackets included. EXCLUSIVE_EXCLUSIVE keeps later
		// appended text from joining the link.
		fw1.setSpan(span, 0, fw.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		String fw2 = "《隐私政策》";
		SpannableString fw4 = new SpannableString(fw2);
		PolicyLinkSpan span2 = new PolicyLinkSpan(getActivity(), fw2);
		fw4.setSpan(span2, 0, fw2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvContent.setText("欢迎使用云帆OFD阅读器！在你使用前，请你认真阅读并了解用户协议和隐私保护政策，以了解我们的服务内容和我们在收集和使用你相关个人信息时的处理规则。我们将严格按照");
		tvContent.append(fw1);
		tvContent.append("和");
		tvContent.append(fw4);
		tvContent.append("为你提供服务，保护你的个人信息。");
		// Without a link movement method the TextView does not pass taps on to its clickable
		// spans.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());

	}

	public void setListener(AgreementListener listener) {
		this.listener = listener;
	}

	@OnClick({R.id.confirm, R.id.refuse})
	public void onClick(View v) {
		// With no listener set, both buttons do nothing, and neither branch dismisses the dialog
		// itself.
		switch (v.getId()) {
			case R.id.confirm:
				if (listener != null)
					listener.onConfirm();
				break;
			case R.id.refuse:
				if (listener != null)
					listener.onRefuse();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		window.setWindowAnimations(R.style.dialog_full_screen);
		ThemeHelper.initWindow(window);
		// Dark status bar icons suit the white spacer, and LAYOUT_FULLSCREEN draws the content
		// under the status bar.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		setCancelable(false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_agreement;
	}


}
