package com.dorvador.ofdreader.model;

import com.dorvador.ofdview.models.SearchText;

/**
 * One search hit of the document search: its page, its number in the results and the hit.
 */
public class OfdTextModel {
    private int page;
    private int number;
    private SearchText searchText;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public SearchText getSearchText() {
        return searchText;
    }

    public void setSearchText(SearchText searchText) {
        this.searchText = searchText;
    }
}
