/*
 * Hosts the editor for one sticky-note annotation: either a HandWriteView for pen notes or an
 * SWEditText for text notes, created by showPenNote or showTextNote, which also set the type that
 * other notes read through getType. Either editor fills the view between top and bottom margins
 * scaled by page zoom, while onDraw paints the annotation itself through NoteAnnotationRenderer
 * beneath the editors. Strokes, undo changes, focus and typing call attachAnnotation, which moves
 * the OFDView's selection to this note and saves whichever note was selected before. The getters
 * turn the editor contents into a pen bitmap, pen bounds or TextFragment lists, and the setters
 * forward pen settings to the handwriting view only once it exists.
 */
package com.dorvador.widgets.topview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.pen.Circle;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.widgets.HandWriteView;
import com.dorvador.widgets.note.NoteAnnotationRenderer;
import com.dorvador.widgets.text.SWEditText;

import java.util.ArrayList;
import java.util.List;

import animation.CircleEventListener;
import animation.DismissListener;

/**
 * 显示创建便签
 */
public class NoteView extends FrameLayout {

    private static final String TAG = "NoteView";

    private OFDView ofdView;
    private Paint paint;
    /**
     * Built with no bits cleared and the anti-alias and bitmap-filter bits set, so the annotation
     * is drawn smoothed even if the renderer's own paint lacks those flags.
     */
    private PaintFlagsDrawFilter drawFilter;

    private AnnotationModel annotationModel; //便签对应的注解

    private SWEditText textEditView; //文本便签

    private HandWriteView handWriteView; //笔记便签

    /**
     * -1 未知
     * 0 PenNote
     * 1 TextNote
     */
    private int type = -1;
    /**
     * Character count of the text editor, refreshed after every edit and passed to the renderer in
     * drawAnnotation; it stays -1 until showTextNote loads text.
     */
    private int textLength = -1;

    public NoteView(@NonNull Context context, OFDView ofdView, AnnotationModel annotationModel) {
        this(context, ofdView, null, annotationModel);
    }

    public NoteView(@NonNull Context context, OFDView ofdView, @Nullable AttributeSet attrs, AnnotationModel annotationModel) {
        this(context, ofdView, attrs, 0, annotationModel);
    }

    public NoteView(@NonNull Context context, OFDView ofdView, @Nullable AttributeSet attrs, int defStyleAttr,
                    AnnotationModel annotationModel) {
        super(context, attrs, defStyleAttr);
        this.annotationModel = annotationModel;
        this.ofdView = ofdView;
        initPaint();
    }

    /**
     * Every fragment of one note gets the annotation's current font size, weight, underline,
     * italic, colors and font name, so fragments differ only in content and block index.
     */
    private TextFragment createTextFragment(String text, int blockIndex) {
        TextFragment textFragment = new TextFragment();
        textFragment.setContent(text);
        textFragment.setFontSize(this.annotationModel.getFontSize());
        textFragment.setFontBold(this.annotationModel.isBold());
        textFragment.setBlockIndex(blockIndex);
        textFragment.setFontUnderline(this.annotationModel.isUnderline());
        textFragment.setFontItalic(this.annotationModel.isItalic());
        textFragment.setFontColor(this.annotationModel.getFontColor());
        textFragment.setBackgroundColor(this.annotationModel.getBgColor());
        textFragment.setFontName(this.annotationModel.getFontName());
        return textFragment;
    }

    private void drawAnnotation(Canvas canvas, AnnotationModel annotationModel) {
        if (annotationModel == null) {
            return;
        }
        // The translation runs before the scale, so page coordinates map into this view: a sticky
        // boundary at left 100, top 40 with zoom 2 sends page point (110, 50) to (20, 20).
        float zoom = ofdView.getPageZoom(annotationModel.getPage());
        Matrix matrix = new Matrix();
        matrix.setTranslate(-annotationModel.getStickyBoundary().left, -annotationModel.getStickyBoundary().top);
        matrix.postScale(zoom, zoom);
        NoteAnnotationRenderer annotationForm = NoteAnnotationRenderer.getInstance(this.ofdView.getContext());
        annotationForm.drawAnnotation(canvas, annotationModel, paint, matrix, zoom, null, false,
                false, true, textLength);
    }

    private void initPaint() {
        // A ViewGroup skips onDraw by default; clearing this flag is what lets onDraw paint the
        // annotation.
        this.setWillNotDraw(false);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Makes this annotation the selected one. If nothing is selected, it is selected directly. If
     * another annotation is selected, that one is saved first and its pen underline or soft
     * keyboard is hidden. If this annotation is already selected, nothing happens.
     */
    private void attachAnnotation(AnnotationModel annotationModel) {
        AnnotationModel currentModel = this.ofdView.getAnnotationModel();
        if (currentModel == null) {
            this.ofdView.setAnnotationModel(annotationModel);
            ofdView.selectAnnotation(annotationModel);
            ofdView.getOfdViewCore().setAnnotationModelAndRefresh(annotationModel);

        } else {
            if (!annotationModel.equals(currentModel)) {
                // The old note is saved while it is still the OFDView's current model, before its
                // editor is reset and the selection moves on.
                ofdView.saveAnnotationModel(currentModel, true, false);
                NoteView attachedStickyView = currentModel.getStickyView();
                if (attachedStickyView != null) {
                    // Type 0 marks a pen note and type 1 a text note, as set by showPenNote and
                    // showTextNote.
                    if (attachedStickyView.getType() == 0) {
                        attachedStickyView.setShowBottomLine(false);
                    } else if (attachedStickyView.getType() == 1) {
                        OfdUtils.hideSoftInput(getContext(), this);
                    }
                }
                this.ofdView.setAnnotationModel(annotationModel);
                ofdView.selectAnnotation(annotationModel);
                ofdView.getOfdViewCore().setAnnotationModelAndRefresh(annotationModel);
            }
        }
    }

    /**
     * Replaces any earlier handwriting view with a fresh one set up from the OFDView's current
     * pen. An absent annotation or any mode other than 50 returns early with no editor, and
     * exceptions or running out of memory are only printed, leaving the note without an editor.
     */
    public void showPenNote() {
        // Set before the mode check, so getType reports a pen note even when the early return
        // creates no editor.
        type = 0;
        try {
            if (annotationModel == null || annotationModel.getMode() != 50) {
                return;
            }
            if (handWriteView != null && handWriteView.getParent() != null) {
                this.removeView(handWriteView);
            }
            handWriteView = new HandWriteView(getContext());
            // The note is read-only when it is not in view or the whole OFDView is read-only; the
            // call comes after the new handwriting view is created, so that view receives the flag
            // too.
            boolean readOnly = !OfdUtils.isModelInView(this.annotationModel, this.ofdView) ||
                    this.ofdView.isReadOnlyMode();
            setReadOnlyMode(readOnly);
            this.handWriteView.setPXEraser(true);
            float zoom = this.ofdView.getZoom();
            // getCurrentMode lets mode 12 through besides drawing modes, so anything isDrawMode
            // rejects is replaced here by the default pen.
            int paintMode = getCurrentMode();
            if (!ofdView.getOfdViewCore().isDrawMode(paintMode)) {
                paintMode = ofdView.getDefaultPen();
            }
            this.handWriteView.setMode(paintMode);
            // Width scales with the view-wide zoom rather than the page zoom used for margins; a
            // width of 3 at zoom 1.5 becomes 4.5.
            this.handWriteView.setPaintWidth(paintMode, ofdView.getPaintWidth(paintMode) * zoom);
            this.handWriteView.setPaintColor(paintMode, ofdView.getOfdViewCore().getAnnotationColor(paintMode));
            this.handWriteView.setWriteTouchMode(ofdView.getWriteTouchMode());
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Zoom 2 gives (int)(2 * 9.0) = 18 px above and below; showTextNote uses the same
            // margins.
            int padding = (int) (ofdView.getPageZoom(this.annotationModel.getPage()) * 9.0F);
            layoutParams1.topMargin = padding;
            layoutParams1.bottomMargin = padding;
            this.addView(this.handWriteView, layoutParams1);
            // Only when strokes remain to undo is the note selected, marked modified, and its
            // stored resource id and cached bitmap dropped, since they no longer match the
            // strokes.
            handWriteView.setOnRecoveryChangeListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    if (!handWriteView.isUndoEmpty()) {
                        attachAnnotation(annotationModel);
                        annotationModel.setModify(true);
                        annotationModel.setResourceId(0L);
                        annotationModel.setBitmap(null);
                    }
                }
            });
            handWriteView.setOnPenWriteListener(new CircleEventListener() {
                @Override
                public void onCircleUpdated(long id, Circle circle) {
                    // 笔迹更新
                    handWriteView.setShowBottomLine(true, ofdView.getZoom() * 2.0F);
                }

                @Override
                public void onCircleSelected(Circle circle) {
                    // 圈注选择
                }

                @Override
                public void onClear() {
                    // 按笔迹范围扩大便签的最小尺寸
                    RectF penRect = getPenRect();
                    if (penRect == null) {
                        return;
                    }
                    // Pen bounds are in handwriting-view pixels, so dividing by the view size
                    // gives how far the strokes reach across the note; pen right 300 in a
                    // 200-px-wide view with a boundary 100 wide gives scale 1.5 and a minimum
                    // width of 150. Minimums are only raised, never lowered.
                    float itemScaleW = penRect.right / handWriteView.getWidth();
                    float itemScaleH = penRect.bottom / handWriteView.getHeight();
                    float newWidth = annotationModel.getBoundary().width() * itemScaleW;
                    float newHeight = annotationModel.getBoundary().height() * itemScaleH;
                    if (newWidth > annotationModel.getMinWidth()) {
                        annotationModel.setMinWidth(newWidth);
                    }

                    if (newHeight > annotationModel.getMinHeight()) {
                        annotationModel.setMinHeight(newHeight);
                    }
                }
            });
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh text editor for an annotation in mode 51, styled from its font, color and
     * page zoom and filled with its stored text; as with pen notes, type is set before the mode
     * check and errors are only printed.
     */
    public void showTextNote() {
        type = 1;
        try {
            if (annotationModel == null || annotationModel.getMode() != 51) {
                return;
            }
            if (textEditView != null && textEditView.getParent() != null) {
                this.removeView(textEditView);
            }
            textEditView = new SWEditText(getContext());
            //currentModel查询与处理
            AnnotationModel currentModel = this.ofdView.getAnnotationModel();
            // A note that is not the selected one starts without focus; the focus listener is not
            // attached yet, so this cannot select it.
            if (!annotationModel.equals(currentModel)) {
                textEditView.getEditText().clearFocus();
            }
            boolean readOnly = !OfdUtils.isModelInView(this.annotationModel, this.ofdView) ||
                    this.ofdView.isReadOnlyMode();
            setReadOnlyMode(readOnly);
            float zoom = ofdView.getPageZoom(this.annotationModel.getPage());
            // Zoom 2 gives (int)(2.54 * 2) = 5 px of padding on every side.
            int padding = (int) (2.54F * zoom);
            textEditView.setPadding(padding, padding, padding, padding);
            textEditView.setScrollbarFadingEnabled(false);
            textEditView.setScrollBarFadeDuration(0);
            textEditView.getEditText().setTextColor(this.annotationModel.getFontColor());
            // The point size is converted to millimetres, scaled by page zoom and applied in raw
            // pixels, so the system font-scale setting does not change it.
            float fontSize = OfdUtils.ptToMm(this.annotationModel.getFontSize()) * zoom;
            textEditView.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            //设置最大编辑文字长度为200
            textEditView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
            String regular = Dom.getFontPath(this.annotationModel.getFontName());
            // With no font path or a typeface that fails to load, the editor keeps its default
            // typeface.
            if (!TextUtils.isEmpty(regular)) {
                Typeface typeface = OfdUtils.loadTypeface(regular);
                if (typeface != null) {
                    textEditView.getEditText().setTypeface(typeface);
                }
            }
            textEditView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            String text = this.annotationModel.getTextContent();
            // The TextWatcher is added only further down, so loading the stored text neither
            // selects the note nor marks it modified; textLength starts from the loaded text.
            textEditView.getEditText().setText(text);
            textEditView.smoothScrollTo(0, 0);
            textLength = textEditView.getEditText().getText().length();

            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            int zm = (int) (ofdView.getPageZoom(this.annotationModel.getPage()) * 9.0F);
            layoutParams1.topMargin = zm;
            layoutParams1.bottomMargin = zm;
            this.addView(textEditView, layoutParams1);

            //便签获取焦点选中
            textEditView.getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        attachAnnotation(annotationModel);
                    }
                }
            });

            textEditView.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // The first edit selects this note; later edits find it already selected, so
                    // attachAnnotation does nothing and only the modified flag is set again.
                    attachAnnotation(annotationModel);
                    annotationModel.setModify(true);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Updating the count before invalidate makes the next onDraw pass the new
                    // length to the renderer.
                    textLength = editable.length();
                    invalidate();
                }
            });

        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public AnnotationModel getAnnotationModel() {
        return annotationModel;
    }

    /**
     * showPenNote filters the result again through isDrawMode, since mode 12 passes here.
     */
    public int getCurrentMode() {
        int currentMode = ofdView.getMode();
        if (ofdView.getOfdViewCore().isDrawMode(currentMode) || currentMode == 12) {
            return currentMode;
        }
        return ofdView.getDefaultPen();
    }

    /**
     * Returns null when showPenNote has not created a handwriting view.
     */
    public Bitmap getPenNoteBitmap() {
        if (handWriteView != null) {
            return handWriteView.copyPenLayer();
        }
        return null;
    }

    public RectF getPenRect() {
        if (handWriteView != null) {
            return handWriteView.getPenRect();
        }
        return null;
    }

    /**
     * Splits by the EditText layout's visual lines, so a wrapped paragraph becomes several
     * fragments sharing one block index, which advances only after a line ending in a newline. For
     * "abc\nd" wrapped as "ab", "c\n", "d" the result is ab/0, c/0, d/1. Empty text gives one
     * empty fragment in block 0, no editor gives an empty list, and text not yet laid out has zero
     * lines and also gives an empty list.
     */
    public List<TextFragment> getTextNoteList() {
        List<TextFragment> textModels = new ArrayList<>();
        if (textEditView != null && textEditView.getEditText() != null) {
            String text = textEditView.getEditText().getText().toString();
            if (TextUtils.isEmpty(text)) {
                textModels.add(createTextFragment("", 0));
            } else {
                int blockIndex = 0;
                int lineCount = textEditView.getEditText().getLineCount();
                if (lineCount > 0) {
                    for (int i = 0; i < lineCount; i++) {
                        int lineStart = textEditView.getEditText().getLayout().getLineStart(i);
                        int lineEnd = textEditView.getEditText().getLayout().getLineEnd(i);
                        String line = text.substring(lineStart, lineEnd);
                        textModels.add(createTextFragment(line.replaceAll("\n", ""), blockIndex));
                        if (line.endsWith("\n")) {
                            blockIndex++;
                        }
                    }
                }
            }
        }
        return textModels;
    }

    /**
     * One fragment per newline-separated paragraph, with the block index equal to its position.
     * String.split drops trailing empty strings, so "a\n\n" yields only "a" while "a\n\nb" yields
     * "a", "", "b".
     */
    public List<TextFragment> getTextNoteParaList() {
        List<TextFragment> textModels = new ArrayList<>();
        if (textEditView != null && textEditView.getEditText() != null) {
            String text = textEditView.getEditText().getText().toString();
            if (TextUtils.isEmpty(text)) {
                textModels.add(createTextFragment("", 0));
            } else {
                String[] split = text.split("\n");
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    TextFragment textFragment = new TextFragment();
                    textFragment.setContent(s.replaceAll("\n", ""));
                    textFragment.setFontSize(this.annotationModel.getFontSize());
                    textFragment.setFontBold(this.annotationModel.isBold());
                    textFragment.setBlockIndex(i);
                    textFragment.setFontUnderline(this.annotationModel.isUnderline());
                    textFragment.setFontItalic(this.annotationModel.isItalic());
                    textFragment.setFontColor(this.annotationModel.getFontColor());
                    textFragment.setBackgroundColor(this.annotationModel.getBgColor());
                    textFragment.setFontName(this.annotationModel.getFontName());
                    textModels.add(textFragment);
                }
            }
        }
        return textModels;
    }

    public int getType() {
        return type;
    }

    public void clearPenNote() {
        if (handWriteView != null) {
            this.handWriteView.resizeNoteLayer();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A FrameLayout draws its children after onDraw, so the editors appear on top of the
        // rendered annotation.
        super.onDraw(canvas);
        canvas.setDrawFilter(this.drawFilter);
        if (annotationModel != null) {
            drawAnnotation(canvas, annotationModel);
        }
    }

    public void setMode(int currentMode) {
        if (handWriteView != null) {
            this.handWriteView.setMode(currentMode);
        }
    }

    /**
     * Unlike the other setters this has no null check, so showPenNote must have created the
     * handwriting view first.
     */
    public void setNoteBitmap(Bitmap bm, RectF rect) {
        this.handWriteView.setNoteBitmap(bm, rect);
    }

    public void setPaintColor(int mode, int paintColor) {
        if (handWriteView != null) {
            this.handWriteView.setPaintColor(mode, paintColor);
        }
    }

    public void setPaintWidth(int mode, float width) {
        if (handWriteView != null) {
            this.handWriteView.setPaintWidth(mode, width);
        }
    }

    /**
     * With a text editor present, the keyboard is hidden and focus cleared whichever way the flag
     * goes; each editor that exists gets the flag, and the pen underline is hidden in every case.
     */
    public void setReadOnlyMode(boolean readonly) {
        if (textEditView != null) {
            if (readonly) {
                // Both focus flags are switched together so a read-only editor can be focused
                // neither by keys nor by touch.
                textEditView.getEditText().setFocusable(false);
                textEditView.getEditText().setFocusableInTouchMode(false);
            } else {
                textEditView.getEditText().setFocusable(true);
                textEditView.getEditText().setFocusableInTouchMode(true);
            }
            this.textEditView.setReadOnlyMode(readonly);
            OfdUtils.hideSoftInput(getContext(), this);
            this.clearFocus();
        }
        if (this.handWriteView != null) {
            this.handWriteView.setReadOnlyMode(readonly);
        }
        setShowBottomLine(false);
    }

    public void setShowBottomLine(boolean show) {
        if (handWriteView != null) {
            this.handWriteView.setShowBottomLine(show, 0f);
        }
    }

    public void setWriteTouchMode(int touchMode) {
        if (handWriteView != null) {
            this.handWriteView.setWriteTouchMode(touchMode);
        }
    }

}
