/*
 * Static helpers for the file downloader: file checks and moves, storage space checks, retry
 * delays, URL and path fixes, traffic headers, ping lookups and status beans. The space checks
 * share three static fields. hasEnoughSpace writes the last available size, and isSdFull and
 * isSdFullSync store the verdict and the check time; isSdFull reuses these to skip storage
 * queries. runPing and parseIpFromPing together turn a host into an IP for error reports. The
 * traffic helpers read parameters from the FileDownloader singleton and act only on a mobile
 * network.
 */
package com.iqiyi.video.download.filedownload.helper;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.utils.ZipUtils;
import com.iqiyi.video.download.filedownload.utils.FileVerifier;
import com.iqiyi.video.download.filedownload.core.FileDownloader;
import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

public class FileDownloadHelper {

    /**
     * Last available bytes measured by hasEnoughSpace. It starts at 0, so the first isSdFull call
     * always queries storage.
     */
    private static long availSize;
    /**
     * Time of the last space check, in epoch milliseconds.
     */
    private static long lastSdCheckTime;
    /**
     * Verdict of the last space check, which isSdFull returns between checks.
     */
    private static boolean sdFull;

    /**
     * Returns 0 when there is no config or verification is off, 1 when FileVerifier accepts the
     * file and 2 when it rejects it. The first file is used if it exists, otherwise the second; if
     * neither exists, the path stays empty and the outcome is left to FileVerifier.
     */
    public static int verifyFile(FileDownloadObject downloadObject, File file, File file2) {
        FileDownloadObject.DownloadConfig downloadConfig = downloadObject.mDownloadConfig;
        if (downloadConfig == null || !downloadConfig.needVerify) {
            return 0;
        } else {
            String path = "";

            if (file != null && file.exists()) {
                path = file.getAbsolutePath();
            } else if (file2 != null && file2.exists()) {
                path = file2.getAbsolutePath();
            }
            FileDownloadObject.DownloadConfig downloadConfig1 = downloadObject.mDownloadConfig;
            boolean result = FileVerifier.verify(downloadConfig1.verifyWay, path, downloadConfig1.verifySign);
            DebugLogger.log("FileDownloadHelper", downloadObject.getFileName(), " verify path  = ", path);
            DebugLogger.log("FileDownloadHelper", downloadObject.getFileName(), " verify way   = ", downloadObject.mDownloadConfig.verifyWay);
            DebugLogger.log("FileDownloadHelper", downloadObject.getFileName(), " verify sign  = ", downloadObject.mDownloadConfig.verifySign);
            DebugLogger.log("FileDownloadHelper", downloadObject.getFileName(), " verify result = ", result);
            if (!result) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    /**
     * Per File.mkdirs, this is also false when the directory already exists, so false alone does
     * not mean failure.
     */
    public static boolean makeDirs(String path) throws IOException {
        return new File(path).mkdirs();
    }

    /**
     * False when the file already exists. The parent directory must already exist, or an
     * IOException follows.
     */
    public static boolean createFile(String path) throws IOException {
        return new File(path).createNewFile();
    }

    /**
     * Returns true for an empty path or a missing file. Otherwise the file is first renamed with a
     * .del suffix, e.g. a.apk to a.apk.del, and the renamed file is deleted. If the rename fails,
     * the original path is deleted instead.
     */
    public static boolean deleteFile(String path) {
        // if path is empty, we treat it as deleted already.
        if (TextUtils.isEmpty(path)) {
            return true;
        }

        File f = new File(path);
        if (!f.exists()) {
            return true;
        }

        File f2 = new File(path + ".del");
        if (f.renameTo(f2)) {
            f = f2;
        } else {
            DebugLogger.log("FileDownloadHelper", path, " rename file failed");
        }

        boolean result = f.delete();
        if (!result) {
            DebugLogger.log("FileDownloadHelper", path, " delete file failed");
        }
        return result;
    }

    /**
     * Always queries storage with the synchronous size call and needs more than 15728640 bytes (15
     * MB) to count as not full. It refreshes the shared verdict and check time that isSdFull
     * reuses. A null task or an empty save dir is reported as not full.
     */
    public static <B extends XTaskBean> boolean isSdFullSync(B xTaskBean) {
        if (xTaskBean == null || TextUtils.isEmpty(xTaskBean.getSaveDir())) {
            return false;
        }

        DebugLogger.log("FileDownloadHelper", "is sd full sync thread:", Thread.currentThread().getName());
        sdFull = !hasEnoughSpace(xTaskBean.getSaveDir(), 15728640L, true);
        lastSdCheckTime = System.currentTimeMillis();
        DebugLogger.log("FileDownloadHelper", "from storage>>isSDFullSync:" + sdFull);
        return sdFull;
    }

    public static String getNetworkTypeName(Context context) {
        return NetworkUtils2.getNetworkTypeString(context);

    }

    /**
     * True when no unzip is wanted, including for a null object; otherwise the result of
     * ZipUtils.unzip on the file's absolute path.
     */
    public static boolean unzipIfNeeded(FileDownloadObject obj, File file) {
        boolean result = true;
        if (obj != null && obj.getDownloadConfig().supportUnzip) {
            // if need, unzip zip file here
            result = ZipUtils.unzip(file.getAbsolutePath());
            DebugLogger.log("FileDownloadHelper", obj.getFileName(), " zip result:", result);
        }
        return result;
    }

    /**
     * Moves resultFile to the tempFile name. If the source is missing but the target already
     * exists, the move counts as done and true is returned; if both are missing, the result is
     * false.
     */
    public static boolean renameFile(File resultFile, File tempFile) {
        boolean result = false;
        if (resultFile != null && resultFile.exists()) {
            result = resultFile.renameTo(tempFile);
            DebugLogger.log("FileDownloadHelper", "rename to:", tempFile.getAbsolutePath());
        } else {
            if (tempFile != null && tempFile.exists()) {
                DebugLogger.log("FileDownloadHelper", "file exist,do not need rename:", tempFile.getAbsolutePath());
                result = true;
            } else {
                if (tempFile != null) {
                    DebugLogger.e("FileDownloadHelper", "rename error:", tempFile.getAbsolutePath());
                }
            }
        }

        return result;
    }


    /**
     * Throttled form of isSdFullSync. Storage is queried only when the last known free space is
     * under 536870912 bytes (512 MB) or at least 10 seconds have passed; otherwise the cached
     * verdict is returned. With 2 GB free checked 3 s ago, no query is made.
     */
    public static <B extends XTaskBean> boolean isSdFull(B task) {
        if (task == null || TextUtils.isEmpty(task.getSaveDir())) {
            return false;
        }

        // re-check when space is low or the last check is at least 10 seconds old
        if (availSize < 536870912L || (System.currentTimeMillis() - lastSdCheckTime) >= 10000) {
            sdFull = !hasEnoughSpace(task.getSaveDir(), 15728640L, false);
            lastSdCheckTime = System.currentTimeMillis();

            DebugLogger.log("FileDownloadHelper", "from storage>>isSdFull:" + sdFull);
        }

        return sdFull;
    }

    /**
     * Uses the strict test availSize > least, so exactly 15 MB free counts as not enough. The
     * storage list is copied first, so the loop runs on a snapshot. With one item, its size is
     * used whatever the path is; with several, the first item whose path prefixes the given path
     * decides. With no matching item, or an empty list, true is returned and availSize keeps its
     * old value.
     */
    private static boolean hasEnoughSpace(String path, long least, boolean sync) {
        boolean result = false;
        List<StorageItem> list = new ArrayList<StorageItem>(
                StorageCheckor.sdCardItems);
        int count = list.size();
        if (count == 1) {
            // only one sd card or build-in storage, no need to iterate
            StorageItem item = list.get(0);

            if (sync) {
                availSize = item.getAvailSizeSync();
            } else {
                availSize = item.getAvailSize();
            }
            result = availSize > least;

        } else {
            // find the storage item that holds the path
            boolean found = false;
            for (StorageItem item : list) {
                if (path.startsWith(item.path)) {
                    found = true;

                    if (sync) {
                        availSize = item.getAvailSizeSync();
                    } else {
                        availSize = item.getAvailSize();
                    }
                    result = availSize > least;
                    break;
                }
            }

            // path not on any known storage item: treat as enough space
            if (!found) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns -1 once retries reach max, otherwise a delay in milliseconds. The base cycles
     * through 5, 10, ..., 30 seconds by retries % 6, plus a random 5 to 10. So retries 0 gives 10
     * to 15 s, retries 5 gives 35 to 40 s, and retries 6 wraps back to 10 to 15 s.
     */
    public static int calcRetryDelay(Random random, int retries, int max) {
        // No delay if retry count reached the max
        if (retries >= max) {
            return -1;
        }

        // delay in seconds, converted to milliseconds on return
        int delay = ((retries % 6) + 1) * 5;
        delay += 5 + random.nextInt(6); // [5-10]
        return delay * 1000;
    }

    /**
     * Truncated whole percent, and 0 for a zero or negative size: 512 of 2048 gives 25, and 2047
     * of 2048 gives 99. The result is not capped, so a downloaded size above fileSize gives more
     * than 100.
     */
    public static int calcPercent(long downloadedSize, long fileSize) {
        if (fileSize <= 0) {
            return 0;
        }
        return (int) (1.0 * downloadedSize / fileSize * 100);
    }

    /**
     * Sleeps in one-second steps for up to delay/1000 whole seconds, so 2500 ms sleeps 2 s and
     * anything under 1000 ms does not sleep. condition is a value fixed at the call: false skips
     * sleeping and true sleeps the full time. An interrupt restores the thread's flag and ends the
     * wait early.
     */
    public static void sleepWhile(boolean condition, long delay) {
        delay = delay / 1000; // to seconds
        int now = 0;
        while (condition && (now < delay)) {
            try {
                Thread.sleep(1000); // 1 second
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            now += 1;
        }
    }

    public static String formatUrl(String url) {
        // Null becomes an empty string, and a URL already starting with http, including https, is
        // returned as it is.
        if (url == null) {
            return "";
        }

        if (url.startsWith("http")) {
            return url;
        } else if (url.startsWith("")) {
            return "" + url;
        } else if (url.startsWith("://")) {
            return "http" + url;
        } else if (url.startsWith("//")) {
            return "http:" + url;
        } else {
            return "http://" + url;
        }
    }

    /**
     * Linear backoff with no cap: retries * 5 seconds plus a random 5 to 10, returned in
     * milliseconds. Retries 3 gives 20 to 25 s.
     */
    public static int calcBackoffDelay(Random random, int retries) {
        int delay = (retries * 5);
        delay += 5 + random.nextInt(6); // [5-10]
        return delay * 1000;
    }

    /**
     * Status event bean of type 2000, with the reason carried in the retry count field.
     */
    public static FileDownloadExBean buildStatusBean(FileDownloadObject downloadObject, int reason) {
        FileDownloadExBean all = new FileDownloadExBean(2000);
        all.setRetryCount(reason);
        all.setDownloadObject(downloadObject);
        return all;
    }

    /**
     * Network event bean of type 2001, with availability as 1 or 0 in the retry count field and
     * the network type name as the title.
     */
    public static FileDownloadExBean buildNetworkBean(String netType, boolean avaliable) {
        FileDownloadExBean all = new FileDownloadExBean(2001);
        all.setRetryCount(avaliable ? 1 : 0);
        all.setTitle(netType);
        return all;
    }


    /**
     * Uses the user-preferred Downloads files dir from StorageCheckor and falls back to the app's
     * internal files dir when that is null.
     */
    public static File getDownloadDir(Context context) {
        File path = StorageCheckor.getUserPreferFilesDir(context, Environment.DIRECTORY_DOWNLOADS);
        if (path == null) {
            path = context.getFilesDir();
        }
        return path;
    }

    /**
     * Null or empty input is returned unchanged; x becomes [x].
     */
    public static String wrapInBrackets(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            msg = "[" + msg + "]";
        }
        return msg;
    }

    public static String getDownloadPath(Context context, String fileName) {
        // Joins the dir's string form, a slash and the name.
        return getDownloadDir(context) + "/" + fileName;
    }

    public static void fixDownloadPath(Context context, FileDownloadObject downloadObject) {
        if (downloadObject != null && TextUtils.isEmpty(downloadObject.getDownloadPath())) {
            if (!TextUtils.isEmpty(downloadObject.getFileName())) {
                downloadObject.setDownloadPath(getDownloadPath(context, downloadObject.getFileName()));
            } else {
                final int index = downloadObject.getId().lastIndexOf("/");
                if (index != -1) {
                    downloadObject.setDownloadPath(getDownloadPath(context,downloadObject.getId().substring(index + 1)));
                } else {
                    final Random rand = new Random();
                    downloadObject.setDownloadPath(getDownloadPath(context, "unknown_" + rand.nextInt(10000) + "_" + System.currentTimeMillis()));
                }
            }
            DebugLogger.log("FileDownloadHelper", "fix file download path:", downloadObject.getDownloadPath());
        }

    }

    /**
     * Returns the first match in the ping output, or an empty string when nothing matches.
     */
    public static String parseIpFromPing(String ping) {
        String ip = "";
        final String regexIpAddress = "";
        final Pattern patternIpAddress = Pattern.compile(regexIpAddress);
        final Matcher matcherIpAddress = patternIpAddress.matcher(ping);
        if (matcherIpAddress.find()) {
            ip = matcherIpAddress.group();
            DebugLogger.log("FileDownloadHelper", ip);
        }
        return ip;
    }

    /**
     * Runs ping -c 4 on the host part of the input, so it blocks while ping sends four requests.
     * Standard output is read to the end before waitFor is called. Null is returned for an empty
     * host, an IO failure or an interrupt. The finally block closes the streams and destroys the
     * process in every case.
     */
    public static String runPing(String host) {
        host = StringUtils.getHost(host);
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        BufferedReader pktInfoReader = null;
        Process process = null;
        InputStream inputStream = null;
        try {
            final String cmd = "ping -c 4 " + host;
            DebugLogger.log("FileDownloadHelper", "[cmd]: ", cmd);
            process = Runtime.getRuntime().exec(cmd);
            inputStream = process.getInputStream();
            pktInfoReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            final StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = pktInfoReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            process.waitFor();
            return sb.toString();
        } catch (IOException e) {
            // ping failed, fall through to return null
        } catch (InterruptedException e) {
            // ping interrupted, fall through to return null
        } finally {
            FileUtils.silentlyCloseCloseable(pktInfoReader);
            FileUtils.silentlyCloseCloseable(inputStream);
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    /**
     * Acts only on a mobile network with a non-null map. The traffic string from FileDownloader is
     * split around userid=. With a=1&userid=42, indexOf gives 4, the part before it minus its
     * separator is a=1 and the rest is userid=42, so the map gets userid=42 and a=1. Each part is
     * used only when splitting on = gives exactly two pieces, so a value containing = is skipped.
     */
    public static void addTrafficParams(Context context, HashMap<String, String> paramsMap) {
        boolean mobileNetwork = NetworkUtils2.isMobileNetwork(context);
        DebugLogger.log("FileDownloadHelper", "isMobileNetwork:", mobileNetwork);
        if (!mobileNetwork) {
            return;
        }
        if (paramsMap != null) {
            String trafficParams = FileDownloader.getInstance() != null ? FileDownloader.getInstance().getTrafficParams() : "";

            if (!TextUtils.isEmpty(trafficParams)) {
                DebugLogger.log("FileDownloadHelper", "trafficParams:", trafficParams);
                int indexOfUserId = trafficParams.indexOf("userid=");
                if (indexOfUserId != -1) {
                    // Drops the one separator character that comes before userid=.
                    String trafficValue = trafficParams.substring(0, indexOfUserId - 1);
                    String userIdParams = trafficParams.substring(indexOfUserId);
                    if (!TextUtils.isEmpty(userIdParams)) {
                        String[] split = userIdParams.split("=");
                        if (split.length == 2) {
                            paramsMap.put(split[0], split[1]);
                            DebugLogger.log("FileDownloadHelper", "key:", split[0], "  value:", split[1]);
                        }

                    }
                    trafficParams = trafficValue;
                }
                if (!TextUtils.isEmpty(trafficParams)) {
                    DebugLogger.log("FileDownloadHelper", "trafficValue:", trafficParams);
                    String[] split = trafficParams.split("=");
                    if (split != null && split.length == 2) {
                        paramsMap.put(split[0], split[1]);
                        DebugLogger.log("FileDownloadHelper", "key:", split[0], "  value:", split[1]);
                    } else {
                        DebugLogger.log("FileDownloadHelper", "addTrafficParamsToHeader:split traffic value failed");
                    }
                } else {
                    DebugLogger.log("FileDownloadHelper", "addTrafficParamsToHeader:parse traffic value failed");
                }
            } else {
                DebugLogger.log("FileDownloadHelper", "addTrafficParamsToHeader:get traffic params failed");
            }
        }
    }

    /**
     * Same parsing as addTrafficParams, but the pairs become request properties, which
     * HttpURLConnection accepts only before it connects.
     */
    public static void addTrafficHeaders(Context context, HttpURLConnection conn) {
        boolean mobileNetwork = NetworkUtils2.isMobileNetwork(context);
        DebugLogger.log("FileDownloadHelper", "isMobileNetwork:", mobileNetwork);
        if (!mobileNetwork) {
            return;
        }
        if (conn != null) {
            String trafficParams = FileDownloader.getInstance() != null ? FileDownloader.getInstance().getTrafficParams() : "";
            if (!TextUtils.isEmpty(trafficParams)) {
                DebugLogger.log("FileDownloadHelper", "trafficParams:", trafficParams);
                int indexOfUserId = trafficParams.indexOf("userid=");
                if (indexOfUserId != -1) {
                    String trafficValue = trafficParams.substring(0, indexOfUserId - 1);
                    String userIdParams = trafficParams.substring(indexOfUserId);
                    if (!TextUtils.isEmpty(userIdParams)) {
                        String[] split = userIdParams.split("=");
                        if (split.length == 2) {
                            conn.addRequestProperty(split[0], split[1]);
                            DebugLogger.log("FileDownloadHelper", "key:", split[0], "  value:", split[1]);
                        }

                    }
                    trafficParams = trafficValue;
                }
                if (!TextUtils.isEmpty(trafficParams)) {
                    DebugLogger.log("FileDownloadHelper", "trafficValue:", trafficParams);
                    String[] split = trafficParams.split("=");
                    if (split.length == 2) {
                        conn.addRequestProperty(split[0], split[1]);
                        DebugLogger.log("FileDownloadHelper", "key:", split[0], "  value:", split[1]);
                    } else {
                        DebugLogger.log("FileDownloadHelper", "addTrafficParamsToHeader:split traffic value failed");
                    }

                } else {
                    DebugLogger.log("FileDownloadHelper", "addTrafficParamsToHeader:parse traffic value failed");
                }
            } else {
                DebugLogger.log("FileDownloadHelper", "addTrafficParamsToHeader:get traffic params failed");
            }

        }

    }

    /** The whole of a stream as bytes; the stream is closed. */
    public static byte[] readStream(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            // Copies in 8 KB chunks until read returns -1; the finally block closes the input even
            // when a read throws.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            FileUtils.silentlyCloseCloseable(in);
        }
        return out.toByteArray();
    }

    public static String formatElapsed(long start) {
        // Milliseconds since start: a start 1234 ms ago gives (+1234).
        long elapsed = System.currentTimeMillis() - start;
        return ("(+" + elapsed + ")");
    }

    public static String getThreadTag() {
        String name = Thread.currentThread().getName();
        return "" + name + "]";
    }


    public static void reportDownloadEvent(Context context, FileDownloadObject obj, int event) {
        // Sends the same event twice, first as statistics and then as a pingback.
        DownloadStatisticsHelper.sendStatistics(context, event, obj);
        DownloadStatisticsHelper.sendPingback(event, obj);
    }

}
