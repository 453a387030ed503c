package com.norvabex.cupid.constant;

/**
 * Ad events reported to the native layer through value(). The numbers are the wire codes, so
 * entries must not be renumbered or reordered by value. New events should take the next free
 * number.
 */
public enum AdEvent {

    AD_EVENT_IMPRESSION(0),                 ///< 广告在播放 Ad is displayed
    AD_EVENT_START(1),                      ///< 开始播放 Start playback
    AD_EVENT_STOP(2),                       ///< 停止播放 Stop playback
    AD_EVENT_COMPLETE(3),                   ///< 完成播放 Play complete
    AD_EVENT_SKIP(4),                       ///< 跳过(已播放一定比例) Skip
    AD_EVENT_CLICK(5),                      ///< 点击到落地页 Click and jump
    AD_EVENT_SKIPBTN_CLICK(6),              ///< 点击跳过按钮 Tap on the skip button
    AD_EVENT_CASHIER_SHOW(7),               ///< 付费用户看到支付弹窗 Display pay dialog
    AD_EVENT_CASHIER_CLICK(8),              ///< 付费用户点击支付按钮 Tap on payment button
    /**
     * The CACHIER spelling is part of the constant name. Renaming it breaks every caller that
     * refers to it.
     */
    AD_EVENT_CACHIER_CLOSE(9),              ///< 付费用户点击关闭 Tap on the closing button
    AD_EVENT_LIKE(10),                      ///< 点击喜欢按钮 Like-button click
    AD_EVENT_UNLIKE(11),                    ///< 点击不喜欢按钮 Unlike-button click
    AD_EVENT_CLOSE(12),                     ///< 点击关闭按钮  Close-button click
    AD_EVENT_WEBVIEW_HTTP_ERROR(13),        ///< webview http请求错误 Webview HTTP error
    AD_EVENT_WEBVIEW_TIMEOUT(14),           ///< webview 请求超时 Request for webview timeout
    AD_EVENT_LONG_VIEW_REWARD_SKIP(15),     ///< 长展播放结束 Play Long View AD and skipping
    AD_EVENT_SEEK(16),                      ///< 拖动进度条 Drag on the progress bar
    AD_EVENT_SKIPROLL_CARD_SHOW(17),        ///< 右下方跳过卡片展示 Skipcard is displayed on the low rightafter AD is skipped
    AD_EVENT_SKIPROLL_CARD_CLOSE(18),       ///< 跳过卡片关闭 Stop playback of a skip card
    AD_EVENT_WEBVIEW_SUCCESS(19),           ///< webview 页面加载完毕 Successfully reload webview pages
    AD_EVENT_DISPLAY(20),                   ///< 广告准备开始展示 Ad is ready to be displayed
    AD_EVENT_SKIPROLL_DETAIL_SHOW(21),      ///< 全屏详情页展示 Play skip details rolls
    AD_EVENT_APP_DOWNLOAD(22),              ///< APP下载 Download APPs
    AD_EVENT_AUDIO_PLAY_START(23),          ///< 悬浮窗播放开始 Floating window displayed
    AD_EVENT_AUDIO_PLAY_COMPLETE(24),       ///< 悬浮窗播放结束 Floating window playback complete
    AD_EVENT_LOAD_BRANCH(25),               ///< 加载分支 Loading branch
    AD_EVENT_SWITCH_BRANCH(26),             ///< 切换分支 Timeout switching branch
    AD_EVENT_BRANCH_SHOW(27),               ///< 分支确认后并执行回调 Content display in effect from the branch confirmation callback
    AD_EVENT_DEEPLINK(28),                  ///< deeplink激活 Activate deeplink

    /**
     * Numbering continues at 29 without a gap after 28, despite the blank line above.
     */
    AD_EVENT_SKIPROLL_DETAIL_CLOSE(29),     ///< 全屏详情页关闭 Skip details roll closure
    AD_EVENT_TARGET_CARD_CLOSE(30),         ///< 关闭热区卡片 Tap on the close-botton in the hotspot card
    AD_EVENT_AUTO_PAGE_OPEN(31),            ///< 自动落地 Auto-Launching to Target Page
    AD_EVENT_AUTO_PAGE_CLOSE(32),           ///< 自动页关闭 Closing of Auto-Launching webpages
    AD_EVENT_UPDATE_INFO(33),               ///< 更新角标 Updating corner signs
    ;

    private int value;

    AdEvent(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
