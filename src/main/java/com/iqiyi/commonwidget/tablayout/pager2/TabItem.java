/*
 * Describes one tab: its title and the drawable resources for its normal and selected icon.
 */
package com.iqiyi.commonwidget.tablayout.pager2;

import android.support.annotation.DrawableRes;

public interface TabItem {
    @DrawableRes
    int getSelectedIconRes();

    @DrawableRes
    int getIconRes();

    String getTitle();
}
