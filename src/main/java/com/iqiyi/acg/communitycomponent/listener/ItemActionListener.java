/*
 * Callback reporting an action taken on a list item.
 */
package com.iqiyi.acg.communitycomponent.listener;

public interface ItemActionListener {
    void onItemAction(String selectedIndex, int actionType, int itemId, String extra);
}
