/*
 * Parcelable carrier of a video's identifiers, titles and file location, so it can pass through an
 * Android Parcel. writeToParcel flattens the fields in one fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. The two lists are
 * the only link between writer and reader.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

public class ParamBean implements Parcelable{
    public String aid;
    public String tvid;
    public String imgUrl;
    public String title;
    public String subTitle;
    public int cid;
    public String clm;
    public int res_type;
    public int tvs;
    public String _t;
    public int _blk;
    public String year;
    public int _od;
    public String _v;
    public int displayType;
    public String fileName;
    public String fileDir;
    public long fileSize;
    public String download_path;

    /**
     * No-arg constructor for building the bean field by field; the Parcel constructor serves
     * CREATOR.
     */
    public ParamBean() {

    }

    /**
     * Reads must mirror writeToParcel exactly: _blk, tvs and res_type come in that order, not in
     * declaration order. Swapping two ints would silently put each value into the other field.
     */
    protected ParamBean(Parcel in) {
        this.aid = in.readString();
        this.tvid = in.readString();
        this.imgUrl = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.cid = in.readInt();
        this.clm = in.readString();
        this._blk = in.readInt();
        this.tvs = in.readInt();
        this.res_type = in.readInt();
        this._t = in.readString();
        this.year = in.readString();
        this._od = in.readInt();
        this._v = in.readString();
        this.displayType = in.readInt();
        this.fileName = in.readString();
        this.fileDir = in.readString();
        this.fileSize = in.readLong();
        this.download_path = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public
     * static final and be named CREATOR.
     */
    public static final Creator<ParamBean> CREATOR = new Creator<ParamBean>() {
        @Override
        public ParamBean createFromParcel(Parcel source) {
            return new ParamBean(source);
        }

        @Override
        public ParamBean[] newArray(int size) {
            return new ParamBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aid);
        dest.writeString(this.tvid);
        dest.writeString(this.imgUrl);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeInt(this.cid);
        dest.writeString(this.clm);
        dest.writeInt(this._blk);
        dest.writeInt(this.tvs);
        dest.writeInt(this.res_type);
        dest.writeString(this._t);
        dest.writeString(this.year);
        dest.writeInt(this._od);
        dest.writeString(this._v);
        dest.writeInt(this.displayType);
        dest.writeString(this.fileName);
        dest.writeString(this.fileDir);
        dest.writeLong(this.fileSize);
        dest.writeString(this.download_path);
    }
}
