/*
 * Carries the two module calls between processes over Binder: getDataFromModule returns an
 * IPCResponse for an IPCRequest, and sendDataToModule delivers a request with no return value.
 * asInterface gives back the local object when the binder lives in this process, and otherwise a
 * Proxy that packs each call into a Parcel and sends it with transact. On the receiving side,
 * Stub.onTransact unpacks the same layout and calls the implementation. Both sides must keep one
 * order: the interface token, a 1/0 flag for a non-null or null request, and then the request
 * itself; the reply holds the exception status and, for getDataFromModule only, a flag and then
 * the response.
 */
package org.velreren.video.module.icommunication.ipc.aidl;

import org.velreren.video.module.icommunication.ipc.IPCRequest;
import org.velreren.video.module.icommunication.ipc.IPCResponse;

/**
 * Binder interface of HostService: another process asks a module of the host process for data,
 * or sends it a bean (its result comes back through the request's CallbackAidl binder).
 */
public interface ModuleManagerAidl extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements ModuleManagerAidl
  {
    private static final java.lang.String DESCRIPTOR = "org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl";
    public Stub()
    {
      // Registering the descriptor lets queryLocalInterface in asInterface find this object, so
      // callers in the same process skip parceling.
      this.attachInterface(this, DESCRIPTOR);
    }
    public static ModuleManagerAidl asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof ModuleManagerAidl))) {
        return ((ModuleManagerAidl)iin);
      }
      return new ModuleManagerAidl.Stub.Proxy(obj);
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
        // Answers the descriptor query so the other side can check which interface it reached.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_getDataFromModule:
        {
          // Rejects a parcel whose token differs from DESCRIPTOR, which the Proxy writes with
          // writeInterfaceToken.
          data.enforceInterface(descriptor);
          // A 0 flag means the caller passed null, so the implementation receives null rather than
          // a request.
          IPCRequest _arg0 = (0!=data.readInt()) ? IPCRequest.CREATOR.createFromParcel(data) : null;
          IPCResponse _result = this.getDataFromModule(_arg0);
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            // The write-return-value flag tells the parcelable that it is being written as a
            // call's result.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_sendDataToModule:
        {
          data.enforceInterface(descriptor);
          IPCRequest _arg0 = (0!=data.readInt()) ? IPCRequest.CREATOR.createFromParcel(data) : null;
          this.sendDataToModule(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Unknown codes fall to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements ModuleManagerAidl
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
      @Override public IPCResponse getDataFromModule(IPCRequest request) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        IPCResponse _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((request!=null)) {
            _data.writeInt(1);
            request.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Flags 0 make this a two-way call that blocks until the remote side has written its
          // reply.
          mRemote.transact(Stub.TRANSACTION_getDataFromModule, _data, _reply, 0);
          // Rethrows an exception the remote side reported; it must come before the result is read
          // because the status comes first in the reply.
          _reply.readException();
          _result = (0!=_reply.readInt()) ? IPCResponse.CREATOR.createFromParcel(_reply) : null;
        }
        finally {
          // The pooled parcels go back even when transact or readException throws.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void sendDataToModule(IPCRequest request) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((request!=null)) {
            _data.writeInt(1);
            request.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // This call is not one-way, so it still waits for a reply, and remote exceptions reach
          // the caller through readException.
          mRemote.transact(Stub.TRANSACTION_sendDataToModule, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION; Stub and Proxy must agree on each offset, so
     * a new method needs a new offset rather than a reused one.
     */
    static final int TRANSACTION_getDataFromModule = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_sendDataToModule = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }
  public IPCResponse getDataFromModule(IPCRequest request) throws android.os.RemoteException;
  public void sendDataToModule(IPCRequest request) throws android.os.RemoteException;
}
