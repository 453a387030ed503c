/*
 * Room entity caching one comic's detail data under comicId: descriptive text, counters, timing
 * and pricing fields, tag and volume lists and a nested ComicDetailStatus. Room builds instances
 * through the public no-argument constructor and then fills the public fields. The all-field
 * constructor is marked @Ignore so Room does not pick it, which leaves it for code that builds a
 * complete object in one call. toString shows only comicId and title.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * 漫画详情
 */
@Entity
public class ComicDetail2 {
    /**
     * Primary key: there is one row per comicId, so two details with the same comicId cannot both
     * be stored.
     */
    @PrimaryKey @NonNull
    public String comicId;                   // 漫画ID
    public String title;                     // 名称
    public int comicType;                    // 漫画类型
    public int updateStatus;                 // 更新状态
    public String author;                    // 作者
    public String cover;                     // 封面
    public String category;                  // 分类
    public double score;                     // 评分
    public double rating;                    // 分级
    public int totalEpisodes;                // 总章节数
    public long updateTime;                  // 更新时间
    public int finished;                     // 是否完结
    public String description;               // 描述
    public String lastChapterTitle;          // 最新章节标题
    public long lastUpdateTime;              // 最后更新时间
    public int commentCount;                 // 评论数
    public int likeCount;                    // 点赞数
    public int readCount;                    // 阅读量
    public long createTime;                  // 创建时间
    public long expireTime;                  // 过期时间
    public int copyright;                    // 是否有版权
    public String region;                    // 区域
    public int freeStatus;                   // 免单状态
    public int authStatus;                   // 认证状态
    public int sortOrder;                    // 排序权重
    public int vipType;                      // VIP类型
    public String shareUrl;                  // 分享URL

    public long lastReadTime;               // 最后阅读时间

    /**
     * Plain-text tag string kept beside the tags list below; nothing in this class derives one
     * from the other.
     */
    public String tagsText;
    public String reason;                   // 推荐原因
    public String brief;                    // 其它语言描述
    public int memberType;                  // 会员类型
    public String subtitle;                 // 副标题
    public String keywords;                 // 关键词
    /**
     * List fields are held by reference: the full constructor stores the caller's lists
     * themselves, so later changes to those lists show through here.
     */
    public List<String> tags;               // 标签
    public List<String> genres;             // 流派
    public double price;                    // 价格
    public int volumeCount;                 // 集数
    public ComicDetailStatus detailStatus;  // 详情状态
    public long detailUpdateTime;           // 详情更新
    public List<ComicTag> comicTags;
    public List<ComicVolumeItem> volumes;
    public String extra;                    // 附加信息

    /**
     * Static, so it can be created without a ComicDetail2 instance; it only groups the start, end,
     * lock and free-end times and has no behaviour.
     */
    public static class ComicDetailStatus {
        public long startTime;
        public long endTime;
        public long lockTime;
        public long freeEndTime; //免费结束时间
    }

    /**
     * No-argument constructor used by Room; every field starts at its Java default (null, 0, 0.0
     * or false) until it is set.
     */
    public ComicDetail2() {
    }

    /**
     * Labels the output ComicDetailDBean rather than the class name and shows only comicId and
     * title.
     */
    @Override
    public String toString() {
        return "ComicDetailDBean{" +
                "comicId='" + comicId + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    /**
     * Ignored by Room. Parameters follow field declaration order and each one is copied to the
     * field of the same name, so a new field is only set here if a matching parameter is added.
     */
    @Ignore
    public ComicDetail2(@NonNull String comicId, String title, int comicType, int updateStatus, String author, String cover, String category, double score, double rating, int totalEpisodes, long updateTime, int finished, String description, String lastChapterTitle, long lastUpdateTime, int commentCount, int likeCount, int readCount, long createTime, long expireTime, int copyright, String region, int freeStatus, int authStatus, int sortOrder, int vipType, String shareUrl, long lastReadTime, String tagsText, String reason, String brief, int memberType, String subtitle, String keywords, List<String> tags, List<String> genres, double price, int volumeCount, ComicDetailStatus detailStatus, long detailUpdateTime, List<ComicTag> comicTags, List<ComicVolumeItem> volumes, String extra) {
        this.comicId = comicId;
        this.title = title;
        this.comicType = comicType;
        this.updateStatus = updateStatus;
        this.author = author;
        this.cover = cover;
        this.category = category;
        this.score = score;
        this.rating = rating;
        this.totalEpisodes = totalEpisodes;
        this.updateTime = updateTime;
        this.finished = finished;
        this.description = description;
        this.lastChapterTitle = lastChapterTitle;
        this.lastUpdateTime = lastUpdateTime;
        this.commentCount = commentCount;
        this.likeCount = likeCount;
        this.readCount = readCount;
        this.createTime = createTime;
        this.expireTime = expireTime;
        this.copyright = copyright;
        this.region = region;
        this.freeStatus = freeStatus;
        this.authStatus = authStatus;
        this.sortOrder = sortOrder;
        this.vipType = vipType;
        this.shareUrl = shareUrl;
        this.lastReadTime = lastReadTime;
        this.tagsText = tagsText;
        this.reason = reason;
        this.brief = brief;
        this.memberType = memberType;
        this.subtitle = subtitle;
        this.keywords = keywords;
        this.tags = tags;
        this.genres = genres;
        this.price = price;
        this.volumeCount = volumeCount;
        this.detailStatus = detailStatus;
        this.detailUpdateTime = detailUpdateTime;
        this.comicTags = comicTags;
        this.volumes = volumes;
        this.extra = extra;
    }
}
