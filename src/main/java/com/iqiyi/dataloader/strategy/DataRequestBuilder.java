package com.iqiyi.dataloader.strategy;

/**
 * Builds the CacheStrategy of a comic data request. A new builder starts from the defaults: the
 * default strategy (cache first, then network), results written to memory and disk, entries usable
 * for 1800 seconds (as LoadStrategyBuilder).
 */
public class DataRequestBuilder {
    public static final int DEFAULT_STRATEGY = 0;
    public static final int DEFAULT_MAX_AGE = 1800;

    private static final DataRequestBuilder DEFAULTS = new DataRequestBuilder();

    private int strategy = DEFAULT_STRATEGY;
    private boolean writeCache = true;
    private boolean memory = true;
    private boolean disk = true;
    private int maxAge = DEFAULT_MAX_AGE;

    public static DataRequestBuilder create() {
        return new DataRequestBuilder();
    }

    /** The shared builder of the defaults. */
    public static DataRequestBuilder getInstance() {
        return DEFAULTS;
    }

    public CacheStrategy getDefaultStrategy() {
        return new DataRequestBuilder().build();
    }

    public DataRequestBuilder setStrategy(int strategy) {
        this.strategy = strategy;
        return this;
    }

    public DataRequestBuilder setWriteCache(boolean writeCache) {
        this.writeCache = writeCache;
        return this;
    }

    public DataRequestBuilder setCacheToMemory(boolean memory) {
        this.memory = memory;
        return this;
    }

    public DataRequestBuilder setCacheToDisk(boolean disk) {
        this.disk = disk;
        return this;
    }

    public DataRequestBuilder setMaxAge(int seconds) {
        this.maxAge = seconds;
        return this;
    }

    public CacheStrategy build() {
        return new CacheStrategy(strategy, writeCache, memory, disk, maxAge);
    }
}
