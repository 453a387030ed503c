/*
 * Clears all app caches on RxJava's io scheduler, while Fresco's memory and disk image caches are
 * cleared on the calling thread.
 */
package com.iqiyi.acg.cache;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.runtime.tracking.AppState;

public class AppCacheTask implements CacheTask {
    @Override
    public void clearCaches2(Context context) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread because it deletes files and clears databases; it
                // uses AppState.context rather than the passed context.
                CacheCleanUtils.clearAllCaches(AppState.context);
            }
        });

        // fresco cache
        Fresco.getImagePipeline().clearCaches();

    }
}
