/*
 * Lets a client register and unregister IUserTrackerCb callbacks with a Binder service, possibly
 * in another process. Stub is the receiving side: onTransact unpacks each numbered call and
 * forwards it to the concrete registerCallback or unregisterCallback. TrackerProxy is the sending
 * side: it writes the interface token, the callback binder and the code into a Parcel and waits in
 * transact for the reply. Stub and proxy must agree on codes 1 and 2 and on the descriptor string,
 * so a change to one needs the same change in the other.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUserTracker extends IInterface {
    void registerCallback(IUserTrackerCb callback) throws RemoteException;

    void unregisterCallback(IUserTrackerCb callback) throws RemoteException;

    abstract class Stub extends Binder implements IUserTracker {
        public Stub() {
            // Registering this object under the descriptor makes queryLocalInterface on this
            // binder return the Stub itself, which lets asInterface skip the proxy for callers in
            // the same process.
            this.attachInterface(this, "com.iqiyi.passportsdk.internal.ipc.IUserTracker");
        }

        /**
         * Returns null for a null binder, the Stub itself for a binder in this process, and
         * otherwise a TrackerProxy that marshals each call; for example, a binder from another
         * process has no local interface and gets wrapped.
         */
        public static IUserTracker asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
                return iin != null && iin instanceof IUserTracker ? (IUserTracker) iin : new IUserTracker.Stub.TrackerProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // A parcel whose token differs from the descriptor the proxy writes is
                    // rejected here instead of being read as a callback.
                    data.enforceInterface("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
                    // The callback arrives as a strong binder and becomes a local stub or a proxy;
                    // a null binder reaches registerCallback as null.
                    this.registerCallback(IUserTrackerCb.Stub.asInterface(data.readStrongBinder()));
                    // Paired with readException in the proxy, which expects this header in every
                    // reply.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
                    this.unregisterCallback(IUserTrackerCb.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // IBinder.INTERFACE_TRANSACTION
                case 1598968902:
                    reply.writeString("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class TrackerProxy implements IUserTracker {
            private IBinder remote;

            TrackerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(IUserTrackerCb callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 1 selects the registerCallback branch of onTransact; flags 0 makes this
                    // a two-way call that waits for the reply.
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void unregisterCallback(IUserTrackerCb callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 2 must match the unregisterCallback branch of Stub.onTransact.
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
