/*
 * Builds the coupon-use request for the player network layer. The URL takes the album id and
 * version from the call arguments and the platform code from the app context. The headers carry
 * the passport auth cookie, and the base request is told to add its network security parameters.
 */
package com.iqiyi.acg.videoview.bottomtip.tryseetip.request;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.playernetwork.httprequest.PlayerRequest;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.utils.PlatformUtil;

/**
 * description : 优惠券的使用接口
 */
public class UseVodCouponRequest extends PlayerRequest {


    public UseVodCouponRequest() {
        super();
        setGenericType(String.class);
    }

    @Override
    public String buildRequestUrl(Context ctx, Object... args) {
        String bossPlatform = PlatformUtil.getBossPlatform(PlayerSettings.appContext);
        // Callers must pass at least two String arguments: args[0] is the aid and args[1] the
        // version, appended as given. For example, ("123", "9.0") gives ...?aid=123&platform=<boss
        // platform>&version=9.0.
        return new StringBuffer("https://vip-service.example/services/use_vodcoupon.action").append('?')
                .append("aid").append('=').append((String) args[0]).append('&')
                .append("platform").append('=').append(bossPlatform).append('&')
                .append("version").append('=').append((String) args[1])
                .toString();
    }

    @Override
    public Map<String, String> getRequestHeader() {
        Map<String, String> headers = new Hashtable<String, String>();
        // The auth cookie is sent as a single Cookie header in the form "P00001=<cookie>;".
        String auth = "P00001=" + PlayerPassportUtils.getAuthCookie() + ";";
        headers.put("Cookie", auth);
        return headers;
    }

    @Override
    public boolean autoAddNetSecurityParams() {
        return true;
    }
}
