/*
 * View contract for the control layer around the player: show, hide and query visibility, take
 * progress updates, and follow the activity lifecycle.
 */
package com.iqiyi.acg.videoview.playerpresenter;

import com.iqiyi.acg.videoview.player.ActivityLifecycleListener;

/**
 * @description 播放器外的功能层通用的view层接口定义
 */
public interface PlayerControlsView extends ActivityLifecycleListener {

    boolean isShowing();

    /**
     * 通知播放器进度变化
     */
    void onProgressChanged(long progress);

    void showControls();

    void hideControls();
}
