/*
 * Adapts a pennable ink layer to the OFD viewer's pen settings. It filters touch input and clamps
 * it to the page under the pen, records which pages got ink, and turns that ink into image stamp
 * annotations. Layer coordinates and the parent OFDView's scrolled space are linked through
 * offsetX and offsetY: updateOffsets refreshes them from the parent, and resetState applies them
 * as a translation. Zoom changes must be bracketed: setZoomMode(true) stores ink per page in
 * zoom-independent form and empties the layer, then setZoomMode(false) rebuilds it at the new
 * zoom. Pen colour and width persist in the "Paint" preferences from detach to the next
 * construction.
 */
package com.dorvador.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.ebensz.eink.api.DataUtils;
import com.ebensz.eink.api.PennableLayout;
import com.ebensz.eink.data.GraphicsNodeFactory;
import com.ebensz.eink.data.StrokesNode;
import com.ebensz.eink.style.ForegroundColor;
import com.ebensz.eink.style.StrokeWidth;
import com.ebensz.epen.Strokes;
import com.ebensz.widget.ExportData;
import com.ebensz.widget.ExportStrokes;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.PenSettings;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.listener.ItemCallback;
import com.dorvador.ofdview.listener.LayerListener;
import com.dorvador.ofdview.listener.PageRenderer;
import com.dorvador.ofdview.listener.SelectionListener;
import com.dorvador.ofdview.listener.ToolListener;
import com.dorvador.ofdview.utils.GraphicUtils;
import com.dorvador.ofdview.utils.ImageUtils;
import com.dorvador.ofdview.utils.LogUtils;
import com.dorvador.ofdview.pen.OneStroke;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 功 能: 墨迹手写
 */
public class EbenWriteView extends PennableLayout implements PenSettings {

    /**
     * Pen types are compared for equality, not tested as bits. Because 3 and 5 share a bit,
     * PEN_MODE | MARKER_MODE is 7, and 7 is the value both isPenMode and isMarkerMode accept.
     */
    public static final int PEN_MODE = 3;

    public static final int MARKER_MODE = 5;

    /**
     * Only stored and returned through the eraser-size accessors.
     */
    private float eraserSize = 20;

    /**
     * Set by setEraser. While it is true, handleTouch rejects stylus input; the base layer's
     * eraser state is changed separately, through applyEraserMode.
     */
    private boolean eraserMode;

    private boolean toolFlag;

    /**
     * The default of 7 makes both isPenMode and isMarkerMode true.
     */
    private int penType = PEN_MODE | MARKER_MODE;

    /**
     * Checked by handleTouch for the eraser tool. It is separate from the base side-key switch,
     * which initStrokeSettings turns off.
     */
    private boolean sideKeyEnabled = true;

    private boolean zoomSync;

    private SharedPreferences prefs;

    /**
     * Per-page strokes held between storeStrokes and restoreStrokes, in zoom-1 coordinates.
     * restoreStrokes and resetState empty it.
     */
    private Map<Integer, ExportData[]> exportDataMap;

    /**
     * Pages that received accepted pen input, each recorded once. storeStrokes walks only these
     * pages.
     */
    private List<Integer> pageIndexes;

    public PageRenderer pageRenderer;

    public ItemCallback callback;

    /**
     * The parent's scroll offsets, negated, so adding them to a layer coordinate gives a
     * document-space coordinate.
     */
    private float offsetX, offsetY;

    private Matrix matrix = new Matrix();

    /**
     * The page under the last ACTION_DOWN, or -1. MOVE and UP events are clamped to this page.
     */
    private int selectedPage = -1;

    public EbenWriteView(Context context) {
        this(context, null);
    }

    public EbenWriteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EbenWriteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        exportDataMap = new HashMap<>();
        pageIndexes = new ArrayList<>();
        initStrokeSettings();
    }

    /**
     * Restores the colour and width saved by savePreferencesOnDetach, falling back to opaque black
     * and width 3.
     */
    private void initStrokeSettings() {
        prefs = getContext().getSharedPreferences("Paint", Context.MODE_PRIVATE);
        super.setStrokeColor(prefs.getInt("mPaintColor", 0xff000000));
        super.setStrokeWidth(prefs.getFloat("mPaintWidth", 3.0f));
        super.setSideKeyEnable(false);
        super.setEnabled(true);
        super.setClickable(true);
        // During construction there is no parent yet, so updateOffsets leaves the offsets at 0 and
        // the translation is zero.
        resetState();
    }

    /**
     * Keeps track of OFD coordinate offset.
     */
    private void updateOffsets() {
        // Any failure, such as no parent at all or a parent that is not an OFDView, leaves the
        // previous offsets unchanged.
        try {
            OFDView view = (OFDView) getParent();
            offsetX = -view.getCurrentXOffset();
            offsetY = -view.getCurrentYOffset();
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Boolean for handled touch event.
     *
     * @param event MotionEvent of touch.
     * @return A boolean for the event.
     * @see MotionEvent
     */
    public boolean handleTouch(MotionEvent event) {
        boolean result = false;
        final OFDView view = (OFDView) getParent();
        // While the parent intercepts touches, the event is reported as consumed without reaching
        // the ink layer.
        if (view.isTouchIntercepted()) {
            return true;
        }
        // Works on a copy moved into content-rectangle coordinates, so the caller's event is left
        // untouched.
        MotionEvent tmpEvent = MotionEvent.obtain(event);
        tmpEvent.offsetLocation(-view.getContentRect().left, -view.getContentRect().top);

        int toolType = tmpEvent.getToolType(0);
        // Accepted input is a stylus when pen mode is on and the local eraser flag is off, the
        // eraser tool when side-key handling is enabled, or a finger when the parent is in mode
        // 12. Anything else returns false.
        if ((!isEraser() && isPenMode() && toolType == MotionEvent.TOOL_TYPE_STYLUS)
                || (isSideKeyEnabled() && toolType == MotionEvent.TOOL_TYPE_ERASER)
                || (view.getMode() == 12 && toolType == MotionEvent.TOOL_TYPE_FINGER)) {

            updateOffsets();
            // Document-space position, used for page hit-testing on the down event.
            float x = tmpEvent.getX() + offsetX;
            float y = tmpEvent.getY() + offsetY;
            if (tmpEvent.getAction() == MotionEvent.ACTION_DOWN) {
                selectedPage = view.getPageIndexAt(x, y, false);// 获取当前所在页
                // A down event outside every page is rejected, so no stroke starts there.
                if (selectedPage == -1)
                    return false;
            } else if (tmpEvent.getAction() == MotionEvent.ACTION_MOVE || tmpEvent.getAction() == MotionEvent.ACTION_UP) {
                // Bounds of the page chosen on the down event. For x, right holds the minimum and
                // left the maximum; for y, bottom holds the minimum and top the maximum.
                float[] pageSize = (float[]) view.getMapOptimalPagesWH().get(selectedPage);
                if (pageSize == null)
                    return false;
                float left;
                float top;
                float right;
                float bottom;
                // In vertical layout, x runs from the page gap to the gap plus the page width in
                // view size, and y runs from the page's Y to that plus its height.
                if (view.isVertical()) {
                    top = view.getPageY(selectedPage) + view.toViewSize(pageSize[1]);
                    left = view.getPageGap(selectedPage, true) + view.toViewSize(pageSize[0]);
                    bottom = view.getPageY(selectedPage);
                    right = view.getPageGap(selectedPage, true);
                } else {
                    // In horizontal layout, x starts after the page's X plus its gap, and the
                    // maximum adds the gap a second time after the page width.
                    top = view.getPageGap(selectedPage, false) + view.toViewSize(pageSize[1]);
                    left = view.getPageX(selectedPage) + view.getPageGap(selectedPage, true) + view.toViewSize(pageSize[0]) + view.getPageGap(selectedPage, true);
                    bottom = view.getPageGap(selectedPage, false);
                    right = view.getPageX(selectedPage) + view.getPageGap(selectedPage, true);
                }

                // Clamps in document space, then converts back. For example, with offsetX -100,
                // right 10 and left 510, a raw x of 700 gives 600, which is above 510, so holdX
                // becomes 510 + 100 = 610.
                float holdX = tmpEvent.getX();
                float holdY = tmpEvent.getY();
                if (holdX + offsetX >= left) {
                    holdX = left - offsetX;
                } else if (holdX + offsetX <= right) {
                    holdX = right - offsetX;
                }
                if (holdY + offsetY <= bottom) {
                    holdY = bottom - offsetY;
                } else if (holdY + offsetY >= top) {
                    holdY = top - offsetY;
                }
                tmpEvent.setLocation(holdX, holdY);
            }

            // Shifts the event back into the parent's coordinates before the base layer handles
            // it, since the copy was moved into content coordinates.
            MotionEvent myEvent = MotionEvent.obtain(tmpEvent);
            myEvent.offsetLocation(view.getContentRect().left, view.getContentRect().top);

            result = super.onTouchEvent(myEvent);
            // In an editable document, eraser-tool and mode-12 input is also sent to the parent in
            // content coordinates and reported as consumed. That skips the ink callback and the
            // page recording below.
            if (!view.isReadOnly() && ((isSideKeyEnabled() && toolType == MotionEvent.TOOL_TYPE_ERASER) || view.getMode() == 12)) {
                forwardEvent(tmpEvent);
                return true;
            }
            // Reports, after each accepted event, whether any ink is left on the layer.
            if (getCallback() != null) {
                getCallback().onInkChanged(hasInk());
            }
            // Records the page once, so storeStrokes will include it.
            if (!pageIndexes.contains(selectedPage)) {
                pageIndexes.add(selectedPage);
            }
        }
        return result;
    }

    /**
     * Forwards {@link MotionEvent} to parent to redirect
     * to other content.
     *
     * @param event MotionEvent to forward.
     * @see MotionEvent
     */
    public void forwardEvent(MotionEvent event) {
        ((OFDView) getParent()).handlePenEvent(event);
    }

    @Override
    public void showPenIcon(boolean show) {
        super.showPenIconOnTaskBar(show);
    }

    /**
     * Runs the base attach hook, then clears ink and re-reads the parent's scroll offsets. It is
     * not an override, so it runs only where it is called.
     */
    protected void restoreOnAttach() {
        super.onAttachedToWindow();
        resetState();
    }

    /**
     * Saves colour and width synchronously with commit, before the base detach hook, for
     * initStrokeSettings to read back.
     */
    protected void savePreferencesOnDetach() {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("mPaintColor", getStrokeColor());
        e.putFloat("mPaintWidth", getStrokeWidth());
        e.commit();
        super.onDetachedFromWindow();
    }

    public boolean isEraser() {
        return eraserMode;
    }

    /**
     * Only changes the flag that handleTouch checks; the base layer's eraser mode is set through
     * applyEraserMode.
     */
    @Override
    public void setEraser(boolean eraser) {
        eraserMode = eraser;
    }

    @Override
    public void setToolFlag(boolean flag) {
        toolFlag = flag;
    }

    @Override
    public void applyEraserMode(boolean eraser) {
        setEraserMode(eraser);
    }

    @Override
    public boolean getToolFlag() {
        return toolFlag;
    }

    @Override
    public boolean isPenMode() {
        // True only for penType 3 or 7.
        return penType == PEN_MODE || penType == (PEN_MODE | MARKER_MODE);
    }

    @Override
    public boolean isMarkerMode() {
        // True only for penType 5 or 7.
        return penType == MARKER_MODE || penType == (PEN_MODE | MARKER_MODE);
    }

    @Override
    public ViewParent getParentView() {
        return getParent();
    }

    @Override
    public void refresh() {
        invalidate();
    }

    @Override
    public void onStrokesAdded(List<OneStroke> acceptedStrokes) {

    }

    @Override
    public void onClear() {

    }

    @Override
    public void onUndo() {

    }

    @Override
    public void onReset() {

    }

    public void onRedo() {

    }

    @Override
    public void setAutoSave(boolean save) {

    }

    @Override
    public List<OneStroke> getPendingStrokes() {
        // Returns null, not an empty list.
        return null;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void onScrollOffset(float x, float y) {

    }

    @Override
    public void onSelectionChanged(SelectionListener listener) {

    }

    @Override
    public void onStateChanged(ToolListener toolListener) {

    }

    @Override
    public void onStrokesRemoved(List<OneStroke> eraserStrokes) {

    }

    @Override
    public void onPenEvent(MotionEvent ev) {

    }

    @Override
    public void onPageChanged(int page) {

    }

    @Override
    public void onPagesChanged(List<Integer> pages) {

    }

    @Override
    public void onPenMove(MotionEvent event) {

    }

    @Override
    public void onRenderChanged(PageRenderer renderer) {

    }

    @Override
    public void onDocumentLoaded(Document d) {

    }

    @Override
    public int getActiveTool() {
        return 0;
    }

    @Override
    public void onItemDrawn(int page, float x, float y, RectF screenRect, long itemRef) {

    }

    @Override
    public void onLayerChanged(LayerListener listener) {

    }

    @Override
    public void setStrokeWidthForType(int type, float width) {
        // The type is ignored, so every type shares the base layer's single stroke width.
        super.setStrokeWidth(width);
    }

    @Override
    public float getStrokeWidthForType(int type) {
        return super.getStrokeWidth();
    }

    @Override
    public void setEraserSize(float size) {
        eraserSize = size;
    }

    @Override
    public float getEraserSize() {
        return eraserSize;
    }

    @Override
    public void setColorForType(int type, int color) {
        // The type is ignored, so every type shares one stroke colour.
        super.setStrokeColor(color);
    }

    @Override
    public int getColorForType(int type) {
        return super.getStrokeColor();
    }

    @Override
    public void setPenType(int type) {
        penType = type;
    }

    @Override
    public int getPenType() {
        return penType;
    }

    @Override
    public void setSideKeyEnabled(boolean enable) {
        sideKeyEnabled = enable;
    }

    @Override
    public boolean isSideKeyEnabled() {
        return sideKeyEnabled;
    }

    /**
     * Turns the ink on each page into a PNG image stamp annotation, then clears all ink. It
     * returns only the annotations the parent accepted.
     */
    @Override
    public List<OFDAnnotation> exportAnnotations(boolean changeTasks) {
        updateOffsets();
        OFDView view = (OFDView) getParentView();
        Map<Integer, float[]> pagesWH = view.getMapOptimalPagesWH();
        List<OFDAnnotation> islist = new ArrayList<>();
        List<Integer> pages = new ArrayList<>();
        float startLeft, startTop, endRight, endBottom;
        int k = 0;
        for (int p = 0; p < view.getPageCount(); p++) {
            float[] pageSize = pagesWH.get(p);
            if (pageSize == null)
                continue;
            float OFD_W = pageSize[0];
            float OFD_H = pageSize[1];
            // Page rectangle in layer coordinates, made by adding the content-rectangle origin to
            // the page position. Horizontal pages add the gap again on the right.
            if (view.isVertical()) {
                startLeft = view.getPageGap(p, true) + view.getContentRect().left;
                startTop = view.getPageY(p) + view.getContentRect().top;
                endRight = startLeft + view.toViewSize(OFD_W);
                endBottom = startTop + view.toViewSize(OFD_H);
            } else {
                startLeft = view.getPageX(p) + view.getPageGap(p, true) + view.getContentRect().left;
                startTop = view.getPageGap(p, false) + view.getContentRect().top;
                endRight = startLeft + view.toViewSize(OFD_W) + view.getPageGap(p, true);
                endBottom = startTop + view.toViewSize(OFD_H);
            }

            RectF selectbound = new RectF(startLeft, startTop, endRight, endBottom);
            RectF exportbound = new RectF(selectbound);
            // Pages with no stroke mostly inside their rectangle are skipped.
            if (select(selectbound, PennableLayout.SelectMode.MOSTLY_IN).length == 0)
                continue;
            ExportData[] exportStroke = exportData(exportbound);

            float pictureLeft = 0, pictureTop = 0, pictureRight = 0, pictureBottom = 0;
            // Unions the bounds of every exported stroke path, seeding from the first. If no
            // strokes come back, the box stays at 0,0,0,0.
            for (int i = 0; i < exportStroke.length; i++) {
                Path path = (Path) exportStroke[i].getRenderer();
                RectF rectF = new RectF();
                path.computeBounds(rectF, true);
                if (i == 0) {
                    pictureLeft = rectF.left;
                    pictureTop = rectF.top;
                    pictureRight = rectF.right;
                    pictureBottom = rectF.bottom;
                }
                if (rectF.left < pictureLeft) {
                    pictureLeft = rectF.left;
                }
                if (rectF.top < pictureTop) {
                    pictureTop = rectF.top;
                }
                if (rectF.right > pictureRight) {
                    pictureRight = rectF.right;
                }
                if (rectF.bottom > pictureBottom) {
                    pictureBottom = rectF.bottom;
                }
            }
            // The bitmap region adds the parent's current offsets back and truncates to whole
            // pixels; its width and height set the bitmap size.
            Rect dst = new Rect((int) (pictureLeft + view.getCurrentXOffset()),
                    (int) (pictureTop + view.getCurrentYOffset()),
                    (int) (pictureRight + view.getCurrentXOffset()),
                    (int) (pictureBottom + view.getCurrentYOffset())
            );
            Bitmap bitmap = exportBitmap(dst, dst.width(), dst.height());

            // The same box, moved into content coordinates, is mapped to page coordinates through
            // its top-left and bottom-right corners to form the annotation boundary.
            RectF realRect = new RectF(pictureLeft, pictureTop, pictureRight, pictureBottom);
            realRect.offset(-view.getContentRect().left, -view.getContentRect().top);
            float[] leftXY = view.toPagePoint(realRect.left, realRect.top, p);
            float[] rightXY = view.toPagePoint(realRect.right, realRect.bottom, p);
            float realLeft = leftXY[0];
            float realTop = leftXY[1];
            float realRight = rightXY[0];
            float realBottom = rightXY[1];
            RectF re = new RectF(realLeft, realTop, realRight, realBottom);
            if (bitmap != null && bitmap != null && !bitmap.isRecycled()) {
                // Each image is saved under pictureTmp in the app cache with a random UUID file
                // name.
                String pathName = view.getContext().getApplicationContext().getCacheDir().getAbsolutePath() + "/pictureTmp/";
                String imgPath = ImageUtils.saveBitmap(pathName + UUID.randomUUID().toString() + ".png", bitmap);
                if (null != imgPath && new File(imgPath).exists()) {
                    int gid = view.addImage(imgPath);
                    // A zero image id or annotation id means the parent did not take it, and that
                    // page adds nothing to the result.
                    if (gid != 0) {
                        OFDAnnotation a = new OFDAnnotation();
                        a.setType("Stamp");
                        a.setSubtype("Pencil");
                        a.setBoundary(re);
                        a.setPage(p);
                        ArrayList<GraphicUnit> list = GraphicUtils.createImageAppearance(re, gid);
                        if (list != null) {
                            a.setAppearance(list);
                            long annotID = view.addAnnotation(p, a, false);
                            if (annotID != 0) {
                                k += 1;
                                a.setId(annotID);
                                islist.add(a);
                                if (!pages.contains(a.getPage())) {
                                    pages.add(a.getPage());
                                }
                            }
                        }
                    }
                }
            }
        }
        // Redraws the touched pages only when changeTasks is set and at least one annotation was
        // added.
        if (pages.size() != 0 && changeTasks) {
            ((OFDView) getParent()).refreshPages(pages);
        }
        // Ink is cleared whether or not any page was exported.
        resetState();
        LogUtils.log("EbenWriteView", "handWriteDone " + k + " end");
        return islist;
    }

    @Override
    public void resetState() {
        // Clears ink, stored zoom strokes and touched pages. It then translates drawing by the
        // parent's current scroll offset, since the negated offsets cancel out, and reports that
        // no ink remains.
        clear();
        exportDataMap.clear();
        pageIndexes.clear();
        updateOffsets();
        setTranslation(-offsetX, -offsetY);
        if (getCallback() != null) {
            getCallback().onInkChanged(false);
        }
    }

    @Override
    public boolean hasInk() {
        // Ink exists when the ink data holds at least one node.
        return getInkEditor().getInkData().getNodeSequence().length() > 0;
    }

    @Override
    public void setZoomMode(boolean flag) {
        // true stores the strokes of each touched page in zoom-independent form and empties the
        // layer; false rebuilds them at the parent's zoom. A true call must come first, or there
        // is nothing to restore.
        zoomSync = flag;
        OFDView view = (OFDView) getParent();
        if (flag) {
            storeStrokes(view, view.getZoom());
        } else {
            restoreStrokes(view, view.getZoom());
        }
    }

    @Override
    public void setTranslation(float x, float y) {
        // Replaces any previous transform rather than adding to it.
        matrix.reset();
        matrix.setTranslate(x, y);
        setTransform(matrix);
    }

    @Override
    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    public ItemCallback getCallback() {
        return callback;
    }

    /**
     * Exports the strokes of each touched page and maps them through the inverse of the layout
     * transform at toZoom, dividing widths by toZoom, so restoreStrokes can redraw them at any
     * zoom.
     */
    private void storeStrokes(OFDView view, float toZoom) {
        float startLeft, startTop, endRight, endBottom;
        int size = pageIndexes.size();
        for (int i = 0; i < size; i++) {
            int p = pageIndexes.get(i);
            float[] pageSize = (float[]) view.getMapOptimalPagesWH().get(p);
            // A page without a size ends the method at once, skipping the remaining pages and the
            // clear below.
            if (pageSize == null)
                return;
            float OFD_W = pageSize[0];
            float OFD_H = pageSize[1];
            float left = 0;
            float offset_x, offset_y;
            // In vertical layout, left stays 0 and offset_x is 0, so the x translation is 0. The y
            // shift is the page's zoom-1 Y scaled by toZoom.
            if (view.isVertical()) {
                startTop = view.getPageY(p);
                endBottom = startTop + view.toViewSize(OFD_H);
                startLeft = view.getPageGap(p, true);
                endRight = startLeft + view.toViewSize(OFD_W);
                offset_y = view.getPageYAtZoom(p, 1.0f) * toZoom;
                offset_x = 0;
            } else {
                left = view.getPageX(p) + view.getPageGap(p, true);
                startTop = view.getPageGap(p, false);
                endBottom = startTop + view.toViewSize(OFD_H);
                endRight = left + view.toViewSize(OFD_W) + view.getPageGap(p, true);
                offset_x = (view.getPageXAtZoom(p, 1.0f) + view.getPageGapAtZoom(p, 1.0f, true)) * toZoom;
                offset_y = view.getPageGapAtZoom(p, 1.0f, false) * toZoom;
                startLeft = left;
            }
            RectF selectbound = new RectF(startLeft, startTop, endRight, endBottom);
            RectF exportbound = new RectF(startLeft, startTop, endRight, endBottom);
            if (select(selectbound, PennableLayout.SelectMode.MOSTLY_IN).length == 0)
                continue;

            ExportData[] exportStroke = exportData(exportbound);
            exportDataMap.put(p, exportStroke);

            // The forward transform scales by toZoom and then translates, so its inverse maps a
            // point back as (p - t) / toZoom. For example, toZoom 2, startTop 250 and a zoom-1
            // page Y of 100 give ty 50, so y 450 becomes 200.
            Matrix inverse = new Matrix();
            Matrix matrix = new Matrix();
            matrix.setScale(toZoom, toZoom);
            matrix.postTranslate(left - offset_x, startTop - offset_y);
            matrix.invert(inverse);

            DataUtils.transform(exportStroke, inverse);
            // Widths are scaled by the same factor as the coordinates.
            for(int j = 0; j< exportStroke.length; j++){
                ((ExportStrokes) exportStroke[j]).setWidth(exportStroke[j].getWidth() / toZoom);
            }

        }
        // The layer is emptied only after every touched page has been stored.
        clear();
        ((OFDView)getParent()).getPageInitPath();
    }

    /**
     * Maps each stored page's strokes forward and adds them back as new stroke nodes, then empties
     * the store. The transform scales by toZoom and translates by the page offset at toZoom minus
     * the zoom-1 offset scaled by toZoom.
     */
    private void restoreStrokes(OFDView view, float toZoom) {
        Set<Integer> pages = exportDataMap.keySet();
        for (int p : pages) {
            // These offsetX and offsetY locals hide the fields of the same name.
            float scale_x, scale_y, offsetX, offsetY;
            if (view.isVertical()) {
                scale_x = 0;
                scale_y = view.getPageYAtZoom(p, 1.0f) * toZoom;
                offsetX = 0;
                offsetY = view.getPageYAtZoom(p, toZoom);
            } else {
                scale_x = (view.getPageXAtZoom(p, 1.0f) + view.getPageGapAtZoom(p, 1.0f, true)) * toZoom;
                scale_y = view.getPageGapAtZoom(p, 1.0f, false) * toZoom;
                offsetX = view.getPageGap(p, true) + view.getPageXAtZoom(p, toZoom);
                offsetY = view.getPageGapAtZoom(p, toZoom, false);
            }

            Matrix matrix = new Matrix();
            matrix.setScale(toZoom, toZoom);
            matrix.postTranslate(offsetX - scale_x , offsetY - scale_y);

            ExportData[] exportStroke = exportDataMap.get(p);
            DataUtils.transform(exportStroke, matrix);

            for (int i = 0; i < exportStroke.length; i++) {
                exportStroke[i].getData().toString().hashCode();
                StrokesNode sNode = GraphicsNodeFactory.newStrokesNode();
                sNode.setStrokeData((Strokes) exportStroke[i].getData());
                // Width is multiplied by the parent's current zoom, which undoes the division in
                // storeStrokes when that zoom matches toZoom.
                sNode.setAttribute(new StrokeWidth((exportStroke[i].getWidth()) * view.getZoom()));
                sNode.setAttribute(new ForegroundColor(exportStroke[i].getColor()));
                add(sNode);
            }
        }
        // Emptied so that a later restore without a new store adds nothing twice.
        exportDataMap.clear();
        ((OFDView)getParent()).getPageZoomPath();
    }

}
