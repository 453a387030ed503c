package org.velreren.video.navigation.view;

/**
 * A button of the navigation bar.
 */
public interface INavigationButton {
}
