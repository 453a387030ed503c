/*
 * Keeps the single IM connection as an enum singleton. connectSocket opens the socket and starts a
 * daemon reader thread. negotiate, authenticate, pingIm and logout go through request: it
 * registers a one-slot queue under a fresh mId, writes the packet, and waits up to ten seconds for
 * the reader's dispatch to put the matching answer in it. Other QIM packets go to the
 * QimMessageListener, and other businesses go to the DataListener. Writes are serialized on
 * writeLock. socket, loggedIn, uid and sessionId are shared between callers and the reader, and a
 * read failure only clears the socket if it is still the one being read.
 */
package com.iqiyi.hcim.connector;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.BaseSignal;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.manager.DomainManager;
import com.iqiyi.hcim.manager.HostAddressManager;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.encode.EncoderUtils;
import com.google.protobuf.nano.MessageNano;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The IM connection: one TCP socket to the connector host, carrying units that each start with
 * {@link Mana#MAGIC}. A ping is the magic byte and two zero bytes; every other unit is an
 * {@link Arcane}, a 12-byte {@link Spell} header and a body. Bodies of business
 * {@link Spell#BUSINESS_QIM} are {@link ProtoPackets.QYOneMessage}s (sign-in, ping/pong, messages
 * and their acks, commands, notices, signals, errors, sign-out); bodies of the other businesses go
 * to the {@link DataListener} as they are.
 *
 * Requests that expect an answer (auth, ping, negotiation, logout) carry an mId and wait for the
 * answer with the same mId. The connector host is DomainManager's "connector" host (the stored host
 * map keeps no port), or HCConfig's host when none is set; the port is HCConfig's, or
 * {@link #DEFAULT_PORT}.
 */
public enum Connector {

    INSTANCE;

    /**
     * Used when there is no HCConfig or its port is zero or negative; for example a port of -1
     * gives 5222.
     */
    public static final int DEFAULT_PORT = 5222;
    /**
     * Limit, in milliseconds, on opening the TCP connection; when it passes, connectSocket returns
     * ERR_SOCKET_TIMEOUT.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * How long request waits for the answer with its mId before returning null, which callers
     * treat as no answer.
     */
    private static final int ANSWER_TIMEOUT_MS = 10000;
    /**
     * sendProto stamps this into the version of every outgoing QYOneMessage.
     */
    private static final String PROTOCOL_VERSION = "1.0";

    /**
     * The constant's name is sent as the auth type; PASSPORT is used when the login info has none.
     */
    public enum SaslType {
        PASSPORT, ATOKEN, DEVICE, OPEN_APP
    }

    /**
     * Outcome of a sign-in. The server's code and message are kept on the constant (shared, as
     * callers chain setCode/setMessage on it).
     */
    public enum LoginResult {
        OK("A00000"),
        ALREADY_CONNECTED("A00001"),
        REPEAT_LOGIN("A00002"),
        NOT_LAST_DEVICE("A00003"),
        AUTH_FAILED("A00004"),
        SESSION_TIMEOUT("C00001"),
        SOCKET_TIMEOUT("C00002"),
        STATE_ERROR("C00003"),
        OTHER_ERROR("C00004");

        /**
         * defaultCode is fixed, while code is changed by setCode on the shared constant, so
         * callers reset code to defaultCode before reusing a constant.
         */
        private final String defaultCode;
        private String code;
        private String message;
        private String mid;

        LoginResult(String code) {
            this.defaultCode = code;
            this.code = code;
        }

        /** The result for a code the server answered with; an unknown code is a refused sign-in. */
        static LoginResult of(String code) {
            // A known code, for example "A00003", gives NOT_LAST_DEVICE with its code reset. An
            // unknown code, for example "X9", or a null code, gives AUTH_FAILED carrying that
            // code.
            for (LoginResult result : values()) {
                if (result.defaultCode.equals(code)) {
                    return result.setCode(result.defaultCode);
                }
            }
            return AUTH_FAILED.setCode(code);
        }

        public String getCode() {
            return code;
        }

        public LoginResult setCode(String code) {
            this.code = code;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public LoginResult setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getMid() {
            return mid;
        }

        public LoginResult setMid(String mid) {
            this.mid = mid;
            return this;
        }

        @Override
        public String toString() {
            return name() + "{code=" + code + ", message=" + message + ", mid=" + mid + "}";
        }
    }

    /** Bodies of businesses other than QIM (push, easy-tcp) as they arrive. */
    public interface DataListener {
        /**
         * biz is the business value from the unit's Spell header; the arcane holds the raw body
         * and its receive times.
         */
        void onDataReceived(int biz, Arcane arcane);
    }

    public interface ConnectorCallback {
        void onSocketConnected();

        void onSocketClosed();

        void onSocketClosedOnError(Throwable error);
    }

    /** What the server sends on a signed-in session. */
    public interface QimMessageListener {
        void onCommandReceived(BaseCommand command);

        void onErrorReceived(BaseError baseError);

        void onMessageReceived(BaseMessage baseMessage);

        void onMessageResponseReceived(String messageId);

        void onNoticeReceived(BaseNotice baseNotice);

        void onSignalReceived(BaseSignal baseSignal);
    }

    private Context context;
    private String serviceName;
    private boolean debug;
    private ConnectorCallback connectorCallback;
    private DataListener dataListener;
    private QimMessageListener qimMessageListener;

    /**
     * Written by callers and by the reader thread without a lock, so it is volatile; null means no
     * open connection.
     */
    private volatile Socket socket;
    private ConnectorOutputStream output;
    private volatile boolean loggedIn;
    private volatile String uid;
    private volatile String sessionId;
    private final Object writeLock = new Object();
    /**
     * Maps each in-flight request's mId to the queue its caller waits on; an entry lives only
     * while request runs.
     */
    private final Map<String, ArrayBlockingQueue<ProtoPackets.QYOneMessage>> pending = new ConcurrentHashMap<>();

    public void init(Context context, String serviceName, boolean debug) {
        this.context = context;
        this.serviceName = serviceName;
        this.debug = debug;
    }

    public void setConnectorCallback(ConnectorCallback callback) {
        this.connectorCallback = callback;
    }

    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    public void setQimMessageListener(QimMessageListener listener) {
        this.qimMessageListener = listener;
    }

    public boolean isQimConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public boolean isQimLoginSuccess() {
        return isQimConnected() && loggedIn;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** Opens the socket unless it is open; a new socket starts its reader thread. */
    public synchronized ConnectorExceptionCode connectSocket() {
        // An already open socket returns SUCCESS without a new reader or a new onSocketConnected
        // call; synchronized so that two callers cannot both open a socket.
        if (isQimConnected()) {
            return ConnectorExceptionCode.SUCCESS;
        }
        if (context == null) {
            return ConnectorExceptionCode.ERR_NOT_INITIALIZE;
        }
        HCConfig config = HCSDK.INSTANCE.getConfig();
        // The host comes from DomainManager's connector entry, and an exception there counts as no
        // host; when it is empty, HCConfig's host is used.
        String host = connectorHost();
        if (TextUtils.isEmpty(host)) {
            host = config == null ? null : config.getHost();
        }
        int port = config == null || config.getPort() <= 0 ? DEFAULT_PORT : config.getPort();
        if (TextUtils.isEmpty(host)) {
            return ConnectorExceptionCode.ERR_NOT_INITIALIZE;
        }
        try {
            Socket s = new Socket();
            // The host name is passed through HostAddressManager before connecting. A timeout maps
            // to ERR_SOCKET_TIMEOUT and any other failure to ERR_SOCKET_EXCEPTION with the
            // exception's message.
            s.connect(new InetSocketAddress(HostAddressManager.INSTANCE.getIpAddress(host), port), CONNECT_TIMEOUT_MS);
            s.setTcpNoDelay(true);
            socket = s;
            output = new ConnectorOutputStream(s.getOutputStream(), true);
            // A fresh socket starts unauthenticated, whatever the previous connection's state was.
            loggedIn = false;
            // The reader is running before onSocketConnected fires, so a request made from that
            // callback can receive its answer.
            startReader(s);
            L.d("Connector connectSocket, connected to " + host + ":" + port);
            if (connectorCallback != null) {
                connectorCallback.onSocketConnected();
            }
            return ConnectorExceptionCode.SUCCESS;
        } catch (SocketTimeoutException e) {
            L.e("Connector connectSocket", e);
            return ConnectorExceptionCode.ERR_SOCKET_TIMEOUT;
        } catch (Exception e) {
            L.e("Connector connectSocket", e);
            return ConnectorExceptionCode.ERR_SOCKET_EXCEPTION.setCustomMessage(e.getMessage());
        }
    }

    private String connectorHost() {
        try {
            return DomainManager.getInstance().connector();
        } catch (Exception e) {
            return null;
        }
    }

    public void disconnect() {
        // The field is cleared before closing, so the reader's socket == s check fails when its
        // read throws, and a deliberate close does not also report onSocketClosedOnError.
        Socket s = socket;
        socket = null;
        loggedIn = false;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            // onSocketClosed fires only when there was a socket to close.
            if (connectorCallback != null) {
                connectorCallback.onSocketClosed();
            }
        }
    }

    /** Not offered by this connector: the connection carries no TLS. */
    public boolean testTls() {
        return false;
    }

    public boolean negotiate() {
        if (!connectSocket().isSuccess()) {
            return false;
        }
        ProtoPackets.QNegotiation neg = new ProtoPackets.QNegotiation();
        neg.mId = newMid();
        // TLS is never offered, so success means the server's answer does not ask for TLS; no
        // answer within the timeout gives false.
        neg.supportTLS = false;
        ProtoPackets.QYOneMessage answer = request(neg.mId, new ProtoPackets.QYOneMessage().setNeg(neg));
        return answer != null && answer.getNegrsp() != null && !answer.getNegrsp().needTLS;
    }

    /**
     * Signs in on the socket (opened first if needed). The connection state follows the answer:
     * success and a repeated sign-in make the session valid, a refusal clears the stored user, no
     * answer is a timeout.
     */
    public LoginResult authenticate(ImLoginInfo info, ImDevice device) {
        ConnectorExceptionCode connected = connectSocket();
        if (!connected.isSuccess()) {
            // A connect timeout becomes SOCKET_TIMEOUT; every other failure, including a missing
            // init or host, becomes OTHER_ERROR.
            LoginResult result = connected == ConnectorExceptionCode.ERR_SOCKET_TIMEOUT
                    ? LoginResult.SOCKET_TIMEOUT : LoginResult.OTHER_ERROR;
            // The code is reset and the mid cleared because the shared constant may still hold
            // values from an earlier sign-in.
            return result.setCode(result.defaultCode).setMessage(connected.getMessage()).setMid(null);
        }
        ProtoPackets.QAuth auth = new ProtoPackets.QAuth();
        auth.mId = newMid();
        // Null login or device fields are sent as empty strings.
        auth.userId = nonNull(info.getAccount());
        auth.authstr = nonNull(info.getToken());
        auth.domain = nonNull(serviceName);
        auth.business = nonNull(info.getBusiness());
        SaslType saslType = info.getSaslType();
        auth.type = saslType == null ? SaslType.PASSPORT.name() : saslType.name();
        auth.loginType = info.getLoginType() == null ? "" : info.getLoginType().name();
        auth.appVersion = nonNull(info.getClientVersion());
        auth.extra = nonNull(info.getExtra());
        ProtoPackets.QDevice qDevice = new ProtoPackets.QDevice();
        qDevice.deviceId = nonNull(device.getDeviceId());
        qDevice.platform = nonNull(device.getPlatform());
        qDevice.deviceName = nonNull(device.getDeviceName());
        qDevice.deviceModel = nonNull(device.getDeviceModel());
        qDevice.os = nonNull(device.getOs());
        auth.device = qDevice;

        ProtoPackets.QYOneMessage answer = request(auth.mId, new ProtoPackets.QYOneMessage().setAuth(auth));
        // No answer within the timeout, or an answer without an auth response, is reported as a
        // session timeout carrying the request's mId.
        if (answer == null || answer.getAuthrsp() == null) {
            ConnState.INSTANCE.onLoginTimeout();
            return LoginResult.SESSION_TIMEOUT.setCode(LoginResult.SESSION_TIMEOUT.defaultCode)
                    .setMessage("No answer to sign-in.").setMid(auth.mId);
        }
        ProtoPackets.QAuthResponse response = answer.getAuthrsp();
        // The result carries the server's message and mId; for example "A00003" gives
        // NOT_LAST_DEVICE, which is handled like OK below.
        LoginResult result = LoginResult.of(response.code).setMessage(response.msg).setMid(response.mId);
        switch (result) {
            // A full sign-in stores the account as uid and the new session id, which
            // sendBaseMessage and logout use later.
            case OK:
            case NOT_LAST_DEVICE:
                uid = info.getAccount();
                sessionId = response.sessionId;
                loggedIn = true;
                ConnState.INSTANCE.onLoginSuccess(info, device);
                break;
            // The session id is not replaced here, so the one from the last full sign-in stays.
            case ALREADY_CONNECTED:
            case REPEAT_LOGIN:
                uid = info.getAccount();
                loggedIn = true;
                ConnState.INSTANCE.onAlreadyLoggedIn();
                break;
            // Reached by AUTH_FAILED from unknown codes, and by any other known code the server
            // returns, such as SESSION_TIMEOUT.
            default:
                loggedIn = false;
                ConnState.INSTANCE.onLoginIncorrect();
                break;
        }
        return result;
    }

    /** Socket-level keep-alive: true when the ping went out. */
    public boolean ping() {
        if (!isQimConnected()) {
            return false;
        }
        try {
            // A three-byte ping (magic and two zero bytes) with no answer expected; only a failed
            // write gives false.
            write(new PingMana());
            return true;
        } catch (IOException e) {
            L.e("Connector ping", e);
            return false;
        }
    }

    /** Session-level ping: true when the server answers with a pong. */
    public boolean pingIm() {
        // Needs a signed-in session; gives true only for a pong whose mId matches, received within
        // the timeout.
        if (!isQimLoginSuccess()) {
            return false;
        }
        ProtoPackets.QPing ping = new ProtoPackets.QPing();
        ping.mId = newMid();
        ProtoPackets.QYOneMessage answer = request(ping.mId, new ProtoPackets.QYOneMessage().setPing(ping));
        return answer != null && answer.getPong() != null;
    }

    /** Sends on the signed-in session; the server's ack comes back as onMessageResponseReceived. */
    public void sendBaseMessage(BaseMessage message) throws IOException {
        if (!isQimLoginSuccess()) {
            throw new IOException(ConnectorExceptionCode.AUTH_NOT_SUCCESSFUL.getMessage());
        }
        // Uses the account from the last successful sign-in as the sender.
        ProtoPackets.QMessage msg = MessageParseNew.toProto(message, uid, serviceName);
        sendProto(new ProtoPackets.QYOneMessage().setMsg(msg));
    }

    /** Acknowledges a received message so that the server stops delivering it. */
    public void sendMessageResponse(String messageId, BaseMessage.SessionType sessionType) throws IOException {
        // No sign-in check here: write only needs an open socket and throws without one.
        ProtoPackets.QMessageResponse response = new ProtoPackets.QMessageResponse();
        response.mId = newMid();
        response.messageId = nonNull(messageId);
        response.sessionType = sessionType == null ? 0 : sessionType.ordinal();
        sendProto(new ProtoPackets.QYOneMessage().setMsgrsp(response));
    }

    public void sendSignalResponse(String messageId, long createDate) {
        ProtoPackets.QSignalResponse response = new ProtoPackets.QSignalResponse();
        response.mId = newMid();
        response.messageId = nonNull(messageId);
        // The server's createDate goes back as the ack id; a failed write is only logged.
        response.ackId = createDate;
        try {
            sendProto(new ProtoPackets.QYOneMessage().setSignalResponse(response));
        } catch (IOException e) {
            L.e("Connector sendSignalResponse", e);
        }
    }

    /** Signs out of the session (waiting briefly for the answer) and closes the socket. */
    public void logout() {
        // The logout answer is not checked; request waits at most the answer timeout for it.
        if (isQimLoginSuccess()) {
            ProtoPackets.QLogout logout = new ProtoPackets.QLogout();
            logout.mId = newMid();
            logout.sessionId = nonNull(sessionId);
            request(logout.mId, new ProtoPackets.QYOneMessage().setLogout(logout));
        }
        // Local state is cleared and the socket closed even when the logout request got no answer
        // or was never sent.
        loggedIn = false;
        sessionId = null;
        disconnect();
        ConnState.INSTANCE.onLogout();
    }

    private ProtoPackets.QYOneMessage request(String mId, ProtoPackets.QYOneMessage packet) {
        // one slot: an answer that comes before the caller waits is kept for it
        ArrayBlockingQueue<ProtoPackets.QYOneMessage> answer = new ArrayBlockingQueue<>(1);
        // The queue is registered before sending, so an answer the reader gets before poll starts
        // is already kept for this caller.
        pending.put(mId, answer);
        try {
            sendProto(packet);
            return answer.poll(ANSWER_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            L.e("Connector request", e);
            return null;
        } finally {
            // Once removed, a late answer finds no queue and is dropped by dispatch.
            pending.remove(mId);
        }
    }

    private void sendProto(ProtoPackets.QYOneMessage packet) throws IOException {
        packet.version = PROTOCOL_VERSION;
        byte[] body = MessageNano.toByteArray(packet);
        // The 12-byte header carries the QIM business, the body length and the MD5 of the body.
        Spell spell = Spell.build(Spell.BUSINESS_QIM, body.length, EncoderUtils.encodeMD5Byte(body));
        write(new Arcane(spell, body));
    }

    private void write(Mana mana) throws IOException {
        ConnectorOutputStream out = output;
        // A missing stream or closed socket fails as ERR_NOT_CONNECT before anything is written.
        if (out == null || !isQimConnected()) {
            throw new IOException(ConnectorExceptionCode.ERR_NOT_CONNECT.getMessage());
        }
        // The lock keeps a frame's bytes from interleaving with another thread's frame, including
        // reader-side pings and acks.
        synchronized (writeLock) {
            out.write(mana.toByteArray());
            out.flush();
        }
    }

    private void startReader(final Socket s) throws IOException {
        final InputStream in = s.getInputStream();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(s, new DataInputStream(in));
            }
        }, "Connector-reader");
        // As a daemon, the reader does not keep the VM alive on its own.
        reader.setDaemon(true);
        reader.start();
    }

    /** Hunts for the magic byte, skips pings, and hands each framed body on by its business. */
    private void read(Socket s, DataInputStream in) {
        try {
            while (true) {
                // Bytes before a magic byte are skipped one at a time, which resynchronises on the
                // next unit after stray data.
                int b = in.read();
                if (b == -1) {
                    throw new IOException("Socket closed.");
                }
                if ((byte) b != Mana.MAGIC) {
                    continue;
                }
                byte[] header = new byte[Spell.HEADER_LENGTH];
                header[0] = Mana.MAGIC;
                in.readFully(header, 1, 2);
                // A magic byte followed by two zero bytes is the whole three-byte ping, so the
                // next unit starts right after it.
                if (header[1] == 0 && header[2] == 0) {
                    continue; // a ping from the server
                }
                // Reads the remaining nine header bytes; Spell.parse then gives the business and
                // the body length.
                in.readFully(header, 3, Spell.HEADER_LENGTH - 3);
                Spell spell = Spell.parse(header);
                byte[] body = new byte[spell.getBodyLength()];
                // recvTime is taken after the header and before the body, and recvBodyEnd after
                // the body, so the two mark the body's transfer.
                long recvTime = System.currentTimeMillis();
                in.readFully(body);
                Arcane arcane = new Arcane(spell, body);
                arcane.setRecvTime(recvTime);
                arcane.setRecvBodyEnd(System.currentTimeMillis());
                if (spell.getBusiness() == Spell.BUSINESS_QIM) {
                    // Parsing and every listener callback run on this reader thread, so a slow
                    // listener holds up reading.
                    dispatch(ProtoPackets.QYOneMessage.parseFrom(body));
                } else if (dataListener != null) {
                    dataListener.onDataReceived(spell.getBusiness(), arcane);
                }
            }
        } catch (IOException e) {
            // Reached on end of stream or any read error. Cleanup and onSocketClosedOnError happen
            // only if this socket is still current, not one that disconnect or a reconnect
            // replaced.
            if (socket == s) {
                socket = null;
                loggedIn = false;
                try {
                    s.close();
                } catch (IOException ignored) {
                }
                L.e("Connector read", e);
                if (connectorCallback != null) {
                    connectorCallback.onSocketClosedOnError(e);
                }
            }
        }
    }

    private void dispatch(ProtoPackets.QYOneMessage packet) {
        // Only these four answer types carry an mId that a waiting request can match.
        String answerMid = null;
        switch (packet.getElementCase()) {
            case ProtoPackets.QYOneMessage.AUTHRSP_FIELD_NUMBER:
                answerMid = packet.getAuthrsp().mId;
                break;
            case ProtoPackets.QYOneMessage.PONG_FIELD_NUMBER:
                answerMid = packet.getPong().mId;
                break;
            case ProtoPackets.QYOneMessage.NEGRSP_FIELD_NUMBER:
                answerMid = packet.getNegrsp().mId;
                break;
            case ProtoPackets.QYOneMessage.LOGOUTRSP_FIELD_NUMBER:
                answerMid = packet.getLogoutrsp().mId;
                break;
            default:
                break;
        }
        // Answers never reach the listener; when no request is waiting, for example after a
        // timeout, they are dropped.
        if (answerMid != null) {
            ArrayBlockingQueue<ProtoPackets.QYOneMessage> waiting = pending.get(answerMid);
            if (waiting != null) {
                // offer does not block; a second answer for the same mId is dropped because the
                // slot already holds one.
                waiting.offer(packet);
            }
            return;
        }
        QimMessageListener listener = qimMessageListener;
        if (listener == null) {
            L.d("Connector dispatch, no listener for case " + packet.getElementCase());
            return;
        }
        switch (packet.getElementCase()) {
            case ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER:
                listener.onMessageReceived(MessageParseNew.parseMessage(packet.getMsg(), sessionId));
                break;
            case ProtoPackets.QYOneMessage.MSGRSP_FIELD_NUMBER:
                listener.onMessageResponseReceived(packet.getMsgrsp().messageId);
                break;
            case ProtoPackets.QYOneMessage.CMD_FIELD_NUMBER:
                listener.onCommandReceived(MessageParseNew.parseCommand(packet.getCmd()));
                break;
            case ProtoPackets.QYOneMessage.NOTICE_FIELD_NUMBER:
                listener.onNoticeReceived(MessageParseNew.parseNotice(packet.getNotice()));
                break;
            case ProtoPackets.QYOneMessage.SIGNAL_FIELD_NUMBER:
                listener.onSignalReceived(MessageParseNew.parseSignal(packet.getSignal()));
                break;
            case ProtoPackets.QYOneMessage.ERROR_FIELD_NUMBER:
                BaseError error = MessageParseNew.parseError(packet.getError());
                // A conflict error marks the session as not signed in before the listener hears of
                // it, so later sends fail at once.
                if (error instanceof com.iqiyi.hcim.entity.ConflictError) {
                    loggedIn = false;
                }
                listener.onErrorReceived(error);
                break;
            default:
                L.d("Connector dispatch, unhandled case " + packet.getElementCase());
                break;
        }
    }

    /**
     * A random UUID, so concurrent requests never share a pending-queue key.
     */
    private static String newMid() {
        return UUID.randomUUID().toString();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
