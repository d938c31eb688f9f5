/*
 * Describes a bookmark in an OFD document: its display name, edited name, jump destination, index,
 * page and owning virtual document. Bookmarks are ordered by page so that lists of them can be
 * sorted.
 */
package com.dorvador.ofdview.document.models;

import com.dorvador.api.model.OFDDest;

import java.io.Serializable;

// OFD 书签
public class OFDBookMark implements Serializable, Comparable<OFDBookMark> {
    private String Name;   // 书签名称
    private OFDDest Dest;   // 书签的跳转链接
    private int Index;  // 序号
    private int PageIndex; // 当前页序号
    private String NewName; // 编辑后 书签名称
    private int docIndex; // 属于第几个虚拟文档

    public OFDDest getDest() {
        return Dest;
    }

    public int getDocIndex() {
        return docIndex;
    }

    public int getIndex() {
        return Index;
    }

    public String getName() {
        return Name;
    }

    public int getPage() {
        return PageIndex;
    }

    public void setDest(OFDDest dest) {
        Dest = dest;
    }

    public void setDocIndex(int docIndex) {
        this.docIndex = docIndex;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setNewName(String name) {
        this.NewName = name;
    }

    public void setPageIndex(int pageIndex) {
        this.PageIndex = pageIndex;
    }

    /**
     * Orders by page index only, so two bookmarks on the same page compare equal and a stable sort
     * such as Collections.sort keeps their original order. Explicit comparisons avoid the int
     * overflow that subtracting page numbers could cause.
     */
    public int compareTo(OFDBookMark bookMark) {
        if (this.getPage() > bookMark.getPage()) {
            return 1;
        } else if (this.getPage() < bookMark.getPage()) {
            return -1;
        }
        return 0;
    }
}
