package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.iqiyi.dataloader.beans.ComicDetailNBean;

import java.util.List;

/**
 * A comic's detail as cached in the ComicDetailDBean table (the 43 columns the comic database
 * creates): the detail the server sends (ComicDetailNBean) with its tag, author, cp and popularity
 * lists stored as text through the database's type converters.
 */
@Entity
public class ComicDetailDBean {
    @PrimaryKey
    @NonNull
    public String comicId = "";
    public String title;
    public int comicType;
    public int serializeStatus;
    public String publisher;
    public String publishTime;
    public String pic;
    public double episodePrice;
    public double comicPrice;
    public int priceType;
    public long cpId;
    public int fileType;
    public String prompt;
    public String brief;
    public long lastUpdateTime;
    public int pageCount;
    public int episodeCount;
    public int salesVolume;
    public long clickCount;
    public long episodeLastOnlineTime;
    public int suitableGroup;
    public String category;
    public int isMemberOnly;
    public int isMemberFree;
    public int bossStatus;
    public int circleIdType;
    public String editorNote;
    public long circleId;
    public String authorsName;
    public String cp;
    public String lastUpdateEpisodeId;
    public int lastUpdateEpisodeOrder;
    public String latestEpisodeTitle;
    public String lastEpisodeCover;
    public List<String> comicTags;
    public List<String> customTags;
    public double comicMark;
    public List<ComicDetailNBean.Author> authorList;
    public List<ComicDetailNBean.Cp> cpList;
    public int hasGeneralAuth;
    public ComicDetailNBean.Popularity popularity;
    public long favorites;
    public String comicSource;

    public ComicDetailDBean() {
    }
}
