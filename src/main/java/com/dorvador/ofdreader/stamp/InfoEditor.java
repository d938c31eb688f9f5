/*
 * Binds one Info to an inflated label-and-input row. The constructor shows the key plus a colon as
 * the label and uses the key in the hint, and it switches to digit input for NUMBER-typed fields.
 * refresh copies the trimmed text back into the Info. Unlike DateEditor, the current value is not
 * placed in the input.
 */
package com.dorvador.ofdreader.stamp;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvador.ofdreader.R;

/*信息编辑器*/
public class InfoEditor implements StampItem {
    private View view;
    private EditText valueInput;
    private Info info;

    /**
     * The annotation must be non-null, since its type is read without a check.
     */
    public InfoEditor(Context context, Info info, TypeAnnotation annotation){
        this.info = info;
        view = LayoutInflater.from(context).inflate(R.layout.stamp_info_item,null);
        TextView keyText = view.findViewById(R.id.key);
        valueInput = view.findViewById(R.id.value);

        if(annotation.type() == TypeAnnotation.Type.NUMBER){
            valueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        keyText.setText(info.getKey()+ ":");
        valueInput.setHint("请输入" + info.getKey());
    }

    @Override
    public void focusInput() {
        valueInput.setFocusable(true);
        valueInput.setFocusableInTouchMode(true);
        valueInput.requestFocus();
    }

    public View getView() {
        return view;
    }

    @Override
    public boolean refresh(){
        // Empty or whitespace-only input returns false and leaves the Info's value untouched.
        if(TextUtils.isEmpty(valueInput.getText().toString().trim())) return false;
        info.setValue(valueInput.getText().toString().trim());
        return true;
    }
}
