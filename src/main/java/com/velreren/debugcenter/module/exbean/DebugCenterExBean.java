/*
 * Carries parameters for a debug-centre module request across processes as a Parcelable. The
 * constructor normalises the action code. This class's fields are written after the superclass's
 * and read back in the same order; context is never parcelled.
 */
package com.velreren.debugcenter.module.exbean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class DebugCenterExBean extends ModuleBean implements Parcelable {
    public static final Creator<DebugCenterExBean> CREATOR = new Creator<DebugCenterExBean>() {
        public DebugCenterExBean createFromParcel(Parcel source) {
            return new DebugCenterExBean(source);
        }

        public DebugCenterExBean[] newArray(int size) {
            return new DebugCenterExBean[size];
        }
    };
    /**
     * Not written to the parcel, so it is always null on an unparcelled copy.
     */
    public Context context;
    public int id;
    public int biz_id;
    public String str;
    public boolean bl;

    public DebugCenterExBean(int action) {
        this.context = null;
        this.id = -1;
        this.biz_id = -1;
        this.str = "";
        this.bl = false;
        // An action whose module bits test false gets 100663296 ORed in; for example, 5 becomes
        // 100663301.
        if (checkHasModule(action)) {
            this.mAction = action;
        } else {
            this.mAction = 100663296 | action;
        }

    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order biz_id, id, str, bl has to match the reads in the Parcel constructor exactly.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.biz_id);
        dest.writeInt(this.id);
        dest.writeString(this.str);
        dest.writeByte((byte) (this.bl ? 1 : 0));
    }

    public DebugCenterExBean(Parcel in) {
        super(in);
        this.context = null;
        this.id = -1;
        this.biz_id = -1;
        this.str = "";
        // These defaults are overwritten at once by the parcel values, which are read in the order
        // writeToParcel wrote them.
        this.bl = false;
        this.biz_id = in.readInt();
        this.id = in.readInt();
        this.str = in.readString();
        this.bl = in.readByte() != 0;
    }

    private static boolean checkHasModule(int action) {
        // The mask -4194304 keeps the top ten bits. The result is positive only if bit 31 is clear
        // and one of bits 22 to 30 is set: 5 gives false, 100663301 gives true, and any negative
        // action gives false.
        return (action & -4194304) > 0;
    }
}
