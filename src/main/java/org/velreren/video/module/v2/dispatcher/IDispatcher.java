/*
 * Binder IPC contract with three calls keyed by a process-name string: one sends a binder with the
 * name, one sends only the name, and one returns a binder for the name. Stub is the receiving
 * side. A service subclasses it, and onTransact unpacks each call's arguments from the Parcel and
 * invokes the matching method. asInterface gives callers either the Stub object itself, when the
 * binder is local, or a Proxy. The Proxy writes the interface token and arguments in the same
 * order, transacts, and rethrows any exception reported in the reply.
 */
package org.velreren.video.module.v2.dispatcher;

public interface IDispatcher extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements org.velreren.video.module.v2.dispatcher.IDispatcher
  {
    /**
     * Every Proxy call writes this token first, and enforceInterface checks it on the receiving
     * side; if the two ends use different strings, the call fails with a SecurityException.
     */
    private static final java.lang.String DESCRIPTOR = "org.velreren.video.module.v2.dispatcher.IDispatcher";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR so queryLocalInterface can hand it directly to
      // callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an org.velreren.video.module.v2.dispatcher.IDispatcher interface,
     * generating a proxy if needed.
     */
    public static org.velreren.video.module.v2.dispatcher.IDispatcher asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A non-null result means the binder is local, so calls skip parceling; otherwise obj is
      // wrapped in a Proxy that marshals every call.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof org.velreren.video.module.v2.dispatcher.IDispatcher))) {
        return ((org.velreren.video.module.v2.dispatcher.IDispatcher)iin);
      }
      return new org.velreren.video.module.v2.dispatcher.IDispatcher.Stub.Proxy(obj);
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
        // Answers the framework's descriptor query without checking the interface token.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_registerCommBinder:
        {
          // Reads must follow the Proxy's write order: token, then the processName string, then
          // the binder.
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          android.os.IBinder _arg1;
          _arg1 = data.readStrongBinder();
          this.registerCommBinder(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterCommBinder:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.unregisterCommBinder(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getCommBinder:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          android.os.IBinder _result = this.getCommBinder(_arg0);
          reply.writeNoException();
          reply.writeStrongBinder(_result);
          return true;
        }
      }
      // Codes not handled above are left to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }
    private static class Proxy implements org.velreren.video.module.v2.dispatcher.IDispatcher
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
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void registerCommBinder(java.lang.String processName, android.os.IBinder binder) throws android.os.RemoteException
      {
        // Both Parcels come from a pool and are recycled in finally, so they go back even when
        // transact or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(processName);
          _data.writeStrongBinder(binder);
          // Flags of 0 make this a blocking two-way call, so the caller waits for the reply.
          mRemote.transact(Stub.TRANSACTION_registerCommBinder, _data, _reply, 0);
          // Rethrows any exception the remote side wrote into the reply before the no-exception
          // marker would have been read.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unregisterCommBinder(java.lang.String processName) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(processName);
          mRemote.transact(Stub.TRANSACTION_unregisterCommBinder, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public android.os.IBinder getCommBinder(java.lang.String processName) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        android.os.IBinder _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(processName);
          mRemote.transact(Stub.TRANSACTION_getCommBinder, _data, _reply, 0);
          _reply.readException();
          // The binder follows the exception header, matching writeNoException then
          // writeStrongBinder in onTransact; a null binder written remotely is read back as null.
          _result = _reply.readStrongBinder();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    /**
     * Codes are numbered in declaration order from FIRST_CALL_TRANSACTION, and both ends switch on
     * them. Both sides must share this numbering, or a call reaches the wrong method.
     */
    static final int TRANSACTION_registerCommBinder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_unregisterCommBinder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getCommBinder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  }
  public void registerCommBinder(java.lang.String processName, android.os.IBinder binder) throws android.os.RemoteException;
  public void unregisterCommBinder(java.lang.String processName) throws android.os.RemoteException;
  public android.os.IBinder getCommBinder(java.lang.String processName) throws android.os.RemoteException;
}
