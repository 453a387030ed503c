/*
 * Carries one call, sendIntent, across a Binder. Stub.asInterface returns the local object when
 * the binder lives in this process, and otherwise a Proxy. The Proxy writes the interface token, a
 * 1/0 presence flag and the intent into a parcel, then transacts. Stub.onTransact checks the
 * token, rebuilds the intent, calls the subclass's sendIntent and replies with a no-exception
 * header and the result as 1 or 0. Both sides must keep the same descriptor, transaction code and
 * field order.
 */
package com.iqiyi.dynamic.component.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The component processes' channel (as AIDL would generate it): sendIntent hands an intent to the
 * process that runs the component manager.
 */
public interface IPC extends IInterface {

    boolean sendIntent(Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements IPC {
        private static final String DESCRIPTOR = "com.iqiyi.dynamic.component.service.IPC";
        /**
         * This is the first user transaction code, and Proxy and onTransact must agree on it.
         */
        static final int TRANSACTION_sendIntent = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface find this object, so callers in
            // the same process skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPC asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPC) {
                return (IPC) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_sendIntent) {
                data.enforceInterface(DESCRIPTOR);
                // The Proxy's 1/0 flag tells whether an intent follows; 0 yields null.
                Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                boolean result = sendIntent(intent);
                // The header goes first because the Proxy's readException reads it before the
                // result.
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPC {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean sendIntent(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes the call synchronous, so reply is filled when transact
                    // returns.
                    remote.transact(TRANSACTION_sendIntent, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both pooled parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
