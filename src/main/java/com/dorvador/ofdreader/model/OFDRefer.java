package com.dorvador.ofdreader.model;

import java.util.List;

/**
 * The graphic units a semantic entry refers to on one page.
 */
public class OFDRefer {
    private int page;
    private List<Integer> ids;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }
}
