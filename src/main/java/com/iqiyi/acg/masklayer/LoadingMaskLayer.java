/*
 * Loading mask layer that MaskLayerManager builds for its loading id; all setup comes from
 * MaskLayerBase.
 */
package com.iqiyi.acg.masklayer;

import android.content.Context;

import com.iqiyi.acg.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.acg.videoview.player.VideoPlayer;

public class LoadingMaskLayer extends MaskLayerBase {
    public LoadingMaskLayer(Context context, VideoPlayer player, IMaskLayerComponentListener listener) {
        super(context, player, listener);

    }

}
