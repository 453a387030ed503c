package com.iqiyi.passportsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone region of the area-code list: its name, the dialling code, the letters it sorts
 * under, and the region id the server sends as "rcode". Handed back to the sign-in pages as the
 * "region" extra.
 */
public class Region implements Parcelable {
    public String regionName;
    public String regionCode;
    public String sortLetters;
    public String rcode;

    public Region(String regionName, String regionCode, String sortLetters) {
        this(regionName, regionCode, sortLetters, "");
    }

    public Region(String regionName, String regionCode, String sortLetters, String rcode) {
        this.regionName = regionName;
        this.regionCode = regionCode;
        this.sortLetters = sortLetters;
        this.rcode = rcode;
    }

    protected Region(Parcel in) {
        regionName = in.readString();
        regionCode = in.readString();
        sortLetters = in.readString();
        rcode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(regionName);
        dest.writeString(regionCode);
        dest.writeString(sortLetters);
        dest.writeString(rcode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel source) {
            return new Region(source);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
