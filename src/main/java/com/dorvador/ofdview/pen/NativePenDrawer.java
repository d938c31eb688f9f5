/*
 * Draws stylus ink for a document view. Touch events are clamped to the page, converted to page
 * coordinates and fed to a PenArith object, whose listener hands smoothed circles back on the main
 * thread. Those circles are registered as strokes in the shared PenPathManager and stamped as
 * ovals or rotated textures onto a temporary page-part bitmap; predicted circles are painted over
 * the view in drawStrokes until the pen lifts. undo must run before any drawing, because it builds
 * the paints, textures and per-mode settings that the drawing paths read. getAnnotations later
 * turns the collected strokes, page by page, into stamp annotations, while onPointDown and
 * onPointMove erase pixels from cached page parts.
 */
package com.dorvador.ofdview.pen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.huawei.stylus.penengine.estimate.HwMotionEventInfo;
import com.huawei.stylus.penengine.estimate.HwMotionEventQueue;
import com.huawei.stylus.penengine.estimate.HwStrokeEstimate;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.PenConstants;
import com.dorvador.ofdview.PenWriteView;
import com.dorvador.ofdview.R;
import com.dorvador.ofdview.content.PenPathManager;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.tasks.PenRenderTask;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.PathUtils;
import com.dorvador.penarith.NCircle;
import com.dorvador.penarith.PenArith;
import com.dorvador.widgets.ParentLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class NativePenDrawer implements PenController {
    /**
     * Pen mode that getPenMode falls back to when the view's mode is neither a draw mode nor 12;
     * replaced through setDefaultPen.
     */
    protected int defaultPen = 7;
    public Bitmap penBitmap;
    /**
     * Width that undo gives modes 36, 37, 45 and 53 through setPaintWidth; modes 7, 34 and 35 get
     * 1.
     */
    public static final int PEN_WIDTH_SCALE = 5;
    /**
     * Written on the main thread by setFinishing; while it is true, onPenDown and onPenMove ignore
     * all input.
     */
    private boolean finishing;
    /**
     * True from a pen-down accepted by onPenDown until onPenUp or setFinishing(true). While it is
     * set, onPenMove feeds moves to PenArith; otherwise a move tries to start a stroke.
     */
    private boolean drawing;
    private OFDView view;
    /**
     * Fill paint for the ovals and textures stamped onto strokeCanvas; its colour and colour
     * filter are replaced for every circle.
     */
    private Paint strokePaint;
    /**
     * Same setup as strokePaint, but used for the predicted circles painted directly on the view
     * canvas in drawStrokes.
     */
    private Paint highlightPaint;
    /**
     * Uses the CLEAR xfermode, so whatever it draws makes pixels of the page part transparent;
     * drawStrokeSegment erases with it.
     */
    private Paint clearPaint;
    /**
     * Canvas over strokeBitmap, translated so that page coordinates times scale land in the
     * temporary page part. It is null outside a stroke, and drawTexture then draws nothing.
     */
    private Canvas strokeCanvas;
    private Bitmap strokeBitmap;
    /**
     * Anti-alias and bitmap-filter flags applied to both the stroke canvas and the view canvas;
     * created in undo.
     */
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Bounds of the first pencil texture after scaling; drawTexture divides the wanted texture
     * size by its width.
     */
    private Rect textureRect;
    /**
     * Created once by setExecutor; addStroke and redo do nothing while it is null.
     */
    private PenRenderTask renderTask;
    public static final String TAG = "NativePenDraw";
    /**
     * Number of variants in each texture set. circle.textureIndex from PenArith selects one of
     * them, so it must lie in 0 to 2.
     */
    public static final int TEXTURE_COUNT = 3;
    /**
     * Size, in pixels, that loadTextures scales every texture to.
     */
    private int textureWidth = 20;
    private int textureHeight = 20;
    /**
     * Three variants per family, filled by loadTextures and also handed to PenRenderTask and
     * PathUtils.renderStrokes.
     */
    private Bitmap[] pencilBitmaps = new Bitmap[TEXTURE_COUNT];
    private Bitmap[] penBitmaps = new Bitmap[TEXTURE_COUNT];
    private Bitmap[] brushBitmaps = new Bitmap[TEXTURE_COUNT];
    private Bitmap[] markerBitmaps = new Bitmap[TEXTURE_COUNT];
    /**
     * Per-pen-mode settings keyed by mode number. undo fills them, and the getters read them back
     * by unboxing.
     */
    private Map<Integer, Float> ovalRatios;
    private Map<Integer, Boolean> pressureEnabled;
    private Map<Integer, Boolean> tiltEnabled;
    private Map<Integer, Float> velocityFactors;
    private Map<Integer, Boolean> velocityEnabled;
    private Map<Integer, Float> pressureScales;
    private Map<Integer, Float> alphaScales;
    /**
     * Predicted circles in view coordinates, painted by drawStrokes on top of the committed ink.
     * It is null outside a stroke, so the listener and addEstimatedPoints leave it alone then.
     */
    private List<NCircle> estimatedCircles;
    private PenWriteView penWriteView;
    /**
     * Created in undo only when the stroke-estimate feature reports itself enabled;
     * addEstimatedPoints skips prediction while it is null.
     */
    private HwMotionEventQueue motionQueue;
    /**
     * Scratch list reused for both the samples given to the estimator and the points it returns.
     */
    private List<HwMotionEventInfo> motionInfos;
    private PenArith penArith;

    /**
     * The settings maps start empty, and undo fills them. The PenArith listener is registered
     * here, so every smoothed circle comes back through penListener.
     */
    public NativePenDrawer(OFDView ofdView, PenWriteView penWriteView, int defaultPen) {
        this.ovalRatios = new HashMap();
        this.pressureEnabled = new HashMap();
        this.tiltEnabled = new HashMap();
        this.velocityFactors = new HashMap();
        this.velocityEnabled = new HashMap();
        this.pressureScales = new HashMap();
        this.alphaScales = new HashMap();
        this.estimatedCircles = new ArrayList();
        this.motionInfos = new ArrayList();

        this.view = ofdView;
        this.penWriteView = penWriteView;
        this.penArith = new PenArith();
        this.penArith.setNativePenListener(this.penListener);
    }

    /**
     * Starts the temporary page part for a new stroke. A fresh part is created for currentPage;
     * the page argument only picks the zoom. If a temporary part already exists, releaseCanvas
     * first merges every temporary part into the cache, and any part still present is merged into
     * the new one so earlier ink is kept. The new part then replaces the old entry, and its bitmap
     * becomes strokeBitmap.
     */
    private void prepareCanvas(int page) {
        PagePart pagePart = this.penWriteView.createPagePart(this.currentPage);
        if (this.penWriteView.getTempPenParts().get(this.currentPage) != null) {
            releaseCanvas();
            if (this.penWriteView.getTempPenParts().get(this.currentPage) != null) {
                OfdUtils.mergePagePart(pagePart, this.penWriteView.getTempPenParts().get(this.currentPage));
            }
        }

        this.penWriteView.getTempPenParts().put(this.currentPage, pagePart);
        this.strokeBitmap = pagePart.getContentBitmap();

        // A missing or recycled bitmap leaves strokeCanvas as it was, which is null after
        // releaseCanvas, so drawTexture skips drawing.
        if (this.strokeBitmap != null && !this.strokeBitmap.isRecycled()) {
            this.strokeCanvas = new Canvas(this.strokeBitmap);
            // Pixels per page unit: page zoom times the view's definition. drawTexture multiplies
            // circle coordinates by the same factor.
            float st = this.view.getPageZoom(page) * this.view.getDefinition();
            float dx, dy;

            // With handwriting enabled, the page content box origin is moved to the bitmap origin;
            // for example, a content box left of 10 at scale 2 translates by -20.
            if (this.view.getOfdViewCore().isHandWriteEnabled()) {
                PageWH pageWH = this.view.getPageInfoMap().get(page);
                if (pageWH != null) {
                    dx = pageWH.getContentBox().left * st;
                    dy = pageWH.getContentBox().top * st;
                    this.strokeCanvas.translate(-dx, -dy);
                }
            }

            OFDRectF destRect = pagePart.getPageRelativeBounds();

            // The part covers only a slice of the page, and its relative bounds map to pixels.
            // Example: bitmap width 1000, bounds width 0.5 and left 0.25 give 1000 / 0.5 * 0.25 =
            // 500, so the canvas shifts left by 500 and page pixel 500 lands on the bitmap's left
            // edge.
            float left = this.strokeBitmap.getWidth() / destRect.width() * destRect.left;
            float top = this.strokeBitmap.getHeight() / destRect.height() * destRect.top;

            this.strokeCanvas.translate(-left, -top);
        }
    }

    /**
     * Erases from the cached page part with clearPaint. With no previous circle it clears a filled
     * disc; otherwise it clears a line whose width is the scaled diameter, so r 3 at scale 2 gives
     * width 12. Coordinates are scaled, then shifted by the part's offset, computed the same way
     * as in prepareCanvas.
     */
    private void drawStrokeSegment(Circle lastCircle, Circle currentCircle, float scale) {
        PagePart pagePart = this.view.getCacheManager().getPagePart(this.currentPage);
        if (pagePart != null) {
            Canvas contentCanvas = pagePart.getContentCanvas();
            OFDRectF destRect = pagePart.getPageRelativeBounds();
            // Without relative bounds the part's offset cannot be worked out, so nothing is
            // erased.
            if (destRect == null) {
                return;
            }
            float left = (contentCanvas.getWidth() / destRect.width()) * destRect.left;
            float top = (contentCanvas.getHeight() / destRect.height()) * destRect.top;
            if (lastCircle == null) {
                this.clearPaint.setStyle(Paint.Style.FILL);
                contentCanvas.drawCircle((currentCircle.x * scale) - left, (currentCircle.y * scale) - top, currentCircle.r * scale, this.clearPaint);
                return;
            }
            this.clearPaint.setStrokeWidth(2.0f * (currentCircle.r * scale));
            this.clearPaint.setStyle(Paint.Style.STROKE);
            contentCanvas.drawLine((lastCircle.x * scale) - left, (lastCircle.y * scale) - top, (currentCircle.x * scale) - left, (currentCircle.y * scale) - top, this.clearPaint);
        }
    }

    /**
     * Stamps one smoothed circle onto strokeCanvas in the pen colour, with the circle's alpha
     * replacing the colour's own alpha; alpha 0.5 gives (int) 127.5 = 127. Modes 34 and 7 draw a
     * filled oval whose vertical radius is r times ovalRatio. Modes 35, 36/37, 45 and 53 draw a
     * rotated, scaled texture, and any other mode draws nothing once the matrix is built.
     */
    private void drawTexture(int strokePen, Circle circle, float scale) {
        if (this.strokeCanvas == null) {
            return;
        }

        this.strokeCanvas.setDrawFilter(this.drawFilter);
        // The colour comes from getPenMode, not from strokePen, so the shape and the colour can
        // come from different modes.
        int penColor = this.penWriteView.getPaintColor(getPenMode());
        int enColorAlpha = Color.argb((int) (circle.alpha * 255.0f), Color.red(penColor), Color.green(penColor), Color.blue(penColor));
        this.strokePaint.setColor(enColorAlpha);
        // SRC_IN keeps only the texture's coverage and fills it with the pen colour, so each
        // texture is drawn as a tinted stamp.
        this.strokePaint.setColorFilter(new PorterDuffColorFilter(enColorAlpha, PorterDuff.Mode.SRC_IN));
        float cy;
        if (strokePen == 34 || strokePen == 7) {
            float cx = circle.x * scale;
            cy = circle.y * scale;
            float r = circle.r * scale;
            RectF rect = new RectF(cx - r, cy - (r * circle.ovalRatio), cx + r, cy + (r * circle.ovalRatio));
            this.strokeCanvas.drawOval(rect, this.strokePaint);
            return;
        }

        this.strokePaint.setXfermode(null);
        // The texture spans the circle's diameter. For r 5 at scale 2 it is 20 pixels, the ratio
        // against the default 20-pixel texture is 1, and the translate puts its top-left at (cx -
        // 10, cy - 10). Rotation is about the unscaled texture centre and happens before scaling.
        float textureSize = (circle.r * 2.0f) * scale;
        float textureSizeHalf = textureSize / 2.0f;
        float ratio = textureSize / this.textureRect.width();
        Matrix matrix = new Matrix();
        matrix.setRotate(circle.degree, this.pencilBitmaps[0].getWidth() / 2.0f, this.pencilBitmaps[0].getHeight() / 2.0f);
        matrix.postScale(ratio, ratio);
        matrix.postTranslate((circle.x * scale) - textureSizeHalf, (circle.y * scale) - textureSizeHalf);

        if (strokePen == 35) {
            this.strokeCanvas.drawBitmap(this.pencilBitmaps[circle.textureIndex], matrix, this.strokePaint);
        } else if (strokePen == 36 || strokePen == 37) {
            this.strokeCanvas.drawBitmap(this.penBitmaps[circle.textureIndex], matrix, this.strokePaint);
        } else if (strokePen == 45) {
            this.strokeCanvas.drawBitmap(this.brushBitmaps[circle.textureIndex], matrix, this.strokePaint);
        } else if (strokePen == 53) {
            this.strokeCanvas.drawBitmap(this.markerBitmaps[circle.textureIndex], matrix, this.strokePaint);
        }
    }

    /**
     * Decodes three variants of each of the four texture families from resources and scales every
     * one to textureWidth by textureHeight. textureRect is taken last, from the scaled first
     * pencil texture.
     */
    private void loadTextures() {
        this.pencilBitmaps[0] = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.dorvador_pen_qianbi);
        this.pencilBitmaps[0] = PenDrawUtils.scaleBitmap(this.pencilBitmaps[0], this.textureWidth, this.textureHeight);
        this.pencilBitmaps[1] = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.dorvador_pen_qianbi1);
        this.pencilBitmaps[1] = PenDrawUtils.scaleBitmap(this.pencilBitmaps[1], this.textureWidth, this.textureHeight);
        this.pencilBitmaps[2] = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.dorvador_pen_qianbi2);
        this.pencilBitmaps[2] = PenDrawUtils.scaleBitmap(this.pencilBitmaps[2], this.textureWidth, this.textureHeight);
        this.penBitmaps[0] = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.dorvador_pen_labi);
        this.penBitmaps[0] = PenDrawUtils.scaleBitmap(this.penBitmaps[0], this.textureWidth, this.textureHeight);
        this.penBitmaps[1] = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.dorvador_pen_labi1);
        this.penBitmaps[1] = PenDrawUtils.scaleBitmap(this.penBitmaps[1], this.textureWidth, this.textureHeight);
        this.penBitmaps[2] = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.dorvador_pen_labi2);
        this.penBitmaps[2] = PenDrawUtils.scaleBitmap(this.penBitmaps[2], this.textureWidth, this.textureHeight);
        this.brushBitmaps[0] = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.dorvador_pen_maobi);
        this.brushBitmaps[0] = PenDrawUtils.scaleBitmap(this.brushBitmaps[0], this.textureWidth, this.textureHeight);
        this.brushBitmaps[1] = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.dorvador_pen_maobi1);
        this.brushBitmaps[1] = PenDrawUtils.scaleBitmap(this.brushBitmaps[1], this.textureWidth, this.textureHeight);
        this.brushBitmaps[2] = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.dorvador_pen_maobi2);
        this.brushBitmaps[2] = PenDrawUtils.scaleBitmap(this.brushBitmaps[2], this.textureWidth, this.textureHeight);
        this.markerBitmaps[0] = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.dorvador_pen_shoujinti);
        this.markerBitmaps[0] = PenDrawUtils.scaleBitmap(this.markerBitmaps[0], this.textureWidth, this.textureHeight);
        this.markerBitmaps[1] = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.dorvador_pen_shoujinti1);
        this.markerBitmaps[1] = PenDrawUtils.scaleBitmap(this.markerBitmaps[1], this.textureWidth, this.textureHeight);
        this.markerBitmaps[2] = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.dorvador_pen_shoujinti2);
        this.markerBitmaps[2] = PenDrawUtils.scaleBitmap(this.markerBitmaps[2], this.textureWidth, this.textureHeight);
        this.textureRect = new Rect(0, 0, this.pencilBitmaps[0].getWidth(), this.pencilBitmaps[0].getHeight());
    }

    /**
     * Ends the stroke when PenArith reports an up circle. Pending strokes are dropped, temporary
     * parts are merged into the cache and the canvas released, the view is redrawn and the strokes
     * saved. estimatedCircles becomes null so no prediction outlives the stroke.
     */
    private void finishStroke() {
        getPathManager().clearPendingStrokes();
        releaseCanvas();
        this.penWriteView.invalidateSafely();
        getPathManager().saveStrokes();
        this.estimatedCircles = null;
    }

    /**
     * Predicts where the pen is heading. The event's historical samples are loaded into
     * motionQueue, and the estimator fills motionInfos; a return of 0 with results counts as
     * success. Each predicted point is shifted by the content rect and takes lastCircle's radius
     * and alpha. Circles are then interpolated from lastCircle to each point in turn and stored in
     * estimatedCircles.
     */
    private void addEstimatedPoints(MotionEvent event) {
        // Prediction continues from the last real circle, so before the first down circle there is
        // nothing to extend.
        if (this.lastCircle == null) {
            return;
        }
        event.getHistorySize();
        List<Circle> points = new ArrayList();

        try {
            if (this.motionQueue != null) {
                int count1 = event.getHistorySize();
                if (count1 > 0) {
                    this.motionInfos.clear();

                    int i;
                    for(i = 0; i < count1; ++i) {
                        HwMotionEventInfo currentInfo = new HwMotionEventInfo(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalPressure(i), event.getHistoricalAxisValue(25, i), event.getHistoricalEventTime(i));
                        this.motionInfos.add(currentInfo);
                    }

                    // The queue receives this event's samples in their stored order, oldest first;
                    // motionInfos is then cleared so it can receive the estimator's output.
                    this.motionQueue.fill(this.motionInfos);
                    this.motionInfos.clear();
                    if (HwStrokeEstimate.getEstimateEvent(this.motionQueue.getQueue(), this.motionInfos) == 0 && this.motionInfos.size() > 0) {

                        for(i = 0; i < this.motionInfos.size(); ++i) {
                            HwMotionEventInfo motionInfo = this.motionInfos.get(i);
                            float x = motionInfo.getX() + this.view.getContentRect().left;
                            float y = motionInfo.getY() + this.view.getContentRect().top;
                            Circle circle = new Circle();
                            circle.setValue(this.lastCircle.page, x, y, this.lastCircle.r);
                            circle.alpha = this.lastCircle.alpha;
                            points.add(circle);
                        }
                    }
                }
            }
        } catch (NoClassDefFoundError error) {
        }

        // If the estimator classes cannot be loaded, the NoClassDefFoundError above is swallowed
        // and points stays empty, so the list below is only cleared.
        int mode = getPenMode();
        // estimatedCircles is null outside a stroke, after finishStroke or setFinishing, which
        // turns prediction off.
        if (this.estimatedCircles == null) {
            return;
        }
        this.estimatedCircles.clear();

        // A copy, so advancing it along the points leaves the field lastCircle untouched.
        Circle lastCircle = new Circle();
        lastCircle.setValue(this.lastCircle);
        float ovalRatio = 1f;
        // Only mode 7 uses the pen's oval ratio; every other mode predicts round circles.
        if(mode == 7) {
            ovalRatio = this.penWriteView.getNewPenOvalRatio();
        }
        // 在相邻的预测点之间按步长插入圆点
        for (int i = 0; i < points.size(); i++) {
            float dx = points.get(i).x - lastCircle.x;
            float dy = points.get(i).y - lastCircle.y;
            float distance = (float) Math.hypot(dx, dy);

            // Step between interpolated circles: the radius for modes 7 and 34, a quarter of it
            // otherwise. With r 4 and distance 10, mode 7 places circles at 0, 4 and 8 (fractions
            // 0, 0.4, 0.8), while other modes place ten circles one unit apart. The end point is
            // not added; it starts the next segment. A zero distance adds nothing, so len /
            // distance never divides by zero.
            float step = (mode == 7 || mode == 34) ? lastCircle.r : (lastCircle.r / 4.0f);
            for (double len = 0.0; len < distance; len += step) {
                float f5 = (float) (len / distance);
                float cx = lastCircle.x + (dx * f5);
                float cy = lastCircle.y + (dy * f5);
                NCircle circle1 = new NCircle();
                circle1.x = cx;
                circle1.y = cy;
                circle1.r = lastCircle.r;
                circle1.alpha = lastCircle.alpha;
                circle1.ovalRatio = ovalRatio;
                this.estimatedCircles.add(circle1);
            }

            lastCircle.setValue(points.get(i));
        }
    }

    /**
     * Merges all temporary pen parts into the page cache and drops strokeCanvas, so later circles
     * are not drawn until prepareCanvas builds a new canvas.
     */
    private void releaseCanvas() {
        this.penWriteView.mergeTempPartsIntoCache();
        this.strokeCanvas = null;
    }

    /**
     * Renders one page's strokes into graphic units and collects their union bounds. It then
     * builds a Stamp/Pencil annotation with those units as its appearance and adds it to the
     * document. Returns an empty list for null strokes, null when rendering gives no units, and
     * otherwise a one-element list only when the core returns an id above zero. The change
     * listener is told only in that last case.
     */
    private List<OFDAnnotation> buildAnnotations(int page, List<OneStroke> strokeList) {
        List<OFDAnnotation> result = new ArrayList();
        if (strokeList == null) {
            return result;
        }
        OFDRectF bounds = new OFDRectF();
        ArrayList<GraphicUnit> units = PathUtils.renderStrokes(page, strokeList, this.view, this.pencilBitmaps, this.penBitmaps, this.brushBitmaps, this.markerBitmaps, bounds);

        if (units == null) {
            return null;
        }

        HashMap<String, String> parameters = new HashMap();
        // placeAnnotation fills parameters before the creation time is added; mode 7 is passed
        // here for every page, whatever pen drew the strokes.
        PathUtils.placeAnnotation(this.view.getOfdViewCore(), page, 7, bounds, units, parameters, false, null);
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // One instant serves as both creation and last-modified time, formatted to the second.
        Date date = new Date(System.currentTimeMillis());
        String createDateTime = formatter.format(date);
        parameters.put("CreateDateTime", createDateTime);

        OFDAnnotation annotation = new OFDAnnotation();
        annotation.setType("Stamp");
        annotation.setSubtype("Pencil");
        annotation.setBoundary(bounds);
        annotation.setPage(page);
        annotation.setParameters(parameters);
        String lastModDate = formatter.format(date);
        annotation.setLastModDate(lastModDate);
        annotation.setAppearance(units);

        long id = this.view.getOfdViewCore().addAnnotation(page, annotation, false, null);
        DebugLogger.info(TAG, "savePageAnnotation: " + id);
        annotation.setId(id);

        if (id > 0) {
            result.add(annotation);

            if (this.view.getOnPenAnnotationChangeListener() != null) {
                this.view.getOnPenAnnotationChangeListener().onStrokesChanged(strokeList, annotation);
            }
        }
        return result;
    }

    public void setVelocityEnabled(int penMode, boolean enabled) {
        this.velocityEnabled.put(penMode, enabled);
    }

    public void setPressureEnabled(int penMode, boolean enabled) {
        this.pressureEnabled.put(penMode, enabled);
    }

    public void setTiltEnabled(int penMode, boolean enabled) {
        this.tiltEnabled.put(penMode, enabled);
    }

    /**
     * Reads the value stored by setOvalRatio. Unboxing throws NullPointerException for a mode with
     * no entry, so only modes configured in undo (7, 34, 35, 36, 37, 45 and 53) or set later can
     * be read; the other getters below follow the same rule.
     */
    public float getOvalRatio(int penMode) {
        return this.ovalRatios.get(penMode);
    }

    /**
     * The path manager belongs to the view core; every call fetches it again instead of keeping a
     * field.
     */
    public PenPathManager getPathManager() {
        return this.view.getOfdViewCore().getPenPathManager();
    }

    /**
     * Divides the current mode's paint width by the view zoom in auto-fit mode: width 5 at zoom 2
     * gives 2.5, while outside auto-fit 5 stays 5.
     */
    public float getPenWidth() {
        float curZoom;
        if (this.view.getOfdViewCore().isAutoFit()) {
            curZoom = this.view.getZoom();
        } else {
            curZoom = 1.0f;
        }
        return this.penWriteView.getPaintWidth(getPenMode()) / curZoom;
    }

    public float getPressureScale(int penMode) {
        return this.pressureScales.get(penMode);
    }

    public float getVelocityFactor(int penMode) {
        return this.velocityFactors.get(penMode);
    }

    public float getAlphaScale(int penMode) {
        return this.alphaScales.get(penMode);
    }

    /**
     * Pen width times the page zoom; 2.5 at page zoom 1.5 gives 3.75. onPenMove multiplies this by
     * the definition to get the brush diameter used for edge clamping.
     */
    public float getScaledWidth(int page) {
        return getPenWidth() * this.view.getPageZoom(page);
    }

    public boolean isVelocityEnabled(int penMode) {
        return this.velocityEnabled.get(penMode);
    }

    public boolean isPressureEnabled(int penMode) {
        return this.pressureEnabled.get(penMode);
    }

    public boolean isTiltEnabled(int penMode) {
        return this.tiltEnabled.get(penMode);
    }

    @Override
    public boolean isDrawing() {
        boolean z;
        // True while the path manager holds any stroke, checked under the strokes list's own lock;
        // getAnnotations takes the same lock while grouping.
        synchronized (getPathManager().getStrokes()) {
            z = getPathManager().getStrokes() != null && getPathManager().getStrokes().size() > 0;
        }
        return z;
    }

    /**
     * Latest real circle of the current stroke: set on a down circle, moved on each move circle
     * and cleared on an up circle. addEstimatedPoints predicts from it.
     */
    private Circle lastCircle;

    /**
     * Starts a stroke unless layout is locked, the document is read-only or finishing is set. A
     * sticky-note annotation being edited is closed first. Outside fit-width the touch is clamped
     * to the current page's box, then converted to page coordinates, and a down event with every
     * per-mode setting goes to PenArith. drawing and a fresh estimatedCircles list are set only
     * when all checks pass.
     */
    public void onPenDown(MotionEvent event) {
        if (!this.view.getOfdViewCore().isLayoutLocked() && !this.view.getOfdViewCore().isReadOnly() && !this.finishing) {
            this.penWriteView.notifyTouchEventAlt(event);
            AnnotationModel annotationModel = this.view.getAnnotationModel();
            if (annotationModel != null && OfdUtils.isStickyNoteMode(annotationModel.getMode())) {
                this.view.getOfdViewCore().closeAnnotationModel();
            }
            if (!this.view.getOfdViewCore().isFitWidth()) {
                float left;
                float top;
                float touchY = event.getY() - this.penWriteView.getCurrentYOffset();
                float touchX = event.getX() - this.penWriteView.getCurrentXOffset();
                int pageIndex = this.view.getCurrentPage();
                float[] pageWH = this.view.getMapOptimalPagesWH().get(pageIndex);
                if (pageWH == null) {
                    return;
                }
                // The page box in view space starts at the page offset plus the horizontal
                // annotation scale. A touch beyond an edge is moved onto it with the pen view
                // offset added back: right 500 and touchX 520 with x offset 30 put the event at x
                // 530.
                left = this.view.getOfdViewCore().getPageOffset(pageIndex) + this.view.getOfdViewCore().getPageAnnotScale(pageIndex, true);
                top = this.view.getOfdViewCore().getPageAnnotScale(pageIndex, false);
                float bottom = this.view.getOfdViewCore().getNormalizedScale(pageWH[1]) + top;
                float right = this.view.getOfdViewCore().getNormalizedScale(pageWH[0]) + left;
                float ignoreX = event.getX();
                float ignoreY = event.getY();
                if (touchX >= right) {
                    ignoreX = this.penWriteView.getCurrentXOffset() + right;
                } else if (touchX <= left) {
                    ignoreX = this.penWriteView.getCurrentXOffset() + left;
                }
                if (touchY <= top) {
                    ignoreY = this.penWriteView.getCurrentYOffset() + top;
                } else if (touchY >= bottom) {
                    ignoreY = this.penWriteView.getCurrentYOffset() + bottom;
                }
                event.setLocation(ignoreX, ignoreY);
            }
            float pressure = event.getPressure();
            float[] pos = this.view.toPagePoint(event.getX(), event.getY());
            if (pos == null) {
                return;
            }
            // toPagePoint returns x, y and the page index in slot 2; -1 means the point is on no
            // page.
            this.currentPage = (int) pos[2];
            if (this.currentPage == -1) {
                return;
            }
            RectF pageRectF = this.penWriteView.getPageRect(this.currentPage);
            if (pageRectF != null) {
                // The pen must land inside the page rect known to the pen view. Otherwise nothing
                // starts and drawing stays false, so later moves retry onPenDown.
                if (!pageRectF.contains(event.getX(), event.getY())) {
                    return;
                }
            }
            int mode = getPenMode();
            float width = getPenWidth();
            // The action argument is 0 here, 1 for moves and 2 for the final move of onPenUp. The
            // last argument is the page zoom relative to the view zoom.
            this.penArith.penEvent(pos[0], pos[1], width, 0, getTextureIndex(mode), isTiltEnabled(mode), getVelocityFactor(mode), pressure, isVelocityEnabled(mode), getOvalRatio(mode), getPressureScale(mode), getAlphaScale(mode), isPressureEnabled(mode), this.view.getPageZoom(this.currentPage) / this.view.getZoom());
            this.estimatedCircles = new ArrayList();
            this.drawing = true;
        }
    }

    /**
     * Clamps to 0.01..0.95 before storing, so undo's 0.95 passes unchanged, 1.0 would become 0.95
     * and 0 would become 0.01.
     */
    public void setOvalRatio(int penMode, float ovalRatio) {
        if (ovalRatio < 0.01f) {
            ovalRatio = 0.01f;
        }
        if (ovalRatio > 0.95f) {
            ovalRatio = 0.95f;
        }
        this.ovalRatios.put(penMode, ovalRatio);
    }

    @Override
    public void drawStrokes(Canvas canvas) {
        // The canvas is shifted by the content rect and the pen view offset while the core's
        // strokes and every temporary part are drawn. It is then shifted back, because predicted
        // circles are already stored in view coordinates.
        canvas.setDrawFilter(this.drawFilter);
        canvas.translate(this.view.getContentRect().left, this.view.getContentRect().top);
        canvas.translate(this.penWriteView.getCurrentXOffset(), this.penWriteView.getCurrentYOffset());
        this.view.getOfdViewCore().drawPenStrokes(canvas);
        for (Map.Entry<Integer, PagePart> entry : this.penWriteView.getTempPenParts().entrySet()) {
            this.view.drawPagePart(canvas, entry.getValue());
        }
        float halfStroke = 0.0f;
        canvas.translate(-this.penWriteView.getCurrentXOffset(), -this.penWriteView.getCurrentYOffset());
        canvas.translate(-this.view.getContentRect().left, -this.view.getContentRect().top);

        if (this.estimatedCircles != null && this.estimatedCircles.size() > 0) {
            Rect rect = null;
            Bitmap bitmap = null;
            int penMode = getPenMode();
            // Predictions use only the first variant of each texture family. Modes 7 and 34 have
            // no texture and draw an oval instead.
            if (penMode == 35) {
                bitmap = this.pencilBitmaps[0];
            } else if (penMode == 36 || penMode == 37) {
                bitmap = this.penBitmaps[0];
            } else if (penMode == 45) {
                bitmap = this.brushBitmaps[0];
            } else if (penMode == 53) {
                bitmap = this.markerBitmaps[0];
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }

            for (int i = 0; i < this.estimatedCircles.size(); i++) {
                NCircle circle = this.estimatedCircles.get(i);
                RectF rectF = circle.getRectF();

                int paintColor = this.penWriteView.getPaintColor(getPenMode());
                // Same alpha substitution as in drawTexture, repeated per circle because each
                // predicted circle carries its own alpha.
                int paintAlphaColor = Color.argb((int) (circle.alpha * 255.0f), Color.red(paintColor), Color.green(paintColor), Color.blue(paintColor));
                this.highlightPaint.setColor(paintAlphaColor);
                this.highlightPaint.setColorFilter(new PorterDuffColorFilter(paintAlphaColor, PorterDuff.Mode.SRC_IN));

                if (penMode == 7 || penMode == 34) {
                    halfStroke = circle.x;
                    float halfStrokeY = circle.y;
                    float rr = circle.r;
                    float yRR = circle.r * circle.ovalRatio;

                    RectF rect1 = new RectF(halfStroke - rr, halfStrokeY - yRR, halfStroke + rr, halfStrokeY + yRR);
                    canvas.drawOval(rect1, this.highlightPaint);
                }

                // Textured modes stretch the whole texture into the circle's own rect, without
                // rotation.
                if (bitmap != null && !bitmap.isRecycled() && rect != null) {
                    canvas.drawBitmap(bitmap, rect, rectF, this.highlightPaint);
                }
            }
        }
    }

    /**
     * Clamped to 0.01..1.0; 1.5, for example, is stored as 1.0.
     */
    public void setPressureScale(int penMode, float pressureScale) {
        if (pressureScale < 0.01f) {
            pressureScale = 0.01f;
        }
        if (pressureScale > 1.0f) {
            pressureScale = 1.0f;
        }
        this.pressureScales.put(penMode, pressureScale);
    }

    @Override
    public int getDefaultPen() {
        return this.defaultPen;
    }

    /**
     * Clamped to 0.01..1.0, like the pressure scale.
     */
    public void setAlphaScale(int penMode, float alphaScale) {
        if (alphaScale < 0.01f) {
            alphaScale = 0.01f;
        }
        if (alphaScale > 1.0f) {
            alphaScale = 1.0f;
        }
        this.alphaScales.put(penMode, alphaScale);
    }

    /**
     * Builds what the drawing code reads: the draw filter, the textures, and default colour,
     * width, oval ratio, pressure, tilt, velocity and scale settings for modes 7, 34, 35, 36, 37,
     * 45 and 53, plus the three paints. Mode 12 only gets a width of 6, which onPointDown and
     * onPointMove halve into the erase radius. Calling it again reloads the textures and resets
     * each of these settings.
     */
    @Override
    public void undo() {
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        loadTextures();

        // 设置默认画笔颜色或者粗细
        this.penWriteView.setPaintColor(7, Color.BLACK);
        this.penWriteView.setPaintColor(34, Color.BLACK);
        this.penWriteView.setPaintColor(35, PenConstants.GRAY_COLOR_ALT);
        this.penWriteView.setPaintColor(36, PenConstants.BLUE_COLOR_ALT);
        this.penWriteView.setPaintColor(37, PenConstants.BLUE_COLOR_ALT);
        this.penWriteView.setPaintColor(45, PenConstants.BLACK_OVERLAY_ALT);
        this.penWriteView.setPaintColor(53, PenConstants.BLACK_OVERLAY_ALT2);

        this.penWriteView.setPaintWidth(7, 1f);
        this.penWriteView.setPaintWidth(34, 1f);
        this.penWriteView.setPaintWidth(35, 1f);
        this.penWriteView.setPaintWidth(36, PEN_WIDTH_SCALE);
        this.penWriteView.setPaintWidth(37, PEN_WIDTH_SCALE);
        this.penWriteView.setPaintWidth(45, PEN_WIDTH_SCALE);
        this.penWriteView.setPaintWidth(53, PEN_WIDTH_SCALE);
        this.penWriteView.setPaintWidth(12, 6f);

        //设置椭圆率 [0，1]，1.0时为圆
        this.setOvalRatio(7, 0.95f);
        this.setOvalRatio(34, 0.95f);
        this.setOvalRatio(35, 0.7f);
        this.setOvalRatio(36, 0.7f);
        this.setOvalRatio(37, 0.7f);
        this.setOvalRatio(45, 0.95f);
        this.setOvalRatio(53, 0.95f);

        // By default only mode 53 has pressure turned on.
        this.setPressureEnabled(7, false);
        this.setPressureEnabled(34, false);
        this.setPressureEnabled(35, false);
        this.setPressureEnabled(36, false);
        this.setPressureEnabled(37, false);
        this.setPressureEnabled(45, false);
        this.setPressureEnabled(53, true);

        this.setTiltEnabled(7, true);
        this.setTiltEnabled(34, true);
        this.setTiltEnabled(35, true);
        this.setTiltEnabled(36, true);
        this.setTiltEnabled(37, true);
        this.setTiltEnabled(45, true);
        this.setTiltEnabled(53, true);

        this.setVelocityEnabled(7, true);
        this.setVelocityEnabled(34, true);
        this.setVelocityEnabled(35, true);
        this.setVelocityEnabled(36, true);
        this.setVelocityEnabled(37, true);
        this.setVelocityEnabled(45, true);
        this.setVelocityEnabled(53, true);

        this.setPressureScale(7, 0.3f);
        this.setPressureScale(34, 0.3f);
        this.setPressureScale(35, 0.3f);
        this.setPressureScale(36, 0.3f);
        this.setPressureScale(37, 0.3f);
        this.setPressureScale(45, 0.3f);
        this.setPressureScale(53, 0.3f);

        this.setAlphaScale(7, 0.7f);
        this.setAlphaScale(34, 0.7f);
        this.setAlphaScale(35, 0.7f);
        this.setAlphaScale(36, 0.7f);
        this.setAlphaScale(37, 0.7f);
        this.setAlphaScale(45, 0.7f);
        this.setAlphaScale(53, 0.7f);

        this.setVelocityFactor(7, 0.3f);
        this.setVelocityFactor(34, 0.3f);
        this.setVelocityFactor(35, 0.3f);
        this.setVelocityFactor(36, 0.3f);
        this.setVelocityFactor(37, 0.3f);
        this.setVelocityFactor(45, 0.3f);
        this.setVelocityFactor(53, 0.3f);

        // strokePaint and highlightPaint are set up identically; their colour and filter are
        // chosen per circle when drawing.
        this.strokePaint = new Paint();
        this.strokePaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeMiter(1.0f);
        this.strokePaint.setDither(true);
        this.strokePaint.setFilterBitmap(true);

        this.highlightPaint = new Paint();
        this.highlightPaint.setStyle(Paint.Style.FILL);
        this.highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        this.highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        this.highlightPaint.setAntiAlias(true);
        this.highlightPaint.setStrokeMiter(1.0f);
        this.highlightPaint.setDither(true);
        this.highlightPaint.setFilterBitmap(true);

        this.clearPaint = new Paint();
        this.clearPaint.setStyle(Paint.Style.FILL);
        this.clearPaint.setStrokeCap(Paint.Cap.ROUND);
        this.clearPaint.setStrokeJoin(Paint.Join.ROUND);
        this.clearPaint.setAntiAlias(true);
        this.clearPaint.setColor(0);
        this.clearPaint.setStrokeMiter(1.0f);
        this.clearPaint.setDither(true);
        // With the CLEAR mode the paint colour plays no part: every pixel it covers becomes
        // transparent.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        try {
            // When the estimator classes cannot be loaded, the NoClassDefFoundError is logged and
            // motionQueue stays null, which turns prediction off.
            if (HwStrokeEstimate.isFeatureEnable()) {
                this.motionQueue = new HwMotionEventQueue();
            }
        } catch (NoClassDefFoundError error) {
            DebugLogger.error(TAG, error.getMessage());
        }
    }

    /**
     * Only a lower bound of 0.01 applies; larger values are stored as given.
     */
    public void setVelocityFactor(int penMode, float velocityFactor) {
        if (velocityFactor < 0.01f) {
            velocityFactor = 0.01f;
        }
        this.velocityFactors.put(penMode, velocityFactor);
    }

    private int lastMode;
    @Override
    public int getPenMode() {
        int mode = this.view.getMode();
        if (!this.view.getOfdViewCore().isDrawMode(mode) && mode != 12) {
            mode = this.defaultPen;
        }
        if (mode != this.lastMode) {
            getPathManager().nextPenSequence();
        }
        this.lastMode = mode;
        return mode;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
    }

    @Override
    public void setExecutor(ExecutorService executor) {
        if (this.renderTask != null) {
            return;
        }

        this.renderTask = new PenRenderTask(this.view);
        this.renderTask.usePenTiles(this.pencilBitmaps, this.penBitmaps, this.brushBitmaps, this.markerBitmaps);
        this.renderTask.executeOnExecutor(executor, new Void[0]);
    }

    @Override
    public void onPageChanged(int penMode, int penColor) {
        if (penMode == 7 || penMode == 34) {
            try {
                this.strokePaint.setColor(penColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPointDown(int page, float xInPage, float yInPage) {
        PagePart part = this.view.getCacheManager().getPagePart(this.currentPage);
        if (part == null) {
            return;
        }
        float zoom = this.view.getPageZoom(page);
        float size = this.penWriteView.getPaintWidth(12);

        Circle circle = new Circle();
        circle.setValue(page, xInPage, yInPage, size / 2);
        float scale = zoom * this.view.getDefinition();
        Circle last = getPathManager().getLastCircle();
        if (getPathManager().getPendingCount() > 0 && last != null) {
            if (getPathManager().addCircle(circle)) {
                drawStrokeSegment(last, circle, scale);
            }
        }
    }

    @Override
    public void onPointMove(int page, float xInPage, float yInPage) {
        this.currentPage = page;
        if (page == -1) {
            return;
        }
        PagePart part = this.view.getCacheManager().getPagePart(this.currentPage);
        if (part == null) {
            return;
        }
        float zoom = this.view.getPageZoom(page);
        float size = this.penWriteView.getPaintWidth(12);

        Circle circle = new Circle();
        circle.setValue(this.currentPage, xInPage, yInPage, size / 2);

        float scale = zoom * this.view.getDefinition();
        if (getPathManager().getPendingCount() > 0) {
            if (getPathManager().addCircle(circle)) {
                drawStrokeSegment(null, circle, scale);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            if (this.renderTask != null) {
                this.renderTask.cancel(true);
            }
            OfdUtils.recycleBitmap(this.penBitmap);
            if (this.penArith != null) {
                this.penArith.destoryObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void redo() {
        if (this.renderTask != null) {
            this.renderTask.clearTasks();
        }
    }

    /**
     * PenArith reports each batch here. The outer action picks the texture family through
     * toPenMode, originalArrayList holds smoothed circles with their own down/move/up action, and
     * estArrayList holds the predicted ones. The work moves to the main thread because it touches
     * views, bitmaps and shared path state.
     */
    PenArith.NativePenListener penListener = new PenArith.NativePenListener() {
        public void a(final int action, final ArrayList<NCircle> originalArrayList, final ArrayList<NCircle> estArrayList) {
            OfdUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (originalArrayList == null) {
                        return;
                    }

                    // 最后处理的点是否为抬笔（尚无按下或移动点时也视为抬笔）
                    boolean isUp = true;

                    for (int i = 0; i < originalArrayList.size(); i++) {
                        NCircle nCircle = originalArrayList.get(i);
                        OneStroke stroke;
                        // A down circle starts a new stroke. The temporary canvas is prepared, and
                        // the stroke takes the next pen sequence as its id along with the current
                        // page, colour and mode. It is registered as a stroke and as a pending
                        // stroke, so the pending-count check below lets its circles through, and
                        // it is recorded for recovery.
                        if (nCircle.action == 0) {
                            NativePenDrawer.this.prepareCanvas(NativePenDrawer.this.currentPage);
                            long strokeId = NativePenDrawer.this.getPathManager().nextPenSequence();
                            stroke = new OneStroke();
                            stroke.setId(strokeId);
                            stroke.setPage(NativePenDrawer.this.currentPage);
                            stroke.setPenColor(NativePenDrawer.this.penWriteView.getPaintColor(NativePenDrawer.this.getPenMode()));
                            stroke.setPenMode(NativePenDrawer.this.getPenMode());
                            NativePenDrawer.this.getPathManager().addStroke(stroke);
                            NativePenDrawer.this.getPathManager().addPendingStroke(stroke);
                            NativePenDrawer.this.view.getRecoverManager().recordStroke(stroke, 1);
                        }

                        float zoom = NativePenDrawer.this.view.getPageZoom(NativePenDrawer.this.currentPage);
                        Circle circle = new Circle();

                        float ovalRatio = 1f;
                        // Outer action 0 maps to mode 7, the only family drawn with the pen's oval
                        // ratio; the others stay round.
                        if(action == 0) {
                            ovalRatio = penWriteView.getNewPenOvalRatio();
                        }

                        circle.setValue(NativePenDrawer.this.currentPage, nCircle.x, nCircle.y, nCircle.r, nCircle.alpha, nCircle.degree, nCircle.textureIndex, ovalRatio);
                        float scale = zoom * NativePenDrawer.this.view.getDefinition();
                        // Circles arriving with no pending stroke, such as those after an up
                        // circle, are dropped; drawTexture runs only when addCircle accepts the
                        // circle.
                        if (NativePenDrawer.this.getPathManager().getPendingCount() > 0) {
                            if (NativePenDrawer.this.getPathManager().addCircle(circle)) {
                                NativePenDrawer.this.drawTexture(toPenMode(action), circle, scale);
                            }
                        }
                        // The core's circle tracking follows the circle's action: updateCircle
                        // keyed by the pen sequence on down, removeCircle on move, clearCircles on
                        // up. isUp ends up reflecting the last circle processed.
                        if (nCircle.action == 0) {
                            NativePenDrawer.this.lastCircle = new Circle();
                            NativePenDrawer.this.lastCircle.setValue(NativePenDrawer.this.currentPage, nCircle.x, nCircle.y, nCircle.r);
                            NativePenDrawer.this.lastCircle.alpha = nCircle.alpha;
                            long id = NativePenDrawer.this.getPathManager().getPenSequence();
                            NativePenDrawer.this.view.getOfdViewCore().updateCircle(id, circle);
                            isUp = false;
                        } else if (nCircle.action == 1) {
                            if (NativePenDrawer.this.lastCircle != null) {
                                NativePenDrawer.this.lastCircle.setValue(NativePenDrawer.this.currentPage, nCircle.x, nCircle.y, nCircle.r);
                                NativePenDrawer.this.lastCircle.alpha = nCircle.alpha;
                            }
                            NativePenDrawer.this.view.getOfdViewCore().removeCircle(circle);
                            isUp = false;
                        } else if (nCircle.action == 2) {
                            NativePenDrawer.this.lastCircle = null;
                            NativePenDrawer.this.finishStroke();
                            NativePenDrawer.this.view.getOfdViewCore().clearCircles();
                            isUp = true;
                        }
                    }

                    // Predictions are used only while the pen is down and a list exists, and they
                    // replace the previous prediction instead of adding to it.
                    if (estArrayList.size() > 0 && !isUp && estArrayList != null && NativePenDrawer.this.estimatedCircles != null) {
                        NativePenDrawer.this.estimatedCircles.clear();
                        for (int index = 0; index < estArrayList.size(); index++) {
                            NCircle estCircle = estArrayList.get(index);
                            NCircle ncircle = new NCircle();

                            // Each estimate is mapped through getPageCoordinates plus the view
                            // offsets, and its radius is multiplied by the page zoom. This gives
                            // the coordinates drawStrokes paints in after undoing its translation.
                            float position[] = NativePenDrawer.this.view.getOfdViewCore().getPageCoordinates(NativePenDrawer.this.currentPage, estCircle.x, estCircle.y);
                            if(position != null) {
                                float zoom = NativePenDrawer.this.view.getPageZoom(NativePenDrawer.this.currentPage);
                                ncircle.x = position[0] + NativePenDrawer.this.view.getCurrentXOffset();
                                ncircle.y = position[1] + NativePenDrawer.this.view.getCurrentYOffset();
                                ncircle.r = estCircle.r * zoom;
                                ncircle.action = estCircle.action;
                                ncircle.alpha = estCircle.alpha;
                                ncircle.degree = estCircle.degree;
                                ncircle.page = estCircle.page;
                                ncircle.textureIndex = estCircle.textureIndex;

                                float ovalRatio = 1f;
                                if(action == 0) {
                                    ovalRatio = penWriteView.getNewPenOvalRatio();
                                }
                                ncircle.ovalRatio = ovalRatio;

                                NativePenDrawer.this.estimatedCircles.add(ncircle);
                            }
                        }
                        NativePenDrawer.this.penWriteView.invalidateSafely();
                    }
                }
            });
        }

        // Maps the outer action to the pen mode used for texture choice: 0 to 7, 1 to 36, 2 to 35,
        // 3 to 45, 4 to 53, and anything else to 7. It inverts getTextureIndex except for 37,
        // which shares 36's index.
        private int toPenMode(int action) {
            if(action == 0) {
                return 7;
            } else if(action == 1) {
                return 36;
            } else if(action == 2) {
                return 35;
            } else if(action == 3) {
                return 45;
            } else if(action == 4) {
                return 53;
            }
            return 7;
        }
    };

    /**
     * Family number passed to PenArith: 7 gives 0, 36 and 37 give 1, 35 gives 2, 45 gives 3 and 53
     * gives 4; any other mode, 34 included, gives 0.
     */
    private int getTextureIndex(int pen) {
        int index = 0;
        if (pen == 7) {
            index = 0;
        } else if (pen == 36 || pen == 37) {
            index = 1;
        } else if (pen == 35) {
            index = 2;
        } else if (pen == 45) {
            index = 3;
        } else if (pen == 53) {
            index = 4;
        }
        return index;
    }

    @Override
    public List<OFDAnnotation> getAnnotations(boolean isFinishStroke) {
        List<OFDAnnotation> annotations = new ArrayList<>();
        
        synchronized (getPathManager().getStrokes()) {
            Map<Integer, List<OneStroke>> strokesMap = new LinkedHashMap<>(); // 页码相同的笔迹
            // 按页码组合strokes
            for (int i = 0; i < getPathManager().getStrokes().size(); i++) {
                OneStroke stroke = getPathManager().getStrokes().get(i);
                
                int page = stroke.getPage();
                if (strokesMap.containsKey(page)) {
                    strokesMap.get(page).add(stroke);
                } else {
                    List<OneStroke> list = new ArrayList<>();
                    list.add(stroke);
                    strokesMap.put(page, list);
                }
            }

            List<Map.Entry<Integer, List<OneStroke>>> entryList = new ArrayList<>(strokesMap.entrySet());
            // The iterator starts past the last entry, so hasPrevious walks from the last group to
            // the first.
            for (ListIterator<Map.Entry<Integer, List<OneStroke>>> iterator = entryList.listIterator(strokesMap.size()); iterator.hasPrevious(); ) {
                Map.Entry<Integer, List<OneStroke>> entry = iterator.previous();
                int page = entry.getKey();
                
                List<OneStroke> pageStrokes = strokesMap.get(page);

                List<OFDAnnotation> pageAnnotations = new ArrayList<>();
                if (pageStrokes.size() > 0) {
                    List<OFDAnnotation> ofdAnnotations = buildAnnotations(page, pageStrokes);
                    if (ofdAnnotations != null) {
                        pageAnnotations.addAll(ofdAnnotations);
                    }
                }
                annotations.addAll(pageAnnotations);
            }
        }
        return annotations;
    }

    @Override
    public boolean hasStrokes() {
        return false;
    }

    @Override
    public void setSoftPen(boolean softPen) {
    }

    @Override
    public void setEraser(boolean eraser) {
    }

    @Override
    public void addText(float textSize, float paintWidth, float prePaintColor, String text, int saveMode) {
    }

    @Override
    public void setDefaultPen(int pen) {
        this.defaultPen = pen;
    }

    @Override
    public void setFinishing(final boolean finishing) {
        OfdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NativePenDrawer.this.finishing = finishing;
                if (finishing) {
                    NativePenDrawer.this.releaseCanvas();
                    NativePenDrawer.this.estimatedCircles = null;
                    NativePenDrawer.this.drawing = false;
                }
            }
        });
    }

    @Override
    public void clear() {
        getPathManager().clearPendingStrokes();
        releaseCanvas();
        this.penWriteView.invalidateSafely();
        getPathManager().saveStrokes();
    }

    /**
     * When the lift happens inside the current page rect, the event is replayed as a final move
     * with isUp true, which sends action 2 and ends the stroke. Outside the rect no final point is
     * sent. Exceptions are printed so the touch is always forwarded and drawing reset.
     */
    public void onPenUp(MotionEvent event) {
        try {
            if (event != null) {
                RectF pageBounds = this.penWriteView.getPageRect(this.currentPage);
                boolean isOutSide = false;
                if (pageBounds != null) {
                    if (!pageBounds.contains(event.getX(), event.getY())) {
                        isOutSide = true;
                    }
                }

                if (!isOutSide) {
                    onPenMove(event, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.penWriteView.notifyTouchEvent(event);
        this.drawing = false;
    }

    /**
     * -1 means no page; set by onPenDown, onPenMove and onPointMove.
     */
    private int currentPage = -1;
    /**
     * Set when a move left the current page and ended the stroke; a later move on the page
     * restarts drawing through onPenDown.
     */
    boolean pendingMove;

    /**
     * While drawing, works out the writable box for the current page, clamps the point into it
     * inset by the brush radius, and sends a move, or with isUp the final up, to PenArith. When
     * not drawing, a plain move that lands on a page starts a stroke through onPenDown.
     */
    public void onPenMove(MotionEvent event, boolean isUp) {
        if (!(this.view.getOfdViewCore().isLayoutLocked() || this.view.getOfdViewCore().isReadOnly() || this.finishing)) {
            // The clamped location goes on a copy, so the caller's event keeps its coordinates.
            MotionEvent cloneEvent = MotionEvent.obtain(event);
            float touchX = event.getX();
            float touchY = event.getY();
            float pressure = event.getPressure();
            if (this.drawing) {
                float top;
                float left;
                float bottom;
                float right;
                float ignoreX = touchX;
                float ignoreY = touchY;
                touchY -= this.penWriteView.getCurrentYOffset();
                touchX -= this.penWriteView.getCurrentXOffset();

                float[] currentPageWH = this.view.getMapOptimalPagesWH().get(this.currentPage);
                if (currentPageWH == null) {
                    return;
                }
                // 判断范围
                if (this.view.getOfdViewCore().isFitWidth()) {
                    // In fit-width the box starts below the page's text height with no page
                    // offset; otherwise it starts at the page offset plus the horizontal
                    // annotation scale.
                    top = this.view.getOfdViewCore().getPageTextHeight(this.currentPage);
                    bottom = top + this.view.getOfdViewCore().getNormalizedScale(currentPageWH[1]);
                    left = this.view.getOfdViewCore().getPageAnnotScale(this.currentPage, true);
                    right = left + this.view.getOfdViewCore().getNormalizedScale(currentPageWH[0]);
                } else {
                    left = this.view.getOfdViewCore().getPageOffset(this.currentPage) + this.view.getOfdViewCore().getPageAnnotScale(this.currentPage, true);
                    top = this.view.getOfdViewCore().getPageAnnotScale(this.currentPage, false);
                    bottom = top + this.view.getOfdViewCore().getNormalizedScale(currentPageWH[1]);
                    right = left + this.view.getOfdViewCore().getNormalizedScale(currentPageWH[0]);
                }

                int penMode = getPenMode();
                // Brush diameter in view pixels.
                float canvasWidth = getScaledWidth(this.currentPage) * this.view.getDefinition();
                RectF realPageRect = this.penWriteView.getPageRect(this.currentPage);
                // 笔触超出页面可见区域（按笔刷半径内缩）时，将可书写范围限制在可见区域内
                if (realPageRect != null) {
                    float radius = canvasWidth / 2;
                    RectF borderRect = new RectF(
                            realPageRect.left + radius,
                            realPageRect.top + radius,
                            realPageRect.right - radius,
                            realPageRect.bottom - radius
                    );
                    // Near the edge of the visible page rect, within one radius of it, the box is
                    // narrowed to that rect, moved into the same offset-free space as touchX and
                    // touchY.
                    if(!borderRect.contains(event.getX(), event.getY())) {
                        realPageRect.offset(-this.penWriteView.getCurrentXOffset(), -this.penWriteView.getCurrentYOffset());
                        if (left < realPageRect.left) left = realPageRect.left;
                        if (top < realPageRect.top) top = realPageRect.top;
                        if (right > realPageRect.right) right = realPageRect.right;
                        if (bottom > realPageRect.bottom) bottom = realPageRect.bottom;
                    }
                }

                // 父布局提供限定区域时，可书写范围取其与页面范围的交集
                if (this.view.getParent() != null && this.view.getParent() instanceof ParentLayout) {
                    // The parent's selectionRect, moved into the same space, is intersected with
                    // the box; a null intersection leaves the box as it was.
                    RectF currentRect = ((ParentLayout) this.view.getParent()).selectionRect;
                    if (currentRect != null) {
                        RectF offsetRect = new RectF(currentRect);
                        offsetRect.offset(-this.penWriteView.getCurrentXOffset(), -this.penWriteView.getCurrentYOffset());
                        RectF realCliRect = OfdUtils.clipRectF(offsetRect, new RectF(left, top, right, bottom));
                        if (realCliRect != null) {
                            left = realCliRect.left;
                            top = realCliRect.top;
                            right = realCliRect.right;
                            bottom = realCliRect.bottom;
                        }
                    }
                }
                // 以笔迹中心为基准，超出可书写区域（减去半径）的坐标修正到范围内
                float radius = canvasWidth / 2; // 半径
                // Keeps the brush centre at least one radius inside the box. With right 500,
                // radius 3 and touchX 499, ignoreX becomes 497 plus the x offset; a point in the
                // middle is unchanged.
                if (touchX >= (right - radius)) ignoreX = (right - radius) + this.penWriteView.getCurrentXOffset();
                else if (touchX <= (left + radius)) ignoreX = (left + radius) + this.penWriteView.getCurrentXOffset();
                if (touchY <= (top + radius)) ignoreY = (top + radius) + this.penWriteView.getCurrentYOffset();
                else if (touchY >= (bottom - radius)) ignoreY = (bottom - radius) + this.penWriteView.getCurrentYOffset();
                cloneEvent.setLocation(ignoreX, ignoreY);

                // 找到了最后点击的页码
                float[] pos = this.view.toPagePoint(ignoreX, ignoreY);
                // Leaving the page, or touching no page, ends the stroke: a plain move sets
                // pendingMove and lifts the pen with the clamped copy, while an up move just
                // returns.
                if (pos == null || this.currentPage == -1 || this.currentPage != (int) pos[2]) {
                    if (!isUp) {
                        this.pendingMove = true;
                        onPenUp(cloneEvent);
                    }
                    return;
                }

                // 因为上一个move将标识位置为true，执行文件的up操作，而当前的操作为移动又需要继续绘制，所以此时采用跟down一样的操作
                if (this.pendingMove) {
                    onPenDown(cloneEvent);
                    this.pendingMove = false;
                    return;
                }

                float width = getPenWidth();
                float widthScale = this.view.getPageZoom(this.currentPage);
                // Same settings as in onPenDown, with action 2 for the final up and 1 otherwise.
                this.penArith.penEvent(pos[0], pos[1],
                        width, isUp ? 2 : 1, getTextureIndex(penMode),
                        isTiltEnabled(penMode), getVelocityFactor(penMode), pressure,
                        isVelocityEnabled(penMode), getOvalRatio(penMode),
                        getPressureScale(penMode), getAlphaScale(penMode),
                        isPressureEnabled(penMode), widthScale / this.view.getZoom());
                this.penWriteView.invalidateSafely();
                return;
            }

            // Not drawing yet, because a down missed the page or leaving a page ended the stroke:
            // a plain move onto a page starts one.
            if (!isUp) {
                float[] pos = this.view.toPagePoint(touchX, touchY);
                if (pos != null) {
                    this.currentPage = (int) pos[2];
                    if (this.currentPage != -1) {
                        onPenDown(event);
                    }
                }
            }
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        // getAction() is compared directly, so only plain down, up and move reach the pen; cancel
        // and every other action are ignored. On down, an annotation being edited is closed first.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (this.view.getOfdViewCore().isAnnotationEditing()) {
                    this.view.getOfdViewCore().closeAnnotationModel();
                }
                onPenDown(event);
                break;

            case MotionEvent.ACTION_UP:
                onPenUp(event);
                break;

            case MotionEvent.ACTION_MOVE:
                onPenMove(event, false);
                break;
        }
    }

    @Override
    public void addStroke(int page, float x, float y, OFDRectF strokeRect, OFDRectF pageRect,
                          boolean fitted, long strokeTime, boolean filled) {
        // Work is queued only on a render task created by setExecutor; before that the call does
        // nothing.
        if (this.renderTask != null) {
            this.renderTask.addTask(page, x, y, strokeRect, pageRect, fitted, strokeTime, filled);
        }
    }
}
