/*
 * Holds the per-path values that OfdFileSettingTable stores: a zoom, two float coordinates, two
 * page numbers, a pageNb string and a swipe flag. Each is set and read through plain accessors
 * that store values without checks.
 */
package com.dorvador.ofdreader.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class OfdFileSetting extends BaseModel {
    private String path;//存储的文档路径

    private float zoom;//缩放比例

    /**
     * realX and realY go to REAL columns of the same name and come back as 0 when a column is
     * missing or NULL.
     */
    private float realX;

    private float realY;

    private int realPage;

    private int currentPage;

    private String pageNb;

    /**
     * Stored in the isSwipeVertical column, and read back as false when that column is absent or
     * NULL.
     */
    private boolean swipeVertical;

    public void setRealPage(int realPage) {
        this.realPage = realPage;
    }

    public void setRealX(float realX) {
        this.realX = realX;
    }

    public void setRealY(float realY) {
        this.realY = realY;
    }

    public void setSwipeVertical(boolean swipeVertical) {
        this.swipeVertical = swipeVertical;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getPageNb() {
        return pageNb;
    }

    public String getPath() {
        return path;
    }

    public int getRealPage() {
        return realPage;
    }

    public float getRealX() {
        return realX;
    }

    public float getRealY() {
        return realY;
    }

    public float getZoom() {
        return zoom;
    }

    public boolean isSwipeVertical() {
        return swipeVertical;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageNb(String pageNb) {
        this.pageNb = pageNb;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
