/**
 * Stand-in for the patched OkHttp's DNS extension result (not served; the served OkHttp 3.14.9's
 * Dns answers a bare address list): the addresses a lookup gave, with the type of DNS that gave
 * them (the org.velreren.net.dns.DnsType codes: 1 system, 3 set by the business, 4 public DNS...).
 * Only the members the network library calls.
 */
package qiyi.extension;

import java.net.InetAddress;
import java.util.List;

public class DnsAddressResult {
    private final List<InetAddress> addressList;
    private final int type;

    public DnsAddressResult(List<InetAddress> addressList, int type) {
        this.addressList = addressList;
        this.type = type;
    }

    /** The addresses, in the order they are to be tried; null when the lookup kept none. */
    public List<InetAddress> getAddressList() {
        return addressList;
    }

    /** The same list, under the name the OkHttp side reads it. */
    public List<InetAddress> getAddresses() {
        return addressList;
    }

    public int getType() {
        return type;
    }

    /** The same type, under the name the address cache reads it. */
    public int getDnsType() {
        return type;
    }

    @Override
    public String toString() {
        return "DnsAddressResult{type=" + type + ", addresses=" + addressList + "}";
    }
}
