/*
 * Hidden, focusable AppCompatEditText that takes soft-keyboard and key input on behalf of a parent
 * XEditText. onCreateInputConnection and onKeyDown both use the EditInputConnection made in
 * initInputConnection, so that method must be called first. Focus changes switch the parent's
 * selection mode on or off, and each global layout asks the parent to show its selection popup,
 * once right away and again 150 ms later. Detaching drops the pending calls and the layout
 * listener.
 */
package com.dorvador.widgets.richtextview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * @class describe: 编辑单元（编写输入法输入文字）
 */
class InputView extends AppCompatEditText {
    private EditInputConnection inputConnection;
    /**
     * Posts to the looper of the thread that builds the view.
     */
    private Handler handler = new Handler();
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getParent() instanceof XEditText) {
                // Repeats the popup call 150 ms later; onDetachedFromWindow drops the pending
                // call.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((XEditText) getParent()).showSelectionPopup();
                    }
                }, 150);
            }
            ((XEditText) getParent()).showSelectionPopup();
        }
    };

    public InputView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        setFocusableInTouchMode(true);
        setFocusable(true);

        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (getParent() instanceof XEditText) {
                    ((XEditText) getParent()).setSelectionMode(hasFocus);
                }
            }
        });
    }

    // 创建输入连接
    void initInputConnection() {
        inputConnection = new EditInputConnection(this, true);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // -1 tells the IME that no selection position is known; IME_FLAG_NO_EXTRACT_UI keeps it
        // from opening its full-screen editor.
        outAttrs.initialCapsMode = 0;
        outAttrs.initialSelStart = -1;
        outAttrs.initialSelEnd = -1;
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE;
        return inputConnection;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the delayed popup calls so none run after the view is detached.
        handler.removeCallbacksAndMessages(null);
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses go through the input connection, and its result is returned, instead of
        // EditText's own handling.
        return inputConnection.sendKeyEvent(event);
    }
}
