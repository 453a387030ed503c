/*
 * Declares a Binder callback interface with notifyTaskChanged, which reports a DownloadExBean
 * task, and handleRequest, which sends a bean and gets one back. The stub decodes incoming calls
 * in onTransact. The proxy, returned by asInterface for a binder from another process, encodes the
 * same fields in the same order. It passes a reply parcel for both calls and reads it, even for
 * notifyTaskChanged.
 */
package com.iqiyi.video.download.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.velreren.video.module.download.exbean.DownloadExBean;

public interface IDownloadCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IDownloadCallback {
        /**
         * Registering the descriptor lets asInterface return this object without a proxy when
         * caller and stub share a process.
         */
        public Stub() {
            this.attachInterface(this, "com.iqiyi.video.download.ipc.aidl.IDownloadCallback");
        }

        /**
         * Returns null for null, or this process's own stub when the descriptor matches locally.
         * Otherwise it returns a new CallbackProxy each time.
         */
        public static IDownloadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface("com.iqiyi.video.download.ipc.aidl.IDownloadCallback");
            if ((iface != null) && (iface instanceof IDownloadCallback)) {
                return (IDownloadCallback) iface;
            }
            return new IDownloadCallback.Stub.CallbackProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is notifyTaskChanged and code 2 is handleRequest. The reading order of token,
            // marker, then bean must match the proxy.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.iqiyi.video.download.ipc.aidl.IDownloadCallback");
                    return true;
                case 1:
                    DownloadExBean downloadExBean = null;
                    data.enforceInterface("com.iqiyi.video.download.ipc.aidl.IDownloadCallback");
                    if (0 != data.readInt()) {
                        downloadExBean = DownloadExBean.CREATOR.createFromParcel(data);
                    }
                    // A no-exception header is written even though the method returns nothing,
                    // because the proxy calls readException on this reply.
                    notifyTaskChanged(downloadExBean);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.iqiyi.video.download.ipc.aidl.IDownloadCallback");
                    DownloadExBean deliverExBean = null;
                    if (0 != data.readInt()) {
                        deliverExBean = DownloadExBean.CREATOR.createFromParcel(data);
                    }
                    // Example: a null request arrives as marker 0 and handleRequest receives null;
                    // a null result goes back as header plus 0.
                    deliverExBean = handleRequest(deliverExBean);
                    reply.writeNoException();
                    if (deliverExBean != null) {
                        reply.writeInt(1);
                        deliverExBean.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Holds the remote binder and builds a fresh pair of pooled parcels for each call,
         * recycling both in finally.
         */
        private static class CallbackProxy implements IDownloadCallback {
            private IBinder mRemote;

            CallbackProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void notifyTaskChanged(DownloadExBean exBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.iqiyi.video.download.ipc.aidl.IDownloadCallback");
                    // The 1/0 marker tells the stub whether bean data follows, so null can be
                    // sent.
                    if (exBean != null) {
                        data.writeInt(1);
                        exBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // After transact, readException rethrows any exception the stub wrote in its
                    // reply.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadExBean handleRequest(DownloadExBean exBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.iqiyi.video.download.ipc.aidl.IDownloadCallback");
                    if (exBean != null) {
                        data.writeInt(1);
                        exBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    // Marker 1 means a bean follows; 0 gives null.
                    if (0 != reply.readInt()) {
                        return DownloadExBean.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * task status changed
     *
     * @param exBean task
     */
    public void notifyTaskChanged(DownloadExBean exBean) throws RemoteException;

    /**
     * @param exBean task
     * @return task
     */
    public DownloadExBean handleRequest(DownloadExBean exBean) throws RemoteException;
}
