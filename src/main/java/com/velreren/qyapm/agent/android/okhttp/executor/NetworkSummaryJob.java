/*
 * Updates persisted network counters from one HttpModel, running as a Runnable on a background
 * executor. run() skips filtered hosts and disabled storage, then counts host/server-IP pairs for
 * hosts the storage already lists. It then increments the total, error and timeout counters and
 * the per-host and per-path tallies. Two booleans and two start-time strings in NetSummaryStorage
 * record whether the previous request failed or timed out. Consecutive failures are therefore
 * credited to the start time of the first failure in their run, which
 * CheckAndUpdateContinuousErrorTimes does while also trimming the tally table.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.filter.NetworkSummaryFilter;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.okhttp.model.SummaryInfo;
import com.velreren.qyapm.agent.android.okhttp.performance.PerformanceTracker;
import com.velreren.qyapm.agent.android.storage.NetSummaryStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NetworkSummaryJob implements Runnable {

    /**
     * Built in the constructor from the caller's HttpModel, so run() on the executor thread reads
     * this instance and not the caller's.
     */
    private HttpModel model;
    private NetworkSummaryFilter summaryFilter;

    public NetworkSummaryJob(HttpModel model) {
        this.model = new HttpModel(model);
        summaryFilter = new NetworkSummaryFilter();
    }

    /**
     * Credits one more failure to the run that began at the stored start time. If no start time is
     * stored (null or empty), it stores this request's start time instead and counts nothing. The
     * per-run tally table is keyed by start time, so every failure in one run shares one counter.
     */
    private void CheckAndUpdateContinuousErrorTimes(String firstTimeoutOccurTimeStrPutKey,String contiErrorTimesStrKey) {
        String firstTimeoutOccurTimeStr = NetSummaryStorage.getInstance().getString(firstTimeoutOccurTimeStrPutKey);
        if (firstTimeoutOccurTimeStr != null && !firstTimeoutOccurTimeStr.equals("")) {
            String allKey[] = NetSummaryStorage.getInstance().getAllKeysByType(contiErrorTimesStrKey);
            // Only once more than 200 runs are tracked is the table trimmed, which keeps its size
            // bounded.
            if (allKey != null && allKey.length > 200) {
                List<SummaryInfo> list = new ArrayList<SummaryInfo>();
                for (String key : allKey) {
                    int val = NetSummaryStorage.getInstance().getIntByType(contiErrorTimesStrKey, key);
                    SummaryInfo summaryInfo = new SummaryInfo(key, val);
                    list.add(summaryInfo);
                }

                Collections.sort(list, new Comparator<SummaryInfo>() {
                    @Override
                    public int compare(SummaryInfo obj1, SummaryInfo obj2) {
                        // Ascending order puts the lowest-count runs first, so the loop below
                        // picks them for removal.
                        return obj1.getCount() - obj2.getCount();
                    }
                });
                int listSize = list.size();
                String keyNeedDelete[] = new String[listSize];
                // Fills the first listSize - 5 slots, so only the five highest-count runs survive;
                // with 203 keys, 198 are passed to removeArrayByType.
                for (int i = 0; i < listSize - 5; i++) {
                    keyNeedDelete[i] = list.get(i).getKey();
                }
                if (keyNeedDelete.length != 0) {
                    NetSummaryStorage.getInstance().removeArrayByType(contiErrorTimesStrKey, keyNeedDelete);
                }
            }
            // Increments after any trimming, so the current run is counted even if its key was
            // just removed.
            NetSummaryStorage.getInstance().updatePlusOneByType(contiErrorTimesStrKey, firstTimeoutOccurTimeStr, 1);
        } else {
            // Happens when the previous request failed but no start time was stored; this request
            // then opens the run.
            NetSummaryStorage.getInstance().putString(firstTimeoutOccurTimeStrPutKey, model.getStartTp());
        }
    }




    @Override
    public void run() {
        if (model == null) {
            return;
        }
        PerformanceTracker.begin("NetworkSummaryJob");
        if (summaryFilter.filter(model.getHost()) == true) {
            return;
        }

        if (!NetSummaryStorage.getInstance().isStorageEnabled()) {
            Logger.d3("NetSummaryStorage not enabled!");
            return;
        }

        long currentSystemTime = System.currentTimeMillis();
        if (NetSummaryStorage.getInstance().containHost(model.getHost())) {
            // New host/IP pairs are counted only while the stored count for that type is below
            // 2048; checkSendHijackInfo still runs every time.
            if (NetSummaryStorage.getInstance().getCountByKey("HIJACK_HOST_IP") < 2048) {
                NetSummaryStorage.getInstance().updatePlusOneByType("HIJACK_HOST_IP", model.getHost() + "_" + model.getServerIp());
            }
            NetSummaryStorage.getInstance().checkSendHijackInfo(currentSystemTime);
        }

        NetSummaryStorage.getInstance().setSummaryPartSwitch(model);
        NetSummaryStorage.getInstance().updatePlusOneByDefault("network_request_times");
        int errno = model.getErrno();
        // A success ends both runs: the flags are reset and the start times are cleared to empty,
        // so the next failure starts a fresh run.
        if (errno == 0) {
            NetSummaryStorage.getInstance().putBool("network_last_request_is_success", true);
            NetSummaryStorage.getInstance().putBool("network_last_request_is_timeout", false);
            NetSummaryStorage.getInstance().putString("network_first_error_occur_time", "");
            NetSummaryStorage.getInstance().putString("network_first_timeout_occur_time", "");
        }else {
            NetSummaryStorage.getInstance().updatePlusOneByDefault("network_request_error_times");
            NetSummaryStorage.getInstance().updatePlusOneByType("NET_ERROR_HOST", model.getHost());
            NetSummaryStorage.getInstance().updatePlusOneByType("NET_ERROR_PATH", model.getPath());
            // Reads whether the previous request succeeded, defaulting to true when never stored.
            // If it succeeded, this error opens a new run and only its start time is stored;
            // otherwise the run continues and is credited.
            boolean errorContinuous = NetSummaryStorage.getInstance().getBool("network_last_request_is_success", true);
            if (errorContinuous == true) {
                NetSummaryStorage.getInstance().putString("network_first_error_occur_time", model.getStartTp());
            } else {
                CheckAndUpdateContinuousErrorTimes("network_first_error_occur_time",
                        "ERROR_CONTINUOUS_TIMES");
            }
            // Must come after the read above, or every error would look like the continuation of a
            // run.
            NetSummaryStorage.getInstance().putBool("network_last_request_is_success", false);


            // Errno 7 is the only code counted as a timeout; any other nonzero code ends the
            // timeout run in the else branch.
            if (errno == 7) {
                NetSummaryStorage.getInstance().updatePlusOneByDefault("network_request_timeout_times");
                NetSummaryStorage.getInstance().updatePlusOneByType("NET_TIMEOUT_HOST", model.getHost());
                NetSummaryStorage.getInstance().updatePlusOneByType("NET_TIMEOUT_PATH", model.getPath());

                // Defaults to false, so the first timeout ever seen opens a run rather than
                // crediting one.
                boolean timeoutContinuous = NetSummaryStorage.getInstance().getBool("network_last_request_is_timeout", false);
                if (timeoutContinuous == true) {
                    CheckAndUpdateContinuousErrorTimes("network_first_timeout_occur_time",
                            "TIMEOUT_CONTINUOUS_TIMES");
                } else {
                    NetSummaryStorage.getInstance().putString("network_first_timeout_occur_time", model.getStartTp());
                    NetSummaryStorage.getInstance().putBool("network_last_request_is_timeout", true);
                }
            } else {
                // A non-timeout error breaks a timeout run even though the error run continues.
                NetSummaryStorage.getInstance().putBool("network_last_request_is_timeout", false);
                NetSummaryStorage.getInstance().putString("network_first_timeout_occur_time", "");
            }
        }
        PerformanceTracker.end("NetworkSummaryJob");

    }
}
