/*
 * Edits the tag set of one invoice, named by the "path" extra. Chosen tags appear as chips in
 * flowLayout, ahead of a text input. Every saved tag, kept as a space-separated string in the
 * "tag" preferences, appears in allFlowLayout so it can be tapped. initView must run loadTags,
 * addInputField and setupAllTagFlow in that order: loadTags builds chips through a throwaway
 * inputEdit that addInputField replaces, and setupAllTagFlow reads both tag lists.
 * selectedTagViews and deleteMarks are parallel lists, and selectedSet mirrors the positions
 * picked in allFlowLayout. Saving writes the chips to the database row and to preferences, posts
 * an event and closes the screen.
 */
package com.dorvador.ofdreader.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.util.OfdUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InvoiceTagActivity extends BaseActivity {
    @BindView(R.id.id_flowlayout)
    FlowLayout flowLayout;
    @BindView(R.id.id_flowlayout_two)
    TagFlowLayout allFlowLayout;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.confirm)
    LinearLayout confirm;

    private TagAdapter<String> tagAdapter;
    private LinearLayout.LayoutParams tagLayoutParams;
    private EditText inputEdit;
    /**
     * Tags already bound to this invoice, read from its row in loadTags; used to build the first
     * chips and to preselect positions in allFlowLayout.
     */
    private List<String> allTagss = new ArrayList<>();
    /**
     * Every stored tag from preferences; positions in this list are what selectedSet and
     * tagAdapter refer to, and saveTags appends chip texts to it and then dedupes it before
     * writing it back.
     */
    private List<String> allTags = new ArrayList<>();
    /**
     * Chips currently shown; index i here and in deleteMarks is the same chip, so both lists are
     * always added to and removed from together.
     */
    final List<TextView> selectedTagViews = new ArrayList<>();
    /**
     * True while the matching chip is armed for deletion, with " ×" appended to its text.
     */
    final List<Boolean> deleteMarks = new ArrayList<>();
    final Set<Integer> selectedSet = new HashSet<>();
    private SharedPreferences prefs;

    /**
     * Receives the text of an armed chip, which still ends in " ×", so each stored tag is compared
     * with that suffix added; e.g. chip "food ×" matches the entry "food", and its position is
     * unselected in allFlowLayout.
     */
    private void removeTag(String mTag) {
        for (int i = 0; i < allTags.size(); i++) {
            if ((allTags.get(i) + " ×").equals(mTag)) {
                selectedSet.remove(i);
            }
        }
        tagAdapter.setSelectedList(selectedSet);
    }

    /**
     * Every chip shares tagLayoutParams, so initView must create those params before any chip is
     * made.
     */
    private TextView createTagView(String tagText) {
        TextView tagView = new TextView(getApplicationContext());
        tagView.setTextSize(12);
        tagView.setBackgroundResource(R.drawable.label_normal);
        tagView.setTextColor(Color.parseColor("#4553C7"));
        tagView.setText(tagText);
        tagView.setLayoutParams(tagLayoutParams);
        return tagView;
    }

    /**
     * Builds the all-tags flow over allTags and passes each position whose text equals a tag in
     * allTagss to tagAdapter.i. It then seeds selectedSet from the flow's selection, so later
     * clicks and removeTag work on the same positions.
     */
    private void setupAllTagFlow() {
        tagAdapter = new TagAdapter<String>(allTags) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flag_adapter,
                        allFlowLayout, false);
                tv.setText(o);
                return tv;
            }
        };
        // Caps the list selection at five, the same limit the chip logic enforces.
        allFlowLayout.setMaxSelectCount(5);
        allFlowLayout.setAdapter(tagAdapter);
        for (int j = 0; j < allTagss.size(); j++) {
            for (int i = 0; i < allTags.size(); i++) {
                if (allTagss.get(j).equals(allTags.get(i))) {
                    tagAdapter.i(i);
                }
            }
        }
        tagAdapter.notifyDataChanged();
        selectedSet.addAll(allFlowLayout.getSelectedList());
        allFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int positions, FlowLayout parent) {
                clearDeleteMarks();
                AppTools.hideSoftInput(inputEdit);
                if (selectedTagViews.size() == 0) {
                    // Reuses addTagFromInput by placing the tag text in the input; addTagFromInput
                    // clears the input afterwards.
                    inputEdit.setText(allTags.get(positions));
                    addTagFromInput(inputEdit);
                    return false;
                }
                List<String> stringList = new ArrayList<>();
                for (int i = 0; i < selectedTagViews.size(); i++) {
                    TextView textView = selectedTagViews.get(i);
                    stringList.add(textView.getText().toString());
                }
                if (stringList.contains(allTags.get(positions))) {
                    for (int i = 0; i < stringList.size(); i++) {
                        if (allTags.get(positions).equals(stringList.get(i))) {
                            flowLayout.removeView(selectedTagViews.get(i));
                            selectedTagViews.remove(i);
                        }
                    }
                } else {
                    if (selectedTagViews.size() < 5) {
                        inputEdit.setText(allTags.get(positions));
                        addTagFromInput(inputEdit);
                    } else {
                        ToastUtil.customShow("单个文件最多添加5个标签");
                        selectedSet.remove(positions);
                        tagAdapter.setSelectedList(selectedSet);
                    }
                }
                return false;
            }

        });
        allFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Replaces selectedSet with the flow's full current selection rather than merging
                // into it.
                selectedSet.clear();
                selectedSet.addAll(selectPosSet);
            }
        });
    }

    /**
     * Reads the invoice row matched by the "path" extra and splits its tag string on single spaces
     * into allTagss. Then it loads the stored tags from preferences and makes a chip for each
     * non-empty bound tag.
     */
    private void loadTags() {
        InvoiceInfo2 invoiceInfo = SQLite.select().from(InvoiceInfo2.class)
                .where(InvoiceInfoAdapter.Path.eq(getIntent().getStringExtra("path")))
                .querySingle();

        String bindingTag = getIntent().getStringExtra("tag");
        if (!TextUtils.isEmpty(invoiceInfo.getTag())) {
            String[] bindingAllTag = invoiceInfo.getTag().split(" ");
            for (String tag : bindingAllTag) {
                allTagss.add(tag);
            }
        }
        // Empty pieces are skipped: "a b " splits into a and b, "a  b" adds an empty piece between
        // them, and an empty preference gives one empty piece.
        String[] savedAllTag = prefs.getString("tag", "").split(" ");
        for (String tag : savedAllTag) {
            if (TextUtils.isEmpty(tag)) {

            } else {
                allTags.add(tag);
            }
        }
        for (int j = 0; j < allTagss.size(); j++) {
            if (TextUtils.isEmpty(allTagss.get(j))) {

            } else {
                // A fresh, unattached EditText carries each text into addTagFromInput;
                // addInputField later replaces inputEdit with the visible input.
                inputEdit = new EditText(getApplicationContext());
                inputEdit.setText(allTagss.get(j));
                addTagFromInput(inputEdit);
            }

        }
    }

    /**
     * Adds the visible input after the chips made by loadTags; any text change disarms armed
     * chips.
     */
    private void addInputField() {
        inputEdit = new EditText(getApplicationContext());
        inputEdit.setHint("输入标签");
        inputEdit.setMinEms(4);
        inputEdit.setTextSize(12);
        // Limits typed input to 20 characters.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        inputEdit.setBackgroundResource(R.drawable.label_add);
        inputEdit.setHintTextColor(Color.parseColor("#b4b4b4"));
        inputEdit.setTextColor(Color.parseColor("#000000"));
        inputEdit.setLayoutParams(tagLayoutParams);
        flowLayout.addView(inputEdit);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearDeleteMarks();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Commits any pending input and stores the chips on the invoice row. It also merges them into
     * the stored tag list, notifies listeners and closes the screen.
     */
    private void saveTags() {
        clearDeleteMarks();
        // Leftover input becomes a chip only while fewer than five chips exist; otherwise it is
        // dropped.
        if (!TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            if (selectedTagViews.size() < 5) {
                addTagFromInput(inputEdit);
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer stringBuffer1 = new StringBuffer();
        for (TextView textView : selectedTagViews) {
            // All whitespace is stripped from each tag, and the tags are joined with a trailing
            // space; e.g. chips "a b" and "c" give "ab c ". The back handling compares this same
            // form with the "tag" extra.
            stringBuffer.append(textView.getText().toString().trim().replaceAll("\\s*", "") + " ");
            allTags.add(textView.getText().toString().trim().replaceAll("\\s*", ""));
        }
        // Updates only the row whose path matches the "path" extra.
        SQLite.update(InvoiceInfo2.class)
                .set(InvoiceInfoAdapter.Tag.eq(stringBuffer.toString()))
                .where(InvoiceInfoAdapter.Path.eq(getIntent().getStringExtra("path")))
                .execute();

        // drop duplicate tags before storing the full tag list
        for (int i = 0; i < allTags.size() - 1; i++) {
            for (int j = i + 1; j < allTags.size(); j++) {
                if (allTags.get(i).equals(allTags.get(j))) {
                    // Removing at j and then decrementing j rechecks the element that shifted into
                    // j; e.g. [a, b, a, a] with i = 0 loses both later a's and becomes [a, b].
                    allTags.remove(j--);
                }
            }
        }
        for (String allTag : allTags) {
            stringBuffer1.append(allTag + " ");
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tag", stringBuffer1.toString());
        // commit writes synchronously, so the preference is stored before the event is posted and
        // the screen closes.
        editor.commit();

        // Posts the invoice's new tag string with code 2 on the default EventBus.
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusData(2, stringBuffer.toString()));
        finish();
    }


    /**
     * Returns each armed chip to its normal text and look by removing the " ×" suffix; this relies
     * on deleteMarks and selectedTagViews having the same length.
     */
    private void clearDeleteMarks() {
        for (int i = 0; i < deleteMarks.size(); i++) {
            if (deleteMarks.get(i)) {
                TextView deleteViewCandidate = selectedTagViews.get(i);
                String tempText = deleteViewCandidate.getText().toString().replace(" ×", "");
                deleteViewCandidate.setText(tempText);
                deleteMarks.set(i, false);

                deleteViewCandidate.setBackgroundResource(R.drawable.label_normal);
                deleteViewCandidate.setTextColor(Color.parseColor("#4553C7"));
            }
        }
    }

    /**
     * Turns the input's text into a chip unless, with all whitespace removed, it is empty or
     * equals an existing chip's text stripped the same way; e.g. "a b" counts as a duplicate of
     * chip "ab". It does not enforce the five-chip limit itself, and it returns true in every
     * case.
     */
    private boolean addTagFromInput(EditText inputEditTextt) {
        String trim = inputEditTextt.getText().toString().replaceAll("\\s*", "");
        if (trim.equals("")) {
            return true;
        }
        for (TextView tagView : selectedTagViews) {
            String tagText = tagView.getText().toString().replaceAll("\\s*", "");
            if (tagText.equals(trim)) {
                inputEditTextt.setText("");
                inputEditTextt.requestFocus();
                return true;
            }
        }

        // The chip keeps the untrimmed text; whitespace is stripped only when texts are compared
        // and saved.
        final TextView tagView = createTagView(inputEditTextt.getText().toString());
        selectedTagViews.add(tagView);
        deleteMarks.add(false);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up on every tap because earlier removals shift positions.
                // The first tap arms the chip; the second removes it from the flow and from both
                // lists, and deselects its stored tag.
                int index = selectedTagViews.indexOf(tagView);
                if (!deleteMarks.get(index)) {
                    tagView.setText(tagView.getText() + " ×");
                    tagView.setBackgroundResource(R.drawable.label_del);
                    tagView.setTextColor(Color.parseColor("#ffffff"));
                    deleteMarks.set(index, true);
                } else {
                    removeTag(tagView.getText().toString());
                    flowLayout.removeView(tagView);
                    selectedTagViews.remove(index);
                    deleteMarks.remove(index);
                }
            }
        });
        flowLayout.addView(tagView);
        // Moves the input to the end of the flow's children, so new chips appear before it.
        inputEditTextt.bringToFront();
        inputEditTextt.setText("");
        inputEditTextt.requestFocus();
        return true;
    }

    private void showSaveDialog() {
        View dialogView = LayoutInflater.from(InvoiceTagActivity.this).inflate(R.layout.invoice_delete_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(InvoiceTagActivity.this).setView(dialogView).create();
        dialog.show();
        TextView titleTextView = dialogView.findViewById(R.id.dialog_title);
        TextView confirm = dialogView.findViewById(R.id.dialog_confirm);
        TextView cancel = dialogView.findViewById(R.id.dialog_cancel);
        titleTextView.setText("是否保存本此编辑");
        confirm.setText("保存");
        cancel.setText("不保存");
        View.OnClickListener dialogClickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                // Save runs saveTags, which finishes the activity itself; "don't save" just
                // finishes; either way the dialog is then dismissed.
                switch (v.getId()) {
                    case R.id.dialog_confirm:
                        saveTags();
                        break;
                    case R.id.dialog_cancel:
                        InvoiceTagActivity.this.finish();
                        break;
                }
                //关闭对话框
                dialog.dismiss();
            }
        };
        dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(dialogClickListener);
        confirm.setOnClickListener(dialogClickListener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_tag;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Pads the app bar by the status bar height on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(this, true, 0);
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this), 0, 0);
        }

        prefs = getSharedPreferences("tag", Context.MODE_PRIVATE);

        // Must exist before loadTags runs, because it creates chips with these params.
        tagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        int margins = 20;
        tagLayoutParams.setMargins(margins, margins, margins, margins);

        // Tapping the chip area commits the typed text, subject to the chip limit and the
        // total-tag limit.
        flowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // estimated total tag count after this edit
                String[] savedAllTag = prefs.getString("tag", "").split(" ");
                int page1 = savedAllTag.length;
                int page2 = selectedSet.size();
                int page3 = selectedTagViews.size();
                // Estimates the stored-tag count after this edit as stored count, minus positions
                // picked in the list, plus chips. E.g. 98 stored, 2 picked and 3 chips give 99,
                // which is allowed; 100 would be refused.
                int page4 = page1 - page2 + page3;
                // More than four chips means the five-chip limit is already reached, so the typed
                // text is discarded.
                if (selectedTagViews.size() > 4) {
                    ToastUtil.customShow("单个文件最多添加5个标签");
                    inputEdit.setText("");
                } else if (page4 > 99) {
                    ToastUtil.customShow("全部标签超出最大数，请先删除后添加");
                    inputEdit.setText("");
                } else if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    clearDeleteMarks();
                } else {
                    // Selects the matching stored tag in allFlowLayout before adding the chip, so
                    // the list and the chips stay in step.
                    for (int i = 0; i < allTags.size(); i++) {
                        if (allTags.get(i).equals(inputEdit.getText().toString())) {
                            selectedSet.add(i);
                        }
                    }
                    tagAdapter.setSelectedList(selectedSet);
                    addTagFromInput(inputEdit);
                }
            }
        });

        loadTags();
        addInputField();
        setupAllTagFlow();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back compares the chips, in the same whitespace-stripped, space-joined form saveTags
        // writes, with the "tag" extra. If they are unchanged the screen closes; otherwise a save
        // prompt opens. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            String tagName = getIntent().getStringExtra("tag");
            StringBuffer stringBuffer = new StringBuffer();
            for (TextView textView : selectedTagViews) {
                stringBuffer.append(textView.getText().toString().trim().replaceAll("\\s*", "") + " ");
            }
            if (tagName.equals(stringBuffer.toString())) {
                finish();
            } else {
                showSaveDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.confirm, R.id.back, R.id.allTag})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                saveTags();
                break;
            case R.id.back:
                String tagName = getIntent().getStringExtra("tag");
                StringBuffer stringBuffer = new StringBuffer();
                for (TextView textView : selectedTagViews) {
                    stringBuffer.append(textView.getText().toString().trim().replaceAll("\\s*", "") + " ");
                }
                if (tagName.equals(stringBuffer.toString())) {
                    finish();
                } else {
                    showSaveDialog();
                }
                break;
            case R.id.allTag:
                Intent intent = new Intent(this, InvoiceTagManageActivity.class);
                intent.putExtra("path", getIntent().getStringExtra("path"));
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void initData() {

    }
}
