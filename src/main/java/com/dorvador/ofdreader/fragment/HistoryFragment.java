/*
 * Fragment that inflates the history_fragment layout and keeps BaseFragment's empty view and data
 * hooks; it loads nothing itself.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdview.document.Document;

import java.io.File;

@SuppressLint("ValidFragment")
public class HistoryFragment extends BaseFragment {


    private File file;

    /**
     * The no-argument constructor lets the framework recreate the fragment; the Document
     * constructor is for callers that create it directly.
     */
    public HistoryFragment() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.history_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();
    }

    @Override
    public void initData() {

    }

    public HistoryFragment(Document document) {
    }
}
