package org.velreren.video.router.router;

/**
 * Fills the route tables when the lazy initializer first runs.
 */
public interface RouterInitializer {
    void realInit();
}
