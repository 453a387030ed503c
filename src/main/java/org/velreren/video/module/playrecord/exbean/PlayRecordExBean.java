/*
 * Carries an action code, held in the inherited mAction, plus an optional payload: one RC, a list
 * of RC, a key, a delete flag, a type, a Bundle of params and a page number. Beans come from a
 * five-slot pool through obtain and go back through release, which clears the payload first. Beans
 * can also be sent through a Parcel, but mContext is not written to it.
 */
package org.velreren.video.module.playrecord.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import java.util.List;

import org.velreren.video.module.icommunication.ModuleBean;

public class PlayRecordExBean extends ModuleBean implements Parcelable {

    private PlayRecordExBean()
    {
    }

    /**
     * Actions with no bits above the low 22 get the fixed bit 0x2000000 added. For example, action
     * 5 becomes 0x2000005, while 0x400001 keeps its value.
     */
    private PlayRecordExBean(int action)
    {
        if (checkHasModule(action)) {
            mAction = action;
        } else {
            mAction = action | 0x2000000;
        }
    }

    private PlayRecordExBean(int action, Context context)
    {
        this(action);
        mContext = context;
    }

    /**
     * Action 0 has no high bits, so the bean ends up with action 0x2000000.
     */
    public static PlayRecordExBean obtain()
    {
        return obtain(0);
    }

    /**
     * Reuses a pooled bean when one is free, applying the same bit rule as the constructor, and
     * otherwise builds a new one. A reused bean holds the defaults release left, so its type is
     * -1, while a newly built bean starts with type 0.
     */
    public static PlayRecordExBean obtain(int action)
    {
        PlayRecordExBean bean = sPool.acquire();
        if (bean != null) {
            if (!checkHasModule(action)) {
                action |= 0x2000000;
            }
            bean.mAction = action;
        } else {
            bean = new PlayRecordExBean(action);
        }

        return bean;
    }

    public static PlayRecordExBean obtain(int action, Context context)
    {
        PlayRecordExBean bean = PlayRecordExBean.obtain(action);
        bean.mContext = context;
        return bean;
    }

    /**
     * Clears the payload so the next obtain sees no stale data; mAction is left alone because
     * obtain overwrites it. The pool keeps at most five beans, and beans released beyond that are
     * not kept. Callers must not use the bean afterwards, since another obtain may hand it out.
     */
    public static void release(PlayRecordExBean playRecordExBean)
    {
        playRecordExBean.mContext = null;
        playRecordExBean.mRc = null;
        playRecordExBean.key = null;
        playRecordExBean.mRCList = null;
        playRecordExBean.syncDelete = false;
        playRecordExBean.type = -1;
        playRecordExBean.params = null;
        playRecordExBean.mPageNum = 1;
        sPool.release(playRecordExBean);
    }

    /**
     * The context used
     */
    public Context mContext;

    public RC mRc;

    public String key;

    public List<RC> mRCList;

    public boolean syncDelete;

    public int type;

    public Bundle params;

    public int mPageNum = 1;

    private static final Pools.SynchronizedPool<PlayRecordExBean> sPool =
        new Pools.SynchronizedPool<>(5);

    /**
     * Reads the ModuleBean part first, then the fields in exactly the order writeToParcel writes
     * them; mContext stays null.
     */
    protected PlayRecordExBean(Parcel in)
    {
        super(in);
        mRc = in.readParcelable(RC.class.getClassLoader());
        key = in.readString();
        mRCList = in.createTypedArrayList(RC.CREATOR);
        syncDelete = in.readByte() != 0;
        type = in.readInt();
        params = in.readBundle();
        mPageNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mRc, flags);
        dest.writeString(key);
        dest.writeTypedList(mRCList);
        dest.writeByte((byte) (syncDelete ? 1 : 0));
        dest.writeInt(type);
        dest.writeBundle(params);
        dest.writeInt(mPageNum);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<PlayRecordExBean> CREATOR = new Creator<PlayRecordExBean>() {

        @Override
        public PlayRecordExBean createFromParcel(Parcel in)
        {
            return new PlayRecordExBean(in);
        }

        @Override
        public PlayRecordExBean[] newArray(int size)
        {
            return new PlayRecordExBean[size];
        }
    };

    // True when the action already carries a module bit above the low 22 bits
    private static boolean checkHasModule(int action)
    {
        // A negative action has its sign bit set, so the masked value is negative and the test is
        // false.
        return (action & ~0x3fffff) > 0;
    }

}
