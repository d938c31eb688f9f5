/*
 * Binds a list of OfdFileModel entries to swipeable rows showing name, size, creation time and a
 * thumbnail. For each row it looks up a stored thumbnail record in the DocAnnotation table by
 * document path and pixel width. A current record is decoded straight away; otherwise
 * ThumbnailCache builds one asynchronously, but only while the list is not scrolling. A scroll
 * listener, attached to the parent RecyclerView when the first holder is created, keeps the
 * scrolling flag and redraws every row once scrolling stops, so the skipped thumbnails are
 * requested then. Surface taps and the delete button are passed by position to an
 * OnFileActionListener.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callback.FileResultCallback;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.swipelayout.SwipeLayout;
import com.dorvador.commonlibs.swipelayout.adapters.RecyclerSwipeAdapter;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.database.table.DocAnnotation;
import com.dorvador.ofdreader.database.table.DocAnnotationTable;
import com.dorvador.ofdreader.model.OfdFileModel;
import com.dorvador.ofdreader.thumbnail.ThumbnailCache;
import com.dorvador.ofdreader.util.MethodCallGuard;

import java.io.File;
import java.util.List;

/**
 * OFD文件列表适配器
 */
public class ImportSearchAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference and not copied, so changes the caller makes to this list show up on the
     * next bind; getItemCount reports 0 when it is null.
     */
    List<OfdFileModel> files;

    public OnFileActionListener listener;
    private RecyclerView recyclerView;
    /**
     * Written only by the scroll listener: true for any non-idle state such as dragging or
     * settling, false once idle. onBindViewHolder reads it to decide whether to start thumbnail
     * generation.
     */
    private boolean isScrolling;

    public ImportSearchAdapter(Context context, List<OfdFileModel> files) {
        this.files = files;
        this.context = context;
    }

    public void setListener(OnFileActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is cast to RecyclerView and the scroll listener is added only once, because
        // the field stays set after the first holder is created.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) parent;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isScrolling = false;
                        // Rebinding every row when scrolling stops runs the thumbnail lookup again
                        // for rows bound during the scroll, which skipped generation.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        isScrolling = true;
                    }
                }
            });
        }
        View view = LayoutInflater.from(context).inflate(R.layout.import_file_item, parent, false);
        return new ViewFileHolder(view);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Same swipe layout id that ViewFileHolder looks up in each item.
        return R.id.swip;
    }

    @Override
    public int getItemCount() {
        return files != null ? files.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final OfdFileModel model = files.get(position);
        if (viewHolder instanceof ViewFileHolder) {
            final ViewFileHolder ViewFileHolder = (ViewFileHolder) viewHolder;
            ViewFileHolder.fileName.setText(model.getName());
            ViewFileHolder.fileSize.setText(model.getSize());
            ViewFileHolder.fileTime.setText(model.getCreatTime());
            ViewFileHolder.fileTime.setVisibility(View.VISIBLE);
            ViewFileHolder.thumbnail.setBackgroundResource(R.drawable.bg_rectangle);
            ViewFileHolder.swipeLayout.setSwipeEnabled(false);
            // Holders are recycled, so the old bitmap is cleared and the view is tagged with its
            // new position before any async load starts; the callbacks compare against this tag.
            ViewFileHolder.thumbnail.setImageBitmap(null);
            ViewFileHolder.thumbnail.setTag(position);

            // This 30 dp width is both a lookup condition and the width passed to loadImportThumbnail,
            // so the two must stay equal.
            int thumbWidth = DeviceUtils.dip2px(context, 30);
            try {
                // The record must match both path and width, so a thumbnail stored at another
                // width counts as missing and a new one is generated.
                SQLOperator[] conditions = new SQLOperator[2];
                conditions[0] = DocAnnotationTable.OFD_DOC_PATH.eq(model.getPath());
                conditions[1] = DocAnnotationTable.WIDTH.eq((float) thumbWidth);
                DocAnnotation docAnnotation = new Select().from(DocAnnotation.class)
                        .where(conditions)
                        .querySingle();
                // A missing record or one marked as needing update leads to generation; otherwise
                // the stored file is decoded synchronously on the binding thread.
                if (docAnnotation == null || docAnnotation.isNeedUpdate()) {
                    // 滚动中不生成缩略图，停止滚动后刷新列表再生成
                    if (!isScrolling) {
                        ThumbnailCache.getInstance(context).loadImportThumbnail(position, model.getPath(), thumbWidth, new FileResultCallback() {
                            @Override
                            public void onResult(int position, File file) {
                                // The holder may have been rebound before the thumbnail was ready.
                                // For example, a load started for position 3 whose view is now
                                // tagged 17 is ignored.
                                if (position == (int) ViewFileHolder.thumbnail.getTag()) {
                                    ViewFileHolder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                                }
                            }
                        });

                        // The needUpdate flag is cleared as soon as the request is issued, not
                        // when the thumbnail arrives.
                        if (docAnnotation != null && docAnnotation.isNeedUpdate()) {
                            docAnnotation.setNeedUpdate(false);
                            docAnnotation.update();
                        }
                    }
                } else {
                    ViewFileHolder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(new File(docAnnotation.getThumbnailPath()).getAbsolutePath()));
                }
            } catch (SQLiteException e) {
                // When the lookup throws SQLiteException, generation is requested without checking
                // isScrolling.
                ThumbnailCache.getInstance(context).loadImportThumbnail(position, model.getPath(), thumbWidth, new FileResultCallback() {
                    @Override
                    public void onResult(int position, File file) {
                        if (position == (int) ViewFileHolder.thumbnail.getTag()) {
                            ViewFileHolder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                        }
                    }
                });
            }

            ViewFileHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MethodCallGuard.isSuppressed(ViewFileHolder.swipeLayout)) {
                        return;
                    }
                    // While the item manager's first open entry is anything other than -1, a tap
                    // only closes open swipe menus and does not open the file.
                    if (mItemManger.getOpenItems().get(0) != -1) {
                        closeAllItems();
                        return;
                    }
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            ViewFileHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The delete button reports action type 0 and then closes all swipe menus.
                        listener.onItemAction(position, 0);
                    }
                    mItemManger.closeAllItems();
                }
            });
        }
        // Every holder is registered with the swipe item manager after its listeners are set,
        // including holders that are not ViewFileHolder.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    /**
     * Caches the views of import_file_item; swipeLayout uses the same id that
     * getSwipeLayoutResourceId returns.
     */
    public class ViewFileHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView fileName;
        TextView fileSize;
        TextView fileTime;
        ImageView thumbnail;
        TextView deleteButton;

        public ViewFileHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swip);
            fileName = itemView.findViewById(R.id.ofdFileName);
            fileSize = itemView.findViewById(R.id.ofdFileSize);
            fileTime = itemView.findViewById(R.id.ofdFileTime);
            thumbnail = itemView.findViewById(R.id.imageView);
            deleteButton = itemView.findViewById(R.id.delete);
        }
    }

    /**
     * onItemClick receives surface taps. onItemAction receives the row position and an action
     * type, which is 0 from the delete button.
     */
    public interface OnFileActionListener {
        void onItemClick(int position);

        void onItemAction(int position, int type);
    }
}
