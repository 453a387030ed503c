/*
 * Holds one feed or community entry in public fields and can be passed between Android components
 * as a Parcelable. writeToParcel writes the fields in one fixed order, and the protected Parcel
 * constructor reads them back in exactly that order. Adding, removing or reordering a field on one
 * side alone shifts every later value. Booleans travel as bytes 1 or 0, and the three lists go
 * last through the list and typed-list calls. CREATOR is the entry point that turns a Parcel back
 * into an object.
 */
package com.iqiyi.dataloader.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CommunityBean implements Parcelable {
    /**
     * createFromParcel hands off to the protected Parcel constructor; newArray returns an array of
     * the given size whose slots are all null.
     */
    public static final Creator<CommunityBean> CREATOR = new Creator<CommunityBean>() {
        @Override
        public CommunityBean createFromParcel(Parcel source) {
            return new CommunityBean(source);
        }

        @Override
        public CommunityBean[] newArray(int size) {
            return new CommunityBean[size];
        }
    };
    public int agree;
    public int agreeCount;
    public List<RelateCirclesBean> relateCircles;

    public String albumId;
    public int isMaster;

    public boolean hasMorePlaylist;
    public int status;
    public String fid;
    public String baseAlbumId;
    public long releaseDate;
    public String fingerPrint;
    public int level;
    public int top;
    /**
     * relateCircleIds is written with writeList, while pictures and relateCircles go through the
     * typed-list calls, which need PicturesBean and RelateCirclesBean to be Parcelable.
     */
    public List<Integer> relateCircleIds;
    public String location;
    public int hittingReason;
    public int commentCount;

    public String wallId;
    public String description;
    public boolean vPayOnDemand;
    public String size;
    public boolean eventTodayHot;
    public long topStartTime;
    public List<PicturesBean> pictures;
    public String cometId;
    public boolean eventValid;
    public String wallIcon;
    public long topSetTime;
    public int eventType;
    public int recom;
    public int recommendCount;
    public String name;
    public int modifyDate;
    public int userType;
    public String ipId;
    public String shareUrl;
    public int dataType;
    public int notice;
    public String feedId;
    public int userLevel;
    public int wallType;
    public boolean monthlyMember;
    public int welFareAwardNum;
    public int txtOnly;
    public boolean isRecommend;
    public boolean userShutUp;
    public boolean welFareValid;
    public int isAuthorCreated;
    public int recomEvent;
    public int recomCardFeed;
    public int welFareHotNum;
    public int nowUserLevel;
    public String commentId;
    public int isAuthorCommented;
    public int eventHotNum;
    public int isGif;
    public int eventForm;
    public int isStarLiked;
    public String uid;
    public int sharedCount;
    public String icon;
    public int recTag;
    public int extendType;
    public boolean isFollowed;
    /**
     * Unlike topStartTime, topEndTime and the welFare times, this end time is an int and travels
     * through writeInt and readInt, so it keeps only int range.
     */
    public int officialTopEndTime;
    public int isStarLikedCom;
    public int isStarCom;
    public int noticeType;
    public int master;
    public String eventId;
    public int uvCount;
    public boolean showMaster;
    public String wallDesc;
    public int isVip;
    public int userComicType;
    public int counts;
    public int recommend;
    public boolean isInStarActivity;
    public boolean isTopLegoAutoFeed;
    public int isPrivate;
    public long snsTime;
    public String feedTitle;
    public int isStarRep;
    public int sourceType;
    public int playlistType;
    public String circleQipuId;
    public int blockStatus;
    public long welFareId;
    public long topEndTime;

    public boolean officialTop;
    public boolean userJoin;
    public boolean welFareDelete;
    public long welFareEndTime;
    public long welFareBeginTime;
    public String wallName;
    public long welFareAddTime;

    public boolean hasMoreRelatedVideo;
    public int isAdministrator;

    /**
     * Leaves every field at its default: 0 for numbers, false for booleans and null for strings
     * and lists.
     */
    public CommunityBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 to say the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fid);
        dest.writeInt(this.welFareHotNum);
        dest.writeInt(this.counts);
        // A boolean is written as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.welFareDelete ? (byte) 1 : (byte) 0);
        dest.writeInt(this.recom);
        dest.writeInt(this.isStarCom);
        dest.writeString(this.wallId);
        dest.writeLong(this.welFareId);
        dest.writeByte(this.userShutUp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.monthlyMember ? (byte) 1 : (byte) 0);
        dest.writeLong(this.welFareEndTime);
        dest.writeString(this.wallIcon);
        dest.writeInt(this.agree);
        dest.writeLong(this.topStartTime);
        dest.writeInt(this.eventType);
        dest.writeByte(this.welFareValid ? (byte) 1 : (byte) 0);
        dest.writeInt(this.commentCount);
        dest.writeString(this.size);
        dest.writeByte(this.hasMorePlaylist ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sourceType);
        dest.writeString(this.commentId);
        dest.writeLong(this.topSetTime);
        dest.writeString(this.feedTitle);
        dest.writeInt(this.extendType);
        dest.writeString(this.wallDesc);
        dest.writeInt(this.isStarRep);
        dest.writeInt(this.status);
        dest.writeString(this.wallName);
        dest.writeString(this.icon);
        dest.writeInt(this.recommend);
        dest.writeInt(this.isPrivate);
        dest.writeByte(this.eventTodayHot ? (byte) 1 : (byte) 0);
        dest.writeString(this.uid);
        dest.writeInt(this.userComicType);
        dest.writeInt(this.recomEvent);
        dest.writeInt(this.userLevel);
        dest.writeInt(this.top);
        dest.writeInt(this.welFareAwardNum);
        dest.writeInt(this.isStarLiked);
        dest.writeInt(this.eventHotNum);
        dest.writeInt(this.wallType);
        dest.writeInt(this.blockStatus);
        dest.writeInt(this.isAuthorCommented);
        dest.writeInt(this.noticeType);
        dest.writeInt(this.recomCardFeed);
        dest.writeInt(this.isVip);
        dest.writeInt(this.officialTopEndTime);
        dest.writeInt(this.agreeCount);
        dest.writeInt(this.nowUserLevel);
        dest.writeByte(this.hasMoreRelatedVideo ? (byte) 1 : (byte) 0);
        dest.writeString(this.baseAlbumId);
        dest.writeString(this.cometId);
        dest.writeByte(this.userJoin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isInStarActivity ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sharedCount);
        dest.writeString(this.ipId);
        dest.writeString(this.feedId);
        dest.writeInt(this.isMaster);
        dest.writeInt(this.uvCount);
        dest.writeInt(this.txtOnly);
        dest.writeInt(this.isAdministrator);
        dest.writeString(this.eventId);
        dest.writeByte(this.officialTop ? (byte) 1 : (byte) 0);
        dest.writeInt(this.modifyDate);
        dest.writeInt(this.level);
        dest.writeInt(this.isStarLikedCom);
        dest.writeByte(this.eventValid ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dataType);
        dest.writeInt(this.eventForm);
        dest.writeInt(this.recTag);
        dest.writeLong(this.welFareBeginTime);
        dest.writeInt(this.recommendCount);
        dest.writeString(this.name);
        dest.writeInt(this.playlistType);
        dest.writeString(this.shareUrl);
        dest.writeInt(this.userType);
        dest.writeInt(this.hittingReason);
        dest.writeString(this.circleQipuId);
        dest.writeByte(this.vPayOnDemand ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isGif);
        dest.writeString(this.description);
        dest.writeString(this.albumId);
        dest.writeLong(this.topEndTime);
        dest.writeInt(this.isAuthorCreated);
        dest.writeByte(this.showMaster ? (byte) 1 : (byte) 0);
        dest.writeInt(this.notice);
        dest.writeLong(this.releaseDate);
        dest.writeLong(this.welFareAddTime);
        dest.writeByte(this.isTopLegoAutoFeed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFollowed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.master);
        dest.writeString(this.location);
        dest.writeLong(this.snsTime);
        dest.writeString(this.fingerPrint);
        // The Integer list is written element by element with writeList; the reader rebuilds it
        // with the Integer class loader.
        dest.writeList(this.relateCircleIds);
        // Typed lists store each element through its own writeToParcel, without a class name, so
        // the reader must supply the matching CREATOR.
        dest.writeTypedList(this.pictures);
        dest.writeTypedList(this.relateCircles);
        // isRecommend is written last, so it must stay the last value read.
        dest.writeByte(this.isRecommend ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads values in the same order writeToParcel wrote them; a missing or extra read here would
     * shift every later field.
     */
    protected CommunityBean(Parcel in) {
        this.fid = in.readString();
        this.welFareHotNum = in.readInt();
        this.counts = in.readInt();
        // Turns the stored byte back into a boolean: 0 gives false and anything else gives true.
        this.welFareDelete = in.readByte() != (byte)0;
        this.recom = in.readInt();
        this.isStarCom = in.readInt();
        this.wallId = in.readString();
        this.welFareId = in.readLong();
        this.userShutUp = in.readByte() != (byte)0;
        this.monthlyMember = in.readByte() != (byte)0;
        this.welFareEndTime = in.readLong();
        this.wallIcon = in.readString();
        this.agree = in.readInt();
        this.topStartTime = in.readLong();
        this.eventType = in.readInt();
        this.welFareValid = in.readByte() != (byte)0;
        this.commentCount = in.readInt();
        this.size = in.readString();
        this.hasMorePlaylist = in.readByte() != (byte)0;
        this.sourceType = in.readInt();
        this.commentId = in.readString();
        this.topSetTime = in.readLong();
        this.feedTitle = in.readString();
        this.extendType = in.readInt();
        this.wallDesc = in.readString();
        this.isStarRep = in.readInt();
        this.status = in.readInt();
        this.wallName = in.readString();
        this.icon = in.readString();
        this.recommend = in.readInt();
        this.isPrivate = in.readInt();
        this.eventTodayHot = in.readByte() != (byte)0;
        this.uid = in.readString();
        this.userComicType = in.readInt();
        this.recomEvent = in.readInt();
        this.userLevel = in.readInt();
        this.top = in.readInt();
        this.welFareAwardNum = in.readInt();
        this.isStarLiked = in.readInt();
        this.eventHotNum = in.readInt();
        this.wallType = in.readInt();
        this.blockStatus = in.readInt();
        this.isAuthorCommented = in.readInt();
        this.noticeType = in.readInt();
        this.recomCardFeed = in.readInt();
        this.isVip = in.readInt();
        this.officialTopEndTime = in.readInt();
        this.agreeCount = in.readInt();
        this.nowUserLevel = in.readInt();
        this.hasMoreRelatedVideo = in.readByte() != (byte)0;
        this.baseAlbumId = in.readString();
        this.cometId = in.readString();
        this.userJoin = in.readByte() != (byte)0;
        this.isInStarActivity = in.readByte() != (byte)0;
        this.sharedCount = in.readInt();
        this.ipId = in.readString();
        this.feedId = in.readString();
        this.isMaster = in.readInt();
        this.uvCount = in.readInt();
        this.txtOnly = in.readInt();
        this.isAdministrator = in.readInt();
        this.eventId = in.readString();
        this.officialTop = in.readByte() != (byte)0;
        this.modifyDate = in.readInt();
        this.level = in.readInt();
        this.isStarLikedCom = in.readInt();
        this.eventValid = in.readByte() != (byte)0;
        this.dataType = in.readInt();
        this.eventForm = in.readInt();
        this.recTag = in.readInt();
        this.welFareBeginTime = in.readLong();
        this.recommendCount = in.readInt();
        this.name = in.readString();
        this.playlistType = in.readInt();
        this.shareUrl = in.readString();
        this.userType = in.readInt();
        this.hittingReason = in.readInt();
        this.circleQipuId = in.readString();
        this.vPayOnDemand = in.readByte() != (byte)0;
        this.isGif = in.readInt();
        this.description = in.readString();
        this.albumId = in.readString();
        this.topEndTime = in.readLong();
        this.isAuthorCreated = in.readInt();
        this.showMaster = in.readByte() != (byte)0;
        this.notice = in.readInt();
        this.releaseDate = in.readLong();
        this.welFareAddTime = in.readLong();
        this.isTopLegoAutoFeed = in.readByte() != (byte)0;
        this.isFollowed = in.readByte() != (byte)0;
        this.master = in.readInt();
        this.location = in.readString();
        this.snsTime = in.readLong();
        this.fingerPrint = in.readString();
        // readList adds to the list it is given, so a new empty ArrayList is created first for it
        // to fill.
        this.relateCircleIds = new ArrayList<>();
        in.readList(this.relateCircleIds, Integer.class.getClassLoader());
        // Each typed list is rebuilt through the element class's CREATOR, in the same order the
        // lists were written: pictures first, then relateCircles.
        this.pictures = in.createTypedArrayList(PicturesBean.CREATOR);
        this.relateCircles = in.createTypedArrayList(RelateCirclesBean.CREATOR);
        // Compares against the int 0 instead of a byte cast; the result is the same, so 1 becomes
        // true.
        this.isRecommend = in.readByte() != 0;
    }
}
