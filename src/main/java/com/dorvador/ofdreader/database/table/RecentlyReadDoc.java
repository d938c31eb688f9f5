/*
 * Holds one reading-history entry for a document: the OfdDoc it refers to, the pages read, the
 * last read time, a page count, a lose value and a mark flag with its time. RecentlyReadDocTable
 * stores the document by its path and keeps one column for each of the other values listed here.
 * isCheck, type and flag have no column, so they live only in memory. setDate, setReadTime and
 * setProgress forward to the setters for the read time and the pages read.
 */
package com.dorvador.ofdreader.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class RecentlyReadDoc extends BaseModel{
    private OfdDoc ofdDoc;
    private String readPages;
    private java.util.Date lastReadTime;//最近阅读时间
    private int pageCount;
    private int lose;
    private boolean isMark;
    private Date markTime;
    /**
     * Never read from the table, so an entry loaded from the database starts with false.
     */
    private boolean isCheck;
    private int type;
    private String flag;

    /**
     * loadFromCursor calls this with the stored isMark value, or false when the column is missing
     * or NULL.
     */
    public void setMark(boolean mark) {
        isMark = mark;
    }

    public void setMarkTime(Date markTime) {
        this.markTime = markTime;
    }

    public void setOfdDoc(OfdDoc ofdDoc) {
        this.ofdDoc = ofdDoc;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setReadPages(String readPages) {
        this.readPages = readPages;
    }

    public java.util.Date getLastReadTime() {
        return lastReadTime;
    }

    public int getLose() {
        return lose;
    }

    public Date getMarkTime() {
        return markTime;
    }

    public OfdDoc getOfdDoc() {
        return ofdDoc;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getReadPages() {
        return readPages;
    }

    public boolean isCheck() {

        return isCheck;
    }

    public boolean isMark() {
        return isMark;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public String toString() {
        // type and flag are not part of this text.
        return "RecentlyReadDoc{" +
                "ofdDoc=" + ofdDoc +
                ", readPages='" + readPages + '\'' +
                ", lastReadTime=" + lastReadTime +
                ", pageCount=" + pageCount +
                ", lose=" + lose +
                ", isMark=" + isMark +
                ", markTime=" + markTime +
                ", isCheck=" + isCheck +
                '}';
    }

    public void setLastReadTime(java.util.Date lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public void setLose(int lose) {
        this.lose = lose;
    }

    // Other names callers use for the read time and the pages read.

    public void setDate(Date date) {
        setLastReadTime(date);
    }

    public void setReadTime(Date readTime) {
        setLastReadTime(readTime);
    }

    public void setProgress(String progress) {
        setReadPages(progress);
    }

    /**
     * Callers set type 0 and flag "0" on a new entry; RecentlyReadDocTable has no column for
     * either, so they are not stored.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
