/*
 * Asks for an output name and an OFD or PDF format for a document extraction or merge, and reports
 * the choice through MergeNameConfirmListener. The title decides the mode: the exact title 文档提取名称
 * selects the extract folder and the _提取 suffix, and any other title selects the merge folder and
 * the _合并 suffix. Views exist only after onCreate, so setFile must be called once the dialog is
 * shown; it prefills the name and format from the source file. Confirm does nothing until setFile
 * has stored a file, and a successful confirm leaves the dialog open.
 */
package com.dorvador.ofdreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.OfdUtils;

import java.io.File;

public class MergeExtractNameDialog extends Dialog {
    private static final String TAG = "ReNameDialog";
    private EditText nameEditText;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView countText;
    private File file;
    public MergeNameConfirmListener confirmListener;
    private String title;
    private TextView errorHint;
    private RadioButton ofdRadioButton, pdfRadioButton;
    /**
     * Used to reach getExternalFilesDir(null) when building the extract or merge folder path.
     */
    private Context context;

    public MergeExtractNameDialog(@NonNull Context context, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.title = title;
        this.context = context;
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.merge_dialog, null);
        TextView titleText = view.findViewById(R.id.title);
        errorHint = view.findViewById(R.id.errorHint);
        ofdRadioButton = view.findViewById(R.id.ofdRadioButton);
        pdfRadioButton = view.findViewById(R.id.pdfRadioButton);
        // An empty StateListDrawable draws nothing, so the default radio indicators are not shown.
        ofdRadioButton.setButtonDrawable(new StateListDrawable());
        pdfRadioButton.setButtonDrawable(new StateListDrawable());
        nameEditText = view.findViewById(R.id.editText);
        countText = view.findViewById(R.id.editTextNumber);
        confirmButton = view.findViewById(R.id.confirm);
        cancelButton = view.findViewById(R.id.cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString().trim();
                // Without a file from setFile the tap is ignored, even when a name is entered.
                if (TextUtils.isEmpty(name) || file == null) {
                    return;
                }
                String filePath = "文档提取名称".equals(title) ? OfdUtils.ensureDirectory(context.getExternalFilesDir(null).getAbsolutePath() + "/extract/") :
                        OfdUtils.ensureDirectory(context.getExternalFilesDir(null).getAbsolutePath() + "/merge/");
                // A true result from this check is shown to the user as illegal characters.
                if (FileUtil.isValidFileName(name)) {
                    errorHint.setVisibility(View.VISIBLE);
                    errorHint.setText("输入非法字符，请重新输入");
                } else {
                    // The extension follows the OFD button: when it is checked the chosen folder
                    // is searched for name + ".ofd", otherwise for name + ".pdf".
                    boolean fileName = FileUtil.fileExistsIn(filePath + File.separator, name + (ofdRadioButton.isChecked() ? ".ofd" : ".pdf"));
                    if (fileName) {
                        errorHint.setVisibility(View.VISIBLE);
                        errorHint.setText("该文档名称已存在，请重新输入");
                    } else if (confirmListener != null) {
                        confirmListener.onConfirm(name.trim(), ofdRadioButton.isChecked() ? "ofd" : "pdf");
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
        super.dismiss();
    }

    public void setFile(File file) {
        this.file = file;
        try {
            // A missing file leaves the name and format untouched, though the file is still stored
            // for confirm.
            if (file.exists()) {
                ofdRadioButton.setChecked(true);
                // Strips the extension and appends the mode suffix. For example, report.pdf with
                // the extraction title becomes report_提取 with PDF selected. A name with no dot
                // makes substring throw, and the exception is caught below.
                String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
                if ("文档提取名称".equals(title)) {
                    fileName += "_提取";
                } else {
                    fileName += "_合并";
                }
                nameEditText.setText(fileName);
                // Only an ofd extension, in any case, keeps OFD checked; every other extension
                // selects PDF.
                String extensionName = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                if (extensionName.equalsIgnoreCase("ofd")) {
                    ofdRadioButton.setChecked(true);
                } else {
                    pdfRadioButton.setChecked(true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setConfirmListener(MergeNameConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface MergeNameConfirmListener {
        void onConfirm(String str, String type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
