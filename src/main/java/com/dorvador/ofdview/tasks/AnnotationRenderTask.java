/*
 * Renders a page's annotation layer into tile bitmaps on one background worker and hands each
 * finished tile to the view core on the main thread. addTask copies the page's note list from the
 * view and queues a request, replacing any queued request for the same page and cacheable flag,
 * then calls wakeWorker. doInBackground renders the queue head without removing it, then removes
 * it under the queue lock and publishes it; a request cleared or replaced in the meantime has its
 * bitmaps recycled instead. onProgressUpdate adds a part only while its document order still
 * matches the core's, then runs the request's callbacks.
 */
package com.dorvador.ofdview.tasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.AsyncTask;

import animation.NoteStroke;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.widgets.note.NoteAnnotationRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 注释渲染任务类
 * 继承自 {@link AsyncTask}，在后台线程中渲染 OFD 文档页面上的注释层
 * （包括折叠注释、图片注释等）。
 */
public class AnnotationRenderTask extends AsyncTask<Void, AnnotationRenderTask.AnnotationRenderRequest, Void> {
    /**
     * 日志标签，用于 {@link DebugLogger} 打印调试信息
     */
    private static final String logTag = "RenderingAsyncTask";
    /**
     * 查看器主控件引用，用于获取页面信息和注释数据
     */
    private OFDView view;
    /**
     * 注释绘制使用的画笔
     */
    private Paint paint;
    /**
     * 待渲染的注释任务队列，使用同步列表保证线程安全
     */
    private final List<AnnotationRenderRequest> pendingTasks;
    /**
     * 画布过滤器，开启抗锯齿和双线性滤波以提高注释渲染质量
     */
    private PaintFlagsDrawFilter drawFilter;

    /**
     * 构造注释渲染任务
     *
     * @param view 查看器主控件引用
     */
    public AnnotationRenderTask(OFDView view) {
        this.view = view;
        this.paint = new Paint();
        // The list's own monitor guards the multi-step scans in addTask and doInBackground, and is
        // also the lock for wait/notify in waitForWork and wakeWorker.
        pendingTasks = Collections.synchronizedList(new ArrayList<AnnotationRenderRequest>());
        // Clears no paint flags and forces anti-aliasing and bitmap filtering on every draw made
        // through a canvas that uses this filter.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * 渲染一个注释片段
     * <p>
     * 创建分块 PagePart，并在其内容位图上逐条绘制该页的注释。
     *
     * @param task 注释渲染请求
     * @return 渲染完成的 PagePart，创建失败时返回 null
     */
    private PagePart renderPart(AnnotationRenderRequest task) {
        /*创建目标区域大小的bitmap*/
        PagePart part = OfdUtils.createPagePart(view, task.cacheable, task.clipRect, task.pageIndex, task.zoom, task.ratio, task.renderId, task.docOrder);
        // A null part from OfdUtils.createPagePart is returned unchanged, and the worker then
        // drops the request.
        if (part != null) {
            Bitmap bitmap = part.getContentBitmap();

            try {
                // For cacheable tiles the live zoom cancels out, since 0.5 / zoom × zoom is 0.5.
                // With definition 2 the factor is 1.0 at any zoom, while a live tile at zoom 3
                // gets 2 × 3 = 6.
                float zoomRatio = task.cacheable ? 0.5f / view.getZoom() : 1;
                float zoom = zoomRatio * view.getDefinition() * view.getZoom();
                OFDRectF tileRect = task.clipRect;
                /*注释层*/
                Canvas canvas = new Canvas(bitmap);
                canvas.setDrawFilter(drawFilter);

                // In handwriting mode the page is drawn relative to its content box, so the origin
                // moves back by the box's top-left corner, scaled to tile pixels.
                if (view.getOfdViewCore().isHandWriteEnabled()) {
                    PageWH size = view.getPageInfoMap().get(task.pageIndex);
                    if (size != null) {
                        canvas.translate(-size.getContentBox().left * part.getScale(), -size.getContentBox().top * part.getScale());
                    }
                }

                // Moves the tile's top-left corner to the canvas origin. clipRect is normalized,
                // so task.zoom 1000, left 0.25 and a factor of 1.0 give a shift of -250 px; the
                // vertical shift uses ratio in place of zoom.
                canvas.translate(-task.zoom * tileRect.left * zoom, -task.ratio * tileRect.top * zoom);
                drawAnnotations(canvas, task.annotations, part.getScale());
            } catch (Exception ex) {
                // A drawing error is only logged. The part is still returned and published with
                // whatever was drawn before the failure.
                DebugLogger.info(logTag, "proceed:" + "Exception=" + ex.getMessage());
                ex.printStackTrace();
            }
        }
        return part;
    }

    /**
     * 等待工作任务
     * <p>
     * 将线程挂起直到有新的渲染任务入队时被唤醒。
     *
     * @return true 表示成功唤醒并继续执行，false 表示被中断
     */
    private boolean waitForWork() {
        // Waits at most once, and only when the queue is empty. If a request arrived after the
        // inner loop broke, it returns at once so the outer loop handles that request.
        try {
            synchronized (pendingTasks) {
                if (pendingTasks.isEmpty()) {
                    // The queue lock is released while blocked; a notify from wakeWorker or an
                    // interrupt ends the wait.
                    pendingTasks.wait();
                }
            }
        } catch (InterruptedException e) {
            // An interrupt, such as the one from AsyncTask.cancel(true), makes doInBackground
            // return and ends the worker.
            return false;
        }
        return true;
    }

    /**
     * 添加（提交）页面某区域注释渲染任务至异步队列
     * <p>
     * 如果队列中已存在同一页码和缓存状态的任务，则替换并合并其回调列表。
     * 提交后唤醒后台线程开始或继续渲染。
     *
     * @param page               页码
     * @param zoom               缩放比例
     * @param ratio              页面高与宽的比例
     * @param clipRect           相交矩形区域
     * @param pageRect           页面矩形区域
     * @param cacheable          是否缓存
     * @param renderId           渲染ID
     * @param annotationRenderCbs 注释渲染完成回调列表
     */
    public void addTask(int page, float zoom, float ratio, final OFDRectF clipRect, OFDRectF pageRect, boolean cacheable, long renderId, List<NoteStroke> annotationRenderCbs) {
        DebugLogger.info(logTag, "addRenderingTask:" + "page=" + page);

        // The page's notes are copied into a new list, so later additions or removals in the
        // view's list don't change a queued request.
        List<AnnotationModel> annotationList = new ArrayList<>();
        List<AnnotationModel> mapAnnotations = view.getMapNotes().get(page);
        if (mapAnnotations != null) {
            annotationList.addAll(mapAnnotations);
        }
        // The request stores the core's current document order, which the worker and
        // onProgressUpdate compare against to drop results for a document that has since changed.
        AnnotationRenderRequest task = new AnnotationRenderRequest(annotationList, zoom, ratio, clipRect, pageRect, page, cacheable, renderId, view.getOfdViewCore().isAutoTurnPage(), annotationRenderCbs, view.getOfdViewCore().getDocOrder());
        /*取消挂起的任务*/
        synchronized (pendingTasks) {
            AnnotationRenderRequest task2 = null;
            // Every insertion first removes a match, so the queue holds at most one request per
            // page and cacheable flag.
            for (int i = 0; i < pendingTasks.size(); i++) {
                if (pendingTasks.get(i).pageIndex == task.pageIndex &&
                        pendingTasks.get(i).cacheable == task.cacheable) {
                    task2 = pendingTasks.get(i);
                }
            }
            if (task2 != null) {
                // The older request is dropped but its callbacks carry over. They are appended to
                // the caller's list, which is already this request's list, or adopted directly
                // when the caller passed null; for example, old [a] and new [b] give [b, a].
                pendingTasks.remove(task2);
                if (task2.callbacks != null) {
                    if (annotationRenderCbs != null) {
                        annotationRenderCbs.addAll(task2.callbacks);
                    } else {
                        task.callbacks = task2.callbacks;
                    }
                }
            }
            DebugLogger.info(logTag, "addRenderingTask:" + "list=" + pendingTasks.size());
            pendingTasks.add(task);
        }
        // Notifies after the lock above is released. If the worker is busy rendering, the notify
        // finds no waiter and the request is picked up on the next inner-loop pass.
        wakeWorker();
    }

    /**
     * 后台执行线程
     * <p>
     * 循环从任务队列取出任务并执行渲染，直到任务队列为空则挂起等待。
     */
    @Override
    protected Void doInBackground(Void... params) {
        // The outer loop keeps the worker alive across empty queues by waiting. The inner loop
        // takes requests one at a time from the head.
        while (!isCancelled()) {
            while (true) {
                AnnotationRenderRequest task = null;
                synchronized (pendingTasks) {
                    if (pendingTasks.isEmpty()) {
                        break;
                    } else {
                        // The head is read but left queued, so addTask or clearTasks can still
                        // remove it while it renders; the remove below tells whether it survived.
                        task = pendingTasks.get(0);
                    }
                }
                if (task != null) {
                    PagePart part = null;
                    if (isCancelled()) {
                        part = null;
                    } else {
                        // Rendering runs outside the lock, so addTask is never blocked by a long
                        // draw.
                        part = renderPart(task);
                    }
                    DebugLogger.info(logTag, "doInBackground:" + "part=" + part);
                    synchronized (pendingTasks) {
                        if (part != null) {
                            // remove returns false when the request was cleared or replaced during
                            // rendering; its bitmaps are then recycled rather than published.
                            if (pendingTasks.remove(task)) {
                                // The result travels on the request, so onProgressUpdate gets both
                                // the part and the callbacks.
                                task.part = part;
                                publishProgress(task);
                            } else {
                                OfdUtils.recycleBitmap(part.getContentBitmap());
                                OfdUtils.recycleBitmap(part.getAnnotBitmap());
                            }
                        } else {
                            pendingTasks.remove(task);
                        }
                    }
                    if (part == null) {
                        // After a null result the worker leaves this loop and waits for the next
                        // wake only if no requests are queued.
                        break;
                    }
                }
            }
            // 队列为空时挂起，等待新的任务
            if (!waitForWork()) {
                return null;
            }
        }
        return null;
    }

    /**
     * 绘制注释层
     * <p>
     * 遍历页面注释列表，跳过不可见用户的注释和未折叠的置顶注释，
     * 将折叠注释及模式 50（加载图片资源）、模式 51 的注释绘制到画布上。
     *
     * @param canvas      要绘制的画布
     * @param annotations 页面注释列表
     * @param imageScale  图片缩放比例
     */
    public void drawAnnotations(Canvas canvas, List<AnnotationModel> annotations, float imageScale) {
        // Without a loaded document the canvas is left untouched.
        if (view.getDocument() == null) {
            return;
        }
        if (annotations == null) {
            return;
        }
        for (int i = 0; i < annotations.size(); i++) {
            AnnotationModel annotation = annotations.get(i);
            // Notes whose author is not visible under the core's user filter are skipped.
            if (!OfdUtils.isUserVisible(view.getOfdViewCore(), annotation.getUserId())) {
                continue;
            }
            // Top-sticky notes are drawn into this layer only when folded.
            if (annotation.isTopSticky() && !annotation.isFold()) {
                continue;
            }

            // A new matrix for each note scales note coordinates by imageScale, the part's scale.
            Matrix matrix = new Matrix();
            matrix.setScale(imageScale, imageScale);
            // Folded notes are drawn whatever their mode. Among unfolded notes only modes 50 and
            // 51 reach the renderer, and any other mode is skipped.
            if (annotation.isFold()) {
                NoteAnnotationRenderer.getInstance(view.getContext()).draw(canvas, annotation, paint, matrix, imageScale, null, true, false);
            } else {
                if (annotation.getMode() == 50) {
                    // Mode 50 loads the note's image from the document on each draw and recycles
                    // it right after, so every render fetches it again.
                    Bitmap bitmap = view.getDocument().getImageResource(annotation.getPage(), annotation.getId());
                    // 检查位图是否有效，避免绘制 recycled 位图
                    if (bitmap != null && !bitmap.isRecycled()) {
                        NoteAnnotationRenderer.getInstance(view.getContext()).draw(canvas, annotation, paint, matrix, imageScale, bitmap, true, false);
                        OfdUtils.recycleBitmap(bitmap);
                    } else {
                        // A missing or recycled image still draws the note, only without its
                        // bitmap.
                        NoteAnnotationRenderer.getInstance(view.getContext()).draw(canvas, annotation, paint, matrix, imageScale, null, true, false);
                    }
                } else if (annotation.getMode() == 51) {
                    NoteAnnotationRenderer.getInstance(view.getContext()).draw(canvas, annotation, paint, matrix, imageScale, null, true, false);
                }
            }
        }
    }

    /**
     * 在主线程处理渲染完成的注释片段
     * <p>
     * 将渲染结果设置到视图中显示，并执行关联的渲染完成回调。
     *
     * @param part 渲染完成的注释任务
     */
    @Override
    protected void onProgressUpdate(AnnotationRenderTask.AnnotationRenderRequest... part) {
        // Each publishProgress call passes one request, so only the first element is read.
        AnnotationRenderRequest task = part[0];
        try {
            // Checked again here because the document may change between publishProgress on the
            // worker and this call on the main thread. Stale parts are recycled.
            if (task.docOrder == view.getOfdViewCore().getDocOrder()) {
                view.getOfdViewCore().addPagePart(task.part, false, false);
            } else {
                if (task.part != null) {
                    task.part.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callbacks run even when the part was stale and recycled, and even after addPagePart
        // threw, because the try block ends above.
        if (task.callbacks != null) {
            for (NoteStroke callback : task.callbacks) {
                callback.refreshSticky();
            }
        }
    }

    /**
     * 清空所有待渲染的注释任务
     */
    public void clearTasks() {
        DebugLogger.info(logTag, "removeAllTasks:");
        synchronized (pendingTasks) {
            // Clearing does not stop a render already in progress. Its later remove fails and the
            // finished bitmaps are recycled.
            pendingTasks.clear();
        }
    }

    /**
     * 唤醒等待中的工作线程，开始或继续渲染注释任务
     */
    public void wakeWorker() {
        synchronized (pendingTasks) {
            // notify wakes one waiter, the single worker thread blocked in waitForWork.
            pendingTasks.notify();
        }
    }

    /**
     * 注释渲染请求数据类
     * <p>
     * 封装注释渲染所需的所有参数，包括注释列表、页码、缩放参数、裁剪区域等。
     */
    protected class AnnotationRenderRequest {
        /**
         * 待渲染的页码（所属页码）
         */
        int pageIndex;
        /**
         * 渲染时采用的缩放比例
         */
        float zoom;
        /**
         * 页面的高宽比例
         */
        float ratio;
        /**
         * 渲染输出到 Bitmap 的裁剪矩形（页面归一化比例坐标）
         */
        OFDRectF clipRect;
        /**
         * 页面矩形区域
         */
        OFDRectF pageRect;
        /**
         * 创建请求时视图的全页模式状态
         */
        boolean fullPage;
        /**
         * 是否为缓存渲染请求
         */
        boolean cacheable;
        /**
         * 本页需要渲染的注释列表
         */
        List<AnnotationModel> annotations;
        /**
         * 渲染完成后需执行的回调列表（结果交给视图后逐条调用）
         */
        List<NoteStroke> callbacks;
        /**
         * 渲染结果 {@link PagePart} 实例，在 renderPart 完成后赋值（后台线程设置）
         */
        PagePart part;
        /**
         * 渲染批次标识
         */
        long renderId;
        /**
         * 文档序号，用于判断渲染结果是否过期
         */
        long docOrder;

        /**
         * 构造注释渲染请求
         *
         * @param annotations   页面注释列表
         * @param zoom          缩放比例
         * @param ratio         页面高宽比
         * @param clipRect      裁剪矩形（归一化坐标）
         * @param pageRect      页面矩形
         * @param pageIndex     页码
         * @param cacheable     是否可缓存
         * @param renderId      渲染批次标识
         * @param fullPage      全页模式状态
         * @param callbacks     渲染完成回调列表
         * @param docOrder 文档序号
         */
        AnnotationRenderRequest(List<AnnotationModel> annotations, float zoom, float ratio, final OFDRectF clipRect, OFDRectF pageRect, int pageIndex, boolean cacheable, long renderId, boolean fullPage, List<NoteStroke> callbacks, long docOrder) {
            this.pageIndex = pageIndex;
            this.zoom = zoom;
            this.ratio = ratio;
            this.clipRect = clipRect;
            this.pageRect = pageRect;
            this.renderId = renderId;
            // addTask fills fullPage from the core's auto-turn-page flag.
            this.fullPage = fullPage;
            this.cacheable = cacheable;
            this.annotations = annotations;
            // The callback list is held by reference, so addTask's merge of older callbacks into
            // the caller's list shows up here.
            this.callbacks = callbacks;
            this.docOrder = docOrder;
        }
    }
}
