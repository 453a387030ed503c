/*
 * Preview payload for a book: a book summary, the current chapter with its content and pay flag,
 * and the title and order of the latest chapter.
 */
package com.iqiyi.dataloader.beans.lightning;

public class PreviewBean {
    public PreviewBook book;
    public PreviewChapter currentChapter;
    public LastChapter lastChapter;

    public static class PreviewBook {
        public String title;
        public String author;
        public String license; // 授权码
        public String cover;
        public int serializeStatus;                 // 连载状态 1完结 2未完结
        public int chapterCount;
        public String description;
        /**
         * Tags arrive as an array of name-only objects, not as the id-and-name tags used
         * elsewhere.
         */
        public PreviewBookTag[] tag;
    }

    public static class PreviewBookTag {
        public String name;
    }

    public static class PreviewChapter {
        public long chapterId;
        public long volumeId;
        public boolean last; // 是否最新章节
        public int chapterOrder;
        public String chapterTitle;
        public String content;
        public String distributeUrl;
        public boolean requirePay; // 是否需要付费
    }

    public static class LastChapter {
        public String lastChapterTitle;
        public int lastChapterOrder;
    }
}
