package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

/**
 * The player's switch of reporting an ad's live status when the core says the ad is prepared:
 * on once the app has stored "1" for it in the player's settings, off otherwise.
 */
public class PlayerSwitchUtils {
    public static final String KEY_PLAYER_SWITCH = "player_live_status_switch";

    public static boolean isEnabled(Context context) {
        return "1".equals(PlayerSpUtils.getString(context, KEY_PLAYER_SWITCH, "0"));
    }
}
