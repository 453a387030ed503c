package org.velreren.video.module.qypage.exbean;

/**
 * Result of a subscription add or cancel request.
 */
public interface ISubscribeQueryCallback {
}
