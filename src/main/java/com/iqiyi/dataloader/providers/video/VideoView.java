/*
 * Callback interface that the video providers use to hand detail data, related-video lists and
 * error reports back to a screen.
 */
package com.iqiyi.dataloader.providers.video;

import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.List;

public interface VideoView extends PresenterHost {
    void showError(Throwable t);

    void showErrorMessage(String errorMsg);

    void onVideoDetail(VideoDetailBean bean);

    void onRelatedVideos(List<RelatedVideosBean> list);
}
