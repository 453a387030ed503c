/*
 * Records SDK error reports and uploads them in batches, and also holds helpers for refresh
 * timing, cached DNS IP lists, MD5 hex and file writing. logError turns an error type into a JSON
 * record stamped with the current time and appends it as one line to dfp_error.log in the external
 * "finger" directory. uploadErrorLog later reads that file back. Once its first record is at least
 * a day old, the data objects from every line are posted as one JSON array, and the file is
 * deleted only after the post succeeds. fetchDnsIpList pulls IPv4 addresses from a remote config,
 * and saveDnsIpList and getDnsIp keep them in shared preferences under per-index keys.
 */
package com.velreren.security.fingerprint.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.velreren.baselib.utils.NumberParser;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.parser.StringResponseParser;
import com.velreren.security.fingerprint.dfp.ResultCallback;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class FingerPrintUtils {
    /**
     * Each call appends exactly one line, because writeFile runs in append mode and adds a newline
     * after the data. uploadErrorFile depends on this one-record-per-line layout.
     */
    public static void logError(Context context, String errorDetail, int errorType, String errorCallStack) {
        String errorInfo = buildErrorMessage(context, errorDetail, errorType, errorCallStack);
        writeFile(context, context.getExternalFilesDir(null) + File.separator + "finger", "dfp_error.log", errorInfo, true, false, null);
        FpDebugLog.log("FingerPrintUtils--->", "[errorMsg]:", errorInfo);
    }

    /**
     * Types 1 to 3 get code 1, types 0, 4 and 5 get code 0, and any other type gets an empty label
     * with code -1. For type 4 the caller's call stack is replaced by a fixed text.
     */
    private static String buildErrorMessage(Context context, String errorDetail, int errorType, String errorCallStack) {
        String errorInfo;
        int errorCode;
        switch (errorType) {
            case 0:
                errorInfo = "sign_failed";
                errorCode = 0;
                break;
            case 1:
                errorInfo = "get_bt_mac_failed";
                errorCode = 1;
                break;
            case 2:
                errorInfo = "get_mac_failed";
                errorCode = 1;
                break;
            case 3:
                errorInfo = "save2storage_failed";
                errorCode = 1;
                break;
            case 4:
                errorInfo = "crash";
                errorCallStack = "call stack";
                errorCode = 0;
                break;
            case 5:
                errorInfo = "envifo_failed";
                errorCode = 0;
                break;
            default:
                errorInfo = "";
                errorCode = -1;
                break;
        }
        return buildErrorJson(context, errorDetail, errorCode, errorInfo, errorCallStack);
    }

    /**
     * The result has the shape {"time": now, "data": {...fields}}. The outer time is what
     * isJsonTimeExpired reads to decide when to upload. On a JSONException it returns "", and
     * logError then writes that as an empty line.
     */
    private static String buildErrorJson(Context context, String errorDetail, int errorCode, String errorInfo, String errorCallStack) {
        JSONObject workJson = new JSONObject();
        JSONObject wrapJson = new JSONObject();
        try {
            workJson.put("sdk", "dfp");
            workJson.put("s_v", "6.0");
            workJson.put("sys", "ANDROID");
            workJson.put("s_aid", getAppPackageName(context));
            workJson.put("s_av", getAppVersion(context));
            workJson.put("s_d", errorDetail);
            workJson.put("s_e", errorCode);
            workJson.put("s_et", errorInfo);
            workJson.put("s_ed", errorCallStack);
            workJson.put("ua_model", Build.MODEL);
            workJson.put("sys_v", Build.VERSION.SDK_INT);
            workJson.put("s_dns", getDnsServers(context));
            wrapJson.put("time", System.currentTimeMillis());
            wrapJson.put("data", workJson);
            return String.valueOf(wrapJson);
        } catch (JSONException e) {
            FpDebugLog.log("FingerPrintUtils--->", "save date to json exception :", e.getMessage());
            return "";
        }
    }

    /**
     * Returns true only when the record is at least 24 hours old. For example, time=1,000 and
     * now=86,401,000 gives 86,400,000 + 1,000 <= now, so it is true. Empty or unparsable input
     * gives false, while a record with no "time" reads as 0 and so counts as expired.
     */
    public static boolean isJsonTimeExpired(String errorJson) {
        if (TextUtils.isEmpty(errorJson)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(errorJson);
            long time = json.optLong("time");
            long SEND_INTERVAL = 24 * 60 * 60 * 1000L;
            if ((SEND_INTERVAL + time) <= System.currentTimeMillis()) {
                return true;
            }
        } catch (JSONException e) {
            FpDebugLog.log("FingerPrintUtils--->", e);
            return false;
        }
        return false;
    }

    /**
     * Looks in internal files first, then in the external "finger" directory, and returns quietly
     * if neither holds the file. A file over 512,000 bytes is deleted without being uploaded. Only
     * the first line's age decides whether the whole file is sent.
     */
    public static void uploadErrorFile(Context context, String fileName) {
        final long FILE_LENGTH = 500 * 1024;
        File fingerprintErrorData = new File(context.getFilesDir(), fileName);
        if (!fingerprintErrorData.exists()) {
            fingerprintErrorData = new File(context.getExternalFilesDir(null) + File.separator + "finger", fileName);
            if (!fingerprintErrorData.exists()) {
                return;
            }
        }
        if (fingerprintErrorData.length() > FILE_LENGTH) {
            if (!fingerprintErrorData.delete()) {
                FpDebugLog.log("FingerPrintUtils--->", "[fingerprintErrorDate] is deleted failed");
            }
            return;
        }
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try {
            // Holds a copy that is never reassigned, so the anonymous callback can capture it,
            // because fingerprintErrorData itself may be reassigned above.
            File finalFingerprintErrorData = fingerprintErrorData;
            fileReader = new FileReader(fingerprintErrorData);
            bufferedReader = new BufferedReader(fileReader);
            String line = bufferedReader.readLine();
            // readLine returns null for an empty file, which isJsonTimeExpired treats as not
            // expired, so nothing is sent.
            if (isJsonTimeExpired(line)) {
                JSONObject firstData = extractData(line);
                JSONArray dataArray = new JSONArray();
                dataArray.put(firstData);
                // Later lines are added whatever their own age. A line that fails to parse adds
                // the null returned by extractData.
                while ((line = bufferedReader.readLine()) != null) {
                    dataArray.put(extractData(line));
                }
                String data = String.valueOf(dataArray);
                // The file is deleted only on success. On failure it stays in place, so the next
                // call tries the whole file again.
                sendIfNotEmpty(data, new ResultCallback<String>(){
                    @Override
                    public void onSuccess(String data) {
                        if(!finalFingerprintErrorData.delete()){
                            FpDebugLog.log("FingerPrintUtils--->", "[fingerprintErrorDate] is deleted failed");
                        }
                        FpDebugLog.log("FingerPrintUtils--->", "[fingerprintErrorDate] is deleted");
                    }

                    @Override
                    public void onFailed(String error) {
                    }
                });
            }
        } catch (IOException e) {
            FpDebugLog.log("FingerPrintUtils--->", e);
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                FpDebugLog.log("FingerPrintUtils--->", e);
            }
        }
    }

    /**
     * Unwraps a stored line to its inner "data" object. getString returns the nested object as
     * JSON text, which is then parsed again. Returns null on any JSON error.
     */
    private static JSONObject extractData(String sourceData) {
        try {
            JSONObject errorJson = new JSONObject(sourceData);
            String dataJson = errorJson.getString("data");
            return new JSONObject(dataJson);
        } catch (JSONException e) {
            FpDebugLog.log("FingerPrintUtils--->", e);
            return null;
        }
    }

    /**
     * Skips the network call for null or empty payloads, and the callback is then never invoked.
     */
    private static void sendIfNotEmpty(String errorMessage, final ResultCallback<String> callback) {
        if (TextUtils.isEmpty(errorMessage)) {
            return;
        }
        sendMessage(errorMessage, callback);
    }

    /**
     * Posts the payload as the form parameter "msg", with one retry and a 5,000 ms connect
     * timeout. On success the callback always receives null rather than the response body.
     */
    private static void sendMessage(String errorMessage, final ResultCallback<String> callback) {
        // the adapter's builder has no work-thread option: the callback comes on the main thread
        HttpRequest<String> request = new HttpRequest.RequestBuilder<String>()
                .setUrl("http://msg.sdk.example/v5/stats/secsdk")
                .setParser(new StringResponseParser<String>() {
                    @Override
                    public String parse(String response, String charset) {
                        return null;
                    }
                })
                .setResponseClass(String.class)
                .setMethod(HttpRequest.Method.POST)
                .setMaxRetries(1)
                .setConnectTimeout(5000)
                .addParam("msg", errorMessage)
                .build();
        request.enqueue(new INetworkCallback<String>() {
            @Override
            public void onResponse(String data) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
                FpDebugLog.log("FingerPrintUtils--->", "[ErrorFingerPrintMessage] send successfully");
            }

            @Override
            public void onErrorResponse(Exception e) {
                if (callback != null) {
                    callback.onFailed(e.getMessage());
                }
                FpDebugLog.log("FingerPrintUtils--->", "[ErrorFingerPrintMessage] send failed");
            }
        });
    }

    /**
     * Treats null, "" and "null" in any letter case as empty. For example, "NULL" has length 4 and
     * lowercases to "null", so the result is true.
     */
    public static boolean isNullString(String result) {
        return null == result ||
                "".equals(result) ||
                "null".equals(result) ||
                (result.length() == 4 && result.toLowerCase().equals("null"));
    }

    /**
     * A non-empty diffTimeStr takes priority and is checked as a window starting at
     * currentTimeInDoubleMs. Otherwise expiredTimeStr is checked as an absolute time in
     * milliseconds. If both are empty, a refresh is always required.
     */
    public static boolean shouldRefresh(String diffTimeStr,
                                        String expiredTimeStr,
                                        long currentTimeInDoubleMs) {
        if (!TextUtils.isEmpty(diffTimeStr)) {
            return isOutOfWindow(diffTimeStr, currentTimeInDoubleMs);
        } else if (!TextUtils.isEmpty(expiredTimeStr)) {
            return isTimestampExpired(expiredTimeStr);
        } else {
            return true;
        }
    }

    /**
     * The window is [currentTime, currentTime + diff seconds × 1000]. For example,
     * currentTime=10,000 and diff "60" ends the window at 70,000, so now=80,000 returns true. An
     * unparsable diff becomes 0, which leaves a single-instant window.
     */
    private static boolean isOutOfWindow(String diffTimeStr, long currentTime) {
        long now = System.currentTimeMillis();
        return now < currentTime || now > (currentTime + NumberParser.toLong((Object) diffTimeStr, 0L) * 1000);
    }

    /**
     * Uses the NumberParser.toLong overload that takes a String, with 0 as the fallback.
     */
    public static long toLong(String value) {
        return NumberParser.toLong(value, 0L);
    }

    /**
     * Casting to Object picks the NumberParser.toLong overload that takes an Object, again with 0
     * as the fallback.
     */
    public static long toLongObject(String value) {
        return NumberParser.toLong((Object) value, 0L);
    }

    /**
     * An unparsable timestamp becomes 0, so it always reads as expired.
     */
    private static boolean isTimestampExpired(String timestamp) {
        return System.currentTimeMillis() > toLongObject(timestamp);
    }

    private static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns "" when the package lookup fails, and returns whatever versionName holds otherwise,
     * which may be null.
     */
    public static String getAppVersion(Context context) {
        String appVersion = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                appVersion = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            FpDebugLog.log("FingerPrintUtils--->", e);
        }
        return appVersion;
    }

    /**
     * The count is stored as a string. A missing key reads as the default "-1", and an unparsable
     * value also falls back to -1.
     */
    public static int getDnsIpCountNum(Context context) {
        String result = SharedPreferencesFactory.get(context, SP_KEY_DNS_IP_COUNT_NUM, "-1");
        int iPCountNum;
        try {
            iPCountNum = Integer.parseInt(result);
        } catch (Exception e) {
            iPCountNum = -1;
        }
        return iPCountNum;
    }

    public static void setDnsIpCountNum(Context context, int iPCountNum) {
        SharedPreferencesFactory.set(context, SP_KEY_DNS_IP_COUNT_NUM,
                String.valueOf(iPCountNum));

    }

    /**
     * Produces 32 uppercase hex characters, encoding the text with the platform default charset.
     * Returns "" if MD5 is unavailable.
     */
    public static String md5(String plainText) {
        byte[] secretBytes;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            secretBytes = md.digest(plainText.getBytes());
        } catch (NoSuchAlgorithmException e) {
            FpDebugLog.log("FingerPrintUtils--->", e);
            return "";
        }
        return toHexString(secretBytes);
    }

    public static String getDnsServers(Context context) {
        //直接获取本机当前的DNS
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = wifiManager.getDhcpInfo();
        String dns1 = intToIp(info.dns1);
        String dns2 = intToIp(info.dns2);
        return Arrays.toString(new String[]{dns1, dns2});
    }

    /**
     * The key is the prefix plus the index, so index 2 reads "sp_key_dns_iplist_name_2". Returns
     * "" when nothing was stored under that key.
     */
    public static String getDnsIp(Context context, int index) {
        return SharedPreferencesFactory.get(context, SP_KEY_DNS_IPLIST_NAME + index,
                "");
    }

    /**
     * Writes the list at indices 0 to n-1. A null or empty list changes nothing, and entries
     * already stored at indices at or above n are left as they are.
     */
    public static void saveDnsIpList(Context context, List<String> ips) {
        if (ips == null || ips.isEmpty()) {
            return;
        }
        for (int i = 0; i < ips.size(); i++) {
            saveDnsIp(context, i, ips.get(i));
        }
    }

    private static void saveDnsIp(Context context, int index, String ip) {
        SharedPreferencesFactory.set(context, SP_KEY_DNS_IPLIST_NAME + index, ip);
    }

    /**
     * Only entries whose "code" is "A00000" are used. In those, "value", "dfp_config", "isps" and
     * "ip" are each read as text and parsed again. The callback must be non-null. It receives the
     * collected list on success, which may be empty, and receives null through onFailed on JSON or
     * network errors.
     */
    public static void fetchDnsIpList(final ResultCallback<List<String>> callback) {
        final List<String> ips = new ArrayList<>();
        HttpRequest<String> request = new HttpRequest.RequestBuilder<String>()
                .setUrl(FETCH_DNS_IP_URL)
                .setParser(new StringResponseParser<String>() {
                    @Override
                    public String parse(String response, String charset) {
                        return response;
                    }
                })
                .setResponseClass(String.class)
                .setMethod(HttpRequest.Method.GET)
                .setMaxRetries(1)
                .build();
        request.enqueue(new INetworkCallback<String>() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONArray entries = new JSONArray(data);
                    for (int i = 0; i < entries.length(); i++) {
                        JSONObject jsonObject = entries.optJSONObject(i);
                        if (jsonObject == null) {
                            continue;
                        }
                        if ("A00000".equals(jsonObject.optString("code"))) {
                            JSONObject value = new JSONObject(jsonObject.optString("value"));
                            JSONObject dfpConfig = new JSONObject(value.optString("dfp_config"));

                            JSONArray isp = new JSONArray(dfpConfig.optString("isps"));
                            for (int j = 0; j < isp.length(); j++) {
                                JSONObject ispJson = isp.optJSONObject(j);
                                JSONArray ip = new JSONArray(ispJson.optString("ip"));
                                for (int x = 0; x < ip.length(); x++) {
                                    String candidate = ip.optString(x);
                                    // Only candidates that pass isValidIp are kept, and duplicates
                                    // are kept as they appear.
                                    if (isValidIp(candidate)) {
                                        ips.add(candidate);
                                    }
                                }
                            }
                        }
                    }
                    callback.onSuccess(ips);
                } catch (JSONException e) {
                    FpDebugLog.log("FingerPrintUtils--->", e);
                    callback.onFailed(null);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                callback.onFailed(null);
                FpDebugLog.log("FingerPrintUtils--->", e);
            }
        });
    }

    /**
     * Checks whether the input contains an IPv4 address in the range
     * "1.0.0.0" to "255.255.255.255", written without leading zeros.
     */
    private static boolean isValidIp(String ip) {
        if (ip.length() < 7 || ip.length() > 15 || "".equals(ip)) {
            return false;
        }
        String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(ip);
        return matcher.find();
    }

    public static int toInt(String value) {
        return NumberParser.parseIntOrZero(value);
    }

    /**
     * DhcpInfo stores the first octet in the low byte. For example, 0x0101A8C0 yields 192.168.1.1.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * These are uppercase digits, so toHexString and md5 both return uppercase text.
     */
    private static final char[] HEX_DIGITS =
            "0123456789ABCDEF".toCharArray();

    /**
     * Emits two characters per byte, high nibble first. The byte -1 masks to 0xFF and gives "FF",
     * and an empty array gives "".
     */
    public static String toHexString(byte[] byteArray) {
        final char[] hexChars = new char[byteArray.length * 2];
        int v;
        for (int j = 0; j < byteArray.length; j++) {
            v = byteArray[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }
    /**
     * Uses the same file name that logError writes to.
     */
    public static void uploadErrorLog(Context context){
         uploadErrorFile(context,"dfp_error.log");
    }
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * mkdir creates only the last directory level, so the parent of ph must already exist. If the
     * directory or the file cannot be created, the method logs and returns without writing
     * anything.
     */
    public static void writeFile(Context context, String ph, String fn, String data, boolean append, boolean ac, String ac_name) {
        File file = new File(ph);
        if (!file.exists()) {
            boolean mkdir_result = file.mkdir();
            if (!mkdir_result) {
                FpDebugLog.log(TAG, "Create file parent failed!");
                return;
            }
        }
        BufferedWriter bufferedWriter = null;
        FileWriter fileWriter = null;
        try {
            file = new File(ph, fn);
            if (!file.exists()) {
                boolean creat_result = file.createNewFile();
                if (!creat_result) {
                    FpDebugLog.log(TAG, "Create file failed!");
                    return;
                }
            }
            fileWriter = new FileWriter(file, append);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(data);
            // The trailing newline keeps each record on its own line, which is how uploadErrorFile
            // reads records back.
            bufferedWriter.newLine();
            bufferedWriter.flush();
        } catch (IOException e) {
            FpDebugLog.log(TAG, e);
        } finally {
            try {
                // Closing the BufferedWriter also closes the FileWriter beneath it.
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                FpDebugLog.log(TAG, e);
            }
        }
    }

    // Intentionally does nothing with the given throwable.
    public static void handleException(Throwable e) {
    }

    private static String TAG = "FingerPrintUtils--->";

    private static final String SP_KEY_DNS_IP_COUNT_NUM = "sp_key_dns_ip_count_num";
    private static final String FETCH_DNS_IP_URL = "http://config.sdk.example/merlin/fetch?key=hadns-{dfp-[app]}";
    /**
     * Combined with an index to build the per-position keys used by saveDnsIp and getDnsIp.
     */
    private static final String SP_KEY_DNS_IPLIST_NAME = "sp_key_dns_iplist_name_";
}
