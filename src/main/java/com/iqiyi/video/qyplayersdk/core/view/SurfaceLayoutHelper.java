/*
 * Applies a computed render size and centering margins to a video view's layout params, with
 * handling for RelativeLayout and FrameLayout parents.
 */
package com.iqiyi.video.qyplayersdk.core.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.velreren.android.corejar.debug.DebugLog;

public class SurfaceLayoutHelper {
public static void setSurfaceLayout(View videoView, ViewGroup.LayoutParams layoutParams, int renderWidth, int renderHeight, int marginLeft, int marginTop) {
    layoutParams.height = renderHeight;
    layoutParams.width = renderWidth;
    if (layoutParams instanceof RelativeLayout.LayoutParams) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
        // The same margin goes on opposite sides, so a negative value lets a view larger than its
        // parent overflow equally on both sides while it stays centered.
        params.setMargins(marginLeft, marginTop, marginLeft, marginTop);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
        params.setMargins(marginLeft, marginTop, marginLeft, marginTop);
        params.gravity = Gravity.CENTER;
    }
    // Layout params of any other type get only the new width and height.
    videoView.setLayoutParams(layoutParams);
    DebugLog.d("PLAY_SDK_CORE", "setSurfaceLayoutParams: height=", renderHeight, " width=", renderWidth
            , " marginLeft=", marginLeft, " margintTop=", marginTop);
}
}
