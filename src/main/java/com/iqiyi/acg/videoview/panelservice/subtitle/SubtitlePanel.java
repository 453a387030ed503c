/*
 * Presenter for the subtitle panel: it creates the subtitle list view on the given container,
 * wires that view back to itself, and forwards the chosen subtitle and info requests to the
 * VideoPlayer. Without a player, each call does nothing or returns null.
 */
package com.iqiyi.acg.videoview.panelservice.subtitle;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.panelservice.BasePanelPresenter;
import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

/**
 * 字幕面板
 */
public class SubtitlePanel extends BasePanelPresenter<SubtitlePresenter> implements SubtitlePresenter {

    private VideoPlayer player;

    public SubtitlePanel(Activity activity, VideoPlayer player, ViewGroup container) {
        super(activity);
        // The inherited presenter field holds the list view, which gets this object through
        // setPresenter for its callbacks.
        presenter = new SubtitleListPanel(activity, container);
        presenter.setPresenter(this);
        this.player = player;
    }

    @Override
    public void onSubtitleSelected(Subtitle subtitle) {
        if (player != null) {
            player.switchSubtitle(subtitle);
        }
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        return player != null ? player.getSubtitleInfo() : null;
    }

    @Override
    public void hidePanel() {
        // Reports through the inherited listener; with no listener set, nothing happens.
        if (listener != null) {
            listener.onPanelVisibilityChanged(true);
        }
    }
}
