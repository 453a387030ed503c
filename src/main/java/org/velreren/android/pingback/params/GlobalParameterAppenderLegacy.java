/*
 * Singleton appender for the older parameter set, used by UserBehaviorCommonParameter. It adds
 * delegate identity values plus rn, the current wall-clock time in milliseconds, ua_model from
 * Build.MODEL, net_work, qyidv2, and device ids from DeviceId. sid is derived with
 * BuiltinParameters rather than BuiltinParametersInternal, and hu is taken from huMirror. The
 * constructor is protected, unlike GlobalParameterAppender's, so subclasses can exist alongside
 * the shared instance.
 */
package org.velreren.android.pingback.params;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;
import org.velreren.android.pingback.utils.BuiltinParameters;
import org.velreren.android.pingback.utils.BuiltinParametersInternal;
import org.velreren.video.DeviceId;

public class GlobalParameterAppenderLegacy extends AbstractParameterAppender {
    private static volatile GlobalParameterAppenderLegacy sInstance = null;

    protected GlobalParameterAppenderLegacy() {
        // Avoid somebody else new instances.
    }

    public static GlobalParameterAppenderLegacy getInstance() {
        if (sInstance == null) {
            synchronized (GlobalParameterAppenderLegacy.class) {
                if (sInstance == null) {
                    sInstance = new GlobalParameterAppenderLegacy();
                }
            }
        }

        return sInstance;
    }

    @Override
    protected boolean append(@NonNull Pingback pingback,
                             @NonNull Context context,
                             @NonNull ParameterDelegate delegate) {

        // de is read once and reused for both de and the derived sid.
        final String sid = delegate.de();
        // rn is the time this method runs, whereas stime is the pingback's createAt, so the two
        // differ whenever a pingback is appended some time after it was created.
        final String timeMs = String.valueOf(System.currentTimeMillis());
        pingback
                .addParamIfNotContains("p1", delegate.p1())
                .addParamIfNotContains("u", delegate.u())
                .addParamIfNotContains("pu", delegate.pu())
                .addParamIfNotContains("v", delegate.v())
                .addParamIfNotContains("rn", timeMs)
                .addParamIfNotContains("de", sid)
                .addParamIfNotContains(
                        "sid", BuiltinParameters.sid(sid))
                .addParamIfNotContains("hu", delegate.huMirror())
                .addParamIfNotContains("mkey", delegate.mkey())
                .addParamIfNotContains(
                        "stime", String.valueOf(pingback.getCreateAt()))
                .addParamIfNotContains("mod", delegate.mod())
                // for android phone model
                .addParamIfNotContains("ua_model", Build.MODEL)
                .addParamIfNotContains("net_work", PingbackNetworkUtils.getNetworkType(context))
                .addParamIfNotContains("qyidv2", delegate.qyidv2())
                .addParamIfNotContains(
                        "dfp", delegate.dfp())
                .addParamIfNotContains("iqid", DeviceId.getIQID(context))
                .addParamIfNotContains("biqid", DeviceId.getBaseIQID(context))
                .addParamIfNotContains("oaid", BuiltinParametersInternal.oaid(context));

        // Returns true whichever values the delegate supplied.
        return true;
    }
}
