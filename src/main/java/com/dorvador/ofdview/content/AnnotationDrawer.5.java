package com.dorvador.ofdview.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.PathUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Draws annotation shapes, text highlights, operate handles and measurement labels on a canvas,
// and saves annotation changes.
public class AnnotationDrawer {

    private static final String DEFAULT_STROKE_COLOR = "#C9E9EC";
    /**
     * The number of null slots listOperationPoints is padded with before stretch handles are
     * drawn.
     */
    private static final int MAX_STRETCH_HANDLES = 26;
    private static final int MAX_RESIZE_HANDLES = 11;

    private OFDViewCore viewCore;
    private Paint textPaint;
    private Paint annotPaint;
    private float handleRadius;
    private float handleInnerRadius;
    private float handleSize;
    private Rect iconSrcRect;
    private Bitmap centerIcon;
    private float pointRadius;
    private Bitmap deleteBitmap;
    private Bitmap bottomRightPointBitmap;
    private Bitmap annotationRotateIcon;
    private Path circlePath;
    private Rect bitmapSrcRect;
    private float handleStrokeWidth;
    private float hairlinePx;

    /**
     * 在每个text的中间画线，mode 为 20 时在最后一个text处画箭头
     * */
    private void drawTextUnderline2(Canvas canvas, AnnotationModel annot) {
        // Index 0 of the prepared array is the paint and index 2 is the page number.
        Object[] paintN = OfdUtils.preparePaintForModel(viewCore, annotPaint, annot);
        Paint paint = (Paint) paintN[0];
        int page = (int) paintN[2];

        List<OFDText> ofdTexts = annot.getOfdTexts();
        if (ofdTexts != null) {
            Path path = new Path();
            PageWH pageWH = viewCore.getPageInfoMap().get(page);
            // A page without info is treated as unrotated.
            int pageRotation = pageWH!=null ? pageWH.getRotate() : 0;
            for (int i = 0; i < ofdTexts.size(); i++) {
                OFDText ofdText = ofdTexts.get(i);
                OFDRectF textBoundary = new OFDRectF(ofdText.getBoundary());

                float x1, y1;
                float x2, y2;
                // A negative rotation is shifted once by 360, so -90 becomes 270. A value below
                // -360 stays negative after % 360, matches no case and keeps the horizontal line.
                if(pageRotation < 0){
                    pageRotation = pageRotation + 360;
                }
                // The default is a horizontal line through the vertical centre. It is used for 0,
                // 180 and any unmatched rotation; only 90 and 270 switch to a vertical line
                // through the horizontal centre.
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
                    // The arrow is built in page units. The stem runs 1.75 inside the right edge
                    // from top down to bottom, where the tip sits. The two wings go to (arrowX ±
                    // 1.5, bottom + 1.25), so the head opens downward below the text.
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
            // The path is built in page units and mapped to screen once, after all texts are
            // added.
            Matrix pageMatrix = viewCore.getPageMatrix(page);
            path.transform(pageMatrix);
            canvas.drawPath(path, paint);
        }
    }

    private OFDAnnotation createAnnotation(AnnotationModel annot, int[] pageOfTarget) {
        return buildAnnotation(annot, true, pageOfTarget);
    }

    private void drawSearchHighlights(Canvas canvas, boolean isSelectedResult, List<OFDRectF> rects, int pageIndex, Paint paint) {
        for (int rectIdx = 0; rectIdx < rects.size(); rectIdx++) {
            OFDRectF rectFF = rects.get(rectIdx);
            Path path = new Path();
            RectF textpageRectF = OfdUtils.toRectF(rectFF);
            RectF pageRectF = OfdUtils.toPageRect(textpageRectF, viewCore, pageIndex);
            // In handwriting mode the rect is shifted by the content box origin so it is relative
            // to the content area.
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
            if (isSelectedResult) {
                int argb = viewCore.getSearchSelectColor();
                // On API 28 and later the full selection colour is drawn with DARKEN. Below that
                // the colour's alpha is forced to 127, about half, and the xfermode is left as the
                // paint already had it.
                if (Build.VERSION.SDK_INT >= 28) {
                    paint.setColor(argb);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                } else {
                    paint.setColor(Color.argb(127, Color.red(argb), Color.green(argb), Color.blue(argb)));
                }
            } else {
                paint.setColor(viewCore.getSearchNormalColor());
                // The ADD xfermode stays on the caller's paint after this method returns.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            }
            canvas.drawPath(path, paint);
        }
    }

    private OFDRectF getTextsBounds(List<OFDText> ofdTexts, int pageIndex) {
        RectF rectF = OfdUtils.unionTextBounds(ofdTexts);
        Path path = new Path();
        path.addRect(rectF, Path.Direction.CW);
        Matrix pageMatrix = viewCore.getPageMatrix(pageIndex);
        path.transform(pageMatrix);
        RectF rectF2 = new RectF();
        // computeBounds gives the axis-aligned box of the transformed rect, so on a rotated page
        // it encloses the rotated text area.
        path.computeBounds(rectF2, true);
        return new OFDRectF(rectF2);
    }

    private void drawResizeHandles(Canvas canvas, AnnotationModel annot, Matrix rectMatrix) {
        float[] pageWHs = viewCore.getMapPagesWH().get(annot.getPage());
        // Without size entries for the page nothing is drawn and the handle list keeps its
        // previous contents.
        if (viewCore.getMapOptimalPagesWH().get(annot.getPage()) == null || pageWHs == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setStrokeWidth(getBoxStrokeWidth()/2);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        List<RectF> listOperationPoints = viewCore.getAnnotationModel().getListOperationPoints();
        // The list is refilled with MAX_RESIZE_HANDLES null slots on every draw.
        listOperationPoints.clear();
        float scale = viewCore.getPageScale2(annot.getPage());
        int color ;
        for (int i = 0;i<MAX_RESIZE_HANDLES;i++){
            listOperationPoints.add(null);
        }
        List<PointF> operatePoints = annot.getOperatePoints();
        if(operatePoints != null && operatePoints.size()>0){
            for (int i = 0;i<operatePoints.size();i++){
                // Operate points 2 and 5 are drawn yellow and all others in the default stroke
                // colour.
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
        // For these text-based modes the boundary is rebuilt from the text rects and written back
        // to the annotation. Every other mode returns the stored boundary unchanged.
        if ((mode >= 1 && mode <= 4) || mode == 48 || mode == 46 || mode == 47 || mode == 17 || mode == 18 || mode == 20 || mode == 21 || mode == 40) {
            List<OFDText> ofdTexts = annot.getOfdTexts();
            // No texts returns null and leaves the stored boundary as it was.
            if (ofdTexts == null || ofdTexts.size() <= 0) {
                return null;
            }
            RectF region = new RectF();
            Path path = null;
            for (int i = 0; i < ofdTexts.size(); i++) {
                OFDText ofdText = ofdTexts.get(i);
                // Null text rects are skipped; if all are null the path stays null and the stored
                // boundary is returned.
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
                path.computeBounds(region, true);
                //增加偏移
                region.left -= 0.5f;
                region.top -= 0.5f;
                region.right += 0.5f;
                region.bottom += 0.5f;

                // Modes 4 and 21 add 2 page units on the side that depends on rotation, e.g. 90
                // moves left out by 2. Rotation is not normalised here, so negative values add
                // nothing. Other text modes grow the bottom by half the annotation width, e.g.
                // width 3 adds 1.5.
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
                // Side effect: the computed rect replaces the annotation's boundary.
                annot.setBoundary(ofdRectF);
                return ofdRectF;
            }
        }
        return annot.getBoundary();
    }

    private void drawTextRoundRects(Canvas canvas, AnnotationModel annot) {
        Object[] paintN = OfdUtils.preparePaintForModel(viewCore, annotPaint, annot);
        Paint paint = (Paint) paintN[0];
        int page = (int) paintN[2];

        List<OFDText> ofdTexts = annot.getOfdTexts();
        if (ofdTexts != null) {
            Path path = new Path();
            for (int i = 0; i < ofdTexts.size(); i++) {
                OFDText ofdText = ofdTexts.get(i);
                if (ofdText.getBoundary() != null) {
                    RectF rectTextPage = OfdUtils.toRectF(ofdText.getBoundary());
                    // Each text rect is inflated by 0.5 page units per side and rounded with a 0.5
                    // radius before mapping to screen.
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

    private boolean isVisible(OFDRectF boundaryScreen) {
        float mCurrentXOffset = viewCore.getCurrentXOffset();
        float mCurrentYOffset = viewCore.getCurrentYOffset();

        float pagesTotalHeight = viewCore.getPageTextHeight(viewCore.getPageCount());
        float lastPageHeight = viewCore.getContentRect().height();

        // When all pages together are shorter than the content rect, only horizontal overlap is
        // tested.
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
        // Measurement lines are drawn only for annotations whose isNoSave() is true.
        if(!annot.isNoSave()){
            return;
        }
        List<PointF> operatePoints = annot.getOperatePoints();
        if (operatePoints != null && operatePoints.size() > 0) {
            Path path = null;
            for (int i = 0; i < operatePoints.size(); i++) {
                PointF point = operatePoints.get(i);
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
            Object[] paintN = OfdUtils.preparePaintForModel(viewCore, annotPaint, annot);
            Paint paint = (Paint) paintN[0];

            // Mode 57 closes the polygon and draws it at alpha 100 of 255. Alpha is reset to 255
            // afterwards for the vertex dots.
            if(annot.getMode()==57){
                if(path!=null){
                    path.close();
                }
                paint.setAlpha(100);
            }
            canvas.drawPath(path,paint);
            paint.setAlpha(255);

            // NaN marks that no point has mapped yet; the label is anchored at the last point that
            // did.
            float lastX = Float.NaN,lastY = Float.NaN;
            for (int i = 0; i < operatePoints.size(); i++) {
                PointF point = operatePoints.get(i);
                float[] floats = viewCore.getPageCoordinates(annot.getPage(), point.x, point.y);
                if (floats != null) {
                    // Each vertex is a filled dot of pointRadius in the annotation colour, then a
                    // white dot of handleRadius. The paint is left in STROKE style.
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
                // Mode 56 divides the distance by 1000 to label kilometres, e.g. 1234.5 gives
                // "1.2345公里"; zero draws no label. Mode 57 divides the area by 1,000,000, e.g.
                // 2,500,000 gives "2.5000平方公里". String.format uses the default locale, so the
                // decimal separator can vary.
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
                float textWidth = textPaint.measureText(text);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // fontMetrics.top is negative, so baseline is the distance from the box top and
                // textHeight equals bottom - top. The box sits two text heights above the last
                // point.
                float baseline = 0 - fontMetrics.top;
                float textHeight = fontMetrics.bottom + baseline - 0;
                float textTopY = lastY - textHeight * 2;

                textPaint.setStyle(Paint.Style.FILL);
                // The box is padded by distanceXHeight on each side. A rect one borderWidth larger
                // is filled blue first, leaving a blue outline around the white box.
                RectF rectF = new RectF(lastX - textWidth / 2 - distanceXHeight, textTopY, lastX + textWidth / 2 + distanceXHeight, textTopY + textHeight);
                RectF rectF2 = new RectF(rectF.left - borderWidth, rectF.top - borderWidth, rectF.right + borderWidth, rectF.bottom + borderWidth);
                textPaint.setColor(Color.BLUE);
                canvas.drawRoundRect(rectF2, 2, 2, textPaint);

                textPaint.setColor(Color.WHITE);
                canvas.drawRoundRect(rectF, 2, 2, textPaint);

                // textPaint is left with FILL style and black colour.
                textPaint.setColor(Color.BLACK);
                canvas.drawText(text, lastX - textWidth/2, textTopY + baseline, textPaint);
            }
        }
    }

    private void drawPointIcon(Canvas canvas,AnnotationModel annot){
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
            // The icon is handleSize square, centred horizontally with its bottom edge on the
            // first operate point, so it sits above the point.
            RectF dst = new RectF(floats[0]-handleSize/2,floats[1]-handleSize,floats[0]+handleSize/2,floats[1]);
            canvas.drawBitmap(centerIcon,iconSrcRect,dst,null);
        }
    }

    private void saveAnnotation(AnnotationModel annot,OFDAnnotation annotation,boolean signParent,boolean onMove){
        //保存的时候同步到底层渲染层
        int page = annot.getPage();
        // Id 0 means the annotation is not in the document yet. The returned id is stored and the
        // modify flag cleared, so the next save takes the modify branch.
        if(annot.getId() == 0){
            long id;
            // With isNoRecovery() the document is called directly and the boundary redraw is done
            // here only for a sign parent. Otherwise viewCore receives signParent itself.
            if(annot.isNoRecovery()){
                id = viewCore.getDocument().addAnnotation(page,annotation);
                if(signParent){
                    viewCore.drawRect(annotation.getBoundary(),page,true,null);
                }
            }else {
                id = viewCore.addAnnotation5(page,annotation,signParent,null);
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
                    OFDAnnotation signAnnotation = buildAnnotation(signChild, false, null);
                    // A child that cannot be built stops the whole save, so later children and the
                    // parent update are not written.
                    if(signAnnotation == null){
                        return;
                    }
                    //修改盖章的appearance
                    List<GraphicUnit> appearance = signChild.getAppearance();
                    // A child without appearance units is skipped and not saved.
                    if(appearance == null || appearance.size() == 0){
                        continue;
                    }
                    // The union of all unit boundaries becomes the child's boundary. Each unit is
                    // then shifted to be relative to the union's top-left, e.g. union origin
                    // (10,20) moves a unit at (15,25) to (5,5). The child's appearance list is
                    // changed in place.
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
                    // Id 0 means the child is not in the document yet, so it is added; otherwise
                    // it is modified. Every non-zero id goes both into the comma-separated string
                    // and onto the parent's signsid list.
                    long id = signAnnotation.getId();
                    if(id == 0){
                        if(annot.isNoRecovery()){
                            id = viewCore.getDocument().addAnnotation(page, signAnnotation);
                        }else {
                            id = viewCore.addAnnotation5(page,signAnnotation,false,null);
                        }
                    }else {
                        if(annot.isNoRecovery()){
                            viewCore.getDocument().modifyAnnotation(page,signAnnotation);
                        }else {
                            viewCore.modifyAnnotation2(page,signAnnotation,false,null);
                        }
                    }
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
                    // On first promotion to multisign the parent gets multisign=1, its own
                    // fragments as FormatText, and a plain rectangle appearance over its boundary.
                    if(OfdUtils.getInt(pas,"multisign") == 0){
                        pas.put("multisign","1");
                        pas.put("FormatText",OfdUtils.fragmentsToXml(annot.getFragments()));
                        ArrayList<GraphicUnit> graphicUnits = new ArrayList<>();
                        PathUtils.addRectAppearance(annotation1.getBoundary(),graphicUnits);
                        annotation1.setAppearance(graphicUnits);
                    }
                    // This write goes straight to the document whatever isNoRecovery() returns.
                    viewCore.getDocument().modifyAnnotation(page,annotation1);
                }
                if(signParent){
                    viewCore.drawRect(annotation.getBoundary(),page,true,null);
                }

            }else {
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

    private void drawTextHighlights(Canvas canvas, AnnotationModel annot) {
        Object[] paintN = OfdUtils.preparePaintForModel(viewCore, annotPaint, annot);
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
        // In operate UI modes 2 and 3 the real boundary is preferred when set. Otherwise a copy of
        // the boundary is used so the stored one is not changed.
        if (operateUIMode == 2 || operateUIMode == 3) {
            realBoundary = annot.getRealBoundary();
        }
        if(realBoundary == null){
            realBoundary = new OFDRectF(boundary);
        }
        Path path = new Path();
        // The rect is mapped to screen space, and its axis-aligned bounds become the destination
        // the whole bitmap is stretched into.
        path.addRect(realBoundary.left,realBoundary.top,realBoundary.right,realBoundary.bottom,Path.Direction.CCW);
        path.transform(viewCore.getPageMatrix(annot.getPage()));
        RectF rectF = new RectF();
        path.computeBounds(rectF,true);
        Rect src = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());

        canvas.save();
        // Theta is in radians and the rotation centre is in canvas space. save/restore keeps the
        // rotation from reaching later drawing.
        canvas.rotate((float) Math.toDegrees(annot.getTheta()),annot.getRotateCenterX(),annot.getRotateCenterY());

        Paint paint = viewCore.getImageAnnotPaint();
        // Only the alpha of the annotation colour is used; the shared image paint keeps this alpha
        // afterwards.
        paint.setAlpha(Color.alpha(annot.getColor()));

        bitmap = OfdUtils.flipBitmap(bitmap,annot.isHorizontalRotate(),annot.isVerticalRotate());
        canvas.drawBitmap(bitmap,src,rectF,paint);
        canvas.restore();
    }

    private void drawStretchHandles(Canvas canvas, AnnotationModel annot, Matrix rectMatrix) {
        float[] pageWH = viewCore.getMapPagesWH().get(annot.getPage());
        float[] optimalPageWH = viewCore.getMapOptimalPagesWH().get(annot.getPage());

        if (optimalPageWH == null || pageWH == null) {
            return;
        }
        // Handle scale here is the normalised optimal page width over the page width, unlike
        // drawResizeHandles, which uses getPageScale2.
        float widthRatio = viewCore.getNormalizedScale(optimalPageWH[0]) / pageWH[0];

        Paint paint = new Paint();
        paint.setStrokeWidth(getBoxStrokeWidth()/2);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        List<RectF> listOperationPoints = viewCore.getAnnotationModel().getListOperationPoints();
        // The handle list is cleared and padded with MAX_STRETCH_HANDLES nulls on every draw; an
        // early return above leaves the previous entries.
        listOperationPoints.clear();
        float scale = widthRatio;
        int color ;
        for (int i = 0;i<MAX_STRETCH_HANDLES;i++){
            listOperationPoints.add(null);
        }
        List<PointF> operatePoints = annot.getOperatePoints();
        if(operatePoints != null && operatePoints.size()>0){
            // The first three operate points get no handle. Point 3 is drawn yellow and the rest
            // in the default stroke colour.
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
                List<AnnotationModel> stetchAnnotationList = viewCore.getStetchAnnotationList();
                OFDRectF noteBoundary = annot.getNoteBoundary();
                // An entry with the same id in the stretch list overrides the annotation's own
                // note boundary.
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
                    // Of this 3x3 grid only cells with i and j both 0 or 2 are drawn, so handles
                    // land on the four corners of the note boundary and never on edge midpoints or
                    // the centre.
                    for (int i = 0;i<3;i++){
                        for (int j = 0;j<3;j++){
                            float x = rectF.left+j*rectF.width()/2;
                            float y = rectF.top+i*rectF.height()/2;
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

}
