/*
 * Converts handwriting between the app's EbenStroke model and the Eben pen library's ExportData
 * and Strokes types, either one array at a time or as maps keyed by integer. toExportData rebuilds
 * each stroke's geometry through buildStrokes and copies its color and width, while toEbenStrokes
 * reads the points, times, pressures and count back out. translateData and scaleData build a
 * matrix and hand it to applyTransform, which changes both the stroke data and its rendered path
 * in place.
 */
package com.dorvador.widgets.eben;

import android.graphics.Matrix;
import android.graphics.Path;

import com.ebensz.epen.Strokes;
import com.ebensz.epen.StrokesFactory;
import com.ebensz.widget.ExportData;
import com.ebensz.widget.ExportStrokes;
import com.dorvador.ofdview.models.EbenStroke;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 笔迹数据转换类
 * @see Strokes
 * @see ExportData
 * @see ExportStrokes
 * @see EbenStroke
 */
public final class EbenStrokes {


    //笔迹类型
    public static final int TYPE_PEN = 0;           //普通笔型
    public static final int TYPE_HIGHLIGHT = 1;    //荧光笔
    public static final int TYPE_ERASER = 2;       //橡皮
    public static final int TYPE_SELECT = 3;       //选择笔型

    /**
     * 根据提供的批注内容构建笔迹 {@link Strokes} 对象
     */
    public static ExportData[] toExportData(List<EbenStroke> strokes) {
        // A null list gives null and an empty list an empty array; output order matches input
        // order.
        if (strokes == null) {
            return null;
        }
        ExportData[] array = new ExportData[strokes.size()];
        for (int i = 0; i < strokes.size(); i++) {
            EbenStroke ebenStroke = strokes.get(i);
            Strokes s = buildStrokes(ebenStroke.getPoints(), ebenStroke.getPressures(),  ebenStroke.getTimes());
            ExportStrokes data = new ExportStrokes(s);
            data.setColor(ebenStroke.getColor());
            data.setWidth(ebenStroke.getWidth());
            array[i] = data;
        }
        return array;
    }

    public static EbenStroke[] toEbenStrokes(ExportData[] exportData) {
        if (exportData == null) {
            return null;
        }
        EbenStroke[] strokes = new EbenStroke[exportData.length];
        for (int i = 0; i < exportData.length; i++) {
            EbenStroke stroke = new EbenStroke();
            // Each element's data must be a Strokes instance, or the cast throws
            // ClassCastException.
            Strokes strokesData = (Strokes) exportData[i].getData();
            stroke.setPoints(strokesData.getPoints());
            stroke.setTimes(strokesData.getEventTimes());
            stroke.setPressures(strokesData.getPressures());
            stroke.setPointCount(strokesData.getPointCount());

            stroke.setColor(exportData[i].getColor());
            stroke.setWidth(exportData[i].getWidth());
            strokes[i] = stroke;
        }
        return strokes;
    }

    /**
     * points holds x,y pairs while pressure and times hold one entry per point, so point k uses
     * points[2k], points[2k+1], pressure[k] and times[k]. Example: six floats give three points,
     * point 0 through moveTo and points 1 and 2 through lineTo at i=2 and i=4. points needs an
     * even length of at least 2 and the other arrays at least points.length/2 entries, or indexing
     * throws.
     */
    public static Strokes buildStrokes(float[] points, float[] pressure, long[] times) {
        StrokesFactory factory = new StrokesFactory();
        factory.rewind();
        factory.moveTo(points[0], points[1], pressure[0], times[0]);
        for (int i = 2; i < points.length; i += 2) {
            float x = points[i];
            float y = points[i + 1];
            float p = pressure[i / 2];
            long t = times[i / 2];
            factory.lineTo(x, y, p, t);
        }
        return factory.getRenderer().getData();
    }

    public static Map<Integer, ExportData[]> toExportDataMap(Map<Integer, List<EbenStroke>> map) {
        if (map == null)
            return null;
        // A new HashMap is returned, so the input map's key order is not kept.
        Map<Integer, ExportData[]> result = new HashMap<>();
        Iterator<Integer> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            // A key whose list is null gets no entry in the result, since toExportData returns
            // null for it.
            ExportData[] eds = toExportData(map.get(key));
            if (eds != null)
                result.put(key, eds);
        }
        return result;
    }

    public static Map<Integer, EbenStroke[]> toEbenStrokesMap(Map<Integer, ExportData[]> map) {
        if (map == null)
            return null;
        Map<Integer, EbenStroke[]> result = new HashMap<>();
        Iterator<Integer> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            EbenStroke[] eds = toEbenStrokes(map.get(key));
            if (eds != null)
                result.put(key, eds);
        }
        return result;
    }

    /**
     * 通过移动获得新的笔迹数据
     */
    public static void translateData(ExportData[] exportData, float dx, float dy) {
        // translateData and scaleData change the given data in place and return nothing.
        Matrix m = new Matrix();
        m.setTranslate(dx, dy);
        applyTransform(exportData, m);
    }

    /**
     * 通过缩放获得新的笔迹数据
     */
    public static void scaleData(ExportData[] exportData, float sx, float sy) {
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        applyTransform(exportData, m);
    }

    /**
     * 将矩阵变换应用到每条笔迹的数据与路径上
     *
     * @see ExportData
     * @see ExportData#getTransform()
     * @see ExportData#getData()
     * @see ExportData#getRenderer()
     * @see Matrix
     */
    public static void applyTransform(ExportData[] exportData, Matrix m) {
        // A null array throws NullPointerException when its length is read.
        for (int i = 0, len = exportData.length; i < len; i++) {
            // When the element already has a matrix, m is appended with postConcat, so the
            // existing transform applies first and that matrix object is changed. With no element
            // matrix m is used as is, and when both are null the element is left untouched.
            Matrix em = exportData[i].getTransform();
            if (em != null && m != null)
                em.postConcat(m);
            else if (m != null)
                em = m;
            if (null != em) {
                // The same combined matrix moves the stroke points and the renderer Path so the
                // two stay aligned; the data must be a Strokes and the renderer a Path, or the
                // casts throw.
                Strokes strokes = (Strokes) exportData[i].getData();
                strokes.transform(em);
                Path renderer = (Path) exportData[i].getRenderer();
                renderer.transform(em);
            }
        }
    }
}
