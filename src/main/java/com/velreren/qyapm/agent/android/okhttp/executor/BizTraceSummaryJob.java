/*
 * Folds one summary trace into a running per-key BizTraceSummaryModel kept in BizSummaryStorage. A
 * constructor copies eight known keys into the private bizTrace map, taking only the last map of a
 * list. run triggers the recovery check, returns if storage is disabled, and lets valid fill
 * defaults and reject unusable entries. It then drops costs above 20000 and reads, updates and
 * writes back the model stored under a composite key.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryModel;
import com.velreren.qyapm.agent.android.storage.BizSummaryStorage;
import com.velreren.qyapm.agent.android.storage.NetRecoveryStorage;

import java.util.HashMap;
import java.util.List;

public class BizTraceSummaryJob implements Runnable {

    /**
     * Private snapshot of the eight fields; valid adds defaults to it in place, and run reads only
     * from it.
     */
    private HashMap<String, Object> bizTrace = new HashMap<String, Object>();

    public BizTraceSummaryJob(HashMap<String, Object> summaryTrace) {

        mappingValue(summaryTrace);
    }

    /**
     * Earlier entries of the list are ignored; an empty or null list leaves bizTrace empty, so
     * valid rejects it.
     */
    public BizTraceSummaryJob(List<HashMap<String, Object>> summaryTrace) {

        if (summaryTrace != null && summaryTrace.size() > 0) {
            mappingValue(summaryTrace.get(summaryTrace.size() - 1));
        }
    }

    private boolean checkNull(HashMap<String, Object> summaryTrace, String key) {

        if (!summaryTrace.containsKey(key)
                || summaryTrace.get(key) == null) {

            Logger.d4e("BizTraceSummaryJob, summary key: " + key + " is NUlLL, invalid summary info!");

            return true;
        }

        return false;
    }

    /**
     * Keys absent from the input become entries with null values, so bizTrace holds eight entries
     * afterwards and valid's size check fails only when this never ran.
     */
    private void mappingValue(HashMap<String, Object> summaryTrace) {
        bizTrace.put("tbizid", summaryTrace.get("tbizid"));

        bizTrace.put("errno", summaryTrace.get("errno"));
        bizTrace.put("berrno", summaryTrace.get("berrno"));
        bizTrace.put("tberrno", summaryTrace.get("tberrno"));

        bizTrace.put("ttotv", summaryTrace.get("ttotv"));

        bizTrace.put("tsubizid", summaryTrace.get("tsubizid"));
        bizTrace.put("tldtp", summaryTrace.get("tldtp"));
        bizTrace.put("tcache", summaryTrace.get("tcache"));
    }

    private boolean valid(HashMap<String, Object> summaryTrace) {

        if (summaryTrace == null) {
            return false;
        }

        if (summaryTrace.size() == 0) {
            return false;
        }

        // tbizid and ttotv have no default; tsubizid is neither required nor defaulted, so a
        // missing one shows up as "null" in the key run builds.
        if (checkNull(bizTrace, "tbizid") || checkNull(bizTrace, "ttotv")) {
            return false;
        }

        if (!bizTrace.containsKey("tberrno") || bizTrace.get("tberrno") == null) {
            bizTrace.put("tberrno", 0);
        }

        if (!bizTrace.containsKey("errno") || bizTrace.get("errno") == null) {
            // errno defaults to a String because run casts it to String and compares it with "0";
            // a supplied errno must likewise be a String.
            bizTrace.put("errno", "0");
        }

        if (!bizTrace.containsKey("berrno")|| bizTrace.get("berrno") == null) {
            bizTrace.put("berrno", 0);
        }

        if (!bizTrace.containsKey("tldtp") || bizTrace.get("tldtp") == null ) {
            bizTrace.put("tldtp", -1);
        }

        if (!bizTrace.containsKey("tcache") || bizTrace.get("tcache") == null ) {
            bizTrace.put("tcache", -1);
        }

        if (bizTrace.get("tbizid").equals("")) {
            Logger.d4("summary tbizid.equals(\"\"), invalid!!");
            return false;
        }

        // ttotv may be a number or a numeric string; 0 is rejected, and a non-numeric value throws
        // NumberFormatException.
        long ttotv = Long.parseLong(""+summaryTrace.get("ttotv"));
        if (ttotv == 0) {
            Logger.d4("summary ttotv == 0L，invalid !!");
            return false;
        }

        return true;
    }

    @Override
    public void run() {

        NetRecoveryStorage.getInstance().checkOrSendRecovery(System.currentTimeMillis());

        if (!BizSummaryStorage.getInstance().isStorageEnabled()) {
            return;
        }

        if (!valid(bizTrace)) {
            return;
        }

        String bizid = String.valueOf(bizTrace.get("tbizid"));
        String subbizid = String.valueOf(bizTrace.get("tsubizid"));
        String tldtp = String.valueOf(bizTrace.get("tldtp"));
        String tcache = String.valueOf(bizTrace.get("tcache"));
        long tcost = Long.parseLong(""+bizTrace.get("ttotv"));
        String errno = (String) bizTrace.get("errno");
        long berrno = Long.parseLong(""+bizTrace.get("berrno"));
        long tberrno = Long.parseLong(""+bizTrace.get("tberrno"));

        Logger.d4("BizTraceSummaryJob, summary info : tbizid: " + bizid
                + ", tsubizid: " + subbizid
                + ", tldtp: " + tldtp
                + ", tcache: " + tcache
                + ", tberrno: " + tberrno
                + ", errno : " + errno
                + ", berrno: " + berrno
                + ", ttotv: " + tcost);

        // A cost over 20000 is discarded before anything is counted, while a negative tberrno only
        // logs and is still counted as a failure.
        if (tcost > 20000) {
            Logger.d4e("BizTraceSummaryJob, ttotv too large, value invalid !!!");
            return;

        }

        if (tberrno < 0) {
            Logger.d4e("BizTraceSummaryJob, tberrno not lower zero, need check !!");
        }

        // Example: tbizid "pay", a missing tsubizid, the default tldtp -1 and tcache 1 give the
        // key "pay-null--1-1", so each combination keeps its own counters.
        String bizIdKey = bizid + "-" + subbizid + "-" + tldtp + "-" + tcache;

        BizTraceSummaryModel summaryModel = BizSummaryStorage.getInstance().get(bizIdKey);

        // Success needs all three codes at zero. Example: a stored entry with total 3 and max 500,
        // plus a failed call costing 700, becomes total 4 with fail count +1, total interval +700
        // and max 700.
        if (summaryModel  == null) {
            summaryModel = new BizTraceSummaryModel();
            summaryModel.setTotalCount(1);
            if (tberrno == 0 && errno.equals("0") && berrno == 0) {
                summaryModel.setFailCount(0);
                summaryModel.setSuccessCount(1);
            } else {
                summaryModel.setFailCount(1);
                summaryModel.setSuccessCount(0);
            }

            // Replaced by the composite key before the model is saved.
            summaryModel.setBidId(bizid);
            summaryModel.setTotalInterval(tcost);
            summaryModel.setMaxInterval(tcost);
        } else {
            summaryModel.setTotalCount(summaryModel.getTotalCount() + 1);
            if (tberrno == 0 && errno.equals("0") && berrno == 0) {
                summaryModel.setSuccessCount(summaryModel.getSuccessCount() + 1);
            } else {
                summaryModel.setFailCount(summaryModel.getFailCount() + 1);
            }

            summaryModel.setTotalInterval(summaryModel.getTotalInterval() + tcost);
            if (tcost > summaryModel.getMaxInterval()) {
                summaryModel.setMaxInterval(tcost);
            }
        }

        summaryModel.setBidId(bizIdKey);
        BizSummaryStorage.getInstance().put(bizIdKey, summaryModel);
    }
}
