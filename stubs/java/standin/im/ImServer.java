package standin.im;

/*
 * Stand-in for the IM connector server, which can't be had. A small TCP server on localhost that
 * speaks what hcim's Connector sends: units that start with the magic byte, pings (magic and two
 * zero bytes) and Spell-framed QYOneMessage bodies of business QIM. It answers sign-in (any
 * non-empty token is accepted; an empty one is refused with A00004; a second sign-in on the same
 * socket is A00002), session pings with pongs, negotiation (no TLS) and sign-out; it stores each
 * message in the conversation's history with a growing store id, acks it to the sender by message
 * id, hands it to the receiver's live sessions, and keeps it for a receiver who is offline until
 * that user signs in. A new sign-in of the same user from another device takes the session over:
 * the old session gets a conflict error. A test may push a body of business PUSH to a signed-in
 * user (the app's own push channel rides on the IM connection). Sessions (the peers a user talked to with the last
 * message) and history are kept in memory per server. Tests start it; the app never does.
 */

import com.google.protobuf.nano.MessageNano;
import com.iqiyi.hcim.connector.Mana;
import com.iqiyi.hcim.connector.MessageParseNew;
import com.iqiyi.hcim.connector.Spell;
import com.iqiyi.hcim.proto.nano.ProtoPackets;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class ImServer implements AutoCloseable {

    public static final String CODE_OK = "A00000";
    public static final String CODE_REPEAT_LOGIN = "A00002";
    public static final String CODE_AUTH_FAILED = "A00004";
    public static final int ERROR_TYPE_CONFLICT = MessageParseNew.ERROR_TYPE_CONFLICT;

    private final ServerSocket serverSocket;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Map<String, List<ProtoPackets.QMessage>> history = new ConcurrentHashMap<>();
    private final Map<String, List<ProtoPackets.QMessage>> offline = new ConcurrentHashMap<>();
    private final Map<String, Map<String, ProtoPackets.QMessage>> conversations = new ConcurrentHashMap<>();
    private final AtomicLong storeIds = new AtomicLong(1000);
    private volatile boolean closed;

    private ImServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /** Listens on a free localhost port. */
    public static ImServer start() throws IOException {
        ImServer server = new ImServer(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
        Thread acceptor = new Thread(server::acceptLoop, "ImServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    /** Listens on localhost at the connector's default port, where the SDK looks when no port is set. */
    public static ImServer startLocal() throws IOException {
        ImServer server = new ImServer(new ServerSocket(com.iqiyi.hcim.connector.Connector.DEFAULT_PORT, 50,
                InetAddress.getByName("127.0.0.1")));
        Thread acceptor = new Thread(server::acceptLoop, "ImServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    /** The connector host, as the SDK's host map names it. */
    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** The conversation of two users, oldest first. */
    public List<ProtoPackets.QMessage> history(String userA, String userB) {
        List<ProtoPackets.QMessage> list = history.get(conversationKey(userA, userB));
        return list == null ? Collections.<ProtoPackets.QMessage>emptyList() : new ArrayList<>(list);
    }

    /** The peers a user has talked to, each with the last message of that conversation. */
    public Map<String, ProtoPackets.QMessage> sessions(String user) {
        Map<String, ProtoPackets.QMessage> map = conversations.get(user);
        return map == null ? Collections.<String, ProtoPackets.QMessage>emptyMap() : new LinkedHashMap<>(map);
    }

    /**
     * Sends a push body (business PUSH) to a user's live sessions; false when the user is offline.
     */
    public boolean push(String user, byte[] body) throws IOException {
        boolean sent = false;
        for (Session s : sessions) {
            if (user.equals(s.user)) {
                s.sendRaw(Spell.BUSINESS_PUSH, body);
                sent = true;
            }
        }
        return sent;
    }

    public boolean isOnline(String user) {
        for (Session s : sessions) {
            if (user.equals(s.user)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void close() {
        closed = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket socket = serverSocket.accept();
                final Session session = new Session(socket);
                Thread t = new Thread(session::readLoop, "ImServer-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String conversationKey(String a, String b) {
        return a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a;
    }

    private void store(ProtoPackets.QMessage msg) {
        String from = msg.from == null ? "" : msg.from.user;
        String to = msg.to == null ? "" : msg.to.user;
        history.computeIfAbsent(conversationKey(from, to), k -> new CopyOnWriteArrayList<>()).add(msg);
        conversations.computeIfAbsent(from, k -> new ConcurrentHashMap<>()).put(to, msg);
        conversations.computeIfAbsent(to, k -> new ConcurrentHashMap<>()).put(from, msg);
    }

    private final class Session {
        final Socket socket;
        final Object writeLock = new Object();
        volatile String user;
        volatile String deviceId;

        Session(Socket socket) {
            this.socket = socket;
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int b = in.read();
                    if (b == -1) {
                        break;
                    }
                    if ((byte) b != Mana.MAGIC) {
                        continue;
                    }
                    byte[] header = new byte[Spell.HEADER_LENGTH];
                    header[0] = Mana.MAGIC;
                    in.readFully(header, 1, 2);
                    if (header[1] == 0 && header[2] == 0) {
                        continue; // keep-alive ping
                    }
                    in.readFully(header, 3, Spell.HEADER_LENGTH - 3);
                    Spell spell = Spell.parse(header);
                    byte[] body = new byte[spell.getBodyLength()];
                    in.readFully(body);
                    if (spell.getBusiness() == Spell.BUSINESS_QIM) {
                        handle(ProtoPackets.QYOneMessage.parseFrom(body));
                    }
                }
            } catch (IOException ignored) {
                // the client went away
            } finally {
                sessions.remove(this);
                close();
            }
        }

        void handle(ProtoPackets.QYOneMessage packet) throws IOException {
            switch (packet.getElementCase()) {
                case ProtoPackets.QYOneMessage.AUTH_FIELD_NUMBER:
                    auth(packet.getAuth());
                    break;
                case ProtoPackets.QYOneMessage.PING_FIELD_NUMBER: {
                    ProtoPackets.QPong pong = new ProtoPackets.QPong();
                    pong.mId = packet.getPing().mId;
                    send(new ProtoPackets.QYOneMessage().setPong(pong));
                    break;
                }
                case ProtoPackets.QYOneMessage.NEG_FIELD_NUMBER: {
                    ProtoPackets.QNegotiationResponse rsp = new ProtoPackets.QNegotiationResponse();
                    rsp.mId = packet.getNeg().mId;
                    rsp.needTLS = false;
                    send(new ProtoPackets.QYOneMessage().setNegrsp(rsp));
                    break;
                }
                case ProtoPackets.QYOneMessage.LOGOUT_FIELD_NUMBER: {
                    ProtoPackets.QLogoutResponse rsp = new ProtoPackets.QLogoutResponse();
                    rsp.mId = packet.getLogout().mId;
                    rsp.code = CODE_OK;
                    send(new ProtoPackets.QYOneMessage().setLogoutrsp(rsp));
                    sessions.remove(this);
                    user = null;
                    break;
                }
                case ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER:
                    message(packet.getMsg());
                    break;
                case ProtoPackets.QYOneMessage.MSGRSP_FIELD_NUMBER:
                    // the receiver took the message: nothing more is owed to it
                    break;
                default:
                    break;
            }
        }

        void auth(ProtoPackets.QAuth auth) throws IOException {
            ProtoPackets.QAuthResponse rsp = new ProtoPackets.QAuthResponse();
            rsp.mId = auth.mId;
            rsp.timestamp = System.currentTimeMillis();
            if (auth.userId.isEmpty() || auth.authstr.isEmpty()) {
                rsp.code = CODE_AUTH_FAILED;
                rsp.msg = "Missing user or token.";
                send(new ProtoPackets.QYOneMessage().setAuthrsp(rsp));
                return;
            }
            if (auth.userId.equals(user)) {
                rsp.code = CODE_REPEAT_LOGIN;
                rsp.msg = "Already signed in.";
                send(new ProtoPackets.QYOneMessage().setAuthrsp(rsp));
                return;
            }
            String device = auth.device == null ? "" : auth.device.deviceId;
            for (Session other : sessions) {
                if (auth.userId.equals(other.user) && !device.equals(other.deviceId)) {
                    ProtoPackets.QError error = new ProtoPackets.QError();
                    error.mId = UUID.randomUUID().toString();
                    error.type = ERROR_TYPE_CONFLICT;
                    error.errorInfo = "Signed in on another device.";
                    other.send(new ProtoPackets.QYOneMessage().setError(error));
                    sessions.remove(other);
                    other.user = null;
                }
            }
            user = auth.userId;
            deviceId = device;
            sessions.add(this);
            rsp.code = CODE_OK;
            rsp.msg = "ok";
            rsp.sessionId = UUID.randomUUID().toString();
            send(new ProtoPackets.QYOneMessage().setAuthrsp(rsp));
            // the start command's printout shows who came online
            System.out.println("   IM server: user " + user + " is online");
            List<ProtoPackets.QMessage> waiting = offline.remove(user);
            if (waiting != null) {
                for (ProtoPackets.QMessage msg : waiting) {
                    send(new ProtoPackets.QYOneMessage().setMsg(msg));
                }
            }
        }

        void message(ProtoPackets.QMessage msg) throws IOException {
            if (user == null) {
                ProtoPackets.QError error = new ProtoPackets.QError();
                error.mId = msg.mId;
                error.errorInfo = "Not signed in.";
                send(new ProtoPackets.QYOneMessage().setError(error));
                return;
            }
            if (msg.from == null) {
                msg.from = new ProtoPackets.QUID();
            }
            msg.from.user = user;
            msg.storeId = storeIds.incrementAndGet();
            if (msg.createTime == 0) {
                msg.createTime = System.currentTimeMillis();
            }
            store(msg);
            ProtoPackets.QMessageResponse ack = new ProtoPackets.QMessageResponse();
            ack.mId = msg.mId;
            ack.messageId = msg.messageId;
            ack.sessionType = msg.sessionType;
            send(new ProtoPackets.QYOneMessage().setMsgrsp(ack));
            String to = msg.to == null ? "" : msg.to.user;
            boolean delivered = false;
            for (Session other : sessions) {
                if (to.equals(other.user)) {
                    other.send(new ProtoPackets.QYOneMessage().setMsg(msg));
                    delivered = true;
                }
            }
            if (!delivered) {
                offline.computeIfAbsent(to, k -> new CopyOnWriteArrayList<>()).add(msg);
            }
        }

        void send(ProtoPackets.QYOneMessage packet) throws IOException {
            sendRaw(Spell.BUSINESS_QIM, MessageNano.toByteArray(packet));
        }

        void sendRaw(int business, byte[] body) throws IOException {
            byte[] md5;
            try {
                md5 = MessageDigest.getInstance("MD5").digest(body);
            } catch (Exception e) {
                md5 = new byte[16];
            }
            byte[] header = Spell.build(business, body.length, md5).toByteArray();
            synchronized (writeLock) {
                OutputStream out = socket.getOutputStream();
                out.write(header);
                out.write(body);
                out.flush();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
