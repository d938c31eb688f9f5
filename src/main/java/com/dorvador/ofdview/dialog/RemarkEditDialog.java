/*
 * Shows a note remark for viewing or editing, with an EditText and cancel and confirm buttons. The
 * views are built in onCreate, so setRemarkText must be called before the dialog is first shown to
 * take effect. The listener is read at click time and can be set at any point. In read-only mode
 * confirm is hidden and the text cannot take focus. Neither button closes the dialog; that is left
 * to the listener.
 */
package com.dorvador.ofdview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvador.ofdview.ResIds;
import com.dorvador.ofdview.tools.OfdUtils;

public class RemarkEditDialog extends Dialog {

    private RemarkEditListener listener;
    private boolean editable;
    private String remarkText;
    private EditText editText;
    private TextView cancelButton;
    private TextView confirmButton;

    public RemarkEditDialog(Context context) {
        super(context);
        // Android requires window features to be requested before content is set, which is why
        // this happens in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The single-argument constructor makes the dialog editable.
        this.editable = true;
    }

    public RemarkEditDialog(Context context, boolean editable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.editable = editable;
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(ResIds.Layout.dorvador_revise_dialog_remark, null, false);
        // Views are found by resource name at runtime through OfdUtils.getResourceIdByName.
        editText = (EditText) view.findViewById(OfdUtils.getResourceIdByName(view.getContext(), "editText"));
        cancelButton = (TextView) view.findViewById(OfdUtils.getResourceIdByName(view.getContext(), "cancel"));
        confirmButton = (TextView) view.findViewById(OfdUtils.getResourceIdByName(view.getContext(), "confirm"));
        if (editable) {
            confirmButton.setVisibility(View.VISIBLE);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        } else {
            confirmButton.setVisibility(View.GONE);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
        // A null or empty remark leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(remarkText)) editText.setText(remarkText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the field's current contents, which may be empty.
                if (listener != null) listener.onConfirm(editText.getText().toString());
            }
        });
        setContentView(view);
    }

    public void setListener(RemarkEditListener listener) {
        this.listener = listener;
    }

    public void setRemarkText(String remarkText) {
        this.remarkText = remarkText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public interface RemarkEditListener {
        void onConfirm(String text);

        void onCancel();
    }
}
