/*
 * Holds one video entry as a flat set of public fields, with most Strings defaulting to empty and
 * several ints defaulting to -1; it is the element type that PlayRecordExBean parcels. getID picks
 * the record's key from albumId, tvId or sourceId according to keyType. The Parcel constructor and
 * writeToParcel move every field in one fixed order, and the copy constructor duplicates the same
 * full set. Two nested classes hold smaller field sets: one keyed by tvId, and one with no key
 * method.
 */
package org.velreren.video.module.playrecord.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.basecore.dbcache.BaseData;

public class RC implements BaseData, Parcelable
{
    /**
     * These values select which id field getID returns.
     */
    public static final int KEY_TYPE_ALBUM_ID = 0;
    public static final int KEY_TYPE_TV_ID = 1;
    public static final int KEY_TYPE_SOURCE_ID = 2;

    public int channelId;
    /**
     * Strings start empty, but Parcel.readString returns null when null was written. After a trip
     * through a Parcel these fields may therefore be null, and getID then returns the text "null"
     * through String.valueOf.
     */
    public String tvId = "";
    public String tvYear = "";

    public String videoOrder = "";

    public int com = 1;
    public String shortTitle = "";
    public int keyType;
    public String sourceName = "";
    public String videoId = "";
    /**
     * Unlike most String fields here, these two start as null.
     */
    public String interactionType;
    public String interationScriptUrl;
    public boolean isEnabledInteraction;
    public String subjectId = "";
    public String albumId = "";
    public int terminalId;
    public int is3D;
    // Whether it is VR video
    public int isVR;
    public int playMode;
    public String nextTvid = "";
    public int isVlog;
    public int playcontrol;
    public String id = "";
    public int episodeType;
    public String videoName = "";
    public int contentType;
    public long addtime;
    public String userId = "";
    public String nextVideoUrl = "";

    public String pps_url = "";
    public String img220124 = "";
    public String img180236 = "";
    public int isDolby;
    public String tvfcs = "";
    public String albumName = "";
    public String videoImageUrl = "";
    public long videoPlayTime;
    public int allSet;
    public String _img = "";
    /**
     * These ints, like videoType and syncAdd, start at -1 rather than 0, so a 0 here was assigned
     * and not left over from construction.
     */
    public int t_pc = -1;
    public int _pc_next = -1;
    public String ctype = "";
    public String feedId = "";
    public long videoDuration;
    public String sourceId = "";
    public int videoType = -1;
    public String payMarkUrl = "";
    public int _pc = -1;
    public int syncAdd = -1;
    public int businessType;
    public boolean specialCaller;
    public int isSeries;
    public String _sc = "";

    /**
     * The delete flag is private behind this accessor pair, but it still travels through the
     * Parcel as a byte and is copied by the copy constructor.
     */
    public boolean isToDelete()
    {
        return toDelete;
    }

    public void setToDelete(boolean toDelete)
    {
        this.toDelete = toDelete;
    }

    private boolean toDelete = false;

    /**
     * Maps keyType to an id field: 0 gives albumId, 1 gives tvId, 2 gives sourceId, and any other
     * value falls back to albumId just like 0. For example, keyType 1 with tvId "42" returns "42",
     * while keyType 9 returns albumId.
     */
    @Override
    public String getID()
    {
        switch (keyType) {
            case KEY_TYPE_ALBUM_ID:
                return String.valueOf(albumId);
            case KEY_TYPE_TV_ID:
                return String.valueOf(tvId);
            case KEY_TYPE_SOURCE_ID:
                return String.valueOf(sourceId);
            default:
                return String.valueOf(albumId);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public RC()
    {}

    /**
     * Prints only the identifying and timing fields, not every field; playcontrol and businessType
     * are ints but appear inside quotes.
     */
    @Override
    public String toString()
    {
        return "{" + "keyType=" + keyType + ", videoType=" + videoType + ", albumId='"
            + albumId + '\'' + ", tvId='" + tvId + '\'' + ", sourceId='"
            + sourceId + '\'' + ", subjectId='" + subjectId + '\''
            + ", channelId=" + channelId + ", nextTvid='" + nextTvid + '\''
            + ", albumName='" + albumName + '\'' + ", videoName='" + videoName
            + '\'' + ", shortTitle='" + shortTitle + '\'' + ", tvYear='"
            + tvYear + '\'' + ", videoOrder='" + videoOrder + '\''
            + ", videoDuration=" + videoDuration + ", videoPlayTime="
            + videoPlayTime + ", terminalId=" + terminalId + ", playcontrol='"
            + playcontrol + '\'' + ", businessType='" + businessType + '\''
            + ", addtime=" + addtime + '}';
    }

    /**
     * Must read in exactly the order and with exactly the types that writeToParcel writes. Adding
     * a field to one side only shifts every later read and corrupts the result. Booleans come back
     * from a single byte, where any nonzero value means true.
     */
    protected RC(Parcel in)
    {
        id = in.readString();
        tvId = in.readString();
        tvYear = in.readString();
        sourceName = in.readString();
        videoOrder = in.readString();
        videoId = in.readString();
        videoName = in.readString();
        videoPlayTime = in.readLong();
        videoDuration = in.readLong();
        albumId = in.readString();
        albumName = in.readString();
        addtime = in.readLong();
        terminalId = in.readInt();
        channelId = in.readInt();
        userId = in.readString();
        nextVideoUrl = in.readString();
        allSet = in.readInt();
        nextTvid = in.readString();
        isSeries = in.readInt();
        is3D = in.readInt();
        isVR = in.readInt();
        _img = in.readString();
        _sc = in.readString();
        tvfcs = in.readString();
        _pc = in.readInt();
        t_pc = in.readInt();
        _pc_next = in.readInt();
        com = in.readInt();
        pps_url = in.readString();
        img220124 = in.readString();
        img180236 = in.readString();
        videoImageUrl = in.readString();
        keyType = in.readInt();
        ctype = in.readString();
        toDelete = in.readByte() != 0;
        videoType = in.readInt();
        sourceId = in.readString();
        feedId = in.readString();
        syncAdd = in.readInt();
        payMarkUrl = in.readString();
        subjectId = in.readString();
        playcontrol = in.readInt();
        businessType = in.readInt();
        isDolby = in.readInt();
        shortTitle = in.readString();
        playMode = in.readInt();
        contentType = in.readInt();
        episodeType = in.readInt();
        interactionType = in.readString();
        interationScriptUrl = in.readString();
        isEnabledInteraction = in.readByte() != 0;
        isVlog = in.readInt();
        specialCaller = in.readByte() != 0;
    }

    /**
     * Writes all 53 fields. The flags argument has no effect here, because every field goes out as
     * a String, int, long or byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(tvId);
        dest.writeString(tvYear);
        dest.writeString(sourceName);
        dest.writeString(videoOrder);
        dest.writeString(videoId);
        dest.writeString(videoName);
        dest.writeLong(videoPlayTime);
        dest.writeLong(videoDuration);
        dest.writeString(albumId);
        dest.writeString(albumName);
        dest.writeLong(addtime);
        dest.writeInt(terminalId);
        dest.writeInt(channelId);
        dest.writeString(userId);
        dest.writeString(nextVideoUrl);
        dest.writeInt(allSet);
        dest.writeString(nextTvid);
        dest.writeInt(isSeries);
        dest.writeInt(is3D);
        dest.writeInt(isVR);
        dest.writeString(_img);
        dest.writeString(_sc);
        dest.writeString(tvfcs);
        dest.writeInt(_pc);
        dest.writeInt(t_pc);
        dest.writeInt(_pc_next);
        dest.writeInt(com);
        dest.writeString(pps_url);
        dest.writeString(img220124);
        dest.writeString(img180236);
        dest.writeString(videoImageUrl);
        dest.writeInt(keyType);
        dest.writeString(ctype);
        dest.writeByte((byte) (toDelete ? 1 : 0));
        dest.writeInt(videoType);
        dest.writeString(sourceId);
        dest.writeString(feedId);
        dest.writeInt(syncAdd);
        dest.writeString(payMarkUrl);
        dest.writeString(subjectId);
        dest.writeInt(playcontrol);
        dest.writeInt(businessType);
        dest.writeInt(isDolby);
        dest.writeString(shortTitle);
        dest.writeInt(playMode);
        dest.writeInt(contentType);
        dest.writeInt(episodeType);
        dest.writeString(interactionType);
        dest.writeString(interationScriptUrl);
        dest.writeByte((byte) (isEnabledInteraction ? 1 : 0));
        dest.writeInt(isVlog);
        dest.writeByte((byte) (specialCaller ? 1 : 0));
    }

    /**
     * Parcel uses this to rebuild instances, including when PlayRecordExBean reads its list with
     * createTypedArrayList.
     */
    public static final Creator<RC> CREATOR = new Creator<RC>() {
        @Override
        public RC createFromParcel(Parcel in)
        {
            return new RC(in);
        }

        @Override
        public RC[] newArray(int size)
        {
            return new RC[size];
        }
    };

    /**
     * Copies every field by plain assignment. All fields are primitives or Strings, so the copy
     * shares no mutable state with rc. A null rc throws NullPointerException at the first read.
     */
    public RC(RC rc)
    {
        id = rc.id;
        tvId = rc.tvId;
        tvYear = rc.tvYear;
        sourceName = rc.sourceName;
        videoOrder = rc.videoOrder;
        videoId = rc.videoId;
        videoName = rc.videoName;
        videoPlayTime = rc.videoPlayTime;
        videoDuration = rc.videoDuration;
        albumId = rc.albumId;
        albumName = rc.albumName;
        addtime = rc.addtime;
        terminalId = rc.terminalId;
        channelId = rc.channelId;
        userId = rc.userId;
        nextVideoUrl = rc.nextVideoUrl;
        allSet = rc.allSet;
        nextTvid = rc.nextTvid;
        isSeries = rc.isSeries;
        is3D = rc.is3D;
        isVR = rc.isVR;
        _img = rc._img;
        _sc = rc._sc;
        tvfcs = rc.tvfcs;
        _pc = rc._pc;
        t_pc = rc.t_pc;
        _pc_next = rc._pc_next;
        com = rc.com;
        pps_url = rc.pps_url;
        img220124 = rc.img220124;
        img180236 = rc.img180236;
        videoImageUrl = rc.videoImageUrl;
        keyType = rc.keyType;
        ctype = rc.ctype;
        toDelete = rc.toDelete;
        videoType = rc.videoType;
        sourceId = rc.sourceId;
        feedId = rc.feedId;
        syncAdd = rc.syncAdd;
        payMarkUrl = rc.payMarkUrl;
        subjectId =rc.subjectId;
        playcontrol = rc.playcontrol;
        businessType = rc.businessType;
        isDolby = rc.isDolby;
        shortTitle = rc.shortTitle;
        playMode = rc.playMode;
        contentType = rc.contentType;
        episodeType = rc.episodeType;
        interactionType = rc.interactionType;
        interationScriptUrl = rc.interationScriptUrl;
        isEnabledInteraction = rc.isEnabledInteraction;
        isVlog = rc.isVlog;
        specialCaller = rc.specialCaller;
    }

    /**
     * A smaller record keyed by tvId alone. getID returns tvId as is, which is null until set
     * because the field has no default.
     */
    public static class AddedRCToSync implements BaseData
    {
        public int terminalId;
        public long addtime;
        public int type;
        public String ext;
        public String tvId;
        public long videoPlayTime;

        @Override
        public String getID()
        {
            return tvId;
        }

        @Override
        public String toString()
        {
            return "AddedRCToSync{" + "terminalId=" + terminalId + ", tvId="
                + tvId + ", videoPlayTime=" + videoPlayTime
                + ", addtime=" + addtime + ", ext="
                + (ext != null ? ext : "null") + ", type=" + type + '}';

        }
    }

    /**
     * Carries only tvId plus com and type, both defaulting to 1. It has no getID, and its toString
     * leaves out type.
     */
    public static class DeletedRCToSync
    {
        public int com = 1;
        public int type = 1;
        public String tvId;

        @Override
        public String toString()
        {
            return "DeletedRCToSync{" + "tvId=" + tvId + ", com="
                + com + '}';

        }
    }
}
