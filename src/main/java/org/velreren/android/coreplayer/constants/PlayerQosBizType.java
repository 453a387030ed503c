/*
 * Holds the integers placed under the biztype key of player QoS pingbacks, one per report kind;
 * callers send them as strings, as VideoPlayCapability does with VIDEO_PLAY_CAPABILITY.
 */
package org.velreren.android.coreplayer.constants;

/**
 * 播控使用的QosPingback的QOS_TYPE参数值定义
 */

public class PlayerQosBizType {
    /**
     * The map key under which one of the codes below goes.
     */
    public static final String QOS_TYPE_KEY = "biztype";
    //视频能力上报
    public static final int VIDEO_PLAY_CAPABILITY = 101;
    //视频请求数据上报
    public static final int VPLAY_REQUEST = 102;
    //AI识别错误上报
    public static final int AI_RECOGNITION_ERROR = 104;
    //so验签失败上报
    public static final int PLAYER_SO_VERIFY_FAILED = 106;
    public static final int PUSH_PLAY_LINK = 105;
    //推荐流播放器打点
    public static final int RECOMMEND_VERTICAL_PLAYER = 107;
    //ppc上报
    public static final int PPC_SOURCE_STATISTIC = 108;
    //小窗打点
    public static final int PIP_DATA = 109;
    //后台预播放打点
    public static final int PLAYER_PRELOAD = 110;
    //播控性能打点
    public static final int PLAYER_PERFORMANCE_DATA = 103;
    //音频模式
    public static final int AUDIO_MODE = 111;

}
