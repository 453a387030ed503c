/*
 * Routes module-bus requests to the traffic API. Each incoming ModuleBean is first checked for
 * module id 67108864, then dispatched by its integer action code. A query goes through
 * getDataFromModule to getData and returns a value; a command goes through sendDataToModule to
 * doAction and returns nothing. Arguments travel in the bean under the keys arg0 and arg1 and are
 * cast to the type each action expects. Subclasses implement the ITrafficApi methods plus the two
 * abstract methods here. Every bean is released after dispatch, and exceptions are swallowed
 * unless LogUtils reports a debug build, in which case they are rethrown.
 */
package com.velreren.qytraffic.modulemanager;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.LogUtils;

/**
 * Concrete subclasses must implement every ITrafficApi method the two dispatch switches call, plus
 * getOperatorOnIp and requestTrafficLeft.
 */
public abstract class BasetrafficModule extends BaseCommunication<ModuleBean> implements ITrafficApi {

    /**
     * Log tag shared by all dispatch logging; protected so subclasses log under the same tag.
     */
    protected static final String TAG = "trafficModule";
    /**
     * Never assigned in this class; subclasses must set it before any code relies on it.
     */
    protected Context mContext;

    /**
     * This method is used to receive data from other module.
     */
    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        // Each action code selects one void traffic operation; codes not listed fall to default
        // and do nothing.
        switch (moduleBean.getAction()) {
            case 122:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                requestOrderStatusFromOrderPage();
                break;
            case 123:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                updateFlowWifiToMobileData();
                break;
            case 124:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                getOperatorOnIp();
                break;
            case 156:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                setShowFreeNetDataShowTime();
                break;
            case 1006:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                requestCMCCTrafficPercent();
                break;
            case 1009:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                clearTrafficData();
                break;
            case 1010:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                initTrafficData();
                break;
            // The braces scope arg to this case, so cases 1011 and 2030 can each declare a local
            // of a different type.
            case 1011: {
                // A non-String arg0 throws ClassCastException, which sendDataToModule catches; a
                // null arg0 is passed on unchanged.
                String arg = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg);
                parseTrafficMeal(arg);
                break;
            }
            case 2030: {
                // arg0 must be a Bundle here; a null one is passed to notifyTrafficLeft unchanged.
                Bundle arg = (Bundle) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg);
                notifyTrafficLeft(arg);
                break;
            }
            case 2032:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                requestTrafficLeft();
                break;
            // Unknown action codes are ignored with no log line.
            default:
                break;
        }
    }

    /**
     * Returns the traffic API result for the action code as an Object, with primitive results
     * boxed. Unknown codes return null, so a caller cannot tell an unsupported action from a null
     * answer.
     */
    private Object getData(ModuleBean moduleBean) {
        switch (moduleBean.getAction()) {
            case 112:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isShowOrderEntryForMyMain();
            case 113:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isTrafficStatusValid();
            case 115:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isShowOrderEntryForPlayer();
            case 116:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getCurrentOperatorFlowAvailable();
            // Single String argument read from key arg0; actions 117, 126, 172, 1012, 2026 and
            // 2029 all follow this pattern.
            case 117: {
                String arg = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg);
                return getTrafficOrderPageUrlForMyMain(arg);
            }
            case 126: {
                String arg = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg);
                return getFlowLog(arg);
            }
            case 129:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getTrafficLeftInPercentageDescriptionForPlayer();
            case 133:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getTrafficFlowUsageStatus();
            case 134:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getTrafficFlowUsageDialogText();
            case 135:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getTrafficPlayerDescriptionABTest();
            case 141:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getSwitchFlowPromotionImgUrl();
            case 143:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getTrafficSwitchFlowPromotionTextUrl();
            case 152:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isShowFreeNetDataView();
            case 153:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isFullScreenShowFreeNetButtonView();
            case 157:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getInitLoginPingbackValue();
            case 158:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getTrafficLeftInPercentageDescriptionForB2C();
            case 159:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getTrafficLeftInPercentageDescriptionForVR();
            case 172: {
                String arg = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg);
                return getTrafficOrderPageUrlForPlayer(arg);
            }
            case 1001:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isDirectFlowValid();
            case 1002:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isDirectFlowValidActually();
            case 1003:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isDirectFlowValidActuallyForPlayer();
            case 1004:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getDownloadToastOnWifiToCelluar();
            case 1005: {
                // Both arguments are unboxed. A missing or non-Boolean value throws
                // NullPointerException or ClassCastException, which reaches getDataFromModule's
                // catch. For example, arg0=true and arg1=false calls
                // getDownloadToastOnAddSuccess(true, false).
                boolean arg0 = (Boolean) moduleBean.getArg("arg0");
                boolean arg1 = (Boolean) moduleBean.getArg("arg1");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                return getDownloadToastOnAddSuccess(arg0, arg1);
            }
            case 1007:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getDeliverTrafficType();
            case 1008:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getTrafficParams();
            case 1012: {
                String arg = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg);
                return buildJsModuleData(arg);
            }
            case 1013:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isCMCCLeftPercentZero();
            case 1014:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return supportLivePlay();
            case 1015:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isShowSubscribePanel();
            case 1016:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getPlayNormalToast();
            case 1017:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getPlayNotSupportToast();
            case 1018:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getPlayErrorToast();
            case 1019:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getPlayingToast();
            case 2020:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getPlayerVVStat();
            case 2021:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getPlayerEntryUI();
            case 2022:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getTrafficParamsForPlayer();
            case 2023:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getDownloadToastOnAddVideoInMobile();
            case 2024:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getOperator();
            case 2025:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getFakeId();
            case 2026: {
                String arg = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg);
                return getLittleProgramId(arg);
            }
            case 2027: {
                // The only query that takes a Bundle; its contents are not checked here.
                Bundle arg = (Bundle) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg);
                return getJumpText(arg);
            }
            case 2028:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return startAppToast();
            case 2029: {
                String arg = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg);
                return getTfStatus(arg);
            }
            case 2031:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isTrafficLeft();
            // Codes not listed return null, and that includes every command code handled by
            // doAction.
            default:
                return null;
        }
    }

    // Actions 124 and 2032 of the module bus that the ITrafficApi in this tree does not declare.
    public abstract void getOperatorOnIp();

    public abstract void requestTrafficLeft();

    /**
     * Accepts a bean only when it is non-null and its module id equals 67108864, so nothing else
     * has its action read. It is protected, so subclasses can override the check.
     */
    protected boolean checkActionModule(ModuleBean moduleBean) {
        return moduleBean != null && moduleBean.getModule() == 67108864;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        // The cast to V is unchecked and erased. A caller expecting the wrong type gets a
        // ClassCastException at its own assignment, not inside this try.
        try {
            if (!checkActionModule(moduleBean)) {
                return null;
            }
            return (V) getData(moduleBean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            // After logging, a debug build rethrows the exception and any other build returns
            // null, the same as for an unknown action. The rethrow needs no throws clause because
            // the try body only throws unchecked exceptions.
            if (LogUtils.isDebug()) {
                throw e;
            } else {
                return null;
            }
        } finally {
            // Runs on every path, including the early rejection and a rethrow, and only after the
            // return value has been evaluated.
            ModuleBean.release(moduleBean);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (!checkActionModule(moduleBean)) {
                return;
            }
            doAction(moduleBean, callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            // With no value to fall back to, a non-debug build only logs the failure.
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            // Released on every path as in getDataFromModule, including when checkActionModule
            // rejects the bean.
            ModuleBean.release(moduleBean);
        }
    }

    @Override
    public String getModuleName() {
        // Fixed module name; the routing check above relies on the numeric module id, not on this
        // string.
        return "traffic";
    }
}
