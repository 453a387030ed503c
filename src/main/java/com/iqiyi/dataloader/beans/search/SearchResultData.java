/*
 * Models a combined search result: a flat elements list of SearchResultBean items plus three paged
 * sections for videos, users and posts, each a SearchCategoryBean typed to its item. total, s_e
 * and s_st are kept as Strings, and debugMode as an int.
 */
package com.iqiyi.dataloader.beans.search;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.io.Serializable;
import java.util.List;

public class SearchResultData extends AcgSerializeBean implements Serializable{

    public String total;
    public List< SearchResultBean> elements;
    public String s_e;
    public String s_st;
    public int debugMode;

    /**
     * Each section carries its own paging fields, separate from the top-level total, so the page
     * count for videos comes from albumInfo.totalPage.
     */
    public SearchCategoryBean<VideoDetailBean> albumInfo;
    public SearchCategoryBean<FeedUserBean> userInfo;
    public SearchCategoryBean<FeedModel> postInfo;

    /**
     * Prints every field of this class; elements and the three sections print through their own
     * toString methods, and null ones print as null.
     */
    @Override
    public String toString() {
        return "SearchResultData{" +
                "total='" + total + '\'' +
                ", elements=" + elements +
                ", s_e='" + s_e + '\'' +
                ", s_st='" + s_st + '\'' +
                ", debugMode=" + debugMode +
                ", albumInfo=" + albumInfo +
                ", userInfo=" + userInfo +
                ", postInfo=" + postInfo +
                '}';
    }

    /**
     * All elements share this one shape, so any field an item does not carry keeps its default of
     * 0, false or null.
     */
    public static class SearchResultBean extends AcgSerializeBean implements Serializable{
        public long praiseCount;
        public long commentCount;
        public long circleId;
        public String brief;
        public int serializeStatus;
        public int business;
        public int chapterCount;
        public String title;
        public long bookId;
        public String cover;
        public long playCount;
        public long lastChapterId;
        public String authorsName;
        public long lastChapterOrder;
        public String tags;
        public String icon;
        public boolean video_vertical;
        public int tvProgram;
        public long lastEpisode;

        /**
         * Every new instance starts with praiseCount and commentCount each set to zero.
         * Values read from data later replace them, and an instance whose counts are never set
         * shows zero.
         */
        public SearchResultBean() {
            praiseCount = 0;
            commentCount = 0;
        }

        /**
         * Leaves out praiseCount, commentCount, video_vertical, tvProgram and lastEpisode, so
         * these never appear in any string built here.
         */
        @Override
        public String toString() {
            return "SearchResultBean{" +
                    "brief='" + brief + '\'' +
                    ", serializeStatus=" + serializeStatus +
                    ", business=" + business +
                    ", chapterCount=" + chapterCount +
                    ", title='" + title + '\'' +
                    ", bookId=" + bookId +
                    ", cover='" + cover + '\'' +
                    ", playCount=" + playCount +
                    ", lastChapterId=" + lastChapterId +
                    ", authorsName='" + authorsName + '\'' +
                    ", lastChapterOrder=" + lastChapterOrder +
                    ", circleId=" + circleId +
                    ", tags='" + tags + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }
}
