/*
 * Answers for the running process only, and turns a null input or a lookup error into false.
 */
package com.velreren.baselib.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission checks: whether the app holds a runtime permission.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        try {
            // Passing this process's own pid and uid asks about the app itself, not about a caller
            // in another process.
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
