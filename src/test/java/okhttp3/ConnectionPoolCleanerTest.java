/*
 * Tests a cleaner built on an OkHttp ConnectionPool against a local JDK HttpServer. Each test
 * first opens one pooled keep-alive connection with a real request. It then feeds network states
 * to the cleaner and watches the pool's connection count. Time for the one-second window is
 * stepped forward with SystemClock.sleep. A drop is awaited with real Thread.sleep polling,
 * because the pool may empty some time after the call returns.
 */
package okhttp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;

import host.HostRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.velreren.net.toolbox.NetworkUtils.NetworkStatus;

/** A change to a connected network drops the pooled connections, at most once a second. */
@RunWith(HostRunner.class)
public class ConnectionPoolCleanerTest {

    private HttpServer server;
    private ConnectionPool pool;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built, and
        // backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "ok".getBytes();
            // Sending the exact body length makes the response fixed-length, so once the body is
            // read the connection can go back to the pool instead of being closed.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // Each test has its own pool, so the counts start at zero.
        pool = new ConnectionPool();
        client = new OkHttpClient.Builder().connectionPool(pool).build();
    }

    @After
    public void tearDown() {
        // Closes the idle pooled sockets before the server stops, so no connection outlives the
        // test.
        pool.evictAll();
        server.stop(0);
    }

    private void openConnection() throws Exception {
        // try-with-resources closes the response after its body is read whole, which releases the
        // connection into the pool.
        try (Response response = client.newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + "/").build()).execute()) {
            assertEquals("ok", response.body().string());
        }
        assertEquals(1, pool.connectionCount());
    }

    /**
     * Polls every 20 ms until the deadline, then checks once more, so a pool that empties right at
     * the deadline still counts.
     */
    private boolean emptiedWithin(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (pool.connectionCount() == 0) {
                return true;
            }
            Thread.sleep(20);
        }
        return pool.connectionCount() == 0;
    }

    @Test
    public void aNewConnectedNetworkDropsThePooledConnections() throws Exception {
        ConnectionPoolCleaner cleaner = new ConnectionPoolCleaner(pool);
        // Moves the clock two seconds past the cleaner's creation, so the first change below comes
        // more than a second after it.
        SystemClock.sleep(2000);
        openConnection();

        // going off line keeps them
        cleaner.onNetworkChanged(NetworkStatus.OFF);
        // A fixed real-time wait gives any drop time to happen before checking that none did.
        Thread.sleep(300);
        assertEquals(1, pool.connectionCount());

        cleaner.onNetworkChanged(NetworkStatus.WIFI);
        assertTrue(emptiedWithin(60000));

        // another change within the second is ignored
        openConnection();
        // The WIFI change was at the clock's 2000 ms, so this change at 2500 ms falls within its
        // second; the one after the further 600 ms comes at 3100 ms.
        SystemClock.sleep(500);
        cleaner.onNetworkChanged(NetworkStatus.MOBILE_4G);
        Thread.sleep(300);
        assertEquals(1, pool.connectionCount());

        // past it, the next one drops them again
        SystemClock.sleep(600);
        cleaner.onNetworkChanged(NetworkStatus.MOBILE_4G);
        assertTrue(emptiedWithin(60000));
    }
}
