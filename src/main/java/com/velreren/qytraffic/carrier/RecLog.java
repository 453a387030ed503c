/*
 * Records plugin diagnostic lines in two places and merges them into one text report. bufferLog
 * keeps up to 300 timestamped lines in a static in-memory list, and writeLog appends timestamped
 * lines to the rec_log cache file. dumpLog reads the file, adds the current baselines and carrier
 * summary to the buffer, then parses both sources into entries, sorts them and joins their text.
 * Every recorded line has the form "<millis>@<message>", which the parse methods rely on to
 * recover the time.
 */
package com.velreren.qytraffic.carrier;

import android.text.TextUtils;

import com.velreren.qytraffic.TrafficManager;
import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.FileUtils2;
import com.velreren.qytraffic.flow.SettingFlow;
import com.velreren.qytraffic.net.bridge.RequestBridge;
import com.velreren.qytraffic.network.BaselineConfig;
import com.velreren.qytraffic.network.OperatorHelper;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.log.LogHub;
import com.velreren.qytraffic.state.TrafficState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RecLog {

    /**
     * When false, bufferLog, writeLog and dumpLog all return at once.
     */
    private static boolean enabled = true;

    /**
     * Created by the first bufferLog call and null until then, which dumpLog treats as having no
     * buffered entries.
     */
    private static List<String> pendingBuffer;

    public synchronized static void bufferLog(String... log) {
        if (!enabled) {
            return;
        }
        if (null == log || log.length == 0) {
            return;
        }
        if (pendingBuffer == null) {
            pendingBuffer = new ArrayList<>(300);
        }
        for (final String s : log) {
            // Each string is formatted on its own, so a buffered item is exactly one
            // "<millis>@<text>\n" line. Empty strings give "" and are skipped.
            String value = formatLog(s);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // At 300 items the oldest is dropped first, so the list keeps the newest 300.
            // remove(0) shifts the whole list each time.
            if (pendingBuffer.size() >= 300) {
                pendingBuffer.remove(0);
            }
            pendingBuffer.add(value);
            LogHub.info("TRAFFIC", "SettingFlow_buffer", value);
        }
    }

    public synchronized static void writeLog(String... log) {
        if (!enabled) {
            return;
        }
        if (null == log || log.length == 0) {
            return;
        }
        // Here all arguments join into one value: writeLog("a", "", "b") at millis 1000 writes
        // "1000@a\n1000@b\n" and skips the empty one.
        String value = formatLog(log);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        File file = FileUtils2.getCacheFile(TrafficState.getContext(), "content_cache", "rec_log");
        if (file == null) {
            return;
        }

        TrafficLog.logInfo("RecLog#addLog: " + file.length());
        // 文件过大时覆盖写入，否则追加
        if (file.length() > 100000) {
            FileUtils2.writeString(value, file.getPath(), false);
        } else {
            FileUtils2.writeString(value, file.getPath(), true);
        }
        LogHub.error("TRAFFIC", "SettingFlow_file", value);
    }

    private static String formatLog(String... logs) {
        if (null == logs || logs.length == 0) {
            return null;
        }
        // One timestamp is taken per call, so every line produced by the same call carries the
        // same millis.
        long time = System.currentTimeMillis();
        StringBuilder logInfo = new StringBuilder();
        for (String l : logs) {
            if (TextUtils.isEmpty(l)) {
                continue;
            }
            logInfo.append(time).append("@").append(l).append("\n");
        }
        return logInfo.toString();
    }

    public static String dumpLog() {
        if (!enabled) {
            return "";
        }
        String debugInfo = null;
        final long start = System.currentTimeMillis();
        try {
            File file = FileUtils2.getCacheFile(TrafficState.getContext(), "content_cache", "rec_log");
            String fileLog = "";
            if (file != null) {
                TrafficLog.logInfo("RecLog#getLog: " + file.length());
                fileLog = FileUtils2.readString(file);
            }
            ArrayList<LogEntry> entriesFromFile = parseLogLines(fileLog);
            String localData = "";
            // Operators other than these three leave localData empty.
            switch (OperatorHelper.detectOperator(TrafficState.getContext())) {
                case China_Mobile:
                    localData = CmccStore.getInstance().describeLocalData(TrafficState.getContext());
                    break;
                case China_Telecom:
                    localData = CtccStore.getInstance().describeLocalData(TrafficState.getContext());
                    break;
                case China_Unicom:
                    localData = CuccStore.getInstance().describeLocalData(TrafficState.getContext());
                    break;
            }
            // 把当前状态也加入 buffer
            bufferLog(BaselineConfig.getFlowPromotionBaseline(TrafficState.getContext()),
                    BaselineConfig.getPartnerBaseline(TrafficState.getContext()),
                    BaselineConfig.getOperatorsBaseline(TrafficState.getContext()),
                    BaselineConfig.getOperatorsDebugInfo(TrafficState.getContext()),
                    "CurrentOperator:" + OperatorHelper.getOperatorCode(TrafficState.getContext()),
                    "isTWMode:" + BaselineConfig.isTaiwanMode(),
                    "useBaseNet:" + (!TrafficManager.isInitialized() && RequestBridge.hasDelegate()),
                    localData, SettingFlow.getDebugInfo(TrafficState.getContext(), "resume"));

            // pendingBuffer is copied under the class lock, which bufferLog and writeLog also hold.
            List<String> snapshot;
            // The state lines buffered just above are part of this copy. They also stay in
            // pendingBuffer, so each dump pushes older buffered lines toward the 300-item limit.
            synchronized (RecLog.class) {
                snapshot = pendingBuffer == null ? null : new ArrayList<>(pendingBuffer);
            }
            int entriesCount = snapshot == null ? 0 : snapshot.size();
            ArrayList<LogEntry> entriesFromBuffer = null;
            if (entriesCount > 0) {
                entriesFromBuffer = new ArrayList<>(entriesCount);
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss:SSS", Locale.US);
                int index = 0;
                for (String s : snapshot) {
                    if (index == 0) {
                        // The marker goes after the first line's newline. parseLine therefore
                        // keeps it in that entry's message, and the report shows it on its own
                        // line with the buffer count and the file length in bytes.
                        s += "@BUFFER_FLAG_FIRST@BUFFER_SIZE=" + snapshot.size() + "@FILE_SIZE=" + (file == null ? 0 : file.length()) + "\n";
                    }
                    ++index;
                    LogEntry entry = parseLine(formatter, s);
                    if (entry != null) {
                        entriesFromBuffer.add(entry);
                    }
                }
            }
            // Recomputed as the total of both sources; either list may be null when its source was
            // empty.
            entriesCount = (entriesFromFile == null ? 0 : entriesFromFile.size()) + (entriesFromBuffer == null ? 0 : entriesFromBuffer.size());
            if (entriesCount > 0) {
                ArrayList<LogEntry> totalEntries = new ArrayList<>(entriesCount);
                if (entriesFromFile != null) {
                    totalEntries.addAll(entriesFromFile);
                }
                if (entriesFromBuffer != null) {
                    totalEntries.addAll(entriesFromBuffer);
                }
                // The merged entries are ordered by LogEntry's natural ordering before their text
                // is joined.
                Collections.sort(totalEntries);
                StringBuilder log = buildReport(totalEntries);
                // The V:V2 line closes every non-empty report, just before costTime.
                log.append("V:V2\n");
                debugInfo = log.toString();
            }
        } catch (IllegalArgumentException | ClassCastException | UnsupportedOperationException ex) {
            ExceptionUtils2.logThrowable(ex);
        }
        if (debugInfo != null)
        {
            // costTime is the number of milliseconds spent building this report. An empty result
            // returns "" without it.
            return debugInfo + "costTime:" + (System.currentTimeMillis() - start) + "\n";
        }
        return "";
    }

    private static ArrayList<LogEntry> parseLogLines(String log) {
        if (TextUtils.isEmpty(log)) {
            return null;
        }
        // The file holds lines from many writeLog calls, and each line must split into millis and
        // text at its first '@'.
        String[] lines = log.split("\\n");
        if (lines.length <= 0) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss:SSS", Locale.US);
        ArrayList<LogEntry> entries = new ArrayList<>(lines.length);
        for (final String line : lines) {
            if (TextUtils.isEmpty(line) || !line.contains("@")) {
                continue;
            }
            try {
                int startIndex = line.indexOf('@');
                String dateString = line.substring(0, startIndex);
                String message = line.substring(startIndex + 1);
                // A prefix that is not a number throws NumberFormatException, which is an
                // IllegalArgumentException, so that line is logged and skipped.
                long time = Long.parseLong(dateString);
                // A newline is added back here because split removed it. parseLine adds none,
                // since buffered lines still end with their own.
                StringBuilder info = new StringBuilder(formatter.format(time)).append(" ").append(message).append("\n");
                LogEntry entry = new LogEntry();
                entry.timestamp = time;
                entry.text = info;
                entries.add(entry);
            } catch (IndexOutOfBoundsException | IllegalArgumentException ex) {
                ExceptionUtils2.logThrowable(ex);
            }
        }
        return entries;
    }

    /**
     * Only the first '@' separates time from text: "1000@a@b" gives timestamp 1000 and message
     * "a@b".
     */
    private static LogEntry parseLine(SimpleDateFormat formatter, String line) {
        if (TextUtils.isEmpty(line) || !line.contains("@")) {
            return null;
        }
        try {
            int startIndex = line.indexOf('@');
            String dateString = line.substring(0, startIndex);
            String message = line.substring(startIndex + 1);
            long time = Long.parseLong(dateString);
            StringBuilder info = new StringBuilder(formatter.format(time)).append(" ").append(message);
            LogEntry entry = new LogEntry();
            entry.timestamp = time;
            entry.text = info;
            return entry;
        } catch (IndexOutOfBoundsException | IllegalArgumentException ex) {
            ExceptionUtils2.logThrowable(ex);
        }
        return null;
    }

    private static StringBuilder buildReport(ArrayList<LogEntry> entries) {
        StringBuilder report = new StringBuilder();
        // Null or empty input yields an empty builder, and null items inside the list are skipped.
        if (null == entries || entries.isEmpty()) {
            return report;
        }
        for (LogEntry entry : entries) {
            if (null == entry) {
                continue;
            }
            report.append(entry.text);
        }
        return report;
    }
}
