/*
 * Holds the screen geometry of one revision entry: rectangles used for tap checks, a vertical
 * position and the annotation the entry belongs to. Every field starts null or zero and changes
 * only through its setter, so callers must fill the rectangles before using them for hit tests.
 */
package com.dorvador.ofdview.models;

import android.graphics.RectF;

/**
 * 修订视图
 */
public class ReviseBean {
    /**
     * 点击修订注文打开浮层修订列表
     */
    private RectF moreRectf;
    /**
     * 点击修打开浮层
     */
    private RectF titleRectf;
    private RectF allRectf;
    /**
     * Stored exactly as given; no unit, origin or clamping is applied here.
     */
    private float top;
    private AnnotationModel annotationModel;

    public RectF getAllRectf() {
        return allRectf;
    }

    public AnnotationModel getAnnotationModel() {
        return annotationModel;
    }

    public RectF getMoreRectf() {
        return moreRectf;
    }

    public RectF getTitleRectf() {
        return titleRectf;
    }

    public float getTop() {
        return top;
    }

    public void setAllRectf(RectF allRectf) {
        this.allRectf = allRectf;
    }

    public void setAnnotationModel(AnnotationModel annotationModel) {
        this.annotationModel = annotationModel;
    }

    public void setMoreRectf(RectF moreRectf) {
        this.moreRectf = moreRectf;
    }

    public void setTitleRectf(RectF titleRectf) {
        this.titleRectf = titleRectf;
    }

    public void setTop(float top) {
        this.top = top;
    }
}
