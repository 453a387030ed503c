/*
 * Defines the codes for clicks and actions raised from mask layers, each a plain int from 1 to 46
 * with no gaps or repeats. The LayerClickEventType annotation lists all 46 codes, so lint checks
 * any parameter or field marked with it against exactly this set. Unlike the bit values in
 * MaskLayerType, these are sequential ordinals, so they are compared by equality and cannot be
 * combined: EVENT_BACK | EVENT_LIVE_REPLAY gives 1 | 2 = 3, which is EVENT_LIVE_FEED.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds only constants and the nested annotation. A new event needs both a fresh int after 46 and
 * an entry in the IntDef list, or lint flags each annotated use of it. Nothing checks the values
 * at runtime, so an int outside 1 to 46 passed where an event is expected is not rejected here.
 */
public class MaskLayerEventType {
    /**
     * 注意：此处定义为SOURCE的注解，只会在编译器在编译的时候生效，运行时不会生效
     * 返回键
     */
    public static final int EVENT_BACK = 1;
    /**
     * 后续更新功能点需要修改此处
     */
    @IntDef({EVENT_BACK, EVENT_LIVE_REPLAY, EVENT_LIVE_FEED, EVENT_LIVE_RESERVE,
            EVENT_LIVE_BUY_VIP, EVENT_LIVE_UGC_SUBSCRIBE, EVENT_CLOSE_LIVE_UGC,
            EVENT_PLAYER_TO_CLOSE_OR_TO_MAIN, EVENT_TO_BUY_FLUX, EVENT_NETWORK_PLAY_VIDEO,
            EVENT_NETWORK_BACK, EVENT_AD_BLOCKED_PLAY, EVENT_CONTINUE_PLAY,
            EVENT_BUY_VIDEO, EVENT_LIVE_SHARE, EVENT_BUY_TENNIS_VIP,
            EVENT_EXIT_DLAN, EVENT_BUY_VIP, EVENT_LOGIN, EVENT_USE_COUPON,
            EVENT_ON_CONCURRENT, EVENT_BUY_PACKAGE, EVENT_LIVE_UGC_CANCEL_SUBSCRIBE,
            EVENT_LIVE_CANCEL_RESERVE, EVENT_CAST_IN_VIP_MASK, EVENT_SWITCH_TO_AUDIO,
            EVENT_NETWORK_LESS_DATA_PLAY_VIDEO, EVENT_BUY_FUN, EVENT_CONCURRENT_ONLINE_CUSTOM_SERVICE,
            EVENT_BUY_SPORT_VIP, EVENT_OFFLINE_REPLAY, EVENT_KNOW_BTN, EVENT_TV_CAST_DETAIL,
            EVENT_HIDE_CONCURRENT_LAYER, EVENT_BUY_STAR_VIP, EVENT_UNLOCK, EVENT_TO_STORY_LINE_REPLAY, EVENT_BACK_TO_MAIN_VIDEO,
            EVENT_AUDIO_TO_VIDEO, EVENT_BUY_VIDEO_VIA_NEW_SINGLE_CASHIER, EVENT_VIP_VIA_NEW_SINGLE_CASHIER, EVENT_BUY_DIANBO_VIA_NEW_SINGLE_CASHIER,
            EVENT_INTERACT_REPLAY, EVENT_DRAW_COUPON, EVENT_COMMON_PURCHASE_CLICK, EVENT_COMMON_UNLOCK_EXPLAIN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayerClickEventType {

    }

    /**
     * 直播类型的内容页面，点击回看
     */
    public static final int EVENT_LIVE_REPLAY = 2;

    /**
     * 直播类型的内容页面，点击信息流
     */
    public static final int EVENT_LIVE_FEED = 3;

    /**
     * 直播类型的内容页面，点击预约
     */
    public static final int EVENT_LIVE_RESERVE = 4;

    /**
     * 直播类型的内容页面，点击购买VIP
     */
    public static final int EVENT_LIVE_BUY_VIP = 5;

    /**
     * 直播类型的内容页面，点击关注UGC
     */
    public static final int EVENT_LIVE_UGC_SUBSCRIBE = 6;

    /**
     * 直播类型的内容页面，点击关闭UGC
     */
    public static final int EVENT_CLOSE_LIVE_UGC = 7;

    /**
     * 用于退出全屏和飞入
     */
    public static final int EVENT_PLAYER_TO_CLOSE_OR_TO_MAIN = 8;

    /**
     * 点击"去购买流量"的回调
     */
    public static final int EVENT_TO_BUY_FLUX = 9;

    /**
     * 点击"继续播放"（使用流量）的回调
     */
    public static final int EVENT_NETWORK_PLAY_VIDEO = 10;

    /**
     * 点击"返回" （使用流量）的回调
     */
    public static final int EVENT_NETWORK_BACK = 11;

    /**
     * 点击"广告蓝屏，继续播放"
     */
    public static final int EVENT_AD_BLOCKED_PLAY = 12;

    /**
     * 广告但蓝屏策略，点击继续播放的回调
     */
    public static final int EVENT_CONTINUE_PLAY = 13;

    /**
     * 点击"购买"（按次付费）
     */
    public static final int EVENT_BUY_VIDEO = 14;

    /**
     * 直播点击分享
     */
    public static final int EVENT_LIVE_SHARE = 15;

    /**
     * 网球的付费
     */
    public static final int EVENT_BUY_TENNIS_VIP = 16;

    /**
     * 退出dlan
     */
    public static final int EVENT_EXIT_DLAN = 17;

    /**
     * 会员的付费界面
     */
    public static final int EVENT_BUY_VIP = 18;

    /**
     * 点击登录
     */
    public static final int EVENT_LOGIN = 19;

    /**
     * 广告本片头蓝屏策略点击使用兑换码
     */
    public static final int EVENT_USE_COUPON = 20;

    /**
     * 并发站点弹层，点击遮罩层进入重复登录
     */
    public static final int EVENT_ON_CONCURRENT = 21;

    /**
     * 点击购买会员业务包
     */
    public static final int EVENT_BUY_PACKAGE = 22;

    /**
     * 取消订阅点播UGC
     */
    public static final int EVENT_LIVE_UGC_CANCEL_SUBSCRIBE = 23;

    /**
     * 取消预约直播
     */
    public static final int EVENT_LIVE_CANCEL_RESERVE = 24;

    /**
     * 手机畅投看电视
     */
    public static final int EVENT_CAST_IN_VIP_MASK = 25;

    /**
     * 切换到纯音频
     */
    public static final int EVENT_SWITCH_TO_AUDIO = 26;

    /**
     * 网络切换成省流量模式播放
     */
    public static final int EVENT_NETWORK_LESS_DATA_PLAY_VIDEO = 27;

    /**
     * 尖叫购买
     */
    public static final int EVENT_BUY_FUN = 28;

    /**
     * 并发站点客服按钮点击
     */
    public static final int EVENT_CONCURRENT_ONLINE_CUSTOM_SERVICE = 29;

    /**
     * 赛事购买vip
     */
    public static final int EVENT_BUY_SPORT_VIP = 30;

    /**
     * 离线模式重新观看该内容
     */
    public static final int EVENT_OFFLINE_REPLAY = 31;

    /**
     * 我知道了
     */
    public static final int EVENT_KNOW_BTN = 32;

    /**
     * Code 33 sits between EVENT_KNOW_BTN (32) and EVENT_HIDE_CONCURRENT_LAYER (34) and, like
     * every code here, is named in the LayerClickEventType list.
     */
    public static final int EVENT_TV_CAST_DETAIL = 33;

    /**
     * 隐藏并发弹层
     */
    public static final int EVENT_HIDE_CONCURRENT_LAYER = 34;

    /**
     * 奇麦项目：点击开通奇麦会员
     */
    public static final int EVENT_BUY_STAR_VIP = 35;

    /**
     * 奇麦，点击限时开放，即解锁 触发解锁逻辑
     */
    public static final int EVENT_UNLOCK = 36;

    //1-暂停态的就开始播放，2-播放态的就取消播放，进入播放-暂停状态,直至影片开始播放生效，
    // 开启后banner和底控灰色显示，点击占位符可以解除这个状态
    public static final int EVENT_TO_STORY_LINE_REPLAY = 37;

    /**
     * 奇麦，回到主视频
     */
    public static final int EVENT_BACK_TO_MAIN_VIDEO = 38;

    /**
     * 奇麦，从纯音频切回视频
     */
    public static final int EVENT_AUDIO_TO_VIDEO = 39;

    //新增单点点播
    public static final int EVENT_BUY_VIDEO_VIA_NEW_SINGLE_CASHIER = 40;

    //新增单点VIP包月权益
    public static final int EVENT_VIP_VIA_NEW_SINGLE_CASHIER = 41;

    //新增单点touping点播
    public static final int EVENT_BUY_DIANBO_VIA_NEW_SINGLE_CASHIER = 42;

    //RTC交互互动视频流replay
    public static final int EVENT_INTERACT_REPLAY = 43;

    /**
     * These values are compile-time constants that Java inlines into the code using them, so
     * renumbering an existing code only reaches callers that are recompiled; new events go at the
     * end instead.
     */
    public static final int EVENT_DRAW_COUPON = 44;//礼品券领取

    /**
     * 45 and 46 are the two highest codes, so the next free value is 47; reusing either number
     * would make two events indistinguishable to any equality check.
     */
    public static final int EVENT_COMMON_PURCHASE_CLICK = 45;//付费点击
    /**
     * Code 46 is also the last entry of the LayerClickEventType list, which keeps that list in the
     * same order as the values.
     */
    public static final int EVENT_COMMON_UNLOCK_EXPLAIN = 46;//查看介绍
}
