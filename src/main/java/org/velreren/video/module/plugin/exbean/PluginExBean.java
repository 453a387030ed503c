/*
 * Wraps an action id, an optional plugin package name, a Bundle of data and an optional binder
 * callback so that they can travel through a Parcel. Both public constructors add the 0x3c00000
 * tag to an untagged action id through checkHasModule. The Parcel constructor must read the fields
 * back in the same order in which writeToParcel writes them, after the ModuleBean part.
 */
package org.velreren.video.module.plugin.exbean;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.velreren.video.module.icommunication.ModuleBean;

public class PluginExBean extends ModuleBean implements Parcelable {
    /**
     * 结果 MESSAGE RESULT KEY
     */
    public static final String RESULT_KEY = "RESULT_KEY";
    /**
     * reason MESSAGE KEY
     */
    public static final String REASON_KEY = "REASON_KEY";

    /**
     * 插件包名
     */
    private String mPackageName;
    /**
     * data 数据传输
     */
    private Bundle mBundle;
    /**
     * Written with writeStrongBinder, so the receiving process gets a binder reference rather than
     * a copy of an object.
     */
    private IBinder mCallBack;

    public PluginExBean(int actionId) {
        if (checkHasModule(actionId)) {
            mAction = actionId;
        } else {
            // Ids with no bits above the low 22 get the tag, e.g. 5 becomes 0x3c00005.
            mAction = actionId | 0x3c00000;
        }
        mBundle = new Bundle(PluginExBean.class.getClassLoader());
    }

    public PluginExBean(int actionId, String pkgName) {
        if (checkHasModule(actionId)) {
            mAction = actionId;
        } else {
            mAction = actionId | 0x3c00000;
        }
        // A null or empty name falls back to "PluginReceiver".
        mPackageName = TextUtils.isEmpty(pkgName) ? "PluginReceiver" : pkgName;
        mBundle = new Bundle(PluginExBean.class.getClassLoader());
        // Must run after the bundle is created, because setResult writes into it; with true only
        // RESULT_KEY is stored and the reason string is dropped.
        setResult(true, "default_value");
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * A null bundle is ignored, so the bean keeps its current bundle.
     */
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            mBundle = bundle;
        }
    }

    public void setCallBack(IBinder callBack) {
        this.mCallBack = callBack;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setResult(boolean isSuccess, String reason) {
        mBundle.putBoolean(RESULT_KEY, isSuccess);
        if (!isSuccess) {
            // A failure always records a reason: null or empty becomes "unknow_error!".
            reason = TextUtils.isEmpty(reason) ? "unknow_error!" : reason;
            mBundle.putString(REASON_KEY, reason);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.isEmpty(mPackageName) ? "" : mPackageName).append("actionId:")
          .append(getAction())
          .append("data:").append(mBundle.toString());
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ModuleBean fields come first, and the Parcel constructor reads them back through
        // super(in) in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(mPackageName);
        dest.writeBundle(mBundle);
        dest.writeStrongBinder(mCallBack);
    }

    protected PluginExBean(Parcel in) {
        super(in);
        mPackageName = in.readString();
        mBundle = in.readBundle(PluginExBean.class.getClassLoader());
        mCallBack = in.readStrongBinder();
    }

    /**
     * True only when actionId has a bit above the low 22 bits and the masked value is positive; a
     * negative id, with bit 31 set, counts as untagged and gets the tag ORed in.
     */
    private static boolean checkHasModule(int actionId) {
        //取出所有module
        if ((actionId & ~0x3fffff) > 0) {
            return true;
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PluginExBean> CREATOR = new Creator<PluginExBean>() {
        @Override
        public PluginExBean createFromParcel(Parcel in) {
            return new PluginExBean(in);
        }

        @Override
        public PluginExBean[] newArray(int size) {
            return new PluginExBean[size];
        }
    };
}
