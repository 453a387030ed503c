package org.teldetix.video.qimo;

import android.os.Parcel;

/**
 * Booleans in parcels, written as an int (1 for true, 0 for false).
 */
public class ParcelTool {

    public static void writeBooleanToParcel(Parcel dest, boolean value) {
        dest.writeInt(value ? 1 : 0);
    }

    public static boolean readBooleanFromParcel(Parcel in) {
        return in.readInt() != 0;
    }
}
