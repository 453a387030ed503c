/*
 * Collects startup settings through a fluent Builder and applies them in one init call. That call
 * configures logging, monitoring and threading, installs Cable when no custom initializer exists,
 * starts both ModuleManager classes and optionally auto-registers modules and subscribers. The
 * builder's Application context is required, since init reads its package name. Results land in
 * static holders (MMConfigHolder, LogUtils, APMUtils, ThreadUtils), so the sMMInited flag turns
 * repeat calls into no-ops once a run has finished.
 */
package org.velreren.video.module.v2;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.cable.Cable;
import com.iqiyi.cable.CableInitializer;

import org.velreren.video.module.GlobalModuleAutoRegister;
import org.velreren.video.module.GlobalSubscriberAutoRegister;
import org.velreren.video.module.utils.APMUtils;
import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.module.utils.ThreadUtils;

@SuppressWarnings("WeakerAccess")
@Keep
public class MMInitializer {
    /**
     * Read only by init; build passes the builder itself, so setter calls made after build are
     * still seen when init runs.
     */
    private Builder mBuilder;

    public MMInitializer(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Skipped when CableInitializer.sIsCustomInitializer is set, which leaves that initializer in
     * place; otherwise the Log2 bridge forwards to LogUtils, which already carries the builder's
     * debug flag and logger because init sets them before calling here.
     */
    private void initCableIfNeed(Application context) {
        // init Cable if needed
        if (!CableInitializer.sIsCustomInitializer) {
            Cable.init(context, new CableInitializer() {

                @Override
                public Log2 initLog() {
                    return new Log2() {
                        @Override
                        public void d(String tag, String msg) {
                            LogUtils.d(tag, msg);
                        }

                        @Override
                        public void e(String tag, String msg) {
                            LogUtils.e(tag, msg);
                        }

                        @Override
                        public void w(String tag, String msg) {
                            LogUtils.w(tag, msg);
                        }
                    };
                }

                @Override
                public boolean isDebug() {
                    return LogUtils.isDebug();
                }

                @Override
                public int createProcessStrategy() {
                    return 1;
                }
            });
        }
    }

    private void initConfig() {
        MMConfigHolder.sInitCapacity = mBuilder.mInitCapacity;
        MMConfigHolder.sFailFast = mBuilder.mFailFast;
    }

    /**
     * Treats the process as host when its name equals the package name, the default name of an
     * app's main process; e.g. "com.app" against "com.app:push" is false, and because the raw
     * builder value is compared, an unset (null) name also gives false.
     */
    private boolean isHostProcess(Context context, String processName) {
        return TextUtils.equals(processName, context.getPackageName());
    }

    /**
     * Returns early once a previous run has finished; the flag is set only at the very end, so a
     * run that throws partway leaves it false and a later call repeats every step.
     */
    public void init() {
        if (MMConfigHolder.sMMInited) {
            return;
        }
        // 初始化配置
        initConfig();
        // 设置是否开启debug
        LogUtils.setDebug(mBuilder.mDebug);
        // 如果自定义了Logger
        if (mBuilder.mLogger != null) {
            // Logger, monitor and thread pool are replaced only when supplied; a null leaves
            // whatever LogUtils, APMUtils and ThreadUtils already hold.
            LogUtils.setLogger(mBuilder.mLogger);
        }
        // 如果自定义了Monitor
        if (mBuilder.mMonitor != null) {
            APMUtils.setMonitor(mBuilder.mMonitor);
        }
        // 如果自定义了线程池
        if (mBuilder.mThreadPool != null) {
            ThreadUtils.setThreadPool(mBuilder.mThreadPool);
        }

        initCableIfNeed(mBuilder.mContext);

        // mContext must be set: a null context fails at getPackageName inside ModuleManager.init
        // below.
        final Application context = mBuilder.mContext;

        // The EventMetro switch is set on the icommunication ModuleManager before initEventMetro
        // runs, while the unqualified ModuleManager below is the class in this package.
        org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .setUseEventMetroForBiz(mBuilder.mEnableEventMetro);

        ModuleManager.init(context, mBuilder.mProcessName);
        ModuleManager.initCable();
        org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .initEventMetro(mBuilder.mSplashActivity, mBuilder.mMainActivity);
        org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .registerLifecycle(context, mBuilder.mLifecycleCallback);
        // Host status, retry count and bind-to-host flag come straight from the builder; the
        // defaults are 5 retries and no binding.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().init(context, mBuilder.mProcessName,
                isHostProcess(context, mBuilder.mProcessName), mBuilder.mRetryTimes, mBuilder.mBindToHost);
        // Auto-registration uses the package name; the async branch does not set sEventInited
        // here, while the sync branch sets it before registering modules and subscribers.
        if (mBuilder.mAutoRegister) {
            final String packageName = context.getPackageName();
            if (mBuilder.mEnableAsyncRegister) {
                GlobalModuleAutoRegister.registerModulesAsync(context, packageName);
            } else {
                MMConfigHolder.sEventInited = true;
                GlobalModuleAutoRegister.registerModules(context, packageName);
                GlobalSubscriberAutoRegister.registerSubscribers(context, packageName);
            }
        }
        MMConfigHolder.sMMInited = true;
    }

    /**
     * Mutable settings with defaults: EventMetro on, debug off, no auto-registration, 5 retries,
     * no host binding, sync registration, capacity 16, no fail-fast; strings, context and
     * callbacks stay null until set, and init either skips a null or passes it on.
     */
    @Keep
    public static class Builder {
        private boolean mEnableEventMetro = true;
        private boolean mDebug = false;
        private boolean mAutoRegister = false;
        private int mRetryTimes = 5;
        private boolean mBindToHost = false;
        private boolean mEnableAsyncRegister = false;
        private int mInitCapacity = 16;
        private boolean mFailFast = false;
        private String mSplashActivity;
        private String mMainActivity;
        private Application mContext;
        private String mProcessName;
        private Application.ActivityLifecycleCallbacks mLifecycleCallback;
        private LogUtils.ILog mLogger;
        private APMUtils.IMonitor mMonitor;
        private ThreadUtils.IThreadPool mThreadPool;


        public Builder() {
            // empty
        }

        public Builder autoRegister(boolean autoRegister) {
            mAutoRegister = autoRegister;
            return this;
        }

        public Builder bindToHost(boolean bindToHost) {
            mBindToHost = bindToHost;
            return this;
        }

        public MMInitializer build() {
            return new MMInitializer(this);
        }

        public Builder context(@NonNull Application context) {
            mContext = context;
            return this;
        }

        public Builder enableAsyncRegister(boolean enableAsyncRegister) {
            mEnableAsyncRegister = enableAsyncRegister;
            return this;
        }

        /**
         * Keeps the chain but ignores its argument; Cable setup depends only on
         * CableInitializer.sIsCustomInitializer.
         */
        @Deprecated
        public Builder enableCable(boolean enableCable) {
            return this;
        }

        /**
         * 是否使用EventMetro分发业务事件，默认true
         *
         * @param enableEventMetro true，使用EventMetro
         */
        public Builder enableEventMetro(boolean enableEventMetro) {
            mEnableEventMetro = enableEventMetro;
            return this;
        }

        /**
         * 是否快速失败，默认false
         *
         * @param failFast  true 快速失败
         * @return this
         */
        public Builder failFast(boolean failFast) {
            mFailFast = failFast;
            return this;
        }

        /**
         * 配置初始容量，默认16
         *
         * @param capacity 初始容量
         * @return this
         */
        public Builder initCapacity(int capacity) {
            // No range check; the value is copied into MMConfigHolder.sInitCapacity as given.
            mInitCapacity = capacity;
            return this;
        }

        /**
         * 自定义日志输出
         *
         * @param logger custom logger
         */
        public Builder initLogger(LogUtils.ILog logger) {
            mLogger = logger;
            return this;
        }

        /**
         * 自定义监控
         *
         * @param monitor custom monitor
         */
        public Builder initMonitor(APMUtils.IMonitor monitor) {
            mMonitor = monitor;
            return this;
        }

        /**
         * 自定义线程池
         *
         * @param threadPool custom thread pool
         */
        public Builder initThreadPool(ThreadUtils.IThreadPool threadPool) {
            mThreadPool = threadPool;
            return this;
        }

        /**
         * 是否开启debug log, 默认关闭
         */
        public Builder isDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        /**
         * 自定义Activity生命周期监听
         */
        public Builder lifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
            mLifecycleCallback = callback;
            return this;
        }

        /**
         * 设置Main页面的activity的全类名
         *
         * @param mainActivity Main页面的全类名
         * @return this
         */
        public Builder postSplashActivity(@NonNull String mainActivity) {
            // Despite the method name, stores the Main activity's class name, which init passes as
            // the second argument to initEventMetro after the splash activity.
            mMainActivity = mainActivity;
            return this;
        }

        /**
         * 当前进程的name
         */
        public Builder processName(@NonNull String processName) {
            mProcessName = processName;
            return this;
        }

        /**
         * 重试次数
         */
        public Builder retryTimes(int times) {
            // Passed unchecked to the icommunication ModuleManager.init.
            mRetryTimes = times;
            return this;
        }

        /**
         * 设置splash页面的activity的全类名
         */
        public Builder splashActivity(@NonNull String splashActivity) {
            mSplashActivity = splashActivity;
            return this;
        }
    }
}
