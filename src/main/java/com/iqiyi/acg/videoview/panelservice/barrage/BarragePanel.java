/*
 * Connects the barrage settings view to a VideoPlayer. It creates a RightPanelBarrageView,
 * registers itself as that view's presenter and forwards each settings-change flag to
 * player.onModeChanged.
 */
package com.iqiyi.acg.videoview.panelservice.barrage;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.panelservice.BasePanelPresenter;
import com.iqiyi.acg.videoview.player.VideoPlayer;

public class BarragePanel extends BasePanelPresenter<BarragePresenter> implements BarragePresenter {

    private VideoPlayer player;

    public BarragePanel(Activity activity, VideoPlayer player, ViewGroup container) {
        super(activity);
        presenter = new RightPanelBarrageView(activity, container);
        presenter.setPresenter(this);
        this.player = player;
    }

    @Override
    public void onSettingChanged(int dataChangeFlag) {
        player.onModeChanged(dataChangeFlag);
    }

}
