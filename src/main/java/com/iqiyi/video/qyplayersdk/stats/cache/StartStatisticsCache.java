/*
 * Collects named timing values for the start of playback in a concurrent map and reports them as
 * one QoS pingback. Values arrive one at a time through updateStartStatistics or in bulk through
 * mergeStartStatistics, and only a merge triggers a send. The send runs as a job on a serial
 * queue, so the map is read and drained off the caller's thread while new puts may still arrive.
 * The ad-state callback does nothing here.
 */
package com.iqiyi.video.qyplayersdk.stats.cache;

import com.iqiyi.video.qyplayersdk.playback.control.AdStateListener;
import com.iqiyi.video.qyplayersdk.stats.event.StatisticsEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.contract.QosPingbackModel;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class StartStatisticsCache implements AdStateListener {

    /**
     * The caller threads and the posted job share this map, and ConcurrentHashMap lets the job
     * iterate and remove entries while puts continue, without a ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, Long> startStatistics;

    public StartStatisticsCache() {
        startStatistics = new ConcurrentHashMap<>();
    }

    /**
     * Builds a single pingback from the entries present when the job runs, tags it with fixed ct
     * and t values, and sends it.
     */
    private void sendStartStatistics() {
        if (startStatistics != null) {
            DebugLog.d("PLAY_SDK_VV", "DebugInfoStatisticsImpl", "PlayerStartVVController --  sendPlayerStartVV");
            JobManagerUtils.postSerial(new Runnable() {

                @Override
                public void run() {
                    QosPingbackModel pingbackModel = QosPingbackModel.obtain();
                    for (Map.Entry<String, Long> entry : startStatistics.entrySet()) {
                        pingbackModel.extraParam(entry.getKey(), String.valueOf(entry.getValue()));
                        // The two-argument remove deletes the entry only if the key still maps to
                        // the value just read, so a newer value stored under the same key is left
                        // in place.
                        startStatistics.remove(entry.getKey(), entry.getValue());
                        DebugLog.d("PLAY_SDK_VV", "PlayerStartVVController", entry.getKey(), " ", entry.getValue());
                    }
                    pingbackModel.ct("bgply");
                    pingbackModel.t("11");
                    pingbackModel.send();
                    // Each sent entry was removed in the loop; entries put after it was read stay
                    // for the next batch.
                }
            }, "PlayerStartVVLogPingback");
        }
    }

    /**
     * Overwrites any earlier value for the key, and a null key or value makes
     * ConcurrentHashMap.put throw NullPointerException.
     */
    public void updateStartStatistics(String key, Long value) {
        DebugLog.d("PLAY_SDK_VV", "updateStartStatistics", "key = ", key, " value = ", value);
        if (startStatistics != null) {
            startStatistics.put(key, value);
        }
    }

    /**
     * Copies every entry of the given map, replacing existing values under the same keys, and then
     * queues one send. The parameter shadows the field, which is why the writes go through this.
     */
    public void mergeStartStatistics(ConcurrentHashMap<String, Long> startStatistics) {
        for (Map.Entry<String, Long> entry : startStatistics.entrySet()) {
            this.startStatistics.put(entry.getKey(), entry.getValue());
        }
        sendStartStatistics();
    }

    @Override
    public void onAdStateChanged(StatisticsEvent adStateEvent) {

    }
}
