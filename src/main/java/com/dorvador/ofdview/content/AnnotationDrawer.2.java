package com.dorvador.ofdview.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.tools.OfdUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

// Draws the handles, outlines, arrows, note boxes and text underlines of an annotation on a canvas.
public class AnnotationDrawer {

    private Path workPath;

    private OFDViewCore viewCore;

    private Bitmap annotationRotateIcon;

    private Bitmap bottomRightPointBitmap;
    private Rect bitmapSrcRect;
    private float handleRadius;
    private float handleSize;
    private final String contentTag;
    private float arrowWidth;
    private float pointRadius;
    private Paint annotPaint, fillPaint;

    private void drawCornerHandles(Canvas canvas, AnnotationModel annotationModel, OFDRectF boundary) {
        int pageIndex = annotationModel.getPage();
        float penWidth = annotationModel.getWidth() * viewCore.getPageScale2(pageIndex);

        float[] pageWH = viewCore.getMapPagesWH().get(pageIndex);
        float[] optimalPageWH = viewCore.getMapOptimalPagesWH().get(pageIndex);
        if (optimalPageWH == null || pageWH == null) {
            return;
        }
        // This is the ratio of the normalized optimal width to the page width. The circle radius
        // below is divided by it so that, after the page matrix, the handle is about handleRadius
        // on screen.
        float pageScale = viewCore.getNormalizedScale(optimalPageWH[0])/pageWH[0];
        Matrix matrix = viewCore.getPageMatrix(pageIndex);

        List<RectF> listOperationPoints = viewCore.getAnnotationModel().getListOperationPoints();
        listOperationPoints.clear();

        // Eight null placeholders push the two handle rects to indices 8 and 9. These are the
        // values getTempOperationPoint() is compared with below, so the count and the order of the
        // two add() calls must stay in step.
        for (int i = 0; i < 8; i++) {
            listOperationPoints.add(null);
        }

        float tempX = boundary.left;
        float tempY = boundary.top;

        // 左上角
        Path path = new Path();
        path.addCircle(tempX, tempY, handleRadius/pageScale, Path.Direction.CW);
        path.transform(matrix);

        RectF rectF = new RectF();
        path.computeBounds(rectF, true);

        // The padding is added after the transform, so the touch area grows by 3 * handleRadius in
        // screen pixels on every side, whatever the zoom.
        RectF leftTop = new  RectF(rectF.left - 3* handleRadius,
                rectF.top - 3* handleRadius,
                rectF.right + 3* handleRadius,
                rectF.bottom + 3* handleRadius);
        listOperationPoints.add(leftTop);

        fillPaint.setStrokeWidth(0);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // 右下角
        tempX = boundary.right;
        tempY = boundary.bottom;
        Path pathRight = new Path();
        pathRight.addCircle(tempX, tempY, handleRadius/pageScale, Path.Direction.CW);
        pathRight.transform(matrix);

        RectF rightBottom = new RectF();
        pathRight.computeBounds(rightBottom, true);

        RectF rightBottomRectF = new  RectF((rightBottom.left - 3* handleRadius),
                (rightBottom.top - 3* handleRadius),
                (rightBottom.right + 3* handleRadius),
                (rightBottom.bottom + 3* handleRadius));

        listOperationPoints.add(rightBottomRectF);

        Path connectLine = new Path();
        connectLine.moveTo(boundary.left, boundary.top);
        connectLine.lineTo(boundary.right, boundary.bottom);
        connectLine.transform(matrix);

        fillPaint.setStrokeWidth(penWidth);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(connectLine, fillPaint);

        if (annotationModel.getTempOperationPoint() == 8) {
            // 左上角
            canvas.drawCircle(leftTop.centerX(), leftTop.centerY(), pointRadius, fillPaint);
        }

        if (annotationModel.getTempOperationPoint() == 9) {
            // 右下角
            canvas.drawCircle(rightBottomRectF.centerX(), rightBottomRectF.centerY(), pointRadius, fillPaint);
        }
    }

    /**
     * This draws a page-space segment mapped through the page matrix, using fillPaint at the given
     * stroke width.
     */
    private void drawTransformedLine(float x1, float y1, float x2, float y2, Matrix matrix, Canvas canvas, float penWidth) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.transform(matrix);
        fillPaint.setStrokeWidth(penWidth);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(path, fillPaint);
    }

    /**
     * This appends a hit rect padded by 3 * handleRadius and draws the selection dot at its
     * centre.
     */
    private void drawHandle(float centerX, float centerY, List<RectF> listOperationPoints, float handleRadius, float pageScale, Matrix matrix, Canvas canvas) {
        Path point = new Path();
        point.addCircle(centerX, centerY, handleRadius / pageScale, Path.Direction.CW);
        point.transform(matrix);
        RectF pointRectF = new RectF();
        point.computeBounds(pointRectF, true);
        RectF droppedHandleRect = new RectF(
                pointRectF.left - 3 * handleRadius, pointRectF.top - 3 * handleRadius,
                pointRectF.right + 3 * handleRadius, pointRectF.bottom + 3 * handleRadius);
        listOperationPoints.add(droppedHandleRect);
        fillPaint.setStrokeWidth(0);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(droppedHandleRect.centerX(), droppedHandleRect.centerY(), pointRadius, fillPaint);
    }

    // 绘制操作控制点范围
    private void drawOperateArea(Canvas canvas, AnnotationModel annotationModel) {
        int pageIndex = annotationModel.getPage();
        float pageScale = this.viewCore.getPageScale2(pageIndex);
        float penWidth = annotationModel.getWidth() * pageScale;
        Matrix matrix = this.viewCore.getPageMatrix(pageIndex);
        List<RectF> listOperationPoints = this.viewCore.getAnnotationModel().getTempListOperationPoints();
        listOperationPoints.clear();
        // Slots 0-18 are reserved as nulls so that the handles appended below get the indices 19
        // and up. The note-box handles compared with 24 and 25 rely on this offset.
        for (int i = 0; i < 19; i++) {
            listOperationPoints.add(null);
        }
        List<PointF> pointFList = annotationModel.getOperatePoints();
        if (pointFList != null && pointFList.size() > 0) {
            for (int j = 0; j < pointFList.size(); j++) {
                // The matched handle is appended right after the 19 reserved slots, so it always
                // lands at index 19, whichever j matched. The hit test has to map that slot back
                // to getTempOperationPoint() - 19.
                if (j == annotationModel.getTempOperationPoint() - 19) {
                    drawHandle(pointFList.get(j).x, pointFList.get(j).y, listOperationPoints, this.handleRadius, pageScale, matrix, canvas);
                    break;
                }
            }
            Path operateArea = new Path();
            // The outline joins points 3, 2, 0, 1, back to 3, then on to 4, so the list needs at
            // least five points.
            operateArea.moveTo(pointFList.get(3).x, pointFList.get(3).y);
            operateArea.lineTo(pointFList.get(2).x, pointFList.get(2).y);
            operateArea.lineTo(pointFList.get(0).x, pointFList.get(0).y);
            operateArea.lineTo(pointFList.get(1).x, pointFList.get(1).y);
            operateArea.lineTo(pointFList.get(3).x, pointFList.get(3).y);
            operateArea.lineTo(pointFList.get(4).x, pointFList.get(4).y);
            operateArea.transform(matrix);
            this.fillPaint.setStrokeWidth(penWidth);
            this.fillPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(operateArea, this.fillPaint);

            drawNoteBoundary(canvas, annotationModel);

            OFDRectF noteBoundary = annotationModel.getTemNoteBoundary();
            if (noteBoundary != null) {
                int parseColor = Color.parseColor("#C9E9EC");
                Paint handlePaint = new Paint();
                // The handles for the note box ends use half the box stroke width and a fixed
                // light colour.
                handlePaint.setStrokeWidth(getBoxStrokeWidth() / 2);
                drawOperatePoint(canvas, matrix, noteBoundary.left, noteBoundary.centerY(), pageScale, listOperationPoints, handlePaint, parseColor);
                drawOperatePoint(canvas, matrix, noteBoundary.right, noteBoundary.centerY(), pageScale, listOperationPoints, handlePaint, parseColor);

                // Values 24 and 25 select the left or right handle of the note box.
                if (annotationModel.getTempOperationPoint() == 24) {
                    drawHandle(noteBoundary.left, noteBoundary.centerY(), listOperationPoints, this.handleRadius, pageScale, matrix, canvas);
                } else if (annotationModel.getTempOperationPoint() == 25) {
                    drawHandle(noteBoundary.right, noteBoundary.centerY(), listOperationPoints, this.handleRadius, pageScale, matrix, canvas);
                }

            }
        }
    }

    // 绘制标注的摘要框
    private void drawNoteBoundary(Canvas canvas, AnnotationModel annotationModel) {
        int pageIndex = annotationModel.getPage();
        float pageScale = this.viewCore.getPageScale2(pageIndex);
        float penWidth = annotationModel.getWidth() * pageScale;
        Matrix matrix = this.viewCore.getPageMatrix(pageIndex);
        this.fillPaint.setStrokeWidth(penWidth);
        this.fillPaint.setStyle(Paint.Style.STROKE);
        // getTemNoteBoundary() must be non-null here, because its fields are read directly.
        OFDRectF noteBoundary = annotationModel.getTemNoteBoundary();
        RectF boundary = new RectF(noteBoundary.left, noteBoundary.top, noteBoundary.right, noteBoundary.bottom);
        // Mode 48 draws only a left bracket with corners cut by 2 page units, instead of a full
        // rectangle.
        if (annotationModel.getMode() == 48) {
            Path notePath = new Path();
            notePath.moveTo(boundary.left + 2, boundary.top);
            notePath.lineTo(boundary.left, boundary.top + 2);
            notePath.lineTo(boundary.left, boundary.bottom - 2);
            notePath.lineTo(boundary.left + 2, boundary.bottom);
            notePath.transform(matrix);
            canvas.drawPath(notePath, this.fillPaint);
        } else {
            Path notePath = new Path();
            notePath.addRect(boundary, Path.Direction.CW);
            notePath.transform(matrix);
            canvas.drawPath(notePath, this.fillPaint);
        }

        // 画连接线
        PointF keyPoint = annotationModel.getKeyPoint();
        if (keyPoint != null) {
            Path linePath = new Path();
            // The leader line starts at the middle of the box's left edge.
            linePath.moveTo(boundary.left, boundary.centerY());
            linePath.lineTo(keyPoint.x, keyPoint.y);
            linePath.transform(matrix);
            canvas.drawPath(linePath, this.fillPaint);
        }
    }

    private void drawDarkenRects(Canvas canvas, List<RectF> rectFs, int page, Paint sPaint, String color) {
        for (int i = 0; i < rectFs.size(); i++) {
            RectF highlightBoundingBox = rectFs.get(i);
            Path path = new Path();
            path.addRect(highlightBoundingBox, Path.Direction.CW);
            path.transform(this.viewCore.getPageMatrix(page));
            sPaint.setColor(Color.parseColor(color));
            // DARKEN keeps the darker of the two colours, so text under the rect is not covered.
            sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            canvas.drawPath(path, sPaint);
        }

    }

    private void drawHighlightRects(Canvas canvas, List<OFDRectF> ofdRects, int page, Paint sPaint, int color) {
        for (int i = 0; i < ofdRects.size(); i++) {
            RectF sBoundaryParm = OfdUtils.toPageRect(
                    OfdUtils.toRectF(ofdRects.get(i)),
                    viewCore, page
            );
            //正向高亮背景
            float offset = 1;
            // The rect is grown by 1 page unit on each side before the page matrix is applied.
            RectF bkParams = new RectF(
                    sBoundaryParm.left - offset,
                    sBoundaryParm.top - offset,
                    sBoundaryParm.right + offset,
                    sBoundaryParm.bottom + offset);
            Path subtractPath = new Path();
            subtractPath.addRoundRect(
                    new RectF(bkParams.left, bkParams.top, bkParams.right, bkParams.bottom),
                    0.5f, 0.5f, Path.Direction.CW);
            subtractPath.transform(viewCore.getPageMatrix(page));
            // From Android P on, the highlight uses DARKEN blending so the text stays visible
            // under it. Older versions instead draw the colour at alpha 0x7f, about half opacity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                sPaint.setColor(color);
                sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            } else {
                int mColor = Color.argb(0x7f, Color.red(color), Color.green(color), Color.blue(color));
                sPaint.setColor(mColor);
            }

            canvas.drawPath(subtractPath, sPaint);
        }

    }

    // 计算操作控制点范围
    private void fillHandleRects(AnnotationModel annotationModel, Path operateArea) {
        RectF rectF = new RectF();
        operateArea.computeBounds(rectF, true);
        float width = rectF.width();
        float height = rectF.height();
        List<RectF> listOperationPoints = annotationModel.getListOperationPoints();
        listOperationPoints.clear();

        // i is the column (x) and j is the row (y). The centre cell is skipped, so eight entries
        // are added, and only the bottom-right one (the last, index 7) is non-null.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float y = rectF.top + j * height / 2f;
                float x = rectF.left + i * width / 2f;
                if (i == 1 && j == 1) {
                    continue;
                }

                if (i == 2 && j == 2) {
                    // 右下脚圆形控制点
                    RectF handle = new RectF(x - 5 * this.handleRadius, y - 5 * this.handleRadius,
                            x + 5 * this.handleRadius, y + 5 * this.handleRadius);
                    Path handlePath = new Path();
                    handlePath.addRect(handle, Path.Direction.CCW);
                    Matrix matrix2 = new Matrix();
                    matrix2.setRotate((float) Math.toDegrees(viewCore.getAnnotationModel().getTheta()),
                            viewCore.getAnnotationModel().getRotateCenterX(),
                            viewCore.getAnnotationModel().getRotateCenterY());
                    handlePath.transform(matrix2);
                    handlePath.computeBounds(handle, true);

                    listOperationPoints.add(handle);
                    continue;
                }

                listOperationPoints.add(null);
            }
        }
    }

    private void drawBitmapHandle(Canvas canvas, float x, float y, AnnotationModel annotationModel,
                                  List<RectF> listOperationPoints, Bitmap bitmap) {
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setColor(Color.WHITE);
        // A white disc of diameter arrowWidth sits behind the icon.
        canvas.drawCircle(x, y, arrowWidth / 2, boxPaint);
        //绘制图标
        RectF dstRectF = new RectF(x - handleSize / 2, y - handleSize / 2,
                x + handleSize / 2, y + handleSize / 2);
        // The bitmapSrcRect part of the bitmap is scaled into a handleSize square centred on (x,
        // y).
        canvas.drawBitmap(bitmap, bitmapSrcRect, dstRectF, null);

        //旋转处理
        RectF handleRect = new RectF(dstRectF);
        Path handlePath = new Path();
        handlePath.addRect(handleRect, Path.Direction.CCW);
        Matrix matrix2 = new Matrix();
        matrix2.setRotate((float) Math.toDegrees(annotationModel.getTheta()),
                annotationModel.getRotateCenterX(), annotationModel.getRotateCenterY());
        handlePath.transform(matrix2);
        // Only the hit rect follows the rotation. The icon itself is drawn unrotated at (x, y).
        handlePath.computeBounds(handleRect, true);
        listOperationPoints.add(handleRect);
    }

    private void prepareSignPicture(AnnotationModel annotationModel) {
        int mode = annotationModel.getMode();
        // The picture is saved only for re-signing modes, mode 26 while text is being selected, or
        // modes 7 and 34 when the view is editable. It is also saved only for the Image and
        // ImageWithoutTime sign types, and only if the bitmap is not recycled.
        boolean bMaster = viewCore.isSelectingText() && mode == 26;
        boolean bResign = mode == 27 || mode == 33 ||
                mode == 38 || mode == 39;
        boolean bEditable = viewCore.isEditable() &&
                (mode == 7 || mode == 34);
        if (bResign || bMaster || bEditable) {
            if ("Image".equals(annotationModel.getSignType(viewCore.getUserID()))
                    || "ImageWithoutTime".equals(annotationModel.getSignType(viewCore.getUserID()))) {
                Bitmap bmp = annotationModel.getSignPic();
                if (bmp != null && !bmp.isRecycled()) {
                    // 保存印章图片
                    String signPicDir = viewCore.getContext()
                            .getApplicationContext()
                            .getExternalCacheDir()
                            .getAbsolutePath() + "/signPic/";
                    // A random UUID file name keeps each save from overwriting an earlier picture
                    // in the same cache folder.
                    String signPicName =
                            signPicDir + UUID.randomUUID().toString() + ".png";
                    String path = OfdUtils.writeImageFile(signPicName, bmp);
                    // Nothing changes on the model unless the file was actually written.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        long pictureId = viewCore.addResource2(annotationModel.getDocIndex(), path);
                        // An id of 0 marks an annotation not yet stored, so there is nothing to
                        // delete.
                        if (annotationModel.getId() != 0) {
                            // 删除原有的签名标注
                            viewCore.recordAnnotDelete(annotationModel.getPage(), annotationModel.getId());
                        }
                        annotationModel.setSignResId(viewCore.getUserID(), pictureId);
                        // The mask is reset so the new picture is used as it is.
                        annotationModel.setImageMask(0);
                    }
                }
            }
        }
    }

    private void drawRotatedHandle(Canvas canvas,
                                   float handleX,
                                   float handleY,
                                   AnnotationModel annotationModel,
                                   List<RectF> listOperationPoints,
                                   int pointIndex) {
        // The selection dot is drawn only for the handle whose index matches the active operation
        // point.
        if (pointIndex == annotationModel.getTempOperationPoint()) {
            fillPaint.setStrokeWidth(0);
            canvas.drawCircle(handleX, handleY, pointRadius, fillPaint);
        }

        RectF handleRect = new RectF(handleX - handleSize / 2, handleY - handleSize / 2, handleX + handleSize / 2, handleY + handleSize / 2);
        Path handlePath = new Path();
        handlePath.addRect(handleRect, Path.Direction.CCW);
        Matrix matrix2 = new Matrix();
        // This rotates about the temporary rotate centre, while drawBitmapHandle and
        // fillHandleRects use the committed one.
        matrix2 . setRotate((float) Math.toDegrees(annotationModel.getTheta()),
                annotationModel.getTempRotateCenterX(),
                annotationModel.getTempRotateCenterY());
        handlePath.transform(matrix2);
        handlePath.computeBounds(handleRect, true);
        listOperationPoints.add(handleRect);
    }

    private Paint boxPaint;

    // 文字下划线
    private void drawTextUnderline(Canvas canvas, AnnotationModel annotationModel) {
        Object[] pair = OfdUtils.getMarkupPaintParams(viewCore, annotPaint, annotationModel);
        Paint paint = (Paint) pair[0];
        int page = (int) pair[2];

        List<OFDText> ofdTexts = annotationModel.getOfdTexts();
        if (ofdTexts == null) {
            return;
        }
        // All segments go into one path, which is transformed and drawn once.
        Path path = new Path();
        PageWH pageWH = viewCore.getPageInfoMap().get(page);
        int rotation = 0;
        if (pageWH != null) {
            rotation = pageWH.getRotate();
        }

        for (int i = 0; i < ofdTexts.size(); i++) {
            OFDText ofdText = ofdTexts.get(i);
            OFDRectF ofdRectF = new OFDRectF(ofdText.getBoundary());
            // The text box is widened by 0.5 page units on each side so the line clears the
            // glyphs.
            ofdRectF.left = ofdRectF.left - 0.5f;
            ofdRectF.top = ofdRectF.top - 0.5f;
            ofdRectF.right = ofdRectF.right + 0.5f;
            ofdRectF.bottom = ofdRectF.bottom + 0.5f;

            float startX = ofdRectF.left;
            float startY = ofdRectF.bottom;
            float endX = ofdRectF.right;
            float endY = ofdRectF.bottom;

            // Negative page rotations are folded into 0-359, so -90 is handled as 270. Any value
            // other than 90, 180 or 270 falls back to a bottom-edge line.
            if (rotation < 0) {
                rotation += 360;
            }
            rotation = rotation % 360;
            // At 90 the underline runs down the left edge, at 180 along the top, at 270 down the
            // right edge, and at 0 along the bottom.
            if (rotation == 90) {
                startX = ofdRectF.left; // 有旋转角度的 起点位于左上角
                startY = ofdRectF.top;
                endX = ofdRectF.left;
                endY = ofdRectF.bottom;
            } else if (rotation == 180) {
                // 起点位于左上角
                startX = ofdRectF.left;
                startY = ofdRectF.top;
                endX = ofdRectF.right;
                endY = ofdRectF.top;
            } else if (rotation == 270) {
                // 起点位于右上角
                startX = ofdRectF.right;
                startY = ofdRectF.top;
                endX = ofdRectF.right;
                endY = ofdRectF.bottom;
            }
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
        }
        path.transform(viewCore.getPageMatrix(page));
        canvas.drawPath(path, paint);
    }

    private void drawWavyUnderline(Canvas canvas, AnnotationModel annotationModel) {
        Object[] pair = OfdUtils.getMarkupPaintParams(viewCore, annotPaint, annotationModel);
        Paint paint = (Paint) pair[0];
        int page = (int) pair[2];

        List<OFDText> ofdTexts = annotationModel.getOfdTexts();
        if (ofdTexts == null) {
            return;
        }
        Path path = new Path();
        PageWH pageWH = viewCore.getPageInfoMap().get(page);
        int rotation = 0;
        if (pageWH != null) {
            rotation = pageWH.getRotate();
        }

        for (OFDText ofdText : ofdTexts) {
            OFDRectF ofdRectF = new OFDRectF(ofdText.getBoundary());
            // s starts at 0 and is raised before the test, so the first segment bends upward
            // (odd).
            int s = 0;

            if (rotation < 0) {
                rotation += 360;
            }
            rotation = rotation % 360;

            // 以左下角为起始点绘制波浪形下划线
            float startX = ofdRectF.left - 0.5f;
            float startY = ofdRectF.bottom + 0.5f;

            if (rotation == 90) {
                // 有旋转角度的 起点位于左上角
                startX = ofdRectF.left - 0.5f;
                startY = ofdRectF.top - 0.5f;
            } else if (rotation == 180) {
                // 位于左上角
                startX = ofdRectF.left - 0.5f;
                startY = ofdRectF.top - 0.5f;
            } else if (rotation == 270) {
                // 位于右上角
                startX = ofdRectF.right + 0.5f;
                startY = ofdRectF.top - 0.5f;
            }
            path.moveTo(startX, startY);
            // For 90 and 270 the wave runs along y and bulges along x.
            if (rotation == 90 || rotation == 270) {
                // Each step is 2 page units, with the control point offset by 1 on alternate
                // sides. A width of 10 gives i = 0, 2, ..., 10, so six segments end 10 units from
                // the start. The first, at i = 0, has zero length.
                for (int i = 0; i < ofdRectF.height() + 2; i = i + 2) {
                    s += 1;
                    if (s % 2 == 0) {
                        path.quadTo(startX - 1, startY + i - 1, startX, startY + i);
                    } else {
                        path.quadTo(startX + 1, startY + i - 1, startX, startY + i);
                    }
                }
            } else {
                for (int i = 0; i < ofdRectF.width() + 2; i = i + 2) {
                    s += 1;
                    if (s % 2 == 0) {
                        // 波下
                        path.quadTo(startX + i - 1, startY + 1, startX + i, startY);
                    } else {
                        // 波上
                        path.quadTo(startX + i - 1, startY - 1, startX + i, startY);
                    }
                }
            }
        }
        path.transform(viewCore.getPageMatrix(page));
        canvas.drawPath(path, paint);
    }

    private void drawArrowByType(Canvas canvas, AnnotationModel annotationModel) {
        int arrowType = annotationModel.getArrowType();
        // Type 0 and any unknown value draw the default arrow line.
        switch (arrowType) {
            case 2:
                drawReverseArrow(canvas, annotationModel);
                return;
            case 1:
                drawArrowLine(canvas, false, annotationModel);
                return;
            case 3:
                drawOpenArrow(canvas, annotationModel);
                return;
            case 5:
                // Types 4 and 5 draw the same double arrow, differing only in the flag.
                drawDoubleArrow(canvas, false, annotationModel);
                return;
            case 4:
                drawDoubleArrow(canvas, true, annotationModel);
                return;
            case 0:
            default:
                drawArrowLine(canvas, true, annotationModel);
        }
    }

    // 文本框
    private void drawNoteBox(Canvas canvas, AnnotationModel annotationModel) {
        // The transformed bounds of the note box are filled, so the box is drawn axis-aligned in
        // screen space.
        RectF rectF = new RectF();
        Path boundary = new Path();
        OFDRectF noteBoundary = annotationModel.getTemNoteBoundary();

        boundary.addRect(noteBoundary.left, noteBoundary.top, noteBoundary.right, noteBoundary.bottom, Path.Direction.CCW);
        Matrix matrix = viewCore.getPageMatrix(annotationModel.getPage());
        boundary.transform(matrix);
        boundary.computeBounds(rectF, true);
        fillPaint.setStrokeWidth(0);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(rectF, fillPaint);

        float width = rectF.width();
        float height = rectF.height();
        int flag = 0;
        List<RectF> listOperationPoints = annotationModel.getTempListOperationPoints();
        listOperationPoints.clear();

        // Here i walks rows and j walks columns, which is the reverse of fillHandleRects. Both
        // still produce rows top to bottom and columns left to right.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float y = rectF.top + i * height / 2f;
                float x = rectF.left + j * width / 2f;

                if (i == 1 && j == 1) {
                    continue;
                }

                // Edge midpoints get null slots. Only the four corners get a hit rect, so with the
                // centre skipped the corners sit at indices 0, 2, 5 and 7.
                if (i == 0 && j == 1 || i == 1 && j == 0 || i == 1 && j == 2 || i == 2 && j == 1) {
                    listOperationPoints.add(null);
                } else {
                    // flag counts every non-centre cell, null or not. The highlighted corner is
                    // therefore chosen by that same 0-7 index.
                    if (flag == annotationModel.getTempOperationPoint()) {
                        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        fillPaint.setStrokeWidth(0);
                        canvas.drawCircle(x, y, pointRadius, fillPaint);
                    }

                    // 控制点上下左右放大五倍，构成一个操作范围
                    RectF rectF2 = new RectF(x - 5 * handleRadius, y - 5 * handleRadius, x + 5 * handleRadius, y + 5 * handleRadius);
                    Path operatePath = new Path();
                    operatePath.addRect(rectF2, Path.Direction.CCW);
                    operatePath.computeBounds(rectF2, true);
                    listOperationPoints.add(rectF2);
                }
                flag++;
            }
        }

        float penWidth = annotationModel.getWidth() * viewCore.getPageScale2(annotationModel.getPage());
        fillPaint.setStrokeWidth(penWidth);
        fillPaint.setStyle(Paint.Style.STROKE);
        PointF tempNoteBoxCenter = annotationModel.getTempNoteBoxCenter();
        PointF tempNoteBoxStart = annotationModel.getTempNoteBoxStart();
        Path path=new Path();
        // The leader runs from the anchor point to the box centre and then to the box start. All
        // three points are in page space, transformed together.
        path.moveTo(annotationModel.getTemPointX(), annotationModel.getTemPointY());
        path.lineTo(tempNoteBoxCenter.x, tempNoteBoxCenter.y);
        path.lineTo(tempNoteBoxStart.x, tempNoteBoxStart.y);
        path.transform(matrix);
        canvas.drawPath(path, fillPaint);
    }
}
