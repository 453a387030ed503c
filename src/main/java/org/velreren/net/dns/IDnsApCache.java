package org.velreren.net.dns;

import qiyi.extension.DnsAddressResult;

/**
 * DNS应用层缓存接口，内部实现kv存储
 *
 */
public interface IDnsApCache {

    /**
     * 获取host对应的IP地址信息
     *
     * @param primaryKey 定位首层Key，如 "wifi_bssidxxxxxxxxxxxx"
     * @param host 目标Host，如 "www.baidu.com"
     * @param forceExpire 是否是强制获取，如是，则不需考虑过期检查
     * @return
     */
    DnsAddressResult get(String primaryKey, String host, boolean forceExpire);

    /**
     * 移除缓存信息
     *
     * @param primaryKey 定位首层Key，如 "wifi_bssidxxxxxxxxxxxx"
     * @param host 目标Host，如 "www.baidu.com"
     */
    void remove(String primaryKey, String host);

    /**
     * 更新缓存信息
     *
     * @param primaryKey 定位首层Key，如 "wifi_bssidxxxxxxxxxxxx"
     * @param host 目标Host，如 "www.baidu.com"
     * @param inetAddressList 域名对应的IP地址列表
     */
    void update(String primaryKey, String host, final DnsAddressResult inetAddressList);
}
