/*
 * Contract for a view that shows TopicItem entries, with visibility, nested scrolling and a click
 * callback that receives the position, item id and link.
 */
package com.iqiyi.acg.componentmodel.view;

import java.util.List;

public interface ItemListView {
    void setItems(List<TopicItem> items);

    void setVisibility(int visibility);

    void setOnClickCallback(ItemClickCallback callback);

    interface ItemClickCallback {
        void onItemClick(int secondaryPosition, long itemId, String linkStr);
    }

    void setNestedScrollEnabled(boolean enable);
}
