/*
 * Binder contract for a remote service that installs, uninstalls, updates and searches for
 * packages, reports and queries their status, and accepts IClientInterface callbacks. Packages are
 * described by PackageData and searches by SearchData. Stub is the service side: onTransact checks
 * the interface token, rebuilds the arguments from the Parcel and dispatches by transaction code
 * to the abstract methods. Proxy is the caller side; its queryStatus and uninstall write the token
 * and arguments and send codes 7 and 4 over the held binder. Both sides must agree on these codes
 * and on the order in which fields are written and read.
 */
package com.velreren.baselib.vivoinstaller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceInterface extends IInterface {
    void install(PackageData data);

    void registerCallback(IClientInterface callback);

    void reportStatus(int status, String packageName, String errorMsg);

    void search(SearchData searchData);

    int queryStatus(PackageData data);

    void unregisterCallback(IClientInterface callback);

    void uninstall(PackageData data);

    void update(PackageData data);

    abstract class Stub extends Binder implements IServiceInterface {
        private static final String DESCRIPTOR = "com.bbk.appstore.openinterface.IServiceInterface";
        /**
         * The Stub switches on these codes, so a Proxy must send the same value for each method;
         * for example, uninstall sends 4 and queryStatus sends 7.
         */
        static final int TRANSACTION_install = 3;
        static final int TRANSACTION_queryStatus = 7;
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_reportStatus = 5;
        static final int TRANSACTION_search = 8;
        static final int TRANSACTION_uninstall = 4;
        static final int TRANSACTION_unregisterCallback = 2;
        static final int TRANSACTION_update = 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // If the binder is local, the Stub itself is returned and no parceling happens;
            // otherwise calls go through a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IServiceInterface) {
                return (IServiceInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1598968902) {
                switch (code) {
                    case TRANSACTION_registerCallback /*1*/:
                        data.enforceInterface(DESCRIPTOR);
                        // The callback arrives as a raw binder and is wrapped by
                        // IClientInterface.Stub.asInterface, so a callback from another process
                        // becomes a Proxy.
                        registerCallback(IClientInterface.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_unregisterCallback /*2*/:
                        data.enforceInterface(DESCRIPTOR);
                        unregisterCallback(IClientInterface.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_install /*3*/:
                        data.enforceInterface(DESCRIPTOR);
                        // A leading int marks presence: 0 passes null, and any other value means a
                        // PackageData follows, read field by field by its Parcel constructor.
                        install(data.readInt() != 0 ? PackageData.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_uninstall /*4*/:
                        data.enforceInterface(DESCRIPTOR);
                        uninstall(data.readInt() != 0 ? PackageData.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_reportStatus /*5*/:
                        data.enforceInterface(DESCRIPTOR);
                        // Arguments are read in the order written: the status int, then the
                        // package name, then the error message.
                        reportStatus(data.readInt(), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_update /*6*/:
                        data.enforceInterface(DESCRIPTOR);
                        update(data.readInt() != 0 ? PackageData.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_queryStatus /*7*/:
                        data.enforceInterface(DESCRIPTOR);
                        int status = queryStatus(data.readInt() != 0 ? PackageData.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        // The status is written after writeNoException, which matches a caller
                        // that calls readException and then readInt.
                        reply.writeInt(status);
                        return true;
                    case TRANSACTION_search /*8*/:
                        data.enforceInterface(DESCRIPTOR);
                        SearchData searchData = null;
                        if (data.readInt() != 0) {
                            searchData = SearchData.CREATOR.createFromParcel(data);
                        }
                        search(searchData);

                        reply.writeNoException();
                        // The argument is written back into the reply after search runs, with the
                        // same 0/1 presence marker, so any change the implementation makes to
                        // searchData reaches the caller.
                        if (searchData != null) {
                            reply.writeInt(1);
                            // SearchData.writeToParcel ignores the flags value.
                            searchData.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Only code 1598968902 reaches this point, and it is answered with the descriptor
            // string.
            reply.writeString(DESCRIPTOR);
            return true;
        }

        private static class Proxy implements IServiceInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void install(PackageData data) {
            }

            @Override
            public void registerCallback(IClientInterface callback) {
            }

            @Override
            public void reportStatus(int status, String packageName, String errorMsg) {
            }

            @Override
            public void search(SearchData searchData) {
            }

            @Override
            public int queryStatus(PackageData data) {
                // Both parcels are taken from the pool and recycled in the finally block on every
                // path, including after a RemoteException.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // This token must equal the Stub's DESCRIPTOR, or enforceInterface on the
                    // receiving side rejects the call.
                    _data.writeInterfaceToken("com.bbk.appstore.openinterface.IServiceInterface");
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // With flags 0 the call blocks until the service writes its reply.
                    this.remote.transact(7, _data, _reply, 0);
                    // readException rethrows any exception the service wrote into the reply before
                    // the status int is read.
                    _reply.readException();
                    return _reply.readInt();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A binder failure is logged and turned into -1 rather than propagated to the
                    // caller.
                    return -1;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IClientInterface callback) {
            }

            @Override
            public void uninstall(PackageData data) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bbk.appstore.openinterface.IServiceInterface");
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Sends code 4; the reply carries no value, only the exception header checked
                    // on the next line.
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void update(PackageData data) {
            }
        }
    }
}
