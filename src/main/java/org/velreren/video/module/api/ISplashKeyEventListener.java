package org.velreren.video.module.api;

/**
 * A party that registers with the splash-screen module (ISplashScreenApi.registerKeyEventListener)
 * while the splash takes the key events.
 */
public interface ISplashKeyEventListener {
}
