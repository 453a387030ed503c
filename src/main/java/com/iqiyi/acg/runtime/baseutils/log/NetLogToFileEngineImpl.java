/*
 * Singleton engine for network log lines that uses the same batching as the app engine. println
 * pushes raw message text into a PublishSubject, and the subscription made at construction writes
 * batches of up to 50 lines, or whatever gathers in 5 seconds, to the config's file on one thread.
 * Unlike the app engine, it runs println only when file logging is enabled, never splits messages,
 * adds no timestamp or level to stored lines, and ends each line with a newline. getRecentVideoLog
 * hands back the last listed file if it is within the size limit, and release clears the
 * singleton.
 */
package com.iqiyi.acg.runtime.baseutils.log;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;
import com.iqiyi.acg.runtime.baseutils.log.config.DefaultLogConfig;
import com.iqiyi.acg.runtime.baseutils.logtofile.config.LogConfig;
import com.iqiyi.acg.runtime.baseutils.logtofile.config.LogConfigImpl;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.MissingFormatArgumentException;
import java.util.UnknownFormatConversionException;
import java.util.concurrent.TimeUnit;

public class NetLogToFileEngineImpl implements LogToFile{
    /**
     * 打印引擎
     */
    private static volatile LogToFile instance;
    private final ThreadLocal<String> threadTag;
    private PublishSubject<String> subject;
    private Disposable disposable;

    private com.iqiyi.acg.runtime.baseutils.log.config.LogConfig levelConfig;
    private LogConfig fileConfig;

    private NetLogToFileEngineImpl() {
        threadTag = new ThreadLocal<>();
        subject = PublishSubject.create();

        levelConfig = new DefaultLogConfig();
        fileConfig = new LogConfigImpl();
        subscribeBuffer();
    }

    private void disposeSubscription() {
        RxHelper.dispose(disposable);
    }

    public static LogToFile getInstance() {
        if (instance == null) {
            synchronized (NetLogToFileEngineImpl.class) {
                if (instance == null) {
                    instance = new NetLogToFileEngineImpl();
                }
            }
        }
        return instance;
    }

    private void enqueue(String message) {
        // Once release has disposed the subscription, pushed messages reach no subscriber and are
        // lost.
        if (!subject.hasComplete() && !subject.hasThrowable()) {
            subject.onNext(message);
        }
    }

    private Observable<List<String>> createBuffer() {
        // Messages are queued raw, without a timestamp, so two identical messages in a row are
        // stored as one line.
        return subject
                .serialize()
                .distinctUntilChanged()
                .buffer(5, TimeUnit.SECONDS, 50);
    }

    private void subscribeBuffer() {
        if (RxHelper.isActive(disposable)) {
            return;
        }

        // Both subscribe and observe on the single scheduler, so batches are appended in order on
        // one thread.
        createBuffer()
                .subscribeOn(io.reactivex.schedulers.Schedulers.single())
                .observeOn(io.reactivex.schedulers.Schedulers.single())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onNext(List<String> data) {
                        // Skips batches after release has nulled the config, batches with no file
                        // engine, and the empty lists from quiet periods.
                        if (fileConfig == null) {
                            return;
                        }

                        if (fileConfig.getFileEngine() == null) {
                            return;
                        }

                        if (data == null || data.size() <= 0) {
                            return;
                        }

                        String fileDir = fileConfig.ensureDirectory();
                        if (TextUtils.isEmpty(fileDir)) {
                            return;
                        }
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < data.size(); i++) {
                            // A newline is added because queued messages are plain text; for
                            // example, the batch ["a","b"] is written as "a\nb\n".
                            builder.append(data.get(i)).append('\n');
                        }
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
    public Observable<File> getRecentVideoLog() {
        // Checked at subscribe time on the subscriber's thread; a disabled config or an empty list
        // ends in onError, not in an empty result.
        return Observable.create(emitter -> {
            if (!fileConfig.isEnable()) {
                emitter.onError(new Throwable("NetLogToFile is not enable"));
                return;
            }

            List<File> files = fileConfig.listLogFiles();
            if (files == null || files.size() <= 0) {
                emitter.onError(new Throwable("Net log file is empty"));
                return;
            }
            // Takes the last entry in listLogFiles order. If FileSizeUtils finds it above 1048576,
            // the subscriber gets an error instead of the file.
            File file = files.get(files.size() - 1);
            if (FileSizeUtils.isFileSizeWithin(file, 1048576L)) {
                emitter.onNext(file);
                emitter.onComplete();
            }else {
                emitter.onError(new Throwable("Recent Net log file size exceeds 1M"));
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
    public Observable<String> readLogs() {
        return null;
    }

    @Override
    public LogConfig getFileConfig() {
        return fileConfig;
    }

    private void writeMessage(String message) {
        enqueue(message);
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

        // This check comes first, so console output also requires file logging to be enabled.
        if (!fileConfig.isEnable()) {
            return;
        }

        if (TextUtils.isEmpty(tag)) {
            tag = "AcgNetLog";
        }

        // On a caught format exception, the stack trace is logged at level 5 and the unformatted
        // message goes on.
        if (args != null && args.length > 0) {
            try {
                message = String.format(message, args);
            } catch (MissingFormatArgumentException e) {
                LogUtils2.printLog(5, tag, Log.getStackTraceString(e));
            } catch (IllegalFormatConversionException e) {
                LogUtils2.printLog(5, tag, Log.getStackTraceString(e));
            } catch (UnknownFormatConversionException e) {
                LogUtils2.printLog(5, tag, Log.getStackTraceString(e));
            }
        }

        // There is no length splitting here, so the whole message is printed as one call.
        if (levelConfig.isEnabled() && level >= levelConfig.getLevel()) {
            LogUtils2.printLog(level, tag, message);
        }

        if (fileConfig.isEnable() && level >= fileConfig.getLevel()) {
            // Messages the filter rejects are not stored, but they may already have been printed
            // to the console above.
            if (fileConfig.getFilter() != null && !fileConfig.getFilter().accept(level, tag, message)) {
                return;
            }

            writeMessage(message);
        }
    }
}
