/*
 * Builds and sends one QoS pingback from a merged QosData record: a delayed POST to the pingback
 * host's /qos path. Default parameters are turned off and replaced by a fixed set of common fields
 * plus every counter of the record as a string. Device and app fields come from the
 * ParameterDelegate and the context holder; when either is missing, only the fixed fields are
 * added and the pingback is still sent.
 */
package org.velreren.android.pingback.internal.qos;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.PingbackProperties;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;
import org.velreren.android.pingback.utils.BuiltinParametersInternal;
import org.velreren.video.DeviceId;

/**
 * 用于发送Qos数据
 *
 */

class QosPingback {
    /**
     * Cached after the first successful lookup; while no context is available, each call returns
     * "NA" and tries again next time.
     */
    private static String sPackageName;

    private QosPingback() {
    }

    private static void addCommonParameters(Pingback pingback) {
        // One timestamp is used for both rn and stime, so the two always match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        pingback.addParam("rn", timestamp)
                .addParam("p1", "7_72_722")
                .addParam("stime", timestamp)
                .addParam("ct", "pbsdkmtris")
                .addParam("t", "11");

        Context context = PingbackContextHolder.getContext();
        // A missing context or delegate stops here, leaving only the five fixed fields;
        // sendQosPingback still sends the pingback.
        if (context == null) {
            PingbackLog.e("ERROR", "PingbackContextHolder has a NULL Context");
            return;
        }
        ParameterDelegate delegate = PingbackManager.getParameterDelegate();
        if (delegate == null) {
            PingbackLog.e("ERROR", "ParameterDelegate is Null");
            return;
        }
        pingback.addParam("pkg_p1", delegate.p1())
                .addParam("v", delegate.v())
                .addParam("dfp", delegate.dfp())
                .addParam("de", delegate.de())
                .addParam("pu", delegate.pu())
                .addParam("u", delegate.u())
                .addParam("model", BuiltinParametersInternal.model())
                .addParam("osv", BuiltinParametersInternal.osv())
                .addParam("ntwk", PingbackNetworkUtils.getNetworkType(context))
                .addParam("iqid", DeviceId.getIQID(context))
                .addParam("biqid", DeviceId.getBaseIQID(context));
    }

    private static String getPackageName() {
        if (TextUtils.isEmpty(sPackageName)) {
            Context context = PingbackContextHolder.getContext();
            if (context == null) {
                return "NA";
            } else {
                sPackageName = context.getPackageName();
            }
        }
        return sPackageName;
    }

    static void sendQosPingback(@NonNull QosData data) {
        // setAddDefaultParams(false) leaves only the fields added in this class, and the delay of
        // 5000 is passed to delayPingback as is.
        Pingback pingback = Pingback.delayPingback(5000)
                .initUrl(PingbackManager.getPingbackHost() + "/qos")
                .usePostMethod()
                .setAddDefaultParams(false);
        addCommonParameters(pingback);
        pingback.addParam("pkg_name", getPackageName())
                .addParam("start_time", String.valueOf(data.getStartTime()))
                .addParam("end_time", String.valueOf(data.getEndTime()))
                .addParam("category", data.category)
                .addParam("total", String.valueOf(data.total))
                .addParam("instant", String.valueOf(data.instant))
                .addParam("delay", String.valueOf(data.delay))
                .addParam("handled", String.valueOf(data.handled))
                .addParam("send", String.valueOf(data.send))
                .addParam("request", String.valueOf(data.request))
                .addParam("success", String.valueOf(data.success))
                .addParam("fail", String.valueOf(data.fail))
                .addParam("retry", String.valueOf(data.retry))
                .addParam("init_cnt", String.valueOf(data.initCnt))
                .addParam("req_success", String.valueOf(data.reqSuccess))
                .addParam("req_fail", String.valueOf(data.reqFail))
                .addParam("discard", String.valueOf(data.discard))
                .addParam("cm_time", String.valueOf(data.cmTime))
                .addParam("cm_ratio", String.valueOf(data.cmRatio))
                .addParam("c_time", String.valueOf(data.cTime))
                .addParam("o_size", String.valueOf(data.oSize))
                .addParam("c_size", String.valueOf(data.cSize))
                .addParam("sdk_v", PingbackProperties.getSdkVersionCode())
                .send();
    }
}
