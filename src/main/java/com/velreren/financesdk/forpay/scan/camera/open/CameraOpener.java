package com.velreren.financesdk.forpay.scan.camera.open;

import android.hardware.Camera;

import com.velreren.financesdk.forpay.log.Logger;

/**
 * Opens a camera, preferring the back-facing one when no camera id is requested.
 */
public final class CameraOpener {

    private static final String TAG = "com.velreren.financesdk.forpay.scan.camera.open.b";

    /**
     * Opens the requested camera with {@link Camera#open(int)}; a negative id selects the
     * first back-facing camera, falling back to camera #0.
     */
    public static OpenCamera openCamera(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        // Null is returned here, and also when an explicit id is out of range, so callers must
        // handle null.
        if (numCameras == 0) {
            Logger.log(TAG, "No cameras!");
            return null;
        }

        boolean explicitRequest = cameraId >= 0;

        Camera.CameraInfo selectedCameraInfo = null;
        if (!explicitRequest) {
            // Select a camera if no explicit camera requested
            int i = 0;
            for (; i < numCameras; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                // Relies on CameraFacing declaring BACK first, matching the platform's facing
                // constants.
                if (CameraFacing.values()[cameraInfo.facing] == CameraFacing.BACK) {
                    selectedCameraInfo = cameraInfo;
                    break;
                }
            }
            // If no back camera turns up, the loop ends with i == numCameras, which the range
            // check below treats as "fall back to camera #0".
            cameraId = i;
        } else {
            selectedCameraInfo = new Camera.CameraInfo();
            if (cameraId < numCameras) {
                Camera.getCameraInfo(cameraId, selectedCameraInfo);
            }
        }
        Camera camera;
        // For a caller-supplied id, an id that is too large logs and yields null here.
        if (cameraId < numCameras) {
            Logger.log(TAG, "Opening camera #" + cameraId);
            camera = Camera.open(cameraId);
        } else {
            if (explicitRequest) {
                Logger.log(TAG, "Requested camera does not exist: " + cameraId);
                camera = null;
            } else {
                Logger.log(TAG, "No camera facing " + CameraFacing.BACK + "; returning camera #0");
                camera = Camera.open(0);
                selectedCameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(0, selectedCameraInfo);
            }
        }
        if (camera == null) {
            return null;
        }
        // In the fallback branch, facing and orientation describe camera #0.
        return new OpenCamera(cameraId, camera, CameraFacing.values()[selectedCameraInfo.facing],
                selectedCameraInfo.orientation);
    }
}
