/*
 * Resolves host names through OkHttp's system resolver and wraps the resulting address list in a
 * DnsAddressResult tagged with type 1.
 */
package org.velreren.net.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

import qiyi.extension.DnsLookup;
import qiyi.extension.DnsAddressResult;

public class DefaultDns implements DnsLookup {
    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        return Dns.SYSTEM.lookup(host);
    }

    @Override
    public DnsAddressResult qyLookup(String host) throws UnknownHostException {
        // A failed resolution surfaces as the UnknownHostException thrown by lookup, not as an
        // empty result.
        List<InetAddress> addressList = lookup(host);
        return new DnsAddressResult(addressList, 1);
    }
}
