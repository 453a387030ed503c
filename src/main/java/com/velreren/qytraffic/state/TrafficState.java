/*
 * Holds module-wide static state shared by the traffic code: per-operator flags, cached ids, city
 * code, order number, a global Context, the traffic type and the latest remaining-data record.
 * Every method is static synchronized on the class, so each read or write is serialized across
 * threads. getUserId, getProvince and getCpid return a non-empty MockData value when one exists,
 * and the cached field otherwise. TrafficInitializer seeds the ids, city code, traffic type and
 * operator flags at startup.
 */
package com.velreren.qytraffic.state;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.leftdata.TrafficLeftData;
import com.velreren.qytraffic.network.MockData;
import com.velreren.qytraffic.network.TrafficLog;

/**
 * 全局共享的状态变量。
 */
public final class TrafficState {

    /**
     * Each flag is false until setOperatorEnabled sets it; cucc, ctcc and cmcc each map to one of
     * these three fields.
     */
    private static boolean cuccEnabled;
    private static boolean ctccEnabled;
    private static boolean cmccEnabled;

    /**
     * The cached strings start empty rather than null, but the setters store their argument as
     * given, null included.
     */
    private static String cachedUserId = "";

    private static String cachedCityCode = "";

    private static String cachedProvince = "";

    private static String cachedCpid = "";

    private static String cachedOrderNumber = "";

    private static Context context;

    /**
     * Stays -1 until TrafficInitializer.initCachedConfig stores the operator id.
     */
    private static int trafficType = -1;

    private static TrafficLeftData trafficLeftData;

    /**
     * 返回当前的全局context.
     */
    public static synchronized Context getContext() {
        return context;
    }

    /**
     * 设置当前的全局context.
     */
    public static synchronized void setContext(Context context) {
        TrafficState.context = context;
    }

    public static synchronized TrafficLeftData getTrafficLeftData() {
        return trafficLeftData;
    }

    /**
     * 返回缓存的城市码。
     */
    public static synchronized String getCityCode() {
        return cachedCityCode;
    }

    /**
     * 返回当前缓存的运营商用户ID
     */
    public synchronized static String getUserId() {
        // A non-empty mock id wins. For example, mock "123" with cached "456" returns "123", while
        // an empty or null mock returns "456".
        String cuccUserId = MockData.getCuccUserId();
        if (!TextUtils.isEmpty(cuccUserId)) return cuccUserId;
        return cachedUserId;
    }

    public static synchronized int getTrafficType() {
        return trafficType;
    }

    /**
     * 设置当前的运营商类型。
     *
     * @param type
     */
    public synchronized static void setTrafficType(int type) {
        trafficType = type;
    }


    /**
     * 返回指定运营商是否还有剩余流量，无余量信息或运营商不匹配时为true。
     *
     * @param svp
     */
    public static synchronized boolean hasTrafficLeft(String svp) {
        // Reads trafficLeftData while holding the class lock, like the other accessors. It
        // returns false only when svp equals the stored operator and that data reports nothing
        // left; null or empty svp, no data, or another operator all give true.
        if (!TextUtils.isEmpty(svp) && trafficLeftData != null) {
            String operator = trafficLeftData.getOperator();
            boolean hasLeft = trafficLeftData.isLeft();
            if (svp.equals(operator)) {
                TrafficLog.logInfo("SettingFlow", "hasTrafficLeft2: operator=" + svp + ";sTrafficLeftData=" + trafficLeftData);
                return hasLeft;
            }
            TrafficLog.logInfo("SettingFlow", "hasTrafficLeft3: operator=" + svp + ";sTrafficLeftData=" + trafficLeftData);
            return true;
        }
        TrafficLog.logInfo("SettingFlow", "hasTrafficLeft1: operator=" + svp + ";sTrafficLeftData=" + trafficLeftData);
        return true;
    }

    /**
     * 返回指定type是否开启，默认false关闭
     */
    public static synchronized boolean isOperatorEnabled(String type) {

        // Matching is exact and case-sensitive, so "CUCC" reads as disabled, just like null, empty
        // or unknown types.
        if(TextUtils.isEmpty(type)){
            return false;
        }

        if("cucc".equals(type)){
            return cuccEnabled;
        }

        if("ctcc".equals(type)){
            return ctccEnabled;
        }

        if("cmcc".equals(type)){
            return cmccEnabled;
        }

        return false;
    }

    public static synchronized void setOperatorEnabled(String type, boolean enabled){

        // Empty or unknown types are ignored without error. The three literals differ, so at most
        // one flag changes per call.
        if(TextUtils.isEmpty(type)){
            return;
        }

        if("cucc".equals(type)){
            cuccEnabled = enabled;
        }

        if("ctcc".equals(type)){
            ctccEnabled = enabled;
        }

        if("cmcc".equals(type)){
            cmccEnabled = enabled;
        }
    }
    /**
     * 返回省份
     */
    public synchronized static String getProvince() {
        // The MockData ctcc id overrides the cached province. TrafficInitializer fills that cache
        // with the ctcc manager's cached user id.
        String ctccUserId = MockData.getCtccUserId();
        if (!TextUtils.isEmpty(ctccUserId)) return ctccUserId;
        return cachedProvince;
    }

    /**
     * 返回CPID.
     */
    public static synchronized String getCpid() {
        String cmccUserId = MockData.getCmccUserId();
        if (!TextUtils.isEmpty(cmccUserId)) return cmccUserId;
        return cachedCpid;
    }

    /**
     * 返回当前订单号.
     */
    public static synchronized String getOrderNumber() {
        return cachedOrderNumber;
    }

    /**
     * 设置当前订单号
     *
     * @param orderNumber
     */
    public static synchronized void setOrderNumber(String orderNumber) {
        cachedOrderNumber = orderNumber;
    }

    /**
     * 直接设置用户当前的运营商地区信息。
     *
     * @param cityCode
     */
    public static synchronized void setCityCode(String cityCode) {
        cachedCityCode = cityCode;
    }

    /**
     * 设置当前缓存的运营商用户ID
     *
     * @param currentUserId
     */
    public static synchronized void setUserId(String currentUserId) {
        cachedUserId = currentUserId;
    }

    /**
     * @param currentCpid
     */
    public static synchronized void setCpid(String currentCpid) {
        cachedCpid = currentCpid;
    }

    /**
     * @param province
     */
    public static synchronized void setProvince(String province) {
        cachedProvince = province;
    }

    /**
     * 获取运营商产品的包月码，与type无关。
     */
    public static synchronized String getFlowCode(String type) {
        return "IQYMNA01000000110000000100000000";
    }

    /**
     * 设置当前缓存的余量信息
     *
     * @param data
     */
    public static synchronized void setTrafficLeftData(TrafficLeftData data) {
        trafficLeftData = data;
    }

}
