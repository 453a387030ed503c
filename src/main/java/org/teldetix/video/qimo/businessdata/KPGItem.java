/*
 * A data record with eight string fields, a received timestamp and a clicked flag, converted three
 * ways: to and from JSON text, through a Parcel, and into a readable toString. fromJsonString
 * overwrites only fields whose keys are present, while toJsonString writes every field. The Parcel
 * pair writes and reads a fixed order of two non-string values followed by the eight strings.
 */
package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import org.teldetix.video.qimo.ParcelTool;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * KPG结构体 信息
 *
 */
@Keep
public class KPGItem implements Parcelable {

    public String advid = "";
    public String title = "";
    public String image = "";
    public String url = "";
    public String type = "";
    public String period = "";
    public String track = "";
    public String bak = "";
    /**
     * Boxed, so it can be null until it is set from JSON. Writing to a Parcel turns null into 0.
     */
    public Long receivedTimestamp;
    /**
     * Also boxed and null until set. A Parcel round trip turns null into false.
     */
    public Boolean clicked;


    public KPGItem() {
    }
    /**
     * Constucted from JSON string.
     */
    public void fromJsonString(String json) {
        // Keys are read in order. If a present key holds a value of the wrong type, getX throws
        // and the catch logs it, so fields read earlier keep their new values while later ones
        // stay as they were. Invalid JSON text fails in the JSONObject constructor, before any
        // field changes.
        try {
            JSONObject js = new JSONObject(json);

            // A missing key leaves the field's current value, so calling this on an object already
            // in use merges the new values in rather than resetting the fields.
            if(js.has("advid")) {
                this.advid = js.getString("advid");
            }

            if(js.has("title")) {
                this.title = js.getString("title");
            }

            if(js.has("image")) {
                this.image = js.getString("image");
            }

            if(js.has("url")) {
                this.url = js.getString("url");
            }

            if(js.has("type")) {
                this.type = js.getString("type");
            }

            if(js.has("period")) {
                this.period = js.getString("period");
            }

            if(js.has("track")) {
                this.track = js.getString("track");
            }

            if(js.has("bak")) {
                this.bak = js.getString("bak");
            }

            if(js.has("receivedTimestamp")) {
                this.receivedTimestamp = js.getLong("receivedTimestamp");
            }

            if(js.has("clicked")) {
                this.clicked = js.getBoolean("clicked");
            }

        } catch(JSONException e) {
            DebugLog.w("KPGItem", "fromJsonString # catch EXCEPTION: ", e.toString());
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * in json format
     */
    public String toJsonString() {
        // Any exception is only logged, and the method still returns whatever the stringer holds.
        JSONStringer js = new JSONStringer();

        try {
            js.object();

            js.key("advid").value(this.advid);

            js.key("title").value(this.title);

            js.key("image").value(this.image);

            js.key("url").value(this.url);

            js.key("type").value(this.type);

            js.key("period").value(this.period);

            js.key("track").value(this.track);

            js.key("bak").value(this.bak);

            js.key("receivedTimestamp").value(this.receivedTimestamp);

            js.key("clicked").value(this.clicked);

            js.endObject();

        } catch(JSONException e) {
            DebugLog.w("KPGItem", "toJsonString # catch EXCEPTION: ", e.toString());
            ExceptionUtils.printStackTrace(e);
        }
        return js.toString();
    }

    @Override
    public String toString() {
        return "KPG [ advid=" + advid
                + ", title=" + title
                + ", image=" + image
                + ", url=" + url
                + ", type=" + type
                + ", period=" + period
                + ", track=" + track
                + ", bak=" + bak
                + ", receive=" + receivedTimestamp
                + ", clicked=" + clicked
                + " ]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // clicked is written first, with null counted as false. The reader below must take values
        // in the same order: the boolean, the long, then advid through bak.
        org.teldetix.video.qimo.ParcelTool.writeBooleanToParcel(dest, this.clicked != null && this.clicked);
        // A null receivedTimestamp is written as 0.
        dest.writeLong(this.receivedTimestamp == null ? 0L : this.receivedTimestamp);
        dest.writeString(this.advid);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.url);
        dest.writeString(this.type);
        dest.writeString(this.period);
        dest.writeString(this.track);
        dest.writeString(this.bak);
    }

    /**
     * CREATOR is the static field the platform uses to rebuild a KPGItem from a Parcel.
     */
    public static final Parcelable.Creator<KPGItem> CREATOR = new Parcelable.Creator<KPGItem>() {
        @Override
        public KPGItem createFromParcel(Parcel source) {
            return new KPGItem(source);
        }

        @Override
        public KPGItem[] newArray(int size) {
            return new KPGItem[size];
        }
    };

    protected KPGItem(Parcel in) {
        // Reads back in write order. A timestamp that was written for null comes back as 0, not
        // null.
        this.clicked = org.teldetix.video.qimo.ParcelTool.readBooleanFromParcel(in);
        this.receivedTimestamp = in.readLong();
        this.advid = in.readString();
        this.title = in.readString();
        this.image = in.readString();
        this.url = in.readString();
        this.type = in.readString();
        this.period = in.readString();
        this.track = in.readString();
        this.bak = in.readString();
    }
}
