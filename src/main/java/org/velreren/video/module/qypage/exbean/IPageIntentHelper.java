package org.velreren.video.module.qypage.exbean;

/**
 * Builds the intents that open pages of the page module.
 */
public interface IPageIntentHelper {
}
