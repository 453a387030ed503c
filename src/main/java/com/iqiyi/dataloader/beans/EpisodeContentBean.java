/*
 * Models the episode content response: a code and msg, an opaque cards value, and a DataEntity
 * holding pricing and the episode's page images. ContentEntity gives each page's image URL, type
 * and order. Every class keeps private fields behind setters and getters that check nothing, so
 * unset references read null and unset ints read 0.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class EpisodeContentBean {

    //comicPrice : 付费漫画的价格
    //content : 漫画的详情，含有图片
    //episodePrice : 付费章节的价格
    //priceStatus : 判断是否付费，1 : 免费    2 : 已付费   3 : 免费期（只有有vip的人才能看，没有的人需要继续购买）    4 : 要点单购买
    //priceType : 1 : 全部漫画都没有买   2 : 全部漫画都买了
    private Object cards;
    private String code;
    private DataEntity data;
    private String msg;

    public void setCards(Object cards) {
        this.cards = cards;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getCards() {
        return cards;
    }

    public String getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Holds the payment state and page list; comicPrice and episodePrice are typed Object, so
     * their shape is not fixed here.
     */
    public static class DataEntity {

        private Object comicPrice;
        /**
         * The list keeps the order it was given in; nothing here sorts it by page_order.
         */
        private List<ContentEntity> content;
        private Object episodePrice;
        /**
         * Reads 0 when absent, which matches none of the codes 1 to 4 listed above.
         */
        private int priceStatus;
        private int priceType;

        public void setComicPrice(Object comicPrice) {
            this.comicPrice = comicPrice;
        }

        public void setContent(List<ContentEntity> content) {
            this.content = content;
        }

        public void setEpisodePrice(Object episodePrice) {
            this.episodePrice = episodePrice;
        }

        public void setPriceStatus(int priceStatus) {
            this.priceStatus = priceStatus;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public Object getComicPrice() {
            return comicPrice;
        }

        public List<ContentEntity> getContent() {
            return content;
        }

        public Object getEpisodePrice() {
            return episodePrice;
        }

        public int getPriceStatus() {
            return priceStatus;
        }

        public int getPriceType() {
            return priceType;
        }

        /**
         * Describes one page image; page_order gives its place in the episode, separate from its
         * position in the content list.
         */
        public static class ContentEntity {

            private String image_type;
            private String image_url;
            private int page_order;

            public void setImage_type(String image_type) {
                this.image_type = image_type;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public void setPage_order(int page_order) {
                this.page_order = page_order;
            }

            public String getImage_type() {
                return image_type;
            }

            public String getImage_url() {
                return image_url;
            }

            public int getPage_order() {
                return page_order;
            }
        }
    }
}
