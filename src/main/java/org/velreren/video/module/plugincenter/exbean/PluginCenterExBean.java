/*
 * Carries a plugin-center request between modules: an action id, generic int, string and boolean
 * slots, a package name, a start Intent and a Bundle. It also holds a Context and an observer that
 * are used only within the process. Beans come from a pool of up to 20 through obtain and go back
 * through release, which resets the data fields. The Parcel constructor must read the fields in
 * the same order in which writeToParcel writes them, after the ModuleBean part.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 *  Plugin ExBean, use for communicate others.
 */
public class PluginCenterExBean extends ModuleBean implements Parcelable {

    /**
     * Keeps at most 20 released beans; acquire gives null when the pool is empty, and obtain then
     * builds a new bean.
     */
    private static final Pools.SynchronizedPool<PluginCenterExBean> POOL = new Pools.SynchronizedPool<>(20);

    protected PluginCenterExBean(Parcel in) {
        super(in);
        iVal1 = in.readInt();
        iVal2 = in.readInt();
        sValue1 = in.readString();
        sValue2 = in.readString();
        // The boolean travels as an int, 1 for true and 0 for false.
        bValue1 = in.readInt() == 1;
        packageName = in.readString();
        startIntent = in.readParcelable(Intent.class.getClassLoader());
        // mContext and observer are not written to the Parcel, so they are null after unparceling.
        mBundle = in.readBundle(PluginCenterExBean.class.getClassLoader());
    }

    public static final Creator<PluginCenterExBean> CREATOR = new Creator<PluginCenterExBean>() {
        @Override
        public PluginCenterExBean createFromParcel(Parcel in) {
            return new PluginCenterExBean(in);
        }

        @Override
        public PluginCenterExBean[] newArray(int size) {
            return new PluginCenterExBean[size];
        }
    };

    /**
     * Uses action 0, which the tagging turns into 0x3800000.
     */
    public static PluginCenterExBean obtain() {
        return obtain(0);
    }

    /**
     * The action defaults to the module tag 0x3800000 when untagged. For example, 3 becomes
     * 0x3800003. A pooled bean starts with an empty bundle, because release resets it.
     */
    public static PluginCenterExBean obtain(int actionId) {
        PluginCenterExBean bean = POOL.acquire();
        if (bean != null) {
            if (checkHasModule(actionId)) {
                bean.mAction = actionId;
            } else {
                // Only mAction needs setting here, because release already reset the other fields.
                bean.mAction = actionId | 0x3800000;
            }
        } else {
            bean = new PluginCenterExBean(actionId);
        }
        return bean;
    }

    private PluginCenterExBean(int actionId) {
        if (checkHasModule(actionId)) {
            mAction = actionId;
        } else {
            mAction = actionId | 0x3800000;
        }
    }

    public int iVal1;
    public int iVal2;
    public String sValue1;
    public String sValue2;
    public boolean bValue1;
    public Context mContext;
    public String packageName;
    public IPluginObserver observer;
    public Intent startIntent;


    /**
     * Created for each new bean; the Parcel constructor replaces it with the bundle it reads.
     */
    private Bundle mBundle = new Bundle(PluginCenterExBean.class.getClassLoader());

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            mBundle = bundle;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(iVal1);
        dest.writeInt(iVal2);
        dest.writeString(sValue1);
        dest.writeString(sValue2);
        dest.writeInt(bValue1 ? 1 : 0);
        dest.writeString(packageName);
        dest.writeParcelable(startIntent, flags);
        dest.writeBundle(mBundle);
    }

    public static void release(PluginCenterExBean bean) {
        bean.mContext = null;
        // Strings are reset to empty strings, not null, so a reused bean parcels "" for them.
        bean.packageName = "";
        bean.iVal1 = 0;
        bean.iVal2 = 0;
        bean.sValue1 = "";
        bean.sValue2 = "";
        bean.bValue1 = false;
        bean.startIntent = null;
        bean.observer = null;
        bean.mBundle = new Bundle(PluginCenterExBean.class.getClassLoader());
        // Pools.SimplePool.release throws IllegalStateException if the same bean is released
        // twice, and keeps nothing when the pool already holds 20; the caller must not use the
        // bean afterwards.
        POOL.release(bean);
    }

    private static boolean checkHasModule(int actionId) {
        //取出所有module
        if ((actionId & ~0x3fffff) > 0) {
            return true;
        }
        return false;
    }
}
