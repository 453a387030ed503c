/*
 * Carries the fields one comment list row needs and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens every field into a Parcel in a fixed order, and the private
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Booleans travel
 * as single bytes, and masterTags travels as a count followed by the array. The public constructor
 * gives an empty item that callers fill through the setters.
 */
package com.iqiyi.dataloader.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentListItem implements Parcelable {

    /**
     * All fields start at their defaults: null strings, zero counts, false flags and a null
     * masterTags.
     */
    public CommentListItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field on one side only shifts every later read
     * and yields wrong values.
     */
    private CommentListItem(Parcel in) {
        commentId = in.readString();
        posterAvatarUrl = in.readString();
        posterName = in.readString();
        postTime = in.readLong();
        snsTime = in.readLong();
        commentTitle = in.readString();
        commentContent = in.readString();
        replyCount = in.readLong();
        likeCount = in.readLong();
        // Each flag was written as 1 or 0; any nonzero byte is read as true.
        iLikeIt = in.readByte() != 0;
        posterId = in.readString();
        isMember = in.readByte() != 0;
        isAuthor = in.readByte() != 0;
        isAdministrator = in.readByte() != 0;
        isOfficial = in.readByte() != 0;
        recommend = in.readLong();
        top = in.readLong();
        userlevel = in.readInt();
        // Example: masterTags {5, 7} is written as count 2 followed by the array, so this
        // allocates a long[2] and fills it. A count of 0 skips the block and masterTags stays
        // null, so an empty array sent across arrives as null.
        int tagLen = in.readInt();
        if (tagLen > 0) {
            masterTags = new long[tagLen];
            in.readLongArray(masterTags);
        }
    }

    /**
     * Android looks up this public static CREATOR field to rebuild items from a Parcel; newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<CommentListItem> CREATOR = new Creator<CommentListItem>() {
        @Override
        public CommentListItem createFromParcel(Parcel in) {
            return new CommentListItem(in);
        }

        @Override
        public CommentListItem[] newArray(int size) {
            return new CommentListItem[size];
        }
    };

    private String commentId;
    //用户图像
    private String posterAvatarUrl;
    //用户名称
    private String posterName;
    //评论时间
    private long postTime;
    private long snsTime;

    private String commentTitle;//评论标题
    private String commentContent;//评论内容
    private long replyCount;//回复数量
    private long likeCount;//点赞数量

    /**
     * Read through doiLikeIt and written through setiLikeIt, not the usual is-prefixed getter
     * name.
     */
    private boolean iLikeIt;
    //用户id
    private String posterId;
    private boolean isMember;
    private boolean isAuthor;
    private boolean isAdministrator;
    private boolean isOfficial;

    private long recommend;
    private long top;

    private int userlevel;

    private long[] masterTags;

    public String getCommentTitle() {
        return commentTitle;
    }

    public void setCommentTitle(String commentTitle) {
        this.commentTitle = commentTitle;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public void setOfficial(boolean official) {
        isOfficial = official;
    }

    public String getPosterId() {
        return posterId;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getPosterAvatarUrl() {
        return posterAvatarUrl;
    }

    public void setPosterAvatarUrl(String posterAvatarUrl) {
        this.posterAvatarUrl = posterAvatarUrl;
    }

    public String getPosterName() {
        return posterName;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public long getSnsTime() {
        return snsTime;
    }

    public void setSnsTime(long snsTime) {
        this.snsTime = snsTime;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public long getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(long replyCount) {
        this.replyCount = replyCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public boolean doiLikeIt() {
        return iLikeIt;
    }

    public void setiLikeIt(boolean iLikeIt) {
        this.iLikeIt = iLikeIt;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public void setAuthor(boolean author) {
        isAuthor = author;
    }

    public boolean isAdministrator() {
        return isAdministrator;
    }

    public void setAdministrator(boolean administrator) {
        isAdministrator = administrator;
    }

    public long getRecommend() {
        return recommend;
    }

    public void setRecommend(long recommend) {
        this.recommend = recommend;
    }

    public long getTop() {
        return top;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public int getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    /**
     * May return null, for instance after a Parcel round trip of an empty or null array.
     */
    public long[] getMasterTags() {
        return masterTags;
    }

    public void setMasterTags(long[] masterTags) {
        this.masterTags = masterTags;
    }

    @Override
    public int describeContents() {
        // Returns 0, since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
        dest.writeString(posterAvatarUrl);
        dest.writeString(posterName);
        dest.writeLong(postTime);
        dest.writeLong(snsTime);
        dest.writeString(commentTitle);
        dest.writeString(commentContent);
        dest.writeLong(replyCount);
        dest.writeLong(likeCount);
        dest.writeByte((byte) (iLikeIt ? 1 : 0));
        dest.writeString(posterId);
        dest.writeByte((byte) (isMember ? 1 : 0));
        dest.writeByte((byte) (isAuthor ? 1 : 0));
        dest.writeByte((byte) (isAdministrator ? 1 : 0));
        dest.writeByte((byte) (isOfficial ? 1 : 0));
        dest.writeLong(recommend);
        dest.writeLong(top);
        dest.writeInt(userlevel);
        // the reader only reads the array when the length is positive
        if (masterTags == null || masterTags.length == 0) {
            dest.writeInt(0);
        } else {
            // writeLongArray also stores its own length, and readLongArray expects an array
            // already of that length; the count written just before lets the reader allocate it.
            dest.writeInt(masterTags.length);
            dest.writeLongArray(masterTags);
        }
    }
}
