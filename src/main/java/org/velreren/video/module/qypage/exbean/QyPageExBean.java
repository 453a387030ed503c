/*
 * Module message bean that carries an action code, a Bundle and a Context. The constructor keeps
 * an action that already has bits at position 22 or above and ORs a fixed constant into any other.
 * Parceling writes the parent's data and then the Bundle; mContext is never parceled.
 */
package org.velreren.video.module.qypage.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class QyPageExBean extends ModuleBean implements Parcelable {
    public static final Creator<QyPageExBean> CREATOR = new Creator<QyPageExBean>() {
        @Override
        public QyPageExBean createFromParcel(Parcel in) {
            return new QyPageExBean(in);
        }

        @Override
        public QyPageExBean[] newArray(int size) {
            return new QyPageExBean[size];
        }
    };
    public Bundle mBundle;
    public Context mContext;

    public QyPageExBean(int action) {
        if (checkHasModule(action)) {
            mAction = action;
        } else {
            // For example, action 5 has no bit at 22 or higher, so it is stored as 5 | 92274688.
            mAction = action | 92274688;
        }
    }

    private boolean checkHasModule(int action) {
        // The mask keeps bits 22 and up. A result of zero, or a negative one when bit 31 is set,
        // counts as having no module.
        if ((action & -1 << 22) <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBundle(mBundle);
    }

    /**
     * Must read in the same order writeToParcel wrote: the parent's fields first, then the Bundle.
     * After unparceling, mContext is null.
     */
    protected QyPageExBean(Parcel in) {
        super(in);
        mBundle = in.readBundle();
    }
}
