/*
 * Decides whether a CUCC data package is usable, and which one, by querying several status sources
 * in a fixed priority order. The order is the locally stored Wo flow status (a valid params model,
 * then the old status code), the package status from H5, the Cs order status, the Cs status from
 * H5, and finally card and CLN status. A status of 1 or 2 counts as ordered at every numeric
 * source. getValidMeal first gates on isUnicomMealValid, which runs the same chain, then walks the
 * chain again to pick a meal name and status. Every step logs under the SettingFlow_unicom tag.
 */
package com.velreren.qytraffic.unicom;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.order.ParamsModel;
import com.velreren.qytraffic.order.status.CsOrderStatusHelper;
import com.velreren.qytraffic.order.status.CuccCardManager;
import com.velreren.qytraffic.order.status.CuccLnManager;
import com.velreren.qytraffic.order.status.CuccWoManager;
import com.velreren.qytraffic.order.status.WoFlowStatusBean;
import com.velreren.qytraffic.state.TrafficBase;
import com.velreren.qytraffic.state.TrafficState;

import java.util.HashMap;

public class UnicomMealManager extends TrafficBase {

    /**
     * @return 联通当前可用的套餐
     */
    public static HashMap<String, String> getValidMeal(Context context) {
        // Returns a map with KEY_CUCC_MEAL_NAME and KEY_CUCC_MEAL_STATUS. It returns null when
        // context is null, when no source reports an order, or when the chosen name or status is
        // empty. isUnicomMealValid uses TrafficState's context rather than this parameter, so the
        // gate and the lookups below can consult different contexts.
        if (context == null) {
            TrafficLog.logErrorWithCaller("SettingFlow_unicom", "getCUCCValidMeal# context is null");
            return null;
        }
        if (!isUnicomMealValid()) {
            TrafficLog.logErrorWithCaller("SettingFlow_unicom", "getCUCCValidMeal# unicom meal not valid");
            return null;
        }

        boolean valid = false;

        String mealName = "";
        String mealStatus = "";
        // A null bean skips straight to the H5 package status.
        WoFlowStatusBean woFlowStatusBean = CuccWoManager.getInstance().getWoFlowStatus(context);
        TrafficLog.logInfo("SettingFlow_unicom", "getCUCCValidMeal# woFlowStatusBean:" + woFlowStatusBean);
        if (woFlowStatusBean != null) {
            ParamsModel paramsModel = woFlowStatusBean.getParamsModel();
            // A valid params model wins outright: its product becomes the meal name and the bean's
            // status is stringified. For example, product "P" with status 0 gives ("P", "0"),
            // because the status is not required to be 1 or 2 on this path.
            if (ParamsModel.isValid(paramsModel)) {
                valid = true;
                mealName = paramsModel.getProduct();
                mealStatus = woFlowStatusBean.getStatus() + "";
                TrafficLog.logInfo("SettingFlow_unicom", "getCUCCValidMeal# isValid: mealName:" +
                        mealName + " ; mealStatus:" + mealStatus);
            } else {
                int oldStatus = woFlowStatusBean.getStatus();
                TrafficLog.logInfo("SettingFlow_unicom", "getCUCCValidMeal# old status:" + oldStatus);
                // Without a usable params model, only an old status of 1 or 2 counts, and the name
                // comes from spid. Status 2 with spid "1160" gives ("cuccPackage_cs", "2"); any
                // other spid gives ("cuccPackage", "2").
                if (oldStatus == 1 || oldStatus == 2) {
                    String spid = woFlowStatusBean.getSpid();
                    if ("1160".equals(spid)) {
                        mealName = "cuccPackage_cs";
                    } else {
                        mealName = "cuccPackage";
                    }
                    valid = true;
                    mealStatus = oldStatus + "";
                    TrafficLog.logInfo("SettingFlow_unicom", "getCUCCValidMeal# old: mealName:" +
                            mealName + " ; mealStatus:" + mealStatus + " ; spid:" + spid);
                }
            }
        }
        // Each later source is consulted only while valid is still false, so the first source
        // reporting 1 or 2 fixes the name and status. Both Cs sources always name the meal
        // "cuccPackage_cs".
        if (!valid) {
            int packageStatusFromH5 = CuccWoManager.getInstance().getPackageStatusFromH5();
            TrafficLog.logInfo("SettingFlow_unicom", "getCUCCValidMeal# PackageStatusFromH5:" + packageStatusFromH5);
            if (packageStatusFromH5 == 1 || packageStatusFromH5 == 2) {
                valid = true;
                // If this name is empty, the final check returns null even though valid is true,
                // and the card and CLN steps below are skipped because packageValid is already
                // true.
                mealName = CuccWoManager.getInstance().getMealName();
                mealStatus = packageStatusFromH5 + "";
            }
        }
        if (!valid) {
            int csOrderStatus = CsOrderStatusHelper.getInstance().getCsOrderStatus(context);
            TrafficLog.logInfo("SettingFlow_unicom", "getCUCCValidMeal# CSOrderStatus:" + csOrderStatus);
            if (csOrderStatus == 1 || csOrderStatus == 2) {
                valid = true;
                mealName = "cuccPackage_cs";
                mealStatus = csOrderStatus + "";
            }
        }
        if (!valid) {
            int csStatusFromH5 = CsOrderStatusHelper.getInstance().getCsStatusFromH5();
            TrafficLog.logInfo("SettingFlow_unicom", "getCUCCValidMeal# CsStatusFromH5:" + csStatusFromH5);
            if (csStatusFromH5 == 1 || csStatusFromH5 == 2) {
                valid = true;
                mealName = "cuccPackage_cs";
                mealStatus = csStatusFromH5 + "";
            }
        }
        // 卡和CLN都只看前面的套餐状态，卡可用时仍会检查CLN，CLN可用则覆盖卡的套餐
        boolean packageValid = valid;
        // Both card and CLN use a fixed status of "1". For example, a valid card with meal name
        // "X" plus a valid CLN gives ("cuccCLN", "1"), while the card alone gives ("X", "1").
        if (!packageValid && isUnicomCardValid()) {
            mealName = CuccCardManager.getInstance().getMealName(context);
            mealStatus = "1";
            valid = true;
            TrafficLog.logInfo("SettingFlow_unicom", "getCUCCValidMeal# card valid");
        }
        if (!packageValid && isUnicomLnValid()) {
            mealName = "cuccCLN";
            mealStatus = "1";
            valid = true;
            TrafficLog.logInfo("SettingFlow_unicom", "getCUCCValidMeal# cln valid");
        }
        TrafficLog.logInfo("SettingFlow_unicom", "getCUCCValidMeal### mealName:" + mealName +
                " ; mealStatus:" + mealStatus + " ; isDirectFlowValid:" + valid);
        // These checks catch a source that was valid but produced an empty or null name;
        // TextUtils.isEmpty treats null as empty.
        if (valid && !TextUtils.isEmpty(mealName) && !TextUtils.isEmpty(mealStatus)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("KEY_CUCC_MEAL_NAME", mealName);
            data.put("KEY_CUCC_MEAL_STATUS", mealStatus);
            return data;
        }
        return null;
    }

    /**
     * 联通套餐是否可用
     * 判断逻辑
     * 1、首先从本地获取套餐的订购状态，然后从H5及代收费状态获取，若任意一个为订购状态(1或2)，则套餐可用
     * 2、若不可用，则判断联通卡或ln是否可用
     * @return 联通套餐是否可用
     */
    public static boolean isUnicomMealValid() {
        // Covers every source, including card and CLN. It takes its context from TrafficState
        // rather than a parameter, so it yields false while that context is null.
        boolean ret = isCuccStatusValid(TrafficState.getContext());
        TrafficLog.logInfo("SettingFlow_unicom", "isUnicomMealValid### " + ret);
        return ret;
    }

    /**
     * 判断联通套餐的状态
     * 1、首先从本地获取套餐的订购状态
     * 2、若不是订购状态，从H5获取套餐订购状态
     * 3、若都不是，则获取代收费订购状态
     * 4、若都不是，则从H5获取代收费状态
     * @param context 上下文
     * @return true/false
     */
    public static boolean isCuccPackageStatusValid(Context context) {
        if (context == null) {
            TrafficLog.logErrorWithCaller("SettingFlow_unicom", "isCuccPackageStatusValid# context is null");
            return false;
        }
        // Uses the same first four sources, in the same order, as isCuccStatusValid, but without
        // the card and CLN fallback. reason records which source matched and is used only for the
        // log.
        boolean valid = false;
        String reason = "";
        WoFlowStatusBean woFlowStatusBean = CuccWoManager.getInstance().getWoFlowStatus(context);
        TrafficLog.logInfo("SettingFlow_unicom", "isCuccPackageStatusValid# woFlowStatusBean:" + woFlowStatusBean);
        if (woFlowStatusBean != null) {
            ParamsModel paramsModel = woFlowStatusBean.getParamsModel();
            if (ParamsModel.isValid(paramsModel)) {
                valid = true;
                reason = "woFlowStatusBean[new]:" + woFlowStatusBean;
            } else {
                int oldStatus = woFlowStatusBean.getStatus();
                // Unlike getValidMeal, spid plays no part here; only the status value matters.
                if (oldStatus == 1 || oldStatus == 2) {
                    valid = true;
                    reason = "woFlowStatusBean[old]:" + woFlowStatusBean;
                }
            }
        }
        if (!valid) {
            int packageStatusFromH5 = CuccWoManager.getInstance().getPackageStatusFromH5();
            if (packageStatusFromH5 == 1 || packageStatusFromH5 == 2) {
                valid = true;
                reason = "PackageStatusFromH5";
            }
        }
        if (!valid) {
            int csOrderStatus = CsOrderStatusHelper.getInstance().getCsOrderStatus(context);
            if (csOrderStatus == 1 || csOrderStatus == 2) {
                valid = true;
                reason = "CSOrderStatus";
            }
        }
        if (!valid) {
            int csStatusFromH5 = CsOrderStatusHelper.getInstance().getCsStatusFromH5();
            if (csStatusFromH5 == 1 || csStatusFromH5 == 2) {
                valid = true;
                reason = "CsStatusFromH5";
            }
        }
        TrafficLog.logInfo("SettingFlow_unicom", "isCuccPackageStatusValid### ", valid,
                "; flowValidFrom:", reason);
        return valid;
    }

    /**
     * 判断联通当前所有类型套餐的状态是否可用
     * 1、首先从本地获取套餐的订购状态
     * 2、否则从H5获取套餐订购状态
     * 3、否则获取代收费订购状态
     * 4、否则从H5获取代收费状态
     * 5、否则判断联通卡或ln是否可用
     * 任意一个为订购状态(1或2)，则联通套餐可用
     * @param context 上下文
     * @return true/false
     */
    private static boolean isCuccStatusValid(Context context) {
        if (context == null) {
            TrafficLog.logErrorWithCaller("SettingFlow_unicom", "isCuccStatusValid# context is null");
            return false;
        }
        // valid is assigned on every branch of the bean check, so it needs no default here.
        boolean valid;
        String reason = "";
        WoFlowStatusBean woFlowStatusBean = CuccWoManager.getInstance().getWoFlowStatus(context);
        if (woFlowStatusBean != null) {
            ParamsModel paramsModel = woFlowStatusBean.getParamsModel();
            if (ParamsModel.isValid(paramsModel)) {
                valid = true;
                reason = "woFlowStatusBean[new]:" + woFlowStatusBean;
            } else {
                int oldStatus = woFlowStatusBean.getStatus();
                if (oldStatus == 1 || oldStatus == 2) {
                    valid = true;
                    reason = "woFlowStatusBean[old]:" + woFlowStatusBean;
                } else {
                    valid = false;
                }
            }
        } else {
            valid = false;
        }
        if (!valid) {
            int packageStatusFromH5 = CuccWoManager.getInstance().getPackageStatusFromH5();
            if (packageStatusFromH5 == 1 || packageStatusFromH5 == 2) {
                valid = true;
                reason = "PackageStatusFromH5";
            }
        }
        if (!valid) {
            int csOrderStatus = CsOrderStatusHelper.getInstance().getCsOrderStatus(context);
            if (csOrderStatus == 1 || csOrderStatus == 2) {
                valid = true;
                reason = "CSOrderStatus";
            }
        }
        if (!valid) {
            int csStatusFromH5 = CsOrderStatusHelper.getInstance().getCsStatusFromH5();
            if (csStatusFromH5 == 1 || csStatusFromH5 == 2) {
                valid = true;
                reason = "CsStatusFromH5";
            }
        }
        // Card and CLN are queried only after all four package sources fail. Because of ||, the
        // CLN status is not read when the card is already valid.
        if (!valid && (isUnicomCardValid() || isUnicomLnValid())) {
            valid = true;
            reason = "card or ln valid";
        }
        TrafficLog.logInfo("SettingFlow_unicom", "isCuccStatusValid### ",
                valid, "; flowValidFrom:", reason);
        return valid;
    }

    /**
     * 联通卡可用性判断
     * 卡状态为：1或2，则可用，否则不可用
     * @return true/false
     */
    public static boolean isUnicomCardValid() {
        // Reads the card status through TrafficState's context, not a caller-supplied one.
        int status = CuccCardManager.getInstance().getCardStatus(TrafficState.getContext());
        TrafficLog.logInfo("SettingFlow_unicom", "isUnicomCardValid### " + status);
        return status == 1 || status == 2;
    }

    /**
     * CLN的判断逻辑
     * 1、CLN状态为：1或2，则CLN可用，否则不可用
     * @return true/false
     */
    public static boolean isUnicomLnValid() {
        int status = CuccLnManager.getInstance().getLnStatus();
        TrafficLog.logInfo("SettingFlow_unicom", "isUnicomLnValid### " + status);
        return status == 1 || status == 2;
    }
    /**
     * 获取联通套餐的假Id
     */
    public static String getUnicomFakeId(){
        // Returns TrafficState's user id unchanged, after logging it.
        String fakeId = TrafficState.getUserId();
        TrafficLog.logInfo("SettingFlow_unicom", "getUnicomFakeId### " + fakeId);
        return fakeId;
    }
}
