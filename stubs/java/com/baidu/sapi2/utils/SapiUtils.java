package com.baidu.sapi2.utils;

import android.content.Context;

/** Stand-in for the Baidu sign-in SDK's utilities (not served): the one the callers use. */
public class SapiUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
