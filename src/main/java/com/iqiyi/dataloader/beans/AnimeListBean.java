/*
 * One page of anime cards with its size and an isEnd flag that tells whether more pages follow.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class AnimeListBean {
    public String code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int size;
        public boolean isEnd;
        public List<AnimeBean> animeCards;
    }
}
