/*
 * Resolves hosts in the background through PublicDns and stores each result in the memory and
 * persistent caches under the network key current when the lookup finishes. Each host becomes its
 * own task on the shared DNS prefetch pool, and the set and list overloads only fan out to the
 * single-host method. An optional callback hears success or failure for each host, from a pool
 * thread. Lookup failures are caught in the task and do not reach the caller of prefetchDns.
 */
package org.velreren.net.dns.publicdns;

import android.os.Process;
import android.text.TextUtils;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.velreren.net.HttpLog;
import org.velreren.net.dns.IDnsApCache;
import org.velreren.net.dns.IDnsFetcher;
import org.velreren.net.dns.IDnsPrefetchCallback;
import org.velreren.net.dns.NetworkKeyManager;
import org.velreren.net.thread.ThreadPoolManager;

import qiyi.extension.DnsAddressResult;

public class PublicDnsFetcher implements IDnsFetcher {

    private PublicDns publicDns;
    private IDnsApCache dnsPersistCache;
    private IDnsApCache dnsMemoryCache;
    // 异步线程池
    private Executor threadPoolExecutor;
    private NetworkKeyManager networkKeyManager;


    public PublicDnsFetcher(IDnsApCache dnsMemoryCache, IDnsApCache dnsPersistCache,
            NetworkKeyManager networkKeyManager) {
        this(null, dnsMemoryCache, dnsPersistCache, networkKeyManager);
    }

    public PublicDnsFetcher(String serverAddress, IDnsApCache dnsMemoryCache, IDnsApCache dnsPersistCache,
            NetworkKeyManager networkKeyManager) {
        publicDns = new PublicDns(serverAddress);
        this.dnsMemoryCache = dnsMemoryCache;
        this.dnsPersistCache = dnsPersistCache;
        this.networkKeyManager = networkKeyManager;
        // Tasks run on the shared prefetch pool from ThreadPoolManager, not on the calling thread.
        threadPoolExecutor = ThreadPoolManager.getInstance().getDnsPrefetchThreadPool();
    }

    @Override
    public void prefetchDns(String host) {
        prefetchDns(host, null);
    }

    @Override
    public void prefetchDns(final String host, final IDnsPrefetchCallback callback) {
        // Null or empty hosts are dropped without any callback.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                HttpLog.v("start to get public dns for %s", host);
                try {
                    DnsAddressResult result = publicDns.qyLookup(host);
                    // The key is read after the lookup completes, so a result is filed under the
                    // network that is current at that moment.
                    String currentKey = networkKeyManager.getCurrentKey();
                    // The persistent cache is written only when a memory cache exists; without a
                    // memory cache, the callback reports failure even when a result came back.
                    if (result != null && dnsMemoryCache != null) {
                        dnsMemoryCache.update(currentKey, host, result);
                        if (dnsPersistCache != null) {
                            dnsPersistCache.update(currentKey, host, result);
                        }
                        if (callback != null) {
                            callback.onDnsPrefetchSuccess(host, result);
                        }
                    } else if (callback != null) {
                        callback.onDnsPrefetchFail(host);
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onDnsPrefetchFail(host);
                    }
                }
                HttpLog.v("finished getting public dns for %s", host);
            }
        });
    }

    @Override
    public void prefetchDns(Set<String> hosts, IDnsPrefetchCallback callback) {
        if (hosts == null || hosts.isEmpty()) {
            return;
        }
        // Each host is a separate task, so callbacks may arrive in any order and on different
        // threads.
        for (String host : hosts) {
            prefetchDns(host, callback);
        }
    }

    @Override
    public void prefetchDns(List<String> hosts) {
        prefetchDns(hosts, null);
    }

    @Override
    public void prefetchDns(List<String> hosts, IDnsPrefetchCallback callback) {
        if (hosts == null || hosts.isEmpty()) {
            return;
        }
        // The list may hold duplicates, and each one runs its own lookup.
        for (String host : hosts) {
            prefetchDns(host, callback);
        }
    }
}
