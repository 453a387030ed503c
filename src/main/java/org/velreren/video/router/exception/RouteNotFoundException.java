package org.velreren.video.router.exception;

/**
 * Reported when no page is registered for a route.
 */
public class RouteNotFoundException extends RuntimeException {
    public RouteNotFoundException(String message) {
        super(message);
    }
}
