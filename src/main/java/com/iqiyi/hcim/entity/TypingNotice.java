/*
 * A notice with an empty body and no fields of its own, identified only by its class. Writing to
 * and reading from a parcel defer entirely to the base notice.
 */
package com.iqiyi.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TypingNotice extends BaseNotice implements Parcelable {

    public TypingNotice() {
        super("");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected TypingNotice(Parcel in) {
        // Restores only the base fields, in step with writeToParcel above.
        super(in);
    }

    public static final Parcelable.Creator<TypingNotice> CREATOR = new Parcelable.Creator<TypingNotice>() {
        @Override
        public TypingNotice createFromParcel(Parcel source) {
            return new TypingNotice(source);
        }

        @Override
        public TypingNotice[] newArray(int size) {
            return new TypingNotice[size];
        }
    };
}
