/*
 * Static helpers for RxJava streams of server responses: two transformers that turn a response
 * wrapper into either a value or an error, a scheduler transformer, null-tolerant Disposable
 * checks and lifecycle binding. Both response transformers accept only the same two codes. They
 * log a rejected response under TAG before emitting the error, which ends the stream for the
 * subscriber.
 */
package com.iqiyi.acg.runtime.baseutils.rx;

import android.support.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.dataloader.beans.PureComicServerBean;
import com.iqiyi.dataloader.beans.PureComicSuccessBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class RxHelper {
    private final static String TAG = "c";

    /**
     * Returns false for null as well as for a disposed handle, so callers need no separate null
     * check.
     */
    public static boolean isActive(@Nullable Disposable disposable) {
        return disposable != null && !disposable.isDisposed();
    }

    /**
     * Emits the response's success value when the code is accepted; any other code becomes an
     * ApiException carrying the code, msg and success value as text.
     */
    public static ObservableTransformer<PureComicSuccessBean, Boolean> checkResponseCode() {
        return new ObservableTransformer<PureComicSuccessBean, Boolean>() {
            @Override
            public ObservableSource<Boolean> apply(Observable<PureComicSuccessBean> upstream) {
                return upstream.flatMap(new Function<PureComicSuccessBean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(PureComicSuccessBean serverBean) throws Exception {
                        // A null code throws NullPointerException here, which RxJava delivers
                        // downstream as onError.
                        if (!serverBean.code.equals("A00001") && !serverBean.code.equals("A00000")) {
                            ApiException e = new ApiException(serverBean.code, serverBean.msg, String.valueOf(serverBean.success));
                            Logger2.error(TAG, serverBean.toString() + " ==> " + e.toString());
                            return Observable.error(e);
                        } else {
                            return Observable.just(serverBean.success);
                        }
                    }
                });
            }
        };
    }

    /**
     * Each call builds a new SchedulerTransformer, the same as TransformerFactory.create.
     */
    public static <T> SchedulerTransformer<T> ioToMainTransformer() {
        return new SchedulerTransformer<>();
    }

    /**
     * Does nothing for null or for an already disposed handle.
     */
    public static void dispose(@Nullable Disposable disposable) {
        if (isActive(disposable)) {
            disposable.dispose();
        }
    }

    /**
     * Unlike checkResponseCode, this also fails when the code is accepted but data is null, using
     * ApiNoDataException so callers can tell an empty payload from a server-reported error.
     */
    public static <T> ObservableTransformer<PureComicServerBean<T>, T> unwrapServerData() {
        return new ObservableTransformer<PureComicServerBean<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<PureComicServerBean<T>> upstream) {
                return upstream.flatMap(new Function<PureComicServerBean<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(PureComicServerBean<T> serverBean) throws Exception {
                        if (!serverBean.code.equals("A00001") && !serverBean.code.equals("A00000")) {
                            // data may be null on this error path, so it becomes an empty string
                            // instead of having toString called on null.
                            ApiException e = new ApiException(serverBean.code, serverBean.msg, serverBean.data == null ? "" : serverBean.data.toString());
                            Logger2.error(TAG, serverBean.toString() + " ==> " + e.toString());
                            return Observable.error(e);
                        }

                        if (serverBean.data == null) {
                            Exception e = new ApiNoDataException("response.body().data is null");
                            Logger2.error(TAG, serverBean.toString() + " ==> " + e.toString());
                            return Observable.error(e);
                        } else {
                            return Observable.just(serverBean.data);
                        }
                    }
                });
            }
        };
    }

    /**
     * Delegates to RxLifecycleUtils; the returned AutoDisposeConverter is meant to be passed to a
     * stream's as(...) operator.
     */
    public static <T> AutoDisposeConverter<T> bindLifecycle(
            android.arch.lifecycle.LifecycleOwner lifecycle) {
        return RxLifecycleUtils.bindLifecycle(lifecycle);
    }
}
