/*
 * Static helpers that tell IPv6 from other addresses by checking for Inet6Address, and that log a
 * host's resolved address list when DebugLog.debug is set.
 */
package org.velreren.android.network.share.ipv6.common.utils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.velreren.android.network.share.ipv6.common.DebugLog;

public class AddressUtils {

    /**
     * 判断网络地址列表中是否包含ipv6地址
     *
     * @param addresses 网络地址列表
     * @return true:包含ipv6，false:不包含ipv6
     */
    public static boolean containsIpv6Address(List<InetAddress> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return false;
        }
        // Stops at the first Inet6Address; a null or empty list gives false.
        boolean contains = false;
        for (InetAddress network : addresses) {
            if (network instanceof Inet6Address) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * 检查网络地址是否是ipv6
     *
     * @param address 网络地址
     * @return true:ipv6，false:ipv4
     */
    public static boolean isIpv6Address(InetSocketAddress address){
        // False is also returned for a null socket address or an unresolved one, whose getAddress
        // is null.
        boolean isIpv6 = false;
        if(address != null && address.getAddress() != null){
            if(address.getAddress() instanceof Inet6Address){
                isIpv6 = true;
            }
        }
        return isIpv6;
    }

    /**
     * 在调试输出地址列表
     * @param addresses 地址列表
     * @param hostname 域名
     * @param TAG 输出log标签
     */
    public static void printAddressList(List<InetAddress> addresses, String hostname, String TAG){
        // The string is built only when debug logging is on and the list has entries; every
        // address, the last included, is followed by a comma.
        if (DebugLog.debug && addresses != null && !addresses.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("hostname = ").append(hostname).append(", ");
            for(InetAddress address: addresses){
                sb.append("address = ").append(address).append(",");
            }
            DebugLog.d(TAG, sb.toString());
        }
    }
}
