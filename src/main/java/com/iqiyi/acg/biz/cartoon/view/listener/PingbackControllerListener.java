/*
 * Times each Fresco image load from submit to final image and reports loads slower than 10 ms
 * through PingbackReporter, along with the key, URL, cache choice and caller context given at
 * construction. onSubmit stamps the start time. onFinalImageSet reports only while that stamp is
 * set. Failure, release and a finished image all clear the stamp to -1, so a later callback with
 * no fresh submit reports nothing.
 */
package com.iqiyi.acg.biz.cartoon.view.listener;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.app.data.pingback.PingbackReporter;

public class PingbackControllerListener extends BaseControllerListener<ImageInfo> {
    private final String key;
    private final Object callerContext;
    private final ImageRequest.CacheChoice mCacheChoice;
    private final Uri url;
    /**
     * Nanosecond stamp from onSubmit. It is -1 after a load ends, and 0 before the first submit;
     * both values fail the > 0 check, so nothing is reported.
     */
    private long startTime;

    public PingbackControllerListener(String key, Object callerContext, ImageRequest.CacheChoice cacheChoice, Uri url) {
        this.key = key;
        this.callerContext = callerContext;
        mCacheChoice = cacheChoice;
        this.url = url;
    }
    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        startTime = -1;
    }

    @Override
    public void onRelease(String id) {
        super.onRelease(id);
        startTime = -1;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        super.onSubmit(id, callerContext);
        startTime = System.nanoTime();
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);

        if (imageInfo != null && startTime > 0) {
            // The difference is in nanoseconds, so 10000000 equals 10 ms; for example, a
            // 25,000,000 ns load is reported and a 4,000,000 ns load is not.
            long diffTime = System.nanoTime() - startTime;
            // only report loads slower than 10 ms
            if (diffTime > 10000000) {
                PingbackReporter.logImageRequest(diffTime, key, url, mCacheChoice, callerContext);
            }
        }
        startTime = -1;
    }
}
