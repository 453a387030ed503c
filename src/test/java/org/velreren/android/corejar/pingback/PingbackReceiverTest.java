package org.velreren.android.corejar.pingback;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import host.HostRunner;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The pingback receiver is declared for broadcasts addressed to it; it takes them and does
 * nothing with them (its onReceive is empty).
 */
@RunWith(HostRunner.class)
public class PingbackReceiverTest {

    @Test
    public void broadcastsAddressedToTheReceiverReachIt() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(new ComponentName(context, PingbackReceiver.class));
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        assertEquals(PingbackReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new PingbackReceiver().onReceive(context, intent);
    }
}
