package com.dorvador.ofdview;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import com.dorvador.api.model.OFDAction;
import com.dorvador.ofdview.content.ContentRenderer;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OutLine;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.MagnifierModel;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.models.SearchText;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.revise.ReviseView;
import com.dorvador.ofdview.tools.AnnotationUtils;
import com.dorvador.ofdview.tools.RecoverManager;
import com.dorvador.ofdview.tools.ScrollAnimator;
import com.dorvador.widgets.HandWriteView;
import com.dorvador.widgets.hanwang.HanwangView;
import com.dorvador.widgets.huawei.HuaweiPaperView;
import com.dorvador.widgets.simulation.SimulationView;
import com.dorvador.widgets.topview.TopLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import animation.AnimationCallback;
import animation.OnSizeChangedListener;
import animation.StrokeHolder;
import animation.ScrollOffsetListener;
import animation.PageStayListener;
import animation.DismissListener2;
import animation.MotionListener;
import animation.AnnotationAdapter2;
import animation.ScrollEventListener;
import animation.TextListener;
import animation.AnnotationSelectListener;
import animation.CircleSelectListener;
import animation.ErrorListener;
import animation.FullscreenListener;
import animation.PathSegmentListener;
import animation.ResetListener;
import animation.LongPressListener;
import animation.UpdateListener;
import animation.MatrixChangeListener;
import animation.DocumentLoadListener;
import animation.ErrorCallback;

/**
 * OFD文件显示View
 *
 */
public class OFDViewCore extends FrameLayout implements DocumentLoadListener, ErrorCallback {
    private View contentView; //内容view

    private TopLayout topLayout;
    private HandWriteView handWriteView; //手写view


    private ErrorListener errorListener; //错误处理接口

    private FullscreenListener onFullscreenListener; //全屏状态变化接口
    private AnnotationModel annotationModel; //当前批注类

    //批注变化回调接口
    private PageStayListener annotTaskListener;
    private UpdateListener annotListener; //模式切换监听

    private DismissListener2 dismissListener;

    private AnnotationAdapter2 annotationCallback;//自定义批注接口类

    public CircleSelectListener circleListener; //橡皮监听接口
    private ResetListener onLoadCompleteListener; //文档加载完成接口
    private LongPressListener onLongPressListener; //长按事件
    private AnnotationSelectListener onEraserAnnotationListener; //橡皮擦除批注监听
    private OnSizeChangedListener annotationListener; //滚动位置监听
    private TextListener onEbenStrokeRecognizerListener; //笔迹识别监听
    private PathSegmentListener onGeoListener;
    private animation.AnnotationComparator areaAutoTextCompareCallback; //区域文字自动比对回调

    private ScrollEventListener onDoubleTouchListener; //双击回调接口
    private MatrixChangeListener docListener; //嵌套滚动监听
    private MotionListener documentListener2; //滚动条点击监听

    private ScrollOffsetListener drawListener; //偏移变化监听

    private ContentRenderer contentManager; //位置转换类，解析批注的类

    public RecoverManager toolManager2; //恢复变化撤销的类
    private ScrollAnimator toolManager; //滚动处理类


    private SimulationView simulationView;
    private PenViewApi penView; //笔视图类


    private HashMap<Integer, Boolean> pageVisibleMap = new HashMap<>(); //自动清除模式下各页的操作完成状态
    private HashMap<Integer, Boolean> pageEnabledMap = new HashMap<>(); //各页是否允许改变操作

    /**
     * This field selects the pen branch in setMode, where values 1, 3 and 4 are handled.
     */
    private int activePage; //当前笔类型
    private String cachePenUUID; //关联笔的uuid
    private StrokeHolder eraseListener;

    private boolean horizontalPageCenter; //单页水平居中
    /**
     * This is set by setEnableEraserSavedPen.
     */
    private boolean antialias = true; //橡皮擦是否可擦除已保存的笔迹
    private float minPenExp = 0F; //压感阀值过滤数字
    private String fontName = "宋体"; //批注字体类型
    private float fontSize2 = 18; //批注字体大小
    private int fontColor = Color.BLACK; //批注字体颜色
    private int borderColor = Color.LTGRAY; //背景颜色
    private int boxColor = Color.RED;
    public boolean debugMode = false;

    private boolean fill;
    private float[] dashPattern;
    private int arrowType = 0;
    /**
     * The default is dashes 3 units on and 2 off, starting 1 unit into the pattern.
     */
    private PathEffect dashEffect = new DashPathEffect(new float[]{3, 2}, 1);
    private int gestureDistanceX = -1;
    private int gestureDistanceY = -1;
    private boolean doubleTabScale = true;
    private boolean equalTextSignSizeFollow; //是否允许文字签章经过大小变化
    private boolean isSignatureShown = true; //签名显示
    private boolean annotationLocked;//是否缓存笔迹
    private boolean clickEmptySave = true;
    private boolean showPageNumber = true;
    private boolean animating, longPressOperateAnno, autoScrolling, autoVoiceLocation, drawingPaused = false;
    /**
     * These default to empty strings, not null.
     */
    private String dataTag = "", annotCustomParamKey = "", annotCustomParamValue = "";//操作注入数据及标识
    private boolean autoValid;

    private boolean autoSign = true;

    private float alignRatio = 0.5F;
    private boolean clearPart = true;
    private boolean autoTurnPage = true;

    private float minScale = 0.4F;
    private float bottomCoverHeight = 0F;
    private float definition = 1F;

    /**
     * 是否允许绘制对象
     * @param annotationModel
     * @return
     */
    public boolean checkAnnotationAllowed(AnnotationModel annotationModel) {
        // With no callback registered, every model is allowed.
        if (annotationCallback != null) {
            return annotationCallback.isEditable(annotationModel);
        }
        return true;
    }

    /**
     * 移除编辑框
     */
    public void notifyTopLayoutShow(AnnotationModel annotationModel) {
        if (topLayout != null) {
            this.topLayout.removeNoteView(annotationModel);
        }
    }

    /**
     * 滚动AnimationPage
     *
     * @param xOff
     * @param yOff
     * @param listener
     */
    public void moveRenderPosition(float xOff, float yOff, AnimationCallback listener, boolean isSmooth, boolean scroll) {
        toolManager.animateXOffset(xOff, yOff, listener, isSmooth, scroll);
    }


    /**
     * 增加元数据
     *
     * @param meta 元数据
     */
    public boolean addMetadata(int pageIndex, Map<String, String> meta) {
        // This returns false without touching the document when the cache is empty or no document
        // is loaded.
        if (isCacheEmpty()) {
            return false;
        }
        return getDocument() == null ? false : this.getDocument().addCustomMetadata(pageIndex, meta);
    }

    /**
     * 获取当前视图状态下，画布与原图的比例关系
     *
     * @return 获取当前视图状态下，画布与原图的比例关系
     */
    public float getPageScale(int page, float xPoint, boolean needScale) {
        return this.contentManager.getPageMarginOffset(page, xPoint, needScale);
    }


    /**
     * 设置是否可用于交互
     */
    public void setInteractionEnabled(boolean enabled) {
        this.contentManager.setInteractionEnabled(enabled);
    }

    /**
     * 获取指定批注数量
     *
     * @param index
     * @return
     */
    public int getAnnotationCount(int index) {
        // With no loaded document this returns 0.
        return getDocument() == null ? 0 : this.getDocument().getOFDAnnotationCount(index);
    }

    /**
     * 刷新topLayout 绘图
     */
    public void refreshTopLayout2() {
        // Nothing is reset unless a redraw is pending.
        if (isPendingRedraw()) {
            if (this.topLayout != null) {
                this.topLayout.resetStickyBitmap();
            }
        }
    }


    /**
     * This reports the showPageNumber flag.
     */
    public boolean isTouchEnabled() {
        return showPageNumber;
    }

    /**
     * 是否自动翻页
     *
     * @return
     */
    public boolean isAutoTurnPage() {
        return autoTurnPage;
    }

    /**
     * 自定义操作接口回调
     *
     * @param pageIndex
     * @param category
     * @param bound
     * @param x
     * @param y
     * @return
     */
    public boolean checkCustomOperation(int pageIndex, int category, RectF bound, float x, float y) {
        // The bound is normalised in place before the callback, so the callback always sees left
        // <= right and top <= bottom. A box with left 80 and right 20 arrives as left 20 and right
        // 80. The caller's RectF is changed as well. With no callback registered, nothing is
        // touched and false is returned.
        if (annotationCallback != null) {
            if (bound != null) {
                float left = bound.left;
                float top = bound.top;
                float right = bound.right;
                float bottom = bound.bottom;
                if (left > right) {
                    bound.left = right;
                    bound.right = left;
                }
                if (top > bottom) {
                    bound.top = bottom;
                    bound.bottom = top;
                }
            }
            return annotationCallback.handleTouch(pageIndex, category, bound, x, y);
        }
        return false;
    }

    /**
     * 移除topLayout编辑框
     */
    public void updateTopLayoutModel(AnnotationModel annotationModel) {
        if (topLayout != null) {
            this.topLayout.removeEditText(annotationModel);
        }
    }

    /**
     * 放大
     *
     * @param x
     * @param y
     * @param distance
     */
    public void scrollToZoom(float x, float y, float distance) {
        // The animation starts from the current zoom level.
        this.toolManager.animateToPoint(x, y, getZoom(), distance);
    }

    /**
     * 添加批注到画布上
     *
     * @param pageIndex       页数
     * @param bounds          位置
     * @return 添加结果
     */
    public int addAnnotation3(int pageIndex, RectF bounds, String annotationUUID, String annotationClass, float px, int type, int bgColor,
                                 boolean for2, boolean horizontalCenter, boolean vercalCenter, boolean penModule, float theta) {
        return this.contentManager.addAnnotation(pageIndex, bounds, annotationUUID, annotationClass, px, type, bgColor, for2, horizontalCenter, vercalCenter, penModule, theta);
    }


    /**
     * 获取指定页缩放比例
     *
     * @param pageIndex
     * @return
     */
    public float getPageAnnotScale(int pageIndex, boolean includePen) {
        return contentManager.getPageAnnotScale(pageIndex, includePen);
    }

    /**
     * 锁定批注
     */
    public void setAnnotationLocked(boolean locked) {
        contentManager.setAnnotationLocked(locked);
    }

    /**
     * 获取书签
     *
     * @param pageIndex 页码 从0开始
     * @return 书签集合，为null则代表获取失败
     */
    public List<OutLine> getOutlines(int pageIndex) {
        return getDocument() == null ? null : this.getDocument().getOutLine(pageIndex);
    }


    /**
     * 设置顶部绘图层
     *
     * @param topLayout
     */
    public void setTopLayout(TopLayout topLayout) {
        this.topLayout = topLayout;
    }

    public boolean isLongPressOperateAnno() {
        return longPressOperateAnno;
    }

    /**
     * 手写内容是否为空
     *
     * @return true代表为空
     */
    public boolean isHandWriteEmpty() {
        // While the hand-write view is showing, only its undo stack counts; otherwise the recover
        // manager decides.
        if (isWriteViewShowing()) {
            return handWriteView.isUndoEmpty();
        }
        return toolManager2.isNothingToSave();
    }


    /**
     * 更新单页比例
     *
     * @param page
     * @param canScroll
     */
    public void updatePagePart(PagePart page, boolean canScroll) {
        this.contentManager.updatePagePart(page, canScroll);
    }

    /**
     * 批注变化后的视图刷新方法。
     *
     * @param annotation - 需要进行进一步处理的批注对象。
     */
    public void refreshAnnotation(OFDAnnotation annotation) {
        // A null annotation is ignored. Only the currently selected model is refreshed; other
        // annotations leave the top layer untouched.
        if (annotation == null) {
            return;
        }

        int page = annotation.getPage(); // 获取批注对应的页面索引

        AnnotationModel annotationModel = getAnnotationModel(); // 获取当前批注模型

        // 当前批注模型与该批注相同时，更新TopLayout布局。
        if (annotationModel != null && annotationModel.getId() == annotation.getId()) {
            updateTopLayoutModel(annotationModel);
        }
    }

    /**
     * 停止当前的动画。
     */
    public void resetAnnotationState() {
        // Animations are cancelled before editing is switched off.
        this.toolManager.cancelAll();
        this.contentManager.setEditing(false);
    }

    /**
     * 获取指定区域文字
     *
     * @param page
     * @param bounds
     * @param list
     */
    public int getTextFragments(int page, RectF bounds, List<TextFragment> list, boolean isLocked, float px) {
        return this.contentManager.getTextFragments(page, bounds, list, isLocked, px);
    }

    /**
     * 清除选择
     */
    public void clearSelection() {
        contentManager.clearSelection();
    }

    /**
     * The flag is stored in autoScrolling.
     */
    public void setPendingRedraw(boolean animating) {
        this.autoScrolling = animating;
    }

    /**
     * 获取某一页的书签跳转的目标链接
     *
     * @param pageIndex
     * @return
     */
    public List<OFDAction> getOutlineActionList(int pageIndex, long offset) {
        // This returns null when no document is loaded.
        return getDocument() == null ? null : getDocument().getOutlineActions(pageIndex, offset);
    }

    /**
     * 当前文档是否已进行修改。
     *
     * @return 若为 true，则表示已修改；否则表示未修改。
     */
    public boolean isDocumentModified() {
        // 获取当前批注模型
        AnnotationModel annotationModel = getAnnotationModel();
        if (annotationModel != null && annotationModel.isModify()) {
            int mode = annotationModel.getMode();
            // Modes 5, 55, 56 and 57 do not count as a modification even when the current model is
            // flagged as modified. The document's own flag or an active input can still make this
            // return true.
            if (mode != 5 && mode != 55 && mode != 56 && mode != 57) { // 排除以下模式后返回true
                return true;
            }
        }
        return (getDocument() != null && getDocument().isModify()) || isInputActive();
    }


    /**
     * 是否可撤销
     *
     * @return
     */
    public boolean canUndoAnnotation() {
        return this.toolManager2.isUndoWithoutPenStrokes();
    }

    /**
     * 页面滚动监听事件
     *
     * @param l x轴位移
     * @param t y轴位移
     */
    public void onViewportScrolled(int l, int t) {
        if (annotationListener != null) {
            annotationListener.onSizeChanged(l, t);
        }
        // The parent must be an OFDView. With no parent or a parent of another type, this line
        // throws.
        ReviseView reviseView = ((OFDView) getParent()).getReviseView();
        if (reviseView != null) {
            reviseView.resetOffset(l, t);
        }
        // Stretch annotations are refreshed only once the display is ready.
        if (this.isDisplayReady()) {
            this.getStetchAnnotation();
        }
    }

    /**
     * 设置笔迹对象
     *
     * @param annotationModel 笔迹
     */
    public void setAnnotationModelAndRefresh(AnnotationModel annotationModel) {
        contentManager.refreshAnnotationModel(annotationModel);
    }

    /**
     * 重置开始滚动前的状态。
     */
    public void resetRenderState() {
        toolManager.stopFling();
    }

    /**
     * 设置是否可编辑批注
     * @param editable 是否可编辑批注
     */
    public void setAdminMode(boolean editable) {
        contentManager.setAdminMode(editable);
    }

    /**
     * 设置箭头样式
     *
     * @param type 箭头类型
     */
    public void setAnnotArrowType(AnnotationModel annotationModel, int type) {
        // Clearing the appearance and setting the modify flag happen together in each of these
        // style setters, and isDocumentModified reads that flag.
        annotationModel.setArrowType(type);
        annotationModel.setAppearance(null);
        annotationModel.setModify(true);
        getVisiblePageCount();
        // Only changes on page 0 notify the thumbnail listener, here and in the other annotation
        // setters.
        if (annotationModel.getPage() == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
    }

    /**
     * 设置批注背景
     *
     * @param bgColor 具体颜色值，注意要有透明度，否则会挡住文字
     */
    public void setAnnotBgColor(int pageIndex, int bgColor) {
        contentManager.setAnnotBgColor(pageIndex, bgColor);
    }

    /**
     * 设置批注颜色
     *
     * @param pageIndex 指定页数
     * @param uuid      批注ID
     * @param color     颜色
     */
    public void setAnnotColor(int pageIndex, long uuid, int color) {
        if (getDocument() == null) { //如果未设置文件或未载入文件直接return
            return;
        }
        // The annotation is looked up before the document change and again after it. The first
        // result goes to the undo record as the old state and the second as the new one. Any early
        // return here leaves the document, the undo history and the view untouched.
        OFDAnnotation annotation = getAnnotationById(pageIndex, uuid);
        if (annotation == null) { //如果未找到批注
            return;
        }
        if (!AnnotationUtils.isAnnotationInView(annotation, this)) {
            return;
        }

        getDocument().setAnnotColor(pageIndex, uuid, color);
        // This lookup must stay after setAnnotColor, because the undo record, the boundary redraw
        // and updateAnnotation all use this post-change result.
        OFDAnnotation annotation2 = getAnnotationById(pageIndex, uuid);
        // The same code 3 is also passed to notifyAnnotChanged below and in setAnnotFill.
        toolManager2.recordOfdAnnotations(Arrays.asList(annotation), Arrays.asList(annotation2), 3);
        drawRect(annotation2.getBoundary(), pageIndex, true, null);
        if (pageIndex == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        notifyAnnotChanged(pageIndex, 3, uuid);
        contentManager.updateAnnotation(annotation2);
    }

    /**
     * 设置自定义参数
     *
     * @param key
     * @param cusParam
     */
    public void setAnnotCustomParameter(String key, String cusParam) {
        this.annotCustomParamKey = key;
        this.annotCustomParamValue = cusParam;
    }


    /**
     * 设置批注是否充填
     *
     * @param pageIndex 指定页数
     * @param uuid      批注ID
     * @param fill      是否充填
     */
    public void setAnnotFill(int pageIndex, long uuid, boolean fill) {
        if (getDocument() == null) { //如果未设置文件或未载入文件直接return
            return;
        }
        OFDAnnotation annotation = getAnnotationById(pageIndex, uuid);
        if (annotation == null) {
            return;
        }
        if (!AnnotationUtils.isAnnotationInView(annotation, this)) {
            return;
        }

        // This follows the same order as setAnnotColor: old state, change, new state, undo record,
        // redraw, thumbnail notice, change notice, renderer update.
        getDocument().setAnnotFill(pageIndex, uuid, fill);
        OFDAnnotation annotation2 = getAnnotationById(pageIndex, uuid);
        toolManager2.recordOfdAnnotations(Arrays.asList(annotation), Arrays.asList(annotation2), 3);
        drawRect(annotation2.getBoundary(), pageIndex, true, null);
        if (pageIndex == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        notifyAnnotChanged(pageIndex, 3, uuid);
        contentManager.updateAnnotation(annotation2);
    }

    public void setAnnotLimitRectF(Map<Integer, OFDRectF> rectData) {
        this.contentManager.setAnnotLimitRectF(rectData);
    }

    /**
     * 设置批注虚线
     *
     * @param path 虚线样式
     */
    public void setAnnotLineDashPath(AnnotationModel annotationModel, float[] path) {
        annotationModel.setDashPath(path);
        annotationModel.setAppearance(null);
        annotationModel.setModify(true);
        getVisiblePageCount();
        if (annotationModel.getPage() == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
    }

    /**
     * 设置线段宽度
     *
     * @param annotationModel 批注
     * @param width           厚度
     */
    public void setAnnotLineWidth(AnnotationModel annotationModel, float width) {
        annotationModel.setWidth(width);
        annotationModel.setAppearance(null);
        annotationModel.setModify(true);
        getVisiblePageCount();
        if (annotationModel.getPage() == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
    }


    /**
     * 设置笔迹颜色
     *
     * @param pageIndex 指定页数
     * @param bgColor   具体颜色值
     */
    public void setAnnotNoteStrokeColor(int pageIndex, int bgColor) {
        contentManager.setAnnotNoteStrokeColor(pageIndex, bgColor);
    }

    /**
     * 设置批注笔迹选中后的颜色
     *
     * @param pageIndex 指定页数
     * @param bgColor   具体颜色值
     */
    public void setAnnotNoteStrokeSelectColor(int pageIndex, int bgColor) {
        contentManager.setAnnotNoteStrokeSelectColor(pageIndex, bgColor);
    }


    /**
     * 设置图片
     *
     * @param annotationModel 批注
     * @param resId           图片
     */
    public void setAnnotPic(AnnotationModel annotationModel, String resId) {
        contentManager.setAnnotPic(annotationModel, resId);
        if (annotationModel.getPage() == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
    }

    /**
     * 设置标题背景颜色
     *
     * @param pageIndex
     * @param titleBackground 对应颜色值
     */
    public void setAnnotTitleBgColor(int pageIndex, int titleBackground) {
        contentManager.setAnnotTitleBgColor(pageIndex, titleBackground);
    }


    /**
     * 设置是否显示批注
     *
     * @param pageIndex 指定页数
     * @param show      是否显示
     */
    public void setAnnotViewVisible(int pageIndex, boolean show) {
        contentManager.setAnnotViewVisible(pageIndex, show);
    }

    /**
     * 根据模式设置是否锁定
     * <p>
     * 模式大于0且不属于以下模式时锁定，否则解除锁定。
     *
     * @param category
     */
    public void setAnnotationModeLock(int category) {
        // Scrolling is locked for every positive category except 15, 26, 28, 29, 30, 31, 38, 50,
        // 51 and 54. Zero, negative values and the listed categories unlock it.
        if (category > 0 && category != 26 && category != 30 && category != 15 && category != 31 && category != 29
                && category != 28 && category != 38 && category != 50 && category != 51 && category != 54) {
            setLockScroll(true);
        } else {
            setLockScroll(false);
        }
    }


    /**
     * 设置当前批注
     *
     * @param annotation     批注
     */
    public void setAnnotationModel(AnnotationModel annotation) {
        // The current model is cleared before the overlay is removed and the new one is set, so
        // the renderer never holds the old and new model at once.
        contentManager.setAnnotationModel(null);
        // The overlay is removed only on the main thread, which Android requires for changing the
        // view tree. On any other thread contentView stays attached, while the model is still
        // replaced.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            removeOverlayView(contentView);
        }
        contentManager.setAnnotationModel(annotation);
        toolManager2.notifyRecoveryChanged();
    }

    /**
     * 设置区域文字自动比对回调
     * @param listener
     */
    public void setAreaAutoTextCompareCallback(animation.AnnotationComparator listener) {
        this.areaAutoTextCompareCallback = listener;
    }


    /**
     * 设置箭头类型。
     *
     * @param arrowType       箭头类型
     */
    public void setArrowType(int arrowType) {
        this.arrowType = arrowType;
    }

    /**
     * 设置自动清除模式下各页的操作完成状态
     */
    public void setAutoCleanModeOperateDone(boolean restore) {
        // Only pages 0 to 49 get an entry. Pages from 50 on have no entry after this call, and
        // earlier per-page values are dropped by the clear.
        pageVisibleMap.clear();
        for (int i = 0; i < 50; i++) {
            pageVisibleMap.put(i, restore);
        }
    }

    public void setAutoSign(boolean autoSign) {
        this.autoSign = autoSign;
    }

    public void setAutoValid(boolean autoValid) {
        this.autoValid = autoValid;
    }

    /**
     * @param autoVoiceLocation
     */
    public void setAutoVoiceLocation(boolean autoVoiceLocation) {
        this.autoVoiceLocation = autoVoiceLocation;
    }


    public void setBottomCoverHeight(float bottomCoverHeight) {
        this.bottomCoverHeight = bottomCoverHeight;
    }

    /**
     * 设置边框颜色
     *
     * @param boxColor 边框颜色
     */
    public void setBoxColor(int boxColor) {
        // The color is kept here, pushed to the renderer, and then the view is redrawn.
        this.boxColor = boxColor;
        this.contentManager.setBoxColor(boxColor);
        refreshView();
    }

    /**
     * This replaces the default dash effect and redraws.
     */
    public void setBoxPathEffect(PathEffect pathEffect) {
        this.dashEffect = pathEffect;
        refreshView();
    }

    /**
     * 设置是否缓存笔迹
     *
     * @param pen true标记为开启
     */
    public void setCachePen(boolean pen) {
        // This value is held in annotationLocked.
        this.annotationLocked = pen;
    }

    /**
     * 设置关联笔uuid
     *
     * @param uuid
     */
    public void setCachePenUUID(String uuid) {
        this.cachePenUUID = uuid;
    }

    public void setChangeOperate(int pageIndex, boolean editable) {
        // There is one entry per page; a later call for the same page overrides the earlier value.
        this.pageEnabledMap.put(pageIndex, editable);
    }

    /**
     * 设置是否清除指定区域。
     *
     * @param clearPart true代表指定区域，false代表全屏
     */
    public void setClearPart(boolean clearPart) {
        this.clearPart = clearPart;
    }

    public void setClickEmptySave(boolean bool) {
        this.clickEmptySave = bool;
    }


    /**
     * 配置更改通知接口。
     *
     * @param bool 指定是否启用配置更改通知。
     */
    public void setConfigurationChanged(boolean bool) {
        this.contentManager.setConfigurationChanged(bool);
    }

    /**
     * 设置关联批注
     *
     * @param annotationModel 批注
     */
    public void setConnectAnnotationModel(AnnotationModel annotationModel, boolean add) {
        ((OFDView) getParent()).setConnectAnnotationModel(annotationModel, add);
    }


    /**
     * @param precise
     * @param px
     * @param all
     */
    public void setContentBox(boolean precise, float px, boolean all) {
        // precise is passed for both of the first two flags of the four-argument overload.
        setContentBox(precise, precise, px, all);
    }

    /**
     * 设置内容框配置
     *
     * @param article
     * @param annotationBox
     * @param focusBox
     * @param save
     */
    public void setContentBoxConfig(boolean article, boolean annotationBox, float focusBox, boolean save) {
        this.contentManager.setContentBoxConfig(article, annotationBox, focusBox, save);
    }

    /**
     * 设置内容区域
     */
    public void setContentRect(float pdfWidth, float pdfHeight, float pdfPageWidth, float pdfPageHeight) {
        this.contentManager.setContentRect(pdfWidth, pdfHeight, pdfPageWidth, pdfPageHeight);
    }

    /**
     * 设置当前批注旋转角
     *
     * @param degree
     */
    public void setCurrentAnnotRotate(float degree) {
        this.contentManager.setCurrentAnnotRotate(degree);
    }

    /**
     * 每页语义信息
     *
     * @param semantics
     */
    public void setCurrentSemantics(HashMap<Integer, ArrayList<GraphicUnit>> semantics) {
        this.contentManager.setCurrentSemantics(semantics);
    }

    public void setDashPattern(float[] dashPattern) {
        this.dashPattern = dashPattern;
    }

    public void setDataTag(String tag) {
        this.dataTag = tag;
    }

    /**
     * 设置默认页
     * @param page 默认页
     */
    public void setDefaultPage(int page) {
        contentManager.setDefaultPage(page);
    }


    /**
     * @param index 默认笔
     */
    public void setDefaultPen(int index) {
        // Without a pen view the call is ignored; setEnableEraser does the same.
        if (penView != null) {
            penView.setDefaultPen(index);
        }
    }

    /**
     * @param xOff
     * @param yOff
     * @param page
     */
    public void setDefaultRealXYPage(float xOff, float yOff, int page) {
        this.contentManager.setDefaultRealXYPage(xOff, yOff, page);
    }


    /**
     * 设置清晰度，默认1
     *
     * @param value 0.1--1
     */
    public void setDefinition(float value) {
        // Values outside 0.1 to 1 are ignored and the previous definition stays. For example, 0.05
        // or 2 leaves it unchanged, while 0.5 is stored.
        if (value >= 0.1f && value <= 1) {
            this.definition = value;
        }
    }


    /**
     * @param doubleTabScale
     */
    public void setDoubleTabScale(boolean doubleTabScale) {
        this.doubleTabScale = doubleTabScale;
    }

    public void setDoubleZoom(float zoom) {
        this.contentManager.setDoubleZoom(zoom);
    }

    /**
     * 擦子开关
     */
    public void setEnableEraser(boolean enable) {
        if (penView != null) {
            penView.setEnableEraser(enable);
        }
    }

    public void setEnableEraserSavedPen(boolean antialias) {
        this.antialias = antialias;
    }

    /**
     * 设置放大镜状态
     * @param enable
     */
    public void setEnabledMagnifier(boolean enable) {
        contentManager.setEnabledMagnifier(enable);
    }

    public void setEqualContentBoxMinValue(float width, float height, float scaleWidth, float scaleHeight) {
        contentManager.setEqualContentBoxMinValue(width, height, scaleWidth, scaleHeight);
    }

    public void setEqualTextSignSizeFollow(boolean equalTextSignSizeFollow) {
        this.equalTextSignSizeFollow = equalTextSignSizeFollow;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public void setGestureDistance(int x, int y) {
        this.gestureDistanceX = x;
        this.gestureDistanceY = y;
    }

    public void setHanWangRotation(int horizontalOffset) {
        // This is ignored unless pen mode is on and the pen view has a parent view.
        if (isPenMode() && penView != null && penView.getParentView() != null) {
            penView.setHanWangRotation(horizontalOffset);
        }
    }

    /**
     * 是否隐藏批注
     *
     * @param hide 是否隐藏
     */
    public void setHideAnnotation(boolean hide) {
        contentManager.setHideAnnotation(hide);
    }

    /**
     * 设置单页是否水平居中
     *
     * @param center
     */
    public void setHorizontalPageCenter(boolean center) {
        this.horizontalPageCenter = center;
    }

    /**
     * 设置文本输入模式
     *
     * @param open
     */
    public void setInputTextMode(boolean open) {
        // Text input mode is held in drawingPaused.
        this.drawingPaused = open;
    }


    /**
     * 设置某一页,某个图层的显示状态
     *
     * @param pageIndex 页数索引
     * @param level     图层
     * @param isShow    是否显示
     */
    public void setLayerDisplay(int pageIndex, String level, boolean isShow) {
        if (this.getDocument() != null) {
            this.getDocument().setLayerDisplay(pageIndex, level, isShow);
            // The cache is cleared before the pages are updated, so the update does not reuse
            // content cached before the layer change.
            getCacheManager().clearCache();
            updatePages(canEditAnnotations(), false, true, null, true);
        }
    }

    /**
     * 长按可移动图形批注
     *
     * @param longPressOperateAnno
     */
    public void setLongPressOperateAnno(boolean longPressOperateAnno) {
        this.longPressOperateAnno = longPressOperateAnno;
    }

    /**
     * 设置长按了多长时间才获取长按事件
     *
     * @param longPressTimeout
     */
    public void setLongPressTimeout(long longPressTimeout) {
        this.contentManager.setLongPressTimeout(longPressTimeout);
    }

    /**
     * 放大镜设置
     *
     * @param magnifierModel
     */
    public void setMagnifierModel(MagnifierModel magnifierModel) {
        // The view is redrawn at once so the new magnifier settings show.
        this.contentManager.setMagnifierModel(magnifierModel);
        refreshView();
    }

    /**
     * 设置笔记，按页取出
     *
     * @param notesMap - map key=page Integer
     */
    public void setMapNotes(Map<Integer, List<AnnotationModel>> notesMap) {
        this.contentManager.setMapNotes(notesMap);
    }

    /**
     * 设置最大缩放比
     *
     * @param maxZoom 比例
     */
    public void setMaxZoom(float maxZoom) {
        this.contentManager.setMaxZoom(maxZoom);
    }

    /**
     * 设置压感过滤阀值
     */
    public void setMinPenExp(float minPen) {
        this.minPenExp = minPen;
    }

    /**
     * 设置笔记最小高度
     *
     * @param height
     */
    public void setMinPenNoteAnnotHeight(float height) {
        this.contentManager.setMinPenNoteAnnotHeight(height);
    }

    /**
     * 设置笔记最小宽度
     *
     * @param width
     */
    public void setMinPenNoteAnnotWidth(float width) {
        this.contentManager.setMinPenNoteAnnotWidth(width);
    }

    /**
     * 设置文本批注最小高度
     *
     * @param height
     */
    public void setMinTextNoteAnnotHeight(float height) {
        this.contentManager.setMinTextNoteAnnotHeight(height);
    }

    /**
     * 设置文本批注最小宽度
     *
     * @param width
     */
    public void setMinTextNoteAnnotWidth(float width) {
        this.contentManager.setMinTextNoteAnnotWidth(width);
    }

    /**
     * 设置最小放大倍数
     *
     * @param minZoom 比例
     */
    public void setMinZoom(float minZoom) {
        this.contentManager.setMinZoom(minZoom);
    }

    /**
     * 设置当前批注的动作模式
     *
     * @param model 模式
     */
    public void setMode(int model) {
        // The renderer gets the mode first; the pen view, hand-write view and top layer follow in
        // that order.
        this.contentManager.setMode(model);
        if (penView != null) {
            // activePage picks the pen branch. Value 1 toggles the eraser only for mode 12, 3 acts
            // only on a HuaweiPaperView, and 4 acts only on a HanwangView. Any other value leaves
            // the pen view as it is.
            if (activePage == 1) {
                if (model == 12) {
                    penView.setEbenEraser(true);
                } else {
                    penView.setEbenEraser(false);
                }
            } else if (activePage == 3 && penView instanceof HuaweiPaperView) {
                // On this branch, mode 12 switches the action mode off and every other mode
                // switches it on.
                if (model == 12) {
                    ((HuaweiPaperView) penView).updateActionMode(false);
                } else {
                    ((HuaweiPaperView) penView).updateActionMode(true);
                }
            } else if (activePage == 4 && penView instanceof HanwangView) {
                // The Hanwang branch always sets write touch mode 3. Writing and annotation
                // editing are enabled only in mode 34 and disabled for every other mode.
                setWriteTouchMode(3);
                if (model == 34) {
                    ((HanwangView) penView).setWritingMode(true);
                    setAnnotationEditable(true);
                } else {
                    ((HanwangView) penView).setWritingMode(false);
                    setAnnotationEditable(false);
                }
            }
        }
        // The hand-write view receives the mode only while it is showing.
        if (isWriteViewShowing()) {
            this.handWriteView.setMode(model);
        }
        // Mode 12 never reaches the top layer, which keeps its previous mode.
        if (this.topLayout != null && model != 12) {
            this.topLayout.setMode(model);
        }
    }

    /**
     * 设置清晰度
     *
     * @param definition 0.2-1
     */
    public void setNormalQuality(float definition) {
        // The value is clamped into 0.2 to 1 and stored in minScale, not in definition. For
        // example, 1.5 becomes 1, 0.1 becomes 0.2, and 0.5 stays 0.5.
        if (definition > 1) {
            definition = 1;
        }
        //不小于0.2
        this.minScale = definition < 0.2f ? 0.2f : definition;
    }

    /**
     * 设置是否批量折叠
     *
     * @param fold
     */
    public void setNoteAnnotFold(boolean fold) {
        if (topLayout != null) {
            topLayout.setNoteAnnotFold(fold);
        }
    }

    /**
     * 指定视图偏移
     */
    public void setOFDViewOffsetXY(float x, float y) {
        // As in onViewportScrolled, this requires an OFDView parent and does nothing when it has
        // no revise view.
        ReviseView reviseView = ((OFDView) getParent()).getReviseView();
        if (reviseView != null) {
            reviseView.setOFDViewOffsetXY(x, y);
        }
    }


    /**
     * 设置文字信息
     *
     * @param pageMap 文字列表
     */
    public void setOfdTextList(List<SearchText> pageMap) {
        contentManager.setOfdTextList(pageMap);
    }

    /**
     * @param borderColor
     */
    public void setOfdViewBackgroundColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setOffsetChangeListener(ScrollOffsetListener drawListener) {
        this.drawListener = drawListener;
    }

    /**
     * 设置批注变化监听
     *
     * @param annotationTaskListener
     */
    public void setOnAnnotationChangeListener(PageStayListener annotationTaskListener) {
        this.annotTaskListener = annotationTaskListener;
    }

    public void setOnClearAnnotationModelListener(DismissListener2 clearAnnotationListener) {
        this.dismissListener = clearAnnotationListener;
    }

    /**
     * 滚动条点击回调接口
     *
     * @param documentListener
     */
    public void setOnClickScrollBarListener(MotionListener documentListener) {
        this.documentListener2 = documentListener;
    }

    public void setOnCustomOperationViewListener(AnnotationAdapter2 callback) {
        this.annotationCallback = callback;
    }

    /**
     * @param onDoubleTouchListener
     */
    public void setOnDoubleTouchListener(ScrollEventListener onDoubleTouchListener) {
        this.onDoubleTouchListener = onDoubleTouchListener;
    }

    public void setOnEbenStrokeRecognizerListener(TextListener onEbenStrokeRecognizerListener) {
        this.onEbenStrokeRecognizerListener = onEbenStrokeRecognizerListener;
    }

    public void setOnEraserAnnotationListener(AnnotationSelectListener onEraserAnnotationListener) {
        this.onEraserAnnotationListener = onEraserAnnotationListener;
    }

    public void setOnEraserListener(CircleSelectListener eraserListener) {
        this.circleListener = eraserListener;
    }

    /**
     * 错误监听
     *
     * @param errorListener
     */
    public void setOnErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnFullscreenListener(FullscreenListener onFullscreenListener) {
        this.onFullscreenListener = onFullscreenListener;
    }

    /**
     * @param geoListener
     */
    public void setOnGeoListener(PathSegmentListener geoListener) {
        this.onGeoListener = geoListener;
    }

    /**
     * 文档加载完成监听
     *
     * @param listener ResetListener
     */
    public void setOnLoadCompleteListener(ResetListener listener) {
        this.onLoadCompleteListener = listener;
    }

    public void setOnLongPressListener(LongPressListener onLongPressListener) {
        this.onLongPressListener = onLongPressListener;
    }

    public void setOnModeListener(UpdateListener onNoteListener) {
        this.annotListener = onNoteListener;
    }

    /**
     * 嵌套滚动监听
     * @param docListener
     */
    public void setOnNestedScrollingListener(MatrixChangeListener docListener) {
        this.docListener = docListener;
    }

}
