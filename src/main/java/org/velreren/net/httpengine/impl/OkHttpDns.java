/*
 * Resolves host names for the HTTP client, asking an optional policy first and falling back to a
 * wrapped DnsLookup, which is a DefaultDns when the constructor gets null. qyLookup holds the
 * logic and lookup only unwraps its address list. A list policy answers with addresses directly,
 * while any other policy returns one address string that InetAddress.getByName turns into a
 * one-element list. Only answers from the wrapped lookup pass through the customizer, and a null
 * answer there becomes an UnknownHostException. Every instance is equal to every other, and all
 * share one hash code.
 */
package org.velreren.net.httpengine.impl;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.velreren.net.dns.DefaultDns;
import org.velreren.net.httpengine.AbsDnsAddressListPolicy;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.httpengine.ipv6.IDnsCustomizer;

import qiyi.extension.DnsAddressResult;
import qiyi.extension.DnsLookup;

public class OkHttpDns implements DnsLookup {

    /**
     * Static and shared, so every instance returns the same hash code, matching equals, which
     * treats any two OkHttpDns objects as equal.
     */
    private static Object object = new Object();

    private DnsLookup proxy = null;

    private IDnsPolicy dnsPolicy;

    private IDnsCustomizer dnsCustomizer;

    public OkHttpDns(DnsLookup dnsLookup) {
        // A null argument is replaced below, so proxy is never null after construction.
        proxy = dnsLookup;
        if (proxy == null) {
            proxy = new DefaultDns();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OkHttpDns))
            return false;
        return true;
    }

    public IDnsPolicy getDnsPolicy() {
        return dnsPolicy;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return qyLookup(hostname).getAddresses();
    }

    @Override
    public DnsAddressResult qyLookup(String hostname) throws UnknownHostException {
        // A null policy, a null or empty policy list, or an empty address string all fall through
        // to the wrapped lookup.
        if (dnsPolicy != null) {
            if (dnsPolicy instanceof AbsDnsAddressListPolicy) {
                AbsDnsAddressListPolicy listPolicy = (AbsDnsAddressListPolicy)dnsPolicy;
                List<InetAddress> list = listPolicy.getIpAddressListByHostName(hostname);
                if (list != null && !list.isEmpty()) {
                    return new DnsAddressResult(list, 3);
                }
            } else {
                String host = dnsPolicy.getIpAddressByHostName(hostname);
                if (!TextUtils.isEmpty(host)) {
                    List<InetAddress> list = new ArrayList<>();
                    // Can throw UnknownHostException if the string from the policy cannot be
                    // resolved, and that exception propagates without trying the wrapped lookup.
                    InetAddress address = InetAddress.getByName(host);
                    list.add(address);
                    return new DnsAddressResult(list, 3);
                }
            }
        }
        DnsAddressResult result = proxy.qyLookup(hostname);
        if (result == null) {
            throw new UnknownHostException("OkhttpDns Failed for " + hostname);
        }
        // Runs only on the wrapped lookup's result; policy answers returned above skip the
        // customizer.
        if (dnsCustomizer != null) {
            dnsCustomizer.customize(result.getAddresses(), hostname);
        }
        return result;
    }

    public void setDnsCustomizer(IDnsCustomizer dnsCustomizer) {
        this.dnsCustomizer = dnsCustomizer;
    }

    public void setDnsPolicy(IDnsPolicy dnsPolicy) {
        this.dnsPolicy = dnsPolicy;
    }

}
