package org.velreren.video.module.qypage.exbean;

/**
 * Result of a page module task (such as a skin package download).
 */
public interface IPageCallback {
}
