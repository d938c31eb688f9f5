/*
 * Holds one run of text with the page it is on and its bounding box; the page and box have
 * setters, while the text itself can only be read.
 */
package com.dorvador.ofdview.document.models;

// OFD 具体文字内容
public class OFDText {
    private String Text; // 文字
    private int PageIndex; // 文字所在页数
    private OFDRectF Boundary; // 文字盒子

    public OFDRectF getBoundary() {
        return Boundary;
    }

    public int getPage()
    {
        return PageIndex;
    }

    public String getText()
    {
        return Text;
    }

    public void setBoundary(OFDRectF boundary) {
        this.Boundary = boundary;
    }

    public void setPageIndex(int pageIndex) {
        this.PageIndex = pageIndex;
    }
}
