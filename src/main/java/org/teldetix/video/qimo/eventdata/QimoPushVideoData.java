/*
 * Event message that requests a video push, identified by album, tv and collection ids, together
 * with a flag saying whether playback should start. In the parcel the base class data comes first,
 * then the ids in the order album, tv, collection, then the play flag through ParcelTool. The
 * Parcel constructor reads the values back in exactly this order. reset returns every field to
 * null or false, so a reused instance carries no earlier request.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import org.teldetix.video.qimo.ParcelTool;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class QimoPushVideoData extends BaseEventBusMessageEvent<QimoPushVideoData> implements Parcelable {
    public static final Parcelable.Creator<QimoPushVideoData> CREATOR = new Parcelable.Creator<QimoPushVideoData>() {
        public QimoPushVideoData createFromParcel(Parcel in) {
            return new QimoPushVideoData(in);
        }

        public QimoPushVideoData[] newArray(int size) {
            return new QimoPushVideoData[size];
        }
    };

    protected String mAlbumId   = null;
    protected String mTvId      = null;
    protected String mCollectionId  = null;

    protected boolean mNeedPlay = false;

    /**
     * Arguments are stored exactly as given; no id is checked, and any id may be null.
     */
    public QimoPushVideoData(String aid, String tvId, String collection, boolean needPlay) {
        mAlbumId = aid;
        mTvId  = tvId;
        mCollectionId = collection;
        mNeedPlay = needPlay;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public String getCollectionId() {
        return mCollectionId;
    }

    public String getTvId() {
        return mTvId;
    }

    public boolean needPlay() {
        return mNeedPlay;
    }

    @Override
    public void reset() {
        super.reset();

        mAlbumId = null;
        mTvId = null;
        mCollectionId = null;
        mNeedPlay = false;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        // All three ids are strings, so swapping two of these writes would not fail; it would swap
        // the ids on the receiving side.
        out.writeString(mAlbumId);
        out.writeString(mTvId);
        out.writeString(mCollectionId);
        // The flag goes last and is encoded with ParcelTool, matching the read at the end of the
        // Parcel constructor.
        ParcelTool.writeBooleanToParcel(out, mNeedPlay);
    }


    public QimoPushVideoData(Parcel in) {
        super(in);

        mAlbumId    = in.readString();
        mTvId       = in.readString();
        mCollectionId = in.readString();
        // Decoded with the ParcelTool reader that pairs with the writer used in writeToParcel.
        mNeedPlay   = ParcelTool.readBooleanFromParcel(in);
    }
}
