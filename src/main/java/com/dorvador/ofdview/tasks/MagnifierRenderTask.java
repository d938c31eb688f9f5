/*
 * Shows a magnifier: a worker loop takes the newest touch request, renders a small square of the
 * page around the touched point at 1.5 times the on-screen scale, draws the given annotation's
 * marks over it and publishes a MagnifierModel. request() clears the pending list before adding,
 * so only the latest touch waits. The requests list is also the monitor that the worker waits on
 * and that notifyWork signals. A null model queues a request that renders nothing, and the UI side
 * then sets a null magnifier model. The task must be executed for doInBackground's loop to consume
 * anything.
 */
package com.dorvador.ofdview.tasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.MagnifierModel;
import com.dorvador.ofdview.tools.OfdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MagnifierRenderTask extends AsyncTask<Void, MagnifierModel, Void> {

    /**
     * Synchronized list that is also the wait/notify monitor; head-check-and-read steps run inside
     * synchronized(requests) so they stay atomic.
     */
    List<MagnifierRequest> requests;

    private OFDViewCore viewCore;
    /**
     * Reused by every drawMarks call: applyAnnotationPaint configures it first, then each case
     * sets its own style. In this class it is only used on the worker thread.
     */
    private Paint paint;

    class MagnifierRequest {
        boolean needsRender;
        int page;
        float width;
        float height;
        float x;
        float y;
        AnnotationModel model;

        /**
         * A request that renders nothing: the worker publishes it with page 0 and a null bitmap.
         */
        public MagnifierRequest() {
            this.needsRender = false;
        }

        public MagnifierRequest( AnnotationModel model, int page, float width, float height, float x, float y) {
            this.needsRender = true;
            this.page = page;
            this.width = width;
            this.height = height;
            this.x = x;
            this.y = y;
            this.model = model;
        }
    }

    public MagnifierRenderTask(OFDViewCore viewCore) {
        this.viewCore = viewCore;
        paint = new Paint();
        requests = Collections.synchronizedList(new ArrayList<>());

    }

    /**
     * Clearing and enqueueing take separate locks, so a request the worker has already read is
     * still rendered and published after this call.
     */
    public void request( AnnotationModel model, final float x, final float y) {
        clearRequests();

        enqueue(model, x, y);
    }

    private void enqueue( AnnotationModel model, final float x, final float y) {
        MagnifierRequest request = null;
        if(model == null){
            request = new MagnifierRequest();
        }else{
            int startPage = model.getPage();
            float[] originPageWH = viewCore.getMapOptimalPagesWH().get(startPage);
            // With no optimal size for the page, nothing is queued and the worker is not woken,
            // though earlier requests are already cleared.
            if(originPageWH == null)return;
            // Page width in screen pixels, e.g. 600 × zoom 2 = 1200.
            float width = originPageWH[0] * viewCore.getZoom();
            float height = originPageWH[1] * viewCore.getZoom();
            request = new MagnifierRequest(model, startPage, width,height,x,y);
        }

        requests.add(request);

        // Wakes the worker if it is blocked in waitForWork.
        notifyWork();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The outer loop drains the queue, then blocks until new work arrives; it ends on cancel
        // or interrupt.
        while (!isCancelled()) {
            do {
                MagnifierRequest request = null;
                synchronized (requests) {
                    if (!requests.isEmpty()) {
                        // Only the head is read under the lock; it is removed after rendering,
                        // outside the lock.
                        request = requests.get(0);
                    } else {
                        break;
                    }
                }
                if (request != null) {
                    Bitmap magnifier = null;
                    if(request.needsRender){
                        magnifier = renderBitmap(request);

                        // 渲染失败，退出循环
                        if(magnifier == null || magnifier.isRecycled()) {
                            // On failure nothing is published, so the view keeps its current
                            // magnifier. The loop then sleeps only if no request is pending.
                            requests.remove(request);
                            break;
                        }
                    }

                    // If clearRequests emptied the list during rendering this remove returns
                    // false, yet the result is still published.
                    requests.remove(request);

                    // publishProgress passes the model to onProgressUpdate on the UI thread; the
                    // bitmap is null for clear requests.
                    publishProgress(new MagnifierModel(request.page, magnifier, request.x, request.y ));
                }
            } while (true);
            // cancel(true) interrupts the worker, so waitForWork returns false and the task ends.
            if (!waitForWork() || isCancelled()) {
                return null;
            }
        }
        return null;
    }

    private Bitmap renderBitmap(MagnifierRequest request) {
        Bitmap magnifier = null;

        //计算矩形区域
        //根据屏幕中点获得所点击的文档坐标xy
        float[] xy = viewCore.getPageAt(request.x, request.y);
        // getPageAt turns screen x/y into page coordinates; null means no page there, so nothing
        // is rendered and the loop treats this as a failure.
        if (xy != null) {
            float w = OfdUtils.dpToPx(viewCore.getContext(), 65);
            // Half side of the square in page units. Example: 65 dp at density 2 is 130 px; if
            // getPageScale gives 2, w = 130 / 2 / 1.5 ≈ 43.3, so the square is about 86.7 units
            // wide.
            w = w / viewCore.getPageScale(request.page) / 1.5f;
            // Square centred on the touched point, in page units.
            OFDRectF rectF1 = new OFDRectF(xy[0] - w, xy[1] - w, xy[0] + w, xy[1] + w);

            float[] mapPageWH = viewCore.getMapPagesWH().get(request.page);
            float[] pageWH = viewCore.getMapOptimalPagesWH().get(request.page);
            if (mapPageWH != null && pageWH != null) {
                float mapW = mapPageWH[0];
                float mapH = mapPageWH[1];
                // 页面宽度(毫米)换算为像素
                float w1 = mapW * viewCore.getDpi() / 25.4f;
                // Ratio of on-screen width to the page's native pixel width, raised 1.5×. Example:
                // 400 × 2 / 793.7 ≈ 1.008, so zoom ≈ 1.51.
                float zoom = (pageWH[0] * viewCore.getZoom()) / w1;
                zoom = zoom * 1.5f;
                // Render filters: a sticky-note stamp while a redraw is pending, hidden
                // annotation/text/pen ids, and external sticky notes when notes are hidden. The
                // user-id filters are passed only when the layout is unlocked.
                ArrayList<AType> args = new ArrayList<>();
                if (viewCore.isPendingRedraw()) {
                    OfdUtils.addStickyNoteStamp(args);
                }
                OfdUtils.addIdFilters(args, viewCore.getFilterHideAnnotIds());
                if (viewCore.isInitialized()) {
                    OfdUtils.addIdFilters(args, viewCore.getFilterHideTextIds());
                }
                OfdUtils.addIdFilters(args, viewCore.getFilterHidePenIds());
                ArrayList<AType> userIdTypes = new ArrayList<>();
                OfdUtils.addUserIdFilters(userIdTypes, viewCore.getFilterOnlyUserids());
                if(!viewCore.isShowNote()){
                    OfdUtils.addExternalStickyNote(args);
                }
                try {
                    // The locked branch uses the overload that takes a boolean and no user-id
                    // list; the other passes 15 and userIdTypes.
                    if (viewCore.isLayoutLocked()) {
                        magnifier = viewCore.getDocument()
                                    .renderPageBitmap(request.page, rectF1, viewCore.getDpi(), zoom, null, "#FFFFFF", true, args);
                    } else {
                        magnifier = viewCore.getDocument()
                                    .renderPageBitmap(request.page, rectF1, viewCore.getDpi(), zoom, null, "#FFFFFF", 15, args, userIdTypes);
                    }
                } catch (Exception e) {
                    // A render exception is only logged; magnifier stays null and counts as a
                    // failure.
                    e.printStackTrace();
                }
            }

            if (magnifier != null) {
                // new Canvas(bitmap) needs a mutable bitmap; marks are drawn straight onto the
                // rendered square.
                Canvas canvas = new Canvas(magnifier);
                drawMarks(request.model, canvas, rectF1);
            }
        }

        return magnifier;
    }

    @Override
    protected void onProgressUpdate(MagnifierModel... values) {
        // Runs on the UI thread; a null bitmap sets a null magnifier model.
        if(values[0].getMagnifierBitmap() != null) {
            viewCore.setMagnifierModel(values[0]);
        }else{
            viewCore.setMagnifierModel(null);
        }
    }



    public void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    public void notifyWork() {
        synchronized (requests) {
            // notify wakes one waiter, and only the worker waits on this monitor.
            requests.notify();
        }
    }

    /**
     * The empty check and wait() share the monitor that add() and notifyWork use, so a notify sent
     * while waiting is not lost. Returns true without waiting when work is queued or after any
     * wakeup; the caller loops anyway.
     */
    private boolean waitForWork() {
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

    /**
     * Draws the model's mark, given in page units, into the bitmap's pixel space. Only
     * renderBitmap calls it here, always with a non-null model.
     */
    protected void drawMarks(AnnotationModel model, Canvas canvas, OFDRectF rectF1) {


        int tool = model.getMode();
        int page = model.getPage();
        int color =model.getColor();
        float width =model.getWidth();
        boolean isfill = model.isPathFill();
        float[] dashPath = model.getDashPath();

        OFDRectF boundary = new OFDRectF(model.getBoundary());

        List<OFDText> ofdTexts = model.getOfdTexts();

        //设置画笔样式
        OfdUtils.applyAnnotationPaint(viewCore,  paint,page,color,isfill,dashPath,tool,width);

        float[] mapPageWH = viewCore.getMapPagesWH().get(page);
        float[] pageWH = viewCore.getMapOptimalPagesWH().get(page);
        if (mapPageWH != null && pageWH != null) {
            // Pixels per page unit, e.g. 400 / 210 × 2 × 1.5 ≈ 5.71.
            float zoom =pageWH[0] / mapPageWH[0] *viewCore.getZoom() *1.5f;
            PageWH pageinfo = viewCore.getPageInfoMap().get(page);
            int angle = 0;
            // Without page info the angle stays 0, meaning marks are laid out unrotated.
            if(pageinfo != null) {
                angle = pageinfo.getRotate();
            }
            Matrix m = new Matrix();
            // Scale first, then shift so the square's top-left lands at 0,0. Example: left 100,
            // zoom 1.5, point x 110 → 165 − 150 = 15 px.
            m.setScale(zoom, zoom);
            m.postTranslate(-rectF1.left * zoom, -rectF1.top * zoom);
            if (canvas != null) {
                Path path = null;
                switch (tool) {
                    //外扩后填充文字区域
                    case 5:
                        if (ofdTexts == null)
                            return;
                        for (int j = 0; j < ofdTexts.size(); j++) {
                            paint.setStyle(Paint.Style.FILL);
                            RectF rectf = OfdUtils.toRectF(ofdTexts.get(j).getBoundary());
                            rectf.left = rectf.left - 0.5f;
                            rectf.top = rectf.top - 0.5f;
                            rectf.right = rectf.right+ 0.5f;
                            rectf.bottom= rectf.bottom+ 0.5f;
                            path = new Path();
                            path.addRoundRect(rectf, 0.5f, 0.5f, Path.Direction.CW);
                            path.transform(m);
                            canvas.drawPath(path, paint);
                        }
                        break;
                    //文字下划线，随页面旋转
                    case 2:
                        if (ofdTexts == null)
                            return;
                        for(OFDText text:ofdTexts){
                            paint.setStyle(Paint.Style.STROKE);
                            RectF rectf = OfdUtils.toRectF(text.getBoundary());
                            path = new Path();
                            if (rectf != null) {
                                float beginX = rectf.left;
                                float beginY = rectf.bottom;
                                float endX = rectf.right;
                                float endY = rectf.bottom;
                                if(angle<0){
                                    // Negative angles are normalised, e.g. −90 + 360 = 270.
                                    angle =angle+360;
                                }
                                int angle1 = angle%360;
                                if(angle1==90){
                                    beginY =rectf.top;
                                    endY =rectf.bottom;
                                    beginX =rectf.left;
                                    endX =rectf.left;
                                }else if(angle1==180){
                                    beginY =rectf.top;
                                    endY =rectf.top;
                                    beginX =rectf.left;
                                    endX =rectf.right;
                                }else if(angle1==270){
                                    beginY =rectf.top;
                                    endY =rectf.bottom;
                                    beginX =rectf.right;
                                    endX =rectf.right;
                                }
                                path.moveTo(beginX, beginY);
                                path.lineTo(endX,endY);
                            }
                            // A null rectangle leaves an empty path, so drawing it paints nothing.
                            path.transform(m);
                            canvas.drawPath(path, paint);
                        }
                        break;
                    //波浪
                    case 4:
                    case 21:
                        if (ofdTexts == null)
                            return;
                        for(OFDText text:ofdTexts){
                            paint.setStyle(Paint.Style.STROKE);
                            RectF rectf = OfdUtils.toRectF(text.getBoundary());
                            path = new Path();
                            if(angle<0){
                                angle =angle+360;
                            }
                            float x = rectf.left;
                            float y =rectf.bottom+1;
                            float textWidth = rectf.width();
                            float textHeight = rectf.height();
                            int angle1 = angle%360;
                            if(angle1==90) {
                                x =rectf.left-1;
                                y =rectf.top;
                            }else if(angle1==180){
                                y =rectf.top-1;
                            }else if(angle1==270){
                                x =rectf.right+1;
                                y =rectf.top;
                            }
                            path.moveTo(x, y);
                            if(angle1==90 || angle1==270) {
                                int count_line = 0;
                                for (int i = 0; i < textHeight + 2; i = i + 2) {
                                    count_line++;
                                    if (count_line % 2 == 0) {
                                        path.quadTo(x - 1, y + i - 1, x, y + i);
                                    } else {
                                        path.quadTo(x + 1, y + i - 1, x, y + i);
                                    }
                                }
                            }else{
                                int count_line = 0;
                                // For width 5, i takes 0, 2, 4 and 6, giving four segments that
                                // end at x + 6, just past the text.
                                for (int i = 0; i < textWidth + 2; i = i + 2) {
                                    count_line++;
                                    if (count_line % 2 == 0) {
                                        path.quadTo(x + i - 1, y + 1, x + i, y);
                                    } else {
                                        path.quadTo(x + i - 1, y - 1, x + i, y);
                                    }
                                }
                            }
                            path.transform(m);
                            canvas.drawPath(path, paint);
                        }
                        break;
                    //删除线，模式20在最后一段文字后加插入符号
                    case 3:
                    case 18:
                    case 20:
                        if (ofdTexts == null)
                            return;
                        for(int j = 0; j < ofdTexts.size(); j++){
                            paint.setStyle(Paint.Style.STROKE);
                            RectF rectf = OfdUtils.toRectF(ofdTexts.get(j).getBoundary());
                            path = new Path();
                            float beginX = rectf.left;
                            float beginY = rectf.centerY();
                            float endX = rectf.right;
                            float endY = rectf.centerY();
                            if(angle<0){
                                angle =angle+360;
                            }
                            int angle1 = angle%360;
                            if(angle1==90 || angle1==270){
                                beginX =rectf.centerX();
                                endX =rectf.centerX();
                                beginY =rectf.top;
                                endY =rectf.bottom;
                            }
                            path.moveTo(beginX, beginY);
                            path.lineTo(endX,endY);
                            // For mode 20, the last text gets a caret. dy − 1.75 equals
                            // rectf.bottom, so a stem runs from top to bottom and a "^" has its
                            // apex there, with arms 1.5 left and right and 1.25 lower.
                            if (j == ofdTexts.size()-1&&tool == 20){
                                float dx = rectf.right - 1.75f;
                                float dy = rectf.bottom + 1.75f;
                                path.moveTo(dx, rectf.top);
                                path.lineTo(dx, dy - 1.75f);
                                path.moveTo(dx - 1.5f, dy - 0.5f);
                                path.lineTo(dx, dy - 1.75f);
                                path.lineTo(dx + 1.5f, dy - 0.5f);
                            }
                            path.transform(m);
                            canvas.drawPath(path, paint);
                        }
                        break;
                    //插入符号
                    case 19:
                    case 22:
                    case 49:
                        // A zero-size boundary means there is no insertion point, so nothing is
                        // drawn.
                        if (boundary.width() == 0 && boundary.height() == 0)
                            return;
                        path = new Path();
                        // Stem from the top to 1.75 above the bottom, then a "^" with that apex
                        // and arms ending 0.5 above the bottom.
                        path.moveTo(boundary.centerX(), boundary.top);
                        path.lineTo(boundary.centerX(), boundary.bottom - 1.75f);
                        path.moveTo(boundary.centerX() - 1.5f, boundary.bottom - 0.5f);
                        path.lineTo(boundary.centerX(), boundary.bottom - 1.75f);
                        path.lineTo(boundary.centerX() + 1.5f, boundary.bottom - 0.5f);
                        path.transform(m);
                        canvas.drawPath(path, paint);
                        break;
                    //填充文字区域
                    case 1:
                    case 17:
                    case 46:
                    case 47:
                    case 48:
                        if (ofdTexts == null)
                            return;
                        for (int j = 0; j < ofdTexts.size(); j++) {
                            paint.setStyle(Paint.Style.FILL);
                            RectF rectf = OfdUtils.toRectF(ofdTexts.get(j).getBoundary());
                            path = new Path();
                            path.addRoundRect(rectf, 0.5f, 0.5f, Path.Direction.CW);
                            path.transform(m);
                            canvas.drawPath(path, paint);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

}
