/*
 * Gson model of a book event payload whose top-level key is NativeMap, holding the chapter to open
 * and a full Book record. Book gathers listing data, the saved reading position (volume, chapter,
 * page), purchase and membership terms, and the volume routing list. The classes of its own fields
 * all implement Serializable, so a Book can be passed as one Serializable value.
 */
package com.iqiyi.dataloader.beans.lightning;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookEventModel {
    /**
     * Maps the JSON key NativeMap onto this field explicitly, independent of any field naming
     * policy set on the Gson instance.
     */
    @SerializedName("NativeMap")
    public BookStore NativeMap;

    public static class BookStore {

        /**
         * Id of the chapter to open; bookInfo.chapterId holds the saved chapter separately.
         */
        public long openChapterId;
        public Book bookInfo;

        public static class Book implements Serializable {
            public long bookId;
            public String name;
            public String cover;
            public String author;
            /**
             * Gson leaves these lists null when their key is absent from the JSON, since nothing
             * initializes them.
             */
            @Nullable
            public ArrayList<CategoryVos> categoryVos;
            @Nullable
            public ArrayList<TagVos> tagVos;
            public String brief;
            public int serializeStatus;                 // 连载状态 1完结 2未完结
            public int wordCount;
            public double score;                      // 评分
            public long chapterId;                      // 保存的章节
            public long volumeId;                       // 保存的卷
            public int page;                            // 保存的页
            public boolean autoBuy;                     // 是否默认自动购买下一章
            public int memberRights;                    // 是否有会员权益：1是，0否
            public double memberDiscount;               // 会员折扣：89代表89折
            public int availableStatus;                 // 是否可以阅读 1:可以 2:不可以
            public long readUpdateTime;                 // 上次阅读时间：时间戳
            public long lastModifyTime;                 // 图书上次修改时间：时间戳,
            public boolean newTag;                      // 是否显示最新标签
            public boolean inShelf;                     // 是否加入书架
            public int hasGeneralAuth;                  // 是否有整本阅读权限 0:没有 1:有
            @Nullable
            public List<Volume> volumeList;             // 章节路由列表
            @Nullable
            public Chapter lastChapterInfo;             // 最新章节
            @Nullable
            public Chapter readChapterInfo;             // 最后一次阅读到的章节

            public BookDiscountVo bookDiscountVo;    // 书籍打折封装
            public BookPriceVo bookPriceVo;          // 书籍价格封装

        }
    }

}
