/*
 * Response envelope for a page of update items. Its data holds an end flag and a list of items.
 * Each item has a display order, an id and an OtherBean of comic details. None of the classes add
 * logic beyond their fields.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

/**
 * Json for Beans
 * WeelyUpdateItemBean
 */
public class WeelyUpdateItemBean {

    public String msg;
    public String code;
    public DataBean data;


    public static class DataBean {

        public boolean isEnd;
        public List<ItemsBean> items;

        public static class ItemsBean {

            public int show_order;
            public OtherBean other;
            /**
             * Spelled with a leading underscore, unlike the comicId inside OtherBean.
             */
            public long _id;

            public static class OtherBean {

                public String editorNote;
                public long lastUpdateEpisodeId;
                public int serializeStatus;
                public int comicType;
                public String pic;
                public int priceType;
                public int onlineStatus;
                public String publisher;
                public int suitableGroup;
                public int lastUpdateEpisodeOrder;
                public String cp;
                public String h5Url;
                public long lastUpdateTime;
                public int priceStatus;
                public String authorsName;
                public int circleIdType;
                public String prompt;
                public String brief;
                public int bossStatus;
                public long episodeLastOnlineTime;
                public long circleId;
                public long comicId;
                public int pageCount;
                /**
                 * publishTime is a String, while lastUpdateTime and episodeLastOnlineTime are long
                 * values.
                 */
                public String publishTime;
                public String title;
                public int fileType;
                public int episodeCount;
                public List<String> comicTags;
            }
        }
    }
}
