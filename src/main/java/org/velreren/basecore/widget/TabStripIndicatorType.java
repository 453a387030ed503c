package org.velreren.basecore.widget;

/**
 * Shape drawn under the selected tab.
 */
public enum TabStripIndicatorType {
    /**
     * line indicator
     */
    LINE,
    /**
     * smile indicator
     */
    SMILE
}
