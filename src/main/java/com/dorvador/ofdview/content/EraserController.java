/*
 * Turns eraser touch events into two kinds of erasing on a page. It drives the pen view so that
 * ink is erased by an eraser stroke, and, when scrolling is enabled, it hit-tests annotation paths
 * against the eraser circle or swept segment, removing single graphic units or whole annotations.
 * dispatchEvent sends a down to beginErase, a move to moveErase, and an up or a page change to
 * scheduleRefresh. beginErase fills annotationModels and annotations, which eraseAnnotationsAt
 * then reads and shrinks, and erased regions build up per page in pageDirtyRects. The cached page
 * bitmap is wiped at once, and 500 ms after the last scheduleRefresh a timer redraws each dirty
 * rectangle on the main thread and empties the map.
 */
package com.dorvador.ofdview.content;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.PenViewApi;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.document.models.graphic.OFDPath;
import com.dorvador.ofdview.document.models.graphic.OFDTextbox;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.pen.Circle;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.MatrixUtils;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.PathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EraserController {

    private OFDViewCore viewCore;
    /**
     * Page of the last ACTION_DOWN; -1 means the down missed every page, and moves are then
     * ignored until the next down.
     */
    private int currentPage = -1;
    /**
     * Refilled by collectAnnotations at each stroke start with the mode-34 models that may still
     * be erased; eraseAnnotationsAt drops models once they are fully erased.
     */
    private List<AnnotationModel> annotationModels = new ArrayList<>();
    /**
     * Source annotations for annotationModels, searched by page and id when an erase is recorded
     * and queued.
     */
    private List<OFDAnnotation> annotations = new ArrayList<>();
    /**
     * Per page, the union in page coordinates of every region changed since the last flush; the
     * timer task drains it.
     */
    private Map<Integer, OFDRectF> pageDirtyRects = new HashMap<>();

    /**
     * Pending delayed refresh; beginErase cancels it so the redraw waits until the eraser goes
     * idle again.
     */
    private Timer flushTimer = null;

    public EraserController(OFDViewCore viewCore) {
        this.viewCore = viewCore;
    }

    /**
     * Eraser circle of the previous event, kept as its own copy, so the next move can sweep a
     * segment from it to the new point.
     */
    private Circle lastCircle;
    //移动到其他页后，回到本页时需重新开始擦除
    boolean erasing;

    /**
     * action is a MotionEvent action code; page is -1 when the touch is outside any page.
     */
    public void dispatchEvent(int action, int page, float x, float y){
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                currentPage = page;
                // currentPage is already -1 here, so every later move is dropped until a down
                // lands on a page.
                if(page  == -1)
                    return;

                beginErase(page, x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                // Leaving the page where the gesture began ends the current stroke and schedules a
                // refresh. Setting erasing makes the next move back on that page start a fresh
                // stroke through beginErase instead of drawing a line from a stale lastCircle.
                if(currentPage == -1  ||  currentPage != page){
                    erasing = true;

                    scheduleRefresh();
                    return;
                }

                if(erasing)
                {
                    beginErase(page, x, y);
                    erasing = false;
                }
                else
                {
                    moveErase(page, x, y);
                }
                break;

            // Lifting the finger ends the stroke; the dirty regions are drawn 500 ms later unless
            // another stroke starts first.
            case MotionEvent.ACTION_UP:
                scheduleRefresh();
                break;
        }
    }

    /**
     * Starts an eraser stroke and tests a single circle, with no previous point, against the
     * page's annotations.
     */
    private void beginErase(int page, float x, float y) {
        OFDRectF  mask = null;

        // Cancelling here keeps the collected dirty rectangles in the map; the next flush draws
        // them together with this stroke's regions.
        if (flushTimer != null) {
            flushTimer.cancel();
            flushTimer = null;
        }

        PenViewApi penWriteView = viewCore.getPenWriteView();
        PenPathManager penPathManager = viewCore.getPenPathManager();

        //如果是笔迹视图存在
        if (penWriteView != null)
        {
            // Only with an attached pen view: a new stroke with a fresh sequence id and pen mode
            // 12 is registered for rendering and for saving. It is recorded with the recover
            // manager before onPenDown starts drawing it.
            if (penWriteView.getParentView() != null)
            {
                long id = penPathManager.nextPenSequence();
                OneStroke stroke = new OneStroke();
                stroke.setId(id);
                stroke.setPage(currentPage);
                stroke.setPenColor(penWriteView.getPaintColor(12));
                stroke.setPenMode(12);
                penPathManager.addStroke(stroke);              //渲染的笔迹
                penPathManager.addPendingStroke(stroke);    //待保存的笔迹

                viewCore.getRecoverManager().recordSingleStroke(stroke, 1);

                //以点擦除，开始绘制笔迹并保存信息
                penWriteView.onPenDown(page, x, y);
            }
        }

        //擦除注释
        if (viewCore.isScrollEnabled())
        {
            // Collected again on every stroke start, so the lists always belong to the page now
            // being erased.
            collectAnnotations(page, annotationModels, annotations);

            // pageScale is divided by zoom. Outside handwrite mode the eraser width becomes page
            // units; for example, width 20 with an effective pageScale of 4 gives a diameter of 5,
            // so radius 2.5.
            float lineWidth = viewCore.getPaintWidth(12);
            float pageScale = viewCore.getPageScale(page);
            pageScale /= viewCore.getZoom();
            float circleWidth = lineWidth;
            //比例模式需要转换到原始尺寸
            if (!viewCore.isHandWriteMode())
            {
                circleWidth /= pageScale;
            }

            Circle circle = new Circle();
            circle.setValue(page, x, y, circleWidth / 2);
            //删除之前记录一下删除区域
            viewCore.getPenPathManager().getLastStroke().getOldCircles().add(circle);

            //以当前点与上个点之间的圆为参考点，对比图元，看看是否可以删除，并记录删除的矩形位置
            mask = eraseAnnotationsAt(null, circle, page);
            // Merges the erased region into this page's dirty rectangle, creating the map entry on
            // the first hit.
            if (mask != null)
            {
                OFDRectF rect = pageDirtyRects.get(page);
                if (rect == null)
                {
                    rect = new OFDRectF(mask);
                    pageDirtyRects.put(page, rect);
                } else
                {
                    rect.union(mask);
                }
            }

            // A copy, so lastCircle stays separate from the circle object stored in the stroke's
            // old circles.
            lastCircle = new Circle();
            lastCircle.setValue(circle);

            // Paints straight onto the cached content bitmap so the erasure shows at once; with no
            // bitmap or canvas the method returns before refreshView.
            PagePart pagePart = viewCore.getCacheManager().getDisplayForPage(page);

            if (pagePart != null) {
                if (pagePart.getContentBitmap() == null) {
                    return;
                }

                Canvas canvas = pagePart.getContentCanvas();
                if (canvas == null) {
                    return;
                }

                //平移画布
                OFDRectF bounds = pagePart.getPageRelativeBounds();
                //ofd位图和实际图像的缩放比例
                float scale1 = canvas.getWidth() / bounds.width();
                float scale2 = canvas.getHeight() / bounds.height();
                // scale1 and scale2 convert page-relative bounds into bitmap pixels, so the part's
                // top-left lands at the canvas origin. For example, a canvas 500 px wide over a
                // bounds width of 250 with left 100 gives scale1 2 and a shift of -200.
                canvas.translate(-(scale1 * bounds.left), -(scale2 * bounds.top));

                if (viewCore.isHandWriteEnabled())
                {
                    PageWH pageWH = viewCore.getPageInfoMap().get(page);
                    if (pageWH != null)
                    {
                        //平移画布
                        OFDRectF rect = new OFDRectF(pageWH.getContentBox());
                        // With handwriting enabled, the canvas is also shifted by the content box
                        // origin, scaled like the drawing.
                        canvas.translate(-rect.left * pageScale, -rect.top * pageScale);
                    }
                }

                Paint eraserPaint = viewCore.getEraserPaint();
                // In both modes the drawn width equals the circle diameter times pageScale.
                // Outside handwrite mode the diameter is lineWidth/pageScale; in handwrite mode
                // the diameter is lineWidth, so the width is multiplied.
                eraserPaint.setStrokeWidth(lineWidth);
                if (viewCore.isHandWriteMode())
                {
                    eraserPaint.setStrokeWidth(lineWidth * pageScale);
                }

                //绘制擦除点
                canvas.drawPoint(x * pageScale, y* pageScale, eraserPaint);
            }

            // Reached after drawing the point, or when no display part exists for the page.
            viewCore.refreshView();
        }
    }


    /**
     * Continues the stroke. lastCircle must already be set, and dispatchEvent only calls this
     * after beginErase has run on the same page.
     */
    private void moveErase(int page, float x, float y) {
        OFDRectF  mask = null;

        PenViewApi penWriteView = viewCore.getPenWriteView();
        //如果是笔迹视图存在
        if (penWriteView != null)
        {
            if (penWriteView.getParentView() != null)
            {
                //以点擦除，继续绘制笔迹
                penWriteView.onPenMove(page, x, y);
            }
        }

        //擦除注释
        if (viewCore.isScrollEnabled())
        {
            float lineWidth = viewCore.getPaintWidth(12);
            float pageScale = viewCore.getPageScale(page);
            pageScale /= viewCore.getZoom();
            Circle circle = new Circle();
            //比例模式需要转换到原始尺寸
            float scaledWidth = lineWidth / pageScale;
            if (!viewCore.isHandWriteMode())
            {
                lineWidth = scaledWidth;
            }
            circle.setValue(page, x, y, lineWidth / 2);
            //删除之前记录一下删除区域
            viewCore.getPenPathManager().getLastStroke().getOldCircles().add(circle);

            //以当前点与上个点之间的圆为参考点，对比图元，看看是否可以删除，并记录删除的矩形位置
            mask = eraseAnnotationsAt(lastCircle, circle, page);
            // Same per-page dirty-rectangle merge as in beginErase.
            if (mask != null)
            {
                OFDRectF rect = pageDirtyRects.get(page);
                if (rect == null)
                {
                    rect = new OFDRectF(mask);
                    pageDirtyRects.put(page, rect);
                } else
                {
                    rect.union(mask);
                }
            }

            // The same immediate bitmap erase, drawn as a line from the previous circle centre to
            // the new point.
            PagePart pagePart = viewCore.getCacheManager().getDisplayForPage(page);

            if (pagePart != null) {
                if (pagePart.getContentBitmap() == null) {
                    return;
                }

                Canvas canvas = pagePart.getContentCanvas();
                if (canvas == null) {
                    return;
                }

                //平移画布
                OFDRectF bounds = pagePart.getPageRelativeBounds();

                //ofd位图和实际图像的缩放比例
                float scale1 = canvas.getWidth() / bounds.width();
                float scale2 = canvas.getHeight() / bounds.height();
                // Same translation into bitmap pixels as in beginErase.
                canvas.translate(-(scale1 * bounds.left), -(scale2 * bounds.top));

                if (viewCore.isHandWriteEnabled())
                {
                    PageWH pageWH = viewCore.getPageInfoMap().get(page);
                    if (pageWH != null)
                    {
                        //平移画布
                        OFDRectF rect = new OFDRectF(pageWH.getContentBox());
                        canvas.translate(-rect.left * pageScale, -rect.top * pageScale);
                    }
                }

                Paint eraserPaint = viewCore.getEraserPaint();
                eraserPaint.setStrokeWidth(lineWidth * pageScale);

                //绘制擦除线
                canvas.drawLine(lastCircle.x * pageScale, lastCircle.y * pageScale, x * pageScale, y* pageScale, eraserPaint);
            }

            // Updated after drawing, because the line starts at the previous centre. The early
            // returns above leave lastCircle at the old point, so the next move sweeps from there.
            lastCircle = new Circle();
            lastCircle.setValue(circle);

            viewCore.refreshView();
        }
    }

    /**
     * 刷新页面
     */
    private void scheduleRefresh() {
        // Ends the pen-view stroke and closes the recover manager's current operation before the
        // redraw is timed.
        PenViewApi penWriteView = viewCore.getPenWriteView();
        //如果是笔迹视图存在
        if (penWriteView != null) {
            if (penWriteView.getParentView() != null) {
                //完成擦除，保存信息
                penWriteView.onPenFinished();

                viewCore.getRecoverManager().finishLastOperation();
            }
        }

        // Only the latest schedule survives, so the flush runs 500 ms after the last call.
        if (flushTimer != null) {
            flushTimer.cancel();
        }
        // Held in a local, so the task can stop its own timer thread even after flushTimer has
        // been replaced.
        final Timer timer = new Timer();
        flushTimer = timer;
        flushTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // The timer fires on a background thread; the redraw is posted to the main thread.
                OfdUtils.runOnMainThread(//计时器在子线程中运行
                        new Runnable() {
                            @Override
                            public void run() {
                                try
                                {
                                    // Each entry is removed after it is drawn, so a region is
                                    // redrawn once; regions added later wait for the next flush.
                                    Iterator<Map.Entry<Integer, OFDRectF>> iterator = pageDirtyRects.entrySet().iterator();
                                    while (iterator.hasNext())
                                    {
                                        Map.Entry<Integer, OFDRectF> next = iterator.next();
                                        //刷新擦除后的注释
                                        viewCore.drawRect(next.getValue(), next.getKey(), false, null);
                                        iterator.remove();
                                    }
                                } catch (Exception e)
                                {}
                            }
                        }
                );
            }
        }, 500);
    }

    /**
     * Clears both lists and refills them from the page's annotations. Read-only annotations, sign
     * stamps and those with no model are skipped. Mode-7 models are hidden and handed to pen
     * handling through mapPenAnnots, mode-34 models go into both lists at matching indices, and
     * other modes are ignored.
     */
    public void collectAnnotations(int page, List<AnnotationModel> annotationModels, List<OFDAnnotation> annots)
    {
        annotationModels.clear();
        annots.clear();

        boolean removed = false;

        List<OFDAnnotation> annotations = viewCore.getAnnotationsByPage(page);
        //遍历所有的注释
        for (OFDAnnotation annot : annotations)
        {
            if (OfdUtils.isAnnotationReadOnlyInCore(viewCore, annot, viewCore.getOnEraserAnnotationListener()))
            {
                continue;
            }

            if (viewCore.isSignStamp(annot))
            {
                continue;
            }

            AnnotationModel annotationModel = null;
            annotationModel = AnnotationModelFactory.buildModelFromCore(viewCore, annot);
            if (annotationModel == null)
                continue;

            if (annotationModel.getMode() == 7 || annotationModel.getMode() == 34)
            {
                //笔迹注释交给笔迹处理
                if (annotationModel.getMode() == 7)
                {
                    // Hides each pen annotation only once; removed makes the page re-render a
                    // single time after the loop.
                    if (!viewCore.isPenHidden(page, annotationModel.getId()))
                    {
                        //如果不存在该笔迹，则添加隐藏列表
                        viewCore.addPendingRemove(page, annotationModel.getId(), false);
                        removed = true;
                    }

                    //添加集合
                    List<AnnotationModel> penAnnots = viewCore.getMapPenAnnots().get(page);
                    if (penAnnots == null)
                    {
                        penAnnots = new ArrayList<>();
                        viewCore.getMapPenAnnots().put(page, penAnnots);
                    }
                    // contains, by equals, stops duplicate entries and repeated recording when the
                    // same page is erased again in later gestures.
                    if (!penAnnots.contains(annotationModel))
                    {
                        penAnnots.add(annotationModel);
                        viewCore.getRecoverManager().recordAnnotationModels(penAnnots, 1);
                    }
                    continue;
                }

                annotationModels.add(annotationModel);
                annots.add(annot);
            }
        }

        if (removed)
        {
            viewCore.updatePage(page);
        }
    }

    /**
     * 擦除注释，如果一个注释的图形被全部擦除，整个注释会被删除
     * @param oldCircle 上一次的擦除圆，可为null
     * @param newCircle 当前的擦除圆
     * @param page 页码
     *
     * @return 返回更新过的矩形区域
     */
    private OFDRectF eraseAnnotationsAt(Circle oldCircle, Circle newCircle, int page) {
        // Returns the union, in page coordinates, of the regions changed by this step, or null
        // when nothing changed.
        OFDRectF rect = null;

        // With nothing erasable the hit test is skipped and no region is reported.
        if (annotationModels.size() <= 0)
            return null;

        List<AnnotationModel> hasEraser = new ArrayList<>();
        RectF rectRecord;
        if (oldCircle == null)
        {
            // The search rectangle is getRatioSizeRectF with factor 0.5/zoom; with a previous
            // circle, the union of both rectangles covers the swept segment.
            rectRecord = newCircle.getRatioSizeRectF(0.5f / viewCore.getZoom());
        } else
        {
            rectRecord = oldCircle.getRatioSizeRectF(0.5f / viewCore.getZoom());
            rectRecord.union(newCircle.getRatioSizeRectF(0.5f / viewCore.getZoom()));
        }

        for (AnnotationModel model : annotationModels)
        {
            OFDRectF bounds = model.getBoundary();
            // Coarse rejection by the whole annotation's boundary.
            if (!bounds.intersects(rectRecord.left, rectRecord.top, rectRecord.right, rectRecord.bottom))
            {
                continue;
            }
            if (viewCore.getOnEraserAnnotationListener() != null)
            {
                // The listener hears about every model the eraser rectangle touches, before any
                // unit is tested.
                viewCore.getOnEraserAnnotationListener().onAnnotationSelected(model);
            }

            if (model.getMode() != 34) {
                continue;
            }

            List<GraphicUnit> graphicUnits = model.getAppearance();
            //如果没有图元，则直接跳过
            if (graphicUnits == null)
                continue;

            //擦除所有可能的路径上的图元
            List<GraphicUnit> toBeRemovedUnits = new ArrayList<>();
            //原始的橡皮擦区域
            RectF eraserBounds = new RectF(rectRecord);

            //构造矩形的平移
            eraserBounds.offset(-bounds.left, -bounds.top);

            //生成从旧点到新点的线段
            PointF p1, p2;
            // With no previous circle the segment runs from (x+1, y+1) to (x, y); a circle at (10,
            // 10) gives (11, 11) to (10, 10), a short segment the crossing test can use.
            if (oldCircle == null) {
                p1 = new PointF(newCircle.x + 1, newCircle.y + 1);
            } else {
                p1 = new PointF(oldCircle.x, oldCircle.y);
            }
            p1.offset(-bounds.left, -bounds.top);
            p2 = new PointF(newCircle.x, newCircle.y);
            p2.offset(-bounds.left, -bounds.top);

            //重建矩形位置
            OFDRectF mask = null;

            //遍历注释的每个图元，看是否与擦除区域相交
            for (GraphicUnit graphicUnit : graphicUnits) {
                if (graphicUnit instanceof OFDPath) {
                    //创建一个擦除矩形的副本
                    RectF  eraserBoundsTemp = new RectF(eraserBounds);
                    //图元的包络矩形
                    OFDRectF rectPathOfd = new OFDRectF(graphicUnit.getBoundary());
                    // Skips paths whose boundary misses the eraser rectangle.
                    if (!OfdUtils.isOfdRectIntersected(rectPathOfd, new OFDRectF(eraserBoundsTemp)))
                        continue;

                    //将擦除矩形平移到图元坐标系
                    eraserBoundsTemp.offset(-rectPathOfd.left, -rectPathOfd.top);
                    //将橡皮擦线段平移到图元坐标系
                    PointF p1Temp = new PointF(p1.x - rectPathOfd.left, p1.y - rectPathOfd.top);
                    PointF p2Temp = new PointF(p2.x - rectPathOfd.left, p2.y - rectPathOfd.top);

                    //图元存在非单位ctm时，用它映射路径上的点
                    float[] ctm = graphicUnit.getCTM();
                    Matrix matrix = null;
                    // A non-identity CTM becomes a Matrix used to map each path segment before the
                    // crossing test.
                    if (ctm != null && !MatrixUtils.isIdentity(ctm)) {
                        matrix = MatrixUtils.toMatrix(ctm);
                        matrix.invert(new Matrix());
                    }

                    OFDPath path = (OFDPath) graphicUnit;
                    List<PointF> pointFS = path.getPointFS();
                    // Without cached points, they are parsed from the path data.
                    if (pointFS == null) {
                        //从路径数据解析点
                        pointFS = PathUtils.parsePoints(path.getPathData());
                    }
                    PointF p00 = null;

                    //对路径所有线段进行相交判定
                    for (int i = 0; i < pointFS.size(); i++) {
                        PointF p3 = pointFS.get(i);
                        // The first point counts as a hit if the eraser rectangle contains it.
                        // Each later point forms a segment with the previous one, which is tested
                        // against the eraser segment. A unit can be added once per hit; removeAll
                        // below removes it either way.
                        if (p00 == null) {
                            //判定首个点是否在擦除矩形内
                            if (eraserBoundsTemp.contains(p3.x, p3.y)) {
                                toBeRemovedUnits.add(graphicUnit);

                                OFDRectF r = new OFDRectF(graphicUnit.getBoundary());
                                // The unit boundary is moved back to page coordinates; a unit left
                                // of 5 in an annotation whose left is 100 gives a mask left of
                                // 105.
                                r.offset(bounds.left, bounds.top);
                                if (mask == null) {
                                    mask = new OFDRectF(r);
                                } else {
                                    mask.union(r);
                                }
                            }
                        } else {
                            float[] pointFS1 = new float[4];
                            pointFS1[0] = p00.x;
                            pointFS1[1] = p00.y;
                            pointFS1[2] = p3.x;
                            pointFS1[3] = p3.y;

                            //映射到图形直角坐标系
                            if (matrix != null) {
                                //得到图形空间中的线段
                                matrix.mapPoints(pointFS1);
                            }

                            PointF p4 = new PointF(pointFS1[0], pointFS1[1]);
                            PointF p5 = new PointF(pointFS1[2], pointFS1[3]);

                            //判定版式两个点和橡皮擦的线段是否相交
                            if (OfdUtils.intersectSegments(p4, p5, p1Temp, p2Temp) != null) {
                                toBeRemovedUnits.add(graphicUnit);

                                OFDRectF r = new OFDRectF(graphicUnit.getBoundary());
                                r.offset(bounds.left, bounds.top);
                                if (mask == null) {
                                    mask = new OFDRectF(r);
                                } else {
                                    mask.union(r);
                                }
                            }
                        }

                        // Keeps the previous point for the next segment.
                        p00 = new PointF(p3.x, p3.y);
                    }
                }
            }

            //剩余未被擦除的图元
            List<GraphicUnit> residualUnits = new ArrayList<>();
            // Units left after erasing decide whether the annotation is deleted or rewritten.
            residualUnits.addAll(graphicUnits);
            residualUnits.removeAll(toBeRemovedUnits);
            //没有剩余图元，或只剩一个文本框时，整个注释被删除
            if (residualUnits.size() == 0 || (residualUnits.size() == 1 && residualUnits.get(0) instanceof OFDTextbox)) {
                //添加注释信息
                if (viewCore.getAnnotAsyncTask() != null) {
                    //查找原态中注释的信息
                    OFDAnnotation originAnnot = null;

                    // Finds the source annotation by page and id; if there are several matches,
                    // the last one wins.
                    for (OFDAnnotation annot : annotations)
                    {
                        if ((annot.getPage() == model.getPage() && annot.getId() == model.getId()))
                        {
                            originAnnot = annot;
                        }
                    }
                    if (originAnnot != null) {
                        List<OFDAnnotation> oldAnnotList = new ArrayList<>();
                        oldAnnotList.add(originAnnot.copy());
                        // Records a copy of the deleted annotation, falls back to the whole
                        // boundary when no unit produced a mask, and queues action 2 for that
                        // region.
                        viewCore.getRecoverManager().recordOfdAnnotations(oldAnnotList, null, 2);
                        //需要删除注释
                        if (mask == null) {
                            mask = new OFDRectF(bounds);
                        }
                        if (rect == null) {
                            rect = new OFDRectF(mask);
                        } else {
                            rect.union(mask);
                        }

                        viewCore.getAnnotAsyncTask().enqueue(2, page, mask, originAnnot.copy(), null, model, null, true);
                    }
                }

                //需要删除注释
                hasEraser.add(model);
            } else {
                //如果相交的图元的个数大于0，则代表注释的包络矩形发生了改变
                if (toBeRemovedUnits.size() > 0) {
                    //查找原态中注释的信息
                    OFDAnnotation originAnnot = new OFDAnnotation();

                    for (OFDAnnotation annot : annotations)
                    {
                        if ((annot.getPage() == model.getPage() && annot.getId() == model.getId()))
                        {
                            originAnnot = annot;
                        }
                    }

                    //先保留原态的信息
                    OFDAnnotation changedAnnot = originAnnot.copy();

                    // The erased units are taken out of the list from getAppearance, which is then
                    // set on originAnnot; the cast needs that list to be an ArrayList.
                    graphicUnits.removeAll(toBeRemovedUnits);
                    originAnnot.setAppearance((ArrayList<GraphicUnit>) graphicUnits);

                    if (viewCore.getAnnotAsyncTask() != null && changedAnnot != null) {
                        List<OFDAnnotation> oldAnnotList = new ArrayList<>();
                        List<OFDAnnotation> changedAnnotList = new ArrayList<>();
                        oldAnnotList.add(changedAnnot);
                        changedAnnotList.add(originAnnot.copy());
                        // Records the before and after pair with code 3, then queues action 3 with
                        // the old and new copies.
                        viewCore.getRecoverManager().recordOfdAnnotations(oldAnnotList, changedAnnotList, 3);

                        if (rect == null) {
                            rect = new OFDRectF(mask);
                        } else {
                            rect.union(mask);
                        }

                        viewCore.getAnnotAsyncTask().enqueue(3, page, mask, changedAnnot, originAnnot.copy(), model, null, true);
                    }
                }
            }
        }

        // Removes fully erased models so later moves in this gesture no longer test them.
        annotationModels.removeAll(hasEraser);

        return rect;
    }
}
