package com.iqiyi.video.download.video.engine.data.http;

import android.content.Context;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * The plain HTTP fetcher: a redirect or a refused range is fetched again from the start of the
 * request (AbsVideoFetcher counts the re-entries).
 */
public class HttpVideoFetcher<B extends XTaskBean> extends AbsVideoFetcher<B> {

    public HttpVideoFetcher(Context context) {
        super(context);
    }

    @Override
    int downloadFileRecursive(B object, long interval, VideoProgressCallback<B> callback) {
        return downloadFile(object, interval, callback);
    }
}
