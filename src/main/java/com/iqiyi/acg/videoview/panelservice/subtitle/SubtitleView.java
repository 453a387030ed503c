/*
 * Marks the view side of the subtitle panel, bound to a SubtitlePresenter.
 */
package com.iqiyi.acg.videoview.panelservice.subtitle;

import com.iqiyi.acg.videoview.panelservice.PanelView;

public interface SubtitleView extends PanelView<SubtitlePresenter> {
}
