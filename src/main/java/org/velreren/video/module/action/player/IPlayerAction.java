/*
 * Declares the int action codes for player requests as public static final fields and nothing
 * else, with no methods, instances or shared state. The codes fall into bands (1xx, 2xx, 5xx, 6xx,
 * 7xx, 8xx and a lone 900), but each band's fields are spread through the class out of order. So
 * the numeric value, not the position, decides where a new code fits. No two fields here share a
 * value, yet values such as 101, 102 and 103 also appear in the payment and play-record action
 * classes. A code is therefore unique only together with the class it comes from.
 */
package org.velreren.video.module.action.player;

/**
 * Each field is a compile-time constant that javac inlines into any class reading it, so
 * renumbering a code needs every user recompiled, not just this class.
 */
public final class IPlayerAction {
    public static final int ACTION_PLAY_WITH_QIMO = 101;
    public static final int ACTION_PLAY_WITH_DOWNLOAD_OBJECT = 102;
    public static final int ACTION_PLAY_USE_ACTIVITY = 103;
    /**
     * The 1xx band uses 101 to 103 and 105 to 108, and 104 is unused here.
     */
    public static final int ACTION_PLAY = 105;
    public static final int ACTION_PLAY_ADVANCE = 106;
    public static final int ACTION_PLAY_NOPRELOAD = 107;
    public static final int ACTION_PLAY_BEHAVIOR_RECORD = 108;
    /**
     * The 5xx band is 500 plus an unbroken run from 506 to 516, leaving 501 to 505 unused. Its
     * other members are declared further down.
     */
    public static final int ACTION_NEW_SEARCH_DATA = 500;
    //getserverapiversion
    public static final int ACTION_GET_SERVER_API_VERSION = 506;
    //getcoreinfo
    public static final int ACTION_GET_PLAYER_CORE_INFO = 510;
    /**
     * The 6xx band covers 601 and 606 to 620, with 602 to 605 unused. The codes 612 to 620 sit
     * here, 601 to 611 are declared near the end of the class, and a new 6xx code would take 621.
     */
    public static final int ACTION_GET_HARF_SCREEN_OUTSITE_URL = 612;
    //切换到全屏时候找到半屏播放器承载容器的位置
    //例如，海马插件的xml起始位置对应着baseLineFrameLayout的位置，那么我们得到
    //海马扬声器xml位置，继而找到承载容器，在全屏播放看点视频时候，就要把播放器view加到这个容器里面
    public static final int ACTION_GET_HARF_SCREEN_TAB_LOCATION = 613;
    //通知播放器展示未成年人模式 传入参数为时长
    public static final int ACTION_SEND_YOUTH_MODEL_ON = 614;
    //通知播放器隐藏未成年人模式 传入参数包括再次播放的时候，是播放下一个节目还是继续播放当前节目
    public static final int ACTION_SEND_YOUTH_MODEL_OFF = 615;
    //通知播放器，全屏下载完成
    public static final int ACTION_NOTIFY_LANDSCAPE_DOWNLOAD_SUCCESS = 616;
    //当前播放视频是否可以展示apk安装页面
    public static final int ACTION_CAN_SHOW_APK_INSTALL_PAGE = 617;
    //获取播放本地视频的最后一帧
    public static final int ACTION_GET_LOCAL_VIDEO_LAST_FRAME = 618;
    public static final int ACTION_IS_IN_PIP_MODE = 619;
    /**
     * 获取显示屏高度
     */
    public static final int ACTION_GET_DISPLAY_HEIGHT = 620;
    /**
     * The 2xx band holds 201 to 209 and 211 to 230, leaving 210 and 216 unused. Its fields are
     * scattered across the class, so check the whole band before reusing a number.
     */
    public static final int ACTION_SET_FROM_PLUGIN_ACTIVITY = 214;
    public static final int ACTION_GET_USER_CHOSEN_RATE = 220;
    public static final int ACTION_SET_USER_CHOSEN_RATE = 221;
    public static final int ACTION_IS_USER_SKIP_HEAD_AND_TAIL = 222;
    /**
     * 900 is the only code in its band.
     */
    public static final int ACTION_GET_NEXT_DATA = 900;
    /** 批量预加载 */
    public static final int ACTION_BATCH_PRELOAD = 228;
    /** 检测流媒体so是否齐全，不齐全则上报 */
    public static final int ACTION_CHECK_FFMPEG_LIB_EXIST = 229;
    public static final int ACTION_IF_SUPPORT_HWDECODE = 201;
    public static final int ACTION_GET_CUPID_VERSION = 202;
    //cupid取网络数据用
    public static final int ACTION_GET_NETWORK_COMMON_PARAMS = 203;
    public static final int ACTION_GET_CURRENT_CORE = 204;
    public static final int ACTION_IS_THIRD_PARTNER = 205;
    public static final int ACTION_GET_THIRD_PARTNER_VERSION = 206;
    public static final int ACTION_GET_THIRD_PARTNER_PLATFORM = 207;
    public static final int ACTION_GET_THIRD_PARTNER_SECURITY_CODE_ONE = 208;
    public static final int ACTION_GET_THIRD_PARTNER_SECURITY_CODE_TWO = 209;
    public static final int ACTION_IF_MINI_PLAYER_SHOWING = 211;
    public static final int ACTION_RESUME_PLAYER = 212;
    //获取上一个碼流
    public static final int ACTION_GET_LAST_BITSTREAM = 213;
    //获取用户选择的播放方向
    public static final int ACTION_GET_IS_PLAY_LAND = 215;
    //看点视频播放完给激励视频弹窗消失让当前播放器恢复
    //暂停页面消失，resume播放器，因为大屏小屏切换的时候没有结束播放短暂切换，所以没有stop
    public static final int ACTION_REWARD_DIALOG_DISMISS_RESUME_PLAYER = 217;
    //开始计播出时间，和stop成对使用
    public static final int ACTION_START_VIEW_TIME_COUNTING = 218;
    //结束计播出时间，和start成对使用
    public static final int ACTION_STOP_VIEW_TIME_COUNTING = 219;
    //开始预加载
    public static final int ACTION_PRELOAD = 224;
    /**
     * 暂停播放器
     */
    public static final int ACTION_PAUSE_PLAYER = 223;
    /**
     * 获取视频源
     */
    public static final int ACTION_GET_VIDEO_SOURCE = 801;
    /**
     * 获取视频剧集信息
     */
    public static final int ACTION_GET_EPISODE_DATA = 805;
    /**
     * 根据srt或专辑id获取Subject
     */
    public static final int ACTION_GET_SUBJECT_DATA = 806;
    /**
     * 更新数据中心的播放信息
     */
    public static final int ACTION_UPDATE_PLAY_DATA_CENTER = 807;
    /**
     * 请求获取音频焦点
     */
    public static final int ACTION_REQUEST_AUDIO_FOCUS = 808;
    /**
     * 放弃音频焦点
     */
    public static final int ACTION_ABANDON_AUDIO_FOCUS = 809;
    /**
     * 跳转到广告覆盖页 不带回调
     */
    public static final int ACTION_JUMP_TO_ADACTIVITY = 810;
    /**
     * 置空投屏对象
     */
    public static final int ACTION_SET_QIMO_NULL = 811;
    /**
     * 获取当前播放位置
     */
    public static final int ACTION_GET_CURRENT_PLAY_POSITION = 812;
    /** 更新视频与专辑最新进度 */
    public static final int ACTION_UPDATE_VIDEO_AND_ALBULM_INFO = 813;
    /**
     * 获取电池电量
     */
    public static final int ACTION_GET_CURRENT_BATTERY_PERCENT = 814;
    /**
     * 获取当前视频是否是直播
     */
    public static final int ACTION_GET_CURRENT_VIDEO_IS_LIVE = 815;
    /**
     * 保存剪辑视频
     */
    public static final int ACTION_SAVE_CUT_VIDEO = 816;
    /**
     * 获取投屏视频的列表
     */
    public static final int ACTION_GET_CAST_VIDEO_LIST = 817;
    /**
     * 获取影嗨消息通知
     */
    public static final int ACTION_GET_MOVIE_HALL_MESSAGE = 818;
    /**
     * 控制进度条隐藏和显示
     */
    public static final int ACTION_CALL_SEEK_WINDOW = 819;

    /**
     * 获取今日必看浮层容器。
     */
    public static final int ACTION_GET_HOT_PLAYER_FRAGMENT = 820;

    /**
     * 开一次播，判断播放广告的状态
     */
    public static final int ACTION_GET_AD_PLAY_STATUS = 821;

    /**
     * 上报开关状态
     */
    public static final int ACTION_UPLOAD_AD_SWITCH_STATE =822;

    /**
     * webview
     */
    public static final int ACTION_WEBVIEW = 823;

    /**
     * 通知TV是否可以显示选集
     */
    public static final int ACTION_SHOW_EPISODE_VIEW_FOR_DLAN = 824;

    /**
     * 通知TV是否拥有剧集信息
     */
    public static final int ACTION_GET_IS_HAS_EPISODE_DATA = 825;

    /**
     * 通知退出APP
     */
    public static final int ACTION_NOITFY_EXITAPP = 826;
    /**
     * The 8xx band runs unbroken from 801 to 828, with 802 to 804 declared after this group.
     */
    public static final int ACTION_HAS_PLAY_BEHAVIOR = 827;
    /**
     * 通知ADX广告开关变化
     */
    public static final int ACTION_ADX_AD_SWITCH_CHANGED = 828;

    public static final int ACTION_GET_STATUS_WH = 804;
    public static final int ACTION_UN_ALLLOW_CHANGE_ORIENT = 802;
    //当前是否是m3u8的地址
    public static final int ACTION_GET_IS_HLS = 803;
    /**
     * The codes 225 to 227 belong to the 2xx band even though they are declared among the 7xx
     * codes.
     */
    public static final int ACTION_PLAYER_INIT = 226;
    public static final int ACTION_HOTPLAY_PRELOAD = 225;
    /**
     * The 7xx band uses every value from 700 to 710, but 700 and 701 are declared apart from 702
     * to 710.
     */
    public static final int ACTION_SEND_COMMAND_TO_PLAYER = 702;
    public static final int ACTION_REGISTER_BLOCK = 703;
    public static final int ACTION_GET_LIB_PATH = 227;
    public static final int ACTION_IS_PLAY_LANDSCAPE = 704;
    public static final int ACTION_INIT_LOAD_PIC_MAP = 705;
    public static final int ACTION_INIT_QISO = 706;
    public static final int ACTION_IS_SUPPORT_H265 = 707;
    public static final int ACTION_GET_SUPPORT_H265_RATE_LIST = 708;
    public static final int ACTION_IS_RATE_SUPPORT_H265 = 709;
    public static final int ACTION_IS_SUPPORT_DOWNLOAD_DOLBYVISION = 710;
    public static final int ACTION_INIT_PLAYER_STATE = 700;
    /**
     * 获取播放器CODEC信息
     */
    public static final int ACTION_GET_V_CODEC_ABILITY = 230;
    /**
     * The 5xx codes 511 to 514 appear in descending order here. Declaration order has no effect on
     * the values.
     */
    public static final int ACTION_SET_HARDWARE_DECODE_SWITCH = 514;
    public static final int ACTION_GET_HARDWARE_DECODE_SWITCH = 513;
    public static final int ACTION_IS_SUPPORT_HARDWARE_DECODE = 512;
    public static final int ACTION_GET_MCTO_PLAYER_LOG = 511;
    public static final int ACTION_GET_QIMO_CTYPE = 509;
    /**
     * 获取播放器广告的cupId
     */
    public static final int ACTION_GET_CUP_ID = 507;
    /**
     * 获取播放器的广告id
     */
    public static final int ACTION_GET_AD_PLAYER_ID = 508;
    /**
     * 流量统计数据投递
     */
    public static final int ACTION_DELIVER_ACTION_TRAFFIC_STATISTICS = 515;
    /**
     * 获取编解码信息
     */
    public static final int ACTION_GET_CODEC_INFO = 516;
    /**
     * 601 and 606 to 611 complete the 6xx band begun earlier.
     */
    public static final int ACTION_GET_COCOS_LIB_PATH = 601;
    public static final int ACTION_DOWNLOAD_BIGCORE_LIB = 606;
    public static final int ACTION_IS_BIGCORE_DOWNLOAD_SUCCESS = 607;
    public static final int ACTION_DOWNLOAD_BIGCORE_IF_NEED = 608;
    public static final int ACTION_GET_PLAYING_AD_STATUS = 609;
    public static final int ACTION_GET_HOT_START_PLAYER_STATUS = 610;
    public static final int ACTION_CLOSD_LAST_PIP_ACTIVITY = 611;
    /**
     * 701 closes the class but belongs to the 7xx band.
     */
    public static final int ACTION_GET_INFO_FROM_PLAYER = 701;
}
