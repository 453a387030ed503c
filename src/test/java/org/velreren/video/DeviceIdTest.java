package org.velreren.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;
import host.HostRunner;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.security.MD5Util;
import org.velreren.video.v2.net.NetworkFetcher;
import org.velreren.video.v2.net.NetworkProcessor;
import org.velreren.video.v2.net.Request;
import org.velreren.video.v2.net.Response;
import org.velreren.video.v2.net.impl.HttpUrlConnectionFetcher;

/**
 * The local device id: the MD5 of "imei_mac_androidId" (absent parts as "0"), a digit telling
 * which parts were there, the algorithm version, a reserved bit and a check digit; the record is
 * kept encrypted in the app's private ids file.
 */
@RunWith(HostRunner.class)
public class DeviceIdTest {

    @Test
    public void localIdComesFromTheAndroidIdAndIsStoredEncrypted() throws Exception {
        // An id that another test had made stays cached for the process: start without it.
        java.lang.reflect.Field cached = DeviceId.class.getDeclaredField("sCachedDeviceInfo");
        cached.setAccessible(true);
        cached.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        DeviceId.init(new Config.Builder(context).fetchIqidAuto(false).build());

        String id = DeviceId.getLocalIQID(context);
        assertEquals(36, id.length());
        assertTrue(id.startsWith(MD5Util.toMd5("0_0_a1b2c3d4e5f60718")));
        // android id only: flag 1, algorithm 1, reserved 0
        assertEquals("110", id.substring(32, 35));
        assertEquals(id, DeviceId.getBaseIQID(context));

        File ids = new File(context.getFilesDir(), ".config/ids.cfg");
        for (int i = 0; i < 600 && ids.length() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(ids.exists());
        String stored = new String(Files.readAllBytes(ids.toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.isEmpty());
        assertFalse(stored.contains("a1b2c3d4e5f60718"));
    }

    @Test
    public void anIqidAnswerWithAnEmptyBodyEndsTheFetchWithoutACrash() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NetworkProcessor.getInstance().setNetworkFetcher(new NetworkFetcher() {
            @Override
            protected Response<?> performRequest(Request<?> r, Callback<?> c) {
                return new Response.Builder<Object>().code(200).body("").build();
            }
        });
        try {
            // off the main thread the fetch runs on the caller's thread, as from the delay timer
            Executors.newSingleThreadExecutor().submit(() -> DeviceId.fetchIqid(context)).get(30, TimeUnit.SECONDS);
        } finally {
            NetworkProcessor.getInstance().setNetworkFetcher(new HttpUrlConnectionFetcher());
        }
    }
}
