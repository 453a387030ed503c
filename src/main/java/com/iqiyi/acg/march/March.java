/*
 * Routes calls to components that are registered by name in a static block and wrap each call in
 * interceptors. init2 creates the single instance, which loads service interceptors and services
 * from a SkinManager and starts the MarchCall pool. Callers take a pooled RequestBuilder for a
 * component and set a context, action, params and interceptors on it; build then returns a
 * MarchCall. Running calls are tracked by id in activeRequests until deliverResult, cancel or
 * destroy removes them. getService, getInterceptor and getVersion2 all dereference the instance,
 * so init2 must run before any of them.
 */
package com.iqiyi.acg.march;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.iqiyi.acg.classifycomponent.ClassifyComponent;
import com.iqiyi.acg.collectioncomponent.AcgCollectionComponent;
import com.iqiyi.acg.comichome.ComicHomeComponent;
import com.iqiyi.acg.comicphotobrowser.PhotoBrowserComponent;
import com.iqiyi.acg.historycomponent.HistoryComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.searchcomponent.SearchComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Description: 组件使用，路由框架
 * 1、初始化start，2、创建请求request，3、执行request
 */

public class March {
    /**
     * Receives log output in place of Log.d once set through setLogger, but only for messages that
     * pass the debugEnabled check.
     */
    public interface LogListener{
        void log(String tag,String message);
    }
    private static March instance;
    /**
     * Starts at 0 and uses incrementAndGet, so the first id is 1 and every id is positive; none of
     * them matches the -1 that cancel ignores.
     */
    private static AtomicLong requestIdCounter = new AtomicLong(0);
    /**
     * Keyed by request id; entries leave through cancel, removeRequest or deliverResult. The
     * concurrent map lets those removals run alongside putRequest without extra locking.
     */
    private static final Map<Long, MarchCall> activeRequests = new ConcurrentHashMap<>();
    /**
     * Gates log() and is also copied into each MarchRequest when it is built, so changing it later
     * does not affect calls already built.
     */
    private static boolean debugEnabled = false;
    /**
     * When true, build puts the DebugTrace and Debug interceptors at the head of each call's
     * chain.
     */
    private static boolean debugInterceptors = false;
    private static LogListener logListener;
    private SkinManager loader;
    /**
     * Keyed by each interceptor's getName; a later entry with the same name replaces the earlier
     * one. Filled once by loadComponents.
     */
    private final Map<String, com.iqiyi.acg.march.service.ServiceInterceptor> interceptors = new HashMap<>();
    private final Map<String, com.iqiyi.acg.march.service.MarchService> services = new HashMap<>();
    /**
     * Declared above the static block on purpose: static initializers run in text order, and
     * moving this map below the block would make registerComponent write into a null map.
     */
    private static final Map<String, com.iqiyi.acg.march.component.MarchComponent> componentRegistry = new HashMap<>();

    static {
        // A component whose getName matches one registered earlier replaces it in the registry.
        registerComponent(new ClassifyComponent());
        registerComponent(new SearchComponent());
        registerComponent(new HistoryComponent());
        registerComponent(new AcgCollectionComponent());
        registerComponent(new com.iqiyi.acg.chasecomponent.ChaseComponent());
        registerComponent(new com.iqiyi.acg.adcomponent.AdComponent());
        registerComponent(new com.iqiyi.acg.rank.RankComponent());
        registerComponent(new com.iqiyi.share.ShareComponent());
        registerComponent(new com.iqiyi.acg.push.PushComponent());
        registerComponent(new ComicHomeComponent());
        registerComponent(new com.iqiyi.acg.videocomponent.VideoComponent());
        registerComponent(new com.iqiyi.acg.communitycomponent.CommunityComponent());
        registerComponent(new PhotoBrowserComponent());
        registerComponent(new com.iqiyi.acg.comic.ComicComponent());
        registerComponent(new com.iqiyi.acg.feedpublishcomponent.FeedPublishComponent());
        registerComponent(new com.iqiyi.acg.imagepicker.ImagePickerComponent());
        registerComponent(new com.iqiyi.acg.commentcomponent.CommentComponent());
        registerComponent(new com.iqiyi.acg.task.TaskComponent());
        registerComponent(new com.iqiyi.acg.userinfo.UserInfoComponent());
        registerComponent(new com.iqiyi.acg.album.AlbumComponent());
        registerComponent(new com.iqiyi.acg.pingback.PingbackComponent());
        registerComponent(new com.iqiyi.acg.monitor.MonitorComponent());
        registerComponent(new com.iqiyi.acg.pay.PayComponent());
        registerComponent(new com.iqiyi.acg.AcgAppComponent());
    }

    /**
     * Private, so init2 is the only way an instance is created.
     */
    private March(Context context) {
        loader = new SkinManager(context);
    }

    private static long nextRequestId() {
        return requestIdCounter.incrementAndGet();
    }

    /**
     * Copies the loader's interceptors and services into the name-keyed maps that findInterceptor
     * and findService read from.
     */
    private void loadComponents() {

        for (com.iqiyi.acg.march.service.ServiceInterceptor interceptor : loader.getServiceInterceptors()) {
            interceptors.put(interceptor.getName(), interceptor);
        }

        for (com.iqiyi.acg.march.service.MarchService service : loader.getServices()) {
            services.put(service.getName(), service);
        }
    }

    /**
     * Does nothing before init2. It cancels every tracked call and then stops the MarchCall pool;
     * the pool is stopped even when no call was active.
     */
    public static void destroy() {
        if (instance == null) {
            return;
        }
        // Cancel every active request.
        if (activeRequests.size() > 0) {
            // Works from a snapshot because cancel removes entries from activeRequests, so the
            // loop does not depend on those removals.
            final List<MarchCall> marchers = new ArrayList<>(activeRequests.values());
            MarchCall marchRequest;
            for (int i = 0; i < marchers.size(); i++) {
                marchRequest = marchers.get(i);
                if (marchRequest != null)
                cancel(marchRequest.getCallId());
            }
        }
        MarchCall.stopPool();
    }

    public static void setLogger(boolean enable, LogListener logger) {
        March.debugEnabled = enable;
        March.logListener = logger;
    }

    private com.iqiyi.acg.march.service.ServiceInterceptor findInterceptor(String name) {
        return interceptors.get(name);
    }

    private com.iqiyi.acg.march.service.MarchService findService(String name) {
        return services.get(name);
    }


    /**
     * Returns null for a name that was never loaded, and throws NullPointerException if init2 has
     * not run.
     */
    public static com.iqiyi.acg.march.service.MarchService getService(String name) {
        return instance.findService(name);
    }

    public static com.iqiyi.acg.march.service.ServiceInterceptor getInterceptor(String name) {
        return instance.findInterceptor(name);
    }

    /**
     * Throws NullPointerException for an unregistered name, because the registry lookup returns
     * null and getVersion is then called on it.
     */
    public static long getVersion2(String name) {
        return instance.getComponentVersion(name);
    }

    private long getComponentVersion(String name) {
        return componentRegistry.get(name).getVersion();
    }


    // Activities recorded per request id.
    private static final LongSparseArray<Activity> activeActivities = new LongSparseArray<>();

    /**
     * LongSparseArray is not thread-safe, so both putActivity and this method lock on the array
     * itself.
     */
    static void removeActivity(long requestId) {
        synchronized (activeActivities) {
            activeActivities.remove(requestId);
        }
    }

    /**
     * Does nothing unless setLogger enabled debugging; it prefers the listener and falls back to
     * Log.d.
     */
    static void log(String tag, String message) {
        if (!debugEnabled) {
            return;
        }
        if (logListener != null) {
            logListener.log(tag,message);
        } else {
            Log.d(tag, message);
        }
    }

    public static com.iqiyi.acg.march.component.MarchComponent getComponent(String name) {
        return componentRegistry.get(name);
    }


    private static void registerComponent(com.iqiyi.acg.march.component.MarchComponent component){
        componentRegistry.put(component.getName(), component);
    }

    /**
     * Assigns the instance before calling loadComponents. Calling it again builds a new instance
     * with freshly loaded maps and calls startPool again.
     */
    public static void init2(Context context) {
        March.instance = new March(context);
        March.instance.loadComponents();
        MarchCall.startPool();
        log("March", "start==>" + componentRegistry);

    }

    /**
     * Get a RequestBuilder for the specified component and action from the pool, or create a new one.
     *
     * @param componentName the name of target component
     * @param context
     * @param action
     * @return an instance of RequestBuilder
     */
    public static RequestBuilder createRequest(String componentName, Context context, String action) {
        // Same as obtainRequest followed by zip, which sets the action and context in a single
        // step.
        return requestBuilderPool.get(componentName).zip(context, action);
    }

    /**
     * Get a RequestBuilder for the specified component from the pool, or create a new one.
     *
     */
    public static RequestBuilder obtainRequest(String componentName) {
        // The pool's newInstance passes the component name to init, which throws for a null or
        // empty name. The returned builder still needs a non-null context before build.
        return requestBuilderPool.get(componentName);
    }

    /**
     * Cancel the active request with the given id. An id of -1 is ignored.
     *
     * @param requestId the unique id of the request
     */
    public static void cancel(final long requestId) {
        // -1 is the no-request sentinel; real ids start at 1.
        if (requestId == -1L)
            return;
        MarchCall marchRequest = activeRequests.get(requestId);
        if (marchRequest != null) {
            // The call is cancelled before its entry is removed. An id that is not tracked, such
            // as one already delivered, is ignored.
            marchRequest.cancel();
            activeRequests.remove(requestId);

        }
    }

    /**
     * March core impl.
     */

    /**
     * Put the request into active requests.
     */
    static void putRequest(final long requestId, MarchCall request) {
        // Overwrites any entry with the same id. Ids from nextRequestId are unique, so in practice
        // each call gets its own slot.
        activeRequests.put(requestId, request);
    }


    /**
     * Put the activity into active activities.
     */
    static void putActivity(final long requestId, @NonNull Activity activity) {
        synchronized (activeActivities) {
            activeActivities.put(requestId, activity);
        }
    }

    /**
     * Remove request from active requests.
     */
    static void removeRequest(MarchCall request) {
        // Uses the call's own id, so the caller does not need to keep the id separately.
        activeRequests.remove(request.getCallId());
    }

    /**
     * Deliver the result to the active request with the given id.
     */
    public static void deliverResult(final long requestId, @NonNull MarchResult result) {
        // Removing the entry before complete means a repeated delivery, or one after cancel, finds
        // nothing and is dropped. For example, a second result for id 7 is ignored.
        MarchCall request = activeRequests.get(requestId);
        if (request != null) {
            activeRequests.remove(requestId);
            request.complete(result);
        }
    }

    /**
     * March request builder.
     */
    public static final class RequestBuilder implements ObjectPool.Resettable, ObjectPool.Initable<String> {
        /**
         * 0 in a newly created builder and -1 after reset; build passes it to MarchCall unchanged.
         */
        private long mTimeOut;
        private Context mContext;
        private String mComponentId;
        private Bundle mParams;
        private String mAction;

        private boolean mPrintLog = true;

        private List<com.iqiyi.acg.march.interceptor.Interceptor2> mMarchInterceptorList = new ArrayList<>();

        public RequestBuilder setContext(@Nullable Context context) {
            // Calls the listener directly instead of going through log(), so a null context is
            // reported only when a listener is set, with no Log.d fallback.
            if (context == null && debugEnabled && logListener != null) {
                logListener.log("March","context == null");
            }
            mContext = context;
            return this;
        }

        public RequestBuilder setLog(boolean enable){
            mPrintLog = enable;
            return this;
        }

        public RequestBuilder setParams(Bundle params) {
            if (params == null) {
                return this;
            }
            // Merges into params already present, with the new values winning on equal keys.
            // Otherwise it keeps the caller's Bundle object, so later extra calls write into that
            // same Bundle.
            if (mParams != null) {
                mParams.putAll(params);
            } else {
                mParams = params;
            }
            return this;
        }

        public RequestBuilder setTimeOut(long timeOut) {
            mTimeOut = timeOut;
            return this;
        }

        /**
         * Sets the action before delegating to setContext, so the null-context report still
         * happens.
         */
        public RequestBuilder zip(Context context, String action) {
            mAction = action;
            return setContext(context);
        }

        private RequestBuilder() {
        }

        @Override
        public void init(String s) {
            // TextUtils.isEmpty covers null as well, so both null and "" abort with a
            // RuntimeException.
            if (TextUtils.isEmpty(s)) {
                throw new RuntimeException("RequestBuilder: ComponentId missed ");
            }
            mComponentId = s;
        }

        public RequestBuilder addInterceptor(com.iqiyi.acg.march.interceptor.Interceptor2 interceptor){
            mMarchInterceptorList.add(interceptor);
            return this;
        }

        /**
         * Fails fast without a context, before an id is drawn or the builder goes back to the
         * pool.
         */
        public MarchCall build() {
            Context context = mContext;
            if (context == null) {
                throw new RuntimeException("RequestBuilder: Context missed ");
            }
            // The id is drawn on every build, so a builder object reused from the pool never
            // repeats an id.
            long requestId = nextRequestId();
            Bundle params = mParams;
            String componentId = mComponentId;
            String action = mAction;
            long timeOut = mTimeOut;
            boolean printLog = mPrintLog;

            //Copy a interceptor list.
            List<com.iqiyi.acg.march.interceptor.Interceptor2> copyOfInterceptorList = new ArrayList<>(mMarchInterceptorList);

            //Put the RequestBuilder to the pool after all required params copy to local.
            requestBuilderPool.put(this);

            //insert default interceptors begin.
            copyOfInterceptorList.add(0, new com.iqiyi.acg.march.interceptor.PassThroughInterceptor());
            // Each add(0) pushes the earlier head right. With debugInterceptors on, the order is
            // DebugTrace, Debug, PassThrough, then the caller's interceptors in the order added,
            // then PassThrough. With it off, a caller that added A then B gets PassThrough, A, B,
            // PassThrough.
            if (debugInterceptors) {
                copyOfInterceptorList.add(0, new com.iqiyi.acg.march.interceptor.DebugInterceptor());
                copyOfInterceptorList.add(0, new com.iqiyi.acg.march.interceptor.DebugTraceInterceptor());
            }
            // The trailing PassThrough always closes the chain, even when the caller added no
            // interceptors.
            copyOfInterceptorList.add(new com.iqiyi.acg.march.interceptor.PassThroughInterceptor());
            //insert default interceptor end.

            MarchRequest marchRequest = new MarchRequest(context, requestId, params, componentId, action, printLog, debugEnabled);
            // build does not call putRequest, so the call is tracked in activeRequests only once
            // putRequest is called with its id.
            return new MarchCall(marchRequest, copyOfInterceptorList, timeOut);
        }

        /**
         * Restores the defaults for pooled reuse. The action becomes "" instead of null, the
         * component id is cleared until init runs again, and a new interceptor list is assigned
         * rather than clearing the old one.
         */
        @Override
        public void reset() {
            mTimeOut = -1L;
            mContext = null;
            mComponentId = null;
            mParams = null;
            mAction = "";
            mPrintLog = true;
            mMarchInterceptorList = new ArrayList<>();
        }

        /**
         * Each extra overload silently skips a null or empty key and creates the Bundle on first
         * use. A later put with the same key replaces the earlier value.
         */
        public  RequestBuilder extra(String key, String value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putString(key, value);
            return this;
        }

        public  RequestBuilder extra(String key, int value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putInt(key, value);
            return this;
        }

        public  RequestBuilder extra(String key, long value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putLong(key, value);
            return this;
        }

        public  RequestBuilder extra(String key, double value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putDouble(key, value);
            return this;
        }

        public  RequestBuilder extra(String key, boolean value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putBoolean(key, value);
            return this;
        }
        /**
         * A String argument resolves to the more specific extra(String, String), not to this
         * overload.
         */
        public  RequestBuilder extra(String key, Serializable value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putSerializable(key, value);
            return this;
        }
        public  RequestBuilder extra(String key, Parcelable value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putParcelable(key, value);
            return this;
        }
        /**
         * Java generics are invariant, so an ArrayList of a concrete Parcelable subtype does not
         * match this overload. It resolves to the Serializable overload instead and is stored with
         * putSerializable.
         */
        public  RequestBuilder extra(String key, ArrayList<Parcelable> value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putParcelableArrayList(key, value);
            return this;
        }
    }

    // RequestBuilder object pool.
    private final static ObjectPool<RequestBuilder, String> requestBuilderPool = new ObjectPool<RequestBuilder, String>() {
        // Called by the pool with the component name whenever it needs a new builder; init rejects
        // an empty name there.
        @Override
        protected RequestBuilder newInstance(String s) {
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.init(s);
            return requestBuilder;
        }
    };
}
