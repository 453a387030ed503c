package org.velreren.video.navigation.listener;

/**
 * Adds parameters to the pages that the navigation module opens.
 */
public interface INavigationParamInjector {
}
