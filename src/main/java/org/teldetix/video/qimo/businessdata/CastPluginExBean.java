/*
 * A plugin ex-bean that also carries the caller's package name, including across a Parcel. Writing
 * puts the parent's fields first and the name last. The Parcel constructor reads them back in that
 * same order, and CREATOR uses that constructor to rebuild instances.
 */
package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.velreren.video.module.plugin.exbean.PluginExBean;

@Keep
public class CastPluginExBean extends PluginExBean implements Parcelable {

    /**
     * The "" default is overwritten by both public constructors, so the field holds whatever
     * targetPackageName was passed, null included.
     */
    protected String mCallerPackageName = "";

    public CastPluginExBean(String targetPackageName, int moduleId) {
        super(moduleId);
        mCallerPackageName = targetPackageName;
    }

    public CastPluginExBean(String targetPackageName, int moduleId, String action) {
        super(moduleId, action);
        mCallerPackageName = targetPackageName;
    }

    public String getCallerPackageName() {
        return mCallerPackageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, then the name. The Parcel constructor must read them in this
        // exact order, or the stream is misread.
        super.writeToParcel(dest, flags);
        dest.writeString(mCallerPackageName);
    }

    protected CastPluginExBean(Parcel in) {
        super(in);
        mCallerPackageName = in.readString();
    }

    public static final Parcelable.Creator<CastPluginExBean> CREATOR = new Parcelable.Creator<CastPluginExBean>() {
        @Override
        public CastPluginExBean createFromParcel(Parcel source) {
            return new CastPluginExBean(source);
        }

        @Override
        public CastPluginExBean[] newArray(int size) {
            return new CastPluginExBean[size];
        }
    };
}
