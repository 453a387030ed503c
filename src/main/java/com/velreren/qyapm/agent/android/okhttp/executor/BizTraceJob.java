/*
 * Wraps one biz trace map or a list of them in a Runnable that judges the whole batch by its
 * "tberrno" and "berrno" codes and hands the list to BizTraceStorage. The constructors only fill
 * traceDataList. run exits early when the list is empty or storage is disabled, then triggers the
 * recovery check and computes one success flag for all entries. It tags entries with "tsample"
 * when the rate switch is on, calls checkDeliver, and chooses whether to store from QyApm's rate
 * and all-error switches.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.storage.BizTraceStorage;
import com.velreren.qyapm.agent.android.storage.NetRecoveryStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BizTraceJob implements Runnable {

    /**
     * Holds the caller's own map objects, not copies, so the "tsample" entry that run adds also
     * appears in the caller's maps; it stays empty when a constructor got null or an empty input.
     */
    private List<HashMap<String, Object>> traceDataList = new ArrayList<HashMap<String, Object>>();

    public BizTraceJob(HashMap<String, Object> bizTrace) {

        if (bizTrace != null && bizTrace.size() > 0) {
            traceDataList.add(bizTrace);
        } else {
            Logger.d4("BizTraceJob, biz trace data null or size == 0 !!!");
        }
    }

    /**
     * Adds every map of the list; a null or empty list leaves traceDataList empty, so run returns
     * at its first check.
     */
    public BizTraceJob(List<HashMap<String, Object>> bizTrace) {

        if (bizTrace != null && bizTrace.size() > 0) {
            traceDataList.addAll(bizTrace);
        } else {
            Logger.d4("BizTraceJob, biz trace data null or size == 0 !!!");
        }
    }

    // a missing or null error code counts as success
    private boolean isBizTraceSuccess(HashMap<String, Object> bizTrace) {
        // Both codes go through String.valueOf and Long.parseLong, so 0 and "0" count as success
        // while 3 or "3" mark failure; a non-numeric code throws NumberFormatException out of run.
        boolean tberrnoSucc = true;
        boolean berrnoSucc = true;

        if (bizTrace.containsKey("tberrno")
            && bizTrace.get("tberrno") != null
            && Long.parseLong(String.valueOf(bizTrace.get("tberrno"))) != 0) {

            tberrnoSucc = false;
        }

        if (bizTrace.containsKey("berrno")
            && bizTrace.get("berrno") != null
            && Long.parseLong(String.valueOf(bizTrace.get("berrno"))) != 0) {
            berrnoSucc = false;
        }

        return tberrnoSucc && berrnoSucc;
    }

    @Override
    public void run() {

        if (traceDataList.size() == 0) {
            Logger.d4("BizTraceJob, biz trace data size == 0 !!");
            return;
        }

        if (!BizTraceStorage.getInstance().isStorageEnabled()) {
            Logger.d4("BizTraceJob, mmkv not enable!!");
            return;
        }

        // Reached only after the list and storage checks pass, and before any entry is judged or
        // stored.
        NetRecoveryStorage.getInstance().checkOrSendRecovery(System.currentTimeMillis());

        // Every entry must succeed, so a list with any failed entry is stored as failure.
        HashMap<String, Object> lastTrace = traceDataList.get(traceDataList.size() -1);
        // Example: entries judged [success, failure, success] end with succFlag false, even though
        // the last entry alone succeeded.
        boolean succFlag  =  isBizTraceSuccess(lastTrace);
        for (HashMap<String, Object> trace : traceDataList) {
            if (!isBizTraceSuccess(trace)) {
                succFlag = false;
            }
        }

        // mark sampled traces and log their host and path
        if(QyApm.isBizTraceMonitorRateSwitch()) {
            for (HashMap<String, Object> bizTrace : traceDataList) {
                bizTrace.put("tsample", "1");

                if (bizTrace.containsKey("host") && bizTrace.containsKey("path")) {
                    Logger.d3("BizTrace job : host: " + bizTrace.get("host") + ", path:" + bizTrace.get("path"));
                } else {
                    Logger.d3("BizTrace job : do not have host or path");
                }
            }
        }

        // checkDeliver runs whether or not this batch is stored below.
        BizTraceStorage.getInstance().checkDeliver();

        // A successful batch is stored only under the rate switch, while a failed one is stored
        // when either switch is on; with only the all-error switch on, failures are kept without
        // the "tsample" mark.
        if (succFlag) {
            //success
            if (QyApm.isBizTraceMonitorRateSwitch()) {
                BizTraceStorage.getInstance().put(traceDataList);
            } else {
                Logger.d4("BizTraceJob, apm biz trace rate switch : " + QyApm.isBizTraceMonitorRateSwitch());
            }
        } else {
            //failed
            if (QyApm.isBizTraceAllErrorSwitch()) {
                BizTraceStorage.getInstance().put(traceDataList);
            } else if (QyApm.isBizTraceMonitorRateSwitch()) {
                BizTraceStorage.getInstance().put(traceDataList);
            } else {
                Logger.d4("BizTraceJob, apm biz trace rate switch : false ; all error switch : false");
            }
        }
    }
}
