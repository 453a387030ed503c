/*
 * Personalised recommendation result: a comic list plus total_num. total_num is set separately
 * from the list, so 10 comics can arrive with total_num 250.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import com.iqiyi.acg.purecomic.bean.ComicBean;

import java.util.List;

public class RecommendPersonalResponse {
    private long total_num;
    private List<ComicBean> comics;

    public List<ComicBean> getComics() {
        return comics;
    }

    public long getTotal_num() {
        return total_num;
    }

    public void setComics(List<ComicBean> comics) {
        this.comics = comics;
    }

    public void setTotal_num(long total_num) {
        this.total_num = total_num;
    }
}
