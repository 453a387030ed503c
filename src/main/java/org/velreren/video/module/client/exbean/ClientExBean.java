/*
 * A ModuleBean that adds a Context and a Bundle payload. The constructor settles the action code.
 * The Parcelable methods write and read the superclass fields followed by that Bundle.
 */
package org.velreren.video.module.client.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class ClientExBean extends ModuleBean implements Parcelable {

    public Context mContext;
    public Bundle mBundle = new Bundle(ClientExBean.class.getClassLoader());

    public ClientExBean(int action) {
        // Example: action 5 has no bits above the low 22, so mAction becomes 0x2400005. A negative
        // action also fails the greater-than-zero test and gets ORed.
        if (checkHasModule(action)) {
            mAction = action;
        } else {
            // no module bits set: tag the action with the client module id
            mAction = action | 0x2400000;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBundle(mBundle);
    }

    protected ClientExBean(Parcel in) {
        super(in);
        // Read in the order writeToParcel wrote. mContext is never parcelled, so a rebuilt bean
        // has a null context.
        mBundle = in.readBundle(ClientExBean.class.getClassLoader());
    }

    public static final Creator<ClientExBean> CREATOR = new Creator<ClientExBean>() {
        @Override
        public ClientExBean createFromParcel(Parcel source) {
            return new ClientExBean(source);
        }

        @Override
        public ClientExBean[] newArray(int size) {
            return new ClientExBean[size];
        }
    };

    private boolean checkHasModule(int action) {
        return (action & ~0x3fffff) > 0;
    }
}
