/*
 * Lets the user type a 1-based page number and reports it through PageSelectListener, converted to
 * a 0-based index. onCreate builds the view and, 300 ms later, focuses the input and opens the
 * keyboard. setPageCount sets the upper bound and the hint. Because editText is assigned only in
 * initView, setPageCount must be called after the dialog has been created. An out-of-range number
 * shows a toast and keeps the dialog open.
 */
package com.dorvador.ofdreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;

public class PageJumpDialog extends Dialog {
    private static final String TAG = "EditDailog";
    private EditText editText;
    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * Upper bound for accepted pages. It stays 0 until setPageCount is called, so every number is
     * rejected before then.
     */
    private int pageCount;
    public PageSelectListener pageSelectListener;


    public PageJumpDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void initView() {
        Drawable drawable = getWindow().getDecorView().getBackground();
        // Assumes the window's decor background is an InsetDrawable; making it fully transparent
        // leaves only the inflated layout's own look.
        InsetDrawable insetDrawable = (InsetDrawable) drawable;
        insetDrawable.setAlpha(0);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.edit_dialog, null);
        editText = view.findViewById(R.id.editText);
        confirmButton = view.findViewById(R.id.confirm);
        cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = editText.getText().toString().trim();
                if(!TextUtils.isEmpty(str)){
                    int page = Integer.valueOf(str);
                    // With pageCount 10, input 5 yields onPageSelected(4), while input 0 or 11
                    // shows the toast.
                    if (page >= 1 && page <= pageCount) {
                        if (pageSelectListener != null) {
                            pageSelectListener.onPageSelected(page - 1);
                        }
                        cancel();
                    }else{
                        ToastUtil.customShow("请输入页码以内的数字");
                    }
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the IME action to default handling, so the keyboard's
                // action key does not confirm.
                return false;
            }
        });
        setContentView(view);
    }

    public void setPageSelectListener(PageSelectListener listener) {
        this.pageSelectListener = listener;
    }


    @Override
    public void dismiss() {
        View v = getCurrentFocus();
        // The keyboard is hidden only when a TextView, such as the EditText, has focus.
        if (v instanceof TextView) {
            AppTools.hideSoftInput(editText);
        }
        super.dismiss();
    }

    public void setPageCount(int totalCount) {
        this.pageCount = totalCount;
        // For example, setPageCount(12) shows the hint 请输入页码（1-12）.
        editText.setHint("请输入页码（1-" + totalCount + "）");
    }

    public interface PageSelectListener {
        void onPageSelected(int page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Delaying the focus and showSoftInput calls by 300 ms runs them after onCreate has
        // returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                AppTools.showSoftInput(editText);
            }
        }, 300);
    }
}
