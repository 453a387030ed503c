/*
 * Holds a user's account data (account name, phone, email, area code, icon, auth string, login
 * status and download count) plus the parsed login reply with its VIP records, and lets all of it
 * be copied and sent through Android Parcels. UserInfo writes its own fields and then nests the
 * LoginResponse parcel, which in turn nests the four single VIP objects and the typed VIP list.
 * Each Parcel constructor reads back in exactly the order its writeToParcel wrote, so the two must
 * always change together. clone copies UserInfo shallowly but gives the copy its own
 * LoginResponse, whose VIP objects and list entries are copied as well. The VIP types share their
 * String fields through BaseVipInfo.
 */
package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Implements Cloneable so that clone() can rely on Object.clone for the field-by-field copy, and
 * Parcelable so Android can marshal it.
 */
public class UserInfo implements Parcelable, Cloneable {
    /**
     * Android looks up this static CREATOR field to rebuild a UserInfo from a Parcel;
     * createFromParcel hands the Parcel to the protected constructor, which must read fields in
     * the order writeToParcel wrote them.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // The returned array is sized as asked but every slot is null until the caller fills
            // it.
            return new UserInfo[size];
        }
    };
    /** 这个数据表结构的版本号 */
    private int dbDataVersion;
    /** 上次的账号 */
    private String mLastUname;
    /** 最近一次登录用的手机号 */
    private String mLastUserPhoneNum;
    /** 最近一次登录用的email */
    private String mLastUserEmail;
    /** 手机号所在地区的区号 */
    private String mLastAreaCode;
    /** 最近一次登录的头像 */
    private String mLastIcon;
    /** 最近用户登录状态 */
    private USER_STATUS userStatus = USER_STATUS.LOGOUT;
    /** 登陆接口返回数据 */
    private LoginResponse mLoginResponse;
    /** 当日下载量 ***/
    private int currentDayDownloadCount;
    /**
     * Set only through setAuth; getAuthFromLoginResponse does not read this field but takes
     * cookie_qencry from the login reply instead.
     */
    private String mAuth;
    /**
     * Public and replaced wholesale: the no-arg constructor makes an empty map, the Parcel
     * constructor assigns whatever readSerializable returns, and clone leaves the copy pointing at
     * the same map as the original.
     */
    public HashMap<String, SNSBindInfo> mBindMap = null;

    public String getAreaCode() {
        return mLastAreaCode;
    }

    public String getAuth() {
        return mAuth;
    }

    /**
     * Returns cookie_qencry from the login reply, or an empty string when there is no reply or its
     * cookie is null, so callers never get null from here.
     */
    public String getAuthFromLoginResponse() {
        if (mLoginResponse != null && mLoginResponse.cookie_qencry != null) {
            return mLoginResponse.cookie_qencry;
        } else {
            return "";
        }
    }

    /**
     * 获取当天下载数量
     **/
    public int getCurrentDayDownloadCount() {
        return currentDayDownloadCount;
    }

    public int getDbDataVersion() {
        return dbDataVersion;
    }

    public String getLastIcon() {
        return mLastIcon;
    }

    public LoginResponse getLoginResponse() {
        return mLoginResponse;
    }

    public String getUserAccount() {
        return mLastUname;
    }

    public String getUserEmail() {
        return mLastUserEmail;
    }

    public String getUserPhoneNum() {
        return mLastUserPhoneNum;
    }

    /**
     * Starts as LOGOUT for a new object, but may be null for one read from a Parcel in which the
     * status was written as -1.
     */
    public USER_STATUS getUserStatus() {
        return userStatus;
    }

    public void setAreaCode(String areaCode) {
        this.mLastAreaCode = areaCode;
    }

    public void setAuth(String auth) {
        this.mAuth = auth;
    }

    public void setCurrentDayDownloadCount(int count) {
        this.currentDayDownloadCount = count;
    }

    public void setDbDataVersion(int version) {
        this.dbDataVersion = version;
    }

    public void setLastIcon(String icon) {
        this.mLastIcon = icon;
    }

    /**
     * Stores the reference as given; only clone() separates the login reply of a copy from that of
     * the original.
     */
    public void setLoginResponse(LoginResponse loginResponse) {
        this.mLoginResponse = loginResponse;
    }

    public void setUserAccount(String lastUname) {
        this.mLastUname = lastUname;
    }

    public void setUserEmail(String userEmail) {
        this.mLastUserEmail = userEmail;
    }

    public void setUserPhoneNum(String userPhoneNum) {
        this.mLastUserPhoneNum = userPhoneNum;
    }

    public void setUserStatus(USER_STATUS status) {
        this.userStatus = status;
    }

    @Override
    public String toString() {
        // Prints only the account name, status, login reply (through its own toString) and
        // download count; the other fields are left out.
        return "UserInfo [mLastUname=" + mLastUname + ", userStatus=" + userStatus + ", mLoginResponse=" + mLoginResponse + ", currentDayDownloadCount=" + currentDayDownloadCount + "]";
    }


    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format: the Parcel constructor reads the same
        // sequence, and any insertion or reorder must be mirrored there or every later value
        // shifts.
        dest.writeInt(this.dbDataVersion);
        dest.writeString(this.mLastAreaCode);
        dest.writeString(this.mLastUserPhoneNum);
        dest.writeString(this.mLastUserEmail);
        dest.writeString(this.mLastUname);
        dest.writeString(this.mLastIcon);
        dest.writeString(this.mAuth);
        // The enum is stored by ordinal with -1 standing for null; for example LOGIN is written as
        // 1. Reordering or inserting USER_STATUS constants therefore changes what already-written
        // values decode to.
        dest.writeInt(this.userStatus == null ? -1 : this.userStatus.ordinal());
        // Writes the nested LoginResponse together with its class name so readParcelable can find
        // its CREATOR; the caller's flags are passed through unchanged.
        dest.writeParcelable(this.mLoginResponse, flags);
        dest.writeInt(this.currentDayDownloadCount);
        // Serializes the whole HashMap, so every SNSBindInfo value in it has to be Serializable
        // for the write to succeed.
        dest.writeSerializable(this.mBindMap);
    }

    @Override
    public UserInfo clone() {
        Object object = null;
        try {
            // Object.clone copies every field reference; it does not throw here because UserInfo
            // implements Cloneable, but the checked exception still has to be caught.
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            ExceptionUtils.printStackTrace(e);
        }
        // A result that is not a UserInfo becomes null, which makes the method fall back to
        // returning this instead of a copy.
        UserInfo result = object instanceof UserInfo?
                (UserInfo)object:null;
        if (result != null) {
            UserInfo temp = (UserInfo) object;
            // Swaps in a cloned LoginResponse so edits to the copy's login reply do not reach the
            // original; the Strings and mBindMap stay shared between both objects.
            LoginResponse loginResponseTemp = temp.getLoginResponse();
            if (loginResponseTemp != null) {
                loginResponseTemp = loginResponseTemp.clone();
            }
            temp.setLoginResponse(loginResponseTemp);
        }
        // The original object is returned only when copying failed.
        return result == null ? this : result;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; reading one out of
     * place would shift every value after it.
     */
    protected UserInfo(Parcel in) {
        this.dbDataVersion = in.readInt();
        this.mLastAreaCode = in.readString();
        this.mLastUserPhoneNum = in.readString();
        this.mLastUserEmail = in.readString();
        this.mLastUname = in.readString();
        this.mLastIcon = in.readString();
        this.mAuth = in.readString();
        int tmpUserStatus = in.readInt();
        // -1 maps back to null; any other value is used as an index into values(), i.e. as the
        // ordinal written earlier.
        this.userStatus = tmpUserStatus == -1 ? null : USER_STATUS.values()[tmpUserStatus];
        // The class loader lets readParcelable resolve LoginResponse.CREATOR from the written
        // class name.
        this.mLoginResponse = in.readParcelable(LoginResponse.class.getClassLoader());
        this.currentDayDownloadCount = in.readInt();
        // Unchecked cast of whatever object was serialized by writeToParcel; the map type is
        // assumed rather than checked.
        this.mBindMap = (HashMap<String, SNSBindInfo>) in.readSerializable();
    }

    /**
     * 用户登录状态
     */
    public static enum USER_STATUS {
        /**
         * Constant order matters because Parcels store ordinals: LOGOUT is 0, LOGIN 1,
         * LOGOUT_FROMUSER 2 and LOGOUT_LOGOUT 3.
         */
        LOGOUT,// 未登录
        LOGIN,// 已登录
        LOGOUT_FROMUSER,
        LOGOUT_LOGOUT,
    }

    /**
     * 登录接口返回数据
     */
    public static class LoginResponse implements Parcelable, Cloneable {
        /**
         * Defaults such as this code and the empty strings hold only for objects built with the
         * no-arg constructor; the Parcel constructor overwrites them with whatever was written,
         * null included.
         */
        public String code = "A00000";
        public String token = "";
        public String newdevice_phone = "";
        public String newdevice_area_code = "";
        public boolean newDeviceBindPhone = false;
        public String msg = "";
        public String loginState;
        public String phone;
        public String area_code;
        public String icon;
        public String email;
        public String accountType = "0";
        /**
         * Read by UserInfo.getAuthFromLoginResponse; with this empty default, that method returns
         * an empty string as well.
         */
        public String cookie_qencry = "";

        public Vip vip;
        public TennisVip tennisVip;
        public FunVip funVip;
        public SportVip sportVip;
        /**
         * Initialised here so that the Parcel constructor can fill it in place with readTypedList,
         * which writes into an existing list. The copy-on-write list lets readers iterate without
         * ConcurrentModificationException while it is being modified.
         */
        public List<VipListBean> mVipList = new CopyOnWriteArrayList<>();
        public String privilege_content;
        public String choose_content;
        public String accept_notice;
        public String bind_type;
        public String birthday;
        public String level_info;
        public String self_intro;
        public String city;
        public String cover;
        public String province;
        public String personal_url;
        public String gender;
        public String edu;
        public String industry;
        public String signature;
        public String access_token;
        public String work;
        public String real_name;
        public int imgtype;
        /**
         * Not written to or read from the Parcel, so after a round trip it is back at its default
         * of 0.
         */
        public int ugcLiveRecord = 0;
        public String ptid;
        public String presentVipCode;
        public String presentVipMsg;
        public String activated;
        /**
         * Private, unlike the other fields, so callers reach it only through getUserId and
         * setUserId; it is still parceled and copied by clone.
         */
        private String uid;
        public String uname;
        public String agenttype;

        public int isNeedCode;

        public int insecure_account;
        public String master_device = "";
        public boolean need_up_msg = false;
        public boolean recommend_qrcode = false;
        public String pendantInfo;

        public String getUserId() {
            return uid;
        }

        public void setUserId(String userId) {
            this.uid = userId;
        }

        @Override
        public String toString() {
            // Shows identity, cookie, account type and the four VIP objects through their own
            // toString; the VIP list and profile fields are omitted.
            return "LoginResponse [uid=" + uid + ", uname=" + uname + ", cookie_qencry=" + cookie_qencry + ", vip=" + vip + ", accountType=" + accountType + ", tennisVip=" + tennisVip + ", funVip=" + funVip + ", sportVip= " + sportVip + "]";
        }

        /**
         * Used when a reply is built directly; the fields keep the defaults declared above.
         */
        public LoginResponse() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Wire order for the login reply; the Parcel constructor below must read the same
            // values in the same sequence.
            dest.writeString(this.code);
            dest.writeString(this.token);
            dest.writeString(this.newdevice_phone);
            dest.writeString(this.newdevice_area_code);
            // Booleans go out as a single byte, 1 for true and 0 for false, and any non-zero byte
            // is read back as true.
            dest.writeByte(this.newDeviceBindPhone ? (byte) 1 : (byte) 0);
            dest.writeByte(this.need_up_msg ? (byte) 1 : (byte) 0);
            dest.writeByte(this.recommend_qrcode ? (byte) 1 : (byte) 0);
            dest.writeString(this.master_device);
            dest.writeString(this.msg);
            dest.writeInt(this.isNeedCode);
            dest.writeInt(this.insecure_account);
            dest.writeString(this.uid);
            dest.writeString(this.uname);
            dest.writeString(this.cookie_qencry);
            // Each VIP object is written with its class name, or as null when absent, so that it
            // reads back as null. The flags are fixed at 0 here rather than passed through.
            dest.writeParcelable(this.vip, 0);
            dest.writeParcelable(this.tennisVip, 0);
            dest.writeParcelable(this.funVip, 0);
            dest.writeParcelable(this.sportVip, 0);
            // Writes a count and then each entry through VipListBean.writeToParcel, so
            // VipListBean's field order is part of this format too.
            dest.writeTypedList(this.mVipList);
            dest.writeString(this.loginState);
            dest.writeString(this.phone);
            dest.writeString(this.area_code);
            dest.writeString(this.icon);
            dest.writeString(this.email);
            dest.writeString(this.accountType);
            dest.writeString(this.privilege_content);
            dest.writeString(this.choose_content);
            dest.writeString(this.accept_notice);
            dest.writeString(this.bind_type);
            dest.writeString(this.birthday);
            dest.writeString(this.level_info);
            dest.writeString(this.self_intro);
            dest.writeString(this.city);
            dest.writeString(this.cover);
            dest.writeString(this.province);
            dest.writeString(this.personal_url);
            dest.writeString(this.gender);
            dest.writeString(this.edu);
            dest.writeString(this.industry);
            dest.writeString(this.signature);
            dest.writeString(this.access_token);
            dest.writeString(this.work);
            dest.writeString(this.real_name);
            dest.writeString(this.presentVipCode);
            dest.writeString(this.presentVipMsg);
            dest.writeString(this.activated);
            dest.writeInt(this.imgtype);
            dest.writeString(this.ptid);
            dest.writeString(this.agenttype);
            dest.writeString(this.pendantInfo);
        }

        @Override
        public LoginResponse clone() {
            Object object = null;
            try {
                // Object.clone copies every field reference; the steps below replace the nested
                // objects so that the copy does not share them with the original.
                object = super.clone();
            } catch (CloneNotSupportedException e) {
            }
            // As in UserInfo.clone, a failed copy leads to returning this.
            LoginResponse result = object instanceof LoginResponse ?
                    (LoginResponse) object : null;
            if (result != null) {
                LoginResponse temp = (LoginResponse) object;
                // Each single VIP object is copied when present; their fields are all Strings, so
                // these shallow copies are enough to separate them from the original.
                temp.vip = temp.vip != null ? temp.vip.clone() : temp.vip;
                temp.tennisVip = temp.tennisVip != null ? temp.tennisVip.clone() : temp.tennisVip;
                temp.funVip = temp.funVip != null ? temp.funVip.clone() : temp.funVip;
                temp.sportVip = temp.sportVip != null ? temp.sportVip.clone() : temp.sportVip;
                // A null list stays null; any other list, even an empty one, is rebuilt with
                // cloned entries.
                if (temp.mVipList == null) {
                    temp.mVipList = temp.mVipList;
                } else {
                    // For example, a list of two VIP records yields a new two-entry list whose
                    // beans are distinct objects with equal field values.
                    CopyOnWriteArrayList<VipListBean> newList = new CopyOnWriteArrayList<>();
                    // Iterates this object's list, which at this point is the same list that temp
                    // still points to.
                    for (VipListBean bean : mVipList ){
                        newList.add(bean.clone());
                    }
                    temp.mVipList = newList;
                }
            }
            return result == null ? this : result;
        }

        /**
         * Mirrors writeToParcel step by step. Field initialisers have already run, so mVipList is
         * a non-null empty list by the time readTypedList fills it.
         */
        protected LoginResponse(Parcel in) {
            this.code = in.readString();
            this.token = in.readString();
            this.newdevice_phone = in.readString();
            this.newdevice_area_code = in.readString();
            this.newDeviceBindPhone = in.readByte() != 0;
            this.need_up_msg = in.readByte() != 0;
            this.recommend_qrcode = in.readByte() != 0;
            this.master_device = in.readString();
            this.msg = in.readString();
            this.isNeedCode = in.readInt();
            this.insecure_account = in.readInt();
            this.uid = in.readString();
            this.uname = in.readString();
            this.cookie_qencry = in.readString();
            // Each class loader lets readParcelable locate the matching CREATOR; a value written
            // as null comes back as null.
            this.vip = in.readParcelable(Vip.class.getClassLoader());
            this.tennisVip = in.readParcelable(TennisVip.class.getClassLoader());
            this.funVip = in.readParcelable(FunVip.class.getClassLoader());
            this.sportVip = in.readParcelable(SportVip.class.getClassLoader());
            // Fills the existing list instead of assigning a new one; starting from an empty list,
            // it ends up holding exactly the parceled entries.
            in.readTypedList(this.mVipList, VipListBean.CREATOR);
            this.loginState = in.readString();
            this.phone = in.readString();
            this.area_code = in.readString();
            this.icon = in.readString();
            this.email = in.readString();
            this.accountType = in.readString();
            this.privilege_content = in.readString();
            this.choose_content = in.readString();
            this.accept_notice = in.readString();
            this.bind_type = in.readString();
            this.birthday = in.readString();
            this.level_info = in.readString();
            this.self_intro = in.readString();
            this.city = in.readString();
            this.cover = in.readString();
            this.province = in.readString();
            this.personal_url = in.readString();
            this.gender = in.readString();
            this.edu = in.readString();
            this.industry = in.readString();
            this.signature = in.readString();
            this.access_token = in.readString();
            this.work = in.readString();
            this.real_name = in.readString();
            this.presentVipCode = in.readString();
            this.presentVipMsg = in.readString();
            this.activated = in.readString();
            this.imgtype = in.readInt();
            this.ptid = in.readString();
            this.agenttype = in.readString();
            this.pendantInfo = in.readString();
        }

        /**
         * Used by UserInfo's Parcel constructor, through readParcelable, to rebuild the nested
         * login reply.
         */
        public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
            @Override
            public LoginResponse createFromParcel(Parcel source) {
                return new LoginResponse(source);
            }

            @Override
            public LoginResponse[] newArray(int size) {
                return new LoginResponse[size];
            }
        };
    }

    /**
     * Entry type for LoginResponse.mVipList. Unlike the single VIP types, its Parcel format
     * includes extraSecond to extraFourth but leaves out name and channel.
     */
    public static class VipListBean extends BaseVipInfo implements Parcelable, Cloneable {

        public VipListBean() {
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj instanceof VipListBean) {
                VipListBean other = (VipListBean) obj;
                // Each clause means that null on one side requires null on the other, otherwise
                // equals must hold. The compared fields are autoRenew, level, status, payType,
                // vType, type, deadline and extraFirst to extraFourth; code, msg, name and channel
                // are ignored.
                return !(this.autoRenew != null ? !this.autoRenew.equals(other.autoRenew) : other.autoRenew != null) && !(this.level != null ? !this.level.equals(other.level) : other.level != null) && !(this.extraSecond != null ? !this.extraSecond.equals(other.extraSecond) : other.extraSecond != null) && !(this.status != null ? !this.status.equals(other.status) : other.status != null) && !(this.payType != null ? !this.payType.equals(other.payType) : other.payType != null) && !(this.vType != null ? !this.vType.equals(other.vType) : other.vType != null) && !(this.type != null ? !this.type.equals(other.type) : other.type != null) && !(this.deadline != null ? !this.deadline.equals(other.deadline) : other.deadline != null) && !(this.extraFirst != null ? !this.extraFirst.equals(other.extraFirst) : other.extraFirst != null) && !(this.extraThird != null ? !this.extraThird.equals(other.extraThird) : other.extraThird != null) && !(this.extraFourth != null ? !this.extraFourth.equals(other.extraFourth) : other.extraFourth != null);
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            // Prints name and channel even though, for this type, neither survives a Parcel round
            // trip.
            return "VipListBean [code=" + this.code + ", msg=" + this.msg + ", level=" + this.level + ", status=" + this.status + ", pay_type=" + this.payType + ", name=" + this.name + ", v_type=" + this.vType + ", type=" + this.type + ", deadline=" + this.deadline + ", channel=" + this.channel + ", autoRenew" + this.autoRenew + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Thirteen strings in this fixed order; name and channel are not written, so they are
            // null after unmarshalling.
            dest.writeString(this.code);
            dest.writeString(this.msg);
            dest.writeString(this.level);
            dest.writeString(this.status);
            dest.writeString(this.payType);
            dest.writeString(this.vType);
            dest.writeString(this.type);
            dest.writeString(this.deadline);
            dest.writeString(this.extraFirst);
            dest.writeString(this.autoRenew);
            dest.writeString(this.extraSecond);
            dest.writeString(this.extraThird);
            dest.writeString(this.extraFourth);
        }

        protected VipListBean(Parcel in) {
            // Reads the thirteen strings in the order writeToParcel wrote them.
            this.code = in.readString();
            this.msg = in.readString();
            this.level = in.readString();
            this.status = in.readString();
            this.payType = in.readString();
            this.vType = in.readString();
            this.type = in.readString();
            this.deadline = in.readString();
            this.extraFirst = in.readString();
            this.autoRenew = in.readString();
            this.extraSecond = in.readString();
            this.extraThird = in.readString();
            this.extraFourth = in.readString();
        }

        /**
         * Passed to readTypedList by LoginResponse to rebuild each list entry.
         */
        public static final Creator<VipListBean> CREATOR = new Creator<VipListBean>() {
            @Override
            public VipListBean createFromParcel(Parcel source) {
                return new VipListBean(source);
            }

            @Override
            public VipListBean[] newArray(int size) {
                return new VipListBean[size];
            }
        };

        /**
         * Protected, but LoginResponse.clone can still call it because both are in the same
         * package. A shallow copy suffices because every field is a String; if copying fails, the
         * original is returned.
         */
        @Override
        protected VipListBean clone() {
            Object copy = null;
            try {
                Object cloned = super.clone();
                if (cloned instanceof VipListBean) {
                    copy = cloned;
                }
            } catch (CloneNotSupportedException e) {
                ExceptionUtils.printStackTrace(e);
            }
            return copy == null ? this : (VipListBean) copy;
        }
    }

    /**
     * Single VIP record held in LoginResponse.sportVip. Its Parcel format holds twelve strings and
     * leaves out extraSecond, extraThird and extraFourth.
     */
    public static class SportVip extends BaseVipInfo implements Parcelable, Cloneable {

        public SportVip() {


        }

        @Override
        public String toString() {
            return "SportVip [code=" + this.code + ", msg=" + this.msg + ", level=" + this.level + ", status=" + this.status + ", pay_type=" + this.payType + ", name=" + this.name + ", v_type=" + this.vType + ", type=" + this.type + ", deadline=" + this.deadline + ", channel=" + this.channel + ", autoRenew" + this.autoRenew + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // FunVip and TennisVip use the same order; Vip places channel earlier, so a parcel
            // must be read with the CREATOR of the class that wrote it.
            dest.writeString(this.code);
            dest.writeString(this.msg);
            dest.writeString(this.level);
            dest.writeString(this.status);
            dest.writeString(this.payType);
            dest.writeString(this.name);
            dest.writeString(this.vType);
            dest.writeString(this.type);
            dest.writeString(this.deadline);
            dest.writeString(this.extraFirst);
            dest.writeString(this.autoRenew);
            dest.writeString(this.channel);
        }

        /**
         * Reads back the same twelve strings in the order they were written.
         */
        protected SportVip(Parcel in) {
            this.code = in.readString();
            this.msg = in.readString();
            this.level = in.readString();
            this.status = in.readString();
            this.payType = in.readString();
            this.name = in.readString();
            this.vType = in.readString();
            this.type = in.readString();
            this.deadline = in.readString();
            this.extraFirst = in.readString();
            this.autoRenew = in.readString();
            this.channel = in.readString();
        }

        public static final Creator<SportVip> CREATOR = new Creator<SportVip>() {
            @Override
            public SportVip createFromParcel(Parcel source) {
                return new SportVip(source);
            }

            @Override
            public SportVip[] newArray(int size) {
                return new SportVip[size];
            }
        };

        /**
         * Shallow copy through Object.clone, with a fallback to this on failure; all fields are
         * Strings, so nothing further needs copying.
         */
        @Override
        protected SportVip clone() {
            Object copy = null;
            try {
                Object cloned = super.clone();
                if (cloned instanceof SportVip) {
                    copy = cloned;
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return copy == null ? this : (SportVip) copy;
        }
    }

    /**
     * Single VIP record held in LoginResponse.funVip, with the same twelve-string Parcel layout as
     * SportVip.
     */
    public static class FunVip extends BaseVipInfo implements Parcelable, Cloneable {

        public FunVip() {


        }

        @Override
        public String toString() {
            return "FunVip [code=" + this.code + ", msg=" + this.msg + ", level=" + this.level + ", status=" + this.status + ", pay_type=" + this.payType + ", name=" + this.name + ", v_type=" + this.vType + ", type=" + this.type + ", deadline=" + this.deadline + ", channel=" + this.channel + ", autoRenew" + this.autoRenew + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The layout is code, msg, level, status, payType, name, vType, type, deadline,
            // extraFirst, autoRenew, channel, and the constructor below must match it.
            dest.writeString(this.code);
            dest.writeString(this.msg);
            dest.writeString(this.level);
            dest.writeString(this.status);
            dest.writeString(this.payType);
            dest.writeString(this.name);
            dest.writeString(this.vType);
            dest.writeString(this.type);
            dest.writeString(this.deadline);
            dest.writeString(this.extraFirst);
            dest.writeString(this.autoRenew);
            dest.writeString(this.channel);
        }

        /**
         * Any field added to writeToParcel has to be read at the same position here.
         */
        protected FunVip(Parcel in) {
            this.code = in.readString();
            this.msg = in.readString();
            this.level = in.readString();
            this.status = in.readString();
            this.payType = in.readString();
            this.name = in.readString();
            this.vType = in.readString();
            this.type = in.readString();
            this.deadline = in.readString();
            this.extraFirst = in.readString();
            this.autoRenew = in.readString();
            this.channel = in.readString();
        }

        /**
         * Creator written without a prefix elsewhere in this file is this same Parcelable.Creator
         * interface, inherited by implementing Parcelable.
         */
        public static final Parcelable.Creator<FunVip> CREATOR = new Parcelable.Creator<FunVip>() {
            @Override
            public FunVip createFromParcel(Parcel source) {
                return new FunVip(source);
            }

            @Override
            public FunVip[] newArray(int size) {
                return new FunVip[size];
            }
        };

        /**
         * Public, unlike the protected clone of VipListBean and SportVip, so code outside the
         * package can copy a FunVip directly.
         */
        @Override
        public FunVip clone() {
            Object copy = null;
            try {
                Object cloned = super.clone();
                if (cloned instanceof FunVip) {
                    copy = cloned;
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return copy == null ? this : (FunVip) copy;
        }
    }

    /**
     * Single VIP record held in LoginResponse.tennisVip, with the same layout and copy rules as
     * FunVip.
     */
    public static class TennisVip extends BaseVipInfo implements Parcelable, Cloneable {

        public TennisVip() {


        }

        @Override
        public String toString() {
            return "TennisVip [code=" + this.code + ", msg=" + this.msg + ", level=" + this.level + ", status=" + this.status + ", pay_type=" + this.payType + ", name=" + this.name + ", v_type=" + this.vType + ", type=" + this.type + ", deadline=" + this.deadline + ", channel=" + this.channel + ", autoRenew" + this.autoRenew + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same twelve-string order as SportVip and FunVip.
            dest.writeString(this.code);
            dest.writeString(this.msg);
            dest.writeString(this.level);
            dest.writeString(this.status);
            dest.writeString(this.payType);
            dest.writeString(this.name);
            dest.writeString(this.vType);
            dest.writeString(this.type);
            dest.writeString(this.deadline);
            dest.writeString(this.extraFirst);
            dest.writeString(this.autoRenew);
            dest.writeString(this.channel);
        }

        /**
         * Must stay in step with writeToParcel above.
         */
        protected TennisVip(Parcel in) {
            this.code = in.readString();
            this.msg = in.readString();
            this.level = in.readString();
            this.status = in.readString();
            this.payType = in.readString();
            this.name = in.readString();
            this.vType = in.readString();
            this.type = in.readString();
            this.deadline = in.readString();
            this.extraFirst = in.readString();
            this.autoRenew = in.readString();
            this.channel = in.readString();
        }

        /**
         * Used by LoginResponse's Parcel constructor through readParcelable.
         */
        public static final Parcelable.Creator<TennisVip> CREATOR = new Parcelable.Creator<TennisVip>() {
            @Override
            public TennisVip createFromParcel(Parcel source) {
                return new TennisVip(source);
            }

            @Override
            public TennisVip[] newArray(int size) {
                return new TennisVip[size];
            }
        };

        /**
         * Public shallow copy; returns this if Object.clone does not yield a TennisVip.
         */
        @Override
        public TennisVip clone() {
            Object copy = null;
            try {
                Object cloned = super.clone();
                if (cloned instanceof TennisVip) {
                    copy = cloned;
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return copy == null ? this : (TennisVip) copy;
        }
    }

    /**
     * Record held in LoginResponse.vip; it writes the same twelve strings as the other single VIP
     * types, but in a different order.
     */
    public static class Vip extends BaseVipInfo implements Parcelable, Cloneable {

        public Vip() {
        }

        @Override
        public String toString() {
            return "Vip [code=" + this.code + ", msg=" + this.msg + ", level=" + this.level + ", status=" + this.status + ", pay_type=" + this.payType + ", name=" + this.name + ", v_type=" + this.vType + ", type=" + this.type + ", deadline=" + this.deadline + ", channel=" + this.channel + ", autoRenew" + this.autoRenew + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.msg);
            dest.writeString(this.level);
            dest.writeString(this.status);
            dest.writeString(this.payType);
            dest.writeString(this.name);
            dest.writeString(this.vType);
            dest.writeString(this.type);
            dest.writeString(this.deadline);
            // Channel comes tenth here, before extraFirst and autoRenew, whereas SportVip, FunVip
            // and TennisVip write it last.
            dest.writeString(this.channel);
            dest.writeString(this.extraFirst);
            dest.writeString(this.autoRenew);
        }

        /**
         * Reads channel tenth to match writeToParcel.
         */
        protected Vip(Parcel in) {
            this.code = in.readString();
            this.msg = in.readString();
            this.level = in.readString();
            this.status = in.readString();
            this.payType = in.readString();
            this.name = in.readString();
            this.vType = in.readString();
            this.type = in.readString();
            this.deadline = in.readString();
            this.channel = in.readString();
            this.extraFirst = in.readString();
            this.autoRenew = in.readString();
        }

        /**
         * Used by LoginResponse's Parcel constructor through readParcelable.
         */
        public static final Parcelable.Creator<Vip> CREATOR = new Parcelable.Creator<Vip>() {
            @Override
            public Vip createFromParcel(Parcel source) {
                return new Vip(source);
            }

            @Override
            public Vip[] newArray(int size) {
                return new Vip[size];
            }
        };

        /**
         * Public shallow copy; returns this if Object.clone does not yield a Vip.
         */
        @Override
        public Vip clone() {
            Object copy = null;
            try {
                Object cloned = super.clone();
                if (cloned instanceof Vip) {
                    copy = cloned;
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return copy == null ? this : (Vip) copy;
        }
    }

    /**
     * Shared String fields for every VIP type. The class is private to UserInfo, yet its public
     * fields stay reachable through the public subclasses; because every field is an immutable
     * String, the subclasses' shallow clones already give independent copies.
     */
    private static class BaseVipInfo {
        public String msg;

        public String code;
        public String level;
        public String status;
        public String payType;
        public String vType;
        public String name;
        public String deadline;
        public String channel;
        // 是否自动续费
        public String autoRenew;
        /**
         * Parceled by every VIP type, unlike extraSecond to extraFourth, which only VipListBean
         * writes.
         */
        public String extraFirst;

        // 预留字段
        public String extraSecond;

        public String extraThird;

        public String extraFourth;

        /**
         * Compared in VipListBean.equals and parceled by all VIP types.
         */
        public String type;

        // the VIP password as kept for other processes (PsdkContentProvider), plain and stored form
        public String pwd;

        /**
         * Like pwd, it is not part of any Parcel layout here, so it is lost when a VIP object is
         * unmarshalled.
         */
        public String encodedPwd;

        public BaseVipInfo() {

        }
    }

    /**
     * Starts with an empty bind map, so mBindMap is non-null for objects made this way; objects
     * built from a Parcel take the deserialized map instead.
     */
    public UserInfo() {
        mBindMap = new HashMap<>();
    }
}
