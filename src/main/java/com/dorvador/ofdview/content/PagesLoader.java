/*
 * Decides which page renders, 1024-unit tiles, pen overlays, note overlays and annotation erase
 * areas to request from the shared OFDViewCore for the part of the document in view. Scroll entry
 * points refresh scrollX and scrollY from the core's offsets and work out the first and last
 * visible pages. They then queue full-page renders, pen and note overlays and, once scrolling has
 * stopped, tiles. Most requests wait on loadPageIfNeeded callbacks, so page sizes are read from
 * getMapOptimalPagesWH only once they are ready. Each render request carries a freshly incremented
 * renderSerial, and tile rectangles are fractions of the page between 0 and 1.
 */
package com.dorvador.ofdview.content;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.tasks.PageSizeTask;
import animation.NoteStroke;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.MathUtils;
import com.dorvador.ofdview.tools.OfdUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PagesLoader {
    private static final String TAG = "PagesLoader";
    // 分块边长
    private static final float TILE_SIZE = 1024.0F;
    private OFDViewCore viewCore;

    /**
     * Non-negative scroll distances, set as minus the core's X and Y offsets clamped at zero;
     * onScroll and updateVisiblePages refresh them before any tile index is derived from them.
     */
    private float scrollX;
    private float scrollY;
    /**
     * 渲染序号。
     */
    private long renderSerial;
    /**
     * Last slot handed to loadSlot: a call with an equal slot returns without loading, and
     * loadPagesInView resets this to null after a vertical tile pass so the next pass starts
     * fresh.
     */
    private PageSlot lastSlot;
    /**
     * Rectangle covering a whole page in fractional coordinates, shared by full-page renders and
     * overlay requests.
     */
    private final OFDRectF fullPageRect = new OFDRectF(0, 0, 1, 1);

    public PagesLoader(OFDViewCore viewCore) {
        this.viewCore = viewCore;
    }

    /**
     * Returns the page unchanged when it lies in 0..pageCount-1 and -1 otherwise, so callers only
     * test for a negative result.
     */
    private int validPage(int page) {
        if (page < 0 || page >= viewCore.getPageCount()) {
            return -1;
        }
        return page;
    }

    /**
     * Names one tile row and column on a page; equality compares all three fields, which loadSlot
     * uses to skip a repeat of the previous request.
     */
    public class PageSlot {
        int page;
        int row;
        int col;

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof PageSlot)) {
                return false;
            }
            PageSlot other = (PageSlot) obj;
            return page == other.page && row == other.row && col == other.col;
        }
    }

    /**
     * 加载指定页的指定 tile
     */
    private void loadTile(int page, int row, int col, boolean loadOriginal) {
        // Tile indices become a fractional page rectangle by dividing by the scaled page size;
        // nothing happens until the page's size entry exists.
        float[] sizes = viewCore.getMapOptimalPagesWH().get(page);
        if (sizes == null) return;
        float pageWidth = sizes[0];
        float pageHeight = sizes[1];

        float scaledPageWidth = viewCore.getNormalizedScale(pageWidth);
        float scaledPageHeight = viewCore.getNormalizedScale(pageHeight);

        // 计算当前 tile 的原始坐标系矩形
        float left = col * (TILE_SIZE) / scaledPageWidth;
        float top = row * (TILE_SIZE) / scaledPageHeight;

        // Tiles whose start lies past the page edge are dropped, so callers may loop over index
        // ranges that overshoot the page. Example: scaled width 2500 and col 3 give left 3072/2500
        // ≈ 1.23, so the tile is skipped.
        if (left > 1 || top > 1) {
            return;
        }

        // 计算 tile 在原始坐标系中的宽高比例
        float width = TILE_SIZE / scaledPageWidth;
        float height = TILE_SIZE / scaledPageHeight;

        // 处理右下边界不足 tile 大小的情况
        if (left + width > 1) {
            // Example: scaled width 2500 and col 2 give left 0.8192 and width 0.4096; their sum
            // 1.2288 exceeds 1, so width becomes 0.1808 and the tile ends at the right edge.
            width = 1 - left;
        }

        if (top + height > 1) {
            height = 1 - top;
        }

        OFDRectF rect = new OFDRectF(left, top, left + width, top + height);

        // 生成新的序号并检查缓存
        renderSerial++;
        // The serial is bumped first so the cache touch and any render share the new number;
        // rendering happens when touch returns false, or when loadOriginal forces it even for a
        // cached tile.
        if (!viewCore.getCacheManager().touch(page, rect, false, renderSerial) || loadOriginal) {
            viewCore.renderPageTile(page, scaledPageWidth, scaledPageHeight, rect, col, row, false, renderSerial, loadOriginal);
        }
    }

    /**
     * Loads the tiles of one page that fall inside the horizontal viewport and the vertical scroll
     * range, once the page size is known; used outside fit-width mode, where visible pages are
     * found from the X offset.
     */
    private void loadPageTiles(final int page, final boolean loadOriginal) {
        viewCore.loadPageIfNeeded(page, new PageSizeTask.PageSizeCallback() {
            @Override
            public void onSizesReady(List<Integer> sizes) {
                // Position inside the page is the absolute X offset less the page's start offset
                // and its getPageAnnotScale(page, true) value; a negative result clamps the first
                // column to 0.
                float leftOffset = Math.abs(viewCore.getCurrentXOffset()) - viewCore.getPageOffset(page) - viewCore.getPageAnnotScale(page, true);
                int col = MathUtils.floorToInt(leftOffset / TILE_SIZE);
                if (leftOffset < 0) {
                    col = 0;
                }
                // Column and row bounds are ceiled and inclusive, so an extra tile past the view
                // may be requested, and loadTile discards any beyond the page. Example: leftOffset
                // 1500 and view width 1080 give columns 1 through ceil(2580/1024) = 3.
                int lastCol = MathUtils.ceilToInt((leftOffset + viewCore.getContentRect().width()) / TILE_SIZE);
                for (; col <= lastCol; col++) {
                    int row;
                    // getPageAnnotScale(page, false) serves as the page's vertical start; scroll
                    // positions above it begin at row 0.
                    float topOffset = viewCore.getPageAnnotScale(page, false);
                    if (scrollY < topOffset) {
                        row = 0;
                    } else {
                        row = MathUtils.floorToInt((scrollY - topOffset) / TILE_SIZE);
                    }
                    int lastRow = MathUtils.ceilToInt((scrollY + viewCore.getContentRect().height()) / TILE_SIZE);
                    for (; row <= lastRow; row++) {
                        loadTile(page, row, col, loadOriginal);
                    }
                }
            }
        });
    }

    /**
     * Requests the note overlay for a page, drawing the given strokes. It runs only while a redraw
     * is pending, stopScroll is false and isReadOnlyLinks is true; outside fit-width mode only the
     * current page qualifies.
     */
    private void loadNotePath(final int page, boolean stopScroll, final List<NoteStroke> noteStrokes) {
        if (!viewCore.isPendingRedraw()) return;

        DebugLogger.info(TAG, "loadNotePath:isScroll=" + stopScroll + "  !ofdViewCore.isRefrshPen()=" + !viewCore.isReadOnlyLinks());

        if (!stopScroll && viewCore.isReadOnlyLinks()) {
            if (!viewCore.isFitWidth()) {
                if (page != viewCore.getCurrentPage()) {
                    return;
                }
            }
        } else {
            return;
        }

        viewCore.loadPageIfNeeded(page, new PageSizeTask.PageSizeCallback() {
            @Override
            public void onSizesReady(List<Integer> sizes) {
                float[] sizes2 = viewCore.getMapOptimalPagesWH().get(page);
                if (sizes2 == null) return;

                // Both overlay calls below share this single serial.
                renderSerial++;
                OFDRectF pageRect = OfdUtils.computePageRectInCore(viewCore, page, sizes2);
                if (pageRect == null) return;

                viewCore.showAnnotationFrame(page, sizes2[0], sizes2[1], pageRect, null, false, renderSerial, noteStrokes);

                // Pages with height at least 3 times the width get only the first pass; others get
                // a second pass over fullPageRect, with pageRect passed alongside and no strokes.
                if (sizes2[1] / sizes2[0] < 3) {
                    viewCore.showAnnotationFrame(page, sizes2[0], sizes2[1], fullPageRect, pageRect, true, renderSerial, null);
                }
            }
        });
    }

    /**
     * Same gate as loadNotePath without the pending-redraw check: it proceeds only when isScroll
     * is false and isReadOnlyLinks is true, and outside fit-width mode only for the current page.
     */
    private void loadPenPath(final int page, boolean isScroll, final boolean refresh) {
        DebugLogger.info(TAG, "loadPenPath:isScroll=" + isScroll + "  !ofdViewCore.isRefrshPen()=" + !viewCore.isReadOnlyLinks());

        if (!isScroll && viewCore.isReadOnlyLinks()) {
            if (!viewCore.isFitWidth()) {
                if (page != viewCore.getCurrentPage()) {
                    return;
                }
            }
        } else {
            return;
        }

        viewCore.loadPageIfNeeded(page, new PageSizeTask.PageSizeCallback() {
            @Override
            public void onSizesReady(List<Integer> sizes) {
                float[] sizes2 = viewCore.getMapOptimalPagesWH().get(page);
                if (sizes2 == null) return;

                OFDRectF pageRect = OfdUtils.computePageRectInCore(viewCore, page, sizes2);
                if (pageRect == null) return;

                // During a double tap the visible-rectangle pass is skipped; each pass that does
                // run takes its own renderSerial.
                if (!viewCore.isPageDoubleTap()) {
                    renderSerial++;
                    viewCore.updateParentTile(page, sizes2[0], sizes2[1], pageRect, null, false, renderSerial, refresh);
                }

                if (sizes2[1] / sizes2[0] < 3) {
                    // The whole-page pass, always with refresh true, runs for pages with
                    // height/width below 3, unless a double tap is active and a thumbnail already
                    // exists.
                    if (!viewCore.isPageDoubleTap() || viewCore.getCacheManager().getThumbnailForPage(page) == null) {
                        renderSerial++;
                        viewCore.updateParentTile(page, sizes2[0], sizes2[1], fullPageRect, pageRect, true, renderSerial, true);
                    }
                }
            }
        });
    }

    /**
     * Loads the tile row for the band lying yPos units below the current Y offset; loadPagesInView
     * calls this with yPos stepping by TILE_SIZE from 0.
     */
    private void loadVerticalTiles(int yPos, final boolean loadOriginal) {
        float yOffset = viewCore.getCurrentYOffset() - yPos;
        // For every band after the first, the previous band's offset is compared with this one.
        // When a page boundary lies between them, rows the step would otherwise skip are filled
        // in: the next row of the earlier page, row 0 of each page lying wholly between, and row 0
        // of the later page if its own row is further down.
        if (yPos > 0) {
            float oldOffset = viewCore.getCurrentYOffset() - (yPos - TILE_SIZE);
            int firstPage = viewCore.getScaledDp(Math.abs(oldOffset));
            int lastPage = viewCore.getScaledDp(Math.abs(yOffset));
            if (firstPage != -1 && firstPage < lastPage) {
                final PageSlot slot = new PageSlot();
                slot.page = firstPage;
                slot.row = MathUtils.floorToInt((Math.abs(oldOffset) - viewCore.getPageTextHeight(firstPage)) / TILE_SIZE) + 1;
                slot.col = MathUtils.floorToInt(scrollX / TILE_SIZE);
                loadSlot(slot, loadOriginal);
                if (lastPage - firstPage > 1) {
                    for (int i = firstPage + 1; i < lastPage; i++) {
                        PageSlot s = new PageSlot();
                        s.page = i;
                        s.row = 0;
                        s.col = MathUtils.floorToInt(scrollX / TILE_SIZE);
                        loadSlot(s, loadOriginal);
                    }
                }
                PageSlot s = computeSlot(yOffset);
                if (s.row >= 1) {
                    s.row = 0;
                    loadSlot(s, loadOriginal);
                }
            }
        }
        // The row containing this band is always requested once its page size is ready; loadSlot
        // still skips it if it equals the previous slot.
        final PageSlot slot = computeSlot(yOffset);
        viewCore.loadPageIfNeeded(slot.page, new PageSizeTask.PageSizeCallback() {
            @Override
            public void onSizesReady(List<Integer> sizes) {
                loadSlot(slot, loadOriginal);
            }
        });
    }

    /**
     * In auto-turn mode, queues a whole-page render at the page's optimal size for pages no more
     * than 3 times taller than wide, also calling setClearPart(false) when getNormalQuality is
     * below 1. Otherwise it only calls setClearPart(false); for example, a 1000 by 3500 page has
     * ratio 3.5 and takes that branch.
     */
    private void loadFullPage(final int page, boolean isScroll, final boolean loadOriginal) {
        viewCore.loadPageIfNeeded(page, new PageSizeTask.PageSizeCallback() {
            @Override
            public void onSizesReady(List<Integer> sizes) {
                float[] sizes2 = viewCore.getMapOptimalPagesWH().get(page);
                if (sizes2 == null) return;

                float widthPx = sizes2[0];
                float heightPx = sizes2[1];
                if (viewCore.isAutoTurnPage() && !(sizes2[1] / sizes2[0] > 3)) {
                    if (viewCore.getNormalQuality() < 1f) {
                        viewCore.setClearPart(false);
                    }
                    renderSerial++;
                    // Rendered when touch returns false for the whole-page rectangle, or when
                    // loadOriginal forces a fresh render.
                    if (!viewCore.getCacheManager().touch(page, fullPageRect, true, renderSerial) || loadOriginal) {
                        viewCore.updateTile(page, widthPx, heightPx, fullPageRect, true, renderSerial, loadOriginal);
                    }
                } else {
                    viewCore.setClearPart(false);
                }
            }
        });
    }

    /**
     * Preloads one page on each side of the visible range, skipping indices outside
     * 0..pageCount-1.
     */
    private void loadNeighborPages(int firstPage, int lastPage, boolean isScroll, boolean loadOriginal) {
        if (firstPage - 1 >= 0) {
            loadFullPage(firstPage - 1, isScroll, loadOriginal);
        }
        if (lastPage + 1 < viewCore.getPageCount()) {
            loadFullPage(lastPage + 1, isScroll, loadOriginal);
        }
    }

    /**
     * Maps a Y offset to a page and tile position. When getScaledDp gives -1, the slot keeps page
     * -1 with row and column 0, which loadSlot rejects through validPage.
     */
    public PageSlot computeSlot(float yOffset) {
        PageSlot slot = new PageSlot();
        slot.page = viewCore.getScaledDp(Math.abs(yOffset));
        if (slot.page == -1) {
            return slot;
        }
        if (viewCore.isFitWidth()) {
            // Example: |yOffset| 5000 with getPageTextHeight 2800 gives row floor(2200/1024) = 2;
            // the column follows the horizontal scroll.
            slot.row = MathUtils.floorToInt((Math.abs(yOffset) - viewCore.getPageTextHeight(slot.page)) / TILE_SIZE);
            slot.col = MathUtils.floorToInt(scrollX / TILE_SIZE);
        } else {
            // Outside fit-width mode the column comes from the offset less the page start and
            // getPageAnnotScale(page, true), clamped at 0, and the row comes from scrollY.
            float offset = Math.abs(yOffset) - viewCore.getPageOffset(slot.page) - viewCore.getPageAnnotScale(slot.page, true);
            slot.col = MathUtils.floorToInt(offset / TILE_SIZE);
            if (offset < 0) {
                slot.col = 0;
            }
            slot.row = MathUtils.floorToInt(scrollY / TILE_SIZE);
        }
        return slot;
    }

    /**
     * Refreshes the scroll fields, then requests annotation erase areas through loadAnnotBounds
     * with the cache check on: first for the current page, then for each other visible page.
     */
    public void updateVisiblePages() {
        scrollX = -MathUtils.minFloat(viewCore.getCurrentXOffset(), 0f);
        scrollY = -MathUtils.minFloat(viewCore.getCurrentYOffset(), 0f);
        int firstPage;
        int lastPage;
        // Fit-width mode finds visible pages from the Y offset and the view height, otherwise from
        // the X offset and the view width; loadPagesInView, updateNotePath and updatePenPath
        // repeat this choice.
        if (viewCore.isFitWidth()) {
            firstPage = viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset()));
            lastPage = viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset() - viewCore.getContentRect().height()));
        } else {
            firstPage = viewCore.convertDpToPx(Math.abs(viewCore.getCurrentXOffset()));
            lastPage = viewCore.convertDpToPx(Math.abs(viewCore.getCurrentXOffset() - viewCore.getContentRect().width()));
        }

        loadAnnotBounds(viewCore.getCurrentPage(), true);
        for (int i = firstPage; i < lastPage + 1; i++) {
            // The current page was already handled above, so it is not requested twice.
            if (i != viewCore.getCurrentPage()) {
                loadAnnotBounds(i, true);
            }

        }
    }

    /**
     * Loads the tiles of slot.row across the columns visible from scrollX; slot.col only takes
     * part in the duplicate check. The end column is exclusive, unlike in loadPageTiles: scrollX
     * 1500 and width 1080 give columns 1 and 2.
     */
    public void loadSlot(final PageSlot slot, final boolean loadOriginal) {
        if (validPage(slot.page) < 0) {
            return;
        }
        if (slot.equals(lastSlot)) {
            return;
        }
        // Stored before loading, so a later call with an equal slot, even from another page-size
        // callback, returns early.
        lastSlot = slot;
        int col = MathUtils.floorToInt(scrollX / TILE_SIZE);
        int lastCol = MathUtils.ceilToInt((scrollX + viewCore.getContentRect().width()) / TILE_SIZE);
        for (; col < lastCol; col++) {
            loadTile(slot.page, slot.row, col, loadOriginal);
        }
    }

    /**
     * Once the page size is ready, unions the boundaries of the page's pen annotations and asks
     * the core to erase that area; pages more than 3 times taller than wide only get
     * setClearPart(false).
     */
    public void loadAnnotBounds(final int page, final boolean useCache) {
        viewCore.loadPageIfNeeded(page, new PageSizeTask.PageSizeCallback() {
            @Override
            public void onSizesReady(List<Integer> sizes) {
                float[] sizes2 = viewCore.getMapOptimalPagesWH().get(page);
                if (sizes2 == null) return;

                float widthPx = sizes2[0];
                float heightPx = sizes2[1];
                if (heightPx / widthPx > 3) {
                    viewCore.setClearPart(false);
                    return;
                }
                // The serial is consumed even when the page has no pen annotations and nothing is
                // requested.
                renderSerial++;
                OFDRectF bounds = null;
                List<AnnotationModel> annots = viewCore.getMapPenAnnots().get(page);
                if (annots != null) {
                    for (AnnotationModel am : annots) {
                        if (bounds == null) {
                            bounds = new OFDRectF(am.getBoundary());
                        } else {
                            bounds.union(am.getBoundary());
                        }
                    }
                    // An empty annotation list leaves bounds null and ends here.
                    if (bounds == null) {
                        return;
                    }
                    // With handwriting enabled, the bounds are shifted back by the content box
                    // origin; a box at left 20, top 30 moves them 20 left and 30 up.
                    if (viewCore.isHandWriteEnabled()) {
                        PageWH pageWH = viewCore.getPageInfoMap().get(page);
                        if (pageWH != null) {
                            bounds.offset(-pageWH.getContentBox().left, -pageWH.getContentBox().top);
                        }
                    }

                    // With useCache set, the erase is requested only when touchPrefetch returns
                    // false for these bounds; without it, the erase is always requested.
                    if (useCache) {
                        if (!viewCore.getCacheManager().touchPrefetch(page, bounds, renderSerial)) {
                            viewCore.eraseAnnotationArea(page, bounds, renderSerial);
                        }
                    } else {
                        viewCore.eraseAnnotationArea(page, bounds, renderSerial);
                    }
                }
            }
        });
    }

    /**
     * Refreshes scrollX and scrollY from the core's current offsets before loading, since tile
     * rows and columns are derived from them; relative is passed on as positionOffset.
     */
    public void onScroll(float relative, boolean isScroll, Map<Integer, List<NoteStroke>> mapNote, boolean isRefreshPen, boolean needLoadOriginal) {
        scrollX = -MathUtils.minFloat(viewCore.getCurrentXOffset(), 0f);
        scrollY = -MathUtils.minFloat(viewCore.getCurrentYOffset(), 0f);
        loadPagesInView(relative, isScroll, mapNote, isRefreshPen, needLoadOriginal);
    }

    public void loadPagesInView(float positionOffset, boolean isScroll, Map<Integer, List<NoteStroke>> mapNote, boolean isRefreshPen, boolean needLoadOriginal) {
        int first;
        int last;
        if (viewCore.isFitWidth()) {
            first = viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset()));
            last = viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset() - viewCore.getContentRect().height()));
        } else {
            first = viewCore.convertDpToPx(Math.abs(viewCore.getCurrentXOffset()));
            last = viewCore.convertDpToPx(Math.abs(viewCore.getCurrentXOffset() - viewCore.getContentRect().width()));
        }

        //1.先取消不可见页面任务
        List<Integer> newPageList = new ArrayList<>();
        // Visible indices beyond the last page are dropped; this list names the pages whose tiles
        // and display caches are kept by the recycle calls below.
        for (int i = first; i <= last; i++) {
            if (i <= viewCore.getPageCount() - 1) {
                newPageList.add(i);
            }
        }

        // Outstanding tasks are stopped and caches outside the visible pages recycled before any
        // new request below is queued.
        viewCore.stopAllTasks();
        viewCore.stopTopLayoutLoading();
        viewCore.stopTaskRunner();
        viewCore.getCacheManager().recycleTilesExcept(newPageList);
        viewCore.getCacheManager().recycleDisplayExcept(newPageList);

        //1.加载全页可见页面的内容
        loadFullPage(viewCore.getCurrentPage(), isScroll, needLoadOriginal);
        // The current page is queued ahead of the others; its pen overlay only when isRefreshPen
        // is set, and its note overlay always, each still subject to its own gate.
        if (isRefreshPen) {
            loadPenPath(viewCore.getCurrentPage(), isScroll, false);
        }
        List<NoteStroke> noteStrokes = null;
        if (mapNote != null) {
            noteStrokes = mapNote.get(viewCore.getCurrentPage());
        }
        loadNotePath(viewCore.getCurrentPage(), isScroll, noteStrokes);

        // Outside fit-width mode the range starts one page early; whole pages are queued from
        // there through one past the last visible page, but that trailing page gets no overlays.
        // Example: first 2, last 3, current 2, not fit-width: pages 1, 3 and 4 get full renders,
        // and only 1 and 3 get overlays.
        for (int i = first - (viewCore.isFitWidth() ? 0 : 1); i <= last + 1; i++) {
            if (i != viewCore.getCurrentPage() && (i <= viewCore.getPageCount() - 1 && i >= 0)) {
                loadFullPage(i, isScroll, needLoadOriginal);
                if (i < last + 1) {
                    if (isRefreshPen) {
                        loadPenPath(i, isScroll, false);
                    }
                    List<NoteStroke> noteStrokes1 = null;
                    if (mapNote != null) {
                        noteStrokes1 = mapNote.get(i);
                    }
                    loadNotePath(i, isScroll, noteStrokes1);
                }
            }
        }

        // Tiles load only when scrolling has stopped and either positionOffset exceeds 1 or paging
        // is disabled.
        if (!isScroll && (positionOffset > 1 || !viewCore.isPagingEnabled())) {
            if (viewCore.isFitWidth()) {
                int pos = 0;
                // Bands start every TILE_SIZE units from 0 while below the view height plus one
                // tile: a 2000-high view gives bands at 0, 1024 and 2048.
                while (pos < viewCore.getContentRect().height() + TILE_SIZE) {
                    loadVerticalTiles(pos, needLoadOriginal);
                    pos += (int) TILE_SIZE;
                }
                // Cleared so that loadSlot's duplicate check does not skip the first band of the
                // next pass because it matches the last band of this one.
                lastSlot = null;
            } else {
                loadPageTiles(viewCore.getCurrentPage(), needLoadOriginal);
            }
        }

        // Neighbour pages are preloaded only in fit-width mode on a view that is taller than wide.
        if (viewCore.isFitWidth() && viewCore.getContentRect().height() > viewCore.getContentRect().width()) {
            loadNeighborPages(first, last, isScroll, needLoadOriginal);
        }
    }

    /**
     * For each page with note strokes, reloads the note overlay when the page is in the visible
     * range; otherwise it recycles the page's tiles and passes its strokes to
     * OfdUtils.refreshStickyStrokes. A null or empty map does nothing, and any exception is
     * printed and swallowed.
     */
    public void updateNotePath(Map<Integer, List<NoteStroke>> mapNote) {
        try {
            if (mapNote == null || mapNote.size() == 0) {
                return;
            }
            int first;
            int last;
            if (viewCore.isFitWidth()) {
                first = viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset()));
                last = viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset() - viewCore.getContentRect().height()));
            } else {
                first = viewCore.convertDpToPx(Math.abs(viewCore.getCurrentXOffset()));
                last = viewCore.convertDpToPx(Math.abs(viewCore.getCurrentXOffset() - viewCore.getContentRect().width()));
            }
            DebugLogger.info(TAG, "updateNotePath:first=" + first + "  lastPage=" + last);
            Set<Integer> set = mapNote.keySet();
            Iterator<Integer> iterator = set.iterator();
            while (iterator.hasNext()) {
                Integer page = iterator.next();
                if (page >= first && page <= last) {
                    // Passing false for stopScroll lets the request through the scroll check in
                    // loadNotePath.
                    loadNotePath(page, false, mapNote.get(page));
                } else {
                    viewCore.getCacheManager().recycleTilesForPage(page);
                    OfdUtils.refreshStickyStrokes(mapNote.get(page));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the listed pages, re-requests the pen overlay with refresh true when visible and
     * recycles the page display otherwise; a null or empty list does nothing, and exceptions are
     * printed and swallowed.
     */
    public void updatePenPath(List<Integer> listPage) {
        try {
            if (listPage == null || listPage.size() == 0) {
                return;
            }
            int first;
            int last;
            if (viewCore.isFitWidth()) {
                first = viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset()));
                last = viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset() - viewCore.getContentRect().height()));
            } else {
                first = viewCore.convertDpToPx(Math.abs(viewCore.getCurrentXOffset()));
                last = viewCore.convertDpToPx(Math.abs(viewCore.getCurrentXOffset() - viewCore.getContentRect().width()));
            }

            DebugLogger.info(TAG, "updatePenPath:first=" + first + "  lastPage=" + last);

            for (int i = 0; i < listPage.size(); i++) {
                int page = listPage.get(i);
                if (page >= first && page <= last) {
                    loadPenPath(page, false, true);
                } else {
                    viewCore.getCacheManager().recycleDisplayForPage(page);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
