/*
 * Models a popularity list response: a code and message around a DataBean that holds an end flag
 * and a list of Popularity entries. Each entry describes one comic with its tags, cover, title,
 * authors, status, episode count and popularity value.
 */
package com.iqiyi.dataloader.beans;

import java.io.Serializable;
import java.util.List;

public class PopularComicListBean implements Serializable {

    public String msg;
    public DataBean data;
    public String code;


    /**
     * DataBean and Popularity are non-static inner classes, so each instance belongs to an
     * enclosing instance.
     */
    public class DataBean {

        public boolean isEnd;
        public List<Popularity> popularityList;

        public class Popularity {
            public String customTags;
            public String pic;
            public long comicId;
            public String comicTags;
            public String title;
            public String authorsName;
            public int serializeStatus;
            public int episodeCount;
            public long popularity;
        }
    }
}
