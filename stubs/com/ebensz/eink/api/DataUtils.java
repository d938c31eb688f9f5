// Stand-in for the Ebensz e-ink SDK's DataUtils (com.ebensz.eink.api), called by the legacy
// com.dorvador.widgets.EbenWriteView: applies a matrix to exported ink (its stroke points and its
// Path).
package com.ebensz.eink.api;

import android.graphics.Matrix;
import android.graphics.Path;

import com.ebensz.epen.Strokes;
import com.ebensz.widget.ExportData;

public final class DataUtils {
    private DataUtils() {
    }

    public static void transform(ExportData[] data, Matrix matrix) {
        for (ExportData d : data) {
            ((Strokes) d.getData()).transform(matrix);
            ((Path) d.getRenderer()).transform(matrix);
        }
    }
}
