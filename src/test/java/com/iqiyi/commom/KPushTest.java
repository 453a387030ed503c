/*
 * Runs the whole IM stack against a local server from ImServer.start. HCSDK is pointed at that
 * server, the IMService it asks for is started by hand, and the test waits for the connector to
 * connect. KPush is then set up for TIGASE_PUSH and started, a user signs in, and a push body sent
 * to that user must come out as exactly one com.iqiyi.pushsdk.IM_PUSH_MSG broadcast with its
 * fields copied into extras. After stopWork, a second push must add no broadcast. Every wait goes
 * through waitFor, which idles the main looper between polls and fails after 60 seconds.
 */
package com.iqiyi.commom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.PushType;
import host.HostRunner;

import im.push.service.PushManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import standin.im.ImServer;

/**
 * The app's own push channel rides on the IM connection: with KPush set up for it (TIGASE_PUSH)
 * and started, a push body the (stand-in) IM server sends to the signed-in device is dispatched by
 * KPush and handed to the push receivers as the app's IM push broadcast; once stopped, push bodies
 * are no longer taken.
 */
@RunWith(HostRunner.class)
public class KPushTest {

    private ImServer server;

    /** A connection an earlier test's sign-in left open (the IM host is this machine's) is closed first. */
    @Before
    public void closeEarlierConnection() {
        Connector.INSTANCE.disconnect();
    }

    @After
    public void tearDown() {
        // Push is stopped before the connection drops, and the server closes last; server is still
        // null when the test failed before starting it.
        KPush.INSTANCE.stopWork();
        Connector.INSTANCE.disconnect();
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void imPushReachesThePushReceivers() throws Exception {
        server = ImServer.start();
        final Application app = RuntimeEnvironment.getApplication();
        Map<String, String> hosts = new HashMap<>();
        // All three IM hosts point at the one local server, which listens on the port it reports.
        hosts.put("connector", server.host());
        hosts.put("api", server.host());
        hosts.put("history", server.host());
        HCSDK.init(app, new HCConfig().setServiceName("cmc").setBusiness("cmc").setResource("phone")
                .setUniqueId("device-p").setClientVersion("1.0").setAuthType(Connector.SaslType.PASSPORT)
                .setProcessName(app.getPackageName()).setHostMap(hosts).setPort(server.port()));
        final Intent[] started = new Intent[1];
        // HCSDK.init asks the app to start IMService, and Robolectric only records that intent, so
        // the test polls for it and then creates and starts the service itself.
        waitFor(() -> (started[0] = Shadows.shadowOf(app).getNextStartedService()) != null);
        Robolectric.buildService(IMService.class, started[0]).create().startCommand(0, 1);
        waitFor(() -> Connector.INSTANCE.isQimConnected());

        KPush.INSTANCE.init(app, new BasicPushParam.Builder(app).setAppId(5).setAppVer("1.0")
                .setPackageName(app.getPackageName()).build());
        KPush.INSTANCE.setPushType(Collections.singletonList(PushType.TIGASE_PUSH));
        KPush.INSTANCE.startWork(app);
        // The test waits until PushManager reports it is working, so the push channel is listening
        // before the user signs in and the server sends anything.
        waitFor(PushManager::isWorking);

        HCLogin.INSTANCE.login(new ImLoginInfo("2001", "token-p", ImLoginInfo.LoginType.manual),
                new ImDevice(), null);
        waitFor(() -> server.isOnline("2001"));

        String message = "{\"id\":\"7001\",\"title\":\"New chapter\"}";
        // The body wraps the message JSON as a quoted string under msg, with msgId 96 and appId 5;
        // server.push must return true for the test to go on.
        assertTrue(server.push("2001", ("{\"msgId\":96,\"appId\":5,\"msg\":" + org.json.JSONObject.quote(message)
                + ",\"createTime\":1700000000000,\"instance\":false,\"highPriority\":true}").getBytes("UTF-8")));
        waitFor(() -> imPushes(app).size() == 1);
        Intent push = imPushes(app).get(0);
        // Each body field lands in its own extra: msg unchanged, appId as im_push_appid, msgId as
        // a long im_push_msgid, instance as is_instance; the broadcast is aimed at the app's
        // package.
        assertEquals(message, push.getStringExtra("msg"));
        assertEquals(5, push.getIntExtra("im_push_appid", 0));
        assertEquals(96L, push.getLongExtra("im_push_msgid", 0));
        assertEquals(false, push.getBooleanExtra("is_instance", true));
        assertEquals(app.getPackageName(), push.getPackage());

        KPush.INSTANCE.stopWork();
        waitFor(() -> !PushManager.isWorking());
        // msgId 97 is sent after stopping; there is no condition to wait for, so a fixed
        // half-second sleep gives it time to arrive before the count is checked again.
        server.push("2001", ("{\"msgId\":97,\"appId\":5,\"msg\":\"{}\"}").getBytes("UTF-8"));
        Thread.sleep(500);
        assertEquals(1, imPushes(app).size());
    }

    private static List<Intent> imPushes(Application app) {
        List<Intent> list = new java.util.ArrayList<>();
        // Robolectric keeps every broadcast the application sent, and filtering on the IM push
        // action leaves only the pushes, in send order.
        for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("com.iqiyi.pushsdk.IM_PUSH_MSG".equals(intent.getAction())) {
                list.add(intent);
            }
        }
        return list;
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        // The deadline is 60 seconds from the call; each poll idles the main looper so posted work
        // runs, then sleeps 50 ms so background threads make progress.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
