/*
 * Marks the view side of the bit-rate panel, bound to a BitRatePresenter.
 */
package com.iqiyi.acg.videoview.panelservice.bitrate;

import com.iqiyi.acg.videoview.panelservice.PanelView;

public interface BitRateView extends PanelView<BitRatePresenter> {

}
