/*
 * Keeps a running byte total per directory for finished downloads that were allowed over mobile
 * data, and only while debug logging is on. collectDownloadTraffic filters a task and cuts its
 * path down to the parent directory, then passes the file size to addTraffic. addTraffic updates
 * the shared map and logs every directory, sorted by size, plus a grand total. Both public methods
 * lock on the class, so the map is only touched under one monitor.
 */
package com.iqiyi.video.download.filedownload.pingback;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppInfoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class TrafficStatsCollector {
    /**
     * Keys are directory prefixes ending in a slash, or an empty key when the path had no slash;
     * values are accumulated bytes.
     */
    private static volatile LinkedHashMap<String, Long> trafficByPath = new LinkedHashMap<>();

    public static synchronized void collectDownloadTraffic(FileDownloadObject task) {
        if (!DebugLog.isDebug()) {
            return;
        }
        if (task == null) {
            return;
        }
        if (!task.isAllowInMobile()) {
            return;
        }
        // 2: download finished
        if (task.getStatus() != 2) {
            return;
        }
        if (task.getDownloadPath() != null) {
            String path = task.getDownloadPath();
            // For /a/b/c.mp4 the last slash is at 4, so the key becomes /a/b/; a path ending in a
            // slash fails the length check and is not counted.
            int index = path.lastIndexOf("/") + 1;
            if (path.length() > index) {
                path = path.substring(0, index);
                addTraffic(path, task.getFileSzie());
            }
        }
    }

    public static synchronized void addTraffic(String path, long addLength) {
        if (!DebugLog.isDebug()) {
            return;
        }
        if (trafficByPath.containsKey(path)) {
            Long length = trafficByPath.get(path);
            if (length != null) {
                long fileSize = length;
                fileSize += addLength;
                trafficByPath.put(path, fileSize);
            }
        } else {
            trafficByPath.put(path, addLength);
        }

        // The full report is logged after every single addition, while the class lock is still
        // held.
        logTrafficStats();
    }

    private static void logTrafficStats() {
        DebugLog.log("######统计蜂窝流量######");
        List<Map.Entry<String,Long>> infoIds =
                new ArrayList<Map.Entry<String,Long>>(trafficByPath.entrySet());
        Collections.sort(infoIds, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> entry1, Map.Entry<String, Long> entry2) {
                long bytes2 = entry2.getValue();
                long bytes1 = entry1.getValue();
                return Long.compare(bytes2, bytes1);
            }
        });

        long total = 0;
        for (Map.Entry<String, Long> infoId : infoIds) {
            total += infoId.getValue();
            // Entries below one byte still count toward the total but are not printed.
            if (infoId.getValue() < 1) {
                continue;
            }
            // Example: 5,242,880 bytes divides to 5.0 and prints as 5.00M.
            float fs = (float) infoId.getValue() / 1024 / 1024;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String sizeText = decimalFormat.format(fs) + "M";
            DebugLog.log("TrafficStatsCollector", infoId.getKey() + "," + sizeText);
        }
        DebugLog.log("TrafficStatsCollector", StringUtils.formatFileSize(total) + "------------total " + AppInfoUtils.getAppInfo());
    }
}
