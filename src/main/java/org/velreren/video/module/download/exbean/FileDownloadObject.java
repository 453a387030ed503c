package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * One file to download: where from, under which name, to which path, with its download settings
 * (business type, whether to download again when the file is there, whether mobile data may be
 * used). Parcelable: it crosses to the downloader process inside FileDownloadExBean.
 * It is also the file engines' task (XTaskBean): its state, sizes, speed, error and the timings and
 * redirects of its download, which the download statistics report. Its id stays the address it
 * was made with when a redirect changes the address it downloads from.
 */
public class FileDownloadObject implements Parcelable, XTaskBean, Cloneable {
    public static final Creator<FileDownloadObject> CREATOR = new Creator<FileDownloadObject>() {
        @Override
        public FileDownloadObject createFromParcel(Parcel in) {
            return new FileDownloadObject(in);
        }

        @Override
        public FileDownloadObject[] newArray(int size) {
            return new FileDownloadObject[size];
        }
    };

    private final String fileId;
    private String url;
    private final String fileName;
    private String filePath;
    public DownloadConfig mDownloadConfig = new DownloadConfig();

    /** Its download state (DownloadStatus' values as the engines set them). */
    public int status;
    public long completeSize;
    public long totalSize;
    public long speed;
    public int pauseReason;
    public String errorCode = "";
    public String errorInfo = "";
    /** 0: by HTTP (the CDN), as the engines it goes through say. */
    public int downWay;
    private long downloadStartTime;
    private long downloadTime;
    private long redirectTime;
    private int redirectNum;
    private List<FollowUpBean> followUpBeanList;
    /** What its failure's reports carry besides its fields (the error's context by "plugin"). */
    private HashMap<String, String> hashMap;

    public FileDownloadObject(String url, String fileName, String filePath) {
        this.fileId = url;
        this.url = url;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    protected FileDownloadObject(Parcel in) {
        this.url = in.readString();
        this.fileId = in.readString();
        this.fileName = in.readString();
        this.filePath = in.readString();
        mDownloadConfig.type = in.readInt();
        mDownloadConfig.isForceDownload = in.readInt() != 0;
        mDownloadConfig.allowedInMobile = in.readInt() != 0;
        mDownloadConfig.userAgent = in.readString();
        mDownloadConfig.groupName = in.readString();
        mDownloadConfig.downloaderProcess = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Field order here must match the Parcel constructor. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(fileId);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeInt(mDownloadConfig.type);
        dest.writeInt(mDownloadConfig.isForceDownload ? 1 : 0);
        dest.writeInt(mDownloadConfig.allowedInMobile ? 1 : 0);
        dest.writeString(mDownloadConfig.userAgent);
        dest.writeString(mDownloadConfig.groupName);
        dest.writeInt(mDownloadConfig.downloaderProcess ? 1 : 0);
    }

    /** The url it was made with identifies the download. */
    public String getId() {
        return fileId;
    }

    /** The User-Agent its download sends (its config's; empty: the device's). */
    public String getUserAgent() {
        return mDownloadConfig.userAgent;
    }

    public String getDownloadUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadPath() {
        return filePath;
    }

    public void setDownloadPath(String path) {
        filePath = path;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        url = downloadUrl;
    }

    public DownloadConfig getDownloadConfig() {
        return mDownloadConfig;
    }

    /** The file tasks' kind (videos are 1, packages 2). */
    @Override
    public int getType() {
        return 3;
    }

    /** The folder its file goes into. */
    @Override
    public String getSaveDir() {
        return filePath == null ? null : new File(filePath).getParent();
    }

    /** The file is written under its path plus ".cdf" and put in place when complete. */
    @Override
    public String getDownloadingPath() {
        return filePath == null ? null : filePath + ".cdf";
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public long getCompleteSize() {
        return completeSize;
    }

    @Override
    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    @Override
    public long getFileSzie() {
        return totalSize;
    }

    @Override
    public void setFileSize(long totalSize) {
        this.totalSize = totalSize;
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
    public int getPauseReason() {
        return pauseReason;
    }

    @Override
    public void setPauseReason(int reason) {
        pauseReason = reason;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorCode(String code) {
        errorCode = code;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public void setErrorInfo(String info) {
        errorInfo = info;
    }

    @Override
    public int getDownWay() {
        return downWay;
    }

    @Override
    public int getNeeddel() {
        return 0;
    }

    @Override
    public boolean isAllowInMobile() {
        return mDownloadConfig.allowedInMobile;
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
    public boolean recoverToDoStatus() {
        return true;
    }

    @Override
    public ScheduleBean getScheduleBean() {
        ScheduleBean bean = new ScheduleBean();
        bean.allowDownloadInMobile = mDownloadConfig.allowedInMobile;
        return bean;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long time) {
        downloadStartTime = time;
    }

    @Override
    public long getDownloadTime() {
        return downloadTime;
    }

    @Override
    public void setDownloadTime(long time) {
        downloadTime = time;
    }

    /** Average speed in KB/s over the time spent downloading; 0 before any time is counted. */
    public long getAvgSpeed() {
        return downloadTime <= 0 ? 0 : completeSize * 1000 / 1024 / downloadTime;
    }

    /** Time from the start of its download to the answer of the last address asked (ms). */
    public long getRedirectTime() {
        return redirectTime;
    }

    public void setRedirectTime(long time) {
        redirectTime = time;
    }

    public int getRedirectNum() {
        return redirectNum;
    }

    public void setRedirectNum(int num) {
        redirectNum = num;
    }

    /** The redirects its download followed, in order; null before the first. */
    public List<FollowUpBean> getFollowUpBeanList() {
        return followUpBeanList;
    }

    public void setFollowUpBeanList(List<FollowUpBean> list) {
        followUpBeanList = list;
    }

    public boolean isManual() {
        return mDownloadConfig.isManual;
    }

    public boolean isHttpDns() {
        return mDownloadConfig.isHttpDns;
    }

    public int getRecomType() {
        return mDownloadConfig.recomType;
    }

    public boolean isPatch() {
        return mDownloadConfig.isPatch;
    }

    public boolean isForceDownload() {
        return mDownloadConfig.isForceDownload;
    }

    /** It runs on the engine's pool for files that must not wait behind others. */
    public boolean isExclusiveTask() {
        return mDownloadConfig.isExclusive;
    }

    /** It runs on the engine's pool for files that go one after another. */
    public boolean isSerialTask() {
        return mDownloadConfig.isSerial;
    }

    /** How often a download may be tried again; -1: the engine's own count. */
    public int getMaxRetryTimes() {
        return mDownloadConfig.maxRetryTimes;
    }

    /** Its partial file is deleted when it fails (else kept, to resume from). */
    public boolean deleteIfError() {
        return mDownloadConfig.deleteIfError;
    }

    /** A finished file must be as long as the server said (else it is fetched again). */
    public boolean verifyContentLength() {
        return mDownloadConfig.verifyContentLength;
    }

    /** The length the server gave for the whole file (its Content-Length plus what was there). */
    public long getContentLength() {
        return totalSize;
    }

    public void setHttpDns(boolean httpDns) {
        mDownloadConfig.isHttpDns = httpDns;
    }

    /** Least time between two progress reports of its download (ms). */
    public long getCallbackInterval() {
        return mDownloadConfig.callbackInterval;
    }

    /** The group it was added under; empty: none. */
    public String getGroupName() {
        return mDownloadConfig.groupName;
    }

    /** Its group reports progress over the whole group's size (asked of the server first). */
    public boolean isGroupProgress() {
        return mDownloadConfig.groupProgress;
    }

    /** How much of it is downloaded, 0 to 100; 0 while its size is unknown. */
    public int getDownloadPercent() {
        if (totalSize <= 0) {
            return 0;
        }
        return (int) (completeSize * 100 / totalSize);
    }

    public synchronized void putHashMap(String key, String value) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        hashMap.put(key, value);
    }

    public synchronized String getHashMapValue(String key) {
        return hashMap == null ? null : hashMap.get(key);
    }

    /** A copy with the same settings object, for a report that must not touch this task. */
    @Override
    public FileDownloadObject clone() throws CloneNotSupportedException {
        return (FileDownloadObject) super.clone();
    }

    public static class DownloadConfig {
        public int type;
        public boolean isForceDownload;
        public boolean allowedInMobile;
        /** Whether the finished file is checked against verifySign (verifyWay 1: its MD5). */
        public boolean needVerify;
        public int verifyWay;
        public String verifySign;
        /** The User-Agent its requests send; empty: the device's. */
        public String userAgent = "";
        /** The group it was added under (the group is cancelled together); empty: none. */
        public String groupName = "";
        /** Whether it runs in the downloader process (the video downloads' own). */
        public boolean downloaderProcess;
        /** It goes before the waiting files when added. */
        public boolean supportJumpQueue;
        public boolean isExclusive;
        public boolean isSerial;
        public int maxRetryTimes = -1;
        public boolean deleteIfError;
        public boolean verifyContentLength;
        public long callbackInterval = 1000;
        /** Its group's progress is over the group's whole size. */
        public boolean groupProgress;
        /** The finished file is a zip to unpack where it lies. */
        public boolean supportUnzip;
        /** Asked by the user (not a background download), as the statistics tell. */
        public boolean isManual;
        public boolean isHttpDns;
        public int recomType;
        /** A patch file, as the statistics tell. */
        public boolean isPatch;
        private boolean needStartCallback = true;
        private boolean needDownloadingCallback = true;

        public void setNeedStartCallback(boolean need) {
            needStartCallback = need;
        }

        public boolean isNeedStartCallback() {
            return needStartCallback;
        }

        public void setNeedDownloadingCallback(boolean need) {
            needDownloadingCallback = need;
        }

        public boolean isNeedDownloadingCallback() {
            return needDownloadingCallback;
        }
    }

    public static class Builder {
        private String url;
        private String fileName;
        private String filePath;
        private final DownloadConfig config = new DownloadConfig();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder filename(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder filepath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder bizType(int type) {
            config.type = type;
            return this;
        }

        public Builder isForceDownload(boolean force) {
            config.isForceDownload = force;
            return this;
        }

        public Builder groupName(String groupName) {
            config.groupName = groupName == null ? "" : groupName;
            return this;
        }

        public Builder downloaderProcess(boolean downloaderProcess) {
            config.downloaderProcess = downloaderProcess;
            return this;
        }

        public FileDownloadObject build() {
            FileDownloadObject object = new FileDownloadObject(url, fileName, filePath);
            object.mDownloadConfig = config;
            return object;
        }
    }
}
