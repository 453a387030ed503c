package com.iqiyi.hcim.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.iqiyi.hcim.manager.HeartbeatState;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The IM service's system-event receiver drives the heartbeat: a lost network idles it, an unlock
 * with the app in front brings it back to active, and the screen going off steps an active
 * heartbeat down to second-active.
 */
@RunWith(HostRunner.class)
public class BroadcastCenterTest {

    private static void await(HeartbeatState expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (HeartbeatState.getState() != expected && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(expected, HeartbeatState.getState());
    }

    @Test
    public void systemEventsDriveTheHeartbeat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        BroadcastCenter receiver = new BroadcastCenter();

        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(HeartbeatState.IDLE);

        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        await(HeartbeatState.ACTIVE);

        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        await(HeartbeatState.SEC_ACTIVE);

        // an action the receiver does not know changes nothing
        receiver.onReceive(app, new Intent("com.example.OTHER"));
        Thread.sleep(200);
        assertEquals(HeartbeatState.SEC_ACTIVE, HeartbeatState.getState());
    }
}
