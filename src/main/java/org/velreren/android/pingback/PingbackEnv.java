/*
 * Holds the settings of one business line's pingback setup: the context, business key and
 * parameter delegate given at construction, a SchemaManager built from that delegate, a
 * GlobalExtraParameters.ExtraParameters instance, a mutable interceptor list and the deprecated p1
 * appender. A missing context or delegate throws in debug mode and is only logged otherwise, so in
 * release builds the object can exist with null members. The deprecated PingbackContext view is
 * derived from the delegate on first request and then cached.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;

import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.ParameterWithPingbackContext;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextWithDelegate;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.schema.SchemaManager;
import org.velreren.android.pingback.params.GlobalExtraParameters;
import org.velreren.android.pingback.params.PingbackParameterAppender;

class PingbackEnv {
    private static final String TAG = "PingbackManager.PingbackEnv";
    private Context mContext;
    private PingbackContext mPingbackContext;
    private PingbackParameterAppender mP1Parameters;
    private ParameterDelegate mParameterDelegate;
    private String mBizKey;
    private SchemaManager mSchemaManager;
    private GlobalExtraParameters.ExtraParameters mExtraParameters;
    private ArrayList<PingbackInterceptor> mInterceptors;

    PingbackEnv(Context context, String bizKey, ParameterDelegate parameterDelegate) {
        mContext = context;
        mParameterDelegate = parameterDelegate;
        mBizKey = bizKey;
        // In release mode construction continues past this check, so getContext can return null.
        if (mContext == null) {
            if (PingbackLog.isDebug()) {
                throw new PingbackRuntimeException("NULL context detected!");
            } else {
                PingbackLog.e(TAG, new PingbackRuntimeException("NULL context detected!"));
            }
        }
        // Without a delegate no SchemaManager is built, and getSchemaManager then returns null.
        if (mParameterDelegate == null) {
            if (PingbackLog.isDebug()) {
                throw new PingbackRuntimeException("NULL ParameterDelegate detected!");
            } else {
                PingbackLog.e(TAG, new PingbackRuntimeException("NULL pingbackContext detected!"));
            }
        } else {
            mSchemaManager = new SchemaManager(mParameterDelegate);
        }
        // The initial capacity of 5 only sizes the backing array; more interceptors can still be
        // added.
        mInterceptors = new ArrayList<>(5);

        mExtraParameters = new GlobalExtraParameters.ExtraParameters();
    }

    public GlobalExtraParameters.ExtraParameters getExtraParameters() {
        return mExtraParameters;
    }

    public SchemaManager getSchemaManager() {
        return mSchemaManager;
    }

    /**
     * @return 创建时传入的context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * @return 由ParameterDelegate得到的PingbackContext
     */
    @Deprecated
    public PingbackContext getPingbackContext() {
        // Computed once and then cached. A ParameterWithPingbackContext already carries a context,
        // so that context is unwrapped; any other delegate is adapted by wrapping it in
        // PingbackContextWithDelegate.
        if (mPingbackContext == null) {
            if (mParameterDelegate instanceof ParameterWithPingbackContext) {
                mPingbackContext = ((ParameterWithPingbackContext) mParameterDelegate).getPingbackContext();
            } else {
                mPingbackContext = new PingbackContextWithDelegate(mParameterDelegate);
            }
        }
        return mPingbackContext;
    }

    public ParameterDelegate getParameterDelegate() {
        return mParameterDelegate;
    }

    /**
     * @return 通过 {@link #setP1Parameters(PingbackParameterAppender)} 设置的p1参数
     */
    @Deprecated
    public PingbackParameterAppender getP1Parameters() {
        return mP1Parameters;
    }

    /**
     * @return 初始化时设置的业务线key
     */
    public String getBizKey() {
        return mBizKey;
    }

    /**
     * Null is ignored. The same interceptor added twice is held twice, because ArrayList keeps
     * duplicates.
     */
    PingbackEnv addInterceptor(PingbackInterceptor interceptor) {
        if (interceptor != null) {
            mInterceptors.add(interceptor);
        }
        return this;
    }

    /**
     * ArrayList.remove drops only the first equal entry, so one call undoes one add.
     */
    void removeInterceptor(PingbackInterceptor interceptor) {
        if (interceptor != null) {
            mInterceptors.remove(interceptor);
        }
    }

    /**
     * Returns the live internal list, not a copy, so changes a caller makes to it are seen by this
     * object.
     */
    @NonNull
    ArrayList<PingbackInterceptor> getInterceptors() {
        return this.mInterceptors;
    }

    @Deprecated
    public PingbackEnv setP1Parameters(PingbackParameterAppender p1CommonParameters) {
        mP1Parameters = p1CommonParameters;
        return this;
    }
}
