/*
 * Lets a user handwrite over an OFDView page on top of the iFlytek handwriting view, and turns the
 * finished writing into a stamp annotation that carries a PNG image. Touch events arrive through
 * handleTouch, which sends eraser input to the parent OFDView and then hands every event to the
 * registered PenEventListener. When commit, commitStroke or collectAnnotations runs, the written
 * bitmap is cropped to the on-screen part of the current page and trimmed to its inked pixels. The
 * result is saved to the cache directory, registered with the parent as an image resource and
 * added as an annotation, after which the writing is cleared. The view must sit directly inside an
 * OFDView, since several methods cast getParent to it.
 */
package com.dorvador.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.iflytek.handwrite.view.HandWriteView;
import com.dorvador.ofdview.IWriteView;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.event.InkFinish;
import com.dorvador.ofdview.event.InkUpdate;
import com.dorvador.ofdview.event.LayerInfo;
import com.dorvador.ofdview.event.PenWarning;
import com.dorvador.ofdview.event.ShapeInfo;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.util.AppearanceUtils;
import com.dorvador.ofdview.util.BitmapUtils;
import com.tqltech.tqlpencomm.bean.Dot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Handwriting view based on the iFlytek HandWriteView; writing is saved to the
 * document as stamp annotations.
 */
public class IflytekWriteView extends HandWriteView implements IWriteView {

    private static final String TAG = "IflytekWriteView";

    /**
     * Only stored by setActive and returned by isActive; nothing else in this class reads it.
     */
    private boolean active;

    /**
     * Checked by handleTouch before eraser events go to the parent; it starts true so erasing
     * works before setPenEnabled is ever called.
     */
    private boolean enabled = true;

    //监听
    private PenEventListener listener;

    public IflytekWriteView(Context context) {
        this(context, null);
    }

    public IflytekWriteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IflytekWriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Whichever constructor is used, each new instance ends up here and gets a pen width and
        // an eraser width of 2.
        initDefaults();
    }

    /**
     * Both calls go through the overrides below, so the pen width passes the 0..3 clamp (2.0 stays
     * 2) and the eraser width ends at 2 whatever value is passed.
     */
    private void initDefaults() {
        setPenWidth(0, 2.0F);
        setDefaultEraseWidth(2.0F);
    }

    public PenEventListener getListener() {
        return listener;
    }

    public void setListener(PenEventListener listener) {
        this.listener = listener;
    }

    //处理触屏事件
    public void handleTouch(MotionEvent event) {
        // Only the first pointer's tool type is read, so a multi-touch event is classified by
        // whichever tool made pointer 0.
        int tool = event.getToolType(0);
        // The cast assumes the parent is an OFDView. When the parent reports writing locked
        // nothing is dispatched; otherwise only an eraser tool with the pen enabled reaches the
        // parent, so mode 1 with a finger or stylus sends nothing there.
        if ((tool == android.view.MotionEvent.TOOL_TYPE_ERASER || getWriteMode() == 1)
                && !((OFDView)getParent()).isWriteLocked()) {
            if (isPenEnabled() && tool == android.view.MotionEvent.TOOL_TYPE_ERASER) {
                dispatchToParent(event);
            }
        }
        if (tool == android.view.MotionEvent.TOOL_TYPE_STYLUS && getWriteMode() == 0) {
            int action = event.getAction();
        }
        // The listener gets every event after any dispatch, including events already handed to the
        // parent for erasing.
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    /**
     * Hands the event to the parent OFDView's erase handling; a parent of any other class throws
     * ClassCastException.
     */
    public void dispatchToParent(MotionEvent event) {
        ((OFDView)getParent()).handleEraseEvent(event);
    }

    /**
     * Callback registered with setListener; onEvent receives each MotionEvent passed to
     * handleTouch.
     */
    public interface PenEventListener {
        //触屏事件
        void onEvent(MotionEvent e);
    }

    @Override
    public ViewParent getParentView() {
        return getParent();
    }

    @Override
    public void invalidateContent() {
        invalidate();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    // Clamps the width to 0..3 before applying it.
    @Override
    public void setPenWidth(int type, float width) {
        if (width < 0.0F) {
            width = 0.0F;
        } else if (width > 3.0F) {
            width = 3.0F;
        }
        // The cast truncates, so 2.7 becomes 2 and 0.5 becomes 0; only whole widths 0 to 3 reach
        // the base view.
        setPenWidthSetting((int) width);
    }

    @Override
    public float getPenWidth(int type) {
        // The type argument is ignored; the same stored whole-number width is returned for every
        // type.
        return getPenWidthSetting();
    }

    /**
     * Sets the eraser width; the argument is ignored and the width is always 2.
     *
     * @param radius ignored
     */
    @Override
    public void setDefaultEraseWidth(float radius) {
        setEraseWidth(2);
    }

    /**
     * Enables or disables forwarding of eraser events to the parent view.
     *
     * @param enabled whether eraser events are forwarded
     */
    @Override
    public void setPenEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isPenEnabled() {
        return enabled;
    }

    @Override
    public boolean isModified() {
        // Always false; pending writing is reported only through hasWriting.
        return false;
    }

    @Override
    public void setLocked(boolean locked) {

    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean hasWriting() {
        // True whenever the base view holds a writing bitmap, even a fully transparent one, so a
        // true result does not promise that collectAnnotations will build a stamp.
        return getPureWriteBitmap() != null;
    }

    @Override
    public List<OFDAnnotation> collectAnnotations(boolean clearInk) {
        // Ink annotations are collected from the parent first, with the same clearInk flag, but
        // end up after the stamp in the returned list.
        List<OFDAnnotation> ofdAnnotations = ((OFDView)getParentView()).collectInkAnnotations(clearInk);
        // clearInk is passed on as the isNew flag that addAnnotation receives.
        List<OFDAnnotation> stampList = buildStampAnnotations(clearInk);
        boolean stamped = !stampList.isEmpty();
        stampList.addAll(ofdAnnotations);
        // The writing is cleared even when clearInk is false. It is kept when no stamp was built,
        // such as when the parent was busy or the save failed, so that writing is not lost.
        if (stamped) {
            clearWriting();
        }
        return stampList;
    }

    /**
     * 以印章的方式创建注释
     */
    private List<OFDAnnotation> buildStampAnnotations(boolean isNew) {
        // Each early exit below returns the empty list, so the caller treats any failure the same
        // as having nothing to save.
        Bitmap overallDrawingBitmap = getPureWriteBitmap();
        List<OFDAnnotation> list = new ArrayList();
        if (overallDrawingBitmap == null || overallDrawingBitmap.isRecycled()) {
            return list;
        }
        // A freshly created bitmap of the same size and config is fully transparent, so equality
        // means nothing has been drawn.
        if (overallDrawingBitmap.sameAs(Bitmap.createBitmap(overallDrawingBitmap.getWidth(),
                overallDrawingBitmap.getHeight(), overallDrawingBitmap.getConfig()))) {
            return list;
        }
        android.graphics.Rect totalRect =
                new android.graphics.Rect(0, 0, overallDrawingBitmap.getWidth(), overallDrawingBitmap.getHeight());
        OFDView ofdView = (OFDView)getParentView();
        Map<Integer, float[]> mapOptimalPagesWH = ofdView.getMapOptimalPagesWH();
        int pageNumber = ofdView.getCurrentPage();
        // Pages without an entry in the size map have no known width and height, so no stamp is
        // made for them.
        float[] pageWH = mapOptimalPagesWH.get(pageNumber);
        if (pageWH == null) {
            return list;
        }

        // While the parent is busy the stamp is skipped; collectAnnotations then keeps the
        // writing, so a later commit can try again.
        if (ofdView.isBusy()) {
            return list;
        }

        // The page's left edge in view pixels is its horizontal margin plus its offset plus the
        // content area's left; the top edge has no margin term. Width and height come from
        // toViewSize applied to the page's stored size.
        float startX =
                ofdView.getPageMarginX(pageNumber) + ofdView.getPageOffset(pageNumber, true) + ofdView.getContentRect().left;
        float startY = ofdView.getPageOffset(pageNumber, false) + ofdView.getContentRect().top;
        float endY = startY + ofdView.toViewSize(pageWH[1]);
        float endX = startX + ofdView.toViewSize(pageWH[0]);
        RectF contentRectF = new RectF(startX, startY, endX, endY);

        RectF resultContentRect = new RectF(contentRectF);
        // Shifting by the current scroll offsets gives where the page is drawn on screen, which is
        // the coordinate space of the writing bitmap.
        resultContentRect.offset(ofdView.getCurrentXOffset(), ofdView.getCurrentYOffset());

        android.graphics.Rect pageRect = new android.graphics.Rect((int) resultContentRect.left,
                (int) resultContentRect.top, (int) resultContentRect.right, (int) resultContentRect.bottom);
        // intersect clips pageRect to the bitmap bounds in place; when the page is fully off
        // screen there is no overlap and nothing is stamped.
        if (!(pageRect.intersect(totalRect))) {
            return list;
        }

        int inkWidth = pageRect.width();
        int inkHeight = pageRect.height();
        Bitmap pageBitmap = Bitmap.createBitmap(inkWidth, inkHeight, Bitmap.Config.ARGB_8888);
        Canvas tmpCanvas = new Canvas(pageBitmap);
        // Drawing at minus the page corner copies only the on-page part of the writing into
        // pageBitmap, so strokes outside the page are dropped.
        tmpCanvas.drawBitmap(overallDrawingBitmap, -pageRect.left, -pageRect.top,
                null);

        int canvasWidth = pageBitmap.getWidth();
        int canvasHeight = pageBitmap.getHeight();
        int[] pixels = new int[canvasWidth * canvasHeight];

        pageBitmap.getPixels(pixels, 0, canvasWidth, 0, 0, canvasWidth,
                canvasHeight);

        // Bounding box of the pixels whose alpha has the high bit set
        android.graphics.Rect rect = new android.graphics.Rect(canvasWidth, canvasHeight, 0, 0);
        // The box starts inverted, with left at the full width and right at 0, so when no pixel
        // qualifies its width and height stay negative and the check below returns empty.
        for (int i = 0; i < canvasHeight; i++) {
            for (int j = 0; j < canvasWidth; j++) {
                int pixel = pixels[i * canvasWidth + j];
                // A negative int means the top bit of the alpha byte is set, i.e. alpha 128 or
                // more, so fainter anti-aliased edges do not widen the box.
                if (pixel < 0) {
                    rect.left = Math.min(rect.left, j);
                    rect.top = Math.min(rect.top, i);
                    rect.right = Math.max(rect.right, j);
                    rect.bottom = Math.max(rect.bottom, i);
                }
            }
        }

        if (rect.width() <= 0 || rect.height() <= 0) {
            return list;
        }

        // Copies only the box out of pageBitmap, giving the smallest image that holds the ink.
        Bitmap inkBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas inkCanvas = new Canvas(inkBitmap);
        inkCanvas.drawBitmap(pageBitmap, -rect.left, -rect.top, null);
        // Moves the box from pageBitmap coordinates back into view coordinates so toPagePoint can
        // turn its corners into page units for the boundary.
        rect.offset(pageRect.left, pageRect.top);
        float[] item1 = ofdView.toPagePoint((float) rect.left, (float) rect.top);
        float[] item2 = ofdView.toPagePoint((float) rect.right, (float) rect.bottom);
        OFDRectF rectF = new OFDRectF(item1[0], item1[1], item2[0], item2[1]);
        String userFileName =
                ofdView.getContext().getApplicationContext().getCacheDir().getAbsolutePath() + "/pictureTmp/";
        // A random UUID name keeps each saved PNG distinct inside the cache folder; a null path
        // means the save failed.
        String filePath = BitmapUtils.saveBitmap(userFileName + UUID.randomUUID().toString() + ".png", inkBitmap);
        if (filePath == null) {
            return list;
        }

        File file = new File(filePath);

        if (!file.exists()) {
            return list;
        }
        // A resource id of 0 is treated as a failure to register the image with the document.
        int imageRID = ofdView.addImageResource(filePath);
        if (imageRID == 0) {
            return list;
        }

        OFDAnnotation annotation = new OFDAnnotation();
        annotation.setType("Stamp");
        annotation.setSubtype("Pencil");
        annotation.setBoundary(rectF);
        annotation.setPage(pageNumber);

        ArrayList<GraphicUnit> appearance = AppearanceUtils.createImageAppearance(rectF, imageRID);
        if (appearance == null) {
            return list;
        }
        annotation.setAppearance(appearance);

        // The annotation joins the returned list only when addAnnotation gives a non-zero id; with
        // id 0 the list stays empty and collectAnnotations keeps the writing.
        long id = ofdView.addAnnotation(pageNumber, annotation, isNew);
        if (id != 0) {
            annotation.setId(id);
            list.add(annotation);
        }
        return list;
    }

    @Override
    public void clearWriting() {
        clearContent(null, false, false);
    }

    @Override
    public void commit() {
        // Commits with clearInk true and discards the returned list; by then the annotations have
        // already been added to the parent.
        collectAnnotations(true);
    }

    @Override
    public void commitStroke(float x, float y) {
        // The coordinates are ignored; each call saves all current writing the same way commit
        // does.
        collectAnnotations(true);
    }

    /**
     * This and the other empty callbacks below leave page, pen, dot, stroke and layer events
     * without any effect on this view.
     */
    @Override
    public void onPageChanged(int i) {

    }

    @Override
    public void onPageRangeChanged(int i1, int i2) {

    }

    @Override
    public void onPagesSelected(List<Integer> list) {

    }

    @Override
    public void setAutoRefresh(boolean b) {

    }

    @Override
    public void onPenEvent(MotionEvent motionEvent) {

    }

    @Override
    public void setReadOnly(boolean b) {

    }

    @Override
    public void onInkUpdate(InkUpdate stroke) {

    }

    @Override
    public void onInkFinish(InkFinish stroke) {

    }

    @Override
    public void onShapeAdded(ShapeInfo shape) {

    }

    @Override
    public void setHighlight(boolean b) {

    }

    @Override
    public void onModeChanged(int i) {

    }

    @Override
    public boolean isSaving() {
        return false;
    }

    @Override
    public void onAnnotationChanged(int i, float v, float v1, OFDRectF ofdRectF,
            OFDRectF ofdRectF1, boolean b, long l) {

    }

    @Override
    public void setShowGuides(boolean b) {

    }

    @Override
    public boolean isInkEmpty() {
        return false;
    }

    @Override
    public int getStrokeCount() {
        // Always 0, as is getStrokeLimit; this class tracks writing only through the base view's
        // bitmap.
        return 0;
    }

    @Override
    public int getStrokeLimit() {
        return 0;
    }

    @Override
    public float getEraseRadius() {
        // Fixed at 50, independent of the eraser width of 2 set in setDefaultEraseWidth.
        return 50;
    }

    @Override
    public void onPenDown() {

    }

    @Override
    public void onPenUp() {

    }

    @Override
    public void onPenLeave() {

    }

    @Override
    public void onPenHover(MotionEvent motionEvent) {

    }

    @Override
    public void onDotReceived(Dot dot) {

    }

    @Override
    public void onPenStateChanged(PenWarning warning) {

    }

    @Override
    public void setStrokeScale(float f) {

    }

    @Override
    public void onScrollBy(float v, float v1) {

    }

    @Override
    public void setStrokes(List<OneStroke> list) {

    }

    @Override
    public void onDocumentAttached(Document d) {

    }

    @Override
    public void onStrokesLoaded(List<OneStroke> list) {

    }

    @Override
    public void onLayerChanged(LayerInfo layer) {

    }

    @Override
    public int getLayerIndex(int i) {
        return 0;
    }

    @Override
    public List<OneStroke> getStrokes() {
        // Returns null rather than an empty list, so callers must check before iterating.
        return null;
    }
}
