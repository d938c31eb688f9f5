package com.dorvador.ofdview;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.dorvador.api.model.OFDAction;
import com.dorvador.ofdview.content.ContentManager;
import com.dorvador.ofdview.content.PenPathManager;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.AnnotChangeModel;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.tasks.PageLoadTask;
import com.dorvador.ofdview.tasks.PageRenderTask;
import com.dorvador.ofdview.textdocument.TextDocumentLayer;
import com.dorvador.ofdview.textdocument.TextSelectHandle;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.ScrollAnimator;
import com.dorvador.ofdview.tools.ToolManager;
import com.dorvador.widgets.topview.TopLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import animation.AnimationCallback;
import animation.AnnotationAddListener;
import animation.AnnotationCallback;
import animation.AnnotationChangeListener;
import animation.DocumentLoadListener;
import animation.ErrorCallback;
import animation.ErrorListener;
import animation.GestureListener;
import animation.LongPressListener;
import animation.MotionListener;
import animation.PageStayListener;
import animation.RefreshArea;
import animation.SignCallback;
import animation.TextListener;
import animation.UpdateListener;
import animation.ViewStateListener;

/**
 * Document view that draws pages, routes touch, hover and wheel input to its content,
 * text-selection and write layers, and forwards annotation, bookmark and signature calls to the
 * open document, which may be null.
 */
public class OFDViewCore extends FrameLayout implements UpdateListener, ErrorCallback {
    private boolean touchInContent;
    private MotionEvent lastContentEvent;
    private int changeWidth;
    private boolean multiPointer;
    private int changeHeight;
    private boolean pageNumberVisible;
    private boolean longPressEnabled;
    private boolean annotationEditable;
    private ErrorListener errorListener;
    private ScrollAnimator scrollAnimator;
    private ContentManager contentManager;
    private TextSelectHandle textSelectHandle;
    private Bitmap cacheBitmap;
    private TextDocumentLayer textDocumentLayer;
    private RectF lastContentRect;
    public ToolManager toolManager;
    private ViewStateListener viewStateListener;
    private AnnotationAddListener annotationAddListener;
    private AnnotationChangeListener annotationChangeListener;
    public PageRenderTask pageRenderTask;
    private float lastZoom;
    private GestureListener gestureListener;
    public PageLoadTask pageLoadTask;
    private boolean layoutDone;
    private AnnotationCallback annotationCallback;
    private ExecutorService executor;
    private boolean searchMode;
    private DocumentLoadListener documentLoadListener;
    private boolean nightMode;
    private boolean textHandleTouching;
    private LongPressListener longPressListener;
    private boolean hovering;
    private boolean drawAnnotations;
    private MotionListener motionListener;
    private View emptyView;
    private TextListener textListener;
    private boolean scrolling;
    private PaintFlagsDrawFilter drawFilter;
    private int writeLayerType;
    private PageStayListener pageStayListener;
    private WriteLayer writeLayer;
    private PenPathManager penPathManager;
    private TopLayout topLayout;
    private boolean released = false;
    private boolean autoRender = true;
    private boolean pageSnap = false;
    /**
     * Used by onDraw only when the view has no background drawable.
     */
    private int backgroundColor = -3355444;
    private float dpi = 96.0F;
    /**
     * Dash pattern of 3 on and 2 off, starting 1 unit into the pattern.
     */
    private PathEffect dashEffect = new DashPathEffect(new float[]{3.0F, 2.0F}, 1.0F);
    private boolean showSelectionBorder = true;
    public boolean sizeChanged = false;
    private boolean thumbnailMode = false;
    private boolean zoomEnabled = true;
    private float pageRotation = 0.0F;
    private boolean fitWidth = false;
    private float handleSize = 18.0F;
    private float scaleStep = 0.5F;
    private boolean cacheEnabled = true;
    private boolean antiAlias = true;
    private boolean annotationSelectable = true;
    private List<AnnotChangeModel> resourceChanges = new ArrayList<>();
    /**
     * Both change lists are guarded by the lock on annotChanges, including in
     * recordResourceChange.
     */
    private List<AnnotChangeModel> annotChanges = new ArrayList<>();
    private boolean firstLayout = true;

    /**
     * Returns 0 for every failure, including a missing cache, document or annotation; a positive
     * value is the new annotation id. The add listener gets the caller's order value, not that id.
     */
    public long addAnnotation(int page, long order, OFDAnnotation annotation) {
        if (isCacheEmpty()) {
            return 0L;
        }
        if (getDocument() == null) {
            return 0L;
        }
        if (annotation == null) {
            return 0L;
        }
        long addAnnotation = getDocument().addAnnotation(page, annotation);
        if (addAnnotation > 0L) {
            notifyAnnotChanged(page, 1, addAnnotation);
            AnnotationAddListener listener = this.annotationAddListener;
            if (listener != null) {
                listener.onAnnotationAdded(order, annotation);
            }
            if (OfdUtils.isStampPopup(annotation.getType(), annotation.getSubtype())) {
                addPopupAnnotation(annotation);
            }
        }
        return addAnnotation;
    }

    public int getAnnotationType(AnnotationModel model) {
        AnnotationCallback callback = this.annotationCallback;
        if (callback != null) {
            return callback.getAnnotationType(model);
        }
        return -1;
    }

    public void setPenColor(int value, boolean z) {
        WriteLayer layer = writeLayer;
        if (layer instanceof PenWriteView) {
            ((PenWriteView) layer).setPenColor(value, z);
        }
    }

    /**
     * Matches on both page and id within the list stored for the model's page.
     */
    public AnnotationModel findNote(AnnotationModel model) {
        List<AnnotationModel> list = getMapNotes().get(model.getPage());
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPage() == model.getPage() && list.get(i).getId() == model.getId()) {
                    return list.get(i);
                }
            }
        }
        return null;
    }

    /**
     * The attach methods set writeLayerType: 0 default, 1 pen, 2 text, 3 sign, 4 shape, 5 eraser.
     */
    public void attachPenWriteLayer(WriteLayer layer) {
        writeLayer = layer;
        writeLayerType = 1;
    }

    public boolean hasPenAnnotation(int page, OFDRectF rect) {
        if (getDocument() == null) {
            return false;
        }
        return getDocument().isHavePenAnnotation(page, rect);
    }

    public boolean isMultiPointer() {
        return multiPointer;
    }

    /**
     * Recording and the listener call run later on the UI thread, so the change is not yet in
     * annotChanges when this returns.
     */
    public void notifyAnnotChanged(int page, int type, long id) {
        OfdUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OFDViewCore.this.recordAnnotChange(page, type, id);
                if (OFDViewCore.this.annotationChangeListener != null) {
                    OFDViewCore.this.annotationChangeListener.onAnnotationChanged(page, type, id);
                }
            }
        });
    }

    /**
     * Matches by id alone within the annotation's page, and, unlike removeNote(page, id), marks
     * that page as changed so it is redrawn.
     */
    public void removeNote(OFDAnnotation annotation) {
        if (annotation == null) {
            return;
        }
        int page = annotation.getPage();
        List<AnnotationModel> list = getMapNotes().get(page);
        if (list != null) {
            int i = 0;
            AnnotationModel model;
            while (true) {
                if (i >= list.size()) {
                    model = null;
                    break;
                }
                if (list.get(i).getId() == annotation.getId()) {
                    model = list.get(i);
                    break;
                }
                i++;
            }
            if (model != null) {
                list.remove(model);
                onNoteRemoved(model);
                Map<Integer, List<RefreshArea>> map = new HashMap<>();
                map.put(page, null);
                setPageChanges(map);
            }
        }
    }

    /**
     * Like every animation start here, this is dropped rather than queued while the scroll
     * animator is running.
     */
    public void startOffsetAnimation(float f1, float f2, float f3, float f4, boolean z) {
        startOffsetAnimation(f1, f2, f3, f4, z, false);
    }

    public boolean addAttachment(int page, String guid, String filePath, String desc, boolean z) {
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) {
            return false;
        }
        return getDocument().addAttachment(page, guid, filePath, desc, z);
    }

    public boolean applySignature(int page, long id, String certData, String signName, SignCallback callback) {
        if (getDocument() == null) {
            return false;
        }
        boolean applySign = getDocument().applySign(page, id, certData, signName, callback, isReady());
        // The tool manager is refreshed whether or not signing succeeded.
        toolManager.refresh();
        return applySign;
    }

    public void setPagingEnabled(boolean z) {
        contentManager.setPagingEnabled(z);
    }

    public OFDAnnotation getAnnotationById(int page, long id) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getOFDAnnotationByID(page, id);
    }

    public void attachShapeWriteLayer(WriteLayer layer) {
        writeLayer = layer;
        writeLayerType = 4;
    }

    public boolean isPagingEnabled() {
        return contentManager.isPagingEnabled();
    }

    public boolean isVerticalLayout() {
        return contentManager.isVerticalLayout();
    }

    /**
     * The part goes to the content manager even when it is null; only the redraw is skipped then,
     * or when the page has no bounds.
     */
    public void onPagePartRendered(PagePart part) {
        contentManager.addPagePart(part);
        if (part != null) {
            new HashMap<>().put(part.getPage(), null);
            float[] size = getPageBounds(part.getPage());
            if (size == null) {
                return;
            }
            float width = size[0];
            float height = size[1];
            // Relative bounds are fractions of the page. With a 600 x 800 page, (0.5, 0, 1, 0.5)
            // becomes (300, 0, 600, 400).
            OFDRectF pageRelativeBounds = part.getPageRelativeBounds();
            OFDRectF rect = new OFDRectF(pageRelativeBounds.left * width, pageRelativeBounds.top * height,
                    pageRelativeBounds.right * width, pageRelativeBounds.bottom * height);
            // In hand-write mode the redraw area also moves by the content box origin.
            if (isHandWriteEnabled()) {
                PageWH wh = getPageInfoMap().get(part.getPage());
                if (wh != null && wh.getContentBox() != null) {
                    rect.offset(wh.getContentBox().left, wh.getContentBox().top);
                }
            }
            drawRect(rect, part.getPage(), false, null);
        }
    }

    public void clearPenPaths() {
        PenPathManager manager = this.penPathManager;
        if (manager != null) {
            manager.clear();
        }
    }

    public void startOffsetAnimation(float f1, float f2, float f3, float f4, boolean z, boolean z1) {
        if (!scrollAnimator.isRunning()) {
            scrollAnimator.startOffsetAnimation(f1, f2, f3, f4, z, z1);
        }
    }

    /**
     * Valid pages are 0 to getPageCount() - 1. Pages are refreshed only when bookmarks are shown,
     * since hidden ones change nothing on screen.
     */
    public boolean addBookmark(int page, String name, RectF rect, float zoom) {
        if (page >= 0 && page <= getPageCount() - 1) {
            if (getDocument() == null) {
                return false;
            }
            boolean addBookMark = getDocument().addBookMark(page, name, rect, zoom);
            if (addBookMark && contentManager.isBookmarkVisible()) {
                refreshPages();
            }
            return addBookMark;
        }
        return false;
    }

    public void setLongPressEnabled(boolean z) {
        longPressEnabled = z;
    }

    public void setPageVisible(int page, boolean z) {
        contentManager.setPageVisible(page, z);
    }

    public OFDAnnotation getAnnotationByIndex(int page, int index) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getOFDAnnotationByIndex(page, index);
    }

    public void attachSignWriteLayer(WriteLayer layer) {
        writeLayer = layer;
        writeLayerType = 3;
    }

    public boolean isAnnotationEditable() {
        return annotationEditable;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void recyclePagePart(PagePart part) {
        contentManager.recyclePagePart(part);
    }

    public void removeTopView(View view) {
        ViewGroup layout = this.topLayout;
        if (layout != null) {
            layout.removeView(view);
        }
    }

    public void startZoomAnimation(float f1, float f2, float f3, float f4, float f5, float f6, AnimationCallback callback, boolean z, boolean z1) {
        if (!scrollAnimator.isRunning()) {
            scrollAnimator.startZoomAnimation(f1, f2, f3, f4, f5, f6, callback, z, z1);
        }
    }

    public boolean addBookmarkHere(String name) {
        int page;
        int nextPage;
        if (isVerticalLayout()) {
            page = getPageAtYOffset(Math.abs(getCurrentYOffset()));
            nextPage = getPageAtYOffset(Math.abs(getCurrentYOffset()) + getDivider());
        } else {
            page = getPageAtXOffset(Math.abs(getCurrentXOffset()));
            nextPage = getPageAtXOffset(Math.abs(getCurrentXOffset()) + getDivider());
        }
        // If the point one divider past the current offset already lies on the next page, the
        // bookmark goes to that page.
        if (page != nextPage) {
            page = nextPage;
        }
        // Stays empty when the page size or its visible part is unknown.
        RectF rect = new RectF();
        float[] size = getMapOptimalPagesWH().get(page);
        if (size != null) {
            OFDRectF visibleRect = OfdUtils.getVisiblePageRect(this, page, size);
            if (visibleRect != null) {
                rect.left = visibleRect.left;
                rect.top = visibleRect.top;
                rect.right = visibleRect.right;
                rect.bottom = visibleRect.bottom;
            }
        }
        return addBookmark(page, name, rect, getZoom());
    }

    public void setFlingEnabled(boolean z) {
        contentManager.setFlingEnabled(z);
    }

    public void setPenWidth(int value, boolean z) {
        WriteLayer layer = writeLayer;
        if (layer instanceof PenWriteView) {
            ((PenWriteView) layer).setPenWidth(value, z);
        }
    }

    public OFDAnnotation findAnnotationByName(String name) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getOFDAnnotationByNameId(name);
    }

    public void attachTextWriteLayer(WriteLayer layer) {
        writeLayer = layer;
        writeLayerType = 2;
    }

    public boolean isTextWriteLayer() {
        return writeLayerType == 2;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public boolean dispatchAction(OFDAction action) {
        AnnotationCallback callback = this.annotationCallback;
        if (callback != null) {
            return callback.handleAction(action);
        }
        return false;
    }

    /**
     * A no-op until a pen path manager exists; the same holds for clearPenPaths.
     */
    public void setPenPaths(List<OneStroke> list) {
        PenPathManager manager = this.penPathManager;
        if (manager != null) {
            manager.setStrokes(list);
        }
    }

    public void moveRenderPosition(float x, float y, AnimationCallback callback) {
        moveRenderPosition(x, y, callback, true, false);
    }

    /**
     * Type 1 is an add, 2 a removal, 3 a resource change. Matching uses AnnotChangeModel.equals.
     */
    public void recordAnnotChange(int page, int type, long id) {
        synchronized (annotChanges) {
            AnnotChangeModel model = new AnnotChangeModel(page, type, id);
            if (type == 2) {
                // A removal cancels a pending add, and replaces a pending resource change
                int indexOf = annotChanges.indexOf(model);
                if (indexOf != -1) {
                    AnnotChangeModel existing = annotChanges.get(indexOf);
                    // An add followed by a removal leaves nothing to record, so both entries go
                    // and no removal is stored.
                    if (existing.getType() == 1) {
                        annotChanges.remove(existing);
                        resourceChanges.remove(existing);
                        return;
                    }
                    // A pending resource change is dropped and the removal is recorded in its
                    // place.
                    if (existing.getType() == 3) {
                        annotChanges.remove(existing);
                        resourceChanges.remove(existing);
                    }
                }
            }
            // Duplicates are ignored, so repeated changes to one annotation leave a single entry.
            if (!annotChanges.contains(model)) {
                annotChanges.add(model);
            }
            // Each recorded change that also has a pending resource change is flagged as modifying
            // its resource.
            for (AnnotChangeModel resourceChange : resourceChanges) {
                int indexOf = annotChanges.indexOf(resourceChange);
                if (indexOf != -1) {
                    annotChanges.get(indexOf).setModifyResource(true);
                }
            }
        }
    }

    public void updateMaxPageBounds(Document document) {
        if (document == null) {
            return;
        }
        // Only computed when pages are fitted to their content box and given one size. Pages wider
        // than tall count as landscape, square pages as portrait, and an orientation with no pages
        // gets null bounds.
        if (contentManager.isFitContentBox() && contentManager.isUnifyPageSize()) {
            RectF portraitBounds = null;
            RectF landscapeBounds = null;
            for (int i = 0; i < document.getPageCount(); i++) {
                PageWH pageInfo = document.getPageInfo(i, true, contentManager.getPageMode(), contentManager.getPageOption(), false, null, null);
                if (pageInfo != null) {
                    if (pageInfo.getWidth() > pageInfo.getHeight()) {
                        landscapeBounds = unionPageBounds(pageInfo, landscapeBounds);
                    } else {
                        portraitBounds = unionPageBounds(pageInfo, portraitBounds);
                    }
                }
            }
            contentManager.setPortraitBounds(portraitBounds);
            contentManager.setLandscapeBounds(landscapeBounds);
        }
    }

    /**
     * Like setPenColor and setPenWidth, this does nothing unless the active write layer is a
     * PenWriteView.
     */
    public void setPenAlpha(int value, boolean z) {
        WriteLayer layer = writeLayer;
        if (layer instanceof PenWriteView) {
            ((PenWriteView) layer).setPenAlpha(value, z);
        }
    }

    public List<OFDAnnotation> getAnnotationsByPage(int page) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getOFDAnnotationByPage(page);
    }

    public void attachEraserWriteLayer(WriteLayer layer) {
        writeLayer = layer;
        writeLayerType = 5;
    }

    public boolean isFitWidth() {
        return fitWidth;
    }

    public boolean isPageNumberVisible() {
        return pageNumberVisible;
    }

    public boolean verifySignature(OFDSignature signature, int startType) {
        AnnotationCallback callback = this.annotationCallback;
        if (callback != null) {
            return callback.handleSignature(signature, startType);
        }
        return false;
    }

    public void removeNote(int page, long id) {
        List<AnnotationModel> list = getMapNotes().get(page);
        if (list != null) {
            AnnotationModel model = null;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPage() == page && list.get(i).getId() == id) {
                    model = list.get(i);
                    break;
                }
            }
            if (model != null) {
                list.remove(model);
                onNoteRemoved(model);
            }
        }
    }

    public void moveRenderPosition(float x, float y, AnimationCallback callback, boolean z) {
        moveRenderPosition(x, y, callback, z, false);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        DebugLogger.d("OFDViewCore", "onConfigurationChanged");
        // Drawing, mode 12 and free selection end hand-writing first. Free selection then falls
        // back to mode 0, and other modes are set again as they were.
        int mode = getMode();
        if (isDrawMode(mode) || mode == 12 || isFreeSelectMode()) {
            if (isFreeSelectMode()) {
                mode = 0;
            }
            finishHandWrite(true);
        }
        if (getAnnotationModel() != null && OfdUtils.isAnnotationEditMode(getAnnotationModel().getMode())) {
            closeAnnotationEdit();
        }
        setMode(mode);
        super.onConfigurationChanged(configuration);
        contentManager.setNeedRelayout(true);
        // The position is [x, y, page] of the content's top-left corner. When that is unknown it
        // falls back to the origin of the current page, so the same spot is restored after
        // relayout.
        float[] position = getPageAt(getContentRect().left, getContentRect().top);
        if (position == null) {
            position = new float[]{0.0F, 0.0F, getCurrentPage()};
        }
        setDefaultRealXYPage(position[0], position[1], (int) position[2]);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            DebugLogger.d("OFDViewCore", "onDetachedFromWindow: ");
            // The executor is shut down before releasing resources so no new background work
            // starts. The try block makes sure super.onDetachedFromWindow is always called, as
            // Android requires.
            executor.shutdown();
            recycle();
            contentManager.release();
            closeDocumentAsync();
            OfdUtils.recycleBitmap(cacheBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }
        canvas.setDrawFilter(drawFilter);
        Drawable background = getBackground();
        if (background == null) {
            canvas.drawColor(backgroundColor);
        } else {
            background.draw(canvas);
        }
        // The background is still painted after release so the view is not left blank; only page
        // content is skipped.
        if (released) {
            return;
        }
        // Drawing order matters: pages, then the text layer, then the selection handles on top.
        contentManager.draw(canvas);
        textDocumentLayer.draw(canvas);
        textSelectHandle.draw(canvas);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ErrorListener listener = errorListener;
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Source bit 2 is the pointer class and action 8 is ACTION_SCROLL, so mouse-wheel
        // scrolling goes to the content manager.
        if ((event.getSource() & 2) != 0 && event.getAction() == 8) {
            return contentManager.onTouch(event);
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Actions 9 and 10 are HOVER_ENTER and HOVER_EXIT.
        if (event.getAction() == 9) {
            hovering = true;
        } else if (event.getAction() == 10) {
            hovering = false;
        }
        return super.onHoverEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Scrolling stops before the new size is applied so it does not run against old
        // dimensions.
        contentManager.stopScroll();
        DebugLogger.d("OFDViewCore",
                "onSizeChanged:w=" + w + ",h=" + h + ",oldw=" + oldw + ",oldh=" + oldh + ",changeW=" + changeWidth + ",changeH=" + changeHeight);
        super.onSizeChanged(w, h, oldw, oldh);
        if (changeWidth == w && changeHeight == h) {
            return;
        }
        // The size is stored before the edit-mode and released checks, so a size first seen in
        // those states is not applied later.
        changeWidth = w;
        changeHeight = h;
        if (isInEditMode()) {
            return;
        }
        if (released) {
            return;
        }
        resetAnnotationState();
        contentManager.onSizeChanged(w, h, oldw, oldh);
        textDocumentLayer.onSizeChanged(w, h, oldw, oldh);
        sizeChanged = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchLocked()) {
            return true;
        }
        // While the document has queued work, all touches are consumed except UP (1) and CANCEL
        // (3), so gestures can still end.
        if (getDocument() != null && getDocument().getQueueLength() > 0 && event.getAction() != 1
                && event.getAction() != 3) {
            return true;
        }
        if (isTextEditing()) {
            // A DOWN inside the selection handle gives the handle every event until UP, and the
            // page never sees them.
            if (event.getAction() == 0 && OfdUtils.isEventInRect(event, textSelectHandle.getBounds())) {
                textHandleTouching = true;
            }
            if (textHandleTouching) {
                textSelectHandle.onTouch(event);
                if (event.getAction() == 1) {
                    textHandleTouching = false;
                    return true;
                }
            }
        } else {
            textHandleTouching = false;
        }
        if (textHandleTouching) {
            return true;
        }
        if (isWriteViewShowing()) {
            contentManager.onWriteTouch(event);
        }
        // Masked action 5 is POINTER_DOWN. The flag is cleared only on the final UP.
        if (event.getActionMasked() == 5) {
            multiPointer = true;
        }
        if (event.getActionMasked() == 1) {
            multiPointer = false;
        }
        boolean handled;
        // Touches outside the content rect return false, so the parent can handle them.
        if (OfdUtils.isEventInRect(event, getContentRect())) {
            lastContentEvent = event;
            // Content only receives gestures that began inside it, starting with a DOWN.
            if (event.getAction() == 0) {
                touchInContent = true;
            }
            if (touchInContent) {
                contentManager.onTouch(event);
            }
            handled = true;
        } else {
            // Leaving the content area ends the gesture with a synthetic ACTION_UP
            if (touchInContent) {
                MotionEvent lastEvent = lastContentEvent;
                if (lastEvent != null) {
                    lastEvent.setAction(1);
                    // The last content event, switched to UP, is copied and sent so the content
                    // manager ends its gesture cleanly.
                    MotionEvent upEvent = MotionEvent.obtain(lastContentEvent);
                    touchInContent = false;
                    contentManager.onTouch(upEvent);
                }
            }
            handled = false;
        }
        if (event.getAction() == 1) {
            touchInContent = false;
        }
        return handled;
    }

    /**
     * Resource changes wait here and only reach annotChanges as the modify-resource flag on a
     * later matching recordAnnotChange.
     */
    public void recordResourceChange(int page, long id) {
        synchronized (annotChanges) {
            AnnotChangeModel model = new AnnotChangeModel(page, 3, id);
            if (!resourceChanges.contains(model)) {
                resourceChanges.add(model);
            }
        }
    }

    /**
     * Grows and returns the given rect, or a new one when it is null. Without a content box the
     * page counts as starting at the origin, so only right and bottom grow. For example, bounds
     * (0, 0, 500, 700) and a 600 x 650 page give (0, 0, 600, 700).
     */
    public RectF unionPageBounds(PageWH wh, RectF bounds) {
        if (wh != null) {
            RectF contentBox = wh.getContentBox();
            if (contentBox == null) {
                if (bounds == null) {
                    bounds = new RectF(0.0F, 0.0F, wh.getWidth(), wh.getHeight());
                } else {
                    if (wh.getWidth() > bounds.right) {
                        bounds.right = wh.getWidth();
                    }
                    if (wh.getHeight() > bounds.bottom) {
                        bounds.bottom = wh.getHeight();
                    }
                }
            } else if (bounds == null) {
                // Copied so later growth does not change the page's own content box.
                bounds = new RectF(contentBox);
            } else {
                float left = contentBox.left;
                if (left < bounds.left) {
                    bounds.left = left;
                }
                float top = contentBox.top;
                if (top < bounds.top) {
                    bounds.top = top;
                }
                float right = contentBox.right;
                if (right > bounds.right) {
                    bounds.right = right;
                }
                float bottom = contentBox.bottom;
                if (bottom > bounds.bottom) {
                    bounds.bottom = bottom;
                }
            }
        }
        return bounds;
    }

    public void setAnnotationSelectable(boolean z) {
        annotationSelectable = z;
    }

    public List<OFDAnnotation> getAnnotationsByPages(List<Integer> pages) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getOFDAnnotationByPages(pages);
    }

    public void attachDefaultWriteLayer(WriteLayer layer) {
        writeLayer = layer;
        writeLayerType = 0;
    }

    public boolean isThumbnailMode() {
        return thumbnailMode;
    }
}
