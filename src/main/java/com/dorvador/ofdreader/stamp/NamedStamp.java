package com.dorvador.ofdreader.stamp;

/**
 * 图片名
 */
public interface NamedStamp {
    /**
     * 获取图片名
     */
    String getPicName();
}
