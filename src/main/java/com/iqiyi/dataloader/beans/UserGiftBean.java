/*
 * Response envelope listing gifts. Every gift field, including the id and status values, is a
 * String here, unlike the numeric types in UserGiftModel.
 */
package com.iqiyi.dataloader.beans;

import java.util.ArrayList;

/**
 * Json for Beans
 * UserGiftBean
 */
public class UserGiftBean {

    public String msg;
    public String code;
    public Data data;


    public static class Data {
        public ArrayList<GiftBean> giftList;
    }

    public static class GiftBean{

        public String giftDescription;
        public String giftId;
        public String giftName;
        public String todayGift;
        public String userStatus;
        public String clickEvent;
    }
}
