package com.dorvador.ofdview.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.models.RotateDegreeModel;
import com.dorvador.ofdview.models.SearchText;
import com.dorvador.ofdview.models.Underline;
import com.dorvador.ofdview.tools.OfdUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnnotationDrawer {
    private static final int MODE_NONE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_DONE = 2;
    private static final float DEFAULT_SIZE = 200.0F;

    private final String annotationTag;
    private Path magnifierPath;
    private OFDViewCore viewCore;
    private Bitmap deleteBitmap;
    private Bitmap bottomLeftPointBitmap;
    private Bitmap moveBitmap;
    private Bitmap annotationRotateIcon;
    private Bitmap copyBitmap;
    private float handleRadius;
    private float arrowWidth;
    private float pointRadius;
    private float handleGap;
    private float bottomGap;
    private Paint borderPaint;
    private Paint arcPaint;
    private Paint annotPaint;
    private Paint highlightPaint2;
    private Paint fillPaint;
    private Paint highlightPaint;

    private void drawDiagonalLine(Canvas canvas, AnnotationModel model) {
        Object[] prepared = OfdUtils.preparePaintForModel(viewCore, annotPaint, model);
        Paint paint = (Paint) prepared[0];
        OFDRectF boundModel = (OFDRectF) prepared[1];
        int page = (int) prepared[2];
        RectF bound = OfdUtils.toRectF(boundModel);
        Path path = new Path();
        // The line runs from the boundary's top-left to its bottom-right corner in page units
        // before being mapped to the view.
        path.moveTo(bound.left, bound.top);
        path.lineTo(bound.right, bound.bottom);
        path.transform(viewCore.getPageMatrix(page));
        canvas.drawPath(path, paint);
    }

    private void drawEndPoints(Canvas canvas, AnnotationModel model, Matrix matrix) {
        float[] originalPageSize = viewCore.getMapPagesWH().get(model.getPage());
        float[] pageSize = viewCore.getMapOptimalPagesWH().get(model.getPage());
        // A missing size in either map returns before the shared list is cleared, so the previous
        // handles stay in place.
        if (pageSize == null || originalPageSize == null) {
            return;
        }
        float scale = viewCore.getNormalizedScale(pageSize[0]) / originalPageSize[0];
        Paint endPointPaint = new Paint();
        float strokeWidth = getBoxStrokeWidth();
        endPointPaint.setStrokeWidth(strokeWidth);
        endPointPaint.setColor(Color.RED);
        endPointPaint.setStyle(Paint.Style.STROKE);
        endPointPaint.setAntiAlias(true);

        List<RectF> listOperationPoints = viewCore.getAnnotationModel().getListOperationPoints();
        listOperationPoints.clear();
        // Eight null slots come first, so the two endpoint hit areas sit at indexes 8 and 9 of the
        // shared list.
        for (int i = 0; i < 8; i++) {
            listOperationPoints.add(null);
        }
        OFDRectF boundary = model.getBoundary();

        // The circle is built in page units and only then mapped through matrix, so the radius is
        // divided by scale. The hit area is then padded by 3 * handleRadius on each side in view
        // pixels.
        Path endPoint1Path = new Path();
        // 小红圈标识
        endPoint1Path.addCircle(boundary.left, boundary.top, handleRadius / scale, Path.Direction.CW);
        endPoint1Path.transform(matrix);
        canvas.drawPath(endPoint1Path, endPointPaint);
        RectF endPoint1 = new RectF();
        endPoint1Path.computeBounds(endPoint1, true);
        listOperationPoints.add(new RectF(endPoint1.left - 3*handleRadius, endPoint1.top - 3*handleRadius, endPoint1.right + 3*handleRadius, endPoint1.bottom + 3*handleRadius));

        Path endPoint2Path = new Path();
        endPoint2Path.addCircle(boundary.right, boundary.bottom, handleRadius / scale, Path.Direction.CW);
        endPoint2Path.transform(matrix);
        canvas.drawPath(endPoint2Path, endPointPaint);
        RectF endPoint2 = new RectF();
        endPoint2Path.computeBounds(endPoint2, true);
        listOperationPoints.add(new RectF(endPoint2.left - 3*handleRadius, endPoint2.top - 3*handleRadius, endPoint2.right + 3*handleRadius, endPoint2.bottom + 3*handleRadius));
    }

    private void drawNoteBoxWithLeader(Canvas canvas, AnnotationModel model) {
        // Only models flagged isNoSave are drawn here; all others return at once.
        if(!model.isNoSave()) {
            return;
        }
        Object[] prepared = OfdUtils.preparePaintForModel(viewCore, annotPaint, model);
        Paint paint = (Paint) prepared[0];
        int page = (Integer) prepared[2];
        OFDRectF boundModel = model.getNoteBoundary();
        if (boundModel == null) {
            return;
        }
        // 绘制批注框
        Path path = new Path();
        // The rect is inset by half the line width so the stroke stays inside the note boundary. A
        // width of 4 insets each edge by 2.
        float width = model.getWidth() / 2;
        path.addRect(new RectF(boundModel.left + width, boundModel.top + width, boundModel.right - width, boundModel.bottom - width), Path.Direction.CW);

        // 引线：直线加三角形
        // 直线：Pointf start, Pointf center
        PointF start = model.getNoteBoxStart();
        PointF center = model.getNoteBoxCenter();
        // 终点三角形：尖角加两侧的点
        PointF end = new PointF(model.getPointX(), model.getPointY()); // 尖角
        PointF triPointf1 = model.getNoteTriPointf1();
        PointF triPointf2 = model.getNoteTriPointf2();

        // The leader is drawn only when all four points exist; the box is drawn regardless.
        if (start != null && center != null && triPointf1 != null && triPointf2 != null) {
            path.moveTo(start.x, start.y);
            path.lineTo(center.x, center.y);
            path.lineTo(end.x, end.y);

            // The second moveTo starts the triangle as its own subpath, so it is not joined to the
            // leader line.
            path.moveTo(triPointf1.x, triPointf1.y);
            path.lineTo(end.x, end.y);
            path.lineTo(triPointf2.x, triPointf2.y);
        }

        path.transform(viewCore.getPageMatrix(page));
        canvas.drawPath(path, paint);
    }

    protected void drawSearchHighlights(Canvas canvas, SearchText searchText) {
        final Paint highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.FILL);

        List<OFDRectF> rects = searchText.getRects();
        int page = searchText.getPage();
        // One project value switches to layered drawing, which receives the selection state
        // itself. Otherwise the colour is chosen by selection.
        if ("钉钉".equals(viewCore.getProject())) {
            drawLayeredSearchRects(canvas, searchText.isSelected(), rects, page, highlightPaint);
        } else {
            if (searchText.isSelected()) {
                drawHighlightRects(canvas, rects, page, highlightPaint, viewCore.getSearchSelectColor());

            } else {
                drawHighlightRects(canvas, rects, page, highlightPaint, viewCore.getSearchNormalColor());
            }
        }
    }

    public void drawOperateBounds(AnnotationModel model) {
        if (model == null) return;
        if (!model.isDrawOperate()) return;
        int mode = model.getMode();
        // Modes 50 and 51 never get an operate view laid out.
        if (mode == 51 || mode == 50) {
            return;
        }

        Object[] dashInfo = OfdUtils.getDashInfo(viewCore, model, false);
        if (dashInfo == null) return;

        OFDRectF bound = (OFDRectF) dashInfo[0];
        if (bound == null) return;

        int page = model.getPage();
        int orientation = (int) dashInfo[1];
        Path path = new Path();
        path.addRect(bound.left, bound.top, bound.right, bound.bottom, Path.Direction.CW);
        path.transform(viewCore.getPageMatrix(page));

        OFDRectF operateRectF;
        // Orientation 144 pads by handleRadius only, 128 pads 80 px above and below only, and 288
        // uses the exact transformed bounds.
        if (orientation == 144) {
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);
            rectF = new RectF(rectF.left - handleRadius, rectF.top - handleRadius, rectF.right + handleRadius, rectF.bottom + handleRadius);
            operateRectF = new OFDRectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
        } else if (orientation == 128) {
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);
            rectF = new RectF(rectF.left, rectF.top - 80.0f, rectF.right, rectF.bottom + 80.0f);
            operateRectF = new OFDRectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
        } else if (orientation == 288) {
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);
            operateRectF = new OFDRectF(rectF);
        } else {
            // 获取绘制路径形成的矩形区域
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);

            // For mode 39 in UI mode 2, the box is grown around its centre to at least arrowHeight
            // tall and arrowWidth wide. With height 6 and arrowHeight 20, top becomes centreY - 10
            // and bottom becomes top + 20.
            if (viewCore.getOperateUIMode() == 2 && model.getMode() == 39) {
                float arrowHeight = arrowWidth;
                if (OfdUtils.needsDoubleArrowWidth(viewCore, model, orientation)) {
                    arrowHeight = 2 * arrowWidth;
                }
                // 高度过小时扩展区域
                if (rectF.height() < arrowHeight) {
                    rectF.top = rectF.centerY() - arrowHeight / 2;
                    rectF.bottom = rectF.top + arrowHeight;
                }
                // 宽度过小时扩展区域
                if (rectF.width() < arrowWidth) {
                    rectF.left = rectF.centerX() - arrowWidth / 2;
                    rectF.right = rectF.left + arrowWidth;
                }
            }

            float paintWidth = getBoxStrokeWidth();
            // The box is inset by half the stroke, pushed out 8 px, and then pushed out by
            // handleRadius. With stroke 4, handleRadius 10 and left 100, left becomes 100 + 2 - 8
            // - 10 = 84.
            rectF.set(rectF.left + paintWidth / 2 - 8, rectF.top + paintWidth / 2 - 8, rectF.right - paintWidth / 2 + 8, rectF.bottom - paintWidth / 2 + 8);

            rectF = new RectF(rectF.left - handleRadius, rectF.top - handleRadius, rectF.right + handleRadius, rectF.bottom + handleRadius);
            operateRectF = new OFDRectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
        }

        if (viewCore.isPageLoaded(model.getMode())) {
            View operateView = model.getView();
            // Orientation 48 lays out against the bounds turned by the model's theta, and 128
            // against the text bounds rather than operateRectF. Every other orientation uses
            // operateRectF.
            if (orientation == 48) {
                layoutOperateView(operateView, OfdUtils.rotateRectBounds(operateRectF, model.getTheta()), model, 1);
            } else if (orientation == 128) {
                layoutOperateView(operateView, getTextsBounds(model.getOfdTexts(), model.getPage()), model, 0);
            } else {
                layoutOperateView(operateView, operateRectF, model, 2);
            }
        }

    }


    public void drawPagePart(Canvas canvas, PagePart pagePart) {
        OFDRectF rect = pagePart.getPageRelativeBounds();
        Bitmap partBitmap = pagePart.getContentBitmap();
        if (partBitmap == null || partBitmap.isRecycled()) {
            return;
        }

        float xOffset = viewCore.getPageAnnotScale(pagePart.getPage(), false);
        float yOffset = viewCore.getPageAnnotScale(pagePart.getPage(), true);
        // The named offsets are passed crosswise: yOffset is the horizontal shift and xOffset the
        // vertical one. The culling test and the undo below use the same pairing.
        canvas.translate(yOffset, xOffset);
        Rect bitmapRect = new Rect(0, 0, partBitmap.getWidth(), partBitmap.getHeight());
        float[] pageSizeArray = viewCore.getMapOptimalPagesWH().get(pagePart.getPage());
        if (pageSizeArray == null) return;

        // 绘制图片
        float offsetX = rect.left * pageSizeArray[0];
        float offsetY = rect.top * pageSizeArray[1];
        float width = rect.width() * pageSizeArray[0];
        float height = rect.height() * pageSizeArray[1];
        RectF targetRect = new RectF(offsetX, offsetY, offsetX + width, offsetY + height);
        // A part lying fully outside the canvas, once the translation is added, is skipped, and
        // the translation is undone before returning.
        if (targetRect.left + yOffset >= canvas.getWidth() || targetRect.right + yOffset <= 0 || targetRect.top + xOffset >= canvas.getHeight() || targetRect.bottom + xOffset <= 0) {
            canvas.translate(-yOffset, -xOffset);  // 图片超出画布，不绘制
            return;
        }
        if (!partBitmap.isRecycled()) {
            canvas.drawBitmap(partBitmap, bitmapRect, targetRect, null);
        }
        canvas.translate(-yOffset, -xOffset);
    }

    public void drawPagePartWithPaint(Canvas canvas, PagePart pagePart, Paint paint) {
        OFDRectF rect = pagePart.getPageRelativeBounds();
        Bitmap partBitmap = pagePart.getContentBitmap();
        if (partBitmap == null || partBitmap.isRecycled()) {
            return;
        }
        float xOffset;
        float yOffset;
        // In fit-width mode the vertical shift comes from getPageTextHeight. Otherwise the page's
        // left offset is added to the horizontal shift.
        if (viewCore.isFitWidth()) {
            xOffset = viewCore.getPageAnnotScale(pagePart.getPage(), true);
            yOffset = viewCore.getPageTextHeight(pagePart.getPage());
        } else {
            yOffset = viewCore.getPageAnnotScale(pagePart.getPage(), false);
            xOffset = viewCore.getPageLeftOffset(pagePart.getPage()) + viewCore.getPageAnnotScale(pagePart.getPage(), true);
        }
        canvas.translate(xOffset, yOffset);
        Rect bitmapRect = new Rect(0, 0, partBitmap.getWidth(), partBitmap.getHeight());
        float[] pageSizeArray = viewCore.getMapOptimalPagesWH().get(pagePart.getPage());
        if (pageSizeArray == null) return;

        // 绘制图片
        float offsetX = viewCore.getNormalizedScale(rect.left * pageSizeArray[0]);
        float offsetY = viewCore.getNormalizedScale(rect.top * pageSizeArray[1]);
        float width = viewCore.getNormalizedScale(rect.width() * pageSizeArray[0]);
        float height = viewCore.getNormalizedScale(rect.height() * pageSizeArray[1]);
        RectF targetRect = new RectF(offsetX, offsetY, offsetX + width, offsetY + height);

        float totalXOffset = viewCore.getCurrentXOffset()  + xOffset;
        float totalYOffset = viewCore.getCurrentYOffset() + yOffset;
        if (targetRect.left + totalXOffset >= viewCore.getContentRect().width()
                || targetRect.right + totalXOffset <= 0
                || targetRect.top + totalYOffset >= viewCore.getContentRect().height()
                || targetRect.bottom + totalYOffset <= 0) {
            canvas.translate(-xOffset, -yOffset);  // 局部图片不在显示区域中，不绘制
            return;
        }
        if (!partBitmap.isRecycled()) {
            canvas.drawBitmap(partBitmap, bitmapRect, targetRect, paint);
        }
        canvas.translate(-xOffset, -yOffset);
    }

    public void drawUnderline(Canvas canvas, Underline underline) {
        // A null underline draws nothing.
        if (underline != null) {
            Path path = new Path();
            for (int i = 0; i < underline.getRows().size(); i++) {
                Underline.Row row = underline.getRows().get(i);
                float x = row.getX();
                float y = row.getY();
                float x1 = row.getX1();
                float y1 = row.getY1();
                // Each row is its own moveTo and lineTo pair, so the rows form separate segments
                // rather than one joined line.
                path.moveTo(x, y);
                path.lineTo(x1, y1);
            }

            path.transform(viewCore.getPageMatrix(underline.getPage()));
            // 设置画笔属性
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.0f);
            paint.setColor(Color.BLUE);
            // 绘制下划线
            canvas.drawPath(path, paint);
        }
    }

    public void drawCaretMark(Canvas canvas, AnnotationModel model) {
        Object[] prepared = OfdUtils.preparePaintForModel(viewCore, annotPaint, model);
        Paint paint = (Paint) prepared[0];
        int page = (Integer) prepared[2];
        RectF rectF = OfdUtils.toRectF(model.getBoundary());
        // A boundary with zero width and zero height draws nothing; a zero in only one dimension
        // still draws.
        if (rectF.width() == 0 && rectF.height() == 0) {
            return;
        }

        // Caret符号的点坐标
        Path path = new Path();
        // 起点
        path.moveTo(rectF.left + 1.75f, rectF.top);
        path.lineTo(rectF.left + 1.75f, rectF.bottom - 1.75f);
        // 底部箭头
        path.moveTo(rectF.left + 1.75f - 1.5f, rectF.bottom - 0.5f);
        path.lineTo(rectF.left + 1.75f, rectF.bottom - 1.75f);
        path.lineTo(rectF.left + 1.75f + 1.5f, rectF.bottom - 0.5f);

        path.transform(viewCore.getPageMatrix(model.getPage()));
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制修订链接
     */
    public void drawReviseLinks(Canvas canvas) {
        List<AnnotationModel> linkList = viewCore.getReviseAnnotationList();
        if (linkList != null) {
            for (int i = 0; i < linkList.size(); i++) {
                AnnotationModel annotationModel = linkList.get(i);
                if (annotationModel == null) {
                    continue;
                }
                // Links without a key point, hidden links and links with a note box are skipped.
                if (annotationModel.getKeyPoint() == null || annotationModel.isHide() || annotationModel.getNoteBoundary() != null) {
                    continue;
                }

                int page = annotationModel.getPage();
                float[] pageSizeArray = viewCore.getMapOptimalPagesWH().get(page);
                // A page with no optimal size ends the whole pass, so later links in the list are
                // not drawn either.
                if (pageSizeArray == null) return;
                float xOffset = 0;
                float yOffset = 0;
                if (viewCore.isFitWidth()) {
                    xOffset = viewCore.getPageAnnotScale(page, true);
                    yOffset = viewCore.getNormalizedScale(pageSizeArray[0]);
                } else {
                    xOffset = viewCore.getPageLeftOffset(page) + viewCore.getPageAnnotScale(page, true);
                    yOffset = viewCore.getNormalizedScale(pageSizeArray[0]);
                }
                // Both branches set yOffset to the scaled page width, so xOffset ends as the
                // horizontal shift plus that width.
                xOffset += yOffset;

                int mode = annotationModel.getMode();
                // 判断是否为当前拖拽模型
                boolean isCurrent = annotationModel.equals(viewCore.getConnectAnnotationModel());
                // The key point is copied so the hand-write offset below does not move the model's
                // own point.
                PointF keyPoint = new PointF();
                keyPoint.x = annotationModel.getKeyPoint().x;
                keyPoint.y = annotationModel.getKeyPoint().y;
                // Modes 19, 20 and 22 are drawn as a horizontal line instead of an arrow head.
                if (mode == 19 || mode == 20 || mode == 22) {
                    drawHorizontalLine(canvas, page, pageSizeArray[0], keyPoint, isCurrent);
                } else {
                    if (viewCore.isHandWriteEnabled()) {
                        PageWH pageWH = viewCore.getPageInfoMap().get(page);
                        if (pageWH != null) {
                            // With hand writing on, the point is moved by the content box origin
                            // before it is converted to view coordinates.
                            keyPoint.offset(-pageWH.getContentBox().left, -pageWH.getContentBox().top);
                        }
                    }
                    float[] point = viewCore.getPageCoordinates(page, keyPoint.x, keyPoint.y);
                    if (point != null) {
                        // 箭头占用画布像素
                        int arrowHeight = 15;
                        int arrowWidth = 7;
                        drawArrowHead(canvas, xOffset, point, arrowHeight, arrowWidth, isCurrent);
                    }
                }
            }
        }
    }

    public void drawRotateDial(Canvas canvas, RotateDegreeModel rotateDialModel) {
        float cx = rotateDialModel.getX(); // 中心点的x坐标
        float cy = rotateDialModel.getY(); // 中心点的y坐标

        float dialStrokeWidth = borderPaint.getStrokeWidth(); // 刻表圆环的线宽
        float arcStrokeWidth = arcPaint.getStrokeWidth(); // 圆弧的线宽

        // 用外径=DEFAULT_SIZE / 内径=160 的圆环表示刻度盘
        Path path = new Path();
        path.addCircle(cx, cy, DEFAULT_SIZE, Path.Direction.CW);
        path.addCircle(cx, cy, 160f, Path.Direction.CW);
        canvas.drawPath(path, borderPaint);

        // 画rotateDialModel的角度
        float oval = arcStrokeWidth / 2; // 圆弧的外框内缩一半，否则绘制出的图形会超出边框
        // The arc radius is the outer ring radius plus half the dial stroke minus half the arc
        // stroke. With strokes 4 and 10 that is 200 + 2 - 5 = 197, so the arc's outer edge meets
        // the ring's.
        RectF rect = new RectF(
                cx - DEFAULT_SIZE - dialStrokeWidth / 2 + oval,
                cy - DEFAULT_SIZE - dialStrokeWidth / 2 + oval,
                cx + DEFAULT_SIZE + dialStrokeWidth / 2 - oval,
                cy + DEFAULT_SIZE + dialStrokeWidth / 2 - oval);
        float angle = (float) Math.toDegrees(rotateDialModel.getTheta()); // 转换为角度
        // Starting at -90 degrees puts zero at the top, and a positive theta sweeps clockwise.
        canvas.drawArc(rect, -90, angle, false, arcPaint);

        // 画角度文本
        String degree = (int)angle + "°";
        Paint.FontMetrics fm = highlightPaint2.getFontMetrics();
        float degreeWidth = highlightPaint2.measureText(degree); // 角度文本的宽度
        float degreeHeight = fm.bottom - fm.top; // 角度文本的高度
        // The text is centred horizontally on the dial and shifted down by half the full font
        // height.
        canvas.drawText(degree, cx - degreeWidth / 2, cy + degreeHeight / 2, highlightPaint2);
    }

    protected void drawGraphicUnits(Canvas canvas, HashMap<Integer, ArrayList<GraphicUnit>> graphicUnitMap) {
        // Only visible pages are drawn, and pages without units are skipped.
        for (Integer page : viewCore.getVisiblePages()) {
            List<GraphicUnit> graphicUnitList = graphicUnitMap.get(page);
            if (graphicUnitList == null) {
                continue;
            }
            for (GraphicUnit graphicUnit : graphicUnitList) {
                // The shared paint is reset for every unit, so settings from the previous call do
                // not carry over.
                highlightPaint.reset();
                highlightPaint.setStyle(Paint.Style.FILL);
                List<RectF> highlightRects = new ArrayList<>();
                highlightRects.add(OfdUtils.toRectF(graphicUnit.getBoundary()));
                // From Android 9 the opaque colour is used; older versions get the same red with a
                // 6E alpha.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.PIE) {
                    drawDarkenRects(canvas, highlightRects, page, highlightPaint, "#FF1414");
                } else {
                    drawDarkenRects(canvas, highlightRects, page, highlightPaint, "#6EFF1414");
                }
            }
        }
    }


    //=================================   Operate   =====================================================

    public void drawOperate(Canvas canvas, AnnotationModel model) {
        if (model == null) return;
        int operateUIMode = viewCore.getOperateUIMode();
        int mode = model.getMode();
        // UI modes 0 and 3, and modes 10, 11, 38 and 5 in any UI mode, take the dash-bound path.
        // Mode 5 fetches the bound and then draws nothing.
        if (operateUIMode == 0 || operateUIMode == 3 ||
                mode == 10 || mode == 11 || mode == 38 || mode == 5) {
            Object[] dashInfo = OfdUtils.getDashInfo(viewCore, model, true);
            if (dashInfo == null) return;
            OFDRectF bound = (OFDRectF) dashInfo[0];
            if (bound == null) return;
            int orientation = (int) dashInfo[1];
            // This uses the temp page, while drawOperateBounds uses getPage.
            int page = model.getTempPage();
            if (mode == 10 || mode == 11) {
                drawCornerHandles(canvas, model, bound);
            } else if (mode == 46 || mode == 47) {
                drawLineAnnotation(canvas, model);
            } else if (mode == 48) {
                drawCalloutAnnotation(canvas, model);
            } else if (mode == 49) {
                drawNoteBox(canvas, model);
            } else if (mode != 5) {
                if (mode == 38) {
                    drawOperateArea(canvas, model);
                } else {
                    Path path = new Path();
                    path.addRect(bound.left, bound.top, bound.right, bound.bottom, Path.Direction.CCW);
                    path.transform(viewCore.getPageMatrix(page));
                    drawRotatedOperateFrame(canvas, orientation, path);
                }
            }
        } else if (operateUIMode == 2) {
            drawSelectionFrame(canvas, model);
        }
    }

    /**
     * 旋转画布
     */
    public RectF drawRotatedOperateFrame(Canvas canvas, int orientation, Path path) {
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        // The frame sits 8 px outside the path bounds, and the returned rectangle adds
        // handleRadius more. With bounds 100..200 and handleRadius 10, the frame is 92..208 and
        // the result is 82..218.
        rectF.set(rectF.left - 8, rectF.top - 8, rectF.right + 8, rectF.bottom + 8);
        AnnotationModel model = viewCore.getAnnotationModel();
        // This returns before canvas.save(), so nothing is drawn and no restore is needed on this
        // path.
        if (model == null) {
            return null;
        }
        // 旋转画布
        canvas.save();
        canvas.rotate((float) Math.toDegrees(model.getTempTheta()),
                model.getTempRotateCenterX(), model.getTempRotateCenterY());

        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(0);
        canvas.drawRect(rectF, fillPaint);

        // Handles are rebuilt only for these orientations. For any other value the temp operation
        // point list is left as it was.
        if (orientation == 48 || orientation == 64
                || orientation == 80 || orientation == 112
                || orientation == 96) {
            float rectWidth = rectF.width();
            float rectHeight = rectF.height();

            List<RectF> rectFS = model.getTempListOperationPoints();
            rectFS.clear();
            int index = 0;
            // 获取四个顶点和四个边的中点
            for (int k = 0; k < 3; k++) {
                for (int j = 0; j < 3; j++) {
                    float y = rectF.top + (k * rectHeight) / 2;
                    float x = rectF.left + (j * rectWidth) / 2;
                    if (k == 1 && j == 1) {
                        // 中心点不绘制
                        continue;
                    }
                    // 生成点的矩形
                    if (orientation == 48 || orientation == 80) {
                        // For 48 and 80, only the four corners can be dragged.
                        if ((k == 0 && j == 1) || (k == 1 && j == 0) ||
                                (k == 1 && j == 2) || (k == 2 && j == 1)) {
                            // 上左右下的中点不可拖动
                            rectFS.add(null);
                            index++;
                            continue;
                        }
                    } else if (orientation == 112 || orientation == 96) {
                        // For 112 and 96, only the top and bottom middles are disabled; the left
                        // and right middles stay active.
                        if ((k == 0 && j == 1) || (k == 2 && j == 1)) {
                            // 上下的点不可拖动
                            rectFS.add(null);
                            index++;
                            continue;
                        }
                    }

                    // 操作点绘制实心圆
                    if (index == model.getTempOperationPoint()) {
                        fillPaint.setStrokeWidth(0);
                        canvas.drawCircle(x, y, pointRadius, fillPaint);
                    }
                    // The hit area spans 10 * handleRadius, far larger than the pointRadius dot
                    // that is drawn.
                    RectF pointRect = new RectF(x - 5 * handleRadius, y - 5 * handleRadius, x + 5 * handleRadius, y + 5 * handleRadius);

                    // 旋转生成后的图形
                    Path pointPath = new Path();
                    pointPath.addRect(pointRect, Path.Direction.CCW);
                    Matrix matrix = new Matrix();
                    matrix.setRotate((float) Math.toDegrees(model.getTheta()),
                            model.getTempRotateCenterX(), model.getTempRotateCenterY());
                    pointPath.transform(matrix);
                    // Bounds are taken after rotating the square, giving an axis-aligned hit area
                    // that covers the turned handle in unrotated view coordinates. At a 45 degree
                    // turn the box grows by about 1.41 times.
                    pointPath.computeBounds(pointRect, true);
                    rectFS.add(pointRect);
                    index++;
                }
            }

            // Only orientation 48 gets a rotation handle: a bottomGap square centred above the
            // frame, with its lower edge 20 px over the frame's top.
            if (orientation == 48) {
                // 旋转控制点
                float circleCenterX = rectF.left + rectWidth / 2;
                RectF dotRect = new RectF(
                        circleCenterX - bottomGap / 2, rectF.top - bottomGap - 20,
                        circleCenterX + bottomGap / 2, rectF.top - 20);
                // 绘制实心圆点
                if (model.getTempOperationPoint() == 10) {
                    fillPaint.setStrokeWidth(0);
                    canvas.drawCircle(dotRect.centerX(), dotRect.centerY(), pointRadius, fillPaint);
                }
                // Two nulls fill slots 8 and 9, so the rotation handle lands at index 10, the
                // value checked just above.
                rectFS.add(null);
                rectFS.add(null);
                // 旋转生成后的图形
                Path pointPath = new Path();
                pointPath.addRect(dotRect, Path.Direction.CCW);
                Matrix matrix = new Matrix();
                matrix.setRotate((float) Math.toDegrees(model.getTempTheta()),
                        model.getTempRotateCenterX(), model.getTempRotateCenterY());
                pointPath.transform(matrix);
                pointPath.computeBounds(dotRect, true);
                rectFS.add(dotRect);
            }
        }
        canvas.restore();
        rectF = new RectF(rectF.left - handleRadius, rectF.top - handleRadius,
                rectF.right + handleRadius, rectF.bottom + handleRadius);
        return rectF;
    }

}
