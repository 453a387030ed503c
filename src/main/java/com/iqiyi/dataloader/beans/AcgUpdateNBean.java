/*
 * Maps a version-upgrade response through Gson: a code and a content block whose up_full entry
 * gives type, message, target version, download url, notify count, md5 and task. UpFull is also
 * Parcelable, so it can travel in an Intent or Bundle. writeToParcel and the Parcel constructor
 * must handle the seven fields in the same order.
 */
package com.iqiyi.dataloader.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 版本升级
 */
public class AcgUpdateNBean {
    @SerializedName("code")
    public int code;
    @SerializedName("content")
    public Content content;

    public static class Content{

        @SerializedName("up_full")
        public UpFull upfull;

        public static class UpFull implements Parcelable{
            @SerializedName("type")
            public int type;
            @SerializedName("msg")
            public String msg;
            @SerializedName("target_version")
            public String targetVersion;
            @SerializedName("url")
            public String url;
            @SerializedName("notify_times")
            public int notify_times;
            @SerializedName("md5")
            public String md5;
            @SerializedName("task")
            public String task;

            /**
             * Lists all seven fields for logging.
             */
            @Override
            public String toString() {
                return "UpFull{" +
                        "type=" + type +
                        ", msg='" + msg + '\'' +
                        ", targetVersion='" + targetVersion + '\'' +
                        ", url='" + url + '\'' +
                        ", notify_times=" + notify_times +
                        ", md5='" + md5 + '\'' +
                        ", task='" + task + '\'' +
                        '}';
            }

            /**
             * Returns 0 because no file descriptors are written.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes two ints and five strings in a fixed order; a new field must go in at the
             * same position in the Parcel constructor.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.type);
                dest.writeString(this.msg);
                dest.writeString(this.targetVersion);
                dest.writeString(this.url);
                dest.writeInt(this.notify_times);
                dest.writeString(this.md5);
                dest.writeString(this.task);
            }

            /**
             * Gson and callers use this empty constructor, then fill the fields.
             */
            public UpFull() {
            }

            /**
             * Reads values in exactly the order writeToParcel wrote them; one mismatch shifts
             * every later value.
             */
            protected UpFull(Parcel in) {
                this.type = in.readInt();
                this.msg = in.readString();
                this.targetVersion = in.readString();
                this.url = in.readString();
                this.notify_times = in.readInt();
                this.md5 = in.readString();
                this.task = in.readString();
            }

            /**
             * Android looks up this static CREATOR to rebuild UpFull from a Parcel; newArray only
             * allocates an array of nulls.
             */
            public static final Parcelable.Creator<UpFull> CREATOR = new Parcelable.Creator<UpFull>() {
                @Override
                public UpFull createFromParcel(Parcel source) {
                    return new UpFull(source);
                }

                @Override
                public UpFull[] newArray(int size) {
                    return new UpFull[size];
                }
            };
        }
    }
}
