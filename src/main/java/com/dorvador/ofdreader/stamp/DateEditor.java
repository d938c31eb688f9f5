/*
 * Binds a Date to a three-input layout. The constructor inflates the view and copies each part's
 * current value into its EditText. refresh checks the entered year, month and day and only then
 * writes them back into the same Info objects the Date holds. Callers show getView, may call
 * focusInput, and call refresh to commit.
 */
package com.dorvador.ofdreader.stamp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dorvador.ofdreader.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/*日期编辑器*/
public class DateEditor implements StampItem{
    private View view;
    private EditText yearInput;
    private EditText monthInput;
    private EditText dayInput;
    private Date date;

    /**
     * The Date's year, month and day Info objects must be non-null, since their values are read
     * here without a check.
     */
    public DateEditor(Context context, Date date){
        this.date = date;
        view = LayoutInflater.from(context).inflate(R.layout.stamp_date_item,null);
        yearInput = view.findViewById(R.id.year);
        monthInput = view.findViewById(R.id.month);
        dayInput = view.findViewById(R.id.day);

        yearInput.setText(date.getYear().getValue());
        monthInput.setText(date.getMonth().getValue());
        dayInput.setText(date.getDay().getValue());
    }

    @Override
    public void focusInput() {
        // Focus goes to the year input, the first of the three.
        yearInput.setFocusable(true);
        yearInput.setFocusableInTouchMode(true);
        yearInput.requestFocus();
    }

    /**
     * Leniency is off, so an impossible date such as 2023-02-30 throws and yields false instead of
     * rolling over to March 2.
     */
    boolean isValidDate(String text) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try{
            sdf.setLenient(false);
            sdf.parse(text);
        }catch (Exception e){
            return false;
        }
        return true;
    }

    public View getView() {
        return view;
    }

    @Override
    public boolean refresh(){
        if(TextUtils.isEmpty(yearInput.getText().toString().trim())) return false;
        if(TextUtils.isEmpty(monthInput.getText().toString().trim())) return false;
        if(TextUtils.isEmpty(dayInput.getText().toString().trim())) return false;
        // All checks run before any write, so a rejected entry leaves the Date unchanged and
        // refresh returns false.
        if(!isValidDate(yearInput.getText().toString().trim() + "-" + monthInput.getText().toString().trim() + "-" +dayInput.getText().toString().trim())) return false;

        date.getMonth().setValue(monthInput.getText().toString().trim());
        date.getYear().setValue(yearInput.getText().toString().trim());
        date.getDay().setValue(dayInput.getText().toString().trim());
        return true;
    }
}
