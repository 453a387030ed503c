/*
 * Describes one APK download task as an XTaskBean: identity, source URL, target file, sizes,
 * speed, status and a map of extra parameters. Most interface methods read or write these public
 * fields directly. Several return fixed answers: a type of 2, no schedule bean, pause reason 0,
 * isAllowInMobile false and autoNextTaskWhenError true. The task can also cross process boundaries
 * as a Parcel, written and read field by field in one shared order.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;

public class DownloadAPK implements XTaskBean, Parcelable {
    public static final String TAG = "DownloadAPK";
    public static final String KEY_EXCEPTION_INFO = "KEY_EXCEPTION_INFO";
    public String id;
    public String name;
    public String downloadUrl;
    public String errorCode;
    public long totalSize;//文件总大小
    public long completeSize;//文件已经下载了多少
    public long speed;
    public int status;
    public String packageName;
    public String fileAbsPath;
    public String fid = "";
    public String version;
    public int downloadWay = -1;
    public int mNeedDel = 0;
    public int apktype;
    /**
     * Extra values keyed by name. They are written with writeMap, and the Parcel constructor
     * replaces this initial empty map with the one it reads.
     */
    public HashMap<String, Serializable> params = new HashMap<>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return (DownloadAPK) super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return this;
    }

    @Override
    public long getCompleteSize() {
        return completeSize;
    }

    @Override
    public int getDownWay() {
        return downloadWay;
    }

    /**
     * The finished path and the in-progress path are both fileAbsPath; no separate temporary path
     * is kept.
     */
    @Override
    public String getDownloadPath() {
        return fileAbsPath;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getDownloadingPath() {
        return fileAbsPath;
    }

    @Override
    public String getFileName() {
        return name;
    }

    @Override
    public long getFileSzie() {
        return totalSize;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getNeeddel() {
        return mNeedDel;
    }

    @Override
    public String getSaveDir() {
        // Returns the folder above fileAbsPath, e.g. "/sdcard/apk/a.apk" gives "/sdcard/apk". The
        // result is null when no path is set or when the path has no parent part.
        if (fileAbsPath != null) {
            String mPath = new File(fileAbsPath).getParent();
            DebugLog.log(TAG, "DownloadAPK:getSaveDir->mPath:", mPath);
            return mPath;
        }
        return null;
    }

    @Override
    public long getSpeed() {
        return speed;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    @Override
    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    @Override
    public void setErrorCode(String reason) {
        this.errorCode = reason;
    }

    /**
     * The info text is ignored; errorCode is the only error detail this task keeps.
     */
    @Override
    public void setErrorInfo(String info) {
    }

    @Override
    public void setFileSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public ScheduleBean getScheduleBean() {
        return null;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getPauseReason() {
        return 0;
    }

    /**
     * Ignored; getPauseReason reports 0 whatever is passed here.
     */
    @Override
    public void setPauseReason(int reason) {
    }

    @Override
    public boolean isAllowInMobile() {
        return false;
    }

    @Override
    public boolean isNeedForeground() {
        return false;
    }

    @Override
    public boolean autoNextTaskWhenError() {
        return true;
    }

    @Override
    public String toString() {
        return "DownloadAPK{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", totalSize=" + totalSize +
                ", completeSize=" + completeSize +
                ", status=" + status +
                ", packageName='" + packageName + '\'' +
                ", fileAbsPath='" + fileAbsPath + '\'' +
                ", fid='" + fid + '\'' +
                ", downloadWay=" + downloadWay +
                ", mNeedDel=" + mNeedDel +
                ", apktype=" + apktype +
                ", speed=" + speed +
                ", version='" + version + '\'' +
                ", params=" + params +
                '}';
    }

    @Override
    public boolean recoverToDoStatus() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.errorCode);
        dest.writeLong(this.totalSize);
        dest.writeLong((this.completeSize));
        dest.writeInt(this.status);
        dest.writeString(this.packageName);
        dest.writeString(this.fileAbsPath);
        dest.writeString(this.fid);
        dest.writeInt(this.downloadWay);
        dest.writeInt(this.apktype);
        dest.writeLong(this.speed);
        dest.writeString(this.version);
        dest.writeMap(this.params);
    }

    public DownloadAPK() {
    }

    DownloadAPK(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.downloadUrl = in.readString();
        this.errorCode = in.readString();
        this.totalSize = in.readLong();
        this.completeSize = in.readLong();
        this.status = in.readInt();
        this.packageName = in.readString();
        this.fileAbsPath = in.readString();
        this.fid = in.readString();
        this.downloadWay = in.readInt();
        this.apktype = in.readInt();
        this.speed = in.readLong();
        this.version = in.readString();
        this.params = in.readHashMap(DownloadAPK.class.getClassLoader());
    }

    public static final Parcelable.Creator<DownloadAPK> CREATOR = new Parcelable.Creator<DownloadAPK>() {
        @Override
        public DownloadAPK createFromParcel(Parcel source) {
            return new DownloadAPK(source);
        }

        @Override
        public DownloadAPK[] newArray(int size) {
            return new DownloadAPK[size];
        }
    };
}
