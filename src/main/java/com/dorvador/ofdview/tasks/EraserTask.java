/*
 * Renders the pen-annotation images of an erased page region into a bitmap on a background worker
 * and hands the result to the view core as a PagePart on the main thread. requestErase snapshots
 * the page's pen annotations with the current dirty flag and document order, replacing a queued
 * request for the same page and rectangle. The worker peeks the oldest request, renders it, and
 * removes it unless a newer one for the same area is queued. A part is published only while its
 * document order still matches the view core's; otherwise its bitmaps are recycled.
 */
package com.dorvador.ofdview.tasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.document.models.graphic.OFDImage;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.tools.OfdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EraserTask extends AsyncTask<Void, PagePart, Void> {
    private static final String TAG = "EraserAsyncTask";

    /**
     * equals compares only the page and the four region edges, so requests differing only in
     * timestamp or annotations are equal for remove and for the worker's newer-request check.
     */
    private class EraseRequest {
        int pageIndex;
        OFDRectF region;
        long timestamp;
        boolean flag;
        List<AnnotationModel> annotations;
        /**
         * Snapshot of the view core's document order, compared before and after publishing to
         * discard parts from an order that no longer matches.
         */
        long docOrder;
        EraseRequest(List<AnnotationModel> annotations, OFDRectF region, int pageIndex, long timestamp, boolean flag, long docOrder) {
            this.pageIndex = pageIndex;
            this.region = region;
            this.timestamp = timestamp;
            this.flag = flag;
            this.annotations = annotations;
            this.docOrder = docOrder;
        }
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof EraseRequest)) {
                return false;
            }
            EraseRequest other = (EraseRequest) o;
            return (other.pageIndex == pageIndex && other.region.left == region.left && other.region.top == region.top && other.region.right == region.right && other.region.bottom == region.bottom);
        }
    }

    private OFDViewCore viewCore;
    private final List<EraseRequest> requests;


    public EraserTask(OFDViewCore viewCore) {
        this.viewCore = viewCore;
        requests = Collections.synchronizedList(new ArrayList<EraseRequest>());
    }

    public void requestErase(int pageIndex, OFDRectF region, long timestamp) {
        List<AnnotationModel> annotations = new ArrayList<>();
        // The page's list is copied so later changes to the view core's map do not alter a queued
        // request; the models themselves are shared.
        List<AnnotationModel> penAnnotations = viewCore.getMapPenAnnots().get(pageIndex);

        if (penAnnotations != null) {
            annotations.addAll(penAnnotations);
        }

        // A page without pen annotations queues nothing.
        if (annotations.size() == 0) {
            return;
        }

        EraseRequest eraseRequest = new EraseRequest(annotations, region, pageIndex, timestamp, viewCore.isDirty(), viewCore.getDocOrder());

        synchronized (eraseRequest)
        {
            // Drops the first queued request with the same page and region before the new one is
            // appended at the end.
            requests.remove(eraseRequest);
        }

        requests.add(eraseRequest);
        signal();
    }

    /**
     * Returns true when work is already queued or a notify arrives, false only on interruption.
     */
    private boolean waitForRequest() {
        try {
            synchronized (requests) {
                if (requests.isEmpty()) {
                    requests.wait();
                }
                return true;
            }
        } catch (InterruptedException e) {
            return false;
        }
    }

    private PagePart renderPart(EraseRequest request)
    {
        if (isCancelled()) return null;
        Bitmap bitmap;
        try {

            // Example: page scale 2 and zoom 4 give 0.5, so a 200 by 100 region yields a 100 by 50
            // bitmap; the int casts truncate any fraction.
            float scale = viewCore.getPageScale(request.pageIndex)/viewCore.getZoom();
            bitmap = Bitmap.createBitmap((int)(request.region.width() * scale), (int)(request.region.height() * scale), Bitmap.Config.ARGB_4444);

            List<AnnotationModel> annotations = request.annotations;
            Canvas bitmapCanvas = new Canvas(bitmap);

            // Shifts drawing so the region's top-left corner lands on the bitmap origin.
            bitmapCanvas.translate(-request.region.left * scale, -request.region.top * scale);

            if (viewCore.isHandWriteEnabled()) {
                PageWH info = viewCore.getPageInfoMap().get(request.pageIndex);
                if (info != null) {
                    bitmapCanvas.translate(-info.getContentBox().left * scale,-info.getContentBox().top * scale);
                }
            }

            // Walks the list from last to first, so earlier annotations are drawn later and end up
            // on top.
            for (int j = annotations.size() - 1; j >= 0 ; j--) {
                try {
                    AnnotationModel annotationModel = annotations.get(j);
                    List<GraphicUnit> graphicUnits = viewCore.getAnnotationById(annotationModel.getPage(), annotationModel.getId()).getAppearance();

                    OFDRectF textRect = annotationModel.getBoundary();
                    for(GraphicUnit graphicUnit : graphicUnits) {
                        if (graphicUnit instanceof OFDImage) {
                            textRect = new OFDRectF(graphicUnit.getBoundary());

                            OFDRectF annotOfdRect = annotationModel.getBoundary();
                            // Example with annotation boundary (100,100,200,150): an image unit at
                            // (0,0,50,20) gives 50+100 ≤ 200, so it is shifted by (100,100) to
                            // (100,100,150,120); one at (120,110,170,130) gives 270 > 200, so it
                            // is moved to the annotation's top-left, also ending at
                            // (100,100,150,120).
                            if (textRect.right + annotOfdRect.left > annotOfdRect.right) {
                                textRect.offset(annotOfdRect.left - textRect.left, annotOfdRect.top - textRect.top);
                            } else {
                                textRect.offset(annotOfdRect.left, annotOfdRect.top);
                            }
                            // The adjusted boundary is written back onto the shared model, so it
                            // persists beyond this render.
                            annotationModel.setBoundary(textRect);
                        }
                    }

                    Bitmap bt = viewCore.getDocument().getImageResource(annotationModel.getPage(), annotationModel.getId());
                    if (bt != null) {
                        RectF rect = OfdUtils.toRectF(textRect);
                        // Only the target rectangle is scaled here; the canvas translation was
                        // already scaled above.
                        rect.left *= scale;
                        rect.top *= scale;
                        rect.right *= scale;
                        rect.bottom *= scale;
                        bitmapCanvas.drawBitmap(bt,
                                new Rect(0, 0, bt.getWidth(), bt.getHeight()),
                                rect, null);
                    }
                } catch (OutOfMemoryError | Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
            return null;
        }

        // Region edges are divided by page width and height; example: page 600 by 800 and region
        // (150,200,300,400) give (0.25,0.25,0.5,0.5). Without known dimensions no part is
        // returned.
        float[] wh = viewCore.getMapPagesWH().get(request.pageIndex);
        if ( wh != null) {
            PagePart pagePart = new PagePart(request.pageIndex, bitmap, null, new OFDRectF(request.region.left / wh[0], request.region.top / wh[1], request.region.right / wh[0], request.region.bottom / wh[1]),  true, request.timestamp, 0, request.docOrder);
            return pagePart;
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        EraseRequest request;
        PagePart part;
        boolean latestForPage;
        while (!isCancelled()) {
            while (true) {
                boolean hasRequest;
                synchronized (requests) {
                    hasRequest = !requests.isEmpty();
                    // Peeked under the lock; removal happens only after rendering, below.
                    request = hasRequest ? requests.get(0) : null;
                }
                if (hasRequest) {
                    if (request == null)
                        continue;
                    part = renderPart(request);
                    synchronized (requests) {
                        // Removed only when no queued request for the same page and region has a
                        // later timestamp.
                        latestForPage = true;
                        for (int i = 0; i < requests.size(); i++) {
                            if (requests.get(i).equals(request) && requests.get(i).timestamp > request.timestamp) {
                                latestForPage = false;
                            }
                        }
                        if (latestForPage)
                        	requests.remove(request);
                    }
                    if (part != null) {
                        // The document order may change while rendering, so it is checked before
                        // publishing and the bitmaps are recycled on a mismatch.
                        if(request.docOrder == viewCore.getDocOrder()) {
                            publishProgress(part);
                        }
                        else {
                            OfdUtils.recycleBitmap(part.getAnnotBitmap());
                            OfdUtils.recycleBitmap(part.getContentBitmap());
                        }
                        // After a rendered part the worker moves straight on to the next request
                        // without waiting.
                        continue;
                    }
                }
                // Nothing rendered: wait for the next request
                if (waitForRequest() && !isCancelled()) {
                    break;
                }
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(PagePart... values) {
        try {
            // Checked again on the main thread, since the order can change between publishProgress
            // and delivery.
            if(values[0].getDocOrder() == viewCore.getDocOrder()) {
                viewCore.updatePagePart(values[0], true);
            } else if (values[0] != null) {
                values[0].recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearRequests() {
        synchronized (requests) {
        	requests.clear();
        }
    }

    public void signal() {
        synchronized (requests) {
        	// Wakes the worker if it is blocked in waitForRequest.
        	requests.notify();
        }
    }

}
