package com.iqiyi.acg.videoview.panelservice;

/**
 * Hears the item the user picks in a right panel's list (an audio track, say).
 */
public interface OnPanelItemSelectedListener<T> {
    void onItemSelected(T item);
}
