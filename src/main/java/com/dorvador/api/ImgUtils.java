/*
 * Reads and writes image files through native methods in the fastpng library, which the static
 * block loads when the class initializes; the Java wrappers only screen their inputs before
 * calling native code.
 */
package com.dorvador.api;

import android.graphics.Bitmap;

import java.io.File;

/**
 * PNG图像的压缩和解压缩
 *
 */
public class ImgUtils {
    static {
    	System.loadLibrary("fastpng");
    }
    /**
     * PNG图像加载
     * @param imgPath   图像文件路径
     * @return  Bitmap
     */
    public static Bitmap readImage(String imgPath) {
    	// A missing file returns null without any native call.
    	if(!new File(imgPath).exists()){
    		return null;
    	}
        return read(imgPath);
    }

    /**
     * 图像保存
     * @param imgPath   图像文件路径
     * @param bmp	Bitmap
     * @return	String
     */
    public static String writeImage(String imgPath, Bitmap bmp) {
    	// Null or recycled bitmaps return null, so the native write is skipped for them.
    	if(bmp==null||bmp.isRecycled()){
    		return null;
    	}
    	File imgFile = new File(imgPath);
    	if(!imgFile.getParentFile().exists()){
    		imgFile.getParentFile().mkdirs();
    	}
        return write(imgPath, bmp);
    }

    private native static Bitmap read(String path);
    private native static String write(String path, Bitmap bmp);

}
