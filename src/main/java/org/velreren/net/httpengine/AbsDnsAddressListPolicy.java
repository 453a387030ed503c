package org.velreren.net.httpengine;

import java.net.InetAddress;
import java.util.List;

/**
 * A DNS policy that answers a host with a list of addresses, tried in their order; a null or empty
 * list resolves the host as usual.
 */
public abstract class AbsDnsAddressListPolicy implements IDnsPolicy {

    public abstract List<InetAddress> getIpAddressListByHostName(String hostName);

    /** The first address of the list, as an IP literal; null when the list is empty. */
    @Override
    public String getIpAddressByHostName(String hostName) {
        List<InetAddress> list = getIpAddressListByHostName(hostName);
        if (list == null || list.isEmpty() || list.get(0) == null) {
            return null;
        }
        return list.get(0).getHostAddress();
    }
}
