package org.velreren.video.navigation.listener;

/**
 * Follows the lifecycle of the navigation pages.
 */
public interface INavigationLifecycle {
}
