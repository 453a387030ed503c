/*
 * Describes one block of episode data: its anchor episode, its current and next block ids, the
 * range of orders it covers and the set of ids it contains. Every field is final, but the contents
 * of the set and of the loaded list can still change.
 */
package com.iqiyi.acg.comic.creader.data;

import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 每一个当前使用的Block相关联的数据
 */
public class EpisodeBlock {

    public final String anchorEpisodeId;

    public final int anchorEpisodeOrder;

    public final int currentBlockId;

    public final int nextBlockId;

    public final int minBlockDataOrder;

    public final int maxBlockDataOrder;

    /**
     * The set is stored as passed, so later changes the caller makes to it show up here.
     */
    public final Set<String> blockData;

    /**
     * Starts empty. pageCount only sets the list's initial capacity, not its size.
     */
    public final List<EpisodeItem> loadedBlockData;

    public EpisodeBlock(int pageCount, String anchorEpisodeId, int anchorEpisodeOrder, int currentBlockId,
                 int nextBlockId, int minBlockDataOrder, int maxBlockDataOrder, Set<String> blockData) {
        this.anchorEpisodeId = anchorEpisodeId;
        this.anchorEpisodeOrder = anchorEpisodeOrder;
        this.currentBlockId = currentBlockId;
        this.nextBlockId = nextBlockId;
        this.minBlockDataOrder = minBlockDataOrder;
        this.maxBlockDataOrder = maxBlockDataOrder;
        this.blockData = blockData;
        this.loadedBlockData = new ArrayList<>(pageCount);
    }

    @Override
    public String toString() {
        // Prints both collections in full, so the string grows with the size of the block.
        return "EpisodeBlock{" +
                "anchorEpisodeId='" + anchorEpisodeId + '\'' +
                ", anchorEpisodeOrder=" + anchorEpisodeOrder +
                ", currentBlockId=" + currentBlockId +
                ", nextBlockId=" + nextBlockId +
                ", minBlockDataOrder=" + minBlockDataOrder +
                ", maxBlockDataOrder=" + maxBlockDataOrder +
                ", blockData=" + blockData +
                ", loadedBlockData=" + loadedBlockData +
                '}';
    }
}
