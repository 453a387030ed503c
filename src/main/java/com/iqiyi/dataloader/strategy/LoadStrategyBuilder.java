/*
 * Collects load settings through chained setters and hands them to LoadStrategy via build(), which
 * copies the current values. The builder can be reused, and later setter calls or reset() don't
 * affect strategies already built.
 */
package com.iqiyi.dataloader.strategy;

public class LoadStrategyBuilder {
    private int mType = 1;

    private boolean mCacheToMemory = true;

    private boolean mCacheToDb = true;

    private int mCacheExpireThreshold = 1800;

    public LoadStrategyBuilder() {
        // Repeats the field initializers, so a new builder always starts from type 1, both caches
        // on and a threshold of 1800.
        reset();
    }

    public static LoadStrategyBuilder create() {
        return new LoadStrategyBuilder();
    }

    /**
     * 设置拉取策略
     */
    public LoadStrategyBuilder setType(int type) {
        mType = type;
        return this;
    }

    /**
     * 设置是否缓存到内存中去
     */
    public LoadStrategyBuilder setCacheToMemory(boolean cacheToMemory) {
        mCacheToMemory = cacheToMemory;
        return this;
    }

    /**
     * 设置是否缓存到db中去
     */
    public LoadStrategyBuilder setCacheToDb(boolean cacheToDb) {
        mCacheToDb = cacheToDb;
        return this;
    }

    /**
     * 获取缓存过期时间阈值
     */
    public int getCacheExpireThreshold() {
        return mCacheExpireThreshold;
    }

    /**
     * 获取策略
     */
    public int getType() {
        return mType;
    }

    /**
     * 重置所有设置
     */
    public void reset() {
        mType = 1;
        mCacheToMemory = true;
        mCacheToDb = true;
        mCacheExpireThreshold = 1800;
    }

    /**
     * 获取缓存到的db设置
     */
    public boolean isCacheToDb() {
        return mCacheToDb;
    }

    /**
     * 获取缓存到内存的设置
     */
    public boolean isCacheToMemory() {
        return mCacheToMemory;
    }

    /**
     * Each call makes a new LoadStrategy from the values at that moment, so calling it twice gives
     * two independent objects.
     */
    public LoadStrategy build() {
        return new LoadStrategy(this);
    }
}
