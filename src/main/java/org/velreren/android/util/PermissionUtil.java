/*
 * Checks whether the calling process holds a given Android permission, returning false rather than
 * throwing on any failure.
 */
package org.velreren.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

import org.velreren.basecore.utils.ExceptionUtils;

public class PermissionUtil {

    /**
     * 是否有此权限
     * @param context
     * @param permission 权限
     * @return 是否有此权限
     */
    public static boolean hasSelfPermission(Context context, String permission) {
        boolean hasPermission = false;
        try {
            // The check is made against this process's own pid and uid, so the result is this
            // app's grant state.
            int permissionCheck = context.checkPermission(
                    permission, android.os.Process.myPid(), android.os.Process.myUid());
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return hasPermission;
    }

}
