/*
 * Carries a request to another module together with loose values: two ints, two strings, a flag,
 * an Intent, an extras Bundle and an object. The constructor fixes the action code. writeToParcel
 * writes the ModuleBean state and then these values, and the Parcel constructor reads them back in
 * the same order. mContext is never parceled, and obj1 survives a parcel only when it is
 * Parcelable.
 */
package org.velreren.video.module.paopao.exbean;

import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.ModuleBean;

public class PaoPaoExBean extends ModuleBean  implements Parcelable {

    public Context mContext;
    public Intent mIntent;
    public int iValue1;
    public int iValue2;
    public String sValue1;
    public String sValue2;
    public boolean bValue;
    public Object obj1;
    public Bundle mExtras;

    /**
     * Bits above the low 22 carry the module. When they are clear, 0x3000000 is ORed in, so 7
     * becomes 0x3000007, while 0x3000007 is kept as is.
     */
    public PaoPaoExBean(int action){
        if(checkHasModule(action)){
            this.mAction = action;
        }else{
            this.mAction = action | 0x3000000;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(iValue1);
        dest.writeInt(iValue2);
        dest.writeString(sValue1);
        dest.writeString(sValue2);
        dest.writeParcelable(mIntent, flags);
        // The flag goes as one byte and is read back as true for any nonzero value.
        dest.writeByte(bValue? (byte)1: (byte)0);
        dest.writeBundle(mExtras);
        // A null or non-Parcelable obj1 is written as null, so the reader's readParcelable
        // leaves obj1 null.
        if (obj1 instanceof Parcelable) {
            dest.writeParcelable((Parcelable) obj1, flags);
        } else {
            dest.writeParcelable(null, flags);
        }
    }

    protected PaoPaoExBean(Parcel in) {
        super(in);
        iValue1 = in.readInt();
        iValue2 = in.readInt();
        sValue1 = in.readString();
        sValue2 = in.readString();
        mIntent = in.readParcelable(Intent.class.getClassLoader());
        bValue = in.readByte() != 0;
        mExtras = in.readBundle();

        try {
            // The class loader of PaopaoJumpPageDataBase is used to find the stored object's
            // class. If either exception is thrown, obj1 stays null and the values already read
            // are kept. The error is logged only when DebugLog.isDebug is true.
            obj1 = in.readParcelable(PaopaoJumpPageDataBase.class.getClassLoader());
        } catch (BadParcelableException ex) {
            if (DebugLog.isDebug()) {
                DebugLog.e("PaoPaoExBean", ex.getMessage());
            }
        } catch (SecurityException ex) {
            if (DebugLog.isDebug()) {
                DebugLog.e("PaoPaoExBean", ex.getMessage());
            }
        }
    }

    public PaoPaoExBean() {

    }

    public static final Creator<PaoPaoExBean> CREATOR = new Creator<PaoPaoExBean>() {
        @Override
        public PaoPaoExBean createFromParcel(Parcel in) {
            return new PaoPaoExBean(in);
        }

        @Override
        public PaoPaoExBean[] newArray(int size) {
            return new PaoPaoExBean[size];
        }
    };

    /**
     * check the action input has module info
     */
    private boolean checkHasModule(int action){
        // This is the same test as in MyMainExBean: it clears the low 22 bits and needs a positive
        // remainder, so an action with the sign bit set fails.
        int module = action &(~0x3fffff);
        return module > 0;
    }
}
