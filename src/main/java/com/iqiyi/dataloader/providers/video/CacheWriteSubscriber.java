/*
 * Stores one string in the shared API cache when subscribed, then emits the cache key and
 * completes, so a downstream step can react once the write has run.
 */
package com.iqiyi.dataloader.providers.video;

import com.iqiyi.acg.api.ApiFactory;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class CacheWriteSubscriber implements ObservableOnSubscribe<String> {

    final VideoMemCacheProvider provider;
    final String key;
    final String data;

    CacheWriteSubscriber(VideoMemCacheProvider provider, String key, String data) {
        this.provider = provider;
        this.key = key;
        this.data = data;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        ApiFactory.getCache().put(key, data);
        // The key, not the stored data, is what subscribers receive.
        emitter.onNext(key);
        emitter.onComplete();
    }
}
