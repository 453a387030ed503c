package com.iqiyi.dataloader.beans;

import java.util.List;

/**
 * One page of the comic classify list (views/1.0/classify/detail): the response code and message,
 * and the page's comics. A comic is shown as a cover (image_url), a badge (icon), a title, its
 * serialize status (1: finished) and the number of its newest episode.
 */
public class ComicListBean {
    public String code;
    public String msg;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public int total;
        public boolean isEnd;
        public List<Comic> comics;

        public static class Comic {
            public String id;
            public String title;
            public String image_url;
            public String icon;
            public int serialize_status;
            public long newest_item_number;
        }
    }
}
