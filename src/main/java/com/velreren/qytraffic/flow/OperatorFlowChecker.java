/*
 * Asks a server which mobile operator the device is on, stores the returned operator id, and then
 * starts the order or status request for that operator. Three request entry points share one
 * static requesting flag: each sets it before its asynchronous HTTP get and clears it in both
 * callbacks, and each returns early while it is set. The launch flow continues into
 * requestUserIdOnLaunch, and the IP-based flows continue into checkSimState. checkSimState clears
 * every operator's flow cache when the SIM is unusable, and throttles per-operator requests when
 * the SIM is ready. Two static timestamps throttle repeat requests, and triggerOperatorRequest
 * uses one of them to decide between requesting at once and scheduling a single delayed request on
 * a Timer.
 */
package com.velreren.qytraffic.flow;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.AppInfoUtils;
import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.OperatorUtil.OPERATOR;
import com.velreren.qytraffic.carrier.RecLog;
import com.velreren.qytraffic.unicom.UnicomMealManager;
import com.velreren.qytraffic.network.NetworkTypeHelper;
import com.velreren.qytraffic.network.NetworkUtils3;
import com.velreren.qytraffic.network.OperatorHelper;
import com.velreren.qytraffic.network.RequestLimiter;
import com.velreren.qytraffic.network.SimIntervalHelper;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.network.TrafficReporter;
import com.velreren.qytraffic.net.HttpClient;
import com.velreren.qytraffic.net.callback.StringCallback;
import com.velreren.qytraffic.order.ParamsModel;
import com.velreren.qytraffic.order.telecom.CtccManager;
import com.velreren.qytraffic.order.meal.CmccManager;
import com.velreren.qytraffic.order.status.CsOrderStatusHelper;
import com.velreren.qytraffic.order.status.CuccCardManager;
import com.velreren.qytraffic.order.status.CuccLnManager;
import com.velreren.qytraffic.order.status.CuccWoManager;
import com.velreren.qytraffic.state.TrafficBase;
import com.velreren.qytraffic.state.TrafficState;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static and is read and written only through synchronized static accessors, so every
 * caller in the process shares one flag set and one pair of timestamps.
 */
public class OperatorFlowChecker extends TrafficBase {
    /**
     * Set while a delayed Timer task from triggerOperatorRequest is pending, so that at most one
     * such task is waiting at a time; the task clears it after running.
     */
    private static boolean timerScheduled = false;
    /**
     * True from the moment an entry point passes its checks until its HTTP callback fires; while
     * it is set, all three operator-request entry points return without sending anything.
     */
    private static boolean requesting = false;
    /**
     * Wall-clock millis at which requestOperatorByIpWithLimit last got a callback, success or
     * failure; 0 means never, which the limit check treats as not throttled.
     */
    private static long lastSimRequestTime = 0;
    /**
     * Stamped by both callbacks of requestOperatorByIpWithoutLimit and read only by
     * triggerOperatorRequest to decide whether to defer.
     */
    private static long lastWifiRequestTime = 0;

    /**
     * Package-visible wrapper so the anonymous callbacks can clear the flag through the
     * synchronized setter.
     */
    static void updateRequesting(boolean requesting) {
        setRequesting(requesting);
    }

    /**
     * Synchronized on the class lock, like the getters, so the timestamp written on the HTTP
     * callback thread is seen by later callers on other threads.
     */
    private static synchronized void setLastSimRequestTime(long time) {
        lastSimRequestTime = time;
    }

    private static synchronized void setLastWifiRequestTime(long time) {
        lastWifiRequestTime = time;
    }

    /**
     * 请求接口-获取运营商
     * 无限制，可能产生高频调用
     */
    public static void requestOperatorOnLaunch(final Context context, final String triggerSrc) {
        if (context == null) {
            return;
        }

        // This check comes before the network check, and the flag is set only after every check
        // passes, so an early return here or below leaves the flag untouched.
        if (isRequesting()) { //正在请求中，就不再请求
            return;
        }

        TrafficLog.logInfo("SettingFlow_request", "getOperatorOnLaunch>>>>>>");
        // Returning here does not set the flag, so a later call on a mobile network can still
        // proceed.
        if (!NetworkTypeHelper.isMobileNetwork(context)) { //非移动网络，则不继续请求
            return;
        }

        // Set before the asynchronous get so that any call arriving while the response is pending
        // is turned away at the isRequesting check.
        setRequesting(true);

        String urlOperator = "" + TrafficSettings.getServerUrl();
        StringBuffer sbOperatorUrl = new StringBuffer(urlOperator);
        AppInfoUtils.appendCommonParams(sbOperatorUrl);
        final String url = sbOperatorUrl.toString();
        TrafficLog.logInfo("SettingFlow_request", "request url(operator) : ", url);

        // Captured once at request time so that the request line and the response line written by
        // RecLog carry the same prefix and can be paired.
        final String timePrefix = "" + System.currentTimeMillis() + ": ";

        HttpClient.getInstance().get(url, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                RecLog.writeLog(timePrefix + url, timePrefix + result);
                // Cleared before any parsing, so a JSON error or an early exit from the branch
                // below cannot leave the flag stuck.
                updateRequesting(false);

                // The network is checked again because it may have changed while the request was
                // pending; when it is no longer mobile, parsing is skipped but the user id step
                // below still runs.
                if (NetworkTypeHelper.isMobileNetwork(context)) { //非移动网络，则不继续解析
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            TrafficLog.logInfo("SettingFlow_request", "result of operator request : ", result);

                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject jsonObjectContent = jsonObject.optJSONObject("content");
                            if (jsonObjectContent != null) {
                                JSONObject jsonObjectData = jsonObjectContent.optJSONObject("");
                                if (jsonObjectData != null) {
                                    // Falls back to -1 when the field is absent, and -1 is then
                                    // compared and saved like any other id; for example, a stored
                                    // id of 2 and a response without the field gives mno -1, which
                                    // is saved.
                                    int mno = jsonObjectData.optInt("", -1);
                                    if (mno != NetworkUtils3.getOperatorId(context)) { //联网时得到的运营商变更,保存后需要刷新
                                        NetworkUtils3.saveOperatorId(context, mno);
                                        // A change of operator is reported only for the
                                        // ONLY_GET_OPERATOR source; for other sources the chain
                                        // moves on to the per-operator request instead.
                                        if ("ONLY_GET_OPERATOR".equals(triggerSrc)) { //仅仅获取运营商时,通知切换了运营商
                                            TrafficReporter.reportRefreshDiffCarrier();
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            ExceptionUtils2.logThrowable(e);
                        }
                    } else {
                        TrafficLog.logInfo("SettingFlow_request", "result of operator request==null");
                    }
                }

                // Reported on every success, whether or not the body parsed.
                TrafficReporter.reportGetUserIdOnLaunch("GetUserIdOnLaunch_FromSuccess");
                // ONLY_GET_OPERATOR ends the flow once the operator id has been handled; every
                // other source goes on to the operator-specific request.
                if (!"ONLY_GET_OPERATOR".equals(triggerSrc)) {
                    requestUserIdOnLaunch(context, triggerSrc);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                String errorDesc = errorNo + ";" + strMsg;
                TrafficLog.logInfo("SettingFlow_request", "error result of operator request : ", errorDesc);

                RecLog.writeLog(timePrefix + url, timePrefix + errorDesc);
                updateRequesting(false);

                // The failure path mirrors the success path: the same report and the same user id
                // request, which then works from whatever operator is already detected.
                TrafficReporter.reportGetUserIdOnLaunch("GetUserIdOnLaunch_FromError");
                if (!"ONLY_GET_OPERATOR".equals(triggerSrc)) {
                    requestUserIdOnLaunch(context, triggerSrc);
                }
            }
        });
    }

    /**
     * 请求接口-启动，获取用户识别标识Uid
     * 获取运营商成功/失败后调用
     */
    private static void requestUserIdOnLaunch(final Context context, String triggerSrc) {
        if (context == null) {
            return;
        }

        TrafficLog.logInfo("SettingFlow_request", "getUserIdOnLaunch>>>>>>");
        // Only acts on a mobile network; on any other network the method does nothing.
        if (NetworkTypeHelper.isMobileNetwork(context)) {
            OPERATOR operator = OperatorHelper.detectOperator(context);
            switch (operator) {
                case China_Unicom: {
                    // Order of checks: a valid card meal asks the card manager for status, a valid
                    // Ln meal asks the Ln manager, and otherwise a wo order is requested; either
                    // wo branch falls back to reportCuccKeep when wo is not available.
                    if (UnicomMealManager.isUnicomCardValid()) { //联通，如果有联通wo套餐免流量，不再请求联通wo
                        TrafficLog.logInfo("SettingFlow_request", "");
                        if (CuccWoManager.getInstance().isAvailable(context, 1)) {
                            CuccCardManager.getInstance().requestStatus(context, 1);
                        } else {
                            TrafficReporter.reportCuccKeep("");
                        }
                    } else if (UnicomMealManager.isUnicomLnValid()) {
                        TrafficLog.logInfo("SettingFlow_request", "");
                        CuccLnManager.getInstance().requestStatus(context);
                    } else { //联通，如果没有流量包，则进行联通请求
                        TrafficLog.logInfo("SettingFlow_request", "");
                        if (CuccWoManager.getInstance().isAvailable(context, 1)) {
                            CuccWoManager.getInstance().requestOrder(context, 1);
                        } else {
                            TrafficReporter.reportCuccKeep("");
                        }
                    }
                    break;
                }
                case China_Telecom: {
                    // Always uses request source 1, whatever the trigger.
                    CtccManager.getInstance().requestOrder(context, 1);
                    break;
                }
                case China_Mobile: {
                    // The trigger string is mapped to a numeric source here; see getRequestSource.
                    CmccManager.getInstance().requestOrder(context, getRequestSource(triggerSrc));
                    break;
                }
                // Any other operator value sends nothing.
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Maps a trigger name to the mobile request source: "MainActivity" gives 5, "host" gives 6,
     * "application" gives 1, and anything else, including null (equals is called on the literal),
     * gives 4.
     */
    private static int getRequestSource(String triggerSrc) {
        int requestSource = 4;
        if ("MainActivity".equals(triggerSrc)) {
            requestSource = 5;
        } else if ("host".equals(triggerSrc)) {
            requestSource = 6;
        } else if ("application".equals(triggerSrc)) {
            requestSource = 1;
        }
        return requestSource;
    }

    /**
     * Returns 7 only for the wifiToMobile source passed by requestOperatorByIpWithoutLimit, and 2
     * otherwise; the "getOperatorOnIp_sim" source from the limited path therefore gives 2.
     */
    private static int getWifiRequestType(String triggerSrc) {
        int wifiType = 2;

        if ("getOperatorOnIpWithoutLimit_wifiToMobile".equals(triggerSrc)) {
            wifiType = 7;
        }
        return wifiType;
    }

    private static synchronized void setTimerScheduled(boolean timerScheduled) {
        OperatorFlowChecker.timerScheduled = timerScheduled;
    }

    private static synchronized void setRequesting(boolean requesting) {
        OperatorFlowChecker.requesting = requesting;
    }

    private static synchronized long getLastSimRequestTime() {
        return lastSimRequestTime;
    }

    private static synchronized long getLastWifiRequestTime() {
        return lastWifiRequestTime;
    }

    private static synchronized boolean isTimerScheduled() {
        return timerScheduled;
    }

    private static synchronized boolean isRequesting() {
        return requesting;
    }

    /**
     * 请求接口-判断运营商; 成功后检查sim状态，触发wo，cmcc订购接口
     * 无限制，可能产生高频调用
     */
    public static boolean requestOperatorByIpWithoutLimit(final Context context) {
        if (context == null) {
            return false;
        }
        if (isRequesting()) { //正在请求中，就不再请求
            return false;
        }

        if (!NetworkTypeHelper.isMobileNetwork(context)) {
            return false;
        }

        setRequesting(true);

        String urlCheckOperator = "" + TrafficSettings.getServerUrl();
        StringBuffer sbURLCheckOperator = new StringBuffer(urlCheckOperator);
        AppInfoUtils.appendCommonParams(sbURLCheckOperator);
        final String url = sbURLCheckOperator.toString();
        if (TrafficLog.isEnabled()) {
            TrafficLog.logInfo("SettingFlow_request", "request url(operator) : ", url);
        }

        final String timePrefix = "" + System.currentTimeMillis() + ": ";

        HttpClient.getInstance().get(url, new StringCallback() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                String errorDesc = errorNo + ";" + strMsg;
                TrafficLog.logInfo("SettingFlow_request", "error result of operator request : ", errorDesc);

                RecLog.writeLog(timePrefix + url, timePrefix + errorDesc);
                updateRequesting(false);
                // A failure also stamps the wifi time, so triggerOperatorRequest throttles after
                // failed requests as well; checkSimState is not called on failure.
                setLastWifiRequestTime(System.currentTimeMillis());
            }

            @Override
            public void onSuccess(String result) {
                RecLog.writeLog(timePrefix + url, timePrefix + result);
                updateRequesting(false);

                // Both conditions must hold to parse; either way, the timestamp and the SIM check
                // below still run.
                if (NetworkTypeHelper.isMobileNetwork(context) && !TextUtils.isEmpty(result)) {
                    try {
                        TrafficLog.logInfo("SettingFlow_request", "result of operator request : ", result);

                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject jsonObjectContent = jsonObject.optJSONObject("content");
                        if (jsonObjectContent != null) {
                            JSONObject jsonObjectData = jsonObjectContent.optJSONObject("");
                            if (jsonObjectData != null) {
                                int mno = jsonObjectData.optInt("", -1);
                                // Unlike the launch flow, a change of operator here is saved
                                // without any refresh report.
                                if (mno != NetworkUtils3.getOperatorId(context)) { //联网时得到的运营商变更,保存后需要刷新
                                    NetworkUtils3.saveOperatorId(context, mno);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        ExceptionUtils2.logThrowable(e);
                    }
                }

                // Stamped only after parsing, then the SIM check runs with the wifiToMobile
                // source, which makes the mobile branch request with type 7.
                setLastWifiRequestTime(System.currentTimeMillis());
                checkSimState(context, "getOperatorOnIpWithoutLimit_wifiToMobile");
            }
        });
        return true;
    }

    /**
     * Unlike the other entry points, this does not require a mobile network and does not touch the
     * requesting flag; it queries order status directly from the stored ids.
     */
    public static void checkStatusOnLaunch(Context context) {
        if (context == null) {
            return;
        }
        OPERATOR op = OperatorHelper.detectOperator(context);
        TrafficLog.logInfo("SettingFlow_request", "getStatusOnLaunch>>>>>> operator:" + op);
        boolean hasRequestedUnicom = false;
        boolean hasRequestedMobile = false;
        switch (op) {
            // The flag is set even when a valid meal means no query is sent, so the wifi fallback
            // below never repeats a unicom query once this operator has matched.
            case China_Unicom: {
                if (UnicomMealManager.isUnicomCardValid()) { //联通，如果有联通wo套餐免流量，不再请求联通wo
                    TrafficLog.logInfo("SettingFlow_request", "");
                } else if (UnicomMealManager.isUnicomLnValid()) { //联通，如果有联通视频包免流量，不再请求联通wo
                    TrafficLog.logInfo("SettingFlow_request", "");
                } else { //联通，如果没有流量包，则进行联通请求
                    CuccWoManager.getInstance().queryStatus(TrafficState.getUserId(), context);
                }
                hasRequestedUnicom = true;
                break;
            }
            // No flag is set for this case, and the wifi fallback below has no telecom step.
            case China_Telecom: {
                CtccManager.getInstance().requestOrder(context, 1);
                break;
            }
            case China_Mobile: {
                CmccManager.getInstance().queryOrderStatus(TrafficState.getCpid(), context);
                hasRequestedMobile = true;
                break;
            }
        }
        // On wifi, each of the two status queries not already issued above is sent when its stored
        // id is non-empty; for example, with operator China_Telecom on wifi and both ids stored,
        // both queries are sent.
        if (NetworkTypeHelper.isWifi(context)) {
            if (!hasRequestedUnicom && !TextUtils.isEmpty(TrafficState.getUserId())) {
                TrafficLog.logInfo("SettingFlow_request", "requestUnicomPackageOrderStatusFromIqiyi in wifi");
                CuccWoManager.getInstance().queryStatus(TrafficState.getUserId(), context);
            }
            if (!hasRequestedMobile && !TextUtils.isEmpty(TrafficState.getCpid())) {
                TrafficLog.logInfo("SettingFlow_request", "requestCMCCOrderStatusFromIqiyi in wifi");
                CmccManager.getInstance().queryOrderStatus(TrafficState.getCpid(), context);
            }
        }
    }

    /**
     * Clears the flow cache of each of the six order managers; simState is only a label for the
     * log line and the RecLog entry.
     */
    private static void clearAllOperatorFlowCache(Context context, String simState) {
        String log = "" + simState;
        TrafficLog.logInfo("SettingFlow_request", log);

        CtccManager.getInstance().clearFlowCache(context, "clearAllOperatorFlowCache");
        CmccManager.getInstance().clearFlowCache(context, "clearAllOperatorFlowCache");
        CuccWoManager.getInstance().clearFlowCache(context, false, "clearAllOperatorFlowCache");
        CuccCardManager.getInstance().clearFlowCache(context, "clearAllOperatorFlowCache");
        CsOrderStatusHelper.getInstance().clearFlowCache(context, true, "clearAllOperatorFlowCache");
        CuccLnManager.getInstance().clearFlowCache(context, "clearAllOperatorFlowCache");
        RecLog.writeLog(log);
    }

    /**
     * Used only to build the final log line in checkSimState; the numeric state is also logged
     * here.
     */
    private static String getSimStateDesc(int simState) {
        String desc;
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            desc = "";
        } else if (simState == TelephonyManager.SIM_STATE_ABSENT) {
            desc = "";
        } else if (simState == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
            desc = "";
        } else if (simState == TelephonyManager.SIM_STATE_PUK_REQUIRED) {
            desc = "";
        } else if (simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED) {
            desc = "";
        } else if (simState == TelephonyManager.SIM_STATE_READY) {
            desc = "";
        } else {
            desc = "";
        }
        TrafficLog.logInfo("SettingFlow_request", "sim state, " + simState + desc);
        return desc;
    }

    /**
     * 请求接口-判断运营商; 成功后检查sim状态，触发wo，cmcc订购接口
     * 距上一次请求在间隔时间内，则不发起请求
     */
    public static boolean requestOperatorByIpWithLimit(final Context context) {
        if (context == null) {
            return false;
        }
        if (isRequesting()) { //正在请求中，就不再请求
            return false;
        }

        long currentTime = System.currentTimeMillis();
        long lastSimRequestTime = getLastSimRequestTime();
        // Math.abs keeps a clock that moved backwards inside the window; for example, with an
        // interval of 600000 ms, a last time of 1000000 and now 1400000, the gap of 400000 is
        // within the window, so report code 4 is sent and nothing is requested.
        if (lastSimRequestTime > 0 && Math.abs(currentTime - lastSimRequestTime) <= RequestLimiter.getNetChangeInterval(context)) {
            TrafficReporter.reportGetOperatorOnIp(4);
            return false;
        }

        // The throttle is checked and reported before the network type is, so a throttled call on
        // wifi still reports code 4.
        if (!NetworkTypeHelper.isMobileNetwork(context)) {
            return false;
        }

        setRequesting(true);

        String url = "" + TrafficSettings.getServerUrl();
        StringBuffer sbOperatorUrl = new StringBuffer(url);
        AppInfoUtils.appendCommonParams(sbOperatorUrl);
        final String reqSim = sbOperatorUrl.toString();
        if (TrafficLog.isEnabled()) {
            TrafficLog.logInfo("SettingFlow_request", "request url(operator) : ", reqSim);
        }

        final String timePrefix = "" + System.currentTimeMillis() + ": ";

        HttpClient.getInstance().get(reqSim, new StringCallback() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                String errorDesc = errorNo + ";" + strMsg;
                TrafficLog.logInfo("SettingFlow_request", "error result of operator request : ", errorDesc);

                RecLog.writeLog(timePrefix + reqSim, timePrefix + errorDesc);
                updateRequesting(false);
                // Failures stamp the time too, so the throttle window applies after a failed
                // request, but the SIM check runs only on success.
                setLastSimRequestTime(System.currentTimeMillis());
            }

            @Override
            public void onSuccess(String result) {
                RecLog.writeLog(timePrefix + reqSim, timePrefix + result);
                updateRequesting(false);
                if (NetworkTypeHelper.isMobileNetwork(context) && !TextUtils.isEmpty(result)) {
                    try {
                        TrafficLog.logInfo("SettingFlow_request", "result of operator request : ", result);

                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject jsonObjectContent = jsonObject.optJSONObject("content");
                        if (jsonObjectContent != null) {
                            JSONObject jsonObjectData = jsonObjectContent.optJSONObject("");
                            if (jsonObjectData != null) {
                                int mno = jsonObjectData.optInt("", -1);

                                if (mno != NetworkUtils3.getOperatorId(context)) { //联网时得到的运营商变更,保存后需要刷新
                                    NetworkUtils3.saveOperatorId(context, mno);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        ExceptionUtils2.logThrowable(e);
                    }
                }

                setLastSimRequestTime(System.currentTimeMillis());
                // This source string maps to mobile request type 2 in getWifiRequestType.
                checkSimState(context, "getOperatorOnIp_sim");
            }
        });
        return true;
    }

    /**
     * 触发运营商接口
     * 距上一次请求在间隔时间内，则设置闹钟在间隔时间后再请求；否则直接请求
     */
    public static void triggerOperatorRequest(final Context context) {
        if (context == null) {
            return;
        }
        if (!NetworkTypeHelper.isMobileNetwork(context)) {
            return;
        }

        final long currentTime = System.currentTimeMillis();
        long lastWifiRequestTime = getLastWifiRequestTime();
        // The interval is in milliseconds, since it is compared to a millisecond difference here
        // and also used as the Timer delay below.
        if (lastWifiRequestTime > 0 && Math.abs(currentTime - lastWifiRequestTime) <= RequestLimiter.getNetChangeInterval(context)) {
            if (TrafficLog.isEnabled()) {
                TrafficLog.logInfo("SettingFlow_request", "不请求判断运营商接口，上一次请求接口成功时间为", lastWifiRequestTime, "", currentTime);
            }
            // Only the first throttled call schedules a task; later throttled calls only log until
            // the task has run and cleared the flag.
            if (!isTimerScheduled()) {
                setTimerScheduled(true);
                TrafficLog.logInfo("SettingFlow_request", "设置10分钟后调用判断运营商和对应运营商订购API闹钟");
                // A new Timer is created for each schedule, and its task runs on that Timer's own
                // background thread, so the request and its logging start from that thread rather
                // than the caller's.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The delayed attempt can still return false, for example if another
                        // request is in flight or the network is no longer mobile; in that case
                        // nothing is reported, but the flag is still cleared.
                        if (requestOperatorByIpWithoutLimit(context)) {
                            TrafficReporter.reportGetOperatorOnIp(2);
                        }
                        TrafficLog.logInfo("SettingFlow_request", "触发->设置10分钟后调用判断运营商和对应运营商订购API闹钟");
                        // Cleared after the attempt so that throttled calls arriving during the
                        // attempt do not schedule a second task.
                        setTimerScheduled(false);
                    }
                }, RequestLimiter.getNetChangeInterval(context));
            } else {
                TrafficLog.logInfo("SettingFlow_request", "已经设置10分钟后调用判断运营商和对应运营商订购API闹钟，不再调用");
            }
        } else {
            if (TrafficLog.isEnabled()) {
                TrafficLog.logInfo("SettingFlow_request", "先请求判断运营商接口，上一次请求接口成功时间为", lastWifiRequestTime, "", currentTime);
            }
            if (requestOperatorByIpWithoutLimit(context)) {
                TrafficReporter.reportGetOperatorOnIp(1);
            }
        }
    }

    /**
     * 检查sim状态
     * sim无效时清除所有运营商流量缓存；
     * sim就绪时，在间隔时间之后按运营商请求订购关系
     */
    private static void checkSimState(Context context, String triggerSrc) {
        if (context == null) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // When no TelephonyManager is available the state is treated as unknown, which falls into
        // the invalid branch and clears all caches.
        int simState = tm != null ? tm.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
        TrafficLog.logInfo("SettingFlow_request", "checkSimState state:", simState);
        // These five states count as having no usable SIM; any state not listed here and not READY
        // does nothing beyond the final log.
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN
                || simState == TelephonyManager.SIM_STATE_ABSENT
                || simState == TelephonyManager.SIM_STATE_PIN_REQUIRED
                || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED
                || simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED) { //没有可用的sim卡
            TrafficLog.logInfo("SettingFlow_request", "sim invalid, clear all operator's flow cache.");
            clearAllOperatorFlowCache(context, "simInvalid#" + simState);
            TrafficReporter.reportSimInvalid();
        } else if (simState == TelephonyManager.SIM_STATE_READY) {
            TrafficLog.logInfo("SettingFlow_request", "SIM_STATE_READY");
            // Even with a ready SIM, requests are sent only on a mobile network.
            if (NetworkTypeHelper.isMobileNetwork(context)) {
                OPERATOR op = OperatorHelper.detectOperator(context);
                switch (op) {
                    case China_Unicom: {
                        // Slots 2, 3 and 1 hold the last time for this case, China_Telecom and
                        // China_Mobile respectively; -1 means no time is stored, so there is no
                        // throttle.
                        long lastCuccTime = SimIntervalHelper.getLastTimeSim(2);
                        TrafficLog.logInfo("SettingFlow_request", "checkSimState lastCuccTime=" + lastCuccTime + "; simInterval:" + TrafficSettings.getSimInterval(context));
                        // The SIM interval is in minutes and is converted to millis; for example,
                        // 30 minutes gives 1800000 ms, and a last time within that gap of now
                        // breaks out of the switch.
                        if (lastCuccTime != -1 && (Math.abs(System.currentTimeMillis() - lastCuccTime) <= TrafficSettings.getSimInterval(context) * 60L * 1000L)) {
                            TrafficLog.logInfo("SettingFlow_request", "checkSimState cucc is in sim control time!");
                            break;
                        }
                        // Stamped before deciding anything, so the throttle window starts even
                        // when a valid meal means no request is sent below.
                        SimIntervalHelper.saveLastTimeSim(2);
                        if (UnicomMealManager.isUnicomCardValid()) { //联通，如果有联通wo套餐免流量，不再请求联通wo
                            TrafficLog.logInfo("SettingFlow_request", "");
                        } else if (UnicomMealManager.isUnicomLnValid()) { //联通，如果有联通视频包免流量，不再请求联通wo
                            TrafficLog.logInfo("SettingFlow_request", "");
                        } else { //联通，如果没有流量包，则进行联通请求
                            String strUid = TrafficState.getUserId();
                            // With no stored uid, a wo order is requested when wo is available;
                            // with a uid present, status is queried only when the meal is not
                            // valid, and otherwise nothing is sent.
                            if (TextUtils.isEmpty(strUid)) { //联通，如果没有存在的UID，则进行联通wo请求
                                if (CuccWoManager.getInstance().isAvailable(context, 2)) {
                                    CuccWoManager.getInstance().requestOrder(context, 2);
                                } else {
                                    TrafficReporter.reportCuccKeep("");
                                }
                            } else if (!UnicomMealManager.isUnicomMealValid()) {
                                TrafficLog.logInfo("SettingFlow_request", "checkSimState,联通不免流[伪码存在]，请求订购关系");
                                RecLog.writeLog("checkSimState,联通不免流[伪码存在]，请求订购关系");
                                CuccWoManager.getInstance().queryStatus(strUid, context);
                            }
                        }
                        break;
                    }
                    case China_Telecom: {
                        long lastCtccTime = SimIntervalHelper.getLastTimeSim(3);
                        TrafficLog.logInfo("SettingFlow_request", "checkSimState lastCtccTime=" + lastCtccTime + "; simInterval:" + TrafficSettings.getSimInterval(context));
                        if (lastCtccTime != -1 && (Math.abs(System.currentTimeMillis() - lastCtccTime) <= TrafficSettings.getSimInterval(context) * 60000L)) {
                            TrafficLog.logInfo("SettingFlow_request", "checkSimState ctcc is in sim control time!");
                            break;
                        }
                        SimIntervalHelper.saveLastTimeSim(3);

                        // An order is requested only when the manager has no order and its params
                        // are not valid; if either is present, nothing is sent.
                        if (!CtccManager.getInstance().hasOrder()
                                && !ParamsModel.isValid(CtccManager.getInstance().getParams())) {
                            RecLog.writeLog("");
                            CtccManager.getInstance().requestOrder(context, 2);
                        } else {
                            TrafficLog.logInfo("SettingFlow_request", "checkSimState,电信免流量订购状态已经存在，不再请求");
                        }
                        break;
                    }
                    case China_Mobile: {
                        long lastCmccTime = SimIntervalHelper.getLastTimeSim(1);
                        TrafficLog.logInfo("SettingFlow_request", "checkSimState lastCmccTime=" + lastCmccTime + "; simInterval:" + TrafficSettings.getSimInterval(context));
                        if (lastCmccTime != -1 && (Math.abs(System.currentTimeMillis() - lastCmccTime) <= TrafficSettings.getSimInterval(context) * 60000L)) {
                            TrafficLog.logInfo("SettingFlow_request", "checkSimState cmcc is in sim control time!");
                            break;
                        }
                        SimIntervalHelper.saveLastTimeSim(1);
                        String cpid = TrafficState.getCpid();
                        // With no stored cpid, an order is requested with the type derived from
                        // the trigger (7 or 2); with a cpid present, status is queried only when
                        // free flow is not valid, using the context from TrafficState rather than
                        // the one passed in.
                        if (TextUtils.isEmpty(cpid)) {
                            CmccManager.getInstance().requestOrder(context, getWifiRequestType(triggerSrc));
                        } else if (!CmccManager.getInstance().isFreeFlowValid(context)) {
                            TrafficLog.logInfo("SettingFlow_request", "checkSimState,移动不免流[伪码存在]，请求订购关系");
                            RecLog.writeLog("checkSimState,移动不免流[伪码存在]，请求订购关系");
                            CmccManager.getInstance().queryOrderStatus(cpid, TrafficState.getContext());
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        // Runs after every path except the null-context return, including the throttled breaks and
        // the invalid-SIM branch.
        RecLog.writeLog("checkSimState: " + getSimStateDesc(simState));
    }
}
