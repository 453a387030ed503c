/*
 * Callback contract through which a mask layer receives live EPG data, player errors,
 * PlayerErrorV2 video data and layer-type changes.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

public interface MaskLayerDataListener {
    void onEpgLiveData(EPGLiveData epgLiveData);

    void onPlayerError(PlayerError playerError);

    void onVideoData(PlayerErrorV2 errorV2);

    void onLayerChanged(int layerType);

}
