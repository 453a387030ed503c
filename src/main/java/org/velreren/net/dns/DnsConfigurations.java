/*
 * Collects DNS resolver options through chained setters and turns them into one DnsResolver in
 * build. build first picks the fallback resolver: a TimeoutDns wrapping a DefaultDns when timeouts
 * are enabled, otherwise a plain DefaultDns. When caching is enabled, it wraps that fallback in a
 * DnsCacheManager together with the HTTP DNS implementation, persistent caches, host list, context
 * and fetch executor. Otherwise it returns the fallback directly. Setters for numeric limits
 * ignore non-positive values, and each build call creates new resolver objects.
 */
package org.velreren.net.dns;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.ConnectionPoolCleaner;

import org.velreren.net.dns.httpdns.IHttpDns;
import org.velreren.net.performance.HostInfoEntity;

import qiyi.extension.DnsResolver;

/**
 * DnsResolver 参数设置类，用于构建网络库内部 DnsResolver。
 */
public class DnsConfigurations {
    private ConnectionPoolCleaner connectionPoolCleaner;

    // for dns cache feature
    private boolean dnsCacheEnable = false;
    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes; it reaches the resolver only through
     * DnsCacheManager.
     */
    private long dnsCacheExpireTimeMs = 10 * 60 * 1000;
    private AbsLayersDnsCache httpDnsPersistCache;
    private AbsLayersDnsCache localDnsPersistCache;
    private AbsLayersDnsCache publicDnsPersistCache;

    // for dns timeout feature
    private boolean dnsTimeoutEnable = false;
    /**
     * 6000 ms per lookup, used only when dnsTimeoutEnable is true.
     */
    private long dnsTimeoutMs = 6 * 1000;

    /**
     * Passed to DnsCacheManager unchanged and unchecked; its values are not interpreted here.
     */
    private int httpDnsPolicy = 0;
    private IHttpDns httpDnsImpl = null;
    private List<HostInfoEntity> hostInfoList = null;
    private Context context = null;
    /**
     * Only TimeoutDns receives dnsTimeoutExecutor, and only DnsCacheManager receives
     * dnsFetchExecutor, so each one matters only when its feature is enabled.
     */
    private Executor dnsTimeoutExecutor = null;
    private Executor dnsFetchExecutor = null;

    /**
     * Thread counts are used only to size TimeoutDns; they have no effect when timeouts are
     * disabled.
     */
    private int coreThread = 8;
    private int maxThread = 16;


    public DnsConfigurations() {}

    public DnsResolver build() {
        DnsResolver fallbackDns;
        //初始化DNS超时能力
        if (dnsTimeoutEnable && dnsTimeoutMs > 0) {
            fallbackDns = new TimeoutDns(coreThread, maxThread, dnsTimeoutMs, new DefaultDns(), dnsTimeoutExecutor);
        } else {
            fallbackDns = new DefaultDns();
        }
        //初始化单个Host超本地Dns缓存能力
        if (dnsCacheEnable && dnsCacheExpireTimeMs > 0) {
            // The timeout-aware or plain fallback is handed to the cache manager, so cache misses
            // still get timeout protection when both features are on.
            return new DnsCacheManager.Builder()
                    .executor(dnsFetchExecutor)
                    .context(context)
                    .dnsCacheExpiredTime(dnsCacheExpireTimeMs)
                    .httpDnsPolicy(httpDnsPolicy)
                    .httpDns(httpDnsImpl)
                    .httpDnsPersistCache(httpDnsPersistCache)
                    .publicDnsPersistCache(publicDnsPersistCache)
                    .localDnsPersistCache(localDnsPersistCache)
                    .hostInfoList(hostInfoList)
                    .connectionPoolCleaner(connectionPoolCleaner)
                    .fallbackDns(fallbackDns)
                    .build();
        } else {
            // With caching disabled, the HTTP DNS implementation, persistent caches, host list,
            // context and fetch executor are all ignored.
            return fallbackDns;
        }
    }

    public DnsConfigurations connectionPoolCleaner(ConnectionPoolCleaner connectionPoolCleaner) {
        this.connectionPoolCleaner = connectionPoolCleaner;
        return this;
    }

    public DnsConfigurations context(Context context) {
        this.context = context;
        return this;
    }

    /**
     * A value of 0 or below leaves the previous count in place, e.g. coreThread(0) keeps 8.
     */
    public DnsConfigurations coreThread(int coreThread) {
        if (coreThread > 0) {
            this.coreThread = coreThread;
        }
        return this;
    }

    public DnsConfigurations dnsCacheEnable(boolean dnsCacheEnable) {
        this.dnsCacheEnable = dnsCacheEnable;
        return this;
    }

    public DnsConfigurations dnsCacheExpireTimeMs(long dnsCacheExpireTimeMs) {
        if (dnsCacheExpireTimeMs > 0) {
            this.dnsCacheExpireTimeMs = dnsCacheExpireTimeMs;
        }
        return this;
    }

    public DnsConfigurations dnsFetchExecutor(Executor dnsFetchExecutor) {
        this.dnsFetchExecutor = dnsFetchExecutor;
        return this;
    }

    public DnsConfigurations dnsTimeoutEnable(boolean dnsTimeoutEnable) {
        this.dnsTimeoutEnable = dnsTimeoutEnable;
        return this;
    }

    public DnsConfigurations dnsTimeoutExecutor(Executor dnsTimeoutExecutor) {
        this.dnsTimeoutExecutor = dnsTimeoutExecutor;
        return this;
    }

    /**
     * dnsTimeoutMs(-1) keeps the earlier value, so the timeout stays positive.
     */
    public DnsConfigurations dnsTimeoutMs(long dnsTimeoutMs) {
        if (dnsTimeoutMs > 0) {
            this.dnsTimeoutMs = dnsTimeoutMs;
        }
        return this;
    }

    public DnsConfigurations hostInfoList(List<HostInfoEntity> hostInfoList) {
        this.hostInfoList = hostInfoList;
        return this;
    }

    public DnsConfigurations httpDnsImpl(IHttpDns httpDnsImpl) {
        this.httpDnsImpl = httpDnsImpl;
        return this;
    }

    public DnsConfigurations httpDnsPersistCache(AbsLayersDnsCache httpDnsPersistCache) {
        this.httpDnsPersistCache = httpDnsPersistCache;
        return this;
    }

    public DnsConfigurations httpDnsPolicy(int httpDnsPolicy) {
        this.httpDnsPolicy = httpDnsPolicy;
        return this;
    }

    public DnsConfigurations localDnsPersistCache(AbsLayersDnsCache localDnsPersistCache) {
        this.localDnsPersistCache = localDnsPersistCache;
        return this;
    }

    /**
     * Non-positive values are ignored here as well, so maxThread(0) keeps 16.
     */
    public DnsConfigurations maxThread(int maxThread) {
        if (maxThread > 0) {
            this.maxThread = maxThread;
        }
        return this;
    }

    public DnsConfigurations publicDnsPersistCache(AbsLayersDnsCache publicDnsPersistCache) {
        this.publicDnsPersistCache = publicDnsPersistCache;
        return this;
    }
}
