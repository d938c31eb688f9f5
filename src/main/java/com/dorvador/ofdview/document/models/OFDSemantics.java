/*
 * Models semantic information as a tree: each node has a title, an ID, child nodes in Value, and
 * links through PageObj to the pages and graphic indexes it attaches to. docIndex tags which
 * virtual document a node came from, and toString prints the title together with the nested
 * children.
 */
package com.dorvador.ofdview.document.models;

import java.util.List;

// OFD 语义信息
public class OFDSemantics {
    // 当前语义信息所依附的页序号
    private List<PageObj> PageObjRef;
    // 语义信息标题
    private String Title;
    // 子语义信息 存储多个子语义信息
    private List<OFDSemantics> Value;
    // 文档语义信息id
    private long ID;
    // 当前语义信息属于第几个虚拟文档
    private int docIndex;

    public int getDocIndex() {
        return docIndex;
    }

    public long getID() {
        return ID;
    }

    public List<OFDSemantics.PageObj> getPageObjRef() {
        return PageObjRef;
    }

    public String getTitle() {
        return Title;
    }

    public List<OFDSemantics> getValue() {
        return Value;
    }

    public void setDocIndex(int docIndex) {
        this.docIndex = docIndex;
    }

    public void setValue(List<OFDSemantics> value) {
        this.Value = value;
    }

    public static class PageObj{
        // 当前这组语义信息依附在那个页
        private int PageID;
        // 依附在页上的图形索引，一个页上可能挂很多图形，标识出依附哪一个图形
        private List<Integer> ObjRef;

        public List<Integer> getObjRef() {
            return ObjRef;
        }

        public int getPageID() {
            return PageID;
        }
    }

    @Override
    public String toString() {
        // Concatenating Value calls List.toString, which calls this method on every child, so the
        // output nests the whole subtree.
        return "OFDSemantics{" +
                "Title='" + Title + '\'' +
                ", Value=" + Value +
                '}';
    }
}
