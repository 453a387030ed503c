/*
 * Tests drive the card scanner through Robolectric. start() grants or withholds the camera
 * permission, launches the activity with the holder's name and token, and drains the main looper.
 * surfaceCreated() then fires the preview holder's callbacks, which is when the test expects a
 * camera to be opened and a capture handler to exist. layOut() forces a fixed-size layout pass so
 * the preview's measured size can be checked. Cameras registered through ShadowCamera are static
 * state shared by every test in the process, so the @After hook removes them.
 */
package com.velreren.financesdk.forpay.scan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import com.velreren.financesdk.forpay.R;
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
 * The pay SDK's card scanner, started as a card number page starts it (real name and access
 * token as extras). The host's camera is Robolectric's: none unless the test adds one, and no
 * frames but those the test hands it.
 */
@RunWith(HostRunner.class)
public class CaptureActivityTest {

    @After
    public void noCameras() {
        // Without this, the back camera added by the preview test could stay registered for a
        // later test, and the no-camera test would then open it instead of failing.
        ShadowCamera.clearCameraInfo();
    }

    private static ActivityController<CaptureActivity> start(boolean cameraGranted) {
        if (cameraGranted) {
            // Only the granted case adds the permission; the refusal test depends on its absence
            // so that the activity asks for it during setup.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra("extra.real_name", "Wang Fang").putExtra("extra.access_token", "token-1");
        // setup() runs create, start, post-create, resume and visible in order; the idle that
        // follows runs whatever those callbacks posted to the main looper.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The preview surface comes up, as the window would announce it to the screen's callback. */
    private static void surfaceCreated(CaptureActivity activity) {
        SurfaceView surface = activity.findViewById(R.id.qy_w_bankcardscan_preview_view);
        // The fake holder keeps the callbacks the activity registered on the preview; calling
        // surfaceCreated on each one is how the test makes the surface appear.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs fix the decor view at 480 by 800 pixels, so every child is measured
        // against a known box before sizes are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pay SDK's toast has its own layout. */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv)).getText().toString();
    }

    @Test
    public void withACameraThePreviewIsSizedToTheCameraAndTheFrameShowsTheHolderAndHint() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Id 0 is the only camera registered here, which is why the test can expect id 0 to be the
        // last one opened.
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<CaptureActivity> controller = start(true);
        CaptureActivity activity = controller.get();
        assertEquals("Scan bank card", ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());

        surfaceCreated(activity);
        assertFalse(activity.isFinishing());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertNotNull("the scan handler runs once the camera is open", activity.getCaptureHandler());

        layOut(activity);
        // The camera's preview (landscape) is turned to portrait and fills the screen's width.
        SurfaceView surface = activity.findViewById(R.id.qy_w_bankcardscan_preview_view);
        Camera.Size size = Camera.open(0).getParameters().getPreviewSize();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, surface.getMeasuredWidth());
        // Taking max and min makes the check independent of which side of the preview size is
        // reported first; for example, a 640 by 480 preview on a 320-pixel-wide screen expects 640
        // * 320 / 480 = 426, with integer division dropping the fraction.
        assertEquals(Math.max(size.width, size.height) * screenWidth / Math.min(size.width, size.height),
                surface.getMeasuredHeight());
        TextView name = activity.findViewById(R.id.qy_w_bankcardscan_real_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Card holder: Wang Fang", name.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qy_w_bankcardscan_hint).getVisibility());

        controller.pause();
        assertEquals("pausing stops the scan", null, activity.getCaptureHandler());
        // No result is set before back is pressed, so the result code read afterwards is
        // RESULT_CANCELED.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aDeviceWithoutACameraShowsTheCameraRefusalAndCloses() {
        // No camera is registered in this test, so opening fails when the surface appears even
        // with the permission granted, and the same refusal toast is expected.
        CaptureActivity activity = start(true).get();
        surfaceCreated(activity);
        assertTrue(activity.isFinishing());
        assertEquals("Camera permission denied", toast());
        assertEquals(null, activity.getCaptureHandler());
    }

    @Test
    public void withoutCameraPermissionItAsksAndARefusalCloses() {
        CaptureActivity activity = start(false).get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.isFinishing());
        // The denial is delivered straight to the callback rather than through a permission
        // dialog, so only the activity's handling of a refused grant is exercised.
        activity.onRequestPermissionsResult(10000, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals("Camera permission denied", toast());
    }
}
