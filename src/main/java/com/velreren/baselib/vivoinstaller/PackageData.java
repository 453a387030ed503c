/*
 * Parcelable record of one package: identity, version, download and icon locations, size, rating,
 * and a string map of extras. It travels through IServiceInterface calls. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * exactly that order, ending with the extras map. Adding, removing or reordering a field requires
 * changing both methods together, or every later field is read from the wrong position.
 */
package com.velreren.baselib.vivoinstaller;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class PackageData implements Parcelable {
    public static final Creator<PackageData> CREATOR;
    public String category;
    public String downloadUrl;
    public HashMap<String, String> extras;
    public long id;
    public String iconUrl;
    public int isUpdate;
    public int offical;
    public int originId;
    public String modelId;
    public String packageName;
    public String patchStr;
    public int ratersCount;
    public float score;
    public int sortOrder;
    public String subtitle;
    public String title;
    public long totalSize;
    public int versionCode;
    public String versionName;

    static {
        // IServiceInterface.Stub uses this CREATOR to rebuild an instance from incoming
        // transaction data.
        CREATOR = new Creator<PackageData>() {
            @Override
            public PackageData createFromParcel(Parcel in) {
                return new PackageData(in);
            }

            @Override
            public PackageData[] newArray(int size) {
                return new PackageData[size];
            }
        };
    }

    /**
     * versionCode and offical start at -1 rather than 0, and extras starts as an empty map;
     * category, modelId, originId, isUpdate and sortOrder keep Java defaults, null or 0.
     */
    public PackageData() {
        this.downloadUrl = null;
        this.iconUrl = null;
        this.id = 0;
        this.offical = -1;
        this.packageName = null;
        this.patchStr = null;
        this.ratersCount = 0;
        this.score = 0.0f;
        this.extras = new HashMap();
        this.subtitle = null;
        this.title = null;
        this.totalSize = 0;
        this.versionCode = -1;
        this.versionName = null;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * subtitle, category, sortOrder and extras are left out, and the title is printed under the
     * label titleZh.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(" id ").append(this.id);
        result.append(" titleZh ").append(this.title);
        result.append(" score ").append(this.score);
        result.append(" ratersCount ").append(this.ratersCount);
        result.append(" packageName ").append(this.packageName);
        result.append(" versionCode ").append(this.versionCode);
        result.append(" versionName ").append(this.versionName);
        result.append(" downloadUrl ").append(this.downloadUrl);
        result.append(" totalSize ").append(this.totalSize);
        result.append(" iconUrl ").append(this.iconUrl);
        result.append(" patchStr ").append(this.patchStr);
        result.append(" offical ").append(this.offical);
        result.append(" originId ").append(this.originId);
        result.append(" modelId ").append(this.modelId);
        result.append(" isUpdate ").append(this.isUpdate);
        return result.toString();
    }

    /**
     * flags is ignored; the write order here is the wire format that PackageData(Parcel) reads
     * back.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.id);
        out.writeString(this.title);
        out.writeString(this.subtitle);
        out.writeFloat(this.score);
        out.writeInt(this.ratersCount);
        out.writeString(this.packageName);
        out.writeInt(this.versionCode);
        out.writeString(this.versionName);
        out.writeString(this.downloadUrl);
        out.writeLong(this.totalSize);
        out.writeString(this.iconUrl);
        out.writeString(this.patchStr);
        out.writeInt(this.offical);
        out.writeString(this.category);
        out.writeInt(this.originId);
        out.writeString(this.modelId);
        out.writeInt(this.isUpdate);
        out.writeInt(this.sortOrder);
        // It must stay last to match the read order; on the other side the map comes back through
        // readHashMap.
        out.writeMap(this.extras);
    }

    public PackageData(Parcel in) {
        this.downloadUrl = null;
        this.iconUrl = null;
        this.id = 0;
        this.offical = -1;
        this.packageName = null;
        this.patchStr = null;
        this.ratersCount = 0;
        this.score = 0.0f;
        this.extras = new HashMap();
        this.subtitle = null;
        this.title = null;
        this.totalSize = 0;
        this.versionCode = -1;
        this.versionName = null;
        // Every default assigned above, including the empty extras map, is overwritten by the
        // reads from here on.
        this.id = in.readLong();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.score = in.readFloat();
        this.ratersCount = in.readInt();
        this.packageName = in.readString();
        this.versionCode = in.readInt();
        this.versionName = in.readString();
        this.downloadUrl = in.readString();
        this.totalSize = in.readLong();
        this.iconUrl = in.readString();
        this.patchStr = in.readString();
        this.offical = in.readInt();
        this.category = in.readString();
        this.originId = in.readInt();
        this.modelId = in.readString();
        this.isUpdate = in.readInt();
        this.sortOrder = in.readInt();
        // Reads the map written last by writeToParcel; its String keys and values need no app
        // class loader to unmarshal.
        this.extras = in.readHashMap(HashMap.class.getClassLoader());
    }
}
