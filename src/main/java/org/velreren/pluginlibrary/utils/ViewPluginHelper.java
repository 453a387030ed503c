/*
 * Walks a view tree depth-first and turns off state saving on each non-group view; ViewGroups
 * themselves are only descended into, and a null view is ignored.
 */
package org.velreren.pluginlibrary.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewPluginHelper {
    public static void disableViewSaveInstanceRecursively(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int child = viewGroup.getChildCount();
            for (int i = 0; i < child; i++) {
                disableViewSaveInstanceRecursively(viewGroup.getChildAt(i));
            }
        } else if (view != null) {
            view.setSaveEnabled(false);
        }
    }
}
