/*
 * Holds one result page of a classify filter: page counters plus a list of ComicsBean records
 * exposed as public fields with no accessors or checks.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import java.util.List;

public class ClassifyFilterBean {
    /**
     * Null unless assigned; the entries are not sorted or deduplicated here.
     */
    public List<ComicsBean> comics;
    public long page_num;
    public long result_num;

    /**
     * Static nested class; every field is public and can be written directly.
     */
    public static class ComicsBean {
        public String attractionPoint;
        // 作者名字
        public String author_name;
        // 漫画 Tag
        public String comic_tags;
        // 评论数
        public long comments;
        // 收藏数
        public long favorites;
        // 热度值
        public long hot;
        // 漫画id
        public String id;
        // 封面URL
        public String image_url;
        // 最近更新的章节评论数
        public long last_chapter_comments;
        // 最近更新的章节Id
        public long last_chapter_id;
        // 最近更新的章节点赞数
        public long last_chapter_likes;
        // 最近更新的章节序号
        public long last_chapter_order;
        // 最近更新的章节名称
        public String last_chapter_title;
        // 最后更新时间
        public long last_update_time;
        // 点赞数
        public long likes;
        public long newest_item_number;
        // 描述信息
        public String prompt;
        // 连载状态
        public long serialize_status;
        public String title;
        /**
         * Defaults to false when never assigned.
         */
        public boolean fun_member;

    }
}
