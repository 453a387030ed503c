package com.velreren.financesdk.forpay.scanner.decode;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.scan.camera.CameraManager;
import com.velreren.financesdk.forpay.scan.ui.CaptureActivity;

import java.util.concurrent.CountDownLatch;

/**
 * The scanner's detector thread: takes the preview frames that the camera hands to its handler
 * (detector_previewing), looks for the card's four edges inside the card frame, and answers the
 * scan screen's handler: box_align_success with the card's bitmap once all four sides are aligned,
 * box_align_result with the sides found so far, box_align_failed when the frame can't be read.
 * detector_quit ends the thread.
 */
public final class DecodeThread extends Thread {

    private static final String TAG = DecodeThread.class.getSimpleName();

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity, CameraManager cameraManager) {
        this.activity = activity;
        this.cameraManager = cameraManager;
    }

    public Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.detector_previewing) {
                    detect((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.detector_quit) {
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                }
            }
        };
        handlerInitLatch.countDown();
        Looper.loop();
    }

    private void detect(byte[] data, int width, int height) {
        Handler captureHandler = activity.getCaptureHandler();
        if (captureHandler == null) {
            return;
        }
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            Message.obtain(captureHandler, R.id.box_align_failed).sendToTarget();
            return;
        }
        Rect crop = toFrameRect(width, height);
        BoxAlignUtils.DetectionResult result;
        try {
            // The Y plane of an NV21 frame is its gray image.
            result = BoxAlignUtils.detect(data, width, height, crop);
        } catch (LinkageError e) {
            // The edge detector is a native library; without it no frame can be aligned.
            Logger.log(TAG, "box align library unavailable: " + e);
            Message.obtain(captureHandler, R.id.box_align_failed).sendToTarget();
            return;
        }
        if (result.aligned) {
            result.bitmap = grayBitmap(data, width, crop != null ? crop : new Rect(0, 0, width, height));
            Message.obtain(captureHandler, R.id.box_align_success, result).sendToTarget();
        } else {
            Message.obtain(captureHandler, R.id.box_align_result, result).sendToTarget();
        }
    }

    /**
     * The card frame (surface pixels, portrait) in the frame's pixels (landscape sensor, turned
     * 90 degrees clockwise for the display).
     */
    private Rect toFrameRect(int width, int height) {
        Rect frame = cameraManager.getFramingRect();
        Point screen = cameraManager.getScreenResolution();
        if (frame == null || screen == null) {
            return null;
        }
        int displayWidth = screen.x;
        int displayHeight = screen.y;
        if (displayWidth <= 0 || displayHeight <= 0) {
            return null;
        }
        int left = frame.top * width / displayHeight;
        int right = frame.bottom * width / displayHeight;
        int top = (displayWidth - frame.right) * height / displayWidth;
        int bottom = (displayWidth - frame.left) * height / displayWidth;
        Rect rect = new Rect(left, top, right, bottom);
        if (!rect.intersect(0, 0, width, height)) {
            return null;
        }
        return rect;
    }

    private static Bitmap grayBitmap(byte[] data, int width, Rect crop) {
        int w = crop.width();
        int h = crop.height();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int row = (crop.top + y) * width + crop.left;
            for (int x = 0; x < w; x++) {
                int gray = data[row + x] & 0xff;
                pixels[y * w + x] = 0xff000000 | (gray << 16) | (gray << 8) | gray;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
