package org.velreren.net.dns;

import qiyi.extension.DnsAddressResult;

/**
 * Read-only view of the resolver's current-network memory cache.
 */
public interface IDnsCache {


    /**
     *  get address from local cache
     * @param hostName
     * @return
     */
    DnsAddressResult get(String hostName);
}
