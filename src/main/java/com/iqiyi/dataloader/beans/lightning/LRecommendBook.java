/*
 * Recommended-books response holding a list of Book entries. It is stored per user and book as a
 * LightningRecommendEntity that holds its Gson JSON.
 */
package com.iqiyi.dataloader.beans.lightning;

import com.google.gson.Gson;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;

import java.util.List;

public class LRecommendBook {

    public String msg;

    public String code;

    public List<Book> data;

    public static class Book {

        public long bookId;

        public String name;

        public String cover;

        public String author;

        public List<CategoryVos> categoryVos;

        public List<LTagList.Tag> tagVos;

        public String brief;

        /**
         * Kept as a string here, unlike the double score in BookDetailBean.
         */
        public String score;
    }

    public static LRecommendBook fromDBEntity(LightningRecommendEntity entity) {
        return new Gson().fromJson(entity.jsonData, LRecommendBook.class);
    }

    /**
     * Writes the whole response, message and code included, into jsonData; fromDBEntity reads only
     * that JSON back.
     */
    public LightningRecommendEntity toRecommendEntity(String userId, long bookId) {
        String jsonData = new Gson().toJson(this);
        LightningRecommendEntity entity = new LightningRecommendEntity();
        entity.bookId = bookId;
        entity.userId = userId;
        entity.jsonData = jsonData;
        return entity;
    }
}
