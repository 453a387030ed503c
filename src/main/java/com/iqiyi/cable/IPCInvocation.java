/*
 * Describes one remote method call: target class name, method name, arguments, declared parameter
 * types and, for async calls, a callback binder. Instances come from a small shared pool through
 * obtain and go back with recycle. Instances rebuilt from a Parcel are created directly, outside
 * the pool. writeToParcel and the Parcel constructor must handle fields in the same order.
 */
package com.iqiyi.cable;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

@SuppressWarnings("all")
class IPCInvocation extends CableParcel implements Parcelable {

    private String className;
    private String methodName;
    private Object[] args;
    private Class<?>[] paramTypes;
    private IBinder callbackBinder;

    /**
     * Keeps at most three spare instances; a release beyond that drops the object.
     */
    private static final Pools.Pool<IPCInvocation> POOL = new Pools.SynchronizedPool<>(3);

    private IPCInvocation() {
    }

    static IPCInvocation obtain(String className, String methodName, Object[] args, Class<?>[] paramTypes) {
        return obtain(className, methodName, args, paramTypes, null);
    }

    private boolean hasArgs() {
        return args != null && args.length > 0;
    }

    Object[] getArgs() {
        return args;
    }

    Class<?>[] getParamTypes() {
        return paramTypes;
    }

    String getMethodName() {
        return methodName;
    }

    IBinder getCallbackBinder() {
        return callbackBinder;
    }

    String getClassName() {
        return className;
    }

    @Override
    public String toString() {
        return "IPCInvocation{" +
                "mImplClassName='" + className + '\'' +
                ", mMethodName='" + methodName + '\'' +
                '}';
    }

    /**
     * After recycle, obtain may hand this object out again, so the caller must stop using it.
     */
    void recycle() {
        reset();
        className = null;
        methodName = null;
        args = null;
        paramTypes = null;
        callbackBinder = null;
        POOL.release(this);
    }

    static IPCInvocation obtain(String className, String methodName, Object[] args, Class<?>[] paramTypes,
                                IBinder callbackBinder) {
        // The args and paramTypes arrays are stored by reference, not copied.
        IPCInvocation result = POOL.acquire();
        if (result == null) {
            result = new IPCInvocation();
        }
        result.className = className;
        result.methodName = methodName;
        result.args = args;
        result.paramTypes = paramTypes;
        result.callbackBinder = callbackBinder;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Only async calls carry a binder. The flag set here decides whether the binder is written
        // at the end.
        if (callbackBinder != null) {
            markHasValue();
        }

        writeValue(dest, args);
        dest.writeString(className);
        dest.writeString(methodName);
        // Parameter types are written only when there is at least one argument. A no-arg call
        // arrives with null paramTypes, which Class.getMethod treats as no parameters.
        if (hasArgs()) {
            dest.writeSerializable(paramTypes);
        }
        if (hasValue()) {
            dest.writeStrongBinder(callbackBinder);
        }
    }

    protected IPCInvocation(Parcel in) {
        this.args = (Object[]) readValue(in);
        this.className = in.readString();
        this.methodName = in.readString();
        // hasArgs tests the args just read, which mirrors the writer's check.
        if (hasArgs()) {
            this.paramTypes = (Class<?>[]) in.readSerializable();
        }
        if (hasValue()) {
            this.callbackBinder = in.readStrongBinder();
        }
    }

    public static final Creator<IPCInvocation> CREATOR = new Creator<IPCInvocation>() {
        @Override
        public IPCInvocation createFromParcel(Parcel source) {
            return new IPCInvocation(source);
        }

        @Override
        public IPCInvocation[] newArray(int size) {
            return new IPCInvocation[size];
        }
    };
}
