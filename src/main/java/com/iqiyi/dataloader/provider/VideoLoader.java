/*
 * Holds one shared loader per process that lazily builds a network provider and a detail cache and
 * passes video detail requests to the provider. getInstance must run first, because the provider
 * is built with the context that getInstance stores.
 */
package com.iqiyi.dataloader.provider;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.dataloader.providers.video.VideoDetailCache;
import com.iqiyi.dataloader.providers.video.VideoMarker;
import com.iqiyi.dataloader.providers.video.VideoNetWorkProvider;

public class VideoLoader implements VideoMarker {
    public Context context;
    /**
     * Set once by getInstance with double-checked locking; later calls return this object and
     * ignore their context argument.
     */
    static VideoLoader instance;
    private VideoDetailCache localSource;
    private VideoNetWorkProvider provider;

    public VideoNetWorkProvider getProvider() {
        if (provider == null) {
            provider = new VideoNetWorkProvider(context);
        }
        return provider;
    }

    public void requestVideo(String videoId) {
        // A null or empty id returns before anything is created or requested.
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        // init must come first: it creates the provider when getProvider has never been called,
        // and the next line dereferences provider directly.
        init(videoId);
        provider.loadVideoDetail(videoId, false, null);
    }

    public static VideoLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoLoader.class) {
                if (instance == null) {
                    instance = new VideoLoader();
                    // The application context is stored instead of the caller's, so the singleton
                    // does not keep an activity reachable.
                    instance.context = context.getApplicationContext();
                }
            }
        }
        return instance;
    }

    void init(String videoId) {
        if (localSource == null) {
            localSource = new VideoDetailCache();
        }
        if (provider == null) {
            provider = new VideoNetWorkProvider(context);
        }
    }
}
