/*
 * An event-bus message pairing a caller package with a QimoVideoDesc, exposed through
 * ICastIconEvent and a getter. It is parceled in the order parent fields, package, then the nested
 * video description. The Parcel constructor mirrors that order, and CREATOR calls it.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class CastIconLaunchEvent extends BaseEventBusMessageEvent<CastIconLaunchEvent> implements ICastIconEvent, Parcelable {

    private final String mCallerPackageName;
    private final QimoVideoDesc mVideoData;

    public CastIconLaunchEvent(String targetPackageName, QimoVideoDesc videoData) {
        mCallerPackageName = targetPackageName;
        mVideoData = videoData;
    }

    @Override
    public String getCallerPackageName() {
        return mCallerPackageName;
    }

    public QimoVideoDesc getVideoData() {
        return mVideoData;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mCallerPackageName);
        // writeParcelable records the object's class name before its contents and accepts null. A
        // null video description therefore comes back as null.
        dest.writeParcelable(mVideoData, flags);
    }

    protected CastIconLaunchEvent(Parcel in) {
        super(in);
        mCallerPackageName = in.readString();
        // Passing QimoVideoDesc's class loader lets the Parcel find that class when it recreates
        // the nested object, since it looks the class up by the name written with it.
        mVideoData = in.readParcelable(QimoVideoDesc.class.getClassLoader());
    }

    public static final Parcelable.Creator<CastIconLaunchEvent> CREATOR = new Parcelable.Creator<CastIconLaunchEvent>() {
        @Override
        public CastIconLaunchEvent createFromParcel(Parcel source) {
            return new CastIconLaunchEvent(source);
        }

        @Override
        public CastIconLaunchEvent[] newArray(int size) {
            return new CastIconLaunchEvent[size];
        }
    };
}
