/*
 * Collects network facts from Android system services and returns each one as a String. These are
 * proxy settings as a small JSON object, a numeric network-type code, a "|"-separated DNS server
 * list and a 0/1 VPN flag. All four query methods are private and marked @Keep, and they read the
 * application context stored by the constructor. Three of them catch exceptions, log them and
 * return default or partial values. getNetworkType has no catch.
 */
package com.solletor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.os.Build;
import android.support.annotation.Keep;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

@Keep
public class SolleTorHelper {
    private static final String LOG_TAG = "NDJavaHelper";
    private Context ctx;

    public SolleTorHelper(Context context) {
        ctx = context.getApplicationContext();
    }

    @Keep
    private String getProxyInfo() {
        String ptype = "";
        String psvr = "";
        String purl = "";

        String detail = "";
        try {
            if (ctx != null) {
                ConnectivityManager cm = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    String proxy = null;
                    int proxyPort = -1;
                    if (Build.VERSION.SDK_INT >= 11) {
                        String tmpProxyHost = System.getProperty("http.proxyHost");
                        String tmpProxyPort = System.getProperty("http.proxyPort");
                        // A missing port becomes -1, meaning no proxy. A non-numeric port throws
                        // NumberFormatException, which the outer catch absorbs.
                        proxyPort = Integer.parseInt(tmpProxyPort == null ? "-1" : tmpProxyPort);
                        if (proxyPort > 0) {
                            proxy = tmpProxyHost;
                        }
                    }

                    String pacProxy = null;
                    if (Build.VERSION.SDK_INT >= 23) {
                        ProxyInfo pi = cm.getDefaultProxy();
                        if (pi != null) {
                            // This needs API 23. The URL string may be empty, which the ptype
                            // check below treats as no PAC.
                            pacProxy = pi.getPacFileUrl().toString();
                        }
                    }

                    // A PAC script takes priority over a plain HTTP proxy.
                    ptype = "";
                    // Example: host proxy.local, port 8080 and no PAC gives ptype "3", psvr
                    // "proxy.local:8080" and purl "".
                    if (pacProxy != null && pacProxy.length() != 0) {
                        ptype = "5";
                    } else if (proxyPort > 0) {
                        ptype = "3";
                    }

                    psvr = "";
                    if (proxyPort > 0) {
                        if (proxy == null) {
                            // When a port is set without a host, psvr becomes ":8080"-style text
                            // with an empty host.
                            proxy = new String();
                        }

                        psvr = proxy + ":" + proxyPort;
                    }

                    purl = "";
                    if (pacProxy != null) {
                        purl = pacProxy;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "getProxyInfo failed!");
        } finally {
            // Built in finally, so a failure part-way still returns the fields set so far, with ""
            // for the rest.
            detail = "{\"ptype\":\"" + ptype + "\",\"psvr\":\"" + psvr + "\",\"purl\":\"" + purl
                    + "\"}";
        }

        return detail;
    }

    @Keep
    private String getNetworkType() {
        // 0: no usable network, 5: connected but of unrecognized type.
        int nettype = 0;

        if (ctx != null) {
            ConnectivityManager cm = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // With no active or unavailable network the code stays 0.
            if (netInfo == null || !netInfo.isAvailable()) {
            } else {
                // Default for any connected type not matched below, including mobile subtypes
                // missing from the inner switch.
                nettype = 5;
                switch (netInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        nettype = 1;
                        break;

                    case ConnectivityManager.TYPE_MOBILE:
                        // Codes 2, 3 and 4 group mobile subtypes into three tiers, with LTE alone
                        // in tier 4.
                        switch (netInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                nettype = 2;
                                break;

                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                nettype = 3;
                                break;

                            case TelephonyManager.NETWORK_TYPE_LTE:
                                nettype = 4;
                                break;
                        }
                        break;
                }
            }
        }

        return Integer.toString(nettype);
    }

    @Keep
    private String getLocalDNS() {
        List<String> dnsList = new ArrayList<String>();

        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ctx != null) {
                    final ConnectivityManager cm = (ConnectivityManager) ctx
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    ArrayList<Network> activeNetworks = new ArrayList<Network>();
                    // Uses only the active network when there is one, and otherwise every known
                    // network.
                    Network activeNetwork = cm.getActiveNetwork();
                    if (activeNetwork != null) {
                        activeNetworks.add(activeNetwork);
                    } else {
                        activeNetworks.addAll(Arrays.asList(cm.getAllNetworks()));
                    }

                    Collections.sort(activeNetworks, new Comparator<Network>() {
                        @Override
                        public int compare(Network net1, Network net2) {
                            int type1 = cm.getNetworkInfo(net1).getType();
                            int type2 = cm.getNetworkInfo(net2).getType();

                            // Sorts by descending network type.
                            return -(type1 - type2);
                        }
                    });

                    for (Network network : activeNetworks) {
                        LinkProperties prop = cm.getLinkProperties(network);
                        for (InetAddress address : prop.getDnsServers()) {
                            dnsList.add(address.getHostAddress());
                        }
                    }
                }
            } else {
                // Below API 23 the hidden SystemProperties.get is reached by reflection. Any
                // failure lands in the catch, leaving whatever servers were already collected.
                Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
                Method get = SystemProperties.getMethod("get", String.class);
                final String[] netDnsToGet = new String[] {
                    "net.dns1",
                    "net.dns2",
                    "net.dns3",
                    "net.dns4"
                };

                for (String dnsToGet : netDnsToGet) {
                    String dns = (String) get.invoke(null, dnsToGet);
                    // Unset slots come back empty and are skipped, so the list holds only real
                    // entries.
                    if (dns != null && !dns.isEmpty()) {
                        dnsList.add(dns);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "getLocalDNS failed!");
            e.printStackTrace();
        }

        String dnsListText = "";
        // Joins in collection order. For example, servers a and b give "a|b", and no servers give
        // "".
        for (String dns : dnsList) {
            if (!dnsListText.isEmpty()) {
                dnsListText += "|";
            }

            dnsListText += dns;
        }

        return dnsListText;
    }

    @Keep
    private String isVpnConnected() {
        int isConnected = 0;

        try {
            Enumeration niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (Object intf : Collections.list(niList)) {
                    NetworkInterface ni = (NetworkInterface) intf;

                    // An interface counts only if it is up, has at least one address and has "tun"
                    // or "ppp" in its name. The loop stops at the first match.
                    if (ni.isUp() && ni.getInterfaceAddresses().size() != 0) {
                        if (ni.getName().contains("tun") || ni.getName().contains("ppp")) {
                            isConnected = 1;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "isVpnConnected failed!");
            e.printStackTrace();
        }

        // Returns "1" for a match and "0" otherwise, including when enumeration fails before a
        // match.
        return Integer.toString(isConnected);
    }
}
