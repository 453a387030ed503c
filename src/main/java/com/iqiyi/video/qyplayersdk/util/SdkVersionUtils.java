/*
 * Reports "2.2" as the SDK version on Android API level 20 or higher and "0" below it.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.os.Build;

public class SdkVersionUtils
{

    public static String getSdkVersion()
    {
        if (isSdkSupported())
        {
            return "2.2";
        }
        return "0";
    }

    public static boolean isSdkSupported()
    {
        return Build.VERSION.SDK_INT >= 20;
    }

}
