package com.dorvador.ofdview.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.tools.OfdUtils;
import java.util.List;

/**
 * 内容绘制工具
 */
public class AnnotationDrawer {

    private static final String TAG = "ContentDrawTools";
    /**
     * Compared with viewCore.getOperateUIMode() in drawOperation.
     */
    private static final int MODE_NONE = 0;
    private static final int TOOL_THREE = 3;

    private Bitmap annotationRotateIcon;//旋转按钮
    private Paint annotPaint;

    private float handleRadius;//操作点半径
    private float handleInnerRadius;
    private float pointRadius;//选中操作点的半径
    private float bottomGap;//旋转按钮的尺寸

    private Paint boxPaint; //矩形边框

    private float circleRadius;

    private float hairlinePx;
    private float handleStrokeWidth;
    private float handleSize;

    private Bitmap bottomRightPointBitmap;
    private Bitmap centerIcon;
    private Bitmap bottomIcon;
    private Paint textPaint;
    private Paint highlightPaint;
    private Paint highlightPaint2;

    private Paint magnifierRingPaint;
    private final String annotationTag;

    private Rect bitmapSrcRect;
    private final String contentTag;

    private OFDViewCore viewCore;
    private Bitmap confirmIcon;
    private Paint borderPaint;
    private Paint fillPaint; //填充色画笔
    private Rect iconSrcRect;

    private String drawTag;

    private float arrowWidth;

    public RectF drawSelectionFrame(Canvas canvas, AnnotationModel annotationModel){
        if(annotationModel == null){
            return null;
        }

        int page = annotationModel.getTempPage();
        // getDashInfo returns the boundary at index 0 and the dash mode at index 1. A null result
        // means nothing is drawn.
        Object[] modeWithBoundary = OfdUtils.getDashInfo(viewCore,annotationModel,true);
        if(modeWithBoundary == null){
            return null;
        }
        OFDRectF ofdRectF = (OFDRectF) modeWithBoundary[0];


        Path boundaryPath = new Path();
        boundaryPath.addRect(ofdRectF.left,ofdRectF.top,ofdRectF.right,ofdRectF.bottom, Path.Direction.CW);
        boundaryPath.transform(viewCore.getPageMatrix(page));


        RectF rect = new RectF();
        boundaryPath.computeBounds(rect,true);
        // An 8 px margin on every side, so bounds of 100 × 50 become 116 × 66.
        rect.set(rect.left - 8 ,rect.top - 8,rect.right + 8,rect.bottom + 8);

        canvas.save();
        // Theta is in radians and Canvas.rotate takes degrees. The temp values are used here,
        // matching getTempPage above.
        canvas.rotate((float)Math.toDegrees(annotationModel.getTempTheta()),annotationModel.getTempRotateCenterX(), annotationModel.getTempRotateCenterY());

        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(0);

        canvas.drawRect(rect,fillPaint);

        //绘制控点
        List<RectF> listOperationPoints = annotationModel.getTempListOperationPoints();
        // The list is rebuilt on every draw. Slots 0–6 are null placeholders so the handle below
        // can take index 7.
        listOperationPoints.clear();
        listOperationPoints.add(null);
        listOperationPoints.add(null);
        listOperationPoints.add(null);
        listOperationPoints.add(null);
        listOperationPoints.add(null);
        listOperationPoints.add(null);
        listOperationPoints.add(null);

        float width = rect.width();
        float height = rect.height();

        float cx,cy;
        int dashMode = (int)modeWithBoundary[1];

        // Group D draws a handle at the bottom-right corner (width × 2 / 2 is the full width).
        // Otherwise slot 7 is filled with null so later indices do not shift.
        if(OfdUtils.isModeGroupD(viewCore,annotationModel,dashMode)){
            cy = rect.top + height * 2f / 2f;
            cx = rect.left + width * 2f / 2f;
            drawRotatedHandle(canvas,cx,cy,annotationModel,listOperationPoints,7);
        }else{
            listOperationPoints.add(null);
        }
        // Mode 48 pads slots 8 and 9 and places its handle at index 10, at the bottom-left corner
        // (x offset 0).
        if(OfdUtils.isMode48(viewCore,annotationModel,dashMode)){
            listOperationPoints.add(null);
            listOperationPoints.add(null);
            cy = rect.top + height * 2f / 2f;
            cx = rect.left + width * 0f / 2f;
            drawRotatedHandle(canvas,cx,cy,annotationModel,listOperationPoints,10);
        }

        canvas.restore();

        // The returned area is the padded frame plus handleRadius, computed without the rotation.
        return new RectF(rect.left - handleRadius,rect.top - handleRadius,
                rect.right + handleRadius,rect.bottom + handleRadius);
    }

    public void layoutOperateView(View view, OFDRectF pageBoundary, AnnotationModel annotationModel,int page) {
        // View changes must happen on the main thread, so calls from other threads are ignored.
        if(Thread.currentThread() != Looper.getMainLooper().getThread()){
            return;
        }

        if(view == null){
            return;
        }

        //清空其它操作view
        View operateView = viewCore.getOperateView();
        // Only one operate view exists at a time; a different current one is detached first.
        if(view!=operateView){
            viewCore.removeOverlayView(operateView);
            viewCore.setOperateView(null);
        }
        // annotationModel must be non-null. While the boundary is changing, the view is still
        // measured and positioned but kept hidden.
        if(annotationModel.isChangeBoundary()){
            view.setVisibility(View.INVISIBLE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
        OfdUtils.measureView(view);

        PointF pointF = computeOperatePosition(pageBoundary,view,page);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
        layoutParams.topMargin = (int) pointF.y;
        layoutParams.leftMargin = (int) pointF.x;
        // An attached view is moved, or removed when the page boundary is not visible. A detached
        // view is added only if it is visible.
        if(view.getParent() != null){
            if(isVisible(pageBoundary)){
                view.setLayoutParams(layoutParams);
            }else{
                viewCore.removeOverlayView(view);
                viewCore.setOperateView(null);
            }
        }else {
            if (isVisible(pageBoundary)) {
                viewCore.addContentView(view,layoutParams);
                viewCore.setOperateView(view);
            }
        }
    }

    public void drawArrowLine(Canvas canvas, boolean drawArrow, AnnotationModel annotationModel) {
        // preparePaintForModel returns the paint at index 0, the boundary at 1 and the page at 2.
        Object[] results = OfdUtils.preparePaintForModel(viewCore,annotPaint, annotationModel);

        Paint paint = (Paint) results[0];
        RectF rectF = OfdUtils.toRectF((OFDRectF) results[1]);
        // Only a boundary empty in both directions is skipped; a purely horizontal or vertical
        // line still draws.
        if(rectF.width() == 0 && rectF.height()==0){
            return;
        }
        int page = (int) results[2];

        RectF rectF1 = new RectF(rectF);

        Path path = new Path();
        // The line runs from the boundary's left-top to its right-bottom, and the head is always
        // placed at the right-bottom point.
        path.moveTo(rectF1.left, rectF1.top);
        path.lineTo(rectF1.right, rectF1.bottom);
        //获取路径的长度
        PathMeasure pathMeasure = new PathMeasure(path, false);
        Path dst = new Path();
        float cos = 3;

        float lineWidth = annotationModel.getWidth();
        float pathLength = pathMeasure.getLength();

        // The head is 3.5 × line width long, and each wing sits 1.5 × line width off the axis; for
        // width 2 the head is 7 long and 6 wide. The shaft is cut short by the head length so the
        // stroke does not run past the tip. If the line is shorter than the head, the segment is
        // empty and only the head is drawn.
        float arrowHeight = 7 * lineWidth / 2;
        // 截取非箭头部分线段
        pathMeasure.getSegment(0, pathLength - arrowHeight, dst, true);


        float[] position = new float[2];  // 保存位置信息
        float[] tan = new float[2];       // 保存切线信息

        pathMeasure.getPosTan(pathMeasure.getLength(), position, tan);
        double radian = Math.atan2(tan[1], tan[0]);
        // 计算箭头两翼的坐标偏移
        double offsetX = cos * Math.sin(radian) * lineWidth / 2;
        double offsetY = cos * Math.cos(radian) * lineWidth / 2;
        pathMeasure.getPosTan(pathMeasure.getLength() - arrowHeight, position, tan);

        Path arrowPath = new Path();
        arrowPath.moveTo((float) (position[0] - offsetX), (float) (position[1] + offsetY));
        arrowPath.lineTo(rectF1.right, rectF1.bottom);
        arrowPath.lineTo((float) (position[0] + offsetX), (float) (position[1] - offsetY));
        // 闭合路径
        arrowPath.close();

        // Geometry is built in page units and mapped to view space only at the end, so the head
        // size follows the page matrix.
        dst.transform(viewCore.getPageMatrix(page));
        arrowPath.transform(viewCore.getPageMatrix(page));

        canvas.drawPath(dst,paint);
        canvas.drawPath(arrowPath,OfdUtils.createPaint(paint.getColor(),drawArrow,paint.getStrokeWidth()));
    }

    public void drawReverseArrow(Canvas canvas, AnnotationModel annotationModel) {
        Object[] results = OfdUtils.preparePaintForModel(viewCore,annotPaint, annotationModel);

        Paint paint = (Paint) results[0];
        RectF rectF = OfdUtils.toRectF((OFDRectF) results[1]);
        if(rectF.width() == 0 && rectF.height()==0){
            return;
        }
        int page = (int) results[2];

        RectF rectF1 = new RectF(rectF);

        Path path = new Path();
        path.moveTo(rectF1.left, rectF1.top);
        path.lineTo(rectF1.right, rectF1.bottom);
        //获取路径的长度
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float[] position = new float[2];  // 保存位置信息
        float[] tan = new float[2];       // 保存切线信息
        pathMeasure.getPosTan(pathMeasure.getLength(), position, tan);

        double radian = Math.atan2(tan[1], tan[0]);
        float lineWidth = annotationModel.getWidth();
        double offsetX = 3 * Math.sin(radian) * lineWidth / 2;
        double offsetY = 3 * Math.cos(radian) * lineWidth / 2;
        pathMeasure.getPosTan(pathMeasure.getLength() - 7 *lineWidth/ 2, position, tan);
        Path arrowPath = new Path();
        arrowPath.moveTo((float) (position[0] - offsetX), (float) (position[1] + offsetY));
        arrowPath.lineTo(rectF1.right, rectF1.bottom);
        arrowPath.lineTo((float) (position[0] + offsetX), (float) (position[1] - offsetY));

        // The full line is drawn here without trimming, with the head over its end.
        path.transform(viewCore.getPageMatrix(page));
        arrowPath.transform(viewCore.getPageMatrix(page));

        canvas.drawPath(path,paint);
        canvas.drawPath(arrowPath,OfdUtils.createPaint(paint.getColor(),false,paint.getStrokeWidth()));
    }

    /**
     * 绘制开放箭头
     */
    public void drawOpenArrow(Canvas canvas, AnnotationModel annotationModel) {
        Object[] results = OfdUtils.preparePaintForModel(viewCore,annotPaint, annotationModel);

        Paint paint = (Paint) results[0];
        RectF rectF = OfdUtils.toRectF((OFDRectF) results[1]);
        if(rectF.width() == 0 && rectF.height()==0){
            return;
        }
        int page = (int) results[2];

        RectF rectF1 = new RectF(rectF);

        Path path = new Path();
        path.moveTo(rectF1.left, rectF1.top);
        path.lineTo(rectF1.right, rectF1.bottom);
        //获取路径的长度
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float[] position = new float[2];  // 保存位置信息
        float[] tan = new float[2];       // 保存切线信息
        pathMeasure.getPosTan(pathMeasure.getLength(), position, tan);

        double radian = Math.atan2(tan[1], tan[0]);
        float lineWidth = annotationModel.getWidth();


        double offsetX = 3 * Math.sin(radian) * lineWidth / 2;
        double offsetY = 3 * Math.cos(radian) * lineWidth / 2;
        float[] position2 = new float[2];
        pathMeasure.getPosTan(pathMeasure.getLength() - 7 * lineWidth / 2, position2, tan);

        // path is transformed before arrowPath is built. arrowPath uses the untransformed page
        // coordinates and is mapped separately.
        path.transform(viewCore.getPageMatrix(page));

        Path arrowPath = new Path();

        arrowPath.moveTo(rectF1.right, rectF1.bottom);
        arrowPath.lineTo((float) (position2[0] + offsetX), (float) (position2[1] - offsetY));


        arrowPath.transform(viewCore.getPageMatrix(page));
        canvas.drawPath(path,paint);
        canvas.drawPath(arrowPath, OfdUtils.createPaint(paint.getColor(),false,paint.getStrokeWidth()));
    }

    protected void drawArrowHead(Canvas canvas, float x, float[] endPoint, int arrowHeadLength, int arrowHeadWidth,boolean convert){
        Path arrowPath = new Path();
        arrowPath.moveTo(x, endPoint[1]);//左下点
        arrowPath.lineTo(endPoint[0],  endPoint[1]);//右下点
        float startX = endPoint[0];
        float baseY = endPoint[1];
        // The stem rises 2 px from the base, and the head's tip sits a further 13 px up, 15 px
        // above baseY.
        float startY = baseY - 2;
        arrowPath.lineTo(startX,  startY);//右上点
        canvas.drawPath(arrowPath,viewCore.getReviseStrokePaint(convert));
        startY = startY - 13;
        // 计算箭头的左右两个点的坐标
        float dx = startX - startX;
        float dy = startY - baseY;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float lengthRatio = arrowHeadLength / length;
        float arrowX1 = startX - lengthRatio * dx;
        float arrowY1 = startY - lengthRatio * dy;

        // 绘制箭头
        Path leftArrowPath = new Path();
        leftArrowPath.moveTo(startX, startY);
        float widthRatio = arrowHeadWidth / length;
        float offsetX = dy * widthRatio;
        float offsetY = widthRatio * dx;
        leftArrowPath.lineTo(arrowX1 + offsetX, arrowY1 - offsetY);
        leftArrowPath.lineTo(arrowX1 - offsetX, arrowY1 + offsetY);
        leftArrowPath.close();
        canvas.drawPath(leftArrowPath,viewCore.getReviseHighlightPaint(convert));
    }

    /**
     * 绘制双头箭头
     */
    public void drawDoubleArrow(Canvas canvas, boolean reverse, AnnotationModel annotationModel) {
        Object[] results = OfdUtils.preparePaintForModel(viewCore,annotPaint, annotationModel);

        Paint paint = (Paint) results[0];
        RectF rectF = OfdUtils.toRectF((OFDRectF) results[1]);
        if(rectF.width() == 0 && rectF.height()==0){
            return;
        }
        int page = (int) results[2];

        RectF rectF1 = new RectF(rectF);

        Path path = new Path();
        path.moveTo(rectF1.left, rectF1.top);
        path.lineTo(rectF1.right, rectF1.bottom);
        //获取路径的长度
        PathMeasure pathMeasure = new PathMeasure(path, false);
        Path dst = new Path();

        float lineWidth = annotationModel.getWidth();
        float pathLength = pathMeasure.getLength();

        // The shaft stops two head lengths (7 × line width) from the end. Two heads are stacked,
        // based at 3.5 × and 7 × line width; for width 2 that is 7 and 14 from the tip.
        float arrowHeight = 14 * lineWidth / 2;
        // 截取非箭头部分线段
        pathMeasure.getSegment(0, pathLength - arrowHeight, dst, true);


        float[] position = new float[2];  // 保存位置信息
        float[] tan = new float[2];       // 保存切线信息

        pathMeasure.getPosTan(pathMeasure.getLength(), position, tan);
        double radian = Math.atan2(tan[1], tan[0]);
        // 计算箭头两翼的坐标偏移
        double offsetX = 3 * Math.sin(radian) * lineWidth / 2;
        double offsetY = 3 * Math.cos(radian) * lineWidth / 2;

        float[] position2 = new float[2];
        pathMeasure.getPosTan(pathMeasure.getLength() - 7 * lineWidth / 2, position2, tan);

        float[] position3 = new float[2];
        pathMeasure.getPosTan(pathMeasure.getLength() - arrowHeight, position3, tan);

        Path arrowPath = new Path();
        arrowPath.moveTo((float) (position2[0] - offsetX), (float) (position2[1] + offsetY));
        arrowPath.lineTo(rectF1.right, rectF1.bottom);
        arrowPath.lineTo((float) (position2[0] + offsetX), (float) (position2[1] - offsetY));
        // The outline returns to the first head's base before tracing the second head's wings,
        // joining both heads into one path.
        arrowPath.lineTo(position2[0], position2[1]);

        arrowPath.lineTo((float) (position3[0] + offsetX), (float) (position3[1] - offsetY));
        arrowPath.lineTo((float) (position3[0] - offsetX), (float) (position3[1] + offsetY));

        arrowPath.lineTo(position2[0], position2[1]);

        arrowPath.close();

        dst.transform(viewCore.getPageMatrix(page));
        arrowPath.transform(viewCore.getPageMatrix(page));

        canvas.drawPath(dst,paint);
        canvas.drawPath(arrowPath,OfdUtils.createPaint(paint.getColor(),reverse,paint.getStrokeWidth()));
    }

    public void drawByMode(Canvas canvas, AnnotationModel annotationModel){
        if(annotationModel == null){
            return;
        }
        //如果矩形区域不存在，则不绘制
        if(annotationModel.getBoundary() == null){
            return;
        }
        int mode = annotationModel.getMode();
        // Annotations are drawn here only when isNoSave() or isTopDraw() is set. Modes not listed
        // draw nothing.
        if(annotationModel.isNoSave() || annotationModel.isTopDraw()){
            switch(mode){
                case 1:
                case 17:
                    drawTextHighlights(canvas,annotationModel);
                    break;
                case 2:
                    drawTextUnderline(canvas,annotationModel);
                    break;
                case 3:
                case 18:
                case 20:
                    drawTextUnderline2(canvas,annotationModel);
                    break;
                case 4:
                case 21:
                    drawWavyUnderline(canvas,annotationModel);
                    break;
                case 5:
                    drawTextBoundaryHandles(canvas,annotationModel);
                    break;
                case 8:
                case 16:
                    drawRectAnnotation(canvas,annotationModel);
                    break;
                case 9:
                    drawEllipseAnnotation(canvas,annotationModel);
                    break;
                case 10:
                    drawDiagonalLine(canvas,annotationModel);
                    break;
                case 11:
                    drawArrowByType(canvas,annotationModel);
                    break;
                case 19:
                case 22:
                case 49:
                    drawCaretMark(canvas,annotationModel);
                    break;
                case 25:
                case 26:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 41:
                case 43:
                case 54:
                    drawImageAnnotation(canvas,annotationModel);
                    break;
                case 38:
                    drawNoteBox2(canvas,annotationModel);
                    break;
                case 39:
                    if(annotationModel.isNoSave() || annotationModel.isTopDraw())
                    drawImageAnnotation(canvas,annotationModel);
                    break;
                case 46:
                case 47:
                    drawTextRoundRects(canvas,annotationModel);
                    break;
                case 48:
                    drawTextBoundsPath(canvas,annotationModel);
                    break;
                case 55:
                    drawMeasureLine(canvas,annotationModel);
                    break;
                case 56:
                case 57:
                    drawPointIcon(canvas,annotationModel);
                    break;
            }
        }
    }

    public void drawOperation(Canvas canvas,AnnotationModel annotationModel){
        if(annotationModel == null){
            return;
        }
        int mode = viewCore.getOperateUIMode();
        int modeF = annotationModel.getMode();

        // Handles are drawn when the UI mode is MODE_NONE or TOOL_THREE, or for the listed
        // annotation modes in any UI mode. Modes 49, 50 and 51 are not listed, so their branches
        // run only in those two UI modes.
        if(mode==MODE_NONE||mode==TOOL_THREE
                ||modeF==10||modeF==11||modeF==48||modeF==46
                ||modeF == 47 || modeF == 38 || modeF == 5
        ) {
            Object[] results = OfdUtils.getDashInfo(viewCore,annotationModel,false);
            if(results == null){
                return;
            }

            OFDRectF ofdRectF = (OFDRectF) results[0];
            if (ofdRectF == null){
                return;
            }

            // getPage() is used here, while drawSelectionFrame uses getTempPage().
            int page = annotationModel.getPage();
            int modeDash = (int) results[1];

            Path boundaryPath = new Path();
            boundaryPath.addRect(ofdRectF.left,ofdRectF.top,ofdRectF.right,ofdRectF.bottom, Path.Direction.CW);
            Matrix matrix = viewCore.getPageMatrix(page);
            boundaryPath.transform(matrix);
            //绘制按钮
            if(modeF == 10 || modeF == 11){
                RectF rectF = new RectF();
                boundaryPath.computeBounds(rectF,true);
                drawEndPoints(canvas,annotationModel,matrix);
            } else if (modeF == 46 || modeF == 47) {
                drawResizeHandles(canvas, annotationModel, matrix);
            } else if(modeF == 48) {
                drawOperatePoints(canvas, annotationModel, matrix);
            } else if(modeF == 49) {
                drawStretchHandles(canvas, annotationModel, matrix);
            } else if(modeF == 38) {
                drawBoundaryHandles(canvas, annotationModel, matrix, boundaryPath);
            } else if(modeF == 5) {
                // 模式 5 在此不绘制
            } else if(modeF == 50) {
                // fillHandleRects gets no canvas, so modes 50 and 51 draw nothing here.
                fillHandleRects(annotationModel, boundaryPath);
            } else if(modeF == 51) {
                fillHandleRects(annotationModel, boundaryPath);
            }else{
                drawBoundaryBox(canvas,modeDash,boundaryPath);
            }

        }else if(mode == 2){
            // UI mode 2 draws the annotation box instead of handles.
            drawAnnotationBox(canvas,annotationModel);

        }
    }


    /**
     * 绘制标注矩形框
     */
    public RectF drawBoundaryBox(Canvas canvas,int mode,Path path) {
        // The model comes from viewCore, not from a parameter. Theta, the rotation centre and
        // listOperationPoints are all read from it.
        AnnotationModel annotationModel = viewCore.getAnnotationModel();
        if(annotationModel == null){
            return null;
        }
        // boxPaint is reset and rebuilt on every call because the handle loop below leaves it in
        // FILL style with a changed colour.
        float realStrokeWidth = getBoxStrokeWidth();
        //设置虚线画笔

        boxPaint.reset();
        boxPaint.setStrokeWidth(realStrokeWidth);
        boxPaint.setColor(viewCore.getBoxColor());
        boxPaint.setAntiAlias(true);
        boxPaint.setDither(true);
        RectF rectangle = new RectF();
        path.computeBounds(rectangle,true);

        // Insetting by half the stroke and then outsetting by 8 puts the stroke's outer edge 8 px
        // outside the path bounds. With a 2 px stroke, the rect grows by 7 on each side.
        rectangle.set(rectangle.left + realStrokeWidth / 2 - 8
                ,rectangle.top + realStrokeWidth / 2 -8
                ,rectangle.right - realStrokeWidth / 2 + 8
                ,rectangle.bottom - realStrokeWidth / 2 + 8);
        boxPaint.setStyle(Paint.Style.STROKE);
        if(viewCore.getBoxPathEffect()!=null){
            boxPaint.setPathEffect(viewCore.getBoxPathEffect());
        }
        canvas.save();
        canvas.rotate((float)Math.toDegrees(annotationModel.getTheta()),annotationModel.getRotateCenterX(), annotationModel.getRotateCenterY());
        canvas.drawRect(rectangle, boxPaint);

        // Only these dash modes get handles. Mode 64 keeps all eight, and mode 96 only the
        // corners.
        if (mode == 48 || mode == 64 || mode == 80 || mode == 112 || mode == 96) {
            float width = rectangle.width();
            float height = rectangle.height();
            //绘制控点
            List<RectF> listOperationPoints = annotationModel.getListOperationPoints();
            listOperationPoints.clear();
            // oc is the slot index in listOperationPoints, in row-major order with the centre
            // skipped: top row 0–2, middle 3–4, bottom 5–7. Hidden handles still take a null slot,
            // so an index names the same handle in every mode and matches getOperationPoint().
            int oc = 0;
            for (int i = 0; i < 3; i++) {
                //i 表示几行，j表示几列
                for (int j = 0; j < 3; j++) {
                    // cx holds the vertical coordinate (row i) and cy the horizontal one (column
                    // j), which is why every drawCircle and bounds call passes cy first.
                    float cx = rectangle.top + height * i / 2;
                    float cy = rectangle.left + width * j / 2;
                    if (i == 1 && j == 1) {
                        continue;
                    }
                    if (mode == 48 || mode == 80) {
                        //跳过非四角控点
                        if ((i == 0 && j == 1) || (i == 1 && j == 0) || (i == 1 && j == 2) || (i == 2 && j == 1) || (viewCore.isDirty2() && (i == 0 && j == 0 || i == 2 && j == 0 || i == 0 && j == 2))) {
                            listOperationPoints.add(null);
                            oc++;
                            continue;
                        }
                    }else if (mode == 112 && ((i == 0 && j == 1) || (i == 2 && j == 1) || (viewCore.isDirty2() && ((i == 0 && j == 0) || (i == 1 && j == 0) || (i == 2 && j == 0) || (i == 0 && j == 2))))) { //不显示的操作点
                        listOperationPoints.add(null);
                        oc++;
                        continue;
                    } else if (mode == 96 && ((i == 0 && j == 1) || (i == 2 && j == 1) || (i == 1 && j == 0) || (i == 1 && j == 2))) { //不显示的操作点
                        listOperationPoints.add(null);
                        oc++;
                        continue;
                    }
                    int operationPoint = viewCore.getOperationPoint();
                    // The selected handle gets a larger pointRadius disc underneath, but not while
                    // isTempChange() is set.
                    if (oc == operationPoint && !annotationModel.isTempChange()) {
                        fillPaint.setStrokeWidth(0);
                        canvas.drawCircle(cy, cx, pointRadius, fillPaint);
                    }
                    boxPaint.setStyle(Paint.Style.FILL);
                    boxPaint.setColor(Color.WHITE);
                    canvas.drawCircle(cy, cx,handleInnerRadius,boxPaint);
                    boxPaint.setXfermode(null);
                    boxPaint.setColor(viewCore.getBoxColor());
                    canvas.drawCircle(cy, cx,handleRadius,boxPaint);

                    // The hit area is a square of 10 × handleRadius centred on the handle. Canvas
                    // rotation does not change stored coordinates, so the square is rotated by
                    // theta about the rotation centre and its axis-aligned bounds are kept. With
                    // handleRadius 6, the 60 × 60 square becomes about 84.9 × 84.9 at 45°.
                    RectF bounds = new RectF(cy - handleRadius*5, cx - handleRadius*5,cy + handleRadius*5, cx + handleRadius*5);
                    Path path1 = new Path();
                    path1.addRect(bounds, Path.Direction.CCW);
                    Matrix matrix = new Matrix();
                    matrix.setRotate((float)Math.toDegrees(annotationModel.getTheta()),annotationModel.getRotateCenterX(), annotationModel.getRotateCenterY());//绕旋转中心
                    path1.transform(matrix);
                    path1.computeBounds(bounds,true);
                    listOperationPoints.add(bounds);
                    oc++;
                }
            }
            // 增加角度绘制
            if (mode == 48) {
                // Slots 8 and 9 stay null so the rotate icon lands at slot 10, the same index
                // drawSelectionFrame uses for mode 48.
                listOperationPoints.add(null);
                listOperationPoints.add(null);
                Rect srcRect = new Rect(0, 0, annotationRotateIcon.getWidth(), annotationRotateIcon.getHeight());

                // The icon is a bottomGap square centred horizontally, with its bottom edge 20 px
                // above the frame's top edge.
                RectF bound = new RectF(rectangle.left + width / 2 - bottomGap/2, rectangle.top - bottomGap - 20, rectangle.left + width / 2 + bottomGap/2, rectangle.top - 20);
                canvas.drawBitmap(annotationRotateIcon,srcRect,bound,boxPaint);
                Path path1 = new Path();
                path1.addRect(bound, Path.Direction.CCW);
                Matrix matrix = new Matrix();
                matrix.setRotate((float)Math.toDegrees(viewCore.getAnnotationModel().getTheta()),viewCore.getAnnotationModel().getRotateCenterX(), viewCore.getAnnotationModel().getRotateCenterY());//绕旋转中心
                path1.transform(matrix);
                path1.computeBounds(bound,true);
                listOperationPoints.add(bound);
            }
        }
        canvas.restore();
        // Outset by handleRadius so the returned area covers handle circles centred on the frame
        // edge.
        return new RectF(rectangle.left - handleRadius,rectangle.top - handleRadius,
                rectangle.right + handleRadius,rectangle.bottom + handleRadius);
    }

}
