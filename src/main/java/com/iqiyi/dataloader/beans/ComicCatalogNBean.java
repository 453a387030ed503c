/*
 * Full comic catalog: an etag and an allCatalog block holding the comic's values and its complete
 * episodes.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class ComicCatalogNBean {

    public String etag;
    public AllCatalogBean allCatalog;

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
        public List<ComicCompleteEpisodeBean> episodes;
        /**
         * Lives inside allCatalog here, not at the top level as in ComicAbstractCatalogNBean.
         */
        public int hasGeneralAuth;
    }
}
