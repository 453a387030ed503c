/*
 * Holds one collection entry as a flat set of public fields and carries it between Android
 * components through Parcel. The cache layer identifies it by getID, which joins subType and
 * subkey with an underscore. writeToParcel and the Parcel constructor walk the fields in one fixed
 * order, so the two must be edited together. Nested classes hold smaller records for syncing
 * additions and deletions, which reuse the same key scheme, a Parcelable reminder carried inside
 * each entry, and plain holders for lists and server replies.
 */
package org.velreren.video.module.collection.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.velreren.basecore.dbcache.BaseData;

/**
 * 收藏数据模型
 */
public class QidanInfor implements BaseData, Parcelable {
    /**
     * Fields with an initializer start at -1, 0 or an empty string, so a fresh object has no nulls
     * there; fields declared without one start as null, 0 or false. The Parcel constructor
     * overwrites every field, so a String that was null on the sending side arrives as null again.
     */
    public String albumId = "";
    public String tvId = "";
    public int channelId = -1;
    public long videoPlayTime = -1;
    public int videoOrder = -1;
    public String img = "";
    public String albumName = "";
    public String videoName = "";

    /**
     * 更新状态
     * 1-有更新 不管是从有更新到没更新 还是从没更新到有更新  我们都给涨数（从服务器拿到的）
     * 0-没有更新
     */
    public int status = -1;
    /**
     * 播放进度。。。服务器返回用播放进度换算出http请求中的播放进度，android不用管
     */
    public int _pc = -1;
    /**
     * 服务器返回用时长换算出http请求中的播放进度，android不用管
     */
    public int t_pc = -1;
    /**
     * Null until set. It is nested inside the parcel through writeParcelable, which also records a
     * null reminder, so the reading side gets null back.
     */
    public Reminder reminder = null;
    public int subType = -1;
    /**
     * Together with subType this forms the value returned by getID, so two entries with the same
     * pair share one ID.
     */
    public String subkey = "";
    public String img220_124;
    public String videoImageUrl;
    public long addtime;
    public String videoDuration;
    public String vv;
    public String uploader;
    public String remind;
    public int ugc;
    
    //综艺角标
    public String tvFocus;
    //是否连载
    public int isSeries;
    public int hasVipPromotion = 0;
    public String itemIdStr = "";
    public int allSet = 0;
    /**
     * Written to the parcel as a single byte, 1 for true and 0 for false, like every boolean in
     * this class.
     */
    public boolean hasReminder;
    //更新第几集
    public int updatedEpisodeCount = 0;
    //电影是否支持多清晰度标识
    public int mpd;
    //电影是否播过的标识
    public int current;
    //全景视频：0非全景；1全景
    public int panorama;
    //视频类型
    public int type;
    //0-预告视频,  1-连载更新,  2-其它
	public int end;
	//全局暂停专用标志位，0-正常；1-频道暂停；2-全部暂停
	public int qxStatus;
	//收藏时间
	public long updateTime;
	//是否被同步到服务器
	public int syncAdd;
	//是否从服务器删除
	public int syncDelete;

	public String feedId = "";
	public String shortTitle;
    public String payMarkUrl = "";
    public String ext = "";
    //屏蔽类型
    public int blockType;
    /**
     * These three flags are private and reached only through the getters and setters below, unlike
     * the public fields. They default to false and are still carried through the parcel.
     */
    private boolean isDelete = false; // 是否删除
    private boolean isBlockBegin = false; // 屏蔽开始
    private boolean isBlockEnd = false; // 屏蔽结束
    //鲁迅视频参数
    public String subjectId = "";
    //支持连播视频角标,区分综艺
    public int playcontrol;
    //0 普通 1 杜比 2 高清杜比
    public int isDolby;
    //是否3D视频，0:否 1：是
    public int is3D;
	//综艺子类型
	public int businessType;
    //播放类型 0普通 11 :竖栏 12:点播直播(综艺短视频) 2:虚拟直播 3:自动直播 (4:同步直播在直播大厅因此未存入)
    public int playMode = 0;
    //视频类型 0 正片 1 预告片 2 花絮
    public int contentType = 0;
    //剧集类型： 0 正片 1 预告 2 花絮
    public int episodeType = 0;
    //是否可互动视频的参数
    public String interactionType;
    public String interationScriptUrl;
    public boolean isEnabledInteraction;

	//用户图文标志
	public int isVlog;
	public String nickname;

	// 播单id
	public int pid;
	// 播单qipuId
	public int qipuId;
	// 播单状态
	public int playListStatus;
	// 播放单是否公开
	public int isPublic;
	// 播单视频id
	public String videoIds;
	// 播单视频总数
	public int totalEpisodeCount;
	public String profile;
	// 播放单是否删除
	public int deleted;
	// 播单url
	public String playlistUrl;
	// 播单模板类型
	public int playlistTemplateType;
	// 私有播放单订阅数, 公开播放单分享数
	public long subscribedCount;
	public long shareCount;
	public int uid;
	// 点赞相关
	public boolean like;
	public long likeNum;
	// 收藏来源
	public int subSource;

    /**
     * Leaves every field at its declared default.
     */
    public QidanInfor() {
    }

    /**
     * Builds the key from subType and subkey. For example, subType 2 and subkey "123" give
     * "2_123", and an untouched object gives "-1_". A null subkey would appear as the text null.
     */
    @Override
    public String getID() {
        return subType + "_" + subkey;
    }

    public boolean isBlockBegin() {
        return isBlockBegin;
    }

    public boolean isBlockEnd() {
        return isBlockEnd;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setBlockBegin(boolean blockBegin) {
        isBlockBegin = blockBegin;
    }

    public void setBlockEnd(boolean blockEnd) {
        isBlockEnd = blockEnd;
    }

    /**
     * Sets the same public blockType field that callers can also assign directly; there is no
     * matching getter.
     */
    public void setBlockType(int blockType) {
        this.blockType = blockType;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }


	/**
	 * Prints only the identity, title, episode and playlist fields rather than all of them. Most
	 * values are wrapped in single quotes whether they are numbers or strings, while current and
	 * allSet are printed without quotes.
	 */
	@Override
	public String toString() {
		return "QidanInfor{" +
				"subType='" + subType + '\'' +
				", subkey='" + subkey + '\'' +
				", businessType='" + businessType + '\'' +
				", albumId='" + albumId + '\'' +
				", tvId='" + tvId + '\'' +
				", subjectId='" + subjectId + '\'' +
				", channelId='" + channelId + '\'' +
				", albumName='" + albumName + '\'' +
				", videoName='" + videoName + '\'' +
				", shortTitle='" + shortTitle + '\'' +
				", videoOrder='" + videoOrder + '\'' +
				", current=" + current +
				", allSet=" + allSet +
				", playcontrol='" + playcontrol + '\'' +
				", playMode='" + playMode + '\'' +
				", contentType='" + contentType + '\'' +
				", episodeType='" + episodeType + '\'' +
				", pid='" + pid + '\'' +
				", qipuId='" + qipuId + '\'' +
				", playListStatus='" + playListStatus + '\'' +
				", isPublic='" + isPublic + '\'' +
				", videoIds='" + videoIds + '\'' +
				", totalEpisodeCount='" + totalEpisodeCount + '\'' +
				'}';
	}

    /**
     * Minimal record of a deletion waiting to be synced, holding only the two key parts. getID
     * uses the same subType_subkey form as QidanInfor, so the record and the entry with the same
     * pair produce identical IDs.
     */
    public static class DeletedCollectionToSync implements BaseData {
        public int subType = -1;
        public String subkey = "";

        @Override
        public String getID() {
            return subType + "_" + subkey;
        }

        @Override
		public String toString() {
			return "DeletedCollectionToSync{subType=" + subType +
					", subkey=" + subkey +
					"}";
		}
    }

    /**
     * Record of an addition waiting to be synced, holding the key parts plus add time and channel.
     * Its ID is built the same way as in QidanInfor and DeletedCollectionToSync.
     */
    public static class AddedCollectionToSync implements BaseData {
        public int subType = -1;
        public String subkey = "";
        public long addtime;
        public int channelId = -1;

        @Override
        public String getID() {
            return subType + "_" + subkey;
        }

        @Override
		public String toString() {
			return "AddedRCToSync{subType=" + subType +
					", subKey=" + subkey +
					", addtime=" + addtime +
					", channelId=" + channelId +
					"}";
		}
    }

    /**
     * Reminder details carried inside an entry; being Parcelable lets it travel nested within the
     * outer entry's parcel.
     */
    public static class Reminder implements Parcelable {
        public String albumId = "";
        public String tvId = "";
        public int cid = -1;
        public String videoName = "";
        public long videoPlayTime = -1;
        public int videoOrder = -1;
        public String albumPic = "";
        public String remind_words = "";
        public String tvFocus = "";
        public String tvName = "";
        public int mpd = 0;

        public Reminder() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes eleven values in a fixed order that the Parcel constructor below reads back one
         * for one. Adding or moving a field on only one side shifts every later read.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.albumId);
            dest.writeString(this.tvId);
            dest.writeInt(this.cid);
            dest.writeString(this.videoName);
            dest.writeLong(this.videoPlayTime);
            dest.writeInt(this.videoOrder);
            dest.writeString(this.albumPic);
            dest.writeString(this.remind_words);
            dest.writeString(this.tvFocus);
            dest.writeString(this.tvName);
            dest.writeInt(this.mpd);
        }

        /**
         * Reads in exactly the write order above, so each value must match in both position and
         * type. For example, videoPlayTime is the fifth value and must be read with readLong.
         */
        protected Reminder(Parcel in) {
            this.albumId = in.readString();
            this.tvId = in.readString();
            this.cid = in.readInt();
            this.videoName = in.readString();
            this.videoPlayTime = in.readLong();
            this.videoOrder = in.readInt();
            this.albumPic = in.readString();
            this.remind_words = in.readString();
            this.tvFocus = in.readString();
            this.tvName = in.readString();
            this.mpd = in.readInt();
        }

        /**
         * Required by Parcelable so that readParcelable can rebuild a Reminder; newArray returns
         * an array of the given size filled with nulls.
         */
        public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
            @Override
            public Reminder createFromParcel(Parcel source) {
                return new Reminder(source);
            }

            @Override
            public Reminder[] newArray(int size) {
                return new Reminder[size];
            }
        };
    }


    /**
     * Returns 0, meaning the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field of the entry, including the three private flags and the nested reminder,
     * in an order that differs from the declaration order. The Parcel constructor depends on this
     * exact sequence, so any new field has to be placed at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.albumId);
        dest.writeString(this.tvId);
        dest.writeInt(this.channelId);
        dest.writeLong(this.videoPlayTime);
        dest.writeInt(this.videoOrder);
        dest.writeString(this.img);
        dest.writeString(this.albumName);
        dest.writeString(this.videoName);
        dest.writeInt(this.status);
        dest.writeInt(this._pc);
        dest.writeInt(this.t_pc);
        dest.writeString(this.img220_124);
        dest.writeString(this.videoImageUrl);
        dest.writeLong(this.addtime);
        dest.writeString(this.videoDuration);
        dest.writeString(this.vv);
        dest.writeString(this.uploader);
        dest.writeString(this.remind);
        dest.writeInt(this.ugc);
        dest.writeString(this.tvFocus);
        dest.writeInt(this.isSeries);
        // The reminder sits between isSeries and subType in the stream, not where it is declared,
        // so its position here must stay in step with the readParcelable call in the constructor.
        dest.writeParcelable(this.reminder, flags);
        dest.writeInt(this.subType);
        dest.writeString(this.subkey);
        dest.writeInt(this.hasVipPromotion);
        dest.writeString(this.itemIdStr);
        dest.writeInt(this.allSet);
        // Booleans are not written directly here; each is sent as one byte and turned back into a
        // boolean by testing for non-zero.
        dest.writeByte(this.hasReminder ? (byte) 1 : (byte) 0);
        dest.writeInt(this.updatedEpisodeCount);
        dest.writeInt(this.mpd);
        dest.writeInt(this.current);
        dest.writeInt(this.panorama);
        dest.writeInt(this.type);
        dest.writeInt(this.end);
        dest.writeInt(this.qxStatus);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.syncAdd);
        dest.writeInt(this.syncDelete);
        dest.writeString(this.feedId);
        dest.writeString(this.shortTitle);
        dest.writeString(this.payMarkUrl);
        dest.writeString(this.ext);
        dest.writeInt(this.blockType);
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBlockBegin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBlockEnd ? (byte) 1 : (byte) 0);
        dest.writeString(this.subjectId);
        dest.writeInt(this.playcontrol);
        dest.writeInt(this.isDolby);
        dest.writeInt(this.is3D);
        dest.writeInt(this.businessType);
        dest.writeInt(this.playMode);
        dest.writeInt(this.contentType);
        dest.writeInt(this.episodeType);
        dest.writeString(this.interactionType);
        dest.writeString(this.interationScriptUrl);
        dest.writeByte(this.isEnabledInteraction ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isVlog);
        dest.writeInt(this.pid);
        dest.writeInt(this.qipuId);
        dest.writeInt(this.playListStatus);
        dest.writeInt(this.isPublic);
        dest.writeString(this.videoIds);
        dest.writeInt(this.totalEpisodeCount);
        // nickname and profile are written after totalEpisodeCount, later than their declared
        // position, and the constructor reads them at that same point.
        dest.writeString(this.nickname);
        dest.writeString(this.profile);
        dest.writeInt(this.deleted);
        dest.writeString(this.playlistUrl);
        dest.writeInt(this.playlistTemplateType);
        dest.writeLong(this.subscribedCount);
        dest.writeLong(this.shareCount);
        dest.writeInt(this.uid);
        dest.writeByte(this.like ? (byte) 1 : (byte) 0);
        dest.writeLong(this.likeNum);
        dest.writeInt(this.subSource);
    }

    /**
     * Rebuilds an entry from a parcel by reading each value in the write order. The field
     * initializers run first, but every field is then overwritten, so defaults such as -1 or an
     * empty string survive only if they were what was written.
     */
    protected QidanInfor(Parcel in) {
        this.albumId = in.readString();
        this.tvId = in.readString();
        this.channelId = in.readInt();
        this.videoPlayTime = in.readLong();
        this.videoOrder = in.readInt();
        this.img = in.readString();
        this.albumName = in.readString();
        this.videoName = in.readString();
        this.status = in.readInt();
        this._pc = in.readInt();
        this.t_pc = in.readInt();
        this.img220_124 = in.readString();
        this.videoImageUrl = in.readString();
        this.addtime = in.readLong();
        this.videoDuration = in.readString();
        this.vv = in.readString();
        this.uploader = in.readString();
        this.remind = in.readString();
        this.ugc = in.readInt();
        this.tvFocus = in.readString();
        this.isSeries = in.readInt();
        // Passes Reminder's own class loader so the Parcel can find Reminder.CREATOR when
        // unmarshalling the nested object.
        this.reminder = in.readParcelable(Reminder.class.getClassLoader());
        this.subType = in.readInt();
        this.subkey = in.readString();
        this.hasVipPromotion = in.readInt();
        this.itemIdStr = in.readString();
        this.allSet = in.readInt();
        // Any non-zero byte counts as true, matching the 1 or 0 written above.
        this.hasReminder = in.readByte() != 0;
        this.updatedEpisodeCount = in.readInt();
        this.mpd = in.readInt();
        this.current = in.readInt();
        this.panorama = in.readInt();
        this.type = in.readInt();
        this.end = in.readInt();
        this.qxStatus = in.readInt();
        this.updateTime = in.readLong();
        this.syncAdd = in.readInt();
        this.syncDelete = in.readInt();
        this.feedId = in.readString();
        this.shortTitle = in.readString();
        this.payMarkUrl = in.readString();
        this.ext = in.readString();
        this.blockType = in.readInt();
        this.isDelete = in.readByte() != 0;
        this.isBlockBegin = in.readByte() != 0;
        this.isBlockEnd = in.readByte() != 0;
        this.subjectId = in.readString();
        this.playcontrol = in.readInt();
        this.isDolby = in.readInt();
        this.is3D = in.readInt();
        this.businessType = in.readInt();
        this.playMode = in.readInt();
        this.contentType = in.readInt();
        this.episodeType = in.readInt();
        this.interactionType = in.readString();
        this.interationScriptUrl = in.readString();
        this.isEnabledInteraction = in.readByte() != 0;
        this.isVlog = in.readInt();
        this.pid = in.readInt();
        this.qipuId = in.readInt();
        this.playListStatus = in.readInt();
        this.isPublic = in.readInt();
        this.videoIds = in.readString();
        this.totalEpisodeCount = in.readInt();
        this.nickname = in.readString();
        this.profile = in.readString();
        this.deleted = in.readInt();
        this.playlistUrl = in.readString();
        this.playlistTemplateType = in.readInt();
        this.subscribedCount = in.readLong();
        this.shareCount = in.readLong();
        this.uid = in.readInt();
        this.like = in.readByte() != 0;
        this.likeNum = in.readLong();
        this.subSource = in.readInt();
    }

    /**
     * Entry point Android uses to turn a parcel back into a QidanInfor through the protected
     * constructor; newArray gives an array of nulls for typed array reads.
     */
    public static final Creator<QidanInfor> CREATOR = new Creator<QidanInfor>() {
        @Override
        public QidanInfor createFromParcel(Parcel source) {
            return new QidanInfor(source);
        }

        @Override
        public QidanInfor[] newArray(int size) {
            return new QidanInfor[size];
        }
    };

    /**
     * Pairs two lists of entries, mList and mListReminder. Both start null, so callers must check
     * before iterating.
     */
    public static class ListData {
        public List<QidanInfor> mList = null;
        public List<QidanInfor> mListReminder = null;
    }

    /**
     * Holds two single entries, mQidanInfor and mQidanInforReminder, both null until assigned.
     */
    public static class QidanInforData {
        public QidanInfor mQidanInfor = null;
        public QidanInfor mQidanInforReminder = null;
    }

    /**
     * 向拉取云端数据接口用到的接收对象
     */
    public static class BackData {
        /**
         * operator starts at -1, code and data at empty strings, and list at null, so a holder
         * that was never filled keeps those values and list must be null-checked before use.
         */
        public int operator = -1;
        public String code = "";
        public String data = "";
        public List<QidanInfor> list = null;
    }
}
