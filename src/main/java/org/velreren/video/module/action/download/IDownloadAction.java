/*
 * Declares integer action codes for the download module and, by extending IDownloadServiceAction,
 * exposes that class's codes through this type too, so a caller can reach every code via
 * IDownloadAction. Its own codes sit in bands that do not overlap the parent's: 200 to 251, 800 to
 * 819 and 96 to 98. The class has no state or methods, and each public static final int is a
 * compile-time constant, so callers hold the literal number rather than a reference.
 */
package org.velreren.video.module.action.download;

/**
 * Marked final, so it cannot be extended further; any field declared here with a parent's name
 * would hide that parent field rather than replace it.
 */
public final class IDownloadAction extends IDownloadServiceAction {
    public static final int ACTION_DOWNLOAD_BIND_SERVICE = 200;
    public static final int ACTION_DOWNLOAD_GET_BIND_STATUS = 201;
    public static final int ACTION_DOWNLOAD_HAS_DOWNLOADING_TASK = 202;
    public static final int ACTION_DOWNLOAD_UNBIND_SERVICE = 203;
    public static final int ACTION_DOWNLOAD_RECEIVE_PLAYER_MESSAGE = 206;
    public static final int ACTION_GET_FINISHED_VARIETY_BY_CLM = 208;
    public static final int ACTION_GET_FINISHED_VIDEO_BY_AID = 209;
    public static final int ACTION_ADD_DOWNLOAD_TASK_FOR_PLAYER = 220;
    public static final int ACTION_GET_DOWNLOADED_LIST = 223;
    public static final int ACTION_ADD_DOWNLOAD_TASK_FOR_BIZ = 251;
    public static final int ACTION_GET_OFFLINE_INFO_BY_AID = 239;
    public static final int ACTION_GET_OFFLINE_INFO_BY_AID_TVID = 240;
    public static final int ACTION_GET_DANMAKU_FILE_LIST = 245;
    public static final int ACTION_STOP_DOWNLOAD_SERVICE = 246;
    public static final int ACTION_SCAN_STORAGE_PUSH = 247;

    /**
     * The 801 to 803 lookups share the 800s band with the cache codes at 806 to 819; 800, 804 and
     * 805 are deprecated but still hold their numbers.
     */
    public static final int ACTION_DB_GET_FINISHED_VIDEO_BY_AID_EPISODE = 801;
    public static final int ACTION_DB_GET_FINISHED_VIDEO_BY_AID_TVID = 802;
    public static final int ACTION_DB_GET_FINISHED_VIDEO_BY_TVID = 803;
    @Deprecated
    public static final int ACTION_DB_INIT = 800;


    @Deprecated
    public static final int ACTION_DOWNLOAD_PUT_DOWNLOAD_LIST_TO_CACHE = 804;
    @Deprecated
    public static final int ACTION_DOWNLOAD_CLEAR_CACHE = 805;


    public static final int ACTION_CACHE_UPDATE_VIDEO = 806;
    public static final int ACTION_CACHE_REMOVE_VIDEO = 807;
    public static final int ACTION_CACHE_GET_VIDEO_OBJECT = 808;
    public static final int ACTION_CACHE_CHECK_DOWNLOADED_BY_AID_TVID = 809;
    public static final int ACTION_CACHE_CHECK_DOWNLOADED_BY_AID = 810;
    public static final int ACTION_CACHE_CHECK_TV_HAS_DOWNLOAD_FINISH = 811;
    public static final int ACTION_CACHE_GET_FINISHED_VIDEO_BY_AID_TVID = 812;
    public static final int ACTION_CACHE_CHECK_TV_DOWNLOADED_BY_CLM = 813;
    public static final int ACTION_CACHE_GET_FINISHED_VIDEOS = 814;
    public static final int ACTION_CACHE_GET_FINISHED_VIDEO_BY_AID = 815;
    /**
     * 获取指定播放页的所有已完成的任务
     */
    public static final int ACTION_CACHE_GET_FINISHED_VIDEOS_BY_PLISTID = 816;

    public static final int ACTION_DOWNLOAD_GET_EPISODE_DOWNLAOD_STATE = 817;
    public static final int ACTION_DB_GET_ALL_DOWNLOAD_RECORD = 818;

    public static final int ACTION_FILTER_UNDOWNLOAD_TVID_LIST = 819;

    /**
     * The batch codes 96, 97 and 98 follow the parent's count codes 93, 94 and 95, in the same
     * all, finished, unfinished order.
     */
    public static final int ACTION_GET_ALL_VIDEO_BY_BATCH = 96;

    public static final int ACTION_GET_FINISHED_VIDEO_BY_BATCH = 97;

    public static final int ACTION_GET_UNFINISHED_VIDEO_BY_BATCH = 98;

}
