/*
 * Answers traffic queries and commands from other modules by delegating to the flow, order,
 * network and settings helpers, passing TrafficState.getContext() wherever a helper takes a
 * context. Requests arrive in two ways. One is as TrafficExBean messages whose integer action is
 * switched on in getDataForAction, for values, or in sendActionData, for commands. The other is as
 * direct calls to the overridden API methods, which largely mirror those cases. Each handled
 * action logs its name and, for queries, its result to TrafficLog and RecLog; the bean path uses
 * the v1 tag and the direct path the v2 tag. The module is a lazily created singleton, and the
 * direct methods also store their log line in lastActionName.
 */
package com.velreren.qytraffic.module;

import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.OperatorUtil.OPERATOR;
import com.velreren.qytraffic.carrier.RecLog;
import com.velreren.qytraffic.flow.OperatorFlowChecker;
import com.velreren.qytraffic.flow.OrderEntryHelper;
import com.velreren.qytraffic.flow.SettingFlow;
import com.velreren.qytraffic.flow.SettingFlowText;
import com.velreren.qytraffic.flow.TrafficInitializer;
import com.velreren.qytraffic.flow.TrafficSettings;
import com.velreren.qytraffic.modulemanager.BasetrafficModule;
import com.velreren.qytraffic.flow.jsmodule.JsModuleBuilder;
import com.velreren.qytraffic.flow.jsmodule.JsModuleParser;
import com.velreren.qytraffic.unicom.UnicomMealManager;
import com.velreren.qytraffic.network.NetworkTypeHelper;
import com.velreren.qytraffic.network.NetworkUtils3;
import com.velreren.qytraffic.network.OperatorHelper;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.network.TrafficReporter;
import com.velreren.qytraffic.order.telecom.CtccManager;
import com.velreren.qytraffic.order.meal.CmccManager;
import com.velreren.qytraffic.order.status.CuccCardManager;
import com.velreren.qytraffic.order.status.CuccWoManager;
import com.velreren.qytraffic.state.TrafficState;

import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.context.utils.OperatorUtil;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.traffic.exbean.TrafficExBean;

/**
 * Extends BasetrafficModule, which receives any bean that is not a TrafficExBean through
 * getDataFromModule and sendDataToModule; every TrafficExBean is settled in this class, whatever
 * its module id.
 */
@Module(api = ITrafficApi.class, value = "traffic", v2 = true)
public class TrafficModule extends BasetrafficModule {

    /**
     * Declared volatile so that the double-checked locking in getInstance hands a fully
     * constructed module to threads that read the field without taking the lock.
     */
    private static volatile TrafficModule instance = null;

    /**
     * Each direct API method overwrites this with the same message it logs. For example, after
     * isTrafficLeft returns true it holds "ACTION_TRAFFIC_IS_TRAFFIC_LEFT:true". The bean-based
     * path never touches it. The writes are plain assignments with no locking, so with concurrent
     * callers it holds whichever write landed last.
     */
    private String lastActionName = "";

    /**
     * 单例模式
     */
    @SingletonMethod(false)
    public static TrafficModule getInstance() {
        // The first check runs without the lock, so once the instance exists later calls skip
        // synchronization entirely.
        if (instance == null) {
            synchronized (TrafficModule.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a module; only the first to enter constructs it, and the other finds it
                // set.
                if (instance == null) {
                    instance = new TrafficModule();
                }
            }
        }
        return instance;
    }

    /**
     * 构造函数
     */
    private TrafficModule() {

    }

    /**
     * Maps a bean's action number to one read-only query and returns the result boxed as Object.
     * Flag queries return a Boolean, 157 and 2020 return an Integer, and 2028 returns a Bundle.
     * Case 116 returns the converted operator enum, and the remaining cases return the helper's
     * text or URL as a String. Depending on the case, only sValue1, iValue1, iValue2 or mBundle is
     * read. The method is reached only from getDataFromModule after isTrafficBean passes, and a
     * helper exception propagates to that caller's catch.
     */
    private Object getDataForAction(TrafficExBean bean) {
        switch (bean.getAction()) {
            case 117: {
                // sValue1 carries the source argument that the direct method
                // getTrafficOrderPageUrlForMyMain receives as bsChargeInfo.
                String from = bean.sValue1;
                String url = OrderEntryHelper.getOrderPageUrlForMyMain(TrafficState.getContext(), from);

                // Like most cases below, the fetched value is logged twice, to TrafficLog under
                // the v1 tag and to RecLog, and then returned unchanged.
                String message = "ACTION_TRAFFIC_ORDER_URL_FOR_MYMAIN: " + url;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return url;
            }
            case 112: {
                // This is the same query as isShowOrderEntryForMyMain; the primitive boolean is
                // autoboxed to Boolean when returned as Object.
                boolean flag = OrderEntryHelper.isOrderEntryShownForMyMain(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_IS_SHOW_MOBILE_FLOW_ITEM: " + flag;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return flag;
            }
            /**
             * 是否在移动流量上面。
             * **/
            case 113: {
                // This case backs the same answer as isTrafficStatusValid, since both read
                // SettingFlow.isDirectFlowEnabled; the log name calls it mobile-flow availability.
                boolean flag = SettingFlow.isDirectFlowEnabled(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_IS_MOBILE_FLOW_AVAILABLE: " + flag;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return flag;
            }
            case 172: {
                String from = bean.sValue1;
                // This is the player counterpart of case 117. It reads the same source tag from
                // sValue1 but takes the URL from getOrderPageUrlForPlayer.
                String url = OrderEntryHelper.getOrderPageUrlForPlayer(TrafficState.getContext(), from);

                String message = "ACTION_TRAFFIC_GET_ORDER_URL_FOR_PLAYER: " + url;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return url;
            }
            case 126: {
                // Only the action name is logged, and that happens before the debug info is built;
                // the debug text itself is returned without being logged.
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", "ACTION_TRAFFIC_GET_FLOW_LOG");
                RecLog.writeLog("ACTION_TRAFFIC_GET_FLOW_LOG");
                String from = bean.sValue1;
                return SettingFlow.getDebugInfo(TrafficState.getContext(), from);
            }
            case 133: {
                // Text cases log whatever the helper returns, so a null text would appear as
                // "null" inside the message and still be returned as null.
                String text = SettingFlowText.getTrafficFlowUsageStatus(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_FLOW_USAGE_STATUS_TEXT: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 134: {
                String text = SettingFlowText.getDownloadDialogFlowToast(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_FLOW_USAGE_DIALOG_TEXT: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 2023: {
                String text = SettingFlowText.getDownloadToastOnAddVideoInMobile(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_DOWNLOAD_TOAST_ON_ADD_VIDEO_IN_MOBILE: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 1005: {
                // The two integers become booleans by equality with 1, in the positions where
                // getDownloadToastOnAddSuccess passes isFree and hasLeft. For example, iValue1 = 1
                // and iValue2 = 0 give isFree true and hasLeft false, and a value of 2 also counts
                // as false.
                String text = SettingFlowText.getDownloadToastOnAddSuccess(TrafficState.getContext(),
                        bean.iValue1 == 1, bean.iValue2 == 1);

                String message = "ACTION_TRAFFIC_GET_DOWNLOAD_TOAST_ON_ADD_SUCCESS: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 1003: {
                // This is the player-side check, and its download-side sibling is 1002. Each case
                // calls a separate SettingFlow method, so the two answers can differ for the same
                // state.
                boolean flag = SettingFlow.isDirectFlowValidActuallyForPlayer(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID_ACTUALLY_FOR_PLAYER: " + flag;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return flag;
            }
            case 1002: {
                // This is the download-side variant. The suffix FOR_DOWNLOAD appears only in the
                // log name; the direct method isDirectFlowValidActually returns the same helper's
                // value.
                boolean flag = SettingFlow.isDirectFlowValidActually(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID_ACTUALLY_FOR_DOWNLOAD: " + flag;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return flag;
            }
            case 158: {
                // The log name speaks of a percentage left for B2C, while the returned text comes
                // from SettingFlowText.getB2cToast; getTrafficLeftInPercentageDescriptionForB2C
                // returns the same.
                String text = SettingFlowText.getB2cToast(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_LEFT_IN_PERCENTAGE_B2C: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 1004: {
                // Supplies the toast text for a Wi-Fi to cellular switch during download, the same
                // text that getDownloadToastOnWifiToCelluar returns.
                String text = SettingFlowText.getDownloadToastOnWifiToCellular(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_DOWNLOAD_TOAST_ON_WIFI_TO_CELLUAR: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 1008: {
                // The operator name is appended after a semicolon only in the log line; the return
                // value is the params alone. For example, params P and operator name N log as
                // "ACTION_TRAFFIC_GET_TRAFFIC_PARAMS: P;N" but return P.
                String text = SettingFlow.getTrafficParams(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_TRAFFIC_PARAMS: " + text + ";" +
                        OperatorHelper.getOperatorName(TrafficState.getContext());
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 152: {
                // The log name speaks of a free-net data view, while the helper checks whether the
                // flow promotion image may show; isShowFreeNetDataView makes the same pairing.
                boolean flag = TrafficSettings.canShowFlowPromotionImg(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_SWITCH_IS_SHOW_FREE_NET_DATA_VIEW: " + flag;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return flag;
            }
            case 153: {
                // This is the text counterpart of case 152: the full-screen free-net button maps
                // to canShowFlowPromotionText, as in isFullScreenShowFreeNetButtonView.
                boolean flag = TrafficSettings.canShowFlowPromotionText(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_SWITCH_IS_FULL_SCREEN_SHOW_FREE_NET_BUTTON_VIEW: " + flag;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return flag;
            }
            case 1007: {
                // Returns the deliver traffic type as a String, which the direct method
                // getDeliverTrafficType also returns.
                String type = SettingFlow.getDeliverTrafficType(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_DELIVER_TRAFFIC_TYPE: " + type;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return type;
            }
            case 1016: {
                // Cases 1016 to 1019 each return one player toast from SettingFlowText and differ
                // only in which getter they call and the name they log.
                String text = SettingFlowText.getPlayNormalToast(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_PLAY_NORMAL_TOAST: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 1017: {
                String text = SettingFlowText.getPlayNotSupportToast(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_PLAY_NOT_SUPPORT_TOAST: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            //播放器UI入口
            case 2021: {
                // The UI value is returned as the String SettingFlowText produces, the same as
                // getPlayerEntryUI.
                String ui = SettingFlowText.getPlayerEntryUi(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_PLAYER_ENTRY_UI: " + ui;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return ui;
            }
            case 1018: {
                // Gives the error-state player toast; getPlayErrorToast is the direct equivalent.
                String text = SettingFlowText.getPlayErrorToast(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_PLAY_ERROR_TOAST: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 1019: {
                // Gives the toast shown while playing; getPlayingToast is the direct equivalent.
                String text = SettingFlowText.getPlayingToast(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_PLAYING_TOAST: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 1001: {
                // This is the plain validity check, separate from the "actually" variants 1002 and
                // 1003, which call other SettingFlow methods.
                boolean flag = SettingFlow.isDirectFlowValid(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID: " + flag;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return flag;
            }
            case 2022: {
                // As in case 1008, the operator name is appended only to the log line, and the
                // player params are returned unchanged.
                String text = SettingFlow.getTrafficParamsForPlayer(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_TRAFFIC_PARAMS_FOR_PLAYER: " + text + ";" +
                        OperatorHelper.getOperatorName(TrafficState.getContext());
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 115: {
                // The log name speaks of flow being available on the player, but the flag comes
                // from isOrderEntryShownForPlayer, as in isShowOrderEntryForPlayer.
                boolean flag = OrderEntryHelper.isOrderEntryShownForPlayer(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_IS_FLOW_AVAILABLE_PLAYER: " + flag;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return flag;
            }
            case 116: {
                // The operator from the basewrapper enum is logged as detected, but it is returned
                // through convertOperator. The log can therefore show a value the caller receives
                // as UNKNOWN whenever it is not one of the three mapped constants.
                OPERATOR operator = OperatorHelper.getSupportedOperator(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_CURRRENT_OPERATOR_FLOW_AVAILABLE: " + operator;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return convertOperator(operator);
            }
            case 135: {
                // Returns the A/B test description text from TrafficSettings, the same as
                // getTrafficPlayerDescriptionABTest.
                String text = TrafficSettings.getPlayerDescriptionAbtest(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_SWITCH_GET_PLAYER_DESC_AB_TEST: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 159: {
                // The log name speaks of a VR player description, and the text comes from
                // SettingFlowText.getVrToast, as in getTrafficLeftInPercentageDescriptionForVR.
                String text = SettingFlowText.getVrToast(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_VR_PLAYER_DESCRIPTION: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 129: {
                // Returns the player's traffic-left toast text, the same as
                // getTrafficLeftInPercentageDescriptionForPlayer.
                String text = SettingFlowText.getPlayerTrafficLeftToast(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_LEFT_IN_PERCENTAGE_DESC_FOR_PLAYER_TEXT: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 141: {
                // Returns the promotion image URL, which the caller can pair with flag case 152;
                // getSwitchFlowPromotionImgUrl is the direct equivalent.
                String text = TrafficSettings.getFlowPromotionImgUrl(TrafficState.getContext());
                String message = "ACTION_TRAFFIC_SWITCH_GET_FLOW_PROMITION_IMG_URL: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 143: {
                // Returns the promotion text, which the caller can pair with flag case 153, even
                // though the log name ends in TEXT_URL.
                String text = TrafficSettings.getFlowPromotionText(TrafficState.getContext());
                String message = "ACTION_TRAFFIC_SWITCH_GET_FLOW_PROMOTION_TEXT_URL: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 1013: {
                // This flag comes from the CmccManager singleton rather than from a static helper;
                // isCMCCLeftPercentZero asks the same instance.
                boolean flag = CmccManager.getInstance().isLeftPercentZero(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_IS_CMCC_TRAFFIC_ZERO: " + flag;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return flag;
            }

            case 1015: {
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", "ACTION_TRAFFIC_SHOW_SUBSCRIBE_PANEL");
                RecLog.writeLog("ACTION_TRAFFIC_SHOW_SUBSCRIBE_PANEL");

                // Neither the context nor the bean is used here, and only the action name is
                // logged, not the flag NetworkUtils3.isSupported returns.
                return NetworkUtils3.isSupported();
            }
            case 1014: {
                boolean flag = SettingFlow.isLivePlaySupported(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_SUPPORT_LIVE_PLAY: " + flag;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return flag;
            }
            case 157: {
                // The int from getInitLoginType is logged as a pingback order status and autoboxed
                // to Integer on return.
                int pingback = SettingFlow.getInitLoginType(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_PINGBACK_ORDER_STATUS: " + pingback;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return pingback;
            }
            case 1012: {
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", "ACTION_TRAFFIC_GENERATE_ORDER_PAGE_JSON");
                RecLog.writeLog("ACTION_TRAFFIC_GENERATE_ORDER_PAGE_JSON");

                // sValue1 is handed to JsModuleBuilder as its arguments string, and the built data
                // is returned without being logged, just as in buildJsModuleData.
                return JsModuleBuilder.buildJsModuleData(TrafficState.getContext(), bean.sValue1);
            }
            case 2020: {
                // The int stat is autoboxed to Integer, the same value getPlayerVVStat returns
                // directly.
                int vvStat = SettingFlow.getPlayerVVStat(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_PLAYER_VV_STAT: " + vvStat;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return vvStat;
            }
            case 2024: {
                // Returns the operator as a String from SettingFlow, unlike case 116, which
                // returns a converted enum.
                String operator = SettingFlow.getOperator(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_OPERATOR: " + operator;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return operator;
            }
            case 2025: {
                // The fake id is returned as-is and also written in full to both logs.
                String text = SettingFlow.getFakeId(TrafficState.getContext());

                String message = "ACTION_TRAFFIC_GET_FAKEID: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 2026: {
                // The code is looked up by the source tag in sValue1 directly on TrafficState,
                // without a context, and both the code and the tag appear in the log.
                String code = TrafficState.getFlowCode(bean.sValue1);

                String message = "ACTION_TRAFFIC_GET_LITTLE_PROGRAM_ID: " + code + "; from:" + bean.sValue1;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return code;
            }
            case 2027: {
                // This case reads mBundle instead of sValue1 and passes the Bundle straight to
                // SettingFlowText.getJumpText.
                String text = SettingFlowText.getJumpText(bean.mBundle);

                String message = "ACTION_TRAFFIC_GET_JUMP_TEXT: " + text;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 2028: {
                // This is the only case that returns a Bundle; the log embeds it through the
                // Bundle's toString.
                Bundle bundle = SettingFlowText.getStartAppToast();

                String message = "ACTION_TRAFFIC_START_APP_TOAST: " + bundle;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return bundle;
            }
            case 2029: {
                // SettingFlow.getTrafficFlowStatus receives the source tag in sValue1 and no
                // context, and the log records both the status and the tag.
                String text = SettingFlow.getTrafficFlowStatus(bean.sValue1);

                String message = "ACTION_TRAFFIC_GET_TF_STATUS: " + text + " ; from:" + bean.sValue1;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return text;
            }
            case 2031: {
                // SettingFlow.isTrafficLeft takes no arguments at all, so the answer does not
                // depend on the bean.
                boolean flag = SettingFlow.isTrafficLeft();

                String message = "ACTION_TRAFFIC_IS_TRAFFIC_LEFT:" + flag;
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", message);
                RecLog.writeLog(message);
                return flag;
            }
        }
        // Any action without a case here reaches this point, including the command actions handled
        // by sendActionData. For example, a bean with action 1006 sent through getDataFromModule
        // yields null after an error log.
        RecLog.writeLog("getDataForDeprecatedAction: " + bean.getAction());
        return getDataForDeprecatedAction(bean);
    }

    private Object getDataForDeprecatedAction(TrafficExBean bean) {
        // Through getDataForAction the bean is never null, so the null check only shapes the log
        // text.
        TrafficLog.logErrorWithCaller("SettingFlow_traffic.module.v1", "getDataForDeprecatedAction action:" + (bean != null ? bean.getAction() : "Warn: bean is Null"));
        return null;
    }

    private void sendDataForDeprecatedAction(TrafficExBean bean) {
        // This handles both unknown actions from sendActionData and TrafficExBeans with another
        // module id from sendDataToModule. It only logs an error with the caller, and the command
        // is dropped.
        TrafficLog.logErrorWithCaller("SettingFlow_traffic.module.v1", "sendDataForDeprecatedAction action:" + (bean != null ? bean.getAction() : "Warn: bean is Null"));
    }

    @Override
    public String buildJsModuleData(String arguments) {
        // This is the direct form of bean action 1012, with arguments in the role of sValue1; it
        // logs under the v2 tag.
        lastActionName = "ACTION_TRAFFIC_GENERATE_ORDER_PAGE_JSON";
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return JsModuleBuilder.buildJsModuleData(TrafficState.getContext(), arguments);
    }

    @Override
    public void clearTrafficData() {
        // Clears order data in CuccWoManager, with the extra true argument, and in
        // CuccCardManager, passing the action name to both. It then reports the clearing, in the
        // same sequence as bean action 1009.
        lastActionName = "ACTION_TRAFFIC_CLEAR_TRAFFIC_DATA";
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        CuccWoManager.getInstance().clearOrderData(TrafficState.getContext(), true, "ACTION_TRAFFIC_CLEAR_TRAFFIC_DATA");
        CuccCardManager.getInstance().clearOrderData(TrafficState.getContext(), "ACTION_TRAFFIC_CLEAR_TRAFFIC_DATA");
        TrafficReporter.reportClearAllCache();
    }

    @Override
    public OperatorUtil.OPERATOR getCurrentOperatorFlowAvailable() {
        // Follows case 116: the unconverted operator is logged and the converted one returned. The
        // operator comes from getSupportedOperator, whereas requestOrderStatusFromOrderPage uses
        // detectOperator.
        OPERATOR operator = OperatorHelper.getSupportedOperator(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_CURRRENT_OPERATOR_FLOW_AVAILABLE: " + operator;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return convertOperator(operator);
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        // Every TrafficExBean is answered in this branch. A wrong module id, a query that yields
        // null and an exception all return null, so callers cannot tell them apart by the return
        // value.
        if (moduleBean instanceof TrafficExBean) {
            try {
                if (isTrafficBean((TrafficExBean) moduleBean)) {
                    // The cast to V is unchecked and erased. A caller expecting the wrong type
                    // gets a ClassCastException at its own assignment, outside this try block.
                    return (V) getDataForAction((TrafficExBean) moduleBean);
                }
            } catch (Exception e) {
                // Helper failures are logged and swallowed, and execution then falls to the null
                // return below.
                ExceptionUtils2.logThrowable(e);
            }
            return null;
        }
        return super.getDataFromModule(moduleBean);
    }

    @Override
    public String getDeliverTrafficType() {
        // Returns the same type string as bean action 1007, logged under the v2 tag.
        String type = SettingFlow.getDeliverTrafficType(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_DELIVER_TRAFFIC_TYPE: " + type;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return type;
    }

    @Override
    public String getDownloadToastOnAddSuccess(boolean isFree, boolean hasLeft) {
        // isFree and hasLeft arrive as booleans here, whereas bean action 1005 derives them from
        // iValue1 == 1 and iValue2 == 1.
        String text = SettingFlowText.getDownloadToastOnAddSuccess(TrafficState.getContext(), isFree, hasLeft);

        lastActionName = "ACTION_TRAFFIC_GET_DOWNLOAD_TOAST_ON_ADD_SUCCESS: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getDownloadToastOnAddVideoInMobile() {
        // Matches bean action 2023 and returns the toast for adding a download on mobile data.
        String text = SettingFlowText.getDownloadToastOnAddVideoInMobile(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_DOWNLOAD_TOAST_ON_ADD_VIDEO_IN_MOBILE: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getDownloadToastOnWifiToCelluar() {
        // The method name spells Celluar while the helper spells Cellular; both refer to the bean
        // action 1004 text.
        String text = SettingFlowText.getDownloadToastOnWifiToCellular(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_DOWNLOAD_TOAST_ON_WIFI_TO_CELLUAR: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getFakeId() {
        // Matches bean action 2025, and the fake id is written in full to both logs.
        String text = SettingFlow.getFakeId(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_FAKEID: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getFlowLog(String bsChargeInfo) {
        // bsChargeInfo fills the source argument of getDebugInfo, the same slot that bean action
        // 126 fills from sValue1. Only the action name is logged, not the returned debug text.
        lastActionName = "ACTION_TRAFFIC_GET_FLOW_LOG";
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return SettingFlow.getDebugInfo(TrafficState.getContext(), bsChargeInfo);
    }

    @Override
    public int getInitLoginPingbackValue() {
        // Returns the same int as bean action 157 without boxing.
        int pingback = SettingFlow.getInitLoginType(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_PINGBACK_ORDER_STATUS: " + pingback;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return pingback;
    }

    @Override
    public String getJumpText(Bundle bundle) {
        // The caller's Bundle goes straight to SettingFlowText.getJumpText, the same as bean
        // action 2027 does with mBundle.
        String text = SettingFlowText.getJumpText(bundle);

        lastActionName = "ACTION_TRAFFIC_GET_JUMP_TEXT: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getLittleProgramId(String from) {
        // from is used as the lookup key on TrafficState, matching bean action 2026.
        String code = TrafficState.getFlowCode(from);

        lastActionName = "ACTION_TRAFFIC_GET_LITTLE_PROGRAM_ID: " + code + "; from:" + from;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return code;
    }

    @Override
    public String getOperator() {
        // Matches bean action 2024 and returns the operator as a String.
        String operator = SettingFlow.getOperator(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_OPERATOR: " + operator;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return operator;
    }

    @Override
    public void getOperatorOnIp() {
        lastActionName = "ACTION_TRAFFIC_GET_OPERATOR_ON_IP";
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        // The report is sent only when requestOperatorByIpWithLimit returns true. When it returns
        // false nothing more happens, and since the method is void the caller sees no difference;
        // bean action 124 behaves the same.
        if (OperatorFlowChecker.requestOperatorByIpWithLimit(TrafficState.getContext())) {
            TrafficReporter.reportGetOperatorOnIp(3);
        }
    }

    @Override
    public String getPlayErrorToast() {
        // Matches bean action 1018.
        String text = SettingFlowText.getPlayErrorToast(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_PLAY_ERROR_TOAST: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getPlayNormalToast() {
        // Matches bean action 1016.
        String text = SettingFlowText.getPlayNormalToast(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_PLAY_NORMAL_TOAST: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getPlayNotSupportToast() {
        // Matches bean action 1017.
        String text = SettingFlowText.getPlayNotSupportToast(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_PLAY_NOT_SUPPORT_TOAST: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getPlayerEntryUI() {
        // Matches bean action 2021.
        String ui = SettingFlowText.getPlayerEntryUi(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_PLAYER_ENTRY_UI: " + ui;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return ui;
    }

    @Override
    public int getPlayerVVStat() {
        // Matches bean action 2020.
        int vvStat = SettingFlow.getPlayerVVStat(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_PLAYER_VV_STAT: " + vvStat;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return vvStat;
    }

    @Override
    public String getPlayingToast() {
        // Matches bean action 1019.
        String text = SettingFlowText.getPlayingToast(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_PLAYING_TOAST: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getSwitchFlowPromotionImgUrl() {
        // Matches bean action 141; unlike most methods, this one has no blank line between the
        // fetch and the log.
        String text = TrafficSettings.getFlowPromotionImgUrl(TrafficState.getContext());
        lastActionName = "ACTION_TRAFFIC_SWITCH_GET_FLOW_PROMITION_IMG_URL: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getTfStatus(String bs_from) {
        // bs_from is forwarded unchanged as the only helper argument, matching bean action 2029.
        String text = SettingFlow.getTrafficFlowStatus(bs_from);

        lastActionName = "ACTION_TRAFFIC_GET_TF_STATUS: " + text + " ; from:" + bs_from;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getTrafficFlowUsageDialogText() {
        // The method name says usage dialog text, while the helper returns the download dialog
        // flow toast, as in bean action 134.
        String text = SettingFlowText.getDownloadDialogFlowToast(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_FLOW_USAGE_DIALOG_TEXT: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getTrafficFlowUsageStatus() {
        // Matches bean action 133.
        String text = SettingFlowText.getTrafficFlowUsageStatus(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_FLOW_USAGE_STATUS_TEXT: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getTrafficLeftInPercentageDescriptionForB2C() {
        // Matches bean action 158.
        String text = SettingFlowText.getB2cToast(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_LEFT_IN_PERCENTAGE_B2C: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getTrafficLeftInPercentageDescriptionForPlayer() {
        // Matches bean action 129.
        String text = SettingFlowText.getPlayerTrafficLeftToast(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_LEFT_IN_PERCENTAGE_DESC_FOR_PLAYER_TEXT: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);
        return text;
    }

    @Override
    public String getTrafficLeftInPercentageDescriptionForVR() {
        // Matches bean action 159.
        String text = SettingFlowText.getVrToast(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_VR_PLAYER_DESCRIPTION: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getTrafficOrderPageUrlForMyMain(String bsChargeInfo) {
        // bsChargeInfo is the source argument that bean action 117 reads from sValue1.
        String url = OrderEntryHelper.getOrderPageUrlForMyMain(TrafficState.getContext(), bsChargeInfo);

        lastActionName = "ACTION_TRAFFIC_ORDER_URL_FOR_MYMAIN: " + url;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return url;
    }

    @Override
    public String getTrafficOrderPageUrlForPlayer(String bsChargeInfo) {
        // bsChargeInfo is the source argument that bean action 172 reads from sValue1.
        String url = OrderEntryHelper.getOrderPageUrlForPlayer(TrafficState.getContext(), bsChargeInfo);

        lastActionName = "ACTION_TRAFFIC_GET_ORDER_URL_FOR_PLAYER: " + url;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return url;
    }

    @Override
    public String getTrafficParams() {
        // As in bean action 1008, the operator name goes only into the log line and not into the
        // return value.
        String text = SettingFlow.getTrafficParams(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_TRAFFIC_PARAMS: " + text + ";" +
                OperatorHelper.getOperatorName(TrafficState.getContext());
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getTrafficParamsForPlayer() {
        // As in bean action 2022, the operator name goes only into the log line and not into the
        // return value.
        String text = SettingFlow.getTrafficParamsForPlayer(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_TRAFFIC_PARAMS_FOR_PLAYER: " + text + ";" +
                OperatorHelper.getOperatorName(TrafficState.getContext());
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getTrafficPlayerDescriptionABTest() {
        // Matches bean action 135.
        String text = TrafficSettings.getPlayerDescriptionAbtest(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_SWITCH_GET_PLAYER_DESC_AB_TEST: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public String getTrafficSwitchFlowPromotionTextUrl() {
        // Matches bean action 143.
        String text = TrafficSettings.getFlowPromotionText(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_SWITCH_GET_FLOW_PROMOTION_TEXT_URL: " + text;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return text;
    }

    @Override
    public void initTrafficData() {
        lastActionName = "ACTION_TRAFFIC_INIT_TRAFFIC_DATA";
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        // The literal "host" is passed as the second argument, the same as in bean action 1010.
        TrafficInitializer.initTrafficData(TrafficState.getContext(), "host");
    }

    @Override
    public boolean isCMCCLeftPercentZero() {
        // Matches bean action 1013 and uses the same CmccManager singleton.
        boolean flag = CmccManager.getInstance().isLeftPercentZero(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_IS_CMCC_TRAFFIC_ZERO: " + flag;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return flag;
    }

    @Override
    public boolean isDirectFlowValid() {
        // Matches bean action 1001.
        boolean flag = SettingFlow.isDirectFlowValid(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID: " + flag;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return flag;
    }

    @Override
    public boolean isDirectFlowValidActually() {
        // Matches bean action 1002.
        boolean flag = SettingFlow.isDirectFlowValidActually(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID_ACTUALLY_FOR_DOWNLOAD: " + flag;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return flag;
    }

    @Override
    public boolean isDirectFlowValidActuallyForPlayer() {
        // Matches bean action 1003.
        boolean flag = SettingFlow.isDirectFlowValidActuallyForPlayer(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID_ACTUALLY_FOR_PLAYER: " + flag;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return flag;
    }

    @Override
    public boolean isFullScreenShowFreeNetButtonView() {
        // Matches bean action 153.
        boolean flag = TrafficSettings.canShowFlowPromotionText(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_SWITCH_IS_FULL_SCREEN_SHOW_FREE_NET_BUTTON_VIEW: " + flag;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return flag;
    }

    @Override
    public boolean isShowFreeNetDataView() {
        // Matches bean action 152.
        boolean flag = TrafficSettings.canShowFlowPromotionImg(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_SWITCH_IS_SHOW_FREE_NET_DATA_VIEW: " + flag;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return flag;
    }

    @Override
    public boolean isShowOrderEntryForMyMain() {
        // Matches bean action 112.
        boolean flag = OrderEntryHelper.isOrderEntryShownForMyMain(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_IS_SHOW_MOBILE_FLOW_ITEM: " + flag;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return flag;
    }

    @Override
    public boolean isShowOrderEntryForPlayer() {
        // Matches bean action 115.
        boolean flag = OrderEntryHelper.isOrderEntryShownForPlayer(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_IS_FLOW_AVAILABLE_PLAYER: " + flag;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return flag;
    }

    @Override
    public boolean isShowSubscribePanel() {
        lastActionName = "ACTION_TRAFFIC_SHOW_SUBSCRIBE_PANEL";
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        // Matches bean action 1015: only the action name is logged, and the flag is returned
        // unlogged.
        return NetworkUtils3.isSupported();
    }

    @Override
    public boolean isTrafficLeft() {
        // Matches bean action 2031.
        boolean flag = SettingFlow.isTrafficLeft();

        lastActionName = "ACTION_TRAFFIC_IS_TRAFFIC_LEFT:" + flag;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return flag;
    }

    @Override
    public boolean isTrafficStatusValid() {
        // The name speaks of traffic status validity, but the flag comes from
        // SettingFlow.isDirectFlowEnabled, as in bean action 113.
        boolean flag = SettingFlow.isDirectFlowEnabled(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_IS_MOBILE_FLOW_AVAILABLE: " + flag;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return flag;
    }

    @Override
    public void notifyTrafficLeft(Bundle bundle) {
        lastActionName = "ACTION_TRAFFIC_NOTIFY_LEFT";
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        // The caller's Bundle is handed to cacheTrafficInfo, the same as bean action 2030 does
        // with mBundle.
        SettingFlow.cacheTrafficInfo(bundle);
    }

    @Override
    public void parseTrafficMeal(String body) {
        lastActionName = "ACTION_TRAFFIC_PARSE_ORDER_PAGE_RESULT";
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        // body takes the place that bean action 1011 fills from sValue1.
        JsModuleParser.parseTrafficMeal(TrafficState.getContext(), body);
    }

    @Override
    public void requestCMCCTrafficPercent() {
        lastActionName = "ACTION_TRAFFIC_REQUEST_CMCC_TRAFFIC_PERCENT";
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        // This is the same request as bean action 1006.
        CmccManager.getInstance().requestTrafficPercent(TrafficState.getContext());
    }

    @Override
    public void requestTrafficLeft() {
        lastActionName = "ACTION_TRAFFIC_REQUEST_LEFT";
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        // The same request as requestCMCCTrafficPercent; only the logged action name differs.
        CmccManager.getInstance().requestTrafficPercent(TrafficState.getContext());
    }

    @Override
    public void requestOrderStatusFromOrderPage() {
        // The network type is checked first and written into the log line, for example "...:
        // isMobile=false". On a non-mobile network the method returns right after logging, before
        // any operator is detected.
        boolean isMobile = NetworkTypeHelper.isMobileNetwork(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_GET_FLOW_USER_ID_AND_STATUS_RETURN_FROM_ORDER_PAGE: isMobile=" + isMobile;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        if (!isMobile) {
            return;
        }

        // detectOperator, not getSupportedOperator, picks the branch. An operator outside the
        // three compared constants, or a null result, matches no branch, and nothing is requested.
        OPERATOR operator = OperatorHelper.detectOperator(TrafficState.getContext());
        // The operator string is built only when TrafficLog reports logging as enabled.
        if (TrafficLog.isEnabled()) {
            TrafficLog.logInfoWithCaller("SettingFlow_traffic.module.v2", "operator: " + operator);
        }
        if (operator == OPERATOR.China_Telecom) {
            CtccManager.getInstance().requestOrderStatus(TrafficState.getContext(), 3);
        } else if (operator == OPERATOR.China_Mobile) {
            // In this branch the id comes from TrafficState.getCpid(). TextUtils.isEmpty treats
            // both null and a zero-length id as empty, and then the overload taking the context
            // and 3 is used instead of the one taking the id.
            String userId = TrafficState.getCpid();
            if (TextUtils.isEmpty(userId)) {
                CmccManager.getInstance().requestOrderStatus(TrafficState.getContext(), 3);
            } else {
                CmccManager.getInstance().requestOrderStatus(userId, TrafficState.getContext());
            }
        } else if (operator == OPERATOR.China_Unicom) {
            // The two UnicomMealManager checks are tried in order. If either passes, only a log
            // line is written and no CuccWoManager request is made.
            if (UnicomMealManager.isUnicomCardValid()) {
                TrafficLog.logInfo("SettingFlow_traffic.module.v2", "联通圣卡套餐有效，不请求联通包订购关系[requestOrderStatusFromOrderPage]");
            } else if (UnicomMealManager.isUnicomLnValid()) {
                TrafficLog.logInfo("SettingFlow_traffic.module.v2", "辽宁联通套餐有效，不请求联通包订购关系[requestOrderStatusFromOrderPage]");
            } else {
                // Here the id comes from getUserId rather than getCpid, and the choice between the
                // two overloads follows the same empty test as the CmccManager branch.
                String userId = TrafficState.getUserId();
                if (TextUtils.isEmpty(userId)) {
                    CuccWoManager.getInstance().requestOrderStatus(TrafficState.getContext(), 3);
                } else {
                    CuccWoManager.getInstance().requestOrderStatus(userId, TrafficState.getContext());
                }
            }
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        // The whole dispatch runs inside one try. An exception from a helper or from the callback
        // is logged and not rethrown, and in that case the callback receives nothing further.
        try {
            if (moduleBean instanceof TrafficExBean) {
                if (isTrafficBean((TrafficExBean) moduleBean)) {
                    // sendActionData never uses the callback in any of its cases, so on this path
                    // the caller is never notified through it.
                    sendActionData((TrafficExBean) moduleBean, callback);
                } else {
                    // Since the bean is already known to be a non-null TrafficExBean here, this
                    // branch is taken only for another module id. The callback fails with null
                    // first, and then the error is logged.
                    callback.onFail(null);
                    sendDataForDeprecatedAction((TrafficExBean) moduleBean);
                }
            } else {
                // Beans of other types are left entirely to BasetrafficModule.
                super.sendDataToModule(moduleBean, callback);
            }
        } catch (Exception e) {
            ExceptionUtils2.logThrowable(e);
        }
    }

    @Override
    public void setShowFreeNetDataShowTime() {
        lastActionName = "ACTION_TRAFFIC_SWITCH_SET_SHOW_FREE_NET_DATA_SHOW_TIME";
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        // Matches bean action 156 and stores the show time through TrafficSettings.
        TrafficSettings.saveFreeNetDataShowTime(TrafficState.getContext());
    }

    @Override
    public Bundle startAppToast() {
        // Matches bean action 2028; the Bundle is logged through its toString and returned as-is.
        Bundle bundle = SettingFlowText.getStartAppToast();

        lastActionName = "ACTION_TRAFFIC_START_APP_TOAST: " + bundle;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return bundle;
    }

    @Override
    public boolean supportLivePlay() {
        // Matches bean action 1014.
        boolean flag = SettingFlow.isLivePlaySupported(TrafficState.getContext());

        lastActionName = "ACTION_TRAFFIC_SUPPORT_LIVE_PLAY: " + flag;
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        return flag;
    }

    @Override
    public void updateFlowWifiToMobileData() {
        lastActionName = "ACTION_TRAFFIC_UPDATE_FLOW_WIFI_TO_MOBILE_DATA";
        TrafficLog.logInfo("SettingFlow_traffic.module.v2", lastActionName);
        RecLog.writeLog(lastActionName);

        // Matches bean action 123.
        OperatorFlowChecker.triggerOperatorRequest(TrafficState.getContext());
    }

    /**
     * Runs the command for a bean's action and produces nothing but side effects and log lines. Of
     * the bean's fields, only sValue1 for 1011 and mBundle for 2030 are read.
     */
    private <V> void sendActionData(TrafficExBean bean, Callback<V> callback) {
        switch (bean.getAction()) {
            case 1006: {
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", "ACTION_TRAFFIC_REQUEST_CMCC_TRAFFIC_PERCENT");
                RecLog.writeLog("ACTION_TRAFFIC_REQUEST_CMCC_TRAFFIC_PERCENT");

                CmccManager.getInstance().requestTrafficPercent(TrafficState.getContext());
                break;
            }
            case 122: {
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", "ACTION_TRAFFIC_GET_FLOW_USER_ID_AND_STATUS_RETURN_FROM_ORDER_PAGE");
                RecLog.writeLog("ACTION_TRAFFIC_GET_FLOW_USER_ID_AND_STATUS_RETURN_FROM_ORDER_PAGE");

                // Unlike requestOrderStatusFromOrderPage, this case does not check for a mobile
                // network and has no CmccManager or CuccWoManager branch. Only the CtccManager
                // request is made, and other operators do nothing.
                OPERATOR operator = OperatorHelper.detectOperator(TrafficState.getContext());
                if (TrafficLog.isEnabled()) {
                    TrafficLog.logInfoWithCaller("SettingFlow_traffic.module.v1", "operator: " + operator);
                }
                if (operator == OPERATOR.China_Telecom) {
                    CtccManager.getInstance().requestOrderStatus(TrafficState.getContext(), 3);
                }
                break;
            }
            case 123: {
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", "ACTION_TRAFFIC_UPDATE_FLOW_WIFI_TO_MOBILE_DATA");
                RecLog.writeLog("ACTION_TRAFFIC_UPDATE_FLOW_WIFI_TO_MOBILE_DATA");

                // Triggers the same operator request as updateFlowWifiToMobileData.
                OperatorFlowChecker.triggerOperatorRequest(TrafficState.getContext());
                break;
            }
            case 124: {
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", "ACTION_TRAFFIC_GET_OPERATOR_ON_IP");
                RecLog.writeLog("ACTION_TRAFFIC_GET_OPERATOR_ON_IP");

                // As in getOperatorOnIp, the report goes out only when the limited request returns
                // true.
                if (OperatorFlowChecker.requestOperatorByIpWithLimit(TrafficState.getContext())) {
                    TrafficReporter.reportGetOperatorOnIp(3);
                }
                break;
            }
            case 1009: {
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", "ACTION_TRAFFIC_CLEAR_TRAFFIC_DATA");
                RecLog.writeLog("ACTION_TRAFFIC_CLEAR_TRAFFIC_DATA");

                // Follows the same clear-then-report order as clearTrafficData, using the same
                // action-name argument for both managers.
                CuccWoManager.getInstance().clearOrderData(TrafficState.getContext(), true, "ACTION_TRAFFIC_CLEAR_TRAFFIC_DATA");
                CuccCardManager.getInstance().clearOrderData(TrafficState.getContext(), "ACTION_TRAFFIC_CLEAR_TRAFFIC_DATA");
                TrafficReporter.reportClearAllCache();
                break;
            }
            case 1011: {
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", "ACTION_TRAFFIC_PARSE_ORDER_PAGE_RESULT");
                RecLog.writeLog("ACTION_TRAFFIC_PARSE_ORDER_PAGE_RESULT");

                // sValue1 carries the body that parseTrafficMeal receives directly.
                JsModuleParser.parseTrafficMeal(TrafficState.getContext(), bean.sValue1);
                break;
            }
            case 2030: {
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", "ACTION_TRAFFIC_NOTIFY_LEFT");
                RecLog.writeLog("ACTION_TRAFFIC_NOTIFY_LEFT");

                // mBundle is cached as-is, as in notifyTrafficLeft.
                SettingFlow.cacheTrafficInfo(bean.mBundle);
                break;
            }
            case 156: {
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", "ACTION_TRAFFIC_SWITCH_SET_SHOW_FREE_NET_DATA_SHOW_TIME");
                RecLog.writeLog("ACTION_TRAFFIC_SWITCH_SET_SHOW_FREE_NET_DATA_SHOW_TIME");

                TrafficSettings.saveFreeNetDataShowTime(TrafficState.getContext());
                break;
            }
            case 1010: {
                TrafficLog.logInfo("SettingFlow_traffic.module.v1", "ACTION_TRAFFIC_INIT_TRAFFIC_DATA");
                RecLog.writeLog("ACTION_TRAFFIC_INIT_TRAFFIC_DATA");

                // Passes the same "host" literal as initTrafficData.
                TrafficInitializer.initTrafficData(TrafficState.getContext(), "host");
                break;
            }
            default: {
                // Unknown command numbers, including query numbers meant for getDataForAction, are
                // logged to RecLog and then reported as an error; nothing runs.
                RecLog.writeLog("sendDataForDeprecatedAction: " + bean.getAction());
                sendDataForDeprecatedAction(bean);
                break;
            }
        }
    }

    // Only beans addressed to the traffic module are handled here.
    private boolean isTrafficBean(TrafficExBean bean) {
        // A null bean returns false before getModule is read, and otherwise the module id must
        // equal 12582912 exactly.
        return bean != null && bean.getModule() == 12582912;
    }

    /**
     * Translates the basewrapper OPERATOR into OperatorUtil.OPERATOR by comparing against three
     * constants of the same names. The result starts as UNKNOWN, so any other value, null
     * included, comes back as UNKNOWN; == on enum constants cannot throw on null.
     */
    public static OperatorUtil.OPERATOR convertOperator(OPERATOR passportOperator) {
        OperatorUtil.OPERATOR result = OperatorUtil.OPERATOR.UNKNOWN;
        if (passportOperator == OPERATOR.China_Mobile) {
            result = OperatorUtil.OPERATOR.China_Mobile;
        } else if (passportOperator == OPERATOR.China_Telecom) {
            result = OperatorUtil.OPERATOR.China_Telecom;
        } else if (passportOperator == OPERATOR.China_Unicom) {
            result = OperatorUtil.OPERATOR.China_Unicom;
        }
        return result;
    }
}
