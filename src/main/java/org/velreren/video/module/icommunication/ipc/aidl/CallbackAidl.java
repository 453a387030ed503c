/*
 * Carries a Callback's outcome between processes over Binder. A Stub created in the calling
 * process receives transactions. asInterface turns a received binder into the local Stub when both
 * sides share a process, or else into a Proxy that marshals each call. A call writes the interface
 * token, a 1 or 0 presence flag and the IPCResponse. onTransact reads them back in that order and
 * dispatches on the transaction code.
 */
package org.velreren.video.module.icommunication.ipc.aidl;

import org.velreren.video.module.icommunication.ipc.IPCResponse;

/**
 * Binder interface that carries a module's callback result back across processes: HostService
 * calls onSuccess or onError on the binder that the calling process put in its IPCRequest.
 */
public interface CallbackAidl extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements CallbackAidl
  {
    private static final java.lang.String DESCRIPTOR = "org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl";
    public Stub()
    {
      // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process finds
      // it and asInterface skips marshalling.
      this.attachInterface(this, DESCRIPTOR);
    }
    public static CallbackAidl asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof CallbackAidl))) {
        return ((CallbackAidl)iin);
      }
      // A binder from another process answers no local interface, so calls go through the Proxy.
      return new CallbackAidl.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          // Lets the other side ask which interface this binder implements.
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onSuccess:
        case TRANSACTION_onError:
        {
          // Rejects a parcel whose leading token is not DESCRIPTOR.
          data.enforceInterface(descriptor);
          // A 0 flag stands for a null response, so null crosses as null instead of an empty
          // IPCResponse.
          IPCResponse _arg0 = (0!=data.readInt()) ? IPCResponse.CREATOR.createFromParcel(data) : null;
          if (code == TRANSACTION_onSuccess) {
            this.onSuccess(_arg0);
          } else {
            this.onError(_arg0);
          }
          // The Proxy's readException then returns normally.
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Unknown codes go to Binder's own handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements CallbackAidl
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      /**
       * The writes must match onTransact's reads in order: token, flag, then response.
       */
      private void call(int code, IPCResponse response) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((response!=null)) {
            _data.writeInt(1);
            response.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Flags 0 make this a blocking call that returns after the remote onTransact finishes.
          mRemote.transact(code, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          // The parcels come from Parcel.obtain's pool, so they are recycled even when transact
          // throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onSuccess(IPCResponse response) throws android.os.RemoteException
      {
        call(Stub.TRANSACTION_onSuccess, response);
      }
      @Override public void onError(IPCResponse response) throws android.os.RemoteException
      {
        call(Stub.TRANSACTION_onError, response);
      }
    }
    /**
     * Both sides dispatch on these codes, so changing either value breaks the pairing with an
     * already-built peer.
     */
    static final int TRANSACTION_onSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }
  public void onSuccess(IPCResponse response) throws android.os.RemoteException;
  public void onError(IPCResponse response) throws android.os.RemoteException;
}
