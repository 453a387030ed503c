/*
 * Reads the cached related-videos JSON for one video when subscribed and emits it as a single
 * model before completing.
 */
package com.iqiyi.dataloader.providers.video;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.cache2.VideoCacheKeys;
import com.iqiyi.dataloader.beans.video.RelatedVideosModel;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class RelatedVideosSubscriber implements ObservableOnSubscribe<RelatedVideosModel> {

    final VideoMemCacheProvider provider;
    final String videoId;

    RelatedVideosSubscriber(VideoMemCacheProvider provider, String videoId) {
        this.provider = provider;
        this.videoId = videoId;
    }

    @Override
    public void subscribe(ObservableEmitter<RelatedVideosModel> emitter) {
        // The cache key is the related-videos prefix joined directly to the video id, and the
        // stored value is cast to String.
        String relateVideosString = (String) ApiFactory.getCache().get(VideoCacheKeys.videoRelatedKey + videoId);
        // A missing or empty entry yields a new empty model instead of a parse attempt.
        RelatedVideosModel relatedlist = TextUtils.isEmpty(relateVideosString) ?
                new RelatedVideosModel() : JsonUtils.fromJson(relateVideosString, RelatedVideosModel.class);
        emitter.onNext(relatedlist);
        emitter.onComplete();
    }
}
