/*
 * Renders one slice of a page off the UI thread and hands the result to the view core as a
 * PagePart whose rectangle is given as fractions of the page. The document order is captured at
 * construction. If it has changed by the time rendering ends, or by the time onPostExecute runs,
 * or if the task was cancelled, the bitmap is recycled instead of delivered. Arguments are the
 * page index, the slice bounds and a Float zoom, in that order.
 */
package com.dorvador.ofdview.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.PagePart;
import animation.NoteStroke;
import com.dorvador.ofdview.tools.OfdUtils;

import java.util.ArrayList;
import java.util.List;

public class PagePartRenderTask extends AsyncTask<Object, Void, PagePart> {

    private OFDViewCore viewCore;
    private Bitmap pageBitmap;
    private Bitmap cacheBitmap;
    private OFDRectF region;
    private boolean flag;
    private Document document;
    private int pageIndex;
    /**
     * Snapshot used to detect a document switch while the task runs.
     */
    private long docOrder;
    private List<NoteStroke> updates;

    public PagePartRenderTask(OFDViewCore viewCore, Bitmap pageBitmap, Bitmap cacheBitmap, OFDRectF region,
                              boolean flag, int pageIndex, List<NoteStroke> updates) {
        this.viewCore = viewCore;
        this.pageBitmap = pageBitmap;
        this.cacheBitmap = cacheBitmap;
        this.region = region;
        this.flag = flag;
        this.document = viewCore.getDocument();
        this.pageIndex = pageIndex;
        this.docOrder = viewCore.getDocOrder();
        this.updates = updates;
    }

    @Override
    protected PagePart doInBackground(Object... objects) {
        PagePart pagePart = null;
        int page = (int) objects[0];
        OFDRectF pageSliceBounds = (OFDRectF) objects[1];
        // Example: zoom 2 with definition 1.5 renders at 3.
        float zoom = (float) objects[2] * viewCore.getDefinition();
        try {
            ArrayList<AType> args = new ArrayList<>();
            if (viewCore.isPendingRedraw()) {
                OfdUtils.addStickyNoteStamp(args);
            }
            OfdUtils.addIdFilters(args, viewCore.getFilterHideAnnotIds());
            if (viewCore.isInitialized()) {
                OfdUtils.addIdFilters(args, viewCore.getFilterHideTextIds());
            }
            OfdUtils.addIdFilters(args,viewCore.getFilterHidePenIds());
            ArrayList<AType> userIdTypes = new ArrayList<>();
            OfdUtils.addUserIdFilters(userIdTypes, viewCore.getFilterOnlyUserids());
            if(!viewCore.isShowNote()){
                OfdUtils.addExternalStickyNote(args);
            }
            if (viewCore.isLayoutLocked()) {
                pageBitmap = document.renderUpdatePageBitmap(page, pageSliceBounds, viewCore.getDpi(), zoom, null, "#FFFFFF", 13, args, userIdTypes);
            } else {
                pageBitmap = document.renderUpdatePageBitmap(page, pageSliceBounds, viewCore.getDpi(), zoom, null, "#FFFFFF", 15, args,userIdTypes);
            }
        } catch (OutOfMemoryError | Exception e) {
            // On a failure pageBitmap keeps the bitmap passed to the constructor.
            e.printStackTrace();
        }
        OFDRectF bounds = new OFDRectF(pageSliceBounds);
        // With handwriting on, bounds are shifted by the content box origin before scaling.
        if (viewCore.isHandWriteEnabled()) {
            PageWH pageWH = viewCore.getPageInfoMap().get(page);
            if (pageWH != null) {
                bounds.offset(-pageWH.getContentBox().left, -pageWH.getContentBox().top);
            }
        }
        float[] pageWH = viewCore.getPageBounds(page);
        if (pageWH != null) {
            // Example: left 150 on a page 600 wide becomes 0.25.
            OFDRectF calculateRect = new OFDRectF(bounds.left / pageWH[0],
                    bounds.top / pageWH[1], bounds.right / pageWH[0],
                    bounds.bottom / pageWH[1]);
            if (docOrder != viewCore.getDocOrder()) {
                OfdUtils.recycleBitmap(pageBitmap);
                return null;
            }
            pagePart = new PagePart(page, pageBitmap, cacheBitmap, calculateRect,
                    false, -1, zoom, docOrder);
        }
        return pagePart;
    }

    @Override
    protected void onPostExecute(PagePart pagePart) {
        // Checked again on the UI thread, since the document can change after doInBackground
        // returns. A null part still reaches setUpdatePagePart when page bounds were missing.
        if (!isCancelled() && docOrder == viewCore.getDocOrder()) {
            viewCore.setUpdatePagePart(pagePart, flag, region, pageIndex,updates);
        } else if (pagePart != null) {
            pagePart.recycle();
        }
    }
}
