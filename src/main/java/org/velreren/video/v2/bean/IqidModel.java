/*
 * Carries a set of device, build and app attributes as public String and long fields, and converts
 * them to and from a Parcel and JSON. The @RestrictTo annotation limits use to the same library.
 * writeToParcel and the private Parcel constructor must keep the same 28-field order, and clone
 * reuses that pair to copy an instance. toString and the JSONObject constructor share key names,
 * so a string from toString parses back; fields that were null come back as "" because toString
 * left them out.
 */
package org.velreren.video.v2.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RestrictTo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class IqidModel implements Parcelable, Serializable {
    /**
     * Every field starts as null, or 0 for the two longs, until set directly or by a constructor.
     */
    public String iqid;
    public String localIqid;
    public String imei;
    public String androidId;
    public String imsi;
    public String macAddress;
    public String bluetoothAddress;
    public String product;
    public String displayRom;
    /**
     * totalMemory and totalSdCard are the only longs, written with writeLong at positions 10 and
     * 18 of the Parcel order.
     */
    public long totalMemory;
    public String sensors;
    public String board;
    public String cpuInfo;
    public String brand;
    public String resolution;
    public String manufacturer;
    public String hardware;
    public long totalSdCard;
    public String cpuAbi;
    public String timeZone;
    public String channel;
    public String buildSerial;
    public String openUdid;
    public String model;
    public String pkgName;
    public String gaid;
    public String oaid;
    public String qyid;

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies by writing to a fresh Parcel and reading it back through CREATOR. setDataPosition(0)
     * rewinds so reading starts at the first field, and recycle in finally returns the Parcel to
     * the pool even when reading throws.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Defines the Parcel format, which the private constructor reads in the same sequence. Adding,
     * removing or reordering a field in one place without the other shifts every later value.
     * writeString accepts null, so unset fields come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iqid);
        dest.writeString(localIqid);
        dest.writeString(imei);
        dest.writeString(androidId);
        dest.writeString(imsi);
        dest.writeString(macAddress);
        dest.writeString(bluetoothAddress);
        dest.writeString(product);
        dest.writeString(displayRom);
        dest.writeLong(totalMemory);
        dest.writeString(sensors);
        dest.writeString(board);
        dest.writeString(cpuInfo);
        dest.writeString(brand);
        dest.writeString(resolution);
        dest.writeString(manufacturer);
        dest.writeString(hardware);
        dest.writeLong(totalSdCard);
        dest.writeString(cpuAbi);
        dest.writeString(timeZone);
        dest.writeString(channel);
        dest.writeString(buildSerial);
        dest.writeString(openUdid);
        dest.writeString(model);
        dest.writeString(pkgName);
        dest.writeString(gaid);
        dest.writeString(oaid);
        dest.writeString(qyid);
    }

    @Override
    public String toString() {
        // JSONObject.put with a null value removes the key, so unset string fields are missing
        // from the output. A JSONException is only logged, and the JSON built so far is returned.
        JSONObject json = new JSONObject();
        try {
            json.put("iqid", iqid);
            json.put("localIqid", localIqid);
            json.put("imei", imei);
            json.put("androidId", androidId);
            json.put("imsi", imsi);
            json.put("macAddress", macAddress);
            json.put("bluetoothAddress", bluetoothAddress);
            json.put("product", product);
            json.put("displayRom", displayRom);
            json.put("totalMemory", totalMemory);
            json.put("sensors", sensors);
            json.put("board", board);
            json.put("cpuInfo", cpuInfo);
            json.put("brand", brand);
            json.put("resolution", resolution);
            json.put("manufacturer", manufacturer);
            json.put("hardware", hardware);
            json.put("totalSdCard", totalSdCard);
            json.put("cpuAbi", cpuAbi);
            json.put("timeZone", timeZone);
            json.put("channel", channel);
            json.put("buildSerial", buildSerial);
            json.put("openUdid", openUdid);
            json.put("model", model);
            json.put("pkgName", pkgName);
            json.put("gaid", gaid);
            json.put("oaid", oaid);
            json.put("qyid", qyid);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Private, so instances are built from a Parcel only through CREATOR, which clone also uses.
     */
    private IqidModel(Parcel in) {
        iqid = in.readString();
        localIqid = in.readString();
        imei = in.readString();
        androidId = in.readString();
        imsi = in.readString();
        macAddress = in.readString();
        bluetoothAddress = in.readString();
        product = in.readString();
        displayRom = in.readString();
        totalMemory = in.readLong();
        sensors = in.readString();
        board = in.readString();
        cpuInfo = in.readString();
        brand = in.readString();
        resolution = in.readString();
        manufacturer = in.readString();
        hardware = in.readString();
        totalSdCard = in.readLong();
        cpuAbi = in.readString();
        timeZone = in.readString();
        channel = in.readString();
        buildSerial = in.readString();
        openUdid = in.readString();
        model = in.readString();
        pkgName = in.readString();
        gaid = in.readString();
        oaid = in.readString();
        qyid = in.readString();
    }

    /**
     * Leaves every field at its default for callers to fill in.
     */
    public IqidModel() {
    }

    /**
     * JSON keys here match toString; "totalSdcard" and "openudid" are also read when
     * "totalSdCard" and "openUdid" are absent. Missing keys give "" or 0.
     */
    public IqidModel(JSONObject json) {
        iqid = json.optString("iqid");
        localIqid = json.optString("localIqid");
        imei = json.optString("imei");
        androidId = json.optString("androidId");
        imsi = json.optString("imsi");
        macAddress = json.optString("macAddress");
        bluetoothAddress = json.optString("bluetoothAddress");
        product = json.optString("product");
        displayRom = json.optString("displayRom");
        totalMemory = json.optLong("totalMemory");
        sensors = json.optString("sensors");
        board = json.optString("board");
        cpuInfo = json.optString("cpuInfo");
        brand = json.optString("brand");
        resolution = json.optString("resolution");
        manufacturer = json.optString("manufacturer");
        hardware = json.optString("hardware");
        // When only "totalSdcard": 64 is present, the camel-case lookup misses and its fallback 64
        // is used; when both keys exist, "totalSdCard" wins.
        totalSdCard = json.optLong("totalSdCard", json.optLong("totalSdcard"));
        cpuAbi = json.optString("cpuAbi");
        timeZone = json.optString("timeZone");
        channel = json.optString("channel");
        buildSerial = json.optString("buildSerial");
        openUdid = json.optString("openUdid", json.optString("openudid"));
        model = json.optString("model");
        pkgName = json.optString("pkgName");
        gaid = json.optString("gaid");
        oaid = json.optString("oaid");
        qyid = json.optString("qyid");
    }

    /**
     * Used by Android to rebuild instances from a Parcel, and by clone.
     */
    public static final Creator<IqidModel> CREATOR = new Creator<IqidModel>() {
        @Override
        public IqidModel createFromParcel(Parcel in) {
            return new IqidModel(in);
        }

        // Creates an empty array of the given size for Parcel array reads.
        @Override
        public IqidModel[] newArray(int size) {
            return new IqidModel[size];
        }
    };
}
