/*
 * Result of publishing a comment: a success flag, a floor number and two long ids.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

public class PublishCommentBean {
    private long sid;
    private boolean success;
    private long id;
    private int floor;

    public int getFloor() {
        return floor;
    }

    public long getId() {
        return id;
    }

    public long getSid() {
        return sid;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    /**
     * Takes an int and widens it into the long id; setSid below does the same for sid.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
