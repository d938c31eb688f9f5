/*
 * Filters a fixed list of recently read records by file name as the user types and shows the
 * matches. Each keyword starts a SearchThread that scans allRecords and then posts itself to
 * updateHandler. The handler copies that thread's matches into results, the list the adapter
 * displays, but only when the poster is still the current searchThread. A tapped match is handed
 * to the host activity, and any touch on the list is reported to touchListener.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.RecentlyReadActivity;
import com.dorvador.ofdreader.adapter.RecentlyReadListAdapter;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.dialog.OnTextInputListener;
import com.dorvador.ofdreader.widget.SimpleDividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class RecentlySearchFragment extends BaseFragment implements OnTextInputListener {

    @BindView(R.id.recycleView)
    RecyclerView recyclerView;

    @BindView(R.id.text)
    TextView mText;

    private List<RecentlyReadDoc> results = new ArrayList<>();

    SearchThread searchThread = new SearchThread();

    private RecentlyReadListAdapter adapter;

    private String keyword;

    private List<RecentlyReadDoc> allRecords;

    private Activity activity;

    public RecentlySearchFragment(Activity activity,List<RecentlyReadDoc> records) {
        allRecords = records;
        this.activity = activity;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recently_search_fragment;
    }


    /**
     * Each new input clears the results and starts a new search thread. The old thread is flagged
     * cancelled, but run reads that flag only once, before its loop begins; updateHandler shows
     * only the newest thread's matches.
     */
    @Override
    public void onTextInput(String text) {
        results.clear();
        keyword = text;

        searchThread.interrupt();
        searchThread.setCancelled(true);

        searchThread = new SearchThread();
        searchThread.setKeyword(text).start();
    }

    public interface SearchTouchListener{
        public void onTouched();
    }

    public SearchTouchListener touchListener;

    public void setTouchListener(SearchTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(touchListener != null){
                    touchListener.onTouched();
                }
                // Returning false leaves the touch unconsumed, so the list still scrolls and its
                // items still receive clicks.
                return false;
            }
        });

        adapter = new RecentlyReadListAdapter(getActivity(),null);
        adapter.setHideActions(true);
        // The handler refills this same results list in place and then calls notifyDataSetChanged,
        // so this list object is never swapped for another.
        adapter.setRecords(results);
        adapter.setListItemListener(itemClickListener);
        adapter.setEnableItemMenu(false);

        recyclerView.setAdapter(adapter);

        mText.setText("共找到 " + results.size() + " 条");
    }

    /**
     * position indexes results, and activity must be a RecentlyReadActivity, or the cast throws
     * ClassCastException.
     */
    public RecentlyReadListAdapter.ListItemListener itemClickListener = new RecentlyReadListAdapter.EmptyListItemListener(){

        @Override
        public void onItemClick(int position) {

            ((RecentlyReadActivity)activity).openFromSearch(results.get(position));
        }
    };

    /**
     * Each thread holds its own keyword and match list, so the matches of a superseded thread
     * never mix with the current ones.
     */
    class SearchThread extends Thread {
        String keyword;
        boolean cancelled;
        List<RecentlyReadDoc> found = new ArrayList<>();

        public SearchThread setKeyword(String keyword){
            this.keyword = keyword;
            return this;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            if(!cancelled) {
                for (int i = 0; i < allRecords.size(); i++) {
                    RecentlyReadDoc doc = allRecords.get(i);
                    if(doc != null && doc.getOfdDoc() != null) {
                        // A case-sensitive substring test on the file name only, not the
                        // directories: keyword "report" matches "/sdcard/docs/annual report.ofd",
                        // but "docs" does not. Records with no document are skipped.
                        if (new File(doc.getOfdDoc().getPath()).getName().contains(keyword)) {
                            found.add(doc);
                        }
                    }
                }

                // Sends the thread itself as obj so that updateHandler can tell by identity which
                // search produced the message.
                updateHandler.obtainMessage(0, this).sendToTarget();
            }
        }
    }

    Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Drops the results of any thread that a later keyword has replaced.
            if (msg.obj != searchThread) {
                return;
            }
            results.clear();
            results.addAll(searchThread.found);
            mText.setText("共找到 "+results.size()+" 条");

            // With no matches the list view is hidden rather than refreshed; the count text still
            // shows 0.
            if(results.size() > 0){
                recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }else{
                recyclerView.setVisibility(View.GONE);
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a running thread is flagged, and a scan already inside its loop runs to completion
        // and still posts to updateHandler.
        if (searchThread.isAlive()) {
            searchThread.setCancelled(true);
            searchThread.interrupt();
        }
    }

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();
    }

    @Override
    public void refresh() {
    }
}
