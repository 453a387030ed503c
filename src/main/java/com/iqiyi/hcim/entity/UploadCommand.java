/*
 * A command with an empty body and no fields of its own, so its type alone tells receivers what to
 * do. Parcel writing and reading defer entirely to the base command.
 */
package com.iqiyi.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadCommand extends BaseCommand implements Parcelable {

    public UploadCommand() {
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

    protected UploadCommand(Parcel in) {
        // Reads only the base fields, which matches what writeToParcel writes.
        super(in);
    }

    public static final Parcelable.Creator<UploadCommand> CREATOR = new Parcelable.Creator<UploadCommand>() {
        @Override
        public UploadCommand createFromParcel(Parcel source) {
            return new UploadCommand(source);
        }

        @Override
        public UploadCommand[] newArray(int size) {
            return new UploadCommand[size];
        }
    };
}
