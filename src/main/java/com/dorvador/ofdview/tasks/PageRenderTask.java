/*
 * Renders page content tiles on one background worker and delivers each finished tile to the view
 * core on the main thread. addTask always queues a tile request, while addUniqueTask skips a
 * request equal to one already queued; both then call wakeWorker. The worker renders the queue
 * head in renderPart. It uses a cached PNG for cacheable requests when one exists, and otherwise
 * asks the document to render a crop with annotation filters. A result is published only if its
 * request is still queued and its document order still matches the core's; any other result has
 * its bitmaps recycled.
 */
package com.dorvador.ofdview.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.tools.OfdUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * OFD 页面渲染任务（{@link AsyncTask}）
 * <p>
 * 负责将页面的局部矩形区域渲染为 {@link Bitmap}，并通过 {@link #publishProgress} 将结果
 * 回调给 UI 线程。支持批注隐藏/手写模式等多种过滤，支持读取渲染缓存。</p>
 * <p>
 * 核心流程：{@link #addTask} 将请求放入队列并唤醒执行线程，{@link #renderPart} 在后台线程中
 * 渲染生成分块 {@link Bitmap}，{@link #onProgressUpdate} 在主线程将结果交给视图。</p>
 */
public class PageRenderTask extends AsyncTask<Void, PagePart, Void> {
    /**
     * 日志tag标识（当前未使用）
     */
    private static final String logTag = "RenderingAsyncTask";

    /**
     * 渲染线程中待执行的请求队列
     */
    private final List<PageRenderRequest> pendingTasks;
    /**
     * Supplies page sizes, render settings, filters and the document, and is read from the worker
     * thread during rendering.
     */
    private OFDViewCore viewCore;

    public PageRenderTask(OFDViewCore viewCore) {
        this.viewCore = viewCore;

        // The synchronized list's monitor also serves as the wait/notify lock for the worker.
        pendingTasks = Collections.synchronizedList(new ArrayList<PageRenderRequest>());
    }

    /**
     * 渲染分块页面
     * 根据页面尺寸和缩放比例，对某一矩形区域渲染为 Bitmap，
     * 若启用了手写模式则按 contentBox 偏移裁剪；若 cacheable 为 true 且缓存文件存在则直接读取缓存。
     *
     * @param task 渲染请求（包含页码、缩放、裁剪矩形等）
     * @return 渲染结果封装 {@link PagePart}，失败返回 null
     */
    private PagePart renderPart(PageRenderRequest task) {
        // Missing page info gives a null result. The request is then dropped from the queue and
        // the worker moves on to the next one.
        PageWH size = viewCore.getPageInfoMap().get(task.page);
        if (size == null) {
            return null;
        }

        float pageWidth = size.getWidth();
        float pageHeight = size.getHeight();
        // Scales the normalized clip to page units. On a page 210 wide and 297 high, clip left 0.5
        // and top 0.25 start the crop at (105, 74.25).
        OFDRectF cropRectF = new OFDRectF(pageWidth * task.clipRect.left, pageHeight * task.clipRect.top,
                pageWidth * task.clipRect.right, pageHeight * task.clipRect.bottom);

        // 按 contentBox 尺寸计算裁剪区域，并偏移到 contentBox 所在位置
        if (viewCore.isHandWriteEnabled()) {
            // Handwriting mode measures the clip against the content box instead and offsets it by
            // the box's origin, so the crop stays inside that box.
            RectF contentBox = size.getContentBox();
            pageWidth = contentBox.width();
            pageHeight = contentBox.height();
            cropRectF = new OFDRectF(pageWidth * task.clipRect.left, pageHeight * task.clipRect.top,
                pageWidth * task.clipRect.right, pageHeight * task.clipRect.bottom);
            cropRectF.offset(contentBox.left, contentBox.top);
        }

        /*page未缩放显示时宽度(pdf页面宽度 * dpi / 25.4)
        因此计算出渲染时的缩放比例*/
        float pageWidthPx = pageWidth * viewCore.getDpi() / 25.4F;
        // Divides the requested zoom by the page's unscaled pixel width. A 210 mm page at 160 dpi
        // is about 1322.8 px, so task.zoom 1322.8 with definition 1 gives zoomRender 1.0.
        float zoomRender = task.zoom / pageWidthPx * viewCore.getDefinition();
        float renderScale = zoomRender;

        // Only cacheable requests are scaled by the normal-quality factor, which original-quality
        // mode replaces with 1. The PagePart still records the unadjusted zoomRender.
        if (task.cacheable) {
            float qualityFactor = viewCore.getNormalQuality();
            if (viewCore.isOriginalQuality()) {
                qualityFactor = 1;
            }
            renderScale *= qualityFactor;
        }

        // Checked before the costly render so a cancelled task returns without doing work; the
        // null result drops the request.
        if (isCancelled()) {
            return null;
        }

        Bitmap contentBitmap = null;
        try {
            // The cache path depends only on the page, so a cacheable request with a cache file
            // decodes the whole cached image whatever its clip.
            String pngPath = OfdUtils.buildPngPath(viewCore.getRenderCachePath(), task.page);
            File pngFile = new File(pngPath);

            if (task.cacheable && pngFile.exists()) {
                /*检查渲染缓存存不存在*/
                contentBitmap = BitmapFactory.decodeFile(pngPath);
            } else {
                // Collects the annotation types the document must leave out of this render.
                ArrayList<AType> excludeTypeList = new ArrayList<>();
                // A pending redraw hides sticky-note stamps. Hidden-text ids apply only once the
                // core is initialized, and hiding notes also hides external sticky notes.
                if (viewCore.isPendingRedraw()) {
                    OfdUtils.addStickyNoteStamp(excludeTypeList);
                }
                OfdUtils.addIdFilters(excludeTypeList, viewCore.getFilterHideAnnotIds());
                if (viewCore.isInitialized()) {
                    OfdUtils.addIdFilters(excludeTypeList, viewCore.getFilterHideTextIds());
                }
                OfdUtils.addIdFilters(excludeTypeList, viewCore.getFilterHidePenIds());
                if (!viewCore.isShowNote()) {
                    OfdUtils.addExternalStickyNote(excludeTypeList);
                }
                // User id filters reach only the unlocked render call; with the layout locked, the
                // other overload gets just the exclude list.
                ArrayList<AType> filterUserIdTypes = new ArrayList<>();
                OfdUtils.addUserIdFilters(filterUserIdTypes, viewCore.getFilterOnlyUserids());
                if (viewCore.isLayoutLocked()) {
                    contentBitmap = viewCore.getDocument().renderPageBitmap(task.page, cropRectF, viewCore.getDpi(), renderScale, null, "#FFFFFF", false, excludeTypeList);
                } else {
                    //正常渲染
                    contentBitmap = viewCore.getDocument().renderPageBitmap(task.page, cropRectF, viewCore.getDpi(), renderScale, null, "#FFFFFF", 15, excludeTypeList, filterUserIdTypes);
                }
            }
        } catch (OutOfMemoryError | Exception e) {
            // Catching OutOfMemoryError keeps the worker alive when a bitmap is too large. The
            // null result makes it drop the request.
            e.printStackTrace();
            return null;
        }
        // The part carries zoomRender rather than renderScale, plus the request's docOrder for
        // later staleness checks.
        return new PagePart(task.page, contentBitmap, null,
                task.clipRect, task.cacheable, task.renderId, zoomRender, task.docOrder);
    }

    /**
     * 等待唤醒
     * 此方法会阻塞当前线程，直到 pendingTasks 上的 notify 被外部调用时唤醒。
     *
     * @return true 表示正常唤醒；false 表示线程被中断
     */
    private boolean waitForWork() {
        // Waits only once and only when the queue is empty, so a request queued since the inner
        // loop broke is handled without blocking.
        try {
            synchronized (pendingTasks) {
                if (pendingTasks.isEmpty()) {
                    pendingTasks.wait();
                }
            }
        } catch (InterruptedException e) {
            // An interrupt, such as the one from cancel(true), ends doInBackground.
            return false;
        }
        return true;
    }

    /**
     * 创建一个渲染分块任务并提交到异步渲染队列
     */
    public void addTask(final int page, final float zoom,
                        final float ratio, final OFDRectF clipRect, final int row, final int col, boolean cacheable, final long renderId, final boolean offseted) {
        // The core's dirty flag is stored in the request's highPriority field.
        final PageRenderRequest task = new PageRenderRequest(zoom, ratio, clipRect, row, col, page, cacheable, renderId, viewCore.isDirty(), viewCore.getDocOrder());
        // An offset request gets the current time as its timestamp, which makes it unequal to
        // earlier requests for the same tile.
        if (offseted) {
            task.timeStamp = System.currentTimeMillis();
        }

        // There is no duplicate check here, so repeated calls queue repeated tiles, which are
        // rendered in order.
        this.pendingTasks.add(task);
        this.wakeWorker();
    }

    /**
     * 创建一个全页渲染任务并提交到异步渲染队列
     */
    public void addUniqueTask(final int page, final float zoom,
                              final float ratio, final OFDRectF clipRect, boolean cacheable, final long renderId, final boolean offseted) {
        final PageRenderRequest task = new PageRenderRequest(zoom, ratio, clipRect, page, cacheable, renderId, viewCore.isDirty(), viewCore.getDocOrder());

        // A non-offset request is skipped when an equal one is already queued. Offset requests
        // always go in, told apart by their timestamp.
        if (!offseted) {
            synchronized (pendingTasks) {
                for (PageRenderRequest partRequest : pendingTasks) {
                    if (partRequest.equals(task)) {
                        return;
                    }
                }
            }
        } else {
            task.timeStamp = System.currentTimeMillis();
        }

        this.pendingTasks.add(task);
        this.wakeWorker();
    }

    /**
     * Renders from the queue head outside the lock so producers are not blocked, then sleeps in
     * waitForWork until notified or interrupted.
     */
    @Override
    protected Void doInBackground(Void... params) {
        while (!isCancelled()) {
            while (true) {
                PageRenderRequest task;
                synchronized (pendingTasks) {
                    if (pendingTasks.isEmpty()) {
                        break;
                    } else {
                        // The head stays queued during rendering so clearTasks can discard it; the
                        // remove below reports whether it survived.
                        task = pendingTasks.get(0);
                    }
                }
                if (task != null) {
                    PagePart part = renderPart(task);
                    if (part != null) {
                        // List.remove matches by equals, so the result counts only while an equal
                        // request is still queued.
                        if (pendingTasks.remove(task)) {
                            // Results for a stale document are recycled here without a main-thread
                            // round trip, and onProgressUpdate checks again for changes after
                            // publishing.
                            if (task.docOrder == viewCore.getDocOrder()) {
                                publishProgress(part);
                            } else {
                                OfdUtils.recycleBitmap(part.getContentBitmap());
                                OfdUtils.recycleBitmap(part.getAnnotBitmap());
                            }
                        } else {
                            OfdUtils.recycleBitmap(part.getContentBitmap());
                            OfdUtils.recycleBitmap(part.getAnnotBitmap());
                        }
                    } else {
                        // A failed render drops the request so that later requests still run.
                        pendingTasks.remove(task);
                        // After breaking, waitForWork returns at once if more requests remain, so
                        // the next one is still processed.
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
     * Runs on the main thread for each publishProgress call. A result whose docOrder no longer
     * matches is recycled instead of being passed to onPagePartRendered.
     */
    @Override
    protected void onProgressUpdate(PagePart... part) {
        try {
            if (part[0].getDocOrder() == viewCore.getDocOrder()) {
                viewCore.onPagePartRendered(part[0]);
            } else {
                if (part[0] != null) {
                    part[0].recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A render already in progress keeps running; its remove then fails and its bitmaps are
     * recycled.
     */
    public void clearTasks() {
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }
    }

    /**
     * Wakes the worker if it is waiting. Otherwise the notify has no effect, and the queued
     * request is found on the next loop pass.
     */
    public void wakeWorker() {
        synchronized (pendingTasks) {
            pendingTasks.notify();
        }
    }

    /**
     * 渲染请求数据类
     * 封装单次页面渲染所需的所有参数：页码、缩放比例、裁剪区域、分块位置、
     * 可缓存性、渲染 ID、时间戳、脏标志等。
     */
    private class PageRenderRequest {
        /**
         * 渲染的目标页码
         */
        int page;
        /**
         * 请求的缩放比例
         */
        float zoom;

        /**
         * 页面的高宽比例
         */
        float ratio;

        /**
         * 分块在纵向的行号
         */
        int tileRow;

        /**
         * 分块在横向的列号
         */
        int tileCol;

        /**
         * 请求渲染到 Bitmap 的裁剪矩形（页面归一化比例坐标）
         */
        OFDRectF clipRect;

        /**
         * 是否允许读取本地渲染缓存
         */
        boolean cacheable;

        /**
         * 文档/界面刷新的标识 ID
         */
        long renderId;

        /**
         * 创建请求时视图的脏标志
         */
        boolean highPriority;

        /**
         * 文档序号，用于判断渲染结果是否过期
         */
        long docOrder;

        // 提交时用于判刷新最新任务
        long timeStamp;

        /**
         * Full-page form of the request: tileRow and tileCol stay 0, and timeStamp stays 0 until
         * an offset request sets it.
         */
        PageRenderRequest(float zoom, float ratio, OFDRectF rect, int page, boolean cacheable, long renderId, boolean highPriority, long docOrder) {
            this.page = page;
            this.zoom = zoom;
            this.ratio = ratio;
            this.clipRect = rect;
            this.cacheable = cacheable;
            this.renderId = renderId;
            this.highPriority = highPriority;
            this.docOrder = docOrder;
        }

        /**
         * Tile form of the request, which also records the row and column; equals does not compare
         * either of them.
         */
        PageRenderRequest(float zoom, float ratio, OFDRectF rect, int row, int col, int page, boolean cacheable, long renderId, boolean highPriority, long docOrder) {
            this.page = page;
            this.zoom = zoom;
            this.ratio = ratio;
            this.tileRow = row;
            this.tileCol = col;
            this.clipRect = rect;
            this.cacheable = cacheable;
            this.renderId = renderId;
            this.highPriority = highPriority;
            this.docOrder = docOrder;
        }

        @Override
        public boolean equals(Object o) {
            // Cacheable requests match on page, zoom, ratio and timestamp only, ignoring clipRect.
            // Floats are compared exactly, and the branch needs both requests to be cacheable.
            if (!(o instanceof PageRenderRequest)) {
                return false;
            }
            PageRenderRequest task = (PageRenderRequest) o;
            if (cacheable && task.cacheable) {
                return task.page == page && task.zoom == zoom && task.ratio == ratio && task.timeStamp == timeStamp;
            }
            // A non-cacheable request with no clip never matches, so addUniqueTask always queues
            // such a request.
            if (clipRect == null) {
                return false;
            }
            return task.page == page && task.zoom == zoom && task.ratio == ratio && task.clipRect.left == clipRect.left
                    && task.clipRect.right == clipRect.right && task.clipRect.top == clipRect.top
                    && task.clipRect.bottom == clipRect.bottom && task.timeStamp == timeStamp;
        }

    }
}
