/*
 * Carries one passport request or result between modules as a ModuleBean, holding an action code
 * plus login, statistics and callback fields. Beans are pooled: obtain takes one from a pool of up
 * to five or creates a new one, and release resets it and returns it to the pool, so a bean must
 * not be used after release. Both paths OR 0x800000 into the action when checkHasModule rejects
 * it.
 */
package com.iqiyi.passportsdk.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import com.iqiyi.passportsdk.external.PassportInitializer;
import com.iqiyi.passportsdk.external.TaskChain;
import com.iqiyi.passportsdk.request.HttpRequest2;

import org.velreren.video.module.icommunication.ModuleBean;

public class PassportExBean extends ModuleBean implements Parcelable {

    public TaskChain passportConfig;
    public boolean isStatic = true;
    public String authcookie;
    public int callbackCode;
    public UserInfo.LoginResponse errResponse;
    public String contacts;
    public String plug;
    public String rpage;
    public String block;
    public String rseat;
    public UserInfo userInfo;
    public String bduid;
    public String bduss;
    public Context context;
    public Bundle bundle;
    public Object obj;
    public HttpRequest2 httpRequest;
    public PassportInitializer passportCallback;

    /**
     * Holds at most five released beans. SynchronizedPool locks around acquire and release, so
     * several threads can share it.
     */
    private static final Pools.SynchronizedPool<PassportExBean> pool = new Pools.SynchronizedPool<>(5);

    private PassportExBean() {
    }

    /**
     * Resets the action and every field declared here to a new bean's defaults, then returns the
     * bean to the pool. If the pool is full, the bean is not kept. Releasing a bean that is
     * already in the pool throws IllegalStateException.
     */
    public static void release(PassportExBean bean) {
        bean.mAction = 0;
        bean.isStatic = true;
        bean.authcookie = null;
        bean.callbackCode = 0;
        bean.errResponse = null;
        bean.contacts = null;
        bean.plug = null;
        bean.rpage = null;
        bean.block = null;
        bean.rseat = null;
        bean.userInfo = null;
        bean.bduid = null;
        bean.bduss = null;
        bean.context = null;
        bean.bundle = null;
        bean.obj = null;
        bean.httpRequest = null;
        bean.passportCallback = null;
        bean.passportConfig = null;

        pool.release(bean);
    }

    public static PassportExBean obtain() {
        return obtain(0);
    }

    /**
     * A pooled bean gets its action set here, while a new bean gets it through the private
     * constructor. Both paths apply the same module check.
     */
    public static PassportExBean obtain(int action) {
        PassportExBean extraBean = pool.acquire();
        if (extraBean != null) {
            if (!checkHasModule(action))
                action = action | 0x800000;
            extraBean.mAction = action;
        } else extraBean = new PassportExBean(action);

        return extraBean;
    }

    private PassportExBean(int action) {
        if (checkHasModule(action))mAction = action;
        else mAction = action | 0x800000;
    }

    // 高位（模块标识位）非零时视为已携带模块
    private static boolean checkHasModule(int action) {
        boolean result = false;
        // ~0x3fffff keeps bits 22 and above, so 0x400001 gives 0x400000 and passes, while 5 gives
        // 0 and fails. Any value with bit 31 set gives a negative result and also fails.
        if ((action & ~0x3fffff) > 0) {
            result = true;
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, matching super(in) in the Parcel constructor, and every
        // later write must line up with its read. context, obj, httpRequest, passportCallback and
        // passportConfig are not written, so a bean rebuilt from a Parcel has them null.
        super.writeToParcel(dest, flags);

        dest.writeByte(this.isStatic ? (byte) 1 : (byte) 0);
        dest.writeString(this.authcookie);
        dest.writeInt(this.callbackCode);

        dest.writeParcelable(this.errResponse, flags);
        dest.writeString(this.contacts);
        dest.writeString(this.plug);
        dest.writeString(this.rpage);
        dest.writeString(this.block);
        dest.writeString(this.rseat);

        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.bduid);
        dest.writeString(this.bduss);
        dest.writeBundle(this.bundle);
    }

    protected PassportExBean(Parcel in) {
        super(in);
        this.isStatic = in.readByte() != 0;
        this.authcookie = in.readString();
        this.callbackCode = in.readInt();

        this.errResponse = in.readParcelable(UserInfo.LoginResponse.class.getClassLoader());
        this.contacts = in.readString();
        this.plug = in.readString();
        this.rpage = in.readString();
        this.block = in.readString();
        this.rseat = in.readString();

        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.bduid = in.readString();
        this.bduss = in.readString();
        this.bundle = in.readBundle(PassportExBean.class.getClassLoader());
    }

    public static final Creator<PassportExBean> CREATOR = new Creator<PassportExBean>() {
        @Override
        public PassportExBean createFromParcel(Parcel source) {
            return new PassportExBean(source);
        }

        @Override
        public PassportExBean[] newArray(int size) {
            return new PassportExBean[size];
        }
    };
}
