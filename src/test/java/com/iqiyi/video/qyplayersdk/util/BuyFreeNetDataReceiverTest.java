/*
 * Registers a BuyFreeNetDataReceiver on the test app with a listener that adds to a list. It then
 * sends the receiver's action, an unrelated action and, after unregister, the action again, idling
 * the main looper so each is delivered.
 */
package com.iqiyi.video.qyplayersdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The video view registers BuyFreeNetDataReceiver to hear traffic-plan changes as network changes. */
@RunWith(HostRunner.class)
public class BuyFreeNetDataReceiverTest {

    private static final String ACTION = "org.velreren.video.traffic.status_change";

    @Test
    public void trafficStatusChangeReachesTheListenerUntilUnregistered() {
        Context context = RuntimeEnvironment.getApplication();
        List<NetworkStatus> heard = new ArrayList<>();
        BuyFreeNetDataReceiver receiver = new BuyFreeNetDataReceiver();
        receiver.register(context, heard::add);

        context.sendBroadcast(new Intent(ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard.size());
        // The listener gets the normalized network status at the time of delivery; the intent
        // carries no extras.
        assertEquals(NetworkUtils2.getNormalizedNetworkStatus(context), heard.get(0));

        context.sendBroadcast(new Intent("org.velreren.video.other"));
        receiver.unregister();
        context.sendBroadcast(new Intent(ACTION));
        ShadowLooper.idleMainLooper();
        // Neither the unrelated action nor the action sent after unregister reaches the listener.
        assertEquals(1, heard.size());
    }
}
