/*
 * Lists import source folders in a swipeable list. Each row's folder type picks its icon and
 * whether it may be swiped: types 1 to 9 get a dedicated icon and stay fixed, and any other type
 * gets the plain folder icon and can be swiped to reveal an action. A row tap first closes any
 * open swiped row and then passes a guard check before it reaches the listener. The revealed
 * action calls onItemDelete. The inherited item manager tracks which rows are open and is fed by
 * bindView at the end of every bind.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.commonlibs.swipelayout.SwipeLayout;
import com.dorvador.commonlibs.swipelayout.adapters.RecyclerSwipeAdapter;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.OfdFileModel;
import com.dorvador.ofdreader.util.MethodCallGuard;

import java.util.List;

public class ImportAdapter extends RecyclerSwipeAdapter<ImportAdapter.ViewHolder> {
    List<OfdFileModel> folders;
    private Context context;
    /**
     * Generic icon, used for folder types outside 1 to 9.
     */
    private Drawable folderIcon;
    private Drawable phoneIcon;//手机存储
    private Drawable weixinIcon;//微信
    private Drawable qqIcon;//QQ
    private Drawable downloadIcon;//我的下载
    private Drawable baiduIcon;//百度云
    private Drawable dingdingIcon;//钉钉
    private Drawable outlookIcon;//outlook
    private Drawable qqMailIcon;//QQ邮箱
    private Drawable timIcon;//TIM图标
    private Drawable wangyiIcon;//网易云邮箱

    public ImportAdapter(Context context,List<OfdFileModel> folders) {
        this.folders = folders;
        this.context = context;
        // All icons are loaded once here and reused by every bind, so the rows of one type share a
        // single Drawable instance.
        folderIcon = context.getResources().getDrawable(R.drawable.folder_icon);
        phoneIcon = context.getResources().getDrawable(R.drawable.folder_phone_icon);
        weixinIcon = context.getResources().getDrawable(R.drawable.folder_weixin_icon);
        qqIcon = context.getResources().getDrawable(R.drawable.folder_qq_icon);
        downloadIcon = context.getResources().getDrawable(R.drawable.folder_download_icon);
        baiduIcon = context.getResources().getDrawable(R.drawable.folder_baiduyun);
        dingdingIcon = context.getResources().getDrawable(R.drawable.folder_dingding);
        outlookIcon = context.getResources().getDrawable(R.drawable.folder_outlook);
        qqMailIcon = context.getResources().getDrawable(R.drawable.folder_qqmaill);
        timIcon = context.getResources().getDrawable(R.drawable.folder_tim);
        wangyiIcon = context.getResources().getDrawable(R.drawable.wangyisvg);
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, R.id.swip, which the ViewHolder also looks up.
        return R.id.swip;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The common label is shown only on the row at position 1, the second row, whatever its
        // folder type.
        if (position == 1) {
            holder.commonText.setVisibility(View.VISIBLE);
        } else {
            holder.commonText.setVisibility(View.GONE);
        }
        // Each branch sets the icon, padding, swipe flag and size visibility, so a recycled row
        // carries nothing over from its previous type.
        if (folders.get(position).getFolderType() == 1) {
            holder.folderNameText.setCompoundDrawablesWithIntrinsicBounds(phoneIcon, null, null, null);
            holder.folderNameText.setCompoundDrawablePadding(20);
            holder.swipeLayout.setSwipeEnabled(false);
            // Only type 1 shows a size, the available storage text from DeviceUtils; a null or
            // empty string hides the view instead of showing a blank.
            String sdAvailableSize = DeviceUtils.getSDAvailableSize(context);
            if (!TextUtils.isEmpty(sdAvailableSize)) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(sdAvailableSize);
            } else {
                holder.sizeText.setVisibility(View.GONE);
            }
        } else if (folders.get(position).getFolderType() == 2) {
            holder.folderNameText.setCompoundDrawablesWithIntrinsicBounds(weixinIcon, null, null, null);
            holder.folderNameText.setCompoundDrawablePadding(20);
            holder.swipeLayout.setSwipeEnabled(false);
            holder.sizeText.setVisibility(View.GONE);
        } else if (folders.get(position).getFolderType() == 3) {
            holder.folderNameText.setCompoundDrawablesWithIntrinsicBounds(qqIcon, null, null, null);
            holder.folderNameText.setCompoundDrawablePadding(20);
            holder.swipeLayout.setSwipeEnabled(false);
            holder.sizeText.setVisibility(View.GONE);
        } else if (folders.get(position).getFolderType() == 4) {
            holder.folderNameText.setCompoundDrawablesWithIntrinsicBounds(timIcon, null, null, null);
            holder.folderNameText.setCompoundDrawablePadding(20);
            holder.swipeLayout.setSwipeEnabled(false);
            holder.sizeText.setVisibility(View.GONE);
        } else if (folders.get(position).getFolderType() == 5) {
            holder.folderNameText.setCompoundDrawablesWithIntrinsicBounds(downloadIcon, null, null, null);
            holder.folderNameText.setCompoundDrawablePadding(20);
            holder.swipeLayout.setSwipeEnabled(false);
            holder.sizeText.setVisibility(View.GONE);
        } else if (folders.get(position).getFolderType() == 6) {
            holder.folderNameText.setCompoundDrawablesWithIntrinsicBounds(qqMailIcon, null, null, null);
            holder.folderNameText.setCompoundDrawablePadding(20);
            holder.swipeLayout.setSwipeEnabled(false);
            holder.sizeText.setVisibility(View.GONE);
        } else if (folders.get(position).getFolderType() == 7) {
            holder.folderNameText.setCompoundDrawablesWithIntrinsicBounds(baiduIcon, null, null, null);
            holder.folderNameText.setCompoundDrawablePadding(20);
            holder.swipeLayout.setSwipeEnabled(false);
            holder.sizeText.setVisibility(View.GONE);
        } else if (folders.get(position).getFolderType() == 8) {
            holder.folderNameText.setCompoundDrawablesWithIntrinsicBounds(dingdingIcon, null, null, null);
            holder.folderNameText.setCompoundDrawablePadding(20);
            holder.swipeLayout.setSwipeEnabled(false);
            holder.sizeText.setVisibility(View.GONE);
        } else if (folders.get(position).getFolderType() == 9) {
            // This is the only icon given explicit bounds, 21 by 21, before it is attached.
            wangyiIcon.setBounds(0,0,21,21);
            holder.folderNameText.setCompoundDrawablesWithIntrinsicBounds(wangyiIcon, null, null, null);
            holder.folderNameText.setCompoundDrawablePadding(20);
            holder.swipeLayout.setSwipeEnabled(false);
            holder.sizeText.setVisibility(View.GONE);
        } else {
            // Any other type, e.g. 0 or 10, is treated as a plain folder with swipe enabled; this
            // is the only case where the delete action can be revealed.
            holder.folderNameText.setCompoundDrawablesWithIntrinsicBounds(folderIcon, null, null, null);
            holder.folderNameText.setCompoundDrawablePadding(20);
            holder.swipeLayout.setSwipeEnabled(true);
            holder.sizeText.setVisibility(View.GONE);
        }
        holder.folderNameText.setText(folders.get(position).getName());
        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a row is swiped open, a tap only closes the open rows and never reaches
                // the listener. The check reads the first entry of the open-item list, where -1
                // marks that no row is open.
                if (mItemManger.getOpenItems().get(0) != -1) {
                    closeAllItems();
                    return;
                }
                // A tap on a layout that MethodCallGuard reports as suppressed is dropped.
                if (MethodCallGuard.isSuppressed(holder.swipeLayout)) {
                    return;
                }
                if (itemListener != null) {
                    // The listener gets the position captured when this row was bound.
                    itemListener.onItemClick(position);
                }

            }
        });
        // The revealed action reports onItemDelete and then closes all open rows, so the list
        // returns to its resting state after the callback.
        holder.collectionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemDelete(position);
                }
                mItemManger.closeAllItems();
            }
        });
        // Registers this row and its position with the inherited item manager, whose open-item
        // list the tap handler above reads.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.import_item, parent, false);
        return new ViewHolder(view);
    }

    public OnFolderItemListener itemListener;

    public void setItemListener(OnFolderItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the parent, so all rows share one view type and the single import_item layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null folder list is treated as empty.
        if (folders != null) {
            return folders.size();
        } else {
            return 0;
        }
    }


    public interface OnFolderItemListener {
        void onItemClick(int position);        //点击文件夹

        /**
         * Fired from the swipe action, which can only be reached on rows whose folder type is
         * outside 1 to 9.
         */
        void onItemDelete(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The swipe container, found by R.id.swip to match getSwipeLayoutResourceId.
         */
        SwipeLayout swipeLayout;
        TextView collectionText;        //常用标记
        TextView folderNameText;        //文件夹名称
        /**
         * Shows available storage; visible only on type 1 rows.
         */
        TextView sizeText;
        /**
         * Label visible only on the row at position 1.
         */
        TextView commonText;

        public ViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swip);
            collectionText = (TextView) itemView.findViewById(R.id.collection);
            folderNameText = (TextView) itemView.findViewById(R.id.folder_name);
            commonText = (TextView) itemView.findViewById(R.id.txt_common);
            sizeText = (TextView) itemView.findViewById(R.id.phong_rom_size);
        }
    }

}
