package com.dorvador.ofdview.models;

import com.dorvador.ofdview.document.models.OFDRectF;

import java.util.Map;

/**
 * 辅助线
 */
public class GuideLine {
    /**
     * 显示水平辅助线
     */
    public boolean showHorizontal = false;

    /**
     * 显示垂直辅助线
     */
    public boolean showVertical = false;

    /**
     * 线颜色
     */
    public int lineColor;

    /**
     * 线宽
     */
    public float lineWidth;

    /**
     * 虚线样式
     */
    public float[] lineDashPattern;

    /**
     * 页面分割线是否为实线
     */
    public boolean isStroke;

    /**
     * 页面分割线粗细
     */
    public float strokeWidth;

    /**
     * 页面分割线颜色
     */
    public int strokeColor;

    /**
     * 页面分割线样式
     */
    public float[] strokeDashPattern;

    /**
     * 页面分割区域
     */
    public float divider;

    /**
     * 页面数据（辅助线创建）
     */
    public Map<Integer, OFDRectF> pageRectFs;


}
