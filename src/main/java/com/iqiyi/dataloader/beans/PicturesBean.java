/*
 * Deprecated picture record that can pass through an Android Parcel. writeToParcel writes seven
 * fields and the Parcel constructor reads them back in the same order, using ints for shape and
 * type and strings for the rest. The two orders must match exactly; reordering or adding a field
 * on only one side makes every later value read wrong.
 */
package com.iqiyi.dataloader.beans;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class PicturesBean implements Parcelable {

    /**
     * CREATOR is the static field Android uses to rebuild instances. createFromParcel delegates to
     * the protected Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<PicturesBean> CREATOR = new Creator<PicturesBean>() {
        @Override
        public PicturesBean createFromParcel(Parcel in) {
            return new PicturesBean(in);
        }

        @Override
        public PicturesBean[] newArray(int size) {
            return new PicturesBean[size];
        }
    };

    public int shape;
    public String size;

    public String detailPage;
    public String smallPage;

    public int type;
    public String url;
    public String listPage;

    /**
     * The empty constructor leaves strings null and ints zero. Parcel writes and reads null
     * strings, so such an object round-trips as it is.
     */
    public PicturesBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: shape, size, detailPage, smallPage, type,
     * url, listPage.
     */
    protected PicturesBean(Parcel in) {
        shape = in.readInt();
        size = in.readString();
        detailPage = in.readString();
        smallPage = in.readString();
        type = in.readInt();
        url = in.readString();
        listPage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shape);
        dest.writeString(size);
        dest.writeString(detailPage);
        dest.writeString(smallPage);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(listPage);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints and strings are written, with no file descriptors.
        return 0;
    }
}
