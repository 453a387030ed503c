/*
 * One page of a comic popularity ranking: popularityList holds the entries and isEnd flags the
 * page. Each Popularity uses a long comicId and a single-string comicTags.
 */
package com.iqiyi.acg.rank.bean;

import java.io.Serializable;
import java.util.List;

public class ComicRankData implements Serializable {
    public class Popularity {
        public String authorsName;
        public long comicId;
        public String comicTags;
        public int episodeCount;
        public String icon;
        public String pic;
        public long popularity;
        public int serializeStatus;
        public String title;
        public String customTags;
    }

    public boolean isEnd;
    public List<Popularity> popularityList;
}
