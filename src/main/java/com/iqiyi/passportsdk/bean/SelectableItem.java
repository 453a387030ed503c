/*
 * Keeps a static, shared list of labelled, selectable items together with a group title and group
 * name, all used on the UI thread.
 */
package com.iqiyi.passportsdk.bean;

import android.support.annotation.UiThread;

import java.util.List;

@UiThread
public class SelectableItem {
    public static List<SelectableItem> items;
    public static String groupTitle;
    public static String groupName;
    public String label;
    public int itemId;
    public boolean selected;

    /**
     * Updates only the first item with a matching id. Deselecting also clears its label. Returns
     * false when the list is null or no id matches.
     */
    public static boolean selectItem(int id, boolean selected) {
        if (items == null) {
            return false;
        }

        for (SelectableItem item : items) {
            if (item.itemId == id) {
                item.selected = selected;
                if (!selected) {
                    item.label = null;
                }
                return true;
            }
        }

        return false;
    }
}
