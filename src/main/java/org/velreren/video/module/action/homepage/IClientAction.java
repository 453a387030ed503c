/*
 * Defines action codes as public static final int constants with no methods or state, so other
 * code can name an action instead of writing a bare number. The values sit in two bands, 99 to 230
 * and 1000 to 1122. No two constants share a value, deprecated ones included, so an int compare
 * against a code matches only one name. Each is a compile-time constant that javac copies into
 * every class reading it, so a changed number reaches callers only once they are recompiled.
 */
package org.velreren.video.module.action.homepage;

import android.support.annotation.Keep;

@Keep
public final class IClientAction {
    /**
     * Members are ordered by name, not value, so finding a free number means scanning both bands;
     * values such as 110, 119 and 157 are unused here.
     */
    public static final int ACTION_ADD_PAOPAO_STAR = 201;
    public static final int ACTION_AUTO_UPGRADE = 203;
    /**
     * 194 is separate from ACTION_JUMP_TO_MAINACTIVITY (176) and ACTION_OPEN_MAIN_ACTIVITY (1061);
     * a handler switching on one of these values does not catch the others.
     */
    public static final int ACTION_BACK_TO_MAINACTIVITY = 194;
    public static final int ACTION_BIND_QIMO_SERVICE = 215;
    /**
     * Pairs with ACTION_START_TRAFFIC_ALARM at 105; the cancel code is the next number up.
     */
    public static final int ACTION_CANCEL_TRAFFIC_ALARM = 106;
    /**
     * Sits next to ACTION_START_NEW_VERSION_APP_UPDATE at 1016; the two values are distinct, so a
     * check for 1015 does not match 1016.
     */
    public static final int ACTION_CHECK_NEW_VERSION_APP_UPDATE = 1015;
    public static final int ACTION_CLEAR_REGISTER_PARAMS = 226;
    public static final int ACTION_CLICK_HOMEKEY = 204;
    /**
     * Its register counterpart is 1099; the two numbers between them, 1100 and 1101, belong to
     * ACTION_NOTIFY_CUPID_HAS_INIT and ACTION_DIAGNOSE_LOG.
     */
    public static final int ACTION_CLOSE_DOWNLOAD_REWARD_POPUP = 1102;
    public static final int ACTION_CREATE_NOTIFICATION_FOR_APP = 1064;
    public static final int ACTION_DELIVER_DEEPLINK_QOS = 1092;
    public static final int ACTION_DIAGNOSE_LOG = 1101;
    /**
     * With ACTION_SHOW_TIPS_JOIN_ACTION (1011) and the popup variant below, these tips codes take
     * the consecutive numbers 1011 to 1013.
     */
    public static final int ACTION_DISMISS_TIPS_JOIN_ACTION = 1012;
    public static final int ACTION_DISMISS_TIPS_JOIN_ACTION_POPUP = 1013;
    public static final int ACTION_DOWNLOAD_APP = 209;
    /**
     * 1063 has no numeric link to ACTION_DOWNLOAD_APP (209), so a receiver must test each value
     * separately to handle both.
     */
    public static final int ACTION_DOWNLOAD_APP_NEW = 1063;
    public static final int ACTION_DOWNLOAD_GET_CONCURRENT_ERROR_INFO = 158;
    /**
     * Deprecated but declared in this block; it keeps 159, just below the deprecated 160 to 169
     * run, and any use draws a compiler warning.
     */
    @Deprecated
    public static final int ACTION_DOWNLOAD_OPEN_COMMON_WEBVIEW = 159;
    /**
     * Reader and comic record codes are 170 and 171, listed here in name order, so the comic code
     * appears first despite the higher value.
     */
    public static final int ACTION_DOWNLOAD_PLUGIN_GET_COMIC_RECORD = 171;
    public static final int ACTION_DOWNLOAD_PLUGIN_GET_READER_RECORD = 170;
    public static final int ACTION_EXIT_OR_RESTART_APP = 230;
    public static final int ACTION_EXIT_PLAY_UI = 1041;
    public static final int ACTION_GET_ACCOUNT_CLOSE_TIPS = 228;
    /**
     * One below ACTION_GET_ACCOUNT_CLOSE_TIPS at 228; the callback variant is a separate code, not
     * a flag added to 228.
     */
    public static final int ACTION_GET_ACCOUNT_CLOSE_TIPS_WITH_CALLBACK = 227;
    public static final int ACTION_GET_AD_LOG = 1049;
    public static final int ACTION_GET_APP_START_UP_TICKETS = 180;
    public static final int ACTION_GET_BD_TASK_FLAG = 1113;
    public static final int ACTION_GET_BOTTOM_NAVI_UI_SCREEN_SHOOT = 1095;
    public static final int ACTION_GET_DUBI_SKIN_INFO = 100;
    /**
     * 99 is the lowest value in the class; every other constant is 100 or higher.
     */
    public static final int ACTION_GET_MAINACTIVITY = 99;
    /**
     * The movie award codes use 1050 and 1052 through 1059; 1051 is not assigned anywhere in this
     * class.
     */
    public static final int ACTION_GET_MOVIE_AWARD_AD_BANNER = 1052;
    public static final int ACTION_GET_MOVIE_AWARD_AD_LOGO = 1050;
    public static final int ACTION_GET_MOVIE_AWARD_BUTTON_NAME = 1057;
    public static final int ACTION_GET_MOVIE_AWARD_BUTTON_URL = 1058;
    public static final int ACTION_GET_MOVIE_AWARD_COUPON_ICON = 1054;
    public static final int ACTION_GET_MOVIE_AWARD_COUPON_SUBTITLE = 1056;
    public static final int ACTION_GET_MOVIE_AWARD_COUPON_TITLE = 1055;
    public static final int ACTION_GET_MOVIE_AWARD_PAGE_URL = 1053;
    public static final int ACTION_GET_MOVIE_AWARD_VIP_GROWTH_VALUE = 1059;
    public static final int ACTION_GET_NETWORK_ABTEST = 1116;
    public static final int ACTION_GET_NETWORK_LOG = 197;
    public static final int ACTION_GET_PHONE_INDEX_UI_SCREEN_SHOOT = 1093;
    public static final int ACTION_GET_TIPS_HELPER = 1062;
    public static final int ACTION_HIDEN_QIMO_ICON = 1043;
    public static final int ACTION_INITLOGIN_REQ = 173;
    /**
     * Three login init codes exist: 132 for the plugin variant, 173 and this 1121; they are
     * unrelated numbers, so none can be derived from another.
     */
    public static final int ACTION_INITLOGIN_REQ_ONPLAY = 1121;
    public static final int ACTION_IS_LOCKSCREEN_READY = 1047;
    public static final int ACTION_IS_SHOWING_LICENSE = 1098;
    public static final int ACTION_IS_SPLASH_PAGE = 1097;
    /**
     * Together with the three limitation codes further down, ACTION_IS_TEENS_LIMITATION_DURATION
     * through ACTION_IS_TEENS_MODE fill 1065 to 1069 without gaps.
     */
    public static final int ACTION_IS_TEENS_LIMITATION_DURATION = 1065;
    public static final int ACTION_IS_TEENS_MODE = 1069;
    public static final int ACTION_IS_VIP_MENU = 1090;
    public static final int ACTION_IS_WORK_FRAGMENT = 1112;
    public static final int ACTION_JUMP_TO_MAINACTIVITY = 176;
    public static final int ACTION_LANDSCAPE_VR_BUY_DISPLAY = 1022;
    /**
     * 1036 and ACTION_MAIN_ACTIVITY_EXISTS at 1060 are two separate codes with near-identical
     * names; an int compare against one never matches the other.
     */
    public static final int ACTION_MAINACTIVITY_EXIST = 1036;
    public static final int ACTION_MAIN_ACTIVITY_EXISTS = 1060;
    public static final int ACTION_MANUAL_UPDATE = 184;
    public static final int ACTION_MYMAIN_DOWNLOAD_APP = 190;
    public static final int ACTION_NOTIFY_CUPID_HAS_INIT = 1100;
    /**
     * Bubble codes run 102 show, 103 hide and 104 chat comment switch.
     */
    public static final int ACTION_NOTIFY_GLOBAL_BUBBLE_HIDE = 103;
    public static final int ACTION_NOTIFY_GLOBAL_BUBBLE_SHOW = 102;
    public static final int ACTION_NOTIFY_LUANCH_PINGBACK = 1037;
    public static final int ACTION_NOTIFY_YOUTH_MODEL_CHANGE = 1091;
    public static final int ACTION_OBTAIN_CAST_AD_INFO_ABOVE_DEVICE_LIST = 1017;
    public static final int ACTION_OBTAIN_CAST_OFFLINE_VIDEO_ENABLE = 1014;
    public static final int ACTION_OBTAIN_MOVIE_HALL_ENTRANCE_SWITCH = 1025;
    public static final int ACTION_OBTAIN_VR_PLUGIN_SWITCH = 192;
    public static final int ACTION_OPEN_MAIN_ACTIVITY = 1061;
    public static final int ACTION_PLAYER_COMMON_DOWNLOAD = 156;
    public static final int ACTION_PLAYER_DOWNLOAD_APP = 154;
    public static final int ACTION_PLAYER_JUMP_TO_OUTSITE_WEBVIEW = 155;
    public static final int ACTION_PLAYER_KEEP_APP_TO_BACKGROUND = 115;
    public static final int ACTION_PLAYER_SHOW_DOWNLOAD_STATISTICS = 1008;
    public static final int ACTION_PLAYER_TO_APPSTORE = 113;
    public static final int ACTION_PLAYER_TO_GAME_CENTER = 114;
    public static final int ACTION_PLAYER_TO_GAME_CENTER_MAIN = 1006;
    public static final int ACTION_PLUGIN_ENTER_PLAYER_FROM_PLUGIN = 141;
    public static final int ACTION_PLUGIN_ENTER_SEARCH_BY_IPCBEAN = 135;
    public static final int ACTION_PLUGIN_ENTER_SEARCH_BY_PLUGINDELIVERDATA = 140;
    public static final int ACTION_PLUGIN_GETCOMMONINFO = 125;
    public static final int ACTION_PLUGIN_GET_IPCDATA4APPSTORE = 153;
    public static final int ACTION_PLUGIN_GET_PLAY_SO_PATH = 127;
    public static final int ACTION_PLUGIN_GET_SWITCH_INFO = 126;
    public static final int ACTION_PLUGIN_INITLOGIN_REQ = 132;
    public static final int ACTION_PLUGIN_IS_SHOW_GAMECENTER = 152;
    public static final int ACTION_PLUGIN_POPINSTALLGAME = 149;
    public static final int ACTION_PLUGIN_PUT_PAY_RECORD = 142;
    public static final int ACTION_PLUGIN_UPDATEPLUGINPKGANDVERSION = 128;
    /**
     * Portrait share codes take 1018 to 1021, 1023 and 1024; 1022 between them is
     * ACTION_LANDSCAPE_VR_BUY_DISPLAY.
     */
    public static final int ACTION_PORTRAIT_SHARE_ACTIVE_TIME = 1024;
    public static final int ACTION_PORTRAIT_SHARE_AWARD_IMG = 1019;
    public static final int ACTION_PORTRAIT_SHARE_AWARD_IS_VALID = 1021;
    public static final int ACTION_PORTRAIT_SHARE_AWARD_TITLE = 1020;
    public static final int ACTION_PORTRAIT_SHARE_AWARD_URL = 1018;
    public static final int ACTION_PORTRAIT_SHARE_POPUP_WINDOW_IMG = 1023;
    public static final int ACTION_REGISTER_DOWNLOAD_REWARD_POPUP = 1099;
    public static final int ACTION_REGISTER_INIT_PROXY_RESP = 229;
    public static final int ACTION_REQUEST_FUSION_SWITCH = 1048;
    public static final int ACTION_REQUEST_INIT = 208;
    public static final int ACTION_RESET_LIMITATION_TIME = 1068;
    public static final int ACTION_SEARCH_DEBUG = 1031;
    public static final int ACTION_SEND_CUSTOM_SERVICE_CHANGED = 1038;
    public static final int ACTION_SEND_IMAGE_ERROR = 1114;
    public static final int ACTION_SET_GLOBAL_BUBBLE_CHAT_COMMENT_SWITCH = 104;
    public static final int ACTION_SET_SCREEN_ON = 202;
    public static final int ACTION_SHARE_AWARD_INTRODUCTION_URL = 1039;
    public static final int ACTION_SHOW_MAIN_CONTENT = 1094;
    public static final int ACTION_SHOW_NAVIGATION_BAR = 1096;
    /**
     * The push dialog codes are 1110, 1111 and 1117, not a contiguous run; 1112 to 1114 and 1116
     * hold other actions and 1115 is unassigned.
     */
    public static final int ACTION_SHOW_PUSH_DIALOG_ACTION = 1117;
    public static final int ACTION_SHOW_PUSH_DIALOG_OTHER = 1110;
    public static final int ACTION_SHOW_PUSH_DIALOG_PLAYER = 1111;
    public static final int ACTION_SHOW_QIMO_ICON = 1042;
    public static final int ACTION_SHOW_TIPS_JOIN_ACTION = 1011;
    /**
     * The three speed ad codes are consecutive, 1118 to 1120.
     */
    public static final int ACTION_SPEED_AD_IMG = 1118;
    public static final int ACTION_SPEED_AD_IMG_WEBP = 1119;
    public static final int ACTION_SPEED_AD_URL = 1120;
    public static final int ACTION_START_APP_STORE_DETAIL_PAGE = 218;
    public static final int ACTION_START_NEW_VERSION_APP_UPDATE = 1016;
    public static final int ACTION_START_TRAFFIC_ALARM = 105;
    public static final int ACTION_SWITCH_APP_LANGUAGE = 219;
    public static final int ACTION_SWITCH_PPS_MODE = 214;
    public static final int ACTION_SWITCH_REGION = 179;
    /**
     * 1122 is the highest value in the class.
     */
    public static final int ACTION_TRIGGER_NETWORK_DIAGNOSE = 1122;
    public static final int ACTION_UPDATE_REST_LIMITATION_TYPE = 1067;
    /**
     * Java names are case-sensitive, so references must use this exact spelling; its value 1066
     * lies inside the 1065 to 1069 limitation run.
     */
    public static final int ACTiON_GET_REST_LIMITATION_TIME = 1066;

    @Deprecated
    public static final int ACTION_ADAPT_PASSPORT_SDK = 212;
    @Deprecated
    public static final int ACTION_APPSTORE_TRANSFER = 1045;
    /**
     * Deprecated download codes fill 160 to 169 and add 172 and 174, leaving 170, 171 and 173 to
     * live constants above.
     */
    @Deprecated
    public static final int ACTION_DOWNLOAD_GET_PLAYER_VVSTAT = 160;
    @Deprecated
    public static final int ACTION_DOWNLOAD_IS_DOWNLOAD_PANEL_SHOW = 164;
    @Deprecated
    public static final int ACTION_DOWNLOAD_JUMP_TO_DOWNLOAD_ADD_ACTIVITY = 174;
    @Deprecated
    public static final int ACTION_DOWNLOAD_PANEL_EVENT = 163;
    @Deprecated
    public static final int ACTION_DOWNLOAD_PLAY_LOCAL_VIDEO = 162;
    @Deprecated
    public static final int ACTION_DOWNLOAD_PLAY_VIDEO = 161;
    @Deprecated
    public static final int ACTION_DOWNLOAD_PLUGIN_GET_READER_VERSION = 169;
    @Deprecated
    public static final int ACTION_DOWNLOAD_PLUGIN_GET_ROUTER_RECORD = 172;
    @Deprecated
    public static final int ACTION_DOWNLOAD_PLUGIN_LAUNCH_COMIC = 168;
    @Deprecated
    public static final int ACTION_DOWNLOAD_PLUGIN_LAUNCH_READER = 167;
    @Deprecated
    public static final int ACTION_DOWNLOAD_PLUGIN_LAUNCH_ROUTER = 165;
    @Deprecated
    public static final int ACTION_DOWNLOAD_PLUGIN_LAUNCH_TRANSFER = 166;
    @Deprecated
    public static final int ACTION_GAMECENTER_TRANSFER = 1046;
    @Deprecated
    public static final int ACTION_GET_CARDV3_ACTION_FINDER = 1032;
    @Deprecated
    public static final int ACTION_GET_CARD_CLICK_LISTENER = 1028;
    @Deprecated
    public static final int ACTION_GET_PLUGIN_LIST_URL = 1033;
    @Deprecated
    public static final int ACTION_HAS_NEW_MESSSGE = 223;
    @Deprecated
    public static final int ACTION_INIT_HOME_PAGE = 178;
    /**
     * 107, 108 and 109 are plain numbers, not bits: 107 | 108 gives 111, which is
     * ACTION_PLAYER_SEARCH_EPISODE_PLAY, not the combined code 109.
     */
    @Deprecated
    public static final int ACTION_INIT_LOCAL_SITE_CHANGED = 108;
    @Deprecated
    public static final int ACTION_INIT_TIMESTAMP_CHANGED = 107;
    @Deprecated
    public static final int ACTION_INIT_TIMESTAMP_LOCAL_SITE_CHANGED = 109;
    @Deprecated
    public static final int ACTION_IS_DLAN_MODEL = 1044;
    @Deprecated
    public static final int ACTION_IS_PLUGIN_PROCESS = 206;
    @Deprecated
    public static final int ACTION_IS_RN_ENABLE = 216;
    @Deprecated
    public static final int ACTION_JUMP_TO_MY_POINT_PAGE = 175;
    @Deprecated
    public static final int ACTION_JUMP_TO_SCAN = 187;
    @Deprecated
    public static final int ACTION_JUMP_TO_WFINANCE = 207;
    @Deprecated
    public static final int ACTION_MYMAIN_OPEN_MESSAGE = 191;
    @Deprecated
    public static final int ACTION_OPEN_CATEGORY_RECOMMEND_PAGE = 189;
    @Deprecated
    public static final int ACTION_OPEN_PLUGIN_H5 = 1035;
    @Deprecated
    public static final int ACTION_PLAYER_AD_REGISTER_PLUGIN = 1004;
    @Deprecated
    public static final int ACTION_PLAYER_DOWNLOAD_WITH_ROUTER = 1003;
    @Deprecated
    public static final int ACTION_PLAYER_DO_WITH_FW_DOWNLOAD_UTILS = 1007;
    /**
     * The two launch codes are 1001 and 1002, inside the deprecated run 1000 to 1005 that
     * ACTION_PLAYER_TO_GAME_CENTER_MAIN at 1006 follows.
     */
    @Deprecated
    public static final int ACTION_PLAYER_LANUCH_PLUGIN_WITH_INTENT = 1001;
    @Deprecated
    public static final int ACTION_PLAYER_LANUCH_PLUGIN_WITH_SCHEME = 1002;
    @Deprecated
    public static final int ACTION_PLAYER_MOVIE_TICKET = 112;
    /**
     * 1000 is the lowest number of the upper band.
     */
    @Deprecated
    public static final int ACTION_PLAYER_REGISTER_OBSERVER_FOR_PLUGIN = 1000;
    @Deprecated
    public static final int ACTION_PLAYER_SEARCH_EPISODE_PLAY = 111;
    @Deprecated
    public static final int ACTION_PLAYER_TO_SHOW = 1005;
    @Deprecated
    public static final int ACTION_PLUGIN_APPDOWNLOADSTATUS_BY_JSON = 151;
    @Deprecated
    public static final int ACTION_PLUGIN_CONTINUEINSTALLPLUGIN = 146;
    @Deprecated
    public static final int ACTION_PLUGIN_CREATE_POP_WINDOW = 145;
    @Deprecated
    public static final int ACTION_PLUGIN_ENTER_DOWNLOADUI = 134;
    @Deprecated
    public static final int ACTION_PLUGIN_ENTER_FEED_BACK = 137;
    @Deprecated
    public static final int ACTION_PLUGIN_ENTER_LOCAL_VIDEO = 136;
    @Deprecated
    public static final int ACTION_PLUGIN_ENTER_LOGIN_BY_IPCBEAN = 139;
    @Deprecated
    public static final int ACTION_PLUGIN_ENTER_REGISTER_BY_IPCBEAN = 138;
    @Deprecated
    public static final int ACTION_PLUGIN_ENTER_SETTING = 133;
    @Deprecated
    public static final int ACTION_PLUGIN_HANDLELOGINDATASYNC = 118;
    @Deprecated
    public static final int ACTION_PLUGIN_HANDLEWALLETRESULT = 117;
    @Deprecated
    public static final int ACTION_PLUGIN_LAUNCHSMSLOGIN = 124;
    @Deprecated
    public static final int ACTION_PLUGIN_LAUNCHUERINFOEDITOR = 123;
    @Deprecated
    public static final int ACTION_PLUGIN_LOGIN = 120;
    @Deprecated
    public static final int ACTION_PLUGIN_LOGINANDBAIDUBIND = 122;
    /**
     * Deprecated plugin codes cover 116 to 118 and 120 to 124; 119 is unassigned and 125 to 128
     * remain live above.
     */
    @Deprecated
    public static final int ACTION_PLUGIN_NOTIFYAPPDOWNLOADSTATUS = 116;
    @Deprecated
    public static final int ACTION_PLUGIN_ONPLUGINCALLBACK = 131;
    @Deprecated
    public static final int ACTION_PLUGIN_OPENPAYMENTPLATFORM = 130;
    @Deprecated
    public static final int ACTION_PLUGIN_OPEN_ACTIVE_PAGE = 148;
    @Deprecated
    public static final int ACTION_PLUGIN_OPEN_FORUMPAGE = 147;
    @Deprecated
    public static final int ACTION_PLUGIN_OPEN_PLAYER_BY_AID = 150;
    @Deprecated
    public static final int ACTION_PLUGIN_PLAYER_LOCAL_VIDEO = 143;
    @Deprecated
    public static final int ACTION_PLUGIN_PLAYER_LOCAL_VIDEO_BY_DOWNLOAD_OBJECT = 144;
    @Deprecated
    public static final int ACTION_PLUGIN_REGISTER = 121;
    @Deprecated
    public static final int ACTION_PLUGIN_START_PAOPAO = 129;
    @Deprecated
    public static final int ACTION_PRIORITY_POP_HANDLE_PAUSE = 222;
    @Deprecated
    public static final int ACTION_QYREACT_START_BIZ = 196;
    @Deprecated
    public static final int ACTION_RESET_PAOPAO_MESSAGE = 188;
    @Deprecated
    public static final int ACTION_SEND_PINGBACK_FOR_PLUGINOFFLINE = 1034;
    @Deprecated
    public static final int ACTION_SERVICE_ORDER_CHANGE = 183;
    @Deprecated
    public static final int ACTION_SHOW_BILL_BOARDWEBVIEW = 186;
    @Deprecated
    public static final int ACTION_SHOW_OFFLINE_CLEAN_UI = 101;
    @Deprecated
    public static final int ACTION_START_GAME_CENTER_DETAIL_PAGE = 217;
    @Deprecated
    public static final int ACTION_START_PLUGIN = 220;
    /**
     * 1040 falls between ACTION_SHARE_AWARD_INTRODUCTION_URL at 1039 and ACTION_EXIT_PLAY_UI at
     * 1041.
     */
    @Deprecated
    public static final int ACTION_SUPPORT_H265 = 1040;
    /**
     * 224 is the last declaration; when adding a code, pick a number absent from both the live and
     * the deprecated lists.
     */
    @Deprecated
    public static final int ACTION_UPDATE_STATUS_BAR = 224;
}
