/*
 * Shows keyword search hits for an OFDView document as a list with a count line, and hands the hit
 * the user picks back to a SearchPresenter. Building the fragment with a presenter and a view
 * starts a SearchTextTask on the view's executor. Each onTextInput resets the shown count and
 * enqueues the new keyword on that task. showResults takes a finished result set and updates the
 * adapter, the count and the list's visibility. Item taps pass the full hit list plus the tapped
 * hit to the presenter, list touches notify an optional SearchTouchListener, and onDestroy stops
 * the task.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.SearchResultAdapter;
import com.dorvador.ofdreader.dialog.OnTextInputListener;
import com.dorvador.ofdreader.model.OfdTextModel;
import com.dorvador.ofdreader.presenter.SearchPresenter;
import com.dorvador.ofdreader.task.SearchTextTask;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.models.SearchText;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment searches only when built through the constructor that takes a presenter and a
 * view, which is why the lint check for fragment constructors is suppressed; the one without
 * arguments lets the system recreate it.
 */
@SuppressLint("ValidFragment")
public class OfdSearchResultFragment extends BaseFragment implements OnTextInputListener {

    private final static String TAG = "OfdSearchResultFragment";
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.text)
    TextView mText;

    /**
     * Starts as an empty list so onTextInput can clear it before any results exist; showResults
     * replaces the whole reference rather than filling it.
     */
    List<OfdTextModel> textModels = new ArrayList<>();
    SearchResultAdapter adapter;
    SearchTouchListener touchListener;
    List<SearchText> searchTexts;
    String keyword;

    SearchPresenter presenter;
    OFDView ofdView;
    private SearchTextTask searchTask;

    /**
     * With this constructor presenter, ofdView and searchTask stay null, which is why onDestroy
     * checks searchTask before stopping it.
     */
    public OfdSearchResultFragment() {
    }

    public OfdSearchResultFragment(SearchPresenter presenter, OFDView ofdView) {
        this.presenter = presenter;
        this.ofdView = ofdView;
        searchTask = new SearchTextTask(this,ofdView);
        // Runs on the OFDView's own executor service rather than the AsyncTask default, so
        // searching shares that view's worker threads.
        searchTask.executeOnExecutor(ofdView.getExecutorService());
    }


    @Override
    public void onTextInput(String content) {
        // Clears and shows a zero count before the new query is queued, so the previous keyword's
        // total is not left on screen; mText is null while the view is not bound.
        textModels.clear();
        if (mText != null) {
            mText.setText("共找到 " + textModels.size() + " 条");
        }

        // Kept for showResults, which passes it to the adapter along with the hits.
        keyword = content;

        searchTask.enqueue(content);
    }

    public void showResults( List<SearchText> searchTexts, List<OfdTextModel> textModels) {
        this.searchTexts = searchTexts;
        this.textModels = textModels;
        // Results are stored even when the view is not bound, so the item-click handler has
        // current lists; only the widget updates are skipped.
        if (mText == null) {
            return;
        }
        adapter.setData(this.textModels, keyword);
        mText.setText("共找到 " + this.textModels.size() + " 条");
        // With 0 hits the list is hidden and only the count line shows; with, for example, 3 hits
        // the list is shown.
        if (this.textModels.size() > 0) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    public void setTouchListener(SearchTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ofd_search_result_fragmet;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        adapter = new SearchResultAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes textModels, the same list handed to the adapter, so a tapped
                // row maps straight to its SearchText.
                if (textModels != null && textModels.size() > 0) {
                    SearchText searchText = textModels.get(position).getSearchText();
                    presenter.onSearchFinished(searchTexts, searchText);
                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchListener != null) {
                    touchListener.onSearchTouched();
                }
                // Returning false leaves the event unconsumed, so the ListView still scrolls and
                // fires item clicks after the listener is told.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        if (searchTask != null){
            // cancelSearch is called before cancel(true), which also interrupts the task's thread
            // if it is running.
            searchTask.cancelSearch();
            searchTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onDataReady() {

    }

    public interface SearchTouchListener {
        void onSearchTouched();

    }
}
