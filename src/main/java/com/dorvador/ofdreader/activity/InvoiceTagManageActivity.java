/*
 * Lets the user delete saved invoice tags. The tag list is a single space-separated string in the
 * "tag" SharedPreferences file; initView splits it into the tags list and hands that to the
 * adapter. The delete button opens a confirm dialog only when the adapter reports selected tags.
 * Confirming strips each selected tag from the Tag column of every InvoiceInfo2 row that holds it,
 * posts the new tag string for the invoice this screen was opened for, writes the remaining tags
 * back to preferences and closes the screen.
 */
package com.dorvador.ofdreader.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.InvoiceTagManageAdapter;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.widget.MyLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InvoiceTagManageActivity extends BaseActivity {

    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.labelsRecyclerView)
    RecyclerView labelsRecyclerView;

    /**
     * Working copy of the saved tags, filled by initView and reduced by the delete dialog before
     * it is written back.
     */
    List<String> tags=new ArrayList<>();
    private SharedPreferences preferences;
    private InvoiceTagManageAdapter adapter;

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_tag_manage;
    }

    @OnClick({R.id.back,R.id.delete})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.delete:
                // Delete does nothing but show a toast while no tag is selected, so the dialog
                // only ever runs with a non-empty selection.
                if(adapter.getSelectedTags().size()==0){
                    ToastUtil.customShow("还未选中标签");
                }else{
                    showDeleteDialog();
                }
                break;
        }
    }

    private void showDeleteDialog(){
        View layout = LayoutInflater.from(this).inflate(R.layout.invoice_delete_dialog, null);
        // Cancel and confirm share one listener, and dismiss runs after either branch.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).create();
        dialog.show();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_cancel:
                        break;
                    case R.id.dialog_confirm:
                        // All database updates run here on the UI thread, one update per matching
                        // invoice for each selected tag.
                        List<String> list =adapter.getSelectedTags();
                        for(String tag:list){
                            tags.remove(tag);
                            // strip the deleted tag from every invoice that carries it
                            List<InvoiceInfo2> invoiceInfos=SQLite.select().from(InvoiceInfo2.class).where(InvoiceInfoAdapter.Tag.like("%"+tag+"%")).queryList();
                            for(InvoiceInfo2 invoiceInfo:invoiceInfos){
                                // A space is prepended so the first tag can match " tag ", and
                                // substring(1) drops it again. Example: Tag "work trip " becomes "
                                // work trip ", then " trip " after replacing " work ", and finally
                                // "trip ". This relies on every stored tag being followed by a
                                // space. Rows are matched by Path.
                                SQLite.update(InvoiceInfo2.class).set(InvoiceInfoAdapter.Tag.eq((" "+invoiceInfo.getTag()).replace(" "+tag+" "," ").substring(1))).where(InvoiceInfoAdapter.Path.eq(invoiceInfo.getPath())).execute();
                                // Only the invoice whose path came in the "path" extra gets a
                                // type-2 event, carrying its new tag string, so whoever shows that
                                // invoice can refresh.
                                if(getIntent().getStringExtra("path").equals(invoiceInfo.getPath())){
                                    EventBus.getDefault().post(new EventBusData(2,(" "+invoiceInfo.getTag()).replace(" "+tag+" "," ").substring(1)));
                                }
                            }
                        }
                        // Rebuilds the preference string in the same format initView splits on:
                        // each remaining tag followed by one space, e.g. ["a","b"] gives "a b ".
                        StringBuffer sb=new StringBuffer();
                        for(String s:tags){
                            sb.append(s+" ");
                        }
                        SharedPreferences.Editor editor=preferences.edit();
                        editor.putString("tag",sb.toString());
                        // commit writes synchronously, so the new list is stored before the
                        // activity finishes.
                        editor.commit();
                        finish();
                        break;
                }

                dialog.dismiss();
            }
        };
        layout.findViewById(R.id.dialog_cancel).setOnClickListener(onClickListener);
        layout.findViewById(R.id.dialog_confirm).setOnClickListener(onClickListener);
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(this, true, Color.TRANSPARENT);
            // Pads the app bar by the status bar height because the status bar is made transparent
            // and the layout draws under it.
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this), 0, 0);
        }
        RecyclerView.LayoutManager layoutManager = new MyLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        labelsRecyclerView.setLayoutManager(layoutManager);
        adapter = new InvoiceTagManageAdapter(this);
        preferences=getSharedPreferences("tag", Context.MODE_PRIVATE);
        String tagStr=preferences.getString("tag","");
        // An empty preference gives [""] and doubled spaces give empty pieces; the isEmpty check
        // keeps these out of tags.
        String[] labels=tagStr.split(" ");

        for(String label:labels){
            if(!TextUtils.isEmpty(label)){
                tags.add(label);
            }
        }
        // The adapter receives this same list object that the delete dialog later removes from.
        adapter.setTags(tags, false);
        labelsRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }
}
