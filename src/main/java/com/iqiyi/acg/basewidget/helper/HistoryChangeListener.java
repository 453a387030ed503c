package com.iqiyi.acg.basewidget.helper;

/**
 * Told when a search history list changes: how many items it holds and which one is selected.
 */
public interface HistoryChangeListener {
    void onHistoryChanged(int itemCount, int selectedItem);
}
