/*
 * A RelativeLayout that hosts an image carousel built on ViewPager and BannerPagerAdapter. init or
 * initWithScale must run first: it inflates banner_view_layout, creates the adapter over the image
 * list, jumps the pager to a start position deep in the adapter's page range and registers this
 * view for page changes. The chained setters then change margins, indicator dots and adapter
 * resources, and attachView adds the inflated layout to this view. Swipes and the auto-play task
 * both reduce the pager position modulo the list size into currentPosition and repaint the dots.
 * Auto-play is a Runnable reposted on a Handler until stopAutoPlay removes it.
 */
package com.dorvador.ofdreader.gallery;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dorvador.ofdreader.R;

import java.util.List;

public class BannerViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private List<Integer> imageList;
    private Activity activity;
    private ViewPager viewPager;
    private BannerPagerAdapter adapter;
    /**
     * An index into imageList, from 0 to size - 1, not a pager position; it picks which indicator
     * dot is drawn as selected.
     */
    private int currentPosition = 0;
    /**
     * The pager opens at this position so that there are pages to the left as well as the right;
     * with 3 images it first shows image 2000 % 3 = 2.
     */
    private int startPosition = 2000;//初始位置
    private ImageView[] indicators;//指示器
    private LinearLayout indicatorLayout;//容纳指示器的布局
    private OnPageClickListener pageClickListener;
    private long touchDownTime = 0, touchUpTime = 0;

    private Handler handler = null;
    private AutoPlayTask autoPlayTask = null;
    /**
     * startAutoPlay overwrites this value, and AutoPlayTask multiplies it by 1000 to get the
     * Handler delay in milliseconds.
     */
    private int intervalSeconds = 5 * 1000;//轮播间隔（秒）

    private View indicatorRootView;//轮播根布局

    private int selectedIndicatorRes = R.drawable.dian;
    private int unselectedIndicatorRes = R.drawable.dian2;
    /**
     * Only set by setIndicators or setIndicatorsWithRes; it guards updateIndicatorImages because
     * the indicators array stays null until one of them runs.
     */
    private boolean indicatorsEnabled = false;//是否显示指示器，默认不显示

    /**
     * Redraws every dot, giving the selected resource to the one at selectedIndex and the
     * unselected resource to the rest; selectedIndex comes from a modulo by the list size, so it
     * stays within the array.
     */
    private void updateIndicatorImages(int selectedIndex) {
        if (indicatorsEnabled) {
            for (int i = 0; i < indicators.length; i++) {
                if (i == selectedIndex) {
                    indicators[i].setImageResource(selectedIndicatorRes);
                } else {
                    indicators[i].setImageResource(unselectedIndicatorRes);
                }
            }
        }
    }

    /*注册轮播图片的点击事件*/
    public BannerViewPager setOnPageClickListener(OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
        return this;
    }

    /*设置轮播图片的占位图，默认是suwell_default_icon*/
    public BannerViewPager setPlaceholderRes(int placeholderRes) {
        adapter.setPlaceholderRes(placeholderRes);
        return this;
    }

    /*设置轮播图片之间的边距，单位为dp*/
    public BannerViewPager setPageMargins(int pageMargin, int margin) {
        // Sets the gap between adjacent pages in pixels, then replaces the pager's layout params
        // with full width, wrap content height and equal left and right margins, so any params the
        // pager had before are dropped.
        viewPager.setPageMargin(dpToPx(pageMargin));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dpToPx(margin), 0, dpToPx(margin), 0);
        viewPager.setLayoutParams(params);
        return this;
    }

    /*设置指示器之间的边距，单位为dp*/
    public BannerViewPager setIndicators(int indicatorsMargin) {
        // Builds one 5dp square dot per image. Half the margin goes on each side, so neighbours
        // end up a full margin apart: 8dp at density 2 is 16px, 8px per side, 16px between dots.
        indicatorsEnabled = true;
        indicators = new ImageView[imageList.size()];
        for (int i = 0; i < imageList.size(); i++) {
            ImageView indicatorView = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(5), dpToPx(5));
            params.setMargins(dpToPx(indicatorsMargin) / 2, 0, dpToPx(indicatorsMargin) / 2, 0);
            indicatorView.setLayoutParams(params);
            indicatorView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // currentPosition was set by init, so the dot for the image shown first starts out
            // selected.
            if (i == currentPosition) {
                indicatorView.setImageDrawable(ContextCompat.getDrawable(activity, selectedIndicatorRes));
            } else {
                indicatorView.setImageDrawable(ContextCompat.getDrawable(activity, unselectedIndicatorRes));
            }
            indicators[i] = indicatorView;
            indicatorLayout.addView(indicatorView);
        }
        return this;
    }

    /**
     * Works like setIndicators but stores the given resources before building the dots, so later
     * calls to updateIndicatorImages use them too; the dots take their size from the drawables
     * instead of a fixed 5dp.
     */
    public BannerViewPager setIndicatorsWithRes(int indicatorsMargin, int selectedIndicatorRes, int unselectedIndicatorRes) {
        indicatorsEnabled = true;
        this.selectedIndicatorRes = selectedIndicatorRes;
        this.unselectedIndicatorRes = unselectedIndicatorRes;
        indicators = new ImageView[imageList.size()];
        for (int i = 0; i < imageList.size(); i++) {
            ImageView indicatorView = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(dpToPx(indicatorsMargin) / 2, 0, dpToPx(indicatorsMargin) / 2, 0);
            indicatorView.setLayoutParams(params);
            if (i == currentPosition) {
                indicatorView.setImageResource(this.selectedIndicatorRes);
            } else {
                indicatorView.setImageResource(this.unselectedIndicatorRes);
            }

            indicators[i] = indicatorView;
            indicatorLayout.addView(indicatorView);
        }
        return this;
    }

    /*设置指示器布局的paddingBottom，单位dp*/
    public BannerViewPager setIndicatorPadding(int paddingBottom) {
        // Only the bottom padding is set; the other three sides are reset to zero.
        indicatorLayout.setPadding(0,0,0,dpToPx(paddingBottom));
        return this;
    }

    /*设置加载失败时的图标*/
    public BannerViewPager setFallbackRes(int fallbackRes) {
        adapter.setFallbackRes(fallbackRes);
        return this;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps the pager position back to a list index, for example position 2001 with 3 images
        // gives 0.
        int selectedIndex = position % imageList.size();
        currentPosition = selectedIndex;
        updateIndicatorImages(selectedIndex);
    }

    public BannerViewPager(Context context) {
        super(context);
        activity = (Activity) context;
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
    }

    /**
     * Each constructor keeps the context as an Activity, and the context must be one. dpToPx,
     * init and the indicator setters all use it.
     */
    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
    }

    /*开始轮播，单位为s*/
    public BannerViewPager startAutoPlay(int seconds) {
        // Stores the interval in seconds and creates the Handler only once, on the calling
        // thread's Looper. If the task is already running, start does nothing, so a new interval
        // applies only from the next repost.
        intervalSeconds = seconds;
        if (handler == null) {
            handler = new Handler();
        }
        if (autoPlayTask == null) {
            autoPlayTask = new AutoPlayTask();
        }
        autoPlayTask.start();
        return this;
    }

    /**
     * Does nothing if auto-play was never started, because autoPlayTask stays null until
     * startAutoPlay.
     */
    public void stopAutoPlay() {
        if (autoPlayTask != null) {
            autoPlayTask.stop();
        }
    }

    public int dpToPx(float dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 2.75 is 13.75,
        // plus 0.5 is 14.25, which gives 14.
        return (int) (dp * density + 0.5f);
    }

    public BannerViewPager attachView() {
        // indicatorRootView is only set by init or initWithScale, so one of them has to run before
        // this.
        addView(indicatorRootView);
        return this;
    }

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    public BannerViewPager init(List<Integer> imageList, boolean canZoom) {
        this.imageList = imageList;
        // Inflated with no parent, so it is only added to this view by attachView.
        indicatorRootView = LayoutInflater.from(activity).inflate(R.layout.banner_view_layout, null);
        viewPager = indicatorRootView.findViewById(R.id.viewPager);
        indicatorLayout = indicatorRootView.findViewById(R.id.lineIndicator);
        // Syncs the selected dot with startPosition by hand, because the page-change listener is
        // only registered after setCurrentItem below. An empty list throws ArithmeticException
        // here.
        currentPosition = startPosition % this.imageList.size();
        adapter = new BannerPagerAdapter(this.imageList, activity);
        adapter.setOnItemClickListener(new BannerPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The null check lets callers skip setOnPageClickListener; the position passed on
                // is already a list index from the adapter.
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(position);
                }
            }
        });
        viewPager.setAdapter(adapter);
        if (canZoom) {
            // true asks ViewPager to draw the pages in reverse order while the transformer scales
            // them.
            viewPager.setPageTransformer(true, new ZoomPageTransformer());
        }
        // The adapter is set first so that this position exists.
        viewPager.setCurrentItem(startPosition);
        // Keeps two pages on each side of the current one alive, so nearby pages are not torn down
        // and rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        return this;
    }

    /**
     * Same steps as init, except that the zoom transformer receives scaleAlpha as the opacity of
     * pages that are away from the centre.
     */
    public BannerViewPager initWithScale(List<Integer> imageList, boolean canZoom, float scaleAlpha) {
        this.imageList = imageList;
        indicatorRootView = LayoutInflater.from(activity).inflate(R.layout.banner_view_layout, null);
        viewPager = indicatorRootView.findViewById(R.id.viewPager);
        indicatorLayout = indicatorRootView.findViewById(R.id.lineIndicator);
        currentPosition = startPosition % this.imageList.size();
        adapter = new BannerPagerAdapter(this.imageList, activity);
        adapter.setOnItemClickListener(new BannerPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(position);
                }
            }
        });
        viewPager.setAdapter(adapter);
        if (canZoom) {
            viewPager.setPageTransformer(true, new ZoomPageTransformer(scaleAlpha));
        }
        viewPager.setCurrentItem(startPosition);
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        return this;
    }

    private class AutoPlayTask implements Runnable {
        /**
         * Guards against double scheduling: start and stop only act when the flag changes, and run
         * stops reposting itself once the flag is false.
         */
        boolean running = false;

        public void start() {
            if (!running) {
                running = true;
                // Clears any pending post of this Runnable before scheduling, so only one copy is
                // ever queued.
                handler.removeCallbacks(this);
                handler.postDelayed(this, intervalSeconds * 1000);
            }
        }

        public void stop() {
            if (running) {
                handler.removeCallbacks(this);
                running = false;
            }
        }

        @Override
        public void run() {
            if (running) {
                // Advances from the pager's current item, so a manual swipe made in between is the
                // base for the next step.
                int index = viewPager.getCurrentItem();
                index++;
                viewPager.setCurrentItem(index);
                // Repeats the work of onPageSelected, which setCurrentItem may also trigger; both
                // compute the same index, so the result is the same.
                currentPosition = index % imageList.size();
                updateIndicatorImages(currentPosition);
                // Reposting itself is what keeps the loop going, until stop removes the pending
                // callback.
                handler.postDelayed(this, intervalSeconds * 1000);
            }
        }
    }
}
