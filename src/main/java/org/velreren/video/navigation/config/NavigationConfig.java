package org.velreren.video.navigation.config;

/**
 * Config of one navigation tab: what the navigation module opens when the tab is chosen.
 */
public class NavigationConfig {
}
