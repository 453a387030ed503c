/*
 * Defines a chain of interceptors for reader page requests: as both implementations here do, each
 * one reads the chain's request, may swap it for another, passes one on with proceed and then
 * calls finish, checking Cancellation to stop early.
 */
package com.iqiyi.acg.comic.creader.data.interceptor;

import android.support.annotation.NonNull;

import com.iqiyi.acg.comic.creader.data.ReaderDataRequest;
import com.iqiyi.acg.comic.creader.data.ReaderDataResponse;

public interface Interceptor2 {

    interface Chain {
        ReaderDataRequest getRequest();

        ReaderDataResponse proceed(@NonNull ReaderDataRequest request, Cancellation cancellation);

        void finish();
    }

    interface Cancellation {
        boolean isCanceled();
    }

    ReaderDataResponse intercept(Chain chain, Cancellation cancellation);

}
