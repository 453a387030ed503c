/*
 * Runs the traffic module's startup. It parses the configuration switches and migrates stored
 * preferences, then seeds TrafficState from each operator manager's cached values. Next it has
 * OperatorFlowChecker check status and request the operator, saves the pingback fields, and
 * finally loads the three per-operator tf flags. initTrafficData calls these steps in that fixed
 * order. The other public methods can also be called on their own; each returns at once on a null
 * context, except reportPingbackStatus, which has no such check.
 */
package com.velreren.qytraffic.flow;

import android.content.Context;

import com.velreren.qytraffic.order.telecom.CtccManager;
import com.velreren.qytraffic.order.meal.CmccManager;
import com.velreren.qytraffic.order.status.CsOrderStatusHelper;
import com.velreren.qytraffic.order.status.CuccCardManager;
import com.velreren.qytraffic.order.status.CuccLnManager;
import com.velreren.qytraffic.order.status.CuccWoManager;
import com.velreren.qytraffic.network.NetworkUtils3;
import com.velreren.qytraffic.network.SpMigrator;
import com.velreren.qytraffic.network.StorageProxy;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.state.PluginMode;
import com.velreren.qytraffic.state.TrafficBase;
import com.velreren.qytraffic.state.TrafficState;

public class TrafficInitializer extends TrafficBase {

    /**
     * 解析开关、初始化各运营商数据并请求服务端。
     */
    public static void initTrafficData(Context context, String reason) {
        // A null context stops the whole startup before any parsing and logs an error naming the
        // caller.
        if (context == null) {
            TrafficLog.logErrorWithCaller("SettingFlow_init", "initTrafficData context is null");
            return;
        }

        TrafficLog.logInfo("SettingFlow_init", "com.velreren.traffic version:",
                "3.12", " internal version:", "2019.12.25-1731");
        TrafficLog.logInfo("SettingFlow_init", "traffic plugin mode:"
                + PluginMode.isEnabled());
        TrafficLog.logInfo("SettingFlow_init", "TrafficApplication parse switch start>>>>>>>>>");

        // The switch parsing and SpMigrator.migrate finish before any TrafficState field is seeded
        // or any server request is made.
        TrafficSettings.parseFlowPromotionNode(context);
        TrafficSettings.parsePartnerNode(context);
        TrafficSettings.parseOperatorsNode(context);
        TrafficSettings.parseResourceNode(context);
        SpMigrator.migrate(context);

        TrafficLog.logInfo("SettingFlow_init", "TrafficApplication parse switch end<<<<<<<<<");

        TrafficLog.logInfo("SettingFlow_init", "TrafficApplication init data start>>>>>>>>>>>");

        initCachedConfig(context);

        initUnicomTraffic(context);

        initCtccTraffic(context);

        initCmccTraffic(context);

        TrafficLog.logInfo("SettingFlow_init", "TrafficApplication init data end<<<<<<<<<<<<");


        TrafficLog.logInfo("SettingFlow_init", "TrafficApplication request server start>>>>>>>>>");

        // Runs after the per-operator inits, so the cached ids seeded above are already in
        // TrafficState when these launch requests start. reason is passed through unchanged.
        OperatorFlowChecker.checkStatusOnLaunch(context);

        OperatorFlowChecker.requestOperatorOnLaunch(context,reason);

        TrafficLog.logInfo("SettingFlow_init", "TrafficApplication request server end<<<<<<<<<<<");

        TrafficLog.logInfo("SettingFlow_init", "TrafficApplication set traffic pingback status for initlogin");
        reportPingbackStatus(context);

        loadTfStatus(context);
    }

    /**
     * 电信初始化流程
     */
    public static void initCtccTraffic(Context context) {
        if (context == null) {
            return;
        }
        TrafficLog.logInfo("SettingFlow_init", "initCTCCTraffic");
        // Stores CtccManager's cached user id as the province before init runs. The log reads
        // getProvince, which prefers a non-empty MockData ctcc id over this value.
        TrafficState.setProvince(CtccManager.getInstance().getCachedUserId(context));
        CtccManager.getInstance().init(context);
        TrafficLog.logInfo("SettingFlow_init", "CTCC userId[init]:" + TrafficState.getProvince());
    }

    /**
     * 缓存配置
     */
    public static void initCachedConfig(Context context) {
        if (context == null) {
            return;
        }

        // The operator id from NetworkUtils3 becomes the traffic type, which stays -1 in
        // TrafficState until this runs.
        TrafficState.setTrafficType(NetworkUtils3.getOperatorId(context));
    }

    /**
     * 设置Pingback状态
     */
    public static void reportPingbackStatus(Context context) {
        // Passes context straight to TrafficSettings without the null check the sibling methods
        // have.
        TrafficSettings.savePingbackOrderStatus(context);
        TrafficSettings.saveOperator(context);
        TrafficSettings.saveFakeId(context);
    }

    /**
     * 缓存三个运营商的tf状态
     */
    public static void loadTfStatus(Context context) {
        if (context == null) {
            return;
        }

        // A flag becomes true only when the stored string is exactly "1". A missing key reads as
        // "" and gives false, as does any other value.
        TrafficState.setOperatorEnabled("cucc", "1".equals(StorageProxy.getString(context, "traffic_tf_status_cucc", "")));
        TrafficState.setOperatorEnabled("ctcc", "1".equals(StorageProxy.getString(context, "traffic_tf_status_ctcc", "")));
        TrafficState.setOperatorEnabled("cmcc", "1".equals(StorageProxy.getString(context, "traffic_tf_status_cmcc", "")));
    }

    /**
     * 联通初始化
     */
    public static void initUnicomTraffic(Context context) {
        if (context == null) {
            return;
        }
        TrafficLog.logInfo("SettingFlow_init", "initUnicomTraffic");
        // The user id and city code are seeded from cache before the managers' init calls. The
        // final log goes through getUserId, so a non-empty MockData cucc id is printed instead.
        TrafficState.setUserId(CuccWoManager.getInstance().getCachedUserId(context));
        TrafficState.setCityCode(CuccCardManager.getInstance().getCachedCityCode(context));
        CuccCardManager.getInstance().init(context);
        CuccLnManager.getInstance().init(context);
        CsOrderStatusHelper.getInstance().init(context);
        TrafficLog.logInfo("SettingFlow_init", "CUCC userid[init]:" + TrafficState.getUserId());
    }


    /**
     * 移动初始化流程
     */
    public static void initCmccTraffic(Context context) {
        if (context == null) {
            return;
        }
        TrafficLog.logInfo("SettingFlow_init", "initCMCCTraffic");
        // The cached id is set as cpid first; the manager then loads its cached state before
        // refreshState runs.
        TrafficState.setCpid(CmccManager.getInstance().getCachedUserId(context));
        CmccManager.getInstance().loadCachedState(context);
        CmccManager.getInstance().refreshState(context);
        TrafficLog.logInfo("SettingFlow_init", "CMCC userid[init]:", TrafficState.getCpid());
    }
}
