/*
 * Turns touch, stylus and external pen input into ink strokes drawn live on per-page bitmaps, and
 * later turns the recorded strokes into document annotations. A gesture flows from onTouch through
 * onTouchDown/startStroke, onTouchMove/processEvent/continueStroke and endStroke; each step clamps
 * the point to the page, sizes it through applyPressure, smooths it with a BezierSmoother and
 * rasterises it with drawSegment onto the canvas bound to the page's temporary PagePart. Stroke
 * state (lastCircle, prevCircle, stroker, canvas, path, stampCircles) is shared across these calls
 * and cleared in endStroke. undo() must run before drawing, since it builds the paints, the brush
 * bitmaps and the prediction queue that drawing uses.
 */
package com.dorvador.ofdview.pen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.huawei.stylus.penengine.estimate.HwMotionEventInfo;
import com.huawei.stylus.penengine.estimate.HwMotionEventQueue;
import com.huawei.stylus.penengine.estimate.HwStrokeEstimate;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.PenConstants;
import com.dorvador.ofdview.PenWriteView;
import com.dorvador.ofdview.ResIds;
import com.dorvador.ofdview.content.PenPathManager;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.tasks.PenRenderTask;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.PathUtils;
import com.dorvador.widgets.ParentLayout;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 书写处理器
 * 当屏绘制笔迹，并将笔画保存为注释。
 */
public class PenDrawHandler implements PenController {
    private static final String TAG = "PenDraw";

    /**
     * Host view that supplies page geometry, zoom, mode and the core that stores strokes and
     * annotations.
     */
    private OFDView ofdView;
    private PenWriteView penWriteView;
    /**
     * Recycled in onDetachedFromWindow; this class never assigns it.
     */
    public Bitmap bitmap;

    // 初始化时从资源加载的笔刷图片
    private Bitmap pencilBitmap;
    /**
     * Untinted brush images decoded and scaled by undo(); they are tinted into the *Stamp fields
     * and also handed to the render task and annotation export.
     */
    private Bitmap waterPenBitmap;
    private Bitmap brushFirstBitmap;
    private Bitmap brushBitmap;
    /**
     * Content bitmap of the page's temporary PagePart that the current stroke is painted into;
     * startStroke sets it and stops if it is null or recycled.
     */
    private Bitmap pageBitmap;

    /**
     * Full-image source rectangles for the scaled brush images; brushSrcRect is sized from the
     * first-brush image and also used for the plain brush.
     */
    private Rect pencilSrcRect;
    private Rect waterPenSrcRect;
    private Rect brushSrcRect;

    // PenEngine Params
    private boolean softPen;                                                // 软笔开关（开启后依赖速度计算笔锋）
    /**
     * Mode used when the view's mode is not a draw mode; 34 is forced for pen types 1 and 2.
     */
    protected int defaultPen = 7;                                           // 默认书写类型
    private int penType;                                                    // 画笔模式
    /**
     * Last mode returned by getPenMode, kept so a mode change can advance the stroke sequence.
     */
    private int penMode;
    /**
     * Non-null only between startStroke and resetCanvas; processEvent draws only while it and
     * lastCircle are set.
     */
    private Canvas canvas;									                // 画板(绑定的Bitmap)
    /**
     * Last accepted point in page units; continueStroke measures its tiny-move filter against it
     * and the eraser unions its rectangle.
     */
    private Circle lastCircle;
    /**
     * Curve built from the accepted points of the current stroke; reset to null at every start and
     * end so a new stroke never continues the old curve.
     */
    private BezierSmoother stroker;
    private PenRenderTask annotationTask;                                 	// 异步绘制笔迹annotation任务
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Scratch list reused by interpolateCircles for both the raw history fed to the predictor and
     * the predicted points it returns.
     */
    private List<HwMotionEventInfo> historyEvents = new ArrayList<>(); 	    // 触笔历史点
    /**
     * Stamp positions for the live preview between the last curve point and the finger, redrawn by
     * drawStrokes.
     */
    private List<Circle> stampCircles = new ArrayList<>();

    private Paint fillPaint;
    private Paint xferPaint;
    private Paint pathPaint;
    /**
     * Live preview segment for line modes, rebuilt on each move and drawn by drawStrokes.
     */
    private Path path;

    /**
     * Page of the stroke in progress; -1 means no page has been hit yet.
     */
    private int page = -1;
    /**
     * Set through setFinishing; while true startStroke and continueStroke ignore input.
     */
    private boolean finishing;

    // 着色后的笔刷图章
    private Bitmap pencilStamp;
    /**
     * Tinted copies produced by onPageChanged from the untinted images in the chosen paint colour.
     */
    private Bitmap waterPenStamp;
    private Bitmap brushStamp;
    private Bitmap brushFirstStamp;

    /**
     * Set when a move crosses out of the page; the next move that lands back inside replays a down
     * instead of continuing.
     */
    boolean pendingDown;
    /**
     * Tracks whether the external pen in setBounds is currently touching, so zero pressure ends a
     * stroke only once.
     */
    private boolean penDown = false;
    private boolean eraserMode = false;
    // 速度感应，用于计算笔锋
    private VelocityTracker velocityTracker = null;
    /**
     * Previous drawn circle, used by drawSegment to bridge gaps with a quad and to pick the first
     * brush stamp.
     */
    private Circle prevCircle;
    /**
     * Created in undo() only when the prediction feature is present; null otherwise, which turns
     * off prediction.
     */
    private HwMotionEventQueue estimateQueue; 								// 存储触笔的运动点

    /**
     * Pen types 1 and 2 always use mode 34 as the default pen, the same rule setDefaultPen
     * applies.
     */
    public PenDrawHandler(OFDView ofdView, PenWriteView penWriteView, int penType){
        this.ofdView = ofdView;
        this.penWriteView = penWriteView;
        this.penType = penType;
        if(this.penType == 1 || this.penType == 2){
            this.defaultPen = 34;
        }
    }

    /**
     * Flushes every temporary page part into the view's cache and drops the canvas, so later moves
     * stop drawing until a new stroke starts.
     */
    private void resetCanvas(){
        penWriteView.mergeTempPartsIntoCache();
        canvas = null;
    }

    /**
     * Renders stamp-mode strokes of one page into graphic units and saves them as one Stamp
     * annotation, filling reviseBox with the bounds. Returns an empty list for null input or a
     * non-positive id, and null when rendering yields no units, which getAnnotations guards
     * against.
     */
    private List<OFDAnnotation> saveStampAnnotations(int pageIndex, List<OneStroke> oneStrokeList){
        List<OFDAnnotation> annotations = new ArrayList<>();
        if(oneStrokeList == null) return annotations;
        OFDRectF reviseBox = new OFDRectF();
        ArrayList<GraphicUnit> graphicUnits = PathUtils.renderStrokesToUnits(pageIndex, oneStrokeList, ofdView,
                pencilBitmap, waterPenBitmap, brushBitmap, brushFirstBitmap, waterPenSrcRect, reviseBox);
        if (graphicUnits == null) return null;

        //渲染完成之后保存用户信息
        HashMap<String, String> parameters = new HashMap<>();
        // Runs before CreateDateTime is put, so the placement sees only what it adds itself to the
        // parameter map.
        PathUtils.placeAnnotation(ofdView.getOfdViewCore(), pageIndex, 7, reviseBox, graphicUnits, parameters, false, null);
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        parameters.put("CreateDateTime", formatter.format(curDate));

        OFDAnnotation annotation = new OFDAnnotation();
        annotation.setType("Stamp");
        annotation.setSubtype("Pencil");
        annotation.setBoundary(reviseBox);
        annotation.setPage(pageIndex);
        annotation.setParameters(parameters);
        annotation.setLastModDate(formatter.format(curDate));
        annotation.setAppearance(graphicUnits);
        // A positive id means the core stored the annotation; only then is it returned and the
        // listener told.
        long annotationId = ofdView.getOfdViewCore().addAnnotation(pageIndex, annotation, false, null);
        DebugLogger.info(TAG, "savePageAnnotation: " + annotationId);

        annotation.setId(annotationId);

        if (annotationId > 0) {
            annotations.add(annotation);

            if (ofdView.getOnPenAnnotationChangeListener() != null) {
                ofdView.getOnPenAnnotationChangeListener().onStrokesChanged(oneStrokeList, annotation);
            }
        }

        return annotations;
    }

    /**
     * Same flow as saveStampAnnotations for line strokes: the strokes are first rebuilt by
     * buildBrushStrokes, then converted to paths and saved as one Path annotation per page. Unlike
     * the stamp variant, a null unit list gives an empty list rather than null.
     */
    private List<OFDAnnotation> savePathAnnotations(int pageIndex, List<OneStroke> oneStrokeList){
        List<OFDAnnotation> annotations = new ArrayList<>();
        if(oneStrokeList == null) return annotations;

        OfdUtils.buildBrushStrokes(oneStrokeList);
        OFDRectF reviseBox = new OFDRectF();
        ArrayList<GraphicUnit> graphicUnits = PathUtils.strokesToPaths(oneStrokeList, reviseBox);
        if (graphicUnits == null) return annotations;

        //渲染完成之后保存用户信息
        HashMap<String, String> parameters = new HashMap<>();
        PathUtils.placeAnnotation(ofdView.getOfdViewCore(), pageIndex, 34, reviseBox, graphicUnits, parameters, false, null);
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        parameters.put("CreateDateTime", formatter.format(curDate));

        OFDAnnotation annotation = new OFDAnnotation();
        annotation.setType("Path");
        annotation.setSubtype("Pencil");
        annotation.setBoundary(reviseBox);
        annotation.setPage(pageIndex);
        annotation.setParameters(parameters);
        annotation.setLastModDate(formatter.format(curDate));
        annotation.setAppearance(graphicUnits);
        long annotationId = ofdView.getOfdViewCore().addAnnotation(pageIndex, annotation, false, null);
        annotation.setId(annotationId);

        DebugLogger.info(TAG, "savePageAnnotation: " + annotationId);

        // The id is set on the annotation before this check, so a failed save still carries its
        // non-positive id but is neither reported nor returned.
        if (annotationId > 0) {
            if (ofdView.getOnPenAnnotationChangeListener() != null) {
                ofdView.getOnPenAnnotationChangeListener().onStrokesChanged(oneStrokeList, annotation);
            }

            annotations.add(annotation);
        }

        return annotations;
    }

    /**
     * Rasterises one point onto the stroke canvas, scaling page units by factor; the shape depends
     * on the mode. Modes 7 and 34 draw filled circles joined by quads, 35 and 45 draw rotated
     * brush images, 36 stretches the water pen image over the circle, and 37 draws the current
     * smoother curve.
     */
    private void drawSegment(Circle circle, Circle prevCircle, float factor) {
        if (getPenMode() == 7 || getPenMode() == 34) {
            canvas.setDrawFilter(drawFilter);
            int drawColor = penWriteView.getPaintColor(getPenMode());
            fillPaint.setColor(drawColor);
            // 若透明度不为255，先CLEAR缓存bitmap
            if (Color.alpha(drawColor) != 255) {
                fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawCircle(circle.x * factor, circle.y * factor, circle.r * factor, fillPaint);
            }
            fillPaint.setXfermode(null);
            canvas.drawCircle(circle.x * factor, circle.y * factor, circle.r * factor, fillPaint);
            // 与上一个圆距离较远时，用两圆之间的四边形连接，防止断线
            if (prevCircle != null && OfdUtils.distance(new PointF(prevCircle.x,prevCircle.y), new PointF(circle.x,circle.y)) > circle.r / 2) {
                List<PointF> pts = OfdUtils.getTangentPoints(prevCircle, circle);
                if (pts != null && pts.size() == 4) {
                    Path path = new Path();
                    for (int index = 0; index < pts.size(); index++) {
                        if (index == 0) {
                            path.moveTo(pts.get(index).x * factor, pts.get(index).y * factor);
                        } else {
                            path.lineTo(pts.get(index).x * factor, pts.get(index).y * factor);
                        }

                        if (index == (pts.size() - 1)) {
                            path.close();
                        }
                    }

                    // 若透明度不为255，先CLEAR缓存bitmap
                    if (Color.alpha(drawColor) != 255) {
                        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        canvas.drawPath(path, fillPaint);
                    }
                    fillPaint.setXfermode(null);
                    canvas.drawPath(path, fillPaint);
                }
            }

            if (prevCircle == null) {
                prevCircle = new Circle();
            }

            // Copies into the object passed in; continueStroke passes its own prevCircle field, so
            // that object is updated in place.
            prevCircle.setValue(circle);
        } else if (getPenMode() == 35) {
            float stampWidth = circle.r * 2;
            stampWidth *= factor;
            // Offset is r*factor minus r; with r = 3 and factor 2 the 12-pixel-wide stamp is
            // shifted left and up by 3 from the scaled centre.
            float offset = stampWidth / 2 - circle.r;
            float scale = stampWidth / pencilSrcRect.width();
            // The random angle is stored on the circle; continueStroke keeps these circles in the
            // stroke, so the angle travels with it.
            int degree = new SecureRandom().nextInt(360);
            circle.degree = degree;
            Matrix matrix = new Matrix();
            matrix.setRotate(degree, pencilStamp.getWidth() / 2f, pencilStamp.getHeight() / 2f);
            matrix.postScale(scale, scale);
            matrix.postTranslate(circle.x * factor - offset, circle.y * factor - offset);
            canvas.drawBitmap(pencilStamp, matrix, null);
        } else if (getPenMode() == 36) {
            RectF stampRect = circle.getRectF(factor);
            canvas.drawBitmap(waterPenStamp, waterPenSrcRect, stampRect, null);
        } else if (getPenMode() == 37) {
            // Without a smoother, as on the first point, a plain dot is drawn; later points draw a
            // quadratic from the curve start through control1 to control2, stroked at the diameter
            // of the end point with the DST_ATOP paint.
            canvas.setDrawFilter(null); // 笔锋模式不使用绘制过滤
            if (stroker == null) {
                fillPaint.setColor(penWriteView.getPaintColor(getPenMode()));
                canvas.drawCircle(circle.x * factor, circle.y * factor, circle.r * factor, fillPaint);
            } else {
                Circle startCircle = stroker.getStart();
                Circle q2 = stroker.getControl1();
                Circle q3 = stroker.getControl2();
                Path path = new Path();
                path.moveTo(startCircle.x * factor, startCircle.y * factor);
                path.quadTo(q2.x * factor, q2.y * factor, q3.x * factor, q3.y * factor);
                int drawColor = penWriteView.getPaintColor(getPenMode());
                xferPaint.setColor(drawColor);
                xferPaint.setStrokeWidth(q3.r * factor * 2);
                canvas.drawPath(path, xferPaint);
            }
        } else if (getPenMode() == 45) {
            float stampWidth = circle.r * 2;
            stampWidth *= factor;
            float offset = stampWidth / 2 - circle.r;
            float scale = stampWidth / brushSrcRect.width();

            Matrix matrix = new Matrix();
            // The very first point of a brush stroke uses the unrotated first-brush image; later
            // points pick a random rotation.
            if (prevCircle == null) {
                matrix.setScale(scale, scale);
                matrix.postTranslate(circle.x * factor - offset, circle.y * factor - offset);
                canvas.drawBitmap(brushFirstStamp, matrix, null);
            } else {
                int degree = new SecureRandom().nextInt(360);
                circle.degree = degree;
                matrix.setRotate(degree, brushStamp.getWidth() / 2f, brushStamp.getHeight() / 2f);
                matrix.postScale(scale, scale);
                matrix.postTranslate(circle.x * factor - offset, circle.y * factor - offset);
                canvas.drawBitmap(brushStamp, matrix, null);
            }
        }
    }

    /**
     * Chooses whether the radius follows speed, pressure or neither, then lets
     * PenDrawUtils.updateCircleRadius set it. Speed is used for soft-pen, finger and brush input
     * in modes 7, 34, 35 and 45; other stylus input in those modes uses pressure, and modes 36 and
     * 37 use neither.
     */
    private Circle applyPressure(Circle circle, int toolType, int action, float pressure, float initRadius, float factor) {
        boolean enableSpeed;
        boolean usePressure;
        double speed = 0;

        int penMode = getPenMode();
        if (penMode == 7 || penMode == 34 || penMode == 35 || penMode == 45) {
            boolean simulate = (hasStrokes() || toolType == MotionEvent.TOOL_TYPE_FINGER || penMode == 45); // 软笔、手指与笔刷依赖速度计算笔锋
            if (simulate) {
                enableSpeed = true;
                usePressure = false;
                if (lastCircle != null && velocityTracker != null) {
                    // Units of 2 ms make the velocity pixels per 2 ms; vx 3 and vy 4 give a
                    // hypotenuse of 5, which times 0.03 and a factor of 2 becomes a speed of 0.3.
                    velocityTracker.computeCurrentVelocity(2);
                    double velocityX = velocityTracker.getXVelocity();
                    double velocityY = velocityTracker.getYVelocity();
                    speed = Math.hypot(velocityX, velocityY);
                    // A stylus with the button feature on scales speed by 0.1 rather than 0.03, so
                    // it thins the line more than a finger does at the same speed; brush mode
                    // always uses the lower rate.
                    if (toolType == MotionEvent.TOOL_TYPE_STYLUS && ofdView.getOfdViewCore().isStylusButtonEnabled() && penMode != 45) {
                        speed = speed * 0.1F * factor;
                    } else {
                        speed = speed * 0.03F * factor;
                    }
                }
            } else {
                // 手写笔使用压感计算
                if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                    enableSpeed = false;
                    usePressure = true;
                } else {
                    enableSpeed = false;
                    usePressure = false;
                }
            }
        } else if (penMode == 36 || penMode == 37) {
            enableSpeed = false;
            usePressure = false;
        } else {
            enableSpeed = false;
            usePressure = true;
        }

        return PenDrawUtils.updateCircleRadius(circle, action, pressure, speed, initRadius, enableSpeed, usePressure, ofdView.getMinPenExp(), penMode);
    }

    /**
     * Builds the live preview from midCircle, the last curve point in view coordinates, to the
     * current event. When prediction is present, the event's history is fed to the estimate queue
     * and the endpoint moves to the last predicted point. Stamp modes fill stampCircles, and line
     * modes set path with a width of twice the radius.
     */
    private void interpolateCircles(Circle midCircle, MotionEvent event) {
        // 计算成实际像素
        float evX = event.getX() + ofdView.getContentRect().left;
        float evY = event.getY() + ofdView.getContentRect().top;
        try {
            if (estimateQueue != null) {
                int count = event.getHistorySize();
                if (count > 0) {
                    historyEvents.clear();
                    for(int index = 0; index < count; index++) {
                        HwMotionEventInfo hwMotionEventInfo = new HwMotionEventInfo(event.getHistoricalX(index),
                                event.getHistoricalY(index), event.getHistoricalPressure(index),
                                event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, index), event.getHistoricalEventTime(index));
                        historyEvents.add(hwMotionEventInfo);
                    }

                    estimateQueue.fill(historyEvents);
                    historyEvents.clear();
                    // A return of 0 is the only case taken as a usable prediction; otherwise the
                    // raw event position stays.
                    if(HwStrokeEstimate.getEstimateEvent(estimateQueue.getQueue(), historyEvents) == 0) {
                        if(historyEvents.size() > 0) {
                            HwMotionEventInfo motionEventInfo = historyEvents.get(historyEvents.size() - 1);
                            evX = motionEventInfo.getX() + ofdView.getContentRect().left;
                            evY = motionEventInfo.getY() + ofdView.getContentRect().top;
                        }
                    }
                }
            }
        } catch (NoClassDefFoundError noClassDefFoundError) {
            //nothing to do
        }

        int penMode = getPenMode();
        if (penMode == 36 || penMode == 35 || penMode == 45) {
            if (stampCircles != null) {
                float x = evX - midCircle.x;
                float y = evY - midCircle.y;

                final float distance = (float) Math.hypot(x, y);
                float diameter = midCircle.r;
                float stepSize = diameter / 10f;
                if (penMode == 35) {
                    // For pencil and brush, stamps are one radius apart, at least 1; a 20-pixel
                    // gap with r = 4 gives stamps at 0, 4, 8, 12 and 16.
                    stepSize = diameter < 1f ? 1f : diameter; // 1 relevant with lineWidth
                } else if (penMode == 36) {
                    stepSize = diameter / 10f;
                    // Water pen stamps are much denser, a tenth of the radius, but never under 1
                    // pixel, so r = 4 still steps by 1.
                    stepSize = stepSize < 1 ? 1f : stepSize; // 1 relevant with lineWidth
                } else if (penMode == 45) {
                    stepSize = diameter < 1f ? 1f : diameter; // 1 relevant with lineWidth
                }

                stampCircles.clear();
                for (double i = 0; i < distance; i += stepSize) {
                    float percentage = (float) (i / distance);
                    Circle circle = new Circle();

                    circle.x = midCircle.x + x * percentage;
                    circle.y = midCircle.y + y * percentage;
                    circle.r = midCircle.r;
                    stampCircles.add(circle);
                }
            }
        } else if (path != null) {
            path.reset();
            path.moveTo(midCircle.x, midCircle.y);
            path.lineTo(evX, evY);
            pathPaint.setStrokeWidth(midCircle.r * 2);
            int drawColor = penWriteView.getPaintColor(getPenMode());
            pathPaint.setColor(drawColor);
        }
    }

    /**
     * Entry point for ACTION_DOWN and for replayed downs from processEvent. Closes sticky-note
     * editing, clamps the point to the current page in horizontal paging, maps it to page
     * coordinates and starts a stroke. It does nothing if no page is hit or the point is outside
     * that page's rectangle.
     */
    public void onTouchDown(MotionEvent event) {

        penWriteView.notifyTouchEventAlt(event);

        // 若便利贴处于编辑状态
        AnnotationModel annotationModel = ofdView.getAnnotationModel();
        if (annotationModel != null && OfdUtils.isStickyNoteMode(annotationModel.getMode())) {
            ofdView.getOfdViewCore().closeAnnotationModel();
        }

        // In horizontal paging the point is clamped to the current page's box; offsets are removed
        // to compare and added back to keep view coordinates.
        if (!ofdView.isSwipeVertical()) {
            // 限制到有效View的边界
            float evX = event.getX() - penWriteView.getCurrentXOffset();
            float evY = event.getY() - penWriteView.getCurrentYOffset();

            int fixPage = ofdView.getCurrentPage();
            float[] xywh = ofdView.getMapOptimalPagesWH().get(fixPage);
            if (xywh == null) return;
            float startX = ofdView.getOfdViewCore().getPageOffset(fixPage) + ofdView.getOfdViewCore().getPageAnnotScale(fixPage, true);
            float startY = ofdView.getOfdViewCore().getPageAnnotScale(fixPage, false);
            float maxY = startY + ofdView.getOfdViewCore().getNormalizedScale(xywh[1]);
            float maxX = startX + ofdView.getOfdViewCore().getNormalizedScale(xywh[0]);

            float anchorX = event.getX(), anchorY = event.getY();
            if (evX >= maxX) {
                anchorX = maxX + penWriteView.getCurrentXOffset();
            } else if (evX <= startX) {
                anchorX = startX + penWriteView.getCurrentXOffset();
            }

            if (evY <= startY) {
                anchorY = startY + penWriteView.getCurrentYOffset();
            } else if (evY >= maxY) {
                anchorY = maxY + penWriteView.getCurrentYOffset();
            }

            // Moves the caller's event, so the clamped position is what later reads of this event
            // see.
            event.setLocation(anchorX, anchorY);
        }

        int toolType = event.getToolType(0);
        final int action = event.getAction();
        float pressure = event.getPressure();

        float[] pageXY = ofdView.toPagePoint(event.getX(), event.getY());
        if (pageXY == null) return;

        // toPagePoint returns x, y and the page index as its third element.
        this.page = (int) pageXY[2];
        if (this.page == -1) return;

        RectF pageRect = penWriteView.getPageRect(this.page);

        // 只处理设定好的Page上的PathDraw
        if (pageRect != null && !pageRect.contains(event.getX(), event.getY())) return;

        this.startStroke(pageXY[0], pageXY[1], toolType, action, pressure);
    }

    /**
     * Begins a stroke at page coordinates. It installs a fresh temporary part for the page, binds
     * a canvas to its bitmap with the needed offsets, draws the first point and records the stroke
     * with the path manager and recovery manager. It returns early while annotations are editable,
     * the document is loading or finishing is set.
     */
    public void startStroke(float x, float y, int toolType, int action, float pressure) {
        if (ofdView.getOfdViewCore().canEditAnnotations() || ofdView.getOfdViewCore().isLoading() || finishing) {
            return;
        }

        // 清除上次可能残留的bezier曲线记录
        stroker = null;

        float displayRatio = ofdView.getOfdViewCore().getPageScale(this.page);
        final Circle startCircle = new Circle();
        startCircle.x = x;
        startCircle.y = y;
        startCircle.page = this.page;

        PagePart tempPart = penWriteView.createPagePart(this.page);
        // An existing temporary part for the page is flushed to the cache and its content merged
        // into the new part, so earlier strokes stay visible in the new bitmap.
        if (penWriteView.getTempPenParts().get(this.page) != null) {
            resetCanvas();
            PagePart pagePart2 = penWriteView.getTempPenParts().get(this.page);
            if (pagePart2 != null) {
                OfdUtils.mergePagePart(tempPart, pagePart2);
            }
        }

        // 按下时为该页放入新的临时缓存
        penWriteView.getTempPenParts().put(this.page, tempPart);

        // 当前笔迹直接画在临时缓存的bitmap上
        pageBitmap = tempPart.getContentBitmap();
        if (pageBitmap == null || pageBitmap.isRecycled()) return;

        // factor maps page units to bitmap pixels and stamp divides out zoom; a page scale of 2
        // with definition 1.5 gives factor 3, and at zoom 1.5 stamp is 2.
        float factor = displayRatio * ofdView.getDefinition();
        float stamp = factor / ofdView.getZoom();

        float initRadius = getPenWidth(); // 笔刷宽度一般是用mm计算的
        if (getPenMode() == 45) {
            // Brush strokes start at a third of the pen width and skip pressure; other modes size
            // the first point with applyPressure.
            startCircle.r = initRadius / 3f;
        } else {
            applyPressure(startCircle, toolType, action, pressure, initRadius, stamp);
        }

        canvas = new Canvas(pageBitmap);

        // 笔画序号
        long sequence = this.getPathManager().nextPenSequence();

        OneStroke oneStroke = new OneStroke();
        oneStroke.setId(sequence);
        oneStroke.setPage(this.page);
        oneStroke.setPenColor(penWriteView.getPaintColor(getPenMode()));

        if (ofdView.getOfdViewCore().isHandWriteEnabled()) {
            // 扣除内容框相对页面的偏移
            PageWH pageWH = ofdView.getPageInfoMap().get(this.page);
            if (pageWH != null) {
                canvas.translate(-pageWH.getContentBox().left * factor, -pageWH.getContentBox().top * factor);
            }
        }

        // 按缓存在页面中的相对位置平移画布
        OFDRectF pageRect = tempPart.getPageRelativeBounds();
        // Converts the part's page-relative left edge to bitmap pixels; a 1000-pixel bitmap
        // covering width 0.5 from left 0.25 gives 2000 × 0.25 = 500 pixels of shift.
        float scaledX = pageBitmap.getWidth() / pageRect.width() * pageRect.left;
        float scaledY = pageBitmap.getHeight() / pageRect.height() * pageRect.top;
        canvas.translate(-scaledX, -scaledY);

        drawSegment(startCircle, null, factor);
        ofdView.getOfdViewCore().updateCircle(sequence, startCircle);

        // 记录笔画点
        oneStroke.getCircles().add(startCircle);
        // The same start circle seeds both lists; continueStroke adds interpolated points to
        // circles and the raw input points to oldCircles.
        oneStroke.getOldCircles().add(startCircle);
        oneStroke.setPenMode(getPenMode());

        // 记录定型数据
        this.getPathManager().addStroke(oneStroke);
        this.getPathManager().addPendingStroke(oneStroke);

        ofdView.getRecoverManager().recordStroke(oneStroke, 1);

        lastCircle = new Circle();
        lastCircle.setValue(startCircle.page, startCircle.x, startCircle.y, startCircle.r);
        int penMode = getPenMode();
        // Line modes get a preview path, and pencil and brush a fresh stamp list; water pen reuses
        // whatever stampCircles holds.
        if (penMode == 7
                || penMode == 34
                || penMode == 37) {
            path = new Path();
        } else if (penMode == 35
                || penMode == 45) {
            stampCircles = new ArrayList<>();
        }

        prevCircle = new Circle();
        prevCircle.setValue(startCircle);
    }

    /**
     * Handles ACTION_MOVE. Points go through processEvent, then the preview is rebuilt from the
     * smoother's second control point, converted to view coordinates, and the view is redrawn. A
     * stylus with the button feature on, outside brush mode and with more than one history sample,
     * processes each history sample; otherwise only the current position is used.
     */
    public void onTouchMove(MotionEvent event) {
        int eventCount = event.getHistorySize();
        if (eventCount < 0) return;

        int toolType = event.getToolType(0);
        // A copy whose location processEvent overwrites with the clamped point, leaving the
        // original event intact for history reads.
        MotionEvent evnt = MotionEvent.obtain(event);

        // 手写笔逐个处理历史点
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS && ofdView.getOfdViewCore().isStylusButtonEnabled() && eventCount > 1 && getPenMode() != 45) {
            for (int index = 0; index < eventCount; index++) {
                processEvent(event, index, true, evnt);
            }
        } else {
            processEvent(event, -1, true, evnt);
        }

        // The preview needs a curve, which exists only after at least one accepted move.
        if (stroker == null) return;
        Circle q3 = stroker.getControl2();
        if (q3 != null) {
            Circle showCircle = new Circle();
            float contentX = q3.x;
            float contentY = q3.y;
            if (ofdView.getOfdViewCore().isHandWriteEnabled()) {
                // 同ACTION_DOWN时的处理逻辑
                PageWH pageWH = ofdView.getPageInfoMap().get(this.page);
                if (pageWH != null) {
                    // Removes the content-box offset so the point is relative to the content box
                    // before the page-to-view conversion.
                    contentX -= pageWH.getContentBox().left;
                    contentY -= pageWH.getContentBox().top;
                }
            }

            float[] xy = ofdView.getOfdViewCore().getPageCoordinates(q3.page, contentX, contentY);
            if (xy != null) {
                showCircle.page = q3.page;
                // View coordinates: they already hold the content rect, the scroll and the page's place.
                showCircle.x = xy[0];
                showCircle.y = xy[1];

                float displayRatio = ofdView.getOfdViewCore().getPageScale(this.page);
                showCircle.r = q3.r * displayRatio;

                interpolateCircles(showCircle, evnt);
                penWriteView.invalidateSafely();
            }
        }
    }

    /**
     * Adds one page-coordinate point to the current stroke. Moves (skipSmooth true) extend the
     * smoother, and the final event flushes it. Interpolated points along the curve are then drawn
     * and recorded, step size depending on mode. Mode 37 records the raw point and draws the curve
     * in one call.
     */
    public void continueStroke(float x, float y, int toolType, int action, float pressure, boolean skipSmooth) {
        if (ofdView.getOfdViewCore().canEditAnnotations() || ofdView.getOfdViewCore().isLoading() || finishing) {
            return;
        }

        float displayRatio = ofdView.getOfdViewCore().getPageScale(this.page);
        final Circle circle = new Circle();
        circle.x = x;
        circle.y = y;
        circle.page = this.page;

        // 与上一点距离过近时忽略. Not on the final event: it flushes the curve, also when the lift
        // is at the last point.
        if (eraserMode || hasStrokes() || toolType == MotionEvent.TOOL_TYPE_FINGER) {
            if (lastCircle != null && skipSmooth) {
                float diffX = circle.x - lastCircle.x;
                float diffY = circle.y - lastCircle.y;

                // 小于 0.1 时不处理
                if (Math.sqrt(Math.abs(diffX * diffX + diffY * diffY)) < 0.1F) {
                    return;
                }
            }
        }

        float initRadius = getPenWidth();

        float factor = displayRatio * ofdView.getDefinition();
        float stamp = factor / ofdView.getZoom();

        applyPressure(circle, toolType, action, pressure, initRadius, stamp);

        int mode = getPenMode();
        if (skipSmooth) {
            if (stroker == null) {
                stroker = new BezierSmoother();
                stroker.reset(lastCircle, circle);
            } else {
                stroker.push(circle);
            }
        } else {
            // The final event cannot start a curve; with no smoother there is nothing to flush.
            if (stroker == null) return;
            stroker.flush();
        }

        if (mode == 7
                || mode == 34
                || mode == 35
                || mode == 36
                || mode == 45) {
            // 按笔宽计算插值步长
            float minStep = 1.0F / stamp;
            float stepSize = minStep;
            if (getPenMode() == 7 || getPenMode() == 34) {
                stepSize = stroker.pointAt(0).r * 2;
                stepSize = stepSize < minStep ? stepSize : minStep;
            } else  if (getPenMode() == 35) {
                stepSize = stroker.pointAt(1).r;
                stepSize = stepSize < minStep ? minStep : stepSize;
            } else if (getPenMode() == 36) {
                stepSize = stroker.pointAt(1).r;
                stepSize /= 10f;
                stepSize = (stepSize < minStep) ? minStep : stepSize;
            } else if (getPenMode() == 45) {
                stepSize = stroker.pointAt(1).r;
                stepSize *= 2;
                stepSize = (stepSize < minStep) ? stepSize : minStep;
            }

            float distance = stroker.length();
            Circle showCircle = new Circle();
            showCircle.setValue(this.page, circle.x, circle.y, circle.r);

            // The raw point is removed from the core's circle display and kept in oldCircles; the
            // interpolated points go into circles.
            ofdView.getOfdViewCore().removeCircle(showCircle);

            // Strokes may have been cleared between down and move, so a missing stroke ends
            // processing here.
            if (this.getPathManager().getStrokes().size() == 0) return;
            this.getPathManager().getLastStroke().getOldCircles().add(showCircle);

            for (double i = 0; i < distance; i += stepSize) {
                float percentage = (float) (i / distance);
                Circle midCircle = stroker.pointAt(percentage);

                Circle showCircle2 = new Circle();
                showCircle2.setValue(this.page, midCircle.x, midCircle.y, midCircle.r);
                drawSegment(showCircle2, prevCircle, factor);

                // 原始笔迹点集合，参与算法生成笔迹算法
                this.getPathManager().getLastStroke().getCircles().add(showCircle2);

                if (prevCircle == null) {
                    prevCircle = new Circle();
                }

                prevCircle.setValue(showCircle2);
            }
        } else if (mode == 37) {
            Circle midCircle = new Circle();
            midCircle.setValue(this.page, circle.x, circle.y, circle.r);
            if (this.getPathManager().getStrokes().size() == 0) return;
            this.getPathManager().getLastStroke().getCircles().add(midCircle);

            Circle oldCircle = new Circle();
            oldCircle.setValue(this.page, circle.x, circle.y, circle.r);
            this.getPathManager().getLastStroke().getOldCircles().add(oldCircle);
            drawSegment(null, null, factor);
        }

        // lastCircle becomes the raw point, not the last interpolated one, so the next tiny-move
        // check measures input against input.
        lastCircle.setValue(circle.page, circle.x, circle.y, circle.r);
    }

    /**
     * Clamps one sample to the valid drawing area and dispatches it. Inside the stroke's page it
     * continues the stroke or replays a pending down; leaving the page during a move ends the
     * stroke and marks pendingDown. With no active canvas, a move that hits a page starts a stroke
     * there. histIdx -1 means the current position, otherwise a history sample.
     */
    public void processEvent(MotionEvent event, int histIdx, boolean isActionMove, MotionEvent evnt) {
        float x, y, pressure;
        if (histIdx == -1) {
            x = event.getX();
            y = event.getY();
            pressure = event.getPressure();
        } else {
            x = event.getHistoricalX(histIdx);
            y = event.getHistoricalY(histIdx);
            pressure = event.getHistoricalPressure(histIdx);
        }

        int toolType = event.getToolType(0);
        final int action = event.getAction();

        if (lastCircle != null && canvas != null && pageBitmap != null && !pageBitmap.isRecycled()) {
            float evX = x - penWriteView.getCurrentXOffset();
            float evY = y - penWriteView.getCurrentYOffset();
            float[] xywh = ofdView.getMapOptimalPagesWH().get(this.page);
            if (xywh == null) return;
            float startX = 0, startY = 0, maxX, maxY;
            // Builds the page box in scroll-free view coordinates; vertical layout offsets the
            // page along y, horizontal along x.
            if (ofdView.isSwipeVertical()) {
                // 左，上
                startY = ofdView.getOfdViewCore().getPageOffset(this.page);
                maxY = startY + ofdView.getOfdViewCore().getNormalizedScale(xywh[1]);
                startX = ofdView.getOfdViewCore().getPageAnnotScale(this.page, true);
                maxX = startX + ofdView.getOfdViewCore().getNormalizedScale(xywh[0]);
            } else {
                float pageOffset = ofdView.getOfdViewCore().getPageOffset(this.page);
                startX = pageOffset + ofdView.getOfdViewCore().getPageAnnotScale(this.page, true);
                startY = ofdView.getOfdViewCore().getPageAnnotScale(this.page, false);
                maxY = startY + ofdView.getOfdViewCore().getNormalizedScale(xywh[1]);
                maxX = startX + ofdView.getOfdViewCore().getNormalizedScale(xywh[0]);
            }

            float anchorX = x, anchorY = y;

            float zoom = ofdView.getZoom();
            // Pen width scales with zoom only in auto-fit; otherwise the configured width is used
            // as is.
            float rate = ofdView.getOfdViewCore().isAutoFit() ? zoom : 1f;

            // 笔画大小也需要缩放
            int paintType = getPenMode();
            float paintWidth = ofdView.getOfdViewCore().getPaintWidth(paintType);
            paintWidth *= rate; // 线宽
            float definition = ofdView.getDefinition();
            float stampWidth = paintWidth * definition;

            RectF pageRect = penWriteView.getPageRect(this.page);
            if (pageRect != null) {
                RectF realPageRect = new RectF(
                        pageRect.left + stampWidth / 2f,
                        pageRect.top + stampWidth / 2f,
                        pageRect.right - stampWidth / 2f,
                        pageRect.bottom - stampWidth / 2f);
                // Only when the raw point is outside the page shrunk by half a stamp are the
                // bounds narrowed to the page rectangle, made scroll-free first.
                if (!realPageRect.contains(event.getX(), event.getY())) { // 超出页面时收缩有效区域

                    pageRect.offset(-penWriteView.getCurrentXOffset(), -penWriteView.getCurrentYOffset());
                    startX = (startX < pageRect.left) ? pageRect.left : startX;
                    startY = (startY < pageRect.top) ? pageRect.top : startY;
                    maxX = (maxX > pageRect.right) ? pageRect.right : maxX;
                    maxY = (maxY > pageRect.bottom) ? pageRect.bottom : maxY;
                }
            }

            // 需要再考虑框选区域，修正有效区域
            if (ofdView.getParent() != null && ofdView.getParent() instanceof ParentLayout) {
                ParentLayout parentLayout = (ParentLayout) ofdView.getParent();
                if (parentLayout.selectionRect != null) {
                    RectF selectionRect = new RectF(parentLayout.selectionRect);
                    selectionRect.offset(-penWriteView.getCurrentXOffset(), -penWriteView.getCurrentYOffset());
                    RectF validRect = new RectF(startX, startY, maxX, maxY);
                    RectF clipRect = OfdUtils.clipRectF(selectionRect, validRect);
                    if (clipRect != null) {
                        startX = clipRect.left;
                        startY = clipRect.top;
                        maxX = clipRect.right;
                        maxY = clipRect.bottom;
                    }
                }
            }

            // 按笔宽的一半收缩边界
            float overBoundary = stampWidth / 2f;
            if (evX >= (maxX - overBoundary)) {
                anchorX = (maxX - overBoundary) + penWriteView.getCurrentXOffset();
            } else if (evX <= (startX + overBoundary)) {
                anchorX = (startX + overBoundary) + penWriteView.getCurrentXOffset();
            }

            if (evY <= (startY + overBoundary)) {
                anchorY = (startY + overBoundary) + penWriteView.getCurrentYOffset();
            } else if (evY >= (maxY - overBoundary)) {
                anchorY = (maxY - overBoundary) + penWriteView.getCurrentYOffset();
            }

            evnt.setLocation(anchorX, anchorY);

            float[] pageXY = ofdView.toPagePoint(anchorX, anchorY);
            if (pageXY != null && this.page != -1 && this.page == (int) pageXY[2]) {
                if (pendingDown) {
                    onTouchDown(evnt);
                    pendingDown = false;
                } else {
                    this.continueStroke(pageXY[0], pageXY[1], toolType, action, pressure, isActionMove);
                }
            } else {
                // Only a move can leave the page; the final sample just returns so endStroke does
                // not call itself again.
                if (!isActionMove) return;

                // 越过边界时结束当前笔画，回到页内时重新按下
                pendingDown = true;

                endStroke(evnt);
            }
        } else {
            if (!isActionMove) return;

            float[] pageXY = ofdView.toPagePoint(x, y);
            if (pageXY == null) return;
            this.page = (int) pageXY[2];
            if (this.page == -1) return;
            onTouchDown(event);
        }
    }

    /**
     * Finishes the current stroke: a final in-page sample flushes the curve, then all per-stroke
     * state is cleared and the path manager saves its strokes. A null event, from external pen
     * input, skips the final sample but still resets everything. The pageRect test here uses the
     * view rectangle, so a lift outside the page adds no point.
     */
    public void endStroke(MotionEvent event) {
        if (event != null) {
            try {
                RectF pageRect = penWriteView.getPageRect(this.page);
                boolean outBoundary = (pageRect != null && !pageRect.contains(event.getX(), event.getY()));
                if (!outBoundary) {
                    processEvent(event, -1, false, MotionEvent.obtain(event));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 清除上次可能残留的bezier曲线记录
        stroker = null;

        // 清空pending数据
        this.getPathManager().clearPendingStrokes();
        penWriteView.notifyTouchEvent(event);
        ofdView.getOfdViewCore().clearCircles();

        if (estimateQueue != null) {
            estimateQueue.clear();
        }

        lastCircle = null;
        // Merges this stroke's temporary bitmap into the cache before saving, so the display keeps
        // the ink.
        resetCanvas();
        stampCircles = null;
        path = null;
        penWriteView.invalidateSafely();
        this.getPathManager().saveStrokes();
    }

    @Override
    public boolean isDrawing() {
        // True whenever the path manager holds any stroke, not only while a finger is down.
        List<OneStroke> undoStorkes = getPathManager().getStrokes();
        return undoStorkes != null && undoStorkes.size() > 0;
    }

    @Override
    public void onTouch(MotionEvent event) {
        // One tracker spans a gesture: obtained lazily, fed every event and recycled on ACTION_UP
        // so the next gesture starts with no speed history.
        if(velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain(); // 检测滑动时的速度
        }

        velocityTracker.addMovement(event);
        // getAction is compared to plain constants, so pointer-down and pointer-up events with an
        // index fall to default and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 若当前注释处于编辑状态，直接关闭编辑状态
                if (ofdView.getOfdViewCore().isAnnotationEditing()) {
                    ofdView.getOfdViewCore().closeAnnotationModel();
                }

                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                endStroke(event);
                if(velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void clear() {
        penWriteView.refreshDocument();
    }

    @Override
    public boolean hasStrokes() {
        // Reports the soft-pen switch; applyPressure and continueStroke read it to pick
        // speed-based width and the tiny-move filter.
        return softPen;
    }

    // 外部硬笔输入：坐标以1/100为单位，压力为0时抬笔
    @Override
    public void setBounds(int x, int y, int pressure, int pageIndex) {
        float x2 = x / 100.0F;
        float y2 = y / 100.0F;

        if (pressure > 0) {
            float penWidth = pressure / 1800f;
            if (!penDown) {
                penDown = true;
                this.page = pageIndex;

                int fixPage = ofdView.getCurrentPage();
                if (fixPage != this.page) {
                    ofdView.getOfdViewCore().jumpToPage(this.page, false);
                }

                this.startStroke(x2, y2, MotionEvent.TOOL_TYPE_STYLUS, 0, penWidth);
            } else if (lastCircle != null && canvas != null) {
                this.continueStroke(x2, y2, MotionEvent.TOOL_TYPE_STYLUS, MotionEvent.ACTION_MOVE, penWidth, true);
            } else {
                if (this.page == -1) return;
                this.startStroke(x2, y2, MotionEvent.TOOL_TYPE_STYLUS, MotionEvent.ACTION_DOWN, penWidth);
            }
        } else {
            if (penDown) {
                this.endStroke(null);
                penDown = false;
            }
        }
    }

    @Override
    public void addStroke(int pageNo, float v1, float v2, OFDRectF lastTimeRect, OFDRectF currentTimeRect, boolean hover, long ptrId, boolean isFirstCircle) {
        // Point data goes to the background render task only after setExecutor has created it;
        // before that it is dropped.
        if(annotationTask != null) {
            this.annotationTask.addTask(pageNo, v1, v2, lastTimeRect, currentTimeRect, hover, ptrId, isFirstCircle);
        }
    }

    /**
     * Draws ink in two layers: stored strokes and temporary page parts in page-space coordinates,
     * after shifting by the content rect and scroll, then the live preview in view coordinates.
     * The shifts are reversed before the preview because the preview points already hold them.
     */
    @Override
    public void drawStrokes(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // 平移到内容区域
        canvas.translate(ofdView.getContentRect().left, ofdView.getContentRect().top);

        // 加上当前滚动偏移
        canvas.translate(penWriteView.getCurrentXOffset(), penWriteView.getCurrentYOffset());

        ofdView.getOfdViewCore().drawPenStrokes(canvas);

        for (Map.Entry<Integer, PagePart> entry : penWriteView.getTempPenParts().entrySet()) {
            PagePart pagePart = entry.getValue();
            ofdView.getOfdViewCore().drawPagePart(canvas, pagePart);
        }

        // 画完所有页后将偏移复位
        canvas.translate(-penWriteView.getCurrentXOffset(), -penWriteView.getCurrentYOffset());
        canvas.translate(-ofdView.getContentRect().left, -ofdView.getContentRect().top);

        // 展示自由画笔
        int paintType = getPenMode();
        if (path != null && (paintType == 7 || paintType == 34)) {
            canvas.drawPath(path, pathPaint);
        }

        // 展示笔刷类笔触
        if (stampCircles != null && stampCircles.size() > 0) {
            // Preview stamps are drawn unrotated into each circle's rectangle, unlike the rotated
            // stamps drawn into the bitmap.
            for (int i = 0; i < stampCircles.size(); i++) {
                RectF rectF = stampCircles.get(i).getRectF();
                if (paintType == 35) {
                    canvas.drawBitmap(pencilStamp, pencilSrcRect, rectF, null);
                } else if (paintType == 36) {
                    canvas.drawBitmap(waterPenStamp, waterPenSrcRect, rectF, null);
                } else if (paintType == 45) {
                    canvas.drawBitmap(brushStamp, brushSrcRect, rectF, null);
                }
            }
        }
    }

    @Override
    public int getDefaultPen() {
        return defaultPen;
    }

    @Override
    public void setEraser(boolean isEraser) {
        eraserMode = isEraser;
    }

    /**
     * Sets up the drawing resources that stroke handling needs: the filter, brush images scaled to
     * 10 × 10, the source rectangles and three paints. For pen type 0 it also sets default colours
     * and widths for each mode and the eraser, mode 12. It tries to create the prediction queue,
     * leaving it null if the feature or its classes are missing.
     */
    @Override
    public void undo() {
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        final int stampWidth = 10, stampHeight = 10;
        pencilBitmap = BitmapFactory.decodeResource(ofdView.getResources(), ResIds.DrawableIds.dorvador_pencil);
        pencilBitmap = PenDrawUtils.scaleBitmap(pencilBitmap, stampWidth, stampHeight);
        waterPenBitmap = BitmapFactory.decodeResource(ofdView.getResources(), ResIds.DrawableIds.dorvador_water_pen);
        waterPenBitmap = PenDrawUtils.scaleBitmap(waterPenBitmap, stampWidth, stampHeight);
        brushBitmap = BitmapFactory.decodeResource(ofdView.getResources(), ResIds.DrawableIds.dorvador_brush);
        brushBitmap = PenDrawUtils.scaleBitmap(brushBitmap, stampWidth, stampHeight);
        brushFirstBitmap = BitmapFactory.decodeResource(ofdView.getResources(), ResIds.DrawableIds.dorvador_brush_first);
        brushFirstBitmap = PenDrawUtils.scaleBitmap(brushFirstBitmap, stampWidth, stampHeight);
        pencilSrcRect = new Rect(0, 0, pencilBitmap.getWidth(), pencilBitmap.getHeight());
        waterPenSrcRect = new Rect(0, 0, waterPenBitmap.getWidth(), waterPenBitmap.getHeight());
        brushSrcRect = new Rect(0, 0, brushFirstBitmap.getWidth(), brushFirstBitmap.getHeight());

        float penRadius = OfdUtils.dpToPx(ofdView.getContext(), 4f);
        float pencilRadius = OfdUtils.dpToPx(ofdView.getContext(), 4f);
        float waterPenRadius = OfdUtils.dpToPx(ofdView.getContext(), 15f);
        float brushRadius = OfdUtils.dpToPx(ofdView.getContext(), 15f);
        float eraserSize = OfdUtils.dpToPx(ofdView.getContext(), 30f);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeMiter(1.f);
        fillPaint.setDither(true);
        fillPaint.setFilterBitmap(true);

        pathPaint = new Paint();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setDither(true);
        pathPaint.setStrokeWidth(1.f);

        if (penType == 0) {
            // 设置默认画笔色彩
            penWriteView.setPaintColor(7, Color.BLACK);
            penWriteView.setPaintColor(34, Color.BLACK);
            penWriteView.setPaintColor(35, PenConstants.GRAY_COLOR);
            penWriteView.setPaintColor(36, PenConstants.BLUE_COLOR);
            penWriteView.setPaintColor(37, PenConstants.BLUE_COLOR);
            penWriteView.setPaintColor(45, PenConstants.BLACK_OVERLAY);

            // 设置默认笔宽
            penWriteView.setPaintWidth(7, penRadius);
            penWriteView.setPaintWidth(34, penRadius);
            penWriteView.setPaintWidth(35, pencilRadius);
            penWriteView.setPaintWidth(36, waterPenRadius);
            penWriteView.setPaintWidth(37, waterPenRadius);
            penWriteView.setPaintWidth(45, brushRadius);

            // 设置橡皮擦大小
            penWriteView.setPaintWidth(12, eraserSize);
        }

        this.xferPaint = new Paint();
        xferPaint.setStyle(Paint.Style.STROKE);
        xferPaint.setStrokeCap(Paint.Cap.ROUND);
        xferPaint.setStrokeJoin(Paint.Join.ROUND);
        // DST_ATOP keeps the curve only where the bitmap already has content, used by mode 37 in
        // drawSegment.
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        try {
            if (HwStrokeEstimate.isFeatureEnable()) {
                estimateQueue = new HwMotionEventQueue();
            }
        } catch (NoClassDefFoundError e) {
            DebugLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Resolves the active mode from the view, falling back to defaultPen unless the view is in a
     * draw mode or eraser mode 12. Any change from the last result advances the path manager's
     * stroke sequence, so strokes made before and after a mode switch get separate numbers.
     */
    @Override
    public int getPenMode() {
        int mode = ofdView.getMode();
        if (!ofdView.getOfdViewCore().isDrawMode(mode) && mode != 12) {
            mode = defaultPen;
        }

        if (mode != this.penMode) {
            this.getPathManager().nextPenSequence();
        }

        this.penMode = mode;
        return this.penMode;
    }

    /**
     * Runs once; later calls keep the first task. The task gets the untinted images that undo()
     * decodes, as the fields hold them at that moment.
     */
    @Override
    public void setExecutor(ExecutorService executor) {
        if (annotationTask != null) return;
        annotationTask = new PenRenderTask(ofdView);
        annotationTask.useStrokeBitmaps(pencilBitmap, waterPenBitmap, brushBitmap, brushFirstBitmap);
        annotationTask.executeOnExecutor(executor);
    }

    /**
     * Eraser down: erases strokes in the union of the last eraser circle and a square the size of
     * the eraser width around the point, with that width converted to page units by the page
     * scale. Needs a prior lastCircle, which onPointMove sets.
     */
    @Override
    public void onPointDown(final int pageIndex, final float evX, final float evY) {
        if (lastCircle == null) return;

        float displayRatio = ofdView.getOfdViewCore().getPageScale(pageIndex);
        float diameter = penWriteView.getPaintWidth(12) / displayRatio;

        Circle curCircle = lastCircle;
        RectF lastRect = curCircle.getRectF();
        RectF curRect = new RectF(evX - diameter / 2, evY - diameter / 2, evX + diameter / 2, evY + diameter / 2);
        curRect.union(lastRect);

        this.page = pageIndex;
        this.getPathManager().eraseInRect(this.page, curRect);

        lastCircle.setValue(this.page, evX, evY, diameter / 2f);
    }

    /**
     * String-driven pen input: PEN_DOWN starts on the given page, jumping there first; PEN_MOVE
     * continues or restarts on the stored page; PEN_UP ends the stroke. Other strings do nothing.
     */
    @Override
    public void addText(final float x, final float y, final float finalPressure, String type, final int page) {
        switch (type) {
            case "PEN_DOWN": {
                this.page = page;
                int fixPage = ofdView.getCurrentPage();
                if (fixPage != this.page) {
                    ofdView.getOfdViewCore().jumpToPage(this.page, false);
                }
                this.startStroke(x, y, MotionEvent.TOOL_TYPE_STYLUS, MotionEvent.ACTION_DOWN, finalPressure);
                break;
            }
            case "PEN_MOVE":
                if (lastCircle != null && canvas != null) {
                    this.continueStroke(x, y, MotionEvent.TOOL_TYPE_STYLUS, MotionEvent.ACTION_MOVE, finalPressure, true);
                } else {
                    if (this.page == -1) return;
                    this.startStroke(x, y, MotionEvent.TOOL_TYPE_STYLUS, MotionEvent.ACTION_DOWN, finalPressure);
                }
                break;
            case "PEN_UP":
                this.endStroke(null);
                break;
        }
    }

    /**
     * Eraser move: erases a square of the eraser width around the point and makes it the new
     * lastCircle, giving onPointDown a rectangle to union with. The page is stored before the -1
     * check.
     */
    @Override
    public void onPointMove(final int pageIndex, final float evX, final float evY) {
        float displayRatio = ofdView.getOfdViewCore().getPageScale(pageIndex);
        float diameter = penWriteView.getPaintWidth(12) / displayRatio;

        this.page = pageIndex;
        if (pageIndex == -1) return;

        RectF curRect = new RectF(evX - diameter / 2, evY - diameter / 2, evX + diameter / 2, evY + diameter / 2);
        this.getPathManager().eraseInRect(this.page, curRect);

        lastCircle = new Circle();
        lastCircle.setValue(this.page, evX, evY, diameter / 2f);
    }

    /**
     * Applies a new paint colour for a mode: line modes set both paints, stamp modes replace their
     * tinted image. Exceptions are logged so a failed tint keeps the previous stamp.
     */
    @Override
    public void onPageChanged(int penMode, int paintColor) {
        try {
            if (penMode == 7 || penMode == 34) {
                fillPaint.setColor(paintColor);
                pathPaint.setColor(paintColor);
            }

            if (penMode == 35) {
                pencilStamp = PenDrawUtils.tintBitmap(pencilBitmap, paintColor);
            } else if (penMode == 36) {
                waterPenStamp = PenDrawUtils.tintBitmap(waterPenBitmap, paintColor);
            } else if (penMode == 45) {
                brushStamp = PenDrawUtils.tintBitmap(brushBitmap, paintColor);
                brushFirstStamp = PenDrawUtils.tintBitmap(brushFirstBitmap, paintColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            if(annotationTask != null) {
                // Cancels the background render task and recycles the images listed here; errors
                // are only logged.
                annotationTask.cancel(true);
            }

            OfdUtils.recycleBitmap(bitmap);

            OfdUtils.recycleBitmap(pencilBitmap);
            OfdUtils.recycleBitmap(waterPenBitmap);
            OfdUtils.recycleBitmap(pencilStamp);
            OfdUtils.recycleBitmap(waterPenStamp);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only drops the render task's queued work; no strokes are restored here.
     */
    @Override
    public void redo() {
        if (annotationTask != null) {
            annotationTask.clearTasks();
        }
    }

    @Override
    public void setDefaultPen(int pen) {
        this.defaultPen = pen;
        if(this.penType == 1 || this.penType == 2){
            this.defaultPen = 34;
        }
    }

    /**
     * The flag and cleanup run on the main thread, so input arriving before the posted runnable
     * still sees the previous value.
     */
    @Override
    public void setFinishing(boolean finishing) {
        OfdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PenDrawHandler.this.finishing = finishing;
                if (finishing) {
                    resetCanvas();
                    stampCircles = null;
                    path = null;
                }
            }
        });
    }

    @Override
    public void setSoftPen(boolean enabled) {
        softPen = enabled;
    }

    /**
     * Groups strokes by page in first-seen order, then walks the pages in reverse; strokes on
     * pages 3, 1, 3 give {3: [a, c], 1: [b]}, so page 1 is saved first. In each page, modes 34 and
     * 37 become one Path annotation and every other mode one Stamp annotation.
     */
    @Override
    public List<OFDAnnotation> getAnnotations(boolean justFinished) {
        Map<Integer, List<OneStroke>> pageUndoStorkes = new LinkedHashMap<>();
        List<OneStroke> undoStorkes = getPathManager().getStrokes();

        for (int index = 0; index < undoStorkes.size(); index++) {
            OneStroke oneStroke = undoStorkes.get(index);
            int pageNo = oneStroke.getPage();
            if (pageUndoStorkes.containsKey(pageNo)) {
                List<OneStroke> pageUndo = pageUndoStorkes.get(pageNo);
                pageUndo.add(oneStroke);
            } else {
                List<OneStroke> pageUndo = new ArrayList<>();
                pageUndo.add(oneStroke);
                pageUndoStorkes.put(pageNo, pageUndo);
            }
        }

        // 保存全部页
        List<OFDAnnotation> annotations = new ArrayList<>();
        List<Map.Entry<Integer, List<OneStroke>>> listEntries = new ArrayList<>(pageUndoStorkes.entrySet());
        ListIterator<Map.Entry<Integer, List<OneStroke>>> iter = listEntries.listIterator(pageUndoStorkes.size());
        while (iter.hasPrevious()) {
            Map.Entry<Integer, List<OneStroke>> entry = iter.previous();
            int pageIndex = entry.getKey();
            List<OneStroke> pageUndo = pageUndoStorkes.get(pageIndex);

            List<OneStroke> undoPath = new ArrayList<>();
            List<OneStroke> undoStamp = new ArrayList<>();
            for (int index = 0; index < pageUndo.size(); index++) {
                OneStroke oneStroke = pageUndo.get(index);
                if (oneStroke.getPenMode() == 34 ||
                        oneStroke.getPenMode() == 37) {
                    undoPath.add(oneStroke);
                } else {
                    undoStamp.add(oneStroke);
                }
            }

            List<OFDAnnotation> pageAnnotations = new ArrayList<>();
            if (undoPath.size() > 0) {
                List<OFDAnnotation> pathAnnotations = savePathAnnotations(pageIndex, undoPath);
                pageAnnotations.addAll(pathAnnotations);
            }

            if (undoStamp.size() > 0) {
                List<OFDAnnotation> stampAnnotations = saveStampAnnotations(pageIndex, undoStamp);
                // saveStampAnnotations can return null when rendering produces no units; the page
                // then contributes only its path annotations.
                if (stampAnnotations != null) pageAnnotations.addAll(stampAnnotations);
            }

            annotations.addAll(pageAnnotations);
        }

        return annotations;
    }

    public PenPathManager getPathManager(){
        // The path manager lives in the core, so strokes outlive this handler and are shared with
        // the core's drawing.
        return ofdView.getOfdViewCore().getPenPathManager();
    }

    /**
     * Converts the paint width from pixels to millimetres and divides out zoom unless auto-fit; 4
     * mm at zoom 2 gives 2.
     */
    public float getPenWidth(){
        float scale = ofdView.getOfdViewCore().isAutoFit() ? 1 : ofdView.getZoom();
        return OfdUtils.pxToMm(ofdView.getContext(), penWriteView.getPaintWidth(getPenMode())) / scale;
    }
}
