/*
 * Calls the subtitle list view makes on its presenter: apply a chosen subtitle, fetch the
 * SubtitleInfo that fills the list, and ask to close the panel.
 */
package com.iqiyi.acg.videoview.panelservice.subtitle;

import com.iqiyi.acg.videoview.panelservice.PanelPresenter;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

public interface SubtitlePresenter extends PanelPresenter {

    void onSubtitleSelected(Subtitle subtitle);

    SubtitleInfo getSubtitleInfo();

    void hidePanel();
}
