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

}
