/*
 * Abstract comic catalog: an etag, a general-auth flag, and the comic's pricing, membership and
 * serialization values with lightweight ComicAbsEpisodeNBean episodes.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class ComicAbstractCatalogNBean {

    public String etag;
    public AllCatalogBean allCatalog;
    /**
     * Kept at the top level here; in ComicCatalogNBean the same value sits inside allCatalog.
     */
    public int hasGeneralAuth;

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
        public List<ComicAbsEpisodeNBean> episodes;
    }
}
