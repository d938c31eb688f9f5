/*
 * Lists the files and folders of a directory in a swipeable list, with one layout for entries
 * flagged by isOfdFile and another for folders. File rows show the name, size, time and an icon
 * picked from the path suffix, plus a delete action. Folder rows show a common mark and actions to
 * toggle that mark or delete. On both kinds, a tap first closes any open swiped row and passes a
 * guard before it reaches onItemClick, and each action reports onItemAction with a type code and
 * then closes open rows. The first created holder attaches a scroll listener that tracks scrolling
 * and rebinds all rows when it stops.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.commonlibs.swipelayout.SwipeLayout;
import com.dorvador.commonlibs.swipelayout.adapters.RecyclerSwipeAdapter;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.OfdFileModel;
import com.dorvador.ofdreader.util.MethodCallGuard;

import java.util.List;

public class ImportFileAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    List<OfdFileModel> files;
    private Context context;
    private Drawable folderIcon;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_FILE = 1;
    private static final int TYPE_FOLDER = 0;

    /**
     * Swaps the list without notifying, so rows change only after the caller triggers a notify.
     */
    public void setFiles(List<OfdFileModel> files) {
        this.files = files;
    }

    private RecyclerView recyclerView;

    public ImportFileAdapter(Context context, List<OfdFileModel> files) {
        this.files = files;
        this.context = context;
        folderIcon = context.getResources().getDrawable(R.drawable.folder_icon);
    }

    public OnFileItemListener itemListener;

    public void setItemListener(OnFileItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemCount() {
        if (files != null) {
            return files.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Entries whose isOfdFile is true use the file layout and all others use the folder
        // layout; the choice is made by the flag, not by the suffix.
        if (files.get(position).isOfdFile()) { // 是文件
            return TYPE_FILE;
        } else {
            return TYPE_FOLDER;
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swip;
    }

    /**
     * Set by the scroll listener: true while the list is dragging or settling, false once it is
     * idle.
     */
    private boolean scrolling;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        OfdFileModel file = files.get(position);
        if (holder instanceof ViewFileHolder) {
            ((ViewFileHolder) holder).nameText.setText(file.getName());
            ((ViewFileHolder) holder).sizeText.setText(file.getSize());
            ((ViewFileHolder) holder).timeText.setText(file.getCreatTime());
            ((ViewFileHolder) holder).timeText.setVisibility(View.VISIBLE);
            // The suffix is whatever follows the last dot in the full path, e.g.
            // "/docs/a.b/report.OFD" gives "OFD". A path with no dot yields the whole path,
            // because lastIndexOf returns -1 and adding 1 gives 0.
            String suffix = file.getPath().substring(file.getPath().lastIndexOf(".") + 1);
            // Matching ignores case, and only ofd, png and pdf set an icon; for any other suffix
            // the background is not touched, so a reused view keeps the icon it had.
            if ("ofd".equalsIgnoreCase(suffix)) {
                ((ViewFileHolder) holder).iconView.setBackgroundResource(R.drawable.list_ofd);
            } else if ("png".equalsIgnoreCase(suffix)) {
                ((ViewFileHolder) holder).iconView.setBackgroundResource(R.drawable.list_image);
            } else if ("pdf".equalsIgnoreCase(suffix)) {
                ((ViewFileHolder) holder).iconView.setBackgroundResource(R.drawable.list_pdf);
            }

            ((ViewFileHolder) holder).swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a row is swiped open, a tap only closes the open rows; -1 in the first
                    // open-item entry marks that no row is open.
                    if (mItemManger.getOpenItems().get(0) != -1) {
                        closeAllItems();
                        return;
                    }
                    // A tap on a layout that MethodCallGuard reports as suppressed is dropped.
                    if (MethodCallGuard.isSuppressed(((ViewFileHolder) holder).swipeLayout)) {
                        return;
                    }
                    if (itemListener != null) {
                        itemListener.onItemClick(position);
                    }
                }
            });

            ((ViewFileHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // Type 1 means delete, the same code the folder delete uses.
                        itemListener.onItemAction(position, 1);
                    }
                    mItemManger.closeAllItems();
                }
            });

        } else if (holder instanceof ViewFolderHolder) {
            ((ViewFolderHolder) holder).nameText.setText(file.getName());
            ((ViewFolderHolder) holder).nameText.setCompoundDrawablesWithIntrinsicBounds(folderIcon, null, null, null);
            ((ViewFolderHolder) holder).nameText.setCompoundDrawablePadding(20);
            ((ViewFolderHolder) holder).nameText.setText(file.getName());
            // The collect flag drives both the action label ("取消常用" when set, "添加常用" otherwise)
            // and the visibility of the common mark.
            if (file.isCollect()) {
                ((ViewFolderHolder) holder).collectionText.setText("取消常用");
                ((ViewFolderHolder) holder).commonText.setVisibility(View.VISIBLE);
            } else {
                ((ViewFolderHolder) holder).collectionText.setText("添加常用");
                ((ViewFolderHolder) holder).commonText.setVisibility(View.GONE);
            }

            ((ViewFolderHolder) holder).swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemManger.getOpenItems().get(0) != -1) {
                        closeAllItems();
                        return;
                    }
                    if (MethodCallGuard.isSuppressed(((ViewFolderHolder) holder).swipeLayout)) {
                        return;
                    }
                    if (itemListener != null) {
                        itemListener.onItemClick(position);
                    }
                }
            });

            ((ViewFolderHolder) holder).collectionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // Type 0 asks the host to flip the folder's common state; the label here
                        // changes only when the row is bound again.
                        itemListener.onItemAction(position, 0);
                    }
                    mItemManger.closeAllItems();
                }
            });
            ((ViewFolderHolder) holder).deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemAction(position, 1);
                    }
                    mItemManger.closeAllItems();
                }
            });

        }
        // Every row, file or folder, is registered with the inherited item manager, whose
        // open-item list the tap handlers read.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first call attaches the listener; the parent is cast to RecyclerView.
        if (recyclerView == null) {
            recyclerView = (RecyclerView)parent;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrolling = false;
                        // Reaching idle triggers a full rebind of every row.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        scrolling = true;
                    }
                }
            });
        }
        if (viewType == TYPE_FILE) {
            View view = LayoutInflater.from(context).inflate(R.layout.import_file_item, parent, false);
            return new ViewFileHolder(view);
        } else if (viewType == TYPE_FOLDER) {
            View view = LayoutInflater.from(context).inflate(R.layout.import_folder_item, parent, false);
            return new ViewFolderHolder(view);
        }
        // Reached only for a view type other than 0 or 1.
        return null;
    }

    public class ViewFileHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView nameText;        //文件名称
        TextView sizeText;        //文件大小
        TextView timeText;        //创建时间
        ImageView iconView;        //文件图标
        TextView deleteButton;        //删除

        public ViewFileHolder(View itemView) {
            super(itemView);
            // Both holder types find their swipe container by R.id.swip, the id
            // getSwipeLayoutResourceId reports.
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swip);
            nameText = (TextView) itemView.findViewById(R.id.ofdFileName);
            sizeText = (TextView) itemView.findViewById(R.id.ofdFileSize);
            timeText = (TextView) itemView.findViewById(R.id.ofdFileTime);
            iconView = (ImageView) itemView.findViewById(R.id.imageView);
            deleteButton = (TextView) itemView.findViewById(R.id.delete);
        }
    }

    public class ViewFolderHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView collectionText;
        TextView nameText;        //文件夹名称
        TextView commonText;
        TextView deleteText;

        public ViewFolderHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swip);
            collectionText = (TextView) itemView.findViewById(R.id.collection);
            nameText = (TextView) itemView.findViewById(R.id.folder_name);
            // Shown only when the folder is collected.
            commonText = (TextView) itemView.findViewById(R.id.folder_common);
            deleteText = (TextView) itemView.findViewById(R.id.delete);
        }
    }

    public interface OnFileItemListener {
        void onItemClick(int position);        //点击文件或文件夹

        void onItemAction(int position, int type);        //type: 0-切换常用；1-删除
    }


}
