/*
 * Decides whether the player should count as landscape. On Gpad platforms the answer comes from a
 * stored "isHalfScreen" preference: not half screen means landscape. Elsewhere it comes from the
 * activity's requested orientation, or from the current configuration when that request is
 * sensor-driven or there is no activity.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

public class OrientationUtils
{
    public static boolean isNotHalfScreen() {
        // A missing preference reads as false, so by default this reports not half screen.
        boolean isHalfScreen = SharedPreferencesFactory.get(QyContext.getAppContext(), "isHalfScreen", false);
        return !isHalfScreen;
    }

    public static boolean isLandscapeMode(Activity activity) {
        if (!PlatformUtil.isGpadPlatform()) {
            return isLandscapeActivity(activity);
        }
        return isNotHalfScreen();
    }

    public static boolean isLandscapeActivity(Activity activity) {
        if (activity != null) {
            int orientation = activity.getRequestedOrientation();
            // A sensor request does not fix the orientation, so the device's current configuration
            // decides.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                return Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation;
            }
            // Accepted constants depend on API level: 18 and up adds USER_LANDSCAPE, 9 and up adds
            // sensor and reverse landscape, and older levels accept only LANDSCAPE. Any other
            // request, such as UNSPECIFIED, gives false even if the screen is wide.
            if (Build.VERSION.SDK_INT >= 18) {
                return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
            }
            if (Build.VERSION.SDK_INT >= 9) {
                return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE 
                        || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            // With no activity, the app context's configuration decides; if that context is null
            // too, the answer is false.
            Context context = PlayerSettings.appContext;
            if (context != null) {
                return Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation;
            } else {
                return false;
            }
        }
    }
}
