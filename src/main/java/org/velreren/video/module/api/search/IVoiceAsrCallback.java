package org.velreren.video.module.api.search;

/**
 * Receives the result of a voice recognition started through the search module.
 */
public interface IVoiceAsrCallback {
}
