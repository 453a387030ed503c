package org.velreren.video.router.intent;

/**
 * A route request as the router and its interceptors see it: the URL to open.
 */
public interface IIntent {
    String getUrl();
}
