/*
 * Sends the push wake-up broadcast twice. The first time, with the allow flag not yet set, the IM
 * service is started but push stays stopped; after PushPrefs allows the app's own push service, a
 * second wake starts the service again and push begins working. awaitStartedService runs the main
 * looper so that broadcast delivery and the service start happen while it polls.
 */
package com.iqiyi.impush.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.commom.prefs.PushPrefs;
import com.iqiyi.hcim.service.IMService;
import host.HostRunner;

import im.push.service.PushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The push wake-up broadcast brings the app's own push channel back: the IM service is started
 * again, and push is taken again only if the app had allowed its own push service.
 */
@RunWith(HostRunner.class)
public class ImPushServiceReceiverTest {

    @After
    public void tearDown() {
        // Stops PushManager so its working state does not carry over into other tests.
        PushManager.stopWork();
    }

    /**
     * Returns the next started-service intent within 60 s, or null, so the caller's assertNotNull
     * reports a timeout.
     */
    private static Intent awaitStartedService(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(app).getNextStartedService();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void wakeUpRestartsTheImServiceAndAllowedPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the wake-up action reaches the declared receiver
        java.util.List<android.content.pm.ResolveInfo> receivers = app.getPackageManager()
                .queryBroadcastReceivers(new Intent(PushManager.ACTION_WAKE).setPackage(app.getPackageName()), 0);
        // Exactly one receiver in the app's package resolves for the wake action.
        assertEquals(1, receivers.size());
        assertEquals(ImPushServiceReceiver.class.getName(), receivers.get(0).activityInfo.name);

        // setPackage limits delivery to the app's own receivers.
        app.sendBroadcast(new Intent(PushManager.ACTION_WAKE).setPackage(app.getPackageName()));
        Intent started = awaitStartedService(app);
        assertNotNull(started);
        assertEquals(IMService.class.getName(), started.getComponent().getClassName());
        // The allow flag has not been set yet, so the wake-up must not start push.
        assertFalse(PushManager.isWorking());

        PushPrefs.setAllowQiyiPushService(app, true);
        app.sendBroadcast(new Intent(PushManager.ACTION_WAKE).setPackage(app.getPackageName()));
        assertNotNull(awaitStartedService(app));
        // Polls up to 60 s in 50 ms steps; unlike awaitStartedService it does not idle the main
        // looper.
        long end = System.currentTimeMillis() + 60000;
        while (!PushManager.isWorking() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(PushManager.isWorking());
    }
}
