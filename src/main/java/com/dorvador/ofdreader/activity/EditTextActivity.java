/*
 * Lets the user edit one text passed in under the "content" extra and hands the edited text back
 * to the caller. Any prefilled text is shown with the cursor at its end. Input is filtered so
 * emoji and other symbol characters become spaces, and the soft keyboard is forced open. Save
 * returns RESULT_OK with the text under the same "content" key. Back just finishes, so the caller
 * gets no result data.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;

public class EditTextActivity extends BaseActivity{
    private TextView saveButton;
    private LinearLayout backLayout;
    private EditText editText;
    private String content;
    private String TAG="EditTextActivity";
    /**
     * Shared by every instance. Returning null keeps the typed or pasted chunk as it is. If any
     * char in it is a surrogate or OTHER_SYMBOL, the whole chunk from start to end is replaced by
     * one space, so pasting "ab" followed by an emoji yields a single space, not "ab ".
     */
    public static InputFilter unsupportedCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // 遍历输入的每个字符
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                // 代理字符（如表情）或其他符号
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return " "; // 替换为空格
                }
            }
            return null;
        }
    };

    @Override
    protected int getLayoutResId() {
        // Sets the activity theme as a side effect of supplying the layout id.
        setTheme(R.style.base_activity);
        return R.layout.activity_edit_text;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        content = getIntent().getStringExtra("content");
        saveButton = findViewById(R.id.save);
        editText = findViewById(R.id.editText);
        editText.setFilters(new InputFilter[]{unsupportedCharFilter});
        backLayout = findViewById(R.id.back);
        if(!TextUtils.isEmpty(content)){
            editText.setText(content);
            // Places the cursor after the last character of the prefilled text.
            editText.setSelection(content.length());
        }
        setupFocus(editText);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Empty text is refused with a toast, and the screen stays open with no result
                // set.
                if(TextUtils.isEmpty(editText.getText().toString())){
                    ToastUtil.customShow("输入为空！");
                    return;
                }
                intent.putExtra("content", editText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setupFocus(EditText et) {
        et.setFocusable(true); // 设置输入框可聚焦
        et.setFocusableInTouchMode(true); // 设置触摸聚焦
        et.requestFocus(); //请求焦点
        // ALWAYS_VISIBLE makes the soft keyboard show whenever this window gets focus, together
        // with the focus request above.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void onInitPresenters() {

    }
}
