/*
 * Reorders a resolved address list in place so that either IPv6 or IPv4 addresses come first. IPv6
 * goes first only when IPv6 is enabled, the host is in the configured IPv6 domain set and the
 * connect listener reports an acceptable IPv6 fail rate for it; otherwise IPv4 goes first. Lists
 * with no IPv6 address keep their resolved order.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;

public class DnsController {
    private static final String TAG = "DnsController";
    private IpAddressComparator ipv6FirstComparator = null;
    private IpAddressComparator ipv4FirstComparator = null;

    private NetworkConfiguration networkConfiguration = null;
    private ICommonConnectListener connectListener = null;

    public DnsController(Context context, NetworkConfiguration config, ICommonConnectListener connectListener) {
        networkConfiguration = config;
        this.connectListener = connectListener;
        ipv4FirstComparator = new IpAddressComparator(false);
        // The IPv6-first comparator is created only if IPv6 is enabled at construction. A
        // controller built while IPv6 is disabled always sorts IPv4 first, even if the
        // configuration is later enabled.
        if (networkConfiguration.isIpv6Enable()) {
            ipv6FirstComparator = new IpAddressComparator(true);
        }
    }

    /**
     * Sort ip address list
     *
     * @param inetAddressList
     * @param host
     */
    public void customize(List<InetAddress> inetAddressList, String host) {
        if (AddressUtils.containsIpv6Address(inetAddressList)) {//Ipv6 addresses is not empty.
            boolean isSort = false;
            if (networkConfiguration.isIpv6Enable() && ipv6FirstComparator != null && connectListener != null) {
                Set<String> domainSet = networkConfiguration.getIpv6DomainSet();
                // A null or empty domain set means no host qualifies, so every list containing
                // IPv6 is sorted IPv4-first.
                if (domainSet == null || domainSet.isEmpty()) {
                } else if (domainSet.contains(host)) {
                    isSort = true;
                }
            }

            if (isSort && connectListener.isFailRateReasonable(host)) {//Need sort and fail rate is under a threshold.
                Collections.sort(inetAddressList, ipv6FirstComparator);
            } else {
                Collections.sort(inetAddressList, ipv4FirstComparator);
            }
        }
        AddressUtils.printAddressList(inetAddressList, host, "IPv6AddressList");
    }

    static class IpAddressComparator implements Comparator<InetAddress> {
        private boolean ipv6First = false;

        public IpAddressComparator(boolean ipv6First) {
            this.ipv6First = ipv6First;
        }

        @Override
        public int compare(InetAddress o1, InetAddress o2) {
            int result = 0;
            if (o1 instanceof Inet4Address && o2 instanceof Inet6Address) {
                // Only the address family is compared, and same-family pairs are equal. The stable
                // Collections.sort therefore keeps resolver order within each family: v6a, v4b,
                // v6c sorted IPv4-first becomes v4b, v6a, v6c.
                result =ipv6First? 1 : -1;
            } else if (o1 instanceof Inet6Address && o2 instanceof Inet4Address) {
                result = ipv6First? -1 : 1;
            }

            return result;
        }
    }

}
