/*
 * Supplies the pages of a ViewPager that cycles over a list of drawable resource ids. It reports a
 * fixed large page count and maps each pager position onto the list with a modulo, so the same
 * images repeat as the user swipes. Each page inflates banner_img_layout and loads its image into
 * the img view through Glide with a rounded-corner transform. Clicks are passed to the registered
 * listener with the list index, not the pager position. The page view itself is the key object,
 * added to the container on creation and removed on destruction.
 */
package com.dorvador.ofdreader.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorvador.ofdreader.R;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<Integer> imageIds;
    private int placeholderRes = R.drawable.dorvador_default_icon;
    private int fallbackRes = -1;
    private BannerPagerAdapter.OnItemClickListener listener;

    public void loadImage(Integer imageId, ImageView imageView) {
        if (fallbackRes == -1) {
            Glide.with(context)
                    .load(imageId)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(1)))
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(imageId)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(1)))
                    .into(imageView);
        }
    }

    /*设置轮播图片的占位图，默认是suwell_default_icon*/
    public void setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    public BannerPagerAdapter(List<Integer> imageIds, Context context) {
        this.imageIds = imageIds;
        this.context = context;
    }

    public void setOnItemClickListener(BannerPagerAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getCount() {
        // The count does not depend on the list size; instantiateItem folds every position back
        // into the list, so a pager that starts deep inside this range can be swiped far in either
        // direction.
        return 500000;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so identity is enough to match
        // a view to its key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /*设置加载失败时的图标*/
    public void setFallbackRes(int fallbackRes) {
        this.fallbackRes = fallbackRes;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_img_layout, container, false);
        ImageView imageView = view.findViewById(R.id.img);
        //设置轮播图片资源
        final int index = position % imageIds.size();
        loadImage(imageIds.get(index), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the list index captured above, so a click on position 2000 with 3 images
                // reports 2.
                listener.onItemClick(index);
            }
        });
        // The view must be in the container before it is returned, because destroyItem later
        // removes this same object from it.
        container.addView(view);
        return view;
    }
}
