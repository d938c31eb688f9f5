/*
 * Keeps the undo and redo history for annotation and handwriting edits on an OFD view and replays
 * it through OFDViewCore. Each record call pushes an OperationAnnotation onto the undo stack, or
 * appends it to the newest entry while that entry is an open group, and then clears the redo
 * stack. Undo takes the newest entry, reverses it against the view and moves it to the redo stack;
 * redo does the mirror image. Reversing a removal re-adds an OFD annotation under a new id, so the
 * matching ids in both stacks are rewritten to keep later steps pointed at the live annotation.
 * Every public method locks on this instance, and each one that adds or drops stack entries ends
 * by calling onDismiss on the view's recovery-change listener when one is set.
 */
package com.dorvador.ofdview.tools;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.PenViewApi;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.EbenStroke;
import com.dorvador.ofdview.models.OperationAnnotation;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.widgets.eben.EbenWriteView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class RecoverManager {
    private final static String TAG = "RecoverManager";

    /**
     * Direction of an operation. An AFTER entry holds items that exist after the edit, so undo
     * removes them and redo puts them back.
     */
    public static final int MODIFY_AFTER = 1;
    /**
     * A PRE entry holds items as they were before they were removed; undo restores them and redo
     * removes them again.
     */
    public static final int MODIFY_PRE = 2;
    /**
     * A BOTH entry holds the pre and after forms of a modified OFD annotation; undo writes back
     * the pre form and redo the after form. Only the OFD annotation branches act on this value.
     */
    public static final int MODIFY_BOTH = 3;

    /**
     * Payload kind, used to pick which lists of an OperationAnnotation are read. OFD annotations
     * use the pre and after OFD annotation lists, with the main annotation at index 0 and an
     * optional popup at index 1.
     */
    public static final int TYPE_OFD_ANNOTATION = 0;
    /**
     * Pen strokes use the pre and after path lists of OneStroke, which are drawn or removed
     * through the view.
     */
    public static final int TYPE_PEN_STROKE = 1;
    /**
     * Eben strokes are replayed only when the view's pen write view is an EbenWriteView.
     */
    public static final int TYPE_EBEN_STROKE = 2;
    /**
     * Model annotations live per page in the view's pen annotation map; only AFTER entries of this
     * kind are undone or redone.
     */
    public static final int TYPE_ANNOTATION_MODEL = 3;

    /**
     * Newest entry is last. An entry is either a single operation or a group (isMulty) whose
     * sub-operations are replayed together as one undo step.
     */
    private Vector<OperationAnnotation> undoStack = new Vector<>();
    /**
     * Filled only by undo, and cleared by every record call, so redo can only follow undo.
     */
    private Vector<OperationAnnotation> redoStack = new Vector<>();

    /**
     * View through which every replay goes, and whose recovery-change listener is notified after
     * history changes.
     */
    private OFDViewCore ofdView;

    public RecoverManager(OFDViewCore ofdView) {
        this.ofdView = ofdView;
    }

    /**
     * 替换ofd文件批注id为新的id
     */
    private void remapOfdAnnotationId(OFDAnnotation annot, long oldId, long newId) {
        if (annot == null) {
            return;
        }
        if (annot.getId() == oldId) {
            annot.setId(newId);
        }
        // Besides its own id, an annotation may hold a linked annotation's id in a string
        // parameter, which is rewritten as well: PopupID on an internal sticky note, ParentID on a
        // popup stamp and ConnectID on a move path. Example: if annotation 5 is re-added as 9, a
        // sticky note whose PopupID is 5 gets PopupID "9".
        if (OfdUtils.isInternalStickyNote(
                annot.getType(),
                annot.getSubtype(),
                annot.getParameters())) {
            long popupId = annot.getLongParameter("PopupID");
            if (popupId == oldId) {
                annot.addParameter("PopupID", "" + newId);
            }
        }
        if (OfdUtils.isPopupStamp(annot.getType(), annot.getSubtype())) {
            long parentID = annot.getLongParameter("ParentID");
            if (parentID == oldId) {
                annot.addParameter("ParentID", "" + newId);
            }
        }
        if (OfdUtils.isMovePath(annot.getType(), annot.getSubtype())) {
            long connectID = annot.getLongParameter("ConnectID");
            if (connectID == oldId) {
                annot.addParameter("ConnectID", "" + newId);
            }
        }
    }

    /**
     * 替换自制批注id为新的id
     */
    private void remapAnnotationModelId(AnnotationModel annot, long oldId, long newId) {
        if (annot == null) {
            return;
        }
        // Model annotations carry no linked ids here, so only the id itself is replaced.
        if (annot.getId() == oldId) {
            annot.setId(newId);
        }
    }

    /**
     * 将操作中的 ofd批注或自制批注的 提前和滞后ofd批注、自制批注 id 更新
     */
    private void remapOperationIds(OperationAnnotation operation, long oldId, long newId) {
        // Rewrites each entry of the after and pre OFD lists; null or empty lists are skipped.
        List<OFDAnnotation> afters = operation.getAfterOfdAnnotation();
        if (afters != null && afters.size() > 0) {
            for (int i = 0; i < afters.size(); i++) {
                remapOfdAnnotationId(afters.get(i), oldId, newId);
            }
        }
        List<OFDAnnotation> pres = operation.getPreOfdAnnotation();
        if (pres != null && pres.size() > 0) {
            for (int i = 0; i < pres.size(); i++) {
                remapOfdAnnotationId(pres.get(i), oldId, newId);
            }
        }
        // Only the after model list is rewritten; pre model lists are not looked at.
        List<AnnotationModel> afterAnnots = operation.getAfterAnnots();
        if (afterAnnots != null && afterAnnots.size() > 0) {
            for (int i = 0; i < afterAnnots.size(); i++) {
                remapAnnotationModelId(afterAnnots.get(i), oldId, newId);
            }
        }
    }

    /**
     * 清掉操作中包含的笔迹, 如果操作变为空，该操作也会被删除
     *
     * @param operations 笔迹相关的操作
     * @param stroke     笔迹
     */
    private void removeStrokeFromOperations(Vector<OperationAnnotation> operations, OneStroke stroke) {
        // Entries to drop are collected first and removed after the loop, because removing from
        // the Vector inside the for-each would throw ConcurrentModificationException.
        List<OperationAnnotation> removes = new ArrayList<>();
        for (OperationAnnotation operation : operations) {
            // Inside a group only pen stroke sub-operations are touched, and BOTH sub-operations
            // are passed over. The stroke is removed by equals from the after list of an AFTER
            // sub-operation or the pre list of a PRE one. As soon as one such list becomes empty,
            // the whole group is marked for removal and the rest of that group is not scanned.
            if (operation.isMulty()) {
                List<OperationAnnotation> operationAnnotations = operation.getOperationAnnotations();
                for (OperationAnnotation annotation : operationAnnotations) {
                    if (annotation.getAnnotType() != TYPE_PEN_STROKE) {
                        continue;
                    }
                    if (annotation.getModifyType() == RecoverManager.MODIFY_AFTER) {
                        List<OneStroke> strokes = annotation.getAfterPaths();
                        if (strokes != null) {
                            strokes.remove(stroke);
                            if (strokes.size() == 0) {
                                removes.add(operation);
                                break;
                            }
                        }
                    } else if (annotation.getModifyType() == RecoverManager.MODIFY_PRE) {
                        List<OneStroke> strokes = annotation.getPrePaths();
                        if (strokes != null) {
                            strokes.remove(stroke);
                            if (strokes.size() == 0) {
                                removes.add(operation);
                                break;
                            }
                        }
                    }
                }
            } else {

                // A single pen stroke operation is dropped once removing the stroke leaves its
                // list empty. Other types and BOTH entries are left alone.
                if (operation.getAnnotType() == TYPE_PEN_STROKE) {
                    if (operation.getModifyType() == RecoverManager.MODIFY_AFTER) {
                        List<OneStroke> strokes = operation.getAfterPaths();
                        if (strokes != null) {
                            strokes.remove(stroke);
                            if (strokes.size() == 0) {
                                removes.add(operation);
                            }
                        }
                    } else if (operation.getModifyType() == RecoverManager.MODIFY_PRE) {
                        List<OneStroke> strokes = operation.getPrePaths();
                        if (strokes != null) {
                            strokes.remove(stroke);
                            if (strokes.size() == 0) {
                                removes.add(operation);
                            }
                        }
                    }
                }
            }
        }
        operations.removeAll(removes);
    }

    /**
     * 判断ofd批注操作是否包含annotId
     */
    private boolean containsAnnotationId(OperationAnnotation operation, long annotId) {
        // Searches the after list and then the pre list, skipping null entries; model lists are
        // not checked.
        List<OFDAnnotation> afters = operation.getAfterOfdAnnotation();
        if (afters != null) {
            for (int i = 0; i < afters.size(); i++) {
                OFDAnnotation annotation = afters.get(i);
                if (annotation == null) {
                    continue;
                }
                if (annotation.getId() == annotId) {
                    return true;
                }
            }
        }
        List<OFDAnnotation> pres = operation.getPreOfdAnnotation();
        if (pres != null) {
            for (int i = 0; i < pres.size(); i++) {
                OFDAnnotation annotation = pres.get(i);
                if (annotation == null) {
                    continue;
                }
                if (annotation.getId() == annotId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 撤销操作
     *
     * @param refresh 是否刷新界面
     * @return 撤销操作所在的页码
     */
    private synchronized int undoOperation(OperationAnnotation operation, boolean refresh) {
        // The page stays -1 for pen and Eben strokes and on every early exit; only the OFD and
        // model branches set it.
        int page = -1;
        if (operation.getAnnotType() == TYPE_OFD_ANNOTATION) {
            List<OFDAnnotation> afterOfdAnnotations = operation.getAfterOfdAnnotation();
            List<OFDAnnotation> preOfdAnnotations = operation.getPreOfdAnnotation();
            // Undoing an add deletes the main annotation. When the list holds exactly two entries,
            // the popup at index 1 is deleted as well, but only if the first deletion succeeded.
            if (operation.getModifyType() == MODIFY_AFTER) {
                if (afterOfdAnnotations == null || afterOfdAnnotations.size() == 0) {
                    return -1;
                }
                OFDAnnotation annotation = afterOfdAnnotations.get(0);
                if (annotation == null) {
                    return -1;
                }
                boolean isDel = ofdView.deleteAnnotationSimple(annotation.getPage(), annotation.getId());
                if (isDel) {
                    if (afterOfdAnnotations.size() == 2) {
                        OFDAnnotation annotationPopup = afterOfdAnnotations.get(1);
                        if (annotationPopup != null) {
                            isDel = ofdView.deleteAnnotationSimple(annotationPopup.getPage(), annotationPopup.getId());
                            if (isDel && refresh) {
                                // The popup's page is redrawn on its own only when it differs from
                                // the main annotation's page, which is redrawn just below.
                                if (annotationPopup.getPage() != annotation.getPage()) {
                                    ofdView.drawRect(annotationPopup.getBoundary(), annotationPopup.getPage(),
                                            true, null);
                                }
                            }
                        }
                    }
                    if (refresh) {
                        ofdView.drawRect(annotation.getBoundary(), annotation.getPage(), true, null);
                    }
                }
                // The page is returned even when the deletion failed.
                page = annotation.getPage();
            } else if (operation.getModifyType() == MODIFY_PRE) {
                if (preOfdAnnotations == null || preOfdAnnotations.size() == 0) {
                    return -1;
                }
                OFDAnnotation annotation = preOfdAnnotations.get(0);
                if (annotation == null) {
                    return -1;
                }
                // The removed annotation is added back with its old id passed in. addAnnotation
                // returns the id it now has, and a result of 0 skips the popup and the redraw.
                long pre = annotation.getId();

                long newId = ofdView.addAnnotation(annotation.getPage(), pre, annotation);
                long prePopup = 0;
                long newIdPopup = 0;
                if (newId != 0) {
                    if (preOfdAnnotations.size() == 2) {
                        OFDAnnotation annotationPopup = preOfdAnnotations.get(1);
                        if (annotationPopup != null) {
                            // Order matters for a sticky note pair. The popup gets the parent's
                            // new id as PopupID before it is added. Only once the popup's own new
                            // id is known can the parent get ParentID and be saved again silently.
                            if (OfdUtils.isInternalStickyNote(annotationPopup.getType(), annotationPopup.getSubtype(), annotationPopup.getParameters())) {
                                annotationPopup.addParameter("PopupID", "" + newId);
                            }
                            prePopup = annotationPopup.getId();
                            newIdPopup = ofdView.addAnnotation(annotationPopup.getPage(), prePopup, annotationPopup);

                            if (newIdPopup != 0) {
                                if (OfdUtils.isInternalStickyNote(annotationPopup.getType(), annotationPopup.getSubtype(), annotationPopup.getParameters())) {
                                    annotation.addParameter("ParentID", "" + newIdPopup);
                                    ofdView.modifyAnnotationSilently(annotation.getPage(), annotation);
                                }
                                if (refresh) {
                                    if (annotationPopup.getPage() != annotation.getPage()) {
                                        ofdView.drawRect(annotationPopup.getBoundary(), annotationPopup.getPage(),
                                                true, null);
                                    }
                                }
                            }
                        }
                    }
                    if (refresh) {
                        ofdView.drawRect(annotation.getBoundary(), annotation.getPage(), false, null);
                    }
                }

                // Both stacks are rewritten so that later undo and redo steps refer to the
                // re-added ids. With no popup, both popup ids stay 0, so the second call maps 0 to
                // 0 and changes nothing.
                replaceAnnotationId(pre, newId);
                replaceAnnotationId(prePopup, newIdPopup);
                page = annotation.getPage();
            } else if (operation.getModifyType() == MODIFY_BOTH) {
                if (afterOfdAnnotations == null || afterOfdAnnotations.size() == 0) {
                    return -1;
                }
                if (preOfdAnnotations == null || preOfdAnnotations.size() == 0) {
                    return -1;
                }
                OFDAnnotation preAnnotation = preOfdAnnotations.get(0);
                OFDAnnotation afterAnnotation = afterOfdAnnotations.get(0);
                if (afterAnnotation == null && preAnnotation == null) {
                    return -1;
                }
                boolean isUpdate = ofdView.modifyAnnotationSilently(preAnnotation.getPage(), preAnnotation);
                if (isUpdate) {
                    if (preOfdAnnotations.size() == 2) {
                        OFDAnnotation annotationPopup = preOfdAnnotations.get(1);
                        isUpdate = ofdView.modifyAnnotationSilently(annotationPopup.getPage(), annotationPopup);
                        if (isUpdate && refresh) {
                            if (annotationPopup.getPage() != preAnnotation.getPage()) {
                                ofdView.drawRect(annotationPopup.getBoundary(), annotationPopup.getPage(),
                                        false, null);
                            }
                        }
                    }
                    // One rectangle built from the after and pre boundaries is redrawn, so both
                    // the area the annotation leaves and the area it returns to are repainted.
                    OFDRectF ofdRectF = new OFDRectF(afterAnnotation.getBoundary());
                    OFDRectF ofdPre = new OFDRectF(preAnnotation.getBoundary());
                    ofdRectF.union(ofdPre);
                    if (refresh) {
                        ofdView.drawRect(ofdRectF, preAnnotation.getPage(), false, null);
                    }
                }
                page = preAnnotation.getPage();
            }
        } else if (operation.getAnnotType() == TYPE_PEN_STROKE) {
            // Distinct pages of the strokes, in first-seen order. Example: strokes on pages 3, 3,
            // 5 give [3, 5], which clearPages receives when refresh is set.
            List<Integer> pages = new ArrayList<>();
            if (operation.getModifyType() == MODIFY_AFTER) {
                //该提前要删除该笔画
                List<OneStroke> strokes = operation.getAfterPaths();
                if (strokes == null) {
                    return -1;
                }
                for (int i = 0; i < strokes.size(); i++) {
                    if (!pages.contains(strokes.get(i).getPage())) {
                        pages.add(strokes.get(i).getPage());
                    }
                }
                // Undoing drawn strokes removes them from the view.
                ofdView.removePenStrokes(strokes);
            } else if (operation.getModifyType() == MODIFY_PRE) {
                //该滞后要增加笔迹
                List<OneStroke> strokes = operation.getPrePaths();
                if (strokes == null) {
                    return -1;
                }
                for (int i = 0; i < strokes.size(); i++) {
                    if (!pages.contains(strokes.get(i).getPage())) {
                        pages.add(strokes.get(i).getPage());
                    }
                }
                // Undoing erased strokes draws them again.
                ofdView.drawStrokes(strokes);
            }
            if (refresh) {
                ofdView.clearPages(pages);
            }
        } else if (operation.getAnnotType() == TYPE_EBEN_STROKE) {
            // Without an EbenWriteView the method returns -1 and the view is not changed.
            PenViewApi penViewApi = ofdView.getPenWriteView();
            if (penViewApi == null || !(penViewApi instanceof EbenWriteView)) {
                return -1;
            }
            if (operation.getModifyType() == MODIFY_AFTER) {
                List<EbenStroke> strokes = operation.getAfterEbenStroke();
                if (strokes == null) {
                    return -1;
                }
                ((EbenWriteView) penViewApi).eraseStrokes(strokes);
            } else if (operation.getModifyType() == MODIFY_PRE) {
                List<EbenStroke> strokes = operation.getPreEbenStroke();
                if (strokes == null) {
                    return -1;
                }
                ((EbenWriteView) penViewApi).addStrokes(strokes);
            }
        } else if (operation.getAnnotType() == TYPE_ANNOTATION_MODEL) {
            // Only AFTER model entries are undone; other modify types fall through and return -1.
            if (operation.getModifyType() == MODIFY_AFTER) {
                List<AnnotationModel> annotationModels = operation.getAfterAnnots();
                if (annotationModels == null) {
                    return -1;
                }
                page = operation.getPage();
                // Drops the page's pending-removal record and the page's whole list in the pen
                // annotation map, not only the recorded models. The page comes from the operation,
                // not from the models.
                ofdView.removePendingRemoval(page);
                ofdView.getMapPenAnnots().remove(page);
                if (refresh) {
                    ofdView.refreshPages(Arrays.asList(page));
                }
            }
        }
        return page;
    }

    /**
     * 记录自制批注操作
     */
    public synchronized void recordAnnotationModels(List<AnnotationModel> annotationModels, int modifyType) {
        // The caller's list is copied into a new ArrayList, while the models themselves are
        // shared. Only AFTER attaches the copy, so any other modify type records an entry with no
        // model list.
        OperationAnnotation operationAnnotation = new OperationAnnotation(modifyType, TYPE_ANNOTATION_MODEL);
        List<AnnotationModel> models = new ArrayList<>();
        models.addAll(annotationModels);
        if (modifyType == RecoverManager.MODIFY_AFTER) {
            operationAnnotation.setAfterAnnots(models);
        }
        // While the newest undo entry is an open group, the new operation joins it and becomes
        // part of that one undo step; otherwise it is pushed as its own entry.
        if (!isLastOperationEnded()) {
            undoStack.get(undoStack.size() - 1).addOperationAnnotation(operationAnnotation);
        } else {
            //如果最后状态完成了，新增个操作
            undoStack.add(operationAnnotation);
        }
        //重做清空
        redoStack.clear();

        // Ends with onDismiss on the view's recovery-change listener, when one is set.
        if (ofdView.getOnRecoveryChangeListener() != null) {
            ofdView.getOnRecoveryChangeListener().onDismiss();
        }
    }

    /**
     * 记录操作
     */
    public synchronized void recordOfdAnnotations(List<OFDAnnotation> preAnnotations, List<OFDAnnotation> afterAnnotations, int modifyType) {
        // Both lists are attached whatever the modify type. Replay reads the main annotation at
        // index 0, and a popup at index 1 only when a list has exactly two entries.
        OperationAnnotation operationAnnotation = new OperationAnnotation(modifyType, TYPE_OFD_ANNOTATION);
        operationAnnotation.setPreOfdAnnotation(preAnnotations);
        operationAnnotation.setAfterOfdAnnotation(afterAnnotations);
        if (!isLastOperationEnded()) {
            undoStack.get(undoStack.size() - 1).addOperationAnnotation(operationAnnotation);
        } else {
            //如果最后状态完成了，新增个操作
            undoStack.add(operationAnnotation);
        }
        //重做清空
        redoStack.clear();

        if (ofdView.getOnRecoveryChangeListener() != null) {
            ofdView.getOnRecoveryChangeListener().onDismiss();
        }
    }

    /**
     * Fires the listener without changing either stack.
     */
    public synchronized void notifyRecoveryChanged() {
        if (ofdView.getOnRecoveryChangeListener() != null) {
            ofdView.getOnRecoveryChangeListener().onDismiss();
        }
    }

    /**
     * 记录笔迹操作
     */
    public synchronized void recordStroke(OneStroke stroke, int modifyType) {
        // The single stroke is wrapped in a one-element list, set as after paths for AFTER or as
        // pre paths for PRE. For BOTH no paths are set.
        OperationAnnotation operationAnnotation = new OperationAnnotation(modifyType, TYPE_PEN_STROKE);
        List<OneStroke> strokes = new ArrayList<>();
        strokes.add(stroke);
        if (modifyType == RecoverManager.MODIFY_AFTER) {
            operationAnnotation.setAfterPaths(strokes);
        } else if (modifyType == RecoverManager.MODIFY_PRE) {
            operationAnnotation.setPrePaths(strokes);
        }
        if (!isLastOperationEnded()) {
            undoStack.get(undoStack.size() - 1).addOperationAnnotation(operationAnnotation);
        } else {
            //如果最后状态完成了，新增个操作
            undoStack.add(operationAnnotation);
        }
        //重做清空
        redoStack.clear();

        if (ofdView.getOnRecoveryChangeListener() != null) {
            ofdView.getOnRecoveryChangeListener().onDismiss();
        }
    }

    /**
     * 记录Eben笔迹操作
     */
    public synchronized void recordEbenStrokes(List<EbenStroke> strokes, int modifyType) {
        // Unlike recordStroke, the Eben stroke list is passed on as given instead of being wrapped
        // in a new list.
        OperationAnnotation operationAnnotation = new OperationAnnotation(modifyType, TYPE_EBEN_STROKE);
        if (modifyType == RecoverManager.MODIFY_AFTER) {
            operationAnnotation.setAfterEbenStroke(strokes);
        } else if (modifyType == RecoverManager.MODIFY_PRE) {
            operationAnnotation.setPreEbenStroke(strokes);
        }
        if (!isLastOperationEnded()) {
            undoStack.get(undoStack.size() - 1).addOperationAnnotation(operationAnnotation);
        } else {
            //如果最后状态完成了，新增个操作
            undoStack.add(operationAnnotation);
        }
        //重做清空
        redoStack.clear();

        if (ofdView.getOnRecoveryChangeListener() != null) {
            ofdView.getOnRecoveryChangeListener().onDismiss();
        }
    }

    /**
     * 清掉所有笔迹相关操作
     */
    public synchronized void clearPenOperations() {

        // Drops pen entries from both stacks: single pen or Eben stroke entries, and groups whose
        // first sub-operation is a pen stroke. Removal goes through the Iterator so the Vector can
        // be changed during the walk.
        Iterator<OperationAnnotation> it = undoStack.iterator();
        while (it.hasNext()) {
            OperationAnnotation operationAnnotation = it.next();
            if (operationAnnotation.isMulty()) {
                List<OperationAnnotation> operationAnnotations = operationAnnotation.getOperationAnnotations();
                if (operationAnnotations != null && operationAnnotations.size() > 0
                        && operationAnnotations.get(0).getAnnotType() == RecoverManager.TYPE_PEN_STROKE) {
                    it.remove();
                }
            } else {
                if (operationAnnotation.getAnnotType() == RecoverManager.TYPE_PEN_STROKE) {
                    it.remove();
                } else if (operationAnnotation.getAnnotType() == RecoverManager.TYPE_EBEN_STROKE) {
                    it.remove();
                }
            }
        }

        Iterator<OperationAnnotation> itRedo = redoStack.iterator();
        while (itRedo.hasNext()) {
            OperationAnnotation operationAnnotation = itRedo.next();
            if (operationAnnotation.isMulty()) {
                List<OperationAnnotation> operationAnnotations = operationAnnotation.getOperationAnnotations();
                if (operationAnnotations != null && operationAnnotations.size() > 0
                        && operationAnnotations.get(0).getAnnotType() == RecoverManager.TYPE_PEN_STROKE) {
                    itRedo.remove();
                }
            } else {
                if (operationAnnotation.getAnnotType() == RecoverManager.TYPE_PEN_STROKE) {
                    itRedo.remove();
                } else if (operationAnnotation.getAnnotType() == RecoverManager.TYPE_EBEN_STROKE) {
                    itRedo.remove();
                }
            }
        }

        if (ofdView.getOnRecoveryChangeListener() != null) {
            ofdView.getOnRecoveryChangeListener().onDismiss();
        }
    }

    /**
     * 清掉所有相关操作
     */
    public synchronized void clearAll() {
        // Empties both stacks, so nothing can be undone or redone afterwards.
        undoStack.clear();
        redoStack.clear();

        if (ofdView.getOnRecoveryChangeListener() != null) {
            ofdView.getOnRecoveryChangeListener().onDismiss();
        }
    }

    /**
     * 有一些可以被清除掉
     */
    public synchronized void eraseStroke(OneStroke stroke) {
        // Strips the stroke from both stacks; entries left with an empty stroke list are dropped.
        removeStrokeFromOperations(undoStack, stroke);
        removeStrokeFromOperations(redoStack, stroke);

        if (ofdView.getOnRecoveryChangeListener() != null) {
            ofdView.getOnRecoveryChangeListener().onDismiss();
        }
    }

    /**
     * Drops the redo history only; the undo stack is kept.
     */
    public synchronized void clearRedo() {
        redoStack.clear();

        if (ofdView.getOnRecoveryChangeListener() != null) {
            ofdView.getOnRecoveryChangeListener().onDismiss();
        }
    }

    /**
     * Closes the newest group so the next record call starts a new undo entry. Single entries and
     * already closed groups are left as they are, and the listener is not called.
     */
    public synchronized void finishLastOperation() {
        if (undoStack.size() > 0) {
            OperationAnnotation operationLast = undoStack.get(undoStack.size() - 1);
            if (operationLast.isMulty() && !operationLast.isEnd()) {
                operationLast.setEnd(true);
            }
        }
    }

    /**
     * Returns a new list in stack order, oldest first; the entries in it are the same objects that
     * stay on the stack.
     */
    public synchronized List<OperationAnnotation> getUndoOperations() {
        List<OperationAnnotation> items = new ArrayList<>();
        for (int i = 0; i < undoStack.size(); i++) {
            items.add(undoStack.get(i));
        }
        return items;
    }

    /**
     * False only when the newest entry is a group not yet ended. The record methods use this to
     * choose between joining that group and pushing a new entry.
     */
    public synchronized boolean isLastOperationEnded() {
        if (undoStack.size() > 0) {
            OperationAnnotation operationLast = undoStack.get(undoStack.size() - 1);
            if (operationLast.isMulty() && !operationLast.isEnd()) {
                return false;
            }
        }
        return true;
    }

    public synchronized boolean isRedoEmpty() {
        return redoStack.size() == 0;
    }

    /**
     * 重做操作中有无未保存的笔迹
     */
    public synchronized boolean isRedoWithoutPenStrokes() {
        // True for an empty stack, and otherwise only when no entry, and no sub-operation of a
        // group, is a pen or Eben stroke.
        if (redoStack.size() == 0) {
            return true;
        }

        for (int i = 0; i < redoStack.size(); i++) {
            OperationAnnotation operationAnnotation = redoStack.get(i);
            if (operationAnnotation.isMulty()) {
                List<OperationAnnotation> operationAnnotations = operationAnnotation.getOperationAnnotations();
                for (OperationAnnotation item : operationAnnotations) {
                    if (item.getAnnotType() == RecoverManager.TYPE_PEN_STROKE) {
                        return false;
                    } else if (item.getAnnotType() == RecoverManager.TYPE_EBEN_STROKE) {
                        return false;
                    }
                }
            } else {
                if (operationAnnotation.getAnnotType() == RecoverManager.TYPE_PEN_STROKE) {
                    return false;
                } else if (operationAnnotation.getAnnotType() == RecoverManager.TYPE_EBEN_STROKE) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 撤销操作是否需要保存
     */
    public synchronized boolean isNothingToSave() {
        // An open annotation model marked no-save counts as something to save. Otherwise there is
        // something to save exactly when the undo stack is not empty.
        AnnotationModel annotationModel = ofdView.getAnnotationModel();
        if (annotationModel != null && annotationModel.isNoSave()) {
            return false;
        }
        if (undoStack.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 撤销操作中有无未保存的笔迹
     */
    public synchronized boolean isUndoWithoutPenStrokes() {
        if (undoStack.size() == 0) {
            return true;
        }

        for (int i = 0; i < undoStack.size(); i++) {
            OperationAnnotation operationAnnotation = undoStack.get(i);
            if (operationAnnotation.isMulty()) {
                List<OperationAnnotation> operationAnnotations = operationAnnotation.getOperationAnnotations();
                for (OperationAnnotation item : operationAnnotations) {
                    if (item.getAnnotType() == RecoverManager.TYPE_PEN_STROKE) {
                        return false;
                    } else if (item.getAnnotType() == RecoverManager.TYPE_EBEN_STROKE) {
                        return false;
                    }
                }
            } else {
                if (operationAnnotation.getAnnotType() == RecoverManager.TYPE_PEN_STROKE) {
                    return false;
                } else if (operationAnnotation.getAnnotType() == RecoverManager.TYPE_EBEN_STROKE) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 重做
     *
     * @return 操作所在页码
     */
    public synchronized int redo() {
        int page = -1;
        //判断当前是否有在编辑文字操作
        AnnotationModel annotationModel = ofdView.getAnnotationModel();
        // While a model annotation is being edited, the call only commits its text and closes it.
        // It then returns -1 and leaves both stacks unchanged.
        if (annotationModel != null) {
            ofdView.commitEditText();
            ofdView.closeAnnotationModel();
        } else if (redoStack.size() > 0) {
            OperationAnnotation operationAnnotation = redoStack.get(redoStack.size() - 1);
            if (operationAnnotation != null) {
                page = operationAnnotation.getPage();
                // The group is marked ended, so nothing joins it once it is back on the undo
                // stack. Its sub-operations are replayed oldest first without per-step refresh,
                // then the group's page is refreshed once, calling updatePage first for eraser
                // groups.
                if (operationAnnotation.isMulty()) {
                    operationAnnotation.setEnd(true);
                    List<OperationAnnotation> operationAnnotations = operationAnnotation.getOperationAnnotations();
                    if (operationAnnotations != null) {
                        for (OperationAnnotation item : operationAnnotations) {
                            redoOperation(item, false);
                        }
                    }
                    if (operationAnnotation.isEraser()) {
                        ofdView.updatePage(page);
                    }
                    ofdView.refreshPages(Arrays.asList(page));
                } else {
                    redoOperation(operationAnnotation, true);
                }
            }
            // The entry leaves the redo stack and becomes the newest undo entry, so the next undo
            // reverses it again.
            redoStack.remove(operationAnnotation);
            undoStack.add(operationAnnotation);
        }

        if (ofdView.getOnRecoveryChangeListener() != null) {
            ofdView.getOnRecoveryChangeListener().onDismiss();
        }
        return page;
    }

    /**
     * Mirror of undoOperation for one operation: AFTER items are put back, PRE items are removed,
     * and BOTH entries write the after form. When refresh is false, nothing is redrawn here.
     */
    public synchronized void redoOperation(OperationAnnotation operationAnnotation, boolean refresh) {
        if (operationAnnotation.getAnnotType() == TYPE_OFD_ANNOTATION) {
            List<OFDAnnotation> afterOfdAnnotations = operationAnnotation.getAfterOfdAnnotation();
            List<OFDAnnotation> preOfdAnnotations = operationAnnotation.getPreOfdAnnotation();
            // Redoing an add re-adds the annotation under a new id, with the same popup linking
            // and id rewriting as undoing a removal.
            if (operationAnnotation.getModifyType() == MODIFY_AFTER) {
                if (afterOfdAnnotations == null || afterOfdAnnotations.size() == 0) {
                    return;
                }
                OFDAnnotation annotation = afterOfdAnnotations.get(0);
                if (annotation == null) {
                    return;
                }

                long pre = annotation.getId();
                long after = ofdView.addAnnotation(annotation.getPage(), pre, annotation);

                long preRelate = 0;
                long afterRelate = 0;
                if (after != 0) {
                    if (afterOfdAnnotations.size() == 2) {
                        OFDAnnotation annotationPopup = afterOfdAnnotations.get(1);
                        if (annotationPopup != null) {
                            // The popup is given the parent's new id before it is added. The
                            // parent gets ParentID only after the popup's new id is returned, and
                            // is then saved again silently.
                            if (OfdUtils.isInternalStickyNote(annotationPopup.getType(), annotationPopup.getSubtype(), annotationPopup.getParameters())) {
                                annotationPopup.addParameter("PopupID", "" + after);
                            }
                            preRelate = annotationPopup.getId();
                            afterRelate = ofdView.addAnnotation(annotationPopup.getPage(), preRelate, annotationPopup);

                            if (afterRelate != 0) {
                                if (OfdUtils.isInternalStickyNote(annotationPopup.getType(), annotationPopup.getSubtype(), annotationPopup.getParameters())) {
                                    annotation.addParameter("ParentID", "" + afterRelate);
                                    ofdView.modifyAnnotationSilently(annotation.getPage(), annotation);
                                }
                                if (refresh) {
                                    if (annotationPopup.getPage() != annotation.getPage()) {
                                        ofdView.drawRect(annotationPopup.getBoundary(), annotationPopup.getPage(),
                                                true, null);
                                    }
                                }
                            }
                        }
                    }
                    if (refresh) {
                        ofdView.drawRect(annotation.getBoundary(), annotation.getPage(), true, null);
                    }
                }

                // Rewrites the old ids in both stacks to the ones returned by addAnnotation.
                // Without a popup, the second call maps 0 to 0 and changes nothing.
                replaceAnnotationId(pre, after);
                replaceAnnotationId(preRelate, afterRelate);
            } else if (operationAnnotation.getModifyType() == MODIFY_PRE) {
                if (preOfdAnnotations == null || preOfdAnnotations.size() == 0) {
                    return;
                }
                OFDAnnotation annotation = preOfdAnnotations.get(0);
                if (annotation == null) {
                    return;
                }
                // Redoing a removal deletes the main annotation. When that succeeds and the list
                // holds two entries, the popup at index 1 is deleted too.
                boolean isDel = ofdView.deleteAnnotationSimple(annotation.getPage(), annotation.getId());
                if (isDel) {
                    if (preOfdAnnotations.size() == 2) {
                        OFDAnnotation annotationPopup = preOfdAnnotations.get(1);
                        if (annotationPopup != null) {
                            isDel = ofdView.deleteAnnotationSimple(annotationPopup.getPage(), annotationPopup.getId());
                            if (isDel && refresh) {
                                if (annotationPopup.getPage() != annotation.getPage()) {
                                    ofdView.drawRect(annotationPopup.getBoundary(), annotationPopup.getPage(),
                                            false, null);
                                }
                            }
                        }
                    }
                    if (refresh) {
                        ofdView.drawRect(annotation.getBoundary(), annotation.getPage(), false, null);
                    }
                }
            } else if (operationAnnotation.getModifyType() == MODIFY_BOTH) {
                if (afterOfdAnnotations == null || afterOfdAnnotations.size() == 0) {
                    return;
                }
                if (preOfdAnnotations == null || preOfdAnnotations.size() == 0) {
                    return;
                }
                OFDAnnotation preAnnotation = preOfdAnnotations.get(0);
                OFDAnnotation afterAnnotation = afterOfdAnnotations.get(0);
                if (afterAnnotation == null) {
                    return;
                }
                if (preAnnotation == null) {
                    return;
                }
                // Redoing a modification writes the after form. When that succeeds and the after
                // list has two entries, the popup at index 1 is written as well.
                boolean isUpdate = ofdView.modifyAnnotationSilently(afterAnnotation.getPage(), afterAnnotation);
                if (isUpdate) {
                    if (afterOfdAnnotations.size() == 2) {
                        OFDAnnotation annotationPopup = afterOfdAnnotations.get(1);
                        isUpdate = ofdView.modifyAnnotationSilently(annotationPopup.getPage(), annotationPopup);
                        if (refresh) {
                            if (isUpdate && annotationPopup.getPage() != afterAnnotation.getPage()) {
                                ofdView.drawRect(annotationPopup.getBoundary(), annotationPopup.getPage(), false, null);
                            }
                        }
                    }

                    // Repaints one rectangle built from both boundaries on the after annotation's
                    // page, so the old and new areas are refreshed together.
                    if (refresh) {
                        OFDRectF ofdRectF = new OFDRectF(afterAnnotation.getBoundary());
                        OFDRectF ofdPre = new OFDRectF(preAnnotation.getBoundary());
                        ofdRectF.union(ofdPre);
                        ofdView.drawRect(ofdRectF, afterAnnotation.getPage(), false, null);
                    }
                }
            }
        } else if (operationAnnotation.getAnnotType() == TYPE_PEN_STROKE) {
            List<Integer> pages = new ArrayList<>();
            if (operationAnnotation.getModifyType() == MODIFY_AFTER) {
                List<OneStroke> strokes = operationAnnotation.getAfterPaths();
                if (strokes == null) {
                    return;
                }
                // Collects distinct stroke pages for the refresh below; re-drawing AFTER strokes
                // redoes a pen stroke.
                for (int i = 0; i < strokes.size(); i++) {
                    if (!pages.contains(strokes.get(i).getPage())) {
                        pages.add(strokes.get(i).getPage());
                    }
                }
                ofdView.drawStrokes(strokes);
            } else if (operationAnnotation.getModifyType() == MODIFY_PRE) {
                List<OneStroke> strokes = operationAnnotation.getPrePaths();
                if (strokes == null) {
                    return;
                }
                for (int i = 0; i < strokes.size(); i++) {
                    if (!pages.contains(strokes.get(i).getPage())) {
                        pages.add(strokes.get(i).getPage());
                    }
                }
                // Redoing an erase removes the strokes again.
                ofdView.removePenStrokes(strokes);
            }
            if (refresh) {
                ofdView.clearPages(pages);
            }
        } else if (operationAnnotation.getAnnotType() == TYPE_EBEN_STROKE) {
            PenViewApi penViewApi = ofdView.getPenWriteView();
            // Without an EbenWriteView, the method returns and nothing is replayed.
            if (penViewApi == null || !(penViewApi instanceof EbenWriteView)) {
                return;
            }
            if (operationAnnotation.getModifyType() == MODIFY_AFTER) {
                List<EbenStroke> strokes = operationAnnotation.getAfterEbenStroke();
                if (strokes == null) {
                    return;
                }
                ((EbenWriteView) penViewApi).addStrokes(strokes);
            } else if (operationAnnotation.getModifyType() == MODIFY_PRE) {
                List<EbenStroke> strokes = operationAnnotation.getPreEbenStroke();
                if (strokes == null) {
                    return;
                }
                ((EbenWriteView) penViewApi).eraseStrokes(strokes);
            }
        } else if (operationAnnotation.getAnnotType() == TYPE_ANNOTATION_MODEL) {
            if (operationAnnotation.getModifyType() == MODIFY_AFTER) {
                List<AnnotationModel> annotationModels = operationAnnotation.getAfterAnnots();
                if (annotationModels == null) {
                    return;
                }
                // Each model id is passed to addPendingRemove for the operation's page. The models
                // are then appended to that page's list in the pen annotation map, and a list is
                // created when the page has none.
                int page = operationAnnotation.getPage();
                for (AnnotationModel annotationModel : annotationModels) {
                    ofdView.addPendingRemove(page, annotationModel.getId(), false);
                }
                List<AnnotationModel> curPageAnnotationModels = ofdView.getMapPenAnnots().get(page);
                if (curPageAnnotationModels == null) {
                    curPageAnnotationModels = new ArrayList<>();
                    ofdView.getMapPenAnnots().put(page, curPageAnnotationModels);
                }
                curPageAnnotationModels.addAll(annotationModels);
                if (refresh) {
                    ofdView.updatePage(page);
                    ofdView.refreshPages(Arrays.asList(page));
                }
            }
        }
    }

    /**
     * 如果批注被修改了id,则也修改undo,redo中的对应的id
     */
    public synchronized void replaceAnnotationId(long pre, long after) {
        // Walks every entry and every sub-operation of both stacks, rewriting ids only in OFD and
        // model operations; pen and Eben entries carry no ids. The listener is not called here.
        for (int i = 0; i < undoStack.size(); i++) {
            OperationAnnotation operationAnnotation = undoStack.get(i);
            if (operationAnnotation.isMulty()) {
                List<OperationAnnotation> operationAnnotations = operationAnnotation.getOperationAnnotations();
                if (operationAnnotations != null) {
                    for (OperationAnnotation item : operationAnnotations) {
                        if (item.getAnnotType() == TYPE_OFD_ANNOTATION) {
                            remapOperationIds(item, pre, after);
                        } else if (item.getAnnotType() == TYPE_ANNOTATION_MODEL) {
                            remapOperationIds(item, pre, after);
                        }
                    }
                }
            } else {
                if (operationAnnotation.getAnnotType() == TYPE_OFD_ANNOTATION) {
                    remapOperationIds(operationAnnotation, pre, after);
                } else if (operationAnnotation.getAnnotType() == TYPE_ANNOTATION_MODEL) {
                    remapOperationIds(operationAnnotation, pre, after);
                }
            }

        }
        for (int i = 0; i < redoStack.size(); i++) {
            OperationAnnotation operationAnnotation = redoStack.get(i);
            if (operationAnnotation.isMulty()) {
                List<OperationAnnotation> operationAnnotations = operationAnnotation.getOperationAnnotations();
                if (operationAnnotations != null) {
                    for (OperationAnnotation item : operationAnnotations) {
                        if (item.getAnnotType() == TYPE_OFD_ANNOTATION) {
                            remapOperationIds(item, pre, after);
                        } else if (item.getAnnotType() == TYPE_ANNOTATION_MODEL) {
                            remapOperationIds(item, pre, after);
                        }
                    }
                }
            } else {
                if (operationAnnotation.getAnnotType() == TYPE_OFD_ANNOTATION) {
                    remapOperationIds(operationAnnotation, pre, after);
                } else if (operationAnnotation.getAnnotType() == TYPE_ANNOTATION_MODEL) {
                    remapOperationIds(operationAnnotation, pre, after);
                }
            }

        }
    }

    //从撤销和重做栈中删除包含该ID批注的操作
    public synchronized void removeAnnotationById(long annotId) {
        // An entry is dropped from either stack when it, or for a group any OFD sub-operation in
        // it, holds annotId in its pre or after OFD list. A matching group goes as a whole, and
        // the break stops scanning it after its removal.
        Iterator<OperationAnnotation> it = undoStack.iterator();
        while (it.hasNext()) {
            OperationAnnotation operationAnnotation = it.next();
            if (operationAnnotation.isMulty()) {
                List<OperationAnnotation> operationAnnotations = operationAnnotation.getOperationAnnotations();
                if (operationAnnotations != null) {
                    for (OperationAnnotation item : operationAnnotations) {
                        if (item.getAnnotType() == TYPE_OFD_ANNOTATION && containsAnnotationId(item, annotId)) {
                            it.remove();
                            break;
                        }
                    }
                }
            } else {
                if (operationAnnotation.getAnnotType() == TYPE_OFD_ANNOTATION && containsAnnotationId(operationAnnotation, annotId)) {
                    it.remove();
                }
            }
        }

        Iterator<OperationAnnotation> itRedo = redoStack.iterator();
        while (itRedo.hasNext()) {
            OperationAnnotation operationAnnotation = itRedo.next();
            if (operationAnnotation.isMulty()) {
                List<OperationAnnotation> operationAnnotations = operationAnnotation.getOperationAnnotations();
                if (operationAnnotations != null) {
                    for (OperationAnnotation item : operationAnnotations) {
                        if (item.getAnnotType() == TYPE_OFD_ANNOTATION && containsAnnotationId(item, annotId)) {
                            itRedo.remove();
                            break;
                        }
                    }
                }
            } else {
                if (operationAnnotation.getAnnotType() == TYPE_OFD_ANNOTATION && containsAnnotationId(operationAnnotation, annotId)) {
                    itRedo.remove();
                }
            }
        }

        if (ofdView.getOnRecoveryChangeListener() != null) {
            ofdView.getOnRecoveryChangeListener().onDismiss();
        }
    }

    /**
     * 记录单笔记录
     */
    public synchronized void recordSingleStroke(OneStroke stroke, int modifyType) {
        // Always pushes a new group holding just this stroke, even when the newest entry is an
        // open group. The stroke is set as after paths for AFTER or as pre paths for PRE.
        OperationAnnotation operationAnnotation = new OperationAnnotation(modifyType, TYPE_PEN_STROKE);
        List<OneStroke> strokes = new ArrayList<>();
        strokes.add(stroke);
        if (modifyType == RecoverManager.MODIFY_AFTER) {
            operationAnnotation.setAfterPaths(strokes);
        } else if (modifyType == RecoverManager.MODIFY_PRE) {
            operationAnnotation.setPrePaths(strokes);
        }
        OperationAnnotation operation = new OperationAnnotation(Arrays.asList(operationAnnotation));
        undoStack.add(operation);
        //重做清空
        redoStack.clear();

        if (ofdView.getOnRecoveryChangeListener() != null) {
            ofdView.getOnRecoveryChangeListener().onDismiss();
        }
    }

    /**
     * Returns the undone entry's page, or -1 when an edit in progress was committed instead or the
     * stack was empty. The refresh flag decides whether the view is redrawn for this step.
     */
    public synchronized int undoLastOperation(boolean refresh) {
        //判断当前是否有在编辑文字操作
        int page = -1;
        AnnotationModel annotationModel = ofdView.getAnnotationModel();
        if (annotationModel != null) {
            ofdView.commitEditText();
            ofdView.closeAnnotationModel();
        } else if (undoStack.size() > 0) {
            OperationAnnotation operationAnnotation = undoStack.get(undoStack.size() - 1);
            if (operationAnnotation != null) {
                page = operationAnnotation.getPage();
                // A group is marked ended and undone newest sub-operation first, the reverse of
                // recording order. Example: sub-operations [A, B, C] are undone as C, B, A, so
                // each step starts from the state the later one left behind.
                if (operationAnnotation.isMulty()) {
                    operationAnnotation.setEnd(true);
                    List<OperationAnnotation> operationAnnotations = operationAnnotation.getOperationAnnotations();
                    if (operationAnnotations != null) {
                        for (int i = operationAnnotations.size() - 1; i >= 0; i--) {
                            undoOperation(operationAnnotations.get(i), false);
                        }
                    }
                    // Sub-operations were replayed without refresh, so the group's page is
                    // refreshed once here, with updatePage first for eraser groups.
                    if (refresh) {
                        if (operationAnnotation.isEraser()) {
                            ofdView.updatePage(page);
                        }
                        ofdView.refreshPages(Arrays.asList(operationAnnotation.getPage()));
                    }
                } else {
                    undoOperation(operationAnnotation, refresh);
                }
            }
            // The entry moves to the redo stack, where redo will replay it.
            undoStack.remove(operationAnnotation);
            redoStack.add(operationAnnotation);
        }
        if (ofdView.getOnRecoveryChangeListener() != null) {
            ofdView.getOnRecoveryChangeListener().onDismiss();
        }
        return page;
    }

    /**
     * 撤销
     */
    public synchronized void undo() {
        // Undoes one entry and redraws the affected page right away.
        undoLastOperation(true);
    }

    /**
     * 撤销所有
     */
    public synchronized void undoAll() {
        // Each pass either ends an edit in progress or undoes one entry without refresh. The loop
        // stops once there is no open annotation model and the undo stack is empty.
        List<Integer> pages = new ArrayList<>();
        while (true) {
            AnnotationModel selectedAnnotationModel = ofdView.getAnnotationModel();
            if (selectedAnnotationModel == null && undoStack.size() <= 0) {
                break;
            }
            int page = undoLastOperation(false);
            // Pages are gathered without duplicates, skipping -1, and refreshed together at the
            // end. Example: entries on pages 2, 4, 2 give [2, 4].
            if (page != -1 && !pages.contains(page)) {
                pages.add(page);
            }
        }
        ofdView.refreshPages(pages);
    }
}
