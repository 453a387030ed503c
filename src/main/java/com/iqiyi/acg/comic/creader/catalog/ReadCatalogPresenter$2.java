/*
 * Reactive Streams subscriber that feeds episode lists to ReadCatalogPresenter's view one at a
 * time, keeping its Subscription in the presenter's episodeSubscription field. Each list is passed
 * to showEpisodes and then the next is requested. Once the view is null, or on error, the
 * subscription is cancelled.
 */
package com.iqiyi.acg.comic.creader.catalog;

import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

class ReadCatalogPresenter$2 implements Subscriber<List<EpisodeItem>> {
    final ReadCatalogPresenter presenter;

    ReadCatalogPresenter$2(ReadCatalogPresenter readcatalogpresenter) {
        presenter = readcatalogpresenter;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable throwable) {
        // The protocol calls onSubscribe before any other signal, so episodeSubscription is
        // already set here.
        presenter.episodeSubscription.cancel();
    }

    @Override
    public void onNext(List<EpisodeItem> list) {
        if (presenter.view != null) {
            presenter.view.showEpisodes(list);
            // The next list is requested only after the current one has been shown, so at most one
            // list is outstanding at a time.
            presenter.episodeSubscription.request(1L);
        } else {
            presenter.episodeSubscription.cancel();
        }
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        presenter.episodeSubscription = subscription;
        presenter.episodeSubscription.request(1L);
    }
}
