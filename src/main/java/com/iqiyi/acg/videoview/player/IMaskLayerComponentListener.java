/*
 * Receives clicks from mask-layer components and notice when a mask shows.
 */
package com.iqiyi.acg.videoview.player;

public interface IMaskLayerComponentListener {
    void onComponentClickEvent(int event, int component);

    void onMaskLayerShowing(int event);
}
