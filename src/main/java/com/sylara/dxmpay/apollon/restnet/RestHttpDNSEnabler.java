package com.sylara.dxmpay.apollon.restnet;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The REST client's host-to-address table: a host given an address is reached by that address (the
 * request keeps the host name in its Host header); a host that fails loses its address and is
 * reached by name again.
 */
public class RestHttpDNSEnabler {
    private static final Map<String, String> addresses = new ConcurrentHashMap<>();

    public static void setAddress(String host, String ip) {
        if (host != null && ip != null) {
            addresses.put(host, ip);
        }
    }

    /** The URL with its host replaced by the host's address, or the URL as it is when it has none. */
    public static String getIpUrl(URL url) {
        String ip = addresses.get(url.getHost());
        if (ip == null) {
            return url.toString();
        }
        StringBuilder ipUrl = new StringBuilder();
        ipUrl.append(url.getProtocol()).append("://").append(ip);
        if (url.getPort() > 0) {
            ipUrl.append(':').append(url.getPort());
        }
        ipUrl.append(url.getFile());
        if (url.getRef() != null) {
            ipUrl.append('#').append(url.getRef());
        }
        return ipUrl.toString();
    }

    public static void onHostFailure(String host) {
        if (host != null) {
            addresses.remove(host);
        }
    }
}
