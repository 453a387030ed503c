/*
 * Wraps a crash-capture library for an Android app. initialize registers two callbacks that route
 * each Java or native crash into handleCrash, which uploads the report at once when it can and
 * otherwise appends extra sections to the log file for a later pass. sendPendingLogs walks the
 * stored log files, re-parses each with TombstoneParser, turns the sections into JSON through
 * buildCrashJson and the static fieldMap, and posts them through uploadAndArchive and writeJson.
 * Per-day crash counts and launch-crash counters live in the shared preferences file
 * "crash_reporter", and today's count caps how many reports of each kind are sent. initialize must
 * run first, because most methods read the context, config, executor and directory it sets.
 */
package com.qualafen.crashreporter.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.qualafen.crashreporter.CrashReporter;
import com.qualafen.crashreporter.api.DataProvider;
import com.qualafen.crashreporter.api.ReporterConfig;
import com.qualafen.crashreporter.bean.NativeCrashStatistics;
import com.qualafen.crashreporter.logAux.FileUtils2;
import com.qualafen.crashreporter.logAux.JsonFiller;
import com.qualafen.crashreporter.logAux.NetworkUtils2;
import com.qualafen.crashreporter.logAux.PayloadBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import xcrash.TombstoneParser;
import xcrash.c;
import xcrash.e;

/**
 * Process-wide singleton; the only instance is created eagerly and starts unconfigured until
 * initialize fills in its state.
 */
public final class XCrashWrapper {

    private static final XCrashWrapper instance = new XCrashWrapper();
    /**
     * Read-only table shared by all instances that maps a tombstone section name to its JSON key,
     * value type and target object; putField drops any section missing from it.
     */
    private static final Map<String, FieldMapping> fieldMap;
    /**
     * Day key for the daily counters, so a change of local calendar day starts a fresh count;
     * SimpleDateFormat is not thread-safe, so use it only through formatToday.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private Context context;
    /**
     * Daily cap per crash kind: once today's Java or native count reaches it, further reports of
     * that kind are deleted instead of sent.
     */
    private int maxCrashCount;
    /**
     * Wall-clock milliseconds at initialize, the base for the 10-second launch-crash window and
     * the 15-second send-at-once window in handleCrash.
     */
    private long startTime;
    /**
     * Two worker threads that run the data provider calls, so fetchExtraData and submitExtraData
     * can stop waiting after a timeout.
     */
    private ExecutorService executor;
    /**
     * Set only at the end of initialize, so startSendingLogs and sendPendingLogs do nothing until
     * setup has finished.
     */
    private boolean enabled = false;
    private ReporterConfig config;
    private DataProvider dataProvider;
    private String crashDir;
    /**
     * Package name from the config; incrementCounter compares it with the context's own package
     * name.
     */
    private String packageName;

    static {
        // One-argument entries go to the root object as plain strings; three-argument entries also
        // set the value type and whether the key goes inside "AppData".
        Map<String, FieldMapping> fields = new HashMap<String, FieldMapping>();
        fields.put("Tombstone maker", new FieldMapping("XcrashVer"));
        fields.put("Start time", new FieldMapping("StartTime"));
        fields.put("Crash time", new FieldMapping("CrashTime"));
        fields.put("CPU loadavg", new FieldMapping("CpuLoadavg"));
        fields.put("CPU online", new FieldMapping("CpuOnline"));
        fields.put("CPU offline", new FieldMapping("CpuOffline"));
        fields.put("System memory total", new FieldMapping("TotalMemory", DataType.STR_KB, false));
        fields.put("System memory used", new FieldMapping("UsedMemory", DataType.STR_KB, false));
        fields.put("Number of threads", new FieldMapping("NumOfThreads", DataType.STR, true));
        fields.put("Rooted", new FieldMapping("Rooted", DataType.STR, true));
        fields.put("API level", new FieldMapping("ApiLevel"));
        fields.put("Kernel version", new FieldMapping("KernelVersion", DataType.STR, true));
        fields.put("ABI list", new FieldMapping("AbiList", DataType.STR, true));
        fields.put("Build fingerprint", new FieldMapping("Fingerprint"));
        fields.put("pid", new FieldMapping("Pid", DataType.INT, false));
        fields.put("tid", new FieldMapping("Tid", DataType.INT, false));
        fields.put("pname", new FieldMapping("Pname"));
        fields.put("tname", new FieldMapping("Tname"));
        fields.put("signal", new FieldMapping("Signal"));
        fields.put("code", new FieldMapping("SignalCode"));
        fields.put("fault addr", new FieldMapping("FaultAddr"));
        fields.put("registers", new FieldMapping("Registers"));
        fields.put("backtrace", new FieldMapping("Backtrace"));
        fields.put("build id", new FieldMapping("BuildId", DataType.STR, true));
        fields.put("stack", new FieldMapping("Stack"));
        fields.put("memory near", new FieldMapping("MemoryAndCode"));
        fields.put("memory map", new FieldMapping("MemoryMap", DataType.STR, true));
        fields.put("logcat", new FieldMapping("Logcat", DataType.STR_URL_ENC, false));
        fields.put("open files", new FieldMapping("OpenFiles", DataType.STR, true));
        fields.put("memory info", new FieldMapping("MemInfo", DataType.STR, true));
        fields.put("other threads", new FieldMapping("OtherThreads", DataType.STR, true));
        fields.put("java stacktrace", new FieldMapping("JavaBacktrace"));
        fields.put("xcrash error", new FieldMapping("BacktraceDebug"));
        fields.put("xcrash error debug", new FieldMapping("xCrashDebug", DataType.STR, true));
        fieldMap = Collections.unmodifiableMap(fields);
    }

    private XCrashWrapper() {
    }

    /**
     * Posts a form body of "msg=" followed by the begin marker, the PayloadBuilder-encoded data
     * and the end marker; returns true only if the server answers 200, and false on any other code
     * or exception.
     */
    private boolean writeJson(String url, String encodedData) {
        OutputStream os = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type" , "application/x-www-form-urlencoded");
            os = conn.getOutputStream();
            os.write("msg=".getBytes());
            os.write("----------XCRASH_BEGIN----------".getBytes());
            os.write(PayloadBuilder.encode(encodedData).getBytes());
            os.write("----------XCRASH_END----------".getBytes());
            os.flush();
            // Reading the response code completes the request, so a 201 or 204 answer also counts
            // as a failure here.
            int code = conn.getResponseCode();
            return code == 200;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static XCrashWrapper getInstance() {
        return instance;
    }

    /**
     * Stores the config, records the start time, creates the executor and configures the capture
     * library with the crash directory and callbacks; logLimit serves both as the library setting
     * and as the daily upload cap.
     */
    public void initialize(Context context, int logLimit, int dumpType, ReporterConfig cfg) {
        this.context = context;
        this.maxCrashCount = logLimit;
        this.config = cfg;
        this.packageName = cfg.getPackageName();
        this.dataProvider = cfg.getDataProvider();
        this.startTime = new Date().getTime();
        // Crash logs live under the app's private files directory; deleteCrashFiles and
        // uploadAndArchive use the same path.
        this.crashDir = context.getFilesDir() + "/app/crash";
        this.executor = Executors.newFixedThreadPool(2);
        e.a builder = new e.a();
        builder.b(crashDir);
        builder.a(cfg.getAppVersion());
        builder.a(logLimit);
        builder.d(50);
        builder.b(50);
        builder.c(dumpType);
        builder.a();
        // The library calls back here for one crash kind, and the two strings go straight to
        // onJavaCrash.
        builder.a(
                new xcrash.a() {
                    @Override
                    public void a(String s, String s2) {
                        XCrashWrapper.this.onJavaCrash(s, s2);
                    }
                });
        builder.f(logLimit);
        builder.i(50);
        builder.g(50);
        builder.h(dumpType);
        builder.e();
        builder.e(cfg.getFingerprint());
        builder.a(cfg.getProcessName());
        // Second callback, forwarding its path and message to onNativeCrash.
        builder.b(
                new xcrash.a() {
                    @Override
                    public void a(String path, String msg) {
                        XCrashWrapper.this.onNativeCrash(path, msg);
                    }
                });
        if (cfg.isJavaDumpEnabled()) {
            builder.d();
        } else {
            builder.b();
        }
        if (cfg.isNativeDumpEnabled()) {
            builder.f();
        } else {
            builder.c();
        }
        e.a(context, builder);
        // Set last, so a failure in the setup above leaves the sending paths disabled.
        enabled = true;
    }

    /**
     * Starts a background thread only when enabled and a network is present; the lock guards only
     * this check and spawn, not the sending itself.
     */
    public synchronized void startSendingLogs() {
        if (enabled && NetworkUtils2.isNetworkAvailable(context)) {
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            XCrashWrapper.this.sendPendingLogs();
                        }
                    },
                    "CrashReporter Thread")
                    .start();
        }
    }

    /**
     * Deferred path: sends each stored log the crash callback did not already upload, then clears
     * the crash directory.
     */
    public void sendPendingLogs() {
        if (!enabled) {
            return;
        }
        File[] files = c.a();
        if (files.length == 0) {
            return;
        }
        long now = new Date().getTime();
        int jCount = getJavaCrashCount();
        int nCount = getNativeCrashCount();
        Log.d(
                "xcrash.wrapper",
                "sending log: javaCrashCount = " + jCount + ", nativeCrashCount = " + nCount);
        // Starting at 0 means the first file's gap is its full timestamp, so it is never dropped
        // for being too close to a previous one.
        long prevTimestamp = 0;
        for (File file : files) {
            // Begins as the previous value so that, if classifying the file throws, the finally
            // block keeps the old reference time.
            long timestamp = prevTimestamp;
            try {
                boolean isJava = c.a(file);
                timestamp = file.lastModified();
                // Drop logs over the daily limit, too close to the previous one, or older than two days
                if ((isJava && getJavaCrashCount() >= maxCrashCount)
                        || (!isJava && getNativeCrashCount() >= maxCrashCount)
                        || Math.abs(timestamp - prevTimestamp) < 15000
                        || Math.abs(now - timestamp) > 172800000) {
                    // For example, files modified 10 s apart give a gap of 10000 < 15000, so the
                    // later one is deleted; the gap is measured to the previous file in array
                    // order, whether that one was kept or dropped.
                    file.delete();
                    continue;
                }
                // Re-parses the log, including any url__, section__ and appdata__ sections
                // handleCrash appended to it.
                Map<String, String> fields = TombstoneParser.a(file);
                JSONObject content = buildCrashJson(fields, isJava);
                JSONObject appData = null;
                try {
                    appData = content.getJSONObject("AppData");
                } catch (Exception ignored) {
                }
                String pName = fields.get("pname");
                if (pName == null) {
                    pName = "";
                }
                if (dataProvider != null && appData != null) {
                    // Type code passed to the provider: 3 for Java crashes, 1 for native ones, the
                    // same as in handleCrash.
                    int pType = isJava ? 3 : 1;
                    JSONObject providerData = null;
                    try {
                        providerData = fetchExtraData(pName, false, pType, 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (providerData != null) {
                        try {
                            Iterator<?> keys = providerData.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                // Provider values only fill gaps, so anything already in the log's
                                // AppData wins.
                                if (!appData.has(key)) {
                                    appData.put(key, providerData.getString(key));
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Values from the log are preferred over the current config, because the log
                // records the state at crash time rather than at upload.
                String appVersion =
                        getValueOrFallback(fields, "App version", config.getAppVersion(), "");
                String pchv =
                        getValueOrFallback(
                                fields,
                                "url__pchv",
                                CrashReporter.getHolder().getVersion(),
                                "");
                // For example, if the log's "url__crpo" is blank and config.getCrpo() is also
                // blank, the result is "0".
                String crpo = getValueOrFallback(fields, "url__crpo", config.getCrpo(), "0");
                String crplg = getValueOrFallback(fields, "url__crplg", "", "");
                String crplgv = getValueOrFallback(fields, "url__crplgv", "", "");
                String payload = buildUploadPayload(appVersion, crpo, pchv, crplg, crplgv, isJava);
                // The file is archived and deleted, and today's count raised, only if the post
                // succeeds.
                uploadAndArchive(payload, content.toString(), file.getAbsolutePath(), isJava);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every iteration, including dropped files and exceptions, so the next
                // file is always compared with this one.
                prevTimestamp = timestamp;
            }
        }
        // Removes every remaining .dmp, .xc and .xca file, whether or not its upload succeeded.
        deleteCrashFiles();
    }

    public CrashStatistics getStatistics() {
        SharedPreferences prefs = context.getSharedPreferences("crash_reporter", Context.MODE_MULTI_PROCESS);
        CrashStatistics stats = new CrashStatistics();
        prefs.getInt("jlcount", 0);
        prefs.getInt("nlcount", 0);
        prefs.getInt("jcount", 0);
        prefs.getInt("ncount", 0);
        return stats;
    }

    private void onJavaCrash(String path, String emergency) {
        handleCrash(path, emergency, true);
    }

    private void onNativeCrash(String path, String emergency) {
        handleCrash(path, emergency, false);
    }

    /**
     * Runs when the library reports a crash: counts launch crashes, enforces the daily cap,
     * uploads at once if allowed and, if the log file still exists, appends sections that
     * sendPendingLogs later reads back.
     */
    private void handleCrash(String path, String emergency, boolean isJava) {
        Log.d(
                "xcrash.wrapper",
                (isJava ? "java" : "native")
                        + "crash, logPath: "
                        + (path != null ? path : "(null)")
                        + ", emergency: "
                        + (emergency != null ? emergency : "(null)"));

        long now = new Date().getTime();
        // A crash 4000 ms after initialize counts as a launch crash; at 10000 ms or later, or with
        // the clock set back before startTime, it does not.
        if (now >= startTime && now - startTime < 10000) {
            if (isJava) {
                incrementJavaLogCount();
            } else {
                incrementNativeLogCount();
            }
        }

        // Today's count of successful uploads of this kind; if it has reached the cap the log is
        // deleted and nothing more is done.
        int crashCount = isJava ? getJavaCrashCount() : getNativeCrashCount();
        if (crashCount >= maxCrashCount) {
            if (!TextUtils.isEmpty(path)) {
                File logFile = new File(path);
                if (logFile.exists()) {
                    logFile.delete();
                }
            }
            return;
        }

        // Send right away for emergencies, Java crashes, or native crashes shortly after start
        boolean networkAvailable = NetworkUtils2.isNetworkAvailable(context);
        // For example, with a network present, a native crash without an emergency message is sent
        // at once at 12000 ms after start but only stored at 20000 ms.
        boolean sendNow =
                networkAvailable
                        && (emergency != null
                        || isJava
                        || (now >= startTime
                        && now - startTime < 15000));
        Log.d(
                "xcrash.wrapper",
                "send immediately = " + (sendNow ? "true" : "false"));

        // Measured once so the immediate upload and the appended sections carry the same disk
        // figures.
        DiskUsage disk = getDiskUsage();
        JSONObject ta = null;
        JSONObject appData = null;
        String appVersion = null;

        // The log is parsed when the JSON is needed either for sending or for handing to the data
        // provider; otherwise ta stays null, which is safe because only the sendNow branch reads
        // it.
        if (sendNow || dataProvider != null) {
            Map<String, String> sections = TombstoneParser.a(path, emergency);
            ta = buildCrashJson(sections, isJava);
            if (sections.containsKey("App version")) {
                appVersion = sections.get("App version");
            }
            if (dataProvider != null) {
                // Hands the parsed crash to the provider with a 1000 ms limit, then asks it for
                // extra data with a 1500 ms limit; a timeout or failure leaves appData null.
                int dtType = isJava ? 3 : 1;
                try {
                    submitExtraData(ta, dtType, "", 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    appData = fetchExtraData(packageName, true, isJava ? 3 : 1, 1500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (appData == null) {
            appData = new JSONObject();
        }
        JsonFiller.fill(appData);

        final String sendPayloadJson;
        final String archivePayloadJson;
        if (sendNow) {
            try {
                ta.put("TotalDisk", disk.totalDisk);
                ta.put("UsedDisk", disk.usedDisk);
                ta.put("TotalSdcard", disk.totalSdcard);
                ta.put("UsedSdcard", disk.usedSdcard);
            } catch (Exception ignored) {
            }

            if (appData != null) {
                try {
                    // Provider values are copied only for keys the log's AppData lacks, as in
                    // sendPendingLogs.
                    JSONObject appDataSection = ta.getJSONObject("AppData");
                    if (appDataSection != null) {
                        Iterator<?> keys = appData.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (!appDataSection.has(key)) {
                                appDataSection.put(key, appData.getString(key));
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            // The immediate path builds its statistics from the current config instead of values
            // read back from the log.
            sendPayloadJson = buildStatisticsPayload(appVersion, isJava);
            archivePayloadJson = ta.toString();

            final String finalPath = path;
            // Network calls are not allowed on the Android main thread, so the upload runs on a
            // helper thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Thread sender =
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadAndArchive(sendPayloadJson, archivePayloadJson, finalPath, isJava);
                                    }
                                },
                                "CrashReporter tmp sender");
                sender.start();
                try {
                    // Waiting here keeps the upload, file deletion and counter update complete
                    // before the existence check below and before the crashing thread continues.
                    sender.join();
                    Log.d("xcrash.wrapper", "join return");
                } catch (Exception ignored) {
                }
            } else {
                uploadAndArchive(sendPayloadJson, archivePayloadJson, finalPath, isJava);
            }
        }

        // Append extra sections to the log file if it is still there
        if (!TextUtils.isEmpty(path)) {
            // After a successful upload the file has been deleted, so these sections are written
            // only for logs left for sendPendingLogs.
            File logFile = new File(path);
            if (logFile.exists()) {
                BufferedWriter writer = null;
                try {
                    writer = new BufferedWriter(new FileWriter(path, true));
                    writeSection(writer, "url__pchv", CrashReporter.getHolder().getVersion());
                    writeSection(writer, "url__crpo", config.getCrpo());
                    writeSection(writer, "url__crplg", config.getCrplg());
                    writeSection(writer, "url__crplgv", config.getCrplgv());
                    writeSection(writer, "section__BuildTime", config.getBuildTime());
                    writeSection(writer, "section__TotalDisk", disk.totalDisk);
                    writeSection(writer, "section__UsedDisk", disk.usedDisk);
                    writeSection(writer, "section__TotalSdcard", disk.totalSdcard);
                    writeSection(writer, "section__UsedSdcard", disk.usedSdcard);
                    // Only pairs whose key and value are both non-empty are written, each as an
                    // "appdata__" section that buildCrashJson later puts back into AppData.
                    if (appData != null) {
                        Iterator<?> keys = appData.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            String value = appData.getString(key);
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                writeSection(writer, "appdata__" + key, value);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes one section as a blank line, "name:", the value and another blank line; a null value
     * leaves an empty body, and each section is flushed so a later failure keeps those already
     * written.
     */
    private void writeSection(BufferedWriter writer, String sectionName, String sectionValue)
            throws IOException {
        writer.write("\n\n" + sectionName + ":\n");
        if (sectionValue != null) {
            writer.write(sectionValue);
        }
        writer.write("\n\n");
        writer.flush();
    }

    private int incrementNativeCrashCount() {
        return incrementDailyCount("ncount", "ndate");
    }

    private int incrementJavaCrashCount() {
        return incrementDailyCount("jcount", "jdate");
    }

    private void incrementNativeLogCount() {
        incrementCounter("nlcount");
    }

    private void incrementJavaLogCount() {
        incrementCounter("jlcount");
    }

    /**
     * Adds one to today's count and returns it; if the stored day differs (or is missing), the day
     * is replaced and the count restarts at 1, so a count of 4 from yesterday becomes 1, not 5.
     */
    private int incrementDailyCount(String countKey, String dateKey) {
        SharedPreferences prefs = context.getSharedPreferences("crash_reporter", Context.MODE_MULTI_PROCESS);
        String today = formatToday();
        String savedDate = prefs.getString(dateKey, "");
        int count = prefs.getInt(countKey, 0);
        SharedPreferences.Editor editor = prefs.edit();
        if (today.equals(savedDate)) {
            count++;
            editor.putInt(countKey, count);
        } else {
            editor.putString(dateKey, today);
            editor.putInt(countKey, 1);
            count = 1;
        }
        // commit writes synchronously, so the new value is on disk before a crashing process can
        // exit.
        editor.commit();
        return count;
    }

    /**
     * Serialises access to the shared formatter, because crash callbacks, sender threads and the
     * log thread can all call this at once.
     */
    private String formatToday() {
        synchronized (dateFormat) {
            return dateFormat.format(new Date());
        }
    }

    private int getNativeCrashCount() {
        return getDailyCount("ncount", "ndate");
    }

    private int getJavaCrashCount() {
        return getDailyCount("jcount", "jdate");
    }

    /**
     * Returns today's count, or 0 if the stored day is stale; in the stale case it also writes
     * today's date and a zero count, so even a read can modify the preferences.
     */
    private int getDailyCount(String countKey, String dateKey) {
        SharedPreferences prefs = context.getSharedPreferences("crash_reporter", Context.MODE_MULTI_PROCESS);
        String today = formatToday();
        String savedDate = prefs.getString(dateKey, "");
        if (today.equals(savedDate)) {
            return prefs.getInt(countKey, 0);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(dateKey, today);
            editor.putInt(countKey, 0);
            editor.commit();
            return 0;
        }
    }

    /**
     * Counts only when the configured package name equals the context's own package name;
     * otherwise it returns without writing.
     */
    private void incrementCounter(String countKey) {
        if (!packageName.equals(context.getPackageName())) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("crash_reporter", Context.MODE_MULTI_PROCESS);
        int count = prefs.getInt(countKey, 0);
        count++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(countKey, count);
        editor.commit();
    }

    /**
     * Clears both launch-crash counters; apply writes in the background, unlike the commit used
     * for the counters elsewhere.
     */
    public void resetLogCounts() {
        SharedPreferences prefs = context.getSharedPreferences("crash_reporter", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("jlcount", 0);
        editor.putInt("nlcount", 0);
        editor.apply();
    }

    /**
     * Only files ending in .dmp, .xc or .xca match, so the java_crash_last and native_crash_last
     * copies made by uploadAndArchive survive.
     */
    private void deleteCrashFiles() {
        try {
            File dir = new File(crashDir);
            if (dir.exists()) {
                File[] logs =
                        dir.listFiles(
                                new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String name) {
                                        return name.endsWith(".dmp")
                                                || name.endsWith(".xc")
                                                || name.endsWith(".xca");
                                    }
                                });
                for (File log : logs) {
                    log.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns byte counts as decimal strings for internal storage and external storage, each as
     * total and used, where used is total minus available.
     */
    private DiskUsage getDiskUsage() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        // The cast makes the product long; 4096-byte blocks times 8,000,000 blocks is
        // 32,768,000,000, well beyond the int range.
        long totalSize = fs.getBlockSize() * (long) fs.getBlockCount();
        long availableSize = fs.getBlockSize() * (long) fs.getAvailableBlocks();
        long usedSize = totalSize - availableSize;
        File sdcard = Environment.getExternalStorageDirectory();
        fs = new StatFs(sdcard.getPath());
        long totalSdcard = fs.getBlockSize() * (long) fs.getBlockCount();
        long usedSdcard = fs.getBlockSize() * (long) (fs.getBlockCount() - fs.getAvailableBlocks());
        return new DiskUsage(String.valueOf(totalSize), String.valueOf(usedSize), String.valueOf(totalSdcard), String.valueOf(usedSdcard));
    }

    /**
     * Posts the payload, and only on success keeps a copy of the log as java_crash_last or
     * native_crash_last, deletes the original and raises today's count for that kind; a failed
     * post leaves everything in place.
     */
    private boolean uploadAndArchive(String endpoint, String sendPayload, String logPath, boolean isJava) {
        boolean ok = writeJson(endpoint, sendPayload);
        if (ok) {
            if (!TextUtils.isEmpty(logPath)) {
                File logFile = new File(logPath);
                // Each new copy takes the same name, so only the most recent uploaded log of each
                // kind is kept.
                FileUtils2.copy(
                        logFile,
                        new File(
                                crashDir
                                        + "/"
                                        + (isJava ? "java_crash_last" : "native_crash_last")));
                logFile.delete();
            }
            if (isJava) {
                incrementJavaCrashCount();
            } else {
                incrementNativeCrashCount();
            }
        }
        return ok;
    }

    /**
     * Builds a root object holding an "AppData" object and routes each non-empty field by prefix
     * or through fieldMap; a field that fails to convert is skipped without stopping the rest.
     */
    private JSONObject buildCrashJson(Map<String, String> fields, boolean isJava) {
        JSONObject root = new JSONObject();
        JSONObject appData = new JSONObject();
        try {
            root.put("AppData", appData);
        } catch (Exception ignored) {
            appData = null;
        }
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // Only the name is trimmed here; the value is trimmed in the prefix branches, so
            // putField sees it untrimmed.
            String fName = e.getKey().trim();
            String fValue = e.getValue();
            if (TextUtils.isEmpty(fName) || TextUtils.isEmpty(fValue)) {
                continue;
            }
            try {
                // For Java crashes the stack trace becomes "CrashMsg"; for native crashes the same
                // section goes through fieldMap as "JavaBacktrace".
                if (isJava && fName.equals("java stacktrace")) {
                    root.put("CrashMsg", e.getValue());
                } else if (fName.startsWith("section__") && fName.length() > 9) {
                    if (appData != null) {
                        root.put(fName.substring(9), fValue.trim());
                    }
                } else if (fName.startsWith("appdata__") && fName.length() > 9) {
                    if (appData != null) {
                        appData.put(fName.substring(9), fValue.trim());
                    }
                } else {
                    putField(root, appData, fName, fValue);
                }
            } catch (Exception ignored) {
            }
        }
        return root;
    }

    /**
     * Looks up the section in fieldMap, picks the root or AppData object, and stores the converted
     * value only if that key is not already set, so the first value seen for a key wins.
     */
    private static void putField(JSONObject dest1, JSONObject dest2, String sec, String data) {
        try {
            FieldMapping fm = fieldMap.get(sec);
            if (fm == null) {
                return;
            }
            JSONObject ta = fm.inAppData ? dest2 : dest1;
            // A null target happens only when AppData could not be attached in buildCrashJson.
            if (ta == null || ta.has(fm.key)) {
                return;
            }
            switch (fm.dataType) {
                case INT:
                    ta.put(fm.key, Integer.parseInt(data));
                    break;
                case STR:
                    ta.put(fm.key, data);
                    break;
                case STR_KB:
                    String value = data;
                    // For example, "2048 kB" becomes "2097152"; a value without the " kB" suffix
                    // is stored unchanged, and a non-numeric count throws and is caught below.
                    if (value.endsWith(" kB")) {
                        long kb = Long.parseLong(value.split(" ")[0]);
                        value = "" + (kb * 1024);
                    }
                    ta.put(fm.key, value);
                    break;
                case STR_URL_ENC:
                    ta.put(fm.key, URLEncoder.encode(data));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the first non-empty value among the trimmed field, the trimmed fallback and the
     * trimmed default, or "" if all three are empty.
     */
    private String getValueOrFallback(Map<String, String> fields, String key, String fallback, String defaultVal) {
        String value = null;
        if (fields.containsKey(key)) {
            value = fields.get(key);
            if (value != null) {
                value = value.trim();
            }
        }
        if (TextUtils.isEmpty(value)) {
            value = fallback.trim();
            if (TextUtils.isEmpty(value)) {
                value = defaultVal.trim();
            }
        }
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    /**
     * Used on the immediate send path: version details come from the current config and holder,
     * and the crash kind is encoded as "0" for Java and "1" for native.
     */
    private String buildStatisticsPayload(String crashVersion, boolean isJava) {
        NativeCrashStatistics stats =
                new NativeCrashStatistics(
                        "5",
                        "0",
                        config.getCrpo(),
                        isJava ? "0" : "1",
                        config.getCrplg(),
                        "",
                        config.getCrplgv(),
                        CrashReporter.getHolder().getVersion());
        return PayloadBuilder.build(context, stats, crashVersion);
    }

    /**
     * Used on the deferred path: same layout as buildStatisticsPayload, but with the values read
     * back from the log and a different second field.
     */
    private String buildUploadPayload(String versionName, String crpo, String pchv, String crplg, String crplgv, boolean isJava) {
        NativeCrashStatistics stats =
                new NativeCrashStatistics("5", "2", crpo, isJava ? "0" : "1", crplg, "", crplgv, pchv);
        return PayloadBuilder.build(context, stats, versionName);
    }

    /**
     * Runs the provider call on the executor and waits at most timeoutMs; a timeout, an exception
     * or a null answer all return null.
     */
    private JSONObject fetchExtraData(final String processName, final boolean isCrash, final int dumpType, long timeoutMs) {
        if (dataProvider == null) {
            return null;
        }
        JSONObject result = null;
        Callable<JSONObject> task =
                new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() {
                        return dataProvider.fetchExtraData(
                                processName, isCrash, dumpType);
                    }
                };
        Future<JSONObject> future = executor.submit(task);
        try {
            result = future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception ignored) {
        } finally {
            // Interrupts the task if it is still running after a timeout, so a slow provider call
            // does not hold one of the two worker threads.
            future.cancel(true);
        }
        return result;
    }

    /**
     * Same timeout pattern as fetchExtraData, but without a result: the caller continues after
     * timeoutMs whether or not the provider has finished.
     */
    private void submitExtraData(final JSONObject data, final int dumpType, final String processName, long timeoutMs) {
        if (dataProvider == null) {
            return;
        }
        Callable<Void> task =
                new Callable<Void>() {
                    @Override
                    public Void call() {
                        dataProvider.putExtraData(data, dumpType, processName);
                        return null;
                    }
                };
        Future<Void> future = executor.submit(task);
        try {
            future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception ignored) {
        } finally {
            future.cancel(true);
        }
    }

    /**
     * How putField converts a section value: parsed as int, stored as is, converted from kilobytes
     * to bytes, or URL-encoded.
     */
    enum DataType {
        INT,
        STR,
        STR_KB,
        STR_URL_ENC;
    }

    /**
     * One fieldMap entry: the JSON key, its conversion type, and whether it goes into AppData
     * instead of the root object.
     */
    private static class FieldMapping {
        String key;
        DataType dataType;
        boolean inAppData;

        FieldMapping(String keyVal) {
            key = keyVal;
            dataType = DataType.STR;
            inAppData = false;
        }

        FieldMapping(String keyVal, DataType dt, boolean inAppDataVal) {
            key = keyVal;
            dataType = dt;
            inAppData = inAppDataVal;
        }
    }

    /**
     * Disk figures in bytes, stored as strings because they are written both into the JSON and
     * into log file sections.
     */
    private class DiskUsage {
        String totalDisk;
        String usedDisk;
        String totalSdcard;
        String usedSdcard;

        DiskUsage(String td, String ud, String ts, String us) {
            totalDisk = td;
            usedDisk = ud;
            totalSdcard = ts;
            usedSdcard = us;
        }
    }
}
