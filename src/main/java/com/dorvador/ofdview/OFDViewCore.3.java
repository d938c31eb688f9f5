package com.dorvador.ofdview;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;
import android.widget.FrameLayout;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotChangeModel;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.pen.Circle;
import com.dorvador.ofdview.tasks.PageSizeTask.PageSizeCallback;
import com.dorvador.ofdview.tools.AnnotationTools;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.PathUtils;
import com.dorvador.widgets.HandWriteView;
import com.dorvador.widgets.topview.TopLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import animation.AnnotationEditListener;
import animation.CircleEventListener;
import animation.IndexedResultListener;
import animation.AnnotationAdapter2;
import animation.AnnotationSelectListener;
import animation.NoteStroke;
import animation.UpdateListener;
import animation.DocumentLoadListener;
import animation.ErrorCallback;

/**
 * OFD视图核心类，负责文档渲染和交互
 */
public class OFDViewCore extends FrameLayout implements DocumentLoadListener, ErrorCallback {
    // ==================================================
    // 常量定义
    // ==================================================
    private static final String TAG = "OFDViewCore";

    // ==================================================
    // 基础组件
    // ==================================================
    private TopLayout topLayout;
    private com.dorvador.ofdview.content.ContentRenderer contentManager;
    private com.dorvador.ofdview.tools.ScrollAnimator toolManager;
    public com.dorvador.ofdview.tools.RecoverManager toolManager2;
    public com.dorvador.ofdview.tasks.PageRenderTask renderTaskRunner;

    // ==================================================
    // 核心状态变量
    // ==================================================
    private int currentPage;

    // 状态标志
    private boolean isLoaded = false;      // 加载完成状态

    // 渲染参数
    private RectF contentRect;

    // 内容状态
    private boolean isReadOnly; // 只读模式

    // 注释管理
    private Map<Integer, List<Long>> filterHideTextIds = new HashMap<>(); // 隐藏的注释ID集合
    private Map<Integer, List<Long>> annotIdsByPage = new HashMap<>();    // 页面注释ID

    // 模式设置
    private boolean signatureMode; // 签名模式
    private boolean isEditing;     // 编辑模式

    private int arrowType = 0;              // 箭头类型
    private float zoomScale = 0.0F;         // 当前缩放比例
    private boolean autoFit = true;         // 自动适应宽度

    // 时间参数
    private long contentBoxVersion; // 内容框版本

    // 消息状态
    private boolean dirty2 = false; // 内部脏标记

    // 视图层
    private PenViewApi penView;             // 笔迹视图
    private boolean isHandWriting;          // 手写模式
    private HandWriteView handWriteView;    // 手写视图
    private boolean equalTextSignSizeFollow; // 等比例文本签名跟随
    private boolean doubleTabScale = true;  // 双击缩放启用

    // 注释样式
    private UpdateListener annotListener;      // 注释监听器
    private String signType;                   // 签名类型
    public CircleEventListener circleListener2; // 圆形事件监听器
    private float[] dashPattern;               // 虚线模式
    private boolean drawBorder;                // 绘制边框
    private int borderColor = Color.LTGRAY;    // 边框颜色，默认浅灰色
    private boolean isSignatureShown = true;   // 显示签名

    // 自定义参数
    private String annotCustomParamValue = ""; // 自定义参数值
    private int defaultPageMode = 2; // 页面模式配置

    // 文本选择
    private float fontSize = 18f; // 默认字体大小
    private boolean isTextSelectable; // 文本选择启用
    private List<AnnotChangeModel> pendingChanges = new ArrayList<>(); // 待处理变更
    private List<AnnotChangeModel> appliedChanges = new ArrayList<>(); // 已应用变更

    // 文档信息
    private float pageCount; // 页面数量

    // 交互状态
    private int activePage;                    // 页面显示模式，1 为单页
    private AnnotationSelectListener onEraserAnnotationListener;  // 橡皮擦监听器
    private AnnotationAdapter2 annotationCallback; // 注释回调适配器
    private AnnotationEditListener annotationListener2;          // 注释编辑监听器

    // ==================================================
    // 公共方法
    // ==================================================

    /**
     * 通过OES令牌登录
     *
     * @param ouid    用户唯一标识
     * @param ouToken 用户令牌
     */
    public void loginOesToken(String ouid, String ouToken) {
        // 检查文档是否初始化
        if (getDocument() == null) return;

        // 调用文档登录
        getDocument().loginOESToken(ouid, ouToken);
    }

    /**
     * 更新圆形注释
     *
     * @param oldId  原圆形ID
     * @param circle 新圆形对象
     */
    public void updateCircle(long oldId, Circle circle) {
        // 通知圆形更新
        if (circleListener2 != null) {
            circleListener2.onCircleUpdated(oldId, circle);
        }
    }

    /**
     * 设置指定页面、ID的注释可见性
     *
     * @param page     要修改的页面
     * @param id     要修改的注释ID
     * @param isVisible 是否可见
     * @param isRefresh  修改后是否刷新视图
     * @return 操作是否成功
     */
    public boolean setAnnotationVisible3(int page, long id, boolean isVisible, boolean isRefresh) {
        if (getDocument() == null) {
            return false;
        }
        // The method fails without touching the document when the annotation is missing or
        // isAnnotationInView rejects it.
        OFDAnnotation ofdAnnotation = getAnnotationById(page, id);
        if (ofdAnnotation == null) {
            return false;
        }
        if (!OfdUtils.isAnnotationInView(ofdAnnotation, this)) {
            return false;
        }

        boolean isSuccess = getDocument().setAnnotationVisible(page, id, isVisible);
        // 记录注解操作到工具管理器
        OFDAnnotation newAnnotation = getAnnotationById(page, id);
        // The annotation is read again after the change, so the undo entry holds both the before
        // and after states. Code 3 is the same code the modify methods use.
        toolManager2.recordOfdAnnotations(Arrays.asList(ofdAnnotation), Arrays.asList(newAnnotation), 3);
        // 手动刷新批注
        if (isRefresh) {
            drawRect(newAnnotation.getBoundary(), page, true, null);
        }
        // The page 0 thumbnail notification and notifyAnnotChanged are sent whatever
        // setAnnotationVisible returned.
        if (page == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        notifyAnnotChanged(page, 3, id);
        return isSuccess;
    }

    /**
     * 刷新文档
     */
    public void refreshDocument() {
        // 确保在UI线程执行
        OfdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 递增缓存版本号
                contentBoxVersion++;
                // 回收渲染缓存
                recycleRenderCache();
                // This whole block runs on the main thread, so refreshDocument can be called from
                // any thread. The version is bumped before the render cache is recycled.
                clearWriteState();
                // The fling is stopped before the default page is reset. Otherwise leftover
                // scrolling could carry the view away from the page that was just set.
                toolManager.stopFling();
                // 设置默认页
                setDefaultPage(getCurrentPage());
                // 更新内容管理器文档
                contentManager.setDocument(getDocument());
                // Annotations are hidden only after the content manager has the document again.
                disappearAnnotation();
            }
        });
    }

    /**
     * 渲染页面瓦片
     *
     * @param page        页码
     * @param screenLeft    屏幕X坐标
     * @param screenTop    屏幕Y坐标
     * @param pdfViewRect   PDF视图矩形
     * @param bitmapWidth     位图宽度
     * @param bitmapHeight    位图高度
     * @param drawSign        是否绘制签名
     * @param taskId      任务ID
     * @param parentRender 是否父视图渲染
     */
    public void renderPageTile(int page, float screenLeft, float screenTop, OFDRectF pdfViewRect,
                              int bitmapWidth, int bitmapHeight, boolean drawSign, long taskId, boolean parentRender) {
        // 将渲染任务加入队列
        renderTaskRunner.addTask(page, screenLeft, screenTop, pdfViewRect, bitmapWidth, bitmapHeight, drawSign, taskId, parentRender);
    }

    //更改页面结构
    public boolean flipPage2(int page, int dir) {
        // A flip is refused when the cache is empty or no document is open. The view reloads only
        // after a successful flip.
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) {
            return false;
        }
        boolean isSuccess = getDocument().flipPage(page, dir);
        // The page 0 thumbnail notification is sent even when the flip failed.
        if (page == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        if (isSuccess) {
            refreshDocument();
        }
        return isSuccess;
    }

    /**
     * 获取指定页的签名数量
     *
     * @param page 页码，从0开始
     * @return 签名数量
     */
    public int getSignaturesCount2(int page) {
        if (getDocument() == null) {
            // Reports 0 signatures when no document is open.
            return 0;
        }
        return getDocument().getSignaturesCount(page);
    }

    /**
     * 判断页面是否待重绘
     *
     * @return true表示待重绘，false表示不需要重绘
     */
    public boolean isPendingRedraw() {
        return isLoaded;
    }

    /**
     * 判断是否没有可重做的操作
     *
     * @return true表示没有可重做的操作
     */
    public boolean isToolActive() {
        // While the handwriting view is showing, its own redo stack is asked instead of the tool
        // manager's.
        if (isWriteViewShowing()) {
            return handWriteView.isRedoEmpty();
        }
        return toolManager2.isRedoEmpty();
    }

    /**
     * 替换注释，支持撤销
     *
     * @param page 页码
     * @param oldAnnotation 原注释对象
     * @param newAnnotation 新注释对象
     * @param isRefresh 是否刷新
     * @param isUndo 是否支持撤销
     * @return 操作是否成功
     */
    public boolean replaceAnnotation(int page, OFDAnnotation oldAnnotation, OFDAnnotation newAnnotation, boolean isRefresh, boolean isUndo) {
        if (getDocument() == null) {
            return false;
        }
        if (newAnnotation == null) {
            return false;
        }
        if (!OfdUtils.isAnnotationInView(newAnnotation, OFDViewCore.this)) {
            return false;
        }
        // The same author-info rule as modifyAnnotation2 applies. The custom parameter is always
        // written before saving.
        if (!isPageRendered(AnnotationTools.getAnnotationKind(newAnnotation))) {
            OfdUtils.applyCoreUserInfo(this, newAnnotation);
        }
        OfdUtils.putAnnotationParam(getAnnotCustomParamKey(), getAnnotCustomParamValue(), newAnnotation);
        boolean isSuccess = getDocument().modifyAnnotation(page, newAnnotation);
        if (isSuccess) {
            // With a null oldAnnotation the change is still saved, but nothing is notified,
            // recorded for undo or redrawn.
            if (oldAnnotation != null) {
                notifyAnnotChanged(page, 3, newAnnotation.getId());
                List<OFDAnnotation> originalAnnotation = new ArrayList<>();
                List<OFDAnnotation> modifiedAnnotation = new ArrayList<>();
                originalAnnotation.add(oldAnnotation);
                modifiedAnnotation.add(newAnnotation);
                //当前操作可以撤销
                if (isUndo) {
                    toolManager2.recordOfdAnnotations(originalAnnotation, modifiedAnnotation, 3);
                }
                if (annotationListener2 != null) {
                    annotationListener2.onAnnotationAdded(oldAnnotation.getId(), newAnnotation);
                }
                // 刷新改变的区域
                if (isRefresh) {
                    OFDRectF boundary = newAnnotation.getBoundary();
                    // Repainting the union of the old and new boundaries covers both the place the
                    // annotation left and the place it now occupies.
                    drawRect(OfdUtils.unionOfdRect(oldAnnotation.getBoundary(), boundary), page, true, null);
                }
            }
        }
        // The page 0 thumbnail notification is sent even when the replacement failed.
        if (page == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        return isSuccess;
    }

    /**
     * 移除圆形注释
     *
     * @param circle 要移除的圆形对象
     */
    public void removeCircle(Circle circle) {
        // 通知圆形选择监听器
        if (circleListener2 != null) {
            circleListener2.onCircleSelected(circle);
        }
    }

    /**
     * 设置父视图可见性
     *
     * @param visible 是否可见
     */
    public void setParentVisible(boolean visible) {
        // 检查父视图是否存在
        if (penView != null && penView.getParentView() != null) {
            // 设置笔迹视图可见性
            penView.setContentVisible(visible);
        }
    }

    /**
     * 设置指定页面的高亮
     *
     * @param pageNumbers 页码列表
     */
    public void clearPages(List<Integer> pageNumbers) {
        // 设置内容高亮页面
        contentManager.setHighlightPages(pageNumbers);
    }

    /**
     * 更新瓦片渲染
     *
     * @param page     页码
     * @param screenLeft 屏幕X坐标
     * @param screenTop 屏幕Y坐标
     * @param taskId 任务ID
     */
    public void updateTile(int page, float screenLeft, float screenTop, OFDRectF pdfRect, boolean renderSign, long taskId, boolean parentRender) {
        // 将渲染任务加入队列（确保唯一性）
        renderTaskRunner.addUniqueTask(page, screenLeft, screenTop, pdfRect, renderSign, taskId, parentRender);
    }
    
    /**
     * 删除注释（指定页面和注释ID）并刷新视图
     *
     * @param index 页面索引
     * @param annotId 注释ID
     * @return 是否删除成功
     */
    public boolean deleteAnnotation2(int index, long annotId) {
        // This deletion records undo and refreshes the view.
        return deleteAnnotationWithUndo(index, annotId, true);
    }

    /**
     * 获取自动操作列表
     *
     * @param page 页码
     * @return 渲染动作列表
     */
    public List<GraphicUnit> getAviActions(int page) {
        if (getDocument() == null) {
            // Returns null, not an empty list, when no document is open.
            return null;
        }
        return getDocument().getAVIActions(page);
    }

    /**
     * 获取指定页的签名信息
     *
     * @param page 页码，从0开始
     * @return 签名信息列表
     */
    public List<OFDSignature> getSignaturesInfo2(int page) {
        if (getDocument() == null) {
            // Returns null when no document is open.
            return null;
        }
        return getDocument().getSignaturesInfo(page);
    }

    /**
     * 获取手写模式状态
     *
     * @return true表示手写模式开启，false表示关闭
     */
    public boolean isHandWriteEnabled() {
        return contentManager.isHandWriteEnabled();
    }

    /**
     * 判断除笔迹外是否没有可重做的操作
     *
     * @return true表示没有可重做的操作
     */
    public boolean isSignatureMode() {
        return toolManager2.isRedoWithoutPenStrokes();
    }

    /**
     * 修改注解
     *
     * @param page     要修改注解的页面索引。
     * @param ofdAnnotation 注解的模型，包含要修改的注解的详细信息。
     * @param updateView 是否立即刷新视图
     * @return 如果注解被成功修改，则返回true；否则返回false。
     */
    public boolean modifyAnnotation2(int page, OFDAnnotation ofdAnnotation,
                                    boolean updateView, NoteStroke strokes) {
        // The method fails without changing anything when the cache is empty, no document is open,
        // the annotation is null, or isAnnotationInView rejects it.
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) {
            return false;
        }
        if (ofdAnnotation == null) {
            return false;
        }
        if (!OfdUtils.isAnnotationInView(ofdAnnotation, OFDViewCore.this)) {
            return false;
        }
        // Author info is applied only when isPageRendered is false for the annotation's kind. The
        // custom parameter is always written before saving.
        if (!isPageRendered(AnnotationTools.getAnnotationKind(ofdAnnotation))) {
            OfdUtils.applyCoreUserInfo(this, ofdAnnotation);
        }
        OfdUtils.putAnnotationParam(getAnnotCustomParamKey(), getAnnotCustomParamValue(), ofdAnnotation);
        // The previous state is read before the document is changed, so the undo entry and the
        // listener get the annotation as it was.
        OFDAnnotation oldAnnotation = getAnnotationById(page, ofdAnnotation.getId());

        boolean isSuccess = getDocument().modifyAnnotation(page, ofdAnnotation);
        if (isSuccess) {
            if (oldAnnotation != null) {
                //修改注释
                notifyAnnotChanged(page, 3, ofdAnnotation.getId());
                List<OFDAnnotation> originalAnnotation = new ArrayList<>();
                List<OFDAnnotation> modifiedAnnotation = new ArrayList<>();
                originalAnnotation.add(oldAnnotation);
                modifiedAnnotation.add(ofdAnnotation);
                if (OfdUtils.isStampPopup(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                    // For a stamp popup the parent named by ParentID is read before and after
                    // updateStickyParent, so undo holds both of its states. Each list gets the
                    // parent only when it is found, so the two lists can differ in length.
                    long parentId = ofdAnnotation.getLongParameter("ParentID");
                    OFDAnnotation ofdAnnotation1 = getDocument().getOFDAnnotationByID(ofdAnnotation.getPage(),
                            parentId);
                    if (ofdAnnotation1 != null) {
                        originalAnnotation.add(ofdAnnotation1);
                    }
                    getDocument().updateStickyParent(ofdAnnotation);
                    //需要单独获取状态
                    OFDAnnotation anAnnotation = getDocument().getOFDAnnotationByID(ofdAnnotation.getPage(),
                            parentId);
                    if (anAnnotation != null) {
                        modifiedAnnotation.add(anAnnotation);
                    }
                }
                //当前操作可以撤销
                toolManager2.recordOfdAnnotations(originalAnnotation, modifiedAnnotation, 3);

                if (annotationListener2 != null) {
                    annotationListener2.onAnnotationAdded(oldAnnotation.getId(), ofdAnnotation);
                }
                // 立即刷新修改注解所在矩形区域
                if (updateView) {
                    OFDRectF originalRect = oldAnnotation.getBoundary();
                    // Only the old boundary goes through transformForPage, with kind 0, before the
                    // union. The new boundary is used as stored.
                    OFDRectF transformedOriginal = PathUtils.transformForPage(originalRect, OFDViewCore.this,
                            ofdAnnotation.getPage(), 0, true);
                    OFDRectF boundary = ofdAnnotation.getBoundary();
                    drawRect(OfdUtils.unionOfdRect(transformedOriginal, boundary), page, true, Arrays.asList(strokes));
                }
                if (OfdUtils.isStampPopup(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                    updateAnnotation(ofdAnnotation);
                }
                // Stretch and revise annotations are fetched again only when their feature is on
                // and the subtype matches. Deletions apply the same rule.
                if (isStretchEnabled() && OfdUtils.isExchangeLike(ofdAnnotation.getSubtype(), ofdAnnotation.getParameters())) {
                    getStetchAnnotation();
                }

                if (isReviseEnabled() && OfdUtils.isRevisionWithoutRect(ofdAnnotation.getSubtype(), ofdAnnotation.getParameters())) {
                    getReviseAnnotation();
                }
            }
        }
        // The page 0 thumbnail notification is sent even when the modification failed.
        if (page == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        return isSuccess;
    }

    /**
     * 清除所有圆形注释
     */
    public void clearCircles() {
        // 通知圆形清除监听器
        if (circleListener2 != null) {
            circleListener2.onClear();
        }
    }

    /**
     * 启用/禁用手写模式
     *
     * @param isActive 是否启用
     */
    public void setHandWriteEnabled(boolean isActive) {
        // 设置内容管理器手写模式
        contentManager.setHandWriteEnabled(isActive);
        // 刷新视图
        refreshView();
    }

    /**
     * 显示注释模型
     *
     * @param model 要显示的注释模型
     */
    public void showAnnotationModel(AnnotationModel model) {
        // 检查顶部布局是否存在
        if (topLayout != null) {
            // 更新文本片段
            topLayout.updateTextFragments(model);
        }
    }

    /**
     * 更新父视图瓦片渲染
     *
     * @param page          页码
     * @param x             视图X坐标
     * @param y             视图Y坐标
     * @param sliceRect     切片矩形
     * @param update        是否更新
     * @param seq           序列号
     * @param clearCache    是否清除缓存
     */
    public void updateParentTile(int page, float x, float y, OFDRectF pdfRect, OFDRectF sliceRect, boolean update, long seq, boolean clearCache) {
        // 检查父视图是否存在
        if (penView != null && penView.getParentView() != null) {
            // 更新父视图瓦片
            penView.renderTile(page, x, y, pdfRect, sliceRect, update, seq, clearCache);
        }
    }

    /**
     * 删除注释，并记录撤销
     *
     * @param page 注释所属页码
     * @param annotId 注释ID
     * @param refresh 是否刷新视图
     * @return 是否删除成功
     */
    public boolean deleteAnnotationWithUndo(int page, long annotId, boolean refresh) {
        // Deletion with undo always goes through deleteAnnotationInternal with recording turned
        // on.
        return deleteAnnotationInternal(page, annotId, refresh, true);
    }

    /**
     * 获取OFD文档的所有Metadata
     *
     * @param flags 标记
     * @return Metadata map
     */
    public Map<String, Object> getAllMetadata2(int flags) {
        if (getDocument() == null) {
            // Returns null when no document is open.
            return null;
        }
        return getDocument().getAllMetadata(flags);
    }

    /**
     * 获取OFD文档的标准Metadata
     *
     * @param flags 标记
     * @return Metadata map
     */
    public Map<String, Object> getStandardMetadata2(int flags) {
        if (getDocument() == null) {
            // Returns null when no document is open.
            return null;
        }
        return getDocument().getStandardMetadata(flags);
    }

    /**
     * 获取文本模式状态
     *
     * @return true表示文本模式开启，false表示关闭
     */
    public boolean isTextMode() {
        return isReadOnly;
    }

    /**
     * 获取只读链接状态
     *
     * @return true表示显示签名，false表示隐藏
     */
    public boolean isReadOnlyLinks() {
        return isSignatureShown;
    }

    /**
     * 修改注释，不记录撤销
     *
     * @param page      页码
     * @param ofdAnnotation 注释对象
     * @return 更新结果
     */
    public boolean modifyAnnotationSilently(int page, OFDAnnotation ofdAnnotation) {
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) {
            return false;
        }
        // Here the previous state is looked up on the annotation's own page, while the change is
        // written to page. No undo entry is recorded, drawRect is never called, and the thumbnail
        // listener is not told.
        OFDAnnotation oldAnnotation = getAnnotationById(ofdAnnotation.getPage(), ofdAnnotation.getId());
        boolean isSuccess = getDocument().modifyAnnotation(page, ofdAnnotation);
        if (isSuccess) {
            if (oldAnnotation != null) {
                //修改注释
                notifyAnnotChanged(page, 3, ofdAnnotation.getId());
                if (annotationListener2 != null) {
                    annotationListener2.onAnnotationAdded(oldAnnotation.getId(), ofdAnnotation);
                }
                if (OfdUtils.isStampPopup(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                    updateAnnotation(ofdAnnotation);
                }
            }
        }
        return isSuccess;
    }

    /**
     * 如果需要，加载页面尺寸
     *
     * @param page      页码
     * @param callback 加载完成回调
     */
    public void loadPageIfNeeded(int page, PageSizeCallback callback) {
        // 获取页面尺寸数据
        float[] size = getMapPagesWH().get(page);
        // 检查是否需要加载
        if (size != null && size[2] == 0.0F) {
            // 加载页面尺寸
            loadPages(Arrays.asList(page), callback);
        } else {
            // 直接触发回调
            if (callback != null) {
                // Pages with no size entry, or whose third size value is already nonzero, are
                // reported ready at once without loading. The callback may be null.
                callback.onSizesReady(Arrays.asList(page));
            }
        }
    }

    /**
     * 设置只读模式
     *
     * @param isReadOnly true为只读，false为可编辑
     */
    public void setReadOnly(boolean isReadOnly) {
        this.signatureMode = isReadOnly;
        // 刷新视图
        refreshView();
    }

    /**
     * 隐藏弹窗
     */
    public void hidePopup() {
        contentManager.hidePopup();
    }

    /**
     * 添加资源，不撤销
     *
     * @param page     页码，从 0 开始
     * @param filePath 图片完全路径
     * @return 资源 id
     */
    public long addResource2(int page, String filePath) {
        // 检查文档是否存在
        if (getDocument() == null) {
            // Returns 0 when no document is open.
            return 0L;
        }
        // 调用文档添加资源
        return getDocument().addResource(page, filePath);
    }

    /**
     * 删除注释（指定页面和注释ID）
     *
     * @param index 页面索引
     * @param annotId 注释ID
     * @param refresh 是否刷新
     * @param recordToolManager 是否记录到toolManager
     * @return 是否删除成功
     */
    public boolean deleteAnnotationInternal(int index, long annotId, boolean refresh, boolean recordToolManager) {
        // When no refresh is requested, queued render tasks are dropped first. This happens even
        // if a later check then stops the deletion.
        if (!refresh) {
            // 清除所有渲染任务
            renderTaskRunner.clearTasks();
        }
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) {
            return false;
        }
        // 清除编辑文本
        if (isEditingAnnotation()) {
            // The open edit box is cleared only when it belongs to the annotation being deleted,
            // matched by both page and id, and only if it holds edit text.
            AnnotationModel model = getAnnotationModel();
            if (model != null && isEditableMode(model.getMode())) {
                if (model.getPage() == index && model.getId() == annotId) {
                    if (model.getEditText() != null) {
                        topLayout.clearEditText();
                    }
                }
            }
        }
        OFDAnnotation ofdAnnotation = getAnnotationById(index, annotId);
        if (ofdAnnotation == null) {
            return false;
        }
        if (!OfdUtils.isAnnotationInView(ofdAnnotation, OFDViewCore.this)) {
            return false;
        }
        boolean isSuccess = getDocument().deleteAnnotation(index, annotId);
        if (isSuccess) {
            if (annotationListener2 != null) {
                annotationListener2.onAnnotationRemoved(ofdAnnotation);
            }
            notifyAnnotChanged(index, 2, annotId);
            List<OFDAnnotation> changedAnnotations = new ArrayList<>();
            changedAnnotations.add(ofdAnnotation);
            // Each kind of annotation finds its linked partner in a different way. A sticky note
            // with a popup uses PopupID. A stamp popup uses its parent's ParentID. A moved path
            // uses ConnectID, looked up on the page stored under "index". Every other kind has no
            // partner.
            OFDAnnotation relatedAnnotation;
            // 删除关联的注释
            if (OfdUtils.isStickyNoteWithPopup(ofdAnnotation.getType(), ofdAnnotation.getSubtype(), ofdAnnotation.getParameters())) {
                long uuId = ofdAnnotation.getLongParameter("PopupID");
                OFDAnnotation ofdAnnotation1 = getDocument().getOFDAnnotationByID(ofdAnnotation.getPage(), uuId);
                relatedAnnotation = ofdAnnotation1;
            } else if (OfdUtils.isStampPopup(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                long uuId = ofdAnnotation.getLongParameter("ParentID");
                OFDAnnotation ofdAnnotation1 = getDocument().getOFDAnnotationByID(ofdAnnotation.getPage(), uuId);
                relatedAnnotation = ofdAnnotation1;
            } else if (OfdUtils.isPathMovedAnnotation(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                relatedAnnotation = getAnnotationById(ofdAnnotation.getIntParameter("index"), ofdAnnotation.getLongParameter("ConnectID"));
            } else {
                relatedAnnotation = null;
            }
            // The partner joins the undo list, the listener call and the redraw only when its own
            // deletion succeeds. If there is no partner or its deletion fails, only the main
            // annotation is recorded.
            if (relatedAnnotation != null
                    && getDocument().deleteAnnotation(relatedAnnotation.getPage(), relatedAnnotation.getId())) {
                if (OfdUtils.isStickyNoteWithPopup(ofdAnnotation.getType(), ofdAnnotation.getSubtype(), ofdAnnotation.getParameters())) {
                    // For a sticky note the popup is placed in front of the note in the undo list.
                    // In every other case the partner goes after the deleted annotation.
                    changedAnnotations.add(0, relatedAnnotation);
                } else {
                    changedAnnotations.add(relatedAnnotation);
                }
                if (annotationListener2 != null) {
                    annotationListener2.onAnnotationRemoved(relatedAnnotation);
                }
                notifyAnnotChanged(relatedAnnotation.getPage(), 2, relatedAnnotation.getId());
                if (refresh) {
                    // The partner's boundary is drawn as stored, without the page transform used
                    // for the main annotation further down.
                    drawRect(relatedAnnotation.getBoundary(), relatedAnnotation.getPage(), false, null);
                }
            }
            // The main annotation and its partner go into one undo entry with code 2, the same
            // code that notifyAnnotChanged receives for deletions.
            if (recordToolManager) {
                toolManager2.recordOfdAnnotations(changedAnnotations, null, 2);
            }
            // 手动刷新批注
            if (refresh) {
                int annotationKind = AnnotationTools.getAnnotationKind(ofdAnnotation);
                Log.e(TAG, "deleteAnnotation:1 " + ofdAnnotation.getBoundary());
                // 转换到视图坐标并规范化矩形
                OFDRectF newRect = PathUtils.transformForPage(ofdAnnotation.getBoundary(), this, ofdAnnotation.getPage(), annotationKind, true);
                float left = Math.min(newRect.left, newRect.right);
                float top = Math.min(newRect.top, newRect.bottom);
                float right = Math.max(newRect.left, newRect.right);
                float bottom = Math.max(newRect.top, newRect.bottom);
                OFDRectF normalizedRect = new OFDRectF(left, top, right, bottom);
                Log.e(TAG, "deleteAnnotation: " + newRect);
                drawRect(normalizedRect, index, false, null);
            }
            String subtype = ofdAnnotation.getSubtype();
            // Deleting a stamp popup also removes its note and reports this page as changed, with
            // a null stroke list.
            if (OfdUtils.isStampPopup(ofdAnnotation.getType(), subtype)) {
                removeNoteById(ofdAnnotation.getPage(), ofdAnnotation.getId());
                Map<Integer, List<NoteStroke>> pageChanges = new HashMap<>();
                pageChanges.put(index, null);
                setPageChanges(pageChanges);
            }
            if (isReviseEnabled() && OfdUtils.isRevisionWithoutRect(subtype, ofdAnnotation.getParameters())) {
                getReviseAnnotation();
            }
            if (isStretchEnabled() && OfdUtils.isExchangeLike(subtype, ofdAnnotation.getParameters())) {
                getStetchAnnotation();
            }
        }
        // Only page 0 notifies the thumbnail listener. It does so whether or not the deletion
        // succeeded.
        if (index == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        return isSuccess;
    }

    /**
     * 获取页面旋转角度
     *
     * @param pageIndex 页码索引
     * @return 旋转角度
     */
    public int getPageRotation(int pageIndex) {
        return contentManager.getPageRotation(pageIndex);
    }

    /**
     * 获取批注文本列表
     *
     * @param annotation 批注对象
     * @return 批注文本列表
     */
    public List<TextFragment> getTextFragments(AnnotationModel annotation) {
        if (topLayout != null) {
            return topLayout.getTextNoteList2(annotation);
        }
        return null;
    }

    /**
     * 获取链接可见性
     *
     * @return true表示链接可见，false表示不可见
     */
    public boolean isLinkVisible() {
        return doubleTabScale;
    }

    /**
     * 获取文本编辑视图状态
     *
     * @return true表示文本编辑视图开启，false表示关闭
     */
    public boolean isTextVisible() {
        return isEditing;
    }

    /**
     * 修改书签
     *
     * @param bookmarkIndex 书签索引
     * @param outlineIndex 大纲索引
     * @param title 书签标题
     * @return 操作是否成功
     */
    public boolean modifyBookMark2(int bookmarkIndex, String outlineIndex, String title) {
        if (getDocument() == null) {
            return false;
        }
        boolean result = getDocument().modifyBookMark(bookmarkIndex, outlineIndex, title);
        if (result) {
            // Pages are redrawn only when the change succeeded and bookmarks are shown.
            if (contentManager.isBookMarkVisible()) {
                refreshPages();
            }
        }
        return result;
    }

    /**
     * 清除所有书签
     */
    public void clearBookMarks() {
        contentManager.clearBookMarks();
    }

    /**
     * 设置内容渲染选项并刷新视图
     *
     * @param enabled 是否启用
     */
    public void setRenderFlag(boolean enabled) {
        contentManager.setRenderFlag(enabled);
        refreshView();
    }

    /**
     * 设置内部脏标记
     *
     * @param dirty2 脏标记
     */
    public void setDirty2(boolean dirty2) {
        this.dirty2 = dirty2;
    }

    /**
     * 处理指定页面
     *
     * @param page 页码
     * @param pages 页码列表
     * @param x X坐标
     * @param y Y坐标
     * @param first 第一个参数
     * @param second 第二个参数
     * @param listener 结果回调
     */
    public void processPages(int page, List<Integer> pages, float x, float y, String first, String second,
                             IndexedResultListener listener) {
        contentManager.processPages(page, pages, x, y, first, second, listener);
    }

    /**
     * 按名称删除注释
     *
     * @param name 注释名称
     * @return 是否删除成功
     */
    public boolean deleteAnnotationByName(String name) {
        // The annotation is found by name and removed through deleteAnnotation2, so the deletion
        // is recorded for undo and the view is redrawn.
        OFDAnnotation ofdAnnotation = getAnnotationByName(name);
        if (ofdAnnotation == null) {
            return false;
        }
        return deleteAnnotation2(ofdAnnotation.getPage(), ofdAnnotation.getId());
    }

    /**
     * 获取页面信息
     *
     * @param pageIndex 页码索引
     * @return 页面信息值
     */
    public int getPageInfo(int pageIndex) {
        return contentManager.getPageInfo(pageIndex);
    }

    /**
     * 获取批注文本列表（从顶部）
     *
     * @param annotation 批注对象
     * @return 批注文本列表
     */
    public List<TextFragment> getTextFragmentsFromTop(AnnotationModel annotation) {
        if (topLayout != null) {
            return topLayout.getTextNoteParaList2(annotation);
        }
        return null;
    }

    /**
     * 获取单页模式状态
     *
     * @return true表示单页模式，false表示连续模式
     */
    public boolean isSinglePageMode() {
        // Only an activePage value of 1 counts as single-page mode.
        return activePage == 1;
    }

    /**
     * 获取缩略图可见性
     *
     * @return true表示缩略图可见，false表示不可见
     */
    public boolean isThumbnailVisible() {
        return isHandWriting;
    }

    /**
     * 添加签名
     *
     * @return 签名结果
     */
    public int addSignature(String seal, String keyName, float signTime, int out, int certificateName,
                           boolean nickName, boolean encryptType, boolean hash, boolean encryptDataOut) {
        return contentManager.addSignature(seal, keyName, signTime, out, certificateName, nickName, encryptType, hash, encryptDataOut);
    }

    /**
     * 设置自动刷新
     *
     * @param autoRefresh 是否自动刷新
     */
    public void setAutoRefresh(boolean autoRefresh) {
        contentManager.setAutoRefresh(autoRefresh);
    }

    /**
     * 设置书签是否启用
     *
     * @param autoDispMode 是否启用
     */
    public void setBookMarkEnabled(boolean autoDispMode) {
        contentManager.setBookMarkEnabled(autoDispMode);
    }

    /**
     * 应用签名样式
     *
     * @param annotation 标注
     */
    public void applySignStyle(AnnotationModel annotation) {
        // A copy of the sign rectangle is scaled, so the stored one keeps its size. With
        // scaleRatio 1.5, a font size of 18 becomes 27 and a left edge of 10 becomes 15.
        RectF signRectF = new RectF(getSignRectF());
        float signFontSize = getSignFontSize();
        // Scaling applies only to mode 39, and only while isSignSizeFollowScale is on.
        if (annotation.getMode() == 39 && isSignSizeFollowScale()) {
            // 字号和签名框按缩放比例调整
            float scaleRatio = annotation.getScaleRatio();
            signFontSize *= scaleRatio;
            signRectF.left *= scaleRatio;
            signRectF.top *= scaleRatio;
            signRectF.right *= scaleRatio;
            signRectF.bottom *= scaleRatio;
        }
        annotation.modifySignName(getUserID(), getSignType(),
                getSignFontColor(), getUserName(), getSignBitmap(), signRectF,
                getSignFormat());
        //设置单行签名
        annotation.setSignSingleLine(getUserID(), isSignSingleLine());
        //设置字号
        annotation.setSignFontSize(getUserID(), signFontSize);
        //设置首字符缩进
        annotation.setSignIndent(getSignIndentation());
        //段后缩进
        annotation.setSignAfterIndent(getSignAfterIndentation());
        //加粗
        annotation.setSignBold(getUserID(), isPageFlipEnabled());
        //斜体
        annotation.setSignItalic(getUserID(), isSignItalic());
    }

    /**
     * 删除注释，不记录撤销，不刷新视图
     *
     * @param index 注释所在页面索引
     * @param annotId 要删除的注释ID
     * @return 删除是否成功
     */
    public boolean deleteAnnotationSimple(int index, long annotId) {
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) {
            return false;
        }
        OFDAnnotation ofdAnnotation = getAnnotationById(index, annotId);
        // This method adds no undo entry, no edit box handling, no view check, no linked deletion
        // and no redraw. Stamp popups drop their note and stamp free text is refreshed.
        boolean isSuccess = getDocument().deleteAnnotation(index, annotId);
        if (isSuccess) {
            if (annotationListener2 != null) {
                annotationListener2.onAnnotationRemoved(ofdAnnotation);
            }
            notifyAnnotChanged(index, 2, annotId);
            if (OfdUtils.isStampPopup(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                removeNote(ofdAnnotation);
            }
            if (OfdUtils.isStampFreeText(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                refreshAnnotation(ofdAnnotation);
            }
        }
        return isSuccess;
    }
}
