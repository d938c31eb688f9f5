/*
 * Lists the fonts of a Document in a RecyclerView. The document comes from the constructor or,
 * after recreation, from saved state under "ofdocument". initView builds the FontListAdapter once
 * and reads the font list. It then hands both the list and the RecyclerView to the adapter before
 * refreshing it.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.FontListAdapter;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDFont;

import java.util.List;

@SuppressLint("ValidFragment")
public class FontFragment extends BaseFragment {
    @BindView(R.id.recycle)
    RecyclerView recycleView;
    private FontListAdapter adapter;
    private Document document;
    private List<OFDFont> fonts;

    public FontFragment() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // With no document nothing is loaded or shown; a recreated fragment has the document it
        // saved.
        if (document != null) {
            // The adapter is kept across calls, so a repeated initView reuses it instead of
            // building a new one.
            if (adapter == null) {
                adapter = new FontListAdapter(getActivity());
            }
            try {
                // If reading fails, fonts keeps its earlier value, null on the first call, and
                // that is what the adapter receives.
                fonts = document.getFontList();
            } catch (Exception e) {
            }
            recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recycleView.setAdapter(adapter);
            adapter.setFonts(fonts, recycleView);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.font_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            document = (Document) savedInstanceState.getSerializable("ofdocument");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that a fragment recreated through the no-argument constructor can restore its
        // document in onCreate.
        outState.putSerializable("ofdocument", document);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();
    }

    @Override
    public void initData() {

    }

    public FontFragment(Document document) {
        this.document = document;
    }
}
