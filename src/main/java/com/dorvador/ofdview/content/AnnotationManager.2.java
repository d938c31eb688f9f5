package com.dorvador.ofdview.content;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvador.api.model.OFDAction;
import com.dorvador.api.model.OFDActionGoto;
import com.dorvador.api.model.OFDActionMovie;
import com.dorvador.api.model.OFDActionSound;
import com.dorvador.api.model.OFDActionURI;
import com.dorvador.api.model.OFDDest;
import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.ResIds;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.PathUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

class AnnotationManager {

    private static final String TAG = "AnnotationManager";

    private float lastX;
    private float offsetX;
    private float offsetY;
    private float downY = Float.NaN;
    // Movement left over when a drag is clamped at the bounds
    private float downY2;
    private float downX2;
    public boolean dragging;

    private OFDViewCore viewCore;

    private PointF clampPoint(int page, float x, float y) {
        PageWH pageWH = viewCore.getPageInfoMap().get(page);

        if (pageWH == null) {
            return null;
        }

        PointF pointF = new PointF();

        float left = 0;
        float top = 0;
        float right = pageWH.getWidth();
        float bottom = pageWH.getHeight();

        if (viewCore.isHandWriteEnabled()) {
            RectF contentBox = pageWH.getContentBox();
            if (contentBox == null) {
                return null;
            }

            left = contentBox.left;
            top = contentBox.top;
            right = contentBox.right;
            bottom = contentBox.bottom;
        }

        if (x < left) {
            x = left;
        }
        if (x > right) {
            x = right;
        }
        if (y < top) {
            y = top;
        }
        if (y > bottom) {
            y = bottom;
        }

        pointF.x = x;
        pointF.y = y;

        return pointF;
    }

    private OFDRectF layoutTextAnnotation(AnnotationModel annotationModel) {
        int annotMode = annotationModel.getMode();

        List<OFDText> ofdTexts = annotationModel.getOfdTexts();
        if (ofdTexts != null && ofdTexts.size() > 0) {
            OFDRectF ofdRectF = null;

            OFDText ofdText = null;
            float width = 0;
            for (int i = 0; i < ofdTexts.size(); i++) {
                if (ofdTexts.get(i).getBoundary().width() > width) {
                    width = ofdTexts.get(i).getBoundary().width();
                    ofdText = ofdTexts.get(i);
                }
            }

            if (ofdText == null) {
                return null;
            }

            ofdRectF = ofdText.getBoundary();
            if (ofdRectF == null) {
                return null;
            }
            float offset = annotationModel.getWidth() / 2.0f;

            ofdRectF.left = ofdRectF.left - 0.5f - offset;
            ofdRectF.top = ofdRectF.top - 0.5f - offset;
            ofdRectF.right = ofdRectF.right + 0.5f + offset;
            ofdRectF.bottom = ofdRectF.bottom + 0.5f + offset;

            annotationModel.setBoundary(ofdRectF);

            float middleRightY = Float.NaN;
            float thirdLeftX = Float.NaN;
            float thirdRightX = Float.NaN;

            int size = ofdText.getText().trim().length();
            if (annotMode == 46) {
                if (size <= 1) {
                    return null;
                }
                float x = ofdRectF.centerX();
                float y = ofdRectF.centerY();
                middleRightY = y;
                List<OFDText> list = viewCore.getDocumentTextInfo2(annotationModel.getPage(), new OFDRectF(x, y, x, y), 1);
                if (list != null && list.size() > 0) {
                    thirdLeftX = list.get(0).getBoundary().left - offset;
                } else {
                    thirdLeftX = x;
                }
            } else if (annotMode == 47) {
                List<OFDText> list = null;
                if (size <= 2) {
                    return null;
                } else if (size == 3) {
                    float x = ofdRectF.left + ofdRectF.width() / 2;
                    float y = ofdRectF.centerY();
                    list = viewCore.getDocumentTextInfo2(annotationModel.getPage(), new OFDRectF(x, y, x, y), 1);
                    if (list != null && list.size() > 0) {
                        thirdLeftX = list.get(0).getBoundary().left - offset;
                        thirdRightX = list.get(0).getBoundary().right + offset;
                        middleRightY = y;
                    } else {
                        thirdLeftX = Float.NaN;
                        thirdRightX = Float.NaN;
                    }
                }

                if (Float.isNaN(thirdRightX) && (list == null || list.size() == 0)) {
                    float x1 = ofdRectF.left + ofdRectF.width() / 3;
                    float x2 = ofdRectF.left + ofdRectF.width() / 3 * 2;
                    float y = ofdRectF.centerY();
                    middleRightY = y;

                    List<OFDText> left = viewCore.getDocumentTextInfo2(annotationModel.getPage(), new OFDRectF(x1, y, x1, y), 1);
                    if (left.size() > 0) {
                        thirdLeftX = left.get(0).getBoundary().left - offset;
                    } else {
                        thirdLeftX = x1;
                    }

                    List<OFDText> right = viewCore.getDocumentTextInfo2(annotationModel.getPage(), new OFDRectF(x2, y, x2, y), 1);
                    if (right.size() > 0) {
                        thirdRightX = right.get(0).getBoundary().right + offset;
                    } else {
                        thirdRightX = x2;
                    }
                }
            }

            if ((annotMode == 46) && (Float.isNaN(thirdLeftX) || Float.isNaN(middleRightY))) {
                return null;
            } else if ((annotMode == 47) && (Float.isNaN(thirdLeftX) || Float.isNaN(middleRightY) || Float.isNaN(thirdRightX))) {
                return null;
            }

            String pathStr = OfdUtils.boxPathString(annotMode, ofdRectF, thirdLeftX, thirdRightX, middleRightY);
            String[] pathPoints = pathStr.split(" ");
            if (pathPoints != null && pathPoints.length > 0) {
                List<PointF> operatePoints = annotationModel.getOperatePoints();
                for (int i = 0; i < pathPoints.length; i+=2) {
                    PointF pointF = new PointF(Float.parseFloat(pathPoints[i]), Float.parseFloat(pathPoints[i+1]));
                    operatePoints.add(pointF);
                }
            }

            return ofdRectF;
        }

        return annotationModel.getBoundary();
    }

    private int getPageAt(float x, float y) {
        return viewCore.getPageIndexAt(x, y, false);
    }

    private OFDRectF layoutNoteAnnotation(AnnotationModel annotationModel, MotionEvent ev) {
        int annotMode = annotationModel.getMode();

        List<OFDText> ofdTexts = annotationModel.getOfdTexts();
        if (ofdTexts != null && ofdTexts.size() > 0) {

            OFDRectF ofdRectF = null;

            String text = ofdTexts.get(0).getText();
            if (text.trim().length() < 1) {
                return null;
            }

            float offset = annotationModel.getWidth() / 2.0f;

            if (annotMode == 48) {
                ofdRectF = new OFDRectF(ofdTexts.get(0).getBoundary());
                ofdRectF.left = ofdRectF.left - 0.5f - offset;
                ofdRectF.top = ofdRectF.top - 0.5f  - offset;
                ofdRectF.right = ofdRectF.right + 0.5f + offset;
                ofdRectF.bottom = ofdRectF.bottom + 0.5f + offset;
            } else if (annotMode == 49) {
                float[] posA = viewCore.getPageAt(ev.getX(), ev.getY());
                if (posA == null) {
                    return null;
                }

                // 跨页不处理
                if (posA[2] != annotationModel.getPage()) {
                    return null;
                }

                PointF point = clampPoint(annotationModel.getPage(), posA[0], posA[1]);
                OFDText ofdText = ofdTexts.get(ofdTexts.size() - 1);

                if (Math.abs(point.x - ofdText.getBoundary().left) < Math.abs(point.x - ofdText.getBoundary().right)) { // 智能划线
                    ofdRectF = new OFDRectF(ofdText.getBoundary().left - (3.5f / 2f),
                            ofdText.getBoundary().top,
                            ofdText.getBoundary().left + (3.5f / 2f),
                            ofdText.getBoundary().bottom + (3.5f / 2f));
                } else {
                    ofdRectF = new OFDRectF(ofdText.getBoundary().right - (3.5f / 2f),
                            ofdText.getBoundary().top,
                            ofdText.getBoundary().right + (3.5f / 2f),
                            ofdText.getBoundary().bottom + (3.5f / 2f));
                }
            }

            if (ofdRectF == null) {
                return null;
            }

            float[] pageBounds = viewCore.getPageBounds(annotationModel.getPage());
            if (pageBounds == null) {
                return null;
            }

            float boundaryLeft = 0;
            OFDRectF rectF = new OFDRectF(0, ofdRectF.top, pageBounds[0], ofdRectF.bottom);
            List<OFDText> list = viewCore.getDocumentTextInfo2(viewCore.getCurrentPage(), rectF, 1);
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    OFDText s = list.get(i);
                    OFDRectF box = s.getBoundary();
                    if (i == 0) {
                        boundaryLeft = box.right;
                    } else {
                        boundaryLeft = Math.max(box.right, boundaryLeft);
                    }
                }
            } else {
                return null;
            }

            float boundaryLeftOffset = 5;
            boundaryLeft += boundaryLeftOffset;

            float boundaryTopOffset = 5;

            String pathStr = OfdUtils.buildCalloutPath(annotMode, new OFDRectF(ofdRectF), annotationModel);
            String[] pathPoints = pathStr.split(" ");
            if (pathPoints != null && pathPoints.length > 0) {
                List<PointF> operatePoints = annotationModel.getOperatePoints();
                operatePoints.clear();
                for (int i = 0; i < pathPoints.length; i+=2) {
                    PointF pointF = new PointF(Float.parseFloat(pathPoints[i]), Float.parseFloat(pathPoints[i+1]));
                    operatePoints.add(pointF);
                }
            }

            float boundaryRight = boundaryLeft + (pageBounds[0] - boundaryLeft - offset / 2);
            float boundaryTop = ofdRectF.top - boundaryTopOffset;
            float boundaryBottom = ofdRectF.top + boundaryTopOffset;

            annotationModel.setNoteBoundary(new OFDRectF(boundaryLeft,
                    boundaryTop,
                    boundaryRight,
                    boundaryBottom));

            switch (annotMode) {
                case 48:
                    ofdRectF.right += 5;
                    break;
                case 49:
                    ofdRectF.right = Math.max(ofdRectF.centerX() + 5, ofdRectF.right);
                    break;
            }

            annotationModel.setBoundary(ofdRectF);

            return ofdRectF;
        }

        return annotationModel.getBoundary();
    }

    private View createOperationView(AnnotationModel annotationModel) {
        View annotationView = viewCore.getAnnotationView(annotationModel);
        if (annotationView != null) {
            return annotationView;
        }
        annotationView = LayoutInflater.from(viewCore.getContext()).inflate(ResIds.Layout.dorvador_operation_select, null);

        try {
            TextView delete = (TextView) annotationView.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "delete"));
            TextView copy = (TextView) annotationView.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "copy"));
            TextView share = (TextView) annotationView.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "share"));
            TextView highlight = (TextView) annotationView.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "highlight"));
            TextView underline = (TextView) annotationView.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "underline"));
            TextView lineThrough = (TextView) annotationView.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "lineThrough"));
            TextView remark = (TextView) annotationView.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "remark"));

            View.OnClickListener o = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() == OfdUtils.getResourceIdByName(viewCore.getContext(), "delete")) {
                        viewCore.closeAnnotationModel();
                    }
                }
            };

            delete.setOnClickListener(o);
            copy.setOnClickListener(o);
            share.setOnClickListener(o);
            highlight.setOnClickListener(o);
            underline.setOnClickListener(o);
            lineThrough.setOnClickListener(o);
            remark.setOnClickListener(o);

            delete.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return annotationView;
    }

    private void saveScrollOffset() {
        try {
            offsetX = -viewCore.getCurrentXOffset();
            offsetY = -viewCore.getCurrentYOffset();
        } catch (Exception e) {
        }
    }

    private boolean hitTestLine(float startX, float startY, float endX, float endY, PointF pp) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);

        PathMeasure pm = new PathMeasure(path, false);

        float length = pm.getLength();
        float[] pos = new float[2];
        float[] tan = new float[2];
        pm.getPosTan(length, pos, tan);

        double arc = Math.atan2(tan[1], tan[0]);
        float offset = 10;
        float offsetX = (float) (Math.sin(arc) * offset);
        float offsetY = (float) (Math.cos(arc) * offset);

        Path path2 = new Path();
        path2.moveTo(startX + offsetX, startY - offsetY);
        path2.lineTo(startX - offsetX, startY + offsetY);
        path2.lineTo(endX - offsetX, endY + offsetY);
        path2.lineTo(endX + offsetX, endY - offsetY);
        path2.close();

        RectF rectF = new RectF();
        path2.computeBounds(rectF, true);
        Region region = new Region();
        region.setPath(path2, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

        return region.contains((int) pp.x, (int) pp.y);
    }

    private boolean handleAction(OFDAction action) {
        if (action != null) {
            if (!viewCore.dispatchAction(action)) {
                if (action instanceof OFDActionGoto) {
                    OFDDest dest = ((OFDActionGoto) action).getDest();
                    if (dest != null) {
                        viewCore.gotoDestination(dest, true, false, null);
                        return true;
                    } else {
                        return false;
                    }
                } else if (action instanceof OFDActionURI) {
                    OFDActionURI actionURI = ((OFDActionURI) action);
                    String base = actionURI.getBase();
                    String uri = actionURI.getURI();

                    Intent intent;
                    Uri uri2;
                    if (!TextUtils.isEmpty(base)) {
                        uri2 = Uri.parse(base + "/" + uri);
                    } else {
                        uri2 = Uri.parse(uri);
                    }

                    intent = new Intent("android.intent.action.VIEW", uri2);
                    viewCore.getContext().startActivity(intent);
                    return true;
                } else if (action instanceof OFDActionSound) {

                } else if (action instanceof OFDActionMovie) {

                }
            }

            return true;
        }

        return false;
    }

    private boolean selectAnnotation(PointF mPressOFDPoint, List<OFDAnnotation> annotations, int page, boolean isLongPress) {
        try {
            List<OFDAnnotation> multisigns = new ArrayList<>();
            for (int i = 0; i < annotations.size(); i++) {
                OFDAnnotation annotation = annotations.get(i);
                String type = annotation.getType();
                String subtype = annotation.getSubtype();

                if ("Stamp".equals(type) && "FreeText".equals(subtype)) {

                    HashMap<String, String> params = annotation.getParameters();

                    if (params != null && OfdUtils.getInt(params, "multisign") == 1) {
                        String signsid = OfdUtils.getParam(params, "signsid");
                        if (!TextUtils.isEmpty(signsid)) {
                            String[] split = signsid.split(",");
                            if (split != null && split.length > 0) {
                                for (int j = 0; j < split.length; j++) {
                                    int signid = Integer.parseInt(split[j]);
                                    for (int k = 0; k < annotations.size(); k++) {
                                        if (annotations.get(k).getId() == signid) {
                                            multisigns.add(annotations.get(k));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            annotations.removeAll(multisigns);

            List<AnnotationModel> list = new ArrayList<>();
            for (int i = 0; i < annotations.size(); i++) {
                OFDAnnotation annotation = annotations.get(i);

                if ("Link".equals(annotation.getType())) {
                    OFDRectF rectF = annotation.getBoundary();
                    if (rectF != null) {
                        if (rectF.contains(mPressOFDPoint.x, mPressOFDPoint.y)) {
                            List<OFDAction> annotAction = viewCore.getDocument().getAnnotAction(page, annotation.getId());

                            if (annotAction != null && annotAction.size() > 0) {
                                OFDAction action = annotAction.get(0);
                                return handleAction(action);
                            }
                        }
                    }

                    continue;
                }

                boolean selectable = viewCore.isSignStamp2(annotation)
                        || OfdUtils.isFormatTextOrMultisign(annotation)
                        || !OfdUtils.isAnnotationReadOnlyInCore(viewCore, annotation, null)
                        || viewCore.isPrintable();

                if (!selectable) {
                    continue;
                }

                if (!annotation.isVisible()) {
                    continue;
                }

                int mode = AnnotationModelFactory.getAnnotationMode(annotation);

                if (mode == 31 && !viewCore.isAnnotationEnabled()) {
                    continue;
                }

                OFDRectF pagePositionBoundary;

                if (!viewCore.isDoubleSided() && OfdUtils.isExternalStickyNote(annotation.getType(), annotation.getSubtype(), annotation.getParameters())) {
                    continue;
                }

                pagePositionBoundary = PathUtils.transformForPage(annotation.getBoundary(), viewCore, annotation.getPage(), mode, true);

                if (pagePositionBoundary != null) {
                    boolean hit = false;
                    // Lines are hit-tested against a band around the segment.
                    if ((mode == 10)
                            || (mode == 11)) {
                        AnnotationModel am = AnnotationModelFactory.createAnnotationModel(viewCore, annotation);
                        if (am == null) {
                            continue;
                        }

                        OFDRectF average = am.getBoundary();
                        hit = hitTestLine(average.left, average.top, average.right, average.bottom, mPressOFDPoint);
                    } else {
                        hit = pagePositionBoundary.contains(mPressOFDPoint.x, mPressOFDPoint.y);

                        if ((mode == 48 || mode == 49) && !hit) {
                            pagePositionBoundary = null;
                            List<AnnotationModel> locals = viewCore.getStetchAnnotationList();
                            for (int j = 0; j < locals.size(); j++) {
                                if (annotation.getId() == locals.get(j).getId()) {
                                    pagePositionBoundary = locals.get(j).getNoteBoundary();
                                    break;
                                }
                            }

                            if (pagePositionBoundary == null) {
                                OFDRectF oFDRectF = OfdUtils.parseRectString(OfdUtils.getParam(annotation.getParameters(), "itemrect"));
                                pagePositionBoundary = oFDRectF;
                            }

                            if (pagePositionBoundary != null) {
                                hit = pagePositionBoundary.contains(mPressOFDPoint.x, mPressOFDPoint.y);
                            }
                        }
                    }

                    if (hit) {
                        AnnotationModel updateModel = AnnotationModelFactory.createAnnotationModel(viewCore, annotation);
                        if (updateModel != null) {
                            list.add(updateModel);
                        }
                    }
                }
            }

            // 对符合点击的标注按照标注大小进行排序
            Collections.sort(list, new Comparator<AnnotationModel>() {
                @Override
                public int compare(AnnotationModel lhs, AnnotationModel rhs) {
                    // 按照标注面积升序排序
                    OFDRectF r1 = lhs.getBoundary();
                    OFDRectF r2 = rhs.getBoundary();

                    float b1 = r1.width() * r1.height();
                    float b2 = r2.width() * r2.height();
                    float v = b1 - b2;
                    if (v > 0) {
                        return 1;
                    } else if (v < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            // 取面积最小的标注
            if (list.size() > 0) {
                AnnotationModel firstAnnModel = list.get(0);

                if (isLongPress) {
                    firstAnnModel.setLongPress(true);

                    View annotationView = createAnnotationView(firstAnnModel, page);
                    firstAnnModel.setView(annotationView);

                    viewCore.setAnnotationModel(firstAnnModel);
                    viewCore.setOperateView(annotationView);

                    return true;
                }

                if (viewCore.checkAnnotationAllowed(firstAnnModel)) {
                    if (firstAnnModel.getMode() != 15) {
                        View annotationView = createAnnotationView(firstAnnModel, page);
                        firstAnnModel.setView(annotationView);

                        if (OfdUtils.isStampMode(firstAnnModel.getMode())) {
                            viewCore.setConnectAnnotationModel(firstAnnModel, true);
                        }

                        viewCore.setAnnotationModel(firstAnnModel);
                        viewCore.setOperateView(annotationView);
                    }

                    return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private PointF clampMove2D(float startX, float startY, float moveX, float moveY, float minX, float minY, float maxX, float maxY) {
        float newX;
        if (startX + moveX < minX) {
            downX2 += moveX - (minX - startX);
            newX = minX;
        } else if (startX + moveX > maxX) {
            downX2 += moveX - (maxX - startX);
            newX = maxX;
        } else {
            newX = startX + moveX;
        }

        float newY;
        if (startY + moveY < minY) {
            downY2 += moveY - (minY - startY);
            newY = minY;
        } else if (startY + moveY > maxY) {
            downY2 += moveY - (maxY - startY);
            newY = maxY;
        } else {
            newY = startY + moveY;
        }

        return new PointF(newX, newY);
    }

    private float clampX(float startX, float minX, float maxX, float moveX) {
        float result = moveX;
        if (startX + moveX < minX) {
            float offset = minX - startX;
            downX2 += moveX - offset;
            result = offset;
        } else if (startX + moveX > maxX) {
            float offset = maxX - startX;
            downX2 += moveX - offset;
            result = offset;
        }
        return result;
    }

    private float clampY(float startY, float minY, float maxY, float moveY) {
        float result = moveY;
        if (startY + moveY < minY) {
            float offset = minY - startY;
            downY2 += moveY - offset;
            result = offset;
        } else if (startY + moveY > maxY) {
            float offset = maxY - startY;
            downY2 += moveY - offset;
            result = offset;
        }
        return result;
    }

    private long createStampNote(int page, OFDRectF rect) {
        long id = 0;

        if (!viewCore.isCacheEmpty()) {
            OFDRectF boundary = new OFDRectF(rect);
            float scale = viewCore.getPageScale2(page);

            int color = viewCore.getAnnotationColor(50);

            AnnotationModel annotationModel = new AnnotationModel(page,
                    52,
                    color,
                    0,
                    scale,
                    viewCore.getUserName(),
                    viewCore.getUserID(),
                    viewCore.getDataTag());

            annotationModel.setDocIndex(viewCore.getVirtualDocIndex2(page));
            annotationModel.setBoundary(boundary);
            annotationModel.setNoteBgColor(viewCore.getPageRotation(50)); // 默认颜色
            annotationModel.setNoteTitleBgColor(viewCore.getPageRotation2(50)); // 默认标题颜色

            annotationModel.setNoteStrokeColor(viewCore.getPageRotationState(50));
            annotationModel.setNoteStrokeSelectColor(viewCore.getPageTextWidth(50));
            annotationModel.setDrawBox(true);
            annotationModel.setMinHeight(boundary.height());
            annotationModel.setMinWidth(boundary.width());

            // 默认附注标题状态为折叠
            Bitmap pageNumberBitmap = OfdUtils.loadDrawableAsBitmap(viewCore.getContext(), ResIds.DrawableIds.dorvador_note_new_fold);
            annotationModel.setBitmap(pageNumberBitmap);
            annotationModel.setType("Stamp");
            viewCore.saveAnnotation(annotationModel, false, false);

            id = annotationModel.getId();
        }

        return id;
    }

}
