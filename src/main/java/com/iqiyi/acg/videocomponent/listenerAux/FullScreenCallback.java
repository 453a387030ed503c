/*
 * Adds full-screen entry and exit, plus ad and control-visibility queries, to the player control
 * callbacks.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

public interface FullScreenCallback extends PlayerControlCallback {
    void enterFullScreen();

    void exitFullScreen();

    boolean isPlayingAd();

    boolean isControlShowing();
}
