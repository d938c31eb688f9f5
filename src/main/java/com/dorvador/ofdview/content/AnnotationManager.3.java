package com.dorvador.ofdview.content;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.RotateDegreeModel;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.PathUtils;
import com.dorvador.ofdview.tools.OfdUtils;
import java.util.Arrays;
import java.util.List;

/**
 * Drives drag, resize, rotate and cross-page moves of the selected annotation. State is kept from
 * DOWN through MOVE to UP, when it is committed and reset.
 */
class AnnotationManager {

    private OFDViewCore viewCore;
    /**
     * offsetX/offsetY are added to event coordinates to get the space stored in lastX/lastY.
     * Subtracting them maps back, as done for originArea.
     */
    private float offsetX, offsetY;

    // 操作相关
    private float lastX;
    private float lastY;
    private float downX = Float.NaN;
    private float downY2;
    private float downX2;
    /**
     * This is refreshed from the model on every event and is -1 between gestures.
     */
    private int currentPage = -1; // 当前操作批注所在的页面
    public boolean dragging;
    public int handleIndex = -1;
    public int dragMode = 0;
    public float boundaryOffsetX = Float.NaN; // 触摸点相对批注边界的偏移量
    public float boundaryOffsetY = Float.NaN;
    private OFDRectF boundaryRect; //批注原始边界
    /**
     * Handles one touch event for the currently selected annotation model.
     */
    private void handleTouchEvent(MotionEvent event) {
        AnnotationModel annotationModel = viewCore.getAnnotationModel();
        // 如果当前没有选中批注，直接返回
        if (annotationModel == null) {
            // 重置拖动状态
            currentPage = -1;
            dragging = false;
            // 重置操作状态
            handleIndex = -1;
            dragMode = 0;
            boundaryOffsetX = Float.NaN;
            boundaryOffsetY = Float.NaN;
            // 触发重新加锁
            int mode = viewCore.getMode();
            viewCore.setAnnotationModeLock(mode); // 传入当前模式

            return;
        }

        float width = annotationModel.getWidth();
        int mode = annotationModel.getMode();
        float annotationWidth;
        // Mode 38 uses the frame width as the stroke width for bounds and clamping.
        if (mode == 38) {
            annotationWidth = annotationModel.getFramewidth();
        } else {
            annotationWidth = width;
        }
        int operateUIMode = viewCore.getOperateUIMode();
        OFDRectF boundary;
        double theta;

        // In temp state every read and write in this method goes to the temp boundary, theta and
        // page.
        if (annotationModel.isTempChange()) {
            boundary = annotationModel.getTemBoundary();
            theta = annotationModel.getTempTheta();
            currentPage = annotationModel.getTempPage();
        } else {
            boundary = annotationModel.getBoundary();
            theta = annotationModel.getTheta();
            currentPage = annotationModel.getPage();
        }


        // Only DOWN, MOVE and UP change anything. Other actions fall through.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {  // 处理 ACTION_DOWN 事件
                // 在手指按下时，禁止父控件拦截触摸事件
                if (viewCore.getParent() != null) {
                    // This keeps a scrolling parent from taking over the gesture. It is released
                    // on UP.
                    viewCore.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // In text mode the boundary is snapped to span from the first text's left/top to
                // the last text's right/bottom. With texts at (10,20,30,40) and (50,60,70,80) it
                // becomes (10,20,70,80).
                if (dragMode == 2) {
                    List<OFDText> ofdTexts = annotationModel.getOfdTexts();
                    if(ofdTexts != null && ofdTexts.size() > 0) {
                        OFDRectF boundary0 = ofdTexts.get(0).getBoundary();
                        OFDRectF boundary1 = ofdTexts.get(ofdTexts.size() - 1).getBoundary();
                        boundary.left = boundary0.left;
                        boundary.top = boundary0.top;
                        boundary.right = boundary1.right;
                        boundary.bottom = boundary1.bottom;
                        annotationModel.setBoundary(boundary);
                    }
                    // Handle 0 reports a point 100 px below the finger and handle 7 one 100 px
                    // above it. MOVE uses the same offsets.
                    if (handleIndex == 0) {
                        viewCore.notifyAnnotationMove(annotationModel, event.getX(), event.getY() + 100);
                    } else if (handleIndex == 7) {
                        viewCore.notifyAnnotationMove(annotationModel, event.getX(), event.getY() - 100);
                    }

                } else {
                    if(viewCore.isInitialized() && viewCore.isEditableMode(annotationModel.getMode()) && annotationModel.isTextInputing()){
                        viewCore.getVisiblePageCount();
                    }
                    // This is the snapshot of the boundary at DOWN that UP uses to compute the
                    // text scale.
                    boundaryRect = new OFDRectF(boundary);

                    //不旋转复制操作的原始批注区域
                    if (operateUIMode == 2 || operateUIMode == 3) {
                        if (annotationModel.getRealBoundary() != null){
                            boundaryRect = new OFDRectF(annotationModel.getRealBoundary());
                            if (handleIndex == 4 || handleIndex == 3) {
                                annotationModel.setBoundary(boundaryRect);
                                annotationModel.setRealBoundary(null);
                            }
                        }
                    }
                    // Only for move (-1) and rotate (10) is the boundary re-anchored. The rect's
                    // center, in page coordinates, is rotated around the stored rotation center by
                    // theta. The difference is divided by the page scale to get boundary units.
                    // For example, a 20 px difference at scale 2 moves the top-left by 10. As
                    // stated, only left/top are shifted here.
                    if (handleIndex == -1 || handleIndex == 10) {
                        // 将transformedRectF对应到contentBox系
                        OFDRectF transformedRectF = new OFDRectF(boundary);
                        // With handwriting enabled the boundary is in the content-box space. The
                        // content-box origin must be subtracted before converting to page
                        // coordinates, or the center would be off by that origin.
                        if (viewCore.isHandWriteEnabled()) {
                            PageWH pageWH = viewCore.getPageInfoMap().get(currentPage);
                            if (pageWH != null)
                                transformedRectF.offset(-pageWH.getContentBox().left, -pageWH.getContentBox().top);
                        }
                        float[] temCenter = viewCore.getPageCoordinates(currentPage, transformedRectF.centerX(), transformedRectF.centerY());

                        // 获取旋转中心
                        float centerX = annotationModel.getRotateCenterX();
                        float centerY = annotationModel.getRotateCenterY();

                        // 保持旋转点不动，对左上角做偏移
                        PointF rotateCenter = new PointF(centerX, centerY);
                        PointF temformerCenter = new PointF(temCenter[0], temCenter[1]);
                        // 旋转后得到的新中心点坐标
                        PointF adjustedFormerCenter = OfdUtils.rotatePointAround(temformerCenter, rotateCenter, theta);
                        float scale = viewCore.getPageScale2(currentPage);
                        // 计算偏移量
                        float dx = (temCenter[0] - adjustedFormerCenter.x) / scale;
                        float dy = (temCenter[1] - adjustedFormerCenter.y) / scale;


                        // 调整矩形的左上角坐标
                        boundary.left -= dx;
                        boundary.top -= dy;
                        annotationModel.setRotateCenterX(adjustedFormerCenter.x);
                        annotationModel.setRotateCenterY(adjustedFormerCenter.y);
                        if (handleIndex == 10) {
                            RotateDegreeModel rotateDegreeModel = new RotateDegreeModel(currentPage,
                                    adjustedFormerCenter.x, adjustedFormerCenter.y, theta);
                            viewCore.setRotateDegreeModel(rotateDegreeModel);
                        }
                    }

                }

                // lastX/lastY are stored with offsetX/offsetY added, the same space as newX/newY
                // in MOVE.
                lastX = event.getX() + offsetX;
                lastY = event.getY() + offsetY;
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // This flag stays set for the whole gesture and is cleared on UP.
                annotationModel.setChangeBoundary(true);
                float newX = event.getX() + offsetX;
                float newY = event.getY() + offsetY;
                // The screen delta is converted to boundary units; 30 px at page scale 1.5 becomes
                // 20.
                float scale = viewCore.getPageScale2(currentPage);
                float dx = (newX - lastX) / scale;
                float dy = (newY - lastY) / scale;

                if (dragMode == 2) {

                    // Without a page size for this page the event is dropped, and no refresh
                    // happens.
                    float[] pointArr = viewCore.getMapOptimalPagesWH().get(currentPage);
                    if (pointArr == null)
                        return;
                    float minLeft, width2, minTop, height2;
                    if (viewCore.isFitWidth()) {
                        minTop = viewCore.getPageTextHeight(currentPage);
                        height2 = minTop + viewCore.getNormalizedScale(pointArr[1]);
                        minLeft = viewCore.getPageAnnotScale(currentPage, true);
                        width2 = minLeft + viewCore.getNormalizedScale(pointArr[0]);
                    } else {
                        minLeft = viewCore.getPageOffset(currentPage) + viewCore.getPageAnnotScale(currentPage, true);
                        minTop = viewCore.getPageAnnotScale(currentPage, false);
                        height2 = minTop + viewCore.getNormalizedScale(pointArr[1]);
                        width2 = minLeft + viewCore.getNormalizedScale(pointArr[0]);
                    }

                    // 只在手指位于页面区域内时处理
                    if (newX > minLeft && newX < width2 && newY > minTop && newY < height2) {
                        // 在现有dx, dy的偏移下，文字是否超出边界
                        OFDRectF predictedBoundary;
                        // The moved rect is only a prediction. It is applied only if it covers
                        // text.
                        predictedBoundary = adjustAnnotationRect(boundary, dx, dy, annotationWidth, theta);
                        List<OFDText> ofdTexts = viewCore.getDocumentTextInfo2(currentPage, predictedBoundary, 0);
                        //批注盖文字处理
                        if (ofdTexts == null || ofdTexts.size() == 0) {
                            // 未覆盖文字时，按头尾端点重新取文字
                            OFDRectF pointRectF = null;
                            if (handleIndex == 0) {
                                pointRectF = new OFDRectF(boundary.right - 2, boundary.bottom - 2, boundary.right, boundary.bottom);
                            } else if (handleIndex == 7) {
                                pointRectF = new OFDRectF(boundary.left, boundary.top, boundary.left + 2, boundary.bottom + 2);
                            }
                            List<OFDText> ofdTextsPoint = viewCore.getDocumentTextInfo2(currentPage, pointRectF, 0);
                            if (ofdTextsPoint != null) {
                                annotationModel.setOfdTexts(ofdTextsPoint);
                            }

                        } else {
                            lastX = newX; //只有是有效移动，才更新坐标
                            lastY = newY;
                            annotationModel.setOfdTexts(ofdTexts);
                            boundary = predictedBoundary;
                        }

                        if (annotationModel.isTempChange()) {
                            annotationModel.setTemBoundary(boundary);
                        } else {
                            annotationModel.setBoundary(boundary);
                        }

                        viewCore.setAnnotationModel(annotationModel);
                    }

                    if (dragMode == 2) {
                        RectF originArea = new RectF(minLeft, minTop, width2, height2);
                        originArea.offset(-offsetX, -offsetY);// 在ScrollView,手指坐标不是相对View的
                        // Move notifications are sent only while the finger is over the page area.
                        if (originArea.contains(event.getX(), event.getY())) {
                            if (handleIndex == 0) {
                                viewCore.notifyAnnotationMove(annotationModel, event.getX(),
                                        event.getY() + 100);
                            } else if (handleIndex == 7) {
                                viewCore.notifyAnnotationMove(annotationModel, event.getX(),
                                        event.getY() - 100);
                            }
                        }
                    }

                } else if (dragMode == 4) {
                    if (handleIndex == -1 || handleIndex == -2 ||
                            (handleIndex >= 11 && handleIndex <= 25) || (handleIndex >= 26 && handleIndex <= 32)) {
                        OFDRectF noteRect;
                        // Handles -2, 24–25 and 29–32 move the note box. Handles -1, 11–23 and
                        // 26–28 move the main boundary and its rotation center.
                        if (handleIndex != -2 && !(handleIndex >= 24 && handleIndex <= 25) && !(handleIndex >= 29 && handleIndex <= 32)) { //主批注区域
                            boundary = adjustAnnotationRect(boundary, dx, dy, annotationWidth, theta);
                            OFDRectF transformedBoundary = new OFDRectF(boundary);
                            if (viewCore.isHandWriteEnabled()) {
                                PageWH pageWH = viewCore.getPageInfoMap().get(currentPage);
                                if (pageWH != null)
                                    transformedBoundary.offset(-pageWH.getContentBox().left, -pageWH.getContentBox().top);
                            }
                            float[] center = viewCore.getPageCoordinates(currentPage, transformedBoundary.centerX(), transformedBoundary.centerY());
                            if (annotationModel.isTempChange()) {
                                annotationModel.setTempRotateCenterX(center[0]);
                                annotationModel.setTempRotateCenterY(center[1]);
                            } else {
                                annotationModel.setRotateCenterX(center[0]);
                                annotationModel.setRotateCenterY(center[1]);
                            }
                            // In temp state the main boundary is written to both the temp and the
                            // regular field.
                            if (annotationModel.isTempChange()) {
                                annotationModel.setTemBoundary(boundary);
                                annotationModel.setBoundary(boundary);
                            } else {
                                annotationModel.setBoundary(boundary);
                            }

                        } else { //备注区域
                            OFDRectF operateRect = annotationModel.isTempChange() ? annotationModel.getTemNoteBoundary() : annotationModel.getNoteBoundary();
                            noteRect = adjustAnnotationRect(operateRect, dx, dy, annotationWidth, theta);
                            if (annotationModel.isTempChange()) {
                                annotationModel.setTemNoteBoundary(noteRect);
                            } else {
                                annotationModel.setNoteBoundary(noteRect);
                            }
                        }
                        lastX = newX; //只有是有效移动，才更新坐标
                        lastY = newY;
                    }
                } else {
                    if (handleIndex == 10) { // 旋转操作
                        if (dragMode != 2) {
                            annotationModel.setModify(true);//记录旋转
                        }
                        float[] pts = viewCore.convertPoint(newX, newY, currentPage);
                        // pts[2] is compared with the page; the angle changes only while the
                        // finger is on the annotation's page.
                        if (pts[2] == currentPage) {

                            float centerX = boundary.centerX();
                            float centerY = boundary.centerY();

                            double newTheta = theta;
                            // The angle is measured from straight up around the center, in [0, 2π)
                            // with y growing downward. Finger directly above gives 0, directly
                            // right (dy = 0, ratio +Infinity, atan = π/2) gives π - π/2 = π/2,
                            // directly below gives π, and directly left gives π + π/2 = 3π/2.
                            if (operateUIMode == 0 || operateUIMode == 3) {
                                if (pts[1] < centerY) {
                                    if (pts[0] < centerX) {
                                        newTheta = 2 * Math.PI - Math.atan((pts[0] - centerX) / (pts[1] - centerY));
                                    } else {
                                        newTheta = -Math.atan((pts[0] - centerX) / (pts[1] - centerY));
                                    }
                                } else if (pts[1] >= centerY) {
                                    newTheta = Math.PI - Math.atan((pts[0] - centerX) / (pts[1] - centerY));
                                }
                            } else if (operateUIMode == 2) {
                                // In UI mode 2 the angle is offset by k, the diagonal angle of the
                                // boundary. For a 100x100 boundary k = atan(1) = π/4 (45°). For a
                                // 200x100 boundary k ≈ 0.46 rad (26.6°).
                                double k = Math.atan((boundary.height()) / (boundary.width()));
                                if (pts[0] <= centerX) {
                                    newTheta = Math.atan((pts[1] - centerY) / (pts[0] - centerX));
                                    if (!(-newTheta <= k)) {
                                        newTheta = k + newTheta + 2 * Math.PI;
                                    } else {
                                        newTheta = k + newTheta;
                                    }
                                } else if (pts[1] <= centerY) {
                                    newTheta = k + Math.PI / 2 - Math.atan((pts[0] - centerX) / (pts[1] - centerY));
                                } else {
                                    newTheta = k + Math.PI + Math.atan((pts[1] - centerY) / (pts[0] - centerX));
                                }
                            }


                            // 角度不足1度时修正为0度
                            if ((int) Math.toDegrees(newTheta) == 0) {
                                newTheta = 0;
                            }

                            if (annotationModel.isTempChange()) {
                                annotationModel.setTempTheta(newTheta);
                            } else {
                                annotationModel.setTheta(newTheta);
                            }

                            RotateDegreeModel rotateDegreeModel = new RotateDegreeModel(
                                    currentPage, annotationModel.getRotateCenterX(),
                                    annotationModel.getRotateCenterY(), newTheta);
                            viewCore.setRotateDegreeModel(rotateDegreeModel);
                        }
                    } else {

                        if (handleIndex != -1 && handleIndex != -2) {
                            PointF center = new PointF(annotationModel.getRotateCenterX(), annotationModel.getRotateCenterY());
                            float realX = event.getX() - viewCore.getCurrentXOffset();
                            float realY = event.getY() - viewCore.getCurrentYOffset();
                            float[] p1 = viewCore.convertPoint(realX, realY, currentPage);
                            PointF p3 = new PointF(p1[0], p1[1]);
                            float[] p2 = viewCore.convertPoint(lastX, lastY, currentPage);
                            PointF p4 = new PointF(p2[0], p2[1]);

                            // 计算旋转变换
                            double angle = 2 * Math.PI - theta;
                            PointF p3r = OfdUtils.rotatePointAround(p3, center, angle);
                            PointF p4r = OfdUtils.rotatePointAround(p4, center, angle);

                            // 在新坐标系内，使用同一坐标，得到尺寸变化
                            float dx2 = p3r.x - p4r.x;
                            float dy2 = p3r.y - p4r.y;

                            // For mode 38, handles 0–7 resize the note box by the unrotated screen
                            // delta. Handle 9 moves the point to the finger. The note box is
                            // recomputed after each change.
                            if (mode == 38) {
                                if (handleIndex >= 0 && handleIndex <= 7) {
                                    OFDRectF noteRect = adjustAnnotationRect(annotationModel.isTempChange() ? annotationModel.getTemNoteBoundary() : annotationModel.getNoteBoundary(), dx, dy, annotationWidth, theta);
                                    if (annotationModel.isTempChange()) {
                                        annotationModel.setTemNoteBoundary(noteRect);
                                    } else {
                                        annotationModel.setNoteBoundary(noteRect);
                                    }
                                    OfdUtils.updateNoteBox(annotationModel);
                                } else if (handleIndex == 9) {
                                    if (annotationModel.isTempChange()) {
                                        annotationModel.setTemPointX(p3.x);
                                        annotationModel.setTemPointY(p3.y);
                                    } else {
                                        annotationModel.setPointX(p3.x);
                                        annotationModel.setPointY(p3.y);
                                    }
                                    OfdUtils.updateNoteBox(annotationModel);
                                }
                            } else {

                                // 使用新坐标系内的尺寸变化来调整矩形
                                OFDRectF rect;
                                rect = adjustAnnotationRect(boundary, dx2, dy2, annotationWidth, theta);
                                if (annotationModel.isTempChange()) {
                                    adjustRealBoundary(annotationModel, rect);
                                    annotationModel.setTemBoundary(rect);
                                } else {
                                    adjustRealBoundary(annotationModel, rect);
                                    annotationModel.setBoundary(rect);
                                }
                                // For mode 39, handles 3/4 re-render the bitmap during the drag
                                // while unsaved, with the last argument false; UP repeats the
                                // render with true. A saved annotation is only flagged with
                                // setResetEqualText.
                                if (mode == 39) {
                                    if ( handleIndex == 3 || handleIndex == 4) {
                                        if (annotationModel.isNoSave()) {
                                            int[] picIndex = new int[1];
                                            Bitmap bitmap = PathUtils.renderToBitmap(viewCore, annotationModel, picIndex, true, true, false);
                                            // The bitmap is kept only when non-null and either an
                                            // index was set or it is not recycled.
                                            if (bitmap != null && (picIndex[0] != -1 || !bitmap.isRecycled())) {
                                                annotationModel.setBitmap(bitmap);
                                            }
                                        } else {
                                            annotationModel.setResetEqualText(true);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (mode == 38) {
                                // The note box and the point are shifted by the delta the main
                                // rect would move, so they keep their relative position.
                                if (handleIndex == -1) {//拖动标注区域
                                    OFDRectF oldNoteRect = new OFDRectF(boundary);
                                    OFDRectF noteRect = adjustAnnotationRect(boundary, dx, dy, annotationWidth, theta);
                                    float newLeft = noteRect.left - oldNoteRect.left;
                                    float newtop = noteRect.top - oldNoteRect.top;
                                    if (annotationModel.isTempChange()) {
                                        noteRect = annotationModel.getTemNoteBoundary();
                                        annotationModel.setTemPointX(annotationModel.getTemPointX() + newLeft);
                                        annotationModel.setTemPointY(annotationModel.getTemPointY() + newtop);
                                    } else {
                                        noteRect = annotationModel.getNoteBoundary();
                                        annotationModel.setPointX(annotationModel.getPointX() + newLeft);
                                        annotationModel.setPointY(annotationModel.getPointY() + newtop);
                                    }
                                    noteRect.offset(newLeft, newtop);
                                } else if (handleIndex == -2) {
                                    OFDRectF noteRect = adjustAnnotationRect(annotationModel.isTempChange() ? annotationModel.getTemNoteBoundary() : annotationModel.getNoteBoundary(), dx, dy, annotationWidth, theta);
                                    if (annotationModel.isTempChange()) {
                                        annotationModel.setTemNoteBoundary(noteRect);
                                    } else {
                                        annotationModel.setNoteBoundary(noteRect);
                                    }
                                }
                                OfdUtils.updateNoteBox(annotationModel);
                            } else {
                                // Only modes 27, 39, 26 and 54 can be dragged onto another page.
                                if (mode == 27 || mode == 39 || mode == 26
                                        || mode == 54) { // 处理跨页移动
                                    int pageToDrag = getPageAt(event.getX() + offsetX, event.getY() + offsetY); // 获取当前手指在哪一页
                                    if (pageToDrag != -1 && pageToDrag != currentPage) {
                                        float[] temLefTop = viewCore.getPageCoordinates(currentPage, boundary.left, boundary.top); // 基于当前页面，获取批注左上角坐标
                                        if (temLefTop != null) {
                                            float[] p = viewCore.getPageAt2(event.getX(), event.getY()); // 获取触摸点在页面上的位置

                                            if (p != null) {
                                                // boundaryOffsetX/Y keep the finger's offset from
                                                // the annotation's top-left constant across the page
                                                // change. NaN means no offset was recorded, and then
                                                // no downX2/downY2 is computed below.
                                                float ml = p[0] - boundaryOffsetX; //基于到批注的相对位置，保持相对位置不变
                                                float mx = p[1] - boundaryOffsetY;
                                                float min_margin = viewCore.getOperationAnnotMargin();
                                                PageWH pageWH = viewCore.getPageInfoMap().get(pageToDrag);
                                                float paddingEnd = pageWH.getWidth() - min_margin;
                                                float bottom = pageWH.getHeight();
                                                float extraTopOffset, paddingStart;
                                                if (viewCore.isHandWriteEnabled()) {

                                                    paddingStart = pageWH.getContentBox().left + min_margin;
                                                    extraTopOffset = pageWH.getContentBox().top;
                                                    paddingEnd = pageWH.getContentBox().right - min_margin;
                                                    bottom = pageWH.getContentBox().bottom;
                                                } else {
                                                    extraTopOffset = 0;
                                                    paddingStart = min_margin;
                                                }

                                                // 最小边界处理时，要保证批注区域全在页面内，所以需要在边界值加上批注宽度
                                                if (ml < paddingStart + annotationWidth / 2) {
                                                    ml = paddingStart + annotationWidth / 2;
                                                }
                                                if (mx < extraTopOffset + annotationWidth / 2) {
                                                    mx = extraTopOffset + annotationWidth / 2;
                                                }
                                                // 最大边界处理时，要保证批注区域全在页面内，所以需要在边界值减去批注宽度
                                                if (ml + boundary.width() > paddingEnd - annotationWidth / 2) {
                                                    ml = paddingEnd - annotationWidth / 2 - boundary.width();
                                                }
                                                if (mx + boundary.height() > bottom - annotationWidth / 2) {
                                                    mx = bottom - annotationWidth / 2 - boundary.height();
                                                }
                                                // This places the boundary in the new page's
                                                // coordinates. The dx/dy of this move are still
                                                // applied to it below.
                                                boundary.set(ml, mx, ml + boundary.width(), mx + boundary.height());

                                                float[] temLefTop2 = viewCore.getPageCoordinates(pageToDrag, boundary.left, boundary.top); // 基于新页面，获取批注左上角坐标
                                                if (temLefTop2 != null) {
                                                    if (!Float.isNaN(boundaryOffsetX)) {
                                                        downX2 = p[0] - boundary.left - (boundaryOffsetX);
                                                    }
                                                    if (!Float.isNaN(boundaryOffsetY))
                                                        downY2 = p[1] - boundary.top - (boundaryOffsetY);
                                                }

                                                // An unsaved annotation switches page directly. A
                                                // saved one records the target as temp page, and
                                                // that is committed on UP by deleting and re-adding.
                                                if (annotationModel.isNoSave()) {
                                                    annotationModel.setPage(pageToDrag);
                                                } else {
                                                    annotationModel.setTempPage(pageToDrag);
                                                }

                                                // From here on, conversions and the commit on UP use
                                                // the new page.
                                                currentPage = pageToDrag;
                                            }

                                        }
                                    }
                                }

                                OFDRectF rect;
                                // The rotation center is recomputed from the moved rect each time,
                                // so it follows the annotation.
                                rect = adjustAnnotationRect(boundary, dx, dy, annotationWidth, theta);

                                OFDRectF transformedRectF = new OFDRectF(rect);//虚拟内容区坐标还原到原始坐标
                                if (viewCore.isHandWriteEnabled()) {
                                    PageWH pageWH = viewCore.getPageInfoMap().get(currentPage);
                                    if (pageWH != null)
                                        transformedRectF.offset(-pageWH.getContentBox().left, -pageWH.getContentBox().top);
                                }
                                float[] temCenter = viewCore.getPageCoordinates(currentPage, transformedRectF.centerX(), transformedRectF.centerY());
                                if (annotationModel.isTempChange()) {
                                    annotationModel.setTempRotateCenterX(temCenter[0]);
                                    annotationModel.setTempRotateCenterY(temCenter[1]);
                                } else {
                                    annotationModel.setRotateCenterX(temCenter[0]);
                                    annotationModel.setRotateCenterY(temCenter[1]);
                                }

                                if (annotationModel.isTempChange()) {
                                    adjustRealBoundary(annotationModel,rect);
                                    annotationModel.setTemBoundary(rect);
                                } else {
                                    adjustRealBoundary(annotationModel,rect);
                                    annotationModel.setBoundary(rect);
                                }
                            }
                        }

                        lastX = newX; //vp坐标
                        lastY = newY;

                    }
                }

                // 刷新视图
                viewCore.refreshView();
                viewCore.refreshTopLayout();
                break;
            }

            case MotionEvent.ACTION_UP: {
                // 请求父控件不再拦截后续的触摸事件
                if (viewCore.getParent() != null) {
                    viewCore.getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (mode == 39) {
                    if (handleIndex == 3 || handleIndex == 4) {
                        if (annotationModel.isNoSave()) {
                            int[] picIndex = new int[1];
                            Bitmap bitmap = PathUtils.renderToBitmap(viewCore, annotationModel, picIndex, true, true, true);
                            if (bitmap != null && (picIndex[0] != -1 || !bitmap.isRecycled())) {
                                annotationModel.setBitmap(bitmap);
                            }
                        }
                    }
                }
                // Modes 48/49 leave temp state before the temp/non-temp choice below, so that
                // choice sees the state after exitTemp.
                if (mode == 48 || mode == 49) {
                    annotationModel.exitTemp();
                }
                // Passing null ends the move notification. The rotate indicator is cleared next.
                viewCore.notifyAnnotationMove(null, 0, 0);

                viewCore.setRotateDegreeModel(null);

                // 批注编辑完毕后，更新批注
                OFDRectF rect;
                double theta2;
                float centerX;
                float centerY;

                if (annotationModel.isTempChange()) {
                    rect = annotationModel.getTemBoundary();
                    theta2 = annotationModel.getTempTheta();
                    centerX = annotationModel.getTempRotateCenterX();
                    centerY = annotationModel.getTempRotateCenterY();
                } else {
                    rect = annotationModel.getBoundary();
                    theta2 = annotationModel.getTheta();
                    centerX = annotationModel.getRotateCenterX();
                    centerY = annotationModel.getRotateCenterY();
                }
                OFDRectF tem = new OFDRectF(rect);
                if (mode == 39) {
                    // The text scale is the new width over the width snapshotted on DOWN, for
                    // example 150 / 100 = 1.5. In UI modes 2/3 the real boundary width is used
                    // instead.
                    if (handleIndex == 0 || handleIndex == 2 || handleIndex == 5 || handleIndex == 7) {//更新文字缩放比例
                        if (boundaryRect != null) {
                            float scale = boundary.width() / boundaryRect.width();
                            int uiMode = viewCore.getOperateUIMode();
                            if ((uiMode == 2 || uiMode == 3)
                                    && annotationModel.getRealBoundary() != null) {
                                scale = annotationModel.getRealBoundary().width() / boundaryRect.width();
                            }
                            annotationModel.setTextScale(scale);
                        }
                    }
                }

              // 如果是手写，则坐标系转为原始坐标系
                if (viewCore.isHandWriteEnabled()) {
                    PageWH pageWH = viewCore.getPageInfoMap().get(currentPage);
                    if (pageWH != null)
                        tem.offset(-pageWH.getContentBox().left, -pageWH.getContentBox().top);
                }
                //批注在原始坐标系下中心点的坐标
                float[] temCenter = viewCore.getPageCoordinates(currentPage, tem.centerX(), tem.centerY());
                // 根据当前角度旋转中心点
                PointF center = new PointF(centerX, centerY);
                PointF temformerCenter = new PointF(temCenter[0], temCenter[1]);

                PointF adjustedFormerCenter = OfdUtils.rotatePointAround(temformerCenter, center, (theta2));

                float scale = viewCore.getPageScale2(currentPage);

                // 计算偏移量
                float dx = (temCenter[0] - adjustedFormerCenter.x) / scale;
                float dy = (temCenter[1] - adjustedFormerCenter.y) / scale;

                // 调整矩形的坐标
                rect.left -= dx;
                rect.top -= dy;
                rect.right -= dx;
                rect.bottom -= dy;

                annotationModel.setRotateCenterX(adjustedFormerCenter.x);
                annotationModel.setRotateCenterY(adjustedFormerCenter.y);
                annotationModel.setChangeBoundary(false);

                // 记录是否长按
                boolean isLongPress = annotationModel.isLongPress();

                // Unsaved annotations and modes 50/51 are only redrawn here, and nothing is
                // written to the document.
                if (annotationModel.isNoSave() || mode == 50 || mode == 51) {
                    if (handleIndex == 7 && mode == 50) {
                        viewCore.refreshTopLayout2();
                    }
                    // 刷新悬浮层
                    viewCore.refreshView();
                    viewCore.refreshTopLayout();
                } else {
                    // Only a move (-1) on modes 27, 33 and 39 writes back to the document. The
                    // stored annotation is looked up on its original page.
                    if (handleIndex == -1 && (mode == 27 || mode == 33 || mode == 39)) {
                        rect = annotationModel.isTempChange() ? annotationModel.getTemBoundary() : annotationModel.getBoundary();
                        OFDAnnotation annotation = viewCore.getAnnotationById(annotationModel.getPage(), annotationModel.getId()); // 获取原来页面的批注
                        // 更新批注boundary
                        if (annotation != null) { // 如果找到原有批注，则更新
                            annotation.setBoundary(rect);
                            long id;
                            // 如果当前页和原始页不同，转移到当前页
                            if (annotationModel.getPage() != annotationModel.getTempPage()) {
                                // 先删再转

                                annotation.setPage(currentPage);
                                viewCore.deleteAnnotationWithUndo(annotationModel.getPage(), annotationModel.getId(), false); // 删除原页批注
                                id = viewCore.addAnnotation5(currentPage, annotation, false, null);  // 将该批注添加到新的页面
                                // Both the old and the new page are refreshed, or the old page
                                // would still draw the annotation.
                                viewCore.refreshPages(Arrays.asList(annotationModel.getPage(), currentPage)); // 移动后需要刷新旧页和新页的批注
                                annotationModel.setPage(currentPage);
                                annotationModel.setId(id);

                            } else {
                                viewCore.modifyAnnotation2(annotation.getPage(), annotation, true, null); // 更新批注到当前页
                            }
                        }

                    } else {
                        viewCore.getVisiblePageCount();
                    }

                    // 重新获取批注，生成对应的新View
                    OFDAnnotation annotation2 = viewCore.getAnnotationById(currentPage, annotationModel.getId());
                    if (annotation2 != null) {
                        AnnotationModel newModel = AnnotationModelFactory.create(viewCore, annotation2);
                        newModel.setLongPress(isLongPress); // 保留长按状态
                        View annotView = createAnnotationView(newModel, currentPage);
                        newModel.setView(annotView);

                        viewCore.setAnnotationModel(newModel); // 更新批注模型
                        viewCore.setOperateView(annotView);
                    }
                }
                // 拖动状态置为false
                currentPage = -1;

                dragging = false;
                // 重置操作状态
                handleIndex = -1;
                dragMode = 0;
                boundaryOffsetX = Float.NaN;
                boundaryOffsetY = Float.NaN;

                // 触发重新加锁
                int mode2 = viewCore.getMode();
                viewCore.setAnnotationModeLock(mode2); // 传入当前模式
                break;
            }
        }
    }
}
