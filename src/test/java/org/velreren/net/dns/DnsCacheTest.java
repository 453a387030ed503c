/*
 * Exercises DnsAddressCache and DefaultDnsFetcher against the shared HttpManager singleton.
 * Entries are keyed by a network key and a host name. A cache built with another as its second
 * argument falls back to that one on a miss. Entries past the age given to the constructor are
 * returned only when get's third argument is true, and failure or success reports reorder a host's
 * addresses only while sortServerIp is on. Every test calls initHttp, since the singleton's
 * settings outlive each test.
 */
package org.velreren.net.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import host.HostRunner;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.AddressPriority;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.net.HttpManager;

import qiyi.extension.DnsAddressResult;
import qiyi.extension.DnsLookup;

/** The network library's DNS caches: per network, layered, expiring, and best address first. */
@RunWith(HostRunner.class)
public class DnsCacheTest {

    /**
     * Two addresses with one host name, told apart only by their last byte, so list order shows
     * which one comes first.
     */
    private InetAddress a1;
    private InetAddress a2;

    @Before
    public void setUp() throws Exception {
        a1 = InetAddress.getByAddress("cdn.example.test", new byte[]{10, 0, 0, 1});
        a2 = InetAddress.getByAddress("cdn.example.test", new byte[]{10, 0, 0, 2});
    }

    /**
     * Re-inits the shared HttpManager with the given sort setting. The ordering test shows the
     * setting is read when get is called: flipping it reorders an entry stored earlier, with no
     * new update.
     */
    private void initHttp(boolean sortServerIp) {
        HttpManager.getInstance().initHttpEnvironment(RuntimeEnvironment.getApplication(),
                new HttpManager.Builder().sortServerIp(sortServerIp));
    }

    @Test
    public void aMissFallsToTheNextLayerAndNetworksDoNotMix() {
        initHttp(false);
        DnsAddressCache local = new DnsAddressCache(60_000);
        // publicDns is the head layer. A miss in it is answered from local, and the result keeps
        // local's own type.
        DnsAddressCache publicDns = new DnsAddressCache(60_000, local);
        local.update("WIFI_home", "cdn.example.test", new DnsAddressResult(Arrays.asList(a1), DnsType.TYPE_FROM_LOCAL_DNS));

        DnsAddressResult result = publicDns.get("WIFI_home", "cdn.example.test", false);
        assertNotNull(result);
        assertEquals(Arrays.asList(a1), result.getAddressList());
        assertEquals(DnsType.TYPE_FROM_LOCAL_DNS, result.getType());

        // the head layer's own entry wins over the next layer's
        publicDns.update("WIFI_home", "cdn.example.test", new DnsAddressResult(Arrays.asList(a2), DnsType.TYPE_FROM_PUBLIC_DNS));
        assertEquals(Arrays.asList(a2), publicDns.get("WIFI_home", "cdn.example.test", false).getAddressList());

        // another network has nothing, and an unknown network (empty key) never answers
        assertNull(publicDns.get("MOBILE_4G_46000", "cdn.example.test", false));
        assertNull(publicDns.get("", "cdn.example.test", false));
    }

    @Test
    public void anExpiredEntryIsServedOnlyWhenTheCallerTakesStaleAddresses() {
        initHttp(false);
        // A one-second lifetime: after 1_001 ms the entry counts as expired, so a plain get misses
        // while a get that takes stale addresses still returns it.
        DnsAddressCache cache = new DnsAddressCache(1_000);
        cache.update("WIFI_home", "cdn.example.test", new DnsAddressResult(Arrays.asList(a1), 1));
        assertFalse(cache.isExpired("WIFI_home", "cdn.example.test"));

        SystemClock.sleep(1_001);
        assertTrue(cache.isExpired("WIFI_home", "cdn.example.test"));
        assertNull(cache.get("WIFI_home", "cdn.example.test", false));
        assertEquals(Arrays.asList(a1), cache.get("WIFI_home", "cdn.example.test", true).getAddressList());

        // older than two seconds: removed by the "system time" rule, a fresh one is not
        SystemClock.sleep(1_500);
        // By now 1_001 + 1_500 = 2_501 ms have passed, which is beyond the two-second limit, so
        // the entry is removed. The update below resets its time, so the next check finds it young
        // and returns false.
        assertTrue(cache.removeIfExpiredSystemTime("WIFI_home", "cdn.example.test"));
        cache.update("WIFI_home", "cdn.example.test", new DnsAddressResult(Arrays.asList(a1), 1));
        assertFalse(cache.removeIfExpiredSystemTime("WIFI_home", "cdn.example.test"));
    }

    @Test
    public void failuresMoveAnAddressBackWhenSortingIsOn() {
        DnsAddressCache cache = new DnsAddressCache(60_000);
        cache.update("WIFI_home", "cdn.example.test", new DnsAddressResult(Arrays.asList(a1, a2), 1));

        initHttp(false);
        // With sorting off the failure is still recorded, hence true, but get keeps insertion
        // order. Once sorting is on, the same record puts a1 behind a2.
        assertTrue(cache.updateInetAddressPriority("WIFI_home", "cdn.example.test", a1, AddressPriority.TYPE_CONNECT_FAIL));
        assertEquals(Arrays.asList(a1, a2), cache.get("WIFI_home", "cdn.example.test", false).getAddressList());

        initHttp(true);
        List<InetAddress> sorted = cache.get("WIFI_home", "cdn.example.test", false).getAddressList();
        assertEquals(Arrays.asList(a2, a1), sorted);

        // two successes bring it back ahead of the address with none
        cache.updateInetAddressPriority("WIFI_home", "cdn.example.test", a1, AddressPriority.TYPE_CALL_SUCCESS);
        cache.updateInetAddressPriority("WIFI_home", "cdn.example.test", a1, AddressPriority.TYPE_CALL_SUCCESS);
        assertEquals(Arrays.asList(a1, a2), cache.get("WIFI_home", "cdn.example.test", false).getAddressList());

        // an address the host never had is not taken
        assertFalse(cache.updateInetAddressPriority("WIFI_home", "cdn.example.test", InetAddress.getLoopbackAddress(), 2));
    }

    @Test
    public void aPrefetchFillsTheMemoryAndPersistentCachesUnderTheCurrentNetwork() throws Exception {
        initHttp(false);
        NetworkKeyManager keys = new NetworkKeyManager(RuntimeEnvironment.getApplication());
        String key = keys.getCurrentKey();
        assertFalse("the Robolectric device is on a network", key.isEmpty());

        DnsAddressCache memory = new DnsAddressCache(60_000);
        // A second cache for the persistent layer; the test checks only that it receives the
        // localhost entry.
        DnsAddressCache persist = new DnsAddressCache(0);
        DefaultDnsFetcher fetcher = new DefaultDnsFetcher(memory, persist, new DefaultDns(), keys);
        // Count 2 because two fetches run, one meant to succeed and one to fail, and each callback
        // counts down once. await also makes the callbacks' writes into outcome visible to this
        // thread.
        final CountDownLatch done = new CountDownLatch(2);
        final String[] outcome = new String[2];
        IDnsPrefetchCallback callback = new IDnsPrefetchCallback() {
            @Override
            public void onDnsPrefetchSuccess(String ph, DnsAddressResult dnsAddress) {
                outcome[0] = ph + " " + dnsAddress.getType();
                done.countDown();
            }

            @Override
            public void onDnsPrefetchFail(String ph) {
                outcome[1] = ph;
                done.countDown();
            }
        };
        // The real DefaultDns resolves localhost; the asserts expect a loopback address first,
        // stored in both caches under the current key.
        fetcher.prefetchDns("localhost", callback);
        // a resolver that knows no host: the prefetch fails and caches nothing
        new DefaultDnsFetcher(memory, persist, new DnsLookup() {
            @Override
            public DnsAddressResult qyLookup(String hostname) throws UnknownHostException {
                throw new UnknownHostException(hostname);
            }

            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                throw new UnknownHostException(hostname);
            }
        }, keys).prefetchDns("nowhere.example.test", callback);
        assertTrue(done.await(60, TimeUnit.SECONDS));

        assertEquals("localhost 1", outcome[0]);
        assertEquals("nowhere.example.test", outcome[1]);
        DnsAddressResult cached = memory.get(key, "localhost", false);
        assertNotNull(cached);
        assertTrue(cached.getAddressList().get(0).isLoopbackAddress());
        assertNotNull(persist.get(key, "localhost", false));
        // Stale addresses are allowed here and the result is still null: the failed prefetch
        // stored nothing, not even an expired entry.
        assertNull(memory.get(key, "nowhere.example.test", true));
    }
}
