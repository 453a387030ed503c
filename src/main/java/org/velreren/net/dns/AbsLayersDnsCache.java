/*
 * Base for layered DNS caches, holding an optional next-layer cache that subclasses fall back to
 * on a miss.
 */
package org.velreren.net.dns;

/**
 * 多层Cache处理
 */
public abstract class AbsLayersDnsCache implements IDnsApCache {
    IDnsApCache nextLayerCache;

    public IDnsApCache getNextLayerCache() {
        return nextLayerCache;
    }

    public void setNextLayerCache(IDnsApCache nextLayerCache) {
        this.nextLayerCache = nextLayerCache;
    }

}
