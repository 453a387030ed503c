/*
 * Holds load settings copied from a LoadStrategyBuilder: a type, memory and DB caching flags, and
 * a cache expiry threshold. Only the type can change after construction, through setType.
 */
package com.iqiyi.dataloader.strategy;

public class LoadStrategy {
    /**
     * The field initializers below run before this body, so the builder's values always replace
     * the declared defaults.
     */
    public LoadStrategy(LoadStrategyBuilder builder) {
        mType = builder.getType();
        mCacheToMemory = builder.isCacheToMemory();
        mCacheToDB = builder.isCacheToDb();
        mCacheExpireThreshold = builder.getCacheExpireThreshold();
    }

    /**
     * Changes only this instance; the builder that made it is not touched.
     */
    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public boolean isCacheToDb() {
        return mCacheToDB;
    }

    public boolean isCacheToMemory() {
        return mCacheToMemory;
    }

    public int getCacheExpireThreshold() {
        return mCacheExpireThreshold;
    }

    private int mType = 1;

    private boolean mCacheToMemory = true;

    private boolean mCacheToDB = true;

    private int mCacheExpireThreshold = 1800;

    @Override
    public String toString() {
        return "LoadStrategy{" +
                "mType=" + mType +
                ", mCacheToMemory=" + mCacheToMemory +
                ", mCacheToDB=" + mCacheToDB +
                ", mCacheExpireThreshold=" + mCacheExpireThreshold +
                '}';
    }
}
