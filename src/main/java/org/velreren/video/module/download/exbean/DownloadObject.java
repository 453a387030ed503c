/*
 * Holds one download task's metadata and progress and answers the task interface the download
 * scheduler queries for identity, paths, size, speed and status. Identity is the albumId/tvId
 * pair. The two-id constructor, setDownloadKey and the Parcel constructor each rebuild
 * DOWNLOAD_KEY from that pair, and equals, hashCode and update compare by the same pair. Instances
 * cross process or component boundaries through writeToParcel and the Parcel constructor, which
 * must handle fields in exactly the same order. The remaining methods build display titles, locate
 * the playable file on disk and derive star-image and preview-thumbnail paths from the stored
 * fields.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Sorted by _id through compareTo. Matched by albumId and tvId through equals, so two objects with
 * different progress or paths can still count as the same task.
 */
public class DownloadObject implements XTaskBean, Parcelable, Serializable, Comparable<DownloadObject> {
    /**
     * Pinned so Java serialization keeps accepting stored instances. Changing it makes previously
     * serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = -7276732366418609011L;
    /**
     * Parcelable factory. createFromParcel delegates to the Parcel constructor, so that
     * constructor's read order is what must mirror writeToParcel.
     */
    public static final Creator<DownloadObject> CREATOR = new Creator<DownloadObject>() {
        @Override
        public DownloadObject createFromParcel(Parcel in) {
            return new DownloadObject(in);
        }

        @Override
        public DownloadObject[] newArray(int size) {
            return new DownloadObject[size];
        }
    };

    /**
     * Returned as-is by getNeeddel. It is not parceled or copied by update, so it starts at 0 in
     * any rebuilt object.
     */
    public int mNeedDel = 0;
    public String vid;
    public String f4vJsonUrl;
    /**
     * Opaque serializable data. It is parceled with writeSerializable and can be turned into bytes
     * and back with f4vSectionsObj2Bytes and bytes2F4vSectionsObj.
     */
    public Serializable f4vSections;
    /**
     * Starts at -1 until set, copied by update and parceled.
     */
    public long playRc = -1;
    public int video_type;
    public String albumId;//专辑id
    public String tvId;//剧集id
    public String sourceId;//视频源id
    /**
     * Joined with downloadFileDir by getDownloadPath, getDownloadingPath, getPlayFile and
     * isPlayFileExist.
     */
    public String fileName;
    public String downloadFileDir;//path：下载目录
    public String imgUrl;
    public String subTitle;
    public String fDownloadRequestUrl;
    /**
     * Together with progress it gives getCompleteSize. A value of zero or less makes
     * setCompleteSize force progress to 0.
     */
    public long fileSize;//filesize:下载原文件大小
    public String clm;//clm：栏目名
    public int cid;
    public String _a_t;//_a_t:专辑名称（剧集类型）
    public int episode;//episode：集号
    public long videoDuration;//video_duration：时长
    public int ctype;
    public String year;//year：时间（栏目类型）
    public String errorCode;
    public boolean danmakuStateOnAdd;

    public int auto = 0;
    /**
     * Stored as a percentage from 0 to 100, not as a 0 to 1 fraction. setCompleteSize writes it
     * and getCompleteSize converts it back to bytes.
     */
    public float progress;//百分比
    public long dl_complete_time;
    public String text; //name
    public int clicked;
    /**
     * Starts at -1. The code branches on 8 (error handling and temporary-file probing), 4
     * (getPlayFile returns the directory itself) and 6 (titles use text).
     */
    public int downloadWay = -1;
    /**
     * Defaults to 1 rather than 0, and the Parcel constructor overwrites it with the parceled
     * value.
     */
    public int t_3d = 1;
    public int _pc;
    public boolean supportStar;
    public int t_pano;
    public int _id;
    public int vipVideo;
    public String vipType;
    public String dl_cache_day;
    public int unlock;
    public String rates;
    public String preImgUrl;
    public String preImgRule;
    public int preImgInterval;
    public String plistId;
    public String lid;
    public String cf;
    public String ct;
    public String exJson;

    public int logo;
    public int logo_position;
    public String logo_hidden;
    public int cpt_r;
    public int videoBizType;
    public boolean isDolbyVision;
    public boolean isDubi;
    public boolean showDubi;
    public int play_mode = -1;
    public int imgUrlState = 0;
    public String audioVid;
    public long video_tail_start_point;
    public String downloadRequestUrl;
    /**
     * Chooses the title format in getFullName, getName and getAppendedTitle. Those switches
     * require it to be non-null.
     */
    public DisplayType displayType = DisplayType.SINGLE_EPISODE;
    /**
     * Star ids separated by "##", read by getStarNameAndImg.
     */
    public String starInfo;
    public String payMark;
    /**
     * Always built as albumId + "_" + tvId. A null part becomes the text "null", so albumId "12"
     * with tvId null gives "12_null". It stays null after the no-argument constructor until
     * setDownloadKey runs.
     */
    public String DOWNLOAD_KEY;
    public boolean is3DSource;
    public boolean isDownloadPlay;
    public long speed;
    /**
     * Raw integer status code, written by setStatus and returned by getStatus. The status enum
     * below is derived from it.
     */
    private int taskStatus;
    public int adapterPosition;
    public long downloadTime;
    /** Bytes downloaded from the start without a gap (the native core's continuous size): playable so far. */
    public long continuous_size;
    /** The DRM the download is protected by (0: none), its version, and whether it is the v3.1 form. */
    public int drmType;
    public int drmVersion;
    public boolean isDrmqV31;
    /**
     * Parceled and copied by update. New objects start with the default source.
     */
    public DownloadSource downloadSource = DownloadSource.DOWNLOAD_DEFAULT;
    /**
     * Null until setStatus receives a mapped code, or until update or the Parcel constructor fills
     * it in.
     */
    public DownloadStatus status;
    public int res_type;
    public long accelerate_speed;
    public String segidx;
    public String svrip;
    public int bullet_num;

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Fixed answers to the task interface: the task may return to a to-do state, needs foreground
     * execution and is not allowed over mobile data.
     */
    @Override
    public boolean recoverToDoStatus() {
        return true;
    }

    @Override
    public boolean autoNextTaskWhenError() {
        // Every downloadWay except 8 tells the scheduler it may move on to the next task after an
        // error.
        return downloadWay != 8;
    }

    @Override
    public boolean isNeedForeground() {
        return true;
    }

    @Override
    public boolean isAllowInMobile() {
        return false;
    }

    /**
     * Pause reasons are not kept. getPauseReason answers 0, and setPauseReason and setErrorInfo
     * ignore their argument.
     */
    @Override
    public int getPauseReason() {
        return 0;
    }

    @Override
    public void setPauseReason(int reason) {
    }

    @Override
    public ScheduleBean getScheduleBean() {
        // No schedule is attached to this kind of task, so callers receive null.
        return null;
    }

    @Override
    public void setErrorInfo(String info) {
    }

    public enum DownloadSource {DOWNLOAD_DEFAULT, DOWNLOAD_CLOUD_PUSH}

    public enum DisplayType {SINGLE_EPISODE, VARIETY_TYPE, TV_TYPE, SPECIAL_TYPE}

    /**
     * Sets the ids and key together. For example, albumId "100" and tvId "200" give key "100_200"
     * and the JSON file name "100_200.json".
     */
    public DownloadObject(String albumId, String tvId, String vid) {
        super();
        this.albumId = albumId;
        this.tvId = tvId;
        this.vid = vid;
        DOWNLOAD_KEY = this.albumId + "_" + this.tvId;
    }

    /**
     * Leaves DOWNLOAD_KEY null, so getId returns null and getJsonFileName returns "null.json"
     * until setDownloadKey is called.
     */
    public DownloadObject() {
        super();
    }

    public String getJsonFileName() {
        // File name derived from the task key, so two objects with the same id pair share one JSON
        // file.
        return getId() + ".json";
    }

    @Override
    public String getId() {
        return DOWNLOAD_KEY;
    }

    public boolean canPlay() {
        // The isDownloadPlay flag alone decides the answer. File existence is checked separately
        // by isPlayFileExist.
        return isDownloadPlay;
    }

    /**
     * Copies display, progress and status fields from mBean only when mBean.equals(this) holds.
     * That check compares ids only if this object's albumId and tvId are non-empty; otherwise it
     * falls back to identity. albumId, tvId, DOWNLOAD_KEY, vid, downloadTime, continuous_size and
     * the drm fields are not copied. mBean must be non-null.
     */
    public void update(DownloadObject mBean) {
        if (!mBean.equals(this)) {
            return;
        }
        this.unlock = mBean.unlock;
        this.downloadRequestUrl = mBean.downloadRequestUrl;
        this.downloadFileDir = mBean.downloadFileDir;
        this._id = mBean._id;
        this.text = mBean.text;
        this.subTitle = mBean.subTitle;
        this.fDownloadRequestUrl = mBean.fDownloadRequestUrl;
        this.fileName = mBean.fileName;
        this.fileSize = mBean.fileSize;
        this.status = mBean.status;
        this.progress = mBean.progress;
        this.imgUrl = mBean.imgUrl;
        this.episode = mBean.episode;
        this.videoDuration = mBean.videoDuration;
        this.cid = mBean.cid;
        this.clm = mBean.clm;
        this.res_type = mBean.res_type;
        this.downloadSource = mBean.downloadSource;
        this.displayType = mBean.displayType;
        this._a_t = mBean._a_t;
        this.year = mBean.year;
        this.clicked = mBean.clicked;
        this.downloadWay = mBean.downloadWay;
        this.playRc = mBean.playRc;
        this.accelerate_speed = mBean.accelerate_speed;
        this.isDownloadPlay = mBean.isDownloadPlay;
        this.speed = mBean.speed;
        this.errorCode = mBean.errorCode;
        this.f4vJsonUrl = mBean.f4vJsonUrl;
        this.f4vSections = mBean.f4vSections;
        this.taskStatus = mBean.taskStatus;
        this._pc = mBean._pc;
        this.ctype = mBean.ctype;
        this.sourceId = mBean.sourceId;
        this.vipVideo = mBean.vipVideo;
        this.vipType = mBean.vipType;
        this.t_pano = mBean.t_pano;
        this.t_3d = mBean.t_3d;
        this.isDubi = mBean.isDubi;
        this.showDubi = mBean.showDubi;
        this.isDolbyVision = mBean.isDolbyVision;
        this.preImgUrl = mBean.preImgUrl;
        this.preImgRule = mBean.preImgRule;
        this.preImgInterval = mBean.preImgInterval;
        this.plistId = mBean.plistId;
        this.supportStar = mBean.supportStar;
        this.starInfo = mBean.starInfo;
        this.payMark = mBean.payMark;
        this.dl_cache_day = mBean.dl_cache_day;
        this.dl_complete_time = mBean.dl_complete_time;
        this.danmakuStateOnAdd = mBean.danmakuStateOnAdd;
        this.logo = mBean.logo;
        this.logo_position = mBean.logo_position;
        this.logo_hidden = mBean.logo_hidden;
        this.cpt_r = mBean.cpt_r;
        this.videoBizType = mBean.videoBizType;
        this.rates = mBean.rates;
        this.play_mode = mBean.play_mode;
        this.imgUrlState = mBean.imgUrlState;
        this.lid = mBean.lid;
        this.cf = mBean.cf;
        this.ct = mBean.ct;
        this.exJson = mBean.exJson;
        this.audioVid = mBean.audioVid;
        this.video_tail_start_point = mBean.video_tail_start_point;
        this.bullet_num = mBean.bullet_num;
    }

    @Override
    public String toString() {
        // Covers a chosen subset of fields for logging, not every field.
        return "DownloadObject{" +
            "albumId='" + albumId + '\'' +
            ", tvId='" + tvId + '\'' +
            ", res_type=" + res_type +
            ", danmakuStateOnAdd=" + danmakuStateOnAdd +
            ", unlock=" + unlock +
            ", play_mode=" + play_mode +
            ", _id=" + _id +
            ", vid='" + vid + '\'' +
            ", fileName='" + fileName + '\'' +
            ", downloadFileDir='" + downloadFileDir + '\'' +
            ", imgUrl='" + imgUrl + '\'' +
            ", text='" + text + '\'' +
            ", subTitle='" + subTitle + '\'' +
            ", DOWNLOAD_KEY='" + DOWNLOAD_KEY + '\'' +
            ", downloadWay=" + downloadWay +
            ", downloadRequestUrl='" + downloadRequestUrl + '\'' +
            ", displayType=" + displayType +
            ", fileSize=" + fileSize +
            ", progress=" + progress +
            ", status=" + status +
            ", clicked=" + clicked +
            ", videoDuration=" + videoDuration +
            ", clm='" + clm + '\'' +
            ", _a_t='" + _a_t + '\'' +
            ", episode=" + episode +
            ", year='" + year + '\'' +
            ", playRc=" + playRc +
            ", taskStatus=" + taskStatus +
            ", speed=" + speed +
            ", errorCode='" + errorCode + '\'' +
            ", _pc=" + _pc +
            ", vipType=" + vipType +
            ", payMark=" + payMark +
            ", dl_cache_day=" + dl_cache_day +
            ", dl_complete_time=" + dl_complete_time +
            ", logo=" + logo +
            ", logo_position=" + logo_position +
            ", logo_hidden=" + logo_hidden +
            ", cpt_r=" + cpt_r +
            ", videoBizType=" + videoBizType +
            '}';
    }

    public boolean isVip() {
        // Any positive _pc counts as VIP; zero and negative values do not.
        return _pc > 0;
    }

    @Override
    public long getDownloadTime() {
        // Not parceled and not copied by update, so it reads 0 in objects rebuilt from a Parcel.
        return downloadTime;
    }

    @Override
    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    @Override
    public int getStatus() {
        return taskStatus;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Object object = null;
        try {
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            object = this;
        }
        return object;
    }

    public String getTVId() {
        return tvId;
    }

    public String getAlbumId() {
        return albumId;
    }

    /**
     * Keeps albumId, tvId and DOWNLOAD_KEY in step. Assigning the public id fields directly leaves
     * DOWNLOAD_KEY describing the old pair.
     */
    public void setDownloadKey(String albumId, String tvId) {
        this.albumId = albumId;
        this.tvId = tvId;
        DOWNLOAD_KEY = this.albumId + "_" + this.tvId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadObject) {
            DownloadObject o = (DownloadObject) obj;
            if (!TextUtils.isEmpty(o.albumId) && !TextUtils.isEmpty(o.tvId)) {
                return o.albumId.equals(this.albumId) && o.tvId.equals(this.tvId);
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return (albumId == null ? 0 : albumId.hashCode()) + (tvId == null ? 0 : tvId.hashCode());
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public long getCompleteSize() {
        return (long) (fileSize * progress / 100);
    }

    @Override
    public String getDownloadingPath() {
        return downloadFileDir + File.separator + fileName;
    }

    @Override
    public long getFileSzie() {
        return fileSize;
    }

    @Override
    public String getDownloadPath() {
        return downloadFileDir + File.separator + fileName;
    }

    @Override
    public void setErrorCode(String code) {
        errorCode = code;
    }

    @Override
    public long getSpeed() {
        return speed;
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public String getDownloadUrl() {
        return downloadRequestUrl;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        downloadRequestUrl = downloadUrl;
    }

    @Override
    public int getNeeddel() {
        return mNeedDel;
    }

    @Override
    public void setFileSize(long size) {
        fileSize = size;
    }

    @Override
    public int getDownWay() {
        return downloadWay;
    }

    @Override
    public void setStatus(int status) {
        this.taskStatus = status;
        switch (status) {
            case 0:
                this.status = DownloadStatus.DEFAULT;
                break;
            case -1:
                this.status = DownloadStatus.WAITING;
                break;
            case 4:
                this.status = DownloadStatus.STARTING;
                break;
            case 1:
                this.status = DownloadStatus.DOWNLOADING;
                break;
            case 5:
                this.status = DownloadStatus.PAUSING;
                break;
            case 3:
                this.status = DownloadStatus.FAILED;
                break;
            case 2:
                this.status = DownloadStatus.FINISHED;
                break;
            default:
                break;
        }
    }

    @Override
    public void setCompleteSize(long completeSize) {
        if (fileSize <= 0) {
            progress = 0;
        } else {
            progress = (float) ((double) completeSize / fileSize) * 100;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.albumId);
        dest.writeString(this.tvId);
        dest.writeString(this.downloadRequestUrl);
        dest.writeString(this.downloadFileDir);
        dest.writeInt(this._id);
        dest.writeString(this.text);
        dest.writeString(this.subTitle);
        dest.writeString(this.fDownloadRequestUrl);
        dest.writeString(this.fileName);
        dest.writeLong(this.fileSize);
        dest.writeSerializable(this.status);
        dest.writeFloat(this.progress);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.episode);
        dest.writeLong(this.videoDuration);
        dest.writeInt(this.cid);
        dest.writeString(this.clm);
        dest.writeInt(this.res_type);
        dest.writeSerializable(this.downloadSource);
        dest.writeSerializable(this.displayType);
        dest.writeString(this._a_t);
        dest.writeString(this.year);
        dest.writeInt(this.clicked);
        dest.writeInt(this.isDownloadPlay ? 1 : 0);
        dest.writeLong(this.speed);
        dest.writeString(this.errorCode);
        dest.writeString(this.f4vJsonUrl);
        dest.writeSerializable(this.f4vSections);
        dest.writeInt(this.taskStatus);
        dest.writeInt(this._pc);
        dest.writeInt(this.downloadWay);
        dest.writeInt(this.auto);
        dest.writeString(this.vid);
        dest.writeLong(this.playRc);
        dest.writeInt(this.video_type);
        dest.writeInt(this.is3DSource ? 1 : 0);
        dest.writeLong(this.accelerate_speed);
        dest.writeInt(ctype);
        dest.writeString(sourceId);
        dest.writeInt(vipVideo);
        dest.writeString(vipType);
        dest.writeInt(t_pano);
        dest.writeInt(t_3d);
        dest.writeInt(isDubi ? 1 : 0);
        dest.writeInt(showDubi ? 1 : 0);
        dest.writeInt(isDolbyVision ? 1 : 0);
        dest.writeString(preImgUrl);
        dest.writeString(preImgRule);
        dest.writeInt(preImgInterval);
        dest.writeString(plistId);
        dest.writeInt(supportStar ? 1 : 0);
        dest.writeString(starInfo);
        dest.writeString(payMark);
        dest.writeString(dl_cache_day);
        dest.writeLong(dl_complete_time);
        dest.writeInt(danmakuStateOnAdd ? 1 : 0);
        dest.writeInt(logo);
        dest.writeInt(logo_position);
        dest.writeString(logo_hidden);
        dest.writeInt(cpt_r);
        dest.writeInt(videoBizType);
        dest.writeString(rates);
        dest.writeInt(unlock);
        dest.writeInt(play_mode);
        dest.writeInt(imgUrlState);
        dest.writeString(lid);
        dest.writeString(cf);
        dest.writeString(ct);
        dest.writeString(exJson);
        dest.writeString(audioVid);
        dest.writeLong(video_tail_start_point);
        dest.writeInt(bullet_num);

    }

    /**
     * Reads every value in writeToParcel's order. A mismatch shifts every later read and corrupts
     * the rest of the object. Fields that are not parceled keep their declared initial values.
     */
    public DownloadObject(Parcel in) {
        this.albumId = in.readString();
        this.tvId = in.readString();
        this.downloadRequestUrl = in.readString();
        this.downloadFileDir = in.readString();
        this._id = in.readInt();
        this.text = in.readString();
        this.subTitle = in.readString();
        this.fDownloadRequestUrl = in.readString();
        this.fileName = in.readString();
        this.fileSize = in.readLong();
        this.status = (DownloadStatus) in.readSerializable();
        this.progress = in.readFloat();
        this.imgUrl = in.readString();
        this.episode = in.readInt();
        this.videoDuration = in.readLong();
        this.cid = in.readInt();
        this.clm = in.readString();
        this.res_type = in.readInt();
        this.downloadSource = (DownloadSource) in.readSerializable();
        this.displayType = (DisplayType) in.readSerializable();
        this._a_t = in.readString();
        this.year = in.readString();
        this.clicked = in.readInt();
        // Read as exactly 1 for true, matching the 1 or 0 written for this flag.
        this.isDownloadPlay = in.readInt() == 1;
        this.speed = in.readLong();
        this.errorCode = in.readString();
        this.f4vJsonUrl = in.readString();
        this.f4vSections = in.readSerializable();
        this.taskStatus = in.readInt();
        this._pc = in.readInt();
        this.downloadWay = in.readInt();
        this.auto = in.readInt();
        this.vid = in.readString();
        this.playRc = in.readLong();
        this.video_type = in.readInt();
        this.is3DSource = in.readInt() != 0;
        // Rebuilds the key from the ids just read. It consumes nothing from the Parcel, so its
        // place among the reads does not matter.
        DOWNLOAD_KEY = this.albumId + "_" + this.tvId;
        this.accelerate_speed = in.readLong();
        this.ctype = in.readInt();
        this.sourceId = in.readString();
        this.vipVideo = in.readInt();
        this.vipType = in.readString();
        this.t_pano = in.readInt();
        this.t_3d = in.readInt();
        this.isDubi = in.readInt() != 0;
        this.showDubi = in.readInt() != 0;
        this.isDolbyVision = in.readInt() != 0;
        this.preImgUrl = in.readString();
        this.preImgRule = in.readString();
        this.preImgInterval = in.readInt();
        this.plistId = in.readString();
        this.supportStar = in.readInt() != 0;
        this.starInfo = in.readString();
        this.payMark = in.readString();
        this.dl_cache_day = in.readString();
        this.dl_complete_time = in.readLong();
        this.danmakuStateOnAdd = in.readInt() != 0;
        this.logo = in.readInt();
        this.logo_position = in.readInt();
        this.logo_hidden = in.readString();
        this.cpt_r = in.readInt();
        this.videoBizType = in.readInt();
        this.rates = in.readString();
        this.unlock = in.readInt();
        this.play_mode = in.readInt();
        this.imgUrlState = in.readInt();
        this.lid = in.readString();
        this.cf = in.readString();
        this.ct = in.readString();
        this.exJson = in.readString();
        this.audioVid = in.readString();
        this.video_tail_start_point = in.readLong();
        this.bullet_num = in.readInt();

    }

    @Override
    public int compareTo(DownloadObject another) {
        return this._id - another._id;
    }

    /**
     * Java-serializes f4vSections into a byte array. It returns null when the field is null or
     * when writing fails, and the IOException is only printed.
     */
    public byte[] f4vSectionsObj2Bytes() {
        if (f4vSections != null) {
            try {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                ObjectOutputStream oo = new ObjectOutputStream(bo);
                oo.writeObject(f4vSections);
                oo.close();
                byte[] bytes = bo.toByteArray();
                return bytes;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Serializable bytes2F4vSectionsObj(byte[] bytes) {
        // Returns the decoded object without assigning it to f4vSections, so callers must store it
        // themselves. Null input, a read error or an unknown class all give null.
        if (bytes != null) {
            try {
                Serializable sectionsObj = null;
                ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
                ObjectInputStream oi = new ObjectInputStream(bi);
                sectionsObj = (Serializable) oi.readObject();
                oi.close();
                return sectionsObj;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean isPlayFileExist() {
        // For downloadWay 8 only, a missing plain file may be replaced by a temporary variant: the
        // same path with ".tqs", then ".temp", then ".tqc", taking the first that exists. For any
        // other way, only the plain file counts. For example, if "v" is absent but "v.temp" exists
        // in the directory, the result is true.
        File file = new File(downloadFileDir, fileName);
        if (downloadWay == 8) {
            if (!file.exists()) {
                // probe the temporary suffixes of the same path in turn
                String newPathTmp = file.getAbsolutePath() + ".tqs";
                File tmpFile = new File(newPathTmp);
                if (!tmpFile.exists()) {
                    DebugLog.log("downloadplay", ".tqs文件不存在，检测.temp");
                    newPathTmp = file.getAbsolutePath() + ".temp";
                    tmpFile = new File(newPathTmp);
                    if (!tmpFile.exists()) {
                        DebugLog.log("downloadplay", ".temp文件不存在,检测tqc");
                        newPathTmp = file.getAbsolutePath() + ".tqc";
                        tmpFile = new File(newPathTmp);
                        if (!tmpFile.exists()) {
                            DebugLog.log("downloadplay", ".tqc文件不存在");
                        } else {
                            DebugLog.log("downloadplay", ".tqc文件存在");
                            file = tmpFile;
                        }
                    } else {
                        DebugLog.log("downloadplay", ".temp文件存在");
                        file = tmpFile;
                    }
                } else {
                    DebugLog.log("downloadplay", ".tqs文件存在");
                    file = tmpFile;
                }
            }
            // Re-checks the plain file so that, whenever it exists, it wins over any temporary
            // candidate.
            File plainFile = new File(downloadFileDir, fileName);
            if (plainFile.exists()) {
                file = plainFile;
            }
        }

        if (DebugLog.isDebug()) {
            DebugLog.log("downloadplay", "downloadplay路径 = " + file.getAbsolutePath());
        }
        // When no candidate exists, file still points at the plain path, so the result is false.
        return file.exists();
    }

    public File getPlayFile() {
        DebugLog.log("downloadplay", "播放视频，获取播放路径");
        // Way 4 plays from the directory itself. Every other way plays dir/fileName, without the
        // temporary suffixes that isPlayFileExist may accept.
        if (downloadWay == 4) {
            return new File(downloadFileDir);
        } else {
            return new File(downloadFileDir, fileName);
        }
    }

    public String getFullName() {
        // For example, VARIETY_TYPE with clm "Show" and year "2020" gives "Show 2020". TV_TYPE
        // with _a_t "Drama" and episode 3 gives "Drama 第3集", unless downloadWay is 6, in which
        // case it uses text. The final return is reached only if a new enum value is added.
        switch (displayType) {
            case SINGLE_EPISODE:
                return text;
            case VARIETY_TYPE:
                return clm + " " + year;
            case TV_TYPE:
                if (downloadWay == 6) {
                    return text;
                }
                return _a_t + " 第" + episode + "集";
            case SPECIAL_TYPE:
                return text;
        }
        return text;
    }

    public String getName() {
        // Short name without episode or year: text for single episodes, clm for variety, and _a_t
        // for TV and special types.
        switch (displayType) {
            case SINGLE_EPISODE:
                return text;
            case VARIETY_TYPE:
                return clm;
            case TV_TYPE:
                return _a_t;
            case SPECIAL_TYPE:
                return _a_t;
        }
        return text;
    }

    /**
     * Reads every value from mBean, not from this object. For example, TV_TYPE, way 5, episode 5,
     * an empty subTitle, text "Pilot" and showTotalEntries true give "第5集  Pilot". With
     * showTotalEntries false it gives "<_a_t> 第5集".
     */
    public String getAppendedTitle(DownloadObject mBean, boolean showTotalEntries) {
        String title, secondTitle;
        secondTitle = mBean.subTitle;
        switch (mBean.displayType) {
            case SINGLE_EPISODE:
                title = mBean.text;
                // A subtitle identical to the title is dropped so it is not shown twice.
                secondTitle = secondTitle != null && !secondTitle.equals(title) ? secondTitle : null;
                break;
            case VARIETY_TYPE:
                title = mBean.year;
                // Variety entries fall back to text as the second line when subTitle is empty.
                if (StringUtils.isEmpty(secondTitle)) {
                    secondTitle = mBean.text;
                }
                break;
            case TV_TYPE:
                if (mBean.downloadWay == 6) {
                    title = mBean.text;
                } else {
                    title = "第" + mBean.episode + "集";
                    // text is folded into the title only when there is no subtitle to append
                    // later, which avoids two trailing parts.
                    if (showTotalEntries && TextUtils.isEmpty(secondTitle)) {
                        title += "  " + mBean.text;
                    }
                }
                break;
            case SPECIAL_TYPE:
                title = mBean.text;
                break;
            default:
                title = "";
                break;

        }
        // The compact form prefixes the series or column name and never appends the subtitle.
        if (!showTotalEntries) {
            if (mBean.displayType == DownloadObject.DisplayType.TV_TYPE) {
                title = mBean._a_t + " " + title;
            } else if (mBean.displayType == DownloadObject.DisplayType.VARIETY_TYPE) {
                title = mBean.clm + " " + title;
            }
        } else {
            // Two spaces separate title and subtitle. A null title becomes "" here so "null" is
            // not printed.
            if (!StringUtils.isEmpty(secondTitle)) {
                title = (title == null ? "" : title) + "  " + secondTitle;
            }
        }
        return title;
    }

    @Override
    public String getSaveDir() {
        return downloadFileDir;
    }

    //获取明星图片存储的文件夹
    public String getStarImgDir() {
        // Folder beside the download directory. For example, "/d/videos/123" gives
        // "/d/videos/starImg/" followed by albumId. downloadFileDir must have a parent, or
        // getParentFile returns null and the call throws.
        File file = new File(downloadFileDir);
        String dir = file.getParentFile().getAbsolutePath() + File.separator + "starImg" + File.separator + albumId;
        DebugLog.log("DownloadObject", "getStarImgDir:", dir);
        return dir;
    }

    //获取明星片位数据
    public String getStarSliceFilePath() {
        // Same path as the video file plus ".star".
        return getDownloadPath() + ".star";
    }

    /**
     * 获取本地的明星数据
     */
    public HashMap<String, String> getStarNameAndImg() {
        // Maps an image path to a star name. Ids come from starInfo split on "##". A file in the
        // star folder matches when its name starts with an id and splits on "##" into exactly two
        // parts. For example, starInfo "s1##s2" and file "s1##Name.png" map dir/s1##Name.png to
        // "Name". Early exits return an empty map, not null.
        HashMap<String, String> localStarMap = new HashMap<>();
        if (TextUtils.isEmpty(starInfo)) {
            DebugLog.log("DownloadObject", "starInfo is null");
            return localStarMap;
        }
        String[] starIds = starInfo.split("##");
        if (starIds == null || starIds.length == 0) {
            DebugLog.log("DownloadObject", "starIds is null");
            return localStarMap;
        }

        String parentDir = getStarImgDir();
        if (TextUtils.isEmpty(parentDir)) {
            DebugLog.log("DownloadObject", "star img dir is null");
            return localStarMap;
        }
        // list returns null when the folder does not exist, which is handled the same as an empty
        // folder.
        String[] fileNames = new File(parentDir).list();
        if (fileNames == null || fileNames.length == 0) {
            DebugLog.log("DownloadObject", "img paths is null");
            return localStarMap;
        }
        for (String starId : starIds) {
            for (String imgPath : fileNames) {
                // Prefix matching, so id "s1" also picks up a file named "s10##X.png".
                if (imgPath.startsWith(starId)) {
                    String[] info = imgPath.split("##");
                    if (info == null || info.length != 2) {
                        continue;
                    }
                    imgPath = parentDir + File.separator + imgPath;
                    // The name is stored still URL-encoded. Only the log line below decodes it.
                    String starName = info[1].replace(".png", "");
                    localStarMap.put(imgPath, starName);
                    DebugLog.log("DownloadObject", URLDecoder.decode(starName), "--", imgPath);
                }
            }
        }
        return localStarMap;
    }

    //获取预览图像的路径
    public String getPreImgPath(long seconds) {
        // Any missing interval, rule or duration gives "". preImgRule must split on "-" into two
        // parts, and its second part sets images per column, with 30 kept if it is not a number.
        if (preImgInterval <= 0) {
            return "";
        }
        if (TextUtils.isEmpty(preImgRule)) {
            return "";
        }
        if (videoDuration <= 0) {
            return "";
        }
        String[] rule = preImgRule.split("-");
        if (rule != null && rule.length == 2) {
            // Seconds outside 0 to videoDuration skip the computation, log, and return "".
            if (seconds >= 0 && seconds <= videoDuration) {
                int heightNum = 30;
                try {
                    heightNum = Integer.parseInt(rule[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                int heightIndex;
                int widthNum;
                int totalImgNum;
                // round up: number of preview images, then images per row
                if (videoDuration % preImgInterval == 0) {
                    totalImgNum = (int) videoDuration / preImgInterval;
                } else {
                    totalImgNum = (int) videoDuration / preImgInterval + 1;
                }
                if (totalImgNum % heightNum == 0) {
                    widthNum = totalImgNum / heightNum;
                } else {
                    widthNum = totalImgNum / heightNum + 1;
                }
                // For example, duration 600, interval 10 and heightNum 30 give 60 images and
                // widthNum 2. Seconds 150 gives 150 * 2 / 600 = 0, plus 1 = 1. Seconds 0 or 600
                // hits the exact branch and gives 0 or 2.
                if (seconds % videoDuration == 0) {
                    heightIndex = (int) (seconds * widthNum / videoDuration);
                } else {
                    heightIndex = (int) (seconds * widthNum / videoDuration) + 1;
                }
                int lastIndex = preImgUrl.lastIndexOf(".");
                // A preImgUrl with no dot has no suffix to reuse, so no path is built.
                if (lastIndex == -1) {
                    return "";
                }
                String preImgSuffix = preImgUrl.substring(lastIndex);
                // The index and suffix are appended straight after the save directory with no
                // separator added. For example, directory "d" and suffix ".jpg" give "d1.jpg".
                return getSaveDir() + heightIndex + preImgSuffix;
            }
            DebugLog.log("downloadObject", "preimgpath = ", "");
        }
        return "";
    }
}
