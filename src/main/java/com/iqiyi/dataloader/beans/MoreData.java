/*
 * Paged list of content items with an end flag and a total. Each item carries a click event, an
 * icon, an image, counts and descriptive texts.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class MoreData {

    public List<MoreBean> contents;
    public boolean isEnd;
    public int total;

    public static class MoreBean {

        public ClickEventBean clickEvent;
        public Icon icon;
        public String image;
        public long playCount;
        public String title;
        public String updateTitle;
        public String authorsName;
        public String categoryName;
        public String tag;
        public String brief;
        public int total;
        public int updateStatus;
        public int business;

        public static class Icon {
            public String rightTop;
        }

    }

    /**
     * TYPE groups the int constants 1, 2 and 3. Because its retention is SOURCE, the annotation is
     * discarded at compilation and can act only as a source-level marker, while the constants stay
     * usable as plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
        int CARTOON = 1;
        int COMIC = 2;
        int LIGHTNOVEL = 3;
    }
}
