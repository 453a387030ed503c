/*
 * Reactive Streams subscriber for catalog record lists that pulls one list at a time for
 * ReadCatalogPresenter, keeping its Subscription in the presenter's catalogSubscription field. It
 * asks for the next list while the presenter has a view and cancels once the view is null. Errors
 * and completion produce no action.
 */
package com.iqiyi.acg.comic.creader.catalog;

import com.iqiyi.acg.biz.cartoon.database.bean.CatalogRecord;

import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

class ReadCatalogPresenter$1 implements Subscriber<List<CatalogRecord>> {
    final ReadCatalogPresenter presenter;

    ReadCatalogPresenter$1(ReadCatalogPresenter readcatalogpresenter) {
        presenter = readcatalogpresenter;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onNext(List<CatalogRecord> list) {
        // The view is checked on every emission, so a presenter that has lost its view stops the
        // stream at the next list.
        if (presenter.view != null) {
            list.size();
            presenter.catalogSubscription.request(1L);
        } else {
            presenter.catalogSubscription.cancel();
        }
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        // The subscription is stored before the first request so that onNext can request or cancel
        // through the presenter field.
        presenter.catalogSubscription = subscription;
        presenter.catalogSubscription.request(1L);
    }
}
