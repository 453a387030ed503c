/*
 * Holds a delegate name and a package name as two strings and carries them through a Parcel.
 * writeToParcel and the Parcel constructor handle the two values in the same order. toString
 * prints both with labels for logging.
 */
package com.iqiyi.webcontainer.conf;

import android.os.Parcel;
import android.os.Parcelable;

public class QYWebContainerBusinessLogicDelegateConf implements Parcelable {


    public String delegateName;

    public String delegatePackageName;


    @Override
    public String toString() {
        return
            "mQYWebContainerBusinessLogicDelegateName:" + this.delegateName + ";"+
        "mQYWebContainerBusinessLogicDelegatePackageName:" + this.delegatePackageName + ";";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.delegateName);
        dest.writeString(this.delegatePackageName);
    }

    /**
     * This is the only declared constructor, so Java supplies no no-argument one. Instances come
     * from a Parcel through CREATOR, reading delegateName before delegatePackageName as they were
     * written.
     */
    protected QYWebContainerBusinessLogicDelegateConf(Parcel in) {
        this.delegateName = in.readString();
        this.delegatePackageName = in.readString();
    }

    public static final Parcelable.Creator<QYWebContainerBusinessLogicDelegateConf> CREATOR = new Parcelable.Creator<QYWebContainerBusinessLogicDelegateConf>() {
        @Override
        public QYWebContainerBusinessLogicDelegateConf createFromParcel(Parcel source) {
            return new QYWebContainerBusinessLogicDelegateConf(source);
        }

        @Override
        public QYWebContainerBusinessLogicDelegateConf[] newArray(int size) {
            return new QYWebContainerBusinessLogicDelegateConf[size];
        }
    };
}
