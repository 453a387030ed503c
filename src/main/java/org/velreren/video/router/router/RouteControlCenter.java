/*
 * Resolves navigation requests, given as URLs or registration JSON, into Android Intents through
 * one lazily created shared instance. getQYIntent normalizes the input first. Router URLs pass
 * through unchanged. Registration JSON, given directly or in the pluginParams query of the
 * register-business URL, is mapped to a router scheme by trying the cloud, local, extension-router
 * and component sources in turn. queryIntent then resolves a QYIntent by trying the cloud scheme
 * table, the component table, local pattern routes, an action intent and finally a data-URI
 * intent. The cloud tables are replaced by initDynamicConfigs; the component tables only grow, and
 * only while components are enabled.
 */
package org.velreren.video.router.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.biz.IBizRouter;
import org.velreren.video.router.dynamic.DynamicConfig;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryJsonUtil;
import org.velreren.video.router.utils.APMUtils;
import org.velreren.video.router.utils.IntentUtils;
import org.velreren.video.router.utils.LogUtils;
import org.velreren.video.router.utils.StringUtils;
import org.velreren.video.router.utils.UrlUtils;
import org.velreren.video.router.view.TransitionActivity;

/**
 * 单例，路由控制器，维护本地路由表以及动态下发的配置。
 * 调用者通过 getQYIntent(context, url) 获取 QYIntent，再通过 queryIntent(context, qyIntent) 获取最终的 Intent。
 *
 * 注册参数依次从云端配置、本地路由表、扩展业务方、动态组件配置中查询；
 * scheme 依次从云端配置、动态组件配置、本地路由表、系统 Intent 中查询。
 */
public class RouteControlCenter {

    private static final String TAG = "ActivityRouter_RouteCenter";

    /**
     * Key looked up in the registration's extend params by getQYIntentFromLocal to read the
     * request code.
     */
    private static final String PARAM_REQUEST_CODE = "requestCode";
    /**
     * Key in the extend params whose value "1" asks for a start-for-result launch; any other value
     * means a plain start.
     */
    private static final String PARAM_START_FOR_RESULT = "startForResult";
    /**
     * URLs with this prefix carry registration JSON in their pluginParams query parameter.
     */
    private static final String REG_BIZ_SCHEME = "iqiyi://mobile/register_business/qyclient";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile RouteControlCenter sInstance;

    /**
     * 路由表：native注册的 biz_id_biz_sub_id --> router_host
     */
    private Map<String, String> mLocalRegistryMap = new ConcurrentHashMap<>();

    /**
     * 路由表：native注册的 scheme -> activity
     */
    private Map<String, String> mLocalSchemeMap = new ConcurrentHashMap<>();

    /**
     * 动态配置：云端 Scheme -> DynamicConfig
     */
    private Map<String, DynamicConfig> mDynamicSchemeMap = new ConcurrentHashMap<>(1);

    /**
     * 动态配置：云端 biz_id_biz_sub_id -> DynamicConfig
     */
    private Map<String, DynamicConfig> mDynamicRegistryMap = new ConcurrentHashMap<>(1);

    /**
     * 加固缓存：class_name -> class
     */
    private LruCache<String, Class<?>> mLruCache = new LruCache<>(20);

    /**
     * Component scheme to config, filled by addDynamicConfigs(List) only while mEnableDC is set;
     * nothing in this class clears it.
     */
    private Map<String, DynamicConfig> mComponentSchemeMap = new ConcurrentHashMap<>(1);

    /**
     * Component registry key, in the form bizId_bizSubId, to config; filled together with
     * mComponentSchemeMap.
     */
    private Map<String, DynamicConfig> mComponentRegistryMap = new ConcurrentHashMap<>(1);

    /**
     * Gates both adding and querying component configs; turning it off hides stored entries
     * without removing them.
     */
    private boolean mEnableDC = false;

    private RouteControlCenter() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static RouteControlCenter getInstance() {
        if (sInstance == null) {
            synchronized (RouteControlCenter.class) {
                if (sInstance == null) {
                    sInstance = new RouteControlCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取路由表
     *
     * @return 路由表
     */
    public Map<String, String> getMappingTable() {
        // Returns the live map itself, so entries put into it by callers are used by
        // getQYIntentFromLocal.
        return mLocalRegistryMap;
    }

    /**
     * 获取路由表
     *
     * @return 路由表
     */
    public Map<String, String> getRouteTable() {
        // Keys are route patterns whose path segments may start with ":" as wildcards;
        // findMatchedRoute matches against them.
        return mLocalSchemeMap;
    }

    // -----------------------------------------------------
    //                对外API，初始化动态内容
    // -----------------------------------------------------
    /**
     * 初始化动态配置
     *
     * @param dynamicConfigs
     *            路由协议
     */
    public synchronized void initDynamicConfigs(Context context, List<DynamicConfig> dynamicConfigs) {
        // With dynamic routing off, the call is ignored and the existing cloud tables stay as they
        // were.
        if (!ActivityRouter.getInstance().isDynamicRouterEnable()) {
            return;
        }
        // Clearing first means configs missing from the new list stop resolving; readers may
        // briefly see empty tables before the add completes.
        mDynamicSchemeMap.clear();
        mDynamicRegistryMap.clear();
        addDynamicConfigs(dynamicConfigs, mDynamicSchemeMap, mDynamicRegistryMap);
    }

    public void enableDynamicComponent(boolean enable) {
        mEnableDC = enable;
    }

    public void addDynamicConfigs(List<DynamicConfig> configs) {
        // Configs passed while components are disabled are dropped, not stored for later.
        if (mEnableDC) {
            addDynamicConfigs(configs, mComponentSchemeMap, mComponentRegistryMap);
        }
    }

    // -----------------------------------------------------
    //                对外API，路由
    // -----------------------------------------------------
    /**
     * 获取给定的URL对应的QYIntent
     *
     * @param context
     *            Activity的Context
     * @param url
     *            待转换的URL，可以是scheme或注册参数的json字符串
     * @return 替换之后的QYInent
     */
    @Nullable
    public QYIntent getQYIntent(Context context, String url) {
        // 增加保底逻辑
        RouterLazyInitializer.init();
        PPRouterLazyInitializer.init();
        // Wraps the raw URL in a fresh QYIntent, so only the URL reaches the transform.
        return transformQYIntent(context, new QYIntent(url));
    }

    /*-----------------------------------------------------
     *               私有API，从本地查询内容
     *---------------------------------------------------*/

    @Nullable
    QYIntent transformQYIntent(Context context, @NonNull QYIntent intent) {
        String url = intent.getUrl();
        // A null or empty URL gives null, which queryIntent also treats as nothing to launch.
        if (TextUtils.isEmpty(url)) {
            LogUtils.e(TAG, "transformQYIntent # Invalid empty QYIntent url !");
            return null;
        }

        // 路由协议的URL，直接返回
        if (url.startsWith("iqiyi://router/")) {
            // Router URLs are already in their final form and are returned as the same object.
            return intent;
        }
        // 如果是注册参数
        if (isRegistryJson(url)) {
            // A registration with no match gives null, so the JSON text is never treated as a URI.
            QYIntent qyIntent = buildQYIntentByRegistryJson(context, url);
            return qyIntent != null ? qyIntent.merge(intent) : null;
        }
        // For example, a URL with this prefix and pluginParams={"biz_id":...} runs the same lookup
        // as direct JSON; without pluginParams it falls through and is treated as a URI.
        if (url.startsWith(REG_BIZ_SCHEME)) {
            String registryJson = UrlUtils.getQueryParameter(url, "pluginParams");
            if (!TextUtils.isEmpty(registryJson)) {
                QYIntent qyIntent = buildQYIntentByRegistryJson(context, registryJson);
                return qyIntent != null ? qyIntent.merge(intent) : null;
            }
        }
        // 其他「可能」是实际的URI
        return new QYIntent(url);
    }

    /**
     * Builds the key bizId_bizSubId, e.g. biz_id "100" and biz_sub_id "8" give "100_8". It then
     * returns the first non-null result of the ordered sources. The result is null for invalid
     * JSON, for JSON that is not in register mode, or when no source matches.
     */
    @Nullable
    private QYIntent buildQYIntentByRegistryJson(Context context, String registryJson) {
        try {
            JSONObject json = new JSONObject(registryJson);
            if (isRegisterMode(json)) {
                String bizId = json.optString("biz_id");
                JSONObject bizParams = json.optJSONObject("biz_params");
                // isRegisterMode has already confirmed that biz_params is an object with a
                // non-empty biz_sub_id, so bizParams is non-null here.
                String bizSubId = bizParams.optString("biz_sub_id");
                // optString yields "" when biz_plugin is absent; the value only names the
                // extension scheme.
                String bizPlugin = json.optString("biz_plugin");
                String registry = bizId + "_" + bizSubId;
                LogUtils.d(TAG, "getQYIntent, registry=" + registry);

                QYIntent qyIntent;
                // 1. 启用动态路由时，先从云端下发的协议查询
                if (ActivityRouter.getInstance().isDynamicRouterEnable()
                        && (qyIntent = getQYIntentFromCloud(registry, registryJson)) != null) {
                    return qyIntent;
                }
                // 2. 如果是云端没有下发的协议，那么再从旧的本地的路由表查询
                if ((qyIntent = getQYIntentFromLocal(registry, registryJson)) != null) {
                    return qyIntent;
                }
                // 3. 如果是云端没有下发的协议，也没有本地的，那么再从其他业务方自定义的方案查询
                if ((qyIntent = getQYIntentFromExtend(bizPlugin, registryJson)) != null) {
                    return qyIntent;
                }
                // 4. 启用动态组件时，从组件配置查询
                if (isDynamicComponent()
                        && (qyIntent = getQYIntentFromComponent(registry, registryJson)) != null) {
                    return qyIntent;
                }

                // 5. 都没有匹配时，启用动态路由的情况下再起一个Activity，传递我们的参数
                if (ActivityRouter.getInstance().isDynamicRouterEnable()) {
                    // The transition activity receives the key and the JSON, but the method still
                    // returns null, so the caller gets no intent.
                    startTransitionActivity(context, registry, registryJson);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON gives null and launches no transition activity.
            LogUtils.e(TAG, "getQYIntent, error=" + e);
        }
        return null;
    }

    /*-----------------------------------------------------
     *             对外API，查询Intent
     *---------------------------------------------------*/
    @Nullable
    public Intent queryIntent(Context context, QYIntent intent) {
        Intent intntPreBuild;
        // Type 1 marks intents built by getQYIntentFromExtend, which this method never resolves.
        if (intent == null || 1 == intent.getType()) {
            return null;
        }
        // 动态配置，scheme -> activity
        if (ActivityRouter.getInstance().isDynamicRouterEnable()) {
            // Cloud lookup matches the whole URL exactly, so a URL with extra query parameters
            // misses here.
            if ((intntPreBuild = queryIntentFromCloud(context, intent)) != null) {
                return intntPreBuild;
            }
        }

        // 动态组件配置，scheme -> activity
        if (isDynamicComponent()) {
            if ((intntPreBuild = queryIntentFromComponent(context, intent)) != null) {
                return intntPreBuild;
            }
        }

        // 本地路由表，注意查询时使用url处理，防止有?之类的参数
        String findRoute = findMatchedRoute(intent);
        // Pattern match found: build an explicit intent, then copy path values, URL options,
        // extras and data onto it, in that order.
        if (!TextUtils.isEmpty(findRoute)) {
            // Values in mLocalSchemeMap are declared as String, so the class-name branch is the
            // one taken for them.
            Object clazz = mLocalSchemeMap.get(findRoute);
            Intent intnt;
            if (clazz instanceof String) {
                intnt = new Intent();
                intnt.setClassName(context, (String) clazz);
            } else {
                intnt = new Intent(context, (Class<?>) clazz);
            }
            intnt = IntentUtils.setKeyValueInPath(findRoute, intent.getUrl(), intnt);
            intnt = IntentUtils.setOptionParams(intent.getUrl(), intnt);
            intnt = IntentUtils.setExtras(intent.getExtras(), intnt);
            intnt = IntentUtils.setData(intent.getData(), intnt);
            return intnt;
        }

        // The URL is tried as an action string, e.g. a system settings action; it is used if some
        // activity resolves it.
        intntPreBuild = new Intent(intent.getUrl());
        if (intntPreBuild.resolveActivity(context.getPackageManager()) != null) {
            LogUtils.d(TAG, "queryIntent found system intent for action ! " + intent.getUrl());
            return intntPreBuild;
        }

        // The own package is tried first, so this app's activities win over other apps that handle
        // the same URI.
        intntPreBuild = this.getSchemeIntent(context, intent, context.getPackageName());// 设置包名后只匹配当前应用中能够加载指定Uri的Activity
        if (intntPreBuild != null) {
            return intntPreBuild;
        }

        // Then any installed app that can open the URI is accepted.
        intntPreBuild = this.getSchemeIntent(context, intent, null);
        if (intntPreBuild != null) {
            return intntPreBuild;
        }

        // Null when no source resolves the intent.
        return null;
    }
    /**
     * Builds an intent with no action, holding only the URI as data, and returns it only if the
     * package manager resolves an activity.
     */
    private Intent getSchemeIntent(Context context, @NonNull QYIntent intent, @Nullable String pkgName) {
        Intent schemeIntent = new Intent();
        Uri uri = Uri.parse(intent.getUrl());

        schemeIntent.setData(uri);
        if (!TextUtils.isEmpty(pkgName)) {
            schemeIntent.setPackage(context.getPackageName());
        }

        // 传入packageName，在若干个可以加载该Uri的Activity中挑选出当前应用的Activity
        if (schemeIntent.resolveActivity(context.getPackageManager()) != null) {
            LogUtils.d(TAG, "queryIntent found system intent for data ! " + intent.getUrl());
            return schemeIntent;
        }

        return null;
    }

    /**
     * Returns the first pattern key whose host equals the intent's host, whose segment count is
     * the same, and whose literal segments all match; ":" segments match anything. For example,
     * host video with path [play, :id] matches video/play/42 but not video/play/42/x. Iteration
     * order over the map is not fixed, so if several patterns match, which one wins is not fixed
     * either.
     */
    private String findMatchedRoute(QYIntent intnt) {
        List<String> paths = intnt.getPath();
        for (String rule : mLocalSchemeMap.keySet()) {
            List<String> configPaths = UrlUtils.getPathSegments(rule);
            // 1. topic是本地配置的，参数是url带的
            if (!TextUtils.equals(UrlUtils.getHost(rule), intnt.getHost()) || paths.size() != configPaths.size()) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < configPaths.size(); i++) {
                // 配置文件的path，以:开头
                if (!(configPaths.get(i)).startsWith(":") && !TextUtils.equals(configPaths.get(i), paths.get(i))) {
                    match = false;
                    break;
                }
            }

            if (match) {
                LogUtils.d(TAG, "findMatchedRoute success=" + rule);
                return rule;
            }
        }

        LogUtils.d(TAG, "findMatchedRoute failed !");
        // Null lets queryIntent go on to system resolution.
        return null;
    }

    private boolean isDynamicComponent() {
        return mEnableDC;
    }

    /*-----------------------------------------------------
     *             私有API，启动页面和转换QYIntent
     *---------------------------------------------------*/

    // 注册参数的方式进行跳转
    public QYIntent getQYIntentFromCloud(String registry, String registryJson) {
        // The null check after get is still needed because initDynamicConfigs can clear the map
        // between the two calls.
        if (!mDynamicRegistryMap.containsKey(registry)) {
            return null;
        }

        DynamicConfig cfg = mDynamicRegistryMap.get(registry);
        if (cfg == null) {
            return null;
        }
        QYIntent qyIntent = new QYIntent(cfg.scheme);
        // reg_key carries the raw JSON; queryIntentFromCloud and queryIntentFromComponent read it
        // back to fill the final intent.
        qyIntent.withParams("reg_key", registryJson);

        LogUtils.d(TAG, "getQYIntentFromCloud, find cloud scheme=" + cfg.scheme);
        return qyIntent;
    }

    // 注册参数的方式进行跳转
    public QYIntent getQYIntentFromComponent(String registry, String registryJson) {
        if (!mComponentRegistryMap.containsKey(registry)) {
            return null;
        }

        DynamicConfig config = mComponentRegistryMap.get(registry);
        if (config == null) {
            return null;
        }
        QYIntent qyIntent = new QYIntent(config.scheme);
        qyIntent.withParams("reg_key", registryJson);

        LogUtils.d(TAG, "getQYIntentFromComponent, find component scheme=" + config.scheme);
        return qyIntent;
    }

    // 注册参数的方式进行跳转
    private QYIntent getQYIntentFromLocal(String registry, String registryJson) {
        if (mLocalRegistryMap.containsKey(registry)) {
            // The local map's value is a router host, e.g. value "player" gives the router scheme
            // ending in /player.
            String scheme = "iqiyi://router/" + mLocalRegistryMap.get(registry);
            QYIntent qyIntent = new QYIntent(scheme);
            qyIntent.withParams("reg_key", registryJson);

            LogUtils.d(TAG, "getQYIntentFromLocal, find local scheme = " + scheme);

            // startForResult and requestCode are read only on this local path, not for cloud,
            // extension or component matches.
            RegistryBean registryBean = RegistryJsonUtil.parse(registryJson);
            if (registryBean != null) {
                // 是否为需要获取startActivityForResult，最终结果要赋值给下面
                if (registryBean.bizExtendParams.containsKey(PARAM_START_FOR_RESULT)) {
                    qyIntent.setStartForResult(TextUtils.equals(registryBean.bizExtendParams.get(PARAM_START_FOR_RESULT), "1"));
                }
                // 获取requestCode，startActivityForResult时要赋值一个唯一的value
                if (registryBean.bizExtendParams.containsKey(PARAM_REQUEST_CODE)) {
                    qyIntent.setRequestCode(StringUtils.parseInt(registryBean.bizExtendParams.get(PARAM_REQUEST_CODE)));
                }
            }

            return qyIntent;
        }
        return null;
    }

    /**
     * Each extension router is given the parsed registration in list order, and the first whose
     * check returns true wins. An empty biz_plugin gives a scheme ending in a slash.
     */
    private QYIntent getQYIntentFromExtend(String pluginName, String registryJson) {
        RegistryBean registryBean = RegistryJsonUtil.parse(registryJson);
        List<IBizRouter> routers = ActivityRouter.getInstance().getExtendBizRouters();
        for (IBizRouter router : routers) {
            if (router.check(registryBean)) {
                String scheme = "iqiyi://router/extend_biz/" + pluginName;
                QYIntent qyIntent = new QYIntent(scheme);
                // Type 1 makes queryIntent return null for this intent.
                qyIntent.setType(1);
                qyIntent.withParams("reg_key", registryJson);

                LogUtils.d(TAG, "getQYIntentFromExtend, find extend biz scheme=" + scheme);
                return qyIntent;
            }
        }

        return null;
    }

    // 来自动态下发的配置的scheme方式进行跳转
    private Intent queryIntentFromCloud(Context context, QYIntent qyIntent) {
        DynamicConfig cfg = mDynamicSchemeMap.get(qyIntent.getUrl());
        String registryJson = qyIntent.getExtras().getString("reg_key");
        RegistryBean registryBean = RegistryJsonUtil.parse(registryJson);
        if (cfg == null) {
            LogUtils.e(TAG, "queryIntentFromCloud, dynamic config not found !" + qyIntent.getUrl());
            return null;
        }

        try {
            // The cache holds up to 20 classes, so repeat routes to the same activity skip the
            // Class.forName lookup.
            Class<?> clazz = mLruCache.get(cfg.activity);
            if (clazz == null) {
                clazz = Class.forName(cfg.activity);
                mLruCache.put(cfg.activity, clazz);
            }

            Intent intent = new Intent(context, clazz);
            intent = IntentUtils.setRegistryParams(registryBean, cfg, intent);
            LogUtils.d(TAG, "queryIntentFromCloud, find Activity=" + cfg.activity + ", Intent=" + intent.getExtras());
            return intent;
        } catch (Exception e) {
            LogUtils.e(TAG, "queryIntentFromCloud, error=" + e);
            APMUtils.reportBizException(e, "queryIntentFromCloud failed");
            return null;
        }
    }

    private Intent queryIntentFromComponent(Context context, QYIntent qyIntent) {
        DynamicConfig cfg = mComponentSchemeMap.get(qyIntent.getUrl());
        String registryJson = qyIntent.getExtras().getString("reg_key");
        RegistryBean registryBean = RegistryJsonUtil.parse(registryJson);
        if (cfg == null) {
            LogUtils.e(TAG, "queryIntentFromComponent, dynamic config not found !" + qyIntent.getUrl());
            return null;
        }

        try {
            // setClassName does not load the class, so a missing activity is not detected here,
            // unlike in the cloud path.
            Intent intent = new Intent();
            intent.setClassName(context, cfg.activity);

            intent = IntentUtils.setRegistryParams(registryBean, cfg, intent);
            LogUtils.d(TAG, "queryIntentFromComponent, find Activity=" + cfg.activity + ", Intent="
                    + intent.getExtras());
            return intent;
        } catch (Exception e) {
            LogUtils.e(TAG, "queryIntentFromComponent, error=" + e);
            APMUtils.reportBizException(e, "queryIntentFromComponent failed");
            return null;
        }
    }

    private void startTransitionActivity(Context context, String registry, String registryJson) {
        Intent intent = new Intent(context, TransitionActivity.class);
        // Set because context may not be an Activity, and starting from a non-Activity context
        // requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_REGISTRY_ID", registry);
        intent.putExtra("PARAM_REGISTRY_JSON", registryJson);

        context.startActivity(intent);
    }

    /**
     * Any string that is not a JSON object, such as an ordinary URL, throws, gets logged, and
     * gives false.
     */
    private boolean isRegistryJson(String registry) {
        try {
            JSONObject json = new JSONObject(registry);
            return isRegisterMode(json);
        } catch (JSONException e) {
            LogUtils.e(TAG, "error=" + e);
        }

        return false;
    }

    /**
     * Register mode needs a non-empty biz_id and a biz_params object with a non-empty biz_sub_id.
     */
    private boolean isRegisterMode(JSONObject json) {
        if (json != null) {
            String bizId = json.optString("biz_id");
            JSONObject bizParams = json.optJSONObject("biz_params");
            if (bizParams != null) {
                String bizSubId = bizParams.optString("biz_sub_id");
                if (!(TextUtils.isEmpty(bizId) || TextUtils.isEmpty(bizSubId))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ----------------------------------------------
    //               私有通用方法
    // ----------------------------------------------
    private static void addDynamicConfigs(List<DynamicConfig> configs,
                                          Map<String, DynamicConfig> schemeMap,
                                          Map<String, DynamicConfig> registryMap) {
        if (configs == null) {
            return;
        }

        // A later config overwrites an earlier one with the same scheme or registry key; null
        // entries are skipped.
        for (DynamicConfig cfg : configs) {
            if (cfg == null) {
                continue;
            }

            if (!TextUtils.isEmpty(cfg.scheme)) {
                schemeMap.put(cfg.scheme, cfg);
                LogUtils.d(TAG, "init, scheme=" + cfg.scheme);
            }

            // A config without registry entries is still reachable through its scheme if it has
            // one.
            if (cfg.registry == null) {
                continue;
            }

            for (DynamicConfig.Registry reg : cfg.registry) {
                // Entries missing either id would produce keys like "100_" that no registration
                // can form, so they are skipped.
                if (TextUtils.isEmpty(reg.biz_id) || TextUtils.isEmpty(reg.biz_sub_id)) {
                    continue;
                }

                // Same key format as buildQYIntentByRegistryJson builds, so cloud and component
                // lookups can find the entry.
                String registry = reg.biz_id + "_" + reg.biz_sub_id;
                registryMap.put(registry, cfg);
                LogUtils.d(TAG, "init, registry=" + registry);
            }
        }
    }
}
