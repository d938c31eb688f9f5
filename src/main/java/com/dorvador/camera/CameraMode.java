package com.dorvador.camera;

/**
 * 相机拍照模式,分为扫描二维码模式、发票拍照模式。
 */
public enum CameraMode {
    /**
     * 扫描二维码模式
     */
    SCAN_QR_CODE,
    /**
     * 发票拍照模式
     */
    INVOICE_PIC
}
