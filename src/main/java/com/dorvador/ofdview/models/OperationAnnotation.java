/*
 * Records one undoable annotation edit: whether it created, deleted or modified something, which
 * kind of annotation it touched, and the items before and after the edit, with one pair of lists
 * per kind. Several edits can be merged into one grouped record whose children are kept in
 * operationAnnotations, and in that case getPage and isEraser read through to the first child.
 * getPage looks only at the list that matches the annotType and modifyType pair.
 */
package com.dorvador.ofdview.models;

import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.pen.OneStroke;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作注释
 */
public class OperationAnnotation {
    private int modifyType;//1创建 2删除 3修改
    private int annotType;//0:标注类  1:笔迹 2:EbenStroke笔迹  3:注释集合
    /**
     * The after lists hold what the edit produced and the pre lists what it replaced; getPage
     * reads the after list for creations and the pre list for deletions.
     */
    private List<OFDAnnotation> afterOfdAnnotation;
    private List<OneStroke> afterPaths;
    private List<EbenStroke> afterEbenStroke;
    private List<OFDAnnotation> preOfdAnnotation;
    private List<OneStroke> prePaths;
    private List<EbenStroke> preEbenStroke;
    /**
     * getPage reads this list only when annotType is 3 and modifyType is 1.
     */
    private List<AnnotationModel> afterAnnots;

    private boolean isMulty;//是否是多个操作合并的
    private List<OperationAnnotation> operationAnnotations = new ArrayList<>();//多次操作的集合
    /**
     * True for a single edit. The grouping constructor sets it to false, and only setEnd changes
     * it afterwards.
     */
    private boolean isEnd = true;


    public OperationAnnotation(int modifyType, int annotType) {
        this.modifyType = modifyType;
        this.annotType = annotType;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not alter the group;
     * modifyType and annotType stay 0, and getPage ignores them for groups.
     */
    public OperationAnnotation(List<OperationAnnotation> operationAnnotations) {
        this.operationAnnotations = new ArrayList<>(operationAnnotations);
        isMulty = true;
        isEnd = false;
    }

    /**
     * Appends a child edit; the null guard recreates the list if it is absent.
     */
    public void addOperationAnnotation(OperationAnnotation operationAnnotation) {
        if (operationAnnotations == null)
            operationAnnotations = new ArrayList<>();
        operationAnnotations.add(operationAnnotation);
    }

    public List<AnnotationModel> getAfterAnnots() {
        return afterAnnots;
    }

    public List<EbenStroke> getAfterEbenStroke() {
        return afterEbenStroke;
    }

    public List<OFDAnnotation> getAfterOfdAnnotation() {
        return afterOfdAnnotation;
    }

    public List<OneStroke> getAfterPaths() {
        return afterPaths;
    }

    public int getAnnotType() {
        return annotType;
    }

    public int getModifyType() {
        return modifyType;
    }

    public List<OperationAnnotation> getOperationAnnotations() {
        return operationAnnotations;
    }

    /**
     * 获取注释的页码，不存在返回-1
     */
    public int getPage() {
        // -1 is the fallback for any unhandled type pair, a missing or empty list, or a null first
        // item.
        int page = -1;
        // A group reports the page of its first child, recursing through nested groups; an empty
        // group falls through and returns -1.
        if (isMulty) {
            if (operationAnnotations.size() > 0) {
                return operationAnnotations.get(0).getPage();
            }
        } else if (annotType == 0) {//标注类
            // Example: with annotType 0, modifyType 1 and afterOfdAnnotation holding one
            // annotation on page 4, the result is 4; with an empty list it is -1.
            if (modifyType == 1) {//创建
                if (afterOfdAnnotation == null || afterOfdAnnotation.size() == 0) {
                    return -1;
                }
                OFDAnnotation annotation = afterOfdAnnotation.get(0);
                if (annotation == null) {
                    return -1;
                }
                page = annotation.getPage();
            } else if (modifyType == 2) {//删除
                if (preOfdAnnotation == null || preOfdAnnotation.size() == 0) {
                    return -1;
                }
                OFDAnnotation annotation = preOfdAnnotation.get(0);
                if (annotation == null) {
                    return -1;
                }
                page = annotation.getPage();
            } else if (modifyType == 3) {//修改
                if (afterOfdAnnotation == null || afterOfdAnnotation.size() == 0 || preOfdAnnotation == null || preOfdAnnotation.size() == 0) {
                    return -1;
                }
                OFDAnnotation annotation = preOfdAnnotation.get(0);
                OFDAnnotation annotation1 = afterOfdAnnotation.get(0);
                if (annotation1 == null && annotation == null) {
                    return -1;
                }
                page = annotation.getPage();
            }
        } else if (annotType == 1) {//笔迹
            List<OneStroke> paths = new ArrayList<>();
            if (modifyType == 1) {//创建
                if (afterPaths == null || afterPaths.size() == 0) {
                    return -1;
                }
                page = afterPaths.get(0).getPage();
            } else if (modifyType == 2) {//删除
                if (prePaths == null) {
                    return -1;
                }
                if (prePaths == null || prePaths.size() == 0) {
                    return -1;
                }
                page = prePaths.get(0).getPage();
            }
        } else if (annotType == 2) {//EbenStroke笔迹
            if (modifyType == 1) {//创建
                if (afterEbenStroke == null || afterEbenStroke.size() == 0) {
                    return -1;
                }
                page = afterEbenStroke.get(0).getPage();
            } else if (modifyType == 2) {//删除
                if (preEbenStroke == null || preEbenStroke.size() == 0) {
                    return -1;
                }
                page = preEbenStroke.get(0).getPage();
            }
        }else if (annotType == 3) {
            if (modifyType == 1) {
                if (afterAnnots == null || afterAnnots.size() == 0) {
                    return -1;
                }
                page = afterAnnots.get(0).getPage();
            }
        }

        return page;
    }

    public List<EbenStroke> getPreEbenStroke() {
        return preEbenStroke;
    }

    public List<OFDAnnotation> getPreOfdAnnotation() {
        return preOfdAnnotation;
    }

    public List<OneStroke> getPrePaths() {
        return prePaths;
    }

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * Only grouped records qualify, and only the first child's first after-path is checked. A
     * group whose first child has no after-paths is not an eraser even if later children are.
     */
    public boolean isEraser() {
        if (isMulty && operationAnnotations != null && operationAnnotations.size() > 0) {
            List<OneStroke> afterPaths = operationAnnotations.get(0).getAfterPaths();
            // 笔模式12为橡皮擦
            if (afterPaths != null && afterPaths.size() > 0 && afterPaths.get(0).getPenMode() == 12) {
                return true;
            }
        }
        return false;
    }

    public boolean isMulty() {
        return isMulty;
    }

    public void setAfterAnnots(List<AnnotationModel> afterAnnots) {
        this.afterAnnots = afterAnnots;
    }

    public void setAfterEbenStroke(List<EbenStroke> afterEbenStroke) {
        this.afterEbenStroke = afterEbenStroke;
    }

    public void setAfterOfdAnnotation(List<OFDAnnotation> afterOfdAnnotation) {
        this.afterOfdAnnotation = afterOfdAnnotation;
    }

    public void setAfterPaths(List<OneStroke> afterPaths) {
        this.afterPaths = afterPaths;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setModifyType(int modifyType) {
        this.modifyType = modifyType;
    }

    public void setPreEbenStroke(List<EbenStroke> preEbenStroke) {
        this.preEbenStroke = preEbenStroke;
    }

    public void setPreOfdAnnotation(List<OFDAnnotation> preOfdAnnotation) {
        this.preOfdAnnotation = preOfdAnnotation;
    }

    public void setPrePaths(List<OneStroke> prePaths) {
        this.prePaths = prePaths;
    }


}
