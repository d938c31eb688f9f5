/*
 * Lists a document's bookmarks and lets the user jump to, delete or rename one. initView starts a
 * loader on the given executor, or on a new thread, that reads and sorts the bookmarks once and
 * then posts to handler. Handler builds the adapter and chooses between the list and the empty
 * layout. The row callbacks edit the bookmarks list in place, because the adapter shares it. A
 * delete only updates the screen here and posts an EventBusData event, while a rename goes through
 * the Document and updates the row only on success.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.BookMarkAdapter;
import com.dorvador.ofdreader.dialog.NavigationDialog;
import com.dorvador.ofdreader.dialog.RenameDialog;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDBookMark;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ValidFragment")
public class OfdBookmarkFragment extends BaseFragment {
    private static final String TAG = "OfdBookmarkFragment";

    @BindView(R.id.recycleView) RecyclerView recycleView;
    @BindView(R.id.empty_layout) RelativeLayout emptyLayout;


    private BookMarkAdapter adapter;
    private List<OFDBookMark> bookmarks;
    private NavigationDialog.NavigationListener navigationListener;
    private Document document;
    private ExecutorService executor;
    /**
     * Passed through to BookMarkAdapter; this fragment does not read it otherwise.
     */
    private boolean dialogMode;

    public OfdBookmarkFragment() {}

    public OfdBookmarkFragment(Document document, ExecutorService executor, NavigationDialog.NavigationListener navigationListener, boolean dialogMode) {
        this.document = document;
        this.executor = executor;
        this.navigationListener = navigationListener;
        this.dialogMode = dialogMode;
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bookmark_fragment;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            document = (Document) savedInstanceState.getSerializable("ofdocument");
        }

        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        Runnable loader = new Runnable() {
            @Override
            public void run() {
                try {
                    // Bookmarks are loaded and sorted by the natural order of OFDBookMark only on
                    // first use; if this throws, no message is sent and the list is never shown.
                    if(bookmarks == null) {
                        bookmarks = document.getBookMarks();
                        Collections.sort(bookmarks);
                    }
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if(executor != null) {
            executor.execute(loader);
        } else {
            new Thread(loader).start();
        }
    }

    /**
     * Created without a Looper, so it handles messages on the constructing thread's Looper, where
     * touching views is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(recycleView == null || emptyLayout == null) {
                return;
            }
            adapter = new BookMarkAdapter(getActivity(), bookmarks ,dialogMode);
            adapter.setListener(adapterListener);
            recycleView.setAdapter(adapter);

            // The message is sent only after a successful read, so bookmarks is filled by the time
            // this runs.
            if(bookmarks.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                recycleView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recycleView.setVisibility(View.VISIBLE);
            }
        }
    };

    private BookMarkAdapter.OnBookMarkActionListener adapterListener = new BookMarkAdapter.OnBookMarkActionListener() {
        @Override
        public void onItemClick(int position) {
            if(navigationListener != null) {
                // The navigation listener gets the bookmark's page, and without a listener the
                // click is ignored.
                navigationListener.onPageJump(bookmarks.get(position).getPage());
            }
        }

        @Override
        public void onDeleteClick(int position) {
            //删除书签   先删除界面事件
            OFDBookMark bookMark = bookmarks.get(position);
            // The entry is removed before the notify calls so the adapter's count already matches,
            // and unBindView drops the item manager's state for that row.
            bookmarks.remove(position);
            adapter.mItemManger.unBindView(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, bookmarks.size() - position);
            //如果没有任何数据了则提示没有书签
            if(bookmarks.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                recycleView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recycleView.setVisibility(View.VISIBLE);
            }

            // The document is not changed here; the event carries the deleted bookmark's page to
            // subscribers on the default EventBus.
            EventBus.getDefault().post(new EventBusData(1, bookMark.getPage()));
        }

        @Override
        public void onRenameClick(int position) {
            //重命名 必须先弹出对话框
            final OFDBookMark bookMark = bookmarks.get(position);

            RenameDialog renameDialog = new RenameDialog(getActivity(), "重命名书签");
            // The dialog's window is read and resized only after show.
            renameDialog.show();
            renameDialog.setDocumentAndName(bookMark.getName(), document);
            WindowManager.LayoutParams params = renameDialog.getWindow().getAttributes();
            // In landscape the width comes from DeviceUtils.getScreenHeight, and in portrait from
            // getScreenWidth.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                params.width = DeviceUtils.getScreenHeight(getActivity());
            } else {
                params.width = DeviceUtils.getScreenWidth(getActivity());
            }
            renameDialog.getWindow().setAttributes(params);
            renameDialog.setListener(new RenameDialog.RenameListener() {
                @Override
                public void onRename(String s) {
                    try {
                        // The old name identifies the bookmark in the document. The list and the
                        // row change only when modifyBookMark returns true, and exceptions are
                        // printed and otherwise ignored.
                        if(document.modifyBookMark(0, bookMark.getName(), s)) {
                            bookMark.setName(s);
                            bookmarks.set(position, bookMark);
                            adapter.notifyItemChanged(position);//刷新
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the document under the key that initView reads back.
        outState.putSerializable("ofdocument", document);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page closes any open rows through the adapter's item manager.
        if (!isVisibleToUser) {
            if(adapter!=null){
                adapter.mItemManger.closeAllItems();
            }
        }
    }
}
