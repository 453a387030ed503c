/*
 * Routes log calls to the Android console and, in batches, to log files, and reads the written
 * files back. println formats the message, splits long text into 2800-character pieces, prints to
 * the console when the level allows, and passes file-bound lines through the optional filter into
 * a PublishSubject. A writer subscription, started in the constructor, buffers those lines on a
 * single scheduler thread and hands each batch to the file engine of the file config, which picks
 * the target file. readLogs and getRecentVideoLog read back through the same file config, and
 * release drops the subscription, both configs and the singleton.
 */
package com.iqiyi.acg.runtime.baseutils.log;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogEntry;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.acg.runtime.baseutils.logtofile.config.LogConfigImpl;
import com.iqiyi.acg.runtime.baseutils.log.config.DefaultLogConfig;
import com.iqiyi.acg.runtime.baseutils.log.config.LogConfig;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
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
 * 日志输出文件引擎实现 <br>
 * 持有如下几点配置信息：<br><br>
 * 1.控制台输出配置实例，用于控制log是否输出到控制台、输出级别及默认tag<br><br>
 * 2.日志文件输出配置实例，用于控制log是否输出到文件及文件的命名、大小、路径、级别<br><br>
 *
 * 通过 {@link #getInstance()} 获取唯一实例。
 */
public class LogToFileImpl implements LogToFile {

    /**
     * Per-thread tag used by println when no tag is passed; it is removed on first use, so it
     * affects only one call on that thread.
     */
    private final ThreadLocal<String> threadTag = new ThreadLocal<>();
    /**
     * Entry point of the file pipeline: every formatted file line goes through enqueue into this
     * subject, and the writer subscribed in startWriter drains it.
     */
    private PublishSubject<String> logSubject = PublishSubject.create();

    private LogConfig consoleConfig;
    /**
     * Fully qualified because it is the file-side LogConfig, a different type from the console
     * LogConfig imported above.
     */
    private com.iqiyi.acg.runtime.baseutils.logtofile.config.LogConfig fileConfig;

    /**
     * The writer is started here so that lines sent by the first println already have a
     * subscriber; a PublishSubject drops items emitted before anyone subscribes.
     */
    private LogToFileImpl() {
        consoleConfig = new DefaultLogConfig();
        fileConfig = new LogConfigImpl();
        startWriter();
    }

    /**
     * Lines are dropped silently once the subject has completed or failed, so nothing is pushed
     * after the stream has ended.
     */
    private void enqueue(String message) {
        if (!logSubject.hasComplete() && !logSubject.hasThrowable())
            logSubject.onNext(message);
    }

    private Disposable disposable;
    private void disposeSubscription() {
        RxHelper.dispose(disposable);
    }

    /**
     * Prefers the tag stored for this thread and removes it so it does not carry over to later
     * calls; without one, falls back to the console config's default tag.
     */
    private String resolveThreadTag() {
        String itemTag = threadTag.get();
        if (!TextUtils.isEmpty(itemTag)) {
            threadTag.remove();
            return itemTag;
        }
        return consoleConfig.getTag();
    }

    private static volatile LogToFile instance = null;
    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock ensures only one is created when threads race.
     */
    public static LogToFile getInstance() {
        if (instance == null) {
            synchronized (LogToFileImpl.class) {
                if (instance == null) {
                    instance = new LogToFileImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 每5秒或每50条日志合并为一批输出
     */
    private Observable<List<String>> buildBatchedStream() {
        // serialize makes concurrent onNext calls from many logging threads safe;
        // distinctUntilChanged drops a line equal to the one just before it; buffer emits a list
        // when 50 lines collect or 5 seconds pass, whichever comes first, and a timeout with no
        // lines yields an empty list.
        return logSubject.serialize()
                .distinctUntilChanged()
                .buffer(5, TimeUnit.SECONDS, 50);
    }

    /**
     * Returns early when the stored subscription is reported active, so a second call does not
     * attach a second writer.
     */
    private void startWriter() {
        if (RxHelper.isActive(disposable))
            return;

        Observable<List<String>> stream = buildBatchedStream();
        // Subscribing and observing on the single scheduler runs every batch on one thread in
        // arrival order, so file selection and appends for different batches never overlap.
        stream.subscribeOn(io.reactivex.schedulers.Schedulers.single())
                .observeOn(io.reactivex.schedulers.Schedulers.single())
                .subscribe(new Observer<List<String>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is kept so release and the terminal callbacks can cancel
                        // this subscription.
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<String> list) {
                        // Each guard drops the batch rather than failing: no config (after
                        // release), no file engine, an empty timed-out buffer, or a directory that
                        // cannot be found or created.
                        if (fileConfig == null)
                            return;
                        if (fileConfig.getFileEngine() == null)
                            return;
                        if (list == null || list.size() <= 0)
                            return;
                        String directory = fileConfig.ensureDirectory();
                        if (TextUtils.isEmpty(directory))
                            return;
                        // Entries are concatenated with no separator, so any line break must
                        // already be part of each formatted entry.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0;i < list.size();i++) {
                            sb.append(list.get(i));
                        }
                        // The file is chosen per batch: the batch goes to the first kept file
                        // still under the size limit or to a newly named file, and selection may
                        // also delete older files.
                        String name = fileConfig.selectFileName();
                        File targetFile = new File(directory, name);
                        if (fileConfig.getFileEngine() != null)
                            fileConfig.getFileEngine().appendLine(targetFile, sb.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("LogToFileEngineImpl", "onError");
                        e.printStackTrace();
                        // Disposing after a terminal event clears the stored subscription;
                        // startWriter is called only from the constructor, so this instance writes
                        // no further batches.
                        RxHelper.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(disposable);
                    }
                });
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // With the singleton field cleared, the next getInstance builds a new engine with default
        // configs and its own writer; settings made on this instance's configs are not carried
        // over.
        disposeSubscription();
        consoleConfig = null;
        fileConfig = null;
        instance = null;
    }

    /**
     * 读取log to file的内容，合并为字符串输出
     */
    @Override
    public Observable<String> readLogs() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Early exits emit a status string as the only item instead of file content.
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
                // Files are concatenated in listLogFiles order (directories first, then by name);
                // a file that fails to read is replaced by a short marker so the rest still
                // appear.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < files.size(); i++) {
                    // 跳过空项
                    if (files.get(i) == null)
                        continue;
                    File f = files.get(i);
                    try {
                        sb.append(fileConfig.getFileEngine().readFile(f));
                    } catch (IOException e) {
                        e.printStackTrace();
                        sb.append("getFileLog ")
                                .append(f.getName())
                                .append(" IOException");
                    }
                }
                // Caps the result so the emitted string stays near 1 MB; an empty result becomes
                // the empty-log message.
                String content = truncateToLimit(sb.toString());
                emitter.onNext(content);
                emitter.onComplete();
            }

            private String truncateToLimit(String content) throws UnsupportedEncodingException {
                if (TextUtils.isEmpty(content))
                    return "log file is empty";
                // 限制内容大小,避免内存过大
                int maxLength = 1 * 1024 * 1000;
                // maxLength is 1*1024*1000 = 1,024,000 bytes; the string is first cut to that many
                // characters, which already fits when each character is one UTF-8 byte, and the
                // loop below trims 100 characters per pass for multi-byte text, e.g. 1,200,000
                // two-byte characters are cut to 1,024,000 (2,048,000 bytes) and then trimmed down
                // to 512,000 characters.
                if (content.getBytes("UTF-8").length > maxLength) {
                    content = content.substring(0, maxLength);
                }
                // 每次从末尾截掉100个字符，直到字节数不超过上限
                while (content.getBytes("UTF-8").length > maxLength) {
                    content = content.substring(0, content.length() - 100);
                }
                return content;
            }
        }).onErrorReturn(new Function<Throwable, String>() {
            @Override
            public String apply(Throwable throwable) throws Exception {
                // Any error thrown above, including from the file engine or the encoding, becomes
                // a single string of class name and message instead of an error signal.
                return throwable.getClass().getCanonicalName() + "==>" + throwable.getMessage();
            }
        });
    }

    @Override
    public com.iqiyi.acg.runtime.baseutils.logtofile.config.LogConfig getFileConfig() {
        return fileConfig;
    }

    /**
     * 根据固定大小分割数据
     */
    private static List<String> splitByChunkSize(String msg){
        final int chunkSize = 2800;
        List<String> contentList = new ArrayList<>();
        // Full chunks of 2800 characters are cut first and the remainder is added last; e.g. 6000
        // characters give 2800, 2800 and 400, while exactly 5600 give two full chunks plus an
        // empty string that println then ignores.
        int chunkCount = msg.length() / chunkSize;     // 完整分段的个数
        if (chunkCount > 0) {
            int index = 0;
            for (int i = 0; i < chunkCount; i++) {
                contentList.add(msg.substring(index, index + chunkSize));
                index += chunkSize;
            }
            contentList.add(msg.substring(index, msg.length()));
        } else {
            contentList.add(msg);
        }
        return contentList;
    }

    @Override
    public LogConfig getConsoleConfig() {
        return consoleConfig;
    }

    @Override
    public Observable<File> getRecentVideoLog() {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                if (!fileConfig.isEnable()) {
                    emitter.onError(new Throwable("VideoLogToFile is not enable"));
                    return;
                }
                List<File> files = fileConfig.listLogFiles();
                if (files == null || files.size() <= 0) {
                    emitter.onError(new Throwable("Video log file is empty"));
                    return;
                }
                // Takes the last entry of the sorted list, the one with the greatest name, and
                // emits it only if it is within 1024*1024 = 1,048,576 bytes; every other case ends
                // in onError.
                File file = files.get(files.size() - 1);
                if (FileSizeUtils.isFileSizeWithin(file, 1024 * 1024L)) {
                    emitter.onNext(file);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable("Recent Video log file size exceeds 1M"));
                }
            }
        });
    }

    @Override
    public void println(int priority, @Nullable String tag, @Nullable String msg, @Nullable Object... args) {
        if (TextUtils.isEmpty(msg))
            return;
        // Skips all work, including formatting, when neither console nor file output is enabled.
        if (!consoleConfig.isEnabled() && !fileConfig.isEnable())
            return;
        if (TextUtils.isEmpty(tag)) {
            tag = resolveThreadTag();
        }
        if (args != null && args.length > 0) {
            try {
                msg = String.format(msg, args);
            } catch (MissingFormatArgumentException | IllegalFormatConversionException | UnknownFormatConversionException e) {
                // On a malformed format string or mismatched arguments the exception is logged at
                // WARN and the unformatted msg is kept.
                LogUtils2.printLog(Log.WARN, tag, Log.getStackTraceString(e));
            }
        }

        if (msg.length() > 2800) {
            List<String> contentList = splitByChunkSize(msg);
            // Long messages are split after formatting and each piece re-enters println with no
            // arguments, so a literal % in the text is not formatted again and the already
            // resolved tag is reused; the return keeps the whole message from also being printed.
            for (String item : contentList) {
                // 内容已格式化，分段时不再传入参数
                println(priority, tag, item);
            }
            return;
        }
        // Console and file output have separate enable flags and minimum levels; a priority passes
        // when it is at least the configured level.
        if (consoleConfig.isEnabled() && priority >= consoleConfig.getLevel()) {
            LogUtils2.printLog(priority, tag, msg);
        }

        if (fileConfig.isEnable() && priority >= fileConfig.getLevel()) {
            // The filter applies only to the file path, after console printing has already
            // happened; with no filter, every line that passes the level check is written.
            if (fileConfig.getFilter() != null && !fileConfig.getFilter().accept(priority, tag, msg))
                return;
            enqueueRecord(tag, msg, priority);
        }
    }

    private void enqueueRecord(String tag, String msg, int priority) {
        // Timestamp and thread name are taken here on the calling thread, so they record when and
        // where println ran, not when the batch is written up to seconds later.
        LogEntry logEntry = new LogEntry(System.currentTimeMillis(), priority, Thread.currentThread().getName(), tag);
        String log = LogUtils2.formatLogLine(msg, logEntry);
        enqueue(log);
    }
}
