// Stand-in for the Baidu OCR UI's PermissionUtils (com.baidu.ocr.ui.util), used by its
// PermissionHandleActivity: the permissions it asks for and the list of those found denied.
package com.baidu.ocr.ui.util;

import android.Manifest;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {
    public static final String[] cameraPermissions = {Manifest.permission.CAMERA};
    public static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static final List<String> deniedPermissions = new ArrayList<>();

    private PermissionUtils() {
    }
}
