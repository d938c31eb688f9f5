/*
 * Holds a seal's picture: a decoded Bitmap, the picture type, format, width and height, and the
 * image data address as a long. Only the Bitmap has a setter; several getters are named
 * differently from their fields, for example getImageDataDib returns PictureDataDib.
 */
package com.dorvador.ofdview.document.models;

import android.graphics.Bitmap;

import java.io.Serializable;

// 印章图片
public class SealImage implements Serializable {
    // 印章图片
    private Bitmap image;
    private String PictureType;
    private int PictureFormat;
    // 图片宽度
    private int PictureWidth;
    // 图片高度
    private int PictureHeight;
    // 印章图像数据地址
    private long PictureDataDib;

    public Bitmap getImage() {
        return image;
    }

    public long getImageDataDib() {
        return PictureDataDib;
    }

    public int getImageHeight() {
        return PictureHeight;
    }

    public String getImageType() {
        return PictureType;
    }

    public int getImageWidth() {
        return PictureWidth;
    }

    public int getPictureFormat() {
        return PictureFormat;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
