/*
 * Holds a message id and its integer upload progress so the pair can be passed between Android
 * components in a Parcel. writeToParcel writes the id and then the progress, and the Parcel
 * constructor that CREATOR calls reads them back in that order, so the two methods must change
 * together.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadProgressInfo implements Parcelable {

    private String messageId;
    private int progress;

    public UploadProgressInfo(){}

    public String getMessageId() {
        return messageId;
    }

    public int getProgress() {
        return progress;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeInt(progress);
    }

    public static final Parcelable.Creator<UploadProgressInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public UploadProgressInfo createFromParcel(Parcel source) {
            return new UploadProgressInfo(source);
        }

        @Override
        public UploadProgressInfo[] newArray(int size) {
            return new UploadProgressInfo[size];
        }
    };

    /**
     * Rebuilds an instance for CREATOR. The reads must stay in writeToParcel's order, or the
     * string and the int would be read from the wrong slots.
     */
    public UploadProgressInfo(Parcel source) {
        messageId = source.readString();
        progress = source.readInt();
    }
}
