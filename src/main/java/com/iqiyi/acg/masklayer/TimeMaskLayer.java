/*
 * Time mask layer built by MaskLayerManager; besides the base setup it holds a minute-precision
 * date-time formatter.
 */
package com.iqiyi.acg.masklayer;

import android.content.Context;

import com.iqiyi.acg.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.acg.videoview.player.VideoPlayer;

import java.text.SimpleDateFormat;

public class TimeMaskLayer extends MaskLayerBase {

    /**
     * SimpleDateFormat is not thread-safe, so use this instance from one thread.
     */
    private SimpleDateFormat dateFormat;

    public TimeMaskLayer(Context context, VideoPlayer player, IMaskLayerComponentListener listener) {
        super(context, player, listener);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    }

}
