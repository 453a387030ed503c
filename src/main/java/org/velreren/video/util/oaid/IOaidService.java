/*
 * Declares a Binder interface for reading three identifier strings and for registering and
 * unregistering an IOpenDeviceIdCallback, laid out the way AIDL tools generate it. Stub is the
 * server side: a service subclasses it, and onTransact decodes each numbered transaction, checks
 * the interface token, calls the matching method and writes the result. Proxy is the client side:
 * each method writes the token and any arguments to a Parcel, calls transact with the matching
 * code, and reads the reply. asInterface chooses between the two: a binder from the same process
 * yields the local object directly, and any other binder is wrapped in a Proxy. Both sides must
 * agree on DESCRIPTOR and on every transaction code.
 */
package org.velreren.video.util.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOaidService extends IInterface {
    String getOaid() throws RemoteException;
    String getVaid() throws RemoteException;
    String getAaid() throws RemoteException;
    void registerCallback(IOpenDeviceIdCallback callback) throws RemoteException;
    void unregisterCallback(IOpenDeviceIdCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IOaidService {
        /**
         * Interface token written by every Proxy call and checked by enforceInterface in
         * onTransact; a mismatch makes enforceInterface throw SecurityException, so both ends must
         * use the same string.
         */
        private static final String DESCRIPTOR = "org.velreren.video.util.oaid.IOaidService";
        /**
         * Codes are the wire contract between Proxy and Stub; a new method needs a new code that
         * no other method uses, and existing numbers must not be reused.
         */
        static final int TRANSACTION_getOaid = 1;
        static final int TRANSACTION_getVaid = 2;
        static final int TRANSACTION_getAaid = 3;
        static final int TRANSACTION_registerCallback = 4;
        static final int TRANSACTION_unregisterCallback = 5;

        public Stub() {
            // attachInterface registers this object under DESCRIPTOR, which is what lets
            // queryLocalInterface hand it back without IPC when caller and service share a
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IOaidService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface returns non-null only for a binder in this process that attached
            // the same descriptor; otherwise every call crosses processes through a Proxy.
            return iin != null && iin instanceof IOaidService ? (IOaidService) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Framework query for the interface name; it is answered without a token check
                // because the caller has no token to send.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Each getter case writes writeNoException before the string, and Proxy reads in
                // the same order: readException first, then readString.
                case TRANSACTION_getAaid: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getAaid();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getVaid: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getVaid();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getOaid: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getOaid();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No reply is written for register or unregister because Proxy sends them one-way
                // with a null reply parcel. The received binder is turned back into a callback,
                // which is a Proxy when the registrant lives in another process.
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IOpenDeviceIdCallback callback = IOpenDeviceIdCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(callback);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IOpenDeviceIdCallback callback = IOpenDeviceIdCallback.Stub.asInterface(data.readStrongBinder());
                    unregisterCallback(callback);
                    return true;
                }
            }
            // Codes not handled here fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IOaidService {
            /**
             * The remote binder that every transact call goes through; asBinder exposes it so
             * callers can link to its death.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public String getAaid () throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAaid, data, reply, 0);
                    // readException rethrows any exception the service recorded; only after that
                    // does the reply hold the result string.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Parcels come from a pool, so both are recycled in finally, even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getVaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getVaid, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getOaid, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerCallback(IOpenDeviceIdCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which Stub.asInterface turns back
                    // into null on the receiving side.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // FLAG_ONEWAY makes transact return without waiting, so no reply parcel exists
                    // and failures inside the service are not reported to the caller.
                    mRemote.transact(TRANSACTION_registerCallback, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void unregisterCallback(IOpenDeviceIdCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
