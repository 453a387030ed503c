/*
 * Keeps a process-wide file log: append stamps lines and queues them, and one background thread
 * drains them into the rolling store that CacheInitializer creates on that same thread. Because
 * tasks there run in submission order, lines drained before the store exists are dropped. Uploads
 * send, over Wi-Fi only, each file whose path contains a given date and report failures, while the
 * lock monitor keeps expiry deletion and uploads from running together.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

final class Quill {
    final static Quill instance;
    private static final SimpleDateFormat logTimeFormat;
    final static SimpleDateFormat fileNameFormat;
    private static final Object lock;
    /**
     * Set true inside the drain loop and false after it, so append schedules a task only when no
     * drain is running; tasks queued before the first one sets it find the queue empty.
     */
    private static volatile boolean draining;

    /**
     * Null until CacheInitializer runs; each use in this class checks for null or catches the
     * resulting exception.
     */
    static RollingFileStore cache;
    /**
     * One thread serves initialization, draining and uploads, so these never overlap with each
     * other.
     */
    private final static ExecutorService uploadExecutor;
    private static final ConcurrentLinkedQueue<String> pendingLines;

    /**
     * Set by init before the initializer is queued, so files named afterward carry it.
     */
    static String uniqueId;

    static {
        instance = new Quill();
        // SimpleDateFormat is not thread-safe; this instance is used from every caller of append,
        // so append formats while holding this instance's monitor.
        logTimeFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        // Used both to name files and to parse them back, so its 12-character pattern must match
        // isOlderThanWeek's substring.
        fileNameFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
        uploadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "Quill-upload-log");
            }
        });
        Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "Quill-delete-log");
            }
        });
        lock = new Object();
        pendingLines = new ConcurrentLinkedQueue<>();
        uniqueId = "";
    }

    /**
     * A missing store makes listLogFiles return null, and then nothing is deleted.
     */
    final void deleteExpiredLogs() {
        synchronized (lock) {
            List<File> files = listLogFiles();
            if (files != null && !files.isEmpty()) {
                File file;
                for (File tmp : files) {
                    file = tmp;
                    if (!file.exists()) {
                        continue;
                    }
                    if (isOlderThanWeek(file.getName())) {
                        file.delete();
                    }
                }
            }
        }
    }


    private void drainQueue() {
        if (!draining) {
            uploadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    while (!pendingLines.isEmpty()) {
                        draining = true;
                        String data = pendingLines.poll();
                        if (cache != null) cache.appendToToday(data);
                    }
                    draining = false;
                    // A line offered after the loop saw an empty queue but before draining went
                    // false would otherwise wait for the next append; this re-check schedules
                    // another pass.
                    if (!pendingLines.isEmpty()) drainQueue();
                }
            });
        }
    }

    /**
     * Returns one JSON line ending in a newline, holding the stored uid, today's yyyy-MM-dd date,
     * the configured business and the constant 2; a JSONException or NullPointerException yields
     * null instead.
     */
    String buildLogHeader(Context context) {
        try {
            JSONObject headerInfo = new JSONObject();
            headerInfo.put("u", HCPrefUtils.getUid(context));
            headerInfo.put("s", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
            headerInfo.put("b", HCSDK.INSTANCE.getConfig().getBusiness());
            headerInfo.put("p", "2");
            return headerInfo.toString() + "\n";
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isOlderThanWeek(String filename) {
        // file names are "hermes-" followed by a yyMMddHHmmss timestamp
        String dt = filename.substring(7, 19);
        Date logDate;
        try {
            // A stamp that fails to parse returns false, so that file is kept.
            logDate = fileNameFormat.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // A log stamped eight days ago is before now minus seven days and counts as expired; one
        // stamped six days ago does not.
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        return logDate.before(weekAgo.getTime());
    }

    /**
     * Any exception, including the NullPointerException thrown while the store is still null,
     * becomes null, so callers must handle null as well as an empty list.
     */
    List<File> listLogFiles() {
        try {
            return cache.listFiles2();
        } catch (Exception e) {
            return null;
        }
    }

    final void init(Context context) {
        uniqueId = HCSDK.getInstance().getConfig().getUniqueId();
        uploadExecutor.execute(new CacheInitializer(this, context));
    }

    final String readLog(String fileName) {
        return cache != null ? cache.readFile(fileName) : null;
    }

    /**
     * synchronized covers only queuing the task; the upload itself runs later on the upload thread
     * while holding lock.
     */
    final synchronized void uploadLogsByDate(final Context context,
                                                           final String logDate) {
        L.d("QuillHelper batchUpload start");
        uploadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, UploadResult> result;
                synchronized (lock) {
                    result = uploadMatchingFiles(context, logDate);
                }
                if (result == null || result.isEmpty()) {
                    HCHttpActions.uploadLogError("Upload log date: " + logDate + ", result: " + UploadResult.code_exception.getMessage());
                    return;
                }
                // An entry keyed by the date itself means no file was tried, because the network
                // was not Wi-Fi or no path matched, and it is reported once.
                UploadResult cause = result.get(logDate);
                if (cause != null) {
                    HCHttpActions.uploadLogError("Upload log date: " + logDate +  ", result: " + cause.getMessage());
                    return;
                }
                // Otherwise the keys are file paths, and each failure is reported by its last
                // segment: a/b/hermes-x is reported as hermes-x.
                for (Map.Entry<String, UploadResult> e : result.entrySet()) {
                    if (!e.getValue().equals(UploadResult.success)) {
                        String[] split = e.getKey().split("/");
                        HCHttpActions.uploadLogError("Upload log: " + split[split.length - 1] + ", result: " + e.getValue().getMessage());
                    }
                }
            }
        });
    }

    final void append(String content) {
        int processId = android.os.Process.myPid();
        String time;
        synchronized (logTimeFormat) {
            time = logTimeFormat.format(new Date());
        }
        // Pid 1234 with content hello gives 1234, the time, then hello, separated by spaces and
        // ending in a newline.
        String line = String.format("%s %s %s\n", processId, time, content);
        if (pendingLines.offer(line)) {
            drainQueue();
        }
    }

    /**
     * Matching is a plain substring test on the whole path, so compareDate can match anywhere in
     * it, not only in the timestamp.
     */
    private HashMap<String, UploadResult> uploadMatchingFiles(Context context,
                                                              String compareDate) {
        HashMap<String, UploadResult> result = new HashMap<>();
        if (!HCTools.isWifiNetwork(context)) {
            L.w("Non-Wifi network, skip upload");
            result.put(compareDate, UploadResult.no_wifi);
            return result;
        }
        List<File> fileList = listLogFiles();
        if (fileList != null && !fileList.isEmpty()) {
            for (File file : fileList) {
                String fileName = file.getPath();
                if (!fileName.contains(compareDate)) {
                    continue;
                }
                Message resp = HCHttpActions.uploadLogInfo(file);
                // Only a response whose what is 200 counts as success; a null response or any
                // other code is a failure.
                if (resp != null && resp.what == 200) {
                    result.put(fileName, UploadResult.success);
                    continue;
                }
                UploadResult cause = UploadResult.upload_failed;
                // The response's obj text becomes the failure message; getMessage falls back to
                // its default text when that text is empty.
                if (resp != null) cause.setMessage((String) resp.obj);
                result.put(fileName, cause);
            }
        }
        // No matching file, or no store, leaves the map empty, which becomes one file_un_existed
        // entry keyed by the date, so the returned map is never empty.
        if (result.isEmpty()) {
            result.put(compareDate, UploadResult.file_un_existed);
        }
        return result;
    }

    private enum UploadResult {
        success {
            @Override
            public String getMessage() {
                return "Upload successfully.";
            }
        },
        no_wifi {
            @Override
            public String getMessage() {
                return "Failed for no wifi.";
            }
        },
        file_un_existed {
            @Override
            public String getMessage() {
                return "Failed for un-existed file.";
            }
        },
        compress_error {
            @Override
            public String getMessage() {
                return "File compress failed.";
            }
        },
        upload_failed {
            @Override
            public String getMessage() {
                if (TextUtils.isEmpty(message)) {
                    return "File upload failed.";
                }
                return message;
            }
        },
        code_exception {
            @Override
            public String getMessage() {
                return "Code exception: UploadResList is null.";
            }
        };

        String message;

        public void setMessage(String message) {
            this.message = message;
        }

        public abstract String getMessage();
    }
}
