/*
 * A plain Dialog that shows a title, a message and three click targets (a cancel icon, a confirm
 * text and a neutral text) from the delete_dialog layout, and passes each click to one
 * ClickListener. The views are looked up only in onCreate, so the setters that touch them need the
 * dialog to have been created first, for example by show(). The title given to the constructor is
 * held until then.
 */
package com.dorvador.ofdreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorvador.ofdreader.R;

public class ConfirmDialog extends Dialog
        implements View.OnClickListener {
    private static final String TAG = "ConfirmDialog";
    private TextView confirmButton, neutralButton;
    private ImageView cancelButton;
    private TextView messageView;
    private TextView titleView;
    private String message;
    private String title;
    private ClickListener clickListener;

    public ConfirmDialog(@NonNull Context context, String title) {
        super(context);
        // The no-title feature has to be requested before any content is set, and content is set
        // later in initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.title = title;
    }

    private void initViews() {
        // The window background is cast to InsetDrawable. Setting its alpha to 0 hides it, so only
        // the inflated layout's own background shows.
        InsetDrawable drawable = (InsetDrawable) this.getWindow().getDecorView().getBackground();
        drawable.setAlpha(0);
        // Inflated with a null root, so the inflater does not apply the layout params of the XML
        // root element.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.delete_dialog, null);
        titleView = view.findViewById(R.id.title);
        messageView = view.findViewById(R.id.txt_msg);
        cancelButton = view.findViewById(R.id.dialog_cancel);
        confirmButton = view.findViewById(R.id.dialog_config);
        neutralButton = view.findViewById(R.id.dialog_middle);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        neutralButton.setOnClickListener(this);
        titleView.setText(title);
        setContentView(view);
    }

    /**
     * 设置中间、确认按钮的文本，并隐藏取消按钮
     */
    public void setButtonTexts(String neutralText, String confirmText) {
        // Null or empty text keeps the label that comes from the layout.
        if (neutralButton != null && !TextUtils.isEmpty(neutralText))
            neutralButton.setText(neutralText);
        if (confirmButton != null && !TextUtils.isEmpty(confirmText))
            confirmButton.setText(confirmText);
        // GONE removes the cancel icon and the space it takes up.
        cancelButton.setVisibility(View.GONE);
    }

    public void setTextsWithoutMessage(String title, String neutralText, String confirmText) {
        if (confirmButton != null && !TextUtils.isEmpty(confirmText))
            confirmButton.setText(confirmText);
        // INVISIBLE hides the message but keeps its space in the layout.
        messageView.setVisibility(View.INVISIBLE);
        titleView.setGravity(Gravity.LEFT);
        titleView.setText(message);
        if (neutralButton != null && !TextUtils.isEmpty(neutralText))
            neutralButton.setText(neutralText);
    }


    public void setMessage(String message) {
        this.message = message;
        messageView.setText(message);
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id. Nothing here dismisses the dialog, so it stays open unless
        // the listener closes it. With no listener set, clicks do nothing.
        switch (v.getId()) {
            case R.id.dialog_cancel:
                if (clickListener != null)
                    clickListener.onCancel();
                break;
            case R.id.dialog_config:
                if (clickListener != null)
                    clickListener.onConfirm();
                break;
            case R.id.dialog_middle:
                if (clickListener != null)
                    clickListener.onNeutral();
                break;

            default:
        }
    }

    /**
     * One callback for each of the three click targets.
     */
    public interface ClickListener {

        void onConfirm();

        void onCancel();

        void onNeutral();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built only once super.onCreate has run, so the window and its decor view
        // exist.
        initViews();
    }
}
