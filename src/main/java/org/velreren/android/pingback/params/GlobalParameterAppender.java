/*
 * Singleton appender that runs after AbstractParameterAppender's checks and fills a pingback with
 * the standard global parameter set. It takes identity values from the ParameterDelegate, device
 * and OS details from BuiltinParametersInternal, network details from PingbackNetworkUtils, and
 * uses the pingback's own creation time as stime. Every key goes through addParamIfNotContains,
 * and once reached, append returns true.
 */
package org.velreren.android.pingback.params;

import android.content.Context;
import android.support.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;
import org.velreren.android.pingback.utils.BuiltinParametersInternal;

public class GlobalParameterAppender extends AbstractParameterAppender {
    private static volatile GlobalParameterAppender sInstance = null;

    private GlobalParameterAppender() {
        // Avoid somebody else new instances.
    }

    /**
     * Double-checked locking on the volatile field yields one shared instance, the one
     * GlobalParameters forwards to.
     */
    public static GlobalParameterAppender getInstance() {
        if (sInstance == null) {
            synchronized (GlobalParameterAppender.class) {
                if (sInstance == null) {
                    sInstance = new GlobalParameterAppender();
                }
            }
        }

        return sInstance;
    }

    @Override
    protected boolean append(@NonNull Pingback pingback,
                             @NonNull Context context,
                             @NonNull ParameterDelegate delegate) {
        // The delegate's de value is read once and used both as de and as the input from which sid
        // is derived, so both keys come from the same value.
        final String sid = delegate.de();
        // os is the constant android; stime is the pingback's createAt, while citime comes from
        // BuiltinParametersInternal.
        pingback
                .addParamIfNotContains("u", delegate.u())
                .addParamIfNotContains("pu", delegate.pu())
                .addParamIfNotContains("p1", delegate.p1())
                .addParamIfNotContains("v", delegate.v())
                .addParamIfNotContains("dfp", delegate.dfp())
                .addParamIfNotContains("de", sid)
                .addParamIfNotContains("sid", BuiltinParametersInternal.sid(sid))
                .addParamIfNotContains("stime", String.valueOf(pingback.getCreateAt()))
                .addParamIfNotContains("mod", delegate.mod())
                .addParamIfNotContains("mac_address", delegate.macAddress())
                .addParamIfNotContains("android_id", delegate.androidId())
                .addParamIfNotContains("imei", delegate.imei())
                .addParamIfNotContains("iqid", BuiltinParametersInternal.iqid(context))
                .addParamIfNotContains("biqid", BuiltinParametersInternal.biqid(context))
                .addParamIfNotContains("oaid", BuiltinParametersInternal.oaid(context))
                .addParamIfNotContains("mkey", delegate.mkey())
                .addParamIfNotContains("model", BuiltinParametersInternal.model())
                .addParamIfNotContains("os", "android")
                .addParamIfNotContains("osv", BuiltinParametersInternal.osv())
                .addParamIfNotContains("wifimac", PingbackNetworkUtils.getWifiMac(context))
                .addParamIfNotContains("ntwk", PingbackNetworkUtils.getNetworkType(context))
                .addParamIfNotContains(
                        "citime", String.valueOf(BuiltinParametersInternal.citime()))
                .addParamIfNotContains("hu", delegate.hu())
                .addParamIfNotContains("gps", delegate.gps());
        return true;
    }
}
