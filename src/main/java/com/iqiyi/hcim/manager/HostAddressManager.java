/*
 * Chooses the IP address to connect to for a host name. getIpAddress does work only when
 * DomainManager reports hotchat; otherwise, or on any exception, it returns the host unchanged.
 * The lookup drives an IpLookup record through HostState steps until DONE. The steps are DNS
 * resolution, a check against the current domain's list in sKnownIpMap, the sandbox comparison,
 * server verification over HTTP, and then a cached or random known IP as the fallback. FINAL
 * merges the chosen IP into the cached preference. init must run first, because it sets the
 * context and domain these steps read and seeds or loads the domain's list.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.VerifiedHost;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public enum HostAddressManager {

    INSTANCE;


    private static final boolean DEBUG = true;
    /**
     * Used when the current domain has no entry in sKnownIpMap and as randomKnownIp's last resort;
     * the paopao entry refers to this same list object.
     */
    private static List<String> sDefaultIpList = new ArrayList<String>() {
        {
            add("203.0.113.1");
            add("203.0.113.2");
            add("203.0.113.3");
            add("203.0.113.4");
            add("203.0.113.5");
            add("203.0.113.6");
            add("203.0.113.7");
            add("203.0.113.8");
        }
    };

    /**
     * Holds the accepted IPs for each domain. init replaces the current domain's entry with the
     * stored verified list, and a successful verification replaces it with the server's list.
     */
    private static Map<String, List<String>> sKnownIpMap = new HashMap<String, List<String>>() {
        {
            put(Business.paopao.domain(), sDefaultIpList);
            put(Business.hotchat.domain(), new ArrayList<String>() {
                {
                    add("203.0.113.11");
                    add("203.0.113.12");
                    add("203.0.113.13");
                    add("203.0.113.14");
                    add("203.0.113.15");
                    add("203.0.113.16");
                    add("203.0.113.17");
                    add("203.0.113.18");
                    add("203.0.113.19");
                    add("203.0.113.20");
                }
            });
        }
    };

    private Context mContext;
    private String domain;

    private static void debug(String msg) {
        if (DEBUG) {
            L.d("HostAddressManager " + msg);
        }
    }

    private static String parseIp(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (IOException e) {
            L.e("HostAddressManager parseIp", e);
        }
        return null;
    }

    /**
     * Returns null when the preference is empty, holds an empty array or cannot be parsed, which
     * sends CACHE to randomKnownIp. mergeIp rebuilds the array in HashSet order, so index 0 is not
     * the oldest or the newest entry.
     */
    private static String getCachedIp() {
        try {
            String cached = HCPrefUtils.getCachedIpArray(INSTANCE.mContext);
            if (!TextUtils.isEmpty(cached)) {
                JSONArray jsonArray = new JSONArray(cached);
                if (jsonArray.length() != 0) {
                    return jsonArray.getString(0);
                }
            }
        } catch (Throwable e) {
            L.e("HostAddressManager getCachedIpArray", e);
        }
        return null;
    }

    /**
     * Reads, merges and writes back the cached array using the SDK context rather than mContext;
     * on any error it only logs, and the stored cache is not rewritten.
     */
    private static void updateCachedIp(String ip) {
        try {
            Context sdkContext = HCSDK.INSTANCE.getSDKContext();
            String cachedIp = HCPrefUtils.getCachedIpArray(sdkContext);
            String mergedIp = mergeIp(cachedIp, ip);
            HCPrefUtils.setCachedIpArray(sdkContext, mergedIp);
        } catch (Throwable e) {
            L.e("HostAddressManager updateCachedIp", e);
        }
    }

    /**
     * Falls back to sDefaultIpList when the domain has no entry, including before init has set a
     * domain.
     */
    private static List<String> getKnownIpList() {
        if (sKnownIpMap.containsKey(INSTANCE.domain)) {
            return sKnownIpMap.get(INSTANCE.domain);
        }
        return sDefaultIpList;
    }

    private static boolean isKnownIp(IpLookup lookup) {
        try {
            return getKnownIpList().contains(lookup.ip);
        } catch (Exception e) {
            L.e("HostAddressManager isKnownIp", e);
        }
        return false;
    }

    /**
     * The list holds the IP resolved from the sandbox host name and is compared with lookup.ip.
     */
    private static boolean isQaKnownIp(IpLookup lookup) {
        try {
            List<String> knownIp = new ArrayList<String>() {
                {
                    add(parseIp("sandbox.chat-im.example"));
                }
            };
            return knownIp.contains(lookup.ip);
        } catch (Exception e) {
            L.e("HostAddressManager isQaKnownIp", e);
        }
        return false;
    }

    /**
     * When the server returns a non-empty list, it becomes both the stored verified list and the
     * domain's in-memory list, and the cached array is cleared. The returned flag comes from
     * isVerify whether or not a list came back. Any exception counts as unverified, which leads to
     * CACHE.
     */
    private static boolean isVerifiedIp(IpLookup lookup) {
        try {
            VerifiedHost verifiedHost = HCHttpActions.verifyIp(lookup.host, lookup.ip);
            List<String> ipList = verifiedHost.getIpList();
            if (ipList != null && !ipList.isEmpty()) {
                HCPrefUtils.setVerifiedIpArray(INSTANCE.mContext, new JSONArray(ipList).toString());
                HCPrefUtils.setCachedIpArray(INSTANCE.mContext, "");
                sKnownIpMap.put(INSTANCE.domain, ipList);
            }
            return verifiedHost.isVerify();
        } catch (Exception e) {
            L.e("HostAddressManager isVerifiedIp", e);
            return false;
        }
    }

    /**
     * With an empty list nextInt(0) throws IllegalArgumentException; this is caught, and the first
     * default IP is returned.
     */
    private static String randomKnownIp() {
        try {
            List<String> knownIpList = getKnownIpList();
            Random random = new Random();
            int index = random.nextInt(knownIpList.size());
            return knownIpList.get(index);
        } catch (Throwable e) {
            L.e("HostAddressManager randomKnownIp", e);
        }
        return sDefaultIpList.get(0);
    }

    /**
     * For example, cache ["a"] and ip "b" give a two-element array in HashSet order; a duplicate
     * ip adds nothing, an empty cache yields just the given IPs, and malformed cache JSON yields
     * [].
     */
    private static String mergeIp(String cache, String... ip) {
        try {
            JSONArray ipList;
            if (TextUtils.isEmpty(cache)) {
                ipList = new JSONArray();
            } else {
                ipList = new JSONArray(cache);
            }
            List<String> newList = mergeToList(ipList, Arrays.asList(ip));
            ipList = new JSONArray(newList);
            return ipList.toString();
        } catch (JSONException e) {
            L.e("HostAddressManager mergeIp", e);
        }
        return new JSONArray().toString();
    }

    /**
     * Replaces the domain's list with the stored entries; on malformed JSON the existing list is
     * kept.
     */
    private static void updateMemoryList(String domain, String jsonIps) {
        try {
            JSONArray jsonArray = new JSONArray(jsonIps);
            List<String> tempList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                tempList.add(jsonArray.optString(i));
            }
            sKnownIpMap.put(domain, tempList);
        } catch (JSONException e) {
            L.e("HostAddressManager updateMemoryList", e);
        }
    }

    /**
     * Duplicates between the two sources collapse, and the result follows HashSet iteration order,
     * not input order.
     */
    private static List<String> mergeToList(JSONArray verifiedList, Collection<String> ipList) {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < verifiedList.length(); i++) {
            set.add(verifiedList.optString(i));
        }
        if (ipList != null) {
            set.addAll(ipList);
        }
        return new ArrayList<>(set);
    }

    public String getIpAddress(String host) {
        try {
            if (DomainManager.getInstance().isHotchat()) {
                IpLookup ipLookup = new IpLookup();
                ipLookup.host = host;
                // Every path reaches DONE (PARSE to KNOWN or CACHE, KNOWN to FINAL or QA_ENV,
                // QA_ENV to DONE or VERIFY, VERIFY to FINAL or CACHE, CACHE to FINAL, FINAL to
                // DONE), so at most six steps run.
                while (ipLookup.state != HostState.DONE) {
                    ipLookup = ipLookup.state.handle(ipLookup);
                }
                return ipLookup.ip;
            }
        } catch (Exception e) {
            L.e("HostAddressManager getIpAddress", e);
        }
        return host;
    }

    public void init(Context context) {
        INSTANCE.mContext = context;
        domain = DomainManager.getInstance().currentDomain();
        String jsonIps = HCPrefUtils.getVerifiedIpArray(context);
        // On first run the domain's built-in list is stored as the verified list; later runs load
        // the stored list into memory instead, so a server-verified list persists across restarts.
        if (TextUtils.isEmpty(jsonIps)) {
            HCPrefUtils.setVerifiedIpArray(context, new JSONArray(sKnownIpMap.get(domain)).toString());
        } else {
            updateMemoryList(domain, jsonIps);
        }
    }


    /**
     * Mutable record passed through HostState; PARSE and CACHE overwrite ip.
     */
    private class IpLookup {
        HostState state = HostState.PARSE;
        String host;
        String ip;
    }

    private enum HostState {
        PARSE {
            @Override
            IpLookup handle(IpLookup lookup) {
                lookup.ip = parseIp(lookup.host);
                boolean res = !TextUtils.isEmpty(lookup.ip);
                debug("parse, res: " + res + " ip: " + lookup.ip);
                // A failed DNS lookup skips all checks and goes straight to the cache fallback.
                lookup.state = res ? KNOWN : CACHE;
                return lookup;
            }
        }, KNOWN {
            @Override
            IpLookup handle(IpLookup lookup) {
                boolean res = isKnownIp(lookup);
                debug("known, res: " + res + " ip: " + lookup.ip);
                lookup.state = res ? FINAL : QA_ENV;
                return lookup;
            }
        }, QA_ENV {
            @Override
            IpLookup handle(IpLookup lookup) {
                boolean res = isQaKnownIp(lookup);
                debug("qaenv, res: " + res + " ip: " + lookup.ip);
                // A match ends the lookup without FINAL, so this IP is never merged into the
                // cached array.
                lookup.state = res ? DONE : VERIFY;
                return lookup;
            }
        }, VERIFY {
            @Override
            IpLookup handle(IpLookup lookup) {
                boolean res = isVerifiedIp(lookup);
                debug("valid, res: " + res + " ip: " + lookup.ip);
                lookup.state = res ? FINAL : CACHE;
                return lookup;
            }
        }, CACHE {
            @Override
            IpLookup handle(IpLookup lookup) {
                lookup.ip = getCachedIp();
                boolean res = !TextUtils.isEmpty(lookup.ip);
                if (!res) {
                    // A randomly chosen known IP still passes through FINAL and is merged into the
                    // cache, so a later CACHE step can return it.
                    lookup.ip = randomKnownIp();
                }
                debug("cache, res: " + res + " ip: " + lookup.ip);
                lookup.state = FINAL;
                return lookup;
            }
        }, FINAL {
            @Override
            IpLookup handle(IpLookup lookup) {
                updateCachedIp(lookup.ip);
                lookup.state = DONE;
                debug("final, ip: " + lookup.ip);
                return lookup;
            }
        }, DONE {
            // Terminal state; returning the record unchanged ends the loop in getIpAddress.
            @Override
            IpLookup handle(IpLookup lookup) {
                return lookup;
            }
        };

        abstract IpLookup handle(IpLookup lookup);
    }


}
