/*
 * Two flags an app supplies: whether lazy loading is enabled and whether pingback is deferred.
 */
package org.teldetix.video.facade;

public interface LazyLoader {
    
    boolean isLazyLoadEnabled();
    
    boolean isPingbackDeferred();
}
