/*
 * Contract a panel manager uses to show and hide a side panel, to register for its visibility
 * callbacks and to fetch its animation listeners.
 */
package com.iqiyi.acg.videoview.panelservice;

import android.view.animation.Animation;

/**
 * package : com.iqiyi.acg.videoview.panelservice
 * description : PanelPresenter
 */

public interface PanelPresenter  {
    void show();
    void hide();
    void setListener(Panel listener);
    Animation.AnimationListener getExitAnimationListener();
    Animation.AnimationListener getAnimationListener();
}
