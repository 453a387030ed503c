/*
 * Runs every RxJava source type through one scheduling rule: subscription work goes to the io
 * scheduler, and results are delivered on the Android main thread. The class implements all five
 * transformer interfaces with the same type parameter, so one instance can be passed to compose()
 * on an Observable, Flowable, Single, Maybe or Completable. It keeps no state.
 */
package com.iqiyi.acg.runtime.baseutils.rx;

import androidx.annotation.NonNull;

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
 * Shared transformer that moves subscription work onto Schedulers.io() and delivers results on the
 * Android main thread, for every RxJava source type.
 */
public final class AsyncTransformer <T>
        implements ObservableTransformer<T, T>, FlowableTransformer<T, T>,
        SingleTransformer<T, T>, MaybeTransformer<T, T>, CompletableTransformer {
    /**
     * The constructor is package-private, so only code in this package can create instances.
     */
    AsyncTransformer() {
    }

    @Override
    public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
        // subscribeOn moves the subscription, and with it the source's work, onto the io pool.
        // observeOn then hands every item, error and completion to the main thread.
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Publisher<T> apply(@NonNull Flowable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public CompletableSource apply(@NonNull Completable upstream) {
        // A Completable carries no items, so only its completion or error signal moves to the main
        // thread.
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public MaybeSource<T> apply(@NonNull Maybe<T> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public SingleSource<T> apply(@NonNull Single<T> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
