/*
 * Process-wide singleton that sends log calls to Logcat and to a batched file writer. println
 * checks both configs, applies format arguments, splits long text, prints to the console when the
 * console level allows, and pushes a timestamped line into a PublishSubject. The subscription made
 * in the constructor collects those lines on one background thread and appends each batch to the
 * file chosen by the file config. readLogs joins every listed log file into one size-capped
 * string. release disposes the writer and clears the singleton, so the next getInstance starts
 * over.
 */
package com.iqiyi.acg.runtime.baseutils.log;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.acg.runtime.baseutils.log.config.DefaultLogConfig;
import com.iqiyi.acg.runtime.baseutils.logtofile.config.LogConfig;
import com.iqiyi.acg.runtime.baseutils.logtofile.config.LogConfigImpl;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogEntry;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.MissingFormatArgumentException;
import java.util.UnknownFormatConversionException;
import java.util.concurrent.TimeUnit;

/**
 * 日志引擎<br>
 * 特性<ul>
 * <li>1. 打印到Logcat</li>
 * <li>2. 写入文件</li>
 * <li>3. 日志控制台输出级别控制</li>
 * <li>4. 写入文件级别控制</li>
 * <li>5. 自适应非常长的日志字符串信息</li>
 * </ul>
 */
public class LogToFileEngineImpl implements LogToFile {

    /**
     * 打印引擎
     */
    private static volatile LogToFile instance;
    /**
     * Per-thread tag that takeTag uses for a single call.
     */
    private final ThreadLocal<String> threadTag;
    private PublishSubject<String> subject;
    private Disposable disposable;
    private com.iqiyi.acg.runtime.baseutils.log.config.LogConfig levelConfig;
    private LogConfig fileConfig;

    private LogToFileEngineImpl() {
        threadTag = new ThreadLocal<>();
        subject = PublishSubject.create();
        levelConfig = new DefaultLogConfig();
        fileConfig = new LogConfigImpl();
        subscribeBuffer();
    }

    /**
     * Lines are pushed only while the subject is open. After release the subscription is disposed
     * but the subject stays open, so lines pushed then reach no subscriber and are lost.
     */
    private void enqueue(String message) {
        if (!subject.hasComplete() && !subject.hasThrowable()) {
            subject.onNext(message);
        }
    }

    private void disposeSubscription() {
        RxHelper.dispose(disposable);
    }

    /**
     * The thread's tag is returned once and then removed, so it applies to one call; otherwise the
     * console config's default tag is used.
     */
    private String takeTag() {
        String tag = threadTag.get();
        if (!TextUtils.isEmpty(tag)) {
            threadTag.remove();
            return tag;
        }
        return levelConfig.getTag();
    }

    /**
     * Double-checked locking on the volatile field allows only one engine until release clears it.
     */
    public static LogToFile getInstance() {
        if (instance == null) {
            synchronized (LogToFileEngineImpl.class) {
                if (instance == null) {
                    instance = new LogToFileEngineImpl();
                }
            }
        }
        return instance;
    }

    private Observable<List<String>> createBuffer() {
        // serialize lets println calls from many threads feed the subject in order.
        // distinctUntilChanged drops a line equal to the one just before it. buffer emits a list
        // every 5 seconds or as soon as 50 lines gather, whichever comes first, and emits empty
        // lists in quiet periods.
        return subject
                .serialize()
                .distinctUntilChanged()
                .buffer(5, TimeUnit.SECONDS, 50);
    }

    private void subscribeBuffer() {
        // Prevents a second live subscription, which would write every line twice.
        if (RxHelper.isActive(disposable)) {
            return;
        }

        // Subscription and delivery both use the single scheduler, so file appends run one batch
        // at a time on one thread and never on the caller's thread.
        createBuffer()
                .subscribeOn(io.reactivex.schedulers.Schedulers.single())
                .observeOn(io.reactivex.schedulers.Schedulers.single())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onNext(List<String> data) {
                        // Skips batches arriving after release has cleared the config, and the
                        // empty lists from quiet buffer periods.
                        if (fileConfig == null) {
                            return;
                        }

                        if (fileConfig.getFileEngine() == null) {
                            return;
                        }

                        if (data == null || data.size() <= 0) {
                            return;
                        }

                        // If no directory can be ensured, the whole batch is dropped.
                        String fileDir = fileConfig.ensureDirectory();
                        if (TextUtils.isEmpty(fileDir)) {
                            return;
                        }
                        StringBuilder builder = new StringBuilder();
                        // Lines are joined exactly as formatLogLine produced them, with no
                        // separator added here.
                        for (int i = 0; i < data.size(); i++) {
                            builder.append(data.get(i));
                        }
                        // The file name is chosen once per batch, so all lines of one batch go to
                        // the same file.
                        File fileLog = new File(fileDir, fileConfig.selectFileName());
                        if (fileConfig.getFileEngine() != null) {
                            fileConfig.getFileEngine().appendLine(fileLog, builder.toString());
                        }
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("LogToFileEngineImpl", "onError");
                        e.printStackTrace();
                        RxHelper.dispose(disposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                });
    }

    @Override
    public void release() {
        disposeSubscription();
        levelConfig = null;
        fileConfig = null;
        instance = null;
    }

    @Override
    public Observable<File> getRecentVideoLog() {
        return null;
    }

    @Override
    public Observable<String> readLogs() {
        // Runs on the subscriber's thread at subscribe time and reads the files again on every
        // subscription. Any exception inside, including an encoding failure in truncate or a null
        // config after release, becomes one "ClassName==>message" item through onErrorReturn.
        return Observable.<String>create(emitter -> {
            if (!fileConfig.isEnable()) {
                emitter.onNext("LogToFile is not enable");
                return;
            }

            List<File> files = fileConfig.listLogFiles();
            if (files == null || files.size() == 0) {
                emitter.onNext("log file is empty");
                return;
            }

            if (fileConfig.getFileEngine() == null) {
                emitter.onNext("LogFileEngine must not Null");
                return;
            }

            StringBuilder builder = new StringBuilder();
            // Files are read in the order listLogFiles gives. A null entry is skipped, and a file
            // that throws IOException leaves a "getFileLog <name> IOException" marker so the other
            // files still appear.
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                if (file == null) {
                    continue;
                }
                try {
                    builder.append(fileConfig.getFileEngine().readFile(file));
                } catch (IOException e) {
                    e.printStackTrace();
                    builder.append("getFileLog ")
                            .append(file.getName())
                            .append(" IOException");
                }
            }
            emitter.onNext(truncate(builder.toString()));
            emitter.onComplete();
        }).onErrorReturn(throwable -> throwable.getClass().getCanonicalName() + "==>" + throwable.getMessage());
    }

    @Override
    public LogConfig getFileConfig() {
        return fileConfig;
    }

    @Override
    public com.iqiyi.acg.runtime.baseutils.log.config.LogConfig getConsoleConfig() {
        return levelConfig;
    }

    @Override
    public void println(int level, @Nullable String tag, @Nullable String message, @Nullable Object... args) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // When both outputs are off, the call returns before tag lookup and formatting.
        if (!levelConfig.isEnabled() && !fileConfig.isEnable()) {
            return;
        }

        if (TextUtils.isEmpty(tag)) {
            tag = takeTag();
        }

        if (args != null && args.length > 0) {
            try {
                // If one of the caught exceptions is thrown, its stack trace is logged at level 5
                // and the message stays unformatted.
                message = String.format(message, args);
            } catch (MissingFormatArgumentException e) {
                LogUtils2.printLog(5, tag, Log.getStackTraceString(e));
            } catch (IllegalFormatConversionException e) {
                LogUtils2.printLog(5, tag, Log.getStackTraceString(e));
            } catch (UnknownFormatConversionException e) {
                LogUtils2.printLog(5, tag, Log.getStackTraceString(e));
            }
        }

        // Long messages are split into 2800-character pieces, each logged recursively without
        // the args, since the text is already formatted.
        if (message.length() > 2800) {
            // For example, a 6000-character message becomes pieces of 2800, 2800 and 400
            // characters.
            List<String> messages = splitMessage(message);
            for (String msg : messages) {
                println(level, tag, msg);
            }
            return;
        }

        // The console and file checks are independent, so a message can reach one, both or
        // neither. The filter below only vetoes the file write, after console output has already
        // happened.
        if (levelConfig.isEnabled() && level >= levelConfig.getLevel()) {
            LogUtils2.printLog(level, tag, message);
        }

        if (fileConfig.isEnable() && level >= fileConfig.getLevel()) {
            if (fileConfig.getFilter() != null && !fileConfig.getFilter().accept(level, tag, message)) {
                return;
            }

            enqueueRecord(tag, message, level);
        }

    }

    private void enqueueRecord(String tag, String message, int level) {
        // Each queued line carries the current time, the level, the calling thread's name and the
        // tag.
        String msgLine = LogUtils2.formatLogLine(message, new LogEntry(System.currentTimeMillis(),
                level, Thread.currentThread().getName(), tag));
        enqueue(msgLine);
    }

    private static List<String> splitMessage(String message) {
        List<String> messages = new ArrayList<>();
        int totalLength = message.length();
        // partCount is the number of full 2800-character pieces, and the remainder is always added
        // after the loop. At exactly 5600 characters that remainder is empty, and the recursive
        // println drops it as an empty message.
        int partCount = totalLength / 2800;
        if (partCount > 0) {
            int start = 0;
            int end = 2800;
            for (int i = 0; i < partCount; i++) {
                messages.add(message.substring(start, end));
                start = end;
                end += 2800;
            }
            messages.add(message.substring(start, message.length()));
        } else {
            messages.add(message);
        }
        return messages;
    }

    /**
     * Keeps the beginning of the text, so the first listed files survive. It first cuts to 1024000
     * characters and then trims 100 characters at a time until the UTF-8 size is at most 1024000
     * bytes. For example, 1500000 ASCII characters are cut to 1024000, and the loop does not run.
     */
    private String truncate(String logAsString) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(logAsString)) {
            return "log file is empty";
        }
        if (logAsString.getBytes("UTF-8").length > 1024000) {
            logAsString = logAsString.substring(0, 1024000);
        }
        while (logAsString.getBytes("UTF-8").length > 1024000) {
            logAsString = logAsString.substring(0, logAsString.length() - 100);
        }
        return logAsString;
    }
}
