/*
 * Static entry point for three log engines taken from LogEngineFactory: app (type 0), net (type 1)
 * and video (type 2), each kept in a shared static field. init creates the engines and then fills
 * in their file settings; the config getters return null until the engines exist, so that order is
 * required. Level methods pass through dispatch to the app engine, netLog goes to the video
 * engine, and logNet goes to the net engine. Before init or after release, dispatch and
 * writeToEngine print only to the console through printLog, while logNet calls are dropped. The
 * read methods return the stored logs as RxJava Observables.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.acg.runtime.baseutils.log.LogEngineFactory;
import com.iqiyi.acg.runtime.baseutils.log.LogToFile;
import com.iqiyi.acg.runtime.baseutils.logtofile.config.LogConfig;
import com.iqiyi.acg.runtime.baseutils.logtofile.config.LogFileEngineImpl;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;

import java.io.File;
import java.util.IllegalFormatConversionException;
import java.util.MissingFormatArgumentException;
import java.util.UnknownFormatConversionException;

/**
 * 日志入口，分为应用日志、网络日志和视频日志三个引擎
 */
public class Logger2 {

    /**
     * 输出文件
     */
    private static LogToFile appEngine;

    /**
     * 网络日志
     * 输出文件和控制台(Android Studio)
     */
    private static LogToFile netEngine;
    /**
     * Created with factory type 2; besides readVideoLog, it also receives every netLog call
     * through writeToEngine.
     */
    private static LogToFile videoEngine;

    /**
     * 返回日志文件内容
     */
    @NonNull
    public static io.reactivex.Observable<String> readLog() {
        // Before init or after release, subscribers get this fixed notice as the only item and
        // then completion, instead of file text.
        if (appEngine == null) {
            return io.reactivex.Observable.<String>create(emitter -> {
                emitter.onNext("acgLog is not initialized, log file is empty");
                emitter.onComplete();
            }).onErrorReturn(throwable -> throwable.getClass().getCanonicalName() + "==>" + throwable.getMessage());
        }
        return appEngine.readLogs();
    }

    @NonNull
    public static io.reactivex.Observable<File> readVideoLog(){
        // Unlike readLog, a missing engine is reported through onError, so subscribers need an
        // error handler.
        if (videoEngine == null) {
            return io.reactivex.Observable.create(emitter -> {
                emitter.onError(new Throwable("acgVideoLog is not initialized, log file is empty"));
                emitter.onComplete();
            });
        }
        return videoEngine.getRecentVideoLog();
    }

    @NonNull
    public static io.reactivex.Observable<File> readNetLog(){
        if (netEngine == null) {
            return io.reactivex.Observable.create(emitter -> {
                emitter.onError(new Throwable("acgNetLog is not initialized, log file is empty"));
                emitter.onComplete();
            });
        }
        // The net engine returns one log file, or an error when file logging is off, no file is
        // listed or the file is over its size limit.
        return netEngine.getRecentVideoLog();
    }

    /**
     * Each engine is created before its config is read, because the getters return null while the
     * engine field is null. The factory hands out singletons, so calling init again reconfigures
     * the same engines unless release ran in between. File level 1 is the trace level, so every
     * level method used here passes the file threshold.
     */
    public static void init(Context context) {
        initAppEngine();
        LogConfig fileConfig = Logger2.getAppFileConfig();
        if (fileConfig != null) {
            fileConfig.setEnabled(true);
            // When the files directory path is empty, the helper returns null and that null is
            // passed on as the directory.
            fileConfig.setDirectory(getAppLogDir(context));
            fileConfig.setBaseName("Acg_%d{yyyyMMdd_HH_mm_ss}.txt");
            fileConfig.setLevel(1);
            fileConfig.setFileEngine(new LogFileEngineImpl());
        }

        initNetEngine();
        LogConfig netFileConfig = getNetFileConfig();
        if (netFileConfig != null) {
            netFileConfig.setEnabled(true);
            netFileConfig.setDirectory(getNetLogDir(context));
            netFileConfig.setBaseName("Acg_net_%d{yyyyMMdd_HH_mm_ss}.txt");
            netFileConfig.setLevel(1);
            // Only the net and video files get this size cap; the app file keeps whatever
            // LogConfigImpl sets.
            netFileConfig.setMaxFileSize(838860L);
            netFileConfig.setFileEngine(new LogFileEngineImpl());
        }

        initVideoEngine();
        LogConfig videoFileConfig = getVideoFileConfig();
        if(videoFileConfig != null){
            videoFileConfig.setEnabled(true);
            videoFileConfig.setDirectory(getVideoLogDir(context));
            videoFileConfig.setBaseName("Acg_video_%d{yyyyMMdd_HH_mm_ss}.txt");
            videoFileConfig.setLevel(1);
            videoFileConfig.setMaxFileSize(838860L);
            videoFileConfig.setFileEngine(new LogFileEngineImpl());
        }
    }

    @Nullable
    public static LogConfig getNetFileConfig() {
        if (netEngine == null) {
            return null;
        }
        return netEngine.getFileConfig();
    }

    @Nullable
    public static com.iqiyi.acg.runtime.baseutils.log.config.LogConfig getVideoLevelConfig() {
        if (videoEngine == null) {
            return null;
        }
        return videoEngine.getConsoleConfig();
    }

    @Nullable
    public static com.iqiyi.acg.runtime.baseutils.log.config.LogConfig getNetLevelConfig() {
        if (netEngine == null) {
            return null;
        }
        return netEngine.getConsoleConfig();
    }

    @Nullable
    public static LogConfig getVideoFileConfig() {
        if (videoEngine == null) {
            return null;
        }
        return videoEngine.getFileConfig();
    }

    @Nullable
    public static com.iqiyi.acg.runtime.baseutils.log.config.LogConfig getAppLevelConfig() {
        if (appEngine == null) {
            return null;
        }
        return appEngine.getConsoleConfig();
    }


    @Nullable
    public static LogConfig getAppFileConfig() {
        if (appEngine == null) {
            return null;
        }
        return appEngine.getFileConfig();
    }

    /**
     * After release, each engine has cleared its own singleton, so the next init builds fresh
     * engines with fresh configs.
     */
    private static void initNetEngine(){
        netEngine = LogEngineFactory.create(1);
    }

    private static void initAppEngine(){
        appEngine = LogEngineFactory.create(0);
    }

    private static void initVideoEngine(){
        videoEngine = LogEngineFactory.create(2);
    }

    /**
     * Builds the app's internal files path plus a subfolder, for example "<files>/AcgVideoLogs/";
     * it returns null only when that path string is empty.
     */
    private static String getVideoLogDir(Context context){
        String filePath = context.getFilesDir().getAbsolutePath();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        String cacheDir = filePath + "/AcgVideoLogs/";
        return cacheDir;
    }

    private static String getNetLogDir(Context context){
        String filePath = context.getFilesDir().getAbsolutePath();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        String cacheDir = filePath + "/AcgNetLogs/";
        return cacheDir;
    }

    private static String getAppLogDir(Context context){
        String filePath = context.getFilesDir().getAbsolutePath();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        String cacheDir = filePath + "/AcgLogs/";
        return cacheDir;
    }

    /**
     * Disposes each engine's batching subscription, so lines still waiting in the 5-second buffer
     * are not written. Later calls fall back to console output, except logNet calls, which are
     * ignored.
     */
    public static void release(){
        if (appEngine != null){
            appEngine.release();
            appEngine = null;
        }
        if (netEngine != null){
            netEngine.release();
            netEngine = null;
        }
        if (videoEngine != null){
            videoEngine.release();
            videoEngine = null;
        }
    }

    /**
     * With an app engine, all level checks, splitting and file writing happen inside the engine;
     * without one, the message only reaches the console.
     */
    private static void dispatch(int level, @Nullable String tag, @Nullable String message, @Nullable Object... args) {
        if (appEngine != null){
            appEngine.println(level, tag, message, args);
        }else {
            printLog(level, tag, message,args);
        }
    }

    /**
     * Console fallback that mirrors the engines' formatting. An empty message is dropped and an
     * empty tag becomes a fixed tag. If formatting fails with one of the three caught exceptions,
     * the stack trace is logged at level 5 and the raw message is still printed. For example,
     * "id=%d" with the argument "abc" throws IllegalFormatConversionException, so "id=%d" is
     * printed unchanged.
     */
    private static void printLog(int level, @Nullable String tag, @Nullable String message, @Nullable Object... args){
        if (TextUtils.isEmpty(message)){
            return;
        }

        if (TextUtils.isEmpty(tag)){
            tag = "AcgLogUninitialized";
        }
        if (args != null && args.length > 0){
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
        LogUtils2.printLog(level,tag,message);
    }

    public static void log(@Nullable String tag, @Nullable String message, @Nullable Object... args) {
        // Levels used by the public methods: trace 1, log 2, warn 3, info 4, error 5. The engines
        // compare each level with >= against every config's threshold.
        dispatch(2, tag, message, args);
    }

    public static void netLog(@Nullable String tag, @Nullable String message, @Nullable Object... args) {
        // Goes to the video engine, not to netEngine; network lines reach netEngine only through
        // logNetMessage.
        writeToEngine(2, tag, message, args);
    }

    private static void writeToEngine(int level, @Nullable String tag, @Nullable String message, @Nullable Object... args){
        if (videoEngine != null){
            videoEngine.println(level, tag, message, args);
        }else {
            printLog(level, tag, message, args);
        }
    }

    public static void logNetMessage(@Nullable String message){
        // Sent at level 2 with a fixed tag. With no net engine the message is dropped and nothing
        // is printed to the console.
        if (netEngine != null){
            netEngine.println(2, "AcgLogNet", message);
        }
    }

    public static void logNet(@Nullable String message){
        logNetMessage(message);
    }

    public static void warn(@Nullable String tag, @Nullable String message, @Nullable Object... args) {
        dispatch(3, tag, message, args);
    }

    public static void error(@Nullable String tag, @Nullable String message, @Nullable Object... args) {
        dispatch(5, tag, message, args);
    }
    public static void info(@Nullable String tag, @Nullable String message, @Nullable Object... args) {
        dispatch(4, tag, message, args);
    }
    public static void trace(@Nullable String tag, @Nullable String message, @Nullable Object... args) {
        dispatch(1, tag, message, args);
    }

    /**
     * Logs "CanonicalClassName==>message" at level 5 and then prints the full stack trace to
     * standard error. For example, a null-pointer throwable with no message logs
     * "java.lang.NullPointerException==>null".
     */
    public static void logThrowable(@Nullable String tag, @Nullable Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Logger2.error(tag, throwable.getClass().getCanonicalName() + "==>" + throwable.getMessage());
        throwable.printStackTrace();
    }

    public static void logException(@Nullable Throwable throwable) {
        logThrowable(null, throwable);
    }

    /**
     * If not set tag, a default tag
     *
     * @param message content
     * @param args    format parameters
     */
    public static void debug(@Nullable String message, @Nullable Object... args) {
        // Logged at level 5 through error; the null tag lets the app engine use its default tag.
        error(null, message, args);
    }

    public static void verbose(@Nullable String message, @Nullable Object... args) {
        log(null, message, args);
    }

    /**
     * log the object
     */
    public static void debugObject(@Nullable Object o) {
        // The object is turned into text by LogUtils2.objectToString and logged at level 5 with no
        // format arguments; verboseObject and infoObject use levels 2 and 4.
        error(null, LogUtils2.objectToString(o));
    }

    /**
     * log the object
     */
    public static void verboseObject(@Nullable Object o) {
        log(null, LogUtils2.objectToString(o));
    }

    public static void infoObject(@Nullable Object o) {
        info(null, LogUtils2.objectToString(o));
    }
}
