/*
 * Prefetches DNS results in the background and stores them in a memory cache and, when one is
 * given, a persistent cache, both keyed by the current network key. Every list and set overload
 * fans out to the single-host overload, which queues one task per non-empty host on the DNS
 * prefetch pool. Each task resolves through the supplied lookup, writes memory first and then
 * persistent, and reports success or failure to an optional callback on the worker thread.
 */
package org.velreren.net.dns;

import android.text.TextUtils;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.velreren.net.HttpLog;
import org.velreren.net.thread.ThreadPoolManager;

import qiyi.extension.DnsLookup;
import qiyi.extension.DnsAddressResult;

public class DefaultDnsFetcher implements IDnsFetcher {

    private IDnsApCache dnsMemoryCache;
    private IDnsApCache dnsPersistCache;
    private DnsLookup dns;
    private NetworkKeyManager networkKeyManager;
    private Executor threadPoolExecutor;

    public DefaultDnsFetcher(IDnsApCache dnsMemoryCache, IDnsApCache dnsPersistCache, DnsLookup dns, NetworkKeyManager networkKeyManager) {
        this.threadPoolExecutor = ThreadPoolManager.getInstance().getDnsPrefetchThreadPool();
        this.dnsMemoryCache = dnsMemoryCache;
        this.dnsPersistCache = dnsPersistCache;
        this.dns = dns;
        this.networkKeyManager = networkKeyManager;
    }

    @Override
    public void prefetchDns(final String host) {
        prefetchDns(host, null);
    }


    @Override
    public void prefetchDns(final String host, final IDnsPrefetchCallback callback) {
        // A null or empty host is dropped silently: no task is queued and the callback is never
        // called.
        if (!TextUtils.isEmpty(host)) {
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Background priority keeps prefetching from competing with foreground
                    // threads.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    HttpLog.v("start to get default dns for %s", host);
                    if (dns != null) {
                        try {
                            DnsAddressResult addressList = dns.qyLookup(host);
                            // The network key is read after the lookup returns, so the result is
                            // filed under the network current at that moment.
                            String key = networkKeyManager.getCurrentKey();
                            // With no memory cache the result is not stored anywhere and the
                            // callback is told the prefetch failed; the persistent cache is
                            // written only inside this branch.
                            if (addressList != null && dnsMemoryCache != null) {
                                dnsMemoryCache.update(key, host, addressList);
                                if (dnsPersistCache != null) {
                                    dnsPersistCache.update(key, host, addressList);
                                }
                                if (callback != null) {
                                    callback.onDnsPrefetchSuccess(host, addressList);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onDnsPrefetchFail(host);
                                }
                            }
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onDnsPrefetchFail(host);
                            }
                        }
                    }
                    HttpLog.v("finished getting default dns for %s", host);
                }
            });
        }
    }

    @Override
    public void prefetchDns(Set<String> hostSet, IDnsPrefetchCallback callback) {
        // Hosts are queued in iteration order, but since each runs as its own pool task, callbacks
        // may arrive in a different order.
        if (hostSet != null && !hostSet.isEmpty()) {
            for (String host : hostSet) {
                prefetchDns(host, callback);
            }
        }
    }

    @Override
    public void prefetchDns(List<String> hostList) {
        prefetchDns(hostList, null);
    }

    @Override
    public void prefetchDns(List<String> hostList, IDnsPrefetchCallback callback) {
        if (hostList != null && !hostList.isEmpty()) {
            for (String host : hostList) {
                prefetchDns(host, callback);
            }
        }
    }
}
