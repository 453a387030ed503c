/*
 * Response holder for a comic list: a page of ComicBean items, a separate list of recommended
 * comics each paired with a slot position, and two counts. Values are stored unchecked, so either
 * list may be null.
 */
package com.iqiyi.acg.purecomic.bean;

import java.util.List;

public class PureComicHotBean {
    private List<ComicBean> comics;
    private List<RecommendComic> recommend;

    private long result_num;
    private long total_num;

    public List<ComicBean> getComics() {
        return comics;
    }

    public List<RecommendComic> getRecommend() {
        return recommend;
    }

    public long getResult_num() {
        return result_num;
    }

    public long getTotal_num() {
        return total_num;
    }

    public void setComics(List<ComicBean> comics) {
        this.comics = comics;
    }

    public void setRecommend(List<RecommendComic> recommend) {
        this.recommend = recommend;
    }

    public void setResult_num(long result_num) {
        this.result_num = result_num;
    }

    public void setTotal_num(long total_num) {
        this.total_num = total_num;
    }

    /**
     * Prints only comics and result_num; recommend and total_num are left out, so they never
     * appear in this output.
     */
    @Override
    public String toString() {
        return "PureComicHotBean{" +
                "comicsList=" + comics +
                ", result_num=" + result_num +
                '}';
    }

    /**
     * Pairs a recommended ComicBean with an int position; nothing here checks pos against the size
     * of comics.
     */
    public static class RecommendComic {
        private ComicBean comic; // 推荐漫画
        private int pos; // 推荐位置

        public ComicBean getComic() {
            return comic;
        }

        public int getPos() {
            return pos;
        }

        public void setComic(ComicBean comic) {
            this.comic = comic;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }
}
