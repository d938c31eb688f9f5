/*
 * Shows recently read documents, newest first, so the user can pick files to merge, then hands the
 * picks to FileMergeActivity. initView loads every RecentlyReadDoc row, sorts the rows by last
 * read time and turns them into paths. It passes those paths to FileMergeSelectAdapter together
 * with filePath, which comes from the launching intent's OFD_FILE_PATH extra. The select button is
 * dimmed and disabled whenever the adapter reports no selected files. A 3003 result from
 * FileMergeActivity replaces the adapter's selection with the returned "adapter" path list.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.FileMergeSelectAdapter;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.model.ActivityModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import androidx.annotation.Nullable;

public class FileMergeSelectActivity extends BaseActivity {


    /**
     * Paths of recent documents in display order. initView clears it first, so a repeated call
     * does not append duplicates.
     */
    List<String> filePaths = new ArrayList<>();

    @BindView(R.id.selectFile)
    TextView selectFile;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    LinearLayout empty_layout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_file_merge_select;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        filePaths.clear();

        List<RecentlyReadDoc> list = new Select().from(RecentlyReadDoc.class).queryList();

        // Sorts newest first. A doc read at 2000 ms comes before one read at 1000 ms, because
        // compare returns -1 when the first time is larger.
        Collections.sort(list, new Comparator<RecentlyReadDoc>() {
            @Override
            public int compare(RecentlyReadDoc o1, RecentlyReadDoc o2) {
                Date readTime1 = o1.getLastReadTime();
                Date readTime2 = o2.getLastReadTime();
                if (readTime1.getTime() > readTime2.getTime()) {
                    return -1;
                } else if (readTime1.getTime() == readTime2.getTime()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });

        for (RecentlyReadDoc doc : list) {
            filePaths.add(doc.getOfdDoc().getPath());
        }

        // With no recent documents, the list and button are hidden and the empty placeholder is
        // shown. The adapter is still set up below with the empty list.
        if (filePaths.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            selectFile.setVisibility(View.GONE);
            empty_layout.setVisibility(View.VISIBLE);
        }


        adapter = new FileMergeSelectAdapter(this);
        adapter.setData(filePaths, null, filePath);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // If the adapter starts with no selection, the button starts disabled at half opacity. The
        // listener below re-enables it once any file is checked.
        if (adapter.getSelectedFiles().size() == 0) {
            selectFile.setAlpha(0.5f);
            selectFile.setEnabled(false);
        }

        adapter.setOnItemCheckListener(new FileMergeSelectAdapter.OnItemCheckListener() {
            @Override
            public void onItemCheck(int position) {
                if (adapter.getSelectedFiles().size() == 0) {
                    selectFile.setAlpha(0.5f);
                    selectFile.setEnabled(false);
                } else {
                    selectFile.setAlpha(1f);
                    selectFile.setEnabled(true);
                }
            }
        });

        OfdReaderApplication.addSecondActivity(new ActivityModel(this, true));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3003 is both the request code used in onClick and the result code expected back, and
        // only that pair is handled. Clearing first makes the returned paths the whole selection
        // rather than an addition to it.
        if (requestCode == 3003 && resultCode == 3003) {
            adapter.clearSelection();
            adapter.selectPaths(data.getStringArrayListExtra("adapter"));
        }
    }

    private FileMergeSelectAdapter adapter;

    private String filePath;

    @OnClick({R.id.back, R.id.selectFile})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.selectFile:
                // Repeats the disabled-button rule, so a click with an empty selection starts
                // nothing.
                if (adapter.getSelectedFiles().size() == 0) {
                    return;
                }
                Intent intent = new Intent(FileMergeSelectActivity.this, FileMergeActivity.class);
                intent.putStringArrayListExtra("FileMergeSelect", adapter.getSelectedFiles());
                intent.putExtra("currentFile", filePath);
                // The merge screen gets the selected paths and the current file, and its reply is
                // handled in onActivityResult.
                startActivityForResult(intent, 3003);
                break;
        }
    }

    @Override
    public void onInitData() {

    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        super.parseArgumentsFromIntent(intent);
        // filePath stays null when the extra is absent. It is passed to the adapter and forwarded
        // as currentFile.
        filePath = intent.getStringExtra("OFD_FILE_PATH");
    }
}
