/*
 * Singleton registry that maps module names to ICommunication objects and resolves them on demand.
 * getModule first checks the local map, then asks ModuleCenter for a provider and caches what it
 * returns, and otherwise throws under fail-fast or hands back a placeholder module. A second
 * table, keyed by event type, records for each module the ModuleBean class to build when that
 * event fires. notifyEvent reads that table and posts one delivery per module to the main thread.
 * init stores process and host-binding settings shared through the singleton, and the EventMetro
 * methods pass straight through to EventMetroManager.
 */
package org.velreren.video.module.icommunication;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventMetroManager;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.icommunication.empty.PassportEmptyModule;
import org.velreren.video.module.icommunication.ipc.HostServiceManager;
import org.velreren.video.module.icommunication.ipc.ProcessUtil;
import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.MMConfigHolder;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * 模块管理中心，负责模块的注册，的销毁
 */
@Keep
public class ModuleManager {

    public static final String TAG = "ModuleManager";
    //保存所有模块
    private ConcurrentHashMap<String, ICommunication> mModules;

    /**
     * Event type → (module name → ModuleBean subclass instantiated for that module when the event
     * fires); registerEvent fills it and notifyEvent reads it.
     */
    private ConcurrentHashMap<Integer, Map<String, Class<? extends ModuleBean>>> mEventPool;

    /**
     * Bound to the main looper, so notifyEvent delivers beans on the main thread whatever thread
     * called it.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ConcurrentHashMap<String, ICommunication> availableModules = new ConcurrentHashMap<>();

    private boolean isHostProcess;

    private Context mGlobalContext;
    /**
     * Set by init; if it is left null or empty, getProcessName resolves and caches it on first
     * use.
     */
    private String mProcessName;

    /**
     * Private so the only instance is the one built by ModuleManagerHolder; the module map's
     * initial capacity comes from MMConfigHolder.sInitCapacity.
     */
    private ModuleManager() {
        mModules = new ConcurrentHashMap<>(MMConfigHolder.sInitCapacity);
        mEventPool = new ConcurrentHashMap<>();
    }

    /**
     * Holder idiom: INSTANCED is created when getInstance first touches this class, and JVM class
     * initialization guarantees it is built once.
     */
    private static class ModuleManagerHolder {
        private static final ModuleManager INSTANCED = new ModuleManager();
    }

    public static ModuleManager getInstance() {
        return ModuleManagerHolder.INSTANCED;
    }

    /**
     * 注册模块
     *
     * @param name   模块名
     * @param module 模块通信对象
     */
    public void registerModule(String name, ICommunication module) {
        // Empty names and null modules are ignored without error; registering an existing name
        // replaces the earlier module.
        if (TextUtils.isEmpty(name) || module == null) {
            return;
        }
        LogUtils.d(TAG, "ModuleManager->registerModule: ", name);
        mModules.put(name, module);
    }

    /**
     * 取消注册模块
     *
     * @param name 模块名
     */
    public void unregisterModule(String name) {
        // Removing a name that was never registered is a no-op.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        LogUtils.v(TAG, "ModuleManager->unregisterModule:", name);
        mModules.remove(name);
    }

    /**
     * The process name and host flag are stored before setGlobalContext, so the bind-success log
     * there can print mProcessName; application must be non-null.
     */
    public void init(Application application, String processName, boolean isHostProcess, int bindServiceRetryTime, boolean bindHostProcess) {
        setProcessName(processName);
        setIsHostProcess(isHostProcess);
        setBindServiceRetryTime(bindServiceRetryTime);
        setGlobalContext(application.getApplicationContext(), bindHostProcess);
    }

    //EventMetro
    public void initEventMetro(String currentEventJson, String subscriberEventJson) {
        EventMetroManager.getInstance().initEventMetro(currentEventJson, subscriberEventJson);
    }

    public void registerLifecycle(Application application) {
        EventMetroManager.getInstance().registerLifecycle(application);
    }

    public void registerLifecycle(Application application, Application.ActivityLifecycleCallbacks callback) {
        EventMetroManager.getInstance().registerLifecycle(application, callback);
    }

    public void sendEvent(Object event) {
        EventMetroManager.getInstance().sendEvent(event);
    }


    public void addEventIndex(SubscriberInfoIndex index) {
        EventMetroManager.getInstance().addEventIndex(index);
    }

    public void registerSubscriber(ICommunication communication) {
        EventMetroManager.getInstance().registerSubscriber(communication);
    }

    public synchronized void notifyEvent(int eventType) {
        // Delivers with null event data, so each built bean gets setEventData(null).
        notifyEvent(eventType, null);
    }

    public synchronized void notifyEvent(final int eventType, final Parcelable eventData) {
        // Runs under the manager lock, together with registerEvent and unregisterEvent, so the
        // module set for this event cannot change mid-loop from those calls.
        Map<String, Class<? extends ModuleBean>> moduleNames = mEventPool.get(eventType);
        if (moduleNames != null) {
            for (final Map.Entry<String, Class<? extends ModuleBean>> entry : moduleNames.entrySet()) {
                final String moduleName = entry.getKey();
                // With isRetry false an unregistered name resolves to a placeholder module, or
                // throws IllegalStateException under fail-fast, which leaves notifyEvent and skips
                // the remaining entries.
                final ICommunication module = getModule(moduleName, false);
                if (module != null) {
                    LogUtils.v(TAG, "ModuleManager->notifyEvent success! and moduleName is:", moduleName);
                    // Only the lookup happens now; the bean is built and sent later on the main
                    // thread, using the eventType and eventData captured here.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Class<? extends ModuleBean> clazz = entry.getValue();
                                // Each registered bean class needs a declared constructor taking
                                // an int; without one, NoSuchMethodException is caught below and
                                // only that module misses the event.
                                Constructor<? extends ModuleBean> con = clazz.getDeclaredConstructor(int.class);
                                con.setAccessible(true);
                                // 事件标志位与事件类型组合
                                ModuleBean bean = (ModuleBean) con.newInstance(0xc00000 | eventType);
                                bean.setEventData(eventData);
                                module.sendDataToModule(bean);
                            } catch (Exception e) {
                                // Any failure, including one thrown by the module's
                                // sendDataToModule, is only printed; other posted deliveries still
                                // run.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * The first registration of a module for an event wins: a later call with the same event and
     * module but another class is ignored. Inner maps are ConcurrentHashMap, so a null clazz makes
     * put throw NullPointerException.
     */
    synchronized void registerEvent(int eventType, String moduleName, Class<? extends ModuleBean> clazz) {
        if (!TextUtils.isEmpty(moduleName)) {
            Map<String, Class<? extends ModuleBean>> moduleNames = mEventPool.get(eventType);
            if (moduleNames != null) {
                if (!moduleNames.containsKey(moduleName)) {
                    moduleNames.put(moduleName, clazz);
                    LogUtils.v(TAG, "ModuleManager->registerEvent->moduleName:", moduleName, ",event:", eventType, ",size:", moduleNames.size());
                }
            } else {
                Map<String, Class<? extends ModuleBean>> temp = new ConcurrentHashMap<>();
                temp.put(moduleName, clazz);
                mEventPool.put(eventType, temp);
                LogUtils.v(TAG, "ModuleManager->registerEvent->moduleName:", moduleName, ",event:", eventType, ",size:", temp.size());
            }
        }
    }

    /**
     * Removes the module's entry but leaves the event's inner map in the pool even when it becomes
     * empty, so a later registerEvent reuses it.
     */
    synchronized void unregisterEvent(int eventType, String moduleName) {
        if (!TextUtils.isEmpty(moduleName)) {
            LogUtils.i(TAG, "ModuleManager->start unregisterEvetn...");
            Map<String, Class<? extends ModuleBean>> moduleNames = mEventPool.get(eventType);
            if (moduleNames !=null) {
                for (Iterator<Map.Entry<String, Class<? extends ModuleBean>>> it = moduleNames.entrySet().iterator(); it.hasNext();) {
                    Map.Entry<String, Class<? extends ModuleBean>> item = it.next();
                    // Keys are unique within the inner map, so returning after the first match
                    // removes everything there is to remove.
                    if (moduleName.equals(item.getKey())) {
                        it.remove();
                        LogUtils.v(TAG, "ModuleManager->unregister success!");
                        return;
                    }
                }
            }
        }
    }

    /**
     * 根据模块名获取模块
     *
     * @param moduleName 模块名
     * @param isRetry    为 true 时，找不到模块返回 null
     * @param <T>        数据类型
     * @return 模块对象 如果返回空，就去获取一个无效对象
     */
    @SuppressWarnings("unchecked")
    public <T extends ModuleBean> ICommunication<T> getModule(String moduleName, boolean isRetry) {
        // Resolution order: registered map, then ModuleCenter provider, then a fallback. isRetry
        // only decides whether the generic fallback is an EmptyCommunication (false) or null
        // (true). Fail-fast and the passport case ignore it.
        ICommunication iCommunication;
        if (!TextUtils.isEmpty(moduleName)) {
            LogUtils.d(TAG, "ModuleManager->getModule: ", moduleName);
            iCommunication = mModules.get(moduleName);
            if (iCommunication == null) {
                IModuleProvider provider = ModuleCenter.getInstance().getModuleProvider(moduleName);
                if (provider != null) {
                    iCommunication = (ICommunication) provider.get(moduleName);
                }
                if (iCommunication != null) {
                    // Caching the provider's result means the provider is consulted only once per
                    // name until unregisterModule removes it.
                    registerModule(moduleName, iCommunication);
                } else {
                    // Checked before isRetry, so under fail-fast a missing module throws even when
                    // the caller asked for null.
                    if (MMConfigHolder.sFailFast) {
                        throw new IllegalStateException(moduleName + " module not found !");
                    } else {
                        // passport 找不到时返回空实现模块
                        if ("passport".equals(moduleName)) {
                            // The passport placeholder is returned without registering it, so each
                            // later call asks the provider again before falling back.
                            return (ICommunication<T>) (ICommunication) PassportEmptyModule.get();
                        }
                        // A new EmptyCommunication is built on every miss and never registered.
                        iCommunication = !isRetry ? new EmptyCommunication<T>() : null;
                    }

                }
            }
        } else {
            // An empty name is logged as an error, then treated like an unresolved module.
            LogUtils.e(TAG, "ModuleManager->getModule fail: ", moduleName);
            iCommunication = !isRetry ? new EmptyCommunication<T>() : null;
        }
        return iCommunication;
    }

    //从此处开始，是获取具体某个模块的值

    /**
     * 获取Passport模块
     *
     * @param <T> 所需要的数据类型
     * @return 模块对象
     */
    public <T extends ModuleBean> ICommunication<T> getPassportModule() {
        // Each accessor below is getModule with a fixed name and isRetry false, so for an
        // unresolved name it returns a placeholder rather than null, or throws under fail-fast.
        return getModule("passport", false);
    }

    /**
     * 获取弹幕模块
     *
     * @param <T> 所需要的数据类型
     * @return 弹幕模块对象
     */
    public <T extends ModuleBean> ICommunication<T> getDanmakuModule() {
        return getModule("danmaku", false);
    }


    /**
     * 获取分享模块
     *
     * @param <T> 所需要的数据类型
     * @return 分享模块对象
     */
    public <T extends ModuleBean> ICommunication<T> getShareModule() {
        return getModule("share", false);
    }

    /**
     * 获取QYPage模块
     *
     * @param <T> 所需要的数据类型
     * @return QYPage模块对象
     */
    @Deprecated
    public <T extends ModuleBean> ICommunication<T> getQYPageModule() {
        return getModule("qypage", false);
    }

    @Deprecated
    public <T extends ModuleBean> IQYPageApi getQYPageApiModule() {
        // Bypasses this registry entirely and returns whatever the v2 ModuleManager supplies.
        return org.velreren.video.module.v2.ModuleManager.getQYPageModel();
    }

    /**
     * 获取播放器模块
     *
     * @param <T> 所需要的数据类型
     * @return 播放器模块对象
     */
    public <T extends ModuleBean> ICommunication<T> getPlayerModule() {
        return getModule("player", false);
    }


    /**
     * 获取客户端模块
     *
     * @param <T> 所需要的数据类型
     * @return 客户端模块对象
     */
    public <T extends ModuleBean> ICommunication<T> getClientModule() {
        return getModule("qiyi_client", false);
    }

    /**
     * 获取缓存模块
     *
     * @param <T> 所需要的数据类型
     * @return 缓存模块对象
     */
    public <T extends ModuleBean> ICommunication<T> getDownloadModule() {
        return getModule("download", false);
    }

    @Deprecated
    public <T extends ModuleBean> IDownloadApi getDownloadApiModule() {
        return org.velreren.video.module.v2.ModuleManager.getDownloadModule();
    }

    /**
     * 获取消息模块
     *
     * @param <T> 所需要的数据类型
     * @return 消息模块对象
     */
    public <T extends ModuleBean> ICommunication<T> getMessageDispatchModule() {
        return getModule("message_dispatch", false);
    }

    /**
     * 获取分流模块
     *
     * @return 分流模块
     */
    public <T extends ModuleBean> ICommunication<T> getTrafficForPluginModule() {
        return getModule("traffic_for_plugin", false);
    }

    /**
     * 获取支付模块
     *
     * @return 获取支付模块信息
     */
    public <T extends ModuleBean> ICommunication<T> getPayModule() {
        return getModule("pay", false);
    }

    /**
     * 获取MyMain模块
     *
     * @return mymain模块
     */
    public <T extends ModuleBean> ICommunication<T> getMyMainModule() {
        return getModule("mymain", false);
    }

    /**
     * 获取初始化登录模块
     */
    public <T extends ModuleBean> ICommunication<T> getInitLoginModule() {
        return getModule("initlogin", false);
    }

    //获取指纹模块
    public <T extends ModuleBean> ICommunication<T> getFingerPrintModule() {
        return getModule("fingerprint", false);
    }

    /**
     * 投递模块
     */
    public <T extends ModuleBean> ICommunication<T> getDeliverModule() {
        return getModule("deliver", false);
    }

    /**
     * 投屏
     */
    public <T extends ModuleBean> ICommunication<T> getDlanModule() {
        return getModule("qy_dlan_module", false);
    }

    /**
     * 离线缓存模块
     *
     * @return 离线缓存模块
     */
    public <T extends ModuleBean> ICommunication<T> getDownloadServiceModule() {
        return getModule("download_service", false);
    }

    /**
     * 网络请求流量
     */
    public <T extends ModuleBean> ICommunication<T> getTrafficModule() {
        return getModule("traffic", false);
    }

    /**
     * 获取插件模块
     */
    public <T extends ModuleBean> ICommunication<T> getPluginModule() {
        return getModule("plugins", false);
    }

    /**
     * 获取收藏模块
     */
    public <T extends ModuleBean> ICommunication<T> getCollectionModule() {
        return getModule("collection", false);
    }

    /**
     * 获取PlayRecord模块
     */
    public <T extends ModuleBean> ICommunication<T> getPlayRecordModule() {
        return getModule("playrecord", false);
    }

    /**
     * 获取PaoPao模块
     */
    public <T extends ModuleBean> ICommunication<T> getPaoPaoModule() {
        return getModule("paopao", false);
    }

    /**
     * 金融模块
     */
    public <T extends ModuleBean> ICommunication<T> getFinanceModule() {
        return getModule("finance", false);
    }

    /**
     * 调试中心
     */
    public <T extends ModuleBean> ICommunication<T> getDebugCenterModule() {
        return getModule("debug_center", false);
    }

    public <T extends ModuleBean> ICommunication<T> getPluginCenterModule() {
        return getModule("plugincenter", false);
    }

    /**
     * AI语音模块
     */
    public <T extends ModuleBean> ICommunication<T> getAIVoiceModule() {
        return getModule("aivoice", false);
    }

    /**
     * 获取当前进程名
     */
    public String getProcessName() {
        // Covers processes where init never ran or was given a null or empty name; the looked-up
        // name is cached for later calls.
        if (TextUtils.isEmpty(mProcessName)) {
            mProcessName = ProcessUtil.getProcessNameInner();
        }
        return mProcessName;
    }

    /**
     * 获取全局的Context
     */
    public Context getGlobalContext() {
        return mGlobalContext;
    }

    public void setGlobalContext(Context context, boolean bindHostProcess) {
        // The context is stored before any binding starts, so it is available even if binding to
        // the host never succeeds; only success is logged.
        this.mGlobalContext = context;
        if (bindHostProcess) {
            HostServiceManager.getInstance().connectToHostProcess(new HostServiceManager.IBindHostServiceListener() {
                @Override
                public void onSuccess() {
                    LogUtils.v("BaseCommunication", "setGlobalContext: ", mProcessName, " bind host Process Success！");
                }
            });
        }
    }

    public boolean isHostProcess() {
        return isHostProcess;
    }

    public void setIsHostProcess(boolean isHostProcess) {
        this.isHostProcess = isHostProcess;
    }

    public void setProcessName(String name) {
        this.mProcessName = name;
    }

    /**
     * 设置远程Service重新绑定的重试次数
     * @param retryTime 重试次数
     */
    public void setBindServiceRetryTime(int retryTime) {
        // Writes a static field on HostServiceManager, so the value applies to every reconnect it
        // makes, not only to this manager.
        HostServiceManager.sMaxReconnectTimes = retryTime;
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isUseEventMetroForBiz;

    /**
     * 业务是否使用EventMetro
     */
    public boolean isUseEventMetroForBiz() {
        return isUseEventMetroForBiz;
    }

    /**
     * 设置业务是否使用EventMetro
     */
    public void setUseEventMetroForBiz(boolean isUseEventMetroForBiz) {
        this.isUseEventMetroForBiz = isUseEventMetroForBiz;
    }
}
