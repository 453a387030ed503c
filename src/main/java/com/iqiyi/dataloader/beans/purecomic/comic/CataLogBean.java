/*
 * Models a comic catalog as a wrapper around one AllCatalogBean, which carries comic-level fields
 * and a list of ComicEpisodesBean entries. Data only flows in through setters and out through
 * getters; no value is derived from another. The only behaviour is ComicEpisodesBean.compareTo,
 * which orders episodes by episodeIndex so a list of them can be sorted with Collections.sort or
 * kept in sorted collections.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import java.util.List;

public class CataLogBean {

    /**
     * Null until setAllCatalog is called, so getAllCatalog can return null and callers reach the
     * episodes only through a null check here and on the list.
     */
    private AllCatalogBean allCatalog;

    public AllCatalogBean getAllCatalog() {
        return allCatalog;
    }

    public void setAllCatalog(AllCatalogBean allCatalog) {
        this.allCatalog = allCatalog;
    }

    /**
     * Static nested class, so instances exist without a CataLogBean; the int fields default to 0
     * and the String fields and episode list to null when unset.
     */
    public static class AllCatalogBean {

        private String comicId;
        private String comicAuthorsName;
        private String comicCategory;
        private String comicCover;
        private int comicMonthlyMemberFreeRead;
        private int comicPageCount;
        /**
         * Stored independently of comicEpisodes; nothing keeps this count equal to the list size,
         * so for example a count of 10 may sit beside a list of 3 entries.
         */
        private int comicEpisodeCount;
        /**
         * Set on its own, not counted from the episodePrior flags of the episode list.
         */
        private int comicPriorEpisodeCount;
        private int comicSerializeStatus;
        private int comicSource;
        private String comicTitle;
        private int comicType;
        private int comicAutoBuy;
        private int comicMonthlyMember;
        /**
         * The same-named field exists on each ComicEpisodesBean; the two are separate values and
         * no code here copies one to the other.
         */
        private int comicMonthlyMemberBenefitType;
        private int comicGeneralAuth;
        private int comicBossStatus;
        /**
         * Element order is whatever the setter received; sort it explicitly when ascending
         * episodeIndex order is needed.
         */
        private List<ComicEpisodesBean> comicEpisodes;

        public String getComicId() {
            return comicId;
        }

        public void setComicId(String comicId) {
            this.comicId = comicId;
        }

        public String getComicAuthorsName() {
            return comicAuthorsName;
        }

        public void setComicAuthorsName(String comicAuthorsName) {
            this.comicAuthorsName = comicAuthorsName;
        }

        public String getComicCategory() {
            return comicCategory;
        }

        public void setComicCategory(String comicCategory) {
            this.comicCategory = comicCategory;
        }

        public String getComicCover() {
            return comicCover;
        }

        public void setComicCover(String comicCover) {
            this.comicCover = comicCover;
        }

        public int getComicMonthlyMemberFreeRead() {
            return comicMonthlyMemberFreeRead;
        }

        public void setComicMonthlyMemberFreeRead(int comicMonthlyMemberFreeRead) {
            this.comicMonthlyMemberFreeRead = comicMonthlyMemberFreeRead;
        }

        public int getComicPageCount() {
            return comicPageCount;
        }

        public void setComicPageCount(int comicPageCount) {
            this.comicPageCount = comicPageCount;
        }

        public int getComicEpisodeCount() {
            return comicEpisodeCount;
        }

        public void setComicEpisodeCount(int comicEpisodeCount) {
            this.comicEpisodeCount = comicEpisodeCount;
        }

        public int getComicPriorEpisodeCount() {
            return comicPriorEpisodeCount;
        }

        public void setComicPriorEpisodeCount(int comicPriorEpisodeCount) {
            this.comicPriorEpisodeCount = comicPriorEpisodeCount;
        }

        public int getComicSerializeStatus() {
            return comicSerializeStatus;
        }

        public void setComicSerializeStatus(int comicSerializeStatus) {
            this.comicSerializeStatus = comicSerializeStatus;
        }

        public int getComicSource() {
            return comicSource;
        }

        public void setComicSource(int comicSource) {
            this.comicSource = comicSource;
        }

        public String getComicTitle() {
            return comicTitle;
        }

        public void setComicTitle(String comicTitle) {
            this.comicTitle = comicTitle;
        }

        public int getComicType() {
            return comicType;
        }

        public void setComicType(int comicType) {
            this.comicType = comicType;
        }

        public int getComicAutoBuy() {
            return comicAutoBuy;
        }

        public void setComicAutoBuy(int comicAutoBuy) {
            this.comicAutoBuy = comicAutoBuy;
        }

        public int getComicMonthlyMember() {
            return comicMonthlyMember;
        }

        public void setComicMonthlyMember(int comicMonthlyMember) {
            this.comicMonthlyMember = comicMonthlyMember;
        }

        public int getComicMonthlyMemberBenefitType() {
            return comicMonthlyMemberBenefitType;
        }

        public void setComicMonthlyMemberBenefitType(int comicMonthlyMemberBenefitType) {
            this.comicMonthlyMemberBenefitType = comicMonthlyMemberBenefitType;
        }

        public int getComicGeneralAuth() {
            return comicGeneralAuth;
        }

        public void setComicGeneralAuth(int comicGeneralAuth) {
            this.comicGeneralAuth = comicGeneralAuth;
        }

        public int getComicBossStatus() {
            return comicBossStatus;
        }

        public void setComicBossStatus(int comicBossStatus) {
            this.comicBossStatus = comicBossStatus;
        }

        /**
         * Returns the stored list itself, so sorting or editing the result changes this bean's
         * episodes, and it is null when never set.
         */
        public List<ComicEpisodesBean> getComicEpisodes() {
            return comicEpisodes;
        }

        /**
         * Keeps the passed reference rather than copying it, so later changes made by the caller
         * to that list show through this bean.
         */
        public void setComicEpisodes(List<ComicEpisodesBean> comicEpisodes) {
            this.comicEpisodes = comicEpisodes;
        }

        /**
         * Implements Comparable so episode lists sort by episodeIndex alone; every other field is
         * ignored when ordering.
         */
        public static class ComicEpisodesBean implements Comparable<ComicEpisodesBean> {

            private int comicMonthlyMemberBenefitType;
            private int comments;
            private int episodeAuthStatus;
            private int episodeBossStatus;
            private String episodeCover;
            private String episodeId;
            /**
             * The only field compareTo reads; two episodes with the same value compare as 0.
             */
            private int episodeIndex;
            private int episodeMemberOnlyStatus;
            private String episodeMemberOnlyToast;
            /**
             * Not used by compareTo, so sorting by natural order follows episodeIndex even where
             * episodeOrder differs.
             */
            private int episodeOrder;
            private int episodePageCount;
            private boolean episodePrior;
            /**
             * The is-prefix sits on the field, while its accessors are named isPraise and
             * setPraise.
             */
            private boolean isPraise;
            private String episodeTitle;
            /**
             * A long, unlike the int counters around it; no unit or range is enforced.
             */
            private long lastUpdateTime;
            private int likes;

            public int getComicMonthlyMemberBenefitType() {
                return comicMonthlyMemberBenefitType;
            }

            public void setComicMonthlyMemberBenefitType(int comicMonthlyMemberBenefitType) {
                this.comicMonthlyMemberBenefitType = comicMonthlyMemberBenefitType;
            }

            public int getComments() {
                return comments;
            }

            public void setComments(int comments) {
                this.comments = comments;
            }

            public int getEpisodeAuthStatus() {
                return episodeAuthStatus;
            }

            public void setEpisodeAuthStatus(int episodeAuthStatus) {
                this.episodeAuthStatus = episodeAuthStatus;
            }

            public int getEpisodeBossStatus() {
                return episodeBossStatus;
            }

            public void setEpisodeBossStatus(int episodeBossStatus) {
                this.episodeBossStatus = episodeBossStatus;
            }

            public String getEpisodeCover() {
                return episodeCover;
            }

            public void setEpisodeCover(String episodeCover) {
                this.episodeCover = episodeCover;
            }

            public String getEpisodeId() {
                return episodeId;
            }

            public void setEpisodeId(String episodeId) {
                this.episodeId = episodeId;
            }

            public int getEpisodeIndex() {
                return episodeIndex;
            }

            public void setEpisodeIndex(int episodeIndex) {
                this.episodeIndex = episodeIndex;
            }

            public int getEpisodeMemberOnlyStatus() {
                return episodeMemberOnlyStatus;
            }

            public void setEpisodeMemberOnlyStatus(int episodeMemberOnlyStatus) {
                this.episodeMemberOnlyStatus = episodeMemberOnlyStatus;
            }

            public String getEpisodeMemberOnlyToast() {
                return episodeMemberOnlyToast;
            }

            public void setEpisodeMemberOnlyToast(String episodeMemberOnlyToast) {
                this.episodeMemberOnlyToast = episodeMemberOnlyToast;
            }

            public int getEpisodeOrder() {
                return episodeOrder;
            }

            public void setEpisodeOrder(int episodeOrder) {
                this.episodeOrder = episodeOrder;
            }

            public int getEpisodePageCount() {
                return episodePageCount;
            }

            public void setEpisodePageCount(int episodePageCount) {
                this.episodePageCount = episodePageCount;
            }

            public boolean isEpisodePrior() {
                return episodePrior;
            }

            public void setEpisodePrior(boolean episodePrior) {
                this.episodePrior = episodePrior;
            }

            public boolean isPraise() {
                return isPraise;
            }

            /**
             * The parameter is named praise, so the field can be assigned without this.
             */
            public void setPraise(boolean praise) {
                isPraise = praise;
            }

            public String getEpisodeTitle() {
                return episodeTitle;
            }

            public void setEpisodeTitle(String episodeTitle) {
                this.episodeTitle = episodeTitle;
            }

            public long getLastUpdateTime() {
                return lastUpdateTime;
            }

            public void setLastUpdateTime(long lastUpdateTime) {
                this.lastUpdateTime = lastUpdateTime;
            }

            public int getLikes() {
                return likes;
            }

            public void setLikes(int likes) {
                this.likes = likes;
            }

            /**
             * Returns 1, 0 or -1 by comparing episodeIndex values, for example index 3 against 5
             * gives -1 and 5 against 3 gives 1, so an ascending sort puts lower indexes first.
             * Using > and == instead of subtraction avoids int overflow, e.g. Integer.MIN_VALUE
             * against 1 still yields -1. A null argument throws NullPointerException on the first
             * getter call.
             */
            @Override
            public int compareTo(ComicEpisodesBean o) {

                // A larger index on this side places this episode after the other.
                if (this.getEpisodeIndex() > o.getEpisodeIndex()) {
                    return 1;
                } else if (this.getEpisodeIndex() == o.getEpisodeIndex()) {
                    // Equal indexes rank the same, so a TreeSet or TreeMap keyed by these beans
                    // would keep only one of two episodes sharing an index, even if their ids
                    // differ.
                    return 0;
                } else {
                    // Reached only when this index is smaller, so this episode sorts first.
                    return -1;
                }
            }


        }
    }
}
