/*
 * Static entry point for module lookup, registration and event posting. getModule first asks the
 * local ModuleCenter, and if nothing is registered there, it asks ModuleCenter for a remote
 * process hosting the name and returns a Cable proxy to it, or an empty default implementation
 * when no process is known. init stores the context and process name and listens for module
 * broadcasts from sibling processes of the same app. initCable lets Cable resolve incoming remote
 * calls through ModuleCenter and convert callbacks. Events go to the local message_dispatch module
 * and, for global events, to that module in every remote process.
 */
package org.velreren.video.module.v2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.cable.Cable;
import com.iqiyi.cable.CableInitializer;
import com.iqiyi.cable.Callback2;

import java.util.List;

import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.api.message.IMessageDispatchApi;
import org.velreren.video.module.api.qynavigation.INavigationApi;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.EmptyModuleApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ipc.ProcessUtil;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;
import org.velreren.video.module.utils.APMUtils;
import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.module.v2.internal.ModuleCenter;
import org.velreren.video.module.v2.receiver.DispatcherReceiver;

/**
 * 模块化管理模块，负责模块的注册、获取以及事件的分发
 *
 */
@SuppressWarnings("unused")
@Keep
public class ModuleManager {

    public final static String TAG = "MMV2_ModuleManager";
    @Deprecated
    public static ILogger sLogger = new DefaultLogger();
    /**
     * Set by init and never cleared; null until init runs.
     */
    private static Context sContext;
    /**
     * May hold a null or empty name when neither the caller nor ProcessUtil supplied one.
     */
    private static String sCurrentProcessName;

    private ModuleManager() {
        // empty constructor
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getCurrentProcessName() {
        return sCurrentProcessName;
    }

    /**
     * 获取IDownloadApi实例
     *
     * @return 返回IDownloadApi实例，如果未注册下载模块返回的是默认的空实现
     */
    @Deprecated
    public static IDownloadApi getDownloadModule() {
        return getModule("download", IDownloadApi.class);
    }

    /**
     * 获取远程或者本地的IDownloadServiceApi实例。
     *
     * @return IDownloadServiceApi或者其子类
     */
    @Deprecated
    public static IDownloadServiceApi getDownloadServiceModule() {
        return getModule("download_service", IDownloadServiceApi.class);
    }

    /**
     * 获取本地的模块实例
     * @param moduleName 模块名
     * @return 模块实例
     */
    @Nullable
    protected static <T> T getLocalModule(String moduleName) {
        // The unchecked cast is erased at runtime, so a module of the wrong type fails with
        // ClassCastException where the caller uses the result, not here.
        Object communication = ModuleCenter.getInstance().getModule(moduleName);
        if (communication != null) {
            //noinspection unchecked
            return (T) (communication);
        }
        return null;
    }


    /**
     * 获取某一模块的实例
     *
     * @param name 模块名称，如果该模块向远程发布了服务，那么所访问的通信通道也是通过名称区分的，所以为了能够正确的通信，需要保证本方
     *             模块的名称和远程发布方保持一致
     * @param serviceClz 需要获取方法的接口的类
     * @param <T> 模块提供的实际的功能接口
     * @return 一个实例，总是返回非空，当处于跨进程通信过程中的时候需要保证远端的进程已经初始化才可能成功通信
     */
    public static <T> T getModule(String name, Class<T> serviceClz) {
        // Rejects null or non-interface classes after reporting to APMUtils; e.g.
        // getModule("download", String.class) throws IllegalArgumentException.
        if (serviceClz == null || !serviceClz.isInterface()) {
            APMUtils.reportBizException(new IllegalArgumentException("Invalid module interface class"),
                    "getModule failed");
            throw new IllegalArgumentException("Invalid module interface class !");
        }
        // A local registration wins over any remote one with the same name.
        T module = getLocalModule(name);
        if (module != null) {
            return module;
        }
        // Remote lookup runs only when no local module exists, and its result may be empty, which
        // getRemoteModuleByCable handles.
        String nextProcess = ModuleCenter.getInstance().findRemoteProcess(name);
        return getRemoteModuleByCable(name, serviceClz, nextProcess);
    }

    /**
     * 获取INavigationApi实例
     *
     * @return 返回INavigationApi实例，如果未注册导航模块返回的是默认的空实现
     */
    @Deprecated
    public static INavigationApi getNavigationModule() {
        return getModule("navigation", INavigationApi.class);
    }

    /**
     * 获取IQYPageApi实例
     *
     * @return 返回IQYPageApi实例，如果未注册该模块返回的是默认的空实现
     */
    @Deprecated
    public static IQYPageApi getQYPageModel() {
        return getModule("qypage", IQYPageApi.class);
    }

    private static <T> T getRemoteModuleByCable(String name, Class<T> serviceClz, String nextProcess) {
        // A null or empty process name means no remote host is known, so it logs and falls back to
        // EmptyModuleApi's default implementation instead of building a proxy.
        if (TextUtils.isEmpty(nextProcess)) {
            LogUtils.e(TAG, "invalid process name is empty ! Class=", serviceClz.getSimpleName());
            return EmptyModuleApi.newDefaultImplApi(serviceClz);
        } else {
            LogUtils.d(TAG, "getModule#Cable Class=", serviceClz.getSimpleName());
            return Cable.getProxy(serviceClz, name, nextProcess);
        }
    }


    /**
     * 初始化模块，记录上下文和当前进程名，并注册同伴进程的广播监听
     *
     * @param context 应用上下文
     * @param currentProcessName 当前进程名
     */
    public static void init(Context context, String currentProcessName, boolean delaySyncConfig) {
        // The context is stored before the name is checked, and an empty name is only logged and
        // reported, not fatal: init continues and stores it.
        sContext = context;
        if (TextUtils.isEmpty(currentProcessName)) {
            currentProcessName = ProcessUtil.getProcessNameInner();
        }
        if (TextUtils.isEmpty(currentProcessName)) {
            LogUtils.e(TAG, "init, current process name is empty !");
            APMUtils.reportBizException(new IllegalArgumentException("Invalid process name"), "init failed");
        }
        sCurrentProcessName = currentProcessName;
        // 注册同伴进程的广播并通知同步
        DispatcherReceiver.initAction(context.getPackageName());
        // Each call registers a new DispatcherReceiver, so calling init twice doubles the
        // listeners; MMInitializer prevents repeats with sMMInited.
        registerReceiver(context);
        DispatcherReceiver.notifyToSync();
    }

    /**
     * 初始化cable
     */
    static void initCable() {
        // The fetcher lets Cable resolve an incoming call by module name against this process's
        // ModuleCenter registrations.
        CableInitializer.setModuleFetcher(new CableInitializer.ModuleFetcher() {
            @Override
            public Object getModule(String moduleName) {
                return ModuleCenter.getInstance().getModule(moduleName);
            }
        });
        CableInitializer.setCallbackSwap(new CableInitializer.CallbackSwap() {
            @SuppressWarnings("unchecked")
            @Override
            public Callback2 swap(final Object o) {
                // Only Callback objects are adapted; anything else makes swap return null.
                // onSuccess maps to Callback2.callback and onFail to onFail, and swapBack applies
                // the reverse mapping to any Callback2 it gets.
                if (o instanceof Callback) {
                    final Callback callback = (Callback) o;
                    return new Callback2() {
                        @Override
                        public void callback(Object data) {
                            callback.onSuccess(data);
                        }

                        @Override
                        public void onFail(Object data) {
                            callback.onFail(data);
                        }
                    };
                }
                return null;
            }

            @Override
            public Callback swapBack(final Callback2 callback) {
                return new Callback() {
                    @Override
                    public void onFail(Object data) {
                        callback.onFail(data);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        callback.callback(data);
                    }
                };
            }
        });
    }


    /**
     * post event
     *
     * @param event 事件实体
     */
    public static void postEvent(BaseEventBusMessageEvent event) {
        // Delivers only inside this process; if no message_dispatch module is registered locally,
        // the event is dropped without error.
        IMessageDispatchApi api = getLocalModule("message_dispatch");
        if (api != null) {
            api.sendMessage(event);
        }
    }

    /**
     * post全局事件，需要所有的进程中都存在消息消费接口时使用
     *
     * @param event 事件体
     */
    public static void postGlobalEvent(BaseEventBusMessageEvent event) {
        // 本地先发一份
        postEvent(event);
        // After the local send, each remote process hosting message_dispatch gets the event
        // through a Cable proxy; a null list means only the local send happened, and an empty name
        // in the list yields the default implementation.
        List<String> names = ModuleCenter.getInstance().findAllRemoteProcesses("message_dispatch");
        if (names != null) {
            for (String s : names) {
                getRemoteModuleByCable("message_dispatch", IMessageDispatchApi.class, s).sendMessage(event);
            }
        }
    }

    /**
     * 注册事件订阅者
     *
     * @param subscriber 事件订阅者
     * @deprecated use {@link #registerEventSubscriber(Object)}
     */
    @Deprecated
    public static void registerEvent(Object subscriber) {
        registerEventSubscriber(subscriber);
    }

    /**
     * 注册事件订阅者
     *
     * @param subscriber 事件订阅者
     */
    public static void registerEventSubscriber(Object subscriber) {
        MessageEventBusManager.getInstance().register(subscriber);
    }

    /**
     * 本地注册模块
     *
     * @param name 模块名
     * @param clazz 模块的通信实现
     */
    public static void registerModule(String name, ICommunication<? extends ModuleBean> clazz) {
        // Stored in ModuleCenter, where both getModule and the Cable module fetcher look modules
        // up by name.
        ModuleCenter.getInstance().registerModule(name, clazz);
    }

    /**
     * 增加邻居进程的监听
     *
     * @param context 上下文
     */
    private static void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DispatcherReceiver.ACTION_MM_REGISTER);
        filter.addAction(DispatcherReceiver.ACTION_MM_REGISTER_BATCH);
        filter.addAction(DispatcherReceiver.ACTION_MM_SYNC);
        // 这个监听只监听本App的同伴进程
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and above the receiver is registered as not exported, so other apps cannot
            // send to it; older versions use the two-argument form.
            context.registerReceiver(new DispatcherReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new DispatcherReceiver(), filter);
        }
    }


    /**
     * 解除事件订阅者的注册
     *
     * @param subscriber 事件订阅者
     * @deprecated use {@link #unregisterEventSubscriber(Object)}
     */
    @Deprecated
    public static void unregisterEvent(Object subscriber) {
        unregisterEventSubscriber(subscriber);
    }

    /**
     * 解除事件订阅者的注册
     *
     * @param subscriber 事件订阅者
     */
    public static void unregisterEventSubscriber(Object subscriber) {
        MessageEventBusManager.getInstance().unregister(subscriber);
    }

    /**
     * 解除模块的注册
     *
     * @param name 模块名
     */
    public static void unregisterModule(String name) {
        // Removes the name from ModuleCenter, so later getModule calls for it fall through to the
        // remote lookup.
        ModuleCenter.getInstance().unregisterModule(name);
    }


    /**
     * 初始化模块
     *
     * @param context 应用上下文
     * @param currentProcessName 当前进程名称
     */
    public static void init(Context context, String currentProcessName) {
        // Two-argument form used by MMInitializer; it delegates with delaySyncConfig set to true.
        init(context, currentProcessName, true);
    }
}
