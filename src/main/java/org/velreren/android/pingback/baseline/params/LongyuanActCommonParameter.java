/*
 * Fills the common parameters of act pingbacks from the shared pingback context, the device-id
 * helpers and the network state. Each key is added only when the pingback lacks it, so values set
 * by the caller or by earlier steps win. The method always returns true.
 */
package org.velreren.android.pingback.baseline.params;

import android.support.annotation.NonNull;

import com.velreren.baselib.net.NetworkUtils2;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.android.pingback.params.BaseCommonParameterAppender;
import org.velreren.android.pingback.utils.BuiltinParameters;
import org.velreren.video.DeviceId;

/**
 * 长缘行为接口的公共参数，仅补充缺少的参数
 */
public class LongyuanActCommonParameter extends BaseCommonParameterAppender {

    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        PingbackContext context = PingbackManager.getPingbackContext();
        // The session id is read once, so "de" carries the raw value and "sid" carries what
        // BuiltinParameters.sid derives from that same reading.
        String sid = context.getSid();
        // "rn" records when the parameters are appended, while "stime" below records the
        // pingback's creation time, so the two values can differ.
        String currentTs = String.valueOf(System.currentTimeMillis());
        // Every value is computed even for keys that are already present, because Java evaluates
        // each argument before addParamIfNotContains checks for the key.
        pingback.addParamIfNotContains("p1", context.getP1())
                .addParamIfNotContains("u", context.getQiyiId())
                .addParamIfNotContains("pu", context.getUid())
                .addParamIfNotContains("v", context.getClientVersion())
                .addParamIfNotContains("rn", currentTs)
                .addParamIfNotContains("de", sid)
                .addParamIfNotContains("sid", BuiltinParameters.sid(sid))
                .addParamIfNotContains("hu", context.getHu())
                .addParamIfNotContains("mkey", context.getParamKeyPhone())
                .addParamIfNotContains("stime", String.valueOf(pingback.getCreateAt()))
                .addParamIfNotContains("mod", context.getMode())
                .addParamIfNotContains("ua_model", PingbackParameters.getUaModel())
                .addParamIfNotContains("net_work", NetworkUtils2.getNetworkCode(context.getContext()))
                .addParamIfNotContains("qyidv2", context.getQyIdV2())
                .addParamIfNotContains("dfp", context.getDfp())
                .addParamIfNotContains("iqid", DeviceId.getIQID(PingbackContextHolder.getContext()))
                .addParamIfNotContains("biqid", DeviceId.getBaseIQID(PingbackContextHolder.getContext()))
                .addParamIfNotContains("oaid", DeviceId.getOAID(PingbackContextHolder.getContext()));
        return true;
    }
}
