/*
 * Callback that reports the page a reader now shows: its task id, position and image URL.
 */
package com.iqiyi.acg.comic.creader.core;

public interface PageChangeListener {
    void onEpisodePageChanged(String currentTaskId, int currentPagePosition, String currentPageUrl);
}
