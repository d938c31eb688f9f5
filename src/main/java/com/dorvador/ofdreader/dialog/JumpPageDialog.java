/*
 * Shows a bottom-anchored, undimmed dialog where the user types a 1-based page number and moves
 * the given OFDView to that page. The OFDView comes in through the constructor and supplies the
 * hint and the allowed range, and jumpToPage drives it. onCreate sets the theme and schedules a
 * keyboard toggle, and onCreateView inflates the layout, binds the views and wires up the input.
 * onActivityCreated sizes the window once the dialog exists. The Jump button and the editor action
 * both end in jumpToPage, which dismisses after the jump; empty input shows a toast and leaves the
 * dialog open.
 */
package com.dorvador.ofdreader.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.ThemeHelper;
import com.dorvador.ofdreader.widget.InterceptEditText;
import com.dorvador.ofdview.OFDView;

@SuppressLint("ValidFragment")
public class JumpPageDialog extends DialogFragment {
    @BindView(R.id.et)
    InterceptEditText mEt;
    @BindView(R.id.top_layout)
    LinearLayout top_layout;
    /**
     * Set once by the constructor and read for the hint, the range check and the jump itself.
     */
    private OFDView ofdView;
    private Window window;
    /**
     * Looked up in onCreateView; the layout listener reads the status bar height from it to use as
     * extra top margin.
     */
    ThemeHelper statusBarHelper;

    public JumpPageDialog(OFDView ofdView) {
        this.ofdView = ofdView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // requestFeature has to come before super.onActivityCreated, which sets the dialog's
        // content view; the platform rejects feature requests once content has been added.
        Window dialogWindow=getDialog().getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);

        dialogWindow.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), android.R.color.transparent));
        // Window height example: a 2000 px screen with a 60 px status bar gives 1940 on a screen
        // without a notch and stays 2000 with one. Only a result of exactly 0 falls back to
        // MATCH_PARENT.
        int screenHeight= DeviceUtils.getScreenHeight(getActivity());
        int statusBarHeight= (int) DeviceUtils.getStatusBarHeight(getActivity());
        boolean hasNotchInScreen= DeviceUtils.hasNotchInScreen(getActivity());
        if(!hasNotchInScreen){
            //没有齐刘海儿，要减去状态栏的高度
            screenHeight-=statusBarHeight;
        }
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight==0?ViewGroup.LayoutParams.MATCH_PARENT:screenHeight);
        // The attributes are read, changed and written back so the zero dim amount takes effect on
        // the same window whose gravity is set.
        WindowManager.LayoutParams lp=dialogWindow.getAttributes();
        lp.dimAmount=0;//去背景餘光
        this.getDialog().getWindow().setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
    }

    @OnClick({R.id.cancel, R.id.jump})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.jump:
                jumpToPage();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_theme1);//去掉标题
        // Toggles the soft keyboard 300 ms after creation, on the looper of the creating thread,
        // unless the dialog was closed before then (it has no context left).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) return;
                AppTools.showHideSoftInput(getContext());
            }
        }, 300);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the inflater does not apply the layout
        // params declared on the XML root.
        final View root = inflater.inflate(R.layout.jump_page_dialog_layout, null);
        // Binding has to come before setupViews, which uses mEt.
        ButterKnife.bind(this, root);
        setupViews();
        // A tap on the root that no child consumes closes the dialog.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        statusBarHelper = ThemeHelper.getInstance(getContext());
        // Runs on each layout pass until the root is found at screen y 0, which means it is drawn
        // beneath the status bar. It then adds the status bar height to top_layout's top margin
        // once and unregisters itself, because staying registered would add the height again on
        // every later pass. The cast requires top_layout's parent to supply margin layout params.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] position = new int[2];
                root.getLocationOnScreen(position);
                //获取根布局指定y轴位置值为0时，修改view的上边缘值
                if (position[1] == 0) {
                    //注意强制转换
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) top_layout.getLayoutParams();
                    params.topMargin = params.topMargin + statusBarHelper.getStatusBarHeight();
                    top_layout.setLayoutParams(params);
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        return root;
    }

    private void setupViews() {
        mEt.requestFocus();
        // The hint shows the current page 1-based over the total, so index 0 of 12 pages reads
        // "1/12".
        mEt.setHint(String.format("%d/%d", ofdView.getCurrentPage() + 1, ofdView.getPageCount()));
        mEt.setOnTextLimitListener(new InterceptEditText.TextLimitListener() {
            @Override
            public boolean isTextAllowed(int pageIndex) {
                // Accepts only 1 to pageCount inclusive: with 12 pages, 12 passes while 0 and 13
                // do not.
                return pageIndex <= ofdView.getPageCount() && pageIndex >= 1;
            }
        });
        mEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only editor action id 2 triggers the jump. Returning false also leaves the event
                // to the editor's default handling.
                if (actionId == 2) {
                    jumpToPage();
                }
                return false;
            }
        });
    }

    private void jumpToPage() {
        // The text is trimmed before the empty check, so whitespace-only input counts as empty and
        // shows the toast.
        String PageIndexString = mEt.getText().toString().trim();
        if (!TextUtils.isEmpty(PageIndexString)) {
            // The typed number is 1-based and the viewer index is 0-based, so "5" becomes
            // setPageVisible(4, true).
            int jumpPage = Integer.valueOf(PageIndexString);
            ofdView.setPageVisible(jumpPage - 1, true);
            dismiss();
        } else {
            ToastUtil.customShow("页数为空！");
        }
    }
}
