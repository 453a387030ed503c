/*
 * Holds the state of one app download (source URL, sizes, status, speed, and error and pause
 * reasons) in a mutable bean that Android can pass between components as a Parcelable. Callers
 * fill it through the setters or the two public constructors. writeToParcel and the Parcel
 * constructor copy every field in one fixed order, and CREATOR uses that constructor to rebuild
 * the bean on the receiving side. getProgress derives a whole percentage from the two size fields,
 * and equals compares beans by id alone.
 */
package org.velreren.video.module.adappdownload.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class AdAppDownloadBean implements Parcelable {

    private String id;
    private String downloadUrl;
    private String appName;
    private long totalSize;
    private long completeSize;
    private int status;
    private String packageName;
    /**
     * A bean built with either public constructor starts with this value; one rebuilt from a
     * Parcel takes whatever string was written.
     */
    private String appType = "2";

    /**
     * These defaults mean a new bean returns empty strings and zero speed rather than nulls until
     * a setter or the Parcel constructor replaces them.
     */
    private String errorCode = "";
    private String pauseReason = "";
    private String iconUrl = "";
    private long speed = 0;
    private String qyVersion = "";

    public AdAppDownloadBean() {
    }

    /**
     * Beans match by id only. The parameter type is AdAppDownloadBean, so this method overloads
     * equals rather than overriding equals(Object), and collections that call equals(Object) still
     * compare by identity.
     */
    public boolean equals(AdAppDownloadBean obj) {
        if (this == obj) {
            return true;
        }
        return obj != null && obj instanceof AdAppDownloadBean && getId().equals(obj.getId());
    }

    public String getAppName() {
        return appName;
    }

    public String getAppType() {
        return appType;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPauseReason() {
        return pauseReason;
    }

    /**
     * Returns 0 when totalSize is zero or negative, which avoids dividing by zero. Otherwise the
     * float ratio is scaled and truncated: 50 of 200 gives 25, and 199 of 200 gives 99.5, which
     * truncates to 99.
     */
    public int getProgress() {
        return totalSize > 0 ? (int) ((float) getCompleteSize() / (float) totalSize * 100) : 0;
    }

    public String getQyVersion() {
        return qyVersion;
    }

    public long getSpeed() {
        return speed;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPauseReason(String pauseReason) {
        this.pauseReason = pauseReason;
    }

    public void setQyVersion(String qyVersion) {
        this.qyVersion = qyVersion;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in exactly this order and with the same
        // types. A new field must be written and read at the same position in both places, or
        // every later field is read wrongly.
        dest.writeString(this.id);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.appName);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.completeSize);
        dest.writeInt(this.status);
        dest.writeString(this.packageName);

        dest.writeString(this.appType);
        dest.writeString(this.errorCode);
        dest.writeString(this.pauseReason);
        dest.writeString(this.iconUrl);
        dest.writeLong(this.speed);
        dest.writeString(this.qyVersion);
    }

    /**
     * Sets only the URL and status. id and the other fields keep their defaults, so id stays null
     * until setId is called.
     */
    public AdAppDownloadBean(String downloadUrl, int status) {
        this.downloadUrl = downloadUrl;
        this.status = status;
    }

    /**
     * Called only through CREATOR. Each read must match the write order in writeToParcel.
     */
    protected AdAppDownloadBean(Parcel in) {
        this.id = in.readString();
        this.downloadUrl = in.readString();
        this.appName = in.readString();
        this.totalSize = in.readLong();
        this.completeSize = in.readLong();
        this.status = in.readInt();
        this.packageName = in.readString();

        this.appType = in.readString();
        this.errorCode = in.readString();
        this.pauseReason = in.readString();
        this.iconUrl = in.readString();
        this.speed = in.readLong();
        this.qyVersion = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild beans, and arrays of beans, from a
     * Parcel.
     */
    public static final Parcelable.Creator<AdAppDownloadBean> CREATOR = new Parcelable.Creator<AdAppDownloadBean>() {
        @Override
        public AdAppDownloadBean createFromParcel(Parcel source) {
            return new AdAppDownloadBean(source);
        }

        @Override
        public AdAppDownloadBean[] newArray(int size) {
            return new AdAppDownloadBean[size];
        }
    };
}
