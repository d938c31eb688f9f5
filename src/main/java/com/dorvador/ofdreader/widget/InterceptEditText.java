/*
 * Refuses text the soft keyboard commits unless the resulting content parses as an int that the
 * listener accepts. onCreateInputConnection wraps the usual connection. commitText first builds
 * the would-be text by putting the new text in place of the selection, then decides. Key events
 * and the other editor calls go to the wrapped connection unchanged.
 */
package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

public class InterceptEditText extends AppCompatEditText {

    public interface TextLimitListener {
        /**
         * Receives the parsed value of the whole would-be text; returning false blocks the commit.
         */
        boolean isTextAllowed(int text);
    }

    private int inputLimit;
    private TextLimitListener textLimitListener;

    public InterceptEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new LimitInputConnection(super.onCreateInputConnection(outAttrs), false);
    }

    class LimitInputConnection extends InputConnectionWrapper implements InputConnection {
        public LimitInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // The new text replaces the current selection, or is inserted at the cursor.
            int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
            int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
            // Example: with text "12" and the cursor at 2, committing "3" yields "123", which is
            // parsed as 123.
            StringBuffer bp = new StringBuffer(getText().toString()).replace(start, end, text.toString());
            int pas2 = 0;
            try {
                // Empty text, non-digits or a value beyond int range throws here, so the commit is
                // refused.
                pas2 = Integer.valueOf(bp.toString());
                if (textLimitListener != null && !(textLimitListener.isTextAllowed(pas2))) {
                    return false;
                }
                // With no listener set, any parsable value is committed.
                return super.commitText(text, newCursorPosition);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean setSelection(int start, int end) {
            return super.setSelection(start, end);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }
    }

    public void setOnTextLimitListener(TextLimitListener l) {
        textLimitListener = l;
    }


    public InterceptEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
