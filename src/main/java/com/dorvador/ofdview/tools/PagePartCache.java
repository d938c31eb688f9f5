/*
 * Holds rendered page parts in seven priority queues ordered by ascending cacheOrder, so poll()
 * returns the lowest order first and most trimming recycles from that end. The budget is one
 * eighth of the VM's max heap: 1/8 of it each for background and prefetch parts, 2/8 each for
 * tiles and display parts, 3/8 for cached pages, and budget/memoryDivisor for active plus evicted
 * parts together. Active and evicted parts share one lock: moveActiveToEvicted demotes all active
 * parts, touchPage revives one, and putActive trims evicted parts before adding. Every other queue
 * is guarded by its own monitor.
 */
package com.dorvador.ofdview.tools;

import com.dorvador.ofdview.PenConstants;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.models.PagePart;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

public class PagePartCache {
    /**
     * This is the monitor for activeParts and evictedParts together, so moves between them happen
     * under one lock; the other queues lock on themselves.
     */
    private final Object lock = new Object();
    private final PriorityQueue<PagePart> activeParts;
    private final PriorityQueue<PagePart> evictedParts;
    private final PriorityQueue<PagePart> cachedPages;
    private final PriorityQueue<PagePart> displayParts;
    private final PriorityQueue<PagePart> tileParts;
    private final PriorityQueue<PagePart> prefetchParts;
    private final PriorityQueue<PagePart> backgroundParts;

    /**
     * This holds the max heap in bytes, cast to int; memoryBudget is one eighth of it, and every
     * queue limit is a fraction of memoryBudget.
     */
    private int maxMemory;
    private int memoryBudget;
    /**
     * pageLimit and prefetchLimit are 0 until their setters run; putCached and putPrefetch use
     * them to gate trimming.
     */
    private int pageLimit;
    private int prefetchLimit;
    private final CacheOrderComparator orderComparator = new CacheOrderComparator();
    /**
     * Active plus evicted parts may use memoryBudget / memoryDivisor bytes; with the default 4
     * that is 1/32 of max heap.
     */
    private float memoryDivisor=4;

    public PagePartCache() {
        // For example, a 256 MiB max heap gives memoryBudget 32 MiB: 4 MiB each for background and
        // prefetch, 8 MiB each for tiles and display, 12 MiB for cached pages and 8 MiB for active
        // plus evicted.
        maxMemory= (int) Runtime.getRuntime().maxMemory();
        memoryBudget = maxMemory / 8;
        activeParts = new PriorityQueue<>(PenConstants.EstimateDefaults.INITIAL_CAPACITY, orderComparator);
        evictedParts = new PriorityQueue<>(PenConstants.EstimateDefaults.INITIAL_CAPACITY, orderComparator);
        cachedPages = new PriorityQueue<>(PenConstants.EstimateDefaults.INITIAL_CAPACITY, orderComparator);
        displayParts = new PriorityQueue<>(PenConstants.EstimateDefaults.INITIAL_CAPACITY, orderComparator);
        tileParts = new PriorityQueue<>(PenConstants.EstimateDefaults.INITIAL_CAPACITY, orderComparator);
        prefetchParts = new PriorityQueue<>(PenConstants.EstimateDefaults.INITIAL_CAPACITY, orderComparator);
        backgroundParts = new PriorityQueue<>(PenConstants.EstimateDefaults.INITIAL_CAPACITY, orderComparator);
    }

    /**
     * Recycles evicted parts, lowest cacheOrder first, until evicted plus active bytes fit under
     * memoryBudget / memoryDivisor or no evicted part is left. Active parts are never dropped
     * here, so they alone can stay above the limit. Both sums are recomputed on every round.
     */
    private void trimEvicted() {
        synchronized (lock) {
            while (!evictedParts.isEmpty() && sumBytes(evictedParts) + sumBytes(activeParts) > memoryBudget / memoryDivisor) {
                evictedParts.poll().recycle();
            }
        }
    }

    /**
     * PriorityQueue has no keyed lookup, so this scans and returns the first part equal to the
     * probe, or null.
     */
    private static PagePart findEqualPart(PriorityQueue<PagePart> queue, PagePart part) {
        for (PagePart pagePart : queue) {
            if (pagePart.equals(part)) {
                return pagePart;
            }
        }
        return null;
    }

    /**
     * Adds the allocation sizes of content and annotation bitmaps and skips null bitmaps; the
     * total is an int.
     */
    private int sumBytes(PriorityQueue<PagePart> parts) {
        int sum = 0;
        for (PagePart part : parts) {
            if (part.getContentBitmap() != null) {
                sum += part.getContentBitmap().getAllocationByteCount();
            }
            if (part.getAnnotBitmap() != null) {
                sum += part.getAnnotBitmap().getAllocationByteCount();
            }
        }
        return sum;
    }

    /**
     * Returns a new list with at most one part of the page: the first one met in the queue's
     * iterator order, which is heap order and not sorted. The list is empty when no part matches.
     */
    public List<PagePart> getCachedPagesOf(int page){
        synchronized (cachedPages) {
            List<PagePart> remove = new ArrayList<>();
            List<PagePart> pagePartList = new ArrayList<>(cachedPages);
            for (int i = 0; i < pagePartList.size(); i++) {
                if (pagePartList.get(i).getPage() == page) {
                    remove.add(pagePartList.get(i));
                    break;
                }
            }
            return remove;
        }
    }

    /**
     * The probe carries only page and rect and is used for the equals lookup. An evicted match
     * moves back to active, and an active match gets a new order. Either way the result is true
     * unless the part is marked discarded; it is false when no part matches.
     */
    public boolean touchPage(int page, OFDRectF pageRect, long cacheOrder) {
        PagePart touched = new PagePart(page, null, null, pageRect, false, 0L, 0.0f, 0);
        synchronized (lock) {
            PagePart part = findEqualPart(evictedParts, touched);
            if (part != null) {
                // The part is removed and re-offered because a PriorityQueue does not re-sort an
                // element whose order key changes in place.
                evictedParts.remove(part);
                part.setCacheOrder(cacheOrder);
                activeParts.offer(part);
                return !part.isDiscard();
            }
            part = findEqualPart(activeParts, touched);
            if (part != null) {
                activeParts.remove(part);
                part.setCacheOrder(cacheOrder);
                activeParts.offer(part);
                return !part.isDiscard();
            } else {
                return false;
            }
        }
    }

    /**
     * Makes every active part an eviction candidate without recycling it, so touchPage can still
     * bring one back before trimEvicted frees it.
     */
    public void moveActiveToEvicted() {
        synchronized (lock) {
            evictedParts.addAll(activeParts);
            activeParts.clear();
        }
    }

    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    public void setPrefetchLimit(int prefetchLimit) {
        this.prefetchLimit = prefetchLimit;
    }
    public void setMemoryDivisor(float memoryDivisor) {
        this.memoryDivisor = memoryDivisor;
    }

    /**
     * Before inserting, recycles the lowest-order background parts while the queue is over 1/8 of
     * memoryBudget and holds more than two parts. The new part is then added even if the queue
     * stays over the limit. An earlier part for the same page is taken out of the queue first;
     * when several match, the last one found is taken.
     */
    public void putBackground(PagePart newPart) {
        final long maxByteCount = memoryBudget * 1 / 8;
        synchronized (backgroundParts) {
            while (!backgroundParts.isEmpty() && sumBytes(backgroundParts) > maxByteCount && backgroundParts.size() > 2) {
                backgroundParts.poll().recycle();
            }
            PagePart oldPart = null;
            for (PagePart pagePart : backgroundParts) {
                if (pagePart.getPage() == newPart.getPage()) {
                    oldPart = pagePart;
                }
            }
            if (oldPart != null) {
                backgroundParts.remove(oldPart);
            }
            backgroundParts.offer(newPart);
        }
    }

    public void putPrefetch(PagePart part) {
        final long maxByteCount = memoryBudget * 1 / 8;
        synchronized (prefetchParts) {
            // Trims only while the queue holds at least prefetchLimit parts, so after insertion up
            // to prefetchLimit parts remain. With prefetchLimit 0 the size test always passes and
            // bytes alone decide.
            while (!prefetchParts.isEmpty() && sumBytes(prefetchParts) > maxByteCount && prefetchParts.size() > prefetchLimit-1) {
                prefetchParts.poll().recycle();
            }

            PagePart oldPart = null;
            for (PagePart pagePart : prefetchParts) {
                if (pagePart.getPage() == part.getPage()) {
                    oldPart = pagePart;
                }
            }

            if (oldPart != null) {
                prefetchParts.remove(oldPart);
            }
            prefetchParts.offer(part);
        }
    }

    /**
     * While the queue is over 2/8 of memoryBudget, only thumbnail parts are recycled, each time
     * the first one found in heap iteration order rather than the lowest cacheOrder. Once no
     * thumbnail is left the loop stops, and the queue may stay over budget.
     */
    public void putTile(PagePart part) {
        final long maxByteCount = memoryBudget * 2 / 8;
        synchronized (tileParts) {
            while (!tileParts.isEmpty() && sumBytes(tileParts) > maxByteCount) {
                PagePart remove = null;
                for (PagePart pagePart : tileParts) {
                    if (pagePart.isThumbnail()) {
                        remove = pagePart;
                        break;
                    }
                }
                if (remove != null) {
                    remove.recycle();
                    tileParts.remove(remove);
                } else {
                    break;
                }
            }

            PagePart oldPart = null;
            for (PagePart pagePart : tileParts) {
                // Entries are keyed by page and thumbnail flag, so a page can hold one thumbnail
                // and one full part; the replaced part is recycled.
                if (pagePart.getPage() == part.getPage() && pagePart.isThumbnail() == part.isThumbnail()) {
                    oldPart = pagePart;
                }
            }

            if (oldPart != null) {
                oldPart.recycle();
                tileParts.remove(oldPart);
            }
            tileParts.offer(part);
        }
    }

    /**
     * Trims evicted parts first, then swaps out and recycles any active part equal to the new one.
     * The nested calls take the same lock again, which Java monitors allow.
     */
    public void putActive(PagePart newPart) {
        synchronized (lock) {
            trimEvicted();
            final PagePart existingPart = findEqualPart(activeParts, newPart);
            if (existingPart != null) {
                removeFromActive(existingPart);
            }
            activeParts.offer(newPart);
        }
    }

    /**
     * Only the first equal part is recycled and removed; collecting it first keeps the removal out
     * of the iteration.
     */
    public void removeFromActive(PagePart part) {
        synchronized (lock) {
            List<PagePart> remove = new ArrayList<>();
            for (PagePart pp : activeParts) {
                if (pp.equals(part)) {
                    remove.add(pp);
                    break;
                }
            }
            for (PagePart value : remove) {
                value.recycle();
                activeParts.remove(value);
            }
        }
    }

    /**
     * Applies the same trimming and keying as putTile to display parts.
     */
    public void putDisplay(PagePart part) {
        final long maxByteCount = memoryBudget * 2 / 8;
        synchronized (displayParts) {
            while (!displayParts.isEmpty() && sumBytes(displayParts) > maxByteCount) {
                PagePart remove = null;
                for (PagePart pagePart : displayParts) {
                    if (pagePart.isThumbnail()) {
                        remove = pagePart;
                        break;
                    }
                }
                if (remove != null) {
                    remove.recycle();
                    displayParts.remove(remove);
                } else {
                    break;
                }
            }

            PagePart oldPart = null;
            for (PagePart pagePart : displayParts) {
                if (pagePart.getPage() == part.getPage() && pagePart.isThumbnail() == part.isThumbnail()) {
                    oldPart = pagePart;
                }
            }

            if (oldPart != null) {
                oldPart.recycle();
                displayParts.remove(oldPart);
            }
            displayParts.offer(part);
        }
    }

    /**
     * Trims the lowest-order cached pages only while the queue is over 3/8 of memoryBudget and
     * holds more than pageLimit parts, so at least pageLimit pages survive before insertion
     * whatever their size. For example, with pageLimit 3 and four oversized pages, one is dropped,
     * leaving three, and the new page makes four.
     */
    public void putCached(PagePart part) {
        final long maxByteCount = memoryBudget * 3 / 8;
        synchronized (cachedPages) {
            while (!cachedPages.isEmpty() && sumBytes(cachedPages) > maxByteCount && cachedPages.size() > pageLimit) {
                cachedPages.poll().recycle();
            }

            PagePart oldPart = null;
            for (PagePart pagePart : cachedPages) {
                // A part for the same page is replaced and recycled, so each page has one cached
                // entry.
                if (part.getPage() == pagePart.getPage()) {
                    oldPart = pagePart;
                }
            }

            if (oldPart != null) {
                cachedPages.remove(oldPart);
                oldPart.recycle();
            }
            cachedPages.offer(part);
        }
    }

    /**
     * Empties every queue without recycling their bitmaps and without taking any lock.
     */
    protected void clearAll(){
        activeParts.clear();
        evictedParts.clear();
        cachedPages.clear();
        displayParts.clear();
        tileParts.clear();
        backgroundParts.clear();
        prefetchParts.clear();
    }

    /**
     * Discarded parts stay cached, but touchPage reports false for them until they are replaced.
     */
    public void markActiveDiscarded() {
        synchronized (lock) {
            for (PagePart pp : activeParts) {
                pp.setDiscard(true);
            }
        }
    }

    /**
     * Locks each queue in turn, so the clear is not atomic across queues; every part is recycled
     * before its queue is emptied.
     */
    public void recycleAll() {
        synchronized (lock) {
            for (PagePart pp : evictedParts) {
                pp.recycle();
            }
            evictedParts.clear();
            for (PagePart pp : activeParts) {
                pp.recycle();
            }
            activeParts.clear();
        }
        synchronized (cachedPages) {
            for (PagePart pp : cachedPages) {
                pp.recycle();
            }
            cachedPages.clear();
        }
        synchronized (displayParts) {
            for (PagePart pp : displayParts) {
                pp.recycle();
            }
            displayParts.clear();
        }
        synchronized (tileParts) {
            for (PagePart pp : tileParts) {
                pp.recycle();
            }
            tileParts.clear();
        }
        synchronized (backgroundParts) {
            for (PagePart pp : backgroundParts) {
                pp.recycle();
            }
            backgroundParts.clear();
        }
        synchronized (prefetchParts) {
            for (PagePart pp : prefetchParts) {
                pp.recycle();
            }
            prefetchParts.clear();
        }
    }

    /**
     * Recycles and empties both the evicted and the active parts.
     */
    public void recycleEvicted() {
        synchronized (lock) {
            for (PagePart pp : evictedParts) {
                pp.recycle();
            }
            evictedParts.clear();
            for (PagePart pp : activeParts) {
                pp.recycle();
            }
            activeParts.clear();
        }
    }

    /**
     * Recycles only evicted parts; active parts stay.
     */
    public void clearEvicted() {
        synchronized (lock) {
            for (PagePart pp : evictedParts) {
                pp.recycle();
            }
            evictedParts.clear();
        }
    }

    public void recycleBackground() {
        synchronized (backgroundParts) {
            // Iterates over a copy so removing from the queue cannot disturb the iteration.
            List<PagePart> backgroundPartsList = new ArrayList<>(backgroundParts);
            for (PagePart part : backgroundPartsList) {
                part.recycle();
                backgroundParts.remove(part);
            }
        }
    }

    public void recyclePrefetch() {
        synchronized (prefetchParts) {
            List<PagePart> prefetchPartsList = new ArrayList<>(prefetchParts);
            for (PagePart part : prefetchPartsList) {
                part.recycle();
                prefetchParts.remove(part);
            }
        }
    }

    public void recyclePrefetchForPage(int page) {
        synchronized (prefetchParts) {
            // Collects matches first, then recycles and removes them so the queue does not change
            // during iteration; every part of the page is removed.
            List<PagePart> remove = new ArrayList<>();
            for (PagePart prefetchPart : prefetchParts) {
                if (prefetchPart.getPage() == page) {
                    remove.add(prefetchPart);
                }
            }
            for (PagePart part : remove) {
                part.recycle();
                prefetchParts.remove(part);
            }
        }
    }


    public void recycleDisplayForPage(int page) {
        synchronized (displayParts) {
            List<PagePart> remove = new ArrayList<>();
            for (PagePart part : displayParts) {
                if (part.getPage() == page) {
                    remove.add(part);
                }
            }
            for (PagePart part : remove) {
                part.recycle();
                displayParts.remove(part);
            }
        }
    }

    /**
     * With a page list, recycles full parts whose page is not listed and keeps every thumbnail.
     * With null, recycles and clears all parts, thumbnails included.
     */
    public void recycleDisplayExcept(List<Integer> exceptionPages) {
        synchronized (displayParts) {
            if (exceptionPages != null) {
                List<PagePart> displayPartsCopy = new ArrayList<>(displayParts);
                for (PagePart part : displayPartsCopy) {
                    if (!exceptionPages.contains(part.getPage())) {
                        if (!part.isThumbnail()) {
                            part.recycle();
                            displayParts.remove(part);
                        }
                    }
                }
            } else {
                for (PagePart part : displayParts) {
                    part.recycle();
                }
                displayParts.clear();
            }
        }
    }

    public void recycleTilesForPage(int page) {
        synchronized (tileParts) {
            List<PagePart> remove = new ArrayList<>();
            for (PagePart part : tileParts) {
                if (part.getPage() == page) {
                    remove.add(part);
                }
            }
            for (PagePart part : remove) {
                part.recycle();
                tileParts.remove(part);
            }
        }
    }

    /**
     * Applies the same rule as recycleDisplayExcept to tile parts.
     */
    public void recycleTilesExcept(List<Integer> exceptionPages) {
        synchronized (tileParts) {
            if (exceptionPages != null) {
                List<PagePart> partsCopy = new ArrayList<>(tileParts);
                for (PagePart part : partsCopy) {
                    if (!exceptionPages.contains(part.getPage())) {
                        if (!part.isThumbnail()) {
                            part.recycle();
                            tileParts.remove(part);
                        }
                    }
                }
            } else {
                for (PagePart part : tileParts) {
                    part.recycle();
                }
                tileParts.clear();
            }
        }
    }

    /**
     * pageSet must be non-null; cached pages whose number is absent from it are recycled.
     */
    public void recyclePagesNotIn(List<Integer> pageSet) {
        synchronized (cachedPages) {
            List<PagePart> remove = new ArrayList<>();
            for (PagePart part : cachedPages) {
                if (!pageSet.contains(part.getPage())) {
                    remove.add(part);
                }
            }

            for (PagePart part : remove) {
                part.recycle();
                cachedPages.remove(part);
            }
        }
    }

    /**
     * Matches by page only, and pageRect just fills the probe. The last match in iteration order
     * is re-ordered with the new cacheOrder through remove and offer. The result is true only when
     * a match was found.
     */
    public boolean touchPrefetch(int page, OFDRectF pageRect, long cacheOrder) {
        PagePart touched = new PagePart(page, null, null, pageRect, true, 0L, 0.0f, 0);
        synchronized (prefetchParts) {
            PagePart part = null;
            for (PagePart prefetchPart : prefetchParts) {
                if (prefetchPart.getPage() == touched.getPage()) {
                    part = prefetchPart;
                }
            }
            if (part == null) {
                return false;
            }
            prefetchParts.remove(part);
            part.setCacheOrder(cacheOrder);
            prefetchParts.offer(part);
            return true;
        }
    }

    /**
     * Works like touchPrefetch, but on cachedPages.
     */
    public boolean touchCached(int page, OFDRectF pageRect, long cacheOrder) {
        PagePart touched = new PagePart(page, null, null, pageRect, true, 0L, 0.0f, 0);
        synchronized (cachedPages) {
            PagePart part = null;
            for (PagePart cachedPage : cachedPages) {
                if (cachedPage.getPage() == touched.getPage()) {
                    part = cachedPage;
                }
            }
            if (part == null) {
                return false;
            }
            cachedPages.remove(part);
            part.setCacheOrder(cacheOrder);
            cachedPages.offer(part);
            return true;
        }
    }

    /**
     * Returns a snapshot list in heap iteration order, not sorted by cacheOrder; later changes to
     * the queue do not affect it.
     */
    public List<PagePart> getActiveParts() {
        synchronized (lock){
            return new ArrayList<>(activeParts);
        }
    }

    public List<PagePart> getBackgroundParts() {
        synchronized (backgroundParts){
            return new ArrayList<>(backgroundParts);
        }
    }

    /**
     * Returns the first part of the page in heap order, or null.
     */
    public PagePart getPrefetchForPage(int page) {
        synchronized (prefetchParts){
            List<PagePart> pagePartList = new ArrayList<>(prefetchParts);
            for (int i = 0; i < pagePartList.size(); i++) {
                if(pagePartList.get(i).getPage()==page)
                    return pagePartList.get(i);
            }
            return null;
        }
    }

    public List<PagePart> getPrefetchParts() {
        synchronized (prefetchParts){
            return new ArrayList<>(prefetchParts);
        }
    }

    public List<PagePart> getTileParts() {
        synchronized (tileParts){
            return new ArrayList<>(tileParts);
        }
    }

    /**
     * Skips thumbnails, so only a full tile for the page is returned.
     */
    public PagePart getTileForPage(int page) {
        synchronized (tileParts){
            List<PagePart> pagePartList = new ArrayList<>(tileParts);
            for (int i = 0; i < pagePartList.size(); i++) {
                if(pagePartList.get(i).getPage()==page&&!pagePartList.get(i).isThumbnail())
                    return pagePartList.get(i);
            }
            return null;
        }
    }

    /**
     * Returns a new list with evicted parts first, then active ones.
     */
    public List<PagePart> getAllParts() {
        synchronized (lock){
            List<PagePart> total=new ArrayList<>(evictedParts);
            total.addAll(activeParts);
            return total;
        }
    }

    public List<PagePart> getPartsForPage(int page) {
        // 查找evictedParts和activeParts中指定页码的部分
        synchronized (lock){
            List<PagePart> remove = new ArrayList<>();
            // Works on a copy, so the returned list is new and both queues are left as they are.
            List<PagePart> total=new ArrayList<>(evictedParts);
            total.addAll(activeParts);
            for (int i = 0; i < total.size(); i++) {
                if(total.get(i).getPage()==page)
                    remove.add(total.get(i));
            }
            return remove;
        }
    }

    /**
     * When prefetch is true the call goes to cachedPages through touchCached, not to
     * prefetchParts; when false it goes to the active/evicted pair.
     */
    public boolean touch(int page, OFDRectF pageRect, boolean prefetch, long cacheOrder) {
        if (prefetch) {
            return touchCached(page, pageRect, cacheOrder);
        } else {
            return touchPage(page, pageRect, cacheOrder);
        }
    }

    /**
     * Returns full display parts only; getAllDisplayParts also includes thumbnails.
     */
    public List<PagePart> getDisplayParts() {
        synchronized (displayParts){
            List<PagePart> result = new ArrayList<>();
            List<PagePart> display=new ArrayList<>(displayParts);
            for (int i = 0; i < display.size(); i++) {
                if (!display.get(i).isThumbnail()) {
                    result.add(display.get(i));
                }
            }
            return result;
        }
    }

    public List<PagePart> getAllDisplayParts() {
        synchronized (displayParts){
            return  new ArrayList<>(displayParts);
        }
    }

    public PagePart getDisplayForPage(int page) {
        // 从displayParts集合中获取指定页码的显示部分
        synchronized (displayParts){
            List<PagePart> display=new ArrayList<>(displayParts);
            for (int i = 0; i < display.size(); i++) {
                if (display.get(i).getPage() == page && !display.get(i).isThumbnail()) {
                    return display.get(i);
                }
            }
            return null;
        }
    }

    public PagePart getThumbnailForPage(int page) {
        // 从displayParts集合中获取指定页码的缩略图部分
        synchronized (displayParts){
            List<PagePart> display=new ArrayList<>(displayParts);
            for (int i = 0; i < display.size(); i++) {
                if (display.get(i).getPage() == page && display.get(i).isThumbnail()) {
                    return display.get(i);
                }
            }
            return null;
        }
    }

    public List<PagePart> getThumbnailParts() {
        synchronized (displayParts){
            List<PagePart> result = new ArrayList<>();
            List<PagePart> display=new ArrayList<>(displayParts);
            for (int i = 0; i < display.size(); i++) {
                if (display.get(i).isThumbnail()) {
                    result.add(display.get(i));
                }
            }
            return result;
        }
    }

    public List<PagePart> getCachedParts() {
        synchronized (cachedPages) {
            return new ArrayList<>(cachedPages);
        }
    }

    /** The visible part of a page's pen layer. */
    public PagePart getPenPart(int page) {
        // Delegates to getDisplayForPage, so the result is the non-thumbnail display part or null.
        return getDisplayForPage(page);
    }

    /** The whole-page part of a page's pen layer. */
    public PagePart getPenCachePart(int page) {
        // Returns the thumbnail entry of the display queue for the page, or null.
        return getThumbnailForPage(page);
    }

    /**
     * Performs the same lookup as getPenPart and getPagePart.
     */
    public PagePart getScaledCachePart(int page) {
        return getDisplayForPage(page);
    }

    public PagePart getPagePart(int page) {
        return getDisplayForPage(page);
    }

    public void addPenPart(PagePart part) {
        // Goes through putDisplay, so budget trimming and per-page replacement apply.
        putDisplay(part);
    }

    public void clearPenParts() {
        // Passing null makes every display part, thumbnails included, get recycled.
        recycleDisplayExcept(null);
    }

    /** Drops the annotation layer parts of a page. */
    public void removeCache(int page) {
        // Recycles every tile part of the page, thumbnail or not.
        recycleTilesForPage(page);
    }

    public List<PagePart> getPageParts(int page) {
        return getPartsForPage(page);
    }

    /**
     * Orders parts by ascending cacheOrder, and equal orders tie. Comparing instead of subtracting
     * avoids overflow when two long orders differ by more than an int can hold.
     */
    class CacheOrderComparator implements Comparator<PagePart> {
        @Override
        public int compare(PagePart itemOne, PagePart itemTwo) {
            if (itemOne.getCacheOrder() == itemTwo.getCacheOrder()) {
                return 0;
            } else if (itemOne.getCacheOrder() > itemTwo.getCacheOrder()) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
