/*
 * Client-side binder that the service calls back with a token result or a login result. Each
 * incoming transaction is handed to an InterflowHandler, which moves it to the main thread. The
 * callback then sends an unregister request to the remote service and unbinds the connection, so
 * each instance serves a single reply. A second constructor only wraps a remote binder, so the
 * service can keep it in its RemoteCallbackList and forward calls to it.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.passportsdk.interflowsdk.callback.InterflowTokenCallback;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.ExceptionHelper;

public class InterflowCallback extends Binder implements IInterface {

    private IBinder binder;
    private ServiceConnection connection;
    private IBinder remote;
    private long requestKey;

    private InterflowHandler handler = new InterflowHandler();

    public InterflowCallback(ServiceConnection c, IBinder remote, long key) {
        connection = c;
        this.remote = remote;
        requestKey = key;
    }

    /**
     * Sends this binder with code 21, one-way and without waiting for a reply, so the service can
     * remove it from its callback list. The parcel is recycled even if the call throws.
     */
    private void notifyRemote() {
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(this);

        try {
            // 21: 取消注册
            remote.transact(21, parcel, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            ExceptionHelper.printExceptionWithMessage("InterflowCallback", e);
        } finally {
            parcel.recycle();
        }
    }

    public void setCallback(InterflowTokenCallback cb) {
        handler.setTokenCallback(cb);
    }

    @Override
    public IBinder asBinder() {
        // The service keys its RemoteCallbackList on this value. A new wrapper built around the
        // same remote binder therefore matches, and can unregister, the entry that was registered
        // earlier.
        return binder;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (binder != null) {
            // Set only by the wrapper constructor. In that case the call is forwarded to the
            // remote side and none of the local handling runs.
            return binder.transact(code, data, reply, flags);
        }

        //收到广播，回调
        switch (code) {
            case 20: // token 结果
                // The request key given at construction decrypts the token, so it must match the
                // key the service used to encrypt it.
                handler.receiveToken(data, requestKey);
                break;
            case 24: // 登录结果
                handler.receiveLoginResult(data);
                break;
        }

        // This runs after any code, including ones not listed, so the first transaction received
        // ends the session.
        notifyRemote();
        PassportManager.getAppContext().unbindService(connection);
        return true;
    }

    public InterflowCallback(IBinder binder) {
        this.binder = binder;
    }
}
