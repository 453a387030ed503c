/*
 * Holds a device's trust, online and master-device state as three nested Parcelable beans, plus
 * token and version strings. The getters turn a missing master bean or a missing string into an
 * empty string or 0. getLoginStatus folds masterFlag and masterType into one code. The two setters
 * create their nested bean on first use, so callers can enable or disable master and trust without
 * a null check. Parceling goes through each nested bean's CREATOR, writing trust, online and
 * master in that order.
 */
package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MdeviceInfoNew implements Parcelable {

    public String token;
    public String version;
    public TrustBean trustInfo;
    public OnlineBean onlineInfo;
    public MasterBean masterInfo;

    /**
     * Holds a single trust status; setTrustEnabled writes 1 for enabled and 0 for disabled.
     */
    public static class TrustBean implements Parcelable {

        public int trustStatus;

        protected TrustBean(Parcel in) {
            trustStatus = in.readInt();
        }
        public TrustBean() {
        }

        public static final Creator<TrustBean> CREATOR = new Creator<TrustBean>() {
            @Override
            public TrustBean createFromParcel(Parcel in) {
                return new TrustBean(in);
            }

            @Override
            public TrustBean[] newArray(int size) {
                return new TrustBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(trustStatus);
        }
    }

    public static class OnlineBean implements Parcelable {

        public int onlineStatus;

        protected OnlineBean(Parcel in) {
            onlineStatus = in.readInt();
        }
        public OnlineBean() {
        }

        public static final Creator<OnlineBean> CREATOR = new Creator<OnlineBean>() {
            @Override
            public OnlineBean createFromParcel(Parcel in) {
                return new OnlineBean(in);
            }

            @Override
            public OnlineBean[] newArray(int size) {
                return new OnlineBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(onlineStatus);
        }
    }

    /**
     * Master device type, flag, id and name. The Parcel constructor must read two ints and then
     * two strings, in the order writeToParcel writes them.
     */
    public static class MasterBean implements Parcelable {

        public int masterType;
        public int masterFlag;

        public String masterId;
        public String masterName;

        protected MasterBean(Parcel in) {
            masterType = in.readInt();
            masterFlag = in.readInt();
            masterId = in.readString();
            masterName = in.readString();
        }

        public MasterBean() {
        }

        public static final Creator<MasterBean> CREATOR = new Creator<MasterBean>() {
            @Override
            public MasterBean createFromParcel(Parcel in) {
                return new MasterBean(in);
            }

            @Override
            public MasterBean[] newArray(int size) {
                return new MasterBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(masterType);
            dest.writeInt(masterFlag);
            dest.writeString(masterId);
            dest.writeString(masterName);
        }
    }

    /**
     * Returns the master name, or an empty string when the master bean or its name is null, so
     * callers never get null.
     */
    public String getMasterName(){
        if (masterInfo != null && masterInfo.masterName != null) {
            return masterInfo.masterName;
        }
        return "";
    }

    /**
     * Applies the same null-to-empty rule as getMasterName, to masterId.
     */
    public String getMasterId() {
        if (masterInfo != null && masterInfo.masterId != null) {
            return masterInfo.masterId;
        }
        return "";
    }

    // 由 masterFlag 与 masterType 组合得出状态值：1、4、3、2，其余为 0
    public int getLoginStatus() {
        // The checks run in this order, so flag 2 with type 2 gives 4 before the flag-only and
        // type-only cases are reached. For example, flag 2 with type 1 gives 3, flag 1 with type 2
        // gives 2, and flag 3 with type 3 (what setMasterEnabled(false) sets) gives 0.
        if (masterInfo == null) {
            return 0;
        } else if (masterInfo.masterFlag == 1 && masterInfo.masterType == 1) {
            return 1;
        } else if (masterInfo.masterFlag == 2 && masterInfo.masterType == 2) {
            return 4;
        } else if (masterInfo.masterFlag == 2) {
            return 3;
        } else if (masterInfo.masterType == 2) {
            return 2;
        } else
            return 0;
    }

    public MdeviceInfoNew() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested beans are written in trust, online, master order, and the Parcel constructor
        // reads them back in the same order. A null bean travels as null.
        dest.writeParcelable(this.trustInfo, flags);
        dest.writeParcelable(this.onlineInfo, flags);
        dest.writeParcelable(this.masterInfo, flags);
    }

    protected MdeviceInfoNew(Parcel in) {
        this.trustInfo = in.readParcelable(TrustBean.class.getClassLoader());
        this.onlineInfo = in.readParcelable(OnlineBean.class.getClassLoader());
        this.masterInfo = in.readParcelable(MasterBean.class.getClassLoader());
    }

    public static final Creator<MdeviceInfoNew> CREATOR = new Creator<MdeviceInfoNew>() {
        @Override
        public MdeviceInfoNew createFromParcel(Parcel source) {
            return new MdeviceInfoNew(source);
        }

        @Override
        public MdeviceInfoNew[] newArray(int size) {
            return new MdeviceInfoNew[size];
        }
    };

    public void setMasterEnabled(boolean enabled) {
        if (masterInfo == null)masterInfo = new MasterBean();
        if (enabled) {
            // The chained assignment sets both masterFlag and masterType to 1, which
            // getLoginStatus maps to 1. The disabled branch sets both to 3, which maps to 0.
            masterInfo.masterFlag = masterInfo.masterType = 1;
        } else {
            masterInfo.masterFlag = masterInfo.masterType = 3;
        }
    }

    public void setTrustEnabled(boolean enabled) {
        if (trustInfo == null)trustInfo = new TrustBean();
        if (enabled) {
            trustInfo.trustStatus = 1;
        } else {
            trustInfo.trustStatus = 0;
        }
    }

}
