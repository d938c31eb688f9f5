package com.dorvador.ofdview.content;

import android.graphics.PointF;
import android.graphics.RectF;
import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.tools.OfdUtils;
import java.util.List;

class AnnotationManager {
    private static final String TAG = "AnnotationManager";
    private static final int MAX_NOTE_LINES = 4;
    private float downX = Float.NaN;
    private float downY = Float.NaN;
    private float offsetX, offsetY;
    public int handleIndex = -1;//可操作标注手柄的索引
    private OFDRectF boundaryRect;
    /**
     * Selects the behaviour of adjustAnnotationRect: 1 caps the size, 2 relaxes minimum sizes, 3
     * scales by corner and side handles, 4 moves control points, and any other value resizes by
     * handle with minimum sizes only.
     */
    public int dragMode = 0;
    public float boundaryOffsetX = Float.NaN;
    public float boundaryOffsetY = Float.NaN;
    private float lastX, lastY;
    public boolean dragging = false;

    private OFDViewCore viewCore;//阅读控件
    private AnnotationModel currentModel;
    private float handleRadius;
    private float downX2, downY2;//越界后未生效的累计偏移量x,y
    private int currentPage = -1;

    public AnnotationManager(OFDViewCore viewCore) {
        this.viewCore = viewCore;
        // The 22 dp handle radius is converted to pixels once, using the density of the view's
        // context.
        handleRadius = OfdUtils.dpToPx(viewCore.getContext(), 22.0f);
    }

    /**丢弃标注*/
    private void discardAnnotation(AnnotationModel model) {
        // An unsaved annotation is removed from the document by its connect id, and the model is
        // closed. A saved one is deleted by id through the view core and then hidden.
        if (model.isNoSave()) {
            long connectID = model.getConnectID();
            viewCore.getDocument().deleteAnnotation(model.getPage(), connectID);
            viewCore.closeAnnotationModel();
        } else {
            viewCore.deleteAnnotation2(model.getPage(), model.getId());
            viewCore.disappearAnnotation();
        }
    }

    /**根据手指移动坐标，调整标注框位置、大小*/
    private OFDRectF adjustAnnotationRect(OFDRectF rect, float subx, float suby, float labelSize, double levelUnit) {

        float[] pageSize = viewCore.getPageBounds(currentPage);
        AnnotationModel model = viewCore.getAnnotationModel();
        // With no current annotation the rect is returned unchanged, and no pending offset is
        // touched.
        if (model == null) {
            return rect;
        }
        // dragMode 2 never marks the model modified, and neither does a step of zero on both axes.
        if (dragMode != 2 && (subx != 0 || suby != 0)) {
            model.setModify(true);
        }

        int operateUIMode = viewCore.getOperateUIMode();
        float margin = viewCore.getOperationAnnotMargin();
        float mmScale = viewCore.getPageScale2(currentPage);
        float distance = OfdUtils.dpToPx(viewCore.getContext(), 4);
        // The 4 dp spacing is converted to page units by dividing by the page scale. Example: 8 px
        // at a scale of 4 gives a minSubDistance of 2.
        float minSubDistance = distance / mmScale;
        float maxWidth = 0;
        float maxHeight = 0;
        float boundaryRight = 0;
        float boundaryLeft = 0;
        float boundaryTop = 0;
        float boundaryBottom = 0;
        // Without page bounds, maxWidth and maxHeight stay 0. Every step checked against them as
        // an upper size is then refused or held.
        if (pageSize != null) {//页面有效
            maxWidth = pageSize[0] - margin * 2;
            maxHeight = pageSize[1] - margin * 2;
            boundaryLeft = margin;
            boundaryRight = pageSize[0] - margin;
            boundaryBottom = pageSize[1];
        }
        //手写区域作为边界范围，左右内缩margin距离
        if (viewCore.isHandWriteEnabled()) {
            PageWH pageWH = viewCore.getPageInfoMap().get(currentPage);
            if (pageWH != null && pageWH.getContentBox() != null) {
                boundaryLeft = pageWH.getContentBox().left + margin;
                boundaryTop = pageWH.getContentBox().top;
                boundaryRight = pageWH.getContentBox().right - margin;
                boundaryBottom = pageWH.getContentBox().bottom;
            }
        }

        //反向移动时先抵消之前越界累计的偏移量
        if (downX2 < 0 && subx > 0) {
            downX2 += subx;
            if (downX2 > 0) subx = downX2;
            else {
                subx = 0;
            }
        } else if (downX2 > 0 && subx < 0) {
            downX2 += subx;
            if (downX2 < 0) subx = downX2;
            else {
                subx = 0;
            }
        }
        if (downY2 < 0 && suby > 0) {
            downY2 += suby;
            if (downY2 > 0) suby = downY2;
            else {
                suby = 0;
            }
        } else if (downY2 > 0 && suby < 0) {
            downY2 += suby;
            if (downY2 < 0) suby = downY2;
            else {
                suby = 0;
            }
        }

        // The operate line width serves as the minimum size on both axes.
        float minWidth = viewCore.getOperateLineWidth();

        OFDRectF pos = new OFDRectF();
        // Handle indices -1 and -2 move the whole box, and the size is unchanged until the final
        // clamp.
        if (handleIndex == -1 || handleIndex == -2) {//整体移动
            pos.left = rect.left + subx;
            pos.top = rect.top + suby;
            pos.right = rect.right + subx;
            pos.bottom = rect.bottom + suby;
        } else {//有手柄区域
            if (dragMode == 3) {//按手柄缩放，角手柄保持宽高比
                switch (handleIndex) {
                    case 0: {
                        // Corner handles keep the width/height ratio. The ratio is taken from the
                        // unchanged rect. In diagonal mode the opposite corner stays fixed.
                        float ratio = rect.width() / rect.height();
                        float startXLimit;//下限
                        float endXLimit;//上限
                        float startYLimit;
                        float endYLimit;
                        if (operateUIMode == 3) {//中心缩放
                            //左边拖动下限
                            startXLimit = rect.right - (boundaryRight - rect.left);
                            startXLimit = Math.max(boundaryLeft, startXLimit);
                            //左边拖动上限
                            endXLimit = rect.centerX() - minWidth / 2f;
                            subx = clampX(rect.left, startXLimit, endXLimit, subx);
                            //上边拖动下限
                            startYLimit = rect.bottom - (boundaryBottom - rect.top);
                            startYLimit = Math.max(boundaryTop, startYLimit);
                            // This also caps the height at maxHeight, measured from the fixed
                            // bottom edge.
                            startYLimit = Math.max(startYLimit, rect.bottom - maxHeight);
                            //上边拖动上限
                            endYLimit = rect.centerY() - minWidth / 2f;
                            suby = clampY(rect.top, startYLimit, endYLimit, suby);

                            pos.left = rect.left + subx;
                            pos.top = rect.top + suby;
                            pos.right = rect.right - subx;
                            pos.bottom = rect.bottom - suby;
                        } else {//对角缩放
                            // The longer side drives the drag. A wide box follows subx and derives
                            // the y change as subx / ratio; a tall box follows suby and derives
                            // the x change as suby * ratio. Example: with ratio 2, subx = -10
                            // moves the top by -5.
                            if (rect.width() > rect.height()) {//宽取范围
                                //左边拖动下限
                                startXLimit = rect.right - (rect.bottom - boundaryTop) * ratio;
                                startXLimit = Math.max(startXLimit, Math.max(boundaryLeft, rect.right - maxHeight * ratio));

                                //左边拖动上限
                                endXLimit = rect.right - minWidth * ratio;
                                subx = clampX(rect.left, startXLimit, endXLimit, subx);

                                pos.left = rect.left + subx;
                                pos.top = rect.top + subx / ratio;
                            } else {//高取范围
                                //上边拖动下限
                                startYLimit = rect.bottom - maxHeight;
                                startYLimit = Math.max(startYLimit, rect.bottom - (rect.right - boundaryLeft) / ratio);
                                //上边拖动上限
                                endYLimit = rect.bottom - minWidth / ratio;
                                suby = clampY(rect.top, startYLimit, endYLimit, suby);

                                pos.left = rect.left + suby * ratio;
                                pos.top = rect.top + suby;
                            }
                            pos.right = rect.right;
                            pos.bottom = rect.bottom;
                        }
                        break;
                    }
                    case 1:
                        // Side handles in this mode reject the whole step instead of clamping it.
                        // This happens when the new height would be at most minWidth or above
                        // maxHeight. The rejected offset is stored for later cancellation.
                        if ((rect.height() - suby) <= minWidth || (rect.height() - suby) > maxHeight) {
                            downY2 += suby;
                            return rect;
                        }
                        pos.left = rect.left;
                        pos.top = rect.top + suby;
                        pos.right = rect.right;
                        pos.bottom = rect.bottom;
                        break;
                    case 2: {
                        float ratio = rect.width() / rect.height();
                        float startXLimit;//下限
                        float endXLimit;//上限
                        float startYLimit;
                        float endYLimit;
                        pos.left = rect.left;
                        if (operateUIMode == 3) {//中心缩放
                            //右边拖动下限
                            startXLimit = rect.left + (rect.right - boundaryLeft);
                            startXLimit = Math.min(boundaryRight, startXLimit);
                            //右边拖动上限
                            endXLimit = rect.centerX() + minWidth / 2f;
                            // For a right-side edge the minimum-size limit is the smaller x. The
                            // two limits are therefore passed in swapped order compared with the
                            // left-edge handles.
                            subx = clampX(rect.right, endXLimit, startXLimit, subx);
                            //上边拖动下限
                            startYLimit = rect.bottom - (boundaryBottom - rect.top);
                            startYLimit = Math.max(boundaryTop, startYLimit);
                            startYLimit = Math.max(startYLimit, rect.bottom - maxHeight);
                            //上边拖动上限
                            endYLimit = rect.centerY() - minWidth / 2f;
                            suby = clampY(rect.top, startYLimit, endYLimit, suby);

                            pos.left = rect.left - subx;
                            pos.top = rect.top + suby;
                            pos.right = rect.right + subx;
                            pos.bottom = rect.bottom - suby;
                        } else {//对角缩放
                            if (rect.width() > rect.height()) {//宽取范围
                                //右边拖动下限
                                startXLimit = rect.left + (rect.bottom - boundaryTop) * ratio;
                                startXLimit = Math.min(Math.min(boundaryRight, maxHeight * ratio + rect.left), startXLimit);

                                //右边拖动上限
                                endXLimit = minWidth * ratio + rect.left;
                                subx = clampX(rect.right, endXLimit, startXLimit, subx);

                                // Growing to the right raises the top by the same ratio: subx = 10
                                // with ratio 2 moves the top by -5.
                                pos.top = rect.top - subx / ratio;
                                pos.right = rect.right + subx;
                            } else {//高取范围
                                //上边拖动下限
                                startYLimit = rect.bottom - maxHeight;
                                startYLimit = Math.max(startYLimit, rect.bottom - (boundaryRight - rect.left) / ratio);
                                //上边拖动上限
                                endYLimit = rect.bottom - minWidth / ratio;
                                suby = clampY(rect.top, startYLimit, endYLimit, suby);

                                pos.top = rect.top + suby;
                                pos.right = rect.right - suby * ratio;
                            }
                            pos.bottom = rect.bottom;
                        }
                        break;
                    }
                    case 3:
                        if ((rect.width() - subx) <= minWidth || (rect.width() - subx) > maxWidth) {
                            downX2 += subx;
                            return rect;
                        }
                        pos.left = rect.left + subx;
                        pos.top = rect.top;
                        pos.right = rect.right;
                        pos.bottom = rect.bottom;
                        break;
                    case 4:
                        if ((rect.width() + subx) <= minWidth || (rect.width() + subx) > maxWidth) {
                            downX2 += subx;
                            return rect;
                        }
                        pos.left = rect.left;
                        pos.top = rect.top;
                        pos.right = rect.right + subx;
                        pos.bottom = rect.bottom;
                        break;
                    case 5: {
                        float ratio = rect.width() / rect.height();
                        float startXLimit;//下限
                        float endXLimit;//上限
                        float startYLimit;
                        float endYLimit;
                        if (operateUIMode == 3) {//中心缩放
                            //左边拖动下限
                            startXLimit = rect.right - (boundaryRight - rect.left);
                            startXLimit = Math.max(boundaryLeft, startXLimit);
                            //左边拖动上限
                            endXLimit = rect.centerX() - minWidth / 2f;
                            subx = clampX(rect.left, startXLimit, endXLimit, subx);
                            //下边拖动下限
                            startYLimit = rect.centerY() + minWidth / 2f;
                            //下边拖动上限
                            endYLimit = rect.top + (rect.bottom - boundaryTop);
                            endYLimit = Math.min(Math.min(boundaryBottom, maxHeight + rect.top), endYLimit);
                            suby = clampY(rect.bottom, startYLimit, endYLimit, suby);

                            pos.left = rect.left + subx;
                            pos.top = rect.top - suby;
                            pos.right = rect.right - subx;
                            pos.bottom = rect.bottom + suby;
                        } else {
                            if (rect.width() > rect.height()) {//宽取范围
                                //左边拖动下限
                                startXLimit = rect.right - (boundaryBottom - rect.top) * ratio;
                                startXLimit = Math.max(Math.max(boundaryLeft, rect.right - maxHeight * ratio), startXLimit);

                                //左边拖动上限
                                endXLimit = rect.right - minWidth * ratio;
                                subx = clampX(rect.left, startXLimit, endXLimit, subx);

                                pos.left = rect.left + subx;
                                pos.bottom = rect.bottom - subx / ratio;
                            } else {//高取范围
                                //下边拖动下限
                                startYLimit = minWidth / ratio + rect.top;
                                //下边拖动上限
                                endYLimit = Math.min(maxHeight + rect.top, rect.top + (rect.right - boundaryLeft) / ratio);
                                suby = clampY(rect.bottom, startYLimit, endYLimit, suby);

                                pos.left = rect.left - suby * ratio;
                                pos.bottom = rect.bottom + suby;
                            }
                            pos.top = rect.top;
                            pos.right = rect.right;
                        }
                        break;
                    }
                    case 6:
                        if ((rect.height() + suby) <= minWidth || (rect.height() + suby) > maxHeight) {
                            downY2 += suby;
                            return rect;
                        }
                        pos.left = rect.left;
                        pos.top = rect.top;
                        pos.right = rect.right;
                        pos.bottom = rect.bottom + suby;
                        break;
                    case 7: {
                        float ratio = rect.width() / rect.height();
                        float startXLimit;//下限
                        float endXLimit;//上限
                        float startYLimit;
                        float endYLimit;
                        // Unlike the other corner handles, this one also uses centre scaling for
                        // UI mode 2.
                        if (operateUIMode == 2 || operateUIMode == 3) {//中心缩放
                            //右边拖动下限
                            startXLimit = rect.left + (rect.right - boundaryLeft);
                            startXLimit = Math.min(boundaryRight, startXLimit);
                            //右边拖动上限
                            endXLimit = rect.centerX() + minWidth / 2f;
                            subx = clampX(rect.right, endXLimit, startXLimit, subx);
                            //下边拖动下限
                            startYLimit = rect.centerY() + minWidth / 2f;
                            //下边拖动上限
                            endYLimit = rect.top + (rect.bottom - boundaryTop);
                            endYLimit = Math.min(Math.min(boundaryBottom, maxHeight + rect.top), endYLimit);
                            suby = clampY(rect.bottom, startYLimit, endYLimit, suby);

                            pos.left = rect.left - subx;
                            pos.top = rect.top - suby;
                            pos.right = rect.right + subx;
                            pos.bottom = rect.bottom + suby;
                        } else {//对角缩放
                            pos.left = rect.left;
                            pos.top = rect.top;
                            if (rect.width() > rect.height()) {//宽取范围
                                //右边拖动下限
                                startXLimit = rect.left + (boundaryBottom - rect.top) * ratio;
                                startXLimit = Math.min(Math.min(boundaryRight, maxHeight * ratio + rect.left), startXLimit);

                                //右边拖动上限
                                endXLimit = minWidth * ratio + rect.left;
                                subx = clampX(rect.right, endXLimit, startXLimit, subx);

                                pos.right = rect.right + subx;
                                pos.bottom = rect.bottom + subx / ratio;
                            } else {//高取范围
                                //下边拖动上限
                                endYLimit = Math.min(maxHeight + rect.top, rect.top + (boundaryRight - rect.left) / ratio);
                                //下边拖动下限
                                startYLimit = minWidth / ratio + rect.top;
                                suby = clampY(rect.bottom, startYLimit, endYLimit, suby);

                                pos.right = rect.right + suby * ratio;
                                pos.bottom = rect.bottom + suby;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }

                //是否越界
                PageWH pageWH = viewCore.getPageInfoMap().get(currentPage);
                float rightLimit = pageWH.getWidth();
                float bottomLimit = pageWH.getHeight();
                float leftLimit;
                float topLimit;
                if (viewCore.isHandWriteEnabled()) {
                    RectF rectF = pageWH.getContentBox();
                    leftLimit = rectF.left;
                    topLimit = rectF.top;
                    rightLimit = rectF.right;
                    bottomLimit = rectF.bottom;
                } else {
                    leftLimit = 0;
                    topLimit = 0;
                }
                OFDRectF boundary2 = viewCore.getPageBoundary(currentPage);
                if (boundary2 != null) {
                    if (leftLimit < boundary2.left) leftLimit = boundary2.left;
                    if (topLimit < boundary2.top) topLimit = boundary2.top;
                    if (rightLimit > boundary2.right) rightLimit = boundary2.right;
                    if (bottomLimit > boundary2.bottom) bottomLimit = boundary2.bottom;
                }
                if (pos.left < leftLimit) {
                    pos.left = leftLimit;
                    downX2 += subx;
                }
                if (pos.top < topLimit) {
                    pos.top = topLimit;
                    downY2 += suby;
                }
                if (pos.right > rightLimit) {
                    pos.right = rightLimit;
                    downX2 += subx;
                }
                if (pos.bottom > bottomLimit) {
                    pos.bottom = bottomLimit;
                    downY2 += suby;
                }
            } else if (dragMode == 4) {//拖动控制点
                // Control-point mode needs operate points. Without them the step is recorded as
                // refused and the box is returned unchanged.
                List<PointF> keyPoints = model.getOperatePoints();
                if (keyPoints == null || keyPoints.size() == 0) {
                    downX2 += subx;
                    downY2 += suby;
                    return rect;
                }
                int annotType = model.getMode();
                switch (handleIndex) {
                    // Each control-point handle moves one point within limits that keep it at
                    // least 2 * minSubDistance from its neighbours. It then copies the new x or y
                    // onto the points that share that line. pos grows or shrinks by the label size
                    // around the moved point.
                    case 11:
                        pos = new OFDRectF(rect);
                        float labelHalf = labelSize / 2f;
                        PointF sidePt = keyPoints.get(0);
                        PointF pt = clampMove2D(sidePt.x, sidePt.y, subx, suby, labelHalf + minSubDistance,
                                sidePt.y, keyPoints.get(1).x - minSubDistance * 2, sidePt.y);
                        keyPoints.get(0).x = pt.x;
                        pos.left = pt.x - labelHalf;
                        break;
                    case 12:
                        pos = new OFDRectF(rect);
                        pt = clampMove2D(keyPoints.get(1).x, keyPoints.get(1).y, subx, suby,
                                keyPoints.get(0).x + minSubDistance * 2, minWidth, keyPoints.get(4).x - minSubDistance * 2,
                                keyPoints.get(2).y - minSubDistance * 2);
                        keyPoints.get(0).y = pt.y;
                        keyPoints.get(1).y = pt.y;
                        keyPoints.get(1).x = pt.x;
                        keyPoints.get(2).x = pt.x;
                        keyPoints.get(3).x = pt.x;
                        // Point 2 is placed halfway between points 1 and 3 in y. With pt.y at 10
                        // and point 3 at 30, it becomes 20.
                        keyPoints.get(2).y = pt.y + (keyPoints.get(3).y - pt.y) / 2;
                        // Mode 46 is handled with five points and mode 47 with eight. In mode 47
                        // the box top follows whichever of points 6 and 1 has the smaller y.
                        if (keyPoints.size() == 5 && annotType == 46) {
                            pos.top = keyPoints.get(0).y - labelSize / 2f;
                        } else if (keyPoints.size() == 8 && annotType == 47) {
                            if (keyPoints.get(6).y < keyPoints.get(1).y) {
                                pos.top = keyPoints.get(6).y - labelSize / 2f;
                            } else {
                                pos.top = keyPoints.get(1).y - labelSize / 2f;
                            }
                        }
                        break;
                    case 13:
                        pos = new OFDRectF(rect);
                        pt = clampMove2D(keyPoints.get(2).x, keyPoints.get(2).y, subx, suby, keyPoints.get(0).x + minSubDistance * 2,
                                minWidth, keyPoints.get(4).x - minSubDistance * 2, keyPoints.get(4).y - minSubDistance * 2);
                        keyPoints.get(1).x = pt.x;
                        keyPoints.get(2).x = pt.x;
                        keyPoints.get(3).x = pt.x;
                        break;
                    case 14: {
                        pos = new OFDRectF(rect);
                        float minY = keyPoints.get(2).y + minSubDistance * 2;
                        // In mode 47 the lower limit comes from the larger y of midpoints 2 and 5,
                        // so the dragged line cannot pass either one.
                        if (keyPoints.size() == 8 && annotType == 47) {
                            float pty;
                            if (keyPoints.get(2).y > keyPoints.get(5).y) pty = keyPoints.get(2).y;
                            else pty = keyPoints.get(5).y;
                            minY = pty + minSubDistance * 2;
                        }
                        pt = clampMove2D(keyPoints.get(3).x, keyPoints.get(3).y, subx, suby,
                                keyPoints.get(0).x + minSubDistance * 2, minY,
                                keyPoints.get(4).x - minSubDistance * 2, maxHeight - minSubDistance);
                        keyPoints.get(4).y = pt.y;
                        keyPoints.get(3).y = pt.y;
                        keyPoints.get(3).x = pt.x;
                        keyPoints.get(2).x = pt.x;
                        keyPoints.get(2).y = pt.y - (pt.y - keyPoints.get(1).y) / 2;
                        keyPoints.get(1).x = pt.x;
                        if (keyPoints.size() == 8 && annotType == 47) {
                            keyPoints.get(5).y = pt.y - (pt.y - keyPoints.get(6).y) / 2;
                        }
                        pos.bottom = pt.y + labelSize;
                        break;
                    }
                    case 15: {
                        pos = new OFDRectF(rect);
                        float minY = keyPoints.get(2).y + minSubDistance * 2;
                        float maxY = maxHeight - minSubDistance * 2;
                        float maxX;
                        if (keyPoints.size() == 8 && annotType == 47) {
                            maxX = keyPoints.get(7).x - minSubDistance * 2;
                            float pty;
                            if (keyPoints.get(2).y > keyPoints.get(5).y) pty = keyPoints.get(2).y;
                            else pty = keyPoints.get(5).y;
                            minY = pty + minSubDistance * 2;
                        } else {
                            maxX = maxY;
                        }
                        pt = clampMove2D(keyPoints.get(4).x, keyPoints.get(4).y, subx, suby,
                                keyPoints.get(1).x + minSubDistance * 2, minY, maxX, maxY);
                        if (keyPoints.size() == 5 && annotType == 46) {
                            keyPoints.get(4).x = pt.x;
                            pos.right = pt.x + labelSize / 2f;
                        } else if (keyPoints.size() == 8 && annotType == 47) {
                            keyPoints.get(2).y = pt.y - (pt.y - keyPoints.get(1).y) / 2;
                            keyPoints.get(3).y = pt.y;
                            keyPoints.get(4).y = pt.y;
                            keyPoints.get(4).x = pt.x;
                            keyPoints.get(5).x = pt.x;
                            keyPoints.get(5).y = pt.y - (pt.y - keyPoints.get(6).y) / 2;
                            keyPoints.get(6).x = pt.x;
                            pos.bottom = pt.y + labelSize;
                        }
                        break;
                    }
                    case 16:
                        pos = new OFDRectF(rect);
                        // Handles 16 to 18 read indices up to 7, so they act only with exactly
                        // eight points. Otherwise the box is returned as it was.
                        if (keyPoints.size() == 8) {
                            float maxX = keyPoints.get(7).y - minSubDistance * 2;
                            float minY = minWidth;
                            if (keyPoints.size() == 8 && annotType == 47) {
                                maxX = keyPoints.get(7).x - minSubDistance * 2;
                                float pty;
                                if (keyPoints.get(2).y > keyPoints.get(5).y) pty = keyPoints.get(2).y;
                                else pty = keyPoints.get(5).y;
                                minY = pty + minSubDistance * 2;
                            }
                            pt = clampMove2D(keyPoints.get(5).x, keyPoints.get(5).y, subx, suby,
                                    keyPoints.get(1).x + minSubDistance * 2, minY, maxX, maxHeight - minSubDistance);
                            keyPoints.get(4).x = pt.x;
                            keyPoints.get(5).x = pt.x;
                            keyPoints.get(6).x = pt.x;
                        }
                        break;
                    case 17:
                        pos = new OFDRectF(rect);
                        if (keyPoints.size() == 8) {
                            pt = clampMove2D(keyPoints.get(6).x, keyPoints.get(6).y, subx, suby, keyPoints.get(1).x + minSubDistance * 2,
                                    minWidth, keyPoints.get(7).x - minSubDistance * 2, keyPoints.get(5).y - minSubDistance * 2);
                            keyPoints.get(4).x = pt.x;
                            keyPoints.get(5).x = pt.x;
                            keyPoints.get(5).y = pt.y + (keyPoints.get(4).y - pt.y) / 2;
                            keyPoints.get(6).x = pt.x;
                            keyPoints.get(6).y = pt.y;
                            keyPoints.get(7).y = pt.y;

                            if (keyPoints.get(6).y < keyPoints.get(1).y) {
                                pos.top = keyPoints.get(6).y - labelSize / 2f;
                            } else {
                                pos.top = keyPoints.get(1).y - labelSize / 2f;
                            }
                        }
                        break;
                    case 18:
                        pos = new OFDRectF(rect);
                        if (keyPoints.size() == 8) {
                            pt = clampMove2D(keyPoints.get(7).x, keyPoints.get(7).y, subx, suby, keyPoints.get(6).x + minSubDistance * 2,
                                    minWidth, maxWidth - minSubDistance, maxHeight - minSubDistance);
                            keyPoints.get(7).x = pt.x;
                            pos.right = pt.x + labelSize / 2f;
                        }
                        break;
                    case 19:
                        pos = new OFDRectF(rect);
                        pt = clampMove2D(keyPoints.get(0).x, keyPoints.get(0).y, subx, suby, labelSize / 2f + minSubDistance,
                                keyPoints.get(1).y + minSubDistance * 2, keyPoints.get(2).x - minSubDistance * 2, maxHeight - minSubDistance * 2);
                        keyPoints.get(0).x = pt.x;
                        keyPoints.get(0).y = pt.y;
                        keyPoints.get(1).x = pt.x;
                        keyPoints.get(2).y = pt.y;
                        pos.left = pt.x - labelSize / 2f;
                        pos.bottom = pt.y + labelSize / 2f;
                        break;
                    case 20:
                        pos = new OFDRectF(rect);
                        pt = clampMove2D(keyPoints.get(1).x, keyPoints.get(1).y, subx, suby, labelSize / 2f + minSubDistance,
                                minWidth, keyPoints.get(2).x - minSubDistance * 2, keyPoints.get(0).y - minSubDistance * 2);
                        keyPoints.get(0).x = pt.x;
                        keyPoints.get(1).x = pt.x;
                        keyPoints.get(1).y = pt.y;
                        keyPoints.get(3).y = pt.y;
                        keyPoints.get(4).y = pt.y;
                        pos.top = pt.y - labelSize / 2f;
                        pos.left = pt.x - labelSize / 2f;
                        // This handle also sets the model's key point to a copy of the end point
                        // after the move.
                        model.setKeyPoint(new PointF(keyPoints.get(4).x, keyPoints.get(4).y));
                        break;
                    case 21:
                        pos = new OFDRectF(rect);
                        pt = clampMove2D(keyPoints.get(2).x, keyPoints.get(2).y, subx, suby,
                                keyPoints.get(0).x + minSubDistance * 2, keyPoints.get(3).y + minSubDistance * 2,
                                keyPoints.get(4).x - minSubDistance * 2, maxHeight - minSubDistance * 2);
                        keyPoints.get(0).y = pt.y;
                        keyPoints.get(2).y = pt.y;
                        keyPoints.get(2).x = pt.x;
                        keyPoints.get(3).x = pt.x;
                        pos.bottom = pt.y + labelSize / 2f;
                        break;
                    case 22:
                        pos = new OFDRectF(rect);
                        pt = clampMove2D(keyPoints.get(3).x, keyPoints.get(3).y, subx, suby, keyPoints.get(1).x + minSubDistance * 2,
                                minWidth, keyPoints.get(4).x - minSubDistance * 2, keyPoints.get(2).y - minSubDistance * 2);
                        keyPoints.get(1).y = pt.y;
                        keyPoints.get(2).x = pt.x;
                        keyPoints.get(3).x = pt.x;
                        keyPoints.get(3).y = pt.y;
                        keyPoints.get(4).y = pt.y;
                        pos.top = pt.y - labelSize / 2f;
                        model.setKeyPoint(new PointF(keyPoints.get(4).x, keyPoints.get(4).y));
                        break;
                    case 23:
                        pos = new OFDRectF(rect);
                        pt = clampMove2D(keyPoints.get(4).x, keyPoints.get(4).y, subx, suby, keyPoints.get(3).x + minSubDistance * 2,
                                minWidth, maxHeight - minSubDistance * 2, maxHeight - minSubDistance * 2);
                        model.setKeyPoint(new PointF(pt.x, pt.y));
                        keyPoints.get(4).x = pt.x;
                        pos.right = pt.x + labelSize / 2f;

                        model.setKeyPoint(new PointF(keyPoints.get(4).x, keyPoints.get(4).y));
                        break;
                    case 24:
                        // Width is kept within (minWidth, maxWidth]; any step outside that range
                        // is refused whole.
                        if ((rect.width() - subx) <= minWidth || (rect.width() - subx) > maxWidth) {
                            downX2 += subx;
                            return rect;
                        }
                        pos.left = rect.left + subx;
                        pos.top = rect.top;
                        pos.right = rect.right;
                        pos.bottom = rect.bottom;
                        break;
                    case 25:
                        if ((rect.width() + subx) <= minWidth || (rect.width() + subx) > maxWidth) {
                            downX2 += subx;
                            return rect;
                        }
                        pos.left = rect.left;
                        pos.top = rect.top;
                        pos.right = rect.right + subx;
                        pos.bottom = rect.bottom;
                        break;
                    case 26:
                        pos = new OFDRectF(rect);
                        pt = clampMove2D(keyPoints.get(3).x, keyPoints.get(3).y, subx, suby, labelSize / 2f + minSubDistance,
                                keyPoints.get(4).y + minSubDistance * 2, keyPoints.get(5).x - minSubDistance * 2, maxHeight - minSubDistance * 2);
                        keyPoints.get(0).x = pt.x;
                        // Points 1 and 2 sit 1.5 to either side of the moved x.
                        keyPoints.get(1).x = pt.x - 1.5f;
                        keyPoints.get(2).x = pt.x + 1.5f;
                        keyPoints.get(3).x = pt.x;
                        keyPoints.get(4).x = pt.x;
                        pos.left = pt.x + labelSize / 2f - 5;
                        break;
                    case 27:
                        pos = new OFDRectF(rect);
                        pt = clampMove2D(keyPoints.get(4).x, keyPoints.get(4).y, subx, suby, labelSize / 2f + minSubDistance,
                                minWidth, keyPoints.get(5).x - minSubDistance * 2, keyPoints.get(3).y - minSubDistance * 2);
                        model.setKeyPoint(new PointF(pt.x, pt.y));
                        keyPoints.get(0).x = pt.x;
                        keyPoints.get(1).x = pt.x - 1.5f;
                        keyPoints.get(2).x = pt.x + 1.5f;
                        keyPoints.get(3).x = pt.x;
                        keyPoints.get(3).y = pt.y + (keyPoints.get(0).y - pt.y) / 2;
                        keyPoints.get(4).x = pt.x;
                        keyPoints.get(4).y = pt.y;
                        keyPoints.get(5).y = pt.y;
                        pos.left = pt.x + labelSize / 2f - 5;
                        pos.top = pt.y - labelSize / 2f;
                        model.setKeyPoint(new PointF(keyPoints.get(5).x, keyPoints.get(5).y));
                        break;
                    case 28:
                        pos = new OFDRectF(rect);
                        pt = clampMove2D(keyPoints.get(5).x, keyPoints.get(5).y, subx, suby, keyPoints.get(4).x + minSubDistance * 2,
                                minWidth, maxWidth - minSubDistance * 2, maxHeight - minSubDistance * 2);
                        keyPoints.get(5).x = pt.x;
                        pos.right = pt.x + labelSize / 2f;
                        model.setKeyPoint(new PointF(keyPoints.get(5).x, keyPoints.get(5).y));
                        break;
                    case 29:
                        // Handles 29 to 32 change two edges at once. The step is refused unless
                        // both the new width and the new height stay above minWidth.
                        if ((rect.width() - subx) > minWidth && (rect.height() - suby) > minWidth) {
                            pos.left = rect.left + subx;
                            pos.top = rect.top + suby;
                            pos.right = rect.right;
                            pos.bottom = rect.bottom;
                        } else {
                            downX2 += subx;
                            downY2 += suby;
                            return rect;
                        }
                        break;
                    case 30:
                        if ((rect.width() + subx) > minWidth && (rect.height() - suby) > minWidth) {
                            pos.left = rect.left;
                            pos.top = rect.top + suby;
                            pos.right = rect.right + subx;
                            pos.bottom = rect.bottom;
                        } else {
                            downX2 += subx;
                            downY2 += suby;
                            return rect;
                        }
                        break;
                    case 31:
                        if ((rect.width() - subx) > minWidth && (rect.height() + suby) > minWidth) {
                            pos.left = rect.left + subx;
                            pos.top = rect.top;
                            pos.right = rect.right;
                            pos.bottom = rect.bottom + suby;
                        } else {
                            downX2 += subx;
                            downY2 += suby;
                            return rect;
                        }
                        break;
                    case 32:
                        if ((rect.width() + subx) > minWidth && (rect.height() + suby) > minWidth) {
                            pos.left = rect.left;
                            pos.top = rect.top;
                            pos.right = rect.right + subx;
                            pos.bottom = rect.bottom + suby;
                        } else {
                            downX2 += subx;
                            downY2 += suby;
                            return rect;
                        }
                        break;
                    default:
                        break;
                }

                //控制点超出页面（含标签尺寸）时不再移动
                PageWH pageWH = viewCore.getPageInfoMap().get(currentPage);
                float rightLimit = pageWH.getWidth();
                float bottomLimit = pageWH.getHeight();
                float leftLimit;
                float topLimit;
                if (viewCore.isHandWriteEnabled()) {
                    RectF rectF = pageWH.getContentBox();
                    leftLimit = rectF.left;
                    topLimit = rectF.top;
                    rightLimit = rectF.right;
                    bottomLimit = rectF.bottom;
                } else {
                    leftLimit = 0;
                    topLimit = 0;
                }
                // A control-point step may stick out by up to one label size past the page or
                // content box. Beyond that the whole step is refused and recorded.
                if (pos.left < leftLimit - labelSize || pos.top < topLimit - labelSize
                        || pos.right > rightLimit + labelSize || pos.bottom > bottomLimit + labelSize) {
                    downX2 += subx;
                    downY2 += suby;
                    return rect;
                }
            } else {//按手柄调整边框
                switch (handleIndex) {
                    case 0:
                        if (dragMode == 2) {
                            // dragMode 2 skips the minWidth checks. Corners 0 and 7 refuse only a
                            // height of at most 0.5, and the side handles have no size check at
                            // all.
                            if ((rect.height() - suby) <= 0.5) {
                                downX2 += subx;
                                downY2 += suby;
                                return rect;
                            }
                        } else if ((rect.width() - subx) <= minWidth || (rect.height() - suby) <= minWidth) {//最小尺寸限定
                            downX2 += subx;
                            downY2 += suby;
                            return rect;
                        }
                        // Only dragMode 1 caps the size at maxWidth and maxHeight. Each axis is
                        // capped on its own, so one axis can keep moving while the other is held.
                        if (dragMode == 1) {
                            if ((rect.width() - subx) > maxWidth) {
                                downX2 += subx;
                                pos.left = rect.left;
                            } else {
                                pos.left = rect.left + subx;
                            }
                            if ((rect.height() - suby) > maxHeight) {
                                downY2 += suby;
                                pos.top = rect.top;
                            } else {
                                pos.top = rect.top + suby;
                            }
                        } else {
                            pos.left = rect.left + subx;
                            pos.top = rect.top + suby;
                        }
                        pos.right = rect.right;
                        pos.bottom = rect.bottom;
                        break;
                    case 1:
                        if (dragMode != 2 && (rect.height() - suby) <= minWidth) {
                            downY2 += suby;
                            return rect;
                        }
                        pos.left = rect.left;
                        pos.top = rect.top + suby;
                        pos.right = rect.right;
                        pos.bottom = rect.bottom;
                        break;
                    case 2:
                        if (dragMode != 2 && ((rect.width() + subx) <= minWidth || (rect.height() - suby) <= minWidth)) {
                            downX2 += subx;
                            downY2 += suby;
                            return rect;
                        }
                        if (dragMode == 1) {
                            if ((rect.width() + subx) > maxWidth) {
                                downX2 += subx;
                                pos.right = rect.right;
                            } else {
                                pos.right = rect.right + subx;
                            }
                            if ((rect.height() - suby) > maxHeight) {
                                downY2 += suby;
                                pos.top = rect.top;
                            } else {
                                pos.top = rect.top + suby;
                            }
                        } else {
                            pos.top = rect.top + suby;
                            pos.right = rect.right + subx;
                        }
                        pos.left = rect.left;
                        pos.bottom = rect.bottom;
                        break;
                    case 3:
                        if (dragMode != 2 && (rect.width() - subx) <= minWidth) {
                            downX2 += subx;
                            return rect;
                        }
                        pos.left = rect.left + subx;
                        pos.top = rect.top;
                        pos.right = rect.right;
                        pos.bottom = rect.bottom;
                        break;
                    case 4:
                        if (dragMode != 2 && (rect.width() + subx) <= minWidth) {
                            downX2 += subx;
                            return rect;
                        }
                        pos.left = rect.left;
                        pos.top = rect.top;
                        pos.right = rect.right + subx;
                        pos.bottom = rect.bottom;
                        break;
                    case 5:
                        if (dragMode != 2 && ((rect.width() - subx) <= minWidth || (rect.height() + suby) <= minWidth)) {
                            downX2 += subx;
                            downY2 += suby;
                            return rect;
                        }
                        if (dragMode == 1) {
                            if ((rect.width() - subx) > maxWidth) {
                                downX2 += subx;
                                pos.left = rect.left;
                            } else {
                                pos.left = rect.left + subx;
                            }
                            if ((rect.height() + suby) > maxHeight) {
                                downY2 += suby;
                                pos.bottom = rect.bottom;
                            } else {
                                pos.bottom = rect.bottom + suby;
                            }
                        } else {
                            pos.left = rect.left + subx;
                            pos.bottom = rect.bottom + suby;
                        }
                        pos.top = rect.top;
                        pos.right = rect.right;
                        break;
                    case 6:
                        if (dragMode != 2 && (rect.height() + suby) <= minWidth) {
                            downY2 += suby;
                            return rect;
                        }
                        pos.left = rect.left;
                        pos.top = rect.top;
                        pos.right = rect.right;
                        pos.bottom = rect.bottom + suby;
                        break;
                    case 7:
                        if (dragMode == 2) {
                            if ((rect.height() + suby) <= 0.5) {
                                downX2 += subx;
                                downY2 += suby;
                                return rect;
                            }
                        } else {
                            float minHeight;
                            if (model != null && (model.getMode() == 50 || model.getMode() == 51)) {
                                minWidth = model.getMinWidth();
                                minHeight = model.getMinHeight();
                            } else {
                                minHeight = minWidth;
                            }
                            // For modes 50 and 51 the minimum sizes come from the model instead of
                            // the line width. A step that would shrink below the minimum snaps the
                            // passed-in rect itself to that minimum and drops the offset for that
                            // axis, so the caller's rect changes.
                            if ((rect.width() + subx) <= minWidth) {//缩小 最小尺寸限定
                                downX2 += subx;
                                subx = 0;
                                rect.right = rect.left + minWidth;
                            }
                            if ((rect.height() + suby) <= minHeight) {//缩小 最小尺寸限定
                                downY2 += suby;
                                suby = 0;
                                rect.bottom = rect.top + minHeight;
                            }
                        }
                        pos.left = rect.left;
                        pos.top = rect.top;
                        if (dragMode == 1) {
                            if ((rect.width() + subx) > maxWidth) {
                                downX2 += subx;
                                pos.right = rect.right;
                            } else {
                                pos.right = rect.right + subx;
                            }
                            if ((rect.height() + suby) > maxHeight) {
                                downY2 += suby;
                                pos.bottom = rect.bottom;
                            } else {
                                pos.bottom = rect.bottom + suby;
                            }
                        } else {
                            pos.right = rect.right + subx;
                            pos.bottom = rect.bottom + suby;
                        }
                        break;
                    // Handles 8 and 9 move the top-left or bottom-right corner with no size check.
                    // Only the page clamp below applies to them.
                    case 8:
                        pos.left = rect.left + subx;
                        pos.top = rect.top + suby;
                        pos.right = rect.right;
                        pos.bottom = rect.bottom;
                        break;
                    case 9:
                        pos.left = rect.left;
                        pos.top = rect.top;
                        pos.right = rect.right + subx;
                        pos.bottom = rect.bottom + suby;
                        break;
                    default:
                        break;
                }
            }
        }

        //限定在页面边界内
        PageWH pageWH = viewCore.getPageInfoMap().get(currentPage);
        float rightLimit = pageWH.getWidth() - margin;
        float bottomLimit = pageWH.getHeight();
        float leftLimit;
        float topLimit;
        // The final clamp insets only the left and right by margin; the top uses 0 or the content
        // box top, and the bottom uses the full height or the content box bottom.
        if (viewCore.isHandWriteEnabled()) {
            leftLimit = pageWH.getContentBox().left + margin;
            topLimit = pageWH.getContentBox().top;
            rightLimit = pageWH.getContentBox().right - margin;
            bottomLimit = pageWH.getContentBox().bottom;
        } else {
            leftLimit = margin;
            topLimit = 0;
        }
        // A control-point annotation moved as a whole is kept a further minSubDistance inside the
        // limits on every side.
        if (dragMode == 4 && handleIndex == -1) {//整体移动控制点注释时再内缩
            leftLimit += minSubDistance;
            topLimit += minSubDistance;
            rightLimit -= minSubDistance;
            bottomLimit -= minSubDistance;
        }
        OFDRectF boundary2 = viewCore.getPageBoundary(currentPage);
        if (boundary2 != null) {
            if (leftLimit < boundary2.left) leftLimit = boundary2.left;
            if (topLimit < boundary2.top) topLimit = boundary2.top;
            if (rightLimit > boundary2.right) rightLimit = boundary2.right;
            if (bottomLimit > boundary2.bottom) bottomLimit = boundary2.bottom;
        }
        // Half the label size is kept free at each edge, so a label centred on an edge still fits
        // on the page.
        float calHalf = labelSize / 2f;
        if (pos.left < leftLimit + calHalf) {
            float width = pos.width();
            float left = pos.left;
            pos.left = leftLimit + calHalf;
            // The refused part is recorded as a negative amount when the left or top edge is
            // pushed inward, and as a positive amount at the right or bottom. This is the sign the
            // reverse-movement block at the start expects.
            downX2 += left - pos.left;
            // When the box moves as a whole, the opposite edge follows so the size is kept. When
            // resizing, only the crossing edge is pinned.
            if (handleIndex == -1 || handleIndex == -2) {
                pos.right = pos.left + width;
            }
        }
        float topHandAdd = 0;
        float bottomHandAdd = 0;
        // Modes 50 and 51 keep 9 extra units free at the top and bottom.
        if (model != null && (model.getMode() == 50 || model.getMode() == 51)) {
            topHandAdd = 9;
            bottomHandAdd = 9;
        }
        if (pos.top < topLimit + calHalf + topHandAdd) {
            float height = pos.height();
            float top = pos.top;
            pos.top = topLimit + calHalf + topHandAdd;
            downY2 += top - pos.top;
            if (handleIndex == -1 || handleIndex == -2) {
                pos.bottom = pos.top + height;
            }
        }
        if (pos.right > rightLimit - calHalf) {
            float width = pos.width();
            float right = pos.right;
            pos.right = rightLimit - calHalf;
            downX2 += right - pos.right;
            if (handleIndex == -1 || handleIndex == -2) {
                pos.left = pos.right - width;
            }
        }
        if (pos.bottom > bottomLimit - calHalf - bottomHandAdd) {
            float height = pos.height();
            float bottom = pos.bottom;
            pos.bottom = bottomLimit - calHalf - bottomHandAdd;
            downY2 += bottom - pos.bottom;
            if (handleIndex == -1 || handleIndex == -2) {
                pos.top = pos.bottom - height;
            }
        }
        if (dragMode == 4 && handleIndex == -1) {//整体移动时控制点随之平移
            // Key points are shifted by the offset actually applied after clamping, not by the raw
            // subx and suby, so they stay aligned with the box. This needs operate points that are
            // non-null with at least one entry, since the last one becomes the key point.
            float subx2 = pos.left - rect.left;
            float suby2 = pos.top - rect.top;
            List<PointF> pts = model.getOperatePoints();
            for (PointF pt : pts) {
                pt.offset(subx2, suby2);
            }
            model.setKeyPoint(pts.get(pts.size() - 1));
        }

        return pos;
    }

}
