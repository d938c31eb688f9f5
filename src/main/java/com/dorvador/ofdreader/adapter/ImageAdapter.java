/*
 * Shows a grid of images to pick from, tracking the picked ImageModel objects in selectedImages
 * rather than by position. Clicking a row or its select icon goes through toggleSelection. That
 * method removes an already picked image, refuses a new one once maxCount is reached, or adds it.
 * It then updates the icon and mask and calls OnSelectionChangeListener with the new count.
 * restoreSelection re-picks images by path without calling the listener.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.ImageModel;
import com.dorvador.ofdreader.util.SettingsUtil;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    /**
     * Read once at construction; it chooses the URI or the file path as the Glide source.
     */
    private boolean preferUri = SettingsUtil.useContentUri();
    private Context context;
    private ArrayList<ImageModel> images;
    private LayoutInflater inflater;
    /**
     * Zero or less means no limit, since every check first requires maxCount > 0.
     */
    private int maxCount;
    private OnSelectionChangeListener selectListener;
    private ArrayList<ImageModel> selectedImages = new ArrayList<>();

    public interface OnSelectionChangeListener {
        void onSelectionChanged(ImageModel imageModel, boolean selected, int selectedCount);
    }

    public ImageAdapter(Context c, int max) {
        this.context = c;
        this.inflater = LayoutInflater.from(c);
        this.maxCount = max;
    }

    /**
     * Membership uses the list's contains, so it depends on ImageModel equality. For example, with
     * maxCount 3 and three already picked, clicking a fourth image only shows a toast.
     */
    private void toggleSelection(ImageViewHolder holder, ImageModel image) {
        if (this.selectedImages.contains(image)) {
            removeSelected(image);
            updateCheckState(holder, false);
        } else if (this.maxCount > 0 && this.selectedImages.size() >= this.maxCount) {
            ToastUtil.customShow("最多只能选择" + this.maxCount + "张照片");
        } else {
            addSelected(image);
            updateCheckState(holder, true);
        }
    }

    /**
     * Acts only when exactly one image is picked. It clears that pick and redraws its row if it is
     * still in images, without calling the listener.
     */
    private void clearSingleSelection() {
        if (this.images != null && this.selectedImages.size() == 1) {
            int position = this.images.indexOf(this.selectedImages.get(0));
            this.selectedImages.clear();
            if (position != -1) {
                notifyItemChanged(position);
            }
        }
    }

    public ArrayList<ImageModel> getImages() {
        return this.images;
    }

    /**
     * Returns null for a null or empty list and treats a negative position as 0.
     */
    public ImageModel getImageAt(int position) {
        if (this.images == null || this.images.isEmpty()) {
            return null;
        }
        if (position < 0) {
            position = 0;
        }
        return this.images.get(position);
    }

    public ArrayList<ImageModel> getSelectedImages() {
        return this.selectedImages;
    }

    private ImageModel imageAt(int position) {
        return this.images.get(position);
    }

    /**
     * A picked image gets the picked icon and a 0.5 mask alpha; an unpicked one gets the other
     * icon and 0.2.
     */
    private void updateCheckState(ImageViewHolder holder, boolean selected) {
        if (selected) {
            holder.selectIcon.setImageResource(R.drawable.icon_image_select);
            holder.maskView.setAlpha(0.5f);
            return;
        }
        holder.selectIcon.setImageResource(R.drawable.icon_image_un_select);
        holder.maskView.setAlpha(0.2f);
    }

    /**
     * The listener receives the count after adding. For example, with two already picked it gets
     * (image, true, 3).
     */
    private void addSelected(ImageModel image) {
        this.selectedImages.add(image);
        if (this.selectListener != null) {
            this.selectListener.onSelectionChanged(image, true, this.selectedImages.size());
        }
    }

    private void removeSelected(ImageModel image) {
        this.selectedImages.remove(image);
        if (this.selectListener != null) {
            this.selectListener.onSelectionChanged(image, false, this.selectedImages.size());
        }
    }

    /**
     * True only when a positive maxCount is exactly reached.
     */
    private boolean isSelectionFull() {
        return this.maxCount > 0 && this.selectedImages.size() == this.maxCount;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        final ImageModel image = imageAt(position);
        Glide.with(this.context).load(this.preferUri ? image.getUri() : image.getPath()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(holder.imageView);
        // Resets the check state on every bind, since the holder may have shown a different image
        // before.
        updateCheckState(holder, this.selectedImages.contains(image));
        holder.gifIcon.setVisibility(image.isGif() ? View.VISIBLE : View.GONE);
        // Both the icon and the whole row toggle the same image.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageAdapter.this.toggleSelection(holder, image);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageAdapter.this.toggleSelection(holder, image);
            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageViewHolder(this.inflater.inflate(R.layout.adapter_images_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        if (this.images == null) {
            return 0;
        }
        return this.images.size();
    }

    /**
     * Keeps the caller's list by reference. Earlier picks stay in selectedImages even if they are
     * absent from the new list.
     */
    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setOnSelectChangeListener(OnSelectionChangeListener listener) {
        this.selectListener = listener;
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView gifIcon;
        ImageView imageView;
        ImageView maskView;
        ImageView selectIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            this.selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            this.maskView = (ImageView) itemView.findViewById(R.id.iv_masking);
            this.gifIcon = (ImageView) itemView.findViewById(R.id.iv_gif);
        }
    }

    /**
     * For each path, picks the first image with that path unless it is already picked. It does
     * nothing for null input or a null image list, returns as soon as the selection is full, and
     * never calls the listener.
     */
    public void restoreSelection(ArrayList<String> paths) {
        if (this.images != null && paths != null) {
            for (String path : paths) {
                if (isSelectionFull()) {
                    return;
                }
                for (ImageModel image : this.images) {
                    if (path.equals(image.getPath())) {
                        if (!this.selectedImages.contains(image)) {
                            this.selectedImages.add(image);
                        }
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
}
