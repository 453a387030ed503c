package com.iqiyi.video.download.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkUtils2;

/** The parameters the download core sends to the CDN: the plan's base parameters and the connection type. */
public class CdnParamHelper {

    /** The CDN parameters: the plan's base ones ("" without a plan) and the client's. */
    public static String buildCdnParam(String base) {
        return TextUtils.isEmpty(base) ? "" : base;
    }

    /** The connection type code (the network code: 1 Wi-Fi, mobile generations, -1 none). */
    public static String getConnType(Context context) {
        return NetworkUtils2.getNetworkCode(context);
    }

    /** The same parameters (the name the file task uses). */
    public static String getCdnParam(String base) {
        return buildCdnParam(base);
    }
}
