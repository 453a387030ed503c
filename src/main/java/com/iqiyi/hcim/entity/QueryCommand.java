/*
 * Represents a query command whose only data is the app name taken from the server's JSON. It can
 * also build a newline-terminated JSON line that describes a query for the current user. fill is
 * the public way to create one and rejects an empty app name. Parceling writes the base fields and
 * then the target.
 */
package com.iqiyi.hcim.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.HCPrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCommand extends BaseCommand implements Parcelable {

    private String target;

    /**
     * The base body is empty; target holds the app name that fill read.
     */
    private QueryCommand(String target) {
        super("");
        this.target = target;
    }

    private String buildJson(Context context, boolean isStick) {
        try {
            JSONObject object = new JSONObject();
            String uid = HCPrefUtils.getUid(context);
            // The since value is today's date as year-month-day, in the default locale and time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String since = sdf.format(new Date());

            object.put("u", uid);
            object.put("s", since);
            // business
            object.put("b", HCSDK.INSTANCE.getConfig().getBusiness());
            object.put("p", "2");
            object.put("t", "2");

            JSONObject content = new JSONObject();
            content.put("i", isStick);
            // content is stored as a JSON string, not a nested object, so the i flag arrives
            // escaped inside the outer text.
            object.put("content", content.toString());

            // newline-terminated
            return object.toString() + "\n";
        } catch (JSONException | NullPointerException e) {
            // A JSONException or a NullPointerException raised while building makes the method
            // return null.
            e.printStackTrace();
        }

        return null;
    }

    public static QueryCommand fill(JSONObject object) {
        QueryCommand command = null;

        try {
            String target = object.optString("app");

            // optString yields an empty string when app is missing, so a missing or empty app
            // gives null instead of a command.
            if (TextUtils.isEmpty(target)) {
                return null;
            }

            command = new QueryCommand(target);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return command;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.target);
    }

    protected QueryCommand(Parcel in) {
        super(in);
        this.target = in.readString();
    }

    public static final Parcelable.Creator<QueryCommand> CREATOR = new Parcelable.Creator<QueryCommand>() {
        @Override
        public QueryCommand createFromParcel(Parcel source) {
            return new QueryCommand(source);
        }

        @Override
        public QueryCommand[] newArray(int size) {
            return new QueryCommand[size];
        }
    };
}
