package com.dorvador.commonlibs.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * Whether an app-op (by its number: 59 reads and 60 writes external storage) is allowed for this
 * app. The int form of checkOpNoThrow is hidden from the SDK, so it is called by reflection; where
 * it cannot be called the op counts as not allowed.
 */
public class AppOpsUtils {

    public static boolean isAllowed(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method checkOp = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(manager, op, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
