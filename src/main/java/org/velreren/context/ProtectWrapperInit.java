/*
 * Keeps an enable flag, a saved path and the app version the path was saved for, and hands that
 * path to ProtectBridge. init(boolean, Application) installs a callback on ProtectBridge that,
 * when run, checks the flag and the saved version and only then passes the saved path to
 * init(String).
 */
package org.velreren.context;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.velreren.ProtectBridge;
import com.velreren.baselib.utils.app.PackageUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class ProtectWrapperInit {
    private static final String SP_NAME = "launch_sharePreference";
    private static final String OPEN_PROTECT_SO_REMOTE = "OPEN_PROTECT_SO_REMOTE";
    private static final String KEY_PATH = "PATH_PROTECT";
    private static final String KEY_APPV = "PATH_PROTECT_APPVERSION";

    private ProtectWrapperInit() {
    }

    /**
     * When the argument is false, nothing is installed and any earlier callback is left in place.
     */
    public static void init(boolean everOpenRemoteSo, final Application context) {
        if (everOpenRemoteSo) {
            ProtectBridge.initCallback = new Runnable() {
                @Override
                public void run() {
                    runInit(context);
                }
            };
        }
    }

    /**
     * Reads the same preference that setOpen writes, with no file name given, and defaults to
     * false.
     */
    private static boolean isOpen() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), OPEN_PROTECT_SO_REMOTE, false);
    }

    /**
     * Applies the saved protect path only when it was saved for the current app version.
     */
    private static void runInit(Application application) {
        if (isOpen()) {
            // A missing version reads as empty and returns early, so SurfaceProvider is left
            // unchanged.
            String appV = SharedPreferencesFactory.get(application, KEY_APPV, "", SP_NAME);
            if (TextUtils.isEmpty(appV) ||
                    !appV.equals(PackageUtils.getVersionName(application))) {
                return;
            }
            String path = SharedPreferencesFactory.get(application, KEY_PATH, "", SP_NAME);
            init(path);
        }
    }

    public static void setOpen(Context context, boolean open) {
        SharedPreferencesFactory.set(context, OPEN_PROTECT_SO_REMOTE, open);
    }

    /**
     * Overwrites the bridge field directly, with no check on the path.
     */
    public static void init(String path) {
        ProtectBridge.SurfaceProvider = path;
    }

    @Deprecated
    public static boolean isInit() {
        return true;
    }
}
