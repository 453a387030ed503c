package com.iqiyi.x_imsdk.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.google.protobuf.nano.MessageNano;
import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.connector.Mana;
import com.iqiyi.hcim.connector.MessageParseNew;
import com.iqiyi.hcim.connector.Spell;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.x_imsdk.core.entity.common.CommonMessageEntity;
import com.iqiyi.x_imsdk.core.entity.common.CommonSessionEntity;
import host.HostRunner;

import im.client.base.BaseClientHelper;
import im.login.LoginCallbacks;
import im.session.core.ClientConfig;
import im.session.core.SessionManager2;
import im.user.UserInfoUtils;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import standin.im.ImServer;

/**
 * The app's IM client set up as the app does (a "cmc" service, the client config with the IM hosts,
 * then the user's sign-in) starts the message service, which signs in on the (stand-in) IM server
 * through IMService; a message another user sends is stored in the IM database with its session.
 */
@RunWith(HostRunner.class)
public class PPMessageServiceTest {

    private ImServer server;
    private Socket peer;

    @After
    public void tearDown() throws Exception {
        Connector.INSTANCE.disconnect();
        if (peer != null) {
            peer.close();
        }
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void receivedMessageIsStoredWithItsSession() throws Exception {
        server = ImServer.startLocal();
        final Application app = RuntimeEnvironment.getApplication();
        SessionManager2.createService("cmc");
        Map<String, String> hosts = new HashMap<>();
        hosts.put("connector", server.host());
        hosts.put("api", server.host());
        hosts.put("history", server.host());
        SessionManager2.init(app, new ClientConfig().setAppKey("1.0").setNickname("device-c")
                .setDeviceId("cmc").setUserName("cmc").setExtras(hosts));
        // the system binds the message service to the IM service in this process
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, IMService.class), IMService.getImBinder());

        UserInfoUtils.saveUserInfo("3001", "reader", "cookie-3001");
        LoginCallbacks.onUserLogin();

        // run the services the app started, as the system would
        Intent imService = null;
        Intent messageService = null;
        long end = System.currentTimeMillis() + 15000;
        while ((imService == null || messageService == null) && System.currentTimeMillis() < end) {
            Intent next = Shadows.shadowOf(app).getNextStartedService();
            if (next == null) {
                Thread.sleep(50);
                continue;
            }
            String cls = next.getComponent().getClassName();
            if (cls.equals(IMService.class.getName()) && imService == null) {
                imService = next;
                Robolectric.buildService(IMService.class, next).create().startCommand(0, 1);
            } else if (cls.equals(PPMessageService.class.getName()) && messageService == null) {
                messageService = next;
                Robolectric.buildService(PPMessageService.class, next).create().startCommand(0, 1);
            }
        }
        assertNotNull(imService);
        assertNotNull(messageService);
        waitFor(() -> server.isOnline("3001"));

        peer = new Socket(server.host(), server.port());
        peer.setSoTimeout(15000);
        ProtoPackets.QAuth auth = new ProtoPackets.QAuth();
        auth.mId = "auth-b";
        auth.userId = "3002";
        auth.authstr = "token-b";
        send(peer, new ProtoPackets.QYOneMessage().setAuth(auth));
        DataInputStream peerIn = new DataInputStream(peer.getInputStream());
        assertEquals(ImServer.CODE_OK, readPacket(peerIn).getAuthrsp().code);
        BaseMessage hello = new BaseMessage("{\"itype\":\"txt\",\"msg\":\"see you at chapter 12\"}")
                .setMessageId("m-31").setTo("3001").setBusiness("cmc")
                .setType(BaseMessage.Type.TEXT).setSessionType(BaseMessage.SessionType.chat);
        send(peer, new ProtoPackets.QYOneMessage().setMsg(MessageParseNew.toProto(hello, "3002", "cmc")));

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
        List<?> sessions = service.getSessionService().getSessions();
        assertEquals(1, sessions.size());
        assertEquals(3002L, ((CommonSessionEntity) sessions.get(0)).getSessionId());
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
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // time passes as on a device: the message handler batches its inserts a second later
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static void send(Socket socket, ProtoPackets.QYOneMessage packet) throws Exception {
        byte[] body = MessageNano.toByteArray(packet);
        byte[] header = Spell.build(Spell.BUSINESS_QIM, body.length,
                MessageDigest.getInstance("MD5").digest(body)).toByteArray();
        OutputStream out = socket.getOutputStream();
        out.write(header);
        out.write(body);
        out.flush();
    }

    private static ProtoPackets.QYOneMessage readPacket(DataInputStream in) throws Exception {
        while (true) {
            if ((byte) in.read() != Mana.MAGIC) {
                continue;
            }
            byte[] header = new byte[Spell.HEADER_LENGTH];
            header[0] = Mana.MAGIC;
            in.readFully(header, 1, Spell.HEADER_LENGTH - 1);
            byte[] body = new byte[Spell.parse(header).getBodyLength()];
            in.readFully(body);
            return ProtoPackets.QYOneMessage.parseFrom(body);
        }
    }
}
