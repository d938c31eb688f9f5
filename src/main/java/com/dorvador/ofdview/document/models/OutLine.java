/*
 * Models the document outline as a tree of titled entries with IDs, where Child lists sub-entries
 * and a null Child marks a leaf. Expanded is mutable view state changed through setExpanded, Count
 * is stored separately from Child's size, and docIndex records the owning virtual document.
 */
package com.dorvador.ofdview.document.models;

import java.io.Serializable;
import java.util.List;

public class OutLine implements Serializable {
    private String Title; // 大纲元素目录名
    private long ID; // 目录id
    private boolean Expanded; // 下级目录是否展开
    private int Count; //下级目录个数
    private List<OutLine> Child;  //Child 为null ，表示无下级目录。
    private int docIndex; // 属于第几个虚拟文档

    public List<OutLine> getChild() {
        return Child;
    }

    public int getCount() {
        return Count;
    }

    public int getDocIndex() {
        return docIndex;
    }

    public long getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public boolean isExpanded() {
        return Expanded;
    }

    public void setChild(List<OutLine> child) {
        this.Child = child;
    }

    public void setDocIndex(int docIndex) {
        this.docIndex = docIndex;
    }

    public void setExpanded(boolean expanded) {
        this.Expanded = expanded;
    }
}
