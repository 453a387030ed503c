/*
 * Connects the settings view to a `VideoPlayer`: each setter and getter passes straight through to
 * the player, so the view shows whatever state the player reports. The presenter builds its own
 * `SettingViewImpl` and links the view back to itself. From then on, clicks in the view come back
 * here and reach the player.
 */
package com.iqiyi.acg.videoview.panelservice.setting;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.panelservice.BasePanelPresenter;
import com.iqiyi.acg.videoview.player.VideoPlayer;

public class SettingPresenterImpl
        extends BasePanelPresenter<SettingPresenter>
        implements SettingPresenter {

    private VideoPlayer player;

    public SettingPresenterImpl(Activity activity, VideoPlayer player, ViewGroup container) {
        super(activity);
        // The view is created and given this presenter before `player` is assigned; the view only
        // calls back once it is shown, and by then the player field is set.
        presenter = new SettingViewImpl(activity, container);
        presenter.setPresenter(this);

        this.player = player;
    }

    @Override
    public void setAutoSkip(boolean auto) {
        player.skipSlide(auto);
    }

    @Override
    public void setSpeed(int speed) {
        player.changeVideoSpeed(speed);
    }

    @Override
    public void setScreenSize(int size) {
        player.changeVideoSizeMode(size);
    }

    @Override
    public int getSpeed() {
        return player.getSpeedValue();
    }

    @Override
    public int getScreenSize() {
        return player.getSpeedRateIndex();
    }

    @Override
    public boolean isAutoSkip() {
        return player.isAutoSkipTitle();
    }

}
