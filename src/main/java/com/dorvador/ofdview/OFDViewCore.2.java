package com.dorvador.ofdview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dorvador.api.OFDStream;
import com.dorvador.api.callback.OnSearchCallback;
import com.dorvador.ofdview.content.ContentRenderer;
import com.dorvador.ofdview.content.NoteAnnotationRenderer;
import com.dorvador.ofdview.content.PenPathManager;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDSemantics;
import com.dorvador.ofdview.document.models.Seal;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.document.models.SealInfo;
import com.dorvador.ofdview.document.models.SearchTextLine;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.document.models.graphic.OFDImage;
import com.dorvador.ofdview.models.AnnotChangeModel;
import com.dorvador.ofdview.models.AnnotZipJson;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.SearchText;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.revise.ReviseView;
import com.dorvador.ofdview.scrollbar.ScrollHandle;
import com.dorvador.ofdview.tasks.AnnotationAsyncTask;
import com.dorvador.ofdview.tasks.DecodingTask;
import com.dorvador.ofdview.tasks.EraserTask;
import com.dorvador.ofdview.tasks.MagnifierRenderTask;
import com.dorvador.ofdview.textdocument.SlidingPanel;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.FileUtils;
import com.dorvador.ofdview.tools.GsonUtils;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.RecoverManager;
import com.dorvador.ofdview.tools.ZipUtils;
import com.dorvador.widgets.HandWriteView;
import com.dorvador.widgets.topview.TopLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import animation.AnimationCallback;
import animation.CircleSelectListener;
import animation.DismissListener;
import animation.DocumentLoadListener;
import animation.DocumentLoader;
import animation.ErrorCallback;
import animation.ErrorListener;
import animation.IndexedResultListener;
import animation.LongPressListener;
import animation.MotionListener;
import animation.NoteStroke;
import animation.PageStayListener;

public class OFDViewCore extends FrameLayout implements DocumentLoadListener, ErrorCallback {
    private static final String TAG = "OFDViewCore";
    private DecodingTask loadTask;

    private RectF contentRect;

    public CircleSelectListener circleListener;
    private boolean autoValid = false;
    private SlidingPanel decorationPainter;
    private String cacheDirPath;
    private boolean cacheEnabled = true;
    private Bitmap cacheBitmap;


    private boolean autoFit = true;


    private boolean dirty2;
    private float lastZoom;
    private boolean openingDocView;

    private boolean clickEmptySave = true;
    private boolean pendingRender;

    private ExecutorService executor;

    private boolean paused = false;

    private int currentPage;
    private int pageCount;
    private String documentPath;
    private long loadCount;
    private ErrorListener errorListener;
    private LongPressListener longPressListener;
    private MotionListener motionListener;
    private PageStayListener pageStayListener;
    private boolean recycled = false;
    private HashMap<Integer, Boolean> pageRenderedMap = new HashMap<>();
    private HashMap<Integer, Boolean> pageEnabledMap = new HashMap<>();
    private Map<Integer, List<Long>> pageAnnotIds = new HashMap<>();
    private boolean selectionEnabled = false;
    private boolean autoSaveEnabled = true;
    private boolean annotationsEnabled = true;
    private String keywordText = "";
    private String labelText = "";
    private String signerText = "";
    private float alignRatio = 0.5F;
    private boolean annotationSelectable = true;
    private float maskAlpha = 0.4F;
    private float offsetX = 0.0F;
    private float bottomCoverHeight = 0.0F;

    public void setAnnotationVisible4(boolean visible) {
        contentManager.refreshLayout(visible);
    }

    public boolean hasPendingChanges() {
        return contentManager.hasPendingChanges();
    }

    /**
     * Ignored when no annotationTaskRunner is set.
     */
    public void notifyAnnotationMove(AnnotationModel annotation, float luX, float luY) {
        if (annotationTaskRunner != null)
            annotationTaskRunner.request(annotation, luX, luY);
    }


    private boolean autoVoiceLocation;
    public void setRecording(boolean recording){
        autoValid = recording;
    }

    public EraserTask loadTaskRunner;


    public MagnifierRenderTask annotationTaskRunner;

    private boolean editable = false;
    /**
     * Only a modified model is saved; an unmodified one returns 0 without touching contentManager.
     */
    public int saveAnnotation(AnnotationModel model, boolean flag1, boolean flag2) {
        if (model.isModify()) {
            return contentManager.saveAnnotation(model, flag1, flag2);
        }
        return 0;
    }


    private boolean annotationVisible = false;
    public boolean isAnnotationVisible() {
        return clickEmptySave;
    }

    public void applyAnnotations(int pageIndex, int width, List<NoteStroke> noteStrokes) {
        contentManager.recyclePagePart(pageIndex, width, noteStrokes);
    }

    public void clearAnnotations2() {
        contentManager.clearAnnotationState();
    }

    public List<OFDAnnotation> getAnnotationsByPage(List<Integer> pageIndices) {
        return contentManager.filterAnnotations(pageIndices);
    }
    public void setEditable(boolean edit) {
        editable = edit;
    }

    private String project;
    private boolean openAnnotEditable;

    private float offsetRatio = 0;

    private ContentRenderer contentManager;
    private NoteAnnotationRenderer contentTool;

    private List<String> pendingPages;
    private boolean layoutLocked;

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public boolean isLayoutLocked() {
        return layoutLocked;
    }

    public boolean isOpeningDocView() {
        return openingDocView;
    }

    public boolean isAutoSaveEnabled() {
        return autoSaveEnabled;
    }

    public void refreshDisplay() {
        updatePages(canEditAnnotations(), false, true, null, false);
    }

    public void setThumbnailVisible(boolean visible) {
        contentTool.setEnabled(visible);
    }

    /**
     * Returns null when no document is open.
     */
    public byte[] exportToBuffer(String pageRange, boolean flag2, boolean flag3, int[] level) {
        if (getDocument() == null) {
            return null;
        }

        // collectAnnotations, getVisiblePageCount and waitForTasks run, in this order, before
        // every save and export path in this class. The document is written only after the view's
        // annotation work has been gathered and awaited.
        collectAnnotations();
        getVisiblePageCount();
        waitForTasks();

        byte[] pdfBytes = getDocument().saveToBuffer(pageRange, flag2, flag3, level);
        return pdfBytes;

    }
    public void refreshPages(List<Integer> pageIndices) {
        refreshPagesWithMode(pageIndices, 0);
    }
    public void drawPageBitmap(int pageIndex, List<Integer> flags, float x, float y, int patternType, RectF region, Bitmap colorBitmap, String color) {
        contentManager.drawPageBitmap(pageIndex, flags, x, y, patternType, region, colorBitmap, color);
    }
    public void drawPageText(int pageIndex, List<Integer> flags, float x, float y, int patternType, RectF region, String text, String color) {
        contentManager.drawPageText(pageIndex, flags, x, y, patternType, region, text, color);
    }

    /**
     * The close runs on a new thread, so this call returns before the document is closed.
     */
    public void closeDocumentAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getDocument() != null)
                    getDocument().close();
            }
        }).start();
    }

    /**
     * Loading requires recycled to be true and clears it at once. A second load without recycling
     * therefore throws. loadCount is incremented even when the call throws.
     */
    public void load(DocumentLoader loader) {
        Log.i(TAG, "load : loggger=" + Dom.isLogger);
        loadCount += 1L;
        if (!recycled) {
            throw new IllegalStateException("Don't call load on a OFD View without recycling it first.");
        }
        recycled = false;
        DecodingTask task = loadTask = new DecodingTask(this, loader, this, this);
        try {
            // A failure to start the task goes to errorListener when one is set; otherwise it is
            // dropped. In both cases recycled stays false.
            task.executeOnExecutor(executor, new Void[0]);
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onError(e);
            }
        }
    }

    /**
     * Any existing hand-write view is removed first, so at most one is attached. Redo history is
     * cleared before a new full-size gray view is bound to the page. Its dismiss is forwarded to
     * recoveryChangeListener when one is set.
     */
    public void startHandWrite(int currentPage, OFDRectF ofdRectF) {
        if (isWriteViewShowing()) {
            removeView(handWriteView);
        }
        toolManager2.clearRedo();
        handWriteView = new HandWriteView(getContext());
        LayoutParams layoutParams =  new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        handWriteView.setLayoutParams(layoutParams);
        addView(handWriteView);
        handWriteView.setBackgroundColor(Color.GRAY);
        handWriteView.bindPage(this, currentPage, ofdRectF);
        handWriteView.setOnRecoveryChangeListener(new DismissListener() {
            @Override
            public void onDismiss() {
                if (recoveryChangeListener != null) {
                    recoveryChangeListener.onDismiss();
                }
            }
        });
        hideSignPanel();
    }

    /**
     * Returns 0 when the cache is empty, when there is no annotation model, or when the model is
     * unmodified. Otherwise it returns the handle from contentManager.
     */
    public int saveAnnotations(boolean async) {
        if (isCacheEmpty()){
            return 0;
        }
        if (getAnnotationModel() != null) {
            // Wait until the model has finished saving
            while(getAnnotationModel().isSaving()) {

            }
            if (getAnnotationModel().isModify()) {
                return contentManager.getCurrentAnnotationHandle(async);
            }
        }
        return 0;
    }

    public void updatePage(int pageIndex) {
        contentManager.updatePage(pageIndex);
    }

    public void invalidatePageRect(int pageIndex, OFDRectF rect) {
        contentManager.invalidatePageRect(pageIndex, rect);
    }

    public long addInkAnnotation(int pageIndex, List<OneStroke> strokes) {
        return contentManager.addInkAnnotation(pageIndex, strokes);
    }

    /**
     * Strokes are dropped when there is no ink view. They are added with false as the second
     * argument.
     */
    public void drawStrokes(List<OneStroke> strokes) {
        if (inkView != null) {
            inkView.addStrokes(strokes, false);
        }
    }

    public boolean handleTouch(MotionEvent event, boolean z) {
        return contentManager.handleTouch(event, z);
    }

    public boolean exportAnnotations(String pageRange, List<AType> aTypeList) {
        collectAnnotations();
        getVisiblePageCount();
        waitForTasks();

        return getDocument().exportAnnotToFile(pageRange, aTypeList);
    }

    private boolean fill;

    public boolean saveAs(String filePath, String pageRange, boolean flag1, boolean flag2, boolean flag3, int[] pageArray) {
        if (getDocument() == null) {
            return false;
        }
        // toolManager2.onSaved is called only when saveAs succeeds, so a failed save leaves its
        // state unchanged.
        collectAnnotations();
        getVisiblePageCount();
        waitForTasks();
        boolean result = getDocument().saveAs(filePath, pageRange, flag1, flag2, flag3, pageArray);
        if (result) {
            toolManager2.onSaved();
        }
        return result;
    }

    /**
     * Returns false when no document is open. A success is only logged; no other state changes.
     */
    public boolean saveToStream2(OFDStream stream, String rangeText, boolean useXfdf, boolean flattenFeatures, int[] pageArray) {
        if (getDocument() == null) {
            return false;
        }

        // Sync annotations before save
        collectAnnotations();
        getVisiblePageCount();
        waitForTasks();

        boolean result = getDocument().saveToStream(stream, rangeText, useXfdf, flattenFeatures, pageArray);
        if (result) {
            DebugLogger.info(TAG, "ofdview save success!");
        }
        return result;
    }

    public void deleteAnnotationItem(OFDAnnotation annot) {
        contentManager.loadAnnotation(annot);
    }

    public AnnotationAsyncTask annotAsyncTask;

    public void resetTopLayout() {
        if (topLayout != null) topLayout.loadNotes();
    }

    /**
     * A null list becomes a null map, which redraws every visible page. Otherwise each index maps
     * to null strokes, so duplicate indices collapse into one entry. An empty list yields an empty
     * map: no page is rendered, but the cache is still recycled and updatePages still runs.
     */
    public void refreshPagesWithMode(List<Integer> pageIndices, int mode) {
        HashMap<Integer,List<NoteStroke>> hashMap = null;
        if (pageIndices != null) {
            hashMap = new HashMap<Integer, List<NoteStroke>>();
            for (int i = 0; i < pageIndices.size(); i++) {
                hashMap.put(pageIndices.get(i), null);
            }
        }
        redrawPages(hashMap, mode, false);
    }

    /**
     * Never returns null. The list is empty when there is no document or the search yields no
     * lines. Each line maps to one SearchText with its page, text and rects.
     */
    public List<SearchText> searchTextList(String text, String searchScope, boolean matchCase, boolean wholeWords, boolean allowOverlap, boolean autoPlay, boolean isRegex, OnSearchCallback callback) {
        List<SearchText> result = new ArrayList<>();
        if (getDocument() != null) {
            List<SearchTextLine> lines = getDocument().searchText(text, searchScope, matchCase, wholeWords, allowOverlap, autoPlay, isRegex, callback);
            if (lines != null) {
                for (int i = 0; i < lines.size(); i++) {
                    SearchTextLine line = lines.get(i);
                    SearchText searchText = new SearchText();
                    searchText.setPage(line.getPageIndex());
                    searchText.setText(line.getText());
                    searchText.setRects(line.getRects());
                    result.add(searchText);
                }
            }
        }
        return result;
    }

    /**
     * Stale cache entries are cleared and every page outside the visible set is recycled before
     * anything is drawn. A null map redraws every visible page. A non-null map redraws only its
     * keys. The current page always goes first. Keys that are not visible are never rendered;
     * their strokes go to OfdUtils.runFirstCallbacks instead. The final call passes isEndLoop as
     * disableCache and asks for a synced refresh for every mode except 1.
     */
    public void redrawPages(Map<Integer, List<NoteStroke>> pageChanges, int renderMode, boolean isEndLoop) {
        List<Integer> visiblePages = OfdUtils.getVisiblePageIndicesFromCore(this);

        getCacheManager().clearEvicted();
        getCacheManager().markActiveDiscarded();

        getCacheManager().recyclePagesNotIn(visiblePages);

        if (pageChanges == null) {
            // Draw the current page first
            renderPage(getCurrentPage(), renderMode, null);
            for (int i = 0; i < visiblePages.size(); i++) {
                int visiblePage = visiblePages.get(i);
                if (visiblePage != getCurrentPage()) {
                    renderPage(visiblePage, renderMode, null);
                }
            }
        } else {
            Set<Integer> keys = pageChanges.keySet();
            if (keys.contains(getCurrentPage())) {// Draw the current page first
                renderPage(getCurrentPage(), renderMode, pageChanges.get(getCurrentPage()));
            }
            for (Integer key : keys) {
                if (key != getCurrentPage()) {
                    if (visiblePages.contains(key)) {
                        renderPage(key, renderMode, pageChanges.get(key));
                    } else {
                        // The page is not visible, release its items directly
                        OfdUtils.runFirstCallbacks(pageChanges.get(key));
                    }
                }
            }
        }

        updatePages(canEditAnnotations(), isEndLoop, renderMode != 1, pageChanges, false);
    }

    /**
     * Both the optimal and the actual page size must be known, and a relative rect must be
     * computable. Otherwise nothing is drawn and the strokes are not released. The relative rect
     * holds fractions of the page, scaled by the actual width and height. For example, left 0.25
     * and right 0.75 on an 800-wide page give 200 and 600.
     */
    public void renderPage(int pageIndex, int renderMode, List<NoteStroke> noteStrokes) {
        float[] optimalSize = getMapOptimalPagesWH().get(pageIndex);
        float[] pageSize = getMapPagesWH().get(pageIndex);
        OFDRectF relativeRectF;
        OFDRectF offsetRectF = null;
        if (optimalSize != null && pageSize != null
                && (relativeRectF = OfdUtils.computePageRectFromCore(this, pageIndex, optimalSize)) != null) {
            // Scale the relative rect to the page size
            offsetRectF = new OFDRectF(relativeRectF.left * pageSize[0], relativeRectF.top * pageSize[1],
                    relativeRectF.right * pageSize[0], relativeRectF.bottom * pageSize[1]);
        }

        if (offsetRectF != null) {
            drawRectWithOffset(offsetRectF, pageIndex, false, renderMode, noteStrokes);
        }
    }

    public boolean isRecycled() {
        return recycled;
    }

    public RecoverManager toolManager2;
    private HandWriteView handWriteView;
    private DismissListener recoveryChangeListener;

    private PenPathManager inkView;
    private TopLayout topLayout;
    private ScrollHandle scrollHandle;

    /**
     * A successful signature redraws every visible page through refreshPages(null). A failure
     * leaves the display untouched.
     */
    public boolean signByKeyword(String keyword,
                                 boolean isRegex,
                                 String time,
                                 boolean need,
                                 boolean ofdTime,
                                 boolean maskImage,
                                 boolean matchCase,
                                 int flag,
                                 String label,
                                 String signerName,
                                 IndexedResultListener onLocationResultListener) {
        if (getDocument() == null)
            return false;
        boolean signSuccess = getDocument().keyWordSignatureSign(keyword, isRegex, time, need, ofdTime, maskImage, matchCase, flag,  label, signerName, onLocationResultListener, isReady());
        if (signSuccess) {
            refreshPages(null);

        }
        return signSuccess;
    }


    private List<AnnotChangeModel> appliedChanges = new ArrayList<>();

    /**
     * Packs the changed annotations and their image resources into a zip file.
     * @return the zip path, or null when nothing was exported
     */
    public String exportAnnotPackage(String savePath) {
        // The lock on appliedChanges serialises exports. The AnnotPackage staging folder is
        // deleted and recreated on every call, even when there are no changes. In that case null
        // is returned and the empty folder is left behind.
        synchronized (appliedChanges) {
            String exportDir = getContext().getExternalCacheDir().getAbsolutePath() + "/exportZip";
            File annotPackage = new File(exportDir, "AnnotPackage");
            if (annotPackage.exists()) {
                FileUtils.deletePath(annotPackage.getAbsolutePath());
            }
            annotPackage.mkdirs();
            if (appliedChanges.size() > 0) {
                AnnotZipJson annotZipJson = new AnnotZipJson();
                for (AnnotChangeModel model : appliedChanges) {
                    // Type 1 entries go to the add list and type 3 entries to the modify list.
                    // Every other type is written as a delete carrying only the page and id. An
                    // add or modify whose annotation can no longer be found is skipped without
                    // notice.
                    if (model.getType() == 1 || model.getType() == 3) {
                        OFDAnnotation modifiedAnnot = getAnnotationById(model.getPage(), model.getId());
                        if (modifiedAnnot != null) {
                            // Image resources are always packed for type 1. For type 3 they are
                            // packed only when isModifyResource is set. The image objects returned
                            // by getAnnotationById are updated in place.
                            if (model.isModifyResource() || model.getType() == 1) {
                                List<GraphicUnit> resBody = modifiedAnnot.getAppearance();
                                if (resBody != null) {
                                    for (int i = 0; i < resBody.size(); i++) {
                                        if (resBody.get(i) instanceof OFDImage) {
                                            long resId = ((OFDImage) resBody.get(i)).getResourceID();
                                            byte[] resData = getDocument().getResource(modifiedAnnot.getDocIndex(), resId);
                                            String resExt = getDocument().getResourceType(modifiedAnnot.getDocIndex(), resId);
                                            String resFilePath = OfdUtils.saveBytesWithRandomName(new File(annotPackage, "res").getAbsolutePath(), resData, resExt);
                                            if (!TextUtils.isEmpty(resFilePath)) {
                                                // The entry is the file path with the staging folder
                                                // prefix removed. For example,
                                                // "<dir>/AnnotPackage/res/a.png" becomes
                                                // "/res/a.png". The resource ID is then nulled, so
                                                // the JSON points at the packed file instead. When
                                                // the save returns an empty path, the image keeps
                                                // its original resource ID.
                                                String relativePath = resFilePath.substring(annotPackage.getAbsolutePath().length());
                                                ((OFDImage) resBody.get(i)).setResourceEntry(relativePath);
                                                ((OFDImage) resBody.get(i)).setResourceID(null);
                                            }
                                        }
                                    }
                                }
                            }
                            if (model.getType() == 1) {
                                annotZipJson.add.add(modifiedAnnot);
                            } else if (model.getType() == 3) {
                                annotZipJson.modify.add(modifiedAnnot);
                            }
                        }
                    } else {
                        AnnotZipJson.Delete deleteData = new AnnotZipJson.Delete();
                        deleteData.PageIndex = model.getPage();
                        deleteData.Id = model.getId();
                        annotZipJson.delete.add(deleteData);
                    }
                }
                // The JSON is written as json.data at the package root, beside res/. It is zipped
                // to savePath, or to exportDir/AnnotPackage.zip when savePath is empty. The
                // staging folder is removed whether or not zipping succeeded, and null is returned
                // on failure.
                OfdUtils.writeStringToFile(GsonUtils.toJson(annotZipJson), annotPackage.getAbsolutePath(), "json.data");
                File exportFile = null;
                if (TextUtils.isEmpty(savePath)) {
                    exportFile = new File(exportDir, "AnnotPackage.zip");
                } else {
                    exportFile = new File(savePath);
                }
                boolean exportResult = ZipUtils.zipDirectory(annotPackage.getAbsolutePath(), exportFile.getAbsolutePath());
                if (annotPackage.exists()) {
                    FileUtils.deletePath(annotPackage.getAbsolutePath());
                }
                if (exportResult) {
                    return exportFile.getAbsolutePath();
                }
            }
            return null;
        }
    }

    public boolean isDirty() {
        return dirty2;
    }

    /**
     * The static label clear runs even with no open document. Only the redraw depends on one being
     * open.
     */
    public void clearSignDate(String label) {
        Document.clearSignDate(label);
        if (getDocument() != null) {
            refreshPages(null);
        }
    }

    public boolean hasUnsavedChanges() {
        return contentManager.hasUnsavedChanges();
    }

    /**
     * Returns false when no document is open.
     */
    public boolean exportAttachment2(int page, int index, String saveName) {
        if (getDocument() == null)
            return false;
        boolean attchSave = getDocument().exportAttachment(page, index, saveName);
        return attchSave;
    }



    public void releaseOverlay() {
        if (circleListener != null)
            circleListener.onCircleCleared();
    }

    public float[] convertPoint(float x, float y, int pageIndex) {
        return contentManager.getPagePointCoords(x, y, pageIndex, getZoom());
    }

    public void setWritePen(boolean paused) {
        this.paused = paused;
    }

    public boolean dispatchTouch(MotionEvent event, boolean z2) {
        return contentManager.dispatchTouch(event, z2);
    }

    public boolean isAnnotationVisible2() {
        return annotationVisible;
    }

    public void setAnnotationVisible2(boolean annotationVisible) {
        this.annotationVisible = annotationVisible;
    }

    public void clearPenStrokes() {
        contentManager.resetCache();
    }

    /**
     * Returns null when no document is open.
     */
    public SealImage findSealImage(String sealId, String date, IndexedResultListener onLocationResultListener) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getSealImage(sealId, date, onLocationResultListener);
    }

    /**
     * Requires the parent to be an OFDView; any other parent makes the cast throw. Returns null
     * when there is no revise view.
     */
    public Paint getReviseStrokePaint(boolean strokePaint) {
        ReviseView reviseView = ((OFDView) getParent()).getReviseView();
        if (reviseView != null) {
            return reviseView.getBorderPaint(strokePaint);
        }
        return null;
    }

    /**
     * Same parent requirement as getReviseStrokePaint. Returns null when there is no revise view.
     */
    public Paint getReviseHighlightPaint(boolean highlightPaint) {
        ReviseView reviseView = ((OFDView) getParent()).getReviseView();
        if (reviseView != null) {
            return reviseView.getFillPaint(highlightPaint);
        }
        return null;
    }

    public boolean isPenWriting() {
        if (penView != null) {
            return penView.isWriting();
        }
        return false;
    }

    public boolean isRecognizing() {
        if (penView != null) {
            return penView.isRecognizing();
        }
        return false;
    }

    public boolean isPenActive() {
        if (penView != null) {
            return penView.isActive();
        }
        return false;
    }

    /**
     * Only a PenWriteView accepts a write mode. Any other pen view ignores the call.
     */
    public void setPenWriteMode(boolean writeMode) {
        if (penView != null && penView instanceof PenWriteView) {
            ((PenWriteView) penView).setWriteMode(writeMode);
        }
    }

    /**
     * Returns null when no document is open.
     */
    public SealInfo findSealInfo(String sealID, String date, IndexedResultListener onLocationResultListener) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getSealInfo(sealID, date, onLocationResultListener);
    }


    public void hideScrollHandle() {
        if (scrollHandle != null)
            scrollHandle.detach();
    }

    public void removeHandWriteView() {
        if (isWriteViewShowing()) {
            removeView(handWriteView);
        }

    }

    /**
     * Returns false when no document is open.
     */
    public boolean exportPicture2(String pageRange, String format, String savePath, String fileName, boolean randomName, int dpi, int quality, int flag) {
        if (getDocument() == null)
            return false;
        boolean pictSave = getDocument().exportPicture(pageRange, format, savePath, fileName, randomName, dpi, quality, flag);

        return pictSave;
    }

    private PenViewApi penView;

    /**
     * Entries in pageEnabledMap override the default. Pages never put in the map are reported as
     * visible.
     */
    public boolean isPageVisible(int pageIndex) {
        if (pageEnabledMap.containsKey(pageIndex)) {
            return pageEnabledMap.get(pageIndex);
        } else {
            return true;//默认可见
        }
    }

    /**
     * Returns null when no document is open.
     */
    public List<Seal> getSealList2(String seq, IndexedResultListener onLocationResultListener) {
        if (getDocument() == null) return null;

        return getDocument().getSealList(seq, onLocationResultListener);
    }

    /**
     * Returns null when no document is open.
     */
    public List<OFDSemantics> getPageSemantics(int pageIndex) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getSemantics(pageIndex);
    }

    /**
     * Does nothing when no document is open.
     */
    public void loginSecure(String user, String password) {
        if (getDocument() == null) {
            return;
        }
        getDocument().loginOES(user, password);
    }

    /**
     * Events reach the pen view only while it has a parent view.
     */
    public void dispatchDocumentTouch(MotionEvent event) {
        if (penView != null && penView.getParentView() != null) {
            penView.dispatchEvent(event);
        }
    }

    public void lockAnnotation(AnnotationModel model) {
        if (getDocument() == null) {
            return;
        }
        // For an unsaved model, pending tasks are awaited, and the lock and record removal happen
        // only when the id is non-zero. The id is read before closeAnnotationModel, and that value
        // is what gets removed from toolManager2.
        if (model.isNoSave()) {
            getVisiblePageCount();
            waitForTasks();
            if (model.getId() != 0L) {
                long id = model.getId();
                getDocument().lockAnoot(model.getPage(), model.getId());
                closeAnnotationModel();
                toolManager2.removeRecord(id);
            }
        } else {
            getDocument().lockAnoot(model.getPage(), model.getId());
            closeAnnotationModel();
        }
        // Only a change on page 0 notifies the thumbnail listener. The change notification with
        // type 3 is sent on every path, including an unsaved model with id 0 where nothing was
        // locked.
        if (model.getPage() == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        notifyAnnotChanged(model.getPage(), 3, model.getId());
    }

    public void setPanelExpanded(boolean expanded, AnimationCallback callback) {
        decorationPainter.setExpanded(expanded, callback);
    }

    public void setAnnotationEditable(boolean editable) {
        contentManager.setAnnotationEditable(editable);
    }

    public boolean isAnnotationModifiable(int pageIndex, long annotationId, boolean updateRenderer) {
        return setAnnotationVisible3(pageIndex, annotationId, updateRenderer, true);
    }

    public boolean isAutoFit2() {
        return autoFit;
    }

    /**
     * When disableCache is true, setAnnotationVisible4 and its layout refresh are skipped. Only
     * the content refresh runs.
     */
    public void updatePages(boolean renderAnnot, boolean disableCache, boolean vsSync, Map<Integer, List<NoteStroke>> pageChanges, boolean vsHandler) {
        contentManager.refreshView(renderAnnot, pageChanges, vsSync, vsHandler);
        if (!disableCache) {
            setAnnotationVisible4(renderAnnot);
        }
    }

    public long addTextAnnotation(int pageIndex, float x, float y, String text) {
        return contentManager.addTextAnnotation(pageIndex, x, y, text);
    }

    /**
     * Requires loadTaskRunner to be set, since it is called without a null check.
     */
    public void eraseAnnotationArea(int pageIndex, OFDRectF rect, long annotId) {
        loadTaskRunner.erase(pageIndex, rect, annotId);
    }

    public void drawOverlayBitmap(Bitmap bitmap, float x, float y) {
        contentManager.drawOverlayBitmap(bitmap, x, y);
    }

    public boolean isCacheEmpty() {
        return contentManager.isCacheEmpty();
    }

    public void updatePageStrokes(Map<Integer, List<NoteStroke>> pageChanges) {
        contentManager.updatePageStrokes(pageChanges);
    }

    /**
     * The frame is shown only when the top layout is active and present. Otherwise the call does
     * nothing.
     */
    public void showAnnotationFrame(int pageIndex, float x, float y, OFDRectF rect, OFDRectF pageRect, boolean flag, long annotId, List<NoteStroke> items) {
        if (isTopLayoutActive()) {
            if (topLayout != null) {
                topLayout.showAnnotationFrame(pageIndex, x, y, rect, pageRect, flag, annotId, items);
            }
        }
    }

}
