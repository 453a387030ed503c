/*
 * Shared constants for cast actions. It defines two keys for values inside an ex-bean, and integer
 * action ids in two blocks. The 2800 block holds commands and updates. The 3800 block holds
 * queries (GET_, IS_, CAN_), plus ACTION_SET_QIMO at 3820. @Keep stops code shrinking from
 * removing or renaming the interface.
 */
package org.teldetix.video.qimo;

import androidx.annotation.Keep;

@Keep
public interface ICastActionId {
    String CAST_EXBEAN_HASH_CODE_KEY = "HashCode";
    String CAST_EXBEAN_DATA_KEY = "Data";

    int ACTION_UPDATE_PORTRAIT_CARD = 2800;

    int ACTION_DESTORY_PLAYER = 2801;

    int ACTION_PLAY_FROM_CAST = 2802;

    int ACTION_SHOW_VIP_LAYER = 2803;

    int ACTION_HIDE_VIP_LAYER = 2804;

    int ACTION_SHOW_UNLOCK_EPISODE_PAGE = 2805;

    int ACTION_HAS_DEVICES_NEARBY = 2806;

    int ACTION_DO_BACK = 2807;

    int ACTION_DO_PLAY_OR_PAUSE = 2808;

    int ACTION_UN_ALLLOW_CHANGE_ORIENT = 2809;

    int ACTION_REQUEST_OR_ABANDON_AUDIO_FOCUS = 2810;

    int ACTION_SET_QIMO_NULL = 2811;

    int ACTION_UPDATE_VIDEO_AND_ALBULM_INFO = 2812;

    int ACTION_UPDATE_CURRENT_VIEW_ID = 2813;

    int ACTION_UPDATE_CAST_PAGE_STATUS = 2814;

    /**
     * Query ids restart at 3800 instead of continuing from 2814. A new id must not reuse a value
     * already listed in either block.
     */
    int ACTION_GET_EPISODE_DATA = 3800;

    int ACTION_GET_CURRENT_PLAY_POSITION = 3801;

    int ACTION_GET_VIDEO_SOURCE = 3802;

    int ACTION_GET_AD_PLAY_STATUS = 3803;

    int ACTION_GET_QIMO = 3804;

    int ACTION_GET_DURATION_WITHOUT_AD = 3805;

    int ACTION_GET_BUY_VIP_LAYER_SHOWING = 3806;

    int ACTION_GET_QIMO_CTYPE = 3807;

    int ACTION_IS_PLAYBACK = 3808;

    int ACTION_IS_SEEKABLE = 3809;

    int ACTION_IS_PAUSEABLE = 3810;

    int ACTION_CAN_EXTEND = 3811;

    /**
     * 3820 sits apart from the 3800–3811 run, leaving 3812–3819 unused.
     */
    int ACTION_SET_QIMO = 3820;
}
