package com.iqiyi.acg.biz.cartoon.database.bean;

/**
 * A comic's catalog header as read from the ComicCatalogDBean table (same columns); its episodes
 * are read from their own table.
 */
public class CatalogRecord {
    public String comicId;
    public String comicTitle;
    public int autoBuy;
    public String etag;
    public int episodeCount;
    public String pic;
    public int serializeStatus;
    public int from;
    public long timeStamp;
    public String userId;
    public int isMonthlyMemberFreeRead;
    public int monthlyMemberBenefitType;
    public boolean isFullCatalog;
    public int hasGeneralAuth;

    public CatalogRecord() {
    }
}
