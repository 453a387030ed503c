/*
 * Holds one contact record that the annotation-driven database layer maps to the im_roster table,
 * with one column per annotated field, id as the key column and uid declared NOT NULL UNIQUE.
 * Fields are filled either by the five-argument constructor or by setters and read back through
 * plain getters. getName is the one derived value, preferring a remark name over the nickname.
 */
package com.iqiyi.x_imsdk.core.entity;

import android.text.TextUtils;

import com.iqiyi.x_imsdk.core.db.utils.annotation.Column;
import com.iqiyi.x_imsdk.core.db.utils.annotation.Table;
import com.iqiyi.x_imsdk.core.entity.base.BaseEntity;

@Table(name = "im_roster")
public class AccountEntity extends BaseEntity {
    /**
     * Key column; it stays 0 until setId is called, since neither constructor assigns it.
     */
    @Column(isId = true, name = "id")
    protected long id;
    @Column(name = "utag")
    protected String tag;
    /**
     * Starts as the empty string so a fresh entity already has a value for the NOT NULL column,
     * though the constructor or setter can still pass null in.
     */
    @Column(name = "nick_name", property = "NOT NULL")
    protected String nickname = "";
    @Column(name = "uid", property = "NOT NULL UNIQUE")
    protected long uid = 0;
    @Column(name = "lon")
    protected double lon = 0;
    @Column(name = "lat")
    protected double lat = 0;
    @Column(name = "user_location")
    protected String location;
    @Column(name = "is_friend")
    protected boolean isFriend = false;
    /**
     * Defaults to the empty string, which getName treats the same as having no remark.
     */
    @Column(name = "remark_name")
    protected String remarkName = "";
    @Column(name = "phone")
    protected String phone;
    @Column(name = "gender")
    protected int gender;
    @Column(name = "icon")
    protected String icon;

    public AccountEntity() {
    }

    /**
     * Leaves remarkName at its empty default, so getName on a new instance returns the nickname
     * passed here.
     */
    public AccountEntity(long uid, String phone, String nickname, int gender, String icon) {
        this.uid = uid;
        this.phone = phone;
        this.nickname = nickname;
        this.gender = gender;
        this.icon = icon;
    }

    public int getGender() {
        return gender;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public String getLocation() {
        return location;
    }

    public double getLon() {
        return lon;
    }

    /**
     * Returns the remark name unless it is null or empty, otherwise the nickname; e.g. remark ""
     * with nickname "abc" gives "abc", while remark "xyz" gives "xyz".
     */
    public String getName() {
        if (TextUtils.isEmpty(remarkName)) {
            return nickname;
        }
        return remarkName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getTag() {
        return tag;
    }

    public long getUid() {
        return uid;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Prints only uid, nickname, remark name and icon; phone, location and the other fields are
     * left out.
     */
    @Override public String toString() {
        return "AccountEntity {\n"
                + " uid=" + uid
                + ", nickname=" + nickname
                + ", remarkName=" + remarkName
                + ", icon=" + icon
                + "}";
    }
}
