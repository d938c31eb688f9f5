// Stand-in for the Ebensz e-ink SDK's PennableLayout (com.ebensz.eink.api), the pen-input ink layer
// of Ebensz devices, which no registry here serves. This is no such device: the layer takes no ink
// (its handwriting listener is never called), keeps no items, selects and exports nothing, and
// exports a blank bitmap; the pen settings are kept. The older names that the legacy
// com.dorvador.widgets.EbenWriteView calls (select, exportData, exportBitmap, add, clear,
// setTransform, get/setStrokeColor, get/setStrokeWidth, setEraserMode, showPenIconOnTaskBar) are
// the same calls.
package com.ebensz.eink.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ebensz.eink.data.StrokesNode;
import com.ebensz.epen.scrawl.Scrawl;
import com.ebensz.widget.ExportData;

public class PennableLayout extends ViewGroup {

    public enum SelectMode {
        MOSTLY_IN
    }

    /** The ink editor, its ink data and their node sequence: always empty here. */
    public static final class InkEditor {
        public InkEditor getInkData() {
            return this;
        }

        public InkEditor getNodeSequence() {
            return this;
        }

        public int length() {
            return 0;
        }
    }

    private final InkEditor inkEditor = new InkEditor();
    private int penColor;
    private float penWidth;
    private boolean erasing;

    public PennableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public Object[] selectItems(RectF rect, SelectMode mode) {
        return new Object[0];
    }

    public ExportData[] exportInkData(RectF rect) {
        return new ExportData[0];
    }

    public Bitmap exportBitmapRegion(Rect region, int width, int height) {
        return Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
    }

    public void appendItem(StrokesNode node) {
    }

    public void clearInk() {
    }

    public void setInkTransform(Matrix matrix) {
    }

    public Object[] getCanvasGraphicsData() {
        return new Object[0];
    }

    public InkEditor getInkEditor() {
        return inkEditor;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(float width) {
        penWidth = width;
    }

    public boolean isErasing() {
        return erasing;
    }

    public void setEraseEnabled(boolean enabled) {
        erasing = enabled;
    }

    public boolean isSelectedStrokesNode() {
        return false;
    }

    public void requestPenMode(boolean penMode) {
    }

    public void setSelectionItemVisible(boolean a, boolean b, boolean c, boolean d) {
    }

    public void setSideKeyEnable(boolean enable) {
    }

    public void setHandwritingEventListener(Scrawl.HandwritingEventListener listener) {
    }

    public Object[] select(RectF rect, SelectMode mode) {
        return selectItems(rect, mode);
    }

    public ExportData[] exportData(RectF rect) {
        return exportInkData(rect);
    }

    public Bitmap exportBitmap(Rect region, int width, int height) {
        return exportBitmapRegion(region, width, height);
    }

    public void add(StrokesNode node) {
        appendItem(node);
    }

    public void clear() {
        clearInk();
    }

    public void setTransform(Matrix matrix) {
        setInkTransform(matrix);
    }

    public int getStrokeColor() {
        return getPenColor();
    }

    public void setStrokeColor(int color) {
        setPenColor(color);
    }

    public float getStrokeWidth() {
        return getPenWidth();
    }

    public void setStrokeWidth(float width) {
        setPenWidth(width);
    }

    public void setEraserMode(boolean eraser) {
        setEraseEnabled(eraser);
    }

    public void showPenIconOnTaskBar(boolean show) {
    }
}
