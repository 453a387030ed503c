/*
 * Empty marker type, passed as the marker argument of MaskLayerManager.showLayer.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

public interface MaskLayerMarker {
}
