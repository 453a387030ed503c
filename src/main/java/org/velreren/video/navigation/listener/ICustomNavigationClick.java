/*
 * Single-method listener that receives a NavigationConfig when a navigation click is reported.
 */
package org.velreren.video.navigation.listener;

import org.velreren.video.navigation.config.NavigationConfig;

public interface ICustomNavigationClick {

    void onNavigationClick(NavigationConfig mPrecedeConfig);

}
