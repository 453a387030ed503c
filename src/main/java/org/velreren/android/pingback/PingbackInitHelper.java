/*
 * Sets up the app's default baseline pingback configuration in one call. It fills
 * PingbackParameterRegistry with the pingback host, a default URL, and common and network-security
 * parameter appenders. It then builds a PingbackInitializer under the key in DEFAULT_BIZ_KEY, with
 * a baseline logger, network type utilities, an interceptor and an exception reporter that
 * forwards to SimpleExceptionReporter. A failed initialization is printed rather than thrown, and
 * only a successful one makes that key the default for PingbackManager's static calls.
 */
package org.velreren.android.pingback;

import android.content.Context;

import com.velreren.baselib.net.NetworkUtils2;

import org.velreren.android.bizexception.SimpleExceptionReporter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.baseline.interceptor.BaselineInterceptor;
import org.velreren.android.pingback.baseline.logger.BaselinePingbackLogger;
import org.velreren.android.pingback.baseline.params.LongyuanActCommonParameter;
import org.velreren.android.pingback.baseline.params.NetworkSecurityParameters;
import org.velreren.android.pingback.bizreport.IBizExceptionReporter;
import org.velreren.android.pingback.context.AbsParameterDelegate;
import org.velreren.android.pingback.context.ParameterDelegateForBaseline;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.nettype.NetworkTypeDelegate;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.license.LicenseChecker;

public class PingbackInitHelper {
    //no instance
    private PingbackInitHelper() {

    }

    @Deprecated
    public static void initPingbackManager(Context applicationContext) {
        // Passing null as the delegate makes the two-argument overload fall back to
        // ParameterDelegateForBaseline.
        initPingbackManager(applicationContext, null);
    }

    public static void initPingbackManager(Context applicationContext, AbsParameterDelegate parameterDelegate) {
        IBizExceptionReporter reporter = new IBizExceptionReporter() {

            @Override
            public void report(String errorCode, String type, Throwable throwable, boolean summaryOnly, int level) {
                // The caller's level becomes the sampling proportion against a control value of
                // 100. The report's own level is fixed at 2, and errorCode is used as the tag.
                int PROJECT_CONTROL_PROPORTION = 100;
                SimpleExceptionReporter.prepare()
                        .setModule("analytics")
                        .setLevel(2)
                        .setTag(errorCode)
                        .setProportion(level, PROJECT_CONTROL_PROPORTION)
                        .setDetail(type)
                        .setThrowable(throwable, summaryOnly)
                        .report();
            }
        };
        // One appender instance serves as the default and as the appender for both act paths, so
        // all three registrations share its parameters.
        LongyuanActCommonParameter businessParameter = new LongyuanActCommonParameter();
        // Registry setup runs before and outside the try block, so it stays in effect even when
        // the initialization below fails.
        final PingbackParameterRegistry registry = PingbackParameterRegistry.getInstance();
        // The app's pingbacks go to this machine's stand-in collector: the host that the records'
        // relative paths resolve against, and the default URL under it.
        PingbackManager.setPingbackHost(LOCAL_PINGBACK_HOST);
        registry.registerDefaultUrl(PingbackManager.getBaseUrl() + "/v5/alt/act");
        registry.registerDefaultCommonParameterAppender(businessParameter);
        registry.registerNetworkSecurityParameterAppender(new NetworkSecurityParameters());
        registry.registerCommonParameterAppender("/v5/alt/act", businessParameter);
        registry.registerCommonParameterAppender("/v5/mbd/act", businessParameter);

        AbsParameterDelegate parameterDelegateForBaseline;
        if (parameterDelegate == null) {
            parameterDelegateForBaseline = new ParameterDelegateForBaseline();
        } else {
            parameterDelegateForBaseline = parameterDelegate;
        }
        // Cloud control is switched on but its requests are switched off, and debug mode follows
        // DebugLog.
        try {
            new PingbackInitializer(applicationContext, DEFAULT_BIZ_KEY, parameterDelegateForBaseline)
                    .setLogger(new BaselinePingbackLogger())
                    .setNetworkTypeDelegate(new BaselineNetworkTypeUtils())
                    .setDebugMode(DebugLog.isDebug())
                    .addInterceptor(new BaselineInterceptor())
                    .setBizExceptionReporter(reporter)
                    .setSchemaSupport(true)
                    .setCloudControl(true)
                    .setCloudControlRequestEnabled(false)
                    .setMonitorQos(true)
                    .init();
            // Reached only when init succeeds. The default key then routes PingbackManager's
            // static calls to this manager.
            PingbackManager.setDefaultBizKey(DEFAULT_BIZ_KEY);
            // When init performs its first-time setup, it sets schema test mode from the debug
            // flag; this call turns that mode back off afterwards, even in debug builds.
            PingbackManager.setSchemaTestMode(false);
        } catch (PingbackRuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static final String DEFAULT_BIZ_KEY = "base";

    /** Where the app's pingbacks go for runs and tests: this machine's stand-in collector. */
    public static final String LOCAL_PINGBACK_HOST = "http://localhost:8082";

    private static class BaselineNetworkTypeUtils implements NetworkTypeDelegate {
        @Override
        public String getNetworkType(Context context) {
            return NetworkUtils2.getNetworkCode(context);
        }

        @Override
        public String getWifiMac(Context context) {
            // The Wi-Fi BSSID is reported only when LicenseChecker.isLicensed() is true; otherwise
            // an empty string is returned.
            return LicenseChecker.isLicensed() ? NetworkUtils2.getWifiBssid(context) : "";
        }

        @Override
        public boolean isNetAvailable(Context context) {
            return NetworkUtils2.isNetworkAvailable(context);
        }
    }
}
