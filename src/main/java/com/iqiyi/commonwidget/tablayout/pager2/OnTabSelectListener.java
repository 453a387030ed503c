/*
 * Callback for tab taps: a different tab selected, or the current tab tapped again.
 */
package com.iqiyi.commonwidget.tablayout.pager2;

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}
