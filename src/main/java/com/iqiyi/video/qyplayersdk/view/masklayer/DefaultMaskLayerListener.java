/*
 * Default data listener that acts only on video data, handing each PlayerErrorV2 to a
 * VersionParser; layer changes, EPG live data and player errors are ignored.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.data.VersionParser;

public class DefaultMaskLayerListener implements MaskLayerDataListener {

    /**
     * Created lazily on the first onVideoData call and reused for every later one.
     */
    private VersionParser dataProcessor;

    @Override
    public void onVideoData(PlayerErrorV2 errorV2) {
        if (dataProcessor == null) {
            dataProcessor = new VersionParser();
        }
        if (dataProcessor != null) {
            dataProcessor.parseVersion(errorV2);
        }
    }

    @Override
    public void onLayerChanged(int layerType) {

    }

    @Override
    public void onEpgLiveData(EPGLiveData epgLiveData) {

    }

    @Override
    public void onPlayerError(PlayerError playerError) {

    }
}
