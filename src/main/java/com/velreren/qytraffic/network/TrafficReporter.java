/*
 * Sends one-off analytics events for the traffic module. Every delivered event is a fresh map of
 * string fields. It always has a bizname naming the event, and some events also carry oper, net,
 * http_err, request_from or userid fields. The map goes, with the current TrafficState context, to
 * TrafficDeliverHelper.deliver, addressed to TrafficSettings.getServerBase() plus v5/mbd/traffic.
 * Reports that name an operator share one code: China_Unicom is 1, China_Mobile is 2,
 * China_Telecom is 3 and anything else is 0. Network is coded 1 for Wi-Fi, 4 for mobile and 0
 * otherwise.
 */
package com.velreren.qytraffic.network;

import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.qytraffic.basewrapper.OperatorUtil.OPERATOR;
import com.velreren.qytraffic.flow.TrafficSettings;
import com.velreren.qytraffic.state.TrafficState;

import java.util.HashMap;

/**
 * 流量上报工具。
 */
public class TrafficReporter {

    /**
     * 上报用户 id 的初始化状态。
     */
    public static void reportUserIdStatus(boolean success) {
        // Wi-Fi is tested first, so it wins over the mobile check. A status that is neither Wi-Fi
        // nor mobile gives 0.
        String net = "";
        NetworkStatus networkStatus = NetworkTypeHelper.getNetworkStatusCompat(TrafficState.getContext());
        if (networkStatus == NetworkStatus.WIFI) {
            net = "1";
        } else if (NetworkTypeHelper.isMobileNetwork(TrafficState.getContext())) {
            net = "4";
        } else {
            net = "0";
        }
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("bizname", "QYUserIdStatus");
        // Here oper and userid_from are both fixed at 1. reportUserIdStatusByOperator instead
        // derives oper from the detected operator and sends userid_from 2.
        maps.put("oper", "1");
        maps.put("net", net);
        // Success maps to 1 and failure to 2.
        maps.put("userid_status", success ? "1" : "2");
        maps.put("userid_from", "1");
        // The outcome of delivery is not checked or returned by any method in this class.
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", maps);
    }

    /**
     * 上报电信访问请求来源信息。
     */
    public static void reportCtccRequest(int from) {
        String action = "";
        // Only 1, 2 and 3 have a name. Any other value leaves bizname as the empty string, and the
        // event is still delivered.
        switch (from) {
            case 1:
                action = "QYCtccRequest_FromLaunch";
                break;
            case 2:
                action = "QYCtccRequest_FromSimChange";
                break;
            case 3:
                action = "QYCtccRequest_FromOderPage";
                break;
            default:
                break;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", action);
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报电信尝试次数不足。
     */
    public static void reportCtccNotEnoughTimes() {
        // Like the other fixed events in this class, this sends only bizname, with no operator or
        // network field.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYCtccRequestFromNotEnoughTimes");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * Sends the QYCtccRequestFromNotSameMonth event with no other fields.
     */
    public static void reportCtccNotSameMonth() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYCtccRequestFromNotSameMonth");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报运营商不匹配。
     */
    public static void reportCtccNotSameOperator() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYCtccRequestFromNotSameOperator");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报非今日请求。
     */
    public static void reportCtccNotToday() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYCtccRequestFromNotToday");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报来自下单页的请求。
     */
    public static void reportCtccOrderPage() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYCtccRequestFromOrderPage");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报电信重试次数异常。
     */
    public static void reportCtccRetryTimesError() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYCtccRetryTimesError");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报联通运营商不匹配。
     */
    public static void reportCuccCarrierWrong() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYCuccCarrierWrong");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报联通 IP 无效。
     */
    public static void reportCuccIpInvalid() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYCuccIpInvalid");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报联通替换 IP 成功。
     */
    public static void reportCuccIpReplaceSuccess() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYCuccIpReplaceSuc");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报联通订单数据无效。
     */
    public static void reportCuccOrderDataInvalid() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYCuccOrderDataInvalid");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报联通参数 user id 为空。
     */
    public static void reportCuccParamUserIdEmpty() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYCuccParamUserIdEmpty");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报 Wi-Fi 下获取联通 id。
     */
    public static void reportGetCuccUserIdInWifi() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYGetCuccUserIdInWifi");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 按照运营商上报 id 状态。
     */
    public static void reportUserIdStatusByOperator() {
        // The operator is detected once, so the same value decides both oper and which identifier
        // is checked.
        OPERATOR op = OperatorHelper.detectOperator(TrafficState.getContext());
        String id_status = "";
        boolean hasIdStatus = false;
        String operator = "0";

        // Which identifier counts differs by operator: Mobile needs a non-empty cpid, Unicom a
        // non-empty user id and Telecom a non-empty province. Any other operator keeps oper 0 and
        // status 2. A null op would make this switch throw NullPointerException.
        switch (op) {
            case China_Mobile:
                operator = String.valueOf(2);
                hasIdStatus = !TextUtils.isEmpty(TrafficState.getCpid());
                break;
            case China_Unicom:
                operator = String.valueOf(1);
                hasIdStatus = !TextUtils.isEmpty(TrafficState.getUserId());
                break;
            case China_Telecom:
                operator = String.valueOf(3);
                hasIdStatus = !TextUtils.isEmpty(TrafficState.getProvince());
                break;
            default:
                break;
        }
        // For example, a Unicom device with an empty user id sends oper 1 and userid_status 2.
        id_status = hasIdStatus ? "1" : "2";
        String net = "";
        // Uses the same network code as reportUserIdStatus.
        NetworkStatus networkStatus = NetworkTypeHelper.getNetworkStatusCompat(TrafficState.getContext());
        if (networkStatus == NetworkStatus.WIFI) {
            net = "1";
        } else if (NetworkTypeHelper.isMobileNetwork(TrafficState.getContext())) {
            net = "4";
        } else {
            net = "0";
        }
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("bizname", "QYUserIdStatus");
        maps.put("oper", operator);
        maps.put("net", net);
        maps.put("userid_status", id_status);
        // userid_from 2 marks these operator-based reports, as opposed to the userid_from 1
        // reports sent by reportUserIdStatus.
        maps.put("userid_from", "2");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", maps);
    }

    /**
     * 上报请求次数超过上限。
     */
    public static void reportOverMaxRequest() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYOverMaxReq");
        OPERATOR op = OperatorHelper.detectOperator(TrafficState.getContext());
        String operator = "0";
        // Same operator code as the other reports; for example, a Telecom device sends oper 3.
        switch (op) {
            case China_Mobile:
                operator = String.valueOf(2);
                break;
            case China_Unicom:
                operator = String.valueOf(1);
                break;
            case China_Telecom:
                operator = String.valueOf(3);
                break;
            default:
                break;
        }
        map.put("oper", operator);

        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报刷新时运营商不一致。
     */
    public static void reportRefreshDiffCarrier() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYRefreshDiffCarrier");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报联通保持服务触发。
     */
    public static void reportCuccKeep(String from) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYCuccKeep");
        // The caller's string is stored as given, with no check for null or empty.
        map.put("request_from", from);
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报联通保持服务缺失 id。
     */
    public static void reportCuccKeepNoUserId(String from) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYCuccKeep_NoUserId");
        map.put("request_from", from);
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报启动阶段获取 userId 的状态。
     */
    public static void reportGetUserIdOnLaunch(String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        String bizname = "GetUserIdOnLaunch_From";
        // type must match one of the two full names exactly. Anything else, including null, falls
        // back to the bare GetUserIdOnLaunch_From.
        if ("GetUserIdOnLaunch_FromSuccess".equals(type)) {
            bizname = "GetUserIdOnLaunch_FromSuccess";
        } else if ("GetUserIdOnLaunch_FromError".equals(type)) {
            bizname = "GetUserIdOnLaunch_FromError";
        }
        map.put("bizname", bizname);
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报联通重试缓存清除事件。
     */
    public static void reportClearCuccRetry() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYClearCuccRetry");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报按 IP 获取运营商的分支。
     */
    public static void reportGetOperatorOnIp(int branch) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Unlike the request-source reports, an unknown branch returns here before anything is
        // sent.
        switch (branch) {
            case 1:
                map.put("bizname", "QYGetOperatorOnIp1");
                break;
            case 2:
                map.put("bizname", "QYGetOperatorOnIp2");
                break;
            case 3:
                map.put("bizname", "QYGetOperatorOnIp3");
                break;
            case 4:
                map.put("bizname", "QYGetOperatorOnIp4Forbid");
                break;
            default:
                return;
        }
        // The operator is detected only after the branch is accepted, so a rejected branch skips
        // detection.
        OPERATOR op = OperatorHelper.detectOperator(TrafficState.getContext());
        String operator = "0";
        switch (op) {
            case China_Mobile:
                operator = String.valueOf(2);
                break;
            case China_Unicom:
                operator = String.valueOf(1);
                break;
            case China_Telecom:
                operator = String.valueOf(3);
                break;
            default:
                break;
        }
        map.put("oper", operator);
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报流量包无剩余流量。
     */
    public static void reportTrafficNoLeft(int errorCode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYTrafficNoLeft");
        // The int is sent as text, so 404 becomes "404".
        map.put("http_err", "" + errorCode);
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报模块异常。
     */
    public static void reportModuleError(Throwable throwable) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYModuleError");
        // http_err is added only when both the throwable and its message are non-null; otherwise
        // the event carries only bizname.
        if (throwable != null && throwable.getMessage() != null) {
            map.put("http_err", throwable.getMessage());
        }
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }


    /**
     * 上报电信保持服务触发。
     */
    public static void reportCtccKeep(String from) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYCtccKeep");
        // Same shape as reportCuccKeep, but under the Telecom bizname.
        map.put("request_from", from);
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报 SIM 卡不可用（清除了各运营商的流量缓存）。
     */
    public static void reportSimInvalid() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYSimInvalid");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报清除缓存事件。
     */
    public static void reportClearAllCache() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizname", "QYClearAllCache");
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
    }

    /**
     * 上报移动访问请求来源。
     */
    public static void reportCmccRequest(int from) {
        String action = "";
        // Codes 1 to 7 each have a name, listed here out of numeric order. Any other code sends an
        // empty bizname.
        switch (from) {
            case 1:
                action = "QYCmccRequest_FromLaunch";
                break;
            case 2:
                action = "QYCmccRequest_FromSimChange";
                break;
            case 3:
                action = "QYCmccRequest_FromOderPage";
                break;
            case 6:
                action = "QYCmccRequest_FromHost";
                break;
            case 5:
                action = "QYCmccRequest_FromMain";
                break;
            case 4:
                action = "QYCmccRequest_FromOther";
                break;
            case 7:
                action = "QYCmccRequest_FromSimChange2";
                break;
            default:
                break;
        }
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("bizname", action);
        TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", m);
    }

    /**
     * 上报流量包生效状态。
     */
    public static void reportTfStatus(OPERATOR operator, String result, boolean isWifi) {
        // Wi-Fi takes priority: operator and result are ignored and only QYTfStatus_WIFI is sent.
        if (isWifi) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("bizname", "QYTfStatus_WIFI");
            TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
        } else {
            // Off Wi-Fi, result goes into http_err under a bizname for each operator. An operator
            // outside the three known ones, including null, sends nothing.
            if (operator == OPERATOR.China_Unicom) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("bizname", "QYTfStatus_CUCC");
                map.put("http_err", result);
                TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
            } else if (operator == OPERATOR.China_Telecom) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("bizname", "QYTfStatus_CTCC");
                map.put("http_err", result);
                TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
            } else if (operator == OPERATOR.China_Mobile) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("bizname", "QYTfStatus_CMCC");
                map.put("http_err", result);
                TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
            }
        }
    }

    /**
     * 上报运营商提醒流量结果。
     */
    public static void reportNotifyTrafficLeft(String operator, String result) {
        // Both arguments must be non-empty, and operator must be exactly cucc, ctcc or cmcc in
        // lower case.
        if (TextUtils.isEmpty(operator) || TextUtils.isEmpty(result)) {
            return;
        }
        // map stays null when the operator matches none of the three names, and the null check
        // below then skips delivery.
        HashMap<String, String> map = null;
        if ("cucc".equals(operator)) {
            map = new HashMap<String, String>();
            map.put("bizname", "QYNotifyTrafficLeft_CUCC");
        } else if ("ctcc".equals(operator)) {
            map = new HashMap<String, String>();
            map.put("bizname", "QYNotifyTrafficLeft_CTCC");
        } else if ("cmcc".equals(operator)) {
            map = new HashMap<String, String>();
            map.put("bizname", "QYNotifyTrafficLeft_CMCC");
        }
        if (map != null) {
            map.put("http_err", result);
            TrafficDeliverHelper.deliver(TrafficState.getContext(), TrafficSettings.getServerBase() + "v5/mbd/traffic", map);
        }
    }


}
