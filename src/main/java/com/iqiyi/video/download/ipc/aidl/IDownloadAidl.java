/*
 * Declares a Binder interface for registering download callbacks and passing DownloadExBean tasks,
 * with a Stub that a service subclasses to receive calls. onTransact checks the descriptor token
 * and rebuilds any bean from its 1/0 presence marker. It then calls the abstract method and writes
 * a no-exception header, followed by the returned bean in the case of requestTask.
 */
package com.iqiyi.video.download.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.download.exbean.DownloadExBean;

public interface IDownloadAidl extends IInterface {

    /**
     * Codes here are 1 registerCallback, 2 unregisterCallback, 3 addTask and 4 requestTask. Any
     * sender must use these numbers and write the descriptor token first.
     */
    abstract class Stub extends Binder implements IDownloadAidl {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the stub
            // itself within its own process.
            this.attachInterface(this, "com.iqiyi.video.download.ipc.aidl.IDownloadAidl");
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.iqiyi.video.download.ipc.aidl.IDownloadAidl");
                    return true;
                case 1:
                    data.enforceInterface("com.iqiyi.video.download.ipc.aidl.IDownloadAidl");
                    // The callback crosses as a binder; IDownloadCallback.Stub.asInterface gives
                    // null for null, the local object in-process, or otherwise a proxy.
                    registerCallback(IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.iqiyi.video.download.ipc.aidl.IDownloadAidl");
                    unregisterCallback(IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    DownloadExBean downloadExBean = null;
                    data.enforceInterface("com.iqiyi.video.download.ipc.aidl.IDownloadAidl");
                    if (0 != data.readInt()) {
                        downloadExBean = DownloadExBean.CREATOR.createFromParcel(data);
                    }
                    // Unlike requestTask, this reply carries only the exception header.
                    addTask(downloadExBean);
                    reply.writeNoException();
                    return true;
                case 4:
                    DownloadExBean deliverExBean = null;
                    data.enforceInterface("com.iqiyi.video.download.ipc.aidl.IDownloadAidl");
                    if (0 != data.readInt()) {
                        deliverExBean = DownloadExBean.CREATOR.createFromParcel(data);
                    }
                    // Reply layout is the no-exception header, then 1 plus the bean, or 0 when
                    // requestTask returns null.
                    deliverExBean = requestTask(deliverExBean);
                    reply.writeNoException();
                    if (deliverExBean != null) {
                        reply.writeInt(1);
                        deliverExBean.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    public abstract void registerCallback(IDownloadCallback callback) throws RemoteException;

    public abstract void unregisterCallback(IDownloadCallback callback) throws RemoteException;

    public abstract void addTask(DownloadExBean exBean) throws RemoteException;

    public abstract DownloadExBean requestTask(DownloadExBean exBean) throws RemoteException;
}
