/*
 * Carries the creator shown for a comic, built from either an author or a cp entry of
 * ComicDetailNBean, and passes it between Android components as a Parcelable. isAuthor records
 * which source was used. The cp constructor copies cpName and cpId into authorName and authorId,
 * so callers read one pair of fields either way. writeToParcel and the Parcel constructor must
 * keep the same field order, with each boolean stored as one byte.
 */
package com.iqiyi.dataloader.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 作者信息
 */
public class AuthorInfoBean implements Parcelable {
    /**
     * True when built from an author, false when built from a cp.
     */
    public boolean isAuthor;
    public String uid;
    public String authorName;
    public String authorId;
    public int userComicType;
    public String name;
    public String icon;
    public String selfDesc;
    public String talentDesc;
    public boolean hasAction;
    public String actionDesc;
    /**
     * No constructor sets this; it defaults to false and is carried only through the Parcel.
     */
    public boolean showAnimation;

    /**
     * Empty constructor; every field keeps its default until set.
     */
    public AuthorInfoBean() {
    }

    /**
     * Fills every field except showAnimation, which stays false.
     */
    public AuthorInfoBean(boolean isAuthor, String uid, String authorName, String authorId, int userComicType, String name, String icon, String selfDesc, String talentDesc, boolean hasAction, String actionDesc) {
        this.isAuthor = isAuthor;
        this.uid = uid;
        this.authorName = authorName;
        this.authorId = authorId;
        this.userComicType = userComicType;
        this.name = name;
        this.icon = icon;
        this.selfDesc = selfDesc;
        this.talentDesc = talentDesc;
        this.hasAction = hasAction;
        this.actionDesc = actionDesc;
    }

    /**
     * Copies the author's fields one to one and marks the instance as an author.
     */
    public AuthorInfoBean(ComicDetailNBean.Author author) {
        this.isAuthor = true;
        this.uid = author.uid;
        this.authorName = author.authorName;
        this.authorId = author.authorId;
        this.userComicType = author.userComicType;
        this.name = author.name;
        this.icon = author.icon;
        this.selfDesc = author.selfDesc;
        this.talentDesc = author.talentDesc;
        this.hasAction = author.hasAction;
        this.actionDesc = author.actionDesc;
    }

    /**
     * Puts the cp's name and id into authorName and authorId and sets isAuthor to false.
     */
    public AuthorInfoBean(ComicDetailNBean.Cp cp) {
        this.isAuthor = false;
        this.uid = cp.uid;
        this.authorName = cp.cpName;
        this.authorId = cp.cpId;
        this.userComicType = cp.userComicType;
        this.name = cp.name;
        this.icon = cp.icon;
        this.selfDesc = cp.selfDesc;
        this.talentDesc = cp.talentDesc;
        this.hasAction = cp.hasAction;
        this.actionDesc = cp.actionDesc;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boolean is written as one byte, 1 for true and 0 for false; the reader takes any
        // non-zero byte as true.
        dest.writeByte(this.isAuthor ? (byte) 1 : (byte) 0);
        dest.writeString(this.uid);
        dest.writeString(this.authorName);
        dest.writeString(this.authorId);
        dest.writeInt(this.userComicType);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.selfDesc);
        dest.writeString(this.talentDesc);
        dest.writeByte(this.hasAction ? (byte) 1 : (byte) 0);
        dest.writeString(this.actionDesc);
        // showAnimation is written last, so it must also be read last.
        dest.writeByte(this.showAnimation ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the twelve values in the order writeToParcel wrote them.
     */
    protected AuthorInfoBean(Parcel in) {
        this.isAuthor = in.readByte() != 0;
        this.uid = in.readString();
        this.authorName = in.readString();
        this.authorId = in.readString();
        this.userComicType = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.selfDesc = in.readString();
        this.talentDesc = in.readString();
        this.hasAction = in.readByte() != 0;
        this.actionDesc = in.readString();
        this.showAnimation = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<AuthorInfoBean> CREATOR = new Parcelable.Creator<AuthorInfoBean>() {
        @Override
        public AuthorInfoBean createFromParcel(Parcel source) {
            return new AuthorInfoBean(source);
        }

        @Override
        public AuthorInfoBean[] newArray(int size) {
            return new AuthorInfoBean[size];
        }
    };
}
