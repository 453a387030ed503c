/*
 * Builds the player's mask layers on demand and caches them by id, so each id maps to one layer
 * for the manager's lifetime. Context and player come from the constructor. A listener set through
 * setListener reaches only layers built after the call, because cached layers are returned as they
 * are.
 */
package com.iqiyi.acg.masklayer;

import android.content.Context;
import android.util.SparseArray;

import com.iqiyi.acg.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerListener;

public class MaskLayerManager {
    private Context context;
    private VideoPlayer player;

    /**
     * Keyed by layer id; this class never removes entries.
     */
    private SparseArray<MaskLayerListener> layers;
    private IMaskLayerComponentListener listener;

    public MaskLayerManager(Context context, VideoPlayer player) {
        this.context = context;
        this.player = player;
        layers = new SparseArray<>();
    }

    public void setListener(IMaskLayerComponentListener listener) {
        this.listener = listener;
    }

    // 按类型懒加载并缓存遮罩层
    public MaskLayerListener getLayer(int layerId){
        // A cached layer is returned at once. An id outside the four cases builds nothing and
        // returns null.
        MaskLayerListener layer = layers.get(layerId);
        if(layer != null)
            return layer;

        switch (layerId){
            case 256:
                if(layers.get(layerId) == null){
                    layer = new TimeMaskLayer(context, player, listener);
                    layers.put(layerId, layer);
                }
                break;
            case 2097152:
                if(layers.get(layerId) == null){
                    layer = new ErrorMaskLayer(context, player, listener);
                    layers.put(layerId, layer);
                }
                break;
            case 4194304:
                if(layers.get(layerId) == null){
                    layer = new LoadingMaskLayer(context, player, listener);
                    layers.put(layerId, layer);
                }
                break;
            case 8388608:
                if(layers.get(layerId) == null){
                    layer = new TipMaskLayer(context, player, listener);
                    layers.put(layerId, layer);
                }
                break;
        }
        return layer;
    }
}
