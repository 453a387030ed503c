/*
 * Message for setting up the seek preview window; it adds a preview image and a download object to
 * the action id. Both are parceled after the base id: the image through Java serialization and the
 * download object as a Parcelable, and they are read back in that order.
 */
package org.velreren.video.dlanmodule;

import android.os.Parcel;
import android.os.Parcelable;

import org.teldetix.video.mode.PreviewImage;
import org.velreren.video.module.download.exbean.DownloadObject;

public class SeekPreviewWindowConstructData extends SeekPreviewWindowBaseData implements Parcelable {
    protected DownloadObject mDownloadObject;
    protected PreviewImage mPreviewImage;

    public SeekPreviewWindowConstructData(int actionId, PreviewImage previewImage, DownloadObject downloadObject) {
        super(actionId);
        this.mPreviewImage = previewImage;
        this.mDownloadObject = downloadObject;
    }

    public DownloadObject getDownloadObject() {
        return mDownloadObject;
    }

    public PreviewImage getPreviewImage() {
        return mPreviewImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeSerializable requires PreviewImage to be Serializable; a null image is written as
        // null and read back as null.
        dest.writeSerializable(this.mPreviewImage);
        dest.writeParcelable(this.mDownloadObject, flags);
    }

    protected SeekPreviewWindowConstructData(Parcel in) {
        super(in);
        mPreviewImage = (PreviewImage) in.readSerializable();
        // DownloadObject's class loader is passed so that its class can be resolved when the
        // parcel is read; the read order must mirror writeToParcel.
        mDownloadObject = in.readParcelable(DownloadObject.class.getClassLoader());
    }

    public static final Creator<SeekPreviewWindowConstructData> CREATOR = new Creator<SeekPreviewWindowConstructData>() {
        @Override
        public SeekPreviewWindowConstructData createFromParcel(Parcel in) {
            return new SeekPreviewWindowConstructData(in);
        }

        @Override
        public SeekPreviewWindowConstructData[] newArray(int size) {
            return new SeekPreviewWindowConstructData[size];
        }
    };
}
