/*
 * Contract for recording blocks by anchor episode id, episode order and block id, checking them by
 * the same three keys, and clearing them all.
 */
package com.iqiyi.acg.comic.creader.data;

/**
 * 漫画Block数据存取
 */
public interface EpisodeBlockStore {

    void saveBlock(String anchorEpisodeId, int anchorEpisodeOrder, int blockId);

    boolean isBlockLoaded(String anchorEpisodeId, int anchorEpisodeOrder, int blockId);

    void clear();
}
