/*
 * Static helpers for a handwriting layer: they turn touch events into Circle samples whose radius
 * follows speed, pressure or a fixed width, and they replay lists of OneStroke onto a Canvas. Each
 * stroke carries a page and a pen mode; both draw methods skip strokes from other pages and branch
 * on the mode number to fill discs, bridge or curve between samples, or stamp tinted texture
 * bitmaps. The caller supplies one shared Paint, which drawTexturedStrokes resets with
 * setupPenPaint for every stroke. The remaining helpers load, tint, rotate, scale and JPEG-encode
 * bitmaps.
 */
package com.dorvador.ofdview.pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;

import com.dorvador.ofdview.tools.OfdUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class PenDrawUtils {

    // Scales the base width by a factor that decreases with speed, never below minStrokeWidth (capped at 1).
    public static double computeStrokeWidth(double baseWidth, double speed, float minStrokeWidth, int penMode) {
        // Speed 0 gives factor 1 and larger speeds shrink it toward 0, e.g. speed 1 gives about
        // 0.368; a negative speed would give a factor above 1.
        double v = Math.exp(-speed);
        double minWidthFactor = Math.min(minStrokeWidth, 1);
        // With baseWidth 10, speed 2 and minStrokeWidth 0.3, exp(-2)≈0.135 is raised to 0.3, so
        // the width returned is 3.
        v = Math.max(v, minWidthFactor);
        // The condition holds when v is at most 0.2, so for mode 45 the factor never drops below
        // 0.2, even with a smaller minStrokeWidth.
        if (penMode == 45 && Math.max(v, 0.2f) == 0.2f) {//荧光笔
            v = 0.2f;
        }
        // Reachable only when minStrokeWidth is below about 0.05 (zero or negative included); the
        // factor then jumps to about 0.02 instead of continuing along the curve.
        if (v < 0.0500000007450580596923828125) {
            v = 0.01999999955296516418457031250;
        }
        return baseWidth * v;
    }

    /**
     * Stamps every circle of the strokes on the given page, using each circle's own alpha, texture
     * index and rotation, with all coordinates multiplied by scale. Texture arrays are chosen by
     * mode (35, 36, 45, 53) and used only when they hold exactly three bitmaps, so
     * circle.textureIndex must be 0 to 2.
     */
    public static void drawTexturedStrokes(Canvas canvas,
                                    List<OneStroke> oneStrokes,
                                    float scale,
                                    final int page,
                                    Paint mPaint,
                                    Bitmap[] mBrushBitmaps,
                                    Bitmap[] mPencilBitmaps,
                                    Bitmap[] mBlushBitmaps,
                                    Bitmap[] mBlurBitmaps
    ) {
        for (int stroke_i = 0; stroke_i < oneStrokes.size(); stroke_i++) {
            OneStroke oneStroke = oneStrokes.get(stroke_i);
            int strokePage = oneStroke.getPage();
            if (strokePage == page) {
                int penMode = oneStroke.getPenMode();
                int color = oneStroke.getPenColor();
                Bitmap[] bitmaps = null;
                // Resets the shared paint for each stroke so filters or xfermodes from the
                // previous stroke do not leak in; modes with no branch in setupPenPaint get a
                // default paint.
                setupPenPaint(mPaint, penMode);
                if (penMode == 35) {
                    bitmaps = mBrushBitmaps;
                } else if (penMode == 36) {
                    bitmaps = mPencilBitmaps;
                } else if (penMode == 45) {
                    bitmaps = mBlushBitmaps;
                } else if (penMode == 53) {
                    bitmaps = mBlurBitmaps;
                }
                List<Circle> circles = oneStroke.getCircles();
                for (int c_index = 0; c_index < circles.size(); c_index++) {
                    Circle circle = circles.get(c_index);
                    // Mode 12 keeps the transparent colour and CLEAR mode from setupPenPaint;
                    // other modes take the stroke colour with this circle's alpha (0..1 mapped to
                    // 0..255), and the SRC_IN filter recolours texture bitmaps to it while keeping
                    // their shape.
                    if (penMode != 12) {
                        int pColor = Color.argb((int) (circle.alpha * 255), Color.red(color),
                                Color.green(color), Color.blue(color));
                        mPaint.setColor(pColor);
                        mPaint.setColorFilter(new PorterDuffColorFilter(pColor, PorterDuff.Mode.SRC_IN));
                    }
                    if (penMode == 7 || penMode == 34) {
                        // DST_ATOP keeps pixels already drawn on top inside the oval, so
                        // overlapping circles of the stroke do not stack colour; the mode stays on
                        // the paint until the next stroke resets it.
                        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
                        float pcX = circle.x * scale;
                        float pcY = circle.y * scale;
                        float r = circle.r * scale;
                        // ovalRatio scales only the vertical half-axis, e.g. r 4 and ratio 0.5
                        // give an 8 by 4 oval around the scaled centre.
                        float r2 = circle.ovalRatio * r;
                        RectF rectF = new RectF(pcX - r, pcY - r2, pcX + r, pcY + r2);
                        canvas.drawOval(rectF, mPaint);
                    } else if (penMode == 12) {//橡皮擦
                        // The first sample of an erase stroke clears a disc; each later one clears
                        // a round-capped line of width 2r from the previous sample, so fast moves
                        // leave no gaps between discs.
                        if (c_index == 0) {
                            mPaint.setStyle(Paint.Style.FILL);
                            canvas.drawCircle(circle.x * scale, circle.y * scale, circle.r * scale, mPaint);
                        } else {
                            int keyIndex = c_index - 1;
                            Circle keyCircle = circles.get(keyIndex);
                            mPaint.setStrokeWidth(circle.r * scale * 2);
                            mPaint.setStyle(Paint.Style.STROKE);
                            canvas.drawLine(keyCircle.x * scale, keyCircle.y * scale, circle.x * scale, circle.y * scale, mPaint);
                        }
                    } else if (bitmaps != null && bitmaps.length == 3) {
                        int tIndex = circle.textureIndex;
                        float width = circle.r * 2 * scale;
                        // dx equals r times (scale minus 1): with r 5 and scale 2 the
                        // 20-pixel-wide stamp is shifted 5 pixels left and up from the scaled
                        // centre, and at scale 1 no shift is applied.
                        float dx = width / 2 - circle.r;
                        float dy = dx;
                        Bitmap bitmap1 = bitmaps[tIndex];
                        float scaleToSize = width / bitmap1.getWidth();
                        Matrix matrix = new Matrix();
                        // Rotation is about the bitmap's own centre before scaling, then the
                        // result is scaled to width 2r·scale and moved into place; another order
                        // would rotate around a different point.
                        matrix.setRotate(circle.degree, bitmap1.getWidth() / 2f, bitmap1.getHeight() / 2f);
                        matrix.postScale(scaleToSize, scaleToSize);
                        matrix.postTranslate(circle.x * scale - dx, circle.y * scale - dy);
                        canvas.drawBitmap(bitmap1, matrix, mPaint);
                    }
                }
            }
        }
    }

    /**
     * Draws strokes on the given page as vector shapes or single-bitmap stamps, without per-circle
     * alpha. Textures are tinted once per stroke into new bitmaps, and modes 35, 36 and 45 draw
     * them with a null paint, so the shared paint's state does not affect those modes.
     */
    public static void drawStrokePaths(Canvas canvas,
                                List<OneStroke> oneStrokes,
                                float scale,
                                final int page,
                                Paint mPaint,
                                Bitmap mBrush,
                                Bitmap mPencil,
                                Bitmap mBlush1,
                                Bitmap mBlush2,
                                Rect mPencilRect
    ) {
        for (int stroke_i = 0; stroke_i < oneStrokes.size(); stroke_i++) {
            OneStroke oneStroke = oneStrokes.get(stroke_i);
            int strokePage = oneStroke.getPage();
            if (strokePage == page) {
                int penMode = oneStroke.getPenMode();
                int color = oneStroke.getPenColor();
                Bitmap bitmap = null;
                Bitmap bitmap2 = null;
                // Only modes 7, 34 and 37 reset and colour the shared paint; any other mode leaves
                // it as the previous stroke set it.
                if (penMode == 7 || penMode == 34) {
                    setupPenPaint(mPaint, penMode);
                    mPaint.setColor(color);
                } else if (penMode == 35) {
                    bitmap = tintBitmap(mBrush, color);
                } else if (penMode == 36) {
                    bitmap = tintBitmap(mPencil, color);
                } else if (penMode == 37) {
                    setupPenPaint(mPaint, penMode);
                    mPaint.setColor(oneStroke.getPenColor());
                } else if (penMode == 45) {// 荧光笔
                   bitmap = tintBitmap(mBlush1, color);
                   bitmap2 = tintBitmap(mBlush2, color);
                }
                List<Circle> circles = oneStroke.getCircles();
                Circle lastStrokeCircle = null;
                Path strokePath = null;
                for (int c_index = 0; c_index < circles.size(); c_index++) {
                    Circle circle = circles.get(c_index);
                    if (penMode == 7 || penMode == 34) { // 记号笔
                        // pColor holds only the alpha of the stroke colour. When it is
                        // translucent, each disc first clears the pixels under it and then paints,
                        // so overlapping discs do not build up opacity, though anything drawn
                        // there earlier is wiped.
                        int pColor = Color.alpha(color);
                        if (pColor != 255) {
                            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            canvas.drawCircle(circle.x * scale, circle.y * scale, circle.r * scale, mPaint);
                        }
                        mPaint.setXfermode(null);
                        canvas.drawCircle(circle.x * scale, circle.y * scale, circle.r * scale, mPaint);
                        if (lastStrokeCircle != null) {
                            double centerDistance = OfdUtils.distance(new PointF(lastStrokeCircle.x, lastStrokeCircle.y),
                                    new PointF(circle.x, circle.y));
                            // Circles closer than half a radius (in unscaled units) overlap enough
                            // to need no bridge; farther ones are joined by the quadrilateral
                            // through the four tangent points, so the stroke keeps its width
                            // between samples.
                            if (centerDistance > circle.r / 2) {
                                List<PointF> points = OfdUtils.getTangentPoints(lastStrokeCircle, circle);
                                if (points != null && points.size() == 4) {
                                    Path triPath = new Path();
                                    for (int index = 0; index < points.size(); index++) {
                                        if (index == 0) {
                                            triPath.moveTo(points.get(index).x * scale, points.get(index).y * scale);
                                        } else {
                                            triPath.lineTo(points.get(index).x * scale, points.get(index).y * scale);
                                        }
                                        if (index == points.size() - 1) {
                                            triPath.close();
                                        }
                                    }
                                    if (pColor != 255) {
                                        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                                        canvas.drawPath(triPath, mPaint);
                                    }
                                    mPaint.setXfermode(null);
                                    canvas.drawPath(triPath, mPaint);
                                }
                            }
                        }
                        // One Circle per stroke is reused and overwritten by value instead of
                        // holding a reference to the list element.
                        if (lastStrokeCircle == null) {
                            lastStrokeCircle = new Circle();
                        }
                        lastStrokeCircle.setValue(circle);
                    } else if (penMode == 45) {
                        float width = circle.r * 2 * scale;
                        float dx = width / 2 - circle.r;
                        float dy = dx;
                        if (bitmap != null) {
                            float scaleToSize = width / bitmap.getWidth();
                            Matrix matrix = new Matrix();
                            matrix.setRotate(circle.degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                            matrix.postScale(scaleToSize, scaleToSize);
                            matrix.postTranslate(circle.x * scale - dx, circle.y * scale - dy);
                            // Only the first circle of mode 45 stamps the second tinted bitmap;
                            // every later circle stamps the first.
                            if (c_index == 0) {//绘制荧光笔遮罩
                                if (bitmap2 != null && !bitmap2.isRecycled()) {
                                    canvas.drawBitmap(bitmap2, matrix, null);
                                }
                            } else {
                                canvas.drawBitmap(bitmap, matrix, null);
                            }
                        }
                    } else if (penMode == 35) { // 毛笔
                        float width = circle.r * 2 * scale;
                        float dx = width / 2 - circle.r;
                        float dy = dx;
                        if (bitmap != null) {
                            float scaleToSize = width / bitmap.getWidth();
                            Matrix matrix = new Matrix();
                            matrix.setRotate(circle.degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                            matrix.postScale(scaleToSize, scaleToSize);
                            matrix.postTranslate(circle.x * scale - dx, circle.y * scale - dy);
                            canvas.drawBitmap(bitmap, matrix, null);
                        }
                    } else if (penMode == 36) { // 铅笔
                        // The mPencilRect region of the tinted pencil bitmap is stretched into the
                        // circle's rectangle at this scale, with no rotation.
                        canvas.drawBitmap(bitmap, mPencilRect, circle.getRectF(scale), null);
                    } else if (penMode == 37) { // 钢笔
                        // A one-sample stroke becomes a dot, cleared and then filled as the marker
                        // discs are.
                        if (circles.size() == 1) {
                            mPaint.setStyle(Paint.Style.FILL);
                            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            canvas.drawCircle(circle.x * scale, circle.y * scale, circle.r * scale, mPaint);
                            mPaint.setXfermode(null);
                            canvas.drawCircle(circle.x * scale, circle.y * scale, circle.r * scale, mPaint);
                        } else {
                            if (strokePath == null) {
                                strokePath = new Path();
                                // The path's width comes from the first circle's radius only,
                                // since the path is stroked once after the loop and later radii
                                // never reach the paint.
                                mPaint.setStrokeWidth(circle.r * scale * 2);
                                strokePath.moveTo(circle.x * scale, circle.y * scale);
                            } else {
                                // Each segment is a quadratic curve with the previous sample as
                                // control point and the midpoint of previous and current as end
                                // point, which rounds corners. For the first segment the control
                                // point is pulled halfway toward that midpoint: samples (0,0) and
                                // (8,0) give control (2,0) and end (4,0). The path thus ends at
                                // the midpoint of the last two samples.
                                Circle lastCircle = circles.get(c_index - 1);
                                float cx = (circle.x + lastCircle.x) / 2;
                                float cy = (circle.y + lastCircle.y) / 2;
                                float lastCx = lastCircle.x;
                                float lastCy = lastCircle.y;
                                if (c_index == 1) {
                                    lastCx = (lastCircle.x + cx) / 2;
                                    lastCy = (lastCircle.y + cy) / 2;
                                }
                                strokePath.quadTo(lastCx * scale, lastCy * scale, cx * scale, cy * scale);
                            }
                        }
                    }
                }
                // strokePath exists only for mode 37 strokes with more than one circle.
                if (strokePath != null) {
                    canvas.drawPath(strokePath, mPaint);
                }
            }
        }
    }


    /**
     * Above LOLLIPOP the drawable is rendered at its intrinsic size into an ARGB_4444 bitmap,
     * which also handles vector drawables but needs a positive intrinsic width and height; lower
     * levels decode the resource directly.
     */
    public static Bitmap loadDrawableBitmap(Context context, int drawableId) {
        Bitmap bitmap;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = context.getDrawable(drawableId);
            //获取资源图片实际宽高
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        }
        return bitmap;
    }


    /**
     * Encodes at quality 100; JPEG keeps no alpha channel. toByteArray still returns the data
     * after close, because closing a ByteArrayOutputStream has no effect.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * Builds a sample at the event's view coordinates. Mode 12 always uses half of strokeWidth;
     * otherwise speed mode wins over pressure mode. In speed mode a down event gets radius
     * strokeWidth/4 and later events use computeStrokeWidth, e.g. strokeWidth 8 at speed 0 gives
     * radius 4. Pressure mode gives strokeWidth·pressure/2.
     */
    public static Circle circleFromEvent(MotionEvent event, double speed, float strokeWidth, boolean isSpeedOpen,
                                  boolean isPressureOpen, float minStrokeWidth, int penMode) {
        Circle circle = new Circle();
        float x = event.getX();
        float y = event.getY();
        circle.x = x;
        circle.y = y;
        if (penMode == 12) {//橡皮擦
            circle.r = strokeWidth / 2;
        } else {
            if (isSpeedOpen) {
                double _speed = 0.5 * strokeWidth;
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    _speed = computeStrokeWidth(strokeWidth, speed, minStrokeWidth, penMode);
                }
                circle.r = (float) _speed / 2;
            } else if (isPressureOpen) {
                circle.r = strokeWidth * event.getPressure() / 2;
            } else {
                circle.r = strokeWidth / 2;
            }
        }
        return circle;
    }

    /**
     * Recomputes the radius of an existing circle in place and returns the same object. Unlike
     * circleFromEvent it has no mode 12 case, rawStrokeWidth plays the base-width role, and in
     * pressure mode the radius is half of strokeWidth times rawStrokeWidth, so strokeWidth acts as
     * the multiplier.
     */
    public static Circle updateCircleRadius(Circle circle, int action, float strokeWidth, double speed, float rawStrokeWidth,
                                     boolean isSpeedOpen, boolean isPressureOpen, float minStrokeWidth, int penMode) {
        if (isSpeedOpen) {
            double _speed = 0.5 * rawStrokeWidth;
            if (action != MotionEvent.ACTION_DOWN) {
                _speed = computeStrokeWidth(rawStrokeWidth, speed, minStrokeWidth, penMode);
            }
            circle.r = (float) _speed / 2;
        } else if (isPressureOpen) {
            circle.r = strokeWidth * rawStrokeWidth / 2;
        } else {
            circle.r = rawStrokeWidth / 2;
        }
        return circle;
    }

    public static void setupPenPaint(Paint paint,
                              int penMode) {
        // reset drops colour, filters and xfermode left by earlier use; modes without a branch
        // below stay at these defaults.
        paint.reset();
        if (penMode == 7 || penMode == 34) { // 记号笔
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setAntiAlias(true);
            paint.setStrokeMiter(1f);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setXfermode(null);
        } else if (penMode == 37) { // 钢笔
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setXfermode(null);
        } else if (penMode == 12) { //橡皮擦
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setAntiAlias(true);
            paint.setColor(Color.TRANSPARENT);
            paint.setStrokeMiter(1f);
            paint.setDither(true);
            // CLEAR with a transparent colour makes every shape drawn with this paint erase the
            // destination pixels it covers.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    /**
     * Returns a new bitmap of the same size and config where every pixel takes the tint colour,
     * with alpha scaled by the source pixel's alpha, so the shape is kept; null input gives null.
     */
    public static Bitmap tintBitmap(Bitmap inBitmap, int tintColor) {
        if (inBitmap == null) {
            return null;
        }
        Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), inBitmap.getConfig());
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(inBitmap, 0, 0, paint);
        return outBitmap;
    }

    public static Bitmap rotateBitmap(float degree, Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setRotate(degree);
        // The resulting bitmap is sized to hold the rotated bounds, and filtering smooths the
        // resampled pixels.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Stretches the whole source to exactly dstWidth by dstHeight without keeping its aspect
     * ratio, on a new bitmap of the source's config; null input gives null.
     */
    public static Bitmap scaleBitmap(Bitmap source, int dstWidth, int dstHeight) {
        if (source == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(dstWidth, dstHeight, source.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Rect src = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF dst = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(source, src, dst, null);
        return bitmap;
    }

}
