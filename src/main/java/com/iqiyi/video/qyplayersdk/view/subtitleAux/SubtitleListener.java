/*
 * Callbacks through which the player drives subtitle display: showing and clearing text, playback
 * start and end, and changes to the video surface size.
 */
package com.iqiyi.video.qyplayersdk.view.subtitleAux;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

public interface SubtitleListener {
    /**
     * SubtitleRendererImpl handles subtitleType 0 as plain text and 1 as positioned XML.
     */
    void showSubtitle(String subtitle, int subtitleType, SubtitleInfo subtitleInfo);

    void clearSubtitle(int subTitleType);

    void onEndPlayVideo();

    void clearSubtitleViews();

    void onMovieStart();

    void onSurfaceChanged(int width, int height);
}
