/*
 * Serializable book summary with eleven private fields, each with one plain getter and setter. No
 * setter validates or derives anything, so strings stay null and numbers stay 0 until set. Related
 * values are never checked against each other.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class NewerInnerBookBean extends AcgSerializeBean {
    /**
     * availableStatus and serializeStatus are raw ints; no constants in this class name their
     * values.
     */
    private int availableStatus;
    /**
     * A String id, so comparisons need equals rather than ==.
     */
    private String bookId;
    private int chapterCount;
    /**
     * A long, so values above the int limit of 2,147,483,647 fit.
     */
    private long hot;
    private String image;
    /**
     * lastChapterId, lastChapterOrder and lastChapterTitle are set one by one. Nothing keeps them
     * describing the same chapter, and nothing keeps lastChapterOrder within chapterCount.
     */
    private String lastChapterId;
    private int lastChapterOrder;
    private String lastChapterTitle;
    private String name;
    private String prompt;
    private int serializeStatus;

    public int getAvailableStatus() {
        return availableStatus;
    }

    public String getBookId() {
        return bookId;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public long getHot() {
        return hot;
    }

    public String getImage() {
        return image;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public int getLastChapterOrder() {
        return lastChapterOrder;
    }

    public String getLastChapterTitle() {
        return lastChapterTitle;
    }

    public String getName() {
        return name;
    }

    public String getPrompt() {
        return prompt;
    }

    public int getSerializeStatus() {
        return serializeStatus;
    }

    public void setAvailableStatus(int availableStatus) {
        this.availableStatus = availableStatus;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setHot(long hot) {
        this.hot = hot;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    public void setLastChapterOrder(int lastChapterOrder) {
        this.lastChapterOrder = lastChapterOrder;
    }

    public void setLastChapterTitle(String lastChapterTitle) {
        this.lastChapterTitle = lastChapterTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setSerializeStatus(int serializeStatus) {
        this.serializeStatus = serializeStatus;
    }
}
