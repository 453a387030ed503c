/*
 * Describes one cast device and converts it between JSON text, Parcel form and a readable string.
 * Identity rests on uuid alone: equals, hashCode and compareTo all use it. Two records with the
 * same uuid therefore count as one in sets, maps and sorting, even if every other field differs.
 * marketChannelBitmap packs flag bits that isDeviceVip and isDeviceVipValid test with the mask and
 * value constants, and the cloud fields decide what getCloudUid returns.
 */
package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import org.teldetix.video.qimo.ParcelTool;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Qimo devices
 *
 */

@Keep
public class QimoDevicesDesc implements Parcelable, Comparable<QimoDevicesDesc> {

        public boolean connected = false;
        public int type = -1;
        public String uuid = "";
        public String name = "";
        /**
         * This is the default when JSON omits manufacturer, and fromJsonString resets the field to
         * it in that case.
         */
        public String manufacturer = "noMaInfo";
        public String devIconResName = "";
        public String popIcon = "";
        public String ipAddr = "";
        /**
         * Stored under the JSON key marketChannel, not under this field's own name.
         */
        protected long marketChannelBitmap = 0L;
        public String modelname = "";
        protected String upc = "";
        protected String cloudType = "";
        protected boolean cloudOnline = false;
        protected String cloudUid = "";
        public int mDeviceType = -1;
        public int mDeviceVersion = -1;

        /**
         * The device flag lives in bits 8 to 15, and those bits must equal exactly 0x0200. Any
         * other bit set in that byte fails the test.
         */
        public static final long MASK_CHANNEL_DEVICE_VIP = 0xFF00L;  // 0x0000FF00  1111 1111 0000 0000
        public static final long VALUE_CHANNEL_DEVICE_VIP = 0x0200L; // 0x00000200  0000 0010

        /**
         * Validity lives in bits 16 to 19 and must equal exactly 0x10000. It is checked only when
         * the device flag already holds.
         */
        public static final long MASK_CHANNEL_VIP_VALID =  0xF0000L; // 0x000F0000  1111 0000 0000 0000 0000
        public static final long VALUE_CHANNEL_VIP_VALID = 0x10000L; // 0x00010000  0000 0001 0000 0000 0000 0000

        public QimoDevicesDesc() {
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) { return true; }
            // Compares exact classes with getClass, so a subclass instance never equals a base
            // instance. uuid must be non-null, or the equals call throws NullPointerException.
            if (obj == null || QimoDevicesDesc.class != obj.getClass()) {
                return false;
            }
            QimoDevicesDesc other = (QimoDevicesDesc) obj;
            return uuid.equals(other.uuid);
        }

        /**
         * Constucted from JSON string.
         */
        public void fromJsonString(String json) {
            // The first eight keys go through has and get, so the field keeps its current value
            // when a key is absent. Manufacturer and every key after it use opt with fallbacks, so
            // an absent key there resets the field to its default. A wrong-typed value in the
            // first group throws and is logged, leaving later fields as they were, while the opt
            // calls fall back instead of throwing.
            try {
                JSONObject js = new JSONObject(json);

                if(js.has("uuid")) {
                    this.uuid = js.getString("uuid");
                }

                if(js.has("name")) {
                    this.name = js.getString("name");
                }

                if(js.has("connected")) {
                    this.connected = js.getBoolean("connected");
                }

                if(js.has("type")) {
                    this.type = js.getInt("type");
                }

                if(js.has("devIconResName")) {
                    this.devIconResName = js.getString("devIconResName");
                }

                if(js.has("popIcon")) {
                    this.popIcon = js.getString("popIcon");
                }

                if(js.has("ipAddr")) {
                    this.ipAddr = js.getString("ipAddr");
                }

                if(js.has("modelname")) {
                    this.modelname = js.getString("modelname");
                }

                this.manufacturer = js.optString("manufacturer", "noMaInfo");

                // Example: {"marketChannel": 66048} stores 0x10200, which isDeviceVip and
                // isDeviceVipValid both accept.
                this.marketChannelBitmap = js.optLong("marketChannel", 0);

                this.upc = js.optString("upc", "");
                this.cloudType = js.optString("cloudType","");
                this.cloudOnline = js.optBoolean("cloudOnline", false);
                this.cloudUid = js.optString("cloudUid","");
                this.mDeviceType = js.optInt("mDeviceType", -1);
                this.mDeviceVersion = js.optInt("mDeviceVersion", -1);


            } catch(JSONException e) {
                DebugLog.w("QimoDevicesDesc", "fromJsonString # catch EXCEPTION: ", e.toString());
                ExceptionUtils.printStackTrace(e);
            }
        }

        public String getCloudType() {
            return cloudType;
        }

        public String getCloudUid() {
            // A cloud device reports its own uuid here and ignores the stored cloudUid. Other
            // devices return cloudUid as stored.
            if (isCloudDevice()) return uuid;
            return cloudUid;
        }

        public long getMarketChannelBitmap() {
            return marketChannelBitmap;
        }

        public String getUpc() {
            return upc;
        }

        @Override
        public int hashCode() {
            return uuid.hashCode();
        }

        public boolean isCloudDevice() {
            // TextUtils.isEmpty counts both null and "" as empty, so either value means the device
            // is not a cloud device.
            return !TextUtils.isEmpty(cloudType);
        }

        public boolean isCloudOnline() {
            return cloudOnline;
        }

         public boolean isDeviceVip() {
            // Example: 0x10300 masks to 0x0300, not 0x0200, so this returns false.
            return (marketChannelBitmap & MASK_CHANNEL_DEVICE_VIP) == VALUE_CHANNEL_DEVICE_VIP;
        }

        public boolean isDeviceVipValid() {
            // Example: 0x20200 passes isDeviceVip but masks to 0x20000 here, so it is not valid.
            // 0x10200 passes both checks.
            return (isDeviceVip() && ((marketChannelBitmap & MASK_CHANNEL_VIP_VALID) == VALUE_CHANNEL_VIP_VALID));
        }

        public void setUpc(String upc) {
            this.upc = upc;
        }

        /**
         * in json format
         */
        public String toJsonString() {
            // Writes every field under the same key names that fromJsonString reads.
            JSONStringer js = new JSONStringer();
            try {
                js.object();

                js.key("uuid").value(this.uuid);

                js.key("name").value(this.name);

                js.key("connected").value(this.connected);

                js.key("type").value(this.type);

                js.key("devIconResName").value(this.devIconResName);

                js.key("popIcon").value(this.popIcon);

                js.key("ipAddr").value(this.ipAddr);

                js.key("manufacturer").value(this.manufacturer);

                js.key("marketChannel").value(this.marketChannelBitmap);

                js.key("modelname").value(this.modelname);

                js.key("upc").value(this.upc);

                js.key("cloudType").value(this.cloudType);

                js.key("cloudOnline").value(this.cloudOnline);

                js.key("cloudUid").value(this.cloudUid);

                js.key("mDeviceType").value(this.mDeviceType);

                js.key("mDeviceVersion").value(this.mDeviceVersion);

                js.endObject();

            } catch(JSONException e) {
                DebugLog.w("QimoDevicesDesc", "toJsonString # catch EXCEPTION: ", e.toString());
                ExceptionUtils.printStackTrace(e);
            }
            return js.toString();
        }

    @Override
    public String toString() {
        return "QimoDevicesDesc [uuid=" + uuid
                + ", name=" + name
                + ", connected=" + connected
                + ", type=" + type
                + ", icon=" + devIconResName
                + ", pop=" + popIcon
                + ", modelname =" + modelname
                + ", upc =" + upc
                + ", cloudType =" + cloudType
                + ", cloudOnline =" + cloudOnline
                + ", cloudUid =" + cloudUid
                + ", mDeviceType =" + mDeviceType
                + ", mDeviceVersion =" + mDeviceVersion
                + "]";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes sixteen values in a fixed order, with the two booleans going through ParcelTool.
        // The Parcel constructor must read them in this exact order.
        org.teldetix.video.qimo.ParcelTool.writeBooleanToParcel(dest, this.connected);
        dest.writeInt(this.type);
        dest.writeString(this.uuid);
        dest.writeString(this.name);
        dest.writeString(this.manufacturer);
        dest.writeString(this.devIconResName);
        dest.writeString(this.popIcon);
        dest.writeString(this.ipAddr);
        dest.writeLong(this.marketChannelBitmap);
        dest.writeString(this.modelname);
        dest.writeString(this.upc);
        dest.writeString(this.cloudType);
        org.teldetix.video.qimo.ParcelTool.writeBooleanToParcel(dest, this.cloudOnline);
        dest.writeString(this.cloudUid);
        dest.writeInt(this.mDeviceType);
        dest.writeInt(this.mDeviceVersion);
    }

    protected QimoDevicesDesc(Parcel in) {
        // Mirrors writeToParcel step by step, so adding a field means adding it at the same
        // position in both methods.
        this.connected = org.teldetix.video.qimo.ParcelTool.readBooleanFromParcel(in);
        this.type = in.readInt();
        this.uuid = in.readString();
        this.name = in.readString();
        this.manufacturer = in.readString();
        this.devIconResName = in.readString();
        this.popIcon = in.readString();
        this.ipAddr = in.readString();
        this.marketChannelBitmap = in.readLong();
        this.modelname = in.readString();
        this.upc = in.readString();
        this.cloudType = in.readString();
        this.cloudOnline = org.teldetix.video.qimo.ParcelTool.readBooleanFromParcel(in);
        this.cloudUid = in.readString();
        this.mDeviceType = in.readInt();
        this.mDeviceVersion = in.readInt();
    }

    /**
     * CREATOR is the static field the platform uses to rebuild instances from a Parcel.
     */
    public static final Creator<QimoDevicesDesc> CREATOR = new Creator<QimoDevicesDesc>() {
        @Override
        public QimoDevicesDesc createFromParcel(Parcel source) {
            return new QimoDevicesDesc(source);
        }

        @Override
        public QimoDevicesDesc[] newArray(int size) {
            return new QimoDevicesDesc[size];
        }
    };

    @Override
    public int compareTo(QimoDevicesDesc o) {
        // Orders by uuid in String natural order, which matches equals. A null uuid on either side
        // throws NullPointerException.
        return uuid.compareTo(o.uuid);
    }
}
