/*
 * Filters a list of invoice records by a typed keyword on a worker thread and shows the matches
 * with a count. onTextInput and onResume each replace searchThread with a new SearchThread that
 * scans allItems into its own found list. When the scan finishes, the thread posts itself to
 * handler. On the main thread, handler accepts only the message from the current searchThread. It
 * copies that thread's matches into results, the list shared with the adapter, and updates the
 * count text. onResume also reloads allItems from the database before searching again.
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

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.InvoiceClipActivity;
import com.dorvador.ofdreader.adapter.InvoiceListAdapter;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.dialog.OnTextInputListener;
import com.dorvador.ofdreader.widget.SimpleDividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class InvoiceSearchFragment extends BaseFragment implements OnTextInputListener {
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.text)
    TextView mText;

    private InvoiceListAdapter adapter;
    /**
     * The same list instance is given to the adapter and is refilled in place; item clicks index
     * into it by position, so it must match what the adapter shows.
     */
    private List<InvoiceInfo2> results = new ArrayList<>();
    /**
     * Read by the worker thread during a scan; onResume swaps in a freshly queried list before
     * starting the next thread.
     */
    private List<InvoiceInfo2> allItems;
    private Activity activity;
    /**
     * The last text received; onResume reuses it so returning to the screen reruns the same
     * search.
     */
    private String keyword;

    public InvoiceSearchFragment(Activity activity, List<InvoiceInfo2> allItems) {
        this.allItems = allItems;
        this.activity = activity;
    }

    /**
     * Each new keyword discards the old results and starts a fresh search thread. The old thread
     * is flagged as cancelled, so it returns at once if it has not begun scanning; if it has,
     * the handler drops its matches.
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

    public TouchCallback touchCallback;

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public interface TouchCallback {
        void onTouched();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(
                new SimpleDividerItemDecoration(
                        getActivity(), LinearLayoutManager.VERTICAL));
        // The callback only observes touches; returning false leaves the event unconsumed, so
        // scrolling and item clicks still work.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(touchCallback != null) {
                    touchCallback.onTouched();
                }
                return false;
            }
        });
        adapter = new InvoiceListAdapter(getActivity());
        adapter.refreshData(results);
        adapter.setFromSearch(true);
        adapter.setListener(itemListener);
        recyclerView.setAdapter(adapter);
        // The count starts from whatever results holds when the view is built, typically 0 before
        // any search completes.
        mText.setText("共找到 " + results.size() + " 条");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A finished thread needs no cancelling; a live one is flagged, and its later message is
        // still filtered by handler.
        if(searchThread.isAlive()) {
            searchThread.setCancelled(true);
            searchThread.interrupt();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload all invoices and rerun the search with the current keyword
        allItems = SQLite.select().from(InvoiceInfo2.class).where().queryList();
        results.clear();
        searchThread.interrupt();
        searchThread.setCancelled(true);
        searchThread = new SearchThread();
        searchThread.setKeyword(keyword).start();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recently_search_fragment;
    }

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();
    }

    @Override
    public void onInitListeners() {

    }

    public InvoiceListAdapter.OnInvoiceActionListener itemListener = new InvoiceListAdapter.OnInvoiceActionListener() {
        @Override
        public void onItemClick(InvoiceInfo2 info, int position, boolean isChecked) {
            ((InvoiceClipActivity) activity).onSearchItemClick(results.get(position), isChecked);
        }

        @Override
        public void onMoreClick(int position) {
        }
    };
    SearchThread searchThread = new SearchThread();
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Threads that were replaced can still finish and post; comparing msg.obj with the
            // current searchThread by identity discards their stale matches.
            if (msg.obj != searchThread) {
                return;
            }
            // Clearing first keeps results equal to exactly one thread's matches, even if a search
            // started via onResume had already cleared it.
            results.clear();
            results.addAll(searchThread.found);
            mText.setText("共找到 " + results.size() + " 条");
            // With no matches the list is hidden and only the count text, "共找到 0 条", remains
            // visible.
            if (results.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                adapter.refreshData(results);
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }
    };

    class SearchThread extends Thread {
        String keyword;
        /**
         * Checked once at the start of run; a scan already in progress continues to the end and
         * relies on the handler's identity check.
         */
        boolean cancelled;
        /**
         * Each thread fills its own list, so matches from different searches never mix.
         */
        List<InvoiceInfo2> found = new ArrayList<>();

        public SearchThread setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            if(cancelled) {
                return;
            }
            for (int i = 0; i < allItems.size(); i++) {
                InvoiceInfo2 fileInfo = allItems.get(i);
                if(fileInfo == null) {
                    continue;
                }
                // A record matches when the keyword is a case-sensitive substring of its file
                // name, seller name or buyer name. For example, keyword "abc" matches path
                // "/x/abc.ofd". Null entries are skipped.
                if (new File(fileInfo.getPath()).getName().contains(keyword)
                        || fileInfo.getSellerName().contains(keyword)
                        || fileInfo.getBuyerName().contains(keyword)
                )
                    found.add(fileInfo);
            }
            // Sends this thread as msg.obj; handleMessage compares it against searchThread to
            // decide whether to show the matches.
            handler.obtainMessage(0, this).sendToTarget();
        }
    }
}
