package com.dorvador.ofdreader.model;

/**
 * A page in the thumbnail list, and whether it carries a bookmark.
 */
public class ThumbnailItemModel {
    private int page;
    private boolean bookMark;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isBookMark() {
        return bookMark;
    }

    public void setBookMark(boolean bookMark) {
        this.bookMark = bookMark;
    }
}
