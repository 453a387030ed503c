/*
 * Defines mask layer types as single-bit int flags, so several layers fit in one int. LAYER_NONE
 * is 0, and every other layer owns its own bit from 1 << 5 to 1 << 27, with no bit reused;
 * LAYER_TYPE_ALL ORs all 23 of them. Membership is tested with a mask, e.g. (types &
 * LAYER_LOADING) != 0.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The LayerType IntDef is not declared with flag = true, so lint accepts only the listed values,
 * including LAYER_TYPE_ALL, and flags any other ORed combination.
 */
public class MaskLayerType {

    //注意，这块除非验证结论和当前结果不符，否则不再做分类的细化
    @IntDef({LAYER_NONE, LAYER_UGC_VIDEO_TIP, LAYER_UGC_SUBSCRIPTION,
            LAYER_LIVING, LAYER_VIP_BUYING, LAYER_ON_CONCURRENT,
            LAYER_OFFLINE_REPLAY_TIP, LAYER_NATIVE_VIDEO_AD,
            LAYER_BIGCORE_DOWNLOADING, LAYER_SUPER_SPORTS_VIP, LAYER_FUN_BUY_INFO,
            LAYER_TENNIS_BUY_INFO, LAYER_QIMO_AD_BLOCK, LAYER_SPORT_BUY_INFO,
            LAYER_AD_BLOCKED, LAYER_UNLOCK, LAYER_AUDIO_MODE, LAYER_AUDIO_VIP_BUYING,
            LAYER_AUDIO_VERSION_UPGRADE, LAYER_TEXT_TIP, LAYER_LOADING, LAYER_NETWORK_TIP,
            LAYER_ONERROR, LAYER_QIYI_COMMON_VIP_BUYING, LAYER_TYPE_ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayerType {

    }

    /**
     * 无遮罩层
     */
    public static final int LAYER_NONE = 0;

    /**
     * UGC视频提示
     */
    public static final int LAYER_UGC_VIDEO_TIP = 1 << 5;

    /**
     * UGC频道订阅
     */
    public static final int LAYER_UGC_SUBSCRIPTION = 1 << 6;

    /**
     * UGC直播
     */
    public static final int LAYER_LIVING = 1 << 7;

    /**
     * 会员购买
     */
    public static final int LAYER_VIP_BUYING = 1 << 8;

    /**
     * 重复登录提示
     */
    public static final int LAYER_ON_CONCURRENT = 1 << 9;

    /**
     * 离线缓存
     */
    public static final int LAYER_OFFLINE_REPLAY_TIP = 1 << 11;

    /**
     * 短视频广告（头贴）
     */
    public static final int LAYER_NATIVE_VIDEO_AD = 1 << 13;

    /**
     * 大核下载提示
     */
    public static final int LAYER_BIGCORE_DOWNLOADING = 1 << 12;

    /**
     * 赛事会员购买
     */
    public static final int LAYER_SUPER_SPORTS_VIP = 1 << 20;

    /**
     * 尖叫购买
     */
    public static final int LAYER_FUN_BUY_INFO = 1 << 15;

    /**
     * 网球购买
     */
    public static final int LAYER_TENNIS_BUY_INFO = 1 << 14;

    /**
     * 奇麦购买信息展示
     */
    public static final int LAYER_QIMO_AD_BLOCK = 1 << 17;

    /**
     * 赛事购买
     */
    public static final int LAYER_SPORT_BUY_INFO = 1 << 16;

    /**
     * Bit 10 fills the slot between LAYER_ON_CONCURRENT (bit 9) and LAYER_OFFLINE_REPLAY_TIP (bit
     * 11).
     */
    public static final int LAYER_AD_BLOCKED = 1 << 10;

    /**
     * 解锁
     */
    public static final int LAYER_UNLOCK = 1 << 18;

    /**
     * 音频播放界面
     */
    public static final int LAYER_AUDIO_MODE = 1 << 19;
    /**
     * 音频购买
     */
    public static final int LAYER_AUDIO_VIP_BUYING = 1 << 25;
    /**
     * 音频版本升级
     */
    public static final int LAYER_AUDIO_VERSION_UPGRADE = 1 << 26;


    /**
     * Bit 24 is declared before LAYER_LOADING (21) and LAYER_ONERROR (23); bits do not follow
     * declaration order, so check every shift before choosing a new one.
     */
    public static final int LAYER_TEXT_TIP = 1 << 24;

    public static final int LAYER_LOADING = 1 << 21;

    /**
     * 流量提示
     */
    public static final int LAYER_NETWORK_TIP = 1 << 22;

    public static final int LAYER_ONERROR = 1 << 23;

    /**
     * Bit 27 is the highest in use, so the next free bit is 1 << 28; 1 << 31 would be negative as
     * a Java int.
     */
    public static final int LAYER_QIYI_COMMON_VIP_BUYING = 1 << 27;

    /**
     * Bits 5 to 27 all set: (1 << 28) - (1 << 5) = 268435456 - 32 = 268435424, or 0x0FFFFFE0; a
     * layer added later must also be ORed in here, or this mask will miss it.
     */
    public static final int LAYER_TYPE_ALL = LAYER_ONERROR | LAYER_LOADING
            | LAYER_TENNIS_BUY_INFO | LAYER_FUN_BUY_INFO | LAYER_QIMO_AD_BLOCK
            | LAYER_SPORT_BUY_INFO | LAYER_AD_BLOCKED | LAYER_UNLOCK | LAYER_AUDIO_VIP_BUYING
            | LAYER_TEXT_TIP | LAYER_NETWORK_TIP | LAYER_AUDIO_VERSION_UPGRADE | LAYER_QIYI_COMMON_VIP_BUYING
            | LAYER_UGC_VIDEO_TIP | LAYER_UGC_SUBSCRIPTION | LAYER_LIVING | LAYER_VIP_BUYING
            | LAYER_ON_CONCURRENT | LAYER_OFFLINE_REPLAY_TIP | LAYER_BIGCORE_DOWNLOADING
            | LAYER_NATIVE_VIDEO_AD | LAYER_AUDIO_MODE | LAYER_SUPER_SPORTS_VIP;


}
