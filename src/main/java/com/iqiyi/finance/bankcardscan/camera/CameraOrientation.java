/*
 * Pushes the display's rotation, in degrees, to a CameraManager. start stores the manager, sends
 * the current rotation at once, and turns on orientation events only when the sensor can report
 * them. Each event with a known orientation re-reads the display rotation and sends it again. stop
 * turns events off and drops the manager, so any late event does nothing.
 */
package com.iqiyi.finance.bankcardscan.camera;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Follows the display's rotation while the scanner runs, so the camera preview is turned with it.
 */
public final class CameraOrientation extends OrientationEventListener {

    private final Context context;
    private CameraManager cameraManager;

    public CameraOrientation(Context context) {
        super(context);
        this.context = context;
    }

    public void start(CameraManager manager) {
        cameraManager = manager;
        manager.setDisplayRotation(displayRotation());
        if (canDetectOrientation()) {
            enable();
        }
    }

    public void stop() {
        disable();
        cameraManager = null;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Read once, so the null check and the call below use the same reference even if stop
        // clears the field in between.
        CameraManager manager = cameraManager;
        if (manager != null && orientation != ORIENTATION_UNKNOWN) {
            manager.setDisplayRotation(displayRotation());
        }
    }

    /**
     * Maps the display's Surface rotation constant to degrees, for example ROTATION_270 gives 270;
     * with no window service, or any other value, it gives 0.
     */
    private int displayRotation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
