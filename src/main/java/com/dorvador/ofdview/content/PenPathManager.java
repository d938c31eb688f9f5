/*
 * Keeps the ordered list of pen strokes, a separate list of strokes queued for removal, and a pen
 * sequence counter. Additions and removals report back to the shared OFDViewCore by notifying page
 * state, refreshing scroll state, hiding the sign panel or clearing the affected pages, and
 * several of them persist the list through saveStrokes. Both lists are locked by synchronizing on
 * the list objects themselves. Persistence goes either to the core's pen cache listener or to
 * PenStrokeCache keyed by the document's file path, falling back to the cache UUID; loadStrokes
 * reads back using the same key choice.
 */
package com.dorvador.ofdview.content;

import android.graphics.RectF;
import android.text.TextUtils;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.pen.Circle;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.PenStrokeCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PenPathManager {
    private static final String TAG = "PenPathManager";
    private OFDViewCore viewCore;

    /**
     * Ordered strokes; the last entry is the one addCircle extends and getLastStroke and
     * getLastCircle read.
     */
    private List<OneStroke> strokes = new ArrayList<>();
    /**
     * Strokes queued by addPendingStroke; commitPendingStrokes removes them from the main list in
     * one batch.
     */
    private List<OneStroke> pendingStrokes = new ArrayList<>();

    /**
     * 笔迹序列号
     */
    private long penSequence;

    public PenPathManager(OFDViewCore viewCore) {
        this.viewCore = viewCore;
    }

    /**
     * 向最后一条笔迹中添加圆
     */
    public boolean addCircle(Circle circle) {
        // Returns false and drops the circle when there is no stroke yet to extend.
        synchronized (this.strokes) {
            if (this.strokes.size() == 0) {
                return false;
            }
            this.strokes.get(this.strokes.size() - 1).getCircles().add(circle);
        }
        return true;
    }

    /**
     * Appends without saving, then notifies page state with true, updates scroll state from
     * isPenWriting and hides the sign panel.
     */
    public void addStroke(OneStroke stroke) {
        synchronized (this.strokes) {
            strokes.add(stroke);
        }
        viewCore.notifyPageStateChanged(true);
        viewCore.notifyScrollState(viewCore.isPenWriting());
        viewCore.hideSignPanel();
    }

    /**
     * With top set, the new strokes go before all existing ones, keeping their own order;
     * otherwise they are appended. The list is saved afterwards.
     */
    public void addStrokes(List<OneStroke> strokes, boolean top) {
        synchronized (this.strokes) {
            if (top) {
                this.strokes.addAll(0, strokes);
            } else {
                this.strokes.addAll(strokes);
            }
        }
        viewCore.notifyPageStateChanged(false);
        saveStrokes();
    }

    public void addPendingStroke(OneStroke oneStroke) {
        synchronized (this.pendingStrokes) {
            pendingStrokes.add(oneStroke);
        }
    }

    public void clearStrokes(boolean isRecordHistory) {
        // Distinct pages are collected before clearing, because the stroke list is empty
        // afterwards and these pages are still needed for display recycling.
        List<Integer> pageList = new ArrayList<>();
        synchronized (this.strokes) {
            for (int i = 0; i < strokes.size(); i++) {
                int page = strokes.get(i).getPage();
                if (!pageList.contains(page)) {
                    pageList.add(page);
                }
            }
            strokes.clear();
        }
        viewCore.getRecoverManager().clearPenOperations();
        saveStrokes();
        // Page state is notified when history is not recorded, or when annotations cannot be
        // edited; only the no-history case also recycles displays, clears pages and resets the
        // annotation-drawn flag.
        if (!isRecordHistory||!viewCore.canEditAnnotations()) {

            viewCore.notifyPageStateChanged(false);
        }
        if (!isRecordHistory) {
            for (int i = 0; i < pageList.size(); i++) {
                viewCore.getCacheManager().recycleDisplayForPage(pageList.get(i));
            }
            viewCore.clearPages(pageList);
            viewCore.getCacheManager().recycleDisplayExcept(null);
            viewCore.setAnnotationsDrawn(viewCore.canEditAnnotations());
            viewCore.hideSignPanel();
        }
        viewCore.notifyScrollState(false);
    }

    public void clearPendingStrokes() {
        synchronized (this.pendingStrokes) {
            pendingStrokes.clear();
        }
    }

    public long getPenSequence() {
        return penSequence;
    }

    public OneStroke getLastStroke() {
        synchronized (this.strokes) {
            if (strokes.size() == 0) {
                return null;
            }
            return strokes.get(strokes.size() - 1);
        }
    }

    public Circle getLastCircle() {
        synchronized (this.strokes) {
            if (strokes.size() == 0 || strokes.get(strokes.size() - 1).getCircles().size() == 0) {
                return null;
            }
            List<Circle> circles = strokes.get(strokes.size() - 1).getCircles();
            return circles.get(circles.size() - 1);
        }
    }

    /**
     * Returns a new list, so callers may change it freely, holding only strokes on the given page
     * whose pen mode is 12.
     */
    public List<OneStroke> getPageStrokes(int page) {
        List<OneStroke> pageStrokes;
        synchronized (this.strokes) {
            pageStrokes = new ArrayList<>();
            Iterator<OneStroke> iterator = strokes.iterator();
            while (iterator.hasNext()) {
                OneStroke oneStroke = iterator.next();
                if (oneStroke.getPenMode() == 12 &&
                        oneStroke.getPage() == page) {//按页返回笔迹
                    pageStrokes.add(oneStroke);
                }
            }
        }
        return pageStrokes;
    }

    /**
     * Pre-increments, so the first call returns 1; getPenSequence reads the value without changing
     * it.
     */
    public long nextPenSequence() {
        penSequence++;
        return penSequence;
    }

    /**
     * Hands out the live list rather than a copy; the lock covers only the return itself.
     */
    public List<OneStroke> getStrokes() {
        synchronized (this.strokes) {
            return strokes;
        }
    }

    public int getPendingCount() {
        synchronized (this.pendingStrokes) {
            return pendingStrokes.size();
        }
    }

    /**
     * Like clearStrokes with history off, but without saving, notifying page state, recycling
     * displays or resetting the annotation-drawn flag.
     */
    public void clearAllStrokes() {
        List<Integer> pageList = new ArrayList<>();
        synchronized (this.strokes) {
            for (int i = 0; i < strokes.size(); i++) {
                int page = strokes.get(i).getPage();
                if (!pageList.contains(page)) {
                    pageList.add(page);
                }
            }
            strokes.clear();
        }
        viewCore.getRecoverManager().clearPenOperations();
        viewCore.clearPages(pageList);
        viewCore.notifyScrollState(false);
        viewCore.hideSignPanel();
    }

    public void commitPendingStrokes() {
        // Removal, which also saves, comes first; then each pending stroke is recorded through
        // eraseStroke and its page collected, so pages may repeat in the list passed to
        // clearPages.
        if (pendingStrokes.size() > 0) {
            removeStrokes(pendingStrokes);
            List<Integer> pages = new ArrayList<>();
            for (int i = 0; i < pendingStrokes.size(); i++) {
                OneStroke stroke = pendingStrokes.get(i);
                viewCore.getRecoverManager().eraseStroke(stroke);
                pages.add(stroke.getPage());
            }
            clearPendingStrokes();
            viewCore.clearPages(pages);
        }
    }

    public void eraseInRect(int page, RectF rectF) {
        List<OneStroke> removeStrokeList = new ArrayList<>();

        // A stroke on the page is removed when any of its circles intersects rectF; the break
        // stops at the first hit, so each stroke is recorded once, with code 2, in the recover
        // manager.
        for (int i = 0; i < strokes.size(); i++) {
            OneStroke oneStroke = strokes.get(i);
            if (oneStroke.getPage() == page) {
                for (int j = 0; j < oneStroke.getCircles().size(); j++) {
                    Circle circle = oneStroke.getCircles().get(j);
                    if (circle.getRectF().intersect(rectF)) {
                        removeStrokeList.add(oneStroke);
                        viewCore.getRecoverManager().recordStroke(oneStroke, 2);
                        break;
                    }
                }
            }
        }//for

        if (removeStrokeList.size() > 0) {
            removeStrokes(removeStrokeList);
            // Re-setting the same list refreshes scroll state and hides the sign panel.
            setStrokes(strokes);
            List<Integer> pageList = new ArrayList<>();
            for (int i = 0; i < removeStrokeList.size(); i++) {
                int page1 = removeStrokeList.get(i).getPage();
                if (!pageList.contains(page1)) {
                    pageList.add(page1);
                    DebugLogger.info(TAG, "removePenPath:page=" + page1);
                }
            }
            viewCore.clearPages(pageList);
        }
    }

    /**
     * Removes one stroke, notifies page state with false and saves.
     */
    public void removeStroke(OneStroke stroke) {
        strokes.remove(stroke);
        viewCore.notifyPageStateChanged(false);
        saveStrokes();
    }

    public void removeStrokes(List<OneStroke> removeStrokeList) {
        synchronized (this.strokes) {
            strokes.removeAll(removeStrokeList);
        }
        viewCore.notifyPageStateChanged(false);
        saveStrokes();
    }

    public void saveStrokes() {
        // Persists only while isAnnotationLocked holds and a document is open; the copy is taken
        // on the calling thread, so the background thread writes a fixed list even if strokes
        // change meanwhile.
        if (viewCore.isAnnotationLocked()) {
            if (viewCore.getDocument() == null) {
                return;
            }
            final ArrayList<OneStroke> snapshot = new ArrayList<>(strokes);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (viewCore.getOnPenCacheListener() != null) {
                        viewCore.getOnPenCacheListener().setStrokes(snapshot);
                    } else {
                        // The cache key is the file path, or the cache UUID when the path is
                        // empty; with neither, nothing is saved.
                        String cacheName = viewCore.getDocument().getFilePath();
                        if (TextUtils.isEmpty(cacheName)) {
                            cacheName = viewCore.getCachePenUUID();
                        }
                        if (TextUtils.isEmpty(cacheName)) {
                            return;
                        }
                        PenStrokeCache.saveStrokeList(viewCore.getContext(), cacheName, snapshot);
                    }
                }
            }).start();
        }
    }

    /**
     * Replaces the list reference itself, so later additions go into the caller's list object.
     */
    public void setStrokes(List<OneStroke> strokes) {
        synchronized (this.strokes) {
            this.strokes = strokes;
        }
        viewCore.notifyScrollState(viewCore.isPenWriting());
        viewCore.hideSignPanel();
    }

    public List<OneStroke> loadStrokes(Document document) {
        // Reads from the listener when one is set; otherwise it uses the same key choice as
        // saveStrokes and returns null when no key is available.
        if (viewCore.getOnPenCacheListener() != null) {
            return viewCore.getOnPenCacheListener().getStrokes();
        } else {
            String cacheName = document.getFilePath();
            if (TextUtils.isEmpty(cacheName)) {
                cacheName = viewCore.getCachePenUUID();
            }
            if (TextUtils.isEmpty(cacheName)) {
                return null;
            }
            return PenStrokeCache.loadStrokeList(viewCore.getContext(), cacheName);
        }
    }

}
