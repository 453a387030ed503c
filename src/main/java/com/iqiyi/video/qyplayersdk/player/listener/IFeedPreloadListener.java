package com.iqiyi.video.qyplayersdk.player.listener;

/** Told about feed videos preloaded by the core: a cache hit, or a cache the core deleted. */
public interface IFeedPreloadListener {
    void onFeedCacheHit(String cacheKey);

    void onFeedDeletByBigCore(String cacheKey);
}
