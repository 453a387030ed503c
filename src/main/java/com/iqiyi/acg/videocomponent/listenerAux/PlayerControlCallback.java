package com.iqiyi.acg.videocomponent.listenerAux;

/**
 * Extends the detail callback with control-panel state.
 */
public interface PlayerControlCallback extends  VideoDetailCallback{

    boolean isAutoPlay();

    boolean isMuted();

    void dismissPanel();

    boolean isLandscape();

    void showErrorPanel();

    void setBarrageVisible(boolean visible);

    /**
     * The player's segment table (BarrageRequestManager) asks the screen for the danmaku of a
     * five-minute segment (1-based) as playback reaches it, and for the next one ten seconds ahead.
     * A screen that shows the server's danmaku loads them (NormalVideoActivity); by default nothing
     * is loaded.
     */
    default void loadBarrageSegment(int segment) {
    }

    default void preloadBarrageSegment(int segment, boolean fullScreen) {
    }

}
