/*
 * Holds one comic record as a Room entity in table tb_star, keyed by book_id so each book appears
 * at most once. Besides the book's metadata it carries local bookkeeping: a sync status taken from
 * the SYNC_STATUS_* constants and an inner-book flag taken from the INNER_BOOK_* constants. Both
 * are set in their field declarations, so a freshly built bean starts with SYNC_STATUS_NORMAL and
 * INNER_BOOK_NO. Room creates instances with the no-argument constructor and fills them through
 * the setters. bookId must be set before insert because the key column is non-null.
 */
package com.iqiyi.acg.purecomic.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

/**
 * The key is book_id alone, so userId does not separate rows: the same book under two userId
 * values maps to one row.
 */
@Entity(tableName = "tb_star", primaryKeys = {"book_id"})
public class StarComicBean {

    // Values meant for syncStatus. Only these three are defined, but setSyncStatus accepts any int
    // without checking it.
    public static final int SYNC_STATUS_NORMAL = 0;
    public static final int SYNC_STATUS_NEW = 1;
    public static final int SYNC_STATUS_DELETE = 2;

    // Values meant for isInnerBook, which is stored as an int column rather than a boolean, so the
    // table holds 0 or 1.
    public static final int INNER_BOOK_NO = 0;
    public static final int INNER_BOOK_YES = 1;

    private String authorName;
    private int    availableStatus;
    // Renamed column named in primaryKeys; Room rejects a nullable primary key, hence @NonNull.
    @ColumnInfo(name = "book_id")
    @NonNull
    private String bookId;
    private int    business;
    // Chapter count and orders are ints here, unlike the string fields of the same names in
    // ReadHistoryBean. Values copied between the two beans therefore need parsing one way and
    // formatting the other.
    private int    chapterCount;
    private String chapterId;
    private int    chapterOrder;
    private String collectId;
    private long   collectTime;
    private int    comments;
    private String image;
    private String lastChapterId;
    private int    lastChapterOrder;
    private String lastChapterTitle;
    // lastUpdateTime and lastUpdateChapterOrderLocal default to 0 until set, like the other
    // primitive fields.
    private long   lastUpdateTime;
    private int    lastUpdateChapterOrderLocal;

    private long hot;

    private int  likes;
    private String name;
    private long   opTime;
    private String prompt;
    private int    schedule;
    private int    serializeStatus;
    //同步状态
    private int syncStatus = SYNC_STATUS_NORMAL;
    private String userId;
    private int    volumeId;
    // Starts at INNER_BOOK_NO, which equals 0, the same as an unset int.
    private int isInnerBook = INNER_BOOK_NO;


    // Field initializers run here, so a new bean has syncStatus 0 and isInnerBook 0 before any
    // setter is called.
    public StarComicBean() {

    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public int getAvailableStatus() {
        return availableStatus;
    }

    public void setAvailableStatus(int availableStatus) {
        this.availableStatus = availableStatus;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getBusiness() {
        return business;
    }

    public void setBusiness(int business) {
        this.business = business;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterOrder() {
        return chapterOrder;
    }

    public void setChapterOrder(int chapterOrder) {
        this.chapterOrder = chapterOrder;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public long getHot() {
        return hot;
    }

    public void setHot(long hot) {
        this.hot = hot;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIsInnerBook() {
        return isInnerBook;
    }

    public void setIsInnerBook(int isInnerBook) {
        this.isInnerBook = isInnerBook;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public void setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    public int getLastChapterOrder() {
        return lastChapterOrder;
    }

    public void setLastChapterOrder(int lastChapterOrder) {
        this.lastChapterOrder = lastChapterOrder;
    }

    public String getLastChapterTitle() {
        return lastChapterTitle;
    }

    public void setLastChapterTitle(String lastChapterTitle) {
        this.lastChapterTitle = lastChapterTitle;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getLastUpdateChapterOrderLocal() {
        return lastUpdateChapterOrderLocal;
    }

    public void setLastUpdateChapterOrderLocal(int lastUpdateChapterOrderLocal) {
        this.lastUpdateChapterOrderLocal = lastUpdateChapterOrderLocal;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOpTime() {
        return opTime;
    }

    public void setOpTime(long opTime) {
        this.opTime = opTime;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public int getSerializeStatus() {
        return serializeStatus;
    }

    public void setSerializeStatus(int serializeStatus) {
        this.serializeStatus = serializeStatus;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    // Any int is stored as given, including values outside 0 to 2.
    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(int volumeId) {
        this.volumeId = volumeId;
    }

    @Override
    public String toString() {
        // Leaves out hot, lastUpdateChapterOrderLocal, syncStatus and isInnerBook, so the sync
        // state and inner-book flag do not appear in this text.
        return "StarComicBean{" +
                "authorName='" + authorName + '\'' +
                ", availableStatus=" + availableStatus +
                ", bookId=" + bookId +
                ", business=" + business +
                ", chapterCount=" + chapterCount +
                ", chapterId=" + chapterId +
                ", chapterOrder=" + chapterOrder +
                ", collectId='" + collectId + '\'' +
                ", collectTime=" + collectTime +
                ", comments=" + comments +
                ", image='" + image + '\'' +
                ", lastChapterId=" + lastChapterId +
                ", lastChapterOrder=" + lastChapterOrder +
                ", lastChapterTitle='" + lastChapterTitle + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                ", likes=" + likes +
                ", name='" + name + '\'' +
                ", opTime=" + opTime +
                ", prompt='" + prompt + '\'' +
                ", schedule=" + schedule +
                ", serializeStatus=" + serializeStatus +
                ", userId='" + userId + '\'' +
                ", volumeId=" + volumeId +
                '}';
    }
}
