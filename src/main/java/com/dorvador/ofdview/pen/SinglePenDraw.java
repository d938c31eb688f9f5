/*
 * Turns touch events into hand-drawn strokes on the view's canvas, with one stamping or painting
 * style per pen mode and, for some modes, a whole-stroke or circle erase flag chosen by tool type.
 * ACTION_DOWN runs startStroke, which adds a new OneStroke to the view's pen-path list; each move
 * runs continueStroke, which smooths the points with a BezierSmoother, appends them to that last
 * stroke and draws them; ACTION_UP runs endStroke, which flushes the smoother and resets it.
 * clear() must run first, since it loads the stamp bitmaps, source rectangles and paints that
 * drawing uses. draw() creates the background render task that loadStrokes() later feeds.
 */
package com.dorvador.ofdview.pen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dorvador.ofdview.PenConstants;
import com.dorvador.ofdview.ResIds;
import com.dorvador.ofdview.tasks.StrokeRenderTask;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.widgets.HandWriteView;

import java.security.SecureRandom;
import java.util.List;

import animation.CircleEventListener;

public class SinglePenDraw implements StrokeLayer {

    private static final String TAG = "SinglePenDraw";
    /**
     * When true, modes 7 and 34 use the whole-stroke erase flag even for a stylus, not only for a
     * finger.
     */
    private boolean eraseMode = false;

    private Bitmap pencilBitmap, waterPenBitmap, brushBitmap;
    /**
     * Copies of the stamps recolored by onSizeChanged; only these are drawn live, while the
     * untinted ones go to the render task.
     */
    private Bitmap tintedPencil, tintedWaterPen, tintedBrush;
    /**
     * Source bounds of the untinted stamps, used to find the scale that fits a stamp to a circle's
     * rectangle.
     */
    private Rect pencilRect, waterPenRect, brushRect;

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint linePaint;

    private BezierSmoother tracker;
    private Path path;
    /**
     * Last raw touch point; continueStroke measures movement from it and then overwrites it in
     * place.
     */
    private Circle lastCircle;

    private StrokeRenderTask renderTask;

    private HandWriteView view;

    public SinglePenDraw(HandWriteView view) {
        this.view = view;
    }

    /**
     * Starts a stroke: picks the erase flags from mode and tool, draws the first dab, and stores
     * the new stroke in the view so continueStroke can append to it.
     */
    private void startStroke(MotionEvent event) {

        int toolType = event.getToolType(0);
        int mode = view.getMode();

        // At most one of these two flags is set; modes 36 and 37 set neither.
        boolean eraseStroke = false;
        boolean eraseCircle = false;

        if (mode == 7 || mode == 34) {
            if (eraseMode || toolType == MotionEvent.TOOL_TYPE_FINGER) {
                eraseStroke = true;
            } else if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                eraseCircle = true;
            }
        } else if (mode == 35) {
            if (toolType != MotionEvent.TOOL_TYPE_STYLUS) {
                eraseStroke = true;
            } else {
                eraseCircle = true;
            }
        } else if (mode == 36 || mode == 37) {
        } else if (mode == 45) {
            eraseStroke = true;
        } else {
            eraseCircle = true;
        }

        float width = view.getPaintWidth(mode);

        Circle circle = PenDrawUtils.circleFromEvent(event, 0, width * view.getScale(), eraseStroke, eraseCircle, 0, mode);
        // A separate copy, so later updates to lastCircle do not change the circle stored in the
        // stroke.
        lastCircle = new Circle();
        lastCircle.setValue(circle.page, circle.x, circle.y, circle.r);

        OneStroke penPath = new OneStroke();
        penPath.setPenColor(view.getPaintColor(mode));

        if (mode == 7 || mode == 34) {
        } else if (mode == 35) {
            RectF r = circle.getRectF();

            // Each stamp gets a random turn so repeated dabs do not look identical.
            int rotate = new SecureRandom().nextInt(360);
            circle.degree = rotate;

            float v = r.width() / pencilRect.width();

            // Rotates about the stamp's center, scales it to the circle and moves it there: with a
            // 20-wide rectangle and a 10-wide stamp, v is 2, and the translation subtracts half
            // the scaled stamp size so its center lands on (x, y).
            Matrix mm = new Matrix();
            mm.setRotate(rotate, tintedPencil.getWidth() / 2f, tintedPencil.getHeight() / 2f);
            mm.postScale(v, v);
            mm.postTranslate(circle.x - tintedPencil.getWidth() * v / 2f, circle.y - tintedPencil.getHeight() * v / 2f);
            circle.matrix = mm;

            view.getCanvas().drawBitmap(tintedPencil, mm, null);

        } else if (mode == 36) {

            RectF r = circle.getRectF();
            view.getCanvas().drawBitmap(tintedWaterPen, waterPenRect, r, null);

        } else if (mode == 37) {

            int penColor = view.getPaintColor(mode);

            strokePaint.setColor(penColor);
            strokePaint.setStyle(Style.FILL);

            view.getCanvas().drawCircle(circle.x, circle.y, circle.r, strokePaint);
        } else if (mode == 45) {

            RectF rr = circle.getRectF();

            int rotate = new SecureRandom().nextInt(360);
            circle.degree = rotate;

            float v = rr.width() / brushRect.width();

            Matrix mm = new Matrix();
            mm.setRotate(rotate, tintedBrush.getWidth() / 2f, tintedBrush.getHeight() / 2f);
            mm.postScale(v, v);
            mm.postTranslate(circle.x - tintedBrush.getWidth() * v / 2f, circle.y - tintedBrush.getHeight() * v / 2f);
            circle.matrix = mm;

            view.getCanvas().drawBitmap(tintedBrush, mm, null);
        }

        // The first point goes into both lists, so the smoothed and raw point lists begin at the
        // same point.
        penPath.getCircles().add(circle);
        penPath.getOldCircles().add(circle);
        penPath.setPenMode(mode);

        // 保存到笔迹列表中
        view.getPenPaths().add(penPath);

        // The stroke object is shared with the pen-path list, so points added later also belong to
        // what is recorded here.
        view.recordStroke(penPath, 1);
    }

    /**
     * Extends the current stroke. With allStep true it feeds the new point to the smoother; with
     * allStep false (from endStroke) it only flushes. It then samples the smoothed curve and draws
     * each sample in the mode's style.
     */
    private void continueStroke(MotionEvent event, boolean allStep) {

        // Without a prior ACTION_DOWN there is no stroke to extend.
        if (lastCircle == null) return;

        int mode = view.getMode();

        float width = view.getPaintWidth(mode);
        // 通过上次记录的原点，计算移动的距离
        float dx = event.getX() - lastCircle.x;
        float dy = event.getY() - lastCircle.y;

        int toolType = event.getToolType(0);

        boolean eraseStroke = false;
        boolean eraseCircle = false;
        double strokeFactor = 0;

        if (mode == 7 || mode == 34) {
            if (getEraseMode() || toolType == MotionEvent.TOOL_TYPE_FINGER) {
                // Finger erasing ignores the final flush, so lifting the finger adds no point.
                if (!allStep) return;
                eraseStroke = true;
                double length = Math.hypot(dx, dy);
                // Faster movement gives a larger factor: dx 30 and dy 40 give a length of 50 and a
                // factor of 1.0.
                strokeFactor = length * 0.02f;
            } else if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                eraseCircle = true;
            }
        } else if (mode == 35) {
            if (toolType == MotionEvent.TOOL_TYPE_FINGER) {
                if (!allStep) return;
                eraseStroke = true;
                double length = Math.hypot(dx, dy);
                strokeFactor = length * 0.02f;
            } else if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                eraseCircle = true;
            }
        } else if (mode == 36 || mode == 37) {
        } else if (mode == 45) {
            eraseStroke = true;

            double length = Math.hypot(dx, dy);
            strokeFactor = length * 0.02f;
        } else {
            eraseCircle = true;
        }

        Circle circle = PenDrawUtils.circleFromEvent(event, strokeFactor, width * view.getScale(), eraseStroke, eraseCircle, 0, mode);

        if (allStep) {
            // The first move seeds the smoother with the down point and this point; later moves
            // push onto it.
            if (tracker == null) {
                tracker = new BezierSmoother();
                tracker.reset(lastCircle, circle);
            } else {
                tracker.push(circle);
            }
        } else {
            // An up event with no moves since the down has no curve to finish.
            if (tracker == null) return;
            tracker.flush();
        }

        int doInterval = 1;
        if (mode == 7 || mode == 34) {
            doInterval = 1;
        } else if (mode == 35) {
            // The sample step is the radius truncated to an int, so a 3.6 radius stamps every 3
            // units; below 1 it is clamped so the loop always advances.
            doInterval = (int) tracker.pointAt(1).r;
            if (doInterval < 1) doInterval = 1;
        } else if (mode == 36) {
            // The cast binds before the division, so a radius of 25.7 becomes 25 and then 2.
            doInterval = (int) tracker.pointAt(1).r / 10;
            if (doInterval < 1) doInterval = 1;
        } else if (mode == 37) {
            doInterval = 1;
        } else if (mode == 45) {
            // The brush skips the final flush, so the stroke ends at the last move.
            if (!allStep) return;
            doInterval = 1;
        }

        // 平滑曲线的长度
        float dis = tracker.length();

        Circle lin = new Circle();
        // Raw copy of the touch point with page 0, kept apart from the smoothed samples.
        lin.setValue(0, circle.x, circle.y, circle.r);

        // 未压缩路径
        (view.getPenPaths().get(view.getPenPaths().size() - 1)).getOldCircles().add(lin);

        if (mode == 7 || mode == 34 || mode == 36 || mode == 35 || mode == 45) {
            // Samples at t = i / dis: with dis 12 and step 5, t takes 0, 5/12 and 10/12. A
            // zero-length curve draws nothing.
            for (double i = 0; i < dis; i += doInterval) {
                // 依次获得移动曲线的每个点进行绘制
                Circle p = tracker.pointAt((float) (i / dis));

                (view.getPenPaths().get(view.getPenPaths().size() - 1)).getCircles().add(p);

                if (mode == 7 || mode == 34) {
                    view.getCanvas().drawCircle(p.x, p.y, p.r, fillPaint);
                } else if (mode == 35) {
                    RectF r = p.getRectF();

                    int rotate = new SecureRandom().nextInt(360);
                    p.degree = rotate;

                    float v1 = r.width() / pencilRect.width();

                    Matrix mm = new Matrix();
                    mm.setRotate(rotate, tintedPencil.getWidth() / 2f, tintedPencil.getHeight() / 2f);
                    mm.postScale(v1, v1);
                    mm.postTranslate(p.x - tintedPencil.getWidth() * v1 / 2f, p.y - tintedPencil.getHeight() * v1 / 2f);
                    p.matrix = mm;

                    view.getCanvas().drawBitmap(tintedPencil, mm, null);
                } else if (mode == 36) {

                    RectF r = p.getRectF();
                    view.getCanvas().drawBitmap(tintedWaterPen, waterPenRect, r, null);

                } else if (mode == 45) {
                    RectF r = p.getRectF();
                    int rotate = new SecureRandom().nextInt(360);
                    p.degree = rotate;

                    float v1 = r.width() / brushRect.width();

                    Matrix mm = new Matrix();
                    mm.setRotate(rotate, tintedBrush.getWidth() / 2f, tintedBrush.getHeight() / 2f);
                    mm.postScale(v1, v1);
                    mm.postTranslate(p.x - tintedBrush.getWidth() * v1 / 2f, p.y - tintedBrush.getHeight() * v1 / 2f);
                    p.matrix = mm;

                    view.getCanvas().drawBitmap(tintedBrush, mm, null);
                }

                // Redraws after each sample, so long curves refresh many times per event.
                view.refresh();
            }
        } else if (mode == 37) {
            (view.getPenPaths().get(view.getPenPaths().size() - 1)).getCircles().add(circle);

            // 从重新绘制到canvas中
            Circle p1 = (tracker.getStart());
            Circle p2 = (tracker.getControl1());
            Circle p3 = (tracker.getControl2());

            Path path = new Path();
            path.moveTo(p1.x, p1.y);
            path.quadTo(p2.x, p2.y, p3.x, p3.y);
            int penColor = view.getPaintColor(mode);

            strokePaint.setColor(penColor);
            // The Paint is shared with startStroke's FILL dab, so style and color are set again on
            // each call.
            strokePaint.setStrokeWidth(p3.r * 2);
            strokePaint.setStyle(Style.STROKE);

            view.getCanvas().drawPath(path, strokePaint);
            view.refresh();
        }

        // Updated in place after drawing, so the next move measures from this point.
        lastCircle.setValue(circle.page, circle.x, circle.y, circle.r);
    }

    /**
     * Finishes the stroke, then clears the smoother and path so a later move without a new
     * ACTION_DOWN draws nothing.
     */
    private void endStroke(MotionEvent event) {
        continueStroke(event, false);
        // 触摸结束事件
        if (view.getOnPenWriteListener() != null) {
            view.getOnPenWriteListener().onClear();
        }
        tracker = null;
        path = null;
    }

    /**
     * Applies a new color: fillPaint only for modes 7 and 34, the line paint always, and a fresh
     * tint of the stamp that matches the mode. Errors are printed and do not propagate.
     */
    @Override
    public void onSizeChanged(int mode, int color) {
        try {

            if (mode == 7 || mode == 34) {
                fillPaint.setColor(color);
            }

            linePaint.setColor(color);

            if (mode == 35) {
                tintedPencil = PenDrawUtils.tintBitmap(pencilBitmap, color);
            } else if (mode == 36 || mode == 37) {
                // Modes 36 and 37 share the water-pen stamp.
                tintedWaterPen = PenDrawUtils.tintBitmap(waterPenBitmap, color);
            } else if (mode == 45) {
                tintedBrush = PenDrawUtils.tintBitmap(brushBitmap, color);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taken once before the switch, so all branches use the same listener.
        CircleEventListener listener = view.getOnPenWriteListener();

        // 获得触摸类型
        int action = event.getAction() & 0x000000ff;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                tracker = null;
                startStroke(event);
                view.refresh();

                if (listener != null) {
                    listener.onCircleUpdated(0, null);
                }
                break;
            case MotionEvent.ACTION_UP:
                endStroke(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // With a second pointer, a synthetic ACTION_UP at the primary pointer ends the
                // stroke. endStroke sets path to null, so the MOVE case below then draws nothing
                // until the next ACTION_DOWN.
                if (event.getPointerCount() < 3) {
                    // 进行一次模拟抬笔操作
                    endStroke(MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_UP, event.getX(), event.getY(), event.getMetaState()));
                }
                // 继续按移动事件处理
            case MotionEvent.ACTION_MOVE:
                // path is non-null only between an ACTION_DOWN and the end of its stroke.
                if (path != null) {
                    path.reset();
                    // Holds a segment from the last smoothed point to the finger, but nothing in
                    // this code draws it.
                    if (tracker != null) {
                        Circle circle = tracker.pointAt(1);
                        path.moveTo(circle.x, circle.y);
                        path.lineTo(event.getX(), event.getY());
                    }
                    continueStroke(event, true);

                    if (listener != null) {
                        listener.onCircleSelected(null);
                    }
                }

                break;
        }
        return true;
    }

    /**
     * Loads the three stamp bitmaps scaled to 10 by 10, builds their source rectangles and the
     * three paints, and sets default colors and widths for each mode. It must run before any touch
     * handling.
     */
    @Override
    public void clear() {
        int w = 10;
        int h = 10;

        pencilBitmap = BitmapFactory.decodeResource(view.getResources(), ResIds.DrawableIds.dorvador_pencil);
        pencilBitmap = PenDrawUtils.scaleBitmap(pencilBitmap, w, h);

        waterPenBitmap = BitmapFactory.decodeResource(view.getResources(), ResIds.DrawableIds.dorvador_water_pen);
        waterPenBitmap = PenDrawUtils.scaleBitmap(waterPenBitmap, w, h);

        brushBitmap = BitmapFactory.decodeResource(view.getResources(), ResIds.DrawableIds.dorvador_brush);
        brushBitmap = PenDrawUtils.scaleBitmap(brushBitmap, w, h);

        pencilRect = new Rect(0, 0, pencilBitmap.getWidth(), pencilBitmap.getHeight());
        waterPenRect = new Rect(0, 0, waterPenBitmap.getWidth(), waterPenBitmap.getHeight());
        brushRect = new Rect(0, 0, brushBitmap.getWidth(), brushBitmap.getHeight());

        fillPaint = new Paint();
        fillPaint.setStyle(Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeMiter(1);
        fillPaint.setDither(true);
        fillPaint.setStrokeWidth(1);

        strokePaint = new Paint();
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setStrokeCap(Cap.ROUND);
        strokePaint.setStrokeJoin(Join.ROUND);
        // DST_ATOP keeps mode 37 drawing inside pixels that already exist on the canvas.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        linePaint = new Paint();
        linePaint.setStyle(Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeMiter(1);
        linePaint.setDither(true);
        linePaint.setStrokeWidth(1);

        view.setPaintColor(7, Color.BLACK);
        view.setPaintColor(34, Color.BLACK);
        view.setPaintColor(35, PenConstants.GRAY_COLOR_ALT); // 铅笔
        view.setPaintColor(36, PenConstants.BLUE_COLOR_ALT); // 水笔
        view.setPaintColor(37, PenConstants.BLUE_COLOR_ALT); // 画线
        view.setPaintColor(45, PenConstants.BLACK_OVERLAY_ALT);
        // Mode 12 gets a color but no width here.
        view.setPaintColor(12, PenConstants.BLACK_OVERLAY_ALT);

        float oldPres = OfdUtils.dpToPx(view.getContext(), 4f);

        float newPres = OfdUtils.dpToPx(view.getContext(), 4f);
        float waterPres = OfdUtils.dpToPx(view.getContext(), 15f);
        float brushPres = OfdUtils.dpToPx(view.getContext(), 15f);

        // Modes 7, 34 and 35 get 4 dp and modes 36, 37 and 45 get 15 dp, converted to pixels for
        // this display.
        view.setPaintWidth(7, oldPres);
        view.setPaintWidth(34, oldPres);
        view.setPaintWidth(35, newPres);
        view.setPaintWidth(36, waterPres);
        view.setPaintWidth(37, waterPres);
        view.setPaintWidth(45, brushPres);

    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }

    @Override
    public void draw(Canvas pageCanvas, HandWriteView.RedrawListener listener) {
        // Replays strokes on the view's executor using the untinted stamps; it takes no strokes of
        // its own until loadStrokes is called.
        renderTask = new StrokeRenderTask(null, pageCanvas,pencilBitmap,waterPenBitmap,brushBitmap);
        renderTask.setListener(listener);
        renderTask.executeOnExecutor(view.getExecutorService());
    }

    @Override
    public void loadStrokes(List<OneStroke> strokeList, long timewait) {
        // Uses the task made by the latest draw() call, so draw() has to come first.
        renderTask.submit(0,strokeList, timewait);
    }


    public boolean getEraseMode() {
        return eraseMode;
    }

    public void setEraseMode(boolean eraseMode) {
        this.eraseMode = eraseMode;
    }

    /**
     * Cancels any running render with interruption and recycles the stamp bitmaps; errors are
     * printed and not rethrown.
     */
    @Override
    public void onDetachedFromWindow() {
        try {
            DebugLogger.debug(TAG, "onDetachedFromWindow: ");
            if(renderTask != null){
                renderTask.cancel(true);
            }
            OfdUtils.recycleBitmap(pencilBitmap);
            OfdUtils.recycleBitmap(waterPenBitmap);

            OfdUtils.recycleBitmap(tintedPencil);
            OfdUtils.recycleBitmap(tintedWaterPen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
