/*
 * Pooled, parcelable request bean for the finance module. obtain tags a bare action code with
 * module bits and hands out either a recycled instance or a new one; the caller fills the public
 * string fields, and release clears them and returns the instance to a pool that holds at most
 * five. Fields start as "" rather than null and are reset to "", and context is never written to
 * the parcel.
 */
package com.iqiyi.pay.finance.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.v4.util.Pools;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.ModuleBean;

@Keep
public class FinanceExBean extends ModuleBean implements Parcelable {

    public Context context = null;

    public String url = "";

    public String hasSetPwd = "";

    public String packageName = "";

    public String partner = "";

    public String platform = "";

    public String source = ""; //source parma

    public String sourceType = "";  //sourceType parma

    public String jsonData = "";  //json parma

    /**
     * Pool capacity: once five instances are held, further releases are not retained by the pool.
     */
    private final static int POOL_SIZE = 5;

    private static final Pools.SynchronizedPool<FinanceExBean> FINANCE_EX_BEAN_POOL =
            new Pools.SynchronizedPool<>(POOL_SIZE);

    public static FinanceExBean obtain(int action) {
        // Example: action 0x3E8 has no bits above 0x3FFFFF, so it becomes 0x3E8 | 0x8800000 =
        // 0x88003E8. An action that already carries high bits passes through unchanged.
        if (!FinanceExBean.checkHasModule(action)) {
            // tag the action with the module bits
            action |= 0x8800000;
        }
        FinanceExBean bean = FINANCE_EX_BEAN_POOL.acquire();
        if (bean != null) {
            bean.mAction = action;
            // A pooled instance was already cleared by release, but reset runs again so that no
            // field from an earlier use survives. mAction is assigned separately because reset
            // does not touch it.
            bean.reset();
        } else {
            bean = new FinanceExBean(action);
        }
        return bean;
    }

    public static void release(FinanceExBean financeExBean) {
        if (financeExBean != null) {
            financeExBean.reset();
            // The pool throws IllegalStateException when this instance is already in it, so a
            // double release is only logged.
            try {
                FINANCE_EX_BEAN_POOL.release(financeExBean);
            } catch (IllegalStateException e) {
                DebugLog.e("IllegalStateException");
            }
        }
    }

    /**
     * Clears only the fields declared in this class; the action code stays as it was set.
     */
    private void reset() {
        context = null;
        url = "";
        hasSetPwd = "";
        packageName = "";
        partner = "";
        platform = "";
        source = "";
        sourceType = "";
        jsonData = "";
    }

    private FinanceExBean(int action) {
        mAction = action;
    }

    public static final Creator<FinanceExBean> CREATOR = new Creator<FinanceExBean>() {
        @Override
        public FinanceExBean createFromParcel(Parcel in) {
            return new FinanceExBean(in);
        }

        @Override
        public FinanceExBean[] newArray(int size) {
            return new FinanceExBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor string for string, and
     * it follows the superclass's own data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(hasSetPwd);
        dest.writeString(packageName);
        dest.writeString(partner);
        dest.writeString(platform);
        dest.writeString(source);
        dest.writeString(sourceType);
        dest.writeString(jsonData);
    }

    protected FinanceExBean(Parcel in) {
        super(in);
        url = in.readString();
        hasSetPwd = in.readString();
        packageName = in.readString();
        partner = in.readString();
        platform = in.readString();
        source = in.readString();
        sourceType = in.readString();
        jsonData = in.readString();
    }

    // an action carrying bits above the value mask already names its module
    private static boolean checkHasModule(int action) {
        // A negative action also fails this test, because masking keeps its sign bit, so obtain
        // would tag it too.
        return ((action & ~0x3fffff) > 0);
    }
}
