/*
 * Connects a VideoPlayer to the audio-track panel. It creates an AudioTrackListView as its view
 * and registers itself as that view's presenter. It answers getAudioTrackInfo from the player and,
 * on a selection, switches the player's track and then calls refreshView. With a null player it
 * returns no info and switches nothing.
 */
package com.iqiyi.acg.videoview.panelservice.audiotrack;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.panelservice.BasePanelPresenter;
import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

public class AudioTrackPanel extends BasePanelPresenter<AudioTrackPresenter> implements AudioTrackPresenter{

    private VideoPlayer player;

    public AudioTrackPanel(Activity activity, VideoPlayer player, ViewGroup container) {
        super(activity);
        presenter = new AudioTrackListView(activity, container);
        presenter.setPresenter(this);
        this.player = player;
    }

    @Override
    public void onAudioTrackSelected(AudioTrack track) {
        if (player != null) {
            player.switchAudioTrack(track);
        }
        refreshView();
    }



    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        if (player != null) {
            return player.getAudioTrackInfo();
        }
        return null;
    }

    /**
     * Reports visibility true to the listener inherited from BasePanelPresenter. It does nothing
     * while that listener is null.
     */
    public void refreshView() {
        if (listener != null) {
            listener.onPanelVisibilityChanged(true);
        }
    }


}
