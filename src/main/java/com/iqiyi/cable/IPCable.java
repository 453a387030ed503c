/*
 * Binder interface through which a client process sends IPCInvocation requests to Bridge, in three
 * forms. invokeSync waits for a result. invokeAsyncCallback waits for the immediate result, while
 * further results arrive through the invocation's callback binder. invokeAsync is one-way. Stub
 * decodes each transaction code, calls the matching method and writes the reply, and IPCableProxy
 * does the reverse on the client side. Requests and replies each carry an int marker: 1 when an
 * object follows, 0 for null.
 */
package com.iqiyi.cable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPCable extends IInterface {

    /**
     * invoke sync
     *
     * @param invocation invocation context
     * @return result
     * @throws RemoteException remote
     */
    IPCInvokeResult invokeSync(IPCInvocation invocation) throws RemoteException;

    /**
     * invoke async as a one-way call, without waiting for a result
     *
     * @param invocation invocation context
     * @throws RemoteException remote
     */
    void invokeAsync(IPCInvocation invocation) throws RemoteException;

    /**
     * invoke async with callback
     *
     * @param invocation invocation context
     * @return result
     * @throws RemoteException remote
     */
    IPCInvokeResult invokeAsyncCallback(IPCInvocation invocation) throws RemoteException;


    abstract class Stub extends Binder implements IPCable {

        private static final String DESCRIPTOR = "com.iqiyi.cable.IPCable";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * queryLocalInterface finds the Stub only in its own process. Elsewhere, each call wraps
         * the binder in a new proxy.
         */
        public static IPCable asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPCable) {
                return (IPCable) iin;
            }
            return new IPCableProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the interface token, reads the null marker and, when it is set,
            // builds the invocation from the rest of the parcel.
            IPCInvocation _arg0;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_invokeSync:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if ((0 != data.readInt())) {
                        _arg0 = IPCInvocation.CREATOR.createFromParcel(data);
                    }
                    // A null result is sent as the 0 marker and arrives as null on the client.
                    IPCInvokeResult _v1 = this.invokeSync(_arg0);
                    reply.writeNoException();
                    if (_v1 != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the value as
                        // a return value.
                        _v1.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_invokeAsyncCallback:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if ((0 != data.readInt())) {
                        _arg0 = IPCInvocation.CREATOR.createFromParcel(data);
                    }
                    IPCInvokeResult _v2 = this.invokeAsyncCallback(_arg0);
                    reply.writeNoException();
                    if (_v2 != null) {
                        reply.writeInt(1);
                        _v2.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // One-way call, so there is no reply to fill and nothing is written after the
                // method returns.
                case TRANSACTION_invokeAsync:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if ((0 != data.readInt())) {
                        _arg0 = IPCInvocation.CREATOR.createFromParcel(data);
                    }
                    this.invokeAsync(_arg0);
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class IPCableProxy implements IPCable {

            private IBinder remote;

            IPCableProxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Blocks until the server's invokeSync returns. readException rethrows an exception
             * the other side recorded in the reply.
             */
            @Override
            public IPCInvokeResult invokeSync(IPCInvocation invocation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPCInvokeResult result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (invocation != null) {
                        _data.writeInt(1);
                        invocation.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_invokeSync, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        result = IPCInvokeResult.RESULT_CREATOR.createFromParcel(_reply);
                    } else {
                        result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public void invokeAsync(IPCInvocation invocation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (invocation != null) {
                        _data.writeInt(1);
                        invocation.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY, and no reply parcel is passed, so this
                    // returns without waiting for the server to run the call.
                    remote.transact(TRANSACTION_invokeAsync, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public IPCInvokeResult invokeAsyncCallback(IPCInvocation invocation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPCInvokeResult result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (invocation != null) {
                        _data.writeInt(1);
                        invocation.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Blocks like invokeSync. Only the method's direct return value comes back
                    // here; callback results arrive separately through IPCCallback.
                    remote.transact(TRANSACTION_invokeAsyncCallback, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        result = IPCInvokeResult.RESULT_CREATOR.createFromParcel(_reply);
                    } else {
                        result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

        }

        /**
         * Codes must match on both sides: invokeSync is FIRST_CALL_TRANSACTION,
         * invokeAsyncCallback is one more, and invokeAsync is two more. Reordering them on one
         * side only would dispatch calls to the wrong method.
         */
        static final int TRANSACTION_invokeSync = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_invokeAsyncCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_invokeAsync = IBinder.FIRST_CALL_TRANSACTION + 2;
    }
}
