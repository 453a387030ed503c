/*
 * Declares the settings-panel contract: the view writes and reads playback speed, screen-size mode
 * and auto-skip through it.
 */
package com.iqiyi.acg.videoview.panelservice.setting;

import com.iqiyi.acg.videoview.panelservice.PanelPresenter;

public interface SettingPresenter extends PanelPresenter {
    void setAutoSkip(boolean auto);
    void setSpeed(int speed);
    void setScreenSize(int size);

    int getSpeed();
    int getScreenSize();

    boolean isAutoSkip();
}
