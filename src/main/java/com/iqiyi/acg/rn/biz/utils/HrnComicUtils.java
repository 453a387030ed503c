/*
 * Static helpers the React Native business layer uses to build shared request parameters, read
 * user identity through the shared host-interaction object from HrnHostFactory, read small asset
 * files, and start account actions through UserInfoHelper. Request parameters combine app info
 * with the qiyi id, a clock-corrected timestamp and, when the user is logged in, the user id.
 * Local bundle versions are found by scanning the start of each asset bundle file for a ten-digit
 * number.
 */
package com.iqiyi.acg.rn.biz.utils;

import android.content.Context;

import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.rn.biz.host.HrnHostFactory;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.AcgLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HrnComicUtils {

    /**
     * The four app-level keys are filled first; the identity keys are added inside the try, so if
     * any lookup throws, the exception is logged and the map is returned with only the keys put
     * before the failure.
     */
    public static HashMap<String, String> getCommonRequestParam(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appVer", AppInfo.getAppVersion());
        params.put("agentVersion", AppInfo.getAppVersion());
        params.put("srcPlatform", TypeCodes.srcPlatform);
        params.put("appChannel", AppConfig.getExportKey());
        try {
            String qiyiId = getQiyiId(context);
            String userId = getUserId(context);
            params.put("qiyiId", qiyiId);
            params.put("timeStamp", getVerifyTimeStamp(context) + "");
            // userId is fetched before this check but is stored only when the user is logged in,
            // so logged-out requests carry no userId key.
            if (isUserLogined(context)) {
                params.put("userId", userId);
            }
        } catch (Exception e) {
            AcgLog.logException(e);
        }
        return params;
    }

    public static long getVerifyTimeStamp(Context context) {
        // The offset stored under this key is added to the device time in milliseconds; for
        // example, a stored -2000 with a device clock of 1,000,000 gives 998,000.
        long l = SettingsStore.getInstance(context).getLong("time stamp  diff");
        return System.currentTimeMillis() + l;
    }

    //======= user info =============
    public static String getUserAuthCookie() {
        return HrnPassportUtils.getAuthcookie();
    }

    public static String getQiyiId(Context context) {
        return HrnHostFactory.getHostInteractionInstance(context).getQiyiId();
    }

    public static String getQiyiIdV2(Context context) {
        return HrnHostFactory.getHostInteractionInstance(context).getQiyiIdV2(context);
    }

    public static String getUserImage(Context context) {
        return HrnHostFactory.getHostInteractionInstance(context).getUserIcon();
    }

    public static String getUserId(Context context) {
        return HrnHostFactory.getHostInteractionInstance(context).getUserId();
    }

    public static String getUserName(Context context) {
        return HrnHostFactory.getHostInteractionInstance(context).getUserName();
    }

    public static boolean isUserLogined(Context context) {
        return HrnHostFactory.getHostInteractionInstance(context).isLogin();
    }

    /**
     * 获取用户头像挂件Id
     */
    public static Long getUserIconFrameId() {
        return UserInfoHelper.getIconFrameId();
    }

    /**
     * 获取用户头像挂件url
     */
    public static String getUserIconFrameUrl() {
        return UserInfoHelper.getIconFrameUrl();
    }

    /**
     * Reads the value cached under the "pqd" key in SettingsStore instead of asking the host
     * object.
     */
    public static String getCacheQiyiID(Context context) {
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        return settingsStore.getString("pqd");
    }

    public static String getTextFromAssets(Context context, String textPath) {
        String result = "";
        try {
            InputStream is = context.getResources().getAssets().open(textPath);
            byte[] buffer = new byte[128];
            // A single read fills a 128-byte buffer, so at most the first 128 bytes are decoded,
            // and any unfilled slots stay zero and become NUL characters in the string; any
            // failure returns the empty string.
            is.read(buffer);
            result = new String(buffer, "UTF-8");
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static HashMap<String, Long> getLocalBundleVersion(Context context) {
        HashMap<String, Long> pathInfoMap = new HashMap<>();
        try {
            // Only the top level of the assets folder is listed; subfolders are not searched.
            String[] fileNames = context.getAssets().list("");
            for (String fileName : fileNames) {
                if (fileName.endsWith(".bundle") && !fileName.startsWith("base")) {
                    String currentBundleVersion = getTextFromAssets(context, fileName);
                    // The first run of ten consecutive digits in those leading bytes is taken as
                    // the version, and files without such a run are left out of the map.
                    Pattern pattern = Pattern.compile("(\\d{10})");
                    Matcher matcher = pattern.matcher(currentBundleVersion);
                    if (!matcher.find()) {
                        continue;
                    }

                    String timeStamp = matcher.group();
                    // The key is the file name with ".bundle" removed; for example, "home.bundle"
                    // containing 1580000000 maps "home" to 1580000000L.
                    pathInfoMap.put(fileName.replace(".bundle", ""), Long.valueOf(timeStamp));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pathInfoMap;
    }




    public static void userLogin(Context context) {
        UserInfoHelper.login(context);
    }

    public static void chargeByFun(Context context, String fid) {
        UserInfoHelper.chargeFun(context, fid);
    }

    public static void chargeByCommon(Context context, long type) {
        UserInfoHelper.chargeCommon(context, type);
    }

    public static void userLogout(Context context) {
        // The context argument is not passed on, because logout takes none.
        UserInfoHelper.logout();
    }


    /**
     * 注销
     */
    public static void userCancellation(Context context) {
        UserInfoHelper.cancelAccount(context);
    }

}
