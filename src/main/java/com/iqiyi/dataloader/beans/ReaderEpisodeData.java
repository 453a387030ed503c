/*
 * Models an episode response for the reader: a code and message around a DataBean. The DataBean
 * holds the episode title, page count, status, price and a list of ContentBean pages. Each page
 * records its image URL, size, order, uuid, type and quality. Every field is private, with plain
 * getters and setters that store and return values unchanged.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class ReaderEpisodeData {

    private String code;
    private DataBean data;
    private String msg;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * Static nested, so it can be created without an instance of ReaderEpisodeData.
     */
    public static class DataBean {

        private int bossStatus;
        private String episodeTitle;
        /**
         * Stored apart from content, so nothing keeps it equal to content's size.
         */
        private int pageCount;
        /**
         * Typed as Object, so its runtime type depends on whatever sets it; check the type before
         * casting.
         */
        private Object episodePrice;
        /**
         * Null until set. getContent returns the stored list itself, so changes made to that list
         * show up in this object.
         */
        private List<ContentBean> content;

        public int getBossStatus() {
            return bossStatus;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public Object getEpisodePrice() {
            return episodePrice;
        }

        public String getEpisodeTitle() {
            return episodeTitle;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setBossStatus(int bossStatus) {
            this.bossStatus = bossStatus;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public void setEpisodePrice(Object episodePrice) {
            this.episodePrice = episodePrice;
        }

        public void setEpisodeTitle(String episodeTitle) {
            this.episodeTitle = episodeTitle;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }


        /**
         * One page image. pageOrder is kept as given, with no check against the episode's
         * pageCount.
         */
        public static class ContentBean {

            private int height;
            private int imageType;
            private String uuid;
            private String imageUrl;
            private int pageOrder;
            private int width;
            private int imageQuality;

            public int getHeight() {
                return height;
            }

            public int getImageQuality() {
                return imageQuality;
            }

            public int getImageType() {
                return imageType;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public int getPageOrder() {
                return pageOrder;
            }

            public String getUuid() {
                return uuid;
            }

            public int getWidth() {
                return width;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setImageQuality(int imageQuality) {
                this.imageQuality = imageQuality;
            }

            public void setImageType(int imageType) {
                this.imageType = imageType;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setPageOrder(int pageOrder) {
                this.pageOrder = pageOrder;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }
    }
}
