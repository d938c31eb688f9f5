package com.dorvador.widgets.text;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * 可滚动的文本便签输入框
 * A ScrollView holding one multi-line EditText, so a long text note scrolls inside its frame.
 */
public class SWEditText extends ScrollView {
    private EditText editText;

    public SWEditText(Context context) {
        this(context, null);
    }

    public SWEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public SWEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The edit text grows with its text, and the scroll view shows the part that fits.
        setFillViewport(true);
        editText = new AppCompatEditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setPadding(0, 0, 0, 0);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setSingleLine(false);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Read-only hides the caret and the long-press text menu; the text can still be scrolled.
     */
    public void setReadOnlyMode(boolean readOnly) {
        editText.setCursorVisible(!readOnly);
        editText.setLongClickable(!readOnly);
    }
}
