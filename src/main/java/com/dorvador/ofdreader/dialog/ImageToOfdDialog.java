/*
 * Collects an output file name and a format, then hands both to an ImageNameConfirmListener. The
 * dialog inflates its layout in onCreate and prefills the name with OfdUtils.nowCompactTimestamp.
 * About 300 ms later it focuses the name field and opens the soft keyboard. On confirm it rejects
 * a name flagged by FileUtil.isValidFileName, or one already present in the app's external
 * imageOFD folder, and shows the reason in errorHint. Otherwise it notifies the listener and
 * cancels. The listener may be set at any time before confirm is tapped.
 */
package com.dorvador.ofdreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.OfdUtils;

import java.io.File;

public class ImageToOfdDialog extends Dialog {
    private EditText nameEditText;
    private RadioGroup formatRadioGroup;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView countText;
    private String title;
    public ImageNameConfirmListener listener;
    private TextView errorHint;
    /**
     * Kept so the confirm handler can resolve the app-specific external files directory.
     */
    private Context context;

    public ImageToOfdDialog(@NonNull Context context, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.title = title;
        this.context = context;
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.image_ofd_dialog, null);
        TextView titleText = view.findViewById(R.id.title);
        errorHint = view.findViewById(R.id.errorHint);
        formatRadioGroup = view.findViewById(R.id.PageFormatRadioGroup);
        nameEditText = view.findViewById(R.id.editText);
        countText = view.findViewById(R.id.editTextNumber);
        confirmButton = view.findViewById(R.id.confirm);
        cancelButton = view.findViewById(R.id.cancel);
        nameEditText.setText(OfdUtils.nowCompactTimestamp());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked button's tag supplies the extension without a dot, so a button
                // tagged ofd makes the duplicate check look for name + ".ofd".
                RadioButton format = findViewById(formatRadioGroup.getCheckedRadioButtonId());
                String fmt = format.getTag().toString();
                String name = nameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                // ensureDirectory is given the imageOFD folder under getExternalFilesDir(null),
                // and the path it returns is the folder searched for a duplicate name.
                String filePath = OfdUtils.ensureDirectory(context.getExternalFilesDir(null).getAbsolutePath() + "/imageOFD/");
                // A true result here is what the dialog reports as illegal characters.
                if (FileUtil.isValidFileName(name)) {
                    errorHint.setVisibility(View.VISIBLE);
                    errorHint.setText("输入非法字符，请重新输入");
                } else {
                    boolean fileName = FileUtil.fileExistsIn(filePath + File.separator, name + "." + fmt);
                    if (fileName) {
                        errorHint.setVisibility(View.VISIBLE);
                        errorHint.setText("该文档名称已存在，请重新输入");
                    } else {
                        if (listener != null) {
                            listener.onConfirm(name, fmt);
                        }
                        // cancel() ends in dismiss(), so the keyboard is hidden as well.
                        cancel();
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

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 50, e.g. typing report shows 6/50.
                countText.setText(s.length() + "/" + 50);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        titleText.setText(title);
        setContentView(view);
    }


    @Override
    public void dismiss() {
        // The soft keyboard is hidden only when the focused view is a TextView, which includes the
        // EditText.
        View v = getCurrentFocus();
        if (v instanceof TextView) {
            AppTools.hideSoftInput(nameEditText);
        }
        super.dismiss();
    }

    public void setListener(ImageNameConfirmListener listener) {
        this.listener = listener;
    }

    public interface ImageNameConfirmListener {
        void onConfirm(String name, String type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The Handler binds to the thread running onCreate. Posting the focus and showSoftInput
        // calls 300 ms later runs them after onCreate has returned and the dialog window is being
        // shown.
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

}
