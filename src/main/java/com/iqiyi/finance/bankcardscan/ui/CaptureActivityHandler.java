/*
 * Runs the scan loop as messages on the Handler's thread. The constructor starts a DetectorHelper
 * thread and the camera preview, then requests preview frames for the detector one at a time; its
 * replies come back as box_align_* messages. A success moves the state to SUCCESS and stops the
 * preview until a box_align_restart message moves it back to PREVIEW; quit sets DONE, after which
 * handleMessage ignores every message.
 */
package com.iqiyi.finance.bankcardscan.ui;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.detector.DetectorHelper;
import com.iqiyi.finance.bankcardscan.camera.CameraManager;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
final class CaptureActivityHandler extends Handler {

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureActivity activity;
    private final DetectorHelper detectorThread;
    private State state;
    private CameraManager cameraManager;

    CaptureActivityHandler(CaptureActivity activity,
                           CameraManager cameraManager) {
        this.activity = activity;
        detectorThread = new DetectorHelper(activity, cameraManager);
        detectorThread.start();
        // Starting in SUCCESS lets advanceState below take the same path as a restart and request
        // the first frame.
        state = State.SUCCESS;
        this.cameraManager = cameraManager;

        // Start the camera preview.
        cameraManager.startPreview();

        advanceState();
    }

    private void requestPreviewFrame() {
        // While the camera is busy, the request is retried 80 ms later through a failed message,
        // which calls this method again.
        if (!cameraManager.isBusy()) {
            cameraManager.requestPreviewFrame(detectorThread.getHandler(), R.id.detector_previewing);
        } else {
            sendEmptyMessageDelayed(R.id.box_align_failed, 80);
        }
    }

    private void advanceState() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.startPreview();
            requestPreviewFrame();
        }
    }

    void quit() {
        state = State.DONE;
        cameraManager.stopPreview();
        // DONE is set first so messages already queued are dropped by handleMessage; the detector
        // is then asked to quit and given up to 500 ms to end.
        Message quit = Message.obtain(detectorThread.getHandler(), R.id.detector_quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            detectorThread.join(500L);
        } catch (Exception ignored) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.box_align_result);
        removeMessages(R.id.box_align_failed);
    }

    @Override
    public void handleMessage(Message message) {
        if (state == State.DONE) {
            return;
        }
        // A restart has effect only after a success; in PREVIEW, frames are already being
        // requested.
        if (message.what == R.id.box_align_restart) {
            advanceState();
        }
        if (message.what == R.id.box_align_result) {
            // Got a align result, resume realtime preview
            state = State.PREVIEW;
            BoxAlignUtils.DetectionResult boxAlign = (BoxAlignUtils.DetectionResult) message.obj;
            if (boxAlign != null) {
                activity.onBoxAligned(boxAlign);
            }
            // Each result leads to a new frame request, so frames are requested one after another.
            requestPreviewFrame();
        } else if (message.what == R.id.box_align_success) {
            // Engine have successfully found the card
            state = State.SUCCESS;
            BoxAlignUtils.DetectionResult boxAlign = (BoxAlignUtils.DetectionResult) message.obj;
            if (boxAlign != null) {
                activity.onBoxAligned(boxAlign);
            }
            // The preview stays stopped until scheduleRestart sends box_align_restart.
            cameraManager.stopPreview();
        } else if (message.what == R.id.box_align_failed) {
            // Alignment failed, request another frame.
            state = State.PREVIEW;
            requestPreviewFrame();
        }
    }

}
