/*
 * Renders handwriting strokes into tile bitmaps on one background worker and hands them to the
 * view core on the main thread. Drawing uses one of two modes set beforehand. useStrokeBitmaps
 * stores four helper bitmaps and a bounds rect for mode 0, the default, and usePenTiles stores
 * four texture arrays for mode 1. addTask flags the page's existing pen parts as discarded, copies
 * all pen paths and queues a request that replaces any queued one with the same page and cacheable
 * flag. The worker publishes a result only if it is still queued and belongs to the current
 * document, and onProgressUpdate merges it with a discarded temporary part before adding it.
 */
package com.dorvador.ofdview.tasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.PenWriteView;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.pen.PenDrawUtils;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 笔迹渲染任务类
 * 继承自 {@link AsyncTask}，负责在后台线程中将手写笔迹路径绘制到
 * {@link Bitmap} 上，以供 {@link com.dorvador.ofdview.OFDView} 通过叠加方式显示。
 * 该任务是笔迹层渲染（{@link #renderPart}）与 UI 更新（{@link #onProgressUpdate}）之间
 * 的桥梁，独立于页面渲染任务，拥有独立的渲染队列。
 */
public class PenRenderTask extends AsyncTask<Void, PenRenderTask.PenPartResult, Void> {
    /**
     * 日志标签，用于 {@link DebugLogger} 打印调试信息
     */
    private static final String logTag = "RenderingAsyncTask";
    /**
     * 查看器主控件引用，用于获取页面信息和笔迹数据
     */
    private OFDView view;
    /**
     * 待渲染的笔迹任务队列，使用同步列表保证线程安全
     */
    private final List<PenRenderRequest> pendingTasks;
    /**
     * 笔迹模式：0 = 位图模式（{@link #useStrokeBitmaps}），1 = 纹理模式（{@link #usePenTiles}）
     */
    private int mode;
    /**
     * 位图模式使用的位图
     */
    private Bitmap cacheBitmap;
    /**
     * 位图模式使用的位图，其尺寸决定 {@link #bounds}
     */
    private Bitmap strokeBitmap;
    /**
     * 位图模式使用的位图
     */
    private Bitmap annotBitmap;
    /**
     * 位图模式使用的位图
     */
    private Bitmap eraserBitmap;
    /**
     * 位图模式：笔迹位图的绘制矩形区域
     */
    private Rect bounds;
    /**
     * 纹理模式：四组笔迹纹理位图
     */
    private Bitmap[] tilesA = new Bitmap[3];
    /**
     * tilesB to tilesD start, like tilesA, as empty three-slot arrays until usePenTiles replaces
     * all four.
     */
    private Bitmap[] tilesB = new Bitmap[3];
    private Bitmap[] tilesC = new Bitmap[3];
    private Bitmap[] tilesD = new Bitmap[3];

    /**
     * 画布抗锯齿过滤器，启用 ANTI_ALIAS_FLAG 和 FILTER_BITMAP_FLAG 提高笔迹渲染质量
     */
    private PaintFlagsDrawFilter drawFilter;
    /**
     * 笔迹绘制使用的画笔对象，复用以减少内存分配
     */
    private Paint paint;

    /**
     * 构造笔迹渲染任务
     *
     * @param view 查看器主控件引用
     */
    public PenRenderTask(OFDView view) {
        this.view = view;
        // Its monitor guards the queue scans and also serves as the worker's wait/notify lock.
        pendingTasks = Collections.synchronizedList(new ArrayList<PenRenderRequest>());
        this.drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // One Paint is shared by every stroke drawn on the worker thread.
        this.paint = new Paint();
    }

    /**
     * 绘制笔迹片段
     * <p>
     * 根据当前渲染模式（位图 / 纹理），将页面的笔迹路径绘制到分块 {@link Bitmap} 上。
     * 绘制异常时只记录日志，不影响整体渲染队列的继续处理。
     *
     * @param task 笔迹渲染请求
     * @return 渲染完成的 {@link PagePart}，无法创建或无画布时返回 null
     */
    private PagePart renderPart(PenRenderRequest task) {
        // A null part is returned unchanged, and so is a part with no content canvas; either way
        // the worker drops the request.
        PagePart part = OfdUtils.createPagePart(view, task.cacheable, task.clipRect, task.pageIndex, task.zoom, task.ratio, task.renderId, task.docOrder);
        if (part != null) {
            Canvas canvas = part.getContentCanvas();
            if (canvas == null) {
                return null;
            }
            try {
                // Cacheable tiles get 0.5 × definition whatever the zoom. With definition 2 the
                // factor is 1.0, while a live tile at zoom 3 gets 6.
                float zoomRatio = task.cacheable ? 0.5f / view.getZoom() : 1;
                float zoom = zoomRatio * view.getDefinition() * view.getZoom();
                OFDRectF tileRect = task.clipRect;
                List<OneStroke> paths = task.strokes;

                canvas.setDrawFilter(drawFilter);

                // In handwriting mode strokes are placed relative to the content box, so its
                // top-left corner, scaled by the part's scale, is shifted out.
                if (view.getOfdViewCore().isHandWriteEnabled()) {
                    PageWH size = view.getPageInfoMap().get(task.pageIndex);
                    if (size != null) {
                        canvas.translate(-size.getContentBox().left * part.getScale(), -size.getContentBox().top * part.getScale());
                    }
                }

                // Brings the tile's normalized top-left corner to the origin. task.zoom 1000, left
                // 0.25 and a factor of 1.0 shift by -250 px; the vertical part uses ratio.
                canvas.translate(-task.zoom * tileRect.left * zoom, -task.ratio * tileRect.top * zoom);
                // Mode 0 needs useStrokeBitmaps to have been called, because bounds is only set
                // there. A mode other than 0 or 1 leaves the tile undrawn.
                if (mode == 0) {
                    PenDrawUtils.drawStrokePaths(canvas, paths, part.getScale(), task.pageIndex, paint, cacheBitmap, strokeBitmap, annotBitmap, eraserBitmap, bounds);
                } else if (mode == 1) {
                    PenDrawUtils.drawTexturedStrokes(canvas, paths, part.getScale(), task.pageIndex, paint, tilesA, tilesB, tilesC, tilesD);
                }
            } catch (Exception ex) {
                // Errors are logged and the part is still returned, so it may be published half
                // drawn.
                DebugLogger.info(logTag, "proceed:" + "Exception=" + ex.getMessage());
                ex.printStackTrace();
            }
        }
        return part;
    }

    /**
     * 等待工作任务
     *
     * @return true 表示成功唤醒并继续执行，false 表示被中断
     */
    private boolean waitForWork() {
        // Blocks only when the queue is empty and only once; a request added since the inner loop
        // broke is processed without waiting.
        try {
            synchronized (pendingTasks) {
                if (pendingTasks.isEmpty()) {
                    pendingTasks.wait();
                }
            }
        } catch (InterruptedException e) {
            // An interrupt, such as the one from cancel(true), makes doInBackground return.
            return false;
        }
        return true;
    }

    /**
     * 笔迹渲染片段添加到异步队列
     *
     * @param page      页码
     * @param zoom      缩放比例
     * @param ratio     页面高与宽的比例
     * @param clipRect  相交的矩形区域
     * @param pageRect  页面矩形区域
     * @param cacheable 是否缓存
     * @param renderId  渲染ID
     * @param eraser    是否为橡皮擦
     */
    public void addTask(int page, float zoom, float ratio, final OFDRectF clipRect, OFDRectF pageRect, boolean cacheable, long renderId, boolean eraser) {
        // Flags the page's current pen part in the cache manager as discarded; the cached pen part
        // below gets the same flag.
        PagePart part = view.getCacheManager().getPenPart(page);
        if (part != null) {
            /*取消原来的任务*/
            part.setDiscard(true);
        }

        PagePart part2 = view.getCacheManager().getPenCachePart(page);
        if (part2 != null) {
            /*取消原来的任务*/
            part2.setDiscard(true);
        }

        // Copies all of the view's pen paths, not only this page's; pageIndex is passed along with
        // them to the drawing utilities.
        List<OneStroke> paths = new ArrayList();
        paths.addAll(view.getPenPaths());
        // The core's auto-turn-page flag is stored as fullPage, along with the current document
        // order for staleness checks.
        PenRenderRequest task = new PenRenderRequest(paths, zoom, ratio, clipRect, pageRect, page, cacheable, renderId, view.getOfdViewCore().isAutoTurnPage(), eraser, view.getOfdViewCore().getDocOrder());
        /*取消挂起的任务*/
        synchronized (pendingTasks) {
            PenRenderRequest penPartRequest = null;
            // Every insertion first removes its match, so at most one request per page and
            // cacheable flag is queued. Nothing from the replaced request is carried over.
            for (int i = 0; i < pendingTasks.size(); i++) {
                if (pendingTasks.get(i).pageIndex == task.pageIndex &&
                        pendingTasks.get(i).cacheable == task.cacheable) {
                    penPartRequest = pendingTasks.get(i);
                }
            }
            if (penPartRequest != null) {
                pendingTasks.remove(penPartRequest);
            }
            DebugLogger.info(logTag, "addRenderingTask:" + "list=" + pendingTasks.size());
            pendingTasks.add(task);
        }
        // Notifies after the lock is released. If the worker is busy, the request is picked up on
        // its next loop pass.
        wakeWorker();
    }

    /**
     * 后台执行线程
     * 循环从待渲染队列中取出任务，调用 {@link #renderPart} 完成渲染，
     * 通过 {@link #publishProgress} 将结果发送回主线程；队列为空时挂起等待。
     *
     * @return null
     */
    @Override
    protected Void doInBackground(Void... params) {
        while (!isCancelled()) {
            while (true) {
                PenRenderRequest task = null;
                synchronized (pendingTasks) {
                    if (pendingTasks.isEmpty()) {
                        break;
                    } else {
                        // The head stays queued while it renders, so addTask and clearTasks can
                        // still drop it.
                        task = pendingTasks.get(0);
                    }
                }
                if (task != null) {
                    PagePart part = null;
                    if (isCancelled()) {
                        part = null;
                    } else {
                        // Rendering runs outside the lock, so addTask does not wait for a long
                        // draw.
                        part = renderPart(task);
                    }
                    DebugLogger.info(logTag, "doInBackground:" + "part=" + part);
                    synchronized (pendingTasks) {
                        if (part != null) {
                            // A failed remove means the request was replaced or cleared during
                            // rendering, so its bitmaps are recycled.
                            if (pendingTasks.remove(task)) {
                                // Stale-document results are recycled here, and onProgressUpdate
                                // checks again because the document may change before delivery.
                                if (task.docOrder == view.getOfdViewCore().getDocOrder()) {
                                    publishProgress(new PenPartResult(part, task.eraser));
                                } else {
                                    OfdUtils.recycleBitmap(part.getContentBitmap());
                                    OfdUtils.recycleBitmap(part.getAnnotBitmap());
                                }
                            } else {
                                OfdUtils.recycleBitmap(part.getContentBitmap());
                                OfdUtils.recycleBitmap(part.getAnnotBitmap());
                            }
                        } else {
                            // A null result removes the request, so it is not retried. The worker
                            // then waits only if the queue is empty.
                            pendingTasks.remove(task);
                        }
                    }
                    if (part == null) {
                        // After a null result, waitForWork returns at once if requests remain, so
                        // those are still processed.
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
     * 纹理模式：设置四组笔迹纹理位图
     *
     * @param bitmapsA 第一组纹理位图
     * @param bitmapsB 第二组纹理位图
     * @param bitmapsC 第三组纹理位图
     * @param bitmapsD 第四组纹理位图
     */
    public void usePenTiles(Bitmap[] bitmapsA, Bitmap[] bitmapsB, Bitmap[] bitmapsC, Bitmap[] bitmapsD) {
        // Switches renderPart to the textured drawing path. Bitmaps stored by useStrokeBitmaps are
        // kept but not passed to drawing while mode is 1.
        this.mode = 1;

        this.tilesA = bitmapsA;
        this.tilesB = bitmapsB;
        this.tilesC = bitmapsC;
        this.tilesD = bitmapsD;
    }

    /**
     * 位图模式：设置绘制笔迹所用的位图，并按 bitmap 的尺寸计算绘制范围
     *
     * @param cacheBitmap  位图一
     * @param bitmap       位图二，决定绘制范围
     * @param annotBitmap  位图三
     * @param eraserBitmap 位图四
     */
    public void useStrokeBitmaps(Bitmap cacheBitmap, Bitmap bitmap, Bitmap annotBitmap, Bitmap eraserBitmap) {
        this.mode = 0;

        this.cacheBitmap = cacheBitmap;
        this.strokeBitmap = bitmap;
        this.annotBitmap = annotBitmap;
        this.eraserBitmap = eraserBitmap;
        // bounds spans the whole stroke bitmap, for example from 0,0 to 1080,1920 for a 1080×1920
        // bitmap, so the bitmap passed in must not be null.
        this.bounds = new Rect(0, 0, strokeBitmap.getWidth(), strokeBitmap.getHeight());
    }

    /**
     * 在主线程处理渲染完成的笔迹片段
     * 将渲染结果通过 {@link com.dorvador.ofdview.OFDView#onPenPartRendered} 设置到视图中显示。
     *
     * @param partResult 渲染完成的笔迹结果
     */
    @Override
    protected void onProgressUpdate(PenPartResult... partResult) {
        try {

            PenPartResult result = partResult[0];

            if (result == null) {
                return;
            }

            // Results from an earlier document are recycled instead of added.
            if (result.part.getDocOrder() == view.getOfdViewCore().getDocOrder()) {

                // Temporary pen parts exist only on a PenWriteView, so the instanceof check gates
                // the merge.
                if (view.getPenWriteView() != null && view.getPenWriteView() instanceof PenWriteView) {

                    PagePart tempPart = ((PenWriteView) view.getPenWriteView())
                        .getTempPenParts().get(result.part.getPage());

                    // A temporary part for this page that has been flagged discarded is merged
                    // into the new result and then removed, so it is merged only once.
                    if (tempPart != null && tempPart.isDiscard()) {
                        OfdUtils.mergePagePart(result.part, tempPart);
                        ((PenWriteView) view.getPenWriteView()).getTempPenParts().remove(Integer.valueOf(tempPart.getPage()));
                    }
                }

                // The second flag is true here, whereas AnnotationRenderTask passes false.
                view.getOfdViewCore().addPagePart(result.part, true, false);
            } else {
                if (result.part != null) {
                    result.part.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空所有待渲染的笔迹任务
     */
    public void clearTasks() {
        DebugLogger.info(logTag, "removeAllTasks:");
        synchronized (pendingTasks) {
            // A render already in progress continues; its remove then fails and the bitmaps are
            // recycled.
            pendingTasks.clear();
        }
    }

    /**
     * 唤醒等待中的工作线程，开始或继续渲染笔迹任务
     */
    public void wakeWorker() {
        synchronized (pendingTasks) {
            // Wakes the single worker if it waits in waitForWork. Otherwise the notify has no
            // effect, and the request is found on the next pass.
            pendingTasks.notify();
        }
    }

    /**
     * 笔迹渲染结果封装类
     * 将渲染完成的 {@link PagePart} 和是否为橡皮擦标记打包传递给 {@link #onProgressUpdate}。
     */
    public class PenPartResult {
        /**
         * 渲染结果对象，包含完成的 Bitmap 分块数据
         */
        PagePart part;
        /**
         * 是否为橡皮擦
         */
        boolean isFinal;

        /**
         * 构造笔迹片段渲染结果
         *
         * @param part    渲染完成的分块
         * @param isFinal 是否为橡皮擦
         */
        public PenPartResult(PagePart part, boolean isFinal) {
            this.part = part;
            // isFinal receives the request's eraser flag.
            this.isFinal = isFinal;
        }
    }

    /**
     * 笔迹渲染请求数据类
     * 封装笔迹渲染所需的所有参数，包括笔迹列表、页码、缩放参数、裁剪区域等。
     */
    private class PenRenderRequest {
        /**
         * 待渲染笔迹的页码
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
         * 渲染输出到分块 Bitmap 的裁剪矩形（页面归一化比例坐标）
         */
        OFDRectF clipRect;
        /**
         * 页面矩形区域
         */
        OFDRectF pageRect;
        /**
         * 是否为缓存渲染请求
         */
        boolean cacheable;
        /**
         * 渲染批次标识
         */
        long renderId;
        /**
         * 创建请求时视图的全页模式状态
         */
        boolean fullPage;
        /**
         * 待渲染的笔迹路径列表
         */
        List<OneStroke> strokes;
        /**
         * 是否为橡皮擦
         */
        boolean eraser;
        /**
         * 文档序号，在主线程 {@link PenRenderTask#addTask} 时传入，
         * 用于后台线程判断渲染结果是否已经过期，过期时回收结果
         */
        long docOrder;

        /**
         * 构造笔迹渲染请求
         *
         * @param strokes   笔迹列表
         * @param zoom      缩放比例
         * @param ratio     页面高宽比
         * @param clipRect  裁剪矩形（归一化坐标）
         * @param pageRect  页面矩形
         * @param pageIndex 页码
         * @param cacheable 是否可缓存
         * @param renderId  渲染批次标识
         * @param fullPage  全页模式状态
         * @param eraser    是否为橡皮擦
         * @param docOrder  文档序号
         */
        PenRenderRequest(List<OneStroke> strokes, float zoom, float ratio, final OFDRectF clipRect, OFDRectF pageRect, int pageIndex, boolean cacheable, long renderId, boolean fullPage, boolean eraser, long docOrder) {
            this.pageIndex = pageIndex;
            this.zoom = zoom;
            this.ratio = ratio;
            this.clipRect = clipRect;
            this.pageRect = pageRect;
            this.renderId = renderId;
            // addTask fills fullPage from the core's auto-turn-page flag.
            this.fullPage = fullPage;
            this.cacheable = cacheable;
            // The stroke list is the copy made in addTask, so later additions or removals in the
            // view's path list don't alter it.
            this.strokes = strokes;
            this.eraser = eraser;
            this.docOrder = docOrder;
        }
    }

}
