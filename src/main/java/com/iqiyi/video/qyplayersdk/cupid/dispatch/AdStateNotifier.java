/*
 * Packs an ad event, result code and extra entries into an AdModel and passes it to the handler's
 * onPlayerCupidAdStateChange.
 */
package com.iqiyi.video.qyplayersdk.cupid.dispatch;

import android.support.v4.util.ArrayMap;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;
import com.iqiyi.video.qyplayersdk.player.AdPlaybackHandler;

public class AdStateNotifier {

    /**
     * adHandler must be non-null, since it is called without a check.
     */
    public static void dispatchAdState(AdPlaybackHandler adHandler, int event, int resultCode, ArrayMap<String, Object> entries) {
        AdModel.Builder builder = new AdModel.Builder();
        builder.setAdType(event);
        builder.setAdState(resultCode);
        builder.setAdExtra(entries);
        adHandler.onPlayerCupidAdStateChange(builder.build());
    }
}
