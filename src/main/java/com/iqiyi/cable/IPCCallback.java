/*
 * Binder interface with one method, onCallback, which Bridge uses to send async results back to
 * the calling process. Stub is the receiving side: it decodes incoming transactions and calls
 * onCallback. asInterface gives the caller either that same local object or an IPCCallbackProxy,
 * which encodes the result into a Parcel and sends it through transact. Both sides rely on
 * DESCRIPTOR and TRANSACTION_onCallback matching.
 */
package com.iqiyi.cable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPCCallback extends IInterface {

    void onCallback(IPCCallbackResult result) throws RemoteException;

    abstract class Stub extends Binder implements IPCCallback {

        private static final String DESCRIPTOR = "com.iqiyi.cable.IPCCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from the same process returns the local Stub, so calls skip parceling.
         * Otherwise a new proxy is made on each call.
         */
        public static IPCCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPCCallback) {
                return (IPCCallback) iin;
            }
            return new IPCCallbackProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCallback: {
                    // Rejects a parcel whose interface token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    IPCCallbackResult _arg0;
                    // A leading int of 0 means a null result; any other value means an
                    // IPCCallbackResult follows.
                    if ((0 != data.readInt())) {
                        _arg0 = IPCCallbackResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class IPCCallbackProxy implements IPCCallback {

            private IBinder remote;

            IPCCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onCallback(IPCCallbackResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call that returns after the other side's
                    // onCallback finishes. readException then rethrows any exception recorded in
                    // the reply.
                    remote.transact(TRANSACTION_onCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        static final int TRANSACTION_onCallback = IBinder.FIRST_CALL_TRANSACTION;
    }
}
