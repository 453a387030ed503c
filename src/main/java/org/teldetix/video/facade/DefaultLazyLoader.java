/*
 * Default LazyLoader that answers false to both checks, so lazy loading and pingback deferral stay
 * off.
 */
package org.teldetix.video.facade;

public class DefaultLazyLoader implements LazyLoader {
    
    @Override
    public boolean isLazyLoadEnabled() {
        return false;
    }
    
    @Override
    public boolean isPingbackDeferred() {
        return false;
    }
}
