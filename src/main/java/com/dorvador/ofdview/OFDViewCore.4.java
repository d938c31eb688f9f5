package com.dorvador.ofdview;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.dorvador.ofdview.document.models.Attachment;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OesCert;
import com.dorvador.ofdview.document.models.VerifyInfo;
import com.dorvador.ofdview.document.models.VirtualDocInfo;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.revise.ReviseView;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.widgets.HandWriteView;
import com.dorvador.widgets.simulation.SimulationView;
import com.dorvador.widgets.topview.TopLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import animation.AnnotationAdapter2;
import animation.AnnotationEditListener;
import animation.AnnotationSelectListener;
import animation.CheckedListener;
import animation.CircleEventListener;
import animation.ErrorCallback;
import animation.ErrorListener;
import animation.GestureEventListener;
import animation.IndexedResultListener;
import animation.LongPressListener;
import animation.NoteStroke;
import animation.OnFullscreenListener;
import animation.OnSizeChangedListener;
import animation.OnThumbnailChangedListener;
import animation.PageStayListener;
import animation.PathSegmentListener;
import animation.ResetListener;
import animation.ScrollEventListener;
import animation.TouchEventListener;
import animation.DocumentLoadListener;
import animation.ValueChangeListener;

/**
 * Core viewer layer that forwards rendering and layout calls to the content renderer. It owns the
 * background tasks and the executor, whose life ends in release(). Listener and annotation
 * callbacks are kept here.
 */
public class OFDViewCore extends FrameLayout implements DocumentLoadListener, ErrorCallback {
    private com.dorvador.ofdview.content.ContentRenderer contentManager;
    public com.dorvador.ofdview.tasks.PageRenderTask renderTaskRunner;
    private com.dorvador.ofdview.tasks.DecodingTask loadTask;
    public com.dorvador.ofdview.tasks.AnnotationAsyncTask annotAsyncTask;
    public com.dorvador.ofdview.tasks.PageSizeTask searchTaskRunner;
    public com.dorvador.ofdview.tasks.EraserTask loadTaskRunner;
    public com.dorvador.ofdview.tasks.MagnifierRenderTask annotationTaskRunner;

    private com.dorvador.ofdview.tools.ScrollAnimator toolManager;
    public com.dorvador.ofdview.tools.RecoverManager toolManager2;
    private com.dorvador.ofdview.textdocument.DocumentDragManager gestureHandler;

    private HandWriteView handWriteView;

    private TouchEventListener touchEventListener;
    private LongPressListener longPressListener;
    private ScrollEventListener scrollEventListener;
    private OnSizeChangedListener onSizeChangedListener;
    private AnnotationSelectListener annotationSelectListener;
    private AnnotationEditListener annotationEditListener;
    private OnThumbnailChangedListener thumbnailChangedListener;
    private OnFullscreenListener onFullscreenListener;
    private CheckedListener checkedListener;
    private PageStayListener pageStayListener;
    private ErrorListener errorListener;
    private GestureEventListener gestureListener2;
    private ResetListener resetListener;
    private CircleEventListener circleEventListener;
    public PathSegmentListener pathSegmentListener;
    public ValueChangeListener valueChangeListener;

    private AnnotationAdapter2 annotationCallback;
    private SimulationView simulationView;
    private PenViewApi penView;
    private TopLayout topLayout;
    private ExecutorService executor;
    private boolean needsRedraw;

    private boolean initComplete;

    private boolean drawBorder;
    private boolean autoScrolling;
    private boolean textDragging;
    private boolean pageDoubleTap;
    private boolean annotationEnabled;
    private float signLocationX;
    private float signLocationY;
    private boolean signatureMode;
    private String signFontName;

    private boolean drawSelectionBorder = false;
    private boolean scrollEnabled = true;
    private int borderColor = Color.LTGRAY;
    private boolean autoFit = true;
    private float operateViewVerticalMargin = 20.0F;
    private float operateViewHorizontalMargin = 10.0F;

    private boolean showPageNumber = true;
    private String userName = "";
    private String userId = "";
    private boolean autoSign = true;
    private boolean flag;
    private boolean editable = false;
    private int defaultPageMode = 2;
    private boolean rotateEnabled = false;
    private float alignRatio = 0.5F;

    public int getPageTextWidth(int pageIndex) {
        return contentManager.getPageTextWidth(pageIndex);
    }

    public float getPageTextHeight(int pageIndex) {
        return contentManager.getPageTextHeight(pageIndex);
    }

    public boolean isSimulationEnabled() {
        if (penView != null) {
            return penView.isShowing();
        }
        return false;
    }

    public boolean isTextSelectable() {
        return contentManager.isTextSelectable();
    }

    public int getTextFragmentCount(List<TextFragment> textFragments, boolean isSelect) {
        return contentManager.getTextFragmentCount(textFragments, isSelect);
    }

    public void updateViewport(float x, float y) {
        contentManager.handleFling(x, y);
    }

    public void refreshReviseView(AnnotationModel model, boolean isRedraw) {
        // The parent must be an OFDView, or the cast throws ClassCastException.
        ReviseView reviseView = ((OFDView) getParent()).getReviseView();
        if (reviseView != null) {
            reviseView.showRemarkDialog(model, isRedraw);
        }
    }

    public void zoomAtPoint(float scale, PointF pointF) {
        contentManager.zoomAtPoint(scale, pointF);
    }

    public void saveRenderBitmap(String name, Bitmap bitmap) {
        contentManager.saveRenderBitmap(name, bitmap);
    }

    /**
     * Returns false when the render cache is empty or no document is open, without touching the
     * attachment.
     */
    public boolean deleteAttachment2(int pageIndex, int attachmentID) {
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) return false;

        return getDocument().deleteAttachment(pageIndex, attachmentID) ? true : false;
    }

    public View getAnnotationView(AnnotationModel businessAnnotation) {
        return annotationCallback != null ? annotationCallback.createAnnotationView(businessAnnotation) : null;
    }

    public float getPageScale(int pageIndex, float scale) {
        return contentManager.getPageScale(pageIndex, scale);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public boolean isPageDoubleTap() {
        return pageDoubleTap;
    }

    /**
     * Replaces an annotation's model on the main thread. Only models whose mode is 50 or 51 are
     * replaced; any other mode, or a factory result of null, leaves the page unchanged.
     */
    public void updateAnnotation(final OFDAnnotation ofdAnnotation) {
        OfdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ofdAnnotation == null) return;

                int pageNum = ofdAnnotation.getPage();
                AnnotationModel businessAnnotation = AnnotationModelFactory.create(OFDViewCore.this, ofdAnnotation);
                if (businessAnnotation != null && (businessAnnotation.getMode() == 50 || businessAnnotation.getMode() == 51)) {
                    List<AnnotationModel> businessAnnotations = getMapNotes().get(pageNum);
                    AnnotationModel origin = null;
                    if (businessAnnotations != null) {
                        // Only the first entry with the same id is removed, and its fold state is
                        // carried over to the new model. The top layout is told about the old
                        // model before the new one is added.
                        for (int i = 0; i < businessAnnotations.size(); i++) {
                            if (businessAnnotations.get(i).getId() == ofdAnnotation.getId()) {
                                origin =  businessAnnotations.get(i);
                                businessAnnotations.remove(i);
                                notifyTopLayoutShow(origin);
                                break;
                            }
                        }
                    }
                    // A page that had no annotations gets a fresh list stored in the map, so the
                    // new model is never left out of the map.
                    if (businessAnnotations == null) {
                        businessAnnotations = new ArrayList<>();
                        getMapNotes().put(pageNum, businessAnnotations);
                    }
                    if (origin != null) {
                        businessAnnotation.setFold(origin.isFold());
                    }
                    businessAnnotations.add(businessAnnotation);
                    // If the replaced annotation was the selected one, the selection is moved to
                    // the new instance so later edits reach the object that is in the list.
                    if (businessAnnotation.equals(getAnnotationModel())) {
                        setAnnotationModel(businessAnnotation);
                    }
                    notifyAnnotationAdded(businessAnnotation);
                    // A null stroke list under the page index marks the whole page as changed
                    // rather than naming any strokes.
                    Map<Integer, List<NoteStroke>> pageDrawChanges = new HashMap<>();
                    pageDrawChanges.put(pageNum, null);
                    setPageChanges(pageDrawChanges);
                }
            }
        });
    }

    public void clearCache() {
        contentManager.checkScrollBounds();
    }

    /**
     * Only the signed page is redrawn, and only when signing succeeds.
     */
    public boolean signDocument(float x, float y, int pageIndex, String text, String keyword, IndexedResultListener listener) {
        if (getDocument() == null) return false;

        boolean result = getDocument().signatureSign(x, y, pageIndex, text, keyword, listener, isReady()) ? true : false;
        if (result) {
            List<Integer> pages = new ArrayList<>();
            pages.add(pageIndex);
            refreshPages(pages);
        }
        return result;
    }

    public void scrollToPoint(float scale, PointF pointF, int offset) {
        contentManager.scrollToPoint(scale, pointF, offset);
        refreshDisplay();
    }

    public void setRenderOption(String name, String value) {
        contentManager.setRenderOption(name, value);
    }

    public boolean deletePage(int pageIndex) {
        return deletePages(Arrays.asList(pageIndex));
    }

    public int getPageRotation2(int pageIndex) {
        return contentManager.getPageRotation(pageIndex);
    }

    /**
     * With no document open this returns 0, which cannot be told apart from a real index of 0.
     */
    public int getVirtualDocIndex2(int pageIndex) {
        if (getDocument() == null) {
            return 0;
        } else {
            return getDocument().getVirtualDocIndex(pageIndex);
        }
    }

    public boolean isPageVisible2(int pageIndex) {
        return contentManager.isPageVisible(pageIndex);
    }

    /**
     * Editing is reported as possible while the scroll animator is still moving, even if the
     * renderer says otherwise.
     */
    public boolean canEditAnnotations() {
        return toolManager.isScrolling() || contentManager.canEditAnnotations();
    }

    public void setProperties(Map<String, String> properties) {
        contentManager.setProperties(properties);
    }

    /**
     * Each running background task is cancelled with interrupt before the write state is cleared
     * and the render cache is dropped, so no task keeps drawing into state that is being reset.
     */
    public void recycle() {
        DebugLogger.info("OFDViewCore", "start recycle date");
        if (annotAsyncTask != null) {
            annotAsyncTask.cancel(true);
        }
        if (renderTaskRunner != null) {
            renderTaskRunner.cancel(true);
        }
        if (searchTaskRunner != null) {
            searchTaskRunner.cancel(true);
        }
        if (loadTaskRunner != null) {
            loadTaskRunner.cancel(true);
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (annotationTaskRunner != null) {
            annotationTaskRunner.cancel(true);
        }

        drawSelectionBorder = true;
        DebugLogger.info("OFDViewCore", "start recycle reset");
        clearWriteState();
        DebugLogger.info("OFDViewCore", "end recycle reset");
        recycleRenderCache();
        DebugLogger.info("OFDViewCore", "end recycle date");
    }

    /**
     * The pages in the list are redrawn only after a successful sign.
     */
    public boolean signPages(float x, float y, List<Integer> pages, String text, String keyword, IndexedResultListener listener) {
        if (getDocument() == null) {
            return false;
        }

        boolean result = getDocument().signatureSign(x, y, pages, text, keyword, listener, getOnSignListener(), isReady()) ? true : false;
        if (result) {
            refreshPages(pages);
        }
        return result;
    }

    /**
     * The scroll is applied without a display refresh. Callers must redraw themselves.
     */
    @Deprecated
    public void scrollToPointLegacy(final float scale, final PointF pointF, final int oldDocIndex){
        contentManager.scrollToPoint(scale, pointF, oldDocIndex);
    }

    public void drawPages(int num, List<Integer> pageIndexes, float x, float y,
                          int tV, RectF rect, String text, String markType, int markSize, String color) {
        contentManager.drawPages(num, pageIndexes, x, y, tV, rect, text, markType, markSize, color);
    }

    /**
     * Pending annotation edits are saved and the open annotation is closed before any page is
     * removed, so no edit is kept for a page that no longer exists. Duplicate indexes are
     * collapsed, so [2, 2, 5] deletes two pages.
     */
    public boolean deletePages(List<Integer> pages) {
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) return false;

        saveAnnotations(false);
        closeAnnotationModel();
        boolean success = false;

        List<Integer> distinctPages = OfdUtils.distinctIntegers(pages);
        success = getDocument().deleteDocPages(distinctPages);
        // The thumbnail listener fires whenever page 0 is in the request, even when the deletion
        // fails.
        if (distinctPages.contains(0) && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
            if (success) {
                refreshDocument();
                if (isPendingRedraw() && topLayout != null) {
                    topLayout.loadNotes();
                }
                return success;
            }

        return success;
    }


    public View getAnnotationPreview(AnnotationModel businessAnnotation) {
        return contentManager.getAnnotationPreview(businessAnnotation);
    }

    public VirtualDocInfo getVirtualDocInfo2(int pageIndex) {
        if (getDocument() == null) {
            return null;
        } else {
            return getDocument().getVirtualDocInfo(pageIndex);
        }
    }

    public boolean isPrintable() {
        return contentManager.isPrintable();
    }

    public boolean isLoading2() {
        return needsRedraw;
    }

    public void setAttribute(String name, String value) {
        contentManager.setAttribute(name, value);
    }

    /**
     * While the handwriting view is showing, only that view takes the step. The annotation layers
     * and the top layout are not touched.
     */
    public void undoLastAnnotation() {
        if (isWriteViewShowing()) {
            handWriteView.redo();
            return;
        }
        toolManager2.redo();
        getReviseAnnotation();
        getStetchAnnotation();
        resetTopLayout();
    }

    public boolean signPagesByName(String userName, float x, float y, List<Integer> pageIndexes, String text,
                                   String keyword, IndexedResultListener listener) {
        if (getDocument() == null) {
            return false;
        }

        boolean result = getDocument().signatureSign(userName, x, y, pageIndexes, text, keyword, listener, isReady()) ? true : false;
        if (result) {
            refreshPages(pageIndexes);
        }
        return result;
    }

    /**
     * The zoom is centred on the middle of the content rectangle.
     */
    public void fitWidth (float scale){
        zoomTo(getContentRect().width() / 2.0F, getContentRect().height() / 2.0F, scale);
    }

    /**
     * Notifications from any thread other than the main thread are dropped silently, because the
     * top layout holds views.
     */
    public void notifyAnnotationAdded(AnnotationModel businessAnnotation) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (isPendingRedraw() && topLayout != null) {
                topLayout.loadNoteView(businessAnnotation, -1);
                refreshTopLayout();
            }
        }
    }
    /**
     * The cache directory is deleted on a separate thread so the caller does not wait on file I/O.
     * Any exception there is swallowed, which can leave files behind.
     */
    public void recycleRenderCache() {
        createRenderCacheDir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OfdUtils.deletePathRecursive(getRenderCachePath());
                } catch (Exception e) {}
            }
        }).start();
    }

    /**
     * An empty string stands both for no annotation with that name and for one the factory could
     * not turn into a model.
     */
    public String getAnnotationText(String type) {
        OFDAnnotation ofdAnnotation = findAnnotationByName(type);
        if (ofdAnnotation == null) {
            return "";
        }
        AnnotationModel businessAnnotation = AnnotationModelFactory.create(this, ofdAnnotation);
        if (businessAnnotation == null) {
            return "";
        }
        return businessAnnotation.getTextContent();
    }

    /**
     * With no document open this returns 0, the same as page index 0.
     */
    public int getVirtualRealPageIndex2(int pageIndex) {
        if (getDocument() == null) {
            return 0;
        } else {
            return getDocument().getVirtualRealPageIndex(pageIndex);
        }
    }

    public boolean isRotatable() {
        return contentManager.isRotatable();
    }

    public boolean isReadOnly() {
        return signatureMode;
    }

    public void setPageTag(int type, long text, String timestamp) {
        contentManager.setPageTag(type, text, timestamp);
    }

    /**
     * invalidate() may only be called on the main thread, so other threads go through
     * postInvalidate().
     */
    public void refreshView() {
        contentManager.refresh();
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public boolean signPagesWithStamp(String signerName, String keyword, float fontSize, float rotation, String fontFamily, int pageWidth, int pageHeight, String text, boolean markType, int markSize, boolean markColor, int num1, List<Integer> pageIndexes, String stampId, String bitmapName, String customInfo, IndexedResultListener indexedResultListener) {
        if (getDocument() == null) {
            return false;
        }

        boolean result = getDocument().signatureSign(signerName, keyword, fontSize, rotation, fontFamily, pageWidth, pageHeight, text, markType, markSize, markColor, num1, pageIndexes, stampId, bitmapName, customInfo, indexedResultListener, isReady()) ? true : false;
        if (result) {
            refreshPages(pageIndexes);
        }
        return result;
    }

    /**
     * The non-animated path wraps the zoom in pan start and pan end calls on the top layout, so
     * the overlay views follow the content.
     */
    public void zoomToCenter(float scale, boolean animate) {
        if (animate) {
            fitWidth(scale);
        } else {
            float centerX = this.getContentRect().centerX();
            float centerY = this.getContentRect().centerY();
            PointF pointF;
            if (topLayout != null) {
                pointF = new PointF(centerX, centerY);
                topLayout.onPanStart(pointF);
            }

            // The anchor index comes from the content centre plus the absolute scroll offset.
            // Outside fit-width mode, the view is then moved to that index's page top offset.
            int oldDocIndex;
            if (isFitWidth()) {
                oldDocIndex = this.getScaledDp(centerX + Math.abs(this.getCurrentYOffset()));
            } else {
                oldDocIndex = this.convertDpToPx(centerY + Math.abs(this.getCurrentXOffset()));
            }

            contentManager.scrollToPoint(scale, new PointF(centerX, centerY), oldDocIndex);
            if (!isFitWidth()) {
                this.moveToPosition(-this.getPageTopOffset(oldDocIndex), this.getCurrentYOffset(), false);
            }
            this.refreshDisplay();
            if (topLayout != null) {
                PointF p1 = new PointF(centerX, centerY);
                topLayout.onPanEnd(p1);
            }
        }
    }

    public int addTextAnnotation(int pageIndex, float x, float y, String text, String fontFamily, float fontSizePt,
                                 int fillColorValue, int transparency, boolean italic, boolean underline, boolean strikeout, boolean square) {
        return contentManager.addTextAnnotation(pageIndex, x, y, text, fontFamily, fontSizePt, fillColorValue, transparency, italic, underline, strikeout, square);
    }

    public void modifySignName(AnnotationModel annotation, String text) {
        annotation.modifySignName(text, OFDView.signNameDefault, 0, null, null, null, null);
    }

    public int getAttachmentCount2(int pageIndex) {
        if (getDocument() == null) {
            return 0;
        }
        return getDocument().getAttachmentCount(pageIndex);
    }

    public int getPageIndexAt(float x, float y, boolean adjustForVisibility) {
       return contentManager.getPageIndexAt(x, y, adjustForVisibility);
    }

    public boolean isAnnotationEnabled() {
        return annotationEnabled;
    }

    public boolean isDoubleSided() {
        return contentManager.isDoubleSided();
    }

    public int addSignAnnotation(int pageIndex, String signerId, String signResult, String signType, float offsetX, int width, int height, boolean visible, boolean orientation, boolean visibility, boolean requiresAttention) {
        return contentManager.addSignAnnotation(pageIndex, signerId, signResult, signType, offsetX, width, height, visible, orientation, visibility, requiresAttention);
    }

    public void hideSignPanel() {
        if (penView != null) {
            penView.hide();
        }
    }

    /**
     * Returns null, not an empty list, when no document is open.
     */
    public List<VerifyInfo> verifySignatures(int pageIndex, int value, int mode) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().signatureVerify(pageIndex, value, mode);
    }

    /**
     * Fits a rectangle of a page into the content area. A null rectangle means the whole page,
     * sized from the page map. If that page has no size yet, the call does nothing.
     */
    public void fitPage(int pageIndex, OFDRectF ofdRectF, boolean animate) {
        boolean isPageFit = false;

        if (ofdRectF == null) {
            float[] sizeInfo = getMapPagesWH().get(pageIndex);
            if (sizeInfo == null) return;

            ofdRectF = new OFDRectF(0, 0, sizeInfo[0], sizeInfo[1]);
            isPageFit = true;
        }

        float ratioCheckRect = ofdRectF.width() / ofdRectF.height();
        float ratioDispalay = getContentRect().width() / getContentRect().height();
        float width = 0f;
        // For a whole page in landscape, width alone decides the fit. When text is shown, the
        // rectangle's height is cut to the display's aspect ratio. For example, a page 600 wide on
        // a 2.0 display ratio becomes 600 by 300.
        if (isPageFit && isPageInfoReady()
                && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = getContentRect().width();
            if (isTextVisible()) {
                float height = ofdRectF.width() / ratioDispalay;
                ofdRectF = new OFDRectF(0, 0, ofdRectF.width(), height);
            }
        } else {
            // A rectangle wider than the display, or of equal ratio, is bounded by the display
            // width. A taller one is bounded by the display height. For example, a 200x400
            // rectangle (ratio 0.5) on a 1000x800 display (ratio 1.25) gets a width of 800 * 0.5 =
            // 400.
            if (ratioCheckRect > ratioDispalay) {
                width = getContentRect().width();
            } else if (ratioCheckRect == ratioDispalay) {
                width = getContentRect().width();
            } else if (ratioCheckRect < ratioDispalay) {
                width = getContentRect().height() * ratioCheckRect;
            }
        }

        // The fit is taken relative to the page's own scale at the current zoom. If that ratio is
        // 2 and width / rect width is 5, the target zoom is 2.5, and it is capped at the maximum
        // zoom.
        float scale = getPageScale2(pageIndex) / getZoom();
        float fitScale = width / ofdRectF.width();
        fitScale /= scale;
        if (fitScale > getMaxZoom()) fitScale = getMaxZoom();

        // A whole-page fit always ends at zoom 1, whatever was computed above.
        if (isPageFit) {
            fitScale = 1;
        }
        if (animate) {
            toolManager.animateToRect(pageIndex, ofdRectF, fitScale);
        } else {
            contentManager.zoomToRect(pageIndex, ofdRectF, fitScale);
            refreshDisplay();
        }
    }

    public int addTextFragments(int pageIndex, float x, float y, List<TextFragment> fragments, boolean isSelect) {
        return contentManager.addTextFragments(pageIndex, x, y, fragments, isSelect);
    }

    /**
     * The visible page count is read before the annotation is closed, so it reflects the layout at
     * the time of the call.
     */
    public int disappearAnnotation() {
        DebugLogger.info("OFDViewCore", "disappearAnnotationOperation");
        int visiblePage = getVisiblePageCount();
        closeAnnotationModel();
        return visiblePage;
    }

    public List<Attachment> getAttachmentInfo2(int pageIndex) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getAttachmentInfo(pageIndex);
    }

    public float[] getPageCoordinates(int num, float offset, float width) {
        return contentManager.getPageCoordinates(num, offset, width);
    }

    public boolean isRendering() {
        return contentManager.isRendering();
    }

    public boolean isTextDragging() {
        return textDragging;
    }

    public int setAnnotationText(AnnotationModel annotation, String text) {
        annotation.setTextContent(getUserID(), text);
        if (isNoteVisible()) {
            applySignStyle(annotation);
        }
        annotation.setModify(true);
        return saveModifiedAnnotation(annotation);
    }

    public void refreshTopLayout() {
        if (topLayout != null) {
            topLayout.refreshNotes();
        }
    }

    /**
     * The curl view is asked to finish its animation before the gesture listener is told of a
     * double tap. Without a simulation view, neither happens.
     */
    public void stopSimulation() {
        if (simulationView != null) {
            simulationView.autoAnimate();
            if (gestureListener2 != null) {
                gestureListener2.onDoubleTap();
            }
        }
    }

    /**
     * Unlike zoomToCenter, this skips the top layout pan notifications and the display refresh.
     */
    @Deprecated
    public void zoomToCenterDeprecated(float scale, boolean isDouble) {
        if (isDouble) {
            fitWidth(scale);
        } else {
            float centerX = this.getContentRect().centerX();
            float centerY = this.getContentRect().centerY();
            int oldDocIndex;
            if (isFitWidth()) {
                oldDocIndex = this.getScaledDp(centerX + Math.abs(this.getCurrentYOffset()));
            } else {
                oldDocIndex = this.convertDpToPx(centerY + Math.abs(this.getCurrentXOffset()));
            }

            contentManager.scrollToPoint(scale, new PointF(centerX, centerY), oldDocIndex);
            if (!isFitWidth()) {
                this.moveToPosition(-this.getPageTopOffset(oldDocIndex), this.getCurrentYOffset(), false);
            }
        }
    }

    public int addAnnotationRect(int pageIndex, int id, float x, float y, RectF rect, String color, String type, float width, int height, int isJustified, boolean isLine, boolean isMap, boolean isImage, boolean isBox, String annotationId) {
        return contentManager.addAnnotationRect(pageIndex, id, x, y, rect, color, type, width, height, isJustified, isLine, isMap, isImage, isBox, annotationId);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public List<OesCert> getCertList2(String keyword, IndexedResultListener listener) {
        if (getDocument() == null) return null;
        return getDocument().getCertList(keyword, listener);
    }

    public float[] getPageRect(int pageIndex, float offsetX, float offsetY, float scale) {
        return contentManager.computePageCoordinates(pageIndex, offsetX, offsetY, scale);
    }

    public boolean isFileLoaded() {
        return contentManager.isFileLoaded();
    }

    public boolean isPageFlipEnabled() {
        return drawBorder;
    }

    public int setTextAnnotation(AnnotationModel annotation, String text, String fontFamily, float fontSize, int x, int y, boolean textStroke, boolean isBold, boolean isItalic, boolean strike) {
        annotation.setTextContent(getUserID(), text, fontFamily, fontSize, x, y, isBold, isItalic, strike);
        annotation.setTextStroke(textStroke);
        if (isNoteVisible()) {
            applySignStyle(annotation);
        }
        annotation.setModify(true);
        return saveModifiedAnnotation(annotation);
    }

    /**
     * Shutdown order matters here. Overlay tasks are cancelled first, then recycle() cancels the
     * render, decode and annotation tasks. The executor is shut down and waited on before the
     * overlay and the document are closed, so no queued task can still be running against a closed
     * document. initViews then rebuilds the views for the next load.
     */
    public void release() {
        DebugLogger.info("OFDViewCore", "release: ");
        if (topLayout != null) {
            topLayout.cancelTasks();
        }
        showPageNumber = true;
        hideScrollHandle();
        recycle();
        executor.shutdown();
        // Block until every queued task has finished
        while (!executor.isTerminated());
        closeOverlay();
        contentManager.closeDocument();
        initViews(getContext(), true);
        if (topLayout != null) {
            topLayout.startLoadTask();
        }
    }

    /**
     * Page-curl scrolling only applies outside fit-width mode, and only while scrolling is
     * allowed. A stylus is held back while recognition is running. Otherwise the scroll still goes
     * through during loading, but only for a stylus when not recognizing, or for a finger when
     * finger input is off. The tool type is read from pointer 0 of the current event.
     */
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        if (simulationView == null) return false;
        int avoidPenScroll = motionEvent1.getToolType(0);
        boolean traversePencil = (avoidPenScroll == MotionEvent.TOOL_TYPE_STYLUS && !isRecognizing()) || (avoidPenScroll == MotionEvent.TOOL_TYPE_FINGER && !isFingerEnabled());
        boolean isPenLoading = avoidPenScroll == MotionEvent.TOOL_TYPE_STYLUS && isRecognizing();
        if (!isFitWidth() && !isPenLoading && (!isLoading() || traversePencil) && isScrollAllowed()) {
            simulationView.onScroll(motionEvent, motionEvent1, v, v1);
            if (gestureListener2 != null) {
                gestureListener2.onFlingMotion(motionEvent, motionEvent1, v, v1);
            }
            // Returning true marks the gesture as consumed by the simulation view.
            return true;
        } else {
            return false;
        }
    }
}
