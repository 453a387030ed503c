package org.velreren.video.module.qypage.exbean;

/**
 * A card page shown as a pop-up.
 */
public interface IPopCardPage {
}
