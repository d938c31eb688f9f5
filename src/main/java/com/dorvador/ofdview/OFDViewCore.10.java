package com.dorvador.ofdview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import com.dorvador.api.model.OFDDest;
import com.dorvador.ofdview.content.ContentRenderer;
import com.dorvador.ofdview.content.NoteAnnotationRenderer;
import com.dorvador.ofdview.content.PenPathManager;
import com.dorvador.ofdview.document.models.FileResource;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.models.AnnotChangeModel;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.revise.ReviseView;
import com.dorvador.ofdview.scrollbar.ScrollHandle;
import com.dorvador.ofdview.tasks.EraserTask;
import com.dorvador.ofdview.tasks.PageRenderTask;
import com.dorvador.ofdview.tasks.PageSizeTask;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.RecoverManager;
import com.dorvador.widgets.HandWriteView;
import com.dorvador.widgets.topview.NoteView;
import com.dorvador.widgets.topview.TopLayout;
import com.tqltech.tqlpencomm.bean.Dot;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import animation.AnimationCallback;
import animation.CircleEventListener;
import animation.AnnotationFilter;
import animation.PointTouchListener;
import animation.PageStayListener;
import animation.DismissListener2;
import animation.AnnotationAdapter2;
import animation.WaterMarkCallback;
import animation.CheckedListener;
import animation.EnabledListener;
import animation.CircleSelectListener;
import animation.PathSegmentListener;
import animation.UpdateListener;
import animation.DocumentLoadListener;
import animation.ErrorCallback;

/**
 * Frame layout that hosts the document content and its overlays: watermark view, hand-write view,
 * top layout and pen view. Most calls forward to contentManager, and structural edits save
 * annotations and close the edited one first.
 */
public class OFDViewCore extends FrameLayout implements DocumentLoadListener, ErrorCallback {

    private HandWriteView handWriteView;
    private boolean debugMode;
    private View overlayView;
    private String cachePenUUID;
    private boolean isEditing;
    private boolean isHandWriting;
    private long contentBoxVersion;
    private ContentRenderer contentManager;
    private PointTouchListener gestureListener;
    private NoteAnnotationRenderer contentTool;
    public RecoverManager toolManager2;
    private UpdateListener annotListener;
    public PageRenderTask renderTaskRunner;
    public EraserTask loadTaskRunner;
    private PageStayListener annotTaskListener;
    public PageSizeTask searchTaskRunner;
    private AnnotationAdapter2 annotationCallback;
    private boolean autoFit;
    private View contentView;
    private DismissListener2 dismissListener;
    private PaintFlagsDrawFilter drawFilter;
    private boolean fill;
    private boolean isZooming;
    private AnnotationFilter documentListener3;
    private int activePage;
    private PathSegmentListener onGeoListener;
    private boolean autoVoiceLocation;
    private int displayMode;
    public CircleSelectListener circleListener;
    public CheckedListener scrollStateListener;
    private PenViewApi penView;
    public EnabledListener oneStrokeChangeListener;
    private PenPathManager penPathManager;
    private ScrollHandle scrollHandle;
    public CircleEventListener circleEventListener;
    private TopLayout topLayout;
    private View scrollBarView;

    private int borderColor = Color.LTGRAY;
    private int boxColor = Color.RED;
    private int selectColor = Color.parseColor("#5DBEF8");
    private int tempBoxColor = Color.parseColor("#30000000");
    private int gestureDistanceX = -1;
    private int gestureDistanceY = -1;

    private HashMap<Integer, Boolean> pageVisibleMap = new HashMap<>();

    /**
     * Ids queued by addPendingAdd, keyed by page index and accessed under this map's own monitor.
     */
    private Map<Integer, List<Long>> annotationIdsByPage = new HashMap<>();

    /**
     * Ids queued by addPendingRemove, keyed by page index and accessed under this map's own
     * monitor.
     */
    private Map<Integer, List<Long>> annotIdsByPage = new HashMap<>();

    public boolean isInitComplete = false;

    private boolean enableScroll = true;

    private boolean paused = false;

    private float fontSize = 18f;

    private float defaultRatio = 0.5f;

    private float defaultScale = 1f;

    private int lastPage = -1;

    private boolean isSmoothScroll = true;

    /**
     * Cleared together with appliedChanges under the appliedChanges lock.
     */
    private List<AnnotChangeModel> pendingChanges = new ArrayList<>();

    private List<AnnotChangeModel> appliedChanges = new ArrayList<>();

    private boolean autoSize = true;

    private float definition = 1f;


    public OFDViewCore(Context context, AttributeSet set) {
        // Both constructors initialise through initView(context, false).
        this(context, set, 0);
    }

    public OFDViewCore(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        initView(context, false);
    }


    public void setWaterMarkView(View view, WaterMarkCallback callback) {
        // A null view leaves the current overlay in place.
        if (view == null)
            return;
        // The previous overlay is removed only if it is still attached, and the field is then
        // replaced.
        if (this.overlayView != null && this.overlayView.getParent() != null) {
            removeView(this.overlayView);
        }
        // A View may have only one parent and addView throws while it is still attached elsewhere,
        // so it is detached first.
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        this.overlayView = view;
        // -1 is MATCH_PARENT for width and height, so the overlay covers the whole view.
        LayoutParams params = new LayoutParams(-1, -1);
        this.overlayView.setLayoutParams(params);
        addView(this.overlayView);
        // Notify on the view's message queue, after it has been added.
        this.overlayView.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the posted task, so the view is added even without a
                // callback.
                if (callback != null) {
                    callback.onViewAdded();
                }
            }
        });
    }

    /**
     * A later call for the same index overwrites the earlier flag.
     */
    public void setAutoCleanModeOperateDone(int index, boolean canOperate) {
        pageVisibleMap.put(index, canOperate);
    }


    public void setShowNote(boolean isShowNote) {
        contentManager.setShowNote(isShowNote);
    }

    public void setTextSelectable(boolean isTextSelectable) {
        contentManager.setTextSelectable(isTextSelectable);
    }

    public void setZoom(float zoomLevel) {
        contentManager.setZoom(zoomLevel);
    }

    public boolean hasInitCompleted() {
        return isInitComplete;
    }

    /**
     * While the hand-write view is showing, its undo() runs if it holds content, and the view is
     * removed once it is empty. Otherwise the tool manager undoes first, then revise and sketch
     * annotations are reloaded and the top layout reset, so they reflect the undone state.
     */
    public void finishWriting() {
        if (isWriteViewShowing()) {
            if (!handWriteView.isEmpty()) {
                handWriteView.undo();
            } else {
                removeHandWriteView();
            }
        } else {
            toolManager2.undo();
            getReviseAnnotation();
            getStetchAnnotation();
            resetTopLayout();
        }
    }

    /**
     * The hand-write view is removed before redo whether or not it holds content. The reload steps
     * follow the redo, as in finishWriting.
     */
    public void redoWriting() {
        if (isWriteViewShowing()) {
            removeHandWriteView();
        }
        toolManager2.redo();
        getReviseAnnotation();
        getStetchAnnotation();
        resetTopLayout();
    }

    public void setContentBox(boolean isVisible, boolean isShow, float alpha, boolean reset) {
        if (getDocument() != null) {
            contentBoxVersion++;
            // The content manager is only updated when isVisible differs from isHandWriteEnabled()
            // or reset differs from hasPendingChanges(). The version counter and the refresh
            // happen on every call with a document.
            if (isVisible != isHandWriteEnabled() || reset != hasPendingChanges()) {
                contentManager.setContentBox(isVisible, isShow, alpha, reset);
                updateContentBounds(getDocument());
            }
            refreshDocument();
        } else {
            // Without a document the settings are only stored through setContentBoxConfig.
            setContentBoxConfig(isVisible, isShow, alpha, reset);
        }
    }

    public boolean isTopLayoutShowing() {
        if (topLayout != null) {
            return topLayout.isNoteAnnotFold();
        } else {
            return false;
        }
    }

    public void releaseToolState() {
        toolManager2.clearAll();
    }

    /**
     * Enable or disable canvas drag-and-drop.
     */
    public void setDrawEnabled(boolean enabled) {
        enableScroll = enabled;
    }

    public void setRenderEnabled(boolean enabled) {
        contentManager.setRenderEnabled(enabled);
    }

    /**
     * Returns false without saving anything when isCacheEmpty() is true or no document is open.
     * Otherwise annotations are saved and the edited one closed before the insert, and the view
     * refreshes only when the insert reports a change.
     */
    public boolean insertDocumentAt(String documentPath, int insertPosition, String sessionId) {
        if (isCacheEmpty()) return false;
        if (getDocument() == null) return false;
        saveAnnotations(false);
        closeAnnotationModel();
        boolean changed = getDocument().insertDocument(documentPath, insertPosition, sessionId);
        if (changed) {
            refreshDocument();
            // Notes are reloaded into the top layout only when a redraw is pending and the layout
            // exists.
            if (isPendingRedraw() && topLayout != null) {
                topLayout.loadNotes();
            }
        }
        return changed;
    }

    /**
     * Removes a document from a virtually opened document.
     *
     * @param position position of the document to remove
     * @return whether the document was removed
     */
    public boolean removeVirtualDocument2(int position) {
        if (isCacheEmpty()) return false;
        if (getDocument() == null) return false;
        // Only virtually opened documents support removal, and any other document returns false
        // before anything is saved.
        if (getDocument().isVirtualOpen()) {
            saveAnnotations(false);
            closeAnnotationModel();
            boolean changed = getDocument().removeVirtualDocument(position);
            if (changed) {
                refreshDocument();
                if (isPendingRedraw() && topLayout != null) {
                    topLayout.loadNotes();
                }
            }
            return changed;
        } else {
            return false;
        }
    }

    /**
     * Inserts a document into a virtually opened document.
     *
     * @param virtualDocument the document to insert
     * @param position        The position to insert
     * @return whether the document was inserted
     */
    public boolean insertVirtualResource(FileResource virtualDocument, int position) {
        if (isCacheEmpty()) return false;
        if (getDocument() == null) return false;
        // Only virtually opened documents accept an insert, and any other document returns false
        // before anything is saved.
        if (getDocument().isVirtualOpen()) {
            saveAnnotations(false);
            closeAnnotationModel();
            boolean changed = getDocument().insertVirtualDocument(virtualDocument, position);
            if (changed) {
                refreshDocument();
                if (isPendingRedraw() && topLayout != null) {
                    topLayout.loadNotes();
                }
            }
            return changed;
        } else {
            return false;
        }
    }

    public void replaceDocumentText(String oldText, String newText, boolean refresh) {
        if (getDocument() != null) {
            getDocument().replaceText(oldText, newText);
            if (refresh) {
                refreshPages(null);
            }
        }
    }


    public void replaceAreaTextAt(int pageIndex, List<OFDRectF> rectList, boolean isChecked, String content, boolean update) {
        // A null or empty list replaces nothing.
        if (getDocument() != null && rectList != null && rectList.size() > 0) {
            getDocument().replaceAreaText(pageIndex, rectList, isChecked, content);
            if (update) {
                // The first rectangle is copied so union() leaves the caller's list unchanged. For
                // left 0, top 0, right 10, bottom 10 and left 20, top 5, right 30, bottom 15, the
                // union is left 0, top 0, right 30, bottom 15, and it is redrawn once instead of
                // once per rectangle.
                OFDRectF unionRect = null;
                for (OFDRectF rect : rectList) {
                    if (unionRect == null) {
                        unionRect = new OFDRectF(rect);
                    } else {
                        unionRect.union(rect);
                    }
                }
                drawRect(unionRect, pageIndex, false, null);
            }
        }
    }

    public void jumpToPage(int pageIndex, boolean updatePage) {
        contentManager.goToPage(pageIndex, updatePage, null);
    }

    public void jumpToBookmark(int pageIndex, String localId, boolean updatePage) {
        if (getDocument() == null) return;
        OFDDest target = getDocument().getBookmarkDest(pageIndex, localId);
        if (target != null) {
            gotoDestination(target, updatePage, false, null);
        }
    }

    /**
     * This overload always updates the page.
     */
    public void jumpToPage(int pageIndex, AnimationCallback callback) {
        contentManager.goToPage(pageIndex, true, callback);
    }

    public int getPageByPoint(float x, float y) {
        return contentManager.getPageByPoint(x, y);
    }

    public int getPageIndexByPosition(float x, float y) {
        return contentManager.getPageIndexByPosition(x, y);
    }

    public int getPageIndex(int pageId, int pageIndex) {
        // Returns 0 when no document is open.
        if (getDocument() == null) return 0;
        return getDocument().getPageIndexByPageID(pageId, pageIndex);
    }

    public int findTextFragments(String keyword, List<TextFragment> result, boolean isSearchAll, float startIndex) {
        return contentManager.findTextFragments(keyword, result, isSearchAll, startIndex);
    }

    public int addAnnotation2(String annotationType, String author, String color, float opacity, int pageIndex, int rotation, boolean allowRemove, boolean allowCopy, boolean allowEdit, boolean allowEdit2, float lineWidth) {
        return contentManager.addAnnotation(annotationType, author, color, opacity, pageIndex, rotation, allowRemove, allowCopy, allowEdit, allowEdit2, lineWidth);
    }

    public int addTextAnnotation(int pageIndex, String text, float x, float y, String fontName, String fontStyle, float fontSize, int align, int rotation, boolean allowRemove, boolean allowCopy, boolean allowEdit, boolean allowEdit2, float lineWidth) {
        return contentManager.addTextAnnotation(pageIndex, text, x, y, fontName, fontStyle, fontSize, align, rotation, allowRemove, allowCopy, allowEdit, allowEdit2, lineWidth);
    }

    public int addTextFragments(int pageIndex, String keyword, float fontSize, float lineHeight, List<TextFragment> fragments, boolean addToDoc, float startIndex) {
        return contentManager.addTextFragments(pageIndex, keyword, fontSize, lineHeight, fragments, addToDoc, startIndex);
    }

    public void onZoomStarted(PointF point, float scale) {
        // The parent must be an OFDView, because the cast throws for any other parent and a
        // detached view fails on null.
        ReviseView reviseView = ((OFDView) this.getParent()).getReviseView();
        if (reviseView != null) {
            reviseView.onScaleBegin(point, scale);
        }

        // Each optional listener is skipped when null, and the scaling flag is always set.
        this.contentManager.setScaling(true);
        if (this.penView != null) {
            penView.onScaleChanged(scale);
        }

        if (this.topLayout != null) {
            topLayout.onScaleChanged(point, scale);
        }

        if (this.gestureListener != null) {
            gestureListener.onMoved(point, scale);
        }

    }

    public boolean isEventHandled(MotionEvent ev) {
        return contentManager.isEventHandled(ev);
    }


    public void setReadOnly2(boolean readOnly) {
        isHandWriting = readOnly;
    }

    public void setThirdPartWalterMark(String text, int fontSize, Typeface typeface, int color, float phaseX, float phaseY) {
        // Null or empty text adds no listener, so no watermark is built.
        if (TextUtils.isEmpty(text)) return;
        // The bitmap is sized from getContentRect(), which only has real dimensions once layout
        // has run, so it is built in the first pre-draw pass. The listener removes itself so the
        // bitmap is built once per call, and returning false cancels the current drawing pass.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int width = (int) getContentRect().width();
                int height = (int) getContentRect().height();
                contentManager.setImageWatermark(OfdUtils.createWatermarkBitmap(
                        getContext(), width, height, text, typeface, color, fontSize, phaseY, phaseX));
                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    public void setThirdPartWalterMark(String text, float textSize, Typeface typeface, int textColor, int alpha) {
        contentManager.setTextWatermark(text, textSize, typeface, textColor, alpha, "Center", "Center", 0f, 0f, 0f, 0f);
    }

    public void setThirdPartWalterMark(String text, float textSize, Typeface typeface, int textColor, int alpha, String size, String margin, float rotation, float spacing, float top, float bottom) {
        contentManager.setTextWatermark(text, textSize, typeface, textColor, alpha, size, margin, rotation, spacing, top, bottom);
    }

    public void setAnnotPic(AnnotationModel annotationModel, Bitmap skImage) {
        contentManager.setAnnotationBitmap(annotationModel, skImage);
        // Only page 0 notifies the thumbnail listener, and annotationModel must not be null.
        if (annotationModel.getPage() == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
    }

    public void setNoteAnnotFold(AnnotationModel annotationModel, boolean fold) {
        contentManager.setAnnotationFold(annotationModel, fold);
    }

    public void setAdminMode(int count, boolean isAdmin) {
        contentManager.setPageFlag(count, isAdmin);
    }

    public void setWriteTouchMode(int touchMode) {
        if (penView != null) {
            penView.setWriteTouchMode(touchMode);
        }
        if (topLayout != null) {
            topLayout.setWriteTouchMode(touchMode);
        }
    }


    public void setWriteGuideLine(Map<Integer, OFDRectF> map, boolean isVisible,
                                  boolean isDash, boolean isSolid, float[] firstPattern, float firstWidth, int firstColor,
                                  float[] secondPattern, float secondWidth, int secondColor, float spacing) {
        contentManager.setWriteGuideLine(map, isVisible, isDash, isSolid, firstPattern, firstWidth, firstColor,
                secondPattern, secondWidth, secondColor, spacing);
    }

    public float[] getPageBounds(int pageIndex) {
        // Same as getPageSize with 0f and false.
        return getPageSize(pageIndex, 0f, false);
    }

    public int getScaledDp(float value) {
        return contentManager.getScaledDp(value);
    }

    public int convertDpToPx(float value) {
        return contentManager.convertDpToPx(value);
    }

    public float getNormalizedScale(float value) {
        return contentManager.getNormalizedScale(value);
    }

    /**
     * Ids are kept per page without duplicates under the map's lock, and the refresh runs after
     * the lock is released.
     */
    public void addPendingAdd(int page, long annotId, boolean refresh) {
        synchronized (this.annotationIdsByPage) {
            List<Long> ids = this.annotationIdsByPage.get(page);
            if (ids == null) {
                ids = new ArrayList<>();
                this.annotationIdsByPage.put(page, ids);
            }

            if (!ids.contains(annotId)) {
                ids.add(annotId);
            }
        }

        if (refresh) {
            refreshPages(Arrays.asList(page));
        }

    }

    /**
     * Only pages that had ids are refreshed. The map is emptied inside the lock and refreshPages
     * runs outside it.
     */
    public void flushPendingAdds() {
        List<Integer> pages = new ArrayList<>();
        synchronized (this.annotationIdsByPage) {
            if (this.annotationIdsByPage != null) {
                for (Map.Entry<Integer, List<Long>> entry : this.annotationIdsByPage.entrySet()) {
                    List<Long> ids = entry.getValue();
                    if (ids != null && ids.size() > 0) {
                        pages.add(entry.getKey());
                    }
                }
            }

            this.annotationIdsByPage.clear();
        }

        this.refreshPages(pages);
    }


    /**
     * Ids are queued with refresh off, then every affected page refreshes in one call. Null or
     * empty lists add nothing, and a null map still calls refreshPages with an empty list.
     */
    public void addAllPendingAdds(Map<Integer, List<Long>> idsByPage) {
        List<Integer> pages = new ArrayList<>();
        if (idsByPage != null) {
            for (Map.Entry<Integer, List<Long>> entry : idsByPage.entrySet()) {
                List<Long> ids = entry.getValue();
                if (ids != null && ids.size() > 0) {
                    for (int index = 0; index < ids.size(); ++index) {
                        long annotId = ids.get(index);
                        this.addPendingAdd(entry.getKey(), annotId, false);
                    }

                    pages.add(entry.getKey());
                }
            }
        }

        this.refreshPages(pages);
    }

    /**
     * Mirrors addPendingAdd for the removal map, with the same duplicate rule and lock.
     */
    public void addPendingRemove(int page, long annotId, boolean refresh) {
        synchronized (this.annotIdsByPage) {
            List<Long> ids = this.annotIdsByPage.get(page);
            if (ids == null) {
                ids = new ArrayList<>();
                this.annotIdsByPage.put(page, ids);
            }

            if (!ids.contains(annotId)) {
                ids.add(annotId);
            }
        }

        if (refresh) {
            refreshPages(Arrays.asList(page));
        }

    }

    /**
     * Drops every pending removal for the page without refreshing it.
     */
    public void removePendingRemoval(int page) {
        synchronized (this.annotIdsByPage) {
            this.annotIdsByPage.remove(page);
        }
    }

    /**
     * Empties every pending removal under the lock without requesting a refresh.
     */
    public void flushPendingRemoves() {
        List<Integer> pages = new ArrayList<>();
        synchronized (this.annotIdsByPage) {
            if (this.annotIdsByPage != null) {
                for (Map.Entry<Integer, List<Long>> entry : this.annotIdsByPage.entrySet()) {
                    List<Long> ids = entry.getValue();
                    if (ids != null && ids.size() > 0) {
                        pages.add(entry.getKey());
                    }
                }
            }

            this.annotIdsByPage.clear();
        }
    }

    /**
     * Both lists are cleared while holding the appliedChanges lock.
     */
    public void clearAnnotChanges() {
        synchronized (appliedChanges) {
            appliedChanges.clear();
            pendingChanges.clear();
        }
    }

    public void additionalLineSpacing(boolean enable) {
        contentManager.setAdditionalLineSpacing(enable);
    }

    /**
     * True only for the listed mode codes.
     */
    public boolean isDrawMode(int mode) {
        return mode == 7 || mode == 34 || mode == 35 || mode == 36 || mode == 37 || mode == 45 || mode == 53;
    }

    /**
     * True only while activePage is 5.
     */
    public boolean isHandWriteMode() {
        return activePage == 5;
    }


    public boolean isPageRendered(int page) {
        return this.contentManager.isPageRendered(page);
    }

    public void setAutoSaveEnabled(boolean enabled) {
        autoSize = enabled;
    }

    public void stopTaskRunner() {
        loadTaskRunner.clearPending();
    }

    public void stopAllTasks() {
        renderTaskRunner.clearTasks();
        searchTaskRunner.clearRequests();
    }

    /**
     * Passes a point reported by the fountain pen to the pen view.
     *
     * @param dot Fountain pen point data
     */
    public void handlePenDot(Dot dot) {
        // Dots are dropped unless a pen view exists and activePage is 0.
        if (penView != null && activePage == 0) {
            penView.handlePenDot(dot);
        }
    }

    /**
     * Showing means attached to a parent, so a created but detached view counts as not showing.
     */
    public boolean isWriteViewShowing() {
        return handWriteView != null && handWriteView.getParent() != null;
    }

    public void setSmoothScroll(boolean enabled) {
        isSmoothScroll = enabled;
    }

    public void resetView() {
        contentManager.resetContent();
        closeWriteView();
        removeOverlayView(contentView);
    }

    public boolean isParentEditable() {
        // Returns false when detached, and any attached parent must be an OFDView.
        OFDView parent = (OFDView) this.getParent();
        return parent != null ? parent.isEditable() : false;
    }

    public void setFrozen(boolean frozen) {
        isEditing = frozen;
    }

    public boolean isParentInteractive() {
        // Returns false when detached, and any attached parent must be an OFDView.
        OFDView parent = (OFDView) this.getParent();
        return parent != null ? parent.isInteractive() : false;
    }

    public float getPageScale2(int pageIndex) {
        return contentManager.getPageScale(pageIndex);
    }

    public boolean isContentChanged() {
        return contentManager.isContentChanged();
    }

    public boolean isDisplayReady() {
        return contentTool.isEnabled();
    }

    public void resetDrawState() {
        contentManager.resetDrawState();
    }


    public void addPagePart(PagePart pagePart, boolean isVisible, boolean isDash) {
        contentManager.addPagePart(pagePart, isVisible, isDash);
    }

    public void setPageBitmap(Bitmap bit) {
        // The view is refreshed right away so the preview bitmap shows.
        contentManager.setPreviewBitmap(bit);
        refreshView();
    }


    public void transformAnnotation(int page, long annotId, Matrix matrix) {
        if (getDocument() == null) {
            return;
        }
        // Returns silently when there is no document, the annotation is not found, or
        // OfdUtils.isAnnotationInView reports it outside this view.
        OFDAnnotation ofdAnnotation = getAnnotationById(page, annotId);
        if (ofdAnnotation == null) {
            return;
        }
        boolean hasIntersection = OfdUtils.isAnnotationInView(ofdAnnotation, this);
        if (!hasIntersection) return;
        getDocument().transformAnnot(page, annotId, matrix);
        // Only changes on page 0 notify the thumbnail listener.
        if (page == 0 && getOnThumbnailChangedListener() != null)
            getOnThumbnailChangedListener().onThumbnailChanged();
        notifyAnnotChanged(page, 3, annotId);
    }


    /**
     * Ends editing of the current annotation and clears it.
     */
    public void closeAnnotationModel() {
        AnnotationModel annotation = getAnnotationModel();
        boolean hadAnnotation = annotation != null;
        if (annotation != null) {
            int mode = annotation.getMode();
            int page = annotation.getPage();
            long id = annotation.getId();
            boolean saving = annotation.isSaving();

            // Unsaved sticky notes are dropped
            if (OfdUtils.isStickyNoteMode(mode) && !saving && id == 0L) {
                removeNoteById(page, id);
            }

            // Type 0 notes only hide their bottom line, while type 1 notes also hide the soft
            // keyboard and drop focus. Other types are left as they are.
            if (OfdUtils.isStickyNoteMode(mode)) {
                NoteView stickyView = annotation.getStickyView();
                if (stickyView != null) {
                    if (stickyView.getType() == 0) {
                        stickyView.setShowBottomLine(false);
                    } else if (stickyView.getType() == 1) {
                        OfdUtils.hideSoftInput(getContext(), this);
                        stickyView.clearFocus();
                    }
                }
            }

            // The top layout model is only updated once initialized, for an editable mode, when
            // the annotation is marked no-save, is not being saved and has edit text.
            if (this.isInitialized() && this.isEditableMode(mode) && annotation.isNoSave() && !annotation.isSaving()
                    && annotation.getEditText() != null) {
                this.updateTopLayoutModel(annotation);
            }

            // Modes 55 to 57 hold a geo handler, which is released through the document here, so
            // this step requires an open document.
            if (mode == 55 || mode == 56 || mode == 57) {
                getDocument().destoryGeoHandle(annotation.getGisHandler());
            }
        }

        // The model is cleared and the content overlay removed even when nothing was open, but
        // onDismiss fires only if an annotation was open.
        this.setAnnotationModel(null);
        this.removeOverlayView(this.contentView);
        if (hadAnnotation && this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }

    }

    public boolean hasPendingChanges2() {
        return contentManager.hasPendingChanges();
    }

    /**
     * Follows the same sequence as insertDocumentAt: early false, save, close, then refresh only
     * on change.
     */
    public boolean insertBlankPages(final int pageAt, float pageWidth, float pageHeight, int pageCount) {
        if (isCacheEmpty()) return false;
        if (getDocument() == null) return false;
        saveAnnotations(false);
        closeAnnotationModel();
        boolean changed = getDocument().insertPages(pageAt, pageWidth, pageHeight, pageCount);
        if (changed) {
            refreshDocument();
            if (isPendingRedraw() && topLayout != null) {
                topLayout.loadNotes();
            }
        }
        return changed;
    }

    public void dispatchRegion(int left, int top, int right, int bottom) {
        // Regions are dropped unless a pen view exists and activePage is 0.
        if (penView != null && activePage == 0) {
            penView.dispatchRegion(left, top, right, bottom);
        }
    }

    public void clearAnnotSelection() {
        contentManager.clearAnnotSelection();
    }

    /**
     * Without a callback every annotation is refused.
     */
    public boolean isAnnotationAllowed(AnnotationModel annotationModel) {
        if (annotationCallback != null) return annotationCallback.isAllowed(annotationModel);
        return false;
    }

    public void clearPenState() {
        contentManager.clearPenState();
    }

    public boolean isEditableMode(int mode) {
        return mode == 27 || mode == 39;
    }

    public void clearWriteState() {
        contentManager.resetState();
        toolManager2.clearAll();
    }

    public void clearAnnotCache() {
        contentManager.clearAnnotCache();
    }

}
