/*
 * Gson model for one entry of the remote config array, whose "data" object maps to Content.
 * Content holds the bundle version, its download url, an ifValid flag, and a start and end time
 * that checkUpdate compares in seconds. Content is also Parcelable, writing and reading its fields
 * in one fixed order.
 */
package com.iqiyi.acg.rn.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

class EggUpdateNBeanValue {

    @SerializedName("data")
    public Content content;

    public static class Content implements Parcelable {
        @SerializedName("version")
        public long version;
        @SerializedName("url")
        public String url;
        /**
         * Kept as a string. Only the exact text "true" counts as valid.
         */
        @SerializedName("ifValid")
        public String ifValid;
        @SerializedName("startTime")
        public long startTime;
        @SerializedName("endTime")
        public long endTime;

        @Override
        public String toString() {
            return "data{" +
                    "version=" + version +
                    ", url='" + url +
                    ", ifValid=" + ifValid +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    '\'' +
                    '}';
        }

        public Content() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.version);
            dest.writeString(this.url);
            dest.writeString(this.ifValid);
            dest.writeLong(this.startTime);
            dest.writeLong(this.endTime);
        }

        protected Content(Parcel in) {
            this.version = in.readLong();
            this.url = in.readString();
            this.ifValid = in.readString();
            this.startTime = in.readLong();
            this.endTime = in.readLong();
        }

        /**
         * Rebuilds a Content through the Parcel constructor, reading fields in the order
         * writeToParcel wrote them.
         */
        public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel source) {
                return new Content(source);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };
    }
}
