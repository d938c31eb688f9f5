package com.dorvador.qrcode;

/**
 * Scope of barcode formats to recognise, from every kind down to one format.
 */
public enum BarcodeType {

    //一维码和二维码
    ALL,
    //一维码
    ONE_DIMENSION,
    //二维码
    TWO_DIMENSION,
    //二维码：QR Code
    ONLY_QR_CODE,
    //一维码：CODE_128
    ONLY_CODE_128,
    //一维码：EAN_13
    ONLY_EAN_13,
    HIGH_FREQUENCY,
    //自定义条形码类型
    CUSTOM

}
