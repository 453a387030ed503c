/*
 * Serializable record for one album: title, description, owner uid and nickname, post count,
 * status, id, order, a selection flag and a row type. Several accessors use names other than their
 * fields: getAlbumTitle reads title, getAlbumDesc reads brief and getAlbumId reads id. The type
 * field takes one of TYPE_ADD, TYPE_ITEM or TYPE_ITEM_DETAIL and defaults to TYPE_ADD, so a
 * freshly built bean reports 22 until setType changes it.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

/**
 * 专辑集关联实体类
 */
public class FeedAlbumBean extends AcgSerializeBean implements Serializable {
    /**
     * Allowed values of the type field: 22, 33 and 44.
     */
    public static final int TYPE_ADD = 22;
    public static final int TYPE_ITEM = 33;
    public static final int TYPE_ITEM_DETAIL = 44;

    /**
     * 专辑标题
     */
    private String title;

    /**
     * 专辑描述
     */
    private String brief;

    /**
     * 用户uid
     */
    private String uid;

    /**
     * 用户昵称
     */
    private String nickName;

    /**
     * 专辑对应的帖子数
     */
    private int feedCount;

    /**
     * 专辑状态
     */
    private int status;

    private String id;

    /**
     * Starts false both here and in the constructor; only setSelected changes it.
     */
    private boolean isSelected = false;

    private int albumOrder;

    /**
     * Defaults to TYPE_ADD; setType stores any int with no check against the three constants.
     */
    private int type = TYPE_ADD;

    public int getType() {
        return type;
    }

    public FeedAlbumBean() {
        isSelected = false;
    }

    public String getAlbumDesc() {
        return brief;
    }

    public String getAlbumId() {
        return id;
    }

    public int getAlbumOrder() {
        return albumOrder;
    }

    public String getAlbumTitle() {
        return title;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public String getNickName() {
        return nickName;
    }

    public int getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAlbumDesc(String brief) {
        this.brief = brief;
    }

    public void setAlbumId(String id) {
        this.id = id;
    }

    public void setAlbumOrder(int albumOrder) {
        this.albumOrder = albumOrder;
    }

    public void setAlbumTitle(String title) {
        this.title = title;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
