/*
 * Turns freehand ink drawn on the base handwriting view into image annotations on the current OFD
 * page, and answers the PenViewApi calls an OFDView makes. When the pen finishes or a scroll
 * gesture ends, getAnnotations takes the inked part of the write bitmap that overlaps the current
 * page, saves it as a PNG and registers it as a document resource. It then adds a Stamp/Pencil
 * annotation through the OFDView and clears the ink. Touch events pass through handleTouchEvent,
 * which forwards stylus-eraser events to the OFD core when erasing is allowed and then notifies an
 * optional listener. Page geometry, resources and the annotation list all come from the OFDView
 * given to the constructor, and most other PenViewApi methods here are empty or return constants.
 */
package com.dorvador.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import animation.TouchCallback;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.PenViewApi;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.PathUtils;
import com.tqltech.tqlpencomm.bean.Dot;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WidgetWriteView extends com.iflytek.handwrite.view.HandWriteView implements PenViewApi {
    private static final String TAG = "IflytekWriteView";

    /**
     * Optional callback; when set, handleTouchEvent passes it every event after any eraser
     * forwarding.
     */
    private TouchListener touchListener;
    /**
     * Supplies page sizes, offsets, scroll position and the annotation store; it is set once in
     * the constructor and used without null checks.
     */
    private OFDView ofdView;
    /**
     * Only stored by setReadOnlyMode and reported by isReadOnly in this class.
     */
    private boolean readOnly;
    /**
     * Starts true; handleTouchEvent forwards eraser-tool events to the OFD core only while this is
     * set.
     */
    private boolean eraserEnabled = true;


    /**
     * 初始化默认的笔、橡皮参数
     */
    private void initDefaultPenWidths() {
        // Both brushes go through setPaintWidth: the pen's 2f is clamped to 0..3 and stored as the
        // integer 2, the eraser's becomes the erase width 2.
        setPaintWidth(0, 2f);
        setPaintWidth(12, 2f);
    }

    @Override
    public boolean isPenActive() {
        // Reports active while the base view has a write bitmap, the same bitmap
        // collectHandwriteAnnotations reads; it does not check whether that bitmap holds any ink.
        return getPureWriteBitmap() != null;
    }

    /**
     * 获取当前笔迹的宽度值
     */
    @Override
    public float getPaintWidth(int brushId) {
        // Brush 12 reports a fixed 50, not the value passed to setEraseWidth; any other id reports
        // the stored pen width, which setPaintWidth keeps between 0 and 3.
        if (brushId == 12) {
            return 50f;
        } else {
            return getPenWidthSetting();
        }
    }

    /**
     * The two shorter constructors chain down to the four-argument one, with null attributes and
     * style 0.
     */
    public WidgetWriteView(OFDView ofdView, Context context) {
        this(ofdView, context, null);
    }

    public WidgetWriteView(OFDView ofdView, Context context, AttributeSet attrs) {
        this(ofdView, context, attrs, 0);
    }

    public WidgetWriteView(OFDView ofdView, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.ofdView = ofdView;
        // Default widths are applied once after the base view is constructed, so a later
        // setPaintWidth call overrides them.
        initDefaultPenWidths();
    }


    /**
     * 收集所有的手写笔迹信息
     */
    private List<OFDAnnotation> collectHandwriteAnnotations(boolean showInContent) {
        // Returns an empty list, never null, when there is no bitmap, it is recycled or blank, the
        // current page has no size entry, the ink misses the page, or any save or add step fails;
        // otherwise it returns at most one annotation.
        Bitmap writeBitmap = getPureWriteBitmap();
        List<OFDAnnotation> list = new ArrayList<>();
        if (writeBitmap == null || writeBitmap.isRecycled()) {
            return list;
        }
        if (OfdUtils.isBlankBitmap(writeBitmap)) { // 判断是否为空白区域
            return list;
        }
        Rect bitmapRect = new Rect(0, 0, writeBitmap.getWidth(), writeBitmap.getHeight());
        Map<Integer, float[]> pageSizeMap = ofdView.getMapOptimalPagesWH();
        int page = ofdView.getCurrentPage();
        float[] pageSizes = pageSizeMap.get(page);
        if (pageSizes == null) {
            return list;
        }
        // 获取当前页的区域（相对文档页面左上角的位置）
        // In the vertical (fit-width) layout the page's top comes from getPageTextHeight and its left
        // from getPageAnnotScale alone; in the other layout getPageOffset gives the left.
        float startX = (ofdView.isFitWidth() ? 0 : ofdView.getOfdViewCore().getPageOffset(page)) + ofdView.getOfdViewCore().getPageAnnotScale(page, true) + ofdView.getContentRect().left;
        float startY = (ofdView.isFitWidth() ? ofdView.getOfdViewCore().getPageTextHeight(page) : ofdView.getOfdViewCore().getPageAnnotScale(page, false)) + ofdView.getContentRect().top;
        // Example: with startY 40 and a page height that scales to 800, the page spans 40 to 840
        // before the scroll offset is added.
        float endY = startY + ofdView.toDocumentScale(pageSizes[1]);
        float endX = startX + ofdView.toDocumentScale(pageSizes[0]);
        RectF pageRect = new RectF(startX, startY, endX, endY);
        RectF pageLayoutRect = new RectF(pageRect);
        // 平移坐标原点到对视图的左上角
        pageLayoutRect.offset(ofdView.getCurrentXOffset(), ofdView.getCurrentYOffset());
        // Float edges are truncated to int, so a page edge at 10.7 becomes 10.
        Rect intersectBounds = new Rect(
                (int) pageLayoutRect.left, (int) pageLayoutRect.top,
                (int) pageLayoutRect.right, (int) pageLayoutRect.bottom);
        // 获得实际可用区域
        if (intersectBounds.intersect(bitmapRect)) {
            Bitmap availableBitmap = Bitmap.createBitmap(intersectBounds.width(),
                    intersectBounds.height(), Bitmap.Config.ARGB_4444);
            // 将实际可用区域图像绘制到新图
            int left = intersectBounds.left;
            int top = intersectBounds.top;
            Canvas canvas = new Canvas(availableBitmap);
            // Drawing at the negative top-left shifts the source so that pixel (left, top) of the
            // write bitmap lands at (0, 0) of the cropped bitmap.
            canvas.drawBitmap(writeBitmap, -left, -top, null);
            int width = availableBitmap.getWidth();
            int height = availableBitmap.getHeight();
            int[] pixels = new int[width * height];
            availableBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // Starts inverted, with left and top at the far edge and right and bottom at 0, so the
            // first inked pixel sets all four sides.
            Rect penAreaRect = new Rect(width, height, 0, 0);
            // 获取笔迹真实的包围盒
            int px;
            int color;
            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    px = w + h * width;
                    color = pixels[px];
                    // getPixels returns packed ARGB ints, so a negative value means the top bit of
                    // alpha is set, that is alpha of at least 128; fainter pixels do not count as
                    // ink.
                    if (color < 0) {
                        penAreaRect.left = Math.min(penAreaRect.left, w);
                        penAreaRect.top = Math.min(penAreaRect.top, h);
                        penAreaRect.right = Math.max(penAreaRect.right, w);
                        penAreaRect.bottom = Math.max(penAreaRect.bottom, h);
                    }
                }
            }
            // right and bottom hold the last inked column and row, so width is right minus left:
            // ink in columns 3 through 7 gives width 4, and a single column or row gives 0 and no
            // annotation.
            if (penAreaRect.width() > 0 && penAreaRect.height() > 0) {
                // 裁切真实部分
                Bitmap penAreaBitmap = Bitmap.createBitmap(penAreaRect.width(), penAreaRect.height(), Bitmap.Config.ARGB_4444);
                canvas = new Canvas(penAreaBitmap);
                canvas.drawBitmap(availableBitmap, -penAreaRect.left, -penAreaRect.top, null);
                // 偏移至视图坐标，判断是否在当前页面
                penAreaRect.offset(intersectBounds.left, intersectBounds.top);
                // 换算成页面坐标
                float[] pos1 = ofdView.getOfdViewCore().getPageAt(penAreaRect.left, penAreaRect.top);
                float[] pos2 = ofdView.getOfdViewCore().getPageAt(penAreaRect.right, penAreaRect.bottom);
                // The boundary takes its first coordinate pair from the top-left corner and its
                // second from the bottom-right corner.
                OFDRectF rectF = new OFDRectF(pos1[0], pos1[1], pos2[0], pos2[1]);
                // Each call writes a new PNG named by a random UUID under the pictureTmp folder of
                // the app's external cache directory.
                String tempPath = ofdView.getContext().getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/pictureTmp/";
                String newPath = OfdUtils.writeImage(tempPath + UUID.randomUUID().toString() + ".png", penAreaBitmap);
                // A null path from writeImage, or a path with no file behind it, stops the
                // conversion before anything is added to the document.
                if (newPath == null) {
                    return list;
                }
                File newFile = new File(newPath);
                if (!newFile.exists()) {
                    return list;
                }
                // The image is registered in the document of that page, and 0 means it was not added.
                // The annotation itself still uses the current page.
                long imageId = ofdView.getOfdViewCore().addResource(ofdView.getOfdViewCore().getVirtualDocIndex(page), newPath);
                if (imageId == 0) {
                    return list;
                }
                OFDAnnotation annotation = new OFDAnnotation();
                annotation.setType("Stamp");
                annotation.setSubtype("Pencil");
                annotation.setBoundary(rectF);
                annotation.setPage(page);
                ArrayList<GraphicUnit> list1 = PathUtils.createImageUnit(rectF, imageId, -1);
                // The creation time uses the default locale and time zone in yyyy-MM-dd HH:mm:ss
                // form and is stored under the CreateDateTime key.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String str = df.format(curDate);
                HashMap<String, String> map = new HashMap<>();
                map.put("CreateDateTime", str);
                annotation.setParameters(map);
                // A null appearance from createImageUnit means no annotation is added.
                if (list1 == null) {
                    return list;
                }
                annotation.setAppearance(list1);
                // Only an annotation that gets a non-zero id from addAnnotation is returned.
                long data = ofdView.addAnnotation(page, annotation, showInContent);
                if (data != 0) {
                    annotation.setId(data);
                    list.add(annotation);
                }
            }
        }
        return list;
    }

    @Override
    public void invalidateSafely() {
        // Calls invalidate directly, so like any View.invalidate it must be made on the UI thread.
        invalidate();
    }

    @Override
    public void onPenFinished() {
        // Converts the ink into annotations shown in content and clears it; the returned list is
        // discarded.
        getAnnotations(true);
    }

    public void forwardEvent(MotionEvent ev) {
        // Passes the event to the OFD core's own touch handling, which receives eraser input from
        // handleTouchEvent.
        ofdView.getOfdViewCore().handleTouch(ev);
    }

    public void handleTouchEvent(MotionEvent ev) {
        // Only the first pointer's tool type is checked.
        int toolType = ev.getToolType(0);
        // Forwarding needs the eraser tool itself, an enabled eraser and no open signing; write
        // mode 1 alone, with a finger or stylus, forwards nothing.
        if (toolType == MotionEvent.TOOL_TYPE_ERASER || getWriteMode() == 1) {
            if (!ofdView.isSignOpen()) {
                if (isEnableEraser() && toolType == MotionEvent.TOOL_TYPE_ERASER) {
                    forwardEvent(ev);
                }
            }
        }
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS && getWriteMode() == 0) {
            ev.getAction();
        }
        // The listener sees every event, whether or not it was forwarded.
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public TouchListener getTouchListener() {
        return touchListener;
    }

    @Override
    public ViewParent getParentView() {
        return getParent();
    }

    @Override
    public void clearTempParts() {
        // Delegates to the base view's clearContent with a null first argument and both flags
        // false; getAnnotations calls it after each conversion to remove the ink.
        clearContent(null, false, false);
    }

    @Override
    public boolean isEnableEraser() {
        return eraserEnabled;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void setPaintWidth(int brushId, float width) {
        // Brush 12 is the eraser: its width goes to the erase width and leaves the pen width alone.
        if (brushId == 12) {
            // The eraser width is only truncated, not clamped: 60.5 becomes 60.
            setEraseWidth((int) width);
            return;
        }
        // Example: 5.7 clamps to 3 and -1 to 0; inside the range the cast truncates, so 2.9 is
        // stored as 2.
        if (width < 0) {
            width = 0;
        } else if (width > 3) {
            width = 3;
        }
        setPenWidthSetting((int) width);
    }

    @Override
    public void setEnableEraser(boolean eraserEnabled) {
        this.eraserEnabled = eraserEnabled;
    }


    @Override
    public void setReadOnlyMode(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public List<OFDAnnotation> getAnnotations(boolean showInContent) {
        // The OFDView's annotations are fetched before the ink is converted, and the merged result
        // lists ink annotations first.
        List<OFDAnnotation> annotationList = ofdView.getAnnotations(showInContent);
        // 收集笔迹并转换成注释信息
        List<OFDAnnotation> writingAnnotations = collectHandwriteAnnotations(showInContent);
        // 合并所有批注（注释集合和笔迹集合）
        writingAnnotations.addAll(annotationList);
        // 清除笔迹
        clearTempParts();
        // The ink is cleared whether or not conversion produced an annotation, so ink that failed
        // to convert is dropped.
        return writingAnnotations;
    }

    /**
     * The PenViewApi callbacks from here down to setHanWangRotation have empty bodies or constant
     * returns; this view takes ink through the base handwriting view and converts it only in
     * getAnnotations.
     */
    @Override
    public void onAttachedPlaceholder() {

    }

    @Override
    public void onPenDown(int group, float x, float y) {

    }

    @Override
    public void onPenMove(int group, float x, float y) {

    }

    @Override
    public void onDotReceived(Dot dot) {

    }

    @Override
    public void onScrollPlaceholder(float x, float y) {
        // Every gesture end converts and clears the ink, the same as onPenFinished.
        getAnnotations(true);
    }

    @Override
    public void onPenRectUpdate(int x, int y, int w, int h) {

    }

    @Override
    public void setSoftPen(boolean soft) {

    }

    @Override
    public void setWriteTouchMode(int finger) {

    }

    /**
     * Touch mode, paint color and default pen are always reported as 0, whatever the matching
     * setters were given.
     */
    @Override
    public int getWriteTouchMode() {
        return 0;
    }

    @Override
    public void setPaintColor(int brushId, int newColor) {

    }

    @Override
    public int getPaintColor(int brushId) {
        return 0;
    }

    @Override
    public void setPenToFinger(boolean enable) {

    }

    @Override
    public void setSideKeyEnable(boolean enable) {
    }

    @Override
    public void setFingerMode(boolean writeMode) {
    }

    @Override
    public void refreshDocument() {
    }

    @Override
    public void setDefaultPen(int defaultPen) {

    }

    @Override
    public int getDefaultPen() {
        return 0;
    }

    /**
     * isDrawing, isWriteMode, isEraseMode and isPenToFinger always return false.
     */
    @Override
    public boolean isDrawing() {
        return false;
    }

    @Override
    public void setOnOFDViewTouchListener(TouchCallback touchCallback) {
    }

    @Override
    public void onPenDrawn(int penType, float penWidth, float penHeight, OFDRectF rect, OFDRectF rectPixel, boolean isRect, long time, boolean update) {
    }

    @Override
    public void setEbenEraser(boolean useEbenType) {
    }

    @Override
    public boolean isWriteMode() {
        return false;
    }

    @Override
    public boolean isEraseMode() {
        return false;
    }

    @Override
    public void setFinishing(boolean finishing) {
    }

    @Override
    public void setSideKeyEraser(boolean useEbenType) {
    }

    @Override
    public void restorePenStrokes(Document document) {
    }

    @Override
    public void onOffsetChanged(float dx, float dy) {
    }

    @Override
    public void setZoomPlaceholder(float scaleFactor) {
    }

    @Override
    public void onLayoutPlaceholder() {
    }

    @Override
    public boolean isPenToFinger() {
        return false;
    }

    @Override
    public void dispatchPenEvent(MotionEvent motionEvent) {

    }


    @Override
    public void setHanWangRotation(int rotate) {
    }


    /**
     * Implemented by callers of setTouchListener; onTouch receives each event that reaches
     * handleTouchEvent.
     */
    public interface TouchListener {
        void onTouch(MotionEvent ev);
    }


}
