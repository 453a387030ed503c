package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;

import com.iqiyi.dataloader.beans.ReaderItemData;

/**
 * Base class for toolbar entries. Subclasses implement setVisible, and hide and show delegate to
 * it.
 */
abstract class ReaderToolbarItem {
    protected String comicId;
    protected Context context;
    protected ReaderItemData itemData;

    public ReaderToolbarItem(String comicId, Context context) {
        this.comicId = comicId;
        this.context = context;
    }

    /**
     * The item data is held by reference and not copied.
     */
    void setItemData(ReaderItemData itemData) {
        this.itemData = itemData;
    }

    abstract void setVisible(boolean isVisible);

    void hide() {
        setVisible(false);
    }

    void show() {
        setVisible(true);
    }
}
