/*
 * Plays a second IM user over a raw socket. The constructor connects, sends a QAuth packet, and
 * fails unless the next packet carries the server's OK code. Every outgoing packet is a
 * nano-protobuf QYOneMessage, preceded by a Spell header built from the QIM business, the body
 * length and the MD5 digest of the body. read scans the stream for the Mana magic byte, reads the
 * rest of the fixed-length header, takes the body length from it and parses exactly that many
 * bytes.
 */
package host;

import com.google.protobuf.nano.MessageNano;
import com.iqiyi.hcim.connector.Mana;
import com.iqiyi.hcim.connector.MessageParseNew;
import com.iqiyi.hcim.connector.Spell;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.proto.nano.ProtoPackets;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.security.MessageDigest;

import standin.im.ImServer;

/** Another user on the IM server, played over the IM protocol as the app's connector speaks it. */
public final class ImPeer implements Closeable {
    private final Socket socket;
    private final String userId;

    /** Connects as {@code userId} and signs in; the server must accept. */
    public ImPeer(ImServer server, String userId) throws Exception {
        this.userId = userId;
        socket = new Socket(server.host(), server.port());
        // A 60-second read timeout makes read throw rather than block forever when the server
        // stays silent.
        socket.setSoTimeout(60000);
        ProtoPackets.QAuth auth = new ProtoPackets.QAuth();
        auth.mId = "auth-" + userId;
        auth.userId = userId;
        // The message id, user id and auth string are all derived from userId.
        auth.authstr = "token-" + userId;
        send(new ProtoPackets.QYOneMessage().setAuth(auth));
        // The reply to auth is taken to be the very next packet the server sends.
        String code = read().getAuthrsp().code;
        if (!ImServer.CODE_OK.equals(code)) {
            throw new IOException("the IM server refused user " + userId + ": " + code);
        }
    }

    /** Sends {@code to} a text message of the comic business ("cmc"). */
    public void sendText(String messageId, String to, String text) throws Exception {
        // The body is a JSON object with itype "txt" and msg set to the text, sent as a one-to-one
        // chat.
        BaseMessage message = new BaseMessage(new org.json.JSONObject().put("itype", "txt").put("msg", text).toString())
                .setMessageId(messageId).setTo(to).setBusiness("cmc")
                .setType(BaseMessage.Type.TEXT).setSessionType(BaseMessage.SessionType.chat);
        send(message, "cmc");
    }

    /** Sends a message of {@code business}, as this user. */
    public void send(BaseMessage message, String business) throws Exception {
        send(new ProtoPackets.QYOneMessage().setMsg(MessageParseNew.toProto(message, userId, business)));
    }

    private void send(ProtoPackets.QYOneMessage packet) throws Exception {
        byte[] body = MessageNano.toByteArray(packet);
        // The digest covers the body bytes only, not the header.
        byte[] header = Spell.build(Spell.BUSINESS_QIM, body.length,
                MessageDigest.getInstance("MD5").digest(body)).toByteArray();
        OutputStream out = socket.getOutputStream();
        out.write(header);
        out.write(body);
        out.flush();
    }

    /** The next packet the server sends this user. */
    public ProtoPackets.QYOneMessage read() throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        while (true) {
            // read returns an int, so it is narrowed to a byte before comparing with MAGIC; any
            // other byte is skipped.
            if ((byte) in.read() != Mana.MAGIC) {
                continue;
            }
            byte[] header = new byte[Spell.HEADER_LENGTH];
            // The magic byte has already been consumed from the stream, so it is put back as the
            // header's first byte so that Spell.parse sees the whole header.
            header[0] = Mana.MAGIC;
            in.readFully(header, 1, Spell.HEADER_LENGTH - 1);
            // readFully blocks until the body length given in the header has arrived, or throws if
            // the stream ends first.
            byte[] body = new byte[Spell.parse(header).getBodyLength()];
            in.readFully(body);
            return ProtoPackets.QYOneMessage.parseFrom(body);
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
