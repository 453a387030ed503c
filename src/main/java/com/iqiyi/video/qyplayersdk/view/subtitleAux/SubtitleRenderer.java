/*
 * Operations for drawing subtitles into a layer above the video view. ensureSubtitleLayout creates
 * that layer; without it, SubtitleRendererImpl's view operations return early.
 */
package com.iqiyi.video.qyplayersdk.view.subtitleAux;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

public interface SubtitleRenderer {
    void ensureSubtitleLayout();

    void clearSubtitle(int subTitleType);

    void showSubtitle(String subtitle, int subtitleType, SubtitleInfo subtitleInfo);

    void onMovieStart();

    void onSurfaceChanged(int width, int height);

    void onEndPlayVideo();

    void clearSubtitleViews();
}
