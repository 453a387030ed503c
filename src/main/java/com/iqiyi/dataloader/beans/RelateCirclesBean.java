/*
 * Parcelable description of a related circle: its id, name, icon, description, type, member counts
 * and joined flag. Android passes it between components as a Parcel. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order and with the same types, because a
 * Parcel holds values without names.
 */
package com.iqiyi.dataloader.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class RelateCirclesBean implements Parcelable {
    public int circleTotalCount;
    public int circleId;
    public String circleName;
    public String circleIcon;
    public String circleDesc;
    public int circleType;
    public int circleUserCount;
    public boolean joinCircle;

    public RelateCirclesBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.circleUserCount);
        dest.writeString(this.circleDesc);
        dest.writeInt(this.circleType);
        // The boolean is written as a byte, 1 for true and 0 for false. On reading, any nonzero
        // byte becomes true.
        dest.writeByte(this.joinCircle ? (byte) 1 : (byte) 0);
        dest.writeInt(this.circleTotalCount);
        dest.writeInt(this.circleId);
        dest.writeString(this.circleName);
        dest.writeString(this.circleIcon);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Any mismatch shifts every later value onto
     * the wrong field.
     */
    protected RelateCirclesBean(Parcel in) {
        this.circleUserCount = in.readInt();
        this.circleDesc = in.readString();
        this.circleType = in.readInt();
        this.joinCircle = in.readByte() != 0;
        this.circleTotalCount = in.readInt();
        this.circleId = in.readInt();
        this.circleName = in.readString();
        this.circleIcon = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<RelateCirclesBean> CREATOR = new Parcelable.Creator<RelateCirclesBean>() {
        @Override
        public RelateCirclesBean createFromParcel(Parcel source) {
            return new RelateCirclesBean(source);
        }

        @Override
        public RelateCirclesBean[] newArray(int size) {
            return new RelateCirclesBean[size];
        }
    };
}
