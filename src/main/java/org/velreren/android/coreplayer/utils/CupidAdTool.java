/*
 * Builds small JSON objects of device, storage path, network, location, locale and ad-control
 * settings and passes each one as a string to Cupid.setSdkStatus. Each setter sends only the keys
 * it builds, so callers can push partial updates, such as screen orientation alone or the new-user
 * type alone, between full refreshes made through setCupidSdkStatus. Two static strings carry
 * state across calls: sAdTest, set by setCupidAbTest and repeated in later full refreshes, and
 * sServiceFilterStr, fetched on demand and cached once non-empty. Several values are read from
 * shared preferences at call time. In every setter except setAdSwitch, a JSON error is logged and
 * the partly filled object is still sent.
 */
package org.velreren.android.coreplayer.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.StatFs;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.norvabex.cupid.Cupid;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;

import org.teldetix.video.mode.PlayerSettings;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;

public class CupidAdTool {

    /**
     * Holds the last non-empty value given to setCupidAbTest; setCupidSdkStatus adds it as
     * tc_user_info whenever it is non-empty.
     */
    public static String sAdTest = "";
    private static final String TAG = "{CupidAdTool}";
    /**
     * Cached service filter. It is fetched again on each full refresh only while it is empty, so
     * an empty result is retried on the next call.
     */
    private static String sServiceFilterStr = "";


    /**
     * 获取磁盘的空余空间，单位字节
     *
     * @param outPutPath
     * @return
     */
    public static long getSdAvailableBlock(String outPutPath) {
        File outPutFile = new File(outPutPath);
        // Walks up from the given path to the nearest existing directory, so an output path not
        // yet created still measures its volume; e.g. /a/b/c.tmp with only /a present measures /a,
        // and the loop ends at null if no ancestor exists.
        while (!(outPutFile == null || (outPutFile.exists() && outPutFile.isDirectory()))) {
            outPutFile = outPutFile.getParentFile();
        }

        // If no ancestor directory exists, the method reports 0 bytes free instead of failing.
        if (outPutFile == null || !outPutFile.exists()) {
            DebugLog.i(TAG, "path:", outPutPath, " not exist");
            return 0;
        }
        String path = outPutFile.getAbsolutePath();
        StatFs statFs = new StatFs(path);

        long blocSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes gives
        // 4,096,000.
        return availableBlocks * blocSize;
    }

    public static boolean isTeenModeFromSp() {
        // Youth-mode flag read from shared preferences; it is false when the key was never stored.
        boolean neeModel = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "KEY_YOUTH_MODEL_IS_OPEN", false);
        return neeModel;
    }


    /**
     * @param pumaPath    puma 缓存路径
     * @param servicePath 广告资源存放路径
     * @param cubePath    cube 缓存路径
     */
    public static void setAdPath(String pumaPath, String servicePath, String cubePath) {

        JSONObject pathJobj = new JSONObject();
        long availableBlocks;
        try {
            // Two integer divisions turn bytes into whole megabytes with truncation, e.g.
            // 5,000,000 bytes gives 4, and a path with no existing ancestor gives 0.
            availableBlocks = CupidAdTool.getSdAvailableBlock(servicePath)/1024L/1024L;
            pathJobj.put("cube_cache_path", cubePath);
            pathJobj.put("puma_cache_path", pumaPath);
            pathJobj.put("cupid_cache_path", servicePath);
            pathJobj.put("free_disk_space", availableBlocks);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
        String path = pathJobj.toString();
        DebugLog.d(TAG, "setSdkStatus() ### ", path);
        Cupid.setSdkStatus(path);
    }


    public static void setCupidAbTest(String usePartnerData) {
        // Null or empty input returns before sAdTest is touched, so the previous value keeps being
        // sent in full refreshes.
        if (TextUtils.isEmpty(usePartnerData)) {
            return;
        }
        sAdTest = usePartnerData;

        JSONObject statusJobj = new JSONObject();
        try {
            statusJobj.put("tc_user_info", usePartnerData);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
        String statusStr = statusJobj.toString();
        DebugLog.i(TAG, "setCupidAbTest() ### ", statusStr);
        Cupid.setSdkStatus(statusStr);
    }


    public static void setAdxAdSwitch(int select) {
        JSONObject pathJobj = new JSONObject();
        try {
            pathJobj.put("adx_ad_switch", select);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.i(TAG, " setAdxAdSwitch:", pathJobj.toString());
        Cupid.setSdkStatus(pathJobj.toString());
    }

    public static void setAdSwitch(String usePartnerData) {
        JSONObject statusJobj = new JSONObject();
        try {
            // Unlike the other setters, the send sits inside the try block, so a JSON error means
            // nothing reaches Cupid.
            statusJobj.put("use_partner_data", usePartnerData);
            String status = statusJobj.toString();
            DebugLog.d(TAG, "setAdSwitch:",status);
            Cupid.setSdkStatus(status);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
    }

    public static void setOaId() {
        String oaid = QyContext.getOAID(QyContext.getAppContext());
        JSONObject ipJobj = new JSONObject();
        try {
            ipJobj.put("oaid", oaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.i(TAG, " setOaId:", ipJobj.toString());
        Cupid.setSdkStatus(ipJobj.toString());
    }

    public static void setCaPath(String path) {
        JSONObject pathJobj = new JSONObject();
        try {
            pathJobj.put("ca_path", path);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
        String result = pathJobj.toString();
        DebugLog.d(TAG, "setSdkStatus() ### ", result);
        Cupid.setSdkStatus(result);
    }

    /**
     * @param ret
     */
    public static void setNetWorkAndGPSStatus(Context ret) {
        String networkStr = NetworkUtils2.getNetworkCode(ret);
        // The two empty defaults keep gps_longitude and gps_latitude present without a fix; a
        // location result is used only when it has exactly two elements, index 0 as longitude and
        // index 1 as latitude.
        String[] gpsLocation={"",""};
        String[] location = PlayerGpsLocationUtils.getLocation();
        if (location != null && location.length == 2) {
            gpsLocation = location;
        }
        JSONObject statusJobj = new JSONObject();
        try {
            // An unparsable network code becomes 0 and negatives are clamped to 0, e.g. "-1" is
            // sent as 0, so the SDK only sees non-negative codes.
            int networkCode= StringUtils.toIntOrDefault(networkStr,0);
            if(networkCode<0){
                networkCode=0;
            }
            statusJobj.put("network", networkCode);
            statusJobj.put("gps_longitude", gpsLocation[0]);
            statusJobj.put("gps_latitude", gpsLocation[1]);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
        String statusStr = statusJobj.toString();
        DebugLog.d(TAG, "setSdkStatus() ### ", statusStr);
        Cupid.setSdkStatus(statusStr);
    }

    /**
     * @param oritention
     */

    public static void setCupidSdkStatus(int oritention) {
        // This trace section covers the whole refresh and is closed by the endSection call after
        // the send.
        TraceUtils.beginSection("CupidDataTools.setSdkStatus");
        Context ret = PlayerSettings.appContext;

        String getNetworkCode = NetworkUtils2.getNetworkCode(ret);




        String getLocalMod = PlayerCommonUtils.getLocalMod();
        // The service filter is fetched only while the cache is empty; after a non-empty result,
        // later refreshes reuse it.
        if (TextUtils.isEmpty(sServiceFilterStr)) {
            sServiceFilterStr = PlayerCommonUtils.getServiceFilter();
        }
        String[] gpsLocation={"",""};
        String[] location = PlayerGpsLocationUtils.getLocation();
        if (location != null && location.length == 2) {
            gpsLocation = location;
        }
        String dfp = AppInfoHelper.getUserIdentifier();

        JSONObject statusJobj = new JSONObject();
        Context context = QyContext.getAppContext();
        // Privacy-setting switch for partner data, sent as use_partner_data; it is "0" when the
        // preference was never stored.
        String isOpenParterData = SharedPreferencesFactory.get(context, "ad_switch_in_privacy_setting", "0");
        try {
            int networkCode= StringUtils.toIntOrDefault(getNetworkCode,0);
            if(networkCode<0){
                networkCode=0;
            }
            statusJobj.put("network", networkCode);
            statusJobj.put("service_filter", sServiceFilterStr);
            statusJobj.put("locale", getLocalMod);
            //注意这里需要设置成小写
            String lang = "";
            // The system language is sent in lower case, or as an empty string when none is
            // available.
            if (!TextUtils.isEmpty(ModeContext.getSysLangString())) {
                lang = ModeContext.getSysLangString().toLowerCase();
            }
            statusJobj.put("lang", lang);


            String code = PlatformUtil.getPlatformCode(ret);

            statusJobj.put("platform_code", code);


            String screenDirection = "vertical";
            int screenStatus=oritention;
            // Only ORIENTATION_LANDSCAPE maps to horizontal; portrait and any other value,
            // including undefined, send vertical.
            if (screenStatus == Configuration.ORIENTATION_LANDSCAPE) {
                screenDirection = "horizontal";
            }

            statusJobj.put("screen_status", screenDirection);
            statusJobj.put("gps_longitude", gpsLocation[0]);
            statusJobj.put("gps_latitude", gpsLocation[1]);
            // Both log flags follow DebugLog.isDebug, "1" when debugging and "0" otherwise.
            statusJobj.put("open_cupid_log_out", DebugLog.isDebug() ? "1" : "0");
            statusJobj.put("open_cupid_log_to_console", DebugLog.isDebug() ? "1" : "0");
            statusJobj.put("use_partner_data",isOpenParterData);
            // dfp and tc_user_info are added only when non-empty, so the keys are left out rather
            // than sent blank.
            if (!TextUtils.isEmpty(dfp)) {
                statusJobj.put("dfp", dfp);
            }
            if (!TextUtils.isEmpty(sAdTest)) {
                statusJobj.put("tc_user_info", sAdTest);
            }
            final String key = "new_user_type";
            // Youth mode takes precedence with "2", otherwise codecFlagTwo equal to 1 gives "1",
            // else "0"; e.g. youth mode on with codecFlagTwo 1 still yields "2".
            String value = "0";
            if (isTeenModeFromSp()) {
                //青少年 2
                value = "2";

            } else if (PlayerSettings.codecFlagTwo == 1) {
                value = "1";
            }
            statusJobj.put(key, value);

            //免广算法参数
            String key_ad_free_type = SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_AD_CTRL", "");
            statusJobj.put("ad_free_type", key_ad_free_type);

            String key_ad_first_date = SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_AD_FIRSTDATE", "");
            statusJobj.put("free_time", key_ad_first_date);

            String key_ad_user_type = SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_AD_USERTYPE", "");
            statusJobj.put("low_user_type", key_ad_user_type);
            String key_ab_test_group = SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_AD_TESTGROUP", "");
            statusJobj.put("ab_test_info", key_ab_test_group);

        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }

        String statusStr = statusJobj.toString();
        DebugLog.i(TAG, "setCupidSdkStatus() ### ", statusStr);
        Cupid.setSdkStatus(statusStr);

        TraceUtils.endSection();
    }


    /**
     * Sends only the mac_address key, with no trace section and no debug log.
     */
    public static void setCupidSdkStatusForMac() {
        Context context = PlayerSettings.appContext;
        String mac= QyContext.getMacAddress(context);
        JSONObject systemName = new JSONObject();
        try {
            systemName.put("mac_address", mac);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }

        String name = systemName.toString();
        Cupid.setSdkStatus(name);

    }


    // ad ctrl
    public static void setCupidSdkStatusAdCtrl() {
        TraceUtils.beginSection("CupidDataTools.setCupidSdkStatusAdCtrl");
        JSONObject statusJobj = new JSONObject();
        try {

            final String key = "new_user_type";
            String value = "0";
            if (isTeenModeFromSp()) {
                //青少年 2
                value = "2";
            } else if (PlayerSettings.codecFlagTwo == 1) {
                value = "1";
            }

            statusJobj.put(key, value);


        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }

        String statusStr = statusJobj.toString();
        DebugLog.d(TAG, "setSdkStatus() ### ", statusStr);
        Cupid.setSdkStatus(statusStr);

        TraceUtils.endSection();
    }

    /**
     * Sends the caller's object unchanged; it must be non-null because toString is called on it
     * directly.
     */
    public static void setCupidSdkStatusFreeAd(JSONObject freeAdJobj) {
        TraceUtils.beginSection("CupidDataTools.setCupidSdkStatusOther");
        String statusStr = freeAdJobj.toString();
        DebugLog.d("PLAY_SDK_AD_CORE", TAG, "setSdkStatusOther() ### ", statusStr);
        Cupid.setSdkStatus(statusStr);
        TraceUtils.endSection();
    }

    /**
     * 设屏幕方向
     *
     * @param orientation
     */
    public static void setScreenOrientation(int orientation) {
        JSONObject statusJobj = new JSONObject();
        try {
            String screenValuse = "vertical";
            int screenStatus = orientation;
            if (screenStatus == Configuration.ORIENTATION_LANDSCAPE) {
                screenValuse = "horizontal";
            }
            statusJobj.put("screen_status", screenValuse);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
        String statusStr = statusJobj.toString();
        DebugLog.d(TAG, "setSdkStatus() ### ", statusStr);
        Cupid.setSdkStatus(statusStr);
    }

}
