package org.velreren.video.module.icommunication;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The bean carried on the module bus. mAction holds the module tag in the bits above the low 22
 * (0x3fffff) and the action id in the low 22 bits; a notified event carries 0xc00000 with the
 * event type. Arguments of a v2 call stand by name ("arg0", "arg1", ...).
 */
public class ModuleBean implements Parcelable {

    private static final int ACTION_MASK = 0x3fffff;

    protected int mAction;

    private Parcelable mEventData;

    private Map<String, Object> mArgs;

    public ModuleBean() {
    }

    public ModuleBean(int action) {
        mAction = action;
    }

    protected ModuleBean(Parcel in) {
        mAction = in.readInt();
        mEventData = in.readParcelable(getClass().getClassLoader());
    }

    /**
     * @return the action id without the module bits
     */
    public int getAction() {
        return mAction & ACTION_MASK;
    }

    /**
     * @return the module bits of the action (0 when none was set)
     */
    public int getModule() {
        return mAction & ~ACTION_MASK;
    }

    public Parcelable getEventData() {
        return mEventData;
    }

    public void setEventData(Parcelable eventData) {
        mEventData = eventData;
    }

    public Object getArg(String name) {
        return mArgs == null ? null : mArgs.get(name);
    }

    public void putArg(String name, Object value) {
        if (mArgs == null) {
            mArgs = new HashMap<>();
        }
        mArgs.put(name, value);
    }

    /**
     * Called by a module once it has answered the bean: its arguments are dropped, so a bean
     * that a caller sends again carries only what it is given anew.
     */
    public static void release(ModuleBean bean) {
        if (bean != null && bean.mArgs != null) {
            bean.mArgs.clear();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAction);
        dest.writeParcelable(mEventData, flags);
    }

    public static final Creator<ModuleBean> CREATOR = new Creator<ModuleBean>() {
        @Override
        public ModuleBean createFromParcel(Parcel in) {
            return new ModuleBean(in);
        }

        @Override
        public ModuleBean[] newArray(int size) {
            return new ModuleBean[size];
        }
    };

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{module=0x" + Integer.toHexString(getModule()) + ", action=" + getAction() + "}";
    }
}
