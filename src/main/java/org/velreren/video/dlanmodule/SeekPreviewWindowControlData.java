/*
 * Control or query message for the seek preview window: the action id plus three int parameters
 * whose meaning depends on the action. It is parceled as four ints: the id first, then parameters
 * one, two and three.
 */
package org.velreren.video.dlanmodule;

import android.os.Parcel;
import android.os.Parcelable;

public class SeekPreviewWindowControlData extends SeekPreviewWindowBaseData implements Parcelable {

    /**
     * Generic slots with no range checks; the receiver reads each one according to the action id.
     */
    protected int mParameterOne;
    protected int mParameterTwo;
    protected int mParameterThree;


    public SeekPreviewWindowControlData(int actionId, int parameterOne, int parameterTwo, int parameterThree) {
        super(actionId);
        this.mParameterOne = parameterOne;
        this.mParameterTwo = parameterTwo;
        this.mParameterThree = parameterThree;
    }

    public int getParameterOne() {
        return mParameterOne;
    }

    public int getParameterThree() {
        return mParameterThree;
    }

    public int getParameterTwo() {
        return mParameterTwo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super writes the id first. The three ints follow in the order the Parcel constructor
        // reads them, so reordering either side swaps the values.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mParameterOne);
        dest.writeInt(this.mParameterTwo);
        dest.writeInt(this.mParameterThree);
    }

    protected SeekPreviewWindowControlData(Parcel in) {
        super((in));
        this.mParameterOne = in.readInt();
        this.mParameterTwo = in.readInt();
        this.mParameterThree = in.readInt();
    }

    public static final Creator<SeekPreviewWindowControlData> CREATOR = new Creator<SeekPreviewWindowControlData>() {
        @Override
        public SeekPreviewWindowControlData createFromParcel(Parcel in) {
            return new SeekPreviewWindowControlData(in);
        }

        @Override
        public SeekPreviewWindowControlData[] newArray(int size) {
            return new SeekPreviewWindowControlData[size];
        }
    };

}
