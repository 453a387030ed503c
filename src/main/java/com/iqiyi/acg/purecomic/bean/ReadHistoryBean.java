/*
 * Holds one reading-history record as a Room entity stored in table tb_read_history, keyed by
 * book_id so the table keeps at most one row per book. Room builds instances through the public
 * no-argument constructor and fills them through the setters, mapping each field except bookId to
 * a column named after the field. The class has no logic beyond accessors and toString. Callers
 * must set bookId before inserting, because the key column is declared non-null while the
 * constructor leaves it null.
 */
package com.iqiyi.acg.purecomic.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

/**
 * Only book_id is in the key, so userId is not part of it: records for the same book under
 * different userId values map to the same row.
 */
@Entity(tableName = "tb_read_history", primaryKeys = {"book_id"})
public class ReadHistoryBean {

    private String authorName;
    private int availableStatus;
    // This renamed column is the one the primaryKeys entry refers to, and Room requires a primary
    // key field to be non-null.
    @ColumnInfo(name = "book_id")
    @NonNull
    private String bookId;
    private String business;
    // Chapter count and chapter orders are kept as strings here, so they compare as text unless
    // parsed first; for example "10" sorts before "9".
    private String chapterCount;
    private String chapterId;
    private String chapterOrder;
    private String collectId;
    // Primitive int and long fields read 0 when never set, so a stored 0 cannot be told apart from
    // a value that was never filled in.
    private int comments;
    private long opTime;
    private String historyId;
    private String image;
    private String lastChapterId;
    private String lastChapterOrder;
    private String lastChapterTitle;
    private int likes;
    private String name;
    private String prompt;
    private String schedule;
    private int serializeStatus;
    private String userId;
    private long volumeId;

    // The accessors for currentChapterTitle sit above its field, but Room still maps it as an
    // ordinary column named currentChapterTitle.
    public String getCurrentChapterTitle() {
        return currentChapterTitle;
    }

    public void setCurrentChapterTitle(String currentChapterTitle) {
        this.currentChapterTitle = currentChapterTitle;
    }

    private String currentChapterTitle;

    // Room needs this empty constructor to create rows before calling the setters.
    public ReadHistoryBean() {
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

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterOrder() {
        return chapterOrder;
    }

    public void setChapterOrder(String chapterOrder) {
        this.chapterOrder = chapterOrder;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public long getOpTime() {
        return opTime;
    }

    public void setOpTime(long opTime) {
        this.opTime = opTime;
    }

    public String getHistoryId() {
        return historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public void setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    public String getLastChapterOrder() {
        return lastChapterOrder;
    }

    public void setLastChapterOrder(String lastChapterOrder) {
        this.lastChapterOrder = lastChapterOrder;
    }

    public String getLastChapterTitle() {
        return lastChapterTitle;
    }

    public void setLastChapterTitle(String lastChapterTitle) {
        this.lastChapterTitle = lastChapterTitle;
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

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public int getSerializeStatus() {
        return serializeStatus;
    }

    public void setSerializeStatus(int serializeStatus) {
        this.serializeStatus = serializeStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(long volumeId) {
        this.volumeId = volumeId;
    }

    @Override
    public String toString() {
        // Lists every field except currentChapterTitle, and prints bookId without quotes, so a
        // missing key shows as bookId=null.
        return "ReadHistoryBean{" +
                "image='" + image + '\'' +
                ", serializeStatus=" + serializeStatus +
                ", comments=" + comments +
                ", business='" + business + '\'' +
                ", collectId='" + collectId + '\'' +
                ", chapterCount='" + chapterCount + '\'' +
                ", userId='" + userId + '\'' +
                ", bookId=" + bookId +
                ", schedule='" + schedule + '\'' +
                ", lastChapterTitle='" + lastChapterTitle + '\'' +
                ", chapterOrder='" + chapterOrder + '\'' +
                ", opTime=" + opTime +
                ", historyId='" + historyId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", name='" + name + '\'' +
                ", volumeId=" + volumeId +
                ", lastChapterId='" + lastChapterId + '\'' +
                ", lastChapterOrder='" + lastChapterOrder + '\'' +
                ", availableStatus=" + availableStatus +
                ", prompt='" + prompt + '\'' +
                ", likes=" + likes +"" +
                '}';
    }
}
