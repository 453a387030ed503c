/*
 * Integer action codes for splash and launch-screen requests. They run from 1 to 25 with no gaps
 * or repeats, one constant per kind of request. Each is a static final int set to a literal, so
 * the compiler copies the value into every caller. Renumbering one therefore needs all users
 * rebuilt, and two constants with the same value could not be told apart by a switch on them.
 */
package org.velreren.video.module.action;

public final class ISplashScreenAction {

    public static final int ACTION_HOT_LAUNCH_REGISTER                = 1 ;//热启动注册
    public static final int ACTION_SET_CUPID_MATERIAL                 = 2 ;//cupid素材设置
    public static final int ACTION_REQUEST_AD_AND_DOWNLOAD            = 3 ;//请求推荐应用的广告数据
    public static final int ACTION_IS_DOWNLOAD_RECOMMEND_APP          = 4 ;//当前是否下载推荐应用
    public static final int ACTION_SET_DOWNLOAD_RECOMMEND_APP         = 5 ;//设置当前下载推荐应用
    public static final int ACTION_IS_SELECTED_INSTALL_IQIYI          = 6 ;//是否选择安装爱奇艺
    public static final int ACTION_PERFORM_AD_CLICK                   = 7 ;//开机屏点击广告跳转
    public static final int ACTION_NOTIFY_BOOT_SCREEN_SEND_INIT_LOGIN = 8 ;//开机屏退出时发通知
    public static final int ACTION_GET_ORDER_ITEM_ID                  = 9 ;//开机屏取得orderItemId
    public static final int ACTION_REMOVE_COUNTDOWN_MESSAGE           = 10;//移除开机屏handle
    public static final int ACTION_GET_WA_LIFECYCLE_OBSERVER          = 11;//银河射手第三方计费回调
    public static final int ACTION_IS_AD_FORM_HOT_LAUNCH_SHOWING      = 12;//广告是否显示或者淡入
    public static final int ACTION_PRELOAD_AD_POLICY                  = 13;//加载广告策略
    public static final int ACTION_IS_LOGIN_GUIDE_SHOW                = 14;//登录广告是否显示
    public static final int ACTION_REQUEST_LOGIN_GUIDE_RES            = 15;//请求登录广告
    public static final int ACTION_IS_AD_SHOWING                      = 16;//广告是否显示
    /**
     * 17 and 18 are a register and unregister pair, as are 23 and 24. A new code belongs after 25
     * so that the existing numbers stay fixed.
     */
    public static final int ACTION_REGISTER_SPLASH_CALLBACK           = 17;//闪屏注册回调
    public static final int ACTION_UNREGISTER_SPLASH_CALLBACK         = 18;//闪屏解注册回调
    public static final int ACTION_NOTIFY_SPLASH_FINISH               = 19;//发出通知告知闪屏启动完毕
    public static final int ACTION_ENSURE_ADS_CLIENT_INIT             = 20;//初始化ads
    public static final int ACTION_NOTIFY_AD_STARTED                  = 21;//发出通知告知闪屏开始显示
    public static final int ACTION_GET_VOLUME_STATUS                  = 22;//获取音量状态
    public static final int ACTION_REGISTER_KEY_EVENT_LISTENER        = 23;//注册提交事件的回调
    public static final int ACTION_UNREGISTER_KEY_EVENT_LISTENER      = 24;//注销提交事件的回调
    public static final int ACTION_DISPATCH_KEY_EVENT                 = 25;//提交事件的回调
}
