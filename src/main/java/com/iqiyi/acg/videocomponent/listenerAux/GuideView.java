/*
 * Show, hide and a visibility query for a guide overlay.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

public interface GuideView {
    void showGuide();
    void hideGuide();
    boolean isGuideShowing();
}
