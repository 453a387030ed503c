/*
 * A command subclass with no fields of its own, whose CREATOR lets a parcelled instance come back
 * as a DeleteCommand rather than a BaseCommand.
 */
package com.iqiyi.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteCommand extends BaseCommand implements Parcelable {
    protected DeleteCommand(Parcel in) {
        super(in);
    }

    public static final Creator<DeleteCommand> CREATOR = new Creator<DeleteCommand>() {
        @Override
        public DeleteCommand createFromParcel(Parcel in) {
            return new DeleteCommand(in);
        }

        @Override
        public DeleteCommand[] newArray(int size) {
            return new DeleteCommand[size];
        }
    };

    public DeleteCommand(String body) {
        super(body);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the inherited layout, matching the parcel constructor, which reads nothing
     * extra.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
