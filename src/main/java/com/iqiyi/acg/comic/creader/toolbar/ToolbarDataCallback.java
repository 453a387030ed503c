/*
 * Notifies when reader data is refreshed or an item at a position loads.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import com.iqiyi.dataloader.beans.ReaderItemData;

public interface ToolbarDataCallback {
    void onDataRefresh();
    void onItemLoaded(ReaderItemData currentItem, int position);
}
