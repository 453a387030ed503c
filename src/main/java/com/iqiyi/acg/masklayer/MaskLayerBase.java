/*
 * Common base of the mask layers: it keeps the unwrapped context and, when that context is an
 * Activity, the same object typed as an Activity.
 */
package com.iqiyi.acg.masklayer;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.acg.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerListener;

import org.velreren.pluginlibrary.utils.ContextUtils;

public abstract class MaskLayerBase implements MaskLayerListener {
    protected Context context;
    /**
     * Null unless the unwrapped context is an Activity.
     */
    protected Activity activity;
    public MaskLayerBase(Context context, final VideoPlayer player, IMaskLayerComponentListener listener){
        this.context = ContextUtils.getOriginalContext(context);
        if(this.context instanceof Activity){
            this.activity = (Activity) this.context;
        }
    }
}
