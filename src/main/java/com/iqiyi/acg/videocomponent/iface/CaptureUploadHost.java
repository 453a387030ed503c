package com.iqiyi.acg.videocomponent.iface;

/**
 * The video screen as the player's capture and tips call it: a saved capture to go on with (its
 * size limit in bytes and its file URI), and the tips' buy-VIP entry.
 */
public interface CaptureUploadHost {

    void onCaptureSaved(long maxSize, String captureUri);

    void onBuyVipClick();
}
