/*
 * Single binder that receives async results from the remote Bridge and passes each result's id,
 * value and name to CableInvocationHandler.dispatchResult.
 */
package com.iqiyi.cable;

import android.os.RemoteException;

@SuppressWarnings("all")
class CallbackReceiver extends IPCCallback.Stub {

    private static class InstanceHolder {
        private static CallbackReceiver INSTANCE = new CallbackReceiver();
    }

    static CallbackReceiver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CallbackReceiver() {

    }

    @Override
    public void onCallback(IPCCallbackResult result) throws RemoteException {
        CableInvocationHandler.dispatchResult(result.getCallbackId(), result.getResult(), result.getCallbackName());
    }
}
