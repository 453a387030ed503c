package com.huawei.hms.wireless;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the HMS wireless kit's QoE service (HMS, not served): callbacks register under the
 * app's package name. With no HMS core no such service binds, so Stub.asInterface finds none.
 */
public interface IQoeService extends IInterface {

    boolean registerNetQoeCallBack(String packageName, IQoeCallBack callBack) throws RemoteException;

    boolean unRegisterNetQoeCallBack(String packageName, IQoeCallBack callBack) throws RemoteException;

    abstract class Stub {
        private static final String DESCRIPTOR = "com.huawei.hms.wireless.IQoeService";

        /** The service behind the binder, when it lives in this process; else none. */
        public static IQoeService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IQoeService ? (IQoeService) local : null;
        }
    }
}
