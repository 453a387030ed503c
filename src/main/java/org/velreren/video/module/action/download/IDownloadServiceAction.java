/*
 * Defines the base set of integer action codes for download operations, with no state or methods;
 * IDownloadAction extends this class to add more codes. Values are grouped in bands rather than
 * declared in numeric order, mainly 1 to 104, 222 to 244 and 300 to 314, and no value here repeats
 * any other code in this class or the subclass. Because each field is a compile-time constant,
 * code built against it holds the literal number, so a changed value only reaches callers that are
 * recompiled.
 */
package org.velreren.video.module.action.download;

/**
 * Left non-final so IDownloadAction can inherit its codes. Deprecated entries still occupy their
 * numbers, so a new code has to skip them as well to keep every value distinct.
 */
public class IDownloadServiceAction {

    /**
     * 批量下载，异步
     */
    public static final int ACTION_DOWNLOAD_ADD_BATCH_ASYNC = 1;

    /**
     * 下载管理初始化
     */
    public static final int ACTION_DOWNLOAD_DOWNLOADER_INIT = 2;

    /**
     * 批量下载，同步
     */
    public static final int ACTION_DOWNLOAD_ADD_BATCH_SYNC = 26;

    /**
     * 断点下载
     */
    public static final int ACTION_DOWNLOAD_FIND_VIDEO = 17;

    /**
     * 手机全部任务
     */
    @Deprecated
    public static final int ACTION_DOWNLOAD_GET_VIDEO_LIST = 11;

    /**
     * 播放器下载
     */
    public static final int ACTION_DOWNLOAD_START_OR_PAUSE_TASK = 12;

    /**
     * 播放器退出
     */
    public static final int ACTION_DOWNLOAD_ON_QUIT_PLAYER = 13;

    /**
     * 播放器启动
     */
    public static final int ACTION_DOWNLOAD_ON_START_PLAYER = 14;

    /**
     * 更新下载红点状态
     */
    public static final int ACTION_DOWNLOAD_UPDATE_RED_DOT = 15;

    /**
     * 多任务，设置断网自动重启
     */
    public static final int ACTION_DOWNLOAD_SET_AUTORUNNING = 18;

    /**
     * 是否有正在下载的任务
     */
    public static final int ACTION_DOWNLOAD_HAS_TASK_RUNNIG = 21;

    /**
     * 更新下载路径
     */
    public static final int ACTION_DOWNLOAD_UPDATE_DOWNLOAD_PATH = 20;

    /**
     * 暂停所有任务
     */
    public static final int ACTION_DOWNLOAD_PAUSE_ALL_TASK = 19;

    /**
     * 通知登录
     */
    public static final int ACTION_DOWNLOAD_NOTIFY_LOGIN = 22;

    /**
     * 通知退出登录
     */
    public static final int ACTION_DOWNLOAD_NOTIFY_LOGIN_OUT = 23;


    /**
     * 是否自动运行
     */
    public static final int ACTION_DOWNLOAD_GET_IS_AUTO_RUNNING = 24;

    /**
     * 删除某个下载对象
     */
    @Deprecated
    public static final int ACTION_DOWNLOAD_REMOVE_DOWNLOAD_TASK_ASYNC = 25;

    /**
     * 无限卡开启自动播放/关闭
     */
    public static final int ACTION_DOWNLOAD_OPEN_OR_CLOSE_SWITCH = 72;

    /*查看当前自动播放开关状态*/
    public static final int ACTION_DOWNLOAD_GET_SWITCH_IS_VISIABLE = 73;

    /*设置高并发*/
    public static final int ACTION_DOWNLOAD_SET_PLAY_CORE = 74;

    /**
     * 添加或移除订阅
     */
    public static final int ACTION_DOWNLOAD_ADD_OR_REMOVE_SWITCH = 76;

    /**
     * 设置默认下载路径
     */
    public static final int ACTION_DOWNLOAD_SET_SD_PATH = 78;

    /**
     * 设置是否为内测版或者是灰度
     */
    public static final int ACTION_DOWNLOAD_SET_DOWNLOAD_TYPE_DEBUG = 79;
    /**
     * 获取P2P的信息
     */
    public static final int ACTION_DOWNLOAD_GET_HCDN_INFO = 80;
    /**
     * 清除本地缓存
     */
    public static final int ACTION_DOWNLOAD_CLEAR_VIDEO = 81;

    /**
     * sdk 开始下载
     *
     */
    public static final int ACTION_DOWNLOAD_SDK_START_DOWNLOAD = 82;

    /**
     * sdk 暂停下载
     *
     */
    public static final int ACTION_DOWNLOAD_SDK_PAUSE_DOWNLOAD = 83;

    /**
     * 添加一个任务，UI显示
     */
    public static final int ACTION_DOWNLOAD_SDK_ADD_DOWNLOAD = 84;

    /**
     * Code 85 is part of the consecutive run 81 to 88. 89 is not assigned in either class, so 90
     * follows 88 directly.
     */
    public static final int ACTION_DOWNLOAD_REMOVE_REDDOT = 85;

    public static final int ACTION_DOWNLOAD_SET_QIYICOM = 86;

    public static final int ACTION_DOWNLOAD_UPDATE_RC = 87;

    @Deprecated
    public static final int ACTION_DOWNLOAD_PORTRAIT_PLAYER_TO_DOWNLOAD_UI = 88;

    public static final int ACTION_DOWNLOAD_COLLECT_DEBUG = 90;

    public static final int ACTION_GET_VIDEO_TASK_STATUS = 91;


    public static final int ACTION_IS_VIDEO_TASK_EXIST = 92;

    /**
     * The counts at 93, 94 and 95 follow an all, finished, unfinished order, which the subclass
     * repeats for its batch codes 96, 97 and 98.
     */
    public static final int ACTION_GET_ALL_VIDEO_COUNT = 93;

    public static final int ACTION_GET_FINISHED_VIDEO_COUNT = 94;

    public static final int ACTION_GET_UNFINISHED_VIDEO_COUNT = 95;



    /**
     * The 300 band holds service-side codes whose names match the subclass's downloaded-list and
     * batch codes at 223 and 96 to 98, but they use distinct numbers, so the two sets cannot be
     * confused in a switch.
     */
    public static final int ACTION_SERVICE_GET_DOWNLOADED_LIST = 300;

    public static final int ACTION_SERVICE_GET_ALL_VIDEO_BY_BATCH = 301;

    /**
     * The finished code here is 303 and the unfinished code is 302. That reverses the all,
     * finished, unfinished order of 93 to 95, so any handler must match these codes by value, not
     * by their position in a sequence.
     */
    public static final int ACTION_SERVICE_GET_FINISHED_VIDEO_BY_BATCH = 303;

    public static final int ACTION_SERVICE_GET_UNFINISHED_VIDEO_BY_BATCH = 302;

    public static final int ACTION_UPDATE_RESERVE_DOWNLOAD = 304;

    public static final int ACTION_GET_ALL_RESERVE_AUTOENTITY = 305;

    public static final int ACTION_SET_CUBE_PARAM = 306;

    /**
     * 307 continues the run from 300, and 308 and 309 follow below. The band then resumes at 311
     * to 314, and 310 is not assigned in either class.
     */
    public static final int ACTION_REQUEST_VDOWNLOAD_BATCH = 307;

    /**
     * 扫描配置文件
     */
    public static final int ACTION_DOWNLOAD_SEARCH_CFG_FILE_SYNC = 308;

    /**
     * 获取全部可以播放的影片
     */
    public static final int ACTION_GET_CANPLAY_VIDEOS_BY_AID = 309;

    /**
     * 获取下载的对象
     */
    @Deprecated
    public static final int ACTION_DOWNLOAD_GET_DOWNLOADING_OBJ = 40;

    /**
     * 更新所有任务的路径
     */
    public static final int ACTION_DOWNLOAD_UPDATE_ALL_DOWNLOAD_PATH = 41;
    /*取消添加*/
    @Deprecated
    public static final int ACTION_DOWNLOAD_CANCEL_ADD_TASK = 42;

    /**
     * 更新下载对象
     */
    public static final int ACTION_DOWNLOAD_UPDATE_OBJECT = 43;


    /**
     * 增加一个后台下载任务
     */
    @Deprecated
    public static final int ACTION_DOWNLOAD_ADD_ONE = 8;

    /**
     * 获取未完成的任务对象
     */
    @Deprecated
    public static final int ACTION_DOWNLOAD_GET_UNFINISH_VIDEOLIST = 35;



    /**
     * VIP加速
     */
    public static final int ACTION_DOWNLOAD_VIP_ACCELERATE = 37;

    /**
     * 关闭所有任务
     */
    public static final int ACTION_DOWNLOAD_STOP_ALL_TASK = 38;

    /**
     * 重启所有任务
     */
    public static final int ACTION_DOWNLOAD_START_ALL_TASK = 36;




    /**
     * 更新红点个数，显示在UI上面
     */
    public static final int ACTION_DOWNLOAD_GET_REDDOT_LIST = 52;

    /**
     * 更新红点记录
     */
    public static final int ACTION_DOWNLOAD_GET_DOWNLOAD_REDDOT_LIST = 53;

    /**
     * 清除红点
     */
    public static final int ACTION_DOWNLOAD_CLEAR_RED_LIST = 54;

    /**
     * 增加断点下载功能
     */
    @Deprecated
    public static final int ACTION_ADD_DOWNLOAD_FROM_PARAM = 49;

    /**
     * 加速支持断点结构升级
     */
    public static final int ACTION_DOWNLOAD_VIP_ACCELERATE_EXIT_NEW = 311;

    /**
     * 加速支持断点结构升级
     */
    @Deprecated
    public static final int ACTION_DOWNLOAD_VIP_ACCELERATE_EXIT = 48;

    /**
     * 313 and 314 come after 311 and 312, which are declared further down among older codes.
     * Declaration order here therefore does not follow numeric order.
     */
    public static final int ACTION_HAS_ADD_DOWNLOAD = 313;

    public static final int ACTION_INIT_CUBE = 314;


    /**
     * 加入下载
     */
    @Deprecated
    public static final int ACTION_DOWNLOAD_ADD_QSVDOWNLOAD_FROM_PARAM = 50;

    /**
     * 增加断点下载功能
     */
    public static final int ACTION_DOWNLOAD_ADD_TRANS_DOWNLOAD_FROM_PARAM = 51;

    /**
     * 设置下载页面是否可见
     */
    @Deprecated
    public static final int ACTION_DOWNLOAD_SET_DOWNLOAD_UI_VISIABLE = 56;

    /**
     * 获取已完成的任务对象
     */
    @Deprecated
    public static final int ACTION_DOWNLOAD_GET_FINISH_VIDEOLIST = 57;


    /**
     * 关闭下载模块
     */
    public static final int ACTION_DOWNLOAD_DOWNLOADER_DESTROY = 59;

    /**
     * 设置下载速率
     */
    public static final int ACTION_DOWNLOAD_SET_DOWNLOAD_RATE = 77;



    /**
     * 登录后检查下载状态业务
     */
    public static final int ACTION_DOWNLOAD_NOTIFY_LOGIN_NEW = 312;

    /**
     * Codes 229 to 238 lie inside the range of the subclass's 200s band. Here 231, 233 and 234 are
     * used, while 230 and 235 are not assigned in either class.
     */
    public static final int ACTION_DOWNLOAD_CLEAR_MY_MAIN_REDDOT = 231;

    public static final int ACTION_DOWNLOAD_CLEAR_MY_TAB_REDDOT = 233;
    public static final int ACTION_DOWNLOAD_GET_MY_TAB_REDDOT = 234;

    /**
     * 是否自动降级下载
     */
    public static final int ACTION_DOWNLOAD_UPDATE_DUBI_SWITCH = 238;

    /**
     * 自动开始下载任务
     */
    public static final int ACTION_DOWNLOAD_AUTO_START_TASK = 237;

    /**
     * 设置下载页面的卡片
     */
    public static final int ACTION_DOWNLOAD_SET_CARD_NAME = 229;

    /**
     * 删除下载任务，异步
     */
    public static final int ACTION_DEL_DOWNLOAD_TASK_ASYNC = 104;

    /**
     * 删除下载任务，同步
     */
    public static final int ACTION_DEL_DOWNLOAD_TASK_SYNC = 222;

    /**
     * 获取下载反馈
     */
    public static final int ACTION_DOWNLOAD_GET_FEEDBACK_LIST = 101;

    /**
     * 删除多个下载内容
     */
    @Deprecated
    public static final int ACTION_DOWNLOAD_CLEAR_VIDEO_BY_KEYS = 100;
    /**
     * 删除下载内容
     */
    public static final int ACTION_DEL_SINGLE_TASK = 102;

    /**
     * 103 is deprecated, as is 100, which leaves 101, 102 and 104 as the only live codes in the
     * 100 to 104 run.
     */
    @Deprecated
    public static final int ACTION_DOWNLOAD_GET_DOWNLOAD_TASK = 103;

    public static final int ACTION_GET_DOWNLOADED_VIDEO_COUNT = 225;

    /*设置页面是否展示*/
    @Deprecated
    public static final int ACTION_DOWNLOAD_SET_OFFLINE_CENTER_VISIBLE = 232;

    @Deprecated
    public static final int ACTION_DOWNLOAD_SET_MY_MAIN_UI_VISIBLE = 236;

    /**
     * 226 follows 225, the downloaded-count code above. 224 is not assigned, and 222 in this band
     * is the synchronous delete code.
     */
    public static final int ACTION_GET_DOWNLOADED_COMPLETE_SIZE = 226;

    /**
     * 244 is the highest code in the 222 to 244 band, one below the start of the subclass's run at
     * 245 to 247.
     */
    public static final int ACTION_DOWNLOAD_SET_PARALLE_NUM = 244;



}
