package org.velreren.video.module.qypage.exbean;

/**
 * Controls the player of a full-screen image ad in a page.
 */
public abstract class AbstractImageMaxAdPlayerController {
}
