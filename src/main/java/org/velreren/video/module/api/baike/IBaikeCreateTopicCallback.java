package org.velreren.video.module.api.baike;

/**
 * Told by the baike module when a topic is created or a post of it deleted.
 */
public interface IBaikeCreateTopicCallback {
}
