/*
 * Prunes a log directory whose file names are sorted lexically. The last name is kept when it
 * equals today's yyyyMMdd.log, and every earlier name is deleted. The newest remaining file is
 * spared only when a LogChecker rejects a JSON string built from its resolved path.
 * startCleanAsync runs this on a new thread through CleanTaskRunnable, and cleanOldLogs is
 * synchronized, so overlapping runs take turns.
 */
package app.stats.collect.log.file.writer;

import app.stats.collect.log.file.check.filter.LogChecker;
import app.stats.collect.log.file.util.LogFileName;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogFileCleaner {
    private File logDir = null;
    private LogChecker logLimiter = null;


    public LogFileCleaner(String logDir, LogChecker logLimiter) {
        this.logDir = new File(logDir);
        this.logLimiter = logLimiter;
    }

    private static String buildErrorJson(String error) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type", "id");
            jsonObj.put("error", error);
        } catch (Exception e) {
            // A failed put yields an empty string, which is still passed to the checker.
            return "";
        }
        return jsonObj.toString();
    }

    synchronized final void cleanOldLogs() throws JSONException {
        if (this.logDir == null) {
            return;
        }

        if (!logDir.exists() || !logDir.isDirectory()) {
            return;
        }

        if (logDir.list().length == 0) {
            return;
        }

        List<String> fileList = new ArrayList<>();
        String[] names = logDir.list();
        for (String name : names) {
            fileList.add(name);
        }

        Collections.sort(fileList);
        String currentFileName = fileList.get(fileList.size() - 1);
        int listSize = fileList.size();

        // 当日日志不删除
        Date currentData = Calendar.getInstance().getTime();
        String today = new SimpleDateFormat("yyyyMMdd").format(currentData) + ".log";
        if (currentFileName.equals(today)) {
            if (fileList.size() < 2) {
                return;
            }
            currentFileName = fileList.get(fileList.size() - 2);
            listSize--;
        }

        // 将最近一个非当日日志文件交给检查器
        String fullJson = buildErrorJson(LogFileName
                .resolve(this.logDir.getAbsolutePath(), currentFileName));
        if (!this.logLimiter.accept(fullJson)) {
            // 检查未通过时保留该文件
            listSize--;
        }

        // Example: for names [a, b, c, T] with T as today's name, listSize becomes 3 and c is
        // checked. If c is accepted, a, b and c are deleted; if rejected, only a and b are. When
        // the last name is not today's, acceptance deletes every file.
        for (int i = 0; i < listSize; i++) {
            String fileName  = fileList.get(i);
            File file = new File(logDir, fileName);
            file.delete();
        }
    }

    /**
     * 异步启动清理
     */
    public final void startCleanAsync() {
        new Thread(new CleanTaskRunnable(this)).start();
    }
}
