/*
 * Binder interface through which a client receives a result for a package, as a package name and
 * an int status. Stub is the receiving side: subclasses implement notifyResult, and onTransact
 * unpacks incoming transaction code 1 into that call. asInterface wraps a binder, returning the
 * local object when it lives in the same process and otherwise a Proxy that holds the remote
 * binder.
 */
package com.velreren.baselib.vivoinstaller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IClientInterface extends IInterface {
    public void notifyResult(String packageName, int status);

    abstract class Stub extends Binder implements IClientInterface {
        private static final String DESCRIPTOR = "com.bbk.appstore.openinterface.IClientInterface";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IClientInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this process yields the Stub itself, so calls skip parceling; a binder
            // from another process gets a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IClientInterface) {
                return (IClientInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // The sender must have written this exact token first, or enforceInterface throws
                // before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order they were written: the package name string, then
                // the status int.
                notifyResult(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IClientInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void notifyResult(String packageName, int status) {
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
