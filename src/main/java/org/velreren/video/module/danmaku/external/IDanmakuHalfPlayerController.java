package org.velreren.video.module.danmaku.external;

import android.view.View;

/**
 * Lets the danmaku module drive the danmaku tab and tips in the half-screen player.
 */
public interface IDanmakuHalfPlayerController {

    /**
     * 是否可以展示弹幕tab
     *
     * @return boolean
     */
    boolean isEnableDanmakuTab();

    /**
     * 是否切换到弹幕显示tv
     *
     * @param isShow boolean
     */
    void showOrHideDanmakuTips(boolean isShow);

    /**
     * 获取到弹幕view tv
     *
     * @return View
     */
    View getScrollDanmakuTips();

    /**
     * 展示弹幕的view
     *
     * @return View
     */
    View getHalfPlayerDanmakuView();

    /**
     * 是否显示在半屏区域的最顶层
     *
     * @return boolean
     */
    boolean isContentOnTop();
}
