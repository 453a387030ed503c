/*
 * Collects the shared int and string codes for the ad app download module: install-source codes,
 * numeric download and install states, stop reasons, error codes, and key names for stored and
 * Intent data.
 */
package org.velreren.video.module.adappdownload.exbean;

import android.support.annotation.Keep;

@Keep
public class AdAppDownloadConstant {

    /**
     * These values are not consecutive, so code that uses them must compare against each constant,
     * not test a range.
     */
    public final static int INSTALL_FORM_AD_CREATE = 4;
    public final static int INSTALL_FORM_MY_APP = 7;
    public final static int INSTALL_FORM_EXIT_APP = 8;
    public final static int INSTALL_FORM_BOTTOM_TIPS = 9;

    /**
     * Both are negative, which keeps them apart from the sequence of states that starts at 0
     * below.
     */
    public static final int STATUS_ERROR = -1;
    public static final int INIT = -2;

    /**
     * The states from 0 to 6 run from to-do through download and wait to install and install
     * complete.
     */
    public static final int STATUS_TODO = 0;
    public static final int STATUS_DOING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_WAIT = 3;
    public static final int STATUS_INSTALLING = 4;
    public static final int STATUS_WAIT_INSTALL = 5;
    public static final int STATUS_INSTALL_COMPLETE = 6;


    /**
     * Stop reasons are string tokens, not ints.
     */
    public static final String LOW_DEVICE_PLAY_STOP = "low_device_play_stop";
    public static final String SDCARD_STOP = "sdcard_remove_stop";
    public static final String NETWORK_NOT_WIFI_STOP = "network_no_wifi_stop";
    public static final String NETWORK_EX_STOP = "network_ex_stop";
    public static final String MANUAL_STOP = "manual_stop";

    /**
     * Error codes are also strings and are separate from the stop-reason tokens above.
     */
    public final static String ERROR_NETWORK_EX = "network_ex";
    public final static String ERROR_FILEPATH_EMPTY = "filepath_empty";
    public final static String ERROR_DOWNLOAD_URL_EMPTY = "download_url_empty";
    public final static String ERROR_HCDN_TASK_NULL_EX = "hcdn_task_null_ex";
    public final static String ERROR_HCDN_FILESIZE_EX = "hcdn_filesize_ex";

    public final static String ERROR_FILESIZE_EX = "filesize_ex";
    public final static String ERROR_STORAGE_FULL_EX = "storage_full";
    public final static String ERROR_DELETE_APP = "delete_app";
    public final static String ERROR_UNKNOWN_EX = "unknown_ex";
    public final static String ERROR_HCDN_INIT_FAILED = "hcdn_init_failed";


    public final static String ERROR_UNINSTALL = "uninstall";

    public static final String SYNCCALLBACK_KEY = "syncCallback";
    public static final String SYNC_SP_NAME = "app_download_sp";

    /**
     * These are key names for Intent extras.
     */
    public static final String INTENT_APPDATA_KEY = "ad_app_data";
    public static final String INTENT_ALLAPPDATA_KEY = "all_ad_app_data";
    public static final String INTENT_ALLOW_MOBILE_KEY = "allow_mobile";
    public static final String INTENT_SYNC_CALLBACK_KEY = "sync_callback";
}
