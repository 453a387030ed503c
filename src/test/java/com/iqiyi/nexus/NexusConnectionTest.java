/*
 * Runs NexusConnection against a ServerSocket on 127.0.0.1. Frames are built by hand as a Spell
 * header (business, body length, MD5 of the body) followed by the body. The tests cover units
 * arriving from the server, a unit going out once the SDK context is set and the connection is up,
 * the server closing the socket, and connect failing when no host accepts. Host order is tested by
 * putting a closed port before the live one. tearDown disconnects whatever connection a test left
 * behind.
 */
package com.iqiyi.nexus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.nano.MessageNano;
import com.iqiyi.hcim.connector.Arcane;
import com.iqiyi.hcim.connector.ConnectorExceptionCode;
import com.iqiyi.hcim.connector.Mana;
import com.iqiyi.hcim.connector.Spell;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.nexus.packet.MarchRouter;
import com.iqiyi.nexus.packet.NexusError;
import com.iqiyi.nexus.packet.Packet;
import com.iqiyi.nexus.util.dns.HostAddress;

import host.HostRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The nexus connection to a server on this machine: framed units both ways (the reader cuts them
 * out of the stream, split or not, and drops those whose body check fails), the hosts tried in
 * order, and the end of the connection.
 */
@RunWith(HostRunner.class)
public class NexusConnectionTest {

    private ServerSocket server;
    private NexusConnection connection;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, backlog 5; the 10 s timeout makes accept() fail
        // instead of blocking forever.
        server = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(10000);
    }

    @After
    public void tearDown() throws Exception {
        // Null when the last test cleared it after a failed connect.
        if (connection != null) {
            connection.disconnect();
        }
        server.close();
    }

    /**
     * Serialises the message, digests it with MD5 and builds the header from business, body length
     * and digest. copyOf grows the header array, and arraycopy appends the body after it.
     */
    private static byte[] frame(ProtoPackets.QYOneMessage message, boolean goodCheck) throws Exception {
        byte[] body = MessageNano.toByteArray(message);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(body);
        if (!goodCheck) {
            // XOR with 0x5a changes the last digest byte, so the check no longer matches; the
            // length is untouched, so the reader can still find the frame boundary.
            md5[15] ^= 0x5a;
        }
        byte[] header = Spell.build(Spell.BUSINESS_QIM, body.length, md5).toByteArray();
        byte[] all = Arrays.copyOf(header, header.length + body.length);
        System.arraycopy(body, 0, all, header.length, body.length);
        return all;
    }

    /**
     * A minimal auth message; mId is the field that the filter and the assertions read.
     */
    private static ProtoPackets.QYOneMessage auth(String id) {
        ProtoPackets.QAuth auth = new ProtoPackets.QAuth();
        auth.mId = id;
        auth.userId = "1001";
        return new ProtoPackets.QYOneMessage().setAuth(auth);
    }

    /** A closed port: nothing listens there. */
    private static int closedPort() throws Exception {
        // Binds a free port and closes it at once, so a later connect there finds nothing
        // listening.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void framesFromTheServerReachTheCollectorAndTheArcaneListener() throws Exception {
        // The closed port comes first, so connect must fall through to the live server.
        NexusConfiguration configuration = new NexusConfiguration(Arrays.asList(
                new HostAddress("127.0.0.1", closedPort()), new HostAddress("127.0.0.1", server.getLocalPort())));
        connection = new NexusConnection(configuration);
        final BlockingQueue<Arcane> arcanes = new LinkedBlockingQueue<Arcane>();
        connection.setArcaneListener(arcanes::add);
        // The collector keeps only auth messages whose mId starts with "keep".
        PacketListener collector = connection.createCollector(
                message -> message.getAuth() != null && message.getAuth().mId.startsWith("keep"));

        connection.connect();
        assertTrue(connection.isConnected());
        // the first host refused, the second was kept
        assertEquals(server.getLocalPort(), configuration.getPort());

        try (Socket peer = server.accept()) {
            OutputStream out = peer.getOutputStream();
            // a unit whose body check fails is dropped; one the filter refuses reaches only the
            // arcane listener; one split over two writes is joined again
            out.write(frame(auth("keep-bad"), false));
            // A valid unit that the collector's filter rejects.
            out.write(frame(auth("other"), true));
            // The first 15 bytes go out, then after 200 ms the rest, so the reader has to join the
            // two reads into one unit.
            byte[] split = frame(auth("keep-1"), true);
            out.write(split, 0, 15);
            out.flush();
            Thread.sleep(200);
            out.write(split, 15, split.length - 15);
            out.flush();

            ProtoPackets.QYOneMessage got = collector.nextMessage(60, TimeUnit.SECONDS);
            assertNotNull(got);
            assertEquals("keep-1", got.getAuth().mId);
            // Only keep-1 reaches the collector: keep-bad fails the check and "other" fails the
            // filter; the 300 ms poll confirms nothing else arrives.
            assertNull(collector.nextMessage(300, TimeUnit.MILLISECONDS));

            // The arcane listener gets the two units that pass the check (other and keep-1) and
            // nothing more.
            Arcane first = arcanes.poll(60, TimeUnit.SECONDS);
            Arcane second = arcanes.poll(60, TimeUnit.SECONDS);
            assertNotNull(second);
            assertNull(arcanes.poll(300, TimeUnit.MILLISECONDS));
            assertEquals(Spell.BUSINESS_QIM, first.getSpell().getBusiness());
        }
    }

    /** A unit the app sends: an arcane of the QIM business. */
    private static class UnitPacket extends Packet implements MarchRouter {
        /**
         * The header and body built in the constructor, returned as this packet's Mana.
         */
        private final Arcane arcane;

        UnitPacket(byte[] body) throws Exception {
            arcane = new Arcane(Spell.build(Spell.BUSINESS_QIM, body.length,
                    MessageDigest.getInstance("MD5").digest(body)), body);
        }

        @Override
        public String toXML() {
            // Unused for this unit, which goes out through toMana.
            return null;
        }

        @Override
        public Mana toMana() {
            return arcane;
        }
    }

    @Test
    public void aPacketGoesOutOnlyOnceTheSdkIsUpAndConnected() throws Exception {
        // Reflection clears HCSDK's context to mimic an uninitialised SDK; the finally block puts
        // the original back for other tests.
        Field context = HCSDK.class.getDeclaredField("context");
        context.setAccessible(true);
        Object before = context.get(HCSDK.INSTANCE);
        byte[] body = MessageNano.toByteArray(auth("out-1"));
        try {
            connection = new NexusConnection(new NexusConfiguration(Arrays.asList(
                    new HostAddress("127.0.0.1", server.getLocalPort()))));
            context.set(HCSDK.INSTANCE, null);
            // Without a context the result is ERR_NOT_INITIALIZE, even though the connection is
            // also not connected.
            assertEquals(ConnectorExceptionCode.ERR_NOT_INITIALIZE, connection.sendPacket(new UnitPacket(body)));
            // the SDK's init sets its context (it would also start the IM service)
            context.set(HCSDK.INSTANCE, RuntimeEnvironment.getApplication());
            assertEquals(ConnectorExceptionCode.ERR_NOT_CONNECT, connection.sendPacket(new UnitPacket(body)));

            connection.connect();
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(10000);
                // A null packet is reported as ERR_PACKET_EXCEPTION rather than thrown.
                assertEquals(ConnectorExceptionCode.ERR_PACKET_EXCEPTION, connection.sendPacket(null));
                assertEquals(ConnectorExceptionCode.SUCCESS, connection.sendPacket(new UnitPacket(body)));

                DataInputStream in = new DataInputStream(peer.getInputStream());
                // Reads exactly one header, then as many body bytes as the parsed header states.
                byte[] header = new byte[Spell.HEADER_LENGTH];
                in.readFully(header);
                // The first header byte is Mana.MAGIC.
                assertEquals(Mana.MAGIC, header[0]);
                Spell spell = Spell.parse(header);
                assertEquals(Spell.BUSINESS_QIM, spell.getBusiness());
                byte[] got = new byte[spell.getBodyLength()];
                in.readFully(got);
                assertArrayEquals(body, got);
                assertEquals("out-1", ProtoPackets.QYOneMessage.parseFrom(got).getAuth().mId);
            }
        } finally {
            context.set(HCSDK.INSTANCE, before);
        }
    }

    @Test
    public void theServerClosingEndsTheConnectionWithAnError() throws Exception {
        connection = new NexusConnection(new NexusConfiguration(Arrays.asList(
                new HostAddress("127.0.0.1", server.getLocalPort()))));
        final BlockingQueue<Throwable> errors = new LinkedBlockingQueue<Throwable>();
        final BlockingQueue<String> closed = new LinkedBlockingQueue<String>();
        connection.addConnectionListener(new ConnectionListener() {
            @Override
            public void connectionClosed() {
                closed.add("closed");
            }

            @Override
            public void connectionClosedOnError(Throwable e) {
                errors.add(e);
            }
        });
        connection.connect();
        // Accepting and closing at once gives the reader end of stream.
        server.accept().close();

        assertNotNull(errors.poll(60, TimeUnit.SECONDS));
        assertFalse(connection.isConnected());
        assertTrue(connection.isClosed());
        // told once, as an error, not also as a plain close
        assertNull(closed.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void noHostReachedFailsWithTheLastHostsError() throws Exception {
        // Both hosts are closed ports, so connect throws after trying them.
        connection = new NexusConnection(new NexusConfiguration(Arrays.asList(
                new HostAddress("127.0.0.1", closedPort()), new HostAddress("127.0.0.1", closedPort()))));
        try {
            connection.connect();
            fail("connected with no server");
        } catch (NexusException e) {
            assertEquals(NexusError.Condition.connectFailed, e.getNexusError().getCondition());
        }
        assertFalse(connection.isConnected());
        // Cleared so tearDown does not disconnect a connection that never opened.
        connection = null;
    }
}
