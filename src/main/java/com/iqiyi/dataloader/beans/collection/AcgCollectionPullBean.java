/*
 * Describes one collected book as pulled for a user: ids for business, user, book, chapter, volume
 * and collection, serialization and availability status, progress, author, cover, latest-chapter
 * details, times, and an Ext block with extra comic and video data. Chapter order and count values
 * are kept as strings. toString prints only collectId, bookId and name.
 */
package com.iqiyi.dataloader.beans.collection;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class AcgCollectionPullBean extends AcgSerializeBean {

    public String business;
    public String name;
    public String userId;
    public String bookId;
    public String chapterId;
    public String chapterOrder;//章节数
    public int serializeStatus;//连载状态
    /**
     * Both counts start at a random whole number below 1000, computed as int and widened to long,
     * unless set otherwise.
     */
    public long commentCount = (int)(Math.random() * 1000);
    public long likeCount    = (int)(Math.random() * 1000);
    public String authorName;//作者名字
    public String chapterCount;//总章节数字符串
    public String schedule;//进度
    public int    availableStatus;//是否可用

    public long   volumeId;
    /**
     * 最新一集的ID
     */
    public String lastChapterId;

    /**
     * 最新一集的章节号
     */
    public String lastChapterOrder;

    public String prompt;

    public Ext ext;

    public String image;//封面
    
    public String collectId;

    public long collectTime;

    public long lastUpdateTime;//最后的更新时间

    public long opTime;

    /**
     * 最新一集的章节名称
     */
    public String lastChapterTitle;


    @Override
    public String toString() {
        return "CollectionPull{" +
                ", collectId='" + collectId + '\'' +
                ", bookId='" + bookId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Extra details of the collected item; TV_SHOW and TV_ANIME are string codes, and toString
     * leaves out tv_program, sub_title, lastChapterContent and video_vertical.
     */
    public static class Ext {

        public static final String TV_SHOW = "1";
        public static final String TV_ANIME = "4";

        public String   cover;
        public String   brief;
        public String   comicId;
        public String   tv_program;
        public String   circleId;
        public String   sub_title;
        public String   title;
        public String   comicTags;
        public String   lastChapterContent;
        public String   comicMark;
        public String   authors;
        public boolean  video_vertical;

        @Override
        public String toString() {
            return "Ext{" +
                    "cover='" + cover + '\'' +
                    ", brief='" + brief + '\'' +
                    ", comicId='" + comicId + '\'' +
                    ", circleId='" + circleId + '\'' +
                    ", title='" + title + '\'' +
                    ", comicTags='" + comicTags + '\'' +
                    ", comicMark='" + comicMark + '\'' +
                    ", authors='" + authors + '\'' +
                    '}';
        }
    }
}
