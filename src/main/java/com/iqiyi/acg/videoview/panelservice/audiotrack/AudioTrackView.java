/*
 * Panel view type for the audio-track list, bound to an AudioTrackPresenter.
 */
package com.iqiyi.acg.videoview.panelservice.audiotrack;

import com.iqiyi.acg.videoview.panelservice.PanelView;

public interface AudioTrackView extends PanelView<AudioTrackPresenter> {
}
