/*
 * Base for data passed between the paopao module and other code. It holds an extras bundle, which
 * is parceled, and an object, which is not. Subclasses call super.writeToParcel and super(in)
 * first, so the bundle always leads the parcel.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * paopao模块和外部传输的数据基类，目前的传输方式为一个 bundle + 一个object object的类型约定看相关子类的注释
 */

public class PaopaoTranferDataBase implements Parcelable {

    private Bundle mExtraData;// 传递bundle

    private Object mObject;// 标准化的的数据

    /**
     * Creates the bundle on first use so callers can put values in without a null check. If it is
     * never requested, it stays null.
     */
    public Bundle getExtraData() {
        if (mExtraData == null) {
            mExtraData = new Bundle();
        }
        return mExtraData;
    }

    public Object getObject() {
        return mObject;
    }

    /**
     * mObject lives only in memory because writeToParcel skips it. Any parceled copy therefore has
     * a null object.
     */
    public void setObject(Object object) {
        this.mObject = object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null bundle is written as null and read back as null, so an object whose extras were
        // never requested round-trips without them.
        dest.writeBundle(this.mExtraData);
    }

    protected PaopaoTranferDataBase(Parcel in) {
        this.mExtraData = in.readBundle();
    }

    public PaopaoTranferDataBase() {
    }

    public static final Creator<PaopaoTranferDataBase> CREATOR = new Creator<PaopaoTranferDataBase>() {
        @Override
        public PaopaoTranferDataBase createFromParcel(Parcel in) {
            return new PaopaoTranferDataBase(in);
        }

        @Override
        public PaopaoTranferDataBase[] newArray(int size) {
            return new PaopaoTranferDataBase[size];
        }
    };
}
