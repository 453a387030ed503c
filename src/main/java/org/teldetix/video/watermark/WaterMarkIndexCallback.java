package org.teldetix.video.watermark;

/**
 * Hears which watermark frame (its index in the view's frame set) the watermark view shows now.
 */
public interface WaterMarkIndexCallback {
    void onIndexChanged(int index);
}
