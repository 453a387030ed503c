/*
 * Response envelope for a membership product page. It holds a show-banner flag, resource groups
 * with their items, purchasable products, privilege lists by category, a carousel and a notice.
 * The carousel and notice reuse MemberPrivilege, the same entry type used in the movie, other and
 * comic lists. Res, ResItem and Product are package-private, so only code in this package can name
 * those types.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

/**
 * Json for Beans
 * VipProductBean
 */

public class VipProductBean {

    public Data data;
    public String code;
    public String msg;


    public static class Data {
        public boolean showBanner;
        public List<Res> resList;
        public List<Product> productList;
        public MemberPrivilegeList memberPrivilegeList;
        public List<MemberPrivilegeList.MemberPrivilege> carousel;
        public MemberPrivilegeList.MemberPrivilege notice;

        static class Res{
            public String name;
            public long id;
            public int business;
            public int showOrder;
            public String clickEvent;
            public long countdown;
            public List<ResItem> items;
        }

        static class ResItem{
            public String comicId;
            public String animeId;
            public String title;
            public String pic;
            public int episodeCount;
            public String authorsName;
            public String comicTag;
        }

        static class Product {
            public double price;
            public long productId;
            public String subTitle;
            /**
             * originalPrice is a String while price is a double, so comparing the two requires
             * parsing.
             */
            public String originalPrice;
            public String productName;
            public String blurb;
            public int duration;
        }
    }

    public static class MemberPrivilegeList {
        public List<MemberPrivilege> movie;
        public List<MemberPrivilege> other;
        public List<MemberPrivilege> comic;

        public static class MemberPrivilege{
            public String title;
            public long id;

            public String url;
            public String clickEvent;
            public String clickParam;
        }
    }
}
