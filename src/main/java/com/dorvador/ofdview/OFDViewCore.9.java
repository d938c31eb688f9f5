package com.dorvador.ofdview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import com.dorvador.ofdview.content.ContentRenderer;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.cmd.Signature;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.models.RotateDegreeModel;
import com.dorvador.ofdview.models.Underline;
import com.dorvador.ofdview.revise.ReviseView;
import com.dorvador.ofdview.scrollbar.ScrollHandle;
import com.dorvador.ofdview.textdocument.SlidingPanel;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.widgets.HandWriteView;
import com.dorvador.widgets.richtextview.XEditText;
import com.dorvador.widgets.topview.TopLayout;
import java.util.List;
import java.util.concurrent.ExecutorService;

import animation.AnnotationEditListener;
import animation.AnnotationFilter;
import animation.CheckedListener;
import animation.CircleEventListener;
import animation.CompletionListener;
import animation.DismissListener;
import animation.DocumentLoadListener;
import animation.EnabledListener;
import animation.ErrorCallback;
import animation.GestureCallback;
import animation.GestureEventListener;
import animation.NoteStroke;
import animation.OnSizeChangedListener;
import animation.PointTouchListener;
import animation.StateListener;
import animation.StrokeHolder;
import animation.ThumbnailListener;
import animation.TouchCallback;
import animation.TouchEventListener;
import animation.ValueChangeListener;
import animation.ViewEventListener;

/**
 * OFD 查看主控件。
 */
public class OFDViewCore extends FrameLayout implements DocumentLoadListener, ErrorCallback {
    /**
     * Setters that use contentManager or decorationPainter dereference them without a null check,
     * so those objects must exist before such setters are called. Setters for penView, topLayout
     * and scrollHandle skip absent targets.
     */
    private static final String TAG = "OFDViewCore";

    private HandWriteView handWriteView;
    private boolean fitHeightPending;
    // 切换为手写时是否提示最后手写的笔触
    private boolean isInitComplete;
    private float pageOffsetX;
    private boolean scrollBarScrolling;
    private String project;
    private float textLinespacing;
    private boolean penEnabled;
    private List<String> pendingPages;
    private String signType;
    private boolean drawBorder;
    private boolean isTextSelectable;
    private String signFontName;
    private OnSizeChangedListener annotationListener;
    private TouchEventListener singleTouchListener;
    private float signLocationX;
    private float pageCount;
    private ThumbnailListener renderListener;
    /**
     * 负责画出当前显示的页面内容。
     */
    private ContentRenderer contentManager;
    private boolean bitmapReady;
    private PointTouchListener gestureListener;
    private ViewEventListener pageChangeListener;
    private Bitmap cacheBitmap;
    private GestureCallback renderTask;
    private SlidingPanel decorationPainter;
    private RectF contentRect;
    private ValueChangeListener pageScrollListener;
    private StateListener stateListener;
    private AnnotationEditListener annotationListener2;
    private float lastZoom;
    private GestureEventListener gestureListener2;
    private float contentScale;
    private DismissListener recoveryChangeListener;
    private boolean needsRedraw;
    private ExecutorService executorService;
    private boolean fitWidthMode;
    private View contentView;
    private CompletionListener documentListener;
    private AnnotationModel annotationModel;
    // 是否和PC端联动
    private boolean animating;
    private StrokeHolder eraseListener;
    private AnnotationFilter documentListener3;
    private int lastPage;
    public CheckedListener scrollStateListener;
    private PenViewApi penView;
    public EnabledListener oneStrokeChangeListener;
    private ScrollHandle scrollHandle;
    public CircleEventListener circleListener2;
    private TopLayout topLayout;
    private View scrollBarView;
    private String fontName = "\u5b8b\u4f53";
    private float fontSize2 = 18.0F;
    /**
     * -16777216 is 0xFF000000, which is opaque black as an ARGB int.
     */
    private int fontColor = -16777216;
    /**
     * Alpha 0x30 is 48 of 255, so the box is black at about 19% opacity.
     */
    private int tempBoxColor = Color.parseColor("#30000000");
    private int noColorC = -1;
    private int landscapeVelocity = -1;
    // 笔粗根据当前的缩放倍数同步改变
    private boolean autoFit = true;
    private float operateViewVerticalMargin = 20.0F;
    private float operateViewHorizontalMargin = 10.0F;
    private boolean refrshPen = true;
    private boolean annotationVisible = true;
    private float offsetRatio = 0.0F;
    private String userName = "";
    private String userID = "";
    private int defaultPageMode = 2;
    /**
     * Opaque black, the same ARGB value as fontColor.
     */
    private int signFontColor = -16777216;
    private boolean eraseEnabled = false;
    private float fontSize = 18.0F;
    private String datePattern = "yyyy/MM/dd";
    private String alignRight = "Right";
    private float alignRatio = 0.5F;
    private boolean autoTurnPage = true;
    private float defaultScale = 1.0F;
    private int lastIndex = -1;
    /**
     * This default is not -1, so a scroll bar attached with it stays hidden.
     */
    private int maxCacheSize = 2000;
    private float offsetX = 0.0F;

    public void setOnOFDViewTouchListener(TouchCallback listener) {
        // If penView is null the listener is dropped, not kept for a pen view created later.
        if (penView != null) {
            penView.setOnOFDViewTouchListener(listener);
        }
    }

    /**
     * 页面变更监听
     */
    public void setOnPageChangeListener(OnSizeChangedListener listener) {
        annotationListener = listener;
    }

    public void setOnPageScrollListener(ValueChangeListener listener) {
        pageScrollListener = listener;
    }

    public void setOnPenAnnotationChangeListener(AnnotationEditListener listener) {
        this.annotationListener2 = listener;
    }

    public void setOnPenCacheListener(StrokeHolder listener) {
        this.eraseListener = listener;
    }

    public void setOnPenWriteListener(CircleEventListener listener) {
        this.circleListener2 = listener;
    }

    public void setOnReadOnlyCallback(AnnotationFilter listener) {
        this.documentListener3 = listener;
    }

    public void setOnRecoveryChangeListener(DismissListener listener) {
        this.recoveryChangeListener = listener;
    }

    /**
     * 缩放监听
     */
    public void setOnScaleListener(PointTouchListener listener) {
        this.gestureListener = listener;
    }

    public void setOnScrollListener(GestureCallback listener) {
        this.renderTask = listener;
    }

    /**
     * 签章事件监听
     */
    public void setOnSignListener(CompletionListener listener) {
        this.documentListener = listener;
    }

    public void setOnSingleTouchListener(TouchEventListener listener) {
        singleTouchListener = listener;
    }

    public void setOnThumbnailChangedListener(ThumbnailListener listener) {
        renderListener = listener;
    }

    public void setOnTouchScrollListener(ViewEventListener listener) {
        pageChangeListener = listener;
    }

    public void setOnWriteListener(CheckedListener listener) {
        scrollStateListener = listener;
    }

    public void setOneStrokeChangeListener(EnabledListener listener) {
        oneStrokeChangeListener = listener;
    }


    public void setOperateUIMode(int mode) {
        this.lastPage = mode;
    }

    public void setOperateView(View view) {
        contentView = view;
    }

    public void setOperateViewHorizontalMagrin(float margin) {
        operateViewHorizontalMargin = margin;
    }

    public void setOperateViewVerticalMargin(float margin) {
        operateViewVerticalMargin = margin;
    }

    public void setOperationAnnotMargin(float margin) {
        this.offsetRatio = margin;
    }

    public void setOperationMaxRatio(float ratio) {
        // Clamps the ratio to the range 0.1 to 1. For example, 0 or -2 become 0.1, 1.5 becomes 1,
        // and 0.6 is kept as is.
        if (ratio <= 0) {
            ratio = 0.1f;
        } else if (ratio > 1) {
            ratio = 1;
        }
        this.defaultScale = ratio;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // The renderer must recompute its bounds after padding changes, or pages keep the old
        // content area. This needs contentManager to be non-null when it is called.
        contentManager.updateViewBounds();
    }

    /**
     * 页面背景色
     */
    public void setPageBackgroundColor(int color) {
        contentManager.setPageIndicatorColor(color);
    }

    /**
     * 翻页所需的速度
     */
    public void setPageFlipVelocity(int horizontal, int vertical) {
        // Both values default to -1 until this is called.
        noColorC = horizontal;
        landscapeVelocity = vertical;
    }

    /**
     * 批注画笔颜色
     */
    public void setPaintColor(int mode, int color) {
        // Draw modes go to every pen surface that exists: the pen view, the hand write view only
        // while it is showing, and the top layout. Other modes are stored on the renderer and
        // repainted at once.
        if (isDrawMode(mode)) {
            if (penView != null) {
                penView.setPaintColor(mode, color);
            }
            if (isWriteViewShowing()) {
                handWriteView.setPaintColor(mode, color);
            }
            if (topLayout != null) {
                topLayout.setPaintColor(mode, color);
            }
        } else {
            contentManager.setPenColor(mode, color);
            refreshView();
        }
    }

    public void setPaintDensity(int mode, float density) {
        // These pen-shape settings exist only on PenWriteView. For any other PenViewApi, or a null
        // penView, the call does nothing.
        if (penView != null && penView instanceof PenWriteView) {
            ((PenWriteView) penView).setPaintDensity(mode, density);
        }
    }

    public void setPaintWidth(int mode, float width) {
        // A NaN width is logged and rejected before any pen receives it, so no pen or renderer
        // state changes.
        if (Float.isNaN(width)) {
            DebugLogger.error(TAG, "width is NAN");
            return;
        }
        // Mode 12 is sent to the pen views even when isDrawMode rejects it. All other non-draw
        // modes go to the renderer, followed by a repaint.
        if (isDrawMode(mode) || mode == 12) {
            if (penView != null) {
                penView.setPaintWidth(mode, width);
            }
            if (isWriteViewShowing()) {
                handWriteView.setPaintWidth(mode, width);
            }
            if (topLayout != null) {
                topLayout.setPaintWidth(mode, width);
            }
        } else {
            contentManager.setPenWidth(mode, width);
            refreshView();
        }
    }

    /**
     * 设置手写模式下是否可以移动
     */
    public void setPenModeEnableMove(boolean enable) {
        fitWidthMode = enable;
    }

    /**
     * 椭圆率
     */
    public void setPenOvalRatio(float ratio) {
        if (penView != null && penView instanceof PenWriteView) {
            ((PenWriteView) penView).setPenOvalRatio(ratio);
        }
    }

    /**
     * 设置笔尖属性
     */
    public void setPenPreTaper(int mode, float value) {
        if (penView != null && penView instanceof PenWriteView) {
            ((PenWriteView) penView).setPenPreTaper(mode, value);
        }
    }

    /**
     * 设置笔尖属性
     */
    public void setPenTaper(int mode, float value) {
        if (penView != null && penView instanceof PenWriteView) {
            ((PenWriteView) penView).setPenTaper(mode, value);
        }
    }

    /**
     * 笔、指同时存在
     */
    public void setPenToFinger(boolean enabled) {
        if (penView != null) {
            penView.setPenToFinger(enabled);
        }
    }

    /**
     * 随文档缩放同步调整笔迹粗细
     */
    public void setPenWidthFollowZoom(boolean follow) {
        autoFit = follow;
    }

    public void setPreLoadText(String text) {
        contentManager.setWatermarkText(text);
        refreshView();
    }

    /**
     * 字体颜色
     */
    public void setPreLoadTextColor(int color) {
        contentManager.setPreLoadTextColor(color);
        refreshView();
    }

    /**
     * 字体大小
     */
    public void setPreLoadTextSize(float size) {
        contentManager.setPreLoadTextSize(size);
        refreshView();
    }

    /**
     * 字体样式
     */
    public void setPreLoadTextTypeface(Typeface typeface) {
        contentManager.setPreLoadTextTypeface(typeface);
        refreshView();
    }

    public void setProject(String value) {
        project = value;
    }

    public void setProtectEye(boolean enabled, int level) {
        contentManager.setProtectEye(enabled, level);
    }

    /**
     * The renderer always gets the flag. The pen view and the top layout get it only if they exist
     * at call time.
     */
    public void setReadOnlyMode(boolean readOnly) {
        DebugLogger.info(TAG, "setReadOnlyMode:" + readOnly);
        contentManager.setReadOnlyMode(readOnly);
        if (penView != null) {
            penView.setReadOnlyMode(readOnly);
        }
        if (topLayout != null) {
            topLayout.setReadOnlyMode(readOnly);
        }
    }

    public void setRefrshPen(boolean enabled) {
        refrshPen = enabled;
    }

    public void setRenderAnnotByUserIds(List<String> userIds) {
        // The caller's list is kept by reference, not copied. Pages are refreshed right away so
        // the new filter is drawn.
        this.pendingPages = userIds;
        refreshPages(null);
    }

    public void setReviseMoveAnnot(AnnotationModel model) {
        annotationModel = model;
    }

    public void setReviseOffsetXY(float startX, float startY) {
        // The parent is cast to OFDView without a check. This must only be called while the view
        // is attached inside an OFDView, otherwise the cast or the dereference throws.
        ReviseView reviseView = ((OFDView) getParent()).getReviseView();
        if (reviseView != null) {
            reviseView.setReviseOffsetXY(startX, startY);
        }
    }

    public void setRotateDegreeModel(RotateDegreeModel model) {
        contentManager.setRotateDegreeModel(model);
    }

    public void setScrollBar(View view, boolean fitHeight, int maxCacheSize, float offsetX) {
        // Without a document or a scroll handle the arguments are only stored in scrollBarView,
        // fitHeightPending, maxCacheSize and pageOffsetX, to be applied later. Once both exist
        // they are applied at once.
        if (getDocument() == null || scrollHandle == null) {
            scrollBarView = view;
            fitHeightPending = fitHeight;
            this.maxCacheSize = maxCacheSize;
            pageOffsetX = offsetX;
        } else {
            setScrollBarVisible(view, fitHeight, maxCacheSize, offsetX);
        }
    }

    /**
     * 设置滚动条位置，在主线程中执行
     */
    public void setScrollBarPosition(float position) {
        // The work is posted to the main thread because it touches a view. The scroll progress is
        // read when the runnable runs, not at call time. The scrollHandle check also happens then,
        // so a handle removed in between is skipped.
        OfdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (scrollHandle != null) {
                    float offsetValue = contentManager.getScrollProgress();
                    scrollHandle.showIfPastThreshold(position);
                    scrollHandle.setScroll(offsetValue);
                }
            }
        });
    }

    /**
     * 设置是否正在滚动
     */
    public void setScrollBarScrolling(boolean scrolling) {
        scrollBarScrolling = scrolling;
    }

    /**
     * 设置滚动条
     */
    public void setScrollBarVisible(View view, boolean fitHeight, int maxCacheSize, float offsetX) {
        // maxCacheSize -1 is the only value that keeps the handle shown and syncs it to position
        // 0. Any other value, including the field default of 2000, attaches and then hides the
        // handle. Nothing happens while scrollHandle is null.
        if (scrollHandle != null) {
            scrollHandle.attach(this, view, fitHeight, maxCacheSize, offsetX);
            if (maxCacheSize == -1) {
                setScrollBarPosition(0);
            } else {
                scrollHandle.setVisibility(View.GONE);
            }
        }
    }

    public void setScrolling(boolean isScrolling) {
        contentManager.setScrolling(isScrolling);
    }

    /**
     * 查找时，结果颜色
     */
    public void setSearchNormalColor(int color) {
        contentManager.setSearchNormalColor(color);
    }

    /**
     * 查找时，当前选中结果颜色
     */
    public void setSearchSelectColor(int color) {
        contentManager.setSearchSelectColor(color);
    }

    public void setSelectInMode(boolean select) {
        needsRedraw = select;
    }

    public void setShowLastTip(boolean enabled) {
        isInitComplete = enabled;
    }

    /**
     * 设置笔侧键开关
     */
    public void setSideKeyEnable(boolean enabled) {
        if (penView != null) {
            penView.setSideKeyEnable(enabled);
        }
    }

    public void setSideKeyEraser(boolean enabled) {
        if (penView != null) {
            penView.setSideKeyEraser(enabled);
        }
    }

    /**
     * 缩进
     */
    public void setSignAfterIndentation(float indentation) {
        this.contentScale = indentation;
    }

    /**
     * 手签图片
     */
    public void setSignBitmp(Bitmap bitmap, RectF region) {
        this.cacheBitmap = bitmap;
        this.contentRect = region;
    }

    /**
     * 设置签章加粗
     */
    public void setSignBold(boolean bold) {
        drawBorder = bold;
    }

    /**
     * 设置签章日期
     */
    public void setSignDate(String value, Signature.SignDate.Prov prov) {
        // The date is set through a static call on Document, so it is accepted even before a
        // document is loaded. Pages are refreshed only when one is present.
        Document.setSignDate(value, prov);
        if (getDocument() != null) {
            refreshPages(null);
        }
    }

    /**
     * 签字字体颜色
     */
    public void setSignFontColor(int color) {
        this.signFontColor = color;
    }

    /**
     * 签字姓名的字体。
     */
    public void setSignFontName(String fontName) {
        signFontName = fontName;
    }

    /**
     * 字体大小
     */
    public void setSignFontSize(float size) {
        this.fontSize = size;
    }

    /**
     * 留白
     */
    public void setSignIndentation(float indentation) {
        this.lastZoom = indentation;
    }

    /**
     * 签字向内居左居右
     */
    public void setSignInsideHorizontal(String value) {
        this.alignRight = value;
    }

    /**
     * 签字姓名的是否倾斜
     */
    public void setSignItalic(boolean italic) {
        isTextSelectable = italic;
    }

    /**
     * 设置签章位置x,y
     */
    public void setSignLocation(int location, float x, float y) {
        // Java's % keeps the sign of the dividend, so location 5 gives 1 and 7 gives 3, but -1
        // stays -1. Only non-negative input is guaranteed to land in 0..3.
        defaultPageMode = location % 4;
        this.signLocationX = x;
        this.pageCount = y;
    }

    /**
     * 姓名多行
     */
    public void setSignNameMultiLine(boolean multi) {
        this.eraseEnabled = multi;
    }

    public void setSignSingleLine(boolean single) {
        this.bitmapReady = single;
    }

    /**
     * 签名时间格式化
     */
    public void setSignTimeFormat(String format) {
        this.datePattern = format;
    }

    public void setSignTimeIndentation(float indentation) {
        this.alignRatio = indentation;
    }

    /**
     * 设置签章样式
     */
    public void setSignType(String type) {
        signType = type;
    }

    public void setSimulationListener(GestureEventListener listener) {
        this.gestureListener2 = listener;
    }

    public void setSingleLandScapeFill(boolean fill) {
        contentManager.setSingleLandScapeFill(fill);
    }

    public void setSinglePortraitFill(boolean fill) {
        contentManager.setSinglePortraitFill(fill);
    }

    /**
     * 设置使用软笔
     */
    public void setSoftPen(boolean soft) {
        if (penView != null) {
            penView.setSoftPen(soft);
        }
        // The hand write view is updated only while it is showing. When it is shown later it does
        // not get this value from here.
        if (isWriteViewShowing()) {
            handWriteView.setSoftPen(soft);
        }
    }

    /**
     * 设置笔速度常数。
     */
    public void setSpeedConstant(int mode, float speedConstant) {
        if (penView != null && penView instanceof PenWriteView) {
            ((PenWriteView) penView).setSpeedConstant(mode, speedConstant);
        }
    }

    /**
     * 纵向滚动，为false则为横向
     */
    public void setSwipeVertical(boolean vertical) {
        contentManager.setSwipeVertical(vertical);
    }

    /**
     * 是否和PC端联动
     */
    public void setSyncPcClient(boolean enabled) {
        this.animating = enabled;
    }

    public void setTempBoxColor(int color) {
        this.tempBoxColor = color;
    }

    /**
     * 文字自动缩放
     */
    public void setTextAutoScale(boolean auto) {
        annotationVisible = auto;
    }

    /**
     * 输入框背景颜色
     */
    public void setTextFieldFontBackgroundColor(int backgroundColor) {
        // Text field styling reaches the annotation only while the view is initialized and the
        // annotation is in an editable mode with text input active. Otherwise the value is
        // dropped, not stored for later.
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldFontBackgroundColor(backgroundColor);
        }
    }

    /**
     * 输入框字体加粗
     */
    public void setTextFieldFontBold(boolean bold) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldFontBold(bold);
        }
    }

    /**
     * 输入框字体颜色
     */
    public void setTextFieldFontColor(int color) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldFontColor(color);
        }
    }

    /**
     * 输入框字体倾斜
     */
    public void setTextFieldFontItalic(boolean italic) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldFontItalic(italic);
        }
    }

    /**
     * 输入框字体名称
     */
    public void setTextFieldFontName(String name) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldFontName(name);
        }
    }

    /**
     * 输入框字体大小。
     */
    public void setTextFieldFontSize(float fontSize) {
        // Sizes are in points and only 1 to 100 is accepted; anything outside is dropped without a
        // log. The accepted value is converted with OfdUtils.ptToMm and then multiplied by the
        // scale of the annotation's page. On a page with scale 2 the stored size is twice the
        // millimetre value.
        if (fontSize < 1) {
            return;
        }
        if (fontSize > 100) {
            return;
        }
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldFontSize(OfdUtils.ptToMm(fontSize) * getPageScale(item.getPage()));
        }
    }

    /**
     * 输入框字体下划线
     */
    public void setTextFieldFontUnderLine(boolean underLine) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldFontUnderLine(underLine);
        }
    }

    /**
     * 输入框当前选择的部分背景颜色
     */
    public void setTextFieldSelectFontBackgroundColor(int backgroundColor) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldSelectFontBackgroundColor(backgroundColor);
        }
    }

    /**
     * 输入框当前选择的部分字体加粗
     */
    public void setTextFieldSelectFontBold(boolean bold) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldSelectFontBold(bold);
        }
    }

    /**
     * 输入框当前选择的部分字体颜色
     */
    public void setTextFieldSelectFontColor(int color) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldSelectFontColor(color);
        }
    }

    /**
     * 输入框当前选择的部分字体倾斜
     */
    public void setTextFieldSelectFontItalic(boolean italic) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldSelectFontItalic(italic);
        }
    }

    /**
     * 输入框当前选择的部分字体名称
     */
    public void setTextFieldSelectFontName(String name) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldSelectFontName(name);
        }
    }

    /**
     * 输入框当前选择的部分字体大小
     */
    public void setTextFieldSelectFontSize(float fontSize) {
        // Same 1 to 100 point range and pt-to-mm times page-scale conversion as
        // setTextFieldFontSize, but applied only to the selected part of the input.
        if (fontSize < 1) {
            return;
        }
        if (fontSize > 100) {
            return;
        }
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldSelectFontSize(OfdUtils.ptToMm(fontSize) * getPageScale(item.getPage()));
        }
    }

    /**
     * 输入框当前选择的字体下划线
     */
    public void setTextFieldSelectFontUnderLine(boolean underLine) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldSelectFontUnderLine(underLine);
        }
    }

    /**
     * 文字高度
     */
    public void setTextHeight(float textHeight) {
        // decorationPainter is used without a null check.
        decorationPainter.setOffset(textHeight);
    }

    public void setTextLineEndPunctuation(boolean enabled) {
        this.penEnabled = enabled;
    }

    /**
     * 设置文字行距
     */
    public void setTextLinespacing(float textLinespacing) {
        // The spacing is always kept in the field, but it is pushed to the annotation only when
        // the annotation is unsaved. The live edit text is updated only during text input, with
        // the same pt-to-mm times page-scale conversion as font size.
        this.textLinespacing = textLinespacing;
        AnnotationModel item = getAnnotationModel();
        if (item != null && item.isNoSave()) {
            item.setLinespacing(this.textLinespacing);
            if (isInitialized()
                    && isEditableMode(item.getMode())
                    && item.isTextInputing()) {
                float space;
                // For example, with page scale 1.5 the edit text gets 1.5 times the millimetre
                // value of the point spacing.
                space = OfdUtils.ptToMm(textLinespacing) * getPageScale(item.getPage());
                XEditText editText = item.getEditText();
                if (editText != null) {
                    editText.setLinespace(space);
                }
            }
        }
    }

    public void setTextMode(boolean textMode) {
        decorationPainter.setExpanded(textMode);
    }

    public void setTextNoteAttibute(String typeface, float textSize, int textColor) {
        fontName = typeface;
        fontSize2 = textSize;
        fontColor = textColor;
    }

    /**
     * 第三方页面水印
     */
    public void setThirdPartWalterMark(Bitmap bitmap) {
        contentManager.setImageWatermark(bitmap);
    }

    public void setThumbnailLoad(boolean enabled) {
        autoTurnPage = enabled;
        if (enabled) {
            // The thumbnail scale is 4 when enabled and 2 otherwise. The flag itself is kept in
            // autoTurnPage.
            contentManager.setThumbnailScale(4);
        } else {
            contentManager.setThumbnailScale(2);
        }
    }

    public void setTopCoverHeight(float height) {
        this.offsetX = height;
    }

    public void setTypeface(String typeface) {
        decorationPainter.setDocumentText(typeface);
    }

    /**
     * 设置下划线工具属性。
     */
    public void setUnderline(Underline underline) {
        contentManager.setUnderline(underline);
    }

    public void setUpdatePagePart(PagePart part, boolean visible, OFDRectF fRect, int page, List<NoteStroke> syncBitmap) {
        // Forwards a finished page part, with its rectangle, page and strokes, to the renderer
        // unchanged.
        contentManager.onPagePartReady(part, visible, fRect, page, syncBitmap);
    }

    /**
     * 设置用户ID
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * 设置用户名字
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
}
