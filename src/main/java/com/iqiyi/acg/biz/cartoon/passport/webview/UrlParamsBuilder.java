/*
 * Appends a fixed set of device, network and location query parameters to a URL and keeps any
 * fragment at the very end. All parameters are first built into one string, which is then joined
 * to the URL with whichever separator the URL's current form needs.
 */
package com.iqiyi.acg.biz.cartoon.passport.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velreren.baselib.codec.CodecUtils;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.device.DeviceUtil2;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class UrlParamsBuilder {
    public static String appendCommonParams(Context context, String appendUrl) {
        String mIMEI = QyContext.getIMEI(context);
        String netInfo = NetworkUtils2.getNetworkTypeString(context);
        String deviceOSVersion = DeviceUtil2.getOSVersion();
        String deviceId = null;
        // A non-empty IMEI is sent encoded; a null IMEI is kept as is, and StringBuffer writes it
        // as the text null.
        if (!TextUtils.isEmpty(mIMEI)){
            deviceId = CodecUtils.encode(mIMEI);
        }else {
            deviceId = mIMEI;
        }

        StringBuffer sb = new StringBuffer();
        String deviceIdKey = "deviceId";
        sb.append(deviceIdKey).append("=").append(deviceId).append("").append(QyContext.getQiyiId(context));
        sb.append("&network").append("=").append(netInfo).append("").append(deviceOSVersion);
        String locationKey = "location";
        // Location comes from a saved preference and is empty when nothing was stored.
        String location = SharedPreferencesFactory.get(context,"PHONE_TICKETS_GPS_INFO","");
        sb.append("&").append(locationKey).append("=").append(location);
        // src = android
        String srcKey = "src";
        String srcParam = Uri.parse(appendUrl).getQueryParameter(srcKey);
        // Uri.getQueryParameter returns null only when the key is absent, so a URL that already
        // carries src, even with an empty value, keeps its own and gets no second one.
        if (srcParam == null) {
            sb.append("&").append(srcKey).append("=").append("android");
        }
        // platform= GPhone
        String platformKey = "platform";
        String platformParam = Uri.parse(appendUrl).getQueryParameter(platformKey);
        // Same rule as for src: an existing platform parameter is left alone.
        if (platformParam == null) {
            sb.append("&").append(platformKey).append("=").append("GPhone");
        }
        String params = sb.toString();

        // the fragment has to stay at the end of the url
        int hashIdx = appendUrl.indexOf("#");
        if(hashIdx > -1){
            String hashString = appendUrl.substring(hashIdx);
            appendUrl = appendUrl.substring(0,hashIdx);
            params+=hashString;
        }
        if (appendUrl.contains("?")) {
            // A URL that ends in ? or & already has a separator, so params are added directly.
            if(appendUrl.endsWith("?") || appendUrl.endsWith("&")) {
                appendUrl += params;
            } else {
                appendUrl += ("&" + params);
            }

        } else {
            appendUrl += ("?" + params);
        }

        return appendUrl;
    }
}
