/*
 * Empty marker type, passed as the listener argument of MaskLayerManager.showLayer.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

public interface MaskLayerListener {
}
