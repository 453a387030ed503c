package org.velreren.video.navigation.listener;

/**
 * A page shown as a tab of the navigation bar.
 */
public interface INavigationPage {
}
