/*
 * Draws a page-curl effect: a front page bitmap is folded from a corner or along the bottom edge
 * toward a touch point, revealing a back page bitmap and a mirrored, tinted flap between them.
 * Scroll events pick a mode and a corner, updateTouch stores the touch, and computeControlPoints
 * derives the fold geometry into shared PointF fields. onDraw turns those points into clip paths
 * for the front area, the flap and the back area, each with gradient shadows. The view owns two
 * bitmaps sized to its measured size; onSizeChanged recycles them and setBitmapA/setBitmapB
 * recreate them. After a drag, autoAnimate hands a start point and offset to ScrollAnimator and
 * notifies a PageTurnListener of the outcome.
 */
package com.dorvador.widgets.simulation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.ScrollAnimator;

/**
 * 仿真效果View
 */
public class SimulationView extends View implements GestureDetector.OnGestureListener {

    private static final String TAG = "SimulastionView";

    /**
     * Fold modes set by onScroll. MODE_TOP_CORNER folds from the top-right corner and
     * MODE_BOTTOM_CORNER from the bottom-right. MODE_MIDDLE and MODE_HORIZONTAL keep the touch on
     * the bottom edge. MODE_NONE means no fold has been chosen yet, and onScroll then returns
     * without moving anything.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_BOTTOM_CORNER = 1;
    private static final int MODE_TOP_CORNER = 2;
    private static final int MODE_MIDDLE = 3;
    private static final int MODE_HORIZONTAL = 4;

    private static final int TOUCH_BOTTOM = 1;
    private static final int TOUCH_TOP = 2;
    private static final int TOUCH_MIDDLE = 3;
    private static final int TOUCH_HORIZONTAL = 4;

    private static final int GRID_DIVISIONS = 19;

    /**
     * A grid of 19 by 19 cells needs 20 by 20 = 400 vertices, which matches MESH_CAPACITY;
     * meshVerts holds two floats per vertex.
     */
    private static final int MESH_DIVISIONS = GRID_DIVISIONS;
    private static final int MESH_CAPACITY = 400;

    /**
     * Width of the fold-edge shadow in drawSideShadow; the drawable strip is half of it, 20 px by
     * default.
     */
    float curlWidth = 40.0f;
    //阴影宽度默认为40
    float curlSpan = 40.0f;
    private GradientDrawable backShadowLeft; //背面阴影定义
    private GradientDrawable backShadowRight;
    private GradientDrawable tailShadowLeft; //折叠部分阴影定义
    private GradientDrawable tailShadowRight;
    private GradientDrawable centerShadow; //中间阴影定义
    private GradientDrawable leftFoldShadow; //左折叠阴影
    private GradientDrawable rightFoldShadow; //右折叠阴影
    private GradientDrawable bottomFoldShadow; //底部折叠阴影
    private GradientDrawable topFoldShadow; //上方折叠阴影

    //点与点间的交点坐标
    private PointF touchPoint; //触摸点
    private PointF cornerPoint; //页角点
    private PointF midPoint; //触摸点和页角点的中点
    private PointF controlA; //贝塞尔曲线控制点
    private PointF controlB; //贝塞尔曲线控制点
    private PointF endA; //贝塞尔曲线起点
    private PointF endB; //贝塞尔曲线起点

    /**
     * Where the line from the touch point through controlA (or controlB) meets the line endA–endB.
     * computeControlPoints replaces these objects on every call instead of updating them in place.
     */
    private PointF intersectionA; //上边点
    private PointF intersectionB; //下边点
    /**
     * Points at t = 0.5 on the two quadratic fold curves; getPathC uses them as corners of the
     * flap polygon.
     */
    private PointF anchorA; //贝塞尔曲线顶点
    private PointF anchorB; //贝塞尔曲线顶点

    /**
     * Front and back page images, both sized to the view. The drawing code skips a layer when its
     * bitmap is null or recycled.
     */
    private Bitmap backBitmap;
    private Bitmap frontBitmap;

    private Paint bluePaint;
    private Paint yellowPaint;
    private Paint greenPaint;
    private Paint clearPaint;
    private Paint textPaint;

    private Path curlPath; //正面绘制路径
    private Path foldPath; //折叠部分绘制路径
    private Path viewPath; //背面页绘制路径

    private GestureDetector gestureDetector;
    private ScrollAnimator controller; //页面动画

    /**
     * Holds one of the MODE_ constants. onDown resets it to MODE_NONE, and onScroll chooses it
     * only while it is still MODE_NONE, so it is chosen at most once per gesture.
     */
    private int mode;
    private PageTurnListener callBack; //翻页监听器
    /**
     * Vertex buffer for drawBitmapMesh, filled by buildMesh with x, y pairs.
     */
    private float[] meshVerts;
    /**
     * onScroll sets this from the direction of each scroll step, and autoAnimate reads it to
     * choose between animateTurn and animateByMode.
     */
    boolean reversed;//反向翻页
    private boolean scrolling;//是否正在翻页滑动中

    public SimulationView(Context context) {
        this(context, null);
    }

    /**
     * Fills meshVerts with an evenly spaced grid over the measured view and logs whether the
     * anchor line and the control line are parallel. Grid rows run top to bottom, and each row
     * runs left to right.
     */
    private void buildMesh() {
        final int width = this.getMeasuredWidth();
        final int height = this.getMeasuredHeight();

        new PointF(0, 0);
        PointF intersectionA1 = new PointF(0, computeDistance(this.touchPoint, this.intersectionA));
        PointF controlA1 = new PointF(0, computeDistance(this.touchPoint, this.controlA));
        PointF intersectionB1 = new PointF(computeDistance(this.touchPoint, this.intersectionB), 0);
        PointF controlB1 = new PointF(computeDistance(this.touchPoint, this.controlB), 0);

        Path bezierPath = new Path();
        bezierPath.moveTo(intersectionA1.x, intersectionA1.y);
        bezierPath.lineTo(controlA1.x, controlA1.y);
        bezierPath.lineTo(controlB1.x, controlB1.y);
        bezierPath.lineTo(intersectionB1.x, intersectionB1.y);
        bezierPath.close();


        final RectF bezierRect = new RectF();
        bezierPath.computeBounds(bezierRect, true);
        final int hitXMin = (int)bezierRect.left;
        final int hitXMax = (int)bezierRect.right;
        final int hitYMin = (int)bezierRect.top;
        final int hitYMax = (int)bezierRect.bottom;

        final Region bezierRegion = new Region();
        bezierRegion.setPath(bezierPath, new Region(hitXMin, hitYMin, hitXMax, hitYMax));

        final float dbgX1 = anchorA.x;
        final float dbgY1 = anchorA.y;
        final float dbgX2 = anchorB.x;
        final float dbgY2 = anchorB.y;
        final float dbgX3 = controlA.x;
        final float dbgY3 = controlA.y;
        final float dbgX4 = controlB.x;
        final float dbgY4 = controlB.y;

        logParallel(dbgX1,dbgY1,dbgX2,dbgY2,dbgX3,dbgY3,dbgX4,dbgY4);

        // With height 800 and 19 divisions, row y = 1 sits at 800 / 19 ≈ 42.1 px. Vertex (x, y)
        // lands at index y * 20 + x, so its floats are at 2 * index and 2 * index + 1, the layout
        // drawBitmapMesh expects.
        int index = 0;
        for (int y = 0; y <= MESH_DIVISIONS; ++y) {
            final float fy = height * y / (float)MESH_DIVISIONS;
            for (int x = 0; x <= MESH_DIVISIONS; ++x) {
                final float fx = width * x / (float)MESH_DIVISIONS;

                bezierRegion.contains((int)fx, (int)fy);
                meshVerts[index*2 + 0] = fx ;
                meshVerts[index*2 + 1] = fy;

                index += 1;
            }
        }
    }

    /**
     * 计算关键点信息
     */
    private void computeControlPoints(PointF touch, PointF corner) {
        // Derives the fold from the touch and the corner. The fold line is the perpendicular
        // bisector of touch–corner; controlA and controlB are where it meets the corner's
        // horizontal and vertical edges. For touch (300, 700) and corner (400, 800): mid is (350,
        // 750), controlA is (300, 800) and controlB is (400, 700).
        midPoint.x = (touch.x + corner.x) / 2;
        midPoint.y = (touch.y + corner.y) / 2; //计算控制点和拖拽点坐标中点
        //通过公式F'(X0) = tan = (y - 中间点y) / (x - 中间点x)计算控制点1
        controlA.x = midPoint.x - (corner.y - midPoint.y) * (corner.y - midPoint.y) / (corner.x - midPoint.x);
        controlA.y = corner.y;
        //通过公式F'(X0) = tan = (中间点y - y) / (中间点x - x)计算控制点2
        controlB.x = corner.x;
        // Both control formulas divide by the touch-to-corner difference on one axis, so the touch
        // must differ from the corner in x and in y. The targets of animateForward and
        // animateReverse, one pixel inside the edges, keep these differences nonzero.
        controlB.y = midPoint.y - (corner.x - midPoint.x) * (corner.x - midPoint.x) / (corner.y - midPoint.y);
        // Each end lies on the corner's edge beyond its control point, by half of that control
        // point's distance to the corner. In the example, endA.x = 300 - (400 - 300) / 2 = 250 and
        // endB.y = 700 - 100 / 2 = 650.
        endA.x = controlA.x - (corner.x - controlA.x) / 2;
        endA.y = corner.y;
        endB.x = corner.x;
        endB.y = controlB.y - (corner.y - controlB.y) / 2;
        // In the example the line touch–controlA is x = 300 and the line endA–endB is y = 1050 -
        // x, so intersectionA is (300, 750).
        intersectionA = computeIntersection(touch, controlA, endA, endB);
        intersectionB = computeIntersection(touch, controlB, endA, endB); //计算上下交点
        // Each anchor is the t = 0.5 point of the quadratic curve from endA through controlA to
        // intersectionA, computed as (P0 + 2 P1 + P2) / 4. In the example this gives ((250 + 600 +
        // 300) / 4, (800 + 1600 + 750) / 4) = (287.5, 787.5).
        anchorA.x = (endA.x + controlA.x * 2 + intersectionA.x) / 4;
        anchorA.y = (endA.y + controlA.y * 2 + intersectionA.y) / 4;
        anchorB.x = (endB.x + controlB.x * 2 + intersectionB.x) / 4;
        anchorB.y = (endB.y + controlB.y * 2 + intersectionB.y) / 4;

        // buildMesh reads the anchors, the controls and the intersections set above, so it must
        // run after them.
        buildMesh();
    }

    /**
     * 触摸坐标点平移处理
     */
    private void clampTouchPoint() {
        // Pulls the touch toward the corner on both axes by the factor width / (width - endA.x),
        // keeping its direction from the corner; updateTouch calls this when endA.x < 0. With
        // width 400 and endA.x = -100 the factor is 0.8, so an x offset of 300 becomes 240 and the
        // y offset shrinks by the same ratio. The touch must not share the corner's x, because
        // that offset is a divisor.
        float w = getMeasuredWidth() - endA.x;
        float l = Math.abs(cornerPoint.x - touchPoint.x);
        w = getMeasuredWidth() * l / w;
        touchPoint.x = Math.abs(cornerPoint.x - w);
        w = w * Math.abs(cornerPoint.y - touchPoint.y) / l;
        touchPoint.y = Math.abs(cornerPoint.y - w);
    }

    /**
     * 初始化阴影
     */
    private void initShadows() {
        // Each GradientDrawable runs from its first color to its last along the named orientation.
        // The colors share a gray and differ mainly in the alpha byte, so each shadow fades
        // between almost transparent and partly opaque. The left and right variants are mirror
        // pairs that the draw methods choose by mode.
        int[] mFolderShadowColors = new int[]{0x01333333, 0x55333333};

        leftFoldShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mFolderShadowColors);
        leftFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rightFoldShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, mFolderShadowColors);
        rightFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int[] mTopFolderShadowColors = new int[]{0x44333333, 0x01333333, 0x01333333};

        bottomFoldShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, mTopFolderShadowColors);
        bottomFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        topFoldShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mTopFolderShadowColors);
        topFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int[] mCenterShadowColors = new int[]{0x01333333, 0x66333333};

        centerShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mCenterShadowColors);
        centerShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int[] mBackShadowColors = new int[]{0xBB111111, 0x00111111};
        backShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mBackShadowColors);
        backShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        backShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, mBackShadowColors);
        backShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int[] mTailShadowColors = new int[]{0x00333333, 0x77333333};
        tailShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mTailShadowColors);
        tailShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        tailShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, mTailShadowColors);
        tailShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * MODE_TOP_CORNER uses the outline bent at the top-right corner; every other mode, including
     * MODE_NONE, uses the bottom-right outline. The result is the shared curlPath, so a later call
     * overwrites the path returned earlier.
     */
    private Path getPathA() {
        switch (mode) {
            case MODE_BOTTOM_CORNER:
            case MODE_MIDDLE:
            case MODE_HORIZONTAL:
                return getRightBottomPathA();
            case MODE_TOP_CORNER:
                return getRightTopPathA();
            case MODE_NONE:
            default:
                return getRightBottomPathA();
        }
    }

    /**
     * 获得背面页绘制路径区域
     */
    private Path getPathB() {
        // The back-page path is the whole view rectangle; drawBackSide subtracts the front and
        // flap areas from it. It reuses viewPath on each call.
        viewPath.reset();
        viewPath.moveTo(0, 0);
        viewPath.lineTo(0, getMeasuredHeight());
        viewPath.lineTo(getMeasuredWidth(), getMeasuredHeight());
        viewPath.lineTo(getMeasuredWidth(), 0);
        viewPath.close();
        return viewPath;
    }

    /**
     * 获取折叠部分绘制区域
     */
    private Path getPathC() {
        // Flap polygon made of the two curve midpoints, the two intersections and the touch point.
        // It reuses foldPath, so a caller must use the result before calling again.
        foldPath.reset();
        foldPath.moveTo(anchorB.x, anchorB.y); //将画笔移动到起始点开始绘制
        foldPath.lineTo(anchorA.x, anchorA.y);
        foldPath.lineTo(intersectionA.x, intersectionA.y);
        foldPath.lineTo(touchPoint.x, touchPoint.y);
        foldPath.lineTo(intersectionB.x, intersectionB.y);
        foldPath.close();

        return foldPath;
    }

    private Path getPathDefault() {
        curlPath.reset();
        curlPath.lineTo(0, getMeasuredHeight());
        curlPath.lineTo(getMeasuredWidth(), getMeasuredHeight());
        curlPath.lineTo(getMeasuredWidth(), 0);
        curlPath.close();
        return curlPath;
    }

    /**
     * 获得正面页区域(右下角翻页)
     */
    private Path getRightBottomPathA() {
        // Front area for a bottom-right fold. It follows the left edge and the bottom edge up to
        // endA, curves into intersectionA, cuts straight through the touch point to intersectionB,
        // then curves to endB on the right edge. The corner cut off this way is the part being
        // turned.
        curlPath.reset();
        curlPath.moveTo(0, 0); //设定起始点为（0,0）,依次绘制各个点形成闭合区域
        curlPath.lineTo(0, getMeasuredHeight());
        curlPath.lineTo(endA.x, endA.y);
        curlPath.quadTo(controlA.x, controlA.y, intersectionA.x, intersectionA.y);
        curlPath.lineTo(touchPoint.x, touchPoint.y);
        curlPath.lineTo(intersectionB.x, intersectionB.y);
        curlPath.quadTo(controlB.x, controlB.y, endB.x, endB.y);
        curlPath.lineTo(getMeasuredWidth(), 0);
        curlPath.close();

        return curlPath;
    }

    /**
     * 获得正面页区域(右上角翻页)
     */
    private Path getRightTopPathA() {
        // The same outline for a top-right fold: endA lies on the top edge, and the path returns
        // along the right, bottom and left edges.
        curlPath.reset();
        curlPath.moveTo(0, 0); //设定起始点为（0,0）,依次绘制各个点形成闭合区域
        curlPath.lineTo(endA.x, endA.y);
        curlPath.quadTo(controlA.x, controlA.y, intersectionA.x, intersectionA.y);
        curlPath.lineTo(touchPoint.x, touchPoint.y);
        curlPath.lineTo(intersectionB.x, intersectionB.y);
        curlPath.quadTo(controlB.x, controlB.y, endB.x, endB.y);
        curlPath.lineTo(getMeasuredWidth(), getMeasuredHeight());
        curlPath.lineTo(0, getMeasuredHeight());
        curlPath.close();

        return curlPath;
    }

    /**
     * 按宽高比例缩放Bitmap
     *
     * @param dstBmp 目标 Bitmap
     * @param srcBmp 源
     */
    private void drawScaledBitmap(Bitmap dstBmp, Bitmap srcBmp, int bgColor) {
        // Fits srcBmp into dstBmp centered and without stretching, and fills the rest with
        // bgColor. The two ratios are width / height of the source and of the destination. Any
        // exception while drawing is printed, and the redraw request still follows.
        try {
            Canvas canvas = new Canvas(dstBmp);
            //背景填充颜色
            canvas.drawColor(bgColor);

            Rect src = new Rect(0, 0, srcBmp.getWidth(), srcBmp.getHeight());
            // Resize
            float scaleW, scaleH;
            scaleW = (float) srcBmp.getWidth() / (float) srcBmp.getHeight();
            scaleH = (float) canvas.getWidth() / (float) canvas.getHeight();

            Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

            RectF drawRect;
            // A source wider than the destination keeps the full width and gets height width /
            // ratio. A 200 x 100 source into a 400 x 800 target gives 400 / 2 = 200 px, drawn from
            // y = 300 to y = 500.
            if (scaleW > scaleH) {
                final float factor = dst.width() / scaleW;
                drawRect = new RectF(0, dst.centerY() - factor / 2, dst.width(), dst.centerY() + factor / 2);
            } else if (scaleW == scaleH) {
                drawRect = new RectF(0, 0, dst.width(), dst.height());
            } else if (scaleW < scaleH) {
                // A taller source keeps the full height and gets width height * ratio, centered
                // horizontally.
                final float factor = dst.height() * scaleW;
                drawRect = new RectF(dst.centerX() - factor / 2, 0, dst.centerX() + factor / 2, dst.height());
            } else {
                drawRect = new RectF(0, 0, 0, 0);
            }
            canvas.drawBitmap(srcBmp, src, drawRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Redraw!!
        postInvalidate();
    }

    /**
     * 绘制正面页
     *
     * @param pathA  绘制此页沿给出的路径裁剪
     */
    private void drawFrontSide(Canvas canvas, Path pathA) {
        // Nothing is drawn without a live front bitmap. Corner modes add the side and bottom fold
        // shadows, while the middle and horizontal modes add a single center shadow.
        if (frontBitmap == null || frontBitmap.isRecycled()) {
            return;
        }

    	/* Draw page, clip by pathA */{
            // The shadow helpers pop and re-push this save, so the restore below still balances
            // it.
            canvas.save();
            canvas.clipPath(pathA, Region.Op.INTERSECT);
            canvas.drawBitmap(frontBitmap, 0, 0, null);

            if (touchPoint != null && mode != MODE_MIDDLE && mode != MODE_HORIZONTAL) {

                drawSideShadow(canvas, pathA);

                drawBottomShadow(canvas, pathA);

            } else if (touchPoint != null && (mode == MODE_MIDDLE || MODE_HORIZONTAL == mode)) {

                drawCenterShadow(canvas, pathA);

            }

            canvas.restore();
        }
    }

    /**
     * Draw shadow generated by the central folding line
     */
    private void drawCenterShadow(Canvas canvas, Path areaA) {
        // The restore followed by save drops the clip set by drawFrontSide and leaves a fresh save
        // for drawFrontSide's restore. The shadow therefore gets its own clip and rotation.
        canvas.restore();
        canvas.save();
        // The band ends at the touch x and is at most 30 px wide; with curlSpan 40 it is min(30,
        // 20) = 20 px.
        final int shadowleft = (int) (touchPoint.x - Math.min(30, curlSpan / 2));
        final int shadowTop = 0;
        final int shadowRight = (int) touchPoint.x;
        final int shadowBottom = getMeasuredHeight();
        centerShadow.setBounds(shadowleft, shadowTop, shadowRight, shadowBottom);
        canvas.clipPath(areaA, Region.Op.INTERSECT);
        // The band is rotated about the touch point. The angle is the atan2 of the touch's
        // horizontal distance to the corner over controlB's vertical distance to it.
        float degree = (float) Math.toDegrees(Math.atan2(cornerPoint.x - touchPoint.x, cornerPoint.y - controlB.y));
        canvas.rotate(degree, touchPoint.x, touchPoint.y);
        centerShadow.draw(canvas);
    }

    /**
     * Draw back slide side shadow
     */
    private void drawSideShadow(Canvas canvas, Path areaA) {
        // Uses the same restore-and-save step as drawCenterShadow. It then clips to the front area
        // and to a quadrilateral made of a point left of the touch, anchorA, controlA and the
        // touch. It draws a strip curlWidth / 2 wide beside the touch x, on the left in top-corner
        // mode and on the right otherwise, rotated toward controlA.
        canvas.restore();
        canvas.save();
        // Before rotation, the strip runs from one view height above the touch to curlWidth / 2
        // below it.
        final int shadowTop = (int) touchPoint.y - getMeasuredHeight();
        final int shadowBottom = (int) (touchPoint.y + curlWidth / 2);
        int shadowLeft;
        int shadowRight;
        GradientDrawable folderShadowDrawable;
        if (mode == MODE_TOP_CORNER) {
            folderShadowDrawable = leftFoldShadow;
            shadowLeft = (int) (touchPoint.x - curlWidth / 2);
            shadowRight = (int) touchPoint.x;
        } else {
            folderShadowDrawable = rightFoldShadow;
            shadowLeft = (int) touchPoint.x;
            shadowRight = (int) (touchPoint.x + curlWidth / 2);
        }
        Path pathCurl = new Path();
        //顶点
        pathCurl.moveTo(touchPoint.x - Math.max(curlSpan, curlWidth) / 2, touchPoint.y);
        pathCurl.lineTo(anchorA.x, anchorA.y);
        pathCurl.lineTo(controlA.x, controlA.y);
        pathCurl.lineTo(touchPoint.x, touchPoint.y);
        pathCurl.close();

        canvas.clipPath(areaA);

        canvas.clipPath(pathCurl, Region.Op.INTERSECT);

        float degree = (float) Math.toDegrees(Math.atan2(controlA.x - touchPoint.x, touchPoint.y - controlA.y));
        canvas.rotate(degree, touchPoint.x, touchPoint.y);
        folderShadowDrawable.setBounds(shadowLeft, shadowTop, shadowRight, shadowBottom);
        folderShadowDrawable.draw(canvas);
    }

    /**
     * Companion of drawSideShadow for the edge toward controlB. The strip is curlSpan tall and
     * reaches the view diagonal to the left of the touch. It is clipped to the triangle formed by
     * a point left of the touch, controlB and the touch, and rotated by the angle of the line from
     * controlB to the touch. Top-corner mode puts the strip above the touch; the other modes put
     * it below.
     */
    private void drawBottomShadow(Canvas canvas, Path areaA) {
        canvas.restore();
        canvas.save();
        final float folderShadowMaxLength = (float) Math.hypot(getMeasuredWidth(), getMeasuredHeight());

        final int shadowLeft = (int) (touchPoint.x - folderShadowMaxLength);
        final int shadowRight = (int) (touchPoint.x + curlSpan / 2);
        int shadowTop;
        int shadowBottom;
        GradientDrawable folderShadowDrawable;
        if (mode == MODE_TOP_CORNER) {
            folderShadowDrawable = bottomFoldShadow;
            shadowTop = (int) (touchPoint.y - curlSpan);
            shadowBottom = (int) touchPoint.y;
        } else {
            folderShadowDrawable = topFoldShadow;
            shadowTop = (int) touchPoint.y;
            shadowBottom = (int) (touchPoint.y + curlSpan);
        }

        folderShadowDrawable.setBounds(shadowLeft, shadowTop, shadowRight, shadowBottom);


        Path pathCurl = new Path();
        //顶点
        pathCurl.moveTo(touchPoint.x - Math.max(curlSpan, curlWidth) / 2, touchPoint.y);
        pathCurl.lineTo(controlB.x, controlB.y);
        pathCurl.lineTo(touchPoint.x, touchPoint.y);
        pathCurl.close();

        canvas.clipPath(areaA);

        canvas.clipPath(pathCurl, Region.Op.INTERSECT);

        float degree = (float) Math.toDegrees(Math.atan2(touchPoint.y - controlB.y, touchPoint.x - controlB.x));
        canvas.rotate(degree, touchPoint.x, touchPoint.y);

        folderShadowDrawable.draw(canvas);
    }

    /**
     * 绘制背面页
     *
     * @param pathA  正面页区域
     */
    private void drawBackSide(Canvas canvas, Path pathA) {
        // The back page shows only where neither the front area nor the flap covers, that is, the
        // view rectangle minus (pathA ∪ flap).
        if (backBitmap == null || backBitmap.isRecycled()) {
            return;
        }
        canvas.save();
        //背面页区域为正面页和折叠页区域外的区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28, clipPath rejects Region.Op values that enlarge the clip, such as UNION
            // and REVERSE_DIFFERENCE, so the region is first built with Path.op. Older versions
            // combine the clips directly.
            Path path;
            path = new Path();
            path.addPath(pathA);
            path.op(getPathC(), Path.Op.UNION);
            path.op(getPathB(), Path.Op.REVERSE_DIFFERENCE);
            canvas.clipPath(path);
        } else {
            canvas.clipPath(pathA);
            canvas.clipPath(getPathC(), Region.Op.UNION);
            canvas.clipPath(getPathB(), Region.Op.REVERSE_DIFFERENCE);
        }
        canvas.drawBitmap(backBitmap, 0, 0, null);

        // The back shadow is drawn inside the same clip, so it only darkens the revealed back
        // page.
        drawBackShadow(canvas);

        canvas.restore();
    }

    /**
     * 绘制背面页阴影
     */
    private void drawBackShadow(Canvas canvas) {
        // Lays a dark-to-clear gradient from endA along the fold, rotated about endA. Its length
        // is the view diagonal and its width is a fifth of the touch-to-corner distance, so a
        // touch 300 px from the corner gives a 60 px band. It extends right of endA in top-corner
        // mode and left of it otherwise.
        float hmg = (float) Math.hypot(touchPoint.x - cornerPoint.x, touchPoint.y - cornerPoint.y);
        float maxDistance = (float) Math.hypot(getMeasuredWidth(), getMeasuredHeight());
        int shadowLeft, shadowRight, shadowTop, shadowBottom;
        GradientDrawable mBackShadowDrawableRL;
        shadowTop = (int) (endA.y);
        shadowBottom = (int) (endA.y + maxDistance);
        if (mode == MODE_TOP_CORNER) {
            mBackShadowDrawableRL = backShadowLeft;
            shadowLeft = (int) (endA.x - 0);
            shadowRight = (int) (endA.x + hmg/5 + 0);
        } else {
            mBackShadowDrawableRL = backShadowRight;
            shadowLeft = (int) (endA.x - hmg/5 - 0);
            shadowRight = (int) (endA.x + 0);
        }

        mBackShadowDrawableRL.setBounds(shadowLeft, shadowTop, shadowRight, shadowBottom);
        //Draw shadow
        float degree = (float) Math.toDegrees(Math.atan2(controlA.x - cornerPoint.x, controlB.y - cornerPoint.y));
        canvas.rotate(degree, endA.x, endA.y);
        mBackShadowDrawableRL.draw(canvas);
    }

    /**
     * 翻开页面
     *
     * @param pathA  沿pathA剪切,pathA为正面页区域
     */
    private void drawCurledPage(Canvas canvas, Path pathA) {
        // Draws the underside of the turned flap: the front bitmap reflected across the fold line
        // and clipped to the flap minus the front area. The flap is then washed with the color of
        // pixel (1, 1) at alpha 200 and finished with the tail shadow.
        if (frontBitmap == null || frontBitmap.isRecycled()) {
            return;
        }
        canvas.save();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Path path1;
            path1 = new Path();
            path1.addPath(pathA);
            path1.op(getPathC(), Path.Op.REVERSE_DIFFERENCE);
            canvas.clipPath(path1);
        } else {
            canvas.clipPath(pathA);
            canvas.clipPath(getPathC(), Region.Op.REVERSE_DIFFERENCE);
        }

        // sin0 is the sine of the fold's angle at controlA. For corner (400, 800), controlA (300,
        // 800) and controlB (400, 700), dis = hypot(100, -100) ≈ 141.4 and sin0 ≈ 0.707, which is
        // 45 degrees.
        float dis = (float) Math.hypot(cornerPoint.x - controlA.x, controlB.y - cornerPoint.y);
        float f1 = cornerPoint.x - controlA.x;
        double sin0 = (double) (f1 / dis);

        {
            canvas.save();
            // Flip all mirror
            {
                // Mirroring in x about controlA and then rotating by twice the fold angle reflects
                // the page across the fold line through controlA. In the example the bottom case
                // rotates by -90 degrees and the top case by +90.
                canvas.translate(controlA.x, controlA.y);
                canvas.scale(-1, 1);
            }

            double angle = Math.asin(sin0);
            float degree = (float) (180 * angle / Math.PI);

            if (mode == MODE_TOP_CORNER) {
                canvas.rotate(degree * 2);
            } else {
                canvas.rotate(-degree * 2);
            }

            // restore to right corner
            {
                canvas.translate(-controlA.x, -controlA.y);
            }

            // meshVerts is an even grid over the view, so the mesh draws the bitmap at its own
            // size inside the reflected canvas.
            canvas.drawBitmapMesh(frontBitmap, MESH_DIVISIONS, MESH_DIVISIONS, meshVerts, 0, null, 0, null);
            canvas.restore();
            // After the inner restore the canvas still holds the flap clip, so drawColor only
            // tints the flap. The red, green and blue bytes of that pixel are unpacked by masking
            // and shifting.
            int c = frontBitmap.getPixel(1, 1);
            canvas.drawColor(Color.argb(200, (c & 0x00ff0000) >> 16,(c & 0x0000ff00) >>8,(c & 0x000000ff)));
        }

        // last draw tail shadow
        drawTailShadow(canvas);

        canvas.restore();
    }

    /**
     * 绘制折叠阴影
     */
    private void drawTailShadow(Canvas canvas) {
        // Draws a gradient band beside endA, rotated with the fold as in drawBackShadow, with no
        // clip of its own. It relies on the flap clip set by drawCurledPage. The band's outer
        // extent is the smaller of two gaps: the horizontal gap from (endA.x + controlA.x) / 2 to
        // controlA.x and the vertical gap from (endB.y + controlB.y) / 2 to controlB.y.
        float maxDistance = (float) Math.hypot(getMeasuredWidth(), getMeasuredHeight());
        int shadowLeft = (int) (endA.x+controlA.x)/2;
        int shadowTop = (int) (endB.y+controlB.y)/2;
        float dist = Math.min(Math.abs(shadowLeft - controlA.x), Math.abs(shadowTop - controlB.y));
        shadowTop = (int) endA.y;
        int shadowBottom = (int) (maxDistance + endA.y);
        int shadowRight;
        GradientDrawable ds;
        if (mode == MODE_TOP_CORNER) {
            ds = tailShadowLeft;
            shadowLeft = (int) (endA.x + 30);
            shadowRight = (int) (endA.x + dist + 1);
        } else {
            ds = tailShadowRight;
            shadowLeft = (int) (endA.x - dist - 1);
            shadowRight = (int) (endA.x - 30);
        }
        ds.setBounds(shadowLeft, shadowTop, shadowRight, shadowBottom);

        float degree = (float) Math.toDegrees(Math.atan2(controlA.x - cornerPoint.x, controlB.y - cornerPoint.y));
        canvas.rotate(degree, endA.x, endA.y);
        //没有clip
        //draw使用外部Canvas
        ds.draw(canvas);
    }

    /**
     * 计算两直线交点
     */
    private PointF computeIntersection(PointF p1, PointF p2, PointF p3, PointF p4) {
        // Finds where the infinite lines p1–p2 and p3–p4 meet, using the determinant formula. The
        // shared denominator is zero for parallel lines, so callers need lines that cross.
        final float x1 = p1.x, y1 = p1.y;
        final float x2 = p2.x, y2 = p2.y;
        final float x3 = p3.x, y3 = p3.y;
        final float x4 = p4.x, y4 = p4.y;

        float px = ((x1 - x2) * (x3 * y4 - x4 * y3) - (x3 - x4) * (x1 * y2 - x2 * y1))
                / ((x3 - x4) * (y1 - y2) - (x1 - x2) * (y3 - y4));
        float py = ((y1 - y2) * (x3 * y4 - x4 * y3) - (x1 * y2 - x2 * y1) * (y3 - y4))
                / ((x3 - x4) * (y1 - y2) - (x1 - x2) * (y3 - y4));

        return new PointF(px, py);
    }

    private void initState() {
        // Creates the gesture detector that reports to this view and the scroll animator, then the
        // paints, the three reusable paths and the points. The geometry methods overwrite those
        // points in place, apart from intersectionA and intersectionB. touchPoint stays null until
        // the first updateTouch, which keeps onDraw idle.
        this.gestureDetector = new GestureDetector(getContext(), this);
        this.controller = new ScrollAnimator(getContext());

        this.greenPaint = new Paint();
        this.greenPaint.setAntiAlias(true);
        this.greenPaint.setColor(Color.GREEN);

        this.bluePaint = new Paint();
        this.bluePaint.setColor(Color.BLUE);
        this.bluePaint.setAntiAlias(true);
        this.bluePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        this.yellowPaint = new Paint();
        this.yellowPaint.setAntiAlias(true);
        this.yellowPaint.setColor(Color.YELLOW);
        this.yellowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        this.clearPaint = new Paint();
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        this.textPaint = new Paint();
        this.textPaint.setColor(Color.BLACK);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setSubpixelText(true);
        this.textPaint.setTextSize(30f);

        this.curlPath = new Path();
        this.foldPath = new Path();
        this.viewPath = new Path();

        this.cornerPoint = new PointF();
        this.midPoint = new PointF();
        this.controlA = new PointF();
        this.controlB = new PointF();
        this.endA = new PointF();
        this.endB = new PointF();

        this.intersectionA = new PointF();
        this.intersectionB = new PointF();
        this.anchorA = new PointF();
        this.anchorB = new PointF();

        initShadows();

        this.meshVerts = new float[MESH_CAPACITY * 2];
    }

    /**
     * 调试功能，判断两直线是否平行
     */
    public static void logParallel(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // Compares the slopes of line (x1, y1)–(x2, y2) and line (x3, y3)–(x4, y4) with exact
        // float equality. Two vertical lines count as parallel.
        if ((x1 == x2) && (x3 == x4)) {
            DebugLogger.info(TAG, "parallel: 两直线平行");
        } else if ((x1 == x2) || (x3 == x4)) {
            // only one line is vertical: nothing is logged
        } else {
            if (((y2-y1)/(x2-x1)) == ((y4-y3)/(x4-x3))) {
                DebugLogger.info(TAG, "parallel: 两直线平行");
            } else {
                DebugLogger.info(TAG, "parallel: 两直线不平行");
            }
        }
    }

    /**
     * Animates from the current touch to one pixel inside the right edge, and to one pixel inside
     * the bottom edge or the top edge in top-corner mode. With width 400 and touch.x 100, dx = 399
     * - 100 = 299. The listener receives onTurnComplete right after the animation is started.
     */
    public void animateForward() {
        if (this.touchPoint == null) {
            return;
        }
        int dx, dy;

        if(mode==MODE_TOP_CORNER){
            dx = (int)((getMeasuredWidth() - 1) - this.touchPoint.x);
            dy = (int)(1 - this.touchPoint.y); //防止mTouch.y最终变为0
        }else {
            // continue the touch point move more
            dx = (int)((getMeasuredWidth() - 1) - this.touchPoint.x);
            dy = (int)((getMeasuredHeight() - 1) - this.touchPoint.y); //防止mTouch.y最终变为0
        }
        this.controller.animateSimulation(this, this.touchPoint.x, this.touchPoint.y, dx, dy);

        if (this.callBack != null) {
            this.callBack.onTurnComplete();
        }

        invalidate();
    }

    /**
     * For a release that is not reversed, horizontal mode continues forward and every other mode
     * goes to animateFlipBack.
     */
    public void animateByMode() {
        if (mode== MODE_HORIZONTAL) {
            animateForward();
        } else {
            animateFlipBack();
        }
    }

    /**
     * Uses the same targets as animateForward but reports onTurnBackward.
     */
    public void animateReverse() {
        if (this.touchPoint == null) {
            return;
        }
        int dx, dy;

        if(mode== MODE_TOP_CORNER){
            dx = (int) ((getMeasuredWidth() - 1) - this.touchPoint.x);
            dy = (int) (1 - this.touchPoint.y); //防止mTouch.y最终变为0
        }else {
            // continue the touch point move more
            dx = (int) ((getMeasuredWidth() - 1) - this.touchPoint.x);
            dy = (int) ((getMeasuredHeight() - 1) - this.touchPoint.y); //防止mTouch.y最终变为0
        }
        this.controller.animateSimulation(this, this.touchPoint.x, this.touchPoint.y, dx, dy);

        if (this.callBack != null) {
            this.callBack.onTurnBackward();
        }

        invalidate();
    }

    /**
     * Moves the touch to x = -(width - 1), past the left edge. With width 400 and touch.x 100, dx
     * = -(399 + 100) = -499 and the end x is -399. This method reports onTurnReset and requires
     * that a listener has been set.
     */
    public void animateFlipOut() {

        if (this.touchPoint == null) {
            return;
        }
        int dx, dy;

        if(mode==MODE_TOP_CORNER){
            dx = (int)(0-((getMeasuredWidth() - 1) + this.touchPoint.x));
            dy = (int)(1 - this.touchPoint.y); //防止mTouch.y最终变为0
        }else {
            // continue the touch point move more
            dx = (int)(0-((getMeasuredWidth() - 1) + this.touchPoint.x));
            dy = (int)((getMeasuredHeight() - 1) - this.touchPoint.y); //防止mTouch.y最终变为0
        }
        this.controller.animateSimulation(this, this.touchPoint.x, this.touchPoint.y, dx, dy);

        this.callBack.onTurnReset();

        invalidate();
    }

    public float computeDistance(PointF point1, PointF point2) {
        double x = point2.x - point1.x;
        double y = (point2.y - point1.y) * (point2.y - point1.y);
        return (float)(Math.sqrt(x) * x + y);
    }

    public SimulationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, so initState runs once per view.
     */
    public SimulationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    /**
     * Paints the front page white and clears the back page to transparent; a missing or recycled
     * bitmap is left alone.
     */
    public void clearBitmaps() {
        if (frontBitmap != null && !frontBitmap.isRecycled()) {
            Canvas canvas = new Canvas(frontBitmap);
            canvas.drawColor(Color.WHITE);
        }

        if (backBitmap != null && !backBitmap.isRecycled()) {
            Canvas canvas = new Canvas(backBitmap);
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Stores the touch, creating touchPoint on first use, then picks the corner for the mode,
     * recomputes the fold and invalidates. Middle and horizontal modes pin the touch to y = height
     * - 1 against the bottom-right corner, so x alone drives the fold. In the corner modes, an
     * animated update whose endA falls left of the view is pulled in by clampTouchPoint and
     * recomputed.
     */
    public void updateTouch(float x, float y, final boolean animation) {
        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();

        if (this.touchPoint == null) {
            this.touchPoint = new PointF(x, y);
        } else {
            this.touchPoint.set(x, y);
        }

        // In MODE_NONE, only the touch is stored and no geometry is computed.
        if (mode == MODE_HORIZONTAL) {
            touchPoint.y = height - 1;
            cornerPoint.x = width;
            cornerPoint.y = height;
            computeControlPoints(touchPoint, cornerPoint);
        } else if (mode == MODE_MIDDLE) {
            // constraint
            touchPoint.y = height - 1;
            cornerPoint.x = width;
            cornerPoint.y = height;
            computeControlPoints(touchPoint, cornerPoint);

        } else if (mode == MODE_TOP_CORNER) {
            // 右上角
            cornerPoint.x = width;
            cornerPoint.y = 0;
            computeControlPoints(touchPoint, cornerPoint);
            if (animation) {
                if (endA.x < 0) {
                    clampTouchPoint();
                    computeControlPoints(touchPoint, cornerPoint);
                }
            }

        } else if (mode == MODE_BOTTOM_CORNER) {
            cornerPoint.x = width;
            cornerPoint.y = height;
            computeControlPoints(touchPoint, cornerPoint);
            if (animation) {
                if (endA.x < 0) {
                    clampTouchPoint();
                    computeControlPoints(touchPoint, cornerPoint);
                }
            }
        }

        invalidate(); //刷新页面
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Stops any running animation and clears the mode so the next scroll chooses a fresh one;
        // returning true claims the gesture.
        controller.cancelAll();
        mode = MODE_NONE;//初始化模式
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a touch exists. The layers are drawn as front area, then flap,
        // then back page, and each call to getPathA rebuilds the shared curlPath.
        if (this.touchPoint != null) {
            drawFrontSide(canvas, getPathA());
            drawCurledPage(canvas, getPathA());
            drawBackSide(canvas, getPathA());
        }
    }


    @Override
    public boolean onFling(MotionEvent e, MotionEvent e1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // GestureDetector's distanceX is the previous x minus the current x, so a positive value
        // means the finger moved left.
        scrolling = true;

        // A mode is chosen only when a listener is set and its canTurnBackward or canTurnForward
        // returns false. A rightward drag selects MODE_HORIZONTAL; otherwise the start y picks the
        // top, middle or bottom third. With height 900, topFlex is 300, so a start at y = 450
        // selects MODE_MIDDLE.
        if (mode == MODE_NONE) {
            final int topFlex = getMeasuredHeight() / 3;

            if (distanceX<0) {
                //向后翻页
                if(callBack !=null&&!callBack.canTurnBackward()){
                    mode = MODE_HORIZONTAL;
                }
            } else
            if (distanceX >= 0) {
                //向前翻页
                if (e1.getY() <= topFlex) {
                    //A区域
                    if (callBack !=null&&!callBack.canTurnForward()){
                        mode =  MODE_TOP_CORNER;
                    }
                } else if (e1.getY() > topFlex && e1.getY() < topFlex * 2) {
                    //B区域
                    if (callBack !=null&&!callBack.canTurnForward()){
                        mode =  MODE_MIDDLE;
                    }
                } else {
                    //C区域
                    if (callBack !=null&&!callBack.canTurnForward()){
                        mode = MODE_BOTTOM_CORNER;
                    }
                }
            }

        }

        // reversed follows each scroll step, so the direction of the last step decides the release
        // animation. Horizontal mode uses the opposite mapping from the other modes.
        if (mode == MODE_HORIZONTAL) {
            if (distanceX < 0) {
                //向后翻
                reversed = false;
            } else {
                //向前翻
                reversed = true;
            }
        } else if (mode == MODE_MIDDLE||mode == MODE_BOTTOM_CORNER||mode==MODE_TOP_CORNER) {
            if (distanceX < 0) {
                reversed = true;
            } else {
                reversed = false;
            }
        } else {
            // Without a mode, the drag is ignored and the touch is not updated.
            return false;
        }
        // Passing true lets clampTouchPoint pull the touch in when the fold would leave the left
        // edge.
        updateTouch(e2.getX(), e2.getY(), true);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Bitmaps sized for the old dimensions are recycled; setBitmapA and setBitmapB recreate
        // them at the new measured size.
        super.onSizeChanged(w, h, oldw, oldh);
        recycleBitmaps();
    }

    /**
     * Allocates the ARGB_4444 front bitmap at the measured size when it is absent or recycled,
     * then fits the source into it. The view must already be measured, because createBitmap needs
     * a positive width and height.
     */
    public void setBitmapA(Bitmap bitmap, int bgColor) {
        if (frontBitmap == null || frontBitmap.isRecycled()) {
            frontBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        }
        drawScaledBitmap(frontBitmap, bitmap, bgColor);
    }

    public void setBitmapB(Bitmap bitmap, int bgColor) {
        // Unlike setBitmapA, this ignores a null or recycled source.
        if (bitmap == null || bitmap.isRecycled()) return;
        if (backBitmap == null || backBitmap.isRecycled()) {
            backBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        }
        drawScaledBitmap(backBitmap, bitmap, bgColor);
    }

    public void setCallBack(PageTurnListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Clearing touchPoint hides the curl, and onDraw draws nothing until updateTouch sets a new
     * touch.
     */
    public void setDefaultPath() {
        touchPoint = null;
        invalidate();
    }

    /**
     * Callbacks that gate and report page turns. The two can methods steer mode selection in
     * onScroll, and each release animation that starts calls one of the four notification methods.
     */
    public interface PageTurnListener {

        boolean canTurnForward();

        void onTurnForward();

        boolean canTurnBackward();
        void onTurnBackward();

        void onTurnComplete();

        void onTurnReset();

    }

    /**
     * True from the first scroll of a drag until autoAnimate runs.
     */
    public boolean isScrolling() {
        return scrolling;
    }

    public void recycleBitmaps() {
        OfdUtils.recycleBitmap(frontBitmap);
        OfdUtils.recycleBitmap(backBitmap);
    }

    /**
     * Dispatches the release animation. A reversed horizontal drag uses animateFlipOut and any
     * other reversed drag uses animateReverse. A horizontal drag that is not reversed uses
     * animateForward, and the rest use animateFlipBack. scrolling is cleared afterwards.
     */
    public void autoAnimate() {
        if (reversed) {
            animateTurn();
        } else {
            animateByMode();
        }

        scrolling = false;
    }

    public void animateTurn() {

        if (mode == MODE_HORIZONTAL) {
           animateFlipOut();
        } else {
            animateReverse();
        }
    }

    /**
     * Uses the same leftward target as animateFlipOut but reports onTurnForward; it also requires
     * that a listener has been set.
     */
    public void animateFlipBack(){
        if (this.touchPoint == null) {
            return;
        }
        int dx, dy;

        if(mode==MODE_TOP_CORNER){
            dx = (int)(0-((getMeasuredWidth() - 1) + this.touchPoint.x));
            dy = (int)(1 - this.touchPoint.y); //防止mTouch.y最终变为0
        }else {
            // continue the touch point move more
            dx = (int)(0-((getMeasuredWidth() - 1) + this.touchPoint.x));
            dy = (int)((getMeasuredHeight() - 1) - this.touchPoint.y); //防止mTouch.y最终变为0
        }
        this.controller.animateSimulation(this, this.touchPoint.x, this.touchPoint.y, dx, dy);

        this.callBack.onTurnForward();

        invalidate();
    }
}
