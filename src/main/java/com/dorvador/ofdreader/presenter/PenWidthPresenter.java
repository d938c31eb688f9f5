/*
 * Shows a popup for setting the pen of a HandWriteView: a color grid, two pen-type buttons and a
 * seek bar for width, with a colored bar previewing the result. show() inflates a fresh layout,
 * marks the color that matches the view's current paint and shows the popup above the anchor. Only
 * then does it restore the saved type and progress and attach the listeners. Every paint call on
 * the view passes the same first argument, 7. softPenSelected, selectedColorIndex and progress
 * outlive the popup, so reopening it restores the last choices.
 */
package com.dorvador.ofdreader.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.adapter.PenColorAdapter;
import com.dorvador.ofdreader.model.PenSetColorModel;
import com.dorvador.ofdreader.model.PenSetModel;
import com.dorvador.widgets.HandWriteView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PenWidthPresenter implements SeekBar.OnSeekBarChangeListener {

    private Context context;
    private PenColorAdapter colorAdapter;
    private LinearLayout signPenLayout;
    private LinearLayout softPenLayout;
    private ImageView penWidthPreview;
    private HandWriteView handWriteView;

    GridView colorGrid;
    SeekBar penSeekBar;
    TextView penWidthLabel;

    private RelativeLayout anchorView;
    /**
     * Defaults to the soft pen; it is changed only by the type buttons and read when the popup is
     * set up.
     */
    private boolean softPenSelected = true;

    private int selectedWidthIndex;
    private int selectedColorIndex;
    /**
     * Seek bar progress kept between shows; the default 40 gives a width of 40 / 100 * 25 =
     * 10.00px.
     */
    private int progress = 40;

    public PenWidthPresenter(Context context, RelativeLayout anchorView, HandWriteView handWriteView) {
        this.context = context;
        this.anchorView = anchorView;
        this.handWriteView = handWriteView;
    }

    View.OnClickListener penTypeClickListener = new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.signPenWidth:
                    selectPenType(false);
                    break;
                case R.id.softPenWidth:
                    selectPenType(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Besides swapping the two button backgrounds, this re-applies the width from the current bar
     * position (progress 60 gives 15 px). The label and the preview are left as they are.
     */
    private void selectPenType(boolean useSoftPen) {
        softPenSelected = useSoftPen;
        if (useSoftPen) {
            signPenLayout.setBackgroundResource(R.drawable.signpen_button_normal_bg);
            softPenLayout.setBackgroundResource(R.drawable.softpen_button_select_bg);
        } else {
            signPenLayout.setBackgroundResource(R.drawable.signpen_button_select_bg);
            softPenLayout.setBackgroundResource(R.drawable.softpen_button_normal_bg);
        }
        // Progress maps linearly onto a pen width of up to 25 px
        float penWidth = (penSeekBar.getProgress() / 100f * 25);
        handWriteView.setPaintWidth(7, penWidth);
    }

    private List<PenSetColorModel> createColorModels() {
        List<PenSetColorModel> penSetModels = new ArrayList<>();
        int currentPenColor = handWriteView.getPaintColor(7);
        for (int i = 0; i < ReaderConstants.STRAIGHT_LINE_COLORS.length; i++) {
            int currentColor = ReaderConstants.STRAIGHT_LINE_COLORS[i];
            PenSetColorModel penSetModel = new PenSetColorModel();
            penSetModel.setColor(currentColor);
            // Only red, green and blue are compared, so a paint color that differs just in alpha
            // still matches. If several entries match, all are checked and the last one sets
            // selectedColorIndex. If none match, no item is checked and selectedColorIndex keeps
            // its earlier value.
            if (Color.red(currentPenColor) == Color.red(currentColor) && Color.green(currentPenColor) == Color.green(currentColor) && Color.blue(currentPenColor) == Color.blue(currentColor)) {
                penSetModel.setChecked(true);
                selectedColorIndex = i;
            }
            penSetModels.add(penSetModel);
        }
        return penSetModels;
    }

    private void setupColorGrid() {
        List<PenSetColorModel> models = createColorModels();
        colorAdapter = new PenColorAdapter(context, models);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(colorItemClickListener);
    }

    AdapterView.OnItemClickListener colorItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the color that is already selected does nothing.
            if (position == selectedColorIndex) {
                return;
            }
            int currentPenColor = ReaderConstants.STRAIGHT_LINE_COLORS[position];
            handWriteView.setPaintColor(7, currentPenColor);
            PenSetColorModel model = colorAdapter.getItem(position);
            model.setChecked(true);
            // The old index must be unchecked before selectedColorIndex is overwritten; when no
            // item was marked, this clears one that was already clear.
            colorAdapter.getItem(selectedColorIndex).setChecked(false);
            selectedColorIndex = position;
            colorAdapter.notifyDataSetChanged();
            updatePreview();
        }
    };

    private void setupWidthGrid() {
        // The paint width is converted from px to mm and then compared for exact float equality,
        // so an entry is marked only when the width converts to exactly that listed value.
        float currentPenWidth = DeviceUtils.px2mm(context, handWriteView.getPaintWidth(7));
        List<PenSetModel> models = new ArrayList<>();
        // BRUSH_ALPHAS entries are marked only for the sign pen and ALPHA_LEVELS entries only for
        // the soft pen. selectedWidthIndex therefore ends as the index of a match in the active
        // type's list, or keeps its earlier value when nothing matches.
        for (int i = 0; i < ReaderConstants.BRUSH_ALPHAS.length; i++) {
            PenSetModel penSetModel = new PenSetModel();
            penSetModel.setPenWidth(ReaderConstants.BRUSH_ALPHAS[i]);
            if (!softPenSelected) {
                if (currentPenWidth == ReaderConstants.BRUSH_ALPHAS[i]) {
                    selectedWidthIndex = i;
                    penSetModel.setChecked(true);
                } else {
                    penSetModel.setChecked(false);
                }
            } else {
                penSetModel.setChecked(false);
            }
            models.add(penSetModel);
        }

        models = new ArrayList<>();
        for (int i = 0; i < ReaderConstants.ALPHA_LEVELS.length; i++) {
            PenSetModel penSetModel = new PenSetModel();
            penSetModel.setPenWidth(ReaderConstants.ALPHA_LEVELS[i]);
            if (softPenSelected) {
                if (currentPenWidth == ReaderConstants.ALPHA_LEVELS[i]) {
                    selectedWidthIndex = i;
                    penSetModel.setChecked(true);
                } else {
                    penSetModel.setChecked(false);
                }
            } else {
                penSetModel.setChecked(false);
            }
            models.add(penSetModel);

        }

    }

    private String formatWidth(float width) {
        // Always gives two decimals, so 12.5 gives "12.50px"; the decimal separator follows the
        // default locale.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(width) + "px";
    }

    private void updatePreview() {
        // The preview bar is 30 dp wide and as tall as the paint width truncated to whole pixels
        // (12.5 px gives 12 px), and it is filled with the selected color.
        int minSize = DeviceUtils.dip2px(context, 30);
        int previewWidth = minSize;
        int previewHeight = (int) handWriteView.getPaintWidth(7);
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setColor(ReaderConstants.STRAIGHT_LINE_COLORS[selectedColorIndex]);
        shapeDrawable.setSize(previewWidth, previewHeight);
        penWidthPreview.setBackground(shapeDrawable);
    }

    public void show() {
        View penWidthView = LayoutInflater.from(context).inflate(R.layout.pop_handwrite, null);
        colorGrid = penWidthView.findViewById(R.id.gridView);
        signPenLayout = penWidthView.findViewById(R.id.signPenWidth);
        softPenLayout = penWidthView.findViewById(R.id.softPenWidth);
        penSeekBar = penWidthView.findViewById(R.id.pen_seek_bar);
        penWidthLabel = penWidthView.findViewById(R.id.penSeekBarMM);
        penWidthPreview = penWidthView.findViewById(R.id.penWidth);
        setupColorGrid();
        setupWidthGrid();
        // Measuring here supplies the popup height used in the offset below.
        AppTools.measureView(penWidthView);
        PopupWindow penPopupWindow = new PopupWindow(penWidthView);
        penPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        penPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        penPopupWindow.setFocusable(true);
        penPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        penPopupWindow.setOutsideTouchable(true);
        penPopupWindow.setClippingEnabled(false);
        // The offset lifts the popup so that its bottom lies 10 dp below the anchor's top, instead
        // of its top lying at the anchor's bottom.
        penPopupWindow.showAsDropDown(anchorView, 0, -anchorView.getMeasuredHeight() - penWidthView.getMeasuredHeight() + DeviceUtils.dip2Px(context, 10));
        penPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Requires an Activity context; each dismiss hides the status bar again.
                ImmersionBar.with((Activity) context).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
            }
        });

        // These run after the popup is shown but before the seek bar listener is attached to the
        // freshly inflated bar, so setting the saved progress does not call onProgressChanged.
        selectPenType(softPenSelected);
        penSeekBar.setProgress(progress);
        float penWidth = (progress / 100f * 25);
        handWriteView.setPaintWidth(7, penWidth);
        penWidthLabel.setText(formatWidth(penWidth));
        updatePreview();

        signPenLayout.setOnClickListener(penTypeClickListener);
        softPenLayout.setOnClickListener(penTypeClickListener);
        penSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keep the pen from getting thinner than progress 20
        if (progress <= 20) {
            // For example, dragging to 8 becomes 20, which gives a width of 20 / 100 * 25 =
            // 5.00px.
            progress = 20;
        }
        // Writing the clamped value back keeps the thumb from resting below 20, and storing it
        // lets the next show start from it.
        penSeekBar.setProgress(progress);
        this.progress = progress;
        float penWidth = (progress / 100f * 25);
        penWidthLabel.setText(formatWidth(penWidth));
        // The width, label and preview are all updated on every change, whereas selectPenType
        // updates only the width.
        handWriteView.setPaintWidth(7, penWidth);
        updatePreview();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
