package com.dorvador.ofdreader.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.dorvador.ofdreader.activity.PermissionHandleActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    final public static String[] MEDIA_PERMISSIONS = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.CAMERA
    };

    /**
     * This list is shared by every check. Each camera check, and the storage check below Android
     * 11, clears it first, so it holds only the latest result. The storage check on Android 11 and
     * above leaves it untouched.
     */
    public static List<String> missingPermissions = new ArrayList<>();

    /**
     * Check if the specified permissions are granted.
     *
     * @param activity Activity
     * @return true if they are granted
     */
    public static boolean hasCameraPermission(Activity activity) {
        missingPermissions.clear();
        // From API 33 (TIRAMISU) up, all four media permissions, camera included, must be granted.
        // Below that, only camera is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            for (int i = 0; i < MEDIA_PERMISSIONS.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, MEDIA_PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(MEDIA_PERMISSIONS[i]);
                }
            }
            // True only when no permission was found missing.
            return missingPermissions.size() <= 0;
        } else {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Check camera related permissions and open the authorization page if any is missing.
     *
     * @param activity Activity
     * @return true if you have permission
     */
    public static boolean requestCameraPermission(Activity activity, int requestCode, int skipType) {
        missingPermissions.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            for (int i = 0; i < MEDIA_PERMISSIONS.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, MEDIA_PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(MEDIA_PERMISSIONS[i]);
                }
            }
            if (missingPermissions.size() > 0) {
                // The label and skipType are passed to PermissionHandleActivity as the "type" and
                // "skipType" extras.
                launchPermissionActivity(activity, "相机", requestCode, skipType);
                return false;
            } else {
                return true;
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                launchPermissionActivity(activity, "相机", requestCode, skipType);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Check if specified storage related permissions are granted.
     *
     * @param context Context
     * @return true if they are granted
     */
    public static boolean hasStoragePermission(Context context) {
        // On API 30 (R) and up, only all-files access counts; the runtime read and write grants
        // are not consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 or higher, check if all_file_access permission is available.
            return Environment.isExternalStorageManager();
        } else {
            missingPermissions.clear();
            // Android 10 or lower, read_external_storage and write_external_storage must both be permitted.
            for (int i = 0; i < STORAGE_PERMISSIONS.length; i++) {
                if (ContextCompat.checkSelfPermission(context, STORAGE_PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(STORAGE_PERMISSIONS[i]);
                }
            }
            return missingPermissions.size() <= 0;
        }
    }

    /**
     * Check storage related permissions and open the authorization page if they are missing.
     *
     * @param activity Activity
     * @return true if you have permission
     */
    public static boolean requestStoragePermission(Activity activity, int requestCode) {
        if (hasStoragePermission(activity)) {
            return true;
        } else {
            // Plain storage requests carry skipType 0.
            launchPermissionActivity(activity, "存储", requestCode, 0);
            return false;
        }
    }

    /**
     * If you have permission, follow up to execute the specified function, and if you do not have permission, go to the authorization page.
     *
     * @param activity Activity
     * @return true if you have permission
     */
    public static boolean requestStoragePermissionThen(Activity activity, int requestCode, int skipType) {
        if (hasStoragePermission(activity)) {
            // The feature opens right away only when access is already granted. Otherwise skipType
            // travels with the permission screen.
            OfdOperationUtil.openFeature(activity, skipType);
            return true;
        } else {
            launchPermissionActivity(activity, "存储", requestCode, skipType);
            return false;
        }
    }

    private static void launchPermissionActivity(Activity activity, String type, int requestCode, int skipType) {
        Intent intent = new Intent(activity, PermissionHandleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("skipType", skipType);
        // The outcome returns to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

}
