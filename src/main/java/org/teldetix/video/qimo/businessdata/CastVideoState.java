/*
 * A Parcelable snapshot of a playing video's path, title, state, duration and rate. It is built by
 * the public constructor or rebuilt from a Parcel through CREATOR.
 */
package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * CastVideoState结构体 信息
 *
 */
@Keep
public class CastVideoState implements Parcelable {
    /**
     * props of qimo info
     */
    public int state = 3;          // 播放状态
    public long duration = 0;   // 播放总时间
    public String rate = "";    // 播放时速率
    public String path = "";    // 播放路径
    public String title = "";   // 当前播放名称


    /**
     * Both constructors assign all five fields, so the initial values in the field declarations
     * are always overwritten.
     */
    public CastVideoState(String path, String title, int state,
                          long duration, String rate) {
        this.path = path;
        this.title = title;
        this.state = state;
        this.duration = duration;
        this.rate = rate;
    }

    @Override
    public String toString() {
        return "CastVideoState [path=" + path + ", title="
                + title + ", state=" + state
                + ", duration=" + duration
                + ", rate =" + rate + "]";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes an int, then a long, then three strings in the order rate, path, title. The
        // Parcel constructor must read them in exactly this order, or values shift into the wrong
        // fields.
        dest.writeInt(this.state);
        dest.writeLong(this.duration);
        dest.writeString(this.rate);
        dest.writeString(this.path);
        dest.writeString(this.title);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<CastVideoState> CREATOR = new Parcelable.Creator<CastVideoState>() {
        @Override
        public CastVideoState createFromParcel(Parcel source) {
            return new CastVideoState(source);
        }

        @Override
        public CastVideoState[] newArray(int size) {
            return new CastVideoState[size];
        }
    };

    protected CastVideoState(Parcel in) {
        this.state = in.readInt();
        this.duration = in.readLong();
        this.rate = in.readString();
        this.path = in.readString();
        this.title = in.readString();
    }
}
