/*
 * Builds the query URL for the codec configuration request from the base endpoint, shared common
 * parameters and device details, and fixes the response type to String. VideoCodecInfoCtl calls
 * buildRequestUrl once per fetch and sets the result as the request URL.
 */
package org.velreren.android.coreplayer.update;

import android.content.Context;
import android.os.Build;

import com.norvabex.player.nativemediaplayer.CpuInfos;
import com.velreren.baselib.utils.device.ChipUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequest;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class VideoCodecInfoTask extends PlayerRequest {
    private static final String CPU_PLATFORM = "cpu_platform";
    private static final String CPU_FAMILY = "cpu_family";
    private static final String CPU_FREQ = "cpu_freq";
    private static final String CPU_CORE = "cpu_core";
    private static final String MANUFACTURE = "manufacture";
    private static final String DEV_MEM = "dev_mem";
    private static final String SDK_CTRL_V = "sdk_ctrl_v";
    private static final String SDK_CTRL_V_VALUE = "11.2.5";
    private static final String ANDROID_API_LEVEL = "android_api_level";
    private static final String SUPPORT_5G = "support_5g";
    private static final String SUTUATION_5G_MBILE_PHONE = "is_5g_mobile_phone";

    private static final String SOC_VENDOR = "soc_vendor";


    /**
     * Not final, so an assignment from other code changes the endpoint for every later request.
     */
    public static String BASE_URL = "https://api.example/video/3.0/v_ctrl_codec";

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        /**
         * 获取是否是5G设备
         */
        int isSupportFiveGMbilePhone = SharedPreferencesFactory.get(QyContext.getAppContext(), SUTUATION_5G_MBILE_PHONE, 0);
        // The 5G flag above is read through QyContext's app context, not the context argument, and
        // is 0 when never set.
        StringBuilder urlBuilder = new StringBuilder(BASE_URL);
        // Common parameters come first, so each device key below is prefixed with '&'.
        UrlAppendCommonParamTool.appendCommonParams(urlBuilder, context, 3);
        // Produces pairs such as cpu_core=8&support_5g=0, ending with soc_vendor, which is "mtk"
        // when ChipUtils.isMtk() is true and "def" otherwise.
        urlBuilder.append('&')
                  .append(CPU_PLATFORM).append('=')
                  .append(com.norvabex.player.nativemediaplayer.CpuInfos.GetPlatform()).append('&')
                  .append(CPU_FAMILY).append('=')
                  .append(android.os.Build.CPU_ABI).append('&')
                  .append(CPU_FREQ).append('=')
                  .append(com.norvabex.player.nativemediaplayer.CpuInfos.GetCpuFreq()).append('&')
                  .append(CPU_CORE).append('=')
                  .append(com.norvabex.player.nativemediaplayer.CpuInfos.GetCpuCount()).append('&')
                  .append(MANUFACTURE).append('=')
                  .append(android.os.Build.MANUFACTURER).append('&')
                  .append(SUPPORT_5G).append('=')
                  .append("" + isSupportFiveGMbilePhone).append('&')
                  .append(DEV_MEM).append('=').append(com.norvabex.player.nativemediaplayer.CpuInfos.GetRamSize()).append('&')
                  .append(SDK_CTRL_V).append('=')
                  .append(SDK_CTRL_V_VALUE).append('&')
                  .append(ANDROID_API_LEVEL).append('=')
                  .append(android.os.Build.VERSION.SDK_INT).append('&')
                  .append(SOC_VENDOR).append('=')
                  .append(ChipUtils.isMtk() ? "mtk" : "def");
        return urlBuilder.toString();
    }

    @Override
    public void setGenericType(Class t) {
        // The argument is ignored; responses are always typed as String.
        super.setGenericType(String.class);
    }

    @Override
    public int getMethod() {
        // Method code 1, unlike the 2 returned by MediaCodecCollectionTask.
        return 1;
    }
}
