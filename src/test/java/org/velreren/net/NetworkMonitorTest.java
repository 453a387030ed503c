package org.velreren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.net.dns.INetworkListener;
import org.velreren.net.toolbox.NetworkUtils;

/** NetworkMonitor registers for connectivity changes and tells its listeners the new status. */
@RunWith(HostRunner.class)
public class NetworkMonitorTest {

    @Test
    public void connectivityChangeReachesTheListenersWithTheNewStatus() {
        Context context = RuntimeEnvironment.getApplication();
        HttpManager.getInstance().initHttpEnvironment(context, new HttpManager.Builder());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkMonitor monitor = NetworkMonitor.getInstance();
        final List<NetworkUtils.NetworkStatus> seen = new ArrayList<NetworkUtils.NetworkStatus>();
        monitor.addNetworkListener(new INetworkListener() {
            @Override
            public void onNetworkChanged(NetworkUtils.NetworkStatus status) {
                seen.add(status);
            }
        });

        // The first delivery stands for the sticky broadcast on registration and is skipped.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
        assertEquals(NetworkUtils.NetworkStatus.WIFI, seen.get(0));
        assertEquals("WIFI", monitor.getNetwork());
    }
}
