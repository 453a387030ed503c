/*
 * Holds a paged catalog response: one AllCatalog with the comic's summary fields and its list of
 * ComicEpisode entries. toString chains down this tree. The outer string embeds AllCatalog's
 * string, which embeds the episode list, and the list prints each element through
 * ComicEpisode.toString. AllCatalog and ComicEpisode are inner classes rather than static ones, so
 * each instance is bound to an enclosing instance of the outer type.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class ComicPagedCatalogNBean {

    /**
     * Until it is filled, toString prints allCatalog=null.
     */
    public AllCatalog allCatalog;
    @Override
    public String toString() {
        return "ComicPagedCatalogNBean{" +
                "allCatalog=" + allCatalog +
                '}';
    }

    /**
     * Holds the catalog-level summary. A null episode list prints as null instead of failing,
     * because string concatenation turns null into the text null.
     */
    public class AllCatalog {

        public String comicAuthorsName;
        public String comicTitle;
        public String comicCategory;
        public int comicType;
        public int comicSerializeStatus;
        public int comicEpisodeCount;
        public long comicPageCount;
        public String comicCover;
        public int comicBossStatus;
        public int comicGeneralAuth;
        public int comicMonthlyMemberFreeRead;
        public int comicMonthlyMemberBenefitType;
        public int comicAutoBuy;
        @Override
        public String toString() {
            return "AllCatalog{" +
                    "comicAuthorsName='" + comicAuthorsName + '\'' +
                    ", comicTitle='" + comicTitle + '\'' +
                    ", comicCategory='" + comicCategory + '\'' +
                    ", comicType=" + comicType +
                    ", comicSerializeStatus=" + comicSerializeStatus +
                    ", comicEpisodeCount=" + comicEpisodeCount +
                    ", comicPageCount=" + comicPageCount +
                    ", comicCover='" + comicCover + '\'' +
                    ", comicBossStatus=" + comicBossStatus +
                    ", comicGeneralAuth=" + comicGeneralAuth +
                    ", comicMonthlyMemberFreeRead=" + comicMonthlyMemberFreeRead +
                    ", comicMonthlyMemberBenefitType=" + comicMonthlyMemberBenefitType +
                    ", comicAutoBuy=" + comicAutoBuy +
                    ", comicEpisodes=" + comicEpisodes +
                    '}';
        }

        public List<ComicEpisode> comicEpisodes;

    }


    /**
     * Represents one catalog entry. Its toString leaves out likes and comments, so those counts
     * never appear in printed output.
     */
    public class ComicEpisode {

        public long episodeId;
        public int episodeBossStatus;
        public String episodeTitle;
        public long episodePageCount;
        public String episodeAuthStatus;
        public int episodeOrder;
        public String episodeCover;
        public int episodeMemberOnlyStatus;
        public long likes;
        public long comments;
        public String episodeMemberOnlyToast;

        @Override
        public String toString() {
            return "ComicEpisode{" +
                    "episodeId=" + episodeId +
                    ", episodeBossStatus=" + episodeBossStatus +
                    ", episodeTitle='" + episodeTitle + '\'' +
                    ", episodePageCount=" + episodePageCount +
                    ", episodeAuthStatus=" + episodeAuthStatus +
                    ", episodeOrder=" + episodeOrder +
                    ", episodeCover='" + episodeCover + '\'' +
                    ", episodeMemberOnlyStatus=" + episodeMemberOnlyStatus +
                    ", episodeMemberOnlyToast='" + episodeMemberOnlyToast + '\'' +
                    '}';
        }
    }
}
