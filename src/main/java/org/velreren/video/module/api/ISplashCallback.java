package org.velreren.video.module.api;

/**
 * A party that registers with the splash-screen module (ISplashScreenApi.registerSplashCallback)
 * to be kept until it unregisters.
 */
public interface ISplashCallback {
}
