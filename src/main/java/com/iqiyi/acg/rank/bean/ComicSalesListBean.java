/*
 * Sales ranking payload that pairs each full ComicDetail with its integer sort value.
 */
package com.iqiyi.acg.rank.bean;

import java.util.List;

public class ComicSalesListBean {
    public List<ComicSaleRankBean> salesRankList;

    public static class ComicSaleRankBean {
        public ComicDetail comic;
        public int sort;
    }
}
