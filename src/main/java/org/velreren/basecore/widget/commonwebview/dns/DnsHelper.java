package org.velreren.basecore.widget.commonwebview.dns;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The web view's host-to-address table: a page host with a known address is loaded by that
 * address (plain http only, see CustomWebViewClient). Hosts nobody has put an address for answer
 * null, so their pages load by name.
 */
public class DnsHelper {
    private static DnsHelper sInstance;
    private final ConcurrentHashMap<String, String> mHostIps = new ConcurrentHashMap<>();

    public static synchronized DnsHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DnsHelper();
        }
        return sInstance;
    }

    /** The address known for host, or null. */
    public String getIp(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return mHostIps.get(host);
    }
}
