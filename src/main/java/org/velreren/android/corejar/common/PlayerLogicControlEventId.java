/*
 * Integer ids for player events and messages: 95 constants that take every value from 4097 to 4191
 * exactly once. They are listed alphabetically rather than by value, so the whole list must be
 * checked before adding an id. Two names sharing a value could not be told apart by code that
 * receives only the int. The next free value is 4192.
 */
package org.velreren.android.corejar.common;

public class PlayerLogicControlEventId
{
    /**
     * Name prefixes do not mark separate value blocks: EVENT_COMPLETION is 4102, MSG_MPS_PREPARING
     * is 4117 and EVENT_APPLY_CIRCLE_MASTER is 4185, with EVENT_, MSG_ and PLAYER_EVENT_ values
     * interleaved.
     */
    public static final int EVENT_APPLY_CIRCLE_MASTER = 4185;
    public static final int EVENT_BACK_DATA_STR = 4107;
    public static final int EVENT_CAST_DEVICE_POP_FEEDBACK = 4150;
    public static final int EVENT_CHANGE_PWD = 4115;
    public static final int EVENT_CLIENT_TYPE = 4106;
    public static final int EVENT_COMPLETION = 4102;
    public static final int EVENT_DISMISS_LOADING_BAR = 4109;
    public static final int EVENT_DOWNLOAD_APP = 4110;
    public static final int EVENT_MOVE_APP_TO_BACKGROUND = 4116;
    public static final int EVENT_OUTSITE_CLICK_PLAYER = 4149;
    public static final int EVENT_PLAYER_AD_REGISTRATION = 4177;
    public static final int EVENT_PLAYER_CAPTURE_VIDEO = 4188;
    public static final int EVENT_PLAYER_CLICK_JUMP_SECOND_PAGE = 4170;
    public static final int EVENT_PLAYER_COORPERATION_WITH_APPSTORE = 4152;
    public static final int EVENT_PLAYER_COORPERATION_WITH_CINEMA_TICKET = 4154;
    public static final int EVENT_PLAYER_COORPERATION_WITH_FAVOR = 4187;
    public static final int EVENT_PLAYER_COORPERATION_WITH_PAOPAO = 4164;
    public static final int EVENT_PLAYER_COORPERATION_WITH_PROP = 4167;
    public static final int EVENT_PLAYER_COORPERATION_WITH_READ = 4169;
    public static final int EVENT_PLAYER_COORPERATION_WITH_ROUTER = 4165;
    public static final int EVENT_PLAYER_COORPERATION_WITH_SEARCH = 4158;
    public static final int EVENT_PLAYER_COORPERATION_WITH_SHARE = 4153;
    public static final int EVENT_PLAYER_COORPERATION_WITH_SHOW = 4166;
    public static final int EVENT_PLAYER_COORPERATION_WITH_USER = 4157;
    public static final int EVENT_PLAYER_DISMISS_REWARD_DIALOG = 4179;
    public static final int EVENT_PLAYER_DOLBY_CHANGED = 4161;
    /**
     * Paired changing and changed ids are not adjacent: dolby uses 4159 and 4161, with
     * LANGUAGE_CHANGING at 4160 between them, so a span from CHANGING to CHANGED would take in an
     * unrelated id.
     */
    public static final int EVENT_PLAYER_DOLBY_CHANGING = 4159;
    /** 已废弃 */
    @Deprecated()
    public static final int EVENT_PLAYER_ENTER_SIMPLE_PLAYER = 4180;
    /**
     * Language uses 4160 and 4162, interleaved with the dolby pair; the deprecated constant just
     * above still holds 4180, so that value stays taken.
     */
    public static final int EVENT_PLAYER_LANGUAGE_CHANGED = 4162;
    public static final int EVENT_PLAYER_LANGUAGE_CHANGING = 4160;
    public static final int EVENT_PLAYER_LIVE_CALLBACK = 4171;
    public static final int EVENT_PLAYER_LIVE_CONTROLL_CALLBACK = 4172;
    public static final int EVENT_PLAYER_ON_AD_PREPARED = 4176;
    public static final int EVENT_PLAYER_PINGBACK_BIGCORE = 4163;
    public static final int EVENT_PLAYER_SHOW_REWARD_DIALOG = 4178;
    /**
     * 4191 is the highest value in the class, and no value below it down to 4097 is unused.
     */
    public static final int EVENT_PLAYER_VIDEO_CACHE_DELET = 4191;
    public static final int EVENT_PLAYER_VIDEO_CACHE_HIT = 4190;
    public static final int EVENT_PLAYER_VIDEO_DECODER_START = 4189;
    public static final int EVENT_PLAYER_VIDEO_DOBLY_CALLBACK = 4183;
    public static final int EVENT_PLAYER_VIDEO_GRADE_PLAY_START = 4181;
    public static final int EVENT_PLAYER_VIDEO_NATIVE = 4186;
    public static final int EVENT_PLAYER_VIDEO_VR_PLUGIN = 4182;
    public static final int EVENT_PLAYER_VIDEO_VR_PLUGIN_INSTALL = 4184;
    public static final int EVENT_PLAY_FROM_BAIDUINAPPSEARCH = 4111;
    public static final int EVENT_PLAY_FROM_BAIDUSEARCH = 4105;
    public static final int EVENT_PLAY_LOGIC_VIP_STATE_SECURE_CHECK_VIP = 4155;
    public static final int EVENT_PLAY_LOGIC_VIP_STATE_SECURE_CHECK_VIP_BAN = 4156;
    public static final int EVENT_PROGRESS_UPDATE = 4139;
    public static final int EVENT_SHOW_LOADING_BAR = 4108;
    public static final int EVENT_START_LOGIN = 4114;
    public static final int EVENT_START_MORE = 4113;
    /**
     * EVENT_START_SOMEONE (4112) and EVENT_START_MORE (4113) differ from
     * PLAYER_EVENT_START_SOMEONE (4145) and PLAYER_EVENT_START_MORE (4144), so the two families
     * cannot stand in for each other.
     */
    public static final int EVENT_START_SOMEONE = 4112;
    public static final int MSG_AD_BACK_INFO = 4142;
    public static final int MSG_AD_SHOW = 4131;
    public static final int MSG_BANNER_CACHE_AD_ITEM = 4137;
    public static final int MSG_BANNER_EPISODE_AD_ITEM = 4138;
    public static final int MSG_COMMON_OVERLAY_DATA_READY = 4174;
    public static final int MSG_COMMON_OVERLAY_NEW_DATA_READY = 4175;
    public static final int MSG_CORE_PLAYER_SUBTITLEUCHANGED = 4130;
    public static final int MSG_CORE_PLAYER_SUBTITLEUPDATE = 4129;
    public static final int MSG_CORNER_AD_ITEM = 4134;
    public static final int MSG_CUPID_CORNER_AD = 4127;
    public static final int MSG_END_WAITING = 4123;
    public static final int MSG_MPS_AD_PLAYING = 4128;
    public static final int MSG_MPS_COMPLETE = 4120;
    public static final int MSG_MPS_END = 4121;
    public static final int MSG_MPS_PLAYING_MOVIE = 4119;
    public static final int MSG_MPS_PREPARED = 4118;
    public static final int MSG_MPS_PREPARING = 4117;
    public static final int MSG_MRAID_AD_ITEM = 4140;
    public static final int MSG_NEXT_AD_ITEM = 4141;
    public static final int MSG_ON_BITSTREAM_CHANGED = 4125;
    /**
     * The bitstream pair is adjacent, unlike dolby and language: CHANGING is 4124 and CHANGED
     * 4125.
     */
    public static final int MSG_ON_BITSTREAM_CHANGING = 4124;
    public static final int MSG_ON_ERROR = 4132;
    public static final int MSG_ON_LOADINGHIDE = 4168;
    public static final int MSG_ON_VIDEO_RENDER_AREA_CHANGED = 4126;
    public static final int MSG_ON_WAITING = 4122;
    public static final int MSG_PAUSE_AD_ITEM = 4133;
    /**
     * A separate id from EVENT_COMPLETION (4102), though both names speak of completion.
     */
    public static final int MSG_PLAYER_CALLBACK_ONCOMPLETION = 4143;
    public static final int MSG_PREPARE_AD_TIME_OUT = 4151;
    public static final int MSG_RATE_AD_ITEM = 4136;
    public static final int MSG_RENDER_AD_ITEM = 4135;
    public static final int MSG_VIEWPOINT_DATA_READY = 4173;
    public static final int PLAYER_EVENT_DOWNLOAD_APP_RECOMMENT = 4146;
    public static final int PLAYER_EVENT_SHOW_APP_DETAIL_IN_GAMECENTER = 4147;
    public static final int PLAYER_EVENT_START_MORE = 4144;
    public static final int PLAYER_EVENT_START_SOMEONE = 4145;
    public static final int PLAYER_EVENT_TRYSEE = 4148;
    public static final int VIDEO_CACHE_PAUSE = 4103;
    public static final int VIDEO_CACHE_PLAYER = 4104;
    /** 缓冲 */
    public static final int VIDEO_ONBUFFER = 4100;
    /** 播放错误 */
    public static final int VIDEO_ONERROR = 4101;
    /**
     * The VIDEO_ constants hold the lowest values, 4097 to 4101 plus 4103 and 4104;
     * VIDEO_SIZE_CHANGED at 4097 is the smallest id here.
     */
    public static final int VIDEO_ONPREPARE = 4098;
    public static final int VIDEO_SEEKBAR_COMPLETE = 4099;
    public static final int VIDEO_SIZE_CHANGED = 4097;
}
