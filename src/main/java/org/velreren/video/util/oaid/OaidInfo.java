/*
 * Holds one snapshot of the oaid, vaid and aaid strings together with an SDK init result, a
 * support flag, a timestamp and a signature of the current build and app. It moves between
 * processes as a Parcel and to storage as JSON through toString and the JSONObject constructor.
 * update merges a newer snapshot into this one field by field, keeping current values where the
 * newer one is empty. sdkSignChanged lets callers tell when a stored snapshot was taken under a
 * different build, app version or SDK version.
 */
package org.velreren.video.util.oaid;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.DeviceId;
import org.velreren.video.security.MD5Util;
import org.velreren.video.util.ApkUtil;

public class OaidInfo implements Parcelable {

    /**
     * -1 means no result is recorded yet; update copies only positive results, and the JSON
     * constructor gives 0 when the key is missing.
     */
    public int sdkInitResult = -1;
    public boolean isSupport = false;
    public String oaid = "";
    public String vaid = "";
    public String aaid = "";
    /**
     * Stays -1 until set; update copies only positive values, and the JSON constructor falls back
     * to -1.
     */
    public long timeStamp = -1;
    public String sdkSign = "";

    public OaidInfo(){

    }

    public OaidInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * True when at least one of the three id strings is non-empty, whereas isSupport depends on
     * oaid alone.
     */
    protected boolean hasId() {
        return !TextUtils.isEmpty(oaid) || !TextUtils.isEmpty(vaid) || !TextUtils.isEmpty(aaid);
    }

    /**
     * Reads in exactly the order writeToParcel writes, with isSupport stored as an int of 1 or 0;
     * changing one method without the other shifts every later field.
     */
    public void readFromParcel(Parcel in) {
        sdkInitResult = in.readInt();
        isSupport = in.readInt() > 0;
        oaid = in.readString();
        vaid = in.readString();
        aaid = in.readString();
        timeStamp = in.readLong();
        sdkSign = in.readString();
    }

    /**
     * Returns null and leaves this untouched when target is null; otherwise returns this. Each id
     * and sdkSign replaces the current value only when non-empty, and sdkInitResult and timeStamp
     * only when positive. isSupport is then recomputed from the merged oaid. Example: with
     * this.oaid "A", target.oaid "" and target.vaid "V", oaid stays "A", vaid becomes "V" and
     * isSupport is true.
     */
    protected OaidInfo update(@Nullable OaidInfo target) {
        if (target == null) {
            return null;
        }
        if (!TextUtils.isEmpty(target.oaid)) {
            this.oaid = target.oaid;
        }
        if (!TextUtils.isEmpty(target.vaid)) {
            this.vaid = target.vaid;
        }
        if (!TextUtils.isEmpty(target.aaid)) {
            this.aaid = target.aaid;
        }
        if (target.sdkInitResult > 0) {
            this.sdkInitResult = target.sdkInitResult;
        }
        this.isSupport = !TextUtils.isEmpty(this.oaid);
        if (!TextUtils.isEmpty(target.sdkSign)) {
            this.sdkSign = target.sdkSign;
        }
        if (target.timeStamp > 0) {
            this.timeStamp = target.timeStamp;
        }
        return this;
    }

    /**
     * Recomputes the signature for the running build and app and compares it with the stored one,
     * so a snapshot counts as stale after a system or app update.
     */
    public boolean sdkSignChanged(Context ctx) {
        return !TextUtils.equals(getSdkSign(ctx), sdkSign);
    }

    /**
     * Joins the build fingerprint (or the OS release when the fingerprint is empty), the app
     * version name, the app version code and the SDK version with underscores, as
     * fingerprint_name_code_sdk, and hashes that string with MD5Util.
     */
    public static String getSdkSign(Context ctx) {
        String fp = Build.FINGERPRINT;
        if (TextUtils.isEmpty(fp)) {
            fp = Build.VERSION.RELEASE;
        }
        String source = fp +
                "_" + ApkUtil.getApkVersion(ctx) +
                "_" + ApkUtil.getApkVersionCode(ctx) +
                "_" + DeviceId.getSdkVersion();
        return MD5Util.toMd5(source);
    }

    @Override
    public String toString() {
        // Uses the same keys the JSONObject constructor reads, so the output can be stored and
        // parsed back.
        JSONObject json = new JSONObject();
        try {
            json.put("sdkInitResult", sdkInitResult);
            json.put("isSupport", isSupport);
            json.put("oaid", oaid);
            json.put("vaid", vaid);
            json.put("aaid", aaid);
            json.put("timeStamp", timeStamp);
            json.put("sdkSign", sdkSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Missing keys give "" for the strings, false for isSupport, 0 for sdkInitResult and -1 for
     * timeStamp.
     */
    public OaidInfo(JSONObject json) {
        sdkInitResult = json.optInt("sdkInitResult");
        isSupport = json.optBoolean("isSupport");
        oaid = json.optString("oaid");
        vaid = json.optString("vaid");
        aaid = json.optString("aaid");
        timeStamp = json.optLong("timeStamp", -1);
        sdkSign = json.optString("sdkSign", "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sdkInitResult);
        dest.writeInt(isSupport ? 1 : 0);
        dest.writeString(oaid);
        dest.writeString(vaid);
        dest.writeString(aaid);
        dest.writeLong(timeStamp);
        dest.writeString(sdkSign);
    }

    /**
     * Rebuilds instances through the Parcel constructor, which delegates to readFromParcel.
     */
    public static final Creator<OaidInfo> CREATOR = new Creator<OaidInfo>() {
        @Override
        public OaidInfo createFromParcel(Parcel in) {
            return new OaidInfo(in);
        }

        @Override
        public OaidInfo[] newArray(int size) {
            return new OaidInfo[size];
        }
    };


}
