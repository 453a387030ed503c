/*
 * Stateless transformer usable with compose on any of RxJava's five stream types, applying the
 * same thread switch to each. Code outside this package gets it through
 * RxHelper.ioToMainTransformer or TransformerFactory.create, because the constructor is
 * package-private.
 */
package com.iqiyi.acg.runtime.baseutils.rx;

import android.support.annotation.NonNull;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Publisher;

/**
 * Subscribes upstream on a background scheduler and observes on the Android main thread.
 */

public final class SchedulerTransformer<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T>, SingleTransformer<T, T>,
        MaybeTransformer<T, T>, CompletableTransformer {
    SchedulerTransformer() {
    }

    @Override
    public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
        // Because observeOn comes last, every operator chained after compose runs on the main
        // thread; blocking work belongs before compose, where it runs on the io scheduler unless
        // it switches threads itself.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Publisher<T> apply(@NonNull Flowable<T> upstream) {
        // observeOn on a Flowable also buffers items between the two threads and requests from
        // upstream in batches, so backpressure still holds across the switch.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public SingleSource<T> apply(@NonNull Single<T> upstream) {
        // The single success or error signal is delivered on the main thread, while the
        // subscription to the source happens on io.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public MaybeSource<T> apply(@NonNull Maybe<T> upstream) {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public CompletableSource apply(@NonNull Completable upstream) {
        // Only the completion or error signal reaches the main thread, since a Completable carries
        // no items.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
