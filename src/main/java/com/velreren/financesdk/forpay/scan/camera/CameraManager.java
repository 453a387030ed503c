package com.velreren.financesdk.forpay.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.scan.camera.open.CameraOpener;
import com.velreren.financesdk.forpay.scan.camera.open.OpenCamera;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera for the card scanner: opens it on the preview surface, runs the preview, hands
 * one preview frame at a time to the detector's handler and gives the framing rect (the card
 * frame, in screen pixels of the preview surface) that the scan screen draws and crops.
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /** The card frame's width is this share of the surface width; its height keeps a card's 85.6:54 ratio. */
    private static final float FRAME_WIDTH_RATIO = 0.85f;

    private final Context context;
    private OpenCamera camera;
    private boolean previewing;
    /** True while a one-shot frame is requested and not yet delivered. */
    private boolean busy;
    private Point screenResolution;
    private Point cameraResolution;
    private int displayWidth;
    private int displayHeight;
    private Rect framingRect;

    public CameraManager(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        OpenCamera theCamera = camera;
        if (theCamera == null) {
            theCamera = CameraOpener.openCamera(-1);
            if (theCamera == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
            camera = theCamera;
        }
        Camera cameraObject = theCamera.getCamera();
        Camera.Parameters parameters = cameraObject.getParameters();
        Camera.Size size = parameters == null ? null : parameters.getPreviewSize();
        if (size != null) {
            cameraResolution = new Point(size.width, size.height);
        }
        // Portrait screen, landscape sensor: the preview is turned by the sensor's orientation.
        cameraObject.setDisplayOrientation(theCamera.getOrientation());
        cameraObject.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.getCamera().release();
            camera = null;
            previewing = false;
            busy = false;
            framingRect = null;
        }
    }

    public synchronized void startPreview() {
        OpenCamera theCamera = camera;
        if (theCamera != null && !previewing) {
            theCamera.getCamera().startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.getCamera().setOneShotPreviewCallback(null);
            camera.getCamera().stopPreview();
            previewing = false;
            busy = false;
        }
    }

    public synchronized boolean isBusy() {
        return busy;
    }

    /**
     * Asks for the next preview frame; it reaches handler as message what with the frame's width
     * and height as arg1/arg2 and its bytes (NV21) as obj.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        OpenCamera theCamera = camera;
        if (theCamera == null || !previewing) {
            return;
        }
        busy = true;
        theCamera.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                synchronized (CameraManager.this) {
                    busy = false;
                }
                Point resolution = cameraResolution;
                if (handler != null && resolution != null) {
                    Message message = handler.obtainMessage(what, resolution.x, resolution.y, data);
                    message.sendToTarget();
                } else {
                    Logger.log(TAG, "Got preview callback, but no handler or resolution available");
                }
            }
        });
    }

    /** Turns the torch on or off where the camera has one. */
    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getCamera().getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.getCamera().setParameters(parameters);
        }
    }

    /** The size the preview surface was fixed to; the framing rect is laid out inside it. */
    public synchronized void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
        framingRect = null;
    }

    /**
     * The card frame, centred in the preview surface (or the screen before the surface is sized),
     * null before the camera is open.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }
            int width = displayWidth > 0 ? displayWidth : screenResolution.x;
            int height = displayHeight > 0 ? displayHeight : screenResolution.y;
            int frameWidth = (int) (width * FRAME_WIDTH_RATIO);
            int frameHeight = frameWidth * 54 / 86;
            if (frameHeight > height) {
                frameHeight = height;
            }
            int left = (width - frameWidth) / 2;
            int top = (height - frameHeight) / 2;
            framingRect = new Rect(left, top, left + frameWidth, top + frameHeight);
        }
        return framingRect;
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public Context getContext() {
        return context;
    }
}
