/*
 * Forwards an ad display request for a type and listener to CupidHelper.showAd, always marked as
 * not fake, through a single private helper.
 */
package com.iqiyi.video.qyplayersdk.cupid.dispatch;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.CupidHelper;

/**
 * 广告消息桥包装器
 */

public class AdBridge
{

    public static void dispatchAd(Context context, final String type, final AdsPlaybackListener listener) {
        dispatchAdInternal(context, type, listener, false);
    }

    private static void dispatchAdInternal(Context context, final String type, final AdsPlaybackListener listener, boolean isFake) {
        CupidHelper.showAd(context, type, listener, isFake);
    }
}
