/*
 * Runs the bank card scanning screen: it locks portrait orientation, keeps the screen on, checks
 * the camera permission, and opens the camera through CameraManager once the activity is resumed
 * and the preview surface exists. The surfaceReady flag joins the two paths, because
 * startCameraPreview opens the camera at once if the surface is ready and otherwise waits for
 * surfaceCreated. After opening, setupPreviewSize fits the preview to the full screen width at the
 * camera's aspect ratio, and CaptureActivityHandler drives box alignment. The handler calls
 * onAlignResult, and a result carrying a usable bitmap starts a BankCardScanTask, replacing any
 * task still running. onPause stops the handler, the light sensor and the camera driver in that
 * order, and cancels the decode task.
 */
package com.velreren.financesdk.forpay.scan.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.util.debug.ScanDebugFlags;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.pingback.PingbackEvent;
import com.velreren.financesdk.forpay.pingback.PingbackSender;
import com.velreren.financesdk.forpay.scan.camera.AmbientLightSensor;
import com.velreren.financesdk.forpay.scan.camera.CameraManager;
import com.velreren.financesdk.forpay.scan.ui.widget.BoxDetectorView;
import com.velreren.financesdk.forpay.scan.ui.widget.FixedSizeLayout;

import java.io.IOException;

/**
 * This activity opens the camera and does the actual scanning. It draws a
 * preview frame, and takes pictures for OCR.
 *
 */
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    private static final int REQUEST_CAMERA_PERMISSION_CODE = 10000;

    /**
     * Set true at the end of onResume and false at the end of onPause; isRunning reports it.
     */
    private boolean resumed;
    /**
     * True once the surface exists and either the camera has been started for it or startup is
     * deliberately held off while the permission request is pending. surfaceCreated opens the
     * camera only while this is false.
     */
    private boolean surfaceReady;

    private CameraManager cameraManager;
    /**
     * Created by initCamera2 only after openDriver succeeds. It is reset to null by
     * startCameraPreview and onPause, so a null handler means no alignment loop is running.
     */
    private CaptureActivityHandler captureHandler;
    private AmbientLightSensor previewHelper;
    private BoxDetectorView boxDetectorView;
    private FixedSizeLayout previewContainer;
    private TextView realNameView;
    private TextView hintView;
    /**
     * Made visible by startDecode while a decode task runs; this class never hides it again.
     */
    View progressView;

    /**
     * At most one task is kept. startDecode cancels the previous one, and onPause cancels the
     * current one.
     */
    private BankCardScanTask decodeTask;
    private String realName;
    private String accessToken;

    /**
     * Posted from the layout change listener, so the hint's new layout params are applied after
     * the current layout pass ends instead of during it.
     */
    private final Runnable relayoutHintRunnable = new Runnable() {
        @Override
        public void run() {
            hintView.requestLayout();
        }
    };

    // ================================================================================
    // Permission Handling
    // ================================================================================
    private void onPermissionDenied() {
        // A camera that fails to open is handled the same way as a denial: a toast, then the
        // activity finishes.
        ToastUtils2.showToastResource(this, R.string.qy_w_bankcardscan_permission_denied);
        finish();
    }

    private void startCameraPreview() {
        // A new CameraManager is created for each start, so state from an earlier pause is not
        // reused. initCamera2 depends on this field being set first.
        cameraManager = new CameraManager(getApplication());
        boxDetectorView.setCameraManager(cameraManager);
        boxDetectorView.setVisibility(View.VISIBLE);
        captureHandler = null;

        // The ambient light sensor gets the manager it will drive; onPause disables it again.
        previewHelper.enable(cameraManager);

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.qy_w_bankcardscan_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        if (surfaceReady) {
            // The surface already exists, so init the camera here.
            initCamera2(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the debug dump flags that onCreate set from the intent extras, so later scans
        // start with them off.
        ScanDebugFlags.reset();
    }

    // ================================================================================
    // Activity Lifecycle Callbacks
    // ================================================================================
    @Override
    public void onBackPressed() {
        // Marks the result as cancelled before the default handling finishes the activity; the
        // title bar back button goes through here too.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Window window = getWindow();
        // Keeps the screen on during scanning and dims the system bars; portrait is locked because
        // setupPreviewSize and the framing math assume the screen's orientation.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.p_w_bankcardscan_capture_activity_for_pay);

        initTitleBar();

        progressView = findViewById(R.id.qy_w_bankcardscan_progress_view);
        boxDetectorView = (BoxDetectorView) findViewById(R.id.qy_w_bankcardscan_box_view_for_pay);
        realNameView = (TextView) findViewById(R.id.qy_w_bankcardscan_real_name);
        hintView = (TextView) findViewById(R.id.qy_w_bankcardscan_hint);
        previewContainer = (FixedSizeLayout) findViewById(R.id.qy_w_bankcardscan_surface_container);

        boxDetectorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                if (cameraManager == null) {
                    return;
                }
                // A layout with all four bounds at zero carries no geometry, so it is skipped.
                if (left == 0 && top == 0 && right == 0 && bottom == 0) {
                    return;
                }
                Point cameraResolution = cameraManager.getScreenResolution();
                Rect cameraRegion = cameraManager.getFramingRect();
                // Skipped until the camera has reported a screen resolution and a framing
                // rectangle, since both margins are computed from the framing rectangle.
                if (cameraRegion == null || cameraResolution == null) {
                    return;
                }

                final Resources resources = getResources();
                int margin15 = resources.getDimensionPixelSize(R.dimen.p_dimen_15);
                if (!TextUtils.isEmpty(realName)) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) realNameView.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.qy_w_bankcardscan_surface_container);
                    // Distance from the container's bottom edge to just above the framing
                    // rectangle. With bottom 1200, a framing top of 400 and a 30 px margin, the
                    // name view sits 830 px above the container's bottom.
                    layoutParams.bottomMargin = bottom - cameraRegion.top + margin15;
                    realNameView.setLayoutParams(layoutParams);
                    realNameView.setText(getString(R.string.qy_w_bankcardscan_owner_hint_fmt, realName));
                    realNameView.setVisibility(View.VISIBLE);
                }

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hintView.getLayoutParams();
                // Places the hint just below the framing rectangle, measured from the container's
                // top. With top 0, a framing bottom of 900 and a 30 px margin, the top margin is
                // 930.
                layoutParams.topMargin = top + cameraRegion.bottom + margin15;
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.qy_w_bankcardscan_surface_container);
                hintView.setLayoutParams(layoutParams);
                hintView.setVisibility(View.VISIBLE);
                v.post(relayoutHintRunnable);
            }
        });

        Intent intent = getIntent();
        ScanDebugFlags.setDumpFrame(intent.getBooleanExtra("extra.flag.dump_frame", false));
        ScanDebugFlags.setDumpResult(intent.getBooleanExtra("extra.flag.dump_result", false));

        realName = intent.getStringExtra("extra.real_name");
        accessToken = intent.getStringExtra("extra.access_token");

        surfaceReady = false;

        previewHelper = new AmbientLightSensor(this);
        PingbackEvent pe = PingbackTracker.create("t", "22");
        pe.add("rpage", "bankcard_scan");
        ((PingbackSender) pe).send();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
                return true;

            case KeyEvent.KEYCODE_CAMERA:
                return true;

            case KeyEvent.KEYCODE_VOLUME_UP:
                // The volume keys switch the torch on and off; focus and camera keys are consumed
                // and do nothing.
                cameraManager.setTorch(true);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.setTorch(false);
                return true;

            case KeyEvent.KEYCODE_BACK:
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        if (captureHandler != null) {
            // The handler is stopped before the camera driver is closed, so no message uses a
            // camera that is already closed.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        previewHelper.disable();

        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // The callback is removed only while startCameraPreview still waits for the surface; the
        // one installed with the permission request stays, so surfaceDestroyed clears the flag.
        if (!surfaceReady) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.qy_w_bankcardscan_preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
        if (decodeTask != null) {
            // Cancels recognition of a frame still in progress so its result does not arrive while
            // the activity is paused.
            decodeTask.cancel(true);
        }

        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION_CODE) {
            // An empty result array, for example from an interrupted request, counts as a denial.
            // A grant needs no action here.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                onPermissionDenied();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // If a rationale should be shown, the user has already refused once, so the activity
            // gives up instead of asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                onPermissionDenied();
            } else {
                // Setting the flag before installing the callback makes surfaceCreated skip
                // initCamera2 while the permission dialog is open, so the camera is not opened
                // without permission.
                surfaceReady = true;
                SurfaceView surfaceView = (SurfaceView) findViewById(R.id.qy_w_bankcardscan_preview_view);
                surfaceView.getHolder().addCallback(this);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION_CODE);
            }
        } else {
            startCameraPreview();
        }

        resumed = true;
    }

    // ================================================================================
    // Implement SurfaceHolder.Callback
    // ================================================================================

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Logger.log(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Guards against opening the camera a second time when startCameraPreview has already done
        // so for an existing surface.
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next surfaceCreated or startCameraPreview opens the camera again.
        surfaceReady = false;
    }

    private void initTitleBar() {
        // A layout without the title bar views only logs the exception and leaves the activity
        // running.
        try {
            ((TextView) findViewById(R.id.phoneTitle)).setText(R.string.qy_w_bankcardscan_capture_title);
            findViewById(R.id.phoneTopBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
    // ================================================================================
    // Getters and Helpers
    // ================================================================================

    String getAccessToken() {
        return accessToken;
    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public boolean isRunning() {
        return resumed;
    }

    /**
     * Restarts box alignment after a short delay.
     */
    void restartDecodeDelayed() {
        if (captureHandler != null) {
            // The restart message is sent only while an alignment loop exists; after onPause this
            // does nothing.
            captureHandler.sendEmptyMessageDelayed(R.id.box_align_restart, 100L);
        }
    }

    private void initCamera2(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A late surface callback can arrive after the camera has already been opened by the other
        // path; in that case the call returns without doing anything.
        if (cameraManager.isOpen()) {
            Logger.log(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // The handler is created only after openDriver succeeds, so getCaptureHandler returns
            // null while the camera is not open.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager);
            }
            setupPreviewSize(surfaceHolder);
        } catch (IOException ioe) {
            Logger.log(TAG, "Failed to openDriver", ioe);
            onPermissionDenied();
        } catch (RuntimeException e) {
            Logger.log(TAG, "Unexpected error initializing camera", e);
            onPermissionDenied();
        }
    }

    private void setupPreviewSize(SurfaceHolder surfaceHolder) {
        Point preview = cameraManager.getCameraResolution();
        Point screen = cameraManager.getScreenResolution();
        if (preview == null || screen == null) {
            return;
        }

        int screenWidth = screen.x;
        int screenHeight = screen.y;
        int previewWidth;
        int previewHeight;
        // The preview size is reordered so its longer side matches the screen's longer side. A
        // 1280x720 camera size on a 1080x1920 screen becomes 720 wide and 1280 high.
        if (screenWidth > screenHeight) {
            previewWidth = Math.max(preview.x, preview.y);
            previewHeight = Math.min(preview.x, preview.y);
        } else {
            previewWidth = Math.min(preview.x, preview.y);
            previewHeight = Math.max(preview.x, preview.y);
        }
        // Both ratios are used only in the log message below; they do not affect the chosen size.
        float previewRatio = previewWidth * 100.0f / previewHeight;

        float screenRatio = screenWidth * 100.0f / screenHeight;
        Logger.log(TAG, "Resize display, Screen ratio = " + screenRatio + ", preview ratio = " + previewRatio);
        int fixWidth = screenWidth;
        // Keep the preview aspect ratio at full screen width
        int fixHeight = previewHeight * screenWidth / previewWidth;
        // The same size is given to the camera manager, the container and the surface so the
        // framing math and the drawn preview agree.
        cameraManager.setDisplaySize(fixWidth, fixHeight);
        previewContainer.setFixedSize(fixWidth, fixHeight);
        surfaceHolder.setFixedSize(fixWidth, fixHeight);
        Logger.log(TAG, "Set fixed size: " + fixWidth + "x" + fixHeight);
    }

    // ================================================================================
    // Camera Callbacks
    // ================================================================================

    public void startDecode(Bitmap bitmap) {
        // A task that is still active is cancelled and dropped before the new one starts, so only
        // the newest frame is recognized.
        if (decodeTask != null && !decodeTask.isCancelled()) {
            decodeTask.cancel(true);
            decodeTask = null;
        }
        progressView.setVisibility(View.VISIBLE);
        decodeTask = new BankCardScanTask(this, bitmap);
        decodeTask.execute();
    }

    public void onAlignResult(BoxAlignUtils.DetectionResult detectionResult) {
        boxDetectorView.setBoxes(detectionResult);

        // Boxes are always drawn, but recognition starts only when the detector supplied a bitmap
        // that is not null and not recycled.
        if (detectionResult.bitmap != null && !detectionResult.bitmap.isRecycled()) {
            Logger.log(TAG, "Result bitmap found.");
            startDecode(detectionResult.bitmap);
        }
    }
}
