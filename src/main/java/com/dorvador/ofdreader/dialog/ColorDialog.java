/*
 * Bottom dialog for choosing an annotation color and, for the two handwriting modes, a pen
 * thickness, applied to the OFDView it was built with. onCreateView reads the mode's saved color
 * and widths from the "Paint" preferences, fills a 15-entry palette grid and a grid of up to five
 * recent colors, and installs listeners. Every pick goes to the ColorCallback, updates penColor
 * and redraws the preview swatch. The color plate view swaps the lists for a MatrixView picker,
 * and leaving it or tapping an item stores the picked color at the head of the recent list.
 * Thickness changes go to preferences and to the OFDView as they happen.
 */
package com.dorvador.ofdreader.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.GsonUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.ColorDialogAdapter;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.widget.MatrixView;
import com.dorvador.ofdview.OFDView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ColorDialog extends DialogFragment {
    @BindView(R.id.color_plate)
    ImageView colorPlate;
    @BindView(R.id.line_list)
    LinearLayout lineList;
    @BindView(R.id.color_back)
    ImageView colorBack;
    @BindView(R.id.line_plate)
    LinearLayout linePlate;
    @BindView(R.id.matrixView)
    MatrixView matrixView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.RecentsRecyclerView)
    RecyclerView RecentsRecyclerView;

    @BindView(R.id.writePenThickness)
    LinearLayout writePenThickness;
    @BindView(R.id.mm2)
    RadioButton mm2;
    @BindView(R.id.mm5)
    RadioButton mm5;
    @BindView(R.id.mm8)
    RadioButton mm8;
    @BindView(R.id.penSeekbar)
    SeekBar penSeekbar;
    @BindView(R.id.penWidth)
    ImageView penWidth;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    /**
     * Palette index, not an ARGB value; OfdUtils.paletteColor turns it into a color. Modes without
     * a stored color keep 10.
     */
    private int penColor = 10;
    private OFDView ofdView;
    /**
     * Annotation mode captured from the OFDView once at construction; it selects the preference
     * keys and the width formulas used throughout.
     */
    private int mode;
    private ColorDialogAdapter colorAdapter,recentsAdapter;
    private ColorCallback colorCallback;
    private SharedPreferences prefs;
    /**
     * One editor shared by the seek bar listener, which batches its puts and commits them
     * together.
     */
    private SharedPreferences.Editor editor;

    /**
     * This constructor leaves ofdView null, which onCreate treats as a reason to dismiss.
     */
    public ColorDialog() {
    }

    public ColorDialog(OFDView ofdView){
        this.ofdView = ofdView;
        this.mode = ofdView.getMode();
    }

    /**
     * Renders a width with one decimal and a unit, e.g. 1.0f becomes "1.0mm".
     */
    private String formatWidth(float val){
        return new DecimalFormat("0.0").format(val) + "mm";
    }

    /**
     * Stores the MatrixView's current color at the head of the JSON list under "RecentsColors",
     * then shows it as the selected recent color and reports it. Duplicates stay in storage and
     * are removed by loadRecentColors on reading. commit writes synchronously, so the reload below
     * sees the new entry.
     */
    private void saveRecentColor() {
        int color = matrixView.getColorIndex();
        List<Integer> abs = new ArrayList<>();
        String ColorsStr = prefs.getString("RecentsColors", null);
        if (ColorsStr != null) {
            abs.addAll(GsonUtil.toArrayList(ColorsStr, Integer[].class));
        }
        abs.add(0, color);
        ColorsStr = GsonUtil.toJson(abs);
        prefs.edit().putString("RecentsColors", ColorsStr).commit();
        // Only the recent grid should show a selection, so the palette grid is cleared.
        if(colorAdapter != null){
            colorAdapter.clearSelection();
        }
        recentsAdapter.setColors(loadRecentColors(2), color);
        recentsAdapter.notifyDataSetChanged();
        colorCallback.onColorChanged(color);
    }

    /**
     * Type 1 returns palette indices 0 to 14. Any other type returns the stored recent colors,
     * newest first, without duplicates and at most five. A LinkedHashSet keeps the first, that is
     * newest, copy of each: stored [3, 7, 3, 1] gives [3, 7, 1]. With nothing stored the list is
     * empty.
     */
    private List<Integer> loadRecentColors(int type) {
        List<Integer> colors = new ArrayList<>();
        if (1 == type) {
            for (int i = 0; i < 15; i++){
                colors.add(i);
            }
            return colors;
        }
        String ColorsStr = prefs.getString("RecentsColors", null);
        if (ColorsStr != null) {
            List<Integer> abs = GsonUtil.toArrayList(ColorsStr, Integer[].class);
            Set<Integer> stringSet = new LinkedHashSet<>(abs);
            int num = 5;
            if (stringSet.size() < 5) {
                num = stringSet.size();
            }
            List<Integer> result = new ArrayList<>(stringSet);
            for (int i = 0; i < num; i++){
                colors.add(result.get(i));
            }
        }
        return colors;
    }

    /**
     * Paints the preview swatch 30 dp wide and as tall as the mode's current paint width in pixels
     * (cast down, so 10.8 becomes 10), in the palette color of penColor with alpha forced to
     * opaque.
     */
    private void updatePenPreview(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        int color = OfdUtils.paletteColor(penColor);
        gradientDrawable.setColor(Color.argb(255,Color.red(color),Color.green(color),Color.blue(color)));
        gradientDrawable.setSize(DeviceUtils.dip2px(getActivity(), 30f), (int) ofdView.getPaintWidth(mode));
        penWidth.setBackground(gradientDrawable);
    }

    public void setColorCallback(ColorCallback colorCallback) {
        this.colorCallback = colorCallback;
    }

    @OnClick({R.id.dialog_close, R.id.color_plate, R.id.color_back})
    public void onClick(View v) {
        // The plate and back buttons toggle between the lists and the MatrixView plate; leaving
        // the plate saves whatever color it shows.
        switch (v.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.color_plate:
                lineList.setVisibility(View.GONE);
                colorPlate.setVisibility(View.GONE);
                linePlate.setVisibility(View.VISIBLE);
                colorBack.setVisibility(View.VISIBLE);
                break;
            case R.id.color_back:
                colorPlate.setVisibility(View.VISIBLE);
                lineList.setVisibility(View.VISIBLE);
                colorBack.setVisibility(View.GONE);
                linePlate.setVisibility(View.GONE);
                saveRecentColor();
                break;
        }

    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_theme);
        // Recreated by the system, the dialog has lost its view and closes.
        if (ofdView == null) {
            dismiss();
        }
    }

    /**
     * Binds views, then sets the starting color and, for modes 34 and 37, the thickness controls.
     * This happens before any listener is attached, so restoring the saved radio button and
     * progress does not run the listeners below.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_color, null);
        ButterKnife.bind(this, rootView);
        prefs = getActivity().getSharedPreferences("Paint", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Modes 1 to 4 share one stored color, modes 8 to 11 another, and modes 34 and 37 a third;
        // any other mode keeps penColor at its default.
        if (mode == 1 || mode == 2
                || mode == 3 || mode == 4) {
            penColor = prefs.getInt("textAnnotationColor", 10);
        } else if (mode == 34 || mode == 37) {
            //笔迹
            writePenThickness.setVisibility(View.VISIBLE);
            String penSVGSelect = "2";
            int progress = 1;
            float paintWidth = 20;

            penColor = prefs.getInt("WriteAnnotationColor", 0);
            penSeekbar.setMax(100);
            if (mode == 34){
                penSVGSelect = prefs.getString("WritePENSVGSelect", "2");
                mm2.setText(formatWidth(prefs.getFloat("WritePENSVGmm1", 0.3f)));
                mm5.setText(formatWidth(prefs.getFloat("WritePENSVGmm2", 0.5f)));
                mm8.setText(formatWidth(prefs.getFloat("WritePENSVGmm3", 0.8f)));
                progress = prefs.getInt("PenSeekBarProgress", 50);
                // Pen width scales progress to 0..20: the default 50 gives 10.
                paintWidth = (progress / ((float) 100)) * 20;
            } else if (mode == 37){
                penSVGSelect = prefs.getString("WriteWATERPENSVGSelect", "2");
                mm2.setText(formatWidth(prefs.getFloat("WriteWATERPENSVGmm1", 0.8f)));
                mm5.setText(formatWidth(prefs.getFloat("WriteWATERPENSVGmm2", 2f)));
                mm8.setText(formatWidth(prefs.getFloat("WriteWATERPENSVGmm3", 3f)));
                progress = prefs.getInt("PaintBrushSeekBarProgress", 50);
                // Brush width scales progress to 0..50: the default 50 gives 25.
                paintWidth = (progress / 100f) * 50;
            }
            // The stored choice is the tag string of a radio button; a value other than "1" to "3"
            // leaves none checked.
            if ("1".equals(penSVGSelect)){
                mm2.setChecked(true);
            } else if ("2".equals(penSVGSelect)){
                mm5.setChecked(true);
            } else if ("3".equals(penSVGSelect)){
                mm8.setChecked(true);
            }
            // The seek bar listener is not installed yet, so the width is pushed to the OFDView
            // directly on the next line.
            penSeekbar.setProgress(progress);
            ofdView.setPaintWidth(mode, paintWidth);
        } else if (mode == 8 || mode == 9
                || mode == 10 || mode == 11) {
            penColor = prefs.getInt("GraphicsAnnotationColor", 10);
        }
        // Both grids show five swatches per row, and each adapter marks penColor as selected at
        // start.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        colorAdapter = new ColorDialogAdapter(getContext());
        colorAdapter.setColors(loadRecentColors(1), penColor);
        recyclerView.setAdapter(colorAdapter);

        RecentsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recentsAdapter = new ColorDialogAdapter(getContext());
        recentsAdapter.setColors(loadRecentColors(2), penColor);
        RecentsRecyclerView.setAdapter(recentsAdapter);

        // A pick in either grid clears the other grid's selection, so only one swatch stays
        // highlighted.
        colorAdapter.setOnColorSelectedListener(new ColorDialogAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                colorCallback.onColorChanged(color);
                if(recentsAdapter != null){
                    recentsAdapter.clearSelection();
                }
                penColor = color;
                updatePenPreview();
            }
        });

        recentsAdapter.setOnColorSelectedListener(new ColorDialogAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                colorCallback.onColorChanged(color);
                if(colorAdapter != null){
                    colorAdapter.clearSelection();
                }
                penColor = color;
                updatePenPreview();
            }
        });

        // Switching the preset button moves the seek bar to that preset's stored width, scaled by
        // the pen's 2 mm or the brush's 5 mm maximum: 0.3 mm on the pen gives 15, and 2 mm on the
        // brush gives 40. Every mode other than 34 reads the brush keys. When the progress value
        // changes, the seek bar listener then saves and applies the width.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                double progress = 0.0;
                switch (checkedId){
                    case R.id.mm2:
                        if (mode == 34) {
                            progress = (prefs.getFloat("WritePENSVGmm1", 0.3f)/ 2)*100;
                        } else {
                            progress = (prefs.getFloat("WriteWATERPENSVGmm1", 0.8f) / 5)*100;
                        }
                        penSeekbar.setProgress((int) progress);
                        break;
                    case R.id.mm5:
                        if (mode == 34) {
                            progress = (prefs.getFloat("WritePENSVGmm2", 0.5f)/ 2)*100;
                        } else {
                            progress = (prefs.getFloat("WriteWATERPENSVGmm2", 2f)/ 5)*100;
                        }
                        penSeekbar.setProgress((int) progress);
                        break;
                    case R.id.mm8:
                        if (mode == 34) {
                            progress = (prefs.getFloat("WritePENSVGmm3", 0.8f)/ 2)*100;
                        } else {
                            progress = (prefs.getFloat("WriteWATERPENSVGmm3", 3f)/ 5)*100;
                        }
                        penSeekbar.setProgress((int) progress);
                        break;
                }
            }
        });

        penSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is held at a floor of 5 for the pen and 2 for the brush, so a width
                // never reaches zero.
                if (mode == 34) {
                    if  (progress <= 5) {
                        progress = 5;
                    }
                } else if (mode == 37) {
                    if  (progress <= 2) {
                        progress = 2;
                    }
                }
                penSeekbar.setProgress(progress);
                // The width is attributed to whichever preset button is checked; with none
                // checked, nothing is saved or applied.
                RadioButton radioButton = (RadioButton)rootView.findViewById(radioGroup.getCheckedRadioButtonId());
                if (radioButton != null){
                    float val;
                    float paintWidth;
                    if (mode == 34) {
                        // For the pen, progress 50 gives 1.0 mm on the label and a paint width of
                        // 10.
                        val = (progress / ((float) 100)) * 2;
                        paintWidth = (progress / ((float) 100)) * 20;
                        radioButton.setText(formatWidth(val));
                        editor.putInt("PenSeekBarProgress", progress);
                        editor.putString("WritePENSVGSelect", (String) radioButton.getTag());
                        if ("1".equals(radioButton.getTag())){
                            editor.putFloat("WritePENSVGmm1", val);
                        } else if ("2".equals(radioButton.getTag())){
                            editor.putFloat("WritePENSVGmm2", val);
                        } else if ("3".equals(radioButton.getTag())){
                            editor.putFloat("WritePENSVGmm3", val);
                        }
                        ofdView.setPaintWidth(34, paintWidth);
                    } else if (mode == 35) {
                        val = (progress / ((float) 100)) * 2;
                        paintWidth = (progress / ((float) 100)) * 20;
                        radioButton.setText(formatWidth(val));
                        editor.putInt("PENCILSeekBarProgress", progress);
                        ofdView.setPaintWidth(35, paintWidth);
                    } else if (mode == 37) {
                        // For the brush, progress 50 gives 2.5 mm on the label and a paint width
                        // of 25.
                        val = (progress / ((float) 100)) * 5;
                        paintWidth = (progress / ((float) 100)) * 50;
                        radioButton.setText(formatWidth(val));
                        editor.putInt("PaintBrushSeekBarProgress", progress);
                        editor.putString("WriteWATERPENSVGSelect", (String) radioButton.getTag());
                        if ("1".equals(radioButton.getTag())){
                            editor.putFloat("WriteWATERPENSVGmm1", val);
                        } else if ("2".equals(radioButton.getTag())){
                            editor.putFloat("WriteWATERPENSVGmm2", val);
                        } else if ("3".equals(radioButton.getTag())){
                            editor.putFloat("WriteWATERPENSVGmm3", val);
                        }
                        ofdView.setPaintWidth(37, paintWidth);
                    }
                    // All puts from this change are written in one synchronous commit.
                    editor.commit();
                    updatePenPreview();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Tapping an item in the MatrixView saves it as a recent color at once.
        matrixView.setOnItemCLickListener(new MatrixView.OnItemClickListener() {
            @Override
            public void onItemClick() {
                saveRecentColor();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window exists only once the dialog is shown, hence after super.onResume. It is
        // docked to the bottom at full width with content height.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_bottom_anim);
    }

    /**
     * Receives the palette index of each color picked in either grid or saved from the MatrixView.
     */
    public interface ColorCallback {
        void onColorChanged(int color);
    }
}
