/*
 * Singleton that starts activities for route URLs or QYIntents, with route tables kept in
 * RouteControlCenter. start(url) resolves a QYIntent, merges options into its extras, and sends it
 * on to start or startForResult. Both paths first run the lazy table initializers and then the
 * registered interceptors in order, and any interceptor returning true ends the call. After that
 * the intent is transformed and resolved to an Intent, and the callback gets notFound, error, or
 * beforeOpen/afterOpen around the launch. Intents of type 1 are handed to the first registered
 * IBizRouter whose check accepts the registry JSON in their extras.
 */
package org.velreren.video.router.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.video.router.biz.IBizRouter;
import org.velreren.video.router.builder.ActivityRouteRuleBuilder;
import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.dynamic.AbsDynamicRouter;
import org.velreren.video.router.dynamic.DynamicConfig;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryJsonUtil;
import org.velreren.video.router.utils.LogUtils;

/**
 * 路由跳转类
 */
@Keep
public class ActivityRouter {

    private static final String TAG = "ActivityRouter";

    /**
     * This is null until init runs. It is the context for every callback and for launches made
     * without an Activity.
     */
    private Context mBaseContext;
    /**
     * When this is null, isDynamicRouterEnable is false and initDynamicRoutes does nothing.
     */
    private AbsDynamicRouter mDynamicRouter;

    // 扩展业务处理类列表
    private List<IBizRouter> mBizHandlerList;
    // 路由跳转拦截器列表
    private List<IRouteInterceptor> mRouteInterceptors;

    public static final String DEFAULT_SCHEME = "iqiyi";
    public static final String DEFAULT_CENTER_HOST = "qiyi.video.center";
    public static final String DEFAULT_REGISTER = "iqiyi://router/";

    /**
     * The bundle key holding the registry JSON for type-1 routes; it has the same value as
     * RegistryJsonUtil.KEY.
     */
    public static final String REG_KEY = "reg_key";

    private boolean isInit;

    private ActivityRouter() {
        this.isInit = false;
        // Copy-on-write lists let the start paths iterate while other threads add interceptors or
        // handlers.
        this.mRouteInterceptors = new CopyOnWriteArrayList<>();
        this.mBizHandlerList = new CopyOnWriteArrayList<>();
    }

    private Context convert(@NonNull Object host) {
        // A Fragment maps to its host activity, which is null if it is not attached. Any other
        // object is cast to Activity.
        return host instanceof Fragment ? ((Fragment) host).getActivity() : (Activity) host;
    }

    private void enterActivity(Activity fromActivity, QYIntent qyIntent, @Nullable IRouteCallBack callBack, @Nullable Bundle options) {

        // 类型1为Bundle方式扩展的业务路由
        if (1 == qyIntent.getType()) {
            handleExtendBizRoute(fromActivity, qyIntent, callBack);
            return;
        }

        // 查询目标Intent
        Intent intent = RouteControlCenter.getInstance().queryIntent(mBaseContext, qyIntent);
        // A failed lookup reports notFound, and beforeOpen and afterOpen are not called.
        if (intent == null) {
            LogUtils.e(TAG, "startActivity failed, QYIntent not found ! ");
            if (callBack != null) {
                callBack.notFound(mBaseContext, qyIntent.getUrl());
            }
            return;
        }

        if (callBack != null) {
            callBack.beforeOpen(mBaseContext, qyIntent.getUrl());
        }

        if (fromActivity == null) {
            LogUtils.d(TAG, "startActivity, fromActivity is null !");
            // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so it is added
            // to the intent's own flags.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | qyIntent.getFlags());
            startActivity(mBaseContext, intent, options);
        } else {
            LogUtils.d(TAG, "startActivity, fromActivity is not null !");
            // setFlags replaces any flags the resolved Intent already had with the QYIntent's
            // flags.
            intent.setFlags(qyIntent.getFlags());
            startActivity(fromActivity, intent, options);
        }

        LogUtils.d(TAG, "startActivity success ! " + qyIntent.getUrl());

        if (callBack != null) {
            callBack.afterOpen(mBaseContext, qyIntent.getUrl());
        }
    }

    /**
     * Unlike enterActivity, there is no type-1 branch and no NEW_TASK fallback. fromObj must be a
     * Fragment or an Activity.
     */
    private void enterActivityForResult(Object fromObj, QYIntent qyIntent, IRouteCallBack callBack) {

        // 查询目标Intent
        Intent intent = RouteControlCenter.getInstance().queryIntent(mBaseContext, qyIntent);
        if (intent == null) {
            LogUtils.e(TAG, "startActivityForResult failed, QYIntent not found !");
            if (callBack != null) {
                callBack.notFound(mBaseContext, qyIntent.getUrl());
            }
            return;
        }

        if (callBack != null) {
            callBack.beforeOpen(mBaseContext, qyIntent.getUrl());
        }

        intent.setFlags(qyIntent.getFlags());

        // A fragment launches through its own method so that the result comes back to that
        // fragment.
        if (fromObj instanceof Fragment) {
            ((Fragment) fromObj).startActivityForResult(intent, qyIntent.getRequestCode());
        } else {
            ((Activity) fromObj).startActivityForResult(intent, qyIntent.getRequestCode());
        }

        LogUtils.d(TAG, "startActivityForResult success ! " + qyIntent.getUrl());

        if (callBack != null) {
            callBack.afterOpen(mBaseContext, qyIntent.getUrl());
        }
    }

    public static ActivityRouter getInstance() {
        // The holder class is first loaded here, which creates the single instance lazily through
        // class initialization.
        return ActivityRouterHolder.INSTANCE;
    }

    // 使用Bundle扩展
    private void handleExtendBizRoute(Activity fromActivity, QYIntent qyIntent, IRouteCallBack callBack) {

        // Without an activity, the handler receives the application context.
        Context context = fromActivity == null ? mBaseContext : fromActivity;
        Bundle bundle = qyIntent.getExtras();
        String regJson = bundle.getString(REG_KEY);

        RegistryBean regBean = RegistryJsonUtil.parse(regJson);
        // Null or unparseable JSON, or an empty biz_id, is reported through error with an
        // IllegalArgumentException.
        if (!isRegisterMode(regBean)) {
            if (callBack != null) {
                callBack.error(context, regJson, new IllegalArgumentException("Invalid Registry Json"));
            }
            return;
        }

        // Routers are tried in registration order, null entries are skipped, and the first router
        // whose check passes handles the route alone.
        for (IBizRouter bizRouter : mBizHandlerList) {
            if (bizRouter == null) {
                continue;
            }
            if (bizRouter.check(regBean)) {
                if (callBack != null) {
                    callBack.beforeOpen(context, regJson);
                }
                bizRouter.dispatch(context, regBean, regJson, qyIntent.getExtras());
                if (callBack != null) {
                    callBack.afterOpen(context, regJson);
                }
                return;
            }
        }

        // Reached only when no router accepted the bean.
        if (callBack != null) {
            callBack.notFound(context, regJson);
        }
    }

    // 判断是否为注册模式
    private boolean isRegisterMode(RegistryBean regBean) {
        return regBean != null && !TextUtils.isEmpty(regBean.biz_id);
    }

    private void startActivity(@NonNull Context context, Intent intent, @Nullable Bundle options) {
        // Below Lollipop the options bundle is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.startActivity(intent, options);
        } else {
            context.startActivity(intent);
        }
    }

    // 支持Fragment内部调起
    private void startForResultInternal(Object fromObj, QYIntent intent, @Nullable IRouteCallBack callBack) {

        // 保证路由表初始化完毕
        RouterLazyInitializer.init();
        // Both initializers run before the argument checks, so even a rejected call makes sure the
        // tables are ready.
        PPRouterLazyInitializer.init();

        // 空指针判断
        if (intent == null) {
            LogUtils.e(TAG, "startForResult failed, param qyIntent is null !");
            if (callBack != null) {
                // A null intent has no URL, so the error callback gets "".
                callBack.error(mBaseContext, "", new NullPointerException("Invalid parameter qyIntent"));
            }
            return;
        }

        // 空指针判断
        if (fromObj == null) {
            LogUtils.e(TAG, "startForResult failed, param activity is null !");
            if (callBack != null) {
                callBack.error(mBaseContext, intent.getUrl(), new NullPointerException("Invalid parameter activity"));
            }
            return;
        }

        // 路由跳转拦截器处理
        synchronized (this) {
            // Interceptors run under the instance lock in insertion order. They receive the
            // activity resolved from fromObj and may change the intent before it is launched.
            if (mRouteInterceptors.size() > 0) {
                for (IRouteInterceptor interceptor : mRouteInterceptors) {
                    if (interceptor == null) {
                        continue;
                    }
                    if (interceptor.interceptor(convert(fromObj), intent)) {
                        LogUtils.d(TAG, "startForResult failed, intercepted by interceptors !");
                        return;
                    }
                }
            }
        }

        try {
            // The transformed intent replaces the original. Any exception from here on goes to
            // error with that intent's URL.
            intent = RouteControlCenter.getInstance().transformQYIntent(convert(fromObj), intent);
            enterActivityForResult(fromObj, intent, callBack);
        } catch (Exception e) {
            LogUtils.e(TAG, "startForResult failed, exception = " + e);
            if (callBack != null) {
                callBack.error(mBaseContext, intent != null ? intent.getUrl() : "", e);
            }
        }
    }

    /*
     * 添加组件化模块的路由表信息
     */
    public void addComponentRoutes(List<DynamicConfig> dynamicConfigs) {
        RouteControlCenter.getInstance().addDynamicConfigs(dynamicConfigs);
    }

    /*
     * 添加路由映射关系
     */
    @Deprecated
    public void addMapingTable(Map<String, String> mappingTable) {
        addMappingTable(mappingTable);
    }

    /*
     * 添加路由映射关系
     */
    public void addMappingTable(Map<String, String> mappingTable) {
        // A null table is ignored. Keys already present are overwritten by the new values.
        if (mappingTable != null) {
            getMappingTable().putAll(mappingTable);
        }
    }

    public void addRouteInterceptor(IRouteInterceptor interceptor) {
        if (interceptor != null) {
            // Null is ignored; interceptors run in the order they were added.
            mRouteInterceptors.add(interceptor);
        }
    }

    public Context getContext() {
        return mBaseContext;
    }

    public AbsDynamicRouter getDynamicRouter() {
        return mDynamicRouter;
    }

    // Bundle方式扩展处理类
    protected List<IBizRouter> getExtendBizRouters() {
        return mBizHandlerList;
    }

    /**
     * 获取路由映射表
     */
    public Map<String, String> getMappingTable() {
        return RouteControlCenter.getInstance().getMappingTable();
    }

    /**
     * 获取路由表
     */
    public Map<String, String> getRouteTable() {
        return RouteControlCenter.getInstance().getRouteTable();
    }

    /**
     * Null and repeat calls are ignored, so the first non-null context wins. Only its application
     * context is kept, never the Activity itself.
     */
    public void init(Context context) {

        if (context == null) {
            return;
        }
        if (isInit) {
            return;
        }

        mBaseContext = context.getApplicationContext();
        isInit = true;
    }

    /*
     * 初始化路由表信息
     */
    public void initActivityRouterTable(IRouterTableInitializer initializer) {
        if (initializer != null) {
            // The initializer fills the map returned by getRouteTable, and the entries are then
            // checked in place.
            Map<String, String> routerTable = getRouteTable();
            // 初始化路由表
            initializer.initRouterTable(routerTable);
            // 移除非法的路由表
            Iterator<String> iterator = routerTable.keySet().iterator();
            while(iterator.hasNext()){
                String scheme = iterator.next();
                if(!ActivityRouteRuleBuilder.isActivityRuleValide(scheme)){
                    LogUtils.e(TAG, "initActivityRouterTable, found invalid scheme=" + scheme);
                    // Removing through the iterator avoids ConcurrentModificationException. A key
                    // that fails isActivityRuleValide is logged and dropped.
                    iterator.remove();
                }
            }
        }
    }

    /*
     * 初始化动态组件路由表
     */
    public void initDynamicRoutes(List<DynamicConfig> dynamicConfigList) {
        // setDynamicRouter must be called first, or the configs are silently ignored.
        if (isDynamicRouterEnable()) {
            RouteControlCenter.getInstance().initDynamicConfigs(mBaseContext, dynamicConfigList);
        }
    }

    // 初始化Bundle方式扩展处理器
    public void initExtendBizRouters(@NonNull List<IBizRouter> bizRouters) {
        // Entries are appended, so duplicates stay in the list and earlier entries keep priority.
        mBizHandlerList.addAll(bizRouters);
    }

    // 动态组件路由是否可用
    public boolean isDynamicRouterEnable() {
        return mDynamicRouter != null;
    }

    // 注册Bundle方式扩展Handler
    public void registerExtendBizRouter(IBizRouter bizRouter) {
        // A null router is accepted here and skipped during dispatch.
        mBizHandlerList.add(bizRouter);
    }

    // 设置动态组件路由
    public void setDynamicRouter(AbsDynamicRouter dynamicRouter) {
        mDynamicRouter = dynamicRouter;
    }

    public void start(Context context, String url) {
        start(context, url, null, null);
    }

    public void startForResult(Fragment fragment, QYIntent qyIntent) {
        startForResultInternal(fragment, qyIntent, null);
    }

    public void start(Context context, String url, @Nullable Bundle options) {
        start(context, url, null, options);
    }

    public void startForResult(Activity activity, QYIntent qyIntent) {
        startForResultInternal(activity, qyIntent, null);
    }

    public void start(Context context, String url, @Nullable IRouteCallBack callBack) {
        start(context, url, callBack, null);
    }

    public void startForResult(Fragment fragment, QYIntent qyIntent, @Nullable IRouteCallBack callBack) {
        startForResultInternal(fragment, qyIntent, callBack);
    }

    public void start(Context context, String url, @Nullable IRouteCallBack callBack, @Nullable Bundle options) {
        // A URL with no QYIntent reports notFound and nothing else.
        QYIntent qyIntent = RouteControlCenter.getInstance().getQYIntent(context, url);
        if (qyIntent == null) {
            if (callBack != null) {
                callBack.notFound(context, url);
            }
        } else {
            // 添加Bundle数据
            if (options != null) {
                // All options become extras. The nested "ACTIVITY_OPTIONS" bundle, or null when it
                // is absent, then becomes the launch options. For {id:1, ACTIVITY_OPTIONS:B}, the
                // extras gain both keys and the launch receives B.
                qyIntent.addExtras(options);
                
                // 支持Activity Options方式的扩展
                Bundle activityOptions = options.getBundle("ACTIVITY_OPTIONS");
                options = activityOptions;
            }
            if (qyIntent.isStartForResult()) {
                if (context instanceof Activity) {
                    startForResult((Activity) context, qyIntent, callBack);
                } else {
                    // A for-result route from a non-Activity context is only logged, and the
                    // callback is not called.
                    LogUtils.e(TAG, "startForResult failed, param 'context' is not instance of Activity");
                }
            } else {
                start(context, qyIntent, callBack, options);
            }
        }
    }

    public void startForResult(Activity activity, QYIntent qyIntent, @Nullable IRouteCallBack callBack) {
        startForResultInternal(activity, qyIntent, callBack);
    }

    public void start(Context context, QYIntent qyIntent) {
        start(context, qyIntent, null, null);
    }

    public void start(Context context, QYIntent qyIntent, @Nullable IRouteCallBack callBack) {
        start(context, qyIntent, callBack, null);
    }

    public void start(Context context, QYIntent qyIntent, @Nullable IRouteCallBack callBack, @Nullable Bundle options) {

        // 保证路由表初始化完毕
        RouterLazyInitializer.init();
        PPRouterLazyInitializer.init();

        // 空指针判断
        if (qyIntent == null) {
            LogUtils.e(TAG, "start failed, param qyIntent is null !");
            if (callBack != null) {
                callBack.error(mBaseContext, "", new NullPointerException("Invalid parameter qyIntent"));
            }
            return;
        }

        // 路由跳转拦截器处理
        synchronized (this) {
            if (mRouteInterceptors.size() > 0) {
                for (IRouteInterceptor interceptor : mRouteInterceptors) {
                    if (interceptor == null) {
                        continue;
                    }
                    // Interceptors get the caller's context as passed, which may not be an
                    // Activity.
                    if (interceptor.interceptor(context, qyIntent)) {
                        LogUtils.d(TAG, "start failed, intercepted by interceptors !");
                        return;
                    }
                }
            }
        }

        try {
            // fromActivity stays null for non-Activity contexts, which makes enterActivity add
            // NEW_TASK and launch from the application context.
            Activity fromActivity = null;
            if (context instanceof Activity) {
                fromActivity = (Activity) context;
            }
            qyIntent = RouteControlCenter.getInstance().transformQYIntent(context, qyIntent);
            enterActivity(fromActivity, qyIntent, callBack, options);
        } catch (Exception e) {
            // Failures from the transform, the lookup, the launch or the callbacks themselves are
            // caught here and reported through error.
            LogUtils.e(TAG, "start failed, exception = " + e);
            if (callBack != null) {
                callBack.error(mBaseContext, qyIntent != null ? qyIntent.getUrl() : "", e);
            }
        }
    }

    private static class ActivityRouterHolder {
        /**
         * This instance lives for the whole process; init must be called on it before routing.
         */
        private static final ActivityRouter INSTANCE = new ActivityRouter();
    }
}
