/*
 * Contract the audio-track view calls: onAudioTrackSelected for a tapped track and
 * getAudioTrackInfo for the tracks to list.
 */
package com.iqiyi.acg.videoview.panelservice.audiotrack;

import com.iqiyi.acg.videoview.panelservice.PanelPresenter;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

public interface AudioTrackPresenter extends PanelPresenter {

    void onAudioTrackSelected(AudioTrack track);

    AudioTrackInfo getAudioTrackInfo();

}
