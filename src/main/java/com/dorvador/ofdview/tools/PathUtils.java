package com.dorvador.ofdview.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDColor;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.document.models.graphic.OFDImage;
import com.dorvador.ofdview.document.models.graphic.OFDPath;
import com.dorvador.ofdview.document.models.graphic.OFDTextbox;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.MultiText;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.models.TextSurface;
import com.dorvador.ofdview.pen.Circle;
import com.dorvador.ofdview.pen.OneStroke;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Annotation geometry in page units (millimetres): page rotation, the content box shift of the
 * view, and the appearance (graphic units) of annotations built from their models and pen strokes.
 * Appearance units are placed relative to the annotation boundary, as OFD stores them.
 */
public final class PathUtils {

    private PathUtils() {
    }

    // ==================================================
    // Page rotation
    // ==================================================

    /**
     * Maps a point between an unrotated page and the page as shown turned by rotate degrees
     * clockwise (a multiple of 90). width and height are the size as shown. toShown false maps a
     * shown point back onto the unrotated page, true the other way.
     */
    public static PointF rotatePoint(float x, float y, float width, float height, int rotate, boolean toShown) {
        int r = ((rotate % 360) + 360) % 360;
        if (toShown) {
            // Unrotated size: width and height swap for quarter turns.
            float w0 = r == 90 || r == 270 ? height : width;
            float h0 = r == 90 || r == 270 ? width : height;
            switch (r) {
                case 90:
                    return new PointF(h0 - y, x);
                case 180:
                    return new PointF(w0 - x, h0 - y);
                case 270:
                    return new PointF(y, w0 - x);
                default:
                    return new PointF(x, y);
            }
        }
        switch (r) {
            case 90:
                return new PointF(y, width - x);
            case 180:
                return new PointF(width - x, height - y);
            case 270:
                return new PointF(height - y, x);
            default:
                return new PointF(x, y);
        }
    }

    public static OFDRectF rotateRect(OFDRectF rect, float width, float height, int rotate, boolean toShown) {
        if (rect == null) {
            return null;
        }
        PointF a = rotatePoint(rect.left, rect.top, width, height, rotate, toShown);
        PointF b = rotatePoint(rect.right, rect.bottom, width, height, rotate, toShown);
        return new OFDRectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
    }

    /** Turns each unit's boundary in place, within a box of the given size. */
    public static void rotateGraphicUnits(List<GraphicUnit> units, float width, float height, int rotate, boolean toShown) {
        if (units == null) {
            return;
        }
        for (GraphicUnit unit : units) {
            if (unit != null && unit.getBoundary() != null) {
                unit.setBoundary(rotateRect(unit.getBoundary(), width, height, rotate, toShown));
            }
        }
    }

    private static PageWH shownPage(Document doc, int page) {
        return doc.getPageInfo(page, false, false, 0.0F, false, null, null);
    }

    public static OFDRectF rotateRectByDocumentPage(Document doc, OFDRectF rect, int page, boolean toShown) {
        PageWH wh = shownPage(doc, page);
        if (wh == null || wh.getRotate() == 0 || rect == null) {
            return rect;
        }
        return rotateRect(rect, wh.getWidth(), wh.getHeight(), wh.getRotate(), toShown);
    }

    /**
     * The annotation as the engine stores it: its boundary on the unrotated page. The given
     * annotation is left as it is; an unrotated page gives it back unchanged.
     */
    public static OFDAnnotation rotateAnnotation(Document doc, int page, int kind, OFDAnnotation annotation) {
        if (annotation == null) {
            return null;
        }
        PageWH wh = shownPage(doc, page);
        if (wh == null || wh.getRotate() == 0 || annotation.getBoundary() == null) {
            return annotation;
        }
        OFDAnnotation copy = annotation.copy();
        copy.setBoundary(rotateRect(annotation.getBoundary(), wh.getWidth(), wh.getHeight(), wh.getRotate(), false));
        return copy;
    }

    /** An annotation read from the engine, with its boundary on the page as shown. */
    public static OFDAnnotation rotateAnnotationToPage(Document doc, int page, OFDAnnotation annotation) {
        if (annotation == null) {
            return null;
        }
        PageWH wh = shownPage(doc, page);
        if (wh == null || wh.getRotate() == 0 || annotation.getBoundary() == null) {
            return annotation;
        }
        annotation.setBoundary(rotateRect(annotation.getBoundary(), wh.getWidth(), wh.getHeight(), wh.getRotate(), true));
        return annotation;
    }

    /**
     * A rect placed on a page of the given size [width, height]: moved back inside the page where
     * it sticks out, keeping its size.
     */
    public static OFDRectF transformByParams(OFDRectF rect, float[] pageWH, int type, boolean keepOutside) {
        if (rect == null) {
            return null;
        }
        OFDRectF result = new OFDRectF(rect);
        if (pageWH == null || keepOutside) {
            return result;
        }
        float dx = 0;
        float dy = 0;
        if (result.right > pageWH[0]) {
            dx = pageWH[0] - result.right;
        }
        if (result.left + dx < 0) {
            dx = -result.left;
        }
        if (result.bottom > pageWH[1]) {
            dy = pageWH[1] - result.bottom;
        }
        if (result.top + dy < 0) {
            dy = -result.top;
        }
        result.offset(dx, dy);
        return result;
    }

    // ==================================================
    // Page and view coordinates
    // ==================================================

    private static RectF contentBox(OFDViewCore core, int page) {
        if (core == null || !core.isHandWriteEnabled()) {
            return null;
        }
        PageWH wh = core.getPageInfoMap().get(page);
        return wh != null ? wh.getContentBox() : null;
    }

    /**
     * A rect on the page as the view lays it out. With the content box shown (hand-write mode) the
     * view's page starts at the content box, so the rect moves by its origin; otherwise it stays.
     * toView false maps the other way.
     */
    public static OFDRectF transformForPage(OFDRectF rect, OFDViewCore core, int page, int kind, boolean toView) {
        if (rect == null) {
            return null;
        }
        OFDRectF result = new OFDRectF(rect);
        RectF box = contentBox(core, page);
        if (box != null) {
            if (toView) {
                result.offset(-box.left, -box.top);
            } else {
                result.offset(box.left, box.top);
            }
        }
        return result;
    }

    /** A rect from the view's page back onto the document page; normalised when asked. */
    public static OFDRectF toPageRect(OFDRectF rect, OFDViewCore core, int page, int kind, boolean normalize) {
        OFDRectF result = transformForPage(rect, core, page, kind, false);
        if (result != null && normalize) {
            result = OfdUtils.normalizeRect(result);
        }
        return result;
    }

    // ==================================================
    // Paths
    // ==================================================

    /** The x, y pairs of an OFD path string such as "M 1 2 L 3 4 B ...", in order. */
    public static List<PointF> parsePoints(String pathData) {
        List<PointF> points = new ArrayList<>();
        if (TextUtils.isEmpty(pathData)) {
            return points;
        }
        List<Float> numbers = new ArrayList<>();
        for (String token : pathData.trim().split("[\\s,]+")) {
            try {
                numbers.add(Float.parseFloat(token));
            } catch (NumberFormatException e) {
                // command letters
            }
        }
        for (int i = 0; i + 1 < numbers.size(); i += 2) {
            points.add(new PointF(numbers.get(i), numbers.get(i + 1)));
        }
        return points;
    }

    private static String num(float value) {
        return String.format(Locale.US, "%.3f", value);
    }

    private static OFDColor color(int value) {
        OFDColor color = new OFDColor();
        color.setColor(value);
        return color;
    }

    private static OFDPath pathUnit(OFDRectF boundary, String pathData, int strokeColor, float lineWidth,
                                    boolean stroke, boolean fill, int fillColor, float[] dash) {
        OFDPath path = new OFDPath();
        path.setBoundary(new OFDRectF(0, 0, Math.abs(boundary.width()), Math.abs(boundary.height())));
        path.setPathData(pathData);
        path.setStroke(stroke);
        path.setStrokeColor(color(strokeColor));
        path.setLineWidth(lineWidth);
        path.setFill(fill);
        path.setFillColor(color(fillColor));
        if (dash != null) {
            path.setDashPattern(dash);
        }
        path.setAlpha(Color.alpha(strokeColor));
        return path;
    }

    /**
     * Pen strokes as vector paths, one unit per stroke along its circle centres, the line as wide
     * as the stroke's average circle. bound receives the strokes' extent in page units; the paths
     * are relative to it. Null when there is nothing to draw.
     */
    public static ArrayList<GraphicUnit> strokesToPaths(List<OneStroke> strokes, OFDRectF bound) {
        if (strokes == null || strokes.isEmpty()) {
            return null;
        }
        OFDRectF extent = null;
        for (OneStroke stroke : strokes) {
            for (Circle c : stroke.getCircles()) {
                OFDRectF r = new OFDRectF(c.x - c.r, c.y - c.r, c.x + c.r, c.y + c.r);
                if (extent == null) {
                    extent = r;
                } else {
                    extent.union(r);
                }
            }
        }
        if (extent == null) {
            return null;
        }
        bound.set(extent.left, extent.top, extent.right, extent.bottom);
        ArrayList<GraphicUnit> units = new ArrayList<>();
        for (OneStroke stroke : strokes) {
            List<Circle> circles = stroke.getCircles();
            if (circles.isEmpty()) {
                continue;
            }
            StringBuilder data = new StringBuilder();
            float width = 0;
            for (int i = 0; i < circles.size(); i++) {
                Circle c = circles.get(i);
                data.append(i == 0 ? "M " : " L ").append(num(c.x - extent.left)).append(' ').append(num(c.y - extent.top));
                width += 2 * c.r;
            }
            if (circles.size() == 1) {
                Circle c = circles.get(0);
                data.append(" L ").append(num(c.x - extent.left)).append(' ').append(num(c.y - extent.top));
            }
            OFDPath path = pathUnit(extent, data.toString(), stroke.getPenColor(), width / circles.size(), true, false,
                    Color.TRANSPARENT, null);
            path.setCap(1);
            path.setJoin(1);
            units.add(path);
        }
        return units;
    }

    /**
     * Pen strokes for a pen annotation. The pen textures are not kept: every stroke is saved as
     * its path.
     */
    public static ArrayList<GraphicUnit> renderStrokes(int page, List<OneStroke> strokes, OFDView view, Bitmap[] pencil,
                                                       Bitmap[] pen, Bitmap[] brush, Bitmap[] marker, OFDRectF bound) {
        return strokesToPaths(strokes, bound);
    }

    public static ArrayList<GraphicUnit> renderStrokesToUnits(int page, List<OneStroke> strokes, OFDView view, Bitmap pencil,
                                                              Bitmap waterPen, Bitmap brush, Bitmap brushFirst, Rect source,
                                                              OFDRectF bound) {
        return strokesToPaths(strokes, bound);
    }

    /**
     * Completes a new annotation before it is stored: the user who writes it goes into its
     * parameters, and with the content box shown the bounds move back onto the document page.
     */
    public static void placeAnnotation(OFDViewCore core, int page, int type, OFDRectF bounds, List<GraphicUnit> units,
                                       HashMap<String, String> parameters, boolean keepBounds, Object extra) {
        if (parameters != null) {
            parameters.put("userinfo.userid", core.getUserID());
            parameters.put("userinfo.datatag", core.getDataTag());
        }
        if (bounds != null && !keepBounds) {
            OFDRectF onPage = transformForPage(bounds, core, page, type, false);
            bounds.set(onPage.left, onPage.top, onPage.right, onPage.bottom);
        }
    }

    // ==================================================
    // Appearance of annotation models
    // ==================================================

    /** A rect outline of the boundary, used where an annotation keeps no drawn appearance. */
    public static void addRectAppearance(OFDRectF boundary, List<GraphicUnit> units) {
        if (boundary == null || units == null) {
            return;
        }
        units.add(pathUnit(boundary, rectPath(boundary.width(), boundary.height()), Color.TRANSPARENT, 0, false, false,
                Color.TRANSPARENT, null));
    }

    /** A transparent filled rect over the boundary, so the whole area stays hit-testable. */
    public static void fillAppearance(OFDRectF boundary, List<GraphicUnit> units) {
        if (boundary == null || units == null) {
            return;
        }
        GraphicUnit unit = pathUnit(boundary, rectPath(boundary.width(), boundary.height()), Color.TRANSPARENT, 0, false,
                true, Color.WHITE, null);
        unit.setAlpha(0);
        units.add(unit);
    }

    /** One image unit filling the rect, from a document resource. */
    public static ArrayList<GraphicUnit> createImageUnit(OFDRectF rect, long resourceId, long mask) {
        ArrayList<GraphicUnit> units = new ArrayList<>();
        OFDImage image = new OFDImage();
        image.setBoundary(new OFDRectF(0, 0, rect.width(), rect.height()));
        image.setCTM(new float[]{rect.width(), 0, 0, rect.height(), 0, 0});
        image.setResourceID(resourceId);
        image.setImageMask(mask);
        units.add(image);
        return units;
    }

    private static String rectPath(float w, float h) {
        return "M 0 0 L " + num(w) + " 0 L " + num(w) + " " + num(h) + " L 0 " + num(h) + " C";
    }

    private static String ellipsePath(float w, float h) {
        // Four cubic arcs; k is the usual control distance for a quarter ellipse.
        float k = 0.5523f;
        float cx = w / 2;
        float cy = h / 2;
        float rx = w / 2;
        float ry = h / 2;
        return "M " + num(cx + rx) + " " + num(cy)
                + " B " + num(cx + rx) + " " + num(cy + k * ry) + " " + num(cx + k * rx) + " " + num(cy + ry) + " " + num(cx) + " " + num(cy + ry)
                + " B " + num(cx - k * rx) + " " + num(cy + ry) + " " + num(cx - rx) + " " + num(cy + k * ry) + " " + num(cx - rx) + " " + num(cy)
                + " B " + num(cx - rx) + " " + num(cy - k * ry) + " " + num(cx - k * rx) + " " + num(cy - ry) + " " + num(cx) + " " + num(cy - ry)
                + " B " + num(cx + k * rx) + " " + num(cy - ry) + " " + num(cx + rx) + " " + num(cy - k * ry) + " " + num(cx + rx) + " " + num(cy)
                + " C";
    }

    /** A line's start; the top-left corner is written as before, "0 0". */
    private static String start(float x, float y) {
        return x == 0 && y == 0 ? "0 0" : num(x) + " " + num(y);
    }

    /** From the corner the finger started at (x, y) across the signed extent (w, h). */
    private static String arrowPath(float x, float y, float w, float h, float lineWidth) {
        float length = (float) Math.hypot(w, h);
        if (length == 0) {
            return "M 0 0 L 0 0";
        }
        float head = Math.max(3 * lineWidth, length / 8);
        float ux = w / length;
        float uy = h / length;
        float bx = x + w - ux * head;
        float by = y + h - uy * head;
        float px = -uy * head / 2;
        float py = ux * head / 2;
        return "M " + start(x, y) + " L " + num(x + w) + " " + num(y + h)
                + " M " + num(bx + px) + " " + num(by + py) + " L " + num(x + w) + " " + num(y + h)
                + " L " + num(bx - px) + " " + num(by - py);
    }

    /**
     * The boundary an appearance is laid out in; it is also kept as the model's temporary boundary,
     * which buildAnnotation takes as the annotation's boundary for lines, arrows and text.
     */
    private static OFDRectF modelBoundary(AnnotationModel model) {
        OFDRectF boundary = model.isTempChange() && model.getTemBoundary() != null ? model.getTemBoundary() : model.getBoundary();
        if (boundary != null) {
            model.setTemBoundary(OfdUtils.normalizeRect(boundary));
        }
        return boundary;
    }

    /**
     * The appearance of a drawn annotation from its model, in page units: rect (modes 8, 16),
     * ellipse (9), line (10), arrow (11), an image (resource modes), and a filled rect for notes
     * and boxes. The boundary is the model's, its page the view's page.
     */
    public static List<GraphicUnit> buildAppearance(OFDViewCore core, AnnotationModel model) {
        List<GraphicUnit> units = new ArrayList<>();
        OFDRectF boundary = modelBoundary(model);
        if (boundary == null) {
            return units;
        }
        float w = Math.abs(boundary.width());
        float h = Math.abs(boundary.height());
        // Lines and arrows run from the finger's start, the corner of the box it lies at
        float x0 = boundary.width() < 0 ? w : 0;
        float y0 = boundary.height() < 0 ? h : 0;
        int color = model.getColor();
        float lineWidth = model.getWidth();
        boolean fill = model.isPathFill();
        float[] dash = model.getDashPath();
        switch (model.getMode()) {
            case 8:
            case 16:
                units.add(pathUnit(boundary, rectPath(w, h), color, lineWidth, true, fill, color, dash));
                break;
            case 9:
                units.add(pathUnit(boundary, ellipsePath(w, h), color, lineWidth, true, fill, color, dash));
                break;
            case 10:
                units.add(pathUnit(boundary, "M " + start(x0, y0) + " L " + num(w - x0) + " " + num(h - y0), color, lineWidth, true, false, color, dash));
                break;
            case 11:
                units.add(pathUnit(boundary, arrowPath(x0, y0, boundary.width(), boundary.height(), lineWidth), color, lineWidth, true, false, color, dash));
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
                if (model.getResourceId() > 0) {
                    units.addAll(createImageUnit(new OFDRectF(0, 0, w, h), model.getResourceId(), model.getImageMask()));
                } else {
                    addRectAppearance(boundary, units);
                }
                break;
            case 38:
            case 49:
            case 50:
            case 51:
                units.add(pathUnit(boundary, rectPath(w, h), model.getFrameColor(), model.getFramewidth(), true, true,
                        model.getNoteBgColor(), null));
                break;
            default:
                units.add(pathUnit(boundary, rectPath(w, h), color, lineWidth, lineWidth > 0, fill, color, dash));
                break;
        }
        return units;
    }

    /**
     * Text annotation appearance: one text unit per paragraph of the model's fragments, in their
     * font, size (points to page units) and colour, placed line under line. result[0] is -1 when
     * there is no text to lay out.
     */
    public static List<GraphicUnit> buildTextAppearance(OFDViewCore core, AnnotationModel model, int[] result) {
        List<GraphicUnit> units = new ArrayList<>();
        List<TextFragment> fragments = model.getNewFragments() != null ? model.getNewFragments() : model.getFragments();
        OFDRectF boundary = modelBoundary(model);
        if (fragments == null || fragments.isEmpty() || boundary == null) {
            if (result != null && result.length > 0) {
                result[0] = -1;
            }
            return units;
        }
        float padding = model.getTextPaddingHorizontal();
        float y = model.getTextPaddingVertical();
        for (TextFragment fragment : fragments) {
            String text = fragment.getContent();
            float size = OfdUtils.ptToMm(fragment.getFontSize());
            y += size;
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            OFDTextbox textbox = new OFDTextbox();
            textbox.setBoundary(new OFDRectF(0, 0, boundary.width(), boundary.height()));
            textbox.setFontName(fragment.getFontName());
            textbox.setFontSize(size);
            textbox.setBold(fragment.isFontBold());
            textbox.setItalic(fragment.isFontItalic());
            textbox.setFillColor(color(fragment.getFontColor()));
            OFDTextbox.TextCode code = new OFDTextbox.TextCode();
            code.setText(text);
            code.getXPos().add(padding);
            code.getYPos().add(y);
            List<OFDTextbox.TextCode> codes = new ArrayList<>();
            codes.add(code);
            textbox.setTextCode(codes);
            units.add(textbox);
            y += size * 0.2f + model.getLinespacing();
        }
        if (result != null && result.length > 0) {
            result[0] = 0;
        }
        return units;
    }

    /**
     * The model's text drawn into a bitmap of its boundary at the page's scale: the edit text
     * when it is being typed, else its fragments. error[0] is -1 when there is no text.
     */
    public static Bitmap createTextBitmap(OFDViewCore core, AnnotationModel model, int[] error, boolean fitBoundary,
                                          boolean transparent, boolean scaled) {
        Bitmap fromEditor = OfdUtils.renderEditTextBitmap(model);
        if (fromEditor != null) {
            error[0] = 0;
            return fromEditor;
        }
        List<TextFragment> fragments = model.getNewFragments() != null ? model.getNewFragments() : model.getFragments();
        OFDRectF boundary = model.getBoundary();
        if (fragments == null || fragments.isEmpty() || boundary == null) {
            error[0] = -1;
            return null;
        }
        float scale = scaled ? core.getPageScale(model.getPage()) : 1f;
        List<String> lines = new ArrayList<>();
        List<Paint> paints = new ArrayList<>();
        float width = 0;
        float height = 0;
        for (TextFragment fragment : fragments) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(fragment.getFontColor());
            paint.setTextSize(Math.max(1f, OfdUtils.ptToMm(fragment.getFontSize()) * scale));
            paint.setFakeBoldText(fragment.isFontBold());
            paint.setTextSkewX(fragment.isFontItalic() ? -0.25f : 0f);
            paint.setUnderlineText(fragment.isFontUnderline());
            String text = fragment.getContent() == null ? "" : fragment.getContent();
            lines.add(text);
            paints.add(paint);
            width = Math.max(width, paint.measureText(text));
            height += paint.getFontSpacing();
        }
        if (fitBoundary || width <= 0 || height <= 0) {
            width = Math.max(width, boundary.width() * scale);
            height = Math.max(height, boundary.height() * scale);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(width)), Math.max(1, (int) Math.ceil(height)),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!transparent && model.getBgColor() != 0) {
            canvas.drawColor(model.getBgColor());
        }
        float y = 0;
        for (int i = 0; i < lines.size(); i++) {
            Paint paint = paints.get(i);
            y += -paint.ascent();
            canvas.drawText(lines.get(i), 0, y, paint);
            y += paint.descent();
        }
        error[0] = 0;
        return bitmap;
    }

    /**
     * A sign text annotation drawn for display while it is changed; index[0] is the picture index
     * used, -1 for none.
     */
    public static Bitmap renderToBitmap(OFDViewCore core, AnnotationModel model, int[] index, boolean fitBoundary,
                                        boolean transparent, boolean scaled) {
        index[0] = -1;
        int[] error = new int[1];
        return createTextBitmap(core, model, error, fitBoundary, transparent, scaled);
    }

    /**
     * Sizes a sign model's boundary to its sign texts (name, then time) in its sign font, keeping
     * the top-left corner. Each laid-out line is added to surfaces.
     */
    public static void layoutSign(OFDViewCore core, AnnotationModel model, List<TextSurface> surfaces, Object unused,
                                  boolean keepWidth) {
        OFDRectF boundary = model.getBoundary();
        if (boundary == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float size = OfdUtils.ptToMm(model.getSignFontSize() > 0 ? model.getSignFontSize() : model.getFontSize());
        paint.setTextSize(Math.max(1f, size));
        if (!TextUtils.isEmpty(model.getSignFontName())) {
            Typeface typeface = OfdUtils.loadTypeface(model.getSignFontName());
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
        }
        float width = 0;
        float height = 0;
        for (String text : new String[]{model.getSignName(), model.getSignTime()}) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            width = Math.max(width, paint.measureText(text));
            height += paint.getFontSpacing();
            if (surfaces != null) {
                surfaces.add(new TextSurface());
            }
        }
        if (height <= 0) {
            return;
        }
        float newWidth = keepWidth ? boundary.width() : width + model.getSignIndent() + model.getSignAfterIndent();
        boundary.set(boundary.left, boundary.top, boundary.left + newWidth, boundary.top + height);
    }

    /**
     * Last touches of a sign annotation before it is stored: its sign texts go into the
     * parameters, a copied sign keeps the appearance given, and the boundary stays on the page.
     */
    public static void adjustSignAnnotation(OFDViewCore core, int page, int type, OFDRectF boundary, ArrayList units,
                                            HashMap<String, String> parameters, boolean copySign, AnnotationModel model) {
        if (parameters != null) {
            parameters.put("signName", OfdUtils.toParamValue(model.getSignName()));
            parameters.put("signTime", OfdUtils.toParamValue(model.getSignTime()));
            parameters.put("signType", OfdUtils.toParamValue(model.getSignType()));
        }
        float[] pageWH = core.getPageBounds(page);
        if (boundary != null && pageWH != null) {
            OFDRectF inside = transformByParams(boundary, pageWH, type, false);
            boundary.set(inside.left, inside.top, inside.right, inside.bottom);
        }
    }

    // ==================================================
    // Models from stored annotations
    // ==================================================

    public static void applyAppearance(OFDAnnotation annotation, AnnotationModel model) {
        if (annotation.getAppearance() != null) {
            model.setAppearance(annotation.getAppearance());
            // A shape keeps its colour, width, dash and fill only in the path buildAppearance wrote them to
            GraphicUnit unit = annotation.getAppearance().isEmpty() ? null : annotation.getAppearance().get(0);
            if ((model.getMode() >= 8 && model.getMode() <= 11 || model.getMode() == 16) && unit instanceof OFDPath && ((OFDPath) unit).getStrokeColor() != null) {
                int bgr = ((OFDPath) unit).getStrokeColor().getNativeColor();
                model.setColor(Color.argb(unit.getAlpha(), bgr & 0xff, (bgr >> 8) & 0xff, (bgr >> 16) & 0xff));
                model.setWidth(((OFDPath) unit).getLineWidth());
                model.setDashPath(((OFDPath) unit).getDashPattern());
                model.setPathFill(((OFDPath) unit).isFill());
            }
        }
    }

    public static void applyAnnotationParams(Document doc, OFDAnnotation annotation, AnnotationModel model) {
        model.setParameters(annotation.getParameters());
        model.setRemark(annotation.getRemark());
        model.setType(annotation.getType());
        model.setDocIndex(annotation.getDocIndex());
        if (!TextUtils.isEmpty(annotation.getLastModDate())) {
            model.setLastModDate(annotation.getLastModDate());
        }
    }

    /** The page texts that a text markup annotation covers. */
    public static List<OFDText> getAnnotationTexts(Document doc, OFDAnnotation annotation) {
        if (doc == null || annotation == null || annotation.getBoundary() == null) {
            return new ArrayList<>();
        }
        List<OFDText> texts = doc.getDocumentTextInfo(annotation.getPage(), annotation.getBoundary(), 0);
        return texts != null ? texts : new ArrayList<OFDText>();
    }

    /** FormatText that holds a JSON list of signers' texts rather than one text. */
    public static boolean isMultiSignText(String formatText) {
        if (TextUtils.isEmpty(formatText) || !formatText.trim().startsWith("[")) {
            return false;
        }
        List<MultiText> texts = GsonUtils.fromJsonArray(formatText, MultiText[].class);
        return texts != null && !texts.isEmpty();
    }
}
