/*
 * Presenter for the bit-rate panel: it creates the list view on the given container, wires that
 * view back to itself, and forwards choices and data requests to the VideoPlayer. Each call does
 * nothing, or returns null, when no player was given.
 */
package com.iqiyi.acg.videoview.panelservice.bitrate;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.panelservice.BasePanelPresenter;
import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

/**
 * 码率面板显示
 */
public class BitRatePanel extends BasePanelPresenter<BitRatePresenter> implements BitRatePresenter {

    private VideoPlayer player;

    public BitRatePanel(Activity activity, VideoPlayer player, ViewGroup container) {
        super(activity);
        // The inherited presenter field holds the list view; setPresenter gives it this object to
        // call back.
        presenter = new BitRateListPanel(activity, container);
        presenter.setPresenter(this);
        this.player = player;
    }

    @Override
    public void onBitRateSelected(int rate) {
        if (player != null) {
            player.changeCodeRate(rate);
        }
    }

    @Override
    public BitRateInfo getBitRateInfo() {
        return player != null ? player.getCurrentBitRateInfo() : null;
    }

    @Override
    public void hidePanel() {
        // Reports through the inherited listener; with no listener set, nothing happens.
        if (listener != null) {
            listener.onPanelVisibilityChanged(true);
        }
    }
}
