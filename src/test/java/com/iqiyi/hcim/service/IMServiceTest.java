/*
 * Starts a local IM server, points every SDK host at it, initialises the SDK and then runs the IM
 * service from the start intent that init recorded. It signs in as 1001 and exchanges one message
 * each way with a peer client signed in as 1002. It then checks the server's history and sessions,
 * and finally drops the network and checks that the connection state turns invalid.
 * Connector.INSTANCE and ConnState.INSTANCE are singletons shared with other tests, so the
 * connection is closed both before and after each test. Every asynchronous step is awaited with
 * waitFor, which keeps the main looper running while it polls.
 */
package com.iqiyi.hcim.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.core.im.HCSender;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.service.conn.ConnState;
import host.HostRunner;
import host.ImPeer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
 * The IM service signs a user in on the (stand-in) IM server through hcim's connector, hands
 * a message another signed-in user sends to the app's callback, and sends the app's message to
 * that user; the server keeps both in the conversation's history and sessions.
 */
@RunWith(HostRunner.class)
public class IMServiceTest {

    /**
     * Stays null if the test fails before ImServer.start, which is why tearDown checks it.
     */
    private ImServer server;
    private ImPeer peer;

    /** A connection an earlier test's sign-in left open (the IM host is this machine's) is closed first. */
    @Before
    public void closeEarlierConnection() {
        Connector.INSTANCE.disconnect();
    }

    @After
    public void tearDown() throws Exception {
        // The client is disconnected first, then the peer is closed, then the server; the null
        // checks cover a test that failed before these were assigned.
        Connector.INSTANCE.disconnect();
        if (peer != null) {
            peer.close();
        }
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void twoSignedInUsersExchangeMessages() throws Exception {
        server = ImServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // All three host keys resolve to the same local server, and its single port is set once
        // through setPort.
        Map<String, String> hosts = new HashMap<>();
        hosts.put("connector", server.host());
        hosts.put("api", server.host());
        hosts.put("history", server.host());
        HCConfig config = new HCConfig()
                .setServiceName("cmc")
                .setBusiness("cmc")
                .setResource("phone")
                .setUniqueId("device-a")
                .setClientVersion("1.0")
                .setAuthType(Connector.SaslType.PASSPORT)
                .setProcessName(app.getPackageName())
                .setHostMap(hosts)
                .setPort(server.port());
        HCSDK.init(app, config);
        // A one-element array lets the lambda below store the intent, since a lambda may only
        // capture effectively final locals.
        final Intent[] started = new Intent[1];
        // Idling the main looper inside waitFor lets the start that init posted be recorded by the
        // shadow application.
        waitFor(() -> (started[0] = Shadows.shadowOf(app).getNextStartedService()) != null);

        final BlockingQueue<BaseMessage> received = new LinkedBlockingQueue<>();
        // getSortedSendingMessages returning null and isMessageSent returning false report no
        // pending outgoing work; only onMessageReceive acts, putting each message into the queue
        // that is polled below.
        IMService.getImBinder().setImCallback(new IMBinder.ImCallback() {
            @Override
            public java.util.List<BaseMessage> getSortedSendingMessages() {
                return null;
            }

            @Override
            public boolean isMessageSent(String messageId) {
                return false;
            }

            @Override
            public boolean onMessageReceive(BaseMessage message) {
                received.add(message);
                return true;
            }

            @Override
            public void onMessageAckReceive(String messageId) {
            }

            @Override
            public void onMessageSent(BaseMessage message) {
            }
        });
        // the SDK's init started the service; the host runs it as the system would
        assertEquals(IMService.class.getName(), started[0].getComponent().getClassName());
        // create then startCommand(flags 0, startId 1) drives the service through the same
        // lifecycle the system would.
        Robolectric.buildService(IMService.class, started[0]).create().startCommand(0, 1);
        // The connection opens asynchronously, so the test waits for it before logging in.
        waitFor(() -> Connector.INSTANCE.isQimConnected());

        HCLogin.INSTANCE.login(new ImLoginInfo("1001", "token-a", ImLoginInfo.LoginType.manual),
                new ImDevice(), null);
        // Login success and a valid ConnState must both hold before the server is asked whether
        // 1001 is online.
        waitFor(() -> Connector.INSTANCE.isQimLoginSuccess() && ConnState.INSTANCE.isValidState());
        assertTrue(server.isOnline("1001"));
        // the heartbeat pings the signed-in session and the server answers
        assertTrue(HeartbeatState.sendPingPacket());

        // user 1002 signs in on another client and writes to 1001
        peer = new ImPeer(server, "1002");

        BaseMessage hello = new BaseMessage("hello from 1002").setMessageId("m-1").setTo("1001")
                .setType(BaseMessage.Type.TEXT).setSessionType(BaseMessage.SessionType.chat);
        peer.send(hello, "cmc");
        // The peer's first read is the server's response to m-1, which confirms the server
        // accepted the message before 1001's side is checked.
        assertEquals("m-1", peer.read().getMsgrsp().messageId);

        // Delivery crosses threads, so the poll waits up to 60 s; on timeout it returns null and
        // the assertNotNull below fails with its message.
        BaseMessage got = received.poll(60, TimeUnit.SECONDS);
        assertNotNull("the app's callback got the message", got);
        assertEquals("hello from 1002", got.getBody());
        assertEquals("1002", got.getFrom());
        assertEquals(BaseMessage.Type.TEXT, got.getType());

        // 1001 answers through the SDK's sender
        HCSender.INSTANCE.sendMessage(new BaseMessage("hi 1002").setMessageId("m-2").setTo("1002")
                .setType(BaseMessage.Type.TEXT).setSessionType(BaseMessage.SessionType.chat));
        // The next packet the peer reads is 1001's reply as relayed by the server.
        ProtoPackets.QMessage answer = peer.read().getMsg();
        assertEquals("hi 1002", answer.bodyContent);
        assertEquals("1001", answer.from.user);

        // Both m-1 and m-2 are recorded in the 1001–1002 conversation, hence a size of 2.
        assertEquals(2, server.history("1001", "1002").size());
        // 1002's sessions are keyed by the other user and hold the latest message body.
        assertEquals("hi 1002", server.sessions("1002").get("1001").bodyContent);

        // the service's broadcast receiver hears the network go away: the session is no longer valid
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity broadcast report no connection.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits for state code 6002 after the broadcast, then confirms that ConnState counts it as
        // invalid.
        waitFor(() -> ConnState.INSTANCE.getState() == 6002);
        assertTrue(ConnState.INSTANCE.isInvalidState());
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Sets a deadline 60 s from now; each round checks the condition, idles the main looper so
     * posted work runs, and sleeps 50 ms. Once the deadline passes, an unmet condition throws an
     * AssertionError, which JUnit reports as a failure.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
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
