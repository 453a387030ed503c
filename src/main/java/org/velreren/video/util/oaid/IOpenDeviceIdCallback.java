/*
 * One-method Binder interface through which a service hands an OaidInfo back to its caller, using
 * the same Stub and Proxy layout as IOaidService. The Proxy writes a presence flag, then the
 * parcelled OaidInfo, and waits for the reply. The Stub reads the flag, rebuilds the object with
 * OaidInfo.CREATOR when the flag is set, and passes the object to onSupport. OaidClient implements
 * the Stub and passes it to the OAID service through registerCallback.
 */
package org.velreren.video.util.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenDeviceIdCallback extends IInterface {
    void onSupport(OaidInfo oaidInfo) throws RemoteException;

    public static abstract class Stub extends Binder implements IOpenDeviceIdCallback {
        /**
         * This token is distinct from IOaidService's, so a binder for one interface fails
         * enforceInterface when used as the other.
         */
        private static final String DESCRIPTOR = "org.velreren.video.util.oaid.IOpenDeviceIdCallback";
        static final int TRANSACTION_onSupport = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOpenDeviceIdCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // A callback registered from this process is returned as itself; one from another
            // process gets a Proxy around its binder.
            return iin != null && iin instanceof IOpenDeviceIdCallback ? (IOpenDeviceIdCallback) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSupport: {
                    data.enforceInterface(DESCRIPTOR);
                    OaidInfo oaidInfo;
                    // A nonzero int means a parcelled OaidInfo follows; zero means the sender
                    // passed null, so onSupport implementations can receive null.
                    if (0 != data.readInt()) {
                        oaidInfo = OaidInfo.CREATOR.createFromParcel(data);
                    } else {
                        oaidInfo = null;
                    }
                    onSupport(oaidInfo);
                    // This reply is what lets the Proxy's readException return normally after the
                    // call completes.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IOpenDeviceIdCallback {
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

            public void onSupport(OaidInfo oaidInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The flag is written before the payload to mirror the Stub's read order;
                    // writing the object without the flag would shift every field the Stub reads.
                    if (oaidInfo != null) {
                        data.writeInt(1);
                        oaidInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags of 0 make this a blocking two-way call, unlike IOaidService's one-way
                    // register and unregister, so the caller waits until onSupport has run on the
                    // other side.
                    mRemote.transact(Stub.TRANSACTION_onSupport, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
