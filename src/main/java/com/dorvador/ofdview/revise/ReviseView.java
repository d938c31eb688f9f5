/*
 * A View that shows the document's revise panel. ReviseManager owns the panel state and drawing,
 * and DragManager handles the drag handle; both are created in the constructor. Most public
 * methods forward to ReviseManager and then redraw. A touch sequence that starts on the drag
 * handle goes to DragManager until ACTION_UP. Otherwise, a sequence that starts inside the
 * manager's bounds goes to ReviseManager, and anything else falls through to View. Drawing and
 * size handling are skipped while the core's layout is locked.
 */
package com.dorvador.ofdview.revise;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import animation.AnimationCallback;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.dialog.RemarkEditDialog;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.tools.OfdUtils;

import java.util.List;

/**
 * 绘制校验信息
 */
public class ReviseView extends View {
    private OFDView ofdView;
    /**
     * The maximum panel width is 0 until setReviseMaxWidth is called. DragManager and
     * ReviseRenderer clamp and lay out against it.
     */
    private int maxWidth = 0;
    private ReviseManager reviseManager;
    private DragManager dragManager;
    /**
     * These flags are set on an ACTION_DOWN inside the matching rectangle and cleared on ACTION_UP
     * or whenever the panel is closed. They route every later event of that sequence.
     */
    private boolean touching; //是否在触摸内部
    private boolean dragging; //是否在拖动
    /**
     * The last seen size lets repeated onSizeChanged calls with an unchanged size return early.
     */
    private int lastWidth;
    private int lastHeight;

    public ReviseView(OFDView ofdView, Context context) {
        this(ofdView, context, null);
    }

    public ReviseView(OFDView ofdView, Context context, @Nullable AttributeSet attrs) {
        this(ofdView, context, attrs, 0);
    }

    public ReviseView(OFDView ofdView, Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.ofdView = ofdView;
        initManagers();
    }

    private void initManagers() {
        reviseManager = new ReviseManager(ofdView, this);
        dragManager = new DragManager(this); // 初始化拖动管理器
    }



    public Paint getBorderPaint(boolean connect) {
        return  reviseManager.getBorderPaint(connect);
    }

    public Paint getFillPaint(boolean connect) {

        return reviseManager.getFillPaint(connect);
    }

    /**
     * The panel's open state gates both drawing of the drag handle and all touch routing in
     * onTouchEvent.
     */
    public boolean isParentInteractive() {
        return reviseManager.isOpen(); // 启用状态
    }

    public boolean isReviseEnabled() {
        return isParentInteractive();
    }

    public boolean isReviseActive() {
        return reviseManager.isVisible(); // 是否可见
    }

    public AnnotationModel getConnectAnnotationModel() {
        return reviseManager.getActiveModel(); // 获取当前批注模型
    }

    public void getReviseAnnotation() {
        reviseManager.loadAnnotations();
    }

    public List<AnnotationModel> getReviseAnnotationList() {
        return reviseManager.getAnnotationModels(); // 获取批注列表
    }

    public int getReviseMaxWidth() {
        return maxWidth;
    }

    public float getReviseWidth() {
        return reviseManager.getReviseWidth(); // 当前宽度
    }

    /**
     * The annotation is unhidden by page and id before the animated open, so it is included when
     * the panel shows.
     */
    public void startRevise(int pageNumber, long id) {          //打开校验信息
        reviseManager.setAnnotationHidden(pageNumber, id, false);
        reviseManager.toggleAnimated(true, null);
    }

    /**
     * The x and y arguments are not used. This reloads annotations and zeroes the scroll offset
     * only while the panel is open, and the offset is not touched while layout is locked.
     */
    public void resetOffset(int x,int y) {
        if (isParentInteractive()) {
            getReviseAnnotation();
            if (!ofdView.getOfdViewCore().isLayoutLocked()) {
                reviseManager.setScrollOffset(0f, 0f);
            }
        }
    }

    /**
     * Drawing is suspended during scaling and while a touch is down, and onTouchUp resumes it.
     */
    public void onScaleBegin(PointF focusPoint, float scaleFactor) {
        reviseManager.setDrawingSuspended(true);
    }

    public void onTouchDown(PointF touchPoint) {
        reviseManager.setDrawingSuspended(true);
    }

    public void onTouchUp(PointF touchPoint) {
        reviseManager.setDrawingSuspended(false);
    }
    public void refreshRevise(boolean show, AnimationCallback callback) {
        reviseManager.toggleAnimated(show, callback); // 切换显示/隐藏
    }
    public void invalidateSafely() {
        // invalidate runs only on the UI thread, so other threads schedule the redraw with
        // postInvalidate.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            invalidate(); // 主线程调用 invalidate
        } else {
            postInvalidate(); // 子线程调用 postInvalidate
        }
    }
    public void showRemarkDialog(AnnotationModel annotationModel, boolean isNetwork) {
        RemarkEditDialog remarkEditDialog = new RemarkEditDialog(getContext(), isNetwork);
        remarkEditDialog.setRemarkText(annotationModel.getRemark());
        // The dialog is shown before its window is resized. The window becomes a square 4/5 of the
        // smaller screen side, for example 864 for a 1080x1920 screen.
        remarkEditDialog.show();
        //获取窗体参数
        WindowManager.LayoutParams params = remarkEditDialog.getWindow().getAttributes();
        //调整尺寸
        params.height = params.width = Math.min(OfdUtils.getScreenWidth(getContext()), OfdUtils.getScreenHeight(getContext())) * 4 / 5;
        remarkEditDialog.getWindow().setAttributes(params);  //设置属性
        remarkEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, confirm or cancel, clears the modifying flag and refreshes the
                // view.
                reviseManager.setModifying(false);
                ofdView.getOfdViewCore().refreshView();
            }
        });
        remarkEditDialog.setListener(new RemarkEditDialog.RemarkEditListener() {
            @Override
            public void onCancel() {
                remarkEditDialog.dismiss();
            }

            @Override
            public void onConfirm(String newRemark) {
                if (annotationModel != null) {
                    // An id of 0 means the annotation is only in memory. Its model is edited and
                    // marked modified, and the display refreshed. Otherwise the stored annotation
                    // is fetched by page and id, updated, and written back through
                    // modifyAnnotation2.
                    if (annotationModel.getId() == 0L) {//说明是我刚加的批注，还未存入
                        annotationModel.setRemark(newRemark);
                        annotationModel.setModify(true);
                        ofdView.getOfdViewCore().refreshDisplay();
                    } else {
                        OFDAnnotation ofdAnnotationModel = ofdView.getOfdViewCore().getAnnotationById(annotationModel.getPage(), annotationModel.getId());
                        ofdAnnotationModel.setRemark(newRemark);
                        ofdView.getOfdViewCore().modifyAnnotation2(annotationModel.getPage(), ofdAnnotationModel, true, null);
                    }
                    remarkEditDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode() || ofdView.getOfdViewCore().isLayoutLocked()) return;
        // The panel is drawn before the handle, so the handle appears on top.
        reviseManager.draw(canvas);    // 绘制校验内容
        dragManager.drawHandle(canvas); // 绘制拖动句柄
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (lastWidth == w && lastHeight == h) return;
        lastWidth = w;
        lastHeight = h;
        if (isInEditMode() || ofdView.getOfdViewCore().isLayoutLocked()) return;
        reviseManager.onLayout(w, h, oldw, oldh); // 布局变化处理
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 处理拖动事件
        if (isParentInteractive()) {
            // A drag starts only on an ACTION_DOWN inside the handle rectangle. After that, every
            // event is forwarded to DragManager until ACTION_UP.
            if (event.getAction() == MotionEvent.ACTION_DOWN && OfdUtils.containsEvent(event, dragManager.getHandleRect())) {
                dragging = true;
            }
            if (dragging) {
                dragManager.handleTouch(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dragging = false;
                    return true;
                }
            }
        } else {
            dragging = false;
        }
        // 如果正在拖动，直接返回 true
        if (dragging) {
            return true;
        }
        // 处理其他触摸事件
        if (isParentInteractive()) {
            // A panel touch starts only on an ACTION_DOWN inside the manager's bounds and is
            // handled the same way as a drag.
            if (event.getAction() == MotionEvent.ACTION_DOWN && OfdUtils.containsEvent(event, reviseManager.getBounds())) {
                touching = true;
            }
            if (touching) {
                reviseManager.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touching = false;
                    return true;
                }
            }
        } else {
            touching = false;
        }
        // 如果正在触摸，直接返回 true
        if (touching) {
            return true;
        }
        // 默认处理
        return super.onTouchEvent(event);
    }

    public void handleTap(AnimationCallback callback) {
        reviseManager.collapseRevise(callback); // 处理点击事件
    }

    /**
     * DragManager passes true for a leftward or zero-velocity fling and false for a rightward one.
     */
    public void handleFling(boolean direction, AnimationCallback callback) {
        reviseManager.toggleRevise(direction, callback); // 处理滑动事件
    }
    /*以下是需要给外界的方法*/

    public void setConnectAnnotationModel(AnnotationModel annotationModel, boolean animate) {
        reviseManager.selectAnnotation(annotationModel, animate); // 设置连接批注模型
    }

    public void setOFDViewOffsetXY(float x, float y) {
        reviseManager.setBaseOffsetY(x, y); // 设置偏移
        invalidateSafely();
    }

    public void setReviseMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth; // 设置最大宽度
        // The current width keeps its ratio to the maximum. For example, a new maximum of 600 with
        // ratio 0.5 sets the width to 300.
        float width = maxWidth * reviseManager.getWidthRatio();
        setReviseWidth(width); // 设置当前宽度
    }

    public void setReviseOffsetXY(float x, float y) {
        reviseManager.setScrollOffset(x, y); // 设置偏移
        invalidateSafely();
    }

    public void setReviseWidth(float width) {
        reviseManager.setReviseWidth(width); // 设置当前宽度
    }

}
