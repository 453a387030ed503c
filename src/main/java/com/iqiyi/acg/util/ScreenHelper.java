/*
 * Screen helpers for video pages: cached screen size, orientation changes by screen mode, and
 * system UI flags. setScreenMode and updateSystemUi both go through applySystemUiVisibility. That
 * method acts only when immersive mode is enabled and the activity implements VideoDetailCallback.
 * It builds a flag set from the callback's current index, the full-screen request and whether the
 * screen has a notch, and writes it to the decor view only when it differs.
 */
package com.iqiyi.acg.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.userinfo.FeatureFlags;
import com.iqiyi.acg.videocomponent.listenerAux.FullScreenCallback;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.video.qyplayersdk.util.OrientationUtils;

public final class ScreenHelper {

    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public static int getScreenHeight() {
        // Only a positive height is cached, so a 0 read is retried on the next call. The cached
        // value does not follow later rotations.
        if (screenHeight > 0) {
            return screenHeight;
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        if (metrics != null) {
            screenHeight = metrics.heightPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth > 0) {
            return screenWidth;
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        if (metrics != null) {
            screenWidth = metrics.widthPixels;
        }
        return screenWidth;
    }

    public static void setScreenMode(Context activity, int screenMode) {
        if (activity == null) {
            return;
        }
        // Modes 0 and 2 give upright and reversed portrait; modes 1 and 3 give reversed and normal
        // landscape with full-screen flags. Any other mode does nothing. The context must be an
        // Activity because it is cast.
        if (screenMode == 0) {
            applySystemUiVisibility((Activity) activity, false);
            ScreenUtils.setOrientation((Activity) activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (screenMode == 1) {
            applySystemUiVisibility((Activity) activity, true);
            ScreenUtils.setOrientation((Activity) activity, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (screenMode == 2) {
            applySystemUiVisibility((Activity) activity, false);
            ScreenUtils.setOrientation((Activity) activity, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else if (screenMode == 3) {
            applySystemUiVisibility((Activity) activity, true);
            ScreenUtils.setOrientation((Activity) activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private static void applySystemUiVisibility(Activity activity, boolean isFullScreen) {
        // If either condition fails, the window's flags are left untouched.
        if (FeatureFlags.isImmersiveEnabled() && activity instanceof VideoDetailCallback) {
            View itemView = activity.getWindow().getDecorView();
            int sysUiVis = itemView.getSystemUiVisibility();
            int flags = 0;
            VideoDetailCallback callback = ((VideoDetailCallback) activity);
            // Index 1 hides navigation whatever isFullScreen says, and also hides the status bar
            // unless the screen has a notch.
            if (callback.getCurrentIndex() == 1) {
                flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                if (!ScreenUtils.isNotchScreen(activity)) {
                    flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
            } else if (activity.getWindow() != null) {
                itemView = activity.getWindow().getDecorView();
                sysUiVis = itemView.getSystemUiVisibility();
                if (isFullScreen) {
                    flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                } else {
                    // 刘海屏竖屏时保持 flags 为 0
                    if (!ScreenUtils.isNotchScreen(activity)) {
                        // For index 2 with controls hidden, or for index 0, it calls
                        // setStatusBarColor2 and lets layout extend behind a visible status bar;
                        // otherwise it also hides the status bar. Index 2 needs the activity to
                        // implement FullScreenCallback.
                        if ((callback.getCurrentIndex() == 2 && !((FullScreenCallback) activity).isControlShowing())
                                || callback.getCurrentIndex() == 0) {
                            ScreenUtils.setStatusBarColor2(activity, 0, true, 0);
                            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        } else {
                            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
                        }
                    }
                }
            }
            // Skips the write when the flags already match. On a notch screen in portrait the
            // flags stay 0, which clears earlier immersive flags.
            if (sysUiVis != flags) {
                itemView.setSystemUiVisibility(flags);
            }
        }
    }

    public static void updateSystemUi(Activity activity) {
        // Landscape counts as full screen, so the flags follow the current orientation.
        final boolean isLandscape = isLandscape( activity);
        applySystemUiVisibility(activity, isLandscape);
    }

    public static boolean isLandscape(Context activity) {
        if (activity instanceof Activity){
            return OrientationUtils.isLandscapeActivity((Activity) activity);
        }
        // Starts at portrait (1), so an unreadable configuration gives false.
        int originalOrientation = 1;
        try {
            originalOrientation = activity.getResources().getConfiguration().orientation;
        } catch (Exception e) {

        }
        return originalOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
