/*
 * A notice with an empty body and no fields of its own, so its class alone carries its meaning.
 * Parceling and unparceling only pass through to the base notice.
 */
package com.iqiyi.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeakingNotice extends BaseNotice implements Parcelable {

    public SpeakingNotice() {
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

    protected SpeakingNotice(Parcel in) {
        // Reads nothing beyond the base fields, which matches what writeToParcel writes.
        super(in);
    }

    public static final Parcelable.Creator<SpeakingNotice> CREATOR = new Parcelable.Creator<SpeakingNotice>() {
        @Override
        public SpeakingNotice createFromParcel(Parcel source) {
            return new SpeakingNotice(source);
        }

        @Override
        public SpeakingNotice[] newArray(int size) {
            return new SpeakingNotice[size];
        }
    };
}
