/*
 * A complaint form: the user picks a reason in a radio group, fills in the content, contact and
 * informant fields, and sees a live character counter for the content. Submitting checks that
 * every field is filled and passes the FileUtil check. It then shows a wait dialog and POSTs the
 * form with OkGo. On a response with a body it clears the fields and swaps the form for a success
 * panel. Back asks for confirmation when any text field has content, while close leaves at once.
 * The views and click handlers are wired by ComplaintsReportActivity_ViewBinding.
 */
package com.dorvador.ofdreader.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvador.commonlibs.utils.Logger;
import com.dorvador.commonlibs.utils.NetworkUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.util.FileUtil;

import callback.ResponseCallback;

public class ComplaintsReportActivity extends BaseActivity {

    @BindView(R.id.complaintContent)
    EditText complaintContent;
    @BindView(R.id.contact)
    EditText contact;
    @BindView(R.id.informant)
    EditText informant;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.feedbackSuccess)
    LinearLayout feedbackSuccess;
    @BindView(R.id.complain)
    ScrollView complain;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    /**
     * Shows the content counter in the form "length/200".
     */
    @BindView(R.id.editTextNumber)
    TextView editTextNumber;


    private static final String TAG = "ComplaintsReportActivity";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_complaints_report;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

        complaintContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit with the new length: 37 characters shows "37/200".
                editTextNumber.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onInitData() {

    }

    /**
     * One handler for the back, submit and close views, attached through the binding class.
     */
    @OnClick({R.id.back, R.id.submit, R.id.close})
    public void onClick(View v) {
        switch (v.getId()) {
            //提交
            case R.id.submit:
                submitComplaint();
                break;
            case R.id.back:
                // Any non-empty text field triggers the confirmation; a radio selection on its own
                // does not.
                if (!TextUtils.isEmpty(complaintContent.getText().toString())
                        || !TextUtils.isEmpty(contact.getText().toString())
                        || !TextUtils.isEmpty(informant.getText().toString())) {
                    showExitConfirmDialog();
                    return;
                }
                finish();
                break;
            // Close finishes at once, even with unsaved input.
            case R.id.close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 显示是否退出Dialog
     */
    private void showExitConfirmDialog() {
        // Reuses the invoice_delete_dialog layout with a new title; the builder keeps the default
        // cancelable setting.
        View view = LayoutInflater.from(this).inflate(R.layout.invoice_delete_dialog, null);
        Dialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        dialog.show();
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView confirmButton = (TextView) view.findViewById(R.id.dialog_confirm);
        dialog_title.setText("是否退出当前编辑");
        confirmButton.setBackgroundResource(R.drawable.update_confirm_bg);
        View.OnClickListener listener = new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                // Only the confirm button finishes the activity; both buttons dismiss the dialog.
                if (v.getId() == R.id.dialog_confirm) {
                    finish();
                }
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.dialog_cancel).setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
    }

    private void submitComplaint() {
        // With nothing checked the id is -1, findViewById returns null, and the rb == null test
        // below rejects the form.
        RadioButton rb = findViewById(radioGroup.getCheckedRadioButtonId());
        if (rb == null || TextUtils.isEmpty(rb.getText().toString())
                || TextUtils.isEmpty(complaintContent.getText().toString())
                || TextUtils.isEmpty(contact.getText().toString())
                || TextUtils.isEmpty(informant.getText().toString())) {
            ToastUtil.customShow("请填写投诉信息");
            return;
        }

        // If FileUtil.isValidFileName returns true for any of the three fields, submission stops
        // with the invalid-character toast.
        if (FileUtil.isValidFileName(contact.getText().toString())
                || FileUtil.isValidFileName(informant.getText().toString())
                || FileUtil.isValidFileName(complaintContent.getText().toString())
        ) {
            ToastUtil.customShow("输入非法字符，请重新输入");
            return;
        }
        // The dialog is shown before the network check, so each branch below must dismiss it.
        WaitDialog waitDialog = new WaitDialog();
        waitDialog.show(getSupportFragmentManager(), "HintDialog");

        if (NetworkUtils.netWorkJudge()) {
            // The target URL goes through ReaderConstants.server. The headers and the first three
            // params come from ReaderConstants, and the rest come from the checked radio button
            // and the three text fields.
            OkGo.<String>post(ReaderConstants.server("https://update.reader.example/client/api/version/complaints"))
                    .headers("uid", ReaderConstants.USER_ID)
                    .headers("token", ReaderConstants.ACCOUNT_NAME)
                    .params("version", ReaderConstants.PHONE_NUMBER)
                    .params("versionType", ReaderConstants.OS_NAME)
                    .params("productName", ReaderConstants.DEVICE_TYPE)
                    .params("reportReason", rb.getText().toString())
                    .params("reportContent", complaintContent.getText().toString())
                    .params("contact", contact.getText().toString())
                    .params("whistleblowers", informant.getText().toString())
                    .execute(new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The fields are cleared and the success panel replaces the form only
                            // when the response has a body.
                            if (response != null && response.body() != null) {
                                waitDialog.dismiss();
                                Logger.d("上传投诉举报信息:" + response.body());
                                complaintContent.setText("");
                                contact.setText("");
                                informant.setText("");
                                feedbackSuccess.setVisibility(View.VISIBLE);
                                complain.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // On a request error the form keeps its input, so the user can submit
                            // again.
                            waitDialog.dismiss();
                            ToastUtil.customShow("上传失败");
                        }
                    });
        } else {
            waitDialog.dismiss();
            ToastUtil.customShow("网络异常，请尝试设置网络");
        }
    }
}
