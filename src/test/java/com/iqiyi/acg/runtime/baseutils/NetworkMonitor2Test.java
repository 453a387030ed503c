/*
 * Checks that NetworkMonitor2, fetched as a singleton, tells its listeners about a lost network
 * only after a one-second delay. It also checks that removing one listener by its key leaves the
 * others notified. Each test first resets the singleton's private receiver and refCount through
 * reflection. It then adds listeners, empties the shadow ConnectivityManager, broadcasts
 * CONNECTIVITY_ACTION with a disconnected Wi-Fi NetworkInfo, and drives the Robolectric main
 * looper. Each test removes its remaining listener at the end, because the singleton outlives the
 * test.
 */
package com.iqiyi.acg.runtime.baseutils;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.velreren.baselib.net.NetworkStatus;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Screens that play or load over the network hear from NetworkMonitor2 when the network goes away. */
@RunWith(HostRunner.class)
public class NetworkMonitor2Test {

    /**
     * A screen of another test may have left its receiver registered on that test's application,
     * or the app's start registered it on this one: start as a fresh process does, with none.
     */
    private static NetworkMonitor2 freshMonitor() throws Exception {
        // Set before the singleton is fetched, because a static left by an earlier test would name
        // that test's application.
        AppState.appContext = RuntimeEnvironment.getApplication();
        NetworkMonitor2 monitor = NetworkMonitor2.getInstance();
        // The receiver field is private, so it is reached through reflection. A non-null value is
        // a receiver that may still be registered.
        java.lang.reflect.Field receiver = NetworkMonitor2.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        if (receiver.get(monitor) != null) {
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered
                // with this application. That happens when another test's application holds it,
                // and the exception is swallowed because there is nothing here to remove.
                RuntimeEnvironment.getApplication().unregisterReceiver((BroadcastReceiver) receiver.get(monitor));
            } catch (IllegalArgumentException registeredOnAnotherApplication) {
            }
        }
        // Nulled whether or not the unregister succeeded, so the monitor holds no receiver.
        receiver.set(monitor, null);
        // The existing AtomicInteger is kept and only its value is set to zero; the field itself
        // is not replaced.
        java.lang.reflect.Field refCount = NetworkMonitor2.class.getDeclaredField("refCount");
        refCount.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicInteger) refCount.get(monitor)).set(0);
        return monitor;
    }

    @Test
    public void losingTheNetworkIsToldAfterASecond() throws Exception {
        NetworkMonitor2 monitor = freshMonitor();
        Context app = RuntimeEnvironment.getApplication();
        final List<NetworkStatus> off = new ArrayList<>();
        // Only onChangeToOff is overridden, and each OFF status it receives is appended to off.
        monitor.addListener("screen", new NetworkMonitor2.NetworkChangeListener() {
            @Override
            public void onChangeToOff(NetworkStatus status) {
                off.add(status);
            }
        });
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and none listed, the shadow ConnectivityManager reports the
        // device as offline to any query made after the broadcast.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Shadows.shadowOf(cm).clearAllNetworks();
        // A Wi-Fi NetworkInfo with subtype 0, not available, in both detailed and plain state
        // DISCONNECTED.
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);

        // The lost NetworkInfo travels as EXTRA_NETWORK_INFO, in the same place the platform's
        // CONNECTIVITY_ACTION carries it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost));
        // Running only the tasks due now delivers the broadcast. The assertion that follows
        // expects no OFF yet, so the notice must be held back.
        ShadowLooper.idleMainLooper();
        assertEquals(0, off.size());

        // Advancing the main looper's clock by one second runs the delayed notice, and exactly one
        // OFF must arrive.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, off.size());
        assertEquals(NetworkStatus.OFF, off.get(0));
        monitor.removeListener("screen");
    }

    @Test
    public void aScreenThatStopsListeningLeavesTheOthersListening() throws Exception {
        NetworkMonitor2 monitor = freshMonitor();
        Context app = RuntimeEnvironment.getApplication();
        final List<NetworkStatus> off = new ArrayList<>();
        monitor.addListener("reader", new NetworkMonitor2.NetworkChangeListener() {
            @Override
            public void onChangeToOff(NetworkStatus status) {
                off.add(status);
            }
        });
        // NetworkChangeListener is instantiated here with no body of its own, so this listener
        // records nothing.
        monitor.addListener("video", new NetworkMonitor2.NetworkChangeListener());
        // the video screen closes; the reader stays open
        monitor.removeListener("video");

        // The same offline setup and broadcast as in the first test.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Shadows.shadowOf(cm).clearAllNetworks();
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost));
        // The one-second advance both delivers the broadcast and runs the delayed notice.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // One OFF reaching the reader shows that removing "video" dropped only that key and the
        // monitor still heard the broadcast.
        assertEquals(1, off.size());
        monitor.removeListener("reader");
    }
}
