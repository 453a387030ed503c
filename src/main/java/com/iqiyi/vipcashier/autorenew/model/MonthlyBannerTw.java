/*
 * Banner response holding a code and a data block of banner entries, each with an image URL, a
 * link URL and a title.
 */
package com.iqiyi.vipcashier.autorenew.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

public class MonthlyBannerTw extends PayBaseModel {

    public String code;
    public BannerData data;

    public static class BannerData {

        /**
         * Starts as an empty list rather than null.
         */
        public List<BannerItem> banners = new ArrayList<>();

        public static class BannerItem {

            public String imageUrl;
            public String linkUrl;
            public String title;
        }
    }

}
