package com.dorvador.ofdview.content;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvador.api.model.OFDAction;
import com.dorvador.api.model.OFDAnnot;
import com.dorvador.api.model.OFDPageObject;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.ResIds;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.VerifyInfo;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes touches on the view core to annotation, text, GIS, graphic-action and signature hit
 * tests. Every getPageAt result is read as page x in [0], page y in [1] and the page index in [2],
 * with -1 meaning the touch is on no page.
 */
class AnnotationManager {
    private static final String TAG = "AnnotationManager";

    private OFDViewCore viewCore;
    /**
     * This is set by startAnnotationTouch and picks the page matrix for the note-boundary test.
     */
    private int currentPage = -1;
    /**
     * The value is -1 before any hit and -2 for the note boundary. For mode 5 it is 0 or 7.
     * Otherwise it is the index into the operation points.
     */
    public int handleIndex = -1;
    /**
     * checkAnnotationHit sets this to 1, 2, 3 or 4 depending on the mode and type.
     */
    public int dragMode = 0;
    public boolean dragging;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;
    private float downX = Float.NaN;
    private float downY = Float.NaN;
    private float downX2;
    private float downY2;

    /**
     * Returns null only for a null annotation. A view from the view core is returned unchanged,
     * with no listeners added. Otherwise the operation layout is inflated. If wiring fails, that
     * layout is still returned.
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
           // Button ids are looked up by resource name at runtime, which is why the click handler
           // repeats the same lookups instead of using constants.
           final TextView del = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "delete"));
            final TextView share = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "share"));
            final TextView fecade = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "facade"));
            final TextView copy = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "copy"));
            final TextView masktxt = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "mask"));
            final TextView edit = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "edit"));
            final TextView look = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "look"));

            final TextView verify = (TextView) att_view.findViewById(OfdUtils.getResourceIdByName(viewCore.getContext(), "verify"));
            DebugLogger.info(TAG,"delete.getAnnotationAttributeView3"+del);
            // All buttons share one listener. Share, copy, facade, mask and edit do nothing except
            // hide the panel at the end.
            View.OnClickListener pcl = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a boundary the click is ignored and the panel stays open.
                    if(annotation == null || annotation.getBoundary() == null) {
                        return;
                    }
                    int vid = view.getId();
                    DebugLogger.info(TAG,"delete.getAnnotationAttributeView4"+(vid == OfdUtils.getResourceIdByName(viewCore.getContext(), "delete")));
                    if(vid == OfdUtils.getResourceIdByName(viewCore.getContext(), "delete")) {
                        // An annotation that was never saved is only closed, not deleted from the
                        // page.
                        if(annotation.isNoSave()) {
                            viewCore.closeAnnotationModel();
                        }else {
                            viewCore.deleteAnnotation2(page, annotation.getId());
                        }
                    } else if(vid != OfdUtils.getResourceIdByName(viewCore.getContext(), "share")
                            && vid != OfdUtils.getResourceIdByName(viewCore.getContext(), "copy")
                            && vid != OfdUtils.getResourceIdByName(viewCore.getContext(), "facade")
                            && vid != OfdUtils.getResourceIdByName(viewCore.getContext(), "mask")
                            && vid != OfdUtils.getResourceIdByName(viewCore.getContext(), "edit")) {
                        if(vid == OfdUtils.getResourceIdByName(viewCore.getContext(), "look")) {
                            OFDView view2 = (OFDView)viewCore.getParent();
                            view2.showAnnotation(annotation.getPage(), annotation.getId());
                        } else if(vid == OfdUtils.getResourceIdByName(viewCore.getContext(), "verify")) {
                            // Only the first verify result is shown. Codes 0 and 1 share the first
                            // message, 2 has its own message, and any other code falls to the
                            // default.
                            List<VerifyInfo> verifyInfos = viewCore.verifySignatures(annotation.getDocIndex(), 0, annotation.getSignatureId());
                            viewCore.disappearAnnotation();
                            if(verifyInfos != null && verifyInfos.size() > 0) {
                                VerifyInfo info = verifyInfos.get(0);
                                if(info != null) {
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

                    // Every click that passes the boundary check hides the panel, including delete
                    // and look.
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
            // Signature annotations show only the verify button and skip the mode switch. Buttons
            // not made visible here keep the visibility the layout gives them.
            if(viewCore.isSignatureAnnotation(annotation)){
                verify.setVisibility(View.VISIBLE);
                return att_view;
            }
            switch (curmode) {
                // this mode shows no buttons
                case 32:
                    return att_view;
                // Modes 16–22 show delete and look. Modes not listed show only delete.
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
     * Probes a 20-unit square around the touch (x±10, y±10). Returns the whole fragment list,
     * blanks included, only when at least one fragment has non-blank text. Returns null while
     * dragging, off-page or when nothing is found.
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
            List<OFDText> textFragments = viewCore.getDocumentTextInfo2(page, textBlock, textType);
            if (textFragments == null) {
                return null;
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < textFragments.size(); i++) {
                OFDText textFragment = textFragments.get(i);
                // A fragment whose text cannot be read is skipped, and the remaining fragments
                // still count.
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
     * Same rules as getTextFragmentsAt, but the probe is a 1-unit square (x±0.5).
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
            List<OFDText> textFragments = viewCore.getDocumentTextInfo2(page, textBlock, textType);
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
     * Parent interception is disabled before anything else, so the parent cannot take over a
     * measuring gesture partway through. DOWN adds or resets a point. MOVE and UP only move the
     * newest point.
     */
    public boolean handleGisTouch(MotionEvent event){
        viewCore.requestDisallowInterceptTouchEvent(true);
        float fx = event.getX();
        float fy = event.getY();
        int state = event.getAction();
        if(state == MotionEvent.ACTION_DOWN) {
            int mode = viewCore.getMode();
            int color = viewCore.getAnnotationColor(mode);
            float scale = viewCore.getPageScale(mode);
            float[] positioninformation = viewCore.getPageAt(fx, fy);
            if (positioninformation == null) {
                return false;
            }
            int page = (int) positioninformation[2];
            float pageScale = viewCore.getPageScale2(page);
            if(page != -1) {
                OFDRectF boundaryF = viewCore.getPageBoundary(page);
                if(boundaryF != null) {
                    // A touch outside the page boundary is consumed by returning true, but no
                    // point is added.
                    if(!boundaryF.contains(positioninformation[0], positioninformation[1])) {
                        return true;
                    }
                }
                // A geo handle is created on every DOWN inside the page. It is destroyed right
                // away when it yields no GIS boundary.
                long geoHandler = viewCore.getDocument().createGeoHandle(page, positioninformation[0], positioninformation[1]);
                OFDRectF gisBoundary = viewCore.getDocument().getGisBoundary(geoHandler);
                if(gisBoundary == null) {
                    viewCore.getDocument().destoryGeoHandle(geoHandler);
                }
                if(gisBoundary != null) {
                    AnnotationModel selectedAnnotation = viewCore.getAnnotationModel();
                    // The current selection is reused only when the page, the mode and the GIS
                    // boundary all match. Otherwise it is dismissed and a fresh model is built
                    // around the new handle.
                    if (selectedAnnotation != null && (selectedAnnotation.getPage() != page || selectedAnnotation.getMode() != mode
                            || !selectedAnnotation.equalGisBoundary(gisBoundary))) {
                        viewCore.disappearAnnotation();
                        selectedAnnotation = null;
                    }
                    if (selectedAnnotation == null) {
                        selectedAnnotation = new AnnotationModel(page, mode, color, scale, pageScale,
                                viewCore.getUserName(),viewCore.getUserID(),viewCore.getDataTag());
                        selectedAnnotation.setDocIndex(viewCore.getVirtualDocIndex2(page));
                        selectedAnnotation.setGisBoundary(gisBoundary);
                        selectedAnnotation.setBoundary(gisBoundary);
                        selectedAnnotation.setGisHandler(geoHandler);
                    }
                    List<PointF> operatePoints = selectedAnnotation.getOperatePoints();
                    // Mode 55 always keeps exactly one point. Modes 56 and 57 append one point per
                    // DOWN. The second argument to updateGisInfo is 0, 1 or 2 to match.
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
            // A move that leaves the selected page returns false and leaves the points unchanged.
            if (positioninformation == null || positioninformation[2] != page) {
                return false;
            }
            // The point is clamped first to the page and then to the GIS boundary, so the GIS
            // boundary decides. For example, x = -3 with a page left of 0 and a GIS left of 10
            // ends at 10.
            OFDRectF boundaryF = viewCore.getPageBoundary(page);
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
            // There is no point from a DOWN to move, so the event is consumed without changes.
            if(operatePoints.size() < 1) {
                return true;
            }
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
                // The last point is replaced rather than appended, so a drag moves the newest
                // vertex without adding vertices.
                operatePoints.set(operatePoints.size() - 1, new PointF(positioninformation[0], positioninformation[1]));
                viewCore.setAnnotationModel(selectedAnnotation);
                updateGisInfo(selectedAnnotation, 1);
                // The current distance is copied to the last distance only on UP. Intermediate
                // MOVE events leave it as it was.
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
     * The cache check runs after startAnnotationOperate. An empty cache ends the touch unless the
     * mode is 5 or a sticky-note mode.
     */
    public boolean startAnnotationTouch(MotionEvent event) {
        startAnnotationOperate(event);
        AnnotationModel annotationModel = viewCore.getAnnotationModel();
        if(annotationModel == null) {
            return false;
        }
        int mode = annotationModel.getMode();
        boolean cacheEmpty = viewCore.isCacheEmpty();
        if (cacheEmpty && mode != 5 && !OfdUtils.isStickyNoteMode(mode)) {
            return false;
        }
        // The copy is offset so the caller's event keeps its own coordinates. Adding the scroll
        // offsets turns view coordinates into content coordinates. For example, touch x 300,
        // content left 20 and offsetX 1000 give 1280.
        MotionEvent moveEvent = MotionEvent.obtain(event);
        RectF pageRect = viewCore.getContentRect();
        moveEvent.offsetLocation(-pageRect.left, -pageRect.top);
        saveScrollOffset();
        // These values are reset at the start of every touch.
        downY2 = 0.0f;
        downX2 = 0.0f;
        lastX = moveEvent.getX() + offsetX;
        lastY = moveEvent.getY() + offsetY;
        currentPage = getPageAt(lastX, lastY);
        return checkAnnotationHit(annotationModel, lastX, lastY);
    }
    /**
     * The order matters. Folded notes in modes 50/51 never hit. Mode 5 tests only its points.
     * Other modes try the eleventh point, then the body with the first flag, then the nearest
     * point, then the note boundary, then the body with the second flag. Any hit sets dragging and
     * locks scrolling.
     */
    public boolean checkAnnotationHit(AnnotationModel annotationModel, float x, float y) {
        int mode = annotationModel.getMode();
        if((mode == 50 || mode == 51) && annotationModel.isFold()) {
            return false;
        }
        List<RectF> listOperationPoints = annotationModel.getListOperationPoints();
        if(mode == 5) {
            // The loop does not stop at the first hit, so a later hit point overrides an earlier
            // one. Point 0 maps to handle 0 and every other point maps to handle 7.
            for (RectF point : listOperationPoints) {
                if (point.contains(x, y)) {
                    viewCore.setLockScroll(true);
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
            // The dragMode values chosen here are 4 for modes 46–49 and 3 for stamps (except modes
            // 50/51), watermarks, mode-7 paths and dash flag 96. Modes 33, 27 and 38 drop back to
            // 1. Everything else uses 1.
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
                RectF point11 = listOperationPoints.get(10);
                if(point11 != null && point11.contains(x, y)) {
                    dragging = true;
                    viewCore.setLockScroll(true);
                    handleIndex = listOperationPoints.indexOf(point11);
                    if(!annotationModel.isNoSave()) {
                        annotationModel.openTemp(handleIndex);
                    }
                    return dragging;
                }
            }
            dragging = hitTestAnnotation(annotationModel, x, y, true);
            if(dragging) {
                viewCore.setLockScroll(true);
                return dragging;
            }
            viewCore.setAnnotationModeLock(viewCore.getMode());
            // pick the hit operation point nearest to the touch
            double distance = -1;
            // When several point rectangles overlap the touch, the one with the nearest centre
            // wins. For example, a touch at (12,10) against centres (10,10) and (15,14) gives
            // distances 2 and 5, so index of the first is chosen. openTemp may run once per hit
            // point in this pass.
            for(int i = 0; i < listOperationPoints.size(); i++) {
                RectF point = listOperationPoints.get(i);
                if (point != null && point.contains(x, y)) {
                    dragging = true;
                    viewCore.setLockScroll(true);
                    // These locals are the distance from the point's centre. They hide the
                    // scroll-offset fields only inside this loop.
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
            // The note boundary is in page units. It is mapped through the page matrix of
            // currentPage before being compared with the touch. A hit there is recorded as handle
            // -2.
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
                        viewCore.setLockScroll(true);
                        return dragging;
                    }
                }
            }
            dragging = hitTestAnnotation(annotationModel, x, y, false);
            if(dragging) {
                viewCore.setLockScroll(true);
            }else {
                viewCore.setAnnotationModeLock(viewCore.getMode());
            }
        }
        return dragging;
    }
    /**
     * If dismissing the current annotation returns 1, the tap is consumed by that dismissal.
     * Otherwise the first graphic unit containing the point decides the result.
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
                        // Only the first action runs. A containing unit with no actions stops the
                        // search and yields false.
                        if (actions != null && actions.size() != 0) {
                            OFDAction action = actions.get(0);
                            boolean ret2 = handleAction(action);
                            return ret2;
                        }
                        break;
                    }
                }
            }
        }
        return false;
    }
    public boolean selectAtPoint(MotionEvent ev) {
        return selectAtPoint(ev, false);
    }

    /**
     * Sticky notes are tested first, from the end of the list so the topmost wins, and only when
     * isPendingRedraw holds. Notes of users who are not visible are skipped.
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
            if (mapNotes != null && viewCore.isPendingRedraw()) {
                List<AnnotationModel> annotationModels = mapNotes.get(page);
                if (annotationModels != null && annotationModels.size() > 0) {
                    for (int i = 1; i <= annotationModels.size(); i++) {
                        AnnotationModel annotationModel = annotationModels.get(annotationModels.size() - i);
                        boolean visible = OfdUtils.isUserVisible(viewCore, annotationModel.getUserId());
                        if(!visible) {
                            continue;
                        }
                        RectF rectF = null;
                        // Folded notes are hit-tested by their folded rectangle, not the full one.
                        if(annotationModel.isFold()) {
                            rectF = annotationModel.getStickyFoldBoundary();
                        }else {
                            rectF = annotationModel.getStickyBoundary();
                        }
                        if (rectF != null && rectF.contains(ptCenter.x, ptCenter.y)) {
                            // Tapping the note that is already selected keeps it and consumes the
                            // tap.
                            if (annotationModel.equals(viewCore.getAnnotationModel())) {
                                return true;
                            }
                            int ret = viewCore.disappearAnnotation();
                            if (ret == 1) {
                                return true;
                            }
                            // A note that is not allowed does not end the search. Notes beneath it
                            // can still match.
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
            // With no note chosen, any open annotation is dismissed first. A dismissal that
            // returns 1 consumes the tap.
            int disappearRet = viewCore.disappearAnnotation();
            if (disappearRet == 1) {
                return true;
            }


            float[] pageWH = (float[]) viewCore.getMapPagesWH().get(page);
            float[] optimalWH = (float[]) viewCore.getMapOptimalPagesWH().get(page);
            if (pageWH != null && optimalWH != null) {
                // Converts the page width in millimetres to pixels at the view dpi. For example,
                // 210 at 160 dpi gives about 1322.8. The scale is the optimal width times zoom
                // over that value.
                float widthMM = (float)pageWH[0] * (float)viewCore.getDpi() / 25.4f;
                float scale = (float)optimalWH[0] * (float)viewCore.getZoom() / widthMM;
                List<OFDAnnot> annots = new ArrayList<>();
                ArrayList<OFDPageObject> pageElements = new ArrayList<>();
                // The document hit test uses a 5-unit tolerance and fills the annotation and
                // page-object lists it is given.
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
     * Returns true at the first stamp on the touched page that contains the point and verifies. A
     * stamp that fails verification lets the search continue.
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
}
