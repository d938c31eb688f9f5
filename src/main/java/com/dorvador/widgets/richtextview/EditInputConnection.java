/*
 * Receives the input method's calls and forwards edits into the XEditText that owns the input
 * view, while BaseInputConnection keeps its own editable in step. Committed text goes both to the
 * base class and to replaceText, and a committed newline or an Enter key goes to insertNewLine.
 * Deletions reach the editor only after the base class accepts them. Composing text is stored by
 * setComposingText and written to the editor only when composition finishes. Key events for
 * delete, arrows, digits and letters become the same editor calls, and most other methods pass
 * straight to the base class.
 */
package com.dorvador.widgets.richtextview;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputContentInfo;

import java.util.Locale;

/**
 * BaseInputConnection实现类，接收键盘传来的各种消息
 */

class EditInputConnection extends BaseInputConnection {

    private static final String TAG = "TextInputConnection";

    /**
     * Compared for exact equality with a key event's whole meta state in commitLetter. Any other
     * meta state, including none, gives lowercase.
     */
    private static final int UPPER_CASE_FLAG = 65;

    private XEditText editText;

    /**
     * Latest composing text from the input method, or null when nothing is pending. Both
     * commitText and finishComposingText clear it.
     */
    private CharSequence composingText;

    public EditInputConnection(InputView targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        // The input view must be a direct child of an XEditText, or this cast fails.
        editText = (XEditText) targetView.getParent();
    }

    @Override
    public Editable getEditable() {
        return super.getEditable();
    }

    @Override
    public boolean beginBatchEdit() {
        return super.beginBatchEdit();
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        return super.clearMetaKeyStates(states);
    }

    @Override
    public void closeConnection() {
        super.closeConnection();
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        return super.commitCompletion(text);
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        return super.commitContent(inputContentInfo, flags, opts);
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        return super.commitCorrection(correctionInfo);
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // A lone newline only calls insertNewLine and skips the base class, so the base editable
        // does not receive it.
        if (!TextUtils.isEmpty(text) && text.toString().equals("\n")) {
            editText.insertNewLine();
        } else {
            // Clearing first stops a later finishComposingText from writing the replaced composing
            // text into the editor as well.
            composingText = null;
            super.commitText(text, newCursorPosition);
            editText.replaceText(text);
        }
        // Returns true in both branches, whatever the base class reported.
        return true;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // The base class deletes first. When it refuses, the editor is left untouched.
        boolean delete = super.deleteSurroundingText(beforeLength, afterLength);
        if (!delete) return false;
        // Groups the editor change into one batch edit on this connection.
        beginBatchEdit();
        editText.deleteRange(beforeLength, afterLength);
        endBatchEdit();
        return true;
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        return super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }

    @Override
    public boolean endBatchEdit() {
        return super.endBatchEdit();
    }

    @Override
    public boolean finishComposingText() {
        if (composingText != null) {
            editText.replaceText(composingText);
            composingText = null;
        }
        return super.finishComposingText();
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        return super.getCursorCapsMode(reqModes);
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        return super.getExtractedText(request, flags);
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        return super.getSelectedText(flags);
    }

    @Override
    public CharSequence getTextAfterCursor(int length, int flags) {
        return super.getTextAfterCursor(length, flags);
    }

    @Override
    public CharSequence getTextBeforeCursor(int length, int flags) {
        return super.getTextBeforeCursor(length, flags);
    }

    @Override
    public boolean performContextMenuAction(int id) {
        return super.performContextMenuAction(id);
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        return super.performEditorAction(actionCode);
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        return super.performPrivateCommand(action, data);
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        return super.reportFullscreenMode(enabled);
    }

    @Override
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        return super.requestCursorUpdates(cursorUpdateMode);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Only key-down events are handled. Key-up and unmatched keys return false and are not
        // passed to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Goes through the override above, so a key delete follows the same
                // base-then-editor path as one from the input method.
                deleteSurroundingText(1, 0);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                deleteSurroundingText(0, 1);
                return true;
            } // 软键盘回车键
            else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                editText.insertNewLine();
                return true;
            }
            // 软键盘上下左右
            else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                editText.moveToPrevChar();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                editText.moveToNextChar();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                editText.moveToPrevLine();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                editText.moveToNextLine();
                return true;
            }
            // 软键盘数字
            else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // Subtracting KEYCODE_0 gives the digit, so KEYCODE_7 commits "7".
                commitText("" + (keyCode - KeyEvent.KEYCODE_0), 1);
                return true;
            } // 软键盘字母
            else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                // Adding 36 maps KEYCODE_A (29) to 'A' (65) and KEYCODE_Z (54) to 'Z' (90). The
                // letter starts uppercase, and commitLetter decides whether to lower it.
                commitLetter(String.valueOf((char) (keyCode + 36)), event.getMetaState());
                return true;

            }
        }
        return false;
    }

    @Override

    public boolean setComposingRegion(int start, int end) {
        return super.setComposingRegion(start, end);
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // Only recorded here. The editor gets this text when composition finishes, or is given the
        // committed text instead.
        composingText = text;
        return super.setComposingText(text, newCursorPosition);
    }

    @Override
    public boolean setSelection(int start, int end) {
        return super.setSelection(start, end);
    }

    private void commitLetter(String letter, int metaState) {
        // Uppercase is kept only for an exact meta state match. Every other state is lowercased
        // with the English locale, so the result does not depend on the device locale.
        if (metaState == UPPER_CASE_FLAG) {
            commitText(letter, 1);
        } else {
            commitText(letter.toLowerCase(Locale.ENGLISH), 1);
        }
    }
}
