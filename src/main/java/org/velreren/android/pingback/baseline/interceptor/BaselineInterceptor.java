/*
 * Adjusts each outgoing pingback by its URL before sending. It returns false only for /v5/mbd/act
 * pingbacks while the disable_mbd_act switch is on, and true otherwise. The two URL tests split
 * act pingbacks into flattened user-act calls (/v5/alt/act or /v5/mbd/act) and other /act calls,
 * and no URL passes both. Matching pingbacks get retry or guarantee settings from their bstp
 * parameter plus a merge delay, universaldownloader pingbacks get a 30-second POST delay, and
 * debug builds may finally undo batching.
 */
package org.velreren.android.pingback.baseline.interceptor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkUtils2;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.DeviceId;

/**
 *视频基建的拦截器，可在其他业务侧实现自己的Interceptor
 *
 */
public class BaselineInterceptor implements PingbackInterceptor {
    private static final String TAG = "PingbackManager.Interceptor";

    public BaselineInterceptor() {
    }

    /**
     * bstp 是否有推荐服务标识
     */
    private static boolean isForRecommend(String bstp) {
        if ("3".equals(bstp)) {
            return true;
        }
        if (!TextUtils.isEmpty(bstp) && bstp.contains(",")) {
            String[] keys = bstp.split(",");
            for (int i = 0; i < keys.length; i++) {
                if ("3".equals(keys[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    // 是否屏蔽 mbd/act，未配置时默认屏蔽
    private static boolean isMbdActDisabled() {
        // A missing setting reads as 1, so the block stays on until the setting holds some other
        // value.
        int swh = SharedPreferencesFactory.get(PingbackContextHolder.getContext(), "disable_mbd_act", 1);
        return swh == 1;
    }

    /**
     * 是否是长缘行为交互接口，不包含分平台的接口
     */
    private static boolean isNewActPingback(@NonNull Pingback pingback) {
        String url = pingback.getUrl();
        return url.contains("/act") && !url.contains("/v5/alt/act") && !url.contains("/v5/mbd/act");
    }

    /**
     * 是否是用户行为交互类的拍平埋点
     */
    private static boolean isUserActPingback(@NonNull Pingback pingback) {
        String url = pingback.getUrl();
        return url.contains("/v5/alt/act") || url.contains("/v5/mbd/act");
    }

    /**
     * Only in debug builds, clears batching and delay so the pingback goes out at once, unless the
     * matching switch keeps merging. Act pingbacks keep merging only when pingback_merge_act is
     * true (default false). Other pingbacks keep merging unless pingback_merge_other is false
     * (default true).
     */
    private void modifyForDebug(@NonNull Pingback pingback, boolean isActPingback) {
        if (!DebugLog.isDebug()) {
            return;
        }

        if (isActPingback) {
            if (!SharedPreferencesFactory.get(PingbackContextHolder.getContext(), "pingback_merge_act", false)) {
                pingback.disableBatch();
                pingback.setDelayTimeMillis(0);
            }
        } else {
            if (!SharedPreferencesFactory.get(PingbackContextHolder.getContext(), "pingback_merge_other", true)) {
                pingback.disableBatch();
                pingback.setDelayTimeMillis(0);
            }
        }
    }


    private static boolean needDelayAndMerge(@NonNull Pingback pingback) {
        String url = pingback.getUrl();
        return url.contains("/v5/mbd/universaldownloader");
    }

    @Override
    public boolean intercept(@NonNull Pingback pingback) {
        boolean blockMbdAct = pingback.getUrl().contains("/v5/mbd/act");
        if (blockMbdAct) {
            // 强制禁用，直接返回
            if (isMbdActDisabled()) {
                return false;
            }
        }

        boolean isUserActCall = isUserActPingback(pingback);
        boolean isActPingback = isNewActPingback(pingback);
        // 用户行为相关的使用Post方式，未添加默认公参时补齐部分公参
        if (isUserActCall) {
            // Flattened user-act calls always use POST. The three device and network parameters
            // are filled only when default common parameters are not added, and they never replace
            // values already present.
            pingback.usePostMethod();
            if (!pingback.isAddDefaultParams()) {
                pingback.addParamIfNotContains("iqid", DeviceId.getIQID(PingbackContextHolder.getContext()))
                        .addParamIfNotContains("biqid", DeviceId.getBaseIQID(PingbackContextHolder.getContext()))
                        .addParamIfNotContains("net_work", NetworkUtils2.getNetworkCode(PingbackContextHolder.getContext()));
            }
            // 用户行为类的接口需要上报网络安全信息
            pingback.setAddNetSecurityParams(true);
        }

        if (isUserActCall || isActPingback) {
            // A missing "bstp" key gives null, which the checks below treat as empty.
            String bstp = pingback.getParams().get("bstp");
            // Recommendation pingbacks are marked guaranteed. Others get a cap of three retries
            // only if they are not already guaranteed and have no positive retry count, so a count
            // the caller set is kept.
            if (isForRecommend(bstp)) {
                // 推荐服务的Pingback，需要保证一定可以发送出去
                pingback.setGuaranteed(true);
            } else if (!pingback.isGuarantee() && pingback.getRetryCount() <= 0) {
                // 其他最多重试三次
                pingback.setMaxRetry(3);
            }

            // 长缘行为交互类，判断是否需要合并等
            if (isActPingback) {
                // 用户行为统一默认使用合并发送
                if (TextUtils.isEmpty(bstp) || "0".equals(bstp)) {
                    // 未接入bstp，需要使用10秒进行合并
                    pingback.setDelayTimeMillis(10000);
                } else {
                    // 接入bstp的，使用较短的时间进行合并
                    pingback.setDelayTimeMillis(2000);
                }
                // Compression is on for every /act pingback outside the flattened paths, whatever
                // its delay. For example, bstp "1" gets a 2000 ms merge window, while a missing or
                // "0" bstp gets 10000 ms.
                pingback.setSupportCompress(true);
            } else {
                // 拍平的用户行为类，bstp为空的
                if (TextUtils.isEmpty(bstp) || "0".equals(bstp)) {
                    // Flattened calls without a real bstp merge over 10 seconds unless
                    // disable_merge_non_babel holds a non-zero value. Flattened calls that carry a
                    // bstp keep whatever delay they already had.
                    if (SharedPreferencesFactory.get(QyContext.getAppContext(), "disable_merge_non_babel", 0) == 0) {
                        pingback.setDelayTimeMillis(10000);
                    }
                }
            }
        }

        // Accumulated pingbacks skip this step. For universaldownloader URLs, a delay that is
        // already set is left alone, and only an undelayed pingback is switched to POST with a
        // 30-second delay. The log line is written in both cases.
        if (!pingback.isAccumulate()) {
            if (needDelayAndMerge(pingback)) {
                if (!pingback.isDelay()) {
                    pingback.usePostMethod();
                    // 延迟30秒发送
                    pingback.setDelayTimeSeconds(30);
                }
                DebugLog.v(TAG, "This Pingback need DELAY and MERGE.");
            }
        }

        if (DebugLog.isDebug()) {
            // Runs last so the debug switches can override the merge delays set above. User-act
            // and other act pingbacks share the act switch.
            modifyForDebug(pingback, isUserActCall || isActPingback);
        }
        return true;
    }
}
