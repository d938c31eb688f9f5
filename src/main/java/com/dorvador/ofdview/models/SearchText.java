package com.dorvador.ofdview.models;

import com.dorvador.ofdview.document.models.OFDRectF;

import java.util.List;

/**
 * One search hit as shown in the view: the page, the matched text and its rects in page
 * coordinates. The selected hit is drawn in the selection colour.
 */
public class SearchText {
    private int page;
    private String text;
    private List<OFDRectF> rects;
    private boolean selected;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<OFDRectF> getRects() {
        return rects;
    }

    public void setRects(List<OFDRectF> rects) {
        this.rects = rects;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
