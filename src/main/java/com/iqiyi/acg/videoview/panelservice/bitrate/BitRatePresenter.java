/*
 * Calls a bit-rate list view makes on its presenter: report a chosen rate, fetch current bit-rate
 * info, and ask to close the panel.
 */
package com.iqiyi.acg.videoview.panelservice.bitrate;

import com.iqiyi.acg.videoview.panelservice.PanelPresenter;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

public interface BitRatePresenter extends PanelPresenter {

    void onBitRateSelected(int rate);

    BitRateInfo getBitRateInfo();

    void hidePanel();
}
