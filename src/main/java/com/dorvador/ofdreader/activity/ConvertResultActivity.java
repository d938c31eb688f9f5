/*
 * Lists the outcome of a batch conversion. parseArgumentsFromIntent takes the "converts" list from
 * the intent, and initView hands it to a ConvertResultAdapter shown in a vertical RecyclerView.
 * The adapter reports a tapped row's file path through OnFileClickListener, and the page opens
 * that path in OfdActivity only if the file still exists. The back button finishes the page.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.ConvertResultAdapter;
import com.dorvador.ofdreader.model.ConvertResultModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of a batch conversion (FileMergeActivity): one row per file from the "converts" list,
 * checked when its conversion succeeded. Tapping a row opens that file in the reader.
 */
public class ConvertResultActivity extends BaseActivity {

    /**
     * Stays an empty list when the extra is absent, so the adapter never receives null.
     */
    private List<ConvertResultModel> converts = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_convert_result;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        super.parseArgumentsFromIntent(intent);
        // The cast checks only that the extra is a List; its elements are taken as
        // ConvertResultModel without a check.
        List<ConvertResultModel> list = (List<ConvertResultModel>) intent.getSerializableExtra("converts");
        if (list != null) {
            converts = list;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ConvertResultAdapter adapter = new ConvertResultAdapter(this);
        adapter.setResults(converts);
        adapter.setOnFileClickListener(new ConvertResultAdapter.OnFileClickListener() {
            @Override
            public void onFileClick(String filePath) {
                File file = new File(filePath);
                // A converted file may be gone by the time its row is tapped, so the toast is
                // shown instead of opening the reader on a missing path.
                if (!file.exists()) {
                    ToastUtil.customShow("打开失败");
                    return;
                }
                Intent intent = new Intent(ConvertResultActivity.this, OfdActivity.class);
                intent.putExtra("OFD_FILE", file);
                intent.putExtra("tmp_file", false);
                intent.putExtra("OFD_SOURCE", "转换PDF");
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
