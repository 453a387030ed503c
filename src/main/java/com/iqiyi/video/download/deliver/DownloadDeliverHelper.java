package com.iqiyi.video.download.deliver;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.deliver.exbean.DeliverDownloadStatistics;

/**
 * Hands a download QoS record on with the video's channel (cid) and album, beside the message
 * delivery that sends it; here it goes to the debug log.
 */
public class DownloadDeliverHelper {

    private static final String TAG = "DownloadDeliverHelper";

    public static void deliver(DeliverDownloadStatistics statistics, String cid, String albumId) {
        if (statistics == null) {
            return;
        }
        DebugLog.log(TAG, statistics.toString(), " cid:", cid, " album:", albumId);
    }
}
