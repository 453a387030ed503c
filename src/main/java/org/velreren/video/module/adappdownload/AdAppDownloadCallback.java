/*
 * Defines a Binder callback that delivers an AdAppDownloadBean, possibly across processes. A
 * receiver extends Stub and implements callback; incoming transactions reach onTransact, which
 * checks the descriptor, unparcels the bean and calls it. A sender wraps an IBinder with
 * asInterface and gets either the local object or a Proxy. The Proxy's callback forwards to the
 * static Stub.callback, which parcels the bean and transacts.
 */
package org.velreren.video.module.adappdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

public interface AdAppDownloadCallback extends IInterface {

    void callback(AdAppDownloadBean exBean) throws RemoteException;
    
    public static abstract class Stub extends Binder implements AdAppDownloadCallback {
        
        private static final String DESCRIPTOR = "org.velreren.video.module.adappdownload.AdAppDownloadCallback";
        
        public Stub(){
            attachInterface(this, DESCRIPTOR);
        }
        
        // 回调
        static final int TRANSACTION_callback = IBinder.FIRST_CALL_TRANSACTION + 0;
        
        public static AdAppDownloadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null local match means the binder was created by a Stub in this process, so
            // calls go straight to the implementation with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof AdAppDownloadCallback) {
                return ((AdAppDownloadCallback) iin);
            }
            return new AdAppDownloadCallback.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_callback: {
                    data.enforceInterface(DESCRIPTOR);
                    AdAppDownloadBean eb = null;
                    // Mirrors the sender's flag: a 0 means a null bean was sent, so callback
                    // receives null.
                    if (0 != data.readInt()) {
                        eb = AdAppDownloadBean.CREATOR.createFromParcel(data);
                    }
                    callback(eb);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static void callback(AdAppDownloadBean exBean, IBinder remote) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // Write a 1 followed by the bean, or a 0 alone for null. onTransact reads this
                // flag first, so the two sides must stay in step.
                if (null != exBean) {
                    data.writeInt(1);
                    exBean.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // Flag 0 makes this a blocking two-way call. readException rethrows an exception
                // that the receiving side wrote into the reply.
                remote.transact(Stub.TRANSACTION_callback, data, reply, 0);
                reply.readException();
            } finally {
                // Both parcels come from Parcel.obtain and are recycled here even if transact or
                // readException throws.
                reply.recycle();
                data.recycle();
            }
        }

        private static class Proxy implements AdAppDownloadCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void callback(AdAppDownloadBean eb) throws RemoteException {
                Stub.callback(eb, mRemote);
            }
        }

    }
    
    
}
