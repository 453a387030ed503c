package org.teldetix.video.adapter.bridge;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.CupidAdapter;
import com.iqiyi.video.qyplayersdk.cupid.dispatch.CupidAdSessionInfo;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * PLAYER 和 广告 的对接类: the player asks the app to show an ad at a step of the play. The app
 * plays its videos without the ad service, so the step is only logged and nothing is shown.
 */
public class PlayerCacheAdapter implements CupidAdapter {

    @Override
    public void showAd(Context context, String step, CupidAdSessionInfo extend, boolean mIsFocusPlayWindow) {
        DebugLog.log("PlayerCacheAdapter", "ad step without an ad service: ", step);
    }
}
