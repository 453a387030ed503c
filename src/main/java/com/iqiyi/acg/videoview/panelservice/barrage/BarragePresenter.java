/*
 * Callback the barrage view uses to report which settings changed, as bit flags.
 */
package com.iqiyi.acg.videoview.panelservice.barrage;

import com.iqiyi.acg.videoview.panelservice.PanelPresenter;

public interface BarragePresenter extends PanelPresenter {
    void onSettingChanged(int dataChangeFlag);
}
