/*
 * Callbacks the long-feed editor host implements for item changes, loading and publish state, text
 * edits and the feed's total text length.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed;

import com.iqiyi.dataloader.beans.community.LongFeedItemData;

public interface LongFeedEditCallback {
    void onItemAdded(LongFeedItemData itemData);
    void setLoading(boolean loading);
    void setPublishEnabled(boolean enabled);
    void onItemChanged(int start, LongFeedItemData itemData);
    void onItemDeleted(LongFeedItemData itemData);

    void onTextEdited(int position, int onTextLength, int deltaLength);

    /**
     * LimitEditText reads this through its Context to cap pasted text.
     */
    int getTotalTextLength();
}
