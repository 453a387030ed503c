package com.iqiyi.video.download.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.module.ModuleConfig;
import com.iqiyi.video.download.utils.DownloadCubeHelper;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.DevHdHelper;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadConstance;

public class IfaceGetDownloadInfo extends IfaceTask {


    /**
     * Identity and network values filled by the setters; each defaults to an empty string, so an
     * unset field yields a bare key such as "cookie=" rather than "null".
     */
    private String cookie = "";
    private String userId = "";
    private String netIp = "";
    private String qiyiId = "";
    private String playCore = "";

    @Override
    protected String getUrl(Context context, Object... params) {
        StringBuilder url = new StringBuilder();
        
        String appT = PlatformUtil.getAppT(context);
        String platformId = PlatformUtil.getPlatformId(context);
        
        // Positional params, in order: album id, tv id, usr_res, acp, plist_id. Each is read and
        // URL-encoded only when StringUtils.isEmptyArray(params, n) is false for its position;
        // otherwise it falls back to an empty string, or to "0" for acp.
        String strAlbumId = StringUtils.isEmptyArray(params, 1) ? "" : StringUtils.encodeUrlParam((String) params[0]);
        String strTvId = StringUtils.isEmptyArray(params, 2) ? "" : StringUtils.encodeUrlParam((String) params[1]);
        String strUsrRes = StringUtils.isEmptyArray(params, 3) ? "" : StringUtils.encodeUrlParam(params[2].toString());
        String strAcp = StringUtils.isEmptyArray(params, 4) ? "0" : StringUtils.encodeUrlParam(params[3].toString());
        // The plist_id entry may itself be null, and is turned into an empty string before
        // encoding.
        String strPlistId = StringUtils.isEmptyArray(params, 5) ? "" : StringUtils.encodeUrlParam(params[4] == null ? "" : params[4].toString());
        
        // The user id set through setUserInfo goes out as ppid. The cookie, net_ip, play_core and
        // qyid fields are appended as stored, without the encoding the positional params get.
        url.append(DownloadConstance.sVDownloadUrl).append(Q)
        .append(API).append(EQ).append(ModuleConfig.getApiParam())
        .append(AND).append("ppid").append(EQ).append(userId)
        .append(AND).append("app_t").append(EQ).append(appT)
        .append(AND).append("app_p").append(EQ).append(DownloadCubeHelper.getAppPlatform())
        .append(AND).append("app_k").append(EQ).append(QyContext.getAppChannelKey())
        .append(AND).append("app_v").append(EQ).append(QyContext.getClientVersion(context))
        .append(AND).append("dev_ua").append(EQ).append(StringUtils.encodeUrlParam(DeviceUtil.getDeviceModel()))
        .append(AND).append("dev_os").append(EQ).append(DeviceUtil.getOsVersion())
        .append(AND).append("dev_hw").append(EQ).append(StringUtils.encodeUrlParam(DevHdHelper.getDevHdInfo()))
        .append(AND)
        .append("album_id").append(EQ).append(strAlbumId)
        .append(AND)
        .append("tv_id").append(EQ).append(strTvId)
        .append(AND)
        .append("platform_id").append(EQ).append(platformId)
        .append(AND)
        .append("req_times").append(EQ).append("1")
        .append(AND)
        .append("play_core").append(EQ).append(playCore)
        .append(AND)
        .append("net_sts").append(EQ).append(NetworkUtils2.getNetworkStatus(context))
        .append(AND)
        .append("net_ip").append(EQ).append(netIp)
        .append(AND)
        .append("usr_res").append(EQ).append(strUsrRes)
        .append(AND)
        .append("cookie").append(EQ).append(cookie)
        .append(AND)
        .append("scrn_sts").append(EQ).append("1")
        .append(AND)
        .append("scrn_res").append(EQ).append(QyContext.getResolution(null))
        .append(AND)
        .append("scrn_dpi").append(EQ).append(context.getResources().getDisplayMetrics().densityDpi)
        .append(AND)
        .append("secure_v").append(EQ).append("1")
        .append(AND)
        .append("secure_p").append(EQ).append(DownloadCubeHelper.getSecurePlatform())
        .append(AND)
        .append(QYID).append(EQ).append(qiyiId)
        .append(AND)
        .append("acp").append(EQ).append(strAcp)

        .append(AND + "qdv=1")

        .append(AND)
        .append("plist_id").append(EQ).append(strPlistId == null ? "" : strPlistId);

        String mUrl = url.toString();
        // the cookie value is masked so it does not end up in the log
        DebugLog.i("IfaceGetDownloadInfo", TextUtils.isEmpty(cookie) ? mUrl : mUrl.replace(cookie, "***"));
        return mUrl;
    }

    public void setNetIp(String netIp) {
        this.netIp = netIp;
    }

    public void setPlayCore(String playCore) {
        this.playCore = playCore;
    }

    /**
     * An empty or null id falls back to the id QyContext gives for the app context, so qyid is
     * filled even when the caller has none.
     */
    public void setQiyiId(String qiyiId) {
        this.qiyiId = TextUtils.isEmpty(qiyiId) ? QyContext.getQiyiId(QyContext.getAppContext()) : qiyiId;
    }

    public void setUserInfo(String cookie, String userId) {
        this.cookie = cookie;
        this.userId = userId;
    }
}
