/*
 * Lists gifts with numeric id, status and today values. Each gift carries a GifMsg made of five
 * string lists: happy, angry, cute, proud and hahaha.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class UserGiftModel {

    public List<Gift> giftList;

    public static class Gift {
        public long giftId;
        public int userStatus;
        public int todayGift;
        public GifMsg giftMsg;
    }

    public static class GifMsg {
        public List<String> happy;
        public List<String> angry;
        public List<String> cute;
        public List<String> proud;
        public List<String> hahaha;

    }

}
