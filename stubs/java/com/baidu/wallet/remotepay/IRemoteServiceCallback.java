// Stand-in for the wallet app's pay service callback interface (its AIDL is part of the wallet app,
// which can't be had): the pay SDK hands a local binder of this type to the wallet, which answers
// the payment's status and result through it. Local calls only: no wallet process exists here.
package com.baidu.wallet.remotepay;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {

    /** Whether the caller still waits for the result. */
    boolean yc() throws RemoteException;

    /** A step of the payment: its type, a description, a result code and data. */
    void ya(String payType, String desJson, int resultCode, Bundle resultData) throws RemoteException;

    /** The payment's end: status (0 paid, 2 not paid) and result text. */
    void ya(int statusCode, String payResult) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServiceCallback {
        private static final String DESCRIPTOR = "com.baidu.wallet.remotepay.IRemoteServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local callback behind the binder, or null (no other process answers here). */
        public static IRemoteServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteServiceCallback ? (IRemoteServiceCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
