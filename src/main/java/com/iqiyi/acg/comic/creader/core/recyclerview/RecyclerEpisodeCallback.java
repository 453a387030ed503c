/*
 * Lets the recycler controller report an episode switch and whether it succeeded.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

public interface RecyclerEpisodeCallback {
    void onEpisodeStateChanged(String episodeId, boolean isSwitchSuccess);
}
