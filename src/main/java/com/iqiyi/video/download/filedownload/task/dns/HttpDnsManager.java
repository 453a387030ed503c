/*
 * Process-wide singleton that rewrites a download URL so its host is replaced by an address looked
 * up over HTTP DNS. getDirectUrl extracts the domain and calls resolveDomain, which answers
 * repeated domains from a cache. Otherwise it picks a preferred resolver address for the device's
 * mobile operator from a lazily loaded key-to-list map and queries it through a new
 * HttpDnsResolver. Failed lookups yield an empty string rather than an exception.
 */
package com.iqiyi.video.download.filedownload.task.dns;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.helper.DebugLogger;
import com.iqiyi.video.download.filedownload.store.index.IndexSource;
import com.velreren.baselib.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.velreren.context.utils.OperatorUtil;

public class HttpDnsManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile HttpDnsManager instance;
    /**
     * 保存解析过的域名
     */
    private ConcurrentHashMap<String, String> domainCache = new ConcurrentHashMap<>();
    /**
     * resolveDomain looks nothing up while this is null, and loadPrefIpMap falls back to
     * PrefIpTable when it is null or yields an empty map.
     */
    private IndexSource prefIpSource;
    /**
     * Lazily filled map from operator key to addresses; the fallback assigns rather than copies,
     * so it may end up referring to PrefIpTable.table itself.
     */
    private HashMap<String, ArrayList<String>> prefIpMap = new HashMap<>();

    public static HttpDnsManager getInstance() {
        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    instance = new HttpDnsManager();
                }
            }
        }
        return instance;
    }

    private HttpDnsManager() {}

    private HashMap<String, ArrayList<String>> loadPrefIpMap() {
        // Loading happens only while the held map is null or empty, so a non-empty map, once
        // taken, is kept for the life of the singleton.
        if (prefIpMap == null || prefIpMap.size() == 0) {
            if (prefIpSource != null) {
                HashMap<String, ArrayList<String>> map = prefIpSource.getIndexMap();
                if (map != null && !map.isEmpty()) {
                    prefIpMap = map;
                } else {
                    prefIpMap = PrefIpTable.table;
                }
            } else {
                prefIpMap = PrefIpTable.table;
            }
        }
        return prefIpMap;
    }

    public String resolveDomain(Context context, String domain) {
        String ipAddress = "";
        // Without prefIpSource no lookup happens and the empty string is returned.
        if (prefIpSource != null) {
            if (domainCache.containsKey(domain)) {
                ipAddress = domainCache.get(domain);
                DebugLogger.log("CdnDownloadFileTask_HttpDnsManager",
                        "get domain from cache:" + domain + ", ipAddress : " + ipAddress);
            } else {
                String prefIp = getPrefIpByOperator(context);
                // Each uncached lookup builds a fresh resolver, so the second-hop server that
                // HttpDnsResolver caches is not shared between domains.
                HttpDnsResolver resolver = new HttpDnsResolver(prefIp, "");
                try {
                    ipAddress = resolver.resolveHost(domain);
                    // Only a lookup that returns normally is cached; an IOException leaves the
                    // cache untouched, so a later call retries, and this call returns the empty
                    // string.
                    domainCache.put(domain, ipAddress);
                    DebugLogger.log("CdnDownloadFileTask_HttpDnsManager",
                            "get domain from net:" + domain + ", ipAddress : " + ipAddress);
                } catch (IOException e) {
                }
            }
        }
        return ipAddress;
    }

    public String getDirectUrl(Context context, String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            DebugLogger.log("CdnDownloadFileTask_HttpDnsManager", "original url:", downloadUrl);
            String domain = StringUtils.getDomain(downloadUrl);
            String ipAddress = resolveDomain(context, domain);
            // The URL is rewritten only when the address is non-empty and passes isEmptyText;
            // String.replace substitutes every occurrence of the domain text, not just the host
            // position.
            if (!TextUtils.isEmpty(ipAddress) && isEmptyText(ipAddress)) {
                String innerUrl = downloadUrl.replace(domain, ipAddress);
                DebugLogger.log("CdnDownloadFileTask_HttpDnsManager", "ip direct url:", innerUrl);
                return innerUrl;
            } else {
                DebugLogger.log("CdnDownloadFileTask_HttpDnsManager", "get error pref ip:",
                        ipAddress);
            }
        }
        // An empty input URL and a rejected address both end here, so an empty result means no
        // rewritten URL was produced.
        return "";
    }

    public String getPrefIpByOperator(Context context) {
        OperatorUtil.OPERATOR operator = OperatorUtil.getOperatorTypeV2(context);
        String prefIp = "";
        // China_Mobile and China_Telecom look up the same key, China_Unicom uses cucc, and every
        // other operator uses unknown.
        switch (operator) {
            case China_Mobile:
                prefIp = pickIpForKey("", loadPrefIpMap());
                break;
            case China_Unicom:
                prefIp = pickIpForKey("cucc", loadPrefIpMap());
                break;
            case China_Telecom:
                prefIp = pickIpForKey("", loadPrefIpMap());
                break;
            case UNKNOWN:
            default:
                prefIp = pickIpForKey("unknown", loadPrefIpMap());
                break;
        }
        DebugLogger.log("CdnDownloadFileTask_HttpDnsManager", "operator", operator, " prefIp:",
                prefIp);
        return prefIp;
    }

    private String pickIpForKey(String key, HashMap<String, ArrayList<String>> prefIpMap) {
        // A null map or key, or a key absent from the map, all produce the empty string through
        // pickRandomIp's null check.
        if (prefIpMap != null && key != null) {
            ArrayList<String> prefIpList = prefIpMap.get(key);
            return pickRandomIp(prefIpList);
        }
        return "";
    }

    private String pickRandomIp(ArrayList<String> keyPrefIpList) {
        String prefIp = "";
        // A one-element list skips the random draw; otherwise nextInt(size) gives an index from 0
        // to size-1, so size 3 picks index 0, 1 or 2 with equal chance.
        if (keyPrefIpList != null && !keyPrefIpList.isEmpty()) {
            if (keyPrefIpList.size() == 1) {
                prefIp = keyPrefIpList.get(0);
            } else {
                int size = keyPrefIpList.size();
                int randomIndex = new Random().nextInt(size);
                if (randomIndex < size) {
                    prefIp = keyPrefIpList.get(randomIndex);
                }
            }
        }
        return prefIp;
    }

    public static boolean isEmptyText(CharSequence txt) {
        return matchesPattern("", txt);
    }

    public static boolean matchesPattern(String pattern, CharSequence input) {
        // Null or empty input returns false without evaluating the pattern; otherwise
        // Pattern.matches requires the whole input to match, not just part of it.
        if (input != null && input.length() > 0) {
            return Pattern.matches(pattern, input);
        }
        return false;
    }
}
