/*
 * Collects pingback settings through chained setters and turns them into a business line's
 * IPingbackManager in initAndGet. The first initAndGet in the process also applies process-wide
 * setup from that initializer's settings: lifecycle and connectivity listeners, logger, network
 * delegate, schema, cloud control, QoS and exception reporting. Later initializers only build
 * their own manager. PingbackManagerFactory builds the manager from the business key, application
 * context and parameter delegate, and interceptors, p1 parameters, global extras and the
 * deprecated p1 and platform id are then applied to it.
 */
package org.velreren.android.pingback;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.bizreport.IBizExceptionReporter;
import org.velreren.android.pingback.context.AbsParameterDelegate;
import org.velreren.android.pingback.context.AbstractPingbackContext;
import org.velreren.android.pingback.context.ParameterWithPingbackContext;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextEmptyImpl;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.internal.PingbackActivityLifecycleCallback;
import org.velreren.android.pingback.internal.PingbackProperties;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.android.pingback.internal.schema.SchemaManager;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;
import org.velreren.android.pingback.internal.utils.ProcessUtils;
import org.velreren.android.pingback.logger.IPingbackLogger;
import org.velreren.android.pingback.nettype.NetworkTypeDelegate;
import org.velreren.android.pingback.params.PingbackParameterAppender;
import org.velreren.android.pingback.params.ProductCommonParameters;

public final class PingbackInitializer {
    private Context mContext;
    private String mBizKey;
    private PingbackParameterAppender mP1CommonParameters;
    private Map<String, String> mExtraMap = null;
    private AbsParameterDelegate mDelegate;
    private PingbackContext mPingbackContext;
    private IPingbackManager mPingbackManager;
    private ArrayList<PingbackInterceptor> mPingbackInterceptors;
    private String mP1 = null;
    private String mPlatformId = null;
    private boolean mDebugMode = false;
    /**
     * Defaults: QoS monitoring, cloud control, cloud control requests and schema support start on,
     * and debug mode starts off.
     */
    private boolean mMonitorQos = true;
    private boolean mCloudControlEnabled = true;
    private boolean mCloudControlRequestEnabled = true;
    private IBizExceptionReporter mBizExceptionReporter;
    private boolean mSchemaSupport = true;
    private IPingbackLogger mLogger;
    private NetworkTypeDelegate mNetworkTypeDelegate;

    /**
     * Shared by all initializers. The first initAndGet clears it, so the process-wide setup runs
     * once.
     */
    private static volatile boolean sFirstTime = true;

    /**
     * @param context 初始化设置的上下文
     * @param bizKey  业务线的key，每个业务线定义一个唯一的key作为标记
     * @deprecated
     */
    @Deprecated
    public PingbackInitializer(@NonNull Context context, String bizKey, PingbackContext pingbackContext) {
        // Only the application context is kept, so the initializer does not hold on to an Activity
        // passed in.
        mContext = context.getApplicationContext();
        mBizKey = bizKey;
        mPingbackContext = pingbackContext;
        // With no delegate, initAndGet later wraps this PingbackContext, or an empty one, in a
        // ParameterWithPingbackContext.
        mDelegate = null;
    }

    /**
     * @param context 初始化设置的上下文
     * @param bizKey  业务线的key，每个业务线定义一个唯一的key作为标记
     * @param delegate 参数代理
     */
    public PingbackInitializer(@NonNull Context context, String bizKey, AbsParameterDelegate delegate) {
        mContext = context.getApplicationContext();
        mBizKey = bizKey;
        mDelegate = delegate;
        // A PingbackContext set later through setPingbackContext is then used only for the p1 and
        // platform id step in initAndGet.
        mPingbackContext = null;
    }

    public PingbackInitializer addGlobalExtraParam(String key, String value) {
        // A pair with an empty or null key or value is dropped silently, and a repeated key
        // overwrites the earlier value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return this;
        }
        if (mExtraMap == null) {
            mExtraMap = new HashMap<String, String>(4);
        }
        mExtraMap.put(key, value);
        return this;
    }

    @Deprecated
    public PingbackInitializer setP1CommonParameters(PingbackParameterAppender p1CommonParameters) {
        mP1CommonParameters = p1CommonParameters;
        return this;
    }

    @Deprecated
    public PingbackInitializer setPingbackContext(PingbackContext context) {
        this.mPingbackContext = context;
        return this;
    }

    @Deprecated
    public PingbackInitializer setP1(String p1) {
        this.mP1 = p1;
        return this;
    }

    @Deprecated
    public PingbackInitializer setPlatformId(String platformId) {
        this.mPlatformId = platformId;
        return this;
    }

    /**
     * 设置是否开启debug模式
     *
     * @param enabled true标记为允许debug，false标记不允许debug
     * @return {@link PingbackInitializer}
     */
    public PingbackInitializer setDebugMode(boolean enabled) {
        mDebugMode = enabled;
        return this;
    }

    static class AlreadyInitializedException extends PingbackRuntimeException {
        private static final String MSG = "PingbackManager is already initialized.";

        public AlreadyInitializedException() {
            super(MSG);
        }
    }

    static class MissingNecessaryComponentException extends PingbackRuntimeException {
        private static final String MSG_FORMAT = "Failed to initialize PingbackManager, %s is Missing";

        public MissingNecessaryComponentException(String missComponentName) {
            // For example, "Context" yields "Failed to initialize PingbackManager, Context is
            // Missing".
            super(String.format(MSG_FORMAT, missComponentName));
        }
    }

    /**
     * 初始化pingback，以下情况会抛出 {@link PingbackRuntimeException}：
     * 1. 该业务线key已经初始化过
     * 2. context为空，或者无法创建对应业务线的PingbackManager
     */
    public void init() throws PingbackRuntimeException {
        initAndGet();
    }

    /**
     * Synchronized on the instance, so concurrent calls on one initializer run one at a time.
     */
    public synchronized IPingbackManager initAndGet() throws PingbackRuntimeException {
        boolean firstTime;
        // Reads and clears the flag under the class lock, so only the first call in the process
        // sees true. Because this happens before the checks below, a first call that then throws
        // also leaves the process-wide setup undone for later initializers.
        synchronized (PingbackInitializer.class) {
            firstTime = sFirstTime;
            sFirstTime = false;
        }

        // Throws when a manager already exists for this key, so each key can be initialized only
        // once.
        if (PingbackManagerFactory.exists(mBizKey)) {
            throw new AlreadyInitializedException();
        }

        if (mContext == null) {
            throw new MissingNecessaryComponentException("Context");
        }

        // Settings such as the logger or debug mode given to a later initializer are not applied,
        // since only the first call enters this block.
        if (firstTime) {
            // monitor activity lifecycle and connectivity changes
            if (mContext instanceof Application && ProcessUtils.isMainProcess(mContext)) {
                ((Application) mContext).registerActivityLifecycleCallbacks(new PingbackActivityLifecycleCallback());

                // Listens for connectivity broadcasts. A SecurityException from registering is
                // logged as a warning, and setup continues.
                final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                try {
                    mContext.registerReceiver(new PingbackNetworkChangeReceiver(), intentFilter);
                } catch (SecurityException e) {
                    PingbackLog.w("EXCEPTION", e);
                }
            }
            // Runs in every process, unlike the listener registration above, which needs the main
            // process and an Application context.
            PingbackContextHolder.setContext(mContext);
            PingbackProperties.init(mContext);
            if (mLogger != null) {
                PingbackLog.setLogger(mLogger);
            }
            if (mNetworkTypeDelegate != null) {
                PingbackNetworkUtils.setDelegate(mNetworkTypeDelegate);
            }
            if (mP1CommonParameters != null) {
                ProductCommonParameters.setProductCommonParameters(mP1CommonParameters);
            }
            SchemaManager.setEnabled(mSchemaSupport);
            SchemaManager.setTestMode(mDebugMode);
            CloudControlManager.setEnabled(mCloudControlEnabled);
            CloudControlManager.setEnableRequest(mCloudControlRequestEnabled);
            PingbackLog.setDebugMode(mDebugMode);
            QosMonitor.getInstance().setEnabled(mMonitorQos);
            PingbackBizExceptionUtils.setReporter(mBizExceptionReporter);
        }

        // Reached with the deprecated constructor or a null delegate. The wrapping
        // ParameterWithPingbackContext is the type that PingbackEnv.getPingbackContext unwraps
        // back to this context.
        if (mDelegate == null) {
            if (mPingbackContext == null) {
                mPingbackContext = PingbackContextEmptyImpl.getInstance();
            }

            mDelegate = new ParameterWithPingbackContext(mPingbackContext);
        }
        // A null result means the factory could not build a manager for this key, and it is
        // reported as a missing BizKey.
        mPingbackManager = PingbackManagerFactory.build(mBizKey, mContext, mDelegate, mP1CommonParameters);
        if (mPingbackManager == null) {
            throw new MissingNecessaryComponentException("BizKey");
        } else {
            if (mPingbackInterceptors != null && !mPingbackInterceptors.isEmpty()) {
                // Interceptors are added in the order they were given, and nulls are not filtered
                // here.
                for (int i = 0; i < mPingbackInterceptors.size(); i++) {
                    mPingbackManager.addInterceptor(mPingbackInterceptors.get(i));
                }
            }

            // The p1 appender is passed to the factory and is also set on the built manager.
            if (mP1CommonParameters != null) {
                mPingbackManager.setP1CommonParameter(mP1CommonParameters);
            }

            if (mExtraMap != null) {
                mPingbackManager.addGlobalParameter(mExtraMap);
            }

            // Only an AbstractPingbackContext can take p1 and platform id. With the delegate
            // constructor and no setPingbackContext call the context is null, so setP1 and
            // setPlatformId have no effect.
            if (mPingbackContext instanceof AbstractPingbackContext) {
                if (!TextUtils.isEmpty(mP1)) {
                    ((AbstractPingbackContext) mPingbackContext).setP1(mP1);
                }
                if (!TextUtils.isEmpty(mPlatformId)) {
                    ((AbstractPingbackContext) mPingbackContext).setPlatformId(mPlatformId);
                }
            }

            // Sets PingbackManager's global flag, which stops its init checker from being invoked
            // again.
            PingbackManager.setInitialized();
        }
        return mPingbackManager;
    }

    /**
     * @return 通过 #{@link #init()}}方法初始化之前都是返回{@code null}
     */
    @NonNull
    public IPingbackManager getPingbackManager() {
        return mPingbackManager;
    }

    /**
     * 全局自定义拦截器
     */
    public PingbackInitializer addInterceptor(PingbackInterceptor interceptor) {
        // The list is created on first use, and null interceptors are stored as given.
        if (mPingbackInterceptors == null) {
            mPingbackInterceptors = new ArrayList<>(5);
        }
        mPingbackInterceptors.add(interceptor);
        return this;
    }

    /**
     * 是否开启qos监控
     *
     * @param enable 默认为开启状态
     * @return {@link PingbackInitializer}
     */
    public PingbackInitializer setMonitorQos(boolean enable) {
        mMonitorQos = enable;
        return this;
    }

    /**
     * 设置是否开启云控配置，默认为是
     *
     * @param enabled 默认为开启状态
     * @return {@link PingbackInitializer}
     */
    public PingbackInitializer setCloudControl(boolean enabled) {
        mCloudControlEnabled = enabled;
        return this;
    }

    /**
     * 设置是否允许云控请求
     *
     * @param enabled {@code true} 默认开启
     * @return {@link PingbackInitializer}
     */
    public PingbackInitializer setCloudControlRequestEnabled(boolean enabled) {
        mCloudControlRequestEnabled = enabled;
        return this;
    }

    /**
     * 设置业务异常上报
     *
     * @param reporter {@link IBizExceptionReporter}
     * @return {@link PingbackInitializer}
     */
    public PingbackInitializer setBizExceptionReporter(IBizExceptionReporter reporter) {
        mBizExceptionReporter = reporter;
        return this;
    }

    /**
     * 是否开启schema 功能
     *
     * @param enable 开启标志
     * @return {@link PingbackInitializer}
     */
    public PingbackInitializer setSchemaSupport(boolean enable) {
        mSchemaSupport = enable;
        return this;
    }

    /**
     * 设置日志方式
     *
     * @param logger {@link IPingbackLogger}
     * @return {@link PingbackInitializer}
     */
    public PingbackInitializer setLogger(IPingbackLogger logger) {
        mLogger = logger;
        return this;
    }

    /**
     * 设置网络相关实现的回调
     *
     * @param networkTypeDelegate {@link NetworkTypeDelegate}
     * @return {@link PingbackInitializer}
     */
    public PingbackInitializer setNetworkTypeDelegate(NetworkTypeDelegate networkTypeDelegate) {
        mNetworkTypeDelegate = networkTypeDelegate;
        return this;
    }

}
