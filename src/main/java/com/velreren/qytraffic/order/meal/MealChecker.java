/*
 * Maps an order code to a package size by exact string matching against fixed code lists, logging
 * each result. A null or unlisted code makes every check return false.
 */
package com.velreren.qytraffic.order.meal;

import com.velreren.qytraffic.network.TrafficLog;

/**
 * 对orderCode进行判断，对应到不同的套餐类型。
 */
public final class MealChecker {

    /**
     * orderCode是否为15GB
     */
    public static boolean isFifteenGbMeal(String orderCode) {
        // No code appears in more than one of the three lists, so at most one check returns true
        // for a given code.
        boolean is15GB = "100000000316".equals(orderCode)
                || "100000000314".equals(orderCode);
        TrafficLog.logInfo("SettingFlow", "is15GBMeal: " + is15GB);
        return is15GB;
    }

    /**
     * orderCode是否为30GB
     */
    public static boolean isThirtyGbMeal(String orderCode) {
        boolean is30GB = "100000000021".equals(orderCode)
                || "100000000291".equals(orderCode)
                || "100000000096".equals(orderCode);
        TrafficLog.logInfo("SettingFlow", "is30GBMeal:", is30GB);
        return is30GB;
    }

    /**
     * orderCode是否为6GB
     */
    public static boolean isSixGbMeal(String orderCode) {
        boolean is6GB = "100000000060".equals(orderCode)
                || "100000000095".equals(orderCode);
        TrafficLog.logInfo("SettingFlow", "is6GBMeal:", is6GB);
        return is6GB;
    }
}
