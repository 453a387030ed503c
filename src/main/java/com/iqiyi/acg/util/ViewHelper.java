/*
 * Finds a view by resource name through PlayerResourceIds, with an unchecked cast to whatever type
 * the caller assigns it to.
 */
package com.iqiyi.acg.util;

import android.view.ViewGroup;

import org.teldetix.video.common.PlayerResourceIds;

public class ViewHelper {
    public static final <T> T findViewByName(ViewGroup parent, String name) {
        return (T) parent.findViewById(PlayerResourceIds.getViewId(name));
    }
}
