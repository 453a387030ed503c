/*
 * Lets ad code ask the portrait video page for its page info as a string map, keyed by the
 * constants declared here.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

import java.util.HashMap;

public interface IAdPortraitVideoListener {

    String KEY_CHANNEL_NAME = "key_channel_name";
    String KEY_VIEWPORT = "key_viewport";
    String KEY_ROP_PADDING = "key_top_padding";
    String KEY_TARGET_AD_BOTTOM_PADDING = "key_target_ad_bottom_padding";

    public HashMap<String, String> getPageInfoFormPortraitVideoByAd();
}
