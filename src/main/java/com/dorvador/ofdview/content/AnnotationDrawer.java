package com.dorvador.ofdview.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.ResIds;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.tools.OfdUtils;
import java.util.List;

public class AnnotationDrawer {
    private static final String  TAG = "ContentDrawTools";
    private static final int  MODE_NONE = 0x00;
    private static final int  STATE_ACTIVE = 0x01;
    private static final int  STATE_DONE = 0x02;
    private static final int  TOOL_THREE = 0x03;


    private static final float  DEFAULT_SIZE = 200f;
    private final String  annotationTag = "#FF1414";
    private final String  contentTag = "#6EFF1414";
    private Paint boxPaint;
    private Bitmap moveBitmap;
    private Bitmap copyBitmap;
    private Bitmap confirmIcon;
    private OFDViewCore viewCore;
    private Paint textPaint;

    private Rect bitmapSrcRect;
    private Rect iconSrcRect;
    private float handleStrokeWidth;
    private float hairlinePx;
    private float handleRadius;
    private float circleRadius;
    private float handleSize;
    private float arrowWidth;
    private float pointRadius;
    private float handleInnerRadius;
    private float handleGap;
    private float bottomGap;
    private Path circlePath = new Path();
    private Path magnifierPath = new Path();
    private String drawTag = "#838282";
    private Paint annotPaint;
    private Bitmap bottomRightPointBitmap;
    private Bitmap bottomLeftPointBitmap;
    private Bitmap bottomIcon;
    private Bitmap deleteBitmap;
    private Bitmap centerIcon;
    private Bitmap annotationRotateIcon;
    private Paint highlightPaint;
    private Paint highlightPaint2;
    private Paint fillPaint;
    private Paint borderPaint;
    private Paint arcPaint;
    private Paint magnifierRingPaint;


    public AnnotationDrawer(OFDViewCore viewCore) {
        this.viewCore = viewCore;
        boxPaint = new Paint();
        moveBitmap = BitmapFactory.decodeResource(this.viewCore.getContext().getResources(), ResIds.DrawableIds.dorvador_water_drop_up);
        copyBitmap = BitmapFactory.decodeResource(this.viewCore.getContext().getResources(), ResIds.DrawableIds.dorvador_water_drop_down);
        annotationRotateIcon = OfdUtils.loadDrawableAsBitmap(this.viewCore.getContext(), ResIds.DrawableIds.dorvador_annotation_rotate);

        bottomIcon = OfdUtils.loadDrawableAsBitmap(this.viewCore.getContext(), ResIds.DrawableIds.dorvador_operate_ui2_delete);
        confirmIcon = OfdUtils.loadDrawableAsBitmap(this.viewCore.getContext(), ResIds.DrawableIds.dorvador_operate_ui2_confirm);
        bottomRightPointBitmap = OfdUtils.loadDrawableAsBitmap(this.viewCore.getContext(), ResIds.DrawableIds.dorvador_operate_ui2_scale);
        bottomLeftPointBitmap = OfdUtils.loadDrawableAsBitmap(this.viewCore.getContext(), ResIds.DrawableIds.dorvador_operate_ui2_rotate);
        deleteBitmap = OfdUtils.loadDrawableAsBitmap(this.viewCore.getContext(), ResIds.DrawableIds.dorvador_operate_ui2_width_scale);
        centerIcon = OfdUtils.loadDrawableAsBitmap(this.viewCore.getContext(), ResIds.DrawableIds.dorvador_gis_location_icon);

        // The source rectangle covers the whole confirm icon, and iconSrcRect likewise covers the
        // whole center icon.
        bitmapSrcRect = new Rect(0, 0, confirmIcon.getWidth(), confirmIcon.getHeight());
        iconSrcRect = new Rect(0, 0, centerIcon.getWidth(), centerIcon.getHeight());

        handleStrokeWidth = OfdUtils.dpToPx(this.viewCore.getContext(), 1f);
        hairlinePx = OfdUtils.dpToPx(this.viewCore.getContext(), 1f);
        handleRadius = OfdUtils.dpToPx(this.viewCore.getContext(), 4.0f);
        handleSize = OfdUtils.dpToPx(this.viewCore.getContext(), 20.0f);
        arrowWidth = OfdUtils.dpToPx(this.viewCore.getContext(), 23.0f);
        pointRadius = OfdUtils.dpToPx(this.viewCore.getContext(), 40.0f);
        handleInnerRadius = OfdUtils.dpToPx(this.viewCore.getContext(), 6.0f);

        handleGap = OfdUtils.dpToPx(this.viewCore.getContext(), 30.0f);

        bottomGap = OfdUtils.dpToPx(this.viewCore.getContext(), 20.0f);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(1f);
        borderPaint.setColor(Color.parseColor("#4D9771BD"));

        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        // Stroke widths here are raw pixels, not dp, unlike the sizes above.
        arcPaint.setStrokeWidth(40f);
        arcPaint.setColor(Color.parseColor("#4D9771BD"));

        annotPaint = new Paint();
        textPaint = new Paint();
        textPaint.setTextSize(OfdUtils.spToPx(this.viewCore.getContext(), 15.0f));

        highlightPaint2 = new Paint();
        highlightPaint2.setStyle(Paint.Style.FILL);
        highlightPaint2.setAntiAlias(true);
        highlightPaint2.setTextSize(40);
        highlightPaint2.setColor(Color.BLACK);

        fillPaint = new Paint();
        fillPaint.reset();

        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        fillPaint.setColor(Color.parseColor("#30000000"));

        fillPaint.setAntiAlias(true);

        fillPaint.setDither(true);

        magnifierRingPaint = new Paint();
        magnifierRingPaint.setColor(Color.parseColor("#c4c4c4"));
        magnifierRingPaint.setAntiAlias(true);
        magnifierRingPaint.setStyle(Paint.Style.STROKE);
        magnifierRingPaint.setStrokeWidth(4);
        magnifierRingPaint.setShadowLayer(5, 2, 2, Color.parseColor(drawTag));

        highlightPaint = new Paint();
        circleRadius = OfdUtils.dpToPx(this.viewCore.getContext(), 65.0f);

        // The circle is centered at (radius, radius) so its bounds start at the origin: a 65 dp
        // radius gives a 130 dp square.
        circlePath.addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CW);


    }

    /**
     * 修改批注时绘制手柄（8个位置）
     * @param canvas
     * @param noteModel
     */
    private void drawBoundaryHandles(Canvas canvas, AnnotationModel noteModel, Matrix matrix, Path path) { // 绘制手柄
        float boxWidth = getBoxStrokeWidth();
        boxPaint.reset();
        boxPaint.setStrokeWidth(boxWidth);
        boxPaint.setColor(viewCore.getBoxColor());
        boxPaint.setAntiAlias(true);
        boxPaint.setDither(true);

        RectF boundaryBox = new RectF();
        path.computeBounds(boundaryBox, true);
        // Inset by half the stroke width so the stroke drawn along the box stays inside the path's
        // bounds.
        boundaryBox.set(boundaryBox.left + boxWidth / 2, boundaryBox.top + boxWidth / 2,
                boundaryBox.right - boxWidth / 2, boundaryBox.bottom - boxWidth / 2);

        boxPaint.setStyle(Paint.Style.STROKE);
        float centerX = boundaryBox.width();
        float centerY = boundaryBox.height();

        List<RectF> listOperationPoints = viewCore.getAnnotationModel().getListOperationPoints();
        listOperationPoints.clear();

        OFDRectF noteBoundary = noteModel.getNoteBoundary();
        float[] wh = viewCore.getMapPagesWH().get(noteModel.getPage());

        boolean isOutside = false;
        if (noteBoundary != null && wh != null && noteBoundary.bottom > wh[1]) {
            isOutside = true;
        }

        // 画手柄（3x3网格）
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {

                // 如果超出边界，则不绘制第3行(i == 2)的点
                if (isOutside && i == 2) {
                    continue;
                }

                // Despite the names, left holds the y coordinate (row i) and top the x coordinate
                // (column j), and drawCircle below takes them as (top, left). centerX and centerY
                // are the box width and height, so half steps land on the edges and midpoints.
                float left = boundaryBox.top + i * centerY / 2f;
                float top = boundaryBox.left + j * centerX / 2f;

                // 边线中点只占位不绘制，角点绘制手柄，中心点跳过
                if ((i != 1 || j != 1) && ( // 只处理非中心点
                        (i == 0 && j == 1) ||   // 上边中点
                                (i == 1 && j == 0) ||   // 左边中点
                                (i == 1 && j == 2) ||   // 右边中点
                                (i == 2 && j == 1)      // 下边中点
                )) {
                    listOperationPoints.add(null);

                } else if (i != 1 || j != 1) { // 跳过中心点
                    // A white disc of handleInnerRadius goes first, then the smaller box-colored
                    // disc on top, leaving a white ring 2 dp wide (6 dp minus 4 dp). The paint
                    // stays in FILL style for the center handles below.
                    boxPaint.setStyle(Paint.Style.FILL);
                    boxPaint.setColor(Color.WHITE);
                    canvas.drawCircle(top, left, handleInnerRadius, boxPaint);

                    // 恢复画笔
                    boxPaint.setXfermode(null);
                    boxPaint.setColor(viewCore.getBoxColor());
                    canvas.drawCircle(top, left, handleRadius, boxPaint);

                    // The touch rectangle spans five handle radii each way from the corner, a 40
                    // dp square at a 4 dp radius.
                    RectF boundaryRectF = new RectF(top - handleRadius * 5,
                            left - handleRadius * 5,
                            top + handleRadius * 5,
                            left + handleRadius * 5);
                    Path boundaryPath = new Path();
                    boundaryPath.addRect(boundaryRectF, Path.Direction.CCW);
                    boundaryPath.computeBounds(boundaryRectF, true);
                    listOperationPoints.add(boundaryRectF);
                }
            }
        }

        float[] fltOptimalPageSize = viewCore.getMapOptimalPagesWH().get(noteModel.getPage());
        if (fltOptimalPageSize != null && wh != null){
            // Screen pixels per page unit. Dividing handleRadius by it gives a radius in page
            // units, so a matrix scaling by this factor draws a circle of about handleRadius
            // pixels. For example, a normalized width of 1050 px on a page 210 wide gives 5, and a
            // 10 px radius becomes 2 page units.
            float scale = viewCore.getNormalizedScale(fltOptimalPageSize[0]) / wh[0];
            PointF centerPoint = noteModel.getNoteBoxCenter();
            Path boundaryPath = new Path();
            // The center is in page units and is mapped to the view only by the transform below.
            boundaryPath.addCircle(centerPoint.x, centerPoint.y, handleRadius / scale, Path.Direction.CW);
            // 批注中心点的操作

            boundaryPath.transform(matrix);
            canvas.drawPath(boundaryPath, boxPaint);

            RectF boundaryRectF = new RectF();
            boundaryPath.computeBounds(boundaryRectF, true);
            // The hit area grows the drawn circle by three handle radii on each side, so a touch
            // need not land on the dot itself.
            listOperationPoints.add(new RectF(boundaryRectF.left - handleRadius * 3,
                    boundaryRectF.top - handleRadius * 3,
                    boundaryRectF.right + handleRadius * 3,
                    boundaryRectF.bottom + handleRadius * 3));

            PointF pointXY = new PointF(noteModel.getPointX(), noteModel.getPointY());
            Path boundaryPath2 = new Path();

            boundaryPath2.addCircle(pointXY.x, pointXY.y, handleRadius / scale, Path.Direction.CW);

            boundaryPath2.transform(matrix);
            canvas.drawPath(boundaryPath2, boxPaint);


            RectF boundaryRectF2 = new RectF();
            boundaryPath2.computeBounds(boundaryRectF2, true);
            listOperationPoints.add(new RectF(boundaryRectF2.left - handleRadius * 3,
                    boundaryRectF2.top - handleRadius * 3,
                    boundaryRectF2.right + handleRadius * 3,
                    boundaryRectF2.bottom + handleRadius * 3));

        }

    }

    private void drawEllipseAnnotation(Canvas canvas,AnnotationModel noteModel) {
        // The prepared array carries the paint at 0, the note rectangle at 1 and the page index at
        // 2, and the casts depend on that order.
        Object[] prepare= OfdUtils.preparePaintForModel(viewCore,annotPaint,noteModel);
        Paint paint = (Paint) prepare[0];
        OFDRectF ofdRect = (OFDRectF)prepare[1];
        int page = (int) prepare[2];
        RectF rect = OfdUtils.toRectF(ofdRect);
        // 创建新的路径实例
        Path boundaryPath = new Path();
        boundaryPath.addOval(rect, Path.Direction.CW);

        Matrix pageMatrix = viewCore.getPageMatrix(page);
        Matrix rotateMatrix = new Matrix();
        // Theta is in radians, while setRotate expects degrees.
        float degrees = (float) Math.toDegrees(noteModel.getTheta());
        rotateMatrix.setRotate(degrees, noteModel.getRotateCenterX(), noteModel.getRotateCenterY());
        // postConcat applies the rotation after the page mapping, so the rotation center is taken
        // in view coordinates, not page units.
        pageMatrix.postConcat(rotateMatrix);
        boundaryPath.transform(pageMatrix);
        canvas.drawPath(boundaryPath, paint);
    }


    /**
     * Fills the dot in boxColor, then outlines the same path in black, leaving the paint in STROKE
     * style with a black color. Each call appends exactly one hit rectangle, so the call order
     * sets the indices.
     */
    private void drawOperatePoint(Canvas canvas, Matrix matrix, float pointX, float pointY, float scale, List<RectF> listOperationPoints, Paint paint, int boxColor){
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(boxColor);
        Path boundaryPath = new Path();
        boundaryPath.addCircle(pointX, pointY, handleRadius / scale, Path.Direction.CW);
        boundaryPath.transform(matrix);
        canvas.drawPath(boundaryPath, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawPath(boundaryPath, paint);
        RectF boundaryRectF = new RectF();
        boundaryPath.computeBounds(boundaryRectF, true);
        listOperationPoints.add(new RectF(boundaryRectF.left - handleRadius * 3,
                boundaryRectF.top - handleRadius * 3,
                boundaryRectF.right + handleRadius * 3,
                boundaryRectF.bottom + handleRadius * 3));
    }


    /**
     * 矩形批注编辑时绘制相关信息
     * @param canvas
     * @param noteModel
     */
    private void drawRectAnnotation(Canvas canvas, AnnotationModel noteModel) {
        Object[] prepare= OfdUtils.preparePaintForModel(viewCore,annotPaint,noteModel);
        Paint paint = (Paint) prepare[0];
        OFDRectF ofdRect = (OFDRectF)prepare[1];
        int page = (int) prepare[2];
        RectF rect = OfdUtils.toRectF(ofdRect);
        // 创建新的路径实例
        Path boundaryPath = new Path();
        boundaryPath.addRect(rect, Path.Direction.CW);

        Matrix pageMatrix = viewCore.getPageMatrix(page);
        Matrix rotateMatrix = new Matrix();
        float degrees = (float) Math.toDegrees(noteModel.getTheta());
        rotateMatrix.setRotate(degrees, noteModel.getRotateCenterX(), noteModel.getRotateCenterY());
        pageMatrix.postConcat(rotateMatrix);
        boundaryPath.transform(pageMatrix);
        canvas.drawPath(boundaryPath, paint);
    }



    /**
     * 绘制批注修改相关的操作点
     *
     * @param canvas
     * @param noteModel
     * @param matrix
     */
    private void drawOperatePoints(Canvas canvas, AnnotationModel noteModel, Matrix matrix) {
        float[] wh = viewCore.getMapPagesWH().get(noteModel.getPage());
        float[] fltOptimalPageSize = viewCore.getMapOptimalPagesWH().get(noteModel.getPage());

        if (fltOptimalPageSize != null && wh != null){
            float scale = viewCore.getNormalizedScale(fltOptimalPageSize[0]) / wh[0];

            Paint paint = new Paint();
            paint.setStrokeWidth(getBoxStrokeWidth() / 2);
            paint.setColor(Color.RED);

            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);

            List<RectF> listOperationPoints = viewCore.getAnnotationModel().getListOperationPoints();
            listOperationPoints.clear();

            // Indices 0 to 18 are reserved as null, so the first operate point lands at index 19.
            // The two boundary midpoints, when drawn, follow the last operate point.
            for (int i = 0; i < 19; i++) {
                listOperationPoints.add(null);
            }

            List<PointF> operatePoints = noteModel.getOperatePoints();
            if (operatePoints != null && operatePoints.size() > 0) {
                for (int j = 0; j < operatePoints.size(); j++) {
                    int boxColor = Color.parseColor("#C9E9EC");
                    drawOperatePoint(canvas, matrix, operatePoints.get(j).x, operatePoints.get(j).y, scale, listOperationPoints, paint, boxColor);
                }

                // The side midpoints are added only when the note is not in temporary change, so
                // the list is two entries shorter during a change.
                if (!noteModel.isTempChange()) {
                    OFDRectF noteBoundary = noteModel.getNoteBoundary();
                    if (noteBoundary != null){

                        int boxColor = Color.parseColor("#C9E9EC");
                        // 批注边框左右两侧中点的操作
                        drawOperatePoint(canvas, matrix, noteBoundary.left , noteBoundary.centerY(), scale, listOperationPoints, paint, boxColor);

                        drawOperatePoint(canvas, matrix, noteBoundary.right , noteBoundary.centerY(), scale, listOperationPoints, paint, boxColor);

                    }

                }
            }
        }
    }


    //绘制每个字符的边界位置
    private void drawTextBoundsPath(Canvas canvas, AnnotationModel annotationModel) {
        Object[] prepare = OfdUtils.preparePaintForModel(viewCore, annotPaint, annotationModel);
        Paint paint = (Paint) prepare[0];
        int page = (int) prepare[2];
        List<OFDText> ofdTexts = annotationModel.getOfdTexts();
        if (ofdTexts != null){
            Path boundaryPath = new Path();
            for (int i = 0; i < ofdTexts.size(); i++) {
                OFDText ofdText = ofdTexts.get(i);
                if (ofdText.getBoundary() != null){
                    RectF rect = OfdUtils.toRectF(ofdText.getBoundary());
                    // Each glyph box grows by half a page unit on every side before its corners
                    // are rounded. All boxes go into one path drawn in a single call, and a text
                    // without a boundary is skipped.
                    rect.left = rect.left - 0.5f;
                    rect.top = rect.top - 0.5f;
                    rect.right = rect.right + 0.5f;
                    rect.bottom = rect.bottom + 0.5f;

                    boundaryPath.addRoundRect(rect, 0.5f, 0.5f, Path.Direction.CCW);
                }
            }
            Matrix pageMatrix = viewCore.getPageMatrix(page);

            boundaryPath.transform(pageMatrix);
            canvas.drawPath(boundaryPath, paint);
        }
    }

    /**
     * 画框选文字的起止位置的操作点和选中区域
     * @param canvas
     * @param annotationModel
     */
    private void drawTextBoundaryHandles(Canvas canvas, AnnotationModel annotationModel) { // 绘制手柄
        Object[] prepare= OfdUtils.preparePaintForModel(viewCore,annotPaint,annotationModel);
        Paint paint = (Paint) prepare[0];
        int page = (int) prepare[2];

        List<RectF> listOperationPoints = annotationModel.getListOperationPoints();
        listOperationPoints.clear();

        List<OFDText> ofdTexts = annotationModel.getOfdTexts();
        if (ofdTexts != null){
            for (int i = 0; i < ofdTexts.size(); i++) {

                OFDText ofdText = ofdTexts.get(i);
                OFDRectF ofdRectF = ofdText.getBoundary();
                OFDRectF ofdRectF2 = new OFDRectF(ofdRectF);
                RectF rectF = new RectF();
                Path boundaryPath = new Path();

                rectF.left = ofdRectF2.left - 0.5f;
                rectF.top = ofdRectF2.top - 0.5f;
                rectF.right = ofdRectF2.right + 0.5f;
                rectF.bottom = ofdRectF2.bottom + 0.5f;
                boundaryPath.addRoundRect(rectF, 0.5f, 0.5f, Path.Direction.CCW);

                Matrix pageMatrix = viewCore.getPageMatrix(page);
                boundaryPath.transform(pageMatrix);
                canvas.drawPath(boundaryPath, paint);
                RectF boundaryRectF = new RectF();

                boundaryPath.computeBounds(boundaryRectF, true);

                // The start handle's hit rectangle reaches handleGap to each side of the first
                // glyph's left edge, twice the width of the drawn drop. It is always entry 0.
                if (i == 0) {
                    //画一个起始点
                    RectF boundaryRectF2 = new RectF(boundaryRectF.left - handleGap / 2,
                            boundaryRectF.top - handleGap,
                            boundaryRectF.left + handleGap / 2,
                            boundaryRectF.top);
                    Rect boundaryRect = new Rect(0, 0, moveBitmap.getWidth(), moveBitmap.getHeight());
                    canvas.drawBitmap(moveBitmap, boundaryRect, boundaryRectF2, null);
                    listOperationPoints.add(new RectF(boundaryRectF.left - handleGap,
                            boundaryRectF.top - handleGap,
                            boundaryRectF.left + handleGap,
                            boundaryRectF.top));
                }

                // The end handle follows. With a single text both handles come from the same
                // glyph, giving entries 0 and 1.
                if (i == ofdTexts.size() - 1) {

                    //画一个结束点
                    RectF boundaryRectF2 = new RectF(boundaryRectF.right - handleGap / 2,
                            boundaryRectF.bottom,
                            boundaryRectF.right + handleGap / 2,
                            boundaryRectF.bottom + handleGap);
                    Rect boundaryRect = new Rect(0, 0, copyBitmap.getWidth(), copyBitmap.getHeight());
                    canvas.drawBitmap(copyBitmap, boundaryRect, boundaryRectF2, null);
                    listOperationPoints.add(new RectF(boundaryRectF.right - handleGap,
                            boundaryRectF.bottom,
                            boundaryRectF.right + handleGap,
                            boundaryRectF.bottom + handleGap));
                }
            }
        }
    }
    /**
     * 绘制直线批注的线段
     * @param canvas
     * @param annotationModel
     */
    private void drawLineAnnotation(Canvas canvas, AnnotationModel annotationModel) {

        int page = annotationModel.getPage();
        float lineWidth = annotationModel.getWidth();

        // Converts the line width from page units to view pixels.
        lineWidth = lineWidth * viewCore.getPageScale2(page);

        float[] wh = viewCore.getMapPagesWH().get(page);
        float[] fltOptimalPageSize = viewCore.getMapOptimalPagesWH().get(page);

        if (fltOptimalPageSize != null && wh != null){
            float scale = viewCore.getNormalizedScale(fltOptimalPageSize[0]) / wh[0];
            Matrix pageMatrix = viewCore.getPageMatrix(page);

            List<RectF> listOperationPoints = viewCore.getAnnotationModel().getListOperationPoints();
            listOperationPoints.clear();

            // Reserves indices 0 to 10, so tempOperationPoint minus 11 names the selected point.
            for (int i = 0; i < 11; i++) {
                listOperationPoints.add(null);
            }

            List<PointF> operatePoints = annotationModel.getOperatePoints();
            if (operatePoints != null && operatePoints.size() > 0) {
                int tempOperationPoint = annotationModel.getTempOperationPoint();

                for (int i = 0; i < operatePoints.size(); i++) {
                    // Only the selected point gets a handle, and none is drawn when
                    // tempOperationPoint is below 11 or past the last point.
                    if (i == tempOperationPoint - 11) {
                        drawHandle(operatePoints.get(i).x, operatePoints.get(i).y, listOperationPoints, handleRadius, scale, pageMatrix, canvas);
                    }
                }

                // Draws consecutive segments, so a single point draws no line.
                for (int i = 0; i < operatePoints.size() - 1; i++) {

                    drawTransformedLine(operatePoints.get(i).x, operatePoints.get(i).y, operatePoints.get(i + 1).x, operatePoints.get(i + 1).y, pageMatrix, canvas, lineWidth);

                }
            }
        }

    }


    /**
     * 绘制带引线的批注及其边框操作点
     * @param canvas
     * @param annotationModel
     */
    private void drawCalloutAnnotation(Canvas canvas, AnnotationModel annotationModel) {
        int page = annotationModel.getPage();
        float lineWidth = annotationModel.getWidth();
        lineWidth = lineWidth * viewCore.getPageScale2(page);

        float[] wh = viewCore.getMapPagesWH().get(page);
        float[] fltOptimalPageSize = viewCore.getMapOptimalPagesWH().get(page);

        if (fltOptimalPageSize != null && wh != null){
            float scale = viewCore.getNormalizedScale(fltOptimalPageSize[0]) / wh[0];

            Matrix pageMatrix = viewCore.getPageMatrix(page);

            List<RectF> listOperationPoints = viewCore.getAnnotationModel().getListOperationPoints();
            listOperationPoints.clear();

            // Reserves 26 entries; the corner hit rectangles below follow at indices 26 to 29.
            for (int i = 0; i < 26; i++) {
                listOperationPoints.add(null);
            }

            List<PointF> operatePoints = annotationModel.getOperatePoints();
            if (operatePoints != null && operatePoints.size() > 0) {
                int tempOperationPoint = annotationModel.getTempOperationPoint();
                // tempOperationPoint - 21是点的下标，下标0,1,2的点不绘制手柄
                for (int i = 3; i < operatePoints.size(); i++) {
                    if (i == tempOperationPoint - 21) {

                        drawHandle(operatePoints.get(i).x, operatePoints.get(i).y, listOperationPoints, handleRadius, scale, pageMatrix, canvas);
                        break;

                    }
                }

                // With six points, i = 1 to 3 draws from point 0 to points 1, 2 and 3, and i = 4
                // and 5 draw the segments 3 to 4 and 4 to 5.
                for (int i = 1; i < operatePoints.size(); i++) {
                    if (i >= operatePoints.size() - 2) {
                        drawTransformedLine(operatePoints.get(i - 1).x, operatePoints.get(i - 1).y, operatePoints.get(i).x, operatePoints.get(i).y, pageMatrix, canvas, lineWidth);
                    } else {
                        drawTransformedLine(operatePoints.get(0).x, operatePoints.get(0).y, operatePoints.get(i).x, operatePoints.get(i).y, pageMatrix, canvas, lineWidth);
                    }
                }

                // Reads points 0 to 5, so fewer than six operate points throws
                // IndexOutOfBoundsException.
                Path path = new Path();
                // The 1-0-2 strokes form two arms meeting at point 0, then 0-3-4-5 forms the
                // leader line.
                path.moveTo(operatePoints.get(1).x, operatePoints.get(1).y);
                path.lineTo(operatePoints.get(0).x, operatePoints.get(0).y);
                path.lineTo(operatePoints.get(2).x, operatePoints.get(2).y);

                path.moveTo(operatePoints.get(0).x, operatePoints.get(0).y);
                path.lineTo(operatePoints.get(3).x, operatePoints.get(3).y);
                path.lineTo(operatePoints.get(4).x, operatePoints.get(4).y);
                path.lineTo(operatePoints.get(5).x, operatePoints.get(5).y);

                OFDRectF temNoteBoundary = annotationModel.getTemNoteBoundary();
                if (temNoteBoundary != null) {
                    // 画批注

                    path.lineTo(temNoteBoundary.left, temNoteBoundary.centerY());
                    path.lineTo(temNoteBoundary.left, temNoteBoundary.top);
                    path.lineTo(temNoteBoundary.right, temNoteBoundary.top);
                    path.lineTo(temNoteBoundary.right, temNoteBoundary.bottom);
                    path.lineTo(temNoteBoundary.left, temNoteBoundary.bottom);
                    path.lineTo(temNoteBoundary.left, temNoteBoundary.centerY());

                }
                path.transform(pageMatrix);
                // Switches the shared fillPaint to STROKE and leaves it so, which means later
                // fills with it must set the style again.
                fillPaint.setStrokeWidth(lineWidth);
                fillPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, fillPaint);

                if (temNoteBoundary != null) {
                    int boxColor = Color.parseColor("#C9E9EC");
                    Paint paint = new Paint();
                    paint.setStrokeWidth(getBoxStrokeWidth() / 2);

                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 3; j++) {

                            float pointX = temNoteBoundary.left +  j * temNoteBoundary.width() / 2;
                            float pointY = temNoteBoundary.top + i * temNoteBoundary.height() / 2;
                            // Requiring both indices to differ from 1 keeps only the four corners,
                            // appended top-left, top-right, bottom-left, bottom-right.
                            if (i !=1 && j != 1) {
                                drawOperatePoint(canvas, pageMatrix, pointX, pointY, scale, listOperationPoints, paint, boxColor);
                            }
                        }
                    }
                    // Values 24 and 25 select the left and right midpoint of the box.
                    if (annotationModel.getTempOperationPoint() == 24) {
                        drawHandle(temNoteBoundary.left, temNoteBoundary.centerY(), listOperationPoints, handleRadius, scale, pageMatrix, canvas);
                    } else if (annotationModel.getTempOperationPoint() == 25) {
                        drawHandle(temNoteBoundary.right, temNoteBoundary.centerY(), listOperationPoints, handleRadius, scale, pageMatrix, canvas);
                    }
                }
            }
        }
    }
}
