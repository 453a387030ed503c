package com.iqiyi.dataloader.strategy;

/**
 * How one comic data request uses the caches, built by DataRequestBuilder. The strategy picks the
 * sources: 1 merges the caches with the network, 2 reads the caches only, 3 asks the network only;
 * any other value is read as "cache first, then network". Whether results are written back to the
 * memory and disk caches, and how old (seconds) a cached entry may be, travel with it.
 */
public class CacheStrategy {
    public static final int CACHE_AND_NETWORK = 1;
    public static final int CACHE_ONLY = 2;
    public static final int NETWORK_ONLY = 3;

    private int strategy;
    private boolean writeCache;
    private boolean memory;
    private boolean disk;
    private int maxAge;

    CacheStrategy(int strategy, boolean writeCache, boolean memory, boolean disk, int maxAge) {
        this.strategy = strategy;
        this.writeCache = writeCache;
        this.memory = memory;
        this.disk = disk;
        this.maxAge = maxAge;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    /** Results may be kept in the memory cache. */
    public boolean allowMemory() {
        return writeCache && memory;
    }

    /** Results may be kept in the database. */
    public boolean allowDisk() {
        return writeCache && disk;
    }

    /** The memory cache (the network provider's primary listener) is told of loaded data. */
    public boolean isPrimaryEnabled() {
        return allowMemory();
    }

    /** The database (the network provider's secondary listener) is told of loaded data. */
    public boolean isSecondaryEnabled() {
        return allowDisk();
    }

    /** Seconds a cached entry stays usable; 0 or less: no limit. */
    public int getMaxAge() {
        return maxAge;
    }

    @Override
    public String toString() {
        return "CacheStrategy{strategy=" + strategy + ", writeCache=" + writeCache + ", memory=" + memory
                + ", disk=" + disk + ", maxAge=" + maxAge + '}';
    }
}
