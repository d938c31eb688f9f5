/*
 * Plain mutable settings for a watermark drawn at run time, either text or an image as chosen by
 * type; nothing here checks or converts the values.
 */
package com.dorvador.ofdview.models;

import android.graphics.Bitmap;

public class RunTimeTextWatermark {
    // 类型：1图片，0文字
    public int type = 0;
    // 字体大小（文字）
    public int fontSize;
    // 旋转角度
    public int degree;
    // 内容（文字）
    public String content;
    /**
     * Image content, meant for type 1; text watermarks leave it unset.
     */
    public Bitmap bitmap;
    // 左间距百分比（图片）
    public float marginLeft;
    // 右间距百分比（文字）
    public float marginRight;
    // 上间距百分比（文字）
    public float marginTop;
    // 下间距百分比（文字）
    public float marginBottom;
    // 重复X轴个数（文字）
    public String x;
    // 重复Y轴个数（文字）
    public String y;
}
