/*
 * Sends pingbacks for one business key: each pingback is checked, filtered, reshaped against the
 * loaded schema, and then either stored in the database or handed to the scheduler. send applies
 * the black list and the bizKey rules. handleAdd then validates on the caller's thread and moves
 * the remaining work to the preprocess executor, where interceptors, automatic parameters, schema
 * processing and the network check run in that order. Per-key state (context, interceptors, global
 * and P1 parameters, schema manager) lives in PingbackEnv, while the scheduler, data source and
 * monitor come from the scheduler's SharedEnv. start runs its sequence once, until stop clears the
 * started flag.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.ParameterWithPingbackContext;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextEmptyImpl;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.PingbackMonitor;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;
import org.velreren.android.pingback.internal.executor.PingbackRunnable;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.android.pingback.internal.schema.FieldInfo;
import org.velreren.android.pingback.internal.schema.Schema;
import org.velreren.android.pingback.internal.schema.SchemaEvent;
import org.velreren.android.pingback.internal.schema.SchemaManager;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;
import org.velreren.android.pingback.internal.utils.StringUtils;
import org.velreren.android.pingback.params.GlobalExtraParameters;
import org.velreren.android.pingback.params.PingbackParameterAppender;
import org.velreren.android.pingback.params.StringParamGetter;

/**
 * Internal implementation of IPingbackManager.
 */
final class PingbackManagerInternal implements IPingbackManager {

    private static final String TAG = "PingbackManager.PingbackManagerTag";

    private PingbackEnv mEnv;
    private InternalScheduler mScheduler;
    private PingbackDataSource mPingbackDataSource;
    private PingbackMonitor mPingbackMonitor;

    private volatile boolean mStarted = false;

    PingbackManagerInternal(Context c, String bizKey, ParameterDelegate delegate) {
        // A null context aborts only in debug mode. In release mode it is logged, construction
        // continues, and handleAdd later treats the null context as online and schedules directly.
        if (c == null) {
            if (PingbackLog.isDebug()) {
                throw new PingbackRuntimeException("NULL context detected!");
            } else {
                PingbackLog.e(TAG, new PingbackRuntimeException("NULL context detected!"));
            }
        }

        // Without a delegate, the manager gets one backed by the empty PingbackContext.
        if (delegate == null) {
            delegate = new ParameterWithPingbackContext(
                    PingbackContextEmptyImpl.getInstance());
        }

        mEnv = new PingbackEnv(c, bizKey, delegate);
        mScheduler = InternalScheduler.getInstance(c);

        // ShortCuts:
        final SharedEnv env = mScheduler.getEnv();
        // The data source and monitor are read once from the scheduler's SharedEnv and cached in
        // fields.
        mPingbackDataSource = env.getPingbackDataSource();
        mPingbackMonitor = env.getPingbackMonitor();
    }

    private boolean check(@NonNull final Pingback pingback) {
        // Runs on the caller's thread before anything is queued. An empty URL recycles the
        // pingback here and returns false, or throws IllegalArgumentException in debug mode.
        if (!PingbackManager.checkInitializedOrThrow()) {
            return false;
        }

        if (StringUtils.isEmpty(pingback.getUrl())) {
            PingbackLog.v(TAG, "Pingback with empty url: ", pingback);
            pingback.recycle();

            if (PingbackLog.isDebug()) {
                throw new IllegalArgumentException("PM_empty_url_pingback");
            }

            return false;
        }

        // Trying to make sure the pingback with enough data.
        if (PingbackLog.isDebug() && pingback.getParams().isEmpty()) {
            final Map<String, String> queryParams = pingback.getQueryParams();
            if (queryParams != null && !queryParams.isEmpty()) {
                return true;
            }

            throw new PingbackRuntimeException("Empty pingback detected!");
        }

        return true;
    }

    private boolean doInterceptPingback(@NonNull Pingback pingback) {
        // Interceptors run in list order, and the first one returning false stops the chain; the
        // caller then recycles the pingback.
        ArrayList<PingbackInterceptor> interceptors = mEnv.getInterceptors();
        if (interceptors.isEmpty()) {
            return true;
        }

        for (int i = 0, size = interceptors.size(); i < size; i++) {
            final PingbackInterceptor interceptor = interceptors.get(i);
            if (!interceptor.intercept(pingback)) {
                PingbackLog.d(TAG, "Interceptor returned false!");
                return false;
            }
        }

        return true;
    }

    private void doStart() {
        // Schema loading is queued on the misc executor, so it may not be finished when doStart
        // returns. Client-start delivery is scheduled only if the network is available at this
        // moment.
        updateSchema();
        updateCloudConfigurations();
        QosMonitor.getInstance().sendPingback();

        if (PingbackNetworkUtils.isNetAvailable(mEnv.getContext())) {
            mScheduler.scheduleForClientStart();
        }
    }

    private void handleAdd(@NonNull final Pingback pingback) {
        if (!check(pingback)) {
            return;
        }

        // The monitor is notified before interception, so pingbacks that an interceptor later
        // drops have still been reported to it.
        mPingbackMonitor.onAdd(pingback);
        PingbackExecutorUtil.preprocess(new PingbackRunnable(pingback) {

            @Override
            public void run() {
                if (!doInterceptPingback(pingback)) {
                    pingback.recycle();
                    return;
                }

                // Id reset and automatic parameters are applied after interception, so
                // interceptors see the pingback without them.
                pingback.resetId();
                pingback.addAutoParameters();

                final SchemaManager schemaManager = mEnv.getSchemaManager();
                // A missing schema manager or a null schema skips schema processing entirely.
                final Schema schema = schemaManager != null ? schemaManager.getSchema() : null;
                // Makes sure every pingback carries a pbv key. It stays empty unless the caller
                // set it or schema processing writes the schema version.
                pingback.addParamIfNotContains("pbv", "");

                if (schema != null) {
                    processPingbackWithSchema(pingback, schema);
                }
    
                if (PingbackLog.isDebug()) {
                    final Validator validator = pingback.getValidator();
                    if (validator != null) {
                        validator.validate(pingback.getUrl(),
                                Collections.unmodifiableMap(pingback.getParams()));
                    }
                }

                final Context context = mEnv.getContext();
                // Offline pingbacks are persisted and recycled at once. A null context skips the
                // network check, so the pingback is always scheduled.
                if (context != null && !PingbackNetworkUtils.isNetAvailable(context)) {
                    if (PingbackLog.isDebug()) {
                        PingbackLog.v(TAG, "No network, save ", pingback);
                    }
                    mPingbackDataSource.saveOrUpdateOne(pingback);
                    pingback.recycle();
                } else {
                    mScheduler.schedule(3, pingback, 0);
                }
            }

        });
    }

    /**
     * Process the pingback to a more official or correct format based on the loaded schema.
     * <ul>
     * <li>Replace the url if the event defines one
     * <li>Remove unused parameters
     * <li>Add 'pbv' parameter
     * </ul>
     *
     * @param pingback The pingback to be processed
     * @param schema The loaded schema, non-null
     */
    private void processPingbackWithSchema(@NonNull final Pingback pingback, @NonNull final Schema schema) {
        // Pingbacks with schema disabled, or built by event id, keep their params and URL
        // unchanged. The event is looked up by the value of the "t" parameter.
        if (!pingback.isEnableSchema() || pingback.isBuiltByEventId()) {
            return;
        }

        final Map<String, String> pingbackParams = pingback.getParams();
        final SchemaEvent event = schema.findEvent(pingbackParams.get("t"));
        if (event == null) {
            return;
        }

        final Map<String, FieldInfo> fields = event.findFields();
        if (fields == null || fields.isEmpty()) {
            return;
        }

        // The key snapshot is taken only in debug mode, to log which keys the retain step drops.
        Set<String> removedKeys = PingbackLog.isDebug() ? new HashSet<>(pingbackParams.keySet()) : null;

        // retainAll on the key set view removes entries from the map returned by getParams.
        // Example: params {t, a, b, pbv} with event fields {t, a} become {t, a}; pbv is then
        // written again below, so it is present even when the schema does not list it.
        pingbackParams.keySet().retainAll(fields.keySet());
        if (PingbackLog.isDebug() && removedKeys != null) {
            removedKeys.removeAll(fields.keySet());
            PingbackLog.d(TAG, "Removed keys: ", removedKeys);
        }

        // Format the official pingback!
        pingback.addParam("pbv", schema.version());
        // The URL is replaced only when the event defines a non-empty one; otherwise the caller's
        // URL stays.
        if (!TextUtils.isEmpty(event.url)) {
            pingback.replaceUrl(event.url);
        }
    }

    private void updateSchema() {
        final SchemaManager mgr = mEnv.getSchemaManager();
        if (mgr != null) {

            PingbackExecutorUtil.executeMiscTasks(new Runnable() {
                @Override
                public void run() {
                    mgr.loadSchema();
                }
            });
        }
    }

    @Override
    public void addGlobalParameter(String key, String value) {
        mEnv.getExtraParameters().add(key, value);
    }

    @Override
    public void addGlobalParameter(String key, StringParamGetter p) {
        mEnv.getExtraParameters().add(key, p);
    }

    @Override
    public void addGlobalParameter(Map<String, String> params) {
        mEnv.getExtraParameters().addAll(params);
    }

    @Override
    public void addInterceptor(PingbackInterceptor interceptor) {
        // Null interceptors are ignored.
        if (interceptor == null) {
            return;
        }

        mEnv.addInterceptor(interceptor);
    }

    @Override
    public String getBizKey() {
        return mEnv.getBizKey();
    }

    @Override
    public PingbackParameterAppender getP1CommonParameter() {
        return mEnv.getP1Parameters();
    }

    @Override
    public ParameterDelegate getParameterDelegate() {
        return mEnv.getParameterDelegate();
    }

    @Override
    @Deprecated
    public PingbackContext getPingbackContext() {
        return mEnv.getPingbackContext();
    }

    @Override
    public GlobalExtraParameters.ExtraParameters globalExtraParams() {
        return mEnv.getExtraParameters();
    }

    /**
     * Package-private hooks that forward scheduler events to the InternalScheduler obtained in the
     * constructor.
     */
    void handlePingbackDbSweeping() {
        mScheduler.performDbSweepingDelivery();
    }

    void handlePingbackScheduled(long flows) {
        mScheduler.handlePingbackScheduled(flows);
    }

    @Override
    public void removeGlobalParameter(String key) {
        mEnv.getExtraParameters().remove(key);
    }

    void scheduleNextDbSweeping() {
        mScheduler.scheduleNextDbSweepingDelivery();
    }

    @Override
    public void send(final PingbackAssembler<Pingback> assembler) {
        if (assembler == null) {
            return;
        }

        // Assembly runs on the misc executor, not on the caller's thread. It passes this manager's
        // bizKey, and a null result goes through send's null handling.
        PingbackExecutorUtil.executeMiscTasks(new Runnable() {
            @Override
            public void run() {
                final Pingback pingback = assembler.assemble(mEnv.getBizKey());
                send(pingback);
                assembler.recycle();
            }
        });
    }

    @Override
    public void send(@Nullable Pingback p) {
        if (p == null) {
            PingbackLog.d(TAG, "Added a null Pingback!");
            if (PingbackLog.isDebug()) {
                throw new PingbackRuntimeException("Added a null pingback!");
            }
            return;
        }

        // Black-listed name and signature pairs are dropped before the bizKey is examined.
        if (CloudControlManager.isBlackList(p.getName(), p.getSignature())) {
            PingbackLog.d(TAG, "Dropping pingback due to black list matched: ",
                    p.getName(), ", ", p.getSignature());
            return;
        }

        final String pBizKey = p.getBizKey();
        final String bizKey = mEnv.getBizKey();

        // A pingback without a bizKey takes this manager's key. A different key throws only in
        // debug mode; otherwise the pingback is still sent through this manager.
        if (!TextUtils.isEmpty(pBizKey)) {
            if (!TextUtils.equals(pBizKey, bizKey) && PingbackLog.isDebug()) {
                throw new PingbackRuntimeException("Mismatch bizKey: from Pingback: " + pBizKey + ", mine is " + bizKey);
            }
        } else {
            p.setBizKey(bizKey);
        }

        handleAdd(p);
    }

    @Override
    public void setP1CommonParameter(PingbackParameterAppender appender) {
        mEnv.setP1Parameters(appender);
    }

    @Override
    public void start() {
        if (!PingbackManager.checkInitializedOrThrow()) {
            return;
        }

        // Fast path on the volatile flag. The synchronized swap below ensures that, among
        // concurrent callers, only the one that flips it from false to true continues.
        if (mStarted) {
            return;
        }

        // Threads may cause contentions.
        boolean prepared;
        synchronized (this) {
            prepared = mStarted;
            mStarted = true;
        }

        if (prepared) {
            return;
        }

        mPingbackMonitor.start();
        long startDelay = PingbackConfig.getStartDelay();
        // A zero or negative delay starts inline. A positive one posts doStart on the schedule
        // manager's handler; for example, 3000 runs it about three seconds later, since
        // postDelayed takes milliseconds.
        if (startDelay <= 0) {
            doStart();
        } else {
            mScheduler.getEnv().getScheduleManager().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doStart();
                }
            }, startDelay);
        }
    }

    @Override
    public void stop() {
        // Clearing the flag lets a later start run the whole start sequence again.
        mStarted = false;
        mScheduler.cancel();
        mPingbackMonitor.reset();
        QosMonitor.getInstance().cancelAutoDump();
    }

    @Override
    public void updateCloudConfigurations() {
        // The no-argument form moves the work to the misc executor and calls the JSON form with
        // null, which takes the CloudControlManager.request branch instead of applying a local
        // cache.
        if (CloudControlManager.isEnabled()) {
            PingbackExecutorUtil.executeMiscTasks(new Runnable() {
                @Override
                public void run() {
                    updateCloudConfigurations(null);
                }
            });
        }
    }

    @Override
    public void updateCloudConfigurations(JSONObject localCache) {
        if (CloudControlManager.isEnabled()) {
            if (localCache != null) {
                CloudControlManager.updateLocal(localCache);
            } else {
                CloudControlManager.request();
            }
        }
    }

}
