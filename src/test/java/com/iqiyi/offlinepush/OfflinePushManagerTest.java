/*
 * Runs the offline push negotiation end to end against an HTTPS server on localhost and checks
 * what reaches it. The first test makes a PKCS12 key pair with keytool and serves the upload path
 * under it. It points the IM config's host map at the server and swaps the push HTTP client for
 * one built on the same TLS context, and only then calls startWork. After that, each token's form
 * body arrives on a blocking queue. The second test calls OfflinePushManager.start directly and
 * checks which channel it settles on, while tearDown resets the shared singletons between tests.
 */
package com.iqiyi.offlinepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.commom.KPush;
import com.iqiyi.commom.ipv6.Ipv6HttpUtils;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.vivopush.receiver.VivoPushMessageReceiver;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import host.HostRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The offline channel is negotiated when the app's push starts (KPush.startWork): the first vendor
 * channel the app runs carries the offline pushes, and the vendor's token - one kept from before
 * the negotiation, and one that comes after - is uploaded to the offline push host (here a small
 * server on this machine named in the IM config's host map, answering TLS under a certificate for
 * localhost that the test makes with the JDK's keytool and the push client trusts), signed with the
 * app's key.
 */
@RunWith(HostRunner.class)
public class OfflinePushManagerTest {
    /**
     * Held in a field so tearDown can stop it even when a test fails midway; it stays null in the
     * test that creates no server.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Resets the singleton with no param and no channel types, the same call the first test
        // makes before its early token; stopWork then ends the push work the first test started.
        OfflinePushManager.getInstance().start(null, null, null);
        KPush.INSTANCE.stopWork();
        if (server != null) {
            // A delay of 0 stops the server at once without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    /**
     * Parses a URL-encoded form body into a map. Each '&'-separated pair is split at its first '='
     * and both sides are decoded as UTF-8, so "push_type=2048&sign=ab%3D%3D" gives push_type
     * "2048" and sign "ab==". A later duplicate key overwrites an earlier one. A pair with no '='
     * makes substring(0, -1) throw, and a null body, which poll returns on timeout, throws at
     * split, so the test fails there.
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    @Test
    public void theVendorTokensOfTheNegotiatedChannelAreUploaded() throws Exception {
        // The handler runs on the server's own threads, so bodies reach the test thread through a
        // blocking queue that the asserts poll with timeouts.
        final LinkedBlockingQueue<String> uploads = new LinkedBlockingQueue<>();
        File store = new File(RuntimeEnvironment.getApplication().getCacheDir(), "push-host.p12");
        // Deleting a store left from an earlier run keeps keytool from refusing to add the same
        // alias a second time.
        store.delete();
        // The subject and the DNS subject alternative name are both localhost, so hostname checks
        // pass for the address the client is given. waitFor blocks until keytool has finished
        // writing the store, which is loaded just below.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "host",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "san=dns:localhost", "-keystore", store.getPath(),
                "-storetype", "PKCS12", "-storepass", "standin", "-keypass", "standin").start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "standin".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The trust side is built from the same store, so the generated self-signed certificate is
        // the one the client side accepts.
        trust.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        // Port 0 lets the system pick a free port, read back below through getAddress; a backlog
        // of 0 means the system default.
        HttpsServer https = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        server = https;
        server.createContext("/kepler/apis/device/upload.action", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // The reply is sent and closed before the body is queued, so by the time the test sees
            // an upload, its request has already been answered.
            byte[] answer = "{\"code\":\"A00000\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
            uploads.add(body.toString("UTF-8"));
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> hosts = new HashMap<>();
        // The entry carries only host and port, for example localhost:54321 when the system picked
        // 54321.
        hosts.put("offline_push_host", "localhost:" + server.getAddress().getPort());
        // The unique id set here is what the upload later carries as device_id.
        HCSDK.init(app, new HCConfig().setServiceName("cmc").setBusiness("cmc").setResource("phone")
                .setUniqueId("device-k").setClientVersion("1.0").setProcessName(app.getPackageName())
                .setHostMap(hosts));

        // a vivo token came before the app's push started: kept, not uploaded
        OfflinePushManager.getInstance().start(null, null, null);
        new VivoPushMessageReceiver().sendOfflineToken(app, "vivo-token-1");
        ShadowLooper.idleMainLooper();
        assertNull(uploads.poll(200, TimeUnit.MILLISECONDS));

        KPush.INSTANCE.init(app, new BasicPushParam.Builder(app).setAppId(5).setAppVer("1.0")
                .setPackageName(app.getPackageName()).setPlatform(1).setSignKey("sign-k").build());
        // This must come before startWork. It replaces the static client with one whose TLS uses
        // the test's context, so the connection to the localhost server accepts the generated
        // certificate.
        Ipv6HttpUtils.httpClient = Ipv6HttpUtils.httpClient.newBuilder()
                .sslSocketFactory(tls.getSocketFactory(), (X509TrustManager) trust.getTrustManagers()[0]).build();
        // A single VIVO_PUSH type makes that the only channel the negotiation is offered.
        KPush.INSTANCE.setPushType(Collections.singletonList(PushType.VIVO_PUSH));
        KPush.INSTANCE.startWork(app);

        // Blocks up to 60 seconds for the first upload; the token kept before startWork is the one
        // expected here.
        Map<String, String> first = form(uploads.poll(60, TimeUnit.SECONDS));
        assertEquals(PushType.VIVO_PUSH, OfflinePushManager.getInstance().getPushType());
        assertEquals("vivo-token-1", first.get("push_token"));
        // push_type travels as a decimal bit value: 1 << 11 is 2048.
        assertEquals(String.valueOf(1 << 11), first.get("push_type"));
        assertEquals("device-k", first.get("device_id"));
        assertEquals("5", first.get("app_id"));
        // Only the presence of a signature is checked, not its value.
        assertTrue(first.get("sign").length() > 0);

        // the vivo service registers the app again: the new token goes up at once
        new VivoPushMessageReceiver().onReceive(app,
                new Intent("com.vivo.pushclient.action.RECEIVE").putExtra("regId", "vivo-token-2"));
        // Draining the main looper runs whatever the receiver posted there before the second
        // upload is awaited.
        ShadowLooper.idleMainLooper();
        assertEquals("vivo-token-2", form(uploads.poll(60, TimeUnit.SECONDS)).get("push_token"));
    }

    @Test
    public void theFirstVendorChannelIsNegotiatedAndTheAppsOwnChannelsAreNot() {
        BasicPushParam param = new BasicPushParam.Builder(RuntimeEnvironment.getApplication()).setAppId(5).build();
        OfflinePushManager manager = OfflinePushManager.getInstance();

        // From TIGASE_PUSH, FLYME_PUSH, HW_PUSH and MI_PUSH the manager settles on HW_PUSH,
        // passing over both types ahead of it; the return value matches what getPushType reports
        // afterwards.
        assertEquals(PushType.HW_PUSH, manager.start(null, param,
                Arrays.asList(PushType.TIGASE_PUSH, PushType.FLYME_PUSH, PushType.HW_PUSH, PushType.MI_PUSH)));
        assertEquals(PushType.HW_PUSH, manager.getPushType());
        // The param given to start is kept and handed back as the same object.
        assertEquals(param, manager.getPushParam());

        // With no acceptable type in the list, start returns null, and the earlier HW_PUSH result
        // is cleared rather than kept.
        assertNull(manager.start(null, param, Arrays.asList(PushType.TIGASE_PUSH, PushType.PEC)));
        assertNull(manager.getPushType());
    }
}
