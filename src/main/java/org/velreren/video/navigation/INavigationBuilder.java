package org.velreren.video.navigation;

/**
 * Builds the bottom navigation bar (its pages and buttons) for the navigation module.
 */
public interface INavigationBuilder {
}
