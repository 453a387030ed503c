package com.iqiyi.x_imsdk.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.x_imsdk.core.entity.common.CommonMessageEntity;
import com.iqiyi.x_imsdk.core.entity.common.CommonSessionEntity;
import host.HostRunner;
import host.ImPeer;

import im.client.base.BaseClientHelper;
import im.session.core.SessionManager2;

import java.util.List;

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
 * The app's own start (the manifest's Application, whose init sets up the IM client for the "cmc"
 * service with the IM hosts of the app's server configuration) with a user signed in: the message
 * service and IMService sign the user in on the (stand-in) IM server; a message another user sends
 * is stored in the IM database with its session.
 */
@RunWith(HostRunner.class)
public class PPMessageServiceTest {

    private static ImServer server;
    private ImPeer peer;

    /** The IM server is up at this machine's IM host before the Application starts. */
    static void beforeApplication() throws Exception {
        // another run on this machine (a start) may hold the port a while
        for (int tries = 0; server == null; tries++) {
            try {
                server = ImServer.startLocal();
            } catch (java.net.BindException busy) {
                if (tries == 360) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
    }

    /** A connection an earlier test's sign-in left open (the IM host is this machine's) is closed first. */
    @Before
    public void closeEarlierConnection() {
        Connector.INSTANCE.disconnect();
    }

    @After
    public void tearDown() throws Exception {
        Connector.INSTANCE.disconnect();
        if (peer != null) {
            peer.close();
        }
        server.close();
        server = null;
    }

    @Test
    public void receivedMessageIsStoredWithItsSession() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // the system binds the message service to the IM service in this process
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, IMService.class), IMService.getImBinder());

        // the app's init started the IM service as the SDK's init (on its own thread) ended, a start
        // the host may have forgotten with the Application's; the system runs it
        waitFor(() -> !HCPrefUtils.getResource(app).isEmpty());
        Robolectric.buildService(IMService.class).create().startCommand(0, 1);

        // the user signs in: the app's sign-in listener (QiyiIdProviderImpl) hands the user to the IM client
        SessionManager2.login("3001", "reader", "cookie-3001");

        // run the message service the sign-in started, as the system would
        Intent messageService = null;
        long end = System.currentTimeMillis() + 60000;
        while (messageService == null && System.currentTimeMillis() < end) {
            Intent next = Shadows.shadowOf(app).getNextStartedService();
            if (next == null) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            } else if (next.getComponent().getClassName().equals(PPMessageService.class.getName())) {
                messageService = next;
                Robolectric.buildService(PPMessageService.class, next).create().startCommand(0, 1);
            }
        }
        assertNotNull(messageService);
        waitFor(() -> server.isOnline("3001"));

        peer = new ImPeer(server, "3002");
        peer.sendText("m-31", "3001", "see you at chapter 12");

        final BaseClientHelper<CommonSessionEntity, CommonMessageEntity> store =
                SessionManager2.findService("cmc").getHandle();
        waitFor(() -> !store.getMessageDao().getMessageListBeforeTime(3002, 0, Long.MAX_VALUE, 10).isEmpty());
        List<CommonMessageEntity> stored = store.getMessageDao().getMessageListBeforeTime(3002, 0, Long.MAX_VALUE, 10);
        assertEquals(1, stored.size());
        assertEquals("see you at chapter 12", stored.get(0).getContent());
        assertEquals("m-31", stored.get(0).getMessageId());
        waitFor(() -> store.getSessionDao().getSession(3002, 0) != null);

        // the app reads its conversations and a conversation's messages through the "cmc" service
        im.session.core.impl.BaseService service = SessionManager2.findService("cmc");
        // the sender's beside the app's four permanent ones (replies, likes, follows, the assistant)
        List<Long> sessions = new java.util.ArrayList<>();
        for (Object session : service.getSessionService().getSessions()) {
            sessions.add(((CommonSessionEntity) session).getSessionId());
        }
        assertEquals(java.util.Arrays.asList(3002L, 1066000067L, 1066000068L, 1066000084L, 1066000089L),
                sessions.stream().sorted().collect(java.util.stream.Collectors.toList()));
        final List<List<CommonMessageEntity>> pages = new java.util.ArrayList<>();
        service.getMessageService().fetchMessages(app, 3002, 0, Long.MAX_VALUE, 10,
                new im.listener.ResultCallback<List<CommonMessageEntity>>() {
                    @Override
                    public void onResult(android.content.Context context, List<CommonMessageEntity> result) {
                        pages.add(result);
                    }

                    @Override
                    public void onError(android.content.Context context, String error) {
                    }
                });
        waitFor(() -> !pages.isEmpty());
        assertEquals("see you at chapter 12", pages.get(0).get(0).getContent());
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // time passes as on a device: the message handler batches its inserts a second later
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
