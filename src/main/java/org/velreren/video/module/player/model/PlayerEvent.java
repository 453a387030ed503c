/*
 * Player event carrying one integer type code, fixed at construction and compared against the
 * constants declared here. Most is...Event checks compare that code with a single constant. The
 * progress, speed, ad-state and right-panel-showing checks test the runtime subclass instead, so
 * their answers depend on which class was instantiated, not on the code passed in.
 */
package org.velreren.video.module.player.model;

public class PlayerEvent {

    // 当前窗口所在 Activity 回到前台
    public static final int ACTIVITY_RESUME = 203;

    // 当前窗口所在 Activity  进入后台
    public static final int ACTIVITY_PAUSE = 204;

    // 播放器控制面板显示
    public static final int CONTROL_PANLE_SHOW = 230;

    // 播放器控制面板开始隐藏
    public static final int CONTROL_PANEL_HIDE = 231;

    // 右控制面板开始显示
    public static final int RIGHT_PANEL_SHOWING = 232;

    // 右控制面板开始隐藏
    public static final int RIGHT_PANEL_HIDING = 233;

    // 进度变化
    public static final int PROGRESS_CHANGED = 219;

    // 播放速度变化
    public static final int SPEED_CHANGED = 220;

    /**
     * 下次播放广告状态变化
     */
    public static final int AD_STATE_CHANGED = 212;

    /**
     * 正片播放
     */
    public static final int MOVIE_START = 211;

    /**
     * 获取视频播放地址信息成功
     */
    public static final int FETCH_PLAY_DETAIL_SUCCESS = 213;
    /**
     * 预加载视频成功
     */
    public static final int  PRELOAD_SUCCESS = 217;

    /**
     * 视频停止播放
     */
    public static final int STOP_PLAYBACK = 218;

    /**
     * 播放器暂停事件
     */
    public static final int PLAYER_PAUSE = 234;


    /**
     * 播放器恢复播放事件
     */
    public static final int PLAYER_RESUME = 235;

    /**
     * Assigned only in the constructor and private with no setter, so an event's type never
     * changes after creation.
     */
    private int mEventType;


    public PlayerEvent(int eventType) {
        this.mEventType = eventType;
    }

    public boolean isActivityResumeEvent() {
        return mEventType == ACTIVITY_RESUME;
    }

    public boolean isActivityPauseEvent() {
        return mEventType == ACTIVITY_PAUSE;
    }

    public boolean isShowControlPanelEvent(){
        return mEventType == CONTROL_PANLE_SHOW;
    }

    public boolean isHideContrlPanelEvent(){
        return mEventType == CONTROL_PANEL_HIDE;
    }

    public boolean isVideoProgressChangedEvent() {
        // A plain PlayerEvent built with PROGRESS_CHANGED returns false here; only a
        // VideoProgressChangedEvent instance returns true, whatever its code.
        return this instanceof VideoProgressChangedEvent;
    }

    public boolean isSpeedChangedEvent() {
        return this instanceof SpeedChangedEvent;
    }

    public boolean isAdStateChangedEvent() {
        return this instanceof AdStateChangedEvent;
    }

    public boolean isMovieStartEvent() {
        return mEventType == MOVIE_START;
    }

    public boolean isFetchPlayDetailSuccessEvent() {
        return mEventType == FETCH_PLAY_DETAIL_SUCCESS;
    }

    public boolean isShowingRightPanelEvent() {
        // Showing is recognised by subclass, while isHidingRightPanelEvent recognises hiding by
        // the RIGHT_PANEL_HIDING code.
        return this instanceof RightPanelShowingEvent;
    }

    public boolean isHidingRightPanelEvent() {
        return mEventType == RIGHT_PANEL_HIDING;
    }

    public boolean isPreloadSuccessEvent() {
        return mEventType == PRELOAD_SUCCESS;
    }

    public boolean isStopPlaybackEvent() {
        return mEventType == STOP_PLAYBACK;
    }

}
