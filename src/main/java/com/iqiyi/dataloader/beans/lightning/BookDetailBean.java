/*
 * Carries a light-novel book's detail. It is cached per user as a LightningDetailEntity whose
 * jsonData is the whole bean written by Gson. toDBEntity and fromDBEntity convert between the bean
 * and the entity, and equals reuses toDBEntity so that two beans compare through their cached form
 * for the current user key.
 */
package com.iqiyi.dataloader.beans.lightning;

import com.google.gson.Gson;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.epub.LightningHelper;

import java.util.List;

public class BookDetailBean extends AcgSerializeBean {
    /**
     * Values for serializeStatus.
     */
    public static final int SERIALIZE_FINISH = 1;
    public static final int SERIALIZE_NOT_FINISH = 2;

    public int hasGeneralAuth;                  // 是否有整本阅读权限 0:没有 1:有
    public ChapterInfo lastChapterInfo;         // 最新章节
    public String name;                         // 书名
    public String cover;                        // 封面
    public String author;                       // 作者
    public List<LTag> tagVos;                          // 标签
    public String brief;                        // 简介
    public double score;                      // 评分
    public int serializeStatus;                 // 连载状态 1完结 2未完结
    public long bookId;                         // 书ID
    public int availableStatus;                 // 是否可以阅读 1:可以 2:不可以
    public int wordCount;

    public BookDetailBean() {
    }

    /**
     * Sets only the listing fields; the auth, chapter, status and word count fields stay at their
     * defaults.
     */
    public BookDetailBean(String name, String cover, String author, List<LTag> tagVos, String brief, double score, long bookId) {
        this.name = name;
        this.cover = cover;
        this.author = author;
        this.tagVos = tagVos;
        this.brief = brief;
        this.score = score;
        this.bookId = bookId;
    }

    @Override
    public boolean equals(Object o) {
        // self check
        if (this == o)
            return true;
        // null check
        if (o == null)
            return false;
        // type check and cast
        if (BookDetailBean.class != o.getClass())
            return false;

        // Both entities get the same user key, so the comparison turns on bookId and the Gson
        // JSON, as far as LightningDetailEntity.equals looks at them.
        String userId = LightningHelper.getUserKey();
        return ((BookDetailBean) o).toDBEntity(userId).equals(this.toDBEntity(userId));
    }

    public static class ChapterInfo extends AcgSerializeBean {
        public String chapterName;
        public long chapterId;
        public int chapterOrder;
        public String ePubDownUrl;
        public long lastOnlineTime;
    }

    public static BookDetailBean fromDBEntity(LightningDetailEntity entity) {
        // Rebuilds the bean from jsonData alone; the entity's other fields are not read.
        return new Gson().fromJson(entity.jsonData, BookDetailBean.class);
    }

    /**
     * Gson writes every field, including lastChapterInfo and tagVos, into jsonData; bookId and
     * userId sit beside the JSON on the entity.
     */
    public LightningDetailEntity toDBEntity(String userId) {
        String jsonData = new Gson().toJson(this);
        LightningDetailEntity entity = new LightningDetailEntity();
        entity.bookId = bookId;
        entity.userId = userId;
        entity.jsonData = jsonData;
        return entity;
    }
}
