/*
 * Contract for the speed panel: set or read playback speed, and close the panel.
 */
package com.iqiyi.acg.videoview.panelservice.speed;

import com.iqiyi.acg.videoview.panelservice.PanelPresenter;

public interface SpeedPresenter extends PanelPresenter{
    void setSpeed(int speed);
    int getSpeed();
    void hidePanel();
}
