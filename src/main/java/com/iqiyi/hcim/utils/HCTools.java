/*
 * Static helpers for an Android IM client: XML escaping of message text, random strings and
 * message ids, device and process state (network type, screen, foreground package, running
 * services), preference-free identity checks, and small string and byte conversions. Most methods
 * are independent and stateless. The shared pieces are the CONNECT_STATE_ and INVALID_STATE codes,
 * which the getNetworkStatus overloads return and isNetworkConnected and isWifiNetwork compare
 * against, and getCurrentProcessName, which feeds both isMainProcess and isSameProcess. Many
 * system lookups catch failures, log them through L, and fall back to "", -1 or false instead of
 * throwing.
 */
package com.iqiyi.hcim.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.encode.EncoderUtils;
import com.iqiyi.hcim.utils.xmpp.XMPPUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class HCTools {

    /**
     * Exclusive upper bound for isPassportRealUser; it is public and not final, so it can be
     * reassigned at run time.
     */
    public static long SNS_MAX_PASSPORT_UID = 1010000000000L;

    /**
     * Network codes returned by both getNetworkStatus overloads: 0 for a connected Wi-Fi network,
     * 1 for any other connected type, -1 when there is no connected network or the lookup fails.
     */
    public static final int CONNECT_STATE_WIFI = 0;
    public static final int CONNECT_STATE_MOBILE = 1;
    public static final int INVALID_STATE = -1;

    private final static char[] QUOTE_ENCODE = "&quot;".toCharArray();
    private final static char[] APOS_ENCODE = "&apos;".toCharArray();
    private final static char[] AMP_ENCODE = "&amp;".toCharArray();
    private final static char[] LT_ENCODE = "&lt;".toCharArray();
    private final static char[] GT_ENCODE = "&gt;".toCharArray();

    /**
     * 72 characters: digits and lowercase letters, then digits again and uppercase letters, so
     * digits appear twice in the pool.
     */
    private static char[] numbersAndLetters =
            ("0123456789abcdefghijklmnopqrstuvwxyz" +
                    "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

    private static Pattern sPattern = Pattern.compile("(\\d{1,3}\\.){3}\\d{1,3}");

    private static Random randGen = new Random();

    /**
     * Returns "(class:method:line) " for the throwable's top stack frame, trailing space included,
     * or "" if reading the frame fails, for example on an empty stack trace.
     */
    public static String codeLocation(Throwable throwable) {
        try {
            StackTraceElement elem = throwable.getStackTrace()[0];
            return String.format("(%s:%s:%s) ", elem.getClassName(), elem.getMethodName(), elem.getLineNumber());
        } catch (Throwable e) {
            L.e("HCTools codeLocation", e);
            return "";
        }
    }

    public static void copyClipBoardToEdit(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
    }

    /**
     * Escapes <, >, & and apostrophe for XML text. Unchanged runs are copied in bulk: copyStart
     * marks the first character not yet copied, and each special character first flushes the run
     * before it and then appends its entity. For example, "a<b" flushes "a", appends "&lt;" and
     * finally flushes "b".
     */
    public static String escapeForXMLContent(String text) {
        if (text == null) {
            return null;
        } else {
            char[] toCharArray = text.toCharArray();
            int length = toCharArray.length;
            // Capacity of 1.3 times the input length leaves room for some entity growth without
            // resizing.
            StringBuilder stringBuilder = new StringBuilder((int) (((double) length) * 1.3d));
            int copyStart = 0;
            int index = 0;
            while (index < length) {
                char c = toCharArray[index];
                if (c == '<') {
                    if (index > copyStart) {
                        stringBuilder.append(toCharArray, copyStart, index - copyStart);
                    }
                    copyStart = index + 1;
                    stringBuilder.append(LT_ENCODE);
                } else if (c == '>') {
                    if (index > copyStart) {
                        stringBuilder.append(toCharArray, copyStart, index - copyStart);
                    }
                    copyStart = index + 1;
                    stringBuilder.append(GT_ENCODE);
                } else if (c == '&') {
                    if (index > copyStart) {
                        stringBuilder.append(toCharArray, copyStart, index - copyStart);
                    }
                    // &#
                    if (length > index + 5 && toCharArray[index + 1] == '#' && Character.isDigit(toCharArray[index + 2]) && Character.isDigit(toCharArray[index + 3]) && Character.isDigit(toCharArray[index + 4]) && toCharArray[index + 5] == ';') {
                        copyStart = index;
                    } else {
                        // "&amp;"
                        copyStart = index + 1;
                        stringBuilder.append(AMP_ENCODE);
                    }
                } else if (c == '\'') {
                    if (index > copyStart) {
                        stringBuilder.append(toCharArray, copyStart, index - copyStart);
                    }
                    copyStart = index + 1;
                    stringBuilder.append(APOS_ENCODE);
                }
                index++;
            }
            // The value copyStart stays 0 only when nothing was escaped, so the original string is
            // returned without a copy. It also stays 0 when the first escaped reference starts at
            // index 0, because the flush below still copies the whole input.
            if (copyStart == 0) {
                return text;
            }
            // Flushes the tail after the last escaped character.
            if (index > copyStart) {
                stringBuilder.append(toCharArray, copyStart, index - copyStart);
            }
            return stringBuilder.toString();
        }
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    public static String genMsgId(Context context, String id, String nickname) {
        return XMPPUtils.genMessageId(context, id, nickname);
    }

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns the last dot-separated part of the package name, so "com.example.app" gives "app";
     * any failure yields null.
     */
    public static String getApplicationSuffix(Context context) {
        String applicationId;
        try {
            String[] split = getApplicationId(context).split("\\.");
            applicationId = split[split.length - 1];
            return applicationId;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Maps the configured SASL type to a numeric request parameter: PASSPORT gives 2, DEVICE gives
     * 3, ATOKEN and null fall through to 1, and any other value gives 0.
     */
    public static int getAuthTypeParam() {
        Connector.SaslType authType = HCSDK.INSTANCE.getConfig().getAuthType();
        if (authType != null) {
            switch (authType) {
                case PASSPORT:
                    return 2;
                case ATOKEN:
                    break;
                case DEVICE:
                    return 3;
                default:
                    return 0;
            }
        }
        return 1;
    }

    /**
     * Lowercased enum name of the configured auth type, defaulting to the ATOKEN name when none is
     * set.
     */
    public static String getAuthTypeParamStr() {
        Connector.SaslType authType = HCSDK.INSTANCE.getConfig().getAuthType();
        if (authType == null) {
            return Connector.SaslType.ATOKEN.name().toLowerCase();
        }
        return authType.name().toLowerCase();
    }

    /**
     * Scans the running processes for this pid. If several match, the last one wins. Returns ""
     * when the service or the list is unavailable or no entry matches.
     */
    private static String getCurrentProcessName(Context context) {
        Context applicationContext = context.getApplicationContext();
        int myPid = android.os.Process.myPid();
        String processName = "";
        ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                    if (runningAppProcessInfo.pid == myPid) {
                        processName = runningAppProcessInfo.processName;
                    }
                }
            }
        }
        return processName;
    }

    /**
     * Picks a period-of-day label by hour: 0-4, 5-11, 12, 13-17 and 18-23 each have their own
     * text, and any hour outside 0-23 gives "".
     */
    public static String getDateText(int hour) {
        if (hour >= 0 && hour < 5) {
            return "凌晨";
        }
        if (hour >= 5 && hour < 12) {
            return "早上";
        }
        if (hour >= 12 && hour < 13) {
            return "中午";
        }
        if (hour >= 13 && hour < 18) {
            return "下午";
        }
        if (hour < 18 || hour >= 24) {
            return "";
        }
        return "晚上";
    }

    @Deprecated
    public static String getForegroundAppName(Context context) {
        return getTopPackageName(context);
    }

    /**
     * Uppercases the first character with the English locale and keeps it only if it is A-Z, so
     * "apple" gives "A", "1abc" gives "#", and null or "" give "#".
     */
    public static String getInitial(String text) {
        if (TextUtils.isEmpty(text)) {
            return "#";
        }
        String upperCase = text.substring(0, 1).toUpperCase(Locale.ENGLISH);
        if (!upperCase.matches("[A-Z]")) {
            upperCase = "#";
        }
        return upperCase;
    }

    public static List<PackageInfo> getInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    /**
     * Returns the first non-loopback IPv4 address found over all interfaces, in enumeration order,
     * or "" if there is none or enumeration fails. The context is not used.
     */
    public static String getIp(Context context) {
        try {
            Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration inetAddresses = ((NetworkInterface) networkInterfaces.nextElement()).getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) inetAddresses.nextElement();
                    if ((inetAddress instanceof Inet4Address) && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            L.e("HCTools getIp", e);
        }
        return "";
    }

    /**
     * Reverses the byte order of the Wi-Fi int into a non-negative long. For example, 0x0100A8C0
     * has bytes C0, A8, 00, 01 from low to high, and becomes 0xC0A80001, which is 3232235521.
     */
    public static long getIpAddress(Context context) {
        int ipAddress = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
        return ((long) ((ipAddress >> 24) & 255)) | (((long) (ipAddress & 255)) << 24) | (((long) ((ipAddress >> 8) & 255)) << 16) | (((long) ((ipAddress >> 16) & 255)) << 8);
    }

    /**
     * Wraps the ConnectivityManager overload and returns -1 if the service lookup or cast throws.
     */
    public static int getNetworkStatus(Context context) {
        try {
            return getNetworkStatus((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        } catch (Throwable t) {
            L.w("getNetworkStatus: " + t.getMessage());
            return -1;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Lists each running process name followed by its package names prefixed with "-> ". On API
     * KITKAT_WATCH or below the list stays empty, and failures return whatever was collected so
     * far.
     */
    public static List<String> getRunningPackages(Context context) {
        List<String> list = new ArrayList<>();
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : activityManager.getRunningAppProcesses()) {
                    list.add(appProcessInfo.processName);
                    for (String pName : appProcessInfo.pkgList) {
                        list.add("-> " + pName);
                    }
                }
            }
        } catch (Throwable t) {
            L.e("HCTool getTopPackageName", t);
        }
        return list;
    }

    /**
     * On older APIs, reads the package of the top task's top activity. On newer ones, takes only
     * the first running process and returns its name only when that process has foreground
     * importance. Otherwise, or on any failure, returns "".
     */
    public static String getTopPackageName(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                return activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            } else {
                ActivityManager.RunningAppProcessInfo appProcessInfo = activityManager.getRunningAppProcesses().get(0);
                if (appProcessInfo != null && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return appProcessInfo.processName;
                }
            }
        } catch (Throwable t) {
            L.e("HCTool getTopPackageName", t);
        }
        return "";
    }

    public static boolean isInstalled(Context context, String packageName) {
        for (PackageInfo packageInfo : getInstalledPackages(context)) {
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the whole string against sPattern. A null argument throws.
     */
    public static boolean isIpAddress(String text) {
        return sPattern.matcher(text).matches();
    }

    /**
     * True when this process's name equals the package name, which is the default name of an app's
     * main process.
     */
    public static boolean isMainProcess(Context context) {
        return context.getApplicationContext().getPackageName().equals(getCurrentProcessName(context));
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkStatus(context) != -1;
    }

    /**
     * Accepts ids strictly between 0 and SNS_MAX_PASSPORT_UID, using NumUtils.parseLong for the
     * conversion.
     */
    public static boolean isPassportRealUser(String uid) {
        long uidNumber = NumUtils.parseLong(uid);
        if (uidNumber > 0 && uidNumber < SNS_MAX_PASSPORT_UID) {
            return true;
        }
        return false;
    }

    /**
     * True only when getTopPackageName reports this app's own package; any failure gives false.
     */
    public static boolean isRunningForeground(Context context) {
        boolean isForeground = false;
        try {
            String packageName = getPackageName(context);
            String topPackageName = getTopPackageName(context);
            if (packageName != null && topPackageName != null && TextUtils.equals(packageName, topPackageName)) {
                isForeground = true;
            }
        } catch (Throwable t) {
            L.e("HCTools isRunningForeground", t);
        }
        return isForeground;
    }

    /**
     * An empty or null name is logged and gives false without querying the processes.
     */
    public static boolean isSameProcess(Context context, String processName) {
        if (!TextUtils.isEmpty(processName)) {
            return processName.equals(getCurrentProcessName(context));
        }
        L.d("HCTools:processName is null.");
        return false;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // API levels below KITKAT_WATCH use isScreenOn; newer ones use isInteractive.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isScreenOn();
        } else {
            return powerManager.isInteractive();
        }
    }

    public static boolean isScreenUnlocked(Context context) {
        return !((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
    }

    /**
     * True only if a running service in the given package has the class name
     * com.iqiyi.hcim.service.IMService.
     */
    public static boolean isServiceRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getPackageName().equals(packageName)) {
                if (("com.iqiyi.hcim.service.IMService").equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Large and xlarge screen-size buckets both count as tablets, because the masked size is
     * compared with >=.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isWifiNetwork(Context context) {
        return getNetworkStatus(context) == CONNECT_STATE_WIFI;
    }

    /**
     * Returns first followed by second in a new array; either argument being null throws
     * NullPointerException.
     */
    public static byte[] mergeByteArray(byte[] first, byte[] second) {
        byte[] merged = new byte[(first.length + second.length)];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * Returns null for length below 1; otherwise each character is drawn independently from
     * numbersAndLetters using the shared randGen.
     */
    public static String randomString(int length) {
        if (length < 1) {
            return null;
        }
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            randBuffer[i] = numbersAndLetters[randGen.nextInt(71)];
        }
        return new String(randBuffer);
    }

    public static String replaceIp(String text) {
        try {
            return text.replaceAll("(\\d{1,3}\\.){3}\\d{1,3}", "^_^");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Exceptions, including interruption, are logged and not rethrown, so callers cannot tell
     * whether the full timeout elapsed.
     */
    public static void sleep(long timeout, TimeUnit unit) {
        try {
            unit.sleep(timeout);
        } catch (Exception e) {
            L.w("sleep: " + e.getMessage());
        }
    }

    public static String subFileNameByUrl(String url) {
        return TextUtils.isEmpty(url) ? "" : Uri.parse(url).getLastPathSegment();
    }

    public static String subNameByEmail(String email) {
        return (TextUtils.isEmpty(email) || !email.contains("@") || email.split("@").length == 0) ? email : email.split("@")[0];
    }

    /**
     * Two uppercase hex digits per byte with a leading zero below 16, so {0x0A, (byte) 0xFF} gives
     * "0AFF".
     */
    public static String toString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            int i = b & 0xFF;
            if (i < 16) {
                stringBuilder.append("0");
            }
            stringBuilder.append(Long.toString(i, 16));
        }
        return stringBuilder.toString().toUpperCase();
    }

    public static void testJavaThread() {
    }

    /**
     * Concatenates the hex of the parsed uid (EncoderUtils width argument 8), the hex of the
     * current time (width argument 11), "1" or "0" by z, and encode16BitMD5 of toUid.
     */
    public static String genMsgId(String uid, String toUid, boolean z) {
        long time = System.currentTimeMillis();
        return EncoderUtils.toHexStr(NumUtils.parseLong(uid), 8) +
                EncoderUtils.toHexStr(time, 11) + (z ? "1" : "0") +
                EncoderUtils.encode16BitMD5(toUid);
    }

    /**
     * Returns a network code only for a connected active network. Any connected type other than
     * TYPE_WIFI counts as mobile, and a missing manager or network, or a thrown error, gives
     * INVALID_STATE.
     */
    public static int getNetworkStatus(ConnectivityManager connectivityManager) {
        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.getType() == ConnectivityManager.TYPE_WIFI ? HCTools.CONNECT_STATE_WIFI : HCTools.CONNECT_STATE_MOBILE;
            }
        } catch (Throwable t) {
            L.w("getNetworkStatus: " + t.getMessage());
        }
        return HCTools.INVALID_STATE;
    }

}
