package org.velreren.net.dns;

import qiyi.extension.DnsAddressResult;

/**
 * Per-host result of a prefetch; for batch prefetches it is called once for each host.
 */
public interface IDnsPrefetchCallback {

    /**
     * 解析成功时回调
     *
     * @param ph 解析成功的Host
     * @param dnsAddress 解析成功的ip列表
     */
    void onDnsPrefetchSuccess(String ph, DnsAddressResult dnsAddress);

    /**
     * 解析失败回调
     *
     * @param ph 解析失败的Host
     */
    void onDnsPrefetchFail(String ph);
}
