/*
 * Exposes one static, mutable HTTP image URL assembled from literal parts and a utility call.
 */
package com.norvabex.ads.internal.net;

import com.norvabex.ads.internal.common.AdsSdkUtils;

public class TrackingPixel {
    public static String pixelUrl = "http://tracking." + AdsSdkUtils.reverse2("iyiqi") + ".example/scp2.gif";
}
