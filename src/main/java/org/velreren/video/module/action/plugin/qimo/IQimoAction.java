/*
 * Declares int action codes for the qimo plugin and its DLNA casting path as public static final
 * fields on top of IPluginCommon, with no methods or state of its own. Most values fall into an
 * 83xx to 85xx band and a 90xx to 92xx band, declared in loose groups rather than numeric order.
 * No two fields declared here share a value, so a new code must be checked against both bands
 * before it is added.
 */
package org.velreren.video.module.action.plugin.qimo;

import org.velreren.video.module.action.plugin.IPluginCommon;

/**
 * Through extension, accessible static fields of IPluginCommon are reachable as IQimoAction
 * members. A field declared here with an identical name hides the inherited one rather than
 * causing a compile error.
 */
public final class IQimoAction extends IPluginCommon {
    public static final int ACTION_QIMO_CONNECT = 8344;
    public static final int ACTION_QIMO_GETDEVICES = 8345;
    public static final int ACTION_QIMO_PUSHVIDEOLIST = 8342;
    public static final int ACTION_QIMO_DELIVER_PUSHSUCCESS = 9016;
    public static final int ACTION_QIMO_DELIVER_PUSHFAILEDSEND = 9017;
    public static final int ACTION_QIMO_DELIVER_PUSHFAILEDDEVICE = 9024;
    public static final int ACTION_QIMO_DELIVER_CONTROLLERSUCCESS = 9025;
    public static final int ACTION_QIMO_DELIVER_CONTROLLERFAILED = 9026;
    public static final int ACTION_QIMO_DELIVER_CONFIGDONGLESTART = 9027;
    public static final int ACTION_QIMO_DELIVER_CONFIGDONGLESUCCESS = 9028;
    public static final int ACTION_QIMO_DELIVER_CONFIGDONGLEFAILED = 9029;

    //dlna投屏
    public static final int ACTION_DLNA_PUSHURL = 9043;
    /**
     * The DLNA group spans 9042 to 9049 and 9056 to 9058, and 9042 is declared after the others.
     */
    public static final int ACTION_DLNA_PLAY = 9044;
    public static final int ACTION_DLNA_PAUSE = 9045;
    public static final int ACTION_DLNA_STOP = 9046;
    public static final int ACTION_DLNA_SETVOLUME = 9047;
    public static final int ACTION_DLNA_GETVOLUME = 9048;
    public static final int ACTION_DLNA_SEEK = 9049;
    public static final int ACTION_DLNA_DEFAULT = 9042;
    public static final int ACTION_DLNA_GETPOSITION = 9056;
    public static final int ACTION_DLNA_GETSTATE = 9057;
    public static final int ACTION_DLNA_GETURI = 9058;

    /**
     * Every value from 8448 to 8457 is used, though 8451 and 8454 are declared further down.
     */
    public static final int ACTION_QIMO_DISCONNECT =8452;

    public static final int ACTION_QIMO_ACTIONSCROLL = 8468;
    public static final int ACTION_QIMO_GETCONNECTEDDEVICEUUID = 8449;
    public static final int ACTION_QIMO_GETCONNECTEDDEVICE = 8450;
    public static final int ACTION_QIMO_HASCONNECTEDDEVICE = 8448;

    public static final int ACTION_QIMO_ISDONGLE = 8453;
    public static final int ACTION_QIMO_ISBOX = 8455;
    public static final int ACTION_QIMO_ISNEWDEVICE = 8456;
    public static final int ACTION_QIMO_ISOLDDEVICE = 8457;

    /**
     * Every value from 8464 to 8473 is taken, but 8466, 8468 and 8472 are declared elsewhere in
     * the class.
     */
    public static final int ACTION_QIMO_CONNECTBYUUID =8451;
    public static final int ACTION_QIMO_PUSH = 8464;
    public static final int ACTION_QIMO_CALLMENU = 8467;
    public static final int ACTION_QIMO_CHANGERESOLUTOIN =8465;
    public static final int ACTION_QIMO_ACTIONFLY = 8469;
    public static final int ACTION_QIMO_ACTIONSEEK =8470;
    public static final int ACTION_QIMO_ACTIONVOLUME =8471;
    public static final int ACTION_QIMO_ACTIONCLICK =8473;
    /**
     * 8480 to 8487 and 8489 are taken, leaving 8488 unused. 8480, 8482 and 8485 are declared apart
     * from this run.
     */
    public static final int ACTION_QIMO_SEARCH = 8481;
    public static final int ACTION_QIMO_GETPOSITION_V2 = 8483;
    public static final int ACTION_QIMO_SEEKACCURATE_V2 = 8484;
    public static final int ACTION_QIMO_SETVOLUME =8489;
    public static final int ACTION_QIMO_SKIPBEGININGENDING_V2 = 8486;
    public static final int ACTION_QIMO_SKIPQUERY_V2 = 8487;

    public static final int ACTION_QIMO_ZOOMIN =8482;


    /**
     * 8516 to 8519 form a contiguous run, and 8544 on the next line stands alone.
     */
    public static final int ACTION_KPG_ENABLE =8516;
    public static final int ACTION_KPG_DISPLAY_ALL =8517;
    public static final int ACTION_KPG_NONDISPLAYED_COUNT = 8518;
    public static final int ACTION_KPG_GET_ITEMS_WITH_LIMITED = 8519;
    public static final int ACTION_QIMOPLUGIN_VERSION = 8544;

    /**
     * 9092 to 9097 are all used, but spread out: 9092 and 9095 here, 9093 and 9094 below, and 9096
     * and 9097 further down.
     */
    public static final int ACTION_QIMO_ISTV = 8454;
    public static final int ACTION_QIMO_ISDLNADEVICE = 8504;
    public static final int ACTION_QIMO_ISTVAPP = 9092;
    public static final int ACTION_QIMO_GET_PUSH_ID = 9095;
    public static final int ACTION_QIMO_IS_SERVICE_RUNNING = 9013;


    public static final int ACTION_QIMO_RENAME_V2 = 8485;
    public static final int ACTION_QIMO_ISREADY = 9031;
    public static final int ACTION_QIMO_ACTIONLONGPRESS = 8480;


    public static final int ACTION_QIMO_DLNA_GETAUTHTOKEN = 9093;
    public static final int ACTION_QIMO_DLNA_CHECKAUTHTOKEN = 9094;

    /**
     * 9217 to 9225 are all used across this and the following groups, and 9232 is declared
     * separately.
     */
    public static final int ACTION_DLNA_PUSH = 9225;
    public static final int ACTION_DLNA_DEL_CLOUD_DEVICES = 9218;

    /**
     * Declared order differs from value order here: FORWARD is 9220, BACKWARD 9221, FINISH 9222
     * and SYNC 9223.
     */
    public static final int ACTION_QIMO_SEEKING_BACKWARD = 9221;
    public static final int ACTION_QIMO_SEEKING_FORWARD = 9220;
    public static final int ACTION_QIMO_SYNC_SEEKING = 9223;
    public static final int ACTION_QIMO_SEEKING_FINISH = 9222;

    public static final int ACTION_QIMO_GET_DEVICES_BY_CATEGORY = 9217;


    /**
     * Every value from 9104 to 9112 is taken, spread over several later groups.
     */
    public static final int ACTION_QIMO_DANMAKU_SETTING = 9105;
    public static final int ACTION_QIMO_CHANGE_PLAY_SPEED = 9106;

    public static final int ACTION_GET_CAST_PROTOCOL = 9224;
    public static final int ACTION_QIMO_CHANGE_AUDIO_TRACK = 9219;
    public static final int ACTION_SET_PUSH_SOURCE = 9112;
    public static final int ACTION_QIMO_CAN_CHANGE_PLAY_SPEED = 9107;
    public static final int ACTION_DLNA_IS_YUNOS_DEVICE = 9096;

    /**
     * The earphone codes use 9079 to 9081 and 9088 to 9090, leaving 9082 to 9087 unused.
     */
    public static final int ACTION_QIMO_CAN_EARPHONE = 9090;
    public static final int ACTION_QIMO_EARPHONE_START = 9079;
    public static final int ACTION_QIMO_EARPHONE_STOP = 9080;
    public static final int ACTION_QIMO_EARPHONE_SYNC = 9081;
    public static final int ACTION_QIMO_EARPHONE_REQUEST_AUDIO_FOCUS = 9088;
    public static final int ACTION_QIMO_NOTIFY_EARPHONE_STATE = 9089;

    public static final int ACTION_SHOULD_SHOW_SMALL_WINDOW = 9232;

    public static final int ACTION_DLNA_YUNOS_UPLOAD_APK = 9097;
    public static final int ACTION_DLNA_YUNOS_UPLOAD_CANCEL = 9108;

    public static final int ACTION_DLNA_GET_YUNOS_UPLOAD_PERCENT = 9104;

    public static final int ACTION_DLNA_START_DEBUG = 9109;
    public static final int ACTION_DLNA_CLOSE_DEBUG = 9110;
    public static final int ACTION_DLNA_CLEAR_LOG = 9111;

    /**
     * 9013 to 9033 are all used except 9018 to 9023, spread between this group and earlier ones.
     */
    public static final int ACTION_QIMO_PLAYVIDEO = 9030;
    public static final int ACTION_QIMO_MANUAL_ADD_DONGLE_PINGBACK = 9040;
    public static final int ACTION_QIMO_SEARCH_DEVICE_PINGBACK = 9033;
    public static final int ACTION_QIMO_PINGBACK_R4634 = 8992;
    public static final int ACTION_QIMO_PINGBACK_MOJING = 9032;
    public static final int ACTION_QIMO_BIND_SERVICE = 9014;
    public static final int ACTION_QIMO_UNBIND_SERVICE = 9015;

    /**
     * 8501 to 8505 are all used, with 8504 declared at ISDLNADEVICE.
     */
    public static final int ACTION_QIMO_NOTIFY_MSG = 8505;
    public static final int ACTOIN_QIMO_SHOW_HOMESCREEN = 8501;
    public static final int ACTOIN_QIMO_GET_VIDEO = 8502;
    public static final int ACTOIN_QIMO_STOP_PLAYING_NEWTV = 8503;

    /**
     * 手机遥控mojing，参数看qimoEvent
     */
    public static final int ACTION_QIMO_ACTIONSHOWHOMESCREEN = 8472;
    public static final int ACTION_QIMO_GOBACK = 8466;

    public static final int ACTION_QIMO_SLEEP = 8497;
    public static final int ACTION_QIMO_WAKEUP = 8496;
    public static final int ACTION_QIMO_ZOOMOUT = 8498;

    public static final int ACTION_QIMO_OFFLINE_QUERY_JSON = 8512;
    public static final int ACTION_QIMO_SET_SKIP_ENABLE = 8513;

}
