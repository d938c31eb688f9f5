/*
 * Lists image folders, each row showing the folder's first image as a cover, its name and its
 * image count. One selected row is marked with an icon. A click stores the row's current adapter
 * position as selectedPosition, redraws every row so only that one shows the icon, and passes the
 * folder to OnFolderClickListener if one is set.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.FolderModel;
import com.dorvador.ofdreader.model.ImageModel;
import com.dorvador.ofdreader.util.SettingsUtil;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    /**
     * Read once when the adapter is created. It decides whether covers load from the image's URI
     * or from its file path.
     */
    private boolean preferUri = SettingsUtil.useContentUri();
    private OnFolderClickListener folderClickListener;
    /**
     * Held by reference, so changes the caller makes to this list appear on the next bind.
     */
    private ArrayList<FolderModel> folders;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first folder is marked until another is clicked.
     */
    private int selectedPosition;

    public FolderAdapter(Context c, ArrayList<FolderModel> folders) {
        this.context = c;
        this.folders = folders;
        this.inflater = LayoutInflater.from(c);
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, int position) {
        final FolderModel folderEntity = this.folders.get(position);
        ArrayList<ImageModel> images = folderEntity.getImages();
        holder.nameText.setText(folderEntity.getName());
        holder.selectIcon.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.GONE);
        // Shows a count of 0 and clears the bitmap so a recycled row does not keep the previous
        // folder's cover.
        if (images == null || images.isEmpty()) {
            holder.sizeText.setText(this.context.getString(R.string.selector_image_num, new Object[]{0}));
            holder.imageView.setImageBitmap(null);
        } else {
            holder.sizeText.setText(this.context.getString(R.string.selector_image_num, new Object[]{Integer.valueOf(images.size())}));
            // Loads the first image as the cover without disk caching.
            Glide.with(this.context).load(this.preferUri ? images.get(0).getUri() : images.get(0).getPath()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(holder.imageView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position rather than the one passed at bind
                // time, which may be out of date if rows moved since binding.
                FolderAdapter.this.selectedPosition = holder.getAdapterPosition();
                FolderAdapter.this.notifyDataSetChanged();
                if (FolderAdapter.this.folderClickListener != null) {
                    FolderAdapter.this.folderClickListener.onFolderSelected(folderEntity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        ArrayList<FolderModel> arrayList = this.folders;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FolderViewHolder(this.inflater.inflate(R.layout.adapter_folder, viewGroup, false));
    }

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        this.folderClickListener = listener;
    }

    public interface OnFolderClickListener {
        void onFolderSelected(FolderModel folderModel);
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView sizeText;
        ImageView selectIcon;

        public FolderViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            this.selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_folder_name);
            this.sizeText = (TextView) itemView.findViewById(R.id.tv_folder_size);
        }
    }
}
