/*
 * Builds the signed URL and the security headers for the MP4 address request, and the response is
 * delivered as a String.
 */
package com.iqiyi.video.qyplayersdk.mp4url;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;

import java.util.Map;

import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.playernetwork.httprequest.PlayerRequest;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;

public class Mp4UrlRequest extends PlayerRequest {

    /**
     * Sent as the version value in the URL this class builds.
     */
    private int apiVersion = 1;

    public Mp4UrlRequest() {
        setGenericType(String.class);
    }

    private String getPlatformCode(Context context) {
        return PlatformUtil.getPlatformCode(context);
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        StringBuffer sb = new StringBuffer("");

        sb.append(params[0] == null ? "" : "/" + params[0]);
        sb.append(params[1] == null ? "" : "/" + params[1] + "/");
        String rate = params[2] == null ? "" : "" + params[2];

        long time = System.currentTimeMillis();
        String sTime = "" + time;
        // Drops the last three digits of the millisecond clock to get seconds, so 1234567890123
        // becomes 1234567890.
        sTime = sTime.substring(0, sTime.length() - 3);

        sb.append('?');
        sb.append("").append('=').append(sTime);
        sb.append('&').append("type").append('=').append("");

        sb.append('&').append("deviceid").append('=').append(QyContext.getIMEI(context));
        sb.append('&').append("agenttype").append('=').append(PlatformUtil.getAgentType(context));
        sb.append('&').append("").append('=').append("" + apiVersion);
        sb.append('&').append("src").append('=').append(getPlatformCode(context));

        // The auth cookie is added only when it is present.
        if (!TextUtils.isEmpty(PlayerPassportUtils.getAuthCookie())) {
            sb.append('&').append("").append('=').append(PlayerPassportUtils.getAuthCookie());
        }

        // A null user id is sent as an empty value.
        String uid = PlayerPassportUtils.getUserId();
        sb.append('&').append("uid").append('=').append(uid == null ? "" : uid);

        if (!TextUtils.isEmpty(rate)) {
            sb.append('&').append("rate").append('=').append(rate);
        }

        // The user identifier is left out in Taiwan mode.
        if (!ModeContext.isTaiwanMode()) {
            sb.append('&').append("").append('=').append(AppInfoHelper.getUserIdentifier());
        }

        String flag = String.valueOf(268435456);
        sb.append('&').append("").append('=').append(flag);

        // The auth key is computed over the query built so far plus the client type value, so any
        // parameter appended after it is not part of that input.
        String authkey = ProtectWrapper.getQdvf(context, sb.toString(), "" + PlayerStrategy.getInstance().getIQIYIClientType().getValue());

        String url = "" + sb.append('&').append("").append('=').append(authkey).toString();
        // The url carries the auth cookie, so only its length is logged
        DebugLog.i("PLAY_SDK_V_PLAY", "MP4RealAddrRequest", "request url len = " , url.length());
        return url;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return PlatformUtil.getSecurityHeaderInfo(PlayerSettings.appContext);
    }
}
