/*
 * Routes traffic requests from other modules to the flow, switch, toast and per-carrier helpers,
 * and logs each request. Callers reach it in two ways. One is the integer-action path, where a
 * TrafficExBean goes through sendDataToModule or getDataFromModule into a switch on its action
 * code. The other is the typed ITrafficApi overrides, most of which repeat one switch case and
 * call the same helper with the same arguments. The integer path logs with TAG_V1 and the
 * overrides with TAG_V2, so the tag shows which path ran. The only shared state is the lazily
 * created singleton and the `log` message field the overrides overwrite.
 */
package com.velreren.qytraffic.modulemanager;

import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.ExceptionReporter;
import com.velreren.qytraffic.basewrapper.OperatorUtil.OPERATOR;
import com.velreren.qytraffic.carrier.cmcc.CmccFlowManager;
import com.velreren.qytraffic.carrier.telecom.TelecomFlowManager;
import com.velreren.qytraffic.carrier.unicom.TrafficCacheReset;
import com.velreren.qytraffic.carrier.unicom.TrafficDataCleaner;
import com.velreren.qytraffic.carrier.unicom.UnicomFlowManager;
import com.velreren.qytraffic.context.AppContextProvider;
import com.velreren.qytraffic.core.FlowOrderHelper;
import com.velreren.qytraffic.core.FlowRequestHelper;
import com.velreren.qytraffic.core.FlowStatusQuery;
import com.velreren.qytraffic.core.SwitchConfig;
import com.velreren.qytraffic.core.ToastTextProvider;
import com.velreren.qytraffic.core.TrafficInitializer;
import com.velreren.qytraffic.core.orderpage.OrderPageBuilder;
import com.velreren.qytraffic.core.orderpage.OrderPageParser;
import com.velreren.qytraffic.core.unicom.UnicomPackageChecker;
import com.velreren.qytraffic.feedback.FeedbackLogger;
import com.velreren.qytraffic.utils.FlowStateStore;
import com.velreren.qytraffic.utils.NetworkTypeUtil;
import com.velreren.qytraffic.utils.OperatorHelper;
import com.velreren.qytraffic.utils.SubscribePanelHelper;
import com.velreren.qytraffic.utils.TrafficLog;

import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.context.utils.OperatorUtil;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.traffic.exbean.TrafficExBean;

@Module(api = ITrafficApi.class, value = "traffic", v2 = true)
public class TrafficModuleV2 extends BasetrafficModule {

    /**
     * TAG_V1 marks messages from the two action switches and the deprecated-action fallbacks.
     */
    private static final String TAG_V1 = "SettingFlow_traffic.module.v1";
    /**
     * TAG_V2 marks messages from the typed interface methods, so one helper reached both ways can
     * be told apart in the log by tag alone.
     */
    private static final String TAG_V2 = "SettingFlow_traffic.module.v2";
    /**
     * volatile is needed for the double-checked locking in getInstance: without it another thread
     * could read a non-null reference before the constructor's writes are visible.
     */
    private static volatile TrafficModuleV2 sInstance = null;
    /**
     * Overwritten by each typed method just before being handed to both loggers; no method reads a
     * value written by an earlier call, so it carries nothing from one request to the next.
     */
    private String log = "";

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private TrafficModuleV2() {
    }

    /**
     * The unlocked null check skips synchronization once the instance exists; the second check
     * inside the lock stops two threads that both saw null from building two instances.
     */
    @SingletonMethod(false)
    public static TrafficModuleV2 getInstance() {
        if (sInstance == null) {
            synchronized (TrafficModuleV2.class) {
                if (sInstance == null) {
                    sInstance = new TrafficModuleV2();
                }
            }
        }
        // After the first successful call this returns the same object on every later call.
        return sInstance;
    }

    // Legacy action dispatch for TrafficExBean requests; logs with the v1 tag
    private <V> void sendData(TrafficExBean bean, Callback<V> callback) {
        // Dispatches on bean.getAction(); codes without a case fall to default, which records the
        // code and delegates to sendDataForDeprecatedAction, which only logs. Several cases repeat
        // a typed method's body with the TAG_V1 tag, so a change to one usually belongs in both.
        switch (bean.getAction()) {
            // The braces scope `operator` to this case so no other case can see it.
            case 122: {
                TrafficLog.a(TAG_V1, "ACTION_TRAFFIC_GET_FLOW_USER_ID_AND_STATUS_RETURN_FROM_ORDER_PAGE");
                FeedbackLogger.a("ACTION_TRAFFIC_GET_FLOW_USER_ID_AND_STATUS_RETURN_FROM_ORDER_PAGE");

                // Only the CHINA_TELECOM result leads to work here; any other operator ends the
                // case after logging. Unlike requestOrderStatusFromOrderPage, this case skips the
                // network-type check and never handles CHINA_MOBILE or CHINA_UNICOM.
                OPERATOR operator = OperatorHelper.e(AppContextProvider.a());
                // The extra operator line is written only when TrafficLog.b() returns true.
                if (TrafficLog.b()) {
                    TrafficLog.c(TAG_V1, "operator: " + operator);
                }
                if (operator == OPERATOR.CHINA_TELECOM) {
                    // The two TelecomFlowManager calls run in this order, a with the literal 3 and
                    // then l; requestOrderStatusFromOrderPage makes the same pair of calls in the
                    // same order.
                    TelecomFlowManager.h().a(AppContextProvider.a(), 3);
                    TelecomFlowManager.h().l(AppContextProvider.a());
                }
                break;
            }
            // Same helper call as updateFlowWifiToMobileData.
            case 123:
                TrafficLog.a(TAG_V1, "ACTION_TRAFFIC_UPDATE_FLOW_WIFI_TO_MOBILE_DATA");
                FeedbackLogger.a("ACTION_TRAFFIC_UPDATE_FLOW_WIFI_TO_MOBILE_DATA");
                FlowRequestHelper.f(AppContextProvider.a());
                break;
            // Codes 2032 and 1006 both end in FlowRequestHelper.e, as do requestTrafficLeft and
            // requestCMCCTrafficPercent; only the logged name differs.
            case 2032:
                TrafficLog.a(TAG_V1, "ACTION_TRAFFIC_REQUEST_LEFT");
                FeedbackLogger.a("ACTION_TRAFFIC_REQUEST_LEFT");
                FlowRequestHelper.e(AppContextProvider.a());
                break;
            case 124:
                TrafficLog.a(TAG_V1, "ACTION_TRAFFIC_GET_OPERATOR_ON_IP");
                FeedbackLogger.a("ACTION_TRAFFIC_GET_OPERATOR_ON_IP");
                // FlowStateStore.c(3) runs only when FlowRequestHelper.b returns true; a false
                // result leaves that state untouched. getOperatorOnIp keeps the same condition.
                if (FlowRequestHelper.b(AppContextProvider.a())) {
                    FlowStateStore.c(3);
                }
                break;
            case 2030:
                TrafficLog.a(TAG_V1, "ACTION_TRAFFIC_NOTIFY_LEFT");
                FeedbackLogger.a("ACTION_TRAFFIC_NOTIFY_LEFT");
                // bean.mBundle is passed on without a null check; the Bundle overload of
                // FlowStatusQuery.a is chosen by the argument type.
                FlowStatusQuery.a(bean.mBundle);
                break;
            case 1009:
                TrafficLog.a(TAG_V1, "ACTION_TRAFFIC_CLEAR_TRAFFIC_DATA");
                FeedbackLogger.a("ACTION_TRAFFIC_CLEAR_TRAFFIC_DATA");
                // Clearing runs four steps in a fixed order, the Unicom manager reset, the data
                // cleaner, the cache reset with an empty string and null, and then
                // FlowStateStore.b(). clearTrafficData repeats this exact sequence, so keep the
                // two in step.
                UnicomFlowManager.c().a(AppContextProvider.a(), true, "ACTION_TRAFFIC_CLEAR_TRAFFIC_DATA");
                TrafficDataCleaner.b().a(AppContextProvider.a(), "ACTION_TRAFFIC_CLEAR_TRAFFIC_DATA");
                TrafficCacheReset.b().a(AppContextProvider.a(), "", null);
                FlowStateStore.b();
                break;
            case 1010:
                TrafficLog.a(TAG_V1, "ACTION_TRAFFIC_INIT_TRAFFIC_DATA");
                FeedbackLogger.a("ACTION_TRAFFIC_INIT_TRAFFIC_DATA");
                // The literal "host" is passed as the second argument here and again in
                // initTrafficData.
                TrafficInitializer.a(AppContextProvider.a(), "host");
                break;
            case 1006:
                TrafficLog.a(TAG_V1, "ACTION_TRAFFIC_REQUEST_CMCC_TRAFFIC_PERCENT");
                FeedbackLogger.a("ACTION_TRAFFIC_REQUEST_CMCC_TRAFFIC_PERCENT");
                FlowRequestHelper.e(AppContextProvider.a());
                break;
            case 1011:
                TrafficLog.a(TAG_V1, "ACTION_TRAFFIC_PARSE_ORDER_PAGE_RESULT");
                FeedbackLogger.a("ACTION_TRAFFIC_PARSE_ORDER_PAGE_RESULT");
                // bean.sValue1 carries the text to parse and is passed unchecked; parseTrafficMeal
                // passes its jsonLoadString argument the same way.
                OrderPageParser.a(AppContextProvider.a(), bean.sValue1);
                break;
            case 156:
                TrafficLog.a(TAG_V1, "ACTION_TRAFFIC_SWITCH_SET_SHOW_FREE_NET_DATA_SHOW_TIME");
                FeedbackLogger.a("ACTION_TRAFFIC_SWITCH_SET_SHOW_FREE_NET_DATA_SHOW_TIME");
                // Unlike the switch getters, this setter logs only the action name, since the call
                // returns nothing.
                SwitchConfig.B(AppContextProvider.a());
                break;
            default:
                // The unknown code is appended to the message passed to FeedbackLogger.a before
                // delegation, so the feedback trail still holds codes that no case handles.
                FeedbackLogger.a("sendDataForDeprecatedAction: " + bean.getAction());
                sendDataForDeprecatedAction(bean);
                break;
        }
    }

    /**
     * True only for a non-null bean whose module value equals 12582912; a null bean yields false
     * rather than throwing.
     */
    private boolean checkEvent(TrafficExBean bean) {
        return bean != null && bean.getModule() == 12582912;
    }

    /**
     * The gate for both action switches: only a non-null bean whose module value equals 67108864
     * reaches sendData or getData, and a null bean yields false.
     */
    private boolean checkActionModule(TrafficExBean bean) {
        return bean != null && bean.getModule() == 67108864;
    }

    /**
     * Non-TrafficExBean data goes to the superclass. A TrafficExBean that passes checkActionModule
     * is dispatched, and any other TrafficExBean gets callback.onFail(null). Every exception
     * thrown inside the try, including those from the helpers the switch calls, is caught and
     * passed to ExceptionReporter.a, so the caller never sees it and gets no failure callback for
     * it.
     */
    @Override
    public <V> void sendDataToModule(ModuleBean data, Callback<V> callback) {
        try {
            if (data instanceof TrafficExBean) {
                if (checkActionModule((TrafficExBean) data)) {
                    sendData((TrafficExBean) data, callback);
                } else {
                    // The failure carries null as its argument, so the callback receives no reason
                    // for the refusal.
                    callback.onFail(null);
                    checkEvent((TrafficExBean) data);
                }
            } else {
                // The superclass call is still inside the try, so its exceptions are also caught
                // and reported here.
                super.sendDataToModule(data, callback);
            }
        } catch (Exception e) {
            ExceptionReporter.a(e);
        }
    }

    // Legacy action dispatch for TrafficExBean queries; logs with the v1 tag
    private Object getData(TrafficExBean bean) {
        // Each case calls one helper, builds a message from the result, passes it to both loggers
        // and returns the result as an Object. Primitives are boxed, so a boolean comes back as
        // Boolean and an int as Integer. getDataFromModule casts that Object to the caller's V.
        switch (bean.getAction()) {
            case 112: {
                // The name `str` holds a boolean here; it is autoboxed to Boolean by the return.
                boolean str = FlowOrderHelper.a(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_IS_SHOW_MOBILE_FLOW_ITEM: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            // Codes 172 and 117 both take bean.sValue1 but call different FlowOrderHelper methods,
            // e here and d for 117; getTrafficOrderPageUrlForPlayer and
            // getTrafficOrderPageUrlForMyMain keep that split.
            case 1015: {
                TrafficLog.a(TAG_V1, "ACTION_TRAFFIC_SHOW_SUBSCRIBE_PANEL");
                FeedbackLogger.a("ACTION_TRAFFIC_SHOW_SUBSCRIBE_PANEL");
                // Here the message holds only the action name, so the returned value is not
                // logged.
                return SubscribePanelHelper.c();
            }
            case 172: {
                String str = FlowOrderHelper.e(AppContextProvider.a(), bean.sValue1);
                String msg = "ACTION_TRAFFIC_GET_ORDER_URL_FOR_PLAYER: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 129: {
                String str = ToastTextProvider.n(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_LEFT_IN_PERCENTAGE_DESC_FOR_PLAYER_TEXT: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 141: {
                String str = SwitchConfig.m(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_SWITCH_GET_FLOW_PROMITION_IMG_URL: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 143: {
                String str = SwitchConfig.q(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_SWITCH_GET_FLOW_PROMOTION_TEXT_URL: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 1008: {
                String str = FlowStatusQuery.w(AppContextProvider.a());
                // OperatorHelper.a's result is added to the message after a semicolon but is not
                // returned; only `str` goes back to the caller. Case 2022 follows the same
                // pattern.
                String msg = "ACTION_TRAFFIC_GET_TRAFFIC_PARAMS: " + str + ";" + OperatorHelper.a(AppContextProvider.a());
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 1007: {
                String str = FlowStatusQuery.a(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_DELIVER_TRAFFIC_TYPE: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 2031: {
                // FlowStatusQuery.k is called without a context, unlike its neighbours;
                // isTrafficLeft makes the same call.
                boolean str = FlowStatusQuery.k();
                String msg = "ACTION_TRAFFIC_IS_TRAFFIC_LEFT:" + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 152: {
                boolean str = SwitchConfig.w(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_SWITCH_IS_SHOW_FREE_NET_DATA_VIEW: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 153: {
                boolean str = SwitchConfig.u(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_SWITCH_IS_FULL_SCREEN_SHOW_FREE_NET_BUTTON_VIEW: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 113: {
                boolean str = FlowStatusQuery.F(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_IS_MOBILE_FLOW_AVAILABLE: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 126: {
                TrafficLog.a(TAG_V1, "ACTION_TRAFFIC_GET_FLOW_LOG");
                FeedbackLogger.a("ACTION_TRAFFIC_GET_FLOW_LOG");
                // The flow log is returned directly, and only the action name is logged, not the
                // returned text.
                return FlowStatusQuery.a(AppContextProvider.a(), bean.sValue1);
            }

            case 116: {
                OPERATOR operator = OperatorHelper.b(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_CURRRENT_OPERATOR_FLOW_AVAILABLE: " + operator;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                // The internal operator value is logged as is and then converted by wrapOperator,
                // so callers receive OperatorUtil.OPERATOR rather than the internal enum.
                return wrapOperator(operator);
            }
            case 133: {
                String str = ToastTextProvider.l(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_FLOW_USAGE_STATUS_TEXT: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 134: {
                String str = ToastTextProvider.i(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_FLOW_USAGE_DIALOG_TEXT: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 1001: {
                boolean str = FlowStatusQuery.C(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 1002: {
                boolean str = FlowStatusQuery.D(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID_ACTUALLY_FOR_DOWNLOAD: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 1003: {
                boolean str = FlowStatusQuery.E(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID_ACTUALLY_FOR_PLAYER: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 1004: {
                String str = ToastTextProvider.c(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_DOWNLOAD_TOAST_ON_WIFI_TO_CELLUAR: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 1005: {
                // Each int field becomes a flag by comparing with 1: iValue1 = 1 with iValue2 = 0
                // gives (true, false), and any value other than 1, such as 2 or -1, counts as
                // false. The typed getDownloadToastOnAddSuccess takes the two booleans directly.
                String str = ToastTextProvider.a(AppContextProvider.a(), bean.iValue1 == 1, bean.iValue2 == 1);
                String msg = "ACTION_TRAFFIC_GET_DOWNLOAD_TOAST_ON_ADD_SUCCESS: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }

            case 1016: {
                String str = ToastTextProvider.e(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_PLAY_NORMAL_TOAST: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 1017: {
                String str = ToastTextProvider.f(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_PLAY_NOT_SUPPORT_TOAST: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 1018: {
                String str = ToastTextProvider.d(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_PLAY_ERROR_TOAST: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 1019: {
                String str = ToastTextProvider.h(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_PLAYING_TOAST: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 115: {
                boolean str = FlowOrderHelper.c(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_IS_FLOW_AVAILABLE_PLAYER: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 2021: {
                String str = ToastTextProvider.g(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_PLAYER_ENTRY_UI: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 157: {
                // The int result is boxed to Integer; a caller casting it to another type fails at
                // its own assignment.
                int str = FlowStatusQuery.g(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_PINGBACK_ORDER_STATUS: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 158: {
                String str = ToastTextProvider.m(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_LEFT_IN_PERCENTAGE_B2C: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 159: {
                String str = ToastTextProvider.q(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_VR_PLAYER_DESCRIPTION: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 135: {
                String str = SwitchConfig.p(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_SWITCH_GET_PLAYER_DESC_AB_TEST: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 117: {
                String str = FlowOrderHelper.d(AppContextProvider.a(), bean.sValue1);
                String msg = "ACTION_TRAFFIC_ORDER_URL_FOR_MYMAIN: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 1012: {
                TrafficLog.a(TAG_V1, "ACTION_TRAFFIC_GENERATE_ORDER_PAGE_JSON");
                FeedbackLogger.a("ACTION_TRAFFIC_GENERATE_ORDER_PAGE_JSON");

                // The generated JSON is returned without being logged; only the action name is.
                String jsonStr = OrderPageBuilder.a(AppContextProvider.a(), bean.sValue1);
                return jsonStr;
            }
            case 1013: {
                // The boolean comes from m on the CmccFlowManager.e() instance, not from a static
                // helper; isCMCCLeftPercentZero uses the same call.
                boolean str = CmccFlowManager.e().m(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_IS_CMCC_TRAFFIC_ZERO: " + str;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return str;
            }
            case 1014: {
                boolean result = FlowStatusQuery.G(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_SUPPORT_LIVE_PLAY: " + result;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return result;
            }
            case 2020: {
                int result = FlowStatusQuery.n(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_PLAYER_VV_STAT: " + result;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return result;
            }
            case 2022: {
                String result = FlowStatusQuery.z(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_TRAFFIC_PARAMS_FOR_PLAYER: " + result + ";" + OperatorHelper.a(AppContextProvider.a());
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return result;
            }
            case 2023: {
                String result = ToastTextProvider.a(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_DOWNLOAD_TOAST_ON_ADD_VIDEO_IN_MOBILE: " + result;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return result;
            }
            case 2024: {
                String result = FlowStatusQuery.m(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_OPERATOR: " + result;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return result;
            }
            case 2025: {
                String result = FlowStatusQuery.f(AppContextProvider.a());
                String msg = "ACTION_TRAFFIC_GET_FAKEID: " + result;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return result;
            }
            case 2026: {
                // The message holds both the returned id and the `from` value that produced it, so
                // a log line ties output to input; getLittleProgramId logs the same pair.
                String result = AppContextProvider.a(bean.sValue1);
                String msg = "ACTION_TRAFFIC_GET_LITTLE_PROGRAM_ID: " + result + "; from:" + bean.sValue1;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return result;
            }
            case 2027: {
                String result = ToastTextProvider.a(bean.mBundle);
                String msg = "ACTION_TRAFFIC_GET_JUMP_TEXT: " + result;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return result;
            }
            case 2028: {
                // Concatenation uses the Bundle's toString, so the logged text lists its contents,
                // or "null" if none is returned.
                Bundle result = ToastTextProvider.a();
                String msg = "ACTION_TRAFFIC_START_APP_TOAST: " + result;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return result;
            }
            case 2029: {
                // FlowStatusQuery.a has overloads taking a String, a Context, a Context with a
                // String, and a Bundle, all used in this class; Java picks one by the static
                // argument types, so changing an argument's type can silently switch which one
                // runs.
                String result = FlowStatusQuery.a(bean.sValue1);
                String msg = "ACTION_TRAFFIC_GET_TF_STATUS: " + result + " ; from:" + bean.sValue1;
                TrafficLog.a(TAG_V1, msg);
                FeedbackLogger.a(msg);
                return result;
            }
            // Unknown codes yield whatever getDataForDeprecatedAction returns, which is null in
            // every case.
            default:
                FeedbackLogger.a("getDataForDeprecatedAction: " + bean.getAction());
                return getDataForDeprecatedAction(bean);
        }
    }

    /**
     * Maps the three carrier values of the internal enum onto OperatorUtil.OPERATOR. Any other
     * input, null included, fails all three == checks and keeps UNKNOWN. For example, CHINA_UNICOM
     * returns China_Unicom and null returns UNKNOWN. Both case 116 and
     * getCurrentOperatorFlowAvailable go through this method.
     */
    public static OperatorUtil.OPERATOR wrapOperator(OPERATOR operatorFlow) {
        OperatorUtil.OPERATOR operator = OperatorUtil.OPERATOR.UNKNOWN;
        if (operatorFlow == OPERATOR.CHINA_MOBILE) {
            operator = OperatorUtil.OPERATOR.China_Mobile;
        } else if (operatorFlow == OPERATOR.CHINA_TELECOM) {
            operator = OperatorUtil.OPERATOR.China_Telecom;
        } else if (operatorFlow == OPERATOR.CHINA_UNICOM) {
            operator = OperatorUtil.OPERATOR.China_Unicom;
        }
        return operator;
    }

    /**
     * For a TrafficExBean this returns null in three cases: the module gate fails, getData throws
     * and the exception is reported, or the helper itself returns null. A caller cannot tell these
     * apart. Because of type erasure, the (V) cast does no check here; a wrong expected type fails
     * with ClassCastException at the caller's assignment, outside this try.
     */
    @Override
    public <V> V getDataFromModule(ModuleBean data) {
        if (data instanceof TrafficExBean) {
            try {
                if (checkActionModule((TrafficExBean) data)) {
                    return (V) getData((TrafficExBean) data);
                }
            } catch (Exception e) {
                ExceptionReporter.a(e);
            }
            return null;
        }
        // Other bean types go to the superclass outside the try, so its exceptions reach the
        // caller.
        return super.getDataFromModule(data);
    }

    /**
     * The typed methods from here on repeat the getData and sendData cases with TAG_V2 and the
     * same message text; this one matches code 1007.
     */
    @Override
    public String getDeliverTrafficType() {
        String str = FlowStatusQuery.a(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_DELIVER_TRAFFIC_TYPE: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 156.
     */
    @Override
    public void setShowFreeNetDataShowTime() {
        log = "ACTION_TRAFFIC_SWITCH_SET_SHOW_FREE_NET_DATA_SHOW_TIME";
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);

        SwitchConfig.B(AppContextProvider.a());
    }

    /**
     * Matches code 172; sValue is passed to FlowOrderHelper.e as is.
     */
    @Override
    public String getTrafficOrderPageUrlForPlayer(String sValue) {
        String str = FlowOrderHelper.e(AppContextProvider.a(), sValue);
        log = "ACTION_TRAFFIC_GET_ORDER_URL_FOR_PLAYER: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 117; sValue is passed to FlowOrderHelper.d as is.
     */
    @Override
    public String getTrafficOrderPageUrlForMyMain(String sValue) {
        String str = FlowOrderHelper.d(AppContextProvider.a(), sValue);
        log = "ACTION_TRAFFIC_ORDER_URL_FOR_MYMAIN: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 112.
     */
    @Override
    public boolean isShowOrderEntryForMyMain() {
        boolean str = FlowOrderHelper.a(AppContextProvider.a());
        log = "ACTION_TRAFFIC_IS_SHOW_MOBILE_FLOW_ITEM: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 1015; the log is written before the helper runs, and its result is not logged.
     */
    @Override
    public boolean isShowSubscribePanel() {
        log = "ACTION_TRAFFIC_SHOW_SUBSCRIBE_PANEL";
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);

        return SubscribePanelHelper.c();
    }

    /**
     * Matches code 129.
     */
    @Override
    public String getTrafficLeftInPercentageDescriptionForPlayer() {
        String str = ToastTextProvider.n(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_LEFT_IN_PERCENTAGE_DESC_FOR_PLAYER_TEXT: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 141.
     */
    @Override
    public String getSwitchFlowPromotionImgUrl() {
        String str = SwitchConfig.m(AppContextProvider.a());
        log = "ACTION_TRAFFIC_SWITCH_GET_FLOW_PROMITION_IMG_URL: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 152.
     */
    @Override
    public boolean isShowFreeNetDataView() {
        boolean str = SwitchConfig.w(AppContextProvider.a());
        log = "ACTION_TRAFFIC_SWITCH_IS_SHOW_FREE_NET_DATA_VIEW: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 1008; the OperatorHelper.a value appears only in the message.
     */
    @Override
    public String getTrafficParams() {
        String str = FlowStatusQuery.w(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_TRAFFIC_PARAMS: " + str + ";" + OperatorHelper.a(AppContextProvider.a());
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 153.
     */
    @Override
    public boolean isFullScreenShowFreeNetButtonView() {
        boolean str = SwitchConfig.u(AppContextProvider.a());
        log = "ACTION_TRAFFIC_SWITCH_IS_FULL_SCREEN_SHOW_FREE_NET_BUTTON_VIEW: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 143.
     */
    @Override
    public String getTrafficSwitchFlowPromotionTextUrl() {
        String str = SwitchConfig.q(AppContextProvider.a());
        log = "ACTION_TRAFFIC_SWITCH_GET_FLOW_PROMOTION_TEXT_URL: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 126.
     */
    @Override
    public String getFlowLog(String sValue) {
        log = "ACTION_TRAFFIC_GET_FLOW_LOG";
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return FlowStatusQuery.a(AppContextProvider.a(), sValue);
    }

    /**
     * Matches code 113.
     */
    @Override
    public boolean isTrafficStatusValid() {
        boolean str = FlowStatusQuery.F(AppContextProvider.a());
        log = "ACTION_TRAFFIC_IS_MOBILE_FLOW_AVAILABLE: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 116; the logged value is the internal enum before wrapOperator converts it.
     */
    @Override
    public OperatorUtil.OPERATOR getCurrentOperatorFlowAvailable() {
        OPERATOR str = OperatorHelper.b(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_CURRRENT_OPERATOR_FLOW_AVAILABLE: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return wrapOperator(str);
    }

    /**
     * Matches code 2031.
     */
    @Override
    public boolean isTrafficLeft() {
        boolean str = FlowStatusQuery.k();
        log = "ACTION_TRAFFIC_IS_TRAFFIC_LEFT:" + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 1001.
     */
    @Override
    public boolean isDirectFlowValid() {
        boolean str = FlowStatusQuery.C(AppContextProvider.a());
        log = "ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 1002.
     */
    @Override
    public boolean isDirectFlowValidActually() {
        boolean str = FlowStatusQuery.D(AppContextProvider.a());
        log = "ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID_ACTUALLY_FOR_DOWNLOAD: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 1003.
     */
    @Override
    public boolean isDirectFlowValidActuallyForPlayer() {
        boolean str = FlowStatusQuery.E(AppContextProvider.a());
        log = "ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID_ACTUALLY_FOR_PLAYER: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 1004.
     */
    @Override
    public String getDownloadToastOnWifiToCelluar() {
        String str = ToastTextProvider.c(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_DOWNLOAD_TOAST_ON_WIFI_TO_CELLUAR: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 1005, but takes the flags as booleans instead of deriving them from int fields.
     */
    @Override
    public String getDownloadToastOnAddSuccess(boolean isBackground, boolean isCache) {
        String str = ToastTextProvider.a(AppContextProvider.a(), isBackground, isCache);
        log = "ACTION_TRAFFIC_GET_DOWNLOAD_TOAST_ON_ADD_SUCCESS: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 133.
     */
    @Override
    public String getTrafficFlowUsageStatus() {
        String str = ToastTextProvider.l(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_FLOW_USAGE_STATUS_TEXT: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 134.
     */
    @Override
    public String getTrafficFlowUsageDialogText() {
        String str = ToastTextProvider.i(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_FLOW_USAGE_DIALOG_TEXT: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 1016.
     */
    @Override
    public String getPlayNormalToast() {
        String str = ToastTextProvider.e(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_PLAY_NORMAL_TOAST: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 1017.
     */
    @Override
    public String getPlayNotSupportToast() {
        String str = ToastTextProvider.f(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_PLAY_NOT_SUPPORT_TOAST: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 1018.
     */
    @Override
    public String getPlayErrorToast() {
        String str = ToastTextProvider.d(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_PLAY_ERROR_TOAST: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 1019.
     */
    @Override
    public String getPlayingToast() {
        String str = ToastTextProvider.h(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_PLAYING_TOAST: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 115.
     */
    @Override
    public boolean isShowOrderEntryForPlayer() {
        boolean str = FlowOrderHelper.c(AppContextProvider.a());
        log = "ACTION_TRAFFIC_IS_FLOW_AVAILABLE_PLAYER: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 2021.
     */
    @Override
    public String getPlayerEntryUI() {
        String str = ToastTextProvider.g(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_PLAYER_ENTRY_UI: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 157.
     */
    @Override
    public int getInitLoginPingbackValue() {
        int str = FlowStatusQuery.g(AppContextProvider.a());
        log = "ACTION_TRAFFIC_PINGBACK_ORDER_STATUS: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 158.
     */
    @Override
    public String getTrafficLeftInPercentageDescriptionForB2C() {
        String str = ToastTextProvider.m(AppContextProvider.a());
        log = "ACTION_TRAFFIC_LEFT_IN_PERCENTAGE_B2C: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 159.
     */
    @Override
    public String getTrafficLeftInPercentageDescriptionForVR() {
        String str = ToastTextProvider.q(AppContextProvider.a());
        log = "ACTION_TRAFFIC_VR_PLAYER_DESCRIPTION: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 135.
     */
    @Override
    public String getTrafficPlayerDescriptionABTest() {
        String str = SwitchConfig.p(AppContextProvider.a());
        log = "ACTION_TRAFFIC_SWITCH_GET_PLAYER_DESC_AB_TEST: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 1014.
     */
    @Override
    public boolean supportLivePlay() {
        boolean str = FlowStatusQuery.G(AppContextProvider.a());
        log = "ACTION_TRAFFIC_SUPPORT_LIVE_PLAY: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 2022.
     */
    @Override
    public String getTrafficParamsForPlayer() {
        String str = FlowStatusQuery.z(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_TRAFFIC_PARAMS_FOR_PLAYER: " + str + ";" + OperatorHelper.a(AppContextProvider.a());
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 2023; the single-Context overload of ToastTextProvider.a is picked here.
     */
    @Override
    public String getDownloadToastOnAddVideoInMobile() {
        String str = ToastTextProvider.a(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_DOWNLOAD_TOAST_ON_ADD_VIDEO_IN_MOBILE: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 2024.
     */
    @Override
    public String getOperator() {
        String str = FlowStatusQuery.m(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_OPERATOR: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 2020.
     */
    @Override
    public int getPlayerVVStat() {
        int str = FlowStatusQuery.n(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_PLAYER_VV_STAT: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 2025.
     */
    @Override
    public String getFakeId() {
        String str = FlowStatusQuery.f(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_FAKEID: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 2026.
     */
    @Override
    public String getLittleProgramId(String from) {
        String str = AppContextProvider.a(from);
        log = "ACTION_TRAFFIC_GET_LITTLE_PROGRAM_ID: " + str + "; from:" + from;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 2027; the Bundle overload of ToastTextProvider.a is picked by the argument
     * type.
     */
    @Override
    public String getJumpText(Bundle bundle) {
        String str = ToastTextProvider.a(bundle);
        log = "ACTION_TRAFFIC_GET_JUMP_TEXT: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 2028.
     */
    @Override
    public Bundle startAppToast() {
        Bundle str = ToastTextProvider.a();
        log = "ACTION_TRAFFIC_START_APP_TOAST: " + str;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Matches code 2029.
     */
    @Override
    public String getTfStatus(String from) {
        String str = FlowStatusQuery.a(from);
        log = "ACTION_TRAFFIC_GET_TF_STATUS: " + str + " ; from:" + from;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return str;
    }

    /**
     * Returns null for every input; the shown caller has already called getAction() on the bean,
     * so the null branch of the message is not reached from there.
     */
    private Object getDataForDeprecatedAction(TrafficExBean bean) {
        TrafficLog.b(TAG_V1, "getDataForDeprecatedAction action:" + (bean != null ? (Object) Integer.valueOf(bean.getAction()) : "Warn: bean is Null"));
        return null;
    }

    /**
     * Only logs; it has no effect on traffic state.
     */
    private void sendDataForDeprecatedAction(TrafficExBean bean) {
        TrafficLog.b(TAG_V1, "sendDataForDeprecatedAction action:" + (bean != null ? (Object) Integer.valueOf(bean.getAction()) : "Warn: bean is Null"));
    }

    /**
     * Same helper call as codes 2032 and 1006.
     */
    @Override
    public void requestTrafficLeft() {
        log = "ACTION_TRAFFIC_REQUEST_LEFT";
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        FlowRequestHelper.e(AppContextProvider.a());
    }

    /**
     * Matches code 123.
     */
    @Override
    public void updateFlowWifiToMobileData() {
        log = "ACTION_TRAFFIC_UPDATE_FLOW_WIFI_TO_MOBILE_DATA";
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        FlowRequestHelper.f(AppContextProvider.a());
    }

    /**
     * Matches code 124, including the condition on FlowRequestHelper.b.
     */
    @Override
    public void getOperatorOnIp() {
        log = "ACTION_TRAFFIC_GET_OPERATOR_ON_IP";
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        if (FlowRequestHelper.b(AppContextProvider.a())) {
            FlowStateStore.c(3);
        }
    }

    /**
     * Matches code 2030; the bundle is passed on without a null check.
     */
    @Override
    public void notifyTrafficLeft(Bundle bundle) {
        log = "ACTION_TRAFFIC_NOTIFY_LEFT";
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        FlowStatusQuery.a(bundle);
    }

    /**
     * Matches code 1009; the reset calls must keep the same order as that case.
     */
    @Override
    public void clearTrafficData() {
        log = "ACTION_TRAFFIC_CLEAR_TRAFFIC_DATA";
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);

        // This passes the action name as the reason argument, the same text the legacy path
        // passes.
        UnicomFlowManager.c().a(AppContextProvider.a(), true, "ACTION_TRAFFIC_CLEAR_TRAFFIC_DATA");
        // The remaining three steps run in the same order as case 1009, with FlowStateStore.b()
        // last.
        TrafficDataCleaner.b().a(AppContextProvider.a(), "ACTION_TRAFFIC_CLEAR_TRAFFIC_DATA");
        TrafficCacheReset.b().a(AppContextProvider.a(), "", null);
        FlowStateStore.b();
    }

    /**
     * Matches code 1010.
     */
    @Override
    public void initTrafficData() {
        log = "ACTION_TRAFFIC_INIT_TRAFFIC_DATA";
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        TrafficInitializer.a(AppContextProvider.a(), "host");
    }

    /**
     * Matches code 1006; the call is the same as requestTrafficLeft's, and only the logged name
     * differs.
     */
    @Override
    public void requestCMCCTrafficPercent() {
        log = "ACTION_TRAFFIC_REQUEST_CMCC_TRAFFIC_PERCENT";
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        FlowRequestHelper.e(AppContextProvider.a());
    }

    /**
     * Matches code 1011.
     */
    @Override
    public void parseTrafficMeal(String jsonLoadString) {
        log = "ACTION_TRAFFIC_PARSE_ORDER_PAGE_RESULT";
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);

        OrderPageParser.a(AppContextProvider.a(), jsonLoadString);
    }

    /**
     * Matches code 1012; the built JSON is returned unlogged.
     */
    @Override
    public String buildJsModuleData(String params) {
        log = "ACTION_TRAFFIC_GENERATE_ORDER_PAGE_JSON";
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);

        return OrderPageBuilder.a(AppContextProvider.a(), params);
    }

    /**
     * Matches code 1013.
     */
    @Override
    public boolean isCMCCLeftPercentZero() {
        boolean isZero = CmccFlowManager.e().m(AppContextProvider.a());
        log = "ACTION_TRAFFIC_IS_CMCC_TRAFFIC_ZERO: " + isZero;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);
        return isZero;
    }

    /**
     * Unlike code 122, this first checks NetworkTypeUtil.g and does nothing more when it returns
     * false. On true it branches on the operator: CHINA_TELECOM, CHINA_MOBILE and CHINA_UNICOM
     * each get their own request, and any other value ends the method after logging.
     */
    @Override
    public void requestOrderStatusFromOrderPage() {
        boolean isMobile = NetworkTypeUtil.g(AppContextProvider.a());
        log = "ACTION_TRAFFIC_GET_FLOW_USER_ID_AND_STATUS_RETURN_FROM_ORDER_PAGE: isMobile=" + isMobile;
        TrafficLog.a(TAG_V2, log);
        FeedbackLogger.a(log);

        if (isMobile) {
            OPERATOR operator = OperatorHelper.e(AppContextProvider.a());
            if (TrafficLog.b()) {
                TrafficLog.c(TAG_V2, "operator: " + operator);
            }
            if (operator == OPERATOR.CHINA_TELECOM) {
                TelecomFlowManager.h().a(AppContextProvider.a(), 3);
                TelecomFlowManager.h().l(AppContextProvider.a());
            } else if (operator == OPERATOR.CHINA_MOBILE) {
                // Both null and "" count as empty for TextUtils.isEmpty, so either one takes the
                // overload that is given the literal 3 instead of an id.
                String userId = AppContextProvider.b();
                if (TextUtils.isEmpty(userId)) {
                    CmccFlowManager.e().a(AppContextProvider.a(), 3);
                } else {
                    CmccFlowManager.e().a(userId, AppContextProvider.a());
                }
            } else if (operator == OPERATOR.CHINA_UNICOM) {
                // UnicomPackageChecker.b is tested before c. When b returns true, the method
                // returns after its log line and c is never called; no Unicom request is made
                // unless both return false.
                if (UnicomPackageChecker.b()) {
                    TrafficLog.a(TAG_V2, "联通圣卡套餐有效，不请求联通包订购关系" + "[requestOrderStatusFromOrderPage]");
                    return;
                }
                if (UnicomPackageChecker.c()) {
                    TrafficLog.a(TAG_V2, "辽宁联通套餐有效，不请求联通包订购关系" + "[requestOrderStatusFromOrderPage]");
                    return;
                }

                // The Unicom id comes from AppContextProvider.h(), not from the b() used for
                // CHINA_MOBILE. Both Unicom calls pass the literal 3: the empty-id call with the
                // context, the other with the id and the context.
                String userId = AppContextProvider.h();
                if (TextUtils.isEmpty(userId)) {
                    UnicomFlowManager.c().c(AppContextProvider.a(), 3);
                } else {
                    UnicomFlowManager.c().a(userId, AppContextProvider.a(), 3);
                }
            }
        }
    }
}
