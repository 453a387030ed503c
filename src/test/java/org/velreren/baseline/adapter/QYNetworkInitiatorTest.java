package org.velreren.baseline.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.velreren.net.adapter.auxiliary.AddressSorter;
import com.velreren.net.adapter.ipv6.Ipv6ConnectionListener;

import host.HostRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.network.share.ipv6.QYIPv6Manager;
import org.velreren.android.network.share.ipv6.common.DefaultNetwork;
import org.velreren.android.network.share.ipv6.common.DefaultStorage;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.Response;

/**
 * The network set up as the app's initializer sets it up (QYNetworkInitiator with the IPv6
 * manager's address sorter and connection listener), then a request to a server on this machine.
 */
@RunWith(HostRunner.class)
public class QYNetworkInitiatorTest {
    private HttpServer server;
    /**
     * These lists are written from inside the network callbacks and read by the test thread, so a
     * thread-safe list is used.
     */
    private final List<String> sorted = new CopyOnWriteArrayList<>();
    private final List<String> connected = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which get() reads back from
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> {
            byte[] bytes = "hi".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();

        QYNetworkInitiator initiator = new QYNetworkInitiator.Builder().build();
        initiator.ipv6Dns(new AddressSorter() {
                    @Override
                    public void sort(List<InetAddress> addresses, String host) {
                        sorted.add(host);
                        // IPv4 first
                        Collections.sort(addresses, new Comparator<InetAddress>() {
                            @Override
                            public int compare(InetAddress a, InetAddress b) {
                                return Boolean.compare(a instanceof Inet6Address, b instanceof Inet6Address);
                            }
                        });
                    }
                })
                .ipv6AutoFallbackV4(true)
                .ipv6ConnectionListener(new Ipv6ConnectionListener() {
                    @Override
                    public void connectStart(String host, InetSocketAddress address, Proxy proxy) {
                    }

                    @Override
                    public void connectEnd(String host, InetSocketAddress address, Proxy proxy, String protocol) {
                        connected.add(address.getAddress().getHostAddress() + " " + protocol);
                    }

                    @Override
                    public void connectFailed(String host, InetSocketAddress address, Proxy proxy, String protocol, IOException e) {
                    }

                    @Override
                    public void transferV6FallbackV4(String host, Inet6Address v6, Inet4Address v4, Exception e) {
                    }

                    @Override
                    public void connectV6FallbackV4(String host, Inet6Address v6, Inet4Address v4, Exception e) {
                    }
                })
                .ipv6SetConnTimeout(500)
                .init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The URL uses the name "localhost" rather than the IP, so each lookup passes through the
     * sorter and adds "localhost" to the sorted list.
     */
    private Response<String> get() {
        return new Request.Builder<String>().url("http://localhost:" + server.getAddress().getPort() + "/hello")
                .build(String.class).execute();
    }

    @Test
    public void requestsGoToTheSortedAddressesAndTheListenerHearsTheConnection() {
        Response<String> response = get();

        assertEquals("hi", response.result);
        assertEquals(Collections.singletonList("localhost"), sorted);
        // The listener saw the IPv4 loopback address over http/1.1, the address the sorter put
        // first.
        assertTrue(connected.toString(), connected.contains("127.0.0.1 http/1.1"));
        assertEquals(500, HttpManager.getInstance().getIpv6ConnectTimeout());
    }

    /** As AppInitializer2.initNetwork sets it up: the IPv6 manager sorts, listens and sets the timeout. */
    @Test
    public void theAppsIpv6ManagerSortsItsHostsAndCarriesTheRequests() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        QYIPv6Manager.setDebug(false);
        QYIPv6Manager ipv6Manager = new QYIPv6Manager(context, new DefaultStorage(context), new DefaultNetwork(context), null);
        QYNetworkInitiator initiator = new QYNetworkInitiator.Builder().build();
        initiator.ipv6Dns(ipv6Manager)
                .ipv6AutoFallbackV4(true)
                .ipv6ConnectionListener(ipv6Manager.getConnectListener())
                .ipv6SetConnTimeout(ipv6Manager.getIpv6ConnectTimeout())
                .init(context);

        // IPv6 is not switched on for any host: IPv4 addresses go first
        List<InetAddress> addresses = new java.util.ArrayList<>(java.util.Arrays.asList(
                InetAddress.getByName("::1"), InetAddress.getByName("127.0.0.1")));
        ipv6Manager.sort(addresses, "localhost");

        assertEquals("hi", get().result);
        assertTrue(addresses.get(0) instanceof Inet4Address);
        assertEquals(ipv6Manager.getIpv6ConnectTimeout(), HttpManager.getInstance().getIpv6ConnectTimeout());
    }

    @Test
    public void aHostIsResolvedOnceUntilTheDnsIsRefreshed() {
        get();
        HttpManager.getInstance().refreshDns();
        get();
        // The first request sorts once, refreshDns drops the cached addresses and the second
        // request sorts again, so the count is 2; the third request leaves it at 2.
        int afterRefresh = sorted.size();
        // a third request on the cached addresses sorts nothing
        get();

        assertEquals(2, afterRefresh);
        assertEquals(2, sorted.size());
    }
}
