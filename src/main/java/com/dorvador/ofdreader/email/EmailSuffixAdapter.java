/*
 * Adapts the suffix list for AutoCompleteEmailTextView, rendering each suggestion as the field's
 * current local part followed by that suffix.
 */
package com.dorvador.ofdreader.email;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvador.ofdreader.R;

public class EmailSuffixAdapter extends ArrayAdapter<String> {
    AutoCompleteEmailTextView editText;

    public EmailSuffixAdapter(Context context, int resource, String[] objects, AutoCompleteEmailTextView editText) {
        super(context, resource, objects);
        this.editText = editText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null) {
            // Inflates the field's configured row layout rather than the resource passed to the
            // constructor; that layout must contain a TextView with id email.
            view = LayoutInflater.from(getContext()).inflate(editText.getItemResourceId(), null);
        }
        TextView textView = (TextView) view.findViewById(R.id.email);
        String text = editText.getText().toString();
        String newText = text;
        int index = text.indexOf("@");
        if (index != -1) {
            newText = text.substring(0, index);
        }
        newText += getItem(position);
        textView.setText(newText);
        return view;
    }
}
