/*
 * Marker type tying the speed panel view to `SpeedPresenter`.
 */
package com.iqiyi.acg.videoview.panelservice.speed;

import com.iqiyi.acg.videoview.panelservice.PanelView;

public interface SpeedView extends PanelView<SpeedPresenter> {
}
