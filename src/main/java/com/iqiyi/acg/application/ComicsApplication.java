/*
 * Tinker application-like delegate that runs start-up work only in the com.iqiyi.comic process.
 * onBaseContextAttached first publishes the application context to several static holders in every
 * process; in the main process it then installs the hot-fix loader and starts a 5-second memory
 * poll. onCreate then sets up logging, receivers, init tasks and two lifecycle listeners.
 * Framework activity callbacks count started activities to flip the hot-ad flag on entering and
 * leaving the foreground, while a second callback object forwards AcgBaseCompatActivity steps to
 * ActivityLifecycleHooks. Memory pressure, whether from the framework or from the poll, ends in
 * onTrimMemory or onLowMemory, which clear image and API caches.
 */
package com.iqiyi.acg.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.biz.cartoon.utils.NetStateChangeReceiver;
import com.iqiyi.acg.biz.cartoon.utils.RequestParams;
import com.iqiyi.acg.biz.cartoon.utils.StorageStatusReceiver;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.init.InitManager;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.pingback.RpageRegistry;
import com.iqiyi.acg.rn.core.modules.imModule.HrnIMSDKHelper;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.ActivityLifecycleHooks;
import com.iqiyi.acg.runtime.base.Cancelable;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.HardwareUtils;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils;
import com.iqiyi.acg.runtime.baseutils.log.config.LogConfig;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.app.data.pingback.PingbackManager2;
import com.iqiyi.acg.app.data.pingback.PingbackReporter;
import com.iqiyi.commonwidget.feed.FeedImageLoader;
import com.iqiyi.passportsdk.model.ContextHolder;
import com.velreren.qyhotfix.HotfixConfig;
import com.velreren.qyhotfix.QYTinkerManager;
import com.velreren.qyhotfix.tinker.QYLoadReporter;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.util.TinkerLog;
import com.qualafen.crashreporter.CrashReporter;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.context.QyContext;

public class ComicsApplication extends DefaultApplicationLike implements Application.ActivityLifecycleCallbacks {
    /**
     * Launch timing is recorded on every start. A count going from 0 to 1 means the app has just
     * come to the foreground, so the hot-ad flag is set. Example: A starts (count 1, true sent), B
     * starts (2, nothing), A stops (1), B stops (0, false sent from onActivityStopped).
     */
    @Override
    public void onActivityStarted(Activity activity) {
        PingbackManager2.getInstance().recordStartTime(applicationContext);
        PingbackManager2.getInstance().onLaunchEnd(applicationContext);
        activityStartCount++;
        if (activityStartCount == 1 && isMainAppProcess(applicationContext)) {
            // On a return to the foreground, the activity being started is cancelled if it
            // implements Cancelable, before the ad flag is sent.
            if (activity instanceof Cancelable) {
                ((Cancelable) activity).cancel();
            }
            // The March request targets the ACG_AD component's ACTION_SET_HOT_AD_SHOWN action with
            // a boolean HOT_AD_SHOWN extra; build() then execute() sends it.
            MarchManager.RequestBuilder adBuilder = MarchManager.createRequest("ACG_AD", AppState.context, "ACTION_SET_HOT_AD_SHOWN");
            adBuilder.putBoolean("HOT_AD_SHOWN", true);
            adBuilder.build().execute();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Mirror of onActivityStarted: this decrement pairs with the increment there. Reaching 0
        // means no activity is started any more, so the flag is cleared.
        PingbackManager2.getInstance().recordDestroyTime(applicationContext);
        activityStartCount--;
        if (activityStartCount == 0 && isMainAppProcess(applicationContext)) {
            MarchManager.RequestBuilder adBuilder = MarchManager.createRequest("ACG_AD", AppState.context, "ACTION_SET_HOT_AD_SHOWN");
            adBuilder.putBoolean("HOT_AD_SHOWN", false);
            adBuilder.build().execute();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Hooks for AcgBaseCompatActivity; each lifecycle step hands the callback once to the
     * ActivityLifecycleHooks entry point of that step, the state being saved to the stop hook and
     * the state being restored to the start hook.
     */
    private AcgBaseCompatActivity.LifecycleCallback mActivityLifeCallback = new AcgBaseCompatActivity.LifecycleCallback() {
        @Override
        public void beforeCreate(Bundle savedInstanceState) {
            PingbackReporter.markBackgroundStart();
        }

        @Override
        public void afterCreate(Bundle savedInstanceState) {
            ActivityLifecycleHooks.onCreateHookWithState(this, savedInstanceState);
        }
        @Override
        public void afterStart() {
        }
        @Override
        public void beforeStart() {
            ActivityLifecycleHooks.onStartHook(this);
        }
        @Override
        public void afterResume() {
            // Reported after each resume completes, passing the shared AppState context rather
            // than the activity.
            PingbackReporter.reportLaunchDuration(AppState.context);
        }
        @Override
        public void beforeResume() {
            ActivityLifecycleHooks.onResumeHook(this);
        }
        @Override
        public void afterPause() {
        }
        @Override
        public void beforePause() {
            ActivityLifecycleHooks.onPauseHook(this);
        }
        @Override
        public void afterStop() {
        }
        @Override
        public void beforeStop() {
            ActivityLifecycleHooks.onStopHook(this);
        }
        @Override
        public void afterDestroy() {
        }
        @Override
        public void beforeDestroy() {
            ActivityLifecycleHooks.onDestroyHook(this);
        }
        @Override
        public void afterRestart() {
        }
        @Override
        public void beforeRestart() {
            ActivityLifecycleHooks.onRestartHook(this);
        }
        @Override
        public void beforeSaveInstanceState(Bundle outState) {
            ActivityLifecycleHooks.onStopHookWithState(this, outState);
        }
        @Override
        public void afterSaveInstanceState(Bundle outState) {
        }
        @Override
        public void afterRestoreInstanceState(Bundle savedInstanceState) {
            ActivityLifecycleHooks.onStartHookWithState(this, savedInstanceState);
        }
        @Override
        public void beforeRestoreInstanceState(Bundle savedInstanceState) {
        }
    };

    /**
     * Set in onBaseContextAttached before any process check, so it is filled in every process once
     * attachment has run. Volatile so that the timer thread sees the write.
     */
    public static volatile Context applicationContext;
    /**
     * Read once, when the class is initialised.
     */
    public static String versionName = AppInfo.getVersionName();

    /**
     * Changed by callers through setIsRunInBackground; the memory timer reads it to choose between
     * background and foreground trim levels.
     */
    private static boolean isRunInBackground = false;
    public static boolean getIsRunInBackground() {
        return isRunInBackground;
    }

    public static void setIsRunInBackground(boolean isRunInBackground) {
        ComicsApplication.isRunInBackground = isRunInBackground;
    }

    /**
     * Created only in the main process; onTerminate cancels it.
     */
    private Timer memCheckTimer;
    /**
     * Number of activities started but not yet stopped. The framework lifecycle callbacks change
     * it on the main thread.
     */
    private int activityStartCount = 0;

    /**
     * Set back to true on every main-process onCreate.
     */
    public static volatile boolean IS_NEED_INIT = true;
    private static final byte[] lock = new byte[0];

    public ComicsApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                             long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {

        super.onBaseContextAttached(base);
        // Static holders are filled before the main-process check, so code running in any process
        // of the app finds a context.
        applicationContext = getApplication();
        AppState.context = applicationContext;
        AppState.appContext = applicationContext;
        ApplicationContext.app = getApplication();
        QyContext.sAppContext = base;
        ContextHolder.appContext = base;

        //检测进程名是否是com.iqiyi.comic, 如果声明了别的进程不在这里执行
        if (isMainAppProcess(base)) {
            // Launch timing starts in this earliest application hook, ahead of the Tinker install
            // and onCreate.
            PingbackReporter.markLaunchStart();
            // ApiConfig and AppConfig are set up before initTinker because initTinker reads
            // ApiConfig.getBaseUrl and AppConfig.getExportKey.
            ApiConfig.configure(true);
            AppConfig.init(getApplication());
            initTinker(base);

            // Polls memory at once, then every 5000 ms on the Timer's own thread, until the timer
            // is cancelled.
            memCheckTimer = new Timer();
            memCheckTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    int level = HardwareUtils.getMemoryStatus();
                    // A status of 0 or below means no pressure, so nothing is trimmed on this
                    // tick.
                    if (level <= 0) {
                        return;
                    }
                    // map the memory status to a trim level
                    if (isRunInBackground) {
                        // Example: a moderate status in the background gives TRIM_MEMORY_MODERATE,
                        // and any other positive status gives TRIM_MEMORY_COMPLETE. In the
                        // foreground they become TRIM_MEMORY_RUNNING_LOW and
                        // TRIM_MEMORY_RUNNING_CRITICAL.
                        if (level == HardwareUtils.LEVEL_MODERATE) {
                            level = ComponentCallbacks2.TRIM_MEMORY_MODERATE;
                        } else {
                            level = ComponentCallbacks2.TRIM_MEMORY_COMPLETE;
                        }
                    } else {
                        if (level == HardwareUtils.LEVEL_MODERATE) {
                            level = ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW;
                        } else {
                            level = ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL;
                        }
                    }
                    // The level is copied to a final local for the inner Runnable. The trim is
                    // posted to the main thread so onTrimMemory runs there, as it does when the
                    // framework calls it.
                    final int finalLevel = level;
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                            .scheduleDirect(new Runnable() {
                                @Override
                                public void run() {
                                    onTrimMemory(finalLevel);
                                }
                            });
                }
            }, 0, 5000);
        }
    }

    private void initTinker(Context base) {
        QyContext.sAppContext = base;
        // The builder takes this delegate. Its platform id, qiyi id, export key, type, app version
        // and a base URL of the API base plus hotfix/common make up the hot-fix config.
        HotfixConfig.Builder build = new HotfixConfig.Builder(this);
        build.setPlatformId("11120");
        build.setQyId(RequestParams.getQiyiId2());
        build.setAppKey(AppConfig.getExportKey());
        build.setBaseUrl(ApiConfig.getBaseUrl() + "hotfix/common");

        build.setType("CNT");
        build.setAppVersion(AppInfo.getVersionName());
        // Off: the hot-fix library logs errors only (the flag sets its log level; the main screen's
        // patch check runs either way).
        build.setEnabled(false);
        // Wraps the stock load reporter: after its own handling, every load result code is logged,
        // and on code 0 the loaded patch version is attached to crash reports.
        build.setReporter(new QYLoadReporter(base) {

            @Override
            public void onLoadResult(File patchDirectory, int loadCode, long cost) {

                super.onLoadResult(patchDirectory, loadCode, cost);
                TinkerLog.e("Tinker.QYPatchResult", "LoadCode=" + loadCode);

                if (loadCode == 0) {
                    String patchVersion = QYTinkerManager.getLoadedPatchVersion();
                    CrashReporter.getInstance().setPatchVersion(patchVersion);
                }

            }
        });

        // Installs with the built config during onBaseContextAttached, so this runs before
        // onCreate.
        QYTinkerManager.install(this, build.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //检测进程名是否是com.iqiyi.comic, 如果声明了别的进程不在这里执行
        if (isMainAppProcess(getApplication())) {
            // Logging is set up first, so the receivers and init tasks that follow already run
            // with the logger configured.
            initLog(applicationContext);

            //静/动态注册各种Receiver
            NetStateChangeReceiver.register(applicationContext);
            StorageStatusReceiver.register(applicationContext);

            // initAll runs every registered init task first, then the AcgComicInitImpl task is run
            // by name.
            InitManager.getInstance().initAll(getApplication());
            InitManager.getInstance().initNamed("AcgComicInitImpl", getApplication());

            //初始化IMSDK
            HrnIMSDKHelper.initIMSDK(applicationContext);

            ((Application) applicationContext).registerActivityLifecycleCallbacks(this);
            // 在android4.0以上可以用registerActivityLifecycleCallbacks 注册Activity生命周期监听，4.0以下不行
            AcgBaseCompatActivity.registerLifeCallback(mActivityLifeCallback);

            // Launch start and end are both recorded here; onActivityStarted records the end again
            // on each activity start.
            PingbackManager2.getInstance().recordLaunchStart(applicationContext);
            PingbackManager2.getInstance().onLaunchEnd(applicationContext);

            IS_NEED_INIT = true;
            // Sets the community first-publish flag to true on every main-process start.
            SettingsStore.getInstance(applicationContext).putBoolean("COMMUNITY_IS_FIRST_IN_PUBLISH", true);

            //初始化pingback
            RpageRegistry.registerDefaults();
        }
    }

    /**
     * Each of the app, net and video log configs that is present is disabled with level 1; a null
     * config is skipped. The API layer then logs through ApplicationSingleton.
     */
    private void initLog(Context context) {
        AcgLog.init(context);
        LogConfig appConfig = AcgLog.getAppLevelConfig();
        if (appConfig != null) {
            appConfig.setEnabled(false);
            appConfig.setLevel(1);
        }
        LogConfig netConfig = AcgLog.getNetLevelConfig();
        if (netConfig != null) {
            netConfig.setEnabled(false);
            netConfig.setLevel(1);
        }
        LogConfig videoConfig = AcgLog.getVideoLevelConfig();
        if (videoConfig != null) {
            videoConfig.setEnabled(false);
            videoConfig.setLevel(1);
        }
        ApiFactory.setLogger(ApplicationSingleton.INSTANCE);
    }

    /**
     * True only when the current process name is exactly com.iqiyi.comic; a null or empty name
     * gives false.
     */
    private boolean isMainAppProcess(Context context) {
        String processName = ProcessUtils.getCurrentProcessName(context);
        //"com.iqiyi.comic"为主程序进程
        return !TextUtils.isEmpty(processName) && TextUtils.equals(processName, "com.iqiyi.comic")
                && !processName.contains(":patch")
                && !processName.contains("multidex.install");
    }

    //检测是否使用异步初始化的进程，true表示异步初始化进程，反之为非异步初始化进程
    @Deprecated
    private boolean isAsyncLaunchProcess(Context context) {
        String processName = ProcessUtils.getCurrentProcessName(context);
        return processName != null && processName.contains("multidex.install");
    }

    private boolean needWait(Context context) {
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        String oldVersion = settingsStore.getString("MultiDexInstallVersion");
        //判断MultiDex在之前是否已经安装
        if (TextUtils.equals(oldVersion, AppInfo.getVersionName())) {
            return false;
        }
        return true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Both low-memory paths clear the image memory caches first and then the ApiFactory cache.
        FeedImageLoader.clearMemoryCaches2();
        onMemoryWarning();
    }

    private void onMemoryWarning() {
        // Shared by onLowMemory and onTrimMemory.
        ApiFactory.getCache().clear();
    }

    @Override
    public void onTerminate() {
        // The timer is cancelled first so no further trims are posted. The receivers registered in
        // onCreate are then unregistered and logging is released, before services are stopped and
        // super runs.
        memCheckTimer.cancel();
        NetStateChangeReceiver.unregister(applicationContext);
        StorageStatusReceiver.unregister(applicationContext);
        AcgLog.release();

        //尝试在application关闭时候停止所有comic自起service
        stopAllServices();

        super.onTerminate();
    }

    /**
     * 尝试在application关闭时候停止所有comic自起service
     */
    private void stopAllServices() {
        try {
            // Lists running services with no count limit and stops each one whose package is
            // com.iqiyi.comic. The stop intent carries the service class name as its action and is
            // limited to that package. Any exception is printed and swallowed, so teardown
            // continues.
            ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
            String myPckName = "com.iqiyi.comic";

            List<ActivityManager.RunningServiceInfo> infos = activityManager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo info : infos) {
                if (info.service.getPackageName().equals(myPckName)) {
                    Intent stopIntent = new Intent();
                    stopIntent.setAction(info.service.getClassName());
                    stopIntent.setPackage(myPckName);
                    applicationContext.stopService(stopIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level goes to the image loader and to AcgBaseCompatActivity, then the API cache
        // is cleared whatever the level. The memory timer also calls this, with its own mapped
        // level.
        FeedImageLoader.clearCachesForTrimLevel(level);

        AcgBaseCompatActivity.onMemoryWarning(level);
        onMemoryWarning();
    }
}
