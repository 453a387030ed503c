/*
 * Drives the camera preview and box-alignment loop: it starts a DecodeThread, requests preview
 * frames into that thread's handler, and reacts to the align messages posted back. The state field
 * gates restarts, since restartPreviewAndDecode acts only from SUCCESS. A partial result or a
 * failure requests the next frame, a full alignment stops the preview until a restart message
 * arrives, and quitSynchronously shuts the loop down.
 */
package com.velreren.financesdk.forpay.scan.ui;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.scan.camera.CameraManager;
import com.velreren.financesdk.forpay.scanner.decode.DecodeThread;

final class CaptureActivityHandler extends Handler {
    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    /**
     * The activity to send the detected box result to.
     */
    private final CaptureActivity activity;

    /**
     * The thread to decode the preview frames from camera.
     */
    private final DecodeThread decodeThread;

    /**
     * Current detector state.
     */
    private State state;

    /**
     * The camera manager.
     */
    private CameraManager cameraManager;

    CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        this.activity = activity;
        this.decodeThread = new DecodeThread(activity, cameraManager);
        this.decodeThread.start();
        // Starting in SUCCESS lets restartPreviewAndDecode below pass its guard and request the
        // first frame.
        this.state = State.SUCCESS;
        this.cameraManager = cameraManager;
        // Start the preview.
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // A restart does nothing unless the last outcome was a full alignment, because of the
        // state check in restartPreviewAndDecode.
        if (message.what == R.id.box_align_restart) {
            restartPreviewAndDecode();
        }
        if (message.what == R.id.box_align_result) {
            Logger.log(TAG, "Got align result, not full aligned");
            state = State.PREVIEW;
            BoxAlignUtils.DetectionResult result = (BoxAlignUtils.DetectionResult) message.obj;
            if (result != null) {
                activity.onAlignResult(result);
            }
            requestPreviewFrame();
        } else if (message.what == R.id.box_align_success) {
            Logger.log(TAG, "Got align result, aligned");
            state = State.SUCCESS;
            BoxAlignUtils.DetectionResult result = (BoxAlignUtils.DetectionResult) message.obj;
            if (result != null) {
                activity.onAlignResult(result);
            }
            // State is SUCCESS here, so a later box_align_restart is the only way frames resume.
            cameraManager.stopPreview();
        } else if (message.what == R.id.box_align_failed) {
            Logger.log(TAG, "box_align_failed # requestPreviewFrame");
            state = State.PREVIEW;
            requestPreviewFrame();
        }
    }

    /**
     * DONE blocks any later restart. The quit message stops the decode thread, which is awaited
     * for at most 500 ms. Pending align messages, including the 80 ms retry, are removed so none
     * runs after shutdown.
     */
    void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.detector_quit);
        quit.sendToTarget();
        try {
            // Wait at most 500ms.
            decodeThread.join(500L);
        } catch (Exception e) {
            Logger.logException(e);
        }
        removeMessages(R.id.box_align_result);
        removeMessages(R.id.box_align_success);
        removeMessages(R.id.box_align_failed);
    }

    /**
     * Retrying through box_align_failed reuses that message's path, so a busy camera is polled
     * every 80 ms until it can take a request.
     */
    private void requestPreviewFrame() {
        if (!cameraManager.isBusy()) {
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.detector_previewing);
        } else {
            // Camera not ready for a frame yet, retry shortly.
            sendEmptyMessageDelayed(R.id.box_align_failed, 80L);
        }
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            Logger.log(TAG, "restartPreviewAndDecode");
            state = State.PREVIEW;
            cameraManager.startPreview();
            requestPreviewFrame();
        }
    }

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }
}
