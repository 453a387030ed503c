package com.iqiyi.acg.videoview.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The player registers NetworkStatusReceiver for connectivity broadcasts (as its presenter does)
 * and hears each change as (last status, now status): 0 no network, 1 mobile, 2 Wi-Fi.
 */
@RunWith(HostRunner.class)
public class NetworkStatusReceiverTest {

    private final List<String> heard = new ArrayList<>();

    private void setNetwork(ConnectivityManager cm, NetworkInfo info) {
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void connectivityChangesAreReportedAsStatusPairs() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkStatusReceiver receiver = new NetworkStatusReceiver(new NetworkStatusReceiver.StatusListener() {
            @Override
            public void onStatusChanged(int lastStatus, int nowStatus) {
                heard.add(lastStatus + "->" + nowStatus);
            }
        });
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        setNetwork(cm, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        setNetwork(cm, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        setNetwork(cm, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        // other broadcasts are not heard
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();

        assertEquals("[2->1, 1->0, 0->2]", heard.toString());
        app.unregisterReceiver(receiver);
    }
}
