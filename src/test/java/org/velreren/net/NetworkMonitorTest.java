package org.velreren.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import host.HostRunner;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.net.httpengine.ipv6.IDnsCustomizer;

/**
 * The network library's set-up registers NetworkMonitor for connectivity changes; a change of the
 * device's network drops the library's cached addresses, so a host is resolved again.
 */
@RunWith(HostRunner.class)
public class NetworkMonitorTest {

    @Test
    public void aNetworkChangeDropsTheCachedAddresses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the monitor is once a process, registered in the app that made it; this test's app is new
        set(NetworkMonitor.class, null, "instance", null);
        set(HttpManager.class, HttpManager.getInstance(), "networkListened", false);
        final AtomicInteger lookups = new AtomicInteger();
        HttpManager.getInstance().initHttpEnvironment(context, new HttpManager.Builder().setDnsCustomizer(new IDnsCustomizer() {
            @Override
            public void customize(List<InetAddress> addresses, String host) {
                if (host.equals("127.0.0.1")) { // the app's own requests resolve their hosts too
                    lookups.incrementAndGet();
                }
            }
        }));
        HttpManager.getInstance().resolve("127.0.0.1");
        HttpManager.getInstance().resolve("127.0.0.1");
        assertEquals(1, lookups.get());

        // The first delivery stands for the sticky broadcast on registration and is skipped.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        HttpManager.getInstance().resolve("127.0.0.1");
        assertEquals(1, lookups.get());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WIFI", NetworkMonitor.getInstance().getNetwork());
        HttpManager.getInstance().resolve("127.0.0.1");
        assertEquals(2, lookups.get());
    }

    private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
