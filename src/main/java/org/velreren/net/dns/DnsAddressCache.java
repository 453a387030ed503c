/*
 * Keeps resolved addresses in memory, grouped by network key and then by host, with each host's
 * data in a DnsCacheHostEntity that records its save time. Lookups that find no entry here fall
 * through to the next-layer cache, and results found there are not copied back into this layer.
 * Writes create the per-network and per-host maps on demand with putIfAbsent, so concurrent
 * updaters share one map and one entity. Entries stay until removed by host or by network key, or
 * dropped by removeIfExpiredSystemTime.
 */
package org.velreren.net.dns;

import android.os.SystemClock;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.net.HttpLog;

import qiyi.extension.DnsAddressResult;

/**
 * 应用级的DNS缓存
 */
public class DnsAddressCache extends AbsLayersDnsCache {

    private ConcurrentHashMap<String, ConcurrentHashMap<String, DnsCacheHostEntity>> apCache
            = new ConcurrentHashMap<String, ConcurrentHashMap<String, DnsCacheHostEntity>>(2);

    /**
     * Handed to entities when they are created; changing it later leaves existing entities with
     * the value they were built with.
     */
    private long dnsCacheExpireTime;

    public DnsAddressCache(long expireTime) {
        dnsCacheExpireTime = expireTime;
    }

    public DnsAddressCache(long expireTime, IDnsApCache nextLayerCache) {
        dnsCacheExpireTime = expireTime;
        this.nextLayerCache = nextLayerCache;
    }

    @Override
    public DnsAddressResult get(String apNkey, String host, boolean ignoreExpired) {
        DnsAddressResult resultList = null;
        // An empty network key skips both this layer and the next and yields null.
        if (!TextUtils.isEmpty(apNkey)) {
            Map<String, DnsCacheHostEntity> hostCache = apCache.get(apNkey);
            DnsCacheHostEntity entity;
            // Any existing entity ends the lookup, even when it yields null because it is expired
            // or empty; the next layer is asked only when this layer has no entity for the host.
            if (hostCache != null && ((entity = hostCache.get(host)) != null)) {
                return entity.getAddressList(ignoreExpired);
            }

            if (getNextLayerCache() != null) {
                resultList = getNextLayerCache().get(apNkey, host, ignoreExpired);
            }
        }
        return resultList;
    }

    public Set<String> getHostSet(String apNkey) {
        if (!TextUtils.isEmpty(apNkey)) {
            Map<String, DnsCacheHostEntity> hostCache = apCache.get(apNkey);
            if (hostCache != null) {
                // This is the live key view of the inner map, so it reflects later additions and
                // removals; null when the key is empty or unknown.
                return hostCache.keySet();
            }
        }
        return null;
    }

    public boolean isExpired(String apNkey, String host) {
        Map<String, DnsCacheHostEntity> hostAddress = apCache.get(apNkey);
        DnsCacheHostEntity entity;
        if (hostAddress != null && ((entity = hostAddress.get(host)) != null)) {
            return entity.isExpired();
        }
        return false;
    }

    public boolean isExpiredSystemTime(String apNkey, String host) {
        Map<String, DnsCacheHostEntity> dnsThis = apCache.get(apNkey);
        DnsCacheHostEntity result;
        if (dnsThis != null && ((result = dnsThis.get(host)) != null)) {
            return result.isExpiredSystemTime();
        }
        return false;
    }

    @Override
    public void remove(String apNkey, String host) {
        Map<String, DnsCacheHostEntity> hostCache = apCache.get(apNkey);
        if (hostCache != null) {
            hostCache.remove(host);
        }
    }

    /**
     * Removes the host only when its entry is older than the entity's two-second window, and
     * returns true only if it removed something.
     */
    public boolean removeIfExpiredSystemTime(String apNkey, String host) {
        Map<String, DnsCacheHostEntity> dnscacheThis = apCache.get(apNkey);
        if (dnscacheThis != null) {
            DnsCacheHostEntity e = dnscacheThis.get(host);
            if (e != null && e.isExpiredSystemTime()) {
                dnscacheThis.remove(host);
                return true;
            }
        }
        return false;
    }

    public void setDnsCacheExpireTime(long dnsCacheExpireTime) {
        this.dnsCacheExpireTime = dnsCacheExpireTime;
    }

    @Override
    public void update(String apNkey, String host, DnsAddressResult list) {
        HttpLog.v("update dnscache for %s, type = %s",host, list.getType());
        // An empty key or host makes this a no-op; the next layer is never written from here.
        if (!TextUtils.isEmpty(apNkey) && !TextUtils.isEmpty(host)) {
            ConcurrentHashMap<String, DnsCacheHostEntity> dnscacheThis = apCache.get(apNkey);
            if (dnscacheThis == null) {
                dnscacheThis = new ConcurrentHashMap<String, DnsCacheHostEntity>();
                // putIfAbsent returns the map another thread installed first; adopting it keeps
                // two racing updates from writing into separate maps where one would be lost.
                ConcurrentHashMap<String, DnsCacheHostEntity> temp = apCache.putIfAbsent(apNkey, dnscacheThis);
                if (temp != null) {
                    dnscacheThis = temp;
                }
            }
            DnsCacheHostEntity result = dnscacheThis.get(host);
            if (result == null) {
                result = new DnsCacheHostEntity(dnsCacheExpireTime);
                DnsCacheHostEntity temp = dnscacheThis.putIfAbsent(host, result);
                if (temp != null) {
                    result = temp;
                }
            }
            // The save time comes from the monotonic elapsed-realtime clock, matching the expiry
            // checks in DnsCacheHostEntity, so wall-clock changes do not shift expiry.
            result.updateInfo(SystemClock.elapsedRealtime(), list);
        }
    }
    public boolean updateInetAddressPriority(String apNkey, String host, InetAddress inetAddress,  int priority) {
        if (TextUtils.isEmpty(apNkey)) {
            return false;
        }
        Map<String, DnsCacheHostEntity> dnscacheThis = apCache.get(apNkey);
        DnsCacheHostEntity result;
        if (dnscacheThis != null && ((result = dnscacheThis.get(host)) != null)) {
            return result.updateInetAddressPriority(inetAddress, priority);
        }
        return false;
    }

    public void remove(String apNkey) {
        apCache.remove(apNkey);
    }
}
