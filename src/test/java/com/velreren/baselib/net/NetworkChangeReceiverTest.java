/*
 * Clears NetworkChangeReceiver's static sInstance by reflection before and after each test, so no
 * receiver from an earlier application remains. The test sets the shadow ConnectivityManager's
 * active network and registers a SimpleNetworkListener under id 1. It then sends connectivity
 * broadcasts, idling the main looper after each so they are delivered. The recorded statuses show
 * that only changes are reported and that nothing arrives after unregistering.
 */
package com.velreren.baselib.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import com.iqiyi.video.qyplayersdk.util.SimpleNetworkListener;
import host.HostRunner;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The app's one connectivity receiver (NetworkChangeReceiver), registered at run time while it has
 * callbacks, as the player's network listener registers one: the system's connectivity broadcast
 * reaches it, a listener hears each change of network once, and none after it unregisters.
 */
@RunWith(HostRunner.class)
public class NetworkChangeReceiverTest {

    @Before
    @After
    public void noReceiverYet() throws Exception {
        // sInstance is private and static, so it can only be reset through reflection.
        Field instance = NetworkChangeReceiver.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void broadcast(Application app) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast reaches receivers on the main looper, so it is idled before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePlayersListenerHearsTheSystemsNetworkChanges() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        connectivity.setActiveNetworkInfo(wifi);
        final List<NetworkStatus> heard = new ArrayList<>();
        SimpleNetworkListener listener = new SimpleNetworkListener();
        // Id 1 is the handle that unregister(1) uses below. Each status is added to heard.
        listener.register(app, 1, heard::add);

        broadcast(app); // still on Wi-Fi: no change
        // No active network is reported as OFF.
        connectivity.setActiveNetworkInfo(null);
        broadcast(app);
        connectivity.setActiveNetworkInfo(wifi);
        broadcast(app);
        assertEquals("[OFF, WIFI]", heard.toString());

        listener.unregister(1);
        connectivity.setActiveNetworkInfo(null);
        broadcast(app);
        // After unregistering, the change to no network is not heard, so the count stays at 2.
        assertEquals(2, heard.size());
    }
}
