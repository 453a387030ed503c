/*
 * Tracks how one recommendation block was shown: its id as a string, its data, when it was shown
 * and whether its pingback has been sent.
 */
package com.iqiyi.dataloader.beans;

public class BlockImpressionData {
    public String id;
    public long showTime = 0;
    public RelatedRecommendBean data;
    public boolean hasPingBack = false;

    /**
     * A null data leaves id and data null; otherwise id is getId() turned into a string.
     */
    public BlockImpressionData(RelatedRecommendBean data) {
        if (data != null) {
            this.id = "" + data.getId();
            this.data = data;
        }
    }
}
