/*
 * Collects the device, app, account and setting values that UrlParamBuilder appends as common
 * query parameters. Most getters read straight from QyContext, SharedPreferences, the screen and
 * network helpers or the DLController core state. Account values come from the IPassportAdapter
 * given at construction, which getAuthCookie, getUserId and isVip need to be non-null. Several
 * getters supply fallbacks when their source is empty, and getServiceFilter builds a comma-joined
 * list from stored switches.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.device.DeviceUtil2;
import com.velreren.baselib.utils.display.ScreenUtils2;

import java.io.File;

import org.velreren.android.corejar.utils.PlayerVideoLib;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.player.PlayerConstants;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public final class CommonParamProvider
{
    private final IPassportAdapter passportAdapter;

    public CommonParamProvider(IPassportAdapter passportAdapter)
    {
        this.passportAdapter = passportAdapter;
    }

    //aid
    public String getAndroidId(Context context)
    {
        return QyContext.getAndroidId(context);
    }

    public String getCupId()
    {
        return PlayerVideoLib.getCupId();
    }

    //app_v
    public String getClientVersion(Context context)
    {
        return QyContext.getClientVersion(context);
    }

    //cust_count
    public String getCustCount(Context context)
    {
        return SharedPreferencesFactory.get(context, "cust_count", "");
    }

    //imei
    public String getImei(Context context)
    {
        return QyContext.getIMEI(context);
    }

    //dev_os
    public String getOaid()
    {
        // Returns the Android version from DeviceUtil2, which UrlParamBuilder sends as dev_os.
        return DeviceUtil2.getAndroidVersion();
    }

    //net_ip
    public String getPpsIpMessage(Context context)
    {
        return SharedPreferencesFactory.get(context, "PPS_IP_MESSAGE", "");
    }

    //net_sts
    public String getNetStatus(Context context)
    {
        return NetworkUtils2.getNetworkCode(context);
    }

    //platform_id
    public String getPlatformId(Context context)
    {
        // Falls back to "10" when AppInfoHelper has no platform name, so the result is never
        // empty.
        if (!TextUtils.isEmpty(AppInfoHelper.getPlatformName()))
        {
            return AppInfoHelper.getPlatformName();
        } else
        {
            return "10";
        }
    }


    //secure_p
    public String getPlatformType(Context context)
    {
        return PlatformUtil.getPlatFormType(context);
    }


    public String getAuthCookie()
    {
        return passportAdapter.getAuthCookie();
    }

    //psp_uid
    public String getUserId()
    {
        return passportAdapter.getUserId();
    }


    //province_id
    public String getLocalSite(Context context)
    {
        // 1023 is the default for both lookups and is treated as unset: current_local_site is
        // tried first, then local_site, and "2007" is returned when both are unset. Example:
        // current_local_site missing and local_site 5 gives "5".
        int localSite = SharedPreferencesFactory.get(context, "current_local_site", 1023);
        if (localSite == 1023)
        {
            localSite = SharedPreferencesFactory.get(context, "local_site", 1023);
        }
        if (localSite == 1023)
        {
            localSite = 2007;
        }
        return String.valueOf(localSite);
    }

    //psp_vip
    public boolean isVip()
    {
        return passportAdapter.isVip();
    }

    //qyid
    public String getQiyiId(Context context)
    {
        return QyContext.getQiyiId(context);
    }

    //scrn_dpi
    public int getScreenDpi(Context context)
    {
        return ScreenUtils2.getDensityDpi(context);
    }

    //scrn_res
    public String getScreenResolution(Context context)
    {
        return ScreenUtils2.joinScreenSize(context, ",");
    }

    //scrn_scale
    public String getScreenScale(Context context)
    {
        return String.valueOf(ScreenUtils2.getRoundedDensity(context));
    }

    //unlog_sub
    public boolean isMergeEnabled(Context context)
    {
        return SharedPreferencesFactory.get(context, "KEY_MERGE", false);
    }

    private boolean isCustomServiceEnabled()
    {
        // Any stored value other than "1", including the default "-1" for a missing key, counts as
        // disabled.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_SETTING_CUSTOM_SERVICE", "-1").equals("1");
    }

    //core
    public String getCoreType()
    {
        // Checks go from big core to simplified big core to system core, and the first match
        // decides the code; when none matches the result is an empty string.
        String core = "";
        if (DLController.getInstance().checkIsBigCore())
        {
            core = "1";
        } else if (DLController.getInstance().checkIsSimplifiedBigCore())
        {
            core = "5";
        } else if (DLController.getInstance().checkIsSystemCore())
        {
            core = "4";
        }
        return core;
    }

    //app_t
    public String getAppSource(Context context)
    {
        // Falls back to "0" when no channel id is set.
        if (!TextUtils.isEmpty(AppInfoHelper.getChannelId()))
        {
            return AppInfoHelper.getChannelId();
        } else
        {
            return "0";
        }

    }

    public String getAdVersion() {
        return DLController.getInstance().getPlayCoreStatus().mAdVersion;
    }

    public String getDeviceModel(){
        return android.os.Build.MODEL;
    }

    public String getDeviceOs(){
        // Returns DeviceUtil2's model string, which UrlParamBuilder URL-encodes and sends as
        // dev_ua.
        return DeviceUtil2.getModel();
    }

    public String getMacAddress(Context context){
        return QyContext.getMacAddress(context);
    }

    public int getScreenStatus(){
        // Always the ordinal of SCREEN_DEFAULT; no live screen state is read.
        return PlayerConstants.SCREEN_STATUS.SCREEN_DEFAULT.ordinal();
    }

    //service_filter
    public String getServiceFilter(){
        // Each service name is added only when custom service is enabled and its own stored switch
        // is true, and a trailing comma is trimmed at the end. Example: only the 8005 switch on
        // gives "biz_gamecenter"; with custom service off the result is empty.
        String filter = "";
        if(isCustomServiceEnabled() && SharedPreferencesFactory.get(QyContext.getAppContext(), "1016", false)){
            filter = filter + "biz_qishow,";
        }

        if(isCustomServiceEnabled() && SharedPreferencesFactory.get(QyContext.getAppContext(), "8005", false)){
            filter = filter + "biz_gamecenter,";
        }

        if(isCustomServiceEnabled() && SharedPreferencesFactory.get(QyContext.getAppContext(), "8003", false)){
            filter = filter + "biz_appstore,";
        }
        if(filter.endsWith(",")){
            filter = filter.substring(0, filter.length() - 1);
        }
        return filter;
    }

    public String getProfile(Context context){
        return UrlAppendCommonParamTool.getProfile(context);
    }

    //service_sort
    public String getCustomOrder(){
        // Returns the cached SERVER_MANAGER_CUSTOM_ORDER file content unchanged, with null passed
        // as the second argument of FileUtils.file2String.
        File file = FileUtils.getFile(QyContext.getAppContext(), "content_cache", "SERVER_MANAGER_CUSTOM_ORDER");
        String encryptOrder = FileUtils.file2String(file, null);
        return encryptOrder;
    }

    public String getZero(){
        // UrlParamBuilder uses this constant as the skin id, so its used_skinid check never
        // passes.
        return "0";
    }
}
