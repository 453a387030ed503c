/*
 * Runs in the host process and lets other processes call its ModuleManager modules through a
 * ModuleManagerAidl binder. Each call names a target module in its IPCRequest, and the stub looks
 * that module up in this process's ModuleManager and hands it the request's ModuleBean. Results
 * and callback payloads go back in an IPCResponse, as a Parcelable when possible and otherwise as
 * a Serializable. Runtime errors in a transaction are reported through APMUtils and are rethrown
 * only when LogUtils reports debug mode.
 */
package org.velreren.video.module.icommunication.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import java.io.Serializable;

import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl;
import org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl;
import org.velreren.video.module.utils.APMUtils;
import org.velreren.video.module.utils.LogUtils;

@Keep
public class HostService extends Service {

    private static final String TAG = "HostService";

    /**
     * HostService启动后通知调用binder返回给调用进程
     */
    private ModuleManagerAidl.Stub initBinder() {
        return new ModuleManagerAidl.Stub() {
            public IPCResponse getDataFromModule(final IPCRequest mRequest) throws RemoteException {
                // The module is found by the request's target name, and whatever it returns for
                // the bean becomes the response payload.
                Object data = ModuleManager.getInstance().getModule(mRequest.getToModule(), false).getDataFromModule(mRequest.getModuleBean());
                IPCResponse response = new IPCResponse();
                // A null result yields an empty response with the Parcelable flag false.
                // Parcelable is tested before Serializable, so an object that implements both is
                // sent as a Parcelable.
                if (data != null) {
                    if (data instanceof Parcelable) {
                        response.setParcelData((Parcelable)data);
                    } else if (data instanceof Serializable) {
                        response.setSerializeableData((Serializable)data);
                    } else {
                        // This exception is not sent back as a response; it reaches onTransact
                        // below through the generated dispatch, which reports it.
                        throw new IllegalArgumentException("getDataFromModule not support result...");
                    }
                }
                return response;
            }

            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Wraps the generated dispatch so a RuntimeException from either method above is
                // reported; outside debug mode it is swallowed and onTransact returns false.
                boolean result = false;
                try {
                    result = super.onTransact(code, data, reply, flags);
                } catch (RuntimeException e) {
                    APMUtils.reportBizException(e, "onTransact error");
                    if (LogUtils.isDebug()) {
                        throw e;
                    }
                }
                return result;
            }

            public void sendDataToModule(final IPCRequest mRequeset) throws RemoteException {
                if (mRequeset == null) {
                    LogUtils.v(TAG, "sendDataToModule but mRequest is null");
                    return;
                }
                LogUtils.v(TAG, "sendDataToModule:", mRequeset.toString());
                // Without a callback binder the call is one-way: the bean goes to the module and
                // nothing is reported back.
                if (mRequeset.getCallbackAidl() == null) {
                    ModuleManager.getInstance().getModule(mRequeset.getToModule(), false).
                            sendDataToModule(mRequeset.getModuleBean());
                    return;
                }
                // The caller's binder becomes a CallbackAidl proxy, and this local Callback adapts
                // each module result into an IPCResponse sent back to the calling process.
                final CallbackAidl mAdilCallback = CallbackAidl.Stub.asInterface(mRequeset.getCallbackAidl());
                Callback<Object> requestCallback = new Callback<Object>() {
                    @Override
                    public void onFail(Object error) {
                        IPCResponse response = new IPCResponse();
                        try {
                            // Failures always travel as a Serializable string, either the error's
                            // toString or a fixed text when the error is null, so any error type
                            // can cross the binder.
                            response.setSerializeableData(error != null ? error.toString() : "unknow error!");
                            mAdilCallback.onError(response);
                        } catch (RemoteException e) {
                            LogUtils.e(TAG, "error=", e);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (mAdilCallback != null) {
                            IPCResponse response = new IPCResponse();
                            // Same packing rule as getDataFromModule. A type that is neither
                            // Parcelable nor Serializable throws on whatever thread called
                            // onSuccess, and no response is sent.
                            if (data != null) {
                                if (data instanceof Parcelable) {
                                    response.setParcelData((Parcelable)data);
                                } else if (data instanceof Serializable) {
                                    response.setSerializeableData((Serializable)data);
                                } else {
                                    LogUtils.e(TAG, "sendDataToModule not support result...", mRequeset.toString());
                                    throw new IllegalArgumentException("sendDataToModule not support result...");
                                }
                            }
                            try {
                                mAdilCallback.onSuccess(response);
                            } catch (RemoteException e) {
                                LogUtils.e(TAG, "error=", e);
                            }
                        }
                    }
                };
                ModuleManager.getInstance().getModule(mRequeset.getToModule(), false).
                        sendDataToModule(mRequeset.getModuleBean(), requestCallback);
            }
        };
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.v(TAG, "HostService onBind....");
        return initBinder();
    }
}
