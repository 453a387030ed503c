/*
 * Resolves host names for OkHttp calls by layering in-memory and persistent DNS caches over a
 * system lookup, with HTTP DNS or public DNS caches placed ahead of the local-DNS ones according
 * to an integer policy. init must run first: it builds the cache chains, the three fetchers and
 * the network-key manager that every other method reads. Lookups go through qyLookup, which
 * remembers each non-blacklisted host in a small LRU set, then getDnsByPolicy, which tries fresh
 * memory, a system lookup, stale memory and finally stale persistent data. Call failures, network
 * switches and manual refreshes hand hosts to the fetcher matching the policy as prefetches.
 */
package org.velreren.net.dns;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.ConnectionPreCreator;
import okhttp3.EventListener;

import org.velreren.net.HttpLog;
import org.velreren.net.HttpManager;
import org.velreren.net.NetworkMonitor;
import org.velreren.net.dns.httpdns.DefaultHttpDns;
import org.velreren.net.dns.httpdns.HttpDnsFetcher;
import org.velreren.net.dns.httpdns.IHttpDns;
import org.velreren.net.dns.publicdns.PublicDnsFetcher;
import org.velreren.net.toolbox.NetworkUtils;

import qiyi.extension.DnsLookup;
import qiyi.extension.DnsAddressResult;

public class DnsCacheManager extends EventListener implements DnsLookup, INetworkListener, IDnsCache {

    /**
     * Default lifetime of memory-cache entries, ten minutes, used by init when the builder
     * supplies zero or a negative value.
     */
    private static final long DNS_CACHE_EXPIRE_TIME_MS = 600000;

    //距离上次触发prefetch超过300ms才能触发新的prefetch
    private static final int PREFETCH_DNS_COLD_TIME = 300;

    private volatile static DnsCacheManager dnsCacheManager;

    /**
     * Timestamps in SystemClock.elapsedRealtime milliseconds of the last prefetch per resolver;
     * the local one is also the throttle reference in onNetworkChanged, so a recent batch local
     * prefetch from any method suppresses a network-change prefetch.
     */
    private AtomicLong lastPrefetchDnsTime = new AtomicLong(0);
    private AtomicLong lastPrefetchDnsTimeByHttpDns = new AtomicLong(0);
    private AtomicLong lastPrefetchDnsTimeByPublicDns = new AtomicLong(0);

    /**
     * Holds at most 16 host names, key and value both the host; qyLookup adds to it, and the least
     * recently used name drops out once a 17th distinct host arrives.
     */
    private LruCache<String, String> hostCache; //用来记录所有请求的Host，用来在网络切换时预解析

    /**
     * Created in initDnsFetcher, each bound to its own memory and persistent cache, so a fetcher
     * whose memory cache initDnsAddressCache never built is constructed with null for it.
     */
    private DefaultDnsFetcher defaultDnsFetcher;
    private HttpDnsFetcher httpDnsFetcher;
    private PublicDnsFetcher publicDnsFetcher;
    private ConnectionPreCreator connectionPreCreator;

    //localDns内存缓存
    private DnsAddressCache localDnsMemoryCache = null;
    //httpDns内存缓存
    private DnsAddressCache httpDnsMemoryCache = null;
    //publicDns内存缓存
    private DnsAddressCache publicDnsMemoryCache = null;
    //httpDns持久化缓存
    private AbsLayersDnsCache httpDnsPersistCache = null;
    //localPersistCache dns持久化缓存
    private AbsLayersDnsCache localDnsPersistCache = null;
    //PublicDns持久化缓存
    private AbsLayersDnsCache publicDnsPersistCache = null;

    private DnsLookup fallbackDns; //兜底的DNS解析

    private DnsAddressCache finalMemoryCache = null; //可能指向localDnsMemoryCache、httpDnsMemoryCache或者publicDnsMemoryCache
    private AbsLayersDnsCache finalPersistCache = null; //持久话缓存DNS

    /**
     * Supplies the current network key that partitions every cache; an empty key makes updates and
     * priority changes no-ops and is passed unchanged to cache reads.
     */
    private NetworkKeyManager networkKeyManager;

    private int httpDnsPolicy = DnsType.TYPE_DEFAULT_UNKNOWN; //DNS策略，2：HttpDns，3：PublicDns，其他：LocalDns

    /**
     * Hosts matched here are kept out of hostCache and ignored by callFailed, but they are still
     * resolved.
     */
    private List<String> dnsBlackList = null;

    private DnsCacheManager() {

    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE once, when getInstance first touches this
     * class, without explicit locking.
     */
    private static class SingleHolder {
        @SuppressLint("StaticFieldLeak")
        private static final DnsCacheManager INSTANCE = new DnsCacheManager();
    }

    public static DnsCacheManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Delegates to fallbackDns, which init sets to a DefaultDns when the builder gave none, so
     * this must not be reached before init.
     */
    private DnsAddressResult defaultSystemLookup(String host) throws UnknownHostException {
        HttpLog.v("get dns by system lookup for %s", host);
        return fallbackDns.qyLookup(host);
    }

    /**
     * Returns null both for a null cache and for a miss, so callers treat an unbuilt layer like an
     * empty one; isIgnoreExpire true lets stale entries through.
     */
    private DnsAddressResult getDnsFromCache(AbsLayersDnsCache multiDnsCache, String key, String host, boolean isIgnoreExpire, int index) {
        if (multiDnsCache == null) {
            return null;
        }
        DnsAddressResult result = multiDnsCache.get(key, host, isIgnoreExpire);
        if (result != null) {
            HttpLog.v("get dns from cache for %s : %s, type: %s", key, host, result.getType());
            return result;
        }
        return null;
    }

    /**
     * Builds the two chains read by lookups, finalMemoryCache and finalPersistCache: the preferred
     * resolver's cache heads each chain and the other resolver's cache becomes its next layer. It
     * must run after the persistent caches are assigned and before initDnsFetcher, which hands the
     * memory caches created here to the fetchers.
     */
    private void initDnsAddressCache(int httpDnsPolicy, long dnsCacheExpireTime) {
        // Policy 2: HTTP DNS ahead of local DNS; if no HTTP DNS persistent cache was given, the
        // local one serves alone.
        if (httpDnsPolicy == DnsType.TYPE_FROM_HTTP_DNS) {
            if (httpDnsPersistCache != null) {
                httpDnsPersistCache.setNextLayerCache(localDnsPersistCache);
                this.finalPersistCache = httpDnsPersistCache;
            } else {
                this.finalPersistCache = localDnsPersistCache;
            }
            this.localDnsMemoryCache = new DnsAddressCache(dnsCacheExpireTime);
            this.httpDnsMemoryCache = new DnsAddressCache(dnsCacheExpireTime, this.localDnsMemoryCache);
            this.finalMemoryCache = this.httpDnsMemoryCache;
        } else if (httpDnsPolicy == 3) {
            if (publicDnsPersistCache != null) {
                publicDnsPersistCache.setNextLayerCache(localDnsPersistCache);
                this.finalPersistCache = publicDnsPersistCache;
            } else {
                this.finalPersistCache = localDnsPersistCache;
            }
            this.localDnsMemoryCache = new DnsAddressCache(dnsCacheExpireTime);
            this.publicDnsMemoryCache = new DnsAddressCache(dnsCacheExpireTime, this.localDnsMemoryCache);
            this.finalMemoryCache = this.publicDnsMemoryCache;
        } else if (httpDnsPolicy == DnsType.TYPE_FROM_LOCAL_DNS) {
            // Policy 1 reverses the order, putting local DNS ahead of HTTP DNS.
            if (localDnsPersistCache != null) {
                localDnsPersistCache.setNextLayerCache(httpDnsPersistCache);
                this.finalPersistCache = localDnsPersistCache;
            } else {
                this.finalPersistCache = httpDnsPersistCache;
            }
            this.httpDnsMemoryCache = new DnsAddressCache(dnsCacheExpireTime);
            this.localDnsMemoryCache = new DnsAddressCache(dnsCacheExpireTime, this.httpDnsMemoryCache);
            this.finalMemoryCache = this.localDnsMemoryCache;
        } else {
            this.localDnsMemoryCache = new DnsAddressCache(dnsCacheExpireTime);
            this.finalMemoryCache = this.localDnsMemoryCache;
            this.finalPersistCache = localDnsPersistCache;
        }
    }

    /**
     * Reads the memory caches and networkKeyManager, so it must follow initDnsAddressCache and the
     * creation of networkKeyManager in init; a builder without an HTTP DNS client gets
     * DefaultHttpDns.
     */
    private void initDnsFetcher(Builder builder) {
        this.defaultDnsFetcher = new DefaultDnsFetcher(this.localDnsMemoryCache, this.localDnsPersistCache,
                this.fallbackDns, this.networkKeyManager);
        IHttpDns httpDns = builder.httpDns;
        if (httpDns == null) {
            httpDns = new DefaultHttpDns();
        }

        this.httpDnsFetcher = new HttpDnsFetcher(this.httpDnsMemoryCache,
                this.httpDnsPersistCache, this.networkKeyManager, httpDns);
        this.publicDnsFetcher = new PublicDnsFetcher(this.publicDnsMemoryCache,
                this.publicDnsPersistCache, this.networkKeyManager);
    }

    /**
     * Substring match, so an entry "velreren.com" also matches "api.velreren.com" and any host containing
     * that text. A null list blocks nothing.
     */
    private boolean isInBlackList(String host) {
        if (dnsBlackList != null) {
            for (String blackHost : dnsBlackList) {
                if (blackHost != null && host.contains(blackHost)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes only to the local memory cache, whatever the policy, and skips the write when no
     * network key is known, so results are never stored under an empty key.
     */
    private void updateLocalDnsCache(String host, DnsAddressResult address) {
        String key = networkKeyManager.getCurrentKey();
        if (!TextUtils.isEmpty(key)) {
            HttpLog.v("update local dns cache for %s : %s", key, host);
            localDnsMemoryCache.update(key, host, address);
        }
    }

    /**
     * When registered as an OkHttp event listener, each failed call lands here; only retryable
     * network errors on non-blacklisted hosts with a known key lead to a prefetch, chosen by
     * whether the cached address is missing or stale.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        if (NetworkUtils.isNetworkErrnorRetryable(ioe)) {
            String key = networkKeyManager.getCurrentKey();
            String host = call.request().url().host();
            if (isInBlackList(host)) {
                HttpLog.v("ignore callFailed for %s", host);
                return;
            }
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(host)) {
                // A fresh entry in the memory chain means the cache already holds an answer, so
                // nothing is refetched; only a miss starts a prefetch.
                if (ioe instanceof UnknownHostException) {
                    DnsAddressResult dnsAddress = getDnsFromCache(finalMemoryCache, key, host, false, httpDnsPolicy);
                    if (dnsAddress != null) {
                        return;
                    }
                    HttpLog.v("callFailed, UnknownHostException, prefetch for %s : %s", key, host);
                    // Values other than 2 and 3, including 4, fall through to the local fetcher
                    // here.
                    if (httpDnsPolicy == DnsType.TYPE_FROM_HTTP_DNS) {
                        prefetchDnsByHttpDns(host);
                    } else if (httpDnsPolicy == 3) {
                        prefetchDnsByPublicDns(host);
                    } else { //其他策略使用localDns
                        prefetchDns(host);
                    }
                } else {
                    //如果缓存已过期还没有更新，则立即进行Fetch
                    if (httpDnsPolicy == 3 && publicDnsMemoryCache.isExpiredSystemTime(key, host)) {
                        HttpLog.v("callFailed, public dns cache expired, prefetch for %s : %s", key, host);
                        prefetchDnsByPublicDns(host);
                    } else if (httpDnsPolicy == DnsType.TYPE_FROM_HTTP_DNS && httpDnsMemoryCache.isExpiredSystemTime(key, host)) {
                        HttpLog.v("callFailed, http dns cache expired, prefetch for %s : %s", key, host);
                        prefetchDnsByHttpDns(host);
                    } else if ((httpDnsPolicy == DnsType.TYPE_DEFAULT_UNKNOWN || httpDnsPolicy == DnsType.TYPE_FROM_LOCAL_DNS)
                            && localDnsMemoryCache.isExpiredSystemTime(key, host)) {
                        HttpLog.v("callFailed, local dns cache expired, prefetch for %s : %s", key, host);
                        prefetchDns(host);
                    } else {
                        HttpLog.v("callFailed, but dns cache is new for %s : %s", key, host);
                    }
                }
            }
        }
    }

    //qiyi network extension begin
    @Override
    public DnsAddressResult get(String host) {
        // Returns only a fresh entry from the memory chain for the current network; it never
        // performs a lookup and never reads persistent caches.
        String key = networkKeyManager.getCurrentKey();
        return getDnsFromCache(finalMemoryCache, key, host, false, httpDnsPolicy);
    }

    /**
     * Each step runs only when the previous one produced no addresses: fresh memory chain; if
     * doPrefetch, a system lookup; if that throws, the memory chain with expiry ignored; then the
     * persistent chain with expiry ignored. For example, with an empty memory cache and the system
     * resolver throwing UnknownHostException, a stale persistent entry with two addresses is
     * returned instead of the exception.
     */
    public DnsAddressResult getDnsByPolicy(String host, int dnsPolicy, boolean doPrefetch) throws UnknownHostException {
        UnknownHostException innerUnknowException = null;
        String key = networkKeyManager.getCurrentKey();
        DnsAddressResult address = getDnsFromCache(finalMemoryCache, key, host, false, dnsPolicy);
        // A result with a null or empty address list counts as a miss, the same as null.
        if (address == null || address.getAddressList() == null || address.getAddressList().size() <= 0) {
            if (doPrefetch) {
                boolean exceptionOccur = false;
                try {
                    address = defaultSystemLookup(host);
                } catch (UnknownHostException e) {
                    exceptionOccur = true;
                    innerUnknowException = e;
                    address = getDnsFromCache(finalMemoryCache, key, host, true, dnsPolicy); //即使过期了也可以使用
                }
                //系统Dns解析成功时更新本地DNS缓存
                if (!exceptionOccur && address != null && address.getAddressList() != null && address.getAddressList().size() > 0 && key != null) {
                    updateLocalDnsCache(host, address);
                }
            }
            if (address == null || address.getAddressList() == null || address.getAddressList().size() <= 0) {
                // finalPersistCache is null when no persistent caches were supplied, which
                // getDnsFromCache turns into a miss.
                DnsAddressResult dnsAddress = getDnsFromCache(finalPersistCache, key, host, true, dnsPolicy);
                if (dnsAddress == null || dnsAddress.getAddressList() == null || dnsAddress.getAddressList().size() <= 0) {
                    // The system lookup's own exception takes precedence over a generic one, so
                    // callers see the resolver's message.
                    if (innerUnknowException != null) {
                        throw innerUnknowException;
                    } else {
                        if (dnsAddress == null) {
                            throw new UnknownHostException("Dns failed for " + host);
                        }
                    }
                    // Reached when the persistent cache returned a result with a null or empty
                    // list and no exception was captured; that result goes back to the caller
                    // instead of an exception.
                    return dnsAddress;
                } else {
                    return dnsAddress;
                }
            }
        }
        return address;
    }

    public HttpDnsFetcher getHttpDnsFetcher() {
        return httpDnsFetcher;
    }

    /**
     * Must run before any lookup or callback: it creates a new hostCache, copies the builder's
     * settings, creates the network key manager from HttpManager's context, builds the cache
     * chains and then the fetchers in that order, and registers for network changes. Calling it
     * again replaces caches and fetchers built earlier.
     */
    public void init(Builder builder) {
        hostCache = new LruCache<>(16);
        fallbackDns = builder.fallbackDns;
        httpDnsPolicy = builder.httpDnsPolicy;
        dnsBlackList = builder.dnsBlackList;
        httpDnsPersistCache = builder.httpDnsPersistCache;
        localDnsPersistCache = builder.localDnsPersistCache;
        publicDnsPersistCache = builder.publicDnsPersistCache;
        connectionPreCreator = builder.connectionPreCreator;
        if (fallbackDns == null) {
            fallbackDns = new DefaultDns();
        }
        networkKeyManager = new NetworkKeyManager(HttpManager.getInstance().getContext());
        long dnsCacheExpireTime = builder.dnsCacheExpireTime;
        if (dnsCacheExpireTime <= 0) {
            dnsCacheExpireTime = DNS_CACHE_EXPIRE_TIME_MS;
        }
        initDnsAddressCache(builder.httpDnsPolicy, dnsCacheExpireTime);
        initDnsFetcher(builder);

        NetworkMonitor.getInstance().addNetworkListener(this, 0);
    }


    /**
     * Takes the same path as qyLookup and returns only the address list, which can be null or
     * empty in the persistent-cache case noted in getDnsByPolicy.
     */
    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        return qyLookup(host).getAddressList();
    }

    /**
     * Only 3G, 4G, 5G and Wi-Fi trigger work; other statuses leave the key and caches untouched.
     */
    @Override
    public void onNetworkChanged(NetworkUtils.NetworkStatus newNetworkStatus) {
        if (newNetworkStatus == NetworkUtils.NetworkStatus.MOBILE_4G
                || newNetworkStatus == NetworkUtils.NetworkStatus.MOBILE_5G
                || newNetworkStatus == NetworkUtils.NetworkStatus.MOBILE_3G
                || newNetworkStatus == NetworkUtils.NetworkStatus.WIFI) {
            long currentTime = SystemClock.elapsedRealtime();
            // The key is switched before the throttle check, so cache reads use the new network
            // even when the prefetch below is skipped.
            networkKeyManager.updateCurrentKeySync(currentTime, newNetworkStatus);
            /**
             * 距离上次触发prefetch时间太短，则不触发
             */
            long timeInterval = currentTime - lastPrefetchDnsTime.get();
            // For example, a last local prefetch at 10000 ms and a change at 10250 ms gives 250,
            // below 300, so nothing is prefetched and the timestamp stays at 10000.
            if (timeInterval < PREFETCH_DNS_COLD_TIME) {
                HttpLog.v("prefetch dns too frequently, ignore it.");
                return;
            }
            lastPrefetchDnsTime.set(currentTime);
            // snapshot returns a copy of the LRU map, so the fetchers get a fixed set of hosts
            // unaffected by later qyLookup calls.
            Set<String> hostnames = hostCache.snapshot().keySet();
            if (httpDnsPolicy == DnsType.TYPE_FROM_HTTP_DNS) {
                prefetchDnsByHttpDns(new ArrayList<>(hostnames));
            } else if (httpDnsPolicy == 3) {
                prefetchDnsByPublicDns(new ArrayList<>(hostnames));
            } else {
                prefetchDns(hostnames, null);
            }
            // Runs after the prefetch calls return, and only when a creator was set.
            if (connectionPreCreator != null) {
                connectionPreCreator.preCreateConnection();
            }
        }
    }

    /**
     * 预创建连接
     */
    public void preCreateConnection(Map<String, Boolean> schemeMap) {
        // Logs an error and does nothing when no creator was set through the builder or
        // setConnectionPreCreator.
        HttpLog.v("preCreateConnection");
        if (connectionPreCreator == null) {
            HttpLog.e("connectionPreCreator is null, can't create connection.");
            return;
        }
        connectionPreCreator.preCreateConnection(schemeMap);
    }

    /**
     * 预解析目标Host
     *
     * @param hostname
     */
    public void prefetchDns(String hostname) {
        // Unlike the batch variants, this does not stamp lastPrefetchDnsTime, so it does not delay
        // a network-change prefetch.
        defaultDnsFetcher.prefetchDns(hostname);
    }

    /**
     * 预解析DNS并建立连接
     *
     * @param hostList
     */
    public void prefetchDnsAndCreateConn(List<String> hostList, final Map<String, Boolean> schemeMap, int dnsType) {
        // dnsType 2 selects HTTP DNS, 3 public DNS and any other value the local fetcher, each
        // with its own timestamp stamped before the prefetch starts. Pre-creation is chained only
        // when a creator is set: a success for a host listed in schemeMap opens a connection with
        // the mapped https flag, while unlisted hosts and failures do nothing.
        AtomicLong lastTimeAtomicLong;
        IDnsFetcher curDnsFetcher;
        if (dnsType == DnsType.TYPE_FROM_HTTP_DNS) {
            HttpLog.v("prefetchDnsAndCreateConn by http dns.");
            lastTimeAtomicLong = lastPrefetchDnsTimeByHttpDns;
            curDnsFetcher = httpDnsFetcher;
        } else if (dnsType == 3) {
            HttpLog.v("prefetchDnsAndCreateConn by public dns.");
            lastTimeAtomicLong = lastPrefetchDnsTimeByPublicDns;
            curDnsFetcher = publicDnsFetcher;
        } else {
            HttpLog.v("prefetchDnsAndCreateConn by local dns.");
            lastTimeAtomicLong = lastPrefetchDnsTime;
            curDnsFetcher = defaultDnsFetcher;
        }
        lastTimeAtomicLong.set(SystemClock.elapsedRealtime());
        curDnsFetcher.prefetchDns(hostList, connectionPreCreator == null ? null : new IDnsPrefetchCallback() {
            @Override
            public void onDnsPrefetchSuccess(String ph, DnsAddressResult dnsAddress) {
                if (schemeMap != null && !schemeMap.isEmpty()) {
                    Boolean isHttps = schemeMap.get(ph);
                    if (isHttps != null) {
                        HttpLog.v("create connection for %s", ph);
                        // Reads the connectionPreCreator field when the callback runs, so a later
                        // setConnectionPreCreator call changes which creator is used.
                        connectionPreCreator.preCreateConnection(ph, isHttps);
                    }
                }
            }

            @Override
            public void onDnsPrefetchFail(String ph) {
                return;
            }
        });
    }

    /**
     * 使用 HttpDns 预解析HTTP目标Host
     *
     * @param hostname
     */
    public void prefetchDnsByHttpDns(String hostname) {
        // Like the local single-host variant, this leaves its timestamp unchanged.
        httpDnsFetcher.prefetchDns(hostname);
    }

    /**
     * 使用 PublicDns 预解析HTTP目标Host
     *
     * @param hostname
     */
    public void prefetchDnsByPublicDns(String hostname) {
        // Leaves lastPrefetchDnsTimeByPublicDns unchanged, as the other single-host variants do.
        publicDnsFetcher.prefetchDns(hostname);
    }

    /**
     * Records the host for later network-change prefetches, then resolves with a system lookup
     * allowed on a cache miss; a blacklisted host is resolved but never recorded.
     */
    @Override
    public DnsAddressResult qyLookup(String host) throws UnknownHostException {
        if (!isInBlackList(host)) {
            hostCache.put(host, host);
        }
        return getDnsByPolicy(host, httpDnsPolicy, true);
    }

    /**
     * 手动刷新当前缓存的ip地址
     *
     * @param dnsType 表示要刷新哪些缓存，1：刷新httpdns缓存，2：刷新publicdns缓存，其他：刷新localdns缓存
     */
    public void refreshDns(int dnsType) {
        // Hosts come from every remembered LRU host plus the hosts the chosen memory cache holds
        // under the current key. Types 1 and 2 send the cached hosts to their resolver and all LRU
        // hosts to local DNS; other types send both lists to local DNS concatenated, so a host in
        // both appears twice. Type 1 reads the HTTP DNS memory cache, built only under policies 1
        // and 2, and type 2 reads the public one, built only under policy 3.
        Set<String> localHostNames = hostCache.snapshot().keySet();
        List<String> dnsHostNames = new ArrayList<>(localHostNames);
        String key = networkKeyManager.getCurrentKey();
        Set<String> cachedDnsHostNamesSet = dnsType == 1 ?
                httpDnsMemoryCache.getHostSet(key) :
                dnsType == 2 ?
                        publicDnsMemoryCache.getHostSet(key) :
                        localDnsMemoryCache.getHostSet(key);
        List<String> cachedDnsHostNames = new ArrayList<>(cachedDnsHostNamesSet);
        if (dnsType == 1) {
            HttpLog.v("refresh dns by HttpDns...");
            prefetchDnsByHttpDns(cachedDnsHostNames);
            prefetchDns(dnsHostNames);
        } else if (dnsType == 2) {
            HttpLog.v("refresh dns by PublicDns...");
            prefetchDnsByPublicDns(cachedDnsHostNames);
            prefetchDns(dnsHostNames);
        } else {
            HttpLog.v("refresh dns by LocalDns...");
            dnsHostNames.addAll(cachedDnsHostNames);
            prefetchDns(dnsHostNames);
        }
    }

    public void setConnectionPreCreator(ConnectionPreCreator connectionPreCreator) {
        this.connectionPreCreator = connectionPreCreator;
    }

    /**
     * Takes effect on the next lookup or failed call; hosts already in hostCache stay there.
     */
    public void setDnsBlackList(List<String> blackList) {
        this.dnsBlackList = blackList;
    }

    /**
     * 设置DNS缓存过期时间
     *
     * @param dnsCacheExpireTimeMs
     */
    public void setDnsCacheExpireTimeMs(long dnsCacheExpireTimeMs) {
        // Changes only the local memory cache's lifetime; the HTTP DNS and public memory caches
        // keep the value given at init.
        localDnsMemoryCache.setDnsCacheExpireTime(dnsCacheExpireTimeMs);
    }

    /**
     * 设置兜底的DnsLookup
     *
     * @param fallbackDns
     */
    public void setFallbackDns(DnsLookup fallbackDns) {
        // Affects system lookups made through defaultSystemLookup; defaultDnsFetcher was
        // constructed with the instance present at init.
        this.fallbackDns = fallbackDns;
    }

    /**
     * 设置HttpDns策略
     *
     * @param httpDnsPolicy
     */
    public void setHttpDnsPolicy(final int httpDnsPolicy) {
        // Changes which branch lookups, failures and prefetches take, but not the cache chains
        // built in init, so finalMemoryCache keeps following the policy given to init.
        this.httpDnsPolicy = httpDnsPolicy;
    }

    /**
     * 更新Host对应IP地址的优先级
     *
     * @param host
     * @param address
     */
    public void updateInetAddressPriority(String host, InetAddress address, int increment) {
        // Under policy 2 or 3 the change goes to that resolver's memory cache first and falls back
        // to local when that cache returns false; other policies update only local, and nothing
        // happens without a network key.
        boolean isFallbackLocal = true;
        String key = networkKeyManager.getCurrentKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (httpDnsPolicy == DnsType.TYPE_FROM_HTTP_DNS) {
            isFallbackLocal = !httpDnsMemoryCache.updateInetAddressPriority(key, host, address, increment);
        } else if (httpDnsPolicy == 3) {
            isFallbackLocal = !publicDnsMemoryCache.updateInetAddressPriority(key, host, address, increment);
        }
        if (isFallbackLocal) {
            localDnsMemoryCache.updateInetAddressPriority(key, host, address, increment);
        }
    }

    /**
     * Stamps the local timestamp before delegating, which is the value the 300 ms throttle in
     * onNetworkChanged compares against.
     */
    public void prefetchDns(Set<String> hostnames, IDnsPrefetchCallback callback) {
        lastPrefetchDnsTime.set(SystemClock.elapsedRealtime());
        defaultDnsFetcher.prefetchDns(hostnames, callback);
    }

    public void prefetchDnsByHttpDns(final List<String> hostnames) {
        lastPrefetchDnsTimeByHttpDns.set(SystemClock.elapsedRealtime());
        httpDnsFetcher.prefetchDns(hostnames);
    }

    public void prefetchDnsByPublicDns(final List<String> hostnames) {
        lastPrefetchDnsTimeByPublicDns.set(SystemClock.elapsedRealtime());
        publicDnsFetcher.prefetchDns(hostnames);
    }

    public void prefetchDns(List<String> hostnames) {
        lastPrefetchDnsTime.set(SystemClock.elapsedRealtime());
        defaultDnsFetcher.prefetchDns(hostnames);
    }

    /**
     * Uses the refreshDns numbering, 1 for HTTP DNS and 2 for public DNS, not the policy numbering
     * where 2 is HTTP DNS and 3 public; the given hosts go to the fetcher without any cache being
     * read.
     */
    public void refreshDns(int dnsType, List<String> hostnames) {
        if (dnsType == 2) {
            prefetchDnsByPublicDns(hostnames);
        } else if (dnsType == 1) {
            prefetchDnsByHttpDns(hostnames);
        } else {
            prefetchDns(hostnames);
        }
    }

    /**
     * Settings read once by init; unset fields stay zero or null, meaning policy 0 with local
     * caches only, the default cache lifetime, DefaultDns, DefaultHttpDns, and no blacklist,
     * creator or persistent cache.
     */
    public static class Builder {
        long dnsCacheExpireTime;
        int httpDnsPolicy;
        IHttpDns httpDns;
        AbsLayersDnsCache httpDnsPersistCache;
        DnsLookup fallbackDns;
        ConnectionPreCreator connectionPreCreator;
        List<String> dnsBlackList;
        AbsLayersDnsCache localDnsPersistCache;
        AbsLayersDnsCache publicDnsPersistCache;

        public Builder() {

        }

        public Builder connectionPreCreator(ConnectionPreCreator creator) {
            this.connectionPreCreator = creator;
            return this;
        }

        public Builder dnsBlackList(List<String> blackList) {
            this.dnsBlackList = blackList;
            return this;
        }

        /**
         * dnsCacheExpiredTime設置dnscache過期
         * @param dnsCacheExpireTime
         * @return
         */
        public Builder dnsCacheExpiredTime(long dnsCacheExpireTime) {
            // The value applies to every memory cache init builds, not only the local one.
            this.dnsCacheExpireTime = dnsCacheExpireTime;
            return this;
        }

        public Builder fallbackDns(DnsLookup fallbackDns) {
            this.fallbackDns = fallbackDns;
            return this;
        }

        public Builder httpDns(IHttpDns httpDns) {
            this.httpDns = httpDns;
            return this;
        }

        public Builder httpDnsPersistCache(AbsLayersDnsCache cache) {
            this.httpDnsPersistCache = cache;
            return this;
        }

        /**
         * 2 puts HTTP DNS first, 3 public DNS, 1 local ahead of HTTP DNS, anything else local
         * only.
         */
        public Builder httpDnsPolicy(int httpDnsPolicy) {
            this.httpDnsPolicy = httpDnsPolicy;
            return this;
        }

        public Builder localDnsPersistCache(AbsLayersDnsCache cache) {
            this.localDnsPersistCache = cache;
            return this;
        }

        public Builder publicDnsPersistCache(AbsLayersDnsCache cache) {
            this.publicDnsPersistCache = cache;
            return this;
        }
    }

    //qiyi network extension end
}
