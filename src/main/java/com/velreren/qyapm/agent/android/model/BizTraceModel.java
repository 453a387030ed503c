/*
 * Carries one biz-trace record as JSON text along with the device and app fields inherited from
 * BasePlugModel, and moves it across Parcels. The JSONObject constructor stores the object's
 * string form, getBizTraceJSON parses that text back into a new object on each call, and getLength
 * measures it. writeToParcel and the Parcel constructor must keep one order: the trace string
 * first, then the eleven base fields from platform to network.
 */
package com.velreren.qyapm.agent.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * biz trace model
 */

public class BizTraceModel extends BasePlugModel implements Parcelable {
    private String bizTraceData;

    /** Implement the Parcelable interface **/
    public static final Creator<BizTraceModel> CREATOR = new Creator<BizTraceModel>() {
        @Override
        public BizTraceModel createFromParcel(Parcel in) {
            return new BizTraceModel(in);
        }

        @Override
        public BizTraceModel[] newArray(int size) {
            return new BizTraceModel[size];
        }
    };

    /**
     * Throws NullPointerException when data is null; only the text is kept, so later changes to
     * data are not seen.
     */
    public BizTraceModel(JSONObject data){
        bizTraceData=data.toString();
    }

    /**
     * Counts characters of the JSON text, not encoded bytes; for example {"a":1} gives 7, and
     * unset text gives 0.
     */
    public long getLength(){
        return bizTraceData!=null?bizTraceData.length():0;
    }

    public String getBizTraceData() {
        return bizTraceData;
    }

    /**
     * On text that is not valid JSON it prints the stack trace and returns null, so callers must
     * check for null.
     */
    public JSONObject getBizTraceJSON() {
        try
        {
            JSONObject jobj=new JSONObject(bizTraceData);
            return jobj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setBizTraceData(String bizTraceData) {
        this.bizTraceData = bizTraceData;
    }


    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(bizTraceData);
        parcel.writeString(getPlatform());
        parcel.writeString(getDeviceId());
        parcel.writeString(getQyidv2());
        parcel.writeString(getUserId());
        parcel.writeString(getChannelId());
        parcel.writeString(getAppVersion());
        parcel.writeString(getPatchVersion());
        parcel.writeString(getOsVersion());
        parcel.writeString(getDeviceBrand());
        parcel.writeString(getDeviceName());
        parcel.writeString(getNetWork());
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding a field means changing both
     * together.
     */
    public BizTraceModel(Parcel in) {
        this.bizTraceData=in.readString();
        setPlatform(in.readString());
        setDeviceId(in.readString());
        setQyidv2(in.readString());
        setUserId(in.readString());
        setChannelId(in.readString());
        setAppVersion(in.readString());
        setPatchVersion(in.readString());
        setOsVersion(in.readString());
        setDeviceBrand(in.readString());
        setDeviceName(in.readString());
        setNetWork(in.readString());
    }

}
