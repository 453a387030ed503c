/*
 * Holds the integer action codes for plugin operations, from install and state queries through
 * download, launch, observers, feedback and process control, within 0x64 to 0x98. The class is
 * final and holds only static constants. Every value is distinct, and deprecated entries still
 * occupy their numbers.
 */
package org.velreren.video.module.action.plugincenter;

import android.support.annotation.Keep;

/**
 * Keep tells the Android shrinker not to strip or rename this class, so the class and its
 * constants survive minification.
 */
@Keep
public final class IPluginCenterAction {
    //插件部分
    public final static int ACTION_PLUGINCENTER_IS_PLUGIN_INSTALLED = 0x64;
    public final static int ACTION_PLUGINCENTER_GET_PLUGIN_PACKAGE_SIZE = 0x65;
    /**
     * This 0x66 register code is deprecated. A separate, non-deprecated register code, 0x75, is
     * declared next to the unregister code 0x76.
     */
    @Deprecated
    public final static int ACTION_PLUGINCENTER_REGISTER_PLUGIN_OBSERVER = 0x66;
    public final static int ACTION_PLUGINCENTER_IS_PLUGIN_OFFLINE = 0x67;
    public final static int ACTION_PLUGINCENTER_DOWNLOAD_PLUGIN = 0x68;
    public final static int ACTION_PLUGINCENTER_START_PLUGIN = 0x69;
    public final static int ACTION_IS_PLUGIN_IN_AUDIT = 0x6a;
    public final static int ACTION_PLUGINCENTER_GET_PLUGIN_CUR_STATE = 0x6b;
    public final static int ACTION_GO_TO_PLUGIN_BY_SCHEME = 0x6d;
    /**
     * Declaration order does not follow value order: 0x6c is declared after 0x6d, so check the
     * whole list, not just the neighbouring lines, before taking a new number.
     */
    @Deprecated
    public final static int ACTION_NOTIFY_PLUGIN_PAY_SUCCESS = 0x6c;
    public final static int ACTION_GO_TO_PLUGIN_BY_REG = 0x6e;
    @Deprecated
    public final static int ACTION_GET_SP_FROM_BASELINE = 0x6f;
    /**
     * The same applies here: 0x6f, 0x71, 0x72 and 0x70 appear out of sequence, and they still hold
     * their values.
     */
    @Deprecated
    public final static int ACTION_INVOKE_PLUGIN_INSTALL_DIALOG = 0x71;
    @Deprecated
    public final static int ACTION_GET_DEBUG_FROM_BASELINE = 0x72;
    @Deprecated
    public final static int ACTION_SAVE_SP_TO_BASELINE = 0x70;
    public final static int ACTION_PLUGINCENTER_GET_PLUGIN_VERSION = 0x73;
    public final static int ACTION_PLUGINCENTER_GO_DETAIL_PAGE = 0x74;
    public final static int ACTION_REGISTER_PLUGIN_OBSERVER = 0x75;
    public final static int ACTION_UNREGISTER_PLUGIN_OBSERVER = 0x76;
    public final static int ACTION_PLUGIN_LAUNCH_MAIN = 0x77;
    public final static int ACTION_GET_PLUGIN_LIB_PATH = 0x78;
    public final static int ACTION_GET_PLUGIN_LIST = 0x79;
    public final static int ACTION_GET_PLUGIN_FEEDBACK_MESSAGE = 0x7a;
    public final static int ACTION_GET_FEEDBACK_ENABLED_PLUGIN_LIST = 0x7b;
    public final static int ACTION_PING_CDN = 0x7c;
    public final static int ACTION_IS_CUSTOM_SERVICE_DISABLED = 0x7d;
    public final static int ACTION_SET_CUSTOM_SERVICE_STATE = 0x7e;
    public final static int ACTION_INVOKE_BY_REG = 0x7f;
    public final static int ACTION_FW_DOWNLOAD_STATUS_CALLBACK = 0x80;
    public final static int ACTION_FW_DOWNLOAD_ALLDATA_CALLBACK = 0x81;
    public final static int ACTION_GET_PLUGIN_GRAY_VERSION = 0x82;
    public final static int ACTION_GET_FEEDBACK_ATTACHINFO = 0x83;
    @Deprecated
    public final static int ACTION_SHARE_VIA_PLUGIN = 0x84;
    public final static int ACTION_GET_PLUGIN_ONLINE_INSTANCE = 0x85;
    /**
     * No code here uses 0x86 through 0x8c. The deprecated codes that follow run 0x8d, 0x8f, 0x90,
     * 0x8e in declaration order.
     */
    @Deprecated
    public final static int ACTION_GOTO_ISHOW_PAGE = 0x8d;
    @Deprecated
    public final static int ACTION_APPSTORE_TRANSFER = 0x8f;
    @Deprecated
    public final static int ACTION_GAMECENTER_TRANSFER = 0x90;
    @Deprecated
    public final static int ACTION_DOWNLOAD_GAME_VIA_FW = 0x8e;
    public final static int ACTION_SET_FLAG_FORCE_REFETCH_PLUGIN_LIST = 0x91;
    public final static int ACTION_GET_CUSTOM_SERVICE_ORDER_IDS = 0x92;
    public static final int ACTION_START_PREDOWNLOAD_PLUGIN = 0x93;
    public static final int ACTION_FETCH_PLUGIN_LIST = 0x94;
    public static final int ACTION_KILL_PLUGIN_PROCESS = 0x95;
    public static final int ACTION_IS_PLUGIN_RUNNING = 0x96;
    public static final int ACTION_PLUGIN_CENTER_UNINSTALL_PLUGIN = 0x97;
    public static final int ACTION_GET_PLUGIN_LOG = 0x98;
}
