package com.dorvador.ofdview.content;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.tools.OfdUtils;
import java.util.List;

/**
 * Turns touch gestures into AnnotationModel instances on a page. downX and downY hold the gesture
 * anchor in page coordinates, and NaN in either one means no gesture is in progress.
 */
class AnnotationManager {
    private OFDViewCore viewCore;

    private AnnotationModel currentModel;

    /**
     * NaN is the "no anchor" marker. ACTION_MOVE ignores events until ACTION_DOWN sets real
     * values, and ACTION_UP puts NaN back after it commits a model.
     */
    private float downX = Float.NaN;
    private float downY = Float.NaN;

    public int dragMode = 0;
    public boolean dragging;
    public float boundaryOffsetX = Float.NaN;
    public float boundaryOffsetY = Float.NaN;
    public int handleIndex = -1;
    private float lastX;
    private float offsetX;
    private float handleRadius;
    private float offsetY;

    /**
     * Handles touches while an annotation is being drawn. MOVE events that arrive with no model or
     * no anchor return true. Every other path returns false. The parent is kept from intercepting
     * so the drag is not taken as a scroll.
     */
    private boolean handleDrawTouch(MotionEvent event) {
        viewCore.requestDisallowInterceptTouchEvent(true);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int mode = viewCore.getMode();
                int color = viewCore.getAnnotationColor(mode);
                float scale = viewCore.getPageScale(mode);
                float[] pos = viewCore.getPageAt(x, y);
                if (pos == null) {
                    break;
                }
                // pos holds page x, page y and the page index. An index of -1 means the touch is
                // not on any page, and then no model is created.
                int pageIndex = (int) pos[2];
                float scale2 = viewCore.getPageScale2(pageIndex);
                if (pageIndex != -1) {
                    downX = pos[0];
                    downY = pos[1];

                    // For text-based modes the anchor snaps vertically to the centre line of a
                    // text run within 5 units of the touch. For example, a touch at y=100 with
                    // runs centred at 97 and 104 snaps to 97, because 3 is less than 4.
                    if ((mode >= 1 && mode <= 4) || mode == 17 || mode == 18 ||
                            mode == 20 || mode == 21) {
                        OFDRectF boundary = new OFDRectF(downX - 5F, downY - 5F, downX + 5F, downY + 5F);
                        List<OFDText> texts = viewCore.getDocumentTextInfo2(pageIndex, boundary, 0);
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
                    currentModel.setDocIndex(viewCore.getVirtualDocIndex2(pageIndex));
                    // Mode 22 copies its remark, id and page from the annotation being moved, so
                    // getReviseMoveAnnot() must return a model here.
                    if (mode == 22) {
                        AnnotationModel annotationModel = viewCore.getReviseMoveAnnot();
                        currentModel.setRemark(annotationModel.getRemark());
                        currentModel.setConnectID(annotationModel.getId());
                        currentModel.setIndex(annotationModel.getPage());
                    }
                    if (mode == 48 || mode == 46 || mode == 47 ||
                            mode == 1 || mode == 17 || mode == 16) {
                        currentModel.setPathFill(true);
                    }
                    if (mode == 8 || mode == 9) {
                        currentModel.setPathFill(viewCore.isShapeFill());
                    }
                    if (mode == 46 || mode == 47 || mode == 1 ||
                            mode == 2 || mode == 3 || mode == 4 ||
                            mode == 48 || mode == 49 || mode == 17 ||
                            mode == 18 || mode == 19 || mode == 20 || mode == 21 || mode == 22) {
                        viewCore.notifyAnnotationMove(currentModel, event.getX(), event.getY());
                    }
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
                if (Float.isNaN(downX) || Float.isNaN(downY)) {
                    return true;
                }
                mode = currentModel.getMode();
                int page = currentModel.getPage();
                pos = viewCore.getPageAt(x, y);
                if (pos == null) {
                    break;
                }
                // Moves onto a different page are dropped, and the model keeps its last boundary.
                if (pos[2] != page) {
                    break;
                }
                PointF curP = clampPoint(page, pos[0], pos[1]);
                if (curP == null) return true;

                // The boundary runs from the anchor to the clamped finger point and can be
                // inverted. Only modes 8, 9 and 16 are normalized so that left <= right and top <=
                // bottom.
                OFDRectF boundary = new OFDRectF(downX, downY, curP.x, curP.y);
                if (mode == 8 || mode == 9 || mode == 16) {
                    boundary = OfdUtils.normalizeRect(boundary);
                }
                // These modes replace the box with a caret 3.5 units wide at the nearer edge of
                // the last touched text run. For example, a run spanning 50..80 with the finger at
                // x=60 gives x from 48.25 to 51.75. If no text is under the finger, the method
                // returns false and leaves the model unchanged.
                if (mode == 49 || mode == 19 || mode == 22) {
                    List<OFDText> texts = getTouchTexts(event);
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
                // An empty text query keeps the runs gathered by the previous move, so a short
                // slip off the text does not clear the selection.
                if ((mode >= 1 && mode <= 4) || mode == 48 || mode == 46
                        || mode == 47 || mode == 17 || mode == 18
                        || mode == 20 || mode == 21) {
                    List<OFDText> texts = viewCore.getDocumentTextInfo2(page, boundary, 0);
                    if (texts != null && texts.size() > 0) {
                        currentModel.setOfdTexts(texts);
                    }
                }
                viewCore.setAnnotationModel(currentModel);
                // Only the text-based modes report the finger position while dragging. Shapes only
                // update the model.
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
                // The parent gets touch interception back, and the move report is cleared before
                // the model is committed.
                viewCore.requestDisallowInterceptTouchEvent(false);
                viewCore.notifyAnnotationMove(null, 0F, 0F);

                int mode2 = viewCore.getMode();
                if (currentModel != null) {
                    // A text-based mode that collected no text ends here. The model and the anchor
                    // stay set, and the mode is not switched.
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
                    // These modes are added to the document only when isAnnotationAllowed()
                    // returns false. All other modes only take the preview off the display.
                    if (mode2 == 16 || mode2 == 17 || mode2 == 19 || mode2 == 20
                            || mode2 == 48 || mode2 == 49) {
                        if (!viewCore.isAnnotationAllowed(currentModel)) {
                            viewCore.addAnnotation(currentModel, true);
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
                // Modes 21 and 22 hand over to each other after each gesture. Mode 21 is checked
                // before isPageVisibleFlag(), and mode 22 is checked after it.
                if (mode2 == 21) {
                    viewCore.setMode(22);
                } else if (viewCore.isPageVisibleFlag(mode2)) {
                    viewCore.setMode(0);
                    if (viewCore.getOnModeListener() != null) {
                        viewCore.getOnModeListener().onModeFinished();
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
        // Only operate UI modes 2 and 3 with dragMode 3 change realBoundary. Corner handles 0, 2,
        // 5 and 7, and handleIndex -1, keep the aspect ratio. Any other handle clears it.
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
            // The ratio comes from realBoundary when one exists, so repeated resizes keep the
            // first ratio instead of drifting.
            if (annotationModel.getRealBoundary() != null) {
                orgWidth = annotationModel.getRealBoundary().width();
                orgHeight = annotationModel.getRealBoundary().height();
            } else {
                orgWidth = orgRect.width();
                orgHeight = orgRect.height();
            }
            float orgRatio = orgWidth / orgHeight;

            float curRatio = curRect.width() / curRect.height();
            // right and bottom hold the fitted width and height, not edge positions.
            float right;
            float bottom;
            float left;
            float top;
            // The original ratio is fitted inside curRect and centred along the loose axis. For
            // example, a 200x100 original (ratio 2) dragged to a 100x100 box gives 100x50, with
            // top at centerY - 25.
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
                // Reached only when a ratio is NaN, for example 0/0 from an empty rect. The real
                // boundary then collapses to zero size at the origin.
                right = bottom = left = top = 0;
            }
            OFDRectF realBoundary = new OFDRectF(left, top, left + right, top + bottom);
            annotationModel.setRealBoundary(realBoundary);
        }
    }

    /**
     * Hit-tests an annotation body in view coordinates. The method returns the dragging field, so
     * a true left by an earlier call is returned again when nothing here sets it.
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
            // Sticky notes are hit only on their title area.
            pageRect = model.getStickyTitleBoundary();
        }

        Path path = new Path();
        path.addRect(pageRect, Path.Direction.CCW);
        Matrix matrix = viewCore.getPageMatrix(model.getPage());
        // The page-space rect is mapped through the page matrix, and its bounds are compared with
        // the raw touch point.
        path.transform(matrix);
        RectF rect2 = new RectF();
        path.computeBounds(rect2, true);

        Object[] ret = OfdUtils.getDashInfo(viewCore, model, false);
        if (ret == null) {
            return false;
        }
        int style = (int) ret[1];
        //when need check control
        if (checkControl) {
            float handtRadius = OfdUtils.dpToPx(viewCore.getContext(), 4);
            int ocUIMode = viewCore.getOperateUIMode();
            // For these UI and annotation modes a large annotation is never a body hit while
            // controls are checked. On an annotation no larger than 9 handle radii (4dp each),
            // touches on handles 13 and 16 go to the handles.
            if (ocUIMode == 0
                    || ocUIMode == 3
                    || annotMode == 10
                    || annotMode == 11
                    || annotMode == 38 || annotMode == 5
                    || annotMode == 46 || annotMode == 47
                    || annotMode == 48) {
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
            dragging = true;
            handleIndex = -1;
            float[] pos = viewCore.getPageAt(x - offsetX, y - offsetY);
            if (pos == null) {
                dragging = false;
                return false;
            }
            // The offset of the touch from the boundary's top-left corner, in page units, keeps
            // the annotation from jumping to the finger during a move.
            boundaryOffsetX = pos[0] - pageRect.left;
            boundaryOffsetY = pos[1] - pageRect.top;
            // No temporary copy is opened for unsaved models or sticky notes.
            if (!model.isNoSave() && annotMode != 50 && annotMode != 51) {
                model.openTemp(handleIndex);
            }
        } else if (!checkControl && style == 144) {
            // 很细的线只需要点中四条边的一条边就是选中了
            float[] pos = viewCore.getPageAt(x - offsetX, y - offsetY);
            if (pos == null) {
                return dragging;
            }
            PointF p = new PointF(pos[0], pos[1]);
            // With style 144 only the outline is tested, not the filled rect.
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
     * Handles the rubber-band selection box. A shown annotation is dismissed on ACTION_DOWN. The
     * model is marked noSave and siding, and it is not drawn until it is large enough.
     */
    private boolean handleSidingTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (viewCore.getAnnotationModel() != null) {
                viewCore.disappearAnnotation();
            }
        }

        viewCore.requestDisallowInterceptTouchEvent(true);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int mode = viewCore.getMode();
                int color = viewCore.getAnnotationColor(mode);
                float scale = viewCore.getPageScale(mode);
                float[] pos = viewCore.getPageAt(x, y);
                if (pos == null) {
                    break;
                }
                int pageIndex = (int) pos[2];
                float scale2 = viewCore.getPageScale2(pageIndex);
                if (pageIndex != -1) {
                    OFDRectF pageBoundary = viewCore.getPageBoundary(pageIndex);
                    // A press outside the page's own boundary is consumed, and no model is
                    // started.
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
                    currentModel.setDocIndex(viewCore.getVirtualDocIndex2(pageIndex));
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

                OFDRectF pageBoundary = viewCore.getPageBoundary(page);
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
                // The point is first clamped to the page boundary and then passed through
                // clampPoint(). A null result consumes the event.
                PointF curP = clampPoint(page, pos[0], pos[1]);
                if (curP == null) return true;

                float[] mapSize = viewCore.getMapPagesWH().get(page);
                float maxSidingPercent = viewCore.getOperationMaxRatio();
                if (mapSize != null) {
                    // A ratio below 1 caps the box size on each axis. For example, a page 600 wide
                    // with a ratio of 0.5 gives at most 300, so a drag from x=100 to x=500 stops
                    // at x=400.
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
                // The box is drawn only once its diagonal in view pixels reaches 20.
                if (Math.sqrt((rect2.bottom - rect2.top) * (rect2.bottom - rect2.top) + (rect2.right - rect2.left) * (rect2.right - rect2.left)) < 20.0) {
                    currentModel.setDrawBox(false);
                } else {
                    currentModel.setDrawBox(true);
                }
                viewCore.setAnnotationModel(currentModel);
                break;
            case MotionEvent.ACTION_UP:
                viewCore.requestDisallowInterceptTouchEvent(false);

                if (currentModel != null && !Float.isNaN(downX) && !Float.isNaN(downY)) {
                    // A press with no movement gets a 1x1 box at the anchor.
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
                    // A box under 20 pixels is reported as a tap. The rect is null and only its
                    // centre point is passed on.
                    if (Math.sqrt((rect2.bottom - rect2.top) * (rect2.bottom - rect2.top) + (rect2.right - rect2.left) * (rect2.right - rect2.left)) < 20.0) {
                        tmpX = pRect.centerX();
                        tmpY = pRect.centerY();
                        pRect = null;
                    }
                    boolean con = viewCore.checkCustomOperation(currentModel.getMode(), currentModel.getPage(), pRect, tmpX, tmpY);
                    // If the custom operation accepts the result, a siding model that is still
                    // shown is closed.
                    if (con && viewCore.getAnnotationModel() != null && viewCore.getAnnotationModel().isSiding()) {
                        viewCore.closeAnnotationModel();
                    }
                    downX = Float.NaN;
                    downY = Float.NaN;
                }
                mode = viewCore.getMode();
                // These modes last for a single gesture and return to mode 0, and the mode
                // listener is notified.
                if (viewCore.isPageVisibleFlag(mode) || viewCore.getMode() == 33
                        || viewCore.getMode() == 27 || viewCore.getMode() == 25
                        || viewCore.getMode() == 39 || viewCore.getMode() == 41
                        || viewCore.getMode() == 43) {
                    viewCore.setMode(0);
                    if (viewCore.getOnModeListener() != null) {
                        viewCore.getOnModeListener().onModeFinished();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

}
