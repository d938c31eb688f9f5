/*
 * Builds a bottom-sheet settings panel for the document view's annotation tools and fills it with
 * the control groups that suit the current annotationMode. Each control either edits the
 * annotation currently selected in the OFDView (when getAnnotationModel() is non-null) or, with
 * nothing selected, writes a default into the "Paint" SharedPreferences file and pushes it into
 * the view's paint settings. Colors are assembled from getCurrentColor plus an alpha taken from a
 * seek bar or grid, then sent through applyColor, which also notifies the optional change
 * listener. setupForType runs from onCreateView and is the only place prefs is assigned, so every
 * handler depends on it having run first. The sheet's peek height is kept equal to its content
 * height, in onStart and on every animation frame, so the sheet stays fully open.
 */
package com.dorvador.ofdreader.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.widget.wheelpicker.OnItemSelectedListener;
import com.dorvador.commonlibs.widget.wheelpicker.WheelPicker;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.AlphaAdapter;
import com.dorvador.ofdreader.adapter.ArrowAdapter;
import com.dorvador.ofdreader.adapter.DashLineAdapter;
import com.dorvador.ofdreader.adapter.ListWheelAdapter;
import com.dorvador.ofdreader.adapter.PenColorAdapter;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdreader.model.ArrowModel;
import com.dorvador.ofdreader.model.DashLineModel;
import com.dorvador.ofdreader.model.PenSetColorModel;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.widget.GridViewForScrollView;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds its OfdFragment, OFDView and mode in constructor fields rather than arguments, so after
 * recreation by the system these are null and onCreate closes the sheet.
 */
@SuppressLint("ValidFragment")
public class AnnotationSetDialog extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "AnnotationSetDialog";

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.seek_bar)
    SeekBar mSeekBar;

    @BindView(R.id.line_width_layout)
    LinearLayout mLineWidthLayout;

    @BindView(R.id.alphaLayout)
    LinearLayout alphaLayout;
    @BindView(R.id.arrowTypeLayout)
    LinearLayout arrowTypeLayout;
    @BindView(R.id.fontSizeLayout)
    LinearLayout mFontSizeLayout;
    @BindView(R.id.fillSwitchLayout)
    LinearLayout fillSwitchLayout;
    @BindView(R.id.rotateLayout)
    LinearLayout mRotateLayout;
    @BindView(R.id.setFontStyleLayout)
    LinearLayout setFontStyleLayout;

    @BindView(R.id.alphaSeekBar)
    SeekBar alphaSeekBar;

    @BindView(R.id.color_layout)
    LinearLayout mColorLayout;

    @BindView(R.id.lw)
    TextView mLw;

    @BindView(R.id.gridView)
    GridViewForScrollView gridView;
    @BindView(R.id.lineTypeLayout)
    LinearLayout lineTypeLayout;
    @BindView(R.id.line_gridView)
    GridViewForScrollView lineGridView;
    @BindView(R.id.arrow_gridView)
    GridViewForScrollView arrowGridView;
    @BindView(R.id.alpha_gridView)
    GridViewForScrollView mAlphaGridView;
    @BindView(R.id.OvalAlphaText)
    TextView mOvalAlphaText;

    @BindView(R.id.pen)
    RadioButton pen;
    @BindView(R.id.pencil)
    RadioButton pencil;
    @BindView(R.id.waterColorPen)
    RadioButton waterColorPen;
    @BindView(R.id.penGroup)
    RadioGroup penGroup;
    @BindView(R.id.pen_seek_bar)
    SeekBar penSeekBar;
    @BindView(R.id.penSeekBarMM)
    TextView penSeekBarMM;
    @BindView(R.id.rotate_horizontal)
    LinearLayout rotateHorizontal;
    @BindView(R.id.rotate_vertical)
    LinearLayout rotateVertical;
    @BindView(R.id.signPenWidth)
    LinearLayout signPenWidth;
    @BindView(R.id.softPenWidth)
    LinearLayout softPenWidth;
    @BindView(R.id.writePenThickness)
    LinearLayout writePenThickness;
    @BindView(R.id.penWidthLayout)
    LinearLayout penWidthLayout;
    @BindView(R.id.penWidth)
    ImageView penWidth;
    @BindView(R.id.penAlpha)
    ImageView penAlpha;
    @BindView(R.id.penAlphaColorText)
    TextView penAlphaColorText;
    @BindView(R.id.penAlphaColorseekBar)
    SeekBar penAlphaColorseekBar;
    @BindView(R.id.alphaPenLine)
    LinearLayout alphaPenLine;

    @BindView(R.id.droplayout)
    LinearLayout mDroplayout;
    @BindView(R.id.font_size)
    TextView mFontSize;
    @BindView(R.id.fontWheel)
    WheelPicker fontWheel;
    @BindView(R.id.bold)
    TextView bold;
    @BindView(R.id.italic)
    TextView italic;
    @BindView(R.id.underline)
    TextView underline;
    @BindView(R.id.set_font_style)
    LinearLayout mSetFontStyle;
    @BindView(R.id.switch_stroke)
    SwitchCompat switchStroke;
    @BindView(R.id.switch_fill)
    SwitchCompat switchFill;

    /**
     * Inflated layout returned from onCreateView; ButterKnife binds all annotated views from it.
     */
    private View rootView;

    /**
     * Optional; when null, onDestroy does not touch the system bars.
     */
    private OfdFragment fragment;
    private OFDView ofdView;
    /**
     * Mode that picks the controls and preference keys; the pen radio group rewrites it to 34, 35
     * or 37 while the sheet is open.
     */
    private int annotationMode;
    /**
     * Alpha from 0 to 255 taken from the current color in buildColorList or from the alpha grid.
     */
    private int alphaValue;
    /**
     * Position of the checked entry in the color grid; buildColorList sets it to the last palette
     * entry whose RGB matches the current color and leaves it unchanged when none match.
     */
    private int selectedColorIndex, lastIndex;
    /**
     * One-based position in the alpha grid, with 0 meaning none; the alpha click handler subtracts
     * 1 to reach the adapter item.
     */
    private int selectedAlphaIndex;
    private int selectedArrowIndex, selectedDashIndex;

    /**
     * Starts true, so setupPen selects the soft pen until softPenWidth or signPenWidth is tapped.
     */
    private boolean softPenEnabled = true;
    private Drawable dropDownIcon, dropUpIcon;
    /**
     * The "Paint" preferences file, assigned in setupForType and written with commit, so each
     * write is synchronous.
     */
    private SharedPreferences prefs;
    private PenColorAdapter penColorAdapter;
    private AlphaAdapter alphaAdapter;
    private DashLineAdapter dashAdapter;
    private ArrowAdapter arrowAdapter;
    /**
     * Optional; when set, it is told after every color change made through applyColor.
     */
    private AnnotationChangeListener callback;
    /**
     * Pen palette rebuilt in buildColorList for mode 37 and read by savePenColors.
     */
    private int[] penColors;
    /**
     * Palette shown by the color grid. It is set by buildColorList or savePenColors and holds the
     * same array object as a ReaderConstants palette, not a copy.
     */
    int[] colors;


    /**
     * Leaves ofdView null; a sheet built this way dismisses itself in onCreate.
     */
    public AnnotationSetDialog() {
    }

    public AnnotationSetDialog(OfdFragment fragment, OFDView ofdView, int annotationMode) {
        this.fragment = fragment;
        this.ofdView = ofdView;
        this.annotationMode = annotationMode;
    }

    /**
     * Takes the mode from the given annotation and hides the soft keyboard of its edit text before
     * the sheet opens.
     */
    public AnnotationSetDialog(OfdFragment fragment, AnnotationModel annotationModel, OFDView ofdView) {
        this.fragment = fragment;
        this.annotationMode = annotationModel.getMode();
        this.ofdView = ofdView;

        AppTools.hideSoftInput(annotationModel.getEditText());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the sheet container are not applied
        // to the root here.
        rootView = inflater.inflate(R.layout.annotation_set_layout, null);
        // Binding must come before setupForType, which reads and changes the bound views.
        ButterKnife.bind(this, rootView);
        setupForType();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the sheet has lost its document view and closes.
        if (ofdView == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // setStyle is called before super.onCreateDialog, so the dialog that is built already uses
        // the BottomDialog theme.
        setStyle(STYLE_NORMAL, R.style.BottomDialog);
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Needs the dialog to exist, so it is only usable after onCreateDialog has run.
     */
    protected void applyFullscreenFlags() {
        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Sticky immersive mode that hides both status and navigation bars while laying content out
     * behind them; like applyFullscreenFlags it needs getDialog() to be non-null.
     */
    protected void applyImmersiveFlags() {
        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Shows only the layouts a mode needs; any mode not listed in the switch shows no control
     * group, and modes 1 to 4 keep the layout's own title.
     */
    private void setupForType() {
        // Assigned here and nowhere else, so every listener that later reads prefs relies on this
        // method having run from onCreateView.
        prefs = getContext().getSharedPreferences("Paint", Context.MODE_PRIVATE);

        switch (annotationMode) {
            case 1:
            case 2:
            case 3:
            case 4:
                setupColorGrid();
                break;
            case 8:  //矩形
                title.setText("矩形");
                setupLineWidth();
                setupFill();
                setupAlpha();
                break;
            case 9: //椭圆
                title.setText("椭圆");
                setupLineWidth();
                setupFill();
                setupAlpha();
                break;
            case 10: //直线
                title.setText("直线");
                setupLineWidth();
                setupDashLine();
                break;
            case 11: //箭头
                title.setText("箭头");
                setupLineWidth();
                setupDashLine();
                setupArrowType();
                break;
            case 26: //处理图片
                title.setText("图片");
                setupRotateButtons();
                setupAlpha();
                break;
            case 27:// 添加文本域
                title.setText("文本框");
                setupColorGrid();
                setupFontStyle();
                break;
            case 34:
                // For modes 34 and 35 the pen controls appear only when no annotation is selected;
                // with one selected, nothing is set up.
                if (ofdView.getAnnotationModel() == null) {
                    setupPen();
                }
                break;
            case 35: //铅笔
                if (ofdView.getAnnotationModel() == null) {
                    setupPen();
                }
                break;
            case 37:
                ofdView.getAnnotationModel();
                title.setText("画笔");
                setupWaterColorPen();
                break;
            default:
                break;
        }
    }

    /**
     * Alpha slider from 0 to 100 percent shared by shapes and images; the percent maps to an alpha
     * byte as progress / 100 * 255.
     */
    private void setupAlpha() {
        alphaLayout.setVisibility(View.VISIBLE);
        alphaSeekBar.setMax(100);
        // The listener is attached before the setProgress calls below, so those calls can already
        // run onProgressChanged when they change the value.
        alphaSeekBar.setOnSeekBarChangeListener(this);
        // 1000 is the default read when no percent is stored; set on a bar whose max is 100 it
        // clamps to 100, which the label code below relies on.
        int progress = 1000;
        int progress1 = 255;
        // An existing image annotation starts from its own alpha: alpha 128 gives round(12800 /
        // 255) = 50, so the bar shows 50%.
        if (annotationMode == 26
                && ofdView.getAnnotationModel() != null) {
            progress1 = Color.alpha(ofdView.getAnnotationModel().getColor());
            progress = Math.round((float) (progress1 * 100) / 255);
        } else {
            progress = prefs.getInt("OvalAlphaSeekBarProgress", 1000);
            alphaSeekBar.setProgress(prefs.
                    getInt("OvalAlphaSeekBarProgress", 1000));
            // This read defaults to 100 rather than 1000, so with nothing stored the alpha is 100
            // / 100 * 255 = 255.
            progress1 = (int) ((float) prefs.
                    getInt("OvalAlphaSeekBarProgress", 100) / 100 * 255);
        }
        // For the 1000 default the label uses the bar's clamped progress, giving "100%" instead of
        // "1000%".
        if (progress == 1000) {
            mOvalAlphaText.setText(alphaSeekBar.getProgress() + "%");
        } else {
            mOvalAlphaText.setText(progress + "%");
        }
        alphaSeekBar.setProgress(progress);
        // Keeps the RGB of the current color and replaces only its alpha before applying it.
        int currentColor = getCurrentColor();
        applyColor(Color.argb(progress1, Color.red(currentColor),
                Color.green(currentColor), Color.blue(currentColor)));
    }

    /**
     * Shows the color-alpha row for the pen in mode 37 and applies the stored alpha to the current
     * color.
     */
    private void setupWaterColorPen() {
        alphaPenLine.setVisibility(View.VISIBLE);
        penAlphaColorseekBar.setOnSeekBarChangeListener(this);
        int alpha;
        if (annotationMode == 37) {
            int progress = prefs.getInt("ColorAlphaSeekBarProgress", 1000);
            penAlphaColorseekBar.setProgress(prefs.getInt("ColorAlphaSeekBarProgress", 1000));
            // Defaults to 100, so with no stored percent the alpha is 255.
            alpha = (int) ((float) prefs.getInt("ColorAlphaSeekBarProgress", 100)
                    / 100.f * 255.0f);
            if (progress == 1000) {
                penAlphaColorText.setText(penAlphaColorseekBar.getProgress() + "%");
            } else {
                penAlphaColorText.setText(progress + "%");
            }
        } else {
            penAlphaColorseekBar.setProgress(100);
            alpha = 255;
        }

        int currentColor = getCurrentColor();
        applyColor(Color.argb(alpha, Color.red(currentColor),
                Color.green(currentColor), Color.blue(currentColor)));
        // Redraws the preview after the color is applied so it shows the alpha now on the bar.
        updatePenPreview();
    }

    /**
     * Builds the three-tool pen picker and restores the width and alpha stored for the current
     * pen.
     */
    private void setupPen() {
        // An empty StateListDrawable draws nothing, which removes the standard radio circle from
        // each tool button.
        pencil.setButtonDrawable(new StateListDrawable());
        pen.setButtonDrawable(new StateListDrawable());
        waterColorPen.setButtonDrawable(new StateListDrawable());
        penWidthLayout.setVisibility(View.GONE);
        writePenThickness.setVisibility(View.VISIBLE);
        penGroup.setVisibility(View.VISIBLE);
        // Reapplies the soft or sign pen state, which also stores and applies the width read from
        // "PenSeekBarProgress" for mode 34.
        if (softPenEnabled) {
            setSoftPen(true);
        } else {
            setSoftPen(false);
        }

        penSeekBar.setMax(100);
        penAlphaColorseekBar.setMax(100);
        penAlphaColorseekBar.setProgress(100);
        // The radio button is checked before the change listener is attached below, so this
        // initial check does not run that listener.
        if (annotationMode == 34) {
            penGroup.check(R.id.pen);
            applyPenSetting("PenSeekBarProgress", 34);
        } else if (annotationMode == 35) {
            penGroup.check(R.id.pencil);
            penWidthLayout.setVisibility(View.GONE);
            applyPenSetting("PENCILSeekBarProgress", 35);
        } else if (annotationMode == 37) {
            penGroup.check(R.id.waterColorPen);
            penWidthLayout.setVisibility(View.GONE);
            alphaPenLine.setVisibility(View.VISIBLE);
            applyPenSetting("WATERPENSeekBarProgress", 37);
        }

        penAlphaColorseekBar.setOnSeekBarChangeListener(this);
        penSeekBar.setOnSeekBarChangeListener(this);
        // Picking another tool changes annotationMode, loads that tool's stored width and alpha,
        // and rebuilds the color grid because the palette depends on the mode.
        penGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pen) {
                    annotationMode = 34;
                    penWidthLayout.setVisibility(View.GONE);
                    alphaPenLine.setVisibility(View.GONE);
                    applyPenSetting("PenSeekBarProgress", 34);
                } else if (checkedId == R.id.pencil) {
                    annotationMode = 35;
                    penWidthLayout.setVisibility(View.GONE);
                    alphaPenLine.setVisibility(View.GONE);
                    applyPenSetting("PENCILSeekBarProgress", 35);
                } else if (checkedId == R.id.waterColorPen) {
                    annotationMode = 37;
                    penWidthLayout.setVisibility(View.GONE);
                    alphaPenLine.setVisibility(View.VISIBLE);
                    applyPenSetting("WATERPENSeekBarProgress", 37);
                }
                setupColorGrid();
            }
        });

        setupColorGrid();
    }


    /**
     * Line width slider covering 0.09 to 3.0 mm: progress p maps to (p + 3) / 100 * 3 mm, and the
     * max of 97 makes the top end exactly 3.0.
     */
    private void setupLineWidth() {
        mLineWidthLayout.setVisibility(View.VISIBLE);
        mSeekBar.setMax(100 - 3);
        // The view's default width for the mode is replaced by the selected annotation's width
        // when one is selected.
        float width = ofdView.getPaintWidth(annotationMode);
        if (ofdView.getAnnotationModel() != null) {
            width = ofdView.getAnnotationModel().getWidth();
        }
        // Inverse of the slider mapping: a width of 1.5 gives (int)(1.5 / 3 * 100 - 3) = 47, and
        // (47 + 3) / 100 * 3 = 1.5 again.
        mSeekBar.setProgress((int) (width / 3 * 100 - 3));
        // Rounds to one decimal for the label; 0.39 becomes round(3.9) / 10 = 0.4, shown as
        // "0.4mm".
        width = (float) Math.round(width * 10) / 10;
        mLw.setText(width + "mm");
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 10 gives 13 / 100 * 3 = 0.39, rounded to 0.4 before use.
                float progressW = (float) (progress + 3) / 100 * 3.0f;
                progressW = (float) Math.round(progressW * 10) / 10;
                mLw.setText(progressW + "mm");
                // Annotations whose mode is 19 are skipped; other selected annotations get the new
                // width without touching the stored defaults.
                if (ofdView.getAnnotationModel() != null) {
                    if (ofdView.getAnnotationModel().getMode() != 19) {
                        ofdView.setAnnotLineWidth(ofdView.getAnnotationModel(), progressW);
                    }
                } else {
                    // With nothing selected, modes 8 and 9 share one stored width and modes 10 and
                    // 11 share another, while setPaintWidth gets the value for any mode.
                    SharedPreferences.Editor edit_sp = prefs.edit();
                    if (annotationMode == 8
                            || annotationMode == 9) {
                        edit_sp.putFloat("mRectangleWidth", progressW);
                    } else if (annotationMode == 10
                            || annotationMode == 11) {
                        edit_sp.putFloat("mStraightLineWidth", progressW);
                    }
                    edit_sp.commit();
                    ofdView.setPaintWidth(annotationMode, progressW);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * Dash choices come from ReaderConstants.getDashPatterns(); the grid position is the pattern
     * index saved as "mDashPattern".
     */
    private void setupDashLine() {
        lineTypeLayout.setVisibility(View.VISIBLE);
        // The stored pattern index is used unless the selected annotation's dash array matches one
        // of the patterns.
        selectedDashIndex = prefs.getInt("mDashPattern", 0);
        // Arrays.equals compares the dash arrays by content, so a pattern matches even when it is
        // a different array object.
        if (ofdView.getAnnotationModel() != null
                && ofdView.getAnnotationModel().getDashPath() != null) {
            for (int i = 0; i < ReaderConstants.getDashPatterns().size(); i++) {
                if (Arrays.equals(ReaderConstants.getDashPatterns().get(i),
                        ofdView.getAnnotationModel().getDashPath())) {
                    selectedDashIndex = i;
                    break;
                }
            }
        }
        // Builds one item per pattern with only the selected index checked; if that index is
        // outside the list, no item is checked.
        List<DashLineModel> dashLineModelList = new ArrayList<>();
        for (int i = 0; i < ReaderConstants.getDashPatterns().size(); i++) {
            DashLineModel dashLineModel = new DashLineModel();
            if (i == selectedDashIndex) {
                dashLineModel.setCheck(true);
            } else {
                dashLineModel.setCheck(false);
            }
            dashLineModel.setDashPathEffect(ReaderConstants.getDashPatterns().get(i));
            dashLineModelList.add(dashLineModel);
        }
        dashAdapter = new DashLineAdapter(getContext(), dashLineModelList);
        lineGridView.setAdapter(dashAdapter);
        lineGridView.setOnItemClickListener(dashItemClickListener);
    }

    /**
     * Arrow style grid with a fixed six types, numbered 0 to 5 by position.
     */
    private void setupArrowType() {
        arrowTypeLayout.setVisibility(View.VISIBLE);
        // The stored type is the default; a selected annotation's own arrow type overrides it.
        selectedArrowIndex = prefs.getInt("mArrowType", 0);
        if (ofdView.getAnnotationModel() != null) {
            selectedArrowIndex = ofdView.getAnnotationModel().getArrowType();
        }
        List<ArrowModel> arrowModelList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ArrowModel arrowModel = new ArrowModel();
            if (i == selectedArrowIndex) {
                arrowModel.setCheck(true);
            } else {
                arrowModel.setCheck(false);
            }
            arrowModel.setArrowType(i);
            arrowModelList.add(arrowModel);
        }
        arrowAdapter = new ArrowAdapter(getContext(), arrowModelList);
        arrowGridView.setAdapter(arrowAdapter);
        arrowGridView.setOnItemClickListener(arrowItemClickListener);
    }


    /**
     * Recreates the adapter on every call, so the grid reflects the palette and checked entry for
     * the current annotationMode.
     */
    private void setupColorGrid() {
        mColorLayout.setVisibility(View.VISIBLE);
        // buildColorList also sets the colors field, selectedColorIndex, alphaValue and
        // selectedAlphaIndex as side effects.
        penColorAdapter = new PenColorAdapter(getContext(), buildColorList(annotationMode));
        gridView.setAdapter(penColorAdapter);
        gridView.setOnItemClickListener(colorItemClickListener);
    }

    /**
     * Flip buttons for image annotations; the handlers read getAnnotationModel() without a null
     * check, so they need an annotation to be selected.
     */
    public void setupRotateButtons() {
        mRotateLayout.setVisibility(View.VISIBLE);
        // A flip on an annotation flagged isNoSave only toggles the flag and redraws; otherwise it
        // marks the annotation modified and passes it to updateAnnotationModel.
        rotateHorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置旋转状态
                if (ofdView.getAnnotationModel().isNoSave()) {
                    ofdView.getAnnotationModel().setHorizontalRotate(!ofdView
                            .getAnnotationModel().isHorizontalRotate());
                    ofdView.refreshAnnotations();
                } else {
                    ofdView.getAnnotationModel().setModify(true);
                    ofdView.getAnnotationModel().setHorizontalRotate(!ofdView
                            .getAnnotationModel().isHorizontalRotate());
                    ofdView.updateAnnotationModel(ofdView.getAnnotationModel());
                    ofdView.refreshAnnotations();
                }
            }
        });
        rotateVertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置旋转状态
                if (ofdView.getAnnotationModel().isNoSave()) {
                    ofdView.getAnnotationModel().setVerticalRotate(!ofdView
                            .getAnnotationModel().isVerticalRotate());
                    ofdView.refreshAnnotations();
                } else {
                    ofdView.getAnnotationModel().setModify(true);
                    ofdView.getAnnotationModel().setVerticalRotate(!ofdView
                            .getAnnotationModel().isVerticalRotate());
                    ofdView.updateAnnotationModel(ofdView.getAnnotationModel());
                }
            }
        });
    }

    /**
     * Fill switch for shapes; the starting state comes from the view core's fill setting or from
     * the selected annotation's path fill.
     */
    public void setupFill() {
        fillSwitchLayout.setVisibility(View.VISIBLE);
        boolean checked = ofdView.getOfdViewCore().isFill();
        if (ofdView.getAnnotationModel() != null) {
            checked = ofdView.getAnnotationModel().isPathFill();
        }
        switchFill.setChecked(checked);
        // A selected annotation is changed by page and id through setAnnotFill; otherwise the
        // view's fill default changes and "isFill" is stored.
        switchFill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ofdView.getAnnotationModel() != null) {
                    ofdView.setAnnotFill(ofdView.getAnnotationModel().getPage(),
                            ofdView.getAnnotationModel().getId(), isChecked);
                } else {
                    ofdView.setFill(isChecked);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean("isFill", isChecked);
                    edit.commit();
                }
            }
        });
    }

    /**
     * Bold, italic, underline, stroke and font size controls for text boxes, seeded from stored
     * defaults or from the selected annotation.
     */
    public void setupFontStyle() {
        setFontStyleLayout.setVisibility(View.VISIBLE);
        mFontSizeLayout.setVisibility(View.VISIBLE);
        dropDownIcon = getContext().getResources().getDrawable(R.drawable.drop_down);
        dropUpIcon = getContext().getResources().getDrawable(R.drawable.drop_up);
        dropDownIcon.setBounds(0, 0, dropDownIcon.getMinimumWidth(), dropDownIcon.getMinimumHeight());
        dropUpIcon.setBounds(0, 0, dropUpIcon.getMinimumWidth(), dropUpIcon.getMinimumHeight());
        // Stored defaults are read first and then replaced wholesale by the selected annotation's
        // values, if there is one.
        boolean bold = prefs.getBoolean("textbold", false);
        boolean italic = prefs.getBoolean("textitalic", false);
        boolean underline = prefs.getBoolean("textunderline", false);
        // Font sizes are keyed by their display names from ReaderConstants.getFontSizes(), which also
        // supplies the point value for each name.
        String size = prefs.getString("mFontSize", "三号");
        // Stroke is stored as the text "true" or "false", so a selected annotation's boolean is
        // converted with String.valueOf to match.
        String stroectext = prefs.getString("mTextStroke", "false");
        // The annotation's point size is turned back into a display name; with no matching entry
        // the name is empty and no wheel item is selected below.
        if (ofdView.getAnnotationModel() != null) {
            bold = ofdView.getAnnotationModel().isBold();
            italic = ofdView.getAnnotationModel().isItalic();
            underline = ofdView.getAnnotationModel().isUnderline();
            stroectext = String.valueOf(ofdView.getAnnotationModel().isStroke());
            size = AnnotationSetDialog.findKeyByValue(ReaderConstants.getFontSizes(),
                    ofdView.getAnnotationModel().getFontSize());
        }
        // Paint.setFlags replaces all flags, so anti-aliasing is switched back on in the next
        // line.
        this.underline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        this.underline.getPaint().setAntiAlias(true);//抗锯齿
        this.bold.setSelected(bold);
        this.italic.setSelected(italic);
        this.underline.setSelected(underline);
        // Only the exact text "true" turns the stroke switch on; null, empty or any other text
        // leaves it off.
        if (!TextUtils.isEmpty(stroectext) && stroectext.equals("true")) {
            switchStroke.setChecked(true);
        } else {
            switchStroke.setChecked(false);
        }

        // The wheel lists the names in the font size map's order, which is also the order
        // onItemSelected indexes into.
        fontWheel.setCyclic(false);
        fontWheel.setAdapter(new ListWheelAdapter<>(getFontNames()));
        fontWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The wheel index is mapped back to a name by rebuilding the same ordered list,
                // and the name is looked up for its point size.
                String wheelFont = getFontNames().get(index);
                mFontSize.setText("字号：" + wheelFont);
                //style
                if (ofdView.getAnnotationModel() != null) {
                    if (ofdView.getAnnotationModel().isTextInputing()) {
                        if (ofdView.getAnnotationModel().isSelectText()) {
                            ofdView.setTextFieldSelectFontSize(ReaderConstants.getFontSizes().get(wheelFont));
                        } else {
                            ofdView.setTextFieldFontSize(ReaderConstants.getFontSizes().get(wheelFont));
                        }
                    } else {
                        ofdView.getAnnotationModel().setFontSize(ReaderConstants.getFontSizes().get(wheelFont));
                        ofdView.getAnnotationModel().setModify(true);
                        ofdView.updateAnnotationModel(ofdView.getAnnotationModel());
                    }
                }
                //paint
                SharedPreferences.Editor editor = prefs.edit();
                // The chosen name is saved as the default whether or not an annotation was also
                // changed.
                editor.putString("mFontSize", wheelFont);
                editor.commit();
            }
        });

        // The wheel starts collapsed; tapping the size label expands or collapses it.
        mDroplayout.setVisibility(View.GONE);
        mFontSize.setText("字号：" + size);
        // Positions the wheel on the item whose name equals the stored or annotation size; with no
        // match the wheel keeps its first position.
        for (int i = 0; i < getFontNames().size(); i++) {
            String s = getFontNames().get(i);
            if (s.equals(size)) {
                fontWheel.setCurrentItem(i);
                break;
            }
        }

        //字号点击事件
        mFontSize.setCompoundDrawables(null, null, dropDownIcon, null);
        // Visibility decides direction: a GONE wheel is expanded (collapsing = false), a visible
        // one is collapsed.
        mFontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //变更 drawableRight
                if (mDroplayout.getVisibility() == View.GONE) {
                    toggleFontDropdown(false);
                } else {
                    toggleFontDropdown(true);
                }
            }
        });
    }

    /**
     * Public entry point for the font size dropdown animation; true collapses it.
     */
    public void toggleFontDropdown(boolean collapsing) {
        animateFontDrop(collapsing);
    }


    /**
     * Animates penWidthLayout's height between 0 and its measured height over 300 ms with
     * deceleration.
     */
    private void animatePenWidth(final boolean collapsing) {
        AppTools.measureView(penWidthLayout);
        int h = penWidthLayout.getMeasuredHeight();
        ValueAnimator animator;
        if (collapsing) {
            animator = ValueAnimator.ofInt(h, 0);
        } else {
            animator = ValueAnimator.ofInt(0, h);
        }
        PenWidthAnimListener listener = new PenWidthAnimListener(collapsing);
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.start();

    }

    /**
     * Measures the wheel first because a GONE view has no height yet; collapsing runs h to 0,
     * expanding runs 0 to h, over 300 ms.
     */
    private void animateFontDrop(final boolean collapsing) {
        AppTools.measureView(fontWheel);
        int h = fontWheel.getMeasuredHeight();
        ValueAnimator animator;
        if (collapsing) {
            animator = ValueAnimator.ofInt(h, 0);
        } else {
            animator = ValueAnimator.ofInt(0, h);
        }
        // One object serves as both update and lifecycle listener so each frame and the start and
        // end hooks share the same direction flag.
        FontDropAnimListener listener = new FontDropAnimListener(collapsing);
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.start();

    }

    /**
     * One handler for the close button, text style buttons, stroke switch and pen type buttons.
     */
    @OnClick({R.id.dialog_close, R.id.underline, R.id.bold, R.id.italic, R.id.signPenWidth, R.id.softPenWidth, R.id.switch_stroke})
    public void onClick(View view) {
        // One editor is shared by every case and committed once at the end, so the cases only put
        // values.
        SharedPreferences.Editor edit = prefs.edit();
        switch (view.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.bold:
                if (bold.isSelected()) {
                    bold.setSelected(false);
                    edit.putBoolean("textbold", false);
                } else {
                    bold.setSelected(true);
                    edit.putBoolean("textbold", true);
                }

                // Style changes go to the text being typed, either its selected range or all of
                // it, or else to the annotation, which is then marked modified and passed to
                // updateAnnotationModel.
                if (ofdView.getAnnotationModel() != null) {
                    if (ofdView.getAnnotationModel().isTextInputing()) {
                        if (ofdView.getAnnotationModel().isSelectText()) {
                            ofdView.setTextFieldSelectFontBold(bold.isSelected());
                        } else {
                            ofdView.setTextFieldFontBold(bold.isSelected());
                        }
                    } else {
                        ofdView.getAnnotationModel().setBold(bold.isSelected());
                        ofdView.getAnnotationModel().setModify(true);
                        ofdView.updateAnnotationModel(ofdView.getAnnotationModel());
                    }
                }
                break;
            case R.id.italic:
                if (italic.isSelected()) {
                    italic.setSelected(false);
                    edit.putBoolean("textitalic", false);
                } else {
                    italic.setSelected(true);
                    edit.putBoolean("textitalic", true);
                }
                if (ofdView.getAnnotationModel() != null) {
                    if (ofdView.getAnnotationModel().isTextInputing()) {
                        if (ofdView.getAnnotationModel().isSelectText()) {
                            ofdView.setTextFieldSelectFontItalic(italic.isSelected());
                        } else {
                            ofdView.setTextFieldFontItalic(italic.isSelected());
                        }
                    } else {
                        // Italic and underline setters take the view's user id along with the
                        // value, unlike setBold.
                        ofdView.getAnnotationModel().setItalic(ofdView.getUserID(), italic.isSelected());
                        ofdView.getAnnotationModel().setModify(true);
                        ofdView.updateAnnotationModel(ofdView.getAnnotationModel());
                    }
                }
                break;
            case R.id.underline:
                if (underline.isSelected()) {
                    underline.setSelected(false);
                    edit.putBoolean("textunderline", false);
                } else {
                    underline.setSelected(true);
                    edit.putBoolean("textunderline", true);
                }
                if (ofdView.getAnnotationModel() != null) {
                    if (ofdView.getAnnotationModel().isTextInputing()) {
                        if (ofdView.getAnnotationModel().isSelectText()) {
                            ofdView.setTextFieldSelectFontUnderLine(underline.isSelected());
                        } else {
                            ofdView.setTextFieldFontUnderLine(underline.isSelected());
                        }
                    } else {
                        ofdView.getAnnotationModel().setUnderline(ofdView.getUserID(), underline.isSelected());
                        ofdView.getAnnotationModel().setModify(true);
                        ofdView.updateAnnotationModel(ofdView.getAnnotationModel());
                    }
                }
                mFontSizeLayout.setVisibility(View.VISIBLE);
                break;

            // The switch has already toggled when its click listener runs, so isChecked is the new
            // state.
            case R.id.switch_stroke:
                if (ofdView.getAnnotationModel() != null) {
                    ofdView.getAnnotationModel().setTextStroke(switchStroke.isChecked());
                    ofdView.getAnnotationModel().setModify(true);
                    // While text is being typed the stroke is only set on the annotation and
                    // updateAnnotationModel is not called.
                    if (!ofdView.getAnnotationModel().isTextInputing()) {
                        ofdView.updateAnnotationModel(ofdView.getAnnotationModel());
                    }
                } else {
                    edit.putString("mTextStroke", switchStroke.isChecked() ? "true" : "false");
                    edit.commit();
                }
                break;
            // setSoftPen also writes and commits "isSoftPen" itself, so the put here is repeated
            // in the shared commit.
            case R.id.softPenWidth:
                edit.putBoolean("isSoftPen", true);
                setSoftPen(true);
                break;
            case R.id.signPenWidth:
                edit.putBoolean("isSoftPen", false);
                setSoftPen(false);
                break;
        }
        edit.commit();
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Called after each color change made through applyColor.
     */
    public interface AnnotationChangeListener {
        void onAnnotationChanged();
    }

    public void setCallback(AnnotationChangeListener callback) {
        this.callback = callback;
    }

    /**
     * Color grid taps: swaps the checked entry, keeps selectedColorIndex in step and applies the
     * color with an alpha chosen by mode.
     */
    AdapterView.OnItemClickListener colorItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the already checked entry does nothing, so applyColor and the callback do
            // not run for it.
            if (position == selectedColorIndex) return;
            //选中的颜色
            penColorAdapter.getItem(position).setChecked(true);
            //取消其他的颜色选中状态
            penColorAdapter.getItem(selectedColorIndex).setChecked(false);
            // Updated before the alpha lookup, which reads the stored percent for the newly chosen
            // color.
            selectedColorIndex = position;
            int color = colors[position];
            int alpha = 255;
            // In mode 37 each color keeps its own alpha under "mWATERPENColor" plus its index,
            // defaulting to 100 percent, which is alpha 255.
            if (annotationMode == 37) {
                int waterColorAlpha = prefs.getInt("mWATERPENColor" + selectedColorIndex, 100);
                alpha = (int) ((float) waterColorAlpha / 100.0f * 255.0f);
                penAlphaColorseekBar.setProgress(waterColorAlpha);
            }
            // Palette entries lose their own alpha here and take the alpha chosen above.
            int newColor = Color.argb(alpha, Color.red(color),
                    Color.green(color), Color.blue(color));
            applyColor(newColor);
            penColorAdapter.notifyDataSetChanged();
            updatePenPreview();
        }
    };

    /**
     * Routes a color to the selected annotation or, with nothing selected, to the stored default
     * and the view's paint color, and then tells the callback.
     */
    private void applyColor(int newColor) {
        if (ofdView.getAnnotationModel() != null) {
            // Text box annotations take the color as font color; while typing only the text field
            // color changes and updateAnnotationModel is not called.
            if (annotationMode == 27) {
                if (ofdView.getAnnotationModel().isTextInputing()) {
                    ofdView.getAnnotationModel().setTextFieldFontColor(newColor);
                    ofdView.getAnnotationModel().setModify(true);
                } else {
                    ofdView.getAnnotationModel().setFontColor(newColor);
                    ofdView.getAnnotationModel().setModify(true);
                    ofdView.updateAnnotationModel(ofdView.getAnnotationModel());
                }
            } else {
                // The color is always set on the model, but setAnnotColor runs only for
                // annotations not flagged isNoSave.
                ofdView.getAnnotationModel().setColor(newColor);
                if (!ofdView.getAnnotationModel().isNoSave()) {
                    ofdView.setAnnotColor(ofdView.getAnnotationModel().getPage(),
                            ofdView.getAnnotationModel().getId(), newColor);
                }
            }
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            // Only modes 12, 34, 26 and 27 store the color as "mTextColor"; every mode still
            // updates the view's paint color for that mode.
            if (annotationMode == 12
                    || annotationMode == 34
                    || annotationMode == 26
                    || annotationMode == 27) {
                editor.putInt("mTextColor", newColor);
                editor.commit();
            }
            ofdView.setPaintColor(annotationMode, newColor);
        }
        if (callback != null) callback.onAnnotationChanged();
    }

    /**
     * Draws a bar 30 dp wide whose height is the mode's paint width in pixels, in the current
     * color with the alpha bar's percent.
     */
    private void updatePenPreview() {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // Percent to alpha byte: 50 gives (int)(50 / 100 * 255) = 127.
        int alphaWatercolor = (int) ((float) penAlphaColorseekBar.getProgress() / 100.f * 255.0f);
        int currentColor = getCurrentColor();
        gd.setColor(Color.argb(alphaWatercolor, Color.red(currentColor),
                Color.green(currentColor), Color.blue(currentColor)));
        gd.setSize(DeviceUtils.dip2px(getActivity(), 30),
                (int) (ofdView.getPaintWidth(annotationMode)));
        // The same drawable object is set on both preview views.
        penAlpha.setBackground(gd);
        penWidth.setBackground(gd);
    }

    /**
     * Selects the pen mode in the view and restores its stored width and, for mode 37, its stored
     * alpha.
     */
    private void applyPenSetting(String seekBar_pref_key, int mode) {
        ofdView.setMode(mode);
        // With nothing stored the progress is 40, which gives a width of 40 / 100 * 25 = 10.0,
        // shown as "10.00px".
        int easeProg = prefs.getInt(seekBar_pref_key, 40);
        penSeekBar.setProgress(easeProg);
        float width = easeProg / 100.f * 25.0f;
        ofdView.setPaintWidth(mode, width);
        penSeekBarMM.setText(formatPx(width));
        int progress = 100;
        int alpha = 255;
        // Only mode 37 reads a stored alpha; the other pens reset the alpha bar to 100 and use
        // 255.
        if (mode == 37) {
            progress = prefs.getInt("ColorAlphaSeekBarProgress",
                    1000);
            penAlphaColorseekBar.setProgress(prefs.getInt(
                    "ColorAlphaSeekBarProgress", 1000));
            alpha = (int) ((float) prefs.getInt("ColorAlphaSeekBarProgress", 100)
                    / 100.f * 255.0f);
            if (progress == 1000) {
                penAlphaColorText.setText(penAlphaColorseekBar.getProgress() + "%");
            } else {
                penAlphaColorText.setText(progress + "%");
            }
        } else {
            penAlphaColorseekBar.setProgress(100);
        }

        // Applying the color here keeps the paint color's alpha in step with the pen just
        // selected.
        int currentColor = getCurrentColor();
        applyColor(Color.argb(alpha, Color.red(currentColor),
                Color.green(currentColor), Color.blue(currentColor)));
        updatePenPreview();
    }

    /**
     * Always two decimals, so 10 becomes "10.00px".
     */
    private String formatPx(float value) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value) + "px";
    }

    /**
     * Alpha grid taps: position p gives (p + 1) * 255 / 4, so positions 0 to 3 give 63, 127, 191
     * and 255.
     */
    AdapterView.OnItemClickListener alphaItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // selectedAlphaIndex is one-based, so subtracting 1 compares it with the zero-based
            // position.
            if (position == selectedAlphaIndex - 1) return;
            alphaValue = (int) ((float) ((position + 1) * 255) / 4);
            alphaAdapter.getItem(position).setChecked(true);
            // An index of 0 means no entry was checked, so nothing is unchecked.
            if (selectedAlphaIndex > 0) {
                alphaAdapter.getItem(selectedAlphaIndex - 1).setChecked(false);
            }
            selectedAlphaIndex = position + 1;
            alphaAdapter.notifyDataSetChanged();
            int color = getCurrentColor();
            int newColor = Color.argb(alphaValue, Color.red(color),
                    Color.green(color), Color.blue(color));
            applyColor(newColor);
        }
    };

    /**
     * Dash grid taps apply the pattern to the selected annotation or, with none selected, make it
     * the view's default and store its index.
     */
    AdapterView.OnItemClickListener dashItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == selectedDashIndex) return;
            dashAdapter.getItem(position).setCheck(true);
            dashAdapter.getItem(selectedDashIndex).setCheck(false);
            selectedDashIndex = position;
            dashAdapter.notifyDataSetChanged();
            if (ofdView.getAnnotationModel() != null) {
                ofdView.setAnnotLineDashPath(ofdView.getAnnotationModel(),
                        ReaderConstants.getDashPatterns().get(position));
            } else {
                ofdView.setDashPattern(ReaderConstants.getDashPatterns().get(position));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("mDashPattern", position);
                editor.commit();
            }

        }
    };

    /**
     * Arrow grid taps: the position is the arrow type, applied to the selected annotation or
     * stored as "mArrowType" and set on the view.
     */
    AdapterView.OnItemClickListener arrowItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == selectedArrowIndex) return;
            arrowAdapter.getItem(position).setCheck(true);
            arrowAdapter.getItem(selectedArrowIndex).setCheck(false);
            selectedArrowIndex = position;
            arrowAdapter.notifyDataSetChanged();
            if (ofdView.getAnnotationModel() != null) {
                ofdView.setAnnotArrowType(ofdView.getAnnotationModel(), position);
            } else {
                ofdView.setArrowType(position);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("mArrowType", position);
                editor.commit();
            }
        }
    };

    //软笔和签字笔点击事件
    private void setSoftPen(boolean isSoftPen) {
        // The pen width is always read from "PenSeekBarProgress" and applied to mode 34, while the
        // seek bar is only moved when mode 34 is active.
        softPenEnabled = isSoftPen;
        SharedPreferences.Editor edit = prefs.edit();

        if (softPenEnabled) {
            signPenWidth.setBackgroundResource(R.drawable.signpen_button_normal_bg);
            softPenWidth.setBackgroundResource(R.drawable.softpen_button_select_bg);
        } else {
            signPenWidth.setBackgroundResource(R.drawable.signpen_button_select_bg);
            softPenWidth.setBackgroundResource(R.drawable.softpen_button_normal_bg);
        }
        int easeProg = prefs.getInt("PenSeekBarProgress", 40);
        if (annotationMode == 34) {
            penSeekBar.setProgress(easeProg);
        }
        // Progress 40 gives 40 / 100 * 25 = 10.0, which is stored as "mPenWidth".
        float width = easeProg / 100.f * 25.0f;
        edit.putFloat("mPenWidth", width);
        ofdView.setPaintWidth(34, width);
        edit.putBoolean("isSoftPen", softPenEnabled);
        edit.commit();
    }

    /**
     * Builds grid items from penColors with the entry at selectedColorIndex checked, and stores
     * the palette as comma-separated integers under "mPenColorAlpha".
     */
    private List<PenSetColorModel> savePenColors() {
        List<PenSetColorModel> result = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < penColors.length; i++) {
            int currentColor = penColors[i];
            // Every value is followed by a comma; split drops the trailing empty piece, so the
            // parsed array has as many entries as penColors.
            buffer.append(currentColor + ",");
            PenSetColorModel penSetColorModel = new PenSetColorModel();
            penSetColorModel.setColor(currentColor);
            if (selectedColorIndex == i) {
                penSetColorModel.setChecked(true);
                selectedColorIndex = i;
            }
            result.add(penSetColorModel);
        }
        //使用SharedPreferences持久保存penColors颜色集合
        SharedPreferences.Editor edit_pen = prefs.edit();
        edit_pen.putString("mPenColorAlpha", buffer.toString());
        edit_pen.commit();
        String[] colors = buffer.toString().split(",");
        penColors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            penColors[i] = OfdUtils.parseIntSafe(colors[i]);
        }
        // This array becomes both the dialog's palette and ReaderConstants.STRAIGHT_LINE_COLORS, so
        // modes 34 and 35 later show it too.
        this.colors = ReaderConstants.STRAIGHT_LINE_COLORS = penColors;
        return result;
    }

    /**
     * Chooses the palette for a mode, checks the entries whose RGB matches the current color, and
     * derives the alpha state from that color's alpha.
     */
    private List<PenSetColorModel> buildColorList(int annotationMode) {
        List<PenSetColorModel> result = new ArrayList<>();
        // Read before the palette is chosen; only red, green and blue are compared, so a matching
        // color with a different alpha still counts as selected.
        int currentColor = getCurrentColor();
        switch (annotationMode) {
            case 1:
                colors = ReaderConstants.HIGHLIGHT_COLORS;
                break;
            case 2:
            case 3:
            case 4:
                colors = ReaderConstants.LINE_COLORS;
                break;
            case 34:
            case 35:
                colors = ReaderConstants.STRAIGHT_LINE_COLORS;
                break;
            case 37: {
                colors = ReaderConstants.TEXT_COLORS;
                // The palette is joined into comma-separated text and parsed back with
                // OfdUtils.parseIntSafe into a new penColors array of the same length.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < colors.length; i++) {
                    buffer.append(colors[i] + ",");
                }
                // This local array shadows the field; after the block the field still refers to
                // ReaderConstants.TEXT_COLORS.
                String[] colors = buffer.toString().split(",");
                penColors = new int[colors.length];
                for (int i = 0; i < colors.length; i++) {
                    penColors[i] = OfdUtils.parseIntSafe(colors[i]);
                }
                break;
            }
            case 10:
            case 11:
                colors = ReaderConstants.RECTANGLE_COLORS;
                break;
            case 27:
                colors = ReaderConstants.PEN_COLORS;
                break;
            case 8:
            case 9:
                colors = ReaderConstants.HIGHLIGHT_COLORS;
                break;
            default:
                colors = ReaderConstants.LINE_COLORS;
                break;
        }
        // If several entries match, all are checked and selectedColorIndex ends on the last one.
        for (int i = 0; i < colors.length; i++) {
            int currentColor1 = colors[i];
            PenSetColorModel penSetColorModel = new PenSetColorModel();
            penSetColorModel.setColor(currentColor1);
            if (Color.red(currentColor) == Color.red(currentColor1)
                    && Color.green(currentColor) == Color.green(currentColor1)
                    && Color.blue(currentColor) == Color.blue(currentColor1)) {
                penSetColorModel.setChecked(true);
                selectedColorIndex = i;
            }
            result.add(penSetColorModel);
        }
        //设置透明度进度
        alphaValue = Color.alpha(currentColor);
        // Maps alpha 0 to 255 onto alpha grid positions 0 to 4: alpha 255 gives 4, alpha 128 gives
        // round(2.007) = 2.
        selectedAlphaIndex = Math.round((float) (alphaValue * 4) / 255);
        return result;
    }

    /**
     * Reverse lookup from point size to display name; the last matching entry wins, and the empty
     * string is returned when none matches.
     */
    public static String findKeyByValue(LinkedHashMap<String, Float> fontSizeMap, float value) {
        String key = "";
        for (Map.Entry<String, Float> entry : fontSizeMap.entrySet()) {
            // The boxed value is unboxed for the comparison, so exact float equality decides a
            // match.
            if (entry.getValue() == value) {
                key = entry.getKey();
            }
        }
        return key;
    }

    /**
     * Frame and lifecycle listener for the pen width animation; each frame sets penWidthLayout's
     * height and re-syncs the sheet's peek height.
     */
    private class PenWidthAnimListener implements ValueAnimator.AnimatorUpdateListener
            , Animator.AnimatorListener {

        /**
         * Holds the collapsing argument passed in by animatePenWidth.
         */
        boolean expanded;

        PenWidthAnimListener(boolean expanded) {
            this.expanded = expanded;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (!expanded) {
                penWidthLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (expanded) {
                penWidthLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int h = (int) animation.getAnimatedValue();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) penWidthLayout.getLayoutParams();
            lp.height = h;
            penWidthLayout.setLayoutParams(lp);

            // The sheet's parent is expected to sit in a CoordinatorLayout with a
            // BottomSheetBehavior, as onStart also assumes; each frame also paints it white.
            View view = (View) getView().getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
            behavior.setPeekHeight(getView().getMeasuredHeight());
            behavior.setHideable(false);
            view.setBackgroundColor(Color.WHITE);

        }
    }

    /**
     * Frame and lifecycle listener for the font size wheel; the flag holds the collapsing argument
     * passed in by animateFontDrop.
     */
    private class FontDropAnimListener implements ValueAnimator.AnimatorUpdateListener
            , Animator.AnimatorListener {

        boolean expanded;

        FontDropAnimListener(boolean expanded) {
            this.expanded = expanded;
        }


        @Override
        public void onAnimationStart(Animator animation) {
            // The size label is disabled until the animation ends, so a second tap cannot start an
            // overlapping animation.
            mFontSize.setEnabled(false);
            if (!expanded) {
                mDroplayout.setVisibility(View.VISIBLE);
                mFontSize.setCompoundDrawables(null, null, dropUpIcon, null);
            }
        }

        /**
         * Collapsing hides the wheel only after its height reaches 0 and then shows the down icon
         * again.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            mFontSize.setEnabled(true);
            if (expanded) {
                mDroplayout.setVisibility(View.GONE);
                mFontSize.setCompoundDrawables(null, null, dropDownIcon, null);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * Each frame sets the dropdown's height and resets the peek height to the sheet's measured
         * height, so the sheet grows and shrinks with it.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int h = (int) animation.getAnimatedValue();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mDroplayout.getLayoutParams();
            lp.height = h;
            mDroplayout.setLayoutParams(lp);

            View view_temp = (View) getView().getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view_temp.getLayoutParams();
            BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
            behavior.setPeekHeight(getView().getMeasuredHeight());
            behavior.setHideable(false);

        }
    }

    /**
     * Returns the color the controls start from: the stored per-mode color from OfdUtils for the
     * listed modes, 0 for the others, or the selected annotation's color.
     */
    private int getCurrentColor() {
        int color = 0;
        switch (annotationMode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
            case 34:
            case 37:
                color = OfdUtils.annotationColor(annotationMode, prefs);
                break;
        }
        // A selected annotation takes precedence; its alpha comes from the last unit in its
        // appearance list, or 255 when the list is null or empty.
        if (ofdView.getAnnotationModel() != null) {
            int alpha = 255;
            List<GraphicUnit> units = ofdView.getAnnotationModel().getAppearance();
            if (units != null) {
                for (GraphicUnit unit : units) {
                    alpha = unit.getAlpha();
                }
            }
            int mode = ofdView.getAnnotationModel().getMode();
            int annotationColor = ofdView.getAnnotationModel().getColor();
            // Modes 27 and 33 take their RGB from the font color instead of the annotation color.
            if (mode == 27
                    || mode == 33) {
                annotationColor = ofdView.getAnnotationModel().getFontColor();
            }
            color = Color.argb(alpha, Color.red(annotationColor),
                    Color.green(annotationColor), Color.blue(annotationColor));
        }
        return color;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * One handler for the pen width, pen alpha and shape/image alpha bars, told apart by view id;
     * all writes go into one editor committed at the end.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        SharedPreferences.Editor editor_sp = prefs.edit();

        if (seekBar.getId() == R.id.pen_seek_bar) {
            // Width has a floor of 20 percent: progress 5 becomes 20, giving 20 / 100 * 25 = 5.0,
            // shown as "5.00px".
            if (progress <= 20) progress = 20;
            penSeekBar.setProgress(progress);
            float width = progress / 100.f * 25.0f;
            penSeekBarMM.setText(formatPx(width));
            // Each pen keeps its own stored progress and paint width; any other mode only updates
            // the label and preview.
            if (annotationMode == 34) {
                editor_sp.putInt("PenSeekBarProgress", progress);
                ofdView.setPaintWidth(34, width);
            } else if (annotationMode == 35) {
                editor_sp.putInt("PENCILSeekBarProgress", progress);
                ofdView.setPaintWidth(35, width);
            } else if (annotationMode == 37) {
                editor_sp.putInt("WATERPENSeekBarProgress", progress);
                ofdView.setPaintWidth(37, width);
            }

            updatePenPreview();
        } else if (seekBar.getId() == R.id.penAlphaColorseekBar) {
            // Alpha has a floor of 10 percent, which is (int)(10 / 100 * 255) = 25.
            if (progress <= 10) progress = 10;
            penAlphaColorseekBar.setProgress(progress);
            final String pp = progress + "%";
            penAlphaColorText.setText(pp);
            int alphaWaterColor = (int) ((float) progress / 100.f * 255.0f);
            int currentColor = getCurrentColor();
            applyColor(Color.argb(alphaWaterColor, Color.red(currentColor),
                    Color.green(currentColor), Color.blue(currentColor)));

            // For mode 37 the percent is stored both as the pen's last alpha and against the
            // current color index, which the color grid reads back.
            if (annotationMode == 37) {
                editor_sp.putInt("ColorAlphaSeekBarProgress", progress);
                editor_sp.putInt("mWATERPENColor" + selectedColorIndex, progress);
            }
            updatePenPreview();
        } else if (seekBar.getId() == R.id.alphaSeekBar) {
            if (progress <= 10) progress = 10;
            alphaSeekBar.setProgress(progress);
            mOvalAlphaText.setText(progress + "%");
            int alphaOvalColor = (int) ((float) progress / 100.f * 255.0f);
            int currentColor = getCurrentColor();
            applyColor(Color.argb(alphaOvalColor, Color.red(currentColor),
                    Color.green(currentColor), Color.blue(currentColor)));
            // an existing image annotation keeps its own alpha, so it is not stored as default
            if (annotationMode != 26
                    || ofdView.getAnnotationModel() == null) {
                editor_sp.putInt("OvalAlphaSeekBarProgress", progress);
            }
        }
        // A single commit covers whichever branch ran; with no matching id the editor has nothing
        // to write.
        editor_sp.commit();
    }

    /**
     * Copies the keys of the font size map, a LinkedHashMap, so the names keep their insertion
     * order on every call and indexes stay stable.
     */
    private List<String> getFontNames() {
        Set<String> fontSetMap = ReaderConstants.getFontSizes().keySet();
        return new ArrayList<>(fontSetMap);
    }

    /**
     * Pins the window to the bottom edge and sets its enter and exit animation on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_anim);
    }

    /**
     * Sizes the sheet to its content and, once laid out, opens it fully.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // design_bottom_sheet is the container id used by the Material bottom sheet dialog;
            // WRAP_CONTENT makes it fit the inflated layout.
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        final View view = getView();
        // Posted so it runs after layout, when the measured height is known; the peek height
        // equals the full height and hiding by drag is turned off.
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
                behavior.setPeekHeight(view.getMeasuredHeight());
                behavior.setHideable(false);
            }
        });
    }


    /**
     * Before the sheet is destroyed, the status bar is hidden again through ImmersionBar unless
     * the fragment reports its bars hidden or the screen has a notch.
     */
    @Override
    public void onDestroy() {
        if (fragment != null) {
            boolean hideByUser = fragment.isBarsHidden();
            if (!hideByUser && !DeviceUtils.hasNotchInScreen(getActivity())) {
                ImmersionBar.with(getActivity()).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
            }
        }
        super.onDestroy();
    }

}
