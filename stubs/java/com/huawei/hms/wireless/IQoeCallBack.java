package com.huawei.hms.wireless;

import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the HMS wireless kit's QoE callback (HMS, not served): the QoE service calls it
 * with a result code and the channels' measures.
 */
public interface IQoeCallBack extends IInterface {
    void callBack(int type, Bundle qoeInfo) throws RemoteException;

    /** A callback that is its own binder, so the service can hold and call it. */
    abstract class Stub extends Binder implements IQoeCallBack {
        public Stub() {
            attachInterface(this, "com.huawei.hms.wireless.IQoeCallBack");
        }
    }
}
