/*
 * Carries one event, a change of current user with its old and new UserInfo, from a service back
 * to a client that registered through IUserTracker. CbProxy flattens each UserInfo into a Parcel
 * as a presence flag followed by its parcelable form, and Stub.onTransact reads both back in the
 * same order before calling onCurrentUserChanged. Both sides must keep this flag-then-object order
 * for both arguments, or the second value would be read from the wrong offset.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.passportsdk.model.UserInfo;

public interface IUserTrackerCb extends IInterface {
    void onCurrentUserChanged(UserInfo oldUser, UserInfo user) throws RemoteException;

    abstract class Stub extends Binder implements IUserTrackerCb {
        public Stub() {
            this.attachInterface(this, "com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb");
        }

        public static IUserTrackerCb asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb");
                // A callback binder from the same process resolves to its Stub directly; one from
                // another process is wrapped in a CbProxy.
                return iin != null && iin instanceof IUserTrackerCb ? (IUserTrackerCb) iin : new CbProxy(obj);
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
                    data.enforceInterface("com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb");
                    UserInfo oldInfo;
                    // A nonzero flag means a UserInfo follows; 0 means the sender had null and
                    // wrote nothing more for this argument. Example: old user null and new user
                    // set arrives as 0, then 1 and the new user's fields.
                    if (data.readInt() != 0) {
                        oldInfo = UserInfo.CREATOR.createFromParcel(data);
                    } else {
                        oldInfo = null;
                    }

                    UserInfo newInfo;
                    // This flag can only be read correctly after the first UserInfo, if present,
                    // has been fully consumed from the parcel.
                    if (data.readInt() != 0) {
                        newInfo = UserInfo.CREATOR.createFromParcel(data);
                    } else {
                        newInfo = null;
                    }

                    this.onCurrentUserChanged(oldInfo, newInfo);
                    reply.writeNoException();
                    return true;
                // IBinder.INTERFACE_TRANSACTION
                case 1598968902:
                    reply.writeString("com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class CbProxy implements IUserTrackerCb {
            private IBinder remote;

            CbProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCurrentUserChanged(UserInfo oldInfo, UserInfo newInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb");
                    // Writes 1 plus the fields, or 0 alone for null, matching the readInt checks
                    // in onTransact.
                    if (oldInfo != null) {
                        _data.writeInt(1);
                        oldInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (newInfo != null) {
                        _data.writeInt(1);
                        newInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Besides the descriptor query, code 1 is the only code Stub.onTransact
                    // handles.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
