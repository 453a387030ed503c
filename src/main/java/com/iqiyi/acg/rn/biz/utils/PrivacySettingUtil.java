package com.iqiyi.acg.rn.biz.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * The privacy switches a page shows: whether the app may use the camera and read the photo album
 * (the user granted the permissions), and the system page where the user changes them.
 */
public final class PrivacySettingUtil {
    private PrivacySettingUtil() {
    }

    public static boolean hasCameraPrivacy(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    public static boolean hasAlbumPrivacy(Context context) {
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Opens the app's page in the system settings. */
    public static void gotoSettingPage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean granted(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
