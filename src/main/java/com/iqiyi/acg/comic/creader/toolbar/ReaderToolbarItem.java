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

    /**
     * Shows or hides the entry; by default it hands the change to onVisibilityChanged, where the
     * panels do it.
     */
    void setVisible(boolean isVisible) {
        onVisibilityChanged(isVisible);
    }

    void onVisibilityChanged(boolean visible) {
    }

    /** The reader's current page: kept, and given to the entry's setItemData. */
    void bindItem(ReaderItemData item) {
        setItemData(item);
    }

    /** The reader pauses and resumes the toolbar's entries with its screen. */
    void pause() {
        onPause();
    }

    void resume() {
        onResume();
    }

    void onPause() {
    }

    void onResume() {
    }

    /** The reader switched between page and scroll mode. */
    void onPageModeChanged(boolean pageMode) {
    }

    /** The reader drops its toolbar. */
    void release() {
    }

    void hide() {
        setVisible(false);
    }

    void show() {
        setVisible(true);
    }
}
