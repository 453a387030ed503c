/*
 * Writes one-line log records to a single file whose directory, name and line prefix are static
 * state set by configure. Each record is the tag followed by comma-separated items and a newline,
 * and an exception becomes its full stack-trace text. When the existing length plus the record
 * would pass 51200, the file is overwritten with just the new record. Any I/O failure is
 * swallowed.
 */
package app.stats.collect.log.file.writer;

import app.stats.collect.log.file.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class FileLogger {
    private static String logDirPath = "";
    private static String logFileName = "";
    private static String logTag = "";

    public static synchronized void configure(String logDirPath, String logFullName, String logTag) {
        FileLogger.logDirPath = logDirPath;
        FileLogger.logFileName = logFullName;
        FileLogger.logTag = logTag;
    }

    public static synchronized void logMessage(String message) {
        List<String> msg = new ArrayList<>();
        msg.add(message);
        writeLines(msg);
    }

    public static synchronized void logException(Throwable throwable) {
        List<String> msg = new ArrayList<>();

        String throwableMessage = "";
        if (throwable != null) {
            // Renders the stack trace to a string. A null throwable still produces a record that
            // holds only the tag and an empty item.
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            throwableMessage = writer.toString();
        }
        msg.add(throwableMessage);

        writeLines(msg);
    }

    private static synchronized void writeLines(List<String> message) {
        // Nothing is written until configure has set a file name and a tag that StringUtil.isEmpty
        // does not report as empty.
        if (StringUtil.isEmpty(logFileName) || StringUtil.isEmpty(logTag)) {
            return;
        }

        StringBuffer content = new StringBuffer();

        content.append(logTag);
        for(String item : message) {
            content.append(", " + item);
        }
        content.append("\n");

        try {
            File logDirFile = new File(logDirPath);
            if (!logDirFile.exists()) {
                logDirFile.mkdirs();
            }

            File logFile = new File(logDirPath, logFileName);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            // Example: a 51000-byte file and a 300-character record sum to 51300, which is over
            // the limit, so the file is replaced by this record alone.
            long fileSize = logFile.length();

            // 超过 50KB 时覆盖重写，否则追加
            if (fileSize + content.length() <= 51200) {
                try (FileWriter writer = new FileWriter(logFile,true)) {
                    writer.write(content.toString());
                    writer.flush();
                }
            } else {
                try (FileWriter writer = new FileWriter(logFile)) {
                    writer.write(content.toString());
                    writer.flush();
                }
            }
        } catch (Exception e) {
            // 写日志失败时忽略
        }
    }
}
