/*
 * An event-bus message carrying an action id and a caller package. It fulfils ICastIconEvent
 * through getCallerPackageName. Parceling writes the parent's fields, then the package, then the
 * action id, and the Parcel constructor reads them back in that order. Both fields are final, so
 * an instance never changes after it is built.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class CastIconInfoEvent extends BaseEventBusMessageEvent<CastIconInfoEvent> implements ICastIconEvent, Parcelable {

    private final String mCallerPackageName;
    private final int mActionId;

    /**
     * The action id comes first here, while CastIconLaunchEvent and CastIconResultEvent take the
     * package name first.
     */
    public CastIconInfoEvent(int actionId, String targetPackageName) {
        mCallerPackageName = targetPackageName;
        mActionId = actionId;
    }

    public int getActionId() {
        return mActionId;
    }

    @Override
    public String getCallerPackageName() {
        return mCallerPackageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This order must match the reads in the Parcel constructor: string before int.
        dest.writeString(mCallerPackageName);
        dest.writeInt(mActionId);
    }

    protected CastIconInfoEvent(Parcel in) {
        super(in);
        mCallerPackageName = in.readString();
        mActionId = in.readInt();
    }

    public static final Parcelable.Creator<CastIconInfoEvent> CREATOR = new Parcelable.Creator<CastIconInfoEvent>() {
        @Override
        public CastIconInfoEvent createFromParcel(Parcel source) {
            return new CastIconInfoEvent(source);
        }

        @Override
        public CastIconInfoEvent[] newArray(int size) {
            return new CastIconInfoEvent[size];
        }
    };
}
