/*
 * Shows a file-access permission prompt with cancel and allow buttons, and forwards each tap to
 * PermissionListener. The layout is inflated in onCreate, so fillContent, which writes the fixed
 * texts and the top image, must run after the dialog is created. Neither button closes the dialog
 * in this class. Without a listener, taps do nothing.
 */
package com.dorvador.ofdreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorvador.ofdreader.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "ConfirmDialog";
    private ImageView imageView;
    private TextView titleView;
    private TextView cancelView;
    private TextView confirmView;
    private TextView contentView;
    private PermissionListener listener;

    public PermissionDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void initView() {
        Drawable drawable = getWindow().getDecorView().getBackground();
        // Assumes the theme's decor background is an InsetDrawable; alpha 0 hides it so that the
        // inflated layout provides the visible background.
        InsetDrawable insetDrawable = (InsetDrawable) drawable;
        insetDrawable.setAlpha(0);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.impower_dialog, null);
        cancelView = view.findViewById(R.id.dialog_cancel);
        confirmView = view.findViewById(R.id.dialog_config);
        titleView = view.findViewById(R.id.dialog_title);
        contentView = view.findViewById(R.id.dialog_content);
        imageView = view.findViewById(R.id.dialog_img);
        // Both buttons share this dialog's onClick, which tells them apart by view id.
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        setContentView(view);
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public interface PermissionListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Overwrites whatever texts the layout defined with the file-access wording, and swaps in the
     * header image.
     */
    public void fillContent() {
        cancelView.setText("暂不");
        confirmView.setText("允许");
        titleView.setText("开通文件访问权限");
        contentView.setText("为了保证正常打开、编辑和保存文件，需要获取你的文件访问权限");
        imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.impower_top_bg2));
    }


    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall through the switch without effect.
        switch (v.getId()) {
            case R.id.dialog_cancel:
                if(listener!=null){
                    listener.onCancel();
                }
                break;
            case R.id.dialog_config:
                if(listener!=null){
                    listener.onConfirm();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
