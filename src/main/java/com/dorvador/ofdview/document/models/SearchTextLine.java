/*
 * Holds one line of text found by a search, the page it lies on and the rectangles covering it;
 * only the page index can be changed afterwards.
 */
package com.dorvador.ofdview.document.models;

import java.util.List;

public class SearchTextLine {
    private String Text; // 文字行内容
    private int PageIndex; // 文字行所在页数
    private List<OFDRectF> Rects; // 符合文字行的范围

    public int getPageIndex() {
        return PageIndex;
    }

    public List<OFDRectF> getRects() {
        return Rects;
    }

    public String getText() {
        return Text;
    }

    public void setPageIndex(int pageIndex) {
        this.PageIndex = pageIndex;
    }

}
