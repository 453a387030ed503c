/*
 * Parses an hprof heap dump, finds the objects that retain the most memory and reports their
 * reference paths through OutOfMemoryMonitor. start parses the memory-mapped file into a Snapshot,
 * computes dominators and asks for suspects with a limit of 10. It keeps only suspects for which
 * both an accumulation point and a leak trace are found, each as a ReportModelRecord. Whatever
 * happens, the finally block frees the snapshot, deletes the dump and sends one report with a
 * shared parameter map. That report goes through reportRecords when records exist, or is sent
 * empty with the complete or failed status.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker;

import android.support.annotation.NonNull;

import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.monitor.OutOfMemoryMonitor;
import com.velreren.qyapm.agent.android.monitor.oomtracker.bean.SuspectNode;
import com.velreren.qyapm.agent.android.monitor.oomtracker.io.MemoryMappedFileBuffer;
import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.HprofParser;
import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.Snapshot;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OOMAnalysis {

    private final File analysisFile;
    private Snapshot snapshot;
    private List<SuspectNode> suspectNodes = null;
    private final HprofNameInfo hnInfo;

    public OOMAnalysis(File analysisFile, HprofNameInfo hnInfo) {
        this.analysisFile = analysisFile;
        suspectNodes = new ArrayList<>();
        this.hnInfo = hnInfo;
    }


    private static String printStackTraceToString(Throwable t) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out, true);
        t.printStackTrace(writer);
        return out.getBuffer().toString();
    }


    /**
     * Sorts records largest leak first and builds one text block. The first record is preceded by
     * a header with the total retained size from params, and later ones by a separator line. Sizes
     * print in whole kilobytes, so 2,560,000 bytes shows as 2500kb. The reported leak size is the
     * sum over all records, sent with the success status and the record count.
     */
    private void reportRecords(List<ReportModelRecord> records, Map<String, Object> params) {
        StringBuilder leakPaths = new StringBuilder();
        Collections.sort(records);
        long totalLeakSize = 0;
        for (ReportModelRecord one : records) {
            totalLeakSize += one.leakSize;
            if (leakPaths.length() != 0) {
                leakPaths.append("------\n");
            } else {
                long totalSize = (long) params.get("totalSize");
                leakPaths.append("Total Retain Size: ").append(totalSize / 1024).append("kb\n");
            }
            leakPaths.append("Leak Size:").append(one.leakSize / 1024).append("kb\n");
            leakPaths.append(one.leakPath).append("\n");
        }
        OutOfMemoryMonitor.getInstance().report(
                leakPaths.toString(),
                totalLeakSize,
                OutOfMemoryMonitor.TSTAT_SUCCESS,
                records.size(),
                params);
    }

    void start() {
        long start = System.currentTimeMillis();
        String tstat = OutOfMemoryMonitor.TSTAT_COMPLETE;
        List<ReportModelRecord> recordList = new ArrayList<>();
        long totalRetainSize = 0;
        // Stays empty unless parsing or the search throws; then it holds the stack trace text sent
        // as terror.
        String error = "";
        try {
            //parse head and buffer
            final MemoryMappedFileBuffer buffer = new MemoryMappedFileBuffer(analysisFile);
            final HprofParser parser = new HprofParser(buffer);
            snapshot = parser.parse();
            //cal dominators
            snapshot.computeDominators();
            //find suspect
            suspectNodes = snapshot.findSuspect(10);
            for (SuspectNode node : suspectNodes) {
                //find refer
                if (!node.findAccumulationPoint()) {
                    continue;
                }
                //find refer tree
                if (!node.findLeakTrace()) {
                    continue;
                }
                String strTrace = node.trace.toString();
                long size = node.getTotalRetainedSize();
                recordList.add(new ReportModelRecord(strTrace, size));
            }
        } catch (Exception e) {
            tstat = OutOfMemoryMonitor.TSTAT_FAIL;
            error = printStackTraceToString(e);
        } finally {
            // snapshot stays null if parsing threw, and then totalSize is reported as 0.
            if (snapshot != null) {
                totalRetainSize = snapshot.totalRetainSize;
                snapshot.dispose();
                snapshot = null;
            }
            // Length is read before deletion because File.length returns 0 for a file that no
            // longer exists.
            long fileLength = analysisFile.length();
            boolean fileDeleted = analysisFile.delete();
            Logger.i("delete" + fileDeleted + ": " + analysisFile.getPath());
            //上报
            Map<String, Object> param = new HashMap<>();
            param.put("patchId", hnInfo.patchId);
            param.put("hSize", fileLength);
            param.put("pName", hnInfo.processName);
            param.put("terror", error);
            param.put("dtm", hnInfo.duration);
            param.put("ttm", System.currentTimeMillis() - start);
            param.put("maxMem", Runtime.getRuntime().maxMemory());
            param.put("alog", "");
            param.put("totalSize", totalRetainSize);
            if (recordList.size() > 0) {
                reportRecords(recordList, param);
            } else {
                OutOfMemoryMonitor.getInstance().report(
                        "",
                        0,
                        tstat,
                        0,
                        param);
            }
        }
    }

    private static class ReportModelRecord implements Comparable<ReportModelRecord> {
        String leakPath;
        long leakSize;

        ReportModelRecord(String leakPath, long leakSize) {
            this.leakPath = leakPath;
            this.leakSize = leakSize;
        }

        @Override
        public int compareTo(@NonNull ReportModelRecord o) {
            // Subtracting this from o orders larger sizes first: for sizes 300 and 100, comparing
            // the 100 record to the 300 record gives 200, placing it after.
            return (int) (o.leakSize - this.leakSize);
        }
    }
}
