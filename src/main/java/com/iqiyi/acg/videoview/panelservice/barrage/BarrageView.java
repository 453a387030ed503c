/*
 * Panel view type for the barrage settings, bound to a BarragePresenter.
 */
package com.iqiyi.acg.videoview.panelservice.barrage;

import com.iqiyi.acg.videoview.panelservice.PanelView;

public interface BarrageView extends PanelView<BarragePresenter> {
}
