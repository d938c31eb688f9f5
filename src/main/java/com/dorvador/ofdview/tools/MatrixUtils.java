/*
 * Converts between six-value affine arrays and android.graphics.Matrix, and builds matrices that
 * place a drawn element inside its area. computeFitMatrix turns the element's transform into a
 * Matrix with toMatrix and inverts it. It measures rotated and transformed rectangles through Path
 * bounds, then combines an optional rescale for certain element types with an optional start
 * rotation. toAffineArray reads a Matrix back into the same six-value order that toMatrix accepts.
 */
package com.dorvador.ofdview.tools;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dorvador.ofdview.document.models.OFDRectF;

public class MatrixUtils {
    private static final String TAG = "MatrixUitls";

    /**
     * 数组转矩阵
     *
     * @param apMatrix 6 元素仿射数组
     */
    public static Matrix toMatrix(float[] apMatrix) {
        Matrix matrix = new Matrix();
        if (apMatrix != null && apMatrix.length == 6) {
            // The array [a, b, c, d, e, f] fills Android's row-major 3×3 as [a c e; b d f; 0 0 1],
            // so x' = a·x + c·y + e and y' = b·x + d·y + f. A null array, or one not of length 6,
            // leaves the identity.
            matrix.setValues(new float[]{apMatrix[0], apMatrix[2], apMatrix[4],
                    apMatrix[1], apMatrix[3], apMatrix[5],
                    0, 0, 1});
        }
        return matrix;
    }

    public static Matrix rectToRectMatrix(RectF src, RectF dst) {
        Matrix matrix = new Matrix();
        // Maps src onto dst by moving src's centre to the origin, scaling each axis by the size
        // ratio, then moving to dst's centre. For src (0,0,10,10) and dst (0,0,20,40) the scales
        // are 2 and 4, and corner (0,0) goes to (-5,-5), then (-10,-20), then (0,0). A src of zero
        // width or height gives an infinite scale.
        PointF srcPoint = new PointF(src.centerX(), src.centerY());
        PointF dstPoint = new PointF(dst.centerX(), dst.centerY());
        float scaleX = dst.width() / src.width();
        float scaleY = dst.height() / src.height();
        matrix.postTranslate(-srcPoint.x, -srcPoint.y);
        matrix.postScale(scaleX, scaleY);
        // Rotating by zero leaves the matrix as it is.
        matrix.postRotate(0f);
        matrix.postTranslate(dstPoint.x, dstPoint.y);
        return matrix;
    }

    /**
     * 计算元素在其绘制区域内的变换矩阵
     */
    public static Matrix computeFitMatrix(int type, float[] cgtransform, OFDRectF boundary, OFDRectF objBoundary, OFDRectF clip, double angle, double startAngle) {
        //新matrix
        Matrix matrix = new Matrix();
        if (cgtransform != null) {
            // With no transform the matrix stays the identity, so the inversion below leaves it
            // unchanged.
            matrix = toMatrix(cgtransform);
        }

        double tmpAngle = Math.toDegrees(angle);
        //将旋转后的path绘制在相对坐标系中（原点为绘制边界的左上角）
        Matrix m = new Matrix();
        m.setRotate((float) tmpAngle, objBoundary.centerX(), objBoundary.centerY());

        //逆矩阵，将旋转线路还原部分
        matrix.invert(matrix);
        //将用于还原的旋转矩阵进行前乘，这样就忽略了旋转元素
        m.postConcat(matrix);
        // The element's boundary is rotated about its centre, then mapped by the inverted
        // transform. Only the width and height of the resulting bounds are kept, placed at the
        // origin as contentBoundary.
        Path path = new Path();
        path.addRect(OfdUtils.toRectF(objBoundary), Path.Direction.CCW);
        path.transform(m);
        RectF extendBoundary = new RectF();
        path.computeBounds(extendBoundary, true);

        //将旋转后的矩形计算边界值，矩形边界的宽高，为真实宽高，所以坐标为(0,0,width,height);
        RectF contentBoundary = new RectF(0, 0, extendBoundary.width(), extendBoundary.height());

        // Starts as the identity, so for types other than the three below and a zero startAngle
        // the identity is returned.
        Matrix resultMatrix = new Matrix();
        //这几种类型需按裁剪区域重新缩放并平移
        if (type == 34
                || type == 7
                || type == 26) {

            //获取渐变区域path
            Path gradientPath = new Path();
            RectF gradientAreaRect = new RectF(0, 0, boundary.width(), boundary.height());
            gradientPath.addRect(gradientAreaRect, Path.Direction.CCW);

            //获取以父容器为锚点的渐变区域
            gradientPath.transform(matrix);
            RectF gradientRectF = new RectF();
            gradientPath.computeBounds(gradientRectF, true);

            //计算：父容器与渐变区域的比例，再计算渐变元素占比，再移动
            float xScale = clip != null ? clip.width() / objBoundary.width() : 1f;
            float yScale = clip != null ? clip.height() / objBoundary.height() : 1f;
            //计算渐变元素绘制真实边界
            gradientAreaRect.left = gradientAreaRect.left * xScale;
            gradientAreaRect.top = gradientAreaRect.top * yScale;
            gradientAreaRect.right = gradientAreaRect.right * xScale;
            gradientAreaRect.bottom = gradientAreaRect.bottom * yScale;
            //计算缩放比例
            float scaleX = gradientAreaRect.width() / gradientRectF.width();
            float scaleY = gradientAreaRect.height() / gradientRectF.height();
            //计算移动距离
            float transX = gradientAreaRect.left - gradientRectF.left;
            float transY = gradientAreaRect.top - gradientRectF.top;

            resultMatrix.setScale(scaleX, scaleY);
            // preTranslate applies the translation before the scale, so a point is first shifted
            // by (transX, transY) and then scaled.
            resultMatrix.preTranslate(transX, transY);
        }

        RectF clipRectF;
        // The reference rectangle at the origin is the clip size when a clip is given, otherwise
        // the element's own size.
        if (clip == null) {
            clipRectF = new RectF(0, 0, objBoundary.width(), objBoundary.height());
        } else {
            clipRectF = new RectF(0, 0, clip.width(), clip.height());
        }

        // Rotates the reference rectangle about its centre and measures its bounds: a 10×20
        // rectangle turned 90 degrees gives left -5, top 5, width 20, height 10. The added step
        // shifts by (-left, -top), here (5, -5), since contentBoundary starts at the origin. It
        // then rotates about the bounds' centre (10, 5) and is applied after any rescale.
        if (startAngle != 0) {
            double angleTmp = Math.toDegrees(startAngle);
            Path startPath = new Path();
            startPath.addRect(clipRectF, Path.Direction.CCW);
            Matrix startMatrix = new Matrix();
            startMatrix.setRotate((float) angleTmp, clipRectF.centerX(), clipRectF.centerY());
            startPath.transform(startMatrix);
            RectF startPathRect = new RectF();
            startPath.computeBounds(startPathRect, true);
            float left = startPathRect.left;
            float top = startPathRect.top;
            float width = startPathRect.width();
            float height = startPathRect.height();

            Matrix startMatrixM = new Matrix();
            startMatrixM.setRotate((float) angleTmp, width / 2, height / 2);
            startMatrixM.preTranslate(contentBoundary.left - left,
                    contentBoundary.top - top);
            resultMatrix.postConcat(startMatrixM);
        }

        return resultMatrix;
    }


    public static boolean isIdentity(float[] matrix) {
        // A null array, or one not of length 6, counts as identity, matching toMatrix's result for
        // such input. Entries are compared exactly, so tiny rounding differences count as
        // non-identity.
        if (matrix == null || matrix.length != 6) return true;
        if (matrix[0] != 1) return false;
        if (matrix[1] != 0) return false;
        if (matrix[2] != 0) return false;
        if (matrix[3] != 1) return false;
        if (matrix[4] != 0) return false;
        if (matrix[5] != 0) return false;
        return true;
    }


    public static float[] toAffineArray(Matrix m) {
        float mValue[] = new float[9];
        m.getValues(mValue);
        // Reads Android's row-major values back into [a, b, c, d, e, f], the inverse of toMatrix;
        // the perspective row is dropped.
        return new float[]{mValue[0], mValue[3], mValue[1], mValue[4], mValue[2], mValue[5]};
    }
}
