/*
 * Shows the document activities the application tracks as a horizontally paged strip of thumbnails
 * and lets the user switch to, open or close them. initView takes the list from
 * OfdReaderApplication, gives it to MultitaskThumbnailAdapter and installs a listener whose
 * callbacks call back into the application and into this activity. Closing a document goes through
 * the application first. removeClosedItem then deletes its recent-file row and drops the
 * thumbnail, and the page finishes once none remain. onResume reloads the list so the strip shows
 * changes made while the page was hidden.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.MultitaskThumbnailAdapter;
import com.dorvador.ofdreader.callback.ActivityItem;
import com.dorvador.ofdreader.database.table.OpenFileInfo;
import com.dorvador.ofdreader.database.table.OpenFileInfoTable;
import com.dorvador.ofdreader.dialog.ConfirmDialog;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.PresenterInjector;

import java.io.File;
import java.util.List;

public class MultitaskThumbnailActivity extends BaseActivity
{
    @BindView(R.id.ocrRecyclerView)
    RecyclerView ocrRecyclerView;
    @BindView(R.id.appbar)
    AppBarLayout appbar;

    private MultitaskThumbnailAdapter thumbnailAdapter;

    /**
     * This is the list the adapter was given in initView, and removeItem removes from it by
     * position.
     */
    private List<ActivityItem> activityItems;

    @Override
    protected void onInitPresenters()
    {
        PresenterInjector.inject(this);
    }

    @Override
    public void initView(Bundle savedInstanceState)
    {
        // On Lollipop and later the app bar is padded at the top by the status bar height, so its
        // contents start below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            OfdUtils.setStatusBarStyle(this, true, 0);
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this), 0, 0);
        }

        thumbnailAdapter = new MultitaskThumbnailAdapter(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ocrRecyclerView.setLayoutManager(linearLayoutManager);
        ocrRecyclerView.setAdapter(thumbnailAdapter);
        // With the horizontal layout manager, the snap helper settles each fling on a single
        // thumbnail, which gives page-by-page paging.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(ocrRecyclerView);

        activityItems = OfdReaderApplication.getInstance().getActivityItems();
        thumbnailAdapter.setData(activityItems);

        thumbnailAdapter.setActionListener(new MultitaskThumbnailAdapter.ThumbnailActionListener()
        {
            @Override
            public void onItemClick(ActivityItem activityItem)
            {
                // Tapping a thumbnail only passes its activity id to the application's
                // saveDocument.
                OfdReaderApplication.getInstance().saveDocument(activityItem.getActivityId());
            }

            @Override
            public void onRemoveItem(final ActivityItem activityItem, final int index)
            {
                // A document without unsaved changes is closed at once; otherwise the dialog below
                // decides.
                if (OfdReaderApplication.getInstance().hasUnsavedChanges(activityItem.getActivityId()))
                {
                    // 提示是否保存文件
                    final ConfirmDialog dialog = new ConfirmDialog(getContext(), "保存");
                    dialog.show();
                    dialog.setMessage("是否保存对文档的修改？");
                    dialog.setTextsWithoutMessage("取消", "不保存", "保存");
                    // The window attributes are read after show() and written back with a new
                    // width. In landscape the width is the value DeviceUtils reports as screen
                    // height; otherwise it is the screen width.
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        lp.width = DeviceUtils.getScreenHeight(getContext());
                    else
                        lp.width = DeviceUtils.getScreenWidth(getContext());
                    dialog.getWindow().setAttributes(lp);
                    dialog.setClickListener(new ConfirmDialog.ClickListener()
                    {
                        @Override
                        public void onCancel()
                        {
                            // Cancel leaves the document open and its thumbnail in place.
                            dialog.dismiss();
                        }

                        @Override
                        public void onNeutral()
                        {
                            // The neutral button closes the document without saving it.
                            dialog.dismiss();
                            OfdReaderApplication.getInstance().closeDocument(activityItem.getActivityId());
                            removeClosedItem(activityItem, index);
                        }

                        @Override
                        public void onConfirm()
                        {
                            dialog.dismiss();
                            // Saving runs before closing, so the changes are written while the
                            // document is still open.
                            OfdReaderApplication.getInstance().saveDocument(activityItem.getActivityId());
                            OfdReaderApplication.getInstance().closeDocument(activityItem.getActivityId());
                            removeClosedItem(activityItem, index);
                        }
                    });
                }
                else
                {
                    OfdReaderApplication.getInstance().closeDocument(activityItem.getActivityId());
                    removeClosedItem(activityItem, index);
                }
            }

            @Override
            public void onOpenFile(String path)
            {
                Intent intent = new Intent(MultitaskThumbnailActivity.this, OfdActivity.class);
                // The file is passed as a Serializable extra, and tmp_file is passed as false.
                intent.putExtra("OFD_FILE", new File(path));
                intent.putExtra("tmp_file", false);
                startActivity(intent);
            }

            @Override
            public void onOpenRecentlyRead()
            {
                Intent intent = new Intent(MultitaskThumbnailActivity.this, RecentlyReadActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Deletes the recent-file row matching the item's path and removes its thumbnail.
     */
    private void removeClosedItem(ActivityItem activityItem, int index)
    {
        // Deletion matches on file path, so every OpenFileInfo row with that path is removed, not
        // only one.
        SQLite.delete().from(OpenFileInfo.class)
                .where(OpenFileInfoTable.filePath.eq(activityItem.getFilePath()))
                .execute();

        // The row is deleted before the thumbnail is dropped. Index is the adapter position
        // reported by the listener.
        removeItem(index);
    }

    private void removeItem(int index)
    {
        // remove(int) removes by position; an index outside the list throws
        // IndexOutOfBoundsException.
        activityItems.remove(index);
        if (activityItems.size() == 0)
        {
            // With no documents left there is nothing to show, so the page closes.
            finish();
        }
        else
        {
            // Before redrawing, the adapter is refilled from the application's current list rather
            // than from the local one.
            thumbnailAdapter.setData(OfdReaderApplication.getInstance().getActivityItems());
            thumbnailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadData()
    {
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This reload runs on every resume, including the first one after initView, so documents
        // opened or closed elsewhere are reflected.
        thumbnailAdapter.setData(OfdReaderApplication.getInstance().getActivityItems());
        thumbnailAdapter.notifyDataSetChanged();
    }

    @OnClick(
            {
                    R.id.back,
                    R.id.empty
            })
    public void OnClick(View view)
    {
        // Any id other than these two is ignored.
        switch (view.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.empty:
                // The empty area closes the page as back does.
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutResId()
    {
        // This layout must contain the ocrRecyclerView, appbar, back and empty views, because the
        // binding looks each one up as required.
        return R.layout.activity_pic;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }
}
