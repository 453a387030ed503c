/*
 * Defines a Binder interface that carries file-download task beans between processes. A service
 * subclasses Stub, and callers get a CoreAidlProxy from asInterface. A proxy call writes the
 * descriptor token, a 1/0 presence marker and the bean into a parcel, then sends it under a
 * numbered code. The stub's onTransact reads the same fields in the same order before calling the
 * matching abstract method. Callback objects cross as binders and are rebuilt as
 * IDownloadCoreCallback on the receiving side. When transact returns false, the proxy passes the
 * call to the static default implementation if one is set.
 */
package com.iqiyi.video.download.filedownload.ipc.aidl;

import android.os.IBinder;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

public interface IDownloadCoreAidl extends android.os.IInterface
{

    /**
     * Subclass this in the process that does the work. onTransact maps code 1 to addTask, 2 to
     * requestTask, 3 to unregisterCallback and 4 to registerCallback, and any proxy must send
     * these same numbers.
     */
    abstract class Stub extends android.os.Binder implements com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl
    {

        public Stub()
        {
            // Registering under the descriptor lets queryLocalInterface in asInterface return this
            // object itself when caller and stub share a process, so no parcels are used.
            attachInterface(this, "com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
        }

        /**
         * Returns null for a null binder and the local object when the binder belongs to this
         * process. Otherwise it returns a new CoreAidlProxy around the binder, built fresh on each
         * call.
         */
        public static com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl asInterface(android.os.IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            android.os.IInterface iinterface = ibinder.queryLocalInterface("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
            if(iinterface != null && (iinterface instanceof com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl))
                return (com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl)iinterface;
            else
                return new com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl.Stub.CoreAidlProxy(ibinder);
        }

        /**
         * Each case must read fields in exactly the order the proxy wrote them: the token checked
         * by enforceInterface, then the presence int, then the bean.
         */
        public boolean onTransact(int i, android.os.Parcel parcel, android.os.Parcel parcel1, int j)
            throws android.os.RemoteException
        {
            switch(i)
            {
            default:
                // Codes not handled below fall through to Binder's own handling.
                return super.onTransact(i, parcel, parcel1, j);

            // Answers a descriptor query by writing the descriptor string back.
            case 1598968902: 
                parcel1.writeString("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
                return true;

            // Receives addTask and writes no reply, which matches the proxy, since it sends this
            // code with a null reply parcel.
            case 1: // '\001'
                parcel.enforceInterface("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
                com.iqiyi.video.download.filedownload.bean.FileDownloadExBean filedownloadexbean2 = null;
                // A marker of 0 means the caller passed null, so addTask receives null and no bean
                // data is read.
                if(parcel.readInt() != 0)
                    filedownloadexbean2 = com.iqiyi.video.download.filedownload.bean.FileDownloadExBean.CREATOR.createFromParcel(parcel);
                addTask(filedownloadexbean2);
                return true;

            case 2: // '\002'
                parcel.enforceInterface("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
                com.iqiyi.video.download.filedownload.bean.FileDownloadExBean filedownloadexbean1 = null;
                if(parcel.readInt() != 0)
                    filedownloadexbean1 = com.iqiyi.video.download.filedownload.bean.FileDownloadExBean.CREATOR.createFromParcel(parcel);
                // Example: if requestTask returns null, the reply holds only the no-exception
                // header and a 0, and the proxy then returns null.
                filedownloadexbean1 = requestTask(filedownloadexbean1);
                parcel1.writeNoException();
                if(filedownloadexbean1 != null)
                {
                    parcel1.writeInt(1);
                    // Reply beans are written with flags 1, while the proxy writes outgoing
                    // arguments with 0.
                    filedownloadexbean1.writeToParcel(parcel1, 1);
                } else
                {
                    parcel1.writeInt(0);
                }
                return true;

            case 3: // '\003'
                parcel.enforceInterface("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
                // The callback arrives as a binder, and IDownloadCoreCallback.Stub.asInterface
                // turns it into the local object or a CoreCallbackProxy; a null binder yields
                // null.
                unregisterCallback(com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback.Stub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;

            case 4: // '\004'
                parcel.enforceInterface("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
                registerCallback(com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback.Stub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;
            }
        }

        public static com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl getDefaultImpl()
        {
            return com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl.Stub.CoreAidlProxy.sDefaultImpl;
        }

        public android.os.IBinder asBinder()
        {
            return this;
        }

        /**
         * Caller-side implementation that turns each method call into a transact on the wrapped
         * binder, using the same codes the stub switches on.
         */
        private static class CoreAidlProxy
            implements com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl
        {

            /**
             * Static and shared by every proxy; getDefaultImpl reads it, and proxy methods call it
             * only when transact returns false.
             */
            public static com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl sDefaultImpl;
            private android.os.IBinder mRemote;

            public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public void unregisterCallback(com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback idownloadcorecallback)
                throws android.os.RemoteException
            {
                android.os.Parcel parcel;
                android.os.Parcel parcel1;
                IBinder binder;
                parcel = android.os.Parcel.obtain();
                parcel1 = android.os.Parcel.obtain();
                try
                {
                    // The token must be written first because the stub's enforceInterface reads it
                    // before anything else.
                    parcel.writeInterfaceToken("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
                    if(idownloadcorecallback != null)
                        binder = idownloadcorecallback.asBinder();
                    else
                        binder = null;
                    // A null callback is written as a null binder, which the stub's asInterface
                    // turns back into null.
                    parcel.writeStrongBinder(binder);
                    // If transact returns false and a default implementation is set, the call goes
                    // there instead. Otherwise readException rethrows any exception the stub
                    // recorded in its reply.
                    if(!mRemote.transact(3, parcel, parcel1, 0) && IDownloadCoreAidl.Stub.getDefaultImpl() != null)
                        IDownloadCoreAidl.Stub.getDefaultImpl().unregisterCallback(idownloadcorecallback);
                    else
                        parcel1.readException();
                }
                finally
                {
                    // Both parcels come from a shared pool and are returned in finally, even when
                    // transact or readException throws.
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void registerCallback(com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback idownloadcorecallback)
                throws android.os.RemoteException
            {
                android.os.Parcel parcel;
                android.os.Parcel parcel1;
                IBinder binder;
                parcel = android.os.Parcel.obtain();
                parcel1 = android.os.Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
                    if(idownloadcorecallback != null)
                        binder = idownloadcorecallback.asBinder();
                    else
                        binder = null;
                    parcel.writeStrongBinder(binder);
                    if(!mRemote.transact(4, parcel, parcel1, 0) && IDownloadCoreAidl.Stub.getDefaultImpl() != null)
                        IDownloadCoreAidl.Stub.getDefaultImpl().registerCallback(idownloadcorecallback);
                    else
                        parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public FileDownloadExBean requestTask(FileDownloadExBean filedownloadexbean)
                throws android.os.RemoteException
            {
                android.os.Parcel parcel;
                android.os.Parcel parcel1;
                parcel = android.os.Parcel.obtain();
                parcel1 = android.os.Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
                    // The 1/0 marker lets a null bean cross the process boundary; the stub reads
                    // it before deciding whether to build a bean.
                    if(filedownloadexbean != null)
                    {
                        parcel.writeInt(1);
                        filedownloadexbean.writeToParcel(parcel, 0);
                    } else
                    {
                        parcel.writeInt(0);
                    }
                    if(!mRemote.transact(2, parcel, parcel1, 0) && IDownloadCoreAidl.Stub.getDefaultImpl() != null)
                        return IDownloadCoreAidl.Stub.getDefaultImpl().requestTask(filedownloadexbean);
                    // Reading order matches the stub's reply: exception header, then presence
                    // marker, then bean.
                    parcel1.readException();
                    if(parcel1.readInt() != 0)
                        return FileDownloadExBean.CREATOR.createFromParcel(parcel1);
                    return null;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void addTask(FileDownloadExBean filedownloadexbean)
                throws android.os.RemoteException
            {
                android.os.Parcel parcel;
                parcel = android.os.Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
                    if(filedownloadexbean != null)
                    {
                        parcel.writeInt(1);
                        filedownloadexbean.writeToParcel(parcel, 0);
                    } else
                    {
                        parcel.writeInt(0);
                    }
                    // No reply parcel is passed, so nothing is read back, and the call ends here
                    // when transact returns true or no default implementation exists.
                    if(mRemote.transact(1, parcel, null, 1) || IDownloadCoreAidl.Stub.getDefaultImpl() == null) return;


                    IDownloadCoreAidl.Stub.getDefaultImpl().addTask(filedownloadexbean);
                }
                finally
                {
                    parcel.recycle();
                }
            }

            CoreAidlProxy(android.os.IBinder ibinder)
            {
                mRemote = ibinder;
            }
        }

    }


    public abstract void addTask(com.iqiyi.video.download.filedownload.bean.FileDownloadExBean filedownloadexbean)
            throws android.os.RemoteException;

    public abstract com.iqiyi.video.download.filedownload.bean.FileDownloadExBean requestTask(com.iqiyi.video.download.filedownload.bean.FileDownloadExBean filedownloadexbean)
            throws android.os.RemoteException;

    public abstract void unregisterCallback(com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback idownloadcorecallback)
            throws android.os.RemoteException;

    public abstract void registerCallback(com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback idownloadcorecallback)
            throws android.os.RemoteException;

    /**
     * No-op implementation: the void methods return at once, and requestTask and asBinder return
     * null.
     */
    public static class Default
        implements IDownloadCoreAidl
    {

        public void addTask(com.iqiyi.video.download.filedownload.bean.FileDownloadExBean filedownloadexbean)
                throws android.os.RemoteException
        {
        }

        public com.iqiyi.video.download.filedownload.bean.FileDownloadExBean requestTask(com.iqiyi.video.download.filedownload.bean.FileDownloadExBean filedownloadexbean)
                throws android.os.RemoteException
        {
            return null;
        }

        public void unregisterCallback(com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback idownloadcorecallback)
                throws android.os.RemoteException
        {
        }

        public void registerCallback(com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback idownloadcorecallback)
                throws android.os.RemoteException
        {
        }

        public android.os.IBinder asBinder()
        {
            return null;
        }

        public Default()
        {
        }
    }

}
