/*
 * Builds the user-facing strings for cellular traffic state: toasts, dialog hints, player and
 * download tips, a JSON jump payload and a start-app toast bundle. Most methods first choose an
 * operator branch. Some do this by detecting the operator through OperatorHelper, others by
 * checking order state in CmccManager, UnicomMealManager and CtccManager in that fixed order, and
 * then they pick a string resource. The China Mobile branches share one pattern: the remaining
 * percentage splits into above 10 or negative, 1 to 10, and 0. In the 1 to 10 band the amount
 * comes from getCloudLeft or else from a fixed suffix chosen by MealChecker. Every method taking a
 * context returns an empty string for a null context.
 */
package com.velreren.qytraffic.flow;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.qytraffic.R;
import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.OperatorUtil;
import com.velreren.qytraffic.jumpdata.JumpTextConfig;
import com.velreren.qytraffic.jumpdata.JumpTextData;
import com.velreren.qytraffic.unicom.UnicomMealManager;
import com.velreren.qytraffic.network.NetworkUtils3;
import com.velreren.qytraffic.network.OperatorHelper;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.order.ParamsModel;
import com.velreren.qytraffic.order.meal.CmccManager;
import com.velreren.qytraffic.order.meal.MealChecker;
import com.velreren.qytraffic.order.telecom.CtccManager;
import com.velreren.qytraffic.state.TrafficBase;
import com.velreren.qytraffic.state.TrafficState;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own, so every result reflects whatever the manager singletons and
 * TrafficState report at call time.
 */
public class SettingFlowText extends TrafficBase {

    /**
     * Toast shown when a video is added to the download list on cellular data.
     *
     * @param context context
     * @return download toast
     */
    public static String getDownloadToastOnAddVideoInMobile(Context context) {
        // The empty string is the result whenever no operator branch matches, so callers can test
        // with isEmpty rather than for null.
        String text = "";
        if (context == null) {
            return text;
        }
        ParamsModel dm = CmccManager.getInstance().getParamsModel();
        // An order counts as present if CmccManager reports one or the cached ParamsModel is
        // valid; either alone is enough, and this branch wins over the Unicom and Telecom checks
        // below.
        boolean hasCmccOrderStatus = CmccManager.getInstance().hasOrder(context) || ParamsModel.isValid(dm);
        TrafficLog.logInfo("SettingFlow_text", "getDownloadToastOnAddVideoInMobile# hasCmccOrderStatus:" + hasCmccOrderStatus + " ; isValid:" + ParamsModel.isValid(dm));
        if (hasCmccOrderStatus) {
            // The percentage is read through a static call, separate from the instance used for
            // the order check above.
            int percent = CmccManager.getLeftPercent();
            TrafficLog.logInfo("SettingFlow_text", "getDownloadToastOnAddVideoInMobile# percent:" + percent);
            // Percent 0 to 10 is the low band; anything above 10 and any negative value fall to
            // the else branch, so negative values get the same plain download text as above 10.
            if (percent <= 10 && percent >= 0) {
                // flow less than 10%
                if (percent <= 10 && percent > 0) {
                    String productid = CmccManager.getInstance().getProductId(context);
                    String product = CmccManager.getInstance().getProduct(context);
                    String cloudLeft = CmccManager.getInstance().getCloudLeft(context);
                    TrafficLog.logInfo("SettingFlow_text", "getDownloadToastOnAddVideoInMobile# productid=" + productid
                            + " ; product=" + product + " ; cloudLeft=" + cloudLeft);
                    // The exact remaining amount is used only when cloudLeft is non-empty and at
                    // least one of product or productid is set; otherwise a fixed amount keyed on
                    // productid is appended. Example: a productid matching isFifteenGbMeal with
                    // empty cloudLeft yields the insufficient text followed by "1.5G", and a
                    // productid matching none of the three checks yields "300M".
                    if ((TextUtils.isEmpty(product) && TextUtils.isEmpty(productid))
                            || TextUtils.isEmpty(cloudLeft)) {
                        if (MealChecker.isThirtyGbMeal(productid)) {
                            text = context.getString(R.string.phone_download_cmcc_insufficient) + "3G";
                        } else if (MealChecker.isSixGbMeal(productid)) {
                            text = context.getString(R.string.phone_download_cmcc_insufficient) + "600M";
                        } else if (MealChecker.isFifteenGbMeal(productid)) {
                            text = context.getString(R.string.phone_download_cmcc_insufficient) + "1.5G";
                        } else {
                            text = context.getString(R.string.phone_download_cmcc_insufficient) + "300M";
                        }
                    } else {
                        // Concatenated rather than formatted, so cloudLeft is appended verbatim
                        // after the resource text.
                        text = context.getString(R.string.phone_download_cmcc_insufficient) + cloudLeft;
                    }
                } else if (percent == 0) {
                    // Reached only for percent exactly 0, since the outer check limits this block
                    // to 0..10 and the inner branch already took 1..10.
                    text = context.getString(R.string.phone_download_cmcc_traffic_exhaust);
                }
            } else {// flow more than 10%
                text = context.getString(R.string.phone_download_cmcc_traffic_download);
            }
        } else if (UnicomMealManager.isUnicomMealValid()) {
            // Entered only when the Unicom meal is valid and no China Mobile order exists;
            // remaining "cucc" traffic decides between the operator-named download text and the
            // exhausted text.
            if (TrafficState.hasTrafficLeft("cucc")) {
                String operatorName = OperatorHelper.getOperatorDisplayName(context);
                text = context.getString(R.string.phone_download_traffic_download, operatorName);
            } else {
                text = context.getString(R.string.phone_download_cucc_traffic_exhaust);
            }
        } else if (CtccManager.getInstance().isOrdered(context)) {
            // Telecom orders get the same operator-named text as Unicom with traffic left, without
            // any remaining-amount check.
            String operatorName = OperatorHelper.getOperatorDisplayName(context);
            text = context.getString(R.string.phone_download_traffic_download, operatorName);
        }

        TrafficLog.logInfo("SettingFlow_text", "getDownloadToastOnAddVideoInMobile:", text);
        return text;
    }


    /**
     * Toast for a download that goes on after Wi-Fi drops to cellular. The China Mobile case
     * reuses getDownloadToastOnAddSuccess with isDownloading forced to true and the VIP flag read
     * from CmccManager, so it shares that method's percentage bands; Unicom and Telecom cases pick
     * fixed texts here.
     */
    public static String getDownloadToastOnWifiToCellular(Context context) {
        String text = "";
        if (context == null) {
            return text;
        }
        ParamsModel dm = CmccManager.getInstance().getParamsModel();
        boolean hasCmccOrderStatus = CmccManager.getInstance().hasOrder(context) || ParamsModel.isValid(dm);
        TrafficLog.logInfo("SettingFlow_text", "getDownloadToastOnWifiToCelluar# hasCmccOrderStatus:" + hasCmccOrderStatus + " ; isValid:" + ParamsModel.isValid(dm));
        if (hasCmccOrderStatus) {
            text = getDownloadToastOnAddSuccess(context, CmccManager.getInstance().isVip(), true);
        } else if (UnicomMealManager.isUnicomMealValid()) {
            // With no "cucc" traffic left the Unicom text switches to the Wi-Fi-to-data exhausted
            // variant used while downloading.
            if (TrafficState.hasTrafficLeft("cucc")) {
                text = context.getResources().getString(R.string.phone_download_wifi_to_free_unicom);
            } else {
                text = context.getResources().getString(R.string.traffic_cucc_download_left_wifitodata_0_downlading);
            }
        } else if (CtccManager.getInstance().isOrdered(context)) {
            // Telecom orders get a single free-traffic text; no remaining-traffic check is made.
            text = context.getResources().getString(R.string.phone_download_wifi_to_free_telecom);
        }

        TrafficLog.logInfo("SettingFlow_text", "download toast on wifi to celluar:", text);
        return text;
    }

    /**
     * Play error text with the operator display name formatted into the resource; no order or
     * traffic state is read.
     */
    public static String getPlayErrorToast(Context context) {
        if (context == null) {
            return "";
        }
        String providerName = OperatorHelper.getOperatorDisplayName(context);
        String tip;
        tip = context.getResources().getString(R.string.dialog_wo_flow_2g3g_error, providerName);
        TrafficLog.logInfo("SettingFlow_text", "getPlayErrorToast:", tip);
        return tip;
    }

    public static String getPlayNormalToast(Context context) {
        if (context == null) {
            return "";
        }
        String tip;
        // Operator codes 1 and 3 route to getPlayerTrafficLeftToast, which detects the operator
        // again and returns an empty string when neither its China Mobile nor its valid-Unicom
        // branch applies; every other code gets the generic text with the operator name.
        int operator = OperatorHelper.getOperatorCode(context);
        String providerName = OperatorHelper.getOperatorDisplayName(context);
        if (operator == 1
                || operator == 3) {
            tip = getPlayerTrafficLeftToast(context);
        } else {
            tip = context.getResources().getString(R.string.dialog_wo_flow_2g3g, providerName);
        }
        TrafficLog.logInfo("SettingFlow_text", "getPlayNormalToast:", tip);
        return tip;
    }

    /**
     * Not-supported text with the operator display name; like getPlayErrorToast it reads no order
     * or traffic state.
     */
    public static String getPlayNotSupportToast(Context context) {
        if (context == null) {
            return "";
        }
        String providerName = OperatorHelper.getOperatorDisplayName(context);
        String tip;
        tip = context.getResources().getString(R.string.dialog_wo_flow_2g3g_not_support, providerName);
        TrafficLog.logInfo("SettingFlow_text", "getPlayNotSupportToast:", tip);
        return tip;
    }

    /**
     * Returns a stored player entry setting rather than a string resource, picking the
     * traditional-Chinese variant by locale.
     */
    public static String getPlayerEntryUi(Context context) {
        if (context == null) {
            return "";
        }
        String playerEntryUI;
        if (NetworkUtils3.isTraditionalChinese()) {
            playerEntryUI = TrafficSettings.getPlayerEntryUiTraditional(context);
        } else {
            playerEntryUI = TrafficSettings.getPlayerEntryUi(context);
        }
        TrafficLog.logInfo("SettingFlow_text", "playerEntryUI:", playerEntryUI);

        return playerEntryUI;
    }


    public static String getPlayingToast(Context context) {
        if (context == null) {
            return "";
        }
        String tip;
        // Same operator-code split as getPlayNormalToast, differing only in the fallback resource
        // used for other codes.
        int operator = OperatorHelper.getOperatorCode(context);
        String ProviderName = OperatorHelper.getOperatorDisplayName(context);
        if (operator == 1
                || operator == 3) {
            tip = getPlayerTrafficLeftToast(context);
        } else {
            tip = context.getResources().getString(R.string.dialog_wo_flow_2g3g_tip, ProviderName);
        }
        TrafficLog.logInfo("SettingFlow_text", "getPlayingToast:", tip);
        return tip;
    }

    /**
     * get toast for capacity and flow is not enough
     */
    public static String getDownloadDialogFlowToast(Context context) {
        if (context == null) {
            return "";
        }
        // Keys on the detected operator alone and does not consult CmccManager order state, so any
        // China Mobile detection returns one of two resources: 0 percent gives the exhausted text
        // and every other value, including above 10, the insufficient text.
        OperatorUtil.OPERATOR operator = OperatorHelper.detectOperator(context);
        if (OperatorUtil.OPERATOR.China_Mobile == operator) {
            if (CmccManager.getLeftPercent() == 0) {
                return context.getString(R.string.traffic_cmcc_download_dialog_flow_exhaust);
            }
            String productid = CmccManager.getInstance().getProductId(context);
            String product = CmccManager.getInstance().getProduct(context);
            String cloudLeft = CmccManager.getInstance().getCloudLeft(context);
            TrafficLog.logInfo("SettingFlow_text", "getTrafficLeftInPercentageDesriptionForDownloadWifiToData: productid=" + productid + " ; product=" + product + " ; cloudLeft=" + cloudLeft);
            // Same fallback rule as the other builders, but the amount is passed as a format
            // argument to the resource instead of being appended.
            if ((TextUtils.isEmpty(product) && TextUtils.isEmpty(productid)) || TextUtils.isEmpty(cloudLeft)) {
                if (MealChecker.isThirtyGbMeal(productid)) {
                    return context.getString(R.string.traffic_cmcc_download_dialog_flow_insufficient, "3G");
                } else if (MealChecker.isSixGbMeal(productid)) {
                    return context.getString(R.string.traffic_cmcc_download_dialog_flow_insufficient, "600M");
                } else if (MealChecker.isFifteenGbMeal(productid)) {
                    return context.getString(R.string.traffic_cmcc_download_dialog_flow_insufficient, "1.5G");
                } else {
                    return context.getString(R.string.traffic_cmcc_download_dialog_flow_insufficient, "300M");
                }
            } else {
                return context.getString(R.string.traffic_cmcc_download_dialog_flow_insufficient, cloudLeft);
            }
        }
        // Unicom shows text only when its meal is valid and no "cucc" traffic is left, and it uses
        // the same exhausted resource as the China Mobile branch.
        if (OperatorUtil.OPERATOR.China_Unicom == operator && UnicomMealManager.isUnicomMealValid()
                && !TrafficState.hasTrafficLeft("cucc")) {
            return context.getString(R.string.traffic_cmcc_download_dialog_flow_exhaust);
        }

        // Telecom, other operators and Unicom with traffic left all end here with an empty string.
        return "";
    }


    /**
     * Short usage status: only the exhausted and low (1 to 10 percent) states produce text. China
     * Mobile needs both a detected China Mobile operator and an order or valid model.
     */
    public static String getTrafficFlowUsageStatus(Context context) {
        if (context == null) {
            return "";
        }
        ParamsModel dm = CmccManager.getInstance().getParamsModel();
        boolean hasCmccOrderStatus = CmccManager.getInstance().hasOrder(context) || ParamsModel.isValid(dm);
        TrafficLog.logInfo("SettingFlow_text", "getTrafficFlowUsageStatus# hasCmccOrderStatus:" + hasCmccOrderStatus + " ; isValid:" + ParamsModel.isValid(dm));
        OperatorUtil.OPERATOR operator = OperatorHelper.detectOperator(context);
        if (OperatorUtil.OPERATOR.China_Mobile == operator && hasCmccOrderStatus) {
            int percent = CmccManager.getLeftPercent();
            TrafficLog.logInfo("SettingFlow_text", "getTrafficFlowUsageStatus# percent:" + percent);
            // Zero gives the exhausted text and 1 to 10 the insufficient text; above 10 or
            // negative skips both and the method returns the empty string at its end, since the
            // Unicom else-if is not tried.
            if (percent == 0) {
                return context.getString(R.string.traffic_cmcc_download_flow_exhaust);
            } else if (percent > 0 && percent <= 10) {
                return context.getString(R.string.traffic_cmcc_download_flow_insufficient);
            }
        } else if (OperatorUtil.OPERATOR.China_Unicom == operator && UnicomMealManager.isUnicomMealValid()
                && !TrafficState.hasTrafficLeft("cucc")) {
            return context.getString(R.string.traffic_cucc_download_flow_exhaust);
        }

        return "";
    }

    /**
     * Description for a B2C entry, chosen by the detected operator; the China Mobile case
     * delegates to getPlayerTrafficLeftToast only when an order or valid model exists.
     */
    public static String getB2cToast(Context context) {
        String text = "";
        if (context == null) {
            return "";
        }
        OperatorUtil.OPERATOR operator = OperatorHelper.detectOperator(context);
        switch (operator) {
            case China_Mobile:
                ParamsModel model0 = CmccManager.getInstance().getParamsModel();
                boolean hasCmccOrderStatus0 = CmccManager.getInstance().hasOrder(context) || ParamsModel.isValid(model0);
                TrafficLog.logInfo("SettingFlow_text", "getTrafficLeftInPercentageDescriptionForB2C# hasCmccOrderStatus:" + hasCmccOrderStatus0 + " ; isValid:" + ParamsModel.isValid(model0));
                if (hasCmccOrderStatus0) {
                    text = getPlayerTrafficLeftToast(context);
                }
                break;
            case China_Unicom:
                if (UnicomMealManager.isUnicomMealValid()) {
                    boolean hasUnicomFlow = TrafficState.hasTrafficLeft("cucc");
                    if (hasUnicomFlow) {
                        text = context.getString(R.string.traffic_cucc_b2c_description);
                    } else {
                        // Unicom without remaining traffic shares the China Mobile zero-percent
                        // player resource.
                        text = context.getString(R.string.traffic_cmcc_player_left_in_percentage_0);
                    }
                }
                break;
            // This case has no break and runs into default, which only breaks, so the result is
            // the same as with one.
            case China_Telecom:
                if (CtccManager.getInstance().isOrdered(context)) {
                    text = context.getString(R.string.traffic_ctcc_b2c_description);
                }
            default:
                break;
        }

        TrafficLog.logInfo("SettingFlow_text", "b2cToast:", text);

        return text;
    }

    /**
     * Remaining-traffic description shown in the player for the current operator.
     */
    public static String getPlayerTrafficLeftToast(Context context) {
        // No order check happens here; getB2cToast and getVrToast check order state before
        // calling, while getPlayNormalToast and getPlayingToast call it on the operator code
        // alone.
        if (context == null) {
            return "";
        }
        OperatorUtil.OPERATOR operator = OperatorHelper.detectOperator(context);
        // 移动流量剩余
        if (OperatorUtil.OPERATOR.China_Mobile == operator) {
            int percent = CmccManager.getLeftPercent();
            // Bands: above 10 or negative returns the more-than-10 text, 1 to 10 builds the
            // low-traffic text with an amount, exactly 0 returns the zero text. The three tests
            // cover every int, so the China Mobile block always returns.
            if (percent > 10 || percent < 0) {
                // flow more than 10%
                return context.getString(R.string.traffic_cmcc_player_left_in_percentage_more_10);
            } else if (percent <= 10 && percent > 0) {
                // flow less than 10%
                String productid = CmccManager.getInstance().getProductId(context);
                String product = CmccManager.getInstance().getProduct(context);
                String cloudLeft = CmccManager.getInstance().getCloudLeft(context);

                TrafficLog.logInfo("SettingFlow_text", "getTrafficLeftInPercentageDescriptionForPlayer: productid=" + productid + " ; product=" + product + " ; cloudLeft=" + cloudLeft);
                // Example: percent 5, product set, cloudLeft "120M" gives the less-than-10 text
                // followed by "120M"; with cloudLeft empty and a productid matching none of the
                // three meal checks, "300M" is appended instead.
                if ((TextUtils.isEmpty(product) && TextUtils.isEmpty(productid))
                        || TextUtils.isEmpty(cloudLeft)) {
                    if (MealChecker.isThirtyGbMeal(productid)) {
                        return context.getString(R.string.traffic_cmcc_player_left_in_percentage_less_10) + "3G";
                    } else if (MealChecker.isSixGbMeal(productid)) {
                        return context.getString(R.string.traffic_cmcc_player_left_in_percentage_less_10) + "600M";
                    } else if (MealChecker.isFifteenGbMeal(productid)) {
                        return context.getString(R.string.traffic_cmcc_player_left_in_percentage_less_10) + "1.5G";
                    } else {
                        return context.getString(R.string.traffic_cmcc_player_left_in_percentage_less_10) + "300M";
                    }
                } else {
                    return context.getString(R.string.traffic_cmcc_player_left_in_percentage_less_10) + cloudLeft;
                }
            } else if (percent == 0) {
                return context.getString(R.string.traffic_cmcc_player_left_in_percentage_0);
            }
        }
        // 联通免流量
        if (OperatorUtil.OPERATOR.China_Unicom == operator && UnicomMealManager.isUnicomMealValid()) {
            boolean hasUnicomFlow = TrafficState.hasTrafficLeft("cucc");
            if (hasUnicomFlow) {
                return context.getString(R.string.dialog_cucc_traffic_tip);
            } else {
                return context.getString(R.string.traffic_cmcc_player_left_in_percentage_0);
            }
        }
        return "";
    }

    /**
     * VR player description. Unlike getB2cToast, the Unicom case checks card validity first and
     * then package status via isCuccPackageStatusValid with the context, not isUnicomMealValid.
     */
    public static String getVrToast(Context context) {
        String text = "";
        if (context == null) {
            return "";
        }
        OperatorUtil.OPERATOR operator = OperatorHelper.detectOperator(context);
        switch (operator) {
            case China_Mobile:
                ParamsModel model0 = CmccManager.getInstance().getParamsModel();
                boolean hasCmccOrderStatus0 = CmccManager.getInstance().hasOrder(context) || ParamsModel.isValid(model0);
                TrafficLog.logInfo("SettingFlow_text", "getTrafficLeftInPercentageDescriptionForVR# hasCmccOrderStatus:" + hasCmccOrderStatus0 + " ; isValid:" + ParamsModel.isValid(model0));
                if (hasCmccOrderStatus0) {
                    text = getPlayerTrafficLeftToast(context);
                }
                break;
            case China_Unicom:
                // A valid card wins over the package path, and its text does not depend on
                // remaining "cucc" traffic.
                if (UnicomMealManager.isUnicomCardValid()) {
                    text = context.getString(R.string.traffic_cucc_sheng_card_vr_player_description);
                } else if (UnicomMealManager.isCuccPackageStatusValid(context)) {
                    boolean hasUnicomFlow = TrafficState.hasTrafficLeft("cucc");
                    if (hasUnicomFlow) {
                        text = context.getString(R.string.traffic_cucc_package_vr_player_description);
                    } else {
                        text = context.getString(R.string.traffic_cmcc_player_left_in_percentage_0);
                    }
                }
                break;
            case China_Telecom:
                if (CtccManager.getInstance().isOrdered(context)) {
                    text = context.getString(R.string.traffic_ctcc_vr_player_description);
                }
                break;
            default:
                break;
        }

        TrafficLog.logInfo("SettingFlow_text", "vrToast:", text);
        return text;
    }

    /**
     * get toast for vip on wifi to flow
     */
    private static String getDownloadVipLeftToast(Context context) {
        // Called only from getDownloadToastOnAddSuccess for VIP users. It detects the operator
        // again, so China Mobile order state combined with a different detected operator returns
        // an empty string.
        if (context == null) {
            return "";
        }
        OperatorUtil.OPERATOR operator = OperatorHelper.detectOperator(context);
        if (OperatorUtil.OPERATOR.China_Mobile == operator) {
            int percent = CmccManager.getLeftPercent();
            // Same bands as getPlayerTrafficLeftToast; the amount becomes a format argument of the
            // VIP less-than-10 resource.
            if (percent > 10 || percent < 0) {
                return context.getString(R.string.traffic_cmcc_download_left_vip_more_10);
            } else if (percent <= 10 && percent > 0) {
                String productid = CmccManager.getInstance().getProductId(context);
                String product = CmccManager.getInstance().getProduct(context);
                String cloudLeft = CmccManager.getInstance().getCloudLeft(context);
                TrafficLog.logInfo("SettingFlow_text", "getTrafficLeftInPercentageDesriptionForDownloadVIP: productid=" + productid + " ; product=" + product + " ; cloudLeft=" + cloudLeft);
                if ((TextUtils.isEmpty(product) && TextUtils.isEmpty(productid))
                        || TextUtils.isEmpty(cloudLeft)) {
                    if (MealChecker.isThirtyGbMeal(productid)) {
                        return context.getString(R.string.traffic_cmcc_download_left_vip_less_10, "3G");
                    } else if (MealChecker.isSixGbMeal(productid)) {
                        return context.getString(R.string.traffic_cmcc_download_left_vip_less_10, "600M");
                    } else if (MealChecker.isFifteenGbMeal(productid)) {
                        return context.getString(R.string.traffic_cmcc_download_left_vip_less_10, "1.5G");
                    } else {
                        return context.getString(R.string.traffic_cmcc_download_left_vip_less_10, "300M");
                    }
                } else {
                    return context.getString(R.string.traffic_cmcc_download_left_vip_less_10, cloudLeft);
                }
            } else if (percent == 0) {
                return context.getString(R.string.traffic_cmcc_download_left_vip_0);
            }
        }
        return "";
    }

    /**
     * get toast for add success
     */
    public static String getDownloadToastOnAddSuccess(Context context, boolean isVip, boolean isDownloading) {
        // The operator choice here follows order state, not detection: a China Mobile order or
        // valid model first, then a valid Unicom meal, then a Telecom order; if none applies the
        // result is an empty string.
        String text = "";
        if (context == null) {
            return text;
        }
        ParamsModel dm = CmccManager.getInstance().getParamsModel();
        boolean hasCmccOrderStatus = CmccManager.getInstance().hasOrder(context) || ParamsModel.isValid(dm);
        TrafficLog.logInfo("SettingFlow_text", "getDownloadToastOnAddSuccess# hasCmccOrderStatus:" + hasCmccOrderStatus + " ; isValid:" + ParamsModel.isValid(dm) + " ; isVipUser:" + isVip + " ; isDownloading:" + isDownloading);
        // The China Mobile case only splits by VIP flag; both helpers additionally require the
        // detected operator to be China Mobile.
        if (hasCmccOrderStatus) {
            if (isVip) {
                text = getDownloadVipLeftToast(context);
            } else {
                text = getDownloadNoVipLeftToast(context, isDownloading);
            }
        } else if (UnicomMealManager.isUnicomMealValid()) {
            if (isVip) {
                boolean hasUnicomFlow = TrafficState.hasTrafficLeft("cucc");
                if (hasUnicomFlow) {
                    text = context.getResources().getString(R.string.phone_download_vip_direct_flow_toast);
                } else {
                    text = context.getString(R.string.traffic_cucc_download_left_vip_0);
                }
            } else {
                boolean hasUnicomFlow = TrafficState.hasTrafficLeft("cucc");
                if (hasUnicomFlow) {
                    text = context.getResources().getString(R.string.phone_download_add_succes_with_free_traffic);
                } else {
                    // For non-VIP Unicom users with no traffic left, isDownloading selects between
                    // the downloading and not-downloading variants; VIP users get one text either
                    // way.
                    text = context.getString(isDownloading ?
                            R.string.traffic_cucc_download_left_nvip_0 :
                            R.string.traffic_cucc_download_left_nvip_0_nodownloading);
                }
            }
        } else if (CtccManager.getInstance().isOrdered(context)) {
            // Telecom has no remaining-traffic check; only the VIP flag picks the text, and
            // isDownloading is ignored.
            if (isVip) {
                text = context.getResources().getString(R.string.phone_download_vip_direct_flow_toast);
            } else {
                text = context.getResources().getString(R.string.phone_download_add_succes_with_free_traffic);
            }
        }

        TrafficLog.logInfo("SettingFlow_text", "download toast on add success:", text);
        return text;
    }

    /**
     * Non-VIP counterpart of getDownloadVipLeftToast. The isDownloading flag selects the
     * _nodownloading resource variants in the low and zero bands, while above 10 percent or
     * negative there is a single text.
     */
    private static String getDownloadNoVipLeftToast(Context context, boolean isDownloading) {
        if (context == null) {
            return "";
        }
        OperatorUtil.OPERATOR operator = OperatorHelper.detectOperator(context);
        if (OperatorUtil.OPERATOR.China_Mobile == operator) {
            int percent = CmccManager.getLeftPercent();
            if (percent > 10 || percent < 0) {
                return context.getString(R.string.traffic_cmcc_download_left_nvip_more_10);
            } else if (percent <= 10 && percent > 0) {
                String productid = CmccManager.getInstance().getProductId(context);
                String product = CmccManager.getInstance().getProduct(context);
                String cloudLeft = CmccManager.getInstance().getCloudLeft(context);
                TrafficLog.logInfo("SettingFlow_text", "getTrafficLeftInPercentageDesriptionForDownloadNoVIP: productid=" + productid + " ; product=" + product + " ; cloudLeft=" + cloudLeft + " ; isDownloading:" + isDownloading);
                if ((TextUtils.isEmpty(product) && TextUtils.isEmpty(productid))
                        || TextUtils.isEmpty(cloudLeft)) {
                    // In the fallback path the flag is tested before the meal checks, so both
                    // variants use the same productid mapping: isThirtyGbMeal to "3G", isSixGbMeal
                    // to "600M", isFifteenGbMeal to "1.5G", anything else to "300M".
                    if (isDownloading) {
                        if (MealChecker.isThirtyGbMeal(productid)) {
                            return context.getString(R.string.traffic_cmcc_download_left_nvip_less_10, "3G");
                        } else if (MealChecker.isSixGbMeal(productid)) {
                            return context.getString(R.string.traffic_cmcc_download_left_nvip_less_10, "600M");
                        } else if (MealChecker.isFifteenGbMeal(productid)) {
                            return context.getString(R.string.traffic_cmcc_download_left_nvip_less_10, "1.5G");
                        } else {
                            return context.getString(R.string.traffic_cmcc_download_left_nvip_less_10, "300M");
                        }
                    } else {
                        if (MealChecker.isThirtyGbMeal(productid)) {
                            return context.getString(R.string.traffic_cmcc_download_left_nvip_less_10_nodownloading, "3G");
                        } else if (MealChecker.isSixGbMeal(productid)) {
                            return context.getString(R.string.traffic_cmcc_download_left_nvip_less_10_nodownloading, "600M");
                        } else if (MealChecker.isFifteenGbMeal(productid)) {
                            return context.getString(R.string.traffic_cmcc_download_left_nvip_less_10_nodownloading, "1.5G");
                        } else {
                            return context.getString(R.string.traffic_cmcc_download_left_nvip_less_10_nodownloading, "300M");
                        }
                    }
                } else {
                    // With a usable cloudLeft, the amount is passed to whichever variant
                    // isDownloading selects.
                    if (!isDownloading) {
                        return context.getString(R.string.traffic_cmcc_download_left_nvip_less_10_nodownloading, cloudLeft);
                    } else {
                        return context.getString(R.string.traffic_cmcc_download_left_nvip_less_10, cloudLeft);
                    }
                }
            } else if (percent == 0) {
                // Zero percent picks the downloading or not-downloading resource, with no amount
                // argument.
                return isDownloading ? context.getString(R.string.traffic_cmcc_download_left_nvip_0) : context.getString(R.string.traffic_cmcc_download_left_nvip_0_nodownloading);
            }
        }
        return "";
    }

    /**
     * get toast for wifi to flow
     */
    public static String getWifiToDataLeftToast(Context context, int percent, boolean isDownloading) {
        // Unlike the other China Mobile builders, the percentage comes from the caller instead of
        // CmccManager.getLeftPercent, and no order state is checked; only the detected operator,
        // the percent and the flag decide.
        String text = "";
        if (context == null) {
            return text;
        }
        OperatorUtil.OPERATOR operator = OperatorHelper.detectOperator(context);
        if (OperatorUtil.OPERATOR.China_Mobile == operator) {
            // Above 10 or negative, text exists only while downloading; otherwise the if falls
            // through and the method returns the initial empty string.
            if (percent > 10 || percent < 0) {
                if (isDownloading) {
                    return context.getString(R.string.traffic_cmcc_download_left_wifitodata_more_10);
                }
            } else if (percent <= 10 && percent > 0) {
                String productid = CmccManager.getInstance().getProductId(context);
                String product = CmccManager.getInstance().getProduct(context);
                String cloudLeft = CmccManager.getInstance().getCloudLeft(context);
                TrafficLog.logInfo("SettingFlow_text", "getTrafficLeftInPercentageDesriptionForDownloadWifiToData: productid=" + productid + " ; product=" + product + " ; cloudLeft=" + cloudLeft + " ; isDownloading:" + isDownloading);
                if ((TextUtils.isEmpty(product) && TextUtils.isEmpty(productid))
                        || TextUtils.isEmpty(cloudLeft)) {
                    if (isDownloading) {
                        if (MealChecker.isThirtyGbMeal(productid)) {
                            return context.getString(R.string.traffic_cmcc_download_left_wifitodata_less_10_downloading, "3G");
                        } else if (MealChecker.isSixGbMeal(productid)) {
                            return context.getString(R.string.traffic_cmcc_download_left_wifitodata_less_10_downloading, "600M");
                        } else if (MealChecker.isFifteenGbMeal(productid)) {
                            return context.getString(R.string.traffic_cmcc_download_left_wifitodata_less_10_downloading, "1.5G");
                        } else {
                            return context.getString(R.string.traffic_cmcc_download_left_wifitodata_less_10_downloading, "300M");
                        }
                    } else {
                        if (MealChecker.isThirtyGbMeal(productid)) {
                            return context.getString(R.string.traffic_cmcc_download_left_wifitodata_less_10, "3G");
                        } else if (MealChecker.isSixGbMeal(productid)) {
                            return context.getString(R.string.traffic_cmcc_download_left_wifitodata_less_10, "600M");
                        } else if (MealChecker.isFifteenGbMeal(productid)) {
                            return context.getString(R.string.traffic_cmcc_download_left_wifitodata_less_10, "1.5G");
                        } else {
                            return context.getString(R.string.traffic_cmcc_download_left_wifitodata_less_10, "300M");
                        }
                    }
                } else if (isDownloading) {
                    return context.getString(R.string.traffic_cmcc_download_left_wifitodata_less_10_downloading, cloudLeft);
                } else {
                    return context.getString(R.string.traffic_cmcc_download_left_wifitodata_less_10, cloudLeft);
                }
            } else if (percent == 0) {
                // Zero percent picks the downloading or plain variant by the flag.
                return isDownloading ? context.getString(R.string.traffic_cmcc_download_left_wifitodata_0_downlading)
                        : context.getString(R.string.traffic_cmcc_download_left_wifitodata_0);
            }
        }
        // Other operators and the not-downloading above-10 case end here.
        return text;
    }

    /**
     * Builds a JSON string for a jump entry from the settings bundle. The isVip key sets type 1
     * for true and 2 for false; without that key type stays 0, and the method returns an empty
     * string after the config lookup. Entry data comes from JumpTextConfig, keyed by the current
     * operator string and src.
     */
    public static String getJumpText(Bundle bundleForSettings) {
        int type = 0;
        String src = "";
        String entry = "";
        if (bundleForSettings != null) {
            Set<String> set = bundleForSettings.keySet();
            // Presence is checked first so that a missing key leaves type 0 instead of reading
            // false, which would select type 2.
            if (set != null && set.contains("isVip")) {
                type = bundleForSettings.getBoolean("isVip") ? 1 : 2;
            }
            if (set != null && set.contains("src")) {
                // The key is known to be present, so the "lv" default applies only when it maps to
                // null; if the key is absent, src stays empty.
                src = bundleForSettings.getString("src", "lv");
            }
            if (set != null && set.contains("entry")) {
                entry = bundleForSettings.getString("entry", "");
            }
        }
        if (TrafficLog.isEnabled()) {
            TrafficLog.logInfo("SettingFlow_text", "getJumpText src:", src, "; type:", type, "; entry:", entry);
        }
        // Uses the shared context from TrafficState rather than a passed-in one; the same operator
        // string is later handed to buildJumpTextUrl.
        String operator = SettingFlow.getOperator(TrafficState.getContext());
        JumpTextData data = JumpTextConfig.getJumpTextData(operator, src);
        if (TrafficLog.isEnabled()) {
            TrafficLog.logInfo("SettingFlow_text", "getJumpText data:", data);
        }
        // No configured data for this operator and src means no jump text.
        if (data == null) {
            return "";
        }

        try {
            // Both branches write the same four keys, text, iconUrl, bubble and jumpUrl, from the
            // VIP or non-VIP fields of the data.
            if (type == 1) {
                // vip
                JSONObject json = new JSONObject();
                json.put("text", data.getVipText());
                json.put("iconUrl", data.getVipIcon());
                json.put("bubble", data.getVipBubble());
                json.put("jumpUrl", OrderEntryHelper.buildJumpTextUrl(TrafficState.getContext(), data.getVipUrl(), operator, entry));
                return json.toString();
            } else if (type == 2) {
                // not vip
                JSONObject json = new JSONObject();
                json.put("text", data.getNotVipText());
                json.put("iconUrl", data.getNotVipIcon());
                json.put("bubble", data.getNotVipBubble());
                json.put("jumpUrl", OrderEntryHelper.buildJumpTextUrl(TrafficState.getContext(), data.getNotVipUrl(), operator, entry));
                return json.toString();
            }
        } catch (JSONException e) {
            // A JSON failure is logged, and the method then falls through to the empty result.
            ExceptionUtils2.logThrowable(e);
        }

        return "";
    }

    /**
     * Returns a bundle with the operator string and its start-app toast when direct flow is
     * enabled, otherwise null, so callers must null-check.
     */
    public static Bundle getStartAppToast() {
        if (SettingFlow.isDirectFlowEnabled(TrafficState.getContext())) {
            String operator = SettingFlow.getOperator(TrafficState.getContext());
            Bundle bundleForToast = new Bundle();
            bundleForToast.putString("operator", operator);
            // Nested ternaries map the operator string to its resource in the order "cmcc",
            // "cucc", "ctcc"; any other value gets an empty toast while the operator key is still
            // set.
            bundleForToast.putString("toast", "cmcc".equals(operator) ?
                    TrafficState.getContext().getString(R.string.start_app_traffic_toast_cmcc) :
                    "cucc".equals(operator) ?
                            TrafficState.getContext().getString(R.string.start_app_traffic_toast_cucc) :
                            "ctcc".equals(operator) ?
                                    TrafficState.getContext().getString(R.string.start_app_traffic_toast_ctcc) : "");
            TrafficLog.logInfo("SettingFlow", "getStartAppToast: " + bundleForToast);
            return bundleForToast;
        }

        TrafficLog.logErrorWithCaller("SettingFlow", "getStartAppToast: false");
        return null;
    }
}
