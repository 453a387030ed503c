/*
 * Groups the landscape MVP contracts: a base view and presenter pair, then top and bottom
 * specialisations that bind each view type to its presenter type through generic bounds.
 * Presenters wrap showing, hiding and visibility of their view, pass panel requests to a parent
 * PanelListener, and hand a click listener on to the view. The bottom pair carries playback
 * control. The presenter reads player state such as position, duration, buffer, speed, audio
 * tracks, bit rate and subtitles, and pushes progress, play-button and text updates down to the
 * view.
 */
package com.iqiyi.acg.videoview.viewcomponent.landscape;

import com.iqiyi.acg.videoview.playerpresenter.PanelListener;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.PlayerComponentPresenter;
import com.iqiyi.acg.videoview.viewcomponent.PlayerComponentView;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

/**
 * 横屏状态下控件相关的MVP
 */
public interface ILandscapeComponentContract{

    /**
     * 横屏播放页面上各个控件的基本View接口
     * @param <T>
     */
    interface ILandscapeComponentView<T extends ILandscapeComponentPresenter> extends PlayerComponentView<T> {
        /**
         * 显示控件
         */
        void show();

        /**
         * 隐藏控件
         */
        void hide();

        /**
         * 是否是显示状态
         */
        boolean isShowing();

        /**
         * set a click listener , some components may be click with some relationships
         * @param listener
         */
        void setPlayerComponentClickListener(IPlayerComponentClickListener listener);
    }

    /**
     * 横屏播放页面上各个控件的基本的Presenter接口
     * @param <T>
     */
    interface ILandscapeComponentPresenter<T extends ILandscapeComponentView> extends  PlayerComponentPresenter<T> {
        /**
         * 显示控件
         */
        void showComponent();

        /**
         * 隐藏控件
         */
        void hideComponent();

        /**
         * 是否是显示状态
         */
        boolean isShowing();

        /**
         * 显示右侧面板
         *
         * @param rightPanelType
         */
        void showRightPanel(int rightPanelType);

        /**
         * 设置当前控件的Presenter的父级Presenter，比如触屏事件中止需要告知父级进行相应的动作
         * @param parentPresenter 可能是播放器界面的Presenter，也可能是其他Presenter
         */
        void setParentPresenter(PanelListener parentPresenter);

        /**
         * set a click listener , some components may be click with some relationships
         * @param listener
         */
        void setPlayerComponentClickListener(IPlayerComponentClickListener listener);
    }

    /**
     * 横屏播放页面上顶部的View接口定义
     * @param <T>
     */
    interface ILandscapeTopComponent<T extends ILandscapeTopPresenter> extends ILandscapeComponentView<T> {
    }

    /**
     * 横屏播放页面上顶部的Presenter接口定义，
     * @param <T>
     */
    interface ILandscapeTopPresenter<T extends ILandscapeTopComponent> extends ILandscapeComponentPresenter<T> {
        void onBackEvent();
        String getTitle();
    }

    /**
     * 横屏播放页面上底部的View接口定义
     * @param <T>
     */
    interface ILandscapeBottomComponent<T extends ILandscapeBottomPresenter> extends ILandscapeComponentView<T> {

        /**
         * 刷新播放控制按钮的状态
         * @param isPlaying true表示播放中
         */
        void updatePlayBtnState(boolean isPlaying);

        /**
         * 刷新进度条
         *
         * @param position
         */
        void updateProgress(long position);

        void updateComponentText(long position);

        void onDolbyStateChanged();
    }

    /**
     * 横屏播放页面上底部的Presenter接口定义，
     * @param <T>
     */
    interface ILandscapeBottomPresenter<T extends ILandscapeBottomComponent> extends ILandscapeComponentPresenter<T>{
        // 暂停或播放操作
        void playOrPause(boolean isPlay);
        //准备截图
        void captureClick();

        /**
         * The base bottom presenter hands the track to the player and does nothing when no player
         * is attached.
         */
        void switchAudioStream(AudioTrack audioTrack);

        /**
         * 刷新进度条 根据当前的播放位置设置进度条的位置信息
         * @param position
         */
        void updateProgress(long position);

        /**
         * 修改播放按钮的播放状态
         *
         * @param isPlaying
         */
        void updatePlayBtnState(boolean isPlaying);

        /**
         * Takes the same long value that the view's updateComponentText receives; the base
         * presenter forwards it only while active.
         */
        void updateComponentText(long time);

        /**
         * The base implementation returns the player's speed value, or 100 when no player is
         * attached.
         */
        int getCurrentSpeed();

        boolean isPlaying();

        long getBufferLength();

        long getDuration();

        long getCurrentPosition();

        /**
         * In the base presenter, the value goes to the parent's onPanelTypeSelected first and then
         * to updateProgress.
         */
        void onChangeProgressFromUser(int process);

        /**
         * onStartToSeek only notifies the parent. onStopToSeek performs the seek, resumes a paused
         * player and dismisses the parent's panel.
         */
        void onStartToSeek(int process);

        void onStopToSeek(int process);

        /**
         * isSupportDolby scans the player's own track list. isSupportAtmos checks only the info
         * passed to it and returns false for null.
         */
        boolean isSupportDolby();

        AudioTrackInfo getAudioTrackInfo();

        PlayerInfo getPlayerInfo();

        boolean isSupportAtmos(AudioTrackInfo audioTrackInfo);

        BitRateInfo getCurrentBitStreamInfo();

        SubtitleInfo getSubtitleInfo();

        AudioTrack getOneAudioTrack(boolean hasSetTypeDTS);

        long getDolbyTrialWatchingEndTime();

        /**
         * The changed-speed flag lives on the player. Without a player, the getter returns false
         * and the setter does nothing.
         */
        boolean speedHasChanged();

        void setSpeedHasChanged(boolean mSpeedHasChanged);
    }


}
