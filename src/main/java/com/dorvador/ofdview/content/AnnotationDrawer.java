/*
 * Renders the annotations of an OFD view onto a Canvas and turns edited annotation models into
 * stored OFDAnnotation records. drawByMode paints an annotation's body, drawOperate and
 * drawOperation paint its editing frame and handles, and drawOperateBounds with layoutOperateView
 * places the floating operate view; all of them map page coordinates to the canvas through
 * viewCore's page matrices. Most handle drawers also refill a model's operation-point list with
 * hit rectangles and pad it with nulls, so each handle keeps a fixed index that is compared with
 * the model's temp operation point or viewCore's operation point. The save path (saveAnnotation
 * and applyEraserAnnotation) writes bitmaps to the cache directory as resources, builds the record
 * through buildAnnotation and hands it to viewCore or its document to add or modify. Shared paints
 * such as fillPaint and boxPaint are restyled by each method right before use, so their style and
 * width depend on which method ran last.
 */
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
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.text.TextUtils;
import com.dorvador.ofdview.document.models.PageWH;
import java.io.File;
import java.util.UUID;
import android.view.View;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.tools.PathUtils;
import java.util.ArrayList;
import java.util.HashMap;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.models.RotateDegreeModel;
import com.dorvador.ofdview.models.SearchText;
import com.dorvador.ofdview.models.Underline;
import android.graphics.PathMeasure;
import android.os.Looper;
import android.widget.FrameLayout;
import android.content.Context;
import com.dorvador.ofdview.models.GuideLine;
import com.dorvador.ofdview.models.MagnifierModel;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.pen.Circle;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.widgets.richtextview.XEditText;
import java.util.Arrays;
import java.util.Map;
import richtext.Line2;
import animation.NoteStroke;

// Draws the handles, outlines, arrows, note boxes and text underlines of an annotation on a canvas.
/**
 * Annotation drawer bound to one OFD view.
 */
// Draws annotation shapes, text highlights, operate handles and measurement labels on a canvas,
// and saves annotation changes.
/**
 * 内容绘制工具
 */
/** 批注 绘制 */
public class AnnotationDrawer {
    /**
     * Holds the same string that saveAnnotation passes literally to DebugLogger.debug after a
     * save.
     */
    private static final String  TAG = "ContentDrawTools";
    /**
     * Compared with viewCore.getOperateUIMode() in drawOperation, where UI mode 0 selects the
     * frame-and-handle branch instead of drawAnnotationBox.
     */
    private static final int MODE_NONE = 0;
    private static final int  STATE_ACTIVE = 0x01;
    private static final int  STATE_DONE = 0x02;
    /**
     * Also compared with the UI mode in drawOperation; UI mode 3 takes the same branch as
     * MODE_NONE.
     */
    private static final int  TOOL_THREE = 0x03;


    /**
     * Outer radius, in canvas pixels, of the ring drawn by drawRotateDial; the inner circle of
     * that ring is fixed at 160.
     */
    private static final float  DEFAULT_SIZE = 200f;
    private final String  annotationTag = "#FF1414";
    private final String  contentTag = "#6EFF1414";
    /**
     * Shared by drawBoundaryHandles, drawBitmapHandle, drawBoundaryBox and drawAnnotationBox; they
     * reset or restyle it before drawing, so no caller may rely on the state another left behind.
     */
    private Paint boxPaint; //矩形边框
    /**
     * Start marker drawn above the first selected text by drawTextBoundaryHandles; copyBitmap is
     * the matching end marker drawn below the last text.
     */
    private Bitmap moveBitmap;
    private Bitmap copyBitmap;
    /**
     * Also sizes bitmapSrcRect, which serves as the source rectangle for every icon drawn by
     * drawBitmapHandle, so every handle icon is sampled over this bitmap's width and height.
     */
    private Bitmap confirmIcon;
    private OFDViewCore viewCore;
    private Paint textPaint;

    private Rect bitmapSrcRect;
    /**
     * Source rectangle for centerIcon, used by drawPointIcon.
     */
    private Rect iconSrcRect;
    private float handleStrokeWidth;
    private float hairlinePx;
    /**
     * Radius of the small handle dot and the unit of the hit areas: hit rects reach 3 or 5 times
     * this value past a handle, and finished frames are padded by it once.
     */
    private float handleRadius;//操作点半径
    /**
     * Lens radius of the magnifier, 65dp in pixels; circlePath is built from it in the
     * constructor.
     */
    private float circleRadius;
    private float handleSize;
    /**
     * Diameter of the white disc behind each bitmap handle, and the minimum frame width (height
     * too, doubled for selectable models) in drawAnnotationBox and drawOperateBounds.
     */
    private float arrowWidth;
    /**
     * Radius of the large translucent disc that marks the handle being dragged, and of the vertex
     * discs in drawMeasureLine.
     */
    private float pointRadius;//选中操作点的半径
    /**
     * Radius of the white disc under each corner dot; at 6dp against handleRadius at 4dp it leaves
     * a white rim around the coloured dot.
     */
    private float handleInnerRadius;
    /**
     * Size of the text selection markers (half each side of the corner, full height) and the extra
     * vertical gap for operate view position 0.
     */
    private float handleGap;
    /**
     * Side length of the rotation icon, which is drawn bottomGap + 20 pixels above the frame;
     * position 1 of computeOperatePosition leaves the same gap.
     */
    private float bottomGap;//旋转按钮的尺寸
    /**
     * Lens clip built once in the constructor with its centre at (circleRadius, circleRadius),
     * i.e. in coordinates whose origin is the lens's top-left corner; drawMagnifier translates the
     * canvas to match before clipping.
     */
    private Path circlePath = new Path();
    /**
     * Reset and refilled on every drawMagnifier call rather than reallocated.
     */
    private Path magnifierPath = new Path();
    /**
     * Shadow colour of the magnifier ring.
     */
    private String drawTag = "#838282";
    /**
     * Passed to OfdUtils.preparePaint by the annotation body drawers, and reconfigured by
     * drawGuideLine through OfdUtils.setupPaint before each of its draws.
     */
    private Paint annotPaint;
    private Bitmap bottomRightPointBitmap;
    private Bitmap bottomLeftPointBitmap;
    /**
     * Top-right icon in drawAnnotationBox, drawn only when the model is savable and not siding.
     */
    private Bitmap bottomIcon;
    /**
     * Loaded from the width-scale drawable and drawn as the right-middle handle in
     * drawAnnotationBox when the model is selectable.
     */
    private Bitmap deleteBitmap;
    private Bitmap centerIcon;
    /**
     * Drawn above the frame's top centre by drawBoundaryBox for mode 48; its hit rect takes list
     * index 10.
     */
    private Bitmap annotationRotateIcon;//旋转按钮
    /**
     * Reset and restyled for every graphic unit in drawGraphicUnits.
     */
    private Paint highlightPaint;
    /**
     * Black 40 px text paint for the degree label of drawRotateDial.
     */
    private Paint highlightPaint2;
    /**
     * Translucent black (#30000000) shared by the dragged-handle discs, operate frames, connector
     * lines and note boxes; its colour is set only in the constructor, while style and stroke
     * width are set by each caller just before drawing.
     */
    private Paint fillPaint; //填充色画笔
    /**
     * Draws the two circles that form the dial ring of drawRotateDial.
     */
    private Paint borderPaint;
    /**
     * 40 px stroke for the angle arc of drawRotateDial; its width also fixes how far that arc's
     * oval is pulled in.
     */
    private Paint arcPaint;
    /**
     * Grey ring with a drop shadow drawn around the magnifier lens.
     */
    private Paint magnifierRingPaint;


    /**
     * Loads every handle bitmap and converts every dp size once, so the drawer needs a viewCore
     * whose context can resolve resources; the two text markers use BitmapFactory.decodeResource
     * and the rest OfdUtils.loadDrawableAsBitmap.
     */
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

        // Both source rectangles read bitmap sizes, so they must be built after the bitmaps load.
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

        // The clip circle is built once here and reused by every drawMagnifier call, so
        // circleRadius must be set before this line.
        circlePath.addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CW);


    }

    /**
     * 修改批注时绘制手柄（8个位置）
     * @param canvas
     * @param noteModel
     */
    private void drawBoundaryHandles(Canvas canvas, AnnotationModel noteModel, Matrix matrix, Path path) { // 绘制手柄
        // Corner handles for mode 38 come from the drawn path's bounds; the list filled here
        // belongs to viewCore's current model, which need not be noteModel.
        float boxWidth = getBoxStrokeWidth();
        boxPaint.reset();
        boxPaint.setStrokeWidth(boxWidth);
        boxPaint.setColor(viewCore.getBoxColor());
        boxPaint.setAntiAlias(true);
        boxPaint.setDither(true);

        // Handle positions come from the path bounds pulled in by half the stroke width on every
        // side.
        RectF boundaryBox = new RectF();
        path.computeBounds(boundaryBox, true);
        boundaryBox.set(boundaryBox.left + boxWidth / 2, boundaryBox.top + boxWidth / 2,
                boundaryBox.right - boxWidth / 2, boundaryBox.bottom - boxWidth / 2);

        boxPaint.setStyle(Paint.Style.STROKE);
        // centerX holds the box width and centerY its height; each grid step moves half of one of
        // them.
        float centerX = boundaryBox.width();
        float centerY = boundaryBox.height();

        // Cleared and refilled on each draw, so hit testing always sees the rects of the frame
        // last drawn.
        List<RectF> listOperationPoints = viewCore.getAnnotationModel().getListOperationPoints();
        listOperationPoints.clear();

        OFDRectF noteBoundary = noteModel.getNoteBoundary();
        float[] wh = viewCore.getMapPagesWH().get(noteModel.getPage());

        // When the note boundary's bottom lies beyond the page height wh[1], the whole bottom row
        // is left out, so the list holds 5 grid entries and the centre and point handles move from
        // indices 8 and 9 down to 5 and 6.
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

                // left holds the vertical coordinate (row i) and top the horizontal one (column
                // j), so drawCircle(top, left) places the dot at column j, row i. Example: a box
                // at left 100, top 200, width 80, height 40 gives row 2, column 1 at x 140, y 240.
                float left = boundaryBox.top + i * centerY / 2f;
                float top = boundaryBox.left + j * centerX / 2f;

                // 边线中点只占位不绘制，角点绘制手柄，中心点跳过
                if ((i != 1 || j != 1) && ( // 只处理非中心点
                        (i == 0 && j == 1) ||   // 上边中点
                                (i == 1 && j == 0) ||   // 左边中点
                                (i == 1 && j == 2) ||   // 右边中点
                                (i == 2 && j == 1)      // 下边中点
                )) {
                    // Edge midpoints add a null so the eight grid entries keep fixed indices in
                    // row order: corners at 0, 2, 5 and 7, midpoints at 1, 3, 4 and 6.
                    listOperationPoints.add(null);

                } else if (i != 1 || j != 1) { // 跳过中心点
                    // Each corner draws a white disc of handleInnerRadius and then a box-colour
                    // dot of handleRadius over it; the style stays FILL for both.
                    boxPaint.setStyle(Paint.Style.FILL);
                    boxPaint.setColor(Color.WHITE);
                    canvas.drawCircle(top, left, handleInnerRadius, boxPaint);

                    // 恢复画笔
                    boxPaint.setXfermode(null);
                    boxPaint.setColor(viewCore.getBoxColor());
                    canvas.drawCircle(top, left, handleRadius, boxPaint);

                    // The hit area is a square reaching 5 × handleRadius from the dot centre in
                    // canvas coordinates; the path round trip applies no transform, so the square
                    // is stored as built.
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

        // The centre and point handles are built in page units and then mapped by matrix, so their
        // radius is handleRadius / scale. Example: normalised optimal width 1000 over page width
        // 200 gives scale 5, and a 12 px handleRadius becomes a 2.4-unit radius before the
        // transform.
        float[] fltOptimalPageSize = viewCore.getMapOptimalPagesWH().get(noteModel.getPage());
        if (fltOptimalPageSize != null && wh != null){
            float scale = viewCore.getNormalizedScale(fltOptimalPageSize[0]) / wh[0];
            // The centre handle sits at the model's note box centre; its hit rect, the mapped
            // bounds grown by 3 × handleRadius, follows the grid entries.
            PointF centerPoint = noteModel.getNoteBoxCenter();
            Path boundaryPath = new Path();
            boundaryPath.addCircle(centerPoint.x, centerPoint.y, handleRadius / scale, Path.Direction.CW);
            // 批注中心点的操作

            boundaryPath.transform(matrix);
            canvas.drawPath(boundaryPath, boxPaint);

            RectF boundaryRectF = new RectF();
            boundaryPath.computeBounds(boundaryRectF, true);
            listOperationPoints.add(new RectF(boundaryRectF.left - handleRadius * 3,
                    boundaryRectF.top - handleRadius * 3,
                    boundaryRectF.right + handleRadius * 3,
                    boundaryRectF.bottom + handleRadius * 3));

            // The second handle sits at the model's point (getPointX, getPointY) and is appended
            // right after the centre handle.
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

    /**
     * preparePaint returns the configured paint, the boundary and the page index in slots 0, 1 and
     * 2. The oval is mapped by the page matrix and then rotated by theta (radians, converted to
     * degrees) about the rotate centre; postConcat puts the rotation after the page mapping, so
     * the rotate centre is read in canvas coordinates.
     */
    private void drawEllipseAnnotation(Canvas canvas,AnnotationModel noteModel) {
        Object[] prepare= OfdUtils.preparePaint(viewCore,annotPaint,noteModel);
        Paint paint = (Paint) prepare[0];
        OFDRectF ofdRect = (OFDRectF)prepare[1];
        int page = (int) prepare[2];
        RectF rect = OfdUtils.toRectF(ofdRect);
        // 创建新的路径实例
        Path boundaryPath = new Path();
        boundaryPath.addOval(rect, Path.Direction.CW);

        Matrix pageMatrix = viewCore.getPageMatrix(page);
        Matrix rotateMatrix = new Matrix();
        float degrees = (float) Math.toDegrees(noteModel.getTheta());
        rotateMatrix.setRotate(degrees, noteModel.getRotateCenterX(), noteModel.getRotateCenterY());
        pageMatrix.postConcat(rotateMatrix);
        boundaryPath.transform(pageMatrix);
        canvas.drawPath(boundaryPath, paint);
    }


    /**
     * Draws one handle as a circle filled in boxColor and outlined in black with the same paint,
     * which is left in STROKE style and black afterwards. The radius is handleRadius / scale in
     * page units before matrix; the hit rect appended is the mapped circle's bounds grown by 3 ×
     * handleRadius on each side.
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
        // Same steps as drawEllipseAnnotation with a rectangle in place of the oval; drawByMode
        // uses it for modes 8 and 16.
        Object[] prepare= OfdUtils.preparePaint(viewCore,annotPaint,noteModel);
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

        // Without page size entries nothing is drawn and the operation list is left as it was.
        if (fltOptimalPageSize != null && wh != null){
            float scale = viewCore.getNormalizedScale(fltOptimalPageSize[0]) / wh[0];

            Paint paint = new Paint();
            paint.setStrokeWidth(getBoxStrokeWidth() / 2);
            paint.setColor(Color.RED);

            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);

            List<RectF> listOperationPoints = viewCore.getAnnotationModel().getListOperationPoints();
            listOperationPoints.clear();

            // Nineteen null placeholders reserve indices 0 to 18, so operate point j lands at
            // index 19 + j; drawOperateArea reads the dragged point as tempOperationPoint − 19
            // under the same layout.
            for (int i = 0; i < 19; i++) {
                listOperationPoints.add(null);
            }

            List<PointF> operatePoints = noteModel.getOperatePoints();
            if (operatePoints != null && operatePoints.size() > 0) {
                for (int j = 0; j < operatePoints.size(); j++) {
                    // Every operate point is drawn in the same light fill colour, with a black
                    // outline from drawOperatePoint.
                    int boxColor = Color.parseColor("#C9E9EC");
                    drawOperatePoint(canvas, matrix, operatePoints.get(j).x, operatePoints.get(j).y, scale, listOperationPoints, paint, boxColor);
                }

                // The two side handles of the note boundary are added only when the model is not
                // mid-change, after all operate points; with six points they take indices 25 and
                // 26.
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
        // Every text boundary is grown by 0.5 page units on each side and joined into one path, so
        // the page matrix and the draw run once for all characters; texts without a boundary are
        // skipped. drawByMode uses it for mode 48.
        Object[] prepare = OfdUtils.preparePaint(viewCore, annotPaint, annotationModel);
        Paint paint = (Paint) prepare[0];
        int page = (int) prepare[2];
        List<OFDText> ofdTexts = annotationModel.getOfdTexts();
        if (ofdTexts != null){
            Path boundaryPath = new Path();
            for (int i = 0; i < ofdTexts.size(); i++) {
                OFDText ofdText = ofdTexts.get(i);
                if (ofdText.getBoundary() != null){
                    RectF rect = OfdUtils.toRectF(ofdText.getBoundary());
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
        // Draws each selected text's outline, a start marker above the first text's top-left and
        // an end marker below the last text's bottom-right. The list gets the start hit rect at
        // index 0 and the end hit rect at index 1; a single text gets both.
        Object[] prepare= OfdUtils.preparePaint(viewCore,annotPaint,annotationModel);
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

                // Each text is mapped and drawn separately because its mapped bounds place the
                // markers.
                Matrix pageMatrix = viewCore.getPageMatrix(page);
                boundaryPath.transform(pageMatrix);
                canvas.drawPath(boundaryPath, paint);
                RectF boundaryRectF = new RectF();

                boundaryPath.computeBounds(boundaryRectF, true);

                // The start marker spans handleGap in width and height, sitting directly above the
                // text's top-left corner; its hit rect is twice as wide, handleGap to each side,
                // and just as tall.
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

                // The end marker mirrors the start: below the bottom-right corner, handleGap tall,
                // with a hit rect handleGap to each side.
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

        // Used for modes 46 and 47 by drawOperate. The line width is the model width times
        // getPageScale because the segments are stroked after mapping to the canvas.
        int page = annotationModel.getPage();
        float lineWidth = annotationModel.getWidth();

        lineWidth = lineWidth * viewCore.getPageScale(page);

        float[] wh = viewCore.getMapPagesWH().get(page);
        float[] fltOptimalPageSize = viewCore.getMapOptimalPagesWH().get(page);

        if (fltOptimalPageSize != null && wh != null){
            float scale = viewCore.getNormalizedScale(fltOptimalPageSize[0]) / wh[0];
            Matrix pageMatrix = viewCore.getPageMatrix(page);

            List<RectF> listOperationPoints = viewCore.getAnnotationModel().getListOperationPoints();
            listOperationPoints.clear();

            // Eleven placeholders: the dragged point i is recognised as tempOperationPoint − 11
            // and only its enlarged handle is drawn and added, at index 11.
            for (int i = 0; i < 11; i++) {
                listOperationPoints.add(null);
            }

            List<PointF> operatePoints = annotationModel.getOperatePoints();
            if (operatePoints != null && operatePoints.size() > 0) {
                int tempOperationPoint = annotationModel.getTempOperationPoint();

                for (int i = 0; i < operatePoints.size(); i++) {
                    if (i == tempOperationPoint - 11) {
                        drawHandle(operatePoints.get(i).x, operatePoints.get(i).y, listOperationPoints, handleRadius, scale, pageMatrix, canvas);
                    }
                }

                // Consecutive points are joined pairwise, so n points give n − 1 segments and a
                // single point draws no line.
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
        // Used for mode 48 by drawOperate while the annotation is being changed.
        int page = annotationModel.getPage();
        float lineWidth = annotationModel.getWidth();
        lineWidth = lineWidth * viewCore.getPageScale(page);

        float[] wh = viewCore.getMapPagesWH().get(page);
        float[] fltOptimalPageSize = viewCore.getMapOptimalPagesWH().get(page);

        if (fltOptimalPageSize != null && wh != null){
            float scale = viewCore.getNormalizedScale(fltOptimalPageSize[0]) / wh[0];

            Matrix pageMatrix = viewCore.getPageMatrix(page);

            List<RectF> listOperationPoints = viewCore.getAnnotationModel().getListOperationPoints();
            listOperationPoints.clear();

            // 26 placeholders reserve indices 0 to 25; the dragged point's handle, then the
            // note-box corners, then a dragged side handle are appended after them in that order.
            for (int i = 0; i < 26; i++) {
                listOperationPoints.add(null);
            }

            List<PointF> operatePoints = annotationModel.getOperatePoints();
            if (operatePoints != null && operatePoints.size() > 0) {
                int tempOperationPoint = annotationModel.getTempOperationPoint();
                // tempOperationPoint - 21是点的下标，下标0,1,2的点不绘制手柄
                for (int i = 3; i < operatePoints.size(); i++) {
                    if (i == tempOperationPoint - 21) {

                        // The break keeps this to at most one point handle per draw.
                        drawHandle(operatePoints.get(i).x, operatePoints.get(i).y, listOperationPoints, handleRadius, scale, pageMatrix, canvas);
                        break;

                    }
                }

                for (int i = 1; i < operatePoints.size(); i++) {
                    if (i >= operatePoints.size() - 2) {
                        drawTransformedLine(operatePoints.get(i - 1).x, operatePoints.get(i - 1).y, operatePoints.get(i).x, operatePoints.get(i).y, pageMatrix, canvas, lineWidth);
                    } else {
                        drawTransformedLine(operatePoints.get(0).x, operatePoints.get(0).y, operatePoints.get(i).x, operatePoints.get(i).y, pageMatrix, canvas, lineWidth);
                    }
                }

                // The overlay path reads points 0 to 5 directly, so this branch needs at least six
                // operate points.
                Path path = new Path();
                path.moveTo(operatePoints.get(1).x, operatePoints.get(1).y);
                path.lineTo(operatePoints.get(0).x, operatePoints.get(0).y);
                path.lineTo(operatePoints.get(2).x, operatePoints.get(2).y);

                path.moveTo(operatePoints.get(0).x, operatePoints.get(0).y);
                path.lineTo(operatePoints.get(3).x, operatePoints.get(3).y);
                path.lineTo(operatePoints.get(4).x, operatePoints.get(4).y);
                path.lineTo(operatePoints.get(5).x, operatePoints.get(5).y);

                // With a temporary note boundary the path runs from point 5 to the box's
                // left-middle, round all four corners and back to that left-middle.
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
                // The overlay is stroked only; STROKE replaces the FILL_AND_STROKE left by
                // drawTransformedLine.
                fillPaint.setStrokeWidth(lineWidth);
                fillPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, fillPaint);

                if (temNoteBoundary != null) {
                    int boxColor = Color.parseColor("#C9E9EC");
                    Paint paint = new Paint();
                    paint.setStrokeWidth(getBoxStrokeWidth() / 2);

                    // i != 1 && j != 1 keeps only the four corners, added top-left, top-right,
                    // bottom-left, bottom-right.
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 3; j++) {

                            float pointX = temNoteBoundary.left +  j * temNoteBoundary.width() / 2;
                            float pointY = temNoteBoundary.top + i * temNoteBoundary.height() / 2;
                            if (i !=1 && j != 1) {
                                drawOperatePoint(canvas, pageMatrix, pointX, pointY, scale, listOperationPoints, paint, boxColor);
                            }
                        }
                    }
                    // 24 and 25 select the left and right side midpoints of the note box; its
                    // handle follows the corners in the list.
                    if (annotationModel.getTempOperationPoint() == 24) {
                        drawHandle(temNoteBoundary.left, temNoteBoundary.centerY(), listOperationPoints, handleRadius, scale, pageMatrix, canvas);
                    } else if (annotationModel.getTempOperationPoint() == 25) {
                        drawHandle(temNoteBoundary.right, temNoteBoundary.centerY(), listOperationPoints, handleRadius, scale, pageMatrix, canvas);
                    }
                }
            }
        }
    }

    private Path workPath;

    /**
     * Used for modes 10 and 11. After eight placeholders the start corner's hit rect takes index 8
     * and the end corner's index 9, the values tested below; the corner circles only give bounds
     * and are not drawn.
     */
    private void drawCornerHandles(Canvas canvas, AnnotationModel annotationModel, OFDRectF boundary) {
        int pageIndex = annotationModel.getPage();
        float penWidth = annotationModel.getWidth() * viewCore.getPageScale(pageIndex);

        float[] pageWH = viewCore.getMapPagesWH().get(pageIndex);
        float[] optimalPageWH = viewCore.getMapOptimalPagesWH().get(pageIndex);
        if (optimalPageWH == null || pageWH == null) {
            return;
        }
        // Ratio of the normalised optimal page width to the page width, used to express
        // handleRadius in page units.
        float pageScale = viewCore.getNormalizedScale(optimalPageWH[0])/pageWH[0];
        Matrix matrix = viewCore.getPageMatrix(pageIndex);

        List<RectF> listOperationPoints = viewCore.getAnnotationModel().getListOperationPoints();
        listOperationPoints.clear();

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

        // The connecting line runs from the boundary's top-left to its bottom-right in the
        // translucent fillPaint, at the pen width scaled to the page.
        Path connectLine = new Path();
        connectLine.moveTo(boundary.left, boundary.top);
        connectLine.lineTo(boundary.right, boundary.bottom);
        connectLine.transform(matrix);

        fillPaint.setStrokeWidth(penWidth);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(connectLine, fillPaint);

        // Only the corner being dragged gets the large pointRadius disc.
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
     * Maps the segment from page units with matrix and strokes it with fillPaint; a two-point path
     * has no area, so only the stroke shows.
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
     * The handleRadius parameter shadows the field. The small circle only fixes the hit rect (its
     * mapped bounds grown by 3 × handleRadius); what is drawn is a pointRadius disc at that rect's
     * centre, marking the dragged point.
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
        // Used for mode 38 by drawOperate; unlike the other point drawers it fills the temporary
        // operation list, and it uses getPageScale as the handle scale.
        int pageIndex = annotationModel.getPage();
        float pageScale = this.viewCore.getPageScale(pageIndex);
        float penWidth = annotationModel.getWidth() * pageScale;
        Matrix matrix = this.viewCore.getPageMatrix(pageIndex);
        List<RectF> listOperationPoints = this.viewCore.getAnnotationModel().getTempListOperationPoints();
        listOperationPoints.clear();
        for (int i = 0; i < 19; i++) {
            listOperationPoints.add(null);
        }
        List<PointF> pointFList = annotationModel.getOperatePoints();
        if (pointFList != null && pointFList.size() > 0) {
            for (int j = 0; j < pointFList.size(); j++) {
                // The dragged point is recognised as tempOperationPoint − 19 after the 19
                // placeholders; the break adds at most one handle.
                if (j == annotationModel.getTempOperationPoint() - 19) {
                    drawHandle(pointFList.get(j).x, pointFList.get(j).y, listOperationPoints, this.handleRadius, pageScale, matrix, canvas);
                    break;
                }
            }
            // The path 3 → 2 → 0 → 1 → 3 → 4 reads five points directly, so at least five operate
            // points are needed.
            Path operateArea = new Path();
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

            // The note box is drawn before the side handles so the handles sit on top of it.
            drawNoteBoundary(canvas, annotationModel);

            OFDRectF noteBoundary = annotationModel.getTemNoteBoundary();
            if (noteBoundary != null) {
                int parseColor = Color.parseColor("#C9E9EC");
                Paint handlePaint = new Paint();
                handlePaint.setStrokeWidth(getBoxStrokeWidth() / 2);
                drawOperatePoint(canvas, matrix, noteBoundary.left, noteBoundary.centerY(), pageScale, listOperationPoints, handlePaint, parseColor);
                drawOperatePoint(canvas, matrix, noteBoundary.right, noteBoundary.centerY(), pageScale, listOperationPoints, handlePaint, parseColor);

                // 24 and 25 select the left and right side handles for the large dragged disc.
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
        // For mode 48 only a left bracket is drawn, from 2 units in on the top edge down the left
        // side to 2 units in on the bottom, with both corners cut at 45°; other modes stroke the
        // full rectangle.
        int pageIndex = annotationModel.getPage();
        float pageScale = this.viewCore.getPageScale(pageIndex);
        float penWidth = annotationModel.getWidth() * pageScale;
        Matrix matrix = this.viewCore.getPageMatrix(pageIndex);
        this.fillPaint.setStrokeWidth(penWidth);
        this.fillPaint.setStyle(Paint.Style.STROKE);
        OFDRectF noteBoundary = annotationModel.getTemNoteBoundary();
        RectF boundary = new RectF(noteBoundary.left, noteBoundary.top, noteBoundary.right, noteBoundary.bottom);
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
            linePath.moveTo(boundary.left, boundary.centerY());
            linePath.lineTo(keyPoint.x, keyPoint.y);
            linePath.transform(matrix);
            canvas.drawPath(linePath, this.fillPaint);
        }
    }

    /**
     * Each rect is mapped with the page matrix and filled with DARKEN blending, so wherever it
     * overlaps page content the darker pixel wins; the colour is parsed once per rect and the
     * xfermode stays on sPaint afterwards.
     */
    private void drawDarkenRects(Canvas canvas, List<RectF> rectFs, int page, Paint sPaint, String color) {
        for (int i = 0; i < rectFs.size(); i++) {
            RectF highlightBoundingBox = rectFs.get(i);
            Path path = new Path();
            path.addRect(highlightBoundingBox, Path.Direction.CW);
            path.transform(this.viewCore.getPageMatrix(page));
            sPaint.setColor(Color.parseColor(color));
            sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            canvas.drawPath(path, sPaint);
        }

    }

    /**
     * Each rect is converted with toPageRect, grown by 1 unit, given 0.5 rounded corners and
     * mapped with the page matrix.
     */
    private void drawHighlightRects(Canvas canvas, List<OFDRectF> ofdRects, int page, Paint sPaint, int color) {
        for (int i = 0; i < ofdRects.size(); i++) {
            RectF sBoundaryParm = OfdUtils.toPageRect(
                    OfdUtils.toRectF(ofdRects.get(i)),
                    viewCore, page
            );
            //正向高亮背景
            float offset = 1;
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
            // From API 28 the colour is blended with DARKEN; earlier versions draw the same RGB at
            // alpha 0x7f with no xfermode set here. Example: 0xFF3399FF becomes 0x7F3399FF.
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
        // Builds hit rects for modes 50 and 51 without drawing. i steps across columns and j down
        // rows, so entries follow column order; only column 2, row 2 (bottom-right, index 7) gets
        // a rect, and the other seven entries are null.
        RectF rectF = new RectF();
        operateArea.computeBounds(rectF, true);
        float width = rectF.width();
        float height = rectF.height();
        List<RectF> listOperationPoints = annotationModel.getListOperationPoints();
        listOperationPoints.clear();

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float y = rectF.top + j * height / 2f;
                float x = rectF.left + i * width / 2f;
                if (i == 1 && j == 1) {
                    continue;
                }

                // The bottom-right square reaches 5 × handleRadius, is rotated about viewCore's
                // current model's rotate centre by that model's theta, and is stored as its
                // bounds.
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

    /**
     * Draws a white disc of diameter arrowWidth and the icon in a handleSize square centred on (x,
     * y). The caller has rotated the canvas, which moves only the pixels, so the hit rect is
     * rotated by theta about the model's rotate centre here and stored as its axis-aligned bounds.
     */
    private void drawBitmapHandle(Canvas canvas, float x, float y, AnnotationModel annotationModel,
                                  List<RectF> listOperationPoints, Bitmap bitmap) {
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, arrowWidth / 2, boxPaint);
        //绘制图标
        RectF dstRectF = new RectF(x - handleSize / 2, y - handleSize / 2,
                x + handleSize / 2, y + handleSize / 2);
        canvas.drawBitmap(bitmap, bitmapSrcRect, dstRectF, null);

        //旋转处理
        RectF handleRect = new RectF(dstRectF);
        Path handlePath = new Path();
        handlePath.addRect(handleRect, Path.Direction.CCW);
        Matrix matrix2 = new Matrix();
        matrix2.setRotate((float) Math.toDegrees(annotationModel.getTheta()),
                annotationModel.getRotateCenterX(), annotationModel.getRotateCenterY());
        handlePath.transform(matrix2);
        handlePath.computeBounds(handleRect, true);
        listOperationPoints.add(handleRect);
    }

    /**
     * Acts in three cases only: mode 26 while text is being selected, modes 27, 33, 38 or 39, or
     * modes 7 and 34 while editable; the user's sign type must also be Image or ImageWithoutTime.
     */
    private void prepareSignPicture(AnnotationModel annotationModel) {
        int mode = annotationModel.getMode();
        boolean bMaster = viewCore.isTextSelecting() && mode == 26;
        boolean bResign = mode == 27 || mode == 33 ||
                mode == 38 || mode == 39;
        boolean bEditable = viewCore.isEditable() &&
                (mode == 7 || mode == 34);
        if (bResign || bMaster || bEditable) {
            if ("Image".equals(annotationModel.getSignType(viewCore.getUserID()))
                    || "ImageWithoutTime".equals(annotationModel.getSignType(viewCore.getUserID()))) {
                // The signature bitmap is written as a PNG with a random UUID name under the app's
                // external cache signPic folder and registered as a document resource; an already
                // stored annotation is then reported changed with code 2 before the model takes
                // the new resource id and image mask 0.
                Bitmap bmp = annotationModel.getSignPic();
                if (bmp != null && !bmp.isRecycled()) {
                    // 保存印章图片
                    String signPicDir = viewCore.getContext()
                            .getApplicationContext()
                            .getExternalCacheDir()
                            .getAbsolutePath() + "/signPic/";
                    String signPicName =
                            signPicDir + UUID.randomUUID().toString() + ".png";
                    String path = OfdUtils.writeImage(signPicName, bmp);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        long pictureId = viewCore.addResource(annotationModel.getDocIndex(), path);
                        if (annotationModel.getId() != 0) {
                            // 删除原有的签名标注
                            viewCore.notifyAnnotChanged(annotationModel.getPage(), 2, annotationModel.getId());
                        }
                        annotationModel.setSignResId(viewCore.getUserID(), pictureId);
                        annotationModel.setImageMask(0);
                    }
                }
            }
        }
    }

    /**
     * Marks the dragged handle (pointIndex equal to the temp operation point) with a pointRadius
     * disc, then appends a handleSize square rotated by theta about the temp rotate centre and
     * stored as its bounds.
     */
    private void drawRotatedHandle(Canvas canvas,
                                   float handleX,
                                   float handleY,
                                   AnnotationModel annotationModel,
                                   List<RectF> listOperationPoints,
                                   int pointIndex) {
        if (pointIndex == annotationModel.getTempOperationPoint()) {
            fillPaint.setStrokeWidth(0);
            canvas.drawCircle(handleX, handleY, pointRadius, fillPaint);
        }

        RectF handleRect = new RectF(handleX - handleSize / 2, handleY - handleSize / 2, handleX + handleSize / 2, handleY + handleSize / 2);
        Path handlePath = new Path();
        handlePath.addRect(handleRect, Path.Direction.CCW);
        Matrix matrix2 = new Matrix();
        matrix2 . setRotate((float) Math.toDegrees(annotationModel.getTheta()),
                annotationModel.getTempRotateCenterX(),
                annotationModel.getTempRotateCenterY());
        handlePath.transform(matrix2);
        handlePath.computeBounds(handleRect, true);
        listOperationPoints.add(handleRect);
    }

    // 文字下划线
    private void drawTextUnderline(Canvas canvas, AnnotationModel annotationModel) {
        // Mode 2 draws one stroke per text along the edge that faces down after page rotation:
        // bottom at 0°, left at 90°, top at 180°, right at 270°, each on the boundary grown by
        // 0.5.
        Object[] pair = OfdUtils.preparePaint(viewCore, annotPaint, annotationModel);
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

        for (int i = 0; i < ofdTexts.size(); i++) {
            OFDText ofdText = ofdTexts.get(i);
            OFDRectF ofdRectF = new OFDRectF(ofdText.getBoundary());
            ofdRectF.left = ofdRectF.left - 0.5f;
            ofdRectF.top = ofdRectF.top - 0.5f;
            ofdRectF.right = ofdRectF.right + 0.5f;
            ofdRectF.bottom = ofdRectF.bottom + 0.5f;

            float startX = ofdRectF.left;
            float startY = ofdRectF.bottom;
            float endX = ofdRectF.right;
            float endY = ofdRectF.bottom;

            // Negative rotations are wrapped into 0–359 first, so −90 becomes 270; any value other
            // than 90, 180 or 270 keeps the bottom edge.
            if (rotation < 0) {
                rotation += 360;
            }
            rotation = rotation % 360;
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

    /**
     * Modes 4 and 21 draw a wave from quadratic steps 2 units long whose control points sit 1 unit
     * to alternate sides, starting 0.5 units outside the edge chosen as in drawTextUnderline.
     */
    private void drawWavyUnderline(Canvas canvas, AnnotationModel annotationModel) {
        Object[] pair = OfdUtils.preparePaint(viewCore, annotPaint, annotationModel);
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
            // At 90° and 270° the wave runs down the text's height at the start x; otherwise it
            // runs along the width at the start y.
            if (rotation == 90 || rotation == 270) {
                for (int i = 0; i < ofdRectF.height() + 2; i = i + 2) {
                    s += 1;
                    // s counts steps; odd steps bend one way and even steps the other, which
                    // alternates the wave.
                    if (s % 2 == 0) {
                        path.quadTo(startX - 1, startY + i - 1, startX, startY + i);
                    } else {
                        path.quadTo(startX + 1, startY + i - 1, startX, startY + i);
                    }
                }
            } else {
                // The step count is ceil((width + 2) / 2) and the first step, at i = 0, ends where
                // it starts. Example: width 5 gives i = 0, 2, 4, 6, so the wave ends 6 units past
                // startX.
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

    /**
     * Maps the model's arrow type to a drawer: 1 → drawArrowLine(false), 2 → drawReverseArrow, 3 →
     * drawOpenArrow, 4 → drawDoubleArrow(true), 5 → drawDoubleArrow(false); 0 and any other value
     * use drawArrowLine(true).
     */
    private void drawArrowByType(Canvas canvas, AnnotationModel annotationModel) {
        int arrowType = annotationModel.getArrowType();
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
        // Used for mode 38 by drawByMode and mode 49 by drawOperate. Fills the mapped temporary
        // note box with the translucent fillPaint, fills the temporary operation list, then
        // strokes the leader line.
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
        // The grid runs rows i and columns j; flag counts every non-centre position, so it equals
        // the list index: corners at 0, 2, 5 and 7 get rects, midpoints at 1, 3, 4 and 6 stay
        // null.
        List<RectF> listOperationPoints = annotationModel.getTempListOperationPoints();
        listOperationPoints.clear();

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float y = rectF.top + i * height / 2f;
                float x = rectF.left + j * width / 2f;

                if (i == 1 && j == 1) {
                    continue;
                }

                if (i == 0 && j == 1 || i == 1 && j == 0 || i == 1 && j == 2 || i == 2 && j == 1) {
                    listOperationPoints.add(null);
                } else {
                    // Only the corner whose index equals the temp operation point gets the large
                    // disc.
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

        // The leader goes from the temp point through the temp note box centre to the temp note
        // box start; both box points must be set whenever this method runs.
        float penWidth = annotationModel.getWidth() * viewCore.getPageScale(annotationModel.getPage());
        fillPaint.setStrokeWidth(penWidth);
        fillPaint.setStyle(Paint.Style.STROKE);
        PointF tempNoteBoxCenter = annotationModel.getTempNoteBoxCenter();
        PointF tempNoteBoxStart = annotationModel.getTempNoteBoxStart();
        Path path=new Path();
        path.moveTo(annotationModel.getTemPointX(), annotationModel.getTemPointY());
        path.lineTo(tempNoteBoxCenter.x, tempNoteBoxCenter.y);
        path.lineTo(tempNoteBoxStart.x, tempNoteBoxStart.y);
        path.transform(matrix);
        canvas.drawPath(path, fillPaint);
    }

    // Places the operate view around the annotation rect; position 3 anchors it at the
    // rect's bottom right, the others above the rect with a fallback below or beside it.
    private PointF computeOperatePosition(OFDRectF annotRect, View view, int position) {

        PointF pointF = new PointF();

        OFDRectF rect = new OFDRectF(annotRect);
        // The rect is shifted by the content rect origin and then by the current scroll offsets,
        // giving coordinates in the view.
        rect.offset(viewCore.getContentRect().left, viewCore.getContentRect().top);

        float vertivalMargin = viewCore.getOperateViewVerticalMargin();
        float horizontalMargin = viewCore.getOperateViewHorizontalMagrin();
        // Position 3 anchors the view's top-right at the rect's bottom-right and skips every
        // fallback and clamp below.
        if(position == 3){
            float x = rect.right + viewCore.getCurrentXOffset();
            float y = rect.bottom + viewCore.getCurrentYOffset();
            pointF.x = x - view.getMeasuredWidth();
            pointF.y = y ;
        } else {
            float x = rect.left + viewCore.getCurrentXOffset();
            float y = rect.top + viewCore.getCurrentYOffset();

            if (position == 0) {
                // Position 0 keeps an extra handleGap above the rect, position 1 keeps bottomGap +
                // 20, the space the rotation icon takes above the frame in drawBoundaryBox, and
                // other positions keep only the vertical margin.
                pointF.y = y - view.getMeasuredHeight() - vertivalMargin - handleGap;
            } else if(position == 1) {
                pointF.y = y - view.getMeasuredHeight() - vertivalMargin - bottomGap - 20;
            } else {
                pointF.y = y - view.getMeasuredHeight() - vertivalMargin;
            }

            pointF.x = x + rect.width() / 2 - view.getMeasuredWidth() / 2;

            // A view that would go under the top cover moves below the rect; position 0 keeps its
            // handleGap there and the others only the margin.
            if(pointF.y <  viewCore.getTopCoverHeight()) {
                if (position == 0){
                    pointF.y = y + rect.height() + vertivalMargin  + handleGap;
                } else {
                    pointF.y = y + rect.height() + vertivalMargin;
                }
            }

            // If it then runs past the bottom, it tries the left side, then the right side, and
            // otherwise centres over the rect in both axes.
            if (pointF.y + view.getMeasuredHeight() > viewCore.getHeight()) {
                if (x > view.getMeasuredWidth() + horizontalMargin) {
                    pointF.x = x - view.getMeasuredWidth() - horizontalMargin;
                    pointF.y = y + rect.height() / 2 - view.getMeasuredHeight() / 2;
                } else if (x + rect.width() < viewCore.getWidth() - view.getMeasuredWidth() - horizontalMargin) {
                    pointF.x = x + rect.width() + horizontalMargin;
                    pointF.y = y + rect.height() / 2 - view.getMeasuredHeight() / 2;
                } else {
                    pointF.x = x + rect.width() / 2 - view.getMeasuredWidth() / 2;
                    pointF.y = y + rect.height() / 2 - view.getMeasuredHeight() / 2;
                }
            }

            // Finally x is clamped into the view. Example: view 1080 wide, operate view 300 wide,
            // rect at x 900 with width 100: x = 900 + 50 − 150 = 800; 800 + 300 exceeds 1080, so x
            // becomes 780.
            if (pointF.x < 0) {
                pointF.x = 0 ;
            }

            if (pointF.x + view.getMeasuredWidth() > viewCore.getWidth()) {
                pointF.x = viewCore.getWidth() - view.getMeasuredWidth();
            }
        }
        return pointF;
    }

    /**
     * Builds the OFD annotation for a model; returns null for unsupported modes,
     * a missing boundary when an appearance is needed, or a cancelled text layout.
     */
    private OFDAnnotation buildAnnotation(AnnotationModel annotationModel,
                                          boolean needAppearence, int[] isCancel) {
        int type = annotationModel.getMode();
        int page = 0;
        // A model mid-change is saved on its temp page with its temp boundary and temp theta.
        if (annotationModel.isTempChange()) {
            page = annotationModel.getTempPage();
        } else {
            page = annotationModel.getPage();
        }
        OFDRectF boundary = null;
        String typeStr = "";
        String subtype = "";
        List<GraphicUnit> appearance = null;
        HashMap<String, String> parameters = new HashMap<>();
        double theta = 0;
        if (annotationModel.isTempChange()) {
            boundary = annotationModel.getTemBoundary();
            theta = annotationModel.getTempTheta();
        } else {
            boundary = annotationModel.getBoundary();
            theta = annotationModel.getTheta();
        }
        // The sign style is applied before any parameter is read from the model.
        viewCore.applySignStyle(annotationModel);
        // noZoomPageRect is computed once from the boundary chosen above; cases that replace
        // boundary later still write Vertices from this rect.
        OFDRectF noZoomPageRect = PathUtils.toPageRect(boundary, viewCore, page, type, false);
        switch (type) {
            case 1: {
                // computeBoundary rebuilds the boundary from the selected texts and stores it on
                // the model; with no texts it yields null, which later makes the method return
                // null when an appearance is wanted.
                boundary = computeBoundary(annotationModel);
                typeStr = "Highlight";
                subtype = typeStr;
            }
            break;
            case 2: { // 下划线
                boundary = computeBoundary(annotationModel);
                typeStr = "Underline";
                subtype = "Underline";
            }
            break;
            case 3: {
                boundary = computeBoundary(annotationModel);
                typeStr = "Strikeout";
                subtype = typeStr;
            }
            break;
            case 4: {
                boundary = computeBoundary(annotationModel);
                typeStr = "Squiggly";
                subtype = "Squiggly";
            }
            break;
            case 7:
            case 41: {
                parameters.put("theta", String.valueOf(theta));
                parameters.put("Vertices", OfdUtils.rectToPathString(type, noZoomPageRect));
                parameters.put("signFontSize", String.valueOf(annotationModel.getSignFontSize()));
                parameters.put("signType", OfdUtils.toParamValue(annotationModel.getSignType()));
                parameters.put("signTime", OfdUtils.toParamValue(annotationModel.getSignTime()));
                int signFontColor = annotationModel.getSignFontColor();
                // The colour is written as lowercase #AARRGGBB, so 0xFF112233 gives "#ff112233".
                parameters.put("signFontColor", String.format("#%02x%02x%02x%02x", Color.alpha(signFontColor), Color.red(signFontColor), Color.green(signFontColor), Color.blue(signFontColor)));
                typeStr = "Stamp";
                subtype = "Pencil";
            }
            break;
            case 8: { // 矩形绘制
                parameters.put("theta", String.valueOf(theta));
                parameters.put("shape", "0"); // 0：矩形
                parameters.put("Vertices", OfdUtils.rectToPathString(type, noZoomPageRect));
                typeStr = "Path";
                subtype = "Rectangle";
            }
            break;
            case 9: { // 椭圆绘制
                parameters.put("theta", String.valueOf(theta));
                parameters.put("shape", "1");
                parameters.put("Vertices", OfdUtils.rectToPathString(type, noZoomPageRect));
                typeStr = "Path";
                subtype = "Oval";
            }
            break;
            case 10: {
                parameters.put("Vertices", OfdUtils.rectToPathString(type, noZoomPageRect));
                appearance = PathUtils.buildAppearance(viewCore, annotationModel);
                boundary = annotationModel.getTemBoundary();
                typeStr = "Path";
                subtype = "Line";
            }
            break;
            case 11: {
                parameters.put("Vertices", OfdUtils.rectToPathString(type, noZoomPageRect));
                parameters.put("arrowType", String.valueOf(annotationModel.getArrowType()));
                appearance = PathUtils.buildAppearance(viewCore, annotationModel);
                boundary = annotationModel.getTemBoundary();
                typeStr = "Path";
                subtype = "Arrow";
            }
            break;
            case 15: // 便笺注释
            case 52: {
                // Modes 15 and 52 differ only by the ExternalPopup parameter.
                if (type == 15) {
                    parameters.put("ExternalPopup", "true");
                }
                typeStr = "Stamp";
                subtype = "StickyNote";
            }
            break;
            case 16: {
                // keyPoint is the boundary's bottom-right pushed out 0.5 on both axes, written as
                // "x y".
                parameters.put("keyPoint", new StringBuffer().append(boundary.right + 0.5f).append(" ").append(boundary.bottom + 0.5f).toString());
                parameters.put("hide", String.valueOf(annotationModel.isHide()));
                typeStr = "Highlight";
                subtype = "RectHighlight";
            }
            break;
            case 17: {
                boundary = computeBoundary(annotationModel);
                List<OFDText> allText = annotationModel.getOfdTexts();
                if (allText != null && allText.size() > 0) {
                    // keyPoint follows the last selected text, not the whole boundary.
                    OFDRectF lastTextBoundary = allText.get(allText.size() - 1).getBoundary();
                    parameters.put("keyPoint", new StringBuffer().append(lastTextBoundary.right + 0.5f).append(" ").append(lastTextBoundary.bottom + 0.5f).toString());
                }
                parameters.put("hide", String.valueOf(annotationModel.isHide()));
                typeStr = "Highlight";
                subtype = "AddRevisions";
            }
            break;
            case 18: {
                boundary = computeBoundary(annotationModel);
                List<OFDText> allText = annotationModel.getOfdTexts();
                if (allText != null && allText.size() > 0) {
                    OFDRectF lastTextBoundary = allText.get(allText.size() - 1).getBoundary();
                    parameters.put("keyPoint", new StringBuffer().append(lastTextBoundary.right + 0.5f).append(" ").append(lastTextBoundary.bottom + 0.5f).toString());
                }
                parameters.put("hide", String.valueOf(annotationModel.isHide()));
                typeStr = "Strikeout";
                subtype = "DelRevisions";
            }
            break;
            case 19: { // 插入
                boundary = annotationModel.getBoundary();
                // The offset is a double literal, so the sum is appended as a double: a right edge
                // of 10.0 gives "9.75".
                parameters.put("keyPoint", new StringBuffer().append(boundary.right - 0.25).append(" ").append(boundary.bottom - 0.25).toString());
                parameters.put("hide", String.valueOf(annotationModel.isHide()));
                typeStr = "Path";
                subtype = "InsertLine";
            }
            break;
            case 20: { // 替换
                boundary = computeBoundary(annotationModel);
                List<OFDText> allText = annotationModel.getOfdTexts();
                if (allText != null && allText.size() > 0) {
                    OFDRectF lastTextBoundary = allText.get(allText.size() - 1).getBoundary();
                    // keyPoint sits on the last text's right edge, 1.5 below its bottom.
                    parameters.put("keyPoint", new StringBuffer().append(lastTextBoundary.right).append(" ").append(lastTextBoundary.bottom + 1.5f).toString());
                }
                parameters.put("hide", String.valueOf(annotationModel.isHide()));
                typeStr = "Strikeout";
                subtype = "Replace";
            }
            break;
            case 21: { // 移动处
                boundary = computeBoundary(annotationModel);
                List<OFDText> allText = annotationModel.getOfdTexts();
                if (allText != null && allText.size() > 0) {
                    OFDRectF lastTextBoundary = allText.get(allText.size() - 1).getBoundary();
                    parameters.put("keyPoint", new StringBuffer().append(lastTextBoundary.right + 0.5f).append(" ").append(lastTextBoundary.bottom + 0.5f).toString());
                }
                parameters.put("hide", String.valueOf(annotationModel.isHide()));
                // index is written for mode 21 and again for 22, which also writes ConnectID.
                parameters.put("index", String.valueOf(annotationModel.getIndex()));
                typeStr = "Path";
                subtype = "Movedout";
            }
            break;
            case 22: { // 移动了的
                boundary = annotationModel.getBoundary();
                parameters.put("keyPoint", new StringBuffer().append(boundary.right - 0.25).append(" ").append(boundary.bottom - 0.25).toString());
                parameters.put("hide", String.valueOf(annotationModel.isHide()));
                parameters.put("index", String.valueOf(annotationModel.getIndex()));
                parameters.put("ConnectID", String.valueOf(annotationModel.getConnectID()));
                typeStr = "Path";
                subtype = "MovedIn";
            }
            break;
            case 25:
            case 29: {
                parameters.put("theta", String.valueOf(theta));
                parameters.put("Vertices", OfdUtils.rectToPathString(type, noZoomPageRect));
                typeStr = "Stamp";
                subtype = "SignName";
            }
            break;
            case 26: { // 图片
                parameters.put("theta", String.valueOf(theta));
                parameters.put("Vertices", OfdUtils.rectToPathString(type, noZoomPageRect));
                parameters.put("flipHorizontal", String.valueOf(annotationModel.isHorizontalRotate()));
                parameters.put("flipVertical", String.valueOf(annotationModel.isVerticalRotate()));
                typeStr = "Stamp";
                subtype = "Picture";
            }
            break;
            case 27:
            case 39: {
                int bgColor = annotationModel.getBgColor(null);
                parameters.put("text", annotationModel.getTextContent());
                parameters.put("transparent", "0");
                parameters.put("stroke", String.valueOf(annotationModel.isStroke(null)));
                if (type == 39) {
                    parameters.put("textmode", "scaleText");
                    parameters.put("scaleratio", String.valueOf(annotationModel.getScaleRatio()));
                } else if (annotationModel.getTextMode() == 0) {
                    parameters.put("textmode", "freedom");
                } else {
                    parameters.put("textmode", "");
                }
                if (type == 27 || type == 39 || annotationModel.getParentAnnot() != null) {
                    parameters.put("signFontSize", String.valueOf(annotationModel.getSignFontSize()));
                    parameters.put("signType", OfdUtils.toParamValue(annotationModel.getSignType()));
                    parameters.put("signName", OfdUtils.toParamValue(annotationModel.getSignName()));
                    parameters.put("signTime", OfdUtils.toParamValue(annotationModel.getSignTime()));
                    parameters.put("signResourceId", String.valueOf(annotationModel.getSignResId()));
                    parameters.put("textPaddingVertical", String.valueOf(annotationModel.getTextPaddingVertical()));
                    parameters.put("signIndent", String.valueOf(annotationModel.getSignIndent()));
                    parameters.put("signAfterIndent", String.valueOf(annotationModel.getSignAfterIndent()));
                    int signFontColor = annotationModel.getSignFontColor();
                    parameters.put("signFontColor", String.format("#%02x%02x%02x%02x", Color.alpha(signFontColor), Color.red(signFontColor), Color.green(signFontColor), Color.blue(signFontColor)));
                    RectF signRectF = annotationModel.getSignRectF();
                    if (signRectF != null) {
                        parameters.put("signImageBoundary", signRectF.left + "," + signRectF.top + "," + signRectF.width() + "," + signRectF.height());
                    }
                }
                parameters.put("fixsize", String.valueOf(annotationModel.getFixSize()));
                parameters.put("showuserinfo", String.valueOf(annotationModel.getShowuserinfo()));
                parameters.put("fixposition", String.valueOf(annotationModel.getFixPosition()));
                parameters.put("linespacing", annotationModel.getLinespacing() + "");
                parameters.put("signpicSingleline", String.valueOf(annotationModel.isBitmapReady()));
                parameters.put("horizontalalignment", annotationModel.getHorizontAlalignment());
                parameters.put("verticalalignment", annotationModel.getVerticalAlignment());
                parameters.put("framestyle", "0");
                parameters.put("framewidth", "0");
                parameters.put("framecolor", String.format("#%02x%02x%02x%02x",
                        Color.alpha(bgColor),
                        Color.red(bgColor),
                        Color.green(bgColor),
                        Color.blue(bgColor)));
                // Without needAppearence no text layout runs and the appearance stays null.
                if (needAppearence) {
                    appearance = PathUtils.buildTextAppearance(viewCore, annotationModel, isCancel);
                    // a first flag of -1 means the text layout was cancelled
                    if (isCancel != null && isCancel.length > 0 && isCancel[0] == -1) {
                        return null;
                    }
                } else {
                    appearance = null;
                }
                boundary = annotationModel.getTemBoundary();
                // The model's text mode is forced to 1 after the parameters are written, so a
                // later build of a mode 27 model writes an empty textmode instead of "freedom".
                annotationModel.setTextMode(1);
                typeStr = "Stamp";
                subtype = "FreeText";
            }
            break;
            case 28: {
                parameters.put("theta", String.valueOf(theta));
                parameters.put("Vertices", OfdUtils.rectToPathString(type, noZoomPageRect));
                parameters.put("stampType", annotationModel.getStampType());
                parameters.put("stampIndex", annotationModel.getStampIndex() + "");
                typeStr = "Stamp";
                subtype = "Chapter";
            }
            break;
            case 30: {
                typeStr = "Stamp";
                appearance = null;
                subtype = "";
            }
            break;
            case 33: { // 文本  自由文字
                boolean stroke = annotationModel.isStroke(null);
                int bgColor = annotationModel.getBgColor(null);
                parameters.put("showuserinfo", String.valueOf(annotationModel.getShowuserinfo()));
                parameters.put("linespacing", annotationModel.getLinespacing() + "");
                parameters.put("signpicSingleline", String.valueOf(annotationModel.isBitmapReady()));
                parameters.put("text", annotationModel.getTextContent());
                parameters.put("transparent", "0");
                parameters.put("stroke", String.valueOf(stroke));
                parameters.put("horizontalalignment", annotationModel.getHorizontAlalignment());
                parameters.put("verticalalignment", annotationModel.getVerticalAlignment());
                parameters.put("framestyle", "0");
                parameters.put("fixsize", String.valueOf(annotationModel.getFixSize()));
                parameters.put("fixposition", String.valueOf(annotationModel.getFixPosition()));
                parameters.put("multisign", String.valueOf(annotationModel.getMultisign()));
                parameters.put("framewidth", "0");
                parameters.put("framecolor", String.format("#%02x%02x%02x%02x",
                        Color.alpha(bgColor),
                        Color.red(bgColor),
                        Color.green(bgColor),
                        Color.blue(bgColor)));
                if (needAppearence) {
                    appearance = PathUtils.buildAppearance(viewCore, annotationModel);
                }
                typeStr = "Stamp";
                subtype = "FreeText";
            }
            break;
            case 34: { // 铅笔、画笔
                parameters.put("theta", String.valueOf(theta));
                parameters.put("Vertices", OfdUtils.rectToPathString(type, noZoomPageRect));
                typeStr = "Path";
                subtype = "Pencil";
            }
            break;
            case 38: {
                int frameColor = annotationModel.getFrameColor();
                parameters.put("text", annotationModel.getTextContent());
                parameters.put("linespacing", annotationModel.getLinespacing() + "");
                parameters.put("signpicSingleline", String.valueOf(annotationModel.isBitmapReady()));
                parameters.put("transparent", "0");
                parameters.put("stroke", String.valueOf(annotationModel.isStroke(null)));
                if (annotationModel.getTextMode() == 0) {
                    parameters.put("textmode", "freedom");
                } else {
                    parameters.put("textmode", "");
                }
                parameters.put("showuserinfo", String.valueOf(annotationModel.getShowuserinfo()));
                parameters.put("horizontalalignment", annotationModel.getHorizontAlalignment());
                parameters.put("verticalalignment", annotationModel.getVerticalAlignment());
                parameters.put("framestyle", "0");
                parameters.put("framewidth", String.valueOf(annotationModel.getFramewidth()));
                parameters.put("framecolor", String.format("#%02x%02x%02x%02x",
                        Color.alpha(frameColor),
                        Color.red(frameColor),
                        Color.green(frameColor),
                        Color.blue(frameColor)));
                if (needAppearence) {
                    appearance = PathUtils.buildAppearance(viewCore, annotationModel);
                } else {
                    appearance = null;
                }
                // Vertices for the note box come from OfdUtils.buildNoteBoxPath rather than
                // noZoomPageRect.
                parameters.put("Vertices", OfdUtils.buildNoteBoxPath(annotationModel));
                boundary = annotationModel.getTemBoundary();
                typeStr = "Stamp";
                subtype = "NoteBox";
            }
            break;
            case 40: { // 超链接
                boundary = computeBoundary(annotationModel);
                typeStr = "Link";
                subtype = "";
            }
            break;
            case 42: {
                parameters.put("theta", String.valueOf(theta));
                parameters.put("Vertices", OfdUtils.rectToPathString(type, noZoomPageRect));
                typeStr = "Stamp";
                subtype = "Stamp";
            }
            break;
            case 46: {
                parameters.put("exsubtype", "exchange");
                // Vertices lists every operate point as "x y " pairs with a trailing space; with
                // no points the key is left out.
                if (annotationModel.getOperatePoints() != null) {
                    StringBuffer sb = new StringBuffer();
                    for (PointF p : annotationModel.getOperatePoints()) {
                        sb.append(p.x).append(" ").append(p.y).append(" ");
                    }
                    parameters.put("Vertices", sb.toString());
                }
                typeStr = "Path";
                subtype = "Exchange";
            }
            break;
            case 47: {
                parameters.put("exsubtype", "nolinkexchange");
                if (annotationModel.getOperatePoints() != null) {
                    StringBuffer sb = new StringBuffer();
                    for (PointF p : annotationModel.getOperatePoints()) {
                        sb.append(p.x).append(" ").append(p.y).append(" ");
                    }
                    parameters.put("Vertices", sb.toString());
                }
                typeStr = "Path";
                subtype = "Exchange";
            }
            break;
            case 48: {
                Matrix CurrPageMatrix = viewCore.getPageMatrix(annotationModel.getPage());
                float CurrScale = viewCore.getPageScale(annotationModel.getPage());
                float[] dPointArray = viewCore.getPageBounds(annotationModel.getPage());
                // drawRemarkText is called with a null canvas before the remark font parameters
                // are read, and only when page bounds exist.
                if (dPointArray != null)
                    NoteAnnotationRenderer.drawRemarkText(annotationModel, null, CurrPageMatrix, CurrScale, dPointArray);

                parameters.put("remarkfontsize", String.valueOf(annotationModel.getRemarkFontsize()));
                parameters.put("remarkfontname", annotationModel.getRemarkFontname());
                parameters.put("remarkfontbold", String.valueOf(annotationModel.isRemarkFontbold()));
                parameters.put("remarkfontitaly", String.valueOf(annotationModel.isRemarkFontitaly()));
                int color = annotationModel.getRemarkFontcolor();
                parameters.put("remarkfontcolor", String.format("#%02x%02x%02x%02x",
                        Color.alpha(color),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color)));
                // keyPoint, Vertices and itemrect are written only when both operate points and a
                // key point exist; itemrect is "left,top,right,bottom" of the note boundary.
                if (annotationModel.getOperatePoints() != null && annotationModel.getKeyPoint() != null) {
                    parameters.put("keyPoint", annotationModel.getKeyPoint().x + " " + annotationModel.getKeyPoint().y);
                    StringBuffer sb = new StringBuffer();
                    for (PointF p : annotationModel.getOperatePoints()) {
                        sb.append(p.x).append(" ").append(p.y).append(" ");
                    }
                    parameters.put("Vertices", sb.toString());
                    OFDRectF noteBoundary = annotationModel.getNoteBoundary();
                    if (noteBoundary != null) {
                        parameters.put("itemrect", new StringBuffer().append(noteBoundary.left)
                                .append(",").append(noteBoundary.top).append(",").append(noteBoundary.right)
                                .append(",").append(noteBoundary.bottom).toString());
                    }
                }
                // 划线的文字信息
                List<OFDText> allText = annotationModel.getOfdTexts();
                if (allText != null && allText.size() > 0) {
                    // pretext is the string of the first selected text.
                    parameters.put("pretext", allText.get(0).getText());
                }
                typeStr = "Path";
                subtype = "Replace";
            }
            break;
            case 49: {
                Matrix CurrPageMatrix = viewCore.getPageMatrix(annotationModel.getPage());
                float CurrScale = viewCore.getPageScale(annotationModel.getPage());
                float[] dPointArray = viewCore.getPageBounds(annotationModel.getPage());
                if (dPointArray != null)
                    NoteAnnotationRenderer.drawRemarkText(annotationModel, null, CurrPageMatrix, CurrScale, dPointArray);

                parameters.put("remarkfontsize", String.valueOf(annotationModel.getRemarkFontsize()));
                parameters.put("remarkfontname", annotationModel.getRemarkFontname());
                parameters.put("remarkfontbold", String.valueOf(annotationModel.isRemarkFontbold()));
                parameters.put("remarkfontitaly", String.valueOf(annotationModel.isRemarkFontitaly()));
                int color = annotationModel.getRemarkFontcolor();
                parameters.put("remarkfontcolor", String.format("#%02x%02x%02x%02x",
                        Color.alpha(color),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color)));
                if (annotationModel.getOperatePoints() != null && annotationModel.getKeyPoint() != null) {
                    parameters.put("keyPoint", annotationModel.getKeyPoint().x + " " + annotationModel.getKeyPoint().y);
                    StringBuffer sb = new StringBuffer();
                    for (PointF p : annotationModel.getOperatePoints()) {
                        sb.append(p.x).append(" ").append(p.y).append(" ");
                    }
                    parameters.put("Vertices", sb.toString());
                    OFDRectF noteBoundary = annotationModel.getNoteBoundary();
                    if (noteBoundary != null) {
                        parameters.put("itemrect", new StringBuffer().append(noteBoundary.left)
                                .append(",").append(noteBoundary.top).append(",").append(noteBoundary.right)
                                .append(",").append(noteBoundary.bottom).toString());
                    }
                }
                typeStr = "Path";
                subtype = "InsertLine";
            }
            break;
            case 50:
                parameters.put("NoteType", "HandWritten");
                parameters.put("ParentID", annotationModel.getConnectID() + "");
                typeStr = "Stamp";
                subtype = "Popup";
                break;
            case 51:
                parameters.put("NoteType", "TextInput");
                parameters.put("ParentID", annotationModel.getConnectID() + "");
                if (needAppearence) {
                    appearance = PathUtils.buildAppearance(viewCore, annotationModel);
                }
                typeStr = "Stamp";
                subtype = "Popup";
                break;
            default:
                return null;
        }

        // A record that needs an appearance must have a boundary by now; otherwise nothing is
        // built.
        if (needAppearence && boundary == null) {
            return null;
        }
        // Cases that built no appearance get the generic one; for mode 26 it is also stored on the
        // model.
        if (appearance == null && needAppearence) {
            appearance = PathUtils.buildAppearance(viewCore, annotationModel);
            if (annotationModel.getMode() == 26) annotationModel.setAppearance(appearance);
        }

        if (needAppearence) {
            // The boundary becomes computeRotateRect of it for theta; FormatText goes to the model
            // for mode 51 and into the parameters for every other mode.
            boundary = OfdUtils.computeRotateRect(boundary, theta);
            if (annotationModel.getNewFragments() != null) {
                String formatText = OfdUtils.getTextFragmentsXml(annotationModel);
                if (type == 51)
                    annotationModel.setFormatText(formatText);
                else
                    parameters.put("FormatText", formatText);
            }
        }
        if (type == 50) {
            // For mode 50 the final boundary size becomes the model's minimum size.
            annotationModel.setMinWidth(boundary.width());
            annotationModel.setMinHeight(boundary.height());
        }
        // A non-empty name id is written under "name" for every mode.
        if (!TextUtils.isEmpty(annotationModel.getNameID())) {
            parameters.put("name", annotationModel.getNameID());
        }
        OFDAnnotation annotation = new OFDAnnotation();
        annotation.setId(annotationModel.getId());
        annotation.setType(typeStr);
        annotation.setRemark(annotationModel.getRemark());
        annotation.setSubtype(subtype);
        annotation.setBoundary(boundary);
        annotation.setVisible(annotationModel.isVisible());
        annotation.setPage(page);
        annotation.setParameters(parameters);
        if (needAppearence)
            annotation.setAppearance((ArrayList) appearance);
        OfdUtils.applyModelUserInfo(annotationModel, annotation);
        OfdUtils.putParameter(viewCore.getAnnotCustomParamKey(), viewCore.getAnnotCustomParamValue(), annotation);
        // Copy-sign saves (modes 7 and 34) and no-save pictures (mode 26) have boundary and
        // appearance adjusted, then Vertices rewritten from noZoomPageRect and the parameters set
        // again.
        boolean copySign = viewCore.isSignCopy() && (type == 7 || type == 34);
        boolean noSaveSign = viewCore.isPictureNoSave() && type == 26 && annotationModel.isNoSave();
        if (copySign || noSaveSign) {
            PathUtils.adjustSignAnnotation(viewCore, page, type, boundary, (ArrayList) appearance, parameters, copySign, annotationModel);
            annotation.setBoundary(boundary);
            parameters.put("Vertices", OfdUtils.rectToPathString(type, noZoomPageRect));
            annotation.setParameters(parameters);
        }
        return annotation;
    }


    /**
     * Fill colour of ordinary operate points in drawResizeHandles and drawStretchHandles.
     */
    private static final String DEFAULT_STROKE_COLOR = "#C9E9EC";
    /**
     * Placeholder count before the first handle of drawStretchHandles.
     */
    private static final int MAX_STRETCH_HANDLES = 26;
    /**
     * Placeholder count before the first handle of drawResizeHandles.
     */
    private static final int MAX_RESIZE_HANDLES = 11;

    /**
     * 在每个text的中间画线，mode 为 20 时在最后一个text处画箭头
     * */
    private void drawTextUnderline2(Canvas canvas, AnnotationModel annot) {
        // Modes 3, 18 and 20 draw through each text's middle: horizontally at 0° and 180°,
        // vertically at 90° and 270°.
        Object[] paintN = OfdUtils.preparePaint(viewCore, annotPaint, annot);
        Paint paint = (Paint) paintN[0];
        int page = (int) paintN[2];

        List<OFDText> ofdTexts = annot.getOfdTexts();
        if (ofdTexts != null) {
            Path path = new Path();
            PageWH pageWH = viewCore.getPageInfoMap().get(page);
            int pageRotation = pageWH!=null ? pageWH.getRotate() : 0;
            for (int i = 0; i < ofdTexts.size(); i++) {
                OFDText ofdText = ofdTexts.get(i);
                OFDRectF textBoundary = new OFDRectF(ofdText.getBoundary());

                float x1, y1;
                float x2, y2;
                if(pageRotation < 0){
                    pageRotation = pageRotation + 360;
                }
                x1 = textBoundary.left;
                y1 = textBoundary.centerY();
                x2 = textBoundary.right;
                y2 = textBoundary.centerY();
                switch (pageRotation % 360) {
                    case 0:
                        break;
                    case 90:
                        x1 = textBoundary.centerX();
                        y1 = textBoundary.top;
                        x2 = textBoundary.centerX();
                        y2 = textBoundary.bottom;
                        break;
                    case 180:
                        break;
                    case 270:
                        x1 = textBoundary.centerX();
                        y1 = textBoundary.top;
                        x2 = textBoundary.centerX();
                        y2 = textBoundary.bottom;
                        break;
                }
                //画中间线
                path.moveTo(x1, y1);
                path.lineTo(x2, y2);
                //最后一个text处画箭头
                if (i == ofdTexts.size()-1 && annot.getMode() == 20) {
                    float arrowX = textBoundary.right - 1.75f;
                    float arrowY = textBoundary.bottom + 1.75f;
                    float startY = textBoundary.top;
                    path.moveTo(arrowX, startY);
                    path.lineTo(arrowX, arrowY - 1.75f);
                    path.moveTo(arrowX - 1.5f, arrowY - 0.5f);
                    path.lineTo(arrowX, arrowY - 1.75f);
                    path.lineTo(arrowX + 1.5f, arrowY - 0.5f);
                }
            }
            Matrix pageMatrix = viewCore.getPageMatrix(page);
            path.transform(pageMatrix);
            canvas.drawPath(path, paint);
        }
    }

    private OFDAnnotation createAnnotation(AnnotationModel annot, int[] pageOfTarget) {
        // Always builds with an appearance; pageOfTarget is passed as isCancel, so a first value
        // of −1 reports a cancelled text layout.
        return buildAnnotation(annot, true, pageOfTarget);
    }

    private void drawSearchHighlights(Canvas canvas, boolean isSelectedResult, List<OFDRectF> rects, int pageIndex, Paint paint) {
        for (int rectIdx = 0; rectIdx < rects.size(); rectIdx++) {
            OFDRectF rectFF = rects.get(rectIdx);
            Path path = new Path();
            RectF textpageRectF = OfdUtils.toRectF(rectFF);
            RectF pageRectF = OfdUtils.toPageRect(textpageRectF, viewCore, pageIndex);
            // In handwriting mode the page rect is shifted back by the page's content box origin
            // before mapping.
            if(viewCore.isHandWriteEnabled()){
                PageWH pageWH = viewCore.getPageInfoMap().get(pageIndex);
                if(pageWH!=null) {
                    //减去内容区域的偏移
                    pageRectF.offset(-pageWH.getContentBox().left,-pageWH.getContentBox().top);
                }
            }
            path.addRect(pageRectF, Path.Direction.CW);
            Matrix pageMatrix = viewCore.getPageMatrix(pageIndex);
            path.transform(pageMatrix);
            // The selected result uses DARKEN from API 28 and alpha 127 before that; other results
            // use ADD with the normal search colour.
            if (isSelectedResult) {
                int argb = viewCore.getSearchSelectColor();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    paint.setColor(argb);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                } else {
                    paint.setColor(Color.argb(127, Color.red(argb), Color.green(argb), Color.blue(argb)));
                }
            } else {
                paint.setColor(viewCore.getSearchNormalColor());
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            }
            canvas.drawPath(path, paint);
        }
    }

    private OFDRectF getTextsBounds(List<OFDText> ofdTexts, int pageIndex) {
        // Returns the union of the texts' boundaries mapped with getPageMatrixOf as axis-aligned
        // canvas bounds; drawOperateBounds uses it to place the operate view for orientation 128.
        RectF rectF = OfdUtils.unionTextBounds(ofdTexts);
        Path path = new Path();
        path.addRect(rectF, Path.Direction.CW);
        Matrix pageMatrix = viewCore.getPageMatrixOf(pageIndex);
        path.transform(pageMatrix);
        RectF rectF2 = new RectF();
        path.computeBounds(rectF2, true);
        return new OFDRectF(rectF2);
    }

    /**
     * Modes 46 and 47: after 11 placeholders operate point i lands at index 11 + i; points 2 and 5
     * are yellow and the rest the default colour. The handle scale here is getPageScale.
     */
    private void drawResizeHandles(Canvas canvas, AnnotationModel annot, Matrix rectMatrix) {
        float[] pageWHs = viewCore.getMapPagesWH().get(annot.getPage());
        if (viewCore.getMapOptimalPagesWH().get(annot.getPage()) == null || pageWHs == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setStrokeWidth(getBoxStrokeWidth()/2);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        List<RectF> listOperationPoints = viewCore.getAnnotationModel().getListOperationPoints();
        listOperationPoints.clear();
        float scale = viewCore.getPageScale(annot.getPage());
        int color ;
        for (int i = 0;i<MAX_RESIZE_HANDLES;i++){
            listOperationPoints.add(null);
        }
        List<PointF> operatePoints = annot.getOperatePoints();
        if(operatePoints != null && operatePoints.size()>0){
            for (int i = 0;i<operatePoints.size();i++){
                if(i==2||i==5){
                    color = Color.YELLOW;
                }else {
                    color = Color.parseColor(DEFAULT_STROKE_COLOR);
                }
                drawOperatePoint(canvas,rectMatrix,operatePoints.get(i).x,operatePoints.get(i).y,scale,listOperationPoints,paint,color);
            }
        }
    }

    private OFDRectF computeBoundary(AnnotationModel annot) {
        int mode = annot.getMode();
        // Only text-based modes are rebuilt; any other mode returns the model's stored boundary
        // unchanged.
        if ((mode >= 1 && mode <= 4) || mode == 48 || mode == 46 || mode == 47 || mode == 17 || mode == 18 || mode == 20 || mode == 21 || mode == 40) {
            List<OFDText> ofdTexts = annot.getOfdTexts();
            // With no texts the result is null rather than the stored boundary.
            if (ofdTexts == null || ofdTexts.size() <= 0) {
                return null;
            }
            RectF region = new RectF();
            Path path = null;
            for (int i = 0; i < ofdTexts.size(); i++) {
                OFDText ofdText = ofdTexts.get(i);
                RectF rectF = OfdUtils.toRectF(ofdText.getBoundary());
                if (rectF != null) {
                    //最后一个text下方留出箭头的空间
                    if (i == ofdTexts.size()-1 && annot.getMode() == 20) {
                        float arrowMaxBottom = rectF.bottom + 1.75f;
                        rectF.bottom = arrowMaxBottom;
                    }
                    if (path == null) {
                        path = new Path();
                    }
                    path.addRect(rectF, Path.Direction.CCW);
                }
            }
            if (path != null) {
                // Example, mode 1 with width 2: texts (10,20,30,25) and (30,20,50,25) unite to
                // (10,20,50,25), grow by 0.5 to (9.5,19.5,50.5,25.5), and the bottom gains width/2
                // to 26.5.
                path.computeBounds(region, true);
                //增加偏移
                region.left -= 0.5f;
                region.top -= 0.5f;
                region.right += 0.5f;
                region.bottom += 0.5f;

                // Modes 4 and 21 add 2 units on the side where their wave is drawn for the page
                // rotation; other modes add half the line width at the bottom.
                if(mode == 4 || mode == 21) {
                    PageWH pageWH = viewCore.getPageInfoMap().get(annot.getPage());
                    int pageRotation = pageWH!=null ? pageWH.getRotate() : 0;
                    switch (pageRotation % 360) {
                        case 0:
                            region.bottom += 2f;
                            break;
                        case 90:
                            region.left -= 2f;
                            break;
                        case 180:
                            region.top -= 2f;
                            break;
                        case 270:
                            region.right += 2f;
                            break;
                    }
                }else {
                    region.bottom += annot.getWidth() / 2;
                }
                OFDRectF ofdRectF = new OFDRectF(region);
                // The rebuilt boundary is stored on the model as well as returned.
                annot.setBoundary(ofdRectF);
                return ofdRectF;
            }
        }
        return annot.getBoundary();
    }

    /**
     * Modes 46 and 47: each text boundary grown by 0.5, with 0.5 rounded corners, joined into one
     * path and drawn once.
     */
    private void drawTextRoundRects(Canvas canvas, AnnotationModel annot) {
        Object[] paintN = OfdUtils.preparePaint(viewCore, annotPaint, annot);
        Paint paint = (Paint) paintN[0];
        int page = (int) paintN[2];

        List<OFDText> ofdTexts = annot.getOfdTexts();
        if (ofdTexts != null) {
            Path path = new Path();
            for (int i = 0; i < ofdTexts.size(); i++) {
                OFDText ofdText = ofdTexts.get(i);
                if (ofdText.getBoundary() != null) {
                    RectF rectTextPage = OfdUtils.toRectF(ofdText.getBoundary());
                    rectTextPage.left -= 0.5F;
                    rectTextPage.top -= 0.5F;
                    rectTextPage.right += 0.5F;
                    rectTextPage.bottom += 0.5F;
                    path.addRoundRect(rectTextPage, 0.5f, 0.5f, Path.Direction.CCW);
                }
            }

            Matrix pageMatrix = viewCore.getPageMatrix(page);
            path.transform(pageMatrix);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * When all pages together are shorter than the content rect only the horizontal test applies;
     * otherwise the rect must also overlap vertically, with the top cover height added to its
     * bottom. Scroll offsets are compared through their absolute values on the near sides.
     */
    private boolean isVisible(OFDRectF boundaryScreen) {
        float mCurrentXOffset = viewCore.getCurrentXOffset();
        float mCurrentYOffset = viewCore.getCurrentYOffset();

        float pagesTotalHeight = viewCore.getPageTextHeight(viewCore.getPageCount());
        float lastPageHeight = viewCore.getContentRect().height();

        if (pagesTotalHeight < lastPageHeight) {
            if (boundaryScreen.left > viewCore.getWidth() - mCurrentXOffset//在右侧边界线右侧
                    || boundaryScreen.right < Math.abs(mCurrentXOffset)) {//在左侧边界线左侧
                return false;
            }
        } else {
            if (boundaryScreen.top > viewCore.getHeight() - mCurrentYOffset//在下侧边界线下侧
                    || boundaryScreen.left > viewCore.getWidth() - mCurrentXOffset//在右侧边界线右侧
                    || boundaryScreen.right < Math.abs(mCurrentXOffset)//在左侧边界线左侧
                    || (boundaryScreen.bottom + viewCore.getTopCoverHeight()) < Math.abs(mCurrentYOffset)) {//在下侧边界线上侧
                return false;
            }
        }

        return true;
    }

    private static final float distanceXHeight = 10;
    private static final float borderWidth = 1;
    private void drawMeasureLine(Canvas canvas, AnnotationModel annot) {
        // Only drawn while the model is unsaved.
        if(!annot.isNoSave()){
            return;
        }
        List<PointF> operatePoints = annot.getOperatePoints();
        if (operatePoints != null && operatePoints.size() > 0) {
            Path path = null;
            for (int i = 0; i < operatePoints.size(); i++) {
                PointF point = operatePoints.get(i);
                // Points without canvas coordinates are skipped in the line and in the vertex pass
                // alike.
                float[] floats = viewCore.getPageCoordinates(annot.getPage(), point.x, point.y);
                if (floats != null) {
                    if (path == null) {
                        path = new Path();
                        path.moveTo(floats[0], floats[1]);
                    } else {
                        path.lineTo(floats[0], floats[1]);
                    }
                }
            }
            Object[] paintN = OfdUtils.preparePaint(viewCore, annotPaint, annot);
            Paint paint = (Paint) paintN[0];

            // Mode 57 closes the polygon and strokes it at alpha 100; alpha returns to 255 for the
            // vertices and the label.
            if(annot.getMode()==57){
                if(path!=null){
                    path.close();
                }
                paint.setAlpha(100);
            }
            canvas.drawPath(path,paint);
            paint.setAlpha(255);

            float lastX = Float.NaN,lastY = Float.NaN;
            for (int i = 0; i < operatePoints.size(); i++) {
                PointF point = operatePoints.get(i);
                float[] floats = viewCore.getPageCoordinates(annot.getPage(), point.x, point.y);
                if (floats != null) {
                    // Each vertex is a pointRadius disc in the line colour with a white
                    // handleRadius dot on top; the style returns to STROKE afterwards.
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(floats[0], floats[1], pointRadius, paint);

                    int color = paint.getColor();
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(floats[0], floats[1], handleRadius, paint);
                    paint.setColor(color);

                    paint.setStyle(Paint.Style.STROKE);

                    lastX = floats[0];
                    lastY = floats[1];
                }
            }

            if (!Float.isNaN(lastX) && !Float.isNaN(lastY)) {
                String text = "";
                // Mode 56 shows the distance divided by 1000 with four decimals and 公里, mode 57
                // the area divided by 1,000,000 with 平方公里; a zero value draws no label. Example:
                // 12345.6 gives "12.3456公里".
                if (annot.getMode() == 56){
                    if(annot.getGisCurrentDistance() == 0){
                        return;
                    }
                    text = String.format("%.4f", annot.getGisCurrentDistance() / 1000) + "公里";
                }else if(annot.getMode() == 57){
                    if(annot.getGisArea() == 0){
                        return;
                    }
                    text = String.format("%.4f",annot.getGisArea()/(1000*1000)) + "平方公里";
                }
                // The label is centred on the last vertex with its top two text heights above it;
                // its white box is padded by distanceXHeight on each side and framed by a blue
                // border borderWidth wide.
                float textWidth = textPaint.measureText(text);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float baseline = 0 - fontMetrics.top;
                float textHeight = fontMetrics.bottom + baseline - 0;
                float textTopY = lastY - textHeight * 2;

                textPaint.setStyle(Paint.Style.FILL);
                RectF rectF = new RectF(lastX - textWidth / 2 - distanceXHeight, textTopY, lastX + textWidth / 2 + distanceXHeight, textTopY + textHeight);
                RectF rectF2 = new RectF(rectF.left - borderWidth, rectF.top - borderWidth, rectF.right + borderWidth, rectF.bottom + borderWidth);
                textPaint.setColor(Color.BLUE);
                canvas.drawRoundRect(rectF2, 2, 2, textPaint);

                textPaint.setColor(Color.WHITE);
                canvas.drawRoundRect(rectF, 2, 2, textPaint);

                textPaint.setColor(Color.BLACK);
                canvas.drawText(text, lastX - textWidth/2, textTopY + baseline, textPaint);
            }
        }
    }

    private void drawPointIcon(Canvas canvas,AnnotationModel annot){
        // Mode 55, only while unsaved: centerIcon in a handleSize square whose bottom centre sits
        // on the first operate point, so the icon stands above the point.
        if(!annot.isNoSave()){
            return;
        }
        List<PointF> operatePoints = annot.getOperatePoints();
        if (operatePoints == null || operatePoints.size() <= 0) {
            return;
        }
        PointF point = operatePoints.get(0);
        float[] floats = viewCore.getPageCoordinates(annot.getPage(), point.x, point.y);
        if (floats != null) {
            RectF dst = new RectF(floats[0]-handleSize/2,floats[1]-handleSize,floats[0]+handleSize/2,floats[1]);
            canvas.drawBitmap(centerIcon,iconSrcRect,dst,null);
        }
    }

    /**
     * The three-argument saveAnnotation calls this with its recordUndo as signParent and its
     * notify as onMove.
     */
    private void saveAnnotation(AnnotationModel annot,OFDAnnotation annotation,boolean signParent,boolean onMove){
        //保存的时候同步到底层渲染层
        int page = annot.getPage();
        // A new model (id 0) is added directly to the document when isNoRecovery, with its
        // boundary redrawn if signParent, and otherwise through viewCore.addAnnotation; either way
        // it takes the returned id and is marked unmodified.
        if(annot.getId() == 0){
            long id;
            if(annot.isNoRecovery()){
                id = viewCore.getDocument().addAnnotation(page,annotation);
                if(signParent){
                    viewCore.drawRect(annotation.getBoundary(),page,true,null);
                }
            }else {
                id = viewCore.addAnnotation(page,annotation,signParent,null);
            }
            annot.setId(id);
            annot.setModify(false);
        }else {
            // 多次签章的情况，那么需要先保存二次及以上的签章！
            if(annot.getMultisign() == 1 ){
                List<AnnotationModel> signChilds = annot.getSignChilds();
                StringBuffer signsid = null;
                for(int i=0; i<signChilds.size(); i++){
                    AnnotationModel signChild = signChilds.get(i);
                    //保存childs
                    if(signChild.getFragments() == null || signChild.getFragments().size() == 0){
                        if(signChild.getId() != 0){
                            if(annot.isNoRecovery()){
                                viewCore.getDocument().deleteAnnotation(page,signChild.getId());
                            }else {
                                viewCore.deleteAnnotationWithUndo(page,signChild.getId(),false);
                            }
                        }
                        continue;
                    }
                    // A child that cannot be built ends the whole save, the parent update
                    // included.
                    OFDAnnotation signAnnotation = buildAnnotation(signChild, false, null);
                    if(signAnnotation == null){
                        return;
                    }
                    //修改盖章的appearance
                    List<GraphicUnit> appearance = signChild.getAppearance();
                    if(appearance == null || appearance.size() == 0){
                        continue;
                    }
                    // The child's appearance units are shifted so the union of their boundaries
                    // starts at 0,0, and that union becomes the record's boundary. Example: for a
                    // union of (10,10,40,35), a unit at (15,30,40,35) moves to (5,20,30,25).
                    OFDRectF union = null;
                    for (int k=0;k<appearance.size();k++){
                        if(union == null){
                            union = new OFDRectF();
                        }
                        union.union(appearance.get(k).getBoundary());
                    }
                    for (int k=0;k<appearance.size();k++){
                        appearance.get(k).getBoundary().offset(-union.left,-union.top);
                    }
                    signAnnotation.setBoundary(union);
                    signAnnotation.setAppearance(appearance);
                    HashMap<String, String> parameters = signAnnotation.getParameters();
                    if(parameters==null){
                        parameters = new HashMap<>();
                        signAnnotation.setParameters(parameters);
                    }
                    parameters.put("FormatText",OfdUtils.fragmentsToXml(signChild.getNewFragments()));
                    parameters.put("text",signChild.getTextContent());
                    long id = signAnnotation.getId();
                    if(id == 0){
                        if(annot.isNoRecovery()){
                            id = viewCore.getDocument().addAnnotation(page, signAnnotation);
                        }else {
                            id = viewCore.addAnnotation(page,signAnnotation,false,null);
                        }
                    }else {
                        if(annot.isNoRecovery()){
                            viewCore.getDocument().modifyAnnotation(page,signAnnotation);
                        }else {
                            viewCore.modifyAnnotation2(page,signAnnotation,false,null);
                        }
                    }
                    // Stored child ids are joined as "id1,id2" and also appended to the model's
                    // signsid list.
                    if(id!=0){
                        if(signsid == null){
                            signsid = new StringBuffer();
                            signsid.append(id);
                        }else {
                            signsid.append(",");
                            signsid.append(id);
                        }
                        List<Long> signsids = annot.getSignsid();
                        if(signsids == null){
                            signsids = new ArrayList<>();
                            annot.setSignsid(signsids);
                        }
                        signsids.add(id);
                    }
                }
                //更新包含有子签章的父签章的属性。
                if(signsid!=null && onMove){
                    OFDAnnotation annotation1 = viewCore.getAnnotationById(page, annotation.getId());
                    if(annotation1 == null){
                        return;
                    }
                    HashMap<String,String> pas = annotation1.getParameters();
                    if(pas==null){
                        pas = new HashMap<>();
                        annotation1.setParameters(pas);
                    }
                    pas.put("signsid",signsid.toString());
                    if(OfdUtils.getInt(pas,"multisign") == 0){
                        pas.put("multisign","1");
                        pas.put("FormatText",OfdUtils.fragmentsToXml(annot.getFragments()));
                        ArrayList<GraphicUnit> graphicUnits = new ArrayList<>();
                        PathUtils.addRectAppearance(annotation1.getBoundary(),graphicUnits);
                        annotation1.setAppearance(graphicUnits);
                    }
                    viewCore.getDocument().modifyAnnotation(page,annotation1);
                }
                if(signParent){
                    viewCore.drawRect(annotation.getBoundary(),page,true,null);
                }

            }else {
                // Single signatures are modified in place: directly in the document with an
                // optional boundary redraw when isNoRecovery, otherwise through modifyAnnotation2.
                if(annot.isNoRecovery()){
                    viewCore.getDocument().modifyAnnotation(page,annotation);
                    if(signParent){
                        viewCore.drawRect(annotation.getBoundary(),page,true,null);
                    }
                }else {
                    viewCore.modifyAnnotation2(page,annotation, signParent,null);
                }
            }

        }
    }

    /**
     * Modes 1 and 17: the text boundaries, not grown, joined into one rounded-rect path and drawn
     * once.
     */
    private void drawTextHighlights(Canvas canvas, AnnotationModel annot) {
        Object[] paintN = OfdUtils.preparePaint(viewCore, annotPaint, annot);
        Paint paint = (Paint) paintN[0];
        int page = (int) paintN[2];

        List<OFDText> ofdTexts = annot.getOfdTexts();
        if (ofdTexts != null) {
            Path path = new Path();
            for (int i = 0; i < ofdTexts.size(); i++) {
                OFDText ofdText = ofdTexts.get(i);
                if (ofdText.getBoundary() != null) {
                    RectF rectTextPage = OfdUtils.toRectF(ofdText.getBoundary());
                    path.addRoundRect(rectTextPage, 0.5f, 0.5f, Path.Direction.CCW);
                }
            }

            Matrix pageMatrix = viewCore.getPageMatrix(page);
            path.transform(pageMatrix);
            canvas.drawPath(path, paint);
        }
    }

    private void drawImageAnnotation(Canvas canvas, AnnotationModel annot) {
        if(annot == null){
            return;
        }
        OFDRectF boundary = annot.getBoundary();
        if(boundary == null){
            return;
        }
        Bitmap bitmap = null;
        if (annot.getBitmap() != null && !annot.getBitmap().isRecycled()) {
            bitmap = annot.getBitmap();
        }
        if (bitmap == null) {
            return;
        }
        OFDRectF realBoundary = null;
        int operateUIMode = viewCore.getOperateUIMode();
        // In UI modes 2 and 3 the live real boundary is drawn when present; otherwise the saved
        // boundary is used.
        if (operateUIMode == 2 || operateUIMode == 3) {
            realBoundary = annot.getRealBoundary();
        }
        if(realBoundary == null){
            realBoundary = new OFDRectF(boundary);
        }
        Path path = new Path();
        path.addRect(realBoundary.left,realBoundary.top,realBoundary.right,realBoundary.bottom,Path.Direction.CCW);
        path.transform(viewCore.getPageMatrix(annot.getPage()));
        RectF rectF = new RectF();
        path.computeBounds(rectF,true);
        Rect src = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());

        // The canvas is rotated by theta about the rotate centre, read in canvas coordinates
        // because the rect is already mapped; save and restore keep the rotation to this bitmap.
        canvas.save();
        canvas.rotate((float) Math.toDegrees(annot.getTheta()),annot.getRotateCenterX(),annot.getRotateCenterY());

        Paint paint = viewCore.getImageAnnotPaint();
        // Opacity comes from the alpha of the model colour, and the shared image paint keeps that
        // alpha afterwards.
        paint.setAlpha(Color.alpha(annot.getColor()));

        bitmap = OfdUtils.flipBitmap(bitmap,annot.isHorizontalRotate(),annot.isVerticalRotate());
        canvas.drawBitmap(bitmap,src,rectF,paint);
        canvas.restore();
    }

    /**
     * Mode 49: after 26 placeholders, operate point i from 3 on lands at index 26 + (i − 3) and
     * point 3 is yellow; points 0 to 2 get no handle.
     */
    private void drawStretchHandles(Canvas canvas, AnnotationModel annot, Matrix rectMatrix) {
        float[] pageWH = viewCore.getMapPagesWH().get(annot.getPage());
        float[] optimalPageWH = viewCore.getMapOptimalPagesWH().get(annot.getPage());

        if (optimalPageWH == null || pageWH == null) {
            return;
        }
        // Handle scale here is the normalised optimal page width over the page width, unlike
        // drawResizeHandles, which uses getPageScale.
        float widthRatio = viewCore.getNormalizedScale(optimalPageWH[0]) / pageWH[0];

        Paint paint = new Paint();
        paint.setStrokeWidth(getBoxStrokeWidth()/2);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        List<RectF> listOperationPoints = viewCore.getAnnotationModel().getListOperationPoints();
        listOperationPoints.clear();
        float scale = widthRatio;
        int color ;
        for (int i = 0;i<MAX_STRETCH_HANDLES;i++){
            listOperationPoints.add(null);
        }
        List<PointF> operatePoints = annot.getOperatePoints();
        if(operatePoints != null && operatePoints.size()>0){
            for (int i = 3;i<operatePoints.size();i++){
                if(i == 3){
                    color = Color.YELLOW;
                }else {
                    color = Color.parseColor(DEFAULT_STROKE_COLOR);
                }
                drawOperatePoint(canvas,rectMatrix,operatePoints.get(i).x,operatePoints.get(i).y,scale,listOperationPoints,paint,color);
            }
            //画出备注符号的边界框
            //避免正在移动过程中，画出备注符号的边界框
            if(!annot.isTempChange()){
                // The note boundary of the matching model (same id) in viewCore's stretch list
                // takes precedence over the model's own.
                List<AnnotationModel> stetchAnnotationList = viewCore.getStetchAnnotationList();
                OFDRectF noteBoundary = annot.getNoteBoundary();
                if(stetchAnnotationList != null){
                    for (int i = 0;i<stetchAnnotationList.size();i++){
                        if(annot.getId() == stetchAnnotationList.get(i).getId()){
                            noteBoundary = stetchAnnotationList.get(i).getNoteBoundary();
                            break;
                        }
                    }
                }
                if(noteBoundary != null){
                    RectF rectF = new RectF(noteBoundary.left,noteBoundary.top, noteBoundary.right, noteBoundary.bottom);
                    for (int i = 0;i<3;i++){
                        for (int j = 0;j<3;j++){
                            float x = rectF.left+j*rectF.width()/2;
                            float y = rectF.top+i*rectF.height()/2;
                            // i == 1 || j == 1 skips the midpoints and centre, leaving the four
                            // corners.
                            if(i==1||j==1){
                                continue;
                            }
                            drawOperatePoint(canvas,rectMatrix,x,y,scale,listOperationPoints,paint,Color.parseColor(DEFAULT_STROKE_COLOR));
                        }
                    }
                }
            }

        }
    }


    /**
     * Mode 10: one line from the prepared boundary's top-left to its bottom-right.
     */
    private void drawDiagonalLine(Canvas canvas, AnnotationModel model) {
        Object[] prepared = OfdUtils.preparePaint(viewCore, annotPaint, model);
        Paint paint = (Paint) prepared[0];
        OFDRectF boundModel = (OFDRectF) prepared[1];
        int page = (int) prepared[2];
        RectF bound = OfdUtils.toRectF(boundModel);
        Path path = new Path();
        path.moveTo(bound.left, bound.top);
        path.lineTo(bound.right, bound.bottom);
        path.transform(viewCore.getPageMatrix(page));
        canvas.drawPath(path, paint);
    }

    /**
     * Red rings at the boundary's top-left and bottom-right; after eight placeholders their hit
     * rects take indices 8 and 9, as in drawCornerHandles.
     */
    private void drawEndPoints(Canvas canvas, AnnotationModel model, Matrix matrix) {
        float[] originalPageSize = viewCore.getMapPagesWH().get(model.getPage());
        float[] pageSize = viewCore.getMapOptimalPagesWH().get(model.getPage());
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
        for (int i = 0; i < 8; i++) {
            listOperationPoints.add(null);
        }
        OFDRectF boundary = model.getBoundary();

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
        if(!model.isNoSave()) {
            return;
        }
        Object[] prepared = OfdUtils.preparePaint(viewCore, annotPaint, model);
        Paint paint = (Paint) prepared[0];
        int page = (Integer) prepared[2];
        OFDRectF boundModel = model.getNoteBoundary();
        if (boundModel == null) {
            return;
        }
        // 绘制批注框
        Path path = new Path();
        // The box is inset by half the line width so the stroke stays within the note boundary;
        // width 2 insets by 1.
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

        // The leader and its end triangle are added only when all four points exist; the
        // triangle's tip is the model point.
        if (start != null && center != null && triPointf1 != null && triPointf2 != null) {
            path.moveTo(start.x, start.y);
            path.lineTo(center.x, center.y);
            path.lineTo(end.x, end.y);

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
        // A fixed project name switches to the private overload; otherwise rects go through
        // drawHighlightRects in the select or normal colour.
        if ("钉钉".equals(viewCore.getProject())) {
            drawSearchHighlights(canvas, searchText.isSelected(), rects, page, highlightPaint);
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
        // Modes 50 and 51 never get an operate view here.
        if (mode == 51 || mode == 50) {
            return;
        }

        Object[] dashInfo = OfdUtils.getDashBoundary(viewCore, model, false);
        if (dashInfo == null) return;

        OFDRectF bound = (OFDRectF) dashInfo[0];
        if (bound == null) return;

        int page = model.getPage();
        int orientation = (int) dashInfo[1];
        Path path = new Path();
        path.addRect(bound.left, bound.top, bound.right, bound.bottom, Path.Direction.CW);
        path.transform(viewCore.getPageMatrixOf(page));

        OFDRectF operateRectF;
        // Orientation 144 pads the mapped bounds by handleRadius, 128 stretches them 80 px up and
        // down, and 288 uses them as they are.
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

            // In UI mode 2 with mode 39 a frame smaller than arrowWidth (height doubled when
            // selectable) is widened about its centre.
            if (viewCore.getOperateUIMode() == 2 && model.getMode() == 39) {
                float arrowHeight = arrowWidth;
                if (OfdUtils.isSelectableDashFlag(viewCore, model, orientation)) {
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
            // Each side grows by 8 minus half the stroke width, then by handleRadius; a 3 px
            // stroke and a 12 px handleRadius add 18.5 px per side.
            rectF.set(rectF.left + paintWidth / 2 - 8, rectF.top + paintWidth / 2 - 8, rectF.right - paintWidth / 2 + 8, rectF.bottom - paintWidth / 2 + 8);

            rectF = new RectF(rectF.left - handleRadius, rectF.top - handleRadius, rectF.right + handleRadius, rectF.bottom + handleRadius);
            operateRectF = new OFDRectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
        }

        // The view is placed only for a loaded page: orientation 48 uses the rect rotated by theta
        // and position 1, 128 the text bounds and position 0, all others position 2.
        if (viewCore.isPageLoaded(model.getPage())) {
            View operateView = model.getView();
            if (orientation == 48) {
                layoutOperateView(operateView, OfdUtils.computeRotateRect(operateRectF, model.getTheta()), model, 1);
            } else if (orientation == 128) {
                layoutOperateView(operateView, getTextsBounds(model.getOfdTexts(), model.getPage()), model, 0);
            } else {
                layoutOperateView(operateView, operateRectF, model, 2);
            }
        }

    }


    public void drawPagePart(Canvas canvas, PagePart pagePart) {
        // Draws without a paint of its own.
        drawPagePartWithPaint(canvas, pagePart, null);
    }

    public void drawPagePartWithPaint(Canvas canvas, PagePart pagePart, Paint paint) {
        OFDRectF rect = pagePart.getPageRelativeBounds();
        Bitmap partBitmap = pagePart.getContentBitmap();
        if (partBitmap == null || partBitmap.isRecycled()) {
            return;
        }
        float xOffset;
        float yOffset;
        // Fit-width and other layouts take the page's x and y offsets from different viewCore
        // values.
        if (viewCore.isFitWidth()) {
            xOffset = viewCore.getPageAnnotScale(pagePart.getPage(), true);
            yOffset = viewCore.getPageTextHeight(pagePart.getPage());
        } else {
            yOffset = viewCore.getPageAnnotScale(pagePart.getPage(), false);
            xOffset = viewCore.getPageOffset(pagePart.getPage()) + viewCore.getPageAnnotScale(pagePart.getPage(), true);
        }
        // Every return after this translate undoes it, so the canvas leaves in the state it came
        // in.
        canvas.translate(xOffset, yOffset);
        Rect bitmapRect = new Rect(0, 0, partBitmap.getWidth(), partBitmap.getHeight());
        float[] pageSizeArray = viewCore.getMapOptimalPagesWH().get(pagePart.getPage());
        if (pageSizeArray == null) {
            canvas.translate(-xOffset, -yOffset);
            return;
        }

        // 绘制图片
        float offsetX = viewCore.getNormalizedScale(rect.left * pageSizeArray[0]);
        float offsetY = viewCore.getNormalizedScale(rect.top * pageSizeArray[1]);
        float width = viewCore.getNormalizedScale(rect.width() * pageSizeArray[0]);
        float height = viewCore.getNormalizedScale(rect.height() * pageSizeArray[1]);
        RectF targetRect = new RectF(offsetX, offsetY, offsetX + width, offsetY + height);

        float totalXOffset = viewCore.getCurrentXOffset()  + xOffset;
        float totalYOffset = viewCore.getCurrentYOffset() + yOffset;
        // Parts wholly outside the content rect after scrolling are not drawn.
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

    /**
     * Each row becomes one segment in page units; all rows are mapped and drawn at once with a 1
     * px blue stroke.
     */
    public void drawUnderline(Canvas canvas, Underline underline) {
        if (underline != null) {
            Path path = new Path();
            for (int i = 0; i < underline.getRows().size(); i++) {
                Underline.Row row = underline.getRows().get(i);
                float x = row.getX();
                float y = row.getY();
                float x1 = row.getX1();
                float y1 = row.getY1();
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
        Object[] prepared = OfdUtils.preparePaint(viewCore, annotPaint, model);
        Paint paint = (Paint) prepared[0];
        int page = (Integer) prepared[2];
        RectF rectF = OfdUtils.toRectF(model.getBoundary());
        // A zero-size boundary draws nothing.
        if (rectF.width() == 0 && rectF.height() == 0) {
            return;
        }

        // Caret符号的点坐标
        Path path = new Path();
        // 起点
        path.moveTo(rectF.left + 1.75f, rectF.top);
        // The stem is 1.75 in from the left; the V's tip is 1.75 above the bottom and its wings
        // reach 1.5 to each side, 0.5 above the bottom.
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
                // Links with no key point, hidden ones and ones already showing a note box are
                // skipped.
                if (annotationModel.getKeyPoint() == null || annotationModel.isHide() || annotationModel.getNoteBoundary() != null) {
                    continue;
                }

                int page = annotationModel.getPage();
                float[] pageSizeArray = viewCore.getMapOptimalPagesWH().get(page);
                // A page without size ends the whole pass, so later links stay undrawn.
                if (pageSizeArray == null) return;
                float xOffset = 0;
                float yOffset = 0;
                if (viewCore.isFitWidth()) {
                    xOffset = viewCore.getPageAnnotScale(page, true);
                    yOffset = viewCore.getNormalizedScale(pageSizeArray[0]);
                } else {
                    xOffset = viewCore.getPageOffset(page) + viewCore.getPageAnnotScale(page, true);
                    yOffset = viewCore.getNormalizedScale(pageSizeArray[0]);
                }
                // xOffset becomes viewCore's x offset for the page plus the normalised page width;
                // the arrow's baseline begins there.
                xOffset += yOffset;

                int mode = annotationModel.getMode();
                // 判断是否为当前拖拽模型
                boolean isCurrent = annotationModel.equals(viewCore.getConnectAnnotationModel());
                PointF keyPoint = new PointF();
                keyPoint.x = annotationModel.getKeyPoint().x;
                keyPoint.y = annotationModel.getKeyPoint().y;
                // Modes 19, 20 and 22 draw a horizontal line from x equal to the page width in
                // page units to the key point; others draw the arrow head at the key point's
                // canvas position.
                if (mode == 19 || mode == 20 || mode == 22) {
                    drawHorizontalLine(canvas, page, pageSizeArray[0], keyPoint, isCurrent);
                } else {
                    if (viewCore.isHandWriteEnabled()) {
                        PageWH pageWH = viewCore.getPageInfoMap().get(page);
                        if (pageWH != null) {
                            // keyPoint is a copy, so the handwriting shift leaves the model's key
                            // point unchanged.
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
        // The two circles stroked together draw a ring from radius 160 to DEFAULT_SIZE.
        path.addCircle(cx, cy, DEFAULT_SIZE, Path.Direction.CW);
        path.addCircle(cx, cy, 160f, Path.Direction.CW);
        canvas.drawPath(path, borderPaint);

        // 画rotateDialModel的角度
        float oval = arcStrokeWidth / 2; // 圆弧的外框内缩一半，否则绘制出的图形会超出边框
        // The arc's oval radius is DEFAULT_SIZE + dialStroke/2 − arcStroke/2 = 200 + 0.5 − 20 =
        // 180.5, so the 40 px arc covers 160.5 to 200.5.
        RectF rect = new RectF(
                cx - DEFAULT_SIZE - dialStrokeWidth / 2 + oval,
                cy - DEFAULT_SIZE - dialStrokeWidth / 2 + oval,
                cx + DEFAULT_SIZE + dialStrokeWidth / 2 - oval,
                cy + DEFAULT_SIZE + dialStrokeWidth / 2 - oval);
        float angle = (float) Math.toDegrees(rotateDialModel.getTheta()); // 转换为角度
        // Starts at −90° (12 o'clock) and sweeps theta in degrees clockwise; π/4 gives a 45° sweep
        // and the label "45°", the cast dropping any fraction.
        canvas.drawArc(rect, -90, angle, false, arcPaint);

        // 画角度文本
        String degree = (int)angle + "°";
        Paint.FontMetrics fm = highlightPaint2.getFontMetrics();
        float degreeWidth = highlightPaint2.measureText(degree); // 角度文本的宽度
        float degreeHeight = fm.bottom - fm.top; // 角度文本的高度
        canvas.drawText(degree, cx - degreeWidth / 2, cy + degreeHeight / 2, highlightPaint2);
    }

    protected void drawGraphicUnits(Canvas canvas, HashMap<Integer, ArrayList<GraphicUnit>> graphicUnitMap) {
        // Only units on visible pages are drawn, each as a red DARKEN rect; before API 28 a
        // translucent red with alpha 0x6E is used instead.
        for (Integer page : viewCore.getVisiblePages()) {
            List<GraphicUnit> graphicUnitList = graphicUnitMap.get(page);
            if (graphicUnitList == null) {
                continue;
            }
            for (GraphicUnit graphicUnit : graphicUnitList) {
                highlightPaint.reset();
                highlightPaint.setStyle(Paint.Style.FILL);
                List<RectF> highlightRects = new ArrayList<>();
                highlightRects.add(OfdUtils.toRectF(graphicUnit.getBoundary()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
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
        // UI modes 0 and 3, and modes 10, 11, 38 and 5 in any UI mode, draw the temporary frame;
        // otherwise UI mode 2 draws the selection frame and other UI modes draw nothing.
        if (operateUIMode == 0 || operateUIMode == 3 ||
                mode == 10 || mode == 11 || mode == 38 || mode == 5) {
            Object[] dashInfo = OfdUtils.getDashBoundary(viewCore, model, true);
            if (dashInfo == null) return;
            OFDRectF bound = (OFDRectF) dashInfo[0];
            if (bound == null) return;
            int orientation = (int) dashInfo[1];
            // Uses the temp page, since this shows the frame while the annotation is being
            // changed.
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
        // The mapped bounds grow by 8 px and are filled in fillPaint on a canvas rotated by the
        // temp theta about the temp rotate centre.
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        rectF.set(rectF.left - 8, rectF.top - 8, rectF.right + 8, rectF.bottom + 8);
        AnnotationModel model = viewCore.getAnnotationModel();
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

        // Orientations 48 and 80 keep only corners, 112 and 96 drop the top and bottom midpoints,
        // 64 keeps all eight; entries are in row order.
        if (orientation == 48 || orientation == 64
                || orientation == 80 || orientation == 112
                || orientation == 96) {
            float rectWidth = rectF.width();
            float rectHeight = rectF.height();

            List<RectF> rectFS = model.getTempListOperationPoints();
            rectFS.clear();
            // index counts all eight positions, null or not, so it matches the list index compared
            // with the temp operation point.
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
                        if ((k == 0 && j == 1) || (k == 1 && j == 0) ||
                                (k == 1 && j == 2) || (k == 2 && j == 1)) {
                            // 上左右下的中点不可拖动
                            rectFS.add(null);
                            index++;
                            continue;
                        }
                    } else if (orientation == 112 || orientation == 96) {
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
                    // Hit squares reach 5 × handleRadius and are rotated by theta about the temp
                    // rotate centre before their bounds are stored.
                    RectF pointRect = new RectF(x - 5 * handleRadius, y - 5 * handleRadius, x + 5 * handleRadius, y + 5 * handleRadius);

                    // 旋转生成后的图形
                    Path pointPath = new Path();
                    pointPath.addRect(pointRect, Path.Direction.CCW);
                    Matrix matrix = new Matrix();
                    matrix.setRotate((float) Math.toDegrees(model.getTheta()),
                            model.getTempRotateCenterX(), model.getTempRotateCenterY());
                    pointPath.transform(matrix);
                    pointPath.computeBounds(pointRect, true);
                    rectFS.add(pointRect);
                    index++;
                }
            }

            // For 48, indices 8 and 9 stay null and the rotation dot takes index 10, the value
            // that marks it as dragged; it sits bottomGap + 20 above the frame's top centre.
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
        // The returned frame is unrotated and padded by handleRadius.
        rectF = new RectF(rectF.left - handleRadius, rectF.top - handleRadius,
                rectF.right + handleRadius, rectF.bottom + handleRadius);
        return rectF;
    }


    /**
     * UI mode 2. Seven placeholders fill indices 0 to 6; index 7 is the bottom-right handle when
     * scalable, else null; when the annotation flag holds, 8 and 9 are null and the bottom-left
     * handle takes 10, the same layout drawAnnotationBox fills with icons.
     */
    public RectF drawSelectionFrame(Canvas canvas, AnnotationModel annotationModel){
        if(annotationModel == null){
            return null;
        }

        int page = annotationModel.getTempPage();
        Object[] modeWithBoundary = OfdUtils.getDashBoundary(viewCore,annotationModel,true);
        if(modeWithBoundary == null){
            return null;
        }
        OFDRectF ofdRectF = (OFDRectF) modeWithBoundary[0];


        Path boundaryPath = new Path();
        boundaryPath.addRect(ofdRectF.left,ofdRectF.top,ofdRectF.right,ofdRectF.bottom, Path.Direction.CW);
        boundaryPath.transform(viewCore.getPageMatrix(page));


        RectF rect = new RectF();
        boundaryPath.computeBounds(rect,true);
        rect.set(rect.left - 8 ,rect.top - 8,rect.right + 8,rect.bottom + 8);

        canvas.save();
        canvas.rotate((float)Math.toDegrees(annotationModel.getTempTheta()),annotationModel.getTempRotateCenterX(), annotationModel.getTempRotateCenterY());

        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(0);

        canvas.drawRect(rect,fillPaint);

        //绘制控点
        List<RectF> listOperationPoints = annotationModel.getTempListOperationPoints();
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

        if(OfdUtils.isScalableDashFlag(viewCore,annotationModel,dashMode)){
            // height * 2f / 2f is the full height, so cy is the bottom edge; width * 0f / 2f below
            // puts cx on the left edge.
            cy = rect.top + height * 2f / 2f;
            cx = rect.left + width * 2f / 2f;
            drawRotatedHandle(canvas,cx,cy,annotationModel,listOperationPoints,7);
        }else{
            listOperationPoints.add(null);
        }
        if(OfdUtils.isAnnotationDashFlag(viewCore,annotationModel,dashMode)){
            listOperationPoints.add(null);
            listOperationPoints.add(null);
            cy = rect.top + height * 2f / 2f;
            cx = rect.left + width * 0f / 2f;
            drawRotatedHandle(canvas,cx,cy,annotationModel,listOperationPoints,10);
        }

        canvas.restore();

        return new RectF(rect.left - handleRadius,rect.top - handleRadius,
                rect.right + handleRadius,rect.bottom + handleRadius);
    }

    public void layoutOperateView(View view, OFDRectF pageBoundary, AnnotationModel annotationModel,int page) {
        // Only the main thread touches the view tree; calls from other threads do nothing.
        if(Thread.currentThread() != Looper.getMainLooper().getThread()){
            return;
        }

        if(view == null){
            return;
        }

        //清空其它操作view
        View operateView = viewCore.getOperateView();
        // A different operate view already shown is removed first, so this method keeps at most
        // one attached.
        if(view!=operateView){
            viewCore.removeTopView(operateView);
            viewCore.setOperateView(null);
        }
        // The view stays laid out but hidden while the boundary is changing.
        if(annotationModel.isChangeBoundary()){
            view.setVisibility(View.INVISIBLE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
        OfdUtils.measureWithLayoutParams(view);

        // The page argument is forwarded as computeOperatePosition's position.
        PointF pointF = computeOperatePosition(pageBoundary,view,page);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
        layoutParams.topMargin = (int) pointF.y;
        layoutParams.leftMargin = (int) pointF.x;
        // Attached views are moved or removed depending on whether the boundary is visible;
        // detached ones are added only when visible.
        if(view.getParent() != null){
            if(isVisible(pageBoundary)){
                view.setLayoutParams(layoutParams);
            }else{
                viewCore.removeTopView(view);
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
        Object[] results = OfdUtils.preparePaint(viewCore,annotPaint, annotationModel);

        Paint paint = (Paint) results[0];
        RectF rectF = OfdUtils.toRectF((OFDRectF) results[1]);
        // A zero-size boundary draws nothing.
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
        float cos = 3;

        float lineWidth = annotationModel.getWidth();
        float pathLength = pathMeasure.getLength();

        // The head is 3.5 × line width long and 3 × line width wide, in page units before mapping.
        // Example: a horizontal line of length 100 and width 2 has its shaft end at 93, tip at 100
        // and wings at (93, ±3).
        float arrowHeight = 7 * lineWidth / 2;
        // 截取非箭头部分线段
        pathMeasure.getSegment(0, pathLength - arrowHeight, dst, true);


        float[] position = new float[2];  // 保存位置信息
        float[] tan = new float[2];       // 保存切线信息

        // The tangent at the far end gives the line's angle, and the wing offsets come from its
        // sine and cosine.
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

        dst.transform(viewCore.getPageMatrix(page));
        arrowPath.transform(viewCore.getPageMatrix(page));

        canvas.drawPath(dst,paint);
        // The head uses a new paint of the same colour and width, with drawArrow passed to
        // createPaint.
        canvas.drawPath(arrowPath,OfdUtils.createPaint(paint.getColor(),drawArrow,paint.getStrokeWidth()));
    }

    /**
     * Draws the full line and an unclosed V at its end, 3.5 × width long, with createPaint given
     * false.
     */
    public void drawReverseArrow(Canvas canvas, AnnotationModel annotationModel) {
        Object[] results = OfdUtils.preparePaint(viewCore,annotPaint, annotationModel);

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

        path.transform(viewCore.getPageMatrix(page));
        arrowPath.transform(viewCore.getPageMatrix(page));

        canvas.drawPath(path,paint);
        canvas.drawPath(arrowPath,OfdUtils.createPaint(paint.getColor(),false,paint.getStrokeWidth()));
    }

    /**
     * 绘制开放箭头
     */
    public void drawOpenArrow(Canvas canvas, AnnotationModel annotationModel) {
        // Over the full line only one wing is stroked, from the end point to the side at +offset.
        Object[] results = OfdUtils.preparePaint(viewCore,annotPaint, annotationModel);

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

        // The line is mapped before the head is built; the head stays in page units until its own
        // transform.
        path.transform(viewCore.getPageMatrix(page));

        Path arrowPath = new Path();

        arrowPath.moveTo(rectF1.right, rectF1.bottom);
        arrowPath.lineTo((float) (position2[0] + offsetX), (float) (position2[1] - offsetY));


        arrowPath.transform(viewCore.getPageMatrix(page));
        canvas.drawPath(path,paint);
        canvas.drawPath(arrowPath, OfdUtils.createPaint(paint.getColor(),false,paint.getStrokeWidth()));
    }

    /**
     * Draws in canvas pixels: a baseline from x to the end point, a 2 px rise, then a filled
     * triangle. With dx at 0 the triangle's tip is 15 px above the baseline and its base
     * arrowHeadLength below the tip, spanning arrowHeadWidth to each side; with 15 and 7 the base
     * sits on the baseline and is 14 px wide.
     */
    protected void drawArrowHead(Canvas canvas, float x, float[] endPoint, int arrowHeadLength, int arrowHeadWidth,boolean convert){
        Path arrowPath = new Path();
        arrowPath.moveTo(x, endPoint[1]);//左下点
        arrowPath.lineTo(endPoint[0],  endPoint[1]);//右下点
        float startX = endPoint[0];
        float baseY = endPoint[1];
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
        // Two stacked heads at the end: the first tip at the end point with its base 3.5 × width
        // back, the second tip at that base with its base 7 × width back, where the shaft stops.
        // Example: width 2 puts the bases 7 and 14 units before the end.
        Object[] results = OfdUtils.preparePaint(viewCore,annotPaint, annotationModel);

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
        arrowPath.lineTo(position2[0], position2[1]);

        arrowPath.lineTo((float) (position3[0] + offsetX), (float) (position3[1] - offsetY));
        arrowPath.lineTo((float) (position3[0] - offsetX), (float) (position3[1] + offsetY));

        arrowPath.lineTo(position2[0], position2[1]);

        arrowPath.close();

        dst.transform(viewCore.getPageMatrix(page));
        arrowPath.transform(viewCore.getPageMatrix(page));

        canvas.drawPath(dst,paint);
        // reverse is passed to createPaint for the heads.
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
        // Only unsaved or top-drawn models are painted here; a mode not listed draws nothing.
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
                    drawNoteBox(canvas,annotationModel);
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
                    drawPointIcon(canvas,annotationModel);
                    break;
                case 56:
                case 57:
                    drawMeasureLine(canvas,annotationModel);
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

        // Modes 49, 50 and 51 are not in this list, so their branches below run only in UI modes 0
        // and 3.
        if(mode==MODE_NONE||mode==TOOL_THREE
                ||modeF==10||modeF==11||modeF==48||modeF==46
                ||modeF == 47 || modeF == 38 || modeF == 5
        ) {
            Object[] results = OfdUtils.getDashBoundary(viewCore,annotationModel,false);
            if(results == null){
                return;
            }

            OFDRectF ofdRectF = (OFDRectF) results[0];
            if (ofdRectF == null){
                return;
            }

            // Uses the model's page, not its temp page as drawOperate does.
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
                // Modes 50 and 51 only compute hit rects; nothing is drawn.
                fillHandleRects(annotationModel, boundaryPath);
            } else if(modeF == 51) {
                fillHandleRects(annotationModel, boundaryPath);
            }else{
                drawBoundaryBox(canvas,modeDash,boundaryPath);
            }

        }else if(mode == 2){
            drawAnnotationBox(canvas,annotationModel);

        }
    }


    /**
     * 绘制标注矩形框
     */
    public RectF drawBoundaryBox(Canvas canvas,int mode,Path path) {
        AnnotationModel annotationModel = viewCore.getAnnotationModel();
        if(annotationModel == null){
            return null;
        }
        float realStrokeWidth = getBoxStrokeWidth();
        //设置虚线画笔

        boxPaint.reset();
        boxPaint.setStrokeWidth(realStrokeWidth);
        boxPaint.setColor(viewCore.getBoxColor());
        boxPaint.setAntiAlias(true);
        boxPaint.setDither(true);
        RectF rectangle = new RectF();
        path.computeBounds(rectangle,true);

        // The box grows by 8 minus half the stroke width on each side, as in drawOperateBounds.
        rectangle.set(rectangle.left + realStrokeWidth / 2 - 8
                ,rectangle.top + realStrokeWidth / 2 -8
                ,rectangle.right - realStrokeWidth / 2 + 8
                ,rectangle.bottom - realStrokeWidth / 2 + 8);
        boxPaint.setStyle(Paint.Style.STROKE);
        if(viewCore.getBoxPathEffect()!=null){
            boxPaint.setPathEffect(viewCore.getBoxPathEffect());
        }
        // The box and handles are drawn on a canvas rotated by the model's theta; the hit rects
        // are rotated by hand below.
        canvas.save();
        canvas.rotate((float)Math.toDegrees(annotationModel.getTheta()),annotationModel.getRotateCenterX(), annotationModel.getRotateCenterY());
        canvas.drawRect(rectangle, boxPaint);

        if (mode == 48 || mode == 64 || mode == 80 || mode == 112 || mode == 96) {
            float width = rectangle.width();
            float height = rectangle.height();
            //绘制控点
            List<RectF> listOperationPoints = annotationModel.getListOperationPoints();
            listOperationPoints.clear();
            int oc = 0;
            for (int i = 0; i < 3; i++) {
                //i 表示几行，j表示几列
                for (int j = 0; j < 3; j++) {
                    // cx holds the vertical coordinate and cy the horizontal one, so
                    // drawCircle(cy, cx) draws at column j, row i.
                    float cx = rectangle.top + height * i / 2;
                    float cy = rectangle.left + width * j / 2;
                    if (i == 1 && j == 1) {
                        continue;
                    }
                    if (mode == 48 || mode == 80) {
                        //跳过非四角控点
                        if ((i == 0 && j == 1) || (i == 1 && j == 0) || (i == 1 && j == 2) || (i == 2 && j == 1) || (viewCore.isDirty() && (i == 0 && j == 0 || i == 2 && j == 0 || i == 0 && j == 2))) {
                            listOperationPoints.add(null);
                            oc++;
                            continue;
                        }
                    }else if (mode == 112 && ((i == 0 && j == 1) || (i == 2 && j == 1) || (viewCore.isDirty() && ((i == 0 && j == 0) || (i == 1 && j == 0) || (i == 2 && j == 0) || (i == 0 && j == 2))))) { //不显示的操作点
                        listOperationPoints.add(null);
                        oc++;
                        continue;
                    } else if (mode == 96 && ((i == 0 && j == 1) || (i == 2 && j == 1) || (i == 1 && j == 0) || (i == 1 && j == 2))) { //不显示的操作点
                        listOperationPoints.add(null);
                        oc++;
                        continue;
                    }
                    int operationPoint = viewCore.getOperationPoint();
                    // The dragged handle gets a disc only while not mid-change; oc counts every
                    // position, so it equals the list index.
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
                listOperationPoints.add(null);
                listOperationPoints.add(null);
                Rect srcRect = new Rect(0, 0, annotationRotateIcon.getWidth(), annotationRotateIcon.getHeight());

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
        return new RectF(rectangle.left - handleRadius,rectangle.top - handleRadius,
                rectangle.right + handleRadius,rectangle.bottom + handleRadius);
    }


  public RectF drawAnnotationBox(Canvas canvas, AnnotationModel model)
  {

    if (model == null)
    {
      return null;
    }
    int page = model.getPage();
    Object[] os = OfdUtils.getDashBoundary(viewCore, model, false);
    if (os == null)
    {
      return null;
    }
    OFDRectF boundary = (OFDRectF) os[0];
    int mode = (Integer) os[1];
    Path path = new Path();
    OFDRectF pageRect = boundary;
    path.addRect(pageRect.left, pageRect.top, pageRect.right, pageRect.bottom, Path.Direction.CW);
    path.transform(viewCore.getPageMatrix(page));
    // 绘画调整状态矩形框
    float lineStrokeWidth = getBoxStrokeWidth();
    boxPaint.reset();
    boxPaint.setStrokeWidth(lineStrokeWidth);
    // A box being touched (operation point not −1) is drawn in the click colour.
    if (viewCore.getOperationPoint() != -1)
    {
      // 点到边框,较深颜色显示
      boxPaint.setColor(viewCore.getBoxClickColor());
    }
    else
    {
      boxPaint.setColor(viewCore.getBoxColor());
    }
    boxPaint.setPathEffect(viewCore.getBoxPathEffect());
    boxPaint.setAntiAlias(true);
    boxPaint.setDither(true);
    RectF r = new RectF();
    path.computeBounds(r, true);
    r.set(r.left + lineStrokeWidth / 2 - 8, r.top + lineStrokeWidth / 2 - 8,
        r.right - lineStrokeWidth / 2 + 8, r.bottom - lineStrokeWidth / 2 + 8);
    boxPaint.setStyle(Paint.Style.STROKE);
    canvas.save();
    canvas.rotate((float) Math.toDegrees(model.getTheta()), model.getRotateCenterX(),
        model.getRotateCenterY());
    RectF r2 = new RectF(r);
    float arrowWidth = this.arrowWidth;
    // Minimum sizes: height arrowWidth, doubled when selectable; width arrowWidth; each stretch is
    // recentred on r. Example: arrowWidth 69 px and a 40 px tall box give a 69 px tall box with
    // the same centre.
    if (OfdUtils.isSelectableDashFlag(viewCore, model, mode))
    {
      arrowWidth *= 2;
    }
    if (r2.height() < arrowWidth)
    {
      // 高度长度不足时，略微拉伸
      r2.bottom = r2.top + arrowWidth;
      r2.offset(r.centerX() - r2.centerX(), r.centerY() - r2.centerY());
    }
    if (r2.width() < this.arrowWidth)
    {
      // 宽度长度不足时，略微拉伸
      r2.right = r2.left + this.arrowWidth;
      r2.offset(r.centerX() - r2.centerX(), r.centerY() - r2.centerY());
    }
    canvas.drawRect(r2, boxPaint);
    // 绘画位图句柄
    List<RectF> rectFList = model.getListOperationPoints();
    rectFList.clear();
    float centerX = r2.width();
    float centerY = r2.height();

    if (OfdUtils.isMovableDashFlag(viewCore, model, mode))
    {
      // 左上
      drawBitmapHandle(canvas, r2.left + centerX * 0 / 2, r2.top + centerY * 0 / 2, model,
          rectFList, confirmIcon);
    }
    else
    {
      rectFList.add(null);
    }
    rectFList.add(null);
    if (OfdUtils.checkModelSavable(viewCore, model) && !model.isSiding())
    {
      // 右上
      drawBitmapHandle(canvas, r2.left + centerX * 2 / 2, r2.top + centerY * 0 / 2, model,
          rectFList, bottomIcon);
    }
    else
    {
      rectFList.add(null);
    }
    rectFList.add(null);
    if (OfdUtils.isSelectableDashFlag(viewCore, model, mode))
    {
      // 右中
      drawBitmapHandle(canvas, r2.left + centerX * 2 / 2, r2.top + centerY / 2, model, rectFList,
          deleteBitmap);
    }
    else
    {
      rectFList.add(null);
    }
    rectFList.add(null);
    rectFList.add(null);
    if (OfdUtils.isScalableDashFlag(viewCore, model, mode))
    {
      // 右下
      drawBitmapHandle(canvas, r2.left + centerX * 2 / 2, r2.top + centerY * 2 / 2, model, rectFList,
          bottomRightPointBitmap);
    }
    else
    {
      rectFList.add(null);
    }
    if (OfdUtils.isAnnotationDashFlag(viewCore, model, mode))
    {
      rectFList.add(null);
      rectFList.add(null);
      // 左下
      drawBitmapHandle(canvas, r2.left + centerX * 0 / 2, r2.top + centerY * 2 / 2, model, rectFList,
          bottomLeftPointBitmap);
    }
    canvas.restore();
    // The returned rect is built from r, not the stretched r2, padded by handleRadius.
    return new RectF(r.left - handleRadius, r.top - handleRadius, r.right + handleRadius,
        r.bottom + handleRadius);
  }

  /**
   * 获取边框线宽度
   *
   * @return 线宽
   */
  public float getBoxStrokeWidth()
  {
    // UI mode 2 returns hairlinePx and every other mode handleStrokeWidth; both are set from 1dp
    // in the constructor, so every branch yields the same width.
    if (viewCore.getOperateUIMode() != 0 && viewCore.getOperateUIMode() != 3)
    {
      if (viewCore.getOperateUIMode() == 2)
      {
        // 细线
        return hairlinePx;
      }
      return handleStrokeWidth;
    }
    return handleStrokeWidth;
  }

  /**
   * 绘制文本水平分隔线
   *
   * @param canvas
   * @param pageIndex
   * @param yBet      起点x坐标
   * @param position2 终点，其y同时为线的纵坐标
   * @param isRevise  是否修订批注绘画
   */
  protected void drawHorizontalLine(Canvas canvas, int pageIndex, float yBet, PointF position2,
      boolean isRevise)
  {
    // yBet and position2.x are x values in page units; the line is mapped by the page matrix and
    // drawn with the revise stroke paint.
    Path horizontalLinePath = new Path();
    horizontalLinePath.moveTo(yBet, position2.y);
    horizontalLinePath.lineTo(position2.x, position2.y);
    horizontalLinePath.transform(viewCore.getPageMatrix(pageIndex));
    canvas.drawPath(horizontalLinePath, viewCore.getReviseStrokePaint(isRevise));
  }

  public void recycleBitmaps()
  {
    // Every handle, marker and icon draw reads these bitmaps, so this is called only once drawing
    // with this drawer has ended.
    OfdUtils.recycleBitmap(moveBitmap);
    OfdUtils.recycleBitmap(copyBitmap);
    OfdUtils.recycleBitmap(annotationRotateIcon);
    OfdUtils.recycleBitmap(bottomIcon);
    OfdUtils.recycleBitmap(confirmIcon);
    OfdUtils.recycleBitmap(bottomRightPointBitmap);
    OfdUtils.recycleBitmap(bottomLeftPointBitmap);
    OfdUtils.recycleBitmap(deleteBitmap);
    OfdUtils.recycleBitmap(centerIcon);
  }

  /**
   * 绘制 辅助线
   *
   * @param guideLine 辅助线模型
   */
  public void drawGuideLine(Canvas canvas, GuideLine guideLine)
  {
    if (guideLine == null)
    {
      return;
    }
    Map<Integer, OFDRectF> pageRectFs = guideLine.pageRectFs;
    if (pageRectFs == null)
    {
      return;
    }
    float divider = guideLine.divider;
    // A non-positive divider would keep the grid loops from advancing, so nothing is drawn.
    if (divider <= 0)
    {
      return;
    }
    int start;
    int end;
    // start and end serve as the first and last page index; they come from the scroll offset and
    // the offset one content length further, converted by viewCore.
    if (viewCore.isFitWidth()){
      // 纵向布局
      start = viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset()));
      end =
          viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset()-viewCore.getContentRect().height()));
    }else{
      // 横向布局
      start = viewCore.convertDpToPx(Math.abs(viewCore.getCurrentXOffset()));
      end =
          viewCore.convertDpToPx(Math.abs(viewCore.getCurrentXOffset() - viewCore.getContentRect().width()));
    }

    for (int i = start; i <= end; i++)
    {
      Matrix matrix = viewCore.getPageMatrix(i);
      OFDRectF rect = pageRectFs.get(i); // 页PageRectF
      // Pages missing from the map are skipped.
      if (rect != null){

        if(guideLine.isStroke){
          Path path = new Path();
          path.addRect(OfdUtils.toRectF(rect), Path.Direction.CCW);
          OfdUtils.setupPaint(annotPaint, true, false, guideLine.strokeDashPattern, guideLine.strokeColor, guideLine.strokeWidth);
          path.transform(matrix);
          canvas.drawPath(path, annotPaint);
        }

        if (guideLine.showVertical){ //绘制垂直线
          Path path = new Path();
          // Lines run every divider units from the rect's edge while inside it; left 0, right 100
          // and divider 30 give x = 30, 60 and 90.
          for (float offset = rect.left + divider; offset < rect.right;
              offset += divider)
          {
            if (offset < rect.right)
            {
              path.moveTo(offset, rect.top);
              path.lineTo(offset, rect.bottom);
            }
          }
          path.transform(matrix);
          OfdUtils.setupPaint(annotPaint, true, false, guideLine.lineDashPattern, guideLine.lineColor, guideLine.lineWidth);
          canvas.drawPath(path, annotPaint);
        }
        if (guideLine.showHorizontal){
          Path path = new Path();
          for (float offset = rect.top + divider; offset < rect.bottom;
              offset += divider)
          {
            if (offset < rect.bottom)
            {
              path.moveTo(rect.left, offset);
              path.lineTo(rect.right, offset);
            }
          }
          path.transform(matrix);
          OfdUtils.setupPaint(annotPaint, true, false, guideLine.lineDashPattern, guideLine.lineColor, guideLine.lineWidth);
          canvas.drawPath(path, annotPaint);
        }
      }
    }

  }

  /**
   * 保存当前编辑中的标注
   *
   * @param model      模型数据
   * @param recordUndo
   * @return 是否处理成功
   */
  protected int saveAnnotation(AnnotationModel model, boolean recordUndo, boolean notify)
  {
    // Returns 0 when saving fails, 1 when done (deleting an empty text included) and −1 when the
    // text layout was cancelled.
    if (model == null){
      return 0;
    }
    if (viewCore.isInitialized())
    {
      if (viewCore.isEditableMode(model.getMode()))
      {
        XEditText edit = model.getEditText();
        if (edit != null){
          List<Line2> lines = edit.getTextParagraph();
          // Content counts as empty when there is no paragraph list or when there is one paragraph
          // with empty text. Deleting it ends the save, so nothing is written under the deleted id.
          if ((lines == null || (lines.size() == 1 && TextUtils.isEmpty(lines.get(0).getText())))
              && !model.isNoSave())
          {
            // 空内容，删除
            viewCore.deleteAnnotationWithUndo(model.getPage(), model.getId(), recordUndo);
            viewCore.removePendingId(model.getPage(), model.getId(), recordUndo);
            return 1;
          }
        }
        // The typed paragraphs become the model's text before it is saved.
        viewCore.showAnnotationModel(model);
      }
    }
    int uiMode = viewCore.getOperateUIMode();
    // In UI modes 2 and 3 the live real boundary becomes the temp or saved boundary, depending on
    // isTempChange, and is then cleared.
    if ((uiMode == 2 || uiMode == 3) &&
        model.getRealBoundary() != null)
    {
      if (model.isTempChange()){
        model.setTemBoundary(new OFDRectF(model.getRealBoundary()));
      }else {
        model.setBoundary(new OFDRectF(model.getRealBoundary()));
      }
      model.setRealBoundary(null);
    }
    int mode = model.getMode();
    if (mode == 30)
    {
      // Mode 30 hands its position to signPages and builds no record here.
      OFDRectF position = model.getBoundary();
      model.setModify(false);
      viewCore.signPages(position.left, position.top, model.getPages(), model.getOesName(),
          model.getSealId(), model.getOesCallback());
    }
    else if (mode == 31)
    {
      Bitmap bmp = model.getBitmap();
      String imagePath = null;
      if (bmp != null && !bmp.isRecycled())
      {
        Context context = viewCore.getContext().getApplicationContext();
        File externalFilesDir = context.getExternalCacheDir();
        String path = externalFilesDir.getAbsolutePath() + "/watermarkTmp/";
        UUID uuid = UUID.randomUUID();
        imagePath = OfdUtils.writeImage(path + uuid.toString() + ".png", bmp);
      }
      if (imagePath == null){
        return 0;
      }
      File file = new File(imagePath);
      if (!file.exists()){
        return 0;
      }

      OFDRectF boundary = model.getBoundary();
      //遮罩旋转角度
      int theta = (int) Math.toDegrees(model.getTheta());
      model.setModify(false);
      //透明度
      int alpha = (int) (Color.alpha(model.getColor()) / 255f * 100);
      viewCore.addWaterMark("Left", "Top", boundary.left, boundary.top, alpha, theta,
          boundary.width(), boundary.height(), imagePath, model.getPages());
      // The temporary PNG is deleted once addWaterMark returns.
      file.delete();
    }
    else
    {
      // Picture-like modes must have a resource before building; mode 50 may first take a bitmap
      // rendered by viewCore when it has neither resource nor bitmap.
      if (mode == 26 || mode == 28 || mode == 29 || mode == 7 || mode == 25 ||
          mode == 42 || mode == 41 || mode == 50 || mode == 52 || mode == 15)
      {
        if (mode == 50 && model.getResourceId() == 0 &&
            (model.getBitmap() == null ||
                model.getBitmap().isRecycled()))
        {
          Bitmap multipleBitmap = viewCore.getAnnotationBitmap(model);
          // A blank rendered bitmap is not used.
          if (multipleBitmap != null && !OfdUtils.isBlankBitmap(multipleBitmap))
          {
            model.setBitmap(multipleBitmap);
          }
        }
        // 插入图片，先插入到资源中
        Bitmap b = model.getBitmap();
        if (b != null && !b.isRecycled())
        {
          Context context = viewCore.getContext().getApplicationContext();
          File externalFilesDir = context.getExternalCacheDir();
          String path = externalFilesDir.getAbsolutePath() + "/pictureTmp/";
          UUID uuid = UUID.randomUUID();
          String fileName = path + uuid.toString() + ".png";
          String newPath = OfdUtils.writeImage(fileName, b);
          if (newPath == null){
            return 0;
          }
          File f = new File(newPath);
          if (!f.exists()){
            return 0;
          }
          long id = viewCore.addResource(model.getDocIndex(), newPath);
          if (id == 0){
            return 0;
          }
          // An already stored annotation is reported changed with code 2 before the model switches
          // to the new resource.
          if (model.getId() != 0)
          {
            viewCore.notifyAnnotChanged(model.getPage(), 2, model.getId());
          }
          model.setResourceId(id);
          model.setImageMask(0);
        }
        // Without a resource id these modes are not saved, except mode 50.
        if (model.getResourceId() == 0 && mode != 50)
        {
          return 0;
        }
      }
      if (mode == 51)
      {
        // Mode 51 takes new fragments only when viewCore returns top fragments.
        List<TextFragment> newFragments = viewCore.getTextFragments(model);
        List<TextFragment> fragments = viewCore.getTextFragmentsFromTop(model);
        if (fragments != null)
        {
          model.setNewFragments(newFragments);
          model.setFragments(fragments);
        }
      }
      // Auto sign stays on only while notes are visible; auto-signed models showing user info get
      // the sign style, except mode 39.
      if (model.isAutoSign())
      {
        model.setAutoSign(viewCore.isNoteVisible());
      }
      if (model.isAutoSign() && model.getShowuserinfo() == 1 && mode != 39)
      {
        viewCore.applySignStyle(model);
      }
      prepareSignPicture(model);
      // For multi-signed mode 33 the children owned by the current user also get their picture
      // prepared.
      if (mode == 33 && model.getMultisign() == 1)
      {
        List<AnnotationModel> childs = model.getSignChilds();
        if (childs != null)
        {
          // 子节点中属于当前用户的也一并处理
          for (int count = 0; count < childs.size(); count++)
          {
            if (OfdUtils.equalsOrBothEmpty(childs.get(count).getUserId(), viewCore.getUserID()))
            {
              prepareSignPicture(childs.get(count));
            }
          }
        }
      }

      // autoFitSign carries buildAnnotation's cancel flag, and −1 is passed straight back to the
      // caller.
      int[] autoFitSign = new int[1];
      // 创建annot对象
      OFDAnnotation annotation = createAnnotation(model, autoFitSign);
      if (autoFitSign[0] == -1)
      {
        return autoFitSign[0];
      }
      if (annotation == null){
        return 0;
      }

      int oesDocIndex = model.getPage();
      if (model.getId() == 0)
      { // 新增方式
        // New annotations of modes 21 and 52 go straight to the document; 21 always redraws its
        // boundary with a draw callback, 52 only when recording undo.
        if (mode == 21 || mode == 52 || mode == 50 || mode == 51)
        {
          OfdUtils.applyCoreUserInfo(viewCore, annotation);
          OfdUtils.putParameter(viewCore.getAnnotCustomParamKey(),
              viewCore.getAnnotCustomParamValue(), annotation);
          long newId;
          if (mode == 21 || mode == 52)
          {
            newId = viewCore.getDocument().addAnnotation(oesDocIndex, annotation);
            if (mode == 21 || recordUndo)
            {
              NoteStroke callback = OfdUtils.createDrawCallback(viewCore, model);
              viewCore.drawRect(annotation.getBoundary(), oesDocIndex, true,
                  Arrays.asList(callback));
            }
          }
          else
          {
            NoteStroke callback = null;
            if (recordUndo)
            {
              callback = OfdUtils.createDrawCallback(viewCore, model);
            }
            // Modes 50 and 51 carry text content and format text on the record and go through
            // viewCore.addAnnotation, with an undo callback only when recording.
            if (mode == 50 || mode == 51)
            {
              annotation.setTextContent(model.getTextContent());
              annotation.setFormatText(model.getFormatText());
            }
            newId = viewCore.addAnnotation(oesDocIndex, annotation, recordUndo,
                callback);
          }
          model.setId(newId);
          model.setModify(false);
          model.setNoSave(false);
          // A new mode 21 keeps its text content as remark and becomes viewCore's revise-move
          // annotation.
          if (mode == 21)
          {
            model.setRemark(OfdUtils.getOfdTextContent(model));
            viewCore.setReviseMoveAnnot(model);
          }
        }
        else
        {
          if (mode == 33)
          {
            // Mode 33 goes through the four-argument save, which handles child signatures.
            saveAnnotation(model, annotation, recordUndo, notify);
          }
          else
          {
            if (mode == 22)
            {
              // Mode 22 marks the revise-move annotation as connecting, so one must be set before
              // this save.
              viewCore.getReviseMoveAnnot().setConnecting(true);
            }
            // Other new annotations are queued on the async task without setting the model's id
            // here; with no task nothing is saved.
            if (viewCore.getAnnotAsyncTask() != null)
            {
              NoteStroke callback = recordUndo ? OfdUtils.createDrawCallback(viewCore, model) : null;
              viewCore.getAnnotAsyncTask().enqueue(1, oesDocIndex, null, null, annotation, model,
                  callback, recordUndo);
            }
          }
        }
      }
      else
      {
        if (mode == 33)
        {
          saveAnnotation(model, annotation, recordUndo, notify);
        }
        else
        {
          boolean finished = false;
          // A picture or text model moved to another page is deleted on the old page and added on
          // the new one without undo, both pages are refreshed, and the model takes the new page
          // and id.
          if ((mode == 27 || mode == 39 || mode == 26) && model.isTempChange() && model.getPage() != model.getTempPage())
          {
            viewCore.deleteAnnotationWithUndo(model.getPage(), model.getId(), false);
            int tempPage = annotation.getPage();
            long id = viewCore.addAnnotation(tempPage, annotation, false, null);
            viewCore.refreshPages(Arrays.asList(model.getPage(), tempPage));
            model.setPage(model.getTempPage());
            model.setId(id);

            finished = true;
          }
          if (!finished){
            NoteStroke callback = null;
            // An undo callback is created for modes 50 and 51, or for editable modes once
            // initialised, which also drop their pending id.
            if (recordUndo)
            {
              if (mode == 50 || mode == 51)
              {
                callback = OfdUtils.createDrawCallback(viewCore, model);
              }
              if (viewCore.isInitialized() && viewCore.isEditableMode(model.getMode()))
              {
                callback = OfdUtils.createDrawCallback(viewCore, model);
                viewCore.removePendingId(model.getPage(), model.getId(), false);
              }
            }
            if (mode == 50 || mode == 51)
            {
              annotation.setTextContent(model.getTextContent());
              annotation.setFormatText(model.getFormatText());
            }
            viewCore.modifyAnnotation2(oesDocIndex, annotation, recordUndo, callback);
            // In UI mode 2 a fresh model is built from the saved record and replaces viewCore's
            // current model.
            if (viewCore.getOperateUIMode() == 2)
            {
              // 按修改后的批注重建当前模型
              AnnotationModel m = AnnotationModelFactory.buildModelFromCore(viewCore,
                  annotation);
              viewCore.setAnnotationModel(m);
            }

          }
        }
        model.setModify(false);
      }

      DebugLogger.debug("ContentDrawTools", "saveOprateAnnotation" + mode);
    }
    return 1; // 处理成功
  }

  protected OFDAnnotation applyEraserAnnotation(AnnotationModel model)
  {
    OFDAnnotation annotation;
    // Mode 7 bakes the page's eraser strokes into a mutable copy of the image resource before
    // saving.
    if (model.getMode() == 7)
    {
      // 擦除标注，需要绘制像素
      Bitmap b = viewCore.getDocument().getImageResource(model.getPage(), model.getId());
      if (b == null || b.isRecycled()){
        return null;
      }
      b = b.copy(Bitmap.Config.ARGB_8888, true);
      if (b != null && !b.isRecycled())
      {
        int page = model.getPage();
        List<OneStroke> eStrokes = viewCore.getPagePenPaths(page);
        if (eStrokes != null)
        {
          float[] pageSize = viewCore.getMapOptimalPagesWH().get(page);
          if (pageSize == null){
            return null;
          }
          OFDRectF boundary = model.getBoundary();
          RectF r = null; // 擦除范围
          // mx and my are bitmap pixels per page unit; translating by −left·mx and −top·my and
          // scaling strokes by the matrix maps page x to (x − left)·mx. Example: a 400 px bitmap
          // over width 100 gives mx 4, and x 60 with left 50 lands at 40.
          float mx = b.getWidth() / boundary.width();
          float my = b.getHeight() / boundary.height();
          Matrix matrix = new Matrix();
          matrix.setScale(mx, my);
          Canvas eCanvas = new Canvas(b);
          eCanvas.translate(-boundary.left * mx, -boundary.top * my);
          for (OneStroke stroke : eStrokes)
          {
            if (stroke == null){continue;}
            List<Circle> circles = stroke.getOldCircles();
            float penWidth = 0;
            if (circles != null)
            {
              Path eraserPath = null;
              // Each stroke's circles become one polyline; the first circle's diameter sets the
              // pen width, scaled by my.
              for (Circle c : circles)
              {
                if (eraserPath == null)
                {
                  eraserPath = new Path();
                  eraserPath.moveTo(c.x, c.y);
                  penWidth = c.r * 2;
                }
                else
                {
                  eraserPath.lineTo(c.x, c.y);
                }
              }
              if (eraserPath != null)
              {
                RectF pr = new RectF();
                eraserPath.computeBounds(pr, false);
                if (r == null)
                {
                  r = new RectF(pr);
                }
                else
                {

                  // r gathers the page-unit bounds of all eraser strokes.
                  r.union(pr); // 合并多次擦除矩形区域
                }
                eraserPath.transform(matrix);
                Paint eraser = viewCore.getEraserPaint();
                eraser.setStrokeWidth(penWidth * my);
                eCanvas.drawPath(eraserPath, eraser);
              }
            }
          }
          // If the erased area misses the boundary, nothing is saved.
          if (r != null && !r.intersect(boundary.left, boundary.top, boundary.right,
              boundary.bottom))
          {
            return null; // 擦除区与矩形区无交集
          }
        }
        // A blank result when annotations cannot be edited clears the resource, which then deletes
        // the annotation below.
        if ((!viewCore.canEditAnnotations() && OfdUtils.isBlankBitmap(b)))
        {
          model.setResourceId(0);
          model.setImageMask(0);
        }
        else
        {
          //保存修改后的位图为图片类型的批注，图片资源会保存在temp目录，
          Context context = viewCore.getContext().getApplicationContext();
          File externalFilesDir = context.getExternalCacheDir();
          String path = externalFilesDir.getAbsolutePath()+"/pictureTmp/";
          UUID uuid = UUID.randomUUID();
          String fileName = path + uuid.toString() + ".png";
          String newPath = OfdUtils.writeImage(fileName,b);
          if (newPath == null){
            return null;
          }
          File f = new File(newPath);
          if (!f.exists()){
            return null;
          }
          long id = viewCore.addResource(model.getDocIndex(), newPath);
          if (id == 0){
            return null;
          }
          // 记录删除的旧批注对象
          if (model.getId() != 0){
            viewCore.notifyAnnotChanged(model.getPage(), 2, model.getId());
          }
          model.setResourceId(id);
          model.setImageMask(0);
        }
      }
      // The copy is recycled on this path whether or not a resource was written.
      OfdUtils.recycleBitmap(b); // 回收位图
      // With no resource left the annotation is deleted and, if that succeeds, reported with code
      // 2.
      if (model.getResourceId() == 0)
      {
        // 删除批注对象
        if (viewCore.getDocument().deleteAnnotation(model.getPage(), model.getId()))
        {
          viewCore.notifyAnnotChanged(model.getPage(), 2, model.getId());
        }
        return null;
      }
    }
    // 其它批注类型和图片模式，直接修改路径
    annotation = createAnnotation(model, null);
    if (annotation == null){
      return null;
    }
    int page = model.getPage();
    int mode = model.getMode();
    if (!viewCore.isPageRendered(mode))
    {
      OfdUtils.applyCoreUserInfo(viewCore, annotation);
    }
    OfdUtils.putParameter(viewCore.getAnnotCustomParamKey(),
        viewCore.getAnnotCustomParamValue(), annotation);
    if (viewCore.modifyAnnotation2(page, annotation, false, null))
    {
      model.setModify(false);
      viewCore.notifyAnnotChanged(annotation.getPage(), 3,
          annotation.getId());
    }
    return annotation;
  }

  protected void drawMagnifier(Canvas canvas, MagnifierModel magnifierModel)
  {

    magnifierPath.reset();
    // The touch position minus the scroll offset gives canvas coordinates.
    float x = magnifierModel.getX() - viewCore.getCurrentXOffset();
    float y = magnifierModel.getY() - viewCore.getCurrentYOffset();
    // 画放大之前的位图
    magnifierPath.addCircle(x, y - 2 * circleRadius, circleRadius, Path.Direction.CW);
    canvas.drawPath(magnifierPath, magnifierRingPaint);
    // The canvas moves to the lens's top-left so circlePath, built around (circleRadius,
    // circleRadius), clips exactly the lens, then moves back.
    canvas.translate(x - circleRadius, y - 2 * circleRadius - circleRadius);
    // 裁剪画布，只画放大区域
    canvas.clipPath(circlePath);
    canvas.translate(-x + circleRadius, -y + 2 * circleRadius + circleRadius);
    // 画放大之后的位图
    Bitmap bitmap = magnifierModel.getMagnifierBitmap();
    // The bitmap's top-left is placed at the lens's top-left. The clip is not undone here, so
    // later drawing on this canvas stays clipped unless the caller saved the state.
    canvas.drawBitmap(bitmap, x - circleRadius, y - 2 * circleRadius - circleRadius, null);
  }

  public void onPageChanged(int currentPage)
  {
  }
}
