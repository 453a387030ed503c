/*
 * Runs the camera screen that scans a bank card. onCreate reads the real name, access token and
 * debug flags from the intent. onResume checks the camera permission and calls initCamera, which
 * opens the camera through startPreview once the preview surface exists. startPreview creates a
 * CaptureActivityHandler that feeds preview frames to detection and calls back onBoxAligned, which
 * draws aligned sides on the BoxDetectorView and starts a BankCardRecognizeTask on the cropped
 * bitmap. The previewSurfaceReady and resumed flags and the cameraManager and captureHandler
 * fields are shared across lifecycle callbacks; onPause tears the handler and camera down and
 * onResume builds them again through initCamera.
 */
package com.iqiyi.finance.bankcardscan.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.analytics.ScanAnalytics;
import com.iqiyi.finance.bankcardscan.helper.ScanHelper;
import com.iqiyi.finance.bankcardscan.camera.CameraOrientation;
import com.iqiyi.finance.bankcardscan.camera.CameraManager;
import com.iqiyi.finance.bankcardscan.ui.widget.BoxDetectorView;
import com.iqiyi.finance.bankcardscan.ui.widget.FixedSizeLayout;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;
import com.velreren.financesdk.forpay.util.debug.ScanDebugFlags;

import java.io.IOException;

/**
 * This activity opens the camera, shows the preview with a scan frame and recognizes the
 * bank card once it has been aligned inside the frame.
 */
@SuppressWarnings("PMD.AvoidCatchingGenericException") //暂时catch fragment or activity view find ex
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Request code passed to requestPermissions in onResume and matched in
     * onRequestPermissionsResult; results for any other code are ignored there.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 10000;

    //用户实名，显示在扫描区域上方
    protected String realName;
    /**
     * Read from the "extra.access_token" intent extra in onCreate and read back only through the
     * package-private getAccessToken.
     */
    private String accessToken;

    //scope of camera here, created on resume(), closed on pause()
    protected CameraManager cameraManager;

    /**
     * Null until startPreview has opened the camera, and set back to null by initCamera and
     * onPause, so every use checks for null first.
     */
    private CaptureActivityHandler captureHandler; // Handler to do the actual scanning

    //track surface create status, if true means surface already created
    private boolean previewSurfaceReady;
    //track activity resumed status, if not, then don't access ui
    private boolean resumed;

    //a view group which contains box drawing view and surface view
    private FixedSizeLayout surfaceContainer;
    protected BoxDetectorView boxDetectorView;//扫描区域、四角、上下黑色遮罩
    protected TextView realNameView;//用户姓名，在实景区域顶部小字显示
    protected TextView hintView;//扫描区域下方的提示
    protected View progressView;//识别银行卡时显示的loading view

    /**
     * Keeps the latest task so recognizeBankCard can cancel a running one before starting another,
     * and so onPause can cancel it.
     */
    private BankCardRecognizeTask recognizeTask;//async task to recognize the card from the aligned bitmap

    /**
     * Started with each new CameraManager in initCamera and stopped in onPause.
     */
    private CameraOrientation orientationListener;

    /**
     * Posted from the layout listener so hintView lays out again after the current layout pass and
     * picks up the margins set during it.
     */
    protected final Runnable layoutChangeRunnable = new Runnable() {
        @Override
        public void run() {
            hintView.requestLayout();
        }
    };

    /**
     * Sets the title text and wires the back arrow to onBackPressed; any exception here, such as a
     * missing title view, is swallowed so the screen still opens.
     */
    private void initTitleBar() {
        try {
            TextView title = findViewById(R.id.phoneTitle);
            title.setText(R.string.qy_w_bankcardscan_capture_title);
            findViewById(R.id.phoneTopBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * 初始化摄像头
     */
    private void initCamera() {
        // A new CameraManager is made on every resume because onPause closes the old driver; the
        // overlay needs it to read the framing rect when drawing.
        cameraManager = new CameraManager(getApplication());
        boxDetectorView.setCameraManager(cameraManager);
        boxDetectorView.setVisibility(View.VISIBLE);
        // Cleared so startPreview builds a fresh handler bound to the new CameraManager.
        captureHandler = null;
        orientationListener.start(cameraManager);

        ///init后， 再初始化surface，创建预览视图
        SurfaceView surfaceView = findViewById(R.id.qy_w_bankcardscan_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // If the surface already exists, no surfaceCreated callback will come, so the preview
        // starts now; otherwise surfaceCreated starts it.
        if (previewSurfaceReady) {
            startPreview(surfaceHolder);
        } else {
            //添加surface 回调
            surfaceHolder.addCallback(this);
        }
    }

    /**
     * Used both for a refused permission and for any failure to open the camera in startPreview;
     * either way a toast is shown and the screen closes.
     */
    private void onCameraPermissionDenied() {
        ScanHelper.getInstance().showToast(this, R.string.qy_w_bankcardscan_permission_denied);
        finish();
    }

    /**
     * 给扫描区域布局变化添加监听器
     *
     * @return an OnLayoutChangeListener for box detector view
     */
    protected View.OnLayoutChangeListener createLayoutChangeListener() {
        return new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero bounds mean the view has not been laid out yet. A missing camera manager,
                // framing rect or screen resolution leaves nothing to place against, so the labels
                // move only when all of these are known.
                if (cameraManager != null && !(left == 0 && top == 0 && right == 0 && bottom == 0)) {
                    Point screenResolution = cameraManager.getScreenResolution();
                    Rect framingRect = cameraManager.getFramingRect();

                    if (framingRect != null && screenResolution != null) {
                        int margin = getResources().getDimensionPixelSize(
                                R.dimen.p_dimen_15);
                        //绘制实名view，位于扫描区域上边框, 如果有姓名时才显示
                        if (!TextUtils.isEmpty(realName)) {
                            RelativeLayout.LayoutParams layoutParams =
                                    (RelativeLayout.LayoutParams) realNameView.getLayoutParams();
                            // The name label is anchored to the container's bottom and lifted by
                            // bottom - framingRect.top + margin; for example, a bottom of 1600, a
                            // frame top of 500 and a margin of 40 give a bottom margin of 1140 px.
                            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                                    R.id.qy_w_bankcardscan_surface_container);
                            //bottom distance to container's bottom bound
                            layoutParams.bottomMargin = bottom - framingRect.top + margin;
                            realNameView.setLayoutParams(layoutParams);
                            // 显示实名提示
                            realNameView.setText(
                                    getString(R.string.qy_w_bankcardscan_owner_hint_fmt,
                                            realName));
                            realNameView.setVisibility(View.VISIBLE);
                        }

                        // The hint is anchored to the container's top and pushed down by top +
                        // framingRect.bottom + margin; a top of 0, a frame bottom of 1100 and a
                        // margin of 40 put it 1140 px down, just under the frame.
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) hintView.getLayoutParams();
                        // 绘制hint view ，位于扫描区域下边框
                        layoutParams.topMargin = top + framingRect.bottom + margin;
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP,
                                R.id.qy_w_bankcardscan_surface_container);
                        hintView.setLayoutParams(layoutParams);
                        hintView.setVisibility(View.VISIBLE);
                        // make layout params changed
                        v.post(layoutChangeRunnable);
                    }
                }
            }
        };
    }

    String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns null while no preview is running, so callers must check.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * 获取resume（）状态
     *
     * @return true, if activity resumed
     */
    public boolean isActivityResumed() {
        // Set true at the end of onResume, even while a permission request is pending, and false
        // at the end of onPause.
        return resumed;
    }

    /**
     * schedule next preview, used when retry scan after get no bank card info
     */
    protected void scheduleRestart() {
        // Does nothing while no handler exists. Otherwise the handler gets a restart message 100
        // ms later, which asks for frames again only if the handler is in its success state, that
        // is, after the preview stopped on a found card.
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.box_align_restart, 100);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The debug dump flags set from intent extras in onCreate are cleared whenever the screen
        // finishes.
        ScanDebugFlags.reset();
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled before the default handling finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Without a ScanHelper instance the screen closes at once; the code below calls it without
        // a null check.
        if (ScanHelper.getInstance() == null) {
            finish();
            return;
        }
        ScanAnalytics.init("pay_scancard");
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Preview 界面弱化系统栏
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        ScanHelper.getInstance().initActivity(this);
        setContentView(R.layout.p_w_bankcardscan_capture_activity);

        initTitleBar();

        progressView = findViewById(R.id.qy_w_bankcardscan_progress_view);
        boxDetectorView = findViewById(R.id.qy_w_bankcardscan_box_view);
        realNameView = findViewById(R.id.qy_w_bankcardscan_real_name);
        hintView = findViewById(R.id.qy_w_bankcardscan_hint);
        surfaceContainer = findViewById(R.id.qy_w_bankcardscan_surface_container);
        // Repositions the name and hint labels around the framing rect each time the box view is
        // laid out.
        boxDetectorView.addOnLayoutChangeListener(createLayoutChangeListener());
        Intent intent = getIntent();
        ScanDebugFlags.setDumpFrame(intent.getBooleanExtra("extra.flag.dump_frame", false));
        ScanDebugFlags.setDumpResult(intent.getBooleanExtra("extra.flag.dump_result", false));
        realName = intent.getStringExtra("extra.real_name");
        accessToken = intent.getStringExtra("extra.access_token");

        // Set by surfaceCreated and by the permission-request branch of onResume, and cleared by
        // surfaceDestroyed.
        previewSurfaceReady = false;
        orientationListener = new CameraOrientation(this);
        ScanHelper.getInstance().reportPage("bankcard_scan");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // consume these keys
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // cameraManager is only set once initCamera has run; a volume key before
                // permission is granted is consumed without effect.
                if (cameraManager != null) {
                    cameraManager.handleVolumeKey(false);
                }
                return true;

            case KeyEvent.KEYCODE_VOLUME_UP:
                if (cameraManager != null) {
                    cameraManager.handleVolumeKey(true);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // The handler is quit first so it stops the preview and the detector thread while the
        // camera is still open; the driver is closed afterwards.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        orientationListener.stop();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // A callback still waiting for the surface is removed, which keeps a later
        // surfaceCreated from starting a preview after pause.
        if (!previewSurfaceReady) {
            SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(
                    R.id.qy_w_bankcardscan_preview_view)).getHolder();
            surfaceHolder.removeCallback(this);
        }

        super.onPause();

        // A running recognition is cancelled with interruption allowed, since the screen is no
        // longer in the foreground.
        if (recognizeTask != null) {
            recognizeTask.cancel(true);
        }
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only a denial, or an empty result from an interrupted request, is handled here; a grant
        // is left to a later onResume, which finds the permission and calls initCamera.
        if (requestCode == REQUEST_CAMERA_PERMISSION
                && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            //show permission denied and finish
            onCameraPermissionDenied();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Three cases: a granted permission starts the camera; a permission refused before
        // (rationale wanted) closes the screen; otherwise the surface callback is registered,
        // previewSurfaceReady is set and the system dialog is requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //check camera permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                //permission already denied, show hint & finish activity
                onCameraPermissionDenied();
            } else {
                //permission not prompt for authorize, do it
                previewSurfaceReady = true;
                ((SurfaceView) findViewById(R.id.qy_w_bankcardscan_preview_view)).getHolder()
                        .addCallback(this);
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA_PERMISSION);
            }
        } else {
            initCamera();
        }
        resumed = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // do nothing here
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the preview only when the flag was still false; when onResume has already set it
        // before a permission request, this callback does nothing.
        if (!previewSurfaceReady) {
            previewSurfaceReady = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next initCamera registers for surfaceCreated instead of starting on a
        // surface that is gone.
        previewSurfaceReady = false;
    }

    private void startPreview(SurfaceHolder holder) {
        // A null holder throws before the try block, so it is not turned into a camera-failure
        // toast.
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Returns early if the driver is already open, so a second call from initCamera or
        // surfaceCreated does not reopen it.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
            // Creating the handler starts the preview, which can also throw a Exception.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager);
            }
            // Sizing runs after openDriver because it reads the camera resolution and returns
            // early while that is null.
            configureSurfaceSize(holder);
        } catch (IOException | RuntimeException ioe) {//catch runtime ex to checkout open failed
            // Any failure to open or preview, including runtime exceptions from the camera, is
            // handled like a refused permission.
            onCameraPermissionDenied();
        }
    }

    //根据摄像头数据的宽高比，设置surface view的高度，保证预览图像不变形
    private void configureSurfaceSize(SurfaceHolder holder) {
        Point cameraResolution = cameraManager.getCameraResolution();
        Point screenResolution = cameraManager.getScreenResolution();

        // With either resolution unknown the surface keeps its layout size.
        if (cameraResolution == null || screenResolution == null) {
            return;
        }

        int width = screenResolution.x;
        int height;

        // The surface keeps the screen width and takes its height from the camera aspect ratio,
        // with integer division. A landscape screen of 1920x1080 and a camera of 1280x720 give
        // cLong 1280, cShort 720 and a height of 720*1920/1280 = 1080. A portrait screen of
        // 1080x1920 and a camera of 1920x1080 give cLong 1080, cShort 1920 and a height of
        // 1920*1080/1080 = 1920.
        int cLong;
        int cShort;
        if (width > screenResolution.y) {
            // horizontal: screen is landscape, keep width of surface, adjust height;
            cLong = Math.max(cameraResolution.x, cameraResolution.y);
            cShort = Math.min(cameraResolution.x, cameraResolution.y);
        } else {
            // vertical: screen is portrait keep width of surface, adjust height;
            cLong = Math.min(cameraResolution.x, cameraResolution.y);
            cShort = Math.max(cameraResolution.x, cameraResolution.y);
        }
        //scale height to the camera aspect ratio
        height = cShort * width / cLong;

        cameraManager.setSurfaceSize(width, height);

        // The container and the holder get the same size; FixedSizeLayout then centres the surface
        // inside the container.
        surfaceContainer.setFixedSize(width, height);
        holder.setFixedSize(width, height);
    }

    /**
     * 开始识别银行卡
     *
     * @param cardTrim 银行卡bitmap
     */
    @SuppressWarnings("deprecation")
    public void recognizeBankCard(Bitmap cardTrim) {
        // Only one recognition runs at a time: a task not yet cancelled is cancelled before the
        // new one starts.
        if (recognizeTask != null && !recognizeTask.isCancelled()) {
            recognizeTask.cancel(true);
            recognizeTask = null;
        }

        progressView.setVisibility(View.VISIBLE);
        recognizeTask = new BankCardRecognizeTask(this, cardTrim);
        recognizeTask.execute();
    }

    public void onBoxAligned(BoxAlignUtils.DetectionResult boxAlign) {
        // show the aligned edges, recognize the card once a cropped bitmap is available
        boxDetectorView.setBoxes(boxAlign);

        // Sides are drawn for every result, but recognition starts only when the detector supplied
        // a cropped bitmap that has not been recycled. The handler sends both interim results and
        // the final success here.
        Bitmap align = boxAlign.bitmap;
        if (align != null && !align.isRecycled()) {
            recognizeBankCard(boxAlign.bitmap);
        }
    }

}
