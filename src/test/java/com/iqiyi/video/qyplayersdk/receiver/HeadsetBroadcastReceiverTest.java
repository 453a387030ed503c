/*
 * Registers a HeadsetBroadcastReceiver on the test app for the wired plug and Bluetooth headset
 * actions, with a lambda that counts reports in plugged. Each send idles the main looper so
 * delivery finishes before the next assert. A separate test reads the app's declared receivers
 * from the package manager and checks that each class is concrete and has a public no-argument
 * constructor, without making an instance.
 */
package com.iqiyi.video.qyplayersdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import host.HostRunner;
import java.lang.reflect.Modifier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * HeadsetBroadcastReceiver registered for wired and Bluetooth headset broadcasts; its listener is
 * given at registration, so the manifest declares it not (the system makes a declared receiver with
 * no arguments).
 */
@RunWith(HostRunner.class)
public class HeadsetBroadcastReceiverTest {

    private Context context;
    /**
     * Reports counted by the receiver's listener. It starts at zero in each test because JUnit
     * makes a new test instance for every test.
     */
    private int plugged;

    @Before
    public void register() {
        context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        // Not exported, so only broadcasts from this app reach it, which is what the tests send.
        context.registerReceiver(new HeadsetBroadcastReceiver(() -> plugged++), filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so it is idled before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void wiredPlugIsReportedAfterTheStickyFirstOne() {
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // The first plug-in is taken as the sticky one and not reported; the same intent sent
        // again brings the count to 1.
        assertEquals(0, plugged);
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(1, plugged);
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        send(new Intent(Intent.ACTION_HEADSET_PLUG));
        // An unplug (state 0) and an intent with no state both leave the count unchanged.
        assertEquals(1, plugged);
    }

    @Test
    public void theManifestDeclaresOnlyReceiversTheSystemCanMake() throws Exception {
        PackageInfo app = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
        for (ActivityInfo receiver : app.receivers) {
            Class<?> type = Class.forName(receiver.name);
            assertFalse(receiver.name, Modifier.isAbstract(type.getModifiers()));
            // getConstructor sees only public constructors and throws NoSuchMethodException when
            // there is no public no-argument one, which fails the test.
            assertTrue(receiver.name, Modifier.isPublic(type.getConstructor().getModifiers()));
        }
    }

    @Test
    public void bluetoothConnectIsReportedAndDisconnectIsNot() {
        send(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        // Unlike the wired case, the first Bluetooth connect is reported right away.
        assertEquals(1, plugged);
        send(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        assertEquals(1, plugged);
    }
}
