/*
 * An event-bus message that reports how a caller's cast icon should look. It carries an icon
 * state, an extra-info string and the caller package. The three state constants name the states,
 * but the constructors accept any int without checking. Parceling writes the parent's fields, then
 * the package, state and extra info, and the Parcel constructor reads them back in that same
 * order.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class CastIconResultEvent extends BaseEventBusMessageEvent<CastIconResultEvent> implements ICastIconEvent, Parcelable {
    /**
     * The named states are 0 hide, 1 normal and 2 VIP. A receiver comparing against these
     * constants sees any other value as none of them.
     */
    public static final int CAST_ICON_STATE_HIDE = 0;
    public static final int CAST_ICON_STATE_NORMAL = 1;
    public static final int CAST_ICON_STATE_VIP = 2;

    private final String mCallerPackageName;
    private final int mIconState;
    private final String mIconExtraInfo;

    /**
     * This constructor stores "" so getExtraInfo is non-null. The three-argument form stores
     * whatever it is given, null included.
     */
    public CastIconResultEvent(String targetPackageName, int iconState) {
        mCallerPackageName = targetPackageName;
        mIconState = iconState;
        mIconExtraInfo = "";
    }

    public CastIconResultEvent(String targetPackageName, int iconState, String extraInfo) {
        mCallerPackageName = targetPackageName;
        mIconState = iconState;
        mIconExtraInfo = extraInfo;
    }

    @Override
    public String getCallerPackageName() {
        return mCallerPackageName;
    }

    public String getExtraInfo() {
        return mIconExtraInfo;
    }

    public int getIconState() {
        return mIconState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mCallerPackageName);
        dest.writeInt(mIconState);
        // The reads in the Parcel constructor follow this order: string, int, string. Swapping any
        // two would misread the data.
        dest.writeString(mIconExtraInfo);
    }

    protected CastIconResultEvent(Parcel in) {
        super(in);
        mCallerPackageName = in.readString();
        mIconState = in.readInt();
        // readString returns null when null was written, so a null extra info survives the round
        // trip as null.
        mIconExtraInfo = in.readString();
    }

    public static final Parcelable.Creator<CastIconResultEvent> CREATOR = new Parcelable.Creator<CastIconResultEvent>() {
        @Override
        public CastIconResultEvent createFromParcel(Parcel source) {
            return new CastIconResultEvent(source);
        }

        @Override
        public CastIconResultEvent[] newArray(int size) {
            return new CastIconResultEvent[size];
        }
    };
}
