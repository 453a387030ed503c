/*
 * Player helpers for full-screen state, headset detection and dp conversion. Full-screen state is
 * read from landscape orientation. So setFullScreen acts only when the requested state differs
 * from the current orientation, and then it changes both the window's fullscreen flag and the
 * requested orientation.
 */
package com.iqiyi.acg.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.view.WindowManager;

import com.velreren.baselib.utils.display.ScreenUtils2;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;

public class PlayerUtils {
    public static boolean isFullScreen(final Activity context) {
        return ScreenUtils2.isLandscape(context);
    }

    public static boolean isHeadsetPlugged() {
        final AudioManager audioManager = (AudioManager) PlayerSettings.appContext.getSystemService(
                Context.AUDIO_SERVICE);
        // A missing audio service counts as no headset.
        if (audioManager != null && audioManager.isWiredHeadsetOn()) {
            return true;
        } else {
            return false;
        }
    }

    public static void setFullScreen(final Activity activity, final boolean isFull) {
        if (activity == null) {
            return;
        }
        // Nothing to do when the screen is already landscape with isFull true, or already portrait
        // with isFull false.
        if (isFullScreen(activity) == isFull) {
            return;
        }
        if (isFull) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            try {
                // Sensor landscape allows either landscape side; API levels below 9 get fixed
                // landscape.
                activity.setRequestedOrientation(
                        Build.VERSION.SDK_INT >= 9 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            try {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (IllegalStateException e) {
                DebugLog.log("PlayTools", "activity.setRequestedOrientation get a IllegalStateException");
            }
        }
    }

    public static int dpToPx(int dp) {
        float density = PlayerSettings.appContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int)((float)dp * density + 0.5F);
    }

}
