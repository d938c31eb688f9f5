/*
 * Draws an annotation's bitmap onto a canvas through one lazily created shared instance. The whole
 * bitmap is stretched into the rectangle that OfdUtils derives from the annotation boundary and
 * the view matrix.
 */
package com.dorvador.ofdview.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.dorvador.ofdview.models.AnnotationModel;

public class AnnotationBitmapDrawer {
    private static  AnnotationBitmapDrawer instance;

    public static AnnotationBitmapDrawer getInstance() {
        if (instance == null) {
            instance = new AnnotationBitmapDrawer();
        }
        return instance;
    }

    /**
     * Draws nothing unless editing is enabled, the bitmap exists and is not recycled, and the
     * canvas is non-null. A RuntimeException while drawing is printed and swallowed, so the
     * caller's draw pass carries on.
     */
    public void drawAnnotationBitmap(Canvas canvas, AnnotationModel model, Matrix matrix, Bitmap bitmap, boolean isEditEnabled) {
        if (model == null) {
            return;
        }
        if (model.getBoundary() == null) {
            return;
        }
        try {
            if (isEditEnabled && bitmap != null && !bitmap.isRecycled() && canvas != null) {
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), OfdUtils.rotateMatrixRectBounds(OfdUtils.toRectF(model.getBoundary()), matrix), null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
