package org.velreren.video.navigation.listener;

/**
 * Told by the navigation module when the current tab changes.
 */
public interface INavigationChangedListener {
}
