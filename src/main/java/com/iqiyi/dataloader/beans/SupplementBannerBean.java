package com.iqiyi.dataloader.beans;

/**
 * Holds one banner; clickEvent and clickParam are raw strings.
 */
public class SupplementBannerBean {

    public BannerBean banner;

    public static class BannerBean {

        public String title;
        public String picUrl;
        public String clickEvent;
        public String clickParam;
        public String h5Url;
    }
}
