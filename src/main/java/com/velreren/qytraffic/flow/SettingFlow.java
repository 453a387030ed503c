/*
 * Answers free-traffic questions for whichever carrier is detected on the device: whether a
 * directed-flow order is active, and the values that describe it (a fake user id, a pingback login
 * type, a player VV value, request query parameters, a deliver type and a tri-state status
 * string). Each public method detects the operator, then reads cached order state from the
 * per-carrier managers. The China_Unicom branches walk one fixed fallback chain that stops at the
 * first hit: Wo status bean, Wo status from H5, CS order status, CS status from H5, then card,
 * then Ln. TrafficLeftData cached in TrafficState is written by cacheTrafficInfo and read by
 * checkTrafficAllowed and isTrafficLeft, so a no-traffic-left notice for the current operator
 * blanks the parameter builders. Most steps also write to TrafficLog and RecLog for later dumping
 * by getDebugInfo.
 */
package com.velreren.qytraffic.flow;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.OperatorUtil.OPERATOR;
import com.velreren.qytraffic.carrier.CmccStore;
import com.velreren.qytraffic.carrier.CtccStore;
import com.velreren.qytraffic.carrier.CuccStore;
import com.velreren.qytraffic.carrier.RecLog;
import com.velreren.qytraffic.leftdata.TrafficLeftData;
import com.velreren.qytraffic.unicom.UnicomMealManager;
import com.velreren.qytraffic.network.NetworkTypeHelper;
import com.velreren.qytraffic.network.NetworkUtils3;
import com.velreren.qytraffic.network.OperatorHelper;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.network.TrafficReporter;
import com.velreren.qytraffic.order.ParamsModel;
import com.velreren.qytraffic.order.telecom.CtccManager;
import com.velreren.qytraffic.order.meal.CmccManager;
import com.velreren.qytraffic.order.status.CsOrderStatusHelper;
import com.velreren.qytraffic.order.status.CuccCardManager;
import com.velreren.qytraffic.order.status.CuccLnManager;
import com.velreren.qytraffic.order.status.CuccWoManager;
import com.velreren.qytraffic.order.status.WoFlowStatusBean;
import com.velreren.qytraffic.state.TrafficBase;
import com.velreren.qytraffic.state.TrafficState;

/**
 * 免流量能力的接口类
 *
 */
public class SettingFlow extends TrafficBase {

    /**
     * 获取fakeId
     */
    public static String getFakeId(Context context) {
        // A null context returns an empty id before any operator detection runs, so callers always
        // get a string back.
        if (context == null) {
            return "";
        }

        String fakeId = "";
        OPERATOR opt = OperatorHelper.detectOperator(context);

        // Only the China_Mobile and China_Unicom cases assign an id; every other operator value
        // leaves the switch with fakeId still empty.
        switch (opt) {
            case China_Mobile:
                // The China_Mobile id is the cpid held in TrafficState, returned as stored with no
                // hashing or encoding.
                fakeId = TrafficState.getCpid();
                break;
            case China_Unicom:
                String userId = TrafficState.getUserId();

                // A saved user id takes priority; the city-code hash below is computed only when
                // no user id is stored.
                if (TextUtils.isEmpty(userId)) {
                    String cityCode = TrafficState.getCityCode();
                    if (TextUtils.isEmpty(cityCode)) {
                        // With neither a user id nor a city code, the break leaves fakeId empty
                        // and that empty string is logged and returned.
                        break;
                    }
                    // The city code is joined to a fixed suffix before hashing, so the same city
                    // code always produces the same id across calls.
                    userId = "" + NetworkUtils3.md5(cityCode + "DingXiang"); // the fake id is the hashed city code
                }
                fakeId = userId;
                break;
        }

        TrafficLog.logInfo("SettingFlow_data", "getFakeId# " + fakeId);
        return fakeId;
    }

    /**
     * 用于pingback上上报loginType
     */
    public static int getInitLoginType(Context context) {
        // A null context gives 0, the same value returned when no order is found, so callers
        // cannot tell the two apart.
        if (context == null) {
            return 0;
        }

        // 0 remains the result whenever no branch below recognises an order.
        int initLoginType = 0;

        OPERATOR opt = OperatorHelper.detectOperator(context);

        switch (opt) {
            case China_Mobile:
                ParamsModel cmccModel = CmccManager.getInstance().getParamsModel();
                TrafficLog.logInfo("SettingFlow_data", "getInitLoginPingbackValue# cmccModel:" + cmccModel + " ; isValid:" + ParamsModel.isValid(cmccModel));

                // A valid ParamsModel wins over the legacy cache; its isdcdu string is parsed to
                // an int, so "101" gives 101, while a non-numeric value such as "abc" is logged
                // and leaves the result at 0.
                if (ParamsModel.isValid(cmccModel)) {
                    try {
                        initLoginType = Integer.parseInt(cmccModel.getIsdcdu());
                    } catch (NumberFormatException e) {
                        ExceptionUtils2.logThrowable(e);
                    }
                } else if (CmccManager.getInstance().hasOrderStatusFromOldCache(context)) {
                    // 兼容老的缓存
                    initLoginType = CmccManager.getInstance().getOldIsdcdu(context);
                    TrafficLog.logInfo("SettingFlow_data", "getInitLoginPingbackValue# hasCmccOrderStatusFromOldCache");
                }
                break;
            // The China_Unicom case tries its sources in a fixed order and tracks the first hit in
            // success; each later source runs only while success is false, so a Wo order hides any
            // CS, card or Ln order that also exists.
            case China_Unicom:
                // Wo包
                boolean success = false;

                // The bean may be null, in which case both bean checks are skipped and the H5
                // package status is tried next.
                WoFlowStatusBean woFlowStatusBean = CuccWoManager.getInstance().getWoFlowStatusBean(context);
                TrafficLog.logInfo("SettingFlow_data", "getInitLoginPingbackValue# woFlowStatusBean:" + woFlowStatusBean);

                if (woFlowStatusBean != null) {
                    ParamsModel model = woFlowStatusBean.getParamsModel();
                    TrafficLog.logInfo("SettingFlow_data", "getInitLoginPingbackValue# cuccModel:" + model + " ; isValid:" + ParamsModel.isValid(model));

                    // success is set before parsing, so a valid model whose isdcdu fails to parse
                    // still ends the chain, with a result of 0 rather than a value from a later
                    // source.
                    if (ParamsModel.isValid(model)) {
                        success = true;

                        try {
                            initLoginType = Integer.parseInt(model.getIsdcdu());
                        } catch (NumberFormatException e) {
                            ExceptionUtils2.logThrowable(e);
                        }
                    } else {
                        int woFlowSatus = woFlowStatusBean.getStatus();
                        TrafficLog.logInfo("SettingFlow_data", "getInitLoginPingbackValue# cucc old status:" + woFlowSatus);
                        // Without valid params, a legacy Wo status of 1 or 2 counts as a hit with
                        // the default 101; any other status leaves success false and the chain
                        // continues.
                        if (woFlowSatus == 1
                                || woFlowSatus == 2) {
                            initLoginType = 101; // isdcdu 没有就默认101
                            success = true;
                        }
                    }
                }

                if (!success) {
                    // The H5-reported package status uses the same rule: 1 or 2 is a hit with 101,
                    // anything else passes on to the CS checks.
                    int packageStatusFromH5 = CuccWoManager.getInstance().getPackageStatusFromH5();
                    TrafficLog.logInfo("SettingFlow_data", "getInitLoginPingbackValue# PackageStatusFromH5:" + packageStatusFromH5);
                    if (packageStatusFromH5 == 1
                            || packageStatusFromH5 == 2) {
                        initLoginType = 101; // isdcdu 没有就默认101
                        success = true;
                    }
                }

                // Cs包
                if (!success) {
                    // A CS order status of 1 or 2 is a hit with 103, distinguishing CS orders from
                    // the 101 given to Wo orders.
                    int csStatus = CsOrderStatusHelper.getInstance().getCsOrderStatus(context);
                    TrafficLog.logInfo("SettingFlow_data", "getInitLoginPingbackValue# CSOrderStatus:" + csStatus);

                    if (csStatus == 1
                            || csStatus == 2) {
                        initLoginType = 103;
                        success = true;
                    }
                }

                if (!success) {
                    // The H5-reported CS status is the last CS source and also maps 1 or 2 to 103.
                    int csStatus = CsOrderStatusHelper.getInstance().getCsStatusFromH5();
                    TrafficLog.logInfo("SettingFlow_data", "getInitLoginPingbackValue# CsStatusFromH5:" + csStatus);

                    if (csStatus == 1
                            || csStatus == 2) {
                        initLoginType = 103;
                        success = true;
                    }
                }

                if (!success) {
                    // Card is checked before Ln, so when both are valid only the card result is
                    // used; a card without valid params gives 102, an Ln without valid params
                    // gives 105, and valid params override either default with their parsed
                    // isdcdu.
                    if (UnicomMealManager.isUnicomCardValid()) {
                        // Card
                        ParamsModel unicomCardModel = CuccCardManager.getInstance().getParamsModel();
                        if (ParamsModel.isValid(unicomCardModel)) {
                            try {
                                initLoginType = Integer.parseInt(unicomCardModel.getIsdcdu());
                            } catch (NumberFormatException e) {
                                ExceptionUtils2.logThrowable(e);
                            }
                        } else {
                            initLoginType = 102;
                        }

                        TrafficLog.logInfo("SettingFlow_data", "getInitLoginPingbackValue# card valid");
                    } else if (UnicomMealManager.isUnicomLnValid()) {
                        // Ln
                        ParamsModel unicomLnModel = CuccLnManager.getInstance().getParamsModel();
                        if (ParamsModel.isValid(unicomLnModel)) {
                            try {
                                initLoginType = Integer.parseInt(unicomLnModel.getIsdcdu());
                            } catch (NumberFormatException e) {
                                ExceptionUtils2.logThrowable(e);
                            }
                        } else {
                            initLoginType = 105;
                        }
                        TrafficLog.logInfo("SettingFlow_data", "getInitLoginPingbackValue# ln valid");
                    }
                }

                break;
            case China_Telecom:
                // The China_Telecom case mirrors China_Mobile: parsed isdcdu from a valid model
                // first, else the legacy isdcdu when the old status is still valid, else 0.
                ParamsModel model = CtccManager.getInstance().getParamsModel();
                TrafficLog.logInfo("SettingFlow_data", "getInitLoginPingbackValue# ctccModel:" + model + " ; isValid:" + ParamsModel.isValid(model));

                if (ParamsModel.isValid(model)) {
                    try {
                        initLoginType = Integer.parseInt(model.getIsdcdu());
                    } catch (NumberFormatException e) {
                        ExceptionUtils2.logThrowable(e);
                    }
                } else if (CtccManager.getInstance().isOldStatusValid()) {
                    initLoginType = CtccManager.getInstance().getOldIsdcdu();
                    TrafficLog.logInfo("SettingFlow_data", "getInitLoginPingbackValue# isCtccOldStatusValid");
                }
                break;
        }

        // Operators outside the three handled cases reach this point with 0.
        TrafficLog.logInfo("SettingFlow_data", "initLoginType:", initLoginType);
        return initLoginType;
    }

    /**
     * 获取运营参数
     */
    public static String getOperator(Context context) {
        if (context == null) {
            return "";
        }

        OPERATOR opt = OperatorHelper.detectOperator(context);
        String orderStatus = "";

        switch (opt) {
            case China_Mobile:
                break;
            case China_Unicom:
                break;
            case China_Telecom:
                break;
        }

        TrafficLog.logInfo("SettingFlow_data", "getOperator# " + orderStatus);
        return orderStatus;
    }

    /**
     * 获取播放器的VV统计值
     */
    public static int getPlayerVVStat(Context context) {
        // The value starts at 0 and stays 0 when no source matches; unlike getInitLoginType it is
        // drawn from payType rather than isdcdu.
        int vv = 0;
        OPERATOR opt = OperatorHelper.detectOperator(context);

        switch (opt) {
            case China_Mobile:
                ParamsModel cmccModel = CmccManager.getInstance().getParamsModel();
                TrafficLog.logInfo("SettingFlow_data", "getPlayerVVStat# cmccModel:" + cmccModel + " ; isValid:" + ParamsModel.isValid(cmccModel));

                // A valid model's payType is parsed to an int; a parse failure is logged and
                // leaves 0, while the legacy cache supplies its own stored pay type.
                if (ParamsModel.isValid(cmccModel)) {
                    try {
                        vv = Integer.parseInt(cmccModel.getPayType());
                    } catch (NumberFormatException e) {
                        ExceptionUtils2.logThrowable(e);
                    }
                } else if (CmccManager.getInstance().hasOrderStatusFromOldCache(context)) {
                    vv = CmccManager.getInstance().getOldPayType(context);
                    TrafficLog.logInfo("SettingFlow_data", "getPlayerVVStat# hasCmccOrderStatusFromOldCache");
                }
                break;
            // Same China_Unicom fallback order as getInitLoginType, but with different defaults: a
            // Wo legacy or H5 hit gives 1, a CS hit gives 5, a card without params gives 2 and an
            // Ln without params gives 6.
            case China_Unicom:
                // wo包
                boolean success = false;

            WoFlowStatusBean woFlowStatusBean = CuccWoManager.getInstance().getWoFlowStatusBean(context);
            TrafficLog.logInfo("SettingFlow_data", "getPlayerVVStat# woFlowStatusBean:" + woFlowStatusBean);

            if (woFlowStatusBean != null) {
                ParamsModel model = woFlowStatusBean.getParamsModel();
                TrafficLog.logInfo("SettingFlow_data", "getPlayerVVStat# cuccModel:" + model + " ; isValid:" + ParamsModel.isValid(model));

                // success is set before parsing, so an unparsable payType on a valid Wo model ends
                // the chain at 0.
                if (ParamsModel.isValid(model)) {
                    success = true;

                    try {
                        vv = Integer.parseInt(model.getPayType());
                    } catch (NumberFormatException e) {
                        ExceptionUtils2.logThrowable(e);
                    }
                } else {
                    int woFlowSatus = woFlowStatusBean.getStatus();
                    TrafficLog.logInfo("SettingFlow_data", "getPlayerVVStat# cucc old status:" + woFlowSatus);

                    // A legacy Wo status of 1 or 2 counts as a hit with value 1 when the bean
                    // carries no valid params.
                    if (woFlowSatus == 1
                            || woFlowSatus == 2) {
                        success = true;
                        vv = 1;
                    }
                }
            }

                if (!success) {
                    int packageStatusFromH5 = CuccWoManager.getInstance().getPackageStatusFromH5();
                    TrafficLog.logInfo("SettingFlow_data", "getPlayerVVStat# PackageStatusFromH5:" + packageStatusFromH5);
                    if (packageStatusFromH5 == 1
                            || packageStatusFromH5 == 2) {
                        success = true;
                        vv = 1;
                    }
                }

                if (!success) {
                // CS status is consulted only after both Wo sources miss, and maps 1 or 2 to 5.
                int csStatus = CsOrderStatusHelper.getInstance().getCsOrderStatus(context);
                TrafficLog.logInfo("SettingFlow_data", "getPlayerVVStat# CSOrderStatus:" + csStatus);

                if (csStatus == 1
                        || csStatus == 2) {
                    success = true;
                    vv = 5;
                }
            }

                if (!success) {
                    int csStatus = CsOrderStatusHelper.getInstance().getCsStatusFromH5();
                    TrafficLog.logInfo("SettingFlow_data", "getPlayerVVStat# CsStatusFromH5:" + csStatus);

                    if (csStatus == 1
                            || csStatus == 2) {
                        success = true;
                        vv = 5;
                    }
                }

                if (!success) {
                    // Card takes precedence over Ln; valid params replace the 2 or 6 default with
                    // the parsed payType.
                    if (UnicomMealManager.isUnicomCardValid()) {
                        // Card
                        ParamsModel unicomCardModel = CuccCardManager.getInstance().getParamsModel();
                        if (ParamsModel.isValid(unicomCardModel)) {
                            try {

                                vv = Integer.parseInt(unicomCardModel.getPayType());
                            } catch (NumberFormatException e) {
                                ExceptionUtils2.logThrowable(e);
                            }
                        } else {
                            vv = 2;
                        }

                        TrafficLog.logInfo("SettingFlow_data", "getPlayerVVStat# card valid");
                    } else if (UnicomMealManager.isUnicomLnValid()) {
                        // Ln
                        ParamsModel unicomLnModel = CuccLnManager.getInstance().getParamsModel();
                        if (ParamsModel.isValid(unicomLnModel)) {
                            try {

                                vv = Integer.parseInt(unicomLnModel.getPayType());
                            } catch (NumberFormatException e) {
                                ExceptionUtils2.logThrowable(e);
                            }
                        } else {
                            vv = 6;
                        }
                        TrafficLog.logInfo("SettingFlow_data", "getPlayerVVStat# ln valid");
                    }
                }
            break;
            case China_Telecom:
                // China_Telecom reads payType from a valid model, otherwise the legacy pay type
                // while the old status remains valid.
                ParamsModel model = CtccManager.getInstance().getParamsModel();
                TrafficLog.logInfo("SettingFlow_data", "getPlayerVVStat# ctccModel:" + model + " ; isValid:" + ParamsModel.isValid(model));

                if (ParamsModel.isValid(model)) {
                    try {
                        vv = Integer.parseInt(model.getPayType());
                    } catch (NumberFormatException e) {
                        ExceptionUtils2.logThrowable(e);
                    }
                } else if (CtccManager.getInstance().isOldStatusValid()) {
                    vv = CtccManager.getInstance().getOldPayType();
                    TrafficLog.logInfo("SettingFlow_data", "getPlayerVVStat# isCtccOldStatusValid");
                }
                break;
        }

        // Any other operator reaches here with 0.
        TrafficLog.logInfo("SettingFlow_data", "playerVV:", String.valueOf(vv));
        return vv;
    }

    /**
     * 获取运营商请求带的参数
     */
    public static String getTrafficParams(Context context) {
        // Text is appended to an empty string, so the result is a carrier's qpdisSpe text,
        // optionally followed by a userid pair, or empty when no source supplies anything.
        String trafficParams = "";
        // This uses the integer operator code rather than detectOperator: code 1 reads
        // CmccManager, code 2 CtccManager, code 3 the China_Unicom chain, and any other code
        // leaves the string empty before the final gate.
        int operatorCode = OperatorHelper.getOperatorCode(context);
        switch (operatorCode) {
            case 1:
                ParamsModel cmccModel = CmccManager.getInstance().getParamsModel();
                TrafficLog.logInfo("SettingFlow_data", "getTrafficParams# cmccModel:" + cmccModel + " ; isValid:" + ParamsModel.isValid(cmccModel));

                // Only a valid model contributes text; a hit in the legacy cache is logged but
                // appends nothing.
                if (ParamsModel.isValid(cmccModel)) {
                    trafficParams += cmccModel.getQpdisSpe();
                } else if (CmccManager.getInstance().hasOrderStatusFromOldCache(context)) {
                    TrafficLog.logInfo("SettingFlow_data", "getTrafficParams# hasCmccOrderStatusFromOldCache");
                }
                break;
            case 2:
                ParamsModel ctccModel = CtccManager.getInstance().getParamsModel();
                TrafficLog.logInfo("SettingFlow_data", "getTrafficParams# ctccModel:" + ctccModel + " ; isValid:" + ParamsModel.isValid(ctccModel));

                if (ParamsModel.isValid(ctccModel)) {
                    trafficParams += ctccModel.getQpdisSpe();
                } else if (CtccManager.getInstance().isOldStatusValid()) {
                    TrafficLog.logInfo("SettingFlow_data", "getTrafficParams# isCtccOldStatusValid");
                }

                break;
            case 3:
                boolean success = false;

                // The China_Unicom fake id is read once here and URL-encoded separately in each
                // branch that needs it.
                String fakeId = UnicomMealManager.getUnicomFakeId();
                WoFlowStatusBean woFlowStatusBean = CuccWoManager.getInstance().getWoFlowStatusBean(context);
                TrafficLog.logInfo("SettingFlow_data", "getTrafficParams# woFlowStatusBean:" + woFlowStatusBean + " ; fakeId:" + fakeId);

                if (woFlowStatusBean != null) {
                    ParamsModel model = woFlowStatusBean.getParamsModel();
                    TrafficLog.logInfo("SettingFlow_data", "getTrafficParams# cuccModel:" + model + " ; isValid:" + ParamsModel.isValid(model));

                    // With valid Wo params the result is qpdisSpe followed by "&userid=" and the
                    // encoded id, e.g. qpdisSpe "a=1" with encoded id "u1" gives "a=1&userid=u1".
                    if (ParamsModel.isValid(model)) {
                        success = true;
                        String enFakeId = NetworkUtils3.urlEncode(fakeId);

                        // An empty encoded id appends nothing and is reported, yet success is
                        // already true, so no later source is tried and the result stays empty.
                        if (!TextUtils.isEmpty(enFakeId)) {
                            trafficParams += model.getQpdisSpe() + "&userid=" + enFakeId;
                        } else {
                            TrafficReporter.reportCuccParamUserIdEmpty();
                        }
                    } else {
                        int woFlowSatus = woFlowStatusBean.getStatus();
                        TrafficLog.logInfo("SettingFlow_data", "getTrafficParams# cucc old status:" + woFlowSatus);

                        // A legacy Wo status of 1 or 2 appends the encoded id alone, without a key
                        // or qpdisSpe text.
                        if (woFlowSatus == 1
                                || woFlowSatus == 2) {
                            success = true;

                            String enFakeId = NetworkUtils3.urlEncode(fakeId);
                            if (!TextUtils.isEmpty(enFakeId)) {
                                trafficParams += enFakeId;
                            } else {
                                TrafficReporter.reportCuccParamUserIdEmpty();
                            }
                        }
                    }
                }

                if (!success) {
                    int packageStatusFromH5 = CuccWoManager.getInstance().getPackageStatusFromH5();
                    TrafficLog.logInfo("SettingFlow_data", "getTrafficParams# PackageStatusFromH5:" + packageStatusFromH5);
                    // The H5 package status follows the same 1-or-2 rule and also appends only the
                    // encoded id.
                    if (packageStatusFromH5 == 1
                            || packageStatusFromH5 == 2) {
                        success = true;

                        String enFakeId = NetworkUtils3.urlEncode(fakeId);
                        if (!TextUtils.isEmpty(enFakeId)) {
                            trafficParams += enFakeId;
                        } else {
                            TrafficReporter.reportCuccParamUserIdEmpty();
                        }
                    }
                }

                if (!success) {
                    int csStatus = CsOrderStatusHelper.getInstance().getCsOrderStatus(context);
                    TrafficLog.logInfo("SettingFlow_data", "getTrafficParams# CSOrderStatus:" + csStatus);

                    // A CS order status of 1 or 2 appends the encoded id alone, the same shape as
                    // the legacy Wo case.
                    if (csStatus == 1
                            || csStatus == 2) {
                        success = true;

                        String enFakeId = NetworkUtils3.urlEncode(fakeId);
                        if (!TextUtils.isEmpty(enFakeId)) {
                            trafficParams += enFakeId;
                        } else {
                            TrafficReporter.reportCuccParamUserIdEmpty();
                        }
                    }
                }

                if (!success) {
                    int csStatus = CsOrderStatusHelper.getInstance().getCsStatusFromH5();
                    TrafficLog.logInfo("SettingFlow_data", "getTrafficParams# CsStatusFromH5:" + csStatus);

                    // The H5 CS status is the last source that uses the fake id.
                    if (csStatus == 1
                            || csStatus == 2) {
                        success = true;

                        String enFakeId = NetworkUtils3.urlEncode(fakeId);
                        if (!TextUtils.isEmpty(enFakeId)) {
                            trafficParams += enFakeId;
                        } else {
                            TrafficReporter.reportCuccParamUserIdEmpty();
                        }
                    }
                }

                if (!success) {
                    // Card is tried before Ln, and each appends its qpdisSpe only when its model
                    // is valid; a valid card or Ln without params therefore yields an empty
                    // string.
                    if (UnicomMealManager.isUnicomCardValid()) {
                        // Card
                        ParamsModel unicomCardModel = CuccCardManager.getInstance().getParamsModel();
                        if (ParamsModel.isValid(unicomCardModel)) {
                            trafficParams += unicomCardModel.getQpdisSpe();
                        }

                        TrafficLog.logInfo("SettingFlow_data", "getTrafficParams# card valid");
                    } else if (UnicomMealManager.isUnicomLnValid()) {
                        // Ln
                        ParamsModel unicomLnModel = CuccLnManager.getInstance().getParamsModel();
                        if (ParamsModel.isValid(unicomLnModel)) {
                            trafficParams += unicomLnModel.getQpdisSpe();
                        }
                        TrafficLog.logInfo("SettingFlow_data", "getTrafficParams# ln valid");
                    }
                }

                break;
        }

        // Even a non-empty result is replaced by an empty string when the cached left-traffic data
        // says nothing remains for the current operator.
        if (!checkTrafficAllowed(operatorCode, trafficParams)) {
            return "";
        }

        TrafficLog.logInfo("SettingFlow_data", "getTrafficParams:", trafficParams);
        return trafficParams;
    }

    /**
     * Blocks only when cached TrafficLeftData exists, reports no traffic left, and its operator
     * string equals the one this method pairs with the current operator code ("cucc" for code 3);
     * a missing cache or a record for another operator leaves traffic allowed.
     */
    private static boolean checkTrafficAllowed(int operatorCode, String trafficParams) {
        boolean allowed = true;
        // The cached record comes from cacheTrafficInfo; until that has run it is expected to be
        // absent, which leaves allowed true.
        TrafficLeftData trafficLeftData = TrafficState.getTrafficLeftData();

        if (trafficLeftData != null) {
            String operator = trafficLeftData.getOperator();

            if (!trafficLeftData.isLeft()) {
                if ((operatorCode == 1 && "".equals(operator))
                        || (operatorCode == 2 && "".equals(operator))
                        || (operatorCode == 3 && "cucc".equals(operator))){
                    allowed = false;
                }
            }
        }

        // A rejection is logged together with the parameters that were discarded and the cached
        // record that caused it.
        if (!allowed) {
            String text = "getTrafficParams:" + trafficParams + "; No Traffic Left:" + trafficLeftData;
            TrafficLog.logInfo("SettingFlow_data", text);
            RecLog.writeLog(text);
        }

        return allowed;
    }

    /**
     * 获取播放器定向流量请求参数
     */
    public static String getTrafficParamsForPlayer(Context context) {
        // Builds the player parameters with the same sequence of sources as getTrafficParams; only
        // the log tags differ, and the two copies are separate, so a change to one branch is not
        // reflected in the other.
        String trafficParams = "";
        // Operator codes select the branches exactly as in getTrafficParams; unknown codes keep
        // the empty string.
        int operatorCode = OperatorHelper.getOperatorCode(context);

        switch (operatorCode) {
            case 1:
                ParamsModel cmccModel = CmccManager.getInstance().getParamsModel();
                TrafficLog.logInfo("SettingFlow_data", "getTrafficParamsForPlayer# cmccModel:" + cmccModel + " ; isValid:" + ParamsModel.isValid(cmccModel));

                if (ParamsModel.isValid(cmccModel)) {
                    trafficParams += cmccModel.getQpdisSpe();
                } else if (CmccManager.getInstance().hasOrderStatusFromOldCache(context)) {
                    TrafficLog.logInfo("SettingFlow_data", "getTrafficParamsForPlayer# hasCmccOrderStatusFromOldCache");
                }
                break;
            case 2:
                ParamsModel ctccModel = CtccManager.getInstance().getParamsModel();
                TrafficLog.logInfo("SettingFlow_data", "getTrafficParamsForPlayer# ctccModel:" + ctccModel + " ; isValid:" + ParamsModel.isValid(ctccModel));

                if (ParamsModel.isValid(ctccModel)) {
                    trafficParams += ctccModel.getQpdisSpe();
                } else if (CtccManager.getInstance().isOldStatusValid()) {
                    TrafficLog.logInfo("SettingFlow_data", "getTrafficParamsForPlayer# isCtccOldStatusValid");
                }

                break;
            case 3:
                boolean success = false;

                String fakeId = UnicomMealManager.getUnicomFakeId();
                WoFlowStatusBean woFlowStatusBean = CuccWoManager.getInstance().getWoFlowStatusBean(context);
                TrafficLog.logInfo("SettingFlow_data", "getTrafficParamsForPlayer# woFlowStatusBean:" + woFlowStatusBean + " ; fakeId:" + fakeId);

                if (woFlowStatusBean != null) {
                    ParamsModel model = woFlowStatusBean.getParamsModel();
                    TrafficLog.logInfo("SettingFlow_data", "getTrafficParamsForPlayer# cuccModel:" + model + " ; isValid:" + ParamsModel.isValid(model));

                    if (ParamsModel.isValid(model)) {
                        success = true;
                        String enFakeId = NetworkUtils3.urlEncode(fakeId);

                        if (!TextUtils.isEmpty(enFakeId)) {
                            // A valid Wo model with a non-empty encoded id produces qpdisSpe plus
                            // "&userid=" plus the id; an empty id reports the gap and appends
                            // nothing.
                            trafficParams += model.getQpdisSpe() + "&userid=" + enFakeId;
                        } else {
                            TrafficReporter.reportCuccParamUserIdEmpty();
                        }
                    } else {
                        int woFlowSatus = woFlowStatusBean.getStatus();
                        TrafficLog.logInfo("SettingFlow_data", "getTrafficParamsForPlayer# cucc old status:" + woFlowSatus);

                        if (woFlowSatus == 1
                                || woFlowSatus == 2) {
                            success = true;

                            String enFakeId = NetworkUtils3.urlEncode(fakeId);
                            if (!TextUtils.isEmpty(enFakeId)) {
                                trafficParams += enFakeId;
                            } else {
                                TrafficReporter.reportCuccParamUserIdEmpty();
                            }
                        }
                    }
                }

                // The remaining China_Unicom sources are consulted only while no earlier source
                // succeeded, each appending just the encoded id.
                if (!success) {
                    int packageStatusFromH5 = CuccWoManager.getInstance().getPackageStatusFromH5();
                    TrafficLog.logInfo("SettingFlow_data", "getTrafficParamsForPlayer# PackageStatusFromH5:" + packageStatusFromH5);
                    if (packageStatusFromH5 == 1
                            || packageStatusFromH5 == 2) {
                        success = true;

                        String enFakeId = NetworkUtils3.urlEncode(fakeId);
                        if (!TextUtils.isEmpty(enFakeId)) {
                            trafficParams += enFakeId;
                        } else {
                            TrafficReporter.reportCuccParamUserIdEmpty();
                        }
                    }
                }

                if (!success) {
                    int csStatus = CsOrderStatusHelper.getInstance().getCsOrderStatus(context);
                    TrafficLog.logInfo("SettingFlow_data", "getTrafficParamsForPlayer# CSOrderStatus:" + csStatus);

                    if (csStatus == 1
                            || csStatus == 2) {
                        success = true;

                        String enFakeId = NetworkUtils3.urlEncode(fakeId);
                        if (!TextUtils.isEmpty(enFakeId)) {
                            trafficParams += enFakeId;
                        } else {
                            TrafficReporter.reportCuccParamUserIdEmpty();
                        }
                    }
                }

                if (!success) {
                    int csStatus = CsOrderStatusHelper.getInstance().getCsStatusFromH5();
                    TrafficLog.logInfo("SettingFlow_data", "getTrafficParamsForPlayer# CsStatusFromH5:" + csStatus);

                    if (csStatus == 1
                            || csStatus == 2) {
                        success = true;

                        String enFakeId = NetworkUtils3.urlEncode(fakeId);
                        if (!TextUtils.isEmpty(enFakeId)) {
                            trafficParams += enFakeId;
                        } else {
                            TrafficReporter.reportCuccParamUserIdEmpty();
                        }
                    }
                }

                // Card and Ln append qpdisSpe only from a valid model, card first.
                if (!success) {
                    if (UnicomMealManager.isUnicomCardValid()) {
                        // Card
                        ParamsModel unicomCardModel = CuccCardManager.getInstance().getParamsModel();
                        if (ParamsModel.isValid(unicomCardModel)) {
                            trafficParams += unicomCardModel.getQpdisSpe();
                        }

                        TrafficLog.logInfo("SettingFlow_data", "getTrafficParamsForPlayer# card valid");
                    } else if (UnicomMealManager.isUnicomLnValid()) {
                        // Ln
                        ParamsModel unicomLnModel = CuccLnManager.getInstance().getParamsModel();
                        if (ParamsModel.isValid(unicomLnModel)) {
                            trafficParams += unicomLnModel.getQpdisSpe();
                        }
                        TrafficLog.logInfo("SettingFlow_data", "getTrafficParamsForPlayer# ln valid");
                    }
                }

                break;
        }

        // The same left-traffic gate as getTrafficParams applies, so a cached no-traffic-left
        // record for this operator empties the player parameters too.
        if (!checkTrafficAllowed(operatorCode, trafficParams)) {
            return "";
        }

        TrafficLog.logInfo("SettingFlow_data", "get player traffic params:", trafficParams);
        return trafficParams;
    }

    /**
     * 检查是否有有效的定向流量
     */
    public static boolean isDirectFlowValid(Context context) {
        // Reports only meal validity per operator code; it does not consult the cached
        // left-traffic data or parameter restrictions, and unknown codes give false.
        boolean isDirectFlowValid = false;
        int operatorCode = OperatorHelper.getOperatorCode(context);

        switch (operatorCode) {
            case 1:
                isDirectFlowValid = CmccManager.getInstance().isMealValid(context);
                break;
            case 2:
                isDirectFlowValid = CtccManager.getInstance().isMealValid(context);
                break;
            case 3:
                isDirectFlowValid = UnicomMealManager.isUnicomMealValid();
                break;
        }

        TrafficLog.logInfo("SettingFlow_data", "isDirectFlowValid:", isDirectFlowValid);
        return isDirectFlowValid;
    }

    /**
     * 检查是否有有效的定向流量,注意这里用的是实际的免流情况
     */
    public static boolean isDirectFlowValidActually(Context context) {
        // Stricter than isDirectFlowValid: code 1 also requires that params are not forbidden,
        // code 3 also requires remaining "cucc" traffic in TrafficState, while code 2 is plain
        // meal validity.
        boolean isDirectFlowValidActually = false;
        int operatorCode = OperatorHelper.getOperatorCode(context);

        switch (operatorCode) {
            case 1:
                if (CmccManager.getInstance().isMealValid(context)
                        && !CmccManager.getInstance().isParamsForbidden()) {
                    isDirectFlowValidActually = true;
                }

                break;
            case 2:
                isDirectFlowValidActually = CtccManager.getInstance().isMealValid(context);
                break;
            case 3:
                if (UnicomMealManager.isUnicomMealValid()
                        && TrafficState.hasTrafficLeft("cucc")) {
                    isDirectFlowValidActually = true;
                }
                break;
        }

        TrafficLog.logInfo("SettingFlow_data", "isDirectFlowValidActually:", isDirectFlowValidActually);
        return isDirectFlowValidActually;
    }

    /**
     * 播放器场景下实际的定向流量是否可用
     */
    public static boolean isDirectFlowValidActuallyForPlayer(Context context) {
        // Differs from isDirectFlowValidActually only for code 1, where the forbidden check uses
        // the player-specific isParamsForbiddenForPlayer with the context.
        boolean isDirectFlowValidActually = false;
        int operatorCode = OperatorHelper.getOperatorCode(context);

        switch (operatorCode) {
            case 1:
                if (CmccManager.getInstance().isMealValid(context)
                        && !CmccManager.getInstance().isParamsForbiddenForPlayer(context)) {
                    isDirectFlowValidActually = true;
                }

                break;
            case 2:
                isDirectFlowValidActually = CtccManager.getInstance().isMealValid(context);
                break;
            case 3:
                if (UnicomMealManager.isUnicomMealValid()
                        && TrafficState.hasTrafficLeft("cucc")) {
                    isDirectFlowValidActually = true;
                }
                break;
        }

        TrafficLog.logInfo("SettingFlow_data", "isDirectFlowValidActuallyForPlayer:", isDirectFlowValidActually);
        return isDirectFlowValidActually;
    }

    /**
     * 检查是否有有效的定向流量
     */
    public static boolean isDirectFlowEnabled(Context context) {
        // A null context returns false before operator detection.
        if (context == null) {
            return false;
        }

        boolean isDirectFlowEnabled = false;
        // Same per-carrier meal checks as isDirectFlowValid, but chosen through the OPERATOR enum
        // from detectOperator instead of the integer code, and without logging.
        OPERATOR opt = OperatorHelper.detectOperator(context);

        switch (opt) {
            case China_Mobile:
                isDirectFlowEnabled = CmccManager.getInstance().isMealValid(context);
                break;
            case China_Unicom:
                isDirectFlowEnabled = UnicomMealManager.isUnicomMealValid();
                break;
            case China_Telecom:
                isDirectFlowEnabled = CtccManager.getInstance().isMealValid(context);
                break;
        }

        return isDirectFlowEnabled;
    }

    /**
     * 是否支持直播免流播放
     * 需要同时满足以下三个条件：
     * 1）直播业务开关开启
     * 2）存在定向流量权益
     * 3）三家运营商
     */
    public static boolean isLivePlaySupported(Context context) {
        boolean supportLivePlay = false;
        // The live business setting must be exactly "1"; isEmpty is checked first so a null
        // setting fails without throwing, and any other value returns false at once.
        String liveBiz = TrafficSettings.getLiveBiz(context);
        if (!TextUtils.isEmpty(liveBiz) && liveBiz.equals("1")) {
            TrafficLog.logInfo("SettingFlow_data", "online live biz config support live play");
            // Within the switch, unknown operator codes leave supportLivePlay false.
            int operatorCode = OperatorHelper.getOperatorCode(context);

            switch (operatorCode) {
                case 1:
                    boolean isCmccMealValid = CmccManager.getInstance().isMealValid(context);
                    TrafficLog.logInfo("SettingFlow_data", "China_Mobile supportLivePlay:", isCmccMealValid);
                    supportLivePlay = isCmccMealValid;

                    break;
                case 2:
                    boolean isCtccMealValid = CtccManager.getInstance().isMealValid(context);
                    TrafficLog.logInfo("SettingFlow_data", "China_Telecom supportLivePlay:", isCtccMealValid);
                    supportLivePlay = isCtccMealValid;

                    break;
                case 3:
                    // China_Unicom live play depends only on card or Ln validity, whereas the
                    // other directed-flow checks use isUnicomMealValid.
                    boolean isUnicomCardValid = UnicomMealManager.isUnicomCardValid();

                    supportLivePlay = isUnicomCardValid || UnicomMealManager.isUnicomLnValid();

                    TrafficLog.logInfo("SettingFlow_data", "China_Unicom supportLivePlay:", supportLivePlay);
                    break;
            }
        } else {
            TrafficLog.logInfo("SettingFlow_data", "online live biz config not support live play,return false");
            return false;
        }

        TrafficLog.logInfo("SettingFlow_data", "supportLivePlay:", supportLivePlay);
        return supportLivePlay;
    }

    /**
     * 获取下载流量类型 0: 表示非流量类型
     */
    public static String getDeliverTrafficType(Context context) {
        // There are two "nothing" results: "0" for a null context or a non-mobile network, and an
        // empty string when on mobile but no source supplies a type.
        String type = "";

        if (context == null) {
            return "0";
        }

        // The isEnabled check avoids building the network status text when logging is off.
        if (TrafficLog.isEnabled()) {
            TrafficLog.logInfo("SettingFlow_data", "getDeliverTrafficType# networkStatus:" + NetworkTypeHelper.getNetworkStatus(context));
        }

        // Any network that NetworkTypeHelper does not report as mobile returns "0" before operator
        // lookup.
        if (!NetworkTypeHelper.isMobileNetwork(context)) {
            return "0";
        }

        int operatorCode = OperatorHelper.getOperatorCode(context);
        switch (operatorCode) {
            case 1:
                    ParamsModel cmccModel = CmccManager.getInstance().getParamsModel();
                    TrafficLog.logInfo("SettingFlow_data", "getDeliverTrafficType# cmccModel:" + cmccModel + " ; isValid:" + ParamsModel.isValid(cmccModel));

                    if (ParamsModel.isValid(cmccModel)) {
                        // The isdcdu string is returned as stored, without parsing; the legacy
                        // value is an int converted to text with the empty-string concatenation.
                        type = cmccModel.getIsdcdu();
                    } else if (CmccManager.getInstance().hasOrderStatusFromOldCache(context)) {
                        int cmccDeliverType = CmccManager.getInstance().getOldIsdcdu(context);
                        TrafficLog.logInfo("SettingFlow_data", "getDeliverTrafficType# hasCmccOrderStatusFromOldCache");
                        type = cmccDeliverType + "";
                    }
                break;
            case 2:
                ParamsModel ctccModel = CtccManager.getInstance().getParamsModel();
                TrafficLog.logInfo("SettingFlow_data", "getDeliverTrafficType# ctccModel:" + ctccModel + " ; isValid:" + ParamsModel.isValid(ctccModel));

                if (ParamsModel.isValid(ctccModel)) {
                    // China_Telecom follows the same order: valid model first, then the legacy
                    // isdcdu while the old status is valid.
                    type = ctccModel.getIsdcdu();
                } else if (CtccManager.getInstance().isOldStatusValid()) {
                    int ctccDeliverType = CtccManager.getInstance().getOldIsdcdu();
                    TrafficLog.logInfo("SettingFlow_data", "getDeliverTrafficType# isCtccOldStatusValid");

                    type = ctccDeliverType + "";
                }
                break;
            case 3:
                boolean success = false;

                WoFlowStatusBean woFlowStatusBean = CuccWoManager.getInstance().getWoFlowStatusBean(context);
                TrafficLog.logInfo("SettingFlow_data", "getDeliverTrafficType# woFlowStatusBean:" + woFlowStatusBean);

                if (woFlowStatusBean != null) {
                    ParamsModel model = woFlowStatusBean.getParamsModel();
                    TrafficLog.logInfo("SettingFlow_data", "getDeliverTrafficType# cuccModel:" + model + " ; isValid:" + ParamsModel.isValid(model));

                    // Only a valid Wo model sets a type; the legacy status, H5 and CS hits below
                    // set success alone, so they stop the chain and the result stays empty.
                    if (ParamsModel.isValid(model)) {
                        success = true;
                        type = model.getIsdcdu();
                    } else {
                        int meal = woFlowStatusBean.getStatus();
                        TrafficLog.logInfo("SettingFlow_data", "getDeliverTrafficType# cucc old status:" + meal);

                        if (meal == 1
                                || meal == 2) {
                            success = true;
                        }
                    }
                }

                if (!success) {
                    int packageStatusFromH5 = CuccWoManager.getInstance().getPackageStatusFromH5();
                    TrafficLog.logInfo("SettingFlow_data", "getDeliverTrafficType# PackageStatusFromH5:" + packageStatusFromH5);
                    if (packageStatusFromH5 == 1
                            || packageStatusFromH5 == 2) {
                        success = true;
                    }
                }

                if (!success) {
                    int csStatus = CsOrderStatusHelper.getInstance().getCsOrderStatus(context);
                    TrafficLog.logInfo("SettingFlow_data", "getDeliverTrafficType# CSOrderStatus:" + csStatus);

                    if (csStatus == 1
                            || csStatus == 2) {
                        success = true;
                    }
                }

                if (!success) {
                    int csStatus = CsOrderStatusHelper.getInstance().getCsStatusFromH5();
                    TrafficLog.logInfo("SettingFlow_data", "getDeliverTrafficType# CsStatusFromH5:" + csStatus);

                    if (csStatus == 1
                            || csStatus == 2) {
                        success = true;
                    }
                }

                if (!success) {
                    if (UnicomMealManager.isUnicomCardValid()) {
                        // Card
                        ParamsModel unicomCardModel = CuccCardManager.getInstance().getParamsModel();
                        if (ParamsModel.isValid(unicomCardModel)) {
                            type = unicomCardModel.getIsdcdu();
                        } else {
                            // A valid card without params gives "102" and a valid Ln without
                            // params gives "105", the same defaults getInitLoginType uses.
                            type = "102";
                        }

                        TrafficLog.logInfo("SettingFlow_data", "getDeliverTrafficType# card valid");
                    } else if (UnicomMealManager.isUnicomLnValid()) {
                        // Ln
                        ParamsModel unicomLnModel = CuccLnManager.getInstance().getParamsModel();
                        if (ParamsModel.isValid(unicomLnModel)) {
                            type = unicomLnModel.getIsdcdu();
                        } else {
                            type = "105";
                        }
                        TrafficLog.logInfo("SettingFlow_data", "getDeliverTrafficType# ln valid");
                    }
                }
                break;
        }

        TrafficLog.logInfo("SettingFlow_data", "deliver traffic type:", type);
        return type;
    }

    /**
     * 获取免流状态："-1" 无结果，"1" 可免流，"0" 不可免流
     */
    public static String getTrafficFlowStatus(String from) {
        // The context comes from TrafficState rather than a parameter; from is used only as a
        // label in logs and RecLog.
        Context context = TrafficState.getContext();
        // Off mobile data the result is "-1", and the status report is sent with null operator and
        // status and the flag set to true.
        if (!NetworkTypeHelper.isMobileNetwork(context)) {
            String text = from + "; NOT MOBILE NET";

            TrafficLog.logErrorWithCaller("SettingFlow_data", text);
            RecLog.writeLog(text);
            TrafficReporter.reportTfStatus(null, null, true);

            return "-1";
        }

        // "-1" remains the result when the operator switch is off or the carrier has no
        // identifying data.
        boolean isOperatorEnabled = false;
        String trafficFlowStatus = "-1";

        OPERATOR opt = OperatorHelper.detectOperator(context);

        switch (opt) {
            // China_Mobile needs the operator switch on and a non-empty cpid; then "1" means a
            // valid meal with params not forbidden and "0" anything else.
            case China_Mobile:
                isOperatorEnabled = TrafficState.isOperatorEnabled("");

                if (isOperatorEnabled) {
                    String cpid = TrafficState.getCpid();
                    boolean hasValidCmccStatus = CmccManager.getInstance().isMealValid(context) && !CmccManager.getInstance().isParamsForbidden();
                    boolean empty = TextUtils.isEmpty(cpid);

                    if (!empty) {
                        trafficFlowStatus = hasValidCmccStatus ? "1" : "0";
                    }
                }
                break;
            case China_Unicom:
                isOperatorEnabled = TrafficState.isOperatorEnabled("cucc");

                if (isOperatorEnabled) {
                    // China_Unicom needs at least one of user id, card phone number or Ln phone
                    // number before answering; with one present, "1" requires a valid meal plus
                    // remaining "cucc" traffic, otherwise "0".
                    String cuccUserId = TrafficState.getUserId();
                    String cardPhoneNumber = CuccCardManager.getInstance().getPhoneNumber(TrafficState.getContext());
                    String lnPhoneNumber = CuccLnManager.getInstance().getPhoneNumber();

                    boolean hasValidCuccStatus = UnicomMealManager.isUnicomMealValid()
                            && TrafficState.hasTrafficLeft("cucc");

                    String text = hasValidCuccStatus + " ; cuccUserId:" + cuccUserId + " ; cardPhoneNumber: " + cardPhoneNumber
                            + " ; lnPhoneNumber:" + lnPhoneNumber;
                    TrafficLog.logInfo("SettingFlow_data", text);
                    RecLog.writeLog(text);

                    if (hasValidCuccStatus) {
                        if (!TextUtils.isEmpty(cuccUserId)
                                || !TextUtils.isEmpty(cardPhoneNumber)
                                || !TextUtils.isEmpty(lnPhoneNumber)) {
                            trafficFlowStatus = "1";
                        }
                    } else {
                        if (!TextUtils.isEmpty(cuccUserId)
                                || !TextUtils.isEmpty(cardPhoneNumber)
                                || !TextUtils.isEmpty(lnPhoneNumber)) {
                            trafficFlowStatus = "0";
                        }
                    }
                }

                break;
            case China_Telecom:
                isOperatorEnabled = TrafficState.isOperatorEnabled("");

                if (isOperatorEnabled) {
                    // China_Telecom answers "1" or "0" from meal validity when a province is
                    // known; without a province, a non-empty order status gives "0" and an empty
                    // one leaves "-1".
                    String province = TrafficState.getProvince();
                    boolean hasValidCtccStatus = CtccManager.getInstance().isMealValid(context);
                    String orderStatus = CtccManager.getInstance().getOrderStatus(context);

                    String text = hasValidCtccStatus + "" + province + "" + orderStatus;
                    TrafficLog.logInfo("SettingFlow_data", text);
                    RecLog.writeLog(text);

                    if (!TextUtils.isEmpty(province)) {
                        trafficFlowStatus = hasValidCtccStatus ? "1" : "0";
                    } else {
                        if (!TextUtils.isEmpty(orderStatus) ) {
                            trafficFlowStatus = "0";
                        }
                    }
                }

                break;
        }

        String text = from + "; tf-status:" + trafficFlowStatus + "; switcher:" + isOperatorEnabled + "; operator:" + opt;
        TrafficLog.logInfo("SettingFlow_data", text);
        RecLog.writeLog(text);

        // Every resolved status, including "-1", is reported with the flag false, in contrast to
        // the non-mobile path.
        TrafficReporter.reportTfStatus(opt, trafficFlowStatus, false);

        return trafficFlowStatus;
    }

    /**
     * 缓存剩余流量信息
     */
    public static void cacheTrafficInfo(Bundle bundle) {
        // A null bundle is ignored and the previously cached record stays in place.
        if (bundle == null) {
            return;
        }

        TrafficLeftData leftData = new TrafficLeftData();
        // A missing isLeft key defaults to true, so a bundle without it records traffic as
        // remaining; missing operator and from values become empty strings.
        boolean isLeft = bundle.getBoolean("isLeft", true);
        String operator = bundle.getString("operator", "");
        String from = bundle.getString("from", "");

        leftData.setLeft(isLeft);
        leftData.setOperator(operator);
        leftData.setFrom(from);

        // The new record replaces whatever was cached before; checkTrafficAllowed and
        // isTrafficLeft read it from TrafficState.
        TrafficState.setTrafficLeftData(leftData);

        String text = leftData + "";
        TrafficLog.logInfo("SettingFlow_data", text);
        RecLog.writeLog(text);

        // The report carries the operator and source taken from the bundle, not the isLeft flag.
        TrafficReporter.reportNotifyTrafficLeft(operator, from);
    }

    /**
     * 是否还有剩余流量，仅当缓存信息属于当前运营商时才采用其结果
     */
    public static boolean isTrafficLeft() {
        // With no cached record the answer is true.
        boolean isLeft = true;
        String text = "";

        TrafficLeftData trafficLeftData = TrafficState.getTrafficLeftData();
        if (trafficLeftData != null) {
            String operator = trafficLeftData.getOperator();
            isLeft = trafficLeftData.isLeft();

            int operatorCode = OperatorHelper.getOperatorCode(TrafficState.getContext());
            // The cached isLeft is honoured only when its operator matches the current operator
            // code under the same pairing as checkTrafficAllowed; e.g. a cached "cucc" record with
            // isLeft false while the code is 1 is overridden to true.
            if (!((operatorCode == 1 && "".equals(operator))
                    || (operatorCode == 2 && "".equals(operator))
                    || (operatorCode == 3 && "cucc".equals(operator)))) {
                isLeft = true;
            }

            // Only a final false result is reported, tagged with the current operator code.
            if (!isLeft) {
                TrafficReporter.reportTrafficNoLeft(operatorCode);
            }

            text = "isTrafficLeft:" + isLeft + ";" + trafficLeftData;
        } else {
            text = "isTrafficLeft:" + isLeft + ",null";
        }

        TrafficLog.logInfo("SettingFlow_data", text);
        RecLog.writeLog(text);

        return isLeft;
    }

    /**
     * 获取调试信息
     */
    public static String getDebugInfo(Context context, String mode) {

        // "detail" mode returns the RecLog dump before the null-context check, so it works even
        // with a null context.
        if ("detail".equals(mode)) {
            return "" + RecLog.dumpLog();
        }

        if (context == null) {
            return "";
        }

        OPERATOR opt = OperatorHelper.detectOperator(context);

        StringBuilder sBuilder = new StringBuilder();
        // The common section goes first and the operator-specific section is appended after it;
        // several items are bare values joined by tabs and labels.
        sBuilder.append("")
                .append("3.12")
                .append("")
                .append("")
                .append("\t当前手机运营商:").append(OperatorHelper.getOperatorName(context))
                .append("\t开通免流量运营商:").append(OperatorHelper.getSupportedOperator(context))
                .append("").append(OrderEntryHelper.hasCellularOrderInfo(context))
                .append("\t定向流量是否可用:").append(isDirectFlowEnabled(context))
                .append("").append(CmccManager.getInstance().getOrderInfo(context))
                .append("\t移动剩余流量时间间隔:").append(TrafficSettings.getCmccLeftquotaInterval(context))
                .append("\t新的剩余流量信息:").append(TrafficState.getTrafficLeftData())
        ;

        // The operator section uses the enum from detectOperator, so it can disagree with parts of
        // the common section that rely on other operator lookups.
        switch (opt) {
            case China_Telecom:
                sBuilder.append("\t运营商:电信,开关:").append(TrafficSettings.isCtccEnabled())
                        .append("").append(!TextUtils.isEmpty(TrafficState.getProvince()))
                        .append("").append(CtccManager.getInstance().getOrderInfo(context))
                        .append("").append(CtccStore.getInstance().getCachedResponse(context))
                ;
                break;
            case China_Unicom:
                sBuilder.append("\t运营商:联通, 开关:").append(TrafficSettings.isCuccEnabled())
                        .append("\t是否有订购关系:").append(UnicomMealManager.isUnicomMealValid())
                        .append("").append(UnicomMealManager.getValidMeal(context))
                        .append("").append(UnicomMealManager.isCuccPackageStatusValid(context))
                        .append("").append(!TextUtils.isEmpty(TrafficState.getUserId()))
                        .append("").append(UnicomMealManager.isUnicomCardValid())
                        .append("").append(TrafficState.getCityCode())
                        .append("").append(UnicomMealManager.isUnicomLnValid())
                        .append("").append(CuccStore.getInstance().getCachedResponse(context))
                ;
                break;
            case China_Mobile:
                sBuilder.append("\t运营商:移动, 开关:").append(TrafficSettings.isCuccEnabled())
                        .append("\t是否有订购关系:").append(CmccManager.getInstance().isMealValid(context))
                        .append("\t移动免流业务:").append(CmccManager.getInstance().getFreeFlowBusiness(context))
                        .append("").append(!TextUtils.isEmpty(TrafficState.getCpid()))
                        .append("").append(CmccStore.getInstance().getCachedResponse(context))
                ;
                break;
            // Any other operator value adds a single fixed line instead of carrier details.
            default:
                sBuilder.append("\tsetting_flow operator: unknown");
                break;
        }

        sBuilder.append("");

        return sBuilder.toString();
    }
}
