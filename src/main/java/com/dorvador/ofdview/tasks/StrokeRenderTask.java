/*
 * Runs a long-lived background worker that draws the newest batch of pen strokes onto a shared
 * canvas and tells a redraw listener when a batch is done. submit replaces any pending batch and
 * wakes the worker. The worker reads the head batch under the list's lock but draws it outside the
 * lock. It removes the batch and publishes only if no newer submit replaced it in the meantime.
 * For each stroke, paint settings and a tinted stamp bitmap are chosen by pen mode. Each circle
 * point is then drawn either in raw canvas coordinates, when no OFDView is given, or mapped into
 * view coordinates using the page position, scroll offsets and zoom.
 */
package com.dorvador.ofdview.tasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.pen.Circle;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.pen.PenDrawUtils;
import com.dorvador.widgets.HandWriteView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class StrokeRenderTask extends AsyncTask<Void, Void, Void> {

    /**
     * Target canvas, written from the worker thread and cleared at the start of every batch.
     */
    private Canvas canvas;
    private Paint paint;
    /**
     * Synchronized list that also serves as the monitor for wait and notify; after a submit it
     * holds exactly one batch.
     */
    private final List<StrokeBatch> strokeBatches;
    private Bitmap brushBitmap;
    private Bitmap markerBitmap;
    private Bitmap highlightBitmap;
    /**
     * Full bounds of each stamp bitmap, used to turn a circle's width into a scale factor.
     */
    private Rect brushSrcRect;
    private Rect markerSrcRect;
    private Rect highlightSrcRect;
    private HandWriteView.RedrawListener listener;

    /**
     * When null, circle coordinates are drawn as they are; otherwise they are mapped into view
     * space.
     */
    private OFDView ofdView;

    /**
     * Equality uses page and document order only; the strokes are ignored.
     */
    private class StrokeBatch {
        int page;
        List<OneStroke> strokes;
        long docOrder;

        public StrokeBatch(int page, List<OneStroke> strokes, long docOrder) {
            this.page = page;
            this.strokes = strokes;
            this.docOrder = docOrder;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            StrokeBatch that = (StrokeBatch) o;
            return page == that.page && docOrder == that.docOrder;
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public int hashCode() {
            return Objects.hash(page, docOrder);
        }
    }

    public StrokeRenderTask(OFDView ofdView, Canvas canvas, Bitmap brushBitmap, Bitmap markerBitmap, Bitmap highlightBitmap) {
        this.ofdView = ofdView;
        this.canvas = canvas;
        this.strokeBatches = Collections.synchronizedList(new ArrayList<>());
        this.brushBitmap = brushBitmap;
        this.markerBitmap = markerBitmap;
        this.highlightBitmap = highlightBitmap;
        paint = new Paint();
        // The three stamp bitmaps must be non-null, as their sizes are read here.
        this.markerSrcRect = new Rect(0, 0, markerBitmap.getWidth(), markerBitmap.getHeight());
        this.brushSrcRect = new Rect(0, 0, this.brushBitmap.getWidth(), this.brushBitmap.getHeight());
        this.highlightSrcRect = new Rect(0, 0, this.highlightBitmap.getWidth(), this.highlightBitmap.getHeight());
    }

    /**
     * Resets the paint, then applies settings by pen mode: modes 7 and 34 fill round dots, 37
     * strokes and blends with existing pixels using DST_ATOP, and 12 clears pixels to transparent;
     * any other mode keeps the reset paint. The color for 37 is set by the caller.
     */
    public static void configurePaint(Paint paint, int penMode) {
        paint.reset();
        if (penMode == 7
                || penMode == 34) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setAntiAlias(true);
            paint.setStrokeMiter(1);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setXfermode(null);
        } else if (penMode == 37) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        } else if (penMode == 12) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setAntiAlias(true);
            paint.setColor(0x00000000);
            paint.setStrokeMiter(1);
            paint.setDither(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    /**
     * Copies pageMatrix, moves the circle centre to the origin, scales by zoom, then moves to the
     * view point. With a circle at (10,20), zoom 2 and view point (100,50), the centre lands on
     * (100,50), and a point 5 to its right lands on (110,50).
     */
    private Matrix toViewMatrix(Matrix pageMatrix, Circle circle, float zoom, float viewX, float viewY) {
        Matrix viewMatrix = new Matrix(pageMatrix);
        viewMatrix.postTranslate(-circle.x, -circle.y);
        viewMatrix.postScale(zoom, zoom);
        viewMatrix.postTranslate(viewX, viewY);
        return viewMatrix;
    }

    /**
     * Cancellation is checked once per batch; the whole canvas is cleared first, so each batch
     * replaces the previous drawing instead of adding to it.
     */
    private void drawBatch(StrokeBatch strokeBatch) {
        if (!isCancelled()) {
            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            List<OneStroke> strokes = strokeBatch.strokes;
            // Holds the most recently tinted stamp; only modes 35, 36 and 45 reassign it.
            Bitmap bitmap = null;
            for (int i = 0; i < strokes.size(); i++) {
                Path path = null;
                OneStroke oneStroke = strokes.get(i);
                int penMode = oneStroke.getPenMode();
                StrokeRenderTask.configurePaint(paint, penMode);
                // Stamp modes tint their stamp bitmap with the stroke color once per stroke, not
                // once per point.
                if (penMode == 35) {
                    bitmap = PenDrawUtils.tintBitmap(brushBitmap, oneStroke.getPenColor());
                } else if (penMode == 36) {
                    bitmap = PenDrawUtils.tintBitmap(markerBitmap, oneStroke.getPenColor());
                } else if (penMode == 45) {
                    bitmap = PenDrawUtils.tintBitmap(highlightBitmap, oneStroke.getPenColor());
                } else if (penMode == 37) {
                    paint.setColor(oneStroke.getPenColor());
                }
                List<Circle> circles = oneStroke.getCircles();
                for (int j = 0; j < circles.size(); j++) {
                    Circle circle = circles.get(j);
                    if (ofdView == null) {
                        if (penMode == 7 || penMode == 34) {
                            paint.setColor(oneStroke.getPenColor());
                            canvas.drawCircle(circle.x, circle.y, circle.r, paint);
                        } else if (penMode == 35) {
                            // A precomputed circle matrix is used if present. Otherwise one is
                            // built: rotate about the bitmap centre, scale by circle width over
                            // stamp width, then translate so the stamp centre sits on the circle.
                            // A 40 wide stamp in a 20 wide circle gives f 0.5, and a centre at
                            // (100,100) gives a translation of (90,90).
                            Matrix matrix = circle.matrix;
                            if (matrix == null) {
                                float f = circle.getRectF().width() / brushSrcRect.width();
                                matrix = new Matrix();
                                //旋转
                                if (bitmap != null) {
                                    matrix.setRotate(circle.degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                                }
                                //缩放
                                matrix.postScale(f, f);
                                //移动
                                matrix.postTranslate(circle.x - brushSrcRect.width() * f / 2f, circle.y - brushSrcRect.height() * f / 2f);
                            }
                            canvas.drawBitmap(bitmap, matrix, null);
                        } else if (penMode == 36) {
                            // The marker stamp is stretched into the circle's rect with no
                            // rotation.
                            RectF dest = circle.getRectF();
                            canvas.drawBitmap(bitmap, markerSrcRect, dest, null);
                        } else if (penMode == 45) {
                            Matrix matrix = circle.matrix;
                            if (matrix == null) {
                                float f = circle.getRectF().width() / highlightSrcRect.width();
                                matrix = new Matrix();
                                //旋转
                                if (bitmap != null) {
                                    matrix.setRotate(circle.degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                                }
                                //缩放
                                matrix.postScale(f, f);
                                //移动
                                matrix.postTranslate(circle.x - highlightSrcRect.width() * f / 2f, circle.y - highlightSrcRect.height() * f / 2f);
                            }
                            canvas.drawBitmap(bitmap, matrix, null);
                        } else if (penMode == 37) {
                            // A single point is drawn as a dot; longer strokes are collected into
                            // one path.
                            if (circles.size() == 1) {
                                canvas.drawCircle(circle.x, circle.y, circle.r, paint);
                            } else {
                                if (path == null) {
                                    //第一个点
                                    path = new Path();
                                    // The stroke width comes from the first point's radius and
                                    // applies to the whole path.
                                    paint.setStrokeWidth(circle.r * 2);
                                    path.moveTo(circle.x, circle.y);
                                } else {
                                    Circle lastCircle = circles.get(j - 1);
                                    //二次贝塞尔曲线，控制点为上一个点，
                                    float cx = (circle.x + lastCircle.x) / 2;
                                    float cy = (circle.y + lastCircle.y) / 2;
                                    float x = j == 1 ? (lastCircle.x + cx) / 2 : lastCircle.x;
                                    float y = j == 1 ? (lastCircle.y + cy) / 2 : lastCircle.y;
                                    path.quadTo(x, y, cx, cy);
                                }
                            }
                        } else if (penMode == 12) {
                            // The first point clears a dot. Each later point clears a line from
                            // the previous point with width 2r, and the style switches to STROKE
                            // from then on.
                            if (j == 0) {
                                canvas.drawCircle(circle.x, circle.y, circle.r, paint);
                            } else {
                                Circle lastCircle = circles.get(j - 1);
                                paint.setStrokeWidth(circle.r * 2);
                                paint.setStyle(Paint.Style.STROKE);
                                canvas.drawLine(lastCircle.x, lastCircle.y, circle.x, circle.y, paint);
                            }
                        }
                    } else {
                        //绘制活动的窗口

                        float[] viewXy = ofdView.getOfdViewCore().getPageCoordinates(oneStroke.getPage(), circle.x, circle.y);
                        // A point with no page mapping is skipped; otherwise the mapped point is
                        // shifted by the current scroll offsets, and the radius is scaled by the
                        // page zoom.
                        if (viewXy != null) {
                            float xViewValue = viewXy[0] + ofdView.getCurrentXOffset();
                            float yViewValue = viewXy[1] + ofdView.getCurrentYOffset();
                            float zoom = ofdView.getPageZoom(oneStroke.getPage());
                            float r = circle.r * zoom;
                            if (penMode == 7 || penMode == 34) {
                                paint.setColor(oneStroke.getPenColor());
                                canvas.drawCircle(xViewValue, yViewValue, r, paint);
                            } else if (penMode == 35) {
                                // Without a tinted brush stamp, this point is skipped.
                                if (bitmap == null) {
                                    continue;
                                }
                                Matrix matrix = circle.matrix;
                                if (matrix == null) {
                                    float f = circle.getRectF().width() / brushSrcRect.width();
                                    matrix = new Matrix();
                                    //旋转
                                    matrix.setRotate(circle.degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                                    //缩放
                                    matrix.postScale(f, f);
                                    //移动
                                    matrix.postTranslate(circle.x - brushSrcRect.width() * f / 2f, circle.y - brushSrcRect.height() * f / 2f);
                                }
                                canvas.drawBitmap(bitmap, toViewMatrix(matrix, circle, zoom, xViewValue, yViewValue), null);
                            } else if (penMode == 36) {
                                // The circle's rect is copied so mapping it into view space leaves
                                // the circle unchanged.
                                RectF dest = new RectF(circle.getRectF());
                                toViewMatrix(new Matrix(), circle, zoom, xViewValue, yViewValue).mapRect(dest);
                                canvas.drawBitmap(bitmap, markerSrcRect, dest, null);
                            } else if (penMode == 45) {
                                Matrix matrix = circle.matrix;
                                if (matrix == null && bitmap != null) {
                                    float f = circle.getRectF().width() / highlightSrcRect.width();
                                    matrix = new Matrix();
                                    //旋转
                                    matrix.setRotate(circle.degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                                    //缩放
                                    matrix.postScale(f, f);
                                    //移动
                                    matrix.postTranslate(circle.x - highlightSrcRect.width() * f / 2f, circle.y - highlightSrcRect.height() * f / 2f);
                                }
                                canvas.drawBitmap(bitmap, toViewMatrix(matrix, circle, zoom, xViewValue, yViewValue), null);
                            }
                        }
                    }
                }
                // The smoothed path is drawn once, after all its points are added.
                if (path != null) {
                    //绘制全部的路径
                    canvas.drawPath(path, paint);
                }
            }
        }
    }

    /**
     * Blocks on the list's monitor only when the list is empty. It returns false if interrupted
     * and true otherwise, including when woken by wakeWorker with no new work.
     */
    private boolean waitForWork() {
        try {
            synchronized (strokeBatches) {
                if (strokeBatches.isEmpty()) {
                    strokeBatches.wait();
                }
            }
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Clearing first means only the newest batch is kept, so a stale batch is never drawn after a
     * newer one arrives.
     */
    public void submit(int page, List<OneStroke> strokes, long docOrder) {
        StrokeBatch strokeBatch = new StrokeBatch(page, strokes, docOrder);
        synchronized (strokeBatches) {
            strokeBatches.clear();
            strokeBatches.add(strokeBatch);
        }
        wakeWorker();
    }

    /**
     * The inner loop breaks after each wait so the outer loop can recheck cancellation.
     */
    protected Void doInBackground(Void... param) {
        while (!isCancelled()) {
            // Drains the queue; cancellation is only rechecked after waiting.
            while (true) {
                StrokeBatch strokeBatch = null;
                synchronized (strokeBatches) {
                    if (!strokeBatches.isEmpty()) {
                        // The head is read under the lock but drawn outside it, so submit can
                        // replace the list while drawing runs.
                        strokeBatch = strokeBatches.get(0);
                    }
                }

                if (strokeBatch == null) {
                    boolean gotWork = waitForWork();
                    if (isCancelled() || !gotWork) {
                        return null;
                    }
                    break;
                }
                // Got work.
                drawBatch(strokeBatch);
                // Nothing is removed when a submit replaced this batch. In that case nothing is
                // published and the loop draws the newer batch.
                boolean completed;
                synchronized (strokeBatches) {
                    // Compares by identity, not equals, so a newer batch with the same page and
                    // document order still counts as a replacement.
                    completed = !strokeBatches.isEmpty() && strokeBatches.get(0) == strokeBatch;
                    if (completed) {
                        strokeBatches.remove(0);
                    }
                }
                if (completed) {    // Completed.
                    publishProgress();
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (listener != null) {
            listener.onUpdate();
        }
    }

    public void setListener(HandWriteView.RedrawListener listener) {
        this.listener = listener;
    }

    /**
     * After cancelling, a call here or an interrupt lets a waiting worker wake, see the
     * cancellation and return.
     */
    public void wakeWorker() {
        synchronized (strokeBatches) {
            strokeBatches.notify();
        }
    }
}
