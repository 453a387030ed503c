/*
 * Jump data for opening a page: it adds tvId and albumId to the base bundle and offers chaining
 * setters. Parceling writes the base bundle first, then tvId, then albumId, and the Parcel
 * constructor reads them in that same order.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  跳转至paopao页面的传输数据
 */

public class PaopaoJumpPageDataBase extends PaopaoTranferDataBase implements Parcelable {

    private String albumId;
    private String tvId;

    public String getAlbumId() {
        return albumId;
    }

    public String getTvId() {
        return tvId;
    }

    /**
     * Returns this so calls can be chained, as in new
     * PaopaoJumpPageDataBase().setAlbumId(a).setTvId(t).
     */
    public PaopaoJumpPageDataBase setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    public PaopaoJumpPageDataBase setTvId(String tvId) {
        this.tvId = tvId;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // tvId is written before albumId, the reverse of the declaration order. The constructor
        // below must keep this same order.
        dest.writeString(this.tvId);
        dest.writeString(this.albumId);
    }

    protected PaopaoJumpPageDataBase(Parcel in) {
        super(in);
        this.tvId = in.readString();
        this.albumId = in.readString();
    }

    public PaopaoJumpPageDataBase() {
    }

    public static final Creator<PaopaoJumpPageDataBase> CREATOR = new Creator<PaopaoJumpPageDataBase>() {
        @Override
        public PaopaoJumpPageDataBase createFromParcel(Parcel in) {
            return new PaopaoJumpPageDataBase(in);
        }

        @Override
        public PaopaoJumpPageDataBase[] newArray(int size) {
            return new PaopaoJumpPageDataBase[size];
        }
    };
}
