package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file to download: where from, under which name, to which path, with its download settings
 * (business type, whether to download again when the file is there, whether mobile data may be
 * used). Parcelable: it crosses to the downloader process inside FileDownloadExBean.
 */
public class FileDownloadObject implements Parcelable {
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

    private final String url;
    private final String fileName;
    private final String filePath;
    public DownloadConfig mDownloadConfig = new DownloadConfig();

    public FileDownloadObject(String url, String fileName, String filePath) {
        this.url = url;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    protected FileDownloadObject(Parcel in) {
        this.url = in.readString();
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
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeInt(mDownloadConfig.type);
        dest.writeInt(mDownloadConfig.isForceDownload ? 1 : 0);
        dest.writeInt(mDownloadConfig.allowedInMobile ? 1 : 0);
        dest.writeString(mDownloadConfig.userAgent);
        dest.writeString(mDownloadConfig.groupName);
        dest.writeInt(mDownloadConfig.downloaderProcess ? 1 : 0);
    }

    /** The url identifies the download. */
    public String getId() {
        return url;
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
