/*
 * Holds one mini-app record as plain public fields, gives the BaseData contract an identifier
 * through getID, and passes the record between components as a Parcelable. writeToParcel and the
 * private Parcel constructor work as a pair. They write and read the same seventeen values in one
 * fixed order: thirteen strings, then the long visit_time, then three ints. Any field that is
 * added, removed or moved must change in both places together, or every value after it is read
 * from the wrong position.
 */
package org.velreren.video.module.mymain.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.dbcache.BaseData;

@Keep
public class MinAppInfo implements BaseData, Parcelable {
    public String appKey; // 小程序id
    public String appName; // 小程序名
    public String appDesc;
    public String appSource;
    public String appUrl;
    public String photoAddr;
    public String circularAddr;
    public String minSwanVersion;
    public String sid;
    public String status; // 状态

    public String click_event;
    public String bkt;
    public String source;

    public long visit_time;
    public int toSyncAdd;
    public int toSyncDelete;
    public int exist;

    /**
     * Returns appKey unless StringUtils.isEmpty reports it empty. For appKey "" and sid "s1" the
     * result is "s1". When both are empty, sid is returned as it stands, which is null on a
     * freshly built object.
     */
    @Override
    public String getID() {
        // 没有appKey时以sid作为id
        if (StringUtils.isEmpty(appKey)) {
            return sid;
        }
        return appKey;
    }

    @Override
    public String toString() {
        // Prints the fields up to toSyncDelete only, so click_event, bkt, source and exist do not
        // appear. The numeric fields are quoted like the strings.
        return "MinAppInfo{" +
                "appKey='" + appKey + '\'' +
                ", appName='" + appName + '\'' +
                ", appDesc='" + appDesc + '\'' +
                ", appSource='" + appSource + '\'' +
                ", appUrl='" + appUrl + '\'' +
                ", photoAddr='" + photoAddr + '\'' +
                ", circularAddr='" + circularAddr + '\'' +
                ", minSwanVersion='" + minSwanVersion + '\'' +
                ", sid='" + sid + '\'' +
                ", status='" + status + '\'' +
                ", visit_time='" + visit_time + '\'' +
                ", toSyncAdd='" + toSyncAdd + '\'' +
                ", toSyncDelete='" + toSyncDelete + '\'' +
                '}';
    }

    // parcel
    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout. The Parcel constructor must read the values back in
        // exactly this order, or every later field is shifted.
        dest.writeString(appKey);
        dest.writeString(appName);
        dest.writeString(appDesc);
        dest.writeString(appSource);
        dest.writeString(appUrl);
        dest.writeString(photoAddr);
        dest.writeString(circularAddr);
        dest.writeString(minSwanVersion);
        dest.writeString(sid);
        dest.writeString(status);
        dest.writeString(click_event);
        dest.writeString(bkt);
        dest.writeString(source);
        dest.writeLong(visit_time);
        dest.writeInt(toSyncAdd);
        dest.writeInt(toSyncDelete);
        dest.writeInt(exist);
    }

    public static final Parcelable.Creator<MinAppInfo> CREATOR = new Creator<MinAppInfo>() {
        @Override
        public MinAppInfo createFromParcel(Parcel source) {
            // Delegates to the private constructor, which is the only way an instance is rebuilt
            // from a parcel.
            return new MinAppInfo(source);
        }

        @Override
        public MinAppInfo[] newArray(int size) {
            return new MinAppInfo[size];
        }
    };

    /**
     * Leaves every field at its default: strings null and numbers 0.
     */
    public MinAppInfo() {
    }

    /**
     * Private, so a parceled record can be rebuilt only through CREATOR.
     */
    private MinAppInfo(Parcel in) {
        this.appKey = in.readString();
        this.appName = in.readString();
        this.appDesc = in.readString();
        this.appSource = in.readString();
        this.appUrl = in.readString();
        this.photoAddr = in.readString();
        this.circularAddr = in.readString();
        this.minSwanVersion = in.readString();
        this.sid = in.readString();
        this.status = in.readString();
        this.click_event = in.readString();
        this.bkt = in.readString();
        this.source = in.readString();
        this.visit_time = in.readLong();
        this.toSyncAdd = in.readInt();
        this.toSyncDelete = in.readInt();
        this.exist = in.readInt();
    }

}
