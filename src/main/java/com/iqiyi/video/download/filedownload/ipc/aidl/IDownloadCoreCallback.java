/*
 * Defines a Binder interface with two calls that carry a FileDownloadExBean. notifyTaskChanged is
 * sent with no reply parcel, and handleRequest returns a bean. The proxy writes the descriptor
 * token, a 1/0 presence marker and the bean, and the stub's onTransact reads them back in that
 * order before calling the abstract method. The proxy turns to the static default implementation
 * when transact returns false.
 */
package com.iqiyi.video.download.filedownload.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

public interface IDownloadCoreCallback extends IInterface
{

    public abstract FileDownloadExBean handleRequest(FileDownloadExBean filedownloadexbean)
            throws RemoteException;

    public abstract void notifyTaskChanged(FileDownloadExBean filedownloadexbean)
            throws RemoteException;

    /**
     * notifyTaskChanged does nothing, while handleRequest and asBinder return null.
     */
    public static class Default
        implements IDownloadCoreCallback
    {

        public void notifyTaskChanged(FileDownloadExBean filedownloadexbean)
                throws RemoteException
        {
        }

        public FileDownloadExBean handleRequest(FileDownloadExBean filedownloadexbean)
                throws RemoteException
        {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        public Default()
        {
        }
    }


    /**
     * Code 1 maps to notifyTaskChanged and code 2 to handleRequest; a proxy must send the same
     * numbers and descriptor for the stub to accept the call.
     */
    static abstract class Stub extends Binder
        implements IDownloadCoreCallback
    {

        private static class CoreCallbackProxy
            implements IDownloadCoreCallback
        {

            /**
             * Shared by all proxies and read through Stub.getDefaultImpl; it is consulted only
             * when transact returns false.
             */
            public static IDownloadCoreCallback sDefaultImpl;
            private IBinder mRemote;

            public void notifyTaskChanged(FileDownloadExBean filedownloadexbean)
                    throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback");
                    if(filedownloadexbean != null)
                    {
                        parcel.writeInt(1);
                        filedownloadexbean.writeToParcel(parcel, 0);
                    } else
                    {
                        parcel.writeInt(0);
                    }
                    // No reply parcel is passed, so nothing is read back, and the stub's code 1
                    // writes no reply. A true result, or no default implementation, ends the call
                    // here.
                    if(mRemote.transact(1, parcel, null, 1) || Stub.getDefaultImpl() == null) return;


                    Stub.getDefaultImpl().notifyTaskChanged(filedownloadexbean);
                }
                finally
                {
                    parcel.recycle();
                }
            }

            public FileDownloadExBean handleRequest(FileDownloadExBean filedownloadexbean)
                    throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback");
                    if(filedownloadexbean != null)
                    {
                        parcel.writeInt(1);
                        filedownloadexbean.writeToParcel(parcel, 0);
                    } else
                    {
                        parcel.writeInt(0);
                    }
                    // If transact returns false and a default is set, that default answers.
                    // Otherwise readException rethrows any error the stub wrote, and the marker
                    // then decides between a new bean and null.
                    if(!mRemote.transact(2, parcel, parcel1, 0) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().handleRequest(filedownloadexbean);
                    parcel1.readException();
                    if(parcel1.readInt() != 0)
                        return FileDownloadExBean.CREATOR.createFromParcel(parcel1);
                    return null;
                }
                finally
                {
                    // Both pooled parcels are recycled whatever happens inside try.
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            CoreCallbackProxy(IBinder ibinder)
            {
                mRemote = ibinder;
            }
        }


        public Stub()
        {
            // Lets queryLocalInterface find this object, so asInterface returns it directly within
            // one process.
            attachInterface(this, "com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback");
        }

        /**
         * Null in gives null out; a binder from another process is wrapped in a new
         * CoreCallbackProxy on each call.
         */
        public static IDownloadCoreCallback asInterface(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback");
            if(iinterface != null && (iinterface instanceof IDownloadCoreCallback))
                return (IDownloadCoreCallback)iinterface;
            else
                return new CoreCallbackProxy(ibinder);
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
                throws RemoteException
        {
            switch(i)
            {
            default:
                return super.onTransact(i, parcel, parcel1, j);

            // Writes the descriptor string back for a descriptor query.
            case 1598968902:
                parcel1.writeString("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback");
                return true;

            case 1: // '\001'
                parcel.enforceInterface("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback");
                FileDownloadExBean filedownloadexbean1 = null;
                // Marker 0 means the sender passed null, so notifyTaskChanged receives null.
                if(parcel.readInt() != 0)
                    filedownloadexbean1 = FileDownloadExBean.CREATOR.createFromParcel(parcel);
                notifyTaskChanged(filedownloadexbean1);
                return true;

            case 2: // '\002'
                parcel.enforceInterface("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback");
                FileDownloadExBean filedownloadexbean = null;
                if(parcel.readInt() != 0)
                    filedownloadexbean = FileDownloadExBean.CREATOR.createFromParcel(parcel);
                // Example: a bean returned from handleRequest produces header, 1, bean, while null
                // produces header, 0, which the proxy turns back into null.
                filedownloadexbean = handleRequest(filedownloadexbean);
                parcel1.writeNoException();
                if(filedownloadexbean != null)
                {
                    parcel1.writeInt(1);
                    filedownloadexbean.writeToParcel(parcel1, 1);
                } else
                {
                    parcel1.writeInt(0);
                }
                return true;
            }
        }

        public static IDownloadCoreCallback getDefaultImpl()
        {
            return com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback.Stub.CoreCallbackProxy.sDefaultImpl;
        }

        public IBinder asBinder()
        {
            return this;
        }
    }



}
