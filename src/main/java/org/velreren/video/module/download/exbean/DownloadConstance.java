/*
 * Gathers download-module settings and process-wide flags. The clean-tips switch is stored in
 * shared preferences. The offline-center visibility, main-activity presence and offline-auth
 * values live in static fields behind static synchronized getters and setters, which all lock on
 * the class. The rest are fixed keys, broadcast actions, message codes and endpoint strings, a few
 * of them non-final so they can be reassigned at run time.
 */
package org.velreren.video.module.download.exbean;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class DownloadConstance {

    private static final String TAG = "DownloadConstance";

    private static final String DL_CLEAN_TIPS = "DL_CLEAN_TIPS";
    public static final int DEFAULT_DL_CLEAN_TIPS = 1;    //默认打开清晰度提示

    /**
     * Reads the stored int with a default of 1 and is true only for exactly 1. A stored 0 or 2
     * gives false, and an unset key gives true.
     */
    public static boolean enableDownloadCleanTips(Context ctx) {
        return SharedPreferencesFactory.get(ctx, DL_CLEAN_TIPS, DEFAULT_DL_CLEAN_TIPS) == 1 ? true : false;
    }

    /**
     * Stores open as given, with no range check; only the value 1 later reads as enabled.
     */
    public static void setOpenDownloadCleanTips(Context ctx, int open) {
        DebugLog.log(TAG, "setOpenDownloadCleanTips:", open);
        SharedPreferencesFactory.set(ctx, DL_CLEAN_TIPS, open);
    }

    public interface PresetCallback {

        void callbackPreset(boolean preset);

    }

    public static final int MAX_READER_RECORD = 20;

    public static final String SP_KEY_READER_HAS_RECORD = "SP_KEY_READER_HAS_RECORD";

    public static final String SP_KEY_COMIC_HAS_RECORD = "SP_KEY_COMIC_HAS_RECORD";

    public static final String BROADCAST_ACTION_CONNECT = "com.velreren.video.usb.connect.new";

    public static final String BROADCAST_ACTION_SEND_FILE = "com.velreren.video.usb.sendfile.new";

    public static final String BROADCAST_ACTION_SEND_MESSAGE = "com.velreren.video.usb.sendmsg.new";
    // USB发送全部文件前的广播
    public static final String BROADCAST_ACTION_SEND_ALL_FILE_BEGIN = "com.velreren.video.usb.send_all_file_begin.new";
    // USB发送全部文件后的广播
    public static final String BROADCAST_ACTION_SEND_ALL_FILE_END = "com.velreren.video.usb.send_all_file_end.new";

    public static final String BROADCAST_ACTION_TRANSFER_OLD = "com.iqiyi.client.usb.transfer";

    public static final String ROOT_FILE_PATH = "/";

    public static final String OFFLINE_DOWNLOAD_SDCARD = "sdcard";

    public static final String OFFLINE_DOWNLOAD_LOCAL = "local";

    public static final int DOWNLOAD_FORBIDDEN = 0;

    public static final int DOWNLOAD_OK = 1;

    public static final int DOWNLOAD_NETWORK_ERROR = -1;

    public static final String SUB_FROM_TYPE_TRANSFER = "3";

    public static final String SUB_FROM_TYPE_LOCAL = "4";

    public static final String KEY_SUB_FROM_TYPE = "from_sub_type";

    /**
     * A plain static field with no synchronized accessors, unlike the flags below.
     */
    public static boolean isInternational = false;

    public static final int MSG_SHOW_OFFLINE_DIALOG = 4;

    public static final int MSG_DOWNLOAD_SINGLE_REFRESH = 5;

    public static final int MSG_DOWNLOAD_DATA_SET_CHANGED = 6;

    public static final int MSG_SHOW_CONTINUE_DIALOG = 30;

    public static final int MSG_SHOW_TRAFFIC_CONTINUE_DIALOG = 31;

    private static boolean mOfflineCenterVisiblility;

    public static synchronized boolean isOfflineCenterVisible() {
        return mOfflineCenterVisiblility;
    }

    public static synchronized void setOfflineCenterVisiblility(boolean value) {
        mOfflineCenterVisiblility = value;
    }

    private static boolean mMainActivityExist = false;

    public static synchronized boolean isMainActivityExist() {
        return mMainActivityExist;
    }

    public static synchronized void setMainActivityExist(boolean value) {
        mMainActivityExist = value;
    }

    /**
     * Starts at 1 until the setter changes it, while mOfflineAuthSwitch starts at 0.
     */
    private static int mOfflineAuthType = 1;

    public static synchronized int getOfflineAuthType() {
        return mOfflineAuthType;
    }

    public static synchronized void setOfflineAuthType(int value) {
        mOfflineAuthType = value;
    }

    private static int mOfflineAuthSwitch;

    public static synchronized int getOfflineAuthSwitch() {
        return mOfflineAuthSwitch;
    }

    public static synchronized void setOfflineAuthSwitch(int value) {
        mOfflineAuthSwitch = value;
    }

    /** The download-info API: the play API's (URLConstants), on this machine the local play-info server. */
    public static String sVDownloadUrl = org.velreren.context.constants.URLConstants.IFACE2_URL + "video/3.0/v_download";
    /**
     * These endpoint strings are non-final, so other code can replace them at run time.
     */
    public static String sVMetaUrl = "http://api.example/video/3.0/v_meta";
    public static String sDashUrl = "https://cache.example";
    public static String sDebugCubeName;
    public static final int MSG_REFRESH_COMIC_REDDOT = 1010;
    public static final String COMIC_REDDOT_ACTION = "com.velreren.video.comic.reddot";
    public static final String SP_MY_MAIN_DOWNLOAD_REDDOT = "MyMainDownloadRedDot";
    //用于标识小红点
    public static final String SP_COMIC_MY_MAIN_REDDOT_KEY = "SP_COMIC_MY_MAIN_REDDOT_KEY";

    public static final String SP_COMIC_DOWNLOAD_CENTER_REDDOT_KEY = "SP_COMIC_DOWNLOAD_CENTER_REDDOT_KEY";
    //清晰度设置开关
    public static final String KEY_SETTING_CLEAN_DOWNLOAD = "KEY_SETTING_CLEAN_DOWNLOAD";
    //清晰度提示框消失
    public static final String ACTION_EPISODE_POP_DISMISS = "ACTION_EPISODE_POP_DISMISS";

    public static final String VALUE_SETTING_CLEAN_DOWNLOAD_OPEN = "1";

    public static String DOWNLOAD_FEATURE = "739421838119172";

    public static final String KEY_REDDOT = "red_dot_show";
    public static final String SHOW_DIALOG_FROM_LOCATION_INDEX = "PhoneIndexUINew->onresume";

    /**
     * Returns true in every case, so code that tests it always takes the same branch.
     */
    @Deprecated
    public static boolean enableDownloadMMV2() {
        return true;
    }
}
