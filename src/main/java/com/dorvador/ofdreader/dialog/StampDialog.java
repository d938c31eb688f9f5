/*
 * Shows a dialog with one editor row for each editable field of the model's stamp and reports the
 * user's choice through Callback. When the dialog is created, the stamp's fields that carry
 * SortOrder are read by reflection in ascending sort order. Info fields that allow modification
 * become InfoEditor rows, Date fields become DateEditor rows, and every row is kept in stampViews
 * in display order. Confirming checks each row with refresh() in that order and calls onConfirm
 * only if all pass. Cancel calls onCancel directly.
 */
package com.dorvador.ofdreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.StampModel;
import com.dorvador.ofdreader.stamp.Date;
import com.dorvador.ofdreader.stamp.DateEditor;
import com.dorvador.ofdreader.stamp.Info;
import com.dorvador.ofdreader.stamp.InfoEditor;
import com.dorvador.ofdreader.stamp.NamedStamp;
import com.dorvador.ofdreader.stamp.SortOrder;
import com.dorvador.ofdreader.stamp.StampItem;
import com.dorvador.ofdreader.stamp.TypeAnnotation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StampDialog extends Dialog implements View.OnClickListener{
    private static final String TAG = "StampDialog";
    /**
     * Supplies the stamp whose fields are turned into editor rows.
     */
    private StampModel model;
    private Callback callback;
    /**
     * Editors in the same order as their rows; filled by buildContent and read by onClick and the
     * delayed focus task.
     */
    private ArrayList<StampItem> stampViews;


    /**
     * With no callback set (null), both buttons still work but nobody is notified.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public StampDialog(@NonNull Context context, StampModel model) {
        super(context);
        // Requested in the constructor because a window feature has to be set before
        // setContentView, which runs later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.model = model;
    }

    // Returns the stamp's fields marked with SortOrder, ordered by their sort value.
    private List<Field> collectAnnotatedFields(NamedStamp stamp){
        Field[] fields = stamp.getClass().getDeclaredFields();
        List<Field> fieldList = new ArrayList<>();
        {
            for(Field f: fields){
                SortOrder sortOrder = f.getAnnotation(SortOrder.class);
                if(sortOrder!=null){
                    fieldList.add(f);
                }
            }
        }
        // Ascending by sort value, e.g. sorts 3, 1, 2 give fields in order 1, 2, 3;
        // Collections.sort is stable, so ties keep the order from getDeclaredFields, which the JVM
        // does not guarantee.
        Collections.sort(fieldList, new Comparator<Field>() {
            @Override
            public int compare(Field f1, Field f2) {
                int w1 = f1.getAnnotation(SortOrder.class).sort();
                int w2 = f2.getAnnotation(SortOrder.class).sort();
                if(w1<w2){
                    return -1;
                }
                if(w1 == w2){
                    return 0;
                }
                return 1;
            }
        });
        return fieldList;
    }

    /**
     * Inflates the layout, wires both buttons to onClick, and adds one row per qualifying field;
     * IllegalAccessException from reading a field is passed to onCreate.
     */
    private void buildContent() throws IllegalAccessException {
        View containerView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_stamp,null);
        LinearLayout layout = (LinearLayout)containerView.findViewById(R.id.layout);
        TextView cancelTextView = (TextView)containerView.findViewById(R.id.dialog_cancel);
        TextView okTextView = (TextView)containerView.findViewById(R.id.dialog_config);
        cancelTextView.setOnClickListener(this);
        okTextView.setOnClickListener(this);
        NamedStamp namedStamp = this.model.getStamp();
        {
            List<Field> annotatedFields = this.collectAnnotatedFields(namedStamp);
            this.stampViews = new ArrayList<>();
            for (Field f : annotatedFields) {
                // Needed so private stamp fields can be read with get.
                f.setAccessible(true);
                // Fields that are neither Info nor Date, and Info fields whose isModify() is
                // false, get no row.
                if (f.get(namedStamp) instanceof Info) {
                    Info info = (Info) f.get(namedStamp);
                    if (info.isModify()) {


                        // getAnnotation yields null when the field has no TypeAnnotation, so
                        // InfoEditor may receive null here.
                        InfoEditor input = new InfoEditor(getContext(), info, f.getAnnotation(TypeAnnotation.class));
                        layout.addView(input.getView());
                        this.stampViews.add(input);
                    }

                } else if (f.get(namedStamp) instanceof Date) {

                    Date date = (Date) f.get(namedStamp);
                    DateEditor dateEditor = new DateEditor(this.getContext(), date);
                    layout.addView(dateEditor.getView());
                    this.stampViews.add(dateEditor);

                }
            }

        }
        // Set only after every row is added; if reading a field throws, this line is never
        // reached.
        setContentView(containerView);
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.dialog_cancel:
                if(this.callback!=null){
                    this.callback.onCancel();
                }
                break;
            case R.id.dialog_config:
                // Stops at the first editor whose refresh() returns false, so onConfirm runs only
                // when all rows pass.
                for(int i=0; i<this.stampViews.size(); i++){
                    StampItem item = this.stampViews.get(i);
                    if(!item.refresh()){
                        // A failing DateEditor shows a message about the time; any other editor
                        // shows a generic request for input.
                        if(item instanceof DateEditor){
                            ToastUtil.customShow("请输入正确的时间！");
                        }else{
                            ToastUtil.customShow("请输入信息！");
                        }
                        return;
                    }
                }
                if(this.callback!=null){
                    this.callback.onConfirm();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.buildContent();
            // Runs 300 ms later, after the content view is set, and focuses the first row in sort
            // order if one exists.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(stampViews.size()>0){
                        StampItem item = stampViews.get(0);
                        item.focusInput();
                    }
                    AppTools.showHideSoftInput(getContext());
                }
            }, 300);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }




    /**
     * onCancel follows the cancel button; onConfirm follows the confirm button only after every
     * editor's refresh() succeeds.
     */
    public interface Callback{
        void onCancel();
        void onConfirm();
    }

}
