/*
 * Records diagnostic context when a file download fails. collectError picks a path by the download
 * config type. Types of 1000 and above get a JSON context built on the calling thread and stored
 * on the download object under "plugin". Both that path and the type-list path then submit an
 * ErrorSaveTask to the shared executor, which rebuilds the JSON and writes it as one line to
 * filedownload.log in the download directory. When neither check matches, nothing is recorded.
 * buildErrorContext resolves each URL host to an IP, and a static cache shared by every build
 * keeps each IP it finds.
 */
package com.iqiyi.video.download.filedownload.helper;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.storage.DownloadDirProvider;
import com.iqiyi.video.download.utils.DownloadExecutor;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.io.FileUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class ErrorContextCollector {

    /**
     * Download config types whose errors are also saved to the log; hasErrorCode compares the
     * config type against each entry.
     */
    private static final int[] noErrorCodes = {

    };

    /**
     * Host to IP map shared by every build. Entries are only added, never removed, so a host stays
     * cached for as long as the class stays loaded.
     */
    private static volatile ConcurrentHashMap<String, String> originalIpCache = new ConcurrentHashMap<>();

    public static void collectError(final Context context, FileDownloadObject fileDownloadObject) {
        final String errCode = fileDownloadObject.getErrorCode();
        int playerType = fileDownloadObject.getDownloadConfig().type;
        final String taskId = fileDownloadObject.getId();
        final String downloadUrl = fileDownloadObject.getDownloadUrl();
        final String name = fileDownloadObject.getFileName();
        final long timestamp = System.currentTimeMillis();
        // The high branch builds the context synchronously, which may run a ping on the caller's
        // thread. Its IPs are cached before the task is submitted, so the rebuilt copy on the
        // executor can reuse them.
        if (isHighErrorCode(name, playerType, errCode)) {
            fileDownloadObject.putHashMap("plugin",buildErrorContext(context, timestamp, name, taskId, downloadUrl, errCode));
            DownloadExecutor.executor.submit(new ErrorSaveTask(context, timestamp, name, taskId, downloadUrl, errCode), "ErrorContextCollector");
        } else if (hasErrorCode(name, playerType, errCode)) {
            DownloadExecutor.executor.submit(new ErrorSaveTask(context, timestamp, name, taskId, downloadUrl, errCode), "ErrorContextCollector");
        }
    }


    /**
     * Holds a snapshot of the failure fields so the context can be built and written off the
     * caller's thread.
     */
    private static class ErrorSaveTask implements Runnable {

        private Context context;
        private String taskId;
        private String downloadUrl;
        private String fileName;
        private long timestamp;
        private String errorCode;

        public ErrorSaveTask(Context context, long timestamp, String name, String taskId, String downloadUrl, String errCode) {
            this.context = context;
            this.taskId = taskId;
            this.downloadUrl = downloadUrl;
            this.fileName = name;
            this.timestamp = timestamp;
            this.errorCode = errCode;
        }

        @Override
        public void run() {
            String contextNetworkErrorInfo = buildErrorContext(context, timestamp, fileName, taskId, downloadUrl, errorCode);
            String savePath = DownloadDirProvider.getDirPath(context, "") + "filedownload.log";
            final StringBuilder sb = new StringBuilder(contextNetworkErrorInfo);
            // The newline keeps one JSON object per line in the log.
            sb.append("\n");
            DebugLogger.log("ErrorContextCollector", "contextNetworkErrorInfo:", sb.toString());
            DebugLogger.log("ErrorContextCollector", "savePath:", savePath);
            final File errorInfoFile = new File(savePath);
            DebugLogger.log("ErrorContextCollector", "errorInfoFile.length():" + errorInfoFile.length());
            // The log is capped by starting over: at 500 * 1024 = 512000 bytes or more, the file
            // is replaced with this entry alone. A 600 KB file becomes a single line, while a 300
            // KB file grows by one line.
            if (errorInfoFile.exists() && errorInfoFile.length() >= 500 * 1024) {
                //rewrite to file
                DebugLogger.log("ErrorContextCollector", savePath, " exceed 500KB,rewrite to file");
                FileUtils.string2File(sb.toString(), savePath, false);
            } else {
                //append to file
                DebugLogger.log("ErrorContextCollector", savePath, " not exceed 500KB,append to file");
                FileUtils.string2File(sb.toString(), savePath, true);
            }
        }
    }


    /**
     * Gathers the failure as a JSON string with a minute-precision time, the name, the error code,
     * the network code, and the original and download URLs with their hosts' IPs. A JSONException
     * stops the filling, and the fields put so far are still returned.
     */
    private static String buildErrorContext(Context context, long timestamp, String name, String id, String downloadUrl, String errCode) {
        final String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timestamp);
        JSONObject errorJsonObj = new JSONObject();
        try {
            //error time
            errorJsonObj.put("time", dateTime);
            //file name
            errorJsonObj.put("name", name);
            //error code
            errorJsonObj.put("errCode", errCode);
            //network type
            errorJsonObj.put("net", NetworkUtils2.getNetworkCode(context));

            //original url
            errorJsonObj.put("orignalUrl", id);
            //original url host
            final String originalHost = StringUtils.getHost(id);
            // IP resolution order is the host itself when isIp accepts it, then the cache, then a
            // ping whose output is parsed. The ping blocks until it ends.
            if (!TextUtils.isEmpty(originalHost)) {
                String originalIP = "";
                if (isIp(originalHost)) {
                    originalIP = originalHost;
                    DebugLogger.log("ErrorContextCollector", "get original ip from host:", originalIP);
                } else if (hasIpCache(originalHost)) {
                    originalIP = getIpCache(originalHost);
                    DebugLogger.log("ErrorContextCollector", "get original ip from cache:", originalIP);
                } else {
                    originalIP = FileDownloadHelper.parseIpFromPing(FileDownloadHelper.runPing(originalHost));
                    DebugLogger.log("ErrorContextCollector", "get original ip from ping:", originalIP);
                }
                // Only a non-empty IP is recorded and cached, so a host whose lookup failed is
                // pinged again on the next build.
                if (!TextUtils.isEmpty(originalIP)) {
                    errorJsonObj.put("originalIp", originalIP);
                    putIpCache(originalHost, originalIP);
                }
            }
            //download urls
            errorJsonObj.put("downloadUrl", downloadUrl);
            //download url host
            final String downloadHost = StringUtils.getHost(downloadUrl);
            // Same resolution as for the original host; both hosts share one cache keyed by host
            // name.
            if (!TextUtils.isEmpty(downloadHost)) {
                String downloadIP = "";
                if (isIp(downloadHost)) {
                    downloadIP = downloadHost;
                    DebugLogger.log("ErrorContextCollector", "get download ip from host:", downloadIP);
                } else if (hasIpCache(downloadHost)) {
                    downloadIP = getIpCache(downloadHost);
                    DebugLogger.log("ErrorContextCollector", "get download ip from cache:", downloadIP);
                } else {
                    downloadIP = FileDownloadHelper.parseIpFromPing(FileDownloadHelper.runPing(downloadHost));
                    DebugLogger.log("ErrorContextCollector", "get download ip from ping:", downloadIP);
                }
                if (!TextUtils.isEmpty(downloadIP)) {
                    errorJsonObj.put("downloadIp", downloadIP);
                    putIpCache(downloadHost, downloadIP);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLogger.log("ErrorContextCollector", "network erro context:", errorJsonObj.toString());
        return errorJsonObj.toString();
    }

    /**
     * The accessors lock on the class. Calling hasIpCache and then getIpCache is two separate
     * calls, which holds up because entries are never removed.
     */
    private static synchronized void putIpCache(String key, String ip) {
        originalIpCache.put(key, ip);
    }

    private static synchronized String getIpCache(String key) {
        return originalIpCache.get(key);
    }

    private static synchronized boolean hasIpCache(String key) {
        return originalIpCache.containsKey(key);
    }


    /**
     * Whether the download type is listed in the noErrorCodes array.
     */
    private static boolean hasErrorCode(String name, int PlayerType, String errCode) {
        final int length = noErrorCodes.length;
        boolean isExist = false;
        for (int i = 0; i < length; i++) {
            if (noErrorCodes[i] == PlayerType) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * The decision rests on the config type alone: 1000 and above counts as high, so type 999 gets
     * no synchronous context.
     */
    private static boolean isHighErrorCode(String name, int PlayerType, String errCode) {
        return PlayerType >= 1000;
    }

    public static boolean isIp(CharSequence input) {
        return matchesPattern("", input);
    }

    /**
     * Null or empty input returns false before any matching. Pattern.matches must match the whole
     * input, not just a part of it, and compiles the pattern on every call.
     */
    public static boolean matchesPattern(String pattern, CharSequence input) {
        return null != input && input.length() > 0 && Pattern.matches(pattern, input);
    }

}
