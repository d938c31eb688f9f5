/*
 * Path graphic unit tagged PATH, carrying the outline either as a path data string or as a point
 * list. It also holds stroke and fill flags with their colours, line width, dash pattern, and cap
 * and join codes taken from the nested Cap and Join classes. The two outline forms are set
 * independently, and nothing here keeps them in step.
 */
package com.dorvador.ofdview.document.models.graphic;

import android.graphics.PointF;

import com.dorvador.ofdview.document.models.OFDColor;

import java.io.Serializable;
import java.util.List;

/**
 * 路径绘制对象
 */
public class OFDPath extends GraphicUnit implements Serializable {
    /**
     * 图形轮廓的宽度，以当前的坐标系确定
     */
    private float LineWidth = 0;
    /**
     * Point form of the outline; null until setPointFS is called and unrelated to PathData.
     */
    private List<PointF> pointFS;

    protected OFDColor StrokeColor;
    protected OFDColor FillColor;
    /**
     * Stroke and Fill both default to false, so a new path draws neither outline nor fill until a
     * setter turns them on.
     */
    private boolean Stroke;// :false 无线框线
    private boolean Fill;

    /**
     * Holds a Cap code; the int default 0 equals Cap.BUTT, and Join likewise defaults to
     * Join.MITER.
     */
    private int Cap;
    //线段分段连接处的类型
    private int Join;
    //虚线样式(实线与空白的交替)
    private float[] DashPattern;

    /**
     * 虚线起始偏移
     */
    private float DashOffset;

    /**
     * 斜接限制
     */
    private float MiterLimit = 10f;

    //路径字符串
    private String PathData;
    //内容填充规则
    private int FillMode;

    /**
     * 线端点样式
     */
    public static class Cap {
        public static final int BUTT = 0;//将线端点向端点垂直切割
        public static final int ROUND = 1;//以半径为线宽度的一半绘制半圆，作为线端点（圆帽端点）
        public static final int SQUARC = 2;//参照线宽度，为线端点添加扩展区域(方帽端点)
    }


    /**
     * 线连接处样式
     */
    public static class Join {
        public static final int MITER = 0;//斜角连接
        public static final int ROUND = 1;//圆角连接
        public static final int BEVEL = 2;//平角连接
    }

    public int getCap() {
        return Cap;
    }

    public float[] getDashPattern() {
        return DashPattern;
    }

    public int getJoin() {
        return Join;
    }

    public float getLineWidth() {
        return LineWidth;
    }

    public String getPathData() {
        return PathData;
    }

    public OFDColor getFillColor() {
        return FillColor;
    }

    public OFDColor getStrokeColor() {
        return StrokeColor;
    }

    public boolean isFill() {
        return Fill;
    }

    public boolean isStroke() {
        return Stroke;
    }

    public void setCap(int cap) {
        Cap = cap;
    }

    /**
     * Keeps the caller's array reference; the pattern is null while none is set.
     */
    public void setDashPattern(float[] dashPattern) {
        DashPattern = dashPattern;
    }

    public void setFill(boolean fill) {
        Fill = fill;
    }

    public void setFillColor(OFDColor fillColor) {
        FillColor = fillColor;
    }

    public void setJoin(int join) {
        Join = join;
    }

    /**
     * LineWidth defaults to 0 and is stored without any range check.
     */
    public void setLineWidth(float lineWidth) {
        LineWidth = lineWidth;
    }

    public void setPathData(String pathData) {
        PathData = pathData;
    }

    public List<PointF> getPointFS() {
        return pointFS;
    }

    public OFDPath() {
        super(PATH);
    }

    public void setPointFS(List<PointF> pointFS) {
        this.pointFS = pointFS;
    }

    public void setStroke(boolean stroke) {
        Stroke = stroke;
    }

    public void setStrokeColor(OFDColor strokeColor) {
        StrokeColor = strokeColor;
    }
}
