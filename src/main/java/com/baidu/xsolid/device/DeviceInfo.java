/*
 * Gathers device and environment signals: system properties read by reflection, the CPU core count
 * and cpuinfo fields, eMMC block identifiers from sysfs, SIM identifiers behind the
 * READ_PHONE_STATE permission, and Wi-Fi connection details with fallbacks for the MAC address. It
 * also looks for Xposed modules among the APKs mapped into the current process, and checks a JSON
 * rule list against files, folders, system properties and cpuinfo lines. Every method is static
 * and no state is shared, so each call reads the filesystem or system services again. Most methods
 * catch their own failures and return an empty, null or default result instead of throwing.
 */
package com.baidu.xsolid.device;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.xsolid.util.PermissionHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceInfo {
    /**
     * Calls the hidden android.os.SystemProperties.get(String) through reflection, because the
     * class cannot be used directly. Returns null when the class or method cannot be found or the
     * call fails. The cls argument passed to invoke is ignored for a static method.
     */
    public static String getSystemProperty(String key) {
        String value = null;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getMethod = cls.getMethod("get", String.class);
            value = (String) getMethod.invoke(cls, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Counts the entries under /sys/devices/system/cpu whose whole name is "cpu" plus one digit.
     * Returns 0 when the folder is missing, and also when listing it fails, because the null array
     * causes an exception that the catch swallows.
     */
    public static int getCpuCount() {
        int coreCount = 0;
        try {
            File cpu = new File("/sys/devices/system/cpu/");
            if (!cpu.exists()) {
                return 0;
            }
            File[] files = cpu.listFiles();
            for (File file : files) {
                String fileName = file.getName();
                // matches() needs the whole name to fit, so cpu0 to cpu9 are counted, while
                // cpufreq, cpuidle and cpu10 are not.
                if (Pattern.compile("cpu[0-9]").matcher(fileName).matches()) {
                    coreCount++;
                }
            }
        } catch (Throwable t) {
        }
        return coreCount;
    }

    /**
     * Fills one CardInfo from the files under /sys/block/<block>/device. A property file that is
     * missing or empty leaves its field as "" rather than null.
     */
    private static CardInfo readCardInfo(String block) {
        try {
            CardInfo cardInfo = new CardInfo();
            cardInfo.cid = readBlockProp(block, "cid");
            cardInfo.name = readBlockProp(block, "name");
            cardInfo.serial = readBlockProp(block, "serial");
            cardInfo.type = readBlockProp(block, "type");
            cardInfo.date = readBlockProp(block, "date");
            return cardInfo;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns names such as "mmcblk0" found in /sys/block. Partition entries such as "mmcblk0p1",
     * and two-digit indexes, are left out because matches() needs the whole name to fit the
     * pattern.
     */
    private static List<String> listMmcBlocks() {
        List<String> mmcBlocks = new ArrayList<>();
        try {
            File mmcs = new File("/sys/block/");
            if (mmcs.exists()) {
                File[] files = mmcs.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String fileName = file.getName();
                        if (Pattern.compile("mmcblk[0-9]").matcher(fileName).matches()) {
                            mmcBlocks.add(fileName);
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }
        return mmcBlocks;
    }

    /**
     * Plain holder for the per-block sysfs values. Each field holds the trimmed first line of its
     * file, or "".
     */
    public static final class CardInfo {
        public String cid;
        public String name;
        public String serial;
        public String date;
        public String type;
    }

    /**
     * Used when WifiInfo gives no usable MAC. It tries wlan0 first and then eth0, and returns ""
     * if both fail.
     */
    private static String getMacAddressFallback() {
        String address = "";
        try {
            address = readWlanMac();
            if (TextUtils.isEmpty(address)) {
                // readEthMac returns the whole file, for example "aa:bb:cc:dd:ee:ff\n" of 18
                // characters, so it is upper-cased and cut to its first 17 characters to drop the
                // newline. An empty or shorter result makes substring throw, and the catch then
                // returns the empty wlan0 value.
                address = readEthMac().toUpperCase().substring(0, 17);
            }
            return address;
        } catch (Throwable t) {
            return address;
        }
    }

    /**
     * Reads the wlan0 MAC by running cat in a child process rather than opening the file. Only the
     * first output line is kept, trimmed, and "" is returned if nothing is read or the command
     * fails.
     */
    private static String readWlanMac() {
        String address = "";
        InputStreamReader inputStreamReader = null;
        LineNumberReader lineNumberReader = null;
        try {
            Process pro = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            inputStreamReader = new InputStreamReader(pro.getInputStream());
            lineNumberReader = new LineNumberReader(inputStreamReader);
            String line = "";
            // The loop ends after the first non-null line, so any later output is ignored.
            while (line != null) {
                line = lineNumberReader.readLine();
                if (line != null) {
                    address = line.trim();
                    break;
                }
            }
        } catch (Throwable t) {
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Throwable t) {
                }
            }
            if (lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (IOException e) {
                }
            }
        }
        return address;
    }

    /**
     * Returns the full contents of the eth0 address file without trimming, or "" when the file
     * cannot be opened. If reading fails after the file is open, readAll returns null.
     */
    private static String readEthMac() {
        FileReader r = null;
        try {
            r = new FileReader("/sys/class/net/eth0/address");
            String mac = readAll(r);
            try {
                r.close();
            } catch (Throwable t) {
            }
            return mac;
        } catch (Throwable t) {
            if (r != null) {
                try {
                    r.close();
                } catch (Throwable ignored) {
                }
            }
            return "";
        }
    }

    /**
     * Builds one CardInfo for each matching mmcblk device, in listing order. Returns an empty
     * list, never null, when none exist.
     */
    public static List<CardInfo> listCardInfos() {
        List<CardInfo> infos = new ArrayList<>();
        try {
            List<String> mmcs = listMmcBlocks();
            if (mmcs.size() > 0) {
                for (int i = 0; i < mmcs.size(); i++) {
                    CardInfo info = readCardInfo(mmcs.get(i));
                    if (info != null) {
                        infos.add(info);
                    }
                }
            }
        } catch (Throwable t) {
        }
        return infos;
    }

    // Collects the APK paths mapped into this process that do not belong to the host package.
    private static List<String> findForeignApks(Context context) {
        List<String> apkList = new ArrayList<>();
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            // Each line of /proc/<pid>/maps describes one memory mapping of this process. For a
            // file-backed mapping the path is the last field on the line.
            String filename = "/proc/" + android.os.Process.myPid() + "/maps";
            File file = new File(filename);
            if (file.exists()) {
                fileReader = new FileReader(file);
                reader = new BufferedReader(fileReader);
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    } else if (line.endsWith(".apk")) {
                        // Fields in maps lines are padded with runs of spaces, so split(" ")
                        // yields empty strings in between. The loop keeps only the last token,
                        // which is the path because the line ends in ".apk".
                        String[] paths = line.split(" ");
                        if (paths != null && paths.length > 0) {
                            String apkPath = "";
                            for (String p : paths) {
                                apkPath = p;
                            }
                            // Paths that contain the host package name are dropped, so the app's
                            // own APK is never checked. An APK mapped more than once is added only
                            // once.
                            if (!TextUtils.isEmpty(apkPath) && !apkPath.contains(context.getPackageName())) {
                                if (!apkList.contains(apkPath)) {
                                    apkList.add(apkPath);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return apkList;
    }

    /**
     * Returns a two-element array: [0] holds the value of the "Processor" line and [1] the value
     * of the "Hardware" line from /proc/cpuinfo. An element stays null when its line is missing or
     * the file cannot be read, and a later matching line overwrites an earlier one.
     */
    public static String[] getCpuInfo() {
        String[] info = new String[2];
        FileReader fileReader = null;
        try {
            File file = new File("/proc/cpuinfo");
            BufferedReader reader = null;
            if (file.exists()) {
                fileReader = new FileReader(file);
                reader = new BufferedReader(fileReader);
                while (true) {
                    try {
                        String lineStr = reader.readLine();
                        if (lineStr == null) {
                            break;
                        } else if (lineStr.contains("Processor")) {
                            String processor = extractValue(lineStr, "Processor");
                            if (!TextUtils.isEmpty(processor)) {
                                info[0] = processor;
                            }
                        } else if (lineStr.contains("Hardware")) {
                            String hardware = extractValue(lineStr, "Hardware");
                            if (!TextUtils.isEmpty(hardware)) {
                                info[1] = hardware;
                            }
                        }
                    } catch (Throwable t) {
                        if (fileReader != null) {
                            try {
                                fileReader.close();
                            } catch (IOException e) {
                            }
                        }
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                            }
                        }
                        // Closes both readers and then rethrows, so the outer catch swallows the
                        // failure and the fields read so far are still returned.
                        throw t;
                    }
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        } catch (Throwable t) {
        }
        return info;
    }

    /**
     * Returns the text after "key<tabs>: " on a cpuinfo line, or null if the line does not fit.
     * For example, "Hardware\t: X1" with key "Hardware" gives "X1". The (?i) flag makes the key
     * match in any case, and the key is placed into the regex without quoting.
     */
    private static String extractValue(String text, String key) {
        String value = null;
        try {
            Matcher m = Pattern.compile("(?i)" + key + "\t*: (.*)").matcher(text);
            if (m.matches()) {
                value = m.group(1);
            }
        } catch (Throwable t) {
        }
        return value;
    }

    /**
     * Reads the first line of /sys/block/<block>/device/<prop> and trims it. Returns "" when the
     * file is missing, empty or cannot be read.
     */
    private static String readBlockProp(String block, String prop) {
        String text;
        BufferedReader reader = null;
        try {
            File file = new File("/sys/block/" + block + "/device/" + prop);
            if (file.exists()) {
                reader = new BufferedReader(new FileReader(file));
                text = reader.readLine();
                if (!TextUtils.isEmpty(text)) {
                    return text.trim();
                }
            }
            return "";
        } catch (Throwable t) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Returns true as soon as one foreign APK mapped into this process holds an Xposed init entry.
     * It returns false when no foreign APKs are mapped or when checking any of them throws.
     */
    public static boolean hasXposedModule(Context context) {
        boolean found = false;
        try {
            List<String> apkList = findForeignApks(context);
            if (apkList.size() == 0) {
                return false;
            }
            for (String apk : apkList) {
                if (isXposedApk(apk)) {
                    found = true;
                    return true;
                }
            }
            return found;
        } catch (Throwable t) {
            return found;
        }
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted, and null when no TelephonyManager is
     * available or the call throws. Otherwise it returns whatever getSimSerialNumber gives.
     */
    public static String getSimSerial(Context context) {
        TelephonyManager tmgr = (TelephonyManager) context.getSystemService("phone");
        String serial = null;
        try {
            // Checking the permission first avoids the SecurityException the telephony call would
            // raise without it. That exception would also be caught, but it would give null
            // instead of "".
            if (!PermissionHelper.hasPermissions(context, new String[]{"android.permission.READ_PHONE_STATE"})) {
                return "";
            }
            if (tmgr != null) {
                serial = tmgr.getSimSerialNumber();
            }
            return serial;
        } catch (Throwable t) {
            return null;
        }
    }

    // Each rule holds an "eid" reported on match, a "type" (1/2 file or folder, 3 system property,
    // 4 cpuinfo field), a "pattern" selecting the check, the "item" to inspect and an optional "value".
    public static List<String> matchRuleIds(String ruleString) {
        // Returns null for an empty string, an empty array or JSON that cannot be parsed.
        // Otherwise it returns the eids of all matching rules, in rule order and without
        // duplicates, possibly an empty list.
        try {
            if (TextUtils.isEmpty(ruleString)) {
                return null;
            }
            JSONArray ruleArray = new JSONArray(ruleString);
            if (ruleArray.length() == 0) {
                return null;
            }
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < ruleArray.length(); i++) {
                JSONObject ruleObject = ruleArray.getJSONObject(i);
                // A missing field keeps its default: eid stays null, and pattern and type stay -1.
                // So a rule without a type matches nothing, and a matching rule without an eid
                // adds null to the result.
                String eid = null;
                try {
                    eid = String.valueOf(ruleObject.getInt("eid"));
                } catch (Exception e) {
                }
                int pattern = -1;
                try {
                    pattern = ruleObject.getInt("pattern");
                } catch (Exception e) {
                }
                String item = null;
                try {
                    item = ruleObject.getString("item");
                } catch (Exception e) {
                }
                int type = -1;
                try {
                    type = ruleObject.getInt("type");
                } catch (Exception e) {
                }
                String value = null;
                try {
                    value = ruleObject.getString("value");
                } catch (Exception e) {
                }
                // For files, pattern 1 matches when the path exists, pattern 2 when it does not,
                // and pattern 3 when some line of the file contains value.
                if (type == 1 && !TextUtils.isEmpty(item)) {
                    if (pattern == 1) {
                        boolean ok = false;
                        if (!TextUtils.isEmpty(item) && new File(item).exists()) {
                            ok = true;
                        }
                        if (ok && !ids.contains(eid)) {
                            ids.add(eid);
                        }
                    } else if (pattern == 2) {
                        boolean ok = false;
                        if (!TextUtils.isEmpty(item) && new File(item).exists()) {
                            ok = true;
                        }
                        if (!ok && !ids.contains(eid)) {
                            ids.add(eid);
                        }
                    } else if (pattern == 3 && !TextUtils.isEmpty(value)) {
                        File f = new File(item);
                        FileReader fileReader = null;
                        BufferedReader reader = null;
                        try {
                            fileReader = new FileReader(f);
                            reader = new BufferedReader(fileReader);
                            while (true) {
                                String line = reader.readLine();
                                if (line == null) {
                                    break;
                                }
                                if (line.contains(value)) {
                                    if (!ids.contains(eid)) {
                                        ids.add(eid);
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        } finally {
                            if (fileReader != null) {
                                fileReader.close();
                            }
                            if (reader != null) {
                                reader.close();
                            }
                        }
                    }
                } else if (type == 2 && !TextUtils.isEmpty(item)) {
                    if (pattern == 1) {
                        boolean ok = false;
                        if (!TextUtils.isEmpty(item) && new File(item).exists()) {
                            ok = true;
                        }
                        if (ok && !ids.contains(eid)) {
                            ids.add(eid);
                        }
                    } else if (pattern == 2) {
                        boolean ok = false;
                        if (!TextUtils.isEmpty(item) && new File(item).exists()) {
                            ok = true;
                        }
                        if (!ok && !ids.contains(eid)) {
                            ids.add(eid);
                        }
                    } else if (pattern == 6 && !TextUtils.isEmpty(value)) {
                        // A path without "?" checks only the direct children of item. A path with
                        // "?" has every "?" removed and is searched three levels deep by
                        // findFileRecursively with depth 2.
                        if (!item.contains("?")) {
                            File[] fs = new File(item).listFiles();
                            if (fs != null && fs.length > 0) {
                                for (File child : fs) {
                                    String name = child.getName();
                                    if (name != null && name.contains(value)) {
                                        if (!ids.contains(eid)) {
                                            ids.add(eid);
                                        }
                                        break;
                                    }
                                }
                            }
                        } else if (findFileRecursively(item, value, 2) && !ids.contains(eid)) {
                            ids.add(eid);
                        }
                    }
                } else if (type == 3 && !TextUtils.isEmpty(item)) {
                    if (pattern == 1) {
                        if (!TextUtils.isEmpty(getSystemProperty(item)) && !ids.contains(eid)) {
                            ids.add(eid);
                        }
                    } else if (pattern == 2) {
                        if (TextUtils.isEmpty(getSystemProperty(item)) && !ids.contains(eid)) {
                            ids.add(eid);
                        }
                    } else if (pattern != 3 && pattern != 5) {
                        if (pattern == 4 && !TextUtils.isEmpty(item)) {
                            String propertyValue = getSystemProperty(item);
                            if (!TextUtils.isEmpty(propertyValue) && !TextUtils.isEmpty(value) && propertyValue.startsWith(value) && !ids.contains(eid)) {
                                ids.add(eid);
                            }
                        }
                    } else {
                        String propertyValue = getSystemProperty(item);
                        if (!TextUtils.isEmpty(propertyValue) && !TextUtils.isEmpty(value) && propertyValue.contains(value) && !ids.contains(eid)) {
                            ids.add(eid);
                        }
                    }
                } else if (type == 4 && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(item)) {
                    FileReader fileReader = null;
                    BufferedReader reader = null;
                    try {
                        File cpuInfoFile = new File("/proc/cpuinfo");
                        fileReader = new FileReader(cpuInfoFile);
                        reader = new BufferedReader(fileReader);
                        while (true) {
                            String lineStr = reader.readLine();
                            if (lineStr == null) {
                                break;
                            } else if (lineStr.contains(item)) {
                                String iv = extractValue(lineStr, item);
                                if (!TextUtils.isEmpty(iv) && iv.startsWith(value)) {
                                    if (!ids.contains(eid)) {
                                        ids.add(eid);
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        if (fileReader != null) {
                            fileReader.close();
                        }
                        if (reader != null) {
                            reader.close();
                        }
                    }
                }
            }
            return ids;
        } catch (Throwable t) {
            return null;
        }
    }

    // An Xposed module ships an assets/xposed_init entry.
    private static boolean isXposedApk(String apkPath) {
        boolean found = false;
        ZipInputStream zis = null;
        try {
            File apk = new File(apkPath);
            if (!apk.exists()) {
                return false;
            }
            zis = new ZipInputStream(new FileInputStream(apk));
            while (true) {
                ZipEntry entry = zis.getNextEntry();
                if (entry == null) {
                    break;
                }
                if (!entry.isDirectory()) {
                    String entryName = entry.getName();
                    if (Pattern.compile(".*(assets/xposed_init)$").matcher(entryName).matches()) {
                        found = true;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            if (zis == null) {
                return found;
            }
        } catch (Throwable t) {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                }
            }
            throw t;
        }
        if (zis != null) {
            try {
                zis.close();
            } catch (IOException e) {
            }
        }
        return found;
    }

    /**
     * Works the same way as getSimSerial: "" without READ_PHONE_STATE, null when no manager is
     * available or the call throws, and otherwise the subscriber ID.
     */
    public static String getSubscriberId(Context context) {
        TelephonyManager tmgr = (TelephonyManager) context.getSystemService("phone");
        String serial = null;
        try {
            if (!PermissionHelper.hasPermissions(context, new String[]{"android.permission.READ_PHONE_STATE"})) {
                return "";
            }
            if (tmgr != null) {
                serial = tmgr.getSubscriberId();
            }
            return serial;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns a WifiDetails object in every case. All reads are done before any field is assigned,
     * so a failure at any step leaves every field at its default rather than half filled.
     */
    public static WifiDetails getWifiDetails(Context context) {
        WifiDetails details = new WifiDetails();
        try {
            WifiManager manager = (WifiManager) context.getSystemService("wifi");
            WifiInfo info = manager.getConnectionInfo();
            String mac = info.getMacAddress();
            // Recent Android versions return the fixed value 02:00:00:00:00:00 instead of the real
            // MAC, so that value is treated the same as an empty one.
            if (TextUtils.isEmpty(mac) || mac.equals("02:00:00:00:00:00")) {
                mac = getMacAddressFallback();
                new StringBuilder().append(mac);
            }
            int interalIp = info.getIpAddress();
            StringBuilder append = new StringBuilder().append(interalIp & 255).append(".").append((interalIp >> 8) & 255).append(".").append((interalIp >> 16) & 255).append(".").append((interalIp >> 24) & 255);
            int selfStatus = manager.getWifiState();
            String ipAddress = append.toString();
            // The raw state is reduced to 1 only for WIFI_STATE_ENABLED (3). Every other state
            // gives 0.
            int wifiState = selfStatus == 3 ? 1 : 0;
            String name = info.getSSID();
            int networkId = info.getNetworkId();
            int linkSpeed = info.getLinkSpeed();
            String bssid = info.getBSSID();
            boolean hiddenSsid = info.getHiddenSSID();
            String rssi = info.getRssi() + "";
            int frequency;
            try {
                // getFrequency exists only from API 21, so older devices report 0. Any error from
                // the call also gives 0.
                frequency = Build.VERSION.SDK_INT >= 21 ? info.getFrequency() : 0;
            } catch (Throwable t) {
                frequency = 0;
            }
            DhcpInfo dhcpInfo = manager.getDhcpInfo();
            String gateway = formatIp(dhcpInfo.gateway);
            String netmask = formatIp(dhcpInfo.netmask);
            int leaseDuration = dhcpInfo.leaseDuration;
            // is5GHzBandSupported also needs API 21, so older devices report false.
            boolean supports5GHz = Build.VERSION.SDK_INT >= 21 ? manager.is5GHzBandSupported() : false;
            boolean supportsWifiDirect = context.getPackageManager().hasSystemFeature("android.hardware.wifi.direct");
            // The boolean values are stored as 1 or 0 in the result fields.
            details.macAddress = mac;
            details.ipAddress = ipAddress;
            details.wifiState = wifiState;
            details.ssid = name;
            details.networkId = networkId;
            details.linkSpeed = linkSpeed;
            details.bssid = bssid;
            details.hiddenSsid = hiddenSsid ? 1 : 0;
            details.rssi = rssi;
            details.frequency = frequency;
            details.gateway = gateway;
            details.netmask = netmask;
            details.leaseDuration = leaseDuration;
            details.supports5GHz = supports5GHz ? 1 : 0;
            details.supportsWifiDirect = supportsWifiDirect ? 1 : 0;
        } catch (Throwable t) {
        }
        return details;
    }

    private static String formatIp(long ip) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(String.valueOf((int) (255 & ip))).append('.').append(String.valueOf((int) ((ip >> 8) & 255))).append('.').append(String.valueOf((int) ((ip >> 16) & 255))).append('.').append(String.valueOf((int) ((ip >> 24) & 255)));
        return buffer.toString();
    }

    /**
     * Reads the reader to its end in chunks of 4096 characters. Returns null if any read throws,
     * and does not close the reader.
     */
    private static String readAll(Reader rd) {
        try {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            int len = rd.read(buffer);
            while (len >= 0) {
                text.append(buffer, 0, len);
                len = rd.read(buffer);
            }
            return text.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns true if any entry name under folder contains the text in file, looking depth more
     * levels down. With depth 2 that covers children, grandchildren and great-grandchildren. Empty
     * arguments, unreadable folders and errors all give false.
     */
    private static boolean findFileRecursively(String folder, String file, int depth) {
        String newFolder;
        if (!TextUtils.isEmpty(folder) && !TextUtils.isEmpty(file)) {
            try {
                // Every "?" is removed from the path before listing. Plain files list as null, so
                // recursing into them simply returns false.
                newFolder = folder.replace("?", "");
                File[] files = new File(newFolder).listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        String fileName = f.getName();
                        if (fileName != null && fileName.contains(file)) {
                            return true;
                        }
                        // Skips "." and ".." so that the recursion never walks back into the same
                        // or a parent folder.
                        if ((fileName == null || !fileName.equals(".")) && (fileName == null || !fileName.equals(".."))) {
                            // The depth check stops the descent when depth reaches 0. At that
                            // level entry names are still compared, but no child folder is opened.
                            if (depth > 0 && findFileRecursively(f.getPath(), file, depth - 1)) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Throwable t) {
            }
            return false;
        }
        return false;
    }
}
