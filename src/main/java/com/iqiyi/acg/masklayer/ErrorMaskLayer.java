/*
 * Error mask layer that MaskLayerManager builds for its error id; all setup comes from
 * MaskLayerBase.
 */
package com.iqiyi.acg.masklayer;

import android.content.Context;

import com.iqiyi.acg.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.acg.videoview.player.VideoPlayer;

public class ErrorMaskLayer extends MaskLayerBase {

    public ErrorMaskLayer(Context context, VideoPlayer player, IMaskLayerComponentListener listener) {
        super(context, player, listener);
    }
}
