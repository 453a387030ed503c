/*
 * One jump span inside rich text, made of a location, a length, a biz_id and a string of jump
 * parameters. Setters return this so calls can chain, for example new
 * RichTxtMsgJump().setLocation(5).setLength(3). Instances travel as Parcel items inside
 * RichTxtModel's list. writeToParcel and the Parcel constructor must therefore keep the order
 * location, length, biz_id, jump_params.
 */
package com.iqiyi.x_imsdk.core.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RichTxtMsgJump implements Serializable, Parcelable {

    private int location;
    private int length;
    private int biz_id;
    private String jump_params;

    public RichTxtMsgJump() {

    }

    public int getBiz_id() {
        return biz_id;
    }

    public String getJump_params() {
        return jump_params;
    }

    public int getLength() {
        return length;
    }

    public int getLocation() {
        return location;
    }

    /**
     * Returns this rather than void so the setters can be chained.
     */
    public RichTxtMsgJump setBiz_id(int biz_id) {
        this.biz_id = biz_id;
        return this;
    }

    public RichTxtMsgJump setJump_params(String jump_params) {
        this.jump_params = jump_params;
        return this;
    }

    public RichTxtMsgJump setLength(int length) {
        this.length = length;
        return this;
    }

    public RichTxtMsgJump setLocation(int location) {
        this.location = location;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(location);
        dest.writeInt(length);
        dest.writeInt(biz_id);
        dest.writeString(jump_params);
    }

    /**
     * RichTxtModel's readArrayList calls this through the class loader to rebuild each list item.
     */
    public static final Creator<RichTxtMsgJump> CREATOR = new Creator<RichTxtMsgJump>() {
        @Override
        public RichTxtMsgJump createFromParcel(Parcel source) {
            return new RichTxtMsgJump(source);
        }

        @Override
        public RichTxtMsgJump[] newArray(int size) {
            return new RichTxtMsgJump[size];
        }
    };

    /**
     * Reads the three ints before the string, matching writeToParcel; any change in order would
     * shift values into the wrong fields.
     */
    public RichTxtMsgJump(Parcel in) {
        this.location = in.readInt();
        this.length = in.readInt();
        this.biz_id = in.readInt();
        this.jump_params = in.readString();
    }

}
