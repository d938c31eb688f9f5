package com.dorvador.ofdview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import com.dorvador.ofdview.content.ContentManager;
import com.dorvador.ofdview.content.NoteAnnotationRenderer;
import com.dorvador.ofdview.content.PenPathManager;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDSemantics;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.OutLine;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.AnnotChangeModel;
import com.dorvador.ofdview.models.AnnotZipJson;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.EbenStroke;
import com.dorvador.ofdview.models.OperationAnnotation;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.models.Underline;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.tasks.AnnotationAsyncTask;
import com.dorvador.ofdview.textdocument.TextMeasurer;
import com.dorvador.ofdview.tools.AnnotUtils;
import com.dorvador.ofdview.tools.FileUtils;
import com.dorvador.ofdview.tools.GsonUtils;
import com.dorvador.ofdview.tools.RecoverManager;
import com.dorvador.ofdview.tools.ScrollAnimator;
import com.dorvador.ofdview.tools.ZipUtils;
import com.dorvador.widgets.HandWriteView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import animation.AnimationCallback;
import animation.AnnotationAdapter2;
import animation.AnnotationEditListener;
import animation.AnnotationFilter;
import animation.AnnotationSelectListener;
import animation.CircleEventListener;
import animation.CompletionListener;
import animation.DismissListener;
import animation.DismissListener2;
import animation.DocumentLoadListener;
import animation.ErrorCallback;
import animation.ErrorListener;
import animation.FullscreenListener;
import animation.GestureCallback;
import animation.GestureEventListener;
import animation.LongPressListener;
import animation.MatrixChangeListener;
import animation.MotionListener;
import animation.NoteStroke;
import animation.PageStayListener;
import animation.PathSegmentListener;
import animation.ResetListener;
import animation.ScrollEventListener;
import animation.ScrollOffsetListener;
import animation.StrokeHolder;
import animation.TextListener;
import animation.ThumbnailChangedListener;
import animation.TouchEventListener;
import animation.UpdateListener;
import animation.ValueChangeListener;
import animation.ViewEventListener;
import textfield.ChildText;
import textfield.SelectedText;

/**
 * Layout that hosts the document content and the pen and handwriting views. Most getters pass
 * straight through to contentManager. Getters that read the document return null, or 0 for counts,
 * while no document is loaded.
 */
public class OFDViewCore extends FrameLayout implements DocumentLoadListener, ErrorCallback {
    private HandWriteView handWriteView;
    private String project;
    private float textLinespacing;
    private String renderCachePath;
    private boolean optionEnabled;
    private String signType;
    private ResetListener onLoadCompleteListener;
    private String signFontName;
    private FullscreenListener onFullscreenListener;
    private TouchEventListener onSingleTouchListener;
    private ScrollEventListener onDoubleTouchListener;
    private float signOffsetX;
    private LongPressListener onLongPressListener;
    private float signOffsetY;
    private ThumbnailChangedListener onThumbnailChangedListener;
    private ErrorListener onErrorListener;
    private ScrollAnimator scrollAnimator;
    private ScrollOffsetListener offsetChangeListener;
    private ContentManager contentManager;
    private boolean signFlag;
    private ViewEventListener onTouchScrollListener;
    private NoteAnnotationRenderer noteAnnotationRenderer;
    private Bitmap signBitmap;
    private GestureCallback onScrollListener;
    private TextMeasurer textMeasurer;
    private RectF signRectF;
    private ValueChangeListener onPageScrollListener;
    public RecoverManager recoverManager;
    private UpdateListener onModeListener;
    private MatrixChangeListener matrixChangeListener;
    private AnnotationEditListener onPenAnnotationChangeListener;
    private PageStayListener pageStayListener;
    public AnnotationAsyncTask annotAsyncTask;
    private float signIndentation;
    private GestureEventListener gestureEventListener;
    private float signAfterIndentation;
    private DismissListener onRecoveryChangeListener;
    private AnnotationAdapter2 annotationCallback;
    private AnnotationSelectListener onEraserAnnotationListener;
    private TextListener onEbenStrokeRecognizerListener;
    private View operateView;
    private CompletionListener onSignListener;
    private AnnotationModel reviseMoveAnnot;
    private DismissListener2 onClearAnnotationModelListener;
    private StrokeHolder onPenCacheListener;
    private MotionListener onClickScrollBarListener;
    private AnnotationFilter onReadOnlyCallback;
    private int writePlugin;
    private PathSegmentListener onGeoListener;
    private int operateUIMode;
    private PenViewApi penView;
    private PenPathManager penPathManager;
    public CircleEventListener circleListener;
    private String stickyFontName = "宋体";
    private float stickyFontSize = 18;
    private int stickyFontColor = Color.BLACK;
    private int ofdViewBackgroundColor = Color.LTGRAY;
    private int tempBoxColor = Color.parseColor("#30000000");
    private int portraitDistance = -1;
    private int portraitVelocity = -1;
    /**
     * Each of these three maps goes from a page index to annotation ids for that page. A page may
     * have no list at all. The remove methods lock on the map itself, so any other code touching a
     * map should lock on the same object.
     */
    private Map<Integer, List<Long>> filterHideTextIds = new HashMap<>();
    private Map<Integer, List<Long>> annotationIdsByPage = new HashMap<>();
    private Map<Integer, List<Long>> annotIdsByPage = new HashMap<>();
    private float operateViewVerticalMargin = 20;
    private float operateViewHorizontalMargin = 10;
    private boolean dirty = false;
    private boolean showPageNumber = true;
    private float operationAnnotMargin = 0.0f;
    private String userName = "";
    private String userID = "";
    private int signLocation = 2;
    private int signFontColor = Color.BLACK;
    private float signFontSize = 18;
    private String signFormat = "yyyy/MM/dd";
    private String signInsideHorizontal = "Right";
    private float signTimeIndentation = 0.5f;
    private float operationMaxRatio = 1;
    private float normalQuality = 0.4f;
    private float topCoverHeight = 0.0f;
    /**
     * Also used as the lock in importAnnotZip, so only one zip import runs at a time on this view.
     */
    private List<AnnotChangeModel> annotChangeModels = new ArrayList<>();

    public float getMinPenNoteAnnotHeight() {
        return contentManager.getMinPenNoteAnnotHeight();
    }

    public float getMinPenNoteAnnotWidth() {
        return contentManager.getMinPenNoteAnnotWidth();
    }

    public float getMinTextNoteAnnotHeight() {
        return contentManager.getMinTextNoteAnnotHeight();
    }

    public float getMinTextNoteAnnotWidth() {
        return contentManager.getMinTextNoteAnnotWidth();
    }

    public float getMinZoom() {
        return contentManager.getMinZoom();
    }

    public int getMode() {
        return contentManager.getMode();
    }

    public List<OperationAnnotation> getModifyQueue() {
        return recoverManager.getUndoOperations();
    }

    public float getNormalQuality() {
        return normalQuality;
    }

    public List<String> getOESPlugins() {
        if (getDocument() == null) return null;
        return getDocument().getOESPlugins();
    }

    public int getOfdViewBackgroundColor() {
        return ofdViewBackgroundColor;
    }

    public ScrollOffsetListener getOffsetChangeListener() {
        return offsetChangeListener;
    }

    public DismissListener2 getOnClearAnnotationModelListener() {
        return onClearAnnotationModelListener;
    }

    public MotionListener getOnClickScrollBarListener() {
        return onClickScrollBarListener;
    }

    public ScrollEventListener getOnDoubleTouchListener() {
        return onDoubleTouchListener;
    }

    public TextListener getOnEbenStrokeRecognizerListener() {
        return onEbenStrokeRecognizerListener;
    }

    public AnnotationSelectListener getOnEraserAnnotationListener() {
        return onEraserAnnotationListener;
    }

    public ErrorListener getOnErrorListener() {
        return onErrorListener;
    }

    public FullscreenListener getOnFullscreenListener() {
        return onFullscreenListener;
    }

    public PathSegmentListener getOnGeoListener() {
        return onGeoListener;
    }

    public ResetListener getOnLoadCompleteListener() {
        return onLoadCompleteListener;
    }

    public LongPressListener getOnLongPressListener() {
        return onLongPressListener;
    }

    public UpdateListener getOnModeListener() {
        return onModeListener;
    }

    public ValueChangeListener getOnPageScrollListener() {
        return onPageScrollListener;
    }

    public AnnotationEditListener getOnPenAnnotationChangeListener() {
        return onPenAnnotationChangeListener;
    }

    public StrokeHolder getOnPenCacheListener() {
        return onPenCacheListener;
    }

    public AnnotationFilter getOnReadOnlyCallback() {
        return onReadOnlyCallback;
    }

    public DismissListener getOnRecoveryChangeListener() {
        return onRecoveryChangeListener;
    }

    public GestureCallback getOnScrollListener() {
        return onScrollListener;
    }

    public CompletionListener getOnSignListener() {
        return onSignListener;
    }

    public TouchEventListener getOnSingleTouchListener() {
        return onSingleTouchListener;
    }

    public ThumbnailChangedListener getOnThumbnailChangedListener() {
        return onThumbnailChangedListener;
    }

    public ViewEventListener getOnTouchScrollListener() {
        return onTouchScrollListener;
    }

    public float getOperateLineWidth() {
        return contentManager.getOperateLineWidth();
    }

    public int getOperateUIMode() {
        return operateUIMode;
    }

    public View getOperateView() {
        return operateView;
    }

    public float getOperateViewHorizontalMagrin() {
        return operateViewHorizontalMargin;
    }

    public float getOperateViewVerticalMargin() {
        return operateViewVerticalMargin;
    }

    public float getOperationAnnotMargin() {
        return operationAnnotMargin;
    }

    public float getOperationMaxRatio() {
        return operationMaxRatio;
    }

    public int getOperationPoint() {
        return contentManager.getOperationPoint();
    }

    public String getOriginalInfo() {
        if (getDocument() == null) return null;
        return getDocument().getOriginalInfo();
    }

    public List<OutLine> getOutLine() {
        if (getDocument() == null) return null;
        return getDocument().getOutLine();
    }

    public int getPageCount() {
        return contentManager.getPageCount();
    }

    public Map<Integer, PageWH> getPageInfoMap() {
        return contentManager.getPageInfoMap();
    }

    public PenPathManager getPenPathManager() {
        return penPathManager;
    }

    public List<OneStroke> getPenPaths() {
        PenPathManager penPathManager = this.penPathManager;
        if (penPathManager != null) return penPathManager.getStrokes();
        return null;
    }

    public PenViewApi getPenWriteView() {
        return penView;
    }

    public int getPortraitDistance() {
        return portraitDistance;
    }

    public int getPortraitVelocity() {
        return portraitVelocity;
    }

    public String getProject() {
        return project;
    }

    public List<String> getPurposeAnnots() {
        if (getDocument() == null) return null;
        return getDocument().getPurposeAnnots();
    }

    public RecoverManager getRecoverManager() {
        return recoverManager;
    }

    public String getRenderCachePath() {
        return renderCachePath;
    }

    /**
     * Assumes the parent is an OFDView; any other parent throws ClassCastException.
     */
    public void getReviseAnnotation() {
        ((OFDView) getParent()).getReviseAnnotation();
    }

    public List<AnnotationModel> getReviseAnnotationList() {
        return ((OFDView) getParent()).getReviseAnnotationList();
    }

    public AnnotationModel getReviseMoveAnnot() {
        return reviseMoveAnnot;
    }

    public int getSearchNormalColor() {
        return contentManager.getSearchNormalColor();
    }

    public int getSearchSelectColor() {
        return contentManager.getSearchSelectColor();
    }

    public List<OFDSemantics> getSemantics() {
        if (getDocument() == null) return null;
        return getDocument().getSemantics();
    }

    public float getSignAfterIndentation() {
        return signAfterIndentation;
    }

    public Bitmap getSignBitmap() {
        return signBitmap;
    }

    public int getSignFontColor() {
        return signFontColor;
    }

    public String getSignFontName() {
        return signFontName;
    }

    public float getSignFontSize() {
        return signFontSize;
    }

    public String getSignFormat() {
        return signFormat;
    }

    public float getSignIndentation() {
        return signIndentation;
    }

    public String getSignInsideHorizontal() {
        return signInsideHorizontal;
    }

    public int getSignLocation() {
        return signLocation;
    }

    public float getSignOffsetX() {
        return signOffsetX;
    }

    public float getSignOffsetY() {
        return signOffsetY;
    }

    public RectF getSignRectF() {
        return signRectF;
    }

    public float getSignTimeIndentation() {
        return signTimeIndentation;
    }

    public String getSignType() {
        return signType;
    }

    public int getSignaturesCount() {
        if (getDocument() == null) return 0;
        return getDocument().getSignaturesCount();
    }

    public List<OFDSignature> getSignaturesInfo() {
        if (getDocument() == null) return null;
        return getDocument().getSignaturesInfo();
    }

    /**
     * Despite the name, this returns nothing. It makes noteAnnotationRenderer reload its
     * annotations.
     */
    public void getStetchAnnotation() {
        noteAnnotationRenderer.loadAnnotations();
    }

    public List<AnnotationModel> getStetchAnnotationList() {
        return noteAnnotationRenderer.getAnnotations();
    }

    public int getStickyFontColor() {
        return stickyFontColor;
    }

    public String getStickyFontName() {
        return stickyFontName;
    }

    public float getStickyFontSize() {
        return stickyFontSize;
    }

    public int getTempBoxColor() {
        return tempBoxColor;
    }

    public TextFragment getTextFieldCurrentTextChild() {
        AnnotationModel annotationModel = getAnnotationModel();
        // Only gives a result while the current annotation model is in an editable mode and is
        // taking text input. Otherwise it returns null.
        if (annotationModel != null && isInitialized() && isEditableMode(annotationModel.getMode()) && annotationModel.isTextInputing()) {
            ChildText currentChildText = annotationModel.getCurrentChildText();
            if (currentChildText != null) {
                // Positions are converted with the scale of the annotation's own page, not the
                // current zoom.
                return AnnotUtils.toTextFragment(currentChildText, getPageScale2(annotationModel.getPage()));
            }
        }
        return null;
    }

    public List<TextFragment> getTextFieldSelectText() {
        AnnotationModel annotationModel = getAnnotationModel();
        if (annotationModel != null && isInitialized() && isEditableMode(annotationModel.getMode()) && annotationModel.isTextInputing()) {
            List<SelectedText> selectText = annotationModel.getSelectText();
            if (selectText != null) {
                return AnnotUtils.toTextFragments(annotationModel.getPage(), selectText, (OFDView) getParent());
            }
        }
        return null;
    }

    public float getTextHeight() {
        return textMeasurer.getTextHeight();
    }

    public float getTextLinespacing() {
        return textLinespacing;
    }

    public List<AnnotationModel> getTopAnnotationModels() {
        return contentManager.getTopAnnotationModels();
    }

    public float getTopCoverHeight() {
        return topCoverHeight;
    }

    public Underline getUnderline() {
        return contentManager.getUnderline();
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public List<Integer> getVisiblePages() {
        return contentManager.getVisiblePages();
    }

    /**
     * Offsets are negative once the content has scrolled, so they are negated. For example,
     * offsets -300 and -1200 with a 1080x1920 content rect give left 300, top 1200, right 1380,
     * bottom 3120.
     */
    public RectF getVisibleRectfOfdView() {
        RectF rectF = new RectF();
        rectF.left = -getCurrentXOffset();
        rectF.top = -getCurrentYOffset();
        rectF.right = rectF.left + getContentRect().width();
        rectF.bottom = rectF.top + getContentRect().height();
        return rectF;
    }

    public int getWritePlugin() {
        return writePlugin;
    }

    public int getWriteTouchMode() {
        // The field is read once into a local, so the null check and the call see the same
        // instance.
        PenViewApi penView = this.penView;
        if (penView != null) {
            return penView.getWriteTouchMode();
        }
        // 0 means there is no pen view.
        return 0;
    }

    public float getZoom() {
        return contentManager.getZoom();
    }

    public void addEbenStrokes(List<EbenStroke> ebenStrokes, int pageNum) {
        recoverManager.recordEbenStrokes(ebenStrokes, pageNum);
    }

    public void drawPagePart(Canvas canvas, PagePart part) {
        contentManager.drawPagePart(canvas, part);
    }

    public OFDRectF getPageRectF(int page) {
        return contentManager.getPageRectF(page);
    }

    public void resetHandWrite() {
        handWriteView.reset();
    }

    public boolean isPenWriting() {
        return (penView != null) && (penView.isWriting());
    }

    public boolean isContentBusy() {
        return contentManager.isBusy();
    }

    public void jumpTo(int page, float xOffset, float yOffset) {
        contentManager.jumpTo(page, xOffset, yOffset);
    }

    public void removePendingId(int page, long id, boolean refresh) {
        synchronized (filterHideTextIds) {
            // The whole lookup and removal happens under the map's lock. The refresh runs after
            // the lock is released, so drawing never holds it.
            List<Long> pageIds = filterHideTextIds.get(page);
            if (pageIds != null) {
                // Boxing to Long selects List.remove(Object). A bare long would widen to a call to
                // remove(int index) and drop the wrong element.
                pageIds.remove(Long.valueOf(id));
            }
        }
        if (refresh) {
            // 刷新具体页面
            refreshPages(Arrays.asList(page));
        }
    }

    public void notifyMatrixChanged(float[] values) {
        // The listener is copied to a local so a concurrent setter cannot null it between the
        // check and the call. A null values array is silently ignored.
        MatrixChangeListener listener = this.matrixChangeListener;
        if (listener != null && values != null) {
            listener.onMatrixChanged(values);
        }
    }

    public void addWaterMark(String s1, String s2, float f1, float f2, int i1, int i2, float f3, float f4, String s3,
            List<Integer> pages) {
        // Does nothing while no document is loaded. The current user id is stored with the
        // watermark, and only the given pages are redrawn.
        if (getDocument() != null) {
            getDocument().addWaterMark(s1, s2, f1, f2, i1, i2, f3, f4, s3, pages, getUserID());
            refreshPages(pages);
        }
    }

    public void setScrollEnabled(boolean enabled) {
        contentManager.setScrollEnabled(enabled);
    }

    public List<OneStroke> getPagePenPaths(int page) {
        PenPathManager penPathManager = this.penPathManager;
        if (penPathManager != null) return penPathManager.getStrokes(page);
        return null;
    }

    public boolean importAnnotToFile(String path, List<AType> types, boolean flag) {
        return getDocument().importAnnotToFile(path, types, flag);
    }

    public boolean isWritePluginThree() {
        return writePlugin == 3;
    }

    public boolean isContentReady() {
        return contentManager.isReady();
    }

    public boolean moveTo(float x, float y, boolean flag) {
        return contentManager.moveTo(x, y, flag);
    }

    public void removeDeletedId(int page, long id, boolean refresh) {
        synchronized (annotIdsByPage) {
            List<Long> pageIds = annotIdsByPage.get(page);
            if (pageIds != null) {
                pageIds.remove(Long.valueOf(id));
            }
        }
        if (refresh) {
            // 刷新具体页面
            refreshPages(Arrays.asList(page));
        }
    }

    public void animateTo(float x, float y, AnimationCallback callback) {
        animateTo(x, y, callback, false);
    }

    /**
     * Adds an annotation and records one undo step. Returns the new id, or 0 when there is no
     * document, the annotation is null, or the document rejects it.
     */
    public long addAnnotation(int page, OFDAnnotation annotation, boolean refresh, NoteStroke stroke) {
        if (getDocument() == null) return 0L;
        if (annotation == null) return 0L;
        // The annotation is filled in and the custom parameter is applied before it is stored, so
        // the stored copy carries both.
        AnnotUtils.fillAnnotationInfo(this, annotation);
        AnnotUtils.putCustomParam(getAnnotCustomParamKey(), getAnnotCustomParamValue(), annotation);
        long annotId = getDocument().addAnnotation(page, annotation);
        if (annotId != 0L) {
            // Change code 1 marks the new annotation. Code 3 below marks the related annotation
            // that this add updated.
            notifyAnnotChanged(page, 1, annotId);
            AnnotationEditListener listener = this.onPenAnnotationChangeListener;
            if (listener != null) {
                // A new annotation is reported with id 0. A related annotation is reported with
                // its own id.
                listener.onAnnotationAdded(0L, annotation);
            }
            List<OFDAnnotation> list = new ArrayList<>();
            list.add(annotation);
            // 与新批注关联的批注：便签的父批注，或移入批注对应的移出批注
            OFDAnnotation relatedAnnotation;
            if (AnnotUtils.isStickyNote(annotation.getType(), annotation.getSubtype())) {
                // ParentID is read before updateStickyParent. The parent is fetched after it, so
                // the notification carries the updated parent.
                long parentId = annotation.getLongParameter("ParentID");
                getDocument().updateStickyParent(annotation);
                relatedAnnotation = getDocument().getOFDAnnotationByID(annotation.getPage(), parentId);
            } else if ("MovedIn".equals(annotation.getSubtype())) {
                // "index" is the page of the matching moved-out annotation and ConnectID is its
                // id. Both ends are linked before the pending move annotation is cleared.
                int pageIndex = annotation.getIntParameter("index");
                long moveOutAnnotId = annotation.getLongParameter("ConnectID");
                getDocument().setAnnotConnectInfo(pageIndex, moveOutAnnotId, page, annotId);
                setReviseMoveAnnot(null);
                relatedAnnotation = getAnnotationById(pageIndex, moveOutAnnotId);
            } else {
                relatedAnnotation = null;
            }
            if (relatedAnnotation != null) {
                list.add(relatedAnnotation);
                notifyAnnotChanged(relatedAnnotation.getPage(), 3, relatedAnnotation.getId());
                AnnotationEditListener relatedListener = this.onPenAnnotationChangeListener;
                if (relatedListener != null) {
                    relatedListener.onAnnotationAdded(relatedAnnotation.getId(), relatedAnnotation);
                }
                if (refresh) {
                    drawRect(relatedAnnotation.getBoundary(), relatedAnnotation.getPage(), false, null);
                }
            }
            // The new annotation and any related one go into a single undo operation with no
            // "before" list. One undo therefore reverts both.
            recoverManager.addOperation(null, list, 1);
            if (refresh) {
                // The stroke is wrapped in a one-element list even when it is null.
                drawRect(annotation.getBoundary(), page, true, Arrays.asList(new NoteStroke[]{stroke}));
            }
            // Revision annotations without a rectangle make the parent's revision list reload, but
            // only when the parent is interactive.
            if (isParentInteractive() && AnnotUtils.isRevisionWithoutRect(annotation.getSubtype(), annotation.getParameters())) {
                getReviseAnnotation();
            }
            if (isDisplayReady() && AnnotUtils.isExchangeLike(annotation.getSubtype(), annotation.getParameters())) {
                getStetchAnnotation();
            }
        }
        // This fires whenever page 0 was targeted, whether or not the add returned an id.
        if (page == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        return annotId;
    }

    public void addWaterMark(String s1, String s2, float f1, float f2, String s3, int i1, int i2, String s4, boolean z,
            int i3, boolean z1, int i4, List<Integer> pages) {
        // Same rules as the other addWaterMark: it needs a loaded document and redraws only the
        // given pages.
        if (getDocument() != null) {
            getDocument().addWaterMark(s1, s2, f1, f2, s3, i1, i2, s4, z, i3, z1, i4, pages, getUserID());
            refreshPages(pages);
        }
    }

    public void setZoomEnabled(boolean enabled) {
        contentManager.setZoomEnabled(enabled);
    }

    public Matrix getPageMatrix(int page) {
        return contentManager.getPageMatrix(page);
    }

    /**
     * 从zip包导入批注，包内json.data记录新增、修改、删除的批注
     */
    public boolean importAnnotZip(String zipPath) {
        // The zip is extracted into a fresh directory under the external cache, named by a random
        // UUID. Additions are applied first, then modifications, then deletions. Each step runs
        // without a redraw, and all pages are refreshed once at the end. It returns false if the
        // zip is missing, or if json.data is absent, empty or cannot be parsed.
        synchronized (annotChangeModels) {
            if (new File(zipPath).exists()) {
                String dirPath = getContext().getExternalCacheDir().getAbsolutePath() + "/importZip/"
                        + UUID.randomUUID().toString();
                File dir = new File(dirPath);
                // Clears anything already at this path, so the extraction starts from an empty
                // directory.
                if (dir.exists()) {
                    FileUtils.deleteFile(dir.getAbsolutePath());
                }
                dir.mkdirs();
                ZipUtils.unzip(zipPath, dirPath);
                File jsonFile = new File(dir, "json.data");
                if (!jsonFile.exists()) {
                    return false;
                }
                String jsonText = AnnotUtils.readFile(jsonFile.getAbsolutePath());
                if (TextUtils.isEmpty(jsonText)) {
                    return false;
                }
                AnnotZipJson json = GsonUtils.fromJson(jsonText, AnnotZipJson.class);
                if (json == null) {
                    return false;
                }
                List<OFDAnnotation> add = json.add;
                if (add != null) {
                    for (OFDAnnotation annotation : add) {
                        // Appearance images are resolved against the extracted directory. The
                        // directory must therefore stay in place until every add and modify has
                        // run.
                        addAppearanceImages(annotation, dirPath);
                        addAnnotation(annotation.getPage(), annotation, false, null);
                    }
                }
                List<OFDAnnotation> modify = json.modify;
                if (modify != null) {
                    for (OFDAnnotation annotation : modify) {
                        addAppearanceImages(annotation, dirPath);
                        modifyAnnotation2(annotation.getPage(), annotation, false, null);
                    }
                }
                List<AnnotZipJson.Delete> delete = json.delete;
                if (delete != null) {
                    for (AnnotZipJson.Delete deleteItem : delete) {
                        // Deletions go through the undo path, so each one can be reverted like a
                        // manual delete.
                        deleteAnnotationWithUndo(deleteItem.PageIndex, deleteItem.Id, false);
                    }
                }
                refreshPages(null);
                // The extracted files are deleted only after all three lists have been applied.
                if (dir.exists()) {
                    FileUtils.deleteFile(dir.getAbsolutePath());
                }
                return true;
            }
        }
        return false;
    }

    public boolean isWritePluginFour() {
        return writePlugin == 4;
    }

    public boolean hasPenContent() {
        PenViewApi penView = this.penView;
        if (penView != null) {
            return penView.hasContent();
        }
        return false;
    }

    public void moveContent(float x, float y) {
        contentManager.moveContent(x, y);
        PenViewApi penView = this.penView;
        // Only with writePlugin 1 does the pen view follow the content. Its margins are set to the
        // content rect's left and top, truncated to int.
        if (penView != null && writePlugin == 1) {
            // 书写视图跟随内容区域位置
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((View) penView).getLayoutParams();
            layoutParams.leftMargin = (int) getContentRect().left;
            layoutParams.topMargin = (int) getContentRect().top;
            ((View) this.penView).setLayoutParams(layoutParams);
        }
    }

    public void removeAnnotationId(int page, long id, boolean refresh) {
        // Same locking rule as the other remove methods: remove under the map's lock, and refresh
        // outside it.
        synchronized (annotationIdsByPage) {
            List<Long> pageIds = annotationIdsByPage.get(page);
            if (pageIds != null) {
                pageIds.remove(Long.valueOf(id));
            }
        }
        if (refresh) {
            // 刷新具体页面
            refreshPages(Arrays.asList(page));
        }
    }

    public void animateTo(float x, float y, AnimationCallback callback, boolean flag) {
        // The flag is passed through unchanged to scrollAnimator.
        scrollAnimator.animateTo(x, y, callback, flag);
    }
}
