package com.dorvador.ofdview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorvador.api.OFDStream;
import com.dorvador.api.callback.OnSearchCallback;
import com.dorvador.api.model.OFDAction;
import com.dorvador.api.model.OFDDest;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.cmd.Signature;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.Attachment;
import com.dorvador.ofdview.document.models.FileResource;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDBookMark;
import com.dorvador.ofdview.document.models.OFDFont;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDSemantics;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.OesCert;
import com.dorvador.ofdview.document.models.OutLine;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.Seal;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.document.models.SealInfo;
import com.dorvador.ofdview.document.models.VerifyInfo;
import com.dorvador.ofdview.document.models.VirtualDocInfo;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.EbenStroke;
import com.dorvador.ofdview.models.OperationAnnotation;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.models.RotateDegreeModel;
import com.dorvador.ofdview.models.SearchText;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.models.Underline;
import com.dorvador.ofdview.ofdonline.OnlineFileSession;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.revise.ReviseView;
import com.dorvador.ofdview.tasks.AnnotationAsyncTask;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.PagePartCache;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.RecoverManager;
import com.dorvador.widgets.WidgetWriteView;
import com.dorvador.widgets.eben.EbenWriteView;
import com.dorvador.widgets.hanwang.HanwangView;
import com.dorvador.widgets.huawei.HuaweiPaperView;
import com.dorvador.widgets.simulation.SimulationView;
import com.dorvador.widgets.topview.TopLayout;
import com.tqltech.tqlpencomm.bean.Dot;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import animation.AnimationCallback;
import animation.NoteStroke;
import animation.AnnotationComparator;
import animation.DocumentLoader;
import animation.ErrorListener;
import animation.IndexedResultListener;
import animation.ScrollOffsetListener;
import animation.PageStayListener;
import animation.DismissListener2;
import animation.MotionListener;
import animation.AnnotationAdapter2;
import animation.ScrollEventListener;
import animation.TextListener;
import animation.AnnotationSelectListener;
import animation.CircleSelectListener;
import animation.FullscreenListener;
import animation.PathSegmentListener;
import animation.LongPressListener;
import animation.UpdateListener;
import animation.MatrixChangeListener;
import animation.TouchCallback;
import animation.AnnotationEditListener;
import animation.StrokeHolder;
import animation.CircleEventListener;
import animation.AnnotationFilter;
import animation.DismissListener;
import animation.PointTouchListener;
import animation.GestureCallback;
import animation.CompletionListener;
import animation.TouchEventListener;
import animation.OnSizeChangedListener;
import animation.ThumbnailChangedListener;
import animation.ViewEventListener;
import animation.WaterMarkCallback;
import animation.CheckedListener;
import animation.EnabledListener;
import animation.ResetListener;
import animation.GestureEventListener;
import animation.ValueChangeListener;

import progress.ByteArraySource;
import progress.CursorHelper;
import progress.FileResourceSource;
import progress.ScanView2;
import progress.SelectionHelper;
import progress.StreamSource;

public class OFDView extends FrameLayout implements OFDViewController {
    /**
     * Each MODE_n, LEVEL_n, STATE_n, POSITION_n, DIRECTION_n, ORDER_n and OPTION_n constant below
     * holds exactly the number n in its own name. A caller passing the constant and one passing
     * the bare number therefore hand the core the same value.
     */
    public static final int MODE_22 = 22;
    public static final int OPTION_5 = 5;
    public static final int MODE_25 = 25;
    public static final int LEVEL_1 = 1;
    public static final int MODE_26 = 26;
    public static final int LEVEL_2 = 2;
    public static final int MODE_27 = 27;
    public static final int LEVEL_3 = 3;
    public static final int MODE_28 = 28;
    /**
     * SIGN_TYPE_NONE is a null reference, while the other sign types are non-empty strings. Code
     * comparing a sign type with these constants must call equals on the non-null side or use a
     * null-aware check, because SIGN_TYPE_NONE.equals(x) throws NullPointerException.
     */
    public static final String SIGN_TYPE_NONE = null;
    public static final int MODE_29 = 29;
    public static final String SIGN_TYPE_TEXT = "Text";
    public static final int MODE_30 = 30;
    public static final String SIGN_TYPE_IMAGE = "Image";
    public static final int MODE_31 = 31;
    public static final String SIGN_TYPE_TEXT_WITHOUT_TIME = "TextWithoutTime";
    public static final int MODE_32 = 32;
    public static final String SIGN_TYPE_IMAGE_WITHOUT_TIME = "ImageWithoutTime";
    public static final int MODE_33 = 33;
    public static final String SIGN_TYPE_TIME = "Time";
    public static final int MODE_34 = 34;
    public static final String RENDER_CACHE = "renderCache";
    public static final int MODE_35 = 35;
    public static final String PEN_WRITE = "penWrite";
    public static final int MODE_36 = 36;
    /**
     * ALIGN_CENTER equals the literal "Center" that four methods pass to the core as their
     * alignment: addCenteredTextFragmentAnnot, addCenteredTextAnnot, addTextAnnotationAtRotated
     * and addTextFragmentsAtRotated.
     */
    public static final String ALIGN_LEFT = "Left";
    public static final int MODE_37 = 37;
    public static final String ALIGN_CENTER = "Center";
    public static final int MODE_38 = 38;
    public static final String ALIGN_RIGHT = "Right";
    public static final int MODE_39 = 39;
    public static final int STATE_0 = 0;
    public static final int MODE_40 = 40;
    public static final int STATE_2 = 2;
    public static final int MODE_41 = 41;
    public static final int STATE_3 = 3;
    public static final int MODE_42 = 42;
    public static final int POSITION_1 = 1;
    public static final int MODE_43 = 43;
    public static final int POSITION_2 = 2;
    public static final int MODE_45 = 45;
    public static final int POSITION_3 = 3;
    public static final int MODE_46 = 46;
    public static final int POSITION_4 = 4;
    public static final int MODE_47 = 47;
    public static final int DIRECTION_0 = 0;
    public static final int DIRECTION_1 = 1;
    public static final int DIRECTION_2 = 2;
    public static final int DIRECTION_3 = 3;
    public static final int ORDER_0 = 0;
    public static final int ORDER_1 = 1;
    public static final int ORDER_2 = 2;
    public static final int ORDER_3 = 3;
    public static final int ORDER_4 = 4;
    /**
     * TAG holds the same text that Configurator.open passes as the tag of its DebugLogger calls,
     * so its log lines and any using TAG share one filter.
     */
    private static final String TAG = "OFDView";
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_48 = 48;
    public static final int MODE_2 = 2;
    public static final int MODE_49 = 49;
    public static final int MODE_3 = 3;
    public static final int MODE_50 = 50;
    public static final int MODE_4 = 4;
    public static final int MODE_51 = 51;
    public static final int MODE_5 = 5;
    public static final int MODE_52 = 52;
    public static final int MODE_7 = 7;
    public static final int MODE_53 = 53;
    public static final int MODE_8 = 8;
    public static final int MODE_54 = 54;
    public static final int MODE_9 = 9;
    public static final int MODE_55 = 55;
    public static final int MODE_10 = 10;
    public static final int MODE_56 = 56;
    public static final int MODE_11 = 11;
    public static final int MODE_57 = 57;
    public static final int MODE_12 = 12;
    public static final int MODE_100 = 100;
    public static final int MODE_15 = 15;
    /**
     * WRITE_PLUGIN_0 to WRITE_PLUGIN_5 carry the values 0 to 5 that reloadWritePlugin matches
     * against the core's getWritePlugin. The mapping is 0 pen write, 1 Eben, 2 widget, 3 Huawei, 4
     * Hanwang and 5 the PenWriteView built with mode 1.
     */
    public static final int WRITE_PLUGIN_0 = 0;
    public static final int MODE_16 = 16;
    public static final int WRITE_PLUGIN_1 = 1;
    public static final int MODE_17 = 17;
    public static final int WRITE_PLUGIN_2 = 2;
    public static final int MODE_18 = 18;
    public static final int WRITE_PLUGIN_3 = 3;
    public static final int MODE_19 = 19;
    public static final int WRITE_PLUGIN_4 = 4;
    public static final int MODE_20 = 20;
    public static final int WRITE_PLUGIN_5 = 5;
    public static final int MODE_21 = 21;
    public static final int OPTION_3 = 3;
    /**
     * The core view handles rendering, gestures and document state. It is assigned only in
     * initViewCore and never replaced, so the many delegating methods use it without a null check
     * and need the constructor to have run initViews.
     */
    private OFDViewCore viewCore;
    /**
     * Active pen-input child, kept at child index 1 of this layout. Each plugin switch removes the
     * old one if it is attached and assigns a new instance; only useEbenPlugin can keep an
     * existing EbenWriteView.
     */
    private PenViewApi penView;
    /**
     * Built once by addTopLayout and shared with the core through setTopLayout.
     */
    private TopLayout topLayout;
    /**
     * Built once in addReviseView and null only when initViews was skipped. That is why the revise
     * helpers below test it before use and return a default otherwise.
     */
    private ReviseView reviseView;
    /**
     * Page-curl layer that exists only while setSimulationMode(true) is in effect; a later disable
     * removes it and sets this back to null.
     */
    private SimulationView simulationView;
    /**
     * Stored here rather than in the core. setHistoryPenEvent writes it and isHistoryPenEvent
     * reads it, and no other code in this class changes it, so it stays false until set.
     */
    private boolean historyPenEvent = false;

    /**
     * Chains to the two-argument constructor with null attributes, which chains to the
     * three-argument one with a zero default style, so every creation path ends in the same
     * initViews call.
     */
    public OFDView(Context context) {
        this(context, null);
    }

    /**
     * 添加顶部提示view
     */
    private void addTopLayout() {
        // The null check makes this a one-time addition. Index 2 places the layer directly above
        // the core (0) and the pen view (1), which initViews adds first; ViewGroup.addView throws
        // IndexOutOfBoundsException for an index past the current child count, so this cannot run
        // before those two.
        if (topLayout == null) {
            topLayout = new TopLayout(this, getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            topLayout.setLayoutParams(layoutParams);
            addView(topLayout, 2);
            // The core is handed the same TopLayout instance that now sits at index 2.
            viewCore.setTopLayout(topLayout);
        }
    }

    /**
     * 初始化各个View
     */
    private void initViews() {
        // setForceDarkAllowed exists only from API 29, hence the version guard; turning it off
        // keeps the system's automatic dark theme from recolouring the rendered pages. The steps
        // that follow must keep their order, because each addView uses a fixed index that counts
        // the children added before it: core at 0, pen view at 1, top layout at 2, revise view at
        // 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
        // 初始化核心View
        initViewCore();
        // 添加画笔层View
        usePenWritePlugin();
        // 添加顶部提示view
        addTopLayout();
        // 初始化复核view
        addReviseView();
    }

    /**
     * 设置内容框
     */
    private void applyContentBoxConfig(boolean enableContentBox, boolean useRealContentBox, float contentBoxOffset, boolean enableContentBoxCheck) {
        // Only the three Configurator content-box setters call this. setContentBoxPadding and
        // setContentBoxPaddingWithFlag fix useRealContentBox to true, while setContentBoxConfig
        // passes the caller's value through.
        viewCore.setContentBoxConfig(enableContentBox, useRealContentBox, contentBoxOffset, enableContentBoxCheck);
    }

    /**
     * 初始化ViewCore
     */
    private void initViewCore() {
        // Runs first in initViews so the core is child 0 and draws beneath every overlay; all
        // later index-based insertions assume it is already there.
        viewCore = new OFDViewCore(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewCore.setLayoutParams(layoutParams);
        addView(viewCore, 0);
    }

    /**
     * 添加复核view
     */
    private void addReviseView() {
        // The null check keeps this a one-time addition; the layout params stretch the revise
        // layer over the whole frame like the other children.
        if (reviseView == null) {
            reviseView = new ReviseView(this, getContext());
            int index = -1;
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            reviseView.setLayoutParams(layoutParams);
            // 翻页仿真层存在时复核层放在其上方
            if (simulationView != null) {
                // A simulation view exists only after setSimulationMode(true), which cannot run
                // during construction, so on the initViews path this branch is skipped.
                index = 0;
            }
            ReviseView view = reviseView;
            // Trace: -1 + 4 = 3 without a simulation view, right after core, pen view and top
            // layout; with one present 0 + 4 = 4, above the simulation view at 3. A later
            // setSimulationMode inserts at 3 and pushes this view to 4, so it stays the topmost
            // child either way.
            index += 4;
            addView(view, index);
        }
    }

    /**
     * Exports through the core's exportToBuffer with flatten and compress off and a null page
     * array. The other exportDocument overloads differ only in which of these four arguments they
     * fix.
     */
    public byte[] exportDocument(String format) {
        return viewCore.exportToBuffer(format, false, false, null);
    }

    /**
     * Forwards every style argument unchanged to the core's addSignature and returns its int
     * result; insertText reaches the same call.
     */
    public int addTextBox(String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold, boolean italic, boolean underline, boolean strikeout) {
        return viewCore.addSignature(text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout);
    }

    /**
     * Kept as the interface entry point; the strike-through flag lands in the strikeout position
     * of addTextBox.
     */
    @Override
    public int insertText(String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold, boolean italic, boolean underline, boolean strikeThrough) {
        return addTextBox(text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeThrough);
    }

    /**
     * Same core query (isTextEditing) as isTextFieldEditing further down.
     */
    @Override
    public boolean isEditing() {
        return viewCore.isTextEditing();
    }

    /**
     * Passes Float.NaN for both coordinates, so no explicit point reaches the core. The overload
     * taking x and y sends real coordinates to the same addTextFragments call.
     */
    public int addTextFragmentAnnot(int pageIndex, List<TextFragment> fragments, boolean select) {
        return viewCore.addTextFragments(pageIndex, Float.NaN, Float.NaN, fragments, select);
    }

    public void cancelEdit() {
        viewCore.cancelEdit();
    }

    /**
     * docIndex selects the document inside the core; the one-argument isPageValid fixes it to 0.
     */
    public boolean isPageValid(int docIndex, int pageIndex) {
        return viewCore.isPageValid(docIndex, pageIndex);
    }

    /**
     * Sends the metadata to the core's addMetadata for the given document; saveMetadata makes the
     * same call with document 0.
     */
    @Override
    public boolean setPageCustomData(int docIndex, Map<String, String> metadata) {
        return viewCore.addMetadata(docIndex, metadata);
    }

    @Override
    public VirtualDocInfo getVirtualDocInfo(int index) {
        return viewCore.getVirtualDocInfo(index);
    }

    /**
     * Starts hand-writing in the given page rectangle through the core's startHandWrite. The x/y
     * overload builds that rectangle from the core's minimum pen-note size.
     */
    public void addPenNoteAnnot(int pageIndex, OFDRectF rect) {
        viewCore.startHandWrite(pageIndex, rect);
    }

    @Override
    public OFDAnnotation getAnnotationAt(int pageIndex, int index) {
        return viewCore.getAnnotationByIndex(pageIndex, index);
    }

    /**
     * Shared target of showPage, nextPage-style callers and the page-curl callbacks; the curl
     * callbacks pass animate false so the curl view supplies the only visible transition.
     */
    public void gotoPage(int pageIndex, boolean animate) {
        viewCore.jumpToPage(pageIndex, animate);
    }

    @Override
    public void showPage(int physicalPage, boolean scrollToPage) {
        gotoPage(physicalPage, scrollToPage);
    }

    @Override
    public void refreshView() {
        viewCore.refreshView();
    }

    /**
     * Returns the long id produced by the core's point-based addTextAnnotation for the given page,
     * x and y.
     */
    @Override
    public long addTextNote(int pageIndex, float x, float y, String content) {
        return viewCore.addTextAnnotation(pageIndex, x, y, content);
    }

    /**
     * Rectangle-based text box through the core's addAnnotation3 with a caller-chosen scale;
     * insertTextBox makes the same call with scale 1.0.
     */
    @Override
    public int addTextBox(int pageIndex, RectF rect, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold, boolean italic,
            boolean underline, boolean strikeout, float scale) {
        return viewCore.addAnnotation3(pageIndex, rect, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout, scale);
    }

    /**
     * Hands the stroke list to the core's drawStrokes as is; removePenStrokes and setPenStrokes
     * are the matching removal and replacement calls.
     */
    @Override
    public void addPenStrokes(List<OneStroke> strokes) {
        viewCore.drawStrokes(strokes);
    }

    @Override
    public boolean isPenWriting() {
        return viewCore.isPenWriting();
    }

    @Override
    public void setAnnotationEditable(boolean editable) {
        viewCore.setAnnotationEditable(editable);
    }

    @Override
    public void clearSelection() {
        viewCore.clearSelection();
    }

    /**
     * Returns whatever string the core's getAnnotImagePath gives for that page and annotation id.
     */
    @Override
    public String getAnnotationContent(int pageIndex, long annotationId) {
        return viewCore.getAnnotImagePath(pageIndex, annotationId);
    }

    public boolean isCacheEnabled() {
        return viewCore.isCacheEnabled();
    }

    /**
     * Callback variant of gotoPage; the callback goes to the core's jumpToPage unchanged.
     */
    public void gotoPage(int pageIndex, AnimationCallback callback) {
        viewCore.jumpToPage(pageIndex, callback);
    }

    public boolean isDrawing() {
        return viewCore.isDrawing();
    }

    /**
     * Only asks the core to invalidate that rectangle on the page through invalidatePageRect; this
     * method changes no annotation data itself.
     */
    public void updateAnnotRect(int pageIndex, OFDRectF rect) {
        viewCore.invalidatePageRect(pageIndex, rect);
    }

    @Override
    public void setTextSelectMode(boolean enabled) {
        viewCore.setTextSelectable(enabled);
    }

    /**
     * Centre-aligned fragments at (x, y) with a fixed scale of 1.0; addTextFragmentsAtRotated is
     * the same call with a caller-chosen scale.
     */
    public int addCenteredTextFragmentAnnot(int pageIndex, float x, float y, List<TextFragment> fragments, boolean select) {
        return viewCore.addTextFragments(pageIndex, "Center", x, y, fragments, select, 1.0F);
    }

    /**
     * Calls reviseView without the null test the other revise helpers use, so it needs the view
     * created by initViews.
     */
    public void refreshRevise(boolean enable, AnimationCallback callback) {
        reviseView.refreshRevise(enable, callback);
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        viewCore.setScrollEnabled(enabled);
    }

    /**
     * Uses document index 0 and the core's removeBookmark, the same call the two-argument
     * removeAttachment makes with a caller-chosen index.
     */
    @Override
    public boolean removeAttachment(String name) {
        return viewCore.removeBookmark(0, name);
    }

    @Override
    public boolean isAnnotationSelected() {
        return viewCore.isAnnotationSelected();
    }

    public boolean isFlinging() {
        return viewCore.isFlinging();
    }

    /**
     * Same core query (isTextSelecting) as isSelectingText.
     */
    @Override
    public boolean hasSelectedText() {
        return viewCore.isTextSelecting();
    }

    @Override
    public boolean isTextSelected() {
        return viewCore.isTextSelected();
    }

    /**
     * Every modifyAnnotation overload ends in the core's modifyAnnotation2. This one lets the
     * caller choose refresh and passes no NoteStroke callback; updateAnnotation routes here.
     */
    public boolean modifyAnnotation(int pageIndex, OFDAnnotation annotation, boolean refresh) {
        return viewCore.modifyAnnotation2(pageIndex, annotation, refresh, null);
    }

    @Override
    public boolean updateAnnotation(int page, OFDAnnotation annotation, boolean refresh) {
        return modifyAnnotation(page, annotation, refresh);
    }

    /**
     * Sends the whole map to the core's setProperties; single keys go through setMetadataValue
     * instead.
     */
    @Override
    public void updateCustomMetadata(Map<String, String> metadata) {
        viewCore.setProperties(metadata);
    }

    /**
     * The core's saveAs takes path, password, flatten, includeAnnotations, compress and a page
     * array. This overload passes all flags through with null pages, while saveCopy, saveToPath,
     * savePagesToFile and the two short saveAs overloads fix different subsets.
     */
    @Override
    public boolean saveToFile(String path, String password, boolean flatten, boolean includeAnnotations, boolean compress) {
        return viewCore.saveAs(path, password, flatten, includeAnnotations, compress, null);
    }

    /**
     * Plain zoom through the core's setZoom; setZoom(float) delegates here, and zoomTo(zoom,
     * animate) uses zoomToCenter instead.
     */
    public void zoomTo(float zoom) {
        viewCore.setZoom(zoom);
    }

    @Override
    public void setZoom(float zoom) {
        zoomTo(zoom);
    }

    /**
     * Same core call (setCachePen) as the setCachePen override.
     */
    public void setCacheEnabled(boolean enabled) {
        viewCore.setCachePen(enabled);
    }

    public boolean isScaling() {
        return viewCore.isScaling();
    }

    public boolean isPanning() {
        return viewCore.isPanning();
    }

    /**
     * Collects annotations for a list of page indexes through the core's getAnnotationsByPages.
     */
    @Override
    public List<OFDAnnotation> getAnnotationsOfPages(List<Integer> pages) {
        return viewCore.getAnnotationsByPages(pages);
    }

    /**
     * Goes through the core's deleteAnnotationWithUndo with a notify flag. The two-argument
     * deleteAnnotation(page, id) calls the core's plain deleteAnnotation instead.
     */
    public boolean deleteAnnotation(int pageIndex, long annotationId, boolean notify) {
        return viewCore.deleteAnnotationWithUndo(pageIndex, annotationId, notify);
    }

    public void setLinkEnabled(boolean enabled) {
        viewCore.setLinkEnabled(enabled);
    }

    public void setOutlineVisible(boolean visible) {
        viewCore.setOutlineVisible(visible);
    }

    /**
     * Custom metadata of one document; getPageProperties forwards its argument here as the
     * document index, and getCustomMetadata() fixes it to 0.
     */
    public Map<String, Object> getCustomMetadata(int docIndex) {
        return viewCore.getCustomMetadata(docIndex);
    }

    @Override
    public Map<String, Object> getPageProperties(int page) {
        return getCustomMetadata(page);
    }

    /**
     * The listener is passed through with the seal id and plugin name. The returned SealInfo is
     * whatever the core's findSealInfo gives back synchronously.
     */
    @Override
    public SealInfo getSealInfo(String sealId, String pluginName, IndexedResultListener listener) {
        return viewCore.findSealInfo(sealId, pluginName, listener);
    }

    public boolean isMoving() {
        return viewCore.isMoving();
    }

    /**
     * Attachment for document 0; the five-argument overload takes the document index explicitly.
     */
    public boolean addAttachment(String path, String name, String description, boolean visible) {
        return viewCore.addAttachment(0, path, name, description, visible);
    }

    public boolean isDragging() {
        return viewCore.isDragging();
    }

    @Override
    public void setFitWidth(boolean fitWidth) {
        viewCore.setFitWidth(fitWidth);
    }

    public int getModifiedCount() {
        return viewCore.getModifiedCount();
    }

    public boolean isSigning() {
        return viewCore.isSigning();
    }

    /**
     * Turns sign mode on or off through the core's setSignEnabled; isSignMode reads the core's
     * isSignatureMode.
     */
    @Override
    public void setSignMode(boolean enabled) {
        viewCore.setSignEnabled(enabled);
    }

    /**
     * Object count of a page as reported by the core's getTextCount.
     */
    @Override
    public int getPageObjectCount(int pageIndex) {
        return viewCore.getTextCount(pageIndex);
    }

    public boolean isPinching() {
        return viewCore.isPinching();
    }

    @Override
    public void setEraserMode(boolean enabled) {
        viewCore.setEnableEraser(enabled);
    }

    @Override
    public void setPageVisible(int pageIndex, boolean visible) {
        viewCore.setPageVisible(pageIndex, visible);
    }

    @Override
    public void setAnimationEnabled(boolean enabled) {
        viewCore.setAnimationEnabled(enabled);
    }

    /**
     * Point-centred zoom through the core's scrollToPoint; the deprecated zoomAround calls
     * scrollToPointLegacy with the same arguments.
     */
    @Override
    public void zoomTo(float zoom, PointF center, int pageIndex) {
        viewCore.scrollToPoint(zoom, center, pageIndex);
    }

    /**
     * Fixes the page to 0 and reads the list through the core's getOutlineActionList via the
     * two-argument getActions.
     */
    @Override
    public List<OFDAction> getActions(long annotationId) {
        return getActions(0, annotationId);
    }

    /**
     * Text watermark with time format, rotation and alignment; every argument goes to the core's
     * thirteen-argument addWaterMark in the same order.
     */
    @Override
    public void addWatermark(String text, String fontName, float fontSize, float lineSpacing, String timeFormat, int fontColor, int location, String signType, boolean bold,
            int rotate, boolean italic, int alignment, List<Integer> pages) {
        viewCore.addWaterMark(text, fontName, fontSize, lineSpacing, timeFormat, fontColor, location, signType, bold, rotate, italic, alignment, pages);
    }

    /**
     * Plugin 1. The other plugin switches always build a new view, but this one keeps an existing
     * Eben view and only resets it and attaches it again. A new EbenWriteView is created when the
     * current pen view is not an Eben view.
     */
    public void useEbenPlugin() {
        // Removing before re-adding matters because the same instance may be added back below, and
        // ViewGroup.addView throws IllegalStateException for a child that still has a parent.
        PenViewApi currentView = penView;
        if (currentView != null && currentView.getParentView() != null) {
            removeView((View) penView);
        }
        // penView is read again after removal. The instanceof test is also false for null, so a
        // missing pen view goes down the creation branch.
        PenViewApi existingView = penView;
        if (!(existingView instanceof EbenWriteView)) {
            penView = new EbenWriteView(this, getContext());
        } else {
            // The reused view's state is cleared before it is attached again at index 1.
            existingView.onAttachedPlaceholder();
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ((View) penView).setLayoutParams(layoutParams);
        addView((View) penView, 1);
        // EbenWriteView does its attach work (clearTempParts) in onAttachedToWindow.
        // Registered after attach, so the core is handed a view that is already in the hierarchy.
        viewCore.setEbenView(penView);
    }

    /**
     * Touch state comes straight from the core; this class keeps no touch state of its own.
     */
    public boolean isTouching() {
        return viewCore.isTouching();
    }

    /**
     * Renames a bookmark in document 0; the three-argument modifyBookMark takes the document
     * index.
     */
    public boolean modifyBookMark(String name, String newName) {
        return viewCore.modifyBookMark(0, name, newName);
    }

    @Override
    public int getPageSignatureCount(int docIndex) {
        return viewCore.getSignaturesCount(docIndex);
    }

    @Override
    public void clearSearch() {
        viewCore.clearSearchCache();
    }

    /**
     * Whole-document export in "OFD" format with flatten and compress off and null pages;
     * getDocumentBytes delegates here.
     */
    public byte[] exportDocument() {
        return viewCore.exportToBuffer("OFD", false, false, null);
    }

    @Override
    public byte[] getDocumentBytes() {
        return exportDocument();
    }

    /**
     * Same core removeBookmark call as removeAttachment(name), with a caller-chosen document
     * index.
     */
    public boolean removeAttachment(int docIndex, String name) {
        return viewCore.removeBookmark(docIndex, name);
    }

    public int getAttachmentCount(int docIndex) {
        return viewCore.getAttachmentCount(docIndex);
    }

    /**
     * Bookmark jump with an explicit document; jumpToBookmark(name, animate) uses document 0.
     */
    public void jumpToBookmark(int docIndex, String name, boolean animate) {
        viewCore.jumpToBookmark(docIndex, name, animate);
    }

    public boolean isDoubleTapping() {
        return viewCore.isDoubleTapping();
    }

    /**
     * Convenience overload that always refreshes (true) and passes no callback to the core's
     * modifyAnnotation2.
     */
    public boolean modifyAnnotation(int pageIndex, OFDAnnotation annotation) {
        return viewCore.modifyAnnotation2(pageIndex, annotation, true, null);
    }

    @Override
    public void setPageSelected(int pageIndex, boolean selected) {
        viewCore.setChangeOperate(pageIndex, selected);
    }

    /**
     * Interface undo entry; the core call it makes is described by the comment inside.
     */
    @Override
    public void undo() {
        // finishWriting steps the hand-write view or the recover manager back (undo).
        viewCore.finishWriting();
    }

    @Override
    public void selectAnnotation(int pageIndex, long annotationId, boolean scrollTo) {
        viewCore.selectAnnotation(pageIndex, annotationId, scrollTo);
    }

    public boolean isDocumentValid() {
        return viewCore.isDocumentValid();
    }

    /**
     * The direction argument is passed untouched to the core's isPointInAnnot together with the
     * page point.
     */
    @Override
    public boolean hitTestAnnotation(int pageIndex, float x, float y, int direction) {
        return viewCore.isPointInAnnot(pageIndex, x, y, direction);
    }

    /**
     * Converts a length to page units through the core; horizontal picks which axis the core uses.
     */
    public float toPageLength(int pageIndex, float length, boolean horizontal) {
        return viewCore.toPageLength(pageIndex, length, horizontal);
    }

    public boolean isLongPressing() {
        return viewCore.isLongPressing();
    }

    public boolean isAnnotationExist(int pageIndex, long annotationId) {
        return viewCore.isAnnotationExist(pageIndex, annotationId);
    }

    /**
     * The save flag is passed through with the mapping, so the core decides whether the mapping
     * persists.
     */
    public void setFontMapping(String fontName, String mappedFont, boolean save) {
        viewCore.setFontMapping(fontName, mappedFont, save);
    }

    /**
     * Same swap pattern as the other plugins: remove an attached pen view, build a
     * WidgetWriteView, add it at index 1 between the core and the top layout, then register it
     * with the core's setWidgetView. A new view is created on every call; nothing is reused.
     */
    public void useWidgetPlugin() {
        PenViewApi currentView = penView;
        if (currentView != null && currentView.getParentView() != null) {
            removeView((View) penView);
        }
        penView = new WidgetWriteView(this, getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ((View) penView).setLayoutParams(layoutParams);
        addView((View) penView, 1);
        viewCore.setWidgetView(penView);
    }

    @Override
    public boolean isRectOnPage(int pageIndex, OFDRectF rect) {
        return viewCore.isRectInPage(pageIndex, rect);
    }

    /**
     * Fragments placed at an explicit point; the three-argument overload passes Float.NaN instead
     * of a point.
     */
    public int addTextFragmentAnnot(int pageIndex, float x, float y, List<TextFragment> fragments, boolean select) {
        return viewCore.addTextFragments(pageIndex, x, y, fragments, select);
    }

    /**
     * Maps a page index to the core's real page index through getVirtualRealPageIndex.
     */
    @Override
    public int getPhysicalPage(int pageIndex) {
        return viewCore.getVirtualRealPageIndex(pageIndex);
    }

    public float getPageLength(int pageIndex, boolean horizontal) {
        return viewCore.getPageLength(pageIndex, horizontal);
    }

    public boolean isWriting() {
        return viewCore.isPenWriting();
    }

    /**
     * Returns the float array produced by the core's getPageBounds for that page.
     */
    @Override
    public float[] getPageSize(int pageIndex) {
        return viewCore.getPageBounds(pageIndex);
    }

    /**
     * Type-keyed text through the core's addTextNote; insertTextWithIdRotated adds a scale and
     * goes to addAnnotation instead.
     */
    @Override
    public int insertTextWithId(String type, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold, boolean italic, boolean underline, boolean strikeout) {
        return viewCore.addTextNote(type, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout);
    }

    /**
     * Aligned text at a point with a caller-chosen scale; addTextAtPoint is the same call with
     * scale 1.0.
     */
    @Override
    public int addTextAt(int pageIndex, String alignment, float x, float y, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold,
            boolean italic, boolean underline, boolean strikeout, float scale) {
        return viewCore.addTextAnnotation(pageIndex, alignment, x, y, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout, scale);
    }

    @Override
    public boolean isSignMode() {
        return viewCore.isSignatureMode();
    }

    /**
     * Interface redo entry; the comment inside describes the core call.
     */
    @Override
    public void redo() {
        // undoLastAnnotation steps the hand-write view or the recover manager forward (redo).
        viewCore.undoLastAnnotation();
    }

    /**
     * Forwards the flag unchanged as the visibility argument of the core's three-argument
     * setAnnotationVisible. The interface method setAnnotationVisible(page, id, visible) routes
     * here.
     */
    public boolean hideAnnotation(int pageIndex, long annotationId, boolean visible) {
        return viewCore.setAnnotationVisible(pageIndex, annotationId, visible);
    }

    /**
     * Discards the current hand-writing session through the core's resetHandWrite, whereas
     * commitPenWrite ends it through finishHandWriteDefault.
     */
    public void cancelPenWrite() {
        viewCore.resetHandWrite();
    }

    public boolean isSelectingText() {
        return viewCore.isTextSelecting();
    }

    /**
     * Like getSealInfo, but returns the core's SealImage for the seal id and plugin name.
     */
    @Override
    public SealImage getSealImage(String sealId, String pluginName, IndexedResultListener listener) {
        return viewCore.findSealImage(sealId, pluginName, listener);
    }

    /**
     * Picture-watermark variant with width and height; it goes to the core's ten-argument
     * addWaterMark overload.
     */
    @Override
    public void addPictureWatermark(String text, String fontName, float fontSize, float lineSpacing, int fontColor, int location, float width, float height, String signType,
            List<Integer> pages) {
        viewCore.addWaterMark(text, fontName, fontSize, lineSpacing, fontColor, location, width, height, signType, pages);
    }

    /**
     * Ends pen input through the core's closeWriteView.
     */
    @Override
    public void commitPenStrokes() {
        viewCore.closeWriteView();
    }

    /**
     * Saves in place through the core's saveDocument with a null page array; saveChanges routes
     * its two flags here.
     */
    public boolean save(boolean flatten, boolean compress) {
        return viewCore.saveDocument(flatten, compress, null);
    }

    @Override
    public boolean saveChanges(boolean includeAnnotations, boolean async) {
        return save(includeAnnotations, async);
    }

    /**
     * Every argument, including the seal id, plugin name and user data, goes to the core's
     * signPagesWithStamp in the same order, and its boolean result is returned.
     */
    @Override
    public boolean signWatermark(String text, String fontName, float fontSize, float lineSpacing, String timeFormat, int fontColor, int location, String signType, boolean bold, int rotate,
            boolean italic, int alignment, List<Integer> pages, String sealId, String pluginName, String userData, IndexedResultListener listener) {
        return viewCore.signPagesWithStamp(text, fontName, fontSize, lineSpacing, timeFormat, fontColor, location, signType, bold, rotate, italic, alignment, pages, sealId, pluginName, userData, listener);
    }

    @Override
    public List<OFDAnnotation> getAllAnnotations() {
        return viewCore.getAllAnnotations();
    }

    /**
     * Returns the core's own answer from the two-argument handleTouch, unlike handleTouchEvent.
     */
    public boolean handlePenEvent(MotionEvent event, boolean fromPen) {
        return viewCore.handleTouch(event, fromPen);
    }

    public boolean isAnnotationMoving() {
        return viewCore.isAnnotationMoving();
    }

    /**
     * Rewrites the text of an existing annotation model through the core's updateTextContent.
     */
    @Override
    public int applyTextFragments(AnnotationModel model, List<TextFragment> fragments, boolean select) {
        return viewCore.updateTextContent(model, fragments, select);
    }

    @Override
    public boolean isLocked() {
        return viewCore.isLayoutLocked();
    }

    /**
     * Same core jumpTo call as scrollToPosition(page, x, y).
     */
    public void gotoPagePosition(int pageIndex, float x, float y) {
        viewCore.jumpTo(pageIndex, x, y);
    }

    @Override
    public void setMetadataValue(String key, String value) {
        viewCore.setAttribute(key, value);
    }

    public boolean isOutlineVisible() {
        return viewCore.isOutlineVisible();
    }

    /**
     * Clears pen strokes through the core's clearPenStrokes; clearPenCache uses clearPenPaths
     * instead.
     */
    @Override
    public void clearInk() {
        viewCore.clearPenStrokes();
    }

    /**
     * Ignores fromPen, calls the one-argument handleTouch and returns true whatever the core does.
     * A caller using this as a touch handler therefore always consumes the event, while
     * handlePenEvent returns the core's result.
     */
    public boolean handleTouchEvent(MotionEvent event, boolean fromPen) {
        viewCore.handleTouch(event);
        return true;
    }

    public boolean isPageLoaded(int pageIndex) {
        return viewCore.isPageLoaded(pageIndex);
    }

    @Override
    public boolean isFullScreen() {
        return viewCore.isFullscreen();
    }

    /**
     * Support check by path only, answered by the core's isFileSupported.
     */
    public boolean isFileSupported(String path) {
        return viewCore.isFileSupported(path);
    }

    public boolean isAutoScroll() {
        return viewCore.isAutoScroll();
    }

    /**
     * Adds with refresh true and no callback through the core's addAnnotation; insertAnnotation
     * delegates here.
     */
    @Override
    public long addAnnotation(int pageIndex, OFDAnnotation annotation) {
        return viewCore.addAnnotation(pageIndex, annotation, true, null);
    }

    /**
     * Both arguments go to the core's setPanelExpanded; exitMode uses switchPanelState and
     * clearWriting uses collapsePanel.
     */
    @Override
    public void finishSignature(boolean save, AnimationCallback callback) {
        viewCore.setPanelExpanded(save, callback);
    }

    @Override
    public void saveAnnotation() {
        // saveAnnotationsAsync is the core's saveAnnotations(true).
        viewCore.saveAnnotationsAsync();
    }

    public boolean isAnnotationVisible(int pageIndex, long annotationId) {
        return viewCore.isAnnotationVisible(pageIndex, annotationId);
    }

    /**
     * Reads the flag held in this view; the core is not consulted.
     */
    public boolean isHistoryPenEvent() {
        return historyPenEvent;
    }

    /**
     * Relative scroll; the core's fourth argument is fixed to false here.
     */
    @Override
    public void scrollBy(float dx, float dy, boolean animate) {
        viewCore.scrollBy(dx, dy, animate, false);
    }

    /**
     * Type-keyed fragments through the core's findTextFragments with the caller's select flag and
     * scale.
     */
    @Override
    public int addTextFragments(String type, List<TextFragment> fragments, boolean select, float scale) {
        return viewCore.findTextFragments(type, fragments, select, scale);
    }

    public void jumpToBookmark(String name, boolean animate) {
        viewCore.jumpToBookmark(0, name, animate);
    }

    public void startWriting() {
        viewCore.startWriting();
    }

    public boolean isAnnotationEditable(OFDAnnotation annotation) {
        return viewCore.isAnnotationEditable(annotation);
    }

    /**
     * Returns the int from the core's getTextFragmentCount for the given fragments and select
     * flag.
     */
    @Override
    public int replaceTextFragments(List<TextFragment> fragments, boolean select) {
        return viewCore.getTextFragmentCount(fragments, select);
    }

    /**
     * Ends hand-writing through the core's finishHandWriteDefault.
     */
    public void commitPenWrite() {
        viewCore.finishHandWriteDefault();
    }

    public boolean isPageRendered(int pageIndex) {
        return viewCore.isPageRendered(pageIndex);
    }

    /**
     * Format, flatten and compress chosen by the caller, with a null page array.
     */
    @Override
    public byte[] exportDocument(String format, boolean flatten, boolean compress) {
        return viewCore.exportToBuffer(format, flatten, compress, null);
    }

    public List<Attachment> getAttachmentInfo(int docIndex) {
        return viewCore.getAttachmentInfo(docIndex);
    }

    /**
     * Passes its page argument as the document index of getAttachmentInfo.
     */
    @Override
    public List<Attachment> getPageAttachments(int page) {
        return getAttachmentInfo(page);
    }

    public void resumeRendering() {
        viewCore.resumeRendering();
    }

    @Override
    public boolean hasOpenDocument() {
        return viewCore.isFileLoaded();
    }

    /**
     * Looks the annotation up by name through the core's findAnnotationByName; findAnnotation
     * delegates here.
     */
    public OFDAnnotation getAnnotationById(String id) {
        return viewCore.findAnnotationByName(id);
    }

    @Override
    public OFDAnnotation findAnnotation(String annotationId) {
        return getAnnotationById(annotationId);
    }

    /**
     * The mode argument is passed as is to the core's getDocumentTextInfo along with the page
     * rectangle.
     */
    @Override
    public List<OFDText> getTextInRect(int pageIndex, OFDRectF rect, int mode) {
        return viewCore.getDocumentTextInfo(pageIndex, rect, mode);
    }

    /**
     * Same core drawOverlay call as drawOverlay(Canvas).
     */
    public void drawContent(Canvas canvas) {
        viewCore.drawOverlay(canvas);
    }

    public boolean isCustomOperating() {
        return viewCore.isCustomOperating();
    }

    /**
     * Starts a revise session on one annotation; nothing happens when there is no revise view.
     */
    @Override
    public void jumpToAnnotation(int pageIndex, long annotationId) {
        ReviseView view = reviseView;
        if (view != null) {
            view.startRevise(pageIndex, annotationId);
        }
    }

    public boolean isDocumentEncrypted() {
        return viewCore.isDocumentEncrypted();
    }

    /**
     * Lock state is set in the core by page and annotation id; isAnnotationLocked reads it back.
     */
    public void setAnnotationLocked(int pageIndex, long annotationId, boolean locked) {
        viewCore.setAnnotationLocked(pageIndex, annotationId, locked);
    }

    /**
     * Same swap pattern as useWidgetPlugin, registered through setHanwangView. Unlike the other
     * switches, it then sets mode 0 (the value of MODE_0) through setMode, after the core already
     * knows the new view.
     */
    public void useHanwangPlugin() {
        PenViewApi currentView = penView;
        if (currentView != null && currentView.getParentView() != null) {
            removeView((View) penView);
        }
        penView = new HanwangView(this, getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ((View) penView).setLayoutParams(layoutParams);
        addView((View) penView, 1);
        viewCore.setHanwangView(penView);
        setMode(0);
    }

    public boolean isFontAvailable(String fontName) {
        return viewCore.isFontAvailable(fontName);
    }

    /**
     * Count of selected annotations held by the core.
     */
    public int getSelectedAnnotationCount() {
        return viewCore.getSelectedAnnotationCount();
    }

    public void drawOverlay(Canvas canvas) {
        viewCore.drawOverlay(canvas);
    }

    /**
     * Returns the core's isEventHandled result for the event.
     */
    public boolean handleScaleEvent(MotionEvent event) {
        return viewCore.isEventHandled(event);
    }

    @Override
    public boolean isDocumentOpen() {
        return viewCore.isFileLoaded();
    }

    /**
     * Screen-to-page conversion through the core's screenToPagePoint; convertToPagePoint delegates
     * here.
     */
    public float[] toPagePoint(float x, float y) {
        return viewCore.screenToPagePoint(x, y);
    }

    @Override
    public float[] convertToPagePoint(float x, float y) {
        return toPagePoint(x, y);
    }

    @Override
    public boolean isPageVisible(int pageIndex) {
        return viewCore.isPageVisible(pageIndex);
    }

    @Override
    public void setPageLocked(int pageIndex, boolean locked) {
        // Passes the page index and flag to the core's two-argument setAutoCleanModeOperateDone.
        viewCore.setAutoCleanModeOperateDone(pageIndex, locked);
    }

    @Override
    public boolean isModified() {
        return viewCore.isDocumentModified();
    }

    /**
     * Passes the page and image path with null and a 1.0 scale as the core's third and fourth
     * addBookmark arguments.
     */
    public boolean addPageImage(int pageIndex, String imagePath) {
        return viewCore.addBookmark(pageIndex, imagePath, null, 1.0F);
    }

    public void drawPagePart(Canvas canvas, PagePart part) {
        viewCore.drawPagePart(canvas, part);
    }

    /**
     * Shows one search hit through the core's highlightSearchText.
     */
    public void showSearchText(SearchText text) {
        viewCore.highlightSearchText(text);
    }

    /**
     * The bitmap goes to the core's setPageBitmap unchanged.
     */
    public void setBackgroundImage(Bitmap bitmap) {
        viewCore.setPageBitmap(bitmap);
    }

    public boolean verifyDocumentSeal(String s, String s1, String s2, String s3, boolean sm2, int sealNo, int certNo, int rgbPositionX, int rgbPositionY) {
        return viewCore.verifyDocumentSeal(s, s1, s2, s3, sm2, sealNo, certNo, rgbPositionX, rgbPositionY);
    }

    public String getFontPath(String fontName) {
        return viewCore.getFontPath(fontName);
    }

    @Override
    public boolean deletePage(int pageIndex) {
        return viewCore.deletePage(pageIndex);
    }

    /**
     * Passes Float.NaN for both coordinates to the core's twelve-argument addTextAnnotation;
     * updateTextAnnotationAt sends real coordinates through updateTextAnnotationAt instead.
     */
    @Override
    public int updateTextAnnotation(int pageIndex, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold, boolean italic, boolean underline, boolean strikeout) {
        return viewCore.addTextAnnotation(pageIndex, Float.NaN, Float.NaN, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout);
    }

    /**
     * Stores the content through the core's setPageTag; setAnnotationText delegates here.
     */
    public void setAnnotationContent(int pageIndex, long annotationId, String content) {
        viewCore.setPageTag(pageIndex, annotationId, content);
    }

    @Override
    public void setAnnotationText(int page, long annotationId, String text) {
        setAnnotationContent(page, annotationId, text);
    }

    public void setDrawEnabled(boolean enabled) {
        viewCore.setDrawEnabled(enabled);
    }

    public boolean canModifyAnnotation(int pageIndex, OFDAnnotation annotation) {
        return viewCore.canModifyAnnotation(pageIndex, annotation);
    }

    /**
     * Aligned text at a point with a fixed scale of 1.0.
     */
    @Override
    public int addTextAtPoint(int pageIndex, String alignment, float x, float y, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold,
            boolean italic, boolean underline, boolean strikeout) {
        return viewCore.addTextAnnotation(pageIndex, alignment, x, y, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout, 1.0F);
    }

    @Override
    public void setAnnotationInteractive(boolean selectable) {
        viewCore.setAnnotationSelectable(selectable);
    }

    @Override
    public List<OFDAnnotation> getAnnotations(boolean visibleOnly) {
        return viewCore.getAnnotations(visibleOnly);
    }

    public boolean isAnnotationModelEditable(AnnotationModel model) {
        return viewCore.isAnnotationAllowed(model);
    }

    public boolean isOutlineLoaded() {
        return viewCore.isOutlineLoaded();
    }

    /**
     * Interaction switch through the core's setInteractionEnabled. setOperationEnabled routes
     * here, and isOperationEnabled reads the core's isTouchEnabled.
     */
    public void setTouchEnabled(boolean enabled) {
        viewCore.setInteractionEnabled(enabled);
    }

    @Override
    public void setOperationEnabled(boolean enabled) {
        setTouchEnabled(enabled);
    }

    /**
     * Eraser input uses the same one-argument core handleTouch as handleTouchEvent, but returns
     * nothing.
     */
    public void handleEraserEvent(MotionEvent event) {
        viewCore.handleTouch(event);
    }

    /**
     * Non-animated move through the core's moveTo; moveToOffset lets the caller animate and
     * returns the core's result.
     */
    public void moveTo(float x, float y) {
        viewCore.moveTo(x, y, false);
    }

    /**
     * Image stamp with a null user-data tag; addImageStampWithTag passes the caller's tag to the
     * same drawPageBitmap call.
     */
    @Override
    public void addImageStamp(int pageIndex, List<Integer> pages, float x, float y, int type, RectF rect, Bitmap bitmap) {
        viewCore.drawPageBitmap(pageIndex, pages, x, y, type, rect, bitmap, null);
    }

    /**
     * Whole document to a stream in "OFD" format, flatten and compress off, null pages.
     */
    public boolean saveToStream(OFDStream stream) {
        return viewCore.saveToStream(stream, "OFD", false, false, null);
    }

    public long getAnnotationIdByName(int pageIndex, String name) {
        return viewCore.getAnnotationIdByName(pageIndex, name);
    }

    /**
     * Layout direction from the core's isVerticalLayout; isVerticalScroll delegates here.
     */
    public boolean isSwipeVertical() {
        return viewCore.isVerticalLayout();
    }

    @Override
    public boolean isVerticalScroll() {
        return isSwipeVertical();
    }

    public Map<String, Object> getStandardMetadata(int docIndex) {
        return viewCore.getStandardMetadata(docIndex);
    }

    @Override
    public Map<String, Object> getPageMetadata(int page) {
        return getStandardMetadata(page);
    }

    /**
     * Animated or instant zoom about the centre through the core's zoomToCenter; the deprecated
     * setZoomLevel makes the same call.
     */
    public void zoomTo(float zoom, boolean animate) {
        viewCore.zoomToCenter(zoom, animate);
    }

    /**
     * Stream loader without user id or name; the two longer overloads fill those StreamSource
     * slots in order.
     */
    public Configurator newLoaderForStream(OFDStream stream, String password) {
        return new Configurator(new StreamSource(stream, password, null, null));
    }

    /**
     * Four-argument core scrollToPosition, separate from the six-argument page-based one used by
     * zoomToPoint.
     */
    public void setFitWidthInternal(float x, float y, boolean animate, boolean keepZoom) {
        viewCore.scrollToPosition(x, y, animate, keepZoom);
    }

    /**
     * Makes the model current through the core's setAnnotationModel, the same call as
     * setAnnotationModel.
     */
    public void selectAnnotation(AnnotationModel model) {
        viewCore.setAnnotationModel(model);
    }

    @Override
    public void selectAnnotationModel(AnnotationModel model) {
        selectAnnotation(model);
    }

    /**
     * Save-as with a page selection; includeAnnotations and compress are fixed to false.
     */
    @Override
    public boolean saveToPath(String path, String password, boolean flatten, int[] pages) {
        return viewCore.saveAs(path, password, flatten, false, false, pages);
    }

    /**
     * Text stamp through the core's drawPageText, where the imagePath and userData strings keep
     * their positions.
     */
    @Override
    public void addTextStamp(int pageIndex, List<Integer> pages, float x, float y, int type, RectF rect, String imagePath, String userData) {
        viewCore.drawPageText(pageIndex, pages, x, y, type, rect, imagePath, userData);
    }

    /**
     * Full search form: scope, keyword, the four matching flags and the highlight flag go to the
     * core's searchTextList, and its list is returned.
     */
    @Override
    public List<SearchText> search(String scope, String keyword, boolean matchCase, boolean wholeWord, boolean backward, boolean regex, boolean highlight,
            OnSearchCallback callback) {
        return viewCore.searchTextList(scope, keyword, matchCase, wholeWord, backward, regex, highlight, callback);
    }

    public List<OFDSignature> getSignaturesInfo(int docIndex) {
        return viewCore.getSignaturesInfo(docIndex);
    }

    @Override
    public List<OFDSignature> getPageSignatures(int page) {
        return getSignaturesInfo(page);
    }

    /**
     * Chosen format and pages, with flatten and compress off.
     */
    @Override
    public boolean saveToStream(OFDStream stream, String format, int[] pages) {
        return viewCore.saveToStream(stream, format, false, false, pages);
    }

    /**
     * Stream loader with a user id and no user name.
     */
    public Configurator newLoaderForStream(OFDStream stream, String password, String userId) {
        return new Configurator(new StreamSource(stream, password, userId, null));
    }

    public boolean moveToOffset(float x, float y, boolean animate) {
        return viewCore.moveTo(x, y, animate);
    }

    @Override
    public void scrollToPosition(int pageIndex, float x, float y) {
        viewCore.jumpTo(pageIndex, x, y);
    }

    /**
     * Chosen format, flatten and compress, with a null page array.
     */
    public boolean saveToStream(OFDStream stream, String format, boolean flatten, boolean compress) {
        return viewCore.saveToStream(stream, format, flatten, compress, null);
    }

    @Override
    public boolean exportToStream(OFDStream stream, String password, boolean flatten, boolean compress) {
        return saveToStream(stream, password, flatten, compress);
    }

    @Override
    public int getPageLayerCount(int docIndex) {
        return viewCore.getLayerCount(docIndex);
    }

    /**
     * Fully specified stream save; every argument reaches the core's saveToStream as is.
     */
    public boolean saveToStream(OFDStream stream, String format, boolean flatten, boolean compress, int[] pages) {
        return viewCore.saveToStream(stream, format, flatten, compress, pages);
    }

    @Override
    public boolean exportPagesToStream(OFDStream stream, String password, boolean flatten, boolean compress, int[] pages) {
        return saveToStream(stream, password, flatten, compress, pages);
    }

    /**
     * Readiness reported by the core's isContentReady.
     */
    @Override
    public boolean isDocumentReady() {
        return viewCore.isContentReady();
    }

    /**
     * Rectangle text field with a user-data tag through the core's addAnnotationRect; addTextField
     * is the same call with a null tag.
     */
    @Override
    public int addTextFieldWithTag(int pageIndex, int type, float x, float y, RectF rect, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold,
            boolean italic, boolean underline, boolean strikeout, String userData) {
        return viewCore.addAnnotationRect(pageIndex, type, x, y, rect, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout, userData);
    }

    public Configurator newLoaderForStream(OFDStream stream, String password, String userId, String userName) {
        return new Configurator(new StreamSource(stream, password, userId, userName));
    }

    /**
     * Two-argument render result goes to the core's updatePagePart, while the three-argument form
     * with a thumbnail flag goes to addPagePart.
     */
    public void onPagePartRendered(PagePart part, boolean success) {
        viewCore.updatePagePart(part, success);
    }

    /**
     * Fragment text field without user data; addTextFieldFragmentsWithTag passes the tag to the
     * same addTextFragmentAnnot call.
     */
    @Override
    public int addTextFieldFragments(int pageIndex, int type, float x, float y, RectF rect, List<TextFragment> fragments, boolean select) {
        return viewCore.addTextFragmentAnnot(pageIndex, type, x, y, rect, fragments, select, null);
    }

    public void setLayerVisible(boolean visible) {
        viewCore.setLayerVisible(visible);
    }

    public boolean isDocumentValidated() {
        return viewCore.isDocumentValidated();
    }

    @Override
    public void setFullScreen(boolean fullscreen) {
        viewCore.setFullscreen(fullscreen);
    }

    /**
     * The certificate and sequence strings are passed through to the core's signPagesByName with
     * the listener.
     */
    @Override
    public boolean addSealToPages(String certIndex, float scale, float gapSpacing, List<Integer> rotationParams, String certContent, String signSequence, IndexedResultListener resultListener) {
        return viewCore.signPagesByName(certIndex, scale, gapSpacing, rotationParams, certContent, signSequence, resultListener);
    }

    @Override
    public boolean savePagesToFile(String path, String password, boolean flatten, boolean includeAnnotations, boolean compress, int[] pages) {
        return viewCore.saveAs(path, password, flatten, includeAnnotations, compress, pages);
    }

    /**
     * Online-session loader built on SelectionHelper with no user id or name; the longer overloads
     * fill them.
     */
    public Configurator newLoaderForOnline(OnlineFileSession session, String password) {
        return new Configurator(new SelectionHelper(session, password, null, null));
    }

    public void onPagePartRendered(PagePart part, boolean success, boolean thumbnail) {
        viewCore.addPagePart(part, success, thumbnail);
    }

    /**
     * Page point, zoom, animation and callback all go to the core's six-argument scrollToPosition;
     * zoomAt makes the same call without animation or callback.
     */
    @Override
    public void zoomToPoint(int pageIndex, float x, float y, float zoom, boolean animate, AnimationCallback callback) {
        viewCore.scrollToPosition(pageIndex, x, y, zoom, animate, callback);
    }

    /** Shows a point of a page (page units) at the centre of the view at the given zoom: zoomToPoint's top-left, half a view (in page units) before it. */
    public void moveTo(int pageIndex, float x, float y, float zoom, boolean animate, AnimationCallback callback) {
        // The scale is read for the target zoom, not the current one. Example: content rect 1080
        // wide and 1920 high with a page scale of 2 gives offsets 1080/2/2 = 270 and 1920/2/2 =
        // 480, so centring page point (500, 600) scrolls to top-left (230, 120).
        float scale = viewCore.getPageScale(pageIndex, zoom);
        viewCore.scrollToPosition(pageIndex, x - viewCore.getContentRect().width() / 2f / scale, y - viewCore.getContentRect().height() / 2f / scale, zoom, animate, callback);
    }

    @Override
    public void placeBitmap(Bitmap bitmap, float x, float y) {
        viewCore.drawOverlayBitmap(bitmap, x, y);
    }

    /**
     * Centre-aligned text at (x, y) with scale 1.0; addTextAnnotationAtRotated is the same call
     * with a caller-chosen scale.
     */
    public int addCenteredTextAnnot(int pageIndex, float x, float y, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold, boolean italic,
            boolean underline, boolean strikeout) {
        return viewCore.addTextAnnotation(pageIndex, "Center", x, y, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout, 1.0F);
    }

    @Override
    public boolean isSinglePage() {
        return viewCore.isSinglePageMode();
    }

    /**
     * Asks the same core isPageVisible as isPageVisible.
     */
    public boolean isPageSelected(int pageIndex) {
        return viewCore.isPageVisible(pageIndex);
    }

    @Override
    public List<VerifyInfo> verifySignatures(int filterType, int pageIndex, int sealNo) {
        return viewCore.verifySignatures(filterType, pageIndex, sealNo);
    }

    public Configurator newLoaderForOnline(OnlineFileSession session, String password, String userId) {
        return new Configurator(new SelectionHelper(session, password, userId, null));
    }

    /**
     * Zoom start at a point through the core's onZoomStarted.
     */
    public void scaleAt(PointF center, float scale) {
        viewCore.onZoomStarted(center, scale);
    }

    @Override
    public boolean isEraserMode() {
        return viewCore.isEraseEnabled();
    }

    public void setSimulationMode(boolean enable) {
        // When enabling, a new SimulationView is built only if none exists or the existing one has
        // no parent; an attached one is kept together with its callback.
        if (enable) {
            View view = simulationView;
            if (view == null || view.getParent() == null) {
                simulationView = new SimulationView(getContext());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                simulationView.setLayoutParams(layoutParams);
                // Index 3 is right above the top layout; the revise view, which was at 3, moves to
                // 4 and stays the topmost child.
                addView(simulationView, 3);
                // All page changes triggered by the curl go through gotoPage with animate false,
                // so the curl itself is the only visible transition.
                simulationView.setCallBack(new SimulationView.PageTurnListener() {
                    // Moves to getCurrentPage() - 1 as read at call time; there is no lower-bound
                    // check in this method.
                    @Override
                    public void onTurnBackward() {
                        OFDView ofdView = OFDView.this;
                        ofdView.gotoPage(ofdView.getCurrentPage() - 1, false);
                    }

                    // Returns true without drawing when the current page is 0 or below. Otherwise
                    // it renders the previous page into bitmap A and the current page into bitmap
                    // B and returns false. Example: on page 3, A shows page 2 and B page 3, and
                    // onTurnComplete later moves to page 2.
                    @Override
                    public boolean canTurnBackward() {
                        // Bitmaps are cleared before the early return as well as before new
                        // drawing.
                        OFDView.this.simulationView.clearBitmaps();
                        int currentPage = OFDView.this.getCurrentPage();
                        if (currentPage <= 0) {
                            return true;
                        }
                        // Both bitmaps take the simulation view's size, so that view must already
                        // be laid out; Bitmap.createBitmap throws IllegalArgumentException for a
                        // zero width or height. ARGB_4444 uses 2 bytes per pixel, so a 1080 x 1920
                        // view costs 4,147,200 bytes per bitmap.
                        Bitmap bitmap = Bitmap.createBitmap(OFDView.this.simulationView.getWidth(), OFDView.this.simulationView.getHeight(),
                                Bitmap.Config.ARGB_4444);
                        Canvas canvas = new Canvas(bitmap);
                        OFDView.this.viewCore.drawSinglePage(canvas, currentPage - 1);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // Each page bitmap is handed over together with the background colour
                            // reported by the core.
                            OFDView.this.simulationView.setBitmapA(bitmap, OFDView.this.getOfdViewBackgroundColor());
                        }
                        Bitmap nextBitmap = Bitmap.createBitmap(OFDView.this.simulationView.getWidth(), OFDView.this.simulationView.getHeight(),
                                Bitmap.Config.ARGB_4444);
                        Canvas nextCanvas = new Canvas(nextBitmap);
                        OFDView.this.viewCore.drawSinglePage(nextCanvas, currentPage);
                        if (nextBitmap != null && !nextBitmap.isRecycled()) {
                            OFDView.this.simulationView.setBitmapB(nextBitmap, OFDView.this.getOfdViewBackgroundColor());
                        }
                        return false;
                    }

                    // Reads the current page again at completion time, so the backward step is
                    // taken from wherever the view is at that moment.
                    @Override
                    public void onTurnComplete() {
                        OFDView ofdView = OFDView.this;
                        ofdView.gotoPage(ofdView.getCurrentPage() - 1, false);
                    }

                    // Returns true without drawing when the current page is the last one (index >=
                    // getPageCount() - 1). Otherwise it draws the current page into A, gives B a
                    // placeholder and advances at once. Example: on page 3 of a 10-page document
                    // (last index 9), it draws page 3 and jumps to page 4 before the curl
                    // finishes.
                    @Override
                    public boolean canTurnForward() {
                        OFDView.this.simulationView.clearBitmaps();
                        int currentPage = OFDView.this.getCurrentPage();
                        if (currentPage >= OFDView.this.getPageCount() - 1) {
                            return true;
                        }
                        Bitmap bitmap = Bitmap.createBitmap(OFDView.this.simulationView.getWidth(), OFDView.this.simulationView.getHeight(),
                                Bitmap.Config.ARGB_4444);
                        Canvas canvas = new Canvas(bitmap);
                        OFDView.this.viewCore.drawSinglePage(canvas, currentPage);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            OFDView.this.simulationView.setBitmapA(bitmap, OFDView.this.getOfdViewBackgroundColor());
                        }
                        // B gets a 20 x 20 placeholder with background 0 rather than a rendered
                        // page, costing 20 * 20 * 2 = 800 bytes in ARGB_4444.
                        Bitmap placeholder = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_4444);
                        if (placeholder != null) {
                            OFDView.this.simulationView.setBitmapB(placeholder, 0);
                        }
                        // Forward turns change the page inside this check (onTurnBackward takes
                        // it back if the curl is let go back), while backward turns change it in
                        // onTurnComplete; that is why onTurnForward is empty.
                        OFDView.this.gotoPage(currentPage + 1, false);
                        return false;
                    }

                    @Override
                    public void onTurnForward() {}

                    @Override
                    public void onTurnReset() {}
                });
            }
        } else {
            // Disabling removes the view and clears the field only when the view is attached; a
            // detached instance stays in the field.
            View view = simulationView;
            if (view != null && view.getParent() != null) {
                removeView(simulationView);
                simulationView = null;
            }
        }
        // The core hears about every call, enabled or not, and receives the current field, which
        // is null after a removal.
        viewCore.setSimulationView(enable, simulationView);
    }

    /**
     * Fonts of one document; getPageFonts forwards its argument here as the document index.
     */
    public List<OFDFont> getFontList(int docIndex) {
        return viewCore.getFontList(docIndex);
    }

    @Override
    public List<OFDFont> getPageFonts(int page) {
        return getFontList(page);
    }

    /**
     * Destination jump with animation, centring and callback all chosen by the caller; gotoDest
     * fixes centring to false and the callback to null.
     */
    @Override
    public void gotoDestWithCallback(OFDDest dest, boolean animate, boolean center, AnimationCallback callback) {
        viewCore.gotoDestination(dest, animate, center, callback);
    }

    @Override
    public void gotoDest(OFDDest dest, boolean animate) {
        viewCore.gotoDestination(dest, animate, false, null);
    }

    /**
     * Name lookup fixed to page 0; the two-argument overload takes the page index.
     */
    public long getAnnotationIdByName(String name) {
        return viewCore.getAnnotationIdByName(0, name);
    }

    public boolean isZooming() {
        return viewCore.isZooming();
    }

    public Configurator newLoaderForOnline(OnlineFileSession session, String password, String userId, String userName) {
        return new Configurator(new SelectionHelper(session, password, userId, userName));
    }

    /**
     * Forwards the point to the core's notifyReviseDown; endScale sends the matching
     * notifyReviseUp.
     */
    public void startScale(PointF center) {
        viewCore.notifyReviseDown(center);
    }

    public List<OFDAnnotation> getAnnotationList() {
        return viewCore.getAllAnnotations();
    }

    /**
     * List-of-integers lookup through the core's getAnnotationsByPage(List), distinct from the
     * single-page getAnnotations(int).
     */
    public List<OFDAnnotation> getAnnotationsByIds(List<Integer> ids) {
        return viewCore.getAnnotationsByPage(ids);
    }

    @Override
    public void setHighlightMode(boolean enabled) {
        viewCore.setHighlightEnabled(enabled);
    }

    public void setPageInfo(String key, String value) {
        viewCore.setPageInfo(key, value);
    }

    public List<OFDSemantics> getSemantics(int docIndex) {
        return viewCore.getPageSemantics(docIndex);
    }

    @Override
    public List<OFDSemantics> getPageSemantics(int page) {
        return getSemantics(page);
    }

    /**
     * Type-keyed fragments placed through the core's addTextFragmentsAt.
     */
    @Override
    public int addTextFragmentsById(String type, List<TextFragment> fragments, boolean select) {
        return viewCore.addTextFragmentsAt(type, fragments, select);
    }

    /**
     * File loader built on ScanView2, which also gets this view's Context; the longer overloads
     * add user id and user name.
     */
    public Configurator newLoaderForFile(File file, String password) {
        return new Configurator(new ScanView2(file, password, getContext(), null, null));
    }

    public void endScale(PointF center) {
        viewCore.notifyReviseUp(center);
    }

    /**
     * All eleven arguments go unchanged to the core's signByKeyword, and its boolean result is
     * returned.
     */
    @Override
    public boolean signDocumentWithSeal(String password, boolean loadEmbeddedFonts, String filePath, boolean includeStamp, boolean flattenAnnotations, boolean removeUnsigned, boolean usePathForSaving, int rotation, String label,
            String metadata, IndexedResultListener callback) {
        return viewCore.signByKeyword(password, loadEmbeddedFonts, filePath, includeStamp, flattenAnnotations, removeUnsigned, usePathForSaving, rotation, label, metadata, callback);
    }

    /**
     * Per-page scale from the core's one-argument getPageScale; moveTo uses the two-argument form
     * for a given zoom.
     */
    @Override
    public float getPageZoom(int pageIndex) {
        return viewCore.getPageScale(pageIndex);
    }

    /**
     * Loads straight through the core's loadFile, without the prepareReload step that
     * Configurator.open performs.
     */
    public void loadFile(String path) {
        viewCore.loadFile(path);
    }

    /**
     * Hands the flag and callback to the revise view's handleFling; nothing happens without a
     * revise view.
     */
    public void showReviseAnnotations(boolean show, AnimationCallback callback) {
        ReviseView view = reviseView;
        if (view != null) {
            view.handleFling(show, callback);
        }
    }

    @Override
    public void addImageStampWithTag(int pageIndex, List<Integer> pages, float x, float y, int type, RectF rect, Bitmap bitmap, String userData) {
        viewCore.drawPageBitmap(pageIndex, pages, x, y, type, rect, bitmap, userData);
    }

    /**
     * Returns the int from the core's setAnnotationText. setAnnotationContent(model, content)
     * delegates here, while setAnnotationRemark makes the same core call and drops the result.
     */
    public int saveAnnotation(AnnotationModel model, String json) {
        return viewCore.setAnnotationText(model, json);
    }

    @Override
    public int setAnnotationContent(AnnotationModel model, String content) {
        return saveAnnotation(model, content);
    }

    public Configurator newLoaderForFile(File file, String password, String userId) {
        return new Configurator(new ScanView2(file, password, getContext(), userId, null));
    }

    public void handleHoverEvent(MotionEvent event) {
        viewCore.onHoverEvent(event);
    }

    /**
     * Same core releaseToolState call as clearUndo.
     */
    @Override
    public void clear() {
        viewCore.releaseToolState();
    }

    /**
     * Closes through the core's closeDocumentAsync; closeAsync takes a callback and calls the
     * core's closeAsync instead.
     */
    @Override
    public void close() {
        viewCore.closeDocumentAsync();
    }

    @Override
    public boolean isFitWidth() {
        return viewCore.isFitWidth();
    }

    /**
     * Dark rendering through the core's setDarkMode; setNightMode delegates here, and
     * Configurator.setDarkMode calls it before loading.
     */
    public void setDarkMode(boolean darkMode) {
        viewCore.setDarkMode(darkMode);
    }

    @Override
    public void setNightMode(boolean enabled) {
        setDarkMode(enabled);
    }

    @Override
    public long addInkAnnotation(int pageIndex, List<OneStroke> strokes) {
        return viewCore.addInkAnnotation(pageIndex, strokes);
    }

    /**
     * "OFD" export of selected pages with flatten and compress off; exportPages delegates here.
     */
    public byte[] exportDocument(int[] pages) {
        return viewCore.exportToBuffer("OFD", false, false, pages);
    }

    @Override
    public byte[] exportPages(int[] pages) {
        return exportDocument(pages);
    }

    /**
     * Same drawPages call as addTextStampWithTag, with a null final argument.
     */
    @Override
    public void addTextStampWithColor(int pageIndex, List<Integer> pages, float x, float y, int type, RectF rect, String imagePath, String userData, int stampType) {
        viewCore.drawPages(pageIndex, pages, x, y, type, rect, imagePath, userData, stampType, null);
    }

    /**
     * Page label in document 0; the three-argument setPageLabel takes the document index.
     */
    @Override
    public boolean setPageLabel(int pageIndex, String label) {
        return viewCore.setPageLabel(0, pageIndex, label);
    }

    /**
     * All fifteen arguments go to the core's addTextBoxAnnot; nothing is returned, unlike
     * addTextField.
     */
    @Override
    public void updateTextField(int pageIndex, int type, float x, float y, RectF rect, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold,
            boolean italic, boolean underline, boolean strikeout, String userData) {
        viewCore.addTextBoxAnnot(pageIndex, type, x, y, rect, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout, userData);
    }

    public Configurator newLoaderForFile(File file, String password, String userId, String userName) {
        return new Configurator(new ScanView2(file, password, getContext(), userId, userName));
    }

    /**
     * Runs the core's resetView first and then releases it through reset. Configurator.open calls
     * this right before load, so a load sees the sequence resetView, release, load.
     */
    public void prepareReload() {
        viewCore.resetView();
        reset();
    }

    /**
     * Sends the margins to the core's setPadding, as the setPadding override does.
     */
    @Override
    public void setViewMargins(int left, int top, int right, int bottom) {
        viewCore.setPadding(left, top, right, bottom);
    }

    /**
     * Redraw through the core's refreshDisplay; refreshView calls the core's refreshView instead.
     */
    @Override
    public void reload() {
        viewCore.refreshDisplay();
    }

    public void deselectAnnotation(AnnotationModel model) {
        viewCore.deselectAnnotation(model);
    }

    public void clearPenCache() {
        viewCore.clearPenPaths();
    }

    @Override
    public void setSearchHighlight(boolean highlight) {
        viewCore.setSearchHighlight(highlight);
    }

    public boolean addAttachment(int docIndex, String path, String name, String description, boolean visible) {
        return viewCore.addAttachment(docIndex, path, name, description, visible);
    }

    public void setThumbnailVisible(boolean visible) {
        viewCore.setThumbnailVisible(visible);
    }

    /**
     * Byte-array loader without user id or name; the longer overloads fill those ByteArraySource
     * slots.
     */
    public Configurator newLoaderForBytes(byte[] data, String password) {
        return new Configurator(new ByteArraySource(data, password, null, null));
    }

    /**
     * Same core zoomToFitWidth call as fitWidth.
     */
    public void resetZoom() {
        viewCore.zoomToFitWidth();
    }

    /**
     * In-place save with flatten and compress off and null pages.
     */
    @Override
    public boolean save() {
        return viewCore.saveDocument(false, false, null);
    }

    @Override
    public boolean isOperationEnabled() {
        return viewCore.isTouchEnabled();
    }

    @Override
    public boolean deletePages(List<Integer> pages) {
        return viewCore.deletePages(pages);
    }

    /**
     * Region note through the core's addRegionNote; addLinkAnnotation passes its url here as the
     * content.
     */
    public void addTextNoteAnnot(int pageIndex, OFDRectF rect, String content) {
        viewCore.addRegionNote(pageIndex, rect, content);
    }

    @Override
    public void addLinkAnnotation(int page, OFDRectF rect, String url) {
        addTextNoteAnnot(page, rect, url);
    }

    @Override
    public void cancelOperation() {
        viewCore.cancelOperation();
    }

    /**
     * False when there is no revise view; otherwise the revise view's isReviseActive.
     */
    public boolean isReviseShowing() {
        ReviseView view = reviseView;
        if (view != null) {
            return view.isReviseActive();
        }
        return false;
    }

    /**
     * Collapses through the core's collapsePanel with the caller's callback.
     */
    public void clearWriting(AnimationCallback callback) {
        viewCore.collapsePanel(callback);
    }

    /**
     * Byte-array loader with a user id and no user name.
     */
    public Configurator newLoaderForBytes(byte[] data, String password, String userId) {
        return new Configurator(new ByteArraySource(data, password, userId, null));
    }

    public void reloadWritePlugin() {
        // The plugin id is read before resetWritePlugin runs, and the read-only flag before the
        // new view is built, so both values come from the state before the switch. Example: id 3
        // calls useHuaweiPlugin, then the new HuaweiPaperView gets setReadOnlyMode(readOnly).
        int writePlugin = viewCore.getWritePlugin();
        viewCore.resetWritePlugin();
        boolean readOnly = isReadOnlyMode();
        // The ids 0 to 5 match WRITE_PLUGIN_0 to WRITE_PLUGIN_5. An id outside that range switches
        // nothing, but the existing pen view, if any, still receives the read-only flag.
        if (writePlugin == 0) {
            usePenWritePlugin();
        } else if (writePlugin == 1) {
            useEbenPlugin();
        } else if (writePlugin == 2) {
            useWidgetPlugin();
        } else if (writePlugin == 3) {
            useHuaweiPlugin();
        } else if (writePlugin == 4) {
            useHanwangPlugin();
        } else if (writePlugin == 5) {
            useAlternatePenPlugin();
        }
        PenViewApi view = penView;
        if (view != null) {
            view.setReadOnlyMode(readOnly);
        }
    }

    @Override
    public float getPageScale(int pageIndex) {
        return viewCore.getPaintWidth(pageIndex);
    }

    /** Pen width of a paint mode. */
    public float getPaintWidth(int mode) {
        return viewCore.getPaintWidth(mode);
    }

    /**
     * Rectangle-placed fragments through the core's getTextFragments with a caller-chosen scale;
     * placeTextFragments fixes the scale to 1.0.
     */
    @Override
    public int addTextFragmentsInRect(int pageIndex, RectF rect, List<TextFragment> fragments, boolean select, float scale) {
        return viewCore.getTextFragments(pageIndex, rect, fragments, select, scale);
    }

    /**
     * Hand-writing switch through the core's setHandWriteEnabled; isPenEnabled reads
     * isHandWriteEnabled.
     */
    @Override
    public void setPenEnabled(boolean enabled) {
        viewCore.setHandWriteEnabled(enabled);
    }

    public String getFontName(String fontPath) {
        return viewCore.getFontName(fontPath);
    }

    /**
     * Save-as of selected pages with flatten, includeAnnotations and compress all false.
     */
    @Override
    public boolean saveCopy(String path, String password, int[] pages) {
        return viewCore.saveAs(path, password, false, false, false, pages);
    }

    /**
     * Single-model save through the core's saveModifiedAnnotation. The three-argument
     * saveAnnotationModel uses the core's saveAnnotation with refresh and notify flags.
     */
    public int saveAnnotationModel(AnnotationModel model) {
        return viewCore.saveModifiedAnnotation(model);
    }

    /**
     * Type-keyed text with a scale through the core's eleven-argument addAnnotation.
     */
    @Override
    public int insertTextWithIdRotated(String type, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold, boolean italic, boolean underline, boolean strikeout,
            float scale) {
        return viewCore.addAnnotation(type, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout, scale);
    }

    public Configurator newLoaderForBytes(byte[] data, String password, String userId, String userName) {
        return new Configurator(new ByteArraySource(data, password, userId, userName));
    }

    /**
     * Three-argument page load through the core's setPageAndLayout; the five-argument overload
     * uses applyViewLayoutWithFlag with animation and zoom.
     */
    public void loadPage(int pageIndex, boolean render, boolean thumbnail) {
        viewCore.setPageAndLayout(pageIndex, render, thumbnail);
    }

    /**
     * All metadata of document 0; getAllMetadata(int) takes the index.
     */
    @Override
    public Map<String, Object> getAllMetadata() {
        return viewCore.getAllMetadata(0);
    }

    public AnnotationAsyncTask getAnnotAsyncTask() {
        return viewCore.getAnnotAsyncTask();
    }

    @Override
    public String getAnnotCustomParamKey() {
        return viewCore.getAnnotCustomParamKey();
    }

    @Override
    public String getAnnotCustomParamValue() {
        return viewCore.getAnnotCustomParamValue();
    }

    public AnnotationModel getAnnotationModel() {
        return viewCore.getAnnotationModel();
    }

    public AnnotationComparator getAreaAutoTextCompareCallback() {
        return viewCore.getAreaAutoTextCompareCallback();
    }

    @Override
    public int getArrowType() {
        return viewCore.getArrowType();
    }

    @Override
    public int getAttachmentCount() {
        return viewCore.getAttachmentCount();
    }

    @Override
    public List<Attachment> getAttachmentInfo() {
        return viewCore.getAttachmentInfo();
    }

    public float getBeforeZoom() {
        return viewCore.getBeforeZoom();
    }

    @Override
    public List<OFDBookMark> getBookMarks() {
        return viewCore.getBookMarks();
    }

    @Override
    public float getBottomCoverHeight() {
        return viewCore.getBottomCoverHeight();
    }

    @Override
    public int getBoxColor() {
        return viewCore.getBoxColor();
    }

    @Override
    public PathEffect getBoxPathEffect() {
        return viewCore.getBoxPathEffect();
    }

    public PagePartCache getCacheManager() {
        return viewCore.getCacheManager();
    }

    @Override
    public String getCachePenUUID() {
        return viewCore.getCachePenUUID();
    }

    /**
     * Null when there is no revise view; otherwise the revise view's connected model.
     */
    public AnnotationModel getConnectAnnotationModel() {
        ReviseView view = reviseView;
        if (view != null) {
            return view.getConnectAnnotationModel();
        }
        return null;
    }

    @Override
    public float getContentBoxPadding() {
        return viewCore.getContentBoxPadding();
    }

    @Override
    public RectF getContentRect() {
        return viewCore.getContentRect();
    }

    @Override
    public int getCurrentPage() {
        return viewCore.getCurrentPage();
    }

    public float getCurrentXOffset() {
        return viewCore.getCurrentXOffset();
    }

    public float getCurrentYOffset() {
        return viewCore.getCurrentYOffset();
    }

    /**
     * Custom metadata of document 0.
     */
    @Override
    public Map<String, Object> getCustomMetadata() {
        return viewCore.getCustomMetadata(0);
    }

    @Override
    public float[] getDashPattern() {
        return viewCore.getDashPattern();
    }

    @Override
    public String getDataTag() {
        return viewCore.getDataTag();
    }

    @Override
    public int getDefaultPen() {
        return viewCore.getDefaultPen();
    }

    public float getDefinition() {
        return viewCore.getDefinition();
    }

    @Override
    public float getDivider() {
        return viewCore.getDivider();
    }

    public Document getDocument() {
        return viewCore.getDocument();
    }

    @Override
    public float getDoubleZoom() {
        return viewCore.getDoubleZoom();
    }

    public float getDpi() {
        return viewCore.getDpi();
    }

    public Paint getEraserPaint() {
        return viewCore.getEraserPaint();
    }

    public ExecutorService getExecutorService() {
        return viewCore.getExecutorService();
    }

    @Override
    public List<OFDFont> getFontList() {
        return viewCore.getFontList();
    }

    public Paint getImageAnnotPaint() {
        return viewCore.getImageAnnotPaint();
    }

    @Override
    public long getLongPressTimeout() {
        return viewCore.getLongPressTimeout();
    }

    public Map<Integer, List<AnnotationModel>> getMapNotes() {
        return viewCore.getMapNotes();
    }

    public Map<Integer, float[]> getMapOptimalPagesWH() {
        return viewCore.getMapOptimalPagesWH();
    }

    public Map<Integer, float[]> getMapPagesWH() {
        return viewCore.getMapPagesWH();
    }

    @Override
    public float getMaxZoom() {
        return viewCore.getMaxZoom();
    }

    @Override
    public float getMinPenExp() {
        return viewCore.getMinPenExp();
    }

    @Override
    public float getMinZoom() {
        return viewCore.getMinZoom();
    }

    @Override
    public int getMode() {
        return viewCore.getMode();
    }

    @Override
    public List<OperationAnnotation> getModifyQueue() {
        return viewCore.getModifyQueue();
    }

    @Override
    public List<String> getOESPlugins() {
        return viewCore.getOESPlugins();
    }

    public int getOfdViewBackgroundColor() {
        return viewCore.getOfdViewBackgroundColor();
    }

    /**
     * Exposes the core itself. Calls made on it skip the defaults these wrappers fill in, such as
     * document index 0 or the "OFD" format.
     */
    public OFDViewCore getOfdViewCore() {
        return viewCore;
    }

    public ScrollOffsetListener getOffsetChangeListener() {
        return viewCore.getOffsetChangeListener();
    }

    public DismissListener2 getOnClearAnnotationModelListener() {
        return viewCore.getOnClearAnnotationModelListener();
    }

    public ScrollEventListener getOnDoubleTouchListener() {
        return viewCore.getOnDoubleTouchListener();
    }

    public TextListener getOnEbenStrokeRecognizerListener() {
        return viewCore.getOnEbenStrokeRecognizerListener();
    }

    public AnnotationSelectListener getOnEraserAnnotationListener() {
        return viewCore.getOnEraserAnnotationListener();
    }

    public UpdateListener getOnModeListener() {
        return viewCore.getOnModeListener();
    }

    public ValueChangeListener getOnPageScrollListener() {
        return viewCore.getOnPageScrollListener();
    }

    public AnnotationEditListener getOnPenAnnotationChangeListener() {
        return viewCore.getOnPenAnnotationChangeListener();
    }

    public StrokeHolder getOnPenCacheListener() {
        return viewCore.getOnPenCacheListener();
    }

    public DismissListener getOnRecoveryChangeListener() {
        return viewCore.getOnRecoveryChangeListener();
    }

    public CompletionListener getOnSignListener() {
        return viewCore.getOnSignListener();
    }

    public TouchEventListener getOnSingleTouchListener() {
        return viewCore.getOnSingleTouchListener();
    }

    public ThumbnailChangedListener getOnThumbnailChangedListener() {
        return viewCore.getOnThumbnailChangedListener();
    }

    public ViewEventListener getOnTouchScrollListener() {
        return viewCore.getOnTouchScrollListener();
    }

    @Override
    public int getOperateUIMode() {
        return viewCore.getOperateUIMode();
    }

    public View getOperateView() {
        return viewCore.getOperateView();
    }

    @Override
    public float getOperationAnnotMargin() {
        return viewCore.getOperationAnnotMargin();
    }

    @Override
    public String getOriginalInfo() {
        return viewCore.getOriginalInfo();
    }

    @Override
    public List<OutLine> getOutLine() {
        return viewCore.getOutLine();
    }

    @Override
    public int getPageCount() {
        return viewCore.getPageCount();
    }

    public Map<Integer, PageWH> getPageInfoMap() {
        return viewCore.getPageInfoMap();
    }

    @Override
    public List<OneStroke> getPenPaths() {
        return viewCore.getPenPaths();
    }

    /**
     * Asks the core rather than returning the local penView field. Each plugin switch hands the
     * new view to the core through its set*View call, so the two normally refer to the same view
     * after a switch.
     */
    public PenViewApi getPenWriteView() {
        return viewCore.getPenWriteView();
    }

    @Override
    public String getProject() {
        return viewCore.getProject();
    }

    @Override
    public List<String> getPurposeAnnots() {
        return viewCore.getPurposeAnnots();
    }

    public RecoverManager getRecoverManager() {
        return viewCore.getRecoverManager();
    }

    /**
     * Forwards to the revise view's getReviseAnnotation, which returns nothing here; a no-op
     * without a revise view.
     */
    public void getReviseAnnotation() {
        ReviseView view = reviseView;
        if (view != null) {
            view.getReviseAnnotation();
        }
    }

    /**
     * Null when there is no revise view, so callers must handle a null list.
     */
    public List<AnnotationModel> getReviseAnnotationList() {
        ReviseView view = reviseView;
        if (view != null) {
            return view.getReviseAnnotationList();
        }
        return null;
    }

    /**
     * 0 when there is no revise view.
     */
    public int getReviseMaxWidth() {
        ReviseView view = reviseView;
        if (view != null) {
            return view.getReviseMaxWidth();
        }
        return 0;
    }

    public AnnotationModel getReviseMoveAnnot() {
        return viewCore.getReviseMoveAnnot();
    }

    /**
     * Returns the field as is, which is null only when initViews was skipped.
     */
    public ReviseView getReviseView() {
        return reviseView;
    }

    /**
     * 0.0 when there is no revise view.
     */
    public float getReviseWidth() {
        ReviseView view = reviseView;
        if (view != null) {
            return view.getReviseWidth();
        }
        return 0.0F;
    }

    @Override
    public int getSearchNormalColor() {
        return viewCore.getSearchNormalColor();
    }

    @Override
    public int getSearchSelectColor() {
        return viewCore.getSearchSelectColor();
    }

    @Override
    public List<OFDSemantics> getSemantics() {
        return viewCore.getSemantics();
    }

    public Bitmap getSignBitmap() {
        return viewCore.getSignBitmap();
    }

    @Override
    public int getSignFontColor() {
        return viewCore.getSignFontColor();
    }

    @Override
    public float getSignFontSize() {
        return viewCore.getSignFontSize();
    }

    public String getSignFormat() {
        return viewCore.getSignFormat();
    }

    public RectF getSignRectF() {
        return viewCore.getSignRectF();
    }

    @Override
    public String getSignType() {
        return viewCore.getSignType();
    }

    @Override
    public int getSignaturesCount() {
        return viewCore.getSignaturesCount();
    }

    @Override
    public List<OFDSignature> getSignaturesInfo() {
        return viewCore.getSignaturesInfo();
    }

    /**
     * Standard metadata of document 0; getStandardMetadata(int) takes the index.
     */
    @Override
    public Map<String, Object> getStandardMetadata() {
        return viewCore.getStandardMetadata(0);
    }

    @Override
    public int getTempBoxColor() {
        return viewCore.getTempBoxColor();
    }

    @Override
    public TextFragment getTextFieldCurrentTextChild() {
        return viewCore.getTextFieldCurrentTextChild();
    }

    @Override
    public List<TextFragment> getTextFieldSelectText() {
        return viewCore.getTextFieldSelectText();
    }

    @Override
    public float getTextLinespacing() {
        return viewCore.getTextLinespacing();
    }

    @Override
    public float getTopCoverHeight() {
        return viewCore.getTopCoverHeight();
    }

    @Override
    public Underline getUnderline() {
        return viewCore.getUnderline();
    }

    @Override
    public String getUserID() {
        return viewCore.getUserID();
    }

    @Override
    public String getUserName() {
        return viewCore.getUserName();
    }

    public List<Integer> getVisiblePages() {
        return viewCore.getVisiblePages();
    }

    @Override
    public RectF getVisibleRectfOfdView() {
        return viewCore.getVisibleRectfOfdView();
    }

    @Override
    public int getWriteTouchMode() {
        return viewCore.getWriteTouchMode();
    }

    @Override
    public float getZoom() {
        return viewCore.getZoom();
    }

    /**
     * Same core setDoubleTabScale call as the setDoubleTabScale override.
     */
    public void setDoubleTapEnabled(boolean enabled) {
        viewCore.setDoubleTabScale(enabled);
    }

    /**
     * Releases the core; resetView delegates here and prepareReload calls it after the core's
     * resetView.
     */
    public void reset() {
        viewCore.release();
    }

    @Override
    public void resetView() {
        reset();
    }

    public boolean isBookMarkVisible() {
        return viewCore.isBookMarkVisible();
    }

    /**
     * Callback variant that always refreshes; the NoteStroke callback goes to the core's
     * modifyAnnotation2.
     */
    @Override
    public boolean modifyAnnotation(int pageIndex, OFDAnnotation annotation, NoteStroke callback) {
        return viewCore.modifyAnnotation2(pageIndex, annotation, true, callback);
    }

    @Override
    public void addPictureStamp(int pageIndex, List<Integer> pages, float x, float y, int type, RectF rect, String imagePath) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
        // that null is passed on to drawPageBitmap unchanged. The user-data tag is null.
        viewCore.drawPageBitmap(pageIndex, pages, x, y, type, rect, BitmapFactory.decodeFile(imagePath), null);
    }

    @Override
    public int placeTextFragments(int pageIndex, RectF rect, List<TextFragment> fragments, boolean select) {
        return viewCore.getTextFragments(pageIndex, rect, fragments, select, 1.0F);
    }

    public boolean isAnnotationLoaded() {
        return viewCore.isAnnotationLoaded();
    }

    /**
     * Resource-list loader; FileResourceSource takes no password or user details.
     */
    public Configurator newLoaderForResources(List<FileResource> resources) {
        return new Configurator(new FileResourceSource(resources));
    }

    /**
     * Five-argument page load with animation and zoom through the core's applyViewLayoutWithFlag.
     */
    public void loadPage(int pageIndex, boolean render, boolean thumbnail, boolean animate, float zoom) {
        viewCore.applyViewLayoutWithFlag(pageIndex, render, thumbnail, animate, zoom);
    }

    @Override
    public int getPageRotation(int pageIndex) {
        return viewCore.getPageRotation(pageIndex);
    }

    public void setInvertColors(boolean invert) {
        viewCore.setInvertColors(invert);
    }

    /**
     * Model-based delete through the core's deleteAnnotation(model); deleteAnnotationModel
     * delegates here.
     */
    public void deleteAnnotation(AnnotationModel model) {
        viewCore.deleteAnnotation(model);
    }

    @Override
    public void deleteAnnotationModel(AnnotationModel model) {
        deleteAnnotation(model);
    }

    /**
     * Stores the bitmap under the key through the core's saveRenderBitmap.
     */
    @Override
    public void setAnnotationImage(String key, Bitmap bitmap) {
        viewCore.saveRenderBitmap(key, bitmap);
    }

    /**
     * The colour is passed as a String here, unlike highlightRect, which takes an int colour.
     */
    @Override
    public void highlightRects(int pageIndex, List<OFDRectF> rects, boolean clear, String color, boolean scrollTo) {
        viewCore.highlightRects(pageIndex, rects, clear, color, scrollTo);
    }

    public boolean isPageRangeValid(int startPage, int pageCount) {
        return viewCore.isPageRangeValid(startPage, pageCount);
    }

    /**
     * Scale, spacing, rotation list and certificate strings go to the core's signPages with the
     * listener.
     */
    @Override
    public boolean addSealAt(float scale, float gapSpacing, List<Integer> rotationParams, String identifier, String certContent, IndexedResultListener resultListener) {
        return viewCore.signPages(scale, gapSpacing, rotationParams, identifier, certContent, resultListener);
    }

    /**
     * Password-file loader built on CursorHelper with a layout flag and no user details; the
     * four-argument overload and newLoaderForCertFile add user id and name.
     */
    public Configurator newLoaderForPasswordFile(String filePath, String password, boolean withLayout) {
        return new Configurator(new CursorHelper(filePath, password, withLayout, null, null));
    }

    public void saveState() {
        viewCore.saveState();
    }

    public boolean isRendering() {
        return viewCore.isRendering();
    }

    /**
     * Plain save-as with every flag false and null pages.
     */
    public boolean saveAs(String path, String password) {
        return viewCore.saveAs(path, password, false, false, false, null);
    }

    /**
     * Pauses rendering through the core's pauseRendering; onResume calls the core's onResume.
     */
    @Override
    public void onPause() {
        viewCore.pauseRendering();
    }

    public boolean isEbenPenDown() {
        return viewCore.isEbenPenDown();
    }

    public boolean saveToStream(OFDStream stream, String format) {
        return viewCore.saveToStream(stream, format, false, false, null);
    }

    /**
     * Same core setAnnotCustomParameter call as setAnnotCustomParameter.
     */
    @Override
    public void setCustomMetadataValue(String key, String value) {
        viewCore.setAnnotCustomParameter(key, value);
    }

    public Map<String, Object> getAllMetadata(int docIndex) {
        return viewCore.getAllMetadata(docIndex);
    }

    @Override
    public Map<String, Object> getPageInfo(int page) {
        return getAllMetadata(page);
    }

    public Configurator newLoaderForPasswordFile(String filePath, String password, boolean withLayout, String userId) {
        return new Configurator(new CursorHelper(filePath, password, withLayout, userId, null));
    }

    /**
     * Four-argument visibility change with a refresh flag through the core's setAnnotationVisible.
     */
    public boolean setAnnotationVisible(int pageIndex, long annotationId, boolean visible, boolean refresh) {
        return viewCore.setAnnotationVisible(pageIndex, annotationId, visible, refresh);
    }

    @Override
    public boolean isHighlightMode() {
        return viewCore.isHighlighting();
    }

    public boolean isLoaded() {
        return viewCore.isFileLoaded();
    }

    @Override
    public boolean isSelectMode() {
        return viewCore.isSelectMode();
    }

    @Override
    public boolean isScrollEnabled() {
        return viewCore.isScrollEnabled();
    }

    @Override
    public void refreshAnnotations() {
        viewCore.refreshAnnotations();
    }

    public void setAutoScroll(boolean autoScroll) {
        viewCore.setAutoScroll(autoScroll);
    }

    /**
     * Looks the font index up through the core's findFontIndex with the label and annotation id.
     */
    public int getFontIndex(String label, String annotationId) {
        return viewCore.findFontIndex(label, annotationId);
    }

    public Configurator newLoaderForCertFile(String filePath, String password, boolean withLayout, String userId, String userName) {
        return new Configurator(new CursorHelper(filePath, password, withLayout, userId, userName));
    }

    @Override
    public boolean isScrolling() {
        return viewCore.isScrolling();
    }

    /**
     * Rectangle text box with a fixed scale of 1.0.
     */
    @Override
    public int insertTextBox(int pageIndex, RectF rect, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold, boolean italic,
            boolean underline, boolean strikeout) {
        return viewCore.addAnnotation3(pageIndex, rect, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout, 1.0F);
    }

    /**
     * Same drawPages call as addTextStampWithColor, with the caller's extra string as the final
     * argument.
     */
    @Override
    public void addTextStampWithTag(int pageIndex, List<Integer> pages, float x, float y, int type, RectF rect, String imagePath, String userData, int stampType,
            String extra) {
        viewCore.drawPages(pageIndex, pages, x, y, type, rect, imagePath, userData, stampType, extra);
    }

    /**
     * Same core releaseToolState call as clear.
     */
    public void clearUndo() {
        viewCore.releaseToolState();
    }

    @Override
    public void setTextEditMode(boolean editMode) {
        viewCore.setTextMode(editMode);
    }

    public boolean decryptSeal() {
        // Calls decryptSeal directly on getDocument's result, so a Document must be loaded; a null
        // document throws NullPointerException.
        return getDocument().decryptSeal();
    }

    @Override
    public OFDAnnotation getAnnotationById(int pageIndex, long annotationId) {
        return viewCore.getAnnotationById(pageIndex, annotationId);
    }

    /**
     * Page width through the core's getPageTextWidth; the two-argument overload uses getPageWidth
     * with a zoom.
     */
    public float getPageWidth(int pageIndex) {
        return viewCore.getPageTextWidth(pageIndex);
    }

    public void updateDashPattern(float[] pattern) {
        viewCore.setDashPattern(pattern);
    }

    @Override
    public void setInkMode(boolean enabled) {
        viewCore.setInkEnabled(enabled);
    }

    @Override
    public int getAnnotCountOnPage(int pageIndex) {
        return viewCore.getAnnotationCount(pageIndex);
    }

    /**
     * Opens text input for the model through the core's startTextInput.
     */
    public void editAnnotation(AnnotationModel model) {
        viewCore.startTextInput(model);
    }

    @Override
    public void setZoomEnabled(boolean enabled) {
        viewCore.setZoomEnabled(enabled);
    }

    /**
     * False without a revise view; otherwise the revise view's isReviseEnabled.
     */
    public boolean isReadingMode() {
        ReviseView view = reviseView;
        if (view != null) {
            return view.isReviseEnabled();
        }
        return false;
    }

    public void addTextNoteAnnot(int pageIndex, float x, float y, String content) {
        // The rectangle spans from (x, y) to x plus the core's minimum text-note width and y plus
        // its minimum height. Example: x 100, y 50, minimum 200 by 80 gives (100, 50, 300, 130).
        addTextNoteAnnot(pageIndex, new OFDRectF(x, y, viewCore.getMinTextNoteAnnotWidth() + x, viewCore.getMinTextNoteAnnotHeight() + y), content);
    }

    @Override
    public void addAnnotationText(int pageIndex, float offsetX, float offsetY, String annotationText) {
        addTextNoteAnnot(pageIndex, offsetX, offsetY, annotationText);
    }

    /**
     * Scale, spacing, index, type and condition go to the core's signDocument with the listener.
     */
    @Override
    public boolean addSealOnPage(float scale, float gapSpacing, int watermarkWidthIndex, String type, String condition, IndexedResultListener resultListener) {
        return viewCore.signDocument(scale, gapSpacing, watermarkWidthIndex, type, condition, resultListener);
    }

    public float getPageWidth(int pageIndex, float zoom) {
        return viewCore.getPageWidth(pageIndex, zoom);
    }

    public void updatePenView() {
        viewCore.refreshWriteView();
    }

    @Override
    public boolean isSearching() {
        return viewCore.isSearching();
    }

    public List<SearchText> search(String keyword, OnSearchCallback callback) {
        // Short search form: scope "all" with all four matching flags and highlighting off.
        return viewCore.searchTextList("all", keyword, false, false, false, false, false, callback);
    }

    @Override
    public List<SearchText> searchText(String keyword, OnSearchCallback callback) {
        return search(keyword, callback);
    }

    /**
     * Rectangle text field with a null user-data tag.
     */
    @Override
    public int addTextField(int pageIndex, int type, float x, float y, RectF rect, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold,
            boolean italic, boolean underline, boolean strikeout) {
        return viewCore.addAnnotationRect(pageIndex, type, x, y, rect, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout, null);
    }

    /**
     * Inserts the resource at the page through the core's insertVirtualResource.
     */
    @Override
    public boolean addFileResource(FileResource resource, int pageIndex) {
        return viewCore.insertVirtualResource(resource, pageIndex);
    }

    public boolean isEditable() {
        return viewCore.isEditable();
    }

    /**
     * Single-page list through the core's getAnnotationsByPage(int); getPageAnnotations delegates
     * here.
     */
    public List<OFDAnnotation> getAnnotations(int pageIndex) {
        return viewCore.getAnnotationsByPage(pageIndex);
    }

    @Override
    public List<OFDAnnotation> getPageAnnotations(int page) {
        return getAnnotations(page);
    }

    @Override
    public int addTextFieldFragmentsWithTag(int pageIndex, int type, float x, float y, RectF rect, List<TextFragment> fragments, boolean select, String userData) {
        return viewCore.addTextFragmentAnnot(pageIndex, type, x, y, rect, fragments, select, userData);
    }

    /**
     * Page at a scroll offset through getPageAtOffset; getNearestPageAtOffset asks the core's
     * nearest-page variant.
     */
    public int getPageAtOffset(float offset) {
        return viewCore.getPageAtOffset(offset);
    }

    /**
     * Refreshes listed pages; the overload with flags uses refreshPagesWithMode.
     */
    public void refreshPages(List<Integer> pages) {
        viewCore.refreshPages(pages);
    }

    public void clearRedo() {
        viewCore.clearRedo();
    }

    @Override
    public boolean isTextEditMode() {
        return viewCore.isTextMode();
    }

    @Override
    public int addTextAnnotationAtRotated(int pageIndex, float x, float y, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold, boolean italic,
            boolean underline, boolean strikeout, float scale) {
        return viewCore.addTextAnnotation(pageIndex, "Center", x, y, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout, scale);
    }

    /**
     * Clears the current annotation through the core's closeAnnotationModel.
     */
    @Override
    public void clearAnnotationSelection() {
        viewCore.closeAnnotationModel();
    }

    /**
     * Same swap pattern as usePenWritePlugin, but builds PenWriteView with mode 1 instead of 0 and
     * registers it through setAlternatePenView.
     */
    public void useAlternatePenPlugin() {
        PenViewApi currentView = penView;
        if (currentView != null && currentView.getParentView() != null) {
            removeView((View) penView);
        }
        penView = new PenWriteView(this, getContext(), 1);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ((View) penView).setLayoutParams(layoutParams);
        addView((View) penView, 1);
        viewCore.setAlternatePenView(penView);
    }

    public int getAnnotCountOfType(int pageIndex, int type) {
        return viewCore.getAnnotCountOfType(pageIndex, type);
    }

    public void setActiveAnnot(OFDAnnotation annotation) {
        // Builds an AnnotationModel from the core and the OFDAnnotation with
        // AnnotationModelFactory, then selects it; showAnnotation delegates here.
        viewCore.selectAnnotation(AnnotationModelFactory.buildModelFromCore(viewCore, annotation));
    }

    @Override
    public void showAnnotation(OFDAnnotation annotation) {
        setActiveAnnot(annotation);
    }

    /**
     * Page at a screen point through getPageIndexByPosition. getPageAt(x, y, nearest) and
     * getNearestPageAt use the core's getPageIndexAt and getPageByPoint.
     */
    public int getPageAt(float x, float y) {
        return viewCore.getPageIndexByPosition(x, y);
    }

    public void refreshPages(List<Integer> pages, int flags) {
        viewCore.refreshPagesWithMode(pages, flags);
    }

    @Override
    public void onResume() {
        viewCore.onResume();
    }

    /**
     * Hands the callback to the revise view's handleTap; nothing happens without a revise view.
     */
    public void setRenderListener(AnimationCallback callback) {
        ReviseView view = reviseView;
        if (view != null) {
            view.handleTap(callback);
        }
    }

    public boolean isSignOpen() {
        return viewCore.isSignOpen();
    }

    /**
     * Fixes the core's filter argument to 0 for the given page and seal number.
     */
    @Override
    public List<VerifyInfo> getVerifyInfoForPage(int pageIndex, int sealNo) {
        return viewCore.verifySignatures(0, pageIndex, sealNo);
    }

    /**
     * Callback variant that always refreshes; insertAnnotationAsync delegates here.
     */
    public long addAnnotation(int pageIndex, OFDAnnotation annotation, NoteStroke callback) {
        return viewCore.addAnnotation(pageIndex, annotation, true, callback);
    }

    @Override
    public long insertAnnotationAsync(int page, OFDAnnotation annotation, NoteStroke listener) {
        return addAnnotation(page, annotation, listener);
    }

    @Override
    public void setAutoSave(boolean autoSave) {
        viewCore.setAutoSaveEnabled(autoSave);
    }

    /**
     * Seal list of a type with a result listener, from the core's getSealList.
     */
    @Override
    public List<Seal> getSeals(String type, IndexedResultListener listener) {
        return viewCore.getSealList(type, listener);
    }

    public int getNearestPageAtOffset(float offset) {
        return viewCore.getNearestPageAtOffset(offset);
    }

    public void clearPages(List<Integer> pages) {
        viewCore.clearPages(pages);
    }

    /**
     * Read-only state from the core; reloadWritePlugin reads it to configure the new pen view.
     */
    public boolean isReadOnlyMode() {
        return viewCore.isReadOnly();
    }

    @Override
    public boolean isReadOnly() {
        return isReadOnlyMode();
    }

    public boolean isPrinting() {
        return viewCore.isPrinting();
    }

    /**
     * Outlines of one document through the core's getOutlines; getChildOutlines forwards its index
     * here.
     */
    public List<OutLine> getOutLine(int docIndex) {
        return viewCore.getOutlines(docIndex);
    }

    @Override
    public List<OutLine> getChildOutlines(int index) {
        return getOutLine(index);
    }

    @Override
    public boolean isTextSelectMode() {
        return viewCore.isSelecting();
    }

    public boolean modifyBookMark(int docIndex, String name, String newName) {
        return viewCore.modifyBookMark(docIndex, name, newName);
    }

    /**
     * Page-and-type text through the core's addSignAnnotation, and its int result is returned.
     */
    @Override
    public int updateTextAnnotationById(int pageIndex, String type, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold, boolean italic, boolean underline,
            boolean strikeout) {
        return viewCore.addSignAnnotation(pageIndex, type, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout);
    }

    @Override
    public boolean isFontLoaded(String fontName) {
        return viewCore.isFontLoaded(fontName);
    }

    /**
     * Nearest page to a point through the core's getPageByPoint.
     */
    public int getNearestPageAt(float x, float y) {
        return viewCore.getPageByPoint(x, y);
    }

    public void setPenPressure(boolean enabled) {
        viewCore.setPenPressure(enabled);
    }

    public boolean isAutoFit() {
        return viewCore.isAutoFit();
    }

    @Override
    public boolean exportAnnotations(String path, List<AType> types, boolean overwrite) {
        return viewCore.exportAnnotations(path, types);
    }

    public boolean isPaused() {
        return viewCore.isPaused();
    }

    public int getSemanticsCount(int docIndex) {
        return viewCore.getSemanticsCount(docIndex);
    }

    /**
     * "OFD" stream save of selected pages with flatten and compress off; exportPagesTo delegates
     * here.
     */
    public boolean saveToStream(OFDStream stream, int[] pages) {
        return viewCore.saveToStream(stream, "OFD", false, false, pages);
    }

    @Override
    public boolean exportPagesTo(OFDStream stream, int[] pages) {
        return saveToStream(stream, pages);
    }

    /**
     * Converts a value through the core's getNormalizedScale; convertToPageUnit delegates here.
     */
    public float toDocumentScale(float value) {
        return viewCore.getNormalizedScale(value);
    }

    @Override
    public float convertToPageUnit(float value) {
        return toDocumentScale(value);
    }

    /**
     * Maps an index through the core's getVirtualDocIndex.
     */
    @Override
    public int getPageIndexAt(int index) {
        return viewCore.getVirtualDocIndex(index);
    }

    /**
     * Two-argument conversion through the core's getPageAt; the page-specific overload uses
     * convertPoint.
     */
    public float[] toDocumentPoint(float x, float y) {
        return viewCore.getPageAt(x, y);
    }

    /**
     * Zoom about a point through the core's zoomAtPoint.
     */
    public void zoomWithCenter(float zoom, PointF center) {
        viewCore.zoomAtPoint(zoom, center);
    }

    public boolean isBusy() {
        return viewCore.isContentBusy();
    }

    /**
     * Fully specified byte export; exportPagesBytes delegates here.
     */
    public byte[] exportDocument(String format, boolean flatten, boolean compress, int[] pages) {
        return viewCore.exportToBuffer(format, flatten, compress, pages);
    }

    @Override
    public byte[] exportPagesBytes(String password, boolean flatten, boolean compress, int[] pages) {
        return exportDocument(password, flatten, compress, pages);
    }

    /**
     * Add with a caller-chosen refresh flag and no callback; addAnnotationToPage delegates here.
     */
    public long addAnnotation(int pageIndex, OFDAnnotation annotation, boolean refresh) {
        return viewCore.addAnnotation(pageIndex, annotation, refresh, null);
    }

    @Override
    public long addAnnotationToPage(int page, OFDAnnotation annotation, boolean select) {
        return addAnnotation(page, annotation, select);
    }

    /**
     * Page and annotation id both go to the core's getOutlineActionList.
     */
    public List<OFDAction> getActions(int pageIndex, long annotationId) {
        return viewCore.getOutlineActionList(pageIndex, annotationId);
    }

    @Override
    public List<OFDAction> getAnnotationActions(int page, long annotationId) {
        return getActions(page, annotationId);
    }

    public void addPenNoteAnnot(int pageIndex, float x, float y) {
        // Same construction as the text-note overload, but with the core's minimum pen-note size.
        // Example: x 40, y 60, minimum 150 by 100 gives (40, 60, 190, 160).
        addPenNoteAnnot(pageIndex, new OFDRectF(x, y, viewCore.getMinPenNoteAnnotWidth() + x, viewCore.getMinPenNoteAnnotHeight() + y));
    }

    public void highlightRect(OFDRectF rect, int color, boolean scrollTo) {
        // Draws the rectangle through the core's drawRect with a null final argument.
        viewCore.drawRect(rect, color, scrollTo, null);
    }

    @Override
    public void showRect(OFDRectF rect, int page, boolean animate) {
        highlightRect(rect, page, animate);
    }

    public boolean isScrolledToEnd() {
        return viewCore.isScrolledToEnd();
    }

    public float[] toDocumentPoint(float x, float y, int pageIndex) {
        return viewCore.convertPoint(x, y, pageIndex);
    }

    @Deprecated
    public void zoomAround(float zoom, PointF center, int pageIndex) {
        viewCore.scrollToPointLegacy(zoom, center, pageIndex);
    }

    /**
     * One-argument admin switch; the two-argument overload and setPageFlag use the core's
     * setAdminMode(int, boolean).
     */
    @Override
    public void setAdminMode(boolean adminMode) {
        viewCore.setAdminMode(adminMode);
    }

    @Override
    public void setAnnotArrowType(AnnotationModel model, int arrowType) {
        viewCore.setAnnotArrowType(model, arrowType);
    }

    @Override
    public void setAnnotBgColor(int type, int color) {
        viewCore.setAnnotBgColor(type, color);
    }

    @Override
    public void setAnnotColor(int pageIndex, long annotationId, int color) {
        viewCore.setAnnotColor(pageIndex, annotationId, color);
    }

    @Override
    public void setAnnotCustomParameter(String key, String value) {
        viewCore.setAnnotCustomParameter(key, value);
    }

    @Override
    public void setAnnotFill(int pageIndex, long annotationId, boolean fill) {
        viewCore.setAnnotFill(pageIndex, annotationId, fill);
    }

    @Override
    public void setAnnotLimitRectF(Map<Integer, OFDRectF> limitRects) {
        viewCore.setAnnotLimitRectF(limitRects);
    }

    @Override
    public void setAnnotLineDashPath(AnnotationModel model, float[] dashPath) {
        viewCore.setAnnotLineDashPath(model, dashPath);
    }

    @Override
    public void setAnnotLineWidth(AnnotationModel model, float width) {
        viewCore.setAnnotLineWidth(model, width);
    }

    @Override
    public void setAnnotNoteStrokeColor(int type, int color) {
        viewCore.setAnnotNoteStrokeColor(type, color);
    }

    @Override
    public void setAnnotNoteStrokeSelectColor(int type, int color) {
        viewCore.setAnnotNoteStrokeSelectColor(type, color);
    }

    @Override
    public void setAnnotPic(AnnotationModel model, String imagePath) {
        viewCore.setAnnotPic(model, imagePath);
    }

    @Override
    public void setAnnotTitleBgColor(int type, int color) {
        viewCore.setAnnotTitleBgColor(type, color);
    }

    @Override
    public void setAnnotViewVisible(int type, boolean visible) {
        viewCore.setAnnotViewVisible(type, visible);
    }

    public void setAnnotationModel(AnnotationModel model) {
        viewCore.setAnnotationModel(model);
    }

    public void setAreaAutoTextCompareCallback(AnnotationComparator callback) {
        viewCore.setAreaAutoTextCompareCallback(callback);
    }

    @Override
    public void setArrowType(int arrowType) {
        viewCore.setArrowType(arrowType);
    }

    @Override
    public void setAutoCleanModeOperateDone(boolean autoClean) {
        viewCore.setAutoCleanModeOperateDone(autoClean);
    }

    @Override
    public void setAutoSign(boolean autoSign) {
        viewCore.setAutoSign(autoSign);
    }

    @Override
    public void setAutoValid(boolean autoValid) {
        viewCore.setAutoValid(autoValid);
    }

    @Override
    public void setAutoVoiceLocation(boolean autoVoiceLocation) {
        viewCore.setAutoVoiceLocation(autoVoiceLocation);
    }

    /**
     * Sets the FrameLayout's own background and the core's, so both layers agree;
     * setOfdViewBackgroundColor changes only the core's colour.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        viewCore.setBackgroundColor(color);
    }

    @Override
    public void setBottomCoverHeight(float height) {
        viewCore.setBottomCoverHeight(height);
    }

    @Override
    public void setBoxColor(int color) {
        viewCore.setBoxColor(color);
    }

    @Override
    public void setBoxPathEffect(PathEffect effect) {
        viewCore.setBoxPathEffect(effect);
    }

    @Override
    public void setCachePen(boolean cachePen) {
        viewCore.setCachePen(cachePen);
    }

    @Override
    public void setCachePenUUID(String uuid) {
        viewCore.setCachePenUUID(uuid);
    }

    @Override
    public void setChangeOperate(int operate, boolean enabled) {
        viewCore.setChangeOperate(operate, enabled);
    }

    @Override
    public void setClickEmptySave(boolean clickEmptySave) {
        viewCore.setClickEmptySave(clickEmptySave);
    }

    @Override
    public void setConfigurationChanged(boolean changed) {
        viewCore.setConfigurationChanged(changed);
    }

    /**
     * Forwards to the revise view only when one exists.
     */
    public void setConnectAnnotationModel(AnnotationModel model, boolean connect) {
        ReviseView view = reviseView;
        if (view != null) {
            view.setConnectAnnotationModel(model, connect);
        }
    }

    /**
     * Two-argument content box with the check flag fixed to false; the three- and four-argument
     * overloads pass more of the core's options.
     */
    @Override
    public void setContentBox(boolean enable, float padding) {
        viewCore.setContentBox(enable, padding, false);
    }

    @Override
    public void setContentRect(float left, float top, float right, float bottom) {
        viewCore.setContentRect(left, top, right, bottom);
    }

    @Override
    public void setCurrentAnnotRotate(float rotate) {
        viewCore.setCurrentAnnotRotate(rotate);
    }

    @Override
    public void setCurrentSemantics(HashMap<Integer, ArrayList<GraphicUnit>> semantics) {
        viewCore.setCurrentSemantics(semantics);
    }

    @Override
    public void setDashPattern(float[] pattern) {
        viewCore.setDashPattern(pattern);
    }

    @Override
    public void setDataTag(String tag) {
        viewCore.setDataTag(tag);
    }

    @Override
    public void setDefaultPage(int pageIndex) {
        viewCore.setDefaultPage(pageIndex);
    }

    @Override
    public void setDefaultPen(int pen) {
        viewCore.setDefaultPen(pen);
    }

    /**
     * Stores x, y and page in the core; Configurator.setDefaultRealXYPage2 reaches this with its
     * arguments reordered.
     */
    @Override
    public void setDefaultRealXYPage(float x, float y, int pageIndex) {
        viewCore.setDefaultRealXYPage(x, y, pageIndex);
    }

    public void setDefinition(float definition) {
        viewCore.setDefinition(definition);
    }

    @Override
    public void setDoubleTabScale(boolean doubleTabScale) {
        viewCore.setDoubleTabScale(doubleTabScale);
    }

    @Override
    public void setDoubleZoom(float zoom) {
        viewCore.setDoubleZoom(zoom);
    }

    @Override
    public void setEnableEraser(boolean enable) {
        viewCore.setEnableEraser(enable);
    }

    @Override
    public void setEnableEraserSavedPen(boolean enable) {
        viewCore.setEnableEraserSavedPen(enable);
    }

    @Override
    public void setEnabledMagnifier(boolean enabled) {
        viewCore.setEnabledMagnifier(enabled);
    }

    @Override
    public void setEqualContentBoxMinValue(float left, float top, float right, float bottom) {
        viewCore.setEqualContentBoxMinValue(left, top, right, bottom);
    }

    @Override
    public void setEqualTextSignSizeFollow(boolean follow) {
        viewCore.setEqualTextSignSizeFollow(follow);
    }

    @Override
    public void setFill(boolean fill) {
        viewCore.setFill(fill);
    }

    @Override
    public void setGestureDistance(int horizontal, int vertical) {
        viewCore.setGestureDistance(horizontal, vertical);
    }

    @Override
    public void setHanWangRotation(int rotation) {
        viewCore.setHanWangRotation(rotation);
    }

    @Override
    public void setHideAnnotation(boolean hide) {
        viewCore.setHideAnnotation(hide);
    }

    /**
     * The only writer of historyPenEvent; the core is not informed.
     */
    @Override
    public void setHistoryPenEvent(boolean historyPenEvent) {
        this.historyPenEvent = historyPenEvent;
    }

    @Override
    public void setHorizontalPageCenter(boolean center) {
        viewCore.setHorizontalPageCenter(center);
    }

    @Override
    public void setInputTextMode(boolean inputTextMode) {
        viewCore.setInputTextMode(inputTextMode);
    }

    /** Text input mode (setInputTextMode): text boxes are edited in place in the top layout. */
    public boolean isLastPage() {
        return viewCore.isInputTextMode();
    }

    @Override
    public void setLayerDisplay(int docIndex, String layerName, boolean display) {
        viewCore.setLayerDisplay(docIndex, layerName, display);
    }

    /**
     * Sets two core flags from the one value: setLongPressOperateAnno and setLongPressEnabled.
     */
    @Override
    public void setLongPressOperateAnno(boolean operate) {
        viewCore.setLongPressOperateAnno(operate);
        viewCore.setLongPressEnabled(operate);
    }

    @Override
    public void setLongPressTimeout(long timeout) {
        viewCore.setLongPressTimeout(timeout);
    }

    @Override
    public void setMaxZoom(float zoom) {
        viewCore.setMaxZoom(zoom);
    }

    @Override
    public void setMinPenExp(float exp) {
        viewCore.setMinPenExp(exp);
    }

    @Override
    public void setMinPenNoteAnnotHeight(float height) {
        viewCore.setMinPenNoteAnnotHeight(height);
    }

    @Override
    public void setMinPenNoteAnnotWidth(float width) {
        viewCore.setMinPenNoteAnnotWidth(width);
    }

    @Override
    public void setMinTextNoteAnnotHeight(float height) {
        viewCore.setMinTextNoteAnnotHeight(height);
    }

    @Override
    public void setMinTextNoteAnnotWidth(float width) {
        viewCore.setMinTextNoteAnnotWidth(width);
    }

    @Override
    public void setMinZoom(float zoom) {
        viewCore.setMinZoom(zoom);
    }

    /**
     * Mode goes to the core; useHanwangPlugin calls this with 0 after swapping views.
     */
    @Override
    public void setMode(int mode) {
        viewCore.setMode(mode);
    }

    @Override
    public void setNormalQuality(float quality) {
        viewCore.setNormalQuality(quality);
    }

    @Override
    public void setNoteAnnotFold(boolean fold) {
        viewCore.setNoteAnnotFold(fold);
    }

    public void setOfdTextList(List<SearchText> list) {
        viewCore.setOfdTextList(list);
    }

    @Override
    public void setOfdViewBackgroundColor(int color) {
        viewCore.setOfdViewBackgroundColor(color);
    }

    public void setOffsetChangeListener(ScrollOffsetListener listener) {
        viewCore.setOffsetChangeListener(listener);
    }

    public void setOnAnnotationChangeListener(PageStayListener listener) {
        viewCore.setOnAnnotationChangeListener(listener);
    }

    public void setOnClearAnnotationModelListener(DismissListener2 listener) {
        viewCore.setOnClearAnnotationModelListener(listener);
    }

    public void setOnClickScrollBarListener(MotionListener listener) {
        viewCore.setOnClickScrollBarListener(listener);
    }

    public void setOnCustomOperationViewListener(AnnotationAdapter2 listener) {
        viewCore.setOnCustomOperationViewListener(listener);
    }

    public void setOnDoubleTouchListener(ScrollEventListener listener) {
        viewCore.setOnDoubleTouchListener(listener);
    }

    public void setOnEbenStrokeRecognizerListener(TextListener listener) {
        viewCore.setOnEbenStrokeRecognizerListener(listener);
    }

    public void setOnEraserAnnotationListener(AnnotationSelectListener listener) {
        viewCore.setOnEraserAnnotationListener(listener);
    }

    public void setOnEraserListener(CircleSelectListener listener) {
        viewCore.setOnEraserListener(listener);
    }

    public void setOnFullscreenListener(FullscreenListener listener) {
        viewCore.setOnFullscreenListener(listener);
    }

    public void setOnGeoListener(PathSegmentListener listener) {
        viewCore.setOnGeoListener(listener);
    }

    public void setOnLongPressListener(LongPressListener listener) {
        viewCore.setOnLongPressListener(listener);
    }

    public void setOnModeListener(UpdateListener listener) {
        viewCore.setOnModeListener(listener);
    }

    public void setOnNestedScrollingListener(MatrixChangeListener listener) {
        viewCore.setOnNestedScrollingListener(listener);
    }

    public void setOnOFDViewTouchListener(TouchCallback listener) {
        viewCore.setOnOFDViewTouchListener(listener);
    }

    public void setOnPageChangeListener(OnSizeChangedListener listener) {
        viewCore.setOnPageChangeListener(listener);
    }

    public void setOnPenAnnotationChangeListener(AnnotationEditListener listener) {
        viewCore.setOnPenAnnotationChangeListener(listener);
    }

    public void setOnPenCacheListener(StrokeHolder listener) {
        viewCore.setOnPenCacheListener(listener);
    }

    public void setOnPenWriteListener(CircleEventListener listener) {
        viewCore.setOnPenWriteListener(listener);
    }

    public void setOnReadOnlyCallback(AnnotationFilter callback) {
        viewCore.setOnReadOnlyCallback(callback);
    }

    public void setOnRecoveryChangeListener(DismissListener listener) {
        viewCore.setOnRecoveryChangeListener(listener);
    }

    public void setOnScaleListener(PointTouchListener listener) {
        viewCore.setOnScaleListener(listener);
    }

    public void setOnScrollListener(GestureCallback listener) {
        viewCore.setOnScrollListener(listener);
    }

    public void setOnSignListener(CompletionListener listener) {
        viewCore.setOnSignListener(listener);
    }

    public void setOnSingleTouchListener(TouchEventListener listener) {
        viewCore.setOnSingleTouchListener(listener);
    }

    public void setOnThumbnailChangedListener(ThumbnailChangedListener listener) {
        viewCore.setOnThumbnailChangedListener(listener);
    }

    public void setOnTouchScrollListener(ViewEventListener listener) {
        viewCore.setOnTouchScrollListener(listener);
    }

    public void setOnWriteListener(CheckedListener listener) {
        viewCore.setOnWriteListener(listener);
    }

    public void setOneStrokeChangeListener(EnabledListener listener) {
        viewCore.setOneStrokeChangeListener(listener);
    }

    @Override
    public void setOperateUIMode(int mode) {
        viewCore.setOperateUIMode(mode);
    }

    @Override
    public void setOperateViewHorizontalMagrin(float margin) {
        viewCore.setOperateViewHorizontalMagrin(margin);
    }

    @Override
    public void setOperateViewVerticalMargin(float margin) {
        viewCore.setOperateViewVerticalMargin(margin);
    }

    @Override
    public void setOperationAnnotMargin(float margin) {
        viewCore.setOperationAnnotMargin(margin);
    }

    @Override
    public void setOperationMaxRatio(float ratio) {
        viewCore.setOperationMaxRatio(ratio);
    }

    /**
     * Overrides View.setPadding without calling super, so the frame keeps its own padding and only
     * the core receives these values; setViewMargins makes the same call.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        viewCore.setPadding(left, top, right, bottom);
    }

    public void setPageBackgroundColor(int color) {
        viewCore.setPageBackgroundColor(color);
    }

    @Override
    public void setPageFlipVelocity(int horizontal, int vertical) {
        viewCore.setPageFlipVelocity(horizontal, vertical);
    }

    @Override
    public void setPaintColor(int pen, int color) {
        viewCore.setPaintColor(pen, color);
    }

    @Override
    public void setPaintDensity(int pen, float density) {
        viewCore.setPaintDensity(pen, density);
    }

    @Override
    public void setPaintWidth(int pen, float width) {
        viewCore.setPaintWidth(pen, width);
    }

    @Override
    public void setPenModeEnableMove(boolean enableMove) {
        viewCore.setPenModeEnableMove(enableMove);
    }

    @Override
    public void setPenOvalRatio(float ratio) {
        viewCore.setPenOvalRatio(ratio);
    }

    @Override
    public void setPenPreTaper(int pen, float taper) {
        viewCore.setPenPreTaper(pen, taper);
    }

    @Override
    public void setPenTaper(int pen, float taper) {
        viewCore.setPenTaper(pen, taper);
    }

    @Override
    public void setPenToFinger(boolean penToFinger) {
        viewCore.setPenToFinger(penToFinger);
    }

    @Override
    public void setPenWidthFollowZoom(boolean follow) {
        viewCore.setPenWidthFollowZoom(follow);
    }

    @Override
    public void setPreLoadText(String text) {
        viewCore.setPreLoadText(text);
    }

    @Override
    public void setPreLoadTextColor(int color) {
        viewCore.setPreLoadTextColor(color);
    }

    @Override
    public void setPreLoadTextSize(float size) {
        viewCore.setPreLoadTextSize(size);
    }

    @Override
    public void setPreLoadTextTypeface(Typeface typeface) {
        viewCore.setPreLoadTextTypeface(typeface);
    }

    @Override
    public void setProject(String project) {
        viewCore.setProject(project);
    }

    @Override
    public void setProtectEye(boolean protectEye, int color) {
        viewCore.setProtectEye(protectEye, color);
    }

    @Override
    public void setReadOnlyMode(boolean readOnly) {
        viewCore.setReadOnlyMode(readOnly);
    }

    public void setRefrshPen(boolean refresh) {
        viewCore.setRefrshPen(refresh);
    }

    @Override
    public void setRenderAnnotByUserIds(List<String> userIds) {
        viewCore.setRenderAnnotByUserIds(userIds);
    }

    /**
     * Forwards to the revise view only when one exists.
     */
    public void setReviseMaxWidth(int maxWidth) {
        ReviseView view = reviseView;
        if (view != null) {
            view.setReviseMaxWidth(maxWidth);
        }
    }

    public void setReviseMoveAnnot(AnnotationModel model) {
        viewCore.setReviseMoveAnnot(model);
    }

    public void setRotateDegreeModel(RotateDegreeModel model) {
        viewCore.setRotateDegreeModel(model);
    }

    /**
     * Uses a top value of 2000 through the three-argument overload, which fixes the horizontal
     * margin to 0.0.
     */
    @Override
    public void setScrollBar(View scrollBar, boolean gravityLeft) {
        setScrollBar(scrollBar, gravityLeft, 2000);
    }

    @Override
    public void setSearchNormalColor(int color) {
        viewCore.setSearchNormalColor(color);
    }

    @Override
    public void setSearchSelectColor(int color) {
        viewCore.setSearchSelectColor(color);
    }

    @Override
    public void setSelectInMode(boolean selectInMode) {
        viewCore.setSelectInMode(selectInMode);
    }

    @Override
    public void setShowLastTip(boolean showLastTip) {
        viewCore.setShowLastTip(showLastTip);
    }

    @Override
    public void setSideKeyEnable(boolean enable) {
        viewCore.setSideKeyEnable(enable);
    }

    @Override
    public void setSideKeyEraser(boolean eraser) {
        viewCore.setSideKeyEraser(eraser);
    }

    @Override
    public void setSignAfterIndentation(float indentation) {
        viewCore.setSignAfterIndentation(indentation);
    }

    @Override
    public void setSignBitmp(Bitmap bitmap, RectF rect) {
        viewCore.setSignBitmp(bitmap, rect);
    }

    @Override
    public void setSignBold(boolean bold) {
        viewCore.setSignBold(bold);
    }

    @Override
    public void setSignDate(String date, Signature.SignDate.Prov prov) {
        viewCore.setSignDate(date, prov);
    }

    @Override
    public void setSignFontColor(int color) {
        viewCore.setSignFontColor(color);
    }

    @Override
    public void setSignFontName(String fontName) {
        viewCore.setSignFontName(fontName);
    }

    @Override
    public void setSignFontSize(float size) {
        viewCore.setSignFontSize(size);
    }

    @Override
    public void setSignIndentation(float indentation) {
        viewCore.setSignIndentation(indentation);
    }

    @Override
    public void setSignInsideHorizontal(String horizontal) {
        viewCore.setSignInsideHorizontal(horizontal);
    }

    @Override
    public void setSignItalic(boolean italic) {
        viewCore.setSignItalic(italic);
    }

    @Override
    public void setSignLocation(int location, float x, float y) {
        viewCore.setSignLocation(location, x, y);
    }

    @Override
    public void setSignNameMultiLine(boolean multiLine) {
        viewCore.setSignNameMultiLine(multiLine);
    }

    @Override
    public void setSignSingleLine(boolean singleLine) {
        viewCore.setSignSingleLine(singleLine);
    }

    @Override
    public void setSignTimeFormat(String format) {
        viewCore.setSignTimeFormat(format);
    }

    @Override
    public void setSignTimeIndentation(float indentation) {
        viewCore.setSignTimeIndentation(indentation);
    }

    @Override
    public void setSignType(String signType) {
        viewCore.setSignType(signType);
    }

    public void setSimulationListener(GestureEventListener listener) {
        viewCore.setSimulationListener(listener);
    }

    @Override
    public void setSingleLandScapeFill(boolean fill) {
        viewCore.setSingleLandScapeFill(fill);
    }

    @Override
    public void setSinglePortraitFill(boolean fill) {
        viewCore.setSinglePortraitFill(fill);
    }

    @Override
    public void setSoftPen(boolean softPen) {
        viewCore.setSoftPen(softPen);
    }

    @Override
    public void setSpeedConstant(int pen, float constant) {
        viewCore.setSpeedConstant(pen, constant);
    }

    @Override
    public void setSwipeVertical(boolean swipeVertical) {
        viewCore.setSwipeVertical(swipeVertical);
    }

    @Override
    public void setSyncPcClient(boolean sync) {
        viewCore.setSyncPcClient(sync);
    }

    @Override
    public void setTempBoxColor(int color) {
        viewCore.setTempBoxColor(color);
    }

    @Override
    public void setTextAutoScale(boolean autoScale) {
        viewCore.setTextAutoScale(autoScale);
    }

    @Override
    public void setTextFieldFontBackgroundColor(int color) {
        viewCore.setTextFieldFontBackgroundColor(color);
    }

    @Override
    public void setTextFieldFontBold(boolean bold) {
        viewCore.setTextFieldFontBold(bold);
    }

    @Override
    public void setTextFieldFontColor(int color) {
        viewCore.setTextFieldFontColor(color);
    }

    @Override
    public void setTextFieldFontItalic(boolean italic) {
        viewCore.setTextFieldFontItalic(italic);
    }

    @Override
    public void setTextFieldFontName(String fontName) {
        viewCore.setTextFieldFontName(fontName);
    }

    @Override
    public void setTextFieldFontSize(float size) {
        viewCore.setTextFieldFontSize(size);
    }

    @Override
    public void setTextFieldFontUnderLine(boolean underLine) {
        viewCore.setTextFieldFontUnderLine(underLine);
    }

    @Override
    public void setTextFieldSelectFontBackgroundColor(int color) {
        viewCore.setTextFieldSelectFontBackgroundColor(color);
    }

    @Override
    public void setTextFieldSelectFontBold(boolean bold) {
        viewCore.setTextFieldSelectFontBold(bold);
    }

    @Override
    public void setTextFieldSelectFontColor(int color) {
        viewCore.setTextFieldSelectFontColor(color);
    }

    @Override
    public void setTextFieldSelectFontItalic(boolean italic) {
        viewCore.setTextFieldSelectFontItalic(italic);
    }

    @Override
    public void setTextFieldSelectFontName(String fontName) {
        viewCore.setTextFieldSelectFontName(fontName);
    }

    @Override
    public void setTextFieldSelectFontSize(float size) {
        viewCore.setTextFieldSelectFontSize(size);
    }

    @Override
    public void setTextFieldSelectFontUnderLine(boolean underLine) {
        viewCore.setTextFieldSelectFontUnderLine(underLine);
    }

    @Override
    public void setTextLineEndPunctuation(boolean punctuation) {
        viewCore.setTextLineEndPunctuation(punctuation);
    }

    @Override
    public void setTextLinespacing(float spacing) {
        viewCore.setTextLinespacing(spacing);
    }

    public void setTextMode(boolean textMode) {
        viewCore.setTextMode(textMode);
    }

    @Override
    public void setTextNoteAttibute(String fontName, float fontSize, int color) {
        viewCore.setTextNoteAttibute(fontName, fontSize, color);
    }

    @Override
    public void setThirdPartWalterMark(Bitmap bitmap) {
        viewCore.setThirdPartWalterMark(bitmap);
    }

    @Override
    public void setThumbnailLoad(boolean load) {
        viewCore.setThumbnailLoad(load);
    }

    @Override
    public void setTopCoverHeight(float height) {
        viewCore.setTopCoverHeight(height);
    }

    public void setTypeface(String typeface) {
        viewCore.setTypeface(typeface);
    }

    @Override
    public void setUnderline(Underline underline) {
        viewCore.setUnderline(underline);
    }

    @Override
    public void setUserID(String userId) {
        viewCore.setUserID(userId);
    }

    @Override
    public void setUserName(String userName) {
        viewCore.setUserName(userName);
    }

    @Override
    public void setWaterMarkView(View view, WaterMarkCallback listener) {
        viewCore.setWaterMarkView(view, listener);
    }

    @Override
    public void setWriteGuideLine(Map<Integer, OFDRectF> areas, boolean show, boolean horizontal, boolean vertical, float[] horizontalDash, float horizontalWidth,
            int horizontalColor, float[] verticalDash, float verticalWidth, int verticalColor, float spacing) {
        viewCore.setWriteGuideLine(areas, show, horizontal, vertical, horizontalDash, horizontalWidth, horizontalColor, verticalDash, verticalWidth, verticalColor, spacing);
    }

    @Override
    public void setWriteTouchMode(int mode) {
        viewCore.setWriteTouchMode(mode);
    }

    /**
     * Eben strokes for one page through the core's addEbenStrokes.
     */
    public void addEbenStrokes(List<EbenStroke> strokes, int pageIndex) {
        viewCore.addEbenStrokes(strokes, pageIndex);
    }

    /**
     * Page check against document 0.
     */
    public boolean isPageValid(int pageIndex) {
        return viewCore.isPageValid(0, pageIndex);
    }

    /**
     * Both arguments go to the core's switchPanelState.
     */
    @Override
    public void exitMode(boolean save, AnimationCallback callback) {
        viewCore.switchPanelState(save, callback);
    }

    @Override
    public void setAnnotationRemark(AnnotationModel model, String content) {
        viewCore.setAnnotationText(model, content);
    }

    @Override
    public boolean insertPageFromFile(String path, int pageIndex, String password) {
        return viewCore.insertDocumentAt(path, pageIndex, password);
    }

    @Override
    public void cancelSelection() {
        viewCore.clearSelection();
    }

    /**
     * Imports with the core's third importAnnotToFile argument fixed to false.
     */
    @Override
    public boolean importAnnotations(String path, List<AType> types) {
        return viewCore.importAnnotToFile(path, types, false);
    }

    public float getPageHeight(int pageIndex) {
        return viewCore.getPageTextHeight(pageIndex);
    }

    @Deprecated
    public void setZoomLevel(float zoom, boolean animate) {
        viewCore.zoomToCenter(zoom, animate);
    }

    /**
     * Feeds a single pen Dot to the core's handlePenDot.
     */
    @Override
    public void onPenDot(Dot dot) {
        viewCore.handlePenDot(dot);
    }

    /**
     * During initViews this runs before the top layout exists, so index 1 is then the end of a
     * one-child list. Later calls put the new view back between the core and the top layout after
     * removing the old one. It builds PenWriteView with mode 0 and registers it through
     * setPenView.
     */
    public void usePenWritePlugin() {
        PenViewApi currentView = penView;
        if (currentView != null && currentView.getParentView() != null) {
            removeView((View) penView);
        }
        penView = new PenWriteView(this, getContext(), 0);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ((View) penView).setLayoutParams(layoutParams);
        addView((View) penView, 1);
        viewCore.setPenView(penView);
    }

    /**
     * Metadata for document 0; setPageCustomData takes the index.
     */
    @Override
    public boolean saveMetadata(Map<String, String> metadata) {
        return viewCore.addMetadata(0, metadata);
    }

    @Override
    public int addTextFragmentsAt(int pageIndex, String alignment, float x, float y, List<TextFragment> fragments, boolean select) {
        // Aligned fragments at (x, y) with scale 1.0; placeTextFragmentsAt is the same call with a
        // caller-chosen scale.
        return viewCore.addTextFragments(pageIndex, alignment, x, y, fragments, select, 1.0F);
    }

    public void setPenDrawing(boolean drawing) {
        viewCore.setPenDrawing(drawing);
    }

    /**
     * Stops a search through the core's cancelSearch; stopSearch delegates here.
     */
    public void cancelSearch() {
        viewCore.cancelSearch();
    }

    @Override
    public void stopSearch() {
        cancelSearch();
    }

    /**
     * Three-argument fit through the core's fitPage; zoomToRect(page, rect) calls the core's
     * zoomToRect instead.
     */
    public void zoomToRect(int pageIndex, OFDRectF rect, boolean animate) {
        viewCore.fitPage(pageIndex, rect, animate);
    }

    public float getPageHeight(int pageIndex, float zoom) {
        return viewCore.getPageHeight(pageIndex, zoom);
    }

    @Override
    public void setWatermarkVisible(boolean visible) {
        viewCore.setWatermarkVisible(visible);
    }

    /**
     * Chosen format for selected pages, with flatten and compress off.
     */
    public byte[] exportDocument(String format, int[] pages) {
        return viewCore.exportToBuffer(format, false, false, pages);
    }

    @Override
    public byte[] exportPagesWithPassword(String password, int[] pages) {
        return exportDocument(password, pages);
    }

    /**
     * Restyles an existing model's text through the core's setTextAnnotation, and its int result
     * is returned.
     */
    @Override
    public int setTextStyle(AnnotationModel model, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold, boolean italic, boolean underline,
            boolean strikeout) {
        return viewCore.setTextAnnotation(model, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout);
    }

    /**
     * Seal visibility through the core's setSealVisible; isShowSignatures reads the core's
     * isShowSignatures.
     */
    @Override
    public void setShowSignatures(boolean visible) {
        viewCore.setSealVisible(visible);
    }

    @Override
    public List<OesCert> getCertificates(String type, IndexedResultListener listener) {
        return viewCore.getCertList(type, listener);
    }

    /**
     * In-place save of selected pages with flatten and compress off; keepPages delegates here.
     */
    public boolean save(int[] pages) {
        return viewCore.saveDocument(false, false, pages);
    }

    @Override
    public boolean keepPages(int[] pages) {
        return save(pages);
    }

    @Override
    public void placeSealOnPages(int pageIndex, List<Integer> pages, float x, float y, String sealId, String pluginName, IndexedResultListener listener) {
        // Page list, point, seal id and plugin name go to the core's processPages with the
        // listener.
        viewCore.processPages(pageIndex, pages, x, y, sealId, pluginName, listener);
    }

    public int getPageAt(float x, float y, boolean nearest) {
        return viewCore.getPageIndexAt(x, y, nearest);
    }

    /**
     * Same swap pattern as useWidgetPlugin, building a HuaweiPaperView and registering it through
     * setHuaweiView.
     */
    public void useHuaweiPlugin() {
        PenViewApi currentView = penView;
        if (currentView != null && currentView.getParentView() != null) {
            removeView((View) penView);
        }
        penView = new HuaweiPaperView(this, getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ((View) penView).setLayoutParams(layoutParams);
        addView((View) penView, 1);
        viewCore.setHuaweiView(penView);
    }

    public boolean setPageLabel(int docIndex, int pageIndex, String label) {
        return viewCore.setPageLabel(docIndex, pageIndex, label);
    }

    public List<OFDAnnotation> getAnnotationList(boolean visibleOnly) {
        return viewCore.getAnnotations(visibleOnly);
    }

    /**
     * Replaces the core's stroke list through setPenPaths; getPenPaths reads it back.
     */
    public void setPenStrokes(List<OneStroke> strokes) {
        viewCore.setPenPaths(strokes);
    }

    public void stopAutoScroll() {
        viewCore.stopAutoScroll();
    }

    @Override
    public void setPageFlag(int pageIndex, boolean flag) {
        viewCore.setAdminMode(pageIndex, flag);
    }

    public boolean isAnnotCurrent(int pageIndex, long annotationId) {
        return viewCore.isAnnotCurrent(pageIndex, annotationId);
    }

    /**
     * Returns the float array from the core's getPageCoordinates for a page point; the
     * one-argument getPageMatrixOf returns a Matrix instead.
     */
    public float[] getPageMatrixOf(int pageIndex, float x, float y) {
        return viewCore.getPageCoordinates(pageIndex, x, y);
    }

    /**
     * Fully specified in-place save; savePages delegates here.
     */
    public boolean save(boolean flatten, boolean compress, int[] pages) {
        return viewCore.saveDocument(flatten, compress, pages);
    }

    @Override
    public boolean savePages(boolean flatten, boolean compress, int[] pages) {
        return save(flatten, compress, pages);
    }

    public void setAnnotAutoFit(boolean autoFit) {
        viewCore.setAnnotAutoFit(autoFit);
    }

    public boolean isSavedInternal() {
        return viewCore.isSavedInternal();
    }

    @Override
    public int addTextAnnotationAt(int pageIndex, float x, float y, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold, boolean italic,
            boolean underline, boolean strikeout) {
        // Point-based text with no alignment or scale, through the core's twelve-argument
        // addTextAnnotation.
        return viewCore.addTextAnnotation(pageIndex, x, y, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout);
    }

    public Matrix getPageMatrixOf(int pageIndex) {
        return viewCore.getPageMatrixOf(pageIndex);
    }

    @Override
    public Matrix getPageMatrix(int page) {
        return viewCore.getPageMatrix(page);
    }

    @Override
    public int addTextFragmentsAtRotated(int pageIndex, float x, float y, List<TextFragment> fragments, boolean select, float scale) {
        return viewCore.addTextFragments(pageIndex, "Center", x, y, fragments, select, scale);
    }

    /**
     * Signs one annotation through the core's applySignature with the certificate strings and
     * listener.
     */
    @Override
    public boolean signAnnotation(int pageIndex, long annotationId, String certIndex, String certContent, IndexedResultListener resultListener) {
        return viewCore.applySignature(pageIndex, annotationId, certIndex, certContent, resultListener);
    }

    /**
     * Resets render state through the core's resetRenderState.
     */
    public void onFlingRelease() {
        viewCore.resetRenderState();
    }

    @Override
    public List<GraphicUnit> getPageGraphics(int pageIndex) {
        // Graphic units of a page from the core's getAviActions.
        return viewCore.getAviActions(pageIndex);
    }

    @Override
    public void deleteAnnotationsByPage(Map<Integer, List<Long>> annotationIds) {
        // The map keys are page indexes and the values the annotation ids to delete on each page.
        viewCore.deleteAnnotations(annotationIds);
    }

    @Override
    public void zoomAt(int pageIndex, float x, float y, float zoom) {
        viewCore.scrollToPosition(pageIndex, x, y, zoom, false, null);
    }

    public void setAnnotRotate(boolean rotate) {
        viewCore.setAnnotRotate(rotate);
    }

    public int getOutLineCount(int docIndex) {
        return viewCore.getOutLineCount(docIndex);
    }

    @Override
    public void setShowPageNumber(boolean shown) {
        viewCore.setPageNumberShown(shown);
    }

    /**
     * Save-as with a caller-chosen flatten flag, and includeAnnotations and compress false.
     */
    public boolean saveAs(String path, String password, boolean flatten) {
        return viewCore.saveAs(path, password, flatten, false, false, null);
    }

    @Override
    public boolean isAnimating() {
        return viewCore.isPendingRedraw();
    }

    public void setBookMarkEnabled(boolean enabled) {
        viewCore.setBookMarkEnabled(enabled);
    }

    @Override
    public boolean isPageLocked(int pageIndex) {
        return viewCore.isPageVisibleFlag(pageIndex);
    }

    @Override
    public int saveAnnotationModel(AnnotationModel model, boolean refresh, boolean notify) {
        return viewCore.saveAnnotation(model, refresh, notify);
    }

    @Override
    public int placeTextFragmentsAt(int pageIndex, String alignment, float x, float y, List<TextFragment> fragments, boolean select, float scale) {
        return viewCore.addTextFragments(pageIndex, alignment, x, y, fragments, select, scale);
    }

    /**
     * The font pair goes to the core's setRenderOption.
     */
    public void setFontFallback(String fontName, String fallbackFont) {
        viewCore.setRenderOption(fontName, fallbackFont);
    }

    public void setRotationAngle(boolean enabled) {
        viewCore.setRotationAngle(enabled);
    }

    /**
     * Layout-inflation constructor; chains to the three-argument one with a zero default style.
     */
    public OFDView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setAdminMode(int type, boolean adminMode) {
        viewCore.setAdminMode(type, adminMode);
    }

    @Override
    public void setAnnotPic(AnnotationModel model, Bitmap bitmap) {
        viewCore.setAnnotPic(model, bitmap);
    }

    @Override
    public void setAutoCleanModeOperateDone(int mode, boolean autoClean) {
        viewCore.setAutoCleanModeOperateDone(mode, autoClean);
    }

    @Override
    public void setContentBox(boolean enable, float padding, boolean check) {
        viewCore.setContentBox(enable, padding, check);
    }

    @Override
    public void setNoteAnnotFold(AnnotationModel model, boolean fold) {
        viewCore.setNoteAnnotFold(model, fold);
    }

    @Override
    public void setScrollBar(View scrollBar, boolean gravityLeft, int top) {
        viewCore.setScrollBar(scrollBar, gravityLeft, top, 0.0F);
    }

    @Override
    public void setThirdPartWalterMark(String text, float size, Typeface typeface, int color, int alpha) {
        viewCore.setThirdPartWalterMark(text, size, typeface, color, alpha);
    }

    public OFDView(Context context, AttributeSet attrs, int defStyleAttr) {
        // In a layout editor isInEditMode is true, so initViews is skipped. viewCore and the other
        // child references then stay null, and delegating calls cannot be used.
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initViews();
        }
    }

    @Override
    public void setContentBox(boolean enable, boolean useRealContentBox, float padding, boolean check) {
        viewCore.setContentBox(enable, useRealContentBox, padding, check);
    }

    @Override
    public void setScrollBar(View scrollBar, boolean gravityLeft, int top, float horMargin) {
        viewCore.setScrollBar(scrollBar, gravityLeft, top, horMargin);
    }

    @Override
    public void setThirdPartWalterMark(String text, float size, Typeface typeface, int color, int alpha, String imagePath, String imageBase64,
            float imageWidth, float imageHeight, float horizontalSpace, float verticalSpace) {
        viewCore.setThirdPartWalterMark(text, size, typeface, color, alpha, imagePath, imageBase64, imageWidth, imageHeight, horizontalSpace, verticalSpace);
    }

    @Override
    public void setThirdPartWalterMark(String text, int size, Typeface typeface, int color, float offsetX, float offsetY) {
        viewCore.setThirdPartWalterMark(text, size, typeface, color, offsetX, offsetY);
    }

    /**
     * 获取版本号
     */
    public static String getVersion() {
        // A fixed string held in the code, not read from the core or any loaded document; being
        // static, it works without an instance.
        return "5.0_20241115";
    }


    @Override
    public byte[] getResourceBytes(String path) {
        return viewCore.getResourceBytes(path);
    }

    @Override
    public boolean isTextFieldEditing() {
        return viewCore.isTextEditing();
    }

    @Override
    public int findTextFragments(int pageIndex, List<TextFragment> fragments, boolean ignoreCase) {
        return viewCore.findTextFragments(pageIndex, fragments, ignoreCase);
    }

    @Override
    public boolean movePage(int fromPage, int toPage) {
        return viewCore.movePage(fromPage, toPage);
    }

    @Override
    public void zoomToRect(int page, OFDRectF rect) {
        viewCore.zoomToRect(page, rect);
    }

    /**
     * True when the core's isHandWriteEmpty is false.
     */
    @Override
    public boolean canUndo() {
        return !viewCore.isHandWriteEmpty();
    }

    @Override
    public void setPageListener(int pageIndex, AnimationCallback listener) {
        viewCore.setPageListener(pageIndex, listener);
    }

    @Override
    public void scrollToRect(int page, OFDRectF rect) {
        viewCore.scrollToRect(page, rect);
    }

    @Override
    public int selectTextAt(int page, float x, float y, List<TextFragment> fragments, boolean notify) {
        return viewCore.selectTextAt(page, x, y, fragments, notify);
    }

    @Override
    public void setOnSaveListener(boolean enabled, AnimationCallback listener) {
        viewCore.setOnSaveListener(enabled, listener);
    }

    @Override
    public boolean hasAttachment(String name) {
        return viewCore.hasAttachment(name);
    }

    /**
     * True when the core's isToolActive is false.
     */
    @Override
    public boolean canRedo() {
        return !viewCore.isToolActive();
    }

    @Override
    public boolean isClosed() {
        return viewCore.isRecycled();
    }

    @Override
    public void setAnnotationsVisible(boolean visible) {
        viewCore.setAnnotationVisible2(visible);
    }

    @Override
    public boolean openWithCredentials(String path, String user, String password, boolean readOnly) {
        return viewCore.openWithCredentials(path, user, password, readOnly);
    }

    @Override
    public int getFirstVisiblePage() {
        return viewCore.getFirstVisiblePage();
    }

    @Override
    public boolean renameAttachment(String oldName, String newName) {
        return viewCore.renameAttachment(oldName, newName);
    }

    @Override
    public void setLayerLocked(int page, String layerName, boolean locked) {
        viewCore.setLayerLocked(page, layerName, locked);
    }

    @Override
    public void setAnnotationVisible(int page, long annotationId, boolean visible) {
        hideAnnotation(page, annotationId, visible);
    }

    @Override
    public boolean deleteAnnotation(int page, long annotationId) {
        return viewCore.deleteAnnotation(page, annotationId);
    }

    @Override
    public void setAnnotationAttribute(String key, String value, boolean persist) {
        viewCore.setAnnotationAttribute(key, value, persist);
    }

    @Override
    public int selectWordAt(int page, float x, float y, List<TextFragment> fragments, boolean notify) {
        return viewCore.selectWordAt(page, x, y, fragments, notify);
    }

    @Override
    public boolean hasSignatures() {
        // True for a signature count of 1 or more; a count of 0 gives false.
        return viewCore.getSignaturesCount() > 0;
    }

    @Override
    public boolean lockAnnotation(int page, long annotationId, boolean locked) {
        return viewCore.lockAnnotation(page, annotationId, locked);
    }

    @Override
    public boolean isEmpty() {
        return viewCore.isEmpty();
    }

    @Override
    public void placeVirtualSign(int virtualPage, float delta, float dst) {
        viewCore.placeVirtualSign(virtualPage, delta, dst);
    }

    @Override
    public void addAttachment(String name, String path) {
        viewCore.addAttachment(name, path);
    }

    @Override
    public boolean hasNextSearchResult() {
        return viewCore.hasNextSearchResult();
    }

    @Override
    public void searchNext() {
        viewCore.searchNext();
    }

    @Override
    public boolean hasPreviousSearchResult() {
        return viewCore.hasPreviousSearchResult();
    }

    @Override
    public boolean isDirty() {
        return viewCore.isDirty();
    }

    @Override
    public long insertAnnotation(int page, OFDAnnotation annotation) {
        // Uses the two-argument addAnnotation, which refreshes and passes no callback.
        return addAnnotation(page, annotation);
    }

    @Override
    public void searchPrevious() {
        viewCore.searchPrevious();
    }

    @Override
    public void setLayerVisible(String layerName, boolean visible) {
        viewCore.setLayerVisible(layerName, visible);
    }

    @Override
    public boolean removeAnnotation(OFDAnnotation annotation) {
        return viewCore.removeAnnotation(annotation);
    }

    @Override
    public boolean isRetained() {
        return viewCore.isRetained();
    }

    @Override
    public void setAnnotationSelected(int page, long annotationId, boolean selected) {
        selectAnnotation(page, annotationId, selected);
    }

    @Override
    public int getSearchResultCount() {
        return viewCore.getSearchResultCount();
    }

    @Override
    public boolean deletePageLayer(int page, String layerName) {
        return viewCore.deletePageLayer(page, layerName);
    }

    @Override
    public void setSignatureBitmap(Bitmap bitmap) {
        viewCore.setSignatureBitmap(bitmap);
    }

    @Override
    public boolean insertSealField(String sealId, String pin, String reason, String location, boolean visible, int page, int x, int y, int size) {
        return viewCore.insertSealField(sealId, pin, reason, location, visible, page, x, y, size);
    }

    @Override
    public String getMetadataValue(String key) {
        return viewCore.getMetadataValue(key);
    }

    @Override
    public boolean isAnnotationModified(AnnotationModel model) {
        // Reads the model's own isModify without asking the core, so a null model throws
        // NullPointerException.
        return model.isModify();
    }

    @Override
    public boolean isAnnotationBoxVisible() {
        return viewCore.isAnnotationBoxVisible();
    }

    @Override
    public boolean loadDocument(OFDStream ofdStream) {
        return viewCore.loadDocument(ofdStream);
    }

    @Override
    public long addStampAnnotation(int page, String imagePath) {
        return viewCore.addStampAnnotation(page, imagePath);
    }

    @Override
    public void rotateView(float angle, boolean animate) {
        viewCore.rotateView(angle, animate);
    }

    @Override
    public int getNextPage(int page) {
        return viewCore.getNextPage(page);
    }

    @Override
    public boolean isZoomed() {
        return viewCore.isZoomed();
    }

    @Override
    public void setEditMode(boolean enabled) {
        viewCore.setEditable(enabled);
    }

    @Override
    public boolean isMagnifierVisible() {
        return viewCore.isMagnifierVisible();
    }

    @Override
    public boolean isLoading() {
        return viewCore.isLoading();
    }

    @Override
    public long getAttachmentSize(String name) {
        return viewCore.getAttachmentSize(name);
    }

    @Override
    public List<OFDAnnotation> getSelectedAnnotations() {
        return viewCore.getSelectedAnnotations();
    }

    @Override
    public List<OFDAnnotation> getAnnotationsByTypes(List<Integer> types) {
        return viewCore.getAnnotationsByTypes(types);
    }

    @Override
    public void setSnapToPage(boolean snap) {
        viewCore.setPagingEnabled(snap);
    }

    @Override
    public void exportAttachment(String name, String targetPath) {
        viewCore.exportAttachment(name, targetPath);
    }

    @Override
    public void setSearchKeyword(String keyword) {
        viewCore.setSearchKeyword(keyword);
    }

    @Override
    public boolean hasPageLayer(int page, String layerName) {
        return viewCore.hasPageLayer(page, layerName);
    }

    @Override
    public void onDestroy() {
        viewCore.recycle();
    }

    @Override
    public boolean replaceText(int page, String oldText, String newText, String fontName, boolean all) {
        return viewCore.replaceText(page, oldText, newText, fontName, all);
    }

    @Override
    public boolean isInkMode() {
        return viewCore.isInkMode();
    }

    @Override
    public void fitPage() {
        viewCore.zoomToFitHeight();
    }

    @Override
    public boolean isNightMode() {
        return viewCore.isNightMode();
    }

    @Override
    public void saveAsync(AnimationCallback callback) {
        viewCore.saveAsync(callback);
    }

    @Override
    public String getAttachmentPath(String name) {
        return viewCore.getAttachmentPath(name);
    }

    @Override
    public int getAnnotationPage(AnnotationModel model) {
        // Reads the page straight from the model; a null model throws NullPointerException.
        return model.getPage();
    }

    @Override
    public void fitWidth() {
        viewCore.zoomToFitWidth();
    }

    @Override
    public boolean isZoomEnabled() {
        return viewCore.isZoomEnabled();
    }

    @Override
    public int getVisualPageIndex(int page) {
        return viewCore.getVisualPageIndex(page);
    }

    @Override
    public void setScrollBarVisible(boolean visible) {
        viewCore.setScrollBarVisible(visible);
    }

    @Override
    public void updateAnnotationModel(AnnotationModel model) {
        viewCore.updateAnnotation(model);
    }

    @Override
    public boolean copyPage(int fromPage, int toPage) {
        return viewCore.copyPage(fromPage, toPage);
    }

    @Override
    public boolean checkPassword(String user, String password) {
        return viewCore.checkPassword(user, password);
    }

    @Override
    public boolean loadDocumentWithPassword(OFDStream stream, String password) {
        return viewCore.loadDocumentWithPassword(stream, password);
    }

    @Override
    public boolean isSearchHighlight() {
        return viewCore.isSearchHighlight();
    }

    @Override
    public void setSinglePage(boolean singlePage) {
        viewCore.setSinglePage(singlePage);
    }

    @Override
    public int findText(String keyword, String range) {
        return viewCore.findText(keyword, range);
    }

    @Override
    public boolean isAutoSave() {
        return viewCore.isAutoSaveEnabled();
    }

    @Override
    public void clearHighlights() {
        viewCore.clearHighlights();
    }

    @Override
    public boolean isShowSignatures() {
        return viewCore.isShowSignatures();
    }

    @Override
    public int getPageOffset(int page) {
        // The core's offset is truncated toward zero by the int cast, so 123.9 becomes 123.
        return (int) viewCore.getPageOffset(page);
    }

    @Override
    public void bringAnnotationToFront(AnnotationModel model) {
        viewCore.drawNoteOnTop(model);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        viewCore.setLoadingVisible(visible);
    }

    @Override
    public boolean isLoadingVisible() {
        return viewCore.isLoadingVisible();
    }

    @Override
    public boolean isAnimationEnabled() {
        return viewCore.isAnimationEnabled();
    }

    @Override
    public boolean hasAnnotations() {
        return viewCore.hasAnnotations();
    }

    @Override
    public void nextPage() {
        // No bound check here: on the last page it asks the core's jumpToPage for one past the
        // end, with animation.
        viewCore.jumpToPage(viewCore.getCurrentPage() + 1, true);
    }

    @Override
    public void previousPage() {
        // No bound check here: on page 0 it asks the core's jumpToPage for page -1, with
        // animation.
        viewCore.jumpToPage(viewCore.getCurrentPage() - 1, true);
    }

    @Override
    public int getPageDistance(int fromPage, int toPage) {
        return viewCore.getPageDistance(fromPage, toPage);
    }

    @Override
    public void closeAsync(AnimationCallback callback) {
        viewCore.closeAsync(callback);
    }

    @Override
    public void setDoublePage(boolean doublePage) {
        viewCore.setDoublePage(doublePage);
    }

    @Override
    public boolean isDoublePage() {
        return viewCore.isShowNote();
    }

    @Override
    public boolean isPenEnabled() {
        return viewCore.isHandWriteEnabled();
    }

    @Override
    public boolean setPageAttribute(int page, String key, String value) {
        return viewCore.setPageAttribute(page, key, value);
    }

    @Override
    public boolean hasLayer(String layerName) {
        return viewCore.hasLayer(layerName);
    }

    @Override
    public boolean isSignatureSelected() {
        return viewCore.isSignatureSelected();
    }

    @Override
    public void moveSignature(int page, float x, float y) {
        viewCore.moveSignature(page, x, y);
    }

    @Override
    public boolean isSelectionVisible() {
        return viewCore.isSelectionVisible();
    }

    @Override
    public void exitSignMode(boolean save, AnimationCallback callback) {
        viewCore.exitSignMode(save, callback);
    }

    @Override
    public void showThumbnails() {
        // showThumbnails and hideThumbnails are the fixed true and false forms of
        // setThumbnailVisible.
        viewCore.setThumbnailVisible(true);
    }

    @Override
    public void hideThumbnails() {
        viewCore.setThumbnailVisible(false);
    }

    @Override
    public void setVerticalScroll(boolean vertical) {
        // Routes to setSwipeVertical, so both names change the same core setting.
        setSwipeVertical(vertical);
    }

    @Override
    public void highlightRect(int page, OFDRectF rect, boolean scroll) {
        viewCore.highlightRect(page, rect, scroll);
    }

    @Override
    public void setSelectMode(boolean enabled) {
        viewCore.setSelectMode(enabled);
    }

    @Override
    public void setTextBoxVisible(boolean visible) {
        viewCore.setTextBoxVisible(visible);
    }

    @Override
    public boolean insertPages(int position, int count, String path) {
        return viewCore.insertPages(position, count, path);
    }

    @Override
    public List<OFDAnnotation> getModifiedAnnotations(boolean clear) {
        return viewCore.getModifiedAnnotations(clear);
    }

    @Override
    public void removePenStrokes(List<OneStroke> strokes) {
        viewCore.removePenStrokes(strokes);
    }

    @Override
    public boolean isAnnotationLocked(int page, long annotationId) {
        return viewCore.isAnnotationLocked(page, annotationId);
    }

    @Override
    public void setMagnifierVisible(boolean visible) {
        // Same core setEnabledMagnifier call as setEnabledMagnifier.
        viewCore.setEnabledMagnifier(visible);
    }

    @Override
    public boolean isTextFieldFocused() {
        return viewCore.isTextFieldFocused();
    }

    @Override
    public int updateTextAnnotationAt(int page, float x, float y, String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold, boolean italic, boolean underline, boolean strikeThrough) {
        return viewCore.updateTextAnnotationAt(page, x, y, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeThrough);
    }

    @Override
    public void setFitPage(boolean fitPage) {
        viewCore.setFitPage(fitPage);
    }

    @Override
    public boolean addAttachmentFile(String name, String path, boolean overwrite) {
        return viewCore.addAttachmentFile(name, path, overwrite);
    }

    @Override
    public void setSearchCaseSensitive(boolean caseSensitive) {
        viewCore.setSearchCaseSensitive(caseSensitive);
    }

    @Override
    public void setVoiceInputEnabled(boolean enabled) {
        viewCore.setVoiceInputEnabled(enabled);
    }

    /**
     * Builder returned by the newLoaderFor* factories, which are its only creators in this class.
     * It keeps just the DocumentLoader; each setter applies its option to the enclosing view or
     * its core at once and returns this for chaining. open() then resets the view and loads.
     * Example: view.newLoaderForFile(file, null).setDarkMode(true).open() sets dark mode, runs
     * prepareReload, then loads.
     */
    public class Configurator {
        /**
         * Set once by the private constructor and read only by open().
         */
        private final DocumentLoader source;

        public Configurator setContentBoxPadding(boolean enable, float padding) {
            // Fixes useRealContentBox to true and the check flag to false.
            OFDView.this.applyContentBoxConfig(enable, true, padding, false);
            return this;
        }

        public Configurator setContentBoxPaddingWithFlag(boolean enable, float padding, boolean check) {
            // Fixes useRealContentBox to true and passes the caller's check flag.
            OFDView.this.applyContentBoxConfig(enable, true, padding, check);
            return this;
        }

        public Configurator setContentBoxConfig(boolean enable, boolean useRealContentBox, float padding, boolean check) {
            OFDView.this.applyContentBoxConfig(enable, useRealContentBox, padding, check);
            return this;
        }

        public Configurator setDefaultRealXYPage2(int pageIndex, float x, float y) {
            // The page comes first here, while setDefaultRealXYPage takes x, y and then the page,
            // so the arguments are reordered on the way through.
            OFDView.this.setDefaultRealXYPage(x, y, pageIndex);
            return this;
        }

        public Configurator setDefaultPage2(int pageIndex) {
            OFDView.this.setDefaultPage(pageIndex);
            return this;
        }

        public Configurator setDarkMode(boolean darkMode) {
            // Applies to the view at once rather than when open() runs.
            OFDView.this.setDarkMode(darkMode);
            return this;
        }

        public Configurator setWatermarkVisible(boolean visible) {
            OFDView.this.setWatermarkVisible(visible);
            return this;
        }

        public void open() {
            if (!TextUtils.isEmpty("")) {
                long currentMills = System.currentTimeMillis();
                long targetMills = OfdUtils.parseDate("", "yyyy\u5e74MM\u6708dd\u65e5HH\u65f6mm\u5206ss\u79d2");
                DebugLogger.d("OFDView", "initView: " + currentMills);
                DebugLogger.d("OFDView", "initView: " + targetMills);
                DebugLogger.d("OFDView", "initView: ");
                if (currentMills > targetMills) {
                    Toast.makeText(OFDView.this.getContext(), "\u6388\u6743\u8fc7\u671f\uff01", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Loading goes through prepareReload first (core resetView, then release), and only
            // then does the core receive the DocumentLoader through load.
            DebugLogger.d("OFDView", "start load file");
            OFDView.this.prepareReload();
            OFDView.this.viewCore.load(source);
        }

        public Configurator setOnErrorListener(ErrorListener listener) {
            // Sets the core's error listener directly; call it before open() if it should be in
            // place when load starts.
            OFDView.this.viewCore.setOnErrorListener(listener);
            return this;
        }

        public Configurator setOnLoadCompleteListener(ResetListener listener) {
            // Sets the core's load-complete listener directly; like the error listener, it belongs
            // before open().
            OFDView.this.viewCore.setOnLoadCompleteListener(listener);
            return this;
        }

        public Configurator setOnPageChangeListener3(OnSizeChangedListener listener) {
            // Same core setOnPageChangeListener call as OFDView.setOnPageChangeListener.
            OFDView.this.viewCore.setOnPageChangeListener(listener);
            return this;
        }

        public Configurator setOnPageScrollListener(ValueChangeListener listener) {
            OFDView.this.viewCore.setOnPageScrollListener(listener);
            return this;
        }

        public Configurator setPageBackgroundColor2(int color) {
            // Page background colour through OFDView.setPageBackgroundColor.
            OFDView.this.setPageBackgroundColor(color);
            return this;
        }

        public Configurator setScrollBar2(View scrollBar, boolean gravityLeft) {
            // Goes through the two-argument setScrollBar, so the top value 2000 and horizontal
            // margin 0.0 apply.
            OFDView.this.setScrollBar(scrollBar, gravityLeft);
            return this;
        }

        public Configurator setSwipeVertical2(boolean swipeVertical) {
            // Scroll direction through OFDView.setSwipeVertical.
            OFDView.this.setSwipeVertical(swipeVertical);
            return this;
        }

        private Configurator(DocumentLoader source) {
            // Private, so only the enclosing view's factories build a Configurator.
            this.source = source;
        }
    }
}
