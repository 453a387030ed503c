/*
 * Carries the outcome of a request: the request itself, an integer result, optional extras and an
 * optional download exception. In the interceptor chain's final step, 1 means the page is loaded,
 * -1 that it has no image URL, and 0 that the request was cancelled.
 */
package com.iqiyi.acg.comic.creader.data;

import android.os.Bundle;

public class ReaderDataResponse {
    public final ReaderDataRequest request;
    public final int result;
    public final Bundle resultExtra;
    public final DownloadLogException exception;

    public ReaderDataResponse(ReaderDataRequest request,
                              int result,
                              Bundle resultExtra) {
        // Leaves the exception null.
        this(request, result, resultExtra, null);
    }

    @Override
    public String toString() {
        return "ReaderDataResponse{" +
                "mException=" + exception +
                ", mRequest=" + request +
                ", mResult=" + result +
                ", mResultExtra=" + resultExtra +
                '}';
    }

    public ReaderDataResponse(ReaderDataRequest request,
                              int result,
                              Bundle resultExtra,
                              DownloadLogException e) {
        this.request = request;
        this.result = result;
        this.resultExtra = resultExtra;
        this.exception = e;
    }
}
