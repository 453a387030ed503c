/*
 * Record of a purchased book: id, name, cover, newest chapter number, charge count, buy type and
 * an auto-purchase flag, plus two long charge-time values. Private fields sit behind getters and
 * setters, with no checks or derived values.
 */
package com.iqiyi.dataloader.beans;

public class PayedLightNovelBean {

    private String bookId;
    private String name;
    private String cover;
    /**
     * newestChapter and chargeCount are ints stored as given, and nothing relates one to the
     * other.
     */
    private int newestChapter;
    private int chargeCount;
    private long lastChapterChargeTime;
    private int buyType;
    /**
     * lastChapterChargeTime and lastChapterChargeTimeLong are both longs and independent, so
     * setting one leaves the other unchanged.
     */
    private long lastChapterChargeTimeLong;
    /**
     * 是否自动订阅
     */
    private boolean autoPurchase;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getNewestChapter() {
        return newestChapter;
    }

    public void setNewestChapter(int newestChapter) {
        this.newestChapter = newestChapter;
    }

    public int getChargeCount() {
        return chargeCount;
    }

    public void setChargeCount(int chargeCount) {
        this.chargeCount = chargeCount;
    }

    public long getLastChapterChargeTime() {
        return lastChapterChargeTime;
    }

    public void setLastChapterChargeTime(long lastChapterChargeTime) {
        this.lastChapterChargeTime = lastChapterChargeTime;
    }

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public long getLastChapterChargeTimeLong() {
        return lastChapterChargeTimeLong;
    }

    public void setLastChapterChargeTimeLong(long lastChapterChargeTimeLong) {
        this.lastChapterChargeTimeLong = lastChapterChargeTimeLong;
    }

    /**
     * The getter is named isAutoPurchase, so introspection sees the property autoPurchase.
     */
    public boolean isAutoPurchase() {
        return autoPurchase;
    }

    public void setAutoPurchase(boolean autoPurchase) {
        this.autoPurchase = autoPurchase;
    }
}
