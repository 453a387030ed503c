/*
 * Central registry and entry point for component requests. A static block loads built-in
 * components by class name into a name-keyed map. init builds the single instance, indexes its RN
 * and WebView ranges by component name, starts the call pool and marks the manager initialized.
 * Callers obtain a pooled RequestBuilder, fill it and build a MarchCall whose interceptor chain
 * depends on whether init has run. Running calls sit in a static id map so deliverResult, cancel
 * and cancelAll can find them; deliverResult and cancel remove the entry, so a call is found by at
 * most one of them.
 */
package com.iqiyi.acg.march;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.acg.march.interceptor.Interceptor2;
import com.iqiyi.acg.march.interceptor.PassThroughInterceptor;
import com.iqiyi.acg.march.interceptor.RnInterceptor;
import com.iqiyi.acg.march.interceptor.WebViewInterceptor;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.range.RnRange;
import com.iqiyi.acg.march.range.WebViewRange;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class MarchManager {
    /**
     * Gates log; set through configureLogger.
     */
    private static boolean debugEnabled = false;
    private static MarchLogger logger;

    /**
     * LongSparseArray is not thread-safe, so removeActivity locks on it.
     */
    private static final LongSparseArray<Activity> activityMap = new LongSparseArray<Activity>();
    /**
     * Per-instance indexes filled by loadRegistry; a later range with the same component name
     * replaces an earlier one.
     */
    private final Map<String, RnRange> routes = new HashMap<String, RnRange>();
    private final Map<String, WebViewRange> services = new HashMap<String, WebViewRange>();
    /**
     * Static and concurrent, keyed by call id; MarchCall adds itself through registerCall, and
     * deliverResult, cancel and unregisterCall remove entries.
     */
    private static final Map<Long, MarchCall> callMap = new ConcurrentHashMap<Long, MarchCall>();
    private ComponentRanges registry;

    private static MarchManager instance;
    //生成请求id
    private static AtomicLong requestIdCounter = new AtomicLong(0L);

    /**
     * Read by RequestBuilder.build to decide whether to add the RN and WebView interceptors.
     */
    private static boolean initialized = false;
    /**
     * Filled only from the static block; a component whose name is already present replaces the
     * earlier one.
     */
    private static final Map<String, MarchComponent> componentInfoMap
            = new HashMap<String, MarchComponent>();


    //注册内置组件
    // Each built-in component is named by its class; one whose package is not in the build yet is
    // left out of the registry (README: "Classes left out of the build"), and calls to it report
    // not handled, as for any unknown component.
    static {
        registerComponent("com.iqiyi.acg.classifycomponent.ClassifyMarchComponent");
        registerComponent("com.iqiyi.acg.searchcomponent.AcgSearchComponent");
        registerComponent("com.iqiyi.acg.historycomponent.HistoryComponent");
        registerComponent("com.iqiyi.acg.collectioncomponent.CollectionMarchComponent");
        registerComponent("com.iqiyi.acg.chasecomponent.ChaseMarchModule");
        registerComponent("com.iqiyi.acg.adcomponent.AdComponentHandler");
        registerComponent("com.iqiyi.acg.rn.core.MarchComponent.ReactNativePageComponent");
        registerComponent("com.iqiyi.acg.rank.RankMarchComponent");
        registerComponent("com.iqiyi.share.ShareComponent");
        registerComponent("com.iqiyi.acg.push.PushMarchComponent");
        registerComponent("com.iqiyi.acg.comichome.ComicHomeComponent");
        registerComponent("com.iqiyi.acg.videocomponent.VideoComponentModule");
        registerComponent("com.iqiyi.acg.communitycomponent.CommunityMarchHandler");
        registerComponent("com.iqiyi.acg.comicphotobrowser.PhotoBrowserComponent");
        registerComponent("com.iqiyi.acg.comic.ComicMarchComponent");
        registerComponent("com.iqiyi.acg.feedpublishcomponent.FeedPublishMarchComponent");
        registerComponent("com.iqiyi.acg.imagepicker.ImagePickerMarchComponent");
        registerComponent("com.iqiyi.acg.commentcomponent.CommentMarchComponent");
        registerComponent("com.iqiyi.acg.task.TaskMarchComponent");
        registerComponent("com.iqiyi.acg.userinfo.UserInfoComponent");
        registerComponent("com.iqiyi.acg.album.AlbumComponent");
        registerComponent("com.iqiyi.acg.pingback.PingbackComponent");
        registerComponent("com.iqiyi.acg.monitor.ImageMonitorComponent");
        registerComponent("com.iqiyi.acg.AcgMarchComponent");
        registerComponent("com.iqiyi.acg.pay.PayComponent");
    }

    private static void registerComponent(MarchComponent component) {
        componentInfoMap.put(component.getName(), component);
    }

    /**
     * A class that is found but fails to instantiate throws IllegalStateException, and thrown from
     * the static block this fails initialization of MarchManager itself.
     */
    private static void registerComponent(String className) {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            registerComponent((MarchComponent) type.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }

    /**
     * Private, so init is the only way to create the instance; ComponentRanges supplies the ranges
     * that loadRegistry indexes.
     */
    private MarchManager(Context context) {
        registry = new ComponentRanges(context);
    }

    private static long nextRequestId() {
        return requestIdCounter.incrementAndGet();
    }

    //从 registry 载入组件信息，按组件名建立索引
    private void loadRegistry() {
        for (RnRange range : registry.getRnRanges()) {
            routes.put(range.getComponentName(), range);
        }
        for (WebViewRange range : registry.getWebViewRanges()) {
            services.put(range.getComponentName(), range);
        }
    }


    /**
     * Does nothing before init. Calls are copied first because cancel removes each one from
     * callMap during the loop, and the pool is stopped only after all of them are cancelled.
     */
    public static void cancelAll() {
        if (instance == null) {
            return;
        }

        if (callMap.size() > 0) {
            List<MarchCall> cancelWork = new ArrayList<MarchCall>(callMap.values());
            for (int i = 0; i < cancelWork.size(); i++) {
                MarchCall call = cancelWork.get(i);
                if (call != null) {
                    MarchManager.cancel(call.getCallId());
                }
            }
        }

        MarchCall.stopPool();
    }

    //配置是否打开log开关，及由Host app自定义打开log方式
    public static void configureLogger(boolean debugEnabled, MarchLogger marchLogger) {
        MarchManager.debugEnabled = debugEnabled;
        logger = marchLogger;
    }

    private RnRange findRoute(String componentName) {
        return routes.get(componentName);
    }

    /**
     * Requires init to have run, since instance is dereferenced; a name with no WebView range
     * gives null.
     */
    public static WebViewRange getService(String componentName){
        return instance.findService(componentName);
    };

    public static RnRange getRoute(String componentName) {
        return instance.findRoute(componentName);
    }

    /**
     * Requires init and a component registered under componentName, since the map lookup is used
     * without a check.
     */
    public static long getVersion2(String componentName){
        return instance.queryVersion(componentName);
    };

    private long queryVersion(String componentName){
        return componentInfoMap.get(componentName).getVersion();
    };

    /**
     * Called from MarchCall.complete and cancel with the call's id.
     */
    static void removeActivity(long callId) {
        synchronized (activityMap) {
            activityMap.remove(callId);
        }
    }

    /**
     * Silent unless debug is on; a host logger set through configureLogger takes precedence over
     * Log.d.
     */
    static void log(String tag, String message) {
        if (!debugEnabled) {
            return;
        }

        if (logger != null) {
            logger.log(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public static MarchComponent getComponentInfo(String componentName) {
        return componentInfoMap.get(componentName);
    }

    /**
     * Calling init again replaces the instance and rebuilds its indexes, but keeps the static
     * component map and call map.
     */
    public static void init(Context context) {
        instance = new MarchManager(context);
        instance.loadRegistry();
        MarchCall.startPool();
        initialized = true;
        log("March", "start==>" + componentInfoMap);
    }

    /**
     * Pooled: obtained through createBuilder or createRequest and returned to the pool inside
     * build, so it must not be used after build.
     */
    public static final class RequestBuilder
            implements ObjectPool.Resettable, ObjectPool.Initializer<String> {

        private Context context;
        private String componentId;
        private Bundle extras;

        private boolean enableCache = true;
        /**
         * A fresh builder starts at 0 and a reset one at -1; both are at most 0, so
         * MarchCall.execute waits without a limit.
         */
        private long timeout;
        private String tag;

        private List<Interceptor2> interceptors = new ArrayList<Interceptor2>();

        private RequestBuilder() {
        }

        /**
         * A null or empty id throws RuntimeException.
         */
        @Override
        public void initialize(String componentId) {

            if (TextUtils.isEmpty(componentId)) {
                throw new RuntimeException("RequestBuilder: ComponentId missed ");
            }
            this.componentId = componentId;
        }

        /**
         * Restores the defaults a recycled builder starts from; the interceptor list is replaced
         * with a new one.
         */
        @Override
        public void reset() {
            timeout = -1L;
            context = null;
            componentId = null;
            extras = null;
            tag = "";
            enableCache = true;
            interceptors = new ArrayList<Interceptor2>();
        }

        /**
         * Fails with RuntimeException when no context was set.
         */
        public MarchCall build() {

            final Context localContext = context;
            if (localContext == null) {
                throw new RuntimeException("RequestBuilder: Context missed ");
            }

            // Every field is copied before recycle, because from that call on the pool owns the
            // builder and may reset or hand it out again.
            final Bundle localExtras = extras;
            final String component = componentId;
            final String localTag = tag;
            final long localTimeout = timeout;
            final boolean localEnableCache = enableCache;

            final List<Interceptor2> localInterceptors = new ArrayList<Interceptor2>(interceptors);
            // 回收对象
            builderPool.recycle(this);

            // Inserting at index 0 in this order puts WebView, then RN, then PassThrough ahead of
            // the caller's interceptors, and a second PassThrough is appended last. With one
            // caller interceptor A after init, the chain is [WebView, Rn, PassThrough, A,
            // PassThrough]; before init it is [PassThrough, A, PassThrough].
            localInterceptors.add(0, new PassThroughInterceptor());

            if (initialized) {
                localInterceptors.add(0, new RnInterceptor());
                localInterceptors.add(0, new WebViewInterceptor());
            }
            //多加一步，拦截和转发逻辑
            localInterceptors.add(new PassThroughInterceptor());

            // Each build draws a new id from the counter.
            MarchRequest marchRequest = new MarchRequest(localContext, MarchManager.nextRequestId(),
                    localExtras, component, localTag, localEnableCache);
            return new MarchCall(marchRequest, localInterceptors, localTimeout);
        }

        /**
         * Sets only the tag and the context; the component id comes from initialize.
         */
        public RequestBuilder setComponent(Context context, String tag) {
            this.tag = tag;
            setContext(context);
            return this;
        }

        /**
         * A null context is accepted here and only logged when debugging with a logger; build is
         * where it fails.
         */
        public RequestBuilder setContext(@Nullable Context context) {
            if (context == null && debugEnabled && logger != null) {
                logger.log("March", "context == null");
            }
            this.context = context;
            return this;
        }

        public RequestBuilder setCache(boolean enableCache) {
            this.enableCache = enableCache;
            return this;
        }

        /**
         * Each put method ignores a null or empty key and creates the Bundle on first use.
         */
        public RequestBuilder putString(String key, String val) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (extras == null) {
                this.extras = new Bundle();
            }
            this.extras.putString(key, val);
            return this;
        }

        public RequestBuilder putInt(String key, int val) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (extras == null) {
                this.extras = new Bundle();
            }
            this.extras.putInt(key, val);
            return this;
        }

        public RequestBuilder putLong(String key, long val) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (extras == null) {
                this.extras = new Bundle();
            }
            this.extras.putLong(key, val);
            return this;
        }

        public RequestBuilder putBoolean(String key, boolean val) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (extras == null) {
                this.extras = new Bundle();
            }
            this.extras.putBoolean(key, val);
            return this;
        }

        public RequestBuilder putSerializable(String key, Serializable val) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (extras == null) {
                this.extras = new Bundle();
            }
            this.extras.putSerializable(key, val);
            return this;
        }

        public RequestBuilder putParcelable(String key, Parcelable val) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (extras == null) {
                this.extras = new Bundle();
            }
            this.extras.putParcelable(key, val);
            return this;
        }

        /**
         * When no Bundle exists yet, the caller's Bundle object itself is kept, so later put calls
         * write into it; otherwise its entries are copied in and overwrite equal keys.
         */
        public RequestBuilder putAll(Bundle extras) {
            if (extras == null) {
                return this;
            }

            if (this.extras != null) {
                this.extras.putAll(extras);
            } else {
                this.extras = extras;
            }
            return this;
        }
    }

    /**
     * Supplies new builders, each initialized with the requested component id, which must be
     * non-empty.
     */
    private static final ObjectPool<RequestBuilder, String> builderPool = new ObjectPool<RequestBuilder, String>() {
        @Override
        protected RequestBuilder create(String componentId) {
            RequestBuilder builder = new RequestBuilder();
            builder.initialize(componentId);
            return builder;
        }
    };

    private WebViewRange findService(String componentName) {
        return services.get(componentName);
    }

    /**
     * The builder comes from the pool and still needs a context before build.
     */
    public static RequestBuilder createBuilder(String componentId) {
        return builderPool.obtain(componentId);
    }

    /**
     * Like createBuilder, but also sets context and tag.
     */
    public static RequestBuilder createRequest(String componentId, Context context, String tag) {
        RequestBuilder builder = builderPool.obtain(componentId);
        builder.setComponent(context, tag);
        return builder;
    }

    static void registerCall(long callId, MarchCall call) {
        callMap.put(callId, call);
    }

    /**
     * A call id of -1 or an unknown id is ignored; otherwise the call is cancelled first and then
     * removed from the map.
     */
    public static void cancel(long callId) {
        if (callId == -1) {
            return;
        }
        MarchCall call = callMap.get(callId);
        if (call == null) {
            return;
        }
        call.cancel();
        callMap.remove(callId);
    }

    static void unregisterCall(MarchCall call) {
        callMap.remove(call.getCallId());
    }

    /**
     * Removes the entry before completing, so a second delivery for the same id finds nothing; an
     * unknown id is dropped.
     */
    public static void deliverResult(long callId, @NonNull MarchResult result) {
        MarchCall call = callMap.get(callId);
        if (call == null) {
            return;
        }
        callMap.remove(callId);
        call.complete(result);
    }

    /**
     * Lets the host route log output; installed through configureLogger.
     */
    public interface MarchLogger {
        void log(String tag, String message);
    }
}
