/*
 * Forwards Fresco image-pipeline request events to FrescoPingbackManager for its timing and size
 * pingbacks. Of all the RequestListener callbacks, only a producer's successful finish does
 * anything: its extras map goes to onImageDownloaded, which fills the record for that URL. Every
 * other callback is empty.
 */
package com.facebook.imagepipeline.listener;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * 添加Fresco自己的埋点listener
 */
public class RequestPingbackListener implements RequestListener {

    @Override
    public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
    }

    @Override
    public void onProducerEvent(String requestId, String producerName, String producerEventName) {

    }

    @Override
    public void onProducerStart(String requestId, String producerName) {

    }

    /**
     * This runs once for each producer that succeeds, so several producers of one request can each
     * pass their extras. onImageDownloaded ignores a map without request_url and otherwise merges
     * its values into the same URL's record.
     */
    @Override
    public void onProducerFinishWithSuccess(String requestId, String producerName, @Nullable Map<String, String> extraMap) {
        FrescoPingbackManager.onImageDownloaded(extraMap);
    }

    @Override
    public void onProducerFinishWithFailure(String requestId, String producerName, Throwable t, @Nullable Map<String, String> extraMap) {

    }

    @Override
    public void onProducerFinishWithCancellation(String requestId, String producerName, @Nullable Map<String, String> extraMap) {

    }

    @Override
    public void onUltimateProducerReached(String requestId, String producerName, boolean successful) {

    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {

    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {

    }

    @Override
    public void onRequestCancellation(String requestId) {

    }

    @Override
    public boolean requiresExtraMap(String requestId) {
        // Returning true asks producers for their extras, so extraMap carries request_url for the
        // pingback manager.
        return true;
    }
}
