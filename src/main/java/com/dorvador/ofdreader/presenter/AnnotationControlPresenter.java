/*
 * Drives the annotation mode of an OFD reader screen. showAnnotationBar animates the top and
 * bottom bars in, applies saved pen widths and fills a one-row grid of recently used annotation
 * modes from preferences. exitAnnotationMode animates the bars out and resets the view to mode 0.
 * Paint colors, widths and styles are read once at construction from the "Paint" preferences, and
 * defaults are written back for unset keys. Clicks on the grid, the four tool tabs, undo and redo,
 * save and the settings button all change the mode of the shared OFDView, while selectedIndex and
 * each item's checked flag track which grid entry is highlighted.
 */
package com.dorvador.ofdreader.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.GsonUtil;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.activity.CropImageActivity;
import com.dorvador.ofdreader.activity.SignManagerActivity;
import com.dorvador.ofdreader.activity.StampManagerActivity;
import com.dorvador.ofdreader.adapter.AnnotationNearestAdapter;
import com.dorvador.ofdreader.dialog.AnnotationActionDialog;
import com.dorvador.ofdreader.dialog.AnnotationSetDialog;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdreader.model.AnnotationItemModel;
import com.dorvador.ofdreader.util.CoverAnimator;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.widget.AdsorptionView;
import com.dorvador.ofdreader.widget.CircleDrawable;
import com.dorvador.ofdview.OFDView;

import java.util.ArrayList;
import java.util.List;

import animation.DismissListener;

/**
 * Controls the annotation mode UI: the top/bottom floating bars,
 * grid of recently used annotation tools, paint settings, and the
 * enabled state of the revoke/backspace buttons.
 */
public class AnnotationControlPresenter implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        DismissListener {

    public static final String TAG = "AnnotationControlPres";

    private final RelativeLayout rootView;
    private final OfdFragment fragment;
    private final OFDView ofdView;
    private final CoverAnimator animationHelper;
    /**
     * When false, loadRecentAnnotations drops grid entries with mode 29; the flag is also passed
     * on to the action dialog and the adsorption view.
     */
    private final boolean signEnabled;
    /**
     * When false, loadRecentAnnotations drops grid entries with mode 28; it is passed on the same
     * way as signEnabled.
     */
    private final boolean stampEnabled;

    private RelativeLayout topLayout;
    private LinearLayout bottomLayout;
    private LinearLayout lineLayout;
    private TextView labelText;
    private TextView graphicsText;
    private TextView writeText;
    private TextView insertText;
    private AdsorptionView adsorptionView;
    /**
     * Set when updateToolSelection shows the adsorption view for a selected tab, and cleared when
     * all tabs are deselected; read through isAdsorptionShown.
     */
    private boolean adsorptionShown;
    private LinearLayout saveLayout;

    private LinearLayout revokeLayout;
    private LinearLayout backspaceLayout;
    private ImageView revokeImage;
    private ImageView backspaceImage;

    private ImageView toUpView;
    private CircleDrawable setAttrView;
    private CheckBox eraserCheck;

    private LinearLayout gridviewLayout;
    private GridView recentGridView;
    private AnnotationNearestAdapter recentAdapter;
    /**
     * Backing list of the grid adapter. It is cleared and refilled in place, never reassigned, so
     * the adapter built in initViews keeps seeing its current contents.
     */
    private final List<AnnotationItemModel> recentItems = new ArrayList<>();
    private SharedPreferences recentPrefs;
    private SharedPreferences paintPrefs;

    /**
     * Position in recentItems of the highlighted grid entry, or -1 when none. It indexes the
     * filtered list, not the stored JSON list.
     */
    private int selectedIndex = -1;
    /**
     * Natural width of the toUp button, reserved when centring the grid in loadRecentAnnotations.
     */
    private int toUpWidth;
    /**
     * True from showAnnotationBar until exitAnnotationMode.
     */
    private boolean paintActive = false;

    public AnnotationControlPresenter(OFDView ofdView,
                                      OfdFragment fragment,
                                      CoverAnimator animationHelper,
                                      RelativeLayout rootView,
                                      boolean signEnabled,
                                      boolean stampEnabled) {
        this.fragment = fragment;
        this.ofdView = ofdView;
        this.signEnabled = signEnabled;
        this.stampEnabled = stampEnabled;
        this.rootView = rootView;
        this.animationHelper = animationHelper;

        // Order matters: applyStatusBarPadding uses topLayout and bottomLayout, and
        // loadPaintSettings uses paintPrefs, all set up in initViews.
        initViews();
        applyStatusBarPadding();
        loadPaintSettings();
    }

    private void initViews() {
        // Registers this presenter as the view's recovery-change listener, which is how onDismiss
        // gets called.
        ofdView.setOnRecoveryChangeListener(this);

        recentPrefs = fragment.getActivity().getSharedPreferences(
                "RecentlyAnnotation", Activity.MODE_PRIVATE);
        paintPrefs = fragment.getActivity().getSharedPreferences(
                "Paint", Activity.MODE_PRIVATE);

        lineLayout = rootView.findViewById(R.id.line);
        labelText = rootView.findViewById(R.id.annotationLabel);
        graphicsText = rootView.findViewById(R.id.annotationGraphics);
        writeText = rootView.findViewById(R.id.annotationWrite);
        insertText = rootView.findViewById(R.id.annotationInsert);
        adsorptionView = rootView.findViewById(R.id.adsorptionView);

        saveLayout = rootView.findViewById(R.id.save);
        rootView.findViewById(R.id.back).setOnClickListener(this);

        revokeLayout = rootView.findViewById(R.id.revoke);
        backspaceLayout = rootView.findViewById(R.id.backspace);
        revokeImage = rootView.findViewById(R.id.img_revoke);
        backspaceImage = rootView.findViewById(R.id.img_backspace);
        toUpView = rootView.findViewById(R.id.toUp);
        setAttrView = rootView.findViewById(R.id.img_set_attr);
        setAttrView.setVisibility(View.GONE);
        eraserCheck = rootView.findViewById(R.id.check_eraser);

        AppTools.expandViewTouchDelegate(setAttrView, 50, 50, 100, 100);
        AppTools.expandViewTouchDelegate(eraserCheck, 50, 50, 100, 100);

        topLayout = rootView.findViewById(R.id.top_layout);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        gridviewLayout = rootView.findViewById(R.id.gridviewLayout);
        recentGridView = rootView.findViewById(R.id.recently_annotation_gridView);

        recentAdapter = new AnnotationNearestAdapter(ofdView.getContext(), recentItems);
        recentGridView.setAdapter(recentAdapter);
        recentGridView.setOnItemClickListener(this);

        // measure(0, 0) passes UNSPECIFIED specs, so the button reports its natural width before
        // any layout pass has run.
        toUpView.measure(0, 0);
        toUpWidth = toUpView.getMeasuredWidth();
        toUpView.setOnClickListener(this);
        backspaceLayout.setOnClickListener(this);
        revokeLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        setAttrView.setOnClickListener(this);

        eraserCheck.setButtonDrawable(R.mipmap.open_eraser_normal);
        // Checking the box switches the view to mode 12 and unchecking it switches to mode 34; the
        // icon swaps to match. The listener fires only on a real state change, so
        // setChecked(false) on an unchecked box does nothing.
        eraserCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ofdView.setMode(12);
                eraserCheck.setButtonDrawable(R.mipmap.open_eraser_select);
            } else {
                ofdView.setMode(34);
                eraserCheck.setButtonDrawable(R.mipmap.open_eraser_normal);
            }
        });

        // Starts with undo and redo disabled unless the view already has steps to undo or redo.
        updateEnabledStates();

        labelText.setOnClickListener(this);
        graphicsText.setOnClickListener(this);
        writeText.setOnClickListener(this);
        insertText.setOnClickListener(this);
    }

    private void applyStatusBarPadding() {
        // Pads the top bar's content below the status bar and grows its height by the same amount
        // so the content keeps its space. The cast requires the view's context to be an Activity.
        float statusHeight = DeviceUtils.getStatusBarHeight((Activity) ofdView.getContext());
        topLayout.setPadding(0, (int) statusHeight, 0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // The compound assignment narrows the float sum back to int, for example a height of 120
        // plus 63.0 gives 183.
        params.height += statusHeight;
        // Measures both bars now, so their measured heights are ready to use as slide offsets in
        // showAnnotationBar and exitAnnotationMode.
        AppTools.measureView(topLayout);
        AppTools.measureView(bottomLayout);
    }

    private void loadPaintSettings() {
        SharedPreferences shared = paintPrefs;

        // A value of -1 marks an unset color. Each unset key gets a default below and is written
        // back, so later runs read the stored value instead.
        int mHighLightColor = shared.getInt("mHighLightColor", -0x1);
        int mLineColor = shared.getInt("mLineColor", -0x1);
        int mTextColor = shared.getInt("mTextColor", -0x1);
        int mRectangleColor = shared.getInt("mRectangleColor", -0x1);
        int mStraightLineColor = shared.getInt("mStraightLineColor", -0x1);
        int mPenColor = shared.getInt("mPenColor", -0x1);
        int mPENCILColor = shared.getInt("mPENCILColor", -0x1);
        int mWATERPENColor = shared.getInt("mWATERPENColor", -0x1);
        boolean isBold = shared.getBoolean("textbold", false);
        boolean isItalic = shared.getBoolean("textitalic", false);
        boolean isUnderline = shared.getBoolean("textunderline", false);
        String mFontSize = shared.getString("mFontSize", null);
        float mRectangleWidth = shared.getFloat("mRectangleWidth", 1.0f);
        float mStraightLineWidth = shared.getFloat("mStraightLineWidth", 1.0f);
        // The straight-line width is capped at 3.0 for this session only; a larger stored value
        // stays in the preferences.
        if (mStraightLineWidth > 3.0f) {
            mStraightLineWidth = 3.0f;
        }
        // 0 means unset; the default written below depends on isSoftPen.
        float mPenWidth = shared.getFloat("mPenWidth", 0.0f);
        final boolean isSoftPen = shared.getBoolean("isSoftPen", false);
        boolean isFill = shared.getBoolean("isFill", false);
        int mDashPattern = shared.getInt("mDashPattern", 0);
        int mArrowType = shared.getInt("mArrowType", 0);
        SharedPreferences.Editor editor = shared.edit();
        if (mHighLightColor == -1) {
            mHighLightColor = ReaderConstants.HIGHLIGHT_COLORS[0];
            editor.putInt("mHighLightColor", mHighLightColor);
        }
        if (mLineColor == -1) {
            mLineColor = ReaderConstants.LINE_COLORS[2];
            editor.putInt("mLineColor", mLineColor);
        }
        if (mTextColor == -1) {
            mTextColor = ReaderConstants.PEN_COLORS[5];
            editor.putInt("mTextColor", mTextColor);
        }
        if (mRectangleColor == -1) {
            mRectangleColor = ReaderConstants.HIGHLIGHT_COLORS[4];
            editor.putInt("mRectangleColor", mRectangleColor);
        }
        if (mStraightLineColor == -1) {
            mStraightLineColor = ReaderConstants.RECTANGLE_COLORS[4];
            editor.putInt("mStraightLineColor", mStraightLineColor);
        }
        if (mPenWidth == 0.0f) {
            mPenWidth = isSoftPen ? ReaderConstants.ALPHA_LEVELS[1] : ReaderConstants.BRUSH_ALPHAS[1];
            editor.putFloat("mPenWidth", mPenWidth);
        }
        if (mPenColor == -1) {
            mPenColor = ReaderConstants.STRAIGHT_LINE_COLORS[0];
            editor.putInt("mPenColor", mPenColor);
        }
        if (mPENCILColor == -1) {
            mPENCILColor = ReaderConstants.STRAIGHT_LINE_COLORS[0];
            editor.putInt("mPENCILColor", mPENCILColor);
        }
        if (mWATERPENColor == -1) {
            mWATERPENColor = ReaderConstants.STRAIGHT_LINE_COLORS[0];
            editor.putInt("mWATERPENColor", mWATERPENColor);
        }

        if (TextUtils.isEmpty(mFontSize)) {
            mFontSize = "三号";
            editor.putString("mFontSize", mFontSize);
        }
        // commit writes synchronously before the OfdUtils.annotationColor calls below read from
        // the same preferences, so any defaults written here are already stored.
        editor.commit();

        ofdView.setDefaultPen(34);
        int strokeColor = OfdUtils.annotationColor(8, shared);
        int penColor = OfdUtils.annotationColor(34, shared);
        int waterPenColor = OfdUtils.annotationColor(37, shared);
        int fillColor = OfdUtils.annotationColor(1, shared);
        // Mode 5 always gets this fixed translucent color (alpha 0x99), whatever the preferences
        // hold.
        ofdView.setPaintColor(5, Color.parseColor("#994C9CD3"));
        // Modes 1 to 4 share the fill color, and modes 8 to 11 share the stroke color.
        ofdView.setPaintColor(1, fillColor);
        ofdView.setPaintColor(3, fillColor);
        ofdView.setPaintColor(2, fillColor);
        ofdView.setPaintColor(4, fillColor);

        ofdView.setPaintColor(8, strokeColor);
        ofdView.setPaintColor(9, strokeColor);
        ofdView.setPaintColor(10, strokeColor);
        ofdView.setPaintColor(11, strokeColor);
        ofdView.setPaintColor(34, penColor);
        ofdView.setPaintColor(37, waterPenColor);
        ofdView.setPaintColor(27, mTextColor);
        ofdView.setPaintColor(35, mPENCILColor);
        ofdView.setPaintWidth(8, mRectangleWidth);
        ofdView.setPaintWidth(10, mStraightLineWidth);

        ofdView.setFill(isFill);
        // mDashPattern is an index into the list from ReaderConstants.getDashPatterns(); it
        // defaults to 0.
        ofdView.setDashPattern(ReaderConstants.getDashPatterns().get(mDashPattern));
        ofdView.setArrowType(mArrowType);
    }

    /**
     * Rebuilds the grid from the JSON list stored under RecentlyAnnotations. On first use it seeds
     * that list with modes 34, 1, 2, 3 and 4. It then opens the screen or prompt tied to initMode.
     */
    private void loadRecentAnnotations(int initMode) {
        if (TextUtils.isEmpty(recentPrefs.getString("RecentlyAnnotations", null))) {
            AnnotationActionDialog.saveRecentAnnotation(34, recentPrefs);
            AnnotationActionDialog.saveRecentAnnotation(1, recentPrefs);
            AnnotationActionDialog.saveRecentAnnotation(2, recentPrefs);
            AnnotationActionDialog.saveRecentAnnotation(3, recentPrefs);
            AnnotationActionDialog.saveRecentAnnotation(4, recentPrefs);
        }
        String recentData = recentPrefs.getString("RecentlyAnnotations", null);
        if (recentData != null) {
            recentItems.clear();
            List<AnnotationItemModel> recentAnnotation = GsonUtil.toArrayList(recentData, AnnotationItemModel[].class);
            List<AnnotationItemModel> dataList = new ArrayList<>(recentAnnotation);
            List<AnnotationItemModel> toDeList = new ArrayList<>();
            // For initMode 26 the list is used unfiltered and no entry is checked. Otherwise, mode
            // 28 and 29 entries are dropped when stamps or signatures are disabled, and the entry
            // matching initMode is checked.
            if (initMode != 26) {
                for (int i = 0; i < dataList.size(); i++) {
                    AnnotationItemModel model = dataList.get(i);
                    if (!stampEnabled && model.getMode() == 28) {
                        toDeList.add(model);
                        continue;
                    }
                    if (!signEnabled && model.getMode() == 29) {
                        toDeList.add(model);
                        continue;
                    }
                    if (initMode == model.getMode()) {
                        model.setChecked(true);
                        // Subtracts the entries dropped so far so that the index matches the
                        // filtered list. With stored modes [28, 34, 1], stamps off and initMode
                        // 34, i is 1 and one entry is dropped, so selectedIndex becomes 0.
                        selectedIndex = i - toDeList.size();
                    }
                }
            }

            // Removal runs after the scan so that positions stay stable while i - toDeList.size()
            // is computed.
            for (int i = 0; i < toDeList.size(); i++) {
                dataList.remove(toDeList.get(i));
            }

            recentItems.addAll(dataList);

            int screenWidth = DeviceUtils.getScreenWidth(ofdView.getContext());
            // Centres the grid: each item takes a sixth of the screen width, and the space left
            // after the toUp button is split into equal side paddings. For example, a width of
            // 1080, a toUpWidth of 120 and 5 items give (1080 - 120 - 900) / 2 = 30.
            int width = (screenWidth - toUpWidth - screenWidth * (recentItems.size()) / 6) / 2;
            gridviewLayout.setPadding(width, 0, width, 0);
            // One column per item keeps the grid to a single row.
            recentGridView.setNumColumns(recentItems.size());
            if (recentAdapter != null) {
                recentAdapter.notifyDataSetChanged();
            }

            // Modes 26, 29, 28 and 27 need further input. When one of them is initMode, the crop
            // screen, signature manager, stamp manager or insert-position prompt opens right away.
            if (initMode == 26) {
                startCropActivity();
            } else if (initMode == 29) {
                startSignManager();
            } else if (initMode == 28) {
                startStampManager();
            } else if (initMode == 27) {
                openInsertAction();
            }
        }
    }

    private void startCropActivity() {
        Intent intentCaptureImg = new Intent(fragment.getActivity(), CropImageActivity.class);
        // The result is delivered to the fragment's onActivityResult under request code 10002; the
        // sign and stamp managers below use codes 10007 and 10008.
        fragment.startActivityForResult(intentCaptureImg, 10002);
    }

    private void startSignManager() {
        Intent intent = new Intent(fragment.getActivity(), SignManagerActivity.class);
        fragment.startActivityForResult(intent, 10007);
    }

    private void startStampManager() {
        Intent intent = new Intent(fragment.getActivity(), StampManagerActivity.class);
        fragment.startActivityForResult(intent, 10008);
    }

    private void openInsertAction() {
        fragment.promptSealPosition();
    }

    /**
     * Mode -1, mode 0 and modes 26, 28 and 29 hide both the settings circle and the eraser box,
     * and leave the write touch mode as it was.
     */
    private void applyModeSettings(int mode) {
        if (mode <= 0 || mode == 26 || mode == 29 || mode == 28) {
            setAttrView.setVisibility(View.GONE);
            eraserCheck.setVisibility(View.GONE);
        } else {
            setAttrView.setVisibility(View.VISIBLE);
            // The circle takes the color the view core currently reports for this mode.
            setAttrView.setAttrColor(ofdView.getOfdViewCore().getAnnotationColor(mode));
            if (mode == 37
                    || mode == 34
                    || mode == 35
                    || mode == 7) {
                eraserCheck.setVisibility(View.VISIBLE);
                // If the box was checked, unchecking it fires the listener above, which sets the
                // view to mode 34.
                eraserCheck.setChecked(false);
            } else {
                eraserCheck.setVisibility(View.GONE);
            }
            // The set_S_pen setting, true when unset, selects write touch mode 7; otherwise mode 5
            // is used.
            if (AppSP.getBoolean("set_S_pen", true)) {
                fragment.getOfdView().setWriteTouchMode(7);
            } else {
                fragment.getOfdView().setWriteTouchMode(5);
            }
        }
    }

    /**
     * Routes through runOnUiThread so that the button updates run on the main thread, whatever
     * thread calls onDismiss.
     */
    @Override
    public void onDismiss() {
        ((Activity) ofdView.getContext()).runOnUiThread(this::updateEnabledStates);
    }

    /**
     * Shows the save button whenever an undo or redo is possible. The button is hidden only by the
     * save click, not here.
     */
    private void updateEnabledStates() {
        if (ofdView == null) {
            return;
        }

        if (!ofdView.canUndo()) {
            setRevokeEnabled(false);
        } else {
            saveLayout.setVisibility(View.VISIBLE);
            setRevokeEnabled(true);
        }
        if (!ofdView.canRedo()) {
            setBackspaceEnabled(false);
        } else {
            saveLayout.setVisibility(View.VISIBLE);
            setBackspaceEnabled(true);
        }
    }

    /**
     * Starts annotation mode. If the view is in a different mode, its current selection and
     * annotation are dismissed first.
     */
    public void showAnnotationBar(int initMode) {
        paintActive = true;
        if (ofdView.getMode() != initMode) {
            ofdView.cancelSelection();
            ofdView.getOfdViewCore().disappearAnnotation();
        }

        int PenSeekBarProgress = paintPrefs.getInt("PenSeekBarProgress", 40);
        // Stored seek-bar progress is divided by 100 and scaled to a width of up to 20 for mode 34
        // and up to 50 for mode 37. The default progress of 40 gives widths of 8 and 20.
        float widthProgress = ((float) PenSeekBarProgress) / 100.0f;
        float width = widthProgress * 20;
        ofdView.setPaintWidth(34, width);

        int PaintBrushSeekBarProgress = paintPrefs.getInt("PaintBrushSeekBarProgress", 40);
        widthProgress = ((float) PaintBrushSeekBarProgress) / 100.0f;
        width = widthProgress * 50;
        ofdView.setPaintWidth(37, width);

        rootView.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        // The bars start offset by their own measured heights, which come from the measure in
        // applyStatusBarPadding.
        animationHelper.animatePlaceholder(-topLayout.getMeasuredHeight(), 0, topLayout);
        animationHelper.animateLayoutVisibility(false, -bottomLayout.getMeasuredHeight(), 0, bottomLayout, rootView);
        applyModeSettings(initMode);
        // Runs after applyModeSettings. For modes 26 to 29 it may start another activity or the
        // insert prompt.
        loadRecentAnnotations(initMode);

        fragment.setBatteryVisibility(false);
    }

    public boolean isPaintActive() {
        return paintActive;
    }

    /**
     * Applies the tab flags; onClick sets at most one of them. With none selected, it hides the
     * adsorption view and resets it to page 0. Otherwise it shows the view and sets it up for
     * presenterMode: 1 to 4 for the tabs, while callers that clear the tabs pass 5.
     */
    private void updateToolSelection(boolean labelSelected,
                                     boolean graphicsSelected,
                                     boolean writeSelected,
                                     boolean insertSelected,
                                     int presenterMode) {
        labelText.setSelected(labelSelected);
        graphicsText.setSelected(graphicsSelected);
        writeText.setSelected(writeSelected);
        insertText.setSelected(insertSelected);

        boolean anySelected = labelSelected || graphicsSelected
                || writeSelected || insertSelected;
        if (!anySelected) {
            adsorptionView.setVisibility(View.GONE);
            if (adsorptionView != null && adsorptionView.presenter != null) {
                adsorptionView.presenter.onPageSelected(0);
                adsorptionShown = false;
            }
            return;
        }

        adsorptionView.setVisibility(View.VISIBLE);
        adsorptionView.setupAnnotations(fragment, ofdView, signEnabled, stampEnabled, presenterMode);
        adsorptionShown = true;
    }

    /**
     * Deselects the tabs and dismisses any selection before the bars animate out, then drops the
     * tool with mode 0 and clear(). It restores the battery indicator and the write touch mode, as
     * applyModeSettings does.
     */
    public void exitAnnotationMode() {
        updateToolSelection(false, false, false, false, 5);
        ofdView.cancelSelection();
        ofdView.getOfdViewCore().disappearAnnotation();
        selectedIndex = -1;
        animationHelper.animatePlaceholder(0, -topLayout.getMeasuredHeight(), topLayout);
        animationHelper.animateLayoutVisibility(true, 0, -bottomLayout.getMeasuredHeight(), bottomLayout, rootView);
        ofdView.setMode(0);
        ofdView.clear();
        paintActive = false;

        fragment.setBatteryVisibility(true);
        if (AppSP.getBoolean("set_S_pen", true)) {
            fragment.getOfdView().setWriteTouchMode(7);
        } else {
            fragment.getOfdView().setWriteTouchMode(5);
        }
    }

    /**
     * Unchecks every grid entry and hides the settings and eraser controls, but leaves the view's
     * mode unchanged.
     */
    public void clearSelection() {
        if (recentItems != null) {
            for (int i = 0; i < recentItems.size(); i++) {
                recentItems.get(i).setChecked(false);
            }

            recentAdapter.notifyDataSetChanged();
            applyModeSettings(-1);
        }

        selectedIndex = -1;
    }

    public void dismissAdsorption() {
        if (adsorptionView != null) {
            adsorptionView.dismissDialogs();
        }
    }

    public boolean isAdsorptionShown() {
        return adsorptionShown;
    }

    @Override
    public void onClick(View v) {
        // Each tab passes the negation of its current state, so tapping a selected tab deselects
        // it and leaves all tabs unselected.
        switch (v.getId()) {
            case R.id.annotationLabel:
                updateToolSelection(!labelText.isSelected(), false, false, false, 1);
                break;
            case R.id.annotationGraphics:
                updateToolSelection(false, !graphicsText.isSelected(), false, false, 2);
                break;
            case R.id.annotationWrite:
                updateToolSelection(false, false, !writeText.isSelected(), false, 3);
                break;
            case R.id.annotationInsert:
                updateToolSelection(false, false, false, !insertText.isSelected(), 4);
                break;
            case R.id.back:
                exitAnnotationMode();
                break;
            // Backspace redoes and revoke undoes; their enabled states are refreshed by
            // updateEnabledStates through onDismiss.
            case R.id.backspace:
                ofdView.redo();
                break;
            case R.id.revoke:
                ofdView.undo();
                break;
            case R.id.img_set_attr: {
                // Returns early while MethodCallGuard reports this id as suppressed; toUp is
                // guarded the same way below.
                if (MethodCallGuard.isSuppressed(R.id.img_set_attr)) {
                    return;
                }

                // Acts only while a tool is active. Modes 12 and 7 are switched to 34 first, so
                // the dialog opens for mode 34. When the dialog calls back, the settings circle is
                // refreshed for the current mode.
                if (ofdView.getMode() > 0) {
                    if (ofdView.getMode() == 12 || ofdView.getMode() == 7) {
                        ofdView.setMode(34);
                        eraserCheck.setChecked(false);
                    }
                    AnnotationSetDialog dialog = new AnnotationSetDialog(fragment, ofdView, ofdView.getMode());
                    dialog.show(fragment.getActivity().getSupportFragmentManager(), "AnnotationSetDialog");
                    dialog.setCallback(() -> applyModeSettings(ofdView.getMode()));
                }
                break;
            }
            case R.id.toUp: {
                if (MethodCallGuard.isSuppressed(R.id.toUp)) {
                    return;
                }

                AnnotationActionDialog annotationActionDialog = new AnnotationActionDialog(fragment, signEnabled, stampEnabled);
                annotationActionDialog.show(fragment.getActivity().getSupportFragmentManager(), "annotation");
                break;
            }

            case R.id.save:
                // Hides the save button until a later undo or redo is possible again.
                OfdUtils.saveIfModified(fragment.getActivity(), ofdView);
                saveLayout.setVisibility(View.GONE);
                // Hides the panel and resets the mode; the tool panel may not have been opened.
                updateToolSelection(false, false, false, false, 5);
                ToastUtil.customShow("保存成功！");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cancels any pending selection, annotation and edit before the mode changes.
        ofdView.cancelSelection();
        ofdView.getOfdViewCore().disappearAnnotation();
        ofdView.cancelEdit();
        AnnotationItemModel model = recentItems.get(position);

        if (eraserCheck.isChecked()) {
            eraserCheck.setChecked(false);
        }

        int mode = model.getMode();
        // Mode 26 starts the crop screen instead of being set on the view.
        if (mode == 26) {
            startCropActivity();
        } else {
            ofdView.setMode(mode);
        }

        // Tapping the highlighted entry again unchecks it and sets mode 0, overriding the setMode
        // call just above.
        if (selectedIndex == position) {
            recentItems.get(selectedIndex).setChecked(false);
            recentAdapter.notifyDataSetChanged();
            applyModeSettings(-1);
            ofdView.setMode(0);
            selectedIndex = -1;
        } else {
            if (selectedIndex != -1) {
                recentItems.get(selectedIndex).setChecked(false);
            }
            // A mode 26 entry is never checked or kept as selected, so it works as a one-shot
            // action. Modes 29, 28 and 27 open their manager or prompt and stay highlighted.
            if (mode != 26) {
                recentItems.get(position).setChecked(true);
            }
            if (mode == 29) {
                startSignManager();
            } else if (mode == 28) {
                startStampManager();
            } else if (mode == 27) {
                openInsertAction();
            }
            recentAdapter.notifyDataSetChanged();
            applyModeSettings(mode);
            // Records the mode as most recent. The grid shows the new order only after the next
            // loadRecentAnnotations.
            AnnotationActionDialog.saveRecentAnnotation(mode, recentPrefs);

            if (mode == 26) {
                selectedIndex = -1;
            } else {
                selectedIndex = position;
            }
        }
    }

    /**
     * Sets the container, which receives the clicks, and its icon together; setRevokeEnabled does
     * the same for undo.
     */
    public void setBackspaceEnabled(boolean enable) {
        backspaceLayout.setEnabled(enable);
        backspaceImage.setEnabled(enable);
    }

    public void setRevokeEnabled(boolean enable) {
        revokeLayout.setEnabled(enable);
        revokeImage.setEnabled(enable);
    }
}
