/*
 * Holds one bookmark, made of a document path, a page number, display text and a creation time,
 * and sorts bookmarks by page.
 */
package com.dorvador.ofdreader.database.table;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The table adapter uses createTime as the primary key, so every stored bookmark needs a distinct
 * createTime string.
 */
public class BookMark extends BaseModel implements Comparable<BookMark> {


    private String createTime;// 创建时间
    // ofd文件对应的阅读文档

    private String ofdPath; // 阅读路径

    private int page; // 当前页码

    private String content; // 显示-> 第1页

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOfdPath() {
        return ofdPath;
    }

    public int getPage() {
        return page;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setOfdPath(String ofdPath) {
        this.ofdPath = ofdPath;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Ascending by page: page 3 against page 7 gives -1, so a sorted list runs from front to back.
     * Two bookmarks on the same page compare as 0 whatever their other fields hold.
     */
    @Override
    public int compareTo(@NonNull BookMark another) {
        //排序按照 按页码的增序排序 即 从前到后
        if (getPage() > another.getPage()) {
            return 1;
        } else if (getPage() < another.getPage()) {
            return -1;
        }

        return 0;
    }
}
