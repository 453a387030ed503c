package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * The video a cast device plays, as the casting side describes it in JSON. The description is
 * kept whole: it is read from JSON (QimoNotifyData's parcel) and written back the same, and it
 * crosses a parcel as that JSON (CastIconLaunchEvent).
 */
@Keep
public class QimoVideoDesc implements Parcelable {
    private static final String TAG = "QimoVideoDesc";

    private JSONObject mDesc = new JSONObject();

    public QimoVideoDesc() {
    }

    protected QimoVideoDesc(Parcel in) {
        fromJsonString(in.readString());
    }

    /** Reads the description from its JSON; a text that is not a JSON object leaves it empty. */
    public void fromJsonString(String json) {
        mDesc = new JSONObject();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            mDesc = new JSONObject(json);
        } catch (JSONException e) {
            DebugLog.d(TAG, "fromJsonString failed: ", json);
        }
    }

    public String toJsonString() {
        return mDesc.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJsonString());
    }

    public static final Creator<QimoVideoDesc> CREATOR = new Creator<QimoVideoDesc>() {
        @Override
        public QimoVideoDesc createFromParcel(Parcel in) {
            return new QimoVideoDesc(in);
        }

        @Override
        public QimoVideoDesc[] newArray(int size) {
            return new QimoVideoDesc[size];
        }
    };
}
