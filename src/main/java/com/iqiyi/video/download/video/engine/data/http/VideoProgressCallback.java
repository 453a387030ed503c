package com.iqiyi.video.download.video.engine.data.http;

/** Told of a download's progress (its bean's complete size and speed) as the fetcher writes it. */
public interface VideoProgressCallback<B> {
    void onDataChanged(B bean);
}
