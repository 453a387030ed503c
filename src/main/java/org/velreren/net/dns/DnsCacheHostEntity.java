/*
 * Holds one host's cached address list with the elapsed-realtime moment it was saved, and judges
 * its age against two limits: a configurable expiry, ten minutes by default when the given value
 * is not positive, and a fixed two-second window. Reads return the list's DnsAddressResult, or
 * null when the list is missing, empty, or expired while expiry is not ignored.
 */
package org.velreren.net.dns;

import android.os.SystemClock;

import java.net.InetAddress;

import okhttp3.QYCacheInetAddressList;

import org.velreren.net.HttpLog;

import qiyi.extension.DnsAddressResult;

/**
 * DNS 缓存数据类
 */
public class DnsCacheHostEntity {

    public static final long DEFAULT_CACHE_EXPIRE_DURATION = 10 * 60 * 1000;
    private static final long SYSTEM_EXPIRED_TIME = 2 * 1000;//2秒内视为未过期

    private QYCacheInetAddressList addressList;
    private long savedTime = 0;
    private long dnsCacheExpireTime;

    public DnsCacheHostEntity(long expireTime) {
        if (expireTime > 0) {
            dnsCacheExpireTime = expireTime;
        } else {
            dnsCacheExpireTime = DEFAULT_CACHE_EXPIRE_DURATION;
        }
        addressList = null;
    }

    /**
     * This constructor leaves dnsCacheExpireTime at zero, so isExpired becomes true as soon as any
     * time has passed since the given save time.
     */
    public DnsCacheHostEntity(long time, QYCacheInetAddressList addresses) {
        this.savedTime = time;
        this.addressList = addresses;
    }

    public DnsAddressResult getAddressList(boolean ignoreExpired) {
        if ((addressList != null) && !addressList.isAddressListEmpty()) {
            if (isExpired()) {
                if (ignoreExpired) {
                    HttpLog.d("DNS cache expired for %s, but ignore expired, still return.", addressList);
                    return addressList.getQyInetAddressList();
                } else {
                    return null;
                }

            } else {
                return addressList.getQyInetAddressList();
            }
        } else {
            return null;
        }
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - savedTime > dnsCacheExpireTime;
    }

    public boolean isExpiredSystemTime() {
        return SystemClock.elapsedRealtime() - savedTime > SYSTEM_EXPIRED_TIME;
    }

    /**
     * Returns false when no list has been stored yet.
     */
    public boolean updateInetAddressPriority(InetAddress inetAddress, int priority) {
        if (addressList != null) {
            return addressList.updateInetAddressPriority(inetAddress, priority);
        } else {
            return false;
        }
    }

    /**
     * Synchronized so that concurrent updates to the same entity do not interleave their two
     * assignments.
     */
    public synchronized void updateInfo(long whenSaved, DnsAddressResult list) {
        this.savedTime = whenSaved;
        addressList = new QYCacheInetAddressList(list);
    }
}
