package com.dorvador.ofdview.models;

import java.util.List;

/**
 * One Eben pen stroke in page units: interleaved x,y points with one pressure and one time per
 * point, its colour and zoom-independent width. A stroke that runs over several pages lists them in
 * connectPages.
 */
public class EbenStroke {
    private long id;
    private int page;
    private List<Integer> connectPages;
    private float[] points;
    private float[] pressures;
    private long[] times;
    private int pointCount;
    private int color;
    private float width;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<Integer> getConnectPages() {
        return connectPages;
    }

    public void setConnectPages(List<Integer> connectPages) {
        this.connectPages = connectPages;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public float[] getPressures() {
        return pressures;
    }

    public void setPressures(float[] pressures) {
        this.pressures = pressures;
    }

    public long[] getTimes() {
        return times;
    }

    public void setTimes(long[] times) {
        this.times = times;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
