/*
 * Event message that carries a video description and tags itself with the action string "Qimo".
 * The video is not nested as a Parcelable. It is flattened to JSON with toJsonString and rebuilt
 * with fromJsonString on the reading side, after the base class data. A missing video is sent as
 * an empty string and comes back as null.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class QimoNotifyData extends BaseEventBusMessageEvent<QimoNotifyData> implements Parcelable {
    public static final String TAG = QimoNotifyData.class.getSimpleName();

    public static final Parcelable.Creator<QimoNotifyData> CREATOR = new Parcelable.Creator<QimoNotifyData>() {
        public QimoNotifyData createFromParcel(Parcel in) {
            return new QimoNotifyData(in);
        }

        public QimoNotifyData[] newArray(int size) {
            return new QimoNotifyData[size];
        }
    };

    protected QimoVideoDesc mVideoData  = null;

    public QimoNotifyData(QimoVideoDesc videoData) {
        // Sets the inherited action field so receivers can tell this message type apart; the
        // Parcel constructor does not set this field and only logs the value left after super(in).
        mMessageInfoAction = "Qimo";
        DebugLog.d(TAG, "write mMessageInfoAction is: ", mMessageInfoAction);

        mVideoData  = videoData;
    }

    public QimoVideoDesc getVideoData() {
        return mVideoData;
    }

    @Override
    public void reset() {
        super.reset();

        mVideoData = null;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        if (mVideoData == null) {
            // The reader treats any empty string as no video, so null is written this way; a video
            // whose JSON was empty would also come back as null.
            out.writeString("");
        } else {
            out.writeString(mVideoData.toJsonString());
        }
    }


    public QimoNotifyData(Parcel in) {
        super(in);

        DebugLog.d(TAG, "read mMessageInfoAction is: ", mMessageInfoAction);

        String videoJson = in.readString();
        // Leaves mVideoData at its null default when the string is null or empty.
        if (!TextUtils.isEmpty(videoJson)) {
            // A fresh QimoVideoDesc is created and then filled from the JSON, so the receiver gets
            // a new object rather than the sender's instance.
            mVideoData = new QimoVideoDesc();
            mVideoData.fromJsonString(videoJson);
        }
    }
}
