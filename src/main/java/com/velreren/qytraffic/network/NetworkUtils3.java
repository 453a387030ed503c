/*
 * Static helpers for the traffic module: MD5 hex digests, URL encoding, a region check on the
 * device locale, local IP discovery, and storage of the carrier id. saveOperatorId writes the
 * carrier id to both SharedPrefs and StorageProxy. getOperatorId reads it back from whichever
 * store is usable, and OperatorHelper uses that value. The three IP lookups each walk the
 * NetworkInterface enumeration on their own, share no state, and differ in which addresses they
 * keep and what they return when none is found.
 */
package com.velreren.qytraffic.network;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.AppInfoUtils;
import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.SharedPrefs;
import com.velreren.qytraffic.state.TrafficBase;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Locale;

public class NetworkUtils3 extends TrafficBase {

    @Deprecated
    public static boolean isSupported() {
        return true;
    }

    /**
     * md5编码
     */
    public static String md5(String string) {
        byte[] hash = new byte[0];
        try {
            // getBytes() uses the platform default charset, so non-ASCII input is hashed as its
            // bytes in that encoding.
            hash = MessageDigest.getInstance("md5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            ExceptionUtils2.logThrowable(e);
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte a : hash) {
            // Masking with 0xff turns the signed byte into 0-255, and values below 16 get a
            // leading zero so each byte gives exactly two hex digits. For example, 0x0A gives
            // "0a", and the whole digest is 32 lowercase characters.
            if ((a & 0xff) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(a & 0xff));
        }
        return hex.toString();
    }

    /**
     * Url编码
     */
    public static String urlEncode(String string) {
        try {
            // URLEncoder uses form encoding, so a space becomes "+" and "a&b" becomes "a%26b". The
            // catch path returns "".
            return URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionUtils2.logThrowable(e);
        }
        return "";
    }

    public static boolean isTraditionalChinese() {

        Locale locale;
        // From API 24 the first entry of the user's locale list is used, falling back to
        // Locale.getDefault() when that list is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(LocaleList.getDefault() != null && !LocaleList.getDefault().isEmpty() ) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
        } else {
            locale = Locale.getDefault();
        }
        boolean isTrad = false;
        if(locale != null) {
            String country = locale.getCountry();
            // Only the country is checked, not the language: en_HK counts as true, while zh_CN or
            // a locale with no country gives false.
            if(!TextUtils.isEmpty(country)) {
                boolean isTW = country.equalsIgnoreCase("TW");
                boolean isHK = country.equalsIgnoreCase("HK");
                boolean isMO = country.equalsIgnoreCase("MO");//澳门
                TrafficLog.logInfo("SettingFlow", "isTW:", isTW, " isHK:", isHK, " isMo:", isMO, " country", country);
                isTrad = isTW || isHK || isMO;
            }
        }
        TrafficLog.logInfo("SettingFlow", "isTraditional:", isTrad);
        return isTrad;
    }

    /**
     * 获取本地ipv4地址
     */
    public static String getLocalIp() {
        // Returned unchanged when no interface has a non-loopback IPv4 address or enumeration
        // throws SocketException.
        String ipaddress = "0.0.0.0";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            InetAddress inetAddress;
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();

                while (inet.hasMoreElements()) {
                    inetAddress = inet.nextElement();
                    // Returns on the first match, so with several interfaces the result depends on
                    // enumeration order. Interfaces that are down are not skipped.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ipaddress = inetAddress.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException e) {
            ExceptionUtils2.logThrowable(e);
        }
        return ipaddress;
    }

    public static ArrayList<String> getLocalIpList() {
        // Every non-loopback IPv4 address is added in enumeration order. An empty list means none
        // was found or a SocketException occurred.
        ArrayList<String> ipList = new ArrayList<>();
        String ipaddress;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            InetAddress inetAddress;
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    inetAddress = inet.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ipaddress = inetAddress.getHostAddress();
                        ipList.add(ipaddress);
                    }
                }
            }
        } catch (SocketException e) {
            ExceptionUtils2.logThrowable(e);
        }
        return ipList;
    }

    public static int getOperatorId(Context context) {
        if (context == null) {
            return -1;
        }
        int operatorId;
        // Reads the key that saveOperatorId writes to both stores. -1 means no id was saved, which
        // makes detectOperator fall back to the IMSI.
        if (StorageProxy.isReady()) {
            operatorId = StorageProxy.getInt(context, "operator_id", -1);
        } else {
            operatorId = SharedPrefs.getInt(context, "operator_id", -1);
        }
        if (TrafficLog.isEnabled()) {
            TrafficLog.logInfo("SettingFlow", "readOperatorIdFromSp:" + operatorId + ";" + StorageProxy.isReady());
        }
        return operatorId;
    }

    /**
     * 获取本地ip
     * @param useIPv4 true返回ipv4地址，否则返回ipv6地址
     */
    public static String getLocalIpAddress(boolean useIPv4) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // addFirst stores addresses in reverse enumeration order, so the last address of the
            // last up interface is checked first.
            LinkedList<InetAddress> addrs = new LinkedList<>();
            while (interfaces.hasMoreElements()) {
                NetworkInterface intf = interfaces.nextElement();
                if (intf.isUp() && !intf.isLoopback()) {
                    Enumeration<InetAddress> intfAddrs = intf.getInetAddresses();
                    while (intfAddrs.hasMoreElements()) {
                        addrs.addFirst(intfAddrs.nextElement());
                    }
                }
            }
            for (InetAddress addr : addrs) {
                if (!addr.isLoopbackAddress()) {
                    String sAddr = addr.getHostAddress();
                    // Textual IPv6 addresses contain ':' and IPv4 ones do not, which is how the
                    // two families are told apart here.
                    boolean isIPv4 = sAddr.indexOf(':') < 0;
                    if (useIPv4) {
                        if (isIPv4)
                            return sAddr;
                    } else {
                        if (!isIPv4) {
                            int index = sAddr.indexOf('%'); // drop ip6 zone suffix
                            // For example, "fe80::a1b2%wlan0" becomes "FE80::A1B2". If no address
                            // of the requested family exists, the method falls through and returns
                            // "".
                            return index < 0 ? sAddr.toUpperCase() : sAddr.substring(0, index).toUpperCase();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            ExceptionUtils2.logThrowable(e);
        }
        return "";
    }

    /**
     * 非主端和mobileApp时始终启用SDK，否则读取SP中的开关
     */
    public static boolean isTrafficSdkEnabled(Context context) {
        // Apps that are neither the mobile app nor the main app always get true. For those two
        // apps the stored flag decides, and a missing value defaults to "1", which means enabled.
        return !(AppInfoUtils.isMobileApp(context) || AppInfoUtils.isMainApp(context)) || ("1".equals(StorageProxy.getString(context, "SP_KEY_USE_TRAFFIC_SDK", "1")));
    }

    public static void saveOperatorId(Context mContext, int action) {
        // Written to both stores so that getOperatorId finds the value whether or not StorageProxy
        // is ready when it reads.
        SharedPrefs.saveInt(mContext, "operator_id", action, true);
        StorageProxy.putFlag(mContext, "operator_id", action, true);
        if (TrafficLog.isEnabled()) {
            TrafficLog.logInfo("SettingFlow", "saveOperatorIdToSp:" + action);
        }
    }
}
