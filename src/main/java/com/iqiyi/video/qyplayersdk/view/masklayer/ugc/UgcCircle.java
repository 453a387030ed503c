package com.iqiyi.video.qyplayersdk.view.masklayer.ugc;

/**
 * The uploader's circle that a UGC video's mask layer shows, as the mask layer host hands it out
 * (MaskLayerHost.getUgcCircle, QYVideoView.getUgcCircle). No file reads or fills a field of it, so
 * it holds none.
 */
public class UgcCircle {
}
