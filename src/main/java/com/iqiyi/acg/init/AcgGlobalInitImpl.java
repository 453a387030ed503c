/*
 * Runs the app's one-time global startup. start() calls private init steps in a fixed order,
 * covering modules, device id, HTTP, comments, error handlers, routing, passport and networking,
 * user state, image loading and Flutter. An uncaught-exception handler and an RxJava error handler
 * both turn storage-related failures into a main-thread cache-clear event. Activity lifecycle
 * callbacks keep counters that drive the background flag and the launch and duration pingbacks.
 * The weak contextRef set in start() is read later by posted toasts, and the counters and start
 * time are shared only by the callbacks and pingback helpers.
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
import com.iqiyi.acg.api.ApiConfig;
import com.iqiyi.acg.api.ApiInitializer;
import com.iqiyi.acg.api.PreferenceStore;
import com.iqiyi.acg.api.RequestBuilder;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.flutterhelper.MessageChannelManager;
import com.iqiyi.acg.flutterhelper.MethodChannelManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.RuntimeConfig;
import com.iqiyi.acg.runtime.pingback.PingbackManager;
import com.iqiyi.acg.runtime.app.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.provider.BaseModelProvider;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.SignParams;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ChannelUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils;
import com.iqiyi.acg.runtime.baseutils.SchedulerUtils;
import com.iqiyi.acg.runtime.baseutils.StartupUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.Logger;
import com.iqiyi.acg.runtime.dataflow.DataFlowManager;
import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.acg.runtime.threadpool.ThreadPoolConfig;
import com.iqiyi.acg.runtime.threadpool.ThreadPoolManager;
import com.iqiyi.dataloader.init.DataLoaderInitializer;
import com.iqiyi.passportsdk.PassportInit;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.qytraffic.TrafficHelper;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.dart.DartExecutor;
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
import org.velreren.net.Request;
import org.velreren.net.dispatcher.IHttpInterceptor;
import org.velreren.video.Config;
import org.velreren.video.DeviceId;
import org.velreren.video.module.ModuleRegisterfingerprint;
import org.velreren.video.module.ModuleRegisterpassport;
import org.velreren.video.module.ModuleRegisterpassport_extra;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.v2.MMInitializer;
import org.velreren.video.router.RouterTableInitializerapp;
import org.velreren.video.router.intent.IIntent;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.router.IRouteInterceptor;
import org.velreren.video.v2.IParamProvider;
import org.velreren.video.v2.net.impl.OkHttpFetcher;

public class AcgGlobalInitImpl implements AppInitializer {
    private static final String TAG = "AcgGlobalInitImpl";
    /**
     * Weak so this initializer does not keep the context alive; runnables posted to the main
     * thread read it and skip their toast when it has been cleared.
     */
    private WeakReference<Context> contextRef;

    private void initNetwork(Context context) {
        // Builds the network initiator with a cache dir, an IPv6 DNS manager and two header
        // interceptors, then hands it with a QYNetworkOperator to NetworkAdapterManager.
        // initPassport calls this after the passport databases and PassportInit.
        QYNetworkInitiator.Builder builder = new QYNetworkInitiator.Builder();
        builder.cacheDir(StorageCheckor.getInternalDataCacheDir(context, "qiyi_http_cache"));
        final QYIPv6Manager ipv6Manager = initIpv6IPManager(context);
        builder.addRequestInterceptor(new IHttpInterceptor() {
            @Override
            public void intercept(Request<?> request) {
                // Logged-out users still get the header, with an empty value; addHeaderIfNotExist
                // leaves any authCookie a request already set untouched.
                String authCookie = UserInfoModule.isLogin() ? UserInfoModule.getAuthCookie() : "";
                request.addHeaderIfNotExist("authCookie", authCookie);
            }
        });
        // 添加验签请求头
        builder.addRequestInterceptor(new IHttpInterceptor() {
            @Override
            public void intercept(Request<?> request) {
                // A failing signer only prints its stack trace, so content stays null and the
                // request goes out without t and sign headers.
                String content = null;
                try {
                    content = ProtectWrapper.getContent(AppGlobals.appContext, 0, ChannelUtils.getChannelKey(),
                            SignParams.getSignParam());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // Expects the form "t=...&sign=..."; for example "t=AB12&sign=xyz" yields header t
                // "ab12" (prefix removed, lower-cased) and header sign "xyz". Fewer than two parts
                // means neither header is added.
                String[] resultArray = content.split("&");
                if (resultArray.length < 2) {
                    return;
                }

                String t = resultArray[0] != null ? resultArray[0].replace("t=", "").toLowerCase() : "";
                String sign = resultArray[1] != null ? resultArray[1].replace("sign=", "") : "";
                request.addHeaderIfNotExist("t", t);
                request.addHeaderIfNotExist("sign", sign);
            }
        });


        QYNetworkInitiator initiator = builder.build();
        // The IPv6 manager serves as DNS, connection listener and source of the connect timeout,
        // and fallback to IPv4 is on, so a failed IPv6 connection can still be retried over IPv4.
        initiator.ipv6Dns(ipv6Manager)
                .ipv6AutoFallbackV4(true)
                .ipv6ConnectionListener(ipv6Manager.getConnectListener())
                .ipv6SetConnTimeout(ipv6Manager.getIpv6ConnectTimeout())
                .init(context);
        com.velreren.net.adapter.NetworkAdapterManager adapter = com.velreren.net.adapter.NetworkAdapterManager.getInstance();
        adapter.setOperator(new QYNetworkOperator());
        adapter.setInitiator(initiator);
        adapter.init(context);
    }

    /**
     * Debug logging is switched off before the manager is built; storage and network access use
     * the library defaults, and the last constructor argument is passed as null.
     */
    private QYIPv6Manager initIpv6IPManager(Context context) {
        QYIPv6Manager.setDebug(false);
        return new QYIPv6Manager(context, new DefaultStorage(context),
                new DefaultNetwork(context) {
                    @Override
                    public void appendParams(Map<String, String> params) {
                        super.appendParams(params);
                    }
                }, null);
    }

    private void initDeviceId(Context context) {
        // Device id generation gets its ids, channel key and common request params from this
        // provider and fetches over OkHttp.
        Config config = new Config.Builder(context)
                .paramProvider(new IParamProvider() {
                    @Override
                    public String getQiyiId(Context context) {
                        return DeviceInfo.getQiyiId(context);
                    }

                    @Override
                    public String getQyIdV2(Context context) {
                        // Both the v1 and v2 qiyi id getters return DeviceInfo.getQiyiId.
                        return DeviceInfo.getQiyiId(context);
                    }

                    @Override
                    public String getOpenUdid(Context context) {
                        return DeviceInfo.getOpenUdid(context);
                    }

                    @Override
                    public String getChannelKey() {
                        return ChannelUtils.getChannelKey();
                    }

                    @Override
                    public Map<String, String> getCommonParams(Context context) {
                        // LinkedHashMap keeps the params in insertion order: platform_id, app_v,
                        // qyid.
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("platform_id", "2_22_351");
                        params.put("app_v", "2.0.7");
                        params.put("qyid", DeviceInfo.getQiyiId(context));
                        return params;
                    }
                })
                .networkFetcher(new OkHttpFetcher())
                .build();
        DeviceId.init(config);
    }

    private void initImageLoader(Context context) {
        // Low-end devices decode bitmaps as RGB_565, 2 bytes per pixel, instead of ARGB_8888 at 4,
        // halving bitmap memory.
        Bitmap.Config bitmapConfig = DeviceUtils.isLowDevice() ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        // Downsampling is enabled on every API level except 19.
        boolean downsampleEnabled = Build.VERSION.SDK_INT != 19;
        ProgressiveJpegConfig progressiveJpegConfig = new ProgressiveJpegConfig() {
            @Override
            public QualityInfo getQualityInfo(int scanNumber) {
                // A scan counts as good enough once its number reaches 5, and none is ever
                // reported as full quality.
                return ImmutableQualityInfo.of(scanNumber, scanNumber >= 5, false);
            }

            @Override
            public int getNextScanNumberToDecode(int scanNumber) {
                // Decoding skips every other scan: after scan 1 the next decoded is 3, then 5,
                // which is the first marked good enough.
                return scanNumber + 2;
            }
        };
        ImageLoaderConfig config = new ImageLoaderConfig.ImageLoaderConfigBuilder(context)
                .frescoEnable(true)
                .glideEnable(false)
                .setBitmapsConfig(bitmapConfig)
                .setLowDeviceMode(DeviceUtils.isLowDevice())
                .setDownsampleEnabled(downsampleEnabled)
                .setProgressiveJpegConfig(progressiveJpegConfig)
                .invokeClient(new ImageLoaderConfig.IInvokeClient() {
                    @Override
                    public Map<String, Object> getClientInfo() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("aqyid", QyContext.getQiyiId(context));
                        NetworkStatus networkStatus = NetworkUtils.getNetworkStatus(context);
                        params.put("NetType", TrafficHelper.getNetType(context));
                        if (NetworkUtils.isMobileNetwork(networkStatus)) {
                            params.put("domain", TrafficHelper.getDomain(context));
                        } else {
                            params.put("domain", Collections.EMPTY_MAP);
                        }
                        return params;
                    }
                })
                .build();
        ImageLoader.init(config);
    }

    private void initMarch(Context context) {
        // March log output is routed to Logger.debug before March.init runs.
        March.initLogger(false, (tags, message) -> Logger.debug(tags, message));
        March.init(context);
    }

    private void initModules(Context context) {
        // Initializes the module framework for the current process with the splash and post-splash
        // activity class names, then sets up the v2 and legacy ModuleManager before the passport
        // and fingerprint modules register under this package name.
        new MMInitializer.Builder()
                .context((Application) context)
                .processName(ProcessUtils.getProcessName(context))
                .enableEventMetro(true)
                .enableCable(true)
                .isDebug(false)
                .splashActivity("com.iqiyi.acg.biz.cartoon.splash.SplashActivity")
                .postSplashActivity("com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity")
                .autoRegister(true)
                .build()
                .init();

        String pkgName = context.getPackageName();

        // new module manager
        ModuleManager.getInstance().setUseEventMetroForBiz(true);
        // The v2 manager is initialized before the legacy manager registers its lifecycle
        // callbacks and inits with the current and main process names.
        org.velreren.video.module.v2.ModuleManager.init(context, ProcessUtils.getProcessName(context));
        ModuleManager.getInstance().registerLifecycle((Application) context);
        ModuleManager.getInstance().init((Application) context, ProcessUtils.getProcessName(context),
                ProcessUtils.getMainProcessName(context), 5, true);
        // 个人模块初始化
        ModuleRegisterpassport.registerModules(context, pkgName);
        ModuleRegisterpassport_extra.registerModules(context, pkgName);
        ModuleRegisterfingerprint.registerModules(context, pkgName);
    }

    private void initNetMonitor(Context context) {
        NetUtils.registerNetMonitor();
    }

    private void initPassport(Context context) {
        // Order matters here: the passport and end-register databases are set up before
        // PassportInit.init, and the network stack is built only after passport init.
        initDatabases(context);
        PassportInit.init(context);
        initNetwork(context);
    }

    private void initDataLoader(Context context) {
        DataLoaderInitializer.getInstance().init(context);
    }

    private void initAppComponents(Context context) {
        com.iqiyi.acg.component.core.app.AppComponentManager.getInstance().init(context);
    }

    private void initRouter(Context context) {
        // The runtime provider is set before the router is initialized and its table loaded.
        RuntimeConfig.setProvider(com.iqiyi.acg.component.core.runtime.RuntimeProvider.DEFAULT);
        ActivityRouter.getInstance().init(context);
        ActivityRouter.getInstance().initActivityRouterTable(new RouterTableInitializerapp());
        // This interceptor returns false for every route.
        ActivityRouter.getInstance().addRouteInterceptor(new IRouteInterceptor() {
            @Override
            public boolean interceptor(Context context, IIntent intent) {
                return false;
            }
        });
    }

    private void initUtils(Context context) {
        StartupUtils.init();
    }

    private void initUserModule(Context context) {
        UserInfoModule.init();
        com.iqiyi.acg.component.core.user.UserComponent.getInstance().init();
    }

    private void initChannelVersion(Context context) {
        // Keeps the channel version in CCV and the previous one in PCV. Stored "2007" gives PCV
        // "2007" and CCV "2009"; empty stores only CCV "2009"; already "2009" writes nothing.
        PreferenceStore store = PreferenceStore.getInstance(context);
        String currentChannelVersion = store.getString("CCV");
        if (!TextUtils.equals(currentChannelVersion, "2009")) {
            if (!TextUtils.isEmpty(currentChannelVersion)) {
                store.putString("PCV", currentChannelVersion);
            }
            store.putString("CCV", "2009");
        }
    }

    private void initSkin() {
        SkinManager.getInstance().init(AppGlobals.appContext);
    }

    private void initExceptionHandler(final Context context) {
        // The crash handler initializer runs first, so the default handler captured below is
        // whatever is installed after it.
        com.iqiyi.acg.component.core.crash.CrashHandlerInitializer.getInstance().init(context);
        final boolean isX86 = DeviceUtils.isX86();
        if (isX86) {
            // The toast is posted to the main thread and shown only if the weak context is still
            // alive when the runnable runs.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    Context ctx = contextRef.get();
                    if (ctx != null) {
                        Toast.makeText(ctx, "当前手机是X86架构，本APP运行时可能会出现功能异常", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Captured so exceptions this handler does not absorb are passed on to the handler that
        // was default before it.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable ex) {
                // x86 设备上的未捕获异常直接忽略
                if (isX86) return;
                if (ex == null) {
                    return;
                }
                Throwable cause = ex.getCause();
                // UndeliverableException, directly or as the immediate cause, is logged and
                // absorbed.
                if (ex instanceof UndeliverableException || cause instanceof UndeliverableException) {
                    Logger.error(ex);
                    return;
                }
                // Storage failures are logged, absorbed and reported without a toast; for example
                // a RuntimeException whose cause is an IOException goes here and never reaches
                // previousHandler. Only the immediate cause is checked, not deeper ones.
                if (ex instanceof SQLiteFullException || ex instanceof IOException
                        || cause != null && (cause instanceof SQLiteFullException || cause instanceof IOException || cause instanceof SQLiteException)) {
                    Logger.error(ex);
                    notifyStorageError(false);
                } else {
                    previousHandler.uncaughtException(t, ex);
                }
            }
        });
    }

    private void initDatabases(Context context) {
        // Passport's database is initialized before EndRegister is constructed with the same
        // context.
        PassportInit.initDB(context);
        new EndRegister(context);
    }

    private void initFlutter(Context context) {
        com.idlefish.flutterboost.bribevex.d flutterListener = new com.idlefish.flutterboost.bribevex.d() {
            @Override
            public void a(Context context, String url, Map<String, Object> params, int requestCode, Map<String, Object> callback) {

            }
        };
        // When a() is called, the method and message channel managers are registered on the
        // DartExecutor reached through c.h().e().
        com.idlefish.flutterboost.c.b lifeCycleListener = new com.idlefish.flutterboost.c.b() {
            @Override
            public void a() {
                DartExecutor executor = com.idlefish.flutterboost.c.h().e().getDartExecutor();
                MethodChannelManager.register(executor);
                MessageChannelManager.register(executor);
            }

            @Override
            public void b() {
                // do nothing.
            }
        };

        // The plugin is configured with texture render mode and the lifecycle listener, then the
        // built container is handed to c.h().a.
        com.idlefish.flutterboost.c.c_2 plugin = new com.idlefish.flutterboost.c.c_2((Application) context, flutterListener);
        plugin.a(false);
        plugin.a(com.idlefish.flutterboost.c.c_2.k);
        plugin.a(FlutterView.RenderMode.texture);
        plugin.a(lifeCycleListener);
        com.idlefish.flutterboost.f pluginContainer = plugin.a();
        com.idlefish.flutterboost.c.h().a(pluginContainer);
    }

    private void initFresco(Context context) {
        // Called from start() and from the comment init callback; whichever call finds Fresco not
        // yet initialized runs initImageLoader, and a later call returns here.
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        initImageLoader(context);
    }

    private void initHttp(Context context) {
        // A customized network thread pool is used only when the thread-pool config value equals
        // 1; otherwise ApiConfig keeps its default.
        if (ThreadPoolConfig.getInstance(context).getCustomizeNetworkThreadPool() == 1) {
            ApiConfig.setNetworkThreadPool(ThreadPoolManager.getInstance().getNetworkExecutor(), 64, 5);
        }
        // Each request URL goes through AcgHttpUtil.convertUrl, which relies on AcgHttpUtil.init
        // from the start of start().
        ApiConfig.setRequestBuilder(RequestBuilder.create(s -> AcgHttpUtil.convertUrl(AppGlobals.appContext, s), false));
    }

    private void initRxErrorHandler() {
        // Installed before initExceptionHandler. Undeliverable errors are only logged; SQLite and
        // IO errors are logged and trigger a cache-clear notification; anything else is rethrown
        // wrapped in Exception, which RxJavaPlugins.onError passes to the thread's
        // uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable == null) {
                    return;
                }
                if (throwable instanceof UndeliverableException) {
                    Logger.error(throwable);
                    return;
                } else if (throwable instanceof SQLiteFullException
                        || throwable instanceof SQLiteException
                        || throwable instanceof IOException) {
                    Logger.error(throwable);
                    String detailMessage = throwable.getMessage();
                    // SQLiteFullException and IOException always show the full-storage toast; a
                    // plain SQLiteException does so only if its message contains "No space left"
                    // or "Failed to change locale".
                    boolean isMemoryProblem = throwable instanceof SQLiteFullException
                            || throwable instanceof IOException
                            || detailMessage != null && (detailMessage.contains("No space left")
                            || detailMessage.contains("Failed to change locale"));
                    notifyStorageError(isMemoryProblem);
                } else {
                    throw new Exception(throwable);
                }
            }
        });
    }

    private void initComments(final Context context) {
        // Configures comments with the base model provider, the business type, the context and a
        // base URL under the current domain's cmts/ path.
        CommentInitConfig config = new CommentInitConfig();
        config.setModelProvider(new BaseModelProvider());
        config.setBusinessType("acgandroid");
        config.setContext(context);
        config.setInitListener(new CommentInitListener() {
            @Override
            public void onInitStart() {
            }

            @Override
            public void onInitResult(boolean success) {
                // Comment init finishing, with success or failure, triggers initFresco; its
                // exceptions are logged so they never escape the callback.
                try {
                    initFresco(context);
                } catch (Exception e1) {
                    Logger.debug(getTag(), "exception occurred in initFresco: " + e1.getMessage());
                }
            }
        });
        String currentDomain = com.iqiyi.acg.domain.DomainManager.getCurrentDomain();
        config.setBaseUrl(currentDomain + "cmts/");
        CommentInitializer.getInstance().init(config);
    }

    /**
     * Number of resumed activities; reaching zero in onActivityPaused sets the background flag,
     * and the next resume clears it.
     */
    private int resumedActivityCount = 0;

    private void registerActivityCallbacks(Context context) {
        // Counts created activities across the process; only the first creation sets
        // firstActivityCreated.
        final AtomicInteger createdCount = new AtomicInteger(0);
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            {
                System.nanoTime();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.debug(TAG, "onActivityCreated：");
                if (createdCount.incrementAndGet() == 1) {
                    firstActivityCreated = true;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.debug(TAG, "onActivityStarted：");
                startedActivityCount++;
                // This fires only when no other activity was already started, so moving between
                // activities inside the app does not count as a new foreground entry.
                if (startedActivityCount == 1 || firstActivityCreated) {
                    firstActivityCreated = false;
                    onAppForeground(activity);
                }

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.debug(TAG, "onActivityResumed：");
                // Moving from activity A to B pauses A first, so the count briefly hits 0 and
                // flags background; B's resume brings it back to 1 and clears the flag.
                resumedActivityCount++;
                if (runningInBackground) {
                    runningInBackground = false;
                    ComicsApplication.setIsRunInBackground(runningInBackground);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.debug(TAG, "onActivityPaused：");
                resumedActivityCount--;
                if (resumedActivityCount == 0) {
                    runningInBackground = true;
                    ComicsApplication.setIsRunInBackground(true);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.debug(TAG, "onActivityStopped：");
                // Within the app B starts before A stops, so the count goes 1, 2, 1 and no
                // duration is reported; only the last stop, reaching 0, reports it.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    reportBackgroundDuration(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Logger.debug(TAG, "onActivitySaveInstanceState：");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void initEventTracker(Context context) {
        //Initializes event trackers.
        com.iqiyi.acg.tracker.TrackerManager.getInstance().register(new com.iqiyi.acg.tracker.DefaultTracker());
    }

    private static void sendDurationPingback(String time) {
        // Sends a type "14" pingback whose tm is the elapsed milliseconds passed in as a string,
        // with isdcdu "1" for data-flow users and "0" otherwise.
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", QyContext.getSid());
        params.put("tm", time);
        params.put("t", "14"); // 软件时长
        params.put("isdcdu", DataFlowManager.getInstance().isDataFlowUser() ? "1" : "0");
        PingbackManager.PingbackRequest request = PingbackManager.getInstance().newRequest();
        request.setParams(params);
        request.send();
    }

    private void sendLaunchPingback() {
        // Sends a type "3" pingback with empty tm and term; isdcdu is set the same way as in the
        // duration pingback.
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", QyContext.getSid());
        params.put("tm", "");
        params.put("term", "");
        params.put("t", "3"); // 软件打开
        params.put("isdcdu", DataFlowManager.getInstance().isDataFlowUser() ? "1" : "0");
        PingbackManager.PingbackRequest request = PingbackManager.getInstance().newRequest();
        request.setParams(params);
        request.send();
    }

    /**
     * Wall-clock start of the current foreground session, set in onAppForeground and reset to 0
     * after the duration is reported.
     */
    private long startTimeMillis;
    private int startedActivityCount;
    private boolean runningInBackground;
    private boolean firstActivityCreated;

    /**
     * Static so the comment init listener can log with the same tag.
     */
    static String getTag() {
        return TAG;
    }

    private void reportBackgroundDuration(Activity activity) {
        // Elapsed foreground time in milliseconds, for example 12,000 when the app entered the
        // foreground 12 seconds earlier; it is sent only when pingbacks are enabled, but the start
        // time is reset in either case.
        long time = (System.currentTimeMillis() - startTimeMillis);
        if (AppGlobals.isPingbackEnabled()) {
            // 用于软件时长使用
            sendDurationPingback("" + time);
        }
        startTimeMillis = 0;
    }

    @Override
    public void start(Context context) {
        long startTime = System.nanoTime();
        // Set first, so the x86 toast and storage-error runnables posted by later steps can reach
        // the context.
        contextRef = new WeakReference<>(context);

        // Must come before initHttp, whose request builder calls AcgHttpUtil.convertUrl.
        AcgHttpUtil.init(context.getApplicationContext());

        initModules(context);
        initDeviceId(context);
        initMarch(context);
        initPlaceholder(context);
        initHttp(context);
        initComments(context);
        // The RxJava handler is installed before the uncaught-exception handler, so errors it
        // rethrows end up in the handler installed next.
        initRxErrorHandler();

        initExceptionHandler(context);
        initRouter(context);
        // account sdk init
        initPassport(context);

        initUserModule(context);
        initUtils(context);
        initChannelVersion(context);
        initEventTracker(context);
        registerActivityCallbacks(context);

        // The global context is set on the legacy ModuleManager after the activity callbacks are
        // registered and before app components initialize.
        ModuleManager.getInstance().setGlobalContext(AppGlobals.appContext, true);
        initAppComponents(context);

        initAccount();
        initSkin();
        initScheduler();
        // Fresco failures here are only logged, so startup continues with the data loader, net
        // monitor, API init and Flutter.
        try {
            initFresco(context);
        } catch (Exception e1) {
            Logger.debug(TAG, "exception occurred in initFresco: " + e1.getMessage());
        }
        initDataLoader(context);
        initNetMonitor(context);
        ApiInitializer.init();
        initFlutter(context);
        // Elapsed nanoseconds are divided by 1,000,000 to log milliseconds, for example
        // 250,000,000 ns prints 250.
        Logger.print("AcgGlobalInit Caused time =>" + (System.nanoTime() - startTime) / 1000000);
    }

    private void initScheduler() {
        SchedulerUtils.getInstance().start();
    }

    private void initPlaceholder(Context context) {

    }

    private void initAccount() {
        com.iqiyi.acg.account.AccountHelper.init();
    }

    private void notifyStorageError(final boolean showToast) {
        // Runs on the main thread, shows the full-storage toast only when asked and the context is
        // alive, and always posts a ClearCache event on the default EventBus.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Context ctx = contextRef.get();
                if (showToast && ctx != null) {
                    Toast.makeText(ctx, "手机空间已满，赶快清理一下吧～", Toast.LENGTH_SHORT).show();
                }
                EventBus.getDefault().post(new com.iqiyi.acg.purecomic.dao.MessageEvent("ClearCache"));
            }
        });
    }

    private void onAppForeground(Activity activity) {
        // A launch pingback is sent only when pingbacks are enabled, but the session start time is
        // always recorded so the later duration covers this foreground entry.
        if (AppGlobals.isPingbackEnabled()) {
            sendLaunchPingback();
        }
        startTimeMillis = System.currentTimeMillis();
    }
}
