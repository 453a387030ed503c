/*
 * Parcelable base for messages to a seek preview window: each instance carries only an action id,
 * and subclasses add payload fields. The parcel layout starts with that id, so a subclass's
 * writeToParcel must call super first and its Parcel constructor must call super(in) first, to
 * read fields back in the same order.
 */
package org.velreren.video.dlanmodule;

import android.os.Parcel;
import android.os.Parcelable;

public class SeekPreviewWindowBaseData implements Parcelable {

    // 初始化预览windows
    public static final int SEEK_WINDOW_ACTION_INIT_WINDOW = 1;
    /**
     * Ids run consecutively from 1: init to set-duration are 1 to 4, update-position to dismiss
     * are 5 to 8, is-showing to is-initialized are 9 to 11. Inserting a constant shifts every
     * later value, including ids already parceled.
     */
    public static final int SEEK_WINDOW_ACTION_RESET_DATA = SEEK_WINDOW_ACTION_INIT_WINDOW + 1;
    public static final int SEEK_WINDOW_ACTION_DOWNLOAD_DATA = SEEK_WINDOW_ACTION_RESET_DATA + 1;
    public static final int SEEK_WINDOW_ACTION_SET_DURATION = SEEK_WINDOW_ACTION_DOWNLOAD_DATA + 1;

    // 控制预览windows
    public static final int SEEK_WINDOW_ACTION_UPDATE_POSITION = SEEK_WINDOW_ACTION_SET_DURATION + 1;
    public static final int SEEK_WINDOW_ACTION_STOP_MOVE = SEEK_WINDOW_ACTION_UPDATE_POSITION + 1;
    public static final int SEEK_WINDOW_ACTION_SHOW_AT_LOCATION = SEEK_WINDOW_ACTION_STOP_MOVE + 1;
    public static final int SEEK_WINDOW_ACTION_DISMISS = SEEK_WINDOW_ACTION_SHOW_AT_LOCATION + 1;

    // 查询预览windows
    public static final int SEEK_WINDOW_ACTION_IS_SHOWING = SEEK_WINDOW_ACTION_DISMISS + 1;
    public static final int SEEK_WINDOW_ACTION_RELEASE_OBJECT = SEEK_WINDOW_ACTION_IS_SHOWING + 1;
    public static final int SEEK_WINDOW_ACTION_IS_INITIALIZED = SEEK_WINDOW_ACTION_RELEASE_OBJECT + 1;


    protected int mActionId;

    public SeekPreviewWindowBaseData(int actionId) {
        this.mActionId = actionId;
    }

    public static final String SEEK_WINDOW_ACTION_PARAMETER_KEY = "Parameters";

    public int getActionId() {
        return mActionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the action id is written, so a base instance parcels as one int.
        dest.writeInt(mActionId);
    }

    protected SeekPreviewWindowBaseData(Parcel in) {
        this.mActionId = in.readInt();
    }

    /**
     * Builds a base instance only; reading a subclass parcel with this creator would restore just
     * the action id.
     */
    public static final Creator<SeekPreviewWindowBaseData> CREATOR = new Creator<SeekPreviewWindowBaseData>() {
        @Override
        public SeekPreviewWindowBaseData createFromParcel(Parcel in) {
            return new SeekPreviewWindowBaseData(in);
        }

        @Override
        public SeekPreviewWindowBaseData[] newArray(int size) {
            return new SeekPreviewWindowBaseData[size];
        }
    };
}
