/*
 * Builds the request for the use_vodcoupon endpoint. The url carries the aid from the first
 * argument, the platform from PlatformUtil and an optional version from the second argument. The
 * header sends the auth cookie as P00001.
 */
package org.teldetix.video.playernetwork.httprequest.request;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.Hashtable;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequest;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.utils.PlatformUtil;

public class UseVodCouponRequest extends PlayerRequest {

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        // At least one argument is required; without it an empty url is returned.
        if (StringUtils.isEmptyArray(params, 1)) {
            return "";
        }
        String version = "";
        // A missing second argument leaves version empty, so the url ends in version=. A value
        // such as 3 is turned into the text 3.
        if (!StringUtils.isEmptyArray(params, 2)) {
            version = version + params[1];
        }
        String platform = PlatformUtil.getBossPlatform(context);

        StringBuffer url = new StringBuffer("http://serv.vip.iqiyi.com/services/use_vodcoupon.action");
        url.append('?')
                .append("aid")
                .append('=')
                .append(params[0])
                .append('&')
                .append("platform")
                .append('=')
                .append(platform)
                .append('&')
                .append("version")
                .append('=')
                .append(version);
        // The log text containing the full url is built only when debug logging is on.
        if (DebugLog.isDebug()) {
            DebugLog.log("ad_log", "IfaceUseTicketTask", "requestUrl = "
                    + url);
        }
        return url.toString();
    }

    @Override
    public Map<String, String> getRequestHeader() {
        // A new map is built on every call, so each request reads the current auth cookie.
        Hashtable requestHeaders = new Hashtable();
        requestHeaders.put("Cookie", "P00001=" + PlayerPassportUtils.getAuthCookie() + ";");
        return requestHeaders;
    }
}
