/*
 * Holds one page of followed titles with an isEnd flag for paging. Each ChaseItem carries its
 * display texts, the latest chapter's order, title and update time, and an Ext block.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class ChaseBean {

    public List<ChaseItem> list;
    public boolean isEnd;

    public static class ChaseItem{
        public long id;
        public String title;
        public String imageUrl;
        public String iconUrl;
        public String brief;
        public String authorName;
        public String tagName;
        public String tagUrl;
        public String prompt;

        public String latestEpisodeId;

        public int serializeStatus;

        public long lastChapterOrder;
        public String lastChapterTitle;
        public long lastChapterUpdateTime;

        /**
         * Extra values: word count, a program number and a vertical-video flag.
         */
        public Ext ext;

        public long commentCount = (int)(Math.random() * 1000);
        public long likeCount = (int)(Math.random() * 1000);

        public static class Ext{
            public long wordCount;
            public int tvProgram;
            public boolean videoVertical;
        }
    }
}
