package org.velreren.net.dns.publicdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import host.HostRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.net.HttpManager;
import org.velreren.net.dns.DnsAddressCache;
import org.velreren.net.dns.IDnsPrefetchCallback;
import org.velreren.net.dns.NetworkKeyManager;
import org.velreren.net.exception.PublicDnsException;

import qiyi.extension.DnsAddressResult;

/**
 * The public DNS resolver asks a DNS server over UDP: here one on this machine (127.0.0.1:53)
 * that answers an A query for cdn.example.test with a CNAME and the address 10.1.2.3.
 */
@RunWith(HostRunner.class)
public class PublicDnsTest {

    private DatagramSocket server;
    private Thread serverThread;
    /**
     * These flags are written by the test thread and read on the responder thread, hence volatile.
     * JUnit makes a fresh instance for each test, so each flag starts false.
     */
    private volatile boolean wrongId;
    private volatile boolean withTxt;
    private volatile boolean noAddress;

    @Before
    public void setUp() throws Exception {
        HttpManager.getInstance().initHttpEnvironment(RuntimeEnvironment.getApplication(), new HttpManager.Builder());
        server = new DatagramSocket(new InetSocketAddress("127.0.0.1", 53));
        serverThread = new Thread(() -> {
            // 512 bytes is the classic UDP DNS message limit. The buffer is reused for every
            // query, and answer() reads only its first getLength() bytes.
            byte[] buf = new byte[512];
            while (!server.isClosed()) {
                try {
                    DatagramPacket query = new DatagramPacket(buf, buf.length);
                    server.receive(query);
                    byte[] answer = answer(buf, query.getLength());
                    server.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
                } catch (Exception e) {
                    // receive throws once tearDown closes the socket, which is how the loop stops.
                    // Any other failure also ends the thread, so later queries get no reply.
                    return;
                }
            }
        });
        serverThread.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        // Waits up to two seconds for the responder thread to leave its loop, so it does not
        // outlive its test.
        serverThread.join(2000);
    }

    /** The reply to a query: its id (or another), recursion on, its question, the records. */
    private byte[] answer(byte[] q, int length) throws Exception {
        // The query id is the first two header bytes, read big-endian.
        int id = ((q[0] & 0xff) << 8) | (q[1] & 0xff);
        // A question ends with a two-byte QTYPE and a two-byte QCLASS, so QTYPE sits at length-4
        // and length-3; this holds only when nothing follows the question.
        int qtype = ((q[length - 4] & 0xff) << 8) | (q[length - 3] & 0xff);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // writeShort keeps only the low 16 bits, so an id of 0xffff plus one becomes 0 and still
        // differs from the query's id.
        out.writeShort(wrongId ? id + 1 : id);
        out.writeShort(0x8180);
        // Header counts: one question, then the answer count (3 with TXT, 2 without, and 0 for a
        // non-A query or with noAddress), and no authority or additional records.
        out.writeShort(1);
        out.writeShort(qtype == 1 && !noAddress ? (withTxt ? 3 : 2) : 0);
        out.writeShort(0);
        out.writeShort(0);
        // Copies the question section, which is everything after the 12-byte header, unchanged.
        // The pointer 0xc00c (pointer flag plus offset 12) below therefore names the question's
        // host.
        out.write(q, 12, length - 12);
        if (qtype == 1 && !noAddress) {
            // cdn.example.test CNAME edge.test, a TXT record if asked, then its address (names by
            // pointer to the question)
            out.writeShort(0xc00c);
            // Type 5 (CNAME), class 1 (IN), TTL 60 seconds, then 11 bytes of data holding
            // edge.test as length-prefixed labels.
            out.writeShort(5);
            out.writeShort(1);
            out.writeInt(60);
            byte[] edge = {4, 'e', 'd', 'g', 'e', 4, 't', 'e', 's', 't', 0};
            out.writeShort(edge.length);
            out.write(edge);
            if (withTxt) {
                out.writeShort(0xc00c);
                // Type 16 (TXT), whose data is one 2-byte string, so its data length is 3.
                out.writeShort(16);
                out.writeShort(1);
                out.writeInt(60);
                out.writeShort(3);
                out.write(new byte[]{2, 'o', 'k'});
            }
            out.writeShort(0xc00c);
            // Type 1 (A) with 4 bytes of data: the only record whose data the lookup should keep.
            out.writeShort(1);
            out.writeShort(1);
            out.writeInt(60);
            out.writeShort(4);
            out.write(new byte[]{10, 1, 2, 3});
        }
        out.flush();
        return bytes.toByteArray();
    }

    @Test
    public void aHostResolvesToTheAddressRecordsOfTheAnswer() throws Exception {
        PublicDns dns = new PublicDns("127.0.0.1");
        DnsAddressResult result = dns.qyLookup("cdn.example.test");
        assertEquals(Collections.singletonList(InetAddress.getByName("10.1.2.3")), result.getAddressList());
        assertEquals(4, result.getType());
    }

    @Test
    public void anAnswerRecordOfAnotherTypeIsPassedOver() throws Exception {
        withTxt = true;
        // The TXT record sits between the CNAME and the A record, so the parser has to step over
        // it by its data length to reach the address.
        assertEquals(Collections.singletonList(InetAddress.getByName("10.1.2.3")),
                new PublicDns("127.0.0.1").lookup("cdn.example.test"));
    }

    @Test
    public void aReplyToAnotherQueryIsRefused() {
        wrongId = true;
        try {
            // The only reply that comes back has a mismatched id, so lookup has to throw
            // PublicDnsException, a subtype of UnknownHostException, rather than use it.
            new PublicDns("127.0.0.1").lookup("cdn.example.test");
            fail("a reply with another id was taken");
        } catch (UnknownHostException e) {
            assertTrue(e instanceof PublicDnsException);
        }
    }

    @Test
    public void anAnswerWithoutAddressesFailsTheLookup() {
        noAddress = true;
        try {
            // With zero answer records the reply has no addresses, and that must fail the lookup.
            new PublicDns("127.0.0.1").qyLookup("cdn.example.test");
            fail("an empty address list was taken");
        } catch (UnknownHostException e) {
            assertTrue(e instanceof PublicDnsException);
        }
    }

    @Test
    public void thePrefetchKeepsTheAnswerUnderTheCurrentNetwork() throws Exception {
        NetworkKeyManager keys = new NetworkKeyManager(RuntimeEnvironment.getApplication());
        DnsAddressCache memory = new DnsAddressCache(60_000);
        // The persistent cache is null, so the answer is looked for in memory only.
        PublicDnsFetcher fetcher = new PublicDnsFetcher("127.0.0.1", memory, null, keys);
        final CountDownLatch done = new CountDownLatch(1);
        fetcher.prefetchDns("cdn.example.test", new IDnsPrefetchCallback() {
            @Override
            public void onDnsPrefetchSuccess(String ph, DnsAddressResult dnsAddress) {
                done.countDown();
            }

            @Override
            public void onDnsPrefetchFail(String ph) {
            }
        });
        assertTrue(done.await(60, TimeUnit.SECONDS));
        DnsAddressResult cached = memory.get(keys.getCurrentKey(), "cdn.example.test", false);
        assertEquals(Collections.singletonList(InetAddress.getByName("10.1.2.3")), cached.getAddressList());
        assertEquals(4, cached.getType());
    }
}
