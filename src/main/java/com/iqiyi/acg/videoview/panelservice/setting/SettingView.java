/*
 * Marker type tying the settings panel view to `SettingPresenter`.
 */
package com.iqiyi.acg.videoview.panelservice.setting;

import com.iqiyi.acg.videoview.panelservice.PanelView;

public interface SettingView extends PanelView<SettingPresenter> {
}
