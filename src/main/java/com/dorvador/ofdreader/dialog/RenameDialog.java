/*
 * Edits a name in one of two modes and reports it through RenameListener. File mode is entered
 * through setFile: it prefills the base name and rejects a name whose file, with the old
 * extension, already exists in the same folder. Bookmark mode is entered through
 * setDocumentAndName with no file set, and it rejects a name matching an existing bookmark of the
 * document. Both modes reject names flagged by FileUtil.isValidFileName, and the confirm button
 * and the keyboard Done or Enter key run the same checks. Views are built in onCreate, so the
 * setters must be called after the dialog is created.
 */
package com.dorvador.ofdreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDBookMark;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenameDialog extends Dialog {
    private static final String TAG = "ReNameDialog";
    private EditText nameEditText;
    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * setFile leaves this unchecked for OFD files and checks it for others. It is hidden when the
     * title is 重命名书签.
     */
    private CheckBox keepNameCheckBox;
    private TextView countText;
    /**
     * A non-null value selects file mode; null selects bookmark mode, which then needs document.
     */
    private File file;
    private String title;
    public RenameListener listener;
    private TextView errorHint;
    /**
     * Source of existing bookmark names. setDocumentAndName sets it only when the name it receives
     * is non-empty.
     */
    private Document document;

    public RenameDialog(@NonNull Context context, String title) {
        super(context, R.style.base_dialog);
        this.title = title;
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.rename_dialog, null);
        TextView titleText = view.findViewById(R.id.title);
        errorHint = view.findViewById(R.id.errorHint);
        keepNameCheckBox = view.findViewById(R.id.checkbox);
        nameEditText = view.findViewById(R.id.editText);
        countText = view.findViewById(R.id.editTextNumber);
        confirmButton = view.findViewById(R.id.confirm);
        cancelButton = view.findViewById(R.id.cancel);
        // An empty StateListDrawable draws nothing, which hides the default checkbox mark.
        keepNameCheckBox.setButtonDrawable(new StateListDrawable());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                if (file != null) {
                    // Keeps the dot, e.g. report.ofd gives .ofd, so a new name draft is checked as
                    // draft.ofd in the same parent folder.
                    String extensionName = file.getName().substring(file.getName().lastIndexOf("."));
                    // When this returns true, the hint reports illegal characters.
                    if (FileUtil.isValidFileName(name)) {
                        errorHint.setVisibility(View.VISIBLE);
                        errorHint.setText("输入非法字符，请重新输入");
                    } else {
                        boolean b = FileUtil.fileExistsIn(file.getParent() + File.separator, name + extensionName);
                        if (b) {
                            errorHint.setVisibility(View.VISIBLE);
                            errorHint.setText("该文档名称已存在，请重新输入");
                        } else {
                            if (listener != null) {
                                listener.onRename(name);
                            }
                            cancel();
                        }
                    }
                } else {
                    // Names are compared exactly, so Chapter1 clashes with a bookmark named
                    // Chapter1 but not with one named chapter1.
                    for (OFDBookMark item : document.getBookMarks()) {
                        if (item.getName().equals(name)) {
                            errorHint.setVisibility(View.VISIBLE);
                            errorHint.setText("该名称书签已存在，请重新输入");
                            return;
                        }
                    }
                    if (FileUtil.isValidFileName(name)) {
                        errorHint.setVisibility(View.VISIBLE);
                        errorHint.setText("输入非法字符，请重新输入");
                    } else {
                        // In bookmark mode the dialog closes only when a listener is set, unlike
                        // file mode, which cancels regardless.
                        if (listener != null) {
                            listener.onRename(name);
                            cancel();
                        }
                    }
                }

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the Done action or an Enter key event and mirrors the confirm button's
                // checks.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String name = nameEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        return true;
                    }
                    if (file != null) {
                        String extensionName = file.getName().substring(file.getName().lastIndexOf("."));
                        if (FileUtil.isValidFileName(name)) {
                            errorHint.setVisibility(View.VISIBLE);
                            errorHint.setText("输入非法字符，请重新输入");
                            // Returns false after an error, so the event is reported as not
                            // consumed.
                            return false;
                        } else {
                            boolean b = FileUtil.fileExistsIn(file.getParent() + File.separator, name + extensionName);
                            if (b) {
                                errorHint.setVisibility(View.VISIBLE);
                                errorHint.setText("该文档名称已存在，请重新输入");
                                return false;
                            } else {
                                if (listener != null) {
                                    listener.onRename(name);
                                }
                                cancel();
                            }
                        }
                    } else {
                        for (OFDBookMark item : document.getBookMarks()) {
                            if (item.getName().equals(name)) {
                                errorHint.setVisibility(View.VISIBLE);
                                errorHint.setText("该名称书签已存在，请重新输入");
                                return false;
                            }
                        }
                        if (FileUtil.isValidFileName(name)) {
                            errorHint.setVisibility(View.VISIBLE);
                            errorHint.setText("输入非法字符，请重新输入");
                        } else {
                            if (listener != null) {
                                listener.onRename(name);
                                cancel();
                            }
                        }
                    }
                    // Reached after a successful rename, or in bookmark mode after the
                    // illegal-character hint, and marks the action as consumed.
                    return true;
                }
                // Other actions and keys are left to default handling.
                return false;
            }
        });
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Displays the length over 50, e.g. 12 characters show 12/50.
                countText.setText(s.length() + "/" + 50);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        titleText.setText(title);
        if ("重命名书签".equals(title)) {
            // INVISIBLE hides the checkbox but keeps its space in the layout.
            keepNameCheckBox.setVisibility(View.INVISIBLE);
        }
        setContentView(view);
    }

    @Override
    public void dismiss() {
        View v = getCurrentFocus();
        // The keyboard is hidden only while a TextView, such as the name field, holds focus;
        // cancel() also reaches this method.
        if (v instanceof TextView) {
            AppTools.hideSoftInput(nameEditText);
        }
        super.dismiss();
    }

    public void setFile(File file) {
        this.file = file;
        try {
            // Drops the extension, e.g. report.ofd becomes report. A name without a dot makes
            // substring throw; that is caught below, after file has already been stored.
            String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
            if (FileUtil.isOfdFile(file)) {
                keepNameCheckBox.setChecked(false);
            } else {
                keepNameCheckBox.setChecked(true);
            }
            if (!TextUtils.isEmpty(fileName)) {
                nameEditText.setText(fileName);
                // Calling selectAll after placing the cursor at the end highlights the whole name,
                // so typing replaces it.
                nameEditText.setSelection(fileName.length());
                nameEditText.selectAll();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setDocumentAndName(String name, Document document) {
        try {
            // An empty name leaves both the text and document unset, so a bookmark-mode confirm
            // would have no document to check.
            if (!TextUtils.isEmpty(name)) {
                this.document = document;
                nameEditText.setText(name);
                nameEditText.setSelection(name.length());
                nameEditText.selectAll();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setListener(RenameListener listener) {
        this.listener = listener;
    }

    public interface RenameListener {
        void onRename(String name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The 300 ms delay runs the focus and showSoftInput calls after onCreate returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nameEditText.setFocusable(true);
                nameEditText.setFocusableInTouchMode(true);
                nameEditText.requestFocus();
                AppTools.showSoftInput(nameEditText);
            }
        }, 300);
    }

    /**
     * InputFilter that rejects a whole insertion if it contains any surrogate or OTHER_SYMBOL
     * character, or any of the listed ASCII and full-width punctuation.
     */
    public static class FileNameInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //emoji已经被看成是符号了，只需要过滤符号就行了
            for (int i = start; i < end; i++) {
                // Returning an empty string drops the entire inserted chunk, not just the
                // offending character.
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }

            // The regex is matched against the whole source, not only start..end. For example,
            // inserting a? is rejected, while ab passes with null, meaning the input is kept
            // unchanged.
            Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;'\\[\\].<>/?~！@#￥%……&*()——+|{}【】‘”“’？]");
            Matcher matcher = pattern.matcher(source.toString());
            if (matcher.find()) {
                return "";
            } else {
                return null;
            }
        }
    }

}
