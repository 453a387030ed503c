/*
 * Reports ad-app lifecycle events (download start, continue, install finished, launch) as instant
 * pingbacks, and forwards download start and install finish to the ads client when the game
 * carries tunnel data. Each public send method picks an action string and hands the Game to
 * sendPingback, which builds the full parameter map from passport, device and context values. The
 * install reporters set the Game's sendInstalledPingback flag, so a second call for the same Game
 * sends nothing.
 */
package org.velreren.video.router.adapp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.norvabex.ads.AdsClient;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.device.PassportInitializer;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.android.pingback.Pingback;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.DeviceId;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 广告端应用相关上报，包括开始下载、安装完成以及拉起应用等动作
 */
public class AdAppDownloadPingback {
    private static final String TAG = AdAppDownloadPingback.class.getSimpleName();

    /**
     * Single endpoint shared by every action reported from this class.
     */
    private static final String AD_APP_PINGBACK_URL = "https://msg.qy.net/tmpstats.gif";

    // 外部继续下载上报
    public static final String CON_DOWNLOAD_BY_OUTSIDE_ACTION = "condownloadbyoutside";
    // --准备下载上报(oem)
    public static final String START_DOWNLOAD_BY_OEM_ACTION = "startdownloadbyoem";

    // 安装完成上报(oem)
    public static final String INSTALLED_BY_OEM_ACTION = "installedbyoem";

    // 直接拉起应用(oem)
    public static final String LAUNCH_BY_OEM_ACTION = "launchbyoem";


    //--准备下载上报(yyb)
    public static final String ACTION_START_DOWNLOAD_BY_YYB_GAME = "startdownbyyyb";

    //--下载完成上报(yyb)
    public static final String ACTION_DOWNLOAD_FINISH_BY_YYB_GAME = "downloadfinishyyb";

    //安装完成上报(yyb)
    public static final String ACTION_INSTALLED_BY_YYB_GAME = "installedyyb";


    /**
     * (适用于oem)开始下载时上报
     *
     * @param context
     */
    public static void sendStartDownloadByOemPingback(Context context, Game game) {
        // The ads client is told first and its result is ignored, so the pingback goes out whether
        // or not tunnel data was present.
        deliverAppDownloadStart(game.tunnelData);
        sendPingback(context, START_DOWNLOAD_BY_OEM_ACTION, game);
    }

    /**
     * (适用于oem)安装完成后，上报
     */
    public static void sendInstalledByOemPingback(Context context, Game game) {
        // The flag is set before any other step, so even if a later step throws, repeated calls
        // for this Game stay silent.
        if (game.sendInstalledPingback == 1) {
            return;
        }
        game.sendInstalledPingback = 1;
        // Refreshes the AdAppJump list ahead of the ads-client notice and the pingback.
        AdAppJump.getInstance().updateList(context);
        deliverAppInstallFinished(game.tunnelData);
        sendPingback(context, INSTALLED_BY_OEM_ACTION, game);
    }


    /**
     * 外部继续下载时的上报
     *
     * @param context
     */
    public static void sendContinueDownloadByOutsidePingback(Context context, Game game) {
        sendPingback(context, CON_DOWNLOAD_BY_OUTSIDE_ACTION, game);
    }

    /**
     * 直接运行时上报
     *
     * @param context
     */
    public static void sendLaunchPingback(Context context, Game game) {
        sendPingback(context, LAUNCH_BY_OEM_ACTION, game);
    }

    /**
     * Builds the parameter map and sends it at once; pu falls back to an empty string when the
     * passport module is missing or returns empty, so that key is always present.
     */
    private static void sendPingback(Context context, String action, Game game) {
        ICommunication module = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(103);
        String pu = "";
        if (module != null) {
            pu = (String) module.getDataFromModule(bean);
        }
        if (TextUtils.isEmpty(pu)) {
            pu = "";
        }

        Map<String, String> pingbackMap = new HashMap<String, String>();
        pingbackMap.put("type", "140704yyzx");
        // pf separates the host's own package, as judged by ApkInfoUtil, from any other package
        // running this code.
        if (ApkInfoUtil.isQiyiPackage(context)) {
            pingbackMap.put("pf", "2"); //爱奇艺客户端
        } else {
            pingbackMap.put("pf", "202");
        }
        pingbackMap.put("p", "22");
        pingbackMap.put("p1", "222");
        pingbackMap.put("pu", pu);
        IPassportApiV2 passport = getPassportModule();
        // isVip is sent as 1 or 0; the passport module is looked up afresh on each send rather
        // than cached.
        pingbackMap.put("isVip", passport.isVipValid() ? "1" : "0");
        pingbackMap.put("u", QyContext.getQiyiId(context));
        pingbackMap.put("qyid", QyContext.getQiyiId(context));
        pingbackMap.put("qyidv2", QyContext.getQiyiIdV2(context));
        pingbackMap.put("aqyid", QyContext.getAQyId(context));
        pingbackMap.put("iqid", DeviceId.getIQID(context));
        pingbackMap.put("os", String.valueOf(Build.VERSION.SDK_INT));
        pingbackMap.put("osversion", Build.VERSION.RELEASE);
        pingbackMap.put("v", QyContext.getClientVersion(context));
        pingbackMap.put("mod", ModeContext.getAreaModeString());
        // Numeric category from getOemType turned into text by concatenation, e.g. 2 becomes "2".
        pingbackMap.put("oem_type", "" + getOemType()); //oem类型
        pingbackMap.put("action", action);
        pingbackMap.put("appname", game.appName);
        pingbackMap.put("pkg_name", game.appPackageName);
        // Client-side send time in epoch milliseconds.
        pingbackMap.put("ctm", "" + System.currentTimeMillis());
        pingbackMap.put("nettype", NetworkUtils2.getNetworkCode(context));
        pingbackMap.put("tac", Build.MODEL);
        pingbackMap.put("down_way", game.downWay + "");
        pingbackMap.put("channelid", QyContext.getAppChannelKey());
        // These values come straight from the Game and are put as they are, with s2 fixed.
        pingbackMap.put("serverid", game.serverId);
        pingbackMap.put("s2", "iqiyi");
        pingbackMap.put("rpage", game.rpage);
        pingbackMap.put("rseat", game.rseat);
        pingbackMap.put("block", game.block);
        Pingback.instantPingback()
                .initUrl(AD_APP_PINGBACK_URL)
                .initParameters(pingbackMap)
                .disableDefaultParams()
                .send();
    }

    private static IPassportApiV2 getPassportModule() {
        IPassportApiV2 api = ModuleManager.getModule("passport", IPassportApiV2.class);
        return api;
    }

    /**
     * Tests the OEM predicates in order and returns on the first true one, so a device matching
     * both the first and second reports 1; 4 is the fallback when none match.
     */
    private static int getOemType() {
        if (PassportInitializer.isFirstOem()) {
            return 1;
        } else if (PassportInitializer.isSecondOem()) {
            return 2;
        } else if (PassportInitializer.isThirdOem()) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Returns true only when tunnelData is non-empty and the ads client was notified; null or
     * empty data logs once and returns false.
     */
    public static boolean deliverAppDownloadStart(String tunnelData) {
        DebugLog.log(TAG, " deliverAppDownloadStart");
        if (!android.text.TextUtils.isEmpty(tunnelData)) {
            DebugLog.log(TAG, " real deliverAppDownloadStart tunnelData = " , tunnelData);
            AdsClient.onAppDownloadStart(tunnelData);
            return true;

        }
        return false;
    }

    /**
     * Same contract as deliverAppDownloadStart, for the install-finished event; the tag appears
     * twice in these logs because it is also prefixed into the message.
     */
    public static boolean deliverAppInstallFinished(String tunnelData) {
        DebugLog.log(TAG, TAG + " deliverAppInstallFinished");

        if (!android.text.TextUtils.isEmpty(tunnelData)) {
            DebugLog.log(TAG, TAG + " real deliverAppInstallFinished tunnelData = " + tunnelData);
            AdsClient.onAppInstallFinished(tunnelData);
            return true;
        }
        return false;
    }
    /**
     * 开始下载时上报
     *
     * @param context
     */
    public static void sendStartDownloadByYYBPingback(Context context,Game game) {
        // Same sequence as the OEM start report, differing only in the action string.
        deliverAppDownloadStart(game.tunnelData);
        sendPingback(context, ACTION_START_DOWNLOAD_BY_YYB_GAME, game);
    }
    /**
     * 安装完成后，上报
     */
    public static void sendInstalledByyybPingback(Context context,Game game) {
        // Shares the sendInstalledPingback flag with the OEM install report, so whichever runs
        // first for a Game suppresses the other.
        if (game.sendInstalledPingback == 1) {
            return;
        }
        game.sendInstalledPingback = 1;
        AdAppJump.getInstance().updateList(context);
        deliverAppInstallFinished(game.tunnelData);
        sendPingback(context, ACTION_INSTALLED_BY_YYB_GAME, game);
    }
}
