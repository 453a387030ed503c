/*
 * Holds a comic catalog response: an etag plus an allCatalog block with the comic's pricing,
 * membership, auto-buy and serialization values and its episodes.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class AbstractCatalogBean {
    public AllCatalogBean allCatalog;
    public String etag;
    /**
     * Comic-level values; the episodes list holds one EpisodesBean per episode.
     */
    public static class AllCatalogBean {
        public int serializeStatus;
        public int pageCount;
        public int priceStatus;
        public int monthlyMemberBenefitType;
        public int autoBuy;
        public String comicId;
        public int episodeCount;
        public String title;
        public String pic;
        public String category;
        public String authorsName;
        public int isMonthlyMemberFreeRead;
        public List<EpisodesBean> episodes;
    }

    /**
     * Per-episode access and membership state with the episode's order, page count and title.
     */
    public static class EpisodesBean  {
        public int authStatus;
        public String episodeId;
        public int episodeOrder;
        public int pageCount  ;
        public int memberOnlyStatus;
        public String memberOnlyToast;
        public int bossStatus;
        public String episodeTitle;
    }
}
