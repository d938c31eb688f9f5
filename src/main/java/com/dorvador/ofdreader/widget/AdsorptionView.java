/*
 * A draggable floating toolbar that lists annotation modes for an OFD document view. The user can
 * pick a mode, change its colour or other settings, and the toolbar snaps to the top or bottom
 * edge when released. setupAnnotations must run before any touch or click is handled, because it
 * loads the "Paint" SharedPreferences, stores the fragment and OFDView, and builds the mode list;
 * the drag handler, dialogs and setLayoutParams all read those preferences. Each selection is
 * saved to preferences, applied to the OFDView's paint colour, reported to the presenter and
 * appended to a recent list capped at five entries.
 */
package com.dorvador.ofdreader.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.commonlibs.utils.GsonUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.AdsorptionAdapter;
import com.dorvador.ofdreader.adapter.AnnotationOtherAdapter;
import com.dorvador.ofdreader.dialog.AnnotationSetDialog;
import com.dorvador.ofdreader.dialog.ColorDialog;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdreader.model.AnnotationItemModel;
import com.dorvador.ofdreader.presenter.BottomMenuPresenter.MenuActionListener;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdview.OFDView;

import java.util.ArrayList;
import java.util.List;

public class AdsorptionView extends RelativeLayout implements View.OnClickListener {
    private OFDView ofdView;
    /**
     * The same object passed to setupAnnotations as the fragment, cast to MenuActionListener;
     * onClick casts it back to OfdFragment to reach its activity.
     */
    public MenuActionListener presenter;

    private View cardView;
    private RecyclerView recyclerView;
    private LinearLayout lineColorLayout;
    private ImageView colorImage;
    private Button setButton;
    private AdsorptionAdapter adapter;

    /**
     * Raw screen coordinates of the previous touch event; only lastTouchY feeds the drag delta.
     */
    private int lastTouchX, lastTouchY;
    /**
     * Given in dp here and replaced by its pixel value in the constructor, so it stays negative;
     * setLayoutParams and the snap targets negate it to get a positive gap from the edge.
     */
    private int stickMargin = -10;

    private SharedPreferences preferences;//注释类型与颜色
    private ColorDialog colorDialog;
    private AnnotationSetDialog annotationSetDialog;
    private Context context;
    private OfdFragment fragment;
    /**
     * Static, so every instance shares the last values passed to setupAnnotations;
     * saveRecentAnnotation reads them to filter modes 28 and 29.
     */
    private static boolean showSealAnnotation;
    private static boolean showStampAnnotation;
    /**
     * 1, 2 and 3 select the text, graphics and write preference keys; 4 builds a fixed list and
     * saves no selection or colour.
     */
    private int annotationType;
    /**
     * Set from preferences only for types 1 to 3; for type 4 it keeps its earlier value, which is
     * 0 on the first call.
     */
    private int selectedMode;
    private AnnotationOtherAdapter textAdapter;
    private AnnotationOtherAdapter graphicsAdapter;
    private AnnotationOtherAdapter writeAdapter;

    public AdsorptionView(Context context) {
        this(context, null);
    }

    public AdsorptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsorptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.layout_adsorption_view, this);
        cardView = findViewById(R.id.cardView);
        recyclerView = findViewById(R.id.recyclerView);
        // Excludes the list from the window's scrollable containers, which Android uses to decide
        // whether to resize or pan when the soft keyboard opens.
        recyclerView.setScrollContainer(false);
        colorImage = findViewById(R.id.color);
        lineColorLayout = findViewById(R.id.line_color);
        setButton = findViewById(R.id.set);
        // Example: at density 2, dp2px(-10) computes -20 + 0.5 = -19.5, which the int cast
        // truncates to -19.
        stickMargin = dp2px(context, stickMargin);
        setupDragListener();
    }

    private void setupDragListener() {
        cardView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the start point so the first ACTION_MOVE measures its delta from
                        // here.
                        lastTouchX = (int) event.getRawX();
                        lastTouchY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int top = cardView.getTop();
                        int left = cardView.getLeft();
                        int bottom = cardView.getBottom();
                        int right = cardView.getRight();
                        // Vertical distance moved since the previous event; horizontal movement is
                        // ignored, so the card only slides up and down.
                        int endY = (int) (event.getRawY() - lastTouchY);
                        // If the card already sits above the parent, its box is treated as
                        // starting at 0 before the delta is added. For example, top -5 and height
                        // 100 become top 0 and bottom 100.
                        if (top < 0) {
                            bottom = cardView.getHeight();
                            top = 0;
                        }
                        int height = AdsorptionView.this.getHeight();
                        AdsorptionView.this.getWidth();
                        // Applies the same clamp at the bottom, so the box starts from the last
                        // fully visible position before the delta is added.
                        if (bottom > height) {
                            bottom = height;
                            top = height - cardView.getHeight();
                        }
                        // Moves the card by calling layout directly and leaves its LayoutParams
                        // unchanged; ACTION_UP saves the chosen edge so setLayoutParams can pin it
                        // there later.
                        cardView.layout(left, top + endY, right, bottom + endY);
                        // Updates the reference point so each move applies only the change since
                        // the previous event.
                        lastTouchX = (int) event.getRawX();
                        lastTouchY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The card's top when vertically centred. Example: parent 1000 and card
                        // 200 give 400, so a release at top 300 snaps up.
                        int contr = (AdsorptionView.this.getHeight() - cardView.getHeight()) / 2;
                        if (cardView.getTop() < contr) {
                            // Scales 300 ms by the remaining distance. With stickMargin -19, top
                            // 300 and contr 400: 300*281/381 = 221 ms. A top below 19 gives a
                            // negative value, which animateTop clamps to 0.
                            int duration = 300 * (cardView.getTop() + stickMargin) / (contr + stickMargin);
                            // Target top is the positive gap below the parent's top edge, the same
                            // as the topMargin set in setLayoutParams.
                            animateTop(cardView, cardView.getTop(), -stickMargin, duration);
                            // Saved so setLayoutParams pins the card to the same edge the next
                            // time it runs.
                            preferences.edit().putBoolean("Topstick", true).commit();
                        } else {
                            // Distance from the card's bottom to its bottom-snap position, scaled
                            // the same way as the upward case.
                            int duration = 300 * (AdsorptionView.this.getHeight() + stickMargin - cardView.getBottom()) / (contr + stickMargin);
                            // Target top leaves the same positive gap above the parent's bottom
                            // edge as the bottomMargin in setLayoutParams.
                            animateTop(cardView, cardView.getTop(), AdsorptionView.this.getHeight() - cardView.getHeight() + stickMargin, duration);
                            preferences.edit().putBoolean("Topstick", false).commit();
                        }
                        break;
                }
                // Consumes every event so this listener keeps receiving ACTION_MOVE and ACTION_UP
                // after ACTION_DOWN.
                return true;
            }
        });
    }

    /**
     * Slides the view by laying it out again on each frame, keeping its current height, left and
     * right.
     */
    private void animateTop(final View view, final int start, final int end, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                view.layout(view.getLeft(), animatedValue, view.getRight(), animatedValue + view.getHeight());
            }
        });
        // The duration can come out negative when the card is already past its target, so it is
        // clamped to an immediate jump.
        animator.setDuration(duration >= 0 ? duration : 0);
        animator.start();
    }

    /**
     * Shows the mode's colour behind the colour icon, with a different icon for two fixed light
     * colours.
     */
    private void setColorImgBg(int mode) {
        int annotationColor = OfdUtils.annotationColor(mode,preferences);
        // Forces full alpha so the comparison below matches on RGB alone; the background still
        // uses the colour with its own alpha.
        int rgbColor = Color.argb(255, Color.red(annotationColor), Color.green(annotationColor), Color.blue(annotationColor));
        if (Color.parseColor("#FCFCFC") == rgbColor || Color.parseColor("#FEFFFE") == rgbColor) {
            colorImage.setImageResource(R.drawable.color_select3);
        } else {
            colorImage.setImageResource(R.drawable.annotation_color);
        }
        colorImage.setBackgroundColor(annotationColor);
    }

    // Enables the settings button and the colour picker depending on the annotation mode
    private void setEnabled(int mode) {
        // Cases 26, 28 and 29 disable only the settings button, so the colour layout keeps
        // whatever state the previous call left.
        switch (mode) {
            case 12:
                setButton.setEnabled(false);
                lineColorLayout.setEnabled(false);
                break;
            case 34:
                setButton.setEnabled(false);
                lineColorLayout.setEnabled(true);
                break;
            case 26:
            case 28:
            case 29:
                setButton.setEnabled(false);
                break;
            default:
                setButton.setEnabled(true);
                lineColorLayout.setEnabled(true);
                break;
        }
    }

    /**
     * Adds 0.5 and truncates, which rounds positive values to the nearest pixel; negative values
     * are truncated toward zero instead.
     */
    public int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The fields keep the most recently created dialog of each kind, so only those instances are
     * dismissed.
     */
    public void dismissDialogs() {
        if (annotationSetDialog != null){
            annotationSetDialog.dismiss();
        }
        if (colorDialog != null) {
            colorDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_color:
                // A new dialog is created on each click, replacing the reference that
                // dismissDialogs uses.
                colorDialog = new ColorDialog(ofdView);
                colorDialog.show(((OfdFragment)presenter).getActivity().getSupportFragmentManager(), "ColorDialog");
                colorDialog.setColorCallback(new ColorDialog.ColorCallback() {
                    @Override
                    public void onColorChanged(int color) {
                        setLayoutParams();
                        // The colour is saved under a key chosen by annotationType. Type 4 saves
                        // nothing but still refreshes the icon and the list.
                        if (1 == annotationType) {
                            preferences.edit().putInt("textAnnotationColor", color).commit();
                            // Reads the colour back through OfdUtils for the view's current mode
                            // rather than using the picked value directly.
                            ofdView.setPaintColor(ofdView.getMode(), OfdUtils.annotationColor(ofdView.getMode(), preferences));
                        } else if (2 == annotationType) {
                            preferences.edit().putInt("GraphicsAnnotationColor",color).commit();
                            ofdView.setPaintColor(ofdView.getMode(),OfdUtils.annotationColor(ofdView.getMode(),preferences));
                        } else if (3 == annotationType) {
                            preferences.edit().putInt("WriteAnnotationColor",color).commit();
                            ofdView.setPaintColor(ofdView.getMode(),OfdUtils.annotationColor(ofdView.getMode(),preferences));
                        }
                        setColorImgBg(ofdView.getMode());
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            case R.id.set:
                // The settings dialog opens only while the view reports a positive mode.
                if (ofdView.getMode() > 0) {
                    annotationSetDialog = new AnnotationSetDialog(fragment,ofdView, ofdView.getMode());
                    annotationSetDialog.show(fragment.getActivity().getSupportFragmentManager(), "AnnotationSetDialog");
                    annotationSetDialog.setCallback(new AnnotationSetDialog.AnnotationChangeListener() {
                        @Override
                        public void onAnnotationChanged() {
                            setLayoutParams();
                            setColorImgBg(ofdView.getMode());
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Keeps a JSON list of recent modes under "RecentlyAnnotations". Example: stored [1,8,9,10,11]
     * with mode 9 becomes [1,8,10,11,9]; with mode 2 it becomes [8,9,10,11,2].
     */
    public void saveRecentAnnotation(int mode, SharedPreferences sharedPreferences) {
        // Hidden stamp or seal modes are not recorded at all.
        if (!showStampAnnotation && mode == 28)
            return;
        if (!showSealAnnotation && mode == 29)
            return;
        if (sharedPreferences == null)
            return;
        String recentValue = sharedPreferences.getString("RecentlyAnnotations", null);
        List<AnnotationItemModel> annotationItemModelList = new ArrayList<>();
        AnnotationItemModel noMikeAnnotationItemModel = null;
        if (recentValue != null) {
            List<AnnotationItemModel> savedItemModelList = GsonUtil.toArrayList(recentValue, AnnotationItemModel[].class);
            List<AnnotationItemModel> annotationItemModelListTem = new ArrayList<>(savedItemModelList);
            // Entries for hidden modes and mode 7 are dropped while copying, so they disappear
            // from the stored list on the next save.
            for (AnnotationItemModel itemModel : annotationItemModelListTem) {
                if (!showStampAnnotation && itemModel.getMode() == 28)
                    continue;
                if (!showSealAnnotation && itemModel.getMode() == 29)
                    continue;
                // mode 7 entries are never kept in the recent list
                if (itemModel.getMode() == 7)
                    continue;
                if (itemModel.getMode() == mode)
                    noMikeAnnotationItemModel = itemModel;
                annotationItemModelList.add(itemModel);
            }
            if (noMikeAnnotationItemModel != null) {
                annotationItemModelList.remove(noMikeAnnotationItemModel);
            }
            // Drops the oldest entry at index 0 when five remain, so appending the new mode keeps
            // the list at five.
            if (annotationItemModelList.size() == 5)
                annotationItemModelList.remove(0);
        }
        // The newest mode always goes last, whether it is new or moved from earlier in the list.
        annotationItemModelList.add(new AnnotationItemModel(mode));
        recentValue = GsonUtil.toJson(annotationItemModelList);
        sharedPreferences.edit().putString("RecentlyAnnotations", recentValue).commit();
    }

    /**
     * ofdFragment must be both an OfdFragment and a MenuActionListener, since it is cast to each.
     * The method builds the mode list for the type, applies colour and enabled state, wires the
     * adapter and click listeners, and pins the card.
     */
    public void setupAnnotations(Object ofdFragment, final OFDView ofdView, boolean show_seal_annotation,boolean show_stamp_annotation, int annotationType) {
        final java.util.List<AnnotationItemModel> items = new ArrayList<>();
        // Loaded here, so the drag handler's ACTION_UP and setLayoutParams depend on this method
        // having run.
        preferences = context.getSharedPreferences("Paint",  Context.MODE_PRIVATE);
        this.fragment = (OfdFragment) ofdFragment;
        this.ofdView = ofdView;
        showSealAnnotation = show_seal_annotation;
        showStampAnnotation = show_stamp_annotation;
        this.annotationType = annotationType;
        presenter = ((MenuActionListener) ofdFragment);
        if (1 == annotationType) {
            // Reports the saved selection, or the default 1, 8 or 34, before the list is built.
            presenter.onPageSelected(preferences.getInt("textAnnotationSelect", 1));
            setButton.setVisibility(View.GONE);
            lineColorLayout.setVisibility(View.VISIBLE);
            selectedMode = preferences.getInt("textAnnotationSelect", 1);
            items.add(new AnnotationItemModel(1,preferences));
            items.add(new AnnotationItemModel(2,preferences));
            items.add(new AnnotationItemModel(3,preferences));
            items.add(new AnnotationItemModel(4,preferences));
        } else if (2 == annotationType) {
            presenter.onPageSelected(preferences.getInt("GraphicsAnnotationSelect", 8));
            lineColorLayout.setVisibility(View.VISIBLE);
            setButton.setVisibility(View.VISIBLE);
            selectedMode = preferences.getInt("GraphicsAnnotationSelect", 8);
            items.add(new AnnotationItemModel(8,preferences));
            items.add(new AnnotationItemModel(9,preferences));
            items.add(new AnnotationItemModel(10,preferences));
            items.add(new AnnotationItemModel(11,preferences));
        } else if (3 == annotationType) {
            presenter.onPageSelected(preferences.getInt("WriteAnnotationSelect", 34));
            lineColorLayout.setVisibility(View.VISIBLE);
            setButton.setVisibility(View.VISIBLE);
            selectedMode = preferences.getInt("WriteAnnotationSelect", 34);
            items.add(new AnnotationItemModel(34,preferences));
            items.add(new AnnotationItemModel(37,preferences));
            items.add(new AnnotationItemModel(12,preferences));
        } else if (4 == annotationType) {
            // Type 4 reports 0 and hides both the colour and settings controls.
            presenter.onPageSelected(0);
            lineColorLayout.setVisibility(View.GONE);
            setButton.setVisibility(View.GONE);
            items.add(new AnnotationItemModel(27));
            items.add(new AnnotationItemModel(26));
            // Seal and stamp items appear only when their flags are set, matching the filtering in
            // saveRecentAnnotation.
            if (show_seal_annotation)
            {
                items.add(new AnnotationItemModel(29));
            }
            if (show_stamp_annotation)
            {
                items.add(new AnnotationItemModel(28));
            }
        }
        setColorImgBg(selectedMode);
        ofdView.setPaintColor(selectedMode, OfdUtils.annotationColor(selectedMode,preferences));
        setEnabled(selectedMode);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new AdsorptionAdapter(context);
        recyclerView.setAdapter(adapter);

        // The same items list is captured by the click listener below, which changes its checked
        // flags in place and passes it back.
        adapter.setItems(items, annotationType);
        adapter.notifyDataSetChanged();


        adapter.setOnItemClickListener(new AdsorptionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                int mode = items.get(position).getMode();

                // For type 4 the selection and paint colour are not saved, but the icon, enabled
                // state, recent list and presenter are still updated.
                if (1 == annotationType) {
                    preferences.edit().putInt("textAnnotationSelect",mode).commit();
                    ofdView.setPaintColor(mode,  OfdUtils.annotationColor(mode,preferences));
                } else if (2 == annotationType){
                    preferences.edit().putInt("GraphicsAnnotationSelect",mode).commit();
                    ofdView.setPaintColor(mode, OfdUtils.annotationColor(mode,preferences));
                } else if (3 == annotationType){
                    preferences.edit().putInt("WriteAnnotationSelect",mode).commit();
                    ofdView.setPaintColor(mode, OfdUtils.annotationColor(mode,preferences));
                }
                setColorImgBg(mode);
                setEnabled(mode);
                saveRecentAnnotation(mode, preferences);
                presenter.onPageSelected(mode);

                // Checks the clicked item, then clears every item with a different mode.
                items.get(position).setChecked(true);
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getMode() != items.get(position).getMode()) {
                        items.get(i).setChecked(false);
                    }
                }
                adapter.setItems(items, annotationType);
                adapter.notifyDataSetChanged();
                setLayoutParams();
            }
        });

        // Both controls go to onClick, which uses the view id to pick the colour or settings
        // dialog.
        lineColorLayout.setOnClickListener(this);
        setButton.setOnClickListener(this);

        setLayoutParams();
    }

    /**
     * Replaces the card's LayoutParams with a horizontally centred position pinned to the saved
     * edge, bottom by default. This overrides any position left by the drag's direct layout calls.
     */
    public void setLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);

        boolean topStick = preferences.getBoolean("Topstick", false);
        if (topStick) {
            params.addRule(ALIGN_PARENT_TOP);
        } else {
            params.addRule(ALIGN_PARENT_BOTTOM);
        }
        // Both margins get the positive gap, but only the margin on the aligned edge affects
        // placement.
        params.topMargin = -this.stickMargin;
        params.bottomMargin = -this.stickMargin;

        cardView.setLayoutParams(params);
    }
}
