/*
 * Every test gets its start intent the way a card page would, from scanIntent. start grants the
 * camera permission before building the scanner. Robolectric never makes a real surface, so
 * surfaceCreated fires the preview's callbacks by hand; layOut measures the window at a fixed size
 * so the preview's height can be checked. reset clears the added camera info and ScanHelper's
 * instance after each test, so no camera and no host is left over for the next.
 */
package com.iqiyi.finance.bankcardscan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.helper.ScanHelper;
import com.velreren.financesdk.forpay.cardscan.CardScanUtils;
import host.HostRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/**
 * The card scan library's scanner, opened as a card number page opens it: CardScanUtils.startScan
 * installs the pay SDK as the scanner's host and starts it with the holder's name and the access
 * token. The host's camera is Robolectric's: none unless the test adds one.
 */
@RunWith(HostRunner.class)
public class CaptureActivityTest {

    @After
    public void reset() {
        ShadowCamera.clearCameraInfo();
        ScanHelper.setInstance(null);
    }

    /** What the card number page's startScan asks for. */
    private static Intent scanIntent() {
        // startScan takes a support Fragment, so a FragmentActivity page is built to hold one.
        // commitNow attaches the fragment synchronously, before startScan uses it.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        page.getSupportFragmentManager().beginTransaction().add(fragment, "card").commitNow();
        CardScanUtils.startScan(fragment, "Wang Fang", "token-1");
        // startScan starts the scanner for a result, so the intent is taken from the page's next
        // started-for-result record.
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }

    private static ActivityController<CaptureActivity> start(Intent intent) {
        // Granting the permission before the build lets the scanner go straight to the camera. The
        // volume-key test builds without it to keep the permission request pending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void surfaceCreated(CaptureActivity activity) {
        SurfaceView surface = activity.findViewById(R.id.qy_w_bankcardscan_preview_view);
        // Every callback registered on the fake holder gets the view's own holder, as a real
        // surface creation would do.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The 480 by 800 exact specs give the preview a fixed width to scale its height from.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // The host's toast uses its own view, so the text is read from that view's text field.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv)).getText().toString();
    }

    @Test
    public void openedFromACardPageItPreviewsTheCameraWithTheHolderAboveTheFrame() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // A single back-facing camera with id 0 and orientation 90 is the only camera the scanner
        // can find.
        ShadowCamera.addCameraInfo(0, back);
        Intent intent = scanIntent();
        assertEquals("com.iqiyi.finance.bankcardscan.ui.CaptureActivity", intent.getComponent().getClassName());
        ActivityController<CaptureActivity> controller = start(intent);
        CaptureActivity activity = controller.get();
        assertEquals("Scan bank card", ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());

        surfaceCreated(activity);
        assertFalse(activity.isFinishing());
        // The scanner must have opened camera 0, the one added above.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertNotNull("the scan handler runs once the camera is open", activity.getHandler());

        layOut(activity);
        SurfaceView surface = activity.findViewById(R.id.qy_w_bankcardscan_preview_view);
        Camera.Size size = Camera.open(0).getParameters().getPreviewSize();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The preview's long side is scaled by the screen width over its short side, with integer
        // division. For example, a 640 by 480 preview on a screen 480 pixels wide gives 640 * 480
        // / 480 = 640.
        assertEquals(Math.max(size.width, size.height) * screenWidth / Math.min(size.width, size.height),
                surface.getMeasuredHeight());
        TextView name = activity.findViewById(R.id.qy_w_bankcardscan_real_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Card holder: Wang Fang", name.getText().toString());

        controller.pause();
        // Pausing drops the handler, so no scan keeps running behind a paused screen.
        assertNull("pausing stops the scan", activity.getHandler());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Backing out of the scan returns RESULT_CANCELED to the page that started it.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutACameraTheHostsToastSaysSoAndTheScannerCloses() {
        // No camera info was added in this test, so opening the camera fails once the surface
        // exists.
        CaptureActivity activity = start(scanIntent()).get();
        surfaceCreated(activity);
        assertTrue(activity.isFinishing());
        assertEquals("Camera permission denied", toast());
        assertNull(activity.getHandler());
    }

    @Test
    public void aVolumeKeyWhileTheCameraPermissionIsAskedIsTakenWithoutACamera() {
        // the camera is not allowed yet, so the scanner asks for it and has no camera to zoom
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, scanIntent()).setup().get();
        // The key is consumed: onKeyDown returns true even though there is no camera yet, and the
        // screen stays open without a handler.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(activity.isFinishing());
        assertNull(activity.getHandler());
    }

    @Test
    public void withoutAHostBridgeTheScannerClosesAtOnce() {
        // This plain explicit intent skips startScan, so no host is installed, and reset has
        // already cleared ScanHelper's instance.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        // A screen that finishes in onCreate goes no further than onCreate.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        // The screen finished in onCreate before its layout was set, so the preview view cannot be
        // found.
        assertNull(activity.findViewById(R.id.qy_w_bankcardscan_preview_view));
    }
}
