/*
 * Shows and hides a login guide prompt.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

public interface LoginGuideCallback {
    void showLoginGuide();

    void hideLoginGuide();
}
