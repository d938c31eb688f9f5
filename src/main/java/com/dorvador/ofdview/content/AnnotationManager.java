/*
 * Turns touches into annotation edits for an OFDViewCore, and offers calls that place text, stamp,
 * seal, sticky-note, pen-note and GIS annotations. dispatchTouchEvent moves each event into
 * content coordinates. While dragging is true it feeds the event to handleTouchEvent; otherwise
 * the core's current mode picks the drawing, box-select, GIS or core handler. A drag keeps state
 * between events: startAnnotationTouch and checkAnnotationHit choose handleIndex and dragMode,
 * lastX/lastY hold the previous point, and downX2/downY2 collect movement that bounds clamping
 * swallowed, so a reversing finger pays that back first. adjustAnnotationRect maps each page-unit
 * step to a new rectangle, and ACTION_UP commits it to the document or the overlay and resets that
 * state. Most placement methods clamp a requested box into the page's margins and limit rect,
 * build an AnnotationModel, attach an operation view and make it the core's current model.
 */
package com.dorvador.ofdview.content;

import android.graphics.PointF;
import android.graphics.RectF;
import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.tools.OfdUtils;
import java.util.List;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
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
import com.dorvador.ofdview.ResIds;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.PathUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import com.dorvador.ofdview.models.RotateDegreeModel;
import java.util.Arrays;
import android.graphics.Matrix;
import android.widget.Toast;
import com.dorvador.api.model.OFDAnnot;
import com.dorvador.api.model.OFDPageObject;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.VerifyInfo;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.tools.DebugLogger;
import java.util.Map;
import android.graphics.Color;
import com.dorvador.ofdview.document.models.OFDBookMark;
import com.dorvador.ofdview.document.models.graphic.OFDImage;
import com.dorvador.ofdview.document.models.graphic.OFDTextbox;
import com.dorvador.ofdview.models.MultiText;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.tools.GsonUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.models.TextSurface;
import com.dorvador.ofdview.pen.OneStroke;
import animation.IndexedResultListener;
import android.graphics.Paint;
import com.dorvador.ofdview.document.cmd.Dom;

class AnnotationManager {
    private static final String TAG = "AnnotationManager";
    private static final int MAX_NOTE_LINES = 4;
    /**
     * Page-space start point of a draw or box-select gesture. NaN means no gesture has started,
     * and the MOVE and UP branches of handleDrawTouch and handleSidingTouch do nothing while
     * either value is NaN; both are set back to NaN once a gesture finishes.
     */
    private float downX = Float.NaN;
    private float downY = Float.NaN;
    /**
     * Negated horizontal and vertical scroll offsets of the core, refreshed by saveScrollOffset
     * before most touch handling. Adding them to raw event coordinates gives the scroll-adjusted
     * coordinates kept in lastX/lastY, so steps are measured in one frame even when the view
     * scrolls.
     */
    private float offsetX, offsetY;
    /**
     * Besides real handle positions, -1 means the body is being dragged, -2 the separate note box,
     * and 10 the rotation handle; values 11 to 32 are control points and note-box edges used only
     * when dragMode is 4.
     */
    public int handleIndex = -1;//可操作标注手柄的索引
    /**
     * Snapshot taken on ACTION_DOWN of the boundary, or of the real boundary in UI modes 2 and 3.
     * On ACTION_UP for mode 39 its width is the denominator of the stored text scale.
     */
    private OFDRectF boundaryRect; //批注原始边界
    /**
     * Set by checkAnnotationHit from the annotation kind: 1 free resize with maximum-size caps, 2
     * text-selection handles of mode 5, 3 stamp-style resize where corner handles keep the aspect
     * ratio, 4 control-point editing for modes 46 to 49. Reset to 0 when a gesture ends or a new
     * one starts.
     */
    public int dragMode = 0;
    /**
     * Stays NaN until hitTestAnnotation records where the finger grabbed the body; the cross-page
     * drag in handleTouchEvent uses it to keep the finger at the same spot on the annotation after
     * moving to another page.
     */
    public float boundaryOffsetX = Float.NaN; // 触摸点相对批注边界的偏移量
    public float boundaryOffsetY = Float.NaN;
    // 操作相关
    private float lastX;
    /**
     * lastX and lastY hold the previous touch point in scroll-adjusted view coordinates; each MOVE
     * divides the difference from the new point by the page scale to get a step in page units.
     */
    private float lastY;
    /**
     * True from a successful hit in checkAnnotationHit until ACTION_UP. While true,
     * dispatchTouchEvent sends every event to handleTouchEvent, and the text lookup and highlight
     * methods refuse to run.
     */
    public boolean dragging = false;

    private OFDViewCore viewCore;//阅读控件
    /**
     * The annotation being drawn by handleDrawTouch or handleSidingTouch; created on ACTION_DOWN,
     * reshaped on each MOVE and laid out or handed on at ACTION_UP. It is not cleared afterwards.
     */
    private AnnotationModel currentModel;
    /**
     * 22dp in pixels. hitTestAnnotation uses it as a size threshold for deciding whether a body
     * grab is allowed before handles are checked.
     */
    private float handleRadius;
    // Movement left over when a drag is clamped at the bounds
    private float downX2, downY2;//越界后未生效的累计偏移量x,y
    /**
     * Holds -1 between drags. handleTouchEvent reloads it from the model, or from the temp page in
     * temp-change state, at every event, and a cross-page move may switch it mid-drag.
     */
    private int currentPage = -1; // 当前操作批注所在的页面

    /**
     * The core must already have a context, because the handle radius is computed from its display
     * metrics here.
     */
    public AnnotationManager(OFDViewCore viewCore) {
        this.viewCore = viewCore;
        handleRadius = OfdUtils.dpToPx(viewCore.getContext(), 22.0f);
    }

    /**丢弃标注*/
    private void discardAnnotation(AnnotationModel model) {
        // An unsaved model is only backed by the document entry named by its connect ID, so that
        // entry is removed by the core's document and the model is closed. A saved model is
        // deleted through the core by its own ID, and the selection overlay is hidden.
        if (model.isNoSave()) {
            long connectID = model.getConnectID();
            viewCore.getDocument().deleteAnnotation(model.getPage(), connectID);
            viewCore.closeAnnotationModel();
        } else {
            viewCore.deleteAnnotation(model.getPage(), model.getId());
            viewCore.disappearAnnotation();
        }
    }

    /**根据手指移动坐标，调整标注框位置、大小*/
    private OFDRectF adjustAnnotationRect(OFDRectF rect, float subx, float suby, float labelSize, double levelUnit) {

        // Page width and height in page units. When null, every limit below stays 0, which makes
        // the max-size checks reject any resize.
        float[] pageSize = viewCore.getPageBounds(currentPage);
        AnnotationModel model = viewCore.getAnnotationModel();
        if (model == null) {
            return rect;
        }
        // Any nonzero step marks the model as modified so it is saved later. Text-selection handle
        // drags (dragMode 2) are excluded because they do not change a stored annotation.
        if (dragMode != 2 && (subx != 0 || suby != 0)) {
            model.setModify(true);
        }

        int operateUIMode = viewCore.getOperateUIMode();
        float margin = viewCore.getOperationAnnotMargin();
        float mmScale = viewCore.getPageScale(currentPage);
        // 4dp converted to page units. Control points are kept at least this far, and usually
        // twice this, from their neighbours and from the page edge.
        float distance = OfdUtils.dpToPx(viewCore.getContext(), 4);
        float minSubDistance = distance / mmScale;
        float maxWidth = 0;
        float maxHeight = 0;
        float boundaryRight = 0;
        float boundaryLeft = 0;
        float boundaryTop = 0;
        float boundaryBottom = 0;
        // Default limits when page bounds exist: left and right are inset by the margin, top stays
        // 0 and the bottom is the page height. maxWidth and maxHeight cap the size any handle can
        // reach.
        if (pageSize != null) {//页面有效
            maxWidth = pageSize[0] - margin * 2;
            maxHeight = pageSize[1] - margin * 2;
            boundaryLeft = margin;
            boundaryRight = pageSize[0] - margin;
            boundaryBottom = pageSize[1];
        }
        //手写区域作为边界范围，左右内缩margin距离
        if (viewCore.isHandWriteEnabled()) {
            // With handwriting enabled, coordinates are relative to the content box, so its edges,
            // again inset by the margin on left and right, replace the page edges.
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
            // A step opposite to the banked overshoot first reduces the bank and moves the box
            // only by any surplus. Example: downX2 = -6 and subx = 4 gives downX2 = -2 and subx =
            // 0; a following subx = 5 gives downX2 = 3 and subx = 3.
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
        // The vertical overshoot is paid back the same way, so a handle dragged past a limit only
        // moves again once the finger returns to where the limit was hit.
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

        // The core's operate line width doubles as the smallest width or height a handle may
        // leave; sticky notes replace it with their own minimum in handle 7 below.
        float minWidth = viewCore.getOperateLineWidth();

        OFDRectF pos = new OFDRectF();
        // -1 drags the annotation body and -2 the note box; both translate all four edges by the
        // step and leave the size alone, and the final clamp below keeps the size when pushing the
        // box back in.
        if (handleIndex == -1 || handleIndex == -2) {//整体移动
            pos.left = rect.left + subx;
            pos.top = rect.top + suby;
            pos.right = rect.right + subx;
            pos.bottom = rect.bottom + suby;
        } else {//有手柄区域
            // Only corner handles 0, 2, 5 and 7 scale here; side handles 1, 3, 4 and 6 change one
            // edge with the plain min/max checks.
            if (dragMode == 3) {//按手柄缩放，角手柄保持宽高比
                switch (handleIndex) {
                    case 0: {
                        float ratio = rect.width() / rect.height();
                        float startXLimit;//下限
                        float endXLimit;//上限
                        float startYLimit;
                        float endYLimit;
                        // UI mode 3 scales about the centre: the left edge moves by subx and the
                        // right edge by -subx, the top by suby and the bottom by -suby, so the
                        // centre stays put and each limit covers both sides.
                        if (operateUIMode == 3) {//中心缩放
                            //左边拖动下限
                            startXLimit = rect.right - (boundaryRight - rect.left);
                            // The left edge may not move further out than the right edge could
                            // mirror inside the right limit, nor past the left limit.
                            startXLimit = Math.max(boundaryLeft, startXLimit);
                            //左边拖动上限
                            endXLimit = rect.centerX() - minWidth / 2f;
                            // clampX returns the part of subx that keeps the left edge between the
                            // two limits and banks the rest in downX2; the upper limit keeps at
                            // least minWidth between the two edges around the centre.
                            subx = clampX(rect.left, startXLimit, endXLimit, subx);
                            //上边拖动下限
                            startYLimit = rect.bottom - (boundaryBottom - rect.top);
                            startYLimit = Math.max(boundaryTop, startYLimit);
                            startYLimit = Math.max(startYLimit, rect.bottom - maxHeight);
                            //上边拖动上限
                            endYLimit = rect.centerY() - minWidth / 2f;
                            suby = clampY(rect.top, startYLimit, endYLimit, suby);

                            pos.left = rect.left + subx;
                            pos.top = rect.top + suby;
                            pos.right = rect.right - subx;
                            pos.bottom = rect.bottom - suby;
                        } else {//对角缩放
                            // Diagonal scaling pins the opposite corner and keeps the ratio
                            // width/height; the longer side drives the step and the other edge
                            // follows through the ratio. Example: a 40×20 box (ratio 2) dragged
                            // with subx = -4 gets its left moved by -4 and its top by -2.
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
                    // Top edge only. A height at or below minWidth or above maxHeight rejects the
                    // whole step and banks suby, returning the rectangle unchanged.
                    case 1:
                        if ((rect.height() - suby) <= minWidth || (rect.height() - suby) > maxHeight) {
                            downY2 += suby;
                            return rect;
                        }
                        pos.left = rect.left;
                        pos.top = rect.top + suby;
                        pos.right = rect.right;
                        pos.bottom = rect.bottom;
                        break;
                    // Top-right corner, mirroring case 0: in centre mode subx widens both sides,
                    // and in diagonal mode a positive subx on a wide box moves the right edge out
                    // and the top up by subx divided by the ratio.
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
                    // Left edge only, with the same width bounds as the top edge uses for height;
                    // a rejected step banks subx.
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
                    // Right edge only; width is grown by subx here, so the check uses width plus
                    // subx.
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
                    // Bottom-left corner. In centre mode a positive suby grows the box downward
                    // and equally upward; in diagonal mode the top-right corner is pinned.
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
                    // Bottom edge only; the rejection test uses height plus suby.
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
                    // Bottom-right corner. Here UI mode 2 also takes the centre-scaling branch,
                    // alongside mode 3.
                    case 7: {
                        float ratio = rect.width() / rect.height();
                        float startXLimit;//下限
                        float endXLimit;//上限
                        float startYLimit;
                        float endYLimit;
                        // The right-edge limits are passed to clampX as lower limit endXLimit and
                        // upper limit startXLimit, since for this edge the inner bound is the
                        // smaller x.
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
                // Hard clamp after corner scaling: the page, or the content box when handwriting,
                // narrowed by the page limit rect. Each edge pulled back banks the whole step on
                // that axis. pageWH must exist for the current page here.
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
                // The page limit rect can only tighten these limits, never widen them.
                OFDRectF boundary2 = viewCore.getPageLimitRect(currentPage);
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
                // Control points are the model's operate points, whose layout depends on the mode;
                // the code checks for 5 points with mode 46 and 8 points with mode 47. With no
                // points, nothing can move and the step is banked.
                List<PointF> keyPoints = model.getOperatePoints();
                if (keyPoints == null || keyPoints.size() == 0) {
                    downX2 += subx;
                    downY2 += suby;
                    return rect;
                }
                // Each handle below moves one point through clampMove2D, copies the result onto
                // the points that share its x or y, and moves one boundary edge to follow it.
                int annotType = model.getMode();
                switch (handleIndex) {
                    // Handle 11 slides point 0 horizontally only, since its y limits are both its
                    // current y. It stays between half a label plus the gap from the page and
                    // twice the gap left of point 1; the left edge trails by half a label.
                    case 11:
                        pos = new OFDRectF(rect);
                        float labelHalf = labelSize / 2f;
                        PointF sidePt = keyPoints.get(0);
                        PointF pt = clampMove2D(sidePt.x, sidePt.y, subx, suby, labelHalf + minSubDistance,
                                sidePt.y, keyPoints.get(1).x - minSubDistance * 2, sidePt.y);
                        keyPoints.get(0).x = pt.x;
                        pos.left = pt.x - labelHalf;
                        break;
                    // Handle 12 moves point 1 freely, between point 0 and point 4 horizontally and
                    // above point 2. Points 0 to 3 are realigned, and point 2 is placed halfway
                    // between the new y and point 3.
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
                        keyPoints.get(2).y = pt.y + (keyPoints.get(3).y - pt.y) / 2;
                        // The top edge follows point 0 in the 5-point mode-46 layout, and in the
                        // 8-point mode-47 layout whichever of points 6 and 1 is higher on the
                        // page, in both cases with half a label of room.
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
                    // Handle 13 moves point 2, but only its x is used: points 1 to 3 shift
                    // together and their heights stay.
                    case 13:
                        pos = new OFDRectF(rect);
                        pt = clampMove2D(keyPoints.get(2).x, keyPoints.get(2).y, subx, suby, keyPoints.get(0).x + minSubDistance * 2,
                                minWidth, keyPoints.get(4).x - minSubDistance * 2, keyPoints.get(4).y - minSubDistance * 2);
                        keyPoints.get(1).x = pt.x;
                        keyPoints.get(2).x = pt.x;
                        keyPoints.get(3).x = pt.x;
                        break;
                    // Handle 14 drags point 3. Its y must stay below point 2, or below the lower
                    // of points 2 and 5 in the 8-point layout, and within maxHeight less the gap;
                    // points 2 and 5 are re-centred and the bottom edge follows a full label
                    // below.
                    case 14: {
                        pos = new OFDRectF(rect);
                        float minY = keyPoints.get(2).y + minSubDistance * 2;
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
                    // Handle 15 drags point 4. The 5-point mode-46 layout keeps only its new x and
                    // moves the right edge; the 8-point mode-47 layout applies its y to points 3
                    // to 6, re-centres points 2 and 5, and moves the bottom edge.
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
                    // Handle 16 only acts on 8-point layouts: point 5's new x shifts points 4 to 6
                    // together, kept right of point 1 and left of point 7.
                    case 16:
                        pos = new OFDRectF(rect);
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
                    // Handle 17 moves point 6 and point 7's y, kept above point 5; point 5 is
                    // re-centred between point 4 and the new y, and the top edge follows whichever
                    // of points 6 and 1 is higher.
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
                    // Handle 18 slides end point 7 horizontally, kept right of point 6 and inside
                    // maxWidth less the gap; the right edge follows by half a label.
                    case 18:
                        pos = new OFDRectF(rect);
                        if (keyPoints.size() == 8) {
                            pt = clampMove2D(keyPoints.get(7).x, keyPoints.get(7).y, subx, suby, keyPoints.get(6).x + minSubDistance * 2,
                                    minWidth, maxWidth - minSubDistance, maxHeight - minSubDistance);
                            keyPoints.get(7).x = pt.x;
                            pos.right = pt.x + labelSize / 2f;
                        }
                        break;
                    // Handle 19 moves point 0, kept below point 1 and left of point 2; point 1
                    // takes its x and point 2 its y, and the left and bottom edges follow by half
                    // a label.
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
                    // Handle 20 moves point 1, kept above point 0 and left of point 2. Points 0
                    // and 1 share x, points 1, 3 and 4 share y, and point 4 becomes the model's
                    // key point.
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
                        model.setKeyPoint(new PointF(keyPoints.get(4).x, keyPoints.get(4).y));
                        break;
                    // Handle 21 moves point 2, kept below point 3 and between points 0 and 4;
                    // points 0 and 2 share y and points 2 and 3 share x, and the bottom edge
                    // follows.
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
                    // Handle 22 moves point 3, kept above point 2 and between points 1 and 4;
                    // points 1, 3 and 4 share y, points 2 and 3 share x, and point 4 becomes the
                    // key point.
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
                    // Handle 23 slides end point 4 right of point 3; only x is applied, the right
                    // edge follows by half a label, and the key point ends as a copy of point 4.
                    case 23:
                        pos = new OFDRectF(rect);
                        pt = clampMove2D(keyPoints.get(4).x, keyPoints.get(4).y, subx, suby, keyPoints.get(3).x + minSubDistance * 2,
                                minWidth, maxHeight - minSubDistance * 2, maxHeight - minSubDistance * 2);
                        model.setKeyPoint(new PointF(pt.x, pt.y));
                        keyPoints.get(4).x = pt.x;
                        pos.right = pt.x + labelSize / 2f;

                        model.setKeyPoint(new PointF(keyPoints.get(4).x, keyPoints.get(4).y));
                        break;
                    // Handles 24 and 25 change the left or right edge of the note box, which
                    // handleTouchEvent passes here instead of the main box, using the same width
                    // bounds as cases 3 and 4.
                    case 24:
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
                    // Handle 26 moves the vertical stroke made of points 0 to 4: all take the new
                    // x, with points 1 and 2 set 1.5 either side, and the left edge is half a
                    // label right of it less 5.
                    case 26:
                        pos = new OFDRectF(rect);
                        pt = clampMove2D(keyPoints.get(3).x, keyPoints.get(3).y, subx, suby, labelSize / 2f + minSubDistance,
                                keyPoints.get(4).y + minSubDistance * 2, keyPoints.get(5).x - minSubDistance * 2, maxHeight - minSubDistance * 2);
                        keyPoints.get(0).x = pt.x;
                        keyPoints.get(1).x = pt.x - 1.5f;
                        keyPoints.get(2).x = pt.x + 1.5f;
                        keyPoints.get(3).x = pt.x;
                        keyPoints.get(4).x = pt.x;
                        pos.left = pt.x + labelSize / 2f - 5;
                        break;
                    // Handle 27 moves point 4 freely; point 3 is re-centred between the new y and
                    // point 0, point 5 takes the new y, and the key point ends at point 5.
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
                    // Handle 28 slides end point 5 right of point 4 and inside maxWidth; the right
                    // edge follows and point 5 becomes the key point.
                    case 28:
                        pos = new OFDRectF(rect);
                        pt = clampMove2D(keyPoints.get(5).x, keyPoints.get(5).y, subx, suby, keyPoints.get(4).x + minSubDistance * 2,
                                minWidth, maxWidth - minSubDistance * 2, maxHeight - minSubDistance * 2);
                        keyPoints.get(5).x = pt.x;
                        pos.right = pt.x + labelSize / 2f;
                        model.setKeyPoint(new PointF(keyPoints.get(5).x, keyPoints.get(5).y));
                        break;
                    // Handles 29 to 32 are the note box corners: top-left, top-right, bottom-left
                    // and bottom-right. A step leaving either side at or below minWidth is
                    // rejected and banked on both axes.
                    case 29:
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
                // Control-point shapes may reach up to one label size past the page or content
                // box; a boundary beyond that rejects the rectangle step and banks both
                // components.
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
                // The check uses label size as slack on every side, so a label drawn around an end
                // point may overlap the page edge slightly.
                if (pos.left < leftLimit - labelSize || pos.top < topLimit - labelSize
                        || pos.right > rightLimit + labelSize || pos.bottom > bottomLimit + labelSize) {
                    downX2 += subx;
                    downY2 += suby;
                    return rect;
                }
            } else {//按手柄调整边框
                // Handle resize for dragMode 1 and 2. Handles 0 to 7 run clockwise from the
                // top-left corner around the box, as the edges they change show.
                switch (handleIndex) {
                    // In dragMode 2 this is the start handle of a text selection and only needs
                    // the height to stay above 0.5; other modes need both sides above minWidth.
                    case 0:
                        if (dragMode == 2) {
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
                        // dragMode 1 also caps each side at maxWidth and maxHeight: only the edge
                        // that would overflow freezes and banks its move, so the other axis can
                        // still change.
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
                        // Single-edge handles skip the minimum size check in dragMode 2, where
                        // text handles need no box size.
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
                        // In dragMode 2 this is the end handle of a text selection. Otherwise
                        // sticky notes (modes 50, 51) take their own minimum width and height, and
                        // a shrink past the minimum snaps the passed rect to that size and zeroes
                        // the step instead of rejecting it.
                        if (dragMode == 2) {
                            if ((rect.height() + suby) <= 0.5) {
                                downX2 += subx;
                                downY2 += suby;
                                return rect;
                            }
                        } else {
                            // The snap writes into the rect passed in before pos is built from it.
                            float minHeight;
                            if (model != null && (model.getMode() == 50 || model.getMode() == 51)) {
                                minWidth = model.getMinWidth();
                                minHeight = model.getMinHeight();
                            } else {
                                minHeight = minWidth;
                            }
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
                    // Handles 8 and 9 move the top-left or bottom-right corner with no size
                    // limits.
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
        // Every path that did not return early ends here: limits are the page minus margin, or the
        // content box minus margin when handwriting, narrowed by the page limit rect and inset by
        // half a label on every side.
        float rightLimit = pageWH.getWidth() - margin;
        float bottomLimit = pageWH.getHeight();
        float leftLimit;
        float topLimit;
        if (viewCore.isHandWriteEnabled()) {
            leftLimit = pageWH.getContentBox().left + margin;
            topLimit = pageWH.getContentBox().top;
            rightLimit = pageWH.getContentBox().right - margin;
            bottomLimit = pageWH.getContentBox().bottom;
        } else {
            leftLimit = margin;
            topLimit = 0;
        }
        // Moving a whole control-point annotation keeps an extra gap of one minSubDistance from
        // each limit.
        if (dragMode == 4 && handleIndex == -1) {//整体移动控制点注释时再内缩
            leftLimit += minSubDistance;
            topLimit += minSubDistance;
            rightLimit -= minSubDistance;
            bottomLimit -= minSubDistance;
        }
        OFDRectF boundary2 = viewCore.getPageLimitRect(currentPage);
        if (boundary2 != null) {
            if (leftLimit < boundary2.left) leftLimit = boundary2.left;
            if (topLimit < boundary2.top) topLimit = boundary2.top;
            if (rightLimit > boundary2.right) rightLimit = boundary2.right;
            if (bottomLimit > boundary2.bottom) bottomLimit = boundary2.bottom;
        }
        // labelSize is the line width, or the frame width for mode 38, passed in by
        // handleTouchEvent; half of it keeps the stroke inside the limits.
        float calHalf = labelSize / 2f;
        // A body move that crosses an edge is shifted back keeping its size, while a handle move
        // only pulls in that edge; the cut-off distance is banked. Example: left limit 10, half
        // label 1, pos.left 8 and width 30 give left 11, right 41 and downX2 reduced by 3.
        if (pos.left < leftLimit + calHalf) {
            float width = pos.width();
            float left = pos.left;
            pos.left = leftLimit + calHalf;
            downX2 += left - pos.left;
            if (handleIndex == -1 || handleIndex == -2) {
                pos.right = pos.left + width;
            }
        }
        float topHandAdd = 0;
        float bottomHandAdd = 0;
        // Sticky notes keep 9 extra units clear at top and bottom, matching the 9-unit stamp note
        // that addPenNote and addStickyNote save just above them.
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
            // The points move by the clamped shift, not the raw step, so they stay aligned with
            // the box; the last point becomes the model's key point.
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


    /**
     * Clamps a page point into the page, or into the content box when handwriting is on; returns
     * null when the page info, or the content box it needs, is missing.
     */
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

    /**
     * Lays out a mode-46 or mode-47 mark from its widest selected text run: expands that run's
     * box, finds anchor x positions on nearby glyphs, and appends the path built by buildMovePath
     * to the operate points. Returns null when the run is too short or an anchor is missing, else
     * the expanded boundary.
     */
    private OFDRectF layoutTextAnnotation(AnnotationModel annotationModel) {
        int annotMode = annotationModel.getMode();

        List<OFDText> ofdTexts = annotationModel.getOfdTexts();
        if (ofdTexts != null && ofdTexts.size() > 0) {
            OFDRectF ofdRectF = null;

            OFDText ofdText = null;
            float width = 0;
            // The widest run wins; when every run has zero width none is picked and the method
            // returns null.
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
            // Each side grows by 0.5 plus half the stroke width so the outline clears the glyphs.
            // Example: width 2 turns a 10×5 box into 13×8; the box is then set as the model
            // boundary before anchors are sought.
            float offset = annotationModel.getWidth() / 2.0f;

            ofdRectF.left = ofdRectF.left - 0.5f - offset;
            ofdRectF.top = ofdRectF.top - 0.5f - offset;
            ofdRectF.right = ofdRectF.right + 0.5f + offset;
            ofdRectF.bottom = ofdRectF.bottom + 0.5f + offset;

            annotationModel.setBoundary(ofdRectF);

            float middleRightY = Float.NaN;
            float thirdLeftX = Float.NaN;
            float thirdRightX = Float.NaN;

            // The trimmed character count decides whether enough glyphs exist to anchor: mode 46
            // needs at least 2 and mode 47 at least 3.
            int size = ofdText.getText().trim().length();
            if (annotMode == 46) {
                if (size <= 1) {
                    return null;
                }
                // Mode 46 anchors at the left of the glyph under the box centre, minus the half
                // stroke; without a glyph there, the centre itself is used.
                float x = ofdRectF.centerX();
                float y = ofdRectF.centerY();
                middleRightY = y;
                List<OFDText> list = viewCore.getDocumentTextInfo(annotationModel.getPage(), new OFDRectF(x, y, x, y), 1);
                if (list != null && list.size() > 0) {
                    thirdLeftX = list.get(0).getBoundary().left - offset;
                } else {
                    thirdLeftX = x;
                }
            } else if (annotMode == 47) {
                // Mode 47 with exactly 3 characters anchors on both edges of the glyph at the
                // middle of the box.
                List<OFDText> list = null;
                if (size <= 2) {
                    return null;
                } else if (size == 3) {
                    float x = ofdRectF.left + ofdRectF.width() / 2;
                    float y = ofdRectF.centerY();
                    list = viewCore.getDocumentTextInfo(annotationModel.getPage(), new OFDRectF(x, y, x, y), 1);
                    if (list != null && list.size() > 0) {
                        thirdLeftX = list.get(0).getBoundary().left - offset;
                        thirdRightX = list.get(0).getBoundary().right + offset;
                        middleRightY = y;
                    } else {
                        thirdLeftX = Float.NaN;
                        thirdRightX = Float.NaN;
                    }
                }

                // Longer text, or a 3-character run whose middle lookup failed, is probed at one
                // third and two thirds of the width for the left and right anchors, falling back
                // to the probe x values.
                if (Float.isNaN(thirdRightX) && (list == null || list.size() == 0)) {
                    float x1 = ofdRectF.left + ofdRectF.width() / 3;
                    float x2 = ofdRectF.left + ofdRectF.width() / 3 * 2;
                    float y = ofdRectF.centerY();
                    middleRightY = y;

                    List<OFDText> left = viewCore.getDocumentTextInfo(annotationModel.getPage(), new OFDRectF(x1, y, x1, y), 1);
                    if (left.size() > 0) {
                        thirdLeftX = left.get(0).getBoundary().left - offset;
                    } else {
                        thirdLeftX = x1;
                    }

                    List<OFDText> right = viewCore.getDocumentTextInfo(annotationModel.getPage(), new OFDRectF(x2, y, x2, y), 1);
                    if (right.size() > 0) {
                        thirdRightX = right.get(0).getBoundary().right + offset;
                    } else {
                        thirdRightX = x2;
                    }
                }
            }

            // A missing anchor aborts the layout, leaving the model boundary already set above.
            if ((annotMode == 46) && (Float.isNaN(thirdLeftX) || Float.isNaN(middleRightY))) {
                return null;
            } else if ((annotMode == 47) && (Float.isNaN(thirdLeftX) || Float.isNaN(middleRightY) || Float.isNaN(thirdRightX))) {
                return null;
            }

            // The path comes back as space-separated x y pairs, parsed two at a time and appended
            // to the model's operate points.
            String pathStr = OfdUtils.buildMovePath(annotMode, ofdRectF, thirdLeftX, thirdRightX, middleRightY);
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

    /**
     * Page index under a view point from the core's lookup with its flag off; callers treat -1 as
     * no page.
     */
    private int getPageAt(float x, float y) {
        return viewCore.getPageIndexAt(x, y, false);
    }

    /**
     * Lays out modes 48 and 49 at the end of a drag: builds the anchor box on the selected text,
     * replaces the operate points with the callout path from buildCalloutPath, and sets a note box
     * starting to the right of the rightmost text on that line. Returns null if any step finds
     * nothing.
     */
    private OFDRectF layoutNoteAnnotation(AnnotationModel annotationModel, MotionEvent ev) {
        int annotMode = annotationModel.getMode();

        List<OFDText> ofdTexts = annotationModel.getOfdTexts();
        if (ofdTexts != null && ofdTexts.size() > 0) {

            OFDRectF ofdRectF = null;

            // Only the first run's text is tested for being non-blank.
            String text = ofdTexts.get(0).getText();
            if (text.trim().length() < 1) {
                return null;
            }

            float offset = annotationModel.getWidth() / 2.0f;

            // Mode 48 covers a copy of the first run's box, expanded as in layoutTextAnnotation.
            if (annotMode == 48) {
                ofdRectF = new OFDRectF(ofdTexts.get(0).getBoundary());
                ofdRectF.left = ofdRectF.left - 0.5f - offset;
                ofdRectF.top = ofdRectF.top - 0.5f  - offset;
                ofdRectF.right = ofdRectF.right + 0.5f + offset;
                ofdRectF.bottom = ofdRectF.bottom + 0.5f + offset;
            } else if (annotMode == 49) {
                // Mode 49 uses the point where the finger was lifted; lifting on another page
                // aborts.
                float[] posA = viewCore.getPageAt(ev.getX(), ev.getY());
                if (posA == null) {
                    return null;
                }

                // 跨页不处理
                if (posA[2] != annotationModel.getPage()) {
                    return null;
                }

                // The lift point is clamped to the page, then compared with both ends of the last
                // run to choose where a 3.5-unit-wide caret goes.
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

            // Looks across the full page width at the box's line and takes the largest right edge
            // of any text there; the note box starts 5 units beyond it. No text on that line
            // aborts.
            float boundaryLeft = 0;
            OFDRectF rectF = new OFDRectF(0, ofdRectF.top, pageBounds[0], ofdRectF.bottom);
            List<OFDText> list = viewCore.getDocumentTextInfo(annotationModel.getPage(), rectF, 1);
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

            // The callout path gets a copy of the anchor box, and the operate points are cleared
            // before the new pairs are added.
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

            // The note box right edge works out to page width minus offset/2, a quarter of the
            // stroke width; its height is 10, centred on the anchor box top.
            float boundaryRight = boundaryLeft + (pageBounds[0] - boundaryLeft - offset / 2);
            float boundaryTop = ofdRectF.top - boundaryTopOffset;
            float boundaryBottom = ofdRectF.top + boundaryTopOffset;

            annotationModel.setNoteBoundary(new OFDRectF(boundaryLeft,
                    boundaryTop,
                    boundaryRight,
                    boundaryBottom));

            // After the note box is set, the anchor box is widened on the right: mode 48 by 5,
            // mode 49 to at least 5 past its centre.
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

    /**
     * Returns the core's own view for the model when it has one; otherwise inflates the selection
     * bar and wires all its buttons to one listener. Lookup failures are printed and the view is
     * still returned.
     */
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

            // Of all the wired buttons, only delete does anything here: it closes the current
            // model.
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

    /**
     * Stores the negated scroll offsets; if the core throws, the previous values are kept.
     */
    private void saveScrollOffset() {
        try {
            offsetX = -viewCore.getCurrentXOffset();
            offsetY = -viewCore.getCurrentYOffset();
        } catch (Exception e) {
        }
    }

    /**
     * Tests a point against a band about 10 units each side of a segment. The tangent at the end
     * of the segment gives its direction, its normal offsets the four corners of a quad, and a
     * Region built from the quad is queried.
     */
    private boolean hitTestLine(float startX, float startY, float endX, float endY, PointF pp) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);

        PathMeasure pm = new PathMeasure(path, false);

        float length = pm.getLength();
        float[] pos = new float[2];
        float[] tan = new float[2];
        pm.getPosTan(length, pos, tan);

        // offsetX/offsetY form the normal of length 10: for a horizontal segment the tangent is
        // (1,0), giving an offset of (0,10), so the band spans 10 above and below.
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

        // Region works on whole numbers, so the point is truncated to int before the test.
        return region.contains((int) pp.x, (int) pp.y);
    }

    /**
     * Lets the core handle the action first. When it declines, a goto action jumps to its
     * destination and a URI action starts a VIEW intent. Returns false for a null action or a goto
     * without destination, and true otherwise, including sound and movie actions.
     */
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
                    // A non-empty base is joined to the URI with a slash before parsing.
                    if (!TextUtils.isEmpty(base)) {
                        uri2 = Uri.parse(base + "/" + uri);
                    } else {
                        uri2 = Uri.parse(uri);
                    }

                    intent = new Intent("android.intent.action.VIEW", uri2);
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK; a missing handler activity is printed and still
                    // reported as handled.
                    if (!(viewCore.getContext() instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    try {
                        viewCore.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (action instanceof OFDActionSound) {

                } else if (action instanceof OFDActionMovie) {

                }
            }

            return true;
        }

        return false;
    }

    /**
     * Picks the annotation under a tap from the candidates the core found. Multi-sign children are
     * dropped, the first Link hit runs its action, and the smallest-area selectable hit becomes
     * the selection. A long press selects without the permission check. Any exception is printed
     * and gives false.
     */
    private boolean selectAnnotation(PointF mPressOFDPoint, List<OFDAnnotation> annotations, int page, boolean isLongPress) {
        try {
            List<OFDAnnotation> multisigns = new ArrayList<>();
            for (int i = 0; i < annotations.size(); i++) {
                OFDAnnotation annotation = annotations.get(i);
                String type = annotation.getType();
                String subtype = annotation.getSubtype();

                // A multi-sign parent (a FreeText Stamp with multisign 1) lists child IDs
                // comma-separated in signsid; those children are collected and removed from the
                // passed list so only the parent can be picked. A non-numeric ID throws and ends
                // in false.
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

                // A Link containing the point returns its first action's result at once; one
                // without actions or outside the point is skipped and never selected.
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

                // Selectable when it is a sign stamp or multi-sign, not read-only for this core,
                // or when the core is printable.
                boolean selectable = viewCore.isSignStamp(annotation)
                        || OfdUtils.isMultiSign(annotation)
                        || !OfdUtils.isAnnotationReadOnlyInCore(viewCore, annotation, null)
                        || viewCore.isPrintable();

                if (!selectable) {
                    continue;
                }

                if (!annotation.isVisible()) {
                    continue;
                }

                // The factory's mode decides hit testing below: modes 10 and 11 use the line band,
                // modes 48 and 49 also try their note box, others the transformed boundary.
                int mode = AnnotationModelFactory.classifyAnnotation(annotation);

                if (mode == 31 && !viewCore.isAnnotationEnabled()) {
                    continue;
                }

                OFDRectF pagePositionBoundary;

                if (!viewCore.isShowNote() && OfdUtils.isExternalStickyNote(annotation.getType(), annotation.getSubtype(), annotation.getParameters())) {
                    continue;
                }

                // The stored boundary is transformed for the page and mode before testing; a null
                // result skips the annotation.
                pagePositionBoundary = PathUtils.transformForPage(annotation.getBoundary(), viewCore, annotation.getPage(), mode, true);

                if (pagePositionBoundary != null) {
                    boolean hit = false;
                    // Lines are hit-tested against a band around the segment.
                    if ((mode == 10)
                            || (mode == 11)) {
                        // The line endpoints come from the built model's boundary, whose left/top
                        // and right/bottom are the two ends.
                        AnnotationModel am = AnnotationModelFactory.buildModelFromCore(viewCore, annotation);
                        if (am == null) {
                            continue;
                        }

                        OFDRectF average = am.getBoundary();
                        hit = hitTestLine(average.left, average.top, average.right, average.bottom, mPressOFDPoint);
                    } else {
                        hit = pagePositionBoundary.contains(mPressOFDPoint.x, mPressOFDPoint.y);

                        // On a miss, modes 48 and 49 try their note box: first from the
                        // stretch-annotation entry with the same ID, otherwise parsed from the
                        // itemrect parameter.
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
                                OFDRectF oFDRectF = OfdUtils.parseRect(OfdUtils.getParam(annotation.getParameters(), "itemrect"));
                                pagePositionBoundary = oFDRectF;
                            }

                            if (pagePositionBoundary != null) {
                                hit = pagePositionBoundary.contains(mPressOFDPoint.x, mPressOFDPoint.y);
                            }
                        }
                    }

                    if (hit) {
                        AnnotationModel updateModel = AnnotationModelFactory.buildModelFromCore(viewCore, annotation);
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

                    // Only the sign of the area difference is returned, and Collections.sort is
                    // stable, so equal areas keep the order the core reported.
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

                // A long press selects the smallest hit without checkAnnotationAllowed and marks
                // the model as long-pressed.
                if (isLongPress) {
                    firstAnnModel.setLongPress(true);

                    View annotationView = getAnnotationAttributeView(firstAnnModel, page);
                    firstAnnModel.setView(annotationView);

                    viewCore.setAnnotationModel(firstAnnModel);
                    viewCore.setOperateView(annotationView);

                    return true;
                }

                if (viewCore.checkAnnotationAllowed(firstAnnModel)) {
                    // A mode-15 hit is allowed but gets no view and is not selected; true is still
                    // returned so the tap is consumed.
                    if (firstAnnModel.getMode() != 15) {
                        View annotationView = getAnnotationAttributeView(firstAnnModel, page);
                        firstAnnModel.setView(annotationView);

                        // Sticky-note modes also register their connected model with the core
                        // before selection.
                        if (OfdUtils.isStickyNoteMode(firstAnnModel.getMode())) {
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

    /**
     * Moves a point by (moveX, moveY) clamped into [minX, maxX] × [minY, maxY] and banks the
     * overshoot. Example: startX 10, moveX 8 and maxX 15 give x 15 and add 3 to downX2. If minX
     * exceeds maxX, the minX check wins.
     */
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

    /**
     * Returns the step that lands an edge at startX within [minX, maxX] and banks the rest.
     * Example: startX 20, moveX -15 and minX 10 return -10 and add -5 to downX2.
     */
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

    /**
     * Vertical counterpart of clampX, banking into downY2.
     */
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

    /**
     * Saves a mode-52 stamp note for the given rectangle and returns its new ID, or 0 when the
     * core's cache is empty. The rectangle's own size becomes the minimum size.
     */
    private long createStampNote(int page, OFDRectF rect) {
        long id = 0;

        if (!viewCore.isCacheEmpty()) {
            OFDRectF boundary = new OFDRectF(rect);
            float scale = viewCore.getPageScale(page);

            int color = viewCore.getAnnotationColor(50);

            AnnotationModel annotationModel = new AnnotationModel(page,
                    52,
                    color,
                    0,
                    scale,
                    viewCore.getUserName(),
                    viewCore.getUserID(),
                    viewCore.getDataTag());

            annotationModel.setDocIndex(viewCore.getVirtualDocIndex(page));
            annotationModel.setBoundary(boundary);
            annotationModel.setNoteBgColor(viewCore.getNoteBgColor(50)); // 默认颜色
            annotationModel.setNoteTitleBgColor(viewCore.getNoteTitleBgColor(50)); // 默认标题颜色

            annotationModel.setNoteStrokeColor(viewCore.getNoteStrokeColor(50));
            annotationModel.setNoteStrokeSelectColor(viewCore.getNoteStrokeSelectColor(50));
            annotationModel.setDrawBox(true);
            // Minimum width and height equal the created size, so this note cannot be shrunk below
            // its 9×9 box when created by the note helpers.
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

    /**
     * Applies one event of an active drag to the selected annotation. DOWN prepares the boundary
     * and rotation centre, MOVE turns the finger step into page units and applies it by dragMode
     * and handleIndex, and UP commits, rebuilds the selection and resets the drag state.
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

        // Mode 38 uses its frame width as the edge inset passed to adjustAnnotationRect; other
        // modes use the line width.
        float width = annotationModel.getWidth();
        int mode = annotationModel.getMode();
        float annotationWidth;
        if (mode == 38) {
            annotationWidth = annotationModel.getFramewidth();
        } else {
            annotationWidth = width;
        }
        int operateUIMode = viewCore.getOperateUIMode();
        OFDRectF boundary;
        double theta;

        // In temp-change state the temp boundary, angle and page are read, and the writes below go
        // to the temp copies as well.
        if (annotationModel.isTempChange()) {
            boundary = annotationModel.getTemBoundary();
            theta = annotationModel.getTempTheta();
            currentPage = annotationModel.getTempPage();
        } else {
            boundary = annotationModel.getBoundary();
            theta = annotationModel.getTheta();
            currentPage = annotationModel.getPage();
        }


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {  // 处理 ACTION_DOWN 事件
                // 在手指按下时，禁止父控件拦截触摸事件
                if (viewCore.getParent() != null) {
                    viewCore.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Text-selection handles: the boundary is reset to span the first to last selected
                // runs, and a move notice is sent with the point shifted 100 px down for the start
                // handle and up for the end handle.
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
                    if (handleIndex == 0) {
                        viewCore.notifyAnnotationMove(annotationModel, event.getX(), event.getY() + 100);
                    } else if (handleIndex == 7) {
                        viewCore.notifyAnnotationMove(annotationModel, event.getX(), event.getY() - 100);
                    }

                } else {
                    // Text still being typed into an editable annotation is saved before a drag
                    // starts.
                    if(viewCore.isInitialized() && viewCore.isEditableMode(annotationModel.getMode()) && annotationModel.isTextInputing()){
                        viewCore.saveAnnotationsAsync();
                    }
                    boundaryRect = new OFDRectF(boundary);

                    //不旋转复制操作的原始批注区域
                    if (operateUIMode == 2 || operateUIMode == 3) {
                        if (annotationModel.getRealBoundary() != null){
                            boundaryRect = new OFDRectF(annotationModel.getRealBoundary());
                            // Side handles 3 and 4 drop the real boundary and resize the stored
                            // boundary from it instead.
                            if (handleIndex == 4 || handleIndex == 3) {
                                annotationModel.setBoundary(boundaryRect);
                                annotationModel.setRealBoundary(null);
                            }
                        }
                    }
                    // For a body drag or rotation, the top-left is shifted so that rotating about
                    // the stored centre keeps the visible centre in place; the stored centre is
                    // updated, and rotation also publishes a RotateDegreeModel for the overlay.
                    if (handleIndex == -1 || handleIndex == 10) {
                        // 将transformedRectF对应到contentBox系
                        OFDRectF transformedRectF = new OFDRectF(boundary);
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
                        float scale = viewCore.getPageScale(currentPage);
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

                // The start point includes the scroll offset, matching how MOVE measures
                // newX/newY.
                lastX = event.getX() + offsetX;
                lastY = event.getY() + offsetY;
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // Marks the boundary as changing; ACTION_UP clears the flag.
                annotationModel.setChangeBoundary(true);
                float newX = event.getX() + offsetX;
                float newY = event.getY() + offsetY;
                float scale = viewCore.getPageScale(currentPage);
                // View pixels become page units: a 12 px move at page scale 3 is a step of 4.
                float dx = (newX - lastX) / scale;
                float dy = (newY - lastY) / scale;

                if (dragMode == 2) {

                    // Text-handle drags only act while the finger is over the current page; the
                    // page area is computed one way for fit-width layout and another otherwise.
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
                        // The step is tried on the boundary first and kept only when the predicted
                        // box still covers text, so a handle cannot leave the text.
                        predictedBoundary = adjustAnnotationRect(boundary, dx, dy, annotationWidth, theta);
                        List<OFDText> ofdTexts = viewCore.getDocumentTextInfo(currentPage, predictedBoundary, 0);
                        //批注盖文字处理
                        if (ofdTexts == null || ofdTexts.size() == 0) {
                            // 未覆盖文字时，按头尾端点重新取文字
                            OFDRectF pointRectF = null;
                            // No text covered: a 2-unit probe at the fixed end (bottom-right for
                            // the start handle, top-left for the end handle) refreshes the
                            // selected runs while the box stays.
                            if (handleIndex == 0) {
                                pointRectF = new OFDRectF(boundary.right - 2, boundary.bottom - 2, boundary.right, boundary.bottom);
                            } else if (handleIndex == 7) {
                                pointRectF = new OFDRectF(boundary.left, boundary.top, boundary.left + 2, boundary.bottom + 2);
                            }
                            List<OFDText> ofdTextsPoint = viewCore.getDocumentTextInfo(currentPage, pointRectF, 0);
                            if (ofdTextsPoint != null) {
                                annotationModel.setOfdTexts(ofdTextsPoint);
                            }

                        } else {
                            // Only an accepted step advances lastX/lastY, so a rejected one is
                            // retried with the larger accumulated offset on the next move.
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

                    // The move notice is sent only while the raw finger lies on the page area
                    // shifted back by the scroll offset.
                    if (dragMode == 2) {
                        RectF originArea = new RectF(minLeft, minTop, width2, height2);
                        originArea.offset(-offsetX, -offsetY);// 在ScrollView,手指坐标不是相对View的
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
                    // Control-point annotations: handles -1, 11 to 23 and 26 to 28 edit the main
                    // box and its points; -2, 24, 25 and 29 to 32 edit the note box.
                    if (handleIndex == -1 || handleIndex == -2 ||
                            (handleIndex >= 11 && handleIndex <= 25) || (handleIndex >= 26 && handleIndex <= 32)) {
                        OFDRectF noteRect;
                        if (handleIndex != -2 && !(handleIndex >= 24 && handleIndex <= 25) && !(handleIndex >= 29 && handleIndex <= 32)) { //主批注区域
                            boundary = adjustAnnotationRect(boundary, dx, dy, annotationWidth, theta);
                            // The rotation centre follows the new box centre, converted to page
                            // coordinates and made content-box relative when handwriting is on.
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
                            if (annotationModel.isTempChange()) {
                                annotationModel.setTemBoundary(boundary);
                                annotationModel.setBoundary(boundary);
                            } else {
                                annotationModel.setBoundary(boundary);
                            }

                        } else { //备注区域
                            // The note box is taken from the temp copy in temp-change state and
                            // written back there.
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
                        // convertPoint gives page x, y and page index; the angle only updates
                        // while the finger stays on the drag's page.
                        float[] pts = viewCore.convertPoint(newX, newY, currentPage);
                        if (pts[2] == currentPage) {

                            float centerX = boundary.centerX();
                            float centerY = boundary.centerY();

                            double newTheta = theta;
                            // UI modes 0 and 3 take the finger's angle about the box centre, 0
                            // straight above and growing clockwise. Example: finger level with the
                            // centre on the right takes the lower branch with atan(+∞) = π/2,
                            // giving π - π/2 = π/2.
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
                                // UI mode 2 adds k, the diagonal angle atan(height/width), to the
                                // finger angle, with separate formulas for the left half, upper
                                // right and lower right of the box.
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
                                // The int cast truncates, so any angle strictly between -1° and 1°
                                // becomes exactly 0.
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

                        // Handle drag on a rotated annotation: the current and previous finger
                        // points are rotated by 2π - theta about the rotate centre, so dx2/dy2 are
                        // the step in the annotation's own unrotated frame.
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
                            // Both points are converted to page coordinates first; lastX/lastY and
                            // realX/realY use the same scroll-adjusted frame.
                            PointF p3r = OfdUtils.rotatePointAround(p3, center, angle);
                            PointF p4r = OfdUtils.rotatePointAround(p4, center, angle);

                            // 在新坐标系内，使用同一坐标，得到尺寸变化
                            float dx2 = p3r.x - p4r.x;
                            float dy2 = p3r.y - p4r.y;

                            // Mode 38: handles 0 to 7 resize its note box with the raw, unrotated
                            // step, and handle 9 moves its anchor point to the finger;
                            // computeNoteBox is then called with the updated model.
                            if (mode == 38) {
                                if (handleIndex >= 0 && handleIndex <= 7) {
                                    OFDRectF noteRect = adjustAnnotationRect(annotationModel.isTempChange() ? annotationModel.getTemNoteBoundary() : annotationModel.getNoteBoundary(), dx, dy, annotationWidth, theta);
                                    if (annotationModel.isTempChange()) {
                                        annotationModel.setTemNoteBoundary(noteRect);
                                    } else {
                                        annotationModel.setNoteBoundary(noteRect);
                                    }
                                    OfdUtils.computeNoteBox(annotationModel);
                                } else if (handleIndex == 9) {
                                    if (annotationModel.isTempChange()) {
                                        annotationModel.setTemPointX(p3.x);
                                        annotationModel.setTemPointY(p3.y);
                                    } else {
                                        annotationModel.setPointX(p3.x);
                                        annotationModel.setPointY(p3.y);
                                    }
                                    OfdUtils.computeNoteBox(annotationModel);
                                }
                            } else {

                                // 使用新坐标系内的尺寸变化来调整矩形
                                OFDRectF rect;
                                // Other modes resize the main box with the rotated step, then
                                // refit the real boundary before storing.
                                rect = adjustAnnotationRect(boundary, dx2, dy2, annotationWidth, theta);
                                if (annotationModel.isTempChange()) {
                                    adjustRealBoundary(annotationModel, rect);
                                    annotationModel.setTemBoundary(rect);
                                } else {
                                    adjustRealBoundary(annotationModel, rect);
                                    annotationModel.setBoundary(rect);
                                }
                                // Mode-39 side handles re-render an unsaved text stamp on every
                                // step; a saved one is only flagged to reset its text.
                                if (mode == 39) {
                                    if ( handleIndex == 3 || handleIndex == 4) {
                                        if (annotationModel.isNoSave()) {
                                            int[] picIndex = new int[1];
                                            Bitmap bitmap = PathUtils.renderToBitmap(viewCore, annotationModel, picIndex, true, true, false);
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
                                // Mode 38 body drag: the main box is clamped as usual, then the
                                // note box and anchor point move by the shift the clamp allowed.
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
                                OfdUtils.computeNoteBox(annotationModel);
                            } else {
                                if (mode == 27 || mode == 39 || mode == 26
                                        || mode == 54) { // 处理跨页移动
                                    // The finger's page decides a cross-page move for modes 27,
                                    // 39, 26 and 54; on a different page the box is rebuilt there
                                    // before the regular step.
                                    int pageToDrag = getPageAt(event.getX() + offsetX, event.getY() + offsetY); // 获取当前手指在哪一页
                                    if (pageToDrag != -1 && pageToDrag != currentPage) {
                                        float[] temLefTop = viewCore.getPageCoordinates(currentPage, boundary.left, boundary.top); // 基于当前页面，获取批注左上角坐标
                                        if (temLefTop != null) {
                                            float[] p = viewCore.getPageAt(event.getX(), event.getY()); // 获取触摸点在页面上的位置

                                            if (p != null) {
                                                // The box keeps the finger offset recorded on grab
                                                // and is clamped inside the new page's margins, or
                                                // content box, with half the inset width as extra
                                                // room; it keeps its size.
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
                                                // set rebuilds the box at the clamped top-left with
                                                // its old width and height.
                                                boundary.set(ml, mx, ml + boundary.width(), mx + boundary.height());

                                                float[] temLefTop2 = viewCore.getPageCoordinates(pageToDrag, boundary.left, boundary.top); // 基于新页面，获取批注左上角坐标
                                                if (temLefTop2 != null) {
                                                    // The residues become the distance the clamp moved
                                                    // the box away from the finger offset, so an
                                                    // unclamped move leaves them at 0.
                                                    if (!Float.isNaN(boundaryOffsetX)) {
                                                        downX2 = p[0] - boundary.left - (boundaryOffsetX);
                                                    }
                                                    if (!Float.isNaN(boundaryOffsetY))
                                                        downY2 = p[1] - boundary.top - (boundaryOffsetY);
                                                }

                                                // An unsaved model changes page at once; a saved one
                                                // records the target as its temp page and is moved
                                                // to it on ACTION_UP.
                                                if (annotationModel.isNoSave()) {
                                                    annotationModel.setPage(pageToDrag);
                                                } else {
                                                    annotationModel.setTempPage(pageToDrag);
                                                }

                                                currentPage = pageToDrag;
                                            }

                                        }
                                    }
                                }

                                // The regular step is applied after any page switch, against the
                                // new currentPage.
                                OFDRectF rect;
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
                // An unsaved mode-39 text stamp is rendered once more after a side-handle drag,
                // this time with the final render flag true.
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
                // Modes 48 and 49 leave temp state here, so the commit below reads their real
                // boundary.
                if (mode == 48 || mode == 49) {
                    annotationModel.exitTemp();
                }
                // Clears the move notice and the rotation overlay model.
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
                // A copy is used for the centre lookup, so the content-box offset does not touch
                // the stored rectangle.
                OFDRectF tem = new OFDRectF(rect);
                if (mode == 39) {
                    // Corner handles on mode 39 store a text scale: current width over the width
                    // at DOWN, using the real boundary in UI modes 2 and 3. Example: 60 wide at
                    // DOWN and 90 now gives 1.5.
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

                float scale = viewCore.getPageScale(currentPage);

                // 计算偏移量
                float dx = (temCenter[0] - adjustedFormerCenter.x) / scale;
                // Same centre correction as ACTION_DOWN, but all four edges shift, so the size is
                // kept; the rotate centre is then rewritten.
                float dy = (temCenter[1] - adjustedFormerCenter.y) / scale;

                // 调整矩形的坐标
                rect.left -= dx;
                rect.top -= dy;
                rect.right -= dx;
                rect.bottom -= dy;

                // From here the model stores the corrected centre and stops reporting a boundary
                // change.
                annotationModel.setRotateCenterX(adjustedFormerCenter.x);
                annotationModel.setRotateCenterY(adjustedFormerCenter.y);
                annotationModel.setChangeBoundary(false);

                // 记录是否长按
                boolean isLongPress = annotationModel.isLongPress();

                // Unsaved models and sticky notes only refresh the overlay; saved annotations are
                // written back to the document.
                if (annotationModel.isNoSave() || mode == 50 || mode == 51) {
                    if (handleIndex == 7 && mode == 50) {
                        viewCore.resetTopLayoutStickyBitmap();
                    }
                    // 刷新悬浮层
                    viewCore.refreshView();
                    viewCore.refreshTopLayout();
                } else {
                    // Body drags of modes 27, 33 and 39 update the stored annotation directly.
                    // When the temp page differs from the page, it is deleted from the old page
                    // and added to the new one, which gives it a new ID, and both pages are
                    // refreshed.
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
                                // The delete passes false as its last argument, and the add on the
                                // next line does too.
                                viewCore.deleteAnnotationWithUndo(annotationModel.getPage(), annotationModel.getId(), false); // 删除原页批注
                                id = viewCore.addAnnotation(currentPage, annotation, false, null);  // 将该批注添加到新的页面
                                viewCore.refreshPages(Arrays.asList(annotationModel.getPage(), currentPage)); // 移动后需要刷新旧页和新页的批注
                                annotationModel.setPage(currentPage);
                                annotationModel.setId(id);

                            } else {
                                viewCore.modifyAnnotation2(annotation.getPage(), annotation, true, null); // 更新批注到当前页
                            }
                        }

                    } else {
                        // Every other saved edit goes through the asynchronous save.
                        viewCore.saveAnnotationsAsync();
                    }

                    // 重新获取批注，生成对应的新View
                    OFDAnnotation annotation2 = viewCore.getAnnotationById(currentPage, annotationModel.getId());
                    // The stored annotation is rebuilt into a fresh model with a new view, keeping
                    // the long-press flag, so the selection shows the saved state.
                    if (annotation2 != null) {
                        AnnotationModel newModel = AnnotationModelFactory.buildModelFromCore(viewCore, annotation2);
                        newModel.setLongPress(isLongPress); // 保留长按状态
                        View annotView = getAnnotationAttributeView(newModel, currentPage);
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

    /**
     * Creates an annotation by dragging. DOWN builds a model at the touch point, MOVE stretches
     * its boundary from the start to the clamped finger and collects covered text, and UP lays out
     * text-bound modes, saves or hides the model, and switches the tool mode.
     */
    private boolean handleDrawTouch(MotionEvent event) {
        viewCore.requestDisallowInterceptTouchEvent(true);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int mode = viewCore.getMode();
                int color = viewCore.getAnnotationColor(mode);
                float scale = viewCore.getPaintWidth(mode);
                float[] pos = viewCore.getPageAt(x, y);
                if (pos == null) {
                    break;
                }
                int pageIndex = (int) pos[2];
                float scale2 = viewCore.getPageScale(pageIndex);
                if (pageIndex != -1) {
                    downX = pos[0];
                    downY = pos[1];

                    // Text-marking modes snap the start y onto the centre line of a text run found
                    // within 5 units, so the mark sits on the line.
                    if ((mode >= 1 && mode <= 4) || mode == 17 || mode == 18 ||
                            mode == 20 || mode == 21) {
                        OFDRectF boundary = new OFDRectF(downX - 5F, downY - 5F, downX + 5F, downY + 5F);
                        List<OFDText> texts = viewCore.getDocumentTextInfo(pageIndex, boundary, 0);
                        if (texts != null && texts.size() > 0) {
                            if (texts.size() == 1) {
                                OFDRectF b = texts.get(0).getBoundary();
                                if (b != null) {
                                    downY = b.centerY();
                                }
                            } else if (texts.size() > 1) {
                                float dist = -1F;
                                float tmp;
                                for (int i = 0; i < texts.size(); i++) {
                                    OFDRectF b = texts.get(i).getBoundary();
                                    if (b == null) {
                                        continue;
                                    }
                                    tmp = Math.abs(b.centerY() - downY);
                                    if (i == 0) {
                                        downY = b.centerY();
                                        dist = tmp;
                                    } else {
                                        if (tmp < dist) {
                                            downY = b.centerY();
                                            dist = tmp;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    currentModel = new AnnotationModel(pageIndex,
                            mode,
                            color,
                            scale,
                            scale2,
                            viewCore.getUserName(),
                            viewCore.getUserID(),
                            viewCore.getDataTag());
                    currentModel.setDocIndex(viewCore.getVirtualDocIndex(pageIndex));
                    // Mode 22 takes remark and connect ID from the core's revision-move
                    // annotation, and stores that annotation's page via setIndex.
                    if (mode == 22) {
                        AnnotationModel annotationModel = viewCore.getReviseMoveAnnot();
                        currentModel.setRemark(annotationModel.getRemark());
                        currentModel.setConnectID(annotationModel.getId());
                        currentModel.setIndex(annotationModel.getPage());
                    }
                    // These modes draw filled paths, and modes 8 and 9 follow the core's fill
                    // setting.
                    if (mode == 48 || mode == 46 || mode == 47 ||
                            mode == 1 || mode == 17 || mode == 16) {
                        currentModel.setPathFill(true);
                    }
                    if (mode == 8 || mode == 9) {
                        currentModel.setPathFill(viewCore.isFill());
                    }
                    // These modes send a move notice from the first touch; MOVE repeats it for
                    // them.
                    if (mode == 46 || mode == 47 || mode == 1 ||
                            mode == 2 || mode == 3 || mode == 4 ||
                            mode == 48 || mode == 49 || mode == 17 ||
                            mode == 18 || mode == 19 || mode == 20 || mode == 21 || mode == 22) {
                        viewCore.notifyAnnotationMove(currentModel, event.getX(), event.getY());
                    }
                    // Modes 10 and 11 take the core's dash pattern when set, and mode 11 also its
                    // arrow type.
                    if (mode == 10 || mode == 11) {
                        if (viewCore.getDashPattern() != null) {
                            currentModel.setDashPath(viewCore.getDashPattern());
                        }
                        if (mode == 11) {
                            currentModel.setArrowType(viewCore.getArrowType());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentModel == null) {
                    return true;
                }
                // No model or no start point means DOWN fell off the page; the event is consumed
                // without drawing.
                if (Float.isNaN(downX) || Float.isNaN(downY)) {
                    return true;
                }
                mode = currentModel.getMode();
                int page = currentModel.getPage();
                pos = viewCore.getPageAt(x, y);
                if (pos == null) {
                    break;
                }
                // Moves over another page are ignored, so the shape stays on its starting page.
                if (pos[2] != page) {
                    break;
                }
                PointF curP = clampPoint(page, pos[0], pos[1]);
                if (curP == null) return true;

                OFDRectF boundary = new OFDRectF(downX, downY, curP.x, curP.y);
                // Modes 8, 9 and 16 normalise the box; other modes keep the start point as
                // left/top even when dragged up or left.
                if (mode == 8 || mode == 9 || mode == 16) {
                    boundary = OfdUtils.normalizeRect(boundary);
                }
                // Modes 49, 19 and 22 need text under the finger: the boundary becomes a 3.5-unit
                // caret at the end of the last run nearer the finger, and no text returns false.
                if (mode == 49 || mode == 19 || mode == 22) {
                    List<OFDText> texts = getTextFragmentsAt(event);
                    if (texts == null || texts.size() == 0) {
                        return false;
                    }
                    currentModel.setOfdTexts(texts);
                    OFDText text = texts.get(texts.size() - 1);
                    OFDRectF b = text.getBoundary();
                    if (Math.abs(curP.x - b.left) < Math.abs(curP.x - b.right)) {
                        boundary = new OFDRectF(b.left - 1.75F, b.top, b.left + 1.75F, b.bottom + 1.75F);
                    } else {
                        boundary = new OFDRectF(b.right - 1.75F, b.top, b.right + 1.75F, b.bottom + 1.75F);
                    }
                }
                currentModel.setBoundary(boundary);
                // Marking modes collect the runs inside the box; an empty result keeps the runs
                // found earlier.
                if ((mode >= 1 && mode <= 4) || mode == 48 || mode == 46
                        || mode == 47 || mode == 17 || mode == 18
                        || mode == 20 || mode == 21) {
                    List<OFDText> texts = viewCore.getDocumentTextInfo(page, boundary, 0);
                    if (texts != null && texts.size() > 0) {
                        currentModel.setOfdTexts(texts);
                    }
                }
                viewCore.setAnnotationModel(currentModel);
                // Only the text-bound modes listed get a move notice on each step.
                if (!(mode == 1 || mode == 2 || mode == 3 || mode == 4
                        || mode == 48 || mode == 49
                        || mode == 46 || mode == 47
                        || mode == 17 || mode == 18 || mode == 19
                        || mode == 20 || mode == 21 || mode == 22)) 
                {
                    break;
                }

                viewCore.notifyAnnotationMove(currentModel, event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                viewCore.requestDisallowInterceptTouchEvent(false);
                viewCore.notifyAnnotationMove(null, 0F, 0F);

                int mode2 = viewCore.getMode();
                if (currentModel != null) {
                    // Text-marking modes that never covered text end with false and no save.
                    if ((mode2 >= 1 && mode2 <= 4) || mode2 == 17 ||
                            mode2 == 18 || mode2 == 20 ||
                            mode2 == 21 || mode2 == 19 || mode2 == 20) {
                        List<OFDText> texts = currentModel.getOfdTexts();
                        if (texts == null || texts.size() == 0) {
                            return false;
                        }
                    } else if (mode2 == 46 || mode2 == 47) {
                        layoutTextAnnotation(currentModel);
                    } else if (mode2 == 48 || mode2 == 49) {
                        List<OFDText> texts = currentModel.getOfdTexts();
                        if (texts == null || texts.size() == 0) {
                            return false;
                        }
                        layoutNoteAnnotation(currentModel,event);
                    }
                    // Modes 16, 17, 19, 20, 48 and 49 are saved when isAnnotationAllowed returns
                    // false; every other mode hides the model, and modes 18, 21, 22, 48 and 49 ask
                    // the core for revision or stretch annotations.
                    if (mode2 == 16 || mode2 == 17 || mode2 == 19 || mode2 == 20
                            || mode2 == 48 || mode2 == 49) {
                        if (!viewCore.isAnnotationAllowed(currentModel)) {
                            viewCore.saveAnnotation(currentModel, true, true);
                        }
                    } else {
                        viewCore.disappearAnnotation();
                        if (mode2 == 18 || mode2 == 21 || mode2 == 22) {
                            viewCore.getReviseAnnotation();
                        } else if (mode2 == 49 || mode2 == 48) {
                            viewCore.getStetchAnnotation();
                        }
                    }
                    downX = Float.NaN;
                    downY = Float.NaN;
                }
                // Modes 21 and 22 switch into each other after each stroke; modes flagged by
                // isPageVisibleFlag return to mode 0 and notify the mode listener.
                if (mode2 == 21) {
                    viewCore.setMode(22);
                } else if (viewCore.isPageVisibleFlag(mode2)) {
                    viewCore.setMode(0);
                    if (viewCore.getOnModeListener() != null) {
                        viewCore.getOnModeListener().onUpdate();
                    }
                } else if (mode2 == 22) {
                    viewCore.setMode(21);
                }
                break;
            default:
                break;
        }
        return false;
    }

    //按控点缩放需要重新设置realboundary
    private void adjustRealBoundary(AnnotationModel annotationModel, OFDRectF curRect) {
        // Only UI modes 2 and 3 keep a real boundary, and only dragMode 3 changes it: side handles
        // clear it, while corners or a body drag fit the original aspect ratio inside curRect.
        int operateUIMode = viewCore.getOperateUIMode();
        if (!(operateUIMode == 2 || operateUIMode == 3)) {
            return;
        }
        OFDRectF orgRect = annotationModel.getBoundary();
        if (dragMode == 3) {
            if (handleIndex != -1 && !(handleIndex == 0 || handleIndex == 2 || handleIndex == 5 || handleIndex == 7)) {
                annotationModel.setRealBoundary(null);
                return;
            }
            float orgWidth;
            float orgHeight;
            if (annotationModel.getRealBoundary() != null) {
                orgWidth = annotationModel.getRealBoundary().width();
                orgHeight = annotationModel.getRealBoundary().height();
            } else {
                orgWidth = orgRect.width();
                orgHeight = orgRect.height();
            }
            // The original ratio comes from the existing real boundary, or from the stored
            // boundary when there is none yet.
            float orgRatio = orgWidth / orgHeight;

            float curRatio = curRect.width() / curRect.height();
            float right;
            float bottom;
            float left;
            float top;
            // The box keeps the original ratio, centred on the axis with room left over. Example:
            // ratio 2 in a 100×80 rect gives 100×50 with its top at centreY - 25.
            if (orgRatio > curRatio) {
                right = curRect.width();
                bottom = right / orgRatio;
                left = curRect.left;
                top = curRect.centerY() - bottom / 2;
            } else if (orgRatio == curRatio) {
                right = curRect.width();
                bottom = curRect.height();
                left = curRect.left;
                top = curRect.top;
            } else if (orgRatio < curRatio) {
                right = curRect.height() * orgRatio;
                bottom = curRect.height();
                left = curRect.centerX() - right / 2;
                top = curRect.top;
            } else {
                // Reached only when a ratio is NaN, as for a zero-sized box; the real boundary
                // then becomes an empty box at the origin.
                right = bottom = left = top = 0;
            }
            OFDRectF realBoundary = new OFDRectF(left, top, left + right, top + bottom);
            annotationModel.setRealBoundary(realBoundary);
        }
    }

    /**
     * Decides whether a touch grabs the annotation body. With checkControl it returns false early
     * so handles get first pick, unless the box is small; otherwise the transformed box must
     * contain the point with a listed style, or style 144 uses the line band. A hit sets dragging,
     * handleIndex -1 and the grab offset, and opens temp state.
     */
    private boolean hitTestAnnotation(AnnotationModel model, float x, float y, boolean checkControl) {
        int annotMode = model.getMode();
        OFDRectF boundary = model.getBoundary();
        RectF pageRect = OfdUtils.toRectF(boundary);
        if (pageRect == null) {
            return false;
        }
        //便签加特殊处理
        if (annotMode == 50 || annotMode == 51) {
            pageRect = model.getStickyTitleBoundary();
        }

        // The page-space box is mapped to view pixels by the page matrix; rect2 is its
        // axis-aligned bounds, which for a rotated matrix is larger than the box.
        Path path = new Path();
        path.addRect(pageRect, Path.Direction.CCW);
        Matrix matrix = viewCore.getPageMatrix(model.getPage());
        path.transform(matrix);
        RectF rect2 = new RectF();
        path.computeBounds(rect2, true);

        // The second element is the style code tested below; a null result means no hit.
        Object[] ret = OfdUtils.getDashBoundary(viewCore, model, false);
        if (ret == null) {
            return false;
        }
        int style = (int) ret[1];
        //when need check control
        if (checkControl) {
            float handtRadius = OfdUtils.dpToPx(viewCore.getContext(), 4);
            int ocUIMode = viewCore.getOperateUIMode();
            if (ocUIMode == 0
                    || ocUIMode == 3
                    || annotMode == 10
                    || annotMode == 11
                    || annotMode == 38 || annotMode == 5
                    || annotMode == 46 || annotMode == 47
                    || annotMode == 48) {
                // Small boxes (a side of at most 9 × 4dp) may be grabbed by the body now unless
                // the touch is on handle 13 or 16; larger ones return false so checkAnnotationHit
                // tries handles first.
                if (rect2.width() <= 9 * handtRadius || rect2.height() <= 9 * handtRadius) {
                    List<RectF> handleRects = model.getListOperationPoints();
                    if (handleRects.size() > 13) {
                        RectF handleRect = handleRects.get(13);
                        if (handleRect != null) {
                            RectF handle = new RectF(handleRect.centerX() - handtRadius, handleRect.centerY() - handtRadius, handleRect.centerX() + handtRadius,
                                    handleRect.centerY() + handtRadius);
                            if (handle.contains(x, y)) {
                                return false;
                            }
                        }
                    }
                    if (handleRects.size() > 16) {
                        RectF handleRect = handleRects.get(16);
                        if (handleRect != null) {
                            RectF handle = new RectF(handleRect.centerX() - handtRadius, handleRect.centerY() - handtRadius, handleRect.centerX() + handtRadius,
                                    handleRect.centerY() + handtRadius);
                            if (handle.contains(x, y)) {
                                return false;
                            }
                        }
                    }
                } else {
                    return false;
                }
            } else if (rect2.width() > handleRadius && rect2.height() > handleRadius) {
                return false;
            }
        }

        //check real body
        if (rect2.contains(x, y) && (style == 48 || style == 64 || style == 80 || style == 112 ||
                style == 96 || style == 256 || style == 288 || style == 32 ||
                style == 304 || style == 320 || style == 336)) {
            // The grab offset is the touch in page units minus the box top-left, using the sticky
            // title box for modes 50 and 51; a touch off any page cancels the hit.
            dragging = true;
            handleIndex = -1;
            float[] pos = viewCore.getPageAt(x, y);
            if (pos == null) {
                dragging = false;
                return false;
            }
            boundaryOffsetX = pos[0] - pageRect.left;
            boundaryOffsetY = pos[1] - pageRect.top;
            // Sticky notes and unsaved models are edited directly; other models work on temp
            // copies opened here.
            if (!model.isNoSave() && annotMode != 50 && annotMode != 51) {
                model.openTemp(handleIndex);
            }
        } else if (!checkControl && style == 144) {
            // 很细的线只需要点中四条边的一条边就是选中了
            float[] pos = viewCore.getPageAt(x, y);
            if (pos == null) {
                return dragging;
            }
            // Thin style-144 outlines are hit when the touch lies within the band around the box
            // diagonal from top-left to bottom-right.
            PointF p = new PointF(pos[0], pos[1]);
            if (hitTestLine(pageRect.left, pageRect.top, pageRect.right, pageRect.bottom, p)) {
                dragging = true;
                handleIndex = -1;

                if (!model.isNoSave()) {
                    model.openTemp(handleIndex);
                }
            }
        }

        return dragging;
    }

    /**
     * Box-select gesture for the modes listed in dispatchTouchEvent. DOWN hides any selection and
     * starts an unsaved model inside the page limit, MOVE stretches a clamped box, and UP hands
     * the box, or its centre for a short drag, to checkCustomOperation.
     */
    private boolean handleSidingTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (viewCore.getAnnotationModel() != null) {
                viewCore.disappearAnnotation();
            }
        }

        // The parent may not intercept until ACTION_UP releases it.
        viewCore.requestDisallowInterceptTouchEvent(true);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int mode = viewCore.getMode();
                int color = viewCore.getAnnotationColor(mode);
                float scale = viewCore.getPaintWidth(mode);
                float[] pos = viewCore.getPageAt(x, y);
                if (pos == null) {
                    break;
                }
                int pageIndex = (int) pos[2];
                float scale2 = viewCore.getPageScale(pageIndex);
                if (pageIndex != -1) {
                    OFDRectF pageBoundary = viewCore.getPageLimitRect(pageIndex);
                    // A start outside the page limit rect is consumed without starting a box.
                    if (pageBoundary != null && !pageBoundary.contains(pos[0], pos[1])) {
                        return true;
                    }

                    downX = pos[0];
                    downY = pos[1];
                    currentModel = new AnnotationModel(pageIndex,
                            mode,
                            color,
                            scale,
                            scale2,
                            viewCore.getUserName(),
                            viewCore.getUserID(),
                            viewCore.getDataTag());
                    currentModel.setDocIndex(viewCore.getVirtualDocIndex(pageIndex));
                    currentModel.setNoSave(true);
                    currentModel.setSiding(true);
                    currentModel.setDrawBox(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentModel == null) {
                    return true;
                }
                if (Float.isNaN(downX) || Float.isNaN(downY)) {
                    return true;
                }
                int page = currentModel.getPage();
                pos = viewCore.getPageAt(x, y);
                if (pos == null) {
                    break;
                }
                if (pos[2] != page) {
                    break;
                }

                // The finger is clamped to the page limit rect before the page clamp.
                OFDRectF pageBoundary = viewCore.getPageLimitRect(page);
                //边界处理,不能出头
                if (pageBoundary != null) {
                    if (pos[0] < pageBoundary.left) {//left
                        pos[0] = pageBoundary.left;
                    }
                    if (pos[0] > pageBoundary.right) {//right
                        pos[0] = pageBoundary.right;
                    }
                    if (pos[1] < pageBoundary.top) {//top
                        pos[1] = pageBoundary.top;
                    }
                    if (pos[1] > pageBoundary.bottom) {//bottom
                        pos[1] = pageBoundary.bottom;
                    }
                }
                PointF curP = clampPoint(page, pos[0], pos[1]);
                if (curP == null) return true;

                float[] mapSize = viewCore.getMapPagesWH().get(page);
                float maxSidingPercent = viewCore.getOperationMaxRatio();
                // The box is capped at maxSidingPercent of the page on each axis from the start
                // point. Example: 0.5 on a 210-wide page lets x move at most 105 from downX.
                if (mapSize != null) {
                    if (maxSidingPercent < 1.0f) {
                        float sidingMaxWidth = mapSize[0] * maxSidingPercent;
                        float sidingMaxHeight = mapSize[1] * maxSidingPercent;
                        if (curP.x - downX < 0) {
                            if (Math.abs(curP.x - downX) > sidingMaxWidth) {
                                curP.x = downX - sidingMaxWidth;
                            }
                        } else {
                            if (curP.x - downX > sidingMaxWidth) {
                                curP.x = downX + sidingMaxWidth;
                            }
                        }
                        if (curP.y - downY < 0) {
                            if (Math.abs(curP.y - downY) > sidingMaxHeight) {
                                curP.y = downY - sidingMaxHeight;
                            }
                        } else {
                            if (curP.y - downY > sidingMaxHeight) {
                                curP.y = downY + sidingMaxHeight;
                            }
                        }
                    }
                }
                OFDRectF boundary = new OFDRectF(downX, downY, curP.x, curP.y);

                currentModel.setBoundary(boundary);
                //创建实际鼠标移动路径，判断是否可以生成画框
                Path path = new Path();
                path.addRect(OfdUtils.toRectF(boundary), Path.Direction.CCW);
                Matrix matrix = viewCore.getPageMatrix(currentModel.getPage());
                path.transform(matrix);
                RectF rect2 = new RectF();
                path.computeBounds(rect2, true);
                // A view-space diagonal under 20 px hides the box, so a tap-like drag shows
                // nothing.
                if (Math.sqrt((rect2.bottom - rect2.top) * (rect2.bottom - rect2.top) + (rect2.right - rect2.left) * (rect2.right - rect2.left)) < 20.0) {
                    currentModel.setDrawBox(false);
                } else {
                    currentModel.setDrawBox(true);
                }
                viewCore.setAnnotationModel(currentModel);
                break;
            case MotionEvent.ACTION_UP:
                viewCore.requestDisallowInterceptTouchEvent(false);

                // A missing boundary, when no MOVE arrived, becomes a 1×1 box at the start.
                if (currentModel != null && !Float.isNaN(downX) && !Float.isNaN(downY)) {
                    if (currentModel.getBoundary() == null) {
                        OFDRectF curRect = new OFDRectF(downX, downY, downX + 1F, 1F + downY);
                        currentModel.setBoundary(curRect);
                    }
                    //创建实际鼠标移动路径，判断是否可以生成画框
                    path = new Path();
                    RectF pRect = OfdUtils.toRectF(currentModel.getBoundary());
                    path.addRect(pRect, Path.Direction.CCW);
                    matrix = viewCore.getPageMatrix(currentModel.getPage());
                    path.transform(matrix);
                    rect2 = new RectF();
                    path.computeBounds(rect2, true);
                    float tmpX = Float.NaN;
                    float tmpY = Float.NaN;
                    // Under 20 px the operation gets a null rect and the box centre, which makes
                    // it a point operation.
                    if (Math.sqrt((rect2.bottom - rect2.top) * (rect2.bottom - rect2.top) + (rect2.right - rect2.left) * (rect2.right - rect2.left)) < 20.0) {
                        tmpX = pRect.centerX();
                        tmpY = pRect.centerY();
                        pRect = null;
                    }
                    boolean con = viewCore.checkCustomOperation(currentModel.getMode(), currentModel.getPage(), pRect, tmpX, tmpY);
                    // When the operation succeeds and the box model is still current, it is
                    // closed.
                    if (con && viewCore.getAnnotationModel() != null && viewCore.getAnnotationModel().isSiding()) {
                        viewCore.closeAnnotationModel();
                    }
                    downX = Float.NaN;
                    downY = Float.NaN;
                }
                mode = viewCore.getMode();
                // These modes drop back to mode 0 after one use and notify the mode listener.
                if (viewCore.isPageVisibleFlag(mode) || viewCore.getMode() == 33
                        || viewCore.getMode() == 27 || viewCore.getMode() == 25
                        || viewCore.getMode() == 39 || viewCore.getMode() == 41
                        || viewCore.getMode() == 43) {
                    viewCore.setMode(0);
                    if (viewCore.getOnModeListener() != null) {
                        viewCore.getOnModeListener().onUpdate();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Returns the core's custom view for the model, or inflates the operation bar. All buttons
     * share one listener, and visible buttons follow the type: sign stamps show verify, mode 32
     * sets none, modes 16 to 22 show delete and look, others show delete.
     */
    public View getAnnotationAttributeView(AnnotationModel annotation, final int page) {
        if (annotation == null) {
            return null;
        }
        viewCore.getOperateUIMode();
        DebugLogger.info(TAG,"delete.getAnnotationAttributeView1");
        final int curmode = annotation.getMode();
        View annotationView = viewCore.getAnnotationView(annotation);
        if(annotationView != null) return annotationView;
        DebugLogger.info(TAG,"delete.getAnnotationAttributeView2");
        LayoutInflater inflater = LayoutInflater.from(viewCore.getContext());
        View att_view = inflater.inflate(ResIds.Layout.dorvador_operation, null);
        try {
           final TextView del = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "delete"));
            final TextView share = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "share"));
            final TextView fecade = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "facade"));
            final TextView copy = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "copy"));
            final TextView masktxt = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "mask"));
            final TextView edit = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "edit"));
            final TextView look = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "look"));

            final TextView verify = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "verify"));
            DebugLogger.info(TAG,"delete.getAnnotationAttributeView3"+del);
            View.OnClickListener pcl = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delete closes an unsaved model or deletes a saved one; look jumps to the
                    // page; verify checks the signature. Share, copy, facade, mask and edit take
                    // no action here, and every click ends by hiding the selection.
                    if(annotation == null || annotation.getBoundary() == null) {
                        return;
                    }
                    int vid = view.getId();
                    DebugLogger.info(TAG,"delete.getAnnotationAttributeView4"+(vid == OfdUtils.getResourceIdByName(viewCore.getContext(), "delete")));
                    if(vid == OfdUtils.getResourceIdByName(viewCore.getContext(), "delete")) {
                        if(annotation.isNoSave()) {
                            viewCore.closeAnnotationModel();
                        }else {
                            viewCore.deleteAnnotation(page, annotation.getId());
                        }
                    } else if(vid != OfdUtils.getResourceIdByName(viewCore.getContext(), "share")
                            && vid != OfdUtils.getResourceIdByName(viewCore.getContext(), "copy")
                            && vid != OfdUtils.getResourceIdByName(viewCore.getContext(), "facade")
                            && vid != OfdUtils.getResourceIdByName(viewCore.getContext(), "mask")
                            && vid != OfdUtils.getResourceIdByName(viewCore.getContext(), "edit")) {
                        if(vid == OfdUtils.getResourceIdByName(viewCore.getContext(), "look")) {
                            OFDView view2 = (OFDView)viewCore.getParent();
                            viewCore.jumpToPage(annotation.getPage(), false);
                        } else if(vid == OfdUtils.getResourceIdByName(viewCore.getContext(), "verify")) {
                            // Verification uses the model's document index and signature ID, and
                            // the selection is hidden before the result is shown.
                            List<VerifyInfo> verifyInfos = viewCore.verifySignatures(annotation.getDocIndex(), 0, annotation.getSignatureId());
                            viewCore.disappearAnnotation();
                            if(verifyInfos != null && verifyInfos.size() > 0) {
                                VerifyInfo info = verifyInfos.get(0);
                                if(info != null) {
                                    // isSuccess 0 or 1 shows a success message, 2 an
                                    // unknown-validity message, any other value a failure message.
                                    switch (info.isSuccess()) {
                                        case 0:
                                        case 1:
                                            Toast.makeText(viewCore.getContext(),"验证成功！", Toast.LENGTH_LONG).show();
                                            break;
                                        case 2:
                                            Toast.makeText(viewCore.getContext(),"有效性未知！", Toast.LENGTH_LONG).show();
                                            break;
                                        default:
                                            Toast.makeText(viewCore.getContext(),"验证失败！", Toast.LENGTH_LONG).show();
                                            break;
                                    }
                                }
                            }
                        }
                    }

                    viewCore.disappearAnnotation();

                }
            };
            DebugLogger.info(TAG,"delete.getAnnotationAttributeView5"+del);
            del.setOnClickListener(pcl);
            share.setOnClickListener(pcl);
            fecade.setOnClickListener(pcl);
            copy.setOnClickListener(pcl);
            masktxt.setOnClickListener(pcl);
            edit.setOnClickListener(pcl);
            look.setOnClickListener(pcl);
            verify.setOnClickListener(pcl);
            // A sign stamp shows the verify button and skips the mode-based choices.
            if(viewCore.isSignStampById(annotation.getPage(), annotation.getId())){
                verify.setVisibility(View.VISIBLE);
                return att_view;
            }
            switch (curmode) {
                // this mode shows no buttons
                case 32:
                    return att_view;
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    del.setVisibility(View.VISIBLE);
                    look.setVisibility(View.VISIBLE);
                    return att_view;
                default:
                    break;
            }

            del.setVisibility(View.VISIBLE);
        }catch (Exception e) {
            DebugLogger.info(TAG,"delete.getAnnotationAttributeView6"+e.getMessage());
            e.printStackTrace();
        }
        return att_view;
    }

    /**
     * Returns the text runs inside a 20×20 page-unit square around the touch, or null while
     * dragging, off-page, or when every run is blank after trimming.
     */
    public List<OFDText> getTextFragmentsAt(MotionEvent event) {
        if (this.dragging) {
            return null;
        }
        saveScrollOffset();
        float [] positioninformation = viewCore.getPageAt(event.getX(), event.getY());
        if (positioninformation == null) {
            return null;
        }
        int page = (int)positioninformation [2];
        if(page != -1) {
            float x = positioninformation[0];
            float y = positioninformation[1];
            int textType = 0;
            OFDRectF textBlock = new OFDRectF(x - 10, y - 10, x + 10, y + 10);
            List<OFDText> textFragments = viewCore.getDocumentTextInfo(page, textBlock, textType);
            if (textFragments == null) {
                return null;
            }
            // The joined text is only a blank test; the returned runs are untrimmed.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < textFragments.size(); i++) {
                OFDText textFragment = textFragments.get(i);
                try {
                    String textData = textFragment.getText();
                    textData = textData.trim();
                    if(!TextUtils.isEmpty(textData)) {
                        sb.append(textData);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(!TextUtils.isEmpty(sb.toString())) {
                return textFragments;
            }
        }
        return null;
    }
    public int getHandleIndex() {
        return handleIndex;
    }
    /**
     * Same as getTextFragmentsAt with a 1×1 probe, so only text directly under the finger counts.
     */
    public List<OFDText> getTextFragmentsNear(MotionEvent event) {
        if (this.dragging) {
            return null;
        }
        saveScrollOffset();
        float [] positioninformation = viewCore.getPageAt(event.getX(), event.getY());
        if (positioninformation == null) {
            return null;
        }
        int page = (int)positioninformation [2];
        if(page != -1) {
            float x = positioninformation[0];
            float y = positioninformation[1];
            int textType = 0;
            OFDRectF textBlock = new OFDRectF(x - .5f, y - .5f, x + .5f, y + .5f);
            List<OFDText> textFragments = viewCore.getDocumentTextInfo(page, textBlock, textType);
            if (textFragments == null) {
                return null;
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < textFragments.size(); i++) {
                OFDText textFragment = textFragments.get(i);
                try {
                    String textData = textFragment.getText();
                    textData = textData.trim();
                    if(!TextUtils.isEmpty(textData)) {
                        sb.append(textData);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(!TextUtils.isEmpty(sb.toString())) {
                return textFragments;
            }
        }
        return null;
    }
    /**
     * GIS measuring for modes 55, 56 and 57, which updateGisInfo treats as location, distance and
     * area. DOWN creates or reuses a model bound to a geo handle and adds a point; MOVE and UP
     * move the last point clamped to the limit and GIS regions, then the readings are recomputed.
     */
    public boolean handleGisTouch(MotionEvent event){
        viewCore.requestDisallowInterceptTouchEvent(true);
        float fx = event.getX();
        float fy = event.getY();
        int state = event.getAction();
        if(state == MotionEvent.ACTION_DOWN) {
            int mode = viewCore.getMode();
            int color = viewCore.getAnnotationColor(mode);
            float scale = viewCore.getPaintWidth(mode);
            float[] positioninformation = viewCore.getPageAt(fx, fy);
            if (positioninformation == null) {
                return false;
            }
            int page = (int) positioninformation[2];
            float pageScale = viewCore.getPageScale(page);
            if(page != -1) {
                OFDRectF boundaryF = viewCore.getPageLimitRect(page);
                if(boundaryF != null) {
                    if(!boundaryF.contains(positioninformation[0], positioninformation[1])) {
                        return true;
                    }
                }
                // Each press creates a geo handle, destroyed at once when it yields no GIS
                // boundary.
                long geoHandler = viewCore.getDocument().createGeoHandle(page, positioninformation[0], positioninformation[1]);
                OFDRectF gisBoundary = viewCore.getDocument().getGisBoundary(geoHandler);
                if(gisBoundary == null) {
                    viewCore.getDocument().destoryGeoHandle(geoHandler);
                }
                if(gisBoundary != null) {
                    AnnotationModel selectedAnnotation = viewCore.getAnnotationModel();
                    // A different page, mode or GIS region hides the current model so a new
                    // measurement starts; otherwise the press extends the existing one.
                    if (selectedAnnotation != null && (selectedAnnotation.getPage() != page || selectedAnnotation.getMode() != mode
                            || !selectedAnnotation.equalGisBoundary(gisBoundary))) {
                        viewCore.disappearAnnotation();
                        selectedAnnotation = null;
                    }
                    if (selectedAnnotation == null) {
                        selectedAnnotation = new AnnotationModel(page, mode, color, scale, pageScale,
                                viewCore.getUserName(),viewCore.getUserID(),viewCore.getDataTag());
                        selectedAnnotation.setDocIndex(viewCore.getVirtualDocIndex(page));
                        selectedAnnotation.setGisBoundary(gisBoundary);
                        selectedAnnotation.setBoundary(gisBoundary);
                        selectedAnnotation.setGisHandler(geoHandler);
                    }
                    List<PointF> operatePoints = selectedAnnotation.getOperatePoints();
                    // Mode 55 keeps a single point, while modes 56 and 57 add one per press.
                    if(mode == 55){
                        operatePoints.clear();
                        operatePoints.add(new PointF(positioninformation[0], positioninformation[1]));
                        viewCore.setAnnotationModel(selectedAnnotation);
                        updateGisInfo(selectedAnnotation, 0);
                    }else if(mode == 56) {
                        operatePoints.add(new PointF(positioninformation[0], positioninformation[1]));
                        viewCore.setAnnotationModel(selectedAnnotation);
                        updateGisInfo(selectedAnnotation, 1);
                    }else if(mode == 57) {
                        operatePoints.add(new PointF(positioninformation[0], positioninformation[1]));
                        viewCore.setAnnotationModel(selectedAnnotation);
                        updateGisInfo(selectedAnnotation, 2);
                    }
                }
            }
        }else if(state == MotionEvent.ACTION_MOVE || state == MotionEvent.ACTION_UP) {
            AnnotationModel selectedAnnotation = viewCore.getAnnotationModel();
            if (selectedAnnotation == null) {
                return true;
            }
            int page = selectedAnnotation.getPage();
            float[] positioninformation = viewCore.getPageAt(fx, fy);
            // MOVE or UP off the model's page is ignored.
            if (positioninformation == null || positioninformation[2] != page) {
                return false;
            }
            OFDRectF boundaryF = viewCore.getPageLimitRect(page);
            if(boundaryF != null) {
                if(positioninformation[0] < boundaryF.left) {
                    positioninformation[0] = boundaryF.left;
                }
                if(positioninformation[0] > boundaryF.right) {
                    positioninformation[0] = boundaryF.right;
                }
                if(positioninformation[1] < boundaryF.top) {
                    positioninformation[1] = boundaryF.top;
                }
                if(positioninformation[1] > boundaryF.bottom) {
                    positioninformation[1] = boundaryF.bottom;
                }
            }
            OFDRectF gisBoundary = selectedAnnotation.getGisBoundary();
            if(gisBoundary == null) {
                return true;
            }
            List<PointF> operatePoints = selectedAnnotation.getOperatePoints();
            if(operatePoints.size() < 1) {
                return true;
            }
            // The point is kept inside the GIS region as well as the page limit rect.
            if(positioninformation[0] < gisBoundary.left) {
                positioninformation[0] = gisBoundary.left;
            }
            if(positioninformation[0] > gisBoundary.right) {
                positioninformation[0] = gisBoundary.right;
            }
            if(positioninformation[1] < gisBoundary.top) {
                positioninformation[1] = gisBoundary.top;
            }
            if(positioninformation[1] > gisBoundary.bottom) {
                positioninformation[1] = gisBoundary.bottom;
            }
            int mode = viewCore.getMode();
            if(mode == 55){
                operatePoints.clear();
                operatePoints.add(new PointF(positioninformation[0], positioninformation[1]));
                viewCore.setAnnotationModel(selectedAnnotation);
                updateGisInfo(selectedAnnotation, 0);
            }else if(mode == 56) {
                // Dragging replaces the last point, so each press, drag and release places one
                // vertex.
                operatePoints.set(operatePoints.size() - 1, new PointF(positioninformation[0], positioninformation[1]));
                viewCore.setAnnotationModel(selectedAnnotation);
                updateGisInfo(selectedAnnotation, 1);
                // On release the running distance becomes the base that updateGisInfo adds the
                // next segment to.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    selectedAnnotation.setGitLastDistance(selectedAnnotation.getGisCurrentDistance());
                }
            }else if(mode == 57) {
                operatePoints.set(operatePoints.size() - 1, new PointF(positioninformation[0], positioninformation[1]));
                viewCore.setAnnotationModel(selectedAnnotation);
                updateGisInfo(selectedAnnotation, 2);
            }
        }
        return false;
    }
    /**
     * Starts a new touch on the current annotation: what the previous gesture hit and how it
     * dragged is forgotten, so checkAnnotationHit decides afresh.
     */
    private void startAnnotationOperate(MotionEvent event) {
        dragging = false;
        handleIndex = -1;
        dragMode = 0;
        boundaryOffsetX = Float.NaN;
        boundaryOffsetY = Float.NaN;
    }

    /**
     * Begins a touch on the selected annotation: resets drag state and residues, records the
     * scroll-adjusted start point in content coordinates, and hit-tests with the raw event
     * coordinates.
     */
    public boolean startAnnotationTouch(MotionEvent event) {
        startAnnotationOperate(event);
        AnnotationModel annotationModel = viewCore.getAnnotationModel();
        if(annotationModel == null) {
            return false;
        }
        int mode = annotationModel.getMode();
        boolean cacheEmpty = viewCore.isCacheEmpty();
        // With an empty cache, only mode 5 and sticky-note modes can be operated.
        if (cacheEmpty && mode != 5 && !OfdUtils.isStickyNoteMode(mode)) {
            return false;
        }
        MotionEvent moveEvent = MotionEvent.obtain(event);
        RectF pageRect = viewCore.getContentRect();
        // The copy is shifted into content coordinates to match what dispatchTouchEvent later
        // passes to handleTouchEvent.
        moveEvent.offsetLocation(-pageRect.left, -pageRect.top);
        saveScrollOffset();
        downY2 = 0.0f;
        downX2 = 0.0f;
        lastX = moveEvent.getX() + offsetX;
        lastY = moveEvent.getY() + offsetY;
        currentPage = getPageAt(lastX, lastY);
        return checkAnnotationHit(annotationModel, event.getX(), event.getY());
    }
    /**
     * Sets dragMode from the annotation kind, then tries in order: the eleventh operation point,
     * the body of small boxes, the nearest containing handle, the note box of modes 38, 48 and 49,
     * and the body again. A hit sets dragging and the core's scrolling flag.
     */
    public boolean checkAnnotationHit(AnnotationModel annotationModel, float x, float y) {
        int mode = annotationModel.getMode();
        // Folded sticky notes cannot be dragged.
        if((mode == 50 || mode == 51) && annotationModel.isFold()) {
            return false;
        }
        List<RectF> listOperationPoints = annotationModel.getListOperationPoints();
        // Mode 5 text selection: point 0 is the start handle (0) and any other point the end
        // handle (7); the loop does not stop, so the last containing point wins.
        if(mode == 5) {
            for (RectF point : listOperationPoints) {
                if (point.contains(x, y)) {
                    viewCore.setScrolling(true);
                    int index = listOperationPoints.indexOf(point);
                    if (index == 0) {
                        handleIndex = index;
                    } else {
                        handleIndex = 7;
                    }
                    dragging = true;
                    dragMode = 2;
                    if(!annotationModel.isNoSave()) {
                        annotationModel.openTemp(handleIndex);
                    }
                }
            }
        }else {
            String type = annotationModel.getType();
            // Modes 46 to 49 edit control points; stamps other than sticky notes, watermarks,
            // mode-7 paths and dash flag 96 scale with aspect ratio, except modes 33, 27 and 38;
            // everything else resizes freely.
            if (mode == 46 || mode == 47 || mode == 48 || mode == 49) {
                dragMode = 4;
            } else if (("Stamp".equals(type) && mode != 50 && mode != 51) || "Watermark".equals(type)
                    || ("Path".equals(type) && mode == 7) || annotationModel.getDashFlag() == 96) {
                dragMode = 3;
                if(mode == 33 || mode == 27 || mode == 38) {
                    dragMode = 1;
                }
            }else {
                dragMode = 1;
            }
            // the eleventh operation point is checked first
            if(listOperationPoints.size() >= 11) {
                // The eleventh point, index 10, is tested before the body; handleTouchEvent treats
                // index 10 as rotation.
                RectF point11 = listOperationPoints.get(10);
                if(point11 != null && point11.contains(x, y)) {
                    dragging = true;
                    viewCore.setScrolling(true);
                    handleIndex = listOperationPoints.indexOf(point11);
                    if(!annotationModel.isNoSave()) {
                        annotationModel.openTemp(handleIndex);
                    }
                    return dragging;
                }
            }
            // The control check here only grabs the body of small boxes.
            dragging = hitTestAnnotation(annotationModel, x, y, true);
            if(dragging) {
                viewCore.setScrolling(true);
                return dragging;
            }
            viewCore.setAnnotationModeLock(viewCore.getMode());
            // pick the hit operation point nearest to the touch
            double distance = -1;
            // Every containing handle is visited and the one whose centre is nearest wins.
            // Example: centres 3 px and 5 px away pick the first.
            for(int i = 0; i < listOperationPoints.size(); i++) {
                RectF point = listOperationPoints.get(i);
                if (point != null && point.contains(x, y)) {
                    dragging = true;
                    viewCore.setScrolling(true);
                    float offsetX = x - point.centerX(), offsetY = y - point.centerY();
                    double dis = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
                    if(distance == -1 || distance > dis) {
                        handleIndex = i;
                        distance = dis;
                    }
                    if(!annotationModel.isNoSave() && mode != 50 && mode != 51) {
                        annotationModel.openTemp(handleIndex);
                    }
                }
            }
            if(dragging) {
                return dragging;
            }
            // The separate note box is hit in view space through the page matrix and selected as
            // handle -2.
            if (mode == 38 || mode == 48 || mode == 49) {
                RectF boundary = OfdUtils.toRectF(annotationModel.getNoteBoundary());
                if(boundary != null) {
                    Path path = new Path();
                    path.addRect(boundary, Path.Direction.CCW);
                    path.transform(viewCore.getPageMatrix(currentPage));
                    RectF rectF = new RectF();
                    path.computeBounds(rectF, true);
                    if(rectF.contains(x, y)) {
                        dragging = true;
                        handleIndex = -2;
                        if(!annotationModel.isNoSave()) {
                            annotationModel.openTemp(handleIndex);
                        }
                        viewCore.setScrolling(true);
                        return dragging;
                    }
                }
            }
            // Last chance: the body test without control checks; a miss re-applies the core's mode
            // lock.
            dragging = hitTestAnnotation(annotationModel, x, y, false);
            if(dragging) {
                viewCore.setScrolling(true);
            }else {
                viewCore.setAnnotationModeLock(viewCore.getMode());
            }
        }
        return dragging;
    }
    /**
     * Tap on graphic units with actions: any selection is hidden first (a result of 1 consumes the
     * tap), then the first action of the first unit containing the point runs. Returns false
     * otherwise.
     */
    public boolean handleGraphicTouch(MotionEvent e) {
        saveScrollOffset();
        float fx = e.getX();
        float fy = e.getY();
        float [] positioninformation = viewCore.getPageAt(fx, fy);
        if (positioninformation == null) {
            return false;
        }
        int page = (int)positioninformation [2];
        PointF ptCenter = new PointF(positioninformation[0], positioninformation[1]);
        int ret = viewCore.disappearAnnotation();
        if (ret == 1) {
            return true;
        }
        if(page != -1) {
            List<GraphicUnit> aviActionList = viewCore.getAviActions(page);
            if (aviActionList != null) {
                for (int i = 0; i < aviActionList.size(); i++) {
                    GraphicUnit aviActions = aviActionList.get(i);
                    OFDRectF boundary = aviActions.getBoundary();
                    if(boundary != null && boundary.contains(ptCenter.x, ptCenter.y)) {
                        List<OFDAction> actions = aviActions.getActions();
                        if (actions != null && actions.size() != 0) {
                            OFDAction action = actions.get(0);
                            boolean ret2 = handleAction(action);
                            return ret2;
                        }
                        // Only the first unit containing the point is considered, even when it has
                        // no actions.
                        break;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Regular tap, taking the normal permission-checked path rather than the long-press one.
     */
    public boolean selectAtPoint(MotionEvent ev) {
        return selectAtPoint(ev, false);
    }

    /**
     * Selects what lies under a tap: sticky notes are checked first when the core has them pending
     * redraw, then the core's click test finds candidates for selectAnnotation, with forceShow
     * used as the long-press flag.
     */
    public boolean selectAtPoint(MotionEvent ev, boolean forceShow) {
        saveScrollOffset();
        float  fx = ev.getX();
        float  fy = ev.getY();
        float [] positioninformation = viewCore.getPageAt(fx, fy);
        if (positioninformation == null) {
            return false;
        }
        int page = (int)positioninformation[2];
        PointF ptCenter = new PointF(positioninformation[0], positioninformation[1]);
        float onClickTolorance = 5.0f;
        if(page != -1) {
            Map<Integer, List<AnnotationModel>> mapNotes = viewCore.getMapNotes();
            // Notes are only tested while the core reports them pending redraw.
            if (mapNotes != null && viewCore.isPendingRedraw()) {
                List<AnnotationModel> annotationModels = mapNotes.get(page);
                if (annotationModels != null && annotationModels.size() > 0) {
                    // Iterates from the last entry backward, so the most recently added matching
                    // note wins; notes of invisible users are skipped.
                    for (int i = 1; i <= annotationModels.size(); i++) {
                        AnnotationModel annotationModel = annotationModels.get(annotationModels.size() - i);
                        boolean visible = OfdUtils.isUserVisible(viewCore, annotationModel.getUserId());
                        if(!visible) {
                            continue;
                        }
                        RectF rectF = null;
                        if(annotationModel.isFold()) {
                            rectF = annotationModel.getStickyFoldBoundary();
                        }else {
                            rectF = annotationModel.getStickyBoundary();
                        }
                        if (rectF != null && rectF.contains(ptCenter.x, ptCenter.y)) {
                            // Tapping the note that is already selected keeps the selection and
                            // consumes the tap.
                            if (annotationModel.equals(viewCore.getAnnotationModel())) {
                                return true;
                            }
                            int ret = viewCore.disappearAnnotation();
                            if (ret == 1) {
                                return true;
                            }
                            boolean allowed = viewCore.checkAnnotationAllowed(annotationModel);
                            if (allowed) {
                                View view = getAnnotationAttributeView(annotationModel, page);
                                annotationModel.setView(view);
                                viewCore.setAnnotationModel(annotationModel);
                                viewCore.setOperateView(view);
                                return true;
                            }
                        }
                    }
                }
            }
            // With no note hit, any selection is hidden first; a result of 1 consumes the tap.
            int disappearRet = viewCore.disappearAnnotation();
            if (disappearRet == 1) {
                return true;
            }


            float[] pageWH = viewCore.getMapPagesWH().get(page);
            float[] optimalWH = viewCore.getMapOptimalPagesWH().get(page);
            if (pageWH != null && optimalWH != null) {
                // Pixels per page unit for the click test: page width converted to pixels at the
                // core's dpi (25.4 per inch), compared with the zoomed optimal width. Example: 210
                // at 96 dpi is about 794 px; an optimal width of 794 at zoom 2 gives about 2.
                float widthMM = pageWH[0] * viewCore.getDpi() / 25.4f;
                float scale = optimalWH[0] * viewCore.getZoom() / widthMM;
                List<OFDAnnot> annots = new ArrayList<>();
                ArrayList<OFDPageObject> pageElements = new ArrayList<>();
                // The core fills annots with hits within a tolerance of 5; their IDs are resolved
                // back to stored annotations.
                boolean ret = viewCore.getDocument().onClickEvent(page, ptCenter.x, ptCenter.y, onClickTolorance, scale, annots, pageElements);
                if (ret) {
                    List<OFDAnnotation> annotList = new ArrayList<>();
                    for (OFDAnnot annot : annots) {
                        annotList.add(viewCore.getAnnotationById(page, annot.getId()));
                    }
                    return selectAnnotation(ptCenter, annotList, page, forceShow);
                }
            }
        }
        return false;
    }
    /**
     * Verifies the first signature whose stamp area on the tapped page contains the point; returns
     * true only when that verification returns true, otherwise keeps scanning.
     */
    public boolean hitTestSignature(MotionEvent ev) {
        saveScrollOffset();
        float  fx = ev.getX();
        float  fy = ev.getY();
        float [] positioninformation = viewCore.getPageAt(fx, fy);
        if (positioninformation == null) {
            return false;
        }
        List<OFDSignature> allSignatures = viewCore.getSignaturesInfo();
        if(allSignatures == null) return false;
        for (int i = 0; i < allSignatures.size(); i++) {
            OFDSignature ofdsign = allSignatures.get(i);
            if(ofdsign == null) continue;
            List<OFDSignature.PageInfo> stamplist  = ofdsign.getSignStampList();
            if(stamplist == null) continue;
            for (int j = 0; j < stamplist.size(); j++) {
                OFDSignature.PageInfo stamp = stamplist.get(j);
                RectF pageboundary = stamp.getRectF();
                int stamppage = stamp.getPage();
                if(positioninformation[2] == stamppage && pageboundary != null && pageboundary.contains(positioninformation[0], positioninformation[1])) {
                    boolean verify = viewCore.verifySignature(ofdsign, stamppage);
                    if(verify) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Set by applyFragments to the real boundary it promotes to the boundary.
     */
    private OFDRectF originRect;

    /* 在触摸位置创建文字高亮批注 */
    public boolean createTextHighlight(MotionEvent event) {
        // Refuses while dragging and needs text directly under the finger. The model starts as a
        // 0.5-unit square at the touch, mode 5, with the core's colour and width for that mode.
        if (this.dragging) {
            return false;
        }
        saveScrollOffset();
        /* 页面坐标：x、y 与页码 */
        float[] pagePoint = viewCore.getPageAt(event.getX(), event.getY());
        if (pagePoint == null) {
            return false;
        }
        int page = (int) pagePoint[2];
        if (page != -1) {
            float pageX;
            float pageY;
            OFDRectF boundary = new OFDRectF((pageX = pagePoint[0]) - 0.25F, (pageY = pagePoint[1]) - 0.25F, pageX + 0.25F, pageY + 0.25F);
            List<OFDText> texts = getTextFragmentsNear(event);
            if (texts == null) {
                return false;
            }
            // A pending text edit is committed before the new model replaces the selection.
            viewCore.commitEditText();
            int color = viewCore.getAnnotationColor(5);
            float lineWidth = viewCore.getPaintWidth(5);
            float scaleRatio = viewCore.getPageScale(page);
            AnnotationModel model = new AnnotationModel(page, 5, color, lineWidth, scaleRatio, viewCore.getUserName(), viewCore.getUserID(),
                    viewCore.getDataTag());
            model.setDocIndex(viewCore.getVirtualDocIndex(page));
            model.setView(createOperationView(model));
            model.setOfdTexts(texts);
            model.setPathFill(true);
            model.setDrawBox(true);
            model.setBoundary(boundary);
            viewCore.setAnnotationModel(model);
            return true;
        }
        return false;
    }

    /* 选中触摸位置的批注 */
    public AnnotationModel selectAnnotation(MotionEvent event) {
        // Only unfolded sticky notes are found, by their title area; the core's stored copy is
        // preferred, and selection needs checkAnnotationAllowed.
        AnnotationModel model = findNoteAt(event, false);
        if (model == null) {
            return null;
        }
        viewCore.commitEditText();
        AnnotationModel existingModel = viewCore.findNote(model);
        if (existingModel != null) {
            model = existingModel;
        }
        if (viewCore.checkAnnotationAllowed(model)) {
            View view = createOperationView(model);
            model.setView(view);
            viewCore.setAnnotationModel(model);
            viewCore.onAnnotationSelected(model);
            viewCore.updateTopLayoutModel(model);
            viewCore.setOperateView(view);
            return model;
        }
        return null;
    }

    /* 在指定位置增加文字批注 */
    public int addTextAt(int page, RectF dstRectF, String tvText, String tvFontName, float tvFontSize, int tvFontColor,
                         int tvTextAlign,
                         boolean tvIsstroke, boolean tvItalic, boolean tvBold, boolean tvUnderline,
                         float textPadding) {
        // Delegates with no alignment, so the given rectangle is used as is, or a full-width row
        // at the top when null.
        return addTextAnnotationAt(page, null, 0, 0, dstRectF, tvText, tvFontName, tvFontSize, tvFontColor, tvTextAlign, tvIsstroke, tvItalic, tvBold, tvUnderline, textPadding);
    }

    /* 用新文字替换当前批注的内容 */
    public int addFragmentText(String vTexts, String fontName, float fontSize, int fontColor,
                               int textAlign,
                               boolean textStroke, boolean italic, boolean bold, boolean underline) {
        // Builds fragments from one string and its styles, then swaps them into the selected
        // annotation through applyFragments.
        List<TextFragment> fragmentsTest = TextFragment.createTextFragment(vTexts, fontName, fontSize, fontColor, textAlign, italic, bold, underline);
        return applyFragments(fragmentsTest, textStroke);
    }

    /* 在指定位置增加多段文字批注 */
    public int addFragments(int page, RectF dstRectF, List<TextFragment> fragments, boolean fragmentStroke, float textPadding) {
        // Delegates with no alignment and a scale of 1.
        return addStampAt(page, null, 0, 0, dstRectF, fragments, fragmentStroke, textPadding);
    }

    /**
     * Replaces the text of the selected annotation. UI mode 2 with a saved model deletes it and
     * recreates an unsaved stamp at the same place and scale; an unsaved model is re-rendered in
     * place; a saved model is updated and saved. Returns 1 or the save result on success, -1 on
     * render error, 0 otherwise.
     */
    public int applyFragments(List<TextFragment> vFragments, boolean fragmentStroke) {
        AnnotationModel model = viewCore.getAnnotationModel();
        /* 如果没有需要编辑的，不处理 */
        if (null == model) {
            return 0;
        }

        if (viewCore.getOperateUIMode() == 2 && !model.isNoSave()) {
            /* 先删除旧批注，再重新生成新的批注 */
            viewCore.deleteAnnotationSimple(model.getPage(), model.getId());

            float oldScaleRatio = model.getScaleRatio();
            return addAlignedStamp(model.getPage(), null, 0, 0, OfdUtils.toRectF(model.getBoundary()), vFragments, model.isStroke(), model.getTextPaddingVertical(), oldScaleRatio);
        } else if (model.isNoSave()) {
            int operateUIMode = viewCore.getOperateUIMode();
            // In UI modes 2 and 3 the real boundary replaces the boundary before rendering and is
            // kept in originRect.
            if ((operateUIMode == 2 || operateUIMode == 3) && model.getRealBoundary() != null) {
                model.setBoundary(originRect = new OFDRectF(model.getRealBoundary()));
                model.setRealBoundary(null);
            }

            model.setType("Stamp");
            model.setNoSave(true);
            model.setDrawBox(true);

            model.setFragments(vFragments);
            model.setTextStroke(fragmentStroke);

            // The sign style is applied only while notes are visible.
            if (viewCore.isNoteVisible()) {
                viewCore.applySignStyle(model);
            }

            model.setLinespacing(viewCore.getTextLinespacing());

            int[] errorState = new int[1];
            // createTextBitmap writes -1 into errorState on failure, which is returned unchanged.
            Bitmap bmp = PathUtils.createTextBitmap(viewCore, model, errorState, false, false, true);
            int nRet = errorState[0];

            if (nRet == -1) {
                return nRet;
            }

            if (null != bmp && !bmp.isRecycled()) {
                model.setBitmap(bmp);
                viewCore.refreshTopLayout();

                // In UI mode 2, an unsaved model that still carries an ID has its stored copy
                // removed after rendering.
                if (viewCore.getOperateUIMode() == 2 && model.getId() != 0) {
                    viewCore.deleteAnnotationSimple(model.getPage(), model.getId());
                }

                return 1;
            }
        } else {
            // Saved model outside UI mode 2: text is replaced in place and flagged for a text
            // reset before saving.
            model.setFragments(vFragments);
            model.setTextStroke(fragmentStroke);

            model.setModify(true);
            model.setResetEqualText(true);

            return viewCore.saveModifiedAnnotation(model);
        }

        return 0;
    }

    /* 在指定位置增加文字批注、指定对齐方式 */
    public int addTextAnnotationAt(int page, String align, float x, float y, RectF dstRectF, String tvText, String tvFontName, float tvFontSize, int tvFontColor,
                                   int tvTextAlign,
                                   boolean tvIsstroke, boolean tvItalic, boolean tvBold, boolean tvUnderline,
                                   float textPadding) {
        // Builds fragments from one string and its styles and places them with the given
        // alignment.
        List<TextFragment> fragmentsTest = TextFragment.createTextFragment(tvText, tvFontName, tvFontSize, tvFontColor, tvTextAlign, tvItalic, tvBold, tvUnderline);
        return addStampAt(page, align, x, y, dstRectF, fragmentsTest, tvIsstroke, textPadding);
    }

    /* 在指定页面位置增加文字批注、指定对齐方式 */
    public int addStampAt(int page, String align, float x, float y, RectF dstRectF, List<TextFragment> fragments, boolean fragmentStroke, float textPadding) {
        // Places the fragments at scale 1.
        return addAlignedStamp(page, align, x, y, dstRectF, fragments, fragmentStroke, textPadding, 1.0f);
    }

    /* 在指定页面位置增加印章、指定对齐方式 */
    public int addAlignedStamp(int page, String align, float x, float y, RectF dstRectF, List<TextFragment> fragments, boolean fragmentStroke, float textPadding, float scaleValue) {
        // Creates an unsaved mode-39 text stamp: checks page and font sizes, computes the usable
        // area, renders the text bitmap and, when align is given, places the box at (x, y) within
        // that area before selecting it. Returns 1, 0, or -1 for a render error.
        if (viewCore.getAnnotationModel() != null) {
            viewCore.commitEditText();
        }

        // Padding below 1 is raised to 1.
        if (textPadding < 1.0f) {
            textPadding = 1.0f;
        }
        /* 无效页码，直接返回 */
        if (page == -1 || page >= viewCore.getPageCount()) {
            // An out-of-range page, null fragments or any font size at or below 0 return 0.
            return 0;
        }
        if (fragments == null) {
            DebugLogger.error(TAG, "文字不存在！");
            return 0;
        }
        for (TextFragment fragment : fragments) {
            float fontsize = fragment.getFontSize();
            /* 文字字号有问题 */
            if (fontsize <= 0) {
                return 0;
            }
        }

        float[] mapPagesWH = viewCore.getMapPagesWH().get(page);
        float[] mapOptimalPagesWH = viewCore.getMapOptimalPagesWH().get(page);
        if (null == mapPagesWH || null == mapOptimalPagesWH) {
            return 0;
        }

        // The margin is never below 0; the usable width starts as page width minus both margins.
        float margin = viewCore.getOperationAnnotMargin();
        if (margin < -0.0f) {
            margin = 0f;
        }
        float pageRight = mapPagesWH[0] - margin;    //右边缘位置
        float pageWidth = mapPagesWH[0] - margin * 2;//批注最大宽度

        float pageBottom = mapPagesWH[1];            //下边缘位置
        float pageTop = 0;                           //上边缘位置
        float pageHeight = pageBottom;               //批注最大高度

        // The limit rect can only narrow the area; pageWidth then runs from the margin, which may
        // have become the limit rect's left edge.
        OFDRectF scrollRect = viewCore.getPageLimitRect(page);
        if (scrollRect != null) {
            if (margin < scrollRect.left) {
                margin = scrollRect.left;
            }
            if (scrollRect.right < pageRight) {
                pageRight = scrollRect.right;
            }
            if (scrollRect.top > 0) {
                pageTop = scrollRect.top;
            }
            if (scrollRect.bottom < pageBottom) {
                pageBottom = scrollRect.bottom;
            }

            pageHeight = pageBottom - pageTop;
            pageWidth = pageRight - margin;
        }

        boolean isCenter = false;

        float scaleRatio = viewCore.getPageScale(page);
        if (null == dstRectF) {
            /* 未给定区域时，从可用区域左上角起铺满整行 */
            dstRectF = new RectF(margin, pageTop, pageRight, 1.0f + pageTop);
            isCenter = true;
        }
        // A null dstRectF became a 1-unit-high row spanning the usable width at the top of the
        // area.
        OFDRectF boundaryRect = new OFDRectF(dstRectF);
        AnnotationModel model = new AnnotationModel(page, 39, Color.BLACK, 0, scaleRatio, viewCore.getUserName(), viewCore.getUserID(), viewCore.getDataTag());
        model.setDocIndex(viewCore.getVirtualDocIndex(page));
        model.setType("Stamp");

        model.setTextPaddingVertical(textPadding);

        model.setNoSave(true);
        model.setDrawBox(true);

        model.setCenter(isCenter);
        model.setBoundary(boundaryRect);
        model.setFragments(fragments);
        model.setTextStroke(fragmentStroke);
        model.setScaleRatio(scaleValue);

        viewCore.applySignStyle(model);

        model.setLinespacing(viewCore.getTextLinespacing());

        int[] errorState = new int[1];
        // Alignment below reads the model's boundary after rendering, not dstRectF.
        Bitmap bmp = PathUtils.createTextBitmap(viewCore, model, errorState, true, false, true);
        int nRet = errorState[0];
        if (nRet == -1) {
            return nRet;
        }
        if (null != bmp && !bmp.isRecycled()) {
            model.setBitmap(bmp);
            if (!TextUtils.isEmpty(align)) {
                /* 按对齐方式把批注摆放到目标点，并限制在可用区域内 */
                OFDRectF pageRectF = model.getBoundary();
                // A box narrower than the area is aligned on x: Center centres on x, Left_Top
                // starts at x, Right_Bottom ends at x, each kept within [margin, pageRight].
                // Example: Center, width 40, x 15 and margin 10 give left 10, since 15 is below 10
                // + 20.
                if (pageWidth > pageRectF.width()) {
                    float dw = pageRectF.width();
                    if ("Center".equals(align)) {
                        if (x < margin + dw / 2) {
                            pageRectF.left = margin;
                        } else if (x > pageRight - dw / 2) {
                            pageRectF.left = pageRight - dw;
                        } else {
                            pageRectF.left = x - dw / 2;
                        }
                    } else if ("Left_Top".equals(align)) {
                        if (x > pageRight - dw) {
                            pageRectF.left = pageRight - dw;
                        } else {
                            pageRectF.left = x;
                        }
                    } else if ("Right_Bottom".equals(align)) {
                        if (x > pageRight) {
                            x = pageRight;
                        }
                        if (x < margin + dw) {
                            pageRectF.left = margin;
                        } else {
                            pageRectF.left = x - dw;
                        }
                    }
                    pageRectF.right = pageRectF.left + dw;
                } else {
                    // A box at least as wide as the area is right-aligned to pageRight.
                    pageRectF.offset(-(pageRectF.left - (pageRight - pageRectF.width())), 0f);
                }
                // The same rules run vertically within [pageTop, pageBottom], with the bottom edge
                // as fallback.
                if (pageHeight > pageRectF.height()) {
                    float dh = pageRectF.height();
                    if ("Center".equals(align)) {
                        if (y < pageTop + dh / 2) {
                            pageRectF.top = pageTop;
                        } else if (y > pageBottom - dh / 2) {
                            pageRectF.top = pageBottom - dh;
                        } else {
                            pageRectF.top = y - dh / 2;
                        }
                    } else if ("Left_Top".equals(align)) {
                        if (y > pageBottom - dh) {
                            pageRectF.top = pageBottom - dh;
                        } else {
                            pageRectF.top = y;
                        }
                    } else if ("Right_Bottom".equals(align)) {
                        if (y > pageBottom) {
                            y = pageBottom;
                        }
                        if (y < pageTop + dh) {
                            pageRectF.top = pageTop;
                        } else {
                            pageRectF.top = y - dh;
                        }
                    }
                    pageRectF.bottom = pageRectF.top + dh;
                } else {
                    pageRectF.offset(0f, -(pageRectF.top - (pageBottom - pageRectF.height())));
                }
            }

            // The stamp becomes the selection with a fresh operation bar.
            View roundSelectView = createOperationView(model);
            model.setView(roundSelectView);
            viewCore.setAnnotationModel(model);
            viewCore.setOperateView(roundSelectView);

            return 1;
        }

        return 0;
    }

    /**
     * Builds fragments from one string and its styles, then places them at the named bookmark.
     */
    public int addBookmarkText(String bookmarkName, String tvText, String tvFontName, float tvFontSize, int tvFontColor,
                               int tvTextAlign,
                               boolean tvIsstroke, boolean tvItalic, boolean tvBold, boolean tvUnderline,
                               float textPadding) {
        List<TextFragment> fragments = TextFragment.createTextFragment(tvText, tvFontName, tvFontSize, tvFontColor, tvTextAlign, tvItalic, tvBold, tvUnderline);
        return addBookmarkFragments(bookmarkName, fragments, tvIsstroke, textPadding);
    }

    /**
     * Fills a named sign field: sets text, sign type, signer name, the current time in the core's
     * sign format, and sign font size and colour; image signatures also get the signature bitmap
     * fitted into the sign rect. The model is then selected and saved. Returns the save result, or
     * 0 if the field or model is missing.
     */
    public int fillSignAnnotation(int page, String annotName, String tvText, String tvFontName, float tvFontSize, int tvFontColor,
                                  int tvTextAlign,
                                  boolean tvIsstroke, boolean tvItalic, boolean tvBold, boolean tvUnderline) {
        OFDAnnotation annot = viewCore.findAnnotationByName(annotName);
        if (annot == null) {
            return 0;
        }
        AnnotationModel model = AnnotationModelFactory.buildModelFromCore(viewCore, annot);
        if (model == null) {
            return 0;
        }
        model.setTextContent(viewCore.getUserID(), tvText, tvFontName, tvFontSize, tvFontColor, tvTextAlign, tvItalic, tvBold, tvUnderline);
        model.setTextStroke(tvIsstroke);

        model.setSignType(viewCore.getUserID(), viewCore.getSignType());
        // The time is the current system time formatted with the core's sign format pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(viewCore.getSignFormat());
        Date curDate = new Date(System.currentTimeMillis());
        String signTime = simpleDateFormat.format(curDate);
        model.setSignName(viewCore.getUserID(), viewCore.getUserName());
        model.setSignTime(viewCore.getUserID(), signTime);
        model.setSignFontSize(viewCore.getUserID(), viewCore.getSignFontSize());
        model.setSignFontColor(viewCore.getUserID(), viewCore.getSignFontColor());

        Bitmap signBitmap = viewCore.getSignBitmap();
        RectF signRectF = viewCore.getSignRectF();
        if (("Image".equals(viewCore.getSignType()) || "ImageWithoutTime".equals(viewCore.getSignType()))
                && signBitmap != null && !signBitmap.isRecycled() && signRectF != null) {
            /* 按签名图片宽高比缩放到签名区域内 */
            float scaleW = 0;
            float scaleH = 0;
            // The bitmap is fitted inside the sign rect keeping its aspect ratio, anchored at the
            // origin. Example: 200×100 (ratio 2) into 60×40 (ratio 1.5) gives 60×30.
            float signBmpRatio = (float) (signBitmap.getWidth()) / (float) (signBitmap.getHeight());
            float signViewRatio = signRectF.width() / signRectF.height();
            if (signBmpRatio > signViewRatio) {
                scaleW = signRectF.width();
                scaleH = scaleW / signBmpRatio;
            } else if (signBmpRatio == signViewRatio) {
                scaleW = signRectF.width();
                scaleH = signRectF.height();
            } else if (signBmpRatio < signViewRatio) {
                scaleW = signBmpRatio * signRectF.height();
                scaleH = signRectF.height();
            }
            RectF fixSignRectF = new RectF(0, 0, scaleW, scaleH);

            model.setSignPic(viewCore.getUserID(), signBitmap);
            model.setSignRectF(viewCore.getUserID(), fixSignRectF);
        }
        model.setModify(true);

        View roundSelectView = createOperationView(model);
        model.setView(roundSelectView);
        viewCore.setAnnotationModel(model);
        viewCore.setOperateView(roundSelectView);

        int nRet = viewCore.saveModifiedAnnotation(model);

        viewCore.resetTopLayoutStickyBitmap();

        return nRet;
    }

    /* 在书签所指位置增加多段文字批注 */
    public int addBookmarkFragments(String bookmarkName, List<TextFragment> fragments, boolean fragmentStroke, float textPadding) {
        // Places text at a bookmark's destination: XYZ puts the top-left at (Left, Top); Fit
        // centres on the page, FitH centres horizontally at Top, FitV vertically at Left, FitR on
        // the rectangle centre; other types use the page origin.
        if (TextUtils.isEmpty(bookmarkName)) {
            return 0;
        }
        List<OFDBookMark> bookMarks = viewCore.getBookMarks();
        if (bookMarks == null || bookMarks.size() == 0) {
            return 0;
        }

        // An unknown bookmark leaves page -1, which addAlignedStamp rejects with 0.
        int pageIndex = -1;
        // 目标坐标，页面坐标
        float lPageX = 0;
        float lPageY = 0;
        String align = "Left_Top";
        // 书签
        for (int i = 0; i < bookMarks.size(); i++) {
            OFDBookMark bookMark = bookMarks.get(i);
            // 查找名称
            if (bookmarkName.equals(bookMark.getName())) {
                pageIndex = bookMark.getPage();

                // 目标视图
                OFDDest destRef = bookMark.getDest();
                if (destRef != null) {
                    // Only the first bookmark with a matching name is used.
                    if ("XYZ".equalsIgnoreCase(destRef.Type)) {
                        align = "Left_Top";
                        lPageX = destRef.Left;
                        lPageY = destRef.Top;
                    } else if ("Fit".equalsIgnoreCase(destRef.Type)) {
                        align = "Center";
                        float[] mapPagesWH = viewCore.getMapPagesWH().get(pageIndex);
                        if (mapPagesWH != null) {
                            lPageX = mapPagesWH[0] / 2;
                            lPageY = mapPagesWH[1] / 2;
                        } else {
                            lPageX = 0;
                            lPageY = 0;
                        }
                    } else if ("FitH".equalsIgnoreCase(destRef.Type)) {
                        align = "Center";
                        float[] mapPagesWH = viewCore.getMapPagesWH().get(pageIndex);
                        if (mapPagesWH != null) {
                            lPageX = mapPagesWH[0] / 2;
                        } else {
                            lPageX = 0;
                        }
                        lPageY = destRef.Top;
                    } else if ("FitV".equalsIgnoreCase(destRef.Type)) {
                        align = "Center";
                        lPageX = destRef.Left;
                        float[] mapPagesWH = viewCore.getMapPagesWH().get(pageIndex);
                        if (mapPagesWH != null) {
                            lPageY = mapPagesWH[1] / 2;
                        } else {
                            lPageY = 0;
                        }
                    } else if ("FitR".equalsIgnoreCase(destRef.Type)) {
                        align = "Center";
                        lPageX = (destRef.Left + destRef.Right) / 2;
                        lPageY = (destRef.Top + destRef.Bottom) / 2;
                    } else {
                        align = "Left_Top";
                        lPageX = 0;
                        lPageY = 0;
                    }
                } else {
                    lPageX = 0;
                    lPageY = 0;
                }

                break;
            }
        }

        // A null rectangle makes addAlignedStamp start from a full-width row before alignment.
        return addStampAt(pageIndex, align, lPageX, lPageY, null, fragments, fragmentStroke, textPadding);
    }

    /**
     * Same as fillSignAnnotation for a model already built, setting only its text content and
     * leaving font and alignment as they are.
     */
    public int fillSignText(AnnotationModel model, String tvText) {
        if (model == null) {
            return 0;
        }

        model.setTextContent(viewCore.getUserID(), tvText);

        model.setSignType(viewCore.getUserID(), viewCore.getSignType());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(viewCore.getSignFormat());
        Date curDate = new Date(System.currentTimeMillis());
        String signTime = simpleDateFormat.format(curDate);
        model.setSignName(viewCore.getUserID(), viewCore.getUserName());
        model.setSignTime(viewCore.getUserID(), signTime);
        model.setSignFontSize(viewCore.getUserID(), viewCore.getSignFontSize());
        model.setSignFontColor(viewCore.getUserID(), viewCore.getSignFontColor());

        Bitmap signBitmap = viewCore.getSignBitmap();
        RectF signRectF = viewCore.getSignRectF();
        if (("Image".equals(viewCore.getSignType()) || "ImageWithoutTime".equals(viewCore.getSignType()))
                && signBitmap != null && !signBitmap.isRecycled() && signRectF != null) {
            /* 按签名图片宽高比缩放到签名区域内 */
            float scaleW = 0;
            float scaleH = 0;
            float signBmpRatio = (float) (signBitmap.getWidth()) / (float) (signBitmap.getHeight());
            float signViewRatio = signRectF.width() / signRectF.height();
            if (signBmpRatio > signViewRatio) {
                scaleW = signRectF.width();
                scaleH = scaleW / signBmpRatio;
            } else if (signBmpRatio == signViewRatio) {
                scaleW = signRectF.width();
                scaleH = signRectF.height();
            } else if (signBmpRatio < signViewRatio) {
                scaleW = signBmpRatio * signRectF.height();
                scaleH = signRectF.height();
            }
            RectF fixSignRectF = new RectF(0, 0, scaleW, scaleH);

            model.setSignPic(viewCore.getUserID(), signBitmap);
            model.setSignRectF(viewCore.getUserID(), fixSignRectF);
        }
        model.setModify(true);

        View roundSelectView = createOperationView(model);
        model.setView(roundSelectView);
        viewCore.setAnnotationModel(model);
        viewCore.setOperateView(roundSelectView);

        int nRet = viewCore.saveModifiedAnnotation(model);

        viewCore.resetTopLayoutStickyBitmap();

        return nRet;
    }

    /* 根据签章的ID获取批注并填入文字 */
    public int fillSignById(String signid, String signV) {
        // A null model from the factory is passed on, and fillSignText returns 0 for it.
        OFDAnnotation annotation = viewCore.findAnnotationByName(signid);
        if (annotation == null) {
            return 0;
        }
        return fillSignText(AnnotationModelFactory.buildModelFromCore(viewCore, annotation), signV);
    }

    /**
     * 按签章域名称把值填入对应批注
     *
     * @param sign2Value 签章域名称到签章值的映射
     */
    public void applyNamedSigns(Map<String, String> sign2Value) {
        // For each name, the first annotation whose name parameter matches by isSameText is
        // refilled; names with no match are skipped.
        if (sign2Value == null) {
            return;
        }
        List<OFDAnnotation> annotations = viewCore.getAnnotationsByPage((List<Integer>) null);
        if (annotations == null || annotations.size() == 0) {
            return;
        }

        for (Map.Entry<String, String> entry : sign2Value.entrySet()) {
            for (OFDAnnotation annot : annotations) {
                Map<String, String> parameters = annot.getParameters();
                if (parameters == null) {
                    continue;
                }
                String signName = parameters.get("name");
                if (OfdUtils.isSameText(signName, entry.getKey())) {
                    restoreAnnotationSign(annot, entry.getValue());
                    break;
                }
            }
        }
    }

    /**
     * 将给定的签章ID和值应用到OFD文件中的对应批注
     *
     * @param aid    签章ID
     * @param signV  签章值
     */
    public void applySignToAnnotation(String aid, String signV) {
        // An unknown name does nothing.
        OFDAnnotation annotation = viewCore.findAnnotationByName(aid);
        if (annotation == null) {
            return;
        }
        restoreAnnotationSign(annotation, signV);
    }

    /**
     * @param annotation 签章
     * @param signV  签章对应值
     */
    public void restoreAnnotationSign(OFDAnnotation annotation, String signV) {
        // 获取批注模型
        AnnotationModel model = AnnotationModelFactory.buildModelFromCore(viewCore, annotation);
        // Rewrites a sign annotation from a JSON array of MultiText. It strips text boxes and
        // images from the appearance and deletes children listed in signsid. Multi-sign fields
        // then get one text part per entry and are saved, storing new child IDs, flags and
        // formatted text. Single fields take only the first entry.
        if (model == null) {
            return;
        }

        model.setNoRecovery(true);

        // 从外观中移除文本框和图片
        List<GraphicUnit> graphicUnits = annotation.getAppearance();
        List<GraphicUnit> realInsertUnits = new ArrayList<>();
        if (graphicUnits != null) {
            for (int gIter = 0; gIter < graphicUnits.size(); gIter++) {
                GraphicUnit gUnit = graphicUnits.get(gIter);
                if (gUnit instanceof OFDTextbox || gUnit instanceof OFDImage) {
                    realInsertUnits.add(gUnit);
                }
            }
            graphicUnits.removeAll(realInsertUnits);
        }
        // The stripped appearance is written to the document before the new content is generated.
        viewCore.getDocument().setAnnotAppearance(annotation.getPage(), annotation.getId(), graphicUnits);

        // Old child annotations are deleted from the document, and the model's child list is
        // emptied next.
        List<Long> signsid = model.getSignsid();
        if (null != signsid && signsid.size() > 0) {
            for (int idx = 0; idx < signsid.size(); idx++) {
                viewCore.getDocument().deleteAnnotation(model.getPage(), signsid.get(idx));
            }
        }

        model.getSignChilds().clear();

        // A JSON array with no entries leaves the field with its content stripped and nothing
        // added.
        List<MultiText> arrMultiText = GsonUtils.fromJsonArray(signV, MultiText[].class);
        if (model.getMultisign() == 1) {
            if (arrMultiText != null && arrMultiText.size() > 0) {
                for (int i = 0; i < arrMultiText.size(); i++) {
                    MultiText multiText = arrMultiText.get(i);
                    model.setOwnerTextContentMulti(multiText.getSignInfo(),
                            multiText.getText(), model.getFontName(), model.getFontSize(),
                            model.getFontColor(), model.getBgColor(),
                            model.isStroke(), model.isItalic(), model.isBold(), model.isUnderline());
                }

                model.setLinespacing(viewCore.getTextLinespacing());

                model.setModify(true);
                viewCore.saveAnnotation(model, false, false);

                HashMap<String, String> parameters = annotation.getParameters();
                if (parameters == null) {
                    parameters = new HashMap<>();
                    annotation.setParameters(parameters);
                }

                List<Long> signsidList = model.getSignsid();
                if (signsidList != null) {
                    // Child IDs are joined with commas, the format selectAnnotation splits when
                    // hiding children.
                    StringBuffer sb = null;
                    for (int i = 0; i < signsidList.size(); i++) {
                        Long item = signsidList.get(i);
                        if (sb == null) {
                            sb = new StringBuffer();
                            sb.append(item);
                        } else {
                            sb.append(",");
                            sb.append(item);
                        }
                    }

                    if (sb != null) {
                        parameters.put("signsid", sb.toString());
                    }
                }

                parameters.put("multisign", "1");

                parameters.put("FormatText", OfdUtils.fragmentsToXml(model.getFragments()));

                // The document annotation gets a fresh appearance built for its boundary.
                ArrayList<GraphicUnit> newAppearance = new ArrayList<GraphicUnit>();
                PathUtils.fillAppearance(annotation.getBoundary(), newAppearance);

                annotation.setAppearance(newAppearance);
                viewCore.getDocument().modifyAnnotation(annotation.getPage(), annotation);
                viewCore.resetTopLayoutStickyBitmap();
            }
        } else {
            // Single field: the first entry's text replaces the content, sign font follows the
            // text font, and auto-sign is turned off.
            if (arrMultiText != null && arrMultiText.size() > 0) {
                MultiText firstMultiText = arrMultiText.get(0);
                model.setTextContent(null, firstMultiText.getText());

                String tvTime = firstMultiText.getSignInfo();
                // A non-empty sign info switches the sign type to Time with that value as the
                // time.
                if (!TextUtils.isEmpty(tvTime)) {
                    model.setSignType("Time");
                    model.setSignTime(tvTime);
                }
                model.setSignFontSize(model.getFontSize());
                model.setSignFontColor(model.getFontColor());
                model.setAutoSign(false);
                model.setModify(true);

                viewCore.saveAnnotation(model, false, true);
            }
        }
    }


    /**
     * Adds a mode-50 pen note: a centred default box or the given one trimmed to the page, 9 units
     * kept free above and below, and a 9×9 stamp note saved just above its top-left. The unsaved
     * model is added to the note map and selected. Nothing happens with an empty cache, no page
     * bounds, or a failed stamp note.
     */
    public void addPenNote(int index, OFDRectF rect) {
        if (viewCore.isCacheEmpty()) {
            return;
        }
        if (viewCore.getAnnotationModel() != null) {
            viewCore.disappearAnnotation();
        }
        float scale = viewCore.getPageScale(index);

        int annotColor = viewCore.getAnnotationColor(50);
        float[] wh = viewCore.getPageBounds(index);
        if (wh == null) {
            return;
        }
        float pageWidth = wh[0];
        float pageHeight = wh[1];
        // The limit rect moves the usable left and top in and pulls the usable width and height
        // back.
        OFDRectF contentBox = viewCore.getPageLimitRect(index);
        float contentLeft = 0;
        float contentTop = 0;
        if (contentBox != null) {
            contentLeft = contentBox.left > 0 ? contentBox.left : 0;
            if (pageWidth > contentBox.right) {
                pageWidth = contentBox.right;
            }
            contentTop = contentBox.top > 0 ? contentBox.top : 0;
            if (pageHeight > contentBox.bottom) {
                pageHeight = contentBox.bottom;
            }
        }
        // Default box: the core's minimum pen-note size, reduced to fit, centred on the clipped
        // page size. Example: 100×60 on a 210×297 page sits at (55, 118.5) to (155, 178.5).
        if (rect == null) {
            float defWidth = viewCore.getMinPenNoteAnnotWidth();
            float defHeight = viewCore.getMinPenNoteAnnotHeight();
            defWidth = defWidth > pageWidth - contentLeft ? pageWidth - contentLeft : defWidth;
            defHeight = defHeight > pageHeight - contentTop ? pageHeight - contentTop : defHeight;
            rect = new OFDRectF((pageWidth - defWidth) / 2,
                    (pageHeight - defHeight) / 2,
                    (pageWidth + defWidth) / 2,
                    (pageHeight + defHeight) / 2
            );
        } else {
            // A given box is cut to fit, with 18 units reserved vertically for the 9-unit gaps
            // above and below.
            if (rect.height() > pageHeight - contentTop - 18f) {
                rect.bottom = rect.top + (pageHeight - contentTop - 18f);
            }
            if (rect.width() > pageWidth - contentLeft) {
                rect.right = rect.left + (pageWidth - contentLeft);
            }
        }

        // Then shifted, in order, below the 9-unit top gap, right of the left edge, left of the
        // right edge, and above the 9-unit bottom gap; when a box does not fit, the later shift
        // wins.
        if (rect.top < contentTop + 9f) {
            rect.offset(0, contentTop + 9f - rect.top);
        }
        if (rect.left < contentLeft) {// 左边超出了，右移该注释
            rect.offset(contentLeft - rect.left, 0);
        }
        if (rect.right > pageWidth) {// 右边超出了，左移该注释
            rect.offset(pageWidth - rect.right, 0);
        }
        if (rect.bottom > pageHeight - 9f) {
            rect.offset(0, (pageHeight - 9f) - rect.bottom);
        }
        // The stamp note's ID links the two models as the connect ID.
        long penNoteID = createStampNote(index, new OFDRectF(rect.left, rect.top - 9f, 9f + rect.left, rect.top));
        if (penNoteID == 0) {
            return;
        }
        OFDRectF boundary = new OFDRectF(rect.left, rect.top, rect.right, rect.bottom);

        // 构造stampNote模型，并入注释表
        AnnotationModel stampModel = new AnnotationModel(index, 50, annotColor, 0, scale, viewCore.getUserName(), viewCore.getUserID(), viewCore.getDataTag());
        stampModel.setDocIndex(viewCore.getVirtualDocIndex(index));
        stampModel.setBoundary(boundary);
        stampModel.setConnectID(penNoteID);
        stampModel.setNoteBgColor(viewCore.getNoteBgColor(50));
        stampModel.setNoteTitleBgColor(viewCore.getNoteTitleBgColor(50));
        stampModel.setNoteStrokeColor(viewCore.getNoteStrokeColor(50));
        stampModel.setNoteStrokeSelectColor(viewCore.getNoteStrokeSelectColor(50));
        stampModel.setDrawBox(true);
        // The new note starts with visible set to false and its minimum size from the core's
        // pen-note minimum.
        stampModel.setVisible(false);
        stampModel.setMinHeight(viewCore.getMinPenNoteAnnotHeight());
        stampModel.setMinWidth(viewCore.getMinPenNoteAnnotWidth());
        stampModel.setType("Stamp");
        View penNote = getAnnotationAttributeView(stampModel, index);
        stampModel.setView(penNote);

        // The map entry for the page is created when missing, so later note lookups find the
        // model.
        List<AnnotationModel> models = viewCore.getMapNotes().get(index);
        if (models == null) {
            models = new ArrayList<>();
            viewCore.getMapNotes().put(index, models);
        }
        models.add(stampModel);

        viewCore.setAnnotationModel(stampModel);
        viewCore.notifyAnnotationAdded(stampModel);
        viewCore.setOperateView(penNote);
    }

    /**
     * Entry point for annotation touches: shifts a copy of the event into content coordinates,
     * refreshes the scroll offset, and sends it to the active drag or to the handler for the
     * core's current mode. Returns true except where a handler's own result is returned.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        MotionEvent newEvent = MotionEvent.obtain(event);
        RectF contentRect = viewCore.getContentRect();
        newEvent.offsetLocation(-contentRect.left, -contentRect.top);
        saveScrollOffset();
        // An active drag takes every event, whatever the current mode.
        if (dragging) {// 正在拖动
            handleTouchEvent(newEvent);
            return true;
        }
        // Drawing modes go to handleDrawTouch, some modes go back to the core, mode 12 to the
        // core's touch handler, box-select modes to handleSidingTouch, and GIS modes to
        // handleGisTouch; any other mode returns true.
        switch (viewCore.getMode()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 46:
            case 47:
            case 48:
            case 49:
                return handleDrawTouch(newEvent);
            case 7:
            case 34:
            case 35:
            case 36:
            case 37:
            case 45:
            case 53:
                viewCore.dispatchDocumentTouch(newEvent);
                break;
            case 12:
                viewCore.handleTouch(newEvent);
                break;
            case 25:
            case 27:
            case 33:
            case 39:
            case 41:
            case 43:
                return handleSidingTouch(newEvent);
            case 55:
            case 56:
            case 57:
                return handleGisTouch(newEvent);
        }
        return true;
    }

    /**
     * 新建印章性注释
     *
     * @param type 图像批注类型
     */
    public void addImageStamp(int type, List<Integer> pages, float x, float y, int stampOpacity, RectF boundary, Bitmap bitmap, String stampType, int stampIndex, String stampName) {
        // The box is fitted into the first page's limit area, then shrunk to the bitmap's aspect
        // ratio and slid along its free axis toward (x, y).
        OFDRectF rect = new OFDRectF(boundary);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // A null or empty page list means every page; the first listed page hosts the stamp.
        if (pages == null || (pages != null && pages.size() == 0)) {
            pages = new ArrayList<>();
            for (int i = 0; i < viewCore.getPageCount(); i++) {
                pages.add(i);
            }
        }
        int index = pages.get(0);

        float[] wh = viewCore.getMapPagesWH().get(index);
        if (wh == null) {
            return;
        }
        float pageWidth = wh[0];
        float pageHeight = wh[1];
        OFDRectF contentBox = viewCore.getPageLimitRect(index);

        float contentLeftBoundary = 0;
        float contentTopBoundary = 0;

        float allowedWidth = pageWidth;
        float allowedHeight = pageHeight;

        // The limit rect moves the left and top in, pulls right and bottom back, and sets the
        // allowed size from them.
        if (contentBox != null) {
            contentLeftBoundary = contentBox.left > 0 ? contentBox.left : 0;
            if (pageWidth > contentBox.right) {
                pageWidth = contentBox.right;
            }

            contentTopBoundary = contentBox.top > 0 ? contentBox.top : 0;
            if (pageHeight > contentBox.bottom) {
                pageHeight = contentBox.bottom;
            }

            allowedWidth = pageWidth - contentLeftBoundary;// 页面契合边界允许的宽度
            allowedHeight = pageHeight - contentTopBoundary;// 页面契合边界允许的高度
        }

        // A box too wide or too tall is stretched to the area on that axis; otherwise it is slid
        // inside.
        if (rect.width() > allowedWidth) {// 契合边界放置不下
            rect.left = contentLeftBoundary;
            rect.right = pageWidth;
        } else {
            if (rect.left < contentLeftBoundary) {// 左边超出了
                rect.offset(contentLeftBoundary - rect.left, 0);
            }

            if (rect.right > pageWidth) {// 右边超出了
                rect.offset(pageWidth - rect.right, 0);
            }
        }

        if (rect.height() > allowedHeight) {
            rect.top = contentTopBoundary;
            rect.bottom = pageHeight;
        } else {
            if (rect.top < contentTopBoundary) {// 顶部超出了
                rect.offset(0, contentTopBoundary - rect.top);
            }

            if (rect.bottom > pageHeight) {// 底部超出了
                rect.offset(0, pageHeight - rect.bottom);
            }
        }

        // Example: a 2:1 bitmap in a 100×100 box becomes 100×50; with y = 30 and top 0, y lies
        // between 25 and 75, so the top is 5, centring the stamp on y.
        float sealRate = (float) bitmap.getWidth() / bitmap.getHeight();//印章图宽高比
        float rectRate = rect.width() / rect.height();//注释框宽高比
        float newLeft;
        float newTop;
        float newWidth = 0.0F;
        float newHeight = 0.0F;

        if (sealRate > rectRate) {// 印章比框更扁宽，印章宽等于框宽
            newWidth = rect.width();
            newHeight = newWidth / sealRate;
            newLeft = rect.left;

            if (y <= rect.top + newHeight / 2) {// 点在框上方
                newTop = rect.top;
            } else if (y > rect.top + newHeight / 2 && y < rect.bottom - newHeight / 2) {// 点在框中间
                newTop = y - newHeight / 2;
            } else {// 点在框下方
                newTop = rect.bottom - newHeight;
            }
        } else if (sealRate == rectRate) {// 宽高比相同，直接使用框
            newWidth = rect.width();
            newHeight = rect.height();
            newLeft = rect.left;
            newTop = rect.top;
        } else if (sealRate < rectRate) {// 印章比框更瘦高，印章高等于框高
            newHeight = rect.height();
            newWidth = newHeight * sealRate;
            newTop = rect.top;

            if (x <= rect.left + newWidth / 2) {
                newLeft = rect.left;
            } else if (x > rect.left + newWidth / 2 && x < rect.right - newWidth / 2) {
                newLeft = x - newWidth / 2;
            } else {
                newLeft = rect.right - newWidth;
            }
        } else {
            newLeft = 0.0F;
            newTop = 0.0F;
        }

        rect = new OFDRectF(newLeft, newTop, newLeft + newWidth, newTop + newHeight);

        // 构造印章图对象
        float scale = viewCore.getPageScale(index);
        int annotColor = viewCore.getAnnotationColor(type);
        AnnotationModel stampModel = new AnnotationModel(index, type, annotColor, 0, scale, viewCore.getUserName(), viewCore.getUserID(), viewCore.getDataTag());
        stampModel.setDocIndex(viewCore.getVirtualDocIndex(index));
        stampModel.setBitmap(bitmap);
        // Types 26, 28, 29 and 54 become Stamp and 31 Watermark; other types keep the model's
        // default type.
        if (type == 26
                || type == 28
                || type == 29
                || type == 54) {
            stampModel.setType("Stamp");
        } else if (type == 31) {
            stampModel.setType("Watermark");
        }
        stampModel.setPointX(x);
        stampModel.setNameID(stampName);
        stampModel.setPointY(y);
        stampModel.setPages(pages);
        stampModel.setBoundary(rect);
        RectF newBoundary = OfdUtils.toRectF(rect);
        // The rotate centre is the box centre in page coordinates, made content-box relative first
        // when handwriting is on.
        if (viewCore.isHandWriteEnabled()) {// 可手写
            PageWH pageWH = viewCore.getPageInfoMap().get(index);
            if (pageWH != null) {
                newBoundary.offset(-pageWH.getContentBox().left, -pageWH.getContentBox().top);
            }
        }
        float[] centerPoint = viewCore.getPageCoordinates(index, newBoundary.centerX(), newBoundary.centerY());
        stampModel.setRotateCenterX(centerPoint[0]);
        stampModel.setRotateCenterY(centerPoint[1]);
        stampModel.setOpacity(stampOpacity);
        stampModel.setDrawBox(true);
        stampModel.setStampType(stampType);
        stampModel.setStampIndex(stampIndex);

        viewCore.applySignStyle(stampModel);

        View view = getAnnotationAttributeView(stampModel, index);
        stampModel.setView(view);
        viewCore.setAnnotationModel(stampModel);
        viewCore.setOperateView(view);
    }

    /**
     * 新建印章性注释
     *
     * @param type        印章批注
     * @param pages       关联页面
     * @param oesName     印章库名称
     * @param sealID      印章ID
     * @param oesCallback 印章库回调
     */
    public void addSealStamp(int type, List<Integer> pages, float x, float y, String oesName, String sealID, IndexedResultListener oesCallback) {
        // Fetches the seal image from the named seal library; only type 30 creates a model, which
        // is centred at (x, y) with the image's own width and height on the first listed page.
        if (TextUtils.isEmpty(oesName) || TextUtils.isEmpty(sealID)) {
            return;
        }
        if (pages == null || (pages != null && pages.size() == 0)) {
            pages = new ArrayList<>();
            for (int i = 0; i < viewCore.getPageCount(); i++) {
                pages.add(i);
            }
        }
        // A missing seal image, or one whose bitmap fails to load, ends the call.
        SealImage sealImage = viewCore.getDocument().getSealImage(oesName, sealID, oesCallback);
        if (sealImage == null) {
            return;
        }
        Bitmap sealBmp = null;
        try {
            sealBmp = sealImage.getImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sealBmp == null) {
            return;
        }
        float sealWidthMM = sealImage.getImageWidth();
        float sealHeightMM = sealImage.getImageHeight();

        if (type == 30) {
            // The seal's box is not clamped to the page here, unlike addImageStamp.
            float sealLeft = x - sealWidthMM / 2;//印章左上角x
            float sealTop = y - sealHeightMM / 2;//印章左上角y
            OFDRectF rect = new OFDRectF(sealLeft, sealTop, sealLeft + sealWidthMM, sealTop + sealHeightMM);
            int index = pages.get(0);//取页码集合中的第一页
            // 构造印章图对象
            float scale = viewCore.getPageScale(index);
            AnnotationModel stampModel = new AnnotationModel(index, type, viewCore.getAnnotationColor(type), viewCore.getPaintWidth(type), scale, viewCore.getUserName(), viewCore.getUserID(), viewCore.getDataTag());
            stampModel.setDocIndex(viewCore.getVirtualDocIndex(index));
            stampModel.setBitmap(sealBmp);

            stampModel.setType("Stamp");
            stampModel.setPointX(x);
            stampModel.setPointY(y);
            stampModel.setPages(pages);
            stampModel.setOesName(oesName);
            stampModel.setSealId(sealID);
            stampModel.setOesCallback(oesCallback);

            stampModel.setBoundary(rect);
            RectF newBoundary = OfdUtils.toRectF(rect);
            if (viewCore.isHandWriteEnabled()) {// 可手写
                PageWH pageWH = viewCore.getPageInfoMap().get(index);
                if (pageWH != null) {
                    newBoundary.offset(-pageWH.getContentBox().left, -pageWH.getContentBox().top);
                }
            }
            float[] centerPoint = viewCore.getPageCoordinates(index, newBoundary.centerX(), newBoundary.centerY());
            stampModel.setRotateCenterX(centerPoint[0]);
            stampModel.setRotateCenterY(centerPoint[1]);
            stampModel.setDrawBox(true);

            View view = getAnnotationAttributeView(stampModel, index);
            stampModel.setView(view);

            viewCore.setAnnotationModel(stampModel);
            viewCore.setOperateView(view);
        }
    }


    /**
     * 给已有注释设置注释图片
     *
     * @param name 注释名称
     * @param bmp  注释图片
     */
    public void setAnnotPicture(String name, Bitmap bmp) {
        // A recycled bitmap, an unknown name or a model the factory cannot build is ignored.
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        OFDAnnotation ofdAnnot = viewCore.findAnnotationByName(name);
        if (ofdAnnot == null) {
            return;
        }
        AnnotationModel annotModel = AnnotationModelFactory.buildModelFromCore(viewCore, ofdAnnot);
        if (annotModel == null) {
            return;
        }

        viewCore.setAnnotPic(annotModel, bmp);
    }

    /**
     * 页面手写内容修改后调用此方法保存
     *
     * @param pageIndex 保存页码
     */
    public long savePageAnnotation(int pageIndex, List<OneStroke> strokes) {
        // Turns handwriting strokes into one Path annotation of subtype Pencil whose boundary
        // strokesToPaths fills in, stamps the current time, adds it to the page and, on a positive
        // ID, notifies the pen listener. Returns the new ID, or 0 for null strokes or no geometry.
        if (strokes != null) {
            OfdUtils.buildBrushStrokes(strokes);
            OFDRectF bound = new OFDRectF();
            // bound is filled in by strokesToPaths and becomes the annotation's boundary.
            ArrayList<GraphicUnit> geometry = PathUtils.strokesToPaths(strokes, bound);
            if (geometry == null) {
                return 0;
            }
            OFDAnnotation styleAnnotation = new OFDAnnotation();

            styleAnnotation.setType("Path");
            styleAnnotation.setSubtype("Pencil");
            styleAnnotation.setBoundary(bound);
            styleAnnotation.setPage(pageIndex);

            styleAnnotation.setLastModDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
            styleAnnotation.setAppearance(geometry);

            // A non-positive ID skips the listener but is still returned.
            long annotationID = viewCore.addAnnotation(pageIndex, styleAnnotation, true, null);
            styleAnnotation.setId(annotationID);
            DebugLogger.info("AnnotationManager", "savePageAnnotation: " + annotationID);

            if (annotationID > 0 && viewCore.getOnPenAnnotationChangeListener() != null) {
                viewCore.getOnPenAnnotationChangeListener().onStrokesChanged(strokes, styleAnnotation);
            }
            return annotationID;
        }
        return 0;
    }

    /**
     * 给已有注释设置本地图片
     *
     * @param name                注释
     * @param picturePathInDevice 本地图片路径
     */
    public void setAnnotPicturePath(String name, String picturePathInDevice) {
        // Only mode-42 annotations take a picture path; other modes are ignored.
        if (picturePathInDevice == null) {
            return;
        }
        OFDAnnotation ofdAnnot = viewCore.findAnnotationByName(name);
        if (ofdAnnot == null) {
            return;
        }
        AnnotationModel annotModel = AnnotationModelFactory.buildModelFromCore(viewCore, ofdAnnot);

        if (annotModel != null) {
            int type = annotModel.getMode();
            if (type == 42) {
                viewCore.setAnnotPic(annotModel, picturePathInDevice);
            }
        }
    }

    /**
     * 新建文本注释
     *
     * @param pageIndex    页码
     * @param textType     文本注释类型
     * @param x            点击的点
     * @param y            点击的点
     * @param baseRegionID 文本框的位置，为null取操作点作为文本框位置
     * @param text         文本
     * @param fontName     字体名称
     * @param fontSize     字号
     * @param fontColor    字体颜色
     * @param textStroke   文本描边
     * @param nameID       注释名称ID
     * @param center       居中排版
     * @return 当前可见页数
     */
    public int addTextAnnotation(int pageIndex, int textType, float x, float y, RectF baseRegionID, String text, String fontName, float fontSize, int fontColor, int underline, boolean textStroke, boolean bold, boolean italics, boolean test_strike, String nameID, boolean center) {
        // Delegates without alignment; the return value is the number of visible pages.
        List<TextFragment> froms = TextFragment.createTextFragment(text, fontName, fontSize, fontColor, underline, bold, italics, test_strike);
        return addTextAnnotationAt(pageIndex, textType, x, y, baseRegionID, froms, textStroke, nameID, center, null);
    }

    /**
     * 文本框定位点、居中对齐或置顶的规则
     *
     * @param pageIndex    页码
     * @param textType     文本注释类型
     * @param x            点击的点
     * @param y            点击的点
     * @param baseRegionID 文本框的位置，为null取操作点作为文本框位置
     * @param froms        文本片段
     * @param textStroke   文本描边
     * @param nameID       注释名称ID
     * @param center       居中排版
     * @param alignType    “Left_Top” 元素左上与基准点对齐；
     *                     “Center” 元素中心与基准点对齐；
     *                     “Right_Bottom” 元素右下与基准点对齐。
     * @return 当前可见页数
     */
    public int addTextAnnotationAt(int pageIndex, int textType, float x, float y, RectF baseRegionID, List<TextFragment> froms, boolean textStroke, String nameID, boolean center, String alignType) {
        // An out-of-range page or null fragments return 0.
        if (pageIndex == -1 || pageIndex >= viewCore.getPageCount()) {// 页码传入为空或者不合法
            return 0;
        }
        if (froms == null) {
            DebugLogger.error("AnnotationManager", "文字不存在！");
            return 0;
        }
        // textType 2 gives mode 33, which is marked multi-sign with fixed position and size below;
        // any other value gives mode 27.
        int type = 27;
        if (textType == 2) {
            type = 33;
        }
        float[] wh = viewCore.getMapPagesWH().get(pageIndex);
        float[] owh = viewCore.getMapOptimalPagesWH().get(pageIndex);// 页面最优宽高
        if (wh == null || owh == null) {
            return 0;
        }
        // Usable area runs over [contentLeft, pageWidth] × [contentTop, pageHeight], from the
        // margin and the page limit rect.
        float gap = viewCore.getOperationAnnotMargin();// 页面4边最小间隙
        if (gap < 0) {
            gap = 0;
        }
        float pageWidth = wh[0] - gap;
        float pageHeight = wh[1];
        float allowedWidth = wh[0] - gap * 2;// 允许的最大宽度
        float allowedHeight = pageHeight;// 允许的最大高度
        OFDRectF contentBox = viewCore.getPageLimitRect(pageIndex);
        float contentLeft = gap;
        float contentTop = 0;
        if (contentBox != null) {
            contentLeft = contentBox.left > gap ? contentBox.left : gap;
            if (pageWidth > contentBox.right) {
                pageWidth = contentBox.right;
            }
            contentTop = contentBox.top > 0 ? contentBox.top : 0;
            if (pageHeight > contentBox.bottom) {
                pageHeight = contentBox.bottom;
            }
            allowedWidth = pageWidth - contentLeft;
            allowedHeight = pageHeight - contentTop;
        }
        float scale = viewCore.getPageScale(pageIndex);
        OFDRectF rect;
        if (baseRegionID == null) { // 传入的空矩形, 即为点击获取的浮动矩形
            // NaN coordinates seed a 1×1 box at the area's top-left; otherwise the point is
            // clamped in, and one past the right or bottom edge is placed 1 unit inside.
            if (Float.isNaN(x) || Float.isNaN(y)) {
                rect = new OFDRectF(contentLeft, contentTop, contentLeft + 1, contentTop + 1);
            } else {
                if (x < contentLeft) {
                    x = contentLeft;
                }

                if (x > pageWidth) {
                    x = pageWidth - 1;
                }

                if (y < contentTop) {
                    y = contentTop;
                }

                if (y > pageHeight) {
                    y = pageHeight - 1;
                }

                rect = new OFDRectF(x, y, x + 1, y + 1);
            }
        } else { // 传入的尺寸矩形,即为设备比例尺寸的矩形区域
            // A given rect wider or taller than the area is stretched to it on that axis;
            // otherwise it is slid inside.
            rect = new OFDRectF(baseRegionID);
            if (rect.width() > allowedWidth) {
                rect.left = contentLeft;
                rect.right = pageWidth;
            } else {
                if (rect.left < contentLeft) {// 左边超出了
                    rect.offset(contentLeft - rect.left, 0);
                }

                if (rect.right > pageWidth) {// 右边超出了
                    rect.offset(pageWidth - rect.right, 0);
                }
            }

            if (rect.height() > allowedHeight) {
                rect.top = contentTop;
                rect.bottom = pageHeight;
            } else {
                if (rect.top < contentTop) {// 顶部超出了
                    rect.offset(0, contentTop - rect.top);
                }

                if (rect.bottom > pageHeight) {// 底部超出了
                    rect.offset(0, pageHeight - rect.bottom);
                }
            }
        }
        // Colour and line width are 0; text styling comes from the fragments and the sign style.
        AnnotationModel fntModel = new AnnotationModel(pageIndex, type, 0, 0, scale, viewCore.getUserName(), viewCore.getUserID(), viewCore.getDataTag());
        fntModel.setDocIndex(viewCore.getVirtualDocIndex(pageIndex));
        if (type == 33) {//多行文本具有固定性质
            fntModel.setMultisign(1);
            fntModel.setFixPosition(1);
            fntModel.setFixSize(1);
        }
        fntModel.setNoSave(false);
        fntModel.setDrawBox(true);
        fntModel.setBoundary(rect);
        fntModel.setCenter(center);
        fntModel.setFragments(froms);
        fntModel.setNameID(nameID);
        fntModel.setTextMode(textType);
        fntModel.setTextStroke(textStroke);
        viewCore.applySignStyle(fntModel);

        fntModel.setLinespacing(viewCore.getTextLinespacing());

        View view = getAnnotationAttributeView(fntModel, pageIndex);
        fntModel.setView(view);
        // Alignment follows the same rules as addAlignedStamp, against this area and using the
        // model's boundary.
        if (!TextUtils.isEmpty(alignType)) {
            OFDRectF boundary = fntModel.getBoundary();
            float boundaryWidth = boundary.width();
            float boundaryHeight = boundary.height();
            if (boundaryWidth < allowedWidth){
                if ("Center".equals(alignType)) {// 文本框中心对齐目标点
                    if (x < contentLeft + boundaryWidth / 2){
                        boundary.left = contentLeft;
                    } else if (x > pageWidth - boundaryWidth / 2){
                        boundary.left = pageWidth - boundaryWidth;
                    } else {
                        boundary.left = x - boundaryWidth / 2;
                    }
                }else if ("Left_Top".equals(alignType)) {// 文本框左上对齐目标点
                    if (x > pageWidth - boundaryWidth){
                        boundary.left = pageWidth- boundaryWidth;
                    } else boundary.left = x;
                } else if ("Right_Bottom".equals(alignType)) {// 文本框右下对齐目标点
                    if (x > pageWidth){
                        x = pageWidth;
                    }
                    if (x < contentLeft + boundaryWidth){
                        boundary.left = contentLeft;
                    } else boundary.left = x - boundaryWidth;
                }
                boundary.right = boundary.left + boundaryWidth;
            } else {
                float targetLeft = pageWidth - boundary.width();
                boundary.offset(-(boundary.left - targetLeft), 0);// 右边与可放置区域右边对齐
            }

            if (boundary.height() < allowedHeight) {
                if ("Center".equals(alignType)) {// 文本框中心对齐目标点
                    if (y < contentTop + boundaryHeight / 2){
                        boundary.top = contentTop;
                    } else if (y > pageHeight - boundaryHeight / 2){
                        boundary.top = pageHeight - boundaryHeight;
                    } else {
                        boundary.top = y - boundaryHeight / 2;
                    }
                }else if ("Left_Top".equals(alignType)) {// 文本框左上对齐目标点
                    if (y > pageHeight - boundaryHeight){
                        boundary.top = pageHeight - boundaryHeight;
                    } else boundary.top = y;
                } else if ("Right_Bottom".equals(alignType)) {// 文本框右下对齐目标点
                    if (y > pageHeight){
                        y = pageHeight;
                    }
                    if (y < contentTop + boundaryHeight){
                        boundary.top = contentTop;
                    } else boundary.top = y - boundaryHeight;
                }
                boundary.bottom = boundary.top + boundaryHeight;
            }else {
                boundary.offset(0, -(boundary.top - (pageHeight - boundaryHeight)));
            }

        } else if (center) {// 居中排版
            ArrayList<TextSurface> textSurfaces = new ArrayList<>();
            // After layoutSign, the box is moved so its centre is at (x, y), stopping at the left
            // or top edge first, otherwise at the right or bottom edge.
            PathUtils.layoutSign(viewCore, fntModel, textSurfaces, null, false);
            if (!Float.isNaN(x) && !Float.isNaN(y)) {
                OFDRectF boundary = fntModel.getBoundary();
                float centerX = boundary.centerX();
                float centerY = boundary.centerY();
                float offsetX = x - centerX;
                float offsetY = y - centerY;
                if (boundary.left + offsetX < contentLeft) {
                    offsetX = contentLeft - boundary.left;
                } else {
                    if (boundary.right + offsetX > pageWidth) {
                        offsetX = pageWidth - boundary.right;
                    }
                }
                if (boundary.top + offsetY < contentTop) {
                    offsetY = contentTop - boundary.top;
                } else {
                    if (boundary.bottom + offsetY > pageHeight) {
                        offsetY = pageHeight - boundary.bottom;
                    }
                }
                boundary.offset(offsetX, offsetY);
            }
        }

        fntModel.setDrawOperate(false);

        viewCore.setAnnotationModel(fntModel);
        viewCore.setOperateView(view);
        // With more than one visible page, the model is closed right after being selected.
        int visiblePage = viewCore.getVisiblePages().size();
        if (visiblePage != 1) {//不是单页模式，需要先取消激活状态
            viewCore.closeAnnotationModel();
        }
        return visiblePage;
    }

    /**
     * Index of the note button whose tap discards the note in onNoteButtonTouch.
     */
    private static final int BUTTON_DELETE = 4;
    private float touchSlop;


    public int addBookmarkTextAnnotation(String bookMark, String text, String normalFontName,
                                         float fontSize, int fontColor, int backgroundColor,
                                         boolean maxWidth, boolean italic, boolean bold, boolean underline) {
        // Builds fragments from one string and its styles, then places them at the named bookmark.
        List<TextFragment> fragments = TextFragment.createTextFragment(text, normalFontName, fontSize, fontColor, backgroundColor,  italic, bold, underline);
        return addAnnotationAtBookmark(bookMark, fragments, maxWidth);
    }

    /**
     * Finds the first bookmark with the given name, takes a target point and alignment from its
     * destination like addBookmarkFragments, and creates a mode-27 text annotation there. An
     * unknown bookmark gives page -1 and returns 0.
     */
    public int addAnnotationAtBookmark(String bookMark, List<TextFragment> fragments, boolean maxWidth) {
        if (TextUtils.isEmpty(bookMark)) {
            return 0;
        }
        List<OFDBookMark> ofdBookMarks = viewCore.getBookMarks();
        if (ofdBookMarks == null || ofdBookMarks.size() == 0) {
            return 0;
        }
        int index = -1;
        String align = "Left_Top";
        float x = 0;
        float y = 0;
        OFDBookMark ofdBookMark = null;
        for (int i = 0; i < ofdBookMarks.size(); i++) {
            OFDBookMark mark = ofdBookMarks.get(i);
            if (bookMark.equals(mark.getName())) {
                ofdBookMark = mark;
                index = mark.getPage();
                break;
            }
        }
        if (ofdBookMark != null) {
            OFDDest dest = ofdBookMark.getDest();
            // A Fit, FitH or FitV destination whose page size is unknown leaves the missing
            // coordinates at 0.
            if (dest != null) {
                if ("XYZ".equalsIgnoreCase(dest.Type)) {
                    x = dest.Left;
                    y = dest.Top;
                    align = "Left_Top";
                } else if ("Fit".equalsIgnoreCase(dest.Type)) {
                    float[] page_wh = viewCore.getMapPagesWH().get(index);
                    if (page_wh != null) {
                        x = page_wh[0] / 2;
                        y = page_wh[1] / 2;
                    }
                    align = "Center";
                } else if ("FitH".equalsIgnoreCase(dest.Type)) {
                    float[] page_wh = viewCore.getMapPagesWH().get(index);
                    if (page_wh != null) {
                        x = page_wh[0] / 2;
                    }
                    y = dest.Top;
                    align = "Center";
                } else if ("FitV".equalsIgnoreCase(dest.Type)) {
                    float[] page_wh = viewCore.getMapPagesWH().get(index);
                    x = dest.Left;
                    if (page_wh != null) {
                        y = page_wh[1] / 2;
                    }
                    align = "Center";
                } else if ("FitR".equalsIgnoreCase(dest.Type)) {
                    x = (dest.Left + dest.Right) / 2.0F;
                    y = (dest.Top + dest.Bottom) / 2.0F;
                    align = "Center";
                }
            }
        }
        return addTextAnnotationAt(index, 0, x, y, null, fragments, maxWidth, null, false, align);
    }

    /**
     * @param signtext 签章名
     */
    public void addTextAnnotation(int page, int annottype, float x, float y, RectF rect, String value, String normalFontName,
                                  float fontSize, int fontColor, int backgroundColor, boolean textStroke, boolean italic, boolean bold, boolean underline,
                                  String signtext) {
        // Builds an unsaved text annotation sized to the measured text, clamps it into the usable
        // area, selects it and opens text input; pages out of range are ignored.
        if (page == -1) {
            return;
        }
        if (page >= viewCore.getPageCount()) {
            return;
        }
        // The rect argument decides the text mode: 0 for point placement, 1 for a given box.
        List<TextFragment> fragments = TextFragment.createTextFragment(value, normalFontName, fontSize, fontColor, backgroundColor, italic, bold, underline);
        int texttype = 0;
        if (rect == null) {
            texttype = 0;
        } else {
            texttype = 1;
        }
        float scale = viewCore.getPageScale(page);
        AnnotationModel m = new AnnotationModel(page, annottype, 0, 0, scale, viewCore.getUserName(), viewCore.getUserID(), viewCore.getDataTag());
        int docIndex = viewCore.getVirtualDocIndex(page);
        m.setDocIndex(docIndex);
        if (annottype == 33) {
            m.setMultisign(1);
            m.setFixPosition(1);// 设置不可拖动
            m.setFixSize(1);// 设置不可更改大小
        }

        float horMargin = m.getTextPaddingHorizontal();
        float verMargin = m.getTextPaddingVertical();

        float textWidth = 0f;
        float textHeight = 0f;

        float fontHeight = 0f;
        // The text is measured at 10000 times its size in mm and divided back down; blank text is
        // measured as a two-character sample. Padding is added on both sides of each axis.
        Paint tp = new Paint();
        OfdUtils.applyFontStyle(tp, bold, italic, Dom.getFontPath(m.getFontName()));
        tp.setTextSize(OfdUtils.ptToMm(fontSize) * 10000.0F);
        Paint.FontMetrics fm = tp.getFontMetrics();
        fontHeight = -fm.top + fm.bottom;
        float fontWidth = 0f;
        if (TextUtils.isEmpty(value)) {
            fontWidth = tp.measureText("测试");
        } else {
            fontWidth = tp.measureText(value);
        }
        textWidth = fontWidth / 10000.0F + horMargin * 2;
        textHeight = fontHeight / 10000.0F + verMargin * 2;

        // The usable area starts from the size of page 0 and is then narrowed by this page's limit
        // rect.
        float[] pagewh = viewCore.getMapPagesWH().get(0);
        float[] pagewh_opt = viewCore.getMapOptimalPagesWH().get(0);
        if (pagewh == null || pagewh_opt == null) {
            return;
        }
        float margin = viewCore.getOperationAnnotMargin();
        if (margin < 0) margin = 0;
        float pageleft = margin;
        float pageright = pagewh[0] - margin;
        float pagetop = 0;
        float pagebottom = pagewh[1];
        float validwidth = pagewh[0] - margin * 2;
        float validheight = pagewh[1];

        OFDRectF boundary = viewCore.getPageLimitRect(page);
        if (boundary != null) {
            if (pageleft < boundary.left) {
                pageleft = boundary.left;
            }
            if (pageright > boundary.right) {
                pageright = boundary.right;
            }
            if (pagetop < boundary.top) {
                pagetop = boundary.top;
            }
            if (pagebottom > boundary.bottom) {
                pagebottom = boundary.bottom;
            }
            validwidth = pageright - pageleft;
            validheight = pagebottom - pagetop;
        }

        OFDRectF textRect;
        if (rect == null) {
            // 由坐标指定签章位置
            if (!Float.isNaN(x) && !Float.isNaN(y)) {
                // Point placement clamps the top-left; a point past the right or bottom edge puts
                // the box so it ends at that edge.
                float left = x;
                float top = y;
                if (x < pageleft) {
                    left = pageleft;
                }
                if (left > pageright) {
                    left = pageright - textWidth;
                }
                if (y < pagetop) {
                    top = pagetop;
                }
                if (top > pagebottom) {
                    top = pagebottom - textHeight;
                }
                textRect = new OFDRectF(left, top, left + textWidth, top + textHeight);
            } else {
                textRect = new OFDRectF(pageleft, pagetop, pageleft + textWidth, pagetop + textHeight);// 默认排版自适应
            }
        } else {
            // A given rect is grown to at least the text size, then stretched to the area if too
            // large or slid inside.
            textRect = new OFDRectF(rect);
            if (textRect.width() < textWidth) {
                textRect.right = textRect.left + textWidth;
            }
            if (textRect.height() < textHeight) {
                textRect.bottom = textRect.top + textHeight;
            }

            if (textRect.width() > validwidth) {
                textRect.left = pageleft;
                textRect.right = pageright;
            } else {
                if (textRect.left < pageleft) {
                    textRect.offset(pageleft - textRect.left, 0);
                }
                if (textRect.right > pageright) {
                    textRect.offset(pageright - textRect.right, 0);
                }
            }
            if (textRect.height() > validheight) {
                textRect.top = pagetop;
                textRect.bottom = pagebottom;
            } else {
                if (textRect.top < pagetop) {
                    textRect.offset(0, pagetop - textRect.top);
                }
                if (textRect.bottom > pagebottom) {
                    textRect.offset(0, pagebottom - textRect.bottom);
                }
            }
        }

        // 编辑框
        m.setNoSave(true);
        m.setDrawBox(true);
        m.setBoundary(textRect);
        m.setFragments(fragments);
        m.setNameID(signtext);
        m.setTextMode(texttype);
        m.setTextStroke(textStroke);
        viewCore.applySignStyle(m);

        m.setLinespacing(viewCore.getTextLinespacing());

        View view = getAnnotationAttributeView(m, page);
        m.setView(view);// 编辑框

        // Unlike addTextAnnotationAt, the operate handles are turned on and text input opens at
        // once.
        m.setDrawOperate(true);
        viewCore.setAnnotationModel(m);

        viewCore.setOperateView(view);
        viewCore.showTextInput(m);
    }

    // 添加便笺注释
    public void addStickyNote(int page, OFDRectF rect, String content) {
        // Adds a mode-51 text sticky note as addPenNote adds pen notes: a centred minimum-size box
        // or the given box trimmed, 9 units free above and below, and a 9×9 stamp note saved above
        // its top-left. Content, font and note colours are set, then the unsaved model is added to
        // the note map and selected.
        if (viewCore.isCacheEmpty()) {
            return;
        }
        if (viewCore.getAnnotationModel() != null) {
            viewCore.disappearAnnotation();
        }

        float scale = viewCore.getPageScale(page);

        // 背景颜色
        int mode = 0;
        int color = viewCore.getAnnotationColor(51);

        // pageX and pageY start at 0 and can only move in; pageW and pageH can only shrink, all
        // through the limit rect.
        float pageX = 0;
        float pageY = 0;
        float pageW = 0;
        float pageH = 0;
        float[] pageBounds = viewCore.getPageBounds(page);
        if (pageBounds == null) return;
        pageW = pageBounds[0];
        pageH = pageBounds[1];
        OFDRectF clipRect = viewCore.getPageLimitRect(page);
        if (clipRect != null) {
            if (pageX < clipRect.left) {
                pageX = clipRect.left;
            }
            if (pageW > clipRect.right) {
                pageW = clipRect.right;
            }
            if (pageY < clipRect.top) {
                pageY = clipRect.top;
            }
            if (pageH > clipRect.bottom) {
                pageH = clipRect.bottom;
            }
        }

        // Default box: the core's minimum text-note size, reduced to fit, centred on the clipped
        // page size.
        if (rect == null) {
            float width = viewCore.getMinTextNoteAnnotWidth();
            float height = viewCore.getMinTextNoteAnnotHeight();
            if (width > pageW - pageX) {
                width = pageW - pageX;
            }
            if (height > pageH - pageY) {
                height = pageH - pageY;
            }
            float left = (pageW - width) / 2f;
            float top = (pageH - height) / 2f;
            float right = (pageW + width) / 2f;
            float bottom = (pageH + height) / 2f;

            rect = new OFDRectF(left, top, right, bottom);
        } else {
            // 因为上角的图标，中心点比较特殊，所以如果在下面和右边放置时需要另外处理，这里我们暂时默认长度和宽度都不超出即可
            if (rect.height() > pageH - pageY - 18) {
                // A given box gives up 18 units of height so the 9-unit gaps fit.
                rect.bottom = rect.top + (pageH - pageY - 18);
            }
            if (rect.width() > pageW - pageX) {
                rect.right = rect.left + (pageW - pageX);
            }
        }
        // Shifts run in order: below the top gap, right of pageX, left of pageW, above the bottom
        // gap.
        if (rect.top < pageY + 9) {
            rect.offset(0, pageY + 9 - rect.top);
        }
        if (rect.left < pageX) {
            rect.offset(pageX - rect.left, 0);
        }
        if (rect.right > pageW) {
            rect.offset(pageW - rect.right, 0);
        }
        if (rect.bottom > pageH - 9) {
            rect.offset(0, pageH - 9 - rect.bottom);
        }

        // Without a saved stamp note, no sticky note is created.
        long sealId = createStampNote(page, new OFDRectF(rect.left, rect.top - 9, rect.left + 9, rect.top));
        if (sealId == 0) {
            return;
        }


        OFDRectF boundary = new OFDRectF(rect.left, rect.top, rect.right, rect.bottom);

        final AnnotationModel annotationModel = new AnnotationModel(page, 51, color, mode, scale, viewCore.getUserName(), viewCore.getUserID(), viewCore.getDataTag());
        int docIndex = viewCore.getVirtualDocIndex(page);
        annotationModel.setDocIndex(docIndex);

        annotationModel.setBoundary(boundary);
        annotationModel.setConnectID(sealId);
        annotationModel.setFontName(viewCore.getStickyFontName());
        annotationModel.setFontSize(viewCore.getStickyFontSize());
        annotationModel.setFontColor(viewCore.getStickyFontColor());
        annotationModel.setTextContent(null, content);

        annotationModel.setNoteBgColor(viewCore.getNoteBgColor(51));
        annotationModel.setNoteTitleBgColor(viewCore.getNoteTitleBgColor(51));
        annotationModel.setNoteStrokeColor(viewCore.getNoteStrokeColor(51));
        annotationModel.setNoteStrokeSelectColor(viewCore.getNoteStrokeSelectColor(51));

        annotationModel.setDrawBox(true);
        annotationModel.setVisible(false);
        annotationModel.setMinHeight(viewCore.getMinTextNoteAnnotHeight());
        annotationModel.setMinWidth(viewCore.getMinTextNoteAnnotWidth());

        annotationModel.setType("Stamp");

        View pdfView = getAnnotationAttributeView(annotationModel, page);
        annotationModel.setView(pdfView);// 编辑框

        // The map entry for the page is created when missing.
        List<AnnotationModel> listAnnot = viewCore.getMapNotes().get(page);
        if (listAnnot == null) {
            listAnnot = new ArrayList<>();
            viewCore.getMapNotes().put(page, listAnnot);
        }
        listAnnot.add(annotationModel);

        viewCore.setAnnotationModel(annotationModel);
        viewCore.notifyAnnotationAdded(annotationModel);
        viewCore.setOperateView(pdfView);
    }

    /**
     * 计算指定注释中GIS信息
     *
     * @param mode 类型
     */
    public void updateGisInfo(AnnotationModel model, int mode) {
        // Updates a GIS model from its operate points. Mode 0 reports the last point's location,
        // mode 1 also direction and cumulative distance, and mode 2 direction and area; results go
        // to the model and to the geo listener when set.
        if (model == null) return;
        model.getPage();
        // 获取点的信息
        List<PointF> points = model.getOperatePoints();
        int count = points.size();
        // 当前经纬度其实是最后一个点
        if (mode == 0 || mode == 1 || mode == 2) {
            // Location needs at least one point and is read from the last point through the
            // model's geo handle.
            if (points.size() > 0) {
                PointF pointF1 = points.get(count - 1);
                double[] result = viewCore.getDocument().getGisLocation(model.getGisHandler(), pointF1.x, pointF1.y);
                if (result != null) {
                    model.setGisLon(result[0]);
                    model.setGisLat(result[1]);
                    model.setGisHeight(result[2]);

                    if (mode == 0) {
                        if (viewCore.getOnGeoListener() != null) {
                            viewCore.getOnGeoListener().onLocationChanged(result[0], result[1], result[2]);
                        }
                    }
                }
            }

            // Direction uses the last two points, so it needs at least two.
            if (mode == 1 || mode == 2) {
                // 至少2个点才有方位
                if (points.size() > 1) {
                    double[] result2 = viewCore.getDocument().getGisDirection(model.getGisHandler(), points.get(points.size() - 2), points.get(points.size() - 1));
                    model.setGisDirction(result2);
                }

                if (mode == 1) {
                    double gisLastDistance = model.getGitLastDistance();
                    // 距离等于上次勾画的距离加上当前在该线上勾画的距离
                    if (points.size() > 1) {
                        // Example: a base of 120 and a current segment of 30 reports 150 until
                        // release makes 150 the new base.
                        gisLastDistance = gisLastDistance + viewCore.getDocument().getGisDistance(model.getGisHandler(), points.get(points.size() - 2), points.get(points.size() - 1));
                    }
                    model.setGisCurrentDistance(gisLastDistance);

                    if (viewCore.getOnGeoListener() != null) {
                        double lon = model.getGisLon();
                        double lat = model.getGisLat();
                        double height = model.getGisHeight();
                        double[] window = model.getGisDirction();
                        if(window == null) window = new double[]{0, 0};
                        double distance = model.getGisCurrentDistance();
                        viewCore.getOnGeoListener().onDistanceChanged(lon, lat, height, distance, window);
                    }
                } else if (mode == 2) {
                    // 面积
                    double result = viewCore.getDocument().getGisArea(model.getGisHandler(), points);
                    // Area is computed over all points; a missing direction is reported as {0, 0}.
                    model.setGisArea(result);

                    if (viewCore.getOnGeoListener() != null) {
                        double lon = model.getGisLon();
                        double lat = model.getGisLat();
                        double height = model.getGisHeight();
                        double[] window = model.getGisDirction();
                        if(window == null) window = new double[]{0, 0};
                        double area = model.getGisArea();
                        viewCore.getOnGeoListener().onAreaChanged(lon, lat, height, area, window);
                    }
                }
            }
        }
    }

    /**
     * Returns the last visible sticky note on the touched page whose title area, or fold area when
     * folded and needFold is set, contains the point. Returns null when notes are not pending
     * redraw or nothing matches.
     */
    public AnnotationModel findNoteAt(MotionEvent e, boolean needFold) {
        final Map<Integer, List<AnnotationModel>> mapNotes = viewCore.getMapNotes();
        if (mapNotes == null || !viewCore.isPendingRedraw()) {
            return null;
        }
        saveScrollOffset();
        float[] floats = viewCore.getPageAt(e.getX(), e.getY());

        if (floats == null) return null;
        int index = (int) floats[2];
        PointF pointF = new PointF(floats[0], floats[1]);
        List<AnnotationModel> models = mapNotes.get(index);
        if (models != null && models.size() > 0) {
            for (int i = 1; i <= models.size(); i++) {
                AnnotationModel model = models.get(models.size() - i);
                if (!OfdUtils.isUserVisible(viewCore, model.getUserId())) continue;
                RectF rectF = null;
                // Folded notes are skipped unless needFold is set.
                if (model.isFold()) {
                    if (!needFold) {
                        continue;
                    }
                    rectF = model.getStickyFoldBoundary();
                } else {
                    rectF = model.getStickyTitleBoundary();
                }
                if (rectF != null && rectF.contains(pointF.x, pointF.y)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Clears only the drag page; the selected model stays with the core.
     */
    public void clearSelection() {
        currentPage = -1;
    }

    /**
     * 处理便签按钮的点击，showeditview 为 false 时只判断是否点中按钮
     *
     * @param e
     * @param showeditview
     */
    public boolean onNoteButtonTouch(MotionEvent e, boolean showeditview) {
        // Finds the note under the touch and the button hit on it. With showeditview it also
        // reselects the note, starts text input and runs the button's action. Returns whether a
        // button was hit.
        boolean ret = false;
        if (!viewCore.isPendingRedraw()) {
            return ret;
        }
        AnnotationModel model = null;
        model = findNoteAt(e, true);
        if (model == null) {
            return ret;
        }
        // Only sticky notes (modes 50 and 51) have buttons.
        if (model.getMode() != 50 && model.getMode() != 51) {
            return ret;
        }
        // The note is drawn on top before its buttons are checked.
        viewCore.drawNoteOnTop(model);
        int id = -1;// 点中的按钮序号
        // Button rectangles are in view coordinates, so the scroll offset is removed from the
        // touch.
        RectF[] buttonList = model.getNoteButtonList();
        float offsetx = viewCore.getCurrentXOffset();
        float offsety = viewCore.getCurrentYOffset();
        float ex = e.getX() - offsetx;
        float ey = e.getY() - offsety;
        if (buttonList != null) {
            ret = false;
            for (int j = 0; j < buttonList.length; j++) {
                int page = j;
                if (page == 0) {
                    page = 1;
                }
                // Button j is skipped when the core reports isPageOnScreen false for j (0 checked
                // as 1), or when the cache is empty and j is not 3.
                if ((viewCore.isCacheEmpty() && page != 3) || !viewCore.isPageOnScreen(page)) {
                    continue;
                }

                RectF buttonRectf = buttonList[j];
                if (buttonRectf == null || !buttonRectf.contains(ex, ey)) {
                    continue;
                }
                id = j;
                ret = true;
                break;
            }
            if (id == -1) {
                ret = false;
                return ret;
            }
            // Without showeditview, only the hit result is returned and no action runs.
            if (!showeditview) {
                return ret;
            }
            // 便签
            viewCore.disappearAnnotation();
            // The core's stored copy replaces the found note, and text input starts only when the
            // note is allowed.
            model = viewCore.findNote(model);
            if (model != null) {
                if (viewCore.checkAnnotationAllowed(model)) {
                    View view = getAnnotationAttributeView(model, model.getPage());
                    model.setView(view);// 编辑框

                    viewCore.setAnnotationModel(model);

                    viewCore.startTextInput(model);
                    viewCore.setOperateView(view);
                }

            }
        }
        // When the core has no stored copy of the note, false is returned and no button action
        // runs.
        if (model == null) {
            ret = false;
            return ret;
        }

        switch (id) {
            case -1: {
                break;
            }
            case 0:
            {
                // Button 0 on a stored pen note whose bitmap is missing, recycled or blank
                // discards it and starts a new region note in the same box.
                boolean isModelInCore = false;
                if (OfdUtils.isModelInCore(model, viewCore) && model.getMode() == 50) {
                    isModelInCore = true;
                }

                if (!showeditview) {
                    break;
                }

                if (isModelInCore) {
                    Bitmap bitmapAuthor = viewCore.getAnnotationBitmap(model);
                    if (bitmapAuthor == null || bitmapAuthor.isRecycled() || OfdUtils.isBlankBitmap(bitmapAuthor)) {
                        discardAnnotation(model);

                        viewCore.addRegionNote(model.getPage(), new OFDRectF(model.getBoundary()), "");
                    }
                }
                break;
            }
            case 1:
            {
                // Button 1 on a stored text note with empty text discards it and draws a rect in
                // its place.
                boolean isModelInCore = false;
                if (OfdUtils.isModelInCore(model, viewCore) && model.getMode() == 51) {
                    isModelInCore = true;
                }

                if (!showeditview) {
                    break;
                }

                if (isModelInCore && TextUtils.isEmpty(model.getTextContent())) {
                    discardAnnotation(model);

                    viewCore.drawRect(new OFDRectF(model.getBoundary()), model.getPage(), false, null);
                }
                break;
            }
            case 2: {
                if (!showeditview) {
                    break;
                }

                // Button 2 pushes a stored note's changes to the core.
                boolean isModelInCore = OfdUtils.isModelInCore(model, viewCore);

                if (isModelInCore) {
                    viewCore.updateAnnotation(model);
                }
                break;
            }
            case 3: {// 折叠便签
                if (!showeditview) {
                    break;
                }
                boolean isFold = model.isFold();
                if (!isFold) {
                    viewCore.setNoteAnnotFold(model, true);
                }
                break;
            }
            case BUTTON_DELETE: {
                if (!showeditview) {
                    break;
                }
                // Delete uses the same discard path as buttons 0 and 1.
                discardAnnotation(model);

                break;
            }
            case 5: {// 展开便签
                if (!showeditview) {
                    break;
                }

                boolean isFold = model.isFold();
                if (isFold) {
                    viewCore.setNoteAnnotFold(model, false);
                }
                break;
            }
            default:
                break;
        }
        return ret;
    }

    /**
     * 判断点击是否落在当前注释的操作点上，longclick 为 true 时执行对应操作
     *
     * @param e
     * @param longclick
     * @return
     */
    public boolean onOperatePointTouch(MotionEvent e, boolean longclick) {
        // Checks whether a tap lands on operate point 0 or 2 of the selected annotation. With
        // longclick, point 0 hides the selection and point 2 closes an unsaved model or deletes a
        // saved one. Either point returns true, even without longclick.
        AnnotationModel model = viewCore.getAnnotationModel();
        if (model == null) return false;
        int modelmode = model.getMode();
        // Mode 5 text selections have no operate buttons.
        if (modelmode == 5) {
            return false;
        }
        boolean ret = false;
        List<RectF> listPoints = model.getListOperationPoints();
        if (listPoints == null) return ret;
        // Operate point rectangles are in view coordinates, so the scroll offset is removed from
        // the touch.
        float offsetx = viewCore.getCurrentXOffset();
        float offsety = viewCore.getCurrentYOffset();
        float ex = e.getX() - offsetx;
        float ey = e.getY() - offsety;

        if (listPoints.size() > 0) {
            RectF rectF = listPoints.get(0);
            if (rectF != null && rectF.contains(ex, ey)) {
                if (longclick) {
                    viewCore.disappearAnnotation();
                }
                return true;
            }
        }

        // 删除
        if (listPoints.size() > 2) {
            // Point 2 needs at least three points in the list.
            RectF rectF = listPoints.get(2);
            if (rectF != null && rectF.contains(ex, ey)) {
                if (model.isNoSave()) {
                    if (longclick) {
                        viewCore.closeAnnotationModel();
                    }
                } else {
                    if (longclick) {
                        // 删除注释
                        viewCore.deleteAnnotation(model.getPage(), model.getId());
                        viewCore.disappearAnnotation();
                    }
                }
                return true;
            }
        }

        return ret;
    }
}
