/*
 * Integer codes naming DNS sources and cache layers; DnsCacheManager tests its policy against
 * TYPE_DEFAULT_UNKNOWN, TYPE_FROM_LOCAL_DNS and TYPE_FROM_HTTP_DNS, and uses the bare value 3 for
 * public DNS.
 */
package org.velreren.net.dns;

public class DnsType {
    public static final int TYPE_DEFAULT_UNKNOWN = 0; //默认的，Local Dns 的内存+持久缓存层结构
    public static final int TYPE_FROM_LOCAL_DNS = 1;
    public static final int TYPE_FROM_HTTP_DNS = 2;
    public static final int TYPE_SET_BY_BIZ = 3;
    public static final int TYPE_FROM_PUBLIC_DNS = 4;
    public static final int TYPE_FROM_FAST_DNS = 5;
    public static final int TYPE_FROM_HTTP_PERSIST_DNS = 6;
    public static final int TYPE_FROM_LOCAL_PERSIST_DNS = 7;
    public static final int TYPE_FROM_PUBLIC_PERSIST_DNS = 8;

}
