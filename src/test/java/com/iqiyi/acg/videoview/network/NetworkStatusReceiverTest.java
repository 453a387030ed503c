/*
 * Checks that a video screen's player follows connectivity broadcasts from the screen's start to
 * its end. The helper setNetwork changes the network that the shadow ConnectivityManager reports
 * as active and then broadcasts the change. The helper playersReceivers counts the registered
 * NetworkStatusReceiver instances for that action. The test compares this count before the screen
 * starts, while it runs and after it ends, and reads the no-network mask's visibility in between.
 */
package com.iqiyi.acg.videoview.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.activity.NormalVideoActivity;
import com.iqiyi.acg.videocomponent.activity.VideoScreenTestBase;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The player's connectivity receiver as the player registers it: a video screen's player
 * (VideoPlayerPresenter, under ComicVideoView) registers NetworkStatusReceiver for connectivity
 * broadcasts when it comes up; losing the network shows the player's no-network mask, Wi-Fi
 * coming back takes it away, and the screen's end unregisters the receiver.
 */
@RunWith(HostRunner.class)
public class NetworkStatusReceiverTest extends VideoScreenTestBase {

    /**
     * Sets the network that ConnectivityManager reports as active, where null means no network,
     * then sends CONNECTIVITY_ACTION so that registered receivers react to the change.
     */
    private static void setNetwork(NetworkInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so it is idled before the caller checks any
        // view.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Counts only NetworkStatusReceiver instances whose filter includes the connectivity action,
     * so receivers of other types, or registered for other actions, leave the number unchanged.
     */
    private static int playersReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof NetworkStatusReceiver
                    && wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theVideoScreensPlayerHearsTheNetworkGoAndComeBack() {
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Taken as a baseline rather than assumed to be zero, so the check depends only on what
        // this screen adds and removes.
        int before = playersReceivers();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalVideoActivity.class);
        intent.putExtra("QIPU_ID", "200");
        // setup() runs the activity through create, start and resume, which brings the player up
        // and registers its receiver.
        ActivityController<NormalVideoActivity> controller = Robolectric.buildActivity(NormalVideoActivity.class, intent).setup();
        NormalVideoActivity screen = controller.get();
        assertTrue(playersReceivers() > before);

        // A null network info means no active network, which should bring up the player's
        // no-network mask.
        setNetwork(null);
        View netOff = screen.findViewById(R.id.mask_net_off_lay);
        assertNotNull(netOff);
        assertEquals(View.VISIBLE, netOff.getVisibility());

        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(View.GONE, screen.findViewById(R.id.mask_net_off_lay).getVisibility());

        // Ending the screen must unregister every receiver it added, so the count returns exactly
        // to the baseline.
        controller.pause().stop().destroy();
        assertEquals(before, playersReceivers());
    }
}
