// Stand-in for the wallet app's pay service interface (its AIDL is part of the wallet app, which
// can't be had): the pay SDK binds the service, registers its callback and sends the order. No
// wallet app is installed here, so no binder of this type is ever handed out; asInterface finds
// only a local implementation.
package com.baidu.wallet.remotepay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IBDWalletAppPay extends IInterface {

    /** Registers the callback the payment's result comes through. */
    void ya(IRemoteServiceCallback callback) throws RemoteException;

    /** Sends the order (with the pay extras) to the wallet. */
    void ya(String orderInfo, Map payExtras) throws RemoteException;

    abstract class Stub extends Binder implements IBDWalletAppPay {
        private static final String DESCRIPTOR = "com.baidu.wallet.remotepay.IBDWalletAppPay";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBDWalletAppPay asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBDWalletAppPay ? (IBDWalletAppPay) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
