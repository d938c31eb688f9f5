// Stand-in for an obfuscated class of the Baidu OCR UI's camera package
// (com.baidu.ocr.ui.camera.c_2): PhotographOFDActivity calls a() when it is destroyed, to release
// what the camera side holds. The stand-in holds nothing.
package com.baidu.ocr.ui.camera;

public final class c_2 {
    private c_2() {
    }

    public static void a() {
    }
}
