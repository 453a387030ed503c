/*
 * Adapts a small-video feed callback into an RxJava emitter. Each loaded feed entry is wrapped in
 * a BaseFeedDataBean and pushed downstream, after which the stream completes; a load failure is
 * forwarded as the stream's error.
 */
package com.iqiyi.acg.communitycomponent.community.topic;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.purecomic.comic.SmallVideoBean;
import com.iqiyi.dataloader.providers.video.SmallVideoFeedManager;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

class TopicFeedLoadCallback implements SmallVideoFeedManager.FeedCallback {
    final TopicFeedPresenter presenter;
    final ObservableEmitter<BaseFeedDataBean> emitter;

    TopicFeedLoadCallback(TopicFeedPresenter presenter, ObservableEmitter<BaseFeedDataBean> emitter) {
        this.presenter = presenter;
        this.emitter = emitter;
    }

    @Override
    public void onFeedsLoaded(List<SmallVideoBean.FeedsBean> result) {
        List<BaseFeedDataBean> videos = new ArrayList<>();
        if (!CollectionUtils.isEmpty(result)) {
            for (SmallVideoBean.FeedsBean jsonVideo : result) {
                BaseFeedDataBean video = new BaseFeedDataBean(jsonVideo);
                videos.add(video);
            }
            // The presenter's end flag is refreshed only for a non-empty batch, so a null or empty
            // result keeps the previous value.
            this.presenter.end = this.presenter.videoProvider.isEnd();
        }

        for (BaseFeedDataBean video : videos) {
            this.emitter.onNext(video);
        }
        // Completes even when nothing was emitted, so a null or empty result reaches subscribers
        // as an empty stream rather than an error.
        this.emitter.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        this.emitter.onError(e);
    }
}
