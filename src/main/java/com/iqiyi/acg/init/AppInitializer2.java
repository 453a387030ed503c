/*
 * Runs the app's whole start-up sequence from init4: the module framework, device id, network
 * stack with its header-adding interceptors, config center, global RxJava and uncaught-exception
 * handlers, router, passport, pingback, React Native, image loading and the data loaders, then
 * logs the elapsed milliseconds. Order matters in several places: HttpTransformer is set up before
 * initNetworkThreads builds signing interceptors on it, and appContext is set before either error
 * handler can reach onStorageError. After start-up, the activity lifecycle callbacks keep the
 * counters and timestamp below, sending a session pingback when the app comes to the foreground
 * and a duration pingback when it leaves. Storage errors caught by either error handler end in
 * onStorageError, which shows a toast on the main thread and posts a cache-clear event.
 */
package com.iqiyi.acg.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.Ipv6ManagerHolder;
import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.app.module.account.ListenerHolder;
import com.iqiyi.acg.app.module.crash.CrashReporterManager;
import com.iqiyi.acg.comicrouter.route.handler.ComicRouter;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.pay.PayManager;
import com.iqiyi.acg.cache.AppCacheTask;
import com.iqiyi.acg.cache.CacheCleaner;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.eventbus.EventBusInitializer;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.purecomic.db.CacheEvent;
import com.iqiyi.acg.rn.BaseLineBridge;
import com.iqiyi.acg.rn.QYReactPackagerProviderImpl;
import com.iqiyi.acg.rn.core.modules.HrnComicReactPackageProvider;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.FontManager;
import com.iqiyi.acg.runtime.baseutils.HardwareUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils;
import com.iqiyi.acg.runtime.baseutils.ShareHelper;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.skin.SkinController;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.threadpool.ThreadPoolConfigStore;
import com.iqiyi.acg.runtime.threadpool.ThreadPools;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.preload.PreloadManager;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.webcontainer.commonwebview.baidustimulatevideo.BaiduStimulateVideoAgentCallback;
import com.iqiyi.webcontainer.commonwebview.openad.OpenAdJsBridge;
import com.iqiyi.webcontainer.conf.QYWebDebugToolsDefaultHandler;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.net.adapter.RequestManager;
import com.velreren.qyreact.base.QYReactHost;
import com.velreren.qyreact.baseline.services.SimpleService;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.exception.QYReactExceptionHandlerBaseImpl;
import com.velreren.qyreact.modules.QYReactPackageManager;
import com.velreren.qytraffic.TrafficManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.velreren.android.network.share.ipv6.QYIPv6Manager;
import org.velreren.android.network.share.ipv6.common.DefaultNetwork;
import org.velreren.android.network.share.ipv6.common.DefaultStorage;
import org.velreren.basecore.db.EndRegister;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.monitor.AppStatusMonitor;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.IHttpInterceptor;
import org.velreren.video.Config;
import org.velreren.video.DeviceId;
import org.velreren.video.module.ModuleRegisterfingerprint;
import org.velreren.video.module.ModuleRegisterpassport;
import org.velreren.android.pingback.PingbackInitHelper;
import org.velreren.video.module.ModuleRegisterpassport_extra;
import org.velreren.video.module.fingerprint.exbean.FingerPrintCallBack;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.v2.MMInitializer;
import org.velreren.video.router.RouterTableInitializerQYContainer;
import org.velreren.video.router.QYRouterInitializer;
import org.velreren.video.router.RouterTableInitializerapp;
import org.velreren.video.router.dynamic.DynamicSchemeFetcher;
import org.velreren.video.router.intent.IIntent;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.router.IRouteInterceptor;
import org.velreren.video.v2.IParamProvider;
import org.velreren.video.v2.net.impl.OkHttpFetcher;

/**
 * 全局第三方初始化应该在此类进行
 * 其它模块的初始化可以在各自的模块中进行
 */

public class AppInitializer2 implements Initializer {
    private static final String TAG = "g";

    /**
     * Activities currently resumed; onActivityResumed raises it, and onActivityPaused lowers it
     * and sets inBackground once it reaches 0.
     */
    private int resumedActivities = 0;
    /**
     * Activities currently started; a value of 0 after onActivityStopped means none is visible,
     * which triggers the duration pingback.
     */
    private int startedActivities;
    /**
     * True from the pause that leaves no activity resumed until the next resume; each change is
     * copied into ComicsApplication.
     */
    private boolean inBackground;
    /**
     * Set by the first onActivityCreated so that the next onActivityStarted reports a session even
     * if startedActivities is not 1 at that moment.
     */
    private boolean firstActivityPending;
    /**
     * Wall-clock millis saved by onForeground; onEnterBackground subtracts it to get the time
     * spent in the foreground, then resets it to 0.
     */
    private long backgroundSince;
    /**
     * Held weakly so this object does not keep the context alive; onStorageError skips its toast
     * when the reference has been cleared.
     */
    private WeakReference<Context> appContext;

    /**
     * The cast requires context to be the Application itself; any other Context throws
     * ClassCastException here.
     */
    private void initNoop(Context context) {
        // the app's foreground and background across its processes (broadcast to its listeners)
        AppStatusMonitor.getInstance().startMonitor((Application) context);
    }

    /**
     * Builds the shared HTTP client config (a disk cache dir, two request interceptors, IPv6 DNS
     * with fallback to IPv4), then hands it to RequestManager with QYNetworkOperator as the
     * executor.
     */
    private void initNetwork(Context context) {
        QYNetworkInitiator.Builder builder = new QYNetworkInitiator.Builder();
        builder.cacheDir(StorageCheckor.getInternalDataCacheDir(context, "qiyi_http_cache"));

        QYIPv6Manager.setDebug(false);
        // The IPv6 manager is both the DNS source and the provider of the connect listener and
        // timeout applied below, so it must exist before the initiator is configured.
        final QYIPv6Manager ipv6Manager = new QYIPv6Manager(context, new DefaultStorage(context),
                new DefaultNetwork(context) {
                    @Override
                    public void appendParams(Map<String, String> params) {
                        super.appendParams(params);
                    }
                }, null);

        builder.addRequestInterceptor(new IHttpInterceptor() {
            @Override
            public void intercept(Request<?> request) {
                // Logged-out requests still get the header, with an empty value;
                // addHeaderIfNotExist keeps any value the caller already set.
                request.addHeaderIfNotExist("authCookie", UserInfoHelper.isLogin() ? UserInfoHelper.getAuthCookie() : "");
            }
        });

        builder.addRequestInterceptor(new IHttpInterceptor() {
            @Override
            public void intercept(Request<?> request) {
                // sign stays empty if getContent throws, and the early return below then sends the
                // request without t or sign headers.
                String sign = "";
                try {
                    sign = ProtectWrapper.getContent(AppState.context, 0, AppConfig.getExportKey(), AppInfo.getVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(TextUtils.isEmpty(sign)) {
                    return;
                }

                // The content is split on "&" into a t part and a sign part with their prefixes
                // stripped; e.g. "t=AB12&sign=xyz" gives header t "ab12" (lower-cased) and sign
                // "xyz". Fewer than two parts adds neither header.
                String[] signs = sign.split("&");
                if(signs.length >= 2) {
                    String t = signs[0] != null ? signs[0].replace("t=", "").toLowerCase() : "";
                    String signSecond= signs[1] != null ? signs[1].replace("sign=", "") : "";
                    request.addHeaderIfNotExist("t", t);
                    request.addHeaderIfNotExist("sign", signSecond);
                }
            }
        });

        QYNetworkInitiator qyNetworkInitiator = builder.build();
        // The IPv6 settings are applied to the built initiator before init(context), and the same
        // initiator then becomes RequestManager's config.
        qyNetworkInitiator.ipv6Dns(ipv6Manager)
                .ipv6AutoFallbackV4(true)
                .ipv6ConnectionListener(ipv6Manager.getConnectListener())
                .ipv6SetConnTimeout(ipv6Manager.getIpv6ConnectTimeout())
                .init(context);

        RequestManager requestManager = RequestManager.getInstance();
        requestManager.setExecutor(new QYNetworkOperator());
        requestManager.setConfig(qyNetworkInitiator);
        requestManager.initialize(context);
    }

    /**
     * Initializes DeviceId with a provider that answers the channel key, the common params and the
     * device ids on demand, fetching over OkHttp.
     */
    private void initDeviceId(Context context) {
        DeviceId.init(new Config.Builder(context)
                .paramProvider(new IParamProvider() {
                    @Override
                    public String getChannelKey() {
                        return AppConfig.getExportKey();
                    }

                    @Override
                    public Map<String, String> getCommonParams(Context context) {
                        // LinkedHashMap keeps the params in the order they are put.
                        LinkedHashMap<String, String> map = new LinkedHashMap();
                        // 获取belog 基础参数
                        map.put("platform_id", "2_22_351");
                        map.put("app_v", "1.6.5");
                        map.put("qyid", DeviceIdProvider.getQiyiId(context));

                        return map;
                    }

                    @Override
                    public String getOpenUdid(Context context) {
                        return QyContext.getAndroidId(context);
                    }

                    @Override
                    public String getQiyiId(Context context) {
                        return DeviceIdProvider.getQiyiId(context);
                    }

                    @Override
                    public String getQyIdV2(Context context) {
                        return QyContext.getQiyiIdV2(context);
                    }
                })
                .networkFetcher(new OkHttpFetcher())
                .build());
    }

    /**
     * March logging is routed to AcgLog.debug; init4 runs this before initComicVideo, which sends
     * a March request.
     */
    private void initMarch(Context context) {
        MarchManager.configureLogger(false, (tag, msg) -> {
            AcgLog.debug(tag, msg);
        });

        MarchManager.init(context);
    }

    private void initImageLoader(Context context) {
        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, halving bitmap memory on
        // low-memory devices at the cost of alpha.
        Bitmap.Config bitmapConfig = HardwareUtils.isLowMemoryDevice() ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        // 4.4 上关闭 downsample
        boolean downsampleEnabled = Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT;

        // Progressive JPEGs are decoded every second scan and count as good enough from scan 5;
        // e.g. after scan 1 the next decode is scan 3, then scan 5, which is good enough. Full
        // quality is never claimed here.
        ProgressiveJpegConfig jpegConfig = new ProgressiveJpegConfig() {
            @Override
            public QualityInfo getQualityInfo(int scanNumber) {
                boolean isGoodEnough = scanNumber >= 5;
                return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
            }

            @Override
            public int getNextScanNumberToDecode(int scanNumber) {
                return scanNumber + 2;
            }
        };

        ImageLoaderConfig config = new ImageLoaderConfig.ImageLoaderConfigBuilder(context)
                .frescoEnable(true)
                .glideEnable(false)
                .setBitmapsConfig(bitmapConfig)
                .setLowDeviceMode(HardwareUtils.isLowMemoryDevice())
                .setDownsampleEnabled(downsampleEnabled)
                .setProgressiveJpegConfig(jpegConfig)
                .invokeClient(new ImageLoaderConfig.IInvokeClient() {
                    @Override
                    public Map<String, Object> getClientInfo() {
                        Map<String, Object> map = new HashMap<>();
                        map.put("aqyid", QyContext.getQiyiId(context));
                        NetworkStatus status = NetworkUtils2.getNetworkStatus(context);
                        map.put("NetType", TrafficManager.getNetworkTypeName(context));

                        if (NetworkUtils2.isMobileStatus(status)) {
                            map.put("domain", TrafficManager.getTrafficParams(context));
                        } else {
                            map.put("domain", Collections.EMPTY_MAP);
                        }
                        return map;
                    }
                })
                .build();

        ImageLoader.init(config);
    }

    /**
     * Returns early once Fresco reports it is initialized, so with two callers (the config cache
     * callback and init4) a later call does nothing if an earlier one left Fresco set up.
     */
    private void initFresco(Context context) {
        if (Fresco.hasBeenInitialized()) {
            return;
        }

        initImageLoader(context);
    }

    /**
     * Sets up the module framework and registers the passport and fingerprint modules; init4 runs
     * it first, ahead of requestFingerPrint, which asks ModuleManager for the fingerprint module.
     */
    private void initModules(Context context) {
        MMInitializer init = new MMInitializer.Builder()
                .context((Application) context)
                .processName(ProcessUtils.getCurrentProcessName(context))
                .enableEventMetro(true)
                .enableCable(true)
                .isDebug(false)
                .splashActivity("com.iqiyi.acg.biz.cartoon.splash.SplashActivity")
                .postSplashActivity("com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity")
                .autoRegister(true)
                .build();
        init.init();
        String packageName = context.getPackageName();

        ModuleManager.getInstance().setUseEventMetroForBiz(true);

        org.velreren.video.module.v2.ModuleManager.init(context, ProcessUtils.getCurrentProcessName(context));
        ModuleManager.getInstance().registerLifecycle((Application) context);
        ModuleManager.getInstance().init((Application) context,
                ProcessUtils.getCurrentProcessName(context),
                ProcessUtils.isMainProcess(context), 5 , true);

        ModuleRegisterpassport.registerModules(context, packageName);
        ModuleRegisterpassport_extra.registerModules(context, packageName);
        ModuleRegisterfingerprint.registerModules(context, packageName);
    }

    private void initBaseRuntime(Context context) {
        // 启动网络状态监测
        NetUtils.startNetworkMonitor();
    }

    /**
     * The only caller of initNetwork, so the shared HTTP stack comes up here, after the passport
     * database and PassportInit.
     */
    private void initPassport(Context context) {

        // 先初始化数据库，再初始化 passport 和网络
        initPassportDb(context);

        PassportInit.init(context);

        initNetwork(context);
    }

    /**
     * The pingback library's "base" manager (common parameters, baseline interceptor, QoS). Set up
     * after the network stack that initPassport builds, which its sender posts through.
     */
    private void initPingback(Context context) {
        PingbackInitHelper.initPingbackManager(context, null);
    }

    private void initDataLoader(Context context) {
        PreloadManager.getInstance().init(context);
        // the comic database the shelf's star list and the read history read (null until this)
        com.iqiyi.acg.purecomic.PureComicDataBaseHolder.getInstance().init(context);
        // the comic cache database the reader and the preview read (opened before only by the
        // pingback sender, which the splash and the main screen start)
        com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager.getInstance().init(context);
    }

    private void initPay(Context context) {
        PayManager.getInstance().initPayModule(context);
    }

    /**
     * Sets up React Native hosting (host, exception handler, two package providers, the baseline
     * bridge), then SoLoader; an IOException from SoLoader is printed and start-up continues.
     */
    private void initReact(Context context) {

        QYReactHost.init((Application) context);
        //设置异常处理类
        QYReactEnv.setExceptionHandler(new QYReactExceptionHandlerBaseImpl());

        QYReactPackageManager.setProvider(new QYReactPackagerProviderImpl());
        QYReactPackageManager.setProvider(new HrnComicReactPackageProvider());

        SimpleService.init(new BaseLineBridge());

        try {
            SoLoader.init(context, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the comic route handler, starts the router library with a dynamic router, then
     * loads the app's and the web container's route tables and the web bridges' actions.
     */
    private void initRouter(final Context context) {
        ActivityLauncher.register(ComicRouter.routeHandler);
        // the router library's init, with its cloud routes (a registry entry no table knows waits on
        // TransitionActivity for them)
        DynamicSchemeFetcher dynamicRouter = new DynamicSchemeFetcher.Builder().setContext(context).build();
        new QYRouterInitializer.Builder().context(context).enableDynamicRouter(true)
                .initDynamicRouter(dynamicRouter).build().init();
        // Called only after the router initializer has been given dynamicRouter and has run init.
        dynamicRouter.fetch();
        ActivityRouter.getInstance().initActivityRouterTable(new RouterTableInitializerapp());
        // the web container's pages (qy_web_container, common_webview, ...) and its JS bridge's actions
        ActivityRouter.getInstance().initActivityRouterTable(new RouterTableInitializerQYContainer());
        OpenAdJsBridge.registerActions();
        BaiduStimulateVideoAgentCallback.registerHandlers();
        QYWebDebugToolsDefaultHandler.registerDebugTools();
        ActivityRouter.getInstance().addRouteInterceptor(new IRouteInterceptor() {

            @Override
            public boolean interceptor(Context ctx, IIntent intent) {
                return false;
            }
        });
    }

    private void initRuntimeUtils(Context context) {
        ShareHelper.initComponent();
    }

    private void initAccount(Context context) {

        UserInfoHelper.init();
        ListenerHolder.getInstance().init();
    }

    /**
     * Keeps the current version code under CCV and moves the previous one to PCV when it changes;
     * e.g. a stored CCV "1910" writes PCV "1910" and CCV "1920", a first run with no CCV writes
     * only CCV, and an unchanged CCV writes nothing.
     */
    private void initVersionParams(Context context) {
        SettingsStore settingsStore = SettingsStore.getInstance(context);

        // 版本号变化时，把旧的 CCV 记为 PCV
        String ccv = settingsStore.getString("CCV");
        String ccvCurrent = "1920";
        if (!TextUtils.equals(ccv, ccvCurrent)) {
            if (!TextUtils.isEmpty(ccv)) {
                settingsStore.putString("PCV", ccv);
            }
            settingsStore.putString("CCV", ccvCurrent);
        }
    }

    /**
     * Sends ACTION_INIT to the March component COMIC_VIDEO_COMPONENT, relying on initMarch having
     * run earlier in init4.
     */
    private void initComicVideo(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_INIT");

        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().run();
    }

    /**
     * RxJava 的全局错误处理：存储相关的异常只记录日志，其余异常继续抛出
     */
    private void initRxErrorHandler() {
        // A null is ignored, an UndeliverableException is only logged, any SQLiteException
        // (SQLiteFullException is one) or IOException is logged and passed to onStorageError, and
        // anything else is rethrown wrapped.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                if (t == null) {
                    return;
                }

                if (t instanceof UndeliverableException) {
                    AcgLog.logException(t);
                } else if (t instanceof SQLiteFullException || t instanceof SQLiteException || t instanceof IOException) {
                    //存储空间错误
                    AcgLog.logException(t);
                    String message = t.getMessage();
                    // isOutSpace is true for SQLiteFullException or IOException, or for another
                    // SQLiteException whose message contains "No space left" or "Failed to change
                    // locale"; only then does the user see the toast.
                    onStorageError((t instanceof SQLiteFullException || t instanceof IOException) || (message != null && (message.contains("No space left") || message.contains("Failed to change locale"))));
                } else {
                    // RxJava passes an exception thrown by this handler to the thread's
                    // uncaught-exception handler, where the original arrives as getCause(); that
                    // is why the handler below also inspects the cause.
                    throw new Exception(t);
                }
            }
        });
    }

    /**
     * Puts a filter in front of the previous default handler: undeliverable and storage errors,
     * thrown directly or as the cause, are logged instead of crashing, and everything else goes on
     * to the previous handler.
     */
    private void initUncaughtHandler(Context context) {
        // Captured before the replacement is installed, so delegation reaches the earlier handler
        // rather than looping into this one.
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (e == null) {
                    return;
                }

                if (e instanceof UndeliverableException || e.getCause() instanceof UndeliverableException) {
                    AcgLog.logException(e);
                } else if (e instanceof SQLiteFullException || e instanceof IOException || ((e.getCause() != null) && ((e.getCause() instanceof SQLiteFullException) || (e.getCause() instanceof IOException)))) {
                    AcgLog.logException(e);
                    // Passes false, so a storage crash clears the cache without the "space full"
                    // toast.
                    onStorageError(false);
                } else {
                    handler.uncaughtException(t, e);
                }
            }

        }; //捕获Rxjava未订阅异常
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);

        CrashReporterManager.getInstance().initCrashReporter(context);
    }

    private void initPassportDb(Context context){
        PassportInit.initDB(context);
        EndRegister endRegister = new EndRegister(context);
    }

    private void initDataflow(Context context) {
        FreeFlowManager.getInstance().initialize(context);
    }

    /**
     * When the thread-pool config's flag equals 1, ApiFactory uses the shared network executor;
     * any other value leaves its default. The interceptors are installed in every case and sign
     * each request URL through HttpTransformer, which init4 initializes first.
     */
    private void initNetworkThreads(Context context) {
        //http线程池控制
        int eneable = ThreadPoolConfigStore.getConfig(context).getCustomizeNetworkThreadPool();
        if(eneable == 1) {
            ApiFactory.configure(ThreadPools.getInstance().getNetworkExecutor(), 64, 5);
        }

        ApiFactory.setInterceptors(RetrofitHelper.buildInterceptors(chain -> HttpTransformer.signUrl(AppState.context, chain), false));
    }

    /**
     * Asks the fingerprint module for a fingerprint and only logs success or failure; init4 calls
     * it after initModules and initPassport, since it uses ModuleManager's fingerprint module and
     * PassportManager's app context.
     */
    public static void requestFingerPrint() {
        FingerPrintExBean bean = new FingerPrintExBean(104);
        bean.context = PassportManager.getAppContext();
        bean.callBack = new FingerPrintCallBack() {

            @Override
            public void onFailed(String message) {
                AcgLog.log("GphoneClient", "[FingerPrint] getFingerPrint failed!");
            }

            @Override
            public void onSuccess(String fp) {
                AcgLog.log("GphoneClient", "[FingerPrint] getFingerPrint success!");
            }
        };
        ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(bean);
    }



    /**
     * Starts the config center with the concave config plugin and a channel of the API base URL
     * plus "cmts/"; once the center reports whether a cached config exists, image loading is set
     * up, and exceptions there are logged, not thrown.
     */
    private void initCmts(final Context context) {
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(context);
        config.setCallback(new ConfigLoadListener() {
            @Override
            public void onCacheChecked(boolean hasCache) {
                try {
                    initFresco(context);
                } catch (Exception e) {
                    AcgLog.debug(TAG, "exception occurred in initFresco: " + e.getMessage());
                }
            }

            @Override
            public void onConfigFetched() {

            }
        });

        config.setChannel(ApiConfig.getBaseUrl() + "cmts/");
        AcgInitialManager.getInstance().init(config);
    }

    // 回到前台时上报会话
    private void reportSession() {
        // Session pingback with t "3" and an empty tm; isdcdu is "1" while free flow is active,
        // else "0".
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", QyContext.getSid());
        map.put("tm", "");
        map.put("term", "");
        map.put("t", "3");
        boolean isActive = FreeFlowManager.getInstance().isFreeFlowActive();
        map.put("isdcdu", isActive ? "1" : "0");

        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.addParams(map);
        builder.sendPage();
    }

    /**
     * Android calls these lifecycle callbacks on the main thread, so the plain int fields are only
     * updated from that thread.
     */
    private void registerActivityCallbacks(final Context context) {
        // Counts creations so that only the first activity created sets firstActivityPending.
        final AtomicInteger createCount = new AtomicInteger(0);
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AcgLog.debug(TAG ,"onActivityCreated：");

                if(createCount.incrementAndGet() == 1) {
                    firstActivityPending = true;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AcgLog.debug(TAG ,"onActivityStarted：");
                startedActivities ++;
                // startedActivities is 1 here only when no other activity is started, so a switch
                // between activities does not count. The first launch is also caught by
                // firstActivityPending.
                if (startedActivities == 1 || firstActivityPending) {
                    firstActivityPending = false;

                    onForeground(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AcgLog.debug(TAG ,"onActivityResumed：");
                resumedActivities ++;
                if(inBackground ) {
                    inBackground = false;
                    ComicsApplication.setIsRunInBackground(inBackground);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                AcgLog.debug(TAG ,"onActivitySaveInstanceState：");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AcgLog.debug(TAG ,"onActivityPaused：");
                resumedActivities --;
                // During a switch between activities this also reaches 0 for a moment, because the
                // old activity pauses before the new one resumes; the next resume clears
                // inBackground again.
                if(resumedActivities == 0) {
                    inBackground = true;
                    ComicsApplication.setIsRunInBackground(inBackground);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AcgLog.debug(TAG ,"onActivityStopped：");
                -- startedActivities;
                // A switch between activities does not reach 0 here, because the next activity
                // starts before the previous one stops.
                if(startedActivities == 0) {
                    onEnterBackground(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void initScheduler() {
        FontManager.getInstance().ensureFontsDownloaded();
    }

    private void initSkin() {
        SkinController.getInstance().init(AppState.context);
    }

    /**
     * Sends the session pingback and stamps the start of the foreground period.
     */
    private void onForeground(Activity activity) {
        reportSession();

        backgroundSince = System.currentTimeMillis();
    }

    /**
     * Duration pingback with t "14" and tm set to the foreground time in milliseconds.
     */
    private static void reportDuration(String duration) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", QyContext.getSid());
        map.put("tm", duration);
        map.put("t", "14");
        boolean isActive = FreeFlowManager.getInstance().isFreeFlowActive();
        map.put("isdcdu", isActive ? "1" : "0");

        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.addParams(map);
        builder.sendPage();
    }

    /**
     * e.g. backgroundSince 1000 and a current time of 61000 send tm "60000".
     */
    private void onEnterBackground(Activity activity) {
        String duration = "" + (System.currentTimeMillis() - backgroundSince);
        reportDuration(duration);

        backgroundSince = 0;
    }

    private void initRemoteConfig() {
        EventBusInitializer.installEventBus();
    }

    /**
     * Posted to the main thread because the error handlers may fire on any thread and Toast needs
     * a Looper thread; each call posts a ClearCache CacheEvent on the default EventBus, and the
     * toast shows only for isOutSpace with the context still reachable.
     */
    private void onStorageError(final boolean isOutSpace) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Context ctx = appContext.get();
                if (isOutSpace && ctx != null) {
                    Toast.makeText(ctx, "手机空间已满，赶快清理一下吧～", Toast.LENGTH_SHORT).show();
                }

                CacheEvent clearEvent = new CacheEvent("ClearCache");
                EventBus.getDefault().post(clearEvent);
            }
        };
        AndroidSchedulers.mainThread().scheduleDirect(r);
    }

    private void initAnalytics(Context context) {
        CacheCleaner.getInstance().submit(new AppCacheTask());
    }

    @Override
    public void init4(Context context) {
        long init = System.nanoTime();
        // Set first, before the error handlers that reach onStorageError are installed.
        appContext = new WeakReference<>(context);
        // Must precede initNetworkThreads, whose interceptors sign URLs through HttpTransformer.
        HttpTransformer.init(context.getApplicationContext());
        initModules(context);
        initDeviceId(context);
        initMarch(context);
        initNoop(context);

        initNetworkThreads(context);

        //配置中心初始化
        initCmts(context);
        initRxErrorHandler();
        initUncaughtHandler(context);

        initRouter(context);

        initPassport(context);
        initPingback(context);
        initAccount(context);

        initReact(context);

        initRuntimeUtils(context);

        initVersionParams(context);

        initAnalytics(context);

        registerActivityCallbacks(context);

        ModuleManager.getInstance().setGlobalContext(AppState.context, true);
        requestFingerPrint();

        initPay(context);

        initRemoteConfig();
        initSkin();
        initScheduler();

        initDataflow(context);

        // 初始化播放组件
        initComicVideo(context);
        try {
            // The second caller of initFresco; it does nothing if the config callback already left
            // Fresco initialized.
            initFresco(context);
        } catch (Exception e) {
            AcgLog.debug(TAG, "exception occurred in initFresco: " + e.getMessage());
        }
        initDataLoader(context);
        initBaseRuntime(context);

        Ipv6ManagerHolder.refreshManager();

        // The nanoTime difference divided by 1,000,000 gives milliseconds; e.g. 250,000,000 ns
        // logs 250.
        long initCostTimeMs = (System.nanoTime() - init) / 1000000L;

        AcgLog.logNetMessage("AcgGlobalInit Caused time =>" + initCostTimeMs);
    }
}
