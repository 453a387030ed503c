/*
 * Tests the capture share screen as the player reaches it. A CaptureToastView holding a frame path
 * is tapped from a plain Activity, and the Intent it starts is used to build CaptureShareActivity.
 * A tapped share target finishes the screen with the target name and the same path, cancel
 * finishes with no result, and a toast with no path starts nothing.
 */
package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.widget.CaptureToastView;
import host.HostRunner;
import java.nio.file.Files;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A captured frame's share screen: the chosen target goes back to the player under 10002. */
@RunWith(HostRunner.class)
public class CaptureShareActivityTest {

    @Before
    public void setUp() throws Exception {
        // as the Application's init does: the app context, the screens' config manager and the
        // image pipeline
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        // This is set before Fresco.initialize, so the image pipeline starts with an existing,
        // empty native library directory.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                Files.createTempDirectory("lib").toString();
        // Fresco's state is process-wide, so it is initialized only once across the tests run in
        // one JVM.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        ImageLoader.init(new ImageLoaderConfig.ImageLoaderConfigBuilder(RuntimeEnvironment.getApplication()).build());
    }

    private static CaptureShareActivity open(String path) {
        // as the player's landscape bar shows a capture: its toast, tapped, opens the share screen
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureToastView toast = new CaptureToastView(player);
        toast.setBitMap(path);
        // The click starts the share screen from the player Activity. Building the screen from
        // that same Intent gives it the extras the toast put there.
        toast.performClick();
        Intent started = shadowOf(player).getNextStartedActivity();
        ActivityController<CaptureShareActivity> controller =
                Robolectric.buildActivity(CaptureShareActivity.class, started);
        // setup() runs create, start and resume, so the share buttons exist and take clicks.
        return controller.setup().get();
    }

    @Test
    public void tappedTargetIsReturnedWithTheImage() {
        String path = "file:///sdcard/capture/frame_001.jpg";
        CaptureShareActivity screen = open(path);
        // The qq-zone button answers with SHARE_TYPE "qqzone", and the path given to the toast
        // comes back unchanged as CAPTURE_SHARE_URL.
        screen.findViewById(R.id.share_qq_zone).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(10002, shadow.getResultCode());
        assertEquals("qqzone", shadow.getResultIntent().getStringExtra("SHARE_TYPE"));
        assertEquals(path, shadow.getResultIntent().getStringExtra("CAPTURE_SHARE_URL"));
    }

    @Test
    public void cancelClosesWithoutAResult() {
        CaptureShareActivity screen = open("file:///sdcard/capture/frame_002.jpg");
        screen.findViewById(R.id.cancel).performClick();
        assertTrue(screen.isFinishing());
        // An Activity that finishes without calling setResult reports RESULT_CANCELED and a null
        // result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());
    }

    @Test
    public void emptyPathOpensNothing() {
        // a toast tapped before any capture was set on it
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        // Without setBitMap, the toast's click starts no activity.
        new CaptureToastView(player).performClick();
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
