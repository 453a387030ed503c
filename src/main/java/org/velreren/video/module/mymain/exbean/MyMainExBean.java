/*
 * Carries a request to another module. The constructor fixes the action code. Only the ModuleBean
 * state and mBundle go through a parcel, so myMinApp and mContext are not present on a parceled
 * copy.
 */
package org.velreren.video.module.mymain.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class MyMainExBean extends ModuleBean implements Parcelable {

    public MinAppInfo myMinApp;
    public Context mContext;
    public Bundle mBundle;

    /**
     * An action with all bits above the low 22 clear gets 0x5400000 ORed in. So 5 becomes
     * 0x5400005, while 0x5400005 passes through unchanged.
     */
    public MyMainExBean(int action){
        if(checkHasModule(action)){
            this.mAction = action;
        }else{
            this.mAction = action | 0x5400000;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part is written first because the Parcel constructor calls super(in)
        // before reading mBundle. The two must stay in step.
        super.writeToParcel(dest, flags);
        dest.writeBundle(mBundle);
    }

    protected MyMainExBean(Parcel in) {
        super(in);
        mBundle = in.readBundle();
    }

    /**
     * check the action input has module info
     */
    private boolean checkHasModule(int action){
        // Clears the low 22 bits, and the check is true only when the remainder is positive. An
        // action with the sign bit set therefore counts as having no module.
        int module = action &(~0x3fffff);
        return module > 0;
    }

    public static final Creator<MyMainExBean> CREATOR = new Creator<MyMainExBean>() {
        @Override
        public MyMainExBean createFromParcel(Parcel in) {
            return new MyMainExBean(in);
        }

        @Override
        public MyMainExBean[] newArray(int size) {
            return new MyMainExBean[size];
        }
    };
}
