/*
 * Supplies the pay SDK's auto-renew provider, whose real work is appending a long list of app,
 * device, network and account parameters to a caller's StringBuffer. The device part includes a
 * hardware description built from CPU, memory and screen readings, serialized to JSON and
 * URL-encoded. The CPU frequency in that description is read from sysfs. The play and VIP-level
 * callbacks do nothing or return null.
 */
package com.iqiyi.acg.biz.cartoon.pay;

import android.content.Context;
import android.os.Build;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.HardwareUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commom.encode.SignUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.basepay.pay.api.AutoRenewApi;
import com.iqiyi.psdk.base.PsdkUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;

import org.velreren.context.QyContext;

public class IQYPayAutoRenewImpl implements AutoRenewApi {

    @Override
    public void toPlay(Context context, String albumId, String episodeId) {

    }

    @Override
    public String getVipLevel() {
        return null;
    }

    @Override
    public StringBuffer appendCommonParams(Context context,
            StringBuffer sb) {

        // The first parameter has no leading &, so sb must be empty or already end in a separator
        // when passed in; the same buffer is returned after appending.
        sb.append("api_v=").append("9.3");
        sb.append("&app_k=").append(AppConfig.getExportKey());
        sb.append("&app_v=").append(AppInfo.getAppVersion());
        sb.append("&app_gv=").append(AppInfo.getGrayVersion());
        sb.append("&app_t=").append("cartoon_book");

        String appPlatFormId = "11120";
        sb.append("&platform_id=").append(appPlatFormId);
        sb.append("&secure_p=").append("GPhone");

        sb.append("&core=1");
        sb.append("&dev_os=").append(Build.VERSION.RELEASE);
        sb.append("&dev_ua=").append(Build.MODEL);
        // The hardware bean is turned into JSON and then URL-encoded so that its braces and quotes
        // survive in a query string; the one-argument URLEncoder.encode uses the platform default
        // charset.
        sb.append("&dev_hw=").append(URLEncoder.encode(JsonUtils.toJson(buildHardwareInfo())));
        sb.append("").append(1);

        sb.append("&net_ip=").append(URLEncoder.encode(JsonUtils.toJson((Object) NetUtils.getIpAddress2(AppState.appContext))));
        sb.append("").append(1);
        sb.append("");
        sb.append("");
        sb.append("");
        sb.append("").append(480);
        sb.append("").append(AppInfo.getDeviceParam(AppState.appContext));
        sb.append("").append(PsdkUtils.getUserId());
        sb.append("").append(PsdkUtils.getAuthCookie());

        sb.append("")
                .append((UserInfoHelper.getMonthlyMemberState() == 1) ? 1 : 0);
        // The membership state is read a second time here; a state of 1 gives psp_status 13, and
        // any other value gives 0.
        sb.append("&psp_status=")
                .append(UserInfoHelper.getMonthlyMemberState() == 1 ? 13 : 0);

        int secureV = 1;
        sb.append("&secure_v=").append(secureV);
        // The request serial is the current time in milliseconds, so it changes on every call.
        long reqSN = System.currentTimeMillis();
        sb.append("&req_sn=").append(reqSN);
        sb.append("");
        sb.append("&req_times=").append(1);
        sb.append("&gps=");

        // The IMEI is sent only as its MD5 hex digest, not as read.
        sb.append("&imei=").append(SignUtils.md5Hex(QyContext.getIMEI(AppState.appContext)));
        sb.append("")
                .append(QyContext.getAndroidId(AppState.appContext));
        sb.append("&mac=").append(QyContext.getMacAddress(AppState.appContext));

        return sb;
    }
    private HardwareInfo buildHardwareInfo() {
        HardwareInfo info = new HardwareInfo();
        // Every value is stored as a string, and numbers become text through string concatenation.
        info.cpu = "" + readCpuFrequency();
        info.cpu_core = "" + HardwareUtils.getCpuCount();
        info.mem = "" + HardwareUtils.getTotalMemoryMb();
        info.low = HardwareUtils.isLowMemoryDevice() ? "1" : "0";
        info.hd = "0";
        info.db = "0";
        // Screen size is the product of the two dimensions ScreenUtils reports; for example, 1920
        // by 1080 gives 2073600.
        info.scrn_size = "" + ScreenUtils.getScreenHeight() * ScreenUtils.getScreenWidth();
        info.gyro = "0";
        info.display_mem = "1024";
        info.platform_ver = "8.0.0";
        return info;
    }
    /**
     * Bean that JsonUtils.toJson serializes for the dev_hw parameter; buildHardwareInfo fills its
     * fields.
     */
    private static class HardwareInfo extends AcgSerializeBean {
        private String cpu;
        private String cpu_core;
        private String mem;
        private String low;
        private String hd;
        private String db;
        private String scrn_size;
        private String gyro;
        private String display_mem;
        private String platform_ver;
        private String gpu;
    }

    //获取设备CPU频率
    public static int readCpuFrequency() {
        FileReader localFileReader = null;
        BufferedReader localReader = null;
        // j stays 0 when the file is missing or reading it fails, because both cases are only
        // logged.
        int j = 0;
        try {
            // Under the Linux cpufreq interface this file holds cpu0's current frequency in kHz as
            // one number on its first line; only cpu0 is read.
            localFileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            localReader = new BufferedReader(localFileReader);
            j = Integer.parseInt((localReader.readLine()).trim());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each reader is closed separately under its own null check and catch, so a reader
            // that was never opened is skipped without stopping the other close.
            if (localFileReader != null) {
                try {
                    localFileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (localReader != null) {
                try {
                    localReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return j;
    }
}
