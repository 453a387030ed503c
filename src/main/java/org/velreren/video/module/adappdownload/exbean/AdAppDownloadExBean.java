/*
 * Carries the details of an app to download and install, namely URL, name, package, version name
 * and code, and an install-source int, as a Parcelable bean. writeToParcel and the Parcel
 * constructor move the six fields in the same order, and CREATOR uses that constructor to rebuild
 * the bean after it crosses a Parcel.
 */
package org.velreren.video.module.adappdownload.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class AdAppDownloadExBean implements Parcelable {

    private String downloadUrl;
    private String appName;
    private String packageName;
    private String appVersionName;
    private int appVersionCode;
    /**
     * The default is 0 until setInstallFromSource is called or a Parcel value is read.
     */
    private int installFromSource;

    public AdAppDownloadExBean() {
    }

    public String getAppName() {
        return appName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getInstallFromSource() {
        return installFromSource;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setInstallFromSource(int installFromSource) {
        this.installFromSource = installFromSource;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is four strings followed by two ints. The Parcel constructor must read in the
        // same order and with the same types, or the fields shift.
        dest.writeString(this.downloadUrl);
        dest.writeString(this.appName);
        dest.writeString(this.packageName);
        dest.writeString(this.appVersionName);
        dest.writeInt(this.appVersionCode);
        dest.writeInt(this.installFromSource);

    }

    /**
     * Called only by CREATOR. Each read mirrors one write in writeToParcel.
     */
    protected AdAppDownloadExBean(Parcel in) {
        this.downloadUrl = in.readString();
        this.appName = in.readString();
        this.packageName = in.readString();
        this.appVersionName = in.readString();
        this.appVersionCode = in.readInt();
        this.installFromSource = in.readInt();
    }

    /**
     * Android's Parcel machinery uses this static field to create single beans and arrays of
     * beans.
     */
    public static final Parcelable.Creator<AdAppDownloadExBean> CREATOR = new Creator<AdAppDownloadExBean>() {
        @Override
        public AdAppDownloadExBean createFromParcel(Parcel source) {
            return new AdAppDownloadExBean(source);
        }

        @Override
        public AdAppDownloadExBean[] newArray(int size) {
            return new AdAppDownloadExBean[size];
        }
    };
}
