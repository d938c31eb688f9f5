// Stand-in for an obfuscated Baidu OCR UI utility (com.baidu.ocr.ui.util.a_2): m(uri) tells
// PhotographOFDActivity whether there is an image Uri to look up.
package com.baidu.ocr.ui.util;

import android.net.Uri;

public final class a_2 {
    private a_2() {
    }

    public static boolean m(Uri uri) {
        return uri != null;
    }
}
