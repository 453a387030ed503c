/*
 * Holds comics listed under one uid and author name, each with basic display fields, plus an isEnd
 * flag.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class ComicList {

    public String uid;
    public String authorName;
    public List<Comic> comics;
    public boolean isEnd;

    public static class Comic {
        public String comicId;
        public String pic;
        public String title;
        public String brief;
        public String prompt;
        public int serializeStatus;
        public int episodeCount;
    }
}
